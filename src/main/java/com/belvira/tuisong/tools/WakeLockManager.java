/*
 * Holds one static wake lock that turns the screen on when acquired. It is created on first use
 * and acquired with a five-minute timeout only when not already held. On release it is dropped, so
 * the next acquire builds a new one.
 */
package com.belvira.tuisong.tools;

import android.content.Context;
import android.os.PowerManager;

public class WakeLockManager {
    private static PowerManager.WakeLock wakeLock;

    public static void acquireWakeLock(Context context) {
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(
                    PowerManager.FULL_WAKE_LOCK |
                            PowerManager.ACQUIRE_CAUSES_WAKEUP,
                    "MyApp:WakeLock"
            );
        }

        if (!wakeLock.isHeld()) {
            wakeLock.acquire(1 * 60 * 5 * 1000L); // 唤醒屏幕和键盘，最长持有 5 分钟
        }
    }

    public static void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }
}
