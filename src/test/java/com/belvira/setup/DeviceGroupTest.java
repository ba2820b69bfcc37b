/*
 * Robolectric tests of the device group editor and list. Every test starts with a fresh store, a
 * controller and the lights 11 and 12 on controller 1. It names a group, optionally ticks picker
 * rows through pick, and saves with the title-right press. The stored group and its members are
 * then read through DeviceGroupService and DeviceGroupChannelItemService. The tests cover the on
 * and off states stored for a member, refusal of a taken name, edit mode through the
 * "DeviceGroupId" extra, and picker positions when control groups are listed. They also cover the
 * push prompt on leaving the list after a change, and the display switch, which is written
 * straight from the list.
 */
package com.belvira.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.belvira.R;
import com.belvira.TestSupport;
import com.belvira.icontrol.businesslogic.ChannelGroupManager;
import com.belvira.icontrol.dataaccess.DeviceGroupChannelItemService;
import com.belvira.icontrol.dataaccess.DeviceGroupService;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.DeviceGroup;
import com.belvira.icontrol.entities.DeviceGroupChannelItem;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.state.Appstore;
import com.belvira.tuisong.tools.XuniKaiguanTools;
import com.belvira.tuisong.uishebeizu.DeviceGroupActivity;
import com.belvira.tuisong.uishebeizu.DeviceGroupTianjiaActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/** Device groups (work modes of several devices, each with an "on" and an "off" state). */
@RunWith(RobolectricTestRunner.class)
public class DeviceGroupTest {

    @Before
    public void setUp() throws Exception {
        Rig.freshStore();
        Rig.controller();
        TestSupport.storeLight(11, 1, "Ceiling", "0A0B0C01");
        TestSupport.storeLight(12, 1, "Porch", "0A0B0C02");
    }

    @Test
    public void aDeviceGroupIsStoredWithItsOnAndOffStatesAndOffersAPushOnLeaving() throws Exception {
        Activity editor = TestSupport.open(DeviceGroupTianjiaActivity.class, new Intent());
        ((EditText) editor.findViewById(R.id.name_ET)).setText("Away");
        // The add icon opens the member picker dialog.
        editor.findViewById(R.id.tianjiaIV).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        GridView grid = (GridView) d.findViewById(R.id.tianjiahuiluGridView);
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.checked).performClick(); // Porch
        d.findViewById(R.id.quedingTextView).performClick();
        // Idling lets the confirm's posted work update the editor before saving.
        ShadowLooper.idleMainLooper();
        TestSupport.titleRight(editor, R.id.TitleBarUI);

        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        List<DeviceGroup> groups = new DeviceGroupService().GetDevicegroup("Away");
        assertEquals(1, groups.size());
        List<DeviceGroupChannelItem> items =
                new DeviceGroupChannelItemService().GetAllDeviceGroupChannelItems(groups.get(0).getDevicegroupId());
        assertEquals(1, items.size());
        assertEquals(12, items.get(0).getChannelId());
        assertEquals("FF", items.get(0).getState());
        // A new member gets "FF" as its on state and "00" as its off state.
        assertEquals("00", items.get(0).getState2());
        assertTrue(Appstore.isgengxin_shebeizu);

