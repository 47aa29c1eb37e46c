/*
 * Public-field photo detail; flags such as haslaud and ismulti are ints, not booleans.
 */
package com.lornerex.dosnap.bean;

/**
 * 组图页脚用到的照片详情。
 */
public class PhotoDetailBean {
    public int id;
    public int comment;
    public String imgurl;
    public int userid;
    public String username;
    public int height;
    public int ismulti;
    public String content;
    public int laud;
    public int haslaud;
}
