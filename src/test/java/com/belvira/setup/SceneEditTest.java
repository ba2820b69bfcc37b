/*
 * Drives scene settings in Robolectric: changjingshezhiActivity lists scenes and starts
 * xiugaichangjingActivity for a result, with request code 101 to add and 102 plus a sceneId extra
 * to edit. Tests feed the editor the intent the list recorded, or open it directly with the type
 * and sceneId extras, then check the scene and scene-item tables. Some tests bind
 * ControllerStandIn objects as the default gateway and the configuration manager, or a
 * CloudStandIn with speech lists, and assert on the requests they receive. positionOf maps a scene
 * name to its list position by asking SceneManager for the same order the list uses.
 */
package com.belvira.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.belvira.Activity.changjingshezhiActivity;
import com.belvira.Activity.xiugaichangjingActivity;
import com.belvira.R;
import com.belvira.TestSupport;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.SceneChannelItemManager;
import com.belvira.icontrol.businesslogic.SceneManager;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Scene;
import com.belvira.icontrol.entities.SceneChannelItem;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.state.Appstore;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.view.SwipeListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.CloudStandIn;
import standin.ControllerStandIn;

/** Settings, "scene settings": the scene list and its editor (add with code 101, edit with code 102). */
@RunWith(RobolectricTestRunner.class)
public class SceneEditTest {

    /**
     * Each test gets a fresh store, controller 1 and lights 11 "Ceiling" and 12 "Porch".
     */
    @Before
    public void setUp() throws Exception {
        Rig.freshStore();
        Rig.controller();
        TestSupport.storeLight(11, 1, "Ceiling", "0A0B0C01");
        TestSupport.storeLight(12, 1, "Porch", "0A0B0C02");
    }

    @Test
    public void aSceneAddedFromTheListIsStoredWithItsChannel() {
        changjingshezhiActivity list = TestSupport.open(changjingshezhiActivity.class, new Intent());
        // The title bar's right button on the list asks for a new scene.
        TestSupport.titleRight(list, R.id.TitleBarUI);
        ShadowActivity.IntentForResult asked = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(101, asked.requestCode);
        assertEquals(xiugaichangjingActivity.class.getName(), asked.intent.getComponent().getClassName());

        xiugaichangjingActivity editor = TestSupport.open(xiugaichangjingActivity.class, asked.intent);
        ((EditText) editor.findViewById(R.id.changjingname_ET)).setText("Dinner");
        editor.findViewById(R.id.tianjiahuilu_TV).performClick();
        // Position 1 in the device grid is light 12, the channel id asserted below.
        tick(ShadowDialog.getLatestDialog(), 1); // "Porch"
        ShadowDialog.getLatestDialog().findViewById(R.id.quedingTextView).performClick();
        // Saves the new scene; the editor finishes with RESULT_OK.
        TestSupport.titleRight(editor, R.id.xiugaichangjing_TitleBarUI);

        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        Scene stored = named("Dinner");
        List<SceneChannelItem> items = new SceneChannelItemManager().GetAllSceneChannelItems(stored.getId());
        assertEquals(1, items.size());
        assertEquals(12, items.get(0).getChannelId());
        // A channel added through the dialog is stored with state "00".
        assertEquals("00", items.get(0).getState());

        // The result is handed back to the list by hand; the list then sets the scene refresh flag
        // and hides its empty-data view.
        shadowOf(list).receiveResult(asked.intent, Activity.RESULT_OK, null);
        assertTrue(Appstore.isgengxin_changjing);
        assertEquals(View.GONE, list.findViewById(R.id.zanwushujuLL).getVisibility());
    }

