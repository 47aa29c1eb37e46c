/*
 * Drives the message screen end to end against ServerRule's in-process server. setUp seeds a
 * follow, one chat message and one notice, then waits for MainActivity's badge to turn red. It
 * opens MessageActivity from the badge button, carrying the unread chat count. The tests read rows
 * straight from each pager page's adapter, act on them and wait for each named server call. They
 * then check both the store and the result MessageActivity hands back to MainActivity. Both
 * controllers are torn down after every test.
 */
package com.lornerex.dosnap.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.ServerRule;
import com.lornerex.dosnap.server.Store;
import com.lornerex.dosnap.view.MsgFollowLayout;
import com.lornerex.dosnap.view.MsgLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {
	@Rule
	public ServerRule server = new ServerRule();

	private Store.User me, bob;
	private MessageActivity activity;

	private ActivityController<MainActivity> main;
	private ActivityController<MessageActivity> screen;
	private Intent opened;

	@Before
	public void setUp() {
		me = server.logInNew("lin");
		bob = server.addUser("bob");
		// bob follows me, which gives the feed its "bob 关注了你" row.
		server.store().toggleFollow(bob.userid, me.userid);
		// A single message from bob, so the chatred count handed to MessageActivity below must be
		// 1.
		server.store().addMessage(bob.userid, me.userid, "周末去拍照吗", 1);
		server.store().addNotice(me.userid, "", "你的照片被选为精选");
		HomeTestViews.allowStartPermissions();
		main = Robolectric.buildActivity(MainActivity.class).setup();
		// the badge poll runs 5 s after the start
		ServerRule.idleUntil("the red badge", () -> badge() == R.drawable.message_pressed);
		// the badge turns red on the notice answer; the message count the click hands on comes in its own
		server.idleUntilCalled("message/ckmsg", 1);
		main.get().findViewById(R.id.imgBtn_Message).performClick();
		// MainActivity may have started other screens first, and getNextStartedActivity pops one
		// intent per call, so intents are drained until MessageActivity's appears.
		do {
			opened = shadowOf(main.get()).getNextStartedActivity();
		} while (!MessageActivity.class.getName().equals(opened.getComponent().getClassName()));
		assertEquals(1, opened.getIntExtra("chatred", 0));
		screen = Robolectric.buildActivity(MessageActivity.class, opened).setup();
		activity = screen.get();
		// Waits for the feed page's first request, so every test starts from a loaded feed.
		server.idleUntilCalled("member/feed", 1);
	}

	@After
	public void stopPolling() {
		screen.pause().stop().destroy();
		main.pause().stop().destroy();
	}

	/**
	 * Returns the resource id the badge button was drawn from; the tests treat message_pressed as
	 * the red badge and message_nor as the cleared one.
	 */
	private int badge() {
		ImageButton b = (ImageButton) main.get().findViewById(R.id.imgBtn_Message);
		return shadowOf(b.getDrawable()).getCreatedFromResId();
	}

	/** The rows of the message tab whose rows are of this class (made by the list's own adapter). */
	private List<View> rows(Class<?> rowClass) {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		List<View> out = new ArrayList<>();
		// Each pager child is a pull-to-refresh list; callers find a tab by the class of its rows
		// rather than by page index.
		for (int i = 0; i < pager.getChildCount(); i++) {
			ListView lv = ((PullToRefreshListView) pager.getChildAt(i)).getRefreshableView();
			ListAdapter adapter = lv.getAdapter();
			for (int j = 0; j < adapter.getCount(); j++) {
				// Rows are built fresh with no convertView, so each call returns a new, detached
				// view; clicking it still exercises the adapter's own listeners.
				View row = adapter.getView(j, null, lv);
				if (rowClass.isInstance(row)) out.add(row);
			}
		}
		return out;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void feedConversationsNoticesAndCountsBack() {
		assertEquals("bob 关注了你", text(rows(MsgFollowLayout.class).get(0), R.id.subject));

		((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2);
		server.idleUntilCalled("message/list", 1);
		View conversation = rows(MsgLayout.class).get(0);
		assertEquals("周末去拍照吗", text(conversation, R.id.subject));
		// Clicking the row's front view opens the chat; building and destroying ChatActivity makes
		// it fetch the conversation through Message/slist.
		conversation.findViewById(R.id.front).performClick();
		Intent chat = shadowOf(activity).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		Robolectric.buildActivity(ChatActivity.class, chat).setup().destroy();
		server.idleUntilCalled("Message/slist", 1);

		activity.findViewById(R.id.tv_notice).performClick();
		server.idleUntilCalled("notice/list", 1);
		RecyclerView notices = (RecyclerView) activity.findViewById(R.id.rv_notice);
		// Notice rows exist only after a layout pass, so the test idles until one child is
		// attached rather than reading it at once.
		ServerRule.idleUntil("the notice row", () -> notices.getChildCount() == 1);
		assertEquals("你的照片被选为精选", text(notices.getChildAt(0), R.id.tv_message));
		// The long press asks for confirmation; its positive button sends notice/remove, after
		// which the store must hold no notice for me.
		notices.getChildAt(0).performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		server.idleUntilCalled("notice/remove", 1);
		assertTrue(server.store().noticesOf(me.userid).isEmpty());

		// back asks the server what is still unread and hands it to MainActivity's badge
		activity.findViewById(R.id.back).performClick();
		ServerRule.idleUntil("the screen closed", () -> activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// Robolectric does not deliver activity results by itself, so MessageActivity's result
		// intent is fed into MainActivity by hand; with nothing unread left, the badge must switch
		// to message_nor.
		shadowOf(main.get()).receiveResult(opened, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
		assertEquals(R.drawable.message_nor, badge());
	}

	@Test
	public void deleteAConversation() {
		((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2);
		server.idleUntilCalled("message/list", 1);
		// In a conversation row, R.id.back is the delete control; message/del removes the row from
		// the list, but the store still keeps the messages.
		rows(MsgLayout.class).get(0).findViewById(R.id.back).performClick();
		server.idleUntilCalled("message/del", 1);
		assertTrue(rows(MsgLayout.class).isEmpty());
		assertFalse(server.store().messages.isEmpty());

		// a deleted conversation's unread messages no longer count: back hands on no unread chat
		activity.findViewById(R.id.back).performClick();
		ServerRule.idleUntil("the screen closed", () -> activity.isFinishing());
		// The default of -1 shows the extra is actually present and set to 0, not merely missing.
		assertEquals(0, shadowOf(activity).getResultIntent().getIntExtra("chatred", -1));
	}
}
