/*
 * Tests the update logic in downLoadApk_Util and the About screen's version check. isup compares
 * dotted version strings part by part. uploadSucsess opens an offer dialog only when the server
 * names a version newer than the installed versionName. When no update server answers, the About
 * screen's check must close its progress dialog and show a network message.
 */
package com.belvira.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.belvira.Activity.shezhi_guanyu_Activity;
import com.belvira.R;
import com.belvira.TestSupport;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.downLoadApk_Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * App update check: the version rule, the offer shown when the server names a newer version, and a check that
 * fails.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    @Before
    public void freshState() {
        TestSupport.freshStores();
    }

    @Test
    public void newerVersionIsOfferedOlderOrSameIsNot() throws Exception {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        // Sets the installed versionName to 1.2.9, the version uploadSucsess compares against.
        shadowOf(act.getPackageManager()).getInternalMutablePackageInfo(act.getPackageName()).versionName = "1.2.9";
        downLoadApk_Util util = new downLoadApk_Util(act);

        util.uploadSucsess("{\"version\":\"1.2.9\"}");
        // Idling the main looper runs any posted UI work, and still no dialog must exist for an
        // equal version.
        ShadowLooper.idleMainLooper();
        assertNull("same version: no offer", ShadowDialog.getLatestDialog());

        // 1.2.10 counts as newer than 1.2.9 because 10 beats 9 as a number, although "10" sorts
        // before "9" as text.
        util.uploadSucsess("{\"version\":\"1.2.10\",\"message\":\"fixes\"}");
        ShadowLooper.idleMainLooper();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer != null && offer.isShowing());
        // The server's message text is shown in the offer's context_TV.
        assertEquals("fixes", ((TextView) offer.findViewById(R.id.context_TV)).getText().toString());
    }

    @Test
    public void failedCheckFromAboutClosesItsDialogWithAMessage() throws Exception {
        // The About screen's version row checks at the update server, which has no server behind it here.
        shezhi_guanyu_Activity about = Robolectric.buildActivity(shezhi_guanyu_Activity.class).setup().get();
        about.findViewById(R.id.Banben_LL).performClick();
        // The progress dialog is read from a static field of MYProgrssDialog.
        Dialog checking = MYProgrssDialog.m_progrssDialog;
        assertTrue("the checking dialog did not open", checking != null && checking.isShowing());
        // Polls for up to 20 seconds of real time: sleeping gives the background check time to
        // fail, and idling the looper handles its result on the main thread.
        long end = System.currentTimeMillis() + 20000;
        while (checking.isShowing() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertFalse("the checking dialog stayed up", checking.isShowing());
        assertEquals(about.getString(R.string.check_your_network), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void versionRule() {
        downLoadApk_Util util = new downLoadApk_Util(Robolectric.buildActivity(Activity.class).get());
        assertTrue(util.isup("1.2.10", "1.2.9"));
        assertTrue(util.isup("2.0", "1.9.9"));
        assertTrue(util.isup("1.2.9.1", "1.2.9"));
        assertFalse(util.isup("1.2.8", "1.2.9"));
        assertFalse(util.isup("1.2.9", "1.2.9"));
    }
}
