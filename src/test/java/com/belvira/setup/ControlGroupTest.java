/*
 * Robolectric tests of the control group list and editor screens. Every test starts with a fresh
 * store, a controller and the lights 11 and 12 on controller 1. It names a group, ticks both
 * lights through pickBoth and saves with the title-right press. The stores are then read through
 * ChannelGroupManager, ChannelGroupItemManager, AreaChannelItemManager and
 * SceneChannelItemManager. The tests show that members are taken out of their area and out of
 * scene steps, that saving is refused without a name or members, and which controller the group is
 * stored on.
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.belvira.Activity.Shezhi_KongzhiZu_Activity;
import com.belvira.Activity.Shezhi_KongzhiZu_xiugai_Activity;
import com.belvira.R;
import com.belvira.TestSupport;
import com.belvira.icontrol.businesslogic.AreaChannelItemManager;
import com.belvira.icontrol.businesslogic.AreaManager;
import com.belvira.icontrol.businesslogic.ChannelGroupItemManager;
import com.belvira.icontrol.businesslogic.ChannelGroupManager;
import com.belvira.icontrol.businesslogic.SceneChannelItemManager;
import com.belvira.icontrol.businesslogic.SceneManager;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.AreaChannelItem;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.Scene;
import com.belvira.icontrol.entities.SceneChannelItem;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.state.Appstore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.ControllerStandIn;

/** Settings, "control groups": a group of channels of one type on the controller, and what joining it takes away. */
@RunWith(RobolectricTestRunner.class)
public class ControlGroupTest {

    @Before
    public void setUp() throws Exception {
        Rig.freshStore();
        Rig.controller();
        // Lights 11 and 12 become the first two rows of the member picker that pickBoth ticks.
        TestSupport.storeLight(11, 1, "Ceiling", "0A0B0C01");
        TestSupport.storeLight(12, 1, "Porch", "0A0B0C02");
    }

    @Test
    public void aNewGroupIsStoredWithItsLightsWhichLeaveTheirArea() {
        // Light 11 is placed in area 2 first, so its removal from the area can be checked after
        // saving.
        placeInArea(11);
        Shezhi_KongzhiZu_Activity list = TestSupport.open(Shezhi_KongzhiZu_Activity.class, new Intent());
        TestSupport.titleRight(list, R.id.kongzhizu_TitleBarUI);
        // The list starts the editor for a result; that intent is then used to open the editor, so
        // the editor gets exactly what the list sent.
        ShadowActivity.IntentForResult asked = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(Shezhi_KongzhiZu_xiugai_Activity.class.getName(), asked.intent.getComponent().getClassName());

        Activity editor = TestSupport.open(Shezhi_KongzhiZu_xiugai_Activity.class, asked.intent);
        pickBoth(editor, "Outside");
        TestSupport.titleRight(editor, R.id.xiugai_kongzhizuTitleBarUI);

        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        ChannelGroup group = onlyGroup();
        assertEquals("Outside", group.getName());
        assertEquals(ChannelType.SIMPLE_LIGHT, group.getChannelType());
        assertEquals(2, new ChannelGroupItemManager().GetAllChannelGroupItems(group.getChannelGroupId()).size());
        // No items left in area 2 means joining the group took light 11 out of its area.
        assertEquals(0, new AreaChannelItemManager().GetAllAreaChannelItemByArea(2).size());

        // Handing RESULT_OK back to the list is what sets the regroup flag that is checked next.
        shadowOf(list).receiveResult(asked.intent, Activity.RESULT_OK, null);
        assertTrue(Appstore.isgengxin_qunzu);
    }

    @Test
    public void aLightInASceneJoinsOnlyWhenTheSceneStepMayGo() {
        Scene s = new Scene();
        s.setId(5);
        s.setName("Evening");
        s.setDescription("");
        s.setEnabled(true);
        s.setDisplay(true);
        assertTrue(new SceneManager().AddScene(s));
        SceneChannelItem step = new SceneChannelItem();
        step.setItemId(1);
        step.setSceneId(5);
        step.setChannelId(12);
        step.setState("FF");
        step.setPassage("1");
        // Light 12 now has a step in scene 5, which makes the first save stop and ask.
        assertTrue(new SceneChannelItemManager().AddSceneChannelItem(step));

        Activity editor = TestSupport.open(Shezhi_KongzhiZu_xiugai_Activity.class, new Intent());
        pickBoth(editor, "Outside");
        TestSupport.titleRight(editor, R.id.xiugai_kongzhizuTitleBarUI);
        // The first save shows a confirm dialog instead of storing the group.
        assertFalse(editor.isFinishing());
        assertFalse(new ChannelGroupManager().IsExist("Outside"));

        ShadowDialog.getLatestDialog().findViewById(R.id.queding_tianjiachangyong_TV).performClick();
        // Idling the main looper lets the work posted by the confirm run before the stores are
        // read.
        ShadowLooper.idleMainLooper();

        assertTrue(editor.isFinishing());
        assertEquals(2, new ChannelGroupItemManager().GetAllChannelGroupItems(onlyGroup().getChannelGroupId()).size());
        // Confirming both stored the group and removed the scene step for light 12.
        assertEquals(0, new SceneChannelItemManager().GetAllSceneChannelItems(5).size());
    }

