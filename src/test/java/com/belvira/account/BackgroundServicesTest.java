/*
 * Checks the keep-alive services under Robolectric. BootReceiver must start KeepLifeService and
 * then GuardService. Each service posts a foreground notification, and KeepLifeService schedules a
 * repeating ten-minute alarm whose broadcast starts it again. The two services also bind each
 * other, and the alarm and the notification tap must keep working when SDK_INT is forced to 30.
 * Started services are read one at a time from the shadow application's queue, and
 * drainStartedServices empties it before the action under test so nextService sees only what that
 * action started. Tests that change the static Build.VERSION.SDK_INT restore it in finally so
 * later tests run with the real value.
 */
package com.belvira.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.belvira.Activity.shouyeActivity;
import com.belvira.TestSupport;
import com.belvira.tuisong.receiver.BootReceiver;
import com.belvira.tuisong.service.APPService;
import com.belvira.tuisong.service.GuardService;
import com.belvira.tuisong.service.KeepLifeService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** The keep-alive services: started at boot, foreground while running, restarted by their alarm. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundServicesTest {

    @Before
    public void freshState() {
        TestSupport.freshStores();
    }

    /**
     * Shared by the test bodies and helpers for shadow lookups and broadcasts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void bootStartsKeepLifeAndGuardService() {
        drainStartedServices();
        // Order matters: KeepLifeService must be started before GuardService.
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(KeepLifeService.class.getName(), nextService().getComponent().getClassName());
        assertEquals(GuardService.class.getName(), nextService().getComponent().getClassName());
    }

    @Test
    public void keepLifeServiceRunsInForegroundAndItsAlarmRestartsIt() {
        // Creates the service and delivers one start command with flags 0 and start id 1.
        ServiceController<KeepLifeService> sc = Robolectric.buildService(KeepLifeService.class).create().startCommand(0, 1);
        assertNotNull("foreground notification", shadowOf(sc.get()).getLastForegroundNotification());

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull("keep-alive alarm", alarm);
        // 10 * 60 * 1000 = 600000 ms, a ten-minute repeat interval.
        assertEquals(10 * 60 * 1000L, alarm.getIntervalMs());
        // The alarm's PendingIntent is unwrapped to the Intent it would deliver, so the test can
        // broadcast it by hand.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("ACTIONTONGZHI", fired.getAction());

        drainStartedServices();
        // Broadcasting that Intent stands in for the alarm firing; the short idle lets the
        // receiver run before the queue is read.
        app.sendBroadcast(fired);
        ShadowLooper.idleMainLooper(30, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(KeepLifeService.class.getName(), nextService().getComponent().getClassName());
        sc.destroy();
    }

    @Test
    public void keepLifeServiceBindsGuardService() {
        drainStartedServices();
        Robolectric.buildService(KeepLifeService.class).create().startCommand(0, 1);
        boolean boundGuard = false;
        // Scans every queued Intent instead of only the first, since other services may be started
        // before GuardService.
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            boundGuard |= GuardService.class.getName().equals(i.getComponent().getClassName());
        }
        assertTrue("GuardService bound", boundGuard);
    }

    @Test
    public void guardServiceGoesForegroundAndBindsKeepLife() {
        ServiceController<GuardService> sc = Robolectric.buildService(GuardService.class).create().startCommand(0, 1);
        assertNotNull(shadowOf(sc.get()).getLastForegroundNotification());
        // Exactly one bound connection, the one GuardService makes to KeepLifeService.
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
    }

    private Intent nextService() {
        Intent i = shadowOf(app).getNextStartedService();
        assertNotNull("a service was started", i);
        return i;
    }

    /**
     * The empty loop body pops entries until the queue reports null.
     */
    private void drainStartedServices() {
        while (shadowOf(app).getNextStartedService() != null) {
        }
    }

    @Test
    public void appServiceSeesTheAppOutOfFrontWhenItHasNoTask() {
        // No activity has been started here, so the app is expected to count as not in front.
        assertFalse(APPService.isRunningForeground(app));
    }

    @Test
    public void keepLifeAlarmFiresAgainOnADeviceBeforeAndroid12() throws Exception {
        int sdk = Build.VERSION.SDK_INT;
        // 30 is below Android 12 (API 31), which takes the older alarm and notification code
        // paths.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 30);
        try {
            Robolectric.buildService(KeepLifeService.class).create().startCommand(0, 1);
            PendingIntent alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                    .getNextScheduledAlarm().operation;
            for (int i = 0; i < 2; i++) { // now, and ten minutes later
                drainStartedServices();
                // Sending the PendingIntent directly fires the alarm; the second pass shows the
                // same PendingIntent still works after one use.
                alarm.send();
                ShadowLooper.idleMainLooper();
                assertEquals(KeepLifeService.class.getName(), nextService().getComponent().getClassName());
            }
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void keepLifeNotificationOpensHomeEachTimeOnADeviceBeforeAndroid12() throws Exception {
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 30);
        try {
            ServiceController<KeepLifeService> sc = Robolectric.buildService(KeepLifeService.class).create().startCommand(0, 1);
            PendingIntent tap = shadowOf(sc.get()).getLastForegroundNotification().contentIntent;
            for (int i = 0; i < 2; i++) {
                // Each tap must open shouyeActivity, including the second one.
                tap.send();
                assertEquals(shouyeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
            }
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
