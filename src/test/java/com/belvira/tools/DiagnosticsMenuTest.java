package com.belvira.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.belvira.TestSupport;
import com.belvira.tuisong.uixitongzhuangtai.XitongZhuangtaiActivity;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.CloudStandIn;
import standin.ControllerStandIn;

/** The system status menu: every entry it lists opens a screen that comes up. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DiagnosticsMenuTest {

    private CloudStandIn cloud;
    private ControllerStandIn gateway;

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
    }

    @Test
    public void everyMenuEntryOpensItsScreen() throws Exception {
        XitongZhuangtaiActivity menu = Robolectric.buildActivity(XitongZhuangtaiActivity.class).setup().get();
        TestSupport.pass(750);
        TestSupport.save(menu, "status-menu");
        ListView lv = menu.findViewById(com.belvira.R.id.shezhi_saomiao_lv);
        java.lang.reflect.Field f = XitongZhuangtaiActivity.class.getDeclaredField("list");
        f.setAccessible(true);
        List<?> entries = (List<?>) f.get(menu);
        int count = entries.size();
        assertTrue("menu lists " + count + " entries", count >= 5);
        Map<String, String> opened = new LinkedHashMap<>();
        List<String> failed = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            String label = ((com.belvira.entity.shezhi_entity) entries.get(i)).name;
            if (label.equals(menu.getString(com.belvira.R.string.StrChaxunBaidu))) continue; // probes a public host
            TestSupport.pass(90);
            while (shadowOf(menu).getNextStartedActivity() != null) {
                // drop what the screens opened before asked for
            }
            Thread.sleep(550); // jichuActivity drops a start within 500 ms of the last one
            lv.performItemClick(null, i, i);
            Intent next = TestSupport.nextStarted(menu, 10);
            if (next == null) continue; // entries that ask first (a dialog) or need a bound smart switch
            try {
                Activity screen = TestSupport.open(next);
                TestSupport.pass(150);
                opened.put(label, screen.getClass().getSimpleName() + next.getIntExtra("FLAGDATA", -1));
                TestSupport.save(screen, "status-" + i);
            } catch (Throwable t) {
                t.printStackTrace();
                failed.add(label + " -> " + next.getComponent().getShortClassName() + " FLAG "
                        + next.getIntExtra("FLAGDATA", -1) + ": " + t);
            }
        }
        assertTrue("failed: " + failed, failed.isEmpty());
        // status query (device system status), configuration query, loop fault check, signal check, data print,
        // gateway device check, port check, speaker print, self-check, configuration manager, gateway
        // configuration, production information
        assertEquals("opened: " + opened, 12, opened.size());
        assertEquals("XitongZhuangtaiWangguanActivity5", opened.get(menu.getString(com.belvira.R.string.UI_scn_chaxun_zhuangtai)));
    }
}
