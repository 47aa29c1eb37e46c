package com.lornerex.dosnap;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lornerex.dosnap.activity.MainActivity;
import com.lornerex.dosnap.server.Store;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import butterknife.internal.DebouncingOnClickListener;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Test support for the events area: entries, the event tab, and looking at what is shown. */
public final class EventsTestSupport {
	private EventsTestSupport() {
	}

	/** A photo of u posted ageSeconds ago whose text carries "#tag" (as ShareActivity sends it). */
	public static Store.Photo entry(Store store, Store.User u, String tag, long ageSeconds) {
		synchronized (store) {
			Store.Photo p = store.addPhoto(u.userid, "upload/photo/" + u.userid + "/" + store.nextId() + ".jpg", 640, 640);
			p.content = "作品\n#" + tag + " ";
			p.labels.add(tag);
			p.addtime -= ageSeconds;
			return p;
		}
	}

	private static final List<ActivityController<?>> started = new ArrayList<>();

	/** Closes the start screens eventTab opened (they would stay subscribed to upload events). */
	public static void closeAll() {
		for (ActivityController<?> c : started) c.pause().stop().destroy();
		started.clear();
	}

	/**
	 * ButterKnife's click listeners (@OnClick) ignore clicks until a runnable they post turns them
	 * on again; a test that ended before its looper ran it leaves them off for later tests in the
	 * same JVM. Turns them on.
	 */
	public static void enableClicks() {
		try {
			Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
			enabled.setAccessible(true);
			enabled.setBoolean(null, true);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Moves the main looper's clock on by ms, running delayed posts, layout and animations. */
	public static void advance(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The first TextView shown under root with exactly this text, or null. */
	public static TextView findText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())
				&& root.isShown()) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) root;
			for (int i = 0; i < g.getChildCount(); i++) {
				TextView t = findText(g.getChildAt(i), text);
				if (t != null) return t;
			}
		}
		return null;
	}

	/** Taps the list row that holds the view (as a finger on the row does). */
	public static void clickRow(View inRow) {
		View row = inRow;
		while (!(row.getParent() instanceof AdapterView)) {
			row = (View) row.getParent();
		}
		AdapterView<?> list = (AdapterView<?>) row.getParent();
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	/**
	 * The app's start screen after taps on its 活动 tab and then on the event tab's page `page`
	 * (0 进行中, 1 投票, 2 已结束).
	 */
	public static MainActivity eventTab(int page) {
		enableClicks();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		started.add(controller);
		MainActivity main = controller.get();
		main.findViewById(R.id.tv_event).performClick();
		advance(100);
		View events = main.getSupportFragmentManager().findFragmentByTag("EventFragment").getView();
		TabLayout tabs = (TabLayout) events.findViewById(R.id.tabLayout);
		((ViewGroup) tabs.getChildAt(0)).getChildAt(page).performClick();
		advance(100);
		// what the start opened on its own (the splash screen) is not looked at here
		while (shadowOf(main).getNextStartedActivity() != null) {
		}
		return main;
	}
}
