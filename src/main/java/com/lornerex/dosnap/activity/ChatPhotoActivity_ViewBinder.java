/*
 * ButterKnife entry point: bind creates a ChatPhotoActivity_ViewBinding for the target from the
 * given finder and source.
 */
package com.lornerex.dosnap.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ChatPhotoActivity_ViewBinder implements ViewBinder<ChatPhotoActivity> {
  @Override
  public Unbinder bind(Finder finder, ChatPhotoActivity target, Object source) {
    return new ChatPhotoActivity_ViewBinding<>(target, finder, source);
  }
}
