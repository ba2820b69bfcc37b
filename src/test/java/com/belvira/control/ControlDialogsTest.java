/*
 * Drives the home screen's lights tab against a site of controllers and channels, and checks the
 * 3002 request that each special control sends. setUp builds the site, opens home, switches to the
 * lights tab and keeps its laid-out view. Each test presses a row's control, sometimes inside a
 * dialog opened through open. It then reads the sent request with state, which checks the channel
 * id and returns the hex state as an int. tearDown closes the site after every test.
 */
package com.belvira.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONObject;
import com.belvira.Activity.shouyeActivity;
import com.belvira.R;
import com.belvira.TestSupport;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.utilities.YtlAppliction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The rows of the lights tab that open a control of their own (air conditioner, IR television and set-top box,
 * door access) or act while pressed (colour temperature), and the 3002 request each sends to the controller.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ControlDialogsTest {

    private Site site;
    /**
     * Root view of the lights tab as laid out in setUp; every row lookup in the tests searches it.
     */
    private View lights;

    @Before
    public void setUp() throws Exception {
        // Channel ids 6 to 10 are the ids the tests later expect back in each request's id field.
        // The colour-temperature channel is given by its raw type value 0x3050 rather than by a
        // ChannelType constant.
        site = new Site(YtlAppliction.getInstance()).loggedInWithArea().controller(1).controller(99)
                .allLights("5A000001")
                .channel(6, "Aircon", ChannelType.FENGJIPANGUAN, "0A0B0C10")
                .channel(7, "TV", ChannelType.DENGTOU_OR_HONGWAI_YUYIN_MAKU, "0A0B0C11")
                .channel(8, "Door", ChannelType.DENGTOU_OR_MENJING, "0A0B0C12")
                .channel(9, "Warm white", 0x3050, "0A0B0C13")
                .channel(10, "Set-top box", ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU, "0A0B0C14");
        shouyeActivity home = TestSupport.home();
        home.findViewById(R.id.xiabiao_dengguangTV).performClick();
        // Lets the tab switch run for 300 ms before the layout is taken for row lookups.
        TestSupport.idle(300);
        lights = TestSupport.layout(home);
    }

    @After
    public void tearDown() throws Exception {
        site.close();
    }

    @Test
    public void airConditionerTemperatureUpSendsTheSetPoint() throws Exception {
        View dialog = open("Aircon", R.id.wenkong_IV);
        // Clears what the site recorded so far, so that the 3002 read below is the one the plus
        // key sends and not one sent while the dialog opened.
        site.forget();
        dialog.findViewById(R.id.jia_IV).performClick();
        // 25 degrees + 1, sent as its offset from the 16 degree minimum plus 64.
        assertEquals(26 - 16 + 64, state(site.request(3002), 6));
    }

    @Test
    public void televisionKeySendsItsCode() throws Exception {
        View dialog = open("TV", R.id.Hongwaizhuanfa_IV);
        TestSupport.save(dialog, "dialog-tv");
        ViewGroup panels = dialog.findViewById(R.id.tiaoshi_LL);
        // The key grid sits in the first child panel of tiaoshi_LL, and its first cell is expected
        // to be the power-on key.
        AdapterView<?> keys = panels.getChildAt(0).findViewById(R.id.hongwai_GV);
        assertEquals("Power on", TestSupport.findText(keys.getChildAt(0), "Power on").getText());
        keys.performItemClick(keys.getChildAt(0), 0, 0);
        // The power-on key's state arrives as hex text 80, which parses to 0x80.
        assertEquals(0x80, state(site.request(3002), 7));
    }

    @Test
    public void setTopBoxKeySendsItsCode() throws Exception {
        View dialog = open("Set-top box", R.id.Hongwaizhuanfa_IV);
        site.forget();
        // dianyuan_TV is the set-top box dialog's power key; the expected 74 travels as hex 0x4A.
        dialog.findViewById(R.id.dianyuan_TV).performClick();
        // the power key of the first set-top box code set
        assertEquals(74, state(site.request(3002), 10));
    }

    @Test
    public void doorAccessOpens() throws Exception {
        View dialog = open("Door", R.id.dingguangitem_IV);
        dialog.findViewById(R.id.kai_TV).performClick();
        // 0xF1 is the open command expected for the door-access channel 8.
        assertEquals(0xF1, state(site.request(3002), 8));
    }

    @Test
    public void colourTemperatureChangesWhilePressed() throws Exception {
        View lighter = TestSupport.row(lights, "Warm white").findViewById(R.id.seguangitem_liang_IV);
        // Pressing down is expected to send 0xFC at once and releasing to send 0xFE. The forget
        // between them keeps the release check from reading the press's request.
        touch(lighter, MotionEvent.ACTION_DOWN);
        assertEquals(0xFC, state(site.request(3002), 9));
        site.forget();
        touch(lighter, MotionEvent.ACTION_UP);
        assertEquals(0xFE, state(site.request(3002), 9));
    }

    /** Taps the row's control and returns the dialog window it opened. */
    private View open(String row, int control) throws Exception {
        TestSupport.row(lights, row).findViewById(control).performClick();
        // Waits 200 ms for the dialog to show, then takes the most recent dialog Robolectric
        // recorded. A control that opens nothing fails with the row's name.
        TestSupport.idle(200);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(row + ": no dialog", dialog);
        View root = dialog.getWindow().getDecorView();
        // Saves a capture named from the lower-cased row, e.g. dialog-aircon.
        TestSupport.save(root, "dialog-" + row.toLowerCase());
        return root;
    }

    /**
     * Reads the first entry of the request's arguments array, checks that it targets channelId and
     * parses its state as hex, so ff gives 255. A missing request fails the assertion instead of
     * causing a null dereference.
     */
    private static int state(JSONObject request, int channelId) {
        assertNotNull("no 3002 request", request);
        JSONObject args = request.getJSONArray("arguments").getJSONObject(0);
        assertEquals(channelId, args.getIntValue("id"));
        return Integer.parseInt(args.getString("state"), 16);
    }

    /**
     * Sends one synthetic touch at (5, 5) in the view's own coordinates, with down time and event
     * time both set to now. The event is recycled after dispatch, which returns it to
     * MotionEvent's pool.
     */
    private static void touch(View v, int action) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, 5, 5, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }
}
