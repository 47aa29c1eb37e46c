/*
 * Butter Knife binder that binds a PhotoPickActivity by creating a PhotoPickActivity_ViewBinding
 * for it; the returned Unbinder undoes the binding.
 */
package com.lornerex.dosnap.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PhotoPickActivity_ViewBinder implements ViewBinder<PhotoPickActivity> {
  @Override
  public Unbinder bind(Finder finder, PhotoPickActivity target, Object source) {
    return new PhotoPickActivity_ViewBinding<>(target, finder, source);
  }
}
