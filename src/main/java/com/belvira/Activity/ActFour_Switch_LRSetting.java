/*
 * Lets the user choose which channels and areas each of two key groups, "G1" and "G2", of a
 * four-switch sensor device controls, then saves those choices as control matches and area-sensor
 * links. onCreate loads every channel and area, turns each area from CTAreaManager into a
 * pseudo-channel of type 2 with a negated id, and reads the device's stored matches and area links
 * into the maps mapTop and mapAreaTop. Tapping a group's button copies that group's committed
 * lists into working lists and opens a multi-select dialog. The dialog lists channel rows first,
 * then area rows. Confirming writes the working lists back for currentKeyCode; cancelling discards
 * them. The title bar's right button rebuilds the sensor's control matches and area links from
 * both maps.
 */
package com.belvira.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvira.R;
import com.belvira.entity.PaiXu_entity;
import com.belvira.icontrol.businesslogic.AreaManager;
import com.belvira.icontrol.businesslogic.AreaSensorItemManager;
import com.belvira.icontrol.businesslogic.CTAreaManager;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControlMatchManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.AreaSensorItem;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.ControlMatch;
import com.belvira.icontrol.entities.ControlMatchChannelItem;
import com.belvira.icontrol.entities.ControlMatchSensorItem;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.Common;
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

/**
 * Holds two layers of selection state. mapTop and mapAreaTop hold the committed choice for each
 * key code. currentCheckedChannelList and currentCheckedAreaList are the working copies edited
 * while the dialog is open.
 */
public class ActFour_Switch_LRSetting extends jichuActivity {
    private int controllerId;
    private UnitCode unitcode;
    private int deviceId;
    private String deviceName;
    private String deviceType;
    private TextView tvDeviceName;
    private TextView tvDeviceAddress;
    private TextView kongzhiguanxi_leixing_TV;
    private String deviceAddress;
    private TitleBarUI titleBarUI;

    private LinearLayout rl_shiled;
    /**
     * Maps "G1" or "G2" to the channels selected for that group. InitData fills it, and a dialog
     * confirm replaces the entry for the current key code.
     */
    private Map<String, List<Channel>> mapTop;
    /**
     * Maps "G1" or "G2" to the areas selected for that group. displaySceneArea fills it from the
     * stored area-sensor links.
     */
    private Map<String, List<Area>> mapAreaTop = new HashMap<String, List<Area>>();
    private Button btnGroup1;
    private Button btnGroup2;
    private Button btnGroup3;
    /**
     * Set by settingListener before the dialog opens. The dialog confirm, copyCheckedChannels and
     * the flag builders all read the group through this field.
     */
    private String currentKeyCode;
    private Button btnShowKeyGroup1;
    private Button btnShowKeyGroup2;
    /**
     * Holds the key codes "G1" and "G2" in that order. Every per-group loop in this class walks
     * this list.
     */
    private List<String> keyCodeList;
    /**
     * Working copy of the channel selection for currentKeyCode while the dialog is open.
     */
    private List<Channel> currentCheckedChannelList;
    /**
     * Working copy of the area selection for currentKeyCode while the dialog is open. It is only
     * created once the listener copies or setCurrentCheckedScene needs it.
     */
    List<Area> currentCheckedAreaList;
    /**
     * Holds all channels followed by the area pseudo-channels. Dialog rows with positions below
     * channels.size() index straight into this list, so its order and size must match the channel
     * part of the dialog.
     */
    private List<Channel> channels;
    private SensorManager sensorManager;
    private ChannelManager channelManager;
    private ControlMatchManager controlMatchManager;

