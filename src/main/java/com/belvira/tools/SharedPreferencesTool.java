/*
 * Thin static wrapper over one private preferences file. Every put uses commit, which writes
 * synchronously and returns only after the write, so a following get or a process exit does not
 * lose the value.
 */
package com.belvira.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存和读取程序设置（SharedPreferences "BelviRa"，与服务器地址 "Server" 同一个文件）。
 */
public class SharedPreferencesTool {

	private static final String NAME = "BelviRa";

	private static SharedPreferences getSharedPreferences(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Each getter returns defValue when the key is absent. A key stored with a different type
	 * makes the typed getter throw ClassCastException, so each key must always use one type.
	 */
	public static String getString(Context context, String key, String defValue) {
		return getSharedPreferences(context).getString(key, defValue);
	}

	public static void putString(Context context, String key, String value) {
		getSharedPreferences(context).edit().putString(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return getSharedPreferences(context).getBoolean(key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		getSharedPreferences(context).edit().putBoolean(key, value).commit();
	}

	public static int getInt(Context context, String key, int defValue) {
		return getSharedPreferences(context).getInt(key, defValue);
	}

	public static void putInt(Context context, String key, int value) {
		getSharedPreferences(context).edit().putInt(key, value).commit();
	}
}
