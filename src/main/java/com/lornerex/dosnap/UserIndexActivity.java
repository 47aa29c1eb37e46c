/*
 * Shows one user's profile page. It reads the user id and name from the launching intent and hands
 * them, with the scroll view, message button and title, to PhotoListLayout. It then starts that
 * layout's first load. Scroll changes call plLayout.imageLoad, so list images load or are released
 * as the page moves. The message button opens a popup, and confirming it opens ChatActivity with
 * the sdata and username that PhotoListLayout took from the server response.
 */
package com.lornerex.dosnap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.tencent.stat.StatService;
import com.lornerex.dosnap.view.DosnapPopupWindow;
import com.lornerex.dosnap.view.PhotoListLayout;
import com.lornerex.dosnap.view.XScrollView;

public class UserIndexActivity  extends Activity {
	public PhotoListLayout plLayout;
	private XScrollView mScrollView;
	int userid=0;
	String username="";
	ImageView msgtoView;
	TextView titleView;
	
	private DosnapPopupWindow menuWindow; 
	
	/**
	 * Fires on every scroll change, so imageLoad runs often; imageLoad only acts while the list
	 * view (cur 1) is showing.
	 */
	private ViewTreeObserver.OnScrollChangedListener scrollcl=new ViewTreeObserver.OnScrollChangedListener() {
        public void onScrollChanged() {
        	plLayout.imageLoad();
        }
     };
   
     @Override
     protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_userindex);
	        
	        try{
		        Intent intent = getIntent();
		        // A missing extra gives 0; the try only guards against an exception thrown while
		        // reading the intent.
		        userid = intent.getIntExtra("userid",0);
	        }catch(Exception ex){
	        	
	        }
	        
	        try{
		        Intent intent = getIntent();
		        // getStringExtra gives null when the extra is absent, so it is turned into ""
		        // before it reaches PhotoListLayout.set.
		        username = intent.getStringExtra("username");
		        if(username==null){
		        	username="";
		        }
	        }catch(Exception ex){
	        	
	        }
	        
	        mScrollView = (XScrollView) findViewById(R.id.scroll);
	        View content=LayoutInflater.from(this).inflate(R.layout.scroll_userindex, null);
	        mScrollView.setView(content);  
	        mScrollView.getViewTreeObserver().addOnScrollChangedListener(scrollcl);
	        
	        msgtoView = (ImageView) findViewById(R.id.msgto);
	        titleView = (TextView) findViewById(R.id.title);
	        
			plLayout = (PhotoListLayout) findViewById(R.id.plLayout);
			// set must come before AsyncData, because it stores the scroll view that the load
			// tasks disable and re-enable and it installs the refresh and load-more listener.
			plLayout.set(userid,username,mScrollView,msgtoView,titleView);
			
			plLayout.AsyncData();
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
	 
	public void msgtoBtnClick(View v) {
		// Each click builds a new popup; menuWindow keeps the latest one so msgtoListener can
		// dismiss it.
		menuWindow = new DosnapPopupWindow(UserIndexActivity.this,msgtoListener,R.layout.popup_msgto,0);
		menuWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	public void backBtnClick(View v){
		this.finish();
	}
	
	/**
     * 实现按钮点击
     */
    private View.OnClickListener msgtoListener = new View.OnClickListener() {
        public void onClick(View v) {
            int id = v.getId();
            // Only the R.id.ok view opens the chat; other clicks inside the popup leave it open.
            if(id ==R.id.ok){
            	msgto();
            	menuWindow.dismiss(); 
            }
        }
    };
    
    public void msgto(){
    	// sdata is filled by PhotoListLayout.listBind from the profile response only when viewing
    	// another user, so the chat opens only once such a profile has loaded with a non-empty
    	// value.
    	if(!plLayout.sdata.equals("")){
			 Intent intent = new Intent(this,ChatActivity.class);
	    	 Bundle b = new Bundle();
	    	 b.putString("sdata",plLayout.sdata);
	    	 b.putString("username",plLayout.username);
	    	 intent.putExtras(b);
	    	 startActivityForResult(intent,27);
		 }
    }
}
