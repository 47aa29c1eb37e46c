/*
 * One event photo; an ismulti of 1 or less means a single image.
 */
package com.lornerex.dosnap.bean;

/**
 * 活动照片；ismulti 大于 1 时是多图。
 */
public class EventPhotoInfo {
    public int id;
    public String imgurl;
    public int ismulti;
}
