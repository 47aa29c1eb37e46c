/*
 * Stand-in for base-adapter's com.zhy.adapter.abslistview.base.ItemViewDelegate (not served
 * here): one kind of row of a list-view MultiItemTypeAdapter, with its layout and binding.
 */
package com.zhy.adapter.abslistview.base;

import com.zhy.adapter.abslistview.ViewHolder;

public interface ItemViewDelegate<T> {

    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T t, int position);
}
