/*
 * Mostly static phone helpers that read system services and display metrics. Only the version
 * lookup uses the stored context, which getInstance takes from the first caller's application
 * context and keeps for the process. Shake and getandroidId use the YtlAppliction instance
 * instead. Failures turn into fallback values rather than exceptions: an empty version, false for
 * no network or service, and null for a failed lookup.
 */
package com.belvira.tools;

import java.net.InetAddress;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.belvira.icontrol.utilities.YtlAppliction;

/**
 * 手机相关：屏幕尺寸、版本号、网络、剪贴板、震动、设备 id。
 */
public class PhoneTools {

	private static PhoneTools phoneTools;
	private Context context;

	private PhoneTools(Context context) {
		this.context = context;
	}

	/**
	 * Later calls ignore their context argument, because the instance from the first call is
	 * returned.
	 */
	public static PhoneTools getInstance(Context context) {
		if (phoneTools == null) {
			phoneTools = new PhoneTools(context.getApplicationContext());
		}
		return phoneTools;
	}

	/**
	 * 程序版本（versionName）
	 */
	public String getAppVersionCode() {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// Returns the versionName string. Any exception, such as a package-not-found error,
			// yields an empty string.
			return info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 网络是否可用
	 */
	public boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		// False when there is no active network or it is not connected yet.
		return info != null && info.isConnected();
	}

	/**
	 * 隐藏输入法
	 */
	public void hideIM(Activity activity) {
		View view = activity.getCurrentFocus();
		// Nothing happens when no view in the activity has focus.
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 屏幕宽度（像素）
	 */
	public static int getAPPwidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	/**
	 * 屏幕高度（像素）
	 */
	public static int getAPPheight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	/**
	 * 是否平板
	 */
	public static boolean isTablet(Context context) {
		// Masks out the screen size class and counts large and xlarge screens as tablets.
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * 手机号码格式
	 */
	public static boolean issPhoneNumberNO(String mobiles) {
		if (mobiles == null) {
			return false;
		}
		// Requires exactly 11 digits, with a leading 1 and a second digit from 3 to 9. A number
		// beginning 13 passes, one beginning 12 fails, and spaces or a +86 prefix also fail.
		return mobiles.matches("^1[3-9]\\d{9}$");
	}

	/**
	 * 复制到剪贴板
	 */
	public static void copyToClipboard(Context context, String text) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		if (cm != null) {
			cm.setPrimaryClip(ClipData.newPlainText("text", text));
		}
	}

	/**
	 * 震动一下
	 */
	public static void Shake() {
		Vibrator vibrator = (Vibrator) YtlAppliction.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null) {
			// Vibrates for 100 ms through the application instance, so the caller needs no
			// context.
			vibrator.vibrate(100);
		}
	}

	/**
	 * 本机 ANDROID_ID
	 */
	public static String getandroidId() {
		return Settings.Secure.getString(YtlAppliction.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * 屏幕是否亮着
	 */
	public static boolean isDeviceAwake(Context context) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// False as well when the power service is unavailable.
		return pm != null && pm.isInteractive();
	}

	/**
	 * 域名解析，失败返回 null
	 */
	public static String[] parseHostGetIPAddress(String host) {
		try {
			// getAllByName blocks for the DNS lookup, so it must not run on the Android main
			// thread. A resolved host gives one string per address, IPv4 or IPv6, and an
			// unresolvable host is caught and yields null.
			InetAddress[] addresses = InetAddress.getAllByName(host);
			String[] ips = new String[addresses.length];
			for (int i = 0; i < addresses.length; i++) {
				ips[i] = addresses[i].getHostAddress();
			}
			return ips;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
