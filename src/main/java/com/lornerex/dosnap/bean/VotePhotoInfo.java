/*
 * Public-field record for one photo entry that also carries its list of CommentBean items, with no
 * toString override.
 */
package com.lornerex.dosnap.bean;

import java.util.List;

public class VotePhotoInfo {
    public int id;
    public String imgurl;
    public String username;
    public int isdaren;
    public String content;
    public int poll;
    public int isdownload;
    public int following;
    public int haslaud;
    public List<CommentBean> comments;
}
