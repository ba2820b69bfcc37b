package com.belvira.tuisong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belvira.R;
import com.belvira.TestSupport;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.communication.UdpUtil;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.listener.ChaxunZhuangtaiListener;
import com.belvira.tuisong.listener.UDPTimeoutListener;
import com.belvira.tuisong.activity.SousuoLianjieWangguanActivity;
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
     * The screen "search and connect gateway", opened as the advanced settings open it once a gateway is bound,
     * searches (1203) at the SearchIpAddress setting (the broadcast address when it is unset; here the stand-in's
     * address, as no test broadcasts) and, when its 6 s search is over, lists each gateway that answered: its address,
     * the IP it answered from and its firmware. A listed gateway's call button calls it (1202) at that IP, by its
     * address.
     */
    @Test
    public void theScreensSearchListsTheGatewayWithItsIdentityAndItsRowCallsIt() throws Exception {
        ConfigManager.SetConfigValue("SearchIpAddress", ControllerStandIn.ip(0));
        ControllerStandIn device = new ControllerStandIn("a1b2c3d4"); // it writes its address in lower case
        device.firmware = "G1.4";
        try {
            TestSupport.storeController(1, device);
            SousuoLianjieWangguanActivity screen = TestSupport.open(SousuoLianjieWangguanActivity.class, new Intent());
            screen.findViewById(R.id.sousuo_BT).performClick();
            ListView list = screen.findViewById(R.id.listView);
            for (int i = 0; i < 300 && list.getCount() == 0; i++) { // the list is shown when the search is over
                TestSupport.idle(30);
            }
            assertEquals(1, list.getCount());
            TestSupport.layout(screen);
            View row = list.getChildAt(0);
            assertEquals("A1B2C3D4", ((TextView) row.findViewById(R.id.name_TV)).getText().toString());
            assertEquals(ControllerStandIn.ip(0), ((TextView) row.findViewById(R.id.leixing_TV)).getText().toString());
            assertEquals("G1.4", ((TextView) row.findViewById(R.id.address_TV)).getText().toString());

            row.findViewById(R.id.hujiao_BT).performClick();
            JSONObject call = device.request(1202);
            assertEquals("A1B2C3D4", call.getString("to"));
        } finally {
            device.close();
        }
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

    /** A send that no gateway answers ends, after the timeout its caller sets, with the timeout listener. */
    @Test
    public void aSendThatNoGatewayAnswersEndsInTheTimeout() throws Exception {
        final CountDownLatch timedOut = new CountDownLatch(1);
        UdpUtil udpUtil = UdpUtil.getInstance();
        udpUtil.setTimeout(6);
        udpUtil.setTimeoutListener(new UDPTimeoutListener() {
            @Override
            public void Timeout(Object obj) {
                timedOut.countDown();
            }
        });
        udpUtil.sendUdp("{}".getBytes(), ControllerStandIn.ip(0)); // no stand-in there
        assertTrue("the timeout listener was not called", timedOut.await(15, TimeUnit.SECONDS));
    }
}
