package com.belvira.matches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvira.Activity.ActChupingKaiguan;
import com.belvira.Activity.ActInfraredSetting;
import com.belvira.Activity.ActWindowContactSetting;
import com.belvira.Activity.ActXuanNiu;
import com.belvira.Activity.ActYuyin;
import com.belvira.R;
import com.belvira.TestSupport;
import com.belvira.Yuyin.tools.Citiao_Tools;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.dataaccess.TouchScreenItemService;
import com.belvira.icontrol.entities.TouchScreenItemEntity;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.Common;
import com.belvira.tuisong.uiduotongdao.LeidaShezhiActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import standin.ControllerStandIn;

/** Sensors, knobs and touch screens: what a motion sensor, a knob press or a touch-screen row controls. */
@RunWith(RobolectricTestRunner.class)
public class SensorMatchTest {

    /**
     * Set only by the voice-panel test, so it stays null in every other test and tearDown must
     * check before closing it.
     */
    private ControllerStandIn manager;

    @Before
    public void setUp() throws Exception {
        // Every test relies on channel 5 being "Hall light" and channel 6 being "Porch light";
        // link strings such as "->5" and refid 5 refer to these ids.
        MatchFixture.freshSite();
        MatchFixture.channel(5, "Hall light", ChannelType.SIMPLE_LIGHT, "00A10001");
        MatchFixture.channel(6, "Porch light", ChannelType.SIMPLE_LIGHT, "00A10002");
    }

    @After
    public void tearDown() throws Exception {
        if (manager != null) {
            manager.close();
        }
    }

    @Test
    public void aMotionSensorTurnsALightOnWhenSomeoneComes() throws Exception {
        // Created with mode 0, so the screen that opens is chosen by the sensor type alone.
        MatchFixture.sensor(31, "Corridor PIR", SensorType.HONGWAIRENTIGANYING, "00B20031", 0);
        Activity screen = MatchFixture.openFromRouter(31);
        assertEquals(ActInfraredSetting.class, screen.getClass());

        // The entry label passed to tickAndConfirm must match the channel name given in setUp
        // exactly.
        MatchFixture.tap(screen, R.id.btnShowKeyGroup1);
        MatchFixture.tickAndConfirm("Hall light");
        // Saving goes through the right button of the title bar, followed by TestSupport.idle(300)
        // before any assertion; every test in this file uses that same order.
        TestSupport.titleRight(screen, R.id.acttop);
        TestSupport.idle(300);

        assertTrue(screen.isFinishing());
        // Each link reads "param/state->channel id", so this one sensor yields two links, both on
        // the Hall light.
        assertEquals(Arrays.asList("00/00->5", "FF/FF->5"), MatchFixture.links(31)); // nobody: off, somebody: on
        // After saving, the sensor's stored mode becomes 7, although it was created with 0.
        assertEquals(7, new SensorManager().GetSensor(31).getModle());
    }

    @Test
    public void pressingAKnobSwitchesALight() throws Exception {
        MatchFixture.sensor(32, "Bed knob", SensorType.XUANNIU_SENSORS, "00B20032", 0);
        Activity screen = MatchFixture.openFromRouter(32);
        assertEquals(ActXuanNiu.class, screen.getClass());

        MatchFixture.tap(screen, R.id.btnShowKeyGroup1);
        MatchFixture.tickAndConfirm("Porch light");
        TestSupport.titleRight(screen, R.id.acttop);
        TestSupport.idle(300);

        assertTrue(screen.isFinishing());
        // A knob key stores a single link, param "10" with Common.NOT, on channel 6, and the
        // stored mode becomes 1.
        assertEquals(Arrays.asList("10/" + Common.NOT + "->6"), MatchFixture.links(32));
        assertEquals(1, new SensorManager().GetSensor(32).getModle());
    }

    @Test
    public void aTouchScreenSwitchesRowGetsALight() throws Exception {
        MatchFixture.sensor(33, "Lobby screen", SensorType.CHUPINGKAIGUAN, "00B20033", 0);
        Activity screen = MatchFixture.openFromRouter(33);
        assertEquals(ActChupingKaiguan.class, screen.getClass());

        ViewGroup rows = (ViewGroup) screen.findViewById(R.id.scrollLL);
        // Row index 1 is the second row of the touch-screen list; the other rows are left without
        // a channel.
        rows.getChildAt(1).findViewById(R.id.btnShowKeyGroup1).performClick(); // row 2: on/off loops
        MatchFixture.tickAndConfirm("Hall light");
        TestSupport.titleRight(screen, R.id.acttop);
        TestSupport.idle(300);

        assertTrue(screen.isFinishing());
        // Touch-screen rows are stored as TouchScreenItemEntity records keyed by sensor id rather
        // than as links, so they are read from TouchScreenItemService.
        List<TouchScreenItemEntity> items = new TouchScreenItemService().GetTouchScreenItemEntity(33);
        assertEquals(1, items.size());
        // The refid is the chosen channel's id (5, the Hall light). The base type of 1 and the ref
        // type of 0 are the values that this row stores.
        assertEquals(5, items.get(0).getRefid());
        assertEquals(1, items.get(0).getBaseType());
        assertEquals(0, items.get(0).getReftype());
    }

