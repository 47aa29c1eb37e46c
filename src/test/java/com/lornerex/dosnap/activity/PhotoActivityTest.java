/*
 * Exercises the photo page against ServerRule's store. setUp makes ann's photo with a caption and
 * one comment, logs bob in, opens PhotoActivity by photo id and waits for the first Comment/index.
 * Row 0 of the list is the photo card and comment rows follow, newest first, so the row count is
 * the comment count plus one. Each test clicks real views, waits for the expected server call by
 * name and count, then checks the store and freshly built rows. Screens the page opens are built
 * from the intent it started.
 */
package com.lornerex.dosnap.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.ServerRule;
import com.lornerex.dosnap.server.Store;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The photo page: details and comments, commenting, replying, deleting; likes and the likers. */
@RunWith(RobolectricTestRunner.class)
public class PhotoActivityTest {
	@Rule
	public ServerRule server = new ServerRule();

	private Store.User ann;
	private Store.Photo photo;
	private PhotoActivity activity;

	@Before
	public void setUp() {
		// DosnapApp.inphotoshow is static and outlives a test, so it is reset before each one.
		DosnapApp.inphotoshow = false;
		ann = server.addUser("ann");
		server.logInNew("bob");
		// The caption is set on the stored object before the page opens, so the first fetch
		// already returns it.
		photo = server.store().addPhoto(ann.userid, "upload/photo/1.jpg", 640, 480);
		photo.content = "湖边的早晨";
		server.store().addComment(photo, ann.userid, "谢谢来看");
		// 通知打开照片页时带 id
		activity = Robolectric.buildActivity(PhotoActivity.class, new Intent().putExtra("id", photo.id)).setup().get();
		server.idleUntilCalled("Comment/index", 1);
	}

	private ListAdapter rows() {
		return ((PullToRefreshListView) activity.findViewById(R.id.list)).getRefreshableView().getAdapter();
	}

