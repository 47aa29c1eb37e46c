/*
 * Binds a VotePhotoActivity to its layout. The constructor looks up eight required views by id
 * into the activity's fields and gives the vote button a debounced listener that calls votePhoto.
 * unbind nulls all eight fields, removes that listener and drops the target; calling it again
 * throws IllegalStateException.
 */
package com.lornerex.dosnap.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.view.AvatarView;
import com.lornerex.dosnap.view.CommentView;
import com.lornerex.dosnap.view.LaudView;

public class VotePhotoActivity_ViewBinding<T extends VotePhotoActivity> implements Unbinder {
  protected T target;

  /**
   * Holds the vote button apart from target.mBtnVote so unbind can still remove its listener after
   * that field has been nulled.
   */
  private View btnVoteView;

  public VotePhotoActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.mTitle = finder.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mAvatarView = finder.findRequiredViewAsType(source, R.id.avatarView, "field 'mAvatarView'", AvatarView.class);
    target.mTvUsername = finder.findRequiredViewAsType(source, R.id.tv_username, "field 'mTvUsername'", TextView.class);
    target.mPhoto = finder.findRequiredViewAsType(source, R.id.photo, "field 'mPhoto'", SimpleDraweeView.class);
    target.mIvShare = finder.findRequiredViewAsType(source, R.id.iv_share, "field 'mIvShare'", ImageView.class);
    // Looked up as a plain View because it feeds both the mBtnVote field and the click listener; a
    // missing id raises an error naming both.
    view = finder.findRequiredView(source, R.id.btn_vote, "field 'mBtnVote' and method 'votePhoto'");
    target.mBtnVote = finder.castView(view, R.id.btn_vote, "field 'mBtnVote'", Button.class);
    btnVoteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.votePhoto();
      }
    });
    target.mLaudView = finder.findRequiredViewAsType(source, R.id.laudView, "field 'mLaudView'", LaudView.class);
    target.mCommentView = finder.findRequiredViewAsType(source, R.id.commentView, "field 'mCommentView'", CommentView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is null only after an earlier unbind, so this guard makes unbinding one-shot.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitle = null;
    target.mAvatarView = null;
    target.mTvUsername = null;
    target.mPhoto = null;
    target.mIvShare = null;
    target.mBtnVote = null;
    target.mLaudView = null;
    target.mCommentView = null;

    btnVoteView.setOnClickListener(null);
    btnVoteView = null;

    this.target = null;
  }
}
