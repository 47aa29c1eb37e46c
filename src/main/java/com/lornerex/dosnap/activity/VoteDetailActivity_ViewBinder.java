/*
 * Gives ButterKnife a factory for VoteDetailActivity: bind builds a VoteDetailActivity_ViewBinding
 * for the target and source and returns it as the Unbinder.
 */
package com.lornerex.dosnap.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class VoteDetailActivity_ViewBinder implements ViewBinder<VoteDetailActivity> {
  @Override public Unbinder bind(Finder finder, VoteDetailActivity target, Object source) {
    return new VoteDetailActivity_ViewBinding<>(target, finder, source);
  }
}
