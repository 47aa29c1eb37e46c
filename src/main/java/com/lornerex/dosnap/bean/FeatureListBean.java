/*
 * Featured page of photos; list is null if the reply omits it.
 */
package com.lornerex.dosnap.bean;

import java.util.List;

/**
 * 精选的一页；lasttime 是下一页请求要带的游标。
 */
public class FeatureListBean {
    public long lasttime;
    public List<PhotoInfoBean> list;
}
