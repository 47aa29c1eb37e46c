package com.lornerex.dosnap.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 杂项工具：md5、标签与@的解析和链接、JSON 数组操作、图片路径与解码、dp 换算、时间。
 */
public class Utility {

	/** 标签写作 "#名字 " 或 "#名字# "（SelectableTagGroup 生成；用户输入的 # 已换成 ♯） */
	private static final Pattern TAG_PATTERN = Pattern.compile("#([^#\\s]+)#?\\s?");

	/**
	 * 32 位小写 md5。
	 */
	public static String md5(String string) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] bytes = md.digest(string.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				String hex = Integer.toHexString(b & 0xff);
				if (hex.length() == 1)
					sb.append('0');
				sb.append(hex);
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 找出文字里的标签："replace" 是原文里要去掉的标记（如 "#风景 "），"text" 是标签名（如 "风景"）。
	 */
	public static HashMap<String, List<String>> text2TagMap(String text) {
		HashMap<String, List<String>> map = new HashMap<String, List<String>>();
		List<String> replace = new ArrayList<String>();
		List<String> names = new ArrayList<String>();
		if (text != null) {
			Matcher m = TAG_PATTERN.matcher(text);
			while (m.find()) {
				replace.add(m.group());
				names.add(m.group(1));
			}
		}
		map.put("replace", replace);
		map.put("text", names);
		return map;
	}

	/**
	 * 一组照片的标识：各项 id 合成的一个数，用来判断一行是否已经显示的是同一组。
	 */
	public static int getIds(JSONArray array) {
		int ids = 0;
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			if (item != null)
				ids = ids * 31 + item.optInt("id");
		}
		return ids;
	}

	/**
	 * 去掉第 index 项，返回新的数组。
	 */
	public static JSONArray remove(int index, JSONArray array) {
		JSONArray result = new JSONArray();
		for (int i = 0; i < array.length(); i++) {
			if (i != index)
				result.put(array.opt(i));
		}
		return result;
	}

	/**
	 * 相册返回的 Uri 对应的文件路径。
	 */
	public static String getPath(Context context, Uri uri) {
		if (uri == null)
			return null;
		if ("file".equals(uri.getScheme()))
			return uri.getPath();
		Cursor cursor = null;
		try {
			String[] proj = {MediaStore.Images.Media.DATA};
			cursor = context.getContentResolver().query(uri, proj, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
		} catch (Exception e) {
			LogUtils.e("getPath: " + e);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return uri.getPath();
	}

	/**
	 * 解码图片，按 2 的倍数缩小到像素数不超过 maxPixels。
	 */
	public static Bitmap decodeFile(String path, int maxPixels) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while ((long) (options.outWidth / sample) * (options.outHeight / sample) > maxPixels) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	public static int Dp2Px(Context context, int dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * 当前时间，如 "12-14 15:40"。
	 */
	public static String getTime() {
		return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date());
	}
}
