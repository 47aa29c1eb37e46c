/*
 * Butter Knife binding: the constructor writes views found in source into the target's title,
 * editAccount and editChecknum. unbind clears those fields and the target, so the activity
 * releases its views.
 */
package com.lornerex.dosnap.activity;

import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.lornerex.dosnap.R;

/**
 * Fills the three view fields of SetPswActivity; each lookup is required.
 */
public class SetPswActivity_ViewBinding<T extends SetPswActivity> implements Unbinder {
	protected T target;

	public SetPswActivity_ViewBinding(T target, Finder finder, Object source) {
		this.target = target;

		// A missing id or a wrong view type throws, and the quoted name says which field failed.
		target.title = finder.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
		target.editAccount = finder.findRequiredViewAsType(source, R.id.edit_account, "field 'editAccount'", EditText.class);
		target.editChecknum = finder.findRequiredViewAsType(source, R.id.edit_checknum, "field 'editChecknum'", EditText.class);
	}

	@Override
	public void unbind() {
		T target = this.target;
		// Calling unbind twice throws instead of clearing again.
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");

		target.title = null;
		target.editAccount = null;
		target.editChecknum = null;

		this.target = null;
	}
}
