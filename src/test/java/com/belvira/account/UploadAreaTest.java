/*
 * Covers the settings row that uploads to the server, and the back key on xuanze_Activity. The
 * upload test builds a default project 12 whose area is one room with flag 2. It finds the upload
 * row by its title in shezhi_view's private list, confirms the dialog, and waits until the room
 * holds house id 901. It then checks the multipart request body and what the cloud stored under
 * 901. The back-key test expects xuanze_Activity to answer back with a dialog and stay open.
 */
package com.belvira.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;

import com.belvira.R;
import com.belvira.TestSupport;
import com.belvira.entity.shezhi_entity;
import com.belvira.tuisong.activity.xuanze_Activity;
import com.belvira.tuisong.entity.fangjian;
import com.belvira.tuisong.entity.xiangmu;
import com.belvira.tuisong.sql.FangjianManager;
import com.belvira.tuisong.sql.XiangmuManager;
import com.belvira.tuisong.tools.HuiFuFile_Util;
import com.belvira.view.shezhi_view;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.List;

import standin.CloudStandIn;

/** Settings tab "upload to server": a new control area is sent as multipart and gets the server's house id. */
@RunWith(RobolectricTestRunner.class)
public class UploadAreaTest {

    @Before
    public void freshState() {
        TestSupport.freshStores();
    }

    private CloudStandIn cloud;

    @After
    public void stop() {
        if (cloud != null) cloud.close();
    }

    @Test
    public void newAreaIsUploadedAndGetsItsHouseId() throws Exception {
        cloud = new CloudStandIn();
        cloud.account("13800000000", "pw").userid("77").token("tk").project(12, "Villa");

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        cloud.pointApp(host);
        TestSupport.loggedIn("77", "tk", "12");
        XiangmuManager projects = new XiangmuManager();
        xiangmu p = new xiangmu();
        p.setProjectId("12");
        p.setName("Villa");
        p.setIsDefault(1);
        projects.add_entity(p);
        // Read back from the store so p carries its database id, which the room below links to.
        p = projects.select_ByDefault();
        FangjianManager rooms = new FangjianManager();
        fangjian f = new fangjian();
        f.setName("Hall");
        f.setXiangmuid(p.getId() + "");
        // The room starts with flag 2, and after the upload the test expects flag 0.
        f.setFlag(2);
        int id = rooms.add_entity(f);
        // The project now points at the new room, so that room is the area the upload takes.
        p.setFangjianid(id + "");
        projects.UpdateXiangmu(p);

        shezhi_view settings = new shezhi_view(host);
        host.setContentView(settings);
        // Reads shezhi_view's private list field so the row is found by its title rather than by a
        // fixed position.
        List<shezhi_entity> rows = ReflectionHelpers.getField(settings, "list");
        String want = host.getString(R.string.title_ShangchuanFuwuqi);
        // row stays -1 if no title matches, and the last matching row wins.
        int row = -1;
        for (int i = 0; i < rows.size(); i++) {
            if (want.equals(rows.get(i).name)) row = i;
        }
        ListView lv = settings.findViewById(R.id.shezhi_lv);
        // The dialog opened by this row has a confirm button, and the click on it starts the
        // upload.
        lv.performItemClick(null, row, row);
        ShadowDialog.getLatestDialog().findViewById(R.id.queding_tianjiachangyong_TV).performClick();

        // Polls for at most 200 passes of 30 until the stored room holds house id 901.
        for (int i = 0; i < 200 && !"901".equals(rooms.select_entity(id).getHouseid()); i++) {
            TestSupport.pass(30);
        }
        fangjian up = rooms.select_entity(id);
        assertEquals("901", up.getHouseid());
        assertEquals(0, up.getFlag());
        // The upconfig.action body must be multipart with projectid and fileName parts; the
        // presence of '<' is a loose check that XML was sent.
        String received = cloud.call("file/upconfig.action", 0).body;
        assertTrue(received.contains("name=\"projectid\""));
        assertTrue(received.contains("name=\"fileName\""));
        assertTrue(received.contains("<"));
        // The cloud keeps the room's name and an XML config under house 901.
        assertEquals("the cloud keeps the uploaded area", "Hall", cloud.house(901).name);
        assertTrue(new String(cloud.house(901).config, StandardCharsets.UTF_8).contains("<"));
    }

    @Test
    public void backKeyOnTheAreaChoiceAsksAndStays() {
        TestSupport.loggedIn("77", "tk", "12");
        TestSupport.currentArea("12", null, 2);
        // Writes the backup that the local cache screen writes before it opens this choice.
        new HuiFuFile_Util(RuntimeEnvironment.getApplication()).beifen(false); // as the local cache screen does first
        xuanze_Activity act = TestSupport.open(xuanze_Activity.class, new Intent().putExtra("type_xuanze", 1));
        // Both the down and the up event of the back key are dispatched, as a real key press sends
        // them.
        act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse("the screen stays while its prompt asks", act.isFinishing());
    }
}
