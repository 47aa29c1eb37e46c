/*
 * Checks the label page. Four cat photos and one dog photo are stored, and SearchActivity is
 * opened with label id 1 and name cat. It must title itself "#cat" and show the four photos in two
 * list rows.
 */
package com.lornerex.dosnap.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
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
public class SearchActivityTest {
	@Rule
	public ServerRule server = new ServerRule();

	/** A label's photos (label id 1 = the first label on any photo), three to a row. */
	@Test
	public void photosOfALabel() {
		server.logInNew("lin");
		Store.User bob = server.addUser("bob");
		// cat is the first label added to any photo, which is why id 1 refers to it.
		for (int i = 0; i < 4; i++) server.store().addPhoto(bob.userid, "upload/photo/" + i + ".jpg", 100, 100).labels.add("cat");
		server.store().addPhoto(bob.userid, "upload/photo/9.jpg", 100, 100).labels.add("dog");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
				.putExtra("id", 1).putExtra("labelname", "cat");
		SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
		server.idleUntilCalled("Issue/getlabelimg", 1);
		assertEquals("#cat", ((TextView) activity.findViewById(R.id.title)).getText().toString());
		ListView lv = ((PullToRefreshListView) activity.findViewById(R.id.list)).getRefreshableView();
		// At three photos a row, four photos need two rows, 3 + 1, while the dog photo stays out.
		ServerRule.idleUntil("two rows of photos", () -> lv.getAdapter().getCount() == 2);
	}
}
