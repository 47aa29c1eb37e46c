/*
 * Gives ButterKnife a factory for WechatBindActivity: bind builds a WechatBindActivity_ViewBinding
 * for the target and source and returns it as the Unbinder.
 */
package com.lornerex.dosnap.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class WechatBindActivity_ViewBinder implements ViewBinder<WechatBindActivity> {
  @Override public Unbinder bind(Finder finder, WechatBindActivity target, Object source) {
    return new WechatBindActivity_ViewBinding<>(target, finder, source);
  }
}
