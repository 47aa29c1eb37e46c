/*
 * Turns a row into a swipe-to-reveal strip: a ViewDragHelper drags the front child and the hidden
 * back child together, within a range equal to the back child's width. Touch events reach the
 * helper through onInterceptTouchEvent and onTouchEvent. Its callback clamps each child's
 * position, shifts the other child by the same dx and, on release, settles to open or closed;
 * computeScroll keeps that settle animation running frame by frame. dispatchSwipeEvent works out
 * the status from the front child's left edge and tells the listener. The layout expects exactly
 * two children, back first and front second, captured in onFinishInflate before any sizing or
 * layout.
 */
package com.lornerex.dosnap.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 左滑删除的行：第一个子 View 是藏在右边的删除按钮，第二个子 View 是内容；
 * 向左滑动内容露出删除按钮。
 */
public class SwipeLayout extends FrameLayout {

	/** 滑动状态变化的监听 */
	public interface OnSwipeChangeListener {
		void onStartOpen(SwipeLayout mSwipeLayout);

		void onStartClose(SwipeLayout mSwipeLayout);

		void onOpen(SwipeLayout mSwipeLayout);

		void onDraging(SwipeLayout mSwipeLayout);

		void onClose(SwipeLayout mSwipeLayout);
	}

	private enum Status {
		CLOSE, OPEN, DRAGING
	}

	/**
	 * Only dispatchSwipeEvent changes this; onLayout reads it so that a relayout keeps an open row
	 * open.
	 */
	private Status mStatus = Status.CLOSE;
	private View mBackView;
	private View mFrontView;
	/**
	 * mWidth and mRange are set in onSizeChanged; before that both are zero, so the clamps allow
	 * no movement.
	 */
	private int mWidth;
	private int mRange;
	private final ViewDragHelper mDragHelper;
	private OnSwipeChangeListener mSwipeChangeListener;

	public SwipeLayout(Context context) {
		this(context, null);
	}

	public SwipeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDragHelper = ViewDragHelper.create(this, mCallback);
	}

	public void setSwipeChangeListener(OnSwipeChangeListener listener) {
		mSwipeChangeListener = listener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// References are taken here by XML order, before bringChildToFront later reorders the
		// children; layout and the drag code assume both exist.
		mBackView = getChildAt(0);
		mFrontView = getChildAt(1);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mWidth = getMeasuredWidth();
		mRange = mBackView.getMeasuredWidth();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		layoutChildren(mStatus == Status.OPEN);
	}

	/** 关闭时内容铺满、删除按钮在右边界外；打开时两者一起左移 mRange */
	private void layoutChildren(boolean open) {
		// Reads measured sizes directly, so this works even before onSizeChanged has set mRange.
		// Example: width 1080 and back width 200 give open front -200..880 with back 880..1080;
		// closed gives front 0..1080 with back 1080..1280, off-screen.
		int width = getMeasuredWidth();
		int range = mBackView.getMeasuredWidth();
		int frontLeft = open ? -range : 0;
		mFrontView.layout(frontLeft, 0, frontLeft + width, getMeasuredHeight());
		mBackView.layout(frontLeft + width, 0, frontLeft + width + range, getMeasuredHeight());
		// Moves the front child to the end of the child list, so it draws last, over the back
		// child.
		bringChildToFront(mFrontView);
	}

	private final ViewDragHelper.Callback mCallback = new ViewDragHelper.Callback() {

		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			// Either child can start a drag, so pulling on the exposed button also moves the row.
			return child == mFrontView || child == mBackView;
		}

		@Override
		public int getViewHorizontalDragRange(View child) {
			return mRange;
		}

		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			if (child == mFrontView) {
				// Front left stays in [-mRange, 0]; with range 200, a drag to -350 becomes -200
				// and a drag to 30 becomes 0.
				return Math.max(-mRange, Math.min(0, left));
			}
			// Back left stays in [mWidth - mRange, mWidth], the span its left edge covers while
			// glued to the front's right edge.
			return Math.max(mWidth - mRange, Math.min(mWidth, left));
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
			// 两个子 View 一起移动
			if (changedView == mFrontView) {
				// Moving the other child by the same dx keeps the two adjacent whichever one the
				// finger holds.
				mBackView.offsetLeftAndRight(dx);
			} else {
				mFrontView.offsetLeftAndRight(dx);
			}
			dispatchSwipeEvent();
			invalidate();
		}

		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			// Any leftward fling opens and any rightward fling closes; with zero velocity the
			// position decides. With range 200 (integer half 100), release at -120 opens and at
			// -80 closes.
			if (xvel < 0 || (xvel == 0 && mFrontView.getLeft() < -mRange / 2)) {
				open();
			} else {
				close();
			}
		}
	};

	private void dispatchSwipeEvent() {
		// onDraging fires on every position change, even at the end points. A second callback
		// fires only when the status changes: reaching 0 gives onClose, reaching -mRange gives
		// onOpen, leaving CLOSE mid-drag gives onStartOpen, and leaving OPEN mid-drag gives
		// onStartClose.
		Status last = mStatus;
		int left = mFrontView.getLeft();
		if (left == 0) {
			mStatus = Status.CLOSE;
		} else if (left == -mRange) {
			mStatus = Status.OPEN;
		} else {
			mStatus = Status.DRAGING;
		}
		if (mSwipeChangeListener == null) {
			return;
		}
		mSwipeChangeListener.onDraging(this);
		if (last != mStatus) {
			if (mStatus == Status.CLOSE) {
				mSwipeChangeListener.onClose(this);
			} else if (mStatus == Status.OPEN) {
				mSwipeChangeListener.onOpen(this);
			} else if (last == Status.CLOSE) {
				mSwipeChangeListener.onStartOpen(this);
			} else if (last == Status.OPEN) {
				mSwipeChangeListener.onStartClose(this);
			}
		}
	}

	/** 滑开，露出删除按钮 */
	private void open() {
		// smoothSlideViewTo returns true only when movement is needed; the invalidate leads to
		// computeScroll, which drives the rest of the slide.
		if (mDragHelper.smoothSlideViewTo(mFrontView, -mRange, 0)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	/** 收起删除按钮 */
	public void close() {
		if (mDragHelper.smoothSlideViewTo(mFrontView, 0, 0)) {
			ViewCompat.postInvalidateOnAnimation(this);
		} else if (mStatus != Status.CLOSE) {
			layoutChildren(false);
			dispatchSwipeEvent();
		}
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		// continueSettling(true) advances one frame; each move goes through onViewPositionChanged,
		// and the call is re-posted until settling ends.
		if (mDragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mDragHelper.shouldInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Exceptions from the helper are printed and dropped, and every event is reported as
		// consumed, so the rest of the gesture keeps arriving here.
		try {
			mDragHelper.processTouchEvent(event);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
}
