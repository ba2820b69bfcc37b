/*
 * Checks that the batch firmware screen gates its start button on the cloud grants for project 5.
 * setUp builds one CloudStandIn account whose project 5 holds two houses with one gateway each. It
 * points the app at that cloud and stores the matching project id and phone in shared preferences.
 * Each test sets the account's grants, opens the screen through openWithGateways, taps start, and
 * then checks toasts, the screen's finishing state and the cloud's call log.
 */
package com.belvira.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.belvira.R;
import com.belvira.TestSupport;
import com.belvira.tuisong.uizhihuimoduan.PiliangGujianShengjiActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import standin.CloudStandIn;

/**
 * Batch gateway firmware upgrade (PiliangGujianShengjiActivity): lists the project's gateways from the cloud; the
 * upgrade may only start with a grant containing "2" for the project.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BatchFirmwareGrantTest {

    private CloudStandIn cloud;
    private CloudStandIn.Account account;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshStores();
        cloud = new CloudStandIn();
        account = cloud.account("13800000000", "pw");
        CloudStandIn.Project project = account.project(5, "Villa");
        project.house(7, "Villa B").gateway("B1B2C3D4").speaker = "GW-B";
        project.house(6, "Villa A").gateway("A1B2C3D4").speaker = "GW-A";
        Activity any = Robolectric.buildActivity(Activity.class).get();
        // projectId and phone2 carry the same project number and phone as the account built above.
        cloud.pointApp(any);
        SharedPreferencesTool.putString(any, "projectId", "5");
        SharedPreferencesTool.putString(any, "phone2", "13800000000");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    private PiliangGujianShengjiActivity openWithGateways() throws Exception {
        PiliangGujianShengjiActivity screen = Robolectric.buildActivity(PiliangGujianShengjiActivity.class).setup().get();
        RecyclerView gateways = screen.findViewById(R.id.listview);
        // Up to 150 polls until both gateways appear in the RecyclerView; the assertion then fails
        // if fewer arrived.
        for (int i = 0; i < 150 && gateways.getAdapter().getItemCount() < 2; i++) TestSupport.pass(30);
        assertEquals(2, gateways.getAdapter().getItemCount());
        Thread.sleep(550); // jichuActivity's double-tap guard
        return screen;
    }

    @Test
    public void withoutTheFirmwareGrantTheUpgradeIsRefused() throws Exception {
        // Grant 2 exists only for project 8, while project 5 has just grants 1 and 3, so the
        // screen must refuse and close.
        account.grant(5, 1).grant(5, 3).grant(8, 2);
        PiliangGujianShengjiActivity screen = openWithGateways();
        screen.findViewById(R.id.kaishiBT).performClick();
        String refused = screen.getString(R.string.UIgujianshengjiwuquanxian);
        for (int i = 0; i < 150 && !refused.equals(ShadowToast.getTextOfLatestToast()); i++) TestSupport.pass(30);
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withTheFirmwareGrantTheImageChoiceOpens() throws Exception {
        // Project 5 now has grant 2 beside grant 1.
        account.grant(5, 1).grant(5, 2);
        PiliangGujianShengjiActivity screen = openWithGateways();
        TestSupport.save(screen, "batch-firmware");
        screen.findViewById(R.id.kaishiBT).performClick();
        // the image picker is opened with startActivityIfNeeded, which Robolectric does not record: the
        // grant was asked for, and the screen neither refuses nor closes
        for (int i = 0; i < 150 && !cloud.calls().toString().contains("getGrants"); i++) TestSupport.pass(30);
        // The extra wait lets a late refusal toast or close show up before both are checked as
        // absent.
        TestSupport.pass(1800);
        assertTrue(cloud.calls().toString(), cloud.calls().toString().contains("getGrants"));
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }
}
