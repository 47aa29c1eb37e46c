/*
 * ButterKnife factory that creates the MultiPhotoFooter binding, which looks up views in source
 * through the given Finder.
 */
package com.lornerex.dosnap.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MultiPhotoFooter_ViewBinder implements ViewBinder<MultiPhotoFooter> {
    @Override
    public Unbinder bind(Finder finder, MultiPhotoFooter target, Object source) {
        return new MultiPhotoFooter_ViewBinding<>(target, finder, source);
    }
}
