/*
 * Tests the search screen LabelActivity across its user, channel and label tabs, with ChannelApi
 * and Store seeding the fake server. Screens are read through texts, which flattens the visible
 * TextViews under a view into a list, and through photos and findRecycler, which count a
 * RecyclerView's items. The channel history is checked directly in the xUtils database opened with
 * DosnapApp.daoConfig. One long test runs through user search and quickly retyped keys, channel
 * search and history, hot labels leading to ThemeLabelActivity, and a label span that finds photos
 * by name.
 */
package com.lornerex.dosnap.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.ServerRule;
import com.lornerex.dosnap.bean.ChannelInfo;
import com.lornerex.dosnap.server.ChannelApi;
import com.lornerex.dosnap.view.LabelSpan;
import com.lornerex.dosnap.server.Store;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LabelActivityTest {
	@Rule
	public ServerRule server = new ServerRule();

	/**
	 * Walks the tree depth first, with a parent's text before its children's. isShown drops hidden
	 * views and views under a hidden parent, so pages not on screen add nothing.
	 */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		if (v instanceof TextView && v.isShown()) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
		}
		return out;
	}

	/** The search screen as the top bar's search button opens it. */
	private LabelActivity openSearch() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Clears the activities MainActivity started during setup, so the next started activity
		// read afterwards is the search screen.
		shadowOf(main).clearNextStartedActivities();
		return SetActivityTest.open(main, R.id.imgBtn_Search, LabelActivity.class);
	}

	private static void tab(LabelActivity a, int i) {
		((ViewGroup) a.findViewById(R.id.tabs)).getChildAt(i).performClick();
	}

	private static View page(LabelActivity a) {
		// The pager holding the active tab's page; texts(page(a)) is what the tests match against.
		return a.findViewById(R.id.pager);
	}

	@Test
	public void searchesUsersChannelsWithHistoryAndLabels() throws Exception {
		Store.User lin = server.logInNew("lin");
		server.addUser("mary");
		server.addUser("mei");
		ChannelApi.State ch = ChannelApi.of(server.store());
		ChannelApi.Channel street = ch.addChannel(lin.userid, "街头", "");
		ch.addPhoto(street, server.store().addPhoto(lin.userid, "upload/a.jpg", 640, 640));
		ch.addChannel(lin.userid, "花园", "");
		Store.Photo sunset = server.store().addPhoto(lin.userid, "upload/s.jpg", 640, 640);
		sunset.labels.add("夕阳");

		// users by name
		LabelActivity a = openSearch();
		((EditText) a.findViewById(R.id.keyword)).setText("mar");
		// mar matches mary only, so mary showing proves the user search answered.
		ServerRule.idleUntil("user found", () -> texts(page(a)).contains("mary"));
		// a key typed while the search for the last one is still out is searched too
		server.settle();
		// The call count before "m" is typed; the loop below uses it to tell that a new search
		// went out.
		int asked = server.server().calls("Member/searchmember");
		((EditText) a.findViewById(R.id.keyword)).setText("m");
		ServerRule.idle();
		// Polls on a real-time deadline of WAIT_MS until a search for "m" has been sent and none
		// is still in flight. A timeout falls through without failing the test.
		long end = System.currentTimeMillis() + ServerRule.WAIT_MS;
		while ((server.server().calls("Member/searchmember") == asked || server.server().inFlight() > 0)
				&& System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		((EditText) a.findViewById(R.id.keyword)).setText("me");
		// "me" matches mei but not mary. An answer for an older key such as "m", which would also
		// list mary, must not overwrite the result for the last key.
		ServerRule.idleUntil("the last key's user", () -> texts(page(a)).contains("mei") && !texts(page(a)).contains("mary"));

		// channels: the recommended list, then a typed search; a tap opens the channel and saves it
		tab(a, 1);
		((EditText) a.findViewById(R.id.keyword)).setText("");
		// With an empty box the channel tab shows the recommended list under its 推荐频道 heading.
		ServerRule.idleUntil("recommended channels", () -> texts(page(a)).contains("推荐频道") && texts(page(a)).contains("花园"));
		// Lets the recommended list's load finish before the typed search starts.
		server.settle();
		((EditText) a.findViewById(R.id.keyword)).setText("街");
		// 街 matches 街头 only, so 花园 must have left the page.
		ServerRule.idleUntil("channel found", () -> texts(page(a)).contains("街头") && !texts(page(a)).contains("花园"));
		shadowOf(a).clearNextStartedActivities();
		// ll_container is the found channel's row; its tap must start ChannelDetailActivity with
		// that channel's cid.
		a.findViewById(R.id.ll_container).performClick();
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(ChannelDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(street.cid, detail.getIntExtra("cid", 0));
		// The history table must hold exactly one row, with street's cid. An exception while
		// reading counts as not saved yet, so polling goes on.
		ServerRule.idleUntil("history saved", () -> {
			try {
				List<ChannelInfo> h = x.getDb(DosnapApp.daoConfig).selector(ChannelInfo.class).findAll();
				return h != null && h.size() == 1 && h.get(0).getCid() == street.cid;
			} catch (Exception e) {
				return false;
			}
		});
		// clearing the box brings the recommended channels back
		((EditText) a.findViewById(R.id.keyword)).setText("");
		ServerRule.idleUntil("recommended channels again", () -> texts(page(a)).contains("推荐频道") && texts(page(a)).contains("花园"));

		// a new search screen shows the history first; "clear" drops it
		LabelActivity b = openSearch();
		// Index 1 is the channel tab; a new screen shows the saved history heading 搜索历史 next to
		// the recommended list.
		tab(b, 1);
		ServerRule.idleUntil("history and recommended", () -> texts(page(b)).contains("搜索历史") && texts(page(b)).contains("花园"));
		b.findViewById(R.id.clear).performClick();
		ServerRule.idle();
		assertFalse(texts(page(b)).contains("搜索历史"));
		// findAll may give null for an empty table, so null and an empty list both count as
		// cleared.
		assertTrue(x.getDb(DosnapApp.daoConfig).selector(ChannelInfo.class).findAll() == null
				|| x.getDb(DosnapApp.daoConfig).selector(ChannelInfo.class).findAll().isEmpty());

		// labels: the hot ones while the box is empty; a row opens the label's photos
		tab(b, 2);
		// Index 2 is the label tab; with an empty box it lists hot labels, which must include the
		// seeded 夕阳.
		ServerRule.idleUntil("hot labels", () -> texts(page(b)).contains("夕阳"));
		shadowOf(b).clearNextStartedActivities();
		((View) b.findViewById(R.id.labelname).getParent().getParent()).performClick();
		Intent label = shadowOf(b).getNextStartedActivity();
		assertEquals(ThemeLabelActivity.class.getName(), label.getComponent().getClassName());
		ThemeLabelActivity t = Robolectric.buildActivity(ThemeLabelActivity.class, label).setup().get();
		ServerRule.idleUntil("label photos", () -> photos(t) == 1);
		// The label screen shows its name prefixed with #.
		assertEquals("#夕阳", ((TextView) t.findViewById(R.id.title)).getText().toString());

		// a #label in a text has no id: its photos are found by name
		new LabelSpan("夕阳 ", 0).onClick(t.findViewById(R.id.title));
		ThemeLabelActivity byName = Robolectric.buildActivity(ThemeLabelActivity.class, shadowOf(t).getNextStartedActivity()).setup().get();
		ServerRule.idleUntil("photos by name", () -> photos(byName) == 1);
	}

	/**
	 * Gives -1 while there is no RecyclerView or no adapter yet, so a wait for 1 keeps polling
	 * instead of failing.
	 */
	public static int photos(android.app.Activity a) {
		RecyclerView r = findRecycler(a.findViewById(R.id.ptr_recyclerview));
		return r == null || r.getAdapter() == null ? -1 : r.getAdapter().getItemCount();
	}

	/**
	 * Depth-first search that returns the first RecyclerView found, or null when the tree has
	 * none.
	 */
	public static RecyclerView findRecycler(View v) {
		if (v instanceof RecyclerView) return (RecyclerView) v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				RecyclerView r = findRecycler(((ViewGroup) v).getChildAt(i));
				if (r != null) return r;
			}
		}
		return null;
	}
}
