/*
 * Static helpers for checking input formats with regular expressions, counting display length,
 * stamping a version from the clock, splitting a scanned code into a type name and an address, and
 * logging a database cursor.
 */
package com.belvira.icontrol.utilities;

import android.content.Context;
import android.database.Cursor;

import com.belvira.R;
import com.belvira.icontrol.entities.common.BarcodeType;

import java.util.HashMap;

/**
 * 通用的校验、生成与调试输出方法
 */
public class General {

	/**
	 * 字符串长度，非ASCII字符（如汉字）按2计，null 为 0
	 */
	public static int GetStringLength(String value) {
		if (value == null) {
			return 0;
		}
		int length = 0;
		for (int i = 0; i < value.length(); i++) {
			// Any char above 0x7F counts 2, so "a汉" gives 1 + 2 = 3; a surrogate pair is two chars
			// and gives 4.
			length += value.charAt(i) > 0x7F ? 2 : 1;
		}
		return length;
	}

	/**
	 * 设备地址：8位十六进制
	 */
	public static boolean ValidateDeviceAddress(String address) {
		return address != null && address.matches("[0-9a-fA-F]{8}");
	}

	/**
	 * 虚拟联系人等12位地址：12位十六进制
	 */
	public static boolean ValidateDeviceAddress_12(String address) {
		return address != null && address.matches("[0-9a-fA-F]{12}");
	}

	/**
	 * IPv4 地址，例如 192.168.1.11
	 */
	public static boolean ValidateIP(String ip) {
		if (ip == null || !ip.matches("\\d{1,3}(\\.\\d{1,3}){3}")) {
			return false;
		}
		for (String part : ip.split("\\.")) {
			if (Integer.parseInt(part) > 255) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 端口：1 到 65535
	 */
	public static boolean ValidatePort(String port) {
		if (port == null || !port.matches("\\d{1,5}")) {
			return false;
		}
		// At most five digits, so parsing cannot overflow; "0" and "65536" both return false.
		int value = Integer.parseInt(port);
		return value > 0 && value <= 65535;
	}

	/**
	 * 控制器密码：6位数字（默认 172168）
	 */
	public static boolean ValidatePassword(String password) {
		return password != null && password.matches("\\d{6}");
	}

	/**
	 * 生成新的配置版本号：当前时间（秒）的8位十六进制
	 */
	public static String GenerateVersion() {
		// Seconds since the epoch in uppercase hex, padded to at least 8 digits.
		return String.format("%08X", System.currentTimeMillis() / 1000);
	}

	/**
	 * 解析条码：code 为类型码（2位）加8位地址。返回 "type"（设备类型名称）和 "code"（地址）。
	 */
	public static HashMap<String, String> GenerateCode(String code, Context context) {
		HashMap<String, String> map = new HashMap<String, String>();
		// A code shorter than 2 characters is used whole as the type code.
		String typeCode = code.length() >= 2 ? code.substring(0, 2) : code;
		String type;
		if (typeCode.equals(BarcodeType.SWITCH_CONTROLLER_A) || typeCode.equals(BarcodeType.SWITCH_CONTROLLER_B)) {
			type = context.getString(R.string.channel_controller);
		} else if (typeCode.equals(BarcodeType.DIMMER_CONTROLLER_A) || typeCode.equals(BarcodeType.DIMMER_CONTROLLER_B)) {
			type = context.getString(R.string.dimmer_channel_controller);
		} else if (typeCode.equals(BarcodeType.INFRARED_CONTROL)) {
			type = context.getString(R.string.infrared_transponder);
		} else if (typeCode.equals(BarcodeType.CURTAIN_CONTROLLER)) {
			type = context.getString(R.string.curtain_controller);
		} else if (typeCode.equals(BarcodeType.FOUR_SWITCH)) {
			type = context.getString(R.string.four_switch);
		} else if (typeCode.equals(BarcodeType.EXIST_SENSORS)) {
			type = context.getString(R.string.exist_sensors);
		} else if (typeCode.equals(BarcodeType.DMC)) {
			type = context.getString(R.string.door_window_contact);
		} else {
			// An unknown type code is returned as the type name itself.
			type = typeCode;
		}
		map.put("type", type);
		// "XY12345678AB" gives code "12345678" and drops the rest; a shorter code keeps everything
		// after the first two characters, so "XY123" gives "123" and "X" gives an empty string.
		map.put("code", code.length() >= 10 ? code.substring(2, 10) : code.substring(Math.min(2, code.length())));
		return map;
	}

	/**
	 * 调试输出游标的列名
	 */
	public static void OutputDatabaseColumeName(Cursor cursor) {
		StringBuilder sb = new StringBuilder();
		for (String name : cursor.getColumnNames()) {
			sb.append(name).append(" | ");
		}
		DebugLog.da(sb.toString());
	}

	/**
	 * 调试输出游标当前行的数据
	 */
	public static void OutputDatabaseData(Cursor cursor) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < cursor.getColumnCount(); i++) {
			// Reads each column of the current row as a string, so the cursor must already be on a
			// row.
			sb.append(cursor.getString(i)).append(" | ");
		}
		DebugLog.da(sb.toString());
	}
}
