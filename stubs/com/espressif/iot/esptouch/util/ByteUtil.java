package com.espressif.iot.esptouch.util;

import java.nio.charset.StandardCharsets;

/**
 * Stands in for the EspTouch (SmartConfig) library of Espressif: byte helpers; only the one the
 * app calls.
 */
public class ByteUtil {
    /**
     * The UTF-8 bytes of the string.
     */
    public static byte[] getBytesByString(String string) {
        return string.getBytes(StandardCharsets.UTF_8);
    }
}
