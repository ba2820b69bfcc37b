package com.belvira.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.ListView;

import com.belvira.Activity.Huilu_Sousuo_Tianjia_Activity;
import com.belvira.R;
import com.belvira.TestSupport;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.nfc.ReadShengchanXinxiActivity;
import com.belvira.shengchan.ShengChanActivity;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tuisong.uixitongzhuangtai.ShengchanxinxiActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;


/** 生产: the production info lookup and the production tool's settings. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProductionTest {

    private Devices site;

    @Before
    public void setUp() throws Exception {
        site = new Devices().controller();
    }

    @After
    public void tearDown() throws Exception {
        site.close();
    }

    /** The lookup lists the gateway and the channels; its cards open the NFC reader and the loop search. */
    @Test
    public void infoLookupListsDevicesAndOpensReaders() throws Exception {
        site.channel(1, "Lamp", ChannelType.SIMPLE_LIGHT, "00A1B2C3");
        ShengchanxinxiActivity info = Robolectric.buildActivity(ShengchanxinxiActivity.class).setup().get();
        TestSupport.save(info, "production-info");
        assertEquals(2, ((ListView) info.findViewById(R.id.list_lV)).getAdapter().getCount());

        info.findViewById(R.id.nfckaiguan).performClick();
        assertEquals(ReadShengchanXinxiActivity.class.getName(),
                shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        TestSupport.idle(600); // the screens refuse a second start within 500 ms
        info.findViewById(R.id.sousuohuilu).performClick();
        Intent search = shadowOf(info).getNextStartedActivity();
        assertEquals(Huilu_Sousuo_Tianjia_Activity.class.getName(), search.getComponent().getClassName());
        assertTrue(search.getBooleanExtra("isChaxunShengchan", false));
    }

    /** Without test loops the tool opens on its settings; the Wi-Fi it provisions devices with is saved. */
    @Test
    public void toolSettingsSaveWifi() throws Exception {
        // What a phone that sees no networks reports (the stand-in's default is null).
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE))
                .setScanResults(new ArrayList<ScanResult>());
        ShengChanActivity tool = Robolectric.buildActivity(ShengChanActivity.class).setup().get();
        TestSupport.save(tool, "production-tool");
        tool.findViewById(R.id.LianWangTV).performClick();
        ((EditText) tool.findViewById(R.id.ssid_ET)).setText(" Factory ");
        ((EditText) tool.findViewById(R.id.WIFIpwd_ET)).setText("secret99");
        tool.findViewById(R.id.baocunBT).performClick();
        assertEquals("Factory", SharedPreferencesTool.getString(tool, "SSID", ""));
        assertEquals("secret99", SharedPreferencesTool.getString(tool, "PSK", ""));
    }
}
