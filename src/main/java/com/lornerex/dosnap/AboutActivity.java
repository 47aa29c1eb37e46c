/*
 * Shows the installed version name and, once a background request returns, an HTML notice about a
 * newer release or a pushed message. onCreate reads the version, displays it and starts
 * getNewVerInfo with it. The task's result is parsed on the UI thread into the shared aboutapp
 * string, which upAbout renders with tappable links.
 */
package com.lornerex.dosnap;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.tencent.stat.StatService;

import org.json.JSONObject;

public class AboutActivity extends Activity {
	TextView messView;
private	String curVer="";
	String about="";
	String aboutapp="";
	/**
	 * Runs the update query off the UI thread; params[0] is the current version name and params[1]
	 * is passed on unchanged.
	 */
	private class getNewVerInfo extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			String retSrc;
			try {
				retSrc = AsyncUtility.getNewVerInfo(params[0], params[1]);
			} catch (Exception e) {
				// On failure the exception message is returned in place of JSON, so the parse in
				// onPostExecute throws and aboutapp keeps its previous content.
				retSrc = e.getMessage();
			}
			return retSrc;
		}

		protected void onPostExecute(String retSrc) {
			try {
				JSONObject response = new JSONObject(retSrc);
				int hasnew = response.getInt("hasnew");
				// hasnew 1 replaces aboutapp with a new-version block followed by the server's
				// info HTML; 2 appends the server's push text; any other value leaves it
				// unchanged.
				if (hasnew == 1) {
					String ver = response.getString("ver");
					String url = response.getString("url");
					aboutapp = "<p><big><b><font color=red>发现新版本:" + ver
							+ "</font></b></big></p>"
							+ "<p><a href=https://play.google.com/store/apps/details?id=com.dosnap.dosnap>谷歌商店下载</a></p>"
							+ "<p><a href=" + url + ">官网直接下载</a></p>"
							+ "<p><b>新版本更新内容如下：</b></p>";
					aboutapp += response.getString("info");
				} else if (hasnew == 2) { 
					aboutapp += response.getString("push");
				}
			} catch (Exception e) {

			}
			// Runs whether or not parsing succeeded, so the view always shows aboutapp, which may
			// be empty.
			upAbout();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		TextView vView = (TextView) findViewById(R.id.version);
		messView = (TextView) findViewById(R.id.info);
		curVer = getVersionName();
		vView.setText(String.format(getResources().getString(R.string.version),
				curVer));

		try {
			new getNewVerInfo().execute(curVer, "");
		} catch (Exception e) {
		}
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

	public void backBtnClick(View v) {
		finish();
	}

	/**
	 * Returns the empty string if the package lookup fails.
	 */
	private String getVersionName() {
		String s = "";
		try {
			PackageManager packageManager = getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(
					getPackageName(), 0);
			s = packInfo.versionName;
		} catch (Exception e) {

		}
		return s;
	}

	private void upAbout() {
		messView.setText(Html.fromHtml(aboutapp));
		// Without LinkMovementMethod the anchors produced by Html.fromHtml would not respond to
		// taps.
		messView.setMovementMethod(LinkMovementMethod.getInstance());

	}
}
