/*
 * Holds one label name, readable only through getLabelname.
 */
package com.lornerex.dosnap.bean;

/**
 * 热门标签，只用到标签名。
 */
public class HotLabelBean {
    private String labelname;

    public String getLabelname() {
        return labelname;
    }
}
