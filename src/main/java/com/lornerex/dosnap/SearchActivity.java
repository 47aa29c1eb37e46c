/*
 * Shows a paged grid of photos for one label, or for a keyword when no label id is given. onCreate
 * reads the id and name from the intent, titles the screen "#name" and loads page 1. Pull gestures
 * reset or advance page and call AsyncData again. GetSearchList fetches the page, and listBind
 * fills the grid, clearing it first on page 1, and updates canload. isRefresh and the disabled
 * pulls keep a second fetch from starting while one is running.
 */
package com.lornerex.dosnap;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.tencent.stat.StatService;
import com.lornerex.dosnap.view.PhotoGridLayout;
import com.lornerex.dosnap.view.XScrollView;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchActivity extends Activity {

	private PhotoGridLayout gridLayout;
	private int page = 1;
	private boolean canload = true;
	private boolean isRefresh = false;
	int labelid = 0;
	String keyword = "";
	XScrollView mScrollView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);

		try {
			labelid = getIntent().getIntExtra("id", 0);
		} catch (Exception e) {
		}
		// The label name is both the title and, when the id is 0, the search keyword.
		keyword = getIntent().getStringExtra("labelname");

		TextView titleView = (TextView) findViewById(R.id.title);
		titleView.setText("#" + keyword);

		mScrollView = (XScrollView) findViewById(R.id.scroll);
		mScrollView = (XScrollView) findViewById(R.id.scroll);
		mScrollView.setPullRefreshEnable(true);
		mScrollView.setPullLoadEnable(true);
		mScrollView.setAutoLoadEnable(false);
		mScrollView.setIXScrollViewListener(scrollListener);
		mScrollView.setRefreshTime(Utility.getTime());

		View vi = LayoutInflater.from(this).inflate(R.layout.scroll_grid, null);
		mScrollView.setView(vi);

		gridLayout = (PhotoGridLayout) findViewById(R.id.grid);

		AsyncData();
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
		StatService.onResume(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
		StatService.onPause(this);
	}

	private void AsyncData() {
		try {
			// Parameters are passed positionally as id, keyword and page, and doInBackground reads
			// them in that order.
			new GetSearchList(this).execute(new String[] { labelid + "",
					keyword, page + "" });
		} catch (Exception ex) {
		}
	}

	private XScrollView.IXScrollViewListener scrollListener = new XScrollView.IXScrollViewListener() {

		@Override
		public void onRefresh() {
			// Ignored while a fetch runs. page 1 makes listBind clear the grid, and the indicator
			// closes at once while the dialog covers the wait.
			if (!isRefresh) {
				page = 1;
				AsyncData();
				mScrollView.stopRefresh();
				mScrollView.setRefreshTime(Utility.getTime());
			}
		}

		@Override
		public void onLoadMore() {
			if (!isRefresh) {
				// A page number above 1 makes listBind append to the grid instead of clearing it.
				page++;
				AsyncData();
				mScrollView.stopLoadMore();
			}
		}

	};

	private class GetSearchList extends AsyncTask<String, Void, String> {

		private final ProgressDialog progressDialog;

		public GetSearchList(Context ctx) {
			progressDialog = DosnapProgressDialog.ctor(ctx);
		}

		@Override
		protected void onPreExecute() {
			progressDialog.show();
			mScrollView.setPullRefreshEnable(false);
			mScrollView.setPullLoadEnable(false);
			isRefresh = true;
		}

		@Override
		protected String doInBackground(String... params) {
			String userinfo = null;
			try {
				// An id of "0" means no label was given, so the search runs on the keyword;
				// otherwise the label id is used.
				if (params[0].equals("0")) {
					userinfo = AsyncUtility.getKeyLabelImg(params[1], params[2]);
				} else {
					userinfo = AsyncUtility.getLabelImg(params[0], params[2]);
				}
			} catch (Exception ex) {
				// A failed request is not cancelled. onPostExecute receives null, the parse in
				// listBind fails and leaves the grid as it is, and pulls are enabled again.
				userinfo = null;
			}
			return userinfo;
		}

		@Override
		protected void onPostExecute(final String userinfo) {
			listBind(userinfo);
			mScrollView.setPullRefreshEnable(true);
			// Load-more is enabled again only if the last bound page was full.
			mScrollView.setPullLoadEnable(canload);
			isRefresh = false;
			progressDialog.dismiss();
		}
	}

	public void backBtnClick(View v) {
		finish();
	}

	private void listBind(String userinfo) {
		JSONObject resobj;
		try {
			resobj = new JSONObject(userinfo);
			// Any code not starting with "S00" leaves the grid and canload untouched.
			if (resobj.getString("code").startsWith("S00")) {
				if (page == 1) {
					gridLayout.clear();
				}
			} else {
				return;
			}
		} catch (Exception e) {
			return;
		}
		try {
			JSONArray ja = new JSONArray();
			try {
				ja = resobj.getJSONArray("list");
			} catch (Exception e) {
			}
			// A page with fewer than 15 items is treated as the last one, so pull-to-load stays
			// off afterwards.
			if (ja.length() < 15) {
				canload = false;
			} else {
				canload = true;
			}
			for (int i = 0; i < ja.length(); i++) {
				JSONObject item = ja.getJSONObject(i);
				gridLayout.add(item);
			}
		} catch (Exception ex) {
		}
	}
}
