/*
 * Tests the match screen ActivityActivity and the history list against ServerRule's fake server.
 * Matches are seeded with EventApi and photos with EventsTestSupport.entry. A match spanning
 * now-90000 to now-60 is already over and counts as history, while one spanning now-60 to
 * now+90000 is still open. The match screen is reached through the events tab or built directly by
 * openMatch with mid and eventtype extras. Waits key on how often named endpoints have been
 * called, and tearDown closes what the support helpers opened.
 */
package com.lornerex.dosnap.activity;

import static com.lornerex.dosnap.ServerRule.advance;
import static com.lornerex.dosnap.EventsTestSupport.entry;
import static com.lornerex.dosnap.EventsTestSupport.eventTab;
import static com.lornerex.dosnap.EventsTestSupport.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lornerex.dosnap.EventsTestSupport;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.ServerRule;
import com.lornerex.dosnap.bean.CameraSdkParameterInfo;
import com.lornerex.dosnap.server.EventApi;
import com.lornerex.dosnap.server.Store;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ActivityActivityTest {
	@Rule
	public ServerRule server = new ServerRule();

	@After
	public void tearDown() {
		// Runs after every test, failed ones included, so nothing opened through EventsTestSupport
		// is carried into the next test.
		EventsTestSupport.closeAll();
	}

	@Test
	public void pastEventShowsItsPhotosAndDayRanking() {
		server.logInNew("lin");
		long now = Store.now();
		// The match ends just before now, so the history endpoint lists it; mei's entry uses its
		// label 旧时光.
		EventApi.of(server.store()).addMatch("旧时光", "旧时光", 6, now - 90000, now - 60);
		entry(server.store(), server.addUser("mei"), "旧时光", 600);

		// The events tab at index 2 loads activity/getmatchhislist; the wait ends after its first
		// call.
		FragmentActivity tab = eventTab(2);
		server.idleUntilCalled("activity/getmatchhislist", 1);
		((ListView) tab.findViewById(R.id.preListView)).getChildAt(0).findViewById(R.id.photo).performClick();
		Intent next = shadowOf(tab).getNextStartedActivity();
		ActivityController<ActivityActivity> controller = Robolectric.buildActivity(ActivityActivity.class, next).setup();
		ActivityActivity match = controller.get();
		server.idleUntilCalled("activity/getlistbylabelid", 1);
		View screen = match.getWindow().getDecorView();
		assertNotNull(findText(screen, "旧时光"));
		ListView list = ((PullToRefreshListView) match.findViewById(R.id.list)).getRefreshableView();
		// the header and one row of photos
		assertEquals(2, list.getAdapter().getCount());

		match.findViewById(R.id.daytop).performClick();
		// Lets the work posted by the daytop tap run before the adapter is counted.
		advance(100);
		// the header and the day's best photo
		assertEquals(2, list.getAdapter().getCount());
		// Scrolls to the ranking row so it is laid out and mei's name can be found in the view
		// tree.
		list.setSelection(1);
		advance(100);
		assertNotNull(findText(screen, "mei"));
		controller.pause().stop().destroy();
	}

	/** A match's screen, opened as a tap on the match does (its id and event type). */
	private ActivityActivity openMatch(int mid) {
		// mid goes as a string built from the int id, and eventtype 6 is the same type the tests
		// pass to addMatch.
		ActivityActivity match = Robolectric.buildActivity(ActivityActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ActivityActivity.class)
						.putExtra("mid", "" + mid).putExtra("eventtype", 6)).setup().get();
		server.idleUntilCalled("activity/getlistbylabelid", 1);
		return match;
	}

	/** ShareActivity as the picker hands the photo on to it, and a tap on its 分享 button. */
	private static void post(Activity from, CameraSdkParameterInfo picked, File photo) {
		// The picked photo becomes the one image in a new mutable list, which ShareActivity reads
		// from the parameter object.
		picked.setImage_list(new ArrayList<>(Collections.singletonList(photo.getPath())));
		Robolectric.buildActivity(ShareActivity.class, new Intent(from, ShareActivity.class)
				.putExtra("extra_camerasdk_parameter", picked)).setup().get().findViewById(R.id.share).performClick();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void joiningUploadsAndReportsItBackWhileOtherPostsShowNoDialogHere() throws Exception {
		server.logInNew("lin");
		long now = Store.now();
		ActivityActivity match = openMatch(EventApi.of(server.store()).addMatch("新风景", "新风景", 6, now - 60, now + 90000).id);
		File jpg = File.createTempFile("view", ".jpg");
		ImageIO.write(new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB), "jpg", jpg);

		// a post from the home screen is not this screen's upload
		post(match, new CameraSdkParameterInfo(), jpg);
		ServerRule.idle();
		// After the post from the home screen, no dialog may be left showing on this screen.
		assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));

		match.findViewById(R.id.join).performClick();
		// This post reuses the parameter object from the intent the join tap started, which is the
		// only difference from the first post. Only this post must make the screen report an
		// upload.
		post(match, (CameraSdkParameterInfo) shadowOf(match).getNextStartedActivity()
				.getSerializableExtra("extra_camerasdk_parameter"), jpg);
		server.idleUntilCalled("Issue/send", 1);
		match.findViewById(R.id.back).performClick();
		// Back must finish with RESULT_OK and isupload true, so the caller learns that a photo was
		// entered.
		assertEquals(Activity.RESULT_OK, shadowOf(match).getResultCode());
		assertTrue(shadowOf(match).getResultIntent().getBooleanExtra("isupload", false));
	}

	@Test
	public void theDayRankingIsNotPagedWithPhotos() {
		server.logInNew("lin");
		long now = Store.now();
		EventApi.Match old = EventApi.of(server.store()).addMatch("旧时光", "旧时光", 6, now - 90000, now - 60);
		Store.User mei = server.addUser("mei");
		// Sixteen entries by mei, with values 600 to 615, fill the match with more photos than the
		// first page holds.
		for (int i = 0; i < 16; i++) entry(server.store(), mei, "旧时光", 600 + i);
		ActivityActivity match = openMatch(old.id);
		match.findViewById(R.id.daytop).performClick();
		advance(100);
		ListView list = ((PullToRefreshListView) match.findViewById(R.id.list)).getRefreshableView();
		// The ranking's count is taken before the drag; dragging to the end must not page more
		// photos into the ranking view.
		int ranking = list.getAdapter().getCount();
		UnderwayActivityTest.drag(list);
		server.settle();
		assertEquals(ranking, list.getAdapter().getCount());
	}

	@Test
	public void aFailedLoadEndsTheRefresh() {
		server.logInNew("lin");
		long now = Store.now();
		ActivityActivity match = openMatch(EventApi.of(server.store()).addMatch("旧时光", "旧时光", 6, now - 90000, now - 60).id);
		PullToRefreshListView list = (PullToRefreshListView) match.findViewById(R.id.list);
		// With the server stopped the pull's load fails, and the refresh indicator must still be
		// cleared.
		server.server().stop();
		list.setRefreshing();
		ServerRule.idleUntil("refresh ended", () -> !list.isRefreshing());
	}

	@Test
	public void historyListsPastEvents() {
		long now = Store.now();
		EventApi.State events = EventApi.of(server.store());
		events.addMatch("旧时光", "旧时光", 6, now - 90000, now - 60);
		events.addMatch("新风景", "新风景", 6, now - 60, now + 90000);
		HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
		server.idleUntilCalled("activity/getmatchhislist", 1);
		// Of the two matches only the ended one appears in the history list, so the count is 1.
		assertEquals(1, ((PullToRefreshListView) history.findViewById(R.id.list)).getRefreshableView()
				.getAdapter().getCount());
	}
}
