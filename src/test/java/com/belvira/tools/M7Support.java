package com.belvira.tools;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Controller;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import standin.CloudStandIn;
import standin.ControllerStandIn;

/** Shared steps of the tools-area tests: a clean store, a stored gateway (a stand-in), waiting on the app's timers. */
final class M7Support {

    private M7Support() {
    }

    /** Forgets the database helpers and config context that outlive one Robolectric application. */
    static void resetStores() throws Exception {
        for (Class<?> helper : new Class<?>[] {com.belvira.icontrol.utilities.SQLiteHelper.class,
                com.belvira.tuisong.sql.SQLiteHelper.class}) {
            Field f = helper.getDeclaredField("helper");
            f.setAccessible(true);
            f.set(null, null);
        }
        Field ctx = com.belvira.icontrol.businesslogic.ConfigManager.class.getDeclaredField("context");
        ctx.setAccessible(true);
        ctx.set(null, null);
    }

    /**
     * Points the app's cloud address at the cloud stand-in holding no account, which refuses every call (code 1),
     * so that no screen reaches for the real cloud (and, on failure, the app's own connectivity probe). Close it
     * after the test.
     */
    static CloudStandIn refusingCloud() throws java.io.IOException {
        return new CloudStandIn().pointApp(com.belvira.icontrol.utilities.YtlAppliction.getInstance());
    }

    /** Stores the default controller (a gateway with an 8-character address) at the stand-in's address. */
    static Controller storeGateway(ControllerStandIn device) {
        return storeController(1, device);
    }

    /** Stores the stand-in as the default controller with the given id (99 = the configuration manager). */
    static Controller storeController(int id, ControllerStandIn device) {
        Controller c = new Controller();
        c.setControllerId(id);
        c.setName("Hall");
        c.setDescription("");
        c.setIpAddress(device.ip());
        c.setPort(ControllerStandIn.PORT);
        c.setConnectPassword(device.password);
        c.setAddress(device.address);
        c.setDefault(true);
        new ControllerManager().AddController(c);
        return c;
    }

    /** The first request with this id that the stand-in received so far (no wait); null when none. */
    static com.alibaba.fastjson.JSONObject sent(ControllerStandIn device, int id) {
        for (com.alibaba.fastjson.JSONObject r : device.requests()) {
            if (r.getIntValue("request_id") == id) return r;
        }
        return null;
    }

    /** Makes a current control area (house) with the given house id in the default project. */
    static void storeHouse(String name, String houseid) {
        com.belvira.tuisong.sql.XiangmuManager projects = new com.belvira.tuisong.sql.XiangmuManager();
        projects.add_Defaultentity();
        com.belvira.tuisong.entity.fangjian house = new com.belvira.tuisong.entity.fangjian();
        house.setName(name);
        house.setHouseid(houseid);
        house.setXiangmuid("-1");
        int id = new com.belvira.tuisong.sql.FangjianManager().add_entity(house);
        com.belvira.tuisong.entity.xiangmu p = projects.select_ByDefault();
        p.setFangjianid("" + id);
        projects.UpdateXiangmu(p);
    }

    static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            Thread.sleep(30);
            // the main looper's clock moves with the real one, so Handler delays and Timer threads keep in step
            ShadowLooper.idleMainLooper(30, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }

    /** Waits (bounded) for the next screen {@code from} starts; null when none. */
    static Intent nextStarted(Activity from, int tries) throws InterruptedException {
        for (int i = 0; i < tries; i++) {
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(30);
        }
        return null;
    }

    static Activity open(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the title bar's right-hand action (TitleBarUI builds that view without an id). */
    static void tapTitleRight(Activity screen, int titleBarId) throws Exception {
        Object bar = screen.findViewById(titleBarId);
        Field f = com.belvira.ui.TitleBarUI.class.getDeclaredField("youbianLL");
        f.setAccessible(true);
        ((View) f.get(bar)).performClick();
    }

    /** Confirms the app's usual yes/no dialog (tianjiachangyong_dialog_view) that is showing. */
    static void confirmDialog() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        d.findViewById(com.belvira.R.id.queding_tianjiachangyong_TV).performClick();
    }

    static Channel storeChannel(int id, int controllerId, String name, String address) {
        Channel ch = new Channel();
        ch.setChannelId(id);
        ch.setControllerId(controllerId);
        ch.setName(name);
        ch.setDescription("");
        ch.setChannelType(com.belvira.icontrol.entities.common.ChannelType.SIMPLE_LIGHT);
        ch.setNetid("01");
        ch.setAddress(address);
        ch.setPassage("1");
        new com.belvira.icontrol.businesslogic.ChannelManager().AddChannel(ch);
        return ch;
    }

    static void save(Activity activity, String name) throws Exception {
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // beside the build's test-classes: <build>/screens/<name>.png
        File self = new File(M7Support.class.getResource("M7Support.class").toURI());
        File file = new File(self.getParentFile().getParentFile().getParentFile().getParentFile().getParentFile(),
                "screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
