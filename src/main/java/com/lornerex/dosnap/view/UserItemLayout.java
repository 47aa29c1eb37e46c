/*
 * Shows one user row in a list. set() fills the name, the optional text and the avatar from a JSON
 * object, and it attaches a click listener that opens UserIndexActivity with request code 15.
 * set() must run before a tap does anything, because the listener is attached there and reads the
 * userid and username that set() stored.
 */
package com.lornerex.dosnap.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lornerex.dosnap.R;
import com.lornerex.dosnap.activity.UserIndexActivity;

import org.json.JSONObject;

public class UserItemLayout extends FrameLayout {
	public int userid;
	public String username;
	public String usertext;
	private AvatarView avatarView;
	private TextView usernameView;
	private TextView usertextView;
	private int isdaren = 0;

	public UserItemLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public UserItemLayout(Context context) {
		this(context, null);
	}

	public UserItemLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.item_useritem,this);
		avatarView = (AvatarView) findViewById(R.id.avatarview);
		usernameView = (TextView) findViewById(R.id.username);
		usertextView = (TextView) findViewById(R.id.usertext);
	}

	/**
	 * If userid, username or usertext is missing or malformed, the outer catch skips everything
	 * after it, and the row gets no click listener. A text made only of whitespace hides the text
	 * view instead of showing a blank line.
	 */
	public void set(JSONObject item) {
		try {
			userid = Integer.parseInt(item.get("userid").toString());
			// The tag holds the userid, so the row's user can be read back from the view alone.
			this.setTag(userid);
			username = item.getString("username");
			String usertext = item.getString("usertext");
			if (usertext.trim().equals("")) {
				usertextView.setVisibility(View.GONE);
			} else {
				usertextView.setText(usertext);
				usertextView.setVisibility(View.VISIBLE);
			}

			usernameView.setText(username);

			// isdaren is optional; if missing or unparseable it falls back to 0.
			try {
				isdaren = Integer.parseInt(item.get("isdaren").toString());
			} catch (Exception e) {
				isdaren = 0;
				e.printStackTrace();
			}

			avatarView.set(userid, isdaren, false);

			this.setOnClickListener(userListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private OnClickListener userListener = new View.OnClickListener() {
		public void onClick(View view) {
			// The host context is cast to Activity, so this row must be inflated with an Activity
			// context or a tap throws.
			Intent intent = new Intent(view.getContext(), UserIndexActivity.class);
			Bundle b = new Bundle();
			b.putInt("userid", userid);
			b.putString("username", username);
			intent.putExtras(b);
			((Activity) view.getContext()).startActivityForResult(intent, 15);
		}
	};

}
