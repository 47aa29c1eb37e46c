/*
 * Fills the four view fields of AboutActivity by id from the given source and clears them on
 * unbind. findRequiredViewAsType fails if a view is missing or has the wrong type. Because unbind
 * nulls target, only the first call clears the fields; a second call throws IllegalStateException.
 */
package com.lornerex.dosnap.activity;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.lornerex.dosnap.R;
import com.lornerex.dosnap.view.ShareView;

public class AboutActivity_ViewBinding<T extends AboutActivity> implements Unbinder {
	protected T target;

	public AboutActivity_ViewBinding(T target, Finder finder, Object source) {
		this.target = target;

		target.mTitle = finder.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
		target.mShare = finder.findRequiredViewAsType(source, R.id.share, "field 'mShare'", ShareView.class);
		target.mVersion = finder.findRequiredViewAsType(source, R.id.version, "field 'mVersion'", TextView.class);
		target.mInfo = finder.findRequiredViewAsType(source, R.id.info, "field 'mInfo'", TextView.class);
	}

	@Override
	public void unbind() {
		T target = this.target;
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");

		target.mTitle = null;
		target.mShare = null;
		target.mVersion = null;
		target.mInfo = null;

		this.target = null;
	}
}
