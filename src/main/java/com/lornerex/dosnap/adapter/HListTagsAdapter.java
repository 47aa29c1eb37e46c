/*
 * Shows theme labels in a RecyclerView list with a single view type. Each label's text opens
 * ThemeLabelActivity, with the label's id and labelname in the extras. appendDatas adds more
 * labels to the same backing list and redraws the whole list.
 */
package com.lornerex.dosnap.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lornerex.dosnap.R;
import com.lornerex.dosnap.activity.ThemeLabelActivity;
import com.lornerex.dosnap.bean.ThemeLabel;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向的主题标签条，点一个标签打开它的照片。
 */
public class HListTagsAdapter extends MultiItemTypeAdapter<ThemeLabel> {

    public HListTagsAdapter(Context context, List<ThemeLabel> datas) {
        // A null list is replaced with an empty ArrayList, so appendDatas always has a list to add
        // to.
        super(context, datas == null ? new ArrayList<ThemeLabel>() : datas);
        addItemViewDelegate(new ItemViewDelegate<ThemeLabel>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_tag_view;
            }

            @Override
            public boolean isForViewType(ThemeLabel item, int position) {
                // Every item uses the same layout, so this check always passes.
                return true;
            }

            @Override
            public void convert(ViewHolder holder, final ThemeLabel label, int position) {
                holder.setText(R.id.tv_tag, label.labelname);
                holder.getView(R.id.tv_tag).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The label is captured at bind time, so a tap opens the label that the
                        // view was last bound to.
                        Intent intent = new Intent(mContext, ThemeLabelActivity.class);
                        Bundle b = new Bundle();
                        b.putInt("id", label.id);
                        b.putString("labelname", label.labelname);
                        intent.putExtras(b);
                        mContext.startActivity(intent);
                    }
                });
            }
        });
    }

    public void appendDatas(List<ThemeLabel> datas) {
        // Null is ignored. An empty list still causes a full redraw.
        if (datas == null)
            return;
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }
}
