/*
 * Checks that a session saved by a real login survives an application restart. The test logs in,
 * zeroes DosnapApp's in-memory userid and timeout, and reruns the application's onCreate so those
 * values must be read back from storage. It then starts MainActivity and expects it to hand over
 * to SplashActivity.
 */
package com.lornerex.dosnap.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.ServerRule;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    private ActivityController<MainActivity> main;

    @After
    public void tearDown() {
        // main is still null when a test fails before the activity is built, so the guard keeps
        // teardown from hiding that failure.
        if (main != null) main.pause().stop().destroy();
    }

    @Test
    public void savedLiveSessionIsReadBackAndGoesToTheSplash() {
        server.logInNew("lin");
        // With these zeroed, the splash hand-off can only come from values onCreate restores, not
        // from what logInNew left in memory.
        DosnapApp.userid = 0;
        DosnapApp.timeout = 0;
        // the next start of the app reads the session that login saved in user_info
        ((DosnapApp) RuntimeEnvironment.getApplication()).onCreate();
        // Set after onCreate so the activity's requests reach the rule's server, whatever onCreate
        // put there.
        DosnapApp.apiHost = server.server().baseUrl();
        HomeTestViews.allowStartPermissions();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(SplashActivity.class.getName(),
                shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
