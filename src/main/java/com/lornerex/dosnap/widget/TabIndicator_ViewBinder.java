/*
 * Gives ButterKnife the binding for TabIndicator by returning a new TabIndicator_ViewBinding as
 * the Unbinder.
 */
package com.lornerex.dosnap.widget;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TabIndicator_ViewBinder implements ViewBinder<TabIndicator> {
  @Override public Unbinder bind(Finder finder, TabIndicator target, Object source) {
    return new TabIndicator_ViewBinding(target, finder, source);
  }
}
