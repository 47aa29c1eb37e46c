/*
 * Fills BlackListActivity's mTitle and mList by id when constructed; unbind sets both back to null
 * so the activity stops referring to those views.
 */
package com.lornerex.dosnap.activity;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lornerex.dosnap.R;

public class BlackListActivity_ViewBinding<T extends BlackListActivity> implements Unbinder {
    protected T target;

    public BlackListActivity_ViewBinding(T target, Finder finder, Object source) {
        this.target = target;

        // Each lookup casts the view with the given id to the field's type, and the quoted field
        // name labels any failure.
        target.mTitle = finder.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
        target.mList = finder.findRequiredViewAsType(source, R.id.list, "field 'mList'", PullToRefreshListView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second call throws, because the first unbind already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTitle = null;
        target.mList = null;

        this.target = null;
    }
}
