/*
 * Tests whether the firmware upgrade screen may start, based on the grants the cloud holds for
 * project 5. In setUp the cloud gets an account with a control token and project 5. The
 * preferences the screen reads are written with matching values, and controller 99 is connected.
 * Each test then sets the account's grants and taps the upgrade button. The refused case expects a
 * toast and no file picker. The granted case answers the picker with an encrypted file and polls
 * the controller's requests for the header (1016) and the packet numbered 2.
 */
package com.belvira.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.belvira.Activity.shezhi_gujian_Activity;
import com.belvira.R;
import com.belvira.TestSupport;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.tools.SharedPreferencesTool;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import standin.CloudStandIn;
import standin.ControllerStandIn;

/**
 * Configuration-manager firmware upgrade (shezhi_gujian_Activity): the cloud's grants for the project decide
 * whether the upgrade may start; a granted upgrade sends the picked image to the device.
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareGrantTest {

    private CloudStandIn cloud;
    private CloudStandIn.Account account;
    private ControllerStandIn device;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshStores();
        cloud = new CloudStandIn();
        // The phone number and control token given to the cloud account here are the same values
        // written to preferences below, so the screen's cloud request matches this account.
        account = cloud.account("13800000000", "pw").controlToken("tok");
        account.project(5, "Villa");
        Activity any = Robolectric.buildActivity(Activity.class).get();
        cloud.pointApp(any);
        // "projectId" 5 makes the screen ask about the project whose grants the tests set.
        SharedPreferencesTool.putString(any, "projectId", "5");
        SharedPreferencesTool.putString(any, "phone2", "13800000000");
        SharedPreferencesTool.putString(any, "Controltoken", "tok");
        device = new ControllerStandIn("A1B2C3D4");
        TestSupport.storeController(99, device);
        // Connecting after storeController lets the connection include controller 99, which
        // receives the upgrade packets.
        ControlBL.getInstance(any).AddInitConnection();
    }

    @After
    public void tearDown() throws Exception {
        cloud.close();
        device.close();
    }

    @Test
    public void upgradeWithoutFirmwareGrantIsRefused() throws Exception {
        // Project 5 gets grant 1 only, and grant 2 goes to project 6; the granted test differs
        // just by giving grant 2 to project 5.
        account.grant(5, 1).grant(6, 2);
        shezhi_gujian_Activity screen = Robolectric.buildActivity(shezhi_gujian_Activity.class).setup().get();
        screen.findViewById(R.id.ShengjiTV).performClick();
        // A fixed 1.8 s wait, because a refusal has no request to poll for; the toast and the
        // missing picker are checked afterwards.
        TestSupport.pass(1800);
        assertEquals(screen.getString(R.string.UIgujianshengjiwuquanxian), ShadowToast.getTextOfLatestToast());
        // getNextStartedActivityForResult returns null when nothing was started for a result, so
        // no picker was opened.
        assertNull("no file picker without the grant", shadowOf(screen).getNextStartedActivityForResult());
    }

    @Test
    public void grantedUpgradeSendsThePickedImage() throws Exception {
        account.grant(5, 1).grant(5, 2);
        ActivityController<shezhi_gujian_Activity> c = Robolectric.buildActivity(shezhi_gujian_Activity.class).setup();
        shezhi_gujian_Activity screen = c.get();
        screen.findViewById(R.id.ShengjiTV).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = null;
        // Polls up to 100 passes of 30 ms, about 3 s, while the grant check completes and the
        // picker is started.
        for (int i = 0; i < 100 && pick == null; i++) {
            TestSupport.pass(30);
            pick = shadowOf(screen).getNextStartedActivityForResult();
        }
        assertNotNull("file picker", pick);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());

        // an encrypted image ("enc" in its name) is decrypted with the stored firmware key before it is sent
        SharedPreferencesTool.putString(screen, "GUJIANMIYAO", "k3y-for-test");
        // The file is written under the app's files directory so Uri.fromFile points at something
        // the screen can read.
        File image = new File(screen.getFilesDir(), "cm-fw-enc.bin");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // The five plain bytes are encrypted with the same key stored under GUJIANMIYAO, so
            // the screen can decrypt them only if it reads that key.
            out.write(com.belvira.tools.BlowFish.encrypt(new byte[] {0x12, 0x34, 0x56, 0x78, (byte) 0x9A}, "k3y-for-test"));
        }
        // Delivers the file Uri back as the picker's result, as if the user had chosen it.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        JSONObject header = null;
        for (int i = 0; i < 100 && header == null; i++) {
            TestSupport.pass(30);
            // TestSupport.sent yields a request with id 1016 or null, so the loop ends once the
            // header has gone out.
            header = TestSupport.sent(device, 1016);
        }
        assertNotNull("firmware header sent to the configuration manager", header);
        // The header announces two packets for this image, and the packet numbered 2 below carries
        // its bytes.
        assertEquals(2, header.getJSONObject("arguments").getIntValue("total_pktnum"));
        JSONObject body = null;
        for (int i = 0; i < 100 && body == null; i++) {
            TestSupport.pass(30);
            // The whole log is scanned on each pass; fastjson's getIntValue gives 0 for a missing
            // curr_pktnum, so other requests never match 2.
            for (JSONObject r : device.requests()) {
                if (r.getJSONObject("arguments").getIntValue("curr_pktnum") == 2) body = r;
            }
        }
        assertNotNull("image packet", body);
        // Hex of the plain bytes 12 34 56 78 9A, lower-cased so the check does not depend on hex
        // case; this proves the image was decrypted before sending.
        assertEquals("123456789a", body.getJSONObject("arguments").getString("file").toLowerCase());
    }
}
