/*
 * Lists the users who lauded one photo, whose id comes from the "photoid" intent extra.
 * Pull-to-refresh reloads page 1 and load-more asks for the next page; both go through
 * GetLaudUser, which shows a progress dialog, fetches the page off the UI thread and passes the
 * JSON to listBind. listBind adds one FansLayout per item, replacing the rows on page 1 and
 * appending otherwise, and shows the nolaud text when the first page is empty.
 */
package com.lornerex.dosnap;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.tencent.stat.StatService;
import com.lornerex.dosnap.view.FansLayout;
import com.lornerex.dosnap.view.XScrollView;

import org.json.JSONArray;
import org.json.JSONObject;

public class LaudUserActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lauduser);
		
		// Prepare the window for hiding soft-keyboard
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// XScrollView
		mScrollView = (XScrollView) findViewById(R.id.scroll);
		mScrollView.setPullRefreshEnable(true);
		mScrollView.setPullLoadEnable(true);
		mScrollView.setAutoLoadEnable(false);
		mScrollView.setIXScrollViewListener(scrollListener);
		mScrollView.setRefreshTime(Utility.getTime());

		// XScrollView_body
		View body = LayoutInflater.from(this).inflate(R.layout.scroll_list, null);
		mScrollView.setView(body);

		listlayout = (LinearLayout) findViewById(R.id.list);
		nolaudView = (TextView) findViewById(R.id.nolaud);

		Intent intent = getIntent();
		// Falls back to 0 when the extra is missing, and that 0 is still sent as the photo id.
		photoid = intent.getIntExtra("photoid", 0);
		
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
	
	XScrollView mScrollView;
	private int page = 1;
	/**
	 * Set by listBind to false after a page with fewer than 15 items, which keeps load-more off.
	 */
	private boolean canload = true;
	/**
	 * True while GetLaudUser runs, so the scroll listener starts no second request.
	 */
	private boolean isRefresh = false;
	TextView nolaudView;

	int photoid = 0;

	// 下拉刷新
	private XScrollView.IXScrollViewListener scrollListener = new XScrollView.IXScrollViewListener() {
		@Override
		public void onRefresh() {
			// While a request runs the refresh is ignored entirely, including stopRefresh and the
			// refresh time.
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
				// Moves to the next page, so page 1 becomes 2 and listBind appends the result.
				page++;
				AsyncData();
				mScrollView.stopLoadMore();
			}
		}
	};
	
	private void AsyncData() {
		try {
			GetLaudUser comments = new GetLaudUser(LaudUserActivity.this);
			// Photo id and page are sent as strings, for example "42" and "2".
			comments.execute(photoid+"",""+page);
		} catch (Exception e) {
		}
	}
	
	public void backBtnClick(View view) {
		finish();
	}

	private class GetLaudUser extends AsyncTask<String, Void, String> {

		private final ProgressDialog progressDialog;

		public GetLaudUser(Context ctx) {
			progressDialog = DosnapProgressDialog.ctor(ctx);
		}

		@Override
		protected void onPreExecute() {
			progressDialog.show();
			mScrollView.setPullRefreshEnable(false);
			mScrollView.setPullLoadEnable(false);
			// Cleared in onPostExecute after the bind, together with turning the pull gestures
			// back on.
			isRefresh = true;
		}

		@Override
		protected String doInBackground(String... p) {
			String jsonStr = null;
			try {
				// Any error leaves jsonStr null, which makes parsing in listBind fail and get
				// caught there.
				jsonStr = AsyncUtility.getLaudUser(p[0], p[1]);
			} catch (Exception evt) {
			}
			return jsonStr;
		}

		@Override
		protected void onPostExecute(String jsonStr) {
			listBind(jsonStr);
			mScrollView.setPullRefreshEnable(true);
			mScrollView.setPullLoadEnable(canload);
			isRefresh = false;
			progressDialog.dismiss();
		}
	}

	private LinearLayout listlayout;
	private void listBind(String jsonStr) {
		try {
			// The clear runs before parsing, so on page 1 an unreadable response leaves the list
			// empty.
			if (page == 1) listlayout.removeAllViews();
			JSONObject resobj = new JSONObject(jsonStr);
			JSONArray response = new JSONArray();
			try {
				response = resobj.getJSONArray("list");
			}
			catch (Exception evt) {}

			// Visibility changes only on a short page. For example, 0 items on page 1 swaps the
			// list for the nolaud text, while 0 items on page 3 keeps the list shown.
			if (response.length()<15) {
				canload = false;
				if ((page == 1) && (response.length() == 0)) {
					listlayout.setVisibility(View.GONE);
					nolaudView.setVisibility(View.VISIBLE);
				}
				else {
					listlayout.setVisibility(View.VISIBLE);
					nolaudView.setVisibility(View.GONE);
				}
			}
			else
				canload = true;
			
			// Each item becomes a FansLayout appended after any rows from earlier pages.
			for (int i = 0; i < response.length(); i++) {
				JSONObject item = response.getJSONObject(i);
				FansLayout fl = new FansLayout(LaudUserActivity.this);
				fl.set(item);
				listlayout.addView(fl);
			}
		} catch (Exception evt) {
		}
	}
}
