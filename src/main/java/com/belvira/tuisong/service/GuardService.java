/*
 * One half of a pair of foreground services that bind to each other. On start it goes foreground
 * and binds KeepLifeService with BIND_IMPORTANT. When that binding drops, it starts
 * KeepLifeService again, and KeepLifeService does the same toward this class, so each restarts the
 * other when the other's process dies.
 */
package com.belvira.tuisong.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.belvira.Activity.shouyeActivity;
import com.belvira.R;
import com.belvira.icontrol.utilities.DebugLog;

public class GuardService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The stub has no methods. It exists only so that the binding succeeds and gives the other
        // service a connection to watch.
        return new ProcessConnection.Stub() { };
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Notification id 1 is the same id KeepLifeService uses. The channel this notification
        // names is created only in KeepLifeService and NotificationService, never in this class.
        this.startForeground(1, getNotification());
        Intent serviceIntent = new Intent(this, KeepLifeService.class);
        this.bindService(serviceIntent, mServiceConnection, Context.BIND_IMPORTANT);
        // START_STICKY asks the system to recreate the service after it is killed, with a null
        // intent.
        return Service.START_STICKY;
    }

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            DebugLog.E_Z("KeepLifeService:建立链接");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Called when the process hosting KeepLifeService goes away. Restarting that service
            // makes it bind back to this class from its own onStartCommand.
            DebugLog.E_Z("--启动服务KeepLifeService--");
            Intent i = new Intent(GuardService.this, KeepLifeService.class);
            if (Build.VERSION.SDK_INT >= 26) {
                startForegroundService(i);
            } else {
                startService(i);
            }
        }
    };

    private Notification getNotification() {
        DebugLog.E_Z("=GuardService=通知==");
        String mPackName = getPackageName();
        Intent intent = new Intent(getApplicationContext(), shouyeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent p;
        // From API 31 the pending intent is only immutable; below that it is also one-shot.
        // Request code 123 and the shouyeActivity target match the intent in KeepLifeService.
        if (Build.VERSION.SDK_INT >= 31)
            p = PendingIntent.getActivity(this, 123, intent, PendingIntent.FLAG_IMMUTABLE);
        else
            p = PendingIntent.getActivity(this, 123, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder = new Notification.Builder(this)
                .setSmallIcon(R.drawable.logo0923)
                .setContentIntent(p)
                .setContentTitle("随心控")
                .setContentText("让灯光随心而亮服务正在运行...");
        if (Build.VERSION.SDK_INT >= 26)
            builder.setChannelId(mPackName);
        Notification notification = builder.build();
        return notification;
    }
}
