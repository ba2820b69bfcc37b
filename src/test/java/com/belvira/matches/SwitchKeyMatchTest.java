/*
 * Tests for the wall-switch key screens. Each test creates a switch with a stored mode and opens
 * its key screen, either directly, through the router, or through the mode choice. It gives keys a
 * light or a scene and saves from the title bar. It then checks the control matches keyed by param
 * ("10", "30", "50", "70" for keys 1 to 4), the scene links and the stored mode. Several tests
 * reopen the switch to show that the stored mode picks the same screen again and survives a save
 * without changes. setUp gives every test the same two lights, channels 5 and 6.
 */
package com.belvira.matches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belvira.Activity.ActSwitchDoubleSetting;
import com.belvira.Activity.ActSwitchDoubleUnion;
import com.belvira.Activity.ActSwitchDoubleUnionLeft;
import com.belvira.Activity.ActSwitchDoubleUpOnDownOff;
import com.belvira.Activity.ActSwitchSingleSetting;
import com.belvira.Activity.ActTiaoseTiaoguang;
import com.belvira.Activity.kongzhi_xuanzekongzhimoshi_Activity;
import com.belvira.R;
import com.belvira.TestSupport;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControlMatchManager;
import com.belvira.icontrol.businesslogic.SceneManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.Common;
import com.belvira.tools.KaiguanTiaozhuanUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** "What this key controls" for the wall switches: a key given a light is stored as a control match. */
@RunWith(RobolectricTestRunner.class)
public class SwitchKeyMatchTest {

    @Before
    public void setUp() throws Exception {
        MatchFixture.freshSite();
        MatchFixture.channel(5, "Hall light", ChannelType.SIMPLE_LIGHT, "00A10001");
        MatchFixture.channel(6, "Porch light", ChannelType.SIMPLE_LIGHT, "00A10002");
    }

    @Test
    public void aNew24GSwitchGetsItsModeThenAKeyThatSwitchesALight() throws Exception {
        // Mode 0 means no mode has been chosen yet, so the router sends this switch to the mode
        // choice first.
        Sensor s = MatchFixture.sensor(11, "Door switch", SensorType._2_4G_KAIGUAN, "00B20011", 0);
        Activity start = MatchFixture.open(Activity.class, new Intent());
        Intent toMode = KaiguanTiaozhuanUtil.gettoKaiguanTiaozhuan(start, s, 1);
        Activity mode = MatchFixture.open(kongzhi_xuanzekongzhimoshi_Activity.class, toMode);
        // Confirming the mode choice with its default selection starts ActSwitchDoubleSetting,
        // which is read back as the next started activity.
        TestSupport.titleRight(mode, R.id.huilu_kongzhimoshi_TB);
        TestSupport.idle(300);
        Intent toKeys = shadowOf(mode).getNextStartedActivity();
        assertEquals(ActSwitchDoubleSetting.class.getName(), toKeys.getComponent().getClassName());

        Activity keys = MatchFixture.open(ActSwitchDoubleSetting.class, toKeys);
        MatchFixture.tap(keys, R.id.btnShowKey1);
        MatchFixture.tickAndConfirm("Hall light");
        // The key's channel label is updated before saving, straight after the pick.
        assertEquals("Hall light", ((TextView) keys.findViewById(R.id.btnShowKey1Channel)).getText().toString());
        TestSupport.titleRight(keys, R.id.acttop);
        TestSupport.idle(300);

        assertTrue(keys.isFinishing());
        // The map is keyed by key param: key 1 is "10" and holds exactly channel 5. The stored
        // mode becomes 2.
        Map<String, List<Channel>> matches = new ControlMatchManager().GetControlMatchChannelItemMapBySensorId(11);
        assertNotNull(matches);
        assertEquals(1, matches.get("10").size());
        assertEquals(5, matches.get("10").get(0).getChannelId());
        assertEquals(2, new SensorManager().GetSensor(11).getModle());
        // The next time the switch opens straight on its keys.
        Intent again = KaiguanTiaozhuanUtil.gettoKaiguanTiaozhuan(start, new SensorManager().GetSensor(11), 1);
        assertEquals(ActSwitchDoubleSetting.class.getName(), again.getComponent().getClassName());
        // Opening and saving without changes must not reset the stored mode to 0 or to another
        // value.
        TestSupport.titleRight(MatchFixture.open(ActSwitchDoubleSetting.class, again), R.id.acttop); // saved unchanged
        TestSupport.idle(300);
        assertEquals(2, new SensorManager().GetSensor(11).getModle());
    }

