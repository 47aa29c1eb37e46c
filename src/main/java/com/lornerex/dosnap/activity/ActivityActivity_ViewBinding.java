/*
 * Fills the three ButterKnife-bound view fields of ActivityActivity by id when the binding is
 * constructed, and clears them again on unbind. A binding can be cleared only once, because target
 * is set to null afterwards.
 */
package com.lornerex.dosnap.activity;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.view.ShareView;

public class ActivityActivity_ViewBinding<T extends ActivityActivity> implements Unbinder {
  protected T target;

  public ActivityActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType is given the field name so that a view that is missing or of the
    // wrong type can be reported by name.
    target.mTitle = finder.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mShare = finder.findRequiredViewAsType(source, R.id.share, "field 'mShare'", ShareView.class);
    target.mList = finder.findRequiredViewAsType(source, R.id.list, "field 'mList'", PullToRefreshListView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitle = null;
    target.mShare = null;
    target.mList = null;

    this.target = null;
  }
}
