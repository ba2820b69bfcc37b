/*
 * Opens each diagnostic tool of the two host screens by its FLAGDATA value and checks that it
 * builds content. It then runs single tools further: the port check until its start button shows
 * again, the unmanned-mode detail with an empty log, and the query screen fed a reply whose entry
 * is a stored scene. setUp gives every test a fresh store, a refusing cloud, one ControllerStandIn
 * and a default project area, and stopCloud closes both after each test. The bulk test collects
 * failures in a list rather than stopping at the first, so one run reports every tool that throws
 * or comes up nearly empty.
 */
package com.belvira.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.belvira.R;
import com.belvira.TestSupport;
import com.belvira.lanya.entity.tuisong;
import com.belvira.tuisong.entity.FangjianEntity;
import com.belvira.tuisong.uixitongzhuangtai.ChaxunActivity;
import com.belvira.tuisong.uixitongzhuangtai.XitongZhuangtaiWangguanActivity;
import com.belvira.tuisong.uizhushou.WurenXiangqingActivity;
import com.belvira.tuisong.uizhushou.entity.UnmannedCurrentEntity;
import com.belvira.tuisong.uizhushou.entity.UnmannedEntity;
import com.belvira.tuisong.uizhushou.entity.UnmannedLogEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import standin.CloudStandIn;
import standin.ControllerStandIn;

/**
 * The two diagnostic host screens show one tool each, picked by FLAGDATA: gateway checks, signal and port checks,
 * device upgrade, ... (XitongZhuangtaiWangguanActivity) and logs, batch settings, batch status detection, batch smart
 * lock (WurenXiangqingActivity). Every tool comes up with content.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DiagnosticViewsTest {

    private CloudStandIn cloud;
    private ControllerStandIn gateway;

    @org.junit.After
    public void stopCloud() throws Exception {
        cloud.close();
        gateway.close();
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.freshStores();
        cloud = TestSupport.refusingCloud();
        gateway = new ControllerStandIn("A1B2C3D4");
        TestSupport.storeController(1, gateway);
        TestSupport.defaultProjectArea("Villa", "77");
    }

    @Test
    public void everyDiagnosticToolOpens() throws Exception {
        List<String> failed = new ArrayList<>();
        // Flags 0 to 15 go to XitongZhuangtaiWangguanActivity and 0 to 6 to
        // WurenXiangqingActivity, 23 screens in all.
        for (int flag = 0; flag <= 15; flag++) {
            check(XitongZhuangtaiWangguanActivity.class, flag, failed);
        }
        for (int flag = 0; flag <= 6; flag++) {
            check(WurenXiangqingActivity.class, flag, failed);
        }
        assertTrue("failed: " + failed, failed.isEmpty());
    }

    @Test
    public void thePortCheckRunsToItsEnd() throws Exception {
        Activity screen = Robolectric.buildActivity(XitongZhuangtaiWangguanActivity.class,
                new Intent().putExtra("FLAGDATA", 9)).setup().get();
        View start = screen.findViewById(com.belvira.R.id.queding_BT);
        // The end of the check is seen by polling, at most 600 times, until the start view is
        // shown again.
        start.performClick();
        // no ping program runs here: the server row fails and the check goes on to the DNS row
        for (int i = 0; i < 600 && !start.isShown(); i++) TestSupport.pass(30);
        assertTrue("the port check did not end", start.isShown());
    }

    @Test
    public void aModeWhoseLogHasNoEntriesOpens() {
        UnmannedEntity mode = new UnmannedEntity();
        mode.setModeId(1);
        mode.setUnmannedCurrentEntity(new UnmannedCurrentEntity());
        mode.setList(new ArrayList<UnmannedLogEntity>());
        // Mode id 1, with an empty current entity and an empty log list, is passed with FLAGDATA
        // 5; the dangqianCV card must still be shown.
        Intent intent = new Intent().putExtra("FLAGDATA", 5)
                .putExtra("unmannedEntity", mode).putExtra("fangjianEntity", new FangjianEntity());
        Activity screen = Robolectric.buildActivity(WurenXiangqingActivity.class, intent).setup().get();
        assertTrue(screen.findViewById(R.id.dangqianCV).isShown());
    }

    @Test
    public void aSceneTheDeviceRepliesWithIsANormalRow() throws Exception {
        TestSupport.storeLight(11, 1, "Ceiling", "0A0B0C01");
        // The scene's address 5C000003 is the senid the reply below carries, and the query screen
        // is opened for the light's address.
        TestSupport.storeScene(3, "Evening", "5C000003");
        ChaxunActivity screen = Robolectric.buildActivity(ChaxunActivity.class,
                new Intent().putExtra("address", "0A0B0C01")).setup().get();
        // the device's loop configuration holds one entry: the virtual switch of the stored scene
        tuisong reply = new tuisong();
        reply.setAddr("0A0B0C01");
        reply.setSenid("5C000003");
        reply.setSendata("1");
        reply.setCtrmold("02");
        reply.setState("1");
        reply.setDelay("0");
        // Sendcnt and Sendnum are both set to 1 for the one-entry configuration.
        reply.Sendcnt = 1;
        reply.Sendnum = 1;
        screen.returnChaxunPeizhi(reply);
        // The screen's private timer is fetched by reflection and cancelled, so it cannot fire
        // after returnChaxunPeizhi has filled the list.
        Field timer = ChaxunActivity.class.getDeclaredField("timer");
        timer.setAccessible(true);
        ((java.util.Timer) timer.get(screen)).cancel(); // the 20 s reply timeout
        // The row's control text is the scene name looked up from its address, not the raw
        // address.
        assertEquals("Evening", screen.getSignalList().get(0).ctrlString);
        assertTrue("the scene's row is shown as abnormal", screen.getSignalList().get(0).isnormal);
    }

    private static void check(Class<? extends Activity> host, int flag, List<String> failed) {
        // Each result is labelled host name, dash, flag, e.g. WurenXiangqingActivity-3, so the
        // final message names every failing screen.
        String name = host.getSimpleName() + "-" + flag;
        try {
            Activity screen = Robolectric.buildActivity(host, new Intent().putExtra("FLAGDATA", flag)).setup().get();
            TestSupport.pass(150);
            TestSupport.save(screen, name);
            // Fewer than 8 views in the whole window counts as empty; any Throwable, assertion
            // errors included, is recorded with its stack trace rather than ending the loop.
            if (countViews(screen.getWindow().getDecorView()) < 8) failed.add(name + ": empty");
        } catch (Throwable t) {
            t.printStackTrace();
            failed.add(name + ": " + t);
        }
    }

    private static int countViews(View v) {
        // Counts the view itself plus every descendant, recursively: a decor view whose only child
        // is a group of three plain views gives 1 + 1 + 3 = 5.
        int n = 1;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) n += countViews(((ViewGroup) v).getChildAt(i));
        }
        return n;
    }
}
