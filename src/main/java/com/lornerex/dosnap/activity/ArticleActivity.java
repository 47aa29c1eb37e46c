/*
 * Shows one article from the JSON passed in the "article" intent extra. That JSON supplies the id,
 * title and image path. The title goes into the header, the web view loads the article page from
 * the API by id, and the share view gets the title, the image and a formatted share text. Any
 * failure during this setup shows the exception message in a toast and closes the screen, and
 * onDestroy drops every held reference.
 */
package com.lornerex.dosnap.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.view.ShareView;

import org.json.JSONObject;

public class ArticleActivity extends BaseActivity {
	@BindView(R.id.webView)
	WebView mWebView;
	@BindView(R.id.share)
	ShareView mShare;		
	
	private String shareformat;
	private WebSettings settings;
	private String article;
	private JSONObject resobj;
	private String aid;
	private String title;
	private String imgurl;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article);
        ButterKnife.bind(this);
        
    	// Format string filled with the title and then the article id when the share view is set
    	// up.
    	shareformat = getResources().getString(R.string.activityshare3);
        
    	// enabling the javascript, setting the viewport and initializing the zoom of the web view 
        settings = mWebView.getSettings();
		// Wide viewport together with overview mode makes the page open zoomed out to fit the
		// screen width.
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        
        try {
        	article = getIntent().getStringExtra("article");
        	resobj = new JSONObject(article);
        	aid = resobj.getString("id");
        	title = resobj.getString("title").trim();
        	// The image path from the JSON is appended to the API host to form the full image
        	// address.
        	imgurl = DosnapApp.apiHost + resobj.getString("imgurl");
        	
        	((TextView) findViewById(R.id.title)).setText(title);
        	mWebView.loadUrl(DosnapApp.apiHost + DosnapApp.apiDir + "activity/getarticle?articleid=" + aid);
        	mShare.set(0, 0, title, imgurl, String.format(shareformat, title, aid), "http://app.photoshare.example/api/Share/sharematch?matchid=" + aid);
        	
        } catch (Exception e) {
        	Toast.makeText(this, e.getMessage(),Toast.LENGTH_LONG).show();
    		finish();
        }
	}
		
	public void backBtnClick(View v) {
		finish();
	}	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mShare = null;
		shareformat = null;
		mWebView = null;
		settings = null;
		article = null;
		resobj = null;
		aid = null;
		title = null;
		imgurl = null;
		setContentView(R.layout.layout_null);
	}

}
