/*
 * Tests HuntActivity's discover grid: another user has four photos, the screen loads them through
 * home/searcher, and the adapter is checked to group them three to a row.
 */
package com.lornerex.dosnap.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.ServerRule;
import com.lornerex.dosnap.server.Store;
import com.lornerex.dosnap.view.ThreeLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HuntActivityTest {
	@Rule
	public ServerRule server = new ServerRule();

	/** The discover grid: everyone's photos, three to a row. */
	@Test
	public void discoverGridInRowsOfThree() {
		server.logInNew("lin");
		Store.User bob = server.addUser("bob");
		for (int i = 0; i < 4; i++) server.store().addPhoto(bob.userid, "upload/photo/" + i + ".jpg", 100, 100);
		HuntActivity activity = Robolectric.buildActivity(HuntActivity.class).setup().get();
		server.idleUntilCalled("home/searcher", 1);
		ListView lv = ((PullToRefreshListView) activity.findViewById(R.id.list)).getRefreshableView();
		// Four photos at three per row need two rows, 3 + 1; the second row, holding the one
		// leftover photo, is still a ThreeLayout.
		assertEquals(2, lv.getAdapter().getCount());
		assertTrue(lv.getAdapter().getView(1, null, lv) instanceof ThreeLayout);
	}
}
