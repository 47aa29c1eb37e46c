/*
 * Looks up four views by id in the source and stores them in CategoryLayout's fields; unbind sets
 * those fields back to null so the layout drops the views.
 */
package com.lornerex.dosnap.view;

import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.lornerex.dosnap.R;

public class CategoryLayout_ViewBinding<T extends CategoryLayout> implements Unbinder {
  @Nullable
  protected T target;

  /**
   * Each lookup is required: a missing id or a view of another type fails, and the quoted field
   * name goes into the error message.
   */
  public CategoryLayout_ViewBinding(@Nullable T target, @NonNull Finder finder, @Nullable Object source) {
    this.target = target;

    target.mTvAll = finder.findRequiredViewAsType(source, R.id.tv_all, "field 'mTvAll'", TextView.class);
    target.mHlistRecommand = finder.findRequiredViewAsType(source, R.id.hlist_recommand, "field 'mHlistRecommand'", RecyclerView.class);
    target.mLayoutRecommand = finder.findRequiredViewAsType(source, R.id.rl_recommand, "field 'mLayoutRecommand'", RelativeLayout.class);
    target.mRecyclerView = finder.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    target.mTvAll = null;
    target.mHlistRecommand = null;
    target.mLayoutRecommand = null;
    target.mRecyclerView = null;

    this.target = null;
  }
}
