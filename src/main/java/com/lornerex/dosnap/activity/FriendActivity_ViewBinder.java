/*
 * Butter Knife entry point that hands each bind request for FriendActivity to a new
 * FriendActivity_ViewBinding.
 */
package com.lornerex.dosnap.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FriendActivity_ViewBinder implements ViewBinder<FriendActivity> {
  @Override public Unbinder bind(Finder finder, FriendActivity target, Object source) {
    return new FriendActivity_ViewBinding<>(target, finder, source);
  }
}
