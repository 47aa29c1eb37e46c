/*
 * Lets ButterKnife turn an AddPhotoView and its view source into an AddPhotoView_ViewBinding. That
 * binding fills the field in its constructor and is returned as the Unbinder.
 */
package com.lornerex.dosnap.view;

public final class AddPhotoView_ViewBinder implements butterknife.internal.ViewBinder<com.lornerex.dosnap.view.AddPhotoView> {
  @Override
  public butterknife.Unbinder bind(butterknife.internal.Finder finder, com.lornerex.dosnap.view.AddPhotoView target, Object source) {
    return new com.lornerex.dosnap.view.AddPhotoView_ViewBinding<>(target, finder, source);
  }
}
