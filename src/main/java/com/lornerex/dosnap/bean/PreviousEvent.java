/*
 * Past event item with id, title, image address and eventtype code.
 */
package com.lornerex.dosnap.bean;

/**
 * 往期活动；eventtype 5 是 H5 页面，3、6 是比赛页。
 */
public class PreviousEvent {
    public int id;
    public String title;
    public String imgurl;
    public int eventtype;
}
