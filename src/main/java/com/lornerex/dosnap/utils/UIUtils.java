/*
 * Shares the application context, a main-thread Handler and small view helpers.
 */
package com.lornerex.dosnap.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.lornerex.dosnap.DosnapApp;

/**
 * 界面相关的小工具：全局 Context、主线程执行、布局填充、dp 换算。
 */
public class UIUtils {
	/**
	 * Bound to the main looper when the class loads, so it can be used from any thread.
	 */
	private static Handler mHandler = new Handler(Looper.getMainLooper());

	public static Context getContext() {
		return DosnapApp.getApplication();
	}

	/**
	 * 在主线程执行。
	 */
	public static void runInMainThread(Runnable runnable) {
		// The runnable is always queued, even when called on the main thread, so it runs after the
		// current work finishes.
		mHandler.post(runnable);
	}

	public static View inflate(int resId) {
		return View.inflate(getContext(), resId, null);
	}

	/**
	 * dip 转 px。
	 */
	public static int dip2px(float dip) {
		float density = getContext().getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5, which is 5
		// px.
		return (int) (dip * density + 0.5f);
	}
}
