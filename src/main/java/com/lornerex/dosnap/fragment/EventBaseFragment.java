/*
 * Shared state and hooks for the event list pages; subclasses supply loading and refreshing.
 */
package com.lornerex.dosnap.fragment;

import android.support.v4.app.Fragment;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 活动列表页的基类：第一次可见时才加载（懒加载），page 从 1 开始。
 */
public abstract class EventBaseFragment extends Fragment {
	protected PullToRefreshListView listView;
	protected int page = 1;
	protected boolean canload = true;
	protected boolean isVisible;

	protected abstract void lazyLoad();

	protected abstract void setAdapter();

	public abstract void request();

	public abstract void refreshing();

	/**
	 * FragmentPagerAdapter can call this before the view exists, and it runs on every show, so
	 * lazyLoad must check both the view and whether data is already loaded.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (getUserVisibleHint()) {
			isVisible = true;
			lazyLoad();
		} else {
			isVisible = false;
		}
	}
}
