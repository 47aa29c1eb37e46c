/*
 * Drives AccountManageActivity under Robolectric against the fake server from ServerRule. setUp
 * logs in a fresh user "lin" and opens the screen. Each test taps a row, builds the sub-screen
 * that the row starts for a result, acts on it, and then feeds its result back to the manage
 * screen. Assertions check the server's Store.User record and also what the manage screen or its
 * preferences show afterwards.
 */
package com.lornerex.dosnap.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.ServerRule;
import com.lornerex.dosnap.server.Store;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AccountManageActivityTest {
	@Rule
	public ServerRule server = new ServerRule();

	/**
	 * The store's own record of the logged-in user, read after each flow to see what the server
	 * saved.
	 */
	private Store.User me;
	private AccountManageActivity manage;

	@Before
	public void setUp() {
		// Runs before setupActivity, so the screen is created with lin already logged in.
		me = server.logInNew("lin");
		manage = Robolectric.setupActivity(AccountManageActivity.class);
	}

	/** Clicks a row, runs the screen it starts for a result and hands that result back. */
	private <T extends Activity> T open(int row, Class<T> cls) {
		manage.findViewById(row).performClick();
		// peek leaves the started intent queued, so returnResult can later take it with
		// getNextStartedActivityForResult and pair the result with the same request.
		IntentForResult next = shadowOf(manage).peekNextStartedActivityForResult();
		assertEquals(cls.getName(), next.intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next.intent).setup().get();
	}

	private void returnResult(Activity screen) {
		// The result code and intent are read only after the sub-screen has finished itself,
		// because it finishes once its own work is done.
		ServerRule.idleUntil(screen.getClass().getSimpleName() + " finished", screen::isFinishing);
		IntentForResult next = shadowOf(manage).getNextStartedActivityForResult();
		// Delivers the sub-screen's code and intent to the manage screen as the answer to the
		// intent it started, which ends in its onActivityResult.
		shadowOf(manage).receiveResult(next.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	private String text(int id) {
		return ((TextView) manage.findViewById(id)).getText().toString();
	}

	@Test
	public void nicknameIsCheckedAndSaved() {
		server.addUser("taken");
		EditActivity edit = open(R.id.row_username, EditActivity.class);
		EditText field = (EditText) edit.findViewById(R.id.text);
		field.setText("taken");
		edit.findViewById(R.id.submit).performClick();
		// A taken name must be refused inline, as the field's error text, and the edit screen must
		// stay open so a second name can be submitted.
		ServerRule.idleUntil("name refused", () -> "该昵称已被使用".equals(String.valueOf(field.getError())));

		field.setText("小林");
		edit.findViewById(R.id.submit).performClick();
		returnResult(edit);
		assertEquals("小林", me.username);
		assertEquals("小林", text(R.id.tv_username));
		// One rename must reach three places: the server record, the screen label and the
		// user_info preferences.
		assertEquals("小林", manage.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("username", ""));
	}

	@Test
	public void genderIsSaved() {
		GenderActivity gender = open(R.id.row_gender, GenderActivity.class);
		gender.findViewById(R.id.layout_woman).performClick();
		gender.findViewById(R.id.submit).performClick();
		returnResult(gender);
		// The woman choice is kept as 2 in the store and shown as 女 on the manage screen.
		assertEquals(2, me.gender);
		assertEquals("女", text(R.id.tv_gender));
	}

	@Test
	public void mailIsBoundWithACodeThenAPasswordSet() {
		// Waits for the screen's own load of the binding state, so the later check of tv_email
		// sees the change the binding makes.
		ServerRule.idleUntil("binding state", () -> "未绑定".equals(text(R.id.tv_email)));
		BindingActivity bind = open(R.id.row_email, BindingActivity.class);
		((EditText) bind.findViewById(R.id.edit_account)).setText("lin@example.com");
		bind.findViewById(R.id.timebtn).performClick();
		// The code is taken straight from the store's code table, keyed by the mail address, once
		// the send button has made one.
		ServerRule.idleUntil("code made", () -> server.store().codes.containsKey("lin@example.com"));
		((EditText) bind.findViewById(R.id.edit_checknum)).setText(server.store().codes.get("lin@example.com").code);
		bind.findViewById(R.id.confirm).performClick();
		returnResult(bind);
		assertEquals("lin@example.com", me.mail);
		ServerRule.idleUntil("mail shown", () -> "lin@example.com".equals(text(R.id.tv_email)));

		// The set-password screen opens from tv_setpassword. On that screen edit_checknum carries
		// the new password, as the next lines show.
		SetPswActivity psw = open(R.id.tv_setpassword, SetPswActivity.class);
		((EditText) psw.findViewById(R.id.edit_account)).setText("lin@example.com");
		((EditText) psw.findViewById(R.id.edit_checknum)).setText("secret77");
		psw.findViewById(R.id.confirm).performClick();
		ServerRule.idleUntil("password set", psw::isFinishing);
		assertEquals("secret77", me.password);
		// The new password must not appear in the URI of the last mail/rpassword request.
		assertFalse(server.server().lastUri("mail/rpassword").contains("secret77"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void avatarIsPickedCroppedAndUploaded() throws Exception {
		// A 600 by 600 PNG in the cache dir serves as the picked image, so the crop screen has a
		// real file to load.
		File photo = new File(manage.getCacheDir(), "pick.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		manage.findViewById(R.id.row_avatar).performClick();
		SetActivityTest.popupClick(R.id.album);
		IntentForResult pick = shadowOf(manage).getNextStartedActivityForResult();
		// The test pins the album pick to request code 9; receiveResult then answers it with the
		// file's URI.
		assertEquals(9, pick.requestCode);
		shadowOf(manage).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

		// The pick result makes the screen start the crop screen for a result, passing the picked
		// file's path as photourl.
		IntentForResult crop = shadowOf(manage).peekNextStartedActivityForResult();
		assertEquals(photo.getPath(), crop.intent.getStringExtra("photourl"));
		CropActivity cropper = Robolectric.buildActivity(CropActivity.class, crop.intent).setup().get();
		cropper.findViewById(R.id.next).performClick();
		returnResult(cropper);
		// The upload must be stored under avatarPath(userid, true), and that same path must be
		// listed in DosnapApp.newAvatar.
		assertNotNull(server.store().image(Store.avatarPath(me.userid, true)));
		assertTrue(DosnapApp.newAvatar.contains(Store.avatarPath(me.userid, true)));
	}
}
