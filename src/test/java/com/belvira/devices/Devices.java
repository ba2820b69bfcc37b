package com.belvira.devices;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.communication.CommunicationManager;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.Sensor;

import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;

import standin.ControllerStandIn;

/**
 * The site the device screens work on: a stored controller whose LAN address is the controller stand-in (which
 * keeps each request and answers from what it holds: the devices and sensors a test gives it), and the channels
 * and sensors stored in the app's tables.
 */
final class Devices implements AutoCloseable {

    static final String GATEWAY = "A1B2C3D4";

    /** The controller on the LAN. */
    final ControllerStandIn standIn;

    Devices() throws Exception {
        // Each test gets the database of its own application, not the one a singleton kept from an earlier test.
        clearStatic(com.belvira.icontrol.utilities.SQLiteHelper.class, "helper");
        clearStatic(com.belvira.icontrol.businesslogic.ConfigManager.class, "context");
        clearStatic(ControlBL.class, "instance");
        // The new ControlBL takes the (one) communication manager's listener slot: the behaviour that reads the
        // replies must be made after it, as in the app.
        clearStatic(com.belvira.icontrol.behavior.ControlBehavior.class, "instance");
        // The app makes its ControlBL, and so the send loop of its communication manager, once per process: the
        // loop of the earlier one stops, so that one loop alone drains the queues (two send a command twice).
        Field cm = CommunicationManager.class.getDeclaredField("communicationManager");
        cm.setAccessible(true);
        if (cm.get(null) != null) {
            Field keep = CommunicationManager.class.getDeclaredField("isKeepConnect");
            keep.setAccessible(true);
            keep.set(cm.get(null), false);
        }
        cm.set(null, null);
        standIn = new ControllerStandIn(GATEWAY);
        // controller search and call (connection 0) go to the stand-in's address, never to the LAN broadcast
        com.belvira.icontrol.businesslogic.ConfigManager.SetConfigValue("SearchIpAddress", standIn.ip());
    }

    /** The default controller, at the stand-in. */
    Devices controller() {
        Controller c = new Controller();
        c.setControllerId(1);
        c.setName("Gateway");
        c.setIpAddress(standIn.ip());
        c.setPort(ControllerStandIn.PORT);
        c.setConnectPassword("172168");
        c.setAddress(GATEWAY);
        c.setDefault(true);
        new ControllerManager().AddController(c);
        return this;
    }

    Devices channel(int id, String name, int type, String address) {
        Channel ch = new Channel();
        ch.setChannelId(id);
        ch.setControllerId(1);
        ch.setName(name);
        ch.setChannelType(type);
        ch.setAddress(address);
        ch.setNetid(new ChannelManager().GetNetId());
        ch.setDescription("");
        ch.setStateFlag("1");
        ch.setInitialstate("00");
        new ChannelManager().AddChannel(ch);
        return this;
    }

    Devices sensor(int id, String name, int type, String address) {
        Sensor s = new Sensor();
        s.setSensorId(id);
        s.setControllerId(1);
        s.setName(name);
        s.setType(type);
        s.setAddress(address);
        s.setDescription("");
        new SensorManager().AddSensor(s);
        return this;
    }

    /** The last request with this id, waiting up to 3 s for it. */
    JSONObject request(int requestId) throws InterruptedException {
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            List<JSONObject> requests = standIn.requests();
            for (int i = requests.size() - 1; i >= 0; i--) {
                if (requests.get(i).getIntValue("request_id") == requestId) return requests.get(i);
            }
            idle(50);
        }
        return null;
    }

    @Override
    public void close() throws Exception {
        standIn.close();
    }

    static void idle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper();
        } while (System.currentTimeMillis() < end);
    }

    static Intent nextStarted(Activity from) throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 60 && next == null; i++) {
            idle(30);
            next = shadowOf(from).getNextStartedActivity();
        }
        return next;
    }

    /** The first shown view under {@code root} whose text is {@code text}, or null. */
    static TextView findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = findText(g.getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Clicks the title bar's right (or, with left, its left) button. */
    static void title(View titleBar, boolean right) throws Exception {
        Field f = titleBar.getClass().getDeclaredField(right ? "youbianLL" : "zuobianLL");
        f.setAccessible(true);
        ((View) f.get(titleBar)).performClick();
    }

    static void save(Activity activity, String name) throws Exception {
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Beside the test classes: the build folder of this run.
        File dir = new File(Devices.class.getResource("Devices.class").toURI()); // <build>/test-classes/com/belvira/devices/
        for (int i = 0; i < 5; i++) dir = dir.getParentFile();
        File file = new File(dir, name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static void clearStatic(Class<?> owner, String name) throws Exception {
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, null);
    }
}
