/*
 * Starts MainActivity as a logged-in app start and checks the home tab's three pages, tab
 * switching and login gating, the back-twice exit, the notice badge, the My tab's share menu and
 * the permission callbacks. Data is seeded in the Store first, and start() grants the start
 * permissions and builds the shell. Tests then wait on the server's per-endpoint call counts and
 * advance the clock so fragments and lists can settle before views are read. The tall h1200dp
 * screen lets each RecyclerView lay out more rows for the view helpers to find, and the shell is
 * destroyed after each test.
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

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.ServerRule;
import com.lornerex.dosnap.server.EventApi;
import com.lornerex.dosnap.server.Store;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The main shell and the home tab's pages, started as the app starts (logged in). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class MainActivityHomeTest {
	@Rule
	public ServerRule server = new ServerRule();

	private ActivityController<MainActivity> main;

	private MainActivity start() {
		allowStartPermissions();
		// The half-second advance lets the startup work queued on the clock run before the test
		// reads the shell.
		main = Robolectric.buildActivity(MainActivity.class).setup();
		advance(500);
		return main.get();
	}

	@After
	public void stopPolling() {
		// Guarded because a test can fail before start() assigns main; destroying the shell ends
		// its lifecycle so it does no more work after the test.
		if (main != null) main.pause().stop().destroy();
	}

	private RecyclerView page(MainActivity a, int n) {
		// Fragment n of mainFragment: as these tests use them, 0 is the following feed, 1 featured
		// and 2 latest.
		View root = a.mainFragment.getFragment(n).getView();
		return ((PullToRefreshRecyclerView) root.findViewById(R.id.ptrRecycleView)).getRefreshableView();
	}

	@Test
	public void followingFeedShowsFollowedPhotosBannerAndAStrangerToFollow() {
		Store store = server.store();
		Store.User me = server.logInNew("lin");
		Store.User mei = server.addUser("mei");
		Store.User zhao = server.addUser("zhao");
		store.toggleFollow(me.userid, mei.userid);
		store.addPhoto(mei.userid, "upload/photo/1.jpg", 640, 480);
		store.addPhoto(zhao.userid, "upload/photo/2.jpg", 640, 480);
		// A tournament that starts in an hour and ends in two is what appears on the following
		// feed's banner.
		EventApi.of(store).addTournament("春日街拍", "春日", 100, Store.now() + 3600, Store.now() + 7200);

		MainActivity a = start();
		// Waits for both the channel and index requests, then advances so the feed rows are bound.
		server.idleUntilCalled("home/channel", 1);
		server.idleUntilCalled("home/index", 1);
		advance(100);
		RecyclerView feed = page(a, 0);
		// The failure message prints the feed's texts to show what was there instead.
		assertTrue(texts(feed).toString(), texts(feed).contains("mei"));
		assertTrue(texts(feed).contains("春日街拍"));

		// 关注“还未关注”的卡片上的人：服务器记下关注，卡片从首页移除
		inRowOf(feed, "zhao", R.id.iv_follow).performClick();
		server.idleUntilCalled("Member/following", 1);
		// The advance lets the card's removal run before the feed is read again.
		advance(500);
		assertTrue(store.follows(me.userid, zhao.userid));
		assertFalse(texts(feed).contains("zhao"));
	}

	@Test
	public void featuredCardDoubleTapLikesAndLatestGridOpensThePhoto() {
		Store store = server.store();
		Store.User me = server.logInNew("lin");
		Store.User mei = server.addUser("mei");
		Store.Photo liked = store.addPhoto(mei.userid, "upload/photo/1.jpg", 640, 480);
		// Another user likes the photo before the screen loads, so the photo already has one like.
		store.toggleLaud(liked, server.addUser("zhao").userid);

		MainActivity a = start();
		a.mainFragment.setPage(1);
		advance(500);
		server.idleUntilCalled("home/featured", 1);
		advance(100);
		View frame = inRowOf(page(a, 1), "mei", R.id.frame);
		// Two clicks in a row act as the double tap; the like must reach Issue/laud and be
		// recorded for the logged-in user.
		frame.performClick();
		frame.performClick();
		server.idleUntilCalled("Issue/laud", 1);
		assertTrue(liked.lauds.contains(me.userid));

		a.mainFragment.setPage(2);
		advance(500);
		server.idleUntilCalled("home/dynamic", 1);
		advance(100);
		shadowOf(a).clearNextStartedActivities();
		// The latest grid holds only the one photo, so its first cell opens PhotoActivity with
		// that photo's id.
		page(a, 2).getChildAt(0).performClick();
		Intent photo = shadowOf(a).getNextStartedActivity();
		assertEquals(PhotoActivity.class.getName(), photo.getComponent().getClassName());
		assertEquals(liked.id, photo.getExtras().getInt("id"));
	}

	@Test
	public void tabsNeedALoginAndBackTwiceLeaves() {
		server.logInNew("lin");
		MainActivity a = start();
		server.idleUntilCalled("home/index", 1);
		a.findViewById(R.id.tv_home).performClick();
		// Pressing home again repeats the index request, as the second call shows.
		server.idleUntilCalled("home/index", 2);
		a.findViewById(R.id.tv_found).performClick();
		advance(100);
		assertTrue(a.mGalleryFragment.isVisible());
		assertFalse(a.mainFragment.isVisible());

		// Clearing the identifier makes the app treat the user as logged out, so the event tab
		// starts login for a result.
		DosnapApp.identifier = "";
		shadowOf(a).clearNextStartedActivities();
		a.findViewById(R.id.tv_event).performClick();
		ServerRule.idle();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());

		// The first back only toasts the quit hint; the second, right after it, finishes the
		// activity.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(a.getString(R.string.quithint), ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
	}

	@Test
	public void newNoticeTurnsTheMessageBadgeRed() {
		Store.User me = server.logInNew("lin");
		server.store().addNotice(me.userid, "系统通知", "欢迎");
		MainActivity a = start();
		ImageButton badge = (ImageButton) a.findViewById(R.id.imgBtn_Message);
		// The notice exists before start, so the first notice/check poll finds it, and settling
		// then lets the badge update.
		ServerRule.idleUntil("badge poll", () -> server.server().calls("notice/check") > 0);
		server.settle();
		assertEquals(R.drawable.message_pressed, shadowOf(badge.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void myTabSharesMyPageToWechat() {
		server.logInNew("lin");
		DosnapApp.firstImg = "";
		MainActivity a = start();
		a.findViewById(R.id.tv_user).performClick();
		server.idleUntilCalled("personal/index", 1);
		assertTrue(a.myFragment.isVisible());
		assertTrue(texts(a.myFragment.getView()).contains("lin"));

		// more opens a PopupWindow; its WeChat share item, with no client present, toasts and
		// closes the menu.
		a.myFragment.getView().findViewById(R.id.more).performClick();
		PopupWindow menu = shadowOf(a.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.wechatshare).performClick();
		assertEquals(a.getString(R.string.wx_share_no_client), ShadowToast.getTextOfLatestToast());
		assertFalse(menu.isShowing());
	}

	@Test
	public void grantedCameraOpensThePickerAndAPermanentDenialOffersSettings() {
		server.logInNew("lin");
		// Built without allowStartPermissions, so MainActivity asks for its start permissions,
		// with request code 1240.
		main = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity a = main.get();
		assertEquals(1240, shadowOf(a).getLastRequestedPermission().requestCode);

		// The camera permission is granted in the shadow as well as reported granted in the
		// callback; that result must start PhotoPickActivity for a result.
		shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		shadowOf(a).clearNextStartedActivities();
		a.onRequestPermissionsResult(1230, new String[] { Manifest.permission.CAMERA },
				new int[] { PackageManager.PERMISSION_GRANTED });
		assertEquals("com.lornerex.dosnap.activity.PhotoPickActivity",
				shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());

		// A denial reported under the start request's code must show an alert dialog.
		a.onRequestPermissionsResult(1240, new String[] { Manifest.permission.ACCESS_FINE_LOCATION },
				new int[] { PackageManager.PERMISSION_DENIED });
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}
}
