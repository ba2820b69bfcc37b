/*
 * Checks what the home screen's lights tab sends when its rows are used. Switch, dimmer and
 * curtain rows send request 3002 with the channel's id and a hex state, while the area's
 * all-lights header and channel groups send 4002 with a virtual-switch address. setUp builds a
 * site with controllers 1 and 99 and channels 3, 4 and 5. Each test then sets the area's
 * all-lights address, opens the tab, acts on a row and reads the recorded request. site.forget is
 * called between steps so that each check reads the request of the latest action.
 */
package com.belvira.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.alibaba.fastjson.JSONObject;
import com.belvira.Activity.shezhi_saomiao_Activity;
import com.belvira.Activity.shouyeActivity;
import com.belvira.R;
import com.belvira.TestSupport;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.view.dialog_tiaoshi_view;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The lights tab of the home screen (FangjianView -> DengguangItemView -> DengguangAdapter): what a tap sends to
 * the controller, the controller stand-in that the stored controller rows point at.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeLightsTest {

    /**
     * Controllers, channels and recorded requests of one test, closed in tearDown.
     */
    private Site site;

    @Before
    public void setUp() throws Exception {
        site = new Site(YtlAppliction.getInstance()).loggedInWithArea().controller(1).controller(99)
                .channel(3, "Hall light", ChannelType.SIMPLE_LIGHT, "0A0B0C0D01")
                .channel(4, "Desk dimmer", ChannelType.DIMMER_LIGHT, "0A0B0C0E")
                .channel(5, "Curtain", ChannelType.CURTAIN_CONTROLLER, "0A0B0C0F");
    }

    @After
    public void tearDown() throws Exception {
        site.close();
    }

    @Test
    public void homeShowsItsTabsAndALightSwitchesOnAndOff() throws Exception {
        // Gives the area the virtual-switch address 5A000001;
        // areaWithoutPushedVirtualSwitchSendsNothing passes null instead.
        site.allLights("5A000001");
        shouyeActivity home = TestSupport.home();
        // A signed-in user with a control area and a controller stays at home (the device list opens over it).
        Intent next = TestSupport.nextStarted(home, 100);
        // The next started activity, looked up within 100 ms, must be the device list. Home itself
        // stays as the base for the tab clicks below.
        assertEquals(shezhi_saomiao_Activity.class.getName(), next.getComponent().getClassName());
        TestSupport.save(TestSupport.layout(home), "home-tab-settings");
        // Each tab is clicked and captured in turn. The lights tab gets 300 ms to fill its rows
        // before its layout is taken.
        home.findViewById(R.id.xiabiao_changjingTV).performClick();
        TestSupport.save(TestSupport.layout(home), "home-tab-scenes");
        home.findViewById(R.id.xiabiao_dengguangTV).performClick();
        TestSupport.idle(300);
        View root = TestSupport.layout(home);
        TestSupport.save(root, "home-tab-lights");

        View light = TestSupport.row(root, "Hall light").findViewById(R.id.dingguangitem_IV);
        light.performClick();
        // The first tap switches the light on: the request goes to Site.ADDR, names channel 3 on
        // output channel 1 and carries state ff.
        JSONObject on = site.request(3002);
        assertEquals(Site.ADDR, on.getString("to"));
        JSONObject args = on.getJSONArray("arguments").getJSONObject(0);
        assertEquals(3, args.getIntValue("id"));
        assertEquals(1, args.getIntValue("channel"));
        assertEquals("ff", args.getString("state"));

        site.forget();
        // The second tap toggles the light off. The state is parsed as hex, so 0 and 00 both give
        // 0.
        light.performClick();
        args = site.request(3002).getJSONArray("arguments").getJSONObject(0);
        assertEquals(3, args.getIntValue("id"));
        assertEquals(0, Integer.parseInt(args.getString("state"), 16));
    }

    @Test
    public void dimmerAdjustDialogSendsTheLevelOnRelease() throws Exception {
        site.allLights("5A000001");
        View root = lightsTab();
        // tiaojieTV opens the adjust dialog rather than sending a request itself.
        TestSupport.row(root, "Desk dimmer").findViewById(R.id.tiaojieTV).performClick();
        TestSupport.idle(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("the adjust dialog did not open", dialog);
        TestSupport.save(dialog.getWindow().getDecorView(), "dialog-dimmer");
        // The dialog's panel is found by type because the seek bar's listener methods are called
        // on it directly.
        dialog_tiaoshi_view panel = find(dialog.getWindow().getDecorView(), dialog_tiaoshi_view.class);
        SeekBar bar = panel.findViewById(R.id.seguang_LengNuan_SB);
        // The user drags the bar to 50 % and lets go.
        panel.onStartTrackingTouch(bar);
        bar.setProgress(50);
        // The release sends the level: 50 goes out as hex 32 and is parsed back to 50 here.
        panel.onStopTrackingTouch(bar);
        JSONObject args = site.request(3002).getJSONArray("arguments").getJSONObject(0);
        assertEquals(4, args.getIntValue("id"));
        assertEquals(50, Integer.parseInt(args.getString("state"), 16));
    }

    @Test
    public void curtainOpensStopsAndCloses() throws Exception {
        site.allLights("5A000001");
        View row = TestSupport.row(lightsTab(), "Curtain");
        // buttons and states pair by index: open is 0xFA, stop is 0 and close is 0xFB, each
        // checked against channel 5.
        int[] buttons = {R.id.lakai, R.id.tingzhi, R.id.guanbi};
        int[] states = {0xFA, 0, 0xFB};
        for (int i = 0; i < buttons.length; i++) {
            site.forget();
            row.findViewById(buttons[i]).performClick();
            JSONObject args = site.request(3002).getJSONArray("arguments").getJSONObject(0);
            assertEquals(5, args.getIntValue("id"));
            assertEquals(states[i], Integer.parseInt(args.getString("state"), 16));
        }
    }

    @Test
    public void allLightsAreaSwitchesItsVirtualSwitch() throws Exception {
        site.allLights("5A000001");
        // The area header's row is found by its text All lights(area), and its icon is tapped
        // rather than the row.
        View header = TestSupport.row(lightsTab(), "All lights(area)").findViewById(R.id.item_dengguangbiaoti_IV);
        header.performClick();
        // 4002 carries its arguments as an object rather than the array used by 3002, with the
        // area's address and an eight-digit hex state.
        JSONObject on = site.request(4002).getJSONObject("arguments");
        assertEquals("5A000001", on.getString("addr"));
        assertEquals("000000FF", on.getString("state"));

        site.forget();
        header.performClick();
        JSONObject off = site.request(4002).getJSONObject("arguments");
        assertEquals("5A000001", off.getString("addr"));
        assertEquals("00000000", off.getString("state"));
    }

    @Test
    public void channelGroupSwitchesThroughItsVirtualSwitch() throws Exception {
        site.allLights("5A000001");
        com.belvira.icontrol.entities.ChannelGroup group = new com.belvira.icontrol.entities.ChannelGroup();
        group.setChannelGroupId(20);
        group.setControllerId(1);
        group.setName("Hall group");
        group.setChannelType(ChannelType.SIMPLE_LIGHT);
        group.setAddress("5B000001");
        // The group is stored before lightsTab opens home. Its address 5B000001 is what the 4002
        // request must carry.
        assertTrue(new com.belvira.icontrol.businesslogic.ChannelGroupManager().AddChannelGroup(group));
        View root = lightsTab();
        // A group row's title is its name followed by the app's UI_zuStr suffix.
        View sw = TestSupport.row(root, "Hall group" + site.app.getString(R.string.UI_zuStr))
                .findViewById(R.id.dingguangitem_IV);
        sw.performClick();
        JSONObject on = site.request(4002).getJSONObject("arguments");
        assertEquals("5B000001", on.getString("addr"));
        assertEquals(0xFF, Integer.parseInt(on.getString("state"), 16));
        site.forget();
        sw.performClick();
        assertEquals(0, Integer.parseInt(site.request(4002).getJSONObject("arguments").getString("state"), 16));
    }

    @Test
    public void areaWithoutPushedVirtualSwitchSendsNothing() throws Exception {
        // null leaves the area without a virtual-switch address.
        site.allLights(null);
        TestSupport.row(lightsTab(), "All lights(area)").findViewById(R.id.item_dengguangbiaoti_IV).performClick();
        TestSupport.idle(300);
        // After 300 ms no 4002 may have been recorded. The toast is matched by a fragment of its
        // text, not by the whole message.
        assertNull(site.request(4002));
        assertTrue(ShadowToast.getTextOfLatestToast().toString().contains("虚拟开关"));
    }

    /**
     * Opens home, switches to lights and waits 300 ms. It then clears the site's record so that
     * requests sent while opening do not satisfy a test's later read.
     */
    private View lightsTab() throws Exception {
        shouyeActivity home = TestSupport.home();
        home.findViewById(R.id.xiabiao_dengguangTV).performClick();
        TestSupport.idle(300);
        site.forget();
        return TestSupport.layout(home);
    }

    /**
     * Searches depth-first from v, checking v itself first, and returns the first view of the
     * given type or null. Children are visited in index order, so the earliest match in layout
     * order wins.
     */
    static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
