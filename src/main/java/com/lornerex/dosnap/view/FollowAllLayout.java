/*
 * Inflates layout_followall into this frame; all three constructors lead to initView.
 */
package com.lornerex.dosnap.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lornerex.dosnap.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class FollowAllLayout extends FrameLayout {
	JSONObject item;
	private JSONArray response;
	Animation mAnimation;

	public FollowAllLayout(Context context) {
		this(context, null);
	}

	public FollowAllLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FollowAllLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * The children come from the layout resource, and no listeners are attached here.
	 */
	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.layout_followall, this);
		TextView followallView = (TextView) findViewById(R.id.followall);
	}
	
	
}
