/*
 * Binds FriendActivity's six TextView fields by looking up the required views with matching IDs in
 * the source and casting them, then clears them on unbind. The constructor fills every field, and
 * unbind nulls them along with its own target reference.
 */
package com.lornerex.dosnap.activity;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.lornerex.dosnap.R;

public class FriendActivity_ViewBinding<T extends FriendActivity> implements Unbinder {
  protected T target;

  public FriendActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType fails with the given field description when an ID is absent or has
    // another type, so a layout missing any of these views cannot bind.
    target.mTitle = finder.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mTvTalent = finder.findRequiredViewAsType(source, R.id.tv_talent, "field 'mTvTalent'", TextView.class);
    target.mTvFreshman = finder.findRequiredViewAsType(source, R.id.tv_freshman, "field 'mTvFreshman'", TextView.class);
    target.mTvWeibo = finder.findRequiredViewAsType(source, R.id.tv_weibo, "field 'mTvWeibo'", TextView.class);
    target.mTvWeixin = finder.findRequiredViewAsType(source, R.id.tv_weixin, "field 'mTvWeixin'", TextView.class);
    target.mTvNearby = finder.findRequiredViewAsType(source, R.id.tv_nearby, "field 'mTvNearby'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // After the first unbind the target is null, so a second call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitle = null;
    target.mTvTalent = null;
    target.mTvFreshman = null;
    target.mTvWeibo = null;
    target.mTvWeixin = null;
    target.mTvNearby = null;

    this.target = null;
  }
}
