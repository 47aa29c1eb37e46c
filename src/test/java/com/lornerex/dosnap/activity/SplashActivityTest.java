/*
 * Robolectric tests for the splash screen. Each test logs in a new user on the in-process server
 * and starts MainActivity. The splash MainActivity starts for a result is then built from that
 * exact intent. One test points the server's boot ad at a photo and checks that tapping the ad
 * opens that photo. The other checks that the splash closes by itself after five seconds of clock
 * time, or at once from its counter view. Every test must go through openSplash, because the
 * teardown uses the shell it sets.
 */
package com.lornerex.dosnap.activity;

import static com.lornerex.dosnap.ServerRule.advance;
import static com.lornerex.dosnap.activity.HomeTestViews.allowStartPermissions;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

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

/** The splash that MainActivity opens over itself for a saved live session. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
	@Rule
	public ServerRule server = new ServerRule();

	private ActivityController<MainActivity> shell;

	@After
	public void stopPolling() {
		// Runs the main screen through the rest of its lifecycle so it does not outlive the test;
		// shell is null unless openSplash ran, and then this throws.
		shell.pause().stop().destroy();
	}

	private SplashActivity openSplash() {
		server.logInNew("lin");
		allowStartPermissions();
		shell = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = shell.get();
		// With a saved session, MainActivity opens the splash for a result, and 51 is the request
		// code it uses for it.
		ShadowActivity.IntentForResult splash = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(51, splash.requestCode);
		// Built from the intent MainActivity sent, so the splash gets the same extras it would on
		// a device.
		return Robolectric.buildActivity(SplashActivity.class, splash.intent).setup().get();
	}

	@Test
	public void tappingTheServersAdOpensItsPhoto() {
		Store.Photo p = server.store().addPhoto(server.addUser("mei").userid, "upload/photo/1.jpg", 640, 480);
		server.store().bootAd.img = "upload/ad/boot.jpg";
		server.store().bootAd.atype = 1;
		server.store().bootAd.aid = p.id;
		SplashActivity splash = openSplash();
		// The ad comes from home/boot, so the tap below is only meaningful after that call has
		// answered once.
		server.idleUntilCalled("home/boot", 1);

		splash.findViewById(R.id.frame_view).performClick();
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(PhotoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(p.id, next.getIntExtra("id", 0));
		assertTrue(splash.isFinishing());
	}

	@Test
	public void closesByItsSkipButtonOrAfterFiveSeconds() {
		SplashActivity splash = openSplash();
		server.idleUntilCalled("home/boot", 1);
		// After 4000 ms the splash is still open; the next 1100 ms brings the total to 5100 ms,
		// past five seconds, and it must be finishing.
		advance(4000);
		assertFalse(splash.isFinishing());
		advance(1100);
		assertTrue(splash.isFinishing());

		// A second splash, built with no intent, checks the skip counter on its own, before any
		// timeout could close it.
		SplashActivity second = Robolectric.buildActivity(SplashActivity.class).setup().get();
		second.findViewById(R.id.counter).performClick();
		ServerRule.idle();
		assertTrue(second.isFinishing());
	}
}
