/*
 * Read-only pair of author name and text; unlike CommentBean it has no id or time.
 */
package com.lornerex.dosnap.bean;

/**
 * 列表里预览的一条评论：评论人和内容。
 */
public class CommentEntity {
    private String username;
    private String content;

    public String getUsername() {
        return username;
    }

    public String getContent() {
        return content;
    }
}
