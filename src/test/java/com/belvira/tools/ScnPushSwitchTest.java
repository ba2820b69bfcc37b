/*
 * Checks under Robolectric that tapping the SCN push row in gaoji_Activity and confirming stores
 * false under ZUIHUIFUTUISONGFALG. The menu must then still hold the push row but not the SCN
 * download row. setUp resets the stores, stores controller 1 and a default area, and sets app
 * version "1" before the screen is built. The rows helper reads the activity's own list field, so
 * each check sees the entries the screen built.
 */
package com.belvira.tools;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.belvira.R;
import com.belvira.TestSupport;
import com.belvira.entity.shezhi_entity;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.tuisong.activity.gaoji_Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import standin.CloudStandIn;
import standin.ControllerStandIn;

/** Advanced settings: switching the SCN push off takes the SCN download row out of the menu and is kept. */
@RunWith(RobolectricTestRunner.class)
public class ScnPushSwitchTest {

    private CloudStandIn cloud;
    private ControllerStandIn gateway;

    /**
     * Runs after each test; setUp always assigns both fields, so neither is null here.
     */
    @org.junit.After
    public void stopCloud() throws Exception {
        cloud.close();
        gateway.close();
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.freshStores();
        cloud = TestSupport.refusingCloud();
        gateway = new ControllerStandIn("A1B2C3D4");
        TestSupport.storeController(1, gateway);
        TestSupport.defaultProjectArea("Villa", "77");
        ConfigManager.UpdataAPPVersion("1"); // the SCN edition
    }

    @Test
    public void switchingScnPushOffHidesTheScnDownload() throws Exception {
        gaoji_Activity screen = Robolectric.buildActivity(gaoji_Activity.class).setup().get();
        TestSupport.pass(150);
        List<String> rows = rows(screen);
        String scnPush = screen.getString(R.string.UI_scn_kaiqi_tuisong);
        String scnQuery = screen.getString(R.string.UI_scn_congkongzhiquyu_xiazai);
        // Both rows must be present at first, otherwise the later absence of the download row
        // would prove nothing; the message prints the rows on failure.
        assertTrue(rows.toString(), rows.contains(scnPush) && rows.contains(scnQuery));

        ListView lv = screen.findViewById(R.id.shezhi_saomiao_lv);
        // The push row's index in list is passed as both position and id, so the click lands on
        // that entry only if the adapter shows entries in list order.
        lv.performItemClick(null, rows.indexOf(scnPush), rows.indexOf(scnPush));
        TestSupport.confirmDialog();
        TestSupport.pass(150);

        // Default true makes this fail both when the flag is still true and when nothing was
        // written at all.
        assertFalse(SharedPreferencesTool.getBoolean(screen, "ZUIHUIFUTUISONGFALG", true));
        rows = rows(screen);
        assertTrue(rows.toString(), rows.contains(scnPush));
        assertFalse(rows.toString(), rows.contains(scnQuery));
    }

    private static List<String> rows(gaoji_Activity screen) throws Exception {
        // list is private in gaoji_Activity, hence setAccessible; renaming the field makes
        // getDeclaredField throw NoSuchFieldException.
        Field f = gaoji_Activity.class.getDeclaredField("list");
        f.setAccessible(true);
        List<String> names = new ArrayList<>();
        // Each element is cast to shezhi_entity, so an element of another type throws
        // ClassCastException.
        for (Object e : (List<?>) f.get(screen)) names.add(((shezhi_entity) e).name);
        return names;
    }
}
