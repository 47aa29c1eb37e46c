package com.lornerex.dosnap.activity;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 保存与清除新浪微博的授权信息（uid、access_token、过期时间）。
 */
public class AccessTokenKeeper {
	/**
	 * Persists a Weibo OAuth token's uid, access token and expiry time in a private preferences
	 * file, and can wipe that file. Both methods return without doing anything when given a null
	 * argument.
	 */
	private static final String PREFERENCES_NAME = "com_weibo_sdk_android";

	private static final String KEY_UID = "uid";
	private static final String KEY_ACCESS_TOKEN = "access_token";
	private static final String KEY_EXPIRES_IN = "expires_in";

	/**
	 * 保存 Token 对象；没有微博授权（null）时不保存。
	 */
	public static void writeAccessToken(Context context, Oauth2AccessToken token) {
		if (null == context || null == token) {
			return;
		}
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		// apply writes asynchronously, so the values are visible in memory at once but may reach
		// disk slightly later.
		pref.edit().putString(KEY_UID, token.getUid())
				.putString(KEY_ACCESS_TOKEN, token.getToken())
				.putLong(KEY_EXPIRES_IN, token.getExpiresTime())
				.apply();
	}

	/**
	 * 清空 SharedPreferences 中保存的 Token 信息（退出登录时）。
	 */
	public static void clear(Context context) {
		if (null == context) {
			return;
		}
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		// Clears every key in this preferences file, not only the three written above.
		pref.edit().clear().apply();
	}
}
