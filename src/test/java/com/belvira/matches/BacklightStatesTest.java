/*
 * Drives the backlight settings screens and a backlit panel's power-on settings through
 * Robolectric. In the first test, tapping the first state row in BeiguangSehzhiActivity starts
 * BeiguangZhuangtaiActivity with the state id in the "zhuangtaiID" extra. Its two seek bars are
 * then saved through BeiguangZhuangtaiManager, and leaving the first screen shows an offer to push
 * instead of finishing. The second test opens a four-key backlit panel from the router, turns a
 * key off in the icon menu's dialog and checks that ChannelManager stored the resulting state
 * string for a channel that had none.
 */
package com.belvira.matches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.belvira.R;
import com.belvira.TestSupport;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.tuisong.activity.BeiguangSehzhiActivity;
import com.belvira.tuisong.activity.BeiguangZhuangtaiActivity;
import com.belvira.tuisong.sql.BeiguangZhuangtaiManager;
import com.belvira.ui.seekbar.BubbleSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Settings, "backlight": the brightness of a backlight state of the new backlit switches. */
@RunWith(RobolectricTestRunner.class)
public class BacklightStatesTest {

    @Before
    public void setUp() throws Exception {
        MatchFixture.freshSite();
        // A six-key backlit sensor, so the backlight screen has states to list.
        MatchFixture.sensor(41, "Backlit panel", SensorType.BEIGUANG_KAIGUAN_LIUJIAN, "00B20041", 0);
    }

    @Test
    public void aStatesLabelBrightnessIsStoredAndThenOfferedForPushing() throws Exception {
        Activity hub = MatchFixture.open(BeiguangSehzhiActivity.class, new Intent());
        ListView states = (ListView) hub.findViewById(R.id.listView);
        states.performItemClick(states.getAdapter().getView(0, null, states), 0, 0);
        Intent toState = shadowOf(hub).getNextStartedActivity();
        assertEquals(BeiguangZhuangtaiActivity.class.getName(), toState.getComponent().getClassName());
        // A missing extra would give -1, and the later lookups would then not find the saved
        // state.
        int stateId = toState.getIntExtra("zhuangtaiID", -1);

        Activity state = MatchFixture.open(BeiguangZhuangtaiActivity.class, toState);
        ((BubbleSeekBar) state.findViewById(R.id.wenzidengBSB)).setProgress(12); // levels 0..15
        ((BubbleSeekBar) state.findViewById(R.id.zhishidengBSB)).setProgress(5);
        // Saving finishes the state screen with RESULT_OK, which the hub receives below.
        MatchFixture.tap(state, R.id.baocun);

        assertTrue(state.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(state).getResultCode());
        // Progress 12 is stored as the single hex digit "c"; 5 stays "5".
        assertEquals("c", new BeiguangZhuangtaiManager().GetEntity(stateId).getPattern_mode_state1());
        assertEquals("5", new BeiguangZhuangtaiManager().GetEntity(stateId).getPattern_mode_state2());

        // Back on the backlight screen, leaving it (back key) offers to push the change.
        shadowOf(hub).receiveResult(toState, Activity.RESULT_OK, null);
        // The back key is sent straight to onKeyDown, and because a change was saved the hub shows
        // the push offer instead of finishing.
        hub.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        TestSupport.idle(300);
        assertFalse(hub.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aKeysPowerOnStateIsStoredForAChannelWithoutOne() throws Exception {
        // A four-key backlit panel with modle 3, sharing its address with the channel created
        // next.
        MatchFixture.sensor(42, "Hall panel", SensorType.BEIGUANG_KAIGUAN_SIJIAN, "00B20042", 3);
        Channel panel = MatchFixture.channel(42, "Hall panel", 339, "00B20042");
        // Setting null and then updating the stored channel gives the screen a channel with no
        // power-on state to start from.
        panel.setInitialstate(null); // as read from a configuration file without one
        new ChannelManager().UpdateChannel(panel);
        Activity keys = MatchFixture.openFromRouter(42);
        MatchFixture.tap(keys, R.id.caidanBT); // the icon's menu: power-on state of each key

        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        GridView grid = (GridView) root.findViewById(R.id.autogridGV);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.switchButton).performClick(); // key 3: off
        root.findViewById(R.id.queding_tianjiachangyong_TV).performClick();
        TestSupport.idle(300);

        // The null power-on state has been replaced by a full state string after only one key was
        // switched.
        assertEquals("0000F0FF", new ChannelManager().GetChannel("00B20042").getInitialstate());
    }
}
