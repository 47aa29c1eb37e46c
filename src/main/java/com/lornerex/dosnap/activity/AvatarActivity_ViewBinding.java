/*
 * Looks up the six views of an AvatarActivity under the source by id, stores them in its fields,
 * and clears all six on unbind.
 */
package com.lornerex.dosnap.activity;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.view.ShareView;

public class AvatarActivity_ViewBinding<T extends AvatarActivity> implements Unbinder {
  protected T target;

  /**
   * Each lookup throws through the finder when the id is missing or the view has another type, so
   * the layout must contain all six.
   */
  public AvatarActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mTitle = finder.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mShare = finder.findRequiredViewAsType(source, R.id.share, "field 'mShare'", ShareView.class);
    target.mAvatar = finder.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatar'", SimpleDraweeView.class);
    target.mUsername = finder.findRequiredViewAsType(source, R.id.username, "field 'mUsername'", TextView.class);
    target.mUsertext = finder.findRequiredViewAsType(source, R.id.usertext, "field 'mUsertext'", TextView.class);
    target.mGender = finder.findRequiredViewAsType(source, R.id.gender, "field 'mGender'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the target is dropped at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitle = null;
    target.mShare = null;
    target.mAvatar = null;
    target.mUsername = null;
    target.mUsertext = null;
    target.mGender = null;

    this.target = null;
  }
}
