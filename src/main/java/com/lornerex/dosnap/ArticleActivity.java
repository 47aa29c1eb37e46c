/*
 * Shows a server-hosted article in a WebView, with the title taken from the intent. The aid extra
 * is appended as the articleid query parameter; analytics tracking starts in onStart and stops in
 * onStop.
 */
package com.lornerex.dosnap;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.tencent.stat.StatService;

public class ArticleActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_protocol);

		WebView mView = (WebView) findViewById(R.id.webView);
		WebSettings settings = mView.getSettings();
		// A wide viewport with overview mode lays the page out at its own width and zooms out to
		// fit the screen.
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);

		final String aid = getIntent().getStringExtra("aid");
		final String title = getIntent().getStringExtra("title");
		((TextView) findViewById(R.id.title)).setText(title);
		mView.loadUrl("http://app.example/api/activity/getarticle?articleid="
				+ aid);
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
}
