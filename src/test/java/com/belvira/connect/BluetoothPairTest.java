/*
 * Runs the pairing flow of BluetoothActivity on Robolectric's Bluetooth shadows. setUp grants the
 * scan, connect and location permissions, turns the adapter on and reports BLE support. The test
 * feeds in two scan results, taps the one listed row, then plays the manager's GATT side: it
 * offers a service holding the UUID_CHAR6 characteristic and signals the connection. It waits for
 * the screen to finish, then checks the stored default controller, the success toast and the
 * preferences kept for the next reconnect.
 */
package com.belvira.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.belvira.R;
import com.belvira.TestSupport;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.entities.Controller;
import com.belvira.lanya.activity.BluetoothActivity;
import com.belvira.tools.SharedPreferencesTool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

/**
 * Pair the Bluetooth configuration manager (lanya/activity/BluetoothActivity): the scan lists it, a tap connects
 * over GATT, and once its services are found it becomes the default controller (id 99). The radio is
 * Robolectric's Bluetooth shadow.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BluetoothPairTest {

    @Before
    public void setUp() throws Exception {
        // Clears static state left by earlier tests, as AddControllerTest does.
        Screens.freshStatics();
        // The permissions are granted up front so the screen's permission checks pass without a
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // the phone has Bluetooth LE, without which the screen closes at once
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
    }

    @Test
    public void theScannedManagerBecomesDefaultControllerAfterConnecting() throws Exception {
        BluetoothActivity screen = Robolectric.buildActivity(BluetoothActivity.class).setup().get();
        // After setup exactly one LE scan must be running, which getSingleLeScanCallback below
        // relies on.
        assertFalse("the search screen must stay open", screen.isFinishing());
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice manager = adapter.getRemoteDevice("00:11:22:AA:BB:01");
        shadowOf(manager).setName("ENZD-CONFIG-TOOL");
        BluetoothDevice stranger = adapter.getRemoteDevice("00:11:22:AA:BB:02");
        shadowOf(stranger).setName("Headset");

        BluetoothAdapter.LeScanCallback scan = shadowOf(adapter).getSingleLeScanCallback();
        // The headset comes first, so a list that kept every device would show two rows, not one.
        scan.onLeScan(stranger, -60, new byte[0]);
        scan.onLeScan(manager, -50, new byte[0]);
        // Idles the main looper so results posted to it reach the list before the count is read.
        ShadowLooper.idleMainLooper();
        ListView rows = (ListView) screen.findViewById(R.id.lsit_LV);
        ListAdapter listed = rows.getAdapter();
        assertEquals("only configuration managers are listed", 1, listed.getCount());
        // The class runs with GraphicsMode NATIVE, so Robolectric draws real pixels for this saved
        // screen.
        TestSupport.save(screen, "connect-bluetooth");

        // Row 0 is built from the adapter rather than taken from the ListView's children.
        View row = listed.getView(0, null, rows);
        row.findViewById(R.id.lianjie_sousuo_TV).performClick();
        // the manager offers its data characteristic (fff6) and answers the connection
        BluetoothGatt gatt = shadowOf(manager).getBluetoothGatts().get(0);
        BluetoothGattService service = new BluetoothGattService(UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic data = new BluetoothGattCharacteristic(UUID.fromString(BluetoothActivity.UUID_CHAR6),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_WRITE, 0);
        service.addCharacteristic(data);
        shadowOf(gatt).addDiscoverableService(service);
        // Lets the screen's request to enable notifications on this characteristic succeed.
        shadowOf(gatt).allowCharacteristicNotification(data);
        // Signals the connection for the manager's address, which starts the screen's GATT
        // callbacks.
        shadowOf(gatt).notifyConnection(manager.getAddress());
        // Waits for the finish for at most 50 passes of 30.
        for (int i = 0; i < 50 && !screen.isFinishing(); i++) {
            TestSupport.pass(30); // the screen closes 300 ms after the success
        }

        Controller c = new ControllerManager().GetDefaultController();
        // The default controller takes id 99, along with the scanned manager's address and name.
        assertEquals(99, c.getControllerId());
        assertEquals("00:11:22:AA:BB:01", c.getAddress());
        assertEquals("ENZD-CONFIG-TOOL", c.getName());
        assertEquals(screen.getString(R.string.str_connect_success), ShadowToast.getTextOfLatestToast());
        // the manager is remembered for the reconnect at the next start, as a GATT (type 0) link
        assertEquals("00:11:22:AA:BB:01", SharedPreferencesTool.getString(screen, "PEIZHI_Address", ""));
        assertEquals(0, SharedPreferencesTool.getInt(screen, "BLEType", -1));
        assertTrue(screen.isFinishing());
    }
}
