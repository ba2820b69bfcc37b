package com.belvira.setup;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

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
import java.util.List;

import standin.ControllerStandIn;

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

    /** The default controller, stored as a bound one is (the screens list and name it), at the stand-in's address. */
    static Controller controller() {
        return controller(1, ControllerStandIn.ip(0), "A1B2C3D4");
    }

    /** Controller id 99 is the configuration manager, which the pushes to the devices go through. */
    static Controller manager(ControllerStandIn manager) {
        return controller(99, manager.ip(), manager.address);
    }

    private static Controller controller(int id, String ip, String address) {
        Controller c = new Controller();
        c.setControllerId(id);
        c.setName("Hall");
        c.setDescription("");
        c.setIpAddress(ip);
        c.setPort(ControllerStandIn.PORT);
        c.setConnectPassword("172168");
        c.setAddress(address);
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
     * The latest request with this id that reached a stand-in (the configuration manager), letting the screens run
     * meanwhile, for up to about 8 s.
     */
    static JSONObject request(ControllerStandIn to, int id) throws Exception {
        for (int i = 0; i < 40; i++) {
            List<JSONObject> got = to.requests();
            for (int j = got.size() - 1; j >= 0; j--) {
                if (got.get(j).getIntValue("request_id") == id) {
                    return got.get(j);
                }
            }
            Thread.sleep(200);
            idle();
        }
        throw new AssertionError("nothing reached the configuration manager");
    }

    static void idle() {
        for (int i = 0; i < 3; i++) {
            ShadowLooper.idleMainLooper();
        }
    }
}
