/*
 * Read-only channel detail as received: owner id and name, channel name, photo count in pnum,
 * intro text and cover path. There are no setters, so values change only by reading a new reply.
 */
package com.lornerex.dosnap.bean;

/**
 * 频道详情：频道主、名称、照片数、简介和封面（相对 apiHost 的路径）。
 */
public class ChannelDetailBean {
    private int cid;
    private int userid;
    private String username;
    private String name;
    private int pnum;
    private String intro;
    private String cover;

    public int getCid() {
        return cid;
    }

    public int getUserid() {
        return userid;
    }

    public String getUsername() {
        return username;
    }

    public String getName() {
        return name;
    }

    public int getPnum() {
        return pnum;
    }

    public String getIntro() {
        return intro;
    }

    public String getCover() {
        return cover;
    }
}
