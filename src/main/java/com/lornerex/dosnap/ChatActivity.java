package com.lornerex.dosnap;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.stat.StatService;
import com.lornerex.dosnap.view.ChatLayout;
import com.lornerex.dosnap.view.XScrollView;
import com.lornerex.dosnap.view.XScrollView.IXScrollViewListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Chat screen with one user: loads pages of messages, polls every 3 seconds for new ones, and
 * sends replies; all view and state changes run on the main thread.
 */
public class ChatActivity extends Activity {
	
	private String sdata;
	String username;

	private int page = 1;
	
	private LinearLayout listlayout;
	
	private boolean isRefresh = false;
	
	private boolean canload = true;
	
	EditText comentTextView;
	
	XScrollView mScrollView;
	
	private final Timer timer = new Timer();
	private TimerTask task;
	
	private int id = 0;
	
	private int lastid = 0;
	
	private long curtime = 0;
	
	private long lasttime = 0;
	
	private long lasttime2 = 0;
	
	/**
	 * Schedules a poll at once and then every 3000 ms; a second call while a task is live adds
	 * nothing, so polls never double up.
	 */
	void startSampling()
	{
		if(task == null)
		{
			task = new TimerTask() {
			    @Override
			    public void run() {
			        // The timer thread must not touch views, so it only posts a message; the
			        // handler runs CheckMsg from the main thread, as AsyncTask requires.
			        Message message = new Message();
			        message.what = 1;
			        handler.sendMessage(message);
			    }
			};
			timer.scheduleAtFixedRate(task, 0, 3000);
		}
	}
	
	/**
	 * Cancels only the task; the shared Timer thread stays alive so startSampling can schedule a
	 * new task later.
	 */
	void stopSampling()
	{
		if(task != null)
		{
		    task.cancel();
		    task = null;
		}
	}
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
	
