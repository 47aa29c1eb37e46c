/*
 * Lists event entries in a list view through UnderwayListDelegate, resetting or appending them a
 * page at a time.
 */
package com.lornerex.dosnap.adapter;

import android.content.Context;

import com.lornerex.dosnap.adapter.delegate.UnderwayListDelegate;
import com.lornerex.dosnap.bean.EventListBean;
import com.zhy.adapter.abslistview.MultiItemTypeAdapter;

import java.util.List;

public class UnderwayListAdapter extends MultiItemTypeAdapter<EventListBean.EventInfo> {

    public UnderwayListAdapter(Context context, List<EventListBean.EventInfo> datas) {
        super(context, datas);
        addItemViewDelegate(new UnderwayListDelegate());
    }

    public void appendDatas(List<EventListBean.EventInfo> data, int page) {
        // Page 1 empties the list before the new items are added; later pages append, and each
        // call ends with a full redraw.
        if (page == 1) {
            mDatas.clear();
        }
        mDatas.addAll(data);
        notifyDataSetChanged();
    }
}
