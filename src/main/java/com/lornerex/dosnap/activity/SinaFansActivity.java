/*
 * Shows Weibo users from AsyncUtility.getSinaFansList in a pull-to-refresh list that loads one
 * page at a time. Pulling from the top resets page to 1 and pulling from the bottom advances it;
 * either way GetFansList fetches that page in the background and listBind merges the users into
 * list before refreshing the adapter. The canload value set by listBind decides whether pulling
 * from the bottom is offered next. onCreate also creates a Weibo share API object and registers
 * it.
 */
package com.lornerex.dosnap.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.adapter.SinaFansListAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

public class SinaFansActivity extends BaseActivity{
	private PullToRefreshListView listView;
	/**
	 * Page number sent to the fetch; page 1 makes listBind rebuild list from scratch.
	 */
	private int page = 1;
	/**
	 * True when the last page looked full, which enables pulling from the bottom for the next
	 * page.
	 */
	private boolean canload = true;
	private JSONArray list = new JSONArray();
	private SinaFansListAdapter adapter;
	private IWeiboShareAPI mWeiboShareAPI = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_titlebar_listview);
		((TextView) findViewById(R.id.title)).setText(R.string.weibofriend);
		listView = (PullToRefreshListView)findViewById(R.id.list);
		initPTRListView();
		// Starts the first load through the refresh listener while the mode is pull-from-start, so
		// page 1 is fetched.
		listView.setRefreshing();

		// 创建微博API接口类对象
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(SinaFansActivity.this, "YOUR_WEIBO_APP_KEY");
		// 注册第三方应用到微博客户端
		mWeiboShareAPI.registerApp();
	}

	private void initPTRListView() {
		listView.setScrollingWhileRefreshingEnabled(true);
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		adapter = new SinaFansListAdapter(SinaFansActivity.this, new JSONArray());
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				PullToRefreshBase.Mode mode = listView.getCurrentMode();
				if (mode == PullToRefreshBase.Mode.PULL_FROM_END) {
					page++;
				} else {
					page = 1;
				}
				AsyncData();
			}
		});
	}

	private void AsyncData() {
		try {
			new GetFansList().execute("" + page);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void backBtnClick(View v) {
		finish();
	}

	private class GetFansList extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String responseText = null;
			try {
				responseText = AsyncUtility.getSinaFansList(params[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return responseText;
		}

		@Override
		protected void onPostExecute(String result) {
			listBind(result);
			listView.onRefreshComplete();
			if (canload) {
				// Pulling from the bottom is offered only after a full page; otherwise only a
				// refresh from the top is allowed.
				listView.setMode(PullToRefreshBase.Mode.BOTH);
			} else {
				listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
		}

	}

	private void listBind(String result) {
		try {
			// A refresh replaces the accumulated users, while later pages are appended to them.
			if (page == 1) {
				list = new JSONArray();
			}
			JSONObject resobj = new JSONObject(result);
			JSONArray response = new JSONArray();
			// When the "users" key is missing, response stays empty, so no users are added and
			// canload becomes false.
			try {
				response = resobj.getJSONArray("users");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// canload is true only when a page has 15 or more users, e.g. 15 gives
			// true and 3 gives false.
			canload = response.length() >= 15;
			for (int i = 0; i < response.length(); i++) {
				JSONObject item = response.getJSONObject(i);
				list.put(item);
			}
			adapter.refresh(list);
		} catch (Exception e) {
			// Any failure to parse the result stops paging, and the list shown before is left as
			// it was.
			canload = false;
		}
	}
	
}
