/*
 * Shows TalentBean rows in a list view through TalentsDelegate and grows the list page by page.
 */
package com.lornerex.dosnap.adapter;

import android.content.Context;

import com.lornerex.dosnap.adapter.delegate.TalentsDelegate;
import com.lornerex.dosnap.bean.TalentBean;
import com.zhy.adapter.abslistview.MultiItemTypeAdapter;

import java.util.List;

public class TalentsAdapter extends MultiItemTypeAdapter<TalentBean> {

    public TalentsAdapter(Context context, List<TalentBean> data) {
        super(context, data);
        addItemViewDelegate(new TalentsDelegate());
    }

    public void appendDatas(List<TalentBean> data, int page) {
        // Page 1 replaces the current items; any other page number appends to them. Either way the
        // call ends with a full redraw.
        if (page == 1) {
            mDatas.clear();
        }
        mDatas.addAll(data);
        notifyDataSetChanged();
    }
}
