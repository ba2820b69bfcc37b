/*
 * Converts between hex text and byte arrays and reverses the byte order of hex text; the
 * text-handling methods return null for null input.
 */
package com.belvira.icontrol.utilities;

/**
 * 字节与十六进制字符串的转换
 */
public class Convertor {

	/**
	 * 十六进制字符串转字节数组，例如 "55070A" 转为 {0x55, 0x07, 0x0A}。空白字符被忽略，
	 * 奇数长度时最后一个字符按高位补0处理。
	 */
	public static byte[] hexStringToBytes(String hexString) {
		if (hexString == null) {
			return null;
		}

		hexString = hexString.replaceAll("\\s", "");
		if (hexString.length() % 2 != 0) {
			// Padding at the end makes the last digit a high nibble: "ABC" becomes "ABC0", giving
			// {0xAB, 0xC0}.
			hexString = hexString + "0";
		}

		int length = hexString.length() / 2;
		byte[] result = new byte[length];
		for (int i = 0; i < length; i++) {
			int high = Character.digit(hexString.charAt(i * 2), 16);
			int low = Character.digit(hexString.charAt(i * 2 + 1), 16);
			// Each pair gives one byte, the high digit shifted left four bits: "7F" gives 7 << 4 |
			// 15 = 0x7F.
			result[i] = (byte) ((high << 4) | low);
		}

		return result;
	}

	/**
	 * 字节数组转十六进制字符串，无分隔符，isUpperCase 为 true 时用大写字母。
	 */
	public static String bytesToHexString(byte[] src, boolean isUpperCase) {
		if (src == null) {
			return null;
		}

		StringBuilder sb = new StringBuilder(src.length * 2);
		for (byte b : src) {
			sb.append(bytesToHexString2(b, isUpperCase));
		}

		return sb.toString();
	}

	/**
	 * 单个字节转两位十六进制字符串
	 */
	public static String bytesToHexString2(byte src, boolean isUpperCase) {
		// Masking with 0xFF turns a negative byte into 0 to 255, so (byte) -1 prints as "ff"
		// instead of a sign-extended value.
		String hex = String.format("%02x", src & 0xFF);
		return isUpperCase ? hex.toUpperCase() : hex;
	}

	/**
	 * 从 src 的 start 处复制 length 个字节
	 */
	public static byte[] bytesToBytes(byte[] src, int start, int length) {
		byte[] result = new byte[length];
		System.arraycopy(src, start, result, 0, length);
		return result;
	}

	/**
	 * 十六进制字符串按字节倒序（高位在前转为低位在前），例如 "00001450" 转为 "50140000"。
	 */
	public static String hToL(String hexString) {
		if (hexString == null) {
			return null;
		}

		if (hexString.length() % 2 != 0) {
			// Here the pad goes in front, so "ABC" becomes "0ABC" and then "BC0A".
			hexString = "0" + hexString;
		}

		StringBuilder sb = new StringBuilder(hexString.length());
		// Walks pairs from the end: "00001450" takes "50", "14", "00", "00".
		for (int i = hexString.length() - 2; i >= 0; i -= 2) {
			sb.append(hexString, i, i + 2);
		}

		return sb.toString();
	}
}
