/*
 * Public-field record for one photo post, holding ids, author, text, image URL, counters and a
 * time string.
 */
package com.lornerex.dosnap.bean;

public class ThemePhotoBean {
    public int id;
    public int cid;
    public int userid;
    public String username;
    public String content;
    public String imgurl;
    public int laud;
    public int ismulti;
    public String atime;

    /**
     * Prints every field except ismulti, so that flag never shows up in the printed text.
     */
    @Override
    public String toString() {
        return "ThemePhotoBean{" +
                "id=" + id +
                ", cid=" + cid +
                ", userid=" + userid +
                ", username='" + username + '\'' +
                ", content='" + content + '\'' +
                ", imgurl='" + imgurl + '\'' +
                ", laud=" + laud +
                ", atime=" + atime +
                '}';
    }
}
