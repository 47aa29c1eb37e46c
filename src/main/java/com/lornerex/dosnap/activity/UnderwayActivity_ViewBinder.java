/*
 * Gives Butter Knife a factory for UnderwayActivity; each bind call returns a new binding that
 * fills the activity's view fields from source.
 */
package com.lornerex.dosnap.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class UnderwayActivity_ViewBinder implements ViewBinder<UnderwayActivity> {
  @Override
  public Unbinder bind(Finder finder, UnderwayActivity target, Object source) {
    return new UnderwayActivity_ViewBinding<>(target, finder, source);
  }
}
