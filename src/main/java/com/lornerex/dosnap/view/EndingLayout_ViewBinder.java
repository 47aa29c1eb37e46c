/*
 * ButterKnife binder that creates an EndingLayout_ViewBinding for the given target and source.
 */
package com.lornerex.dosnap.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class EndingLayout_ViewBinder implements ViewBinder<EndingLayout> {
  @Override
  public Unbinder bind(Finder finder, EndingLayout target, Object source) {
    return new EndingLayout_ViewBinding<>(target, finder, source);
  }
}
