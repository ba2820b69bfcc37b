/*
 * Lets the user bind each key of a four-key switch panel to lighting channels, channel groups,
 * rooms or scenes, and then stores those bindings as control matches and scene-sensor items.
 * onCreate gathers every selectable target into channels, turning each room into a pseudo-channel
 * with a negated id and type 2. It loads the current per-key bindings into mapTop and mapSceneTop
 * and shows them as text on one button per key. Tapping a key opens a dialog that works on copies
 * of that key's selections; confirming writes the copies back into the maps, and cancelling drops
 * them. The title bar's save icon then replaces the sensor's stored matches, syncs its scene links
 * and sets its mode before the screen closes.
 */
package com.belvira.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvira.R;
import com.belvira.entity.PaiXu_entity;
import com.belvira.icontrol.businesslogic.CTAreaManager;
import com.belvira.icontrol.businesslogic.ChannelGroupManager;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControlMatchManager;
import com.belvira.icontrol.businesslogic.SceneManager;
import com.belvira.icontrol.businesslogic.SceneSensorItemManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.ControlMatch;
import com.belvira.icontrol.entities.ControlMatchChannelItem;
import com.belvira.icontrol.entities.ControlMatchSensorItem;
import com.belvira.icontrol.entities.Scene;
import com.belvira.icontrol.entities.SceneSensorItem;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.utilities.Common;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.utilities.UP_version;
import com.belvira.icontrol.utilities.UnitCode;
import com.belvira.listener.TitleBarListener;
import com.belvira.state.Appstore;
import com.belvira.tools.MY_Seguan_Tools;
import com.belvira.tools.jichuActivity;
import com.belvira.ui.TitleBarUI;
import com.belvira.view.tianjiahuilu_dialog_view;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.entities.common.SensorType;

/**
 * 面板设置控制匹配类
 */
public class ActFour_SwitchSetting extends jichuActivity {
    private Button btnGroup1;
    private Button btnGroup2;
    private Button btnGroup3;
    private Button btnGroup4;
    private Button btnGroup5;
    private Button btnShowKey1;
    private Button btnShowKey2;
    private Button btnShowKey3;
    private Button btnShowKey4;
    private Button btnShowKey5;
    /**
     * Every target the dialogs can offer, in display order: the channel lists, qualifying channel
     * groups, isSeGuang channels and then room pseudo-channels. Dialog positions below
     * channels.size() index straight into this list.
     */
    private List<Channel> channels = new ArrayList<Channel>();
    private ChannelManager channelManager;
    private ControlMatchManager controlMatchManager;
    private CTAreaManager ctAreaManager;
    private List<Area> ctAreas;
    /**
     * Working copy of the open dialog's channel picks; it is copied into mapTop only when the
     * dialog is confirmed.
     */
    private List<Channel> currentCheckedChannelList;
    /**
     * Working copy of the open dialog's scene picks; it is copied into mapSceneTop only when the
     * dialog is confirmed.
     */
    List<Scene> currentCheckedSceneList;
    /**
     * Key code of the key whose dialog was opened last; every dialog callback and cache write uses
     * it.
     */
    private String currentKeyCode;
    private String deviceAddress;
    private int controllerId;
    private int deviceId;
    private String deviceName;
    private String deviceType;
    /**
     * The four key codes, in the order used to build the maps, fill the buttons and write control
     * matches.
     */
    private List<String> keyCodeList;
    /**
     * Chosen channels per key code, from InitData; it holds an entry, possibly an empty list, for
     * every code in keyCodeList.
     */
    private Map<String, List<Channel>> mapTop;
    /**
     * Chosen scenes per key code, from displaySceneArea; it holds an entry for every code in
     * keyCodeList.
     */
    private Map<String, List<Scene>> mapSceneTop = new HashMap<String, List<Scene>>();
    private TextView tvDeviceAddresss;
    private TextView tvDeviceName;
    private TextView kongzhiguanxi_leixing_TV;

    private SensorManager sensorManager;
    SceneManager sceneManager;
    SceneSensorItemManager sceneSensorItemManager;
    List<Scene> scenes;
    private LinearLayout rl_shiled;

    /**
     * Extra passed in the intent; when it equals "setScene", a save with bindings gives the sensor
     * mode 4 instead of 2.
     */
    String setSceneStr = "";
    private TitleBarUI titleBarUI;
    /**
     * Set only when saveSensor has to create a new sensor.
     */
    private boolean isModify = false;
    /**
     * Becomes true once createControlMatchs meets a channel for any key; save uses it to tell
     * whether anything was bound.
     */
    private boolean select = false;
    private UnitCode unitcode;

