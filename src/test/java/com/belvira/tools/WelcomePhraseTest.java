/*
 * Opens KongzhiMoshiActivity in MOSHI_HUANGYING mode and taps the title's right action. It waits
 * for the dialog holding dingguang_LL, picks the third row and confirms. The cloud must then have
 * received setSpeech for house 77 with speech 4. setUp gives the cloud project 5 with speeches 3
 * and 4 and house 77. It also stores projectId 5 and default area 77, so every id in the expected
 * call comes from there.
 */
package com.belvira.tools;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.belvira.R;
import com.belvira.TestSupport;
import com.belvira.tuisong.uikongzhimoshi.KongzhiMoshiActivity;
import com.belvira.tuisong.uikongzhimoshi.util.SmartSwitchUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.CloudStandIn;
import standin.ControllerStandIn;

/** Welcome phrase of the control area (work mode screen, title action): pick one of the project's phrases. */
@RunWith(RobolectricTestRunner.class)
public class WelcomePhraseTest {

    private CloudStandIn cloud;
    private ControllerStandIn gateway;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshStores();
        gateway = new ControllerStandIn("A1B2C3D4");
        TestSupport.storeController(1, gateway);
        TestSupport.defaultProjectArea("Villa", "77");
        cloud = new CloudStandIn();
        // Speech ids 3 and 4 are the values the list rows map to; 4 belongs to the second phrase.
        cloud.account("13800000000", "pw").project(5, "Villa").speech(3, "Welcome home").speech(4, "Good evening")
                .house(77, "Villa");
        Activity any = Robolectric.buildActivity(Activity.class).get();
        cloud.pointApp(any);
        SharedPreferencesTool.putString(any, "projectId", "5");
    }

    @After
    public void tearDown() throws Exception {
        cloud.close();
        gateway.close();
    }

    @Test
    public void chosenPhraseIsSetForTheControlArea() throws Exception {
        KongzhiMoshiActivity screen = Robolectric.buildActivity(KongzhiMoshiActivity.class,
                new Intent().putExtra("KONGZHIMOSHIFLAG", SmartSwitchUtil.MOSHI_HUANGYING)).setup().get();
        TestSupport.pass(150);
        TestSupport.titleRight(screen, R.id.title);
        Dialog choice = null;
        // Polls up to 150 rounds; a dialog counts only once it is showing and holds dingguang_LL,
        // so any other latest dialog is passed over.
        for (int i = 0; i < 150 && choice == null; i++) {
            TestSupport.pass(30);
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d.isShowing() && d.findViewById(R.id.dingguang_LL) != null) choice = d;
        }
        ListView phrases = choice.findViewById(R.id.dingguang_LL);
        // Measuring and laying out the ListView makes it create its child rows, without which
        // getChildAt(2) returns null.
        phrases.measure(0, 0);
        phrases.layout(0, 0, 1080, 1600);
        // A default entry followed by the two speeches, so index 2 is "Good evening", speech 4.
        assertTrue("default + 2 phrases", phrases.getAdapter().getCount() == 3);
        phrases.getChildAt(2).findViewById(R.id.show_item_LL).performClick(); // "Good evening"
        choice.findViewById(R.id.queding_tianjiachangyong_TV).performClick();
        // Waits until any setSpeech call appears, then checks the whole query string for house 77
        // and speech 4.
        for (int i = 0; i < 150 && !cloud.calls().toString().contains("setSpeech"); i++) TestSupport.pass(30);
        assertTrue(cloud.calls().toString(), cloud.calls().toString().contains("setSpeech.action?houseid=77&speechid=4"));
    }
}
