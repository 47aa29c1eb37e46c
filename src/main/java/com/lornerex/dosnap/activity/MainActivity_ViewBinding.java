/*
 * Butter Knife binding for MainActivity. The constructor looks up four views in source and writes
 * them into the target's fields. unbind clears those fields once, so the activity no longer holds
 * the views.
 */
package com.lornerex.dosnap.activity;

import android.widget.FrameLayout;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.lornerex.dosnap.R;
import com.lornerex.dosnap.widget.TabIndicator;

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  protected T target;

  public MainActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type, and the
    // quoted text names the field in that error.
    target.mContainer = finder.findRequiredViewAsType(source, R.id.fl_container, "field 'mContainer'", FrameLayout.class);
    target.mIndicator = finder.findRequiredViewAsType(source, R.id.indicator, "field 'mIndicator'", TabIndicator.class);
    target.imgBtn_Message = finder.findRequiredViewAsType(source, R.id.imgBtn_Message, "field 'imgBtn_Message'", ImageButton.class);
    target.imgBtn_Search = finder.findRequiredViewAsType(source, R.id.imgBtn_Search, "field 'imgBtn_Search'", ImageButton.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call fails loudly instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mContainer = null;
    target.mIndicator = null;
    target.imgBtn_Message = null;
    target.imgBtn_Search = null;

    this.target = null;
  }
}
