/*
 * Robolectric tests that drive the area editor and the area list screen, then read the stores back
 * through the managers to see what a save left behind. Each test first rebuilds the stores. It
 * then puts in any rows it needs with storeArea or the channel managers, opens a screen with
 * TestSupport.open and triggers a save or confirm with a click. The helpers type, storedAreaNames
 * and count let the assertions count areas by name instead of relying on list positions.
 */
package com.belvira.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.belvira.Activity.shezhi_quyu_Activity;
import com.belvira.Activity.shezhi_quyutianjia_Activity;
import com.belvira.R;
import com.belvira.TestSupport;
import com.belvira.icontrol.businesslogic.AreaChannelItemManager;
import com.belvira.icontrol.businesslogic.AreaManager;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.AreaChannelItem;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.YtlAppliction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The area editor (settings, "area settings", add or tap an area): what pressing save leaves in the database.
 */
@RunWith(RobolectricTestRunner.class)
public class AreaEditTest {

    @Before
    public void freshDatabase() throws Exception {
        // The stores are rebuilt for every test, so areas, channels or config flags left by an
        // earlier test cannot change counts such as the number of "Kitchen" rows.
        TestSupport.freshStores();
    }

    @Test
    public void aNewAreaIsSavedAndMarkedForPushing() {
        // The empty intent carries no "areaid" extra, so the editor opens in add mode.
        Activity screen = TestSupport.open(shezhi_quyutianjia_Activity.class, new Intent());

        type(screen, "Kitchen");
        // Pressing the title bar's right button is what saves; nothing is written while only the
        // text field changes.
        TestSupport.titleRight(screen, R.id.shezhi_huilutianjia_TB);

        List<String> names = storedAreaNames();
        assertEquals(1, count(names, "Kitchen"));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The push flag is read back as the string "1", which shows that saving marked the
        // configuration for pushing.
        assertEquals("1", ConfigManager.GetTuisongFlag());
    }

    @Test
    public void editingAnAreaRenamesItInPlace() {
        storeArea(2, "Kitchen");
        Intent edit = new Intent();
        // The "areaid" extra 2 opens the editor on the stored area; the next assertion checks this
        // through the prefilled name.
        edit.putExtra("areaid", 2);
        Activity screen = TestSupport.open(shezhi_quyutianjia_Activity.class, edit);
        assertEquals("Kitchen", ((EditText) screen.findViewById(R.id.quyumingcheng_ET)).getText().toString());

        type(screen, "Pantry");
        TestSupport.titleRight(screen, R.id.shezhi_huilutianjia_TB);

        assertEquals("Pantry", new AreaManager().GetArea(2).getName());
        List<String> names = storedAreaNames();
        // Zero "Kitchen" plus one "Pantry" shows the row was renamed, not duplicated, and
        // GetArea(2) above shows it kept its id.
        assertEquals(0, count(names, "Kitchen"));
        assertEquals(1, count(names, "Pantry"));
    }

    @Test
    public void aTakenOrEmptyNameIsRefused() {
        storeArea(2, "Kitchen");
        Activity screen = TestSupport.open(shezhi_quyutianjia_Activity.class, new Intent());

        // The editor is in add mode, yet it is given the name already held by area 2.
        type(screen, "Kitchen");
        TestSupport.titleRight(screen, R.id.shezhi_huilutianjia_TB);

        assertEquals(1, count(storedAreaNames(), "Kitchen"));
        // The refusal shows up only as the latest toast, whose text must equal the name_exist
        // string resource.
        assertEquals(YtlAppliction.getInstance().getString(R.string.name_exist), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        // The size is taken before the whitespace-only attempt, so that refusal is checked as an
        // unchanged count.
        int stored = storedAreaNames().size();
        type(screen, "   ");
        TestSupport.titleRight(screen, R.id.shezhi_huilutianjia_TB);

        assertEquals(stored, storedAreaNames().size());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void confirmingAllLightsKeepsOneItemOfABacklightInIt() {
        storeArea(1, "All lights");
        ConfigManager.updateBeiguangGaojiFlag(1); // backlight panels are listed
        Channel panel = TestSupport.storeLight(5, 1, "Panel", "0A0B0C05");
        // The channel is stored as a light first, then retyped and written back; UpdateChannel
        // must report success.
        panel.setChannelType(SensorType.BEIGUANG_KAIGUA_BATONGDAO);
        assertTrue(new ChannelManager().UpdateChannel(panel));
        AreaChannelItem item = new AreaChannelItem();
        item.setItemId(1);
        item.setAreaId(1);
        item.setChannelId(5);
        // The panel is already an item of area 1 before the screen opens, so confirming must not
        // add a second item for it.
        assertTrue(new AreaChannelItemManager().AddAreaChannelItem(item));
        Activity screen = TestSupport.open(shezhi_quyu_Activity.class, new Intent());

        // Tapping the all-lights row opens a dialog, and its confirm button is what rewrites the
        // items of area 1.
        screen.findViewById(R.id.suoyoudengLL).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.queding_tianjiachangyong_TV).performClick();

        assertEquals(1, new AreaChannelItemManager().GetAllAreaChannelItemByArea(1).size());
    }

    /**
     * Only writes the name field; a save needs a separate title-right press.
     */
    private static void type(Activity screen, String name) {
        ((EditText) screen.findViewById(R.id.quyumingcheng_ET)).setText(name);
    }

    private static void storeArea(int id, String name) {
        Area a = new Area();
        a.setAreaId(id);
        a.setName(name);
        a.setDescription("");
        a.setDisplay(true);
        a.setOrders(1);
        // AddArea must return true, so a duplicate id makes the test fail here rather than later.
        a.setInitialct("2dc8");
        assertTrue(new AreaManager().AddArea(a));
    }

    /** Names of the stored areas (the "other" list the manager adds for unplaced channels left out). */
    private static List<String> storedAreaNames() {
        List<String> names = new ArrayList<String>();
        for (Area a : new AreaManager().GetAllAreas()) {
            // The left-out list is the entry with area id -1.
            if (a.getAreaId() != -1) names.add(a.getName());
        }
        return names;
    }

    private static int count(List<String> names, String name) {
        int n = 0;
        // Calling equals on the argument means a stored null name simply does not match.
        for (String s : names) if (name.equals(s)) n++;
        return n;
    }
}
