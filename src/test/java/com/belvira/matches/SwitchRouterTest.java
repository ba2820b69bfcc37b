/*
 * Tests for KaiguanTiaozhuanUtil.gettoKaiguanTiaozhuan, which turns a sensor into the Intent for
 * its setting screen or null. route() recreates sensor 11 with a given type and stored mode and
 * calls the router, and screenFor() resolves the target class of the returned intent. The tests
 * cover types with one fixed screen, the mode choice shown when no mode is stored, the screens and
 * extras for each stored mode, and null for unknown or unsupported cases. Another test clicks
 * every mode the choice offers and checks that each one starts a screen. The last test stores
 * control matches through storeMatch to show that with mode 0 the key matches decide the screen.
 */
package com.belvira.matches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvira.Activity.ActChupingKaiguan;
import com.belvira.Activity.ActInfraredSetting;
import com.belvira.Activity.ActSwitchDoubleSetting;
import com.belvira.Activity.ActSwitchDoubleUnion;
import com.belvira.Activity.ActSwitchDoubleUnionLeft;
import com.belvira.Activity.ActSwitchDoubleUpOnDownOff;
import com.belvira.Activity.ActTiaoseTiaoguang;
import com.belvira.Activity.ActXuanNiu;
import com.belvira.Activity.ActYuyin;
import com.belvira.Activity.KaiguanShezhiActivity;
import com.belvira.Activity.kongzhi_xuanzekongzhimoshi_Activity;
import com.belvira.R;
import com.belvira.TestSupport;
import com.belvira.icontrol.businesslogic.ControlMatchManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.entities.ControlMatch;
import com.belvira.icontrol.entities.ControlMatchChannelItem;
import com.belvira.icontrol.entities.ControlMatchSensorItem;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.Common;
import com.belvira.tools.KaiguanTiaozhuanUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * The router (tools/KaiguanTiaozhuanUtil) that opens "what this key controls" for a wall switch or sensor:
 * which screen a sensor type and its stored mode lead to.
 */
@RunWith(RobolectricTestRunner.class)
public class SwitchRouterTest {

    /**
     * A real Robolectric activity is built for each test because the router needs a Context to
     * build its intents.
     */
    private Context context;

    @Before
    public void setUp() throws Exception {
        MatchFixture.freshSite();
        context = Robolectric.buildActivity(android.app.Activity.class).setup().get();
    }

    @Test
    public void typesWithOneScreenOpenItWhateverTheMode() {
        // All these types are routed with mode 0 and still get their own screen, so they never
        // reach the mode choice.
        assertEquals(ActChupingKaiguan.class, screenFor(SensorType.CHUPINGKAIGUAN, 0));
        assertEquals(KaiguanShezhiActivity.class, screenFor(SensorType.XUNIKAIGUANLEIXING, 0));
        assertEquals(ActYuyin.class, screenFor(SensorType.YUYIN_SENSORS, 0));
        assertEquals(ActXuanNiu.class, screenFor(SensorType.XUANNIU_SENSORS, 0));
        assertEquals(ActSwitchDoubleUpOnDownOff.class, screenFor(SensorType.SHUANGJIAN_SENSORS, 0));
        assertEquals(ActSwitchDoubleSetting.class, screenFor(SensorType.BEIGUANG_KAIGUA_BATONGDAO_SHUANG, 0));
        assertEquals(ActInfraredSetting.class, screenFor(SensorType.HONGWAIRENTIGANYING, 0));
    }

    @Test
    public void aSwitchWithoutAnyMatchAsksForItsModeFirst() {
        // route() always uses id 11, so the address is "A1B2C3D4" + 11 = "A1B2C3D411"; both are
        // carried through to the mode choice as extras.
        Intent intent = route(SensorType._2_4G_KAIGUAN, 0);
        assertEquals(kongzhi_xuanzekongzhimoshi_Activity.class.getName(), intent.getComponent().getClassName());
        assertEquals(11, intent.getIntExtra("id", 0));
        assertEquals("A1B2C3D411", intent.getStringExtra("deviceAddress"));
        assertEquals(kongzhi_xuanzekongzhimoshi_Activity.class, screenFor(SensorType.XUANNIU_ANJIAN, 0));
    }

