/*
 * Wires ChannelCoverActivity's view fields and two click handlers from a layout source. Each
 * required view is found by id and cast to its field's type, and the tap handlers call
 * previewPhoto and originalSelect on the target. The constructor must run before the target
 * touches these fields, and unbind clears them so the activity's views can be released.
 */
package com.lornerex.dosnap.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.lornerex.dosnap.R;

/**
 * Binds ChannelCoverActivity's views and click handlers; unbind() reverses every assignment and may
 * be called only once.
 */
public class ChannelCoverActivity_ViewBinding<T extends ChannelCoverActivity> implements Unbinder {
  /**
   * Kept as the generic type so the bound fields and methods can be reached without casts; unbind
   * sets it to null.
   */
  protected T target;

  /**
   * Held so unbind() can remove the click listener from this view after the target's fields are
   * cleared.
   */
  private View previewView;

  /**
   * Kept for the same reason as previewView, for the originalSelect listener.
   */
  private View originalBtnView;

  public ChannelCoverActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the
    // description string names the field in that error.
    target.mCategoryText = finder.findRequiredViewAsType(source, R.id.camerasdk_actionbar_title, "field 'mCategoryText'", TextView.class);
    target.mTimeLineText = finder.findRequiredViewAsType(source, R.id.timeline_area, "field 'mTimeLineText'", TextView.class);
    target.mRecyclerView = finder.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.camera_footer = finder.findRequiredViewAsType(source, R.id.camera_footer, "field 'camera_footer'", RelativeLayout.class);
    target.button_complate = finder.findRequiredViewAsType(source, R.id.button_complate, "field 'button_complate'", TextView.class);
    target.mLayoutFolder = finder.findRequiredViewAsType(source, R.id.ll_folder, "field 'mLayoutFolder'", LinearLayout.class);
    target.mArrow = finder.findRequiredViewAsType(source, R.id.camerasdk_actionbar_arrow, "field 'mArrow'", ImageView.class);
    // The same view backs both the mPreview field and the previewPhoto click handler, so it is
    // looked up once and then cast.
    View view = finder.findRequiredView(source, R.id.tv_preview, "field 'mPreview' and method 'previewPhoto'");
    target.mPreview = finder.castView(view, R.id.tv_preview, "field 'mPreview'", TextView.class);
    previewView = view;
    // DebouncingOnClickListener drops rapid repeat taps, so previewPhoto is not started twice from
    // a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.previewPhoto();
      }
    });
    // The view variable is reused here; previewView already keeps the earlier view for unbind().
    view = finder.findRequiredView(source, R.id.originalBtn, "field 'originalBtn' and method 'originalSelect'");
    // A CheckBox toggles its checked state before click listeners run, so originalSelect sees the
    // new state.
    target.originalBtn = finder.castView(view, R.id.originalBtn, "field 'originalBtn'", CheckBox.class);
    originalBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.originalSelect();
      }
    });
  }

  @Override
  public void unbind() {
    // A second call finds target null and throws instead of failing later on the null view fields.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Fields are cleared in the same order they were bound, so each newly bound field needs a
    // matching null here.
    target.mCategoryText = null;
    target.mTimeLineText = null;
    target.mRecyclerView = null;
    target.camera_footer = null;
    target.button_complate = null;
    target.mLayoutFolder = null;
    target.mArrow = null;
    target.mPreview = null;
    target.originalBtn = null;

    // Listeners are removed before the references are dropped, so a click arriving after unbind
    // cannot reach the released activity.
    previewView.setOnClickListener(null);
    previewView = null;
    originalBtnView.setOnClickListener(null);
    originalBtnView = null;

    this.target = null;
  }
}
