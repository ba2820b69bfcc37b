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
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.tools.SharedPreferencesTool;
import com.sun.net.httpserver.HttpServer;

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
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Configuration-manager firmware upgrade (shezhi_gujian_Activity): the cloud's grants for the project decide
 * whether the upgrade may start; a granted upgrade sends the picked image to the device.
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareGrantTest {

    private HttpServer server;
    private volatile String grants;
    private M7Device device;

    @Before
    public void setUp() throws Exception {
        M7Support.resetStores();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String body = ex.getRequestURI().getPath().endsWith("admin/developers/getGrants.action")
                    ? "{\"code\":0,\"data\":" + grants + "}" : "{\"code\":1,\"message\":\"unknown\"}";
            byte[] b = body.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().add("Content-Type", "application/json");
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        Activity any = Robolectric.buildActivity(Activity.class).get();
        SharedPreferencesTool.putString(any, "TIAOSHIFUWUQI",
                "http://127.0.0.1:" + server.getAddress().getPort() + "/edService/");
        SharedPreferencesTool.putString(any, "projectId", "5");
        SharedPreferencesTool.putString(any, "phone2", "13800000000");
        SharedPreferencesTool.putString(any, "Controltoken", "tok");
        ConfigManager.updateFuwuqiType(2);
        device = new M7Device();
        M7Support.storeController(99, device.port());
        ControlBL.getInstance(any).AddInitConnection();
    }

    @After
    public void tearDown() throws Exception {
        server.stop(0);
        device.close();
    }

    @Test
    public void upgradeWithoutFirmwareGrantIsRefused() throws Exception {
        grants = "[{\"type\":1,\"projectid\":5},{\"type\":2,\"projectid\":6}]";
        shezhi_gujian_Activity screen = Robolectric.buildActivity(shezhi_gujian_Activity.class).setup().get();
        screen.findViewById(R.id.ShengjiTV).performClick();
        M7Support.idle(60);
        assertEquals(screen.getString(R.string.UIgujianshengjiwuquanxian), ShadowToast.getTextOfLatestToast());
        assertNull("no file picker without the grant", shadowOf(screen).getNextStartedActivityForResult());
    }

    @Test
    public void grantedUpgradeSendsThePickedImage() throws Exception {
        grants = "[{\"type\":1,\"projectid\":5},{\"type\":2,\"projectid\":5}]";
        ActivityController<shezhi_gujian_Activity> c = Robolectric.buildActivity(shezhi_gujian_Activity.class).setup();
        shezhi_gujian_Activity screen = c.get();
        screen.findViewById(R.id.ShengjiTV).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = null;
        for (int i = 0; i < 100 && pick == null; i++) {
            M7Support.idle(1);
            pick = shadowOf(screen).getNextStartedActivityForResult();
        }
        assertNotNull("file picker", pick);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());

        // an encrypted image ("enc" in its name) is decrypted with the stored firmware key before it is sent
        SharedPreferencesTool.putString(screen, "GUJIANMIYAO", "k3y-for-test");
        File image = new File(screen.getFilesDir(), "cm-fw-enc.bin");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(com.belvira.tools.BlowFish.encrypt(new byte[] {0x12, 0x34, 0x56, 0x78, (byte) 0x9A}, "k3y-for-test"));
        }
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        JSONObject header = null;
        for (int i = 0; i < 100 && header == null; i++) {
            M7Support.idle(1);
            header = device.request(1016);
        }
        assertNotNull("firmware header sent to the configuration manager", header);
        assertEquals(2, header.getJSONObject("arguments").getIntValue("total_pktnum"));
        JSONObject body = null;
        for (int i = 0; i < 100 && body == null; i++) {
            M7Support.idle(1);
            for (JSONObject r : device.requests) {
                if (r.getJSONObject("arguments").getIntValue("curr_pktnum") == 2) body = r;
            }
        }
        assertNotNull("image packet", body);
        assertEquals("123456789a", body.getJSONObject("arguments").getString("file").toLowerCase());
    }
}
