/*
 * Shows a pull-to-refresh list of recommended users, loaded page by page through PhotoProtocol.
 * Three paths share the page field: pulling from the start resets it to 1, pulling from the end or
 * idling near the bottom advances it, and a failed request steps it back. recommandCallback parses
 * each reply into RecommandUser beans and hands them to the adapter with the page number. It also
 * uses the page size to decide whether more can be loaded.
 */
package com.lornerex.dosnap.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.adapter.RecomandUserAdapter;
import com.lornerex.dosnap.bean.RecommandUser;
import com.lornerex.dosnap.protocol.PhotoProtocol;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommandUserActivity extends BaseActivity {
	@BindView(R.id.title) TextView mTitle;
	/**
	 * Set when the last reply held at least 15 users; gates the scroll-triggered load.
	 */
	private boolean canload = false;
	@BindView(R.id.list) PullToRefreshListView mPtrListView;
	private RecomandUserAdapter mAdapter;
	private List<RecommandUser> recommandData;
	/**
	 * One-based page number sent with each request.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_titlebar_listview);
		ButterKnife.bind(this);
		mTitle.setText(R.string.recommand_user);
		recommandData = new ArrayList<>();
		initListView();
	}

	public void backBtnClick(View v) {
		finish();
	}

	private void initListView() {
		mPtrListView.setBackgroundResource(R.color.message_gray);
		mPtrListView.setScrollingWhileRefreshingEnabled(true);
		mPtrListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(
					PullToRefreshBase<ListView> refreshView) {
				PullToRefreshBase.Mode mode = mPtrListView.getCurrentMode();
				if (mode == PullToRefreshBase.Mode.PULL_FROM_END) {
					page++;
				} else {
					page = 1;
				}
				PhotoProtocol.getRecommandUsers(recommandCallback, page);
			}
		});

		mPtrListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// Scroll state 0 is idle. With 20 rows loaded, the next page loads only when the
				// last visible position is exactly 15.
				if (scrollState == 0 && canload
						&& view.getLastVisiblePosition() == view.getCount() - 5) {
					page++;
					PhotoProtocol.getRecommandUsers(recommandCallback, page);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		mAdapter = new RecomandUserAdapter(this, recommandData);
		mPtrListView.setAdapter(mAdapter);
		// Triggers the refresh listener above, so the first request goes out without a pull.
		mPtrListView.setRefreshing(true);
	}

	private StringCallback recommandCallback = new StringCallback() {

		@Override
		public void onError(Call call, Exception e, int id) {
			e.printStackTrace();
			// A failed page load is requested again next time.
			if (page > 1) {
				page--;
			}
			mPtrListView.onRefreshComplete();
		}

		@Override
		public void onResponse(String response, int id) {
			JSONArray jsonArray;
			try {
				jsonArray = new JSONArray(response);
				List<RecommandUser> list = new ArrayList<>();
				RecommandUser bean;
				int size = jsonArray.length();
				for (int i = 0; i < size; i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					// Each array element is turned back into a string and mapped onto
					// RecommandUser by Gson.
					bean = new Gson().fromJson(jsonObject.toString(),
							RecommandUser.class);
					list.add(bean);
				}
				recommandData = list;
				// Fewer than 15 users is taken as the last page. Only pull-from-start stays
				// enabled, and canload blocks the scroll check, so neither can load more.
				canload = recommandData.size() >= 15;
				if (canload) {
					mPtrListView.setMode(PullToRefreshBase.Mode.BOTH);
				} else {
					mPtrListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
				// The adapter receives the page number along with this page's users.
				mAdapter.appendData(recommandData, page);
			} catch (JSONException e) {
				// A parse error leaves the list as it was, but the refresh indicator is still
				// stopped below.
				e.printStackTrace();
			}

			mPtrListView.onRefreshComplete();
		}
	};

	private StringCallback firstCallback = new StringCallback() {

		// Only logs: errors are printed, and replies are written to the log.
		@Override
		public void onError(Call call, Exception e, int id) {
			e.printStackTrace();
		}

		@Override
		public void onResponse(String response, int id) {
			Log.e("第一次推荐", response);
		}
	};

}