    @Test
    public void aNew24GSwitchSetToSceneSettingStoresTheSceneModeWhenAKeyGetsAScene() throws Exception {
        TestSupport.storeScene(3, "Night", "00000003");
        MatchFixture.sensor(18, "Bedroom switch", SensorType._2_4G_KAIGUAN, "00B20018", 0);
        // Choosing scene_setting on the mode choice leads to the same double-key screen, but the
        // mode stored on save is 4.
        Activity keys = MatchFixture.choose(MatchFixture.openFromRouter(18), R.string.scene_setting);
        assertEquals(ActSwitchDoubleSetting.class, keys.getClass());

        MatchFixture.tap(keys, R.id.btnShowKey1);
        MatchFixture.tickAndConfirm("Night(" + keys.getString(R.string.act_main_scene) + ")");
        TestSupport.titleRight(keys, R.id.acttop);
        TestSupport.idle(300);

        assertTrue(keys.isFinishing());
        // GetSensors(3) maps sensor ids to the key params linked to scene 3, so this checks that
        // sensor 18's key 1 ("10") is linked.
        assertTrue(new SceneManager().GetSensors(3).get(18).containsKey("10"));
        assertEquals(4, new SensorManager().GetSensor(18).getModle());
    }

    @Test
    public void aSceneModeSwitchReopenedFromTheDeviceListAndSavedUnchangedStaysInSceneModeWithItsScenes() throws Exception {
        TestSupport.storeScene(3, "Night", "00000003");
        TestSupport.storeScene(4, "Morning", "00000004");
        MatchFixture.sensor(19, "Landing switch", SensorType._2_4G_KAIGUAN, "00B20019", 0);
        Activity keys = MatchFixture.choose(MatchFixture.openFromRouter(19), R.string.scene_setting);
        String scene = "(" + keys.getString(R.string.act_main_scene) + ")";
        MatchFixture.tap(keys, R.id.btnShowKey1);
        MatchFixture.tickAndConfirm("Night" + scene);
        MatchFixture.tap(keys, R.id.btnShowKey2);
        MatchFixture.tickAndConfirm("Morning" + scene);
        TestSupport.titleRight(keys, R.id.acttop);
        TestSupport.idle(300);
        assertEquals(4, new SensorManager().GetSensor(19).getModle());

        Activity again = MatchFixture.openFromRouter(19);
        TestSupport.titleRight(again, R.id.acttop);
        TestSupport.idle(300);

        assertTrue(again.isFinishing());
        assertEquals(4, new SensorManager().GetSensor(19).getModle());
        // Key 1 ("10") runs Night and key 2 ("30") runs Morning; both links must survive the
        // second save.
        assertTrue(new SceneManager().GetSensors(3).get(19).containsKey("10"));
        assertTrue(new SceneManager().GetSensors(4).get(19).containsKey("30"));
    }