    @Test
    public void aVoicePanelShowsTheCommandsItReportsAndTheLightCommandsGetALight() throws Exception {
        // A throwaway activity, used only as the Context for Citiao_Tools.
        Activity any = MatchFixture.open(Activity.class, new Intent());
        new Citiao_Tools(any).setdata("03030001", "V3.xml"); // the home screen loads the voice commands
        MatchFixture.sensor(34, "Meeting voice panel", SensorType.YUYIN_SENSORS, "00B20034", 0);
        // The panel, behind the configuration manager, answers the app's query with its command list version.
        manager = new ControllerStandIn("1B:36:4B:CA:E5:0B", 1);
        manager.device("00B20034", 0x601, "V1").put("voicelist", "03030001");
        // The manager must be stored before the screen opens, because the query starts from the
        // screen.
        TestSupport.storeController(99, manager);
        Activity screen = MatchFixture.openFromRouter(34);
        assertEquals(ActYuyin.class, screen.getClass());

        // Polls up to 30 times at 300 each, about 9000 in total. It stops as soon as the sensor's
        // description holds the reported version, because the answer comes back asynchronously.
        for (int i = 0; i < 30 && !"03030001".equals(new SensorManager().GetSensor(34).getDescription()); i++) {
            TestSupport.idle(300);
        }
        assertEquals("03030001", new SensorManager().GetSensor(34).getDescription());
        assertEquals(screen.getString(R.string.UIHuiyiban) + " V1",
                ((TextView) screen.findViewById(R.id.yuyinbianhao_TV)).getText().toString());

        ViewGroup rows = (ViewGroup) screen.findViewById(R.id.scrollLL);
        // Row 0 is the first command row of the loaded list.
        rows.getChildAt(0).findViewById(R.id.btnShowKeyGroup1).performClick();
        MatchFixture.tickAndConfirm("Hall light");
        TestSupport.titleRight(screen, R.id.acttop);
        TestSupport.idle(300);

        assertTrue(screen.isFinishing());
        // the first row is the "light on" / "light off" command pair of that list
        assertEquals(Arrays.asList("03010001/" + Common.OPEN + "->5", "03010002/" + Common.CLOSE + "->5"),
                MatchFixture.links(34));
    }

    @Test
    public void aVirtualContactTurnsALightOnWithIt() throws Exception {
        MatchFixture.sensor(35, "Card holder", SensorType.XU_NI_SENSOR, "00B20035", 0);
        Activity any = MatchFixture.open(Activity.class, new Intent());
        // The extras copy what the add-sensor screen sends. "dooWindowType" 3 and the controlType
        // string select the virtual contact behaviour on ActWindowContactSetting.
        Intent intent = new Intent(); // as the add-sensor screen opens it
        intent.putExtra("id", 35);
        intent.putExtra("type", 1);
        intent.putExtra("deviceName", "Card holder");
        intent.putExtra("deviceAddress", "00B20035");
        intent.putExtra("deviceType", any.getString(R.string.xu_ni_contact));
        intent.putExtra("dooWindowType", 3);
        intent.putExtra("controlType", any.getString(R.string.xuni_on_loop_on));
        Activity screen = MatchFixture.open(ActWindowContactSetting.class, intent);

        MatchFixture.tap(screen, R.id.btnShowKeyGroup1);
        MatchFixture.tickAndConfirm("Hall light");
        TestSupport.titleRight(screen, R.id.acttop);
        TestSupport.idle(300);

        assertTrue(screen.isFinishing());
        // The contact uses param "01" with Common.OPEN on channel 5, and its stored mode becomes
        // 10.
        assertEquals(Arrays.asList("01/" + Common.OPEN + "->5"), MatchFixture.links(35)); // contact on: light on
        assertEquals(10, new SensorManager().GetSensor(35).getModle());
    }

