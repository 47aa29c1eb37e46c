/*
 * Pairs a prize name with its winning photos. Each PrizePhoto carries the photo id, image path,
 * and the uploader's id and username.
 */
package com.lornerex.dosnap.bean;

import java.util.List;

/**
 * 一个奖项：奖项名和获奖的照片。
 */
public class AwardsListBean {
    public String name;
    public List<PrizePhoto> plist;

    public static class PrizePhoto {
        public int id;
        public String imgurl;
        public int userid;
        public String username;
    }
}
