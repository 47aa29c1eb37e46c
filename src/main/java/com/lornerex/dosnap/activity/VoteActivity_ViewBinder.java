/*
 * Lets ButterKnife bind VoteActivity by creating a VoteActivity_ViewBinding that looks up and
 * later clears its views.
 */
package com.lornerex.dosnap.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class VoteActivity_ViewBinder implements ViewBinder<VoteActivity> {
  @Override
  public Unbinder bind(Finder finder, VoteActivity target, Object source) {
    return new VoteActivity_ViewBinding<>(target, finder, source);
  }
}
