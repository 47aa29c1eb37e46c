/*
 * Shows one user row, an avatar and a name, from the item_call layout. set copies the id and name
 * from a JSON object into the public fields and child views; when clickable, tapping the name
 * opens that user's page using the values set last.
 */
package com.lornerex.dosnap.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lornerex.dosnap.R;
import com.lornerex.dosnap.activity.UserIndexActivity;

import org.json.JSONObject;

public class CallLayout extends FrameLayout {

	private AvatarView avatarView;
	private TextView usernameView;

	public int userid;
	public String username;

	public CallLayout(@NonNull Context context) {
		this(context, null);
	}

	public CallLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CallLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.item_call, this);
		avatarView = (AvatarView) findViewById(R.id.avatarview);
		usernameView = (TextView) findViewById(R.id.username);
	}

	public void set(JSONObject item, boolean clickable) {
		try {
			// toString then parseInt takes the id as a JSON number or a numeric string (42 or "42"
			// both give 42); a missing key or a bad number is caught and printed, skipping the
			// later steps.
			userid = Integer.parseInt(item.get("userid").toString());
			setTag(userid);
			username = item.get("username").toString();

			usernameView.setText(username);
			avatarView.set(userid, 0, clickable);

			if (clickable) {
				usernameView.setOnClickListener(userListener);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private OnClickListener userListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The context is cast to Activity, so this view must sit in an Activity; the result
			// comes back with request code 15.
			Intent intent = new Intent(v.getContext(), UserIndexActivity.class);
			Bundle b = new Bundle();
			b.putInt("userid", userid);
			b.putString("username", username);
			intent.putExtras(b);
			((Activity) v.getContext()).startActivityForResult(intent, 15);
		}
	};
}
