/*
 * Photo record with author, like and follow flags, counts, caption, place and channel.
 */
package com.lornerex.dosnap.bean;

import java.util.ArrayList;

/**
 * 一张照片（帖子）的信息，由 Gson 从照片 JSON 读出。addtime 是秒数的文字。
 */
public class PhotoInfoBean {
    public int id;
    public int userid;
    public String username;
    public int isdaren;
    public String imgurl;
    public int ismulti;
    public int height;
    public int following;
    public int haslaud;
    public int laud;
    public int comment;
    public String content;
    public String addtime;
    public String address;
    public int channelid;
    public String channel_name;
    /**
     * Extra images of a multi-image post; null when the reply has no subpics, so check before use.
     */
    public ArrayList<Subpics> subpics;
}
