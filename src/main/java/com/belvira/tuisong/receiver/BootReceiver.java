/*
 * On the boot-completed broadcast, checks whether the "<package>:keepLife" process is running. If
 * it is not, starts KeepLifeService and GuardService, as foreground services on Android 8.0 and
 * later and as plain services below that. isRunService matches either the process name or the
 * service class name over the running-service list.
 */
package com.belvira.tuisong.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.tuisong.service.GuardService;
import com.belvira.tuisong.service.KeepLifeService;

import java.util.List;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        DebugLog.E_Z("--intent.getAction()-" + intent.getAction());
        // Only boot-completed is acted on; every other action is only logged.
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            String packagename = context.getPackageName();
            // The name is the package plus ":keepLife", e.g. "com.example:keepLife", so it can
            // match the process field of a running service.
            boolean serviceIsLive = isRunService(context, packagename + ":keepLife");
            if (!serviceIsLive) {
                // Get a top-level activity Intent for the current package, or null
                intent = context.getPackageManager().getLaunchIntentForPackage(packagename);

                // The launch intent only carries the flags; setClass retargets it to
                // KeepLifeService. If the package has no launch activity, nothing is started.
                if (intent != null) {
                    intent.setClass(context, KeepLifeService.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // From API 26, apps in the background must use startForegroundService, and the
                    // started service must then call startForeground within the platform's time
                    // limit.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        context.startForegroundService(intent);
                        context.startForegroundService(new Intent(context, GuardService.class));
                    } else {
                        context.startService(intent);
                        context.startService(new Intent(context, GuardService.class));
                    }
                }
            }
        }
    }

    /**
     * Returns true at the first entry whose process name or class name equals serviceName. From
     * API 26, getRunningServices lists only the caller's own services.
     */
    public boolean isRunService(Context context, String serviceName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceInfos = activityManager.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo runningServiceInfo : serviceInfos) {
            if (serviceName.equals(runningServiceInfo.process)
                    || serviceName.equals(runningServiceInfo.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
