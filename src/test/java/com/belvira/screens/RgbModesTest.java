package com.belvira.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.SeekBar;

import com.alibaba.fastjson.JSONObject;
import com.belvira.Activity.shouyeActivity;
import com.belvira.R;
import com.belvira.TestSupport;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.dataaccess.RGBLightMoshiService;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.RGBLightMoshiEntity;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.tuisong.activity.RGBMoshiShzhiActivity;
import com.belvira.tuisong.activity.RGBMoshiShzhiXiugaiActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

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
        TestSupport.freshStores();
    }

    @Test
    public void aColourTypeWithoutModesGetsTheDefaultOne() {
        // Only opening the screen is needed to create the default mode for the empty type 99.
        Robolectric.buildActivity(RGBMoshiShzhiActivity.class).setup();

        List<RGBLightMoshiEntity> modes = new RGBLightMoshiService().GetAllRGBLightMoshiByChannelId(99);
        assertEquals(1, modes.size());
        assertEquals(1, modes.get(0).getModeId());
        // The whole stored config string is compared, not its parts.
        assertEquals("FF000064-00FF0064-0000FF64", modes.get(0).getCofig());
    }

    @Test
    public void addingAModeTakesTheFirstFreeNumber() {
        // Modes 1, 2 and 4 leave 3 as the lowest free number; taking max plus one would give 5.
        storeModes(1, 2, 4);
        Activity screen = Robolectric.buildActivity(RGBMoshiShzhiActivity.class).setup().get();

        TestSupport.titleRight(screen, R.id.titlebarUI);

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(RGBMoshiShzhiXiugaiActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("MoshiId", -1));
        // The editor is told the type it works on through the "type" extra, 99 here.
        assertEquals(99, next.getIntExtra("type", -1));
    }

    @Test
    public void noMoreThanFiveModesPerType() {
        // With modes 1 to 5 all taken, the add press starts nothing and the count stays at 5.
        storeModes(1, 2, 3, 4, 5);
        Activity screen = Robolectric.buildActivity(RGBMoshiShzhiActivity.class).setup().get();

        TestSupport.titleRight(screen, R.id.titlebarUI);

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
            shouyeActivity home = TestSupport.home();
            home.findViewById(R.id.xiabiao_dengguangTV).performClick();
            // The idle waits let posted UI work finish before the next view is looked up.
            TestSupport.idle(300);
            TestSupport.row(TestSupport.layout(home), "Strip").findViewById(R.id.tiaojieTV).performClick();
            TestSupport.idle(200);
            ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.danseLL).performClick();
            TestSupport.idle(200);
            SeekBar red = ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.r_seekbar);
            SeekBar.OnSeekBarChangeListener drag = shadowOf(red).getOnSeekBarChangeListener();
            // Requests recorded so far are cleared, so only what the drag causes is examined.
            controller.forget();
            drag.onStartTrackingTouch(red);
            // 128 is 0x80, so red is expected as the string "80".
            red.setProgress(128);
            drag.onStopTrackingTouch(red);
            // the strip was off: its brightness is switched on (channel 1) before red (channel 4) is sent
            List<JSONObject> sent = TestSupport.requests(controller, 3002, 2);
            // The last request is taken because the brightness switch-on comes before it; its
            // first argument object holds the channel and the state.
            JSONObject args = sent.get(sent.size() - 1).getJSONArray("arguments").getJSONObject(0);
            assertEquals(4, args.getIntValue("channel"));
            assertEquals("80", args.getString("state"));
        }
    }

    /** Logged in (token, project, current control area) with the controller and an RGB strip (channel 9). */
    private static void loggedInWithStrip(ControllerStandIn standIn) throws Exception {
        TestSupport.freshLink();
        // a controller search (connection 0) goes to the stand-in's address, not to the LAN broadcast
        ConfigManager.SetConfigValue("SearchIpAddress", standIn.ip());
        TestSupport.loggedIn("7", "tok", "11");
        TestSupport.currentArea("11", null, 2);
        TestSupport.storeController(1, standIn);
        Channel strip = new Channel();
        strip.setChannelId(9);
        strip.setControllerId(1);
        strip.setName("Strip");
        strip.setChannelType(ChannelType.TONGDAO_RGB);
        // These are the address and net id the strip is sent under; the row is then found on the
        // home screen by its name "Strip".
        strip.setAddress("0A0B0C13");
        strip.setNetid("1");
        new ChannelManager().AddChannel(strip);
    }

    private static void storeModes(int... modeIds) {
        RGBLightMoshiService service = new RGBLightMoshiService();
        for (int modeId : modeIds) {
            RGBLightMoshiEntity e = new RGBLightMoshiEntity();
            // GetMaxRGBLightModeId is read again for each mode, so the row keys stay distinct,
            // while setModeId sets the per-type number the screen checks.
            e.setRGBLightModeId(service.GetMaxRGBLightModeId() + 1);
            e.setChannelId(99);
            e.setModeId(modeId);
            e.setDelay(50);
            e.setCloseDelay(5);
            e.setType(1);
            // The same config as the default mode, so the tests differ only in which mode numbers
            // exist.
            e.setCofig("FF000064-00FF0064-0000FF64");
            service.AddRGBLightMoshiEntity(e);
        }
    }
}
