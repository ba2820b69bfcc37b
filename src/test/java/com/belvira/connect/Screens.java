package com.belvira.connect;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.entities.Controller;

import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import standin.ControllerStandIn;

/** What the tests of this package share: fresh singletons, a stored controller, a screen saved as PNG. */
final class Screens {
    private Screens() {
    }

    /** Each test gets the database of its own application, not the one a singleton kept from an earlier test. */
    static void freshStatics() throws Exception {
        clear(com.belvira.icontrol.utilities.SQLiteHelper.class, "helper");
        clear(com.belvira.tuisong.sql.SQLiteHelper.class, "helper");
        clear(com.belvira.icontrol.businesslogic.ConfigManager.class, "context");
        clear(com.belvira.icontrol.businesslogic.ConfigManager.class, "configService");
        clear(com.belvira.icontrol.businesslogic.ControlBL.class, "instance");
        clear(com.belvira.icontrol.behavior.ControlBehavior.class, "instance");
        // no Bluetooth link is up at a fresh start
        com.belvira.lanya.tools.Bluetoothtools.BluetoothType = 0;
        com.belvira.lanya.tools.Bluetoothtools.ShowsStyle = 0;
        // controller search and call (connection 0) go to the stand-in's address, never to the LAN broadcast
        com.belvira.icontrol.businesslogic.ConfigManager.SetConfigValue("SearchIpAddress", ControllerStandIn.ip(0));
        // as at the app's start (YtlAppliction.onCreate), the engine is built with the application
        com.belvira.icontrol.businesslogic.ControlBL.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
    }

    private static void clear(Class<?> owner, String name) throws Exception {
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** The phone is on a Wi-Fi network (screens read its gateway and mask). */
    static void onWifi() {
        android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) org.robolectric.RuntimeEnvironment
                .getApplication().getSystemService(android.content.Context.WIFI_SERVICE);
        org.robolectric.Shadows.shadowOf(wifi).setDhcpInfo(new android.net.DhcpInfo());
    }

    static Controller storeDefault(int id, String name, String address, String ip, int port) {
        Controller c = new Controller();
        c.setControllerId(id);
        c.setName(name);
        c.setAddress(address);
        c.setIpAddress(ip);
        c.setPort(port);
        c.setConnectPassword("172168");
        c.setSettingPassword("172168");
        c.setDefault(true);
        new ControllerManager().AddController(c);
        return c;
    }

    /** Saves the screen as screens/NAME.png in the build folder. */
    static void save(Activity activity, String name) throws Exception {
        File file = new File(System.getProperty("buildDir", "target"), "screens/" + name + ".png");
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
