/*
 * Covers the local cache screen bendihuancun2_Activity and the push screen
 * shezhi_tuisong_Activity. save() adds a room under the default project, makes it the current area
 * and writes a backup through HuiFuFile_Util.beifen. After Kitchen and then Garage are saved, both
 * have backups and Garage is current. The cache test checks that clearing Garage only shows a
 * toast, while clearing Kitchen after confirmation removes its row and its file. The count and row
 * helpers skip header and footer positions of the adapter.
 */
package com.belvira.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belvira.R;
import com.belvira.TestSupport;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.entities.Controller;
import com.belvira.tuisong.activity.shezhi_tuisong_Activity;
import com.belvira.tuisong.activity.bendihuancun2_Activity;
import com.belvira.tuisong.entity.fangjian;
import com.belvira.tuisong.entity.xiangmu;
import com.belvira.tuisong.sql.FangjianManager;
import com.belvira.tuisong.sql.XiangmuManager;
import com.belvira.tuisong.tools.HuiFuFile_Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Local configuration cache: lists the saved areas, refuses to clear the current one, clears another. */
@RunWith(RobolectricTestRunner.class)
public class LocalCacheTest {

    @Before
    public void freshState() {
        TestSupport.freshStores();
    }

    @Test
    public void clearSavedAreaButNotTheCurrentOne() throws Exception {
        XiangmuManager projects = new XiangmuManager();
        FangjianManager rooms = new FangjianManager();
        projects.add_Defaultentity();
        HuiFuFile_Util files = new HuiFuFile_Util(RuntimeEnvironment.getApplication());
        int kitchen = save(projects, rooms, files, "Kitchen");
        save(projects, rooms, files, "Garage");

        bendihuancun2_Activity act = Robolectric.buildActivity(bendihuancun2_Activity.class).setup().get();
        ListView list = act.findViewById(R.id.huancun_list);
        ListAdapter adapter = list.getAdapter();
        // Header and footer positions are excluded, so only the two saved areas are counted.
        assertEquals("both saved areas listed", 2, count(adapter));

        // Garage was saved last and is the current area, so its delete is refused with a toast and
        // both rows stay.
        View garageRow = row(act, list, "Garage");
        garageRow.findViewById(R.id.item_right_saomiao).performClick();
        assertEquals(act.getString(R.string.ui_dangqianquyu_bunengshanchu), ShadowToast.getTextOfLatestToast());
        assertEquals(2, rooms.select_all().size());

        View kitchenRow = row(act, list, "Kitchen");
        // The path is read before deleting because the row is gone afterwards, and the file check
        // needs it.
        String path = rooms.select_entity(kitchen).getPath();
        kitchenRow.findViewById(R.id.item_right_saomiao).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.queding_tianjiachangyong_TV).performClick();
        // Runs the work posted by the confirmation before the stores and the file are checked.
        ShadowLooper.idleMainLooper();
        assertEquals(1, rooms.select_all().size());
        assertEquals("Garage", rooms.select_all().get(0).getName());
        assertFalse(new File(path).exists());
    }

    @Test
    public void pushScreenSwitchesToThePickedRoom() throws Exception {
        XiangmuManager projects = new XiangmuManager();
        FangjianManager rooms = new FangjianManager();
        projects.add_Defaultentity();
        HuiFuFile_Util files = new HuiFuFile_Util(RuntimeEnvironment.getApplication());
        int kitchen = save(projects, rooms, files, "Kitchen");
        save(projects, rooms, files, "Garage");
        // A default controller is stored before the push screen opens, so the screen starts with
        // one present.
        Controller c = new Controller();
        c.setControllerId(1);
        c.setName("GW");
        c.setAddress("A1B2C3D4");
        c.setDefault(true);
        new ControllerManager().AddController(c);

        shezhi_tuisong_Activity act = Robolectric.buildActivity(shezhi_tuisong_Activity.class).setup().get();
        act.findViewById(R.id.fangjainhao_LL).performClick();
        // Confirms the room dialog without choosing a row; the test expects Kitchen to be picked.
        ShadowDialog.getLatestDialog().findViewById(R.id.queding_tianjiachangyong_TV).performClick();
        TextView room = act.findViewById(R.id.fangjainhao_TV);
        // Polls up to 150 times 30 ms while the label still reads Garage.
        for (int i = 0; i < 150 && room.getText().toString().equals("Garage"); i++) {
            TestSupport.pass(30);
        }
        assertEquals("Kitchen", room.getText().toString());
        // The switch is persisted: the project's current-area id becomes Kitchen's row id as a
        // string.
        assertEquals(kitchen + "", projects.select_ByDefault().getFangjianid());
    }

    @Test
    public void typingInThePushScreenSearchFiltersItsList() {
        new XiangmuManager().add_Defaultentity();
        shezhi_tuisong_Activity act = Robolectric.buildActivity(shezhi_tuisong_Activity.class).setup().get();
        ((EditText) act.findViewById(R.id.file_sousuo_EditText)).setText("k");
        // After typing "k" into the search field, the list adapter must report no items.
        assertEquals(0, ((ListView) act.findViewById(R.id.filelists)).getAdapter().getCount());
    }

    private static int save(XiangmuManager projects, FangjianManager rooms, HuiFuFile_Util files, String name) {
        xiangmu p = projects.select_ByDefault();
        fangjian f = new fangjian();
        f.setName(name);
        f.setXiangmuid(p.getId() + "");
        int id = rooms.add_entity(f);
        p.setFangjianid(id + "");
        projects.UpdateXiangmu(p);
        // beifen must return a non-null result for each save, or the setup fails here.
        assertNotNull(files.beifen(false));
        return id;
    }

    /**
     * Counts positions that are not header or footer; for example, one header plus two rows gives
     * getCount 3 and a result of 2.
     */
    private static int count(ListAdapter a) {
        int n = 0;
        for (int i = 0; i < a.getCount(); i++) {
            if (a.getItemViewType(i) != android.widget.AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER) n++;
        }
        return n;
    }

    /**
     * Builds each non-header row through getView with a fresh FrameLayout parent and returns the
     * first whose file_name text matches. The returned view is detached from the list, so the
     * tests rely on the click listeners the adapter sets on it.
     */
    private static View row(bendihuancun2_Activity act, ListView list, String text) {
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            if (a.getItemViewType(i) == android.widget.AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER) continue;
            View v = a.getView(i, null, new FrameLayout(act));
            android.widget.TextView t = v.findViewById(R.id.file_name);
            if (t != null && text.equals(t.getText().toString())) return v;
        }
        throw new AssertionError("no row " + text);
    }
}
