/*
 * Date conversion helpers that create a new SimpleDateFormat on each call, so no formatter
 * instance is shared between threads. GMTToTime uses a regex to reshape server timestamps into a
 * form SimpleDateFormat can parse, then renders them in the device's time zone. getDayDiff and
 * getGapCount parse yyyy-MM-dd strings through str2Date.
 */
package com.lorretro.qdw.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 时间工具类
 */
public class TimeUtil {
	/** 年-月-日 */
	public static final String DATE_FORMAT_YMD = "yyyy-MM-dd";
	/** 年-月-日 时:分 */
	public static final String DATE_FORMAT_YMDHM = "yyyy-MM-dd HH:mm";
	/** 年-月-日 时:分:秒 */
	public static final String DATE_FORMAT_YMDHMS = "yyyy-MM-dd HH:mm:ss";

	/** 服务器时间格式，如 2024-05-01T10:00:00+08:00（可带毫秒，时区可为 Z 或省略） */
	private static final Pattern SERVER_TIME = Pattern.compile(
			"^(\\d{4}-\\d{2}-\\d{2})[T ](\\d{2}:\\d{2}:\\d{2})(\\.\\d+)?(Z|[+-]\\d{2}:?\\d{2})?$");

	/**
	 * 日期转字符串
	 */
	public static String date2Str(Date date, String format) {
		// Formats in the device's default time zone and locale.
		return new SimpleDateFormat(format, Locale.getDefault()).format(date);
	}

	/**
	 * 字符串转日期，转换失败返回 null
	 */
	public static Date str2Date(String str, String format) {
		if (str == null) {
			return null;
		}
		try {
			// SimpleDateFormat.parse reads from the start of the string and ignores any trailing
			// text, so "2024-05-01 extra" still parses with the yyyy-MM-dd format.
			return new SimpleDateFormat(format, Locale.getDefault()).parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 服务器返回的时间（带时区）转为本地时间字符串
	 *
	 * @param serverTime 服务器时间，如 2024-05-01T10:00:00+08:00
	 * @param format     转换后的格式
	 * @return 本地时间；serverTime 为 null 时返回 ""，不能识别时原样返回
	 */
	public static String GMTToTime(String serverTime, String format) {
		if (serverTime == null) {
			return "";
		}
		Matcher matcher = SERVER_TIME.matcher(serverTime.trim());
		if (!matcher.matches()) {
			return serverTime;
		}
		// Group 1 is the date and group 2 the time; group 3, the fraction of a second, is dropped,
		// so milliseconds are lost.
		String time = matcher.group(1) + " " + matcher.group(2);
		String zone = matcher.group(4);
		SimpleDateFormat serverFormat;
		if (zone == null) {
			// Without a zone, the time is read in the device's own zone, so only its format
			// changes; Locale.US keeps digit parsing independent of the device locale.
			serverFormat = new SimpleDateFormat(DATE_FORMAT_YMDHMS, Locale.US);
		} else {
			serverFormat = new SimpleDateFormat(DATE_FORMAT_YMDHMS + "Z", Locale.US);
			// The pattern letter Z expects an offset like +0800, so "Z" becomes "+0000" and
			// "+08:00" loses its colon. For example, "…T10:00:00+08:00" becomes "… 10:00:00+0800"
			// and prints as 02:00 on a device set to UTC.
			time = time + (zone.equals("Z") ? "+0000" : zone.replace(":", ""));
		}
		try {
			return date2Str(serverFormat.parse(time), format);
		} catch (ParseException e) {
			e.printStackTrace();
			return serverTime;
		}
	}

	/**
	 * 当前日期，格式 yyyyMMdd
	 */
	public static String getCurrentDate() {
		return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
	}

	/**
	 * 两个日期（yyyy-MM-dd）相差的天数：endDate - startDate；日期不能识别时返回 0
	 */
	public static long getDayDiff(String startDate, String endDate) {
		// Both dates are parsed at midnight in the default zone. An end on the 3rd and a start on
		// the 1st of the same month give 2, and swapping them gives -2.
		Date start = str2Date(startDate, DATE_FORMAT_YMD);
		Date end = str2Date(endDate, DATE_FORMAT_YMD);
		// A null or unparsable date returns 0, which can't be told apart from two equal dates.
		if (start == null || end == null) {
			return 0;
		}
		// 四舍五入，避开夏令时造成的一小时误差
		return Math.round((end.getTime() - start.getTime()) / (double) TimeUnit.DAYS.toMillis(1));
	}

	/**
	 * 两个日期（yyyy-MM-dd）之间的天数
	 */
	public static int getGapCount(String startDate, String endDate) {
		// Narrowing to int keeps the sign, so a reversed order still gives a negative count.
		return (int) getDayDiff(startDate, endDate);
	}
}
