package com.belvira.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.belvira.R;
import com.belvira.tools.downLoadApk_Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** App update check: the version rule and the offer shown when the server names a newer version. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    @Before
    public void freshState() {
        FreshState.reset();
    }

    @Test
    public void newerVersionIsOfferedOlderOrSameIsNot() throws Exception {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(act.getPackageManager()).getInternalMutablePackageInfo(act.getPackageName()).versionName = "1.2.9";
        downLoadApk_Util util = new downLoadApk_Util(act);

        util.uploadSucsess("{\"version\":\"1.2.9\"}");
        ShadowLooper.idleMainLooper();
        assertNull("same version: no offer", ShadowDialog.getLatestDialog());

        util.uploadSucsess("{\"version\":\"1.2.10\",\"message\":\"fixes\"}");
        ShadowLooper.idleMainLooper();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer != null && offer.isShowing());
        assertEquals("fixes", ((TextView) offer.findViewById(R.id.context_TV)).getText().toString());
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
