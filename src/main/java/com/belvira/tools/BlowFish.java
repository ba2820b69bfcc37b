/*
 * Blowfish in CFB mode without padding, with a fresh IV for each encryption. encrypt returns the
 * 8-byte IV followed by the ciphertext, which is as long as the plaintext, and decrypt splits that
 * layout back apart. The key string is turned into bytes with the platform default charset, so
 * both sides must use the same charset. Any cipher failure is rethrown as IllegalStateException.
 */
package com.belvira.tools;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class BlowFish {

    /**
     * Pairs the ciphertext with the IV the cipher generated, so encrypt can prepend it.
     */
    static class BlowFishData {
        byte[] data;
        byte[] iv;

        BlowFishData(byte[] d, byte[] iv) {
            this.data = d;
            this.iv = iv;
        }
    }

    public static byte[] encrypt(byte[] data, String key) {
        BlowFishData entData = bofishEncrypt(data, key);

        // 8 is the Blowfish block size and so the IV length: a 10-byte input gives 18 bytes.
        byte[] sendData = new byte[8 + entData.data.length];
        System.arraycopy(entData.iv, 0, sendData, 0, entData.iv.length);
        System.arraycopy(entData.data, 0, sendData, 8, entData.data.length);
        return sendData;
    }

    public static byte[] decrypt(byte[] invData, String key) {
        byte[] iv = new byte[8];
        // Input shorter than 8 bytes fails here with an index exception, before decryption.
        System.arraycopy(invData, 0, iv, 0, 8);
        byte[] data = new byte[invData.length - 8];
        System.arraycopy(invData, 8, data, 0, data.length);
        return bofishDecrypt(key, iv, data);
    }

    /**
     * Round-trip self-test on about 3.9 KB of text; ISO-8859-1 maps each char to one byte, so the
     * decrypted bytes read back as the same string.
     */
    public static void main(String[] args) {
        String data = "";
        for (int i = 0; i < 1000; i++) {
            data += i + ",";
        }
        try {
            byte[] byteData = data.getBytes("ISO-8859-1");
            System.out.println("data:" + str16(byteData) + "\n key:" + "123123123");
            byte[] encrypted = encrypt(byteData, "123123123");
            System.out.println("encrypt data:" + str16(encrypted));

            byte[] decrypted = decrypt(encrypted, "123123123");
            System.out.println("decrypt data:" + str16(decrypted));
            System.out.println(new String(decrypted, "ISO-8859-1"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Two lowercase hex digits per byte, zero-padded: {10, -1} gives "0aff".
     */
    static String str16(byte[] arr) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < arr.length; i++) {
            int kb = arr[i] & 0xff;
            if (kb < 16)
                sb.append('0');
            sb.append(Integer.toHexString(kb));
        }

        return sb.toString();
    }

    /**
     * Inverse of str16: "0aff" gives {10, -1}; with an odd length the last character is dropped.
     */
    static byte[] str16to2(String str) {
        byte[] arr = new byte[str.length() / 2];
        for (int i = 0; i < str.length() / 2; i++) {
            arr[i] = (byte) Integer.parseInt(str.substring(i * 2, i * 2 + 2), 16);
        }

        return arr;
    }

    public static BlowFishData bofishEncrypt(byte[] data, String key) {

        try {
            SecretKeySpec skey = new SecretKeySpec(key.getBytes(), "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish/CFB/NoPadding");
            // Without an IV argument the cipher makes a random one, which getIV() returns below.
            cipher.init(Cipher.ENCRYPT_MODE, skey);

            byte byteFina[] = cipher.doFinal(data);

            return new BlowFishData(byteFina, cipher.getIV());
        } catch (Exception e) {
            throw new IllegalStateException("Blowfish encryption failed", e);
        }
    }

    //密钥、偏移量、要解密的字节
    public static byte[] bofishDecrypt(String key, byte[] ivbyte, byte[] data) {
        try {
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish/CFB/NoPadding");
            // The IV must be the one written in front of the ciphertext, or the output is garbage
            // rather than an exception.
            IvParameterSpec iv = new IvParameterSpec(ivbyte);
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException("Blowfish decryption failed", e);
        }
    }

}
