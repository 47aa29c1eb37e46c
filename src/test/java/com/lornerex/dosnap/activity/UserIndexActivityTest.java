/*
 * Tests bob's user page as lin sees it. setUp gives bob a bio and one photo, and gives lin a photo
 * that bob liked. open() starts the page with bob's id and an empty username, waits for
 * personal/index and keeps the pull-to-refresh list. Row 0 of the list is the profile header and
 * row 1 is a grid row. The tests cover the header's fans link, the switch to liked photos, follow
 * and unfollow, a follow that fails with the server stopped, blocking, sharing to WeChat and
 * opening a chat.
 */
package com.lornerex.dosnap.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.ServerRule;
import com.lornerex.dosnap.server.Store;
import com.lornerex.dosnap.view.ThreeLayout;
import com.lornerex.dosnap.view.UserLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class UserIndexActivityTest {
	@Rule
	public ServerRule server = new ServerRule();

	private Store.User me, bob;
	private UserIndexActivity activity;
	private ListView list;

	@Before
	public void setUp() {
		me = server.logInNew("lin");
		bob = server.addUser("bob");
		bob.usertext = "喜欢拍猫";
		// Bob's own photo is what the page's photo count and grid show.
		server.store().addPhoto(bob.userid, "upload/photo/1.jpg", 100, 100);
		Store.Photo liked = server.store().addPhoto(me.userid, "upload/photo/2.jpg", 100, 100);
		// bob likes lin's photo, so bob's liked-photos list has one entry.
		liked.lauds.add(bob.userid);
	}

	/** Opens bob's page as an avatar does (AvatarView: userid, empty username). */
	private void open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserIndexActivity.class)
				.putExtra("userid", bob.userid).putExtra("username", "");
		activity = Robolectric.buildActivity(UserIndexActivity.class, intent).setup().get();
		// The list is read only after the first page load, so the header rows exist.
		server.idleUntilCalled("personal/index", 1);
		list = ((PullToRefreshListView) activity.findViewById(R.id.list)).getRefreshableView();
	}

	private View row(int i) {
		ListAdapter adapter = list.getAdapter();
		// A null convertView makes the adapter build a new row each call; a row taken earlier does
		// not change when data reloads, so tests call row() again.
		return adapter.getView(i, null, list);
	}

	private String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void pageShowsProfileGridAndLikedPhotos() {
		open();
		assertEquals("TA的主页", ((TextView) activity.findViewById(R.id.title)).getText().toString());
		View header = row(0);
		assertTrue(header instanceof UserLayout);
		assertEquals("bob", text(header, R.id.username));
		assertEquals("喜欢拍猫", text(header, R.id.usertext));
		assertEquals("照片 1", text(header, R.id.imgcount));
		assertTrue(row(1) instanceof ThreeLayout);
		header.findViewById(R.id.fanscount).performClick();
		Intent fans = shadowOf(activity).getNextStartedActivity();
		assertEquals(FansActivity.class.getName(), fans.getComponent().getClassName());
		// The fans link opens FansActivity with op "fans".
		assertEquals("fans", fans.getStringExtra("op"));

		// Switching to liked photos loads Issue/lauds; the list still has two rows, the header and
		// one grid row holding the liked photo.
		header.findViewById(R.id.actlistBtn).performClick();
		server.idleUntilCalled("Issue/lauds", 1);
		assertEquals(2, list.getAdapter().getCount());
		assertTrue(row(1) instanceof ThreeLayout);
	}

	@Test
	public void followAndUnfollowChangeTheFansCount() {
		open();
		row(0).findViewById(R.id.attention).performClick();
		server.idleUntilCalled("Member/following", 1);
		assertTrue(server.store().follows(me.userid, bob.userid));
		// The header's fans count is stale until the page reloads, so the count is checked only
		// after the second personal/index call.
		activity.refresh();
		server.idleUntilCalled("personal/index", 2);
		assertEquals("粉丝 1", text(row(0), R.id.fanscount));

		row(0).findViewById(R.id.attention).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// Unfollowing asks first, and only the positive button sends the second Member/following
		// call.
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		server.idleUntilCalled("Member/following", 2);
		assertFalse(server.store().follows(me.userid, bob.userid));
	}

	/** With the server gone, a follow fails, and the button can be tapped again. */
	@Test
	public void failedFollowCanBeTriedAgain() {
		open();
		View attention = row(0).findViewById(R.id.attention);
		// The server is stopped after the page has loaded, so only the follow call fails.
		server.server().stop();
		attention.performClick();
		// The test passes once the button takes taps again after the failure.
		ServerRule.idleUntil("the follow button back", attention::isClickable);
	}

	@Test
	public void blockFromTheMoreMenu() {
		open();
		activity.findViewById(R.id.more).performClick();
		// The more menu is a popup window, reached through the application's latest popup.
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		menu.findViewById(R.id.blacklist).performClick();
		server.idleUntilCalled("member/banuser", 1);
		assertTrue(server.store().isBanned(me.userid, bob.userid));
	}

	@Test
	public void shareThePageToWeChat() {
		Bitmap bmp = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, png);
		// An 8 by 8 PNG is stored at the path of bob's photo, so the thumbnail fetch has an image
		// to return.
		server.store().putImage("upload/photo/1.jpg", png.toByteArray());
		open();
		activity.findViewById(R.id.more).performClick();
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		menu.findViewById(R.id.wechatshare).performClick();
		// the thumbnail comes from the server first; no WeChat client here, so it says so
		ServerRule.idleUntil("the WeChat answer", () -> "您还没有安装微信".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** A page that did not load (bob has blocked me) has nothing to share, and the screen stays. */
	@Test
	public void shareOfAPageThatDidNotLoadDoesNothing() {
		// bob blocks lin, so the page does not load.
		server.store().ban(bob.userid, me.userid);
		open();
		activity.findViewById(R.id.more).performClick();
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		menu.findViewById(R.id.wechatshare).performClick();
		ServerRule.idle();
		// The share tap must not close the screen.
		assertFalse(activity.isFinishing());
	}

	@Test
	public void chatFromThePage() {
		open();
		row(0).findViewById(R.id.msgto).performClick();
		Intent chat = shadowOf(activity).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// The chat is addressed by bob's name, which the page took from the server, since it was
		// opened with an empty username.
		assertEquals("bob", chat.getStringExtra("username"));
	}
}
