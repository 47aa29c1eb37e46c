/*
 * Backs an AbsListView of nearby people with two item delegates: one inflates the no-more-data
 * layout, the other is NearbyListDelegate. appendDatas restarts or extends the list one page at a
 * time.
 */
package com.lornerex.dosnap.adapter;

import android.content.Context;

import com.lornerex.dosnap.R;
import com.lornerex.dosnap.adapter.delegate.NearbyListDelegate;
import com.lornerex.dosnap.bean.NearbyPeopleBean;
import com.zhy.adapter.abslistview.MultiItemTypeAdapter;
import com.zhy.adapter.abslistview.ViewHolder;
import com.zhy.adapter.abslistview.base.ItemViewDelegate;

import java.util.List;

public class NearbyListAdapter extends MultiItemTypeAdapter<NearbyPeopleBean> {

    public NearbyListAdapter(Context context, List<NearbyPeopleBean> datas) {
        super(context, datas);

        addItemViewDelegate(new ItemViewDelegate<NearbyPeopleBean>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.layout_no_more_data;
            }

            @Override
            public boolean isForViewType(NearbyPeopleBean item, int position) {
                // This delegate claims an item only while the data list is empty.
                return mDatas.size() < 1;
            }

            @Override
            public void convert(ViewHolder holder, NearbyPeopleBean nearbyPeopleBean, int position) {

            }
        });

        addItemViewDelegate(new NearbyListDelegate());
    }

    /**
     * Page 1 replaces the list and any other page appends to it. For example, 10 rows plus a page
     * 2 of 10 gives 20. The list is redrawn in both cases.
     */
    public void appendDatas(List<NearbyPeopleBean> data, int pageNum) {
        if (pageNum == 1) mDatas.clear();
        mDatas.addAll(data);
        notifyDataSetChanged();
    }
}
