/*
 * Binds PreviewPicActivity's views from the layout, wires three of them to its click handlers, and
 * undoes all of this on unbind. The constructor looks up each required view by id and casts it
 * into the matching target field. For the back image, the checkbox and the send button it also
 * keeps the view, so unbind can clear its listener. unbind nulls every bound field and each kept
 * view, then drops the target so that a second call throws.
 */
package com.lornerex.dosnap.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.lornerex.dosnap.R;
import com.lornerex.dosnap.view.ViewPagerFixed;

public class PreviewPicActivity_ViewBinding<T extends PreviewPicActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the listener set on it.
   */
  private View galleryBackView;

  private View galleryDelView;

  private View sendButtonView;

  public PreviewPicActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // The message string names the field and method, for the error raised when the id is missing
    // from the layout.
    view = finder.findRequiredView(source, R.id.gallery_back, "field 'mGalleryBack' and method 'backClick'");
    target.mGalleryBack = finder.castView(view, R.id.gallery_back, "field 'mGalleryBack'", ImageView.class);
    galleryBackView = view;
    // The debouncing listener filters rapid repeat taps before it calls backClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backClick();
      }
    });
    view = finder.findRequiredView(source, R.id.gallery_del, "field 'mGalleryDel' and method 'selectPic'");
    target.mGalleryDel = finder.castView(view, R.id.gallery_del, "field 'mGalleryDel'", CheckBox.class);
    galleryDelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectPic();
      }
    });
    target.mHeadview = finder.findRequiredViewAsType(source, R.id.headview, "field 'mHeadview'", RelativeLayout.class);
    view = finder.findRequiredView(source, R.id.send_button, "field 'mSendButton' and method 'complete'");
    target.mSendButton = finder.castView(view, R.id.send_button, "field 'mSendButton'", Button.class);
    sendButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.complete();
      }
    });
    target.mBottomLayout = finder.findRequiredViewAsType(source, R.id.bottom_layout, "field 'mBottomLayout'", RelativeLayout.class);
    target.mViewPager = finder.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPagerFixed.class);
    target.tvNumOfPic = finder.findRequiredViewAsType(source, R.id.tv_numofphoto, "field 'tvNumOfPic'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A cleared target marks an earlier unbind; calling unbind again is an error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mGalleryBack = null;
    target.mGalleryDel = null;
    target.mHeadview = null;
    target.mSendButton = null;
    target.mBottomLayout = null;
    target.mViewPager = null;
    target.tvNumOfPic = null;

    galleryBackView.setOnClickListener(null);
    galleryBackView = null;
    galleryDelView.setOnClickListener(null);
    galleryDelView = null;
    sendButtonView.setOnClickListener(null);
    sendButtonView = null;

    this.target = null;
  }
}
