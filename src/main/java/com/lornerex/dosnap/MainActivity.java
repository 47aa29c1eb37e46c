/*
 * Hosts the app's four tab fragments and routes the result of each screen it launches back into
 * them. onCreate stores the screen size in DosnapApp, registers for push, turns caching off on low
 * memory, sets up the WeChat, QQ and stats clients and shows tab 0; without a live session it also
 * starts LoginActivity with request code 1. A photo goes from the camera (8) or the picker (9)
 * into the Aviary editor (36), and the edited result goes to ShareActivity (14). onActivityResult
 * dispatches on these codes and clears the fragments' hasinit flags so they reload, with shared
 * state kept in static DosnapApp fields and the static mFragments array.
 */
package com.lornerex.dosnap;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;

import com.aviary.android.feather.headless.utils.MegaPixels;
import com.aviary.android.feather.sdk.FeatherActivity;
import com.google.analytics.tracking.android.EasyTracker;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.stat.StatService;
import com.tencent.tauth.Tencent;
import com.lornerex.dosnap.view.DosnapPopupWindow;

import java.io.File;

public class MainActivity extends FragmentActivity {
	/**
	 * Picks ACTION_OPEN_DOCUMENT on API 19 and up, and ACTION_GET_CONTENT below that, when the
	 * album button is tapped.
	 */
	final boolean mIsKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	/**
	 * Holds the popup shown most recently so the click listener can dismiss it; it stays null
	 * until popup or exitpopup runs.
	 */
	DosnapPopupWindow menuWindow = null;
	/**
	 * Name of the camera output file in the external cache dir; request 8 reads this same file
	 * back, so both places must use the same name.
	 */
	private static final String IMAGE_FILE_NAME = "dosnap_tmp_photo.jpeg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);     
        
        DisplayMetrics dm = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(dm); 
        // Screen size in pixels; MainFragment.imageLoad uses deviceheight to decide which rows
        // keep their images.
        DosnapApp.devicewidth = dm.widthPixels; 
        DosnapApp.deviceheight = dm.heightPixels;
        registerPush();
      //查看内存
        ActivityManager mActivityManager;
        ActivityManager.MemoryInfo mInfo = new ActivityManager.MemoryInfo();
        mActivityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
        mActivityManager.getMemoryInfo(mInfo);
        // Caching is turned off when available memory is under 728 MiB, which is 763,363,328
        // bytes.
        if(mInfo.availMem < 728 *1024*1024){
        	DosnapApp.mCache = false;
        }  
        //微信api
        if(DosnapApp.mWeixinAPI == null){
        	// The client is created once and then reused across activity recreations through the
        	// static field, while registerApp runs on every create.
        	DosnapApp.mWeixinAPI = WXAPIFactory.createWXAPI(this, DosnapApp.WEIXIN_APP_ID, false);
        }
        DosnapApp.mWeixinAPI.registerApp(DosnapApp.WEIXIN_APP_ID);
      	// Must run after setContentView because it looks up the fragments and the indicator in the
      	// inflated layout.
      	setFragmentIndicator(0);
      	//增加qq接口
      	if(DosnapApp.mTencent == null){
      		DosnapApp.mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
      	}
      	// Any failure while starting the stats service is swallowed so startup goes on.
      	try{
      		StatService.startStatService(this,"YOUR_MTA_APP_KEY", "2.0.0");
      	}catch (Exception e) {
      	}

