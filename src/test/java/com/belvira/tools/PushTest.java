/*
 * Pushes configuration from the push screen through the configuration manager to controller 99,
 * which holds stored light 11 (Ceiling, 0A0B0C01). The tests select all channels, tap connect, and
 * follow the controller's request log: a state query (4001) comes first, then the configuration
 * (4100), and the outcome is read from toasts. Other tests cover a push refused while
 * disconnected, the push query list, a corrected channel type with its group membership, and the
 * fixed addresses given to the area and scene entries. BluetoothType is a static flag set by
 * several tests, so tearDown puts it back to 0.
 */
package com.belvira.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belvira.R;
import com.belvira.TestSupport;
import com.belvira.icontrol.businesslogic.AreaManager;
import com.belvira.icontrol.businesslogic.ChannelGroupItemManager;
import com.belvira.icontrol.businesslogic.ChannelGroupManager;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.businesslogic.SceneManager;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.ChannelGroupItem;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.lanya.entity.tuisong;
import com.belvira.lanya.tools.Bluetoothtools;
import com.belvira.tuisong.activity.SCNTuisongChaxunActivity;
import com.belvira.tuisong.activity.tuisongzhu_Activity;
import com.belvira.tuisong.tools.TuisongTianjiaQuyuChangjingUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.ControllerStandIn;

