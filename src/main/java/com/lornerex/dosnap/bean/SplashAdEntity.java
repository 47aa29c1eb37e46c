/*
 * Read-only splash ad data; atype and aid are raw ints, so the caller chooses the screen and the
 * item it shows.
 */
package com.lornerex.dosnap.bean;

/**
 * 启动页广告（home/boot）：图片地址（相对 apiHost，空表示没有广告）、点开的界面类型和它的 id。
 */
public class SplashAdEntity {
    private String img;
    private int atype;
    private int aid;

    public String getImg() {
        return img;
    }

    public int getAtype() {
        return atype;
    }

    public int getAid() {
        return aid;
    }
}
