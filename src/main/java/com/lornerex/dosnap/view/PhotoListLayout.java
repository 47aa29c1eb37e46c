/*
 * Shows a profile header and three switchable photo views. The grid (cur 0) and the list (cur 1)
 * share one paged feed of the user's photos, and the liked-photos grid (cur 2) keeps its own page
 * counter. AsyncData picks the request by cur. The AsyncTasks block pull-refresh and load-more
 * while they run, and listBind or listgoodBind fills the views and turns off further loading when
 * a page has fewer than 15 items. The host must call set first; pull-to-refresh resets both feeds,
 * and load-more advances the counter of the visible one.
 */
package com.lornerex.dosnap.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.lornerex.dosnap.AsyncUtility;
import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.DosnapProgressDialog;
import com.lornerex.dosnap.FansActivity;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.Utility;

import org.json.JSONArray;
import org.json.JSONObject;

public class PhotoListLayout  extends FrameLayout {
	private PhotoGridLayout gridLayout,gridLaudLayout;
	public CircleImageView avatarView;
	private TextView usernameView,imgcountView,fanscountView,followcountView,usertextView;
	private FollowView attentionView;
	private LinearLayout fansLayout,followLayout;
	
	private int userid=0;
	public String username="";
	/**
	 * Set from the response only when viewing another user; the host activity reads it to open a
	 * chat.
	 */
	public String sdata;
	/**
	 * canload and laudcanload say whether more pages exist for each feed; isRefresh and
	 * isLaudRefresh mark a request in flight, which blocks refresh and load-more.
	 */
	private boolean canload=true,laudcanload=true,isRefresh=false,isLaudRefresh=false;
	private int page=1,laudpage = 1;
	/**
	 * Whether the first request of each feed has been issued, so switching tabs does not fetch
	 * again.
	 */
	private boolean laudinit=false,init=false;
	/**
	 * Current view: 0 grid, 1 list, 2 liked grid. It picks the feed in AsyncData and onLoadMore,
	 * and imageLoad only runs when it is 1.
	 */
	private int cur=0;
	private ImageView gridBtnView,listBtnView,laudBtnView,msgtoView;
	private TextView titleView;
	public LinearLayout listlayout;
	private XScrollView mScrollView;
	
	private XScrollView.IXScrollViewListener scrollListener = new XScrollView.IXScrollViewListener(){
		@Override
		public void onRefresh() {
			// Ignored while either request is running, so a refresh cannot overlap a pending page.
			if(!isRefresh&&!isLaudRefresh){
				page=1;
				laudpage = 1;
				init=false;
				laudinit=false;
				canload = true;
				laudcanload = true;
				gridLayout.clear();
				listlayout.removeAllViews();
				gridLaudLayout.clear();
				// Only the feed for cur reloads now; the other stays empty with its init flag
				// false, so switching to it later loads its page 1.
				AsyncData();
				// Called right after the task starts rather than when data arrives; the task's
				// progress dialog covers the wait.
				mScrollView.stopRefresh();
				mScrollView.setRefreshTime(Utility.getTime());
			}
		}
		@Override
		public void onLoadMore() {
			if(!isRefresh&&!isLaudRefresh){
				//判断当前是哪个视图
				if(cur==2){
					// For example, on the liked grid after page 1, load-more requests laudpage 2;
					// grid and list share page because they show the same feed.
					laudpage += 1;
				}else{
					page += 1;
				}
				AsyncData();
				mScrollView.stopLoadMore();
			}
		}
	};
	
