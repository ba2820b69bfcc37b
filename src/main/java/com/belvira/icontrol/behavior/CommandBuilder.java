package com.belvira.icontrol.behavior;

import com.belvira.icontrol.utilities.Convertor;

/**
 * 二进制数据包的构建
 * 
 * 数据包 = 0x55，总长度（1字节，包头4字节 + 数据体），数据报类型，功能类型，数据体。
 */
public class CommandBuilder {

	// 包头标志
	private static final int HEADER_FLAG = 0x55;

	/**
	 * 构建包头的十六进制字符串，例如 buildHeader(0x08, 0x03, 0x07) 为 "55070803"
	 * 
	 * @param datagramType 数据报类型
	 * @param functionType 功能类型
	 * @param length 总长度（包头4字节 + 数据体长度）
	 */
	public static String buildHeader(int datagramType, int functionType, int length) {
		return String.format("%02X%02X%02X%02X", HEADER_FLAG, length, datagramType, functionType);
	}

	/**
	 * 包头与十六进制数据体拼成数据包
	 */
	public static byte[] Build(String headerHex, String argumentsHex) {
		return Convertor.hexStringToBytes(headerHex + argumentsHex);
	}

	/**
	 * 包头与字节数据体拼成数据包
	 */
	public static byte[] Build(String headerHex, byte[] arguments) {
		return Build(Convertor.hexStringToBytes(headerHex), arguments);
	}

	/**
	 * 包头字节与数据体字节拼成数据包
	 */
	public static byte[] Build(byte[] header, byte[] arguments) {
		byte[] result = new byte[header.length + arguments.length];
		System.arraycopy(header, 0, result, 0, header.length);
		System.arraycopy(arguments, 0, result, header.length, arguments.length);
		return result;
	}
}
