/*
 * mi and km are strings, so they must be parsed to compare distances; photos may be null or empty.
 */
package com.lornerex.dosnap.bean;

import java.util.List;

/**
 * 附近的一位用户：距离（mi 米、km 公里，都是数字文字）、是否已关注和最近的照片。
 */
public class NearbyPeopleBean {
    public int userid;
    public String username;
    public int isdaren;
    public String mi;
    public String km;
    public int follow;
    public List<NearbyPhotoBean> photos;

    public static class NearbyPhotoBean {
        public String imgurl;
    }
}
