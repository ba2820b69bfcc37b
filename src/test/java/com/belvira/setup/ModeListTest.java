/*
 * Drives the SmartSwitch mode list (KongzhiDuliMoshiActivity) through Robolectric against a fresh
 * store with one controller and one stored mode, checking what its taps, confirm dialogs and saves
 * leave in the mode, match and channel tables. Helpers insert sensors and control matches straight
 * into the database. row() builds list rows from the wrapped adapter, and confirm() presses the
 * newest dialog's confirm button. One test records what is sent to a ControllerStandIn bound as
 * controller 99 and waits for the mode's stored state to change. The last test reads the
 * configuration string that SmartSwitchUtil builds from the stored modes.
 */
package com.belvira.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belvira.R;
import com.belvira.TestSupport;
import com.belvira.icontrol.businesslogic.ControlMatchManager;
import com.belvira.icontrol.businesslogic.ControlMatchSensorItemManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.entities.ControlMatch;
import com.belvira.icontrol.entities.ControlMatchSensorItem;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.tuisong.entity.ConModelEntity;
import com.belvira.tuisong.entity.ConModelItemEntity;
import com.belvira.tuisong.sql.ControlModelChanneManager;
import com.belvira.tuisong.sql.ControlModelItemManager;
import com.belvira.tuisong.sql.ControlModelManager;
import com.belvira.tuisong.uikongzhimoshi.KongzhiDuliMoshiActivity;
import com.belvira.tuisong.uikongzhimoshi.MenxianMoshiActivity;
import com.belvira.tuisong.uikongzhimoshi.util.SmartSwitchUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.ControllerStandIn;

import java.util.List;

/** Settings, "work modes": the list of a SmartSwitch's modes, opening, switching off and deleting one. */
@RunWith(RobolectricTestRunner.class)
public class ModeListTest {

    /**
     * Id that add_entity returned for the "Front door" mode stored in setUp; the editor intent and
     * the gateway test are checked against it.
     */
    private int modeId;

    /**
     * Every test starts with this mode in the store, so lists that get a second mode hold two rows
     * whose order isn't asserted; those tests pick the row by its name.
     */
    @Before
    public void setUp() throws Exception {
        Rig.freshStore();
        Rig.controller();
        ConModelEntity m = new ConModelEntity();
        m.setModelType(SmartSwitchUtil.MOSHI_MENXIANMOSHI);
        m.setSpare2("Front door");
        // The gateway starts empty; the gateway test relies on this to see it filled in by the
        // list.
        m.setGateway("");
        modeId = new ControlModelManager().add_entity(m);
    }

    @Test
    public void aListedModeOpensInItsEditor() {
        // With only the setUp mode stored, row 0 is "Front door".
        Activity list = TestSupport.open(KongzhiDuliMoshiActivity.class, new Intent());
        View row = row(list, 0);
        assertEquals("Front door", ((TextView) row.findViewById(R.id.changjongitem_name_TV)).getText().toString());

        row.findViewById(R.id.changjing_LL).performClick();

        // The editor is started for a result, so the test reads the recorded intent instead of a
        // launched activity.
        ShadowActivity.IntentForResult asked = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(MenxianMoshiActivity.class.getName(), asked.intent.getComponent().getClassName());
        assertEquals(SmartSwitchUtil.MOSHI_MENXIANMOSHI,
                asked.intent.getIntExtra(KongzhiDuliMoshiActivity.KONGZHIMOSHIFLAG, 0));
        assertEquals(modeId, asked.intent.getIntExtra(KongzhiDuliMoshiActivity.KONGZHIMOSHIID, 0));
    }

