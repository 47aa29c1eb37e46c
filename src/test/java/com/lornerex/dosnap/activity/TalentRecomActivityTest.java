/*
 * Walks a first registration end to end and then the follow-suggestion screen that comes after it.
 * MainActivity with no session starts LoginActivity for a result, and the test fills in phone,
 * password and nickname. It then fetches the verification code the server stored and completes the
 * sign-up. LoginActivity's result is handed back to the main screen by hand, since Robolectric
 * does not chain activities, and that is what makes the main screen start TalentRecomActivity. The
 * test follows a suggested user and closes the screen with RESULT_OK, which must clear
 * DosnapApp.isFirstRegist.
 */
package com.lornerex.dosnap.activity;

import static com.lornerex.dosnap.ServerRule.advance;
import static com.lornerex.dosnap.activity.HomeTestViews.allowStartPermissions;
import static com.lornerex.dosnap.activity.HomeTestViews.inRowOf;
import static com.lornerex.dosnap.activity.HomeTestViews.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ViewFlipper;

import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.ServerRule;
import com.lornerex.dosnap.server.Store;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** After a first registration the main screen opens the recommended users to follow. */
@RunWith(RobolectricTestRunner.class)
public class TalentRecomActivityTest {
	@Rule
	public ServerRule server = new ServerRule();

	private ActivityController<MainActivity> shell;

	@After
	public void stopPolling() {
		// Destroys the main screen so it does not outlive the test; the test must have set shell
		// first.
		shell.pause().stop().destroy();
	}

	@Test
	public void recommendedUsersCanBeFollowedAfterRegistering() {
		Store.User mei = server.addUser("mei");
		allowStartPermissions();
		shell = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = shell.get();
		// With no saved session, the main screen asks for a login first.
		ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());

		// 注册：手机号、密码、昵称，下一步，发验证码，填上，完成
		LoginActivity reg = Robolectric.buildActivity(LoginActivity.class, login.intent).setup().get();
		// Switches the login screen to its registration form before the fields are filled.
		reg.findViewById(R.id.tv_gotoreg).performClick();
		((EditText) reg.findViewById(R.id.regphone)).setText("13900000002");
		((EditText) reg.findViewById(R.id.regpass)).setText("abcdef");
		((EditText) reg.findViewById(R.id.nickname)).setText("lin");
		reg.findViewById(R.id.btn_next).performClick();
		// The flipper shows child 2, the code page, only after the server accepted the first step.
		ServerRule.idleUntil("code page", () -> ((ViewFlipper) reg.findViewById(R.id.flipper)).getDisplayedChild() == 2);
		reg.findViewById(R.id.timeBtn).performClick();
		// The code exists only once the server has stored it under this phone number; reading it
		// earlier would give null on the next line.
		ServerRule.idleUntil("a code sent", () -> server.store().codes.containsKey("13900000002"));
		((EditText) reg.findViewById(R.id.checknum)).setText(server.store().codes.get("13900000002").code);
		reg.findViewById(R.id.btn_complete).performClick();
		// The login screen finishes once registration succeeds, so finishing is the sign to go on.
		ServerRule.idleUntil("registered", reg::isFinishing);
		Store.User me = server.store().userByPhone("13900000002");
		// Passes the login result back to the main screen as Android would; without this nothing
		// starts the suggestion screen.
		shadowOf(main).receiveResult(login.intent, shadowOf(reg).getResultCode(), shadowOf(reg).getResultIntent());
		// The suggestion screen is looked for only after 600 ms of clock time has passed.
		advance(600);
		ShadowActivity.IntentForResult recom = shadowOf(main).getNextStartedActivityForResult();
		// 43 is the request code the main screen uses for the suggestion screen.
		assertEquals(43, recom.requestCode);
		TalentRecomActivity r = Robolectric.buildActivity(TalentRecomActivity.class, recom.intent).setup().get();
		server.idleUntilCalled("firstconcern/getuserslist", 1);
		// After the user list arrives, 100 ms more lets the list show its rows.
		advance(100);

		View list = r.findViewById(R.id.ptrListView);
		assertTrue(texts(list).contains("mei"));
		// Taps the follow button in mei's own row, not just the first row.
		inRowOf(list, "mei", R.id.attention).performClick();
		server.idleUntilCalled("Member/following", 1);
		assertTrue(server.store().follows(me.userid, mei.userid));

		r.findViewById(R.id.btn_done).performClick();
		ServerRule.idle();
		assertTrue(r.isFinishing());
		// Only a RESULT_OK from the suggestion screen, given back to the main screen, clears the
		// first-registration flag checked below.
		shadowOf(main).receiveResult(recom.intent, Activity.RESULT_OK, null);
		assertFalse(DosnapApp.isFirstRegist);
	}
}
