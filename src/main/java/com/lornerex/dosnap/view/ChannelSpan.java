/*
 * A clickable text span for a channel name: drawn in the given color without underline, and a tap
 * opens ChannelDetailActivity with the channel id and name.
 */
package com.lornerex.dosnap.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.lornerex.dosnap.activity.ChannelDetailActivity;

public class ChannelSpan extends ClickableSpan {
	private String channelname;
	private int channelid;
	private int color;

	public ChannelSpan(String mKeyword, int channelid, int mColor) {
		super();

		// The keyword is trimmed before it is sent as the name extra, so "  Travel " goes as
		// "Travel"; a null keyword throws here.
		this.channelname = mKeyword.trim();
		this.channelid = channelid;
		this.color = mColor;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(v.getContext(), ChannelDetailActivity.class);
		Bundle b = new Bundle();
		b.putInt("cid", channelid);
		b.putString("name", channelname);
		intent.putExtras(b);
		v.getContext().startActivity(intent);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(color);
		ds.setUnderlineText(false);
	}
}
