/*
 * Wraps the item_add_photo layout in a FrameLayout and exposes its drawee image as addPhotoView.
 * The three-argument constructor inflates first and binds second, because binding looks up
 * R.id.addPhoto among the children that inflation has just attached.
 */
package com.lornerex.dosnap.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornerex.dosnap.R;

public class AddPhotoView extends FrameLayout{

    /**
     * Package-private so the binding class in this package can assign and clear it.
     */
    @BindView(R.id.addPhoto)
    SimpleDraweeView addPhotoView;

    public AddPhotoView(@NonNull Context context) {
        this(context, null);
    }

    public AddPhotoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AddPhotoView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.item_add_photo, this, true);
        ButterKnife.bind(this);
    }
}
