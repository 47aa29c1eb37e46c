/*
 * Helpers shared by the events tests. entry puts a tagged photo into the server's Store. eventTab
 * opens the start screen on one page of its events tab and records the controller in started, so
 * closeAll can tear it down after each test. findText and clickRow find and tap what a screen
 * shows.
 */
package com.lornerex.dosnap;

import static com.lornerex.dosnap.ServerRule.advance;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lornerex.dosnap.activity.MainActivity;
import com.lornerex.dosnap.server.Store;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Test support for the events area: entries, the event tab, and looking at what is shown. */
public final class EventsTestSupport {
	private EventsTestSupport() {
	}

	/** A photo of u posted ageSeconds ago whose text carries "#tag" (as ShareActivity sends it). */
	public static Store.Photo entry(Store store, Store.User u, String tag, long ageSeconds) {
		// Holds the store's lock, so any other code that locks the store sees the photo only after
		// content, labels and addtime are all set.
		synchronized (store) {
			// The file path is built from the user id and store.nextId() under upload/photo/.
			Store.Photo p = store.addPhoto(u.userid, "upload/photo/" + u.userid + "/" + store.nextId() + ".jpg", 640, 640);
			p.content = "作品\n#" + tag + " ";
			p.labels.add(tag);
			// Moves the post time back. For example, ageSeconds 600 makes the photo ten minutes
			// old.
			p.addtime -= ageSeconds;
			return p;
		}
	}

	private static final List<ActivityController<?>> started = new ArrayList<>();

	/** Closes the start screens eventTab opened (their badge poll would run on into later tests). */
	public static void closeAll() {
		for (ActivityController<?> c : started) c.pause().stop().destroy();
		started.clear();
	}

	/** The first TextView shown under root with exactly this text, or null. */
	public static TextView findText(View root, String text) {
		// The text must match in full, and isShown requires the view and all of its ancestors to
		// be visible and attached.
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
		// Climbs from the given view to the row, which is the child of the AdapterView. The view
		// must therefore sit inside an AdapterView.
		while (!(row.getParent() instanceof AdapterView)) {
			row = (View) row.getParent();
		}
		AdapterView<?> list = (AdapterView<?>) row.getParent();
		// The position includes any header views, which is the position item click listeners
		// receive.
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	/**
	 * The app's start screen after taps on its 活动 tab and then on the event tab's page `page`
	 * (0 进行中, 1 投票, 2 已结束).
	 */
	public static MainActivity eventTab(int page) {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		started.add(controller);
		MainActivity main = controller.get();
		main.findViewById(R.id.tv_event).performClick();
		// Runs the tab switch's fragment transaction and layout, so the EventFragment has a view
		// to look up.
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
