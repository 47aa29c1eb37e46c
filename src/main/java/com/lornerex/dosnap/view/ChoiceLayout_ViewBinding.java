/*
 * Finds the category text and the check image inside source and assigns them to the target
 * ChoiceLayout's fields; unbind clears them again.
 */
package com.lornerex.dosnap.view;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.lornerex.dosnap.R;

public class ChoiceLayout_ViewBinding<T extends ChoiceLayout> implements Unbinder {
  protected T target;

  public ChoiceLayout_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // The lookup fails if the id is absent or is of another type, and the quoted text names the
    // field in that error.
    target.mTvCategory = finder.findRequiredViewAsType(source, R.id.tv_category, "field 'mTvCategory'", TextView.class);
    target.mIvCheck = finder.findRequiredViewAsType(source, R.id.iv_check, "field 'mIvCheck'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind a second time throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvCategory = null;
    target.mIvCheck = null;

    this.target = null;
  }
}
