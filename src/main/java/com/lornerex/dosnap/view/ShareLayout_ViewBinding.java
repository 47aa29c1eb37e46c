/*
 * Assigns ShareLayout's eight annotated view fields from the inflated hierarchy and clears them
 * again on unbind. The constructor looks up each id with findRequiredViewAsType, which fails if a
 * view is missing or has another type. unbind nulls each field and then its own target reference.
 */
package com.lornerex.dosnap.view;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.lornerex.dosnap.R;

public class ShareLayout_ViewBinding<T extends ShareLayout> implements Unbinder {
  protected T target;

  /**
   * Runs when ShareLayout calls ButterKnife.bind right after inflating layout_share, so every id
   * here must exist in that layout.
   */
  public ShareLayout_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mAvatarView = finder.findRequiredViewAsType(source, R.id.avatarView, "field 'mAvatarView'", ImageView.class);
    target.mTvUsername = finder.findRequiredViewAsType(source, R.id.tv_username, "field 'mTvUsername'", TextView.class);
    target.mPhoto = finder.findRequiredViewAsType(source, R.id.photo, "field 'mPhoto'", ImageView.class);
    target.mIvQrcode = finder.findRequiredViewAsType(source, R.id.iv_qrcode, "field 'mIvQrcode'", ImageView.class);
    target.mMessage = finder.findRequiredViewAsType(source, R.id.tv_sharemsg, "field 'mMessage'", TextView.class);
    target.mLikeNum = finder.findRequiredViewAsType(source, R.id.tv_like, "field 'mLikeNum'", TextView.class);
    target.mContent = finder.findRequiredViewAsType(source, R.id.tv_content, "field 'mContent'", TextView.class);
    target.tagRecyclerView = finder.findRequiredViewAsType(source, R.id.tagsRecycleView, "field 'tagRecyclerView'", RecyclerView.class);
  }

  /**
   * Works only once: a second call finds target null and throws IllegalStateException.
   */
  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mAvatarView = null;
    target.mTvUsername = null;
    target.mPhoto = null;
    target.mIvQrcode = null;
    target.mMessage = null;
    target.mLikeNum = null;
    target.mContent = null;
    target.tagRecyclerView = null;

    this.target = null;
  }
}
