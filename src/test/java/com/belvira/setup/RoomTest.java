/*
 * Drives room management in Robolectric: FangjianTianjiaActivity creating a room and its device
 * picker, the free-name rule, and FangjianActivity listing rooms. The speaker-zone tests start a
 * CloudStandIn with an account, a project, a house and a speaker in zone 1, point the application
 * at it, store a zone, and then check what the room screens write into the zone and channel tables
 * after the cloud has answered. Waits are polls of TestSupport.pass(30) with a bound on the number
 * of rounds.
 */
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
import com.belvira.TestSupport;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.dataaccess.YinxiangFenquItemService;
import com.belvira.icontrol.dataaccess.YinxiangFenquService;
import com.belvira.icontrol.entities.common.ChannelType;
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

import standin.CloudStandIn;

/** Settings, "room management": the rooms shown on the home tab and the devices in each. */
@RunWith(RobolectricTestRunner.class)
public class RoomTest {

    /**
     * Each test gets a fresh store, controller 1 and two lights: 11 "Ceiling" and 12 "Porch".
     */
    @Before
    public void setUp() throws Exception {
        Rig.freshStore();
        Rig.controller();
        TestSupport.storeLight(11, 1, "Ceiling", "0A0B0C01");
        TestSupport.storeLight(12, 1, "Porch", "0A0B0C02");
    }

    @Test
    public void aRoomIsStoredWithTheLightPutInItAndListed() {
        Activity editor = TestSupport.open(FangjianTianjiaActivity.class, new Intent());
        ((EditText) editor.findViewById(R.id.name_ET)).setText("Kitchen");
        // Opens the dialog that offers the stored devices as a grid of check boxes.
        editor.findViewById(R.id.Tianjia_IV).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        GridView grid = (GridView) d.findViewById(R.id.tianjiahuiluGridView);
        // Grid position 0 is light 11, as the stored item's refid confirms below.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.checkBox).performClick();
        d.findViewById(R.id.quedingTextView).performClick();
        ShadowLooper.idleMainLooper();
        // The title bar's right button saves the room.
        TestSupport.titleRight(editor, R.id.TitleBarUI);

        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // Rig reset this flag to false, so true shows the save marked the home tab for a refresh.
        assertTrue(Appstore.isgengxin_faangjian);
        List<YinxiangFenquEntity> rooms = new YinxiangFenquService().GetAllYinxiangFenquEntity();
        assertEquals(1, rooms.size());
        assertEquals("Kitchen", rooms.get(0).getName());
        List<YinxiangFenquItemEntity> items = new YinxiangFenquItemService().GetYinxiangFenquItemEntity(rooms.get(0).getFenquId());
        assertEquals(1, items.size());
        // A light is stored with reftype 0 and its channel id as refid.
        assertEquals(0, items.get(0).getReftype());
        assertEquals(11, items.get(0).getRefid());

        Activity list = TestSupport.open(FangjianActivity.class, new Intent());
        // The list opened afterwards shows the single stored room.
        assertEquals(1, ((ListView) list.findViewById(R.id.listView)).getAdapter().getCount());
    }

    @Test
    public void aRoomNeedsAFreeName() {
        Activity first = TestSupport.open(FangjianTianjiaActivity.class, new Intent());
        ((EditText) first.findViewById(R.id.name_ET)).setText("Kitchen");
        // A room with no devices can still be saved; the screen finishes.
        TestSupport.titleRight(first, R.id.TitleBarUI);
        assertTrue(first.isFinishing());

        Activity second = TestSupport.open(FangjianTianjiaActivity.class, new Intent());
        ((EditText) second.findViewById(R.id.name_ET)).setText("Kitchen");
        TestSupport.titleRight(second, R.id.TitleBarUI);
        // The same name a second time keeps the screen open, shows the name_exist toast and stores
        // nothing new.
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
            // The default project area is the house id 77 the cloud holds.
            TestSupport.defaultProjectArea("Villa", "77");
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
            // The channel type whose count, 4320, is checked after the unbind.
            voice.setChannelType(ChannelType.ZIDINGYIXUNISHEBEI);
            voice.setNetid("01");
            voice.setAddress("7E000001");
            new ChannelManager().AddChannel(voice);

            Activity rooms = TestSupport.open(FangjianActivity.class, new Intent());
            ListView lv = (ListView) rooms.findViewById(R.id.listView);
            // The list adapter is set only after the cloud has answered, so this polls up to 100
            // rounds of pass(30).
            for (int i = 0; i < 100 && lv.getAdapter() == null; i++) TestSupport.pass(30);
            // The zone had no equipment when stored; after loading it holds the speaker the cloud
            // reports in zone 1.
            assertEquals("XD0042", new YinxiangFenquService().GetYinxiangFenquEntity(1).getEquipment());
            assertEquals(1, lv.getAdapter().getCount());
            // the row opens the zone as FangjianActivity.onItemClick does (its startActivityIfNeeded is not
            // recorded by Robolectric): the zone id, no speaker report, the zone-binding state 0
            Intent open = new Intent().putExtra("YINXIANGID", 1).putExtra("isyinxiangflag", false)
                    .putExtra("YINXIANGBANGDING", 0);
            Activity zoneScreen = TestSupport.open(FangjianTianjiaActivity.class, open);

            // The delete icon raises a confirm dialog; its confirm starts the unbind.
            zoneScreen.findViewById(R.id.shanchu_IV).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.queding_tianjiachangyong_TV).performClick();
            // The unbind answer comes back from the cloud asynchronously; this polls up to 150
            // rounds until the "Unbound" toast appears.
            for (int i = 0; i < 150 && !"Unbound".equals(ShadowToast.getTextOfLatestToast()); i++) TestSupport.pass(30);
            assertEquals("Unbound", ShadowToast.getTextOfLatestToast());
            // No channel of that type is left, and the zone's equipment is cleared to an empty
            // string.
            assertEquals(0, new ChannelManager().GetChannels(4320).size());
            assertEquals("", new YinxiangFenquService().GetYinxiangFenquEntity(1).getEquipment());
        } finally {
            // Closed in finally so the cloud is shut down even when an assertion fails.
            cloud.close();
        }
    }

    /** Room management, a speaker zone: the cloud now holds another speaker in it, and the zone takes that one. */
    @Test
    public void aZoneTakesTheSpeakerTheCloudNowHoldsInIt() throws Exception {
        CloudStandIn cloud = new CloudStandIn();
        try {
            cloud.account("13800000000", "secret").project(12, "Villa").house(77, "Villa").zoneSpeaker(1, "XD0042");
            cloud.speaker("XD0042", 9).pointApp(YtlAppliction.getInstance());
            TestSupport.defaultProjectArea("Villa", "77");
            YinxiangFenquEntity zone = new YinxiangFenquEntity();
            zone.setFenquId(1);
            zone.setName("Kitchen");
            // The cloud holds XD0042 in zone 1, not XD0017, so after loading the zone should hold
            // XD0042.
            zone.setEquipment("XD0017"); // the speaker the zone held before
            new YinxiangFenquService().AddYinxiangFenquEntity(zone);

            Activity rooms = TestSupport.open(FangjianActivity.class, new Intent());
            ListView lv = (ListView) rooms.findViewById(R.id.listView);
            for (int i = 0; i < 100 && lv.getAdapter() == null; i++) TestSupport.pass(30);
            // Opening the room list alone replaces the stored speaker with the cloud's one.
            assertEquals("XD0042", new YinxiangFenquService().GetYinxiangFenquEntity(1).getEquipment());
        } finally {
            cloud.close();
        }
    }
}
