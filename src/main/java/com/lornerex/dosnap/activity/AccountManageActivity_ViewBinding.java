/*
 * Fills the eleven view fields of AccountManageActivity by id from the given source, and nulls
 * them again on unbind. The target is kept so unbind can reach the same activity. Each lookup goes
 * through findRequiredViewAsType, so a missing view or one of the wrong class stops binding with
 * an error that names the field.
 */
package com.lornerex.dosnap.activity;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornerex.dosnap.R;

public class AccountManageActivity_ViewBinding<T extends AccountManageActivity> implements Unbinder {
	protected T target;

	public AccountManageActivity_ViewBinding(T target, Finder finder, Object source) {
		this.target = target;

		// The error label passed with each lookup is the field name, so a failure points straight
		// to the view declaration in the activity.
		target.mTitle = finder.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
		target.mAvatar = finder.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatar'", SimpleDraweeView.class);
		target.mTvUsername = finder.findRequiredViewAsType(source, R.id.tv_username, "field 'mTvUsername'", TextView.class);
		target.mTvSignature = finder.findRequiredViewAsType(source, R.id.tv_signature, "field 'mTvSignature'", TextView.class);
		target.mTvGender = finder.findRequiredViewAsType(source, R.id.tv_gender, "field 'mTvGender'", TextView.class);
		target.mTvPhoneNum = finder.findRequiredViewAsType(source, R.id.tv_phoneNum, "field 'mTvPhoneNum'", TextView.class);
		target.mTvEmail = finder.findRequiredViewAsType(source, R.id.tv_email, "field 'mTvEmail'", TextView.class);
		target.mTvAccount = finder.findRequiredViewAsType(source, R.id.tv_account, "field 'mTvAccount'", TextView.class);
		target.mIvTypeicon = finder.findRequiredViewAsType(source, R.id.iv_typeicon, "field 'mIvTypeicon'", ImageView.class);
		target.mRlAccount = finder.findRequiredViewAsType(source, R.id.rl_account, "field 'mRlAccount'", RelativeLayout.class);
		target.mTvSetpassword = finder.findRequiredViewAsType(source, R.id.tv_setpassword, "field 'mTvSetpassword'", TextView.class);
	}

	@Override
	public void unbind() {
		T target = this.target;
		// unbind nulls target at the end, so only the first call clears the fields; any later call
		// throws IllegalStateException.
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");

		target.mTitle = null;
		target.mAvatar = null;
		target.mTvUsername = null;
		target.mTvSignature = null;
		target.mTvGender = null;
		target.mTvPhoneNum = null;
		target.mTvEmail = null;
		target.mTvAccount = null;
		target.mIvTypeicon = null;
		target.mRlAccount = null;
		target.mTvSetpassword = null;

		// Dropping the reference lets the activity be released, and it marks this binding as
		// already cleared.
		this.target = null;
	}
}
