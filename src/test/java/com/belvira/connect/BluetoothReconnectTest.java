/*
 * Checks with Robolectric that the home screen opens a GATT connection to the Bluetooth address
 * saved under PEIZHI_Address. It also checks that an AMOMCU_CONNECT broadcast with status 0 brings
 * up a dialog whose confirm button starts BluetoothActivity. setUp clears static state, grants the
 * permissions, enables the shadow adapter, and saves the address and BLEType before the activity
 * is built, so the home screen finds them when it starts. The test drains the intents started at
 * launch before sending the broadcast, so the final check sees only the intent that the dialog's
 * button starts.
 */
package com.belvira.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belvira.Activity.shouyeActivity;
import com.belvira.R;
import com.belvira.TestSupport;
import com.belvira.lanya.activity.BluetoothActivity;
import com.belvira.tools.SharedPreferencesTool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The paired configuration manager comes back by itself: the home screen (shouyeActivity.LanYa) reconnects to
 * the saved address at start, and a dropped link (broadcast AMOMCU_CONNECT, caught by YtlAppliction) shows the
 * disconnect dialog, whose button leads to the Bluetooth search screen.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothReconnectTest {

    /**
     * Address the home screen should reconnect to. The same string is used to fetch the remote
     * device whose GATT list is checked.
     */
    private static final String MANAGER = "00:11:22:AA:BB:01";

    @Before
    public void setUp() throws Exception {
        Screens.freshStatics();
        Application app = RuntimeEnvironment.getApplication();
        // Granted on the application's shadow before any activity is built, so the permissions are
        // in place from the first lifecycle call.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // The shadow adapter is enabled first so the home screen starts with Bluetooth on.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Stored in preferences before the activity exists, so the reconnect at start reads this
        // address.
        SharedPreferencesTool.putString(app, "PEIZHI_Address", MANAGER);
        SharedPreferencesTool.putInt(app, "BLEType", 0);
    }

    @Test
    public void homeReconnectsTheSavedManagerAndADropAsksToSearchAgain() throws Exception {
        shouyeActivity home = Robolectric.buildActivity(shouyeActivity.class).setup().get();
        BluetoothDevice manager = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MANAGER);
        // Polls up to 100 rounds and stops as soon as the shadow device records a BluetoothGatt,
        // because the connect can happen after setup() returns.
        for (int i = 0; i < 100 && shadowOf(manager).getBluetoothGatts().isEmpty(); i++) {
            TestSupport.idle(30);
        }
        assertFalse("no reconnect to the saved manager", shadowOf(manager).getBluetoothGatts().isEmpty());

        // Each getNextStartedActivity call removes one queued intent, so this empty loop empties
        // the queue. Without it, the later read would return the login screen started at launch
        // instead of BluetoothActivity.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // the screens the home screen opened at start (login) are not looked at here
        }
        // Status 0 under CONNECT_STATUC is the dropped-link case. Idling the main looper next lets
        // the receiver run and show the dialog.
        home.sendBroadcast(new Intent("AMOMCU_CONNECT").putExtra("CONNECT_STATUC", 0));
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull("no disconnect dialog", dialog);
        // The dialog's text and buttons are looked up in its decor view because they sit in the
        // dialog's own layout, not the activity's.
        View content = dialog.getWindow().getDecorView();
        assertEquals(home.getString(R.string.StrPeizhiguanliqiDuankai),
                ((TextView) content.findViewById(R.id.tiaojia_neirong_TV)).getText().toString());
        // The click has to start the search screen at once, because the intent is read with no
        // idling in between.
        content.findViewById(R.id.queding_tianjiachangyong_TV).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(BluetoothActivity.class.getName(), next.getComponent().getClassName());
    }
}
