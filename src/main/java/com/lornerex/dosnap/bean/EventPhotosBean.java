/*
 * Send lastaid back with the next request to get the following page.
 */
package com.lornerex.dosnap.bean;

import java.util.List;

/**
 * 活动里的一页照片；lastaid 是下一页的游标。
 */
public class EventPhotosBean {
    public int lastaid;
    public List<EventPhotoInfo> list;
}
