package com.belvira.setup;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belvira.icontrol.behavior.ControlBehavior;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.communication.CommunicationManager;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.state.Appstore;
import com.belvira.ui.TitleBarUI;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

/** What the set-up screens' tests share: a fresh store, a controller, channels, and the title-bar buttons. */
final class Rig {

    private Rig() {
    }

    /** Each test gets the database of its own application, not one a singleton kept from an earlier test. */
    static void freshStore() throws Exception {
        clear(com.belvira.icontrol.utilities.SQLiteHelper.class, "helper");
        clear(com.belvira.tuisong.sql.SQLiteHelper.class, "helper");
        clear(ConfigManager.class, "context");
        clear(ControlBL.class, "instance");
        freshLink();
        Appstore.xiazaipeizhi();
        Appstore.isgengxin_faangjian = false;
    }

    /**
     * The app makes its ControlBL, and so starts the send loop of its CommunicationManager, once per process. A
     * test that makes a new ControlBL stops the loops of the earlier one first, so that only one loop drains the
     * queues, and starts from a new CommunicationManager / ControlBehavior as a new process would.
     */
    private static void freshLink() throws Exception {
        Field cmField = CommunicationManager.class.getDeclaredField("communicationManager");
        cmField.setAccessible(true);
        Object old = cmField.get(null);
        if (old != null) {
            Field keep = CommunicationManager.class.getDeclaredField("isKeepConnect");
            keep.setAccessible(true);
            keep.set(old, false);
            Thread.sleep(250);
        }
        cmField.set(null, null);
        clear(ControlBehavior.class, "instance");
    }

    private static void clear(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** The default controller, as a bound controller is stored (the screens list and name it). */
    static Controller controller(int port) {
        return controller(1, port);
    }

    /** Controller id 99 is the configuration manager, which the pushes to the devices go through. */
    static Controller controller(int id, int port) {
        Controller c = new Controller();
        c.setControllerId(id);
        c.setName("Hall");
        c.setDescription("");
        c.setIpAddress("127.0.0.1");
        c.setPort(port);
        c.setConnectPassword("172168");
        c.setAddress("A1B2C3D4");
        c.setDefault(id == 1);
        c.setStatus("1");
        assertTrue(new ControllerManager().AddController(c));
        return c;
    }

    static Channel light(int id, String name, String address) {
        Channel c = new Channel();
        c.setChannelId(id);
        c.setControllerId(1);
        c.setName(name);
        c.setDescription("");
        c.setChannelType(ChannelType.SIMPLE_LIGHT);
        c.setNetid("01");
        c.setAddress(address);
        c.setPassage("1");
        assertTrue(new ChannelManager().AddChannel(c));
        return c;
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        intent.setClass(YtlAppliction.getInstance(), screen);
        T a = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return a;
    }

    /** The right (add / save) or left (back) icon of a screen's title bar. */
    static void right(Activity screen, int titleBarId) {
        TitleBarUI bar = (TitleBarUI) screen.findViewById(titleBarId);
        ((View) bar.youbianImageView.getParent()).performClick();
        idle();
    }

    static void left(Activity screen, int titleBarId) throws Exception {
        TitleBarUI bar = (TitleBarUI) screen.findViewById(titleBarId);
        Field f = TitleBarUI.class.getDeclaredField("zuobianLL");
        f.setAccessible(true);
        ((View) f.get(bar)).performClick();
        idle();
    }

    /**
     * Plays the configuration manager's side of the link: collects what the app sends it (the JSON comes in
     * 20-character pieces) until one request is whole, or about 8 s pass.
     */
    static JSONObject nextRequest(DatagramSocket manager) throws Exception {
        manager.setSoTimeout(200);
        StringBuilder got = new StringBuilder();
        byte[] buf = new byte[4096];
        for (int i = 0; i < 40 && got.indexOf("}}") < 0; i++) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                manager.receive(p);
                got.append(new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8));
            } catch (SocketTimeoutException e) {
                idle();
            }
        }
        assertTrue("nothing reached the configuration manager", got.length() > 0);
        return JSON.parseObject(got.toString()).getJSONObject("request");
    }

    static DatagramSocket loopbackSocket() throws Exception {
        return new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
    }

    static void idle() {
        for (int i = 0; i < 3; i++) {
            ShadowLooper.idleMainLooper();
        }
    }
}
