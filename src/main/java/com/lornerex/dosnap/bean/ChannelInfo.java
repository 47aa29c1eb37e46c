/*
 * Serves both as the channel item read from server replies and as a row of the local
 * search-history table, mapped column by column through the xUtils annotations.
 */
package com.lornerex.dosnap.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 一个频道（列表、推荐、搜索结果）。也是频道搜索历史的表：id 为自增列，按它倒序读出最新的历史。
 * cid 为 -1 表示分组标题行，-2 表示"没有频道"的占位行；ftime 为 0 表示列表里的分组标签（服务器给的频道都带创建时间）。
 */
@Table(name = "channel_history")
public class ChannelInfo {
    /**
     * Local row key only: the database fills it on insert, so an object built from a server reply
     * carries 0 here; the channel's own id is cid.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    /**
     * Column names are fixed in the annotations, so renaming a Java field keeps saved history
     * readable, while changing a name here no longer matches rows already stored.
     */
    @Column(name = "cid")
    private int cid;
    @Column(name = "name")
    private String name;
    @Column(name = "pnum")
    private int pnum;
    @Column(name = "cover")
    private String cover;
    @Column(name = "ftime")
    private long ftime;
    @Column(name = "username")
    private String username;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPnum() {
        return pnum;
    }

    public void setPnum(int pnum) {
        this.pnum = pnum;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public long getFtime() {
        return ftime;
    }

    public void setFtime(long ftime) {
        this.ftime = ftime;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
