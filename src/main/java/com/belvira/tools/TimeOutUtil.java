/*
 * Shows a wait dialog on the calling thread and runs the listener's Haoshi on a new thread. It
 * then closes the dialog and calls HaoshiZhongzhi on the UI thread.
 */
package com.belvira.tools;

import android.app.Activity;

import com.belvira.R;

/**
 * 耗时操作：显示等待框，后台线程里执行 Haoshi，完成后在界面线程里关闭等待框并执行 HaoshiZhongzhi。
 */
public class TimeOutUtil {

	public interface TimeOutUtilListener {
		/** 耗时的工作（后台线程） */
		void Haoshi();

		/** 完成（界面线程） */
		void HaoshiZhongzhi();
	}

	public static void finishd(final Activity activity, final TimeOutUtilListener listener) {
		final MYProgrssDialog progrssDialog = MYProgrssDialog.createProgrssDialog(activity);
		progrssDialog.shows(progrssDialog, activity.getString(R.string.str_please_wait) + "...", 0, 0);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					listener.Haoshi();
				} catch (Exception e) {
					e.printStackTrace();
				}
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (progrssDialog.isShowing()) {
							progrssDialog.dismiss();
						}
						listener.HaoshiZhongzhi();
					}
				});
			}
		}).start();
	}
}
