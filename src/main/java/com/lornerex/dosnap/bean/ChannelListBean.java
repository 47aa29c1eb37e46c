/*
 * Reply for my own channels: a status code string and the channel list, which stays null when the
 * reply carries none.
 */
package com.lornerex.dosnap.bean;

import java.util.List;

/**
 * 我创建的频道（channel/mine）。
 */
public class ChannelListBean {
    private String code;
    private List<ChannelInfo> list;

    public String getCode() {
        return code;
    }

    public List<ChannelInfo> getList() {
        return list;
    }
}
