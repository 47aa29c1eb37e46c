/*
 * Runs sign-in, phone registration, password reset and first profile setup in one activity whose
 * ViewFlipper holds four pages: child 0 for login, 1 for registration, 2 reached after
 * registration or an E123 login reply, and 3 for password reset. checkUser sorts the typed account
 * into mail, phone or plain username, and that type picks which login, reset or code request is
 * sent. Registration runs in order: a nickname check, then regist, then completeReg with the SMS
 * code. Server replies are JSON whose "code" prefix decides the branch ("S" success, "E" with an
 * "ErrorMsg" to toast). Successful logins end in userSubmit, which copies the session into
 * DosnapApp static fields and finishes the activity, after which onStop persists them through
 * writeIni.
 */
package com.lornerex.dosnap.activity;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.sina.weibo.sdk.openapi.models.User;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.protocol.AccountBindingProtocol;
import com.lornerex.dosnap.protocol.LoginProtocol;
import com.lornerex.dosnap.utils.CustomProgress;
import com.lornerex.dosnap.utils.LogUtils;
import com.lornerex.dosnap.utils.SPUtils;
import com.lornerex.dosnap.utils.ToastUtils;
import com.lornerex.dosnap.utils.Utility;
import com.lornerex.dosnap.view.AvatarView;
import com.lornerex.dosnap.view.DosnapPopupWindow;
import com.lornerex.dosnap.view.TimeButton;
import com.lornerex.dosnap.widget.NewToast;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity  {
	
	/**
	 * Values that checkUser stores in userType; login, reset and code requests branch on them.
	 */
	private final int MAIL_REGIST = 1;
	private final int PHONE_REGIST = 2;
	private final int USER_REGIST = 3;
	
	private EditText userView;
	private EditText usertextView;
	private EditText passView;
	private TextView genderView;
	private ImageButton loginCleanBtn;
	private ImageButton loginshowBtn;
	private EditText reguserView;
	private EditText regpassView;
	private EditText checkNumView;
	private EditText regnickView;
	private ImageButton regCleanBtn;
	private ImageButton regshowBtn;
	
	private EditText foruserView;
	private EditText forpassView;
	private EditText forcheckView;
	private ImageButton forCleanBtn;
	private ImageButton forshowBtn;
	private AvatarView avatarView;
	
	private ViewFlipper mViewFlipper;
	/**
	 * Left-in with right-out is the "go back" pair; backBtnClick and onBackPressed set it only for
	 * their own page change and then restore right-in with left-out.
	 */
	private Animation lInAnim;
	private Animation lOutAnim;
	private Animation rInAnim;
	private Animation rOutAnim;
	
	private TimeButton timeBtn;
	private TimeButton forTimeBtn;
	
	/**
	 * Progress dialog for a login request, created again for each login; dismissDialog closes it
	 * from the callbacks and userSubmit.
	 */
	private CustomProgress dialog;
	/**
	 * Account and password last read by loginBtnClick; completeRegCallback reuses them for its
	 * follow-up phone login, and phoneLoginCallback saves user as the phone.
	 */
	private String user;
	private String password;
	
	/**
	 * API level 19 or higher makes the album choice use ACTION_OPEN_DOCUMENT; older devices use
	 * ACTION_GET_CONTENT.
	 */
	final boolean mIsKitKat = Build.VERSION.SDK_INT >= 19;
	/**
	 * The camera writes its photo to this name in the external cache directory, and result code 8
	 * rebuilds the same path to crop it.
	 */
	private static final String IMAGE_FILE_NAME = "dosnap_faceImage.jpeg";
	
	/**
	 * Becomes true only after the crop screen returns OK for code 30; until then setClick refuses
	 * to continue and shows a toast.
	 */
	private boolean avatarok = false;
	
	//微信登陆
	private InnerReceiver receiver = new InnerReceiver();
	//微博登陆所需相关数据
	private  SsoHandler mSsoHandler;  
	/**
	 * Rebuilt with the current access token on each Weibo login attempt; its show call sends the
	 * profile reply to mListener.
	 */
	private  UsersAPI mUsersAPI;
	//登陆方式
	private int userType;
	
	/**
	 * The "user_info" preferences file; onActivityResult writes avatar and gender here, and
	 * writeIni writes the session fields to the same file name.
	 */
	private SharedPreferences userInfo;
	
	/** 注册时输入的手机号、密码和昵称 */
	private String regPhone = "";
	/**
	 * nextBtnClick sets these after validation and keeps them because the nickname check answers
	 * asynchronously; checkResult sends them with regist only after that reply.
	 */
	private String regPsw = "";
	private String regNick = "";
	
	/**
	 * Created fresh on every avatarClick and dismissed by popupClickListener once a picker has
	 * been launched.
	 */
	private DosnapPopupWindow menuWindow = null;
	/**
	 * One flag shared by all three password fields, so each showPsw call flips it whichever page
	 * is showing; the icon and masking follow this flag, not the field's own state.
	 */
	private Boolean showPassword = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		// InnerReceiver listens for the "wechatlogin" action from here until onDestroy unregisters
		// it.
		IntentFilter filter = new IntentFilter("wechatlogin");
		registerReceiver(receiver, filter);
		
		mViewFlipper = (ViewFlipper) this.findViewById(R.id.flipper);
		// Keeps the keyboard hidden when the screen opens and resizes the window when the keyboard
		// appears, so the flipper pages stay reachable.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);  
		// The last argument is a comma-separated list of permissions requested during Weibo
		// authorization.
		AuthInfo authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", 
		        "http://redirect.example",
		        "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write"); 
		// The handler must exist before any login click, because onActivityResult forwards every
		// result to it.
		mSsoHandler = new SsoHandler(LoginActivity.this, authInfo); 
		lInAnim = AnimationUtils.loadAnimation(this, R.anim.left_in);  
        lOutAnim = AnimationUtils.loadAnimation(this, R.anim.left_out);  
        rInAnim = AnimationUtils.loadAnimation(this, R.anim.right_in);  
        rOutAnim = AnimationUtils.loadAnimation(this, R.anim.right_out); 
		//login
		userView = (EditText) findViewById(R.id.username);  
		passView = (EditText)findViewById(R.id.password);
		loginCleanBtn = (ImageButton)findViewById(R.id.imgBtn_Loginclean);  
        loginshowBtn = (ImageButton)findViewById(R.id.imgBtn_Loginshow);  
        userView.setOnFocusChangeListener(userListener);//登录界面账号输入框焦点事件监听  
        //register
        reguserView = (EditText) findViewById(R.id.regphone);
        regpassView = (EditText)findViewById(R.id.regpass);
        regnickView = (EditText)findViewById(R.id.nickname);
        regCleanBtn =(ImageButton)findViewById(R.id.imgBtn_Regclean);
        regshowBtn = (ImageButton)findViewById(R.id.imgBtn_Regshow);
        reguserView.setOnFocusChangeListener(reguserListener);
        checkNumView = (EditText)findViewById(R.id.checknum);
        timeBtn = (TimeButton)findViewById(R.id.timeBtn);
        timeBtn.onCreate(savedInstanceState);
        timeBtn.setOnClickListener(getCheckListener);
        //forget
        foruserView = (EditText) findViewById(R.id.foruser);
        forpassView = (EditText)findViewById(R.id.fornewpass);
        forcheckView = (EditText)findViewById(R.id.forchecknum);
        forCleanBtn =(ImageButton)findViewById(R.id.imgBtn_Forclean);
        forshowBtn = (ImageButton)findViewById(R.id.imgBtn_Forshow);
        foruserView.setOnFocusChangeListener(foruserListener);
        forTimeBtn = (TimeButton)findViewById(R.id.forTimeBtn);
        forTimeBtn.onCreate(savedInstanceState);
        forTimeBtn.setOnClickListener(forGetCheckListener);
        // Opened here so onActivityResult can store avatar and gender without looking the file up
        // again.
        userInfo = getSharedPreferences("user_info", MODE_PRIVATE);
        //userDetail
        avatarView = (AvatarView)findViewById(R.id.avatarview);
        avatarView.setphi(R.drawable.addphoto);
        usertextView = (EditText)findViewById(R.id.usertext);
        genderView = (TextView)findViewById(R.id.gender);
	}
	
	/**
	 * finish() in userSubmit leads to onStop, so session data is written right after a successful
	 * login; writeIni skips the write while no user id is set.
	 */
	@Override
	public void onStop(){
		writeIni();
		super.onStop();
	}
	
	/**
	 * Balances onCreate: the receiver is unregistered, and each TimeButton gets its onDestroy
	 * call.
	 */
	@Override
    protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
        timeBtn.onDestroy();
        forTimeBtn.onDestroy();
    }	
	
	/**
	 * Any broadcast with the "wechatlogin" action closes this screen; the intent's contents are
	 * not read.
	 */
	public class InnerReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			
			LoginActivity.this.finish();
			
		}
		
	}
	
	/**
	 * Request codes: 9 album pick, 8 camera, 30 crop finished, 38 gender chosen; the Weibo handler
	 * sees every result first so its authorization can complete.
	 */
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
          
          // 微博注册登陆
          if (mSsoHandler != null) {
        	  mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
          }
          if (requestCode == 9) {
			// The album returns a content Uri; Utility.getPath turns it into a file path before
			// cropping, and a missing Intent or a cancel does nothing.
			if (resultCode == RESULT_OK && null != data) {
				String photourl = Utility.getPath(getApplicationContext(),
						data.getData());
				crop(photourl);   
			}
          } else if (requestCode == 8) {
			// The camera was told to write to the fixed cache file, so no data Intent is read; the
			// path is rebuilt from IMAGE_FILE_NAME.
			if (resultCode == RESULT_OK) {
				String photourl = Uri.fromFile(new File(getExternalCacheDir(),
						IMAGE_FILE_NAME)).getPath();
				crop(photourl);
			}
          } else if (requestCode == 30) {
			if (resultCode == RESULT_OK) {
				// Example: userid 12345 gives folder 12 (12345 / 1000), so the URL is apiHost +
				// "upload/12/12345/" + md5("12345") + "_small.jpg?t=" + the current milliseconds;
				// the timestamp makes each new avatar URL differ from the last.
				DosnapApp.newAvatar = DosnapApp.apiHost + "upload/"
						+ (int) Math.floor(DosnapApp.userid / 1000) + "/"
						+ DosnapApp.userid
						+ "/"
						+ Utility.md5("" + DosnapApp.userid)
						+ "_small.jpg?t=" + System.currentTimeMillis();
				// Saved at once, apart from writeIni, so the new avatar URL survives even if no
				// session fields are written.
				userInfo.edit().putString("avatar", DosnapApp.newAvatar).apply();
				DosnapApp.needRefresh = true;
				avatarView.set(DosnapApp.userid, 0, false);
				avatarok = true;
			}
          }else if(requestCode == 38){
        	  // On OK, both the label and the stored gender are taken from DosnapApp.gender; a
        	  // cancel leaves both unchanged.
        	  if(resultCode == RESULT_OK){
        		  setGenderText();
    			  userInfo.edit().putInt("gender", DosnapApp.gender).apply();
        	  }
          }
    }
	
	/** 
	 * 登录界面清空按钮
	 */
	public void loginClean(View v){  
        // Clearing fires userTextWatcher when it is attached, which hides the clear buttons.
        userView.setText("");  
	}
	
	/** 
	 * 注册界面清空按钮
	 */
	public void regClean(View v){  
        reguserView.setText("");  
	}
	
	/** 
	 * 忘记密码界面清空按钮
	 */
	public void forgetClean(View v){  
        foruserView.setText("");  
	}
	
	
	/** 
	 * 输入框焦点变化事件响应 
	 */
	private OnFocusChangeListener userListener = new OnFocusChangeListener() {
        // The clear button shows only while the field has focus and holds text; gaining focus also
        // attaches userTextWatcher so typing keeps the button in step.
        public void onFocusChange(View v, boolean hasFocus) {           
        	if(hasFocus){  
        		if(((EditText)v).getText().toString().length()>0){  
                    loginCleanBtn.setVisibility(View.VISIBLE);  
 
                }else{  
                	loginCleanBtn.setVisibility(View.INVISIBLE);  
                }  
                //输入框监听
                userView.addTextChangedListener(userTextWatcher);  
            }else{  
            	loginCleanBtn.setVisibility(View.INVISIBLE);  
            }  
        }
    };
    
	/**
	 * Same focus rule as userListener, for the registration phone field and its clear button.
	 */
	private OnFocusChangeListener reguserListener = new OnFocusChangeListener() {
        public void onFocusChange(View v, boolean hasFocus) {           
        	if(hasFocus){  
        		if(((EditText)v).getText().toString().length()>0){  
        			regCleanBtn.setVisibility(View.VISIBLE);  
 
                }else{  
                	regCleanBtn.setVisibility(View.INVISIBLE);  
                }  
                //输入框监听
                reguserView.addTextChangedListener(userTextWatcher);  
            }else{  
            	regCleanBtn.setVisibility(View.INVISIBLE);  
            }  
        }
    };
    /**
     * Same focus rule as userListener, for the reset page's account field.
     */
    private OnFocusChangeListener foruserListener = new OnFocusChangeListener() {
        public void onFocusChange(View v, boolean hasFocus) {           
        	if(hasFocus){  
        		if(((EditText)v).getText().toString().length()>0){  
        			forCleanBtn.setVisibility(View.VISIBLE);  
 
                }else{  
                	forCleanBtn.setVisibility(View.INVISIBLE);  
                }  
                //输入框监听
                foruserView.addTextChangedListener(userTextWatcher);  
            }else{  
            	forCleanBtn.setVisibility(View.INVISIBLE);  
            }  
        }
    };
    
    /**
     * Shared by all three account fields, so typing in any one of them shows or hides all three
     * clear buttons at once, including those on pages not shown.
     */
    private TextWatcher userTextWatcher = new TextWatcher() {  
        public void onTextChanged(CharSequence s, int start, int before,  
                int count) {   
            if(s.length()>0){  
            	loginCleanBtn.setVisibility(View.VISIBLE);  
            	regCleanBtn.setVisibility(View.VISIBLE);
            	forCleanBtn.setVisibility(View.VISIBLE);
            }else{  
            	loginCleanBtn.setVisibility(View.INVISIBLE);  
            	regCleanBtn.setVisibility(View.INVISIBLE);
            	forCleanBtn.setVisibility(View.INVISIBLE);
            }  
        }   
        public void beforeTextChanged(CharSequence s, int start, int count,  
                int after) {}

		@Override
		public void afterTextChanged(Editable s) {}  
    };
	
    /**
	 * @Description:验证密码是否合法
	 * @param password
	 */
    public boolean checkPassword(String password){
		// Returns false with a toast for an empty string or a trimmed length under 6; for example
		// "abc12" (length 5) is rejected and "abc123" passes.
		boolean yes = true;
		if (password.equals("")) {
			yes = false;
			NewToast.makeText(LoginActivity.this, R.string.inputpass).show();
			
		} else if (password.trim().length() < 6) {
			yes = false;
			NewToast.makeText(LoginActivity.this, R.string.passtooshort).show();
			
		} else {
			yes = true;
		}

		return yes;

	}
    
    /**
	 * @Description:验证邮箱是否合法
	 * @param theuser
	 */
	private boolean checkMail(String theuser){
		boolean yes = true;
		String strPattern = "^[a-z0-9]+([._\\-]*[a-z0-9])*@([a-z0-9]+[-a-z0-9]*[a-z0-9]+.){1,63}[a-z0-9]+$";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(theuser);
		if(!m.matches()){
        	yes = false;
        	NewToast.makeText(LoginActivity.this, R.string.emailerror).show();
        } else if (theuser.indexOf('@') < 0) {
        	yes = false;
        	NewToast.makeText(LoginActivity.this, R.string.emailerror).show();
        } else {
        	yes = true;
		}
		return yes;
	}
	
	/**
	 * @Description:验证手机号是否合法
	 * @param theuser
	 */
	private boolean checkPhone(String theuser) {
		
		boolean yes = true;
		// matches() requires the whole string to be digits, and the length must be exactly 11; an
		// empty string passes the digit test but fails the length check.
		if (!theuser.matches("\\d*") || theuser.length() != 11) {
			yes = false;
           NewToast.makeText(LoginActivity.this, R.string.phoneerror).show();
		} else {
			yes = true;
		}
		return yes;
	}
	
    /**
     * 保存配置
     * @Description: write the preferences to sharedPreferences
     */
    private void writeIni() {
		// Writes only once a positive user id exists. Because onStop can run many times, the
		// device-binding request is sent on each stop while the id is set.
		if (DosnapApp.userid > 0) {
			SharedPreferences userInfo = getSharedPreferences("user_info",
					MODE_PRIVATE);
			userInfo.edit().putInt("userid", DosnapApp.userid).apply();
			userInfo.edit().putInt("gender", DosnapApp.gender).apply();
			userInfo.edit().putInt("timeout", DosnapApp.timeout).apply();
			userInfo.edit().putString("username", DosnapApp.username).apply();
			userInfo.edit().putString("usertext", DosnapApp.usertext).apply();
			userInfo.edit().putString("token", DosnapApp.token).apply();
			userInfo.edit().putString("identifier", DosnapApp.identifier)
					.apply();
			// The Weibo token is stored as well, so a later loginweiboClick can reuse it while it
			// is still valid.
			AccessTokenKeeper.writeAccessToken(getApplicationContext(),
					DosnapApp.mAccessToken);
			// The reply goes to bindDeviceCallback, which only logs it.
			LoginProtocol.bindDevice(bindDeviceCallback);
		}

	}
	
	public void loginBtnClick(View f) {
		user = userView.getText().toString();
		password = passView.getText().toString();
		// checkUser toasts on its own failures and sets userType, which the switch below depends
		// on; it must run before the switch.
		if(checkUser(user)){
			// Only a blank password is caught here; the password itself is sent untrimmed, and the
			// six-character rule in checkPassword does not apply to login.
			if (password.trim().equals("")) {
				NewToast.makeText(LoginActivity.this, R.string.inputpass).show();
			} else {
				dialog = new CustomProgress(LoginActivity.this, 0, getResources().getString(R.string.loading),false,null);
				dialog.show();
				
				switch (userType) {
				case MAIL_REGIST:
					LoginProtocol.loginWithUsername(usernameLoginCallback, user, password);
					break;
				case PHONE_REGIST:
					// The phone is saved before the request, so completeClick and the resend
					// button can read it if the server answers with E123.
					SPUtils.saveString(this, "phone", user);
					LoginProtocol.loginWithPhonenum(phoneLoginCallback, user, password);
					break;
				case USER_REGIST:
					LoginProtocol.loginWithUsername(usernameLoginCallback, user, password);
					break;
				default:
					break;
				}
				

			}
		}
	}
	
	/**
	 * A network failure closes the dialog and shows a timeout toast; any reply, success or error
	 * code, goes to userSubmit.
	 */
	private StringCallback phoneLoginCallback = new StringCallback() {

		@Override
		public void onError(Call call, Exception e, int id) {
			dismissDialog(dialog);
			Log.e("error",String.valueOf(e.getMessage()));
			ToastUtils.showNewSafeToast(LoginActivity.this, "网络连接超时");
		}

		@Override
		public void onResponse(String response, int id) {
			SPUtils.saveString(LoginActivity.this, "phone", user);
			userSubmit(response, false);
		}
	};
	
	/**
	 * Failures only log and close the dialog, without the toast the phone path shows.
	 */
	private StringCallback usernameLoginCallback = new StringCallback() {

		@Override
		public void onError(Call call, Exception e, int id) {
			Log.e("login", String.valueOf(e.getMessage()));
			dismissDialog(dialog);
		}

		@Override
		public void onResponse(String response, int id) {
			userSubmit(response, false);
		}
	};

	public void dismissDialog(CustomProgress dialog) {

		// The null check is needed because userSubmit calls this on paths that never created a
		// dialog, such as Weibo login or completing registration.
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
	}
	
	public void backBtnClick(View v) {  
		mViewFlipper.setInAnimation(null);  
	    mViewFlipper.setOutAnimation(null);  
		mViewFlipper.setInAnimation( lInAnim );
	    mViewFlipper.setOutAnimation( rOutAnim );
		// The reset page (3) comes after pages 1 and 2 in the flipper, so it returns straight to
		// login instead of stepping to 2; other pages step back one.
		if(mViewFlipper.getDisplayedChild()==3){
			mViewFlipper.setDisplayedChild(0);
		}else{
			mViewFlipper.setDisplayedChild(mViewFlipper.getDisplayedChild() - 1);  
		}
		mViewFlipper.setInAnimation(null);  
	    mViewFlipper.setOutAnimation(null); 
	    mViewFlipper.setInAnimation( rInAnim );
	    mViewFlipper.setOutAnimation(lOutAnim);
	}  
	
	@Override  
    public void onBackPressed() {
		
		mViewFlipper.setInAnimation(null);  
	    mViewFlipper.setOutAnimation(null);  
		mViewFlipper.setInAnimation( lInAnim );
	    mViewFlipper.setOutAnimation( rOutAnim );
		// Only the login page passes the key to the system, which closes the activity; every other
		// page stays inside the flipper.
		if(mViewFlipper.getDisplayedChild()==0){
			super.onBackPressed(); 
		}else if(mViewFlipper.getDisplayedChild()==3){
			mViewFlipper.setDisplayedChild(0);
		}else{
			mViewFlipper.setDisplayedChild(mViewFlipper.getDisplayedChild() - 1);  
		}
		
		mViewFlipper.setInAnimation(null);  
	    mViewFlipper.setOutAnimation(null); 
	    mViewFlipper.setInAnimation( rInAnim );
	    mViewFlipper.setOutAnimation(lOutAnim);
	}  
	
	/** 
	 * 显示密码
	 */
	public void showPsw(View v){
		// Page 2 has no password field, so showPsw does nothing there.
		int index = mViewFlipper.getDisplayedChild();
		switch (index) {
		case 0:
			showMyPsw(passView, loginshowBtn);
			break;
		case 1:
			showMyPsw(regpassView, regshowBtn);
			break;
		case 3:
			showMyPsw(forpassView, forshowBtn);
			break;

		default:
			break;
		}
	}
	/**
	 * HideReturnsTransformationMethod shows the text in plain form and
	 * PasswordTransformationMethod masks it; the icon changes with it.
	 */
	private void showMyPsw(EditText etView, ImageButton showBtn){
	   if(!showPassword){  
	       showPassword = true;  
	       showBtn.setImageResource(R.drawable.icon_password);
	       etView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
	   }else{  
	       showPassword = false;  
	       showBtn.setImageResource(R.drawable.icon_eyes);
	       etView.setTransformationMethod(PasswordTransformationMethod.getInstance());
	   }  
	}
	
	
	/**
	 * Values of position, read by completeRegCallback to choose what follows a verified SMS code.
	 */
	private  final int LOGIN_POSITION = 0;
	private  final int REG_POSITION = 1;
	/**
	 * Stays -1 until registCallback or an E123 login reply sets it; completeRegCallback tests only
	 * for REG_POSITION, so -1 takes the same branch as LOGIN_POSITION.
	 */
	private  int position = -1;
	/** 
	 * 跳转注册页面
	 */
	public void gotoregClick(View v){
		// Opens the registration page (child 1) with whatever animations are currently set.
		mViewFlipper.setDisplayedChild(1);
	}

	/**
	 * Only error codes produce a toast; a successful send stays silent while the TimeButton counts
	 * down.
	 */
	private StringCallback getCheckCallback = new StringCallback() {

		@Override
		public void onError(Call call, Exception e, int id) {
			e.printStackTrace();
		}

		@Override
		public void onResponse(String response, int id) {
			try {
				JSONObject resobj = new JSONObject(response);
				String code = resobj.getString("code");
				if (code.startsWith("E")) {
					ToastUtils.showNewSafeToast(LoginActivity.this,
							resobj.getString("ErrorMsg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * Handles the reply to completeReg; a reply that is not valid JSON is only printed and the
	 * page stays as it is.
	 */
	private StringCallback completeRegCallback = new StringCallback() {

		@Override
		public void onError(Call call, Exception e, int id) {
			e.printStackTrace();
		}

		@Override
		public void onResponse(String response, int id) {
			try {
				JSONObject resobj = new JSONObject(response);
				String code = resobj.getString("code");
				
				// position selects the follow-up step. After registration (REG_POSITION), the
				// registration reply saved earlier is submitted as a login. In every other case, a
				// fresh phone login runs with the account and password typed on the login page.
				if (!code.startsWith("E")) {
					if (position == REG_POSITION) {
						String registinfo = SPUtils.getString(LoginActivity.this, "registinfo", "");
						DosnapApp.isFirstRegist = true;
						userSubmit(registinfo, false);
					} else {
						ToastUtils.showSafeToast("验证成功");
						mViewFlipper.setDisplayedChild(0);
						DosnapApp.isFirstRegist = true;
						dialog = new CustomProgress(LoginActivity.this, 0,
								getResources().getString(R.string.loading),false,null);
						dialog.show();
						// user and password are the values loginBtnClick read last, sent again now
						// that the account is verified.
						LoginProtocol.loginWithPhonenum(phoneLoginCallback,
								user, password);
					}
				} else if (code.startsWith("E")) {
					ToastUtils.showNewSafeToast(LoginActivity.this,
							resobj.getString("ErrorMsg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * @Description: 注册请求回调
	 */
	private StringCallback registCallback = new StringCallback() {

		@Override
		public void onError(Call call, Exception e, int id) {
			Log.e("error", String.valueOf(e.getMessage()));
		}

		@Override
		public void onResponse(String response, int id) {
			try {
				JSONObject resobj = new JSONObject(response);
				String code = resobj.getString("code");
				// The whole success reply is kept as "registinfo" so completeRegCallback can later
				// feed it to userSubmit as if it were a login reply; page 2 then waits for the SMS
				// code.
				if (code.startsWith("S")) {
					SPUtils.saveString(LoginActivity.this, "registinfo", response);
					position = REG_POSITION;
					mViewFlipper.setDisplayedChild(2);
					return;
				} else if (code.startsWith("E")) {
					ToastUtils.showNewSafeToast(LoginActivity.this,
							resobj.getString("ErrorMsg"));
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	};
	
	/**
	 * The nickname check reply goes to checkResult, which decides whether regist is sent.
	 */
	private StringCallback checkCallback = new StringCallback() {

		@Override
		public void onError(Call call, Exception e, int id) {
			e.printStackTrace();
		}

		@Override
		public void onResponse(String response, int id) {
			checkResult(response);
		}
	};
	
	public void nextBtnClick(View v) {
		// Checks run in order: empty phone, phone format, password, nickname; each failure shows
		// its own toast and stops the chain.
		regPhone = reguserView.getText().toString().trim();
		if (regPhone.equals("")) {
			NewToast.makeText(LoginActivity.this, R.string.phonenull).show();
		} else if(checkPhone(regPhone)){
			regPsw = regpassView.getText().toString().trim();
			if(checkPassword(regPsw)){
				regNick = regnickView.getText().toString().trim();
				if (regNick.matches("[ ]+")) {
					NewToast.makeText(LoginActivity.this, R.string.userblank)
							.show();
				} else if (regNick.equals("")) {
					NewToast.makeText(LoginActivity.this, R.string.usernull)
							.show();
				} else {
					// Sends the nickname with type "1" for checking; registration continues only
					// from checkCallback's reply.
					LoginProtocol.check(checkCallback, "1", regNick);
					// completeClick and getCheckListener read this stored phone rather than the
					// field, so the verification page works with the number that passed
					// validation.
					SPUtils.saveString(this, "phone", regPhone);
				}
			}
		}
	}
	
	private void checkResult(String jsonStr) {
		String error = "";
		try {
			JSONObject response = new JSONObject(jsonStr);
			// Success here means a code starting with "S00"; any other code uses its ErrorMsg, and
			// a parse failure or a missing ErrorMsg uses the exception's message.
			if (!response.getString("code").startsWith("S00"))
				error = response.getString("ErrorMsg");
		} catch (Exception e) {
			error = e.getMessage();
		}

		// An empty error means the nickname was accepted, so registration is sent with the fields
		// nextBtnClick saved.
		if (!error.equals("")) {
			ToastUtils.showNewSafeToast(LoginActivity.this, error);
		} else {
			LoginProtocol.regist(registCallback, regPhone, regPsw, regNick);
		}
	}
	
	public void completeClick(View v) {
		// The code is not checked for emptiness here; the server reply decides, and
		// completeRegCallback toasts any error.
		String code = checkNumView.getText().toString().trim();
		// The phone comes from preferences, last saved by nextBtnClick or a phone login, not from
		// a field on this page.
		String phone = SPUtils.getString(this, "phone", "");
		LoginProtocol.completeReg(completeRegCallback, code, phone);
	}
	
    /***
     * 忘记密码点击
     * @param v
     */
    public void forgetClick(View v){
    	// Opens the reset page (child 3); backBtnClick and onBackPressed return from it straight
    	// to login.
    	mViewFlipper.setDisplayedChild(3);
    }
    
    /**
	 * @Description: 手机号重置密码请求回调
	 */
	private StringCallback phonerestCallback = new StringCallback() {

		@Override
		public void onError(Call call, Exception e, int id) {
			Log.e("error", String.valueOf(e.getMessage()));
		}

		@Override
		public void onResponse(String response, int id) {
			try {
				JSONObject resobj = new JSONObject(response);
				String code = resobj.getString("code");
				// On success the three reset fields are cleared and the login page is shown, so
				// the user signs in again with the new password.
				if(code.startsWith("S")){
					ToastUtils.showNewSafeToast(LoginActivity.this, "重置成功，请重新登录");
					foruserView.setText("");
					forpassView.setText("");
					forcheckView.setText("");
					
					mViewFlipper.setDisplayedChild(0);
				}else if (code.startsWith("E")) {
					ToastUtils.showNewSafeToast(LoginActivity.this,
							resobj.getString("ErrorMsg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	
	/**email reset**/
	private StringCallback mailresetCallback = new StringCallback() {

		@Override
		public void onError(Call call, Exception e, int id) {
			Log.e("error", String.valueOf(e.getMessage()));
		}

		@Override
		public void onResponse(String response, int id) {
			try {
				JSONObject resobj = new JSONObject(response);
				String code = resobj.getString("code");
				// Same success handling as the phone reset: the fields are cleared and the login
				// page is shown.
				if(code.startsWith("S")){
					ToastUtils.showNewSafeToast(LoginActivity.this, "重置成功，请重新登录");
					foruserView.setText("");
					forpassView.setText("");
					forcheckView.setText("");
					mViewFlipper.setDisplayedChild(0);
				}else if (code.startsWith("E")) {
					ToastUtils.showNewSafeToast(LoginActivity.this,
							resobj.getString("ErrorMsg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	
	private OnClickListener forGetCheckListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			String user = foruserView.getText().toString().trim();
			String tlisturl = "";
			// For a username-type entry neither case sets a URL, so no code is requested.
			if (checkUser(user)) {
				switch (userType) {
				case MAIL_REGIST:
					tlisturl = DosnapApp.apiHost + DosnapApp.apiDir
							+ "mail/sendvcode?mail=" + user + "&type=2";
					break;
				case PHONE_REGIST:
					tlisturl = DosnapApp.apiHost + DosnapApp.apiDir
							+ "sms/sendvcode?mobile=" + user + "&type=2";
					break;
				default:
					return;
				}
				// The count-down starts only after a mail or phone URL has been built, just before
				// the POST; the reply toasts only on an E code.
				forTimeBtn.startCount();
				OkHttpUtils.post().url(tlisturl).build()
						.execute(new StringCallback() {

							@Override
							public void onError(Call call, Exception e, int id) {
								Log.e("error", String.valueOf(e.getMessage()));
							}

							@Override
							public void onResponse(String response, int id) {
								try {
									JSONObject resobj = new JSONObject(response);
									if (resobj.getString("code").startsWith(
											"E")) {
										ToastUtils.showNewSafeToast(
												LoginActivity.this, resobj
														.getString("ErrorMsg"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
			}
		}
	};

	/**
	 * Resends the SMS code on the verification page to the phone stored in preferences, starting
	 * the count-down at once whatever the reply turns out to be.
	 */
	private OnClickListener getCheckListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			String phone = SPUtils.getString(LoginActivity.this, "phone", "");
			AccountBindingProtocol.sendSmscode(getCheckCallback, phone);
			timeBtn.startCount();
		}
	};
	
	public void forgetSubmitClick(View v){
		// Checks run in order: account, new password (at least 6 characters after trim), non-empty
		// code; a plain username passes checkUser but matches neither case, so nothing is sent and
		// no message appears.
		final String user;
		user = foruserView.getText().toString().trim();	
		if (checkUser(user)) {
			String code;
			String newpassword = forpassView.getText().toString().trim();
			if(checkPassword(newpassword)){
				code = forcheckView.getText().toString().trim();
				if(code.equals("")){
					NewToast.makeText(LoginActivity.this, R.string.checknumnull).show();
				}else{
					switch (userType) {
					case MAIL_REGIST:
						LoginProtocol.resetwithMail(mailresetCallback, user, newpassword, code);
						break;
					case PHONE_REGIST:
						LoginProtocol.resetwithPhone(phonerestCallback, user, newpassword, code);
						break;
					default:
						break;
					}
				}
			}
		}	
	}
	/**
	 * 判断输入的是邮箱、手机号还是用户名
	 */
	private boolean checkUser(String user){
		// Tests run in order: empty input fails, anything with "@" must pass checkMail, "1"
		// followed by ten digits is a phone, and anything else counts as a username. For example
		// "13800000000" gives PHONE_REGIST, "dosnap01" gives USER_REGIST, and "a@b" returns false
		// with userType unchanged.
		boolean yes = true;
		Pattern pattern = Pattern.compile("1\\d{10}");
		if(user.equals("")){
			  yes = false;
			  ToastUtils.showNewSafeToast(LoginActivity.this, R.string.inputphonemail);
		} else if(user.contains("@")){
			if(checkMail(user)){
				userType = MAIL_REGIST;
			}else{
				yes = false;
			}
		}else if (pattern.matcher(user).matches()) {
			if(checkPhone(user)){
				userType = PHONE_REGIST;
			}else{
				yes = false;
			}
		}else{
			userType = USER_REGIST;
		}
		
		return yes;
	}
    
    
    /**
     * 微博登陆 Listener
     */
    private class AuthListener implements WeiboAuthListener{

    	@Override
    	public void onComplete(Bundle values){
    		// 从 Bundle 中解析 Token
            DosnapApp.mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            // The token is stored globally before its validity is checked; the uid inside it is
            // parsed to a long for UsersAPI.show, whose reply reaches mListener.
            if (DosnapApp.mAccessToken.isSessionValid()) {
            	long uid = Long.parseLong(DosnapApp.mAccessToken.getUid());  
    			mUsersAPI = new UsersAPI(LoginActivity.this,"YOUR_WEIBO_APP_KEY",DosnapApp.mAccessToken);
    			mUsersAPI.show(uid, mListener);
            } else {
            	Log.e("AuthListener", "something error");
            }
    	}
    	@Override
    	public void onCancel(){
    		 Log.d("AuthListener", "cancel");
    	}
    	@Override
    	public void onWeiboException(WeiboException e){
    		e.printStackTrace();
    	}

    }
    
    /**
     * 获取用户信息
     */
    private RequestListener mListener = new RequestListener() {
		// An empty response is ignored without a message; a parsed user is sent to requestWeiLogin
		// with its id, screen name and avatar URL, and the reply is handled by weiboLoginCallback.
		public void onComplete(String response) {
			if (!TextUtils.isEmpty(response)) {
				// 调用 User#parse 将JSON串解析成User对象
				User user = User.parse(response);
				if (user != null) {
					LoginProtocol.requestWeiLogin(weiboLoginCallback, user.id, user.screen_name, 
							user.profile_image_url, "3");
				} else {
					Log.e("AuthListener","user is null");
				}
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			e.printStackTrace();
		}
	};
	
	/**
	 * Passes true for issina so userSubmit adds the Weibo success toast before closing.
	 */
	private StringCallback weiboLoginCallback = new StringCallback() {

		@Override
		public void onError(Call call, Exception e, int id) {
			e.printStackTrace();
		}

		@Override
		public void onResponse(String response, int id) {
			LogUtils.e(response);
			userSubmit(response, true);
		}
	};
	
	/**
	 * Only logs: a non-S00 code or a parse failure changes nothing.
	 */
	private StringCallback bindDeviceCallback = new StringCallback() {

		@Override
		public void onError(Call call, Exception e, int id) {
			Log.e("binddevice", String.valueOf(e.getMessage()));
		}

		@Override
		public void onResponse(String response, int id) {
			try {
				JSONObject resobj = new JSONObject(response);
				if (resobj.getString("code").startsWith("S00")) {
					Log.d("binding", "binding success");
				} 
			} catch (Exception e) {
				e.printStackTrace();
			}	
		 
		}
	};
    
    /**
     * 微信登陆点击按钮事件响应
     * @param v
     */
    public void loginwechatClick(View v){
    	// The install check stops early with a toast; otherwise only the auth request is sent, and
    	// this class reacts to WeChat only through the "wechatlogin" broadcast handled by
    	// InnerReceiver.
    	if (!DosnapApp.mWeixinAPI.isWXAppInstalled()) {  
    		NewToast.makeText(this, R.string.nowechat).show();
			return;
		} else {
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "dosnap_wechat_login";
			DosnapApp.mWeixinAPI.sendReq(req);
		}
    }
    
    /**
     * 新浪微博点击按钮事件响应
     * @param v
     */
    public void loginweiboClick(View v){    	
    	// A still-valid stored token skips authorization and asks for the profile directly;
    	// otherwise SsoHandler.authorize runs, its result comes back through onActivityResult, and
    	// AuthListener handles it.
    	if (DosnapApp.mAccessToken !=null && DosnapApp.mAccessToken.isSessionValid()) {
    		
			long uid = Long.parseLong(DosnapApp.mAccessToken.getUid());  
			mUsersAPI = new UsersAPI(this,"YOUR_WEIBO_APP_KEY",DosnapApp.mAccessToken);
			mUsersAPI.show(uid, mListener);
    	}else{
    		mSsoHandler.authorize(new AuthListener());
    	}
    }
    
    public void protocolClick(View view) {
    	
    	Intent intent=new Intent(this, ProtocolActivity.class);
		startActivity(intent);
	}
    
    /**
     * 头像点击事件，响应用户拍照/从相册中选择图片 窗口
     * @Description:
     * @param v
     */
    public void avatarClick(View v) {
		// The popup is anchored at the bottom centre of the window that holds the clicked view.
		menuWindow =
				new DosnapPopupWindow(this, popupClickListener,
						R.layout.popup_pic, 0);
		menuWindow.showAtLocation(v,
				  Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	private OnClickListener popupClickListener = new OnClickListener() {

		public void onClick(View v) {
			// Camera photos go to the fixed cache file with code 8, album picks use code 9; the
			// popup is dismissed only if the launch did not throw, for example when no app can
			// handle the intent.
			if (v.getId() == R.id.camera) {
				try {
					Intent intent = new Intent(
							android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
							.fromFile(new File(getExternalCacheDir(),
									IMAGE_FILE_NAME)));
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
	 *此方法是为了相册上传图片
	 *低于Build.VERSION_CODES.KITKAT采用此方法
	 *@Description:打开图库
	 */
	private void selectImage() {
		Intent intent1 = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent1.setType("image/*");
		intent1.addCategory(Intent.CATEGORY_OPENABLE);
		startActivityForResult(intent1, 9);
	}

	/**
	 * 此方法为了相册上传图片
	 * 针对Build.VERSION_CODES.KITKAT版本及以上使用此方法
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void selectImageUriAfterKikat() {
		Intent intent2 = new Intent(Intent.ACTION_OPEN_DOCUMENT);
		intent2.addCategory(Intent.CATEGORY_OPENABLE);
		intent2.setType("image/*");
		startActivityForResult(intent2, 9);

	}
	
	/**
	 * 对上传头像图片进行裁剪
	 * @Description:
	 * @param photourl
	 */
	private void crop(String photourl) {
		// The chosen path goes to CropActivity under "photourl"; its code 30 result builds the
		// avatar URL and sets avatarok.
		Intent intent_rc = new Intent(LoginActivity.this, CropActivity.class);
		Bundle b = new Bundle();
		b.putString("photourl", photourl);
		intent_rc.putExtras(b);
		this.startActivityForResult(intent_rc, 30);
	}
	
	/**
	 * Saves one profile field in the background; params[0] is the field name and params[1] its
	 * value, as setClick passes them.
	 */
	private class EditSend extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {

			String tlisturl = "";
			try {
				tlisturl = AsyncUtility.editsave(params[0], params[1]);
			} catch (Exception e) {
				// A task cancelled this way calls onCancelled instead of onPostExecute, so the
				// screen stays open after a failed save.
				cancel(true);
				tlisturl = null;
			}
			return tlisturl;
		}

		@Override
		protected void onPostExecute(String userinfo) {
			try {
				JSONObject response = new JSONObject(userinfo);
				// The screen closes only on an S00 code; any other reply or parse failure leaves
				// it open without a message.
				if (response.getString("code").startsWith("S00")) {
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();

			}
		}

	}
	
	public void setClick(View v) {
		// The avatar must be uploaded first; a non-empty signature is saved before closing, and an
		// empty one closes at once.
		if(avatarok){
			String usertext = usertextView.getText().toString().trim();
			if(!usertext.equals("")){
				new EditSend().execute("usertext",usertext);
			}else{
				finish();
			}
		}else{
			Toast.makeText(this, R.string.avatarnotok, Toast.LENGTH_LONG).show();
		}
	}
	
	private void setGenderText(){
		// 1 maps to man, 2 to woman, and any other value, such as 0, to the "no gender" text.
		int gender = R.string.nogender;
		if (DosnapApp.gender == 1)
			gender = R.string.man;
		else if (DosnapApp.gender == 2)
			gender = R.string.woman;
		genderView.setText(gender);
			
	}
	
	public void genderClick(View v) {
		// The chosen gender returns through onActivityResult with code 38.
		Intent intent_rc = new Intent(this, GenderActivity.class);
		this.startActivityForResult(intent_rc, 38);
	}

	/**
	 * Every login path ends here: an S code copies token, identifier, timeout, user id and name
	 * into DosnapApp and closes the screen, after which onStop saves them; any other code closes
	 * the dialog and toasts ErrorMsg.
	 */
	private void userSubmit(String jsonStr,boolean issina) {
		try {
			JSONObject resobj = new JSONObject(jsonStr);
			String code = resobj.getString("code");

			if (code.startsWith("S")) {
				DosnapApp.token = resobj.getString("token");
				DosnapApp.identifier = resobj.getString("identifier");
				DosnapApp.timeout = resobj.getInt("timeout");
				JSONObject response = resobj.getJSONObject("userinfo");

				DosnapApp.userid = response.getInt("userid");
				DosnapApp.username = response.getString("username");
				try {
					// Missing usertext or gender only skips the rest of this inner block, so login
					// still completes; if usertext is missing, gender is not read either.
					DosnapApp.usertext = response.getString("usertext") == null ? "": response.getString("usertext");
					DosnapApp.gender = response.getInt("gender");
				} catch (Exception e) {
					e.printStackTrace();
				}
				dismissDialog(dialog);
				if(issina){
					ToastUtils.showSafeToast(R.string.sinaok);
				}
				finish();
			} else {
				dismissDialog(dialog);
				ToastUtils.showNewSafeToast(LoginActivity.this,
						resobj.getString("ErrorMsg"));
				
				// Code "E123" moves to the verification page (child 2) and marks the flow as
				// LOGIN_POSITION, so a later successful completeReg logs in again with the typed
				// account and password instead of replaying stored registration data.
				if(code.equals("E123")){
					position = LOGIN_POSITION;
					mViewFlipper.setDisplayedChild(2);
				}
					
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
