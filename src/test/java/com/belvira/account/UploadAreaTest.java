package com.belvira.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.belvira.R;
import com.belvira.entity.shezhi_entity;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tuisong.entity.fangjian;
import com.belvira.tuisong.entity.xiangmu;
import com.belvira.tuisong.sql.FangjianManager;
import com.belvira.tuisong.sql.XiangmuManager;
import com.belvira.view.shezhi_view;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Settings tab "upload to server": a new control area is sent as multipart and gets the server's house id. */
@RunWith(RobolectricTestRunner.class)
public class UploadAreaTest {

    @Before
    public void freshState() {
        FreshState.reset();
    }

    private HttpServer server;
    private volatile String received = "";

    @After
    public void stop() {
        if (server != null) server.stop(0);
    }

    @Test
    public void newAreaIsUploadedAndGetsItsHouseId() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] b;
            if (ex.getRequestURI().getPath().endsWith("file/upconfig.action")) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = ex.getRequestBody()) {
                    in.transferTo(body);
                }
                received = body.toString(StandardCharsets.ISO_8859_1.name());
                b = "{\"code\":0,\"data\":901,\"message\":\"ok\"}".getBytes(StandardCharsets.UTF_8);
            } else {
                b = "{\"code\":1,\"message\":\"no\"}".getBytes(StandardCharsets.UTF_8);
            }
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SharedPreferencesTool.putString(host, "TIAOSHIFUWUQI", "http://127.0.0.1:" + server.getAddress().getPort() + "/ConfigureServer/");
        ConfigManager.updateFuwuqiType(2);
        SharedPreferencesTool.putString(host, "userid", "77");
        SharedPreferencesTool.putString(host, "token", "tk");
        SharedPreferencesTool.putString(host, "projectId", "12");
        XiangmuManager projects = new XiangmuManager();
        xiangmu p = new xiangmu();
        p.setProjectId("12");
        p.setName("Villa");
        p.setIsDefault(1);
        projects.add_entity(p);
        p = projects.select_ByDefault();
        FangjianManager rooms = new FangjianManager();
        fangjian f = new fangjian();
        f.setName("Hall");
        f.setXiangmuid(p.getId() + "");
        f.setFlag(2);
        int id = rooms.add_entity(f);
        p.setFangjianid(id + "");
        projects.UpdateXiangmu(p);

        shezhi_view settings = new shezhi_view(host);
        host.setContentView(settings);
        List<shezhi_entity> rows = ReflectionHelpers.getField(settings, "list");
        String want = host.getString(R.string.title_ShangchuanFuwuqi);
        int row = -1;
        for (int i = 0; i < rows.size(); i++) {
            if (want.equals(rows.get(i).name)) row = i;
        }
        ListView lv = settings.findViewById(R.id.shezhi_lv);
        lv.performItemClick(null, row, row);
        ShadowDialog.getLatestDialog().findViewById(R.id.queding_tianjiachangyong_TV).performClick();

        for (int i = 0; i < 200 && !"901".equals(rooms.select_entity(id).getHouseid()); i++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper(30, TimeUnit.MILLISECONDS);
        }
        fangjian up = rooms.select_entity(id);
        assertEquals("901", up.getHouseid());
        assertEquals(0, up.getFlag());
        assertTrue(received.contains("name=\"projectid\""));
        assertTrue(received.contains("name=\"fileName\""));
        assertTrue(received.contains("<"));
    }
}
