/*
 * Binds a CategoryLayout by creating a CategoryLayout_ViewBinding; the returned Unbinder clears
 * those view fields again.
 */
package com.lornerex.dosnap.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CategoryLayout_ViewBinder implements ViewBinder<CategoryLayout> {
  @Override public Unbinder bind(Finder finder, CategoryLayout target, Object source) {
    return new CategoryLayout_ViewBinding<>(target, finder, source);
  }
}
