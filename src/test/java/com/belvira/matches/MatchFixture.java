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
import com.belvira.TestSupport;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Sensor;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** A site for the control-match tests: one controller, its channels and sensors, and the user's taps. */
final class MatchFixture {

    private MatchFixture() {
    }

    /** Each test gets the database of its own application, not one a singleton kept from an earlier test. */
    static void freshSite() throws Exception {
        TestSupport.freshStores();
        TestSupport.freshLink();
        TestSupport.storeController(1, "Hall", "A1B2C3D4", "127.0.0.1", 1, "172168");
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
    static Activity openFromRouter(int sensorId) throws Exception {
        Activity start = open(Activity.class, new Intent());
        Intent intent = com.belvira.tools.KaiguanTiaozhuanUtil.gettoKaiguanTiaozhuan(start,
                new SensorManager().GetSensor(sensorId), 1);
        return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) throws InterruptedException {
        T a = TestSupport.open(screen, intent);
        TestSupport.idle(1200); // some screens set themselves up from a timer 30 ms after start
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
        TestSupport.titleRight(mode, R.id.huilu_kongzhimoshi_TB);
        TestSupport.idle(300);
        Intent next = Shadows.shadowOf(mode).getNextStartedActivity();
        return open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
    }

    /** Gives key group 1 the hall light and the key pair {@code pair} the porch light, then saves (title right). */
    static void hallAndPorch(Activity keys, int pair) throws InterruptedException {
        tap(keys, R.id.btnShowKeyGroup1);
        tickAndConfirm("Hall light");
        tap(keys, pair);
        tickAndConfirm("Porch light");
        TestSupport.titleRight(keys, R.id.acttop);
        TestSupport.idle(300);
    }

    /** Taps a key of the screen as a user does: the screens ignore a second tap within half a second. */
    static void tap(Activity a, int id) throws InterruptedException {
        Thread.sleep(510);
        a.findViewById(id).performClick();
        TestSupport.idle(300);
    }

    /** In the open "what this key controls" dialog, ticks the entries with these names and confirms. */
    static void tickAndConfirm(String... names) throws InterruptedException {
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
        TestSupport.idle(300);
    }

    /** The plain multiple-choice list some screens show instead. */
    private static void tickInList(android.app.AlertDialog dlg, String... names) throws InterruptedException {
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
        TestSupport.idle(300);
    }
}
