/*
 * Drives ChatActivity under Robolectric against the in-process server held by ServerRule. Each
 * test seeds the server's Store with users and messages, then starts the screen with an intent
 * that names both parties. It waits on the server's call count or on the list contents, acts
 * through the views, and checks both the rendered rows and the Store. Rows are always read back
 * through the list's own adapter, so assertions see what the screen would render.
 */
package com.lornerex.dosnap.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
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
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
	@Rule
	public ServerRule server = new ServerRule();

	/** The texts the chat list shows, top to bottom. */
	private static List<String> shown(ChatActivity activity) {
		// The rows sit in the ListView wrapped by the pull-to-refresh view, so the adapter is
		// taken from getRefreshableView.
		ListView lv = ((PullToRefreshListView) activity.findViewById(R.id.list)).getRefreshableView();
		ListAdapter adapter = lv.getAdapter();
		List<String> out = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is built afresh with a null convertView, so its msg text reflects the
			// adapter's current data without a layout pass.
			out.add(((TextView) adapter.getView(i, null, lv).findViewById(R.id.msg)).getText().toString());
		}
		return out;
	}

	/** History, sending a text, and a new message from the other side arriving by the poll. */
	@Test
	public void historySendAndPoll() {
		// Two messages stored before the screen opens form the history, and the first slist call
		// loads them in stored order as [你好, 在吗].
		Store.User me = server.logInNew("lin");
		Store.User bob = server.addUser("bob");
		server.store().addMessage(bob.userid, me.userid, "你好", 1);
		server.store().addMessage(me.userid, bob.userid, "在吗", 1);
		// The sdata extra joins both user ids as c<me>_<other>, and the username extra becomes the
		// title.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
				.putExtra("sdata", "c" + me.userid + "_" + bob.userid).putExtra("username", "bob");
		ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, intent).setup();
		ChatActivity activity = controller.get();
		server.idleUntilCalled("Message/slist", 1);
		assertEquals("bob", ((TextView) activity.findViewById(R.id.title)).getText().toString());
		assertEquals("[你好, 在吗]", shown(activity).toString());

		((EditText) activity.findViewById(R.id.commentText)).setText("晚上一起拍照");
		activity.findViewById(R.id.send).performClick();
		// Waiting for three rows and then reading Store index 2 shows the text reached the server
		// as the newest message; the empty box shows the input was cleared.
		ServerRule.idleUntil("the sent text in the list", () -> shown(activity).size() == 3);
		assertEquals("晚上一起拍照", server.store().messagesBetween(me.userid, bob.userid).get(2).content);
		assertEquals("", ((EditText) activity.findViewById(R.id.commentText)).getText().toString());

		// Written straight into the Store, bypassing the screen, so only the screen's periodic
		// poll can bring it in as the fourth row.
		server.store().addMessage(bob.userid, me.userid, "好啊", 1);
		ServerRule.idleUntil("bob's new message by the poll", () -> shown(activity).size() == 4);
		assertEquals("好啊", shown(activity).get(3));
		controller.destroy();
	}

	/** Older pages pulled after a new message show each message once. */
	@Test
	public void olderPagesAfterANewMessageShowEachMessageOnce() {
		Store.User me = server.logInNew("lin");
		Store.User bob = server.addUser("bob");
		// Forty messages m0..m39 are stored, so one pull for older messages brings the list to 30
		// rows, and a second pull must reach all 40 plus the sent one.
		for (int i = 0; i < 40; i++) server.store().addMessage(bob.userid, me.userid, "m" + i, 1);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
				.putExtra("sdata", "c" + me.userid + "_" + bob.userid).putExtra("username", "bob");
		ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, intent).setup();
		ChatActivity activity = controller.get();
		server.idleUntilCalled("Message/slist", 1);
		PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.list);
		list.setRefreshing();
		ServerRule.idleUntil("the older page", () -> shown(activity).size() == 30);

		((EditText) activity.findViewById(R.id.commentText)).setText("新消息");
		activity.findViewById(R.id.send).performClick();
		ServerRule.idleUntil("the sent text in the list", () -> shown(activity).size() == 31);
		// The call count is read before the second pull, so the wait below ends exactly when that
		// pull's request has been answered.
		int asked = server.server().calls("Message/slist");
		list.setRefreshing();
		server.idleUntilCalled("Message/slist", asked + 1);
		List<String> texts = shown(activity);
		// 40 stored plus 1 sent gives 41 rows; a set of the same 41 texts shows no message
		// appeared twice when the older page arrived after a new message had been added.
		assertEquals(41, texts.size());
		assertEquals(41, new HashSet<>(texts).size());
		controller.destroy();
	}
}
