/*
 * LinearLayoutManager with auto-measure on and vertical scrolling off, so the RecyclerView
 * measures to fit all its rows and leaves scrolling to an outer scrollable container.
 */
package com.lornerex.dosnap.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 放在可滚动的头部里的列表用：按全部内容测量高度，所有行都显示出来。
 */
public class LinearLayoutManagerPlus extends LinearLayoutManager {

    public LinearLayoutManagerPlus(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        setAutoMeasureEnabled(true);
    }

    /**
     * 外层负责滚动，这里不再竖向滚动。
     */
    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
