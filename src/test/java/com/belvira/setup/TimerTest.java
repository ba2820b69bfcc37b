/*
 * Exercises the timer editor and the timer list, reading saved timers back from
 * SensorManager.GetAllTimerSensor because each timer is kept as a sensor. The editor is opened
 * with an id of -1 for a new timer. Its mode and type are set through choose, which taps rows of a
 * popup. Saving goes through the title bar's right-hand control: a refused save leaves the timer
 * count unchanged and the editor open. The list screen is then either checked for its rows or
 * reopened to edit the stored timer.
 */
package com.belvira.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.belvira.Activity.Dingshiqi_tianjia_Activity;
import com.belvira.Activity.Shezhi_Dingshiqi_Activity;
import com.belvira.R;
import com.belvira.TestSupport;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.dataaccess.DeviceGroupSensorItemService;
import com.belvira.icontrol.dataaccess.DeviceGroupService;
import com.belvira.icontrol.entities.DeviceGroup;
import com.belvira.icontrol.entities.DeviceGroupSensorItem;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.Common;
import com.belvira.state.Appstore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.List;

/** Timers (incl. sunrise/sunset): the timer list and its editor; a timer is stored as a virtual sensor. */
@RunWith(RobolectricTestRunner.class)
public class TimerTest {

    @Before
    public void setUp() throws Exception {
        Rig.freshStore();
        Rig.controller();
        TestSupport.storeLight(11, 1, "Ceiling", "0A0B0C01");
    }

    @Test
    public void aWeeklySunriseTimerIsStoredWithItsDaysAndOffsetAndListed() throws Exception {
        Shezhi_Dingshiqi_Activity list = TestSupport.open(Shezhi_Dingshiqi_Activity.class, new Intent());
        // The list's "+" starts the editor with startActivityIfNeeded(id -1, code 1), which Robolectric
        // does not record: the editor is opened here with that intent.
        Intent asked = new Intent().putExtra("id", -1);
        Dingshiqi_tianjia_Activity editor = TestSupport.open(Dingshiqi_tianjia_Activity.class, asked);
        ((EditText) editor.findViewById(R.id.shezhi_dingshi_nameET)).setText("Blinds up");
        // Index 2 is the third row of the popup; choose also idles the main looper so the choice
        // is applied before the next step.
        choose(editor, R.id.shezhi_dingshi_fangshiLL, 2); // weekly
        choose(editor, R.id.shezhi_dingshi_leixingLL, 2); // after sunrise, time back to 00:00
        editor.findViewById(R.id.dsq_zhou2_TV).performClick(); // Monday
        TestSupport.titleRight(editor, R.id.shezhi_dingshiqitianjia_TB);

        assertTrue(editor.isFinishing());
        // Result code 1 is the same value later passed to the list screen's onActivityResult.
        assertEquals(1, shadowOf(editor).getResultCode());
        Sensor timer = only(new SensorManager().GetAllTimerSensor());
        assertEquals("Blinds up", timer.getName());
        assertEquals(SensorType.WEEK_CYCLE_SENSOR_Di, timer.getType());
        // Monday (bit 26), sunrise-after (type 2 - 1 in bits 9-10), 0 minutes
        assertEquals("4000200", timer.getParam1());

        // onActivityResult is protected, and here the list did not start the editor, so it is
        // called reflectively with request code 1 and result code 1 to make the list reload.
        Method back = Shezhi_Dingshiqi_Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        back.setAccessible(true);
        back.invoke(list, 1, 1, null);
        // The reload raises this Appstore flag, and the list, counted through its wrapped adapter,
        // then holds the one new timer.
        assertTrue(Appstore.isgengxin_dingshiqi);
        ListAdapter rows = ((ListView) list.findViewById(R.id.dingshiqi_SLV_lv)).getAdapter();
        assertEquals(1, ((HeaderViewListAdapter) rows).getWrappedAdapter().getCount());
    }

