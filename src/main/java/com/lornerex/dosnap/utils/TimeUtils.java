/*
 * Formats millisecond timestamps as date strings with fixed patterns and Locale.CHINA, gives a
 * file's last-modified date, and renders the gap between a timestamp and now in the largest whole
 * unit.
 */
package com.lornerex.dosnap.utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
	
	/**
	 * 时间格式化工具
	 * 
	 * @param millis
	 * @param pattern
	 *            时间显示格式
	 * @return String
	 */
	public static String timeFormat(long millis, String pattern) {
		// A new formatter is built on each call and uses the default time zone.
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
		return format.format(new Date(millis));
	}

	/**
	 * 时间格式化为年月日 2018年01月10日
	 */
	public static String format(long millis) {
		return timeFormat(millis, "yyyy年MM月dd日");
	}

	/**
	 * 时间格式化为年月日 2018-01-10
	 */
	public static String formatDate(long millis) {
		return timeFormat(millis, "yyyy-MM-dd");
	}

	/**
	 * 时间格式化为精确到分钟的日期字符 2018-01-10 03:45
	 */
	public static String formatExactDate(long millis) {
		return timeFormat(millis, "yyyy-MM-dd HH:mm");
	}

	/**
	 * 输出时间格式为2016-08-08
	 */
	public static String formatPhotoDate(long time) {
		return timeFormat(time, "yyyy-MM-dd");
	}


	/**
	 * 输出图片保存时间
	 * 
	 * @param dateFile
	 */
	public static String formatPhotoDate(String dateFile) {
		// Returned unchanged when the path does not exist.
		String dataString="1970-01-01";
		File file = new File(dateFile);
		if (file.exists()) {
			long data = file.lastModified();
			dataString=formatPhotoDate(data);
		}
		return dataString;
	}

	public static String formatData(long data) {
		String timeString = null;
		long currentTime = System.currentTimeMillis();
		// tmp为毫秒数
		long tmp = Math.abs(currentTime - data);
		// 天
		int day = (int) (tmp / (60 * 60 * 1000 * 24));
		// 时
		int hour = (int) (tmp / (60 * 60 * 1000));
		// 分
		int min = (int) (tmp / (60 * 1000));
		// The largest nonzero unit wins, truncated: 90 minutes gives hour 1, so "1 小时"; 30 seconds
		// gives "0 分钟".
		if (day > 0) {
			timeString = day + " 天";
		} else if (hour > 0) {
			timeString = hour + " 小时";
		} else {
			timeString = min + " 分钟";
		}
		return timeString;
	}

}
