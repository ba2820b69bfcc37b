package com.belvira.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.tuisong.activity.YidajiaGongnengActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Bind a Xiaodu speaker to the current control area by its serial number, then unbind it (YidajiaGongnengActivity). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class XiaoduBindTest {

    private HttpServer server;
    private final List<String> asked = new CopyOnWriteArrayList<>();
    private volatile String bound; // the speaker the cloud holds for house 77

    @Before
    public void setUp() throws Exception {
        M7Support.resetStores();
        M7Support.storeGateway(M7Support.freePort());
        M7Support.storeHouse("Villa", "77");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            String query = ex.getRequestURI().getQuery();
            asked.add(path + "?" + query);
            String body;
            if (path.endsWith("speaker/queryGatewaySpeaker.action")) {
                body = bound == null ? "{\"code\":0,\"message\":\"ok\",\"data\":{}}"
                        : "{\"code\":0,\"message\":\"ok\",\"data\":{\"equipmentname\":\"" + bound + "\",\"equipmentid\":9}}";
            } else if (path.endsWith("speaker/BindingToEquipment.action") && query.contains("houseid=77")) {
                bound = query.substring(query.indexOf("equipment=") + "equipment=".length());
                body = "{\"code\":0,\"message\":\"Bound\"}";
            } else if (path.endsWith("speaker/JieBang.action") && query.contains("equipmentid=9")) {
                bound = null;
                body = "{\"code\":0,\"message\":\"Unbound\"}";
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
        ConfigManager.updateFuwuqiType(2);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void bindThenUnbindSpeaker() throws Exception {
        YidajiaGongnengActivity screen = Robolectric.buildActivity(YidajiaGongnengActivity.class).setup().get();
        TextView add = screen.findViewById(R.id.duibixuliehao_TV);
        TextView name = screen.findViewById(R.id.gaoji_View12);
        for (int i = 0; i < 150 && !screen.getString(R.string.title_left_add).contentEquals(add.getText()); i++) M7Support.idle(1);
        assertEquals(View.VISIBLE, add.getVisibility());

        add.performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.dizhi_TV)).setText("XD0042");
        form.findViewById(R.id.tiaoshi_xiayibu_TV).performClick();
        M7Support.confirmDialog();
        for (int i = 0; i < 200 && !"XD0042".contentEquals(name.getText()); i++) M7Support.idle(1);
        assertEquals("XD0042", name.getText().toString());
        assertEquals("Bound", ShadowToast.getTextOfLatestToast());
        M7Support.idle(60); // the refreshed speaker details (with its id) come in after the bind
        M7Support.save(screen, "xiaodu-bound");

        screen.findViewById(R.id.jiebangBT).performClick();
        M7Support.confirmDialog();
        for (int i = 0; i < 200 && !"Unbound".equals(ShadowToast.getTextOfLatestToast()); i++) M7Support.idle(1);
        assertEquals(screen.getString(R.string.ui_null), name.getText().toString());
        assertTrue(asked.toString(), asked.toString().contains("JieBang.action?houseid=77&equipmentid=9"));
    }
}
