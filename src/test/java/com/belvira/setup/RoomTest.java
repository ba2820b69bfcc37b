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
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.entities.Channel;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.CloudStandIn;

/** Settings, "room management": the rooms shown on the home tab and the devices in each. */
@RunWith(RobolectricTestRunner.class)
public class RoomTest {

    @Before
    public void setUp() throws Exception {
        Rig.freshStore();
        Rig.controller();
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

    /**
     * Room management, a speaker zone: unbinding its speaker (the cloud's JieBangArea) clears the zone's speaker
     * and removes the zone's voice device (channel type 4320) without a crash.
     */
    @Test
    public void unbindingAZoneSpeakerRemovesItsVoiceDevice() throws Exception {
        // the vendor cloud: house 77 holds speaker XD0042 (id 9) in zone 1
        CloudStandIn cloud = new CloudStandIn();
        try {
            cloud.account("13800000000", "secret").project(12, "Villa").house(77, "Villa").zoneSpeaker(1, "XD0042");
            cloud.speaker("XD0042", 9).pointApp(YtlAppliction.getInstance());
            house("Villa", "77");
            ConfigManager.SetXuniYuyinFlag(1); // the gateway reports virtual voice devices
            YinxiangFenquEntity zone = new YinxiangFenquEntity();
            zone.setFenquId(1);
            zone.setName("Kitchen");
            new YinxiangFenquService().AddYinxiangFenquEntity(zone);
            Channel voice = new Channel();
            voice.setChannelId(20);
            voice.setControllerId(1);
            voice.setName("Kitchen-voice");
            voice.setDescription("1"); // the zone it belongs to
            voice.setChannelType(4320);
            voice.setNetid("01");
            voice.setAddress("7E000001");
            new ChannelManager().AddChannel(voice);

            Activity rooms = Rig.open(FangjianActivity.class, new Intent());
            ListView lv = (ListView) rooms.findViewById(R.id.listView);
            for (int i = 0; i < 100 && lv.getAdapter() == null; i++) idle();
            assertEquals("XD0042", new YinxiangFenquService().GetYinxiangFenquEntity(1).getEquipment());
            assertEquals(1, lv.getAdapter().getCount());
            // the row opens the zone as FangjianActivity.onItemClick does (its startActivityIfNeeded is not
            // recorded by Robolectric): the zone id, no speaker report, the zone-binding state 0
            Intent open = new Intent().putExtra("YINXIANGID", 1).putExtra("isyinxiangflag", false)
                    .putExtra("YINXIANGBANGDING", 0);
            Activity zoneScreen = Rig.open(FangjianTianjiaActivity.class, open);

            zoneScreen.findViewById(R.id.shanchu_IV).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.queding_tianjiachangyong_TV).performClick();
            for (int i = 0; i < 150 && !"Unbound".equals(ShadowToast.getTextOfLatestToast()); i++) idle();
            assertEquals("Unbound", ShadowToast.getTextOfLatestToast());
            assertEquals(0, new ChannelManager().GetChannels(4320).size());
            assertEquals("", new YinxiangFenquService().GetYinxiangFenquEntity(1).getEquipment());
        } finally {
            cloud.close();
        }
    }

    /** A current control area (house) with its cloud house id, in the default project. */
    private static void house(String name, String houseid) {
        com.belvira.tuisong.sql.XiangmuManager projects = new com.belvira.tuisong.sql.XiangmuManager();
        projects.add_Defaultentity();
        com.belvira.tuisong.entity.fangjian house = new com.belvira.tuisong.entity.fangjian();
        house.setName(name);
        house.setHouseid(houseid);
        house.setXiangmuid("-1");
        int id = new com.belvira.tuisong.sql.FangjianManager().add_entity(house);
        com.belvira.tuisong.entity.xiangmu p = projects.select_ByDefault();
        p.setFangjianid("" + id);
        projects.UpdateXiangmu(p);
    }

    /** Lets Volley's threads, the Timer delays and the main looper move on together. */
    private static void idle() throws InterruptedException {
        Thread.sleep(30);
        ShadowLooper.idleMainLooper(30, TimeUnit.MILLISECONDS);
    }
}
