package com.belvira.matches;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.ui.TitleBarUI;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

/** A site for the control-match tests: one controller, its channels and sensors, and the user's taps. */
final class MatchFixture {

    private MatchFixture() {
    }

    /** Each test gets the database of its own application, not one a singleton kept from an earlier test. */
    static void freshSite() throws Exception {
        clearStatic(com.belvira.icontrol.utilities.SQLiteHelper.class, "helper");
        clearStatic(com.belvira.tuisong.sql.SQLiteHelper.class, "helper");
        clearStatic(ConfigManager.class, "context");
        clearStatic(ControlBL.class, "instance");
        Controller c = new Controller();
        c.setControllerId(1);
        c.setName("Hall");
        c.setIpAddress("127.0.0.1");
        c.setPort(1);
        c.setConnectPassword("172168");
        c.setAddress("A1B2C3D4");
        c.setDefault(true);
        new ControllerManager().AddController(c);
    }

    static Channel channel(int id, String name, int type, String address) {
        Channel ch = new Channel();
        ch.setChannelId(id);
        ch.setControllerId(1);
        ch.setName(name);
        ch.setDescription("");
        ch.setChannelType(type);
        ch.setAddress(address);
        ch.setNetid("01");
        new ChannelManager().AddChannel(ch);
        return ch;
    }

    static Sensor sensor(int id, String name, int type, String address, int modle) {
        Sensor s = new Sensor();
        s.setSensorId(id);
        s.setControllerId(1);
        s.setName(name);
        s.setDescription("");
        s.setType(type);
        s.setAddress(address);
        s.setModle(modle);
        new SensorManager().AddSensor(s);
        return new SensorManager().GetSensor(id);
    }

    /** What the sensor's keys control as stored: "key/state->channel" entries (plus a colour set for the key), sorted. */
    static java.util.List<String> links(int sensorId) {
        java.util.List<String> out = new java.util.ArrayList<String>();
        for (com.belvira.icontrol.entities.ControlMatch m
                : new com.belvira.icontrol.businesslogic.ControlMatchManager().GetAllControlMatchBysensorId(sensorId)) {
            for (com.belvira.icontrol.entities.ControlMatchSensorItem key : m.getControlMatchSensorItems()) {
                if (key.getSensorId() != sensorId) {
                    continue;
                }
                for (com.belvira.icontrol.entities.ControlMatchChannelItem ch : m.getControlMatchChannelItems()) {
                    String colour = key.getState2() == null || key.getState2().isEmpty() ? "" : " colour " + key.getState2();
                    out.add(key.getParam() + "/" + key.getState() + "->" + ch.getChannelId() + colour);
                }
            }
        }
        java.util.Collections.sort(out);
        return out;
    }

    /** Opens the screen the router picks for the stored sensor, as the device list does. */
    static Activity openFromRouter(int sensorId) {
        Activity start = open(Activity.class, new Intent());
        Intent intent = com.belvira.tools.KaiguanTiaozhuanUtil.gettoKaiguanTiaozhuan(start,
                new SensorManager().GetSensor(sensorId), 1);
        try {
            return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T a = Robolectric.buildActivity(screen, intent).setup().get();
        for (int i = 0; i < 4; i++) {
            settle(); // some screens set themselves up from a timer 30 ms after start
        }
        return a;
    }

    /** In the mode choice: opens the mode list, picks the named mode, presses "next" and opens the screen it starts. */
    static Activity choose(Activity mode, int modeName) throws Exception {
        TextView current = (TextView) mode.findViewById(R.id.kongzhi_moshi_TV);
        current.performClick();
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup rows = (ViewGroup) popup.getContentView().findViewById(R.id.neirong_LL);
        String wanted = mode.getString(modeName);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView row = (TextView) rows.getChildAt(i).findViewById(R.id.item_TV);
            if (wanted.equals(row.getText().toString())) {
                rows.getChildAt(i).performClick();
            }
        }
        if (!wanted.equals(current.getText().toString())) {
            throw new AssertionError("the mode list does not offer " + wanted);
        }
        pressTitleRight(mode, R.id.huilu_kongzhimoshi_TB);
        Intent next = Shadows.shadowOf(mode).getNextStartedActivity();
        return open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
    }

    /** Lets the screen's timers and handlers run (some screens set themselves up 30 ms after start). */
    static void settle() {
        for (int i = 0; i < 10; i++) {
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            ShadowLooper.idleMainLooper();
        }
    }

    /** Taps a key of the screen as a user does: the screens ignore a second tap within half a second. */
    static void tap(Activity a, int id) {
        try {
            Thread.sleep(510);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        a.findViewById(id).performClick();
        settle();
    }

    /** Presses the title bar's right button (save / next). */
    static void pressTitleRight(Activity a, int barId) {
        TitleBarUI bar = (TitleBarUI) a.findViewById(barId);
        ((View) bar.youbianImageView.getParent()).performClick();
        settle();
    }

    /** In the open "what this key controls" dialog, ticks the entries with these names and confirms. */
    static void tickAndConfirm(String... names) {
        Dialog dlg = ShadowDialog.getLatestDialog();
        if (dlg == null || !dlg.isShowing()) {
            throw new AssertionError("no dialog open");
        }
        View root = dlg.getWindow().getDecorView();
        GridView grid = (GridView) root.findViewById(R.id.tianjiahuiluGridView);
        if (grid == null) {
            tickInList((android.app.AlertDialog) dlg, names);
            return;
        }
        ListAdapter adapter = grid.getAdapter();
        for (String name : names) {
            boolean found = false;
            StringBuilder seen = new StringBuilder();
            for (int i = 0; i < adapter.getCount() && !found; i++) {
                CheckBox box = (CheckBox) adapter.getView(i, null, grid).findViewById(R.id.checkBox);
                seen.append('[').append(box.getText()).append(']');
                if (name.equals(box.getText().toString())) {
                    box.performClick();
                    found = true;
                }
            }
            if (!found) {
                throw new AssertionError("no entry " + name + " in the dialog: " + seen);
            }
        }
        root.findViewById(R.id.quedingTextView).performClick();
        settle();
    }

    /** The plain multiple-choice list some screens show instead. */
    private static void tickInList(android.app.AlertDialog dlg, String... names) {
        android.widget.ListView list = dlg.getListView();
        for (String name : names) {
            int at = -1;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (name.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                    at = i;
                }
            }
            if (at < 0) {
                throw new AssertionError("no entry " + name + " in the list");
            }
            list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
        }
        dlg.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    private static void clearStatic(Class<?> owner, String name) throws Exception {
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, null);
    }
}
