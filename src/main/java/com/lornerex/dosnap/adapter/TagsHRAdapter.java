/*
 * Shows plain tag strings in a RecyclerView list with a single view type and one text view per
 * tag. appendData adds more tags.
 */
package com.lornerex.dosnap.adapter;

import android.content.Context;

import com.lornerex.dosnap.R;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * 横向标签条，每项只显示标签文字。
 */
public class TagsHRAdapter extends MultiItemTypeAdapter<String> {

    public TagsHRAdapter(Context context, List<String> datas) {
        super(context, datas);
        addItemViewDelegate(new ItemViewDelegate<String>() {
            @Override public int getItemViewLayoutId() {
                return R.layout.item_tag_view;
            }

            @Override public boolean isForViewType(String item, int position) {
                // Every tag uses the same layout, so this check always passes.
                return true;
            }

            @Override public void convert(ViewHolder holder, String tag, int position) {
                holder.setText(R.id.tv_tag, tag);
            }
        });
    }

    public void appendData(List<String> datas) {
        // Appends in place and redraws every row. Unlike HListTagsAdapter, there is no null check
        // on datas.
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }
}
