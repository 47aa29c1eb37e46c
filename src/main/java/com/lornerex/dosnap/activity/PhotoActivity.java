/*
 * Shows one photo's detail and its comments in a pull-to-refresh list, and lets the user post,
 * reply to and delete comments. onCreate reads the launch extras to pick photoid and the starting
 * mode, then setRefreshing fires the refresh listener, which calls AsyncData. In mode 0 the detail
 * is fetched first and its callback chains the comment fetch, so photoobj is ready before
 * commentBind puts it at row 0 of the shared list. The mode field switches between detail (0),
 * comments-only launch (1) and a comments view opened from the detail (2), and every list change
 * is pushed through adapter.refresh together with the three click listeners.
 */
package com.lornerex.dosnap.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.adapter.PhotoListAdapter;
import com.lornerex.dosnap.protocol.PhotoProtocol;
import com.lornerex.dosnap.utils.Utility;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class PhotoActivity extends BaseActivity
{

	// 显示照片详细信息的listview  
    private PullToRefreshListView listView;
    // listview的adapter  
    private PhotoListAdapter adapter;
    // 标题  
    private TextView titleView;
    // 标志 用来标识是照片详情时的评论列表还是专门点评论号跳转进来后的评论列表
    private int mode = 0;
    // 图片id  
    private int photoid = 0;
	// 照片作者id，从照片详情json中获取
    private int userid;
    // 是否达人，由启动参数json传入
    private int isdaren = 0;
    /**
     * Launch extras, read once in onCreate to choose how photoid and mode are set.
     */
    private Bundle bundle;
    // 输入法管理
    private InputMethodManager imm;
    // 是否继续请求加载评论数据
    private boolean canload = true;
    /**
     * Name of the commenter being replied to; atListener sets it, and it is cleared again after a
     * successful send.
     */
    private String curusername = "";
    // 回复时加在评论内容前面的用户名信息
    private String apphead = "";
    // 回复时评论内容前缀的格式
    private String hitformat = "";
    // 回复别人时输入框提示的格式
    private String hitformat2 = "";
    // 评论列表数据
    private JSONArray list = new JSONArray();
    // 请求评论列表数据的页号
    private int page = 1;
    // 发送评论的参数 用来标识是发送新评论还是回复某评论
    private String pid = "";
    // 待删除评论的id
    private String delpid = "";
    // 照片详情
    private JSONObject photoobj;
    // 输入框  
    private EditText mComentEditText;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
			setContentView(R.layout.activity_photo);
			// STATE_HIDDEN keeps the keyboard closed on entry, and ADJUST_RESIZE shrinks the
			// window so the comment box stays above the keyboard.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			imm = (InputMethodManager) DosnapApp.getApplication().getSystemService(INPUT_METHOD_SERVICE);
			
			listView = (PullToRefreshListView) findViewById(R.id.list);
			
			// 初始化pulltorefreshlistview
			initPTRListView();
			
			// 显示标题
			titleView = (TextView) findViewById(R.id.title);
			titleView.setText(R.string.photodetail);
			
			// 初始化评论所需变量
			hitformat = getResources().getString(R.string.apphead);
			hitformat2 = getResources().getString(R.string.comment2user);
			
			mComentEditText = (EditText) findViewById(R.id.commentText);
			// 防止键盘挡住评论框
			mComentEditText.setOnFocusChangeListener(comentListener);
						
			// 获取对应的照片详情信息数据
			bundle = getIntent().getExtras();
			// There are three launch paths: a "json" extra from the photo list, an int "id" extra
			// from a notification, or a "photoid" extra from the comment icon, which also selects
			// mode 1.
			if(bundle.containsKey("json")){// 由照片列表启动 使用json id isdaren
				JSONObject item = new JSONObject(getIntent().getStringExtra("json"));
				// Parsing through toString accepts the id whether the JSON holds it as a number or
				// a string. A bad isdaren is caught separately and leaves isdaren at 0.
				photoid = Integer.parseInt(item.get("id").toString());
				try {
					isdaren = Integer.parseInt(item.get("isdaren").toString()); 
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if(bundle.containsKey("id")){// 有通知跳转
				photoid = bundle.getInt("id");
			}else{// 专门点评论图标跳转
				photoid = getIntent().getIntExtra("photoid", 0);
				titleView.setText(R.string.comment);

				mode = 1;
			}
						
			// 抓取数据
			listView.setRefreshing();
		} catch (Exception e) {
			// Any setup exception, such as a launch with no extras or bad JSON, only shows its
			// message; the activity stays open.
			Toast.makeText(PhotoActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
	
	private void initPTRListView(){
		// Only pull-down starts out enabled; commentBind switches to BOTH once a full page
		// arrives.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		adapter = new PhotoListAdapter(PhotoActivity.this, new JSONArray());
		listView.setAdapter(adapter);
		
		// 设置pulltorefreshlistview的监听事件
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// This local mode is the pull direction and shadows the field. A pull from the end
				// asks for the next page (after page 1, page becomes 2). A pull from the start,
				// including setRefreshing, resets to page 1.
				PullToRefreshBase.Mode mode = listView.getCurrentMode();
				if(mode == PullToRefreshBase.Mode.PULL_FROM_END){
					page++;
				}else{
					page = 1;
				}
				AsyncData();
			}
		});
	}
	
	// 获取照片详情及点评数据
	private void AsyncData(){
		try {
			// Modes 1 and 2 skip the detail request and fetch comments directly, reusing any
			// photoobj already loaded.
			if(mode == 0){
				// Transcript scrolling is turned off so a reload does not jump the list to its
				// bottom.
				listView.getRefreshableView().setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
				PhotoProtocol.getArticleInfo(articleInfoCallback, photoid);
			}else{
				PhotoProtocol.getCommentList(getCommentListCallback, photoid, page);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 
	 * 屏蔽点击事件相关
	 * 
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)// 用于点击屏幕隐藏键盘
	{
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			// The keyboard is hidden only when an EditText has focus and the touch lands outside
			// it.
			if (isShouldHideKeyboard(v, ev)) {					
				hideKeyboard(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}
	// 输入文本时点击屏幕隐藏软键盘
	private boolean isShouldHideKeyboard(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			// The inequalities are strict, so a touch exactly on the box's edge counts as outside
			// and hides the keyboard.
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
				// 点击EditText的事件，忽略它。
				return false;
			} else {
				return true;
			}
		}
		// 如果焦点不是EditText则忽略
		return false;
	}
	private void hideKeyboard(IBinder token) {
		if (token != null) {
			imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 
	 * 按钮点击事件相关
	 * 
	 */
    // 返回按钮 包含按钮监听实现和“回退”操作
	public void backBtnClick(View v){
		// In mode 2, Back returns to the detail view instead of leaving; modes 0 and 1 finish the
		// activity.
		if(mode == 2){// 从评论号跳转过来 返回时回到第一条评论所在的详情页
			titleView.setText(R.string.photodetail);// 修改标题栏
			listView.getRefreshableView().smoothScrollToPosition(0);
			mode = 0;

			try {
				// Removing "hide" from row 0 lets the adapter show the photo row again. An empty
				// list throws here, and the exception is caught.
				list.getJSONObject(0).remove("hide");
			} catch (Exception e) {
				e.printStackTrace();
			}
							
			try{
				// The last argument tells the adapter whether the signed-in user is the photo's
				// author.
				adapter.refresh(list, atListener, delListener, comnumBtnListener, (DosnapApp.userid == userid)? true : false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}else{
			finish();
		}
	}
	// 评论发送按钮
	public void sendBtnClick(View v){
		// Trimming makes whitespace-only input count as empty. The text that is sent gets apphead
		// in front and goes to pid, so an empty pid posts a new comment.
		if((mComentEditText.getText().toString().trim()).equals("")){// 输入内容为空
			Toast.makeText(PhotoActivity.this, R.string.commentzero, Toast.LENGTH_LONG).show();
		}else{
			// 如果是第一次评论 更改标题
			if(mode == 0){
				titleView.setText(R.string.comment);// 修改标题栏
				// The first send from the detail view moves to mode 2, so the reload after sending
				// keeps row 0 hidden.
				mode = 2;
			}
			
			// 调服务器接口
			PhotoProtocol.sendComments(commentSendCallback, apphead + mComentEditText.getText().toString(), pid, photoid+"");
		}
	}
	// 照片相关点评列表项点击“回复”按钮
	public View.OnClickListener atListener = new View.OnClickListener(){  
		@Override  
		public void onClick(View v) {  
			// The row tags carry the comment author, id and username. Replying to someone else
			// targets that comment; tapping your own comment goes back to posting a new one.
			int userid = Integer.parseInt(v.getTag(R.id.tag_userid).toString());
			
			if(userid != DosnapApp.userid){// 他人点评
				pid = v.getTag(R.id.tag_id).toString();// v的tag是string
				curusername = v.getTag(R.id.tag_username).toString();// v的tag是string
				apphead = String.format(hitformat, curusername);				
				mComentEditText.setHint(String.format(hitformat2, curusername));
			}else{// 自己点评
				pid = "";
				curusername = "";
				apphead = "";
				mComentEditText.setHint(R.string.addcomment);
			}
		}  
	};
	// 删除某条评论按钮
	public View.OnClickListener delListener = new View.OnClickListener(){  
		@Override  
		public void onClick(View v) {  				
			// delpid is kept until delCommentCallback succeeds, and updateDel uses it then to find
			// the row to remove.
			delpid = v.getTag(R.id.tag_id).toString();
			
			try {
				PhotoProtocol.delComments(delCommentCallback, delpid);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}  
	};
	// 评论号图标点击按钮事件 在PhotoListAdapter使用
	public View.OnClickListener comnumBtnListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			titleView.setText(R.string.comment);// 修改标题栏
			listView.getRefreshableView().smoothScrollToPosition(0);//归位
			mode = 2;
			
			try {
				// The "hide" flag on row 0 is what switches the adapter into comments-only
				// display.
				list.getJSONObject(0).put("hide", 1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// This sits outside the try, so the adapter is refreshed even when the list was empty
			// and the put failed.
			adapter.refresh(list, atListener, delListener, comnumBtnListener, (DosnapApp.userid == userid)? true : false);
		}
	};
	// 屏幕获得焦点时，防止键盘挡住评论框
	private View.OnFocusChangeListener comentListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if(listView != null){
				if(hasFocus){
					// While typing, always-scroll keeps new rows at the bottom in view above the
					// keyboard.
					listView.getRefreshableView().setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
					listView.getRefreshableView().smoothScrollToPosition(listView.getRefreshableView().getBottom());
				}else{
					listView.getRefreshableView().setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
				}
			}
		}
	};

	/**
	 * 
	 *  回调处理相关
	 * 
	 */	
	// 获取详情
	private StringCallback articleInfoCallback = new StringCallback() {
		@Override
		public void onError(Call call, Exception e, int id) {
			e.printStackTrace();
			// Stopping the refresh indicator on error matters because the comment fetch is never
			// started in that case.
			listView.onRefreshComplete();
		}

		@Override
		public void onResponse(String response, int id) {
			// The comment request follows the detail response, so photoobj and userid are set
			// before commentBind runs.
			updateInfo(response);

			// 获取评论
			PhotoProtocol.getCommentList(getCommentListCallback, photoid, page);
		}
	};
	private void updateInfo(String jsonStr){
		try{
			JSONObject resobj = new JSONObject(jsonStr);

			// A code starting with "S00" counts as success; any other code is treated as a deleted
			// photo, which is reported before the activity closes.
			if(resobj.getString("code").startsWith("S00")){
				photoobj = resobj.getJSONObject("list");
				// The isdaren value from the launch JSON is written over the detail, so a
				// notification launch still carries the field, defaulting to 0.
				photoobj.put("isdaren", isdaren);// 防止消息跳转时，没有isdaren字段

				userid = photoobj.getInt("userid");
			}else{
				Toast.makeText(PhotoActivity.this, R.string.deled, Toast.LENGTH_LONG).show();
				finish();
			}
		}catch(Exception e){
			Toast.makeText(PhotoActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
	// 获取点评列表
	private StringCallback getCommentListCallback = new StringCallback() {
		@Override
		public void onError(Call call, Exception e, int id) {
			e.printStackTrace();
			listView.onRefreshComplete();
		}

		@Override
		public void onResponse(String response, int id) {
			commentBind(response);
			
			// 如果是通过点击“点评号”跳转 获得焦点 显示输入法键盘 且定位到listview的最底部
			if(mode == 1){
				listView.getRefreshableView().setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
				mComentEditText.setFocusable(true);
				mComentEditText.setFocusableInTouchMode(true);
		        mComentEditText.requestFocus();
				imm.showSoftInput(mComentEditText, 0);
			}
			
			// 设置上拉加载
			if(canload){
				listView.setMode(PullToRefreshBase.Mode.BOTH);
			}else{
				listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}	
			
			// 关闭下拉条
			listView.onRefreshComplete();
		}
	};
	private void commentBind(String jsonStr){
		JSONObject resobj;
		try{
			resobj = new JSONObject(jsonStr);
			
			// Page 1 rebuilds the list from scratch. Row 0 is photoobj in modes 0 and 2, and mode
			// 1 lists only comments.
			if(page == 1){// 首页内容 需要绑定个人头部信息和点评信息 且仅此一次
				list = new JSONArray();
				
				try {// 包含点评
					if(mode == 0 || mode == 2){
						list.put(photoobj);					
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			// In mode 2, row 0 is photoobj, so the flag is set on the photo object itself.
			if(mode == 2) list.getJSONObject(0).put("hide", 1);// 隐藏故事


			JSONArray sublist = new JSONArray();
			try {
				sublist = resobj.getJSONArray("list");
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The page size is 15. A full page of 15 keeps pull-up loading on, while 7 turns it
			// off. An empty first page adds a placeholder row whose "warning" holds a string
			// resource id.
			if(sublist.length() < 15){// 不可再加载
				canload = false;
				
				if(sublist.length() == 0 && page == 1){// 没有点评
					JSONObject nulljo = new JSONObject();
					nulljo.put("warning", R.string.commentno);
					list.put(nulljo);
				}
			}else{
				canload = true;
			}
			
			for(int i = 0; i < sublist.length(); i++){
				JSONObject itemo = sublist.getJSONObject(i);
				list.put(itemo);
			}				
			adapter.refresh(list, atListener, delListener, comnumBtnListener, (DosnapApp.userid == userid)? true : false);
		}catch(Exception e){
			// A parse failure also stops further paging.
			canload = false;
			
			Toast.makeText(PhotoActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
	
	// 评论发送回调
	private StringCallback commentSendCallback = new StringCallback() {
		@Override
		public void onError(Call call, Exception e, int id) {
			Log.e("error", String.valueOf(e.getMessage()));
		}

		@Override
		public void onResponse(String response, int id) {
			JSONObject resobj;
			try{
				resobj = new JSONObject(response);
				
				if(resobj.getString("code").startsWith("S00")){//添加评论成功
					// On success the reply state is reset, so the next send is a new comment.
					mComentEditText.setText("");
					pid = "";
					apphead = "";
					curusername = "";
					mComentEditText.setHint(R.string.addcomment);
					
		            imm.hideSoftInputFromWindow(mComentEditText.getWindowToken(), 0);
					
					
					try {// 添加评论成功后，需要重新加载评论列表
						page = 1;
						// The adapter is emptied first, then page 1 is reloaded so the new comment
						// shows in a fresh list.
						adapter.refresh(new JSONArray(), atListener, delListener, comnumBtnListener, (DosnapApp.userid == userid)? true : false);
						
						PhotoProtocol.getCommentList(getCommentListCallback, photoid, page);
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else{
					// On failure the server's ErrorMsg is shown and the input is left as it was.
					Toast.makeText(PhotoActivity.this, resobj.getString("ErrorMsg"), Toast.LENGTH_LONG).show();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};
	
	// 删除点评回调
	private StringCallback delCommentCallback = new StringCallback() {
		@Override
		public void onError(Call call, Exception e, int id) {
			Log.e("error", String.valueOf(e.getMessage()));
		}

		@Override
		public void onResponse(String response, int id) {
			JSONObject resobj;
			try{
				resobj = new JSONObject(response);
				
				if(resobj.getString("code").startsWith("S00")){// 删除评论成功
					updateDel();
						
				} else{
					Toast.makeText(PhotoActivity.this, resobj.getString("ErrorMsg"), Toast.LENGTH_LONG).show();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};
	private void updateDel(){
		try {
			for(int i = 0; i < list.length(); i++){
				// delpid still holds the id set by delListener when the delete was requested. Only
				// the first row whose "id" string matches is removed. Rows without an "id" throw,
				// which skips the refresh.
				if(list.getJSONObject(i).getString("id").equals(delpid)){
					// Utility.remove's result is assigned back, so list is replaced by whatever
					// array it returns.
					list = Utility.remove(i, list);
					break;
				}				
			}
			adapter.refresh(list, atListener, delListener, comnumBtnListener, (DosnapApp.userid == userid)? true : false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	// 删除照片
	public void del(){
		// The "delete" action on RESULT_OK tells the calling activity that this photo was removed.
		setResult(RESULT_OK, new Intent().setAction("delete"));
		finish();					
	}
	
	/**
	 * 
	 * 其他
	 * 
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		setContentView(R.layout.layout_null);
		// These cancel pending requests under the detail and comment-list tags, so their callbacks
		// do not reach views of a finished activity.
		OkHttpUtils.getInstance().cancelTag("getArticleInfo");
		OkHttpUtils.getInstance().cancelTag("getCommentList");
	}

}
