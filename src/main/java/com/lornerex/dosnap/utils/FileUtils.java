/*
 * Static helpers that measure files and folders, format byte counts, create a timestamped photo
 * file and delete file trees. The recursive methods walk directories through listFiles.
 */
package com.lornerex.dosnap.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 文件大小、临时文件与删除。
 */
public class FileUtils {

	/**
	 * 文件大小（字节），不存在时为 0。
	 */
	public static long getFileSize(File file) {
		if (file == null || !file.exists())
			return 0;
		return file.length();
	}

	/**
	 * 目录下所有文件的大小之和。
	 */
	public static long getFolderSize(File file) {
		if (file == null || !file.exists())
			return 0;
		if (file.isFile())
			return file.length();
		long size = 0;
		File[] files = file.listFiles();
		// A null listFiles result, from an unreadable or vanished directory, adds nothing.
		if (files != null) {
			for (File f : files) {
				size += getFolderSize(f);
			}
		}
		return size;
	}

	/**
	 * 格式化文件大小，如 0B、12.50K、3.20M。
	 */
	public static String formatFileSize(long size) {
		// 1536 gives "1.50K" and 5242880 gives "5.00M"; sizes of 1073741824 and above use "G".
		DecimalFormat df = new DecimalFormat("0.00");
		if (size <= 0)
			return "0M";
		if (size < 1024)
			return size + "B";
		if (size < 1024 * 1024)
			return df.format(size / 1024.0) + "K";
		if (size < 1024 * 1024 * 1024)
			return df.format(size / (1024.0 * 1024)) + "M";
		return df.format(size / (1024.0 * 1024 * 1024)) + "G";
	}

	/**
	 * 拍照用的临时文件：外部存储的相册目录，不可用时用应用缓存目录。
	 */
	public static File createTmpFile(Context context) {
		File dir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		}
		if (dir == null)
			dir = context.getCacheDir();
		if (!dir.exists())
			dir.mkdirs();
		// Names have one-second resolution, so two calls in the same second return the same file;
		// createNewFile then leaves the existing file as it is.
		String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) + ".jpg";
		File file = new File(dir, name);
		try {
			// A failure is only logged; the File is returned either way.
			file.createNewFile();
		} catch (IOException e) {
			LogUtils.e("createTmpFile: " + e);
		}
		return file;
	}

	/**
	 * 删除文件或整个目录。
	 */
	public static void DeleteFile(File file) {
		if (file == null || !file.exists())
			return;
		// Children are removed first because File.delete fails on a directory that is not empty.
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File f : files) {
					DeleteFile(f);
				}
			}
		}
		file.delete();
	}
}
