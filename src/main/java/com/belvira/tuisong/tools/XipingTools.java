package com.belvira.tuisong.tools;

import com.belvira.icontrol.utilities.YtlAppliction;

/**
 * 息屏控制: 推送、升级等较长的操作期间保持屏幕常亮
 */
public class XipingTools {

	/**
	 * @param isbuxiping true 开始操作, 保持屏幕常亮  false 操作结束, 允许息屏
	 */
	public static void xipingSet(boolean isbuxiping) {
		if (isbuxiping) {
			WakeLockManager.acquireWakeLock(YtlAppliction.getInstance());
		} else {
			WakeLockManager.releaseWakeLock();
		}
	}
}
