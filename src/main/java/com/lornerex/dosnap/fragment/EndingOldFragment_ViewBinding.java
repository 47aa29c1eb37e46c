/*
 * Finds EndingOldFragment's pull-to-refresh list and stores it in ptrListView, then clears it
 * again on unbind.
 */
package com.lornerex.dosnap.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lornerex.dosnap.R;

public class EndingOldFragment_ViewBinding<T extends EndingOldFragment> implements Unbinder {
  protected T target;

  public EndingOldFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Throws if the layout lacks R.id.ptrListView or it is another type, so layout and field must
    // agree.
    target.ptrListView = finder.findRequiredViewAsType(source, R.id.ptrListView, "field 'ptrListView'", PullToRefreshListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since target is nulled at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ptrListView = null;

    this.target = null;
  }
}
