/*
 * Exercises the SQLite-backed managers directly. Each test starts from TestSupport.freshStores and
 * stores its own rows through the helpers at the bottom, which fix every field except ids, names
 * and addresses. The tests cover several behaviours: how areas list their channels and collect
 * unassigned ones in an "other" area; scenes with their steps and how GetAllScenes filters them by
 * kind; control matches stored one loop per row; and saving one key's match without renaming
 * another. They also cover blocking sensors replaced on re-save, keeping a single default
 * controller, deleting groups of one controller only, and sensor fields kept across updates.
 */
package com.belvira.icontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belvira.R;
import com.belvira.TestSupport;
import com.belvira.icontrol.businesslogic.AreaChannelItemManager;
import com.belvira.icontrol.businesslogic.AreaManager;
import com.belvira.icontrol.businesslogic.BlockingManager;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ControlMatchChannelItemManager;
import com.belvira.icontrol.businesslogic.ControlMatchManager;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.businesslogic.SceneChannelItemManager;
import com.belvira.icontrol.businesslogic.SceneManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.AreaChannelItem;
import com.belvira.icontrol.entities.Blocking;
import com.belvira.icontrol.entities.BlockingChannelItem;
import com.belvira.icontrol.entities.BlockingSensorItem;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.entities.ControlMatch;
import com.belvira.icontrol.entities.ControlMatchChannelItem;
import com.belvira.icontrol.entities.ControlMatchSensorItem;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.Scene;
import com.belvira.icontrol.entities.SceneChannelItem;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.utilities.YtlAppliction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The control area's configuration kept in SQLite (the tables SQLiteService creates), through the managers the
 * screens use.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigStoreTest {

    /**
     * Runs before each test, so rows stored by one test never reach another.
     */
    @Before
    public void freshDatabase() throws Exception {
        TestSupport.freshStores();
    }

    @Test
    public void areasListTheirChannelsAndTheRestFallUnderOther() {
        // Porch is added to no area, so it must appear in the "other" area.
        addChannel(11, "Ceiling", "0A0B0C01");
        addChannel(12, "Porch", "0A0B0C02");
        Area kitchen = new Area();
        kitchen.setAreaId(2);
        kitchen.setName("Kitchen");
        kitchen.setDisplay(true);
        kitchen.setOrders(1);
        assertTrue(new AreaManager().AddArea(kitchen));
        AreaChannelItem item = new AreaChannelItem();
        item.setItemId(1);
        item.setAreaId(2);
        item.setChannelId(11);
        item.setChannelType(0); // item kind: 0 channel, 1 group, 2 CtArea
        item.setPassage("1");
        assertTrue(new AreaChannelItemManager().AddAreaChannelItem(item));

        List<Area> areas = new AreaManager().GetAllAreas();

        // GetAllAreas must return the stored areas first, then an area with id -1 named by
        // R.string.act_area_other. That last area holds channels that no area item names: here
        // Kitchen plus other makes 2.
        assertEquals(2, areas.size());
        assertEquals("Kitchen", areas.get(0).getName());
        assertEquals(1, areas.get(0).getChannels().size());
        assertEquals("Ceiling", areas.get(0).getChannels().get(0).getName());
        Area other = areas.get(1);
        assertEquals(-1, other.getAreaId());
        assertEquals(YtlAppliction.getInstance().getString(R.string.act_area_other), other.getName());
        assertEquals(1, other.getChannels().size());
        assertEquals("Porch", other.getChannels().get(0).getName());
    }

    @Test
    public void sceneIsSavedWithItsChannelStepsAndReadBack() {
        addChannel(11, "Ceiling", "0A0B0C01");
        // No public data and backlight flag 0, so this is an ordinary local scene.
        Scene scene = scene(7, "Dinner", null, 0);
        assertTrue(new SceneManager().AddScene(scene));
        SceneChannelItem step = new SceneChannelItem();
        // Item id is one above the current maximum, so the step does not collide with stored
        // items.
        step.setItemId(new SceneChannelItemManager().GetMaxItemId() + 1);
        step.setSceneId(7);
        step.setChannelId(11);
        step.setState("FF");
        step.setDelay(3);
        step.setChannelType(0); // a plain channel
        step.setPassage("1");
        assertTrue(new SceneChannelItemManager().AddSceneChannelItem(step));

        // Reading by id must load the scene's channel items as well. State "FF" and delay 3 must
        // come back as written.
        Scene back = new SceneManager().GetScene(7);

        assertEquals("Dinner", back.getName());
        assertEquals(1, back.getSceneChannelItems().size());
        assertEquals(11, back.getSceneChannelItems().get(0).getChannelId());
        assertEquals("FF", back.getSceneChannelItems().get(0).getState());
        assertEquals(3, back.getSceneChannelItems().get(0).getDelay());
    }

    @Test
    public void sceneListsKeepBuiltInScenesAndSeparatePublicAndBacklightOnes() {
        SceneManager scenes = new SceneManager();
        // Adds built-in scenes with ids 1 and 2, named from R.string.all_on and R.string.all_off.
        scenes.AddDefaultScene();
        scenes.AddScene(scene(3, "Reading", null, 0));
        scenes.AddScene(scene(4, "Cloud party", "P-17", 0));
        scenes.AddScene(scene(5, "Key light", null, 2));

        // Filter 0 must give the local scenes 1, 2 and 3 but not scene 4, which has public data,
        // or scene 5, whose backlight flag is 2. Filter 2 gives only scene 4, and filter 3
        // includes scene 5.
        List<Integer> local = ids(scenes.GetAllScenes(0));
        assertEquals(3, local.size());
        assertTrue(local.containsAll(java.util.Arrays.asList(1, 2, 3)));
        assertEquals(java.util.Collections.singletonList(4), ids(scenes.GetAllScenes(2)));
        assertTrue(ids(scenes.GetAllScenes(3)).contains(5));
        for (Scene s : scenes.GetAllScenes(0)) {
            if (s.getId() == 1) assertEquals(YtlAppliction.getInstance().getString(R.string.all_on), s.getName());
            if (s.getId() == 2) assertEquals(YtlAppliction.getInstance().getString(R.string.all_off), s.getName());
        }

        // After deleting all scenes, filter 1 must still list two scenes.
        assertTrue(scenes.DeleteScene_ALL());
        assertEquals(2, scenes.GetAllScenes(1).size());
    }

    @Test
    public void aBacklitKeyControllingSeveralLoopsIsStoredOneLoopPerRow() {
        ControlMatch match = new ControlMatch();
        match.setName("Hall switch");
        match.setControlMatchType(1);
        ControlMatchChannelItem backlit = new ControlMatchChannelItem();
        backlit.setChannelId(21);
        // Passage "1-3-4" names three loops of the backlit switch. Together with the lamp's single
        // loop, AddComplexControlMatch must store 4 rows: 21:1, 21:3, 21:4 and 11:1.
        backlit.setChannelType(SensorType.BEIGUANG_KAIGUA_BATONGDAO);
        backlit.setPassage("1-3-4");
        match.getMatchItemList().addChannel(backlit);
        ControlMatchChannelItem lamp = new ControlMatchChannelItem();
        lamp.setChannelId(11);
        lamp.setChannelType(0); // a plain channel
        lamp.setPassage("1");
        match.getMatchItemList().addChannel(lamp);
        ControlMatchSensorItem key = new ControlMatchSensorItem();
        key.setSensorId(5);
        key.setEventLogic("1");
        key.setParam("01");
        key.setState("FF");
        match.getMatchItemList().addSensor(key);

        assertTrue(new ControlMatchManager().AddComplexControlMatch(match));

        List<String> loops = new ArrayList<String>();
        for (ControlMatchChannelItem item : new ControlMatchChannelItemManager()
                .GetControlMatchChannelItemsByMatchId(match.getControlMatchId())) {
            loops.add(item.getChannelId() + ":" + item.getPassage());
        }
        assertEquals(4, loops.size());
        assertTrue(loops.containsAll(java.util.Arrays.asList("21:1", "21:3", "21:4", "11:1")));
        // Channel 11 is now used by a stored match item, so ChannelIsExists must report it.
        assertTrue(new ControlMatchChannelItemManager().ChannelIsExists(11));
    }

    @Test
    public void savingAnotherKeysMatchKeepsTheNamesOfTheStoredMatches() {
        addChannel(11, "Ceiling", "0A0B0C01");
        addChannel(12, "Porch", "0A0B0C02");
        addSensor(5, "Hall switch", "0A0B0D01");
        ControlMatchManager matches = new ControlMatchManager();
        // Stores a named match for key "01" of sensor 5. The update for key "02" has no name.
        assertTrue(matches.AddComplexControlMatch(keyMatch("Hall key 1", 11, 5, "01")));

        // Saving key "02"'s match must add a second match, not rename the first. So 2 names remain
        // and "Hall key 1" is among them; the message prints the list on failure.
        assertTrue(matches.UpdateComplexControlMatchBySensor(keyMatch(null, 12, 5, "02")));

        List<String> names = new ArrayList<String>();
        for (ControlMatch m : matches.GetAllControlMatchs()) names.add(m.getName());
        assertEquals(2, names.size());
        assertTrue(names.toString(), names.contains("Hall key 1"));
    }

    @Test
    public void aSensorTakenOutOfABlockingIsGoneWhenTheBlockingIsReadBack() {
        BlockingManager blockings = new BlockingManager();
        // Blocking "1": contact 5 with sensors 6 and 7 checked. The second save checks only 6.
        assertTrue(blockings.addBlockingMatch(blocking("1", "5", "6", "7")));

        assertTrue(blockings.addBlockingMatch(blocking("1", "5", "6")));

        List<String> sensors = new ArrayList<String>();
        // After the second save, the blocking looked up with "5" must list only 5 and 6. Sensor 7
        // must be gone.
        for (BlockingSensorItem item : blockings.getBlocking("5").get(0).getBlockingMatchSensorItems()) {
            sensors.add(item.getSensorId());
        }
        // Sorted so the comparison does not depend on the order the rows come back in.
        java.util.Collections.sort(sensors);
        assertEquals(java.util.Arrays.asList("5", "6"), sensors);
    }

    @Test
    public void onlyOneControllerIsTheDefault() {
        ControllerManager controllers = new ControllerManager();
        // Controller 1 starts as the default and 2 does not. SetDefaultController(2) must move the
        // flag, leaving exactly one default.
        assertTrue(controllers.AddController(controller(1, "A1B2C3D4", true)));
        assertTrue(controllers.AddController(controller(2, "A1B2C3D5", false)));

        assertTrue(controllers.SetDefaultController(2));

        assertEquals(2, controllers.GetDefaultController().getControllerId());
        int defaults = 0;
        for (Controller c : controllers.GetAllControllers()) {
            if (c.getDefault()) defaults++;
        }
        assertEquals(1, defaults);
    }

    @Test
    public void aSecondAutoAddedDefaultControllerIsNotStoredTwice() {
        ControllerManager controllers = new ControllerManager();
        assertTrue(controllers.AddController(controller(1, "A1B2C3D4", true)));

        // The second controller is also marked default. The add still reports true, but only
        // controller 1 may remain stored.
        assertTrue(controllers.AddController(controller(2, "A1B2C3D5", true)));

        List<Controller> stored = controllers.GetAllControllers();
        assertEquals(1, stored.size());
        assertEquals(1, stored.get(0).getControllerId());
    }

    // ---- data the tests put in ----

    private static void addChannel(int id, String name, String address) {
        // Every channel gets controller 1, type SIMPLE_LIGHT, net id "01" and passage "1"; only
        // id, name and address vary.
        Channel c = new Channel();
        c.setChannelId(id);
        c.setControllerId(1);
        c.setName(name);
        c.setDescription("");
        c.setChannelType(ChannelType.SIMPLE_LIGHT);
        c.setNetid("01");
        c.setAddress(address);
        c.setPassage("1");
        assertTrue(new ChannelManager().AddChannel(c));
    }

    private static void addSensor(int id, String name, String address) {
        // Every sensor gets controller 1 and the four-button switch type.
        Sensor s = new Sensor();
        s.setSensorId(id);
        s.setControllerId(1);
        s.setName(name);
        s.setDescription("");
        s.setType(SensorType.FOUR_BUTTON_SWITCH_SENSOR);
        s.setAddress(address);
        assertTrue(new SensorManager().AddSensor(s));
    }

    /** A match in which one key of the sensor switches one channel. */
    private static ControlMatch keyMatch(String name, int channelId, int sensorId, String keyParam) {
        // keyParam picks the key. A null name is allowed, as the update test passes one.
        ControlMatch match = new ControlMatch();
        match.setName(name);
        match.setControlMatchType(1);
        ControlMatchChannelItem lamp = new ControlMatchChannelItem();
        lamp.setChannelId(channelId);
        lamp.setChannelType(0); // a plain channel
        lamp.setPassage("1");
        match.getMatchItemList().addChannel(lamp);
        ControlMatchSensorItem key = new ControlMatchSensorItem();
        key.setSensorId(sensorId);
        key.setEventLogic("1");
        key.setParam(keyParam);
        key.setState("FF");
        match.getMatchItemList().addSensor(key);
        return match;
    }

    /** A blocking as the window contact screen saves it: the checked sensors, then the contact itself. */
    private static Blocking blocking(String id, String contact, String... checked) {
        // Checked sensors come first with the common-sensor flag true. The contact is appended
        // last with the flag false. The blocking gets an empty channel item list.
        List<BlockingSensorItem> items = new ArrayList<BlockingSensorItem>();
        for (String sensorId : checked) {
            BlockingSensorItem item = new BlockingSensorItem();
            item.setBlockingMatchId(id);
            item.setSensorId(sensorId);
            item.setCommonSensor(true);
            items.add(item);
        }
        BlockingSensorItem self = new BlockingSensorItem();
        self.setBlockingMatchId(id);
        self.setSensorId(contact);
        self.setCommonSensor(false);
        items.add(self);
        Blocking b = new Blocking();
        b.setId(id);
        b.setBlockingMatchChannelItems(new ArrayList<BlockingChannelItem>());
        b.setBlockingMatchSensorItems(items);
        return b;
    }

    private static Scene scene(int id, String name, String publicData, int beiguangflag) {
        Scene s = new Scene();
        s.setId(id);
        s.setName(name);
        s.setDescription("");
        s.setEnabled(true);
        s.setDisplay(true);
        // Address is seven zeros followed by the id, for example id 7 gives "00000007". A
        // two-digit id gives nine characters.
        s.setAddr("0000000" + id);
        s.setPublicData(publicData);
        s.setBeiguangflag(beiguangflag);
        s.setSceneChannelItems(new ArrayList<SceneChannelItem>());
        return s;
    }

    private static Controller controller(int id, String mac, boolean isDefault) {
        Controller c = new Controller();
        c.setControllerId(id);
        c.setName("Controller " + id);
        c.setDescription("");
        c.setIpAddress("127.0.0.1");
        c.setPort(10010);
        c.setConnectPassword("172168");
        c.setAddress(mac);
        c.setDefault(isDefault);
        return c;
    }

    /**
     * Collects the scene ids in list order.
     */
    private static List<Integer> ids(List<Scene> scenes) {
        List<Integer> ids = new ArrayList<Integer>();
        for (Scene s : scenes) ids.add(s.getId());
        return ids;
    }

    @Test
    public void deletingAControllersGroupsDropsTheirZoneItemsOnly() {
        // Group 21 belongs to controller 1 and group 1 to controller 2. Zone item 1 names group
        // 21, and zone item 2 names group 1.
        group(21, 1);
        group(1, 2); // a group of another controller, whose id is the first controller's
        zoneItem(1, 21);
        zoneItem(2, 1);

        // Deleting controller 1's groups must remove only the zone item naming group 21. The item
        // naming group 1 must stay, even though that id equals controller 1's id.
        new com.belvira.icontrol.businesslogic.ChannelGroupManager().DeleteChannelGroupByConID(1);

        com.belvira.icontrol.dataaccess.YinxiangFenquItemService zones = new com.belvira.icontrol.dataaccess.YinxiangFenquItemService();
        assertEquals(0, zones.GetYinxiangFenquItemEntityByref(21, 1).size());
        assertEquals(1, zones.GetYinxiangFenquItemEntityByref(1, 1).size());
    }

    @Test
    public void aSensorReadFromAListAndSavedKeepsItsPatternAndStateFlag() {
        addSensor(5, "Screen", "0A0B0C05");
        Sensor stored = new SensorManager().GetSensor(5);
        // Pattern 9 and state flag "1" are written with a first update.
        stored.setSensorPattern(9);
        stored.setStateFlag("1");
        assertTrue(new SensorManager().UpdateSensor(stored));

        // The sensor is read through the list-by-type call and renamed. Saving it must keep
        // pattern 9 and state flag "1", and change only the name.
        Sensor listed = new SensorManager().GetAllSensorsByType(SensorType.FOUR_BUTTON_SWITCH_SENSOR).get(0);
        listed.setName("Hall screen");
        assertTrue(new SensorManager().UpdateSensor(listed));

        Sensor again = new SensorManager().GetSensor(5);
        assertEquals("Hall screen", again.getName());
        assertEquals(9, again.getSensorPattern());
        assertEquals("1", again.getStateFlag());
    }

    private static void group(int id, int controllerId) {
        com.belvira.icontrol.entities.ChannelGroup g = new com.belvira.icontrol.entities.ChannelGroup();
        g.setChannelGroupId(id);
        g.setControllerId(controllerId);
        g.setName("Group " + id);
        g.setDescription("");
        // Address suffix is 10 plus the id, so group 21 gets "0A0B0D31" and group 1 gets
        // "0A0B0D11". Each group gets a distinct address.
        g.setAddress("0A0B0D" + (10 + id));
        assertTrue(new com.belvira.icontrol.businesslogic.ChannelGroupManager().AddChannelGroup(g));
    }

    /** A zone (speaker area) item naming a group (reference type 1). */
    private static void zoneItem(int itemId, int groupId) {
        com.belvira.icontrol.entities.YinxiangFenquItemEntity item = new com.belvira.icontrol.entities.YinxiangFenquItemEntity();
        // All zone items go in zone 1. The reference id is the group, with reference type 1.
        item.setFenquItemId(itemId);
        item.setFenquId(1);
        item.setRefid(groupId);
        item.setReftype(1);
        assertTrue(new com.belvira.icontrol.dataaccess.YinxiangFenquItemService().AddYinxiangFenquItemEntity(item));
    }
}
