/*
 * Walks the no-account flow of QiehuanNewActivity: create an area named Kitchen, then Garage, then
 * reopen the screen to pick Kitchen and continue. create() drives one creation and checks the
 * hand-off to shezhi_saomiao_Activity with the "xinjian" extra, and that there is still a single
 * ControllerManager row. The main test checks after each step that QieHuan_Util.GET_F returns the
 * expected area. A default project is added before any screen is built, since the areas are tied
 * to it.
 */
package com.belvira.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.belvira.Activity.shezhi_saomiao_Activity;
import com.belvira.R;
import com.belvira.TestSupport;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.tuisong.activity.QiehuanNewActivity;
import com.belvira.tuisong.entity.fangjian;
import com.belvira.tuisong.sql.FangjianManager;
import com.belvira.tuisong.sql.XiangmuManager;
import com.belvira.tuisong.tools.QieHuan_Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Control areas without an account: create one, create another, switch back to the first. */
@RunWith(RobolectricTestRunner.class)
public class ControlAreaTest {

    @Before
    public void freshState() {
        TestSupport.freshStores();
    }

    @Test
    public void createAndSwitchControlAreas() throws Exception {
        new XiangmuManager().add_Defaultentity();

        QiehuanNewActivity first = create("Kitchen");
        fangjian kitchen = new QieHuan_Util(first).GET_F();
        assertNotNull("current area after create", kitchen);
        assertEquals("Kitchen", kitchen.getName());

        QiehuanNewActivity second = create("Garage");
        assertEquals("Garage", new QieHuan_Util(second).GET_F().getName());

        // the local list offers the other area; pick it and continue
        QiehuanNewActivity sw = Robolectric.buildActivity(QiehuanNewActivity.class).setup().get();
        TestSupport.pass(400);
        RecyclerView list = sw.findViewById(R.id.listview);
        // One item while two areas are stored; the later check that the current area is Kitchen
        // depends on that item.
        assertEquals(1, list.getAdapter().getItemCount());
        // Clicks the changjing_LL container inside the row, not the row's itemView.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.changjing_LL).performClick();
        TestSupport.pass(400);
        sw.findViewById(R.id.jixupeizhiBT).performClick();
        Intent next = TestSupport.nextStartedPassing(sw, 200);
        assertNotNull(next);
        assertEquals(shezhi_saomiao_Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("Kitchen", new QieHuan_Util(sw).GET_F().getName());
        // Switching neither adds nor removes areas, so both remain.
        assertEquals(2, new FangjianManager().select_all().size());
    }

    private QiehuanNewActivity create(String name) throws Exception {
        QiehuanNewActivity act = Robolectric.buildActivity(QiehuanNewActivity.class).setup().get();
        TestSupport.pass(400);
        EditText et = act.findViewById(R.id.xinjianET);
        // The screen pre-fills a name; the test requires one to be offered before replacing it.
        assertTrue("new-area name offered", et.getText().length() > 0);
        et.setText(name);
        act.findViewById(R.id.jixupeizhiBT).performClick();
        Intent next = TestSupport.nextStartedPassing(act, 200);
        assertNotNull("after creating " + name, next);
        assertEquals(shezhi_saomiao_Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("xinjian", next.getStringExtra("xinjian"));
        // The controller count stays at 1 after both creations, not 2.
        assertEquals("configuration manager row kept", 1, new ControllerManager().GetAllControllers().size());
        return act;
    }


}
