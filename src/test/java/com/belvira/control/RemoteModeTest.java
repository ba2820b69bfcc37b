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
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belvira.Activity.shouyeActivity;
import com.belvira.R;
import com.belvira.TestSupport;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.state.Appstore;
import com.belvira.tools.NetworkConnectChangedReceiver;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tuisong.sql.ChangyongManager;
import com.belvira.tuisong.tools.YuanchengUtil;
import com.belvira.tuisong.uixitongzhuangtai.XitongZhuangtaiWangguanActivity;
import com.belvira.tuisong.uixitongzhuangtai.entity.ChangyongEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import standin.Broker;
import standin.CloudStandIn;

/**
 * Remote (cloud) mode: the fall-back to the cloud when the phone moves to the mobile network, the offer to log
 * in when there is no token, switching remote on from the favourites page, adding a function to that page, the
 * gateway path (3201) when gateway communication is on, and remote mode over MQTT. The cloud is the cloud
 * stand-in, set as the debug server address; the gateway is the controller stand-in, reached over MQTT through the
 * broker stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RemoteModeTest {

    private Site site;
    private CloudStandIn cloud;
    private Broker broker;

    @Before
    public void setUp() throws Exception {
        site = new Site(YtlAppliction.getInstance()).loggedInWithArea().controller(1).controller(99)
                .allLights("5A000001")
                .channel(3, "Hall light", ChannelType.SIMPLE_LIGHT, "0A0B0C0D01")
                .channel(4, "Porch light", ChannelType.SIMPLE_LIGHT, "0A0B0C0E");
        // The cloud holds no account of the site's login (token "tok") unless a test gives it one.
        cloud = new CloudStandIn().pointApp(site.app);
    }

    @After
    public void tearDown() throws Exception {
        Appstore.isYuancheng = false;
        YuanchengUtil.IOTClear();
        cloud.close();
        site.close();
        if (broker != null) {
            broker.close();
        }
    }

    /** The cloud's account of the site's login (userid 7, token "tok"); the phone is stored as login stores it. */
    private CloudStandIn.Account account() {
        CloudStandIn.Account account = cloud.account("13800000000", "secret").userid("7").token("tok");
        SharedPreferencesTool.putString(site.app, "phone2", account.phone);
        return account;
    }

    @Test
    public void onTheMobileNetworkControlGoesThroughTheCloud() throws Exception {
        account();
        shouyeActivity home = TestSupport.home();
        mobileNetworkConnected(home);
        assertTrue(Appstore.isYuancheng);

        home.findViewById(R.id.xiabiao_dengguangTV).performClick();
        TestSupport.idle(300);
        site.forget();
        TestSupport.row(TestSupport.layout(home), "Hall light").findViewById(R.id.dingguangitem_IV).performClick();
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
        shouyeActivity home = TestSupport.home();
        mobileNetworkConnected(home);
        assertFalse(Appstore.isYuancheng);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertNotNull(offer);
        assertNotNull(TestSupport.findText(offer.getWindow().getDecorView(),
                home.getString(R.string.str_switch_remote_mode)));
    }

    @Test
    public void enablingRemoteFromFavouritesAsksTheCloudForConnectionArguments() throws Exception {
        favourite(R.string.zhineng_beifenwenjian, 0);
        favourite(R.string.UIQiyongYuancheng, 1);
        Activity favourites = favourites();
        TestSupport.save(TestSupport.layout(favourites), "favourites");
        View entry = TestSupport.findText(TestSupport.layout(favourites),
                site.app.getString(R.string.UIQiyongYuancheng));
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
            TestSupport.idle(50);
        }
        assertFalse(ConfigManager.GetisYuanchengOnly());
    }

    @Test
    public void aFunctionAddedOnTheFavouritesPageAppearsThere() throws Exception {
        Activity favourites = favourites();
        TestSupport.titleRight(favourites, R.id.title); // edit
        favourites.findViewById(R.id.tianjiaBT).performClick();
        TestSupport.idle(200);
        View add = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        TestSupport.save(add, "favourites-add");
        GridView offered = add.findViewById(R.id.tianjiahuiluGridView);
        View first = offered.getChildAt(0);
        String name = ((TextView) first.findViewById(R.id.nameTV)).getText().toString();
        first.findViewById(R.id.checked).performClick();
        add.findViewById(R.id.quedingTextView).performClick();
        TestSupport.idle(200);
        assertNotNull(name + " is not on the page", TestSupport.findText(TestSupport.layout(favourites), name));
    }

    @Test
    public void projectWithoutRemoteRightHidesTheEntry() throws Exception {
        favourite(R.string.zhineng_beifenwenjian, 0);
        favourite(R.string.UIQiyongYuancheng, 1);
        ConfigManager.UpdataPowerflag("0");
        Activity favourites = favourites();
        assertNull(TestSupport.findText(TestSupport.layout(favourites),
                site.app.getString(R.string.UIQiyongYuancheng)));
        assertNotNull(TestSupport.findText(TestSupport.layout(favourites),
                site.app.getString(R.string.zhineng_beifenwenjian)));
    }

    @Test
    public void gatewayCommunicationSendsControlToTheGateway() throws Exception {
        try {
            shouyeActivity home = TestSupport.home();
            ConfigManager.SetisUDP(true);
            home.findViewById(R.id.xiabiao_dengguangTV).performClick();
            TestSupport.idle(300);
            TestSupport.row(TestSupport.layout(home), "Porch light").findViewById(R.id.dingguangitem_IV).performClick();
            JSONObject request = site.request(3201);
            assertNotNull("the gateway got no control request", request);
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

    /**
     * Remote mode left on: home starts it itself, takes the broker's connection arguments from the cloud and
     * connects; a light switched from home reaches the gateway over MQTT, and the gateway's answer comes back on
     * the app's topic to its MQTT node (ConnectNode logs each message it takes before handing it to its listener).
     */
    @Test
    public void remoteModeSwitchesALightThroughTheBroker() throws Exception {
        account();
        broker = new Broker(cloud.iotUser, cloud.iotKey);
        site.controller.broker(broker);
        ConfigManager.SetYuancheng(true);
        shouyeActivity home = TestSupport.home();
        assertNotNull("no request for the connection arguments", cloud.call("IOT/getConnectArgs.action", 5000));
        for (int i = 0; i < 200 && !Appstore.isIOT; i++) {
            TestSupport.idle(50);
        }
        assertTrue("the app did not connect to the broker", Appstore.isIOT);

        home.findViewById(R.id.xiabiao_dengguangTV).performClick();
        TestSupport.idle(300);
        TestSupport.row(TestSupport.layout(home), "Porch light").findViewById(R.id.dingguangitem_IV).performClick();
        JSONObject sent = site.request(3201);
        assertNotNull("the gateway got no control request over MQTT", sent);
        assertEquals("0A0B0C0E", sent.getJSONArray("arguments").getJSONObject(0).getString("addr"));
        assertEquals(0xFFFF, Integer.parseInt(site.controller.devices.get("0A0B0C0E").getString("state"), 16));

        String answer = null;
        for (int i = 0; i < 100 && answer == null; i++) {
            TestSupport.idle(30);
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MQTT")) {
                if (item.msg.contains("Recv|" + sent.getString("from_srv") + " ")
                        && item.msg.contains("\"request_id\":3201")) {
                    answer = item.msg.substring(item.msg.indexOf('{'));
                }
            }
        }
        assertNotNull("the gateway's answer did not reach the app", answer);
        JSONObject result = JSON.parseObject(answer).getJSONObject("result");
        assertEquals(0, result.getIntValue("code"));
        assertEquals(Site.ADDR, result.getString("from"));
        assertEquals(sent.getString("uid"), result.getString("uid"));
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
        TestSupport.idle(300);
    }

    /** The favourites page as the home screen's bottom bar opens it. */
    private Activity favourites() throws Exception {
        shouyeActivity home = TestSupport.home();
        Intent intent = new Intent(home, XitongZhuangtaiWangguanActivity.class).putExtra("FLAGDATA", 14);
        Activity page = Robolectric.buildActivity(XitongZhuangtaiWangguanActivity.class, intent).setup().get();
        TestSupport.idle(200);
        return page;
    }

    /** The first call the cloud got on {@code path}, as "METHOD URI BODY", waiting up to 5 s. */
    private String call(String path) throws InterruptedException {
        CloudStandIn.Call c = cloud.call(path, 5000);
        return c == null ? null : c.method + " " + c.uri() + " " + c.body;
    }
}
