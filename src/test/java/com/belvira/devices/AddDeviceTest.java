package com.belvira.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belvira.Activity.Shezhi_SaoMiaos_Activiyt;
import com.belvira.Activity.huilu_tiaoshi_Activity;
import com.belvira.Activity.shezhi_huilu_Activity;
import com.belvira.Activity.shezhi_tianjiahuilu_Activity;
import com.belvira.R;
import com.belvira.TestSupport;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.SensorType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** 添加回路与传感器: a device found by the controller's search, read from a code, or typed in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddDeviceTest {

    private Devices site;
    private shezhi_tianjiahuilu_Activity add;
    private EditText name, address;

    @Before
    public void setUp() throws Exception {
        // The sensor stored here at 00D1D2D3 is the one typedAddressRules tries to add again, and
        // it makes the sensor count start at one.
        site = new Devices().controller().sensor(1, "Key", SensorType._2_4G_KAIGUAN, "00D1D2D3");
        // setup() runs create, start and resume, so the fields looked up below exist before any
        // test clicks.
        add = Robolectric.buildActivity(shezhi_tianjiahuilu_Activity.class).setup().get();
        name = (EditText) add.findViewById(R.id.saomiao_name_tianjiaET);
        address = (EditText) add.findViewById(R.id.saomiao_dizhi_tianjiaET);
    }

    @After
    public void tearDown() throws Exception {
        site.close();
    }

    /** "Find": the controller is asked for the switch being pressed (2007); its answer is stored as a sensor. */
    @Test
    public void searchedSwitchIsStoredAsSensor() throws Exception {
        site.standIn.sensor("00E1E2E3", 0x105, "1.2"); // the switch being pressed
        add.findViewById(R.id.faxian_sensor_tianjiaTV).performClick();
        JSONObject search = site.request(2007);
        assertNotNull("the controller was not asked", search);
        assertEquals(Devices.GATEWAY, search.getString("to"));
        // The answer arrives asynchronously, so this polls up to 100 times at 30 ms each, about 3
        // s, until the address field shows the found switch.
        for (int i = 0; i < 100 && !"00E1E2E3".equals(address.getText().toString()); i++) {
            TestSupport.idle(30);
        }
        assertEquals("00E1E2E3", address.getText().toString());
        TestSupport.save(add, "add-found");

        name.setText("Hall key");
        // The title bar's right button saves; the stored sensor is then read back by its address.
        TestSupport.titleRight(add, R.id.saomiao_tianjiahuilu_TB);
        Sensor stored = new SensorManager().GetSensor("00E1E2E3");
        assertEquals("Hall key", stored.getName());
        assertEquals(0x105, stored.getType());
        assertEquals(1, stored.getControllerId());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertTrue(add.isFinishing());
    }

    /** A code handed back by the scanner fills type and address; the device is stored as a channel. */
    @Test
    public void scannedCodeIsStoredAsChannel() throws Exception {
        add.findViewById(R.id.saomiao_tiaoma_tianjiaTV).performClick();
        Intent scan = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(Shezhi_SaoMiaos_Activiyt.class.getName(), scan.getComponent().getClassName());
        // The scanner is not run; its result is delivered directly, with the text under the extra
        // "code" as the scanner returns it.
        shadowOf(add).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("code", "1001-00F1F2F3"));
        // The code splits at the dash: the part after it becomes the address, and the prefix 1001
        // becomes channel type 0x1001, named in the type field.
        assertEquals("00F1F2F3", address.getText().toString());
        assertEquals("执行器",
                ((TextView) add.findViewById(R.id.saomiao_tiaoma_tianjiaET)).getText().toString());

        name.setText("Ceiling");
        TestSupport.titleRight(add, R.id.saomiao_tianjiahuilu_TB);
        Channel stored = new ChannelManager().GetChannel("00F1F2F3");
        assertEquals("Ceiling", stored.getName());
        assertEquals(0x1001, stored.getChannelType());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
    }

    /** Next step on a scanned input switch stores it and answers once, with the one notice of its type. */
    @Test
    public void nextStepOpensTheSwitchSettingsOnce() throws Exception {
        add.findViewById(R.id.saomiao_tiaoma_tianjiaTV).performClick();
        Intent scan = shadowOf(add).getNextStartedActivityForResult().intent;
        // Prefix 0502 makes the device an input switch sensor rather than a channel.
        shadowOf(add).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("code", "0502-00E1E2E3"));
        name.setText("Input");
        // The dialog count is taken just before the click, so exactly one new dialog must follow
        // it.
        int shown = ShadowDialog.getShownDialogs().size();
        add.findViewById(R.id.tiaoshi_xiayibu_TV).performClick();
        assertEquals(SensorType.INPUT_SWITCH_SENSOR, new SensorManager().GetSensor("00E1E2E3").getType());
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
    }

    /** The loops screen's add button opens the add screen; the loop stored there is listed on return. */
    @Test
    public void loopAddedFromTheLoopsScreenIsListedThere() throws Exception {
        shezhi_huilu_Activity loops = Robolectric.buildActivity(shezhi_huilu_Activity.class).setup().get();
        TestSupport.titleRight(loops, R.id.huiluzhuye_TB);
        // The add screen is started for result; its intent is kept so that the result can be
        // delivered back against it.
        ShadowActivity.IntentForResult asked = shadowOf(loops).getNextStartedActivityForResult();
        shezhi_tianjiahuilu_Activity screen = TestSupport.open(shezhi_tianjiahuilu_Activity.class, asked.intent);
        screen.findViewById(R.id.saomiao_tiaoma_tianjiaTV).performClick();
        Intent scan = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("code", "1001-00F1F2F3"));
        ((EditText) screen.findViewById(R.id.saomiao_name_tianjiaET)).setText("Ceiling");
        TestSupport.titleRight(screen, R.id.saomiao_tianjiahuilu_TB);

        // The add screen's result code and intent are handed to the loops screen by hand, as a
        // return from that screen would bring them; the list must then show the new loop.
        shadowOf(loops).receiveResult(asked.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertNotNull("the added loop is not listed", TestSupport.findText(TestSupport.layout(loops), "Ceiling"));
    }

    /** Typed addresses: a 10-character code needs a known type prefix, and a stored address is refused. */
    @Test
    public void typedAddressRules() throws Exception {
        name.setText("Other");
        // Ten characters with the unknown prefix QQ: the save is refused, the field is cleared and
        // nothing is stored under the remaining eight characters.
        address.setText("QQ00E5E6E7");
        TestSupport.titleRight(add, R.id.saomiao_tianjiahuilu_TB);
        assertEquals("", address.getText().toString());
        assertFalse(new SensorManager().SensorIsExist("00E5E6E7"));

        // This is the lower-case form of the sensor stored in setUp, yet it is still refused, the
        // count stays at one and the screen stays open.
        address.setText("00d1d2d3");
        TestSupport.titleRight(add, R.id.saomiao_tianjiahuilu_TB);
        assertEquals("", address.getText().toString());
        assertEquals(1, new SensorManager().GetAllSensors().size());
        assertFalse(add.isFinishing());
    }

    /**
     * "Debug" opens loop debugging for the loop typed in: a light's manual switch sends on then off,
     * a curtain's automatic run open and close in turn, to its address (3001 to the controller).
     */
    @Test
    public void loopDebuggingSwitchesTheLoopUnderTest() throws Exception {
        huilu_tiaoshi_Activity light = debugScreen(add, "1001-00F1F2F3");
        light.findViewById(R.id.shoudong_zhuangtai_IV).performClick();
        light.findViewById(R.id.shoudong_zhuangtai_IV).performClick();
        // Each click of the manual switch sends one 3001 request, so two clicks give two requests,
        // on and then off.
        List<JSONObject> sent = debugs(2);
        assertEquals(2, sent.size());
        assertEquals("00F1F2F3", sent.get(0).getString("addr"));
        assertEquals(1, sent.get(0).getIntValue("channel"));
        // On is sent as state -1 and off as 0, both on channel 1 of the scanned address.
        assertEquals(-1, sent.get(0).getIntValue("state"));
        assertEquals(0, sent.get(1).getIntValue("state"));

        // The light's requests are cleared so that the curtain's five are counted from zero.
        site.standIn.forget();
        huilu_tiaoshi_Activity curtain = debugScreen(
                Robolectric.buildActivity(shezhi_tianjiahuilu_Activity.class).setup().get(), "1007-00F1F2F4");
        ((EditText) curtain.findViewById(R.id.zidong_jiange_ET)).setText("0");
        curtain.findViewById(R.id.zidong_kaiguan_IV).performClick();
        sent = debugs(5);
        assertEquals(5, sent.size());
        // The automatic run alternates between 250 and 251, starting and ending on 250, which
        // makes five requests.
        int[] states = {250, 251, 250, 251, 250};
        for (int i = 0; i < 5; i++) {
            assertEquals("00F1F2F4", sent.get(i).getString("addr"));
            assertEquals(states[i], sent.get(i).getIntValue("state"));
        }
    }

    /** The add screen with a scanned code and a name; its debug button opens the debug screen. */
    private huilu_tiaoshi_Activity debugScreen(shezhi_tianjiahuilu_Activity screen, String code) throws Exception {
        screen.findViewById(R.id.saomiao_tiaoma_tianjiaTV).performClick();
        Intent scan = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("code", code));
        ((EditText) screen.findViewById(R.id.saomiao_name_tianjiaET)).setText("Under test");
        screen.findViewById(R.id.tianjia_tiaoshi_TV).performClick();
        // The debug screen is started as a plain activity, not for result, so the next started
        // activity is read.
        Intent debug = shadowOf(screen).getNextStartedActivity();
        assertNotNull("the debug screen did not open", debug);
        assertEquals(huilu_tiaoshi_Activity.class.getName(), debug.getComponent().getClassName());
        return Robolectric.buildActivity(huilu_tiaoshi_Activity.class, debug).setup().get();
    }

    /** The arguments of the debug requests (3001) the controller got, waiting up to 3 s for n of them. */
    private List<JSONObject> debugs(int n) throws Exception {
        List<JSONObject> out = new ArrayList<JSONObject>();
        // Only each request's arguments object is kept, in the order TestSupport.requests returns
        // them.
        for (JSONObject r : TestSupport.requests(site.standIn, 3001, n)) out.add(r.getJSONObject("arguments"));
        return out;
    }
}
