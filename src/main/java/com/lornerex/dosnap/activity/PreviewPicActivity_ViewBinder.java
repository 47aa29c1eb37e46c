/*
 * Lets ButterKnife bind a PreviewPicActivity by handing the target, finder and source to a new
 * PreviewPicActivity_ViewBinding.
 */
package com.lornerex.dosnap.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PreviewPicActivity_ViewBinder implements ViewBinder<PreviewPicActivity> {
  @Override public Unbinder bind(final Finder finder, final PreviewPicActivity target,
      Object source) {
    return new PreviewPicActivity_ViewBinding<>(target, finder, source);
  }
}
