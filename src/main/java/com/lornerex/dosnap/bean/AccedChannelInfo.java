/*
 * Holds a total count and a list of ChannelInfo entries. Both fields are read-only through
 * getters.
 */
package com.lornerex.dosnap.bean;

import java.util.List;

/**
 * 我参与的频道（channel/joined 的 data）。
 */
public class AccedChannelInfo {
    private int total;
    private List<ChannelInfo> list;

    public int getTotal() {
        return total;
    }

    public List<ChannelInfo> getList() {
        return list;
    }
}
