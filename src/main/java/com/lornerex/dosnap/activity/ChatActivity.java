package com.lornerex.dosnap.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.wxop.stat.StatService;
import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.adapter.ChatListAdapter;
import com.lornerex.dosnap.protocol.UserInfoProtocol;
import com.lornerex.dosnap.utils.CustomProgress;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows a conversation identified by the "sdata" extra and titled with the "username" extra,
 * keeping messages oldest first in list. Page 1 is loaded on create. A timer then fires every 3
 * seconds, and through the handler it calls checkMsg; a positive "Message" count reloads page 1.
 * Pulling from the top fetches ever older pages. A successful send clears the input and reloads
 * page 1. lastid holds the newest id already shown, which page-1 loads use to skip duplicates.
 * onDestroy stops the polling and cancels requests tagged "requestChat".
 */
public class ChatActivity extends BaseActivity {
	
	private String sdata;
	String username;

	/**
	 * The page the next requestChat fetches; listBind branches on it, with 1 meaning new messages
	 * and higher numbers meaning older ones.
	 */
	private int page = 1;

	// Highest older page already requested; page itself goes back to 1 for new messages.
	private int oldestPage = 1;
	
	private ChatListAdapter adapter;
	
	/**
	 * Messages shown, oldest first.
	 */
	private JSONArray list = new JSONArray();
	
	private boolean isRefresh = false;
	
	private boolean canload = true;
	
	EditText comentTextView;
	
	PullToRefreshListView listView;
	
	private CustomProgress progressDialog;
	
	/**
	 * One timer serves the whole screen; once it is cancelled in onDestroy, it cannot schedule
	 * again.
	 */
	private final Timer timer = new Timer();
	private TimerTask task;
	
	/**
	 * Holds the id of the last item visited by the page-1 loop; listBind compares it with lastid.
	 */
	private int id = 0;
	
	/**
	 * Starts at 0, so the first page-1 load takes every message.
	 */
	private int lastid = 0;
	
	void startSampling()
	{
		// The null check keeps a second call from scheduling a second polling task.
		if(task == null)
		{
			task = new TimerTask() {
			    @Override
			    public void run() {
			        // The timer thread must not touch views, so it only posts a message; the
			        // handler asks for new messages from the main thread.
			        Message message = new Message();
			        message.what = 1;
			        handler.sendMessage(message);
			    }
			};
			// A delay of 0 runs the first check at once, then every 3000 ms.
			timer.scheduleAtFixedRate(task, 0, 3000);
		}
	}
	
	void stopSampling()
	{
		if(task != null)
		{
		    task.cancel();
		    // Clearing task lets startSampling schedule again, as long as the timer itself is not
		    // cancelled.
		    task = null;
		}
	}
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
	
