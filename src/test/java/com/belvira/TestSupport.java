package com.belvira;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belvira.Activity.shouyeActivity;
import com.belvira.icontrol.behavior.ControlBehavior;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.businesslogic.SceneManager;
import com.belvira.icontrol.communication.CommunicationManager;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.Scene;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tuisong.entity.fangjian;
import com.belvira.tuisong.entity.xiangmu;
import com.belvira.tuisong.sql.FangjianManager;
import com.belvira.tuisong.sql.XiangmuManager;
import com.belvira.tuisong.tools.File_Urltools;
import com.belvira.ui.TitleBarUI;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.CloudStandIn;
import standin.ControllerStandIn;

/**
 * What the tests of every area share: the app's singletons made anew for each test, a controller stored at a
 * stand-in, a logged-in user with a current control area, screens opened and their title bars tapped, bounded
 * waits on the main looper, views found by their text, and screens saved as PNG.
 */
public final class TestSupport {

    private TestSupport() {
    }

    // ---- a fresh start ----

    /**
     * Robolectric gives each test a new application and data folder, but the app keeps its databases, its
     * configuration table and its files folder in static fields: dropping them makes each test start on the fresh
     * ones, not on those a singleton kept from an earlier test.
     */
    public static void freshStores() {
        ReflectionHelpers.setStaticField(com.belvira.icontrol.utilities.SQLiteHelper.class, "helper", null);
        ReflectionHelpers.setStaticField(com.belvira.tuisong.sql.SQLiteHelper.class, "helper", null);
        ReflectionHelpers.setStaticField(ConfigManager.class, "context", null);
        ReflectionHelpers.setStaticField(ConfigManager.class, "configService", null);
        ReflectionHelpers.setStaticField(File_Urltools.class, "FILEURL", null);
    }

    /**
     * The app makes its ControlBL, and so starts the send loop of its CommunicationManager, once per process. A
     * test that makes a new ControlBL stops the loops of the earlier one first, so that only one loop drains the
     * queues (two send a command twice, or split a request's pieces), and starts from a new CommunicationManager and
     * ControlBehavior as a new process would: the behaviour that reads the replies is made after the new ControlBL,
     * which takes the communication manager's listener slot, as in the app.
     */
    public static void freshLink() throws InterruptedException {
        CommunicationManager old = ReflectionHelpers.getStaticField(CommunicationManager.class, "communicationManager");
        if (old != null) {
            ReflectionHelpers.setField(old, "isKeepConnect", false);
            Thread.sleep(250);
        }
        ReflectionHelpers.setStaticField(CommunicationManager.class, "communicationManager", null);
        ReflectionHelpers.setStaticField(ControlBL.class, "instance", null);
        ReflectionHelpers.setStaticField(ControlBehavior.class, "instance", null);
    }

    // ---- the site's data ----

    /**
     * A controller stored as a found or bound one is; the first one stored is the default (the app does not store a
     * second default).
     */
    public static Controller storeController(int id, String name, String address, String ip, int port,
            String password) {
        Controller c = new Controller();
        c.setControllerId(id);
        c.setName(name);
        c.setDescription("");
        c.setAddress(address);
        c.setIpAddress(ip);
        c.setPort(port);
        c.setConnectPassword(password);
        c.setDefault(!new ControllerManager().GetDefaultController().getDefault());
        assertTrue("controller " + id + " not stored", new ControllerManager().AddController(c));
        return c;
    }

    /** The stand-in stored as controller {@code id} (99: the configuration manager), with its address and password. */
    public static Controller storeController(int id, ControllerStandIn device) {
        return storeController(id, "Hall", device.address, device.ip(), ControllerStandIn.PORT, device.password);
    }

    /** A simple light (channel 1 of its actuator) of the given controller. */
    public static Channel storeLight(int id, int controllerId, String name, String address) {
        Channel ch = new Channel();
        ch.setChannelId(id);
        ch.setControllerId(controllerId);
        ch.setName(name);
        ch.setDescription("");
        ch.setChannelType(ChannelType.SIMPLE_LIGHT);
        ch.setNetid("01");
        ch.setAddress(address);
        ch.setPassage("1");
        assertTrue("channel " + id + " not stored", new ChannelManager().AddChannel(ch));
        return ch;
    }

