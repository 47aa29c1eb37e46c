/*
 * Public-field record for one photo, holding owner, text and three integer flags.
 */
package com.lornerex.dosnap.bean;

public class VotePhotoBean {
    public int id;
    public String imgurl;
    public String username;
    public int userid;
    public String content;
    public int haslaud;
    public int following;
    public int ispoll;

    /**
     * userid is left out of the printed text; every other field appears.
     */
    @Override
    public String toString() {
        return "VotePhotoBean{" +
                "id=" + id +
                ", imgurl='" + imgurl + '\'' +
                ", username='" + username + '\'' +
                ", content='" + content + '\'' +
                ", haslaud=" + haslaud +
                ", following=" + following +
                ", ispoll=" + ispoll +
                '}';
    }
}
