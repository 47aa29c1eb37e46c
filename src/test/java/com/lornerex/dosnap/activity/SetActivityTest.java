/*
 * Covers the settings screen and the screens it opens: clearing the cache, logging out, sharing
 * without WeChat, sending feedback and the about page's release check. Confirmations appear as
 * popup windows, which popupClick reaches through the application's shadow. open clicks a row,
 * checks which activity was started and builds that activity from the intent. Toasts are read
 * through LoginActivityTest.lastToast.
 */
package com.lornerex.dosnap.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.ServerRule;
import com.lornerex.dosnap.server.AccountApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SetActivityTest {
	@Rule
	public ServerRule server = new ServerRule();

	/**
	 * Clicks a view inside the most recent popup window, such as the ok button of a confirmation.
	 */
	static void popupClick(int id) {
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(id).performClick();
	}

	/** Clicks a view (e.g. a row of the settings screen) and starts the screen it opens. */
	public static <T extends Activity> T open(Activity from, int row, Class<T> cls) {
		from.findViewById(row).performClick();
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		// Robolectric only records the started intent, so the target activity is built and set up
		// by hand.
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void clearCacheEmptiesTheCacheFolder() throws Exception {
		SetActivity set = Robolectric.setupActivity(SetActivity.class);
		File f = new File(set.getExternalCacheDir(), "photo.jpg");
		try (FileOutputStream out = new FileOutputStream(f)) {
			// A 300 KB file gives the cache folder real content to clear.
			out.write(new byte[300 * 1024]);
		}
		set.findViewById(R.id.set_cache).performClick();
		popupClick(R.id.ok);
		// The size label reads 0M at once, but the file is removed later, hence the idle below.
		assertEquals("0M", text(set, R.id.cachenum));
		assertEquals("缓存已清除", LoginActivityTest.lastToast());
		ServerRule.idleUntil("cache file deleted", () -> !f.exists());
	}

	@Test
	public void logoutClearsTheSessionAndShowsTheLoginScreen() {
		server.logInNew("lin");
		HomeTestViews.allowStartPermissions();
		ActivityController<MainActivity> shell = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = shell.get();
		main.findViewById(R.id.tv_user).performClick();
		// Advances the clock so the user tab's fragment is in place before its setting button is
		// looked up.
		ServerRule.advance(100);
		main.myFragment.getView().findViewById(R.id.setting).performClick();
		IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(SetActivity.class.getName(), settings.intent.getComponent().getClassName());
		// SetActivity is started for result with request code 7, and the logout result goes back
		// to MainActivity under that code.
		assertEquals(7, settings.requestCode);
		SetActivity set = Robolectric.buildActivity(SetActivity.class, settings.intent).setup().get();

		set.findViewById(R.id.logout).performClick();
		popupClick(R.id.ok);
		assertTrue(set.isFinishing());
		assertEquals("", DosnapApp.identifier);
		// Logout writes 0 as the saved userid; the default of -1 shows the key is still present.
		assertEquals(0, set.getSharedPreferences("user_info", Context.MODE_PRIVATE).getInt("userid", -1));
		// The result is delivered by hand, after which MainActivity starts LoginActivity for
		// result.
		shadowOf(main).receiveResult(settings.intent, shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());
		assertEquals(LoginActivity.class.getName(),
				shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
		// This test builds MainActivity itself, so it tears it down here.
		shell.pause().stop().destroy();
	}

	@Test
	public void shareAppWithoutWechatSaysSo() {
		SetActivity set = Robolectric.setupActivity(SetActivity.class);
		set.findViewById(R.id.set_share).performClick();
		assertEquals("您还没有安装微信", LoginActivityTest.lastToast());
	}

	@Test
	public void feedbackOfSixCharactersReachesTheServer() {
		server.logInNew("lin");
		SuggestActivity suggest = open(Robolectric.setupActivity(SetActivity.class), R.id.set_feedback,
				SuggestActivity.class);
		EditText text = (EditText) suggest.findViewById(R.id.suggest);
		// A three-character text is refused with a toast, and nothing is sent.
		text.setText("太短了");
		suggest.findViewById(R.id.submit).performClick();
		assertEquals("内容太短", LoginActivityTest.lastToast());

		text.setText("上传照片时希望能加滤镜");
		suggest.findViewById(R.id.submit).performClick();
		// The activity finishes once sending succeeds, and the store then holds the feedback with
		// the typed text at its end.
		ServerRule.idleUntil("feedback sent", suggest::isFinishing);
		assertTrue(AccountApi.of(server.store()).feedback.get(0).endsWith("上传照片时希望能加滤镜"));
	}

	@Test
	public void aboutOffersTheNewerRelease() {
		// The account state advertises release 1.2 with HTML notes, while the app reports 1.0, so
		// the about page must show the newer release.
		AccountApi.State st = AccountApi.of(server.store());
		st.latestVersion = "1.2";
		st.versionUrl = "http://downloads.example/dosnap-1.2.apk";
		st.versionInfo = "<p>修复了登录问题</p>";
		AboutActivity about = open(Robolectric.setupActivity(SetActivity.class), R.id.set_about, AboutActivity.class);
		assertEquals("当前版本：1.0", text(about, R.id.version));
		// The release info arrives asynchronously, so the test waits for the note text before
		// checking the version number.
		ServerRule.idleUntil("release shown", () -> text(about, R.id.info).contains("修复了登录问题"));
		assertTrue(text(about, R.id.info).contains("1.2"));
	}
}
