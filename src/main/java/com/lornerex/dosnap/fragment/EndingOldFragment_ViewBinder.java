/*
 * Entry point Butter Knife uses to bind an EndingOldFragment: bind returns a new
 * EndingOldFragment_ViewBinding, whose unbind later clears the view field.
 */
package com.lornerex.dosnap.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class EndingOldFragment_ViewBinder implements ViewBinder<EndingOldFragment> {
  @Override
  public Unbinder bind(Finder finder, EndingOldFragment target, Object source) {
    return new EndingOldFragment_ViewBinding<>(target, finder, source);
  }
}
