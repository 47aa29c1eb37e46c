/*
 * Shows the user's match history as a paged list of photos inside a pull-to-refresh XScrollView.
 * AsyncData starts a GethisList task, which blocks further pulls, fetches one page through
 * AsyncUtility.getMatchHisList and passes the JSON to listBind. listBind appends one photo row per
 * item, or replaces all rows when page is 1. The page, canload and isRefresh fields are shared
 * between the scroll listener, the task and listBind. Tapping a photo opens ActivityActivity with
 * that item's id.
 */
package com.lornerex.dosnap;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.google.analytics.tracking.android.EasyTracker;
import com.tencent.stat.StatService;
import com.lornerex.dosnap.view.XScrollView;

import org.json.JSONArray;
import org.json.JSONObject;

public class HistoryActivity extends Activity {
	XScrollView mScrollView;
	TextView nohisView;
	private LinearLayout hislayoutView;
	/**
	 * One-based page number sent with each request; refresh resets it to 1 and load-more
	 * increments it before fetching.
	 */
	private int page = 1;
	/**
	 * Set false once a page returns fewer than 15 items, for example 7; onPostExecute uses it to
	 * decide whether load-more is re-enabled.
	 */
	private boolean canload = true;
	/**
	 * True while a GethisList task runs, from onPreExecute until onPostExecute, so pulls during a
	 * fetch are ignored.
	 */
	private boolean isRefresh = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_history);
		mScrollView = (XScrollView) findViewById(R.id.scroll);
		mScrollView.setPullRefreshEnable(true);
		mScrollView.setPullLoadEnable(true);
		mScrollView.setAutoLoadEnable(false);
		mScrollView.setIXScrollViewListener(scrollListener);
		mScrollView.setRefreshTime(Utility.getTime());
		View content = LayoutInflater.from(this).inflate(
				R.layout.scroll_history, null);
		mScrollView.setView(content);
		nohisView = (TextView) findViewById(R.id.nohis);
		hislayoutView = (LinearLayout) findViewById(R.id.hislayout);
		AsyncData();

	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
		StatService.onResume(this);
	}

	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
		StatService.onPause(this);

	}

	private XScrollView.IXScrollViewListener scrollListener = new XScrollView.IXScrollViewListener() {
		@Override
		public void onRefresh() {
			if (isRefresh) {

			} else {
				page = 1;
				hislayoutView.setVisibility(View.VISIBLE);
				nohisView.setVisibility(View.GONE);
				AsyncData();
				// stopRefresh runs right after the task is started, not when data arrives; the
				// task's progress dialog covers the wait.
				mScrollView.stopRefresh();
				mScrollView.setRefreshTime(Utility.getTime());
			}
		}

		@Override
		public void onLoadMore() {

			if (isRefresh) {

			} else {
				page++;
				AsyncData();
				mScrollView.stopLoadMore();
			}

		}
	};

	private void AsyncData() {

		try {
			// The first argument is an empty string and the second the page number as text; an
			// exception while starting the task is ignored.
			new GethisList(HistoryActivity.this).execute("", page + "");
		} catch (Exception e) {

		}
	}

	public void backBtnClick(View v) {
		this.finish();

	}

	private void listBind(String jsonStr) {

		try {
			if (page == 1) {

			}
			JSONObject resobj;
			JSONObject tempobj;
			try {
				resobj = new JSONObject(jsonStr);
			} catch (Exception jsone) {
				return;
			}
			// Any code not starting with S00 leaves the current rows untouched.
			String errcode = resobj.getString("code");
			if (!errcode.startsWith("S00")) {
				return;
			} else {
				if (page == 1) {
					// Rows are cleared only after a successful page-1 response, so a refresh
					// replaces the list rather than appending to it.
					hislayoutView.removeAllViews();
				}

			}
			// A missing list field leaves this empty array, so a page-1 reply without it shows the
			// no-history message.
			JSONArray response = new JSONArray();
			try {
				response = resobj.getJSONArray("list");
			} catch (Exception e) {
			}

			if (response.length() < 15)
				canload = false;
			// On page 1 this shows the empty message only when the page has no items.
			if (response.length() == 0 && page == 1) {
				hislayoutView.setVisibility(View.GONE);
				nohisView.setVisibility(View.VISIBLE);
			}
			String imgurl = null;
			String id = null;
			// 获得布局填充器
			LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			for (int i = 0; i < response.length(); i++) {
				tempobj = response.getJSONObject(i);
				// Item imgurl values are paths relative to DosnapApp.apiHost.
				imgurl = DosnapApp.apiHost + tempobj.getString("imgurl");
				id = tempobj.getString("id");
				View tmpView = inflater.inflate(R.layout.item_photo, null);
				ImageView hisphotoView = (ImageView) tmpView.findViewById(R.id.photo);
				// The item id is stored on the photo so hisListener can send it as mid.
				hisphotoView.setTag(id);
				AQuery aq = DosnapApp.aq.id(hisphotoView);
				// Loads through the shared AQuery with DosnapApp.mCache, showing the progress view
				// and loadno as fallback.
				aq.progress(R.id.progress).image(imgurl,
						DosnapApp.mCache,
					true, 0, R.drawable.loadno,
						new BitmapAjaxCallback() {
							@Override
							public void callback(String url, ImageView iv,
								Bitmap bm, AjaxStatus status) {
								// The bitmap is set before the null check, so a failed load clears
								// the image and skips resizing.
								iv.setImageBitmap(bm);
								if (bm == null) return;
								int width = bm.getWidth();
								// Only images narrower than the screen are scaled up, keeping
								// aspect ratio: a 480x640 bitmap on a 1080-wide device gets height
								// 1080*640/480 = 1440. Multiplying before dividing keeps integer
								// precision.
								if (width < DosnapApp.devicewidth) {
									int height = bm.getHeight();
									ViewGroup.LayoutParams para = iv.getLayoutParams();
									para.width = DosnapApp.devicewidth;
									para.height = DosnapApp.devicewidth
										* height / width;
									iv.setLayoutParams(para);
								}
							}
						});

				hisphotoView.setOnClickListener(hisListener);
				hislayoutView.addView(tmpView);
			}

		} catch (Exception e) {

		}

	}

	private View.OnClickListener hisListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent(DosnapApp.getInstance(), ActivityActivity.class);
			Bundle b = new Bundle();
			// Uses the id string set as the tag in listBind; ActivityActivity opens with request
			// code 1.
			b.putString("mid", v.getTag().toString());
			intent.putExtras(b);
			HistoryActivity.this.startActivityForResult(intent, 1);

		}
	};

	private class GethisList extends AsyncTask<String, Void, String> {
		private final ProgressDialog progressDialog;
		public GethisList(Context ctx) {
			// The dialog is built with the caller's context when the task is created, before
			// onPreExecute shows it.
			progressDialog = DosnapProgressDialog.ctor(ctx);
		}

		/**
		 * 显示加载对话框
		 */
		@Override
		protected void onPreExecute() {
			progressDialog.show();
			mScrollView.setPullRefreshEnable(false);
			mScrollView.setPullLoadEnable(false);
			isRefresh = true;
		}

		@Override
		protected String doInBackground(String... params) {
			String response = null;
			try {
				// Any exception leaves response null; that null does not parse into a JSONObject,
				// so listBind returns without changing the rows.
				response = AsyncUtility.getMatchHisList(params[0], params[1]);

			} catch (Exception e) {

			}
			return response;
		}

		/**
		 * 绑定数据并关闭加载对话框
		 */
		@Override
		protected void onPostExecute(String response) {
			listBind(response);
			mScrollView.setPullRefreshEnable(true);
			// Pull-to-refresh is always re-enabled, but load-more stays off after a short page,
			// since canload is false then.
			mScrollView.setPullLoadEnable(canload);
			isRefresh = false;
			progressDialog.dismiss();

		}

	}
}
