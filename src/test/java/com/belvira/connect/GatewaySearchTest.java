package com.belvira.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.belvira.R;
import com.belvira.TestSupport;
import com.belvira.entity.shezhi_sousuo_entity;
import com.belvira.tuisong.activity.WangguanSousuoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.ControllerStandIn;

/**
 * Search gateways (tuisong/activity/WangguanSousuoActivity, "发现网关" of ShezhiWangguan_Activity): the default
 * controller (the controller stand-in) is asked for the devices it hears (2004); only gateways are listed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GatewaySearchTest {

    private ControllerStandIn device;

    @Before
    public void setUp() throws Exception {
        Screens.freshStatics();
        Screens.onWifi();
        device = new ControllerStandIn("A1B2C3D4");
        Screens.storeDefault(1, "Hall", "A1B2C3D4", device.ip(), ControllerStandIn.PORT);
    }

    @After
    public void tearDown() throws Exception {
        device.close();
    }

    @Test
    public void searchListsOnlyTheGatewaysTheControllerHears() throws Exception {
        device.device("0A0B0C01", 4, "G2").put("status", "1"); // a gateway
        device.device("0A0B0C09", 0x1001, "L1"); // a light
        WangguanSousuoActivity screen = Robolectric.buildActivity(WangguanSousuoActivity.class).setup().get();

        screen.findViewById(R.id.sousuo_BT).performClick();
        ListView rows = (ListView) screen.findViewById(R.id.shezhi_saomiao_lv);
        for (int i = 0; i < 150 && gateways(rows) == 0; i++) {
            TestSupport.idle(30);
        }
        assertNotNull("the controller was not asked", device.request(2004));
        assertEquals(1, gateways(rows));
        shezhi_sousuo_entity found = (shezhi_sousuo_entity) adapter(rows).getItem(0);
        assertEquals("0A0B0C01", found.getDizhi());
        assertEquals("G2", found.version);
        TestSupport.save(screen, "connect-gateway-search");
    }

    /** The search list's own adapter (the list view wraps it with its header and footer). */
    private static ListAdapter adapter(ListView rows) {
        ListAdapter a = rows.getAdapter();
        return a instanceof android.widget.HeaderViewListAdapter ? ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private static int gateways(ListView rows) {
        return adapter(rows).getCount();
    }
}
