/*
 * Starts Weibo single sign-on as soon as the activity is created, and the activity closes itself
 * on every outcome. SsoHandler begins authorization with the app key, redirect address and scope
 * list. When the Weibo client replies through onActivityResult, that reply goes back to the same
 * handler, which then calls AuthListener. Only a valid token is put in DosnapApp, passed to
 * AccessTokenKeeper and reported as RESULT_OK.
 */
package com.lornerex.dosnap.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.lornerex.dosnap.DosnapApp;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * 新浪微博授权：授权成功时保存 Token 并返回 RESULT_OK，取消或出错时直接关闭。
 */
public class WeiboAuthActivity extends BaseActivity {

	/**
	 * Kept as a field so onActivityResult can pass the client's reply to the handler that started
	 * authorization.
	 */
	private SsoHandler mSsoHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AuthInfo authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://redirect.example",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		mSsoHandler = new SsoHandler(this, authInfo);
		mSsoHandler.authorize(new AuthListener());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 微博客户端的授权结果交给 SsoHandler
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	private class AuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(values);
			// A null or not-yet-valid token goes to the error branch. finish still runs, so the
			// caller gets the activity's default canceled result.
			if (token != null && token.isSessionValid()) {
				DosnapApp.mAccessToken = token;
				AccessTokenKeeper.writeAccessToken(getApplicationContext(), token);
				setResult(RESULT_OK);
			} else {
				Log.e("WeiboAuth", "token invalid");
			}
			finish();
		}

		@Override
		public void onCancel() {
			Log.d("WeiboAuth", "cancel");
			// Cancel and error close without calling setResult, so the caller cannot tell them
			// apart from an invalid token.
			finish();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			e.printStackTrace();
			finish();
		}
	}
}