    private CTAreaManager ctAreaManager;
    private List<Area> ctAreas;
    /**
     * Filled by InitData with the accepted stored channels, grouped by raw param rather than by
     * key code.
     */
    private Map<String, List<Channel>> sourceKeyChannel;
    private AreaSensorItemManager areaSensorItemManager;
    private AreaManager areaManager;
    /**
     * Holds all areas except the one with id -1. Dialog rows from channels.size() onward map into
     * this list by offset.
     */
    List<Area> Areas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.actfour_switch_lrsetting);
        channelManager = new ChannelManager();
        controlMatchManager = new ControlMatchManager();
        areaSensorItemManager = new AreaSensorItemManager();
        unitcode = new UnitCode(this);
        sensorManager = new SensorManager();
        // Loads the full channel list. The CT-area pseudo-channels are appended to it below.
        channels = channelManager.GetAllChannels2();
        areaManager = new AreaManager();
        Areas = areaManager.GetAllAreas();
        // Removes the area with id -1 through the iterator, because removing from the list inside
        // a for-each loop would throw ConcurrentModificationException.
        for (Iterator<Area> iterator = Areas.iterator(); iterator.hasNext(); ) {
            if (iterator.next().getAreaId() == -1) {
                iterator.remove();
            }
        }
        ctAreaManager = new CTAreaManager();
        ctAreas = ctAreaManager.GetAllAreas();
        // Applies the same id -1 filtering to the areas from CTAreaManager.
        for (Iterator<Area> iterator = ctAreas.iterator(); iterator.hasNext(); ) {
            if (iterator.next().getAreaId() == -1) {
                iterator.remove();
            }
        }
        // Each CT area becomes a type-2 channel whose id is the negated area id, so area 7 becomes
        // channel -7. GetCheckedChannelFlags and InitData negate stored type-2 ids the same way,
        // which lets the two sides match.
        for (Area area : ctAreas) {
            Channel channel = new Channel();
            channel.setChannelId(-area.getAreaId());
            channel.setName(area.getName());
            channel.setChannelType(2);
            channels.add(channel);
        }
        // keyCodeList must be filled before displaySceneArea and InitData run, because both
        // iterate over it.
        keyCodeList = new ArrayList<String>();
        currentCheckedChannelList = new ArrayList<Channel>();
        keyCodeList.add("G1");
        keyCodeList.add("G2");
        tvDeviceName = (TextView) findViewById(R.id.tvName);
        tvDeviceAddress = (TextView) findViewById(R.id.txvAddress);
        kongzhiguanxi_leixing_TV = (TextView) findViewById(R.id.kongzhiguanxi_leixing_TV);
        Intent intent = getIntent();
        deviceName = intent.getStringExtra("deviceName");
        deviceAddress = intent.getStringExtra("deviceAddress");
        deviceType = (String) intent.getSerializableExtra("deviceType");
        deviceId = intent.getIntExtra("id", 0);
        controllerId = intent.getIntExtra("controllerId", 0);
        // Needs Areas, keyCodeList and deviceId to be set first. It fills mapAreaTop, which
        // DisplayKeyChannel reads below.
        displaySceneArea();
        // Turns the stored matches of this sensor, keyed by param, into per-group channel lists.
        mapTop = InitData(controlMatchManager.GetControlMatchChannelItemMapBySensorId(deviceId));
        tvDeviceName.setText(deviceName);
        tvDeviceAddress.setText(deviceAddress);
        kongzhiguanxi_leixing_TV.setText(deviceType);
        btnGroup1 = (Button) findViewById(R.id.btnShowKeyGroup1Channel);
        btnGroup2 = (Button) findViewById(R.id.btnShowKeyGroup2Channel);
        btnShowKeyGroup1 = (Button) findViewById(R.id.btnShowKeyGroup1);
        btnShowKeyGroup2 = (Button) findViewById(R.id.btnShowKeyGroup2);
        rl_shiled = (LinearLayout) findViewById(R.id.rl_shiled);

        // When the version_type string is "1", the row holding btnGroup3 is hidden. Otherwise
        // btnGroup3 is looked up and shows the unit code for deviceId.
        if (getString(R.string.version_type).equals("1")) {
            rl_shiled.setVisibility(View.GONE);
        } else {
            btnGroup3 = (Button) findViewById(R.id.btnShowKeyGroup3Channel);
            btnGroup3.setText(unitcode.getCode(deviceId));
        }
        inititle();

        btnGroup1.setOnClickListener(settingListener);
        btnGroup2.setOnClickListener(settingListener);
        btnShowKeyGroup1.setOnClickListener(settingListener);
        btnShowKeyGroup2.setOnClickListener(settingListener);
        // Writes the initial channel and area summary onto each group's button.
        for (String keyCode : keyCodeList) {
            DisplayKeyChannel(keyCode);
        }
    }


    @Override
    protected void initData() {
    }

    private void inititle() {
        titleBarUI = (TitleBarUI) findViewById(R.id.acttop);
        titleBarUI.setZhongjianText(getString(R.string.act_device_adjust_control_match_title));
        titleBarUI.setLeftImageResources(R.drawable.fanhui);
        titleBarUI.setRighttImageResources(R.drawable.baocun);
        titleBarUI.setListener(new TitleBarListener() {
            @Override
            public void zuobian() {
                // The left button closes the screen without saving. Any dialog confirms only
                // changed the in-memory maps.
                finish();
            }

            @Override
            public void zhongjian() {
            }

            @Override
            public void youbian() {
                // The save steps run in a fixed order. saveSensor first gets or creates the sensor
                // and deletes its old control matches, the new matches are written, and only then
                // are area links pruned and added. The data sign and version are updated last.
                Appstore.isgengxin_saomiao = true;
                Sensor sensor = saveSensor();
                List<ControlMatch> controlMatchs = convertToControlMatchs(sensor);
                controlMatchManager.UpdateComplexControlMatchBySensor(controlMatchs);
                removeExistsAreas(sensor);
                createAreas(sensor);
                ConfigManager.UpdateDataSign(1);
                UP_version.UP_version_save(ActFour_Switch_LRSetting.this,false);
                // Reads the sensor again by its address and, if it is found, sets its modle to 1
                // and stores it.
                Sensor sensor2 = sensorManager.GetSensor(sensor.getAddress());
                if (sensor2 != null) {
                    sensor2.setModle(1);
                    sensorManager.UpdateSensor(sensor2);

                }
                // Result code 1 tells the caller that a save happened.
                setResult(1);
                finish();
            }
        });
    }

    /**
     * For each key code, collects the areas whose sensor map for this device contains one of that
     * key's params. For example, an area with sensors {deviceId: {"50": ...}} lands in G1.
     */
    private void displaySceneArea() {
        String[] keyParams = null;
        for (String keyCode : keyCodeList) {
            List<Area> areas = new ArrayList<Area>();
            if (keyCode.equalsIgnoreCase("G1")) {
                keyParams = new String[]{"50", "70"};
            }
            if (keyCode.equalsIgnoreCase("G2")) {
                keyParams = new String[]{"10", "30"};
            }
            // The contains check keeps an area linked through both of its group's params, such as
            // "50" and "70", from being added twice.
            for (String keyParam : keyParams) {
                for (Area area : Areas) {
                    HashMap<Integer, HashMap<String, String>> sensors = areaManager
                            .GetSensors(area.getAreaId());
                    if (sensors.containsKey(deviceId) && sensors.get(deviceId).containsKey(keyParam) && !areas.contains(area)) {
                        areas.add(area);
                    }
                }
            }
            mapAreaTop.put(keyCode, areas);
        }
    }

    /**
     * Returns flags in the same order as Areas. Areas are matched by id, so a selected area's row
     * is checked even when the objects differ.
     */
    private boolean[] getAreaCheckedFlags(String keyCode) {
        boolean[] flags = new boolean[Areas.size()];
        for (Area area : mapAreaTop.get(keyCode)) {
            for (int n = 0; n < Areas.size(); n++) {
                if (area.getAreaId() == Areas.get(n).getAreaId()) {
                    flags[n] = true;
                }
            }
        }
        return flags;
    }

    /**
     * Type -1 marks these rows as areas. Each name gets the area label appended in parentheses.
     */
    private PaiXu_entity[] getAreaNameArray() {
        PaiXu_entity[] sceneNames = new PaiXu_entity[Areas.size()];
        for (int i = 0; i < Areas.size(); i++) {
            sceneNames[i] = new PaiXu_entity();
            sceneNames[i].name = Areas.get(i).getName() + "(" + getString(R.string.area) + ")";
            sceneNames[i].id = Areas.get(i).getAreaId();
            sceneNames[i].type = -1;
        }
        return sceneNames;
    }

    /**
     * Channel rows come first and area rows follow. item_onclick relies on this order when it
     * compares position with channels.size().
     */
    private PaiXu_entity[] getChannelSceneName(PaiXu_entity[] ChannelNames, PaiXu_entity[] sceneNames) {
        PaiXu_entity[] channelSceneNames = new PaiXu_entity[ChannelNames.length + sceneNames.length];
        System.arraycopy(ChannelNames, 0, channelSceneNames, 0, ChannelNames.length);
        System.arraycopy(sceneNames, 0, channelSceneNames, ChannelNames.length, sceneNames.length);
        return channelSceneNames;
    }

    /**
     * Joins the two flag arrays in the same channel-then-area order as the row names, so each flag
     * lines up with its row.
     */
    private boolean[] getCheckFlags(boolean[] CheckedChannelFlags, boolean[] CheckedSceneFlags) {
        boolean[] checkedFlags = new boolean[CheckedChannelFlags.length + CheckedSceneFlags.length];
        System.arraycopy(CheckedChannelFlags, 0, checkedFlags, 0, CheckedChannelFlags.length);
        System.arraycopy(CheckedSceneFlags, 0, checkedFlags, CheckedChannelFlags.length, CheckedSceneFlags.length);
        return checkedFlags;
    }

    /**
     * Converts a dialog position into an Areas index by subtracting the channel count: with 10
     * channels, position 12 maps to Areas index 2. The area is added when checked and absent,
     * removed when unchecked and present, and ignored otherwise.
     */
    private void setCurrentCheckedScene(int position, boolean checked) {
        if (currentCheckedAreaList == null) {
            currentCheckedAreaList = new ArrayList<Area>();
        }
        Area area = Areas.get(position - channels.size());
        boolean isExist = false;
        for (int i = 0; i < currentCheckedAreaList.size(); i++) {
            if (area.getAreaId() == currentCheckedAreaList.get(i).getAreaId()) {
                isExist = true;
                if (!checked) {
                    currentCheckedAreaList.remove(i);
                }
                break;
            }
        }
        if (!isExist) {
            if (checked) {
                currentCheckedAreaList.add(area);
            }
        }
    }

    /**
     * For each key code, deletes the area-sensor items for both of that key's params on every area
     * that is not selected for the key. The list check depends on equals, and the selected areas
     * are taken from Areas itself.
     */
    private void removeExistsAreas(Sensor sensor) {
        String[] keyParams = null;
        for (String keyCode : keyCodeList) {
            if (keyCode.equalsIgnoreCase("G1")) {
                keyParams = new String[]{"50", "70"};
            }
            if (keyCode.equalsIgnoreCase("G2")) {
                keyParams = new String[]{"10", "30"};
            }
            List<Area> checkedAreaList = mapAreaTop.get(keyCode);
            for (int i = 0; i < Areas.size(); i++) {
                Area area = Areas.get(i);
                if (!checkedAreaList.contains(area)) {
                    for (String key : keyParams) {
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
     * Adds an area-sensor item for each param of each key on every selected area, unless the
     * area's loaded items already link this sensor, area and param. Params "50" and "10" get OPEN
     * and "70" and "30" get CLOSE.
     */
    private void createAreas(Sensor sensor) {
        String[] keyParams = null;
        for (String keyCode : keyCodeList) {
            List<Area> checkedAreaList = mapAreaTop.get(keyCode);
            if (keyCode.equalsIgnoreCase("G1")) {
                keyParams = new String[]{"50", "70"};
            }
            if (keyCode.equalsIgnoreCase("G2")) {
                keyParams = new String[]{"10", "30"};
            }
            for (String key : keyParams) {
                for (Area area : checkedAreaList) {
                    boolean isExist = false;
                    for (AreaSensorItem areaSensorItem2 : area.getAreaSensorItems()) {
                        if (areaSensorItem2.getSensorId() == sensor.getSensorId() && areaSensorItem2.getAreaId() == area.getAreaId() && areaSensorItem2.getParam().equalsIgnoreCase(key)) {
                            isExist = true;
                        }
                    }
                    if (!isExist) {
                        AreaSensorItem areaSensorItem = new AreaSensorItem();
                        areaSensorItem.setSensorId(sensor.getSensorId());
                        areaSensorItem.setAreaId(area.getAreaId());
                        areaSensorItem.setParam(key);
                        if (key.equalsIgnoreCase("50") || key.equalsIgnoreCase("10")) {
                            areaSensorItem.setState(Common.OPEN);
                        }
                        if (key.equalsIgnoreCase("70") || key.equalsIgnoreCase("30")) {
                            areaSensorItem.setState(Common.CLOSE);
                        }
                        areaSensorItem.setEventLogic("01");
                        areaSensorItem.setGroupId(0);
                        // GetMaxItemId is queried again before each add, so consecutive new items
                        // get ids one after another: max, then max+1, and so on.
                        areaSensorItem.setItemId(areaSensorItemManager.GetMaxItemId() + 1);
                        areaSensorItemManager.AddAreaSensorItem(areaSensorItem);
                    }
                }
            }
        }
    }

    /**
     * Shallow copy, so ticking boxes in the dialog does not change mapAreaTop until the user
     * confirms.
     */
    private List<Area> copyCheckedAreas(String keyCode) {
        List<Area> copyChecked = new ArrayList<Area>();
        for (Area area : mapAreaTop.get(keyCode)) {
            copyChecked.add(area);
        }
        return copyChecked;
    }

    /**
     * Removes infrared channels from the shared channels list itself, stepping the index back
     * after each removal so the shifted element is checked too. Because the list is changed in
     * place, the click positions and the flag arrays built afterwards stay aligned with these
     * rows.
     */
    private PaiXu_entity[] GetChannelNameArray() {
        for (int i = 0; i < channels.size(); i++) {
            if (channels.get(i).getChannelType() == ChannelType.INFRARED) {
                channels.remove(i);
                i--;
            }
        }
        PaiXu_entity[] channelNames = new PaiXu_entity[channels.size()];
        for (int i = 0; i < channels.size(); i++) {
            channelNames[i] = new PaiXu_entity();
            channelNames[i].name = channels.get(i).getName();
            channelNames[i].id = channels.get(i).getChannelId();
            channelNames[i].type = channels.get(i).getChannelType();
        }
        return channelNames;
    }

    /**
     * Builds flags aligned with channels. Groups match by group id. A checked type-2 entry matches
     * the row whose id equals its negated absolute id, so an entry with 7 or -7 both match row -7.
     * Other entries match by id but never against a type-2 row.
     */
    private boolean[] GetCheckedChannelFlags(String keyCode) {
        boolean[] CheckedChannelFlags = new boolean[channels.size()];
        List<Channel> checkedChannelList = mapTop.get(keyCode);
        for (int i = 0; i < checkedChannelList.size(); i++) {
            Channel checkedChannel = checkedChannelList.get(i);
            for (int j = 0; j < channels.size(); j++) {
                Channel channel = channels.get(j);
                if (checkedChannel instanceof ChannelGroup) {
                    // checked is channelgroup
                    if (channel instanceof ChannelGroup) {
                        if (((ChannelGroup) checkedChannel).getChannelGroupId() == ((ChannelGroup) channel).getChannelGroupId()) {
                            CheckedChannelFlags[j] = true;
                        }
                    }
                } else {
                    if (checkedChannel.getChannelType() == 2) {
                        if (-Math.abs(checkedChannel.getChannelId()) == channel.getChannelId()) {
                            CheckedChannelFlags[j] = true;
                        }
                    } else if (checkedChannel.getChannelId() == channel.getChannelId() && channel.getChannelType() != 2) {
                        CheckedChannelFlags[j] = true;
                    }
                }
            }
        }
        return CheckedChannelFlags;
    }

    /**
     * Builds a channel list for each key code from the stored map keyed by param. G1 reads "50"
     * and "70", G2 reads "10" and "30". Every key gets a list even when the map is null, so later
     * lookups never find a missing key.
     */
    private Map<String, List<Channel>> InitData(Map<String, List<Channel>> keyChannelMap) {
        Map<String, List<Channel>> map = new HashMap<String, List<Channel>>();
        sourceKeyChannel = new HashMap<String, List<Channel>>();
        for (String keyCode : keyCodeList) {
            List<Channel> checkedChannelList = new ArrayList<Channel>();
            map.put(keyCode, checkedChannelList);
            if (keyChannelMap == null) {
                continue;
            }
            String[] keyParams = null;
            if (keyCode.equalsIgnoreCase("G2")) {
                keyParams = new String[]{"10", "30"};
            }
            if (keyCode.equalsIgnoreCase("G1")) {
                keyParams = new String[]{"50", "70"};
            }
            if (keyParams == null) {
                continue;
            }
            for (String keyParam : keyParams) {
                if (!keyChannelMap.containsKey(keyParam)) {
                    continue;
                }
                List<Channel> keyChannels = keyChannelMap.get(keyParam);
                for (Channel channel : keyChannels) {
                    // Only channels whose state is one of these six values are taken. All other
                    // states are skipped.
                    if (channel.getState() != 255 && channel.getState() != 0
                            && channel.getState() != 252 && channel.getState() != 253
                            && channel.getState() != 250 && channel.getState() != 251) {
                        continue;
                    }
                    // Removes duplicates across both params of a key: groups by group id, other
                    // channels by id. A channel stored under both "50" and "70" appears only once
                    // in G1.
                    boolean isExist = false;
                    for (Channel check : checkedChannelList) {
                        if (channel instanceof ChannelGroup && check instanceof ChannelGroup) {
                            if (((ChannelGroup) channel).getChannelGroupId() == ((ChannelGroup) check).getChannelGroupId()) {
                                isExist = true;
                                break;
                            }
                        } else {
                            if (channel.getChannelType() == 2) {//创建添加智能区域处理情景联动情况，实现与电灯一样的操作
                                channel.setChannelId(-Math.abs(channel.getChannelId()));
                            }
                            if (channel.getChannelId() == check.getChannelId()) {
                                isExist = true;
                                break;
                            }
                        }
                    }
                    if (!isExist) {
                        // A type-2 entry is an area pseudo-channel, so its display name is looked
                        // up from the CT area with the same absolute id.
                        if (channel.getChannelType() == 2) {
                            Area area = ctAreaManager.GetArea(Math.abs(channel.getChannelId()));
                            channel.setName(area.getName());
                        }
                        checkedChannelList.add(channel);
                    }

                    // The negation pass over sourceKeyChannel changes the same channel objects. A
                    // type-2 channel added to an empty list, which never went through the
                    // comparison loop, still ends up with a negative id.
                    if (!sourceKeyChannel.containsKey(keyParam)) {
                        sourceKeyChannel.put(keyParam, new ArrayList<Channel>());
                    }
                    sourceKeyChannel.get(keyParam).add(channel);
                    for (Channel chanel : sourceKeyChannel.get(keyParam)) {
                        if (chanel.getChannelType() == 2) {
                            chanel.setChannelId(-Math.abs(chanel.getChannelId()));
                        }
                    }
                }
            }
        }
        return map;
    }

    /**
     * Toggles one channel row in the working list. Removal works like the area version. A new
     * channel is only added when its type matches the type of every channel already selected. An
     * empty list always accepts, because the loop that clears isSameType does not run.
     */
    private void SetCurrentCheckedChannelList(int position, boolean checked, View view) {
        if (currentCheckedChannelList == null) {
            currentCheckedChannelList = new ArrayList<Channel>();
        }
        Channel channel = channels.get(position);

        boolean isExist = false;
        boolean isSameType = true;
        for (int i = 0; i < currentCheckedChannelList.size(); i++) {
            Channel curCheck = currentCheckedChannelList.get(i);
            if (channel instanceof ChannelGroup) {
                if (curCheck instanceof ChannelGroup) {
                    if (((ChannelGroup) channel).getChannelGroupId() == ((ChannelGroup) curCheck).getChannelGroupId()) {
                        isExist = true;
                        if (!checked) {
                            currentCheckedChannelList.remove(i);
                        }
                        break;
                    }
                }
            } else if (!(curCheck instanceof ChannelGroup)) {
                if (channel.getChannelType() == 2) {
                    if (channel.getChannelId() == curCheck.getChannelId()) {
                        isExist = true;
                        if (!checked) {
                            currentCheckedChannelList.remove(i);
                        }
                        break;
                    }
                } else {
                    if (channel.getChannelId() == curCheck.getChannelId() && curCheck.getChannelType() != 2) {
                        isExist = true;
                        if (!checked) {
                            currentCheckedChannelList.remove(i);
                        }
                        break;
                    }
                }
            }
            // The type check runs inside the loop over current selections. For example, with an
            // existing selection of type X, clicking a channel of type Y leaves isSameType false.
            int[] types = GenerateTypes();
            for (int j = 0; j < types.length; j++) {
                if (channel instanceof ChannelGroup) {
                    if (((ChannelGroup) channel).getChannelType() != types[j]) {
                        isSameType = false;
                    }
                } else {
                    if (channel.getChannelType() != types[j]) {
                        isSameType = false;
                    }
                }
            }
        }
        if (!isExist) {
            if (checked && isSameType) {
                currentCheckedChannelList.add(channel);
            }
        }
        // A rejected tick is undone in the dialog through updata_item, and a toast explains that
        // the types differ.
        if (checked && !isSameType) {
            tianjiahuilu_dialog_view view2 = (tianjiahuilu_dialog_view) view;
            view2.updata_item(position);
            Toast.makeText(this, R.string.switch_double_up_on_down_off_select_type_not_same, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns the channel type of each working selection, taking groups through their ChannelGroup
     * type. The order follows currentCheckedChannelList.
     */
    private int[] GenerateTypes() {
        int[] result = new int[currentCheckedChannelList.size()];
        if (currentCheckedChannelList.size() > 0) {
            for (int i = 0; i < result.length; i++) {
                if (currentCheckedChannelList.get(i) instanceof ChannelGroup) {
                    result[i] = ((ChannelGroup) currentCheckedChannelList.get(i)).getChannelType();
                } else {
                    result[i] = currentCheckedChannelList.get(i).getChannelType();
                }
            }
        }
        return result;
    }

    /**
     * Copies the committed list for currentKeyCode, so dialog edits stay separate until confirm.
     */
    private List<Channel> copyCheckedChannels(String keyCode) {
        List<Channel> copyChecked = new ArrayList<Channel>();
        for (Channel channel : mapTop.get(currentKeyCode)) {
            copyChecked.add(channel);
        }
        return copyChecked;
    }

    /**
     * Stores the working lists as the committed selection for currentKeyCode. The next dialog
     * opening makes fresh copies again.
     */
    private void SaveCurrentCheckedChannel() {
        mapTop.put(currentKeyCode, currentCheckedChannelList);
        mapAreaTop.put(currentKeyCode, currentCheckedAreaList);
    }

    private void RefreshDisplayKeyChannel() {
        DisplayKeyChannel(currentKeyCode);
    }

    /**
     * Writes the channel names and then the area names, each followed by the area label, onto the
     * button for keyCode. For example, channels Lamp and Fan with area Hall give
     * "Lamp,Fan,Hall(<area label>)", and a comma appears between the two parts only when both are
     * non-empty.
     */
    private void DisplayKeyChannel(String keyCode) {
        StringBuilder sb = new StringBuilder();
        boolean isFirst = true;
        for (Channel channel : mapTop.get(keyCode)) {
            if (!isFirst) {
                sb.append(",");
            } else {
                isFirst = false;
            }
            if (channel instanceof ChannelGroup) {
                sb.append(((ChannelGroup) channel).getName());
            } else {
                sb.append(channel.getName());
            }
        }

        StringBuilder sb_area = new StringBuilder();
        boolean isFirstArea = true;
        for (Area area : mapAreaTop.get(keyCode)) {
            if (!isFirstArea) {
                sb_area.append(",");
            } else {
                isFirstArea = false;
            }
            sb_area.append(area.getName());
            sb_area.append("(" + getString(R.string.area) + ")");
        }

        if (keyCode.equalsIgnoreCase("G1")) {
            if (sb_area.toString().length() != 0) {
                if (sb.toString().length() != 0) {
                    String str = sb.toString() + "," + sb_area.toString();
                    btnGroup1.setText(str);
                } else {
                    btnGroup1.setText(sb_area.toString());
                }
            } else {
                btnGroup1.setText(sb.toString());
            }
        }
        if (keyCode.equalsIgnoreCase("G2")) {
            if (sb_area.toString().length() != 0) {
                if (sb.toString().length() != 0) {
                    String str = sb.toString() + "," + sb_area.toString();
                    btnGroup2.setText(str);
                } else {
                    btnGroup2.setText(sb_area.toString());
                }
            } else {
                btnGroup2.setText(sb.toString());
            }
        }
    }

    /**
     * Both buttons of a group, the label and the channel summary, select the same key code. The
     * committed lists are copied before the dialog opens, so cancelling leaves them unchanged.
     */
    View.OnClickListener settingListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {

                case R.id.btnShowKeyGroup1:
                    currentKeyCode = "G1";
                case R.id.btnShowKeyGroup1Channel:
                    currentKeyCode = "G1";
                    break;
                case R.id.btnShowKeyGroup2:
                    currentKeyCode = "G2";
                case R.id.btnShowKeyGroup2Channel:
                    currentKeyCode = "G2";
                    break;
                default:
                    break;
            }
            currentCheckedChannelList = copyCheckedChannels(currentKeyCode);
            currentCheckedAreaList = copyCheckedAreas(currentKeyCode);
            showDialog(ActFour_Switch_LRSetting.this);
        }
    };

    /**
     * For a known address, deletes the sensor's existing control matches so the rebuilt ones
     * replace them. Otherwise creates a four-switch sensor with id GetMaxId()+1 for this
     * controller.
     */
    private Sensor saveSensor() {
        if (sensorManager.SensorIsExist(deviceAddress)) {
            Sensor sensor = sensorManager.GetSensor(deviceAddress);
            if (sensor != null) {
                controlMatchManager.DeleteControlMatchSensor(sensor.getSensorId());
            }
            return sensor;
        } else {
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
     * Merges the channels of both groups without duplicates. An id of 0 is treated as a group and
     * compared by group id; other channels are compared by channel id.
     */
    private List<Channel> getAllCheckedChannels() {
        List<Channel> allChannels = new ArrayList<Channel>();
        for (String keyCode : keyCodeList) {
            List<Channel> checkedChannels = mapTop.get(keyCode);
            if (allChannels.size() == 0) {
                allChannels.addAll(checkedChannels);
                continue;
            }
            for (Channel checked : checkedChannels) {
                boolean isAdd = false;
                for (Channel channel : allChannels) {
                    if (checked.getChannelId() == 0) {
                        if (!(channel instanceof ChannelGroup)) {
                            continue;
                        }
                        if (((ChannelGroup) checked).getChannelGroupId() == ((ChannelGroup) channel).getChannelGroupId()) {
                            isAdd = true;
                            break;
                        }
                    } else {
                        if (checked.getChannelId() == channel.getChannelId()) {
                            isAdd = true;
                            break;
                        }
                    }
                }
                if (!isAdd) {
                    allChannels.add(checked);
                }
            }
        }
        return allChannels;
    }

    private List<ControlMatch> convertToControlMatchs(Sensor sensor) {
        List<Channel> checkedChannels = getAllCheckedChannels();
        return createControlMatchs(checkedChannels, sensor);
    }

    /**
     * For each key code, sorts the selected channels into switches, dimmers (including type-2 area
     * pseudo-channels) and curtains. Each non-empty bucket becomes one ControlMatch, of type
     * 16385, 16388 or 16387, with one channel item per channel and one sensor item for each of the
     * key's two params.
     */
    private List<ControlMatch> createControlMatchs(List<Channel> checkedChannels, Sensor sensor) {
        List<ControlMatch> controlMatchs = new ArrayList<ControlMatch>();
        for (String keyCode : keyCodeList) {
            List<Channel> checkedChannelList = mapTop.get(keyCode);
            List<Channel> switches = new ArrayList<Channel>();
            List<Channel> dimmers = new ArrayList<Channel>();
            List<Channel> curtains = new ArrayList<Channel>();
            for (Channel channel : checkedChannelList) {
                if (channel.getChannelType() == ChannelType.SIMPLE_LIGHT || channel.getChannelType() == ChannelType.SMS
                        || channel.getChannelType() == ChannelType.SIMPLE_LIGHT_NEW || channel.getChannelType() == ChannelType.CHAZUO_ZHIXINGQI
                        || channel.getChannelType() == ChannelType.DENGTOU_OR_DENGZUO_ZHIXINGQI) {
                    switches.add(channel);
                }
                if (ChannelType.isTiaoguang(channel.getChannelType()) || channel.getChannelType() == ChannelType.COLOR_TEMPERATURE || MY_Seguan_Tools.isSeGuang(Integer.toHexString(channel.getChannelType()))
                        || channel.getChannelType() == 2) {
                    dimmers.add(channel);
                }
                if (channel.getChannelType() == ChannelType.CURTAIN_CONTROLLER) {
                    curtains.add(channel);
                }
                if (channel instanceof ChannelGroup) {
                    if (((ChannelGroup) channel).getChannelType() == ChannelType.CURTAIN) {
                        curtains.add(channel);
                    }
                }
            }

            if (switches.size() > 0) {
                ControlMatch controlMatch = new ControlMatch();
                controlMatch.setName("");
                controlMatch.setControlMatchType(16385);
                controlMatchs.add(controlMatch);
                for (Channel channel : switches) {
                    ControlMatchChannelItem controlMatchChannelItem = new ControlMatchChannelItem();
                    // A channel id of 0 is read as a group, so the group id is stored with channel
                    // type 1.
                    if (channel.getChannelId() == 0) {
                        controlMatchChannelItem.setChannelId(((ChannelGroup) channel).getChannelGroupId());
                        controlMatchChannelItem.setChannelType(1);
                    } else if (controlMatchChannelItem.getChannelType() == 2) {
                        controlMatchChannelItem.setChannelType(2);
                    } else {
                        controlMatchChannelItem.setChannelId(channel.getChannelId());
                        controlMatchChannelItem.setChannelType(channel.getChannelType());
                    }
                    controlMatch.getMatchItemList().addChannel(controlMatchChannelItem);
                }

                String[] keyParams = null;
                if (keyCode.equalsIgnoreCase("G1")) {
                    keyParams = new String[]{"50", "70"};
                }
                if (keyCode.equalsIgnoreCase("G2")) {
                    keyParams = new String[]{"10", "30"};
                }

                if (keyParams == null) {
                    continue;
                }
                // Params "50" and "10" trigger OPEN and "70" and "30" trigger CLOSE, with event
                // logic "01".
                for (String key : keyParams) {
                    ControlMatchSensorItem controlMatchSensorItem = new ControlMatchSensorItem();
                    controlMatchSensorItem.setSensorId(sensor.getSensorId());
                    controlMatchSensorItem.setControlMatchId(controlMatch.getControlMatchId());
                    controlMatchSensorItem.setEventLogic("01");
                    controlMatchSensorItem.setParam(key);
                    if (key.equalsIgnoreCase("50") || key.equalsIgnoreCase("10")) {
                        controlMatchSensorItem.setState(Common.OPEN);
                    }
                    if (key.equalsIgnoreCase("70") || key.equalsIgnoreCase("30")) {
                        controlMatchSensorItem.setState(Common.CLOSE);
                    }
                    controlMatchSensorItem.setGroupId(0);
                    controlMatch.getMatchItemList().addSensor(controlMatchSensorItem);
                }
            }

            if (dimmers.size() > 0) {
                ControlMatch controlMatch = new ControlMatch();
                controlMatch.setName("");
                controlMatch.setControlMatchType(16388);
                controlMatchs.add(controlMatch);
                for (Channel channel : dimmers) {
                    ControlMatchChannelItem controlMatchChannelItem = new ControlMatchChannelItem();
                    if (channel.getChannelId() == 0) {
                        controlMatchChannelItem.setChannelId(((ChannelGroup) channel).getChannelGroupId());
                        controlMatchChannelItem.setChannelType(1);
                    } else if (controlMatchChannelItem.getChannelType() == 2) {
                        controlMatchChannelItem.setChannelType(2);
                    } else {
                        controlMatchChannelItem.setChannelId(channel.getChannelId());
                        controlMatchChannelItem.setChannelType(channel.getChannelType());
                    }
                    controlMatch.getMatchItemList().addChannel(controlMatchChannelItem);
                }

                String[] keyParams = null;
                if (keyCode.equalsIgnoreCase("G1")) {
                    keyParams = new String[]{"50", "70"};
                }
                if (keyCode.equalsIgnoreCase("G2")) {
                    keyParams = new String[]{"10", "30"};
                }
                if (keyParams == null) {
                    continue;
                }
                // Dimmer sensor items use event logic "02". For example, G2 with one dimmer gives
                // "10" mapped to DIMMER_UP and "30" mapped to DIMMER_DOWN.
                for (String key : keyParams) {
                    ControlMatchSensorItem controlMatchSensorItem = new ControlMatchSensorItem();
                    controlMatchSensorItem.setSensorId(sensor.getSensorId());
                    controlMatchSensorItem.setControlMatchId(controlMatch.getControlMatchId());
                    controlMatchSensorItem.setEventLogic("02");
                    controlMatchSensorItem.setParam(key);
                    if (key.equalsIgnoreCase("50") || key.equalsIgnoreCase("10")) {
                        controlMatchSensorItem.setState(Common.DIMMER_UP);
                    }
                    if (key.equalsIgnoreCase("70") || key.equalsIgnoreCase("30")) {
                        controlMatchSensorItem.setState(Common.DIMMER_DOWN);
                    }
                    controlMatchSensorItem.setGroupId(0);
                    controlMatch.getMatchItemList().addSensor(controlMatchSensorItem);
                }
            }

            if (curtains.size() > 0) {
                ControlMatch controlMatch = new ControlMatch();
                controlMatch.setName("");
                controlMatch.setControlMatchType(16387);
                controlMatchs.add(controlMatch);
                for (Channel channel : curtains) {
                    ControlMatchChannelItem controlMatchChannelItem = new ControlMatchChannelItem();
                    // A curtain group keeps its own ChannelGroup type, while the other branches
                    // use type 1 for id-0 entries.
                    if (channel instanceof ChannelGroup) {
                        controlMatchChannelItem.setChannelId(((ChannelGroup) channel).getChannelGroupId());
                        controlMatchChannelItem.setChannelType(((ChannelGroup) channel).getChannelType());
                        controlMatch.getMatchItemList().addChannel(controlMatchChannelItem);
                    } else {
                        if (channel.getChannelId() == 0) {
                            controlMatchChannelItem.setChannelId(((ChannelGroup) channel).getChannelGroupId());
                            controlMatchChannelItem.setChannelType(1);
                        } else if (controlMatchChannelItem.getChannelType() == 2) {
                            controlMatchChannelItem.setChannelType(2);
                        } else {
                            controlMatchChannelItem.setChannelId(channel.getChannelId());
                            controlMatchChannelItem.setChannelType(channel.getChannelType());
                        }
                        controlMatch.getMatchItemList().addChannel(controlMatchChannelItem);
                    }
                }
                String[] keyParams = null;
                if (keyCode.equalsIgnoreCase("G1")) {
                    keyParams = new String[]{"50", "70"};
                }
                if (keyCode.equalsIgnoreCase("G2")) {
                    keyParams = new String[]{"10", "30"};
                }
                if (keyParams == null) {
                    continue;
                }
                // Curtain items map the opening params to CURTAIN_UP and the closing params to
                // CURTAIN_DOWN, with event logic "01".
                for (String key : keyParams) {
                    ControlMatchSensorItem controlMatchSensorItem = new ControlMatchSensorItem();
                    controlMatchSensorItem.setSensorId(sensor.getSensorId());
                    controlMatchSensorItem.setControlMatchId(controlMatch.getControlMatchId());
                    controlMatchSensorItem.setEventLogic("01");
                    controlMatchSensorItem.setParam(key);
                    if (key.equalsIgnoreCase("50") || key.equalsIgnoreCase("10")) {
                        controlMatchSensorItem.setState(Common.CURTAIN_UP);
                    }
                    if (key.equalsIgnoreCase("70") || key.equalsIgnoreCase("30")) {
                        controlMatchSensorItem.setState(Common.CURTAIN_DOWN);
                    }
                    controlMatchSensorItem.setGroupId(0);
                    controlMatch.getMatchItemList().addSensor(controlMatchSensorItem);
                }
            }
        }
        return controlMatchs;
    }

    /**
     * Builds the dialog rows for currentKeyCode. GetChannelNameArray must run before
     * GetCheckedChannelFlags because it shrinks channels, and the channel flag array is sized from
     * that list.
     */
    public void showDialog(Context context) {
        final AlertDialog dlg = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AppBaseTheme)).create();
        Window window = dlg.getWindow();
        window.setGravity(Gravity.CENTER);
        PaiXu_entity[] channelNames = GetChannelNameArray();
        PaiXu_entity[] sceneNames = getAreaNameArray();
        final PaiXu_entity[] channelSceneNames = getChannelSceneName(channelNames, sceneNames);
        boolean[] CheckedChannelFlags = GetCheckedChannelFlags(currentKeyCode);
        boolean[] CheckedSceneFlags = getAreaCheckedFlags(currentKeyCode);
        boolean[] checkedFlags = getCheckFlags(CheckedChannelFlags, CheckedSceneFlags);
        final tianjiahuilu_dialog_view view = new tianjiahuilu_dialog_view(this, true, channelSceneNames, checkedFlags);
        view.setBackgroundResource(R.drawable.baise_yuanjiao);
        view.setitem_onclickListener(new tianjiahuilu_dialog_view.item_onclickListener() {
            @Override
            public void item_onclick(int position, boolean checked) {
                // Positions below the channel count are channel rows, and the rest are area rows
                // in the same order as Areas.
                if (position < channels.size()) {
                    SetCurrentCheckedChannelList(position, checked, view);
                } else {
                    setCurrentCheckedScene(position, checked);
                }
            }
        });

        view.setTianjiahuiluListener(new tianjiahuilu_dialog_view.tianjiahuiluListener() {
            @Override
            public void quexiao() {
                dlg.dismiss();
            }

            @Override
            public void queding() {
                // Commits the working lists, then refreshes the button text from the maps that
                // were just updated.
                SaveCurrentCheckedChannel();
                RefreshDisplayKeyChannel();
                dlg.dismiss();
            }
        });
        dlg.setView(view);
        // Touches outside the dialog do not close it, so it only closes through cancel or confirm.
        dlg.setCanceledOnTouchOutside(false);
        dlg.show();
    }
}
