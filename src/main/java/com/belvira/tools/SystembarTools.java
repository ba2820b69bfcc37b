/*
 * Colors the status and navigation bars of an Activity by API level, with no shared state.
 * setLopStatBar sets both bar colors directly on Lollipop and later. Below that, it falls back to
 * initSystemBar, which makes the status bar translucent on KitKat and paints it with a
 * SystemBarTintManager. setWHITE gives a white status bar with dark icons, trying two reflective
 * vendor hooks first and the Marshmallow light-status flag last.
 */
package com.belvira.tools;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

@SuppressLint("NewApi")
public class SystembarTools {
	public static void setLopStatBar(Activity mContext, int color) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {// 5.0及以上

			Window window = mContext.getWindow();

			// color is a color resource id. The translucent flags are cleared and
			// FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is added because setStatusBarColor and
			// setNavigationBarColor only take effect with that combination; the layout flags let
			// content extend under both bars.
			window.clearFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

			int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

			window.getDecorView().setSystemUiVisibility(option);

			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

			window.setStatusBarColor(mContext.getResources().getColor(color));
			window.setNavigationBarColor(mContext.getResources().getColor(color));
		} else {

			initSystemBar(mContext, color);

		}

	}

	public static void initSystemBar(Activity mContext, int color) {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

			setTranslucentStatus(mContext, true);

		}

		// The tint manager draws a view of the given color resource behind the translucent status
		// bar.
		SystemBarTintManager tintManager = new SystemBarTintManager(mContext);

		tintManager.setStatusBarTintEnabled(true);

		tintManager.setStatusBarTintResource(color);// 通知栏所需颜色

	}

	@TargetApi(19)
	private static void setTranslucentStatus(Activity mContext, boolean on) {

		Window win = mContext.getWindow();

		WindowManager.LayoutParams winParams = win.getAttributes();

		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;

		// Sets or clears only the translucent-status bit and leaves the other window flags;
		// setAttributes makes the window apply the change.
		if (on) {

			winParams.flags |= bits;

		} else {

			winParams.flags &= ~bits;

		}

		win.setAttributes(winParams);

	}

	// 6.0以上,6.0以下,小米,魅族

	public static void setWHITE(Activity activity) {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// The first vendor hook that succeeds decides the branch, and the API 23 path runs
			// only when both hooks fail, so below Marshmallow without a hook nothing changes.
			// setSystemUiVisibility replaces every earlier UI flag, including the layout flags set
			// by setLopStatBar.
			if (MIUISetStatusBarLightMode(activity.getWindow(), true)) {

				// SYSTEM_UI_FLAG_LIGHT_STATUS_BAR is honored from API 23, so on 21 and 22 the dark
				// icons come from the vendor flag set above.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

					// 设置状态栏颜色
					activity.getWindow().setStatusBarColor(Color.WHITE);
					activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

				} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					// 使用SystemBarTint库使4.4版本状态栏变色
					activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,

							WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
					SystemBarTintManager tintManager = new SystemBarTintManager(activity);
					tintManager.setStatusBarTintEnabled(true);
					tintManager.setStatusBarTintResource(android.R.color.white);
				}

			}else if (FlymeSetStatusBarLightMode(activity.getWindow(),true))
			{
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

					// 设置状态栏颜色
					activity.getWindow().setStatusBarColor(Color.WHITE);
					activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

				} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					// 使用SystemBarTint库使4.4版本状态栏变色
					activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,

							WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
					SystemBarTintManager tintManager = new SystemBarTintManager(activity);
					tintManager.setStatusBarTintEnabled(true);
					tintManager.setStatusBarTintResource(android.R.color.white);
				}
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				// 6.0

				// 设置状态栏颜色
				activity.getWindow().setStatusBarColor(Color.WHITE);
				activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
			}

		}
	}
	/**
	 * 修改MIUI的状态栏字体颜色
	 */
	public static boolean MIUISetStatusBarLightMode(Window window, boolean dark){
		boolean result = false;
		// Looks up the extra-flag constant and the window's setExtraFlags(flags, mask) by
		// reflection. Passing the constant as both arguments sets the bit, and passing 0 with it
		// as the mask clears it. Any reflection failure, as on systems without that class, returns
		// false, and a null window also gives false.
		if (window != null) {
			Class clazz = window.getClass();
			try {
				int darkModeFlag = 0;
				Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
				Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
				darkModeFlag = field.getInt(layoutParams);
				Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
				if (dark) {
					extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态栏透明且黑色字体
				} else {
					extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
				}
				result = true;
			}catch (Exception e){
				return result;
			}

		}
		return result;
	}

	/**
	 * 修改魅族Flyme的状态栏字体颜色
	 */

	public static boolean FlymeSetStatusBarLightMode(Window window, boolean dark){
		boolean result = false;
		if (window != null) {
			try {
				// Reads a static bit and an instance flag field of WindowManager.LayoutParams
				// through reflection, sets or clears the bit in this window's attributes, and
				// calls setAttributes so the change is applied. Returns true only when every step
				// succeeded.
				WindowManager.LayoutParams lp = window.getAttributes();
				Field darkFlag = WindowManager.LayoutParams.class
						.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
				Field meizuFlags = WindowManager.LayoutParams.class
						.getDeclaredField("meizuFlags");
				darkFlag.setAccessible(true);
				meizuFlags.setAccessible(true);
				int bit = darkFlag.getInt(null);
				int value = meizuFlags.getInt(lp);
				if (dark) {
					value |= bit;
				} else {
					value &= ~bit;
				}
				meizuFlags.setInt(lp, value);
				window.setAttributes(lp);
				result=true;
			}catch (Exception e){
				return result;
			}
		}
		return result;
	}



}