	/**
	 * Builds row i afresh from the adapter, so a row must be fetched again after the list changes.
	 */
	private View row(int i) {
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.list)).getRefreshableView();
		return list.getAdapter().getView(i, null, list);
	}

	private String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private void send(String text) {
		((EditText) activity.findViewById(R.id.commentText)).setText(text);
		activity.findViewById(R.id.send).performClick();
	}

	@Test
	public void commentReplyAndDeleteOwn() {
		assertEquals(2, rows().getCount());
		assertEquals("湖边的早晨", text(row(0), R.id.content));
		assertEquals("谢谢来看", text(row(1), R.id.content));

		send("真好看");
		// Sending posts the comment, and the page reloads the comments, which is the second
		// Comment/index call after setUp's.
		server.idleUntilCalled("Comment/index", 2);
		// The store keeps comments oldest first, so the new one sits at index 1 behind ann's,
		// while the list shows it first.
		assertEquals("真好看", server.store().commentsOf(photo.id).get(1).content);
		assertEquals(3, rows().getCount());

		// 回复 ann 的评论（新评论在前，ann 的在第 2 行）
		row(2).findViewById(R.id.reply).performClick();
		assertEquals("回复 ann", ((EditText) activity.findViewById(R.id.commentText)).getHint().toString());
		send("不客气");
		server.idleUntilCalled("Comment/index", 3);
		assertEquals("回复 ann: 不客气", server.store().commentsOf(photo.id).get(2).content);

		// 只有自己的评论可删
		assertEquals(View.GONE, row(3).findViewById(R.id.del).getVisibility());
		row(1).findViewById(R.id.del).performClick();
		// Issue/review is called once per post and once per delete, so after two posts and this
		// delete its count is 3, and after the next post it is 4.
		server.idleUntilCalled("Issue/review", 3);
		assertEquals(2, server.store().commentsOf(photo.id).size());
		assertEquals(3, rows().getCount());
		assertEquals("真好看", text(row(1), R.id.content));

		// 删除之后再发的评论是普通评论，不是对已删评论的回复
		send("再来一条");
		server.idleUntilCalled("Issue/review", 4);
		assertEquals(3, server.store().commentsOf(photo.id).size());
		assertEquals("再来一条", server.store().commentsOf(photo.id).get(2).content);
	}

	@Test
	public void likeByHeartAndDoubleTapAndListLikers() {
		// The same card view is kept across clicks, so the like count is checked as it updates in
		// place.
		View card = row(0);
		card.findViewById(R.id.laudView).performClick();
		server.idleUntilCalled("Issue/laud", 1);
		assertEquals("1", text(card, R.id.laudnum));
		assertTrue(photo.lauds.contains(server.store().userByName("bob").userid));

		// 双击照片：再次点赞即取消
		card.findViewById(R.id.frame).performClick();
		card.findViewById(R.id.frame).performClick();
		server.idleUntilCalled("Issue/unlaud", 1);
		assertEquals("0", text(card, R.id.laudnum));
		assertTrue(photo.lauds.isEmpty());

		// Liking again leaves bob as the only liker for the list checked next.
		card.findViewById(R.id.laudView).performClick();
		server.idleUntilCalled("Issue/laud", 2);
		card.findViewById(R.id.lauduser).performClick();
		// The likers page is built from the intent the card started, and it loads
		// Issue/getimglaudlist.
		Intent next = shadowOf(activity).getNextStartedActivity();
		LaudUserActivity likers = Robolectric.buildActivity(LaudUserActivity.class, next).setup().get();
		server.idleUntilCalled("Issue/getimglaudlist", 1);
		ListView list = ((PullToRefreshListView) likers.findViewById(R.id.list)).getRefreshableView();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("bob", text(list.getAdapter().getView(0, null, list), R.id.username));
	}

	@Test
	public void singleTapShowsFullScreenWithExif() throws Exception {
		// Exif is stored as JSON grouped by section; the full-screen page shows Make and
		// ExposureTime and hides rows such as flash that have no value.
		photo.exif = "{\"{Exif}\":{\"ExposureTime\":\"1/200\"},"
				+ "\"{TIFF}\":{\"Make\":\"Canon\",\"Model\":\"EOS 5D\"}}";
		// The full-screen start does not happen within the click itself, so the test idles until
		// an intent appears.
		row(0).findViewById(R.id.frame).performClick();
		ServerRule.idleUntil("the full screen view", () -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(PhotoShowActivity.class.getName(), next.getComponent().getClassName());
		PhotoShowActivity show = Robolectric.buildActivity(PhotoShowActivity.class, next).setup().get();
		server.idleUntilCalled("Issue/getexif", 1);
		assertEquals("Canon", text(show.findViewById(R.id.layout_info), R.id.make));
		assertEquals("1/200", text(show.findViewById(R.id.layout_info), R.id.exposuretime));
		assertEquals(View.VISIBLE, show.findViewById(R.id.picinfo).getVisibility());
		assertEquals(View.VISIBLE, show.findViewById(R.id.layout_exposuretime).getVisibility());
		assertEquals(View.GONE, show.findViewById(R.id.layout_flash).getVisibility());
	}

	@Test
	public void multiPhotoPostListsItsPictures() {
		// Setting parent ties a second picture to the photo, and the page is reopened to pick that
		// up, which is why Comment/index reaches 2.
		Store.Photo second = server.store().addPhoto(ann.userid, "upload/photo/2.jpg", 640, 640);
		second.parent = photo.id;
		activity = Robolectric.buildActivity(PhotoActivity.class, new Intent().putExtra("id", photo.id)).setup().get();
		server.idleUntilCalled("Comment/index", 2);
		row(0).findViewById(R.id.frame).performClick();
		ServerRule.idleUntil("the multi-photo page", () -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent next = shadowOf(activity).getNextStartedActivity();
		MultiPhotoActivity multi = Robolectric.buildActivity(MultiPhotoActivity.class, next).setup().get();
		android.support.v7.widget.RecyclerView pics = (android.support.v7.widget.RecyclerView) multi.findViewById(R.id.recycler_view);
		assertEquals(3, pics.getAdapter().getItemCount());// 两张照片和页脚
		// RecyclerView creates children only during layout, so it is measured and laid out by hand
		// before getChildAt can return a picture.
		pics.measure(0, 0);
		pics.layout(0, 0, 1080, 4000);
		pics.getChildAt(1).findViewById(R.id.photo).performClick();
		Intent full = shadowOf(multi).getNextStartedActivity();
		// Child 1 is the second picture; its intent carries that picture's id and the type subpic.
		assertEquals(second.id, full.getIntExtra("id", 0));
		assertEquals("subpic", full.getStringExtra("type"));
		multi.findViewById(R.id.laudView).performClick();// 页脚的赞
		server.idleUntilCalled("Issue/laud", 1);
		// The footer's like is recorded on the parent photo.
		assertEquals(1, photo.lauds.size());
	}

	@Test
	public void shareMenuSendsToWechatAndReports() throws Exception {
		// Stores image bytes at the photo's url so the share flow has a picture to load before
		// WeChat is tried.
		server.store().putImage(photo.imgurl, UploadTest.jpeg(300, 200));
		View card = row(0);
		card.findViewById(R.id.share).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);// 发给微信好友
		// WeChat is not installed under Robolectric, so sharing ends in a toast instead of a send.
		ServerRule.idleUntil("the WeChat answer", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());

		card.findViewById(R.id.share).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);// 举报
		server.idleUntilCalled("issue/report", 1);
		// Reports are kept under reporters in the photo's extra map, and the check matches bob's
		// id in its string form.
		assertTrue(photo.extra.get("reporters").toString().contains("" + server.store().userByName("bob").userid));
	}

	@Test
	public void ownerDeletesThePhotoFromTheShareMenu() {
		// ann owns the photo, so item 2 of her share menu is delete, where bob's is report.
		server.logIn(ann);
		activity = Robolectric.buildActivity(PhotoActivity.class, new Intent().putExtra("id", photo.id)).setup().get();
		server.idleUntilCalled("Comment/index", 2);
		row(0).findViewById(R.id.share).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);// 删除
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		server.idleUntilCalled("member/photodel", 1);
		// Deleting the photo also drops its comments, and the page finishes with a result whose
		// action is "delete".
		assertTrue(server.store().photo(photo.id) == null);
		assertTrue(server.store().commentsOf(photo.id).isEmpty());
		assertTrue(activity.isFinishing());
		assertEquals("delete", shadowOf(activity).getResultIntent().getAction());
	}

	@Test
	public void commentsComeFifteenAPageAndPullingUpLoadsTheNext() {
		// 15 new comments plus setUp's one make 16; the first page holds 15 plus the card, and the
		// 16th, ann's oldest, comes with the second page.
		for (int i = 0; i < 15; i++) server.store().addComment(photo, ann.userid, "第" + i + "条");
		activity = Robolectric.buildActivity(PhotoActivity.class, new Intent().putExtra("id", photo.id)).setup().get();
		server.idleUntilCalled("Comment/index", 2);
		assertEquals(16, rows().getCount());
		PullToRefreshListView ptr = (PullToRefreshListView) activity.findViewById(R.id.list);
		// Scrolling to the end lets an upward drag count as pulling past the bottom.
		ptr.getRefreshableView().setSelection(15);
		ptr.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		ptr.layout(0, 0, 1080, 1600);
		long t = android.os.SystemClock.uptimeMillis();
		// The finger moves from y 1500 to 600 in 50 ms steps, an upward drag of 900 px, which must
		// be enough to start the next-page load.
		float[] ys = { 1500, 1450, 1300, 600 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], 540, ys[i], 0));
		}
		server.idleUntilCalled("Comment/index", 3);
		assertEquals(17, rows().getCount());
		assertEquals("谢谢来看", text(row(16), R.id.content));
	}
}
