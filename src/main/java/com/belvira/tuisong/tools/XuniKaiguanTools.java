package com.belvira.tuisong.tools;

import java.util.HashSet;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

/**
 * 虚拟开关工具: 为区域、场景、设备组、虚拟传感器等生成虚拟地址
 * 虚拟地址与设备地址同格式, 为 8 位十六进制字符串, 如 "3FA90C12"
 */
public class XuniKaiguanTools {
	private static final Random random = new Random();
	/** 本次运行已生成的地址, 保证不重复 */
	private static final Set<String> yishengcheng = new HashSet<>();

	/**
	 * 生成一个新的虚拟地址(8 位十六进制, 大写, 不为 00000000 或 FFFFFFFF)
	 */
	public static synchronized String getVirtualAddr() {
		String addr;
		do {
			addr = String.format(Locale.US, "%08X", random.nextInt());
		} while ("00000000".equals(addr) || "FFFFFFFF".equals(addr) || yishengcheng.contains(addr));
		yishengcheng.add(addr);
		return addr;
	}
}
