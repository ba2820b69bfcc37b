/*
 * Runs as a started-only service that, on each start request, logs the current Wi-Fi connection
 * info and then puts itself in the foreground with an ongoing notification. From API 26 the
 * channel is created first and its id is set on the builder.
 */
package com.belvira.tuisong.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.belvira.R;
import com.belvira.icontrol.utilities.DebugLog;

public class WIFISSIDService extends Service {


    @Override
    public void onCreate() {
        super.onCreate();
        DebugLog.E_Ser("-------create-------");
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // With no binder, clients cannot bind, so the service runs only through start requests.
        return null;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DebugLog.E_Z("-----intent-----");
        WifiManager wifiManager = (WifiManager) this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // This reads the connection at the moment of each start, not later changes.
        WifiInfo wifiinfo= wifiManager.getConnectionInfo();
        DebugLog.E_Z(wifiinfo.toString());

        NotificationManager mManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            mManager.createNotificationChannel(new NotificationChannel("mPackName", "mPackName", NotificationManager.IMPORTANCE_HIGH));
        }
        Notification.Builder nb = new Notification.Builder(this)
                .setSmallIcon(R.drawable.logo0923)
                .setContentTitle("wifi变化通知")
                .setContentText("让灯光随心而亮服务正在运行...");
        // This id must match the channel created above, or startForeground rejects the
        // notification on API 26 and later.
        if (Build.VERSION.SDK_INT >= 26) {
            nb.setChannelId("mPackName");
        }
        // A foreground notification id must not be zero
        startForeground(1, nb.build());
        // Delegating returns Service's default start mode.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugLog.E_Z("----onDestroy----");

    }
}
