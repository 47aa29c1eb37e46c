/*
 * Holds static click listeners that list, profile, photo and share views attach, plus two
 * AsyncTasks for server calls. Each listener reads what it needs (user id, user name, image URL,
 * or a photo map) from tags on the clicked view. It then either starts an activity with a request
 * code, or runs Following. The listeners that need a signed-in user (avatar, attention) send the
 * user to LoginActivity with request code 1 when DosnapApp.userid is not positive.
 * attentionListener stores the tapped view in the static attentionView before starting Following.
 * Following's onPostExecute later updates that same view, so the field is state shared between the
 * two.
 */
package com.lornerex.dosnap;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

public class AsyncProcedure {
	public static ImageView photoView = null;
	/**
	 * Optional follower-count view that Following adjusts by one after a successful toggle; when
	 * null, only the button changes.
	 */
	public static TextView fanscountView = null;
	/**
	 * Button that the most recent Following task updates; its untagged view tag holds 0 or 1 as
	 * the current follow state, separate from the tag_userid keyed tag.
	 */
	public static TextView attentionView = null;

	static LinearLayout laudlayout = null;
	static String photoid;

	/**
	 * Signed-in users open UserIndexActivity for the id under tag_userid, with an empty name; the
	 * tag must be a numeric string or parseInt throws before anything starts.
	 */
	public static OnClickListener avatarListener = new OnClickListener() {
		public void onClick(View v) {
			if (DosnapApp.userid > 0) {
				Intent intent = new Intent(v.getContext(), UserIndexActivity.class);
				Bundle b = new Bundle();
				b.putInt("userid", Integer.parseInt(
						v.getTag(R.id.tag_userid).toString()));
				b.putString("username", "");

				intent.putExtras(b);
				((Activity) v.getContext()).startActivityForResult(intent, 15);
			}
			else {
				Intent intent = new Intent(DosnapApp.getInstance(), LoginActivity.class);
				((Activity) v.getContext()).startActivityForResult(intent, 1);
			}
		}
	};

	public static OnClickListener attentionListener = new OnClickListener() {
		public void onClick(View v) {
			if (DosnapApp.userid > 0)
			{
				// Must be assigned before execute, because onPostExecute reads this static field
				// rather than a task field.
				attentionView = (TextView) v;
				// Cleared so a count view left over from an earlier screen is not changed by this
				// toggle.
				fanscountView = null;
				String userid = attentionView.getTag(R.id.tag_userid).toString();
				// Only params[0] (the user id) is read by doInBackground.
				new Following().execute(userid, "following");
			}
			else {
				Intent intent = new Intent(DosnapApp.getInstance(), LoginActivity.class);
				((Activity) v.getContext()).startActivityForResult(intent, 1);
			}
		}
	};

	/**
	 * Same as fansListener except op "follow" and request code 21 instead of "fans" and 18.
	 */
	public static OnClickListener followListener = new OnClickListener() {
		public void onClick(View v) {
			int userid = Integer.parseInt(v.getTag(R.id.tag_userid).toString());
			String username = v.getTag(R.id.tag_username).toString();
			Intent intent = new Intent(DosnapApp.getInstance(), FansActivity.class);
			Bundle b = new Bundle();
			b.putInt("userid", userid);
			b.putString("username", username);
			b.putString("op", "follow");
			intent.putExtras(b);
			((Activity) v.getContext()).startActivityForResult(intent, 21);
		}
	};

	public static OnClickListener fansListener = new OnClickListener() {
		public void onClick(View v) {
			int userid = Integer.parseInt(v.getTag(R.id.tag_userid).toString());
			String username = v.getTag(R.id.tag_username).toString();
			Intent intent = new Intent(DosnapApp.getInstance(), FansActivity.class);
			Bundle b = new Bundle();
			b.putInt("userid", userid);
			b.putString("username", username);
			b.putString("op", "fans");
			intent.putExtras(b);
			((Activity) v.getContext()).startActivityForResult(intent, 18);
		}
	};

