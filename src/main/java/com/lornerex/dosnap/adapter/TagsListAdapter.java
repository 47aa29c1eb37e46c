/*
 * Renders a list of TagBean entries in a RecyclerView, one item_tag_view row per tag, with the
 * tag's name as the text of tv_tag. A single delegate matches every position, so there is only one
 * view type.
 */
package com.lornerex.dosnap.adapter;

import android.content.Context;

import com.lornerex.dosnap.R;
import com.lornerex.dosnap.bean.TagBean;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class TagsListAdapter extends MultiItemTypeAdapter<TagBean> {

    public TagsListAdapter(Context context, List<TagBean> datas) {
        super(context, datas);
        addItemViewDelegate(new ItemViewDelegate<TagBean>() {
            @Override public int getItemViewLayoutId() {
                return R.layout.item_tag_view;
            }

            @Override public boolean isForViewType(TagBean item, int position) {
                return true;
            }

            @Override public void convert(ViewHolder holder, TagBean tagBean, int position) {
                holder.setText(R.id.tv_tag, tagBean.name);
            }
        });
    }
}
