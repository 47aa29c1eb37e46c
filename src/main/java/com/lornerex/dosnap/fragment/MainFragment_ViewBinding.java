/*
 * Wires a MainFragment's six view fields to views found by id in the given source through the
 * Finder, and clears them again on unbind. The constructor fills every field once. unbind nulls
 * the same fields and drops the target, so calling unbind a second time throws
 * IllegalStateException.
 */
package com.lornerex.dosnap.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornerex.dosnap.R;

public class MainFragment_ViewBinding<T extends MainFragment> implements Unbinder {
  protected T target;

  /**
   * Each lookup passes a field description, which the Finder can use to name the field if the
   * required view is absent or of the wrong type.
   */
  public MainFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mRl_upload = finder.findRequiredViewAsType(source, R.id.rl_upload, "field 'mRl_upload'", RelativeLayout.class);
    target.mAvatarView = finder.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatarView'", SimpleDraweeView.class);
    target.mUploadProgressbar = finder.findRequiredViewAsType(source, R.id.uploadProgressBar, "field 'mUploadProgressbar'", ProgressBar.class);
    target.mViewPager = finder.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", ViewPager.class);
    target.mTabLayout = finder.findRequiredViewAsType(source, R.id.tabLayout, "field 'mTabLayout'", TabLayout.class);
    target.mUploadNum = finder.findRequiredViewAsType(source, R.id.uploadNum, "field 'mUploadNum'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run, so bindings can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRl_upload = null;
    target.mAvatarView = null;
    target.mUploadProgressbar = null;
    target.mViewPager = null;
    target.mTabLayout = null;
    target.mUploadNum = null;

    // Dropping the reference is what makes a later unbind call fail at the check above.
    this.target = null;
  }
}
