/*
 * Tests the fans list screen. Two users follow a third in the Store, and FansActivity is opened on
 * that third user's fans. The test checks the title, follows one fan from the list, and checks
 * that a row's avatar opens that user's page.
 */
package com.lornerex.dosnap.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FansActivityTest {
	@Rule
	public ServerRule server = new ServerRule();

	/** The row of the list that shows this user name (built by the list's own adapter). */
	static View row(View list, String username) {
		// The rows live in the ListView inside the pull-to-refresh view.
		ListView lv = ((PullToRefreshListView) list).getRefreshableView();
		ListAdapter adapter = lv.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Rows come from getView with no convertView, so every call builds new views bound to
			// the current data; the test clicks on such views and relies on their listeners acting
			// through the adapter.
			View v = adapter.getView(i, null, lv);
			TextView name = (TextView) v.findViewById(R.id.username);
			if (name != null && username.equals(name.getText().toString())) return v;
		}
		// Failing here names the missing user instead of handing a null to a later call.
		throw new AssertionError("no row for " + username);
	}

	/**
	 * A user's fans (UserLayout's fans count opens it with op "fans"); follow one of them there; a
	 * row's avatar opens that user's page.
	 */
	@Test
	public void fansListAndFollowFromIt() {
		Store.User me = server.logInNew("lin");
		Store.User bob = server.addUser("bob");
		Store.User amy = server.addUser("amy");
		// Both the third new user and the logged-in user follow the second, so the fans list holds
		// exactly those two.
		server.store().toggleFollow(amy.userid, bob.userid);
		server.store().toggleFollow(me.userid, bob.userid);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FansActivity.class)
				.putExtra("userid", bob.userid).putExtra("username", "bob").putExtra("op", "fans");
		FansActivity activity = Robolectric.buildActivity(FansActivity.class, intent).setup().get();
		server.idleUntilCalled("Member/fans", 1);

		assertEquals("TA的粉丝", ((TextView) activity.findViewById(R.id.title)).getText().toString());
		View list = activity.findViewById(R.id.list);
		// The follow button is hidden on the logged-in user's own row.
		assertEquals(View.GONE, row(list, "lin").findViewById(R.id.attention).getVisibility());
		row(list, "amy").findViewById(R.id.attention).performClick();
		server.idleUntilCalled("Member/following", 1);
		assertTrue(server.store().follows(me.userid, amy.userid));

		row(list, "amy").findViewById(R.id.avatarview).performClick();
		// getNextStartedActivity gives the intent that the avatar click started, without running
		// that activity.
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(UserIndexActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(amy.userid, page.getIntExtra("userid", 0));
	}
}
