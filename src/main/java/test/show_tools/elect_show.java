/*
 * Shows, for one sensor, a list of its buttons or button groups with the channels and areas bound
 * to each, and lets the user change and save those bindings. The constructors load all areas
 * (minus those with id -1), scenes and channels. setmodeType then picks the rows from the sensor
 * type and zitype, and fills three maps keyed by row key code with the channels, scenes and areas
 * currently bound. Tapping a row copies that key's three lists into working lists; the checkbox
 * dialog edits them, and its confirm button puts them back into the maps and refreshes the row
 * text. Tapping the position after the last row calls baocun, which rewrites the sensor's control
 * matches and its scene and area links from the maps, and setmodeType must run before any row is
 * clicked because list and mapTop stay null until then.
 */
package test.show_tools;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.zieda.R;
import com.belvira.icontrol.businesslogic.AreaManager;
import com.belvira.icontrol.businesslogic.AreaSensorItemManager;
import com.belvira.icontrol.businesslogic.CTAreaManager;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControlMatchManager;
import com.belvira.icontrol.businesslogic.SceneManager;
import com.belvira.icontrol.businesslogic.SceneSensorItemManager;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.AreaSensorItem;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.ControlMatch;
import com.belvira.icontrol.entities.ControlMatchChannelItem;
import com.belvira.icontrol.entities.ControlMatchSensorItem;
import com.belvira.icontrol.entities.Scene;
import com.belvira.icontrol.entities.SceneSensorItem;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.utilities.Common;
import com.belvira.icontrol.utilities.UP_version;
import com.belvira.tools.MY_Seguan_Tools;
import com.belvira.tools.commonTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import test.show_tools.tianjiahuilu_dialog.tianjiahuilu_dialog_view;

/**
 * The view registers itself as the ListView's item listener in initdata, so row taps arrive at
 * onItemClick.
 */
public class elect_show extends FrameLayout implements AdapterView.OnItemClickListener {

    private Context context;
    private ControlMatchManager controlMatchManager;
    private ListView controlmatch_Lv;
    private ChannelManager channelManager;
    private elect_adapter adapter;
    /**
     * Channels offered in the dialog. getChannelNameArray removes type 4102 entries from this list
     * in place, and the dialog's item indexes are counted against the filtered size.
     */
    private List<Channel> allChannels;
    /**
     * Rows in display order, each with a key code, a title and the sensor params it stands for.
     * getstring_key searches this list, so every key-to-param lookup depends on it.
     */
    private ArrayList<elect_entity> list;
    /**
     * Key codes in processing order. setkeyCodeList replaces this list, and the three maps,
     * InitData, displayScene, displaySceneArea and the save steps all iterate it.
     */
    private List<String> keyCodeList = new ArrayList<>();
    /**
     * Channels bound to each key code. InitData builds one list per key code, empty when nothing
     * is stored, so a lookup for a listed key does not return null.
     */
    private Map<String, List<Channel>> mapTop;
    /**
     * Working copies for the row being edited: onItemClick fills them from the maps, the dialog
     * toggles them, and queding stores them back. Cancelling leaves the maps untouched.
     */
    private List<Channel> currentCheckedChannelList;
    private String currentKeyCode;
    /**
     * The tens digit comes from the sensor type group (10, 20 or 30) and the units digit from
     * zitype. When the sensor type matches no case, the value stays at its previous value (-1 at
     * first), and a value with no case in setkeyCodeList gives no rows.
     */
    private int modetype = -1;
    private Sensor sensor;
    private SceneManager sceneManager;
    private AreaManager areaManager;
    private CTAreaManager ctAreaManager;
    private AreaSensorItemManager areaSensorItemManager;
    private SceneSensorItemManager sceneSensorItemManager;
    private List<Scene> scenes;
    private List<Scene> currentCheckedSceneList;
    /**
     * Filled by displayScene with a list for every key code. DisplayKeyChannel and
     * copyCheckedScenes read it.
     */
    private Map<String, List<Scene>> mapSceneTop = new HashMap<>();
    private List<Area> Areas;
    private List<Area> currentCheckedAreaList;
    /**
     * Filled by displaySceneArea. A key code whose row has no params gets no entry, so the readers
     * of this map check for null.
     */
    private Map<String, List<Area>> mapAreaTop = new HashMap<>();
    /**
     * Sub type passed to setmodeType. Besides choosing the rows, it decides whether scenes are
     * offered for a key and which state each param gets when matches and area links are saved.
     */
    private int zitype = 0;

    /**
     * All three constructors call initdata, so the layout and the data load the same way however
     * the view is created.
     */
    public elect_show(Context context) {
        super(context);
        initdata(context);
    }

    public elect_show(Context context, AttributeSet attrs) {
        super(context, attrs);
        initdata(context);
    }

    public elect_show(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initdata(context);
    }

    /**
     * Inflates the layout into this FrameLayout, wires the ListView and loads areas, scenes and
     * channels once; later calls work on these in-memory lists.
     */
    private void initdata(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.controlmatch_linearlayout, this);
        controlmatch_Lv = (ListView) findViewById(R.id.controlmatch_Lv);
        controlmatch_Lv.setOnItemClickListener(this);

        // The adapter is created here but attached to the ListView only in setkeyCodeList, once
        // rows exist.
        adapter = new elect_adapter(context);

