/*
 * Turns one RAK415 scan record into a MAC from bytes 0-5 and a dotted IP from bytes 6-9.
 */
package com.belvira.apconfig;

/**
 * RAK415模块扫描到的一个设备（RAK415_Scan_Config.Scan 返回的一条43字节的记录）：
 * 第0-5字节为MAC，第6-9字节为IP。全为0的记录表示列表结束（MAC为"00:00:00:00:00:00"）。
 */
public class RAKInfo {

	/** MAC，大写，冒号分隔 */
	public String Mac;
	/** IP */
	public String Ip;

	public RAKInfo(byte[] info) {
		StringBuilder mac = new StringBuilder();
		for (int i = 0; i < 6; i++) {
			if (i > 0) {
				mac.append(":");
			}
			mac.append(String.format("%02X", info[i] & 0xFF));
		}
		Mac = mac.toString();
		// Masking with 0xFF reads bytes as unsigned, so byte -64 prints as 192.
		Ip = (info[6] & 0xFF) + "." + (info[7] & 0xFF) + "." + (info[8] & 0xFF) + "." + (info[9] & 0xFF);
	}
}