    @Test
    public void tappingASceneOpensItForEditingAndRenamesIt() {
        changjingshezhiActivity list = TestSupport.open(changjingshezhiActivity.class, new Intent());
        // saveNew opens the editor with no extras, i.e. add mode, and saves straight away.
        saveNew("Dinner");
        saveNew("Reading");
        // The list is reopened so that it loads both new scenes.
        list = TestSupport.open(changjingshezhiActivity.class, new Intent());
        SwipeListView lv = (SwipeListView) list.findViewById(R.id.changjingshezhi_lv);
        int dinner = positionOf(lv, "Dinner");
        // positionOf already counts the header row, so this clicks Dinner's row.
        lv.performItemClick(null, dinner, 0);
        ShadowActivity.IntentForResult asked = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(102, asked.requestCode);
        // The edit intent carries Dinner's stored id.
        assertEquals(named("Dinner").getId(), asked.intent.getIntExtra("sceneId", -1));

        xiugaichangjingActivity editor = TestSupport.open(xiugaichangjingActivity.class, asked.intent);
        EditText name = (EditText) editor.findViewById(R.id.changjingname_ET);
        assertEquals("Dinner", name.getText().toString());
        name.setText("Reading");
        TestSupport.titleRight(editor, R.id.xiugaichangjing_TitleBarUI);
        // Renaming to another scene's name is refused with the name_exist toast and the editor
        // stays open.
        assertEquals(YtlAppliction.getInstance().getString(R.string.name_exist), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());

        name.setText("Supper");
        TestSupport.titleRight(editor, R.id.xiugaichangjing_TitleBarUI);
        assertTrue(editor.isFinishing());
        // The rename keeps the same id, so the scene is changed in place and no new one is added.
        assertEquals(asked.intent.getIntExtra("sceneId", -1), named("Supper").getId());
        assertEquals(0, count("Dinner"));
    }

    @Test
    public void aSpeakerItemSavedUnchangedKeepsItsGreeting() throws Exception {
        Channel speaker = TestSupport.storeLight(13, 1, "Speaker", "0A0B0C03");
        // Turning the light into this channel type makes its scene row offer the speaker dialog
        // used below.
        speaker.setChannelType(ChannelType.ZIDINGYIXUNISHEBEI);
        new ChannelManager().UpdateChannel(speaker);
        TestSupport.storeScene(5, "Welcome", "5A000005");
        SceneChannelItem greeting = new SceneChannelItem();
        greeting.setSceneId(5);
        greeting.setChannelId(13);
        greeting.setState("0010"); // greeting 16, written in hex as the dialog writes it
        new SceneChannelItemManager().AddSceneChannelItem(greeting);
        try (CloudStandIn cloud = new CloudStandIn()) {
            CloudStandIn.Project project = cloud.account("13800000000", "pw").project(5, "Villa");
            // Speeches 101 to 116 are named "Greeting 1" to "Greeting 16".
            for (int i = 1; i <= 16; i++) {
                project.speech(100 + i, "Greeting " + i);
            }
            cloud.pointApp(YtlAppliction.getInstance());
            // The projectId preference matches the cloud project 5 created above.
            SharedPreferencesTool.putString(YtlAppliction.getInstance(), "projectId", "5");

            changjingshezhiActivity list = TestSupport.open(changjingshezhiActivity.class, new Intent());
            SwipeListView lv = (SwipeListView) list.findViewById(R.id.changjingshezhi_lv);
            lv.performItemClick(null, positionOf(lv, "Welcome"), 0);
            xiugaichangjingActivity editor = TestSupport.open(xiugaichangjingActivity.class,
                    shadowOf(list).getNextStartedActivityForResult().intent);
            View row = TestSupport.findText(TestSupport.layout(editor), "Speaker");
            // Walks up from the "Speaker" label to the row view that holds the dialog button.
            while (row.findViewById(R.id.Hongwaizhuanfa_IV) == null) {
                row = (View) row.getParent();
            }
            row.findViewById(R.id.Hongwaizhuanfa_IV).performClick();
            Dialog choice = ShadowDialog.getLatestDialog();
            View save = choice.findViewById(R.id.baocunBT);
            // The save button is shown only after the speech list has loaded from the cloud; this
            // polls up to 150 rounds of pass(30).
            for (int i = 0; i < 150 && save.getVisibility() != View.VISIBLE; i++) {
                TestSupport.pass(30);
            }
            save.performClick();
            // Saving with nothing selected still closes the dialog.
            assertFalse("nothing was selected", choice.isShowing());
            TestSupport.titleRight(editor, R.id.xiugaichangjing_TitleBarUI);

            assertTrue(editor.isFinishing());
            // With nothing chosen, the item keeps its stored state.
            assertEquals("0010", new SceneChannelItemManager().GetAllSceneChannelItems(5).get(0).getState());
        }
    }

