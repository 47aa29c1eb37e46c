/*
 * Creates the view binding for an EndingActivity; the Unbinder it returns clears the title, list
 * and share fields.
 */
package com.lornerex.dosnap.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class EndingActivity_ViewBinder implements ViewBinder<EndingActivity> {
  @Override
  public Unbinder bind(Finder finder, EndingActivity target, Object source) {
    return new EndingActivity_ViewBinding<>(target, finder, source);
  }
}
