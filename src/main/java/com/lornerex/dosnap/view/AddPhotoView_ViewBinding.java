/*
 * Sets and clears AddPhotoView's addPhotoView field. The constructor resolves R.id.addPhoto from
 * the source through the finder, and unbind later nulls both that field and the stored target.
 */
package com.lornerex.dosnap.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornerex.dosnap.R;

public class AddPhotoView_ViewBinding<T extends com.lornerex.dosnap.view.AddPhotoView> implements Unbinder {
  protected T target;

  public AddPhotoView_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // A required lookup, so a missing view or one of another type fails here with the field named
    // in the message.
    target.addPhotoView = finder.findRequiredViewAsType(source, R.id.addPhoto, "field 'addPhotoView'", SimpleDraweeView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // unbind works once; a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.addPhotoView = null;

    this.target = null;
  }
}
