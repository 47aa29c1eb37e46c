/*
 * Shows short toasts from any thread: calls already on the thread named "main" show at once, and
 * others post the same work through UIUtils.runInMainThread. The int overloads resolve a string
 * resource and pass it to the string versions.
 */
package com.lornerex.dosnap.utils;

import android.content.Context;
import android.widget.Toast;

import com.lornerex.dosnap.widget.NewToast;

/**
 * Toast统一管理类
 * 
 */
public class ToastUtils {

	/**
	 * 显示Toast
	 * */

	public static void showSafeToast(final String msg) {

		if (Thread.currentThread().getName().equals("main")) {
			// Uses the context from UIUtils, not one from the caller.
			Toast.makeText(UIUtils.getContext(), msg, Toast.LENGTH_SHORT)
					.show();
		} else {
			UIUtils.runInMainThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(UIUtils.getContext(), msg,
							Toast.LENGTH_SHORT).show();
				}
			});
		}

	}

	public static void showSafeToast(int resid) {
		String msg = UIUtils.getContext().getResources().getString(resid);
		showSafeToast(msg);
	}

	/**
	 * 显示Toast--new
	 * */

	public static void showNewSafeToast(final Context context, final String msg) {

		// Same thread test as showSafeToast, but it uses the caller's context and NewToast.
		if (Thread.currentThread().getName().equals("main")) {
			NewToast.makeText(context, msg).show();
		} else {
			UIUtils.runInMainThread(new Runnable() {

				@Override
				public void run() {
					NewToast.makeText(context, msg).show();
				}
			});
		}

	}
	
	public static void showNewSafeToast(Context context, int resid) {
		String msg = context.getResources().getString(resid);
		showNewSafeToast(context, msg);
	}

}