        Activity list = TestSupport.open(DeviceGroupActivity.class, new Intent());
        // The left title button tries to leave the list; because a device group has changed, a
        // push dialog is shown instead.
        TestSupport.titleLeft(list, R.id.TitleBarUI);
        assertFalse("a changed device group asks to push before leaving", list.isFinishing());
        View push = ShadowDialog.getLatestDialog().findViewById(R.id.queding_tianjiachangyong_TV);
        assertTrue(push.isShown());
    }

    @Test
    public void aTakenNameIsRefusedAndEditingKeepsTheGroup() {
        Activity first = TestSupport.open(DeviceGroupTianjiaActivity.class, new Intent());
        ((EditText) first.findViewById(R.id.name_ET)).setText("Away");
        TestSupport.titleRight(first, R.id.TitleBarUI);
        // The id is read back by name, so the later edit can open the same row.
        int id = new DeviceGroupService().GetDevicegroup("Away").get(0).getDevicegroupId();

        Activity second = TestSupport.open(DeviceGroupTianjiaActivity.class, new Intent());
        ((EditText) second.findViewById(R.id.name_ET)).setText("Away");
        TestSupport.titleRight(second, R.id.TitleBarUI);
        assertFalse(second.isFinishing());
        // The second add with the same name is refused and the store still holds one "Away".
        assertEquals(1, new DeviceGroupService().GetDevicegroup("Away").size());

        // With "DeviceGroupId" set, the editor loads the group, and saving renames it under the
        // same id.
        Activity edit = TestSupport.open(DeviceGroupTianjiaActivity.class, new Intent().putExtra("DeviceGroupId", id));
        EditText name = (EditText) edit.findViewById(R.id.name_ET);
        assertEquals("Away", name.getText().toString());
        name.setText("Holiday");
        TestSupport.titleRight(edit, R.id.TitleBarUI);
        assertTrue(edit.isFinishing());
        assertEquals("Holiday", new DeviceGroupService().GetDevicegroup(id).getName());
    }

    @Test
    public void reopeningAGroupWhileAnInfraredControlGroupIsListedFirstKeepsItsDevice() {
        storeControlGroup(5, "Aircons", ChannelType.INFRARED); // sorts first; the picker leaves it out
        Activity editor = TestSupport.open(DeviceGroupTianjiaActivity.class, new Intent());
        ((EditText) editor.findViewById(R.id.name_ET)).setText("Away");
        // With the infrared group left out of the picker, row 1 is Porch.
        pick(editor, 1); // Porch
        TestSupport.titleRight(editor, R.id.TitleBarUI);
        int id = new DeviceGroupService().GetDevicegroup("Away").get(0).getDevicegroupId();

        Activity edit = TestSupport.open(DeviceGroupTianjiaActivity.class, new Intent().putExtra("DeviceGroupId", id));
        // Reopening the picker and confirming without ticks must keep Porch as the only member.
        pick(edit);
        TestSupport.titleRight(edit, R.id.TitleBarUI);
        List<DeviceGroupChannelItem> items = new DeviceGroupChannelItemService().GetAllDeviceGroupChannelItems(id);
        assertEquals(1, items.size());
        assertEquals(12, items.get(0).getChannelId());
    }

    @Test
    public void aControlGroupWithTheIdOfAnAddedLightIsAddedBesideIt() {
        // The group's id matches light 12, so the two members share a channel id.
        storeControlGroup(12, "Garden", ChannelType.SIMPLE_LIGHT); // the same id as the Porch light
        Activity editor = TestSupport.open(DeviceGroupTianjiaActivity.class, new Intent());
        ((EditText) editor.findViewById(R.id.name_ET)).setText("Away");
        pick(editor, 2); // Porch
        pick(editor, 1); // the Garden group
        TestSupport.titleRight(editor, R.id.TitleBarUI);
        int id = new DeviceGroupService().GetDevicegroup("Away").get(0).getDevicegroupId();
        List<DeviceGroupChannelItem> items = new DeviceGroupChannelItemService().GetAllDeviceGroupChannelItems(id);
        assertEquals(2, items.size());
        // Both items carry id 12, so only their channel types tell them apart.
        assertEquals(1, items.get(0).getChannelType() + items.get(1).getChannelType()); // one light, one group
    }

    @Test
    public void theDisplaySwitchOfAGroupIsStored() {
        Activity editor = TestSupport.open(DeviceGroupTianjiaActivity.class, new Intent());
        ((EditText) editor.findViewById(R.id.name_ET)).setText("Away");
        // A group saved with no members is still stored.
        TestSupport.titleRight(editor, R.id.TitleBarUI);
        int id = new DeviceGroupService().GetDevicegroup("Away").get(0).getDevicegroupId();
        // A new group starts with display off.
        assertFalse(new DeviceGroupService().GetDevicegroup(id).getDisplay());

        Activity screen = TestSupport.open(DeviceGroupActivity.class, new Intent());
        ListView list = (ListView) screen.findViewById(R.id.listView);
        // getHeaderViewsCount skips the list headers to reach the first group row; tapping its
        // switch writes display on at once, without any save.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.kaiguananiu_IV).performClick();
        assertTrue(new DeviceGroupService().GetDevicegroup(id).getDisplay());
    }

    /** Opens the device picker, ticks the rows at the given positions and confirms. */
    private static void pick(Activity editor, int... rows) {
        editor.findViewById(R.id.tianjiaIV).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        GridView grid = (GridView) d.findViewById(R.id.tianjiahuiluGridView);
        // Each row is built fresh with a null convertView, and its checked view is clicked to
        // toggle the selection.
        for (int row : rows) grid.getAdapter().getView(row, null, grid).findViewById(R.id.checked).performClick();
        d.findViewById(R.id.quedingTextView).performClick();
    }

    private static void storeControlGroup(int id, String name, int type) {
        ChannelGroup group = new ChannelGroup();
        group.setChannelGroupId(id);
        group.setControllerId(1);
        group.setName(name);
        group.setDescription("");
        group.setChannelType(type);
        group.setAddress(XuniKaiguanTools.getVirtualAddr());
        // AddChannelGroup must succeed, so a clash with an existing group id fails the test here.
        assertTrue(new ChannelGroupManager().AddChannelGroup(group));
    }
}
