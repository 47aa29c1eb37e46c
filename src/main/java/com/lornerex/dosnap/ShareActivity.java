/*
 * Composes a post for a local photo passed in by path, with optional tags that prefill the text as
 * a hashtag. The user can pick a location and insert @-mentions from child screens, whose values
 * come back in the result intent's action, and can toggle a Weibo cross-post that starts SSO
 * authorization when no valid token is held. Sharing sends the path, text, address and the image's
 * pixel size through sharePhoto. UserSubmit then reads the reply, optionally starts Share2Sina
 * with the returned id, and closes the screen with RESULT_OK.
 */
package com.lornerex.dosnap;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.google.analytics.tracking.android.EasyTracker;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.stat.StatService;

import java.io.File;

import org.json.JSONObject;

public class ShareActivity extends Activity {

	private String photo = "";
	private String tags = "";
	private EditText infoView;
	private TextView locationView;
	private ImageView photoView;
	private String width = "";
	private String height = "";
	private String address = "";
	private Boolean share2weibo = false;
	private ImageView share2weiboView;
	private SsoHandler mSsoHandler;
	private AuthInfo mAuthInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		// Path of the local image; it is decoded for its size and passed as the first parameter to
		// the send call.
		photo = getIntent().getStringExtra("photo");
		try {
			tags = getIntent().getStringExtra("tags");
			if (tags == null) {
				tags = "";
			}
		} catch (Exception ex) {
		}

		BitmapFactory.Options opt = new BitmapFactory.Options();
		// Reads only the image header, so width and height are known without loading the pixels
		// into memory; both are sent as strings with the post.
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(photo, opt);
		width = opt.outWidth + "";
		height = opt.outHeight + "";

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		

		locationView = (TextView) findViewById(R.id.location);
		infoView = (EditText) findViewById(R.id.info);
		share2weiboView = (ImageView)findViewById(R.id.share2weibo);
		photoView = (ImageView) findViewById(R.id.photo);
		((AQuery) DosnapApp.aq.id(photoView)).image(new File(photo), 200);
		mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://dosnap.example", "email,direct_messages_read,direct_messages_write,"
                + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                + "follow_app_official_microblog," + "invitation_write");
		mSsoHandler = new SsoHandler(this, mAuthInfo);
		// Prefills the text with the tag as a hashtag and places the cursor after it; for example,
		// tags "cat" gives "#cat " with the cursor at 5.
		if (!tags.trim().equals("")) {
			String tagstr = "#" + tags + " ";
			infoView.setText(tagstr);
			infoView.setSelection(tagstr.length());
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this)
				.activityStart(this);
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
		// Both child screens return their value in the result intent's action string: request 23
		// carries the chosen address, and request 24 carries a name to insert after @.
		if (requestCode == 23) {
			if (resultCode == RESULT_OK) {
				address = data.getAction();
				locationView.setText(address);
			} else {
				// Cancelling the location screen clears any earlier address and restores the
				// placeholder text.
				address = "";
				locationView.setText(R.string.location);
			}
		}else if (requestCode == 24){
			if (resultCode == RESULT_OK) {
				int cursor = infoView.getSelectionStart();
				// The mention is inserted at the cursor; for example, action "amy" with the cursor
				// at 3 inserts "@amy " at that position.
				infoView.getText().insert(cursor, "@" + data.getAction() + " ");
			}
		}

	}

	public void backBtnClick(View v) {
		finish();
	}

	public void shareBtnClick(View v) {
		String info = infoView.getText().toString();
		new sharePhoto(this).execute(new String[] { photo, info, address,
				width, height });
	}

	public void locationBtnClick(View v) {
		Intent intent = new Intent(this, QueryAddressActivity.class);
		startActivityForResult(intent, 23);
	}
	
	public void share2weiboBtnClick(View v){
		if (share2weibo){
			share2weiboView.setImageResource(R.drawable.postsina);
			share2weibo = false;
		}else{
			// Authorization starts only when no valid token is held; the flag below is set
			// immediately, before the SSO flow reports back.
			if (DosnapApp.mAccessToken == null || !DosnapApp.mAccessToken.isSessionValid()) {
				mSsoHandler.authorize(new AuthListener());
	        }

			share2weiboView.setImageResource(R.drawable.postsina_hover);
			share2weibo = true;
		}
	}
	
	class AuthListener implements WeiboAuthListener {
		@Override
		public void onComplete(Bundle values) {
			// 从 Bundle 中解析 Token
			DosnapApp.mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			// Only a valid token is persisted, but the in-memory token is replaced whatever the
			// parse result.
			if (DosnapApp.mAccessToken.isSessionValid()) {
				AccessTokenKeeper.writeAccessToken(getApplicationContext(),
						DosnapApp.mAccessToken);
			}
		}

		@Override
		public void onCancel() {
			Toast.makeText(ShareActivity.this, R.string.cancel,
					Toast.LENGTH_LONG).show();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(ShareActivity.this, e.getMessage(),
					Toast.LENGTH_LONG).show();
		}
	}


	public void callBtnClick(View v) {
		Intent intent = new Intent(this, CallActivity.class);
		startActivityForResult(intent, 24);
	}

	private void UserSubmit(String jsonStr) {
		try {
			JSONObject resobj = new JSONObject(jsonStr);
			// A code starting with S counts as success; on any other reply the screen stays open
			// with no message.
			if (resobj.getString("code").startsWith("S")) {
				DosnapApp.needRefresh = true;
				if (share2weibo){
					String aid = resobj.getString("aid");
					String msg = String.format(getResources().getString(R.string.sharemsg), DosnapApp.username, aid);
					// The Weibo post runs after finish(); Share2Sina shows its toast through the
					// application context, which outlives this activity.
					new Share2Sina().execute(new String[]{msg,photo});
				}
				setResult(RESULT_OK, new Intent().setAction("ok"));
				finish();
			}
		} catch (Exception e) {

		}

	}
	
	private class Share2Sina extends AsyncTask<String, Void, String>{

		@Override
		protected String doInBackground(String... params) {
			try{
				String res = AsyncUtility.sinaInvite(params[0],params[1]);
				return res;
			}catch(Exception ex){
				cancel(true);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String jsonStr) {
			try{
				JSONObject resobj = new JSONObject(jsonStr);
				resobj.getString("error");
			}catch(Exception ex){
				// no "error" field in the response means the post went through
				Toast.makeText(DosnapApp.getInstance(),R.string.sinapok, Toast.LENGTH_LONG).show();
			}
		}

	}

	private class sharePhoto extends AsyncTask<String, Void, String> {
		private final ProgressDialog progressDialog;
		public sharePhoto(Context ctx) {
			progressDialog = DosnapProgressDialog.ctor(ctx);
		}
		@Override
		protected void onPreExecute() {
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String resjson = null;
			try {
				resjson = AsyncUtility.send(params[0], params[1], params[2],
						params[3], params[4]);
			} catch (Exception e) {
				// cancel makes AsyncTask skip onPostExecute, so a failed send only hides the
				// dialog and leaves the user on the form.
				cancel(true);
			}
			return resjson;
		}

		@Override
		protected void onPostExecute(String jsonStr) {
			UserSubmit(jsonStr);
			progressDialog.hide();
		}

		@Override
		protected void onCancelled() {
			progressDialog.hide();
		}
	}


}
