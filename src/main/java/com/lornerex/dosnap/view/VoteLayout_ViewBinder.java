/*
 * ButterKnife entry point that builds a VoteLayout_ViewBinding, which assigns the layout's views
 * to the target.
 */
package com.lornerex.dosnap.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class VoteLayout_ViewBinder implements ViewBinder<VoteLayout> {
  @Override
  public Unbinder bind(Finder finder, VoteLayout target, Object source) {
    return new VoteLayout_ViewBinding<>(target, finder, source);
  }
}
