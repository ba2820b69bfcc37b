/*
 * Checks that configuration stored through the managers survives a round trip through
 * XmlOrDatabaseOperator. saveToXml writes it to backup.xml, ClearAllDataFromDataBase empties the
 * stores, and XmlToDatabaseReset reads the file back. setUp resets the stores and seeds one
 * controller, the light Ceiling (id 11), the area Kitchen (id 2) holding that light, and the scene
 * Dinner (id 7) with one step on it. Most tests add the item they care about and then call
 * backUpClearAndRestore, which runs save, clear and restore in that order. A restore from a file
 * that does not exist must leave the seeded area in place.
 */
package com.belvira.icontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belvira.TestSupport;
import com.belvira.icontrol.businesslogic.AreaChannelItemManager;
import com.belvira.icontrol.businesslogic.AreaManager;
import com.belvira.icontrol.businesslogic.ChannelGroupManager;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ControlMatchManager;
import com.belvira.icontrol.businesslogic.ControlMatchSensorItemManager;
import com.belvira.icontrol.businesslogic.SceneChannelItemManager;
import com.belvira.icontrol.businesslogic.SceneManager;
import com.belvira.icontrol.businesslogic.SceneSensorItemManager;
import com.belvira.icontrol.businesslogic.ShortCutManager;
import com.belvira.icontrol.businesslogic.XmlOrDatabaseOperator;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.AreaChannelItem;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.ControlMatch;
import com.belvira.icontrol.entities.ControlMatchChannelItem;
import com.belvira.icontrol.entities.ControlMatchSensorItem;
import com.belvira.icontrol.entities.Scene;
import com.belvira.icontrol.entities.SceneChannelItem;
import com.belvira.icontrol.entities.SceneSensorItem;
import com.belvira.icontrol.entities.ShortCut;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.utilities.Common;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.tuisong.entity.Edzk_xml_entity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Backing up a control area to a configuration XML file and restoring it (Shezhi_Beifei_Activity /
 * Shezhi_Huifu_Activity call these same operator methods).
 */