    @Test
    public void aModeNoSmartSwitchRunsIsDeletedHereAfterASecondQuestion() {
        Activity list = TestSupport.open(KongzhiDuliMoshiActivity.class, new Intent());
        // The delete control on the row raises the first of two confirm dialogs.
        row(list, 0).findViewById(R.id.item_right_changjingchanchu).performClick();
        confirm(); // "delete this mode?"
        // A single confirm deletes nothing; the mode is still the only one stored.
        assertEquals(1, new ControlModelManager().GetAllConModelEntitys().size());
        confirm(); // "the SmartSwitch was not set; delete anyway?"

        assertEquals(0, new ControlModelManager().GetAllConModelEntitys().size());
        // Once the last mode is gone the list shows its empty-data view.
        assertEquals(View.VISIBLE, list.findViewById(R.id.zanwushujuLL).getVisibility());
    }

    @Test
    public void modesWithoutAGatewayAreGivenTheFirstSmartSwitch() {
        // Its id is GetMaxId() + 1, so it can't collide with a stored sensor; it is put on
        // controller 1, the one Rig stored.
        Sensor ss = new Sensor();
        ss.setSensorId(new SensorManager().GetMaxId() + 1);
        ss.setName("SmartSwitch");
        ss.setDescription("");
        ss.setType(SensorType.SMART_SWITCH);
        ss.setAddress("5A5B5C5D");
        ss.setControllerId(1);
        assertTrue(new SensorManager().AddSensor(ss));

        // Nothing is tapped: opening the list is enough for the empty gateway to be filled in.
        TestSupport.open(KongzhiDuliMoshiActivity.class, new Intent());

        // The setUp mode now holds the new SmartSwitch's address as its gateway.
        assertEquals("5A5B5C5D", new ControlModelManager().GetAllConModelEntitysByID(modeId).get(0).getGateway());
    }

    @Test
    public void deletingAMultiPointTimerDropsOnlyTheMatchLeftWithoutSensors() {
        // sensor() hands out GetMaxId() + 1 on each call, so the two ids differ.
        int timer = sensor("11223344");
        int other = sensor("55667788");
        match(1, timer, other); // still has the other sensor after the delete
        match(2, timer);        // has only the timer
        ConModelEntity m = new ConModelEntity();
        // The type-17 mode names its timer sensor by address through the window field, the same
        // address stored for sensor "timer".
        m.setModelType(17);
        m.setSpare2("Morning");
        m.setGateway("");
        m.setWindow("11223344");
        new ControlModelManager().add_entity(m);
        Activity list = TestSupport.open(KongzhiDuliMoshiActivity.class, new Intent());

        View row = row(list, 0);
        // Two modes are listed here, so if row 0 isn't "Morning" it is row 1.
        if (!"Morning".equals(((TextView) row.findViewById(R.id.changjongitem_name_TV)).getText().toString())) {
            row = row(list, 1);
        }
        row.findViewById(R.id.item_right_changjingchanchu).performClick();
        // Both dialogs are answered, as in the plain delete test.
        confirm();
        confirm();

        List<ControlMatch> left = new ControlMatchManager().GetAllControlMatchs();
        // Match 2 held only the timer, so it lost its last sensor and is dropped; match 1 keeps
        // "other" and survives.
        assertEquals(1, left.size());
        assertEquals(1, left.get(0).getControlMatchId());
    }