    /** A shown, enabled scene with its virtual address. */
    public static void storeScene(int id, String name, String addr) {
        Scene scene = new Scene();
        scene.setId(id);
        scene.setName(name);
        scene.setDisplay(true);
        scene.setEnabled(true);
        scene.setOrders(id);
        scene.setAddr(addr);
        assertTrue("scene " + id + " not stored", new SceneManager().AddScene(scene));
    }

    /** Logged in as the login screen stores it: the user, the token and the project. */
    public static void loggedIn(String userid, String token, String projectId) {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferencesTool.putString(app, "userid", userid);
        SharedPreferencesTool.putString(app, "token", token);
        SharedPreferencesTool.putString(app, "projectId", projectId);
    }

    /**
     * The project chosen after login (stored as row 1, the default one) and its current control area "House", as
     * choosing them stores them; houseid is the area's id on the cloud (null: not uploaded), flag its state.
     */
    public static void currentArea(String projectId, String houseid, int flag) {
        xiangmu project = new xiangmu();
        project.setId(1);
        project.setName("Project");
        project.setProjectId(projectId);
        project.setIsDefault(1);
        new XiangmuManager().add_entity(project);
        fangjian area = new fangjian();
        area.setName("House");
        area.setXiangmuid("1");
        area.setHouseid(houseid);
        area.setFlag(flag);
        project.setFangjianid("" + new FangjianManager().add_entity(area));
        new XiangmuManager().UpdateXiangmu(project);
    }

    /** A current control area (house) with its cloud house id, in the app's default project (no login). */
    public static void defaultProjectArea(String name, String houseid) {
        XiangmuManager projects = new XiangmuManager();
        projects.add_Defaultentity();
        fangjian house = new fangjian();
        house.setName(name);
        house.setHouseid(houseid);
        house.setXiangmuid("-1");
        int id = new FangjianManager().add_entity(house);
        xiangmu p = projects.select_ByDefault();
        p.setFangjianid("" + id);
        projects.UpdateXiangmu(p);
    }

    /**
     * Points the app's cloud address at the cloud stand-in holding no account, which refuses every call (code 1),
     * so that no screen reaches for the real cloud (and, on failure, the app's own connectivity probe). Close it
     * after the test.
     */
    public static CloudStandIn refusingCloud() throws java.io.IOException {
        return new CloudStandIn().pointApp(YtlAppliction.getInstance());
    }

    // ---- what the hosts received ----

    /** The first request with this id that the stand-in received so far (no wait); null when none. */
    public static JSONObject sent(ControllerStandIn device, int id) {
        for (JSONObject r : device.requests()) {
            if (r.getIntValue("request_id") == id) return r;
        }
        return null;
    }

