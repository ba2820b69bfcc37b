/*
 * Checks how TiaoshiFuwuqiUtil builds server URLs from ConfigManager's server type and flag and
 * the TIAOSHIFUWUQI preference. With type 2 and a debug address, the base URL is that address.
 * Each other service then keeps its scheme, host and port but uses its own path. With no address,
 * or type 0 and flag 0, the default cloud URL returns, and flag 1 gives another. The last test
 * enters an address without a path in the login screen's dialog; the stored value must gain
 * /ConfigureServer/.
 */
package com.belvira.tuisong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Dialog;
import android.widget.EditText;

import com.belvira.R;

import com.belvira.TestSupport;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tuisong.activity.denglu_Activity;
import com.belvira.tuisong.tools.TiaoshiFuwuqiUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


/**
 * Which cloud server the app talks to: the server card chosen at login (stored as FuwuqiType / FuwuqiFlag) and
 * the debug server address kept in the preferences (TIAOSHIFUWUQI), as TiaoshiFuwuqiUtil reads them for every
 * request.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerAddressTest {

    private YtlAppliction app;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshStores();
        // app is the context that every preference read and write below goes through.
        app = YtlAppliction.getInstance();
    }

    @Test
    public void aDebugServerAddressIsUsedForEveryService() {
        ConfigManager.updateFuwuqiType(2);
        SharedPreferencesTool.putString(app, "TIAOSHIFUWUQI", "http://127.0.0.1:8080/ConfigureServer/");

        assertEquals("http://127.0.0.1:8080/ConfigureServer/", TiaoshiFuwuqiUtil.getFuwuqiURL(app));
        // The ConfigureServer path is dropped and each service gets its own path on the same host
        // and port: edService/ here, duserver/IOT/getConnectArgs.action below.
        assertEquals("http://127.0.0.1:8080/edService/", TiaoshiFuwuqiUtil.getURL_TOP_YUNTONGYI());
        assertEquals("http://127.0.0.1:8080/duserver/IOT/getConnectArgs.action", TiaoshiFuwuqiUtil.getURLDATA());
    }

    @Test
    public void withoutADebugAddressTheCloudServerIsUsed() {
        // Read right after the reset, before any type is set, so this is the default URL the later
        // calls compare against.
        String cloud = TiaoshiFuwuqiUtil.getFuwuqiURL(app);

        ConfigManager.updateFuwuqiType(2);
        // Type 2 alone does not switch servers: with no TIAOSHIFUWUQI stored the default URL still
        // comes back.
        assertEquals(cloud, TiaoshiFuwuqiUtil.getFuwuqiURL(app));

        ConfigManager.updateFuwuqiType(0);
        // With type 0, flag 1 must give a different URL, and flag 0 then returns to the default.
        ConfigManager.updateFuwuqiFlag(1);
        String backup = TiaoshiFuwuqiUtil.getFuwuqiURL(app);
        assertNotEquals(cloud, backup);
        ConfigManager.updateFuwuqiFlag(0);
        assertEquals(cloud, TiaoshiFuwuqiUtil.getFuwuqiURL(app));
    }

    @Test
    public void aDebugServerEnteredWithoutAPathGetsTheServicePath() {
        ConfigManager.updateFuwuqiType(2);
        SharedPreferencesTool.putBoolean(app, "SHOWYINSIQUANXIAN", true);
        denglu_Activity login = Robolectric.buildActivity(denglu_Activity.class).setup().get();
        // The click must open the address form as the latest dialog, which getLatestDialog reads
        // next.
        login.findViewById(R.id.jikongCV).performClick(); // server type 2 asks for the debug server's address

        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.bianji_ET)).setText("http://127.0.0.1:8080");
        form.findViewById(R.id.queding_BT).performClick();

        assertEquals("http://127.0.0.1:8080/ConfigureServer/", SharedPreferencesTool.getString(app, "TIAOSHIFUWUQI", ""));
    }
}
