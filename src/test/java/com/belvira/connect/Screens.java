package com.belvira.connect;

import com.belvira.TestSupport;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.entities.Controller;

import standin.CloudStandIn;
import standin.ControllerStandIn;

/**
 * What the tests of this package share: a fresh start without a Bluetooth link, the phone on Wi-Fi, a controller, the
 * cloud.
 */
final class Screens {
    private Screens() {
    }

    /** Each test gets the database and the engine of its own application. */
    static void freshStatics() throws Exception {
        TestSupport.freshStores();
        TestSupport.freshLink();
        // no Bluetooth link is up at a fresh start
        com.belvira.lanya.tools.Bluetoothtools.BluetoothType = 0;
        com.belvira.lanya.tools.Bluetoothtools.ShowsStyle = 0;
        // controller search and call (connection 0) go to the stand-in's address, never to the LAN broadcast
        com.belvira.icontrol.businesslogic.ConfigManager.SetConfigValue("SearchIpAddress", ControllerStandIn.ip(0));
        // as at the app's start (YtlAppliction.onCreate), the engine is built with the application
        com.belvira.icontrol.businesslogic.ControlBL.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
    }

    /** The phone is on a Wi-Fi network (screens read its gateway and mask). */
    static void onWifi() {
        android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) org.robolectric.RuntimeEnvironment
                .getApplication().getSystemService(android.content.Context.WIFI_SERVICE);
        org.robolectric.Shadows.shadowOf(wifi).setDhcpInfo(new android.net.DhcpInfo());
    }

    /** The default controller, with the connect and the setting password the controller stand-in holds. */
    static Controller storeDefault(int id, String name, String address, String ip, int port) {
        Controller c = TestSupport.storeController(id, name, address, ip, port, "172168");
        c.setSettingPassword("172168");
        new ControllerManager().UpdateControllerSetPassword(c);
        return c;
    }

    /**
     * The cloud stand-in, which the app is pointed at: user 7, logged in, whose project 11 has the app's current
     * control area uploaded before (server house id 55), no gateway bound to it. Close it after the test.
     */
    static CloudStandIn cloudWithArea() throws java.io.IOException {
        CloudStandIn cloud = new CloudStandIn();
        cloud.account("13800000000", "secret").userid("7").project(11, "Project").house(55, "House");
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        cloud.pointApp(app);
        com.belvira.tools.SharedPreferencesTool.putString(app, "userid", "7");
        TestSupport.currentArea("11", "55", 0);
        return cloud;
    }
}
