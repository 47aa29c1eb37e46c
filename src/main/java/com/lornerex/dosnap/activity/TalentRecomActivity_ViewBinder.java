/*
 * Creates the TalentRecomActivity_ViewBinding that fills the activity's views and done-button
 * handler; the returned Unbinder reverses it.
 */
package com.lornerex.dosnap.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TalentRecomActivity_ViewBinder implements ViewBinder<TalentRecomActivity> {
  @Override public Unbinder bind(Finder finder, TalentRecomActivity target, Object source) {
    return new TalentRecomActivity_ViewBinding<>(target, finder, source);
  }
}