    @Test
    public void aSingleRockersSecondKeyTakesALight() throws Exception {
        MatchFixture.sensor(12, "Bed switch", SensorType.TWO_BUTTON_SWITCH_SENSOR, "00B20012", 0);
        // Opened directly with deviceType "single" instead of through the router, which returns
        // null for this type with mode 2.
        Intent intent = new Intent();
        intent.putExtra("id", 12);
        intent.putExtra("type", 1);
        intent.putExtra("deviceName", "Bed switch");
        intent.putExtra("deviceAddress", "00B20012");
        intent.putExtra("deviceType", "single");
        Activity keys = MatchFixture.open(ActSwitchSingleSetting.class, intent);

        MatchFixture.tap(keys, R.id.btnShowKey2);
        MatchFixture.tickAndConfirm("Porch light");
        TestSupport.titleRight(keys, R.id.acttop);
        TestSupport.idle(300);

        assertTrue(keys.isFinishing());
        Map<String, List<Channel>> matches = new ControlMatchManager().GetControlMatchChannelItemMapBySensorId(12);
        // Key 2 of a rocker is param "30". Key 1 ("10") must stay without a channel, missing or
        // empty, and the stored mode becomes 2.
        assertEquals(6, matches.get("30").get(0).getChannelId());
        assertTrue(matches.get("10") == null || matches.get("10").isEmpty());
        assertEquals(2, new SensorManager().GetSensor(12).getModle());
    }

    @Test
    public void downOnUpOffPairsAKeyPairWithALightTheOtherWayRound() throws Exception {
        // Mode 12 is stored from the start, so the router opens the down-on/up-off screen without
        // a mode choice.
        MatchFixture.sensor(13, "Stair switch", SensorType._2_4G_KAIGUAN, "00B20013", 12);
        Activity keys = MatchFixture.openFromRouter(13);
        assertEquals(ActSwitchDoubleUpOnDownOff.class, keys.getClass());

        MatchFixture.tap(keys, R.id.btnShowKeyGroup1);
        MatchFixture.tickAndConfirm("Hall light");
        TestSupport.titleRight(keys, R.id.acttop);
        TestSupport.idle(300);

        assertTrue(keys.isFinishing());
        // Key "10" closes and key "30" opens channel 5, the reverse of the up-on/down-off pair
        // stored in SwitchRouterTest.
        assertEquals(Arrays.asList("10/" + Common.CLOSE + "->5", "30/" + Common.OPEN + "->5"), MatchFixture.links(13));
        assertEquals(12, new SensorManager().GetSensor(13).getModle());
    }

    @Test
    public void unionModeGivesASingleKeyAndAKeyPairTheirLights() throws Exception {
        MatchFixture.sensor(14, "Kitchen switch", SensorType._2_4G_KAIGUAN, "00B20014", 3);
        Activity keys = MatchFixture.openFromRouter(14);
        assertEquals(ActSwitchDoubleUnion.class, keys.getClass());

        // Judging by the expected links, the single key "10" toggles channel 5 (Common.NOT) and
        // the left pair "50"/"70" switches channel 6 on and off.
        MatchFixture.hallAndPorch(keys, R.id.btnShowKeyGroup2); // the left pair: up on, down off

        assertTrue(keys.isFinishing());
        assertEquals(Arrays.asList("10/" + Common.NOT + "->5", "50/" + Common.OPEN + "->6", "70/" + Common.CLOSE + "->6"),
                MatchFixture.links(14));
        assertEquals(3, new SensorManager().GetSensor(14).getModle());
    }

    @Test
    public void inSmartModeAKeysConditionThatHasALightShowsAsSet() throws Exception {
        // The smart-mode flag is set before the screen opens, so that screen builds its key
        // conditions in that mode.
        ConfigManager.SetZhihuiModuan(true);
        MatchFixture.sensor(21, "Den switch", SensorType._2_4G_KAIGUAN, "00B20021", 3);
        Activity keys = MatchFixture.openFromRouter(21);
        MatchFixture.tap(keys, R.id.btnShowKeyGroup1);
        MatchFixture.tickAndConfirm("Hall light");

        // Opens key 1's condition dialog. Row 0 of its list must show the "already set" string
        // because the pick just gave that key a light.
        keys.findViewById(R.id.btnKey1).findViewById(R.id.tiaojianLL).performClick();
        ListView rows = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals(keys.getString(R.string.UIYishezhi), ((TextView) row.findViewById(R.id.shuomingTV)).getText().toString());
    }

