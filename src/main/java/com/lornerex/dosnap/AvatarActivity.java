/*
 * Shows the signed-in user's avatar, name and bio text, and lets each be changed. Tapping the
 * avatar opens a popup that starts the camera (request 8) or an image picker (request 9). The
 * chosen file path then goes to CropActivity (request 30). After a successful crop, a timestamped
 * avatar URL is stored and reloaded. Name and text edits go through EditActivity (request 31),
 * which returns the field as the result code and the new value as the intent action. Every change
 * is written to the "user_info" preferences and sets DosnapApp.needRefresh.
 */
package com.lornerex.dosnap;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.google.analytics.tracking.android.EasyTracker;
import com.tencent.stat.StatService;
import com.lornerex.dosnap.view.CircleImageView;
import com.lornerex.dosnap.view.DosnapPopupWindow;

import java.io.File;

public class AvatarActivity extends Activity {
	private static final String IMAGE_FILE_NAME = "dosnap_faceImage.jpeg";
	private String avatarurl;
	private CircleImageView avatarView;
	private TextView usernameView, usertextView;
	private SharedPreferences userInfo;
	/**
	 * API 19 and later use the document picker (ACTION_OPEN_DOCUMENT); older versions use
	 * ACTION_GET_CONTENT.
	 */
	final boolean mIsKitKat = Build.VERSION.SDK_INT >= 19;
	DosnapPopupWindow menuWindow = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_avatar);

		avatarView = (CircleImageView) findViewById(R.id.avatar);
		usernameView = (TextView) findViewById(R.id.username);
		usertextView = (TextView) findViewById(R.id.usertext);
		usernameView.setText(DosnapApp.username);
		usertextView.setText(DosnapApp.usertext);

		// With no stored new avatar the URL is built from the id, e.g. userid 12345 gives
		// upload/12/12345/<md5 of "12345">_small.jpg under apiHost.
		if (DosnapApp.newAvatar.equals("")) {
			avatarurl = DosnapApp.apiHost + "upload/"
					+ (int) Math.floor(DosnapApp.userid / 1000) + "/"
					+ DosnapApp.userid + "/"
					+ Utility.md5(DosnapApp.userid + "") + "_small.jpg";
		} else {
			avatarurl = DosnapApp.newAvatar;
		}

		((AQuery) DosnapApp.aq.id(avatarView)).image(avatarurl, true, true,
				200, R.drawable.missing_image);

		userInfo = this.getSharedPreferences("user_info", Context.MODE_PRIVATE);
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
		StatService.onResume(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
		StatService.onPause(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 9) {
			// Utility.getPath turns the returned content URI into a file path for the cropper.
			if (resultCode == RESULT_OK && data != null) {
				String photourl = Utility.getPath(getApplicationContext(),
						data.getData());
				crop(photourl);
			}
		} else if (requestCode == 8) {
			// The camera wrote to the cache file passed as EXTRA_OUTPUT, so the result intent's
			// data is not needed here.
			if (resultCode == RESULT_OK) {
				String photourl = Uri.fromFile(
						new File(getExternalCacheDir(), IMAGE_FILE_NAME))
						.getPath();
				crop(photourl);
			}
		} else if (requestCode == 30) {
			if (resultCode == RESULT_OK) {
				// The time query makes the URL differ from the last one, so the image loader
				// fetches the freshly cropped avatar rather than a cached copy.
				DosnapApp.newAvatar = avatarurl + "?t="
						+ System.currentTimeMillis();
				userInfo.edit().putString("avatar", DosnapApp.newAvatar)
						.commit();
				DosnapApp.needRefresh = true;
				((AQuery) DosnapApp.aq.id(avatarView)).image(
						DosnapApp.newAvatar, true, true, 200,
						R.drawable.missing_image);
			}
		} else if (requestCode == 31) {
			// EditActivity reports which field changed through the result code (the same resource
			// id passed as "type") and the new value through the intent action.
			if (resultCode == R.string.user) {
				DosnapApp.needRefresh = true;
				DosnapApp.username = data.getAction();
				usernameView.setText(DosnapApp.username);
				userInfo.edit()
						.putString("username", DosnapApp.username).commit();
			} else if (resultCode == R.string.usertext) {
				DosnapApp.needRefresh = true;
				DosnapApp.usertext = data.getAction();
				usertextView.setText(DosnapApp.usertext);
				userInfo.edit()
						.putString("usertext", DosnapApp.usertext).commit();
			}
		}
	}

	/**
	 * Passes the local image path under "photourl"; the result returns as request 30.
	 */
	private void crop(String photourl) {
		Intent intent_rc = new Intent(this, CropActivity.class);
		Bundle b = new Bundle();
		b.putString("photourl", photourl);
		intent_rc.putExtras(b);
		startActivityForResult(intent_rc, 30);
	}

	public void backBtnClick(View v) {
		this.finish();
	}

	public void usernameClick(View v) {
		Intent intent_rc = new Intent(this, EditActivity.class);
		Bundle b = new Bundle();
		// Both edit screens share request 31; the "type" extra tells EditActivity which field to
		// edit.
		b.putInt("type", R.string.user);
		intent_rc.putExtras(b);
		startActivityForResult(intent_rc, 31);
	}

	public void usertextClick(View v) {
		Intent intent_rc = new Intent(this, EditActivity.class);
		Bundle b = new Bundle();
		b.putInt("type", R.string.usertext);
		intent_rc.putExtras(b);
		startActivityForResult(intent_rc, 31);
	}

	public void avatarClick(View v) {
		menuWindow = new DosnapPopupWindow(AvatarActivity.this,
				popupClickListener, R.layout.popup_pic, 0);
		// The popup uses popupClickListener, which reads the id of the tapped button.
		menuWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * The popup is dismissed only after the camera or picker intent starts; an exception skips the
	 * dismissal and leaves it open.
	 */
	private OnClickListener popupClickListener = new OnClickListener() {
		public void onClick(View v) {
			if (v.getId() == R.id.camera) {
				try {
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(
							MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(getExternalCacheDir(),
									IMAGE_FILE_NAME)));
					startActivityForResult(intent, 8);
					menuWindow.dismiss();
				} catch (Exception e) {
				}

			} else if (v.getId() == R.id.album) {
				try {
					if (mIsKitKat) {
						selectImageUriAfterKikat();
					} else {
						selectImage();
					}
					menuWindow.dismiss();
				} catch (Exception e) {
				}
			}
		}
	};

	private void selectImage() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		startActivityForResult(intent, 9);
	}

	@TargetApi(19)
	private void selectImageUriAfterKikat() {
		Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		startActivityForResult(intent, 9);
	}
}
