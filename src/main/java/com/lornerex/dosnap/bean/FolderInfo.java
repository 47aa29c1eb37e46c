/*
 * Groups local images under one folder for the picker.
 */
package com.lornerex.dosnap.bean;

import java.util.List;

/**
 * 图片文件夹：名称、路径、封面和其中的图片；路径相同即视为同一个文件夹。
 */
public class FolderInfo {
    public String name;
    public String path;
    public ImageInfo cover;
    public List<ImageInfo> imageInfos;

    /**
     * Compares paths ignoring case, so /DCIM/Camera and /dcim/camera are one folder; two null
     * paths also count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof FolderInfo)) return false;
        FolderInfo other = (FolderInfo) o;
        return path == null ? other.path == null : path.equalsIgnoreCase(other.path);
    }

    @Override
    public int hashCode() {
        // Lowercases before hashing to stay consistent with equals, so case variants of one path
        // hash alike.
        return path == null ? 0 : path.toLowerCase().hashCode();
    }
}