    @Test
    public void unionModeWhoseSingleKeyOnlyRunsASceneStaysInUnionMode() throws Exception {
        TestSupport.storeScene(3, "Night", "00000003");
        MatchFixture.sensor(20, "Lobby switch", SensorType._2_4G_KAIGUAN, "00B20020", 3);
        Activity keys = MatchFixture.openFromRouter(20);
        assertEquals(ActSwitchDoubleUnion.class, keys.getClass());

        MatchFixture.tap(keys, R.id.btnShowKeyGroup1);
        MatchFixture.tickAndConfirm("Night(" + keys.getString(R.string.act_main_scene) + ")");
        TestSupport.titleRight(keys, R.id.acttop);
        TestSupport.idle(300);

        assertTrue(keys.isFinishing());
        // A single key that runs only a scene is stored as a scene link under "10", and the mode
        // stays 3 rather than switching to scene mode 4.
        assertTrue(new SceneManager().GetSensors(3).get(20).containsKey("10"));
        assertEquals(3, new SensorManager().GetSensor(20).getModle());
    }

    @Test
    public void leftUnionModeMirrorsThePairToTheRightKeys() throws Exception {
        MatchFixture.sensor(15, "Office switch", SensorType._2_4G_KAIGUAN, "00B20015", 15);
        Activity keys = MatchFixture.openFromRouter(15);
        assertEquals(ActSwitchDoubleUnionLeft.class, keys.getClass());

        MatchFixture.hallAndPorch(keys, R.id.btnShowKeyGroup3s); // the right pair: up on, down off

        assertTrue(keys.isFinishing());
        // Mirrors union mode: the pair "10"/"30" now switches channel 6 and the single key moves
        // to "50" with Common.NOT on channel 5.
        assertEquals(Arrays.asList("10/" + Common.OPEN + "->6", "30/" + Common.CLOSE + "->6", "50/" + Common.NOT + "->5"),
                MatchFixture.links(15));
        assertEquals(15, new SensorManager().GetSensor(15).getModle());
    }

    @Test
    public void aNew24GSwitchPutInLeftUnionModeFromTheModeChoiceReopensInIt() throws Exception {
        MatchFixture.sensor(17, "Study switch", SensorType._2_4G_KAIGUAN, "00B20017", 0);
        Activity keys = MatchFixture.choose(MatchFixture.openFromRouter(17), R.string.UI_left_hunhe);
        assertEquals(ActSwitchDoubleUnionLeft.class, keys.getClass());

        MatchFixture.hallAndPorch(keys, R.id.btnShowKeyGroup3s);

        assertTrue(keys.isFinishing());
        assertEquals(Arrays.asList("10/" + Common.OPEN + "->6", "30/" + Common.CLOSE + "->6", "50/" + Common.NOT + "->5"),
                MatchFixture.links(17));
        assertEquals(ActSwitchDoubleUnionLeft.class, MatchFixture.openFromRouter(17).getClass());
    }

    @Test
    public void colourAndDimmingModeGivesTheKeysAColourLight() throws Exception {
        // The channel type 0x3141 is given as a number, not as a ChannelType constant, and only
        // this channel can be picked on the colour screen.
        MatchFixture.channel(7, "Dining light", 0x3141, "00A10007"); // a colour-temperature light
        MatchFixture.sensor(16, "Dining switch", SensorType._2_4G_KAIGUAN, "00B20016", 14);
        Activity keys = MatchFixture.openFromRouter(16);
        assertEquals(ActTiaoseTiaoguang.class, keys.getClass());

        MatchFixture.tap(keys, R.id.btnShowKeyGroup1);
        MatchFixture.tickAndConfirm("Dining light");
        TestSupport.titleRight(keys, R.id.acttop);
        TestSupport.idle(300);

        assertTrue(keys.isFinishing());
        // each key steps the colour temperature (E8/E9) or the brightness (EA/EB) up or down
        assertEquals(Arrays.asList("10/E8->7", "30/E9->7", "50/EA->7", "70/EB->7"), MatchFixture.links(16));
        // Mode 14 stays stored after the save.
        assertEquals(14, new SensorManager().GetSensor(16).getModle());
    }
}
