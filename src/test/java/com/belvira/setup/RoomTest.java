package com.belvira.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.belvira.R;
import com.belvira.icontrol.dataaccess.YinxiangFenquItemService;
import com.belvira.icontrol.dataaccess.YinxiangFenquService;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.state.Appstore;
import com.belvira.icontrol.entities.YinxiangFenquEntity;
import com.belvira.icontrol.entities.YinxiangFenquItemEntity;
import com.belvira.tuisong.uifangjian.FangjianActivity;
import com.belvira.tuisong.uifangjian.FangjianTianjiaActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Settings, "room management": the rooms shown on the home tab and the devices in each. */
@RunWith(RobolectricTestRunner.class)
public class RoomTest {

    @Before
    public void setUp() throws Exception {
        Rig.freshStore();
        Rig.controller(10010);
        Rig.light(11, "Ceiling", "0A0B0C01");
        Rig.light(12, "Porch", "0A0B0C02");
    }

    @Test
    public void aRoomIsStoredWithTheLightPutInItAndListed() {
        Activity editor = Rig.open(FangjianTianjiaActivity.class, new Intent());
        ((EditText) editor.findViewById(R.id.name_ET)).setText("Kitchen");
        editor.findViewById(R.id.Tianjia_IV).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        GridView grid = (GridView) d.findViewById(R.id.tianjiahuiluGridView);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.checkBox).performClick();
        d.findViewById(R.id.quedingTextView).performClick();
        Rig.idle();
        Rig.right(editor, R.id.TitleBarUI);

        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertTrue(Appstore.isgengxin_faangjian);
        List<YinxiangFenquEntity> rooms = new YinxiangFenquService().GetAllYinxiangFenquEntity();
        assertEquals(1, rooms.size());
        assertEquals("Kitchen", rooms.get(0).getName());
        List<YinxiangFenquItemEntity> items = new YinxiangFenquItemService().GetYinxiangFenquItemEntity(rooms.get(0).getFenquId());
        assertEquals(1, items.size());
        assertEquals(0, items.get(0).getReftype());
        assertEquals(11, items.get(0).getRefid());

        Activity list = Rig.open(FangjianActivity.class, new Intent());
        assertEquals(1, ((ListView) list.findViewById(R.id.listView)).getAdapter().getCount());
    }

    @Test
    public void aRoomNeedsAFreeName() {
        Activity first = Rig.open(FangjianTianjiaActivity.class, new Intent());
        ((EditText) first.findViewById(R.id.name_ET)).setText("Kitchen");
        Rig.right(first, R.id.TitleBarUI);
        assertTrue(first.isFinishing());

        Activity second = Rig.open(FangjianTianjiaActivity.class, new Intent());
        ((EditText) second.findViewById(R.id.name_ET)).setText("Kitchen");
        Rig.right(second, R.id.TitleBarUI);
        assertFalse(second.isFinishing());
        assertEquals(YtlAppliction.getInstance().getString(R.string.name_exist), ShadowToast.getTextOfLatestToast());
        assertEquals(1, new YinxiangFenquService().GetAllYinxiangFenquEntity().size());
    }
}
