/*
 * Account settings screen that shows and edits the signed-in user's profile, which is kept in
 * static DosnapApp fields. initData fills the views, builds the avatar URL and asks the server for
 * the binding state through checkstateCallback. Each click handler starts another activity with a
 * request code (8 camera, 9 gallery, 30 crop, 31 text edit, 38 gender, 40 binding).
 * onActivityResult routes on that code and updates the DosnapApp fields, the views and the
 * "user_info" preferences. A captured or picked photo goes through crop, and the crop result (30)
 * refreshes the avatar.
 */
package com.lornerex.dosnap.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.configs.ConfigConstants;
import com.lornerex.dosnap.protocol.AccountBindingProtocol;
import com.lornerex.dosnap.utils.ToastUtils;
import com.lornerex.dosnap.utils.Utility;
import com.lornerex.dosnap.view.DosnapPopupWindow;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountManageActivity extends BaseActivity {
	@BindView(R.id.title)
	TextView mTitle;
	@BindView(R.id.avatar)
	SimpleDraweeView mAvatar;
	@BindView(R.id.tv_username)
	TextView mTvUsername;
	@BindView(R.id.tv_signature)
	TextView mTvSignature;
	@BindView(R.id.tv_gender)
	TextView mTvGender;
	@BindView(R.id.tv_phoneNum)
	TextView mTvPhoneNum;
	@BindView(R.id.tv_email)
	TextView mTvEmail;
	@BindView(R.id.tv_account)
	TextView mTvAccount;
	@BindView(R.id.iv_typeicon)
	ImageView mIvTypeicon;
	@BindView(R.id.rl_account)
	RelativeLayout mRlAccount;
	@BindView(R.id.tv_setpassword)
	TextView mTvSetpassword;

	/**
	 * The camera writes into this file in the external cache dir (request 8), and the same path is
	 * read back for cropping.
	 */
	private static final String IMAGE_FILE_NAME = "dosnap_faceImage.jpeg";

	/**
	 * Chooses ACTION_OPEN_DOCUMENT on KitKat and later, and ACTION_GET_CONTENT on earlier
	 * versions, in the gallery branch of the popup.
	 */
	final boolean mIsKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

	/**
	 * Assigned at the end of initData. onActivityResult writes each edited profile value into it
	 * so the value persists.
	 */
	private SharedPreferences userInfo;
	/**
	 * The avatar address shown now. After a successful crop, a ?t= timestamp is appended to it to
	 * form DosnapApp.newAvatar.
	 */
	private String avatarurl;
	private DosnapPopupWindow menuWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_manager);
		ButterKnife.bind(this);
		initData();
	}

	private void initData() {
		mTitle.setText(R.string.manage_account);
		setGenderText();
		// Asynchronous: the phone, email and linked-account rows are filled later, when
		// checkstateCallback gets its response.
		AccountBindingProtocol.checkBindingState(checkstateCallback);
		mTvUsername.setText(DosnapApp.username);
		mTvSignature.setText(DosnapApp.usertext);
		// 头像
		if (DosnapApp.newAvatar.equals("")) {
			// Worked example for a userid of 12345: the folder part is 12, and the path is
			// upload/12/12345/ followed by the md5 of "12345" and _small.jpg. The ?t= millis make
			// the address differ on each load.
			avatarurl = DosnapApp.apiHost + "upload/" + (int) Math.floor(DosnapApp.userid / 1000) + "/" + DosnapApp.userid + "/" + Utility.md5(DosnapApp.userid + "") + "_small.jpg" + "?t=" + System.currentTimeMillis();
		} else {
			avatarurl = DosnapApp.newAvatar;
		}
		mAvatar.setImageURI(avatarurl);
		userInfo = getSharedPreferences("user_info", Context.MODE_PRIVATE);
	}

	/**
	 * 设置性别显示
	 */
	private void setGenderText() {
		// A gender of 1 shows man and 2 shows woman; any other value keeps the no-gender text.
		int gender_id = R.string.nogender;
		if (DosnapApp.gender == 1) {
			gender_id = R.string.man;
		} else if (DosnapApp.gender == 2) {
			gender_id = R.string.woman;
		}
		mTvGender.setText(gender_id);
	}

	/**
	 * 处理各页面的返回结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		String photourl;
		if (requestCode == 9) {
			if (resultCode == RESULT_OK && data != null) {
				// Request 9 comes from the gallery. Utility.getPath turns the returned content Uri
				// into a file path for crop; with no data, nothing happens.
				photourl = Utility.getPath(getApplicationContext(), data.getData());
				crop(photourl);
			}

		} else if (requestCode == 8) {
			if (resultCode == RESULT_OK) {
				// The camera wrote into the fixed cache file, so the result intent is not read and
				// the path is rebuilt from that file instead.
				photourl = Uri.fromFile(new File(getExternalCacheDir(), IMAGE_FILE_NAME)).getPath();
				crop(photourl);
			}
		} else if (requestCode == 30) {
			if (resultCode == RESULT_OK) {
				// initData prefers newAvatar on later visits. The new timestamp gives the image a
				// new address, so it is requested again, not taken from cache.
				DosnapApp.newAvatar = avatarurl + "?t=" + System.currentTimeMillis();
				userInfo.edit().putString("avatar", DosnapApp.newAvatar).apply();
				DosnapApp.needRefresh = true;
				DraweeController controller = ConfigConstants.getDraweeController(ConfigConstants.getScaledImageRequest(mAvatar, DosnapApp.newAvatar, 100, 100), mAvatar);
				mAvatar.setController(controller);
			}
		} else if (requestCode == 31) {
			// For request 31, the result code says which field was edited: it is the same string
			// resource id that was sent as "type". The new text comes back as the intent's action.
			if (resultCode == R.string.user) {
				DosnapApp.needRefresh = true;
				DosnapApp.username = data.getAction();
				mTvUsername.setText(DosnapApp.username);
				userInfo.edit().putString("username", DosnapApp.username).apply();
			} else if (resultCode == R.string.usertext) {
				DosnapApp.needRefresh = true;
				DosnapApp.usertext = data.getAction();
				mTvSignature.setText(DosnapApp.usertext);
				userInfo.edit().putString("usertext", DosnapApp.usertext).apply();
			}
		} else if (requestCode == 38) {
			if (resultCode == RESULT_OK) {
				DosnapApp.needRefresh = true;
				setGenderText();
				userInfo.edit().putInt("gender", DosnapApp.gender).apply();
			}
		} else if (requestCode == 40) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					String account = data.getStringExtra("account");
					// A type of 0 updates the phone row and 1 updates the email row. A missing
					// type (-1) updates neither, but the server check below still runs.
					int type = data.getIntExtra("type", -1);
					if (type == 0) {
						mTvPhoneNum.setText(account);
					} else if (type == 1) {
						mTvEmail.setText(account);
					}
				}
				// Re-queries the server so both rows and the linked-account row match the stored
				// state, even when no data came back.
				AccountBindingProtocol.checkBindingState(checkstateCallback);
			}
		}

	}

	private StringCallback checkstateCallback = new StringCallback() {

		@Override
		public void onError(Call call, Exception e, int i) {
			e.printStackTrace();
		}

		@Override
		public void onResponse(String response, int id) {
			try {
				JSONObject resobj = new JSONObject(response);
				String phone = resobj.getString("mobile");
				String email = resobj.getString("mail");
				// The server sends "0" for an unbound phone or mail, and that is shown as the
				// unbind label.
				if (phone.equals("0")) {
					mTvPhoneNum.setText(getResources().getString(R.string.unbind));
				} else {
					mTvPhoneNum.setText(phone);
				}
				if (email.equals("0")) {
					mTvEmail.setText(getResources().getString(R.string.unbind));
				} else {
					mTvEmail.setText(email);
				}
				// A value whose string form is longer than 2 characters is treated as a linked
				// account object; an empty "{}" or "[]" has length 2 and is skipped. The first key
				// that matches wins, and if neither matches the row is hidden.
				if (resobj.get("weibo").toString().length() > 2) {
					JSONObject weiboObj = resobj.getJSONObject("weibo");
					String username = weiboObj.getString("username");
					mTvAccount.setText(username);
					mIvTypeicon.setImageResource(R.drawable.icon_weibo);
					mRlAccount.setVisibility(View.VISIBLE);
				} else if (resobj.get("weixin").toString().length() > 2) {
					JSONObject weixinObj = resobj.getJSONObject("weixin");
					String username = weixinObj.getString("username");
					mTvAccount.setText(username);
					mIvTypeicon.setImageResource(R.drawable.icon_weixin);
					mRlAccount.setVisibility(View.VISIBLE);
				} else {
					mRlAccount.setVisibility(View.GONE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	// 返回
	public void backBtnClick(View v) {
		finish();
	}

	// 头像裁剪
	private void crop(String photourl) {
		Intent intent_rc = new Intent(this, CropActivity.class);
		Bundle b = new Bundle();
		b.putString("photourl", photourl);
		intent_rc.putExtras(b);
		// The crop result comes back under request 30, where the avatar is refreshed.
		startActivityForResult(intent_rc, 30);
	}

	// 选择头像来源
	public void avatarClick(View v) {
		menuWindow = new DosnapPopupWindow(this, popupClickListener, R.layout.popup_pic, 0);
		// Shown at the bottom centre. popupClickListener starts either the camera or the gallery
		// from it.
		menuWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	// 修改用户名
	public void usernameClick(View v) {
		Intent intent_rc = new Intent(this, EditActivity.class);
		Bundle b = new Bundle();
		// EditActivity receives this id as "type", and onActivityResult matches the returned
		// result code against the same id.
		b.putInt("type", R.string.user);
		b.putString("content", mTvUsername.getText().toString());
		intent_rc.putExtras(b);
		startActivityForResult(intent_rc, 31);
	}

	// 修改个性签名
	public void signatureClick(View v) {
		Intent intent_rc = new Intent(this, EditActivity.class);
		Bundle b = new Bundle();
		b.putInt("type", R.string.usertext);
		b.putString("content", mTvSignature.getText().toString());
		intent_rc.putExtras(b);
		startActivityForResult(intent_rc, 31);
	}

	// 选择性别
	public void genderClick(View v) {
		Intent intent_rc = new Intent(this, GenderActivity.class);
		startActivityForResult(intent_rc, 38);
	}

	// 绑定手机号
	public void phoneBindingClick(View v) {
		Intent intent = new Intent(this, BindingActivity.class);
		// A type of 0 means phone and 1 means email, matching the "type" extra read back under
		// request 40.
		intent.putExtra("type", 0);
		startActivityForResult(intent, 40);

	}

	// 绑定邮箱
	public void mailBindingClick(View v) {
		Intent intent = new Intent(this, BindingActivity.class);
		intent.putExtra("type", 1);
		startActivityForResult(intent, 40);
	}

	//重设密码
	public void resetPassword(View view) {
		// Reads the displayed labels, so it depends on the rows set by checkstateCallback or by a
		// request 40 result. The password screen is refused only when both rows show the unbind
		// text.
		if (mTvPhoneNum.getText().equals(getResources().getString(R.string.unbind))
				&& mTvEmail.getText().equals(getResources().getString(R.string.unbind))) {
			ToastUtils.showSafeToast(R.string.please_bind_account);
		} else {
			Intent intent = new Intent(this, SetPswActivity.class);
			startActivityForResult(intent, 41);
		}
	}

	/**
	 * PopupWindow的点击事件
	 */
	private View.OnClickListener popupClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.camera) { // 照相
				try {
					Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
					// EXTRA_OUTPUT makes the camera write the full image to this file;
					// onActivityResult later reads the same path.
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(getExternalCacheDir(), IMAGE_FILE_NAME)));
					startActivityForResult(intent, 8);
					// The popup is dismissed only after the start succeeded. If
					// startActivityForResult throws, the popup stays open.
					menuWindow.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (v.getId() == R.id.album) { // 相册
				try {
					if (mIsKitKat) {
						selectImageUriAfterKikat();
					} else {
						selectImage();
					}
					menuWindow.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * 选择系统图片 <p>
	 * 4.4以前圖庫選取
	 */
	private void selectImage() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		startActivityForResult(intent, 9);
	}

	/**
	 * 4.4以后
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void selectImageUriAfterKikat() {
		Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		startActivityForResult(intent, 9);
	}

}
