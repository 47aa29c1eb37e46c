/*
 * Lets ButterKnife bind a RecommandUserActivity by creating a RecommandUserActivity_ViewBinding
 * for the given target, finder and source.
 */
package com.lornerex.dosnap.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class RecommandUserActivity_ViewBinder implements ViewBinder<RecommandUserActivity> {
  @Override public Unbinder bind(final Finder finder, final RecommandUserActivity target,
      Object source) {
    return new RecommandUserActivity_ViewBinding<>(target, finder, source);
  }
}
