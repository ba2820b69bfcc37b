/*
 * A foreground service whose notification text reflects the charging flag sent by
 * PowerConnectionReceiver. Each start rebuilds the notification from "stateflag", creates the
 * package-named channel on API 26 and later, and calls startForeground with id 2. Using id 2 keeps
 * this notification separate from the id 1 notification of KeepLifeService, and each later start
 * replaces this service's own text.
 */
package com.belvira.tuisong.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.belvira.R;
import com.belvira.icontrol.utilities.DebugLog;

public class NotificationService extends Service {

    private String mPackName;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; this service is only started with an intent.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DebugLog.E_Ser("-------create-------");
        mPackName = getPackageName();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DebugLog.E_Z("-----intent-----");
        mPackName = getPackageName();
        // a sticky restart delivers a null intent
        int mmflag = intent != null ? intent.getIntExtra("stateflag", 0) : 0;
        DebugLog.E_Z("=stateflag==" + mmflag);
        String s = "";
        // For example, stateflag 1 gives the charging label, while a missing extra reads as 0 and
        // gives the non-charging label.
        if (mmflag == 0) {
            s = "非充电";
        } else {
            s = "充电";
        }
        Notification.Builder builder = new Notification.Builder(this)
                .setSmallIcon(R.drawable.logo0923)
                .setContentTitle("随心控通知")
                .setContentText(s + " 正在运行中...");
        if (Build.VERSION.SDK_INT >= 26)
            builder.setChannelId(mPackName);
        Notification notification = builder.build();
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel notificationChannel = new NotificationChannel(mPackName, mPackName, NotificationManager.IMPORTANCE_HIGH);
            nm.createNotificationChannel(notificationChannel);
        }
        // The same id on a later start updates this notification instead of posting a new one.
        startForeground(2, notification);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugLog.E_Z("----onDestroy----");
    }
}
