/*
 * Category list reply; each entry pairs a numeric cid with its display name cname.
 */
package com.lornerex.dosnap.bean;

import java.util.List;

/**
 * 照片分类列表。
 */
public class CategoryBean {
    public List<CategoryInfo> data;

    public static class CategoryInfo {
        public int cid;
        public String cname;
    }
}
