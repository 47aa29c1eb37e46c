/*
 * Wires four views of a WechatBindActivity to its fields and clears them again: the constructor
 * looks each view up by id in source through the Finder and stores it on the target, and unbind()
 * nulls those fields and drops the target.
 */
package com.lornerex.dosnap.activity;

import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.lornerex.dosnap.R;
import com.lornerex.dosnap.view.AvatarView;

public class WechatBindActivity_ViewBinding<T extends WechatBindActivity> implements Unbinder {
  protected T target;

  public WechatBindActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mIvBack = finder.findRequiredViewAsType(source, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    target.mAvatarview = finder.findRequiredViewAsType(source, R.id.avatarview, "field 'mAvatarview'", AvatarView.class);
    target.mTvUsername = finder.findRequiredViewAsType(source, R.id.tv_username, "field 'mTvUsername'", TextView.class);
    target.mViewFlipper = finder.findRequiredViewAsType(source, R.id.flipper, "field 'mViewFlipper'", ViewFlipper.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind() finds target already null and fails here, so each binding can be cleared
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvBack = null;
    target.mAvatarview = null;
    target.mTvUsername = null;
    target.mViewFlipper = null;

    this.target = null;
  }
}