    @Test
    public void aWeeklyTimerNeedsADayAndAFreeName() {
        Dingshiqi_tianjia_Activity editor =
                TestSupport.open(Dingshiqi_tianjia_Activity.class, new Intent().putExtra("id", -1));
        ((EditText) editor.findViewById(R.id.shezhi_dingshi_nameET)).setText("Lights off");
        choose(editor, R.id.shezhi_dingshi_fangshiLL, 2);
        // Weekly mode with no day ticked: the save is refused and no timer is stored.
        TestSupport.titleRight(editor, R.id.shezhi_dingshiqitianjia_TB);
        assertEquals(0, new SensorManager().GetAllTimerSensor().size());

        editor.findViewById(R.id.dsq_zhou7_TV).performClick(); // Saturday
        TestSupport.titleRight(editor, R.id.shezhi_dingshiqitianjia_TB);
        // A plain weekly timer is typed WEEK_CYCLE_SENSOR, while the after-sunrise timer in the
        // first test is typed WEEK_CYCLE_SENSOR_Di.
        assertEquals(SensorType.WEEK_CYCLE_SENSOR, only(new SensorManager().GetAllTimerSensor()).getType());

        Dingshiqi_tianjia_Activity again =
                TestSupport.open(Dingshiqi_tianjia_Activity.class, new Intent().putExtra("id", -1));
        ((EditText) again.findViewById(R.id.shezhi_dingshi_nameET)).setText("Lights off");
        // A second new timer under a name already in use is refused: the count stays 1 and this
        // editor stays open.
        TestSupport.titleRight(again, R.id.shezhi_dingshiqitianjia_TB);
        assertEquals(1, new SensorManager().GetAllTimerSensor().size());
        assertEquals(false, again.isFinishing());
    }

    @Test
    public void savingATimerAgainKeepsItsDeviceGroup() throws Exception {
        Dingshiqi_tianjia_Activity editor =
                TestSupport.open(Dingshiqi_tianjia_Activity.class, new Intent().putExtra("id", -1));
        ((EditText) editor.findViewById(R.id.shezhi_dingshi_nameET)).setText("Hall on");
        choose(editor, R.id.shezhi_dingshi_fangshiLL, 2);
        editor.findViewById(R.id.dsq_zhou7_TV).performClick();
        TestSupport.titleRight(editor, R.id.shezhi_dingshiqitianjia_TB);
        // the timer switches a device group, linked as the editor links one
        DeviceGroup group = new DeviceGroup();
        group.setDevicegroupId(5);
        group.setName("Hall");
        assertTrue(new DeviceGroupService().AddDevicegroup(group));
        DeviceGroupSensorItem link = new DeviceGroupSensorItem();
        link.setItemId(1);
        link.setSensorId(only(new SensorManager().GetAllTimerSensor()).getSensorId());
        link.setParam(Common.TIME_PATT_PARAM);
        link.setDevicegroupId(5);
        link.setState("01");
        link.setEventLogic("01");
        assertTrue(new DeviceGroupSensorItemService().AddDeviceGroupSensorItem(link));

        // Each pass reopens the list, taps its first row to start the editor for that timer, and
        // saves. After either pass group 5 must still have exactly one linked sensor, so a re-save
        // may neither drop nor duplicate the link.
        for (int pass = 0; pass < 2; pass++) { // saved as it stands, then with its choice list confirmed as it stands
            Shezhi_Dingshiqi_Activity list = TestSupport.open(Shezhi_Dingshiqi_Activity.class, new Intent());
            list.onitem_click(0, null);
            Activity again = TestSupport.open(TestSupport.nextStarted(list, 10));
            if (pass == 1) {
                // On the second pass the device-group choice list is opened and confirmed
                // unchanged before saving.
                again.findViewById(R.id.tiaozhong_dsq_TV).performClick();
                ShadowDialog.getLatestDialog().findViewById(R.id.quedingTextView).performClick();
            }
            TestSupport.titleRight(again, R.id.shezhi_dingshiqitianjia_TB);
            assertTrue(again.isFinishing());
            assertEquals(1, new DeviceGroupSensorItemService().GetAllSceneSensors(5).size());
        }
    }

    /** Opens one of the editor's drop-down choices and taps its row {@code index}. */
    private static void choose(Activity editor, int anchor, int index) {
        // The anchor opens a PopupWindow; the application shadow returns the latest one, whose
        // neirong_LL holds one child view per choice, in order.
        editor.findViewById(anchor).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        LinearLayout rows = (LinearLayout) pop.getContentView().findViewById(R.id.neirong_LL);
        rows.getChildAt(index).performClick();
        // Idling runs what the click posted, so the editor shows the choice before the caller
        // continues.
        ShadowLooper.idleMainLooper();
    }

    private static Sensor only(List<Sensor> sensors) {
        // Fails the test unless exactly one sensor is present, so callers can take the single
        // timer without further checks.
        assertEquals(1, sensors.size());
        return sensors.get(0);
    }
}
