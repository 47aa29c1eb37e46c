/*
 * Pairs a latest-feed photo with its publisher; either part is a plain reference that stays null
 * until set.
 */
package com.lornerex.dosnap.bean;

/**
 * 最新页的一项：照片和发布者。
 */
public class DynamicInfo {
    private DynamicPicture pic;
    private DynamicUser user;

    public DynamicPicture getPic() {
        return pic;
    }

    public void setPic(DynamicPicture pic) {
        this.pic = pic;
    }

    public DynamicUser getUser() {
        return user;
    }

    public void setUser(DynamicUser user) {
        this.user = user;
    }
}
