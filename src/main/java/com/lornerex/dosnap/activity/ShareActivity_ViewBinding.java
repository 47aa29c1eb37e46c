/*
 * Connects ShareActivity's annotated view fields to views in a source and later clears them. The
 * constructor looks up each id through the Finder, which resolves the view in the given source and
 * casts it to the field's type, using the quoted field name in its error when a required view is
 * missing. unbind nulls the same fields and the stored target, so afterwards the activity holds
 * none of these view references.
 */
package com.lornerex.dosnap.activity;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.lornerex.dosnap.R;

public class ShareActivity_ViewBinding<T extends ShareActivity> implements Unbinder {
  protected T target;

  public ShareActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mCategory = finder.findRequiredViewAsType(source, R.id.category, "field 'mCategory'", TextView.class);
    target.ll_info = finder.findRequiredViewAsType(source, R.id.ll_info, "field 'll_info'", LinearLayout.class);
    target.locationView = finder.findRequiredViewAsType(source, R.id.location, "field 'locationView'", TextView.class);
    target.infoView = finder.findRequiredViewAsType(source, R.id.info, "field 'infoView'", EditText.class);
    target.share2weiboView = finder.findRequiredViewAsType(source, R.id.share2weibo, "field 'share2weiboView'", ImageView.class);
    target.mTagRecycleView = finder.findRequiredViewAsType(source, R.id.tagsRecycleView, "field 'mTagRecycleView'", RecyclerView.class);
    target.lHistLayout = finder.findRequiredViewAsType(source, R.id.ll_histtags, "field 'lHistLayout'", LinearLayout.class);
    target.mRecyclerView = finder.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A null target marks a finished unbind, so a second call fails instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mCategory = null;
    target.ll_info = null;
    target.locationView = null;
    target.infoView = null;
    target.share2weiboView = null;
    target.mTagRecycleView = null;
    target.lHistLayout = null;
    target.mRecyclerView = null;

    this.target = null;
  }
}
