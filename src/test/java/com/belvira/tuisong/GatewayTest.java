package com.belvira.tuisong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.belvira.TestSupport;
import com.belvira.icontrol.behavior.JsonCommandBuilder;
import com.belvira.icontrol.communication.UdpUtil;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.jsonentities.GJsonRequestBase;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.listener.ChaxunZhuangtaiListener;
import com.belvira.tuisong.listener.SousuoWangguanListener;
import com.belvira.tuisong.tools.GatewayUDPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.ControllerStandIn;

/**
 * The gateway protocol (tuisong/tools/GatewayUDPUtil): calling a gateway on the LAN and reading what gateways
 * answer. The gateway is the controller stand-in, on the port the app sends to (10030).
 */
@RunWith(RobolectricTestRunner.class)
public class GatewayTest {

    private GatewayUDPUtil gateway;
    private final List<Controller> found = new ArrayList<Controller>();

    @Before
    public void setUp() throws Exception {
        TestSupport.freshStores();
        gateway = new GatewayUDPUtil(YtlAppliction.getInstance());
    }

    /**
     * The call (1202) goes to the gateway's IP, to its address; the gateway answers it with 1202, which names no
     * one. A gateway's identity (its address, the IP it answers from, its firmware) comes with its answer to the
     * search (1203, as GatewayThread builds it), which the app broadcasts from the same socket and hands to the
     * same listener: here the search is sent to the stand-in's address, as no test broadcasts.
     */
    @Test
    public void aCalledGatewayGivesItsIdentityInItsSearchAnswer() throws Exception {
        final CountDownLatch answered = new CountDownLatch(1);
        gateway.setSousuoWangguanListener(new SousuoWangguanListener() {
            @Override
            public void sousuoWangguan(Controller controller) {
                found.add(controller);
                answered.countDown();
            }
        });
        ControllerStandIn device = new ControllerStandIn("a1b2c3d4"); // it writes its address in lower case
        device.firmware = "G1.4";
        try {
            gateway.Huajiao("a1b2c3d4", device.ip());

            JSONObject request = device.request(1202);
            assertEquals(1202, request.getIntValue("request_id"));
            assertEquals("a1b2c3d4", request.getString("to"));
            UdpUtil.getInstance().sendUdp(JsonCommandBuilder.BuildToBytesG(new GJsonRequestBase(1203, "null")),
                    device.ip());

            assertTrue("no answer reached the app", answered.await(5, TimeUnit.SECONDS));
        } finally {
            device.close();
        }
        Controller c = found.get(0);
        assertEquals("A1B2C3D4", c.getAddress());
        assertEquals(ControllerStandIn.ip(0), c.getIpAddress());
        assertEquals("G1.4", c.getFirmwareVersion());
    }

    @Test
    public void aRefusingGatewayIsReportedWithoutIdentityAndNonJsonIsIgnored() {
        gateway.setSousuoWangguanListener(new SousuoWangguanListener() {
            @Override
            public void sousuoWangguan(Controller controller) {
                found.add(controller);
            }
        });

        gateway.receiveData("AT#OK", "127.0.0.1");
        assertTrue(found.isEmpty());

        gateway.receiveData("{\"result\":{\"request_id\":1203,\"code\":3,\"from\":\"a1b2c3d4\",\"data\":{}}}",
                "127.0.0.1");
        assertEquals(1, found.size());
        assertTrue(TextUtils.isEmpty(found.get(0).getAddress()));
        assertTrue(TextUtils.isEmpty(found.get(0).getIpAddress()));
    }

    @Test
    public void channelStatusReplyListsEachChannelWithItsHexType() {
        final List<Channel> states = new ArrayList<Channel>();
        gateway.Chaxun("[{\"addr\":\"0A0B0C01\"}]", new ChaxunZhuangtaiListener() {
            @Override
            public void ChaxunZhuangtai(List<Channel> list) {
                states.addAll(list);
            }
        });

        gateway.receiveData("{\"result\":{\"request_id\":3202,\"code\":0,\"data\":["
                + "{\"addr\":\"0A0B0C01\",\"state\":\"FF\",\"type\":\"1001\"},"
                + "{\"addr\":\"0A0B0C02\",\"state\":\"00\"}]}}", "127.0.0.1");

        assertEquals(2, states.size());
        assertEquals("0A0B0C01", states.get(0).getAddress());
        assertEquals("FF", states.get(0).statestr);
        assertEquals(ChannelType.SIMPLE_LIGHT, states.get(0).getChannelType());
        assertEquals("00", states.get(1).statestr);
    }
}
