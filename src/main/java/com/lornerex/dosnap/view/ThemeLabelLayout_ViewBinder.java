/*
 * Lets ButterKnife bind ThemeLabelLayout: bind builds a ThemeLabelLayout_ViewBinding for the
 * target, finder and source and returns it as the Unbinder.
 */
package com.lornerex.dosnap.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ThemeLabelLayout_ViewBinder implements ViewBinder<ThemeLabelLayout> {
  @Override public Unbinder bind(Finder finder, ThemeLabelLayout target, Object source) {
    return new ThemeLabelLayout_ViewBinding<>(target, finder, source);
  }
}
