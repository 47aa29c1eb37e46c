/*
 * Builds the three event pages and their tab strip, and keeps the pages in fragments in tab order.
 * It forwards refresh to whichever page is current. The adapter reads both fragments and TITLES,
 * so the two must line up.
 */
package com.lornerex.dosnap.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lornerex.dosnap.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动页：进行中、投票、已结束三个页签。
 */
public class EventFragment extends Fragment {
	private TabLayout mTabLayout;
	private ViewPager mViewPager;
	/**
	 * Empty until onCreateView, so getCount is 0 before then.
	 */
	public String[] TITLES = new String[0];                        //页签标题
	public List<EventBaseFragment> fragments = null;               //Fragment 列表

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_event, container, false);
		mTabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
		mViewPager = (ViewPager) view.findViewById(R.id.pager);
		fragments = new ArrayList<>();
		fragments.add(new UnderwayFragment());
		fragments.add(new VoteFragment());
		fragments.add(new EndingFragment());
		// getCount uses this array's length while getItem indexes fragments, so the array must
		// hold no more than three titles, and a shorter one hides pages.
		TITLES = getResources().getStringArray(R.array.events);
		mViewPager.setAdapter(new EventPagerAdapter(getChildFragmentManager()));
		// A limit of 2 keeps both other pages alive beside the current one, so switching tabs does
		// not rebuild them.
		mViewPager.setOffscreenPageLimit(2);
		mTabLayout.setupWithViewPager(mViewPager);
		mTabLayout.setTabMode(TabLayout.MODE_FIXED);
		return view;
	}

	private class EventPagerAdapter extends FragmentPagerAdapter {

		EventPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int i) {
			return fragments.get(i);
		}

		@Override
		public int getCount() {
			return TITLES.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TITLES[position];
		}
	}

	/**
	 * 刷新当前页签；页面还没建好（没显示过）时不刷新。
	 */
	public void refresh() {
		if (mViewPager == null) return;
		EventBaseFragment fragment = fragments.get(mViewPager.getCurrentItem());
		// getView is null before the page's view is built, and isVisible stays false until its tab
		// has been shown, so only a page on screen refreshes.
		if (fragment.getView() != null && fragment.isVisible) {
			fragment.refreshing();
		}
	}
}
