/*
 * Shows the About screen and checks the server for a newer app version. onCreate binds the views,
 * hides the share control, sets the title and the installed version name, and then starts
 * getNewVerInfo. That task makes the request off the main thread. Its onPostExecute runs on the
 * main thread, turns the JSON reply into the HTML kept in aboutapp, and calls upAbout to show it
 * with tappable links.
 */
package com.lornerex.dosnap.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lornerex.dosnap.R;
import com.lornerex.dosnap.view.ShareView;

import org.json.JSONObject;

public class AboutActivity extends BaseActivity {
	@BindView(R.id.title)
	TextView mTitle;
	@BindView(R.id.share)
	ShareView mShare;

	@BindView(R.id.version)
	TextView mVersion;
	@BindView(R.id.info)
	TextView mInfo;

	/**
	 * Starts empty. onPostExecute replaces it when hasnew is 1 and appends to it when hasnew is 2;
	 * with any other reply it stays as it is, and upAbout then shows nothing.
	 */
	String aboutapp = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		ButterKnife.bind(this);
		mShare.setVisibility(View.GONE);
		mTitle.setText(R.string.about);
		// This is empty when the package lookup fails, so the version line then shows the format
		// with an empty version.
		String curVer = getVersionName();
		mVersion.setText(String.format(getResources().getString(R.string.version), curVer));

		try {
			// The installed version name and an empty second argument go to
			// AsyncUtility.getNewVerInfo. Any exception from execute itself is swallowed, and the
			// screen stays without update info.
			new getNewVerInfo().execute(curVer, "");
		} catch (Exception ex) {
		}
	}

	public void backBtnClick(View v) {
		finish();
	}

	private String getVersionName() {
		String ver = "";
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			ver = info.versionName;

		} catch (Exception e) {
		}
		return ver;
	}

	private void upAbout() {
		mInfo.setText(Html.fromHtml(aboutapp));
		// Without LinkMovementMethod, the anchors that Html.fromHtml builds would show as links
		// but would not respond to taps.
		mInfo.setMovementMethod(LinkMovementMethod.getInstance());
	}

	private class getNewVerInfo extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			String newVerInfo = "";
			try {
				newVerInfo = AsyncUtility.getNewVerInfo(params[0], params[1]);
			} catch (Exception e) {
				// The exception message is returned in place of a reply, and onPostExecute tries
				// to parse it like any other response.
				newVerInfo = e.getMessage();
			}
			return newVerInfo;
		}

		@Override
		protected void onPostExecute(String retSrc) {
			try {
				JSONObject response = new JSONObject(retSrc);
				int hasnew = response.getInt("hasnew");
				if (hasnew == 1) {
					String ver = response.getString("ver");
					String url = response.getString("url");
					// The hasnew 1 case builds a fixed HTML block. It holds the new version
					// string, a store link and the server-given url, followed by the server's info
					// text.
					aboutapp = "<p><big><b><font color=red>\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u94f0\u7248\u672c:" + ver + "</font></b></big></p>" + "<p><a href=https://play.google.com/store/apps/details?id=com.dosnap.dosnap>\u951f\u997a\u9769\u62f7\u951f\u6559\u7889\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7</a></p>" + "<p><a href=" + url + ">\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u76f4\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7</a></p>" + "<p><b>\u951f\u94f0\u7248\u672c\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u94f0\uff4f\u62f7</b></p>";
					aboutapp += response.getString("info");
				} else if (hasnew == 2) {
					aboutapp += response.getString("push");
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// This runs even if parsing threw, so the info view always gets whatever aboutapp
			// holds at this point.
			upAbout();
		}
	}
}