    @Test
    public void aVirtualContactSavedAgainKeepsOneLinkToItsScene() throws Exception {
        // Scene 3 "Night" must exist before the screen opens so that it appears in the pick list.
        TestSupport.storeScene(3, "Night", "00000003");
        MatchFixture.sensor(36, "Card holder", SensorType.XU_NI_SENSOR, "00B20036", 0);
        Activity any = MatchFixture.open(Activity.class, new Intent());
        Intent intent = new Intent(); // as the add-sensor screen opens it
        intent.putExtra("id", 36);
        intent.putExtra("type", 1);
        intent.putExtra("deviceName", "Card holder");
        intent.putExtra("deviceAddress", "00B20036");
        intent.putExtra("deviceType", any.getString(R.string.xu_ni_contact));
        intent.putExtra("dooWindowType", 3);
        intent.putExtra("controlType", any.getString(R.string.xuni_on_loop_on));
        Activity screen = MatchFixture.open(ActWindowContactSetting.class, intent);
        MatchFixture.tap(screen, R.id.btnShowKeyGroup1);
        // Scenes are listed as their name followed by the main-scene label in parentheses, which
        // is how they are told apart from channels.
        MatchFixture.tickAndConfirm("Night(" + screen.getString(R.string.act_main_scene) + ")");
        TestSupport.titleRight(screen, R.id.acttop);
        TestSupport.idle(300);
        assertTrue(screen.isFinishing());

        // The same intent reopens the screen, and it is saved again without changes to test that a
        // second save does not duplicate the scene link.
        Activity again = MatchFixture.open(ActWindowContactSetting.class, intent);
        TestSupport.titleRight(again, R.id.acttop); // saved unchanged
        TestSupport.idle(300);

        assertTrue(again.isFinishing());
        // Counts scene 3's sensor rows that belong to sensor 36. With 1 the resave replaced the
        // link; with 2 it would have been added twice.
        int links = 0;
        for (com.belvira.icontrol.entities.SceneSensorItem item
                : new com.belvira.icontrol.businesslogic.SceneSensorItemManager().GetAllSceneSensors(3)) {
            if (item.getSensorId() == 36) {
                links++;
            }
        }
        assertEquals(1, links);
    }

    @Test
    public void aMotionSensorSavedWithItsBlockingKeepsItsOwnDelayAndStates() throws Exception {
        MatchFixture.sensor(37, "Stair PIR", SensorType.HONGWAIRENTIGANYING, "00B20037", 0);
        // Builds blocking match "1" by hand. It blocks channel 6 and lists sensor 37 itself as its
        // own, non-common, sensor, so the screen has to save into an existing blocking.
        com.belvira.icontrol.entities.Blocking blocking = new com.belvira.icontrol.entities.Blocking();
        blocking.setId("1"); // the sensor blocks the porch light
        com.belvira.icontrol.entities.BlockingChannelItem porch = new com.belvira.icontrol.entities.BlockingChannelItem();
        porch.setBlockingMatchId("1");
        porch.setChannelId("6");
        com.belvira.icontrol.entities.BlockingSensorItem self = new com.belvira.icontrol.entities.BlockingSensorItem();
        self.setBlockingMatchId("1");
        self.setSensorId("37");
        self.setCommonSensor(false);
        blocking.setBlockingMatchChannelItems(new java.util.ArrayList<>(Arrays.asList(porch)));
        blocking.setBlockingMatchSensorItems(new java.util.ArrayList<>(Arrays.asList(self)));
        // The blocking must be stored before the screen opens, or there is nothing for the save to
        // keep.
        assertTrue(new com.belvira.icontrol.businesslogic.BlockingManager().addBlockingMatch(blocking));
        Activity screen = MatchFixture.openFromRouter(37);

        MatchFixture.tap(screen, R.id.btnShowKeyGroup1);
        MatchFixture.tickAndConfirm("Hall light");
        TestSupport.titleRight(screen, R.id.acttop);
        TestSupport.idle(300);

        assertTrue(screen.isFinishing());
        // Collects "event value:param/states" for the sensor's own, non-common, items of the first
        // blocking only. Common items are skipped because only the sensor's own delay and states
        // are under test.
        java.util.List<String> own = new java.util.ArrayList<>();
        for (com.belvira.icontrol.entities.BlockingSensorItem item
                : new com.belvira.icontrol.businesslogic.BlockingManager().getBlocking("37").get(0).getBlockingMatchSensorItems()) {
            if (!item.isCommonSensor()) {
                for (com.belvira.icontrol.xmlentities.EventLogic logic : item.getEventlogics()) {
                    for (com.belvira.icontrol.xmlentities.BlockingParameter p : logic.getBlockingParameter()) {
                        own.add(logic.getValue() + ":" + p.getParamId() + "/" + p.getStates());
                    }
                }
            }
        }
        // The two entries mirror the "00/00" and "FF/FF" states of the motion links, both under
        // event value "01". Extra or lost entries would mean the save rewrote the blocking.
        assertEquals(Arrays.asList("01:00/00", "01:FF/FF"), own);
    }
}
