/*
 * Public fields straight from the reply; unfollowing is null when no user is suggested.
 */
package com.lornerex.dosnap.bean;

import java.util.List;

/**
 * 首页关注流的一页：照片列表、下次请求带回的 flag，以及一位还未关注的用户（可为空）。
 */
public class MainPhotoBean {
    public String code;
    public int flag;
    public List<PhotoInfoBean> list;
    public UnfollowInfo unfollowing;
}
