/*
 * Butter Knife binding for TabIndicator: it stores the indicator container and five tab views in
 * the target's fields. Each of the five tabs gets a debouncing click listener that forwards to
 * target.onClick with the clicked view. The binding keeps its own references to the clicked views,
 * so unbind can detach their listeners after clearing the target's fields. unbind may run only
 * once.
 */
package com.lornerex.dosnap.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.lornerex.dosnap.R;

public class TabIndicator_ViewBinding<T extends TabIndicator> implements Unbinder {
  protected T target;

  /**
   * These fields exist only so unbind can remove click listeners; they are not used otherwise.
   */
  private View homeView;

  private View foundView;

  private View userView;

  private View eventView;

  private View uploadView;

  public TabIndicator_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.mIndicator = finder.findRequiredViewAsType(source, R.id.ll_indicator, "field 'mIndicator'", LinearLayout.class);
    // Found as a plain View first because the same view becomes both the typed field and the click
    // target; the string names both uses for the error message.
    view = finder.findRequiredView(source, R.id.tv_home, "field 'mTvHome' and method 'onClick'");
    target.mTvHome = finder.castView(view, R.id.tv_home, "field 'mTvHome'", TextView.class);
    homeView = view;
    // Butter Knife's debouncing listener drops rapid repeat clicks before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All five tabs call the same target.onClick, which must tell them apart by the view it
        // receives.
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_found, "field 'mTvFound' and method 'onClick'");
    target.mTvFound = finder.castView(view, R.id.tv_found, "field 'mTvFound'", TextView.class);
    foundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The upload tab is cast to ImageView, unlike the other tabs, which are TextViews.
    view = finder.findRequiredView(source, R.id.iv_upload, "field 'mIvUpload' and method 'onClick'");
    target.mIvUpload = finder.castView(view, R.id.iv_upload, "field 'mIvUpload'", ImageView.class);
    uploadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_user, "field 'mTvUser' and method 'onClick'");
    target.mTvUser = finder.castView(view, R.id.tv_user, "field 'mTvUser'", TextView.class);
    userView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_event, "field 'mTvEvent' and method 'onClick'");
    target.mTvEvent = finder.castView(view, R.id.tv_event, "field 'mTvEvent'", TextView.class);
    eventView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIndicator = null;
    target.mTvHome = null;
    target.mTvFound = null;
    target.mIvUpload = null;
    target.mTvUser = null;
    target.mTvEvent = null;

    // Detaching listeners stops the views from holding the binding, and through it the target,
    // after unbind.
    homeView.setOnClickListener(null);
    homeView = null;
    foundView.setOnClickListener(null);
    foundView = null;
    uploadView.setOnClickListener(null);
    uploadView = null;
    userView.setOnClickListener(null);
    userView = null;
    eventView.setOnClickListener(null);
    eventView = null;

    this.target = null;
  }
}
