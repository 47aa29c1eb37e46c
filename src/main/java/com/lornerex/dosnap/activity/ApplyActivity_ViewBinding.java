/*
 * Connects the activity's four view fields to views found by id under the given source, and
 * detaches them again. The finder throws if a required view is missing or has the wrong type, and
 * unbind may run only once.
 */
package com.lornerex.dosnap.activity;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.lornerex.dosnap.R;
import com.lornerex.dosnap.view.AvatarView;

public class ApplyActivity_ViewBinding<T extends ApplyActivity> implements Unbinder {
  protected T target;

  public ApplyActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mTitle = finder.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mAvatarview = finder.findRequiredViewAsType(source, R.id.avatarview, "field 'mAvatarview'", AvatarView.class);
    target.mAppb = finder.findRequiredViewAsType(source, R.id.appb, "field 'mAppb'", TextView.class);
    target.mName = finder.findRequiredViewAsType(source, R.id.tv_username, "field 'mName'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call throws, because the target reference is dropped at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitle = null;
    target.mAvatarview = null;
    target.mAppb = null;
    target.mName = null;

    this.target = null;
  }
}
