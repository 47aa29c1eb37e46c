/*
 * Feeds event entries into a ListView, with each row drawn by EndingListDelegate; appendDatas
 * supports paged loading.
 */
package com.lornerex.dosnap.adapter;

import android.content.Context;

import com.lornerex.dosnap.adapter.delegate.EndingListDelegate;
import com.lornerex.dosnap.bean.EventListBean;
import com.zhy.adapter.abslistview.MultiItemTypeAdapter;

import java.util.List;

public class EndingListAdapter extends MultiItemTypeAdapter<EventListBean.EventInfo> {

    public EndingListAdapter(Context context, List<EventListBean.EventInfo> datas) {
        super(context, datas);
        addItemViewDelegate(new EndingListDelegate());
    }

    public void appendDatas(List<EventListBean.EventInfo> data, int page) {
        // Page 1 replaces the current entries and any other page appends to them. The whole list
        // is redrawn either way.
        if (page == 1) {
            mDatas.clear();
        }
        mDatas.addAll(data);
        notifyDataSetChanged();
    }
}
