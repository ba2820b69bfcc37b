/*
 * Checksum helpers. makeCRC runs a reflected CRC-16 with polynomial 0xA001 and start value 0xFFFF
 * (the Modbus form) over a hex string and returns four hex digits. The crc16_ccitt_xmodem methods
 * compute the MSB-first CCITT form over byte ranges. The encode and crc32 methods wrap
 * java.util.zip.CRC32 for arrays, strings, streams, files and URLs. The hex conversions feed and
 * format these values, and the stream overloads read input to the end.
 */
package com.belvira.tuisong.tools;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

public class Crc16Util {

    /**
     * Each pair of characters becomes one byte by lookup in an uppercase table, so 1A gives
     * 1<<4|10 = 26. Input must be uppercase hex, and an odd trailing character is ignored because
     * the length is halved with rounding down.
     */
    public static byte[] conver16HexToByte(String hex16Str) {
        char[] c = hex16Str.toCharArray();
        byte[] b = new byte[c.length / 2];
        for (int i = 0; i < b.length; i++) {
            int pos = i * 2;
            b[i] = (byte) ("0123456789ABCDEF".indexOf(c[pos]) << 4 | "0123456789ABCDEF".indexOf(c[pos + 1]));
        }
        return b;
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuffer md5str = new StringBuffer();
        int digital;
        // Signed bytes are shifted into 0..255 and padded to two digits, so {0x0A, -1} gives 0AFF.
        for (int i = 0; i < bytes.length; i++) {
            digital = bytes[i];

            if (digital < 0) {
                digital += 256;
            }
            if (digital < 16) {
                md5str.append("0");
            }
            md5str.append(Integer.toHexString(digital));
        }
        return md5str.toString().toUpperCase();
    }

    /**
     * CRC校验计算
     *
     * @param RSLT  16进制字符串
     * @param isRev 是否交换高低字节
     * @return
     */
    public static String makeCRC(String RSLT, boolean isRev) {
        byte[] code = conver16HexToByte(RSLT);
        // An empty string leaves crc at 0xFFFF, giving FFFF.
        int crc = 0xFFFF;
        int polynomial = 0xA001;
        int i, j;
        for (i = 0; i < code.length; i++) {
            // The mask stops sign extension, so byte -1 XORs in 0xFF rather than 0xFFFFFFFF.
            crc ^= ((int) code[i] & 0xFF);
            for (j = 0; j < 8; j++) {
                if ((crc & 0x0001) != 0) {
                    crc = (crc >> 1) ^ polynomial;
                } else {
                    crc = crc >> 1;
                }
            }
        }
        if (isRev) {
            // Swaps the two bytes, so 0x1234 becomes 0x3412.
            crc = (crc & 0xff) << 8 | (crc & 0xff00) >> 8;

        }

        String result = String.format("%04X", crc);
        return result;
    }


    private static final int BUFFER_SIZE = 1024;

    private static final String DEFAULT_CHARSET = "UTF-8";

    /**
     * 使用crc_ccitt_xmodem算法计算产生的16位crc值
     *
     * @param buffer 待计算的字节数组
     * @return crc值
     */
    public static int crc16_ccitt_xmodem(byte[] buffer) {
        // The copy covers the whole array, so the result equals the CRC of buffer from 0 to its
        // length.
        byte[] preBuffer = new byte[(buffer.length)];
        System.arraycopy(buffer, 0, preBuffer, 0, (buffer.length));
        return crc16_ccitt_xmodem(preBuffer, 0, preBuffer.length);
    }

    /**
     * 使用crc_ccitt_xmodem算法计算产生的16位crc值
     *
     * @param buffer      进行crc计算的待校验实体数据buffer
     * @param startOffset 开始位置
     * @param endOffset   结束位置
     * @return crc值
     */
    public static int crc16_ccitt_xmodem(byte[] buffer, int startOffset, int endOffset) {
        // Starts from 0, as XMODEM does, so an empty range returns 0. endOffset is exclusive.
        int crc = 0x0000; // CRC寄存器
        int polynomial = 0x1021; // CRC的多项式
        // Uses no reflection and no final XOR. The standard check input ASCII 123456789 gives
        // 0x31C3.
        for (int i = startOffset; i < endOffset; i++) {
            for (int k = 0; k < 8; k++) {
                // 从最高位开始依次取出源字节的每一位
                int j = ((buffer[i] >> (7 - k)) & 1) == 1 ? 1 : 0;
                // 获取寄存器的最高位
                int c15 = (crc >> 15 & 1) == 1 ? 1 : 0;
                // 寄存器左移1位
                crc <<= 1;
                // 如果寄存器最高位与数据位不同，则按位异或CRC多项式
                if ((c15 ^ j) != 0) {
                    crc ^= polynomial;
                }
            }
        }
        // 返回计算结果
        return crc & 0xFFFF;
    }

    /**
     * The cast keeps the same 16 bits, but values from 0x8000 up become negative, so 0xFFFF
     * becomes -1.
     */
    public static short crc16_ccitt_xmodem_short(byte[] buffer, int startOffset, int endOffset) {
        return (short) crc16_ccitt_xmodem(buffer, startOffset, endOffset);
    }

    public static short crc16_ccitt_xmodem_short(byte[] buffer) {
        return (short) crc16_ccitt_xmodem(buffer, 0, buffer.length);
    }

    /**
     * CRC32.getValue returns the unsigned 32-bit result in a long, from 0 to 0xFFFFFFFF.
     */
    public static long encode(byte[] value) {
        CRC32 crc = new CRC32();
        crc.update(value);
        return crc.getValue();
    }

    /**
     * Does not close the stream. A read error is rethrown as a RuntimeException.
     */
    public static long encode(InputStream in) {
        try {
            byte[] buf = new byte[BUFFER_SIZE];
            // A read that returns 0 bytes adds nothing. The loop ends only at -1, the end of the
            // stream.
            int len = in.read(buf, 0, buf.length);
            CRC32 crc = new CRC32();
            while (len > -1) {
                crc.update(buf, 0, len);
                len = in.read(buf, 0, buf.length);
            }
            return crc.getValue();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static String crc32(String value, String charsetName) {
        try {
            // Long.toHexString gives lowercase with no leading zeros, so a CRC of 0x0000ABCD
            // yields abcd, unlike the padded uppercase of makeCRC.
            return Long.toHexString(encode(value.getBytes(charsetName)));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    public static String crc32(String value) {
        return crc32(value, DEFAULT_CHARSET);
    }

    public static String crc32(InputStream in) {
        CRC32 crc = new CRC32();
        CheckedInputStream checkedInputStream = null;
        try {
            checkedInputStream = new CheckedInputStream(in, crc);
            // CheckedInputStream updates crc on each byte read, so the empty loop body is enough.
            // The caller's stream is not closed.
            while (checkedInputStream.read() != -1) {

            }
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return Long.toHexString(crc.getValue());
    }

    public static String crc32(File file) {
        InputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(file));
            // The stream is closed in finally even when crc32(in) throws, and close errors are
            // only printed.
            return crc32(in);
        } catch (final FileNotFoundException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static String crc32(URL url) {
        InputStream in = null;
        try {
            in = url.openStream();
            // The catch only sees IOException from openStream, because crc32(InputStream) already
            // wraps read errors.
            return crc32(in);
        } catch (final IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void main(String[] args) {
        // Prints the CRC32 of the bytes 1 to 4 as lowercase hex without padding.
        byte[] bs = new byte[]{1, 2, 3, 4};
        System.out.println(Long.toHexString(encode(bs)));

    }
}
