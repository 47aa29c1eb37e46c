/*
 * Drives the full posting path in one test. It starts with the home screen's upload button and the
 * photo picker, whose grid comes from a MediaStore content provider faked here. It continues
 * through the full-size preview and ShareActivity with a hot tag, an @mention and a category, and
 * ends with the upload and the refreshed home feed. setUp writes two noise JPEGs into their own
 * DCIM folders and lists them in ROWS, which the provider answers queries from. Every intent
 * passes through sent() before the next screen gets it, so extras arrive parcelled as they would
 * on a device. Each result is fed back with receiveResult, because Robolectric does not start or
 * return between activities by itself. child() forces a layout so that RecyclerView positions have
 * views to click.
 */
package com.lornerex.dosnap.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Parcel;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.ServerRule;
import com.lornerex.dosnap.server.Store;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

/** Posting photos: the upload button, picking photos this device holds, preview, the post (ShareActivity), the upload. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UploadTest {
	@Rule
	public ServerRule server = new ServerRule();
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** The device's photos: the rows its media store answers with (path, name, time, id, size). */
	static final List<Object[]> ROWS = new ArrayList<>();

	/** The device's media store, holding ROWS. */
	public static class MediaProvider extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// The cursor has exactly the columns the caller asked for, in its order.
			MatrixCursor c = new MatrixCursor(projection);
			for (Object[] row : ROWS) {
				// The first selection argument, with its % signs removed, must occur in the path;
				// for example "%DCIM0%" keeps only the row under DCIM0, and with no arguments the
				// empty string matches every row.
				String like = args == null ? "" : args[0].replace("%", "");
				if (!row[0].toString().contains(like)) continue;
				Object[] out = new Object[projection.length];
				for (int i = 0; i < projection.length; i++) {
					String col = projection[i];
					// Columns are matched by name to the row's slots; any column not named here
					// gets row[4], the file size.
					out[i] = col.equals(MediaStore.Images.Media.DATA) ? row[0]
							: col.equals(MediaStore.Images.Media.DISPLAY_NAME) ? row[1]
							: col.equals(MediaStore.Images.Media.DATE_ADDED) ? row[2]
							: col.equals(MediaStore.Images.Media._ID) ? row[3] : row[4];
				}
				c.addRow(out);
			}
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		/**
		 * The store is read-only: inserts give null and delete and update report no rows changed.
		 */
		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** A JPEG of noise (so it is well over the picker's 10 KB floor). */
	static byte[] jpeg(int w, int h) throws Exception {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		// Seeding from the size gives the same picture for the same size every run; 400 by 300
		// seeds 12700 and 440 by 300 seeds 13940.
		Random r = new Random(w * 31 + h);
		for (int x = 0; x < w; x++)
			for (int y = 0; y < h; y++)
				img.setRGB(x, y, r.nextInt(0xFFFFFF));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg", out);
		return out.toByteArray();
	}

	@Before
	public void setUp() throws Exception {
		// ROWS is static, so rows from an earlier test would otherwise still be served.
		ROWS.clear();
		String[] names = { "lake.jpg", "hill.jpg" };
		for (int i = 0; i < names.length; i++) {
			// Each photo sits in its own DCIM folder: lake.jpg at 400 by 300 in DCIM0 and hill.jpg
			// at 440 by 300 in DCIM1.
			File f = new File(folder.newFolder("DCIM" + i), names[i]);
			try (FileOutputStream out = new FileOutputStream(f)) {
				out.write(jpeg(400 + i * 40, 300));
			}
			// Row slots are path, name, date added, id and size in bytes; lake gets date 1000 and
			// id 1, hill gets date 999 and id 2.
			ROWS.add(new Object[] { f.getPath(), names[i], 1000L - i, i + 1, (int) f.length() });
		}
		// Registered under the "media" authority, so the app's MediaStore image queries are
		// answered by MediaProvider.
		Robolectric.setupContentProvider(MediaProvider.class, "media");
	}

	/** The intent as the other activity gets it on a device: parcelled, so its extras are copies. */
	static Intent sent(Intent intent) {
		Parcel p = Parcel.obtain();
		intent.writeToParcel(p, 0);
		// The parcel must be rewound to the start before the copy is read back out of it.
		p.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(p);
		p.recycle();
		return copy;
	}

	private static View child(RecyclerView list, int position) {
		// An exact 1080 by 1920 measure and layout gives the list child views; without them
		// findViewByPosition returns null.
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 1920);
		return list.getLayoutManager().findViewByPosition(position);
	}

	/** The next screen the activity started of the given class (others, e.g. the splash, skipped). */
	private static Intent started(Activity from, Class<?> screen) {
		Intent next;
		// Intents of other classes are taken off the queue and dropped, so a later call will not
		// see them again.
		while ((next = shadowOf(from).getNextStartedActivity()) != null) {
			// Implicit intents have no component, so they are skipped rather than dereferenced.
			if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
				return sent(next);
			}
		}
		// Reached when the queue runs out before a matching start is found.
		throw new AssertionError(screen.getSimpleName() + " was not started");
	}

	private static RecyclerView feed(MainActivity main) {
		return ((PullToRefreshRecyclerView) main.findViewById(R.id.ptrRecycleView)).getRefreshableView();
	}

	/** Whether the home feed (laid out) shows a text containing the given one. */
	private static boolean feedShows(MainActivity main, String text) {
		RecyclerView list = feed(main);
		// Called only for its layout; the view it returns is not needed.
		child(list, 0);
		return shows(list, text);
	}

	private static boolean shows(View v, String text) {
		// Depth-first search of the whole tree; a TextView matches on any substring of its text.
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
			}
		}
		return false;
	}

	@Test
	public void pickPreviewAndPost() {
		Store.User me = server.logInNew("bob");
		Store.User ann = server.addUser("ann");
		// ann follows me, so ann is in my fans list, which the mention screen reads.
		server.store().toggleFollow(ann.userid, me.userid);
		Store.Photo old = server.store().addPhoto(ann.userid, "upload/photo/1.jpg", 640, 480);
		// ann's labelled photo gives the server a hot label, 湖, for the share screen to offer.
		old.labels.add("湖");

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		server.settle();
		// Before the post the feed has nothing of mine.
		assertFalse(feedShows(main, "bob"));
		// With camera permission already granted, the upload button goes straight to the picker.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		main.findViewById(R.id.iv_upload).performClick();
		// started() skips any other screens the main screen opened, such as the splash.
		Intent pickIntent = started(main, PhotoPickActivity.class);
		PhotoPickActivity pick = Robolectric.buildActivity(PhotoPickActivity.class, pickIntent).setup().get();
		RecyclerView grid = (RecyclerView) pick.findViewById(R.id.recycler_view);
		// The grid counts the two device photos plus one more cell, and the photos sit at
		// positions 1 and 2.
		ServerRule.idleUntil("the device's photos", () -> grid.getAdapter().getItemCount() == 3);
		child(grid, 1).findViewById(R.id.checkmark).performClick();
		child(grid, 2).findViewById(R.id.checkmark).performClick();
		TextView next = (TextView) pick.findViewById(R.id.button_complate);
		// The next button counts the picks: two here, one after the preview removes one.
		assertEquals("下一步(2)", next.getText().toString());

		// 点图片进大图预览，取消第二张
		child(grid, 1).findViewById(R.id.image).performClick();
		// Tapping a picked image opens the preview at the first of the two picks, hence "1/2".
		Intent intent = sent(shadowOf(pick).getNextStartedActivity());
		PreviewPicActivity preview = Robolectric.buildActivity(PreviewPicActivity.class, intent).setup().get();
		assertEquals("1/2", ((TextView) preview.findViewById(R.id.tv_numofphoto)).getText().toString());
		((android.support.v4.view.ViewPager) preview.findViewById(R.id.viewPager)).setCurrentItem(1);
		// Removes the second pick, the page the pager was just moved to.
		preview.findViewById(R.id.gallery_del).performClick();
		ServerRule.idle();
		assertEquals("完成(1)", ((TextView) preview.findViewById(R.id.send_button)).getText().toString());
		preview.findViewById(R.id.gallery_back).performClick();
		// Only the preview's result, fed back here, brings the picker's count down to one.
		shadowOf(pick).receiveResult(intent, Activity.RESULT_OK, sent(shadowOf(preview).getResultIntent()));
		assertEquals("下一步(1)", next.getText().toString());

		next.performClick();
		// The next button starts ShareActivity with the one remaining pick.
		intent = sent(shadowOf(pick).getNextStartedActivity());
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
		// 点选中的照片看大图：从设备上的文件读
		child((RecyclerView) share.findViewById(R.id.recycler_view), 0).performClick();
		PhotoShowActivity show = Robolectric.buildActivity(PhotoShowActivity.class,
				sent(shadowOf(share).getNextStartedActivity())).setup().get();
		// Width 400 proves it is lake.jpg, the pick that was kept, read from its file on disk.
		ImageView shown = (ImageView) show.findViewById(R.id.photo);
		ServerRule.idleUntil("the picked photo shown", () -> shown.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == 400);
		RecyclerView hot = (RecyclerView) share.findViewById(R.id.tagsRecycleView);
		// The hot labels must have loaded before position 0 has a label to tap.
		server.idleUntilCalled("issue/getlabel", 1);
		child(hot, 0).performClick();// 热门标签“湖”
		EditText info = (EditText) share.findViewById(R.id.info);
		info.setText("早晨 ");
		// Puts the caret at the end, so the mention is inserted after the typed text; the content
		// checked below shows the order.
		info.setSelection(info.length());

		// @好友：粉丝列表里点 ann
		share.findViewById(R.id.call).performClick();
		Intent callIntent = sent(shadowOf(share).getNextStartedActivity());
		CallActivity call = Robolectric.buildActivity(CallActivity.class, callIntent).setup().get();
		server.idleUntilCalled("Member/fans", 1);
		ListView fans = ((PullToRefreshListView) call.findViewById(R.id.list)).getRefreshableView();
		// ann is the only fan, so a fresh row for position 0 is ann's.
		fans.getAdapter().getView(0, null, fans).performClick();
		shadowOf(share).receiveResult(callIntent, Activity.RESULT_OK, sent(shadowOf(call).getResultIntent()));

		// 分类：不选就退回时为“未分类”，发布被拒
		share.findViewById(R.id.category).performClick();
		Intent catIntent = sent(shadowOf(share).getNextStartedActivity());
		CategoryActivity cat = Robolectric.buildActivity(CategoryActivity.class, catIntent).setup().get();
		server.idleUntilCalled("Issue/category", 1);
		// Leaving the category screen without a choice still returns a result, which the share
		// screen treats as no category.
		cat.backBtnClick(null);
		shadowOf(share).receiveResult(catIntent, Activity.RESULT_OK, sent(shadowOf(cat).getResultIntent()));
		share.findViewById(R.id.share).performClick();
		ServerRule.idle();
		assertEquals("请选择照片分类", ShadowToast.getTextOfLatestToast());
		// The refused post must not reach the server at all.
		assertEquals(0, server.server().calls("Issue/send"));

		share.findViewById(R.id.category).performClick();
		catIntent = sent(shadowOf(share).getNextStartedActivity());
		cat = Robolectric.buildActivity(CategoryActivity.class, catIntent).setup().get();
		server.idleUntilCalled("Issue/category", 2);
		ListView cats = ((PullToRefreshListView) cat.findViewById(R.id.list)).getRefreshableView();
		cats.getAdapter().getView(0, null, cats).performClick();// 人像
		shadowOf(share).receiveResult(catIntent, Activity.RESULT_OK, sent(shadowOf(cat).getResultIntent()));
		assertEquals("人像", ((TextView) share.findViewById(R.id.category)).getText().toString());

		share.findViewById(R.id.share).performClick();
		// The share screen's result goes back to the picker, which then finishes; the upload
		// itself continues from the home screen.
		shadowOf(pick).receiveResult(intent, Activity.RESULT_OK, sent(shadowOf(share).getResultIntent()));
		assertTrue(pick.isFinishing());

		// 首页上传，完成后刷新关注流
		ServerRule.idleUntil("the upload", () -> server.store().photosOf(me.userid).size() == 1);
		server.settle();
		Store.Photo posted = server.store().photosOf(me.userid).get(0);
		// The stored text is the typed words, the mention, a line break and the hot tag, in that
		// order.
		assertEquals("早晨 @ann \n#湖 ", posted.content);
		// Choosing 人像, the first category, sends cid 21.
		assertEquals(21, posted.cid);
		assertEquals("[湖]", posted.labels.toString());
		// The home screen's counter reads one of one uploads done.
		assertEquals("(1/1)", ((TextView) main.findViewById(R.id.uploadNum)).getText().toString());
		assertTrue(feedShows(main, "bob"));// 关注流里自己的新照片
		SimpleDraweeView picture = (SimpleDraweeView) HomeTestViews.inRowOf(feed(main), "bob", R.id.photo);
		// Waits until the new post's picture has actually been drawn in the feed.
		ServerRule.idleUntil("the new post's picture drawn", () -> picture.getHierarchy().hasImage());
	}
}
