package com.belvira.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.belvira.R;
import com.belvira.TestSupport;
import com.belvira.entity.shezhi_sousuo_entity;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.tuisong.activity.ShezhiWangguan_Activity;
import com.belvira.tuisong.activity.WangguanSousuoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import standin.CloudStandIn;
import standin.ControllerStandIn;

/**
 * Search gateways (tuisong/activity/WangguanSousuoActivity, "发现网关" of ShezhiWangguan_Activity): the default
 * controller (the controller stand-in) is asked for the devices it hears (2004); only gateways are listed. The
 * cloud (the cloud stand-in, chosen by the debug-server setting) holds no gateway bound to the current control
 * area, so the gateway screen stores its empty answer as the default controller's address.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GatewaySearchTest {

    private CloudStandIn cloud;
    private ControllerStandIn device;

    @Before
    public void setUp() throws Exception {
        Screens.freshStatics();
        Screens.onWifi();
        device = new ControllerStandIn("A1B2C3D4");
        cloud = Screens.cloudWithArea();
        Screens.storeDefault(1, "Hall", "A1B2C3D4", device.ip(), ControllerStandIn.PORT);
    }

    @After
    public void tearDown() throws Exception {
        cloud.close();
        device.close();
    }

    @Test
    public void searchFromTheGatewayScreenListsOnlyTheGatewaysTheControllerHears() throws Exception {
        device.device("0A0B0C01", 4, "G2").put("status", "1"); // a gateway
        device.device("0A0B0C09", 0x1001, "L1"); // a light
        // opened as the settings screens open it, with no extras
        ShezhiWangguan_Activity screen = TestSupport.open(ShezhiWangguan_Activity.class, new Intent());
        // as a user would, wait until the screen has taken the cloud's answer that no gateway is bound
        for (int i = 0; i < 200 && "A1B2C3D4".equals(new ControllerManager().GetDefaultController().getAddress()); i++) {
            TestSupport.idle(30);
        }
        assertEquals("", new ControllerManager().GetDefaultController().getAddress());

        screen.findViewById(R.id.Faxuanwangguan_TV).performClick();
        // "发现网关" starts the search with startActivityIfNeeded(code 151), which Robolectric does not record
        // (nextStarted sees nothing): the tap started a screen, which is opened here with the intent it builds
        // (no "addr", as no address is shown)
        assertTrue("the search screen was not started", (Boolean) ReflectionHelpers.getField(screen, "mStartedActivity"));
        WangguanSousuoActivity search = TestSupport.open(WangguanSousuoActivity.class, new Intent());
        search.findViewById(R.id.sousuo_BT).performClick();
        ListView rows = (ListView) search.findViewById(R.id.shezhi_saomiao_lv);
        for (int i = 0; i < 150 && gateways(rows) == 0; i++) {
            TestSupport.idle(30);
        }
        assertNotNull("the controller was not asked", device.request(2004));
        assertEquals(1, gateways(rows));
        shezhi_sousuo_entity found = (shezhi_sousuo_entity) adapter(rows).getItem(0);
        assertEquals("0A0B0C01", found.getDizhi());
        assertEquals("G2", found.version);
        TestSupport.save(search, "connect-gateway-search");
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
