/*
 * Checks the password screen Shezhi_GenggaiMima in type 1 against ControllerStandIn devices stored
 * as controllers. The first test enters a confirmation that does not match. It expects a toast, a
 * cleared confirmation field and no request 1008. It then corrects the field and expects 1008
 * carrying the new password, the screen finishing, and the password kept in both the stored
 * controller and the device. The second test stores three controllers on three devices. It checks
 * that the save tap returns in under 1400 ms, that every stored controller ends with the new
 * password, and that the third device holds it.
 */
package com.belvira.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.belvira.Activity.Shezhi_GenggaiMima;
import com.belvira.R;
import com.belvira.TestSupport;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.utilities.YtlAppliction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.ControllerStandIn;

/**
 * Change the controller's connect password (Activity/Shezhi_GenggaiMima with type 1): the new password goes to
 * the controller (1008) and, once it says yes, into the stored controller.
 */
@RunWith(RobolectricTestRunner.class)
public class ControllerPasswordTest {

    /**
     * Default controller's device, shared by both tests and closed in tearDown.
     */
    private ControllerStandIn device;

    @Before
    public void setUp() throws Exception {
        Screens.freshStatics();
        device = new ControllerStandIn("A1B2C3D4");
        // Controller 1 is stored as the default and points at this device's IP and port, so the
        // screen's requests reach it.
        Screens.storeDefault(1, "Hall", "A1B2C3D4", device.ip(), ControllerStandIn.PORT);
    }

    @After
    public void tearDown() throws Exception {
        device.close();
    }

    @Test
    public void theNewPasswordIsSentAndKeptOnceTheControllerTakesIt() throws Exception {
        Shezhi_GenggaiMima screen = Robolectric.buildActivity(Shezhi_GenggaiMima.class,
                new Intent(YtlAppliction.getInstance(), Shezhi_GenggaiMima.class).putExtra("type", 1)).setup().get();
        EditText old = (EditText) screen.findViewById(R.id.mima_old_ET);
        EditText fresh = (EditText) screen.findViewById(R.id.mima_xin_ET);
        EditText again = (EditText) screen.findViewById(R.id.mima_queren_ET);

        old.setText("172168");
        fresh.setText("654321");
        // 654320 differs from the new password only in its last digit, to take the mismatch
        // branch.
        again.setText("654320");
        TestSupport.titleRight(screen, R.id.shezhi_xiugaimima_TB); // 保存 (save)
        assertEquals(screen.getString(R.string.str_confirm_password_does_not_newpassword), ShadowToast.getTextOfLatestToast());
        assertEquals("", again.getText().toString());
        // A null here shows the mismatch stopped the save before anything reached the device.
        assertNull("a mismatched confirmation must send nothing", device.request(1008));

        again.setText("654321");
        TestSupport.titleRight(screen, R.id.shezhi_xiugaimima_TB);
        // Polls up to 100 rounds and stops once the screen is finishing, because the send and the
        // controller's answer come after the tap returns.
        for (int i = 0; i < 100 && !screen.isFinishing(); i++) {
            TestSupport.idle(30);
        }
        JSONObject sent = device.request(1008);
        assertNotNull(sent);
        // For 1008, the new password is sent as the plain string value of arguments.
        assertEquals("654321", sent.getString("arguments"));
        assertTrue(screen.isFinishing());
        assertEquals("654321", new ControllerManager().GetController(1).getConnectPassword());
        // The device's own password field confirms that it accepted the change, not just that the
        // app stored it.
        assertEquals("the controller keeps the new password", "654321", device.password);
    }

    @Test
    public void withThreeControllersTheSaveTapReturnsAtOnceAndEachTakesTheNewPassword() throws Exception {
        // Try-with-resources closes both extra devices even when an assertion fails.
        try (ControllerStandIn second = new ControllerStandIn("B1B2C3D4", 1);
                ControllerStandIn third = new ControllerStandIn("C1B2C3D4", 2)) {
            Screens.storeDefault(2, "Study", "B1B2C3D4", second.ip(), ControllerStandIn.PORT);
            Screens.storeDefault(3, "Attic", "C1B2C3D4", third.ip(), ControllerStandIn.PORT);
            Shezhi_GenggaiMima screen = Robolectric.buildActivity(Shezhi_GenggaiMima.class,
                    new Intent(YtlAppliction.getInstance(), Shezhi_GenggaiMima.class).putExtra("type", 1)).setup().get();
            ((EditText) screen.findViewById(R.id.mima_old_ET)).setText("172168");
            ((EditText) screen.findViewById(R.id.mima_xin_ET)).setText("654321");
            ((EditText) screen.findViewById(R.id.mima_queren_ET)).setText("654321");

            // The tap is timed on the wall clock. It must return before 1400 ms, so it cannot wait
            // out the 500 ms gaps between controllers named in the message.
            long start = System.currentTimeMillis();
            TestSupport.titleRight(screen, R.id.shezhi_xiugaimima_TB); // 保存 (save)
            assertTrue("the tap held the screen for the 500 ms gaps between the controllers",
                    System.currentTimeMillis() - start < 1400);
            // Sending continues after the tap, so the test polls up to 150 rounds for the screen
            // to finish.
            for (int i = 0; i < 150 && !screen.isFinishing(); i++) {
                TestSupport.idle(30);
            }
            assertTrue(screen.isFinishing());
            // Ids 1 to 3 match the three storeDefault calls. On the device side, only the third
            // device's password is checked.
            for (int id = 1; id <= 3; id++) {
                assertEquals("654321", new ControllerManager().GetController(id).getConnectPassword());
            }
            assertEquals("654321", third.password);
        }
    }
}
