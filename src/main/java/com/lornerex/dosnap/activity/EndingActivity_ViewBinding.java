/*
 * Finds the title, the pull-to-refresh list and the share view of an EndingActivity in the source
 * and stores them in its fields. unbind clears all three fields and nulls target last, so a second
 * call throws IllegalStateException.
 */
package com.lornerex.dosnap.activity;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.view.ShareView;

public class EndingActivity_ViewBinding<T extends EndingActivity> implements Unbinder {
  protected T target;

  public EndingActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mTitle = finder.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    // The lookup is required: a missing id or a wrong view type makes binding fail here, before
    // EndingActivity goes on to set up the list in onCreate.
    target.mPtrRecycleView = finder.findRequiredViewAsType(source, R.id.ptrRecycleView, "field 'mPtrRecycleView'", PullToRefreshRecyclerView.class);
    target.mShareView = finder.findRequiredViewAsType(source, R.id.share, "field 'mShareView'", ShareView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitle = null;
    target.mPtrRecycleView = null;
    target.mShareView = null;

    this.target = null;
  }
}
