/*
 * Checks the voice vocabulary store. Starting shouyeActivity must leave 13 entries under version
 * 03020001 in EntryManager. A YUYIN_SENSORS sensor with that version as its description must open
 * ActYuyin with seven key groups in a set order. The second test calls Citiao_Tools.setdata three
 * times with one version and asset. Exactly one entry may then have param 03010017, and the
 * version's count may grow by at most one. The gateway is created only inside the first test,
 * which is why stopCloud checks it for null.
 */
package com.belvira.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvira.Activity.ActYuyin;
import com.belvira.Activity.shouyeActivity;
import com.belvira.R;
import com.belvira.TestSupport;
import com.belvira.Yuyin.SQL.EntryManager;
import com.belvira.Yuyin.entity.Entrys;
import com.belvira.Yuyin.tools.Citiao_Tools;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.SensorType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.CloudStandIn;
import standin.ControllerStandIn;

/** Voice-switch vocabulary: loaded from the assets when home starts, offered as keys on the voice switch screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VoiceVocabularyTest {

    private CloudStandIn cloud;
    private ControllerStandIn gateway;

    @org.junit.After
    public void stopCloud() throws Exception {
        cloud.close();
        if (gateway != null) gateway.close();
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.freshStores();
        cloud = TestSupport.refusingCloud();
    }

    @Test
    public void homeLoadsVocabularyAndVoiceSwitchOffersItsKeys() throws Exception {
        Activity home = Robolectric.buildActivity(shouyeActivity.class).setup().get();
        TestSupport.pass(150);
        // 13 is the entry count expected for version 03020001 once home has been started and given
        // its pass.
        assertEquals(13, new EntryManager(home).GetEntrysBYversion("03020001").size());

        gateway = new ControllerStandIn("A1B2C3D4");
        TestSupport.storeController(1, gateway);
        Sensor voice = new Sensor();
        voice.setSensorId(31);
        voice.setControllerId(1);
        voice.setName("Lobby voice");
        voice.setAddress("0B0C0D0E");
        voice.setType(SensorType.YUYIN_SENSORS);
        // The description carries the vocabulary version, the same one home just loaded, so the
        // voice screen has entries to list.
        voice.setDescription("03020001");
        // AddSensor must report true, otherwise GetSensor(31) below would have no stored sensor to
        // build the intent from.
        assertTrue(new SensorManager().AddSensor(voice));

        // The assertion below checks that for a voice sensor the util picks ActYuyin as the
        // target.
        Intent open = com.belvira.tools.KaiguanTiaozhuanUtil.gettoKaiguanTiaozhuan(home, new SensorManager().GetSensor(31), 0);
        assertEquals(ActYuyin.class.getName(), open.getComponent().getClassName());
        ActYuyin screen = Robolectric.buildActivity(ActYuyin.class, open).setup().get();
        ViewGroup rows = screen.findViewById(R.id.scrollLL);
        // Rows may be added after setup, so poll up to 100 rounds until the container has a child.
        for (int i = 0; i < 100 && rows.getChildCount() == 0; i++) TestSupport.pass(30);
        TestSupport.save(screen, "voice-switch");
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Only btnShowKeyGroup1's text is collected from each row, in child order, so the
            // expected list also checks the order.
            keys.add(((TextView) rows.getChildAt(i).findViewById(R.id.btnShowKeyGroup1)).getText().toString());
        }
        assertEquals(Arrays.asList("开灯/关灯", "调亮/调暗", "开窗帘/关窗帘", "开空调/关空调", "开电视/关电视", "睡眠模式", "起床模式"), keys);
    }

    @Test
    public void reloadingKeepsOneCopyAndPatchesTheProjectorEntryOnce() {
        Activity any = Robolectric.buildActivity(Activity.class).get();
        Citiao_Tools tools = new Citiao_Tools(any);
        EntryManager entries = new EntryManager(any);
        tools.setdata("03020002", "V1-2.xml");
        // first is the count after one load; two more loads may add at most one entry, so
        // reloading does not duplicate the vocabulary.
        int first = entries.GetEntrysBYversion("03020002").size();
        tools.setdata("03020002", "V1-2.xml");
        tools.setdata("03020002", "V1-2.xml");
        List<Entrys> after = entries.GetEntrysBYversion("03020002");
        int projector = 0;
        for (Entrys e : entries.GetAllEntrys()) {
            // Counts across all versions, ignoring case, so a second copy under any version would
            // make this 2.
            if ("03010017".equalsIgnoreCase(e.getParam())) projector++;
        }
        assertEquals(1, projector);
        assertTrue(after.size() <= first + 1);
    }
}
