/*
 * Local image entry shared by picker lists and the selection; Serializable so it can travel inside
 * CameraSdkParameterInfo.
 */
package com.lornerex.dosnap.bean;

import java.io.Serializable;

/**
 * 本地图片信息：路径、名称、添加时间和是否已选中；两张图片路径相同即视为同一张。
 */
public class ImageInfo implements Serializable {
    public String path;
    public String name;
    public long time;
    public boolean selected = false;

    public ImageInfo() {
    }

    public ImageInfo(String path, String name, long time) {
        this.path = path;
        this.name = name;
        this.time = time;
    }

    /**
     * Same case-insensitive path rule as FolderInfo: a list's contains or remove finds /a/B.jpg
     * when given /A/b.jpg, and name, time and selected are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ImageInfo)) return false;
        ImageInfo other = (ImageInfo) o;
        return path == null ? other.path == null : path.equalsIgnoreCase(other.path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.toLowerCase().hashCode();
    }
}
