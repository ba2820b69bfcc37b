/*
 * Static helpers: an empty-value check passed on to StringTool, two firmware version tests, and a
 * prompt dialog whose text follows the UI language.
 */
package com.belvira.tools;

import android.app.AlertDialog;
import android.content.Context;

import com.belvira.tuisong.tools.DuibiVerUtil;

/**
 * 公共方法：空值判断、固件版本判断和固件升级提示。
 */
public class commonTool {

	/** 支持新功能（日出日落定时、虚拟触点、0x120 开关）的最低控制器固件版本 */
	private static final String FIRMWARE_NEW = "1.1.0.0";

	/**
	 * 判断字符串是否为空（null、"" 或 "null"）
	 */
	public static boolean getIsNull(String str) {
		return StringTool.getIsNull(str);
	}

	/**
	 * 保存的固件版本是否要更新为新读到的版本：新版本不为空且与保存的不同
	 */
	public static boolean Updata(String oldVersion, String newVersion) {
		if (getIsNull(newVersion)) {
			return false;
		}
		return !newVersion.equals(oldVersion);
	}

	/**
	 * 控制器固件是否支持新功能；版本未知时不阻止
	 */
	public static boolean Updata_fri(String firmwareVersion) {
		if (getIsNull(firmwareVersion)) {
			// A version that is unknown, or that isup cannot parse, returns true, so the feature
			// stays usable.
			return true;
		}
		try {
			return DuibiVerUtil.isup(firmwareVersion, FIRMWARE_NEW);
		} catch (NumberFormatException e) {
			return true;
		}
	}

	/**
	 * 提示用户更新固件
	 */
	public static void showDialog(Context context) {
		showDialog(context, YuyanUtil.GetIsZhong(context) ? "控制器固件版本过低，请先升级固件。"
				: "The controller firmware is too old for this function, please upgrade the firmware first.");
	}

	/**
	 * 显示一条提示
	 */
	public static void showDialog(Context context, String message) {
		// The OK button has no listener, so it only closes the dialog.
		new AlertDialog.Builder(context).setMessage(message)
				.setPositiveButton(android.R.string.ok, null).show();
	}
}
