/*
 * Supplies the ActivityActivity_ViewBinding for ActivityActivity, creating a new instance on each
 * bind call.
 */
package com.lornerex.dosnap.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ActivityActivity_ViewBinder implements ViewBinder<ActivityActivity> {
  @Override public Unbinder bind(Finder finder, ActivityActivity target, Object source) {
    return new ActivityActivity_ViewBinding<>(target, finder, source);
  }
}
