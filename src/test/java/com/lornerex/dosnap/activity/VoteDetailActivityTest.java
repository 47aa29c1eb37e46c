/*
 * Tests the vote swipe screen of a running event. openSwipe starts the event page with an
 * EventInfo carrying only the id and taps its vote button. It then builds VoteDetailActivity from
 * that start and waits for the first tounament/getpollbyid call. The cards show one entry at a
 * time, and each vote or skip loads the next one with another getpollbyid call. One test checks
 * that a vote is counted and a skip is not, until no card is left. The other marks lin as having
 * voted already, so the server refuses the vote, yet the next card still comes.
 */
package com.lornerex.dosnap.activity;

import static com.lornerex.dosnap.ServerRule.advance;
import static com.lornerex.dosnap.EventsTestSupport.entry;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.lornerex.dosnap.R;
import com.lornerex.dosnap.ServerRule;
import com.lornerex.dosnap.bean.EventListBean;
import com.lornerex.dosnap.server.EventApi;
import com.lornerex.dosnap.server.Store;
import com.lornerex.dosnap.swipeview.SwipeFlingAdapterView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class VoteDetailActivityTest {
	@Rule
	public ServerRule server = new ServerRule();

	private static String shownUser(SwipeFlingAdapterView cards) {
		// The selected view is the top card; its username names the entry on show.
		return ((TextView) cards.getSelectedView().findViewById(R.id.tv_username)).getText().toString();
	}

	/** The event's page, then its vote button: the swipe screen with its first photo shown. */
	private VoteDetailActivity openSwipe(EventListBean.EventInfo info) {
		VoteActivity event = Robolectric.buildActivity(VoteActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), VoteActivity.class).putExtra("eventInfo", info))
				.setup().get();
		// The vote button is tapped only after the event has loaded.
		server.idleUntilCalled("tounament/gettounamentbyid", 1);
		event.findViewById(R.id.voteBtn).performClick();
		VoteDetailActivity swipe = Robolectric.buildActivity(VoteDetailActivity.class,
				shadowOf(event).getNextStartedActivity()).setup().get();
		server.idleUntilCalled("tounament/getpollbyid", 1);
		// 100 ms more after the first poll load lets the first card show.
		advance(100);
		return swipe;
	}

	@Test
	public void swipeRightVotesAndSwipeLeftSkips() {
		server.logInNew("lin");
		long now = Store.now();
		EventApi.State events = EventApi.of(server.store());
		EventListBean.EventInfo info = new EventListBean.EventInfo();
		// The event's times are a minute before and an hour after now.
		info.id = events.addTournament("春日", "春日", 0, now - 60, now + 3600).id;
		Store.Photo older = entry(server.store(), server.addUser("mei"), "春日", 300);
		// The entry made with 200, named newer, is the first card shown; the one made with 300
		// comes after it.
		Store.Photo newer = entry(server.store(), server.addUser("wang"), "春日", 200);

		VoteDetailActivity swipe = openSwipe(info);
		SwipeFlingAdapterView cards = (SwipeFlingAdapterView) swipe.findViewById(R.id.frame);
		assertEquals("wang", shownUser(cards));

		swipe.findViewById(R.id.iv_vote).performClick();
		// 500 ms lets the card go before the third poll load is awaited; the vote is read after
		// it.
		advance(500);
		server.idleUntilCalled("tounament/getpollbyid", 2);
		advance(100);
		// The vote reached the server for the shown entry.
		assertEquals(1, events.votes(newer.id));
		assertEquals("mei", shownUser(cards));

		swipe.findViewById(R.id.iv_cancel).performClick();
		advance(500);
		server.idleUntilCalled("tounament/getpollbyid", 3);
		// Skipping casts no vote.
		assertEquals(0, events.votes(older.id));
		// every photo seen: no card is left
		assertNull(cards.getSelectedView());
	}

	/** A vote the server refuses (cast already, elsewhere): the toast says so and the next photo still comes. */
	@Test
	public void refusedVoteStillBringsTheNextPhoto() {
		Store.User lin = server.logInNew("lin");
		long now = Store.now();
		EventApi.State events = EventApi.of(server.store());
		EventListBean.EventInfo info = new EventListBean.EventInfo();
		info.id = events.addTournament("春日", "春日", 0, now - 60, now + 3600).id;
		entry(server.store(), server.addUser("mei"), "春日", 300);
		Store.Photo newer = entry(server.store(), server.addUser("wang"), "春日", 200);
		VoteDetailActivity swipe = openSwipe(info);
		SwipeFlingAdapterView cards = (SwipeFlingAdapterView) swipe.findViewById(R.id.frame);
		assertEquals("wang", shownUser(cards));

		// Records lin as a voter on the shown entry on the server side, so the next vote is
		// refused.
		events.polls.computeIfAbsent(newer.id, k -> new HashSet<>()).add(lin.userid);
		swipe.findViewById(R.id.iv_vote).performClick();
		advance(500);
		server.idleUntilCalled("tounament/getpollbyid", 2);
		advance(100);
		assertEquals("投票失败", ShadowToast.getTextOfLatestToast());
		assertEquals("mei", shownUser(cards));
	}
}
