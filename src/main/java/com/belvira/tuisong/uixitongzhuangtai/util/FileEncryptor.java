package com.belvira.tuisong.uixitongzhuangtai.util;

import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.tools.BlowFish;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tools.StringTool;

/**
 * 加密的固件文件（文件名含"enc"）在推送给设备前解密。
 * 文件格式为 BlowFish 的格式：8字节IV + Blowfish/CFB 密文。
 * 密钥不在程序中，取自设置（SharedPreferences 的 "GUJIANMIYAO"）。
 */
public class FileEncryptor {

	/** 保存固件密钥的设置项 */
	public static final String MIYAO_KEY = "GUJIANMIYAO";

	/**
	 * 解密
	 * @param data 加密的文件内容
	 * @return 解密后的内容
	 * @throws Exception 没有设置密钥或解密失败（调用处不推送该文件）
	 */
	public static byte[] decrypt(byte[] data) throws Exception {
		String key = SharedPreferencesTool.getString(YtlAppliction.getInstance(), MIYAO_KEY, "");
		if (StringTool.getIsNull(key)) {
			throw new Exception("firmware key not set");
		}
		byte[] jiemi = BlowFish.decrypt(data, key);
		if (jiemi == null) {
			throw new Exception("firmware decrypt failed");
		}
		return jiemi;
	}
}
