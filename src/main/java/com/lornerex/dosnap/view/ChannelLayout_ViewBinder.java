/*
 * Binds a ChannelLayout by creating a ChannelLayout_ViewBinding; its unbind clears the three view
 * fields.
 */
package com.lornerex.dosnap.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ChannelLayout_ViewBinder implements ViewBinder<ChannelLayout> {
  @Override public Unbinder bind(Finder finder, ChannelLayout target, Object source) {
    return new ChannelLayout_ViewBinding<>(target, finder, source);
  }
}
