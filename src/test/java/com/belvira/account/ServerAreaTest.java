/*
 * Checks the server tab of QiehuanNewActivity after a login to project 12. The tab must list the
 * project's single server area. When the continue button is pressed, the app either downloads the
 * area's configuration and opens shezhi_saomiao_Activity, or shows the download-failure toast if
 * the cloud has gone. chooseServerArea holds the shared steps: it points the app at the cloud,
 * marks the user logged in, stores project 12 as the default, opens the screen, waits for the list
 * and taps its first row. Each test builds its own cloud, and stop closes it when one exists.
 */
package com.belvira.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.belvira.Activity.shezhi_saomiao_Activity;
import com.belvira.R;
import com.belvira.TestSupport;
import com.belvira.icontrol.businesslogic.XmlOrDatabaseOperator;
import com.belvira.tuisong.activity.QiehuanNewActivity;
import com.belvira.tuisong.entity.Edzk_xml_entity;
import com.belvira.tuisong.entity.fangjian;
import com.belvira.tuisong.entity.xiangmu;
import com.belvira.tuisong.sql.XiangmuManager;
import com.belvira.tuisong.tools.QieHuan_Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

import standin.CloudStandIn;

/** Logged in: the server tab of the control-area screen lists the project's areas; picking one downloads it. */
@RunWith(RobolectricTestRunner.class)
public class ServerAreaTest {

    @Before
    public void freshState() {
        TestSupport.freshStores();
    }

    /**
     * Stays null until a test builds it, hence the null check in stop.
     */
    private CloudStandIn cloud;

    @After
    public void stop() {
        if (cloud != null) cloud.close();
    }

    @Test
    public void switchToAreaDownloadedFromServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A configuration XML written from an empty Edzk_xml_entity becomes the area's
        // downloadable config.
        ByteArrayOutputStream xml = new ByteArrayOutputStream();
        new XmlOrDatabaseOperator(app).saveToXml(app, xml, new Edzk_xml_entity());
        byte[] config = xml.toByteArray();

        cloud = new CloudStandIn();
        // House 501, named Office, with that config; the current area is later expected to take
        // this name and id.
        cloud.account("13800000000", "pw").userid("77").token("tk").project(12, "Villa")
                .house(501, "Office").city("Shanghai").config(config);
        QiehuanNewActivity act = chooseServerArea();
        act.findViewById(R.id.jixupeizhiBT).performClick();

        Intent next = TestSupport.nextStartedPassing(act, 200);
        assertNotNull(next);
        assertEquals(shezhi_saomiao_Activity.class.getName(), next.getComponent().getClassName());
        // GET_F reads the now-current area, which picking and downloading must have set to the
        // server's house.
        fangjian current = new QieHuan_Util(act).GET_F();
        assertEquals("Office", current.getName());
        assertEquals("501", current.getHouseid());
    }

    @Test
    public void aFailedAreaDownloadIsReportedAtOnce() throws Exception {
        cloud = new CloudStandIn();
        // This house has no config, unlike in the test above.
        cloud.account("13800000000", "pw").userid("77").token("tk").project(12, "Villa").house(501, "Office");
        QiehuanNewActivity act = chooseServerArea();
        cloud.close(); // the network is gone before the download
        act.findViewById(R.id.jixupeizhiBT).performClick();

        // the failure is told well before the 10 s download timeout
        String failed = act.getString(R.string.str_configuration_download_fail);
        // Polls the latest toast for at most 100 passes of 30.
        for (int i = 0; i < 100 && !failed.equals(ShadowToast.getTextOfLatestToast()); i++) TestSupport.pass(30);
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
    }

    /** Logs in to project 12 of the cloud stand-in, opens the area switch and picks the project's one server area. */
    private QiehuanNewActivity chooseServerArea() throws Exception {
        // Sends the app's requests to this cloud before the screen is built.
        cloud.pointApp(RuntimeEnvironment.getApplication());
        // Logged in as user 77 with token tk in project 12, which matches the cloud account.
        TestSupport.loggedIn("77", "tk", "12");
        xiangmu p = new xiangmu();
        p.setProjectId("12");
        p.setName("Villa");
        p.setIsDefault(1);
        new XiangmuManager().add_entity(p);

        QiehuanNewActivity act = Robolectric.buildActivity(QiehuanNewActivity.class).setup().get();
        // Switches to the server tab; its list is filled from the cloud, so the loop below waits
        // for rows.
        act.findViewById(R.id.FuwuqiTV).performClick();
        RecyclerView list = act.findViewById(R.id.listview);
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() == 0; i++) {
            TestSupport.pass(30);
        }
        assertEquals("areas of the project on the server", 1, list.getAdapter().getItemCount());
        // Robolectric does not lay out a RecyclerView by itself, and without this measure and
        // layout findViewHolderForAdapterPosition(0) would return null.
        TestSupport.pass(100);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1600);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.changjing_LL).performClick();
        // Lets the pick settle before the caller presses continue.
        TestSupport.pass(400);
        return act;
    }

}
