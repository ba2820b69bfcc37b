package com.espressif.iot.esptouch.util;

import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.nio.charset.StandardCharsets;

/**
 * Stands in for the EspTouch (SmartConfig) library of Espressif: network helpers; only those the
 * app calls.
 */
public class TouchNetUtil {
    /**
     * An IPv4 address as WifiManager gives it (first byte lowest) to "a.b.c.d".
     */
    public static String __formatString(int value) {
        return (value & 0xff) + "." + ((value >> 8) & 0xff) + "." + ((value >> 16) & 0xff) + "." + ((value >> 24) & 0xff);
    }

    /**
     * "aa:bb:cc:dd:ee:ff" to its 6 bytes; anything that is no such address gives an empty array.
     */
    public static byte[] parseBssid2bytes(String bssid) {
        if (bssid == null) {
            return new byte[0];
        }
        String[] parts = bssid.split(":");
        if (parts.length != 6) {
            return new byte[0];
        }
        byte[] result = new byte[6];
        try {
            for (int i = 0; i < 6; i++) {
                result[i] = (byte) Integer.parseInt(parts[i], 16);
            }
        } catch (NumberFormatException e) {
            return new byte[0];
        }
        return result;
    }

    /**
     * The SSID bytes of the connected network: WifiInfo quotes a name that is valid UTF-8, so the
     * quotes are taken off; "<unknown ssid>" gives an empty array.
     */
    public static byte[] getOriginalSsidBytes(WifiInfo info) {
        String ssid = info.getSSID();
        if (ssid == null || WifiManager.UNKNOWN_SSID.equals(ssid)) {
            return new byte[0];
        }
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid.getBytes(StandardCharsets.UTF_8);
    }
}
