/*
 * Prepares photos for upload and loads images for display. decodeBitmapWithOrientation reads the
 * EXIF rotation through getImageDegrees, subsamples by powers of two, then scales and rotates with
 * one matrix. saveuploadFile writes the result as JPEG, and resetExif copies the original's EXIF
 * onto that file while marking it upright. getExif turns the shared EXIF_TAGS and TIFF_TAGS lists
 * into the JSON sent with a photo. asyncLoadImage decodes a network or content image on a worker
 * thread and delivers it on the main thread.
 */
package com.lornerex.dosnap.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片工具：EXIF 读写、按方向解码缩放、保存待上传的图片、异步加载网络/本地图片。
 */
public class ImageUtils {

	/**
	 * 异步加载完成的回调（主线程）。
	 */
	public interface LoadImageCallback {
		void callback(Bitmap result);
	}

	/** 上传时随照片发送的 EXIF 项，按服务器返回 getexif 的分组 */
	private static final String[] EXIF_TAGS = {
			ExifInterface.TAG_SHUTTER_SPEED_VALUE, "LensModel",
			ExifInterface.TAG_EXPOSURE_TIME, ExifInterface.TAG_FLASH,
			ExifInterface.TAG_FOCAL_LENGTH, ExifInterface.TAG_APERTURE_VALUE,
			ExifInterface.TAG_EXPOSURE_BIAS_VALUE, ExifInterface.TAG_ISO_SPEED_RATINGS};
	/**
	 * Camera make, model and software, sent under "{TIFF}" and also copied by resetExif.
	 */
	private static final String[] TIFF_TAGS = {
			ExifInterface.TAG_MAKE, ExifInterface.TAG_MODEL, ExifInterface.TAG_SOFTWARE};

	/**
	 * 读出照片的 EXIF，写成 {"{Exif}":{...},"{TIFF}":{...}} 的 JSON 文字；读不到时为 ""。
	 */
	public static String getExif(Uri uri) {
		try {
			// The URI's path is opened as a plain file path.
			ExifInterface exif = new ExifInterface(uri.getPath());
			JSONObject json = new JSONObject();
			json.put("{Exif}", readTags(exif, EXIF_TAGS));
			json.put("{TIFF}", readTags(exif, TIFF_TAGS));
			return json.toString();
		} catch (Exception e) {
			LogUtils.e("getExif: " + e);
			return "";
		}
	}

	/**
	 * exif 里有值的 tags，写成 JSON 对象。
	 */
	private static JSONObject readTags(ExifInterface exif, String[] tags) throws JSONException {
		JSONObject obj = new JSONObject();
		for (String tag : tags) {
			// Tags the file lacks are left out rather than written as empty values.
			String value = exif.getAttribute(tag);
			if (value != null)
				obj.put(tag, value);
		}
		return obj;
	}

	/**
	 * 照片需要顺时针旋转的角度（0/90/180/270）。
	 */
	public static int getImageDegrees(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			// A missing orientation counts as normal; mirrored orientations fall to the default
			// and give 0.
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					return 90;
				case ExifInterface.ORIENTATION_ROTATE_180:
					return 180;
				case ExifInterface.ORIENTATION_ROTATE_270:
					return 270;
				default:
					return 0;
			}
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 按 EXIF 方向转正并缩小：长边不超过 max(width,height)，短边不超过 min(width,height)。
	 */
	public static Bitmap decodeBitmapWithOrientation(String path, int width, int height) {
		// The limits are compared by long and short side, so a portrait photo fits a landscape box
		// the same way.
		int longMax = Math.max(width, height);
		int shortMax = Math.min(width, height);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int srcLong = Math.max(options.outWidth, options.outHeight);
		int srcShort = Math.min(options.outWidth, options.outHeight);
		int sample = 1;
		// Doubles the sample size while one more halving still keeps both sides at or above the
		// limits. For 4000×3000 with limits 1280 and 960, sample 2 gives 2000×1500; sample 4 would
		// give 1000, which is below 1280, so 2 is kept.
		while (srcLong / (sample * 2) >= longMax && srcShort / (sample * 2) >= shortMax) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null)
			return null;

