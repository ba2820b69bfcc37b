package com.belvira.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.entities.Controller;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tuisong.activity.ShezhiWangguan_Activity;
import com.belvira.tuisong.entity.fangjian;
import com.belvira.tuisong.entity.xiangmu;
import com.belvira.tuisong.sql.FangjianManager;
import com.belvira.tuisong.sql.XiangmuManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.ControllerStandIn;

/**
 * Bind a gateway to the current control area (tuisong/activity/ShezhiWangguan_Activity with BangdingUtil): the
 * cloud (an HTTP server on 127.0.0.1, chosen by the debug-server setting) is told, and the default controller
 * takes the gateway's address. The controller is the controller stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GatewayBindTest {

    private HttpServer cloud;
    private ControllerStandIn gateway;
    private final List<String> asked = new CopyOnWriteArrayList<String>();
    private volatile String bound;

    @Before
    public void setUp() throws Exception {
        Screens.freshStatics();
        gateway = new ControllerStandIn("A1B2C3D4");
        cloud = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        cloud.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                String uri = exchange.getRequestURI().toString();
                asked.add(uri);
                // the cloud keeps the house's gateway: none at first (code 1), then the one bound
                String answer = "{\"code\":0,\"message\":\"bound\"}";
                if (uri.contains("gateway/Binding.action")) {
                    bound = uri.replaceAll(".*address=([^&]*).*", "$1");
                } else if (uri.contains("QueryRoomGateway")) {
                    answer = bound == null ? "{\"code\":1,\"message\":\"none\"}"
                            : "{\"code\":0,\"type\":1,\"data\":\"" + bound + "\"}";
                }
                byte[] body = answer.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().add("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        cloud.start();
        Application app = RuntimeEnvironment.getApplication();
        ConfigManager.updateFuwuqiType(2);
        SharedPreferencesTool.putString(app, "TIAOSHIFUWUQI",
                "http://127.0.0.1:" + cloud.getAddress().getPort() + "/ConfigureServer/");
        SharedPreferencesTool.putString(app, "userid", "7");
        // the current control area, uploaded before (server house id 55)
        xiangmu project = new xiangmu();
        project.setId(1);
        project.setName("Project");
        project.setProjectId("11");
        project.setIsDefault(1);
        new XiangmuManager().add_entity(project);
        fangjian house = new fangjian();
        house.setName("House");
        house.setXiangmuid("1");
        house.setHouseid("55");
        project.setFangjianid("" + new FangjianManager().add_entity(house));
        new XiangmuManager().UpdateXiangmu(project);
        Screens.storeDefault(1, "Hall", "", gateway.ip(), ControllerStandIn.PORT);
    }

    @After
    public void tearDown() throws Exception {
        cloud.stop(0);
        gateway.close();
    }

    @Test
    public void bindingTellsTheCloudAndStoresTheAddress() throws Exception {
        ShezhiWangguan_Activity screen = Robolectric.buildActivity(ShezhiWangguan_Activity.class).setup().get();
        ((EditText) screen.findViewById(R.id.newdizhi_ET)).setText("a1b2c3d4");
        Screens.save(screen, "connect-gateway-bind");
        screen.findViewById(R.id.Bangding_TV).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull("no confirmation asked", confirm);
        confirm.findViewById(R.id.queding_tianjiachangyong_TV).performClick();

        for (int i = 0; i < 200 && !"A1B2C3D4".equals(new ControllerManager().GetDefaultController().getAddress()); i++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper();
        }
        String binding = null;
        for (String a : asked) {
            if (a.contains("gateway/Binding.action")) binding = a;
        }
        assertNotNull(asked.toString(), binding);
        assertTrue(binding, binding.startsWith("/ConfigureServer/gateway/Binding.action?address=A1B2C3D4&houseid=55&userid=7"));
        Controller c = new ControllerManager().GetDefaultController();
        assertEquals("A1B2C3D4", c.getAddress());
        assertEquals("1", c.getStatus());
        TextView shown = (TextView) screen.findViewById(R.id.dizhi_TV);
        for (int i = 0; i < 100 && !"A1B2C3D4".equalsIgnoreCase(shown.getText().toString()); i++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // the screen shows the address after a delay
        }
        assertEquals("A1B2C3D4", shown.getText().toString().toUpperCase());
    }
}
