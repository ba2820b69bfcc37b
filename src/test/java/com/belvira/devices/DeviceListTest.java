/*
 * Tests the device list screen against one controller, a channel "Lamp" and a sensor "Key". Rows
 * are found by their text. Two getParent steps up reach the clickable row used for click and long
 * press. Three steps up reach the item that holds the row's right-hand buttons (delete, test,
 * edit). Each test checks the UI and also the stored tables through the managers, and the
 * test-button case reads the request the controller received through site.request.
 */
package com.belvira.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;

import com.belvira.Activity.Huilu_XiangqingActivity;
import com.belvira.Activity.shezhi_saomiao_Activity;
import com.belvira.Activity.shezhi_tianjiahuilu_Activity;
import com.belvira.Activity.shezhi_xiugaihuilu_Activity;
import com.belvira.R;
import com.belvira.TestSupport;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.entities.common.SensorType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** 设置--回路与传感器: the control area's device list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceListTest {

    private Devices site;
    private shezhi_saomiao_Activity list;

    @Before
    public void setUp() throws Exception {
        // The channel and the sensor both belong to controller 1 and have distinct addresses, so
        // the existence checks by address can tell them apart.
        site = new Devices().controller()
                .channel(1, "Lamp", ChannelType.SIMPLE_LIGHT, "00A1B2C3")
                .sensor(1, "Key", SensorType._2_4G_KAIGUAN, "00D1D2D3");
        list = Robolectric.buildActivity(shezhi_saomiao_Activity.class).setup().get();
        // Idles after setup so the rows are in place before any test looks them up by text.
        TestSupport.idle(100);
    }

    @After
    public void tearDown() throws Exception {
        site.close();
    }

    /** Every stored channel and sensor is a row; a channel row opens its details, "+" the add screen. */
    @Test
    public void listsDevicesAndOpensTheirScreens() throws Exception {
        View root = list.getWindow().getDecorView();
        TestSupport.save(list, "device-list");
        assertNotNull(TestSupport.findText(root, "Key"));
        View lamp = TestSupport.findText(root, "Lamp");
        assertNotNull(lamp);

        ((View) lamp.getParent().getParent()).performClick();
        // The click must start the details screen. The intent it returns is checked for the target
        // class and for the extras that identify the channel.
        Intent details = TestSupport.nextStarted(list, 60);
        assertEquals(Huilu_XiangqingActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(1, details.getIntExtra("id", 0));
        assertEquals("00A1B2C3", details.getStringExtra("deviceAddress"));

        // The title bar's right action is the "+" that opens the add screen.
        TestSupport.titleRight(list, R.id.shezhi_saomiao_TitleBarUI);
        assertEquals(shezhi_tianjiahuilu_Activity.class.getName(),
                TestSupport.nextStarted(list, 60).getComponent().getClassName());
    }

    /** A row's delete button asks first; OK removes the sensor from the tables and its row from the list. */
    @Test
    public void deleteButtonRemovesSensorAfterConfirm() throws Exception {
        View root = list.getWindow().getDecorView();
        // Three parents up from the label is the whole row item, which holds the delete button.
        // Two up is only the clickable part.
        View keyRow = (View) TestSupport.findText(root, "Key").getParent().getParent().getParent();
        keyRow.findViewById(R.id.item_right_chanchu_saomiao).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // Before OK the sensor is still stored, which proves the button only asks and does not
        // delete.
        assertTrue(new SensorManager().SensorIsExist("00D1D2D3"));

        // The confirm button is found by the text of the ok string resource, not by id.
        TestSupport.findText(ask.getWindow().getDecorView(), list.getString(R.string.ok)).performClick();
        TestSupport.idle(100);
        assertFalse(new SensorManager().SensorIsExist("00D1D2D3"));
        // The row must disappear, while the channel at the other address must survive, so the
        // delete touched only the confirmed sensor.
        assertNull(TestSupport.findText(root, "Key"));
        assertTrue(new ChannelManager().ChannelIsExist("00A1B2C3"));
    }

    /** A long press on a row opens the rename dialog; its OK stores the new name and the row shows it. */
    @Test
    public void longPressRenamesChannel() throws Exception {
        View root = list.getWindow().getDecorView();
        ((View) TestSupport.findText(root, "Lamp").getParent().getParent()).performLongClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.sousoukuang_tankuang_EditText)).setText("Hall light");
        rename.findViewById(R.id.quedingTextView).performClick();
        TestSupport.idle(100);
        // The new name is read back for channel id 1, and the row is then looked up by that name.
        assertEquals("Hall light", new ChannelManager().GetChannel(1).getName());
        assertNotNull(TestSupport.findText(root, "Hall light"));
    }

    /** A channel row's test button makes the controller show that channel (3001 with its address). */
    @Test
    public void testButtonDebugsChannelOnController() throws Exception {
        View root = list.getWindow().getDecorView();
        View lampRow = (View) TestSupport.findText(root, "Lamp").getParent().getParent().getParent();
        lampRow.findViewById(R.id.item_right_ceshi_saomiao).performClick();
        // Waits up to 3000 ms for the latest request with id 3001. A null result means the
        // controller received none in time.
        JSONObject debug = site.request(3001);
        assertNotNull("the controller was not asked", debug);
        // The request must be addressed to GATEWAY, the address the site's controller was created
        // with.
        assertEquals(Devices.GATEWAY, debug.getString("to"));
        assertEquals("00A1B2C3", debug.getJSONObject("arguments").getString("addr"));
    }

    /** A row's edit action opens the device's edit screen; save stores the new name and the controller picked by name. */
    @Test
    public void editScreenStoresNewNameAndController() throws Exception {
        // A second stored controller (id 2, "Annex") gives the picker an entry other than the
        // default controller 1.
        Controller annex = new Controller();
        annex.setControllerId(2);
        annex.setName("Annex");
        annex.setIpAddress("127.0.0.1");
        annex.setAddress("B1B2B3B4");
        new ControllerManager().AddController(annex);
        View root = list.getWindow().getDecorView();
        View lampRow = (View) TestSupport.findText(root, "Lamp").getParent().getParent().getParent();
        lampRow.findViewById(R.id.item_right_xiugai_saomiao).performClick();
        Intent edit = TestSupport.nextStarted(list, 60);
        assertEquals(shezhi_xiugaihuilu_Activity.class.getName(), edit.getComponent().getClassName());

        shezhi_xiugaihuilu_Activity editor = Robolectric.buildActivity(shezhi_xiugaihuilu_Activity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.saomiao_name_ET)).setText("Desk lamp");
        editor.findViewById(R.id.saomiao_xiangguan_TV).performClick();
        // The controller picker opens as a popup, taken from the application's shadow.
        View picker = shadowOf(editor.getApplication()).getLatestPopupWindow().getContentView();
        View annexRow = TestSupport.findText(picker, "Annex");
        // Climbs from the "Annex" text to the direct child of neirong_LL, which is the entry in
        // the picker that takes the click.
        while (annexRow.getParent() != picker.findViewById(R.id.neirong_LL)) {
            annexRow = (View) annexRow.getParent();
        }
        annexRow.performClick();
        TestSupport.titleRight(editor, R.id.saomiao_xiugaihuilu_TB);

        assertTrue(editor.isFinishing());
        Channel lamp = new ChannelManager().GetChannel(1);
        assertEquals("Desk lamp", lamp.getName());
        // The controller id moves from 1, set by Devices, to 2, the controller picked by name.
        assertEquals(2, lamp.getControllerId());
    }

    /** Editing the second channel of a two-channel device, names unchanged, stores the controller picked. */
    @Test
    public void editOfATwoChannelDeviceStoresTheController() throws Exception {
        Controller annex = new Controller();
        annex.setControllerId(2);
        annex.setName("Annex");
        annex.setIpAddress("127.0.0.1");
        annex.setAddress("B1B2B3B4");
        new ControllerManager().AddController(annex);
        // Two dimmer channels whose addresses share 0A0B0C0D and differ only in the last byte (01
        // and 02) form the two-channel device. Hall-Fan is the second.
        site.channel(3, "Hall-Lamp", ChannelType.DIMMER_LIGHT, "0A0B0C0D01")
                .channel(4, "Hall-Fan", ChannelType.DIMMER_LIGHT, "0A0B0C0D02");
        // A new list is built because these channels were stored after setUp's list loaded its
        // rows.
        shezhi_saomiao_Activity pairs = Robolectric.buildActivity(shezhi_saomiao_Activity.class).setup().get();
        TestSupport.idle(100);
        View fanRow = (View) TestSupport.findText(pairs.getWindow().getDecorView(), "Hall-Fan").getParent().getParent()
                .getParent();
        fanRow.findViewById(R.id.item_right_xiugai_saomiao).performClick();
        Intent edit = TestSupport.nextStarted(pairs, 60);

        // No name is typed here, so saving must leave both channel names as stored.
        shezhi_xiugaihuilu_Activity editor = Robolectric.buildActivity(shezhi_xiugaihuilu_Activity.class, edit).setup().get();
        editor.findViewById(R.id.saomiao_xiangguan_TV).performClick();
        View picker = shadowOf(editor.getApplication()).getLatestPopupWindow().getContentView();
        View annexRow = TestSupport.findText(picker, "Annex");
        while (annexRow.getParent() != picker.findViewById(R.id.neirong_LL)) {
            annexRow = (View) annexRow.getParent();
        }
        annexRow.performClick();
        TestSupport.titleRight(editor, R.id.saomiao_xiugaihuilu_TB);

        assertTrue(editor.isFinishing());
        Channel fan = new ChannelManager().GetChannel(4);
        assertEquals("Hall-Fan", fan.getName());
        assertEquals(2, fan.getControllerId());
        // The first channel of the pair (id 3) keeps its name after the second channel is edited.
        assertEquals("Hall-Lamp", new ChannelManager().GetChannel(3).getName());
    }
}
