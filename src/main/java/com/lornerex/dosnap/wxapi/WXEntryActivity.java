/*
 * WeChat callback screen: onCreate and onNewIntent hand the incoming intent to
 * DosnapApp.mWeixinAPI, which calls onReq or onResp. Only a successful auth response carrying the
 * login state string goes on. A background task exchanges its code for user JSON, then
 * LoginProtocol.requestWeiLogin sends openid, nickname and avatar URL. On success,
 * WechatBindActivity starts with the returned credentials. Every branch shown ends in finish().
 */
package com.lornerex.dosnap.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.activity.AsyncUtility;
import com.lornerex.dosnap.activity.WechatBindActivity;
import com.lornerex.dosnap.protocol.LoginProtocol;
import com.lornerex.dosnap.utils.ToastUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 微信回调界面：微信登录授权后用 code 取得微信用户信息，登录 dosnap，
 * 再到 WechatBindActivity 完善资料（完成后它发出 "wechatlogin" 广播）。
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DosnapApp.mWeixinAPI.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls see this one, not the intent the
		// activity was first started with.
		setIntent(intent);
		DosnapApp.mWeixinAPI.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		// Requests from WeChat are not handled; the screen just closes.
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		// 只处理登录授权的回复；分享等其他回复直接关闭
		if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK
				&& "dosnap_wechat_login".equals(((SendAuth.Resp) resp).state)) {
			// The auth code goes to a background task because the exchange does network work.
			new WechatUserTask().execute(((SendAuth.Resp) resp).code);
		} else {
			finish();
		}
	}

	/** 用授权 code 换取微信用户信息（openid、nickname、headimgurl） */
	private class WechatUserTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			// Runs off the main thread; its string result is parsed on the main thread in
			// onPostExecute.
			return AsyncUtility.getWechatToken(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// A null or malformed result, or a missing key, throws here; the catch closes the
				// screen without any message.
				JSONObject user = new JSONObject(result);
				// 微信登录的 logintype 为 4
				LoginProtocol.requestWeiLogin(wechatLoginCallback, user.getString("openid"),
						user.getString("nickname"), user.getString("headimgurl"), "4");
			} catch (Exception e) {
				e.printStackTrace();
				finish();
			}
		}
	}

	private StringCallback wechatLoginCallback = new StringCallback() {

		@Override
		public void onError(Call call, Exception e, int id) {
			Log.e("wechatlogin", "" + e.getMessage());
			finish();
		}

		@Override
		public void onResponse(String response, int id) {
			try {
				JSONObject resobj = new JSONObject(response);
				// Success means a code value beginning with "S"; any other value shows the
				// server's ErrorMsg instead.
				if (resobj.getString("code").startsWith("S")) {
					JSONObject userinfo = resobj.getJSONObject("userinfo");
					Intent intent = new Intent(WXEntryActivity.this, WechatBindActivity.class);
					intent.putExtra("username", userinfo.getString("username"));
					// userid is read as an int; the whole raw response is also passed along for
					// the next screen.
					intent.putExtra("userid", userinfo.getInt("userid"));
					intent.putExtra("identifier", resobj.getString("identifier"));
					intent.putExtra("token", resobj.getString("token"));
					intent.putExtra("response", response);
					startActivity(intent);
				} else {
					ToastUtils.showNewSafeToast(WXEntryActivity.this, resobj.getString("ErrorMsg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Runs after both success and failure, so this screen is gone once the login reply is
			// handled.
			finish();
		}
	};
}
