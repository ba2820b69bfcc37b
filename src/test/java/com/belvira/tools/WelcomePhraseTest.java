package com.belvira.tools;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.tuisong.uikongzhimoshi.KongzhiMoshiActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Welcome phrase of the control area (work mode screen, title action): pick one of the project's phrases. */
@RunWith(RobolectricTestRunner.class)
public class WelcomePhraseTest {

    private HttpServer server;
    private final List<String> asked = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        M7Support.resetStores();
        M7Support.storeGateway(M7Support.freePort());
        M7Support.storeHouse("Villa", "77");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            asked.add(path + "?" + ex.getRequestURI().getQuery());
            String body;
            if (path.endsWith("admin/developers/selectSpeech.action")) {
                body = "{\"code\":0,\"data\":{\"speech\":[{\"id\":3,\"speech\":\"Welcome home\",\"no\":1},"
                        + "{\"id\":4,\"speech\":\"Good evening\",\"no\":2}]}}";
            } else if (path.endsWith("admin/developers/selectHouseSpeech.action")) {
                body = "{\"code\":0,\"data\":{\"id\":0}}";
            } else if (path.endsWith("admin/developers/setSpeech.action")) {
                body = "{\"code\":0,\"message\":\"ok\"}";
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
        ConfigManager.updateFuwuqiType(2);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void chosenPhraseIsSetForTheControlArea() throws Exception {
        KongzhiMoshiActivity screen = Robolectric.buildActivity(KongzhiMoshiActivity.class,
                new Intent().putExtra("KONGZHIMOSHIFLAG", 4)).setup().get();
        M7Support.idle(5);
        M7Support.tapTitleRight(screen, R.id.title);
        Dialog choice = null;
        for (int i = 0; i < 150 && choice == null; i++) {
            M7Support.idle(1);
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d.isShowing() && d.findViewById(R.id.dingguang_LL) != null) choice = d;
        }
        ListView phrases = choice.findViewById(R.id.dingguang_LL);
        phrases.measure(0, 0);
        phrases.layout(0, 0, 1080, 1600);
        assertTrue("default + 2 phrases", phrases.getAdapter().getCount() == 3);
        phrases.getChildAt(2).findViewById(R.id.show_item_LL).performClick(); // "Good evening"
        choice.findViewById(R.id.queding_tianjiachangyong_TV).performClick();
        for (int i = 0; i < 150 && !asked.toString().contains("setSpeech"); i++) M7Support.idle(1);
        assertTrue(asked.toString(), asked.toString().contains("setSpeech.action?houseid=77&speechid=4"));
    }
}
