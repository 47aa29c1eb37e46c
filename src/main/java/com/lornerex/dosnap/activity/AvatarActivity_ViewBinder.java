/*
 * Binds an AvatarActivity by creating an AvatarActivity_ViewBinding, which looks up its views and
 * is returned as the Unbinder that later clears them.
 */
package com.lornerex.dosnap.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AvatarActivity_ViewBinder implements ViewBinder<AvatarActivity> {
  @Override public Unbinder bind(Finder finder, AvatarActivity target, Object source) {
    return new AvatarActivity_ViewBinding<>(target, finder, source);
  }
}
