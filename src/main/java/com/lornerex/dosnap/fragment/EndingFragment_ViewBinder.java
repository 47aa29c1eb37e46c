/*
 * Creates an EndingFragment_ViewBinding for the given target and source whenever ButterKnife binds
 * an EndingFragment.
 */
package com.lornerex.dosnap.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class EndingFragment_ViewBinder implements ViewBinder<EndingFragment> {
  @Override
  public Unbinder bind(Finder finder, EndingFragment target, Object source) {
    return new EndingFragment_ViewBinding<>(target, finder, source);
  }
}
