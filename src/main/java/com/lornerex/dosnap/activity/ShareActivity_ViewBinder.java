/*
 * Gives ButterKnife a factory for ShareActivity: bind returns a ShareActivity_ViewBinding that
 * fills the target's view fields from source.
 */
package com.lornerex.dosnap.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ShareActivity_ViewBinder implements ViewBinder<ShareActivity> {
  @Override public Unbinder bind(Finder finder, ShareActivity target, Object source) {
    return new ShareActivity_ViewBinding<>(target, finder, source);
  }
}
