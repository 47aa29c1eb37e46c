/*
 * One page of nearby users; list is null when absent.
 */
package com.lornerex.dosnap.bean;

import java.util.List;

/**
 * 附近的人的一页。
 */
public class NearbyInfoBean {
    public List<NearbyPeopleBean> list;
}
