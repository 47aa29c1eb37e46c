/*
 * Publisher data of which only the isdaren flag is kept; other reply fields are dropped.
 */
package com.lornerex.dosnap.bean;

/**
 * 最新页照片的发布者；isdaren 为 1 表示达人。
 */
public class DynamicUser {
    private int isdaren;

    public int getIsdaren() {
        return isdaren;
    }
}
