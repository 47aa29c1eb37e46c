/*
 * A Robolectric walk through MainActivity's 发现 page against ServerRule's server. Channels seeded
 * in ChannelApi show in the recommended list with their photo counts, and a tap on one starts
 * ChannelDetailActivity carrying its cid. "View all" then opens ChannelActivity, whose second tab
 * lists created channels before joined ones. Each step polls the rendered texts with idleUntil,
 * because the lists fill asynchronously.
 */
package com.lornerex.dosnap.fragment;

import static com.lornerex.dosnap.activity.LabelActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lornerex.dosnap.R;
import com.lornerex.dosnap.ServerRule;
import com.lornerex.dosnap.activity.ChannelActivity;
import com.lornerex.dosnap.activity.ChannelDetailActivity;
import com.lornerex.dosnap.activity.MainActivity;
import com.lornerex.dosnap.activity.SetActivityTest;
import com.lornerex.dosnap.server.ChannelApi;
import com.lornerex.dosnap.server.Store;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GalleryFragmentTest {
	@Rule
	public ServerRule server = new ServerRule();

	/**
	 * Finds the MyChannelFragment once it has a view. Until then it returns a new empty View
	 * rather than null, so the polling lambda can keep reading without a NullPointerException.
	 */
	private static View myChannels(ChannelActivity a) {
		for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (f instanceof MyChannelFragment && f.getView() != null) return f.getView();
		}
		return new View(a);
	}

	@Test
	public void galleryShowsCategoriesChannelsAndMyChannels() {
		Store.User lin = server.logInNew("lin");
		Store.User wang = server.addUser("wang");
		ChannelApi.State ch = ChannelApi.of(server.store());
		ChannelApi.Channel street = ch.addChannel(wang.userid, "街头", "街头的照片");
		// Two photos, one from each user, which the row shows as "2 张照片".
		ch.addPhoto(street, server.store().addPhoto(wang.userid, "upload/a.jpg", 640, 640));
		ch.addPhoto(street, server.store().addPhoto(lin.userid, "upload/b.jpg", 640, 640));
		// A channel lin created, which must fall under 我创建的频道. 街头 is expected under the joined
		// heading; lin's only tie to it here is the photo added above.
		ch.addChannel(lin.userid, "林的频道", "");

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Drops the Intents started while MainActivity set up, so the next getNextStartedActivity
		// returns the channel tap's Intent.
		shadowOf(main).clearNextStartedActivities();
		main.findViewById(R.id.tv_found).performClick();
		// 风光 is not seeded here, so it comes from the server's own category data. Both lists must
		// have loaded before the assertions.
		ServerRule.idleUntil("categories and recommended channels", () -> texts(main.findViewById(R.id.recylerView_channel)).contains("街头")
				&& texts(main.findViewById(R.id.recyclerView_theme)).contains("风光"));
		assertTrue(texts(main.findViewById(R.id.recylerView_channel)).contains("2 张照片"));

		// a recommended channel opens its page
		RecyclerView channels = (RecyclerView) main.findViewById(R.id.recylerView_channel);
		channels.getChildAt(0).performClick();
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(ChannelDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The default of 0 makes the check fail if the extra is missing.
		assertEquals(street.cid, detail.getIntExtra("cid", 0));

		// "view all": all channels, then my channels (created and joined)
		ChannelActivity all = SetActivityTest.open(main, R.id.tv_all, ChannelActivity.class);
		ServerRule.idleUntil("all channels", () -> texts(all.findViewById(R.id.pager)).contains("林的频道"));
		((ViewGroup) all.findViewById(R.id.tabs)).getChildAt(1).performClick();
		ServerRule.idleUntil("my channels", () -> texts(myChannels(all)).contains("我参与的频道"));
		List<String> mine = texts(myChannels(all));
		// Together these three checks pin the order: created heading, lin's channel, joined
		// heading, 街头.
		assertTrue(mine.indexOf("我创建的频道") < mine.indexOf("林的频道"));
		assertTrue(mine.indexOf("林的频道") < mine.indexOf("我参与的频道"));
		assertTrue(mine.indexOf("我参与的频道") < mine.indexOf("街头"));
	}
}
