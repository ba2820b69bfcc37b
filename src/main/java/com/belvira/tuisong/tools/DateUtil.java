/*
 * Turns Date values or counts of seconds into strings with fixed SimpleDateFormat patterns, and
 * parses the minute pattern back into a Date. Every call creates its own formatter, so no
 * formatter state is shared between calls or threads. Methods taking long or Long expect seconds
 * and multiply by 1000 before building the Date.
 */
package com.belvira.tuisong.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * 日期与字符串的转换
 * 参数为 Long/long 的方法, 时间单位是秒
 */
public class DateUtil {
	/** 年月日 时分秒 */
	private static final String GESHI = "yyyy-MM-dd HH:mm:ss";
	/** 年月日 时分 */
	private static final String GESHI_SHIFEN = "yyyy-MM-dd HH:mm";
	/** 日志用, 带毫秒 */
	private static final String GESHI_LOG = "yyyy-MM-dd HH:mm:ss.SSS";

	public static String date2str(Date date) {
		return date2str(date, GESHI);
	}

	public static String date2str(Date date, String format) {
		// Uses the default time zone and locale of the device.
		return new SimpleDateFormat(format).format(date);
	}

	/**
	 * 按指定时区显示
	 */
	public static String date2str(Date date, TimeZone timeZone) {
		SimpleDateFormat sdf = new SimpleDateFormat(GESHI);
		sdf.setTimeZone(timeZone);
		return sdf.format(date);
	}

	/**
	 * @param miao 秒
	 */
	public static String date2str(Long miao) {
		// A null Long throws NullPointerException on unboxing; for example, 60 becomes 60000 ms.
		return date2str(new Date(miao * 1000));
	}

	public static String startDate2str(Date date) {
		return date2str(date, GESHI);
	}

	public static String startDate2byLogstr(Date date) {
		return date2str(date, GESHI_LOG);
	}

	public static String startDate2Shifenstr(Date date) {
		return date2str(date, GESHI_SHIFEN);
	}

	/**
	 * "yyyy-MM-dd HH:mm" 转为日期, 格式不对时返回 null
	 */
	public static Date string2DateShifen(String str) {
		try {
			// DateFormat.parse only needs the pattern to match at the start, so "2020-01-02
			// 03:04:59" still parses as 03:04; a null str throws NullPointerException inside
			// parse, which is caught here.
			return new SimpleDateFormat(GESHI_SHIFEN).parse(str);
		} catch (ParseException e) {
			return null;
		} catch (NullPointerException e) {
			return null;
		}
	}

	/**
	 * 日期(年月日), 用于按天分组
	 *
	 * @param miao 秒
	 */
	public static String date2OnDayByMoonstr(long miao) {
		// Local calendar day, so all seconds values on the same day give the same key.
		return date2str(new Date(miao * 1000), "yyyy-MM-dd");
	}

	/**
	 * 一天中的时间(时分秒)
	 *
	 * @param miao 秒
	 */
	public static String date2OnDaystr(long miao) {
		// Time of day only, which is meaningful next to the grouping key from date2OnDayByMoonstr.
		return date2str(new Date(miao * 1000), "HH:mm:ss");
	}
}
