/*
 * Builds the account requests for the app's server and hands each asynchronous response, unparsed,
 * to the caller's StringCallback. Every method joins DosnapApp.apiHost and apiDir with an endpoint
 * path and adds its parameters. The three login variants share member/login and differ only in
 * logintype and the id fields. Phone registration takes two calls, regist and then completeReg
 * with the SMS code. bindDevice takes no account data as arguments and reads the session and push
 * token from DosnapApp's static fields.
 */
package com.lornerex.dosnap.protocol;

import com.lornerex.dosnap.DosnapApp;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

/**
 * 登录、注册、找回密码与设备绑定的接口，结果交给调用者的回调。
 */
public class LoginProtocol {

	/**
	 * 描述：接口-用户名或邮箱登录（logintype 2）.
	 */
	public static void loginWithUsername(StringCallback callback, String username, String password) {
		// Same endpoint and field names as the phone login; only logintype 2 marks loginid as a
		// name or mail instead of a phone number.
		String tlisturl = DosnapApp.apiHost + DosnapApp.apiDir + "member/login";
		OkHttpUtils.post().url(tlisturl)
				.addParams("logintype", "2")
				.addParams("loginid", username)
				.addParams("loginpwd", password)
				.build().execute(callback);
	}

	/**
	 * 描述：接口-手机号登录（logintype 1）.
	 */
	public static void loginWithPhonenum(StringCallback callback, String phone, String password) {
		String tlisturl = DosnapApp.apiHost + DosnapApp.apiDir + "member/login";
		OkHttpUtils.post().url(tlisturl)
				.addParams("logintype", "1")
				.addParams("loginid", phone)
				.addParams("loginpwd", password)
				.build().execute(callback);
	}

	/**
	 * 描述：接口-第三方账号登录，微博的 logintype 为 3.
	 */
	public static void requestWeiLogin(StringCallback callback, String uid, String username,
			String face, String logintype) {
		// No password is sent; uid, username and face identify the account. logintype comes from
		// the caller, so this one method serves each third-party provider.
		String tlisturl = DosnapApp.apiHost + DosnapApp.apiDir + "member/login";
		OkHttpUtils.post().url(tlisturl)
				.addParams("logintype", logintype)
				.addParams("uid", uid)
				.addParams("username", username)
				.addParams("face", face)
				.build().execute(callback);
	}

	/**
	 * 描述：接口-检查昵称（type 1）或邮箱（type 2）能否使用.
	 */
	public static void check(StringCallback callback, String type, String name) {
		String tlisturl = DosnapApp.apiHost + DosnapApp.apiDir + "member/ucheck";
		OkHttpUtils.post().url(tlisturl)
				.addParams("type", type)
				.addParams(type.equals("2") ? "email" : "username", name)
				.build().execute(callback);
	}

	/**
	 * 描述：接口-手机号注册，之后还要用短信验证码完成注册.
	 */
	public static void regist(StringCallback callback, String phone, String password, String nickname) {
		// type is fixed at 1 here; completeReg must follow with the SMS code sent to the same
		// mobile before the registration is finished.
		String tlisturl = DosnapApp.apiHost + DosnapApp.apiDir + "member/reg";
		OkHttpUtils.post().url(tlisturl)
				.addParams("type", "1")
				.addParams("mobile", phone)
				.addParams("pwd", password)
				.addParams("username", nickname)
				.build().execute(callback);
	}

	/**
	 * 描述：接口-用注册短信验证码验证手机号（type 1）.
	 */
	public static void completeReg(StringCallback callback, String code, String phone) {
		String tlisturl = DosnapApp.apiHost + DosnapApp.apiDir + "sms/checkvcode";
		// This is the only GET in the file, so mobile, code and type travel in the query string
		// rather than in a form body.
		OkHttpUtils.get().url(tlisturl)
				.addParams("mobile", phone)
				.addParams("code", code)
				.addParams("type", "1")
				.build().execute(callback);
	}

	/**
	 * 描述：接口-用找回密码的短信验证码重设密码.
	 */
	public static void resetwithPhone(StringCallback callback, String phone, String password, String code) {
		// newpassword is sent as a POST form field; the login tests check that it never shows up
		// in the request URI.
		String tlisturl = DosnapApp.apiHost + DosnapApp.apiDir + "sms/rpassword";
		OkHttpUtils.post().url(tlisturl)
				.addParams("mobile", phone)
				.addParams("newpassword", password)
				.addParams("code", code)
				.build().execute(callback);
	}

	/**
	 * 描述：接口-用找回密码的邮件验证码重设密码.
	 */
	public static void resetwithMail(StringCallback callback, String mail, String password, String code) {
		// Same form as the phone reset, but the account is named by the mail field and the code is
		// the one sent by mail.
		String tlisturl = DosnapApp.apiHost + DosnapApp.apiDir + "mail/rpassword";
		OkHttpUtils.post().url(tlisturl)
				.addParams("mail", mail)
				.addParams("newpassword", password)
				.addParams("code", code)
				.build().execute(callback);
	}

	/**
	 * 描述：接口-把推送用的设备号绑定到当前账号.
	 */
	public static void bindDevice(StringCallback callback) {
		String tlisturl = DosnapApp.apiHost + DosnapApp.apiDir + "Device/abind";
		// The DosnapApp fields are read when the call is made, so they must already hold the
		// logged-in session and push token. devicemodel joins brand and model with one space, and
		// devicename is the username followed by " Android".
		OkHttpUtils.post().url(tlisturl)
				.addParams("identifier", DosnapApp.identifier)
				.addParams("token", DosnapApp.token)
				.addParams("devicetoken", DosnapApp.xgtoken)
				.addParams("devicemodel", android.os.Build.BRAND + " " + android.os.Build.MODEL)
				.addParams("devicename", DosnapApp.username + " Android")
				.build().execute(callback);
	}
}
