/*
 * Fills the nine ThreeLayout view fields from the given source during construction and sets them
 * back to null in unbind; the target reference is held only between the two.
 */
package com.lornerex.dosnap.view;

import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornerex.dosnap.R;

public class ThreeLayout_ViewBinding<T extends ThreeLayout> implements Unbinder {
  protected T target;

  public ThreeLayout_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup requires the id to exist with the given type; the quoted field name appears in
    // the error raised otherwise.
    target.photoView1 = finder.findRequiredViewAsType(source, R.id.photo1, "field 'photoView1'", SimpleDraweeView.class);
    target.photoView2 = finder.findRequiredViewAsType(source, R.id.photo2, "field 'photoView2'", SimpleDraweeView.class);
    target.photoView3 = finder.findRequiredViewAsType(source, R.id.photo3, "field 'photoView3'", SimpleDraweeView.class);
    target.rLayout1 = finder.findRequiredViewAsType(source, R.id.rLayout1, "field 'rLayout1'", RelativeLayout.class);
    target.rLayout2 = finder.findRequiredViewAsType(source, R.id.rLayout2, "field 'rLayout2'", RelativeLayout.class);
    target.rLayout3 = finder.findRequiredViewAsType(source, R.id.rLayout3, "field 'rLayout3'", RelativeLayout.class);
    target.tvMulti1 = finder.findRequiredViewAsType(source, R.id.tvMulti1, "field 'tvMulti1'", TextView.class);
    target.tvMulti2 = finder.findRequiredViewAsType(source, R.id.tvMulti2, "field 'tvMulti2'", TextView.class);
    target.tvMulti3 = finder.findRequiredViewAsType(source, R.id.tvMulti3, "field 'tvMulti3'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind fails, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling these drops the layout's references to its child views.
    target.photoView1 = null;
    target.photoView2 = null;
    target.photoView3 = null;
    target.rLayout1 = null;
    target.rLayout2 = null;
    target.rLayout3 = null;
    target.tvMulti1 = null;
    target.tvMulti2 = null;
    target.tvMulti3 = null;

    this.target = null;
  }
}
