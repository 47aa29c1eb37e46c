/*
 * Public-field record for one label, with an id, a cid, a name, a count and an editor string, all
 * printed by toString.
 */
package com.lornerex.dosnap.bean;

public class ThemeLabel {
    public int id;

    public int cid;
    public String labelname;
    public int count;
    public String editor;

    @Override
    public String toString() {
        return "ThemeLabel{" +
                "id=" + id +
                ", cid=" + cid +
                ", labelname='" + labelname + '\'' +
                ", count=" + count +
                ", editor='" + editor + '\'' +
                '}';
    }
}
