/*
 * Looks up PhotoShowActivity's photo view, info button, panel, and eleven text-and-row pairs
 * through Butterknife's Finder, and stores them in the activity's fields. The constructor binds
 * everything at once. unbind() later nulls every one of those fields, and this object's own target
 * reference, in a single call. There are no click listeners here; the activity does its own tap
 * handling. A binding can be unbound once, because the nulled target is what marks it as cleared.
 */
package com.lornerex.dosnap.activity;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornerex.dosnap.R;

public class PhotoShowActivity_ViewBinding<T extends PhotoShowActivity> implements Unbinder {
  /**
   * Set by the constructor and nulled at the end of unbind; a null value is how a repeated unbind
   * is detected.
   */
  protected T target;

  /**
   * Every lookup is required: an id absent from source, or a view of the wrong type, throws, and
   * the quoted text names the field in the error. Nothing is assigned after the first failure.
   */
  public PhotoShowActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // The photo is cast to SimpleDraweeView, but the activity uses it only as an ImageView for
    // AQuery and PhotoViewAttacher.
    target.photoView = finder.findRequiredViewAsType(source, R.id.photo, "field 'photoView'", SimpleDraweeView.class);
    target.buttonView = finder.findRequiredViewAsType(source, R.id.picinfo, "field 'buttonView'", ImageView.class);
    target.infoLayout = finder.findRequiredViewAsType(source, R.id.layout_info, "field 'infoLayout'", LinearLayout.class);
    // The text views come first and the row layouts after, matching the activity's field groups;
    // the order of lookups has no effect on the result.
    target.makeView = finder.findRequiredViewAsType(source, R.id.make, "field 'makeView'", TextView.class);
    target.modelView = finder.findRequiredViewAsType(source, R.id.model, "field 'modelView'", TextView.class);
    target.exposuretimeView = finder.findRequiredViewAsType(source, R.id.exposuretime, "field 'exposuretimeView'", TextView.class);
    target.flashView = finder.findRequiredViewAsType(source, R.id.flash, "field 'flashView'", TextView.class);
    target.focallengthView = finder.findRequiredViewAsType(source, R.id.focallength, "field 'focallengthView'", TextView.class);
    target.apertureView = finder.findRequiredViewAsType(source, R.id.aperture, "field 'apertureView'", TextView.class);
    target.isospeedratingsView = finder.findRequiredViewAsType(source, R.id.isospeedratings, "field 'isospeedratingsView'", TextView.class);
    target.shutterspeedView = finder.findRequiredViewAsType(source, R.id.shutterspeed, "field 'shutterspeedView'", TextView.class);
    target.softwareView = finder.findRequiredViewAsType(source, R.id.software, "field 'softwareView'", TextView.class);
    target.lensmodelView = finder.findRequiredViewAsType(source, R.id.lensmodel, "field 'lensmodelView'", TextView.class);
    target.exposurebiasvalueView = finder.findRequiredViewAsType(source, R.id.exposurebiasvalue, "field 'exposurebiasvalueView'", TextView.class);
    target.makeLayout = finder.findRequiredViewAsType(source, R.id.layout_make, "field 'makeLayout'", LinearLayout.class);
    target.modelLayout = finder.findRequiredViewAsType(source, R.id.layout_model, "field 'modelLayout'", LinearLayout.class);
    target.exposuretimeLayout = finder.findRequiredViewAsType(source, R.id.layout_exposuretime, "field 'exposuretimeLayout'", LinearLayout.class);
    target.flashLayout = finder.findRequiredViewAsType(source, R.id.layout_flash, "field 'flashLayout'", LinearLayout.class);
    target.focallengthLayout = finder.findRequiredViewAsType(source, R.id.layout_focallength, "field 'focallengthLayout'", LinearLayout.class);
    target.apertureLayout = finder.findRequiredViewAsType(source, R.id.layout_aperture, "field 'apertureLayout'", LinearLayout.class);
    target.isospeedratingsLayout = finder.findRequiredViewAsType(source, R.id.layout_isospeedratings, "field 'isospeedratingsLayout'", LinearLayout.class);
    target.shutterspeedLayout = finder.findRequiredViewAsType(source, R.id.layout_shutterspeed, "field 'shutterspeedLayout'", LinearLayout.class);
    target.softwareLayout = finder.findRequiredViewAsType(source, R.id.layout_software, "field 'softwareLayout'", LinearLayout.class);
    target.lensmodelLayout = finder.findRequiredViewAsType(source, R.id.layout_lensmodel, "field 'lensmodelLayout'", LinearLayout.class);
    target.exposurebiasvalueLayout = finder.findRequiredViewAsType(source, R.id.layout_exposurebiasvalue, "field 'exposurebiasvalueLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here instead of silently nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The same twenty-five fields are cleared as were bound, so the activity holds no view
    // references afterwards.
    target.photoView = null;
    target.buttonView = null;
    target.infoLayout = null;
    target.makeView = null;
    target.modelView = null;
    target.exposuretimeView = null;
    target.flashView = null;
    target.focallengthView = null;
    target.apertureView = null;
    target.isospeedratingsView = null;
    target.shutterspeedView = null;
    target.softwareView = null;
    target.lensmodelView = null;
    target.exposurebiasvalueView = null;
    target.makeLayout = null;
    target.modelLayout = null;
    target.exposuretimeLayout = null;
    target.flashLayout = null;
    target.focallengthLayout = null;
    target.apertureLayout = null;
    target.isospeedratingsLayout = null;
    target.shutterspeedLayout = null;
    target.softwareLayout = null;
    target.lensmodelLayout = null;
    target.exposurebiasvalueLayout = null;

    // Cleared last, so a failure while nulling fields would leave the binding still marked as
    // active.
    this.target = null;
  }
}
