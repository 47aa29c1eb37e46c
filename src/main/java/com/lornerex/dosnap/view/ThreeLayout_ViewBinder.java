/*
 * Lets ButterKnife bind ThreeLayout: bind returns a new ThreeLayout_ViewBinding, which sets the
 * fields while it is constructed.
 */
package com.lornerex.dosnap.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ThreeLayout_ViewBinder implements ViewBinder<ThreeLayout> {
  @Override public Unbinder bind(Finder finder, ThreeLayout target, Object source) {
    return new ThreeLayout_ViewBinding<>(target, finder, source);
  }
}
