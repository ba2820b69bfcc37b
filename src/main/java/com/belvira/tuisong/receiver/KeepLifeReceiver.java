/*
 * Restarts KeepLifeService when a broadcast carrying the action in Myaction arrives and the
 * service is not in the running-service list. Unlike BootReceiver, the check matches the service
 * class name only.
 */
package com.belvira.tuisong.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.tuisong.service.KeepLifeService;

import java.util.List;

public class KeepLifeReceiver extends BroadcastReceiver {
    /**
     * Compared with TextUtils.equals, so a null action simply does not match.
     */
    public String Myaction = "ACTIONTONGZHI";

    @Override
    public void onReceive(final Context context, final Intent intent) {
        String action = intent.getAction();
        DebugLog.E_Z("---action-" + action);
        if (TextUtils.equals(Myaction, action)) {
            startService(context);
        }
    }

    private void startService(Context context) {
        String packagename = context.getPackageName();
        // The match uses the fully qualified class name of KeepLifeService.
        boolean serviceIsLive = isRunService(context, KeepLifeService.class.getName());
        if (!serviceIsLive) {
            // Exceptions from starting the service are printed instead of leaving onReceive.
            try {
                Intent two = new Intent(context, KeepLifeService.class);
                two.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(two);
                } else {
                    context.startService(two);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true at the first running service whose class name equals serviceName.
     */
    public boolean isRunService(Context context, String serviceName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceInfos = activityManager.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo runningServiceInfo : serviceInfos) {
            if (serviceName.equals(runningServiceInfo.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
