/*
 * Robolectric tests that drive the event tab against ServerRule's in-memory server. Each test
 * seeds tournaments, photos and votes through EventApi state and the Store, then opens a tab page
 * with eventTab and waits for its list request. It then taps a row and replays the started Intent
 * into the event screen with open(), which records each screen so tearDown can close it. Tab index
 * and the tournament's time window go together in each test: 0 with a window that starts in an
 * hour, 1 with one that is open now, and 2 with one that has already ended.
 */
package com.lornerex.dosnap.fragment;

import static com.lornerex.dosnap.ServerRule.advance;
import static com.lornerex.dosnap.EventsTestSupport.clickRow;
import static com.lornerex.dosnap.EventsTestSupport.entry;
import static com.lornerex.dosnap.EventsTestSupport.eventTab;
import static com.lornerex.dosnap.EventsTestSupport.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.lornerex.dosnap.EventsTestSupport;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.ServerRule;
import com.lornerex.dosnap.activity.EndingActivity;
import com.lornerex.dosnap.activity.UnderwayActivity;
import com.lornerex.dosnap.activity.VoteActivity;
import com.lornerex.dosnap.activity.VotePhotoActivity;
import com.lornerex.dosnap.server.EventApi;
import com.lornerex.dosnap.server.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventFragmentTest {
	@Rule
	public ServerRule server = new ServerRule();

	/**
	 * The logged-in user; it owns the winning photo in the finished-event test.
	 */
	private Store.User me;
	/**
	 * A second user, who enters photos and appears as a voter.
	 */
	private Store.User mei;
	private EventApi.State events;
	private long now;

	@Before
	public void setUp() {
		me = server.logInNew("lin");
		mei = server.addUser("mei");
		events = EventApi.of(server.store());
		// Every start and end time below is an offset from this value, so the windows stay correct
		// whenever the test runs.
		now = Store.now();
	}

	/**
	 * Controllers that open() built, which tearDown runs back down in the order they were opened.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<>();

	@After
	public void tearDown() {
		for (ActivityController<?> c : opened) c.pause().stop().destroy();
		EventsTestSupport.closeAll();
	}

	/** The screen a tap on a row of the tab opens, started as the app starts it. */
	private <T extends Activity> T open(Activity from, Class<T> expected) {
		// Robolectric hands out each started Intent once, so two open() calls from the same screen
		// read two different taps. If nothing was started, this is null and the next line fails.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		// The screen is built from the very Intent the app started, so extras such as the event id
		// reach it as they would in the app.
		ActivityController<T> c = Robolectric.buildActivity(expected, next).setup();
		opened.add(c);
		advance(300);
		return c.get();
	}

	private static RecyclerView grid(Activity a) {
		// Adapter positions here count a header first, so the first photo is at position 1.
		return ((PullToRefreshRecyclerView) a.findViewById(R.id.ptrRecycleView)).getRefreshableView();
	}

	@Test
	public void runningEventRowOpensTheEventWithItsPhotos() {
		// The prize of 500 is what the row shows as "￥500". Both entries carry the 夜景 label, and
		// the row counts them as "2 张照片".
		events.addTournament("城市夜景", "夜景", 500, now + 3600, now + 7200);
		entry(server.store(), mei, "夜景", 60);
		entry(server.store(), mei, "夜景", 30);

		FragmentActivity tab = eventTab(0);
		server.idleUntilCalled("tounament/gettounamentlist", 1);
		View root = tab.getWindow().getDecorView();
		assertNotNull(findText(root, "￥500"));
		assertNotNull(findText(root, "2 张照片"));

		clickRow(findText(root, "城市夜景"));
		// This fails unless the row tap started UnderwayActivity.
		UnderwayActivity event = open(tab, UnderwayActivity.class);
		server.idleUntilCalled("tounament/getarticlebyid", 1);
		assertNotNull(findText(event.getWindow().getDecorView(), "城市夜景"));
		// header + the two photos + footer
		assertEquals(4, grid(event).getAdapter().getItemCount());
	}

	/** A second tap on the 活动 tab reloads the page shown (the pages not yet opened are left). */
	@Test
	public void tappingTheEventTabAgainReloadsThePageShown() {
		// The first load happens while no tournament exists, so the row can only appear if the
		// second tab tap sends a new request.
		FragmentActivity main = eventTab(0);
		server.idleUntilCalled("tounament/gettounamentlist", 1);
		events.addTournament("城市夜景", "夜景", 0, now + 3600, now + 7200);
		main.findViewById(R.id.indicator).findViewById(R.id.tv_event).performClick();
		// The count is 2 because the first load was call 1.
		server.idleUntilCalled("tounament/gettounamentlist", 2);
		assertNotNull(findText(main.getWindow().getDecorView(), "城市夜景"));
	}

	@Test
	public void votingEventTakesOneVotePerPhoto() {
		// The window opened a minute ago and stays open for an hour, which is what tab 1 lists.
		events.addTournament("春日", "春日", 0, now - 60, now + 3600);
		Store.Photo photo = entry(server.store(), mei, "春日", 120);

		FragmentActivity tab = eventTab(1);
		server.idleUntilCalled("tounament/gettounamentlist", 1);
		clickRow(findText(tab.getWindow().getDecorView(), "春日"));
		VoteActivity event = open(tab, VoteActivity.class);
		server.idleUntilCalled("tounament/getarticlebyid", 1);
		// findViewHolderForAdapterPosition returns null for a position that has not been laid out.
		// The scroll and the advance make the first photo's holder exist before it is tapped.
		grid(event).scrollToPosition(1);
		advance(100);
		grid(event).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.photo).performClick();

		VotePhotoActivity page = open(event, VotePhotoActivity.class);
		server.idleUntilCalled("tounament/getpollbyid", 1);
		Button vote = (Button) page.findViewById(R.id.btn_vote);
		// The button must be enabled before any vote, so that the disabled state later can only
		// come from the stored vote.
		assertTrue(vote.isEnabled());
		vote.performClick();
		server.idleUntilCalled("tounament/actpoll", 1);
		assertEquals(1, events.votes(photo.id));
		assertEquals("已投票", vote.getText().toString());

		// a second visit finds the vote already given
		grid(event).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.photo).performClick();
		Button again = (Button) open(event, VotePhotoActivity.class).findViewById(R.id.btn_vote);
		// A count of 2, because the first page already made one getpollbyid call.
		server.idleUntilCalled("tounament/getpollbyid", 2);
		assertFalse(again.isEnabled());
		assertEquals("已投票", again.getText().toString());
	}

	@Test
	public void finishedEventShowsItsAwardsAndPastEventsFollow() {
		// The window ended a minute ago, so the event is finished.
		events.addTournament("秋色", "秋色", 300, now - 7200, now - 60);
		entry(server.store(), mei, "秋色", 9000);
		Store.Photo best = entry(server.store(), me, "秋色", 8000);
		// This gives the photo two votes directly in the poll map, from mei and from id 999. No
		// user with id 999 is created here; only the set's size of 2 counts.
		events.polls.put(best.id, new LinkedHashSet<>(Arrays.asList(mei.userid, 999)));
		// An ended match that feeds the past-events list, which must hold exactly this one row.
		events.addMatch("旧时光", "旧时光", 6, now - 90000, now - 3600);

		FragmentActivity tab = eventTab(2);
		// Tab 2 is awaited on the history call rather than on the list call.
		server.idleUntilCalled("activity/getmatchhislist", 1);
		View root = tab.getWindow().getDecorView();
		assertTrue(tab.findViewById(R.id.tv_previous).isShown());
		assertEquals(1, ((ListView) tab.findViewById(R.id.preListView)).getAdapter().getCount());

		clickRow(findText(root, "秋色"));
		EndingActivity ending = open(tab, EndingActivity.class);
		server.idleUntilCalled("tounament/getarticlebyid", 1);
		// A short extra run after the load, before the award texts are read.
		advance(100);
		View screen = ending.getWindow().getDecorView();
		assertNotNull(findText(screen, "一等奖"));
		assertNotNull(findText(screen, "lin"));
		assertNotNull(findText(screen, "二等奖"));
		assertNotNull(findText(screen, "mei"));
	}
}
