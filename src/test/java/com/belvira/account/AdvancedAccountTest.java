package com.belvira.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.belvira.R;
import com.belvira.TestSupport;
import com.belvira.entity.shezhi_entity;
import com.belvira.icontrol.dataaccess.YinxiangFenquService;
import com.belvira.icontrol.entities.YinxiangFenquEntity;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tuisong.activity.QiehuanNewActivity;
import com.belvira.tuisong.activity.denglu_Activity;
import com.belvira.tuisong.activity.gaoji_Activity;
import com.belvira.tuisong.entity.fangjian;
import com.belvira.tuisong.entity.xiangmu;
import com.belvira.tuisong.sql.ChangyongManager;
import com.belvira.tuisong.sql.FangjianManager;
import com.belvira.tuisong.sql.XiangmuManager;
import com.belvira.tuisong.tools.QieHuan_Util;
import com.belvira.tuisong.uixitongzhuangtai.XitongZhuangtaiWangguanActivity;
import com.belvira.tuisong.uixitongzhuangtai.entity.ChangyongEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import standin.CloudStandIn;

import java.util.List;

/** Advanced settings: rename / delete the current control area, switch project, log out. */
@RunWith(RobolectricTestRunner.class)
public class AdvancedAccountTest {

    /**
     * Store of areas, kept as a field so each test can count rows after the screen has acted; it
     * is recreated after every store reset.
     */
    private FangjianManager rooms;

    @Before
    public void oneArea() {
        // Runs before any manager writes, so the project and room inserted below are the only rows
        // the tests see.
        TestSupport.freshStores();
        rooms = new FangjianManager();
        XiangmuManager projects = new XiangmuManager();
        projects.add_Defaultentity();
        xiangmu p = projects.select_ByDefault();
        fangjian f = new fangjian();
        f.setName("Hall");
        // The room refers to the project by its id as a string, and the project's fangjianid then
        // refers back to the row id returned by add_entity; that pairing is what
        // QieHuan_Util.GET_F reads back as the current area.
        f.setXiangmuid(p.getId() + "");
        int id = rooms.add_entity(f);
        p.setFangjianid(id + "");
        projects.UpdateXiangmu(p);
    }

