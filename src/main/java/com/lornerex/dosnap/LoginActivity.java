/*
 * Runs the app's sign-in screen: one ViewFlipper whose children are used by index, with 1 for
 * login, 2 for registration, 3 for password reset and 4 for profile setup after registration. Form
 * fields are checked when they lose focus by shared listeners that put errors on the EditText, and
 * the submit handlers go ahead only while getError() is null on the fields they read. Network
 * calls run in AsyncTask subclasses through AsyncUtility. Their onPostExecute hands the JSON to
 * the matching handler, which reads a code field and fills the static DosnapApp session fields.
 * Weibo login passes through SSO authorisation, then a profile fetch, then WeiboLogin. The avatar
 * flow passes through camera or picker, then CropActivity, with results routed by request code in
 * onActivityResult.
 */
package com.lornerex.dosnap;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.androidquery.AQuery;
import com.google.analytics.tracking.android.EasyTracker;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.sina.weibo.sdk.openapi.models.User;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.stat.StatService;
import com.lornerex.dosnap.view.CircleImageView;
import com.lornerex.dosnap.view.DosnapPopupWindow;

import java.io.File;

import org.json.JSONObject;

public class LoginActivity extends Activity {

	private ViewFlipper mViewFlipper;
	/**
	 * Slide animations. Only backBtnClick sets them: it uses the left-in/right-out pair for going
	 * back, then leaves the right-in/left-out pair on the flipper for later forward moves.
	 */
	Animation lInAnim;
	Animation lOutAnim;
	Animation rInAnim;
	Animation rOutAnim;
	private EditText reguserView;
	private EditText regpassView;
	private EditText regmailView;
	private EditText userView;
	private EditText passView;
	private EditText formailView;
	private EditText forpassView;
	private EditText forpass2View;
	/**
	 * Preferences named "user_info", opened in onCreate. onActivityResult stores the new avatar
	 * URL here.
	 */
	private SharedPreferences userInfo;
	private CircleImageView avatarView;
	private EditText nickView;
	private EditText usertextView;
	private AuthInfo mAuthInfo;
	private SsoHandler mSsoHandler;
	private UsersAPI mUsersAPI;

	/**
	 * Tells CheckResult which registration field the last check was for: "1" means username and
	 * "2" means email. CheckUser sets it from its first parameter.
	 */
	String curCheck = "";
	/**
	 * Picks the image picker intent: ACTION_OPEN_DOCUMENT on API 19 and up, ACTION_GET_CONTENT
	 * below.
	 */
	final boolean mIsKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	private static final String IMAGE_FILE_NAME = "dosnap_faceImage.jpeg";
	/**
	 * Becomes true only after a crop returns RESULT_OK. setClick will not leave the profile pane
	 * until then.
	 */
	private boolean avatarok = false;
	DosnapPopupWindow menuWindow = null;
	
