/*
 * Reads the locale from the resource configuration. Language "zh" in any region gives true, and a
 * null locale gives false.
 */
package com.belvira.tools;

import java.util.Locale;

import android.content.Context;

/**
 * 语言：界面是否为中文。
 */
public class YuyanUtil {

	/**
	 * 当前语言是否为中文
	 */
	public static boolean GetIsZhong(Context context) {
		Locale locale = context.getResources().getConfiguration().locale;
		return locale != null && "zh".equals(locale.getLanguage());
	}
}
