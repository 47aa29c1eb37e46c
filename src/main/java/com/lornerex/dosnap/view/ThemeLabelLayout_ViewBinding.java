/*
 * Butter Knife binding that finds the required RecyclerView in source and stores it in the
 * target's field; unbind clears that field and the target reference, and may run only once.
 */
package com.lornerex.dosnap.view;

import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.lornerex.dosnap.R;

/**
 * Binds ThemeLabelLayout's horizontal label list.
 */
public class ThemeLabelLayout_ViewBinding<T extends ThemeLabelLayout> implements Unbinder {
  @Nullable
  protected T target;

  public ThemeLabelLayout_ViewBinding(@Nullable T target, @NonNull Finder finder, @Nullable Object source) {
    this.target = target;

    // Throws if no view with this id exists or it is not a RecyclerView; the string only labels
    // the field in that error.
    target.mHlistRecommand = finder.findRequiredViewAsType(source, R.id.hlist_recommand, "field 'mHlistRecommand'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so a second call lands here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mHlistRecommand = null;

    this.target = null;
  }
}
