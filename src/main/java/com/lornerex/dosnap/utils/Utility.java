/*
 * Stateless helpers used across screens: md5, regex parsing of tags and names into clickable
 * spans, JSON array helpers, gallery path lookup, sampled decoding, dp conversion and time text.
 * The span builders share LINK_COLOR but differ in whether they remove marker characters.
 * comment2Span drops "~", text2Span keeps "#" and "@" inside the link, and channellaud2Span adds a
 * channel link on top of comment2Span's output.
 */
package com.lornerex.dosnap.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import com.lornerex.dosnap.view.AtSpan;
import com.lornerex.dosnap.view.ChannelSpan;
import com.lornerex.dosnap.view.LabelSpan;
import com.lornerex.dosnap.view.NoticeSpan;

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
	/** 评论和消息里的用户名写作 "~名字"，到空白或冒号为止 */
	private static final Pattern NAME_PATTERN = Pattern.compile("~([^~\\s:：]+)");
	/** 正文里的链接："#标签" 或 "@名字"，到空白为止 */
	private static final Pattern LINK_PATTERN = Pattern.compile("([#@])([^#@\\s]+)");
	/** 链接文字的颜色 */
	private static final int LINK_COLOR = 0xFF3F7FBF;

	/**
	 * 32 位小写 md5。
	 */
	public static String md5(String string) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] bytes = md.digest(string.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Masking with 0xff stops negative bytes from sign-extending into a long run of
				// "f" digits.
				String hex = Integer.toHexString(b & 0xff);
				// A single digit, such as "a" for 0x0a, is padded to "0a" so the result is always
				// 32 characters.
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
			// "#sky# #sea hi" yields replace "#sky# " and "#sea ", and text "sky" and "sea".
			Matcher m = TAG_PATTERN.matcher(text);
			while (m.find()) {
				replace.add(m.group());
				names.add(m.group(1));
			}
		}
		// Both lists are always present; they are empty when text is null or has no tags.
		map.put("replace", replace);
		map.put("text", names);
		return map;
	}

	/**
	 * 评论文字：把 "~名字" 变成点击打开该用户主页的链接，"~" 本身去掉。
	 */
	public static SpannableStringBuilder comment2Span(String text) {
		SpannableStringBuilder builder = new SpannableStringBuilder();
		if (text == null)
			return builder;
		Matcher m = NAME_PATTERN.matcher(text);
		int last = 0;
		while (m.find()) {
			// Copies the plain text between matches; the "~" itself is never appended.
			builder.append(text, last, m.start());
			int start = builder.length();
			builder.append(m.group(1));
			// "~abc: hi" becomes "abc: hi" with the span on 0 to 3, because NAME_PATTERN stops at
			// the colon.
			builder.setSpan(new AtSpan(m.group(1), LINK_COLOR), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			last = m.end();
		}
		builder.append(text, last, text.length());
		return builder;
	}

	/**
	 * 正文：把 "#标签" 变成打开该标签照片的链接，"@名字" 变成打开该用户主页的链接。
	 */
	public static SpannableStringBuilder text2Span(String text) {
		SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
		if (text == null)
			return builder;
		Matcher m = LINK_PATTERN.matcher(text);
		while (m.find()) {
			String name = m.group(2);
			Object span = m.group(1).equals("#") ? new LabelSpan(name, LINK_COLOR) : new AtSpan(name, LINK_COLOR);
			// The span covers the marker too, such as "#sky" on 0 to 4, and the text is left
			// unchanged.
			builder.setSpan(span, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return builder;
	}

	/**
	 * 频道消息：同 comment2Span 处理 "~名字"；频道名写在《》里时，或跟在“频道 ”后面到下一个空格为止，
	 * 变成打开该频道的链接。
	 */
	public static SpannableStringBuilder channellaud2Span(String text, int channelid) {
		SpannableStringBuilder builder = comment2Span(text);
		// Positions are taken from the builder's text, after the "~" markers were removed, so they
		// line up with its spans.
		String s = builder.toString();
		int start, end;
		int open = s.indexOf('《');
		int close = open < 0 ? -1 : s.indexOf('》', open);
		// A 《》 pair takes priority, and the link covers only the text between the brackets.
		if (open >= 0 && close > open) {
			start = open + 1;
			end = close;
		} else {
			int k = s.indexOf("频道 ");
			if (k < 0)
				return builder;
			// Skips the two characters and the space: in "xx频道 abc yy" the match is at 2, start is
			// 5 and end is 8, so the link covers "abc".
			start = k + 3;
			end = s.indexOf(' ', start);
			if (end < 0)
				end = s.length();
		}
		// An empty name, such as "《》", adds no link.
		if (end > start)
			builder.setSpan(new ChannelSpan(s.substring(start, end), channelid, LINK_COLOR), start, end,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return builder;
	}

	/**
	 * 系统通知：最后一行（“查看详情”）变成链接，按 type 打开 did 对应的页面（见 NoticeSpan）。
	 */
	public static SpannableStringBuilder noticemsg2Span(String msg, int type, int did) {
		SpannableStringBuilder builder = new SpannableStringBuilder(msg);
		// With no newline, lastIndexOf gives -1 and the whole message becomes the link; a trailing
		// newline makes start equal the length, so no link is added.
		int start = msg.lastIndexOf('\n') + 1;
		if (start < msg.length())
			builder.setSpan(new NoticeSpan(type, did, LINK_COLOR), start, msg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return builder;
	}

	/**
	 * 一组照片的标识：各项 id 合成的一个数，用来判断一行是否已经显示的是同一组。
	 */
	public static int getIds(JSONArray array) {
		int ids = 0;
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			// Ids 3 and 5 give 3 × 31 + 5 = 98. Order matters, the value wraps on overflow, and
			// different groups can give the same value. Entries that are not objects are skipped.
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
			// An index outside the array copies every item.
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
		// File URIs already carry the path; others are looked up in the MediaStore DATA column.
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
		// When no row is found, the URI's own path is returned instead.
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
		// The long cast keeps the product from overflowing int. For 4000×3000 with maxPixels
		// 3000000, sample 2 gives 2000×1500 = 3000000, which is not above the limit, so 2 is used.
		while ((long) (options.outWidth / sample) * (options.outHeight / sample) > maxPixels) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	public static int Dp2Px(Context context, int dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Same rounding as UIUtils.dip2px.
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * 当前时间，如 "12-14 15:40"。
	 */
	public static String getTime() {
		// Locale.CHINA fixes the digits and format whatever the device language.
		return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date());
	}
}
