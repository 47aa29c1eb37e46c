/*
 * Gives ButterKnife a binder for PreviousLayout that returns a PreviousLayout_ViewBinding as the
 * Unbinder.
 */
package com.lornerex.dosnap.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PreviousLayout_ViewBinder implements ViewBinder<PreviousLayout> {
  @Override public Unbinder bind(Finder finder, PreviousLayout target, Object source) {
    return new PreviousLayout_ViewBinding<>(target, finder, source);
  }
}