        controlMatchManager = new ControlMatchManager();
        channelManager = new ChannelManager();
        sceneManager = new SceneManager();
        areaManager = new AreaManager();
        ctAreaManager = new CTAreaManager();
        areaSensorItemManager = new AreaSensorItemManager();
        sceneSensorItemManager = new SceneSensorItemManager();
        Areas = areaManager.GetAllAreas();
        scenes = sceneManager.GetAllScenes();
        // The iterator's remove lets the list shrink while it is walked. Areas with id -1 are then
        // not shown, matched or saved.
        Iterator<Area> areaIterator = Areas.iterator();
        while (areaIterator.hasNext()) {
            if (areaIterator.next().getAreaId() == -1) {
                areaIterator.remove();
            }
        }
        allChannels = channelManager.GetAllChannels2();

    }

    /**
     * Sets sensor and zitype, maps the sensor type to modetype, then builds the rows and loads the
     * bindings. Example: a sensor of type 259 with zitype 2 gives modetype 32, which yields four
     * rows with params 10, 30, 50 and 70.
     */
    public void setmodeType(Sensor sensor, int zitype) {
        this.sensor = sensor;
        this.zitype = zitype;

        // Types 304, 305, 339, 342, 355, 387, 260 and 261 share the 20 range, 258 gives the 10
        // range and 259 the 30 range. Any other type leaves modetype unchanged.
        switch (sensor.getType()) {

            case 304:
            case 305:
            case 339:
            case 342:
            case 355:
            case 387:
            case 260:
            case 261:
                modetype=20+zitype;
                break;

            case 258:
                modetype=10+zitype;
                break;
            case 259:
                modetype=30+zitype;
                break;

        }
        // Order matters here. setkeyCodeList must run first because displaySceneArea,
        // displayScene, InitData and DisplayKeyChannel iterate keyCodeList and look up params in
        // list. DisplayKeyChannel reads mapSceneTop without a null check, so displayScene must
        // finish before it.
        setkeyCodeList();
        displaySceneArea();
        displayScene();
        // Stored channel items for this sensor are regrouped by key code; keys with nothing stored
        // get an empty list.
        mapTop = InitData(controlMatchManager.GetControlMatchChannelItemMapBySensorId(sensor.getSensorId()));
        for (String keycode : keyCodeList) {
            DisplayKeyChannel(keycode);
        }



    }

    /**
     * Concatenates two entry arrays, x first. Example: 3 channels and 2 scenes give 5 entries,
     * with the scenes at indexes 3 and 4. The dialog's item indexes depend on this order.
     */
    private PaiXu_entity[] getChannelName(PaiXu_entity[] x, PaiXu_entity[] y) {
        PaiXu_entity[] s = new PaiXu_entity[x.length + y.length];
        System.arraycopy(x, 0, s, 0, x.length);
        System.arraycopy(y, 0, s, x.length, y.length);
        return s;
    }

    /**
     * Same concatenation for the check flags. Flags must be joined in the same order and with the
     * same lengths as the names, so that flag i describes entry i.
     */
    private boolean[] getCheckFlags(boolean[] x, boolean[] y) {
        boolean[] z = new boolean[x.length + y.length];
        System.arraycopy(x, 0, z, 0, x.length);
        System.arraycopy(y, 0, z, x.length, y.length);
        return z;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

        // The position after the last row saves every key instead of opening the dialog.
        if (position < 0 || position > list.size()) {

            return;
        } else if (position == list.size()) {
            baocun();
            return;
        }

        /**
         * 获得当前按键的原有通道列表
         */
        currentKeyCode = list.get(position).getKeyCode();
        // Each list is a new copy of the stored one, so toggles in the dialog change nothing in
        // the maps until queding puts the copies in. Cancelling simply drops the copies.
        currentCheckedChannelList = copyCheckedChannels(currentKeyCode);
        currentCheckedSceneList = copyCheckedScenes(currentKeyCode);
        currentCheckedAreaList = copyCheckedAreas(currentKeyCode);

        showDialog(context);
    }

    /**
     * Builds the checkbox dialog from three sections joined in the order channels, scenes, areas.
     * The check flags come from the current key's stored bindings.
     */
    public void showDialog(final Context context) {
        // The dialog is built on a ContextThemeWrapper so it uses the AppBaseTheme style rather
        // than the caller's theme.
        final AlertDialog dlg = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AppBaseTheme)).create();

        dlg.getWindow().setGravity(Gravity.CENTER);

        // Java evaluates arguments left to right, so getChannelNameArray filters allChannels
        // before getKeyChannelCheckedFlags sizes its array from it, and the name and flag arrays
        // end up the same length. Scenes are shown or hidden by the same zitype rule in
        // getSceneNameArray, getSceneCheckedFlags and getShownSceneCount.
        final tianjiahuilu_dialog_view view = new tianjiahuilu_dialog_view(context, true, getChannelName(getChannelName(getChannelNameArray(), getSceneNameArray()), getAreaNameArray()), getCheckFlags(getCheckFlags(getKeyChannelCheckedFlags(currentKeyCode), getSceneCheckedFlags(currentKeyCode)), getAreaCheckedFlags(currentKeyCode)));
        view.setBackgroundResource(R.drawable.baise_yuanjiao);

        view.setitem_onclickListener(new tianjiahuilu_dialog_view.item_onclickListener() {
            @Override
            public void item_onclick(int index, boolean enable) {
                // Index ranges: below allChannels.size() is a channel, and below
                // allChannels.size() plus the shown scenes is a scene. Anything above that is an area.
                // Example: with 5 channels and 2 scenes, index 6 is the second scene and index 7
                // the first area.
                if (index < allChannels.size()) {
                    // Channels and scenes exclude each other for one key. Checking a channel while
                    // any scene is chosen shows a toast and leaves the working lists unchanged.
                    if (enable && currentCheckedSceneList.size() != 0) {
                        Toast.makeText(context, context.getString(R.string.act_main_select_no_scene), Toast.LENGTH_LONG).show();
                        // updata_item is called on the tapped entry before returning, and the
                        // channel list stays as it was.
                        view.updata_item(index);
                        return;
                    }
                    setCurrentCheckedChannel(index, enable);
                } else if (index < allChannels.size() + getShownSceneCount()) {
                    // The mirror rule: a scene can't be checked while the key has any channel
                    // chosen. Areas, in the else branch, have no such check and combine with
                    // either.
                    if (enable && currentCheckedChannelList.size() != 0) {
                        Toast.makeText(context, context.getString(R.string.act_main_select_no_channel), Toast.LENGTH_LONG).show();
                        view.updata_item(index);
                        return;
                    }
                    setCurrentCheckedScene(index, enable);
                } else {
                    setCurrentCheckedArea(index, enable);
                }
            }
        });

        // Cancel only dismisses the dialog. Confirm dismisses it, stores the three working lists
        // under the current key code and redraws that row; nothing reaches the managers until
        // baocun.
        view.setTianjiahuiluListener(new tianjiahuilu_dialog_view.tianjiahuiluListener() {

            @Override
            public void quexiao() {
                if (dlg != null) {
                    dlg.dismiss();
                }
            }

            @Override
            public void queding() {
                if (dlg != null) {
                    dlg.dismiss();
                }
                saveCurrentCheckedChannelsToCatch();

                refreshKeyAndChannel();


            }


        });

        dlg.setView(view);
        // Touches outside the dialog do not dismiss it.
        dlg.setCanceledOnTouchOutside(false);
        dlg.show();
    }


    /**
     * Stores the working lists themselves, not copies. onItemClick makes fresh copies the next
     * time, so later dialog edits don't reach these stored lists.
     */
    private void saveCurrentCheckedChannelsToCatch() {
        this.mapTop.put(currentKeyCode, currentCheckedChannelList);
        this.mapSceneTop.put(currentKeyCode, currentCheckedSceneList);
        this.mapAreaTop.put(currentKeyCode, currentCheckedAreaList);
    }

    private void refreshKeyAndChannel() {
        DisplayKeyChannel(currentKeyCode);
    }

    /**
     * Rebuilds one row's text from mapTop and mapAreaTop. Example: channels Lamp, Lamp and Fan
     * plus area Hall give "Lamp,Fan,Hall" followed by the area label in parentheses. With no
     * channels only the area part is shown; with no areas only the channel part is shown.
     */
    private void DisplayKeyChannel(String keyCode) {
        StringBuilder channelNameStrBuilder = new StringBuilder();
        // InitData put a list under every key code, so this loop sees an empty list rather than
        // null.
        List<Channel> channelList = mapTop.get(keyCode);
        List<String> channelNameList = new ArrayList<>();
        boolean channel_exits = false;
        boolean first = true;
        boolean first1 = true;
        boolean first2 = true;
        for (Channel channel : channelList) {
            channel_exits = false;
            for (int i = 0; i < channelNameList.size(); i++) {
                // Duplicates are detected by name, so two bound channels with the same name appear
                // once in the text while both stay bound.
                if (channel.getName().equals(channelNameList.get(i))) {  //已经有了
                    channel_exits = true;
                    break;
                }
            }

            if (!channel_exits) {
                if (first1 == false) {
                    channelNameStrBuilder.append(",");
                } else {
                    first1 = false;
                }
                channelNameStrBuilder.append(channel.getName());
                channelNameList.add(channel.getName());
            }
        }


        StringBuilder AreaNameStrBuilder = new StringBuilder();
        StringBuilder NameStrBuilder = new StringBuilder();
        List<Area> AreaList = mapAreaTop.get(keyCode);
        // The null check covers keys that displaySceneArea left without an entry.
        if (AreaList != null) {

            for (Area area : AreaList) {

                if (first == false) {
                    AreaNameStrBuilder.append(",");
                } else {
                    first = false;
                }

                AreaNameStrBuilder.append(area.getName());
                AreaNameStrBuilder.append("(" + context.getString(R.string.area) + ")");
            }
        }

        List<Scene> SceneList = mapSceneTop.get(keyCode);
        for (Scene scene : SceneList) {

            if (first2 == false) {
                NameStrBuilder.append(",");
            } else {
                first2 = false;
            }

            NameStrBuilder.append(scene.getName());
            NameStrBuilder.append("(" + context.getString(R.string.act_main_scene) + ")");
        }

        if (!commonTool.getIsNull(NameStrBuilder + ""))
            NameStrBuilder.append(",");

        if (!commonTool.getIsNull(AreaNameStrBuilder + ""))
            NameStrBuilder.append(AreaNameStrBuilder);


        // Rows are matched to the key code ignoring case; in setkeyCodeList each key code belongs
        // to one row.
        for (int i = 0; i < list.size(); i++) {

            if (keyCode.equalsIgnoreCase(list.get(i).getKeyCode())) {
                if (AreaNameStrBuilder.toString().length() == 0) {
                    list.get(i).setContext(channelNameStrBuilder.toString());
                } else {
                    if (channelNameStrBuilder.toString().length() == 0) {
                        list.get(i).setContext(AreaNameStrBuilder.toString());
                    } else {
                        list.get(i).setContext(channelNameStrBuilder.toString() + "," + AreaNameStrBuilder.toString());
                    }
                }
            }
        }

        // Tells the adapter to redraw after the row text has changed.
        adapter.notifyDataSetChanged();
    }

    /**
     * Puts the sensor hint on a button whose text is empty; a button that has text is left alone.
     */
    private void is_kong(Button button) {//文本框为空时  显示hint的字
        if (button.getText().length() == 0) {
            button.setHint(R.string.act_door_sensor_control_hint);
        }
    }


    /**
     * Removes type 4102 channels from allChannels itself, stepping i back after each removal so
     * the entry that slides into slot i is checked too. It then builds one entry per remaining
     * channel with name, id and type. Example: [A(4102), B(4102), C] removes A at i=0, steps back,
     * removes B at i=0 again, and leaves [C].
     */
    private PaiXu_entity[] getChannelNameArray() {//获得全部通道的名称数组

        for (int i = 0; i < allChannels.size(); i++) {
            if (allChannels.get(i).getChannelType() == 4102) {
                allChannels.remove(i);
                i--;
            }
        }

        PaiXu_entity[] currentCheckedChannelArray = new PaiXu_entity[allChannels.size()];
        for (int i = 0; i < allChannels.size(); i++)
        {
            currentCheckedChannelArray[i] = new PaiXu_entity();
            currentCheckedChannelArray[i].name = allChannels.get(i).getName();
            currentCheckedChannelArray[i].id = allChannels.get(i).getChannelId();
            currentCheckedChannelArray[i].type = allChannels.get(i).getChannelType();

        }
        return currentCheckedChannelArray;
    }

    private PaiXu_entity[] getSceneNameArray() {//获得全部情景的名称数组

        // Scenes are hidden for zitype 1, and for zitype 3 when the key has no params or more than
        // one. Example: with modetype 23, G1 (param 10) shows scenes while G3 (params 50 and 70)
        // hides them. Scene entries get type -1 and have the scene label appended.
        if (zitype == 1 || (zitype == 3 && (getstring_key(currentKeyCode) == null || getstring_key(currentKeyCode).length > 1))) {
            return new PaiXu_entity[0];
        }
        PaiXu_entity[] currentCheckedChannelArray = new PaiXu_entity[scenes.size()];
        for (int i = 0; i < scenes.size(); i++) {
            currentCheckedChannelArray[i] = new PaiXu_entity();
            currentCheckedChannelArray[i].name = scenes.get(i).getName() + "(" + context.getString(R.string.act_main_scene) + ")";
            currentCheckedChannelArray[i].id = scenes.get(i).getId();
            currentCheckedChannelArray[i].type = -1;
        }
        return currentCheckedChannelArray;
    }

    /**
     * Keeps the same condition as getSceneNameArray. Area indexes are offset by this count, so a
     * mismatch would map a tap to the wrong area.
     */
    private int getShownSceneCount() {
        if (zitype == 1 || (zitype == 3 && (getstring_key(currentKeyCode) == null || getstring_key(currentKeyCode).length > 1))) {
            return 0;
        }
        return scenes.size();
    }

    /**
     * One entry per area, with type -1 and the area label appended. Areas come last in the dialog.
     */
    private PaiXu_entity[] getAreaNameArray() {//获得全部区域的名称数组
        PaiXu_entity[] currentCheckedChannelArray = new PaiXu_entity[Areas.size()];
        for (int i = 0; i < Areas.size(); i++) {
            currentCheckedChannelArray[i] = new PaiXu_entity();
            currentCheckedChannelArray[i].name = Areas.get(i).getName() + "(" + context.getString(R.string.area) + ")";
            currentCheckedChannelArray[i].id = Areas.get(i).getAreaId();
            currentCheckedChannelArray[i].type = -1;
        }
        return currentCheckedChannelArray;
    }


    /**
     * Marks the allChannels entries bound to the key. Groups match only groups, by group id. A
     * type 2 channel matches an entry whose id equals minus its absolute id, so an already negated
     * -7 matches -7. Any other channel matches by id only entries whose type isn't 2, so it never
     * marks a type 2 entry with the same id.
     */
    private boolean[] getKeyChannelCheckedFlags(String keyCode) {//根据传入的keycode获得通道列表中选中的通道

        boolean[] flags = new boolean[allChannels.size()];
        // mapTop has a list for every key code, so no null check is needed here.
        List<Channel> list = mapTop.get(keyCode);
        for (Channel channel : list) {
            for (int i = 0; i < allChannels.size(); i++) {
                Channel temp = allChannels.get(i);
                if (channel instanceof ChannelGroup) {
                    if (temp instanceof ChannelGroup) {
                        if (((ChannelGroup) channel).getChannelGroupId() == ((ChannelGroup) temp).getChannelGroupId()) {
                            flags[i] = true;
                        }
                    }
                } else {
                    if (channel.getChannelType() == 2) {
                        if ((-Math.abs(channel.getChannelId()) == temp.getChannelId())) {
                            flags[i] = true;
                        }
                    } else {
                        if ((channel.getChannelId() == temp.getChannelId()) && temp.getChannelType() != 2) {
                            flags[i] = true;
                        }
                    }
                }
            }
        }
        return flags;
    }

    private boolean[] getSceneCheckedFlags(String keyCode) {//根据传入的keycode获得情景窗口中选中的情景

        // Same scene-hiding rule as getSceneNameArray. It returns no flags when scenes are hidden,
        // which keeps the flag and name arrays aligned.
        if (zitype == 1 || (zitype == 3 && (getstring_key(keyCode) == null || getstring_key(keyCode).length > 1))) {
            return new boolean[0];
        }

        boolean[] flags = new boolean[scenes.size()];
        List<Scene> list = mapSceneTop.get(keyCode);
        // displayScene stored a list for every key code, so this lookup returns a list.
        for (Scene scene : list) {
            for (int i = 0; i < scenes.size(); i++) {
                Scene temp = scenes.get(i);
                if (scene.getId() == temp.getId()) {
                    flags[i] = true;
                }
            }
        }
        return flags;
    }

    /**
     * Returns all false when the key has no area entry.
     */
    private boolean[] getAreaCheckedFlags(String keyCode) {//根据传入的keycode获得区域窗口中选中的区域
        boolean[] flag;
        flag = new boolean[Areas.size()];


        List<Area> list = mapAreaTop.get(keyCode);
        if (list != null) {
            for (Area area : list) {
                for (int i = 0; i < Areas.size(); i++) {
                    Area temp = Areas.get(i);
                    if (area.getAreaId() == temp.getAreaId()) {
                        flag[i] = true;
                    }
                }
            }
        }
        return flag;
    }


    /**
     * Toggles one channel in the working list. A match found while unchecking is removed, a
     * channel not found while checking is added, and every other case changes nothing, so no
     * duplicate is added. Groups match only groups, by group id, and a non-group channel skips
     * group entries. A type 2 channel matches by plain id equality, and other channels match by id
     * only entries whose type isn't 2.
     */
    private void setCurrentCheckedChannel(int index, boolean enable) {//设置checkbox中通道中选中的通道

        if (currentCheckedChannelList == null) {
            currentCheckedChannelList = new ArrayList<>();
        }
        // The dialog index equals the position in allChannels because channels come first in the
        // dialog.
        Channel channel = allChannels.get(index);
        boolean channel_exits = false;

        for (int i = 0; i < currentCheckedChannelList.size(); i++) {
            Channel temp = currentCheckedChannelList.get(i);

            if (channel instanceof ChannelGroup) {
                if (temp instanceof ChannelGroup) {
                    if (((ChannelGroup) channel).getChannelGroupId() == ((ChannelGroup) temp).getChannelGroupId()) {

                        channel_exits = true;
                        if (!enable) {
                            currentCheckedChannelList.remove(i);
                        }
                        break;
                    }
                }
            } else {
                if (temp instanceof ChannelGroup) {

                } else {
                    if (channel.getChannelType() == 2) {
                        if (channel.getChannelId() == temp.getChannelId()) {
                            channel_exits = true;
                            if (!enable) {
                                currentCheckedChannelList.remove(i);
                            }
                            break;
                        }
                    } else {
                        if ((channel.getChannelId() == temp.getChannelId())) {
                            if (temp.getChannelType() != 2) {
                                channel_exits = true;
                                if (!enable) {
                                    currentCheckedChannelList.remove(i);
                                }
                                break;
                            }
                        }
                    }
                }
            }


        }
        if (!channel_exits) {
            if (enable) {
                currentCheckedChannelList.add(channel);
            }
        }

    }

    private void setCurrentCheckedScene(int index, boolean enable) {//设置情景窗口中选中的情景

        if (currentCheckedSceneList == null) {
            currentCheckedSceneList = new ArrayList<>();
        }
        // Subtracting the channel count turns the dialog index into a scene position. Example:
        // with 5 channels, index 6 gives scene 1.
        Scene scene = scenes.get(index - allChannels.size());
        boolean channel_exits = false;
        for (int i = 0; i < currentCheckedSceneList.size(); i++) {
            if (scene.getId() == currentCheckedSceneList.get(i).getId()) {
                channel_exits = true;
                if (!enable) {
                    currentCheckedSceneList.remove(i);
                }
                break;
            }
        }
        if (!channel_exits) {
            if (enable) {
                currentCheckedSceneList.add(scene);
            }
        }

    }

    private void setCurrentCheckedArea(int index, boolean enable) {//设置区域窗口中选中的区域


        if (currentCheckedAreaList == null) {
            currentCheckedAreaList = new ArrayList<>();
        }
        // Both the channels and the shown scenes come before the areas. Example: with 5 channels
        // and 2 scenes shown, index 7 gives area 0; with scenes hidden, index 5 gives area 0.
        Area area = Areas.get(index - allChannels.size() - getShownSceneCount());
        boolean channel_exits = false;
        for (int i = 0; i < currentCheckedAreaList.size(); i++) {
            if (area.getAreaId() == currentCheckedAreaList.get(i).getAreaId()) {
                channel_exits = true;
                if (!enable) {
                    currentCheckedAreaList.remove(i);
                }
                break;
            }
        }
        if (!channel_exits) {
            if (enable) {
                currentCheckedAreaList.add(area);
            }
        }

    }


    /**
     * Makes a new list holding the same Channel objects, so the dialog edits only this list and
     * not the one in mapTop.
     */
    private List<Channel> copyCheckedChannels(String keyCode) {

        List<Channel> list = new ArrayList<>();
        for (Channel channel : mapTop.get(keyCode)) {
            list.add(channel);
        }
        return list;
    }

    /**
     * Returns an empty list when the key has no scene entry; copyCheckedAreas below does the same
     * for areas.
     */
    private List<Scene> copyCheckedScenes(String keyCode) {

        List<Scene> list = new ArrayList<>();

        if (mapSceneTop.get(keyCode) != null) {
            for (Scene scene : mapSceneTop.get(keyCode)) {

                list.add(scene);

            }
        }
        return list;
    }


    private List<Area> copyCheckedAreas(String keyCode) {

        List<Area> list = new ArrayList<>();

        if (mapAreaTop.get(keyCode) != null) {
            for (Area area : mapAreaTop.get(keyCode)) {

                list.add(area);

            }
        }
        return list;
    }


    /**
     * Builds one list per key code in keyCodeList order; keys missing from the stored map, or a
     * null map, get an empty list. Stored channels under key codes not in keyCodeList are dropped.
     * The input map's Channel objects are changed in place: type 2 ids are negated and type 2
     * names are replaced.
     */
    private Map<String, List<Channel>> InitData(Map<String, List<Channel>> temptMap) {

        Map<String, List<Channel>> map = new HashMap<>();
        for (String keyCode : keyCodeList) {
            List<Channel> list = new ArrayList<>();
            map.put(keyCode, list);
            if (temptMap == null) {
                continue;
            }

            if (temptMap.containsKey(keyCode)) {
                for (Channel channel : temptMap.get(keyCode)) {
                    boolean channel_exits = false;
                    // Type 2 entries are stored with a negated id, which keeps them apart from a
                    // real channel with the same positive id. The negation happens here, before
                    // comparing against entries already in the list.
                    if (channel.getChannelType() == 2)
                        channel.setChannelId(-Math.abs(channel.getChannelId()));
                    for (Channel temp : list) {
                        // Duplicates are skipped. Two groups compare by group id, and any other
                        // pair compares by channel id. Example: two entries with id -7 under the
                        // same key keep only the first.
                        if (channel instanceof ChannelGroup && temp instanceof ChannelGroup) {
                            if (((ChannelGroup) channel).getChannelGroupId() != ((ChannelGroup) temp).getChannelGroupId()) {

                            } else {
                                channel_exits = true;
                                break;
                            }
                        } else {
                            if (channel.getChannelId() != temp.getChannelId()) {

                            } else {

                                channel_exits = true;
                                break;
                            }
                        }
                    }

                    if (!channel_exits) {
                        if (channel.getChannelType() == 2) {
                            // A type 2 entry takes its name from the CTAreaManager area with the
                            // absolute id; for example, id -7 reads area 7.
                            Area area = ctAreaManager.GetArea(Math.abs(channel.getChannelId()));
                            channel.setName(area.getName());
                        }
                        list.add(channel);
                    }
                }
            }
        }

        return map;
    }


    /**
     * Returns the params of the row with this key code, or null when no row has it. Example: in
     * modetype 21, "G1" gives ["10", "30"].
     */
    private String[] getstring_key(String keyCode) { //根据传入item的keyCode返回对应item的key

        for (elect_entity entity : list) {

             if (entity.getKeyCode() != null && entity.getKeyCode().equals(keyCode))
            return entity.getKey();
        }
        return null;
    }


    public void setkeyCodeList() {
        keyCodeList = new ArrayList<>();
        list = new ArrayList<>();
        elect_entity a_entity = new elect_entity();
        elect_entity b_entity = new elect_entity();
        elect_entity c_entity = new elect_entity();
        elect_entity d_entity = new elect_entity();

        // Each case fills keyCodeList in processing order and list in display order, and the two
        // can differ. In case 22 the keys run 10, 30, 50, 70 while the rows show 50, 70, 10, 30. A
        // key code need not equal its params; in case 23, G1 stands for param 10. A modetype with
        // no case, such as -1, leaves both lists empty.
        switch (modetype) {//将对应的item添加到keyCodeList中

            case 11:

                keyCodeList.clear();
                keyCodeList.add("G1");
                a_entity.setKey(new String[]{"50", "70"});
                a_entity.setTitle(context.getResources().getString(R.string.buchong_tihuan_beikongduixaing));
                a_entity.setKeyCode("G1");
                list.add(a_entity);

                break;
            case 12:

                keyCodeList.clear();
                keyCodeList.add("10");
                keyCodeList.add("30");
                a_entity.setKey(new String[]{"10"});
                a_entity.setTitle(context.getResources().getString(R.string.switch_upper));
                a_entity.setKeyCode("10");
                b_entity.setKey(new String[]{"30"});
                b_entity.setTitle(context.getResources().getString(R.string.switch_lower));
                b_entity.setKeyCode("30");
                list.add(a_entity);
                list.add(b_entity);

                break;
            case 21:

                keyCodeList.clear();
                keyCodeList.add("G1");
                keyCodeList.add("G2");
                a_entity.setKey(new String[]{"10", "30"});
                a_entity.setTitle(context.getResources().getString(R.string.double_switch_setting_right));
                a_entity.setKeyCode("G1");
                b_entity.setKey(new String[]{"50", "70"});
                b_entity.setTitle(context.getResources().getString(R.string.double_switch_setting_left));
                b_entity.setKeyCode("G2");
                list.add(b_entity);
                list.add(a_entity);

                break;
            case 22:

                keyCodeList.clear();
                keyCodeList.add("10");
                keyCodeList.add("30");
                keyCodeList.add("50");
                keyCodeList.add("70");

                a_entity.setKey(new String[]{"10"});
                a_entity.setTitle(context.getResources().getString(R.string.switch_upper_right));
                a_entity.setKeyCode("10");
                b_entity.setKey(new String[]{"30"});
                b_entity.setTitle(context.getResources().getString(R.string.switch_lower_right));
                b_entity.setKeyCode("30");
                c_entity.setKey(new String[]{"50"});
                c_entity.setTitle(context.getResources().getString(R.string.switch_upper_left));
                c_entity.setKeyCode("50");
                d_entity.setKey(new String[]{"70"});
                d_entity.setTitle(context.getResources().getString(R.string.switch_lower_left));
                d_entity.setKeyCode("70");

                list.add(c_entity);
                list.add(d_entity);
                list.add(a_entity);
                list.add(b_entity);

                break;
            case 23:

                keyCodeList.clear();
                keyCodeList.add("G1");
                keyCodeList.add("G2");
                keyCodeList.add("G3");
                a_entity.setKey(new String[]{"10"});
                a_entity.setTitle(context.getResources().getString(R.string.switch_upper_right));
                a_entity.setKeyCode("G1");
                b_entity.setKey(new String[]{"30"});
                b_entity.setTitle(context.getResources().getString(R.string.switch_lower_right));
                b_entity.setKeyCode("G2");
                c_entity.setKey(new String[]{"50", "70"});
                c_entity.setTitle(context.getResources().getString(R.string.double_switch_setting_left));
                c_entity.setKeyCode("G3");

                list.add(c_entity);
                list.add(a_entity);
                list.add(b_entity);
                break;

            case 31:

                keyCodeList.clear();
                keyCodeList.add("G1");
                keyCodeList.add("G2");

                a_entity.setKey(new String[]{"10", "30"});
                a_entity.setTitle(context.getResources().getString(R.string.act_switch_eight_up_on_down_off_group3));
                a_entity.setKeyCode("G1");
                b_entity.setKey(new String[]{"50", "70"});
                b_entity.setTitle(context.getResources().getString(R.string.act_switch_eight_up_on_down_off_group4));
                b_entity.setKeyCode("G2");

                list.add(a_entity);
                list.add(b_entity);

                break;
            case 32:

                keyCodeList.clear();
                keyCodeList.add("10");
                keyCodeList.add("30");
                keyCodeList.add("50");
                keyCodeList.add("70");

                a_entity.setKey(new String[]{"10"});
                a_entity.setTitle(context.getResources().getString(R.string.four_switch_group3_button_one));
                a_entity.setKeyCode("10");
                b_entity.setKey(new String[]{"30"});
                b_entity.setTitle(context.getResources().getString(R.string.four_switch_group4_button_two));
                b_entity.setKeyCode("30");
                c_entity.setKey(new String[]{"50"});
                c_entity.setTitle(context.getResources().getString(R.string.four_switch_group1_button_one));
                c_entity.setKeyCode("50");
                d_entity.setKey(new String[]{"70"});
                d_entity.setTitle(context.getResources().getString(R.string.four_switch_group2_button_two));
                d_entity.setKeyCode("70");
                list.add(c_entity);
                list.add(d_entity);
                list.add(a_entity);
                list.add(b_entity);
                break;
            case 33:

                keyCodeList.clear();
                keyCodeList.add("G1");
                keyCodeList.add("G2");
                keyCodeList.add("G3");
                a_entity.setKey(new String[]{"10"});
                a_entity.setTitle(context.getResources().getString(R.string.four_switch_group3_button_one));
                a_entity.setKeyCode("G1");
                b_entity.setKey(new String[]{"30"});
                b_entity.setTitle(context.getResources().getString(R.string.four_switch_group4_button_two));
                b_entity.setKeyCode("G2");
                c_entity.setKey(new String[]{"50", "70"});
                c_entity.setTitle(context.getResources().getString(R.string.act_switch_eight_up_on_down_off_group4));
                c_entity.setKeyCode("G3");
                list.add(c_entity);
                list.add(a_entity);
                list.add(b_entity);
                break;
        }
        // Attaching the adapter after list is built makes the rows appear. The adapter is the one
        // created in initdata.
        adapter.addAll(list);

        controlmatch_Lv.setAdapter(adapter);

    }

    /**
     * Builds mapSceneTop with one list per key code; a list is empty when no scene matches.
     */
    private void displayScene() {

        for (String keyCode : keyCodeList) {
            List<Scene> list = new ArrayList<>();
            for (Scene scene : scenes) {
                // A scene belongs to a key when its sensor map holds this sensor id and, under it,
                // the key code itself or every param of the key, such as "10" for G1.
                HashMap<Integer, HashMap<String, String>> map = sceneManager.GetSensors(scene.getId());
                // A scene whose sensor map has no entry for this sensor is skipped for every key.
                if (map.containsKey(sensor.getSensorId())) {
                    if (!hasKeyParams(map.get(sensor.getSensorId()), keyCode)) {

                    } else {
                        list.add(scene);
                    }
                }
            }
            mapSceneTop.put(keyCode, list);
        }
    }

    /**
     * A scene counts for the key if its params hold the key code itself, or every param of the
     * key. Example: key G1 with params 10 and 30 matches {"10","30"} or {"G1"}, but not {"10"}
     * alone. A key code with no row returns false unless it is present itself.
     */
    private boolean hasKeyParams(HashMap<String, String> params, String keyCode) {
        if (params.containsKey(keyCode)) {
            return true;
        }
        String[] k = getstring_key(keyCode);
        if (k == null) {
            return false;
        }
        for (String key : k) {
            if (!params.containsKey(key)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Unlike scenes, an area is bound when its sensor params hold any one of the key's params.
     * Example: key G1 with 10 and 30 binds an area that holds only "30". The contains check keeps
     * an area from being added once per matching param, and keys without params get no entry.
     */
    private void displaySceneArea() {

        for (String keyCode : keyCodeList) {
            List<Area> list = new ArrayList<>();
            String k[] = getstring_key(keyCode);
            if (k == null) {
                continue;
            }
            for (String key : k) {
                for (Area area : Areas) {
                    HashMap<Integer, HashMap<String, String>> map = areaManager.GetSensors(area.getAreaId());
                    if (map.containsKey(sensor.getSensorId())) {
                        if (!map.get(sensor.getSensorId()).containsKey(key)) {

                        } else {
                            if (!list.contains(area))
                                list.add(area);
                        }
                    }
                }
            }

            mapAreaTop.put(keyCode, list);
        }

    }

    /**
     * Builds the control matches that baocun writes for the sensor.
     */
    private List<ControlMatch> convertToControlMatchs(Sensor sensor) {
        List<Channel> allCheckedChannels = getAllCheckedChannels();
        return createControlMatchs(allCheckedChannels, sensor);
    }

    /**
     * For each key code, sorts the key's channels by type into switch, dimmer and curtain groups
     * and creates one ControlMatch per non-empty group, with types 16385, 16388 and 16387. Each
     * match lists all of the key's channels, not only those in its group, plus one sensor item per
     * key param. A key with no bound channels produces no match.
     */
    private List<ControlMatch> createControlMatchs(List<Channel> allCheckedChannels, Sensor sensor) {
        List<ControlMatch> allMatchs = new ArrayList<>();
        for (String keycode : keyCodeList) {
            List<Channel> controlChannels = mapTop.get(keycode);
            List<Channel> keyChannels = new ArrayList<>();
            List<Channel> dimChannels = new ArrayList<>();
            List<Channel> curtainChannels = new ArrayList<>();
            for (Channel channel : controlChannels) {
                //筛选模式
                if (channel instanceof ChannelGroup) {
                    if (((ChannelGroup) channel).getChannelType() == 8194) {
                        curtainChannels.add(channel);
                    }
                    if ((((ChannelGroup) channel).getChannelType() == 4097)
                            || (((ChannelGroup) channel).getChannelType() == 4612)
                            || (((ChannelGroup) channel).getChannelType() == 12289)
                            || (((ChannelGroup) channel).getChannelType() == 8194)
                            || (((ChannelGroup) channel).getChannelType() == 4354)
                            || (((ChannelGroup) channel).getChannelType() == 4355)) {
                        keyChannels.add(channel);
                    }
                    if (ChannelType.isTiaoguang(((ChannelGroup) channel).getChannelType()) || ((ChannelGroup) channel).getChannelType() == 4104 || MY_Seguan_Tools.isSeGuang(Integer.toHexString(((ChannelGroup) channel).getChannelType()))) {
                        dimChannels.add(channel);
                    }
                } else {
                    if ((channel.getChannelType() == 4097) || (channel.getChannelType() == 4353) || (channel.getChannelType() == 4612) || (channel.getChannelType() == 12289)
                            || (channel.getChannelType() == 4354) || (channel.getChannelType() == 4355))
                        keyChannels.add(channel);
                    if (ChannelType.isTiaoguang(channel.getChannelType()) || channel.getChannelType() == 4104 || MY_Seguan_Tools.isSeGuang(Integer.toHexString(channel.getChannelType())) || channel.getChannelType() == 2)
                        dimChannels.add(channel);
                    if (ChannelType.isChuangLian(channel.getChannelType()))
                        curtainChannels.add(channel);
                }
            }

            if (keyChannels.size() > 0) {
                ControlMatch controlMatch = new ControlMatch();
                controlMatch.setName("");
                controlMatch.setControlMatchType(16385);
                allMatchs.add(controlMatch);
                for (Channel channel : controlChannels) {
                    if (channel instanceof ChannelGroup) {
                        ControlMatchChannelItem matchChannelItem = new ControlMatchChannelItem();
                        // Groups are written with their group id and channel type 1. Other
                        // channels keep their id, with type 2 kept as 2 and everything else
                        // written as 0.
                        matchChannelItem.setChannelId(((ChannelGroup) channel).getChannelGroupId());
                        matchChannelItem.setChannelType(1);
                        controlMatch.getMatchItemList().addChannel(matchChannelItem);
                    } else {
                        ControlMatchChannelItem matchChannelItem = new ControlMatchChannelItem();
                        matchChannelItem.setChannelId(channel.getChannelId());
                        if (channel.getChannelType() == 2)
                            matchChannelItem.setChannelType(2);
                        else
                            matchChannelItem.setChannelType(0);
                        controlMatch.getMatchItemList().addChannel(matchChannelItem);
                    }
                }
                String key[] = getstring_key(keycode);
                // A key without params stops here with continue, which also skips the dimmer and
                // curtain matches for that key.
                if (key == null)
                    continue;
                for (String k : key) {
                    ControlMatchSensorItem matchItem = new ControlMatchSensorItem();
                    matchItem.setSensorId(sensor.getSensorId());
                    matchItem.setControlMatchId(controlMatch.getControlMatchId());
                    matchItem.setEventLogic("01");
                    matchItem.setParam(k);

                    // States for switch matches. With zitype 1, params 10 and 50 give OPEN and 30
                    // and 70 give CLOSE. With zitype 3, 50 and 70 give OPEN and CLOSE while 10 and
                    // 30 give NOT. With zitype 2 all four give NOT, and other zitype values leave
                    // the state unset.
                    if (k.equalsIgnoreCase("50")) {
                        if (zitype == 1 || zitype == 3) {
                            matchItem.setState(Common.OPEN);
                        } else if (zitype == 2) {
                            matchItem.setState(Common.NOT);
                        }
                    }

                    if (k.equalsIgnoreCase("70")) {
                        if (zitype == 1 || zitype == 3) {
                            matchItem.setState(Common.CLOSE);
                        } else if (zitype == 2) {
                            matchItem.setState(Common.NOT);
                        }
                    }


                    if (k.equalsIgnoreCase("10")) {
                        if (zitype == 1) {
                            matchItem.setState(Common.OPEN);
                        } else if (zitype == 2 || zitype == 3) {
                            matchItem.setState(Common.NOT);
                        }
                    }

                    if (k.equalsIgnoreCase("30")) {
                        if (zitype == 1) {
                            matchItem.setState(Common.CLOSE);
                        } else if (zitype == 2 || zitype == 3) {
                            matchItem.setState(Common.NOT);
                        }
                    }

                    matchItem.setGroupId(0);
                    controlMatch.getMatchItemList().addSensor(matchItem);
                }
            }

            if (dimChannels.size() > 0) {
                ControlMatch controlMatch = new ControlMatch();
                controlMatch.setName("");
                controlMatch.setControlMatchType(16388);
                allMatchs.add(controlMatch);
                for (Channel channel : controlChannels) {
                    ControlMatchChannelItem matchChannelItem = new ControlMatchChannelItem();
                    // Here a channel id of 0 is treated as a group, written with its group id and
                    // type 1.
                    if (channel.getChannelId() == 0) {
                        matchChannelItem.setChannelId(((ChannelGroup) channel).getChannelGroupId());
                        matchChannelItem.setChannelType(1);
                    } else {
                        if (matchChannelItem.getChannelType() == 2) {
                            matchChannelItem.setChannelType(2);
                        } else {
                            matchChannelItem.setChannelId(channel.getChannelId());
                            matchChannelItem.setChannelType(channel.getChannelType());
                        }
                    }
                    controlMatch.getMatchItemList().addChannel(matchChannelItem);
                }

                String key[] = getstring_key(keycode);
                if (key == null)
                    continue;
                for (String param : key) {
                    ControlMatchSensorItem matchItem = new ControlMatchSensorItem();
                    matchItem.setSensorId(sensor.getSensorId());
                    matchItem.setControlMatchId(controlMatch.getControlMatchId());
                    matchItem.setParam(param);

                    // Dimmer states follow the switch pattern, with DIMMER_UP in place of OPEN and
                    // DIMMER_DOWN in place of CLOSE. These get event logic "02", while NOT gets
                    // "01"; other zitype values leave both unset.
                    if (param.equalsIgnoreCase("50")) {
                        if (zitype == 1 || zitype == 3) {
                            matchItem.setState(Common.DIMMER_UP);
                            matchItem.setEventLogic("02");
                        } else if (zitype == 2) {
                            matchItem.setState(Common.NOT);
                            matchItem.setEventLogic("01");
                        }
                    }

                    if (param.equalsIgnoreCase("70")) {
                        if (zitype == 1 || zitype == 3) {
                            matchItem.setState(Common.DIMMER_DOWN);
                            matchItem.setEventLogic("02");
                        } else if (zitype == 2) {
                            matchItem.setState(Common.NOT);
                            matchItem.setEventLogic("01");
                        }
                    }


                    if (param.equalsIgnoreCase("10")) {
                        if (zitype == 1) {

                            matchItem.setState(Common.DIMMER_UP);
                            matchItem.setEventLogic("02");

                        } else if (zitype == 2 || zitype == 3) {
                            matchItem.setState(Common.NOT);
                            matchItem.setEventLogic("01");
                        }
                    }

                    if (param.equalsIgnoreCase("30")) {
                        if (zitype == 1) {

                            matchItem.setState(Common.DIMMER_DOWN);
                            matchItem.setEventLogic("02");
                        } else if (zitype == 2 || zitype == 3) {
                            matchItem.setState(Common.NOT);
                            matchItem.setEventLogic("01");
                        }
                    }

                    matchItem.setGroupId(0);
                    controlMatch.getMatchItemList().addSensor(matchItem);
                }
            }

            if (curtainChannels.size() > 0) {
                ControlMatch controlMatch = new ControlMatch();
                controlMatch.setName("");
                controlMatch.setControlMatchType(16387);
                allMatchs.add(controlMatch);
                for (Channel channel : controlChannels) {
                    ControlMatchChannelItem matchChannelItem = new ControlMatchChannelItem();
                    // Curtain matches write groups with their group id and the group's own type,
                    // then skip the rest of the loop body.
                    if (channel instanceof ChannelGroup) {
                        matchChannelItem.setChannelId(((ChannelGroup) channel).getChannelGroupId());
                        matchChannelItem.setChannelType(((ChannelGroup) channel).getChannelType());
                        controlMatch.getMatchItemList().addChannel(matchChannelItem);
                        continue;
                    }

                    if (channel.getChannelId() == 0) {
                        matchChannelItem.setChannelId(((ChannelGroup) channel).getChannelGroupId());
                        matchChannelItem.setChannelType(1);
                    } else {
                        matchChannelItem.setChannelId(channel.getChannelId());
                        matchChannelItem.setChannelType(channel.getChannelType());
                    }
                    controlMatch.getMatchItemList().addChannel(matchChannelItem);
                }

                String key[] = getstring_key(keycode);
                if (key == null)
                    continue;
                for (String param : key) {
                    ControlMatchSensorItem matchItem = new ControlMatchSensorItem();
                    matchItem.setSensorId(sensor.getSensorId());
                    matchItem.setControlMatchId(controlMatch.getControlMatchId());
                    matchItem.setEventLogic("01");
                    matchItem.setParam(param);
                    // Only the up and down cases set a state: CURTAIN_UP for 10 and 50,
                    // CURTAIN_DOWN for 30 and 70, under the same zitype rules as switches. zitype
                    // 2, and params 10 or 30 under zitype 3, leave the state unset.
                    if (param.equalsIgnoreCase("50")) {
                        if (zitype == 1 || zitype == 3) {
                            matchItem.setState(Common.CURTAIN_UP);
                        }
                    }
                    if (param.equalsIgnoreCase("70")) {
                        if (zitype == 1 || zitype == 3) {
                            matchItem.setState(Common.CURTAIN_DOWN);
                        }
                    }

                    if (param.equalsIgnoreCase("10")) {
                        if (zitype == 1) {
                            matchItem.setState(Common.CURTAIN_UP);
                        }
                    }

                    if (param.equalsIgnoreCase("30")) {
                        if (zitype == 1) {
                            matchItem.setState(Common.CURTAIN_DOWN);
                        }
                    }

                    matchItem.setGroupId(0);
                    controlMatch.getMatchItemList().addSensor(matchItem);
                }
            }
        }

        return allMatchs;
    }

    /**
     * Joins the channel lists of all key codes in keyCodeList order, leaving out repeats.
     */
    private List<Channel> getAllCheckedChannels() {
        List<Channel> allCheckedChannels = new ArrayList<>();
        for (String keyCode : keyCodeList) {
            List<Channel> currentChannelList = mapTop.get(keyCode);
            // The whole-list shortcut applies while the result is still empty. If the first key
            // has no channels, the next key with channels is taken whole, including any duplicates
            // within it.
            if (allCheckedChannels.size() == 0) {
                allCheckedChannels.addAll(currentChannelList);
                continue;
            }

            for (Channel channel : currentChannelList) {
                boolean exists = false;
                for (Channel temp : allCheckedChannels) {
                    // A channel id of 0 marks a group. Groups are compared by group id, skipping
                    // entries that are not groups; other channels are compared by channel
                    // id. The first key's list is taken whole, without this check.
                    if (channel.getChannelId() == 0) {
                        if (!(temp instanceof ChannelGroup)) {
                            continue;
                        }
                        if (((ChannelGroup) channel).getChannelGroupId() == ((ChannelGroup) temp).getChannelGroupId()) {
                            exists = true;
                            break;
                        }
                    } else {
                        if (channel.getChannelId() == temp.getChannelId()) {
                            exists = true;
                            break;
                        }
                    }
                }
                if (!exists) {
                    allCheckedChannels.add(channel);
                }
            }
        }
        return allCheckedChannels;
    }

    /**
     * For each key, deletes this sensor's links for every param from each area not checked for the
     * key; checked areas are left for createAreas. Example: key G1 with params 10 and 30 and an
     * unchecked area 4 issues two deletes, one per param.
     */
    private void removeExistsAreas(Sensor sensor) {
        for (String keyCode : keyCodeList) {
            String k[] = getstring_key(keyCode);
            if (k == null)
                continue;
            List<Area> checkedAreaInSensor = mapAreaTop.get(keyCode);
            for (int i = 0; i < Areas.size(); i++) {
                Area area = Areas.get(i);
                // The checked lists hold objects taken from Areas, either by displaySceneArea or
                // by setCurrentCheckedArea, so contains finds a checked area as the same object.
                if (!checkedAreaInSensor.contains(area)) {
                    for (String key : k) {
                        AreaSensorItem areaSensorItem = new AreaSensorItem();
                        areaSensorItem.setAreaId(area.getAreaId());
                        areaSensorItem.setParam(key);
                        areaSensorItem.setSensorId(sensor.getSensorId());
                        areaSensorItemManager.DeleteAreaSensorItemByParam(areaSensorItem);
                    }
                }
            }
        }
    }

    /**
     * Scene counterpart of removeExistsAreas: for each key and each scene not checked for it,
     * deletes this sensor's scene link for every key param.
     */
    private void removeExistsScenes(Sensor sensor) {
        for (String keyCode : keyCodeList) {
            String k[] = getstring_key(keyCode);
            if (k == null)
                continue;
            List<Scene> checkedSceneInSensor = mapSceneTop.get(keyCode);
            for (int i = 0; i < scenes.size(); i++) {
                Scene scene = scenes.get(i);
                // mapSceneTop lists hold objects taken from scenes, by displayScene or
                // setCurrentCheckedScene, so contains finds checked scenes.
                if (!checkedSceneInSensor.contains(scene)) {
                    for (String key : k) {
                        SceneSensorItem sceneSensorItem = new SceneSensorItem();
                        sceneSensorItem.setParam(key);
                        sceneSensorItem.setSensorId(sensor.getSensorId());
                        sceneSensorItem.setSceneId(scene.getId());
                        sceneSensorItemManager.DeleteSceneSensorItemByParam(sceneSensorItem);
                    }
                }
            }
        }
    }

    /**
     * Adds a scene sensor item for each checked scene and key param that has none yet for this
     * sensor, param and scene. Returns true when any key has a checked scene, whether or not an
     * item was added.
     */
    private boolean createScenes(Sensor sensor) {
        boolean success = false;
        for (String keyCode : keyCodeList) {
            List<Scene> checkedScenes = mapSceneTop.get(keyCode);
            String[] k = getstring_key(keyCode);
            if (k == null) {
                continue;
            }
            for (String key : k) {
                for (Scene scene : checkedScenes) {
                    boolean exists = false;
                    for (SceneSensorItem item : scene.getSceneSensorItems()) {
                        // Existing items are read from the Scene objects loaded in initdata.
                        if (item.getSensorId() == sensor.getSensorId() && item.getParam().equals(key) && item.getSceneId() == scene.getId()) {
                            exists = true;
                            break;
                        }
                    }
                    if (!exists) {
                        SceneSensorItem nitem = new SceneSensorItem();
                        // The maximum item id is read again for each insert, and the new item
                        // takes the next id.
                        nitem.setItemId(sceneSensorItemManager.GetMaxItemId() + 1);
                        nitem.setSensorId(sensor.getSensorId());
                        nitem.setParam(key);
                        nitem.setSceneId(scene.getId());
                        nitem.setEventLogic("01");
                        nitem.setGroupId(0);
                        boolean ok = sceneSensorItemManager.AddSceneSensorItem(nitem);
                        System.out.println(ok);
                    }
                    success = true;
                }
            }
        }
        return success;
    }

    /**
     * Area counterpart of createScenes. New items also carry a state chosen from the key param and
     * zitype, event logic "01" and group 0.
     */
    private boolean createAreas(Sensor sensor) {
        boolean success = false;
        for (String keyCode : keyCodeList) {
            String[] k = getstring_key(keyCode);
            if (k == null)
                continue;
            List<Area> checkedAreas = mapAreaTop.get(keyCode);
            for (String key : k) {
                for (Area area : checkedAreas) {
                    boolean exists = false;
                    for (AreaSensorItem item : area.getAreaSensorItems()) {
                        if (item.getSensorId() == sensor.getSensorId() && item.getAreaId() == area.getAreaId() && item.getParam().equalsIgnoreCase(key)) {
                            exists = true;
                            break;
                        }
                    }
                    if (!exists) {
                        AreaSensorItem aitem = new AreaSensorItem();
                        aitem.setSensorId(sensor.getSensorId());
                        aitem.setAreaId(area.getAreaId());
                        aitem.setParam(key);

                        // Same state table as switch matches. zitype 1 gives OPEN for 10 and 50
                        // and CLOSE for 30 and 70. zitype 3 gives OPEN and CLOSE for 50 and 70 and
                        // NOT for 10 and 30, and zitype 2 gives NOT.
                        if (key.equalsIgnoreCase("50")) {
                            if (zitype == 1 || zitype == 3) {
                                aitem.setState(Common.OPEN);
                            } else if (zitype == 2) {
                                aitem.setState(Common.NOT);
                            }
                        }

                        if (key.equalsIgnoreCase("70")) {
                            if (zitype == 1 || zitype == 3) {
                                aitem.setState(Common.CLOSE);
                            } else if (zitype == 2) {
                                aitem.setState(Common.NOT);
                            }
                        }


                        if (key.equalsIgnoreCase("10")) {
                            if (zitype == 1) {
                                aitem.setState(Common.OPEN);
                            } else if (zitype == 2 || zitype == 3) {
                                aitem.setState(Common.NOT);
                            }
                        }

                        if (key.equalsIgnoreCase("30")) {
                            if (zitype == 1) {
                                aitem.setState(Common.CLOSE);
                            } else if (zitype == 2 || zitype == 3) {
                                aitem.setState(Common.NOT);
                            }
                        }

                        aitem.setEventLogic("01");
                        aitem.setGroupId(0);
                        aitem.setItemId(areaSensorItemManager.GetMaxItemId() + 1);
                        areaSensorItemManager.AddAreaSensorItem(aitem);
                    }
                    success = true;
                }
            }
        }
        return success;
    }

    /**
     * Saves all keys at once. It deletes the sensor's control matches before writing the new ones,
     * and removes unchecked area and scene links before adding the checked ones, so what is stored
     * follows the maps built in the dialog.
     */
    public void baocun(){

        controlMatchManager.DeleteControlMatchSensor(sensor.getSensorId());
        controlMatchManager.UpdateComplexControlMatchBySensor(convertToControlMatchs(sensor));
        removeExistsAreas(sensor);
        removeExistsScenes(sensor);
        createScenes(sensor);
        createAreas(sensor);

        // Runs only after every write above; the data sign update and UP_version_save come last.
        ConfigManager.UpdateDataSign(1);
        UP_version.UP_version_save(context, false);

    }

}
