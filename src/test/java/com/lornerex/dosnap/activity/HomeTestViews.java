/*
 * Shared view-tree helpers for the home-area tests. texts() flattens the visible TextView texts
 * under a view, and inRowOf() uses it to find a button in the row that shows a given text.
 * allowStartPermissions lets MainActivity start without stopping at its permission request.
 */
package com.lornerex.dosnap.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Small view helpers for the home area's tests. */
final class HomeTestViews {
	private HomeTestViews() {
	}

	/** The permissions MainActivity asks for at start, as allowed on an earlier run. */
	static void allowStartPermissions() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.READ_PHONE_STATE);
	}

	/** The texts of the shown TextViews under root, in order. */
	static List<String> texts(View root) {
		List<String> out = new ArrayList<>();
		collect(root, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		// A hidden view hides its whole subtree, so neither it nor its children are collected.
		if (v.getVisibility() != View.VISIBLE) return;
		// Empty TextViews are skipped, so blank labels do not pad the list.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
		}
	}

	/** The first shown view with this id under root whose row shows the given text. */
	static View inRowOf(View root, String text, int id) {
		// Children are searched before the group itself, so the innermost group holding both the
		// id and the text wins; that is the row rather than the whole list.
		if (root.getVisibility() != View.VISIBLE) return null;
		if (root instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) root;
			for (int i = 0; i < g.getChildCount(); i++) {
				View found = inRowOf(g.getChildAt(i), text, id);
				if (found != null) return found;
			}
			// findViewById also matches the group itself; a view that is not a ViewGroup is never
			// returned on its own, only through an enclosing group.
			View own = root.findViewById(id);
			if (own != null && texts(root).contains(text)) return own;
		}
		return null;
	}
}
