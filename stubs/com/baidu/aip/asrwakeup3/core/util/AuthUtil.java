package com.baidu.aip.asrwakeup3.core.util;

/**
 * Stands in for the Baidu speech recognition SDK (a speech service, not rebuilt here): the app id
 * and keys of the speech account. This build holds no account, so all three are empty.
 */
public class AuthUtil {
    public static String getAppId() {
        return "";
    }

    public static String getAk() {
        return "";
    }

    public static String getSk() {
        return "";
    }
}
