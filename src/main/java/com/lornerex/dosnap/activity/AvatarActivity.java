/*
 * Profile editing screen: it shows the user's avatar, name, signature and gender from the shared
 * DosnapApp state and starts other activities to change each one. Avatar changes run as a chain of
 * results: the popup starts the camera (request 8) or a picker (request 9), either result goes to
 * CropActivity (request 30), and a successful crop stamps the avatar URL with a time query and
 * saves it. Name and signature come back from EditActivity under request 31, and gender comes back
 * from GenderActivity under 38. Each accepted change updates DosnapApp, sets its refresh flag and
 * writes the value to the "user_info" preferences.
 */
package com.lornerex.dosnap.activity;

import android.annotation.TargetApi;
import android.app.Activity;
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.utils.Utility;
import com.lornerex.dosnap.view.DosnapPopupWindow;
import com.lornerex.dosnap.view.ShareView;

import java.io.File;

/**
 * 编辑个人信息界面
 *
 */
public class AvatarActivity extends BaseActivity {

	/**
	 * The camera writes to this file in the external cache directory and the result handler reads
	 * the same file back, so both must use this name.
	 */
	private static final String IMAGE_FILE_NAME = "dosnap_faceImage.jpeg";
	/**
	 * Chooses ACTION_OPEN_DOCUMENT on API 19 and above and ACTION_GET_CONTENT below that.
	 */
	final boolean mIsKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	/**
	 * Created anew on each avatar tap; the popup listener dismisses it after starting the camera
	 * or picker.
	 */
	DosnapPopupWindow menuWindow = null;
	/**
	 * URL shown as the avatar; after a crop succeeds it is reused with a time query to form the
	 * new avatar address.
	 */
	private String avatarurl;
	private SharedPreferences userInfo;

