/*
 * Checks the manual address entry of BaiduWangguanActivity. A seven-character entry is refused
 * with a toast and leaves the remote view empty. An eight-character entry with surrounding spaces
 * is trimmed, shown in a view added to the remote container, and returned as the "addr" extra of
 * an OK result once the done button is clicked.
 */
package com.belvira.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belvira.R;
import com.belvira.TestSupport;
import com.belvira.tuisong.activity.BaiduWangguanActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Enter a controller address by hand (tuisong/activity/BaiduWangguanActivity, opened by ShezhiWangguan_Activity
 * when nothing is bound): an 8-character address opens the gateway's remote view and comes back as "addr".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ManualAddressTest {

    @Before
    public void setUp() throws Exception {
        Screens.freshStatics();
        // The default controller has an empty address, the unbound state this screen is opened
        // from. No device is started for this test.
        Screens.storeDefault(1, "Hall", "", "127.0.0.1", 10010);
    }

    @Test
    public void anEightCharacterAddressIsTakenAndReturned() throws Exception {
        BaiduWangguanActivity screen = Robolectric.buildActivity(BaiduWangguanActivity.class).setup().get();
        EditText address = (EditText) screen.findViewById(R.id.newdizhi_ET);
        ViewGroup remote = (ViewGroup) screen.findViewById(R.id.neirong_LL);
        // The entry group is visible from the start, before any address is given.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.WangguanLL).getVisibility());

        // Seven characters, one short of the eight required.
        address.setText("A1B2C3D");
        screen.findViewById(R.id.queding_BT).performClick();
        assertEquals(screen.getString(R.string.str_correct_controller_address), ShadowToast.getTextOfLatestToast());
        // No child was added to the container, which shows the refused entry never built the
        // remote view.
        assertEquals(0, remote.getChildCount());
        assertTrue("the entry field must stay for another try", address.isShown());

        // The surrounding spaces are trimmed but the case is kept: both the shown text and the
        // result are lowercase.
        address.setText(" a1b2c3d4 ");
        screen.findViewById(R.id.queding_BT).performClick();
        assertEquals(1, remote.getChildCount());
        assertEquals("a1b2c3d4", ((TextView) remote.findViewById(R.id.dizhi_TV)).getText().toString());
        TestSupport.save(screen, "connect-manual-address");

        remote.findViewById(R.id.wancheng_BT).performClick();
        assertTrue(screen.isFinishing());
        // The result is read from the activity's shadow, because finish() only records it there.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("a1b2c3d4", shadowOf(screen).getResultIntent().getStringExtra("addr"));
    }
}
