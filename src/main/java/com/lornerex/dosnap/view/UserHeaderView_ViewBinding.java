/*
 * Assigns the five annotated views of a UserHeaderView from source by id, each required to exist
 * with the stated class, and sets them back to null on unbind.
 */
package com.lornerex.dosnap.view;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.lornerex.dosnap.R;

public class UserHeaderView_ViewBinding<T extends UserHeaderView> implements Unbinder {
  protected T target;

  public UserHeaderView_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mAvatarview = finder.findRequiredViewAsType(source, R.id.avatarview, "field 'mAvatarview'", AvatarView.class);
    target.mTvLocation = finder.findRequiredViewAsType(source, R.id.tv_location, "field 'mTvLocation'", TextView.class);
    target.mTvAddtime = finder.findRequiredViewAsType(source, R.id.tv_addtime, "field 'mTvAddtime'", TextView.class);
    target.mTvUsername = finder.findRequiredViewAsType(source, R.id.tv_username, "field 'mTvUsername'", TextView.class);
    target.mImgShare = finder.findRequiredViewAsType(source, R.id.img_share, "field 'mImgShare'", ShareView.class);
  }

  /**
   * The target reference is cleared last, so a second call finds it null and throws
   * IllegalStateException instead of clearing the fields again.
   */
  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mAvatarview = null;
    target.mTvLocation = null;
    target.mTvAddtime = null;
    target.mTvUsername = null;
    target.mImgShare = null;

    this.target = null;
  }
}
