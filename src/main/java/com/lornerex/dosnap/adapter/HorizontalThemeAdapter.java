/*
 * Shows categories in a RecyclerView list with a single view type. The only delegate accepts every
 * item, writes the category name, and makes the name open CategoryDetailActivity for that
 * category. The caller's list is passed straight to the base adapter.
 */
package com.lornerex.dosnap.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lornerex.dosnap.R;
import com.lornerex.dosnap.activity.CategoryDetailActivity;
import com.lornerex.dosnap.bean.CategoryBean;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * 发现页横向的分类（主题）条，点一项打开该分类的相册。
 */
public class HorizontalThemeAdapter extends MultiItemTypeAdapter<CategoryBean.CategoryInfo> {

    public HorizontalThemeAdapter(Context context, List<CategoryBean.CategoryInfo> datas) {
        super(context, datas);
        addItemViewDelegate(new ItemViewDelegate<CategoryBean.CategoryInfo>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_theme;
            }

            @Override
            public boolean isForViewType(CategoryBean.CategoryInfo item, int position) {
                // Every item uses the same layout, so this check always passes.
                return true;
            }

            @Override
            public void convert(ViewHolder holder, final CategoryBean.CategoryInfo category, int position) {
                holder.setText(R.id.tv_theme, category.cname);
                // The click is set on the name text view, so taps elsewhere in the row do nothing.
                holder.getView(R.id.tv_theme).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, CategoryDetailActivity.class);
                        // The category is captured at each bind, so a tap sends the cid and cname
                        // of the row the view last showed, as extras "cid" and "cname".
                        intent.putExtra("cid", category.cid);
                        intent.putExtra("cname", category.cname);
                        mContext.startActivity(intent);
                    }
                });
            }
        });
    }
}
