/*
 * Tests UnderwayActivity, the running-tournament screen, with Robolectric's native graphics so
 * bitmaps are really drawn. open builds the screen from an EventInfo that carries only the id,
 * then waits for the first tounament/getarticlebyid call. drag imitates a finger pull, and
 * openWithOneEntry seeds a tournament holding one photo by mei. Row counts come from
 * mPtrRecyclerView's adapter, where a header and a footer bracket the photos.
 */
package com.lornerex.dosnap.activity;

import static com.lornerex.dosnap.ServerRule.advance;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lornerex.dosnap.EventsTestSupport;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.ServerRule;
import com.lornerex.dosnap.bean.CameraSdkParameterInfo;
import com.lornerex.dosnap.bean.EventListBean;
import com.lornerex.dosnap.server.EventApi;
import com.lornerex.dosnap.server.Store;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UnderwayActivityTest {
	@Rule
	public ServerRule server = new ServerRule();

	/** The event screen with the tournament's first page of photos shown, as a tap on the event opens it. */
	private ActivityController<UnderwayActivity> open(int tournament) {
		EventListBean.EventInfo info = new EventListBean.EventInfo();
		// Only the id is set; the screen's load uses it as the tournament to fetch.
		info.id = tournament;
		ActivityController<UnderwayActivity> controller = Robolectric.buildActivity(UnderwayActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), UnderwayActivity.class).putExtra("eventInfo", info))
				.setup();
		// Lets work the screen posts on start run before waiting for its first load call.
		advance(300);
		server.idleUntilCalled("tounament/getarticlebyid", 1);
		return controller;
	}

	/** A finger drags the list upwards, towards its end, and lets go. */
	static void drag(View list) {
		long t = SystemClock.uptimeMillis();
		// Down at y 400, move to y 200, then up: a 200-pixel upward drag that moves the list
		// towards its end.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 200, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, 200, 0));
		// Gives the drag's scroll, and any load it starts, time to run before the caller goes on.
		advance(500);
	}

	/** A running tournament with one photo of mei's, its screen opened by lin. */
	private UnderwayActivity openWithOneEntry() {
		server.logInNew("lin");
		long now = Store.now();
		int id = EventApi.of(server.store()).addTournament("城市夜景", "夜景", 0, now + 3600, now + 7200).id;
		// mei's photo carries the tournament's label 夜景, which places it in this tournament's
		// grid.
		EventsTestSupport.entry(server.store(), server.addUser("mei"), "夜景", 60);
		return open(id).get();
	}

	private static int rows(UnderwayActivity event) {
		// Counts the header and footer as well as the photo rows.
		return event.mPtrRecyclerView.getRefreshableView().getAdapter().getItemCount();
	}

	@Test
	public void pullStillRefreshesAfterScrollingToTheEndOfTheLastPage() {
		UnderwayActivity event = openWithOneEntry();
		// Drags to the end of the only page first; a pull afterwards must still refresh, make the
		// second call and then clear the indicator.
		drag(event.mPtrRecyclerView.getRefreshableView());
		event.mPtrRecyclerView.setRefreshing();
		server.idleUntilCalled("tounament/getarticlebyid", 2);
		assertFalse(event.mPtrRecyclerView.isRefreshing());
	}

	@Test
	public void aLateAnswerForAnotherTabLeavesTheShownTabAlone() {
		UnderwayActivity event = openWithOneEntry();
		// header + mei's photo + footer
		assertEquals(3, rows(event));
		// myphoto and then straight back to newest: the late answer for the myphoto tap must not
		// replace newest's three rows.
		event.findViewById(R.id.myphoto).performClick();
		event.findViewById(R.id.newest).performClick();
		server.idleUntilCalled("tounament/getarticlebyid", 2);
		assertEquals(3, rows(event));
	}

	@Test
	public void enteredPhotoJoinsTheEventAndTheGrid() throws Exception {
		Store.User me = server.logInNew("lin");
		long now = Store.now();
		ActivityController<UnderwayActivity> controller = open(
				EventApi.of(server.store()).addTournament("城市夜景", "夜景", 0, now + 3600, now + 7200).id);
		UnderwayActivity event = controller.get();

		event.findViewById(R.id.upload).performClick();
		Intent pick = shadowOf(event).getNextStartedActivity();
		// The picker is named by class name as a string, and the tournament's label goes along as
		// tags.
		assertEquals("com.lornerex.dosnap.activity.PhotoPickActivity", pick.getComponent().getClassName());
		assertEquals("夜景", pick.getStringExtra("tags"));

		// the picker hands the chosen photo on to ShareActivity, whose 分享 button posts the upload
		File jpg = File.createTempFile("night", ".jpg");
		ImageIO.write(new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
		CameraSdkParameterInfo picked = (CameraSdkParameterInfo) pick.getSerializableExtra("extra_camerasdk_parameter");
		// As in the picker's hand-off, the chosen file becomes the one image in the parameter
		// object, and tags are passed on to ShareActivity.
		picked.setImage_list(new ArrayList<>(Collections.singletonList(jpg.getPath())));
		ActivityController<ShareActivity> share = Robolectric.buildActivity(ShareActivity.class,
				new Intent(event, ShareActivity.class).putExtra("extra_camerasdk_parameter", picked)
						.putExtra("tags", pick.getStringExtra("tags"))).setup();
		share.get().findViewById(R.id.share).performClick();

		server.idleUntilCalled("Issue/send", 1);
		// After the upload the screen reloads its photos, which makes the second getarticlebyid
		// call.
		server.idleUntilCalled("tounament/getarticlebyid", 2);
		// Exactly one photo by lin carrying 夜景 must exist in the store.
		assertEquals(1, server.store().findPhotos(p -> p.userid == me.userid && p.labels.contains("夜景")).size());
		// header + the new photo + footer
		assertEquals(3, event.mPtrRecyclerView.getRefreshableView().getAdapter().getItemCount());
		// Both controllers are taken down, so neither screen outlives the test.
		share.pause().stop().destroy();
		controller.pause().stop().destroy();
	}
}
