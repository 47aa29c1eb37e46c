/*
 * Public-field record for one photo post by a user, with text, address, image URL, image height,
 * counters and a timestamp.
 */
package com.lornerex.dosnap.bean;

public class UnfollowInfo {
    public int userid;
    public int id;
    public String username;
    public int isdaren;
    public String content;
    public String address;
    public String imgurl;
    public int height;
    public int laud;
    public int comment;
    /**
     * addtime is a long, unlike the other numeric fields, so it can hold values beyond the int
     * range.
     */
    public long addtime;

    /**
     * Lists every field in declaration order.
     */
    @Override
    public String toString() {
        return "UnfollowInfo{" +
                "userid=" + userid +
                ", id=" + id +
                ", username='" + username + '\'' +
                ", isdaren=" + isdaren +
                ", content='" + content + '\'' +
                ", address='" + address + '\'' +
                ", imgurl='" + imgurl + '\'' +
                ", height=" + height +
                ", laud=" + laud +
                ", comment=" + comment +
                ", addtime=" + addtime +
                '}';
    }
}
