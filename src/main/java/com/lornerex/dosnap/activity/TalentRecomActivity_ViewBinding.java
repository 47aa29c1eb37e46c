/*
 * Fills TalentRecomActivity's bound fields (title, pull-to-refresh list and done button) and
 * routes done-button clicks to onClick. Every lookup happens in the constructor, and each id must
 * exist in source. The done view is kept in a field so unbind can remove its listener. unbind
 * nulls the fields and throws if called again.
 */
package com.lornerex.dosnap.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lornerex.dosnap.R;

public class TalentRecomActivity_ViewBinding<T extends TalentRecomActivity> implements Unbinder {
  protected T target;

  private View doneView;

  public TalentRecomActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.mTitle = finder.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mPtrListView = finder.findRequiredViewAsType(source, R.id.ptrListView, "field 'mPtrListView'", PullToRefreshListView.class);
    View view;
    // One lookup serves both the mBtnDone field and the click listener. castView then checks that
    // the view is a Button before it is assigned.
    view = finder.findRequiredView(source, R.id.btn_done, "field 'mBtnDone' and method 'onClick'");
    target.mBtnDone = finder.castView(view, R.id.btn_done, "field 'mBtnDone'", Button.class);
    doneView = view;
    // DebouncingOnClickListener drops a repeated click that comes before the previous one is
    // handled, so finish is not requested twice for a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target doubles as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitle = null;
    target.mPtrListView = null;
    target.mBtnDone = null;

    doneView.setOnClickListener(null);
    doneView = null;

    this.target = null;
  }
}
