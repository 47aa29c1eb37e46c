/*
 * Checks the recommended-users list. bob following amy gives amy one fan and bob none, so amy is
 * listed first. Following her is checked in the store. Hiding bob drops his row locally before the
 * server call and is then recorded in me's hiddenusers set.
 */
package com.lornerex.dosnap.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.ServerRule;
import com.lornerex.dosnap.server.Store;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecommandUserActivityTest {
	@Rule
	public ServerRule server = new ServerRule();

	/** Recommended users, most fans first; follow one, hide another (its row goes at once). */
	@Test
	public void followAndHideRecommendedUsers() {
		Store.User me = server.logInNew("lin");
		Store.User bob = server.addUser("bob");
		Store.User amy = server.addUser("amy");
		// This follow gives amy one fan and bob none, which orders amy ahead of bob.
		server.store().toggleFollow(bob.userid, amy.userid);
		RecommandUserActivity activity = Robolectric.buildActivity(RecommandUserActivity.class).setup().get();
		server.idleUntilCalled("Member/recommend", 1);
		ListView lv = ((PullToRefreshListView) activity.findViewById(R.id.list)).getRefreshableView();
		ListAdapter adapter = lv.getAdapter();
		// Two rows, bob and amy; the logged-in user is not recommended to itself.
		assertEquals(2, adapter.getCount());
		View first = adapter.getView(0, null, lv);
		assertEquals("amy", ((TextView) first.findViewById(R.id.tv_username)).getText().toString());

		first.findViewById(R.id.followView).performClick();
		server.idleUntilCalled("Member/following", 1);
		assertTrue(server.store().follows(me.userid, amy.userid));

		adapter.getView(1, null, lv).findViewById(R.id.hideView).performClick();
		// Checked before waiting on the server, because the hidden row is removed from the adapter
		// at once.
		assertEquals(1, adapter.getCount());
		server.idleUntilCalled("Member/hiderecommend", 1);
		// hiddenusers is a set kept in the user's extra map.
		assertTrue(((java.util.Set<?>) me.extra.get("hiddenusers")).contains(bob.userid));
	}
}
