package com.belvira.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.alibaba.fastjson.JSONObject;
import com.belvira.R;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.tuisong.activity.SousuoLianjieWangguanActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.ControllerStandIn;

/**
 * Call the bound gateway and choose UDP for it (tuisong/activity/SousuoLianjieWangguanActivity, advanced
 * settings): "test" sends the gateway call (1202, UDP port 10030) to the stored gateway's address, here the
 * controller stand-in; the switch stores the UDP setting.
 */
@RunWith(RobolectricTestRunner.class)
public class GatewayCallTest {

    private ControllerStandIn gateway;

    @Before
    public void setUp() throws Exception {
        Screens.freshStatics();
        gateway = new ControllerStandIn("A1B2C3D4");
        Screens.storeDefault(1, "Hall", "A1B2C3D4", gateway.ip(), ControllerStandIn.PORT);
    }

    @After
    public void tearDown() throws Exception {
        gateway.close();
    }

    @Test
    public void testCallsTheStoredGatewayAndTheSwitchStoresUdp() throws Exception {
        SousuoLianjieWangguanActivity screen = Robolectric.buildActivity(SousuoLianjieWangguanActivity.class).setup().get();

        screen.findViewById(R.id.ceshi_BT).performClick();
        ShadowLooper.idleMainLooper();
        JSONObject call = gateway.request(1202);
        assertNotNull("the gateway was not called", call);
        assertEquals("A1B2C3D4", call.getString("to").toUpperCase());

        boolean before = ConfigManager.GetisUDP();
        Thread.sleep(600); // taps closer together count as one
        screen.findViewById(R.id.switchButton).performClick();
        assertEquals(!before, ConfigManager.GetisUDP());
    }
}
