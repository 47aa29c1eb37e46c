/*
 * Binds MyFragment's views. It finds the list and three image buttons, stores them on the
 * fragment, and routes button clicks to the fragment's onClick. unbind reverses all of this in one
 * call.
 */
package com.lornerex.dosnap.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.lornerex.dosnap.R;
import com.lornerex.dosnap.view.UserListView;

public class MyFragment_ViewBinding<T extends MyFragment> implements Unbinder {
  protected T target;

  /**
   * Each button view is kept here so unbind can remove its click listener after the fragment's
   * field is cleared.
   */
  private View addFriendView;

  private View settingView;

  private View moreView;

  public MyFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.mList = finder.findRequiredViewAsType(source, R.id.list, "field 'mList'", UserListView.class);
    view = finder.findRequiredView(source, R.id.addFriend, "field 'mAddFriend' and method 'onClick'");
    target.mAddFriend = finder.castView(view, R.id.addFriend, "field 'mAddFriend'", ImageView.class);
    addFriendView = view;
    // DebouncingOnClickListener drops a second tap that arrives before the first is handled, so a
    // fast double tap calls onClick once; all three buttons share onClick, which must tell them
    // apart by the view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.setting, "field 'mSetting' and method 'onClick'");
    target.mSetting = finder.castView(view, R.id.setting, "field 'mSetting'", ImageView.class);
    settingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.more, "field 'mMore' and method 'onClick'");
    target.mMore = finder.castView(view, R.id.more, "field 'mMore'", ImageView.class);
    moreView = view;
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
    // A second unbind throws, because target is nulled at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mList = null;
    target.mAddFriend = null;
    target.mSetting = null;
    target.mMore = null;

    // The listeners hold the fragment as target, so they are removed here; otherwise the views
    // would keep the fragment reachable.
    addFriendView.setOnClickListener(null);
    addFriendView = null;
    settingView.setOnClickListener(null);
    settingView = null;
    moreView.setOnClickListener(null);
    moreView = null;

    this.target = null;
  }
}
