/*
 * Lets ButterKnife bind ShareLayout by creating a ShareLayout_ViewBinding that fills its view
 * fields.
 */
package com.lornerex.dosnap.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ShareLayout_ViewBinder implements ViewBinder<ShareLayout> {
  @Override public Unbinder bind(Finder finder, ShareLayout target, Object source) {
    return new ShareLayout_ViewBinding<>(target, finder, source);
  }
}
