/*
 * Creates the view binding for a CategoryActivity, which fills the activity's title and list
 * fields from the source.
 */
package com.lornerex.dosnap.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CategoryActivity_ViewBinder implements ViewBinder<CategoryActivity> {
  @Override public Unbinder bind(Finder finder, CategoryActivity target, Object source) {
    return new CategoryActivity_ViewBinding<>(target, finder, source);
  }
}
