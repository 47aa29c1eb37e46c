package com.lornerex.dosnap.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class MyFragment_ViewBinder implements ViewBinder<MyFragment> {
  /**
   * Generated binder that hands the target and source to MyFragment_ViewBinding.
   */
  @Override public Unbinder bind(Finder finder, MyFragment target, Object source) {
    return new MyFragment_ViewBinding<>(target, finder, source);
  }
}
