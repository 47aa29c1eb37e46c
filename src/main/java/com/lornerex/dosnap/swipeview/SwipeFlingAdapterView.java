/*
 * Shows adapter items as a stack of card views and turns a drag of the top card into left or right
 * exit events. onLayout rebuilds the children from at most the first MAX_VISIBLE items, but only
 * while mDataChanged is set. The adapter observer and setAdapter are the only code that sets that
 * flag, so an ordinary layout pass just re-places the existing cards. Item 0 always gets a
 * FlingCardListener as its touch listener, and that listener's callbacks are passed on to the
 * host's onFlingListener. When a card leaves, its view is removed and the host is asked to drop
 * item 0; the stack is rebuilt only once the adapter reports that change.
 */
package com.lornerex.dosnap.swipeview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * 卡片堆：适配器第 0 项在最上面，只有最上面的卡片能拖动。
 * 向左或向右拖过宽度的四分之一就飞出，并回调 onFlingListener。
 */
public class SwipeFlingAdapterView extends AdapterView<Adapter> {

    /**
     * With 5 items, only views for items 1 and 0 are built; items 2 to 4 get views only after
     * earlier items are removed and the adapter reports the change.
     */
    private static final int MAX_VISIBLE = 2;

    private Adapter mAdapter;
    /**
     * Kept so setAdapter can unregister it from the previous adapter; otherwise that adapter would
     * keep flagging this view and requesting layouts.
     */
    private DataSetObserver mDataSetObserver;
    private onFlingListener mFlingListener;
    /**
     * Replaced on every rebuild and null when the adapter is empty, so callers of
     * getTopCardListener must handle null.
     */
    private FlingCardListener mTopCardListener;
    private View mActiveCard;
    // 数据变了才重新摆放卡片，拖动中的卡片不会被重置
    private boolean mDataChanged = true;

    public SwipeFlingAdapterView(Context context) {
        this(context, null);
    }

    public SwipeFlingAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Adapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (mAdapter != null && mDataSetObserver != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mDataSetObserver = new DataSetObserver() {
                @Override
                public void onChanged() {
                    mDataChanged = true;
                    requestLayout();
                }

                @Override
                public void onInvalidated() {
                    mDataChanged = true;
                    requestLayout();
                }
            };
            mAdapter.registerDataSetObserver(mDataSetObserver);
        }
        // Forces the next onLayout to discard the old cards and build from the new adapter.
        mDataChanged = true;
        requestLayout();
    }

    public void setFlingListener(onFlingListener listener) {
        mFlingListener = listener;
    }

    public FlingCardListener getTopCardListener() {
        return mTopCardListener;
    }

    @Override
    public View getSelectedView() {
        return mActiveCard;
    }

    @Override
    public void setSelection(int position) {
        // The top card is always item 0, so there is no position to select.
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mAdapter == null) return;
        // Cleared before rebuilding, so later layout passes, including ones requested while
        // dragging, take the else branch until the data changes again.
        if (mDataChanged) {
            mDataChanged = false;
            removeAllViewsInLayout();
            mActiveCard = null;
            mTopCardListener = null;
            // For example, 5 items give count 2 and the loop builds item 1 and then item 0; 1 item
            // gives count 1 and only item 0.
            int count = Math.min(mAdapter.getCount(), MAX_VISIBLE);
            // 从下往上加，第 0 项最后加，在最上面
            for (int i = count - 1; i >= 0; i--) {
                // convertView is always null, so every rebuild inflates fresh views.
                View child = mAdapter.getView(i, null, this);
                if (child.getVisibility() != GONE) {
                    addCard(child);
                }
                // Item 0 becomes the active card even when its visibility is GONE and it was not
                // added.
                if (i == 0) {
                    setTopCard(child);
                }
            }
            // Fires on every rebuild that has 2, 1 or 0 items left, so the host can load more
            // before the stack runs out; it can be called several times for the same low count.
            if (mFlingListener != null && mAdapter.getCount() <= MAX_VISIBLE) {
                mFlingListener.onAdapterAboutToEmpty(mAdapter.getCount());
            }
        } else {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // Only moves cards back to the padding corner at their last measured size; nothing
                // is measured here.
                child.layout(getPaddingLeft(), getPaddingTop(),
                        getPaddingLeft() + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            }
        }
    }

    /**
     * addViewInLayout does not request another layout, which matters because this runs from inside
     * onLayout.
     */
    private void addCard(View child) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (lp == null) {
            // Cards that have no params fill the content area.
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        addViewInLayout(child, 0, lp, true);
        // Content size: a width of 1080 with padding 24 on both sides gives 1032, so a
        // MATCH_PARENT card is measured exactly 1032 wide. getWidth is already final here because
        // onLayout runs after this view is sized.
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), 0, lp.width),
                getChildMeasureSpec(MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY), 0, lp.height));
        child.layout(getPaddingLeft(), getPaddingTop(),
                getPaddingLeft() + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
    }

    private void setTopCard(View card) {
        mActiveCard = card;
        // Item 0's data object is handed to the listener so the exit callbacks can pass it back to
        // the host.
        mTopCardListener = new FlingCardListener(card, mAdapter.getItem(0),
                new FlingCardListener.FlingListener() {
                    @Override
                    public void onCardExited() {
                        // Removing the card in layout skips a layout request, and invalidate
                        // redraws without it. The next card gets no touch listener until the
                        // adapter reports a change and onLayout rebuilds.
                        removeViewInLayout(mActiveCard);
                        mActiveCard = null;
                        invalidate();
                        if (mFlingListener != null) mFlingListener.removeFirstObjectInAdapter();
                    }

                    @Override
                    public void leftExit(Object dataObject) {
                        if (mFlingListener != null) mFlingListener.onLeftCardExit(dataObject);
                    }

                    @Override
                    public void rightExit(Object dataObject) {
                        if (mFlingListener != null) mFlingListener.onRightCardExit(dataObject);
                    }

                    @Override
                    public void onScroll(float scrollProgressPercent) {
                        if (mFlingListener != null) mFlingListener.onScroll(scrollProgressPercent);
                    }
                });
        // Only the card for item 0 receives touch handling; the other card stays passive.
        card.setOnTouchListener(mTopCardListener);
    }

    public interface onFlingListener {
        void removeFirstObjectInAdapter();

        void onLeftCardExit(Object dataObject);

        void onRightCardExit(Object dataObject);

        void onAdapterAboutToEmpty(int itemsInAdapter);

        void onScroll(float scrollProgressPercent);
    }
}
