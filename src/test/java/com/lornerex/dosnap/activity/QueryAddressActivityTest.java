/*
 * Checks the place picker. With a user logged in, it first lists a place named from the location
 * fix. Typing a keyword replaces that list, and picking a row returns the place name and its
 * coordinates as the activity's result.
 */
package com.lornerex.dosnap.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lornerex.dosnap.R;
import com.lornerex.dosnap.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QueryAddressActivityTest {
	@Rule
	public ServerRule server = new ServerRule();

	@Test
	public void placesNearTheFixThenByKeyword() {
		server.logInNew("lin");
		QueryAddressActivity query = Robolectric.setupActivity(QueryAddressActivity.class);
		ListView list = query.getListView();
		// The list fills asynchronously, so the test idles until the adapter exists and has a row.
		ServerRule.idleUntil("places near the fix", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		// The fix is at 39.915 N, 116.404 E; the same numbers come back below as the y and x
		// strings.
		assertEquals("北纬39.9150° 东经116.4040°", name(list));

		((EditText) query.findViewById(R.id.keyword)).setText("故宫");
		ServerRule.idleUntil("keyword results", () -> "故宫".equals(name(list)));
		// A freshly built row is passed as the clicked view, which is enough to fire the item
		// listener.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent result = shadowOf(query).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(query).getResultCode());
		assertEquals("故宫", result.getStringExtra("address"));
		assertEquals("116.404", result.getStringExtra("x"));
		assertEquals("39.915", result.getStringExtra("y"));
	}

	private static String name(ListView list) {
		return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.address)).getText().toString();
	}
}
