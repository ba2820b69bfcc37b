/*
 * Walks YidajiaGongnengActivity through binding and unbinding a speaker. The CloudStandIn knows
 * serial XD0042 with equipment id 9 and holds house 77 in project 5. The test waits for the add
 * label and enters the serial in the form. After confirming, it waits for the name field to show
 * the serial and for the toast "Bound". After a further pass it unbinds, confirms and waits for
 * "Unbound". It then expects the name reset to ui_null and a JieBang call with house 77 and
 * equipment 9.
 */
package com.belvira.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belvira.R;
import com.belvira.TestSupport;
import com.belvira.tuisong.activity.YidajiaGongnengActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.CloudStandIn;
import standin.ControllerStandIn;

/** Bind a Xiaodu speaker to the current control area by its serial number, then unbind it (YidajiaGongnengActivity). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class XiaoduBindTest {

    private CloudStandIn cloud;
    private ControllerStandIn gateway;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshStores();
        gateway = new ControllerStandIn("A1B2C3D4");
        TestSupport.storeController(1, gateway);
        TestSupport.defaultProjectArea("Villa", "77");
        cloud = new CloudStandIn();
        cloud.account("13800000000", "pw").project(5, "Villa").house(77, "Villa");
        cloud.speaker("XD0042", 9); // the speaker the cloud knows; none is bound to house 77 yet
        cloud.pointApp(Robolectric.buildActivity(Activity.class).get());
    }

    @After
    public void tearDown() throws Exception {
        cloud.close();
        gateway.close();
    }

    @Test
    public void bindThenUnbindSpeaker() throws Exception {
        YidajiaGongnengActivity screen = Robolectric.buildActivity(YidajiaGongnengActivity.class).setup().get();
        TextView add = screen.findViewById(R.id.duibixuliehao_TV);
        TextView name = screen.findViewById(R.id.gaoji_View12);
        // Polls until the add button's text equals title_left_add; only after that is its
        // visibility checked.
        for (int i = 0; i < 150 && !screen.getString(R.string.title_left_add).contentEquals(add.getText()); i++) TestSupport.pass(30);
        assertEquals(View.VISIBLE, add.getVisibility());

        add.performClick();
        // Taken right after the click, so the form must already be the latest dialog when
        // performClick returns.
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.dizhi_TV)).setText("XD0042");
        form.findViewById(R.id.tiaoshi_xiayibu_TV).performClick();
        // The form's next button leads to a further dialog that confirmDialog answers before the
        // bind reaches the cloud.
        TestSupport.confirmDialog();
        // Polls up to 200 rounds for the bound serial to appear in the name field.
        for (int i = 0; i < 200 && !"XD0042".contentEquals(name.getText()); i++) TestSupport.pass(30);
        assertEquals("XD0042", name.getText().toString());
        assertEquals("Bound", ShadowToast.getTextOfLatestToast());
        TestSupport.pass(1800); // the refreshed speaker details (with its id) come in after the bind
        TestSupport.save(screen, "xiaodu-bound");

        screen.findViewById(R.id.jiebangBT).performClick();
        TestSupport.confirmDialog();
        for (int i = 0; i < 200 && !"Unbound".equals(ShadowToast.getTextOfLatestToast()); i++) TestSupport.pass(30);
        assertEquals(screen.getString(R.string.ui_null), name.getText().toString());
        // equipmentid=9 is known only from the cloud's record for XD0042, so the unbind depends on
        // the refreshed details fetched after binding.
        assertTrue(cloud.calls().toString(), cloud.calls().toString().contains("JieBang.action?houseid=77&equipmentid=9"));
    }
}
