/*
 * Immutable message naming the index of the pending image to remove.
 */
package com.lornerex.dosnap.event;

/**
 * 发布页删掉待上传的第 position 张图。
 */
public class SharePicEvent {
    private int position;

    public SharePicEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