	        public void handleMessage(Message msg) {
	        	switch(msg.what){
	        	case 1:
	        		UserInfoProtocol.checkMsg(checkCallback);
	        		break;
	        	}
	            super.handleMessage(msg);
	        }
	};
	
	private OnRefreshListener<ListView> refreshListener = new OnRefreshListener<ListView>() {
		
		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			if (!isRefresh) {
				// Each pull moves one page further back. For example, the first pull asks for page
				// 2 and the next for page 3.
				page = ++oldestPage;
				AsyncData();
			} else {
				// Ends the pull indicator right away when a load is already running, so it does
				// not keep spinning.
				listView.onRefreshComplete();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		
		// The keyboard stays hidden at first, and the window shrinks to fit it once it opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		listView = (PullToRefreshListView) this.findViewById(R.id.list);
		listView.setMode(Mode.PULL_FROM_START);
		listView.setOnRefreshListener(refreshListener);
		adapter = new ChatListAdapter(this, list);
		listView.setAdapter(adapter);
        
        sdata = this.getIntent().getStringExtra("sdata");
        username = this.getIntent().getStringExtra("username");
		TextView titleView = (TextView) this.findViewById(R.id.title);
		titleView.setText(username);
		
		comentTextView = (EditText) this.findViewById(R.id.commentText);
		comentTextView.setHint(R.string.addchat);
		
		// Turns off XG push registration for this device while the chat screen is created.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer would go on polling for a closed screen.
        stopSampling();
        timer.cancel();
        OkHttpUtils.getInstance().cancelTag("requestChat");
    }
	
	private void AsyncData() {
		// Cleared again in both chatCallback branches. Polling reloads call this method without
		// checking the flag.
		isRefresh = true;
		UserInfoProtocol.requestChat(chatCallback, sdata, String.valueOf(page));
	}
	
	public void backBtnClick(View v){
		finish();
	}
	
	public void sendBtnClick(View v){
		progressDialog = new CustomProgress(this, 0, "", false, null);
		progressDialog.show();
		UserInfoProtocol.commitComment(sendCallback, username, comentTextView.getText().toString());
	}
	
	private StringCallback chatCallback = new StringCallback() {
		@Override
		public void onError(Call call, Exception e, int id) {
			e.printStackTrace();
			listView.onRefreshComplete();
			isRefresh = false;
		}

		@Override
		public void onResponse(String response, int id) {
			listBind(response);
			listView.onRefreshComplete();
			// canload becomes false on any empty reply and is never set back, so pulling stays off
			// for the rest of this screen.
			listView.setMode(canload ? Mode.PULL_FROM_START : Mode.DISABLED);
			isRefresh = false;
		}
	};
	
	private StringCallback checkCallback = new StringCallback() {
		@Override
		public void onError(Call call, Exception e, int id) {
		}

		@Override
		public void onResponse(String response, int id) {
			reflash(response);
		}
	};
	
	private StringCallback sendCallback = new StringCallback() {
		@Override
		public void onError(Call call, Exception e, int id) {
			progressDialog.dismiss();
		}

		@Override
		public void onResponse(String data, int id) {
			try{
				JSONObject resobj = new JSONObject(data);
				String code = resobj.getString("code");
				if(code.startsWith("S00")){
					comentTextView.setText("");
					InputMethodManager imm = (InputMethodManager)DosnapApp.getInstance().getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(comentTextView.getWindowToken(), 0);
					// Reloading page 1 lets the sent message appear through the lastid rule in
					// listBind.
					page = 1;
					AsyncData();
				}
			}catch(Exception e){}
			progressDialog.dismiss();
		}
	};
	
	/**
	 * Page 1 appends only messages newer than lastid, oldest first, and scrolls down when
	 * something new arrived; higher pages put older messages at the top of the list in order.
	 */
	private void listBind(String data) {
		try {
			JSONObject resobj = new JSONObject(data);
	    	JSONArray response = new JSONArray();
	    	try{				
	    		response = resobj.getJSONArray("list");
	    	}catch(Exception e){}

	    	if(response.length()==0)
	    		this.canload = false;
	    	if(page==1){
		    	// Reads the reply from its last item to its first, so the oldest-first list grows
		    	// at its end.
		    	for(int i=response.length()-1; i>=0; i--) {
		    		JSONObject item = response.getJSONObject(i);  		
		    		// Example: with lastid 10 and reply ids [12, 11, 9], 9 is skipped and 11 then
		    		// 12 are added. id ends at 12, which differs from 10, so lastid becomes 12 and
		    		// the view scrolls to the bottom.
		    		id = item.getInt("id");
		    		// do not show same message
		    		if(id<=lastid)
		    			continue;
		    		list.put(item);
	    		}
	    		// has new chat
	    		if(id!=lastid){
	    			lastid = id;
	    			adapter.refresh(list);
	    			listView.getRefreshableView().setSelection(list.length() - 1);
	    		}
	    	}else{
	    		// pull down refresh; new messages shift the server's pages, so only messages older
	    		// than the oldest shown are put in front
	    		JSONArray older = new JSONArray();
	    		// An empty list uses Integer.MAX_VALUE, so every fetched message counts as older.
	    		int oldest = list.length() > 0 ? list.getJSONObject(0).getInt("id") : Integer.MAX_VALUE;
	    		for(int i=0; i<response.length(); i++) {
		    		// Example: shown ids are 20..29 and the reply holds 25 down to 16. Read back
		    		// to front, 16..19 are kept and 20..25 are dropped as already shown.
		    		JSONObject item = response.getJSONObject(response.length() - i -1);
		    		if(item.getInt("id") < oldest)
		    			older.put(item);
	    		}
	    		// The shown messages follow the older ones, giving one oldest-first list, for
	    		// example 16..29.
	    		for(int i=0; i<list.length(); i++) {
	    			older.put(list.getJSONObject(i));
	    		}
	    		list = older;
	    		adapter.refresh(list);
	    	}
	    }catch(Exception e){}  
	}
	
	private void reflash(String data){
		try {
			JSONObject resobj = new JSONObject(data);
			JSONObject obj = resobj.getJSONObject("new");

			int msgred = obj.getInt("Message");
			// Any positive count of new messages reloads page 1. A missing "new" object or
			// "Message" field is ignored.
			if (msgred>0){
				page=1;
				AsyncData();
			}
	    }catch(Exception e){}
	}

}
