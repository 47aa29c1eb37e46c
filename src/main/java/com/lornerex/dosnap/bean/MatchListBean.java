/*
 * Match list item with id, title, image address and a numeric eventtype.
 */
package com.lornerex.dosnap.bean;

/**
 * 比赛（活动）列表项。
 */
public class MatchListBean {
    public int id;
    public String title;
    public String imgurl;
    public int eventtype;
}
