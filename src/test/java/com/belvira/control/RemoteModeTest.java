package com.belvira.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belvira.Activity.shouyeActivity;
import com.belvira.R;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.state.Appstore;
import com.belvira.tools.NetworkConnectChangedReceiver;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tuisong.sql.ChangyongManager;
import com.belvira.tuisong.uixitongzhuangtai.XitongZhuangtaiWangguanActivity;
import com.belvira.tuisong.uixitongzhuangtai.entity.ChangyongEntity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Remote (cloud) mode: the fall-back to the cloud when the phone moves to the mobile network, the offer to log
 * in when there is no token, switching remote on from the favourites page, and the gateway path (3201) when
 * gateway communication is on. The cloud is an HTTP server on 127.0.0.1, set as the debug server address.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RemoteModeTest {

    private Site site;
    private HttpServer cloud;
    private final List<String> calls = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        site = new Site(YtlAppliction.getInstance()).loggedInWithArea().controller(1).controller(99)
                .allLights("5A000001")
                .channel(3, "Hall light", 0x1001, "0A0B0C0D01")
                .channel(4, "Porch light", 0x1001, "0A0B0C0E");
        cloud = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        cloud.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] b = new byte[4096];
                for (int n; (n = in.read(b)) > 0; ) {
                    body.write(b, 0, n);
                }
            }
            synchronized (calls) {
                calls.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body.toString("UTF-8"));
                calls.notifyAll();
            }
            // No connection arguments are given out: the app must give up on remote mode by itself.
            byte[] reply = "{\"code\":1,\"message\":\"no\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        cloud.start();
        ConfigManager.updateFuwuqiType(2);
        SharedPreferencesTool.putString(site.app, "TIAOSHIFUWUQI",
                "http://127.0.0.1:" + cloud.getAddress().getPort() + "/ConfigureServer/");
    }

    @After
    public void tearDown() {
        Appstore.isYuancheng = false;
        cloud.stop(0);
        site.close();
    }

    @Test
    public void onTheMobileNetworkControlGoesThroughTheCloud() throws Exception {
        shouyeActivity home = Site.home();
        mobileNetworkConnected(home);
        assertTrue(Appstore.isYuancheng);

        home.findViewById(R.id.xiabiao_dengguangTV).performClick();
        Site.idle(300);
        site.forget();
        Site.row(Site.layout(home), "Hall light").findViewById(R.id.dingguangitem_IV).performClick();
        String call = call("/edService/developers/deviceControl.action");
        assertNotNull("the cloud got no control request", call);
        assertTrue(call, call.startsWith("POST "));
        assertTrue(call, call.contains("token=tok"));
        assertTrue(call, call.contains("deviceid=3"));
        assertTrue(call, call.contains("status=ff"));
        assertNull("the LAN controller must not be used in remote mode", site.request(3002));
    }

    @Test
    public void withoutTokenTheFallBackOffersToLogIn() throws Exception {
        SharedPreferencesTool.putString(site.app, "token", "");
        shouyeActivity home = Site.home();
        mobileNetworkConnected(home);
        assertFalse(Appstore.isYuancheng);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertNotNull(offer);
        assertNotNull(Site.findText(offer.getWindow().getDecorView(),
                home.getString(R.string.str_switch_remote_mode)));
    }

    @Test
    public void enablingRemoteFromFavouritesAsksTheCloudForConnectionArguments() throws Exception {
        favourite(R.string.zhineng_beifenwenjian, 0);
        favourite(R.string.UIQiyongYuancheng, 1);
        Activity favourites = favourites();
        Site.save(Site.layout(favourites), Site.png("favourites.png"));
        View entry = Site.findText(Site.layout(favourites), site.app.getString(R.string.UIQiyongYuancheng));
        while (entry.getId() != R.id.zhu_LL) {
            entry = (View) entry.getParent();
        }
        entry.performClick();
        String call = call("/duserver/IOT/getConnectArgs.action");
        assertNotNull("no request for the connection arguments", call);
        assertTrue(call, call.contains("clientid="));
        assertTrue(call, call.contains("userid=7"));
        // The cloud gave no arguments: remote mode is switched off again.
        for (int i = 0; i < 100 && ConfigManager.GetisYuanchengOnly(); i++) {
            Site.idle(50);
        }
        assertFalse(ConfigManager.GetisYuanchengOnly());
    }

    @Test
    public void projectWithoutRemoteRightHidesTheEntry() throws Exception {
        favourite(R.string.zhineng_beifenwenjian, 0);
        favourite(R.string.UIQiyongYuancheng, 1);
        ConfigManager.UpdataPowerflag("0");
        Activity favourites = favourites();
        assertNull(Site.findText(Site.layout(favourites), site.app.getString(R.string.UIQiyongYuancheng)));
        assertNotNull(Site.findText(Site.layout(favourites), site.app.getString(R.string.zhineng_beifenwenjian)));
    }

    @Test
    public void gatewayCommunicationSendsControlToTheGateway() throws Exception {
        try (DatagramSocket gateway = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 10030))) {
            gateway.setSoTimeout(3000);
            shouyeActivity home = Site.home();
            ConfigManager.SetisUDP(true);
            home.findViewById(R.id.xiabiao_dengguangTV).performClick();
            Site.idle(300);
            Site.row(Site.layout(home), "Porch light").findViewById(R.id.dingguangitem_IV).performClick();
            byte[] buf = new byte[4096];
            DatagramPacket in = new DatagramPacket(buf, buf.length);
            gateway.receive(in);
            JSONObject request = JSON.parseObject(new String(in.getData(), 0, in.getLength(), StandardCharsets.UTF_8))
                    .getJSONObject("request");
            assertEquals(3201, request.getIntValue("request_id"));
            assertEquals(Site.ADDR, request.getString("to"));
            Object a = request.get("arguments");
            JSONObject args = a instanceof com.alibaba.fastjson.JSONArray ? ((com.alibaba.fastjson.JSONArray) a).getJSONObject(0)
                    : JSON.parseObject(String.valueOf(a));
            assertEquals("0A0B0C0E", args.getString("addr"));
            assertEquals(0xFFFF, Integer.parseInt(args.getString("state"), 16));
        } finally {
            ConfigManager.SetisUDP(false);
        }
    }

    /** A function the user put on the favourites page (type 1: shown with a switch). */
    private void favourite(int name, int type) {
        ChangyongEntity entity = new ChangyongEntity();
        entity.setName(site.app.getString(name));
        entity.setType(type);
        new ChangyongManager().addEntity(entity);
    }

    /** The phone joins the mobile network: the broadcast the app's receiver gets. */
    private static void mobileNetworkConnected(Activity home) throws InterruptedException {
        NetworkInfo mobile = org.robolectric.shadows.ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
        Intent intent = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        intent.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, mobile);
        new NetworkConnectChangedReceiver().onReceive(home, intent);
        Site.idle(300);
    }

    /** The favourites page as the home screen's bottom bar opens it. */
    private Activity favourites() throws Exception {
        shouyeActivity home = Site.home();
        Intent intent = new Intent(home, XitongZhuangtaiWangguanActivity.class).putExtra("FLAGDATA", 14);
        Activity page = Robolectric.buildActivity(XitongZhuangtaiWangguanActivity.class, intent).setup().get();
        Site.idle(200);
        return page;
    }

    /** The first call the cloud got on {@code path}, waiting up to 5 s. */
    private String call(String path) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        synchronized (calls) {
            while (System.currentTimeMillis() < end) {
                for (String c : calls) {
                    if (c.contains(" " + path)) {
                        return c;
                    }
                }
                calls.wait(100);
            }
        }
        return null;
    }
}