    @Test
    public void savingAnEditedFanModeKeepsItsChannelRows() {
        // Light channel 11 on controller 1 at 0A0B0C01, the address the mode's channel row refers
        // to below.
        TestSupport.storeLight(11, 1, "Fan", "0A0B0C01");
        sensor("11223344");
        ConModelEntity m = new ConModelEntity();
        m.setModelType(SmartSwitchUtil.MOSHI_PAIFENGSHAN);
        m.setSpare2("Bathroom fan");
        m.setGateway("");
        m.setWindow("11");
        int fan = new ControlModelManager().add_entity(m);
        // The door item goes to ControlModelItemManager's table and the channel row to
        // ControlModelChanneManager's; only the second is checked after the save.
        ConModelItemEntity door = new ConModelItemEntity();
        door.setControlmodelid(fan);
        door.setAddress("11223344");
        door.setParam("00");
        new ControlModelItemManager().add_entity(door);
        ConModelItemEntity channel = new ConModelItemEntity();
        channel.setControlmodelid(fan);
        channel.setAddress("0A0B0C01");
        channel.setParam("01");
        new ControlModelChanneManager().add_entity(channel);
        Activity list = TestSupport.open(KongzhiDuliMoshiActivity.class, new Intent());

        View row = row(list, 0);
        if (!"Bathroom fan".equals(((TextView) row.findViewById(R.id.changjongitem_name_TV)).getText().toString())) {
            row = row(list, 1);
        }
        row.findViewById(R.id.changjing_LL).performClick();
        // The editor is opened from the intent the list recorded, so it sees the same extras a
        // real tap would pass.
        Activity editor = TestSupport.open(shadowOf(list).getNextStartedActivityForResult().intent);
        editor.findViewById(R.id.baocunBT).performClick();
        // Runs the work the save posted to the main looper before the table is read.
        ShadowLooper.idleMainLooper();

        List<ConModelItemEntity> rows = new ControlModelChanneManager().GetAllConModelItemEntitysBycontrolmodelid(fan);
        // After saving unchanged, exactly one channel row remains: it was neither dropped nor
        // written twice.
        assertEquals(1, rows.size());
        assertEquals("0A0B0C01", rows.get(0).getAddress());
    }

    /**
     * Stores a sensor whose name and address are both the given address, on controller 1, with id
     * GetMaxId() + 1, and returns that id; a failed insert fails the test.
     */
    private static int sensor(String address) {
        Sensor s = new Sensor();
        s.setSensorId(new SensorManager().GetMaxId() + 1);
        s.setName(address);
        s.setDescription("");
        s.setType(SensorType.JIAOLIUJIEDIAN_SENSOR);
        s.setAddress(address);
        s.setControllerId(1);
        assertTrue(new SensorManager().AddSensor(s));
        return s.getSensorId();
    }

    /**
     * Stores match id and one item per sensor id, each with item id GetMaxItemId() + 1 and param
     * "00"; with no sensor ids the match is stored with no items.
     */
    private static void match(int id, int... sensorIds) {
        ControlMatch cm = new ControlMatch();
        cm.setControlMatchId(id);
        cm.setName("Match " + id);
        cm.setDescription("");
        assertTrue(new ControlMatchManager().AddControlMatch(cm));
        ControlMatchSensorItemManager items = new ControlMatchSensorItemManager();
        for (int sensorId : sensorIds) {
            ControlMatchSensorItem item = new ControlMatchSensorItem();
            item.setItemId(items.GetMaxItemId() + 1);
            item.setControlMatchId(id);
            item.setSensorId(sensorId);
            item.setParam("00");
            assertTrue(items.AddControlMatchSensorItem(item));
        }
    }

    @Test
    public void switchingAModeOffWaitsForTheSmartSwitchsYes() throws Exception {
        // Rig.manager stores this as controller 99, so pushes to devices go to it; it is closed in
        // the finally block whether or not an assertion fails.
        ControllerStandIn manager = new ControllerStandIn("1B:36:4B:CA:E5:0B", 1);
        try {
            Rig.manager(manager);
            // The device address equals the gateway set on the mode below, so the list can reach
            // this SmartSwitch through the manager.
            manager.device("5A5B5C5D", 290, "V1").put("rssi", "-40dBm"); // the SmartSwitch behind the manager
            ConModelEntity m = new ConModelEntity();
            m.setModelType(6);
            m.setSpare2("Air saver");
            m.setGateway("5A5B5C5D");
            // An empty spare3 is the state before the switch; the test expects "1" once the
            // SmartSwitch has answered.
            m.setSpare3("");
            int saver = new ControlModelManager().add_entity(m);
            Activity list = TestSupport.open(KongzhiDuliMoshiActivity.class, new Intent());

            View saverRow = row(list, 0);
            if (!"Air saver".equals(((TextView) saverRow.findViewById(R.id.changjongitem_name_TV)).getText().toString())) {
                saverRow = row(list, 1);
            }
            // The on/off icon is shown for this mode, so there is a control to tap.
            assertEquals(View.VISIBLE, saverRow.findViewById(R.id.kaiguananiu_IV).getVisibility());
            saverRow.findViewById(R.id.kaiguananiu_IV).performClick();

            // the setting goes to the SmartSwitch through the configuration manager (pass-through 4100) ... (waited
            // for without running the screen, so that its answer cannot switch the mode off before the check below)
            JSONObject request = manager.request(4100);
            assertEquals(4100, request.getIntValue("request_id"));
            assertTrue(request.getJSONObject("arguments").getString("Info").toUpperCase().contains("5A5B5C5D"));
            // Right after the request the stored state is still empty: the tap alone doesn't
            // change it.
            assertEquals("", new ControlModelManager().GetAllConModelEntitysByID(saver).get(0).getSpare3());

            // ... and only its answer (command 0x9120, result 00), which the manager passes up, switches the mode
            // off here
            for (int i = 0; i < 40 && !"1".equals(new ControlModelManager().GetAllConModelEntitysByID(saver).get(0)
                    .getSpare3()); i++) {
                // Polls up to 40 rounds of idle(50) and stops early once spare3 reads "1"; the
                // assert after the loop tells a timeout from success.
                TestSupport.idle(50);
            }
            assertEquals("1", new ControlModelManager().GetAllConModelEntitysByID(saver).get(0).getSpare3());
        } finally {
            manager.close();
        }
    }

