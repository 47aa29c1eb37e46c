/*
 * Binds a BindingActivity by creating a BindingActivity_ViewBinding, which fills its views and is
 * returned as the Unbinder that later clears them.
 */
package com.lornerex.dosnap.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BindingActivity_ViewBinder implements ViewBinder<BindingActivity> {
  @Override public Unbinder bind(Finder finder, BindingActivity target, Object source) {
    return new BindingActivity_ViewBinding<>(target, finder, source);
  }
}