	public PhotoListLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.layout_userindex,this);
		
		avatarView = (CircleImageView) findViewById(R.id.avatar);
		
		usernameView = (TextView) findViewById(R.id.username);
		attentionView = (FollowView) findViewById(R.id.attention);
		imgcountView = (TextView) findViewById(R.id.imgcount);
		fanscountView = (TextView) findViewById(R.id.fanscount);
		followcountView = (TextView) findViewById(R.id.followcount);
		usertextView = (TextView) findViewById(R.id.usertext);
		listlayout = (LinearLayout) findViewById(R.id.list);
		gridLaudLayout = (PhotoGridLayout) findViewById(R.id.gridlaud);
		gridLayout = (PhotoGridLayout) findViewById(R.id.grid);
		
		fansLayout = (LinearLayout) findViewById(R.id.fanslayout);
		fansLayout.setOnClickListener(fansListener);
		followLayout = (LinearLayout) findViewById(R.id.followlayout);
		followLayout.setOnClickListener(followListener);
		
		
		gridBtnView = (ImageView) findViewById(R.id.gridBtn);
		gridBtnView.setOnClickListener(gridBtnListener);
		listBtnView = (ImageView) findViewById(R.id.listBtn);
		listBtnView.setOnClickListener(listBtnListener);
        laudBtnView = (ImageView) findViewById(R.id.actlistBtn);
        laudBtnView.setOnClickListener(laudBtnListener);
	}

	
	public void set(int mUserid,String mUsername,XScrollView mXScrollView,ImageView mMsgtoView,TextView mTitleView){
		userid = mUserid;
		username = mUsername;
		mScrollView = mXScrollView;
		msgtoView = mMsgtoView;
		titleView = mTitleView;
		mScrollView.setPullRefreshEnable(true);
		mScrollView.setPullLoadEnable(true);
        mScrollView.setAutoLoadEnable(false);
        mScrollView.setRefreshTime(Utility.getTime());
        // Routes pull-to-refresh and load-more to scrollListener; mScrollView must be set here
        // before any AsyncData call uses it.
        mScrollView.setIXScrollViewListener(scrollListener); 
	}
	/**
	 * 
	 * 异步加载内容
	 */
	public void AsyncData(){
		try{
			if(cur==2){
				new GetGoodPhotoList(this.getContext()).execute(new String[]{userid + "", laudpage + ""});
				laudinit=true;
			}else{
				// For the signed-in user, the request uses the current name held by DosnapApp.
				if(userid == DosnapApp.userid)username=DosnapApp.username;
				new getUserindex(this.getContext()).execute(new String[]{userid + "", username,page + ""});
				// init is set when the request starts, not when it succeeds, so switching tabs
				// does not retry a failed load.
				init=true;
			}
		}catch(Exception ex){
			
		}
	}
	
	//数据绑定
	private void listBind(String jsonStr){
		try{
			JSONObject resobj = new JSONObject(jsonStr);
			int code = resobj.getInt("code");
			// Codes 0 and 1 are accepted; any other code stops load-more for this feed.
			if(code==0||code==1){
				// Page 1 replaces the earlier content of both the list and the grid.
				if(page==1){
					listlayout.removeAllViews();
					gridLayout.clear();
				}
				JSONObject item = resobj.getJSONObject("user");
				
				// userid is replaced by the server value, which later requests and the avatar URL
				// use.
				userid = item.getInt("userid");
				
				// Users are grouped by thousands through integer division: userid 12345 gives
				// "upload/12/12345/" + md5("12345") + "_small.jpg".
				String avatarurl = DosnapApp.apiHost + "upload/" + (int) Math.floor(userid / 1000) + "/" + userid + "/" + Utility.md5(userid + "") + "_small.jpg";
				int following=item.getInt("following");
				if(userid == DosnapApp.userid){
		        	// A newly chosen avatar for the user's own profile overrides the computed
		        	// path.
		        	if(!DosnapApp.newAvatar.equals("")){
		        		avatarurl = DosnapApp.newAvatar;
					}
		        	if(titleView != null){
		        		titleView.setText(R.string.myhome);
					}
		        }else{
		        	attentionView.setVisibility(View.VISIBLE);
		        	
					sdata = resobj.getString("sdata");
					attentionView.set(userid, following ,fanscountView);
					
					if(msgtoView != null){
						msgtoView.setVisibility(View.VISIBLE);
					}
					if(titleView != null){
		        		titleView.setText(R.string.home);
					}
		        } 
				
				int imgcount = item.getInt("imgcount");
				int fanscount = item.getInt("fanscount");
				int followcount = item.getInt("followcount");
				
				username = item.getString("username");
				
				String usertext = item.getString("usertext");
				
				AQuery aqTmp = DosnapApp.aq.id(avatarView).progress(R.id.progress);
				aqTmp.image(avatarurl, true, true,200,R.drawable.missing_image);
				
				usernameView.setText(username);
				fanscountView.setText(fanscount + "");
				followcountView.setText(followcount + "");
				imgcountView.setText(imgcount + "");
        		usertextView.setText(usertext);
				
				JSONArray response = new JSONArray();
				try{
					response = resobj.getJSONArray("list");
				}catch(Exception ex){
					
				}
				// Pages hold up to 15 items; a shorter page, such as 9 items, marks the last page
				// and disables load-more.
				if(response.length()<15)canload=false;
				
				for(int i=0;i<response.length();i++){
					JSONObject item2 = response.getJSONObject(i);
					// Each item gets the owner's id and name before it goes to both views.
					item2.put("userid", userid);
					item2.put("username", username);
					PhotoLayout pl = new PhotoLayout(this.getContext());
			
					pl.setnopin(item2);
					// Only the first two rows of page 1 load their images at once; the rest wait
					// for imageLoad on scroll.
					if(page == 1 && i<2)pl.loadImage();
					listlayout.addView(pl);
					
					// The same item goes into the list and the grid, which keeps the two views of
					// this feed in step.
					gridLayout.add(item2);
				}
			}else{
				canload=false;
			}
			
		}catch(Exception ex){
			// Any parse or field error shows the usererror message, formatted with the current
			// username.
			Toast.makeText(this.getContext(), String.format(this.getContext().getResources().getString(R.string.usererror),username),Toast.LENGTH_LONG).show();
		}
	}
	
	//数据绑定
	private void listgoodBind(String jsonStr){
		try{
			JSONObject resobj = new JSONObject(jsonStr);
			String code = resobj.getString("code");
			// This feed uses string codes; only codes starting with "S00" are bound, and other
			// codes leave laudcanload unchanged.
			if(code.startsWith("S00")){
				if(laudpage == 1) gridLaudLayout.clear();
				
				JSONArray response = new JSONArray();
				try{
					response = resobj.getJSONArray("list");
				}catch(Exception ex){
					
				}
				if(response.length()<15)laudcanload=false;
				
				for(int i=0;i<response.length();i++){
					JSONObject item = response.getJSONObject(i);
					gridLaudLayout.add(item);
				}
			}
		}catch(Exception ex){
			
		}
	}
	
	public OnClickListener gridBtnListener = new OnClickListener(){
		@Override
	    public void onClick(View v) {
			if(cur != 0){
				cur=0;
				// Grid and list share data, so only the first of them to open triggers a load.
				if(!init)AsyncData();
				
				// Load-more follows the feed of the view now shown.
				mScrollView.setPullLoadEnable(canload);
				
				gridBtnView.setImageResource(R.drawable.grid_hover);
				listBtnView.setImageResource(R.drawable.list);
				laudBtnView.setImageResource(R.drawable.act);
				
				listlayout.setVisibility(View.GONE);
				gridLaudLayout.setVisibility(View.GONE);
				gridLayout.setVisibility(View.VISIBLE);
			}
	    }
	};
	
	public OnClickListener listBtnListener = new OnClickListener(){
		@Override
	    public void onClick(View v) {
			if(cur != 1){
				cur=1;
				if(!init)AsyncData();
				
				mScrollView.setPullLoadEnable(canload);
				
				gridBtnView.setImageResource(R.drawable.grid);
				listBtnView.setImageResource(R.drawable.list_hover);
				laudBtnView.setImageResource(R.drawable.act);
				
				gridLayout.setVisibility(View.GONE);
				gridLaudLayout.setVisibility(View.GONE);
				listlayout.setVisibility(View.VISIBLE);
			}
	    }
	};
	
	public OnClickListener laudBtnListener = new OnClickListener(){
		@Override
	    public void onClick(View v) {
			if(cur != 2){
				cur=2;
				if(!laudinit){
					// cur is already 2 here, so AsyncData requests the liked feed.
					AsyncData();
					laudinit=true;
				}
				
				mScrollView.setPullLoadEnable(laudcanload);
				
				gridBtnView.setImageResource(R.drawable.grid);
				listBtnView.setImageResource(R.drawable.list);
				laudBtnView.setImageResource(R.drawable.act_hover);
				gridLayout.setVisibility(View.GONE);
				listlayout.setVisibility(View.GONE);
				gridLaudLayout.setVisibility(View.VISIBLE);
			}
	    }
	};
	
	private OnClickListener fansListener = new OnClickListener(){
		@Override
	    public void onClick(View v) {
			showFans("fans");
	    }
	};
	
	private OnClickListener followListener = new OnClickListener(){
		@Override
	    public void onClick(View v) {
			showFans("follow");
	    }
	};
	
	private void showFans(String op){
		Intent intent = new Intent(DosnapApp.getInstance(), FansActivity.class);
		Bundle b = new Bundle();
		b.putInt("userid",userid);
		b.putString("username",username);
		b.putString("op",op);
		intent.putExtras(b);
		((Activity)this.getContext()).startActivityForResult(intent,18);
	}
	
	/**
	 * Loads images of list rows from one screen height above to two screen heights below the
	 * scroll position and releases the others; rows with no height yet are skipped.
	 */
	public void imageLoad(){
		// Only the list view holds PhotoLayout rows; the grids are not touched.
		if(cur==1){
			int y= mScrollView.getScrollY();
			int size = listlayout.getChildCount();
			for(int i=0;i<size;i++){
				View curpl = listlayout.getChildAt(i);
				if(curpl instanceof PhotoLayout){
					int top = curpl.getTop();
					int bottom = curpl.getBottom();
					if(bottom-top>0){
						// With deviceheight 800 and scrollY 1000, rows whose bottom is above 200
						// or whose top is below 2600 are released.
						if(bottom-y<-DosnapApp.deviceheight||top-y>DosnapApp.deviceheight*2){
							((PhotoLayout)curpl).releaseImage();
						}else{
							((PhotoLayout)curpl).loadImage();
						}
					}
				}
			}
		}
	}
	
	//异步加载 个人主页
	private class getUserindex extends AsyncTask<String, Void, String> {
		private final ProgressDialog progressDialog;
		public getUserindex(Context ctx) {
			progressDialog = DosnapProgressDialog.ctor(ctx);
		}
		// can use UI thread here
		protected void onPreExecute() {
			this.progressDialog.show();
			// Cleared in both onPostExecute and onCancelled, so the scrollListener guard reopens
			// either way.
			isRefresh = true;
			mScrollView.setPullRefreshEnable(false);
			mScrollView.setPullLoadEnable(false);
		}
		// automatically done on worker thread (separate from UI thread)
		protected String doInBackground(final String... args) {
			String res=null;
			try{
				res = AsyncUtility.getUserIndex(args[0],args[1],args[2]);
			}catch(Exception ex){
				// On failure the task is cancelled, so onCancelled runs instead of onPostExecute.
				this.cancel(true);
			}
			return res;
		}
		// can use UI thread here
		protected void onPostExecute(final String jsonStr) {
			listBind(jsonStr);
			isRefresh = false;
			progressDialog.hide();
			mScrollView.setPullRefreshEnable(true);
			// Load-more is restored from canload as listBind just updated it.
			mScrollView.setPullLoadEnable(canload);
		}
		// can use UI thread here
		protected void onCancelled() {
			isRefresh = false;
			progressDialog.hide();
			mScrollView.setPullRefreshEnable(true);
			mScrollView.setPullLoadEnable(canload);
		}
	}
	//异步加载 赞过的照片
	private class GetGoodPhotoList extends AsyncTask<String, Void, String> {
		private final ProgressDialog progressDialog;
		public GetGoodPhotoList(Context ctx) {
			progressDialog = DosnapProgressDialog.ctor(ctx);
		}
		// can use UI thread here
		protected void onPreExecute() {
			isLaudRefresh = true;
			mScrollView.setPullRefreshEnable(false);
			mScrollView.setPullLoadEnable(false);
			progressDialog.show();
		}
		// automatically done on worker thread (separate from UI thread)
		protected String doInBackground(final String... args) {
			String res=null;
			try{
				// Errors are swallowed and null is returned; listgoodBind then fails to parse it
				// and catches that, and onPostExecute still restores the controls.
				res = AsyncUtility.getGoodPhotoList(args[0],args[1]);
			}catch(Exception ex){
			}
			return res;
		}
		// can use UI thread here
		protected void onPostExecute(final String jsonStr) {
			listgoodBind(jsonStr);
			progressDialog.dismiss();
			mScrollView.setPullRefreshEnable(true);
			mScrollView.setPullLoadEnable(laudcanload);
			isLaudRefresh = false;
		}
	}
}
