/*
 * Shows one photo with its like, follow and comment details, and lets the user post, address and
 * delete comments. onCreate fills the photo header from one of three intent extras: a serialized
 * map, a JSON string, or a JSON object nested under "pinfo". With none of these it reads only a
 * photo id, hides the header and opens on the comments. AsyncData then starts two background
 * tasks: GetArticleInfo feeds updateInfo with counts and follow state, and GetCommentList feeds
 * commentBind with one page of comments. The click handlers and these tasks share mode, page,
 * canload, isRefresh, pid and apphead, so the next send depends on the last comment the user
 * tapped.
 */
package com.lornerex.dosnap;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.tencent.stat.StatService;
import com.lornerex.dosnap.view.CommentLayout;
import com.lornerex.dosnap.view.CommentView;
import com.lornerex.dosnap.view.FollowView;
import com.lornerex.dosnap.view.LaudView;
import com.lornerex.dosnap.view.ObservableScrollView;
import com.lornerex.dosnap.view.PhotoLayout;
import com.lornerex.dosnap.view.XScrollView;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PhotoActivity extends Activity implements ObservableScrollView.ScrollViewListener {

	/**
	 * Besides the two values noted, 2 marks the comment view reached from the photo: backBtnClick
	 * restores the header only from 2, and from any other mode it finishes the activity.
	 */
	private int mode = 0;// 0照片 1评论
	private PhotoLayout pl;
	private int photoid = 0;
	/**
	 * True only when the last comment page held at least 15 items; the comment task's callbacks
	 * use it to decide whether pull-to-load is enabled again.
	 */
	private boolean canload = true;
	private String curusername = "";
	/**
	 * Built by atListener as hitformat filled with the tapped user's name; sendBtnClick puts it in
	 * front of the typed text, and a successful send clears it.
	 */
	private String apphead = "";
	private EditText comentTextView;
	private LinearLayout commentLayout;
	TextView commentnoView;

	private String cont = "";
	private String hitformat = "", hitformat2 = "";
	private boolean isRefresh = false;
	private int page = 1;
	/**
	 * An empty pid sends a top-level comment; atListener sets it to the tapped comment's id only
	 * when that comment belongs to another user.
	 */
	private String pid = "", pusername = "";// 回复id
	private boolean changed = false;
	LinearLayout pinView;
	LinearLayout zoneView;
	private int userid;
	private String time;
	private int height;
	private XScrollView mScrollView;
	/**
	 * The comment row that a running CommentDel will remove in updateDel; a second delete tap
	 * before the first finishes replaces it.
	 */
	View curView;
	private TextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.activity_photo);
			// The keyboard stays hidden until the comment box is focused, and the window resizes
			// rather than pans when the keyboard opens.
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
							| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			mScrollView = (XScrollView) findViewById(R.id.scroll);
			mScrollView.setPullRefreshEnable(true);
			mScrollView.setPullLoadEnable(true);
			mScrollView.setAutoLoadEnable(false);
			mScrollView.setIXScrollViewListener(scrollListener);
			mScrollView.setRefreshTime(Utility.getTime());

			View vi = LayoutInflater.from(this).inflate(
					R.layout.scroll_photo, null);
			mScrollView.setView(vi);

			titleView = (TextView) findViewById(R.id.title);
			hitformat = this.getResources().getString(R.string.apphead);
			hitformat2 = this.getResources().getString(R.string.comment2user);
			pl = (PhotoLayout) findViewById(R.id.plview);
			Bundle bd = this.getIntent().getExtras();
			// The three photo branches read the same keys. A missing key or a non-numeric id or
			// height throws, and the catch below shows the message and returns before AsyncData,
			// so nothing is fetched.
			if (bd.containsKey("photo")) {
				SerializableMap sm = (SerializableMap) bd.get("photo");
				Map<String, Object> map = sm.getMap();
				photoid = Integer.parseInt(map.get("id").toString());
				String username = map.get("username").toString();
				String content = map.get("content").toString();
				String address = map.get("address").toString();
				// Removes any crop size segment from the path, so "p/crop_200x300/a.jpg" becomes
				// host + "p/a.jpg".
				String imgurl = DosnapApp.apiHost
						+ map.get("imgurl").toString()
								.replaceAll("crop_\\d+x\\d+/", "");
				userid = Integer.parseInt(map.get("userid").toString());
				time = map.get("addtime").toString();
				height = Integer.parseInt(map.get("height").toString());
				pl.set(photoid, userid, username, address, time, content,
						imgurl, height, 0, 0, 0, 1, true, true);
				pl.loadImage();
				pinView = (LinearLayout) findViewById(R.id.pin);
				zoneView = (LinearLayout) findViewById(R.id.zone);
				CommentView cv = (CommentView) findViewById(R.id.commentView);
				cv.setOnClickListener(comnumBtnListener);

			} else if (bd.containsKey("photojson")) {
				JSONObject map = new JSONObject(getIntent().getStringExtra(
						"photojson"));
				photoid = Integer.parseInt(map.get("id").toString());
				String username = map.get("username").toString();
				String content = map.get("content").toString();
				String address = map.get("address").toString();
				String imgurl = DosnapApp.apiHost
						+ map.get("imgurl").toString()
								.replaceAll("crop_\\d+x\\d+/", "");
				userid = Integer.parseInt(map.get("userid").toString());
				time = map.get("addtime").toString();
				height = Integer.parseInt(map.get("height").toString());
				pl.set(photoid, userid, username, address, time, content,
						imgurl, height, 0, 0, 0, 1, true, true);
				pl.loadImage();
				pinView = (LinearLayout) findViewById(R.id.pin);
				zoneView = (LinearLayout) findViewById(R.id.zone);
				CommentView cv = (CommentView) findViewById(R.id.commentView);
				cv.setOnClickListener(comnumBtnListener);
			} else if (bd.containsKey("pinfo")) {
				JSONObject company = new JSONObject(getIntent().getStringExtra(
						"pinfo"));
				// This extra wraps the photo in an outer object under its own "pinfo" key, and no
				// address is read from it.
				JSONObject map = company.getJSONObject("pinfo");
				photoid = Integer.parseInt(map.get("id").toString());
				String username = map.get("username").toString();
				String content = map.get("content").toString();
				String address = "";
				String imgurl = DosnapApp.apiHost
						+ map.get("imgurl").toString()
								.replaceAll("crop_\\d+x\\d+/", "");
				userid = Integer.parseInt(map.get("userid").toString());
				time = map.get("addtime").toString();
				height = Integer.parseInt(map.get("height").toString());
				pl.set(photoid, userid, username, address, time, content,
						imgurl, height, 0, 0, 0, 1, true, true);
				pl.loadImage();
				pinView = (LinearLayout) findViewById(R.id.pin);
				zoneView = (LinearLayout) findViewById(R.id.zone);
				CommentView cv = (CommentView) findViewById(R.id.commentView);
				cv.setOnClickListener(comnumBtnListener);
			} else {
				// Only the id is known here, so the header stays hidden and mode 1 makes the back
				// button close the screen.
				photoid = getIntent().getIntExtra("photoid", 0);
				pl.setVisibility(View.GONE);
				titleView.setText(R.string.comment);
				mode = 1;
			}
			// These lookups run on every path, because the comment list and the send box are used
			// in all modes.
			commentnoView = (TextView) findViewById(R.id.commentno);
			comentTextView = (EditText) findViewById(R.id.commentText);
			commentLayout = (LinearLayout) findViewById(R.id.list);
		} catch (Exception ex) {
			Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
			return;
		}
		try {
			AsyncData();
		} catch (Exception ex) {
		}
	}

	/**
	 * Both requests go out at once with the current page, each with its own progress dialog, so
	 * info is also refetched on every refresh and load-more.
	 */
	private void AsyncData() {
		try {
			new GetArticleInfo(this)
					.execute(new String[] { photoid + "" });
			new GetCommentList(this).execute(new String[] { photoid + "",
					page + "" });
		} catch (Exception ex) {
		}
	}

	private XScrollView.IXScrollViewListener scrollListener = new XScrollView.IXScrollViewListener() {

		@Override
		public void onRefresh() {
			// Pulls are ignored while a comment page is loading. page 1 makes commentBind clear
			// the list, and the pull indicator closes at once while the progress dialog covers the
			// wait.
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
				// A page number above 1 makes commentBind append the new rows below the existing
				// ones.
				page++;
				AsyncData();
				mScrollView.stopLoadMore();
			}
		}

	};

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
		StatService.onResume(this);
	}

	@Override
	public void onStop() {
		// The image is released each time the activity stops; the try keeps a failure there from
		// skipping super.onStop and the analytics calls.
		try {
			pl.releaseImage();
		} catch (Exception ex) {
		}
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
		StatService.onPause(this);
	}

	public View.OnClickListener atListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Comment rows carry the author id, comment id and author name as tags. Tapping
			// another user's comment makes the next send a reply to it; tapping one's own clears
			// the reply target and restores the default hint.
			int userid = Integer.parseInt(v.getTag(R.id.tag_userid).toString());
			if (userid != DosnapApp.userid) {
				pid = v.getTag(R.id.tag_id).toString();
				curusername = v.getTag(R.id.tag_username).toString();
				apphead = String.format(hitformat, curusername);
				comentTextView.setHint(String.format(hitformat2, curusername));
			} else {
				pid = "";
				curusername = "";
				apphead = "";
				comentTextView.setHint(R.string.addcomment);
			}
		}
	};

	public View.OnClickListener delListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Four parent hops climb from the delete control to the view that updateDel removes
			// from commentLayout, so the hop count must match how CommentLayout nests its views.
			curView = (View) v.getParent().getParent().getParent().getParent();
			try {
				new CommentDel(PhotoActivity.this).execute(v.getTag(R.id.tag_id).toString());
			} catch (Exception ex) {

			}
		}
	};
	public View.OnClickListener comnumBtnListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Hides the photo header and shows the comments from the top, in mode 2 so that back
			// brings the header back.
			pl.setVisibility(View.GONE);
			titleView.setText(R.string.comment);
			mode = 2;
			mScrollView.scrollTo(0, 0);
		}
	};

	@Override
	public void onScrollChanged(ObservableScrollView scrollView, int x, int y,
			int oldx, int oldy) {
		// sticky pin
		if (zoneView.getHeight() - y < pinView.getHeight()) {
			// When the zone's bottom edge comes within one pin height of offset y, the pin is laid
			// against that edge; otherwise it follows y. With zone 500 and pin 60, y=460 gives 40
			// < 60, so the pin sits at 440..500; y=100 places it at 100..160.
			pinView.layout(0, zoneView.getHeight() - pinView.getHeight(),
					pinView.getWidth(), zoneView.getHeight()
							- pinView.getHeight() + pinView.getHeight());
		} else {
			pinView.layout(0, y, pinView.getWidth(), pinView.getHeight() + y);
		}
	}

	public void backBtnClick(View v) {
		if (mode == 2) {
			pl.setVisibility(View.VISIBLE);
			titleView.setText(R.string.photodetail);
			mode = 0;
		} else {
			finish();
		}

	}

	public void sendBtnClick(View v) {
		// Text that is empty or only whitespace is rejected with a toast, and no request is made.
		if (comentTextView.getText().toString().trim().equals("")) {
			Toast.makeText(DosnapApp.getInstance(), R.string.commentzero,
					Toast.LENGTH_LONG).show();
		} else {
			// Sending from the photo view switches to the comment view first, so the refreshed
			// list is visible.
			if (mode == 0) {
				pl.setVisibility(View.GONE);
				titleView.setText(R.string.comment);
				mode = 2;
				mScrollView.scrollTo(0, 0);
			}
			// Arguments are photo id, reply id (empty for a top-level comment) and the reply
			// prefix joined to the typed text.
			new CommentSend(PhotoActivity.this).execute(new String[] {
					photoid + "", pid, apphead + comentTextView.getText() });
		}
	}

	/**
	 * Deletes one comment by id. A code starting with "S00" removes curView through updateDel; any
	 * other code shows the server's ErrorMsg.
	 */
	public class CommentDel extends AsyncTask<String, Void, String> {

		private final ProgressDialog progressDialog;

		public CommentDel(Context ctx) {
			progressDialog = DosnapProgressDialog.ctor(ctx);
		}

		@Override
		protected void onPreExecute() {
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String userinfo = null;
			try {
				userinfo = AsyncUtility.commentDel(params[0]);
			} catch (Exception ex) {
				// Cancelling from the background makes AsyncTask call onCancelled instead of
				// onPostExecute, and that is where the dialog is closed.
				this.cancel(true);
				userinfo = null;
			}
			return userinfo;
		}

		@Override
		protected void onPostExecute(final String userinfo) {
			try {
				JSONObject resobj = new JSONObject(userinfo);
				if (resobj.getString("code").startsWith("S00")) {
					updateDel();
				} else {
					Toast.makeText(PhotoActivity.this,
							resobj.getString("ErrorMsg"), Toast.LENGTH_LONG)
							.show();
				}
			} catch (Exception ex) {
			}
			progressDialog.dismiss();
		}

		@Override
		protected void onCancelled() {
			progressDialog.dismiss();
		}
	}

	private class CommentSend extends AsyncTask<String, Void, String> {

		private final ProgressDialog progressDialog;

		/**
		 * Written on the worker thread when the request throws, and shown as a toast by
		 * onCancelled.
		 */
		private String errorMsg;

		public CommentSend(Context ctx) {
			progressDialog = DosnapProgressDialog.ctor(ctx);
		}

		@Override
		protected void onPreExecute() {
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String userinfo = null;
			try {
				userinfo = AsyncUtility.commentSend(params[0], params[1],
						params[2]);
			} catch (Exception ex) {
				errorMsg = ex.toString();
				this.cancel(true);
				userinfo = null;
			}
			return userinfo;
		}

		@Override
		protected void onCancelled() {
			progressDialog.dismiss();
			Toast.makeText(PhotoActivity.this, errorMsg, Toast.LENGTH_LONG)
					.show();
		}

		@Override
		protected void onPostExecute(final String userinfo) {
			try {
				JSONObject resobj = new JSONObject(userinfo);
				if (resobj.getString("code").startsWith("S00")) {
					// On success the box, reply target and hint are reset and the keyboard is
					// hidden before the list is reloaded.
					comentTextView.setText("");
					changed = true;
					pid = "";
					apphead = "";
					curusername = "";
					comentTextView.setHint(R.string.addcomment);
					InputMethodManager imm = (InputMethodManager) DosnapApp
							.getInstance().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(comentTextView.getWindowToken(),
							0);
					try {
						// Reloads with an empty page argument after page is reset to 1, so
						// commentBind clears the list before binding.
						page = 1;
						new GetCommentList(PhotoActivity.this).execute(new String[] {
								photoid + "", "" });
					} catch (Exception ex) {
					}
					// The shared comment counter is raised by parsing its text. Text that is not a
					// number throws into the outer catch, after the reload has already started.
					if (DosnapApp.comnumView != null)
						DosnapApp.comnumView.setText((Integer.parseInt(DosnapApp.comnumView.getText().toString()) + 1) + "");
				} else {
					Toast.makeText(PhotoActivity.this,
							resobj.getString("ErrorMsg"), Toast.LENGTH_LONG)
							.show();
				}
			} catch (Exception ex) {
			}
			progressDialog.dismiss();
		}
	}

	private class GetArticleInfo extends AsyncTask<String, Void, String> {

		private final ProgressDialog progressDialog;

		public GetArticleInfo(Context ctx) {
			progressDialog = DosnapProgressDialog.ctor(ctx);
		}

		@Override
		protected void onPreExecute() {
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String userinfo = null;
			try {
				userinfo = AsyncUtility.articleInfo(params[0]);
			} catch (Exception ex) {
				this.cancel(true);
				userinfo = null;
			}
			return userinfo;
		}

		@Override
		protected void onCancelled() {
			progressDialog.dismiss();
		}

		@Override
		protected void onPostExecute(final String userinfo) {
			updateInfo(userinfo);
			progressDialog.dismiss();
		}
	}

	/**
	 * The info response needs a code starting with "S00". The counts arrive as strings and are
	 * parsed to ints. The post time is shown when the viewer follows the author or is the author;
	 * otherwise a follow button is shown. Any other code is taken to mean the photo is gone, so
	 * the activity closes.
	 */
	private void updateInfo(String userinfo) {
		try {
			JSONObject resobj = new JSONObject(userinfo);
			if (resobj.getString("code").startsWith("S00")) {

				JSONObject cl = resobj.getJSONObject("list");
				int laudnum = Integer.parseInt(cl.getString("laud"));
				int num = Integer.parseInt(cl.getString("comment"));
				int laudyn = Integer.parseInt(cl.getString("lauded"));
				int followed = Integer.parseInt(cl.getString("followed"));
				TextView timeView = (TextView) findViewById(R.id.time);
				FollowView followView = (FollowView) findViewById(R.id.attention);
				if (followed > 0 || userid == DosnapApp.userid) {
					String spanTime = DateUtils.getRelativeTimeSpanString(
							Long.parseLong(time) * 1000).toString();
					timeView.setVisibility(View.VISIBLE);
					timeView.setText(spanTime);
					followView.setVisibility(View.GONE);
				} else {
					timeView.setVisibility(View.GONE);
					followView.setVisibility(View.VISIBLE);
					followView.set(userid, followed, null);
				}
				LaudView lv = (LaudView) findViewById(R.id.laudView);
				TextView lvv = (TextView) findViewById(R.id.laudnum);
				lv.set(photoid, laudnum, laudyn, lvv);
			} else {
				Toast.makeText(PhotoActivity.this, R.string.deled,
						Toast.LENGTH_LONG).show();
				finish();
			}
		} catch (Exception ex) {
		}
	}

	private class GetCommentList extends AsyncTask<String, Void, String> {

		private final ProgressDialog progressDialog;

		public GetCommentList(Context ctx) {
			progressDialog = DosnapProgressDialog.ctor(ctx);
		}

		@Override
		protected void onPreExecute() {
			progressDialog.show();
			// Pull gestures are turned off until onPostExecute or onCancelled, which are the only
			// places that clear isRefresh.
			isRefresh = true;
			// Both pull gestures are disabled as well as flagged, so a second page request cannot
			// start while this one runs.
			mScrollView.setPullRefreshEnable(false);
			mScrollView.setPullLoadEnable(false);
		}

		@Override
		protected String doInBackground(String... params) {
			String userinfo = null;
			try {
				userinfo = AsyncUtility.getCommentList(params[0], params[1]);
			} catch (Exception ex) {
				this.cancel(true);
				userinfo = null;
			}
			return userinfo;
		}

		@Override
		protected void onCancelled() {
			mScrollView.setPullRefreshEnable(true);
			// Load-more comes back only if the last bound page was full; refresh always does.
			mScrollView.setPullLoadEnable(canload);
			isRefresh = false;
			progressDialog.dismiss();
		}

		@Override
		protected void onPostExecute(final String userinfo) {
			commentBind(userinfo);
			mScrollView.setPullRefreshEnable(true);
			mScrollView.setPullLoadEnable(canload);
			isRefresh = false;
			progressDialog.dismiss();
		}
	}

	private void commentBind(String userinfo) {
		try {
			JSONObject resobj = new JSONObject(userinfo);
			// Success here is the integer 1, unlike the "S00" prefix the other responses use.
			int code = resobj.getInt("code");
			if (code == 1) {
				JSONArray ja = new JSONArray();
				try {
					// A missing "list" leaves the empty array, which binds nothing and turns off
					// load-more.
					ja = resobj.getJSONArray("list");
				} catch (Exception e) {
				}
				// A page with fewer than 15 items is treated as the last one. A page of exactly 15
				// keeps load-more on even if the next page turns out to be empty.
				if (ja.length() < 15) {
					canload = false;
				} else {
					canload = true;
				}
				if (page == 1) {
					commentLayout.removeAllViews();
					commentLayout.setVisibility(View.VISIBLE);
					commentnoView.setVisibility(View.GONE);
				}
				for (int i = 0; i < ja.length(); i++) {
					JSONObject item = ja.getJSONObject(i);
					CommentLayout cl = new CommentLayout(PhotoActivity.this,
							item);
					// Tapping a row's front sets the reply target; tapping its back view deletes
					// that comment.
					cl.frontView.setOnClickListener(atListener);
					cl.backView.setOnClickListener(delListener);
					commentLayout.addView(cl);
				}
			} else {
				// A failed first page shows the no-comments placeholder; a failed later page keeps
				// the rows already shown and only stops further loading.
				if (page == 1) {
					commentLayout.setVisibility(View.GONE);
					commentnoView.setVisibility(View.VISIBLE);
				}
				canload = false;
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Runs after the server confirms a deletion. It lowers the shared counter, removes the row
	 * saved by delListener, and shows the placeholder once no rows remain.
	 */
	private void updateDel() {
		changed = true;
		if (DosnapApp.comnumView != null)
			DosnapApp.comnumView.setText((Integer.parseInt(DosnapApp.comnumView.getText().toString()) - 1) + "");
		commentLayout.removeView(curView);
		if (commentLayout.getChildCount() == 0) {
			commentLayout.setVisibility(View.GONE);
			commentnoView.setVisibility(View.VISIBLE);
		}
	}

	public void del() {
		// The caller receives RESULT_OK with an intent whose action is "ok", and then the activity
		// closes.
		setResult(RESULT_OK, (new Intent()).setAction("ok"));
		finish();
	}

}