        // A session counts as live only when a user id is set and timeout, in epoch seconds, is
        // still in the future; otherwise the login result arrives as request code 1.
        if(DosnapApp.userid > 0 && DosnapApp.timeout > (System.currentTimeMillis()/1000)){
        	//有登录，直接跳转
        }else{
        	Intent intent_login = new Intent(this,LoginActivity.class);
			startActivityForResult(intent_login,1);
        }
    }
    
    @Override  
	public void onStart() {  
	  super.onStart();  
	  EasyTracker.getInstance(this).activityStart(this);  
	  StatService.onResume(this);
	  // A non-null result means the activity was opened from a push notification, so the message
	  // tab at index 2 is shown.
	  XGPushClickedResult click = XGPushManager.onActivityStarted(this);
	  if(click != null){
		  setFragmentIndicator(2);
	  }
	}  
    
    @Override  
	public void onStop() {  
	  super.onStop();  
	  EasyTracker.getInstance(this).activityStop(this);  
	  StatService.onPause(this);
	}  
    
    /**
     * Indexed 0 to 3 as main, search, message and my; each setFragmentIndicator call rebuilds it
     * from the fragment manager.
     */
    public static Fragment[] mFragments;
    
	/**
	 * Hides all four fragments and shows the chosen one in a single transaction, then sets the
	 * indicator so each tap repeats that switch for its index; whichIsDefault must be 0 to 3 or
	 * the array access throws.
	 */
	private void setFragmentIndicator(int whichIsDefault) {
		DosnapApp.curFragment = whichIsDefault;
		mFragments = new Fragment[4];
		mFragments[0] = getSupportFragmentManager().findFragmentById(R.id.fragment_main);
		mFragments[1] = getSupportFragmentManager().findFragmentById(R.id.fragment_search);
		mFragments[2] = getSupportFragmentManager().findFragmentById(R.id.fragment_message);
		mFragments[3] = getSupportFragmentManager().findFragmentById(R.id.fragment_my);
		getSupportFragmentManager().beginTransaction()
				.hide(mFragments[0]).hide(mFragments[1]).hide(mFragments[2]).hide(mFragments[3])
				.show(mFragments[whichIsDefault]).commit();
		FragmentIndicator mIndicator = (FragmentIndicator) findViewById(R.id.indicator);
		FragmentIndicator.setIndicator(whichIsDefault);
		mIndicator.setOnIndicateListener(new FragmentIndicator.OnIndicateListener() {
			@Override
			public void onIndicate(View v, int which) {
				getSupportFragmentManager().beginTransaction()
						.hide(mFragments[0]).hide(mFragments[1]).hide(mFragments[2]).hide(mFragments[3])
						.show(mFragments[which]).commit();
			}
		});
	}
	
	private void registerPush(){
		Context context = getApplicationContext();
		// On success the push token is stored in DosnapApp.xgtoken; on failure nothing is done and
		// the previous token stays.
		XGPushManager.registerPush(context,new XGIOperateCallback() {
			@Override
			public void onSuccess(Object data, int flag) {
				DosnapApp.xgtoken = data.toString();
			}

			@Override
			public void onFail(Object data, int errCode, String msg) {

			}
		});
	}
	
	public void avatarClick(View v){
		Intent intent_set = new Intent(this,SetActivity.class);
    	// Request code 7; an OK result marks the fragments stale and sends the user through
    	// LoginActivity again.
    	startActivityForResult(intent_set, 7);
	}
	
	public void popup(){
		// The popup_pic layout offers the camera and album buttons, and both report to
		// popupClickListener.
		menuWindow = new DosnapPopupWindow(this,popupClickListener,R.layout.popup_pic,0);
		menuWindow.showAtLocation(findViewById(R.id.indicator),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	public void exitpopup(){
		// The same listener handles this yes/no popup, whose ok button unregisters push and ends
		// the process.
		menuWindow = new DosnapPopupWindow(this,popupClickListener,R.layout.popup_yesorno,R.string.quittip);
		menuWindow.showAtLocation(findViewById(R.id.indicator),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	private View.OnClickListener popupClickListener = new View.OnClickListener() {  
        public void onClick(View v) {  
        	if (v.getId() == R.id.camera) {//相机  
        		try {
        			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
                	// The camera writes the full image to this fixed file instead of returning it
                	// in the intent, so each new shot overwrites the last one.
                	intent.putExtra(MediaStore.EXTRA_OUTPUT,  
                			Uri.fromFile(new File(getExternalCacheDir(),  
                	                IMAGE_FILE_NAME)));  
                	startActivityForResult(intent, 8);  
                	menuWindow.dismiss();
        		} catch (Exception e) {

        		}
        	} else if (v.getId() == R.id.album) {//相册   
                try {
                	if(mIsKitKat) {
                        selectImageUriAfterKikat();
                    } else {
                        selectImage();//选择照片
                    }
            		menuWindow.dismiss();
				} catch (Exception e) {
					
				}
        	}else if (v.getId() == R.id.ok) {//退出确定
        		try {
        			XGPushManager.unregisterPush(MainActivity.this);
           			exitProgram();
        		} catch (Exception e) {
        				
        		}	
            }
        }  
    }; 
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event opens the quit popup, since repeats from a held key are
		// skipped.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
        	exitpopup();
		}
		return false;
	}
	
	 @Override
		protected void onActivityResult(int requestCode, int resultCode,
				Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Request 1 comes back from LoginActivity: a positive userid means login succeeded, so
			// the fragments are marked stale, push is registered again and the tabs are rebuilt on
			// tab 0; otherwise the activity finishes.
			if(requestCode==1){
				if(DosnapApp.userid>0){
					((MyFragment)mFragments[3]).hasinit = false;
					((MessageFragment)mFragments[2]).hasinit = false;
					((MainFragment)mFragments[0]).hasinit = false;
					registerPush();
					setFragmentIndicator(0);
				}else{
					this.finish();
				}
			}else if(requestCode==9){
				if(resultCode==RESULT_OK) {
					if (data != null) {
						Uri mImageUri = data.getData();
						aviaryFeather(mImageUri);
					}
				}
			}else if(requestCode == 8){
				if (resultCode == RESULT_OK) { 
					// The camera returns no data Uri here, so the image is read from the file that
					// was named in EXTRA_OUTPUT.
					Uri mImageUri = Uri.fromFile(new File(getExternalCacheDir(),IMAGE_FILE_NAME));
					aviaryFeather(mImageUri);
				}
			}else if(requestCode == 7){
				if(resultCode==RESULT_OK){
					((MyFragment)mFragments[3]).hasinit = false;
					((MessageFragment)mFragments[2]).hasinit = false;
					((MainFragment)mFragments[0]).hasinit = false;
					Intent intent_login = new Intent(this,LoginActivity.class);
					startActivityForResult(intent_login,1);
				}
			}else if(requestCode == 14){
				if(resultCode==RESULT_OK){
					((MyFragment)mFragments[3]).hasinit = false;
					((MainFragment)mFragments[0]).hasinit = false;
					setFragmentIndicator(0);
				}
			}else if(requestCode == 36){
				if (resultCode == RESULT_OK) { 
				 // The editor returns the edited image's Uri; its path goes to ShareActivity as
				 // "photo", and ShareActivity reports back as request 14.
				 Uri mImageUri = data.getData();
				 Intent intent = new Intent(this,
						 ShareActivity.class);
	        	 Bundle b = new Bundle();
				 b.putString("photo", mImageUri.getPath());	
				 intent.putExtras(b);
				 startActivityForResult(intent, 14);
				}
			}else if(requestCode == 17){
				if(resultCode==RESULT_OK){
					reFresh();
				}
			}else if(requestCode == 27){
				registerPush(); 
			}
			// This runs after every request code, so any screen can ask for a reload by setting
			// needRefresh.
			if(DosnapApp.needRefresh){
   				reFresh();
   			}
		}
	 
	 private void aviaryFeather(Uri photourl){
	    	Intent newIntent = new Intent(this, FeatherActivity.class);
	        
	     	newIntent.setData(photourl);
	     
	     	// ADD YOUR API KEY
	     	newIntent.putExtra("extra-api-key-secret", "YOUR_AVIARY_API_SECRET");

	     	// Editor output is capped at the Mp2 size with quality 90, and the result comes back
	     	// as request code 36.
	     	newIntent.putExtra( "output-hires-megapixels", MegaPixels.Mp2.ordinal() );
	     	newIntent.putExtra("output-quality", 90);
	     	newIntent.putExtra("tools-vibration-disabled", true);
	     	
	     	startActivityForResult(newIntent, 36);	    	
	 }
	 
	private void selectImage() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);  
		intent.setType("image/*");  
		intent.addCategory(Intent.CATEGORY_OPENABLE);  
		startActivityForResult(intent, 9);
	}
	
	/**
	 * Marks the main and my tabs stale, reloads only the one that DosnapApp.curFragment says is
	 * current, then clears needRefresh.
	 */
	public void reFresh(){
		((MyFragment)mFragments[3]).hasinit = false;
		((MainFragment)mFragments[0]).hasinit = false;
		if(DosnapApp.curFragment == 0){
			((MainFragment)mFragments[0]).AsyncData();
		}else if(DosnapApp.curFragment == 3){
			((MyFragment)mFragments[3]).plLayout.AsyncData();
		}
		DosnapApp.needRefresh = false;
	}

	/**
	 * Restarts the main feed from page 1; MainFragment.listBind clears the old rows when page is
	 * 1.
	 */
	public void reFreshMain(){
		((MainFragment)mFragments[0]).page = 1;
		((MainFragment)mFragments[0]).AsyncData();
	}
	
	public void setDot(){
		FragmentIndicator mIndicator = (FragmentIndicator) findViewById(R.id.indicator);
		mIndicator.setDot();
	}
	
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void selectImageUriAfterKikat(){
		
		Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		startActivityForResult(intent, 9);
	}
	
	/**
	 * Below API 8 this uses restartPackage and from 8 up killBackgroundProcesses, while a version
	 * of 0 from a failed parse skips both; the process then kills itself, so System.exit is
	 * reached only if killProcess returns.
	 */
	public void exitProgram(){
	    ActivityManager manager = (ActivityManager)getSystemService(ACTIVITY_SERVICE); 
	    int version = getAndroidSDKVersion(); 
	    String packageName = getPackageName(); 
	    if(version < 8 && version > 0 && packageName != null){ 
	        manager.restartPackage(packageName);
	    } 
	    else if(version >= 8 && packageName != null){ 
	        manager.killBackgroundProcesses(packageName); 
	    }
	  //杀死当前进程
	    android.os.Process.killProcess(android.os.Process.myPid()); 
	    System.exit(0);
	}
    
	/**
	 * Parses the string SDK field and returns 0 if it is not a number.
	 */
	public static int getAndroidSDKVersion(){ 
    int version = 0; 
    try{ 
    	version = Integer.valueOf(android.os.Build.VERSION.SDK); 
    	} 
    catch(NumberFormatException e){
    	 } 
    return version; 
    }

}