    @Test
    public void aGroupNeedsANameAndMembers() {
        Activity editor = TestSupport.open(Shezhi_KongzhiZu_xiugai_Activity.class, new Intent());
        ((EditText) editor.findViewById(R.id.kongzhizuNameEditText)).setText("Empty");
        // This press has a name but no members and must be refused.
        TestSupport.titleRight(editor, R.id.xiugai_kongzhizuTitleBarUI);
        assertFalse(editor.isFinishing());
        assertFalse(new ChannelGroupManager().IsExist("Empty"));

        // A blank name " " with both lights ticked must also be refused.
        pickBoth(editor, " ");
        TestSupport.titleRight(editor, R.id.xiugai_kongzhizuTitleBarUI);
        assertFalse(editor.isFinishing());
        // GetAllChannelGroups may give null or an empty list when nothing is stored, so both are
        // accepted.
        assertTrue(new ChannelGroupManager().GetAllChannelGroups() == null
                || new ChannelGroupManager().GetAllChannelGroups().isEmpty());
    }

    @Test
    public void lightsPickedBeforeChoosingAControllerWithoutLightsAreSavedOnIt() {
        // The second controller "Annex" has no lights of its own.
        TestSupport.storeController(2, "Annex", "A1B2C3D5", ControllerStandIn.ip(1), ControllerStandIn.PORT, "172168");
        Activity editor = TestSupport.open(Shezhi_KongzhiZu_xiugai_Activity.class, new Intent());
        pickBoth(editor, "Outside");
        editor.findViewById(R.id.kongzhizu_kongzhiqi_TV).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((LinearLayout) pop.getContentView().findViewById(R.id.neirong_LL)).getChildAt(1).performClick();
        TestSupport.titleRight(editor, R.id.xiugai_kongzhizuTitleBarUI);

        assertTrue(editor.isFinishing());
        // The group is kept on the chosen controller 2, even though its members were picked while
        // controller 1 was selected.
        assertEquals(2, onlyGroup().getControllerId());
    }

    /** Names the group and ticks both lights in the member dialog. */
    private static void pickBoth(Activity editor, String name) {
        ((EditText) editor.findViewById(R.id.kongzhizuNameEditText)).setText(name);
        editor.findViewById(R.id.kongzhizu_TextView).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        GridView grid = (GridView) d.findViewById(R.id.tianjiahuiluGridView);
        for (int i = 0; i < 2; i++) {
            // getView with a null convertView builds each row fresh, and that row's checkbox is
            // clicked to tick positions 0 and 1.
            View row = grid.getAdapter().getView(i, null, grid);
            row.findViewById(R.id.checkBox).performClick();
        }
        d.findViewById(R.id.quedingTextView).performClick();
        // The looper is idled so the confirm's posted work finishes before the caller saves.
        ShadowLooper.idleMainLooper();
    }

    private static void placeInArea(int channelId) {
        Area a = new Area();
        a.setAreaId(2);
        a.setName("Garden");
        a.setDescription("");
        a.setDisplay(true);
        a.setOrders(1);
        assertTrue(new AreaManager().AddArea(a));
        AreaChannelItem item = new AreaChannelItem();
        item.setItemId(1);
        item.setAreaId(2);
        item.setChannelId(channelId);
        item.setChannelType(ChannelType.SIMPLE_LIGHT);
        item.setPassage("1");
        assertTrue(new AreaChannelItemManager().AddAreaChannelItem(item));
        // Checks that the area item was stored before the screen is opened.
        assertEquals(1, new AreaChannelItemManager().GetAllAreaChannelItemByArea(2).size());
    }

    private static ChannelGroup onlyGroup() {
        // Asserting a size of one also shows the save added no duplicate group.
        assertEquals(1, new ChannelGroupManager().GetAllChannelGroups().size());
        return new ChannelGroupManager().GetAllChannelGroups().get(0);
    }
}