    @Test
    public void everyModeTheChoiceOffersASwitchOrKnobOpensItsScreen() throws Exception {
        // These three types are the ones that reach the mode choice when no mode is stored.
        for (int type : new int[] {SensorType._2_4G_KAIGUAN, SensorType.XUANNIU_ANJIAN,
                SensorType.BEIGUANG_KAIGUAN_SHUANGJIAN}) {
            Intent toMode = route(type, 0);
            // The number of modes offered is read from a fresh mode choice before the loop.
            int offered = modeList(modeChoice(toMode)).getChildCount();
            assertTrue("type " + type + " offers no mode", offered > 0);
            for (int i = 0; i < offered; i++) {
                // A new mode-choice screen is built for every row, so each click starts from the
                // default state and the next started activity belongs to that row alone.
                Activity mode = modeChoice(toMode);
                modeList(mode).getChildAt(i).performClick();
                CharSequence name = ((TextView) mode.findViewById(R.id.kongzhi_moshi_TV)).getText();
                TestSupport.titleRight(mode, R.id.huilu_kongzhimoshi_TB);
                TestSupport.idle(300);
                Intent next = shadowOf(mode).getNextStartedActivity();
                // The failure message names the type and the mode's displayed text, so a missing
                // screen can be traced to a single mode.
                assertTrue("type " + type + ", mode " + name + " opens nothing", next != null && next.getComponent() != null);
            }
        }
    }

    @Test
    public void theStoredModeOfA24GSwitchPicksItsScreen() {
        assertEquals(ActSwitchDoubleUpOnDownOff.class, screenFor(SensorType._2_4G_KAIGUAN, 1));
        assertEquals(ActSwitchDoubleSetting.class, screenFor(SensorType._2_4G_KAIGUAN, 2));
        assertEquals(ActSwitchDoubleUnion.class, screenFor(SensorType._2_4G_KAIGUAN, 3));
        assertEquals(ActTiaoseTiaoguang.class, screenFor(SensorType._2_4G_KAIGUAN, 14));
        // Mode 15 goes to left union and is passed on as the "model" extra, 15.
        Intent left = route(SensorType._2_4G_KAIGUAN, 15);
        assertEquals(ActSwitchDoubleUnionLeft.class.getName(), left.getComponent().getClassName());
        assertEquals(15, left.getIntExtra("model", 0));
        // Mode 12 sets the isxiakaishangguan extra to true instead of selecting a class checked
        // here.
        assertTrue(route(SensorType._2_4G_KAIGUAN, 12).getBooleanExtra("isxiakaishangguan", false));
        // Mode 17 goes to KaiguanShezhiActivity with the mode copied into "typeModel".
        Intent dream = route(SensorType._2_4G_KAIGUAN, 17);
        assertEquals(KaiguanShezhiActivity.class.getName(), dream.getComponent().getClassName());
        assertEquals(17, dream.getIntExtra("typeModel", 0));
    }

