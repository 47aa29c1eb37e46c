/*
 * Lists the signed-in user's Weibo fans one page at a time in a pull-to-refresh scroll view, and
 * registers the Weibo share API on creation. Loading starts in onCreate and continues through the
 * refresh and load-more callbacks, which reset or advance page. GetFansList disables both pull
 * gestures and sets isRefresh while it runs. listBind then appends one SinaFansLayout row per user
 * and decides through canload whether load-more is re-enabled afterwards.
 */
package com.lornerex.dosnap;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.stat.StatService;
import com.lornerex.dosnap.view.SinaFansLayout;
import com.lornerex.dosnap.view.XScrollView;

import org.json.JSONArray;
import org.json.JSONObject;

public class SinaFansActivity extends ListActivity {

	private LinearLayout listlayout;
	private int page = 1;
	private boolean canload = true;
	private boolean isRefresh = false;
	XScrollView mScrollView;
	TextView inviteView;
	private IWeiboShareAPI mWeiboShareAPI = null;

	private XScrollView.IXScrollViewListener scrollListener = new XScrollView.IXScrollViewListener() {

		@Override
		public void onRefresh() {
			if (!isRefresh) {
				page = 1;
				// Refresh re-enables paging, which an empty or failed page may have switched off.
				canload = true;
				AsyncData();
				mScrollView.stopRefresh();
				mScrollView.setRefreshTime(Utility.getTime());
			}
		}

		@Override
		public void onLoadMore() {
			if (!isRefresh) {
				page++;
				AsyncData();
				mScrollView.stopLoadMore();
			}
		}
		
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fans);
		
		((TextView)findViewById(R.id.title)).setText(R.string.weibofriend);
		mScrollView = (XScrollView) findViewById(R.id.scroll);
		mScrollView.setPullRefreshEnable(true);
		mScrollView.setPullLoadEnable(true);
		mScrollView.setAutoLoadEnable(false);
		mScrollView.setIXScrollViewListener(scrollListener);
		mScrollView.setRefreshTime(Utility.getTime());
        View content = LayoutInflater.from(this).inflate(R.layout.scroll_list, null);
        mScrollView.setView(content);
		listlayout = (LinearLayout) findViewById(R.id.list);

		// The first page loads as soon as the screen is created.
		AsyncData();
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
	    mWeiboShareAPI.registerApp();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this)
				.activityStart(this);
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
			new GetFansList(this).execute(new String[]{page + ""});
		} catch (Exception ex) {

		}
	}
	
	public void backBtnClick(View v){
		finish();
	}
	
	private void listBind(String jsonStr) {
		try {
			JSONObject resobj = new JSONObject(jsonStr);
			JSONArray response = new JSONArray();
			try {
				response = resobj.getJSONArray("users");
			} catch (Exception ex) {

			}
			// An empty page stops load-more; the old list is cleared only when page 1 brings rows,
			// so an empty refresh keeps what was shown.
			if (response.length() == 0){
				canload = false;
			}else{
				if (page == 1){
					listlayout.removeAllViews();
				}
			}
			for (int i = 0; i < response.length(); i++) {
				JSONObject item = response.getJSONObject(i);
				SinaFansLayout sfl = new SinaFansLayout(this);
				sfl.set(item);
				listlayout.addView(sfl);
			}
		} catch (Exception e) {
			// A null reply from a failed request ends up here, which also turns load-more off.
			canload = false;
		}

	}

	private class GetFansList extends AsyncTask<String, Void, String> {
		private final ProgressDialog progressDialog;

		public GetFansList(Context ctx) {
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
			String resjson = null;
			try {
				// Exceptions are swallowed without cancelling, so onPostExecute still runs and
				// restores the pull gestures.
				resjson = AsyncUtility.getSinaFansList(params[0]);
			} catch (Exception e) {
			
			}
			return resjson;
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
}
