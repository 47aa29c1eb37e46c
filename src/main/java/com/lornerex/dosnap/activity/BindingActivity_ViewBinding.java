/*
 * Fills the five view fields of a BindingActivity from the source by id: the title, both inputs,
 * the timed button and the account label. All five are set to null on unbind.
 */
package com.lornerex.dosnap.activity;

import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.lornerex.dosnap.R;
import com.lornerex.dosnap.view.TimeButton;

public class BindingActivity_ViewBinding<T extends BindingActivity> implements Unbinder {
  protected T target;

  /**
   * Any missing id or wrong view type makes the finder throw, so the layout must contain all five
   * views.
   */
  public BindingActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mTitle = finder.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mEditAccount = finder.findRequiredViewAsType(source, R.id.edit_account, "field 'mEditAccount'", EditText.class);
    target.mEditChecknum = finder.findRequiredViewAsType(source, R.id.edit_checknum, "field 'mEditChecknum'", EditText.class);
    target.mTimebtn = finder.findRequiredViewAsType(source, R.id.timebtn, "field 'mTimebtn'", TimeButton.class);
    target.mTvAccount = finder.findRequiredViewAsType(source, R.id.tv_account, "field 'mTvAccount'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Rejects a second unbind, since the target reference is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitle = null;
    target.mEditAccount = null;
    target.mEditChecknum = null;
    target.mTimebtn = null;
    target.mTvAccount = null;

    this.target = null;
  }
}
