/*
 * Checks the channel details screen. setUp stores one controller and one simple-light channel (id
 * 1, address 00A1B2C3, power-on state "00"), then opens the device list and clicks the Lamp row.
 * It builds the details activity from the intent that click starts, so the screen gets the extras
 * the list really sends. Each test then works the screen's views and reads the result back through
 * ChannelManager. tearDown closes the site.
 */
package com.belvira.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.belvira.Activity.Huilu_XiangqingActivity;
import com.belvira.Activity.shezhi_saomiao_Activity;
import com.belvira.R;
import com.belvira.TestSupport;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.tuisong.activity.HuiluGuanxiXiangqingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;

/** 回路详情: a channel's settings, opened from its row in the device list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceDetailsTest {

    /**
     * Built fresh in setUp for every test and closed in tearDown, so no test sees another test's
     * tables or controller.
     */
    private Devices site;
    private Huilu_XiangqingActivity details;

    @Before
    public void setUp() throws Exception {
        // Channel id 1 is what the tests read back with GetChannel(1) and what opensRelations
        // expects as "channelid"; the address is what the details screen must show.
        site = new Devices().controller().channel(1, "Lamp", ChannelType.SIMPLE_LIGHT, "00A1B2C3");
        shezhi_saomiao_Activity list = Robolectric.buildActivity(shezhi_saomiao_Activity.class).setup().get();
        ((View) TestSupport.findText(list.getWindow().getDecorView(), "Lamp").getParent().getParent()).performClick();
        // Built from the intent the list started, so it carries the same "id" and "deviceAddress"
        // extras that DeviceListTest checks.
        details = Robolectric.buildActivity(Huilu_XiangqingActivity.class, TestSupport.nextStarted(list, 60)).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        site.close();
    }

    /** The power-on state chosen from the list is stored with the channel when the screen is saved. */
    @Test
    public void powerOnStateIsSaved() throws Exception {
        View root = details.getWindow().getDecorView();
        assertNotNull(TestSupport.findText(root, "00A1B2C3"));
        TestSupport.save(details, "details");
        // Opens the power-on choices as a popup window, which is read back through the
        // application's shadow rather than from the activity's own views.
        details.findViewById(R.id.saomiao_shangdianTV).performClick();
        PopupWindow choices = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View on = TestSupport.findText(choices.getContentView(), details.getString(R.string.StrKai));
        ((View) on.getParent()).performClick();
        // The title bar's right action saves. Devices stored "00" as the initial state, so reading
        // "FF" afterwards proves the StrKai choice was written.
        TestSupport.titleRight(details, R.id.acttop);
        TestSupport.idle(100);
        assertEquals("FF", new ChannelManager().GetChannel(1).getInitialstate());
        assertTrue(details.isFinishing());
    }

    /** A dimmer stored without a power-on state (a configuration that carries none) opens its details. */
    @Test
    public void dimmerWithoutPowerOnStateOpens() throws Exception {
        // Changes the stored row before any list reads it: the channel becomes a dimmer with a
        // null initial state.
        Channel dimmer = new ChannelManager().GetChannel(1);
        dimmer.setChannelType(ChannelType.DIMMER_LIGHT);
        dimmer.setInitialstate(null);
        assertTrue(new ChannelManager().UpdateChannel(dimmer));
        // A new list is built so its rows come from the tables after the update.
        shezhi_saomiao_Activity list = Robolectric.buildActivity(shezhi_saomiao_Activity.class).setup().get();
        ((View) TestSupport.findText(list.getWindow().getDecorView(), "Lamp").getParent().getParent()).performClick();
        Huilu_XiangqingActivity opened =
                Robolectric.buildActivity(Huilu_XiangqingActivity.class, TestSupport.nextStarted(list, 60)).setup().get();
        // Reaching this line means setup did not throw on the null state, and the address shows
        // that the right channel opened.
        assertNotNull(TestSupport.findText(opened.getWindow().getDecorView(), "00A1B2C3"));
    }

    /** "Where it is used" opens the channel's relations screen. */
    @Test
    public void opensRelations() throws Exception {
        details.findViewById(R.id.chaxunXiangqingLL).performClick();
        Intent relations = shadowOf(details).getNextStartedActivity();
        assertEquals(HuiluGuanxiXiangqingActivity.class.getName(), relations.getComponent().getClassName());
        // The extra must equal 1, the id of the channel this screen was opened for.
        assertEquals(1, relations.getIntExtra("channelid", 0));
        HuiluGuanxiXiangqingActivity screen =
                Robolectric.buildActivity(HuiluGuanxiXiangqingActivity.class, relations).setup().get();
        // Idles before the capture so that work the screen posted during setup can finish first.
        TestSupport.idle(100);
        TestSupport.save(screen, "relations");
    }
}
