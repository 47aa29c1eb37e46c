/*
 * Binder ButterKnife uses for PhotoLayout; bind only builds a PhotoLayout_ViewBinding from the
 * target, finder and source and returns it as the Unbinder.
 */
package com.lornerex.dosnap.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PhotoLayout_ViewBinder implements ViewBinder<PhotoLayout> {
  @Override public Unbinder bind(Finder finder, PhotoLayout target, Object source) {
    return new PhotoLayout_ViewBinding<>(target, finder, source);
  }
}