	        public void handleMessage(Message msg) {
	        	switch(msg.what){
	        	case 1:
	        		new CheckMsg().execute(new String[] {});
	        		break;
	        	}
	            super.handleMessage(msg);
	        }
	};
	
	private IXScrollViewListener scrollListener = new IXScrollViewListener() {
		
		@Override
		public void onRefresh() {
			// Pulling down loads the next older page, so page grows here instead of resetting;
			// isRefresh blocks a second pull while a load is in flight.
			if (!isRefresh) {
				page++;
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
			
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		
		// Keeps the keyboard hidden on entry and resizes the window when it opens, so the input
		// box stays visible.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		mScrollView = (XScrollView) this.findViewById(R.id.scroll);
        mScrollView.setPullRefreshEnable(true);
        mScrollView.setPullLoadEnable(false);
        mScrollView.setAutoLoadEnable(false);
        mScrollView.setIXScrollViewListener(scrollListener);
        mScrollView.setRefreshTime(Utility.getTime());
        mScrollView.setRefreshTip(R.string.chattip);
        
        View content = LayoutInflater.from(this).inflate(R.layout.scroll_list, null);
        mScrollView.setView(content);
        
		listlayout = (LinearLayout) this.findViewById(R.id.list);	
		
        sdata = this.getIntent().getStringExtra("sdata");
        username = this.getIntent().getStringExtra("username");
		TextView titleView = (TextView) this.findViewById(R.id.title);
		titleView.setText(username);
		
		comentTextView = (EditText) this.findViewById(R.id.commentText);
		comentTextView.setHint(R.string.addchat);
		
		// Unregisters push while this screen is open; new messages come only from the 3-second
		// poll.
		XGPushManager.unregisterPush(ChatActivity.this);
        AsyncData();

        startSampling();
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
			new GetChatList().execute(new String[] {sdata,String.valueOf(page)});
		} catch (Exception e) {
			return;
		}
	}
	
	public void backBtnClick(View v){
		finish();
	}
	
	/**
	 * Sends the box text as is; an empty box is still sent.
	 */
	public void sendBtnClick(View v){
		new ChatSend(this).execute(new String[]{username,comentTextView.getText().toString()});
	}
	
	private class GetChatList extends AsyncTask<String, Void, String> {
		
		@Override
		protected void onPreExecute() {
			mScrollView.setPullRefreshEnable(false);
			isRefresh = true;
		}
		
		@Override
		protected String doInBackground(String... params) {
			String data = null;
			try {
				data = AsyncUtility.getChatList(params[0],params[1]);
			} catch (Exception e) {
				cancel(true);
			}
			return data;
		}

		@Override
		protected void onPostExecute(String data) {
			listBind(data);
			// Pull-to-refresh stays off once a page returned no items, so older pages stop being
			// asked for.
			mScrollView.setPullRefreshEnable(canload);
			isRefresh = false;
		}
	}
	
	private class CheckMsg extends AsyncTask<String, Void, String> {
		
		@Override
		protected String doInBackground(String... params) {
			String data = null;
			try {
				data = AsyncUtility.checkMsg();
			} catch (Exception e) {

			}
			return data;
		}

		@Override
		protected void onPostExecute(String data) {
			reflash(data);
		}
	}
	
	private class ChatSend extends AsyncTask<String, Void, String> {
		private final ProgressDialog progressDialog;
		public ChatSend(Context ctx) {
			progressDialog = DosnapProgressDialog.ctor(ctx);}
		
		@Override
	    protected void onPreExecute() {
	        progressDialog.show();
	    }
		@Override
		protected String doInBackground(String... dt) {
			String data = null;
			try {
				data = AsyncUtility.chatSend(dt[0],dt[1]);
			} catch (Exception e) {
				cancel(true);
			}
			return data;
		}

		@Override
		protected void onPostExecute(String data) {
			try{
				JSONObject resobj = new JSONObject(data);
				String code = resobj.getString("code");
				if(code.startsWith("S00")){
					comentTextView.setText("");
					InputMethodManager imm = (InputMethodManager)DosnapApp.getInstance().getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(comentTextView.getWindowToken(), 0);
					page = 1;
					AsyncData();
				}
			}catch(Exception e){}
			progressDialog.dismiss();
		}
	}
	
	/**
	 * Page 1 appends only messages newer than lastid, oldest first, and scrolls down when
	 * something new arrived; higher pages insert older messages at the top of the list in order.
	 */
	private void listBind(String data) {
		try {
			JSONObject resobj = new JSONObject(data);
	    	JSONArray response = new JSONArray();
	    	try{				
	    		response = resobj.getJSONArray("list");
	    	}catch(Exception e){}

	    	// An empty list means no older history, which ends pull-to-refresh; a missing "list"
	    	// key counts as empty.
	    	if(response.length()==0)
	    		this.canload = false;
	    	if(page==1){
		    	for(int i=response.length()-1; i>=0; i--) {
		    		JSONObject item = response.getJSONObject(i);  		
		    		id = item.getInt("id");
		    		// do not show same message
		    		if(id<=lastid)
		    			continue;
		    		
		            // Chat Layout
		    		curtime = item.getLong("send_time");
		    		// send_time is in seconds, so 600 marks a 10-minute gap: a message at 1000
		    		// after one at 300 gets a new time header.
		    		if (curtime-lasttime > 60*10) {
		    			addTimeView(curtime,-1);
		    			lasttime = curtime;
		    		}

		    		ChatLayout cl = new ChatLayout(this, item);
		            listlayout.addView(cl);
	    		}
	    		// has new chat
	    		if(id!=lastid){
	    			lastid = id;
		    		mScrollView.post(new Runnable() {
		    			public void run() {
		    				mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
		    			}
		    		});
	    		}
	    	}else{
	    		// pull down refresh
	    		lasttime2 = 0;

	    		// k counts headers already inserted, so message i goes to i+k: with two headers
	    		// before the third message it lands at index 4.
	    		int k=0;
	    		for(int i=0; i<response.length(); i++) {
		    		JSONObject item = response.getJSONObject(response.length() - i -1);
		            
		            // Chat Layout
		    		curtime = item.getLong("send_time");
		    		if (curtime-lasttime2 > 60*10) {
		    			addTimeView(curtime,i+k);
		    			lasttime2 = curtime;
		    			k++;
		    		}
		    		
		    		ChatLayout cl = new ChatLayout(this, item);
		    		listlayout.addView(cl,i+k);
	    		}
	    	}
	    }catch(Exception e){}  
	}
	
	private void addTimeView(long curtime,int index){
		TextView timeView = new TextView(this);
        timeView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String time = sdf.format(new Date((long)curtime*1000));
		timeView.setText(time);
		timeView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		timeView.setTextColor(getResources().getColor(android.R.color.darker_gray));
		
		if (index==-1)
			listlayout.addView(timeView);
		else
			listlayout.addView(timeView,index);
	}
	
	/**
	 * Reloads page 1 only when the server reports more than zero new messages; any parse error is
	 * ignored and the next poll tries again.
	 */
	private void reflash(String data){
		try {
			JSONObject resobj = new JSONObject(data);
			JSONObject obj = resobj.getJSONObject("new");

			int msgred = obj.getInt("Message");
			if (msgred>0){
				page=1;
				AsyncData();
			}
	    }catch(Exception e){}
	}

}
