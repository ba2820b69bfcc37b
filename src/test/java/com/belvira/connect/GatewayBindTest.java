/*
 * Checks that binding a gateway from ShezhiWangguan_Activity reports the binding to a CloudStandIn
 * and stores the address on the default controller. The default controller starts with an empty
 * address. The test waits for its status to become "0", the result of the screen handling the
 * cloud's first answer. It then types a lowercase address and confirms the dialog, and waits for
 * the stored address. Finally it checks the cloud's Binding.action call, status "1", the
 * upper-cased address, and, after more polling, the address shown on screen.
 */
package com.belvira.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.belvira.R;
import com.belvira.TestSupport;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.entities.Controller;
import com.belvira.tuisong.activity.ShezhiWangguan_Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import standin.CloudStandIn;
import standin.ControllerStandIn;

/**
 * Bind a gateway to the current control area (tuisong/activity/ShezhiWangguan_Activity with BangdingUtil): the
 * cloud (the cloud stand-in, chosen by the debug-server setting) is told, and the default controller takes the
 * gateway's address. The controller is the controller stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GatewayBindTest {

    /**
     * Cloud service for the screen's calls, closed in tearDown before the gateway.
     */
    private CloudStandIn cloud;
    /**
     * Device whose IP and port the default controller points at.
     */
    private ControllerStandIn gateway;

    @Before
    public void setUp() throws Exception {
        Screens.freshStatics();
        gateway = new ControllerStandIn("A1B2C3D4");
        cloud = Screens.cloudWithArea();
        // An empty address makes the default controller start with no gateway bound.
        Screens.storeDefault(1, "Hall", "", gateway.ip(), ControllerStandIn.PORT);
    }

    @After
    public void tearDown() throws Exception {
        cloud.close();
        gateway.close();
    }

    @Test
    public void bindingTellsTheCloudAndStoresTheAddress() throws Exception {
        ShezhiWangguan_Activity screen = Robolectric.buildActivity(ShezhiWangguan_Activity.class).setup().get();
        // as a user would, wait until the screen shows the cloud's answer that no gateway is bound yet
        for (int i = 0; i < 200 && !"0".equals(new ControllerManager().GetDefaultController().getStatus()); i++) {
            // Each round sleeps the test thread so network answers can arrive, then runs
            // main-looper tasks due within the next 100 ms. The loop runs up to 200 rounds.
            Thread.sleep(30);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        ((EditText) screen.findViewById(R.id.newdizhi_ET)).setText("a1b2c3d4");
        TestSupport.save(screen, "connect-gateway-bind");
        // A lowercase a1b2c3d4 was entered, yet the checks below expect A1B2C3D4 in the cloud call
        // and in the store, so the bind upper-cases it.
        screen.findViewById(R.id.Bangding_TV).performClick();
        // The bind starts only from this confirmation's button, so the dialog must exist before it
        // is clicked.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull("no confirmation asked", confirm);
        confirm.findViewById(R.id.queding_tianjiachangyong_TV).performClick();

        // Polls up to 200 rounds and stops once the stored default controller carries the new
        // address.
        for (int i = 0; i < 200 && !"A1B2C3D4".equals(new ControllerManager().GetDefaultController().getAddress()); i++) {
            TestSupport.idle(30);
        }
        CloudStandIn.Call call = cloud.call("gateway/Binding.action", 0);
        // On failure, the message lists every call the cloud received.
        assertNotNull(cloud.calls().toString(), call);
        String binding = call.uri();
        // Only the prefix is compared, so the URI may carry further parameters after userid.
        assertTrue(binding, binding.startsWith("/ConfigureServer/gateway/Binding.action?address=A1B2C3D4&houseid=55&userid=7"));
        Controller c = new ControllerManager().GetDefaultController();
        assertEquals("A1B2C3D4", c.getAddress());
        // Status moves from "0" before the bind to "1" after it.
        assertEquals("1", c.getStatus());
        TextView shown = (TextView) screen.findViewById(R.id.dizhi_TV);
        // The shown text may be in either case, so both the poll and the final check compare
        // case-insensitively.
        for (int i = 0; i < 100 && !"A1B2C3D4".equalsIgnoreCase(shown.getText().toString()); i++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // the screen shows the address after a delay
        }
        assertEquals("A1B2C3D4", shown.getText().toString().toUpperCase());
    }
}
