/*
 * Returns a new UserHeaderView_ViewBinding, which fills the target's five annotated view fields
 * from source while it is built.
 */
package com.lornerex.dosnap.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class UserHeaderView_ViewBinder implements ViewBinder<UserHeaderView> {
  @Override public Unbinder bind(Finder finder, UserHeaderView target, Object source) {
    return new UserHeaderView_ViewBinding<>(target, finder, source);
  }
}
