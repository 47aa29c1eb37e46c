/*
 * Opens a channel page against channels set up in the server's ChannelApi state. The owner's test
 * goes through the edit menu to change the intro and the cover, and checks the channel object
 * itself after each save. The other test shows that a user who does not own the channel sees no
 * edit icon, and that the server refuses the edit.
 */
package com.lornerex.dosnap.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lornerex.dosnap.R;
import com.lornerex.dosnap.ServerRule;
import com.lornerex.dosnap.server.ChannelApi;
import com.lornerex.dosnap.server.Store;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChannelDetailActivityTest {
	@Rule
	public ServerRule server = new ServerRule();

	/**
	 * Builds the intent the way the app starts the page, with the channel id in cid and its name
	 * in name.
	 */
	private ChannelDetailActivity open(int cid) {
		Intent i = new Intent().setClassName("com.lornerex.dosnap", ChannelDetailActivity.class.getName())
				.putExtra("cid", cid).putExtra("name", "街头");
		return Robolectric.buildActivity(ChannelDetailActivity.class, i).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void channelPageShowsPhotosAndTheOwnerEditsIntroAndCover() {
		Store.User lin = server.logInNew("lin");
		Store.User wang = server.addUser("wang");
		ChannelApi.State ch = ChannelApi.of(server.store());
		ChannelApi.Channel c = ch.addChannel(lin.userid, "街头", "城市里的人");
		Store.Photo mine = server.store().addPhoto(lin.userid, "upload/a.jpg", 640, 480);
		Store.Photo his = server.store().addPhoto(wang.userid, "upload/b.jpg", 640, 640);
		ch.addPhoto(c, mine);
		ch.addPhoto(c, his);
		// Only wang's photo is recommended, so the recommended tab holds one photo.
		c.recommended.add(his.id);

		ChannelDetailActivity a = open(c.cid);
		// A count of 3 is the header plus two photos. The author line confirms the channel's data
		// has arrived, not just the photos.
		ServerRule.idleUntil("channel loaded", () -> LabelActivityTest.photos(a) == 3 && text(a, R.id.channel_author).contains("@lin"));
		assertEquals("2 张照片", text(a, R.id.photo_count));
		// header + 2 photos, as list, then as grid
		RecyclerView r = LabelActivityTest.findRecycler(a.findViewById(R.id.ptr_recyclerview));
		// tv_layout switches the list to a grid on the same RecyclerView.
		a.findViewById(R.id.tv_layout).performClick();
		assertTrue(r.getLayoutManager() instanceof GridLayoutManager);
		// Lets the layout change run before the next tap.
		ServerRule.idle();
		// the recommended tab holds the one photo the owner recommended
		a.findViewById(R.id.recommend).performClick();
		ServerRule.idleUntil("recommended photos", () -> LabelActivityTest.photos(a) == 2);

		// the owner's edit icon: the intro
		assertEquals(View.VISIBLE, a.findViewById(R.id.iv_channel_edit).getVisibility());
		a.findViewById(R.id.iv_channel_edit).performClick();
		// The edit icon opens a popup, which is found through the shadow application.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.modify_channel_intro).performClick();
		// The edit screen is started for a result, so the same intent can be handed back further
		// down.
		Intent edit = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(ChannelInfoEditActivity.class.getName(), edit.getComponent().getClassName());
		ChannelInfoEditActivity e = Robolectric.buildActivity(ChannelInfoEditActivity.class, edit).setup().get();
		assertEquals("城市里的人", text(e, R.id.et_intro));
		((EditText) e.findViewById(R.id.et_intro)).setText("街上的人和事");
		e.findViewById(R.id.tv_save).performClick();
		ServerRule.idleUntil("intro saved", e::isFinishing);
		assertEquals("街上的人和事", c.intro);
		assertEquals(Activity.RESULT_OK, shadowOf(e).getResultCode());
		// The page reloads on RESULT_OK even when the result carries no data.
		shadowOf(a).receiveResult(edit, Activity.RESULT_OK, null);
		ServerRule.idleUntil("new intro shown", () -> LabelActivityTest.texts(a.findViewById(R.id.expand_text_view)).contains("街上的人和事"));

		// the cover: one of the channel's photos
		a.findViewById(R.id.iv_channel_edit).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.modify_channel_cover).performClick();
		Intent cover = shadowOf(a).getNextStartedActivityForResult().intent;
		ChannelCoverEditActivity ce = Robolectric.buildActivity(ChannelCoverEditActivity.class, cover).setup().get();
		RecyclerView tiles = (RecyclerView) ce.findViewById(R.id.recyclerView);
		// One tile for each of the channel's two photos.
		ServerRule.idleUntil("cover choices", () -> tiles.getChildCount() == 2);
		// The second tile is lin's own photo, as the assertion below shows.
		tiles.getChildAt(1).performClick();
		ServerRule.idleUntil("cover saved", ce::isFinishing);
		assertEquals(mine.imgurl, c.cover);
	}

	@Test
	public void onlyTheOwnerMayEditAChannel() {
		// wang owns the channel while lin is logged in.
		Store.User wang = server.addUser("wang");
		server.logInNew("lin");
		ChannelApi.Channel c = ChannelApi.of(server.store()).addChannel(wang.userid, "街头", "城市里的人");
		ChannelDetailActivity a = open(c.cid);
		ServerRule.idleUntil("channel loaded", () -> text(a, R.id.channel_author).contains("@wang"));
		assertEquals(View.GONE, a.findViewById(R.id.iv_channel_edit).getVisibility());
		// the server refuses an edit from someone else, and the edit screen stays open with its message
		Intent i = new Intent().setClassName("com.lornerex.dosnap", ChannelInfoEditActivity.class.getName()).putExtra("cid", c.cid);
		ChannelInfoEditActivity e = Robolectric.buildActivity(ChannelInfoEditActivity.class, i).setup().get();
		((EditText) e.findViewById(R.id.et_intro)).setText("我的");
		e.findViewById(R.id.tv_save).performClick();
		// Waits for the server's answer, which is the refusal shown as a toast.
		server.idleUntilCalled("channel/editintro", 1);
		assertEquals("只有频道主可以这样做", ShadowToast.getTextOfLatestToast());
		assertEquals("城市里的人", c.intro);
		assertTrue(!e.isFinishing());
	}
}
