/*
 * Connects ButterKnife to ChannelCoverActivity: bind builds a ChannelCoverActivity_ViewBinding
 * from the target, finder and source and returns it as the Unbinder.
 */
package com.lornerex.dosnap.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ChannelCoverActivity_ViewBinder implements ViewBinder<ChannelCoverActivity> {
  @Override public Unbinder bind(Finder finder, ChannelCoverActivity target, Object source) {
    return new ChannelCoverActivity_ViewBinding<>(target, finder, source);
  }
}