/**
 * Push configuration to the devices (tuisongzhu_Activity -> tuisong_tools) through the configuration manager, and
 * the push query (SCNTuisongChaxunActivity) listing the stored devices.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PushTest {

    /**
     * Created in setUp with controller 99 and closed in tearDown, so each test starts with an
     * empty request log.
     */
    private ControllerStandIn device;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshStores();
        device = new ControllerStandIn("A1B2C3D4");
        TestSupport.storeController(99, device);
        TestSupport.storeLight(11, 99, "Ceiling", "0A0B0C01");
        Activity any = Robolectric.buildActivity(Activity.class).get();
        // Connects after the controller is stored, so requests from the push screen reach
        // controller 99.
        ControlBL.getInstance(any).AddInitConnection();
    }

    @After
    public void tearDown() throws Exception {
        device.close();
        // Resets the static connection flag set by most tests here, so the disconnected case and
        // later tests start from 0.
        Bluetoothtools.BluetoothType = 0;
    }

    @Test
    public void checkedChannelIsPushedToTheConfigurationManager() throws Exception {
        // the actuator answers the state query with a new firmware: the SCN push follows
        device.device("0A0B0C01", 0, "5.1.0.0").put("Spe_fun", "0");
        Bluetoothtools.BluetoothType = 1; // the configuration manager is connected (the link itself is left out)
        tuisongzhu_Activity screen = Robolectric.buildActivity(tuisongzhu_Activity.class).setup().get();
        // Gives the screen 150 ms to load its channel list before select-all is tapped.
        TestSupport.pass(150);
        screen.findViewById(R.id.checkBox2).performClick(); // select all channels
        TestSupport.save(screen, "push");
        screen.findViewById(R.id.btn_connect).performClick();

        // Waits up to 200 tries, about 6 s, for the state query.
        JSONObject query = waitFor(4001, 200);
        assertNotNull("actuator state asked first", query);
        // The state query's arguments field is the bare address string, not an object.
        assertEquals("0A0B0C01", query.getString("arguments"));
        JSONObject push = waitFor(4100, 200);
        assertNotNull("configuration sent through the configuration manager", push);
        // The configuration request's Info text ends with the target address.
        assertTrue(push.toJSONString(), push.getJSONObject("arguments").getString("Info").endsWith("0A0B0C01"));

        // the configuration manager acknowledges each step (the devices' acceptance, then each packet of the
        // configuration): the user is told the push has ended
        String ended = screen.getString(R.string.StrTuisongZhongjie);
        // Polls up to 500 passes of 30 ms, about 15 s, while the controller acknowledges each step
        // of the push.
        for (int i = 0; i < 500 && !ended.equals(ShadowToast.getTextOfLatestToast()); i++) TestSupport.pass(30);
        assertEquals(ended, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pushFailsWhenTheDeviceIsOutOfTheManagersReach() throws Exception {
        device.device("0A0B0C01", 0, "5.1.0.0").put("Spe_fun", "0");
        Bluetoothtools.BluetoothType = 1;
        tuisongzhu_Activity screen = Robolectric.buildActivity(tuisongzhu_Activity.class).setup().get();
        TestSupport.pass(150);
        screen.findViewById(R.id.checkBox2).performClick();
        screen.findViewById(R.id.btn_connect).performClick();

        // the actuator answers the state query, then is out of reach (it is gone before the acceptance request,
        // which the app sends in 20-character pieces, is whole)
        assertNotNull("actuator state asked first", waitFor(4001, 200));
        // Removing the address from the controller's devices map right after the state query means
        // later requests for it go unanswered.
        device.devices.remove("0A0B0C01");

        // the devices never confirm: after the retry the user is told the push failed
        String failed = screen.getString(R.string.StrTuisongTishi5);
        // Allows about 15 s for the first request, the retry and the failure toast.
        for (int i = 0; i < 500 && !failed.equals(ShadowToast.getTextOfLatestToast()); i++) TestSupport.pass(30);
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
        // Exactly two configuration requests for 0A0B0C01: the first and one retry, then no more.
        assertEquals("acceptance asked of the actuator, then once again", 2, device.requests().stream()
                .filter(r -> r.getIntValue("request_id") == 4100
                        && r.getJSONObject("arguments").getString("Info").endsWith("0A0B0C01")).count());
    }

    @Test
    public void pushIsRefusedWhileTheConfigurationManagerIsDisconnected() throws Exception {
        // Set explicitly so this test does not rely on the flag's state before it.
        Bluetoothtools.BluetoothType = 0;
        tuisongzhu_Activity screen = Robolectric.buildActivity(tuisongzhu_Activity.class).setup().get();
        screen.findViewById(R.id.checkBox2).performClick();
        screen.findViewById(R.id.btn_connect).performClick();
        // A fixed wait, because an absence of requests has nothing to poll for.
        TestSupport.pass(1800);
        assertTrue("sent " + device.requests(), device.requests().isEmpty());
        assertNotNull("the user is told why", ShadowDialog.getLatestDialog());
    }

    @Test
    public void thePushQueryListShowsARowForEachStoredDevice() throws Exception {
        // A second light, so the query list must show two rows.
        TestSupport.storeLight(12, 99, "Porch", "0A0B0C02");
        TestSupport.defaultProjectArea("Villa", "77");
        SCNTuisongChaxunActivity screen = Robolectric.buildActivity(SCNTuisongChaxunActivity.class).setup().get();
        TestSupport.pass(150);
        TestSupport.save(screen, "push-query");
        ListView list = screen.listview_id;
        assertTrue("the list shows no row", list.getChildCount() > 0);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Uses the laid-out child when it exists, and otherwise builds the row from the
            // adapter, so rows outside the visible area are read too.
            View row = i < list.getChildCount() ? list.getChildAt(i) : list.getAdapter().getView(i, null, list);
            names.add(((TextView) row.findViewById(R.id.saomiaoitem_name_TV)).getText().toString());
        }
        // Sorted because only the set of names is checked, not their order.
        Collections.sort(names);
        assertEquals(Arrays.asList("Ceiling", "Porch"), names);
    }

    @Test
    public void correctingAChannelsTypeKeepsTheGroupItAloneIsIn() throws Exception {
        TestSupport.storeLight(12, 99, "Porch", "0A0B0C02");
        // Group 1 holds channel 11 alone, and group 2 holds channels 11 and 12; the asserts below
        // expect only the first membership to survive.
        group(1, 11);     // the channel alone
        group(2, 11, 12); // shared with another
        Channel ceiling = new ChannelManager().GetChannel(11);
        ceiling.setStateFlag("1"); // its state is asked again in the push
        // Stores the changed state flag so the push reads it.
        assertTrue(new ChannelManager().UpdateChannel(ceiling));
        // the actuator reports another on/off type than the stored one
        device.device("0A0B0C01", ChannelType.SIMPLE_LIGHT_NEW, "4.0.0.0").put("Spe_fun", "0");
        device.device("0A0B0C02", 0, "4.0.0.0").put("Spe_fun", "0");
        Bluetoothtools.BluetoothType = 1;
        tuisongzhu_Activity screen = Robolectric.buildActivity(tuisongzhu_Activity.class).setup().get();
        TestSupport.pass(150);
        screen.findViewById(R.id.checkBox2).performClick();
        screen.findViewById(R.id.btn_connect).performClick();
        // Runs until channel 11's stored type changes, or about 15 s; on each pass it accepts the
        // correction dialog when it is showing, recognized by its queding_tianjiachangyong_TV
        // view.
        for (int i = 0; i < 500 && new ChannelManager().GetChannel(11).getChannelType() == ChannelType.SIMPLE_LIGHT; i++) {
            TestSupport.pass(30);
            if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && ShadowDialog.getLatestDialog().findViewById(R.id.queding_tianjiachangyong_TV) != null) {
                TestSupport.confirmDialog(); // "correct the type?"
            }
        }

        assertEquals(ChannelType.SIMPLE_LIGHT_NEW, new ChannelManager().GetChannel(11).getChannelType());
        // After the correction, channel 11 is still in group 1, where it was alone, and is gone
        // from group 2, which it shared with channel 12.
        assertEquals(1, new ChannelGroupItemManager().GetChannelonGroupsByChannelIDAndGroupID(11, 1).size());
        assertEquals(0, new ChannelGroupItemManager().GetChannelonGroupsByChannelIDAndGroupID(11, 2).size());
    }

    /**
     * Creates a group on controller 99 with type SIMPLE_LIGHT and address "5B00000" plus the id,
     * e.g. id 2 gives "5B000002". Each item id is GetMaxId()+1 read just before insertion, so
     * items added one after another get consecutive ids.
     */
    private static void group(int id, int... channelIds) {
        ChannelGroup g = new ChannelGroup();
        g.setChannelGroupId(id);
        g.setControllerId(99);
        g.setName("Group " + id);
        g.setChannelType(ChannelType.SIMPLE_LIGHT);
        g.setAddress("5B00000" + id);
        assertTrue(new ChannelGroupManager().AddChannelGroup(g));
        ChannelGroupItemManager items = new ChannelGroupItemManager();
        for (int channelId : channelIds) {
            ChannelGroupItem item = new ChannelGroupItem();
            item.setItemId(items.GetMaxId() + 1);
            item.setChannelGroupId(id);
            item.setChannelId(channelId);
            assertTrue(items.AddChannelGroupItem(item));
        }
    }

    /**
     * Checks before sleeping, so a request already in the log is returned at once; returns null
     * after about tries × 30 ms.
     */
    private JSONObject waitFor(int requestId, int tries) throws InterruptedException {
        for (int i = 0; i < tries; i++) {
            JSONObject r = TestSupport.sent(device, requestId);
            if (r != null) return r;
            TestSupport.pass(30);
        }
        return null;
    }

    @Test
    public void areaOneKeepsTheAddressGivenToItsAllLightsEntry() {
        Area area = new Area();
        area.setAreaId(1);
        area.setName("All lights");
        assertTrue(new AreaManager().AddArea(area));
        // Channel 11 from setUp, passed as the channel the entries are built for.
        Channel ceiling = new ChannelManager().GetChannel(11);

        // Called with an empty list and null; the stored address of area 1 is read after the call
        // and must equal the first entry's senid.
        tuisong first = TuisongTianjiaQuyuChangjingUtil.suoyouDengArea(RuntimeEnvironment.getApplication(), new ArrayList<tuisong>(), ceiling, null).get(0);
        String addr = new AreaManager().GetArea(1).getAddr();
        assertEquals("area 1 keeps the address of its entry", first.getSenid(), addr);
        assertEquals(1, first.Control_type_id);
        // A second call yields the same address, so the one given first is kept, not replaced.
        tuisong again = TuisongTianjiaQuyuChangjingUtil.suoyouDengArea(RuntimeEnvironment.getApplication(), new ArrayList<tuisong>(), ceiling, null).get(0);
        assertEquals(addr, again.getSenid());
    }

    @Test
    public void allOnAndAllOffScenesKeepTheAddressesGivenToTheirEntries() {
        // Scenes 1 and 2 are stored with an empty third argument; after the call each must hold
        // the address given to its entry.
        TestSupport.storeScene(1, "All on", "");
        TestSupport.storeScene(2, "All off", "");
        Channel ceiling = new ChannelManager().GetChannel(11);

        List<tuisong> entries = TuisongTianjiaQuyuChangjingUtil.quanKaiQuanGuan(RuntimeEnvironment.getApplication(), new ArrayList<tuisong>(), ceiling, null);
        assertEquals(entries.get(0).getSenid(), new SceneManager().GetScene(1).getAddr());
        assertEquals(entries.get(1).getSenid(), new SceneManager().GetScene(2).getAddr());
        // The two entries come in order, with Control_type_id 1 and then 2.
        assertEquals(Arrays.asList(1, 2), Arrays.asList(entries.get(0).Control_type_id, entries.get(1).Control_type_id));
    }
}
