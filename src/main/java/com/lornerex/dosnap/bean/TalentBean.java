/*
 * Plain data holder with public fields for one user entry, carrying a list of nested TalentPhoto
 * items. Both classes print all their fields through toString.
 */
package com.lornerex.dosnap.bean;

import java.util.List;

public class TalentBean {
    public int userid;
    public String username;
    public int following;

    public List<TalentPhoto> article;

    public int rank;
    public int isdaren;

    public int isdownload;

    /**
     * Nested photo entry with an id and an image URL. TalentBean.toString prints the article list,
     * and the list calls this class's toString for each element.
     */
    public static class TalentPhoto {
        public int id;
        public String imgurl;

        @Override
        public String toString() {
            return "TalentPhoto{" +
                    "id=" + id +
                    ", imgurl='" + imgurl + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "TalentBean{" +
                "userid=" + userid +
                ", username='" + username + '\'' +
                ", following=" + following +
                ", article=" + article +
                ", rank=" + rank +
                ", isdaren=" + isdaren +
                ", isdownload=" + isdownload +
                '}';
    }
}
