/*
 * Instance methods write info and error lines to the Android Log under one fixed tag.
 */
package com.belvira.tuisong.mqttUtil;

import android.util.Log;

/**
 * MQTT 连接(ConnectNode)的日志
 */
public class LogUtil {
	private static final String TAG = "MQTT";

	public void info(String msg) {
		Log.i(TAG, msg);
	}

	public void error(String msg) {
		Log.e(TAG, msg);
	}
}
