/*
 * Covers control matches for four-, six- and eight-key switches. Each test stores a sensor, then
 * opens the mode choice either with openModeChoice's extras or through the router. It picks a mode
 * with MatchFixture.choose, assigns Hall light (channel 5) or Porch light (channel 6) to keys, and
 * saves with the title's right button. MatchFixture.links then gives the stored
 * "key/state->channel" entries, sorted as strings, to compare with the expected lists. Some tests
 * also check the modle stored for the sensor after saving.
 */
package com.belvira.matches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.belvira.Activity.ActFour_Switch_LRSetting;
import com.belvira.Activity.ActSwitchEightSetting;
import com.belvira.Activity.ActSwitchEightUpOnDownOff;
import com.belvira.Activity.KaiguanShezhiActivity;
import com.belvira.Activity.kongzhi_xuanzekongzhimoshi_Activity;
import com.belvira.R;
import com.belvira.TestSupport;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.Common;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** Four- and eight-key panels: the control mode picked first, then what each key (group) switches. */
@RunWith(RobolectricTestRunner.class)
public class PanelMatchTest {

    @Before
    public void setUp() throws Exception {
        MatchFixture.freshSite();
        // Channel 5 and channel 6 are the names the key dialogs are ticked by.
        MatchFixture.channel(5, "Hall light", ChannelType.SIMPLE_LIGHT, "00A10001");
        MatchFixture.channel(6, "Porch light", ChannelType.SIMPLE_LIGHT, "00A10002");
    }

    @Test
    public void aFourKeySwitchInLeftRightModeGivesEachSideALight() throws Exception {
        MatchFixture.sensor(21, "Lounge switch", SensorType.FOUR_SWITCH_SENSOR, "00B20021", 0);
        // The sensor is stored with modle 0, and the mode choice is opened with the four-key
        // device type label.
        Activity mode = openModeChoice(21, "00B20021", R.string.four_switch);

        Activity keys = MatchFixture.choose(mode, R.string.lift_right_model);
        assertEquals(ActFour_Switch_LRSetting.class, keys.getClass());
        // Group 1 gets the hall light and group 2 the porch light.
        MatchFixture.hallAndPorch(keys, R.id.btnShowKeyGroup2);

        assertTrue(keys.isFinishing());
        // Group 2 maps to keys 10 (open) and 30 (close) on channel 6, and group 1 to keys 50 and
        // 70 on channel 5.
        assertEquals(Arrays.asList("10/" + Common.OPEN + "->6", "30/" + Common.CLOSE + "->6",
                "50/" + Common.OPEN + "->5", "70/" + Common.CLOSE + "->5"), MatchFixture.links(21));
        // Choosing the left-right mode changes the stored modle from 0 to 1.
        assertEquals(1, new SensorManager().GetSensor(21).getModle());
    }

    @Test
    public void anEightKeySwitchKeyOfTheSecondRowSwitchesALight() throws Exception {
        MatchFixture.sensor(22, "Hotel panel", SensorType.BEIGUANG_KAIGUA_BATONGDAO, "00B20022", 0);
        Activity mode = openModeChoice(22, "00B20022", R.string.eight_button_rocker_switch);

        Activity keys = MatchFixture.choose(mode, R.string.looping_on_off);
        assertEquals(ActSwitchEightSetting.class, keys.getClass());
        // The fifth key's button, the first of the second row.
        MatchFixture.tap(keys, R.id.btnShowKey5Channel);
        MatchFixture.tickAndConfirm("Porch light");
        TestSupport.titleRight(keys, R.id.acttop);
        TestSupport.idle(300);

        assertTrue(keys.isFinishing());
        // The fifth key is stored as key 15 with Common.NOT for the porch light.
        assertEquals(Arrays.asList("15/" + Common.NOT + "->6"), MatchFixture.links(22));
    }

    @Test
    public void anEightKeySwitchInUpOnDownOffModeGivesAKeyPairALight() throws Exception {
        MatchFixture.sensor(24, "Hotel panel", SensorType.BEIGUANG_KAIGUA_BATONGDAO, "00B20024", 0);
        Activity mode = openModeChoice(24, "00B20024", R.string.eight_button_rocker_switch);

        Activity keys = MatchFixture.choose(mode, R.string.up_on_down_off);
        assertEquals(ActSwitchEightUpOnDownOff.class, keys.getClass());
        MatchFixture.tap(keys, R.id.btnShowKeyGroup3Channel); // buttons run from the last pair up: keys 50 and 70
        MatchFixture.tickAndConfirm("Porch light");
        TestSupport.titleRight(keys, R.id.acttop);
        TestSupport.idle(300);

        assertTrue(keys.isFinishing());
        // One button gives a pair: key 50 opens and key 70 closes the porch light.
        assertEquals(Arrays.asList("50/" + Common.OPEN + "->6", "70/" + Common.CLOSE + "->6"), MatchFixture.links(24));
        // As in the four-key left-right case, saving this mode stores modle 1.
        assertEquals(1, new SensorManager().GetSensor(24).getModle());
    }

    @Test
    public void aSixKeyBacklitSwitchInCycleModeGivesItsFirstKeyALight() throws Exception {
        MatchFixture.sensor(23, "Suite panel", SensorType.BEIGUANG_KAIGUAN_QITONGDAO, "00B20023", 0);
        // With no match stored yet, the router opens the mode choice for this sensor.
        Activity mode = MatchFixture.openFromRouter(23);
        assertEquals(kongzhi_xuanzekongzhimoshi_Activity.class, mode.getClass());

        Activity keys = MatchFixture.choose(mode, R.string.looping_on_off);
        assertEquals(KaiguanShezhiActivity.class, keys.getClass());
        // Each child of scrollLL is one key row; the first row holds key group 1.
        ViewGroup rows = (ViewGroup) keys.findViewById(R.id.scrollLL);
        TestSupport.idle(300);
        rows.getChildAt(0).findViewById(R.id.btnShowKeyGroup1).performClick();
        MatchFixture.tickAndConfirm("Hall light");
        TestSupport.titleRight(keys, R.id.acttop);
        TestSupport.idle(300);
        // A backlit switch first asks whether to convert the backlight links too: no.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.quxiao_BT).performClick();
        // The dialog only closes after this idle; then the screen finishes.
        TestSupport.idle(300);

        assertTrue(keys.isFinishing());
        // Declining the backlight conversion still saves the plain link: key 10 toggles the hall
        // light.
        assertEquals(Arrays.asList("10/" + Common.NOT + "->5"), MatchFixture.links(23));
    }

    /** The mode choice as the router opens it for a switch without any match yet. */
    private static Activity openModeChoice(int id, String address, int deviceType) throws InterruptedException {
        // The extras mirror what the router passes: sensor id, type 1, a name, the address and the
        // device type label.
        Intent intent = new Intent();
        intent.putExtra("id", id);
        intent.putExtra("type", 1);
        intent.putExtra("deviceName", "Switch");
        intent.putExtra("deviceAddress", address);
        // A throwaway Activity is opened only to resolve the device type string resource.
        intent.putExtra("deviceType", MatchFixture.open(Activity.class, new Intent()).getString(deviceType));
        return MatchFixture.open(kongzhi_xuanzekongzhimoshi_Activity.class, intent);
    }
}
