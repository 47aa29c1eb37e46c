/*
 * Reaches FriendActivity the way a user does. It logs in, starts MainActivity with its start
 * permissions granted, switches to the My tab and presses add-friend, then builds FriendActivity
 * from the intent MainActivity started for a result. Each test picks one of the screen's lists,
 * waits for it with list(), follows someone through a row's button and checks the follow in the
 * Store. The shell kept in a field is torn down after every test.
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

import android.view.View;
import android.widget.PopupWindow;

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

/** Add friends, opened from the My tab: talents, newcomers and people nearby, each with follow. */
@RunWith(RobolectricTestRunner.class)
public class FriendActivityTest {
	@Rule
	public ServerRule server = new ServerRule();

	/**
	 * Set by open(); every test calls open, so stopPolling has a shell to pause, stop and destroy.
	 */
	private ActivityController<MainActivity> shell;

	@After
	public void stopPolling() {
		shell.pause().stop().destroy();
	}

	/**
	 * The logged-in user, also set by open() and read only after it has run.
	 */
	private Store.User me;

	private FriendActivity open() {
		me = server.logInNew("lin");
		allowStartPermissions();
		shell = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = shell.get();
		main.findViewById(R.id.tv_user).performClick();
		// The clock advance lets the tab switch finish so myFragment has a view before its button
		// is clicked.
		advance(100);
		main.myFragment.getView().findViewById(R.id.addFriend).performClick();
		// The add-friend button starts FriendActivity for a result; reading that intent from the
		// shadow checks the target class and supplies the intent to build from.
		ShadowActivity.IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(FriendActivity.class.getName(), next.intent.getComponent().getClassName());
		return Robolectric.buildActivity(FriendActivity.class, next.intent).setup().get();
	}

	private View list(FriendActivity f) {
		// The clock is advanced, the server answers, and the clock is advanced again, so the
		// list's request is sent, answered and bound into rows before the caller reads them.
		advance(500);
		server.settle();
		advance(100);
		return f.findViewById(R.id.list);
	}

	@Test
	public void talentsAndNewcomersCanBeFollowed() {
		Store.User star = server.addUser("mei");
		// The talent flag and a photo are set before open, so the talents list request finds this
		// user.
		star.isdaren = 1;
		server.store().addPhoto(star.userid, "upload/photo/1.jpg", 640, 480);
		FriendActivity f = open();
		// Added after login and open, this user is the newest, and the newcomers list shows them
		// first.
		Store.User fresh = server.addUser("xiaoxin");

		f.findViewById(R.id.tv_talent).performClick();
		View talents = list(f);
		assertTrue(texts(talents).contains("mei"));
		inRowOf(talents, "mei", R.id.followView).performClick();
		server.idleUntilCalled("Member/following", 1);
		assertTrue(server.store().follows(me.userid, star.userid));

		// Popping the back stack closes the talents page so the newcomers tab can be pressed.
		f.getSupportFragmentManager().popBackStackImmediate();
		f.findViewById(R.id.tv_freshman).performClick();
		View newcomers = list(f);
		assertEquals("xiaoxin", texts(newcomers).get(0));
		inRowOf(newcomers, "xiaoxin", R.id.followView).performClick();
		// The call count is cumulative across the test, so the second follow is call 2.
		server.idleUntilCalled("Member/following", 2);
		assertTrue(server.store().follows(me.userid, fresh.userid));
	}

	@Test
	public void nearbyPeopleFilterByGender() {
		Store.User mei = server.addUser("mei");
		mei.gender = 2;
		// Positions go in the user's extra map; the list shows each name followed by its distance
		// text, and in this data the closer user comes first.
		mei.extra.put("lat", 39.916);
		mei.extra.put("lng", 116.404);
		Store.User zhao = server.addUser("zhao");
		zhao.gender = 1;
		zhao.extra.put("lat", 39.95);
		zhao.extra.put("lng", 116.404);
		FriendActivity f = open();

		f.findViewById(R.id.tv_nearby).performClick();
		View nearby = list(f);
		assertEquals("[mei, 111米, zhao, 3.89公里]", texts(nearby).toString());

		f.findViewById(R.id.iv_pop).performClick();
		PopupWindow menu = shadowOf(f.getApplication()).getLatestPopupWindow();
		// The boy filter keeps only the gender 1 user, reloads the list, and closes the popup.
		menu.getContentView().findViewById(R.id.boy).performClick();
		nearby = list(f);
		assertEquals("[zhao, 3.89公里]", texts(nearby).toString());
		assertFalse(menu.isShowing());

		inRowOf(nearby, "zhao", R.id.iv_follow).performClick();
		server.idleUntilCalled("Member/following", 1);
		assertTrue(server.store().follows(me.userid, zhao.userid));
	}
}
