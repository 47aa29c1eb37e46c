/*
 * Assigns each bound view field of a VoteLayout by id and expected type, and clears them again on
 * unbind. Each lookup is a required one, so a missing view or a wrong type fails during
 * construction rather than later as a null field.
 */
package com.lornerex.dosnap.view;

import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornerex.dosnap.R;

public class VoteLayout_ViewBinding<T extends VoteLayout> implements Unbinder {
  protected T target;

  public VoteLayout_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // The quoted field name is used only in the error raised when the lookup fails.
    target.mPhoto = finder.findRequiredViewAsType(source, R.id.photo, "field 'mPhoto'", SimpleDraweeView.class);
    target.mTvBonus = finder.findRequiredViewAsType(source, R.id.tv_bonus, "field 'mTvBonus'", TextView.class);
    target.mTvTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvTotal = finder.findRequiredViewAsType(source, R.id.tv_total, "field 'mTvTotal'", TextView.class);
    target.mTvTime = finder.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
    target.mVoteBtn = finder.findRequiredViewAsType(source, R.id.voteBtn, "field 'mVoteBtn'", TextView.class);
    target.mTvDetails = finder.findRequiredViewAsType(source, R.id.expand_text_view, "field 'mTvDetails'", ExpandableTextView.class);
    target.mNewest = finder.findRequiredViewAsType(source, R.id.newest, "field 'mNewest'", TextView.class);
    target.mHotest = finder.findRequiredViewAsType(source, R.id.hotest, "field 'mHotest'", TextView.class);
    target.mMyphoto = finder.findRequiredViewAsType(source, R.id.myphoto, "field 'mMyphoto'", TextView.class);
    target.mSorttTab = finder.findRequiredViewAsType(source, R.id.ll_sort_tab, "field 'mSorttTab'", LinearLayout.class);
  }

  /**
   * Nulls every bound field and then the target, so a second call throws IllegalStateException.
   */
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mPhoto = null;
    target.mTvBonus = null;
    target.mTvTitle = null;
    target.mTvTotal = null;
    target.mTvTime = null;
    target.mVoteBtn = null;
    target.mTvDetails = null;
    target.mNewest = null;
    target.mHotest = null;
    target.mMyphoto = null;
    target.mSorttTab = null;

    this.target = null;
  }
}
