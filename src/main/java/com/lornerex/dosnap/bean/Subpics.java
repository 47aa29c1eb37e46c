/*
 * Read-only and Serializable, so a list of these can be passed between screens on its own.
 */
package com.lornerex.dosnap.bean;

import java.io.Serializable;

/**
 * 组图里的一张：地址（相对 apiHost）、高度（以 640 宽为基准）、所属的照片 id。
 */
public class Subpics implements Serializable {
    private String imgurl;
    private int height;
    private int pid;

    public String getImgurl() {
        return imgurl;
    }

    public int getHeight() {
        return height;
    }

    public int getPid() {
        return pid;
    }
}
