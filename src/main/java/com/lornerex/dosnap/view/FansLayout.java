/*
 * Shows one user row from a JSON item: avatar, username, and a follow control that is hidden for
 * the signed-in user. set reads userid, isdaren, username and follow. isdaren has its own try
 * block, so it falls back to 0 when it is missing or not numeric.
 */
package com.lornerex.dosnap.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.R;

import org.json.JSONObject;

public class FansLayout extends FrameLayout {
	AvatarView avatarView;
	TextView usernameView;
	FollowViewNew attentionView;

	public FansLayout(Context context) {
		this(context, null);
	}

	public FansLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FansLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.item_user, this);
		avatarView = (AvatarView) findViewById(R.id.avatarview);
		usernameView = (TextView) findViewById(R.id.username);
		attentionView = (FollowViewNew) findViewById(R.id.attention);
	}

	public void set(JSONObject item) {
		
		try {
			int userid = item.getInt("userid");
			int isdaren = 0;
			try {
				isdaren = Integer.parseInt(item.get("isdaren").toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The row's tag holds the user id.
			setTag(userid);
			String username = item.get("username").toString();
			usernameView.setText(username);
			avatarView.set(userid, isdaren, true);
			// The parsed follow value is discarded; a missing or non-numeric follow still throws
			// here and skips the setup of the follow control.
			Integer.parseInt(item.get("follow").toString());
			// The signed-in user's own row hides the follow control; every other row passes the
			// whole item to it.
			if (userid == DosnapApp.userid) {
				attentionView.setVisibility(View.GONE);
			} else {
				attentionView.setVisibility(View.VISIBLE);
				attentionView.set(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
