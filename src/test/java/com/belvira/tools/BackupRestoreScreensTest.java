/*
 * Runs a backup-then-restore round trip through the two settings screens, with a refusing cloud, a
 * ControllerStandIn, and a Kitchen area added to the default project. Kitchen's name is what the
 * tests look for in the written file and in the restored data. No system file picker runs here, so
 * each test creates the target file itself and feeds its file URI back as the picker's result
 * through receiveResult. Scene data is cleared between backup and restore. Success is judged by
 * the toast text and by finding Kitchen again through AreaManager.
 */
package com.belvira.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.belvira.Activity.Shezhi_Beifei_Activity;
import com.belvira.Activity.Shezhi_Huifu_Activity;
import com.belvira.R;
import com.belvira.TestSupport;
import com.belvira.icontrol.businesslogic.AreaManager;
import com.belvira.icontrol.businesslogic.XmlOrDatabaseOperator;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.tuisong.entity.fangjian;
import com.belvira.tuisong.entity.xiangmu;
import com.belvira.tuisong.sql.FangjianManager;
import com.belvira.tuisong.sql.XiangmuManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import standin.CloudStandIn;
import standin.ControllerStandIn;

/**
 * The backup and restore screens (advanced settings): save the control area to a file the user names through
 * the system's file picker, then restore it from a picked file after confirming.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupRestoreScreensTest {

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
        Area kitchen = new Area();
        kitchen.setAreaId(2);
        kitchen.setName("Kitchen");
        kitchen.setDescription("");
        kitchen.setDisplay(true);
        kitchen.setOrders(1);
        kitchen.setAddr("1A2B3C4D");
        assertTrue(new AreaManager().AddArea(kitchen));
    }

    @Test
    public void backedUpAreaIsRestoredFromThePickedFile() throws Exception {
        Shezhi_Beifei_Activity backup = Robolectric.buildActivity(Shezhi_Beifei_Activity.class).setup().get();
        ((EditText) backup.findViewById(R.id.txtFileName)).setText("villa");
        backup.findViewById(R.id.fileok_queding).performClick();
        ShadowActivity.IntentForResult create = shadowOf(backup).getNextStartedActivityForResult();
        assertNotNull("file picker", create);
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, create.intent.getAction());
        // The typed name gets ".xml" appended and is passed to the document picker as its
        // suggested title.
        assertEquals("villa.xml", create.intent.getStringExtra(Intent.EXTRA_TITLE));
        File file = new File(backup.getFilesDir(), "villa.xml");
        // The file must exist before its URI is returned, because the screen writes the backup
        // into whatever location the result carries.
        file.createNewFile();
        // Toast and finishing are asserted straight after the result arrives with no idling, so
        // the backup write completes within this call.
        shadowOf(backup).receiveResult(create.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertEquals(backup.getString(R.string.StrBeifenChenggong), ShadowToast.getTextOfLatestToast());
        assertTrue(backup.isFinishing());
        assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains("Kitchen"));

        // Clearing the scene data removes Kitchen, so finding it afterwards shows it came back
        // from the file.
        new XmlOrDatabaseOperator(YtlAppliction.getInstance()).ClearAllDataFromDataBase_scene();
        assertEquals(null, area("Kitchen"));

        Shezhi_Huifu_Activity restore = Robolectric.buildActivity(Shezhi_Huifu_Activity.class).setup().get();
        // The restore screen asks for a file as soon as it is set up, so the open-document request
        // is already recorded.
        ShadowActivity.IntentForResult open = shadowOf(restore).getNextStartedActivityForResult();
        assertNotNull("file picker", open);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, open.intent.getAction());
        shadowOf(restore).receiveResult(open.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Confirming starts the import, which finishes later; the loop polls at most 200 times for
        // the success toast before the assertion decides.
        TestSupport.confirmDialog();
        String done = restore.getString(R.string.UIXItongHuifuChenggong);
        for (int i = 0; i < 200 && !done.equals(ShadowToast.getTextOfLatestToast()); i++) TestSupport.pass(30);
        assertEquals(done, ShadowToast.getTextOfLatestToast());
        assertNotNull("area restored", area("Kitchen"));
    }

    private static Area area(String name) {
        // Linear search by exact name over all areas; it returns null when none matches, which the
        // tests treat as absent.
        for (Area a : new AreaManager().GetAllAreas()) {
            if (name.equals(a.getName())) return a;
        }
        return null;
    }

    @Test
    public void aRestoreRerunAfterSwitchingRoomsWaitsTheWholeTimeoutOnce() throws Exception {
        Shezhi_Beifei_Activity backup = Robolectric.buildActivity(Shezhi_Beifei_Activity.class).setup().get();
        ((EditText) backup.findViewById(R.id.txtFileName)).setText("villa");
        backup.findViewById(R.id.fileok_queding).performClick();
        ShadowActivity.IntentForResult create = shadowOf(backup).getNextStartedActivityForResult();
        File file = new File(backup.getFilesDir(), "villa.xml");
        file.createNewFile();
        shadowOf(backup).receiveResult(create.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        new XmlOrDatabaseOperator(YtlAppliction.getInstance()).ClearAllDataFromDataBase_scene();
        // the user now works in a second room of the project
        fangjian garden = new fangjian();
        // A second room is added and made the project's current room through its fangjianid, so
        // the restore now meets a room other than the backed-up one.
        garden.setName("Garden");
        garden.setHouseid("88");
        garden.setXiangmuid("-1");
        xiangmu project = new XiangmuManager().select_ByDefault();
        project.setFangjianid("" + new FangjianManager().add_entity(garden));
        new XiangmuManager().UpdateXiangmu(project);

        Shezhi_Huifu_Activity restore = Robolectric.buildActivity(Shezhi_Huifu_Activity.class).setup().get();
        ShadowActivity.IntentForResult open = shadowOf(restore).getNextStartedActivityForResult();
        shadowOf(restore).receiveResult(open.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The restore confirmation is captured before it is confirmed, so switchAsked can tell the
        // later room-switch dialog apart from it.
        Dialog ask = ShadowDialog.getLatestDialog();
        TestSupport.confirmDialog();
        for (int i = 0; i < 200 && !switchAsked(ask); i++) TestSupport.idle(30);
        assertTrue("switch to the backed-up room?", switchAsked(ask));
        TestSupport.confirmDialog();
        // the import of a large file takes a while: 15 s of the 20 s limit go by
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        String done = restore.getString(R.string.UIXItongHuifuChenggong);
        for (int i = 0; i < 200 && !done.equals(ShadowToast.getTextOfLatestToast()); i++) TestSupport.idle(30);
        assertEquals(done, ShadowToast.getTextOfLatestToast());
        assertNotNull("area restored", area("Kitchen"));
    }

    private static boolean switchAsked(Dialog restoreAsk) {
        // The switch question counts as shown only when the newest dialog is not the restore
        // confirmation, is showing, and carries the queding_tianjiachangyong_TV confirm view.
        Dialog d = ShadowDialog.getLatestDialog();
        return d != restoreAsk && d.isShowing() && d.findViewById(R.id.queding_tianjiachangyong_TV) != null;
    }
}
