/*
 * Encryption and decryption are inverses for any non-null string, because both derive the same key
 * from the same fixed input on every call. decryptPassword returns its input whenever Base64
 * decoding or decryption fails, so plain text passes through unchanged. The exception is text that
 * happens to be valid Base64 and also decrypts with correct padding.
 */
package com.belvira.tuisong.tools;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 配置文件(XML)中密码(reg_key、user_key)的加密与解密
 * AES/ECB/PKCS5Padding, 密钥为固定字符串的 SHA-256 前 16 字节, 密文用 Base64 保存
 */
public class JiamiUtil {
	private static final String MIYAO = "tuisong.peizhi.mima";
	private static final String SUANFA = "AES/ECB/PKCS5Padding";

	private static SecretKeySpec getKey() throws Exception {
		// SHA-256 gives 32 bytes, and the first 16 become an AES-128 key.
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(MIYAO.getBytes(StandardCharsets.UTF_8));
		byte[] key = new byte[16];
		System.arraycopy(hash, 0, key, 0, key.length);
		return new SecretKeySpec(key, "AES");
	}

	/**
	 * 加密, 失败时返回 null
	 */
	public static String encryptPassword(String password) {
		if (password == null) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance(SUANFA);
			cipher.init(Cipher.ENCRYPT_MODE, getKey());
			// Plain text is encoded as UTF-8 and padded to whole 16-byte blocks: a 5-byte password
			// gives 16 bytes (24 Base64 characters), and a 16-byte password gives 32 bytes (44
			// characters).
			byte[] miwen = cipher.doFinal(password.getBytes(StandardCharsets.UTF_8));
			return Base64.encodeToString(miwen, Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure returns null, so callers must handle null even for non-null input.
			return null;
		}
	}

	/**
	 * 解密; 不是本类加密的内容(如旧配置中的明文)原样返回
	 */
	public static String decryptPassword(String miwen) {
		if (miwen == null) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance(SUANFA);
			cipher.init(Cipher.DECRYPT_MODE, getKey());
			// Invalid Base64 makes decode throw IllegalArgumentException, which lands in the catch
			// below and returns the input unchanged.
			byte[] mingwen = cipher.doFinal(Base64.decode(miwen, Base64.NO_WRAP));
			return new String(mingwen, StandardCharsets.UTF_8);
		} catch (Exception e) {
			return miwen;
		}
	}
}
