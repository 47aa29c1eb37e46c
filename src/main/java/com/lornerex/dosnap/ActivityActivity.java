/*
 * Shows one contest identified by the mid extra: its title, dates, description, banner and share
 * data, plus four photo tabs. GetMatch loads the contest, listBind fills the header and caches the
 * day and week rankings, and only then is the first photo page requested through GetActivityPic,
 * because that query needs labelid, stime and etime. curtab (0 hot, 1 new, 2 day top, 3 week top)
 * is shared state that picks the grid, page counter and load-more flag every callback touches. The
 * join button leads through camera or gallery, the photo editor and ShareActivity.
 */
package com.lornerex.dosnap;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.aviary.android.feather.headless.utils.MegaPixels;
import com.aviary.android.feather.sdk.FeatherActivity;
import com.google.analytics.tracking.android.EasyTracker;
import com.tencent.stat.StatService;
import com.lornerex.dosnap.view.DosnapPopupWindow;
import com.lornerex.dosnap.view.PhotoGridLayout;
import com.lornerex.dosnap.view.PhotoLayout;
import com.lornerex.dosnap.view.ShareView;
import com.lornerex.dosnap.view.XScrollView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityActivity extends Activity {

	private String mid;
	private XScrollView mScrollView;
	private String shareformat;
	private LinearLayout weekLayout;
	private LinearLayout dayLayout;
	private PhotoGridLayout hotLayout;
	private PhotoGridLayout newLayout;
	private JSONArray weektop;
	private JSONArray daytop;
	private TextView weekView;
	private TextView dayView;
	private TextView hotView;
	private TextView newView;
	private TextView timeView;
	private TextView infoView;
	private TextView expandView;
	private TextView titleView;
	private TextView title2View;
	private TextView joinView;
	private ImageView photoView;
	private ShareView shareView;
	/**
	 * Measured line count of the description, used as the expanded max lines.
	 */
	private int line;
	private String tags;
	/**
	 * Page numbers for the hot and new grids; they start at 1, grow with load-more and are reset
	 * by pull-to-refresh.
	 */
	private int hotpage = 1;
	private int newpage = 1;
	/**
	 * Set once a tab's content has been fetched or built, so switching back to it does not load it
	 * again.
	 */
	private boolean hotinit = false;
	private boolean newinit = false;
	private boolean weekinit = false;
	private boolean dayinit = false;
	
	/**
	 * Whether load-more is allowed on the hot and new tabs; cleared when a page returns fewer than
	 * 15 items.
	 */
	private boolean hotcanload = true;
	private boolean newcanload = true;
	/**
	 * Filled by listBind from the contest response and reused as the query for every photo page.
	 */
	private String labelid;
	private String stime;
	private String etime;
	private int curtab = 0;
	private XScrollView.IXScrollViewListener scrollListener = new XScrollView.IXScrollViewListener() {
		@Override
		public void onRefresh() {
			// Resets paging and per-tab state and clears both grids, then reloads the contest,
			// which in turn reloads the first page of the current tab.
			hotpage = 1;
			newpage = 1;
			hotinit = false;
			newinit = false;
			weekinit = false;
			dayinit = false;
			
			hotcanload = true;
			newcanload = true;
			hotLayout.clear();
			newLayout.clear();
			AsyncData();
			// The refresh indicator stops at once; the tasks show their own progress dialog.
			mScrollView.stopRefresh();
			mScrollView.setRefreshTime(Utility.getTime());
		}

		@Override
		public void onLoadMore() {
			// Only the hot and new tabs page; on tabs 2 and 3 AsyncPicData requests nothing.
			if (curtab == 0)
				hotpage++;
			else if (curtab == 1)
				newpage++;
			AsyncPicData();
			mScrollView.stopLoadMore();
		}
	};

	/**
	 * Camera output file in the external cache dir, read back under request code 8.
	 */
	private static final String IMAGE_FILE_NAME = "dosnap_tmp_photo.jpeg";
	final boolean mIsKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity);
		shareformat = getResources().getString(R.string.activityshare2);

		mScrollView = (XScrollView) findViewById(R.id.scroll);
		mScrollView.setPullRefreshEnable(true);
		mScrollView.setPullLoadEnable(true);
		// Load-more is enabled but happens only on an explicit pull, not on reaching the bottom.
		mScrollView.setAutoLoadEnable(false);
		mScrollView.setIXScrollViewListener(scrollListener);
		mScrollView.setRefreshTime(Utility.getTime());
		Intent intent = getIntent();
		mid = intent.getStringExtra("mid");
		LayoutInflater m_LInflater = LayoutInflater.from(this);
		View content = m_LInflater.inflate(R.layout.scroll_activity, null);
		mScrollView.setView(content);
		timeView = (TextView) findViewById(R.id.time);
		titleView = (TextView) findViewById(R.id.title);
		title2View = (TextView) findViewById(R.id.title2);
		timeView = (TextView) findViewById(R.id.time);
		infoView = (TextView) findViewById(R.id.info);
		expandView = (TextView) findViewById(R.id.expand);
		joinView = (TextView) findViewById(R.id.join);
		photoView = (ImageView) findViewById(R.id.photo);
		hotView = (TextView) findViewById(R.id.hotest);
		newView = (TextView) findViewById(R.id.newest);
		dayView = (TextView) findViewById(R.id.daytop);
		weekView = (TextView) findViewById(R.id.weektop);
		hotLayout = (PhotoGridLayout) findViewById(R.id.hotestlayout);
		newLayout = (PhotoGridLayout) findViewById(R.id.newestlayout);
		dayLayout = (LinearLayout) findViewById(R.id.daytoplayout);
		weekLayout = (LinearLayout) findViewById(R.id.weektoplayout);
		shareView = (ShareView) findViewById(R.id.share);
		// Start empty so the day and week tabs render nothing if rankings are missing or not yet
		// loaded.
		weektop = new JSONArray();
		daytop = new JSONArray();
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 8) {
			if (resultCode == RESULT_OK) {
				// The camera wrote to the file passed as EXTRA_OUTPUT, so the path is rebuilt here
				// instead of read from the result intent.
				Uri temp = Uri.fromFile(new File(getExternalCacheDir(),
						IMAGE_FILE_NAME));
				aviaryFeather(temp);
			}
		} else if (requestCode == 9) {
			if (resultCode == RESULT_OK && data != null) { // 获取图片uri
				aviaryFeather(data.getData());
			}
		} else if (requestCode == 36) {
			if (resultCode == RESULT_OK) {
				Uri mImageUri = data.getData();
				Intent intent1 = new Intent(this, ShareActivity.class);
				Bundle b1 = new Bundle();
				b1.putString("photo", mImageUri.getPath());
				b1.putString("tags", tags);
				intent1.putExtras(b1);
				startActivityForResult(intent1, 14);
			}
		}
	}

	private void AsyncData() {
		try {
			new GetMatch(this).execute(mid);
		} catch (Exception e) {
		}
	}

	/**
	 * Sends labelid, the sort ("hot" or "new"), the contest start and end times and that tab's
	 * page number; tabs 2 and 3 are built from cached JSON instead.
	 */
	private void AsyncPicData() {
		try {
			if (curtab == 0)
				new GetActivityPic(this).execute(labelid, "hot", stime, etime,
						hotpage + "");
			else if (curtab == 1)
				new GetActivityPic(this).execute(labelid, "new", stime, etime,
						newpage + "");
		} catch (Exception e) {
		}
	}

	public void backBtnClick(View v) {
		finish();
	}

	public void expandClick(View v) {
		// Toggles by comparing the button text with the expand string: expanding raises max lines
		// to the measured count, collapsing returns it to 2.
		String text = ((TextView) v).getText().toString();
		if (text.equals(getResources().getString(R.string.expand))) {
			infoView.setMaxLines(line);
			((TextView) v).setText(R.string.unexpand);
		} else {
			infoView.setMaxLines(2);
			((TextView) v).setText(R.string.expand);
		}
	}

	public void hotestClick(View v) {
		// The old tab is hidden before curtab changes because setTabHide and setTabShow act on
		// whichever tab curtab names; the first visit fetches page 1, and load-more is restored
		// from this tab's flag.
		if (curtab != 0) {
			setTabHide();
			curtab = 0;
			if (!hotinit)
				AsyncPicData();
			setTabShow();
			mScrollView.setPullLoadEnable(hotcanload);
		}
	}

	public void newestClick(View v) {
		if (curtab != 1) {
			setTabHide();
			curtab = 1;
			if (!newinit)
				AsyncPicData();
			setTabShow();
			mScrollView.setPullLoadEnable(newcanload);
		}
	}

	public void daytopClick(View v) {
		// Day and week tabs are built once from the rankings cached by listBind and never page, so
		// load-more is switched off.
		if (curtab != 2) {
			if (!dayinit)
				setDayTop();
			setTabHide();
			curtab = 2;
			setTabShow();
			mScrollView.setPullLoadEnable(false);
		}
	}

	public void weektopClick(View v) {
		if (curtab != 3) {
			if (!weekinit)
				setWeekTop();
			setTabHide();
			curtab = 3;
			setTabShow();
			mScrollView.setPullLoadEnable(false);
		}
	}

	public void joinClick(View v) { 
		// Opens the bottom popup offering camera or album; its clicks are handled by
		// popupClickListener.
		menuWindow = new DosnapPopupWindow(ActivityActivity.this,popupClickListener,R.layout.popup_pic,0);
		menuWindow.showAtLocation(	v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	private void setTabHide() {
		// Greys the label and hides the content of the tab that curtab currently names.
		if (curtab == 0) {
			hotView.setTextColor(getResources().getColor(
					android.R.color.darker_gray));
			hotLayout.setVisibility(View.GONE);
		} else if (curtab == 1) {
			newView.setTextColor(getResources().getColor(
					android.R.color.darker_gray));
			newLayout.setVisibility(View.GONE);
		} else if (curtab == 2) {
			dayView.setTextColor(getResources().getColor(
					android.R.color.darker_gray));
			dayLayout.setVisibility(View.GONE);
		} else if (curtab == 3) {
			weekView.setTextColor(getResources().getColor(
					android.R.color.darker_gray));
			weekLayout.setVisibility(View.GONE);
		}
	}

	private void setTabShow() {
		if (curtab == 0) {
			hotView.setTextColor(getResources().getColor(
					android.R.color.black));
			hotLayout.setVisibility(View.VISIBLE);
		} else if (curtab == 1) {
			newView.setTextColor(getResources().getColor(
					android.R.color.black));
			newLayout.setVisibility(View.VISIBLE);
		} else if (curtab == 2) {
			dayView.setTextColor(getResources().getColor(
					android.R.color.black));
			dayLayout.setVisibility(View.VISIBLE);
		} else if (curtab == 3) {
			weekView.setTextColor(getResources().getColor(
					android.R.color.black));
			weekLayout.setVisibility(View.VISIBLE);
		}
	}

	private void selectImage() { 
		// Used before KitKat; both pickers report back under request 9.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		startActivityForResult(intent, 9);
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void selectImageUriAfterKikat() {
		Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		startActivityForResult(intent, 9);
	}

	/**
	 * Opens the image in the photo editor asking for about 2-megapixel output at quality 90 with
	 * vibration off; the result comes back under request 36.
	 */
	private void aviaryFeather(Uri photourl) {

		Intent newIntent = new Intent(ActivityActivity.this, FeatherActivity.class);
		newIntent.setData(photourl);
		newIntent.putExtra("extra-api-key-secret", "YOUR_AVIARY_API_SECRET");
		newIntent.putExtra("output-hires-megapixels",
				MegaPixels.Mp2.ordinal());
		newIntent.putExtra("output-quality", 90); // 设置质量
		newIntent.putExtra("tools-vibration-disabled", true); // 禁用震动
		startActivityForResult(newIntent, 36);
	}

	/**
	 * Handles only responses whose code starts with S00; any other code or a parse failure leaves
	 * the header and rankings unchanged.
	 */
	private void listBind(String jsonString) {
		try {
			JSONObject resobj = new JSONObject(jsonString);
			String code = resobj.getString("code");
			if (code.startsWith("S00")) {
				getResources().getColor(
						android.R.color.holo_orange_dark);
				JSONObject matchobj = resobj.getJSONObject("match");
				String title = matchobj.getString("title");
				titleView.setText(title);
				title2View.setText(title);
				String dateformat = getResources()
						.getString(R.string.dateformat);
				stime = matchobj.get("stime").toString();
				etime = matchobj.get("etime").toString();
				// Times arrive in seconds and are scaled to milliseconds; the join button appears
				// only while now lies strictly between start and end.
				long sstime = Long.parseLong(stime) * 1000;
				long eetime = Long.parseLong(etime) * 1000;
				long cur = new Date().getTime();
				if (cur < eetime && cur > sstime)
					joinView.setVisibility(View.VISIBLE);

				labelid = matchobj.getString("labelid");
				tags = matchobj.getString("tags");
				String time = new SimpleDateFormat(dateformat).format(new Date(
						sstime))
						+ " - "
						+ new SimpleDateFormat(dateformat)
								.format(eetime);

				timeView.setText(time);
				infoView.setText(Html.fromHtml(matchobj.getString("details")
						.trim()));
				// Descriptions over 2 lines start collapsed to 2 with the expand button shown;
				// shorter ones hide the button.
				line = infoView.getLineCount();
				if (line > 2) {
					infoView.setMaxLines(2);
				} else {
					expandView.setVisibility(View.GONE);
				}
				String imgurl = DosnapApp.apiHost
						+ matchobj.getString("imgurl");
				AQuery aq = DosnapApp.aq;
				aq.id(photoView).progress(R.id.progress)
						.image(imgurl, DosnapApp.mCache, true, 0,
								R.drawable.loadno, new BitmapAjaxCallback() {
									@Override
									public void callback(String url,
											ImageView iv, Bitmap bm,
											AjaxStatus status) {
										if (bm == null)
											return;
										iv.setImageBitmap(bm);
										int width = bm.getWidth();
										// Narrower bitmaps are stretched to the device width
										// keeping aspect ratio: a 360x240 image on a 720-wide
										// device becomes 720x480; wider ones keep their layout
										// size.
										if (width < DosnapApp.devicewidth) {
											int height = bm.getHeight();
											ViewGroup.LayoutParams para = iv
													.getLayoutParams();
											para.width = DosnapApp.devicewidth;
											para.height = DosnapApp.devicewidth
													* height / width;
											iv.setLayoutParams(para);
										}
									}
								});
				// The share text uses the first 30 characters of the displayed description, or all
				// of it if shorter, formatted with mid.
				String info = infoView.getText().toString();
				shareView
						.set(0,
								0,
								title,
								imgurl,
								String.format(
										shareformat,
										info.substring(0, Math.min(30, info.length())), mid));
				JSONObject dataobj = resobj.getJSONObject("data");
				// A missing week or day array is ignored; week is first reset to empty, while day
				// keeps its previous value.
				weektop= new JSONArray();
				try {
					weektop = dataobj.getJSONArray("week");
				} catch (Exception e) {
				}
				try {
					daytop = dataobj.getJSONArray("day");
				} catch (Exception e) {
				}

			}
		} catch (Exception e) {
		}
	}

	/**
	 * Rebuilds the week list from cached JSON, one PhotoLayout per item; it is marked built even
	 * if an item fails, keeping the items added before it.
	 */
	private void setWeekTop() {
		try { 
			weekLayout.removeAllViews();
			for (int i = 0; i < weektop.length(); i++) {
				JSONObject item = (JSONObject) weektop.getJSONObject(i);
				PhotoLayout pl = new PhotoLayout(this);
				pl.set(item, false);
				weekLayout.addView(pl);
			}
		} catch (Exception e) {
		}
		weekinit = true;
	}

	/**
	 * Same as setWeekTop, for the day ranking.
	 */
	private void setDayTop() {
		try {
			dayLayout.removeAllViews();
			for (int i = 0; i < daytop.length(); i++) {
				JSONObject item = (JSONObject) daytop.getJSONObject(i);
				PhotoLayout pl = new PhotoLayout(this);
				pl.set(item, false);
				dayLayout.addView(pl);
			}
		} catch (Exception e) {
		}
		dayinit = true;
	}

	/**
	 * Appends one page to the current tab's grid. A missing list or fewer than 15 items marks the
	 * tab exhausted and turns off load-more: 15 items keeps it on, 9 turns it off.
	 */
	private void listpicBind(String jsonString) {
		try {
			JSONObject resobj = new JSONObject(jsonString);
			String code = resobj.getString("code");
			if (code.startsWith("S00")) {
				JSONArray response = new JSONArray();
				try {
					response = resobj.getJSONArray("list");
				} catch (Exception e) {
					loadover();
				}
				if(response.length()<15)
					loadover();
				else
					canload();
				for (int i = 0; i < response.length(); i++) {
					JSONObject item = (JSONObject) response.getJSONObject(i);
					addphoto(item);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Only tabs 0 and 1 have load-more state; on other tabs nothing changes.
	 */
	private void loadover() {
		if (curtab == 0) {
			hotcanload = false; 
			mScrollView.setPullLoadEnable(hotcanload);
		} else if (curtab == 1) {
			newcanload = false;
			mScrollView.setPullLoadEnable(newcanload);
		}
	}
	private void canload() {
		if (curtab == 0) {
			hotcanload = true;
			mScrollView.setPullLoadEnable(true);
		} else if (curtab == 1) {
			newcanload = true;
			mScrollView.setPullLoadEnable(true);
		}
	}
	/**
	 * The grid is chosen by curtab when the page arrives, not when it was requested.
	 */
	private void addphoto(JSONObject item) {
		if (curtab == 0)
			hotLayout.add(item);
		else if (curtab == 1)
			newLayout.add(item);
	}

	/**
	 * Created by joinClick and dismissed once a capture or pick intent has started.
	 */
	DosnapPopupWindow menuWindow = null;
	private android.view.View.OnClickListener popupClickListener = new android.view.View.OnClickListener() {
		public void onClick(View v) {
			// Camera captures into the cache file under request 8; album uses the document picker
			// on KitKat and later, otherwise GET_CONTENT.
			if (v.getId() == R.id.camera) {
				try {
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(
							MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(getExternalCacheDir(),
									IMAGE_FILE_NAME)));
					startActivityForResult(intent, 8);
					menuWindow.dismiss();
				} catch (Exception e) {
				}
			} else if (v.getId() == R.id.album) {
				try {
					if (mIsKitKat) {
						selectImageUriAfterKikat();
					} else { 
						selectImage();
					}
					menuWindow.dismiss();
				} catch (Exception e) {
				}
			}
		}

	};

	/**
	 * Loads contest details for mid behind a progress dialog. An exception cancels the task, so
	 * onCancelled only closes the dialog and neither listBind nor the photo load runs.
	 */
	private class GetMatch extends AsyncTask<String, Void, String> {
		private final ProgressDialog progressDialog;

		public GetMatch(Context ctx) {  
			progressDialog = DosnapProgressDialog.ctor(ctx);
		}

		@Override
		protected void onPreExecute() {
			progressDialog.show();
		}
 
		@Override
		protected String doInBackground(String... params) {
			String retSrc = null;
			try {
				retSrc = AsyncUtility.getMatch(params[0]);
			} catch (Exception e) {
				this.cancel(true);
			}
			return retSrc;
		}

		@Override
		protected void onPostExecute(String jsonStr) { 
			listBind(jsonStr);
			progressDialog.dismiss();
			AsyncPicData();
		}

		@Override
		protected void onCancelled() {
			progressDialog.dismiss();
		}
	}

	/**
	 * Fetches one photo page with params labelid, sort, start, end and page; after binding, the
	 * tab in curtab is marked initialized so it is not fetched again on return.
	 */
	private class GetActivityPic extends AsyncTask<String, Void, String> {
		private final ProgressDialog progressDialog;

		public GetActivityPic(Context ctx) {
			progressDialog = DosnapProgressDialog.ctor(ctx);
		}

		@Override
		protected void onPreExecute() {
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String retSrc = null;
			try {
				retSrc = AsyncUtility.getActivityPic(params[0], params[1],
						params[2], params[3], params[4]);
			} catch (Exception e) {
				this.cancel(true);
			}
			return retSrc;
		}

		@Override
		protected void onPostExecute(String jsonStr) {
			listpicBind(jsonStr);
			if (curtab == 0)
				hotinit = true;
			else if (curtab == 1)
				newinit = true;
			progressDialog.dismiss();
		}

		@Override
		protected void onCancelled() {
			progressDialog.dismiss();
		}
	}
}
