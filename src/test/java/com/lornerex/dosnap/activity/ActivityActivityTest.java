/*
 * Opens event screens from the start screen's events tab against events set up in the server's
 * EventApi state. Each test then checks what the event page and the history list show. Screens
 * opened through eventTab are closed in tearDown.
 */
package com.lornerex.dosnap.activity;

import static com.lornerex.dosnap.ServerRule.advance;
import static com.lornerex.dosnap.EventsTestSupport.entry;
import static com.lornerex.dosnap.EventsTestSupport.eventTab;
import static com.lornerex.dosnap.EventsTestSupport.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lornerex.dosnap.EventsTestSupport;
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

@RunWith(RobolectricTestRunner.class)
public class ActivityActivityTest {
	@Rule
	public ServerRule server = new ServerRule();

	/**
	 * eventTab leaves its start screens running, and their polling must stop before the next test.
	 */
	@After
	public void tearDown() {
		EventsTestSupport.closeAll();
	}

	@Test
	public void pastEventShowsItsPhotosAndDayRanking() {
		server.logInNew("lin");
		long now = Store.now();
		// A match that ran from 25 hours ago (90000 s) until a minute ago, so it counts as ended.
		EventApi.of(server.store()).addMatch("旧时光", "旧时光", 6, now - 90000, now - 60);
		// mei's photo is 10 minutes old, which falls inside the match window.
		entry(server.store(), server.addUser("mei"), "旧时光", 600);

		// Page 2 is the 已结束 list, where the ended match appears.
		FragmentActivity tab = eventTab(2);
		server.idleUntilCalled("activity/getmatchhislist", 1);
		((ListView) tab.findViewById(R.id.preListView)).getChildAt(0).findViewById(R.id.photo).performClick();
		// The tap on the photo starts the event page, which is built here from that same intent.
		Intent next = shadowOf(tab).getNextStartedActivity();
		ActivityController<ActivityActivity> controller = Robolectric.buildActivity(ActivityActivity.class, next).setup();
		ActivityActivity match = controller.get();
		server.idleUntilCalled("activity/getlistbylabelid", 1);
		View screen = match.getWindow().getDecorView();
		assertNotNull(findText(screen, "旧时光"));
		ListView list = ((PullToRefreshListView) match.findViewById(R.id.list)).getRefreshableView();
		// the header and one row of photos
		assertEquals(2, list.getAdapter().getCount());

		// Switches to the day ranking, which lists only the day's best photo.
		match.findViewById(R.id.daytop).performClick();
		advance(100);
		// the header and the day's best photo
		assertEquals(2, list.getAdapter().getCount());
		// Scrolls to the photo row and lets layout run, so the row's views exist for findText.
		list.setSelection(1);
		advance(100);
		assertNotNull(findText(screen, "mei"));
		// Destroying the screen stops anything it still runs before the next test starts.
		controller.pause().stop().destroy();
	}

	@Test
	public void historyListsPastEvents() {
		long now = Store.now();
		EventApi.State events = EventApi.of(server.store());
		events.addMatch("旧时光", "旧时光", 6, now - 90000, now - 60);
		// This match began a minute ago and runs another 25 hours, so only the first one counts as
		// history.
		events.addMatch("新风景", "新风景", 6, now - 60, now + 90000);
		HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
		server.idleUntilCalled("activity/getmatchhislist", 1);
		assertEquals(1, ((PullToRefreshListView) history.findViewById(R.id.list)).getRefreshableView()
				.getAdapter().getCount());
	}
}