	/**
	 * Writes the image at tag_imgurl through aq.makeSharedFile as "DosnapShare.jpg" and offers it
	 * with a text message in a chooser; any exception drops the share with no feedback.
	 */
	public static OnClickListener shareListener = new OnClickListener() {
		public void onClick(View v) {
			String imgurl = v.getTag(R.id.tag_imgurl).toString();
			String username = v.getTag(R.id.tag_username).toString();
			try {				
				// The resource string is a format pattern into which the photo owner's name is
				// inserted.
				String msg = String.format(DosnapApp.getInstance().getResources().getString(R.string.sharemsg), username);
				File file = DosnapApp.aq.makeSharedFile(imgurl, "DosnapShare.jpg");
				Intent intent = new Intent(android.content.Intent.ACTION_SEND);
				intent.putExtra(Intent.EXTRA_SUBJECT, "DoSnap");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(android.content.Intent.EXTRA_TEXT, msg);
				intent.putExtra("Kdescription", msg);
				intent.putExtra("sms_body", msg);
				intent.putExtra(android.content.Intent.EXTRA_STREAM,
						Uri.fromFile(file));
				intent.setType("image/*");
				((Activity) v.getContext()).startActivity(Intent.createChooser(intent,
						DosnapApp.getInstance().getResources().getString(R.string.share)));
			} catch (Exception e) {
			}
		}
	};

	/**
	 * The view's untagged tag must be the photo's Map; it is wrapped in SerializableMap so it can
	 * travel in the Bundle to PhotoActivity.
	 */
	public static OnClickListener photoListener = new OnClickListener() {
		public void onClick(View v) {
			@SuppressWarnings("unchecked")
			Map<String, Object> item = (Map<String, Object>) v.getTag();
			try {
				SerializableMap tmpmap = new SerializableMap();
				tmpmap.setMap(item);
				Intent intent = new Intent(DosnapApp.getInstance(), PhotoActivity.class);
				Bundle b = new Bundle();
				b.putSerializable("photo", tmpmap);
				intent.putExtras(b);
				((Activity) v.getContext()).startActivityForResult(intent, 17);
			} catch (Exception e) {
			}
		}
	};

	public static OnClickListener photoDoubleListener = new PhotoDoubleClickListener();
	
	/**
	 * Starts PhotoShowActivity from the activity that owns DosnapApp.curImageView, so that field
	 * must be set first, as PhotoDoubleClickListener does.
	 */
	static void floatView()
	{
		Intent intent = new Intent(DosnapApp.getInstance(), PhotoShowActivity.class);
		((Activity) DosnapApp.curImageView.getContext()).startActivityForResult(intent, 25);
	}

	static class Following extends AsyncTask<String, Void, String> {
		protected String doInBackground(String... params) {

			String jsonStr = null;
			try {
				jsonStr = AsyncUtility.following(params[0]);
			} catch (Exception e) {
				// A cancelled AsyncTask skips onPostExecute, so a failed request leaves the button
				// untouched.
				this.cancel(true);
			}

			return jsonStr;
		}

		protected void onPostExecute(String jsonStr) {

			try {
				JSONObject resobj = new JSONObject(jsonStr);
				// Only codes beginning "S00" count as success; any other code, or unparsable JSON,
				// leaves the views as they are.
				if (resobj.getString("code").startsWith("S00")) {
					int following = Integer.parseInt(attentionView.getTag()
							.toString());
					// Tag 0 means not yet followed, so success flips it to 1 (grey haslaud text)
					// and raises the count, e.g. "10" becomes "11"; tag 1 reverses both.
					if (following == 0) {
						attentionView.setText(R.string.haslaud);
						attentionView.setTextColor(DosnapApp.getInstance()
								.getResources()
								.getColor(android.R.color.darker_gray));
						attentionView.setTag(1);
						if (fanscountView != null) {
							fanscountView.setText(Integer.parseInt(fanscountView
									.getText().toString()) + 1 + "");
						}
					} else {
						attentionView.setText(R.string.golaud);
						attentionView.setTextColor(DosnapApp.getInstance()
								.getResources()
								.getColor(android.R.color.holo_green_dark));
						attentionView.setTag(0);
						if (fanscountView != null) {
							fanscountView.setText(Integer.parseInt(fanscountView
									.getText().toString()) - 1 + "");
						}
					}
				}
			} catch (Exception e) {
			}
		}
	}

	public static OnClickListener closeListener = new OnClickListener() {
		public void onClick(View v) {
			((Activity) v.getContext()).finish();
		}
	};
	
	/**
	 * Calls AsyncUtility.bindDevice off the UI thread, ignoring any parameters; a failure cancels
	 * the task the same way as in Following.
	 */
	static class Binding extends AsyncTask<String, Void, String> {
		protected String doInBackground(String... params) {

			String jsonStr = null;
			try {
				jsonStr = AsyncUtility.bindDevice();
			} catch (Exception e) {
				this.cancel(true);
			}
			return jsonStr;
		}

		protected void onPostExecute(String jsonStr) {
			try {
				JSONObject resobj = new JSONObject(jsonStr);
				String code = resobj.getString("code");
				if (code.startsWith("S00")) {
				}
			} catch (Exception e) {
			}
		}
	}
}
