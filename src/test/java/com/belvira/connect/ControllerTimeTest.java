/*
 * Checks that Shezhi_Duishi_Activity shows the clock read from a ControllerStandIn, and that its
 * sync click sends request 1003 carrying the phone's current time. The device's clock is set
 * before the screen is built so the first read returns it. Both answers arrive after the
 * triggering call, so the test polls for the year in the date field and then for the success toast
 * before asserting.
 */
package com.belvira.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belvira.Activity.Shezhi_Duishi_Activity;
import com.belvira.R;
import com.belvira.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import standin.ControllerStandIn;

/**
 * Read and set the controller's clock (Activity/Shezhi_Duishi_Activity, from the controller list of
 * shezhi_gaoji_Activity): the screen shows the controller's time, and "sync" sends the phone's time.
 */
@RunWith(RobolectricTestRunner.class)
public class ControllerTimeTest {

    private ControllerStandIn device;

    @Before
    public void setUp() throws Exception {
        Screens.freshStatics();
        device = new ControllerStandIn("A1B2C3D4");
        // The controller is stored as the default, pointing at this device, so the screen reads
        // and sets this device's clock.
        Screens.storeDefault(1, "Hall", "A1B2C3D4", device.ip(), ControllerStandIn.PORT);
    }

    @After
    public void tearDown() throws Exception {
        device.close();
    }

    @Test
    public void showsTheControllersClockAndSetsItToThePhones() throws Exception {
        // 5 March 2024, 09:15:30, a Tuesday. The asserts below expect it shown as "Tue,Mar
        // 05,2024" and "09:15:30 AM".
        device.time(2024, 3, 5, 9, 15, 30);
        Shezhi_Duishi_Activity screen = Robolectric.buildActivity(Shezhi_Duishi_Activity.class).setup().get();
        TextView date = (TextView) screen.findViewById(R.id.dangqian_riqi_TV);
        // The date field is polled until it contains "2024", which shows the device's answer has
        // been applied.
        for (int i = 0; i < 100 && !date.getText().toString().contains("2024"); i++) {
            TestSupport.idle(30);
        }
        assertEquals("Tue,Mar 05,2024", date.getText().toString());
        assertEquals("09:15:30 AM", ((TextView) screen.findViewById(R.id.dangqian_shijian_TV)).getText().toString());

        screen.findViewById(R.id.Duishi_kongzhiqi_TV).performClick();
        String succeed = screen.getString(R.string.str_time_tick_succeed);
        // Polls until the latest toast matches the success text, up to 100 rounds.
        for (int i = 0; i < 100 && !succeed.equals(ShadowToast.getTextOfLatestToast()); i++) {
            TestSupport.idle(30);
        }
        JSONObject set = device.request(1003);
        assertNotNull("the clock was not sent", set);
        // "to" carries the controller address the set request is meant for.
        assertEquals("A1B2C3D4", set.getString("to"));
        // Only the year is compared with the phone's calendar, so a minute or second changing
        // between send and check cannot fail the test.
        assertEquals(Calendar.getInstance().get(Calendar.YEAR), set.getJSONObject("arguments").getIntValue("year"));
        assertEquals(succeed, ShadowToast.getTextOfLatestToast());
        // The whole arguments object must equal what the device now reports, showing the device
        // took the values as sent.
        assertEquals("the controller keeps the time set", set.getJSONObject("arguments"), device.time());
    }
}
