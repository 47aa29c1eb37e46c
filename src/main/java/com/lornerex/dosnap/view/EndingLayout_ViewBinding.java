/*
 * ButterKnife binding that fills EndingLayout's six annotated fields with views found in source
 * and sets them back to null on unbind.
 */
package com.lornerex.dosnap.view;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornerex.dosnap.R;

public class EndingLayout_ViewBinding<T extends EndingLayout> implements Unbinder {
  protected T target;

  public EndingLayout_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the given class, and the
    // quoted field name is used in the error message.
    target.mPhoto = finder.findRequiredViewAsType(source, R.id.photo, "field 'mPhoto'", SimpleDraweeView.class);
    target.mTitle = finder.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mTotal = finder.findRequiredViewAsType(source, R.id.total, "field 'mTotal'", TextView.class);
    target.mTime = finder.findRequiredViewAsType(source, R.id.time, "field 'mTime'", TextView.class);
    target.mExpandableTextView = finder.findRequiredViewAsType(source, R.id.expand_text_view, "field 'mExpandableTextView'", ExpandableTextView.class);
    target.mRecyclerView = finder.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mPhoto = null;
    target.mTitle = null;
    target.mTotal = null;
    target.mTime = null;
    target.mExpandableTextView = null;
    target.mRecyclerView = null;

    // Clearing the reference makes this binding single use and stops it from holding the target.
    this.target = null;
  }
}
