/*
 * Lets the user pick one of their fans, or any user found by a typed keyword. The chosen user's
 * name is returned to the caller as the result intent's action with RESULT_OK. Pull-to-refresh
 * resets to page 1, and pulling to load more advances the page. Each text change also starts over
 * at page 1. GetFansList sets isRefresh and disables both pulls while loading, then restores them.
 * listBind clears the list on page 1, appends one CallLayout per returned user, and allows further
 * loading only after a full page of 15.
 */
package com.lornerex.dosnap;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.analytics.tracking.android.EasyTracker;
import com.tencent.stat.StatService;
import com.lornerex.dosnap.view.CallLayout;
import com.lornerex.dosnap.view.XScrollView;

import org.json.JSONArray;
import org.json.JSONObject;

public class CallActivity extends Activity {
	/**
	 * One-based page number sent with each request; listBind clears the list only when it is 1.
	 */
	private int page = 1;
	/**
	 * False once a page returns fewer than 15 items; it then keeps load-more disabled after each
	 * request.
	 */
	private boolean canload = true;
	/**
	 * True while a GetFansList task runs, so pull callbacks do not change the page or start a
	 * second load.
	 */
	private boolean isRefresh = false;
	private LinearLayout listlayout;
	XScrollView mScrollView;
	EditText keyView;
	/**
	 * Empty means list the user's fans; anything else searches users by this keyword.
	 */
	String curKey = "";

	private XScrollView.IXScrollViewListener scrollListener = new XScrollView.IXScrollViewListener() {
		public void onRefresh() {
			if (!isRefresh) {
				page = 1;
				AsyncData();
				// The pull indicator is stopped at once; the task itself blocks further pulls
				// until it finishes.
				mScrollView.stopRefresh();
				mScrollView.setRefreshTime(Utility.getTime());
			}
		}

		public void onLoadMore() {
			if (!isRefresh) {
				page++;
				AsyncData();
				mScrollView.stopLoadMore();
			}
		}
	};

	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
			// Every keystroke starts a new page-1 request with the current text.
			curKey = s.toString();
			page = 1;
			AsyncData();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_call);
		getWindow()
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		mScrollView = (XScrollView) findViewById(R.id.scroll);
		mScrollView.setPullRefreshEnable(true);
		mScrollView.setPullLoadEnable(true);
		// With auto-load off, more rows load only when the user pulls at the bottom.
		mScrollView.setAutoLoadEnable(false);
		mScrollView.setIXScrollViewListener(scrollListener);
		mScrollView.setRefreshTime(Utility.getTime());
		View content = LayoutInflater.from(this).inflate(R.layout.scroll_list,
				null);
		mScrollView.setView(content);

		listlayout = (LinearLayout) findViewById(R.id.list);
		keyView = (EditText) findViewById(R.id.keyword);
		keyView.addTextChangedListener(watcher);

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
			// Parameter order is user id, "fans", page, keyword; doInBackground picks the request
			// by reading curKey at run time.
			new GetFansList(this).execute(
					DosnapApp.userid + "", "fans", page + "", curKey);
		} catch (Exception e) {
		}
	}

	private class GetFansList extends AsyncTask<String, Void, String> {
		private final ProgressDialog progressDialog;

		public GetFansList(Context ctx) {
			this.progressDialog = DosnapProgressDialog.ctor(ctx);
		}

		protected void onPreExecute() {
			this.progressDialog.show();
			mScrollView.setPullRefreshEnable(false);
			mScrollView.setPullLoadEnable(false);
			isRefresh = true;
		}

		protected String doInBackground(String... params) {

			String jsonStr = null;
			try {
				if (curKey.equals(""))
					jsonStr = AsyncUtility.getFansList(params[0], params[1],
							params[2]);
				else
					jsonStr = AsyncUtility.searchUser(params[3], params[2]);
			} catch (Exception e) {
			}
			return jsonStr;
		}

		protected void onPostExecute(String jsonStr) {
			listBind(jsonStr);
			mScrollView.setPullRefreshEnable(true);
			// Load-more is re-enabled only if the page just bound was full.
			mScrollView.setPullLoadEnable(canload);
			isRefresh = false;
			progressDialog.dismiss();
		}
	}

	public void backBtnClick(View v) {
		this.finish();
	}

	private void listBind(String jsonStr) {
		try {
			if (page == 1) {
				listlayout.removeAllViews();
			}
			JSONObject resobj = new JSONObject(jsonStr);
			JSONArray response = new JSONArray();
			try {
				response = resobj.getJSONArray("list");
			} catch (Exception e) {
			}

			// A full page of 15 suggests more may follow; e.g. 7 items, or a response with no
			// "list" (left as an empty array), stop further loading.
			if (response.length() < 15) {
				canload = false;
			} else {
				canload = true;
			}

			for (int i = 0; i < response.length(); i++) {
				JSONObject item = response.getJSONObject(i);
				CallLayout cl = new CallLayout(CallActivity.this);
				cl.set(item, false);
				cl.setOnClickListener(callListener);
				listlayout.addView(cl);
			}
		} catch (Exception e) {
		}
	}

	private View.OnClickListener callListener = new View.OnClickListener() {
		public void onClick(View v) {
			CallLayout cl = (CallLayout) v;
			// The caller receives the tapped user's name as the intent action.
			CallActivity.this.setResult(RESULT_OK,
					new Intent().setAction(cl.username));
			CallActivity.this.finish();
		}
	};
}
