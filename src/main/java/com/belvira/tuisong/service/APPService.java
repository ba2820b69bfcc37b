/*
 * Runs a background loop that, every five seconds, checks whether this app's activity is on top of
 * the task list and, if it is not, launches QidongActivity in a new task. Each call to
 * onStartCommand starts another such thread, and the loops have no exit condition.
 */
package com.belvira.tuisong.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.belvira.Activity.QidongActivity;
import com.belvira.icontrol.utilities.DebugLog;

import java.util.List;

public class APPService  extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so this service only runs through startService.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DebugLog.E_Ser("-------create-------");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugLog.E_Ser("-------onDestroy-------");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DebugLog.E_Ser("-----service onStartCommand...");
        new Thread(){
            @Override
            public void run() {
                super.run();
                while (true){
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        // An interrupt is only printed. The loop then goes on to the check and
                        // keeps running.
                        e.printStackTrace();
                    }
                    //判断是否在前台
                    boolean flag = isRunningForeground(APPService.this);
                    DebugLog.E_Ser("-----isRunningForeground-----" + flag);
                    if (!flag) {
                        //重启
                        DebugLog.E_Ser("-----start activity-----");
                        // This call runs on the worker thread and passes the service as the
                        // context, which is why startActivityTool adds the new-task flag.
                        startActivityTool(APPService.this);
                    }
                }
            }
        }.start();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Compares the package of the top task's top activity with this context's package. An empty
     * package name counts as not in front.
     */
    public static boolean isRunningForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the single top task is inspected. On current Android the list holds only this app's
        // own tasks, so it is empty when the app has none: then the app is not in front.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks.isEmpty()) {
            return false;
        }
        String currentPackageName = tasks.get(0).topActivity.getPackageName();
        if (!TextUtils.isEmpty(currentPackageName) && currentPackageName.equals(context.getPackageName())) {
            return true;
        }
        return false;
    }

    public static void startActivityTool(Context context) {
        DebugLog.E_Z("重启-----");
        Intent intent = new Intent(context, QidongActivity.class);

        // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK. The
        // extra bits are ORed into the same flag set.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | 67141632);
        context.startActivity(intent);
    }
}