    @Override
    protected void initData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_four_switch_single);
        channelManager = new ChannelManager();
        controlMatchManager = new ControlMatchManager();
        sensorManager = new SensorManager();
        sceneSensorItemManager = new SceneSensorItemManager();
        unitcode = new UnitCode(this);
        // 设置列表LIST
        List<Channel> list_socket = channelManager.GetChannels(ChannelType.SIMPLE_LIGHT);
        // Each query returns the channels of one type; the lists are appended below in this fixed
        // order, which becomes the order of rows in the dialog.
        List<Channel> list_jaladengState = channelManager.GetChannels(ChannelType.DOUBLE_PIPE_SIMPLE_LIGHT);
        List<Channel> list_scan = channelManager.GetChannels(ChannelType.COLOR_TEMPERATURE);
        List<Channel> list_geguangztc_RGB = channelManager.GetChannels(ChannelType.DIMMER_LIGHT);
        List<Channel> list_Send_Area = channelManager.GetChannels(ChannelType.DIMMER_LIGHT_NEW);

        List<Channel> list_led_duangao = channelManager.GetChannels(ChannelType.SIMPLE_LIGHT_NEW);
        List<Channel> list_led_duandian = channelManager.GetChannels(ChannelType.CHAZUO_ZHIXINGQI);
        List<Channel> list_led_duangao_Area = channelManager.GetChannels(ChannelType.DENGTOU_OR_DENGZUO_ZHIXINGQI);

        List<Channel> list_all = channelManager.GetChannels();

        // Only groups of the dimmer, color temperature or new dimmer types, or groups whose hex
        // type passes isSeGuang, are offered as targets.
        List<ChannelGroup> ChannelGroups = new ChannelGroupManager().GetAllChannelGroups();

        List<ChannelGroup> list_ljztc = new ArrayList<ChannelGroup>();

        for (int i = 0; i < ChannelGroups.size(); i++) {
            if ((ChannelGroups.get(i).getChannelType() == ChannelType.DIMMER_LIGHT || ChannelGroups
                    .get(i).getChannelType() == ChannelType.COLOR_TEMPERATURE) || ChannelGroups.get(i).getChannelType() == ChannelType.DIMMER_LIGHT_NEW || MY_Seguan_Tools.isSeGuang(Integer.toHexString(ChannelGroups.get(i).getChannelType()))) {

                list_ljztc.add(ChannelGroups.get(i));

            }
        }
        // Each block appends one list to channels when it is non-null and non-empty, so a type
        // with no channels adds no rows.
        if (list_socket != null && list_socket.size() > 0) {
            if (list_socket != null) {
                if (list_socket.size() > 0) {
                    for (int i = 0; i < list_socket.size(); i++) {
                        channels.add(list_socket.get(i));
                    }
                }
            }
        }
        if (list_jaladengState != null && list_jaladengState.size() > 0) {
            if (list_jaladengState != null) {
                if (list_jaladengState.size() > 0) {
                    for (int i = 0; i < list_jaladengState.size(); i++) {
                        channels.add(list_jaladengState.get(i));
                    }

                }
            }
        }

        if (list_scan != null && list_scan.size() > 0) {
            if (list_scan != null) {
                if (list_scan.size() > 0) {
                    for (int i = 0; i < list_scan.size(); i++) {
                        channels.add(list_scan.get(i));
                    }

                }
            }
        }
        if (list_geguangztc_RGB != null && list_geguangztc_RGB.size() > 0) {
            if (list_geguangztc_RGB != null) {
                if (list_geguangztc_RGB.size() > 0) {
                    for (int i = 0; i < list_geguangztc_RGB.size(); i++) {
                        channels.add(list_geguangztc_RGB.get(i));
                    }

                }
            }
        }

        if (list_ljztc.size() > 0) {
            if (list_ljztc != null) {
                if (list_ljztc.size() > 0) {
                    for (int i = 0; i < list_ljztc.size(); i++) {
                        channels.add(list_ljztc.get(i));
                    }
                }
            }
        }

        if (list_Send_Area != null && list_Send_Area.size() > 0) {
            if (list_Send_Area != null) {
                if (list_Send_Area.size() > 0) {
                    for (int i = 0; i < list_Send_Area.size(); i++) {
                        channels.add(list_Send_Area.get(i));
                    }

                }
            }
        }
        if (list_led_duangao != null && list_led_duangao.size() > 0) {
            if (list_led_duangao != null) {
                if (list_led_duangao.size() > 0) {
                    for (int i = 0; i < list_led_duangao.size(); i++) {
                        channels.add(list_led_duangao.get(i));
                    }

                }
            }
        }
        if (list_led_duangao_Area != null && list_led_duangao_Area.size() > 0) {
            if (list_led_duangao_Area != null) {
                if (list_led_duangao_Area.size() > 0) {
                    for (int i = 0; i < list_led_duangao_Area.size(); i++) {
                        channels.add(list_led_duangao_Area.get(i));
                    }

                }
            }
        }
        if (list_led_duandian != null && list_led_duandian.size() > 0) {
            if (list_led_duandian != null) {
                if (list_led_duandian.size() > 0) {
                    for (int i = 0; i < list_led_duandian.size(); i++) {
                        channels.add(list_led_duandian.get(i));
                    }

                }
            }
        }
        // From the full channel list, only channels whose type in hex passes isSeGuang are
        // appended here.
        if (list_all != null && list_all.size() > 0) {
            for (int i = 0; i < list_all.size(); i++) {
                if (MY_Seguan_Tools.isSeGuang(Integer.toHexString(list_all.get(i).getChannelType()))) {
                    channels.add(list_all.get(i));
                }
            }
        }

        // 添加房间
        ctAreaManager = new CTAreaManager();
        ctAreas = ctAreaManager.GetAllAreas();

        // Rooms with id -1 are dropped before they are turned into pseudo-channels, so they are
        // never offered.
        Iterator<Area> areaIterator = ctAreas.iterator();
        while (areaIterator.hasNext()) {
            if (areaIterator.next().getAreaId() == -1) {
                areaIterator.remove();
            }
        }
        // A room becomes a Channel with id -areaId and type 2; for example room 3 becomes channel
        // -3, which keeps it apart from real channels with positive ids.
        for (Area area : ctAreas) {
            Channel channelArea = new Channel();
            channelArea.setChannelId(-area.getAreaId());
            channelArea.setName(area.getName());
            channelArea.setChannelType(2);
            channels.add(channelArea);
        }

        // keyCodeList must be filled before InitData runs, because InitData creates one map entry
        // per code in it.
        keyCodeList = new ArrayList<String>();
        currentCheckedChannelList = new ArrayList<Channel>();
        // The listener maps key 1 to "50", key 2 to "70", key 3 to "10" and key 4 to "30".
        keyCodeList.add("50");
        keyCodeList.add("70");
        keyCodeList.add("10");
        keyCodeList.add("30");

        Intent intent = this.getIntent();
        deviceName = intent.getStringExtra("deviceName");
        deviceAddress = intent.getStringExtra("deviceAddress");
        deviceType = (String) intent.getSerializableExtra("deviceType");
        deviceId = intent.getIntExtra("id", 0);
        controllerId = intent.getIntExtra("controllerId", 0);
        // Turns the stored bindings of this sensor id into mapTop, keeping only the selected items
        // for each key.
        mapTop = InitData(controlMatchManager
                .GetControlMatchChannelItemMapBySensorId(deviceId));
        setSceneStr = (String) intent.getSerializableExtra("setScene");

        sceneManager = new SceneManager();
        // Scene positions in the dialog follow this list's order, offset by channels.size().
        scenes = sceneManager.GetAllScenes();
        // removesecenes
        removeScenesNoExists();
        // 初始化mapScene
        displaySceneArea();

        tvDeviceName = (TextView) findViewById(R.id.tvName);
        tvDeviceAddresss = (TextView) findViewById(R.id.tvAddress);
        kongzhiguanxi_leixing_TV = (TextView) findViewById(R.id.kongzhiguanxi_leixing_TV);
        inititle();
        rl_shiled = (LinearLayout) findViewById(R.id.rl_shiled);
        tvDeviceName.setText(deviceName);
        tvDeviceAddresss.setText(deviceAddress);
        kongzhiguanxi_leixing_TV.setText(deviceType);
        btnGroup1 = (Button) this.findViewById(R.id.btnShowKey1Channel);
        btnGroup2 = (Button) this.findViewById(R.id.btnShowKey2Channel);
        btnGroup3 = (Button) this.findViewById(R.id.btnShowKey3Channel);
        btnGroup4 = (Button) this.findViewById(R.id.btnShowKey4Channel);
        btnShowKey1 = (Button) this.findViewById(R.id.btnShowKey1);
        btnShowKey2 = (Button) this.findViewById(R.id.btnShowKey2);
        btnShowKey3 = (Button) this.findViewById(R.id.btnShowKey3);
        btnShowKey4 = (Button) this.findViewById(R.id.btnShowKey4);

        // When the string resource version_type is "1", the rl_shiled area is hidden; otherwise
        // the fifth button shows the code that unitcode returns for this device.
        if (getString(R.string.version_type).equals("1")) {
            rl_shiled.setVisibility(View.GONE);
        } else {
            btnGroup5 = (Button) this.findViewById(R.id.btnShowKey5Channel);
            btnGroup5.setText(unitcode.getCode(deviceId));
        }
        // A key's name button and its channel button share one listener and open the same dialog.
        btnGroup1.setOnClickListener(this.settingListener);
        btnGroup2.setOnClickListener(this.settingListener);
        btnGroup3.setOnClickListener(this.settingListener);
        btnGroup4.setOnClickListener(this.settingListener);
        btnShowKey1.setOnClickListener(this.settingListener);
        btnShowKey2.setOnClickListener(this.settingListener);
        btnShowKey3.setOnClickListener(this.settingListener);
        btnShowKey4.setOnClickListener(this.settingListener);

        // Runs only after the buttons are found and both maps are built, because DisplayKeyChannel
        // reads the maps and writes to btnGroup1 to btnGroup4.
        for (String str : keyCodeList) {
            DisplayKeyChannel(str);
        }
    }

    /**
     * Sets up the title bar: the left icon closes without saving, and the right icon saves every
     * key's binding.
     */
    private void inititle() {
        titleBarUI = (TitleBarUI) findViewById(R.id.acttop);
        titleBarUI
                .setZhongjianText(getString(R.string.act_device_adjust_control_match_title));
        titleBarUI.setLeftImageResources(R.drawable.fanhui);
        titleBarUI.setRighttImageResources(R.drawable.baocun);
        titleBarUI.setListener(new TitleBarListener() {

            @Override
            public void zuobian() {

                // Leaves without saving, so every change made in the dialogs is lost.
                ActFour_SwitchSetting.this.finish();

            }

            @Override
            public void zhongjian() {

            }

            @Override
            public void youbian() {
                // The save runs in a fixed order: get or create the sensor, write its control
                // matches, drop unselected scene links, add new ones, and then set the mode and
                // store the sensor.
                Appstore.isgengxin_saomiao = true;
                try {
                    // For an existing sensor this also deletes its old control matches, so the
                    // update below replaces them instead of adding to them.
                    Sensor sensor = saveSensor();
                    List<ControlMatch> taskmodel = convertToControlMatchs(sensor);
                    controlMatchManager
                            .UpdateComplexControlMatchBySensor(taskmodel);
                    // Deleting unselected links must come before createScenes so that one save
                    // leaves exactly the scenes picked per key.
                    removeExistsScenes(sensor);
                    boolean istrue = createScenes(sensor);
                    // Mode -1 means nothing is bound: no key has a channel and no key has a scene.
                    // Otherwise the mode is 4 when setSceneStr is "setScene" and 2 in all other
                    // cases, including a null extra.
                    if (!select && !istrue) {
                        sensor.setModle(-1);
                    } else {
                        if (setSceneStr != null) {
                            if (setSceneStr.equals("setScene")) {
                                sensor.setModle(4);
                            } else {
                                sensor.setModle(2);
                            }
                        } else {
                            sensor.setModle(2);
                        }

                    }

                    // Both branches call UpdateSensor, so isModify does not change what is stored
                    // here.
                    if (isModify) {
                        sensorManager.UpdateSensor(sensor);
                    } else {
                        sensorManager.UpdateSensor(sensor);
                    }
                    // After the data is stored, it flags the config data as changed, saves the
                    // version info and reports result code 1.
                    ConfigManager
                            .UpdateDataSign(1);
                    UP_version.UP_version_save(ActFour_SwitchSetting.this,
                            false);
                    ActFour_SwitchSetting.this.setResult(1);
                    // Tells the open channel-adding screen, if there is one, that the data
                    // changed.
                    if (shezhi_tianjiahuilu_Activity.activity != null) {
                        shezhi_tianjiahuilu_Activity.activity.SetResult();
                    }

                    ActFour_SwitchSetting.this.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reads the channel items of every scene whose id is not 1 or 2, and then reloads scenes from
     * the manager so that the list holds fresh objects.
     */
    private void removeScenesNoExists() {
        for (int i = 0; i < scenes.size(); i++) {
            if (scenes.get(i).getId() != 1 && scenes.get(i).getId() != 2) {
                scenes.get(i).getSceneChannelItems().size();
            }
        }
        scenes = sceneManager.GetAllScenes();
    }

    /**
     * For each key, collects the scenes whose sensor map has this deviceId with that key code.
     * Even a key with no scenes gets an empty list, which later lookups rely on.
     */
    private void displaySceneArea() {

        List<Scene> currentList;

        for (String key : keyCodeList) {

            currentList = new ArrayList<Scene>();
            for (Scene scene : scenes) {
                HashMap<Integer, HashMap<String, String>> SceneSensor = sceneManager
                        .GetSensors(scene.getId());

                // GetSensors maps sensor id to a map keyed by key code; a scene counts for a key
                // only when both levels match.
                if (SceneSensor.containsKey(deviceId)) {
                    Map<String, String> mapt = SceneSensor.get(deviceId);
                    if (mapt.containsKey(key)) {
                        currentList.add(scene);
                    }
                }
            }
            mapSceneTop.put(key, currentList);
        }
    }

    /**
     * Picks the key code from the tapped button, takes copies of that key's selections and opens
     * the picker.
     */
    View.OnClickListener settingListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btnShowKey1:
                case R.id.btnShowKey1Channel:
                    currentKeyCode = "50";
                    break;
                case R.id.btnShowKey2:
                case R.id.btnShowKey2Channel:
                    currentKeyCode = "70";
                    break;
                case R.id.btnShowKey3:
                case R.id.btnShowKey3Channel:
                    currentKeyCode = "10";
                    break;
                case R.id.btnShowKey4:
                case R.id.btnShowKey4Channel:
                    currentKeyCode = "30";
                    break;
                // An unknown id leaves currentKeyCode as it was, so the dialog opens for the key
                // used last.
                default:
                    break;
            }

            // New lists are made here, so ticking or unticking in the dialog leaves the cached
            // lists untouched until the user confirms.
            currentCheckedChannelList = copyCheckedChannels(currentKeyCode);
            currentCheckedSceneList = copyCheckedScenes(currentKeyCode);
            showDialog(ActFour_SwitchSetting.this);
        }
    };
    /**
     * The loop reads currentKeyCode rather than keyCode; the only caller passes currentKeyCode, so
     * both are the same. The list is new, but the Channel objects in it are shared.
     */
    private List<Channel> copyCheckedChannels(String keyCode) {

        List<Channel> current = new ArrayList<Channel>();

        for (Channel ch : mapTop.get(currentKeyCode))
            current.add(ch);
        return current;
    }

    /**
     * Returns a new list that holds the same Scene objects as the cached list for keyCode.
     */
    private List<Scene> copyCheckedScenes(String keyCode) {

        List<Scene> current = new ArrayList<Scene>();

        for (Scene sc : mapSceneTop.get(keyCode))
            current.add(sc);
        return current;
    }

    // 获取灯光输出通道的控制名
    private PaiXu_entity[] GetChannelNameArray() {

        // Removes infrared channels from channels itself, not from a copy, so every later position
        // lookup sees the shorter list.
        for (int i = 0; i < channels.size(); i++) {
            DebugLog.E_Z("^^^^name:type "+channels.get(i).getName()+":"+channels.get(i).getChannelType());
            if (channels.get(i).getChannelType() == ChannelType.INFRARED) {
                // Stepping i back recheck the element that moved into the removed slot, so two
                // infrared channels in a row are both removed.
                channels.remove(i);
                i--;
            }
        }

        // Builds one entry per remaining channel with its name, id and type, in the same order as
        // channels.
        PaiXu_entity[] dfsdf = new PaiXu_entity[channels.size()];

        for (int i = 0; i < dfsdf.length; i++) {
            dfsdf[i] = new PaiXu_entity();
            dfsdf[i].name = channels.get(i).getName();
            dfsdf[i].id = channels.get(i).getChannelId();
            dfsdf[i].type = channels.get(i).getChannelType();
        }
        return dfsdf;
    }

    // 返回选择标志
    private boolean[] GetCheckedChannelFlags(String keyCode) {

        // Builds a flag for each position in channels that is set when the channel there is one of
        // the key's saved picks; the array length equals channels.size().
        boolean[] s = new boolean[channels.size()];
        for (Channel channel : mapTop.get(keyCode))
            for (int i = 0; i < channels.size(); i++) {
                // A room pick matches the pseudo-channel with id -|id|; for example a stored room
                // id of 4 or -4 matches entry -4.
                if (channel.getChannelType() == 2) {
                    if (-Math.abs(channel.getChannelId()) == channels.get(i)
                            .getChannelId()) {
                        s[i] = true;
                        continue;
                    }
                } else {
                    // A non-room pick matches only by equal id on an entry that is not a room, so
                    // channel 4 never ticks room pseudo-channel -4.
                    if ((channel.getChannelId() == channels.get(i).getChannelId())
                            && (channels.get(i).getChannelType() != 2)) {
                        s[i] = true;
                        continue;
                    }
                }
            }
        return s;
    }

    /**
     * Creates an entry for every key code, empty when originMap is null or has no entry for that
     * code.
     */
    private Map<String, List<Channel>> InitData(
            Map<String, List<Channel>> originMap) {
        Map<String, List<Channel>> result = new HashMap<String, List<Channel>>();
        for (int i = 0; i < keyCodeList.size(); i++) {
            String key = keyCodeList.get(i);
            List<Channel> channels = new ArrayList<Channel>();
            result.put(key, channels);
            // With no stored bindings, every key starts with an empty list.
            if (originMap == null)
                continue;
            if (originMap.containsKey(key)) {
                List<Channel> channelsOM = originMap.get(key);
                for (Channel ch : channelsOM) {
                    // Only items in state 240 are treated as chosen; any other item is left out.
                    if (ch.getState() == 240) {// 已选择
                        if (ch.getChannelType() == 2) {
                            // Room items are changed to a negative id so that they equal the room
                            // pseudo-channel ids; for example 6 becomes -6, and -6 stays -6.
                            ch.setChannelId(-Math.abs(ch.getChannelId()));
                        }
                        channels.add(ch);
                    }
                }
            }
        }
        return result;

    }

    // 说明灯光输出通道情况
    private void DisplayKeyChannel(String keyCode) {
        // Joins the key's channel names with commas, then adds its scenes, each followed by the
        // scene label in parentheses. For example channels A and B with scene S give
        // "A,B,S(label)".
        StringBuilder stringBuilder = new StringBuilder();
        boolean isFirst = true;
        List<Channel> lchannel = mapTop.get(keyCode);
        for (Channel ch : lchannel) {
            if (isFirst) {
                isFirst = false;
            } else {
                stringBuilder.append(",");
            }
            stringBuilder.append(ch.getName());
        }
        StringBuilder stringBuilder1 = new StringBuilder();
        isFirst = true;
        // Expects an entry for keyCode in mapSceneTop, which displaySceneArea and
        // SaveCurrentCheckedChannelToCache provide.
        for (Scene sc : mapSceneTop.get(keyCode)) {
            if (isFirst) {
                isFirst = false;
            } else {
                stringBuilder1.append(",");
            }
            stringBuilder1.append(sc.getName());
            stringBuilder1
                    .append("(" + getString(R.string.act_main_scene) + ")");
        }
        // The comma between the two parts is written only when both are non-empty, and an empty
        // key gets empty text. Each code sets only its own button.
        if (keyCode.equalsIgnoreCase("50")) {
            if (stringBuilder1.toString().length() != 0) {
                if (stringBuilder.toString().length() != 0)
                    btnGroup1.setText(stringBuilder.toString() + ","
                            + stringBuilder1);
                else
                    btnGroup1.setText(stringBuilder1);
            } else
                btnGroup1.setText(stringBuilder.toString());
        }
        if (keyCode.equalsIgnoreCase("70")) {
            if (stringBuilder1.toString().length() != 0) {
                if (stringBuilder.toString().length() != 0)
                    btnGroup2.setText(stringBuilder.toString() + ","
                            + stringBuilder1);
                else
                    btnGroup2.setText(stringBuilder1);
            } else
                btnGroup2.setText(stringBuilder.toString());
        }
        if (keyCode.equalsIgnoreCase("10")) {
            if (stringBuilder1.toString().length() != 0) {
                if (stringBuilder.toString().length() != 0)
                    btnGroup3.setText(stringBuilder.toString() + ","
                            + stringBuilder1);
                else
                    btnGroup3.setText(stringBuilder1);
            } else
                btnGroup3.setText(stringBuilder.toString());
        }
        if (keyCode.equalsIgnoreCase("30")) {
            if (stringBuilder1.toString().length() != 0) {
                if (stringBuilder.toString().length() != 0)
                    btnGroup4.setText(stringBuilder.toString() + ","
                            + stringBuilder1);
                else
                    btnGroup4.setText(stringBuilder1);
            } else
                btnGroup4.setText(stringBuilder.toString());
        }
    }

    /**
     * Shows one list with channels first and scenes after them, with the flags for currentKeyCode
     * ticked. The picks go only to the working lists until confirm.
     */
    public void showDialog(Context context) {
        android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(
                new ContextThemeWrapper(context, R.style.AppBaseTheme)).create();
        final android.app.AlertDialog alertDialog2 = alertDialog;
        alertDialog2.getWindow().setGravity(Gravity.CENTER);
        // Java evaluates arguments from left to right, so GetChannelNameArray removes infrared
        // channels before GetCheckedChannelFlags sizes its array from channels, and both arrays
        // line up.
        final tianjiahuilu_dialog_view view = new tianjiahuilu_dialog_view(
                this,
                true, getChannelSceneName( GetChannelNameArray(),getSceneNameArray()),
                getCheckFlags(GetCheckedChannelFlags(currentKeyCode),
                        getSceneCheckedFlags(currentKeyCode))
        );
        view.setBackgroundResource(R.drawable.baise_yuanjiao);
        view.setitem_onclickListener(new tianjiahuilu_dialog_view.item_onclickListener() {

            @Override
            public void item_onclick(int p, boolean isCheck) {
                // A position below channels.size() is a channel; anything from there on is the
                // scene at p - channels.size().
                if (p < channels.size()) {
                    // A key cannot have both channels and scenes: ticking a channel while a scene
                    // is chosen shows a warning, calls updata_item for that row and skips the
                    // change.
                    if (isCheck && currentCheckedSceneList.size() != 0) {
                        Toast.makeText(ActFour_SwitchSetting.this, getString(R.string.act_main_select_no_scene), Toast.LENGTH_LONG).show();
                        view.updata_item(p);
                        return;
                    } else {
                        setCurrentCheckedChannelList(p, isCheck);
                    }
                } else {
                    // The same rule from the scene side: ticking a scene while a channel is chosen
                    // shows a warning and changes nothing.
                    if (isCheck && currentCheckedChannelList.size() != 0) {
                        Toast.makeText(ActFour_SwitchSetting.this, getString(R.string.act_main_select_no_channel), Toast.LENGTH_LONG).show();
                        view.updata_item(p);
                        return;
                    } else {
                        setCurrentCheckedScene(p, isCheck);
                    }
                }
            }
        });
        view.setTianjiahuiluListener(new tianjiahuilu_dialog_view.tianjiahuiluListener() {

            @Override
            public void quexiao() {
                alertDialog2.dismiss();
            }

            @Override
            public void queding() {
                // Confirm stores the working lists for the current key and redraws that key's
                // button; nothing reaches the database until the title-bar save.
                SaveCurrentCheckedChannelToCache();
                RefreshDisplayChannel();
                alertDialog2.dismiss();
            }
        });
        alertDialog.setView(view);
        // Only the dialog's own buttons close it, because touching outside does nothing.
        alertDialog.setCanceledOnTouchOutside(false);

        alertDialog.show();

    }

    /**
     * Adds or removes the scene at dialog position p, matching by scene id.
     */
    private void setCurrentCheckedScene(int p, boolean isCheck) {
        if (currentCheckedSceneList == null)
            currentCheckedSceneList = new ArrayList<Scene>();
        // Scene rows follow the channel rows, so with 5 channels, position 7 is scenes.get(2).
        Scene sc = scenes.get(p - channels.size());
        boolean isFing = false;
        for (int i = 0; i < currentCheckedSceneList.size(); i++) {
            if (sc.getId() == currentCheckedSceneList.get(i).getId()) {
                if (!isCheck)
                    currentCheckedSceneList.remove(i);
                isFing = true;
                break;
            }
        }
        // A scene is added only if it is not already there, so ticking twice never adds a
        // duplicate; unticking an absent scene does nothing.
        if (!isFing && isCheck)
            currentCheckedSceneList.add(sc);

    }

    // 保存现有通道
    private void SaveCurrentCheckedChannelToCache() {
        // The working lists become the cache for the key. They are new lists made when the dialog
        // opened, so the old lists are no longer referenced here.
        mapTop.put(currentKeyCode, currentCheckedChannelList);
        mapSceneTop.put(currentKeyCode, currentCheckedSceneList);
    }

    /**
     * Redraws only the button of the key whose dialog was confirmed.
     */
    private void RefreshDisplayChannel() {
        DisplayKeyChannel(currentKeyCode);
    }

    // 设置选择过的通道
    private void setCurrentCheckedChannelList(int p, boolean isCheck) {

        // Adds or removes the channel at dialog position p in the working list, with no
        // duplicates.
        if (currentCheckedChannelList == null)
            currentCheckedChannelList = new ArrayList<Channel>();
        Channel ct = channels.get(p);
        boolean isFing = false;
        // Matching is by channel id, and for channel groups (id 0) also by group id, so the
        // negative area ids do not collide with positive channel ids.
        for (int i = 0; i < currentCheckedChannelList.size(); i++) {
            Channel existCt = currentCheckedChannelList.get(i);
            // Two groups that both have channel id 0, with group ids 3 and 4, do not match, while
            // any two entries with the same non-zero id do.
            if (ct.getChannelId() == existCt.getChannelId()
                    && (ct.getChannelId() != 0 || !(ct instanceof ChannelGroup)
                    || !(existCt instanceof ChannelGroup)
                    || ((ChannelGroup) ct).getChannelGroupId() == ((ChannelGroup) existCt)
                    .getChannelGroupId())) {
                if (!isCheck)
                    currentCheckedChannelList.remove(i);
                isFing = true;
                break;
            }
        }
        // Only an unmatched tick adds an entry; an untick with no match changes nothing.
        if (!isFing && isCheck)
            currentCheckedChannelList.add(ct);
    }

    /**
     * Merges the channels of all four keys into one list that holds each target once.
     */
    private List<Channel> getAllCheckedChannels() {
        List<Channel> result = new ArrayList<Channel>();

        for (String keyCode : keyCodeList) {
            // 获取现有的通道
            List<Channel> avals = mapTop.get(keyCode);
            // The first list that is reached while the result is still empty is added whole, with
            // no check for duplicates inside it.
            if (result.size() == 0) {
                result.addAll(avals);
            } else {
                for (Channel ch : avals) {
                    boolean isExist = false;
                    for (Channel existch : result) {
                        if (ch.getChannelId() != 0) {
                            if (ch.getChannelId() == existch.getChannelId()) {
                                isExist = true;
                                break;
                            }
                        } else {
                            // Entries with id 0 are cast to ChannelGroup and match by group id, so
                            // two different groups with id 0 are both kept.
                            if (existch.getChannelId() == 0) {
                                if (((ChannelGroup) ch).getChannelGroupId() == ((ChannelGroup) existch)
                                        .getChannelGroupId()) {
                                    isExist = true;
                                    break;
                                }
                            }
                        }
                    }
                    if (!isExist) {
                        result.add(ch);
                    }
                }
            }
        }
        return result;
    }

    // 合并通道
    private boolean[] getCheckFlags(boolean[] track1, boolean[] track2) {

        // Joins the two arrays with track1 first; for example lengths 3 and 2 give 5 flags, and
        // track2[0] lands at index 3, in the same order as getChannelSceneName.
        boolean[] s = new boolean[track1.length + track2.length];

        for (int i = 0; i < track1.length; i++) {
            s[i] = track1[i];
        }
        for (int i = 0; i < track2.length; i++) {
            s[track1.length + i] = track2[i];
        }
        return s;
    }

    /**
     * Sets the flag at each position of scenes whose id matches a chosen scene of keyCode; the
     * array length equals scenes.size().
     */
    private boolean[] getSceneCheckedFlags(String keyCode) {
        boolean[] result = new boolean[scenes.size()];

        for (Scene sc : mapSceneTop.get(keyCode)) {
            for (int i = 0; i < scenes.size(); i++) {
                if ((sc.getId() == scenes.get(i).getId())) {
                    result[i] = true;
                }
            }
        }

        return result;
    }

    /**
     * Builds one entry per scene, in scenes order, with the scene label added to each name.
     */
    private PaiXu_entity[] getSceneNameArray() {
        PaiXu_entity[] dfsdf = new PaiXu_entity[scenes.size()];

        for (int i = 0; i < dfsdf.length; i++) {
            dfsdf[i] = new PaiXu_entity();
            dfsdf[i].id = scenes.get(i).getId();
            // Type -1 sets scene entries apart from channel entries, which carry their real
            // channel type.
            dfsdf[i].type = -1;
            dfsdf[i].name = scenes.get(i).getName() + "(" + getString(R.string.act_main_scene) + ")";
        }
        return dfsdf;
    }

    /**
     * Joins the two arrays with channels first, matching the flag order from getCheckFlags.
     */
    private PaiXu_entity[] getChannelSceneName(PaiXu_entity[] ps1,PaiXu_entity[] ps2) {
        PaiXu_entity[] finalps = new PaiXu_entity[ps1.length + ps2.length];

        for (int i = 0; i < ps1.length; i++) {
            finalps[i] = ps1[i];
        }

        for (int i = 0; i < ps2.length; i++) {
            finalps[ps1.length + i] = ps2[i];
        }

        return finalps;
    }

    /**
     * Looks the sensor up by deviceAddress. If none is found, a new four-switch sensor is created
     * with id GetMaxId() + 1 and added at once, with its controller, name and address from the
     * intent.
     */
    private Sensor saveSensor() {
        if (sensorManager.SensorIsExist(deviceAddress)) {
            Sensor sensor = sensorManager.GetSensor(deviceAddress);
            if (sensor != null) {
                // Deletes the sensor's existing control matches before new ones are written, so a
                // save replaces the bindings.
                controlMatchManager
                        .DeleteControlMatchSensor(sensor.getSensorId());
            }
            return sensor;
        } else {
            isModify = true;
            Sensor sensor = new Sensor();
            sensor.setSensorId(sensorManager.GetMaxId() + 1);
            sensor.setControllerId(controllerId);
            sensor.setName(deviceName);
            sensor.setAddress(deviceAddress);
            sensor.setType(SensorType.FOUR_SWITCH_SENSOR);
            sensor.setDescription("");
            sensorManager.AddSensor(sensor);
            return sensor;
        }
    }

    /**
     * Builds the control matches for the sensor from the cached per-key bindings.
     */
    private List<ControlMatch> convertToControlMatchs(Sensor sensor) {

        return createControlMatchs(getAllCheckedChannels(), sensor);

    }

    /**
     * For every key, deletes this sensor's link to each scene not chosen for that key. Entries in
     * mapSceneTop come from the scenes list itself, so contains finds them even if Scene uses
     * identity equality.
     */
    private void removeExistsScenes(Sensor sensor) {
        // 去除现有的场景模式
        SceneSensorItem sceneSensorItem;
        for (String keyCode : keyCodeList) {
            List<Scene> scSelected = mapSceneTop.get(keyCode);
            for (int i = 0; i < scenes.size(); i++) {
                Scene sc = scenes.get(i);
                if (!scSelected.contains(sc)) {
                    sceneSensorItem = new SceneSensorItem();
                    sceneSensorItem.setParam(keyCode);
                    sceneSensorItem.setSensorId(sensor.getSensorId());
                    sceneSensorItem.setSceneId(sc.getId());
                    sceneSensorItemManager.DeleteSceneSensorItemByParam(sceneSensorItem);
                }
            }
        }

    }

    /**
     * Adds a scene-sensor link for each chosen scene and key that lacks one. Returns true when any
     * key has at least one chosen scene, even if every link already existed.
     */
    private boolean createScenes(Sensor sensor) {
        SceneSensorItem sceneSensorItem;
        boolean select1 = false;
        for (String keyCode : keyCodeList) {
            List<Scene> scSelected = mapSceneTop.get(keyCode);
            for (Scene sc : scSelected) {
                // 判断是否存在该场景
                List<SceneSensorItem> items = sc.getSceneSensorItems();
                boolean isExists = false;
                // A link already counts when the scene's items have one with this sensor id, this
                // key code and this scene id, so a save never adds the same link twice.
                for (SceneSensorItem finditem : items) {
                    if (finditem.getSensorId() == sensor.getSensorId()
                            && finditem.getParam().equals(keyCode)
                            && finditem.getSceneId() == sc.getId()) {
                        isExists = true;
                        break;
                    }
                }
                if (!isExists) {
                    sceneSensorItem = new SceneSensorItem();
                    // Each new link gets its id from the current maximum item id plus one, read
                    // again for every link so that each add gets the next id.
                    sceneSensorItem.setItemId(sceneSensorItemManager.GetMaxItemId() + 1);
                    sceneSensorItem.setSensorId(sensor.getSensorId());
                    sceneSensorItem.setParam(keyCode);
                    sceneSensorItem.setSceneId(sc.getId());
                    sceneSensorItem.setEventLogic("01");
                    sceneSensorItem.setGroupId(0);
                    boolean istrue = sceneSensorItemManager.AddSceneSensorItem(sceneSensorItem);
                    System.out.println(istrue);
                }
                // Set for every chosen scene, new or not.
                select1 = true;
            }
        }
        return select1;
    }

    /**
     * Builds one ControlMatch per key code, four in all, even for keys with no channels. Each
     * holds that key's channels and one sensor item for the key.
     */
    private List<ControlMatch> createControlMatchs(List<Channel> checked,
                                                   Sensor sensor) {
        List<ControlMatch> result = new ArrayList<ControlMatch>();
        ControlMatchChannelItem controlMatchChannelItem;
        ControlMatchSensorItem controlMatchSensorItem;
        for (String keyCode : keyCodeList) {
            // 获取现有的通道
            List<Channel> avals = mapTop.get(keyCode);

            {
                ControlMatch controlMatch = new ControlMatch();
                controlMatch.setName("");
                controlMatch.setControlMatchType(16385);
                result.add(controlMatch);
                for (Channel ch : avals) {
                    // Marks that at least one key has a channel; the field is read by the save
                    // step.
                    select = true;
                    controlMatchChannelItem = new ControlMatchChannelItem();
                    // A channel group, with channel id 0, is stored under its group id with
                    // channel type 1.
                    if (ch.getChannelId() == 0) {
                        controlMatchChannelItem.setChannelId(((ChannelGroup) ch)
                                .getChannelGroupId());
                        controlMatchChannelItem
                                .setChannelType(1);
                    } else {
                        if (controlMatchChannelItem.getChannelType() == 2) {
                            controlMatchChannelItem
                                    .setChannelType(2);
                        } else {
                            controlMatchChannelItem.setChannelId(ch
                                    .getChannelId());
                            controlMatchChannelItem
                                    .setChannelType(ch.getChannelType());
                        }
                    }

                    controlMatch.getMatchItemList().addChannel(
                            controlMatchChannelItem);
                }

                // The sensor item binds this match to the sensor and key code, with event logic
                // "01", state Common.NOT and group 0.
                controlMatchSensorItem = new ControlMatchSensorItem();
                controlMatchSensorItem.setSensorId(sensor.getSensorId());
                controlMatchSensorItem.setControlMatchId(controlMatch
                        .getControlMatchId());
                controlMatchSensorItem.setEventLogic("01");
                controlMatchSensorItem.setParam(keyCode);
                controlMatchSensorItem.setState(Common.NOT);
                controlMatchSensorItem.setGroupId(0);
                controlMatch.getMatchItemList().addSensor(
                        controlMatchSensorItem);
            }
        }
        return result;
    }

}
