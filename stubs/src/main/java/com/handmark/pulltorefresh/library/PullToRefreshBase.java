/*
 * Stand-in for Chris Banes' Android-PullToRefresh (com.handmark.pulltorefresh.library), which no
 * registry serves here. A small working replacement written from the app's calls: the view wraps
 * its scrolling view; a pull down at its start or up at its end (or setRefreshing) calls the
 * OnRefreshListener, and getCurrentMode tells which end it was.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** How far (in dp, after friction) a pull must go before letting go refreshes. */
    private static final int PULL_THRESHOLD_DP = 48;
    private static final float FRICTION = 2.0f;

    private final T mRefreshableView;
    private final TextView mHeaderView;
    private final TextView mFooterView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final int mTouchSlop;
    private final int mThreshold;

    private Mode mMode = Mode.PULL_FROM_START;
    private Mode mCurrentMode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> mOnRefreshListener;
    private boolean mScrollingWhileRefreshingEnabled;
    private boolean mRefreshing;
    private boolean mBeingDragged;
    private float mInitialY;
    private float mLastY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    /**
     * Layout attributes reach only LinearLayout and createRefreshableView, so ptrMode and the
     * other ptr attributes the library reads from XML have no effect here, and the mode stays
     * PULL_FROM_START until setMode is called.
     */
    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // A fixed 48dp is the release point here, where the library uses the size of its loading
        // layout.
        mThreshold = (int) (PULL_THRESHOLD_DP * context.getResources().getDisplayMetrics().density);

        // The header and footer are plain text lines that are only shown or hidden, where the
        // library reveals loading layouts with an image by scrolling this view.
        mHeaderView = createIndicator(context);
        mFooterView = createIndicator(context);
        mRefreshableView = createRefreshableView(context, attrs);
        super.addView(mHeaderView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(mFooterView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private static TextView createIndicator(Context context) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.DKGRAY);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(0, pad, 0, pad);
        tv.setVisibility(GONE);
        return tv;
    }

    /** Makes the scrolling view this one wraps. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    /** Views declared inside this one in a layout go into the wrapped view. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (mRefreshableView instanceof ViewGroup) {
            ((ViewGroup) mRefreshableView).addView(child, index, params);
        } else {
            throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
        }
    }

    public final void setMode(Mode mode) {
        if (mode != mMode) {
            mMode = mode;
            mCurrentMode = (mode != Mode.BOTH) ? mode : Mode.PULL_FROM_START;
        }
    }

    public final Mode getMode() {
        return mMode;
    }

    public final Mode getCurrentMode() {
        return mCurrentMode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    public final void setScrollingWhileRefreshingEnabled(boolean allowScrollingWhileRefreshing) {
        mScrollingWhileRefreshingEnabled = allowScrollingWhileRefreshing;
    }

    public final boolean isRefreshing() {
        return mRefreshing;
    }

    public final void setRefreshing() {
        setRefreshing(true);
    }

    /** Shows the refreshing state for the current mode and calls the listener (after this call returns). */
    public final void setRefreshing(boolean doScroll) {
        // doScroll is ignored here, and nothing scrolls; in the library it decides whether the
        // indicator scrolls into view.
        if (mRefreshing) return;
        startRefreshing();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callRefreshListener();
            }
        });
    }

    /**
     * Hides the indicators at once, where the library scrolls them back out.
     */
    public final void onRefreshComplete() {
        if (!mRefreshing) return;
        mRefreshing = false;
        mHeaderView.setVisibility(GONE);
        mFooterView.setVisibility(GONE);
    }

    private void startRefreshing() {
        mRefreshing = true;
        if (mCurrentMode == Mode.PULL_FROM_END) {
            mHeaderView.setVisibility(GONE);
            mFooterView.setText("正在加载…");
            mFooterView.setVisibility(VISIBLE);
        } else {
            mFooterView.setVisibility(GONE);
            mHeaderView.setText("正在刷新…");
            mHeaderView.setVisibility(VISIBLE);
        }
    }

    private void callRefreshListener() {
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        }
    }

    /**
     * Every wrapped view is judged by canScrollVertically here, where the library lets each
     * subclass decide (its list checks the first and last visible items).
     */
    private boolean isReadyForPullStart() {
        return !mRefreshableView.canScrollVertically(-1);
    }

    private boolean isReadyForPullEnd() {
        return !mRefreshableView.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED) return false;
        if (mRefreshing) return !mScrollingWhileRefreshingEnabled;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = mLastY = event.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mBeingDragged) checkStartDrag(event.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                break;
        }
        return mBeingDragged;
    }

    private void checkStartDrag(float y) {
        float diff = y - mLastY;
        if (Math.abs(diff) <= mTouchSlop) return;
        if (diff > 0 && mMode.permitsPullFromStart() && isReadyForPullStart()) {
            mCurrentMode = Mode.PULL_FROM_START;
            mBeingDragged = true;
        } else if (diff < 0 && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
            mCurrentMode = Mode.PULL_FROM_END;
            mBeingDragged = true;
        }
        if (mBeingDragged) {
            mInitialY = mLastY = y;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED) return false;
        if (mRefreshing) return !mScrollingWhileRefreshingEnabled;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = mLastY = event.getY();
                mBeingDragged = false;
                return isReadyForPullStart() || isReadyForPullEnd();
            case MotionEvent.ACTION_MOVE:
                if (!mBeingDragged) {
                    checkStartDrag(event.getY());
                } else {
                    mLastY = event.getY();
                    showPull(pullDistance());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mBeingDragged) {
                    mBeingDragged = false;
                    mLastY = event.getY();
                    if (event.getActionMasked() == MotionEvent.ACTION_UP && pullDistance() >= mThreshold) {
                        startRefreshing();
                        callRefreshListener();
                    } else {
                        mHeaderView.setVisibility(GONE);
                        mFooterView.setVisibility(GONE);
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    /** The distance pulled away from the current end, after friction. */
    private float pullDistance() {
        float diff = (mLastY - mInitialY) / FRICTION;
        return mCurrentMode == Mode.PULL_FROM_END ? -diff : diff;
    }

    private void showPull(float distance) {
        boolean release = distance >= mThreshold;
        if (mCurrentMode == Mode.PULL_FROM_END) {
            mFooterView.setText(release ? "松开加载更多" : "上拉加载更多");
            mFooterView.setVisibility(distance > 0 ? VISIBLE : GONE);
        } else {
            mHeaderView.setText(release ? "松开刷新" : "下拉刷新");
            mHeaderView.setVisibility(distance > 0 ? VISIBLE : GONE);
        }
    }
}
