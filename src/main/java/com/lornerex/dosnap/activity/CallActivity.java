/*
 * Lets the user pick a person from their fan list, or from search results when the keyword box
 * holds text, and returns that username to the caller. Loads come from pull-to-refresh, from
 * scrolling near the end, or from each keyword edit, and all of them go through AsyncData.
 * AsyncData tags each request with a sequence number so that only the newest response reaches
 * mCallback. mCallback fills the list through listBind, then allows pulling up only while another
 * page may exist.
 */
package com.lornerex.dosnap.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.adapter.CallListAdapter;
import com.lornerex.dosnap.protocol.UserInfoProtocol;
import com.lornerex.dosnap.view.CallLayout;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class CallActivity extends BaseActivity {

	private PullToRefreshListView listView;
	private CallListAdapter adapter;
	/**
	 * True while a request is outstanding; pull and scroll triggers are ignored until mCallback
	 * clears it.
	 */
	private boolean isRefreshing;
	/**
	 * Incremented for each request; callbacks carrying an older value are dropped.
	 */
	private int requestSeq;
	private int page = 1;
	private boolean canload = true;
	private JSONArray list = new JSONArray();
	EditText keyView;
	String curKey = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_call);
		// The window resizes above the keyboard, and the keyboard stays hidden when the screen
		// opens.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		listView = (PullToRefreshListView) findViewById(R.id.list);
		initPTRListView();
		listView.setRefreshing();
		keyView = (EditText) findViewById(R.id.keyword);
		keyView.addTextChangedListener(watcher);
	}

	private void initPTRListView() {
		listView.setScrollingWhileRefreshingEnabled(true);
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		adapter = new CallListAdapter(this, new JSONArray());
		listView.setAdapter(adapter);

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (!isRefreshing) {
					PullToRefreshBase.Mode mode = listView.getCurrentMode();
					if (mode == PullToRefreshBase.Mode.PULL_FROM_END) {
						page++;
					} else {
						page = 1;
					}
					isRefreshing = true;
					AsyncData();
				}
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires when scrolling stops with the last visible position exactly five short of
				// the count, e.g. position 15 when 20 rows are loaded.
				if (!isRefreshing
						&& scrollState == SCROLL_STATE_IDLE
						&& canload
						&& view.getLastVisiblePosition() == view.getCount() - 5) {
					listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
					page++;
					isRefreshing = true;
					AsyncData();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}

		});
	}

	private void AsyncData() {
		try {
			// Captures this request's number; any later AsyncData call makes seq stale, so quick
			// typing only shows results for the last keyword.
			final int seq = ++requestSeq;
			StringCallback cb = new StringCallback() {
				@Override
				public void onError(Call call, Exception e, int id) {
					if (seq == requestSeq) mCallback.onError(call, e, id);
				}

				@Override
				public void onResponse(String response, int id) {
					if (seq == requestSeq) mCallback.onResponse(response, id);
				}
			};
			// An empty keyword lists fans; any other text searches users.
			if (curKey.equals("")) {
				UserInfoProtocol.getFansList(cb, page);
			} else {
				UserInfoProtocol.searchUserList(cb, curKey, page);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private StringCallback mCallback = new StringCallback() {

		@Override
		public void onError(Call call, Exception e, int id) {
			e.printStackTrace();
			listView.onRefreshComplete();
			isRefreshing = false;
		}

		@Override
		public void onResponse(String response, int id) {
			listBind(response);
			listView.onRefreshComplete();
			// Pulling up stays possible only while the last page suggested more rows; otherwise
			// the list allows pull-down refresh only.
			if (canload)
				listView.setMode(PullToRefreshBase.Mode.BOTH);
			else
				listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			isRefreshing = false;
		}
	};

	public void backBtnClick(View v) {
		finish();
	}

	private void listBind(String jsonStr) {
		try {
			// Page 1 starts a fresh array; later pages append to the existing one.
			if (page == 1) {
				list = new JSONArray();
			}
			JSONObject resobj = new JSONObject(jsonStr);
			JSONArray response = new JSONArray();
			// A response without "list" is treated as an empty page, which also sets canload to
			// false.
			try {
				response = resobj.getJSONArray("list");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// For example, 15 rows set canload to true and 14 set it to false.
			canload = response.length() < 15 ? false : true;
			for (int i = 0; i < response.length(); i++) {
				JSONObject item = response.getJSONObject(i);
				list.put(item);
			}
			adapter.refresh(list, callListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Every edit restarts from page 1; responses to earlier requests are ignored.
			curKey = s.toString();
			page = 1;
			isRefreshing = true;
			AsyncData();
		}
	};

	private View.OnClickListener callListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Rows are CallLayout views, and the chosen username is returned as the action of the
			// result Intent.
			CallLayout cl = (CallLayout) v;
			setResult(RESULT_OK, new Intent().setAction(cl.username));
			finish();
		}
	};
}
