/*
 * Drives the search-and-add screen under Robolectric against a controller site that setUp builds
 * for each test. Each test registers an actuator with address 00B1B2B3 and type 0x1001 on that
 * site before it launches the activity and clicks the search view, because the search can only
 * report devices that are already registered. The tests then check three things: the title bar's
 * right button stores the found actuator as a channel; a row's area picker stores it and links it
 * to the chosen area; and the rename dialog numbers a one-character recent name. The static
 * Bluetoothtools.BluetoothType is set in setUp and reset in tearDown, so its value does not carry
 * over to other tests.
 */
package com.belvira.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.belvira.Activity.Huilu_Sousuo_Tianjia_Activity;
import com.belvira.R;
import com.belvira.TestSupport;
import com.belvira.icontrol.businesslogic.AreaChannelItemManager;
import com.belvira.icontrol.businesslogic.AreaManager;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.AreaChannelItem;
import com.belvira.icontrol.entities.Channel;
import com.belvira.lanya.tools.Bluetoothtools;
import com.belvira.view.xiugai_mingcheng_dialog_view;
import com.belvira.view.yidongdao_dialog_view;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** 搜索添加: the controller searches the air for new actuators; the ones ticked are stored as channels. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchAddTest {

    /**
     * Controller site, rebuilt by setUp and closed by tearDown. Tests register devices on it and
     * read back, through site.request, what the activity sent to it.
     */
    private Devices site;

    @Before
    public void setUp() throws Exception {
        site = new Devices().controller();
        // The search is offered while the configuration manager is connected (what its Bluetooth link reports).
        Bluetoothtools.BluetoothType = 1;
    }

    @After
    public void tearDown() throws Exception {
        // BluetoothType is static. Without this reset, the connected value 1 would stay set for
        // later tests run in the same process.
        Bluetoothtools.BluetoothType = 0;
        site.close();
    }

    @Test
    public void foundActuatorIsStoredAsChannel() throws Exception {
        // The device is registered before the activity starts, so the search started by the click
        // below can find it. The rssi field is added to the entry that device returns.
        site.standIn.device("00B1B2B3", 0x1001, "1.0").put("rssi", "-40dBm"); // a new actuator in range
        Huilu_Sousuo_Tianjia_Activity search =
                Robolectric.buildActivity(Huilu_Sousuo_Tianjia_Activity.class).setup().get();
        search.findViewById(R.id.search_channel_TV).performClick();
        // Fetches the request the site received with code 2004. Null means the search click sent
        // no such request. Its "to" field must name Devices.GATEWAY.
        JSONObject request = site.request(2004);
        assertNotNull("the controller was not asked", request);
        assertEquals(Devices.GATEWAY, request.getString("to"));
        // Results arrive after the click rather than during it. The loop polls the window for the
        // address up to 100 times, calling TestSupport.idle(30) between checks, and stops as soon
        // as the text appears. The assert after the snapshot then fails if the text never arrived.
        for (int i = 0; i < 100 && TestSupport.findText(search.getWindow().getDecorView(), "00B1B2B3") == null; i++) {
            TestSupport.idle(30);
        }
        TestSupport.save(search, "search-add");
        assertNotNull(TestSupport.findText(search.getWindow().getDecorView(), "00B1B2B3"));

        // Clicks the right-hand button of the title bar with this id, which stores the found
        // actuators. The idle gives the store time to finish before the database is queried.
        TestSupport.titleRight(search, R.id.huilu_tianjiasousuo_TBUI);
        TestSupport.idle(100);
        // The channel is looked up by the actuator's address. Its type 0x1001 and controller id 1
        // must carry over from the search result, and the activity must end with RESULT_OK.
        Channel stored = new ChannelManager().GetChannel("00B1B2B3");
        assertEquals(0x1001, stored.getChannelType());
        assertEquals(1, stored.getControllerId());
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
    }

    @Test
    public void areaButtonStoresTheFoundActuatorInTheChosenArea() throws Exception {
        Area kitchen = new Area();
        kitchen.setAreaId(2);
        kitchen.setName("Kitchen");
        kitchen.setDescription("");
        kitchen.setDisplay(true);
        kitchen.setOrders(1);
        kitchen.setInitialct("2dc8");
        new AreaManager().AddArea(kitchen);
        site.standIn.device("00B1B2B3", 0x1001, "1.0").put("rssi", "-40dBm");
        Huilu_Sousuo_Tianjia_Activity search =
                Robolectric.buildActivity(Huilu_Sousuo_Tianjia_Activity.class).setup().get();
        search.findViewById(R.id.search_channel_TV).performClick();
        View row = TestSupport.row(search.getWindow().getDecorView(), "00B1B2B3");

        row.findViewById(R.id.test_area_TV).performClick(); // the row's area button: pick an area, confirm
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A null dialog short-circuits to a null picker, so the assert below reports the missing
        // picker instead of throwing a NullPointerException.
        yidongdao_dialog_view picker = dialog == null ? null : picker(dialog.getWindow().getDecorView());
        assertNotNull("the area button opened no area picker", picker);
        ((View) ReflectionHelpers.getField(picker, "queding_TV")).performClick();
        // Lets the store started by the confirm click finish before the channel and its area links
        // are read.
        TestSupport.idle(100);

        Channel stored = new ChannelManager().GetChannel("00B1B2B3");
        assertEquals(0x1001, stored.getChannelType());
        // Exactly one area link must exist for the new channel, and it must point to area 2, the
        // Kitchen added at the start of this test.
        List<AreaChannelItem> links = new AreaChannelItemManager().GetAllAreaChannelItemByChannel(stored.getChannelId());
        assertEquals(1, links.size());
        assertEquals(2, links.get(0).getAreaId());
        // Once stored, the actuator's row must drop out of the activity's layout, so findText
        // returns null.
        assertNull("the stored actuator is still offered", TestSupport.findText(TestSupport.layout(search), "00B1B2B3"));
    }

    /** A recent name of one character, offered again as a tag when the next row is renamed, gives that name a number. */
    @Test
    public void oneCharacterRecentNameTagIsNumbered() throws Exception {
        Area kitchen = new Area(); // the rename dialog offers tags only when there is more than one area
        kitchen.setAreaId(2);
        kitchen.setName("Kitchen");
        kitchen.setDescription("");
        kitchen.setDisplay(true);
        kitchen.setOrders(1);
        kitchen.setInitialct("2dc8");
        new AreaManager().AddArea(kitchen);
        site.standIn.device("00B1B2B3", 0x1001, "1.0").put("rssi", "-40dBm");
        Huilu_Sousuo_Tianjia_Activity search =
                Robolectric.buildActivity(Huilu_Sousuo_Tianjia_Activity.class).setup().get();
        search.findViewById(R.id.search_channel_TV).performClick();
        View row = TestSupport.row(search.getWindow().getDecorView(), "00B1B2B3");
        // The row's parent is the result ListView. performItemClick needs the row's position; the
        // same number is passed as the item id.
        ListView list = (ListView) row.getParent();
        int position = list.getPositionForView(row);

        list.performItemClick(row, position, position); // rename the row "L"
        // dialogView takes the latest dialog and returns the first rename view found in it.
        // Confirming with "L" stores that name as a recent name.
        xiugai_mingcheng_dialog_view rename = dialogView(xiugai_mingcheng_dialog_view.class);
        ((EditText) rename.findViewById(R.id.sousoukuang_tankuang_EditText)).setText("L");
        rename.findViewById(R.id.quedingTextView).performClick();
        TestSupport.idle(100);

        list.performItemClick(row, position, position); // rename it again: "L" is offered as a recent name
        rename = dialogView(xiugai_mingcheng_dialog_view.class);
        // The tag list is a private field of the dialog, read by reflection. findText returns the
        // first view in it showing "L".
        View tag = TestSupport.findText((View) ReflectionHelpers.getField(rename, "tagFlowLayout"), "L");
        assertNotNull("the recent name is not offered", tag);
        // The view holding the text may not carry the click listener itself, so the loop climbs
        // its parents until one does.
        while (!tag.hasOnClickListeners()) {
            tag = (View) tag.getParent();
        }
        tag.performClick();
        // Picking the one-character recent tag "L" must fill the name field with "L1", not "L".
        assertEquals("L1", ((EditText) rename.findViewById(R.id.sousoukuang_tankuang_EditText)).getText().toString());
    }

    /**
     * Fails the test when no dialog has been shown. Otherwise it searches the latest dialog's
     * whole window.
     */
    private static <T extends View> T dialogView(Class<T> type) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        return find(dialog.getWindow().getDecorView(), type);
    }

    /**
     * Depth-first, pre-order search that checks v itself before its children. It returns the first
     * view that is an instance of type, or null if the subtree has none.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * The same search as find, written for yidongdao_dialog_view only.
     */
    private static yidongdao_dialog_view picker(View v) {
        if (v instanceof yidongdao_dialog_view) return (yidongdao_dialog_view) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                yidongdao_dialog_view p = picker(((ViewGroup) v).getChildAt(i));
                if (p != null) return p;
            }
        }
        return null;
    }
}
