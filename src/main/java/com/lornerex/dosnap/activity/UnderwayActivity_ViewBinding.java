/*
 * Fills UnderwayActivity's title, pull-to-refresh list and share view fields from the source view
 * tree in the constructor, and sets them back to null in unbind. The target field also records
 * whether the binding is still active.
 */
package com.lornerex.dosnap.activity;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.view.ShareView;

public class UnderwayActivity_ViewBinding<T extends UnderwayActivity> implements Unbinder {
  protected T target;

  public UnderwayActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup fails at once if the id is missing or the view has a different type, and the
    // message names the field.
    target.mTitle = finder.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mPtrRecyclerView = finder.findRequiredViewAsType(source, R.id.ptrRecycleView, "field 'mPtrRecyclerView'", PullToRefreshRecyclerView.class);
    target.mShareView = finder.findRequiredViewAsType(source, R.id.share, "field 'mShareView'", ShareView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so each binding may be unbound only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitle = null;
    target.mPtrRecyclerView = null;
    target.mShareView = null;

    this.target = null;
  }
}
