package com.lornerex.dosnap.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.UICheckUpdateCallback;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.XGPushService;
import com.tencent.tauth.Tencent;
import com.tencent.wxop.stat.StatService;
import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.bean.CameraSdkParameterInfo;
import com.lornerex.dosnap.event.UploadEvent;
import com.lornerex.dosnap.fragment.EventFragment;
import com.lornerex.dosnap.fragment.FragmentFactory;
import com.lornerex.dosnap.fragment.GalleryFragment;
import com.lornerex.dosnap.fragment.MainFragment;
import com.lornerex.dosnap.fragment.MyFragment;
import com.lornerex.dosnap.protocol.UserInfoProtocol;
import com.lornerex.dosnap.utils.EventBusUtils;
import com.lornerex.dosnap.utils.UIUtils;
import com.lornerex.dosnap.view.HintPopupWindow;
import com.lornerex.dosnap.widget.TabIndicator;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends BaseActivity implements
		EasyPermissions.PermissionCallbacks {
	private static final String TAG = "MainActivity";
	private static final int RC_CAMERA_PERM = 1230;
	private static final int RC_LOCATION_PHONESTATE_PERM = 1240;
	private static final int RC_STORAGE_PERM = 1250;
	private ScheduledExecutorService scheduledExecutorService;
	@BindView(R.id.fl_container)
	FrameLayout mContainer;
	@BindView(R.id.indicator)
	TabIndicator mIndicator;
	@BindView(R.id.imgBtn_Message)
	ImageButton imgBtn_Message;
	@BindView(R.id.imgBtn_Search)
	ImageButton imgBtn_Search;

	private CameraSdkParameterInfo mCameraSdkParameterInfo = new CameraSdkParameterInfo();
	private long exitTime = 0;
	private FragmentManager fm;
	public MainFragment mainFragment;

	public GalleryFragment mGalleryFragment;

	public EventFragment eventFragment;

	public MyFragment myFragment;
	private boolean isReload = false;
	private boolean isplay = false;
	private int fansred = 0;
	private int followred = 0;
	private int chatred = 0;
	private int noticered = 0;
	private boolean isMsgrefresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ButterKnife.bind(this);
		EventBusUtils.registe(this);
		initData();

		initView();
	}

	private void initData() {
		setwidth();
		registerPush();
		// Created once and kept in DosnapApp, so later activities reuse the same instance.
		if (DosnapApp.mTencent == null) {
			DosnapApp.mTencent = Tencent.createInstance(
					"YOUR_QQ_APP_ID", this);
		}
		try {
			StatService.startStatService(this,
					"YOUR_MTA_APP_KEY", "2.0.4");
		} catch (Exception e) {
			e.printStackTrace();
		}
		isLogin();

		// 获取当前可用内存
		ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		mActivityManager.getMemoryInfo(memoryInfo);
		// Below this free-memory threshold in bytes the app-wide cache flag is turned off.
		if (memoryInfo.availMem < 763363328) {
			DosnapApp.mCache = false;
		}
		// Requests storage, location and phone-state together; when all are granted nothing
		// happens here.
		locationAndContactsTask();
		BDAutoUpdateSDK.uiUpdateAction(this, new MyUICheckUpdateCallback());
	}

	@AfterPermissionGranted(RC_CAMERA_PERM)
	public void cameraTask() {
		if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
			popup();
		} else {
			// Ask for one permission
			EasyPermissions.requestPermissions(this,
					getString(R.string.rationale_camera), RC_CAMERA_PERM,
					Manifest.permission.CAMERA);
		}
	}

	@AfterPermissionGranted(RC_LOCATION_PHONESTATE_PERM)
	public void locationAndContactsTask() {
		String[] perms = { Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.READ_PHONE_STATE };
		if (!EasyPermissions.hasPermissions(this, perms)) {
			// Do not have permissions, request them now
			EasyPermissions.requestPermissions(
					this,
					getString(R.string.rationale_location_contacts),
					RC_LOCATION_PHONESTATE_PERM, perms);
		}
	}

	@Override
	public void onRequestPermissionsResult(final int requestCode,
			@NonNull final String[] permissions,
			@NonNull final int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Forward results to EasyPermissions
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions,
				grantResults, this);
	}

	@Override
	public void onPermissionsGranted(final int requestCode,
			final List<String> perms) {
		Log.e(TAG, "onPermissionsGranted:" + requestCode + ":" + perms.size());
	}

	@Override
	public void onPermissionsDenied(final int requestCode,
			final List<String> perms) {
		Log.e(TAG, "onPermissionsDenied:" + requestCode + ":" + perms.size());
		// If any permission was permanently denied, direct the user to the
		// app settings.
		if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
			new AppSettingsDialog.Builder(this).build().show();
		}
	}

	private void isLogin() {
		// A stored user id with an expiry later than now in seconds counts as a live session;
		// otherwise the login screen opens with request code 1.
		if (DosnapApp.userid > 0
				&& DosnapApp.timeout > System.currentTimeMillis() / 1000) {
			Intent intent = new Intent(MainActivity.this, SplashActivity.class);
			startActivityForResult(intent, 51);
		} else {
			// 跳转到登录界面
			Intent intent_login = new Intent(MainActivity.this,
					LoginActivity.class);
			startActivityForResult(intent_login, 1);
		}
	}

	private void initView() {
		imgBtn_Search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳转到搜索界面
				Intent intent = new Intent(MainActivity.this,
						LabelActivity.class);
				startActivity(intent);
			}
		});
		imgBtn_Message.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				imgBtn_Message.setImageResource(R.drawable.message_nor);
				isMsgrefresh = false;
				// 跳转到消息界面
				Intent intent = new Intent(MainActivity.this,
						MessageActivity.class);
				Bundle b = new Bundle();
				b.putInt("fansred", fansred);
				b.putInt("followred", followred);
				b.putInt("chatred", chatred);
				b.putInt("noticered", noticered);
				intent.putExtras(b);
				startActivityForResult(intent, 26);
			}
		});
		fm = getSupportFragmentManager();
		mIndicator.setOnIndicateListener(new TabIndicator.OnIndicateListener() {

			@Override
			public void onIndicate(View v, int which) {
				showFragment(which);
			}
		});
		changeFragment(0);
		startSampling();
	}

	/**
	 * 切换tab
	 * 
	 * @param i
	 */
	public void changeFragment(int i) {
		showFragment(i);
		mIndicator.setTab(i);
	}

	/**
	 * Hides every known fragment, then adds the chosen one on first use or shows it, so one tab is
	 * visible at a time. Any index beyond 2 selects MyFragment.
	 */
	private void showFragment(int i) {
		FragmentTransaction transaction = fm.beginTransaction();
		hideFragments(transaction);
		switch (i) {
		case 0:
			// Looked up by tag first so fragments restored by the FragmentManager are reused
			// rather than added twice.
			mainFragment = (MainFragment) fm.findFragmentByTag("MainFragment");
			if (mainFragment == null) {
				mainFragment = new MainFragment();
				FragmentFactory.fragments.put(0, mainFragment);
				transaction.add(R.id.fl_container, mainFragment, "MainFragment");
			} else {
				transaction.show(mainFragment);
			}
			break;
		case 1:
			mGalleryFragment = (GalleryFragment) fm
					.findFragmentByTag("GalleryFragment");
			if (mGalleryFragment == null) {
				mGalleryFragment = new GalleryFragment();
				FragmentFactory.fragments.put(1, mGalleryFragment);
				transaction.add(R.id.fl_container, mGalleryFragment,
						"GalleryFragment");
			} else {
				transaction.show(mGalleryFragment);
			}
			break;
		case 2:
			eventFragment = (EventFragment) fm
					.findFragmentByTag("EventFragment");
			if (eventFragment == null) {
				eventFragment = new EventFragment();
				FragmentFactory.fragments.put(2, eventFragment);
				transaction.add(R.id.fl_container, eventFragment,
						"EventFragment");
			} else {
				transaction.show(eventFragment);
			}
			break;
		default:
			myFragment = (MyFragment) fm.findFragmentByTag("MyFragment");
			if (myFragment == null) {
				myFragment = new MyFragment();
				FragmentFactory.fragments.put(3, myFragment);
				transaction.add(R.id.fl_container, myFragment, "MyFragment");
			} else {
				transaction.show(myFragment);
			}
			break;
		}
		// Allows state loss because this can run from onActivityResult or an event after state is
		// saved.
		transaction.commitAllowingStateLoss();
	}

	private void hideFragments(FragmentTransaction transaction) {
		if (mainFragment != null)
			transaction.hide(mainFragment);
		 if(mGalleryFragment!=null)
		 transaction.hide(mGalleryFragment);
		if (eventFragment != null)
			transaction.hide(eventFragment);
		if (myFragment != null)
			transaction.hide(myFragment);
	}

	@Override
	public void onResume() {
		// 信鸽推送
		super.onResume();
		// 这个函数返回值是当前clickaction
		XGPushClickedResult click = XGPushManager.onActivityStarted(this);
		// Non-null only when the activity was opened from a push notification; then the message
		// screen is opened.
		if (click != null) { // 判断是否来自信鸽的打开方式
			changeFragment(0);
			Intent intent = new Intent(this, MessageActivity.class);
			startActivityForResult(intent, 26);
		}
	}

	private boolean isHinted = false;

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// isHinted keeps the hint to once per activity instance, but the preference is only read
		// here, never cleared.
		if (hasFocus && !isHinted) {
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(this);
			boolean isFirstHint = prefs.getBoolean(
					DosnapApp.CHANNEL_HINT, true);
			if (isFirstHint) {
				HintPopupWindow hpw = new HintPopupWindow(this, R.string.click_and_use_new_function);
				hpw.showAtLocation(
						mContainer,
						Gravity.LEFT | Gravity.START,
						20,
						DosnapApp.deviceheight / 2 - UIUtils.dip2px(80));
				isHinted = true;
			}
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean res = false;
		// 判断返回键
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Back is always consumed; only the first DOWN without repeat counts, so holding the
			// key does not exit.
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getRepeatCount() == 0) {
				exitApp();
			}
			res = true;
		} else {
			res = super.dispatchKeyEvent(event);
		}
		return res;
	}

	private void exitApp() {
		long t = System.currentTimeMillis();
		// A second back press within 2000 ms finishes; otherwise shows the hint and restarts the
		// window.
		if (t - exitTime > 2 * 1000) {
			Toast.makeText(MainActivity.this,
					getResources().getString(R.string.quithint),
					Toast.LENGTH_SHORT).show();
			exitTime = t;
		} else {
			this.finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 信鸽推送
		XGPushManager.onActivityStoped(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isplay = false;
		// scheduledExecutorService is set in startSampling during onCreate, so it is non-null
		// here.
		scheduledExecutorService.shutdown();
		EventBusUtils.unregister(this);
	}

	private void setwidth() {
		// 100 is treated as the unset width, so metrics are measured only once per process.
		if (DosnapApp.devicewidth == 100) {
			DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			DosnapApp.devicewidth = displaymetrics.widthPixels;
			DosnapApp.deviceheight = displaymetrics.heightPixels;
		}
	}

	private void registerPush() {
		Context context = getApplicationContext();
		XGPushManager.registerPush(context, DosnapApp.username,
				new XGIOperateCallback() {
					@Override
					public void onSuccess(Object data, int flag) {
						DosnapApp.xgtoken = data.toString();
					}

					@Override
					public void onFail(Object data, int errCode, String msg) {
						Log.e("registerPush", msg);
					}
				});

		Intent service = new Intent(context, XGPushService.class);
		context.startService(service);
	}

	public void avatarClick(View v) {
		Intent intent_set = new Intent(MainActivity.this, SetActivity.class);
		startActivityForResult(intent_set, 7);
	}

	/**
	 * CameraSdk parameter
	 */
	public void popup() {
		mCameraSdkParameterInfo.setSingle_mode(false);
		mCameraSdkParameterInfo.setShow_camera(true);
		mCameraSdkParameterInfo.setCroper_image(false);
		mCameraSdkParameterInfo.setFilter_image(false);
		mCameraSdkParameterInfo.setFromActivity(false);

		Intent intent = new Intent();
		intent.setClassName(getApplication(),
				"com.lornerex.dosnap.activity.PhotoPickActivity");
		Bundle b = new Bundle();
		b.putSerializable("extra_camerasdk_parameter",
				mCameraSdkParameterInfo);
		intent.putExtras(b);
		startActivityForResult(intent, 200);
	}

	@Subscribe(threadMode = ThreadMode.POSTING)
	public void onEvent(UploadEvent event) {
		changeFragment(0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 1 returns from login. No user id means login was abandoned and the app closes.
		if (requestCode == 1) {
			if (DosnapApp.userid > 0) {
				if (DosnapApp.isFirstRegist) {
					// Delay of 500 ms before opening recommendations for a new registration.
					new Handler().postDelayed(new Runnable() {
						public void run() {
							Intent intent_set = new Intent(MainActivity.this,
									TalentRecomActivity.class);
							startActivityForResult(intent_set, 43);
						}
					}, 500);
				} else {
					registerPush();
					mIndicator.setTab(0);
					changeFragment(0);
					mainFragment.setPage(0);
					if (isReload) {
						mainFragment
								.getFragment(0)
								.refresh();
						// myFragment is only non-null if that tab was opened before.
						myFragment.refresh();
					}
				}
			} else {
				finish();
			}
		} else if (requestCode == 42) {
			isLogin();
		} else if (requestCode == 43) {
			DosnapApp.isFirstRegist = false;
			registerPush();
			mIndicator.setTab(0);
			changeFragment(0);
			mainFragment.setPage(0);
			if (isReload) {
				mainFragment.getFragment(0).refresh();
			}
		} else if (requestCode == 7) {
			if (resultCode == RESULT_OK) {
				myFragment.clear();
				isReload = true;
				Intent intent_login = new Intent(MainActivity.this,
						LoginActivity.class);
				startActivityForResult(intent_login, 1);
			}
		} else if (requestCode == 36) { // 加小图
			if (resultCode == RESULT_OK) {
				Uri mImageUri = data.getData();
				Intent intent = new Intent(this, ShareActivity.class);
				Bundle b = new Bundle();
				b.putString("photo", mImageUri.getPath());
				intent.putExtras(b);
				startActivityForResult(intent, 14);
			}
		} else if (requestCode == 17) { // 刷新
			if (resultCode == RESULT_OK) {
				reFresh();
			}
		} else if (requestCode == 27) {// 返回设置界面
			registerPush();
		} else if (requestCode == 46) { // 修改标签
			if (data != null) {
				if (data.getBooleanExtra("isrefresh", false)) {
					reFresh();
				}
			}
		} else if (requestCode == 26) { // 收到消息
			// Counts returned by the message screen are skipped if a poll updated them after it
			// was opened.
			if (resultCode == RESULT_OK && data != null && !isMsgrefresh) {
				fansred = data.getIntExtra("fansred", 0);
				followred = data.getIntExtra("followred", 0);
				chatred = data.getIntExtra("chatred", 0);
				noticered = data.getIntExtra("noticered", 0);
				updateRed();
			}
		}
		// Runs after any result, so a global refresh request is honoured regardless of request
		// code.
		if (DosnapApp.needRefresh) {
			reFresh();
		}
	}

	public void reFresh() {
		// curFragment 4, not 3, triggers the My tab here, unlike reFreshMain's indexing.
		if (DosnapApp.curFragment == 0) {
			mainFragment.getCurrentFragment().refresh();
		} else if (DosnapApp.curFragment == 4) {
			myFragment.refresh();
		}
		// Cleared even when no fragment matched.
		DosnapApp.needRefresh = false;
	}

	public void reFreshMain(int position) {
		switch (position) {
		case 0:
			mainFragment.getCurrentFragment().refresh();
			break;
		case 1:
			mGalleryFragment.refreshing();
			break;
		case 2:
			eventFragment.refresh();
			break;
		case 3:
			myFragment.refresh();
			break;
		default:
			break;
		}
	}

	private void startSampling() {
		// Guards against starting a second poller.
		if (!isplay) {
			isplay = true;
			scheduledExecutorService = Executors
					.newSingleThreadScheduledExecutor();
			// 使用ScheduledExecutorService来启动定时任务，参数分别为 Runnable对象、初始化后延迟的时间，每次任务的执行间隔时间、时间单位
			scheduledExecutorService.scheduleAtFixedRate(new TimeTask(),
					5L, 60L,
					TimeUnit.SECONDS);
		}
	}

	private class TimeTask implements Runnable {

		@Override
		public void run() {
			UserInfoProtocol.checkMsg(checkmsgCallback);
			UserInfoProtocol.checkNotice(noticeCallback);
		}
	}

	private StringCallback checkmsgCallback = new StringCallback() {

		@Override
		public void onError(Call call, Exception e, int id) {
			e.printStackTrace();
		}

		@Override
		public void onResponse(String response, int id) {
			try {
				JSONObject response_obj = new JSONObject(response);
				// Fans, Follow and Message counts live under "new"; any missing key aborts the
				// whole update.
				JSONObject item = response_obj.getJSONObject("new");
				fansred = item.getInt("Fans");
				followred = item.getInt("Follow");
				chatred = item.getInt("Message");
				isMsgrefresh = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private StringCallback noticeCallback = new StringCallback() {

		@Override
		public void onError(Call call, Exception e, int id) {
			e.printStackTrace();
		}

		@Override
		public void onResponse(String response, int id) {
			try {
				JSONObject response_obj = new JSONObject(response);
				// Notice count is applied only on code "S001", but the badge is redrawn either
				// way.
				if (response_obj.getString("code").equals("S001")) {
					noticered = response_obj.getInt("new");
					isMsgrefresh = true;
				}
				updateRed();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	private void updateRed() {
		 // Any nonzero count shows the highlighted icon; all zero shows the normal one.
		 if (chatred > 0 || followred > 0 || fansred > 0 || noticered > 0) {
			  imgBtn_Message.setImageResource(R.drawable.message_pressed); } else {
			  imgBtn_Message.setImageResource(R.drawable.message_nor); }
	}

	private class MyUICheckUpdateCallback implements UICheckUpdateCallback {
		@Override
		public void onCheckComplete() {
		}
	}
}
