/*
 * Checks the dimming settings screen with one dimmable channel stored. The fade-in and fade-out
 * times are changed through wheel picker dialogs and saved, and ConfigManager must hold the chosen
 * values. A push offer dialog must follow; declining it finishes the screen and leaves the saved
 * value as it is. The helper pickInWheel drives the picker that tap opened, and click searches a
 * view tree for a visible label.
 */
package com.belvira.matches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvira.R;
import com.belvira.TestSupport;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.tuisong.uiduotongdao.TiaoseTiaoguangShezhiActivity;
import com.jp.xui.widget.picker.wheelview.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Settings, "dimming/colour": fade-in and fade-out times of dimmable lights, then the offer to push them. */
@RunWith(RobolectricTestRunner.class)
public class DimmingSettingsTest {

    @Before
    public void setUp() throws Exception {
        MatchFixture.freshSite();
        MatchFixture.channel(7, "Dining dimmer", ChannelType.DIMMER_LIGHT, "00A10007");
    }

    @Test
    public void fadeTimesAreKeptAndTheirPushIsOffered() throws Exception {
        Activity screen = MatchFixture.open(TiaoseTiaoguangShezhiActivity.class, new Intent());
        // Before any change, the screen shows a fade-in of 3 seconds.
        assertEquals("3 " + screen.getString(R.string.add_device_second), text(screen, R.id.jianbianshijianTV));

        MatchFixture.tap(screen, R.id.jianbianshijianLL); // fade in: 0, 3 or 6 s
        // Row 2 of 0, 3, 6 seconds picks 6.
        pickInWheel(2);
        MatchFixture.tap(screen, R.id.jianmieshijianLL); // fade out: 0, 0.75, 1.5 or 3 s
        // Row 1 picks 0.75 s.
        pickInWheel(1);
        assertEquals("6 " + screen.getString(R.string.add_device_second), text(screen, R.id.jianbianshijianTV));
        MatchFixture.tap(screen, R.id.baocunBT);

        assertEquals("6", ConfigManager.GetJianLiangShijian());
        // The fade-out is kept as "1" for 0.75 s, while the fade-in is kept as the seconds value
        // "6".
        assertEquals("1", ConfigManager.GetJianMieShijian());
        View offer = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Saving shows the push offer and leaves the screen open until it is answered.
        assertFalse(screen.isFinishing());
        click(offer, screen.getString(R.string.Bupush));
        assertTrue(screen.isFinishing());
        // Declining the push keeps the value that was already saved.
        assertEquals("6", ConfigManager.GetJianLiangShijian());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** In the time picker that is open, turns the wheel to the given row and confirms. */
    private static void pickInWheel(int row) throws InterruptedException {
        // The latest dialog is the picker that the preceding tap opened.
        Dialog dlg = ShadowDialog.getLatestDialog();
        View root = dlg.getWindow().getDecorView();
        ((WheelView) root.findViewById(R.id.dingshi_shi_STV)).setCurrentItem(row);
        root.findViewById(R.id.queding_BT).performClick();
        TestSupport.idle(300);
    }

    private static void click(View root, String label) throws InterruptedException {
        // isShown keeps hidden views with the same label from being clicked. The search does not
        // stop after a hit, so every visible match gets clicked.
        if (root instanceof TextView && label.equals(((TextView) root).getText().toString()) && root.isShown()) {
            root.performClick();
            TestSupport.idle(300);
            return;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                click(((ViewGroup) root).getChildAt(i), label);
            }
        }
    }
}
