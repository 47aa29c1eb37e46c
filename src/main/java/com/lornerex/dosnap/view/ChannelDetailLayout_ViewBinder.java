/*
 * Binds a ChannelDetailLayout by creating a ChannelDetailLayout_ViewBinding, whose unbind later
 * clears the fields and the author click listener.
 */
package com.lornerex.dosnap.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ChannelDetailLayout_ViewBinder implements ViewBinder<ChannelDetailLayout> {
  @Override public Unbinder bind(Finder finder, ChannelDetailLayout target, Object source) {
    return new ChannelDetailLayout_ViewBinding<>(target, finder, source);
  }
}
