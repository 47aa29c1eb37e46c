/*
 * Looks up each annotated view of an UnderwayLayout by id and assigns it to the matching field,
 * then clears those fields on unbind. The constructor must run after the layout has been inflated
 * into source, because every lookup is required.
 */
package com.lornerex.dosnap.view;

import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornerex.dosnap.R;

public class UnderwayLayout_ViewBinding<T extends UnderwayLayout> implements Unbinder {
  /**
   * Becomes null after unbind, and that null is how a second unbind is detected.
   */
  protected T target;

  public UnderwayLayout_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is absent or the view is not of the given class, and
    // the given field description appears in the message.
    target.mPhoto = finder.findRequiredViewAsType(source, R.id.photo, "field 'mPhoto'", SimpleDraweeView.class);
    target.mTvTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvBonus = finder.findRequiredViewAsType(source, R.id.tv_bonus, "field 'mTvBonus'", TextView.class);
    target.mUpload = finder.findRequiredViewAsType(source, R.id.upload, "field 'mUpload'", TextView.class);
    target.mTvPhotoNum = finder.findRequiredViewAsType(source, R.id.tv_photoNum, "field 'mTvPhotoNum'", TextView.class);
    target.mTvTime = finder.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
    target.mTvDetails = finder.findRequiredViewAsType(source, R.id.expand_text_view, "field 'mTvDetails'", ExpandableTextView.class);
    target.mNewest = finder.findRequiredViewAsType(source, R.id.newest, "field 'mNewest'", TextView.class);
    target.mHotest = finder.findRequiredViewAsType(source, R.id.hotest, "field 'mHotest'", TextView.class);
    target.mMyphoto = finder.findRequiredViewAsType(source, R.id.myphoto, "field 'mMyphoto'", TextView.class);
    target.mTextTab = finder.findRequiredViewAsType(source, R.id.ll_texttab, "field 'mTextTab'", LinearLayout.class);
  }

  /**
   * Sets every bound field to null so the layout holds no view references. Calling it a second
   * time throws IllegalStateException.
   */
  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mPhoto = null;
    target.mTvTitle = null;
    target.mTvBonus = null;
    target.mUpload = null;
    target.mTvPhotoNum = null;
    target.mTvTime = null;
    target.mTvDetails = null;
    target.mNewest = null;
    target.mHotest = null;
    target.mMyphoto = null;
    target.mTextTab = null;

    this.target = null;
  }
}
