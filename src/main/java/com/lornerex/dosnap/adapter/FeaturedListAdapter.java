/*
 * Shows featured photos in a RecyclerView, with each row drawn by HomeListDelegate; appendDatas
 * loads pages into the same list.
 */
package com.lornerex.dosnap.adapter;

import android.content.Context;

import com.lornerex.dosnap.adapter.delegate.HomeListDelegate;
import com.lornerex.dosnap.bean.PhotoInfoBean;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.List;

public class FeaturedListAdapter extends MultiItemTypeAdapter<PhotoInfoBean> {

    public FeaturedListAdapter(Context context, List<PhotoInfoBean> datas) {
        super(context, datas);
        addItemViewDelegate(new HomeListDelegate());
    }

    public void appendDatas(List<PhotoInfoBean> data, int page) {
        if (page == 1) {
            mDatas.clear();
        }
        mDatas.addAll(data);

        // A first page redraws everything. Later pages notify only the new tail. Example: 20 items
        // plus 10 more gives getItemCount 30, so the inserted range starts at 20 with length 10.
        if (page == 1) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(getItemCount() - data.size(), data.size());
        }
    }
}
