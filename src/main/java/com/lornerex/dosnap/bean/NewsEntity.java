/*
 * Read-only banner news item with its id, title and image address, set only from the reply.
 */
package com.lornerex.dosnap.bean;

/**
 * 首页横幅里的一条资讯。
 */
public class NewsEntity {
    private int id;
    private String title;
    private String imgurl;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImgurl() {
        return imgurl;
    }
}
