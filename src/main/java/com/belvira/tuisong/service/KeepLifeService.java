/*
 * The main long-running service. On creation it registers four receivers on the application
 * context: power, network, boot, and the "ACTIONTONGZHI" action. It then either starts itself
 * again or sets a repeating alarm to KeepLifeReceiver. Each start creates the package-named
 * channel, goes foreground with notification id 1 and binds GuardService, and the two services
 * restart whichever one disconnects. onDestroy cancels the notification and unregisters every
 * receiver it created.
 */
package com.belvira.tuisong.service;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.belvira.Activity.shouyeActivity;
import com.belvira.R;
import com.belvira.debug.LogFile;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.tuisong.receiver.BootReceiver;
import com.belvira.tuisong.receiver.KeepLifeReceiver;
import com.belvira.tuisong.receiver.NetworkConnectChangedReceiver;
import com.belvira.tuisong.receiver.PowerConnectionReceiver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Calendar;
import java.util.List;

public class KeepLifeService extends Service {

    private static final String TAG = "KeepLifeService";
    private String mPackName;
    /**
     * The id is used for startForeground and cancelled in onDestroy. GuardService uses the same
     * value, 1.
     */
    private int NOTICE_ID = 1;
    /**
     * These fields hold the receiver instances so that onDestroy can unregister the same objects.
     * They stay null until onCreate has run.
     */
    private PowerConnectionReceiver powerConnectionReceiver;
    private NetworkConnectChangedReceiver networkConnectChangedReceiver;
    private ActivityManager mActivityManager;
    private BootReceiver bootReceiver;
    private KeepLifeReceiver keepLifeReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        DebugLog.E_Z("启动服务");
        mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // This value is used only in log output and is null when /proc cannot be read.
        String processName = getProcessName();
        mPackName = getPackageName();
        DebugLog.E_Z("--onCreate--" + processName);
        // True when some process is named exactly as the package, which is the default name of the
        // app's main process. The result decides, at the end of onCreate, between starting this
        // service again and setting the alarm.
        boolean isRun = isRunningProcess(mActivityManager, mPackName);
        powerConnectionReceiver = new PowerConnectionReceiver();
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_POWER_CONNECTED);//充电中监听
        intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);//数据线拔出
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);//电池电量变化
        // "testchongdian" here, and "testluwang" below, let a broadcast simulate a power change or
        // a network change.
        intentFilter.addAction("testchongdian");
        // Receivers are registered on the application context, so onDestroy unregisters them
        // through the application context as well.
        registerAppReceiver(powerConnectionReceiver, intentFilter);

        networkConnectChangedReceiver = new NetworkConnectChangedReceiver();
        IntentFilter netwotktIntentFilter = new IntentFilter();
        netwotktIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        netwotktIntentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        netwotktIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        netwotktIntentFilter.addAction("testluwang");
        registerAppReceiver(networkConnectChangedReceiver, netwotktIntentFilter);
        bootReceiver = new BootReceiver();
        IntentFilter bootIntentFilter = new IntentFilter();
        bootIntentFilter.addAction(Intent.ACTION_BOOT_COMPLETED);
        registerAppReceiver(bootReceiver, bootIntentFilter);
        keepLifeReceiver = new KeepLifeReceiver();
        IntentFilter keepLifeFilter = new IntentFilter();
        keepLifeFilter.addAction("ACTIONTONGZHI");
        registerAppReceiver(keepLifeReceiver, keepLifeFilter);
        LogFile.tologfile2(isRun + "启动服务" + getProcessName());
        DebugLog.E_Ser("---isRun---" + isRun);
        // On API 26 and later, startForegroundService obliges onStartCommand to call
        // startForeground, which it does before anything else.
        if (!isRun) {
            Intent bootintent = new Intent(this, KeepLifeService.class);
            bootintent.addFlags(67141632);
            if (Build.VERSION.SDK_INT >= 26)
                startForegroundService(bootintent);
            else
                startService(bootintent);
        } else {
            startAlarm(0);
        }
    }

    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // From API 33, RECEIVER_NOT_EXPORTED limits delivery to this app's own broadcasts and
        // system broadcasts. Earlier versions register without that flag.
        if (Build.VERSION.SDK_INT >= 33)
            getApplicationContext().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else
            getApplicationContext().registerReceiver(receiver, filter);
    }

    private Notification getNotification() {
        // The channel id is the package name, matching the channel that onStartCommand creates
        // before calling startForeground.
        mPackName = getPackageName();
        Intent intent = new Intent(getApplicationContext(), shouyeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent p;
        // Both branches build the same immutable pending intent.
        if (Build.VERSION.SDK_INT >= 31)
            p = PendingIntent.getActivity(this, 123, intent, PendingIntent.FLAG_IMMUTABLE);
        else
            p = PendingIntent.getActivity(this, 123, intent, PendingIntent.FLAG_IMMUTABLE);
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

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DebugLog.E_Z("--刷新通知--");
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            // Creating a channel whose id already exists does not add a second one, so repeating
            // this on every start keeps a single channel.
            NotificationChannel notificationChannel = new NotificationChannel(mPackName, mPackName, NotificationManager.IMPORTANCE_HIGH);
            nm.createNotificationChannel(notificationChannel);
        }
        // Runs on every start, including a sticky restart with a null intent. It meets the
        // startForeground requirement that follows startForegroundService.
        startForeground(NOTICE_ID, getNotification());
        Intent intentService = new Intent(this, GuardService.class);
        // Binds GuardService, as GuardService binds this service. The disconnect callback below
        // starts GuardService again when its process dies.
        bindService(intentService, mServiceConnection, Context.BIND_IMPORTANT);
        return START_STICKY;
    }

    /**
     * Mirrors the connection in GuardService. When GuardService's process dies, this callback
     * starts GuardService again, in the foreground on API 26 and later.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            DebugLog.E_Z("GuardService:建立链接");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            DebugLog.E_Z("--启动服务GuardService--");
            Intent i = new Intent(KeepLifeService.this, GuardService.class);
            if (Build.VERSION.SDK_INT >= 26) {
                startForegroundService(i);
            } else {
                startService(i);
            }
        }
    };

    /**
     * 开启闹钟
     */
    private void startAlarm(int type) {
        // Type 1 sets a single alarm 120000 ms after now on the elapsed clock. Any other type
        // cancels the pending intent first and then sets a repeating wall-clock alarm.
        DebugLog.E_Z("闹钟任务" + type);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // The same explicit intent and request code 0 yield the same PendingIntent each time, so
        // cancel below removes the alarm set by an earlier call.
        Intent intentAlarm = new Intent(this, KeepLifeReceiver.class);
        intentAlarm.setAction("ACTIONTONGZHI");
        PendingIntent pi;
        if (Build.VERSION.SDK_INT >= 31)
            pi = PendingIntent.getBroadcast(this, 0, intentAlarm, PendingIntent.FLAG_IMMUTABLE);
        else
            pi = PendingIntent.getBroadcast(this, 0, intentAlarm, PendingIntent.FLAG_IMMUTABLE);

        if (type == 1) {
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + 120000, pi); //120秒启动
        } else {
            if (pi != null && alarmManager != null)
                alarmManager.cancel(pi);
            // Only the hour and minute are changed, so seconds and milliseconds are kept. For
            // example, at 14:25:37.120 the trigger becomes 03:00:37.120 today, which is already
            // past, and the system then fires the first alarm at once.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            calendar.set(Calendar.HOUR_OF_DAY, 3);
            calendar.set(Calendar.MINUTE, 0);
            //周期设置  10分钟
            if (alarmManager != null)
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                        calendar.getTimeInMillis(),
                        10 * 60 * 1000,
                        pi);
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // This is the same empty stub GuardService returns. It gives the peer a binding to watch.
        return new ProcessConnection.Stub() {
        };
    }

    /**
     * Reads the first line of /proc/<pid>/cmdline, which holds the process name. Any exception
     * returns null, including the NullPointerException thrown when that first line is null.
     */
    public static String getProcessName() {
        try {
            File file = new File("/proc/" + android.os.Process.myPid() + "/"
                    + "cmdline");
            BufferedReader mBufferedReader = new BufferedReader(new FileReader(
                    file));
            String processName = mBufferedReader.readLine().trim();
            mBufferedReader.close();
            return processName;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A null manager or a null process list gives false. Otherwise the process name must equal pkg
     * exactly.
     */
    public static boolean isRunningProcess(ActivityManager activityManager, String pkg) {
        if (activityManager == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> infos = activityManager.getRunningAppProcesses();
        if (infos != null) {
            for (ActivityManager.RunningAppProcessInfo info : infos) {
                if (TextUtils.equals(info.processName, pkg)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugLog.E_Z("服务销毁");
        LogFile.tologfile2("服务销毁");
        // The notification is removed by the same id that was used for startForeground.
        if (Build.VERSION.SDK_INT >= 18) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.cancel(NOTICE_ID);
        }
        // Each null check skips a receiver that was never created, since unregistering an unknown
        // receiver throws IllegalArgumentException.
        if (powerConnectionReceiver != null) {
            getApplicationContext().unregisterReceiver(powerConnectionReceiver);
        }
        if (networkConnectChangedReceiver != null) {
            getApplicationContext().unregisterReceiver(networkConnectChangedReceiver);
        }
        if (bootReceiver != null) {
            getApplicationContext().unregisterReceiver(bootReceiver);
        }
        if (keepLifeReceiver != null) {
            getApplicationContext().unregisterReceiver(keepLifeReceiver);
        }
    }
}
