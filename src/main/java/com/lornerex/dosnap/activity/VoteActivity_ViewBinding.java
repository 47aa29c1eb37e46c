/*
 * Fills VoteActivity's three annotated view fields from the given source, and sets them back to
 * null on unbind.
 */
package com.lornerex.dosnap.activity;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.view.ShareView;

public class VoteActivity_ViewBinding<T extends VoteActivity> implements Unbinder {
  protected T target;

  public VoteActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType throws when an id is missing or the view has another type, so the
    // layout must contain all three.
    target.mTitle = finder.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mPtrRecycleView = finder.findRequiredViewAsType(source, R.id.ptrRecycleView, "field 'mPtrRecycleView'", PullToRefreshRecyclerView.class);
    target.mShareView = finder.findRequiredViewAsType(source, R.id.share, "field 'mShareView'", ShareView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // unbind works once. target is set to null at its end, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitle = null;
    target.mPtrRecycleView = null;
    target.mShareView = null;

    this.target = null;
  }
}
