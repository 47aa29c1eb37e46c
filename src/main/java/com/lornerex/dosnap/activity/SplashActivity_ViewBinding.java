/*
 * Fills SplashActivity's bound view fields and routes clicks on the counter view to skipClick,
 * then clears all of it on unbind. The constructor does every lookup at once, and each id must
 * exist in source. The counter view is kept in a field only so unbind can remove its listener.
 * unbind works once; a second call throws.
 */
package com.lornerex.dosnap.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornerex.dosnap.R;

public class SplashActivity_ViewBinding<T extends SplashActivity> implements Unbinder {
  protected T target;

  private View counterView;

  public SplashActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.mAdImage = finder.findRequiredViewAsType(source, R.id.advertise, "field 'mAdImage'", SimpleDraweeView.class);
    target.framView = finder.findRequiredView(source, R.id.frame_view, "field 'framView'");
    View view;
    view = finder.findRequiredView(source, R.id.counter, "method 'skipClick'");
    counterView = view;
    // DebouncingOnClickListener drops a repeated click that arrives before the previous one has
    // been handled, so skipClick is not run twice for a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.skipClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target doubles as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mAdImage = null;
    target.framView = null;

    counterView.setOnClickListener(null);
    counterView = null;

    this.target = null;
  }
}
