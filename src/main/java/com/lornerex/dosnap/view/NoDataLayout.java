/*
 * A centered, padded text view that shows an empty-list message set by callers.
 */
package com.lornerex.dosnap.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornerex.dosnap.R;

/**
 * 列表为空时显示的一行提示文字。
 */
public class NoDataLayout extends LinearLayout {

	private TextView mTextView;

	public NoDataLayout(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		// 32dp in pixels, truncated with no rounding: density 2.75 gives 88.
		int padding = (int) (32 * getResources().getDisplayMetrics().density);
		setPadding(padding, padding, padding, padding);
		mTextView = new TextView(context);
		mTextView.setGravity(Gravity.CENTER);
		mTextView.setTextColor(getResources().getColor(R.color.account_hint));
		addView(mTextView);
	}

	public void set(String text) {
		mTextView.setText(text);
	}
}
