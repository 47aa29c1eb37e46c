/*
 * Looks up the title and the pull-to-refresh list by id for RecommandUserActivity and stores them
 * in its fields; unbind clears both fields and the target.
 */
package com.lornerex.dosnap.activity;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lornerex.dosnap.R;

public class RecommandUserActivity_ViewBinding<T extends RecommandUserActivity> implements Unbinder {
  protected T target;

  public RecommandUserActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mTitle = finder.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mPtrListView = finder.findRequiredViewAsType(source, R.id.list, "field 'mPtrListView'", PullToRefreshListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitle = null;
    target.mPtrListView = null;

    this.target = null;
  }
}
