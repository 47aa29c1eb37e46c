/*
 * Shows a screen with two tabs that search by the keyword in an EditText: one lists labels and the
 * other lists users, each paged through XScrollView pull-to-refresh and load-more. The field cur
 * (0 or 1) picks which tab the text watcher, the scroll listener and the tab buttons act on. Each
 * tab keeps its own page number, busy flag and can-load flag. An AsyncTask fetches the page off
 * the UI thread, and its onPostExecute binds the JSON "list" array into that tab's LinearLayout,
 * replacing the rows on page 1 and appending them otherwise.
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.tencent.stat.StatService;
import com.lornerex.dosnap.view.CallLayout;
import com.lornerex.dosnap.view.LabelLayout;
import com.lornerex.dosnap.view.XScrollView;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LabelActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_label);
		
		// Prepare the window for hiding soft-keyboard
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// XScrollView
		mScrollView = (XScrollView) findViewById(R.id.scroll);
		mScrollView.setPullRefreshEnable(true);
		mScrollView.setPullLoadEnable(true);
		mScrollView.setAutoLoadEnable(false);
		mScrollView.setIXScrollViewListener(scrollListener);
		mScrollView.setRefreshTime(Utility.getTime());

		// XScrollView_body
		View body = LayoutInflater.from(this).inflate(R.layout.scroll_label, null);
		// The lookups below come after setView because they search the activity's view tree, which
		// holds labellayout and userlayout only once the body is attached.
		mScrollView.setView(body);

		labelLayout = (LinearLayout) findViewById(R.id.labellayout);
		userLayout = (LinearLayout) findViewById(R.id.userlayout);

		labelBtnView = (TextView) findViewById(R.id.labelBtn);
		userBtnView = (TextView) findViewById(R.id.userBtn);
		labelBtnView.setOnClickListener(labelBtnListener);
		userBtnView.setOnClickListener(userBtnListener);

		// Loads the first label page with an empty keyword at startup, since cur starts at 0.
		AsyncLabelData();
		keyView = (EditText) findViewById(R.id.keyword);
		keyView.addTextChangedListener(watcher);
	}

	@Override
	public void onStart() {
	    super.onStart();
	    EasyTracker.getInstance(this).activityStart(this);
	    // Analytics sessions open here and close in onStop, so they cover the time the screen is
	    // visible.
	    StatService.onResume(this);
	}
	@Override
	public void onStop() {
	    super.onStop();
	    EasyTracker.getInstance(this).activityStop(this);
	    StatService.onPause(this);
	}
	
	XScrollView mScrollView;
	/**
	 * Page numbers are 1-based, and page 1 means the next bind replaces the label rows instead of
	 * appending to them.
	 */
	private int labelpage = 1;
	/**
	 * True while a label request runs, so refresh and load-more skip starting another label
	 * request in the meantime.
	 */
	private boolean isLabelRefresh = false;
	/**
	 * Set by listLabelBind and used in onPostExecute to decide whether load-more is turned back
	 * on.
	 */
	private boolean labelcanload = true;
	private int userpage = 1;
	private boolean isUserRefresh = false;
	private boolean usercanload = true;
	/**
	 * Current search keyword, updated on every text change.
	 */
	String curKey = "";
	
	// keyword
	EditText keyView;
	/**
	 * Starts a label search for curKey and labelpage, both sent as strings, so page 2 becomes "2".
	 * A new task is built on each call because an AsyncTask can execute only once.
	 */
	private void AsyncLabelData() {
		try {
			GetLabelList labellist = new GetLabelList(LabelActivity.this);
			labellist.execute(curKey, labelpage + "");
		} catch (Exception e) {
		}
	}
	private void AsyncUserData() {
		// User search is skipped for an empty keyword, so clearing the field on the user tab sends
		// no request.
		if (!curKey.equals(""))
		try {
			GetUserList userlist = new GetUserList();
			userlist.execute(curKey, userpage + "");
		} catch (Exception e) {
		}
	}
	
	// 搜索
	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
			// Every edit resets the active tab to page 1 and searches again, so typing "ab" sends
			// two requests, one for each character.
			curKey = s.toString();
			if (cur==0) {
				labelpage = 1;
				AsyncLabelData();
			}
			else {
				userpage = 1;
				// On the user tab an empty keyword clears the rows here, because AsyncUserData
				// would not run for it.
				if (curKey.equals(""))
					userLayout.removeAllViews();
				else
					AsyncUserData();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	};
	
	// 下拉刷新
	private XScrollView.IXScrollViewListener scrollListener = new XScrollView.IXScrollViewListener() {
		@Override
		public void onRefresh() {
			// Refresh reloads page 1 of the active tab unless that tab's request is still running.
			if (cur==0) {
				if (!isLabelRefresh) {
					labelpage = 1;
					AsyncLabelData();
				}
			}
			else if (cur==1) {
				if (!isUserRefresh) {
					userpage = 1;
					AsyncUserData();
				}
			}
			// The header is stopped right away, whether or not a request started, and the refresh
			// time is updated either way.
			mScrollView.stopRefresh();
			mScrollView.setRefreshTime(Utility.getTime());
		}

		@Override
		public void onLoadMore() {
			if (cur==0) {
				if (!isLabelRefresh) {
					// Asks for the next page, so after page 1 labelpage becomes 2 and
					// listLabelBind appends the result.
					labelpage++;
					AsyncLabelData();
				}				
			}
			else if (cur==1) {
				if (!isUserRefresh) {
					userpage++;
					AsyncUserData();
				}
			}
			mScrollView.stopLoadMore();
		}
	};

	// label
	LinearLayout labelLayout;
	TextView labelBtnView;
	public View.OnClickListener labelBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Clicking the already active tab does nothing. Switching resets the tab to page 1 and
			// reloads with the current keyword, which may have changed while the other tab was
			// shown.
			if (cur!=0) {
				cur = 0;
				labelpage = 1;
				labelLayout.setVisibility(View.VISIBLE);
				userLayout.setVisibility(View.GONE);
				labelBtnView.setBackgroundResource(R.drawable.btnleft_hover);
				labelBtnView.setTextColor(getResources().getColor(android.R.color.white));
				userBtnView.setBackgroundResource(R.drawable.btnright);
				userBtnView.setTextColor(getResources().getColor(android.R.color.darker_gray));
				keyView.setHint(R.string.searchlabel);
				AsyncLabelData();
			}
		}
	};

	// user
	LinearLayout userLayout;
	TextView userBtnView;
	public View.OnClickListener userBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Same switch as the label button, in the other direction. With an empty keyword
			// AsyncUserData sends nothing, so the user rows stay as they were.
			if (cur!=1) {
				cur = 1;
				userpage = 1;
				labelLayout.setVisibility(View.GONE);
				userLayout.setVisibility(View.VISIBLE);
				labelBtnView.setBackgroundResource(R.drawable.btnleft);
				labelBtnView.setTextColor(getResources().getColor(android.R.color.darker_gray));
				userBtnView.setBackgroundResource(R.drawable.btnright_hover);
				userBtnView.setTextColor(getResources().getColor(android.R.color.white));
				keyView.setHint(R.string.searchuser);
				AsyncUserData();
			}
		}
	};
	
	public void backBtnClick(View view) {
		finish();
	}
	
	/**
	 * Active tab: 0 for labels and 1 for users.
	 */
	int cur = 0;

	private class GetLabelList extends AsyncTask<String, Void, String> {

		/**
		 * Only label requests show a progress dialog; GetUserList has none.
		 */
		private final ProgressDialog progressDialog;

		public GetLabelList(Context ctx) {
			progressDialog = DosnapProgressDialog.ctor(ctx);
		}

		@Override
		protected void onPreExecute() {
			progressDialog.show();
			// Pull gestures stay disabled while the request runs and are turned back on in
			// onPostExecute.
			mScrollView.setPullRefreshEnable(false);
			mScrollView.setPullLoadEnable(false);
			isLabelRefresh = true;
		}

		@Override
		protected String doInBackground(String... p) {
			String jsonStr = null;
			try {
				// Any error leaves jsonStr null, which listLabelBind ignores, so the current rows
				// stay.
				jsonStr = AsyncUtility.searchLabel(p[0], p[1]);
			} catch (Exception evt) {
			}
			return jsonStr;
		}

		@Override
		protected void onPostExecute(String jsonStr) {
			listLabelBind(jsonStr);
			mScrollView.setPullRefreshEnable(true);
			// Load-more comes back only if the last page was full.
			mScrollView.setPullLoadEnable(labelcanload);
			isLabelRefresh = false;
			progressDialog.dismiss();
		}
	}

	private void listLabelBind(String jsonStr) {
		if (jsonStr == null) {
			return;
		}
		JSONObject resobj = null;
		try {
			resobj = new JSONObject(jsonStr);
		} catch (Exception evt) {
			return;
		}
		
		try {
			// Rows are cleared only after the JSON parsed, so a failed page-1 request keeps the
			// old rows.
			if (labelpage == 1) labelLayout.removeAllViews();
			JSONArray response = new JSONArray();
			try {
				// A missing "list" key leaves an empty array, which counts as a short last page.
				response = resobj.getJSONArray("list");
			}
			catch (Exception evt) {}

			// A full page holds 15 items. For example, 15 items keeps load-more on and 9 turns it
			// off.
			if (response.length()<15)
				labelcanload = false;
			else
				labelcanload = true;
			
			for (int i = 0; i < response.length(); i++) {
				JSONObject item = response.getJSONObject(i);
				LabelLayout ll = new LabelLayout(LabelActivity.this, item);
				labelLayout.addView(ll);
			}
		} catch (Exception evt) {
			try {
				// If building a row fails partway, the whole label list is cleared rather than
				// left half-filled.
				labelLayout.removeAllViews();
			} catch (Exception ex) { }
		}
	}

	/**
	 * Same flow as GetLabelList, without a progress dialog.
	 */
	private class GetUserList extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			mScrollView.setPullRefreshEnable(false);
			mScrollView.setPullLoadEnable(false);
			isUserRefresh = true;
		}

		@Override
		protected String doInBackground(String... p) {
			String jsonStr = null;
			try {
				jsonStr = AsyncUtility.searchUser(p[0], p[1]);
			} catch (Exception evt) {
			}
			return jsonStr;
		}

		@Override
		protected void onPostExecute(String jsonStr) {
			listUserBind(jsonStr);
			mScrollView.setPullRefreshEnable(true);
			mScrollView.setPullLoadEnable(usercanload);
			isUserRefresh = false;
		}
	}

	private void listUserBind(String jsonStr) {
		if (jsonStr == null) {
			return;
		}
		JSONObject resobj = null;
		try {
			resobj = new JSONObject(jsonStr);
		} catch (Exception evt) {
			return;
		}
		try {
			// As with labels, page 1 replaces the user rows only after the JSON has parsed.
			if (userpage == 1) userLayout.removeAllViews();
			JSONArray response = new JSONArray();
			try {
				response = resobj.getJSONArray("list");
			}
			catch (Exception evt) {}

			if (response.length()<15)
				usercanload = false;
			else
				usercanload = true;
			
			for (int i = 0; i < response.length(); i++) {
				JSONObject item = response.getJSONObject(i);
				CallLayout cl = new CallLayout(LabelActivity.this);
				// Each user row is a CallLayout built from one JSON item of the list.
				cl.set(item,true);
				userLayout.addView(cl);
			}
		} catch (Exception evt) {
		}
	}
	
	private AdapterView.OnItemClickListener labelItemlistener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The item must be a map whose "id" is numeric text, or parseInt throws inside this
			// click handler.
			Map<String, Object> item = (Map<String, Object>) parent.getItemAtPosition(position);

			Intent intent = new Intent(LabelActivity.this, SearchActivity.class);

			Bundle bundle = new Bundle();
			bundle.putInt("id", Integer.parseInt(item.get("id").toString()));
			bundle.putString("labelname", item.get("labelname").toString());
			intent.putExtras(bundle);

			// Opens SearchActivity for the clicked label with request code 32.
			startActivityForResult(intent, 32);
		}
	};

	private AdapterView.OnItemClickListener userItemlistener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Map<String, Object> item = (Map<String, Object>) parent.getItemAtPosition(position);

			Intent intent = new Intent(DosnapApp.getInstance(), UserIndexActivity.class);

			Bundle bundle = new Bundle();
			// "suserid" must be numeric text; the user page opens with request code 15.
			bundle.putInt("userid", Integer.parseInt(item.get("suserid").toString()));
			bundle.putString("username", item.get("susername").toString());
			intent.putExtras(bundle);

			startActivityForResult(intent, 15);
		}
	};

}
