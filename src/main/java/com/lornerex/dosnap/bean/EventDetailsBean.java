/*
 * Public-field event detail read from the reply; bonus and total are integers, and awards stays
 * null when the reply has no award list.
 */
package com.lornerex.dosnap.bean;

import java.util.List;

/**
 * 活动详情（接口里的 tounament 对象）；details 是 HTML，tags 是投稿时要带的标签。
 */
public class EventDetailsBean {
    public int id;
    public String title;
    public String details;
    public String imgurl;
    public String tags;
    public int bonus;
    public int total;
    public long etime;
    public long poll_etime;
    public List<AwardsListBean> awards;
}
