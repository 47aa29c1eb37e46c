/*
 * One photo in a channel feed with its author, image, height, like state and preview comments;
 * only the like fields can be changed after reading.
 */
package com.lornerex.dosnap.bean;

import java.util.List;

/**
 * 频道里的一张照片。laud 为赞数，lauded 为我是否赞过（1 赞过）；recommend 为 1 表示频道主推荐了它。
 */
public class ChannelPicBean {
    private int id;
    private int userid;
    private String username;
    private int isdaren;
    private String imgurl;
    private int height;
    /**
     * These two have setters so the shown state can change in place, for example a like turns laud
     * 12 into 13 and lauded 0 into 1.
     */
    private int laud;
    private int lauded;
    private String atime;
    private String content;
    private int ismulti;
    private int recommend;
    /**
     * Null when the reply has no comments field, so check before iterating.
     */
    private List<CommentEntity> comments;

    public int getId() {
        return id;
    }

    public int getUserid() {
        return userid;
    }

    public String getUsername() {
        return username;
    }

    public int getIsdaren() {
        return isdaren;
    }

    public String getImgurl() {
        return imgurl;
    }

    public int getHeight() {
        return height;
    }

    public int getLaud() {
        return laud;
    }

    public void setLaud(int laud) {
        this.laud = laud;
    }

    public int getLauded() {
        return lauded;
    }

    public void setLauded(int lauded) {
        this.lauded = lauded;
    }

    public String getAtime() {
        return atime;
    }

    public String getContent() {
        return content;
    }

    public int getIsmulti() {
        return ismulti;
    }

    public int getRecommend() {
        return recommend;
    }

    public List<CommentEntity> getComments() {
        return comments;
    }
}