    @BindView(R.id.title) TextView mTitle;	    
	@BindView(R.id.share) ShareView mShare;
	@BindView(R.id.avatar) SimpleDraweeView mAvatar;
	@BindView(R.id.username) TextView mUsername;
	@BindView(R.id.usertext) TextView mUsertext;	
	@BindView(R.id.gender) TextView mGender;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_avatar);
        ButterKnife.bind(this);

        mTitle.setText(R.string.profile);
        mShare.setVisibility(View.GONE);
        setGenderText();
        mUsername.setText(DosnapApp.username);
        mUsertext.setText(DosnapApp.usertext);
        
        // With no newAvatar stored, the URL is built from the user id, with the id divided by 1000
        // as the folder. For userid 12345 it is apiHost + "upload/12/12345/" + md5("12345") +
        // "_small.jpg".
        if (DosnapApp.newAvatar.equals("")) {		// 取得用户头像
	        avatarurl = DosnapApp.apiHost + "upload/" 
	    	+ (int) Math.floor(DosnapApp.userid / 1000) + "/" 
	    	+ DosnapApp.userid + "/" + Utility.md5("" + DosnapApp.userid) + "_small.jpg";
        } else {
        	avatarurl = DosnapApp.newAvatar;
        }	              
        mAvatar.setImageURI(Uri.parse(avatarurl));
		// The preferences are loaded here, in onCreate, so they are ready before any result
		// handler writes to them.
		userInfo = getSharedPreferences("user_info", 0);	        
    }
    
	/**
	 * Activity返回处理方法
	 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
                
    	// Stays empty unless a picker or camera result succeeds.
    	String photourl = "";
        if (requestCode == 9) { 					// 从相册返回
        	if (resultCode == Activity.RESULT_OK && data != null){
            	// Converts the picked content Uri into a file path through Utility before
            	// cropping.
            	photourl = Utility.getPath(getApplicationContext(), data.getData());
            	crop(photourl);
            }
        } else if (requestCode == 8) {  			// 从相机返回       
        	if(resultCode == Activity.RESULT_OK){
        		// The path is rebuilt from the same cache file given to the camera as
        		// EXTRA_OUTPUT, so data is not read here.
        		photourl = Uri.fromFile(new File(getExternalCacheDir(), IMAGE_FILE_NAME)).getPath();
        		crop(photourl);
            }	        	
        } else if (requestCode == 30) {				// 从上传头像返回
        	if(resultCode == Activity.RESULT_OK){
        		// The time query gives a URL that differs from the earlier one, for example
        		// avatarurl + "?t=" + the current millis, so the newly cropped image is loaded
        		// instead of the one shown before.
        		DosnapApp.newAvatar = avatarurl + "?t=" + System.currentTimeMillis();
				userInfo.edit().putString("avatar", DosnapApp.newAvatar).apply();
				DosnapApp.needRefresh = true;
        		mAvatar.setImageURI(Uri.parse(DosnapApp.newAvatar));        		
            }
        } else if (requestCode == 31) {				// 从修改昵称或个性签名返回
        	// EditActivity reports which field changed through the result code, using the same
        	// string ids that were passed as "type", and it returns the new text as the intent
        	// action.
        	if (resultCode == R.string.user) {
				DosnapApp.needRefresh = true;
				DosnapApp.username = data.getAction();
				mUsername.setText(DosnapApp.username);
				userInfo.edit().putString("username", DosnapApp.username).apply();
			} else if (resultCode == R.string.usertext) {
				DosnapApp.needRefresh = true;
				DosnapApp.usertext = data.getAction();
				mUsertext.setText(DosnapApp.usertext);
				userInfo.edit().putString("usertext", DosnapApp.usertext).apply();
			}
        } else if (requestCode == 38) {				// 从修改性别返回
        	// The new gender is read from DosnapApp.gender, not from data, so it must already be
        	// set when this result arrives.
        	if (resultCode == Activity.RESULT_OK) {
				DosnapApp.needRefresh = true;
				setGenderText();
				userInfo.edit().putInt("gender", DosnapApp.gender).apply();
			}
        }
        
    }
    
    /**
     * Maps gender 1 to the man string and 2 to the woman string; any other value, such as 0, shows
     * the no-gender string.
     */
    private void setGenderText() {
    	int gender = R.string.nogender;
    	if (DosnapApp.gender == 1) {
    		gender = R.string.man;
    	} else if (DosnapApp.gender == 2) {
    		gender = R.string.woman;
    	}
    	mGender.setText(gender);
    }

	/**
	 * 剪切图片
	 */
    private void crop (String photourl) {    	
		// Sends the chosen path to CropActivity under request 30, whose OK result triggers the
		// avatar refresh in onActivityResult.
		Intent intent_rc = new Intent(AvatarActivity.this, CropActivity.class);
    	Bundle b = new Bundle();
    	b.putString("photourl", photourl);
    	intent_rc.putExtras(b);
    	startActivityForResult(intent_rc, 30);		
    }
    
	
	public void backBtnClick(View v) {
		this.finish();
	}

	/**
	 * Passes the current name with the user string id as its type, so EditActivity's result code
	 * identifies which field changed.
	 */
	public void usernameClick(View v) {
		Intent intent_rc = new Intent(AvatarActivity.this, EditActivity.class);
	   	Bundle b = new Bundle();
	   	b.putInt("type", R.string.user);
	   	b.putString("content", mUsername.getText().toString());
	   	intent_rc.putExtras(b);
	   	startActivityForResult(intent_rc, 31);
	}
	
	public void usertextClick(View v) {
		Intent intent_rc = new Intent(AvatarActivity.this, EditActivity.class);
	   	Bundle b = new Bundle();
	   	b.putInt("type", R.string.usertext);
	   	b.putString("content", mUsertext.getText().toString());
	   	intent_rc.putExtras(b);
	   	startActivityForResult(intent_rc, 31);
	}

	public void genderClick(View v) {
		Intent intent_rc = new Intent(AvatarActivity.this, GenderActivity.class);
		startActivityForResult(intent_rc, 38);
	}
	
    /**
     * 点击头像弹出上传头像界面
     */
    public void avatarClick(View v) {
		// Shows the popup at the bottom centre of the window; its buttons are handled by
		// popupClickListener.
		menuWindow = new DosnapPopupWindow(AvatarActivity.this, popupClickListener, R.layout.popup_pic, 0);
    	menuWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
    
	/**
	 * 选择弹出层中的按钮
	 */
	private OnClickListener popupClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.camera) {				
				// If starting the camera throws, for example when no app handles the capture
				// intent, the error is only printed and the popup stays open, because dismiss
				// comes after the start.
				try {
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(getExternalCacheDir(), IMAGE_FILE_NAME)));
					startActivityForResult(intent, 8);
					menuWindow.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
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
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * 读取SD卡相册文件
	 */
	private void selectImage() {
		// Picker for any image type on platforms before KitKat; its result arrives under request
		// 9, the same as the KitKat path.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		startActivityForResult(intent, 9);
	}
	
	/**
	 * Called only when mIsKitKat is true, which meets the API 19 requirement of
	 * ACTION_OPEN_DOCUMENT.
	 */
	@TargetApi(19)
	private void selectImageUriAfterKikat() {
		Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		startActivityForResult(intent, 9);
	}
	
}
