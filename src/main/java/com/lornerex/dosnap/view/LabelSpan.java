/*
 * A clickable text span that opens ThemeLabelActivity by label name and draws its text in a given
 * color without an underline.
 */
package com.lornerex.dosnap.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.lornerex.dosnap.activity.ThemeLabelActivity;

public class LabelSpan extends ClickableSpan {

	private String keyword;
	private int color;

	public LabelSpan(String mKeyword,int mColor) {
		// A null keyword throws NullPointerException; surrounding spaces are removed before the
		// name is sent.
		keyword = mKeyword.trim();
		color = mColor;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(v.getContext(), ThemeLabelActivity.class);
		Bundle b = new Bundle();
		// The id is sent as 0 together with a name, since the span holds only the label text.
		b.putInt("id", 0);
		b.putString("labelname", keyword);
		intent.putExtras(b);
		v.getContext().startActivity(intent);
	}
    
    @Override
    public void updateDrawState(TextPaint ds) {// 设置链接文字样式
        ds.setColor(color);
        ds.setUnderlineText(false);// 去掉超链接下划线
    }
	
}
