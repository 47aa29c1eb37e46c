/*
 * Creates the view binding for a BlackListActivity, which fills the activity's title and list
 * fields from the source.
 */
package com.lornerex.dosnap.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BlackListActivity_ViewBinder implements ViewBinder<BlackListActivity> {
  @Override public Unbinder bind(Finder finder, BlackListActivity target, Object source) {
    return new BlackListActivity_ViewBinding<>(target, finder, source);
  }
}
