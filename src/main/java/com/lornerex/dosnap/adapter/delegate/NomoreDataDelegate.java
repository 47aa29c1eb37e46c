/*
 * Delegate for the no-more-data footer layout. isForViewType returns false, so it never claims an
 * item by matching, and convert binds nothing because the layout is static.
 */
package com.lornerex.dosnap.adapter.delegate;

import com.lornerex.dosnap.R;
import com.lornerex.dosnap.bean.NearbyPeopleBean;
import com.zhy.adapter.abslistview.ViewHolder;
import com.zhy.adapter.abslistview.base.ItemViewDelegate;

public class NomoreDataDelegate implements ItemViewDelegate<NearbyPeopleBean> {

    @Override
    public int getItemViewLayoutId() {
        return R.layout.layout_no_more_data;
    }

    @Override
    public boolean isForViewType(NearbyPeopleBean item, int position) {
        return false;
    }

    @Override
    public void convert(ViewHolder holder, NearbyPeopleBean nearbyPeopleBean, int position) {

    }
}
