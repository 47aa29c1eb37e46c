/*
 * Sets ChannelLayout's two RecyclerViews and its view-all text from the source by id; unbind nulls
 * them and then target, so a second unbind throws.
 */
package com.lornerex.dosnap.view;

import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.lornerex.dosnap.R;

public class ChannelLayout_ViewBinding<T extends ChannelLayout> implements Unbinder {
  @Nullable
  protected T target;

  /**
   * Each view is required: a missing id or a wrong type fails with the quoted field name in the
   * message, before the layout's constructor can use the field.
   */
  public ChannelLayout_ViewBinding(@Nullable T target, @NonNull Finder finder, @Nullable Object source) {
    this.target = target;

    target.themeRecyclerView = finder.findRequiredViewAsType(source, R.id.recyclerView_theme, "field 'themeRecyclerView'", RecyclerView.class);
    target.channelRecyclerView = finder.findRequiredViewAsType(source, R.id.recylerView_channel, "field 'channelRecyclerView'", RecyclerView.class);
    target.mViewAll = finder.findRequiredViewAsType(source, R.id.tv_all, "field 'mViewAll'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    target.themeRecyclerView = null;
    target.channelRecyclerView = null;
    target.mViewAll = null;

    this.target = null;
  }
}
