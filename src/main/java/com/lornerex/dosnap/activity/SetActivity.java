/*
 * Settings screen that shows the total cache size, clears caches, logs the user out, shares the
 * app link through the chat SDK in DosnapApp.mWeixinAPI, and opens other screens. On start,
 * GetCacheSize adds up three cache folders in the background and writes the formatted size into
 * cachenumView. The logout and clear-cache buttons each open a yes/no popup kept in menuWindow,
 * and only its OK button, handled by logoutListener or cleanListener, carries out the action.
 * Cache clearing runs in the background and resets the size label at once rather than after
 * deletion ends.
 */
package com.lornerex.dosnap.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.util.AQUtility;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.utils.FileUtils;
import com.lornerex.dosnap.view.DosnapPopupWindow;

import java.io.File;

public class SetActivity extends BaseActivity {

	/**
	 * Holds the confirmation popup now shown; a new one is built on each button press.
	 */
	DosnapPopupWindow menuWindow = null;
	TextView cachenumView;

	/**
	 * Image cache folder in external storage, assigned by getCacheSize and deleted by clearCache.
	 */
	private File imageFolder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);

		TextView title = (TextView)findViewById(R.id.title);
		title.setText(R.string.settings);

		cachenumView = (TextView)findViewById(R.id.cachenum);
		new GetCacheSize().execute();

	}

	private void logout(){
		// Clears the session held in DosnapApp's static fields, then the same values stored in the
		// "user_info" preferences, so the login is not restored later.
		DosnapApp.userid = 0;
		DosnapApp.username = "";
		DosnapApp.usertext = "";
		DosnapApp.gender = 0;
		DosnapApp.token = "";
		DosnapApp.identifier = "";
		DosnapApp.timeout = 0;
		DosnapApp.newAvatar = "";
		DosnapApp.mAccessToken = null;
		SharedPreferences userInfo = getSharedPreferences("user_info", 0);
		userInfo.edit().putInt("userid", 0).apply();
		userInfo.edit().putInt("timeout", 0).apply();
		userInfo.edit().putInt("gender", 0).apply();
		userInfo.edit().putString("username", "").apply();
		userInfo.edit().putString("usertext", "").apply();
		userInfo.edit().putString("token", "").apply();
		userInfo.edit().putString("identifier", "").apply();
		userInfo.edit().putString("avatar", "").apply();
		AccessTokenKeeper.clear(SetActivity.this);
		// Tells the calling activity that the user logged out, through RESULT_OK and the "OK"
		// action.
		setResult(RESULT_OK, new Intent().setAction("OK"));
		// Stops push messages for this device.
		XGPushManager.unregisterPush(this);

		finish();
	}

	private View.OnClickListener logoutListener = new View.OnClickListener() {
		public void onClick(View v) {
			// 隐藏弹出窗口
			if( v.getId() == R.id.ok){
				menuWindow.dismiss();
				menuWindow = null;
				logout();
			}
		}
	};

	public void logoutBtnClick(View v){
		menuWindow = new DosnapPopupWindow(this,
				logoutListener, R.layout.popup_yesorno,R.string.logouttitle);

		// The cache size view only anchors the window; the popup appears at the bottom center.
		menuWindow.showAtLocation(cachenumView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	private class GetCacheSize extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			return getCacheSize();
		}

		@Override
		protected void onPostExecute(String value) {
			cachenumView.setText(value);
		}
	}

	private String getCacheSize() {

        // Adds up the AQuery cache, the app's external cache directory and an image folder at the
        // root of external storage.
        File cacheDir = AQUtility.getCacheDir(this);
        imageFolder = new File(Environment.getExternalStorageDirectory(), "ImagePipelineCacheDefault");
		String size = "";
		try {
			long anum = FileUtils.getFolderSize(cacheDir);
			long pnum = FileUtils.getFolderSize(getExternalCacheDir());
			long bnum = FileUtils.getFolderSize(imageFolder);

			anum +=pnum + bnum;
			size = FileUtils.formatFileSize(anum);

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns an empty string if measuring or formatting threw, which leaves the label blank.
		return size;
	}

	public void backBtnClick(View v){
		finish();
	}
	
	public void feedbackClick(View v){
		Intent intent = new Intent(this, SuggestActivity.class);
		startActivity(intent);
	}

	public void protocolClick(View v){
		Intent intent = new Intent(this, ProtocolActivity.class);
		startActivity(intent);
	}
	
	public void aboutClick(View v){
		Intent intent = new Intent(this, AboutActivity.class);
		startActivity(intent);
	}

	public void blacklistClick(View v){

		Intent intent = new Intent(this, BlackListActivity.class);
		startActivity(intent);
	}

	public void manageAccountClick(View v){

		Intent intent = new Intent(this, AccountManageActivity.class);
		startActivity(intent);
	}
	
	public void shareappsetClick(View v){
		try {
			// If the chat app is not installed, a toast is shown and nothing is sent.
			if (!DosnapApp.mWeixinAPI.isWXAppInstalled()) {

				Toast.makeText(v.getContext(), R.string.nowechat,
						Toast.LENGTH_LONG).show();
			} else {
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = "http://www.dosnap.com/";
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = getResources().getString(R.string.shareapptext);
				msg.description = getResources().getString(
						R.string.shareapptext2);

				Bitmap thumb = BitmapFactory.decodeResource(getResources(),
						R.drawable.icon_rect);
				msg.setThumbImage(thumb);

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// The current time serves as the transaction id for this request.
				req.transaction = String.valueOf(System.currentTimeMillis());
				req.message = msg;
				// Sends the link to a single chat.
				req.scene = SendMessageToWX.Req.WXSceneSession;

				DosnapApp.mWeixinAPI.sendReq(req);
				if (menuWindow != null) {
					menuWindow.dismiss();
				}
				// The thumbnail bitmap is released once the request has been sent.
				if(!thumb.isRecycled()) {
					thumb.recycle();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void darenapplyClick(View v){
		Intent intent = new Intent(this, ApplyActivity.class);
		startActivity(intent);
	}
	
	private View.OnClickListener cleanListener = new View.OnClickListener() {
		public void onClick(View v) {
			// 隐藏弹出窗口
			if( v.getId() == R.id.ok){
				cacheClean();
				menuWindow.dismiss();
			}
		}
	};

	public void cacheClean(){

		// The AQuery cache is cleared asynchronously and clearCache deletes the other two folders
		// on a new thread, so the label shows "0M" before deletion has finished.
		AQUtility.cleanCacheAsync(this);
		clearCache();
        cachenumView.setText("0M");
        Toast.makeText(SetActivity.this, R.string.cachesuc,Toast.LENGTH_LONG).show();
		
	}

	public void clearCache(){
		new Thread(){
            @Override
            public void run() {
                try {
                    clearAppCache();
                    FileUtils.DeleteFile(imageFolder);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();

	}

	public void clearAppCache() {
		// 传入一个时间值，删除早于此时间值的文件
		clearCacheFolder(getExternalCacheDir(),System.currentTimeMillis());
	}

	//清除缓存目录
	private int clearCacheFolder(File dir, long curTime) {
		int deletedFiles = 0;
		// Null or non-directory input returns 0.
		if (dir!= null && dir.isDirectory()) {
			try {
				for (File child :dir.listFiles()) {
					// Subfolders are emptied first so that the delete below can then remove the
					// folder itself.
					if (child.isDirectory()) {
						deletedFiles += clearCacheFolder(child, curTime);
					}
					if (child.lastModified() < curTime) {
						if (child.delete()) {
							deletedFiles++;
						}
					}
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		return deletedFiles;
	}
	
	public void cacheBtnClick(View v){
		menuWindow = new DosnapPopupWindow(this,
				cleanListener, R.layout.popup_yesorno,R.string.cachetitle);

		menuWindow.showAtLocation(cachenumView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
}
