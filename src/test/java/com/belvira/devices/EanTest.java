/*
 * Checks the EAN switch screen and the add flow it starts. setUp stores a controller and two
 * sensors of different types. The screen must show the gateway address and list one entry, "Door
 * key", so only one of the two stored sensors counts. The title's right action then starts the add
 * screen for a result with EanFlag 1, and its type picker is inspected for one type string present
 * and another absent.
 */
package com.belvira.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import com.belvira.Activity.shezhi_tianjiahuilu_Activity;
import com.belvira.R;
import com.belvira.TestSupport;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.tuisong.uiean.EanActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** EAN switches: the screen lists them under the gateway and adds new ones through the add screen's EAN mode. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EanTest {

    private Devices site;

    @Before
    public void setUp() throws Exception {
        // Stores two sensors of different types. Only the first may appear on the EAN list, which
        // the count of 1 checks.
        site = new Devices().controller().sensor(1, "Door key", SensorType.HUJIAO_SENSORS, "00E5E6E7")
                .sensor(2, "Key", SensorType._2_4G_KAIGUAN, "00D1D2D3");
    }

    @After
    public void tearDown() throws Exception {
        site.close();
    }

    @Test
    public void listsEanSwitchesAndAddsInEanMode() throws Exception {
        EanActivity ean = Robolectric.buildActivity(EanActivity.class).setup().get();
        TestSupport.save(ean, "ean");
        // The gateway label shows GATEWAY, the address Devices gave the controller.
        assertEquals(Devices.GATEWAY, ((TextView) ean.findViewById(R.id.wangguan_TV)).getText().toString());
        assertEquals(1, ((ListView) ean.findViewById(R.id.kaiguanLV)).getAdapter().getCount());
        assertNotNull(TestSupport.findText(ean.getWindow().getDecorView(), "Door key"));

        TestSupport.titleRight(ean, R.id.title_TV);
        // The add screen is started for a result, so it is read from the for-result queue rather
        // than the plain started-activity queue.
        Intent add = shadowOf(ean).getNextStartedActivityForResult().intent;
        assertEquals(shezhi_tianjiahuilu_Activity.class.getName(), add.getComponent().getClassName());
        // EanFlag 1 is what puts the add screen in its EAN mode.
        assertEquals(1, add.getIntExtra("EanFlag", 0));
        shezhi_tianjiahuilu_Activity screen = Robolectric.buildActivity(shezhi_tianjiahuilu_Activity.class, add)
                .setup().get();
        // Its type picker offers the EAN types only.
        screen.findViewById(R.id.saomiao_leixing_tianjiaTV).performClick();
        PopupWindow types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Both strings come from GetSensorType_String for the same screen. The picker must contain
        // the text for type 262 and must not contain the text for type 0x105.
        assertNotNull(TestSupport.findText(types.getContentView(), SensorType.GetSensorType_String(screen, 262)));
        assertNull(TestSupport.findText(types.getContentView(), SensorType.GetSensorType_String(screen, 0x105)));
    }
}
