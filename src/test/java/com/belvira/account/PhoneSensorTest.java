package com.belvira.account;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.alibaba.fastjson.JSONObject;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.entities.Controller;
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
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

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
        FreshState.reset();
        gateway = new ControllerStandIn("A1B2C3D4");
    }

    @After
    public void closeGateway() throws Exception {
        gateway.close();
    }

    @Test
    public void chargerPluggedSendsAreaStateToGateway() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9f3a51c2");
        Controller gw = new Controller();
        gw.setControllerId(1);
        gw.setName("GW");
        gw.setAddress("A1B2C3D4");
        gw.setIpAddress(gateway.ip());
        gw.setPort(ControllerStandIn.GATEWAY_PORT);
        gw.setDefault(true);
        new ControllerManager().AddController(gw);
        KongzhiQuyuZhuangtaiEntity state = new KongzhiQuyuZhuangtaiEntity();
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

        Robolectric.buildService(KeepLifeService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        String found = null;
        long end = System.currentTimeMillis() + 10000;
        while (found == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(30, TimeUnit.MILLISECONDS);
            Thread.sleep(30);
            for (JSONObject request : gateway.requests()) {
                if (request.getIntValue("request_id") == 4205) found = request.toJSONString();
            }
        }
        assertTrue("4205 pass-through reached the gateway", found != null);
        assertTrue(found, found.contains("A1B2C3D4"));
        assertTrue(found, found.toUpperCase().contains("51002A0101"));
    }
}
