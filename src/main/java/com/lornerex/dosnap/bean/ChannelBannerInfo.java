/*
 * Read-only holder for one banner channel: its id, name and image address, exposed only through
 * getters.
 */
package com.lornerex.dosnap.bean;

/**
 * 首页横幅里推荐的一个频道。
 */
public class ChannelBannerInfo {
    private int cid;
    private String cname;
    private String imgurl;

    public int getCid() {
        return cid;
    }

    public String getCname() {
        return cname;
    }

    public String getImgurl() {
        return imgurl;
    }
}
