/*
 * Checks the LAN connect screen from start to finish. A one-area configuration is written to XML
 * by the app's own writer, the database is cleared, and the XML bytes are handed to a
 * ControllerStandIn. ActConnectController is then built with the found controller's address, IP,
 * port, name and firmware as extras, given a password, and its connect button is clicked. After
 * the screen finishes, the test expects request 2001 at the device, the Kitchen area back in the
 * database, and a stored Controller with the device's address, IP and port.
 */
package com.belvira.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.belvira.Activity.ActConnectController;
import com.belvira.R;
import com.belvira.TestSupport;
import com.belvira.icontrol.businesslogic.AreaManager;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.businesslogic.XmlOrDatabaseOperator;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.utilities.YtlAppliction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;

import standin.ControllerStandIn;

/**
 * Connect to a controller found on the LAN and take its configuration (Activity/ActConnectController, started
 * by kongzhi_juyuwang_Activity.lianjie with the found controller's extras).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConnectControllerTest {

    /**
     * Controller device at address A1B2C3D4. A new one is created before each test and closed in
     * tearDown.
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
    public void connectingStoresTheControllerAndLoadsItsConfiguration() throws Exception {
        // the controller's configuration: one area "Kitchen", written by the app's own XML writer
        Area kitchen = new Area();
        kitchen.setAreaId(2);
        kitchen.setName("Kitchen");
        kitchen.setDescription("");
        kitchen.setDisplay(true);
        kitchen.setAddr("1A2B3C4D");
        // AddArea must succeed so the XML written next holds the area.
        assertTrue(new AreaManager().AddArea(kitchen));
        ByteArrayOutputStream xml = new ByteArrayOutputStream();
        new XmlOrDatabaseOperator(YtlAppliction.getInstance()).saveToXml(YtlAppliction.getInstance(), xml);
        // The database is cleared so that Kitchen can only be found again if the configuration is
        // loaded back from the device. The assertNull confirms this starting point.
        new XmlOrDatabaseOperator(YtlAppliction.getInstance()).ClearAllDataFromDataBase();
        assertNull(area("Kitchen"));
        // The device is given the XML bytes as the configuration it answers with.
        device.configuration(xml.toByteArray());

        // Called before the screen is built, so the screen has Wi-Fi details to show.
        Screens.onWifi(); // the screen shows the Wi-Fi's gateway and mask
        // The port goes in as a string made from the int PORT, while the stored controller's port
        // is later compared as an int.
        Intent found = new Intent(YtlAppliction.getInstance(), ActConnectController.class)
                .putExtra("address", "A1B2C3D4").putExtra("ip_address", device.ip()).putExtra("port", "" + ControllerStandIn.PORT)
                .putExtra("name", "Hall").putExtra("firmware_version", "V2.1");
        ActConnectController screen = Robolectric.buildActivity(ActConnectController.class, found).setup().get();
        ((EditText) screen.findViewById(R.id.txt_password)).setText("172168");
        TestSupport.save(screen, "connect-controller");
        // Everything that follows the click runs after performClick returns, hence the polling
        // loop below.
        screen.findViewById(R.id.btn_connect).performClick();

        // Polls up to 200 rounds and stops early once the screen is finishing.
        for (int i = 0; i < 200 && !screen.isFinishing(); i++) {
            TestSupport.idle(30);
        }
        assertNotNull("the controller was not asked for its configuration", device.request(2001));
        assertTrue("the screen did not finish", screen.isFinishing());
        assertNotNull("the configuration was not loaded", area("Kitchen"));
        // The controller is looked up by the same address passed in the extras, which shows the
        // screen stored it under that key.
        Controller stored = new ControllerManager().GetControllerByAddress("A1B2C3D4");
        assertNotNull(stored);
        assertEquals(device.ip(), stored.getIpAddress());
        assertEquals(ControllerStandIn.PORT, stored.getPort());
    }

    /**
     * Compares the name of every stored area exactly and returns null if none matches. The test
     * uses this null both to prove the clear and, reversed, to prove the load.
     */
    private static Area area(String name) {
        for (Area a : new AreaManager().GetAllAreas()) {
            if (name.equals(a.getName())) return a;
        }
        return null;
    }
}