@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {

    /**
     * Application singleton, passed both as the operator's constructor argument and to its save
     * and restore calls.
     */
    private YtlAppliction app;
    /**
     * backup.xml in the app's files directory. Every save in these tests writes to this same path,
     * overwriting it.
     */
    private File backup;

    @Before
    public void setUp() throws Exception {
        // The stores are reset before seeding, so every test starts from the same controller,
        // light, area and scene.
        TestSupport.freshStores();
        app = YtlAppliction.getInstance();
        backup = new File(app.getFilesDir(), "backup.xml");
        storeKitchenWithDinnerScene();
    }

    @Test
    public void backedUpAreaComesBackAfterTheConfigurationWasCleared() throws Exception {
        Edzk_xml_entity project = new Edzk_xml_entity();
        project.setProjectId("42");
        project.setProjectName("Villa Nine");
        try (FileOutputStream out = new FileOutputStream(backup)) {
            // The test treats a null result from saveToXml as success. Try-with-resources closes
            // the stream before the file is read back.
            assertNull(new XmlOrDatabaseOperator(app).saveToXml(app, out, project));
        }
        // Reads the written file as UTF-8 and checks that the area, scene and project names appear
        // in it as plain text.
        String xml = new String(Files.readAllBytes(backup.toPath()), StandardCharsets.UTF_8);
        assertTrue(xml.contains("Kitchen"));
        assertTrue(xml.contains("Dinner"));
        assertTrue(xml.contains("Villa Nine"));

        new XmlOrDatabaseOperator(app).ClearAllDataFromDataBase();
        // Confirms the clear really removed Kitchen, so finding it again below can only come from
        // the restore.
        assertNull(area("Kitchen"));

        // Restores from the file just written. A true result is required; the three flags are
        // passed exactly as the test wants them.
        assertTrue(new XmlOrDatabaseOperator(app).XmlToDatabaseReset(app, backup.getPath(), true, false, false));

        Area kitchen = area("Kitchen");
        assertNotNull("area not restored", kitchen);
        assertEquals(1, kitchen.getChannels().size());
        assertEquals("Ceiling", kitchen.getChannels().get(0).getName());
        // GetScene with a name returns a list of matches, and GetScene with an id loads that scene
        // together with its channel items. The restored step is checked by resolving its channel
        // id back to the name Ceiling.
        List<Scene> dinner = new SceneManager().GetScene("Dinner");
        assertEquals(1, dinner.size());
        Scene scene = new SceneManager().GetScene(dinner.get(0).getId());
        assertEquals(1, scene.getSceneChannelItems().size());
        assertEquals("Ceiling", new ChannelManager().GetChannel(scene.getSceneChannelItems().get(0).getChannelId()).getName());
    }

    @Test
    public void restoringAFileThatCannotBeReadKeepsTheCurrentConfiguration() {
        // A missing file may throw or return. Either outcome passes, because only the state of the
        // store afterwards is checked.
        try {
            new XmlOrDatabaseOperator(app).XmlToDatabaseReset(app, new File(app.getFilesDir(), "gone.xml").getPath(),
                    true, false, false);
        } catch (RuntimeException refused) {
            // refusing is fine; wiping the stored area is not
        }

        Area kitchen = area("Kitchen");
        assertNotNull(kitchen);
        assertEquals(1, kitchen.getChannels().size());
    }

    @Test
    public void aMatchWhoseFirstKeyIsInASensorGroupIsBackedUpAndRestored() throws Exception {
        // The match has one plain channel item and one key whose group id is 1. After the round
        // trip, that key must come back with sensor id 5 and group id 1.
        ControlMatch match = new ControlMatch();
        match.setName("Hall group");
        match.setControlMatchType(1);
        ControlMatchChannelItem lamp = new ControlMatchChannelItem();
        lamp.setChannelId(11);
        lamp.setChannelType(0); // a plain channel
        lamp.setPassage("1");
        match.getMatchItemList().addChannel(lamp);
        ControlMatchSensorItem key = new ControlMatchSensorItem();
        key.setSensorId(5);
        key.setGroupId(1); // a member of a sensor group
        key.setEventLogic("01");
        key.setParam("10");
        key.setState("FF");
        match.getMatchItemList().addSensor(key);
        assertTrue(new ControlMatchManager().AddComplexControlMatch(match));

        backUpClearAndRestore();

        // keys stays null if no restored match is named "Hall group". If several share that name,
        // the last one found wins.
        List<ControlMatchSensorItem> keys = null;
        for (ControlMatch m : new ControlMatchManager().GetAllControlMatchs()) {
            if ("Hall group".equals(m.getName())) {
                keys = new ControlMatchSensorItemManager().GetAllControlMatchSensorsByMatchId(m.getControlMatchId());
            }
        }
        assertNotNull("control match not restored", keys);
        assertEquals(1, keys.size());
        assertEquals(5, keys.get(0).getSensorId());
        assertEquals(1, keys.get(0).getGroupId());
    }

    @Test
    public void aSceneTriggerWithTwoValuesKeepsBothThroughBackupAndRestore() throws Exception {
        SceneSensorItem trigger = new SceneSensorItem();
        // Item id is one above the current maximum, so it does not collide with stored items.
        // Scene id 7 attaches the trigger to Dinner.
        trigger.setItemId(new SceneSensorItemManager().GetMaxItemId() + 1);
        trigger.setSceneId(7);
        trigger.setSensorId(5);
        trigger.setEventLogic("01");
        // Two values joined by "|". The whole string must come back unchanged after the round
        // trip.
        trigger.setParam("10|F0");
        assertTrue(new SceneSensorItemManager().AddSceneSensorItem(trigger));

        backUpClearAndRestore();

        List<Scene> dinner = new SceneManager().GetScene("Dinner");
        assertEquals(1, dinner.size());
        List<SceneSensorItem> triggers = new SceneSensorItemManager().GetAllSceneSensors(dinner.get(0).getId());
        assertEquals(1, triggers.size());
        assertEquals("10|F0", triggers.get(0).getParam());
    }

    @Test
    public void aGroupShortcutWhoseIdIsAlsoALightsKeepsItsTypeThroughBackupAndRestore() throws Exception {
        ChannelGroup group = new ChannelGroup();
        // The group shares id 11 with the light Ceiling. The two shortcuts below therefore have
        // the same object id and differ only in object type.
        group.setChannelGroupId(11); // the same number as the light "Ceiling"
        group.setControllerId(1);
        group.setName("Hall group");
        group.setChannelType(ChannelType.SIMPLE_LIGHT);
        group.setAddress("5B000001");
        assertTrue(new ChannelGroupManager().AddChannelGroup(group));
        ShortCut favourite = new ShortCut();
        favourite.setObjectId(11);
        favourite.setObjectName("Hall group");
        favourite.setObjectType(Common.GROUP_SHORT_CUT);
        favourite.setOrders(0);
        assertTrue(new ShortCutManager().AddShortCut(favourite));
        ShortCut light = new ShortCut();
        light.setObjectId(11);
        light.setObjectName("Ceiling");
        light.setObjectType(Common.DIMMER_LIGHTING_SHORT_CUT);
        light.setOrders(1);
        assertTrue(new ShortCutManager().AddShortCut(light));

        backUpClearAndRestore();

        List<ShortCut> favourites = new ShortCutManager().GetAllShortCuts();
        // Both shortcuts must survive. Neither may replace the other because they share object id
        // 11.
        assertEquals(2, favourites.size());
        assertEquals("Hall group", new ShortCutManager().GetShortCut(11, Common.GROUP_SHORT_CUT).getObjectName());
        assertEquals("Ceiling", new ShortCutManager().GetShortCut(11, Common.SWITCH_LIGHTING_SHORT_CUT).getObjectName());
    }

    /**
     * Runs save, clear and restore in that fixed order, asserting that save returns null and
     * restore returns true. The stored data is replaced by whatever the file holds.
     */
    private void backUpClearAndRestore() throws Exception {
        Edzk_xml_entity project = new Edzk_xml_entity();
        project.setProjectId("42");
        project.setProjectName("Villa Nine");
        try (FileOutputStream out = new FileOutputStream(backup)) {
            assertNull(new XmlOrDatabaseOperator(app).saveToXml(app, out, project));
        }
        new XmlOrDatabaseOperator(app).ClearAllDataFromDataBase();
        assertTrue(new XmlOrDatabaseOperator(app).XmlToDatabaseReset(app, backup.getPath(), true, false, false));
    }

    /**
     * Linear scan of all areas. Returns the first area with exactly this name, or null.
     */
    private static Area area(String name) {
        for (Area a : new AreaManager().GetAllAreas()) {
            if (name.equals(a.getName())) return a;
        }
        return null;
    }

    private static void storeKitchenWithDinnerScene() {
        // Stores controller 1. The light on the next line passes the same number 1 as its second
        // argument.
        TestSupport.storeController(1, "Hall", "A1B2C3D4", "127.0.0.1", 10010, "172168");
        TestSupport.storeLight(11, 1, "Ceiling", "0A0B0C01");

        Area kitchen = new Area();
        kitchen.setAreaId(2);
        kitchen.setName("Kitchen");
        kitchen.setDescription("");
        kitchen.setDisplay(true);
        kitchen.setOrders(1);
        kitchen.setAddr("1A2B3C4D");
        assertTrue(new AreaManager().AddArea(kitchen));
        // Links channel 11 into area 2 as a plain channel item on passage "1".
        AreaChannelItem item = new AreaChannelItem();
        item.setItemId(1);
        item.setAreaId(2);
        item.setChannelId(11);
        item.setChannelType(0); // item kind: 0 channel, 1 group, 2 CtArea
        item.setPassage("1");
        assertTrue(new AreaChannelItemManager().AddAreaChannelItem(item));

        Scene dinner = new Scene();
        dinner.setId(7);
        dinner.setName("Dinner");
        dinner.setDescription("");
        dinner.setEnabled(true);
        dinner.setDisplay(true);
        dinner.setAddr("2B3C4D5E");
        // Dinner is stored with an empty step list. Its one step is added separately, with scene
        // id 7, on the lines below.
        dinner.setSceneChannelItems(new ArrayList<SceneChannelItem>());
        assertTrue(new SceneManager().AddScene(dinner));
        SceneChannelItem step = new SceneChannelItem();
        step.setItemId(1);
        step.setSceneId(7);
        step.setChannelId(11);
        step.setState("FF");
        step.setChannelType(0); // a plain channel
        step.setPassage("1");
        assertTrue(new SceneChannelItemManager().AddSceneChannelItem(step));
    }
}
