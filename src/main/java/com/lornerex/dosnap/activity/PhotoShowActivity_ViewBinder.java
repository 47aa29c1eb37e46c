/*
 * Gives Butterknife a ViewBinder for PhotoShowActivity that wraps the finder, target and source in
 * a new PhotoShowActivity_ViewBinding.
 */
package com.lornerex.dosnap.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PhotoShowActivity_ViewBinder implements ViewBinder<PhotoShowActivity> {
	@Override public Unbinder bind(Finder finder, PhotoShowActivity target, Object source) {
		return new PhotoShowActivity_ViewBinding<>(target, finder, source);
	}

}
