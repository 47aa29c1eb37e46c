/*
 * Butter Knife hook that binds an AccountManageActivity by creating an
 * AccountManageActivity_ViewBinding, which is also the Unbinder it returns.
 */
package com.lornerex.dosnap.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AccountManageActivity_ViewBinder implements ViewBinder<AccountManageActivity> {
  @Override
  public Unbinder bind(Finder finder, AccountManageActivity target, Object source) {
    return new AccountManageActivity_ViewBinding<>(target, finder, source);
  }
}