	/**
	 * Used by both the registration and reset password fields. On focus loss the trimmed length
	 * must be 6 to 13 and not all digits, so "abc" gets passtooshort and "12345678" gets
	 * passtoosim. A valid value does not clear an earlier error here.
	 */
	private OnFocusChangeListener pwcListener = new OnFocusChangeListener(){
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if(!hasFocus){
				EditText thepwView = (EditText) v;
				String thepassword = thepwView.getText().toString();
				if(thepassword.trim().length()<6){
					thepwView.setError(getResources().getString(R.string.passtooshort));
				}
				else if(thepassword.trim().length()>13){
					thepwView.setError(getResources().getString(R.string.passtoolong));
				}
				else if(thepassword.trim().matches("[0-9]+")){
					thepwView.setError(getResources().getString(R.string.passtoosim));
				}
			}
		}
	};
	/**
	 * Confirmation check for the reset pane. It compares the untrimmed text exactly with
	 * forpassView and clears the error when they match.
	 */
	private OnFocusChangeListener pwcListener2 = new OnFocusChangeListener(){
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if(!hasFocus){
				EditText thepwView = (EditText) v;
				String thepassword = thepwView.getText().toString();
				String password = forpassView.getText().toString();
				if(!password.equals(thepassword)){
					thepwView.setError(getResources().getString(R.string.passnotsame));
				}
				else {
					thepwView.setError(null);
				}
			}
		}
	};
	/**
	 * A value of spaces only gets userblank and an empty value gets usernull. Otherwise the error
	 * is cleared and a server check of type "1" starts, and its reply may set the error again
	 * through CheckResult.
	 */
	private OnFocusChangeListener usercListener = new OnFocusChangeListener(){
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if(!hasFocus){
				EditText thetheuserView = (EditText) v;
				String theuser = thetheuserView.getText().toString();
				if(theuser.matches("[ ]+")){
					thetheuserView.setError(getResources().getString(R.string.userblank));
				}
				else if(theuser.equals("")){
					thetheuserView.setError(getResources().getString(R.string.usernull));
				}
				else {
					thetheuserView.setError(null);
					new CheckUser().execute("1", theuser);
				}
			}
		}
	};
	@SuppressLint("DefaultLocale")
	private OnFocusChangeListener mailcListener = new OnFocusChangeListener(){
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if(!hasFocus){
				EditText theemailView = (EditText) v;
				String theemail = theemailView.getText().toString();
				boolean wrong = !theemail.matches("^[a-z0-9]+([._\\-]*[a-z0-9])*@([a-z0-9]+[-a-z0-9]*[a-z0-9]+.){1,63}[a-z0-9]+$");
				if(wrong){
					theemailView.setError(getResources().getString(R.string.emailerror));
				}
				else if(theemail.indexOf('@')<0){
					theemailView.setError(getResources().getString(R.string.emailerror));
				}
				else {
					// On the reset pane (child 3) a valid address triggers no availability check
					// and no error clearing. Elsewhere the error is cleared and a type "2" server
					// check starts.
					if(mViewFlipper.getDisplayedChild()!=3){
						theemailView.setError(null);
						new CheckUser().execute("2", theemail);
					}
				}
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		mViewFlipper = (ViewFlipper) this.findViewById(R.id.flipper);
		// Keeps the keyboard hidden on entry and resizes the layout when it opens.
		getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		DosnapApp.loginCtx = this;
		
		mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://photoapp.example",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		mSsoHandler = new SsoHandler(this, mAuthInfo);
		
		lInAnim = AnimationUtils.loadAnimation(this, R.anim.left_in);
		lOutAnim = AnimationUtils.loadAnimation(this, R.anim.left_out);
		rInAnim = AnimationUtils.loadAnimation(this, R.anim.right_in);
		rOutAnim = AnimationUtils.loadAnimation(this, R.anim.right_out);
		
		reguserView = (EditText) findViewById(R.id.reguser);
		regpassView = (EditText) findViewById(R.id.regpass);
		regmailView = (EditText) findViewById(R.id.regmail);
		// The registration fields get the same three listeners that the reset pane reuses below.
		// The two panes are told apart only inside mailcListener.
		reguserView.setOnFocusChangeListener(usercListener);
		regpassView.setOnFocusChangeListener(pwcListener);
		regmailView.setOnFocusChangeListener(mailcListener);
		
		userView = (EditText) findViewById(R.id.username);
		passView = (EditText) findViewById(R.id.password);
		formailView = (EditText) findViewById(R.id.formail);
		forpassView = (EditText) findViewById(R.id.forpass);
		forpass2View = (EditText) findViewById(R.id.forpass2);
		formailView.setOnFocusChangeListener(mailcListener);
		forpassView.setOnFocusChangeListener(pwcListener);
		forpass2View.setOnFocusChangeListener(pwcListener2);
		
		// Mode 0 is Context.MODE_PRIVATE.
		userInfo = getSharedPreferences("user_info", 0);
		
		avatarView = (CircleImageView) findViewById(R.id.avatar);
		nickView = (EditText) findViewById(R.id.nickname);
		usertextView = (EditText) findViewById(R.id.usertext);
	}
	
	@Override
	public void onStart() {
	    super.onStart();
	    EasyTracker.getInstance(this).activityStart(this);
	    StatService.onResume(this);
	}

	@Override
	public void onStop() {
		// Saves the session each time the activity stops, and does so before the superclass call.
		writeIni();
		super.onStop();
	    EasyTracker.getInstance(this).activityStop(this);
	    StatService.onPause(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result goes to the Weibo SSO handler first, whatever the request code, so its
		// authorisation callback can fire.
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}

		// Request codes: 9 is the image picker, 8 is the camera and 30 is CropActivity.
		if (requestCode == 9 ){
			//从相册返回的数据  
			if (resultCode == Activity.RESULT_OK && data != null) {  
				String photourl;  
				photourl = Utility.getPath(this.getApplicationContext(), data.getData());
				this.crop(photourl);
			}   
		}
		else if (requestCode == 8) {
			if (resultCode == Activity.RESULT_OK) {
				//拍照返回的数据
				String photourl = Uri.fromFile(new File(this.getExternalCacheDir(), IMAGE_FILE_NAME)).getPath();
				this.crop(photourl);
			}   
		}
		else if (requestCode == 30){ 	
			//从剪切图片后返回的数据  
			if (resultCode == Activity.RESULT_OK) {  
				// Builds the uploaded avatar URL from the user id. For userid 12345 the folder is
				// 12345/1000 = 12, giving apiHost + "upload/12/12345/" + md5("12345") +
				// "_small.jpg?t=" + the current milliseconds. The changing query value makes every
				// crop produce a new URL.
				DosnapApp.newAvatar = DosnapApp.apiHost + "upload/"+(int)Math.floor(DosnapApp.userid/1000)+"/"
						+DosnapApp.userid+"/"+Utility.md5(DosnapApp.userid+"")+"_small.jpg"+"?t="+System.currentTimeMillis();
				userInfo.edit().putString("avatar", DosnapApp.newAvatar).commit();
				DosnapApp.needRefresh = true;
				((AQuery) DosnapApp.aq.id(avatarView)).image(DosnapApp.newAvatar, true, true, 200, R.drawable.missing_image);
				avatarok = true;
			}   
		}
	}

	
	/**
	 * Writes only when a user id has been set (userid > 0). Each value is committed in its own
	 * edit, then the Weibo token is saved and AsyncProcedure.Binding starts. Any exception from
	 * starting that task is dropped.
	 */
	private void writeIni(){
		if (DosnapApp.userid>0 ){
			SharedPreferences userInfo = getSharedPreferences("user_info", 0);
			userInfo.edit().putInt("userid", DosnapApp.userid).commit();
			userInfo.edit().putInt ("timeout", DosnapApp.timeout).commit();
			userInfo.edit().putString ("username", DosnapApp.username).commit();
			userInfo.edit().putString ("usertext", DosnapApp.usertext).commit();
			userInfo.edit().putString ("token", DosnapApp.token).commit();
			userInfo.edit().putString ("identifier", DosnapApp.identifier).commit();
			AccessTokenKeeper.writeAccessToken(getApplicationContext(), DosnapApp.mAccessToken);
			try{
				new AsyncProcedure.Binding().execute();
			}catch (Exception e){}
		}
	}
	
	public void loginBtnClick(View view){
		EditText userView = (EditText) findViewById(R.id.username);
		EditText pwView = (EditText) findViewById(R.id.password);
		String user = userView.getText().toString();
		String password = pwView.getText().toString();
		// Blank checks use the trimmed text, but the untrimmed text is what Login sends.
		if(user.trim().equals("")){
			userView.setError("用户名不能为空！");
		}
		else if(password.trim().equals("")){
			pwView.setError("请输入密码！");
		}
		else {
			new Login().execute(user,password);
		}
	}
	
	public void backBtnClick(View view){
		mViewFlipper.setInAnimation(null);
		mViewFlipper.setOutAnimation(null);
		mViewFlipper.setInAnimation(lInAnim);
		mViewFlipper.setOutAnimation(rOutAnim);
		// The reset pane goes back to login. Every other pane goes back to child 0.
		if(mViewFlipper.getDisplayedChild()==3){
			mViewFlipper.setDisplayedChild(1);
		}
		else {
			mViewFlipper.setDisplayedChild(0);
		}
		// Puts the forward animation pair back so later setDisplayedChild calls slide the other
		// way.
		mViewFlipper.setInAnimation(null);
		mViewFlipper.setOutAnimation(null);
		mViewFlipper.setInAnimation(rInAnim);
		mViewFlipper.setOutAnimation(lOutAnim);
	}
	
	public void gotologinClick(View view){
		mViewFlipper.setDisplayedChild(1);
	}
	public void gotoregClick(View view){
		mViewFlipper.setDisplayedChild(2);
	}
	public void forgetClick(View view){
		mViewFlipper.setDisplayedChild(3);
	}
	public void forgetSubmitClick(View view){
        // Goes ahead only while none of the three reset fields holds an error from its focus
        // listener. It sends the email and the new password.
        if(formailView.getError()==null &&forpassView.getError()==null &&forpass2View.getError()==null){
            new ResetPassUser(this).execute(formailView.getText().toString(),forpassView.getText().toString());
        }
        else {
            Toast.makeText(this,R.string.regerror, Toast.LENGTH_LONG).show();
        }
	}
	public void setClick(View view){
		// With an avatar in place, a non-empty usertext is saved through EditSend, which finishes
		// the activity on success. An empty usertext finishes at once.
		if (avatarok) {
			String usertext = usertextView.getText().toString().trim();
			if(!usertext.equals("")){
				new EditSend().execute("usertext", usertext);
			}
			else{
				finish();
			}
		}
		else{
			Toast.makeText(this, R.string.avatarnotok, Toast.LENGTH_LONG).show();
		}
	}
	
	public void regBtnClick(View view){
		// Registration is sent only while none of the three fields holds an error from its focus
		// listener or from a server check.
		if(regmailView.getError()==null &&reguserView.getError()==null && regpassView.getError()==null){
			String theuser = reguserView.getText().toString();
			String thepassword = regpassView.getText().toString();
			String themail = regmailView.getText().toString();
			new RegUser(this).execute(theuser,thepassword,themail);
		}
		else {
			Toast.makeText(this,R.string.regerror, Toast.LENGTH_LONG).show();
		}
	}
	
	public void loginweiboClick(View view){
		// A saved Weibo token that is still valid skips SSO and goes straight to the profile
		// fetch.
		if (DosnapApp.mAccessToken != null && DosnapApp.mAccessToken.isSessionValid()) {
			long uid = Long.parseLong(DosnapApp.mAccessToken.getUid());
			mUsersAPI = new UsersAPI(this, "YOUR_WEIBO_APP_KEY", DosnapApp.mAccessToken);
			mUsersAPI.show(uid, mListener);
		}
		else{
			mSsoHandler.authorize(new AuthListener());
		}
	}
	
	public void loginwechatClick(View view){
        if (!DosnapApp.mWeixinAPI.isWXAppInstalled()) {
        	Toast.makeText(this, R.string.nowechat, Toast.LENGTH_LONG).show(); 
        }
        else{
	        final SendAuth.Req req = new SendAuth.Req();
	        // Asks WeChat for user-info scope and tags the request with a fixed state string.
	        req.scope = "snsapi_userinfo";
	        req.state = "dosnap_wechat_login";
	        DosnapApp.mWeixinAPI.sendReq(req);
        }
	}	
	
	public void protocolClick(View v){
		Intent i = new Intent(this,ProtocolActivity.class);
		this.startActivity(i);
	}
	
	public void avatarClick(View view){
		// Shows the photo-source menu at the bottom of the screen. Its taps go to
		// popupClickListener.
		menuWindow = new DosnapPopupWindow(this,popupClickListener,R.layout.popup_pic,0);
		menuWindow.showAtLocation(view, Gravity.BOTTOM|Gravity.CENTER, 0, 0);
	}
	
	
	/** 头像选择菜单监听  */
	private OnClickListener popupClickListener = new OnClickListener(){
        // Camera output goes to a fixed file in the external cache with request 8. The album uses
        // the API-level picker with request 9. The menu is dismissed only when the launch inside
        // the try succeeds.
        public void onClick(View v) {
        	if (v.getId() == R.id.camera)
        	{
        		try{
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(LoginActivity.this.getExternalCacheDir(), IMAGE_FILE_NAME)));
					LoginActivity.this.startActivityForResult(intent, 8);  
					menuWindow.dismiss();
        		} catch(Exception e) {};
        	}
        	else if(v.getId() == R.id.album){
        		try{
	   	            if (mIsKitKat)
	   	            {
	   	            	selectImageUriAfterKikat();
	   	            } 
	   	            else 
	   	            {
	   	                selectImage();
	   	            }
					menuWindow.dismiss();
        		} catch(Exception e) {};
        	}
        }
	};
	
	private void selectImage()
	{
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, 9);
	}
	
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void selectImageUriAfterKikat() 
	{
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(intent, 9);
	}
	
	/**
	 * Passes the image path to CropActivity as the "photourl" extra. Its result comes back as
	 * request 30.
	 */
	private void crop(String photourl) {
		Intent intent_rc = new Intent(this, CropActivity.class);
		Bundle b = new Bundle();
		b.putString("photourl", photourl);
		intent_rc.putExtras(b);
		startActivityForResult(intent_rc, 30);
	}
	
	/* 接口返回处理 */
	private void userSubmit(String jsonStr,boolean issina){
		// Here success is any code starting with "S", unlike the "S00" test in the other handlers.
		// On success it copies token, identifier, timeout and the userinfo fields into DosnapApp
		// and finishes. Otherwise it toasts ErrorMsg, and parse failures are dropped.
		try{
			JSONObject resobj = new JSONObject(jsonStr);
			if(resobj.getString("code").startsWith("S")){
				DosnapApp.token = resobj.getString("token");
				DosnapApp.identifier = resobj.getString("identifier");
				DosnapApp.timeout= resobj.getInt("timeout");
				JSONObject response = resobj.getJSONObject("userinfo");
				DosnapApp.userid = response.getInt("userid");
				DosnapApp.username = response.getString("username");
				DosnapApp.usertext = response.getString("usertext");
				if (issina) {
					Toast.makeText(this, R.string.sinaok, Toast.LENGTH_LONG).show();
				}
				finish();
			}
			else {
				Toast.makeText(this, resobj.getString("ErrorMsg"), Toast.LENGTH_LONG).show();
			}
		}
		catch(Exception e){}
	}
	/**
	 * On a code starting with "S00" it fills the session without usertext, hides namelayout and
	 * moves to the profile pane (4). Otherwise the server ErrorMsg or the exception message is
	 * toasted.
	 */
	private void regSubmit(String jsonStr) {
		String error = "";
		try{
			JSONObject resobj = new JSONObject(jsonStr);
			if(!resobj.getString("code").startsWith("S00")){
				error = resobj.getString("ErrorMsg");
			}
			else{
				DosnapApp.token = resobj.getString("token");
				DosnapApp.identifier = resobj.getString("identifier");
				DosnapApp.timeout= resobj.getInt("timeout");
				JSONObject response = resobj.getJSONObject("userinfo");
				DosnapApp.userid = response.getInt("userid");
				DosnapApp.username = response.getString("username");
				findViewById(R.id.namelayout).setVisibility(View.GONE);
			}
		}catch (Exception e) { 
			error = e.getMessage(); 
		} 
		if(!error.equals("")){
			Toast.makeText(this, error, Toast.LENGTH_LONG).show();
		}
		else {
			mViewFlipper.setDisplayedChild(4);
		}
	}

	/**
	 * A code starting with "S00" toasts setpassok and returns to the login pane. Otherwise the
	 * error is toasted.
	 */
	private void ResetPassSubmit(String jsonStr) {
		String error = "";
		try{
			JSONObject resobj = new JSONObject(jsonStr);
			if(!resobj.getString("code").startsWith("S00")){
				error = resobj.getString("ErrorMsg");
			}
		}catch (Exception e) { 
			error = e.getMessage(); 
		} 
		if(!error.equals("")){
			Toast.makeText(this, error, Toast.LENGTH_LONG).show();
		}
		else {
			Toast.makeText(this,R.string.setpassok, Toast.LENGTH_LONG).show();
			mViewFlipper.setDisplayedChild(1);
		}
	}

	/**
	 * Uses curCheck to put the server verdict on the registration username or email field: the
	 * error on failure, cleared on success. Any other curCheck value changes nothing.
	 */
	private void CheckResult(String jsonStr){
		String error = "";
		try{
			JSONObject response = new JSONObject(jsonStr);
			if(!response.getString("code").startsWith("S00")){
				error = response.getString("ErrorMsg");
			}
		}catch (Exception e) { 
			error = e.getMessage(); 
		} 
		if(!error.equals("")){
			if (curCheck.equals("1")) {
				reguserView.setError(error);
			}
			else if (curCheck.equals("2")) {
				regmailView.setError(error);
			}
		}
		else {
			if (curCheck.equals("1")) {
				reguserView.setError(null);
			}
			else if (curCheck.equals("2")) {
				regmailView.setError(null);
			}
		}
		
	}
	
	/* 第三方授权类监听*/	
	class AuthListener implements WeiboAuthListener {

	    /**
	     * Stores the parsed token in DosnapApp. A valid session leads to the profile fetch. An
	     * invalid one, a Weibo exception or a cancel other than the toast does nothing more.
	     */
	    @Override
	    public void onComplete(Bundle values) {
	        // 从 Bundle 中解析 Token
	        DosnapApp.mAccessToken = Oauth2AccessToken.parseAccessToken(values);
	        if (DosnapApp.mAccessToken.isSessionValid()) {
	        	long uid = Long.parseLong(DosnapApp.mAccessToken.getUid());
				mUsersAPI = new UsersAPI(LoginActivity.this, "YOUR_WEIBO_APP_KEY", DosnapApp.mAccessToken);
				mUsersAPI.show(uid, mListener);
        	}
	    }
	    
	    @Override
	    public void onCancel() {
	        Toast.makeText(LoginActivity.this,
	                R.string.cancel, Toast.LENGTH_LONG).show();
	    }
	    
	    @Override
	    public void onWeiboException(WeiboException e) {
	    }
	}
	
	/**
	 * Empty responses are ignored. A parsed user starts WeiboLogin with id, screen name, profile
	 * image URL and "3", and a response that will not parse is shown raw in a toast.
	 */
	private RequestListener mListener = new RequestListener() {
		@Override
		public void onComplete(String response) {
			if (!TextUtils.isEmpty(response)) {
				User user = User.parse(response);
                if (user != null) {
            		new WeiboLogin().execute(user.id, user.screen_name, user.profile_image_url, "3");
                } else {
                    Toast.makeText(LoginActivity.this, response, Toast.LENGTH_LONG).show();
                }
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
		}
	};
	
	/* 其他类 */	
	/** 登录 */
	private class Login extends AsyncTask<String, Void, String> {
        /**
         * On a network exception the task cancels itself, so AsyncTask calls onCancelled instead
         * of onPostExecute and userSubmit never runs.
         */
        private Login(){
        }
		@Override
		protected String doInBackground(String... params) {
			String userinfo = null;
	        try {
	        	userinfo = AsyncUtility.login(params[0],params[1]);
	        } 
	        catch (Exception e) {
	        	cancel(true);
	        }
			return userinfo;
		}
		@Override		
		protected void onPostExecute(String userinfo) {
	        userSubmit(userinfo,false);     
	    }
	}
	/**
	 * Same pattern as Login, but it passes the Weibo profile fields and asks userSubmit to show
	 * the sinaok toast.
	 */
	private class WeiboLogin extends AsyncTask<String, Void, String> {
        private WeiboLogin(){
        }
		@Override
		protected String doInBackground(String... params) {
			String userinfo = null;
	        try {
	        	userinfo = AsyncUtility.weiLogin(params[0],params[1],params[2],params[3]);
	        } 
	        catch (Exception e) {
	        	cancel(true);
	        }
			return userinfo;
		}
		@Override		
		protected void onPostExecute(String userinfo) {
	        userSubmit(userinfo,true);     
	    }
	}
	/**
	 * Shows a progress dialog for the whole registration request. A self-cancel after an exception
	 * skips regSubmit.
	 */
	private class RegUser extends AsyncTask<String, Void, String> {
    	private final ProgressDialog progressDialog;
        public RegUser(Context ctx) {
        	progressDialog = DosnapProgressDialog.ctor(ctx);
        }
        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }
		@Override
		protected String doInBackground(String... params) {
			String result = null;
	        try {
	        	result = AsyncUtility.reg(params[0],params[1],params[2]);
	        } 
	        catch (Exception e) {
	        	cancel(true);
	        }
			return result;
		}
		@Override		
		protected void onPostExecute(String jsonStr) {
	        regSubmit(jsonStr);
	        // Hidden, not dismissed, and only after the result has been handled; onCancelled
	        // hides it when the task was cancelled.
	        progressDialog.hide();
	    }
		@Override
		protected void onCancelled() {
			progressDialog.hide();
		}
	}
	/**
	 * Same dialog and cancel pattern as RegUser, handing the reply to ResetPassSubmit.
	 */
	private class ResetPassUser extends AsyncTask<String, Void, String> {
    	private final ProgressDialog progressDialog;
        public ResetPassUser(Context ctx) {
        	progressDialog = DosnapProgressDialog.ctor(ctx);
        }
        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }
		@Override
		protected String doInBackground(String... params) {
			String result = null;
	        try {
	        	result = AsyncUtility.resetPass(params[0],params[1]);
	        } 
	        catch (Exception e) {
	        	cancel(true);
	        }
			return result;
		}
		@Override		
		protected void onPostExecute(String jsonStr) {
	        ResetPassSubmit(jsonStr);
	        progressDialog.hide();
	    }
		@Override
		protected void onCancelled() {
			progressDialog.hide();
		}
	}
	/**
	 * Sets curCheck before sending, and CheckResult reads it when the reply arrives.
	 */
	private class CheckUser extends AsyncTask<String, Void, String> {
        public CheckUser(){
        }
		@Override
		protected String doInBackground(String... params) {
			String result = null;
	        try {
	        	curCheck = params[0];
	        	result = AsyncUtility.check(params[0], params[1]);
	        } 
	        catch (Exception e) {
	        	cancel(true);
	        }
			return result;
		}
		@Override		
		protected void onPostExecute(String jsonStr) {
			CheckResult(jsonStr);
	    }
	}
	/**
	 * Saves one profile field by name and finishes only on a code starting with "S00". Any other
	 * reply or a parse failure leaves the profile pane open with no message.
	 */
	private class EditSend extends AsyncTask<String, Void, String> {
        public EditSend(){
        }
		@Override
		protected String doInBackground(String... params) {
			String userinfo = null;
	        try {
	        	userinfo = AsyncUtility.editsave(params[0],params[1]);
	        } 
	        catch (Exception e) {
	        	cancel(true);
	        }
			return userinfo;
		}
		@Override		
		protected void onPostExecute(String userinfo) {
	        try{
	        	JSONObject response = new JSONObject(userinfo);
	    		if(response.getString("code").startsWith("S00")){
	    			finish();
	    		}
	        }
	        catch(Exception e){}
	    }
	}
}