		int degrees = getImageDegrees(path);
		int bl = Math.max(bitmap.getWidth(), bitmap.getHeight());
		int bs = Math.min(bitmap.getWidth(), bitmap.getHeight());
		// Finishes the fit exactly: in the same example, min(1, 1280/2000, 960/1500) = 0.64, which
		// yields 1280×960. The cap at 1 means small images are never enlarged.
		float scale = Math.min(1f, Math.min((float) longMax / bl, (float) shortMax / bs));
		// When no rotation or shrinking is needed, the decoded bitmap is returned without a copy.
		if (degrees == 0 && scale >= 1f)
			return bitmap;
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		// Scale is applied before rotation; createBitmap moves the transformed bounds back to the
		// origin, so no translate is needed after rotating.
		matrix.postRotate(degrees);
		Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		// createBitmap may return its input when the matrix changes nothing, so only a distinct
		// source is recycled.
		if (result != bitmap)
			bitmap.recycle();
		return result;
	}

	/**
	 * 把图片存成 dir 下的 JPEG 文件；recycle 为 true 时存完回收 bitmap。
	 */
	public static File saveuploadFile(Context context, String dir, boolean recycle, Bitmap bitmap) {
		File folder = new File(dir);
		if (!folder.exists())
			folder.mkdirs();
		File file = new File(folder, "dosnap_" + System.currentTimeMillis() + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
		} catch (Exception e) {
			LogUtils.e("saveuploadFile: " + e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception ignored) {
				}
			}
		}
		// The bitmap is recycled and the File returned whether or not the write succeeded; a
		// failure shows only in the log.
		if (recycle)
			bitmap.recycle();
		return file;
	}

	/**
	 * 把原图的 EXIF 复制到缩小后的文件上；图已转正，方向记为正常。
	 */
	public static void resetExif(Uri dst, Uri src) {
		try {
			ExifInterface srcExif = new ExifInterface(src.getPath());
			ExifInterface dstExif = new ExifInterface(dst.getPath());
			// Dates and GPS position are kept in addition to the upload tags.
			copyTags(srcExif, dstExif, new String[]{ExifInterface.TAG_DATETIME, ExifInterface.TAG_DATETIME_ORIGINAL,
					ExifInterface.TAG_GPS_LATITUDE, ExifInterface.TAG_GPS_LATITUDE_REF,
					ExifInterface.TAG_GPS_LONGITUDE, ExifInterface.TAG_GPS_LONGITUDE_REF});
			copyTags(srcExif, dstExif, EXIF_TAGS);
			copyTags(srcExif, dstExif, TIFF_TAGS);
			// decodeBitmapWithOrientation already rotated the pixels, so keeping the source
			// orientation would make viewers rotate the image a second time.
			dstExif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + ExifInterface.ORIENTATION_NORMAL);
			dstExif.saveAttributes();
		} catch (Exception e) {
			LogUtils.e("resetExif: " + e);
		}
	}

	private static void copyTags(ExifInterface src, ExifInterface dst, String[] tags) {
		for (String tag : tags) {
			String value = src.getAttribute(tag);
			if (value != null)
				dst.setAttribute(tag, value);
		}
	}

	/**
	 * 在后台线程读取图片（http/https 地址、本地文件或 content 地址），成功后在主线程回调；失败时只记日志。
	 */
	public static void asyncLoadImage(final Context context, final Uri uri, final LoadImageCallback callback) {
		// The worker thread holds the application context rather than the caller's, so an activity
		// passed in is not kept alive by the load.
		final Context appContext = context.getApplicationContext();
		new Thread(new Runnable() {
			@Override
			public void run() {
				InputStream in = null;
				HttpURLConnection conn = null;
				try {
					String scheme = uri.getScheme();
					// Remote images use HttpURLConnection with 15-second connect and read
					// timeouts; any other scheme, such as file or content, goes through the
					// ContentResolver.
					if ("http".equals(scheme) || "https".equals(scheme)) {
						conn = (HttpURLConnection) new URL(uri.toString()).openConnection();
						conn.setConnectTimeout(15000);
						conn.setReadTimeout(15000);
						in = conn.getInputStream();
					} else {
						in = appContext.getContentResolver().openInputStream(uri);
					}
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					// After a decode failure or an exception the callback is never invoked, so
					// callers must not wait on it.
					if (bitmap == null) {
						LogUtils.e("asyncLoadImage: 无法解码 " + uri);
						return;
					}
					// The callback runs on the main thread, posted through UIUtils.
					UIUtils.runInMainThread(new Runnable() {
						@Override
						public void run() {
							callback.callback(bitmap);
						}
					});
				} catch (Exception e) {
					LogUtils.e("asyncLoadImage: " + e);
				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (Exception ignored) {
						}
					}
					if (conn != null)
						conn.disconnect();
				}
			}
		}).start();
	}
}
