/*
 * Writes debug logs to logcat under one tag and appends timestamped lines to a cache file; both
 * are gated by the public DEBUG flag.
 */
package com.lornerex.dosnap.utils;

import android.util.Log;

import com.lornerex.dosnap.DosnapApp;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志工具：DEBUG 为 false 时什么也不输出。
 */
public class LogUtils {
	public static boolean DEBUG = true;
	private static final String TAG = "dosnap";

	public static void e(String msg) {
		// Concatenating with "" turns a null message into the text "null".
		if (DEBUG)
			Log.e(TAG, "" + msg);
	}

	/**
	 * 把一段文字追加到缓存目录下的 dosnap_log.txt（调试接口返回值用）。
	 */
	public static void log2File(String msg) {
		// Nothing is written while the application object is not yet set.
		if (!DEBUG || DosnapApp.getApplication() == null)
			return;
		File file = new File(DosnapApp.getApplication().getCacheDir(), "dosnap_log.txt");
		FileWriter writer = null;
		try {
			// The file is opened in append mode, so it keeps growing across calls.
			writer = new FileWriter(file, true);
			String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
			writer.write(time + " " + msg + "\n");
		} catch (Exception e) {
			Log.e(TAG, "log2File: " + e);
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (Exception ignored) {
				}
			}
		}
	}
}
