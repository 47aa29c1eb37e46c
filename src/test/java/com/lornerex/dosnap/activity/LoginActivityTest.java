/*
 * Tests LoginActivity as the app reaches it. setUp builds MainActivity with no session, takes the
 * login screen that MainActivity starts for a result and builds it; tearDown destroys the
 * MainActivity shell. The tests cover phone, mail and wrong-password logins, phone registration
 * with an SMS code, an unverified phone being sent to the code page, a password reset, and the
 * third-party buttons. Results are read from the fake server's Store, DosnapApp's static session
 * fields, the user_info preferences, the ViewFlipper's page index and the latest toast.
 */
package com.lornerex.dosnap.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.ServerRule;
import com.lornerex.dosnap.server.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	@Rule
	public ServerRule server = new ServerRule();

	private ActivityController<MainActivity> shell;
	private IntentForResult login;
	private ActivityController<LoginActivity> controller;
	private LoginActivity activity;

	/** The app starts without a session: MainActivity opens the login screen (request 1). */
	@Before
	public void setUp() {
		// Grants the permissions MainActivity asks for at start before it is built.
		HomeTestViews.allowStartPermissions();
		shell = Robolectric.buildActivity(MainActivity.class).setup();
		login = shadowOf(shell.get()).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		controller = Robolectric.buildActivity(LoginActivity.class, login.intent).setup();
		activity = controller.get();
	}

	@After
	public void tearDown() {
		shell.pause().stop().destroy();
	}

	/** The text of the latest toast, plain or NewToast (its text sits in tv_toast). */
	static String lastToast() {
		Toast t = ShadowToast.getLatestToast();
		if (t != null && t.getView() != null && t.getView().findViewById(R.id.tv_toast) != null) {
			return ((TextView) t.getView().findViewById(R.id.tv_toast)).getText().toString();
		}
		// Used when there is no toast, no custom view, or no tv_toast in the view.
		return ShadowToast.getTextOfLatestToast();
	}

	private void type(int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
	}

	/**
	 * Page 0 is the login form, 1 the registration form and 2 the SMS code page, as the tests'
	 * waits use them.
	 */
	private int page() {
		return ((ViewFlipper) activity.findViewById(R.id.flipper)).getDisplayedChild();
	}

	private String code(String target) {
		// Waits until the store holds a code for the target, keyed by phone number or mail
		// address, and returns it.
		ServerRule.idleUntil("a code for " + target, () -> server.store().codes.containsKey(target));
		return server.store().codes.get(target).code;
	}

	private Store.User phoneUser(String name, String phone) {
		Store.User u = server.addUser(name);
		u.phone = phone;
		// A verified phone goes straight through login; the unverified case is sent to the code
		// page instead.
		u.verified = true;
		return u;
	}

	@Test
	public void phoneLoginSavesTheSession() {
		Store.User u = phoneUser("lin", "13800000001");
		type(R.id.username, "13800000001");
		// 123456 must match the password addUser gives when none is passed; wrongPassword's 654321
		// must not.
		type(R.id.password, "123456");
		click(R.id.btn_login);
		ServerRule.idleUntil("login finished", () -> activity.isFinishing());
		controller.pause().stop();
		// A cancelled result reaching the shell after a successful login must not finish
		// MainActivity.
		shadowOf(shell.get()).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
		assertFalse(shell.get().isFinishing());

		SharedPreferences sp = activity.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		assertEquals(u.userid, sp.getInt("userid", 0));
		assertEquals("lin", sp.getString("username", ""));
		// The saved identifier and token must resolve to a live session in the store, and timeout,
		// in seconds, must lie in the future.
		assertTrue(server.store().session(sp.getString("identifier", ""), sp.getString("token", "")) != null);
		assertTrue(sp.getInt("timeout", 0) > System.currentTimeMillis() / 1000);
	}

	@Test
	public void mailLoginLogsIn() {
		Store.User u = server.addUser("mei");
		u.mail = "mei@example.com";
		type(R.id.username, "mei@example.com");
		type(R.id.password, "123456");
		click(R.id.btn_login);
		ServerRule.idleUntil("login finished", () -> activity.isFinishing());
		assertEquals(u.userid, DosnapApp.userid);
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() {
		server.addUser("lin");
		type(R.id.username, "lin");
		type(R.id.password, "654321");
		click(R.id.btn_login);
		// The server's message is shown as a toast as it came; the screen stays open and no userid
		// is set.
		ServerRule.idleUntil("error shown", () -> "账号或密码错误".equals(lastToast()));
		assertFalse(activity.isFinishing());
		assertEquals(0, DosnapApp.userid);
	}

	@Test
	public void registerByPhoneWithTheSmsCode() {
		server.addUser("taken");
		click(R.id.tv_gotoreg);
		type(R.id.regphone, "13900000002");
		type(R.id.regpass, "abcdef");
		type(R.id.nickname, "taken");
		click(R.id.btn_next);
		ServerRule.idleUntil("name refused", () -> "该昵称已被使用".equals(lastToast()));
		// A refused nickname keeps the flipper on the registration page rather than moving on to
		// the code page.
		assertEquals(1, page());

		type(R.id.nickname, "newbie");
		click(R.id.btn_next);
		ServerRule.idleUntil("code page", () -> page() == 2);
		click(R.id.timeBtn);
		// The code sent by timeBtn to the new phone, read back from the store.
		type(R.id.checknum, code("13900000002"));
		click(R.id.btn_complete);
		ServerRule.idleUntil("registered", () -> activity.isFinishing());

		Store.User u = server.store().userByPhone("13900000002");
		// Completing the code both marks the phone verified and logs the new user in.
		assertTrue(u.verified);
		assertEquals("newbie", u.username);
		assertEquals(u.userid, DosnapApp.userid);
	}

	@Test
	public void unverifiedPhoneGoesToTheCodePageThenLogsIn() {
		Store.User u = server.addUser("wen", "abcdef");
		u.phone = "13700000003";
		type(R.id.username, "13700000003");
		type(R.id.password, "abcdef");
		click(R.id.btn_login);
		// The user has a phone but verified is left false, so a correct password leads to the code
		// page instead of finishing.
		ServerRule.idleUntil("code page", () -> page() == 2);

		click(R.id.timeBtn);
		type(R.id.checknum, code("13700000003"));
		click(R.id.btn_complete);
		ServerRule.idleUntil("logged in", () -> activity.isFinishing());
		assertEquals(u.userid, DosnapApp.userid);
		// Logging in through the code page also sets isFirstRegist.
		assertTrue(DosnapApp.isFirstRegist);
	}

	@Test
	public void forgottenPasswordIsResetWithTheCode() {
		Store.User u = phoneUser("lin", "13800000004");
		click(R.id.tv_forget);
		type(R.id.foruser, "13800000004");
		click(R.id.forTimeBtn);
		type(R.id.fornewpass, "newpass");
		type(R.id.forchecknum, code("13800000004"));
		click(R.id.btn_forget_submit);
		// A successful reset returns the flipper to the login page with the success toast.
		ServerRule.idleUntil("back on the login page", () -> page() == 0);
		assertEquals("重置成功，请重新登录", lastToast());
		assertEquals("newpass", u.password);
		// The new password must be stored but must not appear in the URI of the last sms/rpassword
		// request.
		assertFalse(server.server().lastUri("sms/rpassword").contains("newpass"));
		// The code button stays disabled after the reset has gone through.
		assertFalse(activity.findViewById(R.id.forTimeBtn).isEnabled());
	}

	@Test
	public void weiboAndWechatAnswerWithoutAClient() {
		click(R.id.btn_weibo);
		click(R.id.btn_wechat);
		// Only WeChat's toast is checked, as it is the later one; the screen must stay open with
		// the login button still visible.
		assertEquals("您还没有安装微信", lastToast());
		assertFalse(activity.isFinishing());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_login).getVisibility());
	}
}
