/*
 * Watches the decor view's global layouts and compares the visible window height with the last
 * recorded height to report the soft keyboard appearing or disappearing. Each setListener call
 * registers a new layout observer on the activity's decor view.
 */
package com.belvira.tools;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 软键盘显示、隐藏的监听：根据窗口可见高度的变化判断。
 */
public class SoftKeyBoardListener {

	public interface OnSoftKeyBoardChangeListener {
		void keyBoardShow(int height);

		void keyBoardHide(int height);
	}

	private View rootView;
	/** 上次窗口可见的高度 */
	private int rootViewVisibleHeight;
	private OnSoftKeyBoardChangeListener listener;

	private SoftKeyBoardListener(Activity activity) {
		rootView = activity.getWindow().getDecorView();
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				rootView.getWindowVisibleDisplayFrame(r);
				int visibleHeight = r.height();
				// The first layout only records the starting height, so nothing is reported for
				// it.
				if (rootViewVisibleHeight == 0) {
					rootViewVisibleHeight = visibleHeight;
					return;
				}
				if (rootViewVisibleHeight == visibleHeight) {
					return;
				}
				// 可见高度变小 200 以上：键盘弹出；变大 200 以上：键盘收起
				if (rootViewVisibleHeight - visibleHeight > 200) {
					// Reports the height lost: going from 1800 to 1000 reports 800, and 1000
					// becomes the new baseline.
					if (listener != null) {
						listener.keyBoardShow(rootViewVisibleHeight - visibleHeight);
					}
					// The baseline moves only after a change of more than 200 px. A shift from
					// 1800 to 1700 is ignored, and later layouts are still compared against 1800.
					rootViewVisibleHeight = visibleHeight;
				} else if (visibleHeight - rootViewVisibleHeight > 200) {
					if (listener != null) {
						listener.keyBoardHide(visibleHeight - rootViewVisibleHeight);
					}
					rootViewVisibleHeight = visibleHeight;
				}
			}
		});
	}

	public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
		SoftKeyBoardListener softKeyBoardListener = new SoftKeyBoardListener(activity);
		softKeyBoardListener.listener = listener;
	}
}
