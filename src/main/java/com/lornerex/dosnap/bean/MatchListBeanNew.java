/*
 * Read-only banner match; getStatus returns the raw code, so callers map 1, 2 and 3 themselves and
 * must handle any other value.
 */
package com.lornerex.dosnap.bean;

/**
 * 首页横幅里的一场比赛；status：1 进行中，2 投票中，3 已结束。
 */
public class MatchListBeanNew {
    private int id;
    private String title;
    private String imgurl;
    private int status;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImgurl() {
        return imgurl;
    }

    public int getStatus() {
        return status;
    }
}
