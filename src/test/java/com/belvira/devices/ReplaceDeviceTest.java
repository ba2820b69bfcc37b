/*
 * Checks the replace screen for sensors and channels. setUp stores a controller and a sensor "Key"
 * at 00D1D2D3. It clicks that row's replace button in the device list, asserts the replace screen
 * was started, and builds the screen from that intent, keeping its new-address field. Each test
 * then fills the field in one of three ways: from the controller's search answer, by typing after
 * a scan result, or with a malformed value. It saves through the title's right action and checks
 * the tables, the result code or the refusal.
 */
package com.belvira.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belvira.Activity.shezhi_saomiao_Activity;
import com.belvira.Activity.shezhi_tihuanhuilu_Activity;
import com.belvira.R;
import com.belvira.TestSupport;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.entities.common.SensorType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** 替换: a broken device is swapped for a new one, which keeps the old one's place in the configuration. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReplaceDeviceTest {

    private Devices site;
    private shezhi_tihuanhuilu_Activity replace;
    /**
     * The new-address field of the sensor's replace screen. foundSwitchTakesOverSensor waits for
     * it to fill, and malformedAddressIsRefused writes into it.
     */
    private EditText newAddress;

    @Before
    public void setUp() throws Exception {
        // Sensor id 1 at 00D1D2D3 is the device being replaced. Its id and name must carry over to
        // the new address.
        site = new Devices().controller().sensor(1, "Key", SensorType._2_4G_KAIGUAN, "00D1D2D3");
        // Opened as the device list's replace button opens it.
        shezhi_saomiao_Activity list = Robolectric.buildActivity(shezhi_saomiao_Activity.class).setup().get();
        View keyRow = (View) TestSupport.findText(list.getWindow().getDecorView(), "Key").getParent().getParent()
                .getParent();
        keyRow.findViewById(R.id.item_right_tihuan_saomiao).performClick();
        // The replace button must start shezhi_tihuanhuilu_Activity, and that intent carries which
        // device is being replaced.
        Intent intent = TestSupport.nextStarted(list, 60);
        assertEquals(shezhi_tihuanhuilu_Activity.class.getName(), intent.getComponent().getClassName());
        replace = Robolectric.buildActivity(shezhi_tihuanhuilu_Activity.class, intent).setup().get();
        newAddress = (EditText) replace.findViewById(R.id.xindizhi_tihuan_ET);
    }

    @After
    public void tearDown() throws Exception {
        site.close();
    }

    /** "Find": the controller reports the new switch (2007); saving moves the sensor to its address. */
    @Test
    public void foundSwitchTakesOverSensor() throws Exception {
        // Gives the site's controller a device at 00C1C2C3 to report when the screen searches.
        site.standIn.sensor("00C1C2C3", 0x105, "1.0"); // the new switch being pressed
        assertEquals("00D1D2D3", ((TextView) replace.findViewById(R.id.jiudizhi_tihuan_TV)).getText().toString());
        replace.findViewById(R.id.faxian_chuangnaqi_TV).performClick();
        // Waits up to 3000 ms for the search request with id 2007. Null means the screen never
        // asked.
        JSONObject search = site.request(2007);
        assertNotNull("the controller was not asked", search);
        // Polls at most 100 times, 30 ms apart (about 3 s), and stops as soon as the answer fills
        // the field.
        for (int i = 0; i < 100 && newAddress.getText().length() == 0; i++) {
            TestSupport.idle(30);
        }
        assertEquals("00C1C2C3", newAddress.getText().toString());
        TestSupport.save(replace, "replace");

        TestSupport.titleRight(replace, R.id.saomiao_tihuanhuilu_TB);
        TestSupport.idle(100);
        // The sensor keeps id 1 and the name "Key" but is now stored under 00C1C2C3, and 00D1D2D3
        // no longer exists.
        assertEquals(1, new SensorManager().GetSensor("00C1C2C3").getSensorId());
        assertEquals("Key", new SensorManager().GetSensor(1).getName());
        assertFalse(new SensorManager().SensorIsExist("00D1D2D3"));
        assertEquals(Activity.RESULT_OK, shadowOf(replace).getResultCode());
    }

    /** A channel's replace screen survives a scanned 8-digit code; the address typed then replaces the channel's. */
    @Test
    public void channelScreenTakesAScanAndThenTheNewAddress() throws Exception {
        // Added after setUp, so a new list is built to show the Lamp row and open its replace
        // screen.
        site.channel(2, "Lamp", ChannelType.SIMPLE_LIGHT, "00A1B2C3");
        shezhi_saomiao_Activity list = Robolectric.buildActivity(shezhi_saomiao_Activity.class).setup().get();
        View lampRow = (View) TestSupport.findText(list.getWindow().getDecorView(), "Lamp").getParent().getParent()
                .getParent();
        lampRow.findViewById(R.id.item_right_tihuan_saomiao).performClick();
        shezhi_tihuanhuilu_Activity lamp =
                Robolectric.buildActivity(shezhi_tihuanhuilu_Activity.class, TestSupport.nextStarted(list, 60)).setup().get();
        lamp.findViewById(R.id.saomiao_erweima_tihuan_TV).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(lamp).getNextStartedActivityForResult();
        // The scan button starts its activity for a result with request code 5.
        assertEquals(5, scan.requestCode);
        // Delivers an 8-digit code in the "code" extra. The test goes on only if the screen
        // handles it without failing.
        shadowOf(lamp).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("code", "00C1C2C3"));

        ((EditText) lamp.findViewById(R.id.xindizhi_tihuan_ET)).setText("00C1C2C3");
        TestSupport.titleRight(lamp, R.id.saomiao_tihuanhuilu_TB);
        TestSupport.idle(100);
        // The typed address replaced channel 2's stored address, and the screen reported
        // RESULT_OK.
        assertEquals("00C1C2C3", new ChannelManager().GetChannel(2).getAddress());
        assertEquals(Activity.RESULT_OK, shadowOf(lamp).getResultCode());
    }

    /** A new address that is not 8 hex digits is refused and the sensor keeps its address. */
    @Test
    public void malformedAddressIsRefused() throws Exception {
        // Eight characters, but G is not a hex digit, so the value must be refused.
        newAddress.setText("00C1C2G3");
        TestSupport.titleRight(replace, R.id.saomiao_tihuanhuilu_TB);
        // On refusal the field is emptied, the old sensor stays stored, and the screen does not
        // finish.
        assertEquals("", newAddress.getText().toString());
        assertTrue(new SensorManager().SensorIsExist("00D1D2D3"));
        assertFalse(replace.isFinishing());
    }
}
