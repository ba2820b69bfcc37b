/*
 * Static run-mode helpers and logging. The project and region checks read values saved through
 * SharedPreferencesTool. The project check looks at the saved id only when ConfigManager reports
 * server type 2.
 */
package com.belvira.state;

import android.content.Context;
import android.util.Log;

import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tools.StringTool;

/**
 * 运行版本、调试项目、切换标志和日志。
 */
public class YT {

	/** 项目运行版本（配置里的 EnYunxingBanben） */
	public static int EnYunxingBanben = 0;

	/** 日志 */
	public static void L(String str) {
		// Concatenating with "" logs a null message as the text null.
		Log.e("YT", "" + str);
	}

	/**
	 * 是否调试项目：使用调试服务器（服务器类型 2）并已选了项目。
	 */
	public static boolean getTiaoshiProjectId(Context context) {
		if (ConfigManager.GetFuwuqiType() != 2) {
			return false;
		}
		return !StringTool.getIsNull(SharedPreferencesTool.getString(context, "projectId", ""));
	}

	/**
	 * 是否切换过区域（切换时保存的 "qiehuan"）。
	 */
	public static boolean isQieHaun(Context context) {
		return SharedPreferencesTool.getBoolean(context, "qiehuan", false);
	}
}
