/*
 * Supplies the ApplyActivity_ViewBinding for ApplyActivity, creating a new instance on each bind
 * call.
 */
package com.lornerex.dosnap.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ApplyActivity_ViewBinder implements ViewBinder<ApplyActivity> {
  @Override public Unbinder bind(Finder finder, ApplyActivity target, Object source) {
    return new ApplyActivity_ViewBinding<>(target, finder, source);
  }
}
