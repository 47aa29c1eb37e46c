/*
 * Creates the binding for an EditActivity; the Unbinder it returns clears the activity's title and
 * text fields.
 */
package com.lornerex.dosnap.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class EditActivity_ViewBinder implements ViewBinder<EditActivity> {
  @Override
  public Unbinder bind(Finder finder, EditActivity target, Object source) {
    return new EditActivity_ViewBinding<>(target, finder, source);
  }
}
