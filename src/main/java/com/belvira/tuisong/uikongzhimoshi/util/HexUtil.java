package com.belvira.tuisong.uikongzhimoshi.util;

import com.belvira.tuisong.tools.TouchuanUtil;

/**
 * 十六进制字符串工具
 */
public class HexUtil {

	/**
	 * 补齐长度：不足前面补0，超出保留右边的length位
	 * @param content 十六进制字符串
	 * @param length 长度
	 * @return
	 */
	public static String jianchaNum(String content, int length) {
		return TouchuanUtil.puJianchaNum(content, length);
	}

	/**
	 * 一个字节的十六进制转为有符号整数，如"C4"为-60（信号强度、时区）
	 * @param hex 十六进制字符串
	 * @return
	 */
	public static int getInteger(String hex) {
		return (byte) Integer.parseInt(hex, 16);
	}

	/**
	 * 两个字节的十六进制转为有符号整数，如"FFE2"为-30（经纬度、偏移分钟）
	 * @param hex 十六进制字符串
	 * @return
	 */
	public static int getInteger16(String hex) {
		return (short) Integer.parseInt(hex, 16);
	}
}
