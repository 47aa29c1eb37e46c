/*
 * Clickable text span for a user name: it draws in the given color without an underline and, on
 * tap, opens UserIndexActivity with that name.
 */
package com.lornerex.dosnap.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.lornerex.dosnap.activity.UserIndexActivity;

public class AtSpan extends ClickableSpan {
	
	private String username;
	private int color;
	
	public AtSpan(String mKeyword, int mColor) {
		super();
		// Trimmed, so leading and trailing spaces are not passed in the extras.
		this.username = mKeyword.trim();
		this.color = mColor;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(v.getContext(), UserIndexActivity.class);
		Bundle b = new Bundle();
		// The user id is sent as 0, with the name as the only identifying value.
		b.putInt("userid", 0);
		b.putString("username", this.username);
		intent.putExtras(b);
		v.getContext().startActivity(intent);
	}
	
	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(this.color);
		ds.setUnderlineText(false);
	}

}
