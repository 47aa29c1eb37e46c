/*
 * Event list reply; only EventInfo is Serializable, so single entries can be passed as extras
 * while the outer list object cannot.
 */
package com.lornerex.dosnap.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 活动列表；etime、poll_etime 单位是秒，imgurl 是相对路径。
 */
public class EventListBean {
    public String code;
    public List<EventInfo> list;

    public static class EventInfo implements Serializable {
        public int id;
        public String title;
        public int bonus;
        public int total;
        public long etime;
        public long poll_etime;
        public String imgurl;
    }
}
