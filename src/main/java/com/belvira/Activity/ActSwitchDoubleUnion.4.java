package com.belvira.Activity;
import android.view.View;
import android.widget.TextView;
import com.belvira.R;
import com.belvira.icontrol.businesslogic.AreaSensorItemManager;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.SceneSensorItemManager;
import com.belvira.icontrol.dataaccess.DeviceGroupSensorItemService;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.AreaSensorItem;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.DeviceGroup;
import com.belvira.icontrol.entities.DeviceGroupSensorItem;
import com.belvira.icontrol.entities.Scene;
import com.belvira.icontrol.entities.SceneSensorItem;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.Common;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.tools.StringTool;
import com.belvira.tools.commonTool;
import com.belvira.tuisong.entity.TiaojianEntity;
import com.belvira.tuisong.tools.BeiGuangAnjianUtil;
import com.belvira.tuisong.tools.KaiguanJIchuActivity;
import com.belvira.tuisong.uizhihuimoduan.entity.AnjianTiaojianEntity;
import com.belvira.tuisong.uizhihuimoduan.view.TiaojianXuanzeItemView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen that binds the key codes G1, G2 and G3 of a switch sensor to channels, areas, device
 * groups and scenes. The per-code maps below are keyed by those same code strings.
 */
public class ActSwitchDoubleUnion extends KaiguanJIchuActivity implements
        View.OnClickListener {

    private List<String> keyCodeList;
    private List<String> groupCodeList;
    private Map<String, List<Channel>> mapTop;
    private Map<String, List<DeviceGroup>> mapDeviceTop = new HashMap<String, List<DeviceGroup>>();
    DeviceGroupSensorItemService deviceGroupSensorItemService = new DeviceGroupSensorItemService();
    private TextView btnShowKeyGroup2Channel;
    private TextView btnShowKeyGroup1Channel;
    private TextView btnShowKeyGroupChannel;
    private Map<String, List<Area>> mapAreaTop = new HashMap<String, List<Area>>();
    private Map<String, List<Scene>> mapSceneTop = new HashMap<String, List<Scene>>();
    AreaSensorItemManager areaSensorItemManager = new AreaSensorItemManager();
    SceneSensorItemManager sceneSensorItemManager = new SceneSensorItemManager();
    private List<Scene> scenes;
    private TiaojianXuanzeItemView[] tiaojianIVs;

    /**
     * Writes area and device-group bindings for every code in groupCodeList. The result is
     * latched: once any call returns true, it stays true, so true means at least one code wrote or
     * updated an item.
     */
    private boolean createAreas(Sensor sensor) {
        boolean isOk = false;
        for (String str : groupCodeList) {

            // In this mode the targets come from each condition in the code's condition view, and
            // each binding carries that condition's id. Otherwise the per-code maps are used, with
            // condition id 0.
            if (ConfigManager.GetisZhihuiModuan()) {
                TiaojianXuanzeItemView tiaojianView = null;
                // Views are indexed by code, not by list position: G3 uses view 0, G1 view 1, G2
                // view 2. Any other code has no view and is skipped.
                if (str.equals("G3")) {// 单长
                    tiaojianView = tiaojianIVs[0];
                } else if (str.equals("G1")) {
                    tiaojianView = tiaojianIVs[1];// 短短
                } else if (str.equals("G2")) {
                    tiaojianView = tiaojianIVs[2];// 长短
                }

                if (tiaojianView != null) {
                    List<TiaojianEntity> tiaojianEntitys = tiaojianView.getTiaojianEntities();
                    for (int i = 0; i < tiaojianEntitys.size(); i++) {
                        AnjianTiaojianEntity anjianEntity = tiaojianEntitys.get(i).getAnjianTiaojian();
                        if (anjianEntity != null) {
                            if (anjianEntity.getCurrentCheckedAreaList() != null
                                    && anjianEntity.getCurrentCheckedAreaList().size() > 0) {
                                boolean isOk2 = setAreaData(anjianEntity.getCurrentCheckedAreaList(), str, sensor, tiaojianEntitys.get(i).getTiaojianId());
                                if (!isOk)
                                    isOk = isOk2;
                            }
                            if (anjianEntity.getCurrentCheckedDeviceGroupList() != null
                                    && anjianEntity.getCurrentCheckedDeviceGroupList().size() > 0) {
                                boolean isOk2 = setDeviceGroupData(anjianEntity.getCurrentCheckedDeviceGroupList(), str, sensor, tiaojianEntitys.get(i).getTiaojianId());
                                if (!isOk)
                                    isOk = isOk2;
                            }
                        }
                    }
                }


            } else {
                // Expects mapAreaTop and mapDeviceTop to hold a list, possibly empty, for every
                // code in groupCodeList.
                boolean isOk2 = setAreaData(mapAreaTop.get(str), str, sensor, 0);
                if (!isOk)
                    isOk = isOk2;
                boolean isOk3 = setDeviceGroupData(mapDeviceTop.get(str), str, sensor, 0);
                if (!isOk)
                    isOk = isOk3;
            }
        }

        return isOk;
    }

    /**
     * Creates or updates one area binding per (area, param) pair. G1 gives param 10 and G2 gives
     * 30. G3 gives both 50 (state OPEN) and 70 (state CLOSE), so G3 on two areas writes four
     * items. An unknown code writes nothing and returns false.
     */
    private boolean setAreaData(List<Area> listArea, String str, Sensor sensor, int tiaojianId) {
        String[] jiankouStr = null;
        if (str.equalsIgnoreCase("G1")) {
            jiankouStr = new String[]{"10"};
        }
        if (str.equalsIgnoreCase("G2")) {
            jiankouStr = new String[]{"30"};
        }
        if (str.equalsIgnoreCase("G3")) {
            jiankouStr = new String[]{"50", "70"};
        }
        // Negative condition ids are folded to 0, so they match bindings stored without a
        // condition.
        if (tiaojianId < 0) {
            tiaojianId = 0;
        }
        boolean isOk = false;
        // isOk becomes true as soon as one area is processed, whether it was inserted or updated.
        // An empty area list therefore returns false.
        if (jiankouStr != null) {
            for (String param : jiankouStr) {
                for (Area area : listArea) {

                    // Items are loaded once per Area object and cached on it. Later passes over
                    // the same Area reuse the cached list instead of querying again.
                    List<AreaSensorItem> areaSensorsItems = area
                            .getAreaSensorItems();
                    if (areaSensorsItems == null) {
                        areaSensorsItems = areaSensorItemManager
                                .GetAllAreaSensorsByArea(area.getAreaId());
                        area.setAreaSensorItems(areaSensorsItems);
                    }
                    AreaSensorItem areaSensorItem = null;
                    boolean isExist = false;
                    // the last matching item wins
                    for (AreaSensorItem item : areaSensorsItems) {

                        // A binding matches only on the same sensor, area, param and condition id.
                        // The same param under a different condition is a separate row.
                        if (item.getSensorId() != sensor.getSensorId())
                            continue;

                        if (item.getAreaId() != area.getAreaId())
                            continue;

                        if (item.getParam().equalsIgnoreCase(param)
                                && item.getTriggerSensorId() == tiaojianId) {
                            isExist = true;
                            areaSensorItem = item;
                        }
                    }

                    if (!isExist) {
                        AreaSensorItem model = new AreaSensorItem();
                        // 开关id
                        model.setSensorId(sensor.getSensorId());
                        // 分区id'
                        model.setAreaId(area.getAreaId());
                        // 按键组合值
                        model.setParam(param);
                        if (param.equalsIgnoreCase("10")
                                || param.equalsIgnoreCase("30")) {
                            // 短
                            model.setState(Common.NOT);
                        }
                        if (param.equalsIgnoreCase("50")) {
                            // 长开
                            model.setState(Common.OPEN);
                        }
                        if (param.equalsIgnoreCase("70")) {
                            // 长关
                            model.setState(Common.CLOSE);
                        }
                        // With a condition id of 0, the trigger id is left at the model's default
                        // rather than set explicitly.
                        if (tiaojianId > 0)
                            model.setTriggerSensorId(tiaojianId);
                        // 组合逻辑
                        model.setEventLogic("01");
                        // 分组
                        model.setGroupId(0);
                        // The maximum is read again before every insert. If the current maximum is
                        // 41, the next insert gets id 42 and the one after it gets 43.
                        int maxItemId = areaSensorItemManager.GetMaxItemId() + 1;
                        model.setItemId(maxItemId);

                        areaSensorItemManager.AddAreaSensorItem(model);
                    } else {
                        if (areaSensorItem != null) {
                            if (param.equalsIgnoreCase("10")
                                    || param.equalsIgnoreCase("30")) {
                                // 短
                                areaSensorItem.setState(Common.NOT);
                            }
                            if (param.equalsIgnoreCase("50")) {
                                // 长开
                                areaSensorItem.setState(Common.OPEN);
                            }
                            if (param.equalsIgnoreCase("70")) {
                                // 长关
                                areaSensorItem.setState(Common.CLOSE);
                            }
                            if (tiaojianId > 0)
                                areaSensorItem.setTriggerSensorId(tiaojianId);
                            // An update only changes the state and the condition id. Sensor, area,
                            // param and item id stay as they were.
                            areaSensorItemManager.UpdateAreaSensorItemforstate(areaSensorItem);
                        }
                    }
                    isOk = true;
                }
            }

        } else {
            isOk = false;
        }
        return isOk;
    }

    /**
     * Mirrors setAreaData for device groups, with the same code-to-param mapping and return rules.
     * The one difference is that items are fetched from the service on every pass and are not
     * cached on the group.
     */
    private boolean setDeviceGroupData(List<DeviceGroup> deviceGroups, String str, Sensor sensor, int tiaojianId) {
        String[] jiankouStr = null;
        if (str.equalsIgnoreCase("G1")) {
            jiankouStr = new String[]{"10"};
        }
        if (str.equalsIgnoreCase("G2")) {
            jiankouStr = new String[]{"30"};
        }
        if (str.equalsIgnoreCase("G3")) {
            jiankouStr = new String[]{"50", "70"};
        }
        if (tiaojianId < 0) {
            tiaojianId = 0;
        }
        boolean isOk = false;
        if (jiankouStr != null) {
            for (String param : jiankouStr) {
                for (DeviceGroup deviceGroup : deviceGroups) {

                    List<DeviceGroupSensorItem> deviceGroupSensorItems = deviceGroupSensorItemService
                            .GetAllSceneSensors(deviceGroup.getDevicegroupId());

                    DeviceGroupSensorItem deviceGroupSensorItem = null;
                    boolean isExist = false;
                    // the last matching item wins
                    for (DeviceGroupSensorItem item : deviceGroupSensorItems) {

                        if (item.getSensorId() != sensor.getSensorId())
                            continue;

                        if (item.getDevicegroupId() != deviceGroup.getDevicegroupId())
                            continue;

                        if (item.getParam().equalsIgnoreCase(param) && item.getTriggerSensorId() == tiaojianId) {
                            isExist = true;
                            deviceGroupSensorItem = item;
                        }
                    }

                    if (!isExist) {
                        DeviceGroupSensorItem model = new DeviceGroupSensorItem();
                        // 开关id
                        model.setSensorId(sensor.getSensorId());
                        // 设备组id
                        model.setDevicegroupId(deviceGroup.getDevicegroupId());
                        // 按键组合值
                        model.setParam(param);
                        if (param.equalsIgnoreCase("10")
                                || param.equalsIgnoreCase("30")) {
                            // 短
                            model.setState(Common.NOT);
                        }
                        if (param.equalsIgnoreCase("50")) {
                            // 长开
                            model.setState(Common.OPEN);
                        }
                        if (param.equalsIgnoreCase("70")) {
                            // 长关
                            model.setState(Common.CLOSE);
                        }
                        if (tiaojianId > 0)
                            model.setTriggerSensorId(tiaojianId);
                        // 组合逻辑
                        model.setEventLogic("01");
                        // 分组
                        model.setGroupId(0);
                        int maxItemId = deviceGroupSensorItemService.GetMaxItemId() + 1;
                        model.setItemId(maxItemId);

                        deviceGroupSensorItemService.AddDeviceGroupSensorItem(model);
                    } else {
                        if (deviceGroupSensorItem != null) {
                            if (param.equalsIgnoreCase("10")
                                    || param.equalsIgnoreCase("30")) {
                                // 短
                                deviceGroupSensorItem.setState(Common.NOT);
                            }
                            if (param.equalsIgnoreCase("50")) {
                                // 长开
                                deviceGroupSensorItem.setState(Common.OPEN);
                            }
                            if (param.equalsIgnoreCase("70")) {
                                // 长关
                                deviceGroupSensorItem.setState(Common.CLOSE);
                            }
                            if (tiaojianId > 0)
                                deviceGroupSensorItem.setTriggerSensorId(tiaojianId);
                            deviceGroupSensorItemService.UpdateDeviceGroupSensorItem(deviceGroupSensorItem);
                        }
                    }
                    isOk = true;
                }
            }
        } else {
            isOk = false;
        }
        return isOk;
    }

    /**
     * Removes scene bindings that are no longer selected. For G3 it deletes every scene item of
     * this sensor with param 50 or 70. For G1 and G2 it deletes, for each scene in scenes, the
     * item for that code's param when the scene is not in the code's selected list.
     */
    private void removeExistsScenes(Sensor sensor) {
        for (int j = 0; j < groupCodeList.size(); j++) {
            String str = groupCodeList.get(j);
            String jiankouStr[] = null;
            if (str.equalsIgnoreCase("G1")) {
                // 短
                jiankouStr = new String[]{"10"};
            }
            if (str.equalsIgnoreCase("G2")) {
                jiankouStr = new String[]{"30"};
            }
            if (str.equalsIgnoreCase("G3")) {
                jiankouStr = new String[]{"50", "70"};
            }
            if (jiankouStr != null) {
                for (int i = 0; i < jiankouStr.length; i++) {
                    String param = jiankouStr[i];
                    DebugLog.E_DPID(str + "==========" + param);
                    if (str.equalsIgnoreCase("G3")) {
                        // 长按的情况，则删除所有
                        sceneSensorItemManager
                                .DeleteSceneSensorItemByParam2("" + sensor.getSensorId(), param);
                    } else {
                        // With no selected list for the code, nothing is deleted for it. An empty
                        // list deletes the binding for every scene in scenes.
                        List<Scene> listScene = mapSceneTop.get(str);

                        for (int k = 0; k < scenes.size(); k++) {
                            Scene scene = scenes.get(k);

                            if (listScene != null) {
                                // Membership is decided by Scene.equals, so the entries in
                                // mapSceneTop must compare equal to the entries in scenes.
                                if (!listScene.contains(scene)) {
                                    // 不包含
                                    SceneSensorItem model = new SceneSensorItem();
                                    model.setParam(param);
                                    model.setSensorId(sensor.getSensorId());
                                    model.setSceneId(scene.getId());
                                    sceneSensorItemManager
                                            .DeleteSceneSensorItemByParam(model);

                                }
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Unlike createAreas, isOk is overwritten on each call here rather than latched. The result
     * reflects only the last setSceneData call that ran.
     */
    private boolean createScenes(Sensor sensor) {
        boolean isOk = false;
        for (String str : keyCodeList) {

            if (ConfigManager.GetisZhihuiModuan()) {
                TiaojianXuanzeItemView tiaojianView = null;
                if (str.equals("G3")) {// 单长
                    tiaojianView = tiaojianIVs[0];
                } else if (str.equals("G1")) {
                    tiaojianView = tiaojianIVs[1];// 短短
                } else if (str.equals("G2")) {
                    tiaojianView = tiaojianIVs[2];// 长短
                }
                if (tiaojianView != null) {
                    List<TiaojianEntity> tiaojianEntitys = tiaojianView.getTiaojianEntities();

                    for (int i = 0; i < tiaojianEntitys.size(); i++) {
                        AnjianTiaojianEntity anjianEntity = tiaojianEntitys.get(i).getAnjianTiaojian();
                        if (anjianEntity != null) {
                            if (anjianEntity.getCurrentCheckedSceneList() != null
                                    && anjianEntity.getCurrentCheckedSceneList().size() > 0) {
                                isOk = setSceneData(anjianEntity.getCurrentCheckedSceneList(), str, sensor, tiaojianEntitys.get(i).getTiaojianId());
                            }
                        }
                    }
                }

            } else {
                isOk = setSceneData(mapSceneTop.get(str), str, sensor, 0);
            }
        }

        return isOk;
    }


    /**
     * Only G1 (param 10) and G2 (param 30) produce scene bindings. G3 returns false without
     * writing. Returns true whenever the list has at least one scene, whether or not anything was
     * added.
     */
    private boolean setSceneData(List<Scene> listScene, String str, Sensor sensor, int tiaojianId) {
        boolean isOk = false;
        // Unlike the area and device-group paths, a negative condition id is not folded to 0 here.
        // It is compared and stored as given.
        String param = null;
        if (str.equalsIgnoreCase("G1")) {
            // 短
            param = "10";
        }
        if (str.equalsIgnoreCase("G2")) {
            param = "30";
        }
        if (param != null) {
            for (Scene scene : listScene) {

                // Scene items are cached on the Scene object the same way area items are cached on
                // the Area.
                List<SceneSensorItem> sceneSensorItems = scene
                        .getSceneSensorItems();
                if (sceneSensorItems == null) {
                    sceneSensorItems = sceneSensorItemManager
                            .GetAllSceneSensors(scene.getId());
                    scene.setSceneSensorItems(sceneSensorItems);
                }
                boolean isExist = false;
                for (SceneSensorItem item : sceneSensorItems) {
                    if (item.getSensorId() == sensor.getSensorId()
                            && item.getParam().equals(param) && item.getSceneId() == scene.getId() && item.getTriggerSensorId() == tiaojianId) {

                        isExist = true;
                        break;
                    }
                }
                // Existing bindings are left untouched. Only missing ones are added.
                if (!isExist) {
                    // 增加
                    SceneSensorItem model = new SceneSensorItem();
                    int maxItemId = sceneSensorItemManager.GetMaxItemId() + 1;
                    model.setItemId(maxItemId);
                    model.setSensorId(sensor.getSensorId());
                    model.setParam(param);
                    model.setSceneId(scene.getId());
                    // 组合逻辑
                    model.setEventLogic("01");
                    model.setGroupId(0);
                    if (tiaojianId > 0)
                        model.setTriggerSensorId(tiaojianId);
                    isOk = sceneSensorItemManager.AddSceneSensorItem(model);
                    System.out.println(isOk);
                }
                // This replaces the insert result, so the return value does not report whether
                // AddSceneSensorItem succeeded.
                isOk = true;
            }
        }
        return isOk;
    }

    /**
     * Returns a new list holding the same Scene objects, so adding to or removing from it leaves
     * mapSceneTop's list intact. A list must exist for the code.
     */
    private List<Scene> copyCheckedScenes(String str) {
        List<Scene> listScene = new ArrayList<Scene>();
        for (Scene scene : mapSceneTop.get(str)) {
            listScene.add(scene);
        }
        return listScene;
    }

    private List<Area> copyCheckedAreas(String str) {
        List<Area> listArea = new ArrayList<Area>();
        for (Area area : mapAreaTop.get(str)) {
            listArea.add(area);
        }
        return listArea;
    }

    /**
     * Unlike the scene and area copies, a missing entry for the code yields an empty list.
     */
    private List<DeviceGroup> copyCheckedDeviceGroups(String str) {
        List<DeviceGroup> listDeviceGroups = new ArrayList<DeviceGroup>();
        List<DeviceGroup> list = mapDeviceTop.get(str);
        if (list != null)
            listDeviceGroups.addAll(list);
        return listDeviceGroups;
    }

    /**
     * Builds the summary text for one code and shows it on that code's view. Channels come first,
     * then areas and device groups, separated by a comma only when both parts are non-empty.
     */
    private void DisplayKeyChannel(String key) {
        StringBuilder sb = new StringBuilder();
        boolean isFirst = true;
        // 通道名称逻辑
        for (Channel channel : mapTop.get(key)) {
            if (!isFirst) {
                sb.append(",");
            } else {
                isFirst = false;
            }
            try {

                // For these channel types the text is name(state), where statestr is preferred
                // over the hex of getState().
                if (channel.getChannelType() == 4105 || channel.getChannelType() == 4110 || ChannelType.isWenkong(channel.getChannelType()) || ChannelType.isYinxiangXuniOnYuyin(channel.getChannelType())
                        || channel.getChannelType() == 4111
                        || channel.getChannelType() == 4112 || channel.getChannelType() == 4322
                        || channel.getChannelType() == 4117) {
                    StringBuffer stringBuffer = new StringBuffer();
                    // 判断是否是恒亮的情况，恒亮状态值，和正常状态值
                    String state = (!StringTool.getIsNull(channel.statestr) ? channel.statestr : Integer.toHexString(channel.getState()));
                    stringBuffer.append(state);
                    // A nonzero statebuf is appended after a slash, left-padded to 8 hex digits.
                    // For example, statebuf 0x1F becomes "0000001f", giving
                    // "name(state/0000001f)".
                    if (channel.getStatebuf() != 0) {
                        stringBuffer.append("/");
                        // 恒亮状态
                        String nor = Integer.toHexString(channel.getStatebuf());
                        if (nor.length() < 8) {
                            for (int i = 0; i < 8 - nor.length(); i++) {
                                stringBuffer.append("0");
                            }
                        }
                        stringBuffer.append(nor);
                    }
                    sb.append(channel.getName() + "("
                            + stringBuffer.toString() + ")");
                } else {
                    // For this type a passage such as "1-3" is split on "-", and each number is
                    // shown as name(button label), with one entry per number.
                    if (SensorType.isBeiguang(channel.getChannelType())) {
                        String passage = channel.getPassage();
                        if (!StringTool.getIsNull(passage)) {
                            String[] passageArry = null;
                            if (passage.contains("-")) {
                                passageArry = passage.split("-");
                            } else {
                                passageArry = new String[]{passage};
                            }
                            try {
                                // 有多个通道
                                StringBuffer sBuffer2 = new StringBuffer();
                                for (int i2 = 0; i2 < passageArry.length; i2++) {
                                    // A non-numeric part throws here, and the whole entry for this
                                    // channel is dropped, because sBuffer2 is only appended after
                                    // the loop completes.
                                    int passageCode = Integer.parseInt(passageArry[i2]);
                                    if (sBuffer2.length() != 0) {
                                        sBuffer2.append(",");
                                    }
                                    sBuffer2.append(channel.getName() + "("
                                            + BeiGuangAnjianUtil.getXuanzeAnjian(channel.getChannelType(), passageCode) + ")");
                                }
                                sb.append(sBuffer2);
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        } else {
                            // 没有通道则为系统开/关
                            sb.append(channel.getName());
                        }
                    } else {
                        // A channel id of 0 is shown with the group suffix string.
                        if (channel.getChannelId() == 0) {
                            sb.append(channel.getName() + getResources().getString(R.string.UI_zuStr));
                        } else {
                            sb.append(channel.getName());
                        }
                    }

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        // 分区显示逻辑
        boolean isFristArea = true;
        StringBuilder sb2 = new StringBuilder();
        for (Area area : mapAreaTop.get(key)) {
            if (!isFristArea) {
                sb2.append(",");
            } else {
                isFristArea = false;
            }
            sb2.append(area.getName());
            sb2.append("(" + getString(R.string.area) + ")");

        }

        // 设备组显示逻辑
        boolean isFristGroup = true;
        StringBuilder sb3 = new StringBuilder();
        for (DeviceGroup group : mapDeviceTop.get(key)) {
            if (!isFristGroup) {
                sb3.append(",");
            } else {
                isFristGroup = false;
            }
            sb3.append(group.getName());
            sb3.append("(" + getString(R.string.UIShebeizu) + ")");
        }
        if (!commonTool.getIsNull(sb3 + "")) {
            sb2.append(sb3);
        }
        // Each code has its own view: G3 uses btnShowKeyGroup2Channel, G1 uses
        // btnShowKeyGroup1Channel and G2 uses btnShowKeyGroupChannel.
        if (key.equalsIgnoreCase("G3")) {
            // 长长
            if (sb2.toString().length() != 0) {

                if (sb.toString().length() != 0) {
                    btnShowKeyGroup2Channel.setText(sb.toString() + "," + sb2.toString());
                } else {
                    btnShowKeyGroup2Channel.setText(sb2.toString());
                }

            } else {
                btnShowKeyGroup2Channel.setText(sb.toString());
            }

        }
        if (key.equalsIgnoreCase("G1")) {
            // 短短
            if (sb2.toString().length() != 0) {

                if (sb.toString().length() != 0) {
                    btnShowKeyGroup1Channel.setText(sb.toString() + "," + sb2.toString());
                } else {
                    btnShowKeyGroup1Channel.setText(sb2.toString());
                }

            } else {
                btnShowKeyGroup1Channel.setText(sb.toString());
            }

        }
        if (key.equalsIgnoreCase("G2")) {
            // 长短
            if (sb2.toString().length() != 0) {

                if (sb.toString().length() != 0) {
                    btnShowKeyGroupChannel.setText(sb.toString() + "," + sb2.toString());
                } else {
                    btnShowKeyGroupChannel.setText(sb2.toString());
                }

            } else {
                btnShowKeyGroupChannel.setText(sb.toString());
            }

        }

    }

}
