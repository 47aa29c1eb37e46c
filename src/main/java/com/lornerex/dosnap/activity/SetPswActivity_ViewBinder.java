/*
 * Links ButterKnife to SetPswActivity: bind returns a SetPswActivity_ViewBinding built from the
 * target, finder and source.
 */
package com.lornerex.dosnap.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SetPswActivity_ViewBinder implements ViewBinder<SetPswActivity> {
    @Override
    public Unbinder bind(Finder finder, SetPswActivity target, Object source) {
        return new SetPswActivity_ViewBinding<>(target, finder, source);
    }
}
