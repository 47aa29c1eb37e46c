/*
 * Static helpers for account binding and recovery calls to the app server: checking which accounts
 * are bound, sending and checking SMS and mail verification codes, and setting a new password by
 * phone or mail. Each method builds the URL from DosnapApp.apiHost and apiDir, adds fixed and
 * caller parameters, and hands the caller's Callback to OkHttpUtils, which leaves all response
 * handling to the caller. Overloads without identifier and token read the session from DosnapApp,
 * while the overloads that take them use the caller's values instead. Code sending and checking
 * use GET with query parameters, and password setting uses POST.
 */
package com.lornerex.dosnap.protocol;

import com.lornerex.dosnap.DosnapApp;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

public class AccountBindingProtocol {
	/**
	 * Sends the stored session with a fixed type value of "1,1,1,1"; reading the reply is left to
	 * the callback.
	 */
	public static void checkBindingState(Callback callback) {
		String tlisturl = DosnapApp.apiHost + DosnapApp.apiDir + "chk/bind";
		OkHttpUtils
				.get()
				.url(tlisturl)
				.addParams("identifier", DosnapApp.identifier)
				.addParams("token", DosnapApp.token)
				.addParams("type","1,1,1,1")
				.build()
				.execute(callback);
	}

	/**
	 * Sends only the number and type "1", with no identifier or token; the mail variant uses type
	 * "3".
	 */
	public static void sendSmscode(Callback callback, String phone) {
		String tlisturl = DosnapApp.apiHost + DosnapApp.apiDir + "sms/sendvcode";
		OkHttpUtils
				.get()
				.url(tlisturl)
				.addParams("mobile", phone)
				.addParams("type", "1")
				.build()
				.execute(callback);
	}

	/**
	 * Checks a code with type "3" against the session stored in DosnapApp.
	 */
	public static void checkSmscode(Callback callback, String phone, String code) {
		String tlisturl = DosnapApp.apiHost + DosnapApp.apiDir + "sms/checkvcode";
		OkHttpUtils
				.get()
				.url(tlisturl)
				.addParams("mobile", phone)
				.addParams("code", code)
				.addParams("type", "3")
				.addParams("identifier", DosnapApp.identifier)
				.addParams("token", DosnapApp.token)
				.build()
				.execute(callback);
	}

	/**
	 * The same check, taking identifier and token from the caller instead of DosnapApp.
	 */
	public static void checkSmscode(Callback callback, String identifier, String token, String phone, String code) {
		String tlisturl = DosnapApp.apiHost + DosnapApp.apiDir + "sms/checkvcode";
		OkHttpUtils
				.get()
				.url(tlisturl)
				.addParams("mobile", phone)
				.addParams("code", code)
				.addParams("type", "3")
				.addParams("identifier", identifier)
				.addParams("token", token)
				.build()
				.execute(callback);
	}

	/**
	 * Like sendSmscode, sends no session parameters, only the address and type "3".
	 */
	public static void sendMailcode(Callback callback, String mail) {
		String tlisturl = DosnapApp.apiHost + DosnapApp.apiDir + "mail/sendvcode";
		OkHttpUtils
				.get()
				.url(tlisturl)
				.addParams("mail", mail)
				.addParams("type", "3")
				.build()
				.execute(callback);
	}

	/**
	 * Checks a mail code with the session stored in DosnapApp.
	 */
	public static void checkMailcode(Callback callback, String mail, String code) {
		String tlisturl = DosnapApp.apiHost + DosnapApp.apiDir + "mail/checkvcode";
		OkHttpUtils
				.get()
				.url(tlisturl)
				.addParams("mail", mail)
				.addParams("code", code)
				.addParams("type", "3")
				.addParams("identifier", DosnapApp.identifier)
				.addParams("token", DosnapApp.token)
				.build()
				.execute(callback);
	}

	/**
	 * The same as the method above, but with the caller's identifier and token.
	 */
	public static void checkMailcode(Callback callback, String identifier, String token, String mail, String code) {
		String tlisturl = DosnapApp.apiHost + DosnapApp.apiDir + "mail/checkvcode";
		OkHttpUtils
				.get()
				.url(tlisturl)
				.addParams("mail", mail)
				.addParams("code", code)
				.addParams("type", "3")
				.addParams("identifier", identifier)
				.addParams("token", token)
				.build()
				.execute(callback);
	}

	/**
	 * The new password travels in the body of a POST request.
	 */
	public static void phoneSetPassword(Callback callback, String mobile, String newPassword) {
		// Uses the same endpoint as the overload below; this one takes the session from DosnapApp.
		String tlisturl = DosnapApp.apiHost + DosnapApp.apiDir + "sms/rpassword";
		OkHttpUtils
				.post()
				.url(tlisturl)
				.addParams("mobile", mobile)
				.addParams("newpassword", newPassword)
				.addParams("identifier", DosnapApp.identifier)
				.addParams("token", DosnapApp.token)
				.build()
				.execute(callback);
	}

	/**
	 * Overload of phoneSetPassword that takes identifier and token from the caller.
	 */
	public static void phoneSetPassword(Callback callback, String identifier, String token, String mobile, String newPassword) {
		String tlisturl = DosnapApp.apiHost + DosnapApp.apiDir + "sms/rpassword";
		OkHttpUtils
				.post()
				.url(tlisturl)
				.addParams("mobile", mobile)
				.addParams("newpassword", newPassword)
				.addParams("identifier", identifier)
				.addParams("token", token)
				.build()
				.execute(callback);
	}

	/**
	 * The mail counterpart of phoneSetPassword. The new password is sent in the request body.
	 */
	public static void mailSetPassword(Callback callback, String mail, String newPassword) {
		String tlisturl = DosnapApp.apiHost + DosnapApp.apiDir + "mail/rpassword";
		OkHttpUtils
				.post()
				.url(tlisturl)
				.addParams("mail", mail)
				.addParams("newpassword", newPassword)
				.addParams("identifier", DosnapApp.identifier)
				.addParams("token", DosnapApp.token)
				.build()
				.execute(callback);
	}

	/**
	 * Overload of mailSetPassword that uses the caller's identifier and token.
	 */
	public static void mailSetPassword(Callback callback, String identifier, String token, String mail, String newPassword) {
		String tlisturl = DosnapApp.apiHost + DosnapApp.apiDir + "mail/rpassword";
		OkHttpUtils
				.post()
				.url(tlisturl)
				.addParams("mail", mail)
				.addParams("newpassword", newPassword)
				.addParams("identifier", identifier)
				.addParams("token", token)
				.build()
				.execute(callback);
	}
}
