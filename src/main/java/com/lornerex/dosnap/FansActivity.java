package com.lornerex.dosnap;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.tencent.stat.StatService;
import com.lornerex.dosnap.view.FansLayout;
import com.lornerex.dosnap.view.XScrollView;
import com.lornerex.dosnap.view.XScrollView.IXScrollViewListener;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows a paged list of followers ("fans") or followed users ("follow") for the user id in the
 * extras, defaulting to the signed-in user. Pull-to-refresh reloads from page 1 and pull-up loads
 * the next page; both run GetFansList. That task fetches AsyncUtility.getFansList(userid, op,
 * page) and hands the reply to listBind, which adds one FansLayout row per item. isRefresh blocks
 * overlapping loads while a request runs. canload records whether the last page was full, which
 * decides if load-more is enabled again.
 */
public class FansActivity extends Activity {
	
	/**
	 * listBind reads page after the reply arrives: page 1 clears the list, while higher pages
	 * append to it.
	 */
	private int page = 1;

	private int userid = 0;
	
	private String op = "";
	
	private LinearLayout listlayout;
	
	/**
	 * True from onPreExecute until onPostExecute, so refresh and load-more do nothing while a load
	 * is running.
	 */
	private boolean isRefresh = false;
	
	private boolean canload = true;
	
	XScrollView mScrollView;
	
	private IXScrollViewListener scrollListener = new IXScrollViewListener() {
		
		@Override
		public void onRefresh() {
			if (!isRefresh) {
				page=1;
				// AsyncTask 
				AsyncData();
				// 控件复位
				mScrollView.stopRefresh();
				// 重置刷新时间格式
				mScrollView.setRefreshTime(Utility.getTime());
			}
		}

		@Override
		public void onLoadMore() {
			if (!isRefresh) {
				page++;
				// AsyncTask 
				AsyncData();
				
				mScrollView.stopLoadMore();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fans);
		
		mScrollView = (XScrollView) this.findViewById(R.id.scroll);
        mScrollView.setPullRefreshEnable(true);
        mScrollView.setPullLoadEnable(true);
        mScrollView.setAutoLoadEnable(false);
        mScrollView.setIXScrollViewListener(scrollListener);
        mScrollView.setRefreshTime(Utility.getTime());
        
        View content = LayoutInflater.from(this).inflate(R.layout.scroll_list, null);
        mScrollView.setView(content);
		
		listlayout = (LinearLayout) this.findViewById(R.id.list);	
		
        // Both the data request and the choice between "my" and others' titles use this id.
        userid = this.getIntent().getIntExtra("userid",DosnapApp.userid);
        op = this.getIntent().getStringExtra("op");
		TextView titleView = (TextView) this.findViewById(R.id.title);
		// An op other than "fans" or "follow" leaves the title from the layout.
		if (op.equals("fans")){
			if(userid==DosnapApp.userid)
				titleView.setText(R.string.myfanstitle);
			else
				titleView.setText(R.string.fanstitle);
		}else if (op.equals("follow")){
			if(userid==DosnapApp.userid)
				titleView.setText(R.string.myfollowingtitle);
			else
				titleView.setText(R.string.followingtitle);
		}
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
			new GetFansList(this).execute(new String[] {String.valueOf(userid),op,String.valueOf(page)});
		} catch (Exception e) {
			return;
		}
	}
	
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Request 15 reloads the list from page 1 only for the own list and only if another screen
    	// marked data as changed.
    	if(requestCode==15){
    		if(DosnapApp.needRefresh && userid==DosnapApp.userid){
    			page=1;
    			AsyncData();
    		}
    	}
    }
	
	public void backBtnClick(View v){
		finish();
	}
	
	private class GetFansList extends AsyncTask<String, Void, String> {
		private final ProgressDialog progressDialog;
		public GetFansList(Context ctx) {
			progressDialog = DosnapProgressDialog.ctor(ctx);}
		
		@Override
	    protected void onPreExecute() {
	        progressDialog.show();
			// Both pull gestures are turned off so a second request cannot change page during a
			// load.
			mScrollView.setPullRefreshEnable(false);
			mScrollView.setPullLoadEnable(false);
			isRefresh = true;
	    }
		@Override
		protected String doInBackground(String... dt) {
			String data = null;
			try {
				data = AsyncUtility.getFansList(dt[0],dt[1],dt[2]);
			} catch (Exception e) {

			}
			return data;
		}

		@Override
		protected void onPostExecute(String data) {
			listBind(data);
			mScrollView.setPullRefreshEnable(true);
			// Load-more comes back only if the last page was full; a refresh is always allowed
			// again.
			mScrollView.setPullLoadEnable(canload);
			isRefresh = false;
			progressDialog.dismiss();
		}
	}
	
	private void listBind(String data) {
		try {
			JSONObject resobj = new JSONObject(data);
			String code = resobj.getString("code");
			// A non-"S00" reply, or null data after a failed request, leaves the rows and canload
			// unchanged.
			if(!code.startsWith("S00")){
				return;
			}else{
				if(page==1)
					listlayout.removeAllViews();
			}	
	    	// A reply without "list" counts as empty, which also ends paging.
	    	JSONArray response = new JSONArray();
	    	try{				
	    		response = resobj.getJSONArray("list");
	    	}catch(Exception e){}
	    	
	    	// A full page holds 15 items. For example, 15 items means more may follow, and 14
	    	// means this was the last page.
	    	if(response.length()<15)
	    		this.canload = false;
	    	else
	    		this.canload = true;

	    	for(int i=0; i<response.length(); i++) {
	    		JSONObject item = response.getJSONObject(i);
	           
	            FansLayout fl = new FansLayout(this);
	            fl.set(item);
	            listlayout.addView(fl);
	    	}
		}catch(Exception e){}
	}
		
}
