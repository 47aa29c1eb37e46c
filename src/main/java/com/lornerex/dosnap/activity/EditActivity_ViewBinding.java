/*
 * Finds the title and text views of an EditActivity in the source and stores them in its fields.
 * unbind clears both fields and nulls target at the end, so calling it a second time throws
 * IllegalStateException.
 */
package com.lornerex.dosnap.activity;

import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.lornerex.dosnap.R;

public class EditActivity_ViewBinding<T extends EditActivity> implements Unbinder {
  protected T target;

  public EditActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // The lookup fails here if the id is missing or the view is not of the requested type.
    target.mTitle = finder.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mText = finder.findRequiredViewAsType(source, R.id.text, "field 'mText'", EditText.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitle = null;
    target.mText = null;

    this.target = null;
  }
}
