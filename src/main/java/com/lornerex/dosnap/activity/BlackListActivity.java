/*
 * Shows the user's blacklist in a pull-to-refresh list, loads it page by page through
 * UserInfoProtocol.getBlackList, and lets each row be swiped open to unban that user. Pulling
 * down, pulling up and scrolling to the last row all end in blackListCallback. That callback's
 * listBind either replaces the list (page 1) or appends to it, then hands the shared JSONArray to
 * the adapter. The delete button removes the row at once and calls unbanUser. unbanCallback then
 * shows a result dialog for one second and, on failure, reloads page 1 so the list matches the
 * server again.
 */
package com.lornerex.dosnap.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.protocol.UserInfoProtocol;
import com.lornerex.dosnap.utils.CustomProgress;
import com.lornerex.dosnap.view.AvatarView;
import com.lornerex.dosnap.view.SwipeLayout;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlackListActivity extends BaseActivity {

	@BindView(R.id.title) TextView mTitle;
	@BindView(R.id.list) PullToRefreshListView mList;

	private BlackListAdapter adapter;
	/**
	 * Activity's copy of all loaded rows; it stays null until a successful page-1 response, and
	 * after adapter.refresh the adapter holds this same array, so removals made there show here
	 * too.
	 */
	private JSONArray list;
	private CustomProgress dialog;
	/**
	 * 1-based number of the last requested page; page 1 means the list is rebuilt rather than
	 * appended to.
	 */
	private int page = 1;
	/**
	 * Set by listBind from the size of the latest page; scroll-to-bottom loading only fires while
	 * it is true.
	 */
	private boolean canload = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_titlebar_listview);
		ButterKnife.bind(this);
		initView();
	}

	private void initView() {
		mTitle.setText(R.string.blacklist);

		adapter = new BlackListAdapter(new JSONArray());

		mList.setBackgroundResource(R.color.message_gray);
		mList.setAdapter(adapter);

		mList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The current mode tells which edge was pulled: pulling from the end asks for the
				// next page, and any other pull restarts at page 1.
				PullToRefreshBase.Mode mode = mList.getCurrentMode();
				if (mode == PullToRefreshBase.Mode.PULL_FROM_END)
					page++;
				else
					page = 1;
				UserInfoProtocol.getBlackList(blackListCallback, page);
			}
		});
		mList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads more only once scrolling stops with the final row visible, e.g. with 16
				// rows loaded, position 15 must be showing.
				if (scrollState == SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					if (canload) {
						page++;
						UserInfoProtocol.getBlackList(blackListCallback, page);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
			}
		});
		// Triggers the refresh listener in code so the first page is fetched when the screen
		// opens.
		mList.setRefreshing();
	}

	private void listBind(String response) {
		try {
			JSONObject resobj = new JSONObject(response);
			// Any code starting with "S" counts as success; other codes and unparsable JSON leave
			// the list as it was.
			if (resobj.getString("code").startsWith("S")) {
				if (page == 1)
					list = new JSONArray();
				JSONArray newArray = resobj.getJSONArray("list");
				// More than 15 items means another page may follow: 16 items enable scroll
				// loading, exactly 15 disable it.
				canload = newArray.length() > 15 ? true : false;
				for (int i = 0; i < newArray.length(); i++) {
					JSONObject item = newArray.getJSONObject(i);
					list.put(item);
				}
				adapter.refresh(list);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adapter over the shared JSONArray; openList holds the swipe rows currently open so that
	 * opening one closes the others.
	 */
	private class BlackListAdapter extends BaseAdapter {

		private JSONArray list;
		private List<SwipeLayout> openList = new ArrayList<>();

		public BlackListAdapter(JSONArray list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.length();
		}

		@Override
		public JSONObject getItem(int position) {
			// Positions with no JSON object give null after the JSONException is logged.
			JSONObject item = null;
			try {
				item = list.getJSONObject(position);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return item;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
							ViewGroup parent) {
			ViewHolder holder;
			// Inflates and looks up child views only for fresh rows; recycled rows reuse the
			// ViewHolder stored in their tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.layout_swipe, parent, false);

				holder.username = (TextView) convertView
						.findViewById(R.id.username);
				holder.userinfo = (TextView) convertView
						.findViewById(R.id.userinfo);
				holder.delete = (TextView) convertView.findViewById(R.id.tv_del);
				holder.swipeLayout = (SwipeLayout) convertView
						.findViewById(R.id.swipelayout);
				holder.avatarView = (AvatarView) convertView
						.findViewById(R.id.avatarview);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			JSONObject item = getItem(position);
			try {
				// A missing key throws JSONException, which skips the remaining setup of this row,
				// including its delete listener.
				final int userid = item.getInt("userid");
				String username = item.getString("username");
				String userinfo = item.getString("usertext");
				int isdaren= item.getInt("isdaren");
				holder.username.setText(username);
				holder.userinfo.setText(userinfo);
				holder.avatarView.set(BlackListActivity.this, userid,isdaren,true);

				// Final copy so the click listener can close this row's swipe layout.
				final ViewHolder holder1=holder;
				holder.delete.setOnClickListener(new View.OnClickListener() {

					// JSONArray.remove exists from API 19 (KitKat), which is why this handler
					// carries the annotation.
					@TargetApi(Build.VERSION_CODES.KITKAT)
					@Override
					public void onClick(View v) {
						holder1.swipeLayout.close();
						// Removes the row locally before the server answers; unbanCallback reloads
						// page 1 when the unban does not succeed.
						list.remove(position);
						BlackListAdapter.this.notifyDataSetChanged();
						UserInfoProtocol.unbanUser(unbanCallback, userid);
					}
				});

			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Set on every bind so that recycled rows also report to this adapter's openList.
			holder.swipeLayout.setSwipeChangeListener(new SwipeLayout.OnSwipeChangeListener() {

				@Override
				public void onStartOpen(SwipeLayout mSwipeLayout) {
					// 这里可以控制 只能展开一个左右滑删除View

					for (SwipeLayout swipeLayout : openList) {
						swipeLayout.close();
					}
					openList.clear();

				}

				@Override
				public void onStartClose(SwipeLayout mSwipeLayout) {}

				@Override
				public void onOpen(SwipeLayout mSwipeLayout) {
					// Recording open rows lets the next onStartOpen close them; onClose takes them
					// out again.
					openList.add(mSwipeLayout);
				}

				@Override
				public void onDraging(SwipeLayout mSwipeLayour) {}

				@Override
				public void onClose(SwipeLayout mSwipeLayout) {
					openList.remove(mSwipeLayout);
				}
			});
			return convertView;
		}

		/**
		 * Replaces the array reference; listBind passes the activity's list, so both fields then
		 * point to the same object.
		 */
		public void refresh(JSONArray list) {
			this.list = list;
			notifyDataSetChanged();
		}
	}

	private class ViewHolder {
		TextView username;
		TextView userinfo;
		TextView delete;
		SwipeLayout swipeLayout;
		AvatarView avatarView;
	}

	public void backBtnClick(View view) {
		finish();
	}

	// 拉黑名单回调
	private StringCallback blackListCallback = new StringCallback() {

		@Override
		public void onError(Call call, Exception e, int id) {
			// Errors only end the refresh animation; page keeps any value already incremented for
			// this request.
			mList.onRefreshComplete();
		}

		@Override
		public void onResponse(String response, int id) {
			// listBind runs before onRefreshComplete so the new rows are in place when the loading
			// indicator hides.
			listBind(response);
			mList.onRefreshComplete();
		}
	};

	// 解除黑名单回调
	private StringCallback unbanCallback = new StringCallback() {

		@Override
		public void onError(Call call, Exception e, int id) {
			e.printStackTrace();
			// Closes a result dialog still showing from an earlier unban before reloading.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// Reloading page 1 brings back the row removed locally if the server did not apply the
			// unban.
			page = 1;
			UserInfoProtocol.getBlackList(blackListCallback, page);
		}

		@Override
		public void onResponse(String response, int id) {
			try {
				JSONObject resobj = new JSONObject(response);
				String code = resobj.getString("code");
				// ErrorMsg is shown for success as well as failure; a missing key throws and takes
				// the catch branch, which reloads page 1.
				String msg = resobj.getString("ErrorMsg");
				if (code.startsWith("S")) {
					dialog = new CustomProgress(BlackListActivity.this,
							R.drawable.icon_yes, msg, false, null);
					dialog.show();
				} else {
					dialog = new CustomProgress(BlackListActivity.this,
							R.drawable.erro, msg, false, null);
					dialog.show();
					page = 1;
					UserInfoProtocol.getBlackList(blackListCallback, page);
				}
				// Dismisses the dialog created above after 1000 ms, whichever branch created it.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								dialog.dismiss();
							}
						});
					}
				}, 1000);
				adapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
				page = 1;
				UserInfoProtocol.getBlackList(blackListCallback, page);
			}
		}
	};
}
