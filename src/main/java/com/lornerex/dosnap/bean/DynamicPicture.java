/*
 * Read-only latest-feed photo: photo and author ids, author name, caption, image address and
 * baseline height.
 */
package com.lornerex.dosnap.bean;

/**
 * 最新页里的一张照片；height 以 640 宽为基准。
 */
public class DynamicPicture {
    private int id;
    private int userid;
    private String username;
    private String content;
    private String imgurl;
    /**
     * Scales with the shown width: a height of 960 drawn at 320 wide becomes 960 × 320 / 640 =
     * 480.
     */
    private int height;

    public int getId() {
        return id;
    }

    public int getUserid() {
        return userid;
    }

    public String getUsername() {
        return username;
    }

    public String getContent() {
        return content;
    }

    public String getImgurl() {
        return imgurl;
    }

    public int getHeight() {
        return height;
    }
}