    /**
     * The latest request with this id that reached one of the stand-ins (the first named first), letting the
     * screens run meanwhile, for up to {@code ms}; null when none came.
     */
    public static JSONObject request(int id, long ms, ControllerStandIn... devices) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            for (ControllerStandIn device : devices) {
                List<JSONObject> got = device.requests();
                for (int i = got.size() - 1; i >= 0; i--) {
                    if (got.get(i).getIntValue("request_id") == id) return got.get(i);
                }
            }
            if (System.currentTimeMillis() > end) return null;
            idle(50);
        }
    }

    /** The requests with this id that the stand-in received, waiting (up to 3 s) until there are {@code n}. */
    public static List<JSONObject> requests(ControllerStandIn device, int id, int n) throws InterruptedException {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (int i = 0; i < 100 && out.size() < n; i++) {
            idle(30);
            out.clear();
            for (JSONObject r : device.requests()) {
                if (r.getIntValue("request_id") == id) out.add(r);
            }
        }
        return out;
    }

    // ---- screens ----

    /** Opens the screen with this intent, as the app's startActivity does, and runs what its start posted. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        intent.setClass(YtlAppliction.getInstance(), screen);
        T a = Robolectric.buildActivity(screen, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    /** Opens the screen an intent a screen started names. */
    public static Activity open(Intent next) {
        try {
            return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the home screen as the launcher does and waits until it has handed on to its first screen. */
    public static shouyeActivity home() throws InterruptedException {
        shouyeActivity home = Robolectric.buildActivity(shouyeActivity.class).setup().get();
        idle(500);
        return home;
    }

    /** Taps the right-hand part (add / save / next) of a screen's title bar, which TitleBarUI builds without an id. */
    public static void titleRight(Activity screen, int titleBarId) {
        tap(screen, titleBarId, "youbianLL");
    }

    /** Taps the left-hand part (back) of a screen's title bar. */
    public static void titleLeft(Activity screen, int titleBarId) {
        tap(screen, titleBarId, "zuobianLL");
    }

    private static void tap(Activity screen, int titleBarId, String part) {
        TitleBarUI bar = (TitleBarUI) screen.findViewById(titleBarId);
        ((View) ReflectionHelpers.getField(bar, part)).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Confirms the app's usual yes/no dialog (tianjiachangyong_dialog_view) that is showing. */
    public static void confirmDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.queding_tianjiachangyong_TV).performClick();
    }

    /** The first shown view under {@code root} whose text is {@code text}, or null. */
    public static TextView findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = findText(g.getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Lays the window out at phone size, so that every list row is made. */
    public static View layout(Activity activity) {
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        phoneSize(root);
        return root;
    }

    /** The list row (the child of a ListView) that shows {@code text}, waiting up to 3 s for the list to fill. */
    public static View row(View root, String text) throws InterruptedException {
        View v = findText(root, text);
        for (int i = 0; i < 100 && v == null; i++) { // lists such as home's lights tab fill from a timer
            idle(30);
            phoneSize(root);
            v = findText(root, text);
        }
        if (v == null) {
            throw new AssertionError("nothing shows " + text);
        }
        while (!(v.getParent() instanceof ListView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Saves the screen as screens/NAME.png in the build folder. */
    public static void save(Activity activity, String name) throws Exception {
        save(activity.getWindow().getDecorView(), name);
    }

    /** Saves a window (a screen's or a dialog's) as screens/NAME.png in the build folder. */
    public static void save(View root, String name) throws Exception {
        // <build>/test-classes/com/belvira/TestSupport.class
        File build = new File(TestSupport.class.getResource("TestSupport.class").toURI());
        for (int i = 0; i < 4; i++) build = build.getParentFile();
        save(root, new File(build, "screens/" + name + ".png"));
    }

    public static void save(View root, File file) throws Exception {
        ShadowLooper.idleMainLooper();
        phoneSize(root);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void phoneSize(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    // ---- bounded waits on the main looper ----

    /**
     * Lets {@code ms} of real time go by in 30 ms steps, each time running what is due on the main looper (whose
     * clock stands still: what the app posts with a delay waits), so that the app's threads and timers move on.
     */
    public static void idle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper();
        } while (System.currentTimeMillis() < end);
    }

    /**
     * Lets {@code ms} go by in 30 ms steps on both clocks, the real one and the main looper's, so that Handler
     * delays, Timer threads and Volley's threads keep in step.
     */
    public static void pass(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 30) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper(30, TimeUnit.MILLISECONDS);
        }
    }

    /** The next screen {@code from} starts, waiting up to {@code tries} steps of idle(30); null when none. */
    public static Intent nextStarted(Activity from, int tries) throws InterruptedException {
        return next(from, tries, false);
    }

    /** The next screen {@code from} starts, waiting up to {@code tries} steps of pass(30); null when none. */
    public static Intent nextStartedPassing(Activity from, int tries) throws InterruptedException {
        return next(from, tries, true);
    }

    private static Intent next(Activity from, int tries, boolean passing) throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < tries && next == null; i++) {
            if (passing) {
                pass(30);
            } else {
                idle(30);
            }
            next = shadowOf(from).getNextStartedActivity();
        }
        return next;
    }
}
