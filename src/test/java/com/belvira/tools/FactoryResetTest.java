/*
 * Drives the factory reset screen against a controller registered as controller 99 with two stored
 * lights, Ceiling at 0A0B0C01 and Porch at 0A0B0C02. Each test picks its targets in a different
 * way: select all, a row found by search, or a typed address. It then taps the title bar's right
 * action, confirms the dialog, and polls the latest toast until the screen reports. The outcome is
 * read back from the controller's request log by keeping requests with request_id 2018 and
 * collecting their "addr" argument.
 */
package com.belvira.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.belvira.R;
import com.belvira.TestSupport;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.tuisong.activity.HuifuChuchang_Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

import standin.ControllerStandIn;

/** Factory reset (HuifuChuchang_Activity): the selected devices are told to clear their configuration. */
@RunWith(RobolectricTestRunner.class)
public class FactoryResetTest {

    /**
     * One controller per test, created in setUp and closed in tearDown, so no request log or
     * registered device carries over between tests.
     */
    private ControllerStandIn device;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshStores();
        device = new ControllerStandIn("A1B2C3D4");
        TestSupport.storeController(99, device);
        TestSupport.storeLight(11, 99, "Ceiling", "0A0B0C01");
        TestSupport.storeLight(12, 99, "Porch", "0A0B0C02");
        // AddInitConnection runs after storeController so the connection it opens includes
        // controller 99; a bare Activity is built only to supply a context.
        ControlBL.getInstance(Robolectric.buildActivity(Activity.class).get()).AddInitConnection();
    }

    @After
    public void tearDown() throws Exception {
        device.close();
    }

    @Test
    public void selectedDevicesAreReset() throws Exception {
        device.device("0A0B0C01", 0x1001, "1.0"); // the devices it hears answer the clear; the gateway answers for itself
        device.device("0A0B0C02", 0x1001, "1.0");
        HuifuChuchang_Activity screen = Robolectric.buildActivity(HuifuChuchang_Activity.class).setup().get();
        screen.findViewById(R.id.checkBox2).performClick(); // select all
        // Tapping the title's right action starts the reset, but nothing is sent until the
        // confirmation dialog is accepted on the next line.
        TestSupport.titleRight(screen, R.id.gaoji_TB);
        TestSupport.confirmDialog();
        String done = "Factory reset finished";
        // Polls at most 300 times with 30 ms per pass, about 9 s, and stops as soon as the
        // expected toast appears; if it never does, the assert reports the last toast shown.
        for (int i = 0; i < 300 && !done.equals(ShadowToast.getTextOfLatestToast()); i++) TestSupport.pass(30);
        assertEquals(done, ShadowToast.getTextOfLatestToast());
        Set<String> cleared = new HashSet<>();
        // Only requests with id 2018 count, and their addresses go into a set, so a repeated
        // request for one address is counted once.
        for (JSONObject r : device.requests()) {
            if (r.getIntValue("request_id") == 2018) cleared.add(r.getJSONObject("arguments").getString("addr"));
        }
        assertTrue(cleared.toString(), cleared.contains("0A0B0C01") && cleared.contains("0A0B0C02"));
    }

    @Test
    public void theRowTappedInASearchIsTheOneReset() throws Exception {
        // Only Porch is registered to answer, and the search below narrows the list to Porch, so
        // the reset must go to that one row.
        device.device("0A0B0C02", 0x1001, "1.0");
        HuifuChuchang_Activity screen = Robolectric.buildActivity(HuifuChuchang_Activity.class).setup().get();
        ((android.widget.TextView) screen.findViewById(R.id.sousoukuang_saomiao_EditText)).setText("Porch");
        // The filtered list must be laid out before findText can reach its row views.
        TestSupport.layout(screen);
        // findText returns the text view showing "Porch", and its parent row holds the clickable
        // area tapped next.
        android.view.View name = TestSupport.findText(screen.findViewById(R.id.shezhi_saomiao_lv), "Porch");
        ((android.view.View) name.getParent()).findViewById(R.id.tuisong_item_LL).performClick(); // the only row shown
        TestSupport.titleRight(screen, R.id.gaoji_TB);
        TestSupport.confirmDialog();
        // Waits for any toast at all, so the request set below is checked only after the screen
        // has reported a result.
        for (int i = 0; i < 300 && ShadowToast.getTextOfLatestToast() == null; i++) TestSupport.pass(30);
        Set<String> cleared = new HashSet<>();
        for (JSONObject r : device.requests()) {
            if (r.getIntValue("request_id") == 2018) cleared.add(r.getJSONObject("arguments").getString("addr"));
        }
        // Equality with a one-element set proves Ceiling, though stored, got no clear request.
        assertEquals(java.util.Collections.singleton("0A0B0C02"), cleared);
        assertEquals("Factory reset finished", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDeviceThatDoesNotAnswerIsNamedAsFailed() throws Exception {
        // No device is registered in this test, so the typed address gets no answer.
        HuifuChuchang_Activity screen = Robolectric.buildActivity(HuifuChuchang_Activity.class).setup().get();
        ((android.widget.TextView) screen.findViewById(R.id.dizhi_TV)).setText("0A0B0C02"); // typed address wins over the list
        TestSupport.titleRight(screen, R.id.gaoji_TB);
        TestSupport.confirmDialog();
        String failed = "Factory reset failed: “0A0B0C02”";
        for (int i = 0; i < 300 && !failed.equals(ShadowToast.getTextOfLatestToast()); i++) TestSupport.pass(30);
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
        // The log holds exactly one request, so only the typed address was tried, and it was sent
        // once.
        assertEquals(1, device.requests().size());
    }
}
