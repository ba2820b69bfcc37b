/*
 * Drives the smart-module settings screen and the phone-as-virtual-sensor screens under
 * Robolectric, then checks both the visible lists and what reached ConfigManager or the
 * XuniChuanganqiService store. Each test opens its activity through TestSupport.open and acts on
 * views by id. After a confirming tap it calls ShadowLooper.idleMainLooper, so work posted to the
 * main thread has run before the asserts. The two phone tests write the secure ANDROID_ID first,
 * because that value is stored as the sensor's data and later used as the lookup key.
 */
package com.belvira.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.belvira.R;
import com.belvira.TestSupport;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.tuisong.entity.XuniChuanganqiEntity;
import com.belvira.tuisong.sql.XuniChuanganqiService;
import com.belvira.tuisong.uiduotongdao.ShoujiXuniChuanganqiListActivity;
import com.belvira.tuisong.uizhihuimoduan.SuixinkongShezhiActivity;
import com.belvira.tuisong.uizhihuimoduan.TiaojianShezhiActivity;
import com.belvira.ui.TitleBarUI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/** Settings, "随心控": switching the smart module on, its menu, and adding this phone as a virtual sensor. */
@RunWith(RobolectricTestRunner.class)
public class SmartHubTest {

    @Before
    public void setUp() throws Exception {
        Rig.freshStore();
        Rig.controller();
        // Forcing the module flag off makes every test start from the one-row menu that the first
        // test asserts before acting.
        ConfigManager.SetZhihuiModuan(false);
    }

    @Test
    public void switchingTheModuleOnOpensItsMenu() {
        Activity hub = TestSupport.open(SuixinkongShezhiActivity.class, new Intent());
        ListView menu = (ListView) hub.findViewById(R.id.shezhi_saomiao_lv);
        assertEquals(1, menu.getAdapter().getCount());

        // Row 0 is the on/off row; tapping it only raises a confirmation dialog, and the flag
        // changes once that dialog's confirm view is clicked.
        menu.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.queding_tianjiachangyong_TV).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(ConfigManager.GetisZhihuiModuan());
        // With the module on, the adapter grows from 1 to 5 rows, so row indices 1 to 4 only exist
        // after the switch.
        assertEquals(5, menu.getAdapter().getCount());
        menu.performItemClick(null, 1, 1); // conditions
        // The conditions row starts its screen for a result, so its target class is read from the
        // shadow's next started-for-result intent.
        assertEquals(TiaojianShezhiActivity.class.getName(),
                shadowOf(hub).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // with nothing configured it goes off again at once
        menu.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        assertFalse(ConfigManager.GetisZhihuiModuan());
        assertEquals(1, menu.getAdapter().getCount());
    }

    @Test
    public void thisPhoneIsAddedOnceUnderItsName() {
        // This value is later compared with the stored sensor's fictitious data, so it must be
        // written before the list screen opens.
        Settings.Secure.putString(YtlAppliction.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID,
                "a1b2c3d4e5f60718");
        Activity list = TestSupport.open(ShoujiXuniChuanganqiListActivity.class, new Intent());
        // Tapping the title bar's right side raises the naming dialog that the next line picks up
        // as the latest dialog.
        TestSupport.titleRight(list, R.id.TitleBarUI);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.sousoukuang_tankuang_EditText)).setText("Anna's phone");
        d.findViewById(R.id.quedingTextView).performClick();
        ShadowLooper.idleMainLooper();

        List<XuniChuanganqiEntity> stored = new XuniChuanganqiService().getAllData();
        assertEquals(1, stored.size());
        assertEquals("Anna's phone", stored.get(0).getName());
        assertEquals("a1b2c3d4e5f60718", stored.get(0).getFictitious_data());
        ListAdapter rows = ((ListView) list.findViewById(R.id.listView)).getAdapter();
        // The list view's adapter is a HeaderViewListAdapter, so the wrapped adapter is counted to
        // leave header rows out of the count.
        assertEquals(1, ((HeaderViewListAdapter) rows).getWrappedAdapter().getCount());
        // this phone is in: the "+" goes away
        assertEquals(View.GONE, ((TitleBarUI) list.findViewById(R.id.TitleBarUI)).youbianImageView.getVisibility());
    }

    @Test
    public void theWifiNameEditedForANewNetworkSensorIsKept() {
        Settings.Secure.putString(YtlAppliction.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID,
                "a1b2c3d4e5f60718");
        Activity list = TestSupport.open(ShoujiXuniChuanganqiListActivity.class, new Intent());
        TestSupport.titleRight(list, R.id.TitleBarUI);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.sousoukuang_tankuang_EditText)).setText("Anna's phone");
        d.findViewById(R.id.quedingTextView).performClick();
        ShadowLooper.idleMainLooper();
        // The row view is built straight from the wrapped adapter and its zhuLL area is clicked,
        // which starts the phone sensor's detail screen for a result; that screen is then opened
        // from the recorded intent.
        ListView lv = (ListView) list.findViewById(R.id.listView);
        ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getView(0, null, lv)
                .findViewById(R.id.zhuLL).performClick();
        Activity phone = TestSupport.open(shadowOf(list).getNextStartedActivityForResult().intent);

        phone.findViewById(R.id.lijiaSB).performClick(); // network on
        phone.findViewById(R.id.wifi_LL).performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.bianji_ET)).setText("Garden");
        name.findViewById(R.id.queding_BT).performClick();
        phone.findViewById(R.id.baocunBT).performClick();
        ShadowLooper.idleMainLooper();

        // The network setting is its own record of type 1, keyed by the same ANDROID_ID, and the
        // name typed in the Wi-Fi dialog is read back from its state field.
        List<XuniChuanganqiEntity> network = new XuniChuanganqiService().getDataBytypeAndData(1, "a1b2c3d4e5f60718");
        assertEquals(1, network.size());
        assertEquals("Garden", network.get(0).getState());
    }
}
