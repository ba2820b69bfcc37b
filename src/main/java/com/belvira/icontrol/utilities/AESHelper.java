/*
 * Encrypts hex-encoded data with AES using a key taken from a string's UTF-8 bytes, and returns
 * uppercase hex.
 */
package com.belvira.icontrol.utilities;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加密（AES/ECB/PKCS5Padding）。数据和结果都是十六进制字符串；密钥取其字节，
 * 不足16字节补0，超出截取前16字节。失败时返回 null。
 */
public class AESHelper {

	private static final String ALGORITHM = "AES";
	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

	/**
	 * A key "abc" gives its 3 bytes followed by 13 zero bytes; a 20-byte key keeps only the first
	 * 16, and a non-ASCII character counts as its 2 or more UTF-8 bytes.
	 */
	private static SecretKeySpec getKey(String key) throws Exception {
		byte[] keyBytes = new byte[16];
		byte[] src = key.getBytes("UTF-8");
		System.arraycopy(src, 0, keyBytes, 0, Math.min(src.length, keyBytes.length));
		return new SecretKeySpec(keyBytes, ALGORITHM);
	}

	/**
	 * 加密
	 * 
	 * @param hexData 十六进制数据
	 * @param key 密钥
	 * @return 十六进制密文
	 */
	public static String encrypt(String hexData, String key) {
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, getKey(key));
			byte[] encrypted = cipher.doFinal(Convertor.hexStringToBytes(hexData));
			return Convertor.bytesToHexString(encrypted, true);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
}
