/*
 * Suggested user with id, name and a following flag; fields are public and writable.
 */
package com.lornerex.dosnap.bean;

/**
 * 注册后推荐关注的用户；following 为 1 表示已关注。
 */
public class RecommandUser {
    public int userid;
    public String username;
    public int following;
}
