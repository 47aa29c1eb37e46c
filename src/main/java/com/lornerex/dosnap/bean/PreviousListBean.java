/*
 * Past events reply; list is null when the reply omits it.
 */
package com.lornerex.dosnap.bean;

import java.util.List;

/**
 * 往期活动列表。
 */
public class PreviousListBean {
    public List<PreviousEvent> list;
}