    @Test
    public void aSmartModeShowsTheDelayItWasSavedWith() {
        ConModelEntity m = new ConModelEntity();
        m.setModelType(11);
        m.setSpare2("Evening");
        m.setGateway("");
        // 60 seconds should be shown as "1min" in the editor.
        m.setTime(60); // seconds
        new ControlModelManager().add_entity(m);
        // smart modes have a list of their own
        Activity list = TestSupport.open(KongzhiDuliMoshiActivity.class, new Intent().putExtra("SuixinKongFlag", 1));
        // In the smart list the setUp mode isn't shown, so row 0 is "Evening".
        row(list, 0).findViewById(R.id.changjing_LL).performClick();

        Activity editor = TestSupport.open(shadowOf(list).getNextStartedActivityForResult().intent);
        // The editor's layout holds a view with the text "1min", i.e. 60 s shown in minutes.
        assertNotNull(TestSupport.findText(TestSupport.layout(editor), "1min"));
    }

    @Test
    public void aWakeUpModesTimeBlockCountsOnlyTheBytesItSends() {
        ConModelEntity m = new ConModelEntity();
        m.setModelType(SmartSwitchUtil.MOSHI_QICHUANGMOSHI);
        m.setSpare2("Morning");
        m.setGateway("");
        int wake = new ControlModelManager().add_entity(m);
        ConModelItemEntity door = new ConModelItemEntity();
        door.setControlmodelid(wake);
        door.setAddress("11223344");
        door.setParam("00");
        // spare2 "105" appears in the string as the type 0105.
        door.setSpare2("105");
        new ControlModelItemManager().add_entity(door);

        // getALLpeizhi builds the configuration for every stored mode as one hex string.
        String all = new SmartSwitchUtil(RuntimeEnvironment.getApplication()).getALLpeizhi(RuntimeEnvironment.getApplication());
        // length 000C, no conditions (00), no scenes (00), then the time block: length 09 for the 00 and the 8-byte
        // sensor block (count 07, type 0105, address, param) that follow it
        assertTrue(all, all.toUpperCase().contains("000C000009000701051122334400"));
    }

    /**
     * The ListView has a header, so its adapter is a HeaderViewListAdapter; unwrapping it makes
     * position 0 the first mode, not the header. A null convertView gives a freshly built row
     * whose click listeners are the adapter's own.
     */
    private static View row(Activity list, int position) {
        ListView lv = (ListView) list.findViewById(R.id.moshi_list_LL);
        ListAdapter a = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
        return a.getView(position, null, lv);
    }

    /**
     * Presses confirm on whichever dialog is newest and then runs the main looper, so each call
     * answers the next dialog raised.
     */
    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.queding_tianjiachangyong_TV).performClick();
        ShadowLooper.idleMainLooper();
    }
}
