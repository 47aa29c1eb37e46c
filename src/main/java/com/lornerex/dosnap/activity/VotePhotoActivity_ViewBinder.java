/*
 * Gives ButterKnife a factory for VotePhotoActivity: bind builds a VotePhotoActivity_ViewBinding
 * for the target and source and returns it as the Unbinder.
 */
package com.lornerex.dosnap.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class VotePhotoActivity_ViewBinder implements ViewBinder<VotePhotoActivity> {
  @Override public Unbinder bind(Finder finder, VotePhotoActivity target, Object source) {
    return new VotePhotoActivity_ViewBinding<>(target, finder, source);
  }
}
