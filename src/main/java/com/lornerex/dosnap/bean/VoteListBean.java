/*
 * Wraps a code, a list of VotePhotoInfo entries and a lastaid string.
 */
package com.lornerex.dosnap.bean;

import java.util.List;

public class VoteListBean {
    public String code;
    public List<VotePhotoInfo> list;
    public String lastaid;
}