    @Test
    public void leavingAfterAChangeOffersAPushThatGoesToTheDevices() throws Exception {
        ControllerStandIn gateway = new ControllerStandIn("A1B2C3D4"); // the default controller Rig stored
        ControllerStandIn manager = new ControllerStandIn("1B:36:4B:CA:E5:0B", 1);
        try {
            Rig.manager(manager);
            // Both lights are registered with the manager, so the push can find their actuators.
            manager.device("0A0B0C01", 0, "5.1.0.0");
            manager.device("0A0B0C02", 0, "5.1.0.0");
            // the manager reaches the gateway too: its system data names its IP and a type above 0x10
            manager.device(gateway.address, 0, "1.0").fluentPut("ip", gateway.ip()).fluentPut("typeFlag", 0x12);
            changjingshezhiActivity list = TestSupport.open(changjingshezhiActivity.class, new Intent());
            saveNew("Dinner");
            // Leaving the list after a change doesn't finish it; it raises a dialog offering the
            // push, which the next line confirms.
            TestSupport.titleLeft(list, R.id.TitleBarUI);
            assertFalse(list.isFinishing());
            ShadowDialog.getLatestDialog().findViewById(R.id.queding_tianjiachangyong_TV).performClick();

            // the push starts by asking the configuration manager about each light's actuator
            JSONObject request = TestSupport.request(4001, 8000, manager);
            assertNotNull("nothing reached the configuration manager", request);
            assertEquals(4001, request.getIntValue("request_id"));
            // The first 4001 request may concern either light, so both addresses are accepted.
            assertTrue(request.getString("arguments").matches("0A0B0C0[12]"));

            // once the devices have it, the gateway's system data is asked through the manager; the gateway then
            // gets its report settings and the configuration upload
            assertNotNull("no report settings reached the gateway", TestSupport.request(2210, 20000, gateway));
            assertTrue(manager.passThrough.heard.contains("system " + gateway.address));
            // Polls up to 200 rounds of idle(50) for upload 2207 to reach the gateway.
            for (int i = 0; i < 200 && !gateway.uploads.containsKey(2207); i++) TestSupport.idle(50);
            assertTrue("no whole configuration upload reached the gateway", gateway.uploads.containsKey(2207));
        } finally {
            manager.close();
            gateway.close();
        }
    }

    @Test
    public void savingALightsDialogInASceneKeepsItsCompensation() throws Exception {
        Channel warm = TestSupport.storeLight(13, 1, "Warm white", "0A0B0C03");
        warm.setChannelType(0x3050); // a colour-temperature light
        assertTrue(new ChannelManager().UpdateChannel(warm));
        // The compensation is written by its own call after UpdateChannel, so it is set when the
        // scene is opened.
        warm.setCompensation("+5");
        assertTrue(new ChannelManager().UpdateChannelBY_compensation(warm));
        TestSupport.storeScene(1, "Evening", "5A000101");
        SceneChannelItem item = new SceneChannelItem();
        item.setItemId(1);
        item.setSceneId(1);
        item.setChannelId(13);
        item.setState("00");
        assertTrue(new SceneChannelItemManager().AddSceneChannelItem(item));
        Intent edit = new Intent();
        // The editor is opened directly with these extras, without going through the list.
        edit.putExtra("type", 1);
        edit.putExtra("sceneId", 1);
        xiugaichangjingActivity editor = TestSupport.open(xiugaichangjingActivity.class, edit);
        RecyclerView rows = (RecyclerView) TestSupport.layout(editor).findViewById(R.id.xiugaichangjing_lv);

        // Opens the light's dialog on the first row and confirms it without changes.
        rows.getChildAt(0).findViewById(R.id.seguang_TV).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.queding_tianjiachangyong_TV).performClick();

