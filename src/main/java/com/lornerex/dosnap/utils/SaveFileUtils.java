/*
 * A lazily created singleton that supplies the upload folder, under the external cache or under
 * the internal cache when external storage is unavailable, and deletes folders recursively.
 */
package com.lornerex.dosnap.utils;

import android.content.Context;

import com.lornerex.dosnap.DosnapApp;

import java.io.File;

/**
 * 上传前缩小的照片存放的目录；上传结束后整个目录删掉。
 */
public class SaveFileUtils {
	private static SaveFileUtils mInstance;

	/**
	 * synchronized so two threads cannot create separate instances.
	 */
	public static synchronized SaveFileUtils getInst() {
		if (mInstance == null)
			mInstance = new SaveFileUtils();
		return mInstance;
	}

	/**
	 * 保存目录，不存在时创建。
	 */
	public String getPhotoSavedPath() {
		Context context = DosnapApp.getApplication();
		// Null when external storage is not available.
		File base = context.getExternalCacheDir();
		if (base == null)
			base = context.getCacheDir();
		File dir = new File(base, "upload");
		if (!dir.exists())
			dir.mkdirs();
		return dir.getAbsolutePath();
	}

	public void delete(File file) {
		FileUtils.DeleteFile(file);
	}
}
