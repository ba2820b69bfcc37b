package com.belvira.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belvira.Activity.shouyeActivity;
import com.belvira.R;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.communication.CommunicationManager;
import com.belvira.icontrol.dataaccess.RGBLightMoshiService;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.RGBLightMoshiEntity;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tuisong.activity.RGBMoshiShzhiActivity;
import com.belvira.tuisong.activity.RGBMoshiShzhiXiugaiActivity;
import com.belvira.tuisong.entity.fangjian;
import com.belvira.tuisong.entity.xiangmu;
import com.belvira.tuisong.sql.FangjianManager;
import com.belvira.tuisong.sql.XiangmuManager;
import com.belvira.ui.TitleBarUI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import standin.ControllerStandIn;

/**
 * The RGB light modes screen (settings, "RGB modes"): the modes kept per channel type and how a new one is
 * numbered; an RGB strip's colour sliders at home.
 */
@RunWith(RobolectricTestRunner.class)
public class RgbModesTest {

    @Before
    public void freshDatabase() throws Exception {
        for (Class<?> helper : new Class<?>[] {com.belvira.icontrol.utilities.SQLiteHelper.class,
                com.belvira.tuisong.sql.SQLiteHelper.class}) {
            Field f = helper.getDeclaredField("helper");
            f.setAccessible(true);
            f.set(null, null);
        }
        Field ctx = ConfigManager.class.getDeclaredField("context");
        ctx.setAccessible(true);
        ctx.set(null, null);
    }

    @Test
    public void aColourTypeWithoutModesGetsTheDefaultOne() {
        Robolectric.buildActivity(RGBMoshiShzhiActivity.class).setup();

        List<RGBLightMoshiEntity> modes = new RGBLightMoshiService().GetAllRGBLightMoshiByChannelId(99);
        assertEquals(1, modes.size());
        assertEquals(1, modes.get(0).getModeId());
        assertEquals("FF000064-00FF0064-0000FF64", modes.get(0).getCofig());
    }

    @Test
    public void addingAModeTakesTheFirstFreeNumber() {
        storeModes(1, 2, 4);
        Activity screen = Robolectric.buildActivity(RGBMoshiShzhiActivity.class).setup().get();

        pressAdd(screen);

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(RGBMoshiShzhiXiugaiActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("MoshiId", -1));
        assertEquals(99, next.getIntExtra("type", -1));
    }

    @Test
    public void noMoreThanFiveModesPerType() {
        storeModes(1, 2, 3, 4, 5);
        Activity screen = Robolectric.buildActivity(RGBMoshiShzhiActivity.class).setup().get();

        pressAdd(screen);

        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(5, new RGBLightMoshiService().GetAllRGBLightMoshiByChannelId(99).size());
    }

    /**
     * Home, lights tab, an RGB strip's "(Adjust)", single colour: the red slider moved to 128 sends red to the
     * controller as the two hex digits 80 (the sliders run to 255).
     */
    @Test
    public void redSliderAt128SendsItsTwoHexDigits() throws Exception {
        try (ControllerStandIn controller = new ControllerStandIn("A1B2C3D4")) {
            loggedInWithStrip(controller);
            shouyeActivity home = Robolectric.buildActivity(shouyeActivity.class).setup().get();
            idle(500);
            home.findViewById(R.id.xiabiao_dengguangTV).performClick();
            idle(300);
            row(home, "Strip").findViewById(R.id.tiaojieTV).performClick();
            idle(200);
            ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.danseLL).performClick();
            idle(200);
            SeekBar red = ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.r_seekbar);
            SeekBar.OnSeekBarChangeListener drag = shadowOf(red).getOnSeekBarChangeListener();
            controller.forget();
            drag.onStartTrackingTouch(red);
            red.setProgress(128);
            drag.onStopTrackingTouch(red);
            // the strip was off: its brightness is switched on (channel 1) before red (channel 4) is sent
            List<JSONObject> sent = controls(controller, 2);
            JSONObject args = sent.get(sent.size() - 1).getJSONArray("arguments").getJSONObject(0);
            assertEquals(4, args.getIntValue("channel"));
            assertEquals("80", args.getString("state"));
        }
    }

    /** Logged in (token, project, current control area) with the controller and an RGB strip (channel 9). */
    private static void loggedInWithStrip(ControllerStandIn standIn) throws Exception {
        // The app makes its ControlBL, its reply reader and the send loop of its communication manager once per
        // process: they are made anew with this test's data, the earlier loop stopped (two send a command twice).
        Field cm = CommunicationManager.class.getDeclaredField("communicationManager");
        cm.setAccessible(true);
        if (cm.get(null) != null) {
            Field keep = CommunicationManager.class.getDeclaredField("isKeepConnect");
            keep.setAccessible(true);
            keep.set(cm.get(null), false);
        }
        cm.set(null, null);
        for (Class<?> owner : new Class<?>[] {com.belvira.icontrol.businesslogic.ControlBL.class,
                com.belvira.icontrol.behavior.ControlBehavior.class}) {
            Field f = owner.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // a controller search (connection 0) goes to the stand-in's address, not to the LAN broadcast
        ConfigManager.SetConfigValue("SearchIpAddress", standIn.ip());
        YtlAppliction app = YtlAppliction.getInstance();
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
        project.setFangjianid("" + new FangjianManager().add_entity(area));
        new XiangmuManager().UpdateXiangmu(project);
        Controller c = new Controller();
        c.setControllerId(1);
        c.setName("Controller1");
        c.setIpAddress(standIn.ip());
        c.setPort(ControllerStandIn.PORT);
        c.setConnectPassword(standIn.password);
        c.setAddress(standIn.address);
        c.setDefault(true);
        new ControllerManager().AddController(c);
        Channel strip = new Channel();
        strip.setChannelId(9);
        strip.setControllerId(1);
        strip.setName("Strip");
        strip.setChannelType(0x1013);
        strip.setAddress("0A0B0C13");
        strip.setNetid("1");
        new ChannelManager().AddChannel(strip);
    }

    private static void idle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper();
        } while (System.currentTimeMillis() < end);
    }

    /** The list row showing {@code text}, with the window laid out at phone size so that every row is made. */
    private static View row(Activity activity, String text) {
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        View v = findText(root, text);
        while (!(v.getParent() instanceof ListView)) v = (View) v.getParent();
        return v;
    }

    private static View findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View t = findText(((ViewGroup) root).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** The control requests (3002) the controller got, waiting up to 3 s for n of them. */
    private static List<JSONObject> controls(ControllerStandIn controller, int n) throws InterruptedException {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (int i = 0; i < 100 && out.size() < n; i++) {
            idle(30);
            out.clear();
            for (JSONObject r : controller.requests()) {
                if (r.getIntValue("request_id") == 3002) out.add(r);
            }
        }
        return out;
    }

    private static void storeModes(int... modeIds) {
        RGBLightMoshiService service = new RGBLightMoshiService();
        for (int modeId : modeIds) {
            RGBLightMoshiEntity e = new RGBLightMoshiEntity();
            e.setRGBLightModeId(service.GetMaxRGBLightModeId() + 1);
            e.setChannelId(99);
            e.setModeId(modeId);
            e.setDelay(50);
            e.setCloseDelay(5);
            e.setType(1);
            e.setCofig("FF000064-00FF0064-0000FF64");
            service.AddRGBLightMoshiEntity(e);
        }
    }

    private static void pressAdd(Activity screen) {
        TitleBarUI bar = (TitleBarUI) screen.findViewById(R.id.titlebarUI);
        ((View) bar.youbianImageView.getParent()).performClick();
        ShadowLooper.idleMainLooper();
    }
}
