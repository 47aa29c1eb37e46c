/*
 * Fills ChannelDetailLayout's view fields by id from the source and wires the author text to
 * viewAuthor. unbind reverses both: it nulls every field, removes the author listener, and clears
 * target so a second call throws.
 */
package com.lornerex.dosnap.view;

import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornerex.dosnap.R;

public class ChannelDetailLayout_ViewBinding<T extends ChannelDetailLayout> implements Unbinder {
  @Nullable
  protected T target;

  /**
   * Kept so unbind can still remove the click listener after the layout's own author field has
   * been nulled.
   */
  private View channelAuthorView;

  public ChannelDetailLayout_ViewBinding(@Nullable final T target, @NonNull Finder finder, @Nullable Object source) {
    this.target = target;

    target.mPhoto = finder.findRequiredViewAsType(source, R.id.photo, "field 'mPhoto'", SimpleDraweeView.class);
    target.mTvName = finder.findRequiredViewAsType(source, R.id.channel_name, "field 'mTvName'", TextView.class);
    View view;
    // The author view serves both a field and a click method, so it is found once and then cast to
    // TextView; the description names both for the error message if the id is missing.
    view = finder.findRequiredView(source, R.id.channel_author, "field 'mTvAuthor' and method 'viewAuthor'");
    target.mTvAuthor = finder.castView(view, R.id.channel_author, "field 'mTvAuthor'", TextView.class);
    channelAuthorView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread re-enables it, so a
    // quick double tap calls viewAuthor once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewAuthor();
      }
    });

    target.mTvPhotoNum = finder.findRequiredViewAsType(source, R.id.photo_count, "field 'mTvPhotoNum'", TextView.class);
    target.mTvDetails = finder.findRequiredViewAsType(source, R.id.expand_text_view, "field 'mTvDetails'", ExpandableTextView.class);
    target.mAllPhoto = finder.findRequiredViewAsType(source, R.id.allphoto, "field 'mAllPhoto'", TextView.class);
    target.mRecommend = finder.findRequiredViewAsType(source, R.id.recommend, "field 'mRecommend'", TextView.class);
    target.myPhoto = finder.findRequiredViewAsType(source, R.id.myphoto, "field 'myPhoto'", TextView.class);
    target.mTextTab = finder.findRequiredViewAsType(source, R.id.ll_texttab, "field 'mTextTab'", LinearLayout.class);
    target.mIntroEdit = finder.findRequiredViewAsType(source, R.id.iv_channel_edit, "field 'mIntroEdit'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    target.mPhoto = null;
    target.mTvName = null;
    target.mTvAuthor = null;
    target.mTvPhotoNum = null;
    target.mTvDetails = null;
    target.mAllPhoto = null;
    target.mRecommend = null;
    target.myPhoto = null;
    target.mTextTab = null;
    target.mIntroEdit = null;

    // Removing the listener drops the reference to target held by the click callback.
    channelAuthorView.setOnClickListener(null);
    channelAuthorView = null;


    this.target = null;
  }
}
