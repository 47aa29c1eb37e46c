/*
 * One comment: id, author, text and add time as sent.
 */
package com.lornerex.dosnap.bean;

/**
 * 一条评论。
 */
public class CommentBean {
    public int id;
    public int userid;
    public String username;
    public String content;
    public String addtime;
}
