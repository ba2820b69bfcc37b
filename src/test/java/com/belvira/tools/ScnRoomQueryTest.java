/*
 * Drives FangjianSehzhiActivity and ScnPiliangshezhiUtil against a CloudStandIn and a
 * ControllerStandIn. The CloudStandIn serves project 11, and its house 5 has gateway A1B2C3D4. The
 * ControllerStandIn has that address, is stored as controller 1 and has scn set. setUp also stores
 * projectId 11 and sets remote mode with virtual remote 2 before any screen is built. The first
 * test waits for the grid, clicks query, polls the gateway for request 2216, then polls row 0
 * until its switch is visible and on. The second calls qidongYuancheng with false and expects no
 * 2216 request.
 */
package com.belvira.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;
import com.belvira.R;
import com.belvira.TestSupport;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.tuisong.uishezhiwangguan_scn.FangjianSehzhiActivity;
import com.belvira.tuisong.uishezhiwangguan_scn.entity.GatewayEntity;
import com.belvira.tuisong.uishezhiwangguan_scn.util.ScnPiliangshezhiUtil;
import com.belvira.ui.SwitchButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.CloudStandIn;
import standin.ControllerStandIn;

import java.util.Collections;

/**
 * SCN room settings (FangjianSehzhiActivity, opened from the advanced menu): the rooms come from the cloud with their
 * gateways; the status query goes to the IP of the stored controller with the room's gateway address, and the SCN
 * switch that gateway reports shows in the room's row.
 */
@RunWith(RobolectricTestRunner.class)
public class ScnRoomQueryTest {

    private CloudStandIn cloud;
    private ControllerStandIn gateway;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshStores();
        gateway = new ControllerStandIn("A1B2C3D4");
        // scn true is what the first test later expects to see as the room row's switch turned on.
        gateway.scn = true;
        TestSupport.storeController(1, gateway);
        cloud = new CloudStandIn();
        cloud.account("13800000000", "pw").project(11, "Villa").house(5, "Hall").gateway("A1B2C3D4");
        Activity any = Robolectric.buildActivity(Activity.class).get();
        // pointApp takes any context; a plain Activity is built only to supply one before the
        // screen exists.
        cloud.pointApp(any);
        // Matches project 11 registered on the cloud above.
        SharedPreferencesTool.putString(any, "projectId", "11");
        // remote mode is on (the query needs it) and the gateways are reached over the LAN (virtual remote 2)
        ConfigManager.SetYuancheng(true);
        ConfigManager.SetisXuniYuancheng(2);
    }

    @After
    public void tearDown() throws Exception {
        cloud.close();
        gateway.close();
    }

    @Test
    public void statusQueryReachesTheStoredGatewayAndShowsItsSwitch() throws Exception {
        FangjianSehzhiActivity screen = Robolectric.buildActivity(FangjianSehzhiActivity.class,
                new Intent(Robolectric.buildActivity(Activity.class).get(), FangjianSehzhiActivity.class)).setup().get();
        GridView grid = screen.findViewById(R.id.gridView);
        // Polls at most 100 rounds of 30, stopping once the adapter has a row; the assertion then
        // catches both no rows and more than the single house.
        for (int i = 0; i < 100 && grid.getAdapter().getCount() == 0; i++) TestSupport.pass(30);
        assertEquals(1, grid.getAdapter().getCount());
        screen.findViewById(R.id.chaxun_BT).performClick();
        JSONObject query = null;
        // Same bounded poll: sent gives null until a 2216 request has reached the gateway, so
        // query stays null if none arrives within 100 rounds.
        for (int i = 0; i < 100 && query == null; i++) {
            TestSupport.pass(30);
            query = TestSupport.sent(gateway, 2216);
        }
        assertNotNull("the gateway got no status query", query);
        // The query must name the room's gateway, the address the cloud gave for house 5.
        assertEquals("A1B2C3D4", query.getString("to"));
        SwitchButton sw = null;
        for (int i = 0; i < 100; i++) {
            TestSupport.pass(30);
            // A null convertView makes the adapter build a fresh row each round, so the switch's
            // visibility reflects the adapter's current data.
            sw = grid.getAdapter().getView(0, null, grid).findViewById(R.id.switchButton);
            if (sw.getVisibility() == View.VISIBLE) break;
        }
        assertEquals(View.VISIBLE, sw.getVisibility());
        // On because gateway.scn was set true in setUp.
        assertTrue(sw.isToggleOn());
    }

    @Test
    public void switchingTheGatewaysInRemoteOnlyModeSendsNoStatusQuery() throws Exception {
        GatewayEntity room = new GatewayEntity();
        room.setAddress("A1B2C3D4");
        // One room with address A1B2C3D4 and false as the third argument; per the test's name this
        // is the remote-only switch, which must send no 2216 query.
        new ScnPiliangshezhiUtil().qidongYuancheng(RuntimeEnvironment.getApplication(), Collections.singletonList(room), false);
        // A fixed wait rather than a poll, since the check is for absence and nothing would end a
        // poll early.
        TestSupport.pass(1000);
        assertNull("a status query went instead of the switch", TestSupport.sent(gateway, 2216));
    }
}
