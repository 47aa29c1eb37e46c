/*
 * Stores and reads strings in one private preferences file shared by all callers.
 */
package com.lornerex.dosnap.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取（文件 dosnap_config）。
 */
public class SPUtils {
	private static final String NAME = "dosnap_config";

	public static void saveString(Context context, String key, String value) {
		SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		// apply writes to disk in the background, but getString sees the new value at once.
		sp.edit().putString(key, value).apply();
	}

	public static String getString(Context context, String key, String defValue) {
		SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		// defValue comes back when the key was never saved.
		return sp.getString(key, defValue);
	}
}