    @Test
    public void aBacklitSwitchCarriesItsStoredModeAsTypeModel() {
        // For this backlit type, KaiguanShezhiActivity receives the stored mode 31 unchanged as
        // "typeModel".
        Intent intent = route(SensorType.BEIGUANG_KAIGUAN_QITONGDAO, 31);
        assertEquals(KaiguanShezhiActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(31, intent.getIntExtra("typeModel", 0));
    }

    @Test
    public void unknownTypesAndPlainOldRockersOpenNothing() {
        // route() is called directly because screenFor() would fail on a null intent.
        assertNull(route(0x7777, 0));
        assertNull(route(SensorType.TWO_BUTTON_SWITCH_SENSOR, 2));
    }

    @Test
    public void aModeThatTheSwitchOf337HasNoScreenForOpensNothing() {
        // With mode 4 on this type the router returns null instead of an intent.
        assertNull(route(SensorType.BEIGUANG_KAIGUAN_SHUANGJIAN, 4)); // scene-only
    }

    @Test
    public void withoutAStoredModeTheKeysMatchesPickTheScreen() {
        MatchFixture.channel(5, "Hall light", ChannelType.SIMPLE_LIGHT, "00A10001");
        // Id 12 and its own address keep this sensor apart from the id 11 that route() deletes and
        // recreates.
        Sensor s = MatchFixture.sensor(12, "Switch", SensorType._2_4G_KAIGUAN, "A1B2C3D412", 0);
        // Keys "10" and "30" with OPEN and CLOSE form a pair, which sends a switch with mode 0 to
        // the up-on/down-off screen.
        storeMatch(s, new String[] {"10", "30"}, new String[] {Common.OPEN, Common.CLOSE});
        Intent pair = KaiguanTiaozhuanUtil.gettoKaiguanTiaozhuan(context, s, 1);
        assertEquals(ActSwitchDoubleUpOnDownOff.class.getName(), pair.getComponent().getClassName());

        // The old match is deleted first, so only the single "10" NOT match remains and sends the
        // switch to the double-key screen.
        new ControlMatchManager().DeleteControlMatchSensor(12);
        storeMatch(s, new String[] {"10"}, new String[] {Common.NOT});
        Intent single = KaiguanTiaozhuanUtil.gettoKaiguanTiaozhuan(context, s, 1);
        assertEquals(ActSwitchDoubleSetting.class.getName(), single.getComponent().getClassName());
    }

    /** One match of channel 5, stored the way the switch screens store it. */
    private static void storeMatch(Sensor s, String[] keys, String[] states) {
        // Builds one control match on channel 5 with one sensor item per key. The keys and states
        // arrays are read by the same index, so states must be at least as long as keys.
        ControlMatch match = new ControlMatch();
        match.setName("");
        // The type 16385 and event logic "01" are the values the switch screens store and are kept
        // as they are.
        match.setControlMatchType(16385);
        ControlMatchChannelItem channel = new ControlMatchChannelItem();
        channel.setChannelId(5);
        channel.setChannelType(ChannelType.SIMPLE_LIGHT);
        match.getMatchItemList().addChannel(channel);
        for (int i = 0; i < keys.length; i++) {
            ControlMatchSensorItem key = new ControlMatchSensorItem();
            key.setSensorId(s.getSensorId());
            key.setEventLogic("01");
            key.setParam(keys[i]);
            key.setState(states[i]);
            // Every key uses group 0.
            key.setGroupId(0);
            match.getMatchItemList().addSensor(key);
        }
        // The match is saved through the same update call the screens use, in a list of one.
        new ControlMatchManager().UpdateComplexControlMatchBySensor(Arrays.asList(match));
    }

    private static Activity modeChoice(Intent intent) {
        // setup() runs the activity through its lifecycle so that its views exist before the mode
        // field is clicked.
        return Robolectric.buildActivity(kongzhi_xuanzekongzhimoshi_Activity.class, intent).setup().get();
    }

    /** Taps the mode field of the mode choice; the rows of the list it drops down. */
    private static ViewGroup modeList(Activity mode) {
        mode.findViewById(R.id.kongzhi_moshi_TV).performClick();
        // The drop-down is a PopupWindow, not a dialog, so it is fetched as the application's
        // latest popup.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return (ViewGroup) popup.getContentView().findViewById(R.id.neirong_LL);
    }

    private Class<?> screenFor(int type, int modle) {
        Intent intent = route(type, modle);
        // Resolving the class lets tests compare against Class objects. A missing class becomes an
        // AssertionError, while a null intent throws a NullPointerException.
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private Intent route(int type, int modle) {
        int id = 11;
        // Deletes sensor 11 first, so repeated calls in one test always route a freshly created
        // sensor with the requested type and mode.
        new SensorManager().DeleteSensor(id);
        Sensor s = MatchFixture.sensor(id, "Switch", type, "A1B2C3D4" + id, modle);
        return KaiguanTiaozhuanUtil.gettoKaiguanTiaozhuan(context, s, 1);
    }
}