    @Test
    public void renameCurrentAreaWithoutAccount() throws Exception {
        gaoji_Activity act = Robolectric.buildActivity(gaoji_Activity.class).setup().get();
        // The row is found by its label text, not by a fixed position, so reordering the settings
        // list does not break the test.
        clickRow(act, R.string.xiugai_quyu_name);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.sousoukuang_tankuang_EditText)).setText("Lounge");
        d.findViewById(R.id.quedingTextView).performClick();
        // Gives the rename time to complete before the stores are read.
        TestSupport.pass(300);
        assertEquals("Lounge", new QieHuan_Util(act).GET_F().getName());
        // Still one row: the rename changed Hall in place rather than adding a second area.
        assertEquals(1, rooms.select_all().size());
    }

    @Test
    public void logOutWipesProjectsAndOpensLogin() throws Exception {
        // Simulates a logged-in user so the log-out path has a userid and token to clear.
        SharedPreferencesTool.putString(RuntimeEnvironment.getApplication(), "userid", "77");
        SharedPreferencesTool.putString(RuntimeEnvironment.getApplication(), "token", "tk");
        gaoji_Activity act = Robolectric.buildActivity(gaoji_Activity.class).setup().get();
        clickRow(act, R.string.exit);
        ShadowDialog.getLatestDialog().findViewById(R.id.queding_tianjiachangyong_TV).performClick();
        // Waits up to 50 for the activity the log-out starts.
        Intent next = TestSupport.nextStartedPassing(act, 50);
        assertNotNull(next);
        assertEquals(denglu_Activity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isback", false));
        // The default "x" separates a missing key from a stored empty string, so this proves
        // userid was overwritten with "" rather than removed.
        assertEquals("", SharedPreferencesTool.getString(act, "userid", "x"));
        assertEquals(0, rooms.select_all().size());
        // With every room deleted, no current area remains.
        assertEquals(null, new QieHuan_Util(act).GET_F());
    }

    @Test
    public void deleteAreaOnServerThenLocally() throws Exception {
        try (CloudStandIn cloud = new CloudStandIn()) {
            cloud.account("13800000000", "pw").userid("77").token("tk").project(12, "Villa").house(501, "Hall");
            Application app = RuntimeEnvironment.getApplication();
            cloud.pointApp(app);
            TestSupport.loggedIn("77", "tk", "12");
            fangjian hall = rooms.select_all().get(0);
            // The local Hall gets the cloud house id 501, which is the houseid the delete request
            // must carry.
            hall.setHouseid("501");
            rooms.UpdateFangjian(hall);

            gaoji_Activity act = Robolectric.buildActivity(gaoji_Activity.class).setup().get();
            clickRow(act, R.string.UIShanchukongzhiquyu);
            ShadowDialog.getLatestDialog().findViewById(R.id.queding_tianjiachangyong_TV).performClick();
            Intent next = TestSupport.nextStartedPassing(act, 100);
            assertNotNull(next);
            assertEquals(QiehuanNewActivity.class.getName(), next.getComponent().getClassName());
            List<CloudStandIn.Call> asked = cloud.calls();
            assertEquals(1, asked.size());
            // The single request must combine the project id 12 and token tk from loggedIn with
            // houseid 501 from the room.
            assertTrue(asked.get(0).uri(), asked.get(0).uri().contains("deletehouse.action?projectid=12&token=tk&houseid=501"));
            assertNull("the cloud no longer holds the area", cloud.house(501));
            // The local row goes as well, after the server call.
            assertEquals(0, rooms.select_all().size());
        }
    }

    @Test
    public void deleteAreaOnFavouritesWithoutCurrentAreaOpensNothing() throws Exception {
        try (CloudStandIn cloud = TestSupport.refusingCloud()) {
            TestSupport.loggedIn("77", "tk", "12");
            XiangmuManager projects = new XiangmuManager();
            xiangmu p = projects.select_ByDefault();
            // Clearing fangjianid leaves the project without a current area.
            p.setFangjianid("");
            projects.UpdateXiangmu(p);
            ChangyongEntity delete = new ChangyongEntity();
            // The favourite entry is named with the same string as the settings row, so it
            // triggers the same delete action.
            delete.setName(RuntimeEnvironment.getApplication().getString(R.string.UIShanchukongzhiquyu));
            new ChangyongManager().addEntity(delete);

            Activity favourites = Robolectric.buildActivity(XitongZhuangtaiWangguanActivity.class,
                    new Intent().putExtra("FLAGDATA", 14)).setup().get();
            // Climbs from the matching text view to the enclosing zhu_LL row, whose click listener
            // is the one under test; the loop needs such an ancestor to exist.
            View entry = TestSupport.findText(TestSupport.layout(favourites), delete.getName());
            while (entry.getId() != R.id.zhu_LL) {
                entry = (View) entry.getParent();
            }
            entry.performClick();
            TestSupport.pass(100);
            // No confirmation dialog and an untouched Hall row show that the action stopped before
            // deleting anything.
            assertNull(ShadowDialog.getLatestDialog());
            assertEquals(1, rooms.select_all().size());
        }
    }

    @Test
    public void changhongTvReportsEveryZone() throws Exception {
        try (CloudStandIn cloud = new CloudStandIn()) {
            cloud.pointApp(RuntimeEnvironment.getApplication());
            // Adds two zones, with ids 1 and 2.
            for (int id = 1; id <= 2; id++) {
                YinxiangFenquEntity zone = new YinxiangFenquEntity();
                zone.setFenquId(id);
                zone.setName("Zone " + id);
                new YinxiangFenquService().AddYinxiangFenquEntity(zone);
            }
            gaoji_Activity act = Robolectric.buildActivity(gaoji_Activity.class).setup().get();
            clickRow(act, R.string.UIChanghongDianshi);
            // Polls up to 100 times 30 ms until two requests have arrived; the following 300 ms
            // pause lets a stray third request show up before the count is checked.
            for (int i = 0; i < 100 && cloud.calls().size() < 2; i++) {
                TestSupport.pass(30);
            }
            TestSupport.pass(300);
            List<CloudStandIn.Call> asked = cloud.calls();
            assertEquals(asked.toString(), 2, asked.size());
            // Zone id 1 must appear as houseid=01 and id 2 as houseid=02, in that order.
            assertTrue(asked.get(0).uri(), asked.get(0).uri().endsWith("admin/ding/duiUpload.action?houseid=01"));
            assertTrue(asked.get(1).uri(), asked.get(1).uri().endsWith("admin/ding/duiUpload.action?houseid=02"));
        }
    }

    @Test
    public void switchProjectLoadsTheChosenOne() throws Exception {
        try (CloudStandIn cloud = new CloudStandIn()) {
            // The account holds two projects, each with its own token: 21 Office first, then 12
            // Villa.
            CloudStandIn.Account account = cloud.account("13800000000", "pw").userid("77").token("tk1");
            account.project(21, "Office").token("t21");
            account.project(12, "Villa").token("t12");
            Application app = RuntimeEnvironment.getApplication();
            cloud.pointApp(app);
            // Starts logged in to project 12 with its token t12.
            TestSupport.loggedIn("77", "t12", "12");
            SharedPreferencesTool.putString(app, "phone2", "13800000000");
            SharedPreferencesTool.putString(app, "password2", "pw");

            gaoji_Activity act = Robolectric.buildActivity(gaoji_Activity.class).setup().get();
            clickRow(act, R.string.qiehuan_xiangmu);
            Dialog confirm = ShadowDialog.getLatestDialog();
            confirm.findViewById(R.id.queding_tianjiachangyong_TV).performClick();
            Dialog list = null;
            // Polls up to 100 times 30 ms for a showing dialog that contains dingguang_LL, the
            // project list.
            for (int i = 0; i < 100 && list == null; i++) {
                TestSupport.pass(30);
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    if (d.isShowing() && d.findViewById(R.id.dingguang_LL) != null) list = d;
                }
            }
            assertNotNull("project list shown", list);
            // Confirms without choosing a row; the test expects this to select project 21.
            list.findViewById(R.id.queding_tianjiachangyong_TV).performClick();
            // Waits until projectId becomes 21; the assertions that follow also need the matching
            // token and the default project row.
            for (int i = 0; i < 100 && !"21".equals(SharedPreferencesTool.getString(app, "projectId", "")); i++) {
                TestSupport.pass(30);
            }
            TestSupport.pass(300);
            assertEquals("21", SharedPreferencesTool.getString(app, "projectId", ""));
            assertEquals("t21", SharedPreferencesTool.getString(app, "token", ""));
            assertEquals("Office", new XiangmuManager().select_ByDefault().getName());
            // Hall from the setup belonged to the old project, so the switch must leave no areas.
            assertEquals("areas of the old project cleared", 0, rooms.select_all().size());
        }
    }

    /**
     * Reads the activity's private field list by reflection to find the index whose name equals
     * the label, then clicks that ListView position with a null view and the index as both
     * position and id. A missing label raises an AssertionError naming it.
     */
    private static void clickRow(gaoji_Activity act, int label) {
        ListView lv = act.findViewById(R.id.shezhi_saomiao_lv);
        String want = act.getString(label);
        List<shezhi_entity> rows = ReflectionHelpers.getField(act, "list");
        for (int i = 0; i < rows.size(); i++) {
            if (want.equals(rows.get(i).name)) {
                lv.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + want);
    }

}
