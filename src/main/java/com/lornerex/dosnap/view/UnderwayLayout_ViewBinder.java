/*
 * Returns a new UnderwayLayout_ViewBinding, which fills the target's annotated view fields from
 * source while it is built.
 */
package com.lornerex.dosnap.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class UnderwayLayout_ViewBinder implements ViewBinder<UnderwayLayout> {
  @Override public Unbinder bind(Finder finder, UnderwayLayout target, Object source) {
    return new UnderwayLayout_ViewBinding<>(target, finder, source);
  }
}
