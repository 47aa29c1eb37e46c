/*
 * Shows one follower row. set fills the name and avatar from a JSON object and attaches the invite
 * listener. A click formats a message and sends it on a background task, and the result decides
 * whether the button is greyed out. set stores the username that the listener reads, so set must
 * run before any click.
 */
package com.lornerex.dosnap.view;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.activity.AsyncUtility;

import org.json.JSONObject;

public class SinaFansLayout extends FrameLayout{

	SimpleDraweeView avatarView;
	TextView usernameView;
	TextView inviteView;
	String username;
	
	public SinaFansLayout(Context context) {
		this(context, null);
	}

	public SinaFansLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SinaFansLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.item_sinafan, this);
		avatarView = (SimpleDraweeView) findViewById(R.id.avatar);
		usernameView = (TextView) findViewById(R.id.username);
		inviteView = (TextView) findViewById(R.id.invite);
	}
	
	public void set(JSONObject item) {
		try {
			// If "name" is missing, the outer catch skips everything after it, so the invite
			// button gets no listener.
			username = item.get("name").toString();
			usernameView.setText(username);
			setTag(username);
			// Avatar errors are caught on their own, so a missing "avatar_large" still leaves the
			// name and invite button working.
			try {
				String avatarurl = item.get("avatar_large").toString();
				avatarView.setImageURI(Uri.parse(avatarurl));
			} catch (Exception e) {
				e.printStackTrace();
			}
			inviteView.setTag(username);
			inviteView.setOnClickListener(inviteListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private OnClickListener inviteListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The format string receives this row's username first and then the app-level
			// username.
			String text = "@" + String.format(getResources().getString(R.string.invitejson), username, DosnapApp.username);
			try {
				new Invite().execute(text, "");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	private void updateinviteView() {
		inviteView.setText(R.string.invited);
		inviteView.setTextColor(getResources().getColor(
				android.R.color.darker_gray));
		// Turning off clicks stops a second invite from being sent for this row.
		inviteView.setClickable(false);
	}
	
	private class Invite extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			String str;
			try {
				str = AsyncUtility.sinaInvite(params[0], params[1]);
			} catch (Exception e) {
				// A cancelled AsyncTask skips onPostExecute, so a failed request leaves the button
				// active.
				this.cancel(true);
				str = null;
			}
			return str;
		}

		@Override
		protected void onPostExecute(String jsonStr) {
			// A response without an "error" field counts as a successful invite
			try {
				JSONObject jobj = new JSONObject(jsonStr);
				// getString throws when the key is absent, and that throw is what leads into the
				// catch.
				jobj.getString("error");
			} catch (Exception e) {
				updateinviteView();
			}
		}
	}
}
