/*
 * Tab strip driven by a ViewPager: setViewPager builds one equal-width TextView per adapter page
 * and registers a page listener on the pager. That listener records the current page and swipe
 * fraction, redraws, and forwards every event to the optional extra listener. onDraw slides an
 * indicator bar between the current tab and the next one in step with the swipe. Selecting a page
 * recolors the tabs, and tapping a tab selects its page. Child index and page index must match,
 * because onDraw and updateTabColors index children by page.
 */
package com.lornerex.dosnap.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager 上方的标签栏：标签平分宽度，文字取 adapter 的 getPageTitle，
 * 选中的标签变色并在下方画指示条；点标签切换页面。
 */
public class PagerTab extends LinearLayout {
    private static final int COLOR_NORMAL = 0xFF666666;
    private static final int COLOR_SELECTED = 0xFF222222;
    private static final int COLOR_INDICATOR = 0xFFFF5A5F;

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    /**
     * mCurrent is both page index and child index; mOffset is the 0..1 fraction toward the next
     * page reported by onPageScrolled.
     */
    private int mCurrent = 0;
    private float mOffset = 0f;
    private Paint mPaint = new Paint();
    private int mIndicatorHeight;

    public PagerTab(Context context) {
        this(context, null);
    }

    public PagerTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // LinearLayout skips onDraw by default; without this the indicator bar would never be
        // painted.
        setWillNotDraw(false);
        setBackgroundColor(Color.WHITE);
        mPaint.setColor(COLOR_INDICATOR);
        mIndicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                getResources().getDisplayMetrics());
    }

    /**
     * 绑定 ViewPager 并选中第 position 页。
     */
    public void setViewPager(ViewPager pager, int position) {
        mViewPager = pager;
        pager.addOnPageChangeListener(mPageListener);
        removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // A null adapter yields no tabs, but the pager is still bound and asked for the position.
        int count = adapter == null ? 0 : adapter.getCount();
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                getResources().getDisplayMetrics());
        for (int i = 0; i < count; i++) {
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setPadding(0, pad, 0, pad);
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(index);
                }
            });
            // Zero width with weight 1 gives every tab the same width whatever its text length.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        // Set before setCurrentItem, which may call the page listener and set it again to the same
        // value.
        mCurrent = position;
        pager.setCurrentItem(position);
        updateTabColors();
        invalidate();
    }

    /**
     * 页面切换时另外通知的监听。
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    private void updateTabColors() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(i == mCurrent ? COLOR_SELECTED : COLOR_NORMAL);
                child.setSelected(i == mCurrent);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getChildCount() == 0)
            return;
        // An index past the last child returns null, and nothing is drawn.
        View tab = getChildAt(mCurrent);
        if (tab == null)
            return;
        float left = tab.getLeft();
        float right = tab.getRight();
        // The bar moves linearly toward the next tab: current 0..360 and next 360..720 at offset
        // 0.5 give a bar from 180 to 540. The last tab has no next, so it is not interpolated.
        if (mOffset > 0f && mCurrent < getChildCount() - 1) {
            View next = getChildAt(mCurrent + 1);
            left = left + (next.getLeft() - left) * mOffset;
            right = right + (next.getRight() - right) * mOffset;
        }
        // The bar fills the bottom mIndicatorHeight pixels (2dp) across the tab span.
        canvas.drawRect(left, getHeight() - mIndicatorHeight, right, getHeight(), mPaint);
    }

    private ViewPager.OnPageChangeListener mPageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // While swiping, position is the left page of the visible pair, so the bar slides from
            // that tab toward the next; text colors change only on onPageSelected.
            mCurrent = position;
            mOffset = positionOffset;
            invalidate();
            if (mListener != null)
                mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            mCurrent = position;
            mOffset = 0f;
            updateTabColors();
            invalidate();
            if (mListener != null)
                mListener.onPageSelected(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (mListener != null)
                mListener.onPageScrollStateChanged(state);
        }
    };
}
