/*
 * Tests two parts of the controller settings. In the first, a controller is added by hand through
 * shezhi_xiugaizhinengkongzhi_Activity: a name already in use is refused with a toast, and a new
 * name is stored with the typed fields. In the second, the kaiqiyuancheng_LL row, once its confirm
 * dialog is accepted, must send request 2020 with the topic enzdtopic1001 to a stored manager.
 * setUp stores one default controller named Hall, giving the first test a name to collide with.
 */
package com.belvira.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.belvira.Activity.shezhi_xiugaizhinengkongzhi_Activity;
import com.belvira.Activity.shezhi_zhinengkongzhi_Activity;
import com.belvira.R;
import com.belvira.TestSupport;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.entities.Controller;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.ControllerStandIn;

/** Settings, the controller list's "+": a controller typed in by hand (shezhi_xiugaizhinengkongzhi_Activity). */
@RunWith(RobolectricTestRunner.class)
public class AddControllerTest {

    @Before
    public void setUp() throws Exception {
        Screens.freshStatics();
        Controller hall = Screens.storeDefault(1, "Hall", "A1B2C3D4", "127.0.0.1", 10010);
        // as the add screen stores a controller: with the time of its last contact
        hall.setUpdatetime("" + System.currentTimeMillis());
        new ControllerManager().UpdateControllerUpdatetime(hall);
    }

    @Test
    public void aTakenNameIsRefusedAndANewOneStored() {
        shezhi_zhinengkongzhi_Activity list = Robolectric.buildActivity(shezhi_zhinengkongzhi_Activity.class).setup().get();
        // Pressing the title bar's right button must start the editor for a result.
        TestSupport.titleRight(list, R.id.zhinengkongzhi_TB);
        ShadowActivity.IntentForResult asked = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(shezhi_xiugaizhinengkongzhi_Activity.class.getName(), asked.intent.getComponent().getClassName());

        // The editor is opened with the very intent the list asked for, so any extras the list set
        // reach it.
        shezhi_xiugaizhinengkongzhi_Activity editor =
                Robolectric.buildActivity(shezhi_xiugaizhinengkongzhi_Activity.class, asked.intent).setup().get();
        // Every field is valid except the name, which clashes with Hall, so the name check alone
        // decides the outcome.
        type(editor, R.id.kz_name_ET, "Hall");
        type(editor, R.id.kz_mima_ET, "172168");
        type(editor, R.id.kz_ip_ET, "127.0.7.1");
        type(editor, R.id.kz_duankou_ET, "10010");
        type(editor, R.id.kzq_dizhi_ET, "B1B2B3B4");
        TestSupport.titleRight(editor, R.id.shezhi_xiugaizhineng_TB);
        // The refused add leaves the editor open, shows act_controller_nameExist and still stores
        // one controller.
        assertFalse(editor.isFinishing());
        assertEquals(editor.getString(R.string.act_controller_nameExist), ShadowToast.getTextOfLatestToast());
        assertEquals(1, new ControllerManager().GetAllControllers().size());

        type(editor, R.id.kz_name_ET, "Annex");
        TestSupport.titleRight(editor, R.id.shezhi_xiugaizhineng_TB);
        // The accepted add finishes with RESULT_OK, and the new controller comes second in
        // GetAllControllers, after Hall.
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        List<Controller> stored = new ControllerManager().GetAllControllers();
        assertEquals(2, stored.size());
        assertEquals("Annex", stored.get(1).getName());
        assertEquals("127.0.7.1", stored.get(1).getIpAddress());
        assertEquals("B1B2B3B4", stored.get(1).getAddress());
    }

    @Test
    public void theRemoteSwitchSendsTheRemoteSettings() throws Exception {
        ControllerStandIn manager = new ControllerStandIn("1B:36:4B:CA:E5:0B", 1);
        try {
            // The manager is stored as controller 99, with its contact time set to now as in
            // setUp.
            Controller stored = TestSupport.storeController(99, manager);
            stored.setUpdatetime("" + System.currentTimeMillis());
            new ControllerManager().UpdateControllerUpdatetime(stored);
            TestSupport.freshLink(); // the link starts, as at the app's start, with the manager stored
            shezhi_zhinengkongzhi_Activity list = Robolectric.buildActivity(shezhi_zhinengkongzhi_Activity.class).setup().get();
            list.findViewById(R.id.kaiqiyuancheng_LL).performClick();
            // After the confirm, request(2020) returns what the manager received with that id, or
            // null, and its arguments.topic must be enzdtopic1001.
            TestSupport.confirmDialog();
            JSONObject sent = manager.request(2020);
            assertNotNull("the remote settings were not sent", sent);
            assertEquals("enzdtopic1001", sent.getJSONObject("arguments").getString("topic"));
        } finally {
            // Closed in finally so a failed assertion does not leave the manager running.
            manager.close();
        }
    }

    /**
     * Replaces the text of one field on the given screen.
     */
    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }
}
