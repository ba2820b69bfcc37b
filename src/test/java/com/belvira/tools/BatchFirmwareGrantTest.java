package com.belvira.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.tuisong.uizhihuimoduan.PiliangGujianShengjiActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Batch gateway firmware upgrade (PiliangGujianShengjiActivity): lists the project's gateways from the cloud; the
 * upgrade may only start with a grant containing "2" for the project.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BatchFirmwareGrantTest {

    private HttpServer server;
    private volatile String grants;
    private final List<String> asked = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        M7Support.resetStores();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            asked.add(path);
            String body;
            if (path.endsWith("admin/developers/getGrants.action")) {
                body = "{\"code\":0,\"data\":" + grants + "}";
            } else if (path.endsWith("project/getProjectHouseGateway.action")) {
                body = "{\"code\":0,\"data\":{\"houses\":["
                        + "{\"houseid\":7,\"houseName\":\"Villa B\",\"gatewayAddr\":\"B1B2C3D4\",\"equipmentName\":\"GW-B\"},"
                        + "{\"houseid\":6,\"houseName\":\"Villa A\",\"gatewayAddr\":\"A1B2C3D4\",\"equipmentName\":\"GW-A\"}]}}";
            } else {
                body = "{\"code\":1,\"message\":\"unknown\"}";
            }
            byte[] b = body.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().add("Content-Type", "application/json");
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        Activity any = Robolectric.buildActivity(Activity.class).get();
        SharedPreferencesTool.putString(any, "TIAOSHIFUWUQI",
                "http://127.0.0.1:" + server.getAddress().getPort() + "/ConfigureServer/");
        SharedPreferencesTool.putString(any, "projectId", "5");
        SharedPreferencesTool.putString(any, "phone2", "13800000000");
        ConfigManager.updateFuwuqiType(2);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private PiliangGujianShengjiActivity openWithGateways() throws Exception {
        PiliangGujianShengjiActivity screen = Robolectric.buildActivity(PiliangGujianShengjiActivity.class).setup().get();
        RecyclerView gateways = screen.findViewById(R.id.listview);
        for (int i = 0; i < 150 && gateways.getAdapter().getItemCount() < 2; i++) M7Support.idle(1);
        assertEquals(2, gateways.getAdapter().getItemCount());
        Thread.sleep(550); // jichuActivity's double-tap guard
        return screen;
    }

    @Test
    public void withoutTheFirmwareGrantTheUpgradeIsRefused() throws Exception {
        grants = "[{\"type\":1,\"projectid\":5},{\"type\":3,\"projectid\":5},{\"type\":2,\"projectid\":8}]";
        PiliangGujianShengjiActivity screen = openWithGateways();
        screen.findViewById(R.id.kaishiBT).performClick();
        String refused = screen.getString(R.string.UIgujianshengjiwuquanxian);
        for (int i = 0; i < 150 && !refused.equals(ShadowToast.getTextOfLatestToast()); i++) M7Support.idle(1);
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withTheFirmwareGrantTheImageChoiceOpens() throws Exception {
        grants = "[{\"type\":1,\"projectid\":5},{\"type\":2,\"projectid\":5}]";
        PiliangGujianShengjiActivity screen = openWithGateways();
        M7Support.save(screen, "batch-firmware");
        screen.findViewById(R.id.kaishiBT).performClick();
        // the image picker is opened with startActivityIfNeeded, which Robolectric does not record: the
        // grant was asked for, and the screen neither refuses nor closes
        for (int i = 0; i < 150 && !asked.toString().contains("getGrants"); i++) M7Support.idle(1);
        M7Support.idle(60);
        assertTrue(asked.toString(), asked.toString().contains("getGrants"));
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }
}
