/*
 * Lets ButterKnife bind MainFragment's annotated views by creating a MainFragment_ViewBinding for
 * the given target, finder and source.
 */
package com.lornerex.dosnap.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MainFragment_ViewBinder implements ViewBinder<MainFragment> {
  @Override public Unbinder bind(Finder finder, MainFragment target, Object source) {
    return new MainFragment_ViewBinding<>(target, finder, source);
  }
}
