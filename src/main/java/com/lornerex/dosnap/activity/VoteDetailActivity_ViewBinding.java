/*
 * Binds a VoteDetailActivity to its layout. The constructor looks up five required views by id and
 * stores them in the activity's fields. It also attaches debounced click listeners to the cancel
 * and vote icons, which call cancelVote and vote. unbind clears those fields, detaches both
 * listeners and drops the target, so it can run only once; a second call throws
 * IllegalStateException.
 */
package com.lornerex.dosnap.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.lornerex.dosnap.R;
import com.lornerex.dosnap.swipeview.SwipeFlingAdapterView;

public class VoteDetailActivity_ViewBinding<T extends VoteDetailActivity> implements Unbinder {
  protected T target;

  /**
   * Kept apart from target.mIvCancel so unbind can still detach the cancel listener after that
   * field has been nulled.
   */
  private View ivCancelView;

  private View ivVoteView;

  public VoteDetailActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.mTitle = finder.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.flingContainer = finder.findRequiredViewAsType(source, R.id.frame, "field 'flingContainer'", SwipeFlingAdapterView.class);
    // Fetched as a plain View because the same view feeds both the mIvCancel field and the click
    // listener. The description names both, for the error raised when the id is missing.
    view = finder.findRequiredView(source, R.id.iv_cancel, "field 'mIvCancel' and method 'cancelVote'");
    target.mIvCancel = finder.castView(view, R.id.iv_cancel, "field 'mIvCancel'", ImageView.class);
    ivCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelVote();
      }
    });
    target.mIvReport = finder.findRequiredViewAsType(source, R.id.iv_report, "field 'mIvReport'", ImageView.class);
    view = finder.findRequiredView(source, R.id.iv_vote, "field 'mIvVote' and method 'vote'");
    target.mIvVote = finder.castView(view, R.id.iv_vote, "field 'mIvVote'", ImageView.class);
    ivVoteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.vote();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitle = null;
    target.flingContainer = null;
    target.mIvCancel = null;
    target.mIvReport = null;
    target.mIvVote = null;

    ivCancelView.setOnClickListener(null);
    ivCancelView = null;
    ivVoteView.setOnClickListener(null);
    ivVoteView = null;

    this.target = null;
  }
}
