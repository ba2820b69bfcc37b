/*
 * Checks that shezhi_sousuo_Activity sends search 1001 to a ControllerStandIn and lists the device
 * under its reported name. It also checks that tapping the row's connect button rebinds the
 * already stored default controller to that device. An old default with address 11111111 is stored
 * first. This shows the bind keeps that controller's id while replacing its address, IP and port,
 * after which the screen finishes.
 */
package com.belvira.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belvira.Activity.shezhi_sousuo_Activity;
import com.belvira.R;
import com.belvira.TestSupport;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.entities.Controller;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.ControllerStandIn;

/** Search for controllers on the LAN and bind one (Activity/shezhi_sousuo_Activity). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LanSearchTest {

    /**
     * Device answering the search, created per test and closed in tearDown.
     */
    private ControllerStandIn device;

    @Before
    public void setUp() throws Exception {
        Screens.freshStatics();
        device = new ControllerStandIn("A1B2C3D4");
    }

    @After
    public void tearDown() throws Exception {
        device.close();
    }

    @Test
    public void searchListsTheControllerAndBindingMakesItTheDefault() throws Exception {
        // The old default sits at ControllerStandIn.ip(1). After the tap, the id is compared with
        // this controller's, and the address, IP and port with the device's.
        Controller old = Screens.storeDefault(1, "Old", "11111111", ControllerStandIn.ip(1), ControllerStandIn.PORT);
        // Name and firmware are set before the search, so the device's answer carries them and the
        // row can show "Hall".
        device.name = "Hall";
        device.firmware = "V2.1";
        shezhi_sousuo_Activity screen = Robolectric.buildActivity(shezhi_sousuo_Activity.class).setup().get();

        screen.findViewById(R.id.sousuo_kongzhiqi_TV).performClick();
        ListView rows = (ListView) screen.findViewById(R.id.sousuo_kongzhiqi_LV);
        // Polls up to 150 rounds until the list adapter has a row, because the answers arrive
        // after the click returns.
        for (int i = 0; i < 150 && rows.getAdapter().getCount() == 0; i++) {
            TestSupport.idle(30);
        }
        assertNotNull("the controller got no search", device.request(1001));
        assertEquals(1, rows.getAdapter().getCount());
        // getView with a null convertView builds a fresh row, whose connect button is then clicked
        // directly.
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("Hall", ((TextView) row.findViewById(R.id.name_sousuo_TV)).getText().toString());
        TestSupport.save(screen, "connect-lan-search");

        // The checks follow this click with no idling, so the bind must be stored and the screen
        // finishing by the time performClick returns.
        row.findViewById(R.id.lianjie_sousuo_TV).performClick();

        Controller bound = new ControllerManager().GetDefaultController();
        assertEquals(old.getControllerId(), bound.getControllerId());
        assertEquals("A1B2C3D4", bound.getAddress());
        assertEquals(device.ip(), bound.getIpAddress());
        assertEquals(ControllerStandIn.PORT, bound.getPort());
        assertTrue(screen.isFinishing());
    }
}
