/*
 * Countdown button: startCount records an end timestamp, disables the button, and posts a tick on
 * the main looper once a second. The tick shows the remaining seconds until the end passes, then
 * stopCount re-enables the button and restores the label. End times also go into a static map
 * keyed by view id, so a button re-created with the same id resumes through onCreate. onDestroy
 * only cancels pending ticks and leaves the map entry for that resume.
 */
package com.lornerex.dosnap.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.Button;

import com.lornerex.dosnap.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取验证码按钮：点击后倒计时 60 秒，倒计时中不能再点；界面重建后接着上次的倒计时。
 */
public class TimeButton extends Button {

	/**
	 * 60 seconds, in milliseconds.
	 */
	private static final long LENGTH = 60 * 1000;
	/** 各按钮（按 id）倒计时结束的时间，界面重建时读回 */
	private static final Map<Integer, Long> sEndTimes = new HashMap<Integer, Long>();

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private long mEndTime = 0;

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			long left = mEndTime - System.currentTimeMillis();
			if (left <= 0) {
				stopCount();
			} else {
				// Rounds up: 59001 ms left shows 60 and 1000 ms shows 1, so the label never reads
				// 0 while counting.
				setText(getResources().getString(R.string.timebtn_count, (left + 999) / 1000));
				mHandler.postDelayed(this, 1000);
			}
		}
	};

	public TimeButton(Context context) {
		super(context);
	}

	public TimeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 在 Activity 的 onCreate 中调用：重建的界面接着未走完的倒计时 */
	public void onCreate(Bundle savedInstanceState) {
		Long end = sEndTimes.get(getId());
		// Resumes only on real re-creation (non-null bundle) with a saved end still in the future;
		// otherwise the stale entry is dropped and the button starts enabled.
		if (savedInstanceState != null && end != null && end > System.currentTimeMillis()) {
			mEndTime = end;
			setEnabled(false);
			mHandler.post(mTick);
		} else {
			sEndTimes.remove(getId());
		}
	}

	/** 开始倒计时 */
	public void startCount() {
		mEndTime = System.currentTimeMillis() + LENGTH;
		sEndTimes.put(getId(), mEndTime);
		setEnabled(false);
		// Cancels any running tick first, so restarting never leaves two ticks firing and counting
		// twice per second.
		mHandler.removeCallbacks(mTick);
		mHandler.post(mTick);
	}

	private void stopCount() {
		mHandler.removeCallbacks(mTick);
		sEndTimes.remove(getId());
		mEndTime = 0;
		setEnabled(true);
		setText(R.string.getchecknum);
	}

	/** 在 Activity 的 onDestroy 中调用：停止计时，剩下的时间留给重建的界面 */
	public void onDestroy() {
		mHandler.removeCallbacks(mTick);
	}
}
