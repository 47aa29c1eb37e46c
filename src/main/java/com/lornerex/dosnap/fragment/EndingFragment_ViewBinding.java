/*
 * Fills the five view fields of an EndingFragment from the given source and clears them again on
 * unbind. Each lookup is required, so a layout missing one of these ids, or holding a different
 * view type under one, fails at bind time with the field name in the message. unbind works once; a
 * second call throws because target is already null.
 */
package com.lornerex.dosnap.fragment;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.view.InsideListView;

public class EndingFragment_ViewBinding<T extends EndingFragment> implements Unbinder {
  /**
   * Kept until unbind so it knows whose fields to clear.
   */
  protected T target;

  public EndingFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mTvEvent = finder.findRequiredViewAsType(source, R.id.tv_event, "field 'mTvEvent'", TextView.class);
    target.mEventListView = finder.findRequiredViewAsType(source, R.id.eventListView, "field 'mEventListView'", InsideListView.class);
    target.mTvPrevious = finder.findRequiredViewAsType(source, R.id.tv_previous, "field 'mTvPrevious'", TextView.class);
    target.mPreListView = finder.findRequiredViewAsType(source, R.id.preListView, "field 'mPreListView'", InsideListView.class);
    target.mPtrScrollView = finder.findRequiredViewAsType(source, R.id.ptrScrollView, "field 'mPtrScrollView'", PullToRefreshScrollView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvEvent = null;
    target.mEventListView = null;
    target.mTvPrevious = null;
    target.mPreListView = null;
    target.mPtrScrollView = null;

    this.target = null;
  }
}
