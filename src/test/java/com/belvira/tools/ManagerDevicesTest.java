/*
 * Runs the System status screens against a controller registered as controller 99, with two lights
 * behind it, and checks what each screen shows or sends. In setUp, each light's answers are filled
 * in as key/value pairs: signal and rssi values, and a print line for the first light only. The
 * two lights are stored under that controller, a refusing cloud is set up, and the connection is
 * opened. The signal check and device upgrade screens are chosen by the FLAGDATA extra, 4 or 10.
 * Results are read from screen views and dialogs, or from manager.passThrough.heard, the ordered
 * log of what reached the lights.
 */
package com.belvira.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvira.R;
import com.belvira.TestSupport;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.lanya.tools.Bluetoothtools;
import com.belvira.tuisong.uitools.Lianya24LogActivity;
import com.belvira.tuisong.uixitongzhuangtai.XitongZhuangtaiWangguanActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import standin.CloudStandIn;
import standin.ControllerStandIn;

/**
 * Frames of the devices behind the configuration manager (controller 99, the controller stand-in) reach the System
 * status screens: device upgrade of two lights, data print, signal check.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ManagerDevicesTest {

    /**
     * Closed in tearDown; its passThrough.heard log is the record the timing and upgrade tests
     * assert on.
     */
    private ControllerStandIn manager;
    /**
     * Kept only so tearDown can close it.
     */
    private CloudStandIn cloud;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshStores();
        manager = new ControllerStandIn("A1B2C3D4");
        // 0A0B0C01 gets rssi "-40dBm", signal -60 and print "hello"; 0A0B0C02 gets only rssi, so
        // any "-60dBm" or "hello" on screen must come from the first light.
        manager.device("0A0B0C01", 0x1001, "L1").fluentPut("rssi", "-40dBm").fluentPut("signal", -60)
                .put("print", "hello");
        manager.device("0A0B0C02", 0x1001, "L1").put("rssi", "-40dBm");
        TestSupport.storeController(99, manager);
        TestSupport.storeLight(11, 99, "Ceiling", "0A0B0C01");
        TestSupport.storeLight(12, 99, "Wall", "0A0B0C02");
        // the image chooser asks the cloud for firmware: the cloud stand-in refuses
        cloud = TestSupport.refusingCloud();
        // Uses the application as context and connects after the controller is stored, as the
        // screens need the connection to controller 99.
        ControlBL.getInstance(RuntimeEnvironment.getApplication()).AddInitConnection();
    }

    @After
    public void tearDown() throws Exception {
        manager.close();
        cloud.close();
        // BluetoothType is static and dataPrintShowsTheDevicesLine sets it to 1, so it is reset
        // here to keep later tests from seeing a connected configuration manager.
        Bluetoothtools.BluetoothType = 0;
    }

    @Test
    public void signalCheckShowsTheDevicesValue() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XitongZhuangtaiWangguanActivity.class);
        intent.putExtra("FLAGDATA", 4);
        Activity screen = Robolectric.buildActivity(XitongZhuangtaiWangguanActivity.class, intent).setup().get();
        ListView rows = screen.findViewById(R.id.ListView);
        String shown = "";
        // The row view is rebuilt from the adapter on each pass rather than read from the list, so
        // the check does not depend on layout; the loop ends once the signal value -60 is shown
        // with its unit.
        for (int i = 0; i < 200 && !shown.contains("-60dBm"); i++) {
            TestSupport.pass(30);
            View row = rows.getAdapter().getView(0, null, rows);
            shown = ((TextView) row.findViewById(R.id.saomiaoitem_leixing_TV)).getText().toString();
        }
        assertTrue(shown, shown.contains("-60dBm"));
        View row = rows.getAdapter().getView(0, null, rows);
        // The rssi value appears in a separate field of the same row.
        assertTrue(((TextView) row.findViewById(R.id.zhongji_xinhao_TV)).getText().toString().contains("-40dBm"));
        // the check goes on to the next light: let it end (its wait dialog closes) before leaving. Between tests
        // Robolectric drops what is posted to the main looper, so a reply posted now would leave the check's timer
        // to send the next query into a later test, taking the pass-through listener from that test's screen
        Dialog wait = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 200 && wait.isShowing(); i++) TestSupport.pass(30);
        // Fails the test if the check never closes its wait dialog within about 6 s.
        assertFalse("the signal check did not end", wait.isShowing());
    }

    @Test
    public void aSignalAnswerAfterItsTimeoutMovesTheCheckOnOnce() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XitongZhuangtaiWangguanActivity.class);
        intent.putExtra("FLAGDATA", 4);
        Robolectric.buildActivity(XitongZhuangtaiWangguanActivity.class, intent).setup();
        // the first light's answer and its 3 s timeout both wait on the main looper
        Thread.sleep(3300);
        Dialog wait = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 200 && wait.isShowing(); i++) TestSupport.pass(30);
        TestSupport.pass(600); // the second light's answer, too, comes in
        assertFalse("the signal check did not end", wait.isShowing());
        // Exactly one signal query per light, in order, shows that the late answer and the timeout
        // together advanced the check by one light, not two.
        assertEquals("[signal 0A0B0C01, signal 0A0B0C02]", manager.passThrough.heard.toString());
    }

    @Test
    public void dataPrintShowsTheDevicesLine() throws Exception {
        // The data print screen reads this static flag to decide whether the configuration manager
        // is connected.
        Bluetoothtools.BluetoothType = 1; // the configuration manager is connected
        Activity screen = Robolectric.buildActivity(Lianya24LogActivity.class).setup().get();
        Thread.sleep(550);
        screen.findViewById(R.id.kaiqiBT).performClick();
        Dialog choose = ShadowDialog.getLatestDialog();
        GridView grid = choose.findViewById(R.id.tianjiahuiluGridView);
        // Picks the first cell of the device chooser; the check below expects "hello", which only
        // 0A0B0C01 was given.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.zhuLL).performClick();
        choose.findViewById(R.id.quedingTextView).performClick();
        TextView log = screen.findViewById(R.id.logTV);
        // Polls up to 200 passes of 30 ms, about 6 s, for the print line to reach the log view.
        for (int i = 0; i < 200 && !log.getText().toString().contains("hello"); i++) TestSupport.pass(30);
        assertTrue(log.getText().toString(), log.getText().toString().contains("hello"));
    }

    @Test
    public void deviceUpgradeOfTwoLightsSendsTheImageAfterTheBootAnswers() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XitongZhuangtaiWangguanActivity.class);
        intent.putExtra("FLAGDATA", 10);
        Activity screen = Robolectric.buildActivity(XitongZhuangtaiWangguanActivity.class, intent).setup().get();
        // Saving lays the RecyclerView out; without it getChildAt would return null.
        TestSupport.save(screen, "tools-upgrade-list"); // lays the list out
        RecyclerView list = screen.findViewById(R.id.listview);
        // Children 1 and 2 are tapped, and the expected log shows both lights being upgraded.
        list.getChildAt(1).findViewById(R.id.changjing_LL).performClick();
        list.getChildAt(2).findViewById(R.id.changjing_LL).performClick();
        screen.findViewById(R.id.shengjiCV).performClick();
        // Choosing the phone as the image source leads to a GET_CONTENT picker, asserted below.
        ShadowDialog.getLatestDialog().findViewById(R.id.congshoujiLL).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File image = new File(screen.getCacheDir(), "light.bin");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A 16-byte image; the expected log shows it sent as two packets to 0A0B0C01.
            out.write(new byte[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16});
        }
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        TestSupport.confirmDialog();
        String done = "升级成功！";
        // Polls up to 600 passes of 30 ms, about 18 s, for the showing dialog to hold the
        // completion text.
        for (int i = 0; i < 600 && !dialogSays(done); i++) TestSupport.pass(30);
        // On failure the message prints the heard log, showing how far the upgrade got.
        assertTrue(manager.passThrough.heard.toString(), dialogSays(done));
        // both lights are put into boot mode, then the image follows
        assertEquals("[boot 0A0B0C01, boot 0A0B0C02, image 0A0B0C01 1/2, image 0A0B0C01 2/2]",
                manager.passThrough.heard.toString());
    }

    /**
     * True only when there is a latest dialog and it is still showing, so an old, dismissed dialog
     * with the text does not count.
     */
    private static boolean dialogSays(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && has(d.getWindow().getDecorView(), text);
    }

    /**
     * Depth-first search of the view tree for a TextView whose text contains the given substring;
     * it returns on the first match, and views that are neither TextView nor ViewGroup give false.
     */
    private static boolean has(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (has(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
