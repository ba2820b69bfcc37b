package com.belvira.control;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belvira.Activity.shouyeActivity;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Controller;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tuisong.entity.fangjian;
import com.belvira.tuisong.entity.xiangmu;
import com.belvira.tuisong.sql.FangjianManager;
import com.belvira.tuisong.sql.XiangmuManager;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;

import standin.ControllerStandIn;

/**
 * A site as a logged-in user has it after choosing a project and a control area: token, project, current
 * control area, a controller on the LAN and its channels. The controller is the controller stand-in at
 * {@code ControllerStandIn.ip(0)}, the configuration manager (controller 99) another at {@code ip(1)}; each keeps
 * every request it receives.
 */
final class Site implements AutoCloseable {

    static final String ADDR = "A1B2C3D4";

    final Context app;
    final ControllerStandIn controller;
    final ControllerStandIn manager;

    Site(Context app) throws Exception {
        this.app = app;
        // Each test gets the database of its own application, not the one a singleton kept from an earlier test.
        clearStatic(com.belvira.icontrol.utilities.SQLiteHelper.class, "helper");
        clearStatic(com.belvira.icontrol.businesslogic.ConfigManager.class, "context");
        clearStatic(ControlBL.class, "instance");
        com.belvira.state.Appstore.isYuancheng = false;
        controller = new ControllerStandIn(ADDR);
        manager = new ControllerStandIn("1B:36:4B:CA:E5:0B", 1);
        // Controller search (connection 0) goes to the stand-in instead of the LAN broadcast.
        com.belvira.icontrol.businesslogic.ConfigManager.SetConfigValue("SearchIpAddress", ControllerStandIn.ip(0));
    }

    /** Logged in (token, user, project) with a current control area, the way login and area choice store them. */
    Site loggedInWithArea() {
        SharedPreferencesTool.putString(app, "userid", "7");
        SharedPreferencesTool.putString(app, "token", "tok");
        SharedPreferencesTool.putString(app, "projectId", "11");
        xiangmu project = new xiangmu();
        project.setId(1);
        project.setName("Project");
        project.setProjectId("11");
        project.setIsDefault(1);
        new XiangmuManager().add_entity(project);
        fangjian area = new fangjian();
        area.setName("House");
        area.setXiangmuid("1");
        area.setFlag(2);
        int areaId = new FangjianManager().add_entity(area);
        project.setFangjianid("" + areaId);
        new XiangmuManager().UpdateXiangmu(project);
        return this;
    }

    /** A stored controller: 1 (the default) is the controller stand-in, 99 the configuration manager's. */
    Site controller(int id) {
        ControllerStandIn device = id == 99 ? manager : controller;
        Controller c = new Controller();
        c.setControllerId(id);
        c.setName("Controller" + id);
        c.setIpAddress(device.ip());
        c.setPort(ControllerStandIn.PORT);
        c.setConnectPassword(device.password);
        c.setAddress(device.address);
        c.setDefault(id != 99);
        if (!new ControllerManager().AddController(c)) {
            throw new AssertionError("controller " + id + " not stored");
        }
        return this;
    }

    Site channel(int id, String name, int type, String address) {
        Channel ch = new Channel();
        ch.setChannelId(id);
        ch.setControllerId(1);
        ch.setName(name);
        ch.setChannelType(type);
        ch.setAddress(address);
        ch.setNetid("1");
        if (!new ChannelManager().AddChannel(ch)) {
            throw new AssertionError("channel " + id + " not stored");
        }
        return this;
    }

    /** Area 1, the site's "all lights" area, with the address of its virtual switch (null: not pushed yet). */
    Site allLights(String addr) {
        com.belvira.icontrol.entities.Area area = new com.belvira.icontrol.entities.Area();
        area.setAreaId(1);
        area.setName("All lights");
        area.setDisplay(true);
        area.setAddr(addr);
        if (!new com.belvira.icontrol.businesslogic.AreaManager().AddArea(area)) {
            throw new AssertionError("area not stored");
        }
        return this;
    }

    Site scene(int id, String name, String addr) {
        com.belvira.icontrol.entities.Scene scene = new com.belvira.icontrol.entities.Scene();
        scene.setId(id);
        scene.setName(name);
        scene.setDisplay(true);
        scene.setEnabled(true);
        scene.setOrders(id);
        scene.setAddr(addr);
        if (!new com.belvira.icontrol.businesslogic.SceneManager().AddScene(scene)) {
            throw new AssertionError("scene not stored");
        }
        return this;
    }

    /** Opens the home screen as the launcher does and waits until it has handed on to its first screen. */
    static shouyeActivity home() throws InterruptedException {
        shouyeActivity home = Robolectric.buildActivity(shouyeActivity.class).setup().get();
        idle(500);
        return home;
    }

    static Intent nextStarted(Activity from) throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            idle(30);
            next = shadowOf(from).getNextStartedActivity();
        }
        return next;
    }

    static void idle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper();
        } while (System.currentTimeMillis() < end);
    }

    /**
     * The last request with the given id that the controller got, else the configuration manager (which gets the
     * virtual switches, 4002), waiting up to 3 s for it.
     */
    JSONObject request(int requestId) throws InterruptedException {
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            for (ControllerStandIn device : new ControllerStandIn[] {controller, manager}) {
                List<JSONObject> all = device.requests();
                for (int i = all.size() - 1; i >= 0; i--) {
                    if (all.get(i).getIntValue("request_id") == requestId) {
                        return all.get(i);
                    }
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    void forget() {
        controller.forget();
        manager.forget();
    }

    @Override
    public void close() throws Exception {
        controller.close();
        manager.close();
    }

    /** The first view under {@code root} showing {@code text}, or null. */
    static TextView findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())
                && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = findText(g.getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Lays the window out at phone size, so that every list row is made. */
    static View layout(Activity activity) {
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return root;
    }

    /** The list row (the child of a ListView) that shows {@code text}, waiting up to 3 s for the list to fill. */
    static View row(View root, String text) throws InterruptedException {
        View v = findText(root, text);
        for (int i = 0; i < 100 && v == null; i++) { // the lights tab fills its list from a timer
            idle(30);
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            v = findText(root, text);
        }
        if (v == null) {
            throw new AssertionError("nothing shows " + text);
        }
        while (!(v.getParent() instanceof android.widget.ListView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Where a screen picture goes: the folder named by -DpngDir, else target/. */
    static File png(String name) {
        return new File(System.getProperty("pngDir", "target"), name);
    }

    static void save(View root, File file) throws Exception {
        ShadowLooper.idleMainLooper();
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

    static void clearStatic(Class<?> owner, String name) throws Exception {
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, null);
    }
}
