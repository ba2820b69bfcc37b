/*
 * Puts a plain view the height of the status bar at the top of the activity's decor view, and lets
 * callers show it and give it a background. The view starts hidden, so a tint appears only after
 * setStatusBarTintEnabled(true) and then setStatusBarTintResource, in that order.
 */
package com.belvira.tools;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

/**
 * 状态栏着色：在窗口顶部状态栏的位置放一个视图，给它设颜色（用于半透明状态栏）。
 */
public class SystemBarTintManager {

	private Activity activity;
	private View statusBarTintView;
	private boolean statusBarTintEnabled;

	public SystemBarTintManager(Activity activity) {
		// Must be set before getStatusBarHeight runs below, because that method reads resources
		// through this field.
		this.activity = activity;
		Window win = activity.getWindow();
		ViewGroup decorViewGroup = (ViewGroup) win.getDecorView();
		statusBarTintView = new View(activity);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				getStatusBarHeight());
		params.gravity = android.view.Gravity.TOP;
		statusBarTintView.setLayoutParams(params);
		statusBarTintView.setVisibility(View.GONE);
		decorViewGroup.addView(statusBarTintView);
	}

	private int getStatusBarHeight() {
		int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// getIdentifier returns 0 when the platform has no such dimension, and that gives a view
		// of zero height.
		return resourceId > 0 ? activity.getResources().getDimensionPixelSize(resourceId) : 0;
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		statusBarTintEnabled = enabled;
		statusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	public void setStatusBarTintResource(int res) {
		if (statusBarTintEnabled) {
			statusBarTintView.setBackgroundResource(res);
		}
	}
}
