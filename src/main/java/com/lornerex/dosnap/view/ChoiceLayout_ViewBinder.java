/*
 * ButterKnife binder that creates a ChoiceLayout_ViewBinding, which does the view lookups and the
 * later unbinding.
 */
package com.lornerex.dosnap.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ChoiceLayout_ViewBinder implements ViewBinder<ChoiceLayout> {
  @Override
  public Unbinder bind(Finder finder, ChoiceLayout target, Object source) {
    return new ChoiceLayout_ViewBinding<>(target, finder, source);
  }
}
