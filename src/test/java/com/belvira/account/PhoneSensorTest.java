/*
 * Checks that a phone registered as a virtual sensor reports its linked area state to a gateway
 * once the charger is plugged in. The test stores a controller that points at a ControllerStandIn,
 * an area state, and a virtual sensor whose data equals the phone's ANDROID_ID. It then creates
 * KeepLifeService, broadcasts ACTION_POWER_CONNECTED and scans the gateway's received requests for
 * request_id 4205.
 */
package com.belvira.account;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.alibaba.fastjson.JSONObject;
import com.belvira.TestSupport;
import com.belvira.tuisong.entity.KongzhiQuyuZhuangtaiEntity;
import com.belvira.tuisong.entity.XuniChuanganqiEntity;
import com.belvira.tuisong.service.KeepLifeService;
import com.belvira.tuisong.sql.QuyuZhuangtaiService;
import com.belvira.tuisong.sql.XuniChuanganqiService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import standin.ControllerStandIn;

/**
 * The phone as a virtual sensor: with the keep-alive service running, plugging in the charger sends the
 * linked area state (mode 04) to the gateway (the controller stand-in) as a 4205 pass-through.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneSensorTest {

    private ControllerStandIn gateway;

    @Before
    public void freshState() throws Exception {
        TestSupport.freshStores();
        // A new gateway for each test, listening under address A1B2C3D4 and closed in
        // closeGateway.
        gateway = new ControllerStandIn("A1B2C3D4");
    }

    @After
    public void closeGateway() throws Exception {
        gateway.close();
    }

    @Test
    public void chargerPluggedSendsAreaStateToGateway() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The sensor below holds this same ANDROID_ID as its data, so the two values must stay
        // equal.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9f3a51c2");
        TestSupport.storeController(1, "GW", "A1B2C3D4", gateway.ip(), ControllerStandIn.GATEWAY_PORT, "");
        KongzhiQuyuZhuangtaiEntity state = new KongzhiQuyuZhuangtaiEntity();
        // 0x2a is 42 in decimal, the same state the sensor names by the string "42".
        state.setQuyuzhuangtaiId(0x2a);
        state.setName("Charging");
        state.setUpdate_mode("04");
        new QuyuZhuangtaiService().AddData(state);
        XuniChuanganqiEntity phone = new XuniChuanganqiEntity();
        phone.setName("phone");
        phone.setType(0);
        phone.setFictitious_data("9f3a51c2");
        phone.setQuyuzhuangtaiId("42");
        new XuniChuanganqiService().AddData(phone);

        // The service is created before the broadcast, because the test expects it to react to the
        // charger event.
        Robolectric.buildService(KeepLifeService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        String found = null;
        // Polls for up to 10 seconds of real time, rescanning all requests each round; the last
        // 4205 request seen is the one checked.
        long end = System.currentTimeMillis() + 10000;
        while (found == null && System.currentTimeMillis() < end) {
            TestSupport.pass(30);
            for (JSONObject request : gateway.requests()) {
                if (request.getIntValue("request_id") == 4205) found = request.toJSONString();
            }
        }
        assertTrue("4205 pass-through reached the gateway", found != null);
        // The request must name the gateway address and carry the expected payload, compared in
        // upper case so the hex letter case does not matter.
        assertTrue(found, found.contains("A1B2C3D4"));
        assertTrue(found, found.toUpperCase().contains("51002A0101"));
    }
}
