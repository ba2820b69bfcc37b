/*
 * A ViewPager that stops claiming horizontal drags while the static flag ISLANJIE is set, so a
 * child such as MyImageView can be dragged sideways without the pager turning the page.
 */
package com.belvira.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class MYViewPager extends ViewPager {
	public MYViewPager(Context context) {
		super(context);
		initWithContext(context);
	}

	/**
	 * Raw screen coordinates of the last ACTION_DOWN, used to judge the direction of a move.
	 */
	private int startX, startY;
	/**
	 * Static, so one flag is shared by every pager instance. MyImageView sets it during a drag and
	 * clears it on release.
	 */
	public static boolean ISLANJIE;
	public MYViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	// 初始化方法
	private void initWithContext(Context context) {

	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:// 按下

			// 按下的时候记录起始坐标
			startX = (int) ev.getRawX();
			startY = (int) ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:// 移动

			// 移动过程中记录结束点坐标
			int x = (int) ev.getRawX();
			int y = (int) ev.getRawY();

			// 计算结束点和起始点的距离，判断是否是左右移动
		    if (Math.abs(x - startX) <= Math.abs(y - startY)) {
		    	return super.onInterceptTouchEvent(ev);
		    }
		    // 子视图正在拖动时不拦截左右移动
		    if (ISLANJIE) {
		    	return false;
		    }
		    break;
		}
		return super.onInterceptTouchEvent(ev);
	}

}
