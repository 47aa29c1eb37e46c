/*
 * Mutable holder the publish page fills through setters and hands on when sharing. It carries the
 * text, the place, a category id and the file paths, plus the share2Wb, original and origin flags.
 */
package com.lornerex.dosnap.event;

import java.util.ArrayList;

/**
 * 发布页点了分享：要上传的图片和文字、地点、分类，以及从哪里发起（比赛、频道）。
 */
public class UploadEvent {
    private String address;
    private String content;
    /**
     * Longitude and latitude are kept as strings; both stay null when no place was set.
     */
    private String longitude;
    private String latitude;
    /**
     * Stays 0 when no category is set.
     */
    private int cid;
    /**
     * setFiles stores the list itself, so later changes by the caller show through here.
     */
    private ArrayList<String> files;
    private boolean share2Wb;
    private boolean original;
    /**
     * Both origin flags default to false.
     */
    private boolean fromActivity;
    private boolean fromChannel;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public ArrayList<String> getFiles() {
        return files;
    }

    public void setFiles(ArrayList<String> files) {
        this.files = files;
    }

    public boolean isShare2Wb() {
        return share2Wb;
    }

    public void setShare2Wb(boolean share2Wb) {
        this.share2Wb = share2Wb;
    }

    public boolean isOriginal() {
        return original;
    }

    public void setOriginal(boolean original) {
        this.original = original;
    }

    public boolean isFromActivity() {
        return fromActivity;
    }

    public void setFromActivity(boolean fromActivity) {
        this.fromActivity = fromActivity;
    }

    public boolean isFromChannel() {
        return fromChannel;
    }

    public void setFromChannel(boolean fromChannel) {
        this.fromChannel = fromChannel;
    }
}
