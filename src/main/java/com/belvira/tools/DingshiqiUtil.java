/*
 * Turns a timer sensor's hex-encoded param1 into either a localized schedule sentence or a map of
 * fields for an editing screen. Both public methods switch on the sensor type: one-shot timers
 * store epoch seconds, daily and weekly timers pack weekday, hour and minute bits, and the
 * sunrise/sunset variants pack a date or weekdays above an 11-bit sun offset. HuoqudingshiqiParam
 * builds the text and hands the date layout to getRiqi and the sun offset text to Time_model,
 * while getDingshiEntity decodes the same layouts into numbers. Resources come from the
 * application's base context, so the application instance must exist before any call.
 */
package com.belvira.tools;

import android.content.Context;

import com.belvira.R;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.utilities.YtlAppliction;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class DingshiqiUtil {
	/**
	 * Indexed by the current binary length, each entry holds 11 minus that length zeros, which
	 * pads a daily value to exactly 11 bits (5 hour bits then 6 minute bits); at length 11 the
	 * entry is empty.
	 */
	private static String[] Conver = { "00000000000", "0000000000", "000000000", "00000000", "0000000", "000000",
			"00000", "0000", "000", "00", "0", "" };
	/**
	 * Place values for the 5 hour bits, most significant first, so a decoded hour can range from 0
	 * to 31.
	 */
	private static int[] RadixHour = { 16, 8, 4, 2, 1 };
	/**
	 * Place values for the 6 minute bits, most significant first, giving 0 to 63.
	 */
	private static int[] RadixMinute = { 32, 16, 8, 4, 2, 1 };
	/**
	 * Holds 0 to 6 zeros and is used to left-pad weekday bits, so a 32-bit weekly value needs at
	 * least 26 significant bits for 32 minus its length to stay in range.
	 */
	private static String[] ConverWeek = { "", "0", "00", "000", "0000", "00000", "000000" };

	/**
	 * Builds the display sentence for one sensor. Most branches append to a shared builder; the
	 * date-based sun branch replaces the builder with the one getRiqi returns. Types outside the
	 * six cases return an empty string.
	 */
	public static String HuoqudingshiqiParam(Sensor sensor) {

		Context mContenxt = YtlAppliction.getInstance().getBaseContext();

		String[] week = mContenxt.getResources().getStringArray(R.array.weekstr);
		String[] weekmap = mContenxt.getResources().getStringArray(R.array.weekmap);

		StringBuilder sb_returnData = new StringBuilder();
		switch (sensor.getType()) {
		case SensorType.MOMENT_SENSOR: {// 一次性
			// 将设置的事件转换成时间字符串（年月日 时：分）
			TimeZone tz = TimeZone.getDefault();
			// param1 holds local wall-clock time encoded as if it were UTC. Subtracting both the
			// raw offset and the daylight-saving amount in force then makes the default-zone
			// Calendar show the stored fields: with a +8h zone, a value meaning 12:00 becomes
			// 04:00 UTC, which prints as 12:00.
			long offsetms = tz.getRawOffset();
			String dateales = sensor.getParam1();
			// This is the DST offset in force at the stored date.
			int dts2 = tz.getOffset(Long.parseLong(dateales, 16) * 1000L - offsetms) - (int) offsetms;

			long add = (Long.parseLong(dateales, 16) * 1000L) - offsetms - dts2;
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(add);

			// Year, then month and day, each zero-padded to two digits; Calendar months start at
			// 0, hence the added 1.
			String str = cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1 < 10 ? ("0" + (cal.get(Calendar.MONTH) + 1)) : (cal.get(Calendar.MONTH) + 1)) + "-" + ((cal.get(Calendar.DAY_OF_MONTH) < 10) ? "0" + cal.get(Calendar.DAY_OF_MONTH) : cal.get(Calendar.DAY_OF_MONTH)) + " ";
			int weekday = cal.get(Calendar.DAY_OF_WEEK);
			int hour = cal.get(Calendar.HOUR_OF_DAY);
			int minute = cal.get(Calendar.MINUTE);
			sb_returnData.append(str);
			if (minute < 10) {
				sb_returnData.append(" " + hour + ":" + "0" + minute);
			} else {
				sb_returnData.append(" " + hour + ":" + minute);
			}
			// The US locale gets an extra space between the localized words; other locales join
			// them directly.
			if (mContenxt.getResources().getConfiguration().locale.getCountry().equals("US")==true)
				sb_returnData.append(" ");
			sb_returnData.append(mContenxt.getResources().getString(R.string.str_execute));
			break;
		}
		case SensorType.TIME_INTERVAL_SENSOR: {// 每天
			sb_returnData.append(mContenxt.getResources().getString(R.string.str_everyday) + " ");
			int hour = 0;
			int minute = 0;
			String params1 = sensor.getParam1();
			String params2 = sensor.getParam2();

			// Example: param1 "2A8" is 680, binary 1010101000 (10 bits). Padding to 01010101000
			// gives hour bits 01010 = 10 and minute bits 101000 = 40, so the text reads 10:40.
			// Only the leading 11 bits are read.
			String tval = Long.toBinaryString(Long.parseLong(params1, 16));
			int count = tval.length();
			if (count < Conver.length) { // 位数不足要补零
				tval = Conver[count] + tval;
			}

			// 获取时
			String shihex = tval.substring(0, 5);
			char[] hextoishs = shihex.toCharArray();
			for (int i = 0; i < hextoishs.length; i++) {
				if (i <= 4) {
					int hell = hextoishs[i] == '1' ? 1 : 0;
					hour += hell * RadixHour[i];
				}

			}
			// 获取分
			String fenhex = tval.substring(5, 11);
			char[] fenhextoishs = fenhex.toCharArray();

			for (int i = 0; i < fenhextoishs.length; i++) {
				if (i <= 5) {
					int hell = fenhextoishs[i] == '1' ? 1 : 0;
					minute += hell * RadixMinute[i];
				}
			}

			sb_returnData.append(hour);
			sb_returnData.append(":");
			if (minute < 10)
				sb_returnData.append("0");
			sb_returnData.append(minute);
			if (mContenxt.getResources().getConfiguration().locale.getCountry().equals("US")==true)
				sb_returnData.append(" ");
			sb_returnData.append(mContenxt.getResources().getString(R.string.str_execute));
			break;
		}
		case SensorType.WEEK_CYCLE_SENSOR: {// 每周
			sb_returnData.append(mContenxt.getResources().getString(R.string.str_weekly));
			if (mContenxt.getResources().getConfiguration().locale.getCountry().equals("US")==true)
				sb_returnData.append(" ");
			String weeks = "";
			int hour1 = 0;
			int minute1 = 0;
			String params = sensor.getParam1();
			String tval;

			try {
				tval = Long.toBinaryString(Long.parseLong(params, 16));
			} catch (Exception ex) {
				throw new NumberFormatException("NumberFormatException");
			}

			int count = tval.length();

			// Layout of the 32-bit value: characters 0 to 6 are weekday flags, 21 to 25 the hour
			// and 26 to 31 the minute; the bits in between are not read.
			if (count < 32) { // 不满32位要补零
				tval = ConverWeek[32 - count] + tval;
			}

			// 获取周
			weeks = tval.substring(0, 7);
			char[] weekstoishs = weeks.toCharArray();
			// Walks the seven flags from right to left, so the rightmost set bit's weekmap name
			// comes first, and each name is followed by the separator.
			for (int i = weekstoishs.length - 1; i >= 0; i--) {
				if (weekstoishs[i] == '1') {
					sb_returnData.append(weekmap[i]);
					sb_returnData.append("、");
				}
			}
			// Turns the trailing separator into a space. If no weekday bit is set, the last
			// character of the preceding text is overwritten instead.
			sb_returnData.setCharAt(sb_returnData.length() - 1, ' ');

			// 获取时
			String shihex = tval.substring(21, 26);
			char[] hextoishs = shihex.toCharArray();
			for (int i = 0; i < hextoishs.length; i++) {
				if (i <= 4) {
					int hell = hextoishs[i] == '1' ? 1 : 0;
					hour1 += hell * RadixHour[i];
				}

			}
			// 获取分
			String fenhex = tval.substring(26, 32);
			char[] fenhextoishs = fenhex.toCharArray();

			for (int i = 0; i < fenhextoishs.length; i++) {
				if (i <= 5) {
					int hell = fenhextoishs[i] == '1' ? 1 : 0;
					minute1 += hell * RadixMinute[i];
				}
			}

			sb_returnData.append(hour1);
			sb_returnData.append(":");
			if (minute1 < 10)
				sb_returnData.append("0");
			sb_returnData.append(minute1);
			if (mContenxt.getResources().getConfiguration().locale.getCountry().equals("US")==true)
				sb_returnData.append(" ");
			sb_returnData.append(mContenxt.getResources().getString(R.string.str_execute));
			break;
		}

		// Returns getRiqi's builder directly, so the date text plus the sun offset make up the
		// whole result.
		case SensorType.MOMENT_SENSOR_Di:// 日期(年月日)
			sb_returnData = getRiqi(sensor, week);
			break;
		case SensorType.TIME_INTERVAL_SENSOR_Di:// 每天（日出日落）
			sb_returnData.append(mContenxt.getResources().getString(R.string.str_everyday));
			if (mContenxt.getResources().getConfiguration().locale.getCountry().equals("US")==true)
				sb_returnData.append(" ");
			// Time_model returns a new empty builder when the param is empty, which drops the
			// "every day" text appended above.
			sb_returnData = Time_model("", sensor, sb_returnData, 1);
			break;
		case SensorType.WEEK_CYCLE_SENSOR_Di: {// 每周（日出日落）
			String param1 = sensor.getParam1();
			// The bits above the low 25 are weekdays, left-padded to 7; the low 25 bits carry the
			// sun offset read by Time_model. param1 needs at least 26 bits, otherwise the
			// substring or the ConverWeek lookup throws.
			String bin = commonTool.getIsNull(param1) ? "" : Long.toBinaryString(Long.valueOf(param1, 16));
			if (!commonTool.getIsNull(bin)) {
				String[] params11 ;
				params11 = new String[3];
				params11[0] = bin.substring(0, bin.length() - 25);
				if (params11[0].length() < 7) {
					params11[0] = ConverWeek[7 - params11[0].length()] + params11[0];
				}
				sb_returnData.append(mContenxt.getResources().getString(R.string.str_weekly));
				if (mContenxt.getResources().getConfiguration().locale.getCountry().equals("US")==true)
					sb_returnData.append(" ");
				// Uses the same right-to-left weekday order and separator handling as the plain
				// weekly case.
				for (int i = params11[0].length() - 1; i >= 0; i--) {
					if (params11[0].charAt(i) == '1') {
						sb_returnData.append(weekmap[i]);
						sb_returnData.append("、");
					}
				}
				sb_returnData.setCharAt(sb_returnData.length() - 1, ' ');

				sb_returnData = Time_model(param1, sensor, sb_returnData, 2);

			}
			break;
		}
		}

		return sb_returnData.toString();
	}

	/**
	 * Appends the sunrise/sunset wording, the offset in minutes and the execute word. Bit 10 of
	 * the value, counted from the low end, picks sunrise (0) or sunset (1), bit 9 picks before (0)
	 * or after (1), and the low 9 bits hold minutes from 0 to 511.
	 */
	private static StringBuilder Time_model(String param1, Sensor sensor, StringBuilder sb_returnData, int isyearmonth) {

		Context mContenxt = YtlAppliction.getInstance().getBaseContext();
		String bin = "";
		// Modes 0 and 2 decode the param1 passed in, and any other mode reads the sensor's own
		// param1.
		if (isyearmonth == 2 || isyearmonth == 0)
			bin = param1;
		else
			bin = sensor.getParam1();
		if (commonTool.getIsNull(bin))
			return new StringBuilder();
		else {
			bin = Long.toBinaryString(Long.valueOf(bin, 16));
			StringBuffer prefix = new StringBuffer();
			// With fewer than 11 bits, bit 10 is implicitly 0 (sunrise), and with fewer than 10
			// bits, bit 9 is also 0 (before). Example: "5E" is 94, binary 1011110, which decodes
			// as 94 minutes before sunrise.
			if (bin.length() < 11) {
				prefix.append("日出");
				if (bin.length() < 10) {
					prefix.append("前");
				} else if (bin.substring(bin.length() - 10, bin.length() - 9).equals("0") == true) {
					prefix.append("前");
				} else {
					prefix.append("后");
				}
			} else {
				// Example: "61E" is 1566 = 1024 + 512 + 30, binary 11000011110, which decodes as
				// 30 minutes after sunset.
				if (bin.substring(bin.length() - 11, bin.length() - 10).equals("0") == true) {// 0表示日出
					prefix.append("日出");
				} else {// 1表示落
					prefix.append("日落");
				}
				if (bin.substring(bin.length() - 10, bin.length() - 9).equals("0") == true) {// 0表示前
					prefix.append("前");
				} else {// 1表示后
					prefix.append("后");
				}
			}

			// The Chinese prefix only serves as a key for choosing the localized string resource.
			if (prefix.toString().equals("日出前") == true)
				sb_returnData.append(mContenxt.getResources().getString(R.string.str_sunrise_before));
			else if (prefix.toString().equals("日出后") == true)
				sb_returnData.append(mContenxt.getResources().getString(R.string.str_sunrise_after));
			else if (prefix.toString().equals("日落前") == true)
				sb_returnData.append(mContenxt.getResources().getString(R.string.str_sunset_before));
			else if (prefix.toString().equals("日落后") == true)
				sb_returnData.append(mContenxt.getResources().getString(R.string.str_sunset_after));

			if (mContenxt.getResources().getConfiguration().locale.getCountry().equals("US")==true) 
				sb_returnData.append(" ");
			
			int count = bin.length();
			// Left-pads to at least 9 digits so that the substring of the last 9 is always in
			// range.
			if (count < 9) { // 不满9位要补零
				for (int i = count; i < 9; i++) {
					bin = "0" + bin;
				}
			}

			long minutes = Long.parseLong(bin.substring(bin.length() - 9, bin.length()), 2);
			sb_returnData.append(minutes + mContenxt.getResources().getString(R.string.str_minute));
			if (mContenxt.getResources().getConfiguration().locale.getCountry().equals("US")==true)
				sb_returnData.append(" ");
			sb_returnData.append(mContenxt.getResources().getString(R.string.str_execute));
		}
		return sb_returnData;
	}

	/**
	 * Decodes a date-based sun timer into "yyyy-MM-dd ," followed by the Time_model offset text,
	 * and returns an empty builder when param1 is empty.
	 */
	private static StringBuilder getRiqi(Sensor sensor, String[] week) {
		String param1 = sensor.getParam1();
		StringBuilder sb_returnData = new StringBuilder();
		String bin = commonTool.getIsNull(param1) ? "" : Long.toBinaryString(Long.valueOf(param1, 16));

		if (!commonTool.getIsNull(bin)) {
			String[] params1 ;
			params1 = new String[3];

			// Layout from the low end: bits 20 and up are the year, 16 to 19 the month, 11 to 15
			// the day, and the low 11 bits the sun offset. The value needs more than 20 bits, or
			// the year substring is empty and fails to parse.
			params1[0] = bin.substring(0, bin.length() - 20);
			params1[1] = bin.substring(bin.length() - 20, bin.length() - 16);
			params1[2] = bin.substring(bin.length() - 16, bin.length() - 11);

			// ---将位转换成十进制---------------
			long ayear = Long.parseLong(params1[0], 2);
			long amonth = Long.parseLong(params1[1], 2);
			long aday = Long.parseLong(params1[2], 2);
			// -----------------------

			sb_returnData.append(ayear);

			// Month and day are zero-padded to two digits, so the text matches the "yyyy-MM-dd "
			// pattern parsed below.
			if (amonth > 9) {
				sb_returnData.append("-" + amonth + "-");
			} else {
				sb_returnData.append("-0" + amonth + "-");
			}

			if (aday > 9) {
				sb_returnData.append(aday + " ");
			} else {
				sb_returnData.append("0" + aday + " ");
			}

			// Parses the built text only to log the weekday. Parse errors are caught and printed,
			// so the date text is still returned.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd ");
			try {
				Date d = sdf.parse(sb_returnData.toString());
				Calendar c = Calendar.getInstance();
				c.setTime(d);
				DebugLog.E_Z(c.get(Calendar.DAY_OF_WEEK) + "=====DAY_OF_MONTH===" + c.get(Calendar.DATE));
				int w = c.get(Calendar.DAY_OF_WEEK);
				if(w>0 && w <=7) {
					String weekName = week[w-1];
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Passing 0 makes Time_model read the same param1 again for the offset.
			sb_returnData.append(",");
			sb_returnData = Time_model(param1, sensor, sb_returnData,0);

		}
		return sb_returnData;
	}

	/**
	 * Decodes the same encodings as HuoqudingshiqiParam into a map for an editor. "type" is 0 for
	 * one-shot, 1 daily, 2 weekly, 3 sun date, 4 sun daily and 5 sun weekly; "day" holds a
	 * seven-flag array only for types 0, 2 and 5.
	 */
	public Map<String, Object> getDingshiEntity(Sensor sensor) {
		Map<String, Object> map = new HashMap<String, Object>();

		int day = 0;
		int hour = 0;// 小时
		int minute = 0;// 分钟
		boolean[] days = new boolean[7];
		days[0] = false;
		days[1] = false;
		days[2] = false;
		days[3] = false;
		days[4] = false;
		days[5] = false;
		days[6] = false;

		map.put("id", String.valueOf(sensor.getSensorId()));
		map.put("name", sensor.getName());
		// The "isGonggong" key is added only when public data is non-empty and is absent
		// otherwise.
		if (!StringTool.getIsNull(sensor.getPublicData())) {
			map.put("isGonggong", "true");
		}

		switch (sensor.getType()) {
		case SensorType.MOMENT_SENSOR:// 一次性
			TimeZone tz = TimeZone.getDefault();
			long offsetms = tz.getRawOffset();
			String dateales = sensor.getParam1();
			int dts2 = tz.getOffset(Long.parseLong(dateales, 16) * 1000L - offsetms) - (int) offsetms;

			long add = (Long.parseLong(dateales, 16) * 1000L) - offsetms - dts2;
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(add);

			// DAY_OF_WEEK runs from 1 (Sunday) to 7, so the index runs from 0 for Sunday to 6 for
			// Saturday.
			day = cal.get(Calendar.DAY_OF_WEEK) - 1;// 天
			hour = cal.get(Calendar.HOUR_OF_DAY);
			minute = cal.get(Calendar.MINUTE);

			days[day] = true;
			map.put("day", days);
			map.put("hour", hour);
			map.put("min", minute);
			map.put("type", 0);
			break;
		case SensorType.TIME_INTERVAL_SENSOR:// 每天
			// Decodes the same padded 11-bit layout as the daily text case.
			String tval = Long.toBinaryString(Long.parseLong(sensor.getParam1(), 16));
			int count = tval.length();
			if (count < Conver.length) {// 位数不足要补零
				tval = Conver[count] + tval;
			}

			// 获取时
			String shihex = tval.substring(0, 5);
			char[] hextoishs = shihex.toCharArray();
			for (int i = 0; i < hextoishs.length; i++) {
				if (i <= 4) {
					int hell = hextoishs[i] == '1' ? 1 : 0;
					hour += hell * RadixHour[i];
				}

			}
			// 获取分
			String fenhex = tval.substring(5, 11);
			char[] fenhextoishs = fenhex.toCharArray();
			for (int i = 0; i < fenhextoishs.length; i++) {
				if (i <= 5) {
					int hell = fenhextoishs[i] == '1' ? 1 : 0;
					minute += hell * RadixMinute[i];
				}
			}

			map.put("type", 1);
			map.put("hour", hour);
			map.put("min", minute);
			break;
		case SensorType.WEEK_CYCLE_SENSOR:// 每周
			// 获取周
			String weeks ;
			
			String params1 = sensor.getParam1();
			
			String tval1="";
			try {
				tval1 = Long.toBinaryString(Long.parseLong(params1, 16));
			} catch (Exception ex) {
				throw new NumberFormatException("NumberFormatException");
			}

			count = tval1.length();

			if (count < 32) { // 不满32位要补零
				tval1 = ConverWeek[32 - count] + tval1;
			}

			weeks = tval1.substring(0, 7);
			char[] weekstoishs = weeks.toCharArray();
			// Reverses the bit order: string index i sets days[6 - i], so the rightmost weekday
			// bit lands in days[0].
			for (int i = weekstoishs.length - 1; i >= 0; i--) {
				if (weekstoishs[i] == '1') {
					days[weekstoishs.length - 1 - i] = true;
				}
			}

			// 时
			String shishex = tval1.substring(21, 26);
			char[] shihextoishs = shishex.toCharArray();
			for (int i = 0; i < shihextoishs.length; i++) {
				if (i <= 4) {
					int hell = shihextoishs[i] == '1' ? 1 : 0;
					hour += hell * RadixHour[i];
				}

			}

			// 分
			String fenhex1 = tval1.substring(26, 32);
			char[] fenhextoishs1 = fenhex1.toCharArray();
			for (int i = 0; i < fenhextoishs1.length; i++) {
				if (i <= 5) {
					int hell = fenhextoishs1[i] == '1' ? 1 : 0;
					minute += hell * RadixMinute[i];
				}
			}
			map.put("day", days);
			map.put("hour", hour);
			map.put("min", minute);
			map.put("type", 2);
			break;
		case SensorType.MOMENT_SENSOR_Di:// 日期(年月日)
		case SensorType.TIME_INTERVAL_SENSOR_Di:// 每天（日出日落）
		case SensorType.WEEK_CYCLE_SENSOR_Di: {// 每周（日出日落）
			params1 = sensor.getParam1();
			if (!commonTool.getIsNull(params1)) {
				String bin = Long.toBinaryString(Long.valueOf(params1, 16));
				// Starts at 5 (sun weekly); the other two sun types overwrite it.
				int type = 5;
				if (sensor.getType() == SensorType.MOMENT_SENSOR_Di) {
					String[] params = new String[3];
					String prefix = "";
					params[0] = bin.substring(0, bin.length() - 20);
					params[1] = bin.substring(bin.length() - 20, bin.length() - 16);
					params[2] = bin.substring(bin.length() - 16, bin.length() - 11);

					// ---将位转换成十进制---------------
					long ayear = Long.parseLong(params[0], 2);
					long amonth = Long.parseLong(params[1], 2);
					long aday = Long.parseLong(params[2], 2);
					if (amonth > 9) {
						prefix += ayear + "-" + amonth + "-";
					} else {
						prefix += ayear + "-0" + amonth + "-";
					}

					if (aday > 9) {
						prefix += aday + " ";
					} else {
						prefix += "0" + aday + " ";
					}
					map.put("dates", prefix + "");

					type = 3;
				} else if (sensor.getType() == SensorType.TIME_INTERVAL_SENSOR_Di) {
					type = 4;
				} else {
					String weeks1 = bin.substring(0, bin.length() - 25);

					if (weeks1.length() < 7) {
						weeks1 = ConverWeek[7 - weeks1.length()] + weeks1;
					}
					for (int i = weeks1.length() - 1; i >= 0; i--) {
						if (weeks1.charAt(i) == '1') {
							days[weeks1.length() - 1 - i] = true;
						}
					}
					map.put("day", days);
				}

				int isSunRise = 0;
				int isAdvanced = 0;
				// Missing high bits count as 0, so short values mean sunrise and before, matching
				// Time_model.
				if (bin.length() >= 11) {
					if (bin.substring(bin.length() - 11, bin.length() - 10).equals("0") == true) {// 0表示日出
						isSunRise = 0;
					} else {// 1表示落
						isSunRise = 1;
					}

					if (bin.substring(bin.length() - 10, bin.length() - 9).equals("0") == true) {// 0表示前
						isAdvanced = 0;
					} else {// 1表示后
						isAdvanced = 1;
					}
				} else if (bin.length() >= 10) {
					if (bin.substring(bin.length() - 10, bin.length() - 9).equals("0") == true) {// 0表示前
						isAdvanced = 0;
					} else {// 1表示后
						isAdvanced = 1;
					}
				}

				while (bin.length() < 9) {
					bin = "0" + bin;
				}
				bin = bin.substring(bin.length() - 9, bin.length());
				if (commonTool.getIsNull(bin)) {
					bin = "";
				}
				if (!commonTool.getIsNull(bin)) {
					// 低9位为分钟数
					int time = (int) Long.parseLong(bin, 2);
					map.put("hour", time / 60);
					map.put("min", time % 60);
					map.put("type", type);
					map.put("isAdvanced", isAdvanced);
					map.put("isSunRise", isSunRise);

				}
			}
			break;
		}
		}
		// "state" is true only when the sensor's modle value is -2.
		map.put("state", sensor.getModle() == -2 ? true : false);
		return map;
	}
}
