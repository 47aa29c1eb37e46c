/*
 * Adds a gap below every RecyclerView item, and a gap to the right of each grid column except the
 * last. The dp size is turned into pixels once, in the constructor.
 */
package com.lornerex.dosnap.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格图片之间的间隔：每格右边和下边留出 space 像素，最右一列不留右边。
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private int space;

    /**
     * @param space 间隔（dp），0 时用 2dp
     */
    public DividerItemDecoration(Context context, int space) {
        float density = context.getResources().getDisplayMetrics().density;
        // Rounds dp to whole pixels. For example, 0 at density 3 gives 2 * 3 + 0.5 = 6.5, stored
        // as 6 px. Negative input also falls back to 2 dp.
        this.space = (int) ((space > 0 ? space : 2) * density + 0.5f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spanCount = 1;
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) lm).getSpanCount();
        }
        int position = parent.getChildAdapterPosition(view);
        // The column comes from adapter position modulo span count: with 3 spans, position 5 gives
        // 5 % 3 = 2 and is the last column. Position -1, an item not in the adapter, never counts
        // as last.
        boolean lastColumn = spanCount > 1 && position >= 0 && (position % spanCount) == spanCount - 1;
        outRect.set(0, 0, lastColumn || spanCount == 1 ? 0 : space, space);
    }
}
