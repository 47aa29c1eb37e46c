/*
 * Checks that the blacklist screen lists the users the logged-in user banned and that deleting one
 * unbans that user on the server while the screen stays open.
 */
package com.lornerex.dosnap.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lornerex.dosnap.R;
import com.lornerex.dosnap.ServerRule;
import com.lornerex.dosnap.server.Store;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BlackListActivityTest {
	@Rule
	public ServerRule server = new ServerRule();

	@Test
	public void listsBannedUsersAndRemovesOne() {
		Store.User me = server.logInNew("lin");
		Store.User a = server.addUser("阿明");
		Store.User b = server.addUser("小芳");
		server.store().ban(me.userid, a.userid);
		server.store().ban(me.userid, b.userid);
		BlackListActivity black = SetActivityTest.open(Robolectric.setupActivity(SetActivity.class),
				R.id.set_blacklist, BlackListActivity.class);
		ListView list = (ListView) black.findViewById(android.R.id.list);
		// Bans are made in the Store before the screen opens, so both rows come from the first
		// load.
		ServerRule.idleUntil("two rows", () -> rows(list) == 2);
		// Builds the first data row, after any headers, straight from the adapter, so no layout
		// pass is needed to reach its views.
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("阿明", ((TextView) row.findViewById(R.id.username)).getText().toString());

		row.findViewById(R.id.tv_del).performClick();
		ServerRule.idleUntil("unbanned", () -> !server.store().isBanned(me.userid, a.userid));
		// Waits for the list to reload after the unban before counting rows.
		server.settle();
		assertEquals(1, rows(list));
		assertTrue(server.store().isBanned(me.userid, b.userid));
		assertFalse(black.isFinishing());
	}

	/**
	 * Counts only data rows. For example, an adapter count of 3 with one header leaves 2.
	 */
	private static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}
}