        // Confirming the dialog must not overwrite the channel's stored compensation.
        assertEquals("+5", new ChannelManager().GetChannel(13).getCompensation());
    }

    @Test
    public void switchingAnRgbLightOnInASceneSendsItsDefaultState() throws Exception {
        ControllerStandIn gateway = new ControllerStandIn("A1B2C3D4"); // the default controller Rig stored
        try {
            Channel strip = TestSupport.storeLight(13, 1, "Strip", "0A0B0C03");
            strip.setChannelType(ChannelType.TONGDAO_RGB);
            assertTrue(new ChannelManager().UpdateChannel(strip));
            TestSupport.storeScene(1, "Evening", "5A000101");
            SceneChannelItem item = new SceneChannelItem();
            item.setItemId(1);
            item.setSceneId(1);
            item.setChannelId(13);
            item.setState("00");
            assertTrue(new SceneChannelItemManager().AddSceneChannelItem(item));
            Intent edit = new Intent();
            edit.putExtra("type", 1);
            edit.putExtra("sceneId", 1);
            xiugaichangjingActivity editor = TestSupport.open(xiugaichangjingActivity.class, edit);
            RecyclerView rows = (RecyclerView) TestSupport.layout(editor).findViewById(R.id.xiugaichangjing_lv);

            // The row's switch sends the state at once, without saving the scene.
            rows.getChildAt(0).findViewById(R.id.changyongitem_IV).performClick();

            JSONObject request = TestSupport.request(3002, 3000, gateway);
            assertNotNull("the switch sent nothing", request);
            // The first argument of request 3002 carries the state sent for the strip.
            assertEquals("ffffff64", request.getJSONArray("arguments").getJSONObject(0).getString("state"));
        } finally {
            gateway.close();
        }
    }

    @Test
    public void theDisplaySwitchOfASceneIsStored() {
        TestSupport.storeScene(5, "Welcome", "5A000005");
        changjingshezhiActivity list = TestSupport.open(changjingshezhiActivity.class, new Intent());
        SwipeListView lv = (SwipeListView) list.findViewById(R.id.changjingshezhi_lv);
        // Taps the on/off icon on Welcome's row, built fresh from the list adapter.
        lv.getAdapter().getView(positionOf(lv, "Welcome"), null, lv).findViewById(R.id.kaiguananiu_IV).performClick();
        // The tap is written to the store straight away: Display reads false.
        assertFalse(new SceneManager().GetScene(5).getDisplay());
    }

    /**
     * Adds a scene named name through the editor in add mode and asserts that the save finished
     * it.
     */
    private static void saveNew(String name) {
        xiugaichangjingActivity editor = TestSupport.open(xiugaichangjingActivity.class, new Intent());
        ((EditText) editor.findViewById(R.id.changjingname_ET)).setText(name);
        TestSupport.titleRight(editor, R.id.xiugaichangjing_TitleBarUI);
        assertTrue(editor.isFinishing());
    }

    /** Ticks a channel in the "add channels" dialog, as a tap on its box does. */
    private static void tick(Dialog dialog, int position) {
        // The row is built fresh from the grid adapter, so the click runs the adapter's own
        // check-box listener.
        GridView grid = (GridView) dialog.findViewById(R.id.tianjiahuiluGridView);
        ListAdapter a = grid.getAdapter();
        View row = a.getView(position, null, grid);
        row.findViewById(R.id.checkBox).performClick();
    }

    /** The list shows the scenes as the manager orders them, one row below its header. */
    private static int positionOf(SwipeListView lv, String name) {
        // Scenes of controller 1 in SceneManager's order; position i in it is list position i + 1,
        // below the header.
        List<Scene> shown = new SceneManager().GetAllScenes(1);
        for (int i = 0; i < shown.size(); i++) {
            if (name.equals(shown.get(i).getName())) {
                return i + 1;
            }
        }
        // A name that isn't stored fails the test instead of clicking a wrong row.
        throw new AssertionError(name + " not listed");
    }

    private static Scene named(String name) {
        // Fails unless exactly one scene has the name, so duplicates are caught too.
        List<Scene> found = new SceneManager().GetScene(name);
        assertEquals(1, found.size());
        return found.get(0);
    }

    private static int count(String name) {
        List<Scene> found = new SceneManager().GetScene(name);
        // GetScene may return null, which counts as no scene.
        return found == null ? 0 : found.size();
    }
}
