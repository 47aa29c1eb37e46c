package com.lornerex.dosnap.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.android.tpush.XGPushManager;
import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.activity.AccessTokenKeeper;
import com.lornerex.dosnap.activity.ChatActivity;
import com.lornerex.dosnap.activity.LoginActivity;
import com.lornerex.dosnap.adapter.MessageListAdapter;
import com.lornerex.dosnap.protocol.UserInfoProtocol;
import com.lornerex.dosnap.utils.Utility;
import com.lornerex.dosnap.widget.NewToast;
import com.lornerex.dosnap.widget.PagerTab;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageFragment extends Fragment implements OnPageChangeListener {
	private PagerTab mTabs;
	private ViewPager mViewPager;
	private List<PullToRefreshListView> listViews;
	/**
	 * The three tabs, the three list views, pages and the red counters are all indexed 0, 1, 2 in
	 * this order.
	 */
	public static final String[] TITLES = new String[] { "你", "动态", "私信" };
	/**
	 * Page number per tab; 1 means the first page, and a pull from the end raises it by one.
	 */
	private int[] pages = { 1, 1, 1 };
	private PullToRefreshListView listView1, listView2, listView3;
	private MessageListAdapter adapter, adapter1, adapter2, adapter3;
	private JSONArray list;
	/**
	 * Shared by all three tabs, so one tab's last result decides whether another tab may load
	 * more.
	 */
	private boolean canload = true;
	private int cur = 0;
	private ScheduledExecutorService scheduledExecutorService = null;
	private String sdata = "";
	private boolean isplay = false;
	int fansred = 0, followred = 0, chatred = 0;
	ImageView fansRedView, followRedView, chatRedView;

	public OnClickListener chatListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(), ChatActivity.class);
			Bundle b = new Bundle();
			// The row view must carry tag_sdata, tag_username and a view under R.id.news, or this
			// throws.
			b.putString("sdata", v.getTag(R.id.tag_sdata).toString());
			b.putString("username", v.getTag(R.id.tag_username).toString());
			((View) v.getTag(R.id.news)).setVisibility(View.GONE);
			intent.putExtras(b);
			// Started from the activity with request code 27, so the result reaches the activity,
			// not this fragment.
			getActivity().startActivityForResult(intent, 27);
		}
	};

	public OnClickListener delListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				// Records which item was chosen; updateDel removes the row whose "sdata"
				// matches this value once the server has deleted it.
				sdata = v.getTag(R.id.tag_sdata).toString();
				UserInfoProtocol.delChat(delCallback, sdata);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_message, container,
				false);
		listViews = new ArrayList<PullToRefreshListView>();
		adapter1 = new MessageListAdapter(getActivity(), new JSONArray());
		adapter2 = new MessageListAdapter(getActivity(), new JSONArray());
		adapter3 = new MessageListAdapter(getActivity(), new JSONArray());

		listView1 = (PullToRefreshListView) inflater.inflate(
				R.layout.pager_base, null).findViewById(R.id.list);
		listView1.setAdapter(adapter1);
		listViews.add(listView1);
		initPTRListView(0);

		listView2 = (PullToRefreshListView) inflater.inflate(
				R.layout.pager_base, null).findViewById(R.id.list);
		listView2.setAdapter(adapter2);
		listViews.add(listView2);
		initPTRListView(1);

		listView3 = (PullToRefreshListView) inflater.inflate(
				R.layout.pager_base, null).findViewById(R.id.list);
		listView3.setAdapter(adapter3);
		listViews.add(listView3);
		initPTRListView(2);

		mTabs = (PagerTab) view.findViewById(R.id.tabs);

		mViewPager = (ViewPager) view.findViewById(R.id.pager);
		MessagePagerAdapter mAdapter = new MessagePagerAdapter();
		mViewPager.setAdapter(mAdapter);
		// A limit of 2 keeps all three pages alive, so the lists are not detached while switching
		// tabs.
		mViewPager.setOffscreenPageLimit(2);
		mTabs.setViewPager(mViewPager, 0);
		mTabs.setOnPageChangeListener(this);
		fansRedView = (ImageView) view.findViewById(R.id.fansred);
		followRedView = (ImageView) view.findViewById(R.id.followred);
		chatRedView = (ImageView) view.findViewById(R.id.chatred);
		// Runs TimeTask every 15 seconds until stopSampling is called.
		startSampling();

		return view;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// On showing, opens the first tab with unread items, checked in the order fans, follow,
		// chat.
		if (!hidden) {
			if (fansred > 0) {
				mViewPager.setCurrentItem(0);
			} else if (followred > 0) {
				mViewPager.setCurrentItem(1);
			} else if (chatred > 0) {
				mViewPager.setCurrentItem(2);
			}
		}
	}

	private void initPTRListView(final int position) {

		listViews.get(position).setMode(Mode.PULL_FROM_START);
		listViews.get(position).setOnRefreshListener(
				new OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						final Mode mode = listViews.get(position)
								.getCurrentMode();
						// A pull from the end asks for the next page; any other pull starts again
						// from page 1.
						if (mode == Mode.PULL_FROM_END) {
							pages[position]++;
						} else {
							pages[position] = 1;
						}
						AsyncData(position);
					}
				});
		listViews.get(position).setOnScrollListener(new OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					if (canload) {
						listViews.get(position).setMode(Mode.PULL_FROM_END);
						listViews.get(position).setRefreshing();
					}
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}

	private class MessagePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return TITLES.length;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == (View) arg1;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TITLES[position];
		}

		@Override
		public PullToRefreshListView instantiateItem(ViewGroup container,
				int position) {
			try {
				// A list view can have only one parent, so it is removed from any old container
				// before being added again.
				if (listViews.get(position).getParent() == null) {
					container.addView(listViews.get(position), 0);
				} else {
					((ViewGroup) listViews.get(position).getParent())
							.removeView(listViews.get(position));
					container.addView(listViews.get(position), 0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return listViews.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

	}

	boolean isFirst1 = true, isFirst2 = true, isFirst3 = true;

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		cur = position;
		switch (position) {
		case 0:
			listView1.setMode(Mode.PULL_FROM_START);
			// Selecting a tab resets it to page 1; only the first visit starts a refresh by
			// itself.
			pages[position] = 1;
			if (isFirst1) {
				listView1.setRefreshing();
				isFirst1 = false;
			}
			if (fansred > 0) {
			}
			break;
		case 1:
			listView2.setMode(Mode.PULL_FROM_START);
			pages[position] = 1;
			if (isFirst2) {
				listView2.setRefreshing();
				isFirst2 = false;
			}
			if (followred > 0) {
			}
			break;
		case 2:
			listView3.setMode(Mode.PULL_FROM_START);
			pages[position] = 1;
			if (isFirst3) {
				listView3.setRefreshing();
				isFirst3 = false;
			}
			if (chatred > 0) {
			}
			break;
		default:
			break;
		}
	}

	private class TimeTask implements Runnable {

		@Override
		public void run() {
			UserInfoProtocol.checkMsg(checkCallback);
		}

	}

	private StringCallback checkCallback = new StringCallback() {
		@Override
		public void onError(Call call, Exception e, int id) {
			e.printStackTrace();
		}

		@Override
		public void onResponse(String response, int id) {
			updateRed(response);
		}
	};

	private StringCallback delCallback = new StringCallback() {
		@Override
		public void onError(Call call, Exception e, int id) {
			e.printStackTrace();
		}

		@Override
		public void onResponse(String response, int id) {
			updateDel();
		}
	};

	/**
	 * Tab 0 loads the feed about the user ("fans"), tab 1 the feed of followed users ("follow"),
	 * tab 2 the conversations.
	 */
	private void AsyncData(final int position) {
		StringCallback callback = new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				e.printStackTrace();
				listViews.get(position).onRefreshComplete();
			}

			@Override
			public void onResponse(String response, int id) {
				listBind(position, listViews.get(position), response);
			}
		};
		if (position == 2) {
			UserInfoProtocol.getMsgList(callback, pages[position]);
		} else {
			UserInfoProtocol.getFeedList(callback, position == 0 ? "fans" : "follow", pages[position]);
		}
	}

	private void startSampling() {
		// isplay keeps a second call from making another executor.
		if (!isplay) {
			isplay = true;
			scheduledExecutorService = Executors
					.newSingleThreadScheduledExecutor();
			// First run after 15 seconds, then every 15 seconds.
			scheduledExecutorService.scheduleAtFixedRate(new TimeTask(), 15,
					15, TimeUnit.SECONDS);
		}
	}

	public void stopSampling() {
		if (isplay) {
			isplay = false;
			scheduledExecutorService.shutdown();
		}
	}

	private void listBind(int position, PullToRefreshListView listView,
			String jsonStr) {
		try {
			JSONObject resobj = new JSONObject(jsonStr);
			if (resobj.has("count")) {
				// Page 1 replaces the shared list; later pages append to it.
				if (pages[position] == 1) {
					list = new JSONArray();
				}
				JSONArray response = new JSONArray();
				// Items are read from "feeds", or from "list" when "feeds" is missing; if neither
				// exists the empty array is kept.
				try {
					response = resobj.getJSONArray("feeds");
				} catch (Exception e) {
					try {
						response = resobj.getJSONArray("list");
					} catch (Exception e2) {
						e.printStackTrace();
					}
				}
				// Fewer than 15 items means this was the last page, so pull from the end is turned
				// off.
				if (resobj.getInt("count") < 15) {
					canload = false;
				} else {
					canload = true;
				}
				for (int i = 0; i < response.length(); i++) {
					JSONObject item = response.getJSONObject(i);
					// Each item is tagged with the tab it came from.
					item.put("curtab", position);
					list.put(item);
				}
				switch (position) {
				case 0:
					adapter1.refresh(list, chatListener, delListener);
					break;
				case 1:
					adapter2.refresh(list, chatListener, delListener);
					break;
				case 2:
					adapter3.refresh(list, chatListener, delListener);
					break;
				default:
					break;
				}
			} else {
				canload = false;
				String error = resobj.getString("ErrorMsg");
				NewToast.makeText(getActivity(), error, Toast.LENGTH_LONG)
						.show();
				logout();
			}
		} catch (Exception e) {
			canload = false;
		}
		// Runs on every path so the refresh indicator always stops.
		listView.onRefreshComplete();
		if (canload) {
			listView.setMode(Mode.BOTH);
		} else {
			listView.setMode(Mode.PULL_FROM_START);
		}
	}

	private void updateRed(String jsonStr) {
		try {
			// A missing "new" object or count throws and leaves the badges as they were.
			JSONObject item = new JSONObject(jsonStr).getJSONObject("new");
			fansred = item.getInt("Fans");
			followred = item.getInt("Follow");
			chatred = item.getInt("Message");
			if (fansred > 0) {
				fansRedView.setVisibility(View.VISIBLE);
			} else {
				fansRedView.setVisibility(View.INVISIBLE);
			}
			if (followred > 0) {
				followRedView.setVisibility(View.VISIBLE);
			} else {
				followRedView.setVisibility(View.INVISIBLE);
			}
			if (chatred > 0) {
				chatRedView.setVisibility(View.VISIBLE);
			} else {
				chatRedView.setVisibility(View.INVISIBLE);
			}
			if (chatred <= 0 && followred <= 0) {
				if (fansred > 0) {
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setRead(String jsonStr) {
		try {
			JSONObject item = new JSONObject(jsonStr);
			// Only a code starting with "S00" clears the current tab's badge and reloads that tab.
			if (item.getString("code").startsWith("S00")) {
				if (cur == 0) {
					fansRedView.setVisibility(View.INVISIBLE);
					listView1.setRefreshing();
				} else if (cur == 1) {
					followRedView.setVisibility(View.INVISIBLE);
					listView2.setRefreshing();
				} else if (cur == 2) {
					chatRedView.setVisibility(View.INVISIBLE);
					listView3.setRefreshing();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void updateDel() {
		try {
			for (int i = 0; i < list.length(); i++) {
				if (list.getJSONObject(i).getString("sdata").equals(sdata)) {
					list = Utility.remove(i, list);
					break;
				}
			}
			adapter3.refresh(list, chatListener, delListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void logout() {

		// Clears the user in memory and in "user_info" so the login is gone after a restart too.
		DosnapApp.userid = 0;
		DosnapApp.username = "";
		DosnapApp.usertext = "";
		DosnapApp.gender = 0;
		DosnapApp.token = "";
		DosnapApp.identifier = "";
		DosnapApp.timeout = 0;
		DosnapApp.newAvatar = "";
		DosnapApp.mAccessToken = null;
		SharedPreferences userInfo = getActivity().getSharedPreferences(
				"user_info", 0);
		userInfo.edit().putInt("userid", 0).apply();
		userInfo.edit().putInt("timeout", 0).apply();
		userInfo.edit().putInt("gender", 0).apply();
		userInfo.edit().putString("username", "")
				.apply();
		userInfo.edit().putString("usertext", "")
				.apply();
		userInfo.edit().putString("token", "").apply();
		userInfo.edit().putString("identifier", "")
				.apply();
		userInfo.edit().putString("avatar", "").apply();
		AccessTokenKeeper.clear(getActivity());
		XGPushManager.unregisterPush(getActivity());
		// Assumes the fragment at index 3 of FragmentFactory.fragments is a MyFragment.
		MyFragment my = (MyFragment) FragmentFactory.fragments.get(3);
		my.clear();
		Intent intent_login = new Intent(getActivity(), LoginActivity.class);
		startActivityForResult(intent_login, 1);
	}

	public void refresh() {
		// Reloads only the visible tab from page 1.
		pages[cur] = 1;
		listViews.get(cur).setMode(Mode.PULL_FROM_START);
		listViews.get(cur).setRefreshing();
	}

}
