package com.belvira.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belvira.R;
import com.belvira.TestSupport;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.entities.Controller;
import com.belvira.tuisong.activity.SmartConfigActivity;
import com.belvira.tuisong.taskutil.sweet.SweetAlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import standin.CloudStandIn;
import standin.ControllerStandIn;
import standin.WifiModule;

import java.util.List;

/**
 * One-key Wi-Fi set-up (tuisong/activity/SmartConfigActivity, opened from the advanced menu with the default
 * gateway's address): a module on this machine (the setting EsptouchIpAddress) gets the network's name and
 * password and is reported as set up. Opened without it (a gateway not bound yet), the set-up then asks
 * the gateway for its address and offers to bind it; once bound, it goes on through the gateway check
 * (the configuration manager's 9129 query) and the configuration upload; for a logged-in user in a debug
 * project, the upload is the device list sent to the configuration manager in 2024 packets.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartConfigTest {

    private WifiModule module;

    @Before
    public void setUp() throws Exception {
        Screens.freshStatics();
        ConfigManager.SetConfigValue("EsptouchIpAddress", ControllerStandIn.ip(0));
        module = new WifiModule("18fe34010203", 0);
        // the phone is on the Wi-Fi network "Home"
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Home");
        shadowOf(info).setBSSID("aa:bb:cc:dd:ee:ff");
        shadowOf(info).setNetworkId(1);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    @After
    public void tearDown() {
        module.close();
    }

    @Test
    public void moduleOnThisMachineIsReportedAsSetUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SmartConfigActivity screen = Robolectric.buildActivity(SmartConfigActivity.class,
                new Intent(app, SmartConfigActivity.class).putExtra("addr", "A1B2C3D4")).setup().get();
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        ShadowLooper.idleMainLooper();
        assertEquals("Home", ((TextView) screen.findViewById(R.id.tv_ssid)).getText().toString());
        ((TextView) screen.findViewById(R.id.et_psw)).setText("secret");
        screen.findViewById(R.id.start).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SweetAlertDialog);
        String success = screen.getString(R.string.configure_result_success);
        for (int i = 0; i < 200 && TestSupport.findText(dialog.getWindow().getDecorView(), success) == null; i++) {
            TestSupport.idle(30);
        }
        // the module got the network's name, password and access point
        assertEquals("Home", module.ssid);
        assertEquals("secret", module.password);
        assertEquals("aabbccddeeff", module.apBssid);
        assertNotNull("not reported as set up", TestSupport.findText(dialog.getWindow().getDecorView(), success));
        assertNotNull(TestSupport.findText(dialog.getWindow().getDecorView(),
                screen.getString(R.string.configure_result_success_item, "18fe34010203", module.ip())));
    }

    @Test
    public void withoutAddressTheGatewayFoundIsBoundCheckedAndConfigured() throws Exception {
        // the gateway of the module: the app takes the answer to its query only from the IP the module reported; the
        // configuration manager (controller 99) holds it, the cloud has the current area and no gateway bound
        try (ControllerStandIn gateway = new ControllerStandIn("0A0B0C0D", 0);
                ControllerStandIn manager = new ControllerStandIn("1B:36:4B:CA:E5:0B", 1);
                CloudStandIn cloud = Screens.cloudWithArea()) {
            SmartConfigActivity screen = bindFoundGateway(gateway, manager);

            // bound: the cloud is told, then the gateway check through the manager (9129, answered 912A) gives the
            // default controller the gateway's IP and firmware, and the configuration goes to that IP (2210, 2207)
            assertNotNull(cloud.calls().toString(), cloud.call("gateway/Binding.action", 5000));
            assertNotNull("no configuration upload", TestSupport.request(2207, 20000, gateway));
            assertTrue(manager.passThrough.heard.toString(), manager.passThrough.heard.contains("system 0A0B0C0D"));
            Controller c = new ControllerManager().GetDefaultController();
            assertEquals("0A0B0C0D", c.getAddress());
            assertEquals(gateway.ip(), c.getIpAddress());
            assertEquals("1.2.0.5", c.getFirmwareVersion());
            assertNotNull("no report settings", TestSupport.sent(gateway, 2210));

            // then the prompt to upload the area's configuration to the cloud; without it, the screen hands the bound
            // address back
            String upload = screen.getString(R.string.ui_tishi_xiugai_wangguan_shangchuan);
            for (int i = 0; i < 300 && !upload.equals(text(ShadowDialog.getLatestDialog())); i++) {
                TestSupport.idle(30);
            }
            assertEquals(upload, text(ShadowDialog.getLatestDialog()));
            ShadowDialog.getLatestDialog().findViewById(R.id.quxiao_tianjiachangyong_TV).performClick();
            ShadowLooper.idleMainLooper();
            assertTrue("not finished", screen.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
            assertEquals("0A0B0C0D", shadowOf(screen).getResultIntent().getStringExtra("addr"));
        }
    }

    @Test
    public void aLoggedInUsersBoundGatewayGetsTheDeviceListThroughTheManager() throws Exception {
        try (ControllerStandIn gateway = new ControllerStandIn("0A0B0C0D", 0);
                ControllerStandIn manager = new ControllerStandIn("1B:36:4B:CA:E5:0B", 1);
                CloudStandIn cloud = Screens.cloudWithArea()) {
            // logged in (the account's user token) with the cloud area's project: with the debug server (type 2, set
            // by the cloud stand-in) the push goes through GatewayShebeiUtil; eight lights take two 2024 packets
            TestSupport.loggedIn("7", "user-7", "11");
            for (int i = 1; i <= 8; i++) {
                TestSupport.storeLight(i, 1, "Light " + i, "0A0B0E0" + i);
            }
            SmartConfigActivity screen = bindFoundGateway(gateway, manager);

            // bound and checked (9129), the device list goes to the manager for the gateway, packet by packet; the
            // last is answered with the sum check (2025 "00"): the toast, then the upload prompt
            assertNotNull("no device list", TestSupport.request(2024, 20000, manager));
            String upload = screen.getString(R.string.ui_tishi_xiugai_wangguan_shangchuan);
            for (int i = 0; i < 300 && !upload.equals(text(ShadowDialog.getLatestDialog())); i++) {
                TestSupport.idle(30);
            }
            assertNotNull(cloud.calls().toString(), cloud.call("gateway/Binding.action", 0));
            assertTrue(manager.passThrough.heard.toString(), manager.passThrough.heard.contains("system 0A0B0C0D"));
            List<JSONObject> parts = TestSupport.requests(manager, 2024, 2);
            assertEquals(parts.toString(), 2, parts.size());
            for (int i = 0; i < 2; i++) {
                JSONObject args = parts.get(i).getJSONObject("arguments");
                assertEquals("0A0B0C0D", args.getString("addr"));
                assertEquals(2, args.getIntValue("pkall"));
                assertEquals(i + 1, args.getIntValue("pkcur"));
            }
            String pushed = screen.getString(R.string.StrWanggaunpeizhiTuisongChenggong);
            assertTrue("no toast: " + pushed, ShadowToast.showedToast(pushed));
            assertEquals(upload, text(ShadowDialog.getLatestDialog()));
            assertEquals("0", new ControllerManager().GetDefaultController().getStatus());
            String list = manager.deviceLists.get("0A0B0C0D");
            for (int i = 1; i <= 8; i++) {
                assertTrue(list, list.contains("0A0B0E0" + i));
            }
            // the report settings still go to the gateway, its configuration (2207) does not
            assertNotNull("no report settings", TestSupport.sent(gateway, 2210));
            assertNull("configuration sent to the gateway", TestSupport.sent(gateway, 2207));
        }
    }

    /**
     * Stores the default controller (not yet at the gateway's IP) and the manager holding the gateway, opens the set-up
     * as the gateway screen does when no gateway is bound (no "addr"), sets up the module, and confirms binding the
     * gateway its query found.
     */
    private static SmartConfigActivity bindFoundGateway(ControllerStandIn gateway, ControllerStandIn manager)
            throws Exception {
        ConfigManager.SetConfigValue("SearchIpAddress", gateway.ip());
        Application app = RuntimeEnvironment.getApplication();
        // the default controller, not yet at the gateway's IP, and the manager; connected as the app's screens do
        Screens.storeDefault(1, "Hall", "", ControllerStandIn.ip(2), ControllerStandIn.PORT);
        TestSupport.storeController(99, manager);
        ControlBL.getInstance(app).AddInitConnection();
        // its system data: on a network other than the phone's, no type flag (with the network check off, the
        // report settings follow at once)
        JSONObject held = manager.device("0A0B0C0D", 0x21, "1.2.0.5");
        held.put("ip", gateway.ip());
        held.put("name", "Gateway");
        // as the gateway screen opens it when no gateway is bound: no "addr"
        SmartConfigActivity screen = setUpModule(app);
        // the query for the gateway's address goes out 2 s later
        TextView prompt = null;
        for (int i = 0; i < 300 && prompt == null; i++) {
            TestSupport.idle(30);
            prompt = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tiaojia_neirong_TV);
        }
        assertNotNull("no bind prompt", prompt);
        assertTrue(prompt.getText().toString(), prompt.getText().toString().contains("0A0B0C0D"));
        TestSupport.confirmDialog();
        return screen;
    }

    /** Opens the set-up, sets up the module with a Wi-Fi password and confirms its success. */
    private static SmartConfigActivity setUpModule(Application app) throws Exception {
        SmartConfigActivity screen = Robolectric.buildActivity(SmartConfigActivity.class,
                new Intent(app, SmartConfigActivity.class)).setup().get();
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        ShadowLooper.idleMainLooper();
        ((TextView) screen.findViewById(R.id.et_psw)).setText("secret");
        screen.findViewById(R.id.start).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        String success = screen.getString(R.string.configure_result_success);
        for (int i = 0; i < 200 && TestSupport.findText(dialog.getWindow().getDecorView(), success) == null; i++) {
            TestSupport.idle(30);
        }
        TestSupport.findText(dialog.getWindow().getDecorView(), screen.getString(android.R.string.ok)).performClick();
        return screen;
    }

    /** The text of an app dialog (tianjiachangyong_dialog_view), or null. */
    private static String text(Dialog dialog) {
        TextView t = dialog == null ? null : (TextView) dialog.findViewById(R.id.tiaojia_neirong_TV);
        return t == null ? null : t.getText().toString();
    }

    @Test
    public void aGatewayThatNeverAnswersTheQueryEndsInTheHintToScan() throws Exception {
        // the query for the gateway's address goes to the module's IP, where nothing answers it
        ConfigManager.SetConfigValue("SearchIpAddress", module.ip());
        Application app = RuntimeEnvironment.getApplication();
        SmartConfigActivity screen = setUpModule(app);

        // the query is sent again a few times, then the screen gives up with the hint to scan instead
        String hint = screen.getString(R.string.UiWeifaxianTishiSaomiao);
        for (int i = 0; i < 1500 && !screen.isFinishing(); i++) {
            TestSupport.idle(30);
        }
        TestSupport.idle(100);
        assertTrue("still waiting for the gateway", screen.isFinishing());
        assertTrue("no hint: " + hint, ShadowToast.showedToast(hint));
    }
}
