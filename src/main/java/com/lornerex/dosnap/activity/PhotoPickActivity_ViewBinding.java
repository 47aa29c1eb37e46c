/*
 * Looks up PhotoPickActivity's views through Butterknife's Finder, stores them in the activity's
 * fields, and attaches click handlers to two of them. unbind() undoes this. It clears every field,
 * then removes both listeners. The two clickable views are kept in this object so unbind can reach
 * them after the activity fields are nulled. Each binding supports one unbind; the nulled target
 * marks it as done.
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

public class PhotoPickActivity_ViewBinding<T extends PhotoPickActivity> implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value means the bindings are already
   * cleared.
   */
  protected T target;

  /**
   * Holds the tv_preview view so unbind can remove its click listener.
   */
  private View view2131558760;

  /**
   * Holds the originalBtn view so unbind can remove its click listener.
   */
  private View view2131558710;

  public PhotoPickActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent from source or the view has the wrong
    // type, and the quoted text names the field in that error.
    target.mCategoryText = finder.findRequiredViewAsType(source, R.id.camerasdk_actionbar_title, "field 'mCategoryText'", TextView.class);
    target.mTimeLineText = finder.findRequiredViewAsType(source, R.id.timeline_area, "field 'mTimeLineText'", TextView.class);
    target.mRecyclerView = finder.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.camera_footer = finder.findRequiredViewAsType(source, R.id.camera_footer, "field 'camera_footer'", RelativeLayout.class);
    target.button_complate = finder.findRequiredViewAsType(source, R.id.button_complate, "field 'button_complate'", TextView.class);
    target.mLayoutFolder = finder.findRequiredViewAsType(source, R.id.ll_folder, "field 'mLayoutFolder'", LinearLayout.class);
    target.mArrow = finder.findRequiredViewAsType(source, R.id.camerasdk_actionbar_arrow, "field 'mArrow'", ImageView.class);
    // Fetched as a plain View first, so the same object is both cast into mPreview and given the
    // listener; the description names both the field and the method.
    view = finder.findRequiredView(source, R.id.tv_preview, "field 'mPreview' and method 'previewPhoto'");
    target.mPreview = finder.castView(view, R.id.tv_preview, "field 'mPreview'", TextView.class);
    view2131558760 = view;
    // DebouncingOnClickListener drops a click that arrives too soon after an earlier one, so a
    // quick double tap calls previewPhoto once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.previewPhoto();
      }
    });
    view = finder.findRequiredView(source, R.id.originalBtn, "field 'originalBtn' and method 'originalSelect'");
    target.originalBtn = finder.castView(view, R.id.originalBtn, "field 'originalBtn'", CheckBox.class);
    view2131558710 = view;
    // Same pattern as tv_preview: a debounced click calls originalSelect on the target.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.originalSelect();
      }
    });
  }

  @Override
  public void unbind() {
    // Reads target into a local first, so the null check and the clearing below work on the same
    // reference.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mCategoryText = null;
    target.mTimeLineText = null;
    target.mRecyclerView = null;
    target.camera_footer = null;
    target.button_complate = null;
    target.mLayoutFolder = null;
    target.mArrow = null;
    target.mPreview = null;
    target.originalBtn = null;

    // Removing the listeners drops the anonymous classes, and with them their hold on target; the
    // view fields are then nulled as well.
    view2131558760.setOnClickListener(null);
    view2131558760 = null;
    view2131558710.setOnClickListener(null);
    view2131558710 = null;

    this.target = null;
  }
}
