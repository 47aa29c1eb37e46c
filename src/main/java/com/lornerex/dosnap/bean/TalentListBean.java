/*
 * Public-field holder for one paged response: status code, error text, user list, match data and
 * paging values.
 */
package com.lornerex.dosnap.bean;

import java.util.List;

public class TalentListBean {
    public String code;
    public String ErroMsg;
    public List<TalentBean> list;
    public int matchhis;
    public List<MatchListBean> matchlist;
    public long lasttime;
    public int start;
    public int steps;
}
