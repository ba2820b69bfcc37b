/*
 * Collects everything linked to one lighting channel and shows it as a single sectioned list,
 * where each linked item can open its editor. The channel id comes from the launching intent. A
 * channel that belongs to a channel group is replaced by that group before any lookup. Four
 * collectors query the channel's direct sensor matches, scenes, areas and device groups. The
 * scene, area and device-group collectors also follow each item to its own sensors, and scenes are
 * checked against every control model; all of this goes into shared per-section lists. initData
 * sorts each section and flattens them under title rows into the adapter's list, and it runs again
 * whenever an opened editor returns, so the view is always rebuilt from storage.
 */
package com.belvira.tuisong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvira.Activity.Dingshiqi_tianjia_Activity;
import com.belvira.Activity.shezhi_quyu_Activity;
import com.belvira.Activity.xiugaichangjingActivity;
import com.belvira.R;
import com.belvira.icontrol.businesslogic.AreaChannelItemManager;
import com.belvira.icontrol.businesslogic.AreaManager;
import com.belvira.icontrol.businesslogic.AreaSensorItemManager;
import com.belvira.icontrol.businesslogic.ChannelGroupItemManager;
import com.belvira.icontrol.businesslogic.ChannelGroupManager;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControlMatchManager;
import com.belvira.icontrol.businesslogic.SceneChannelItemManager;
import com.belvira.icontrol.businesslogic.SceneManager;
import com.belvira.icontrol.businesslogic.SceneSensorItemManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.dataaccess.DeviceGroupChannelItemService;
import com.belvira.icontrol.dataaccess.DeviceGroupSensorItemService;
import com.belvira.icontrol.dataaccess.DeviceGroupService;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.AreaChannelItem;
import com.belvira.icontrol.entities.AreaSensorItem;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.ChannelGroupItem;
import com.belvira.icontrol.entities.DeviceGroup;
import com.belvira.icontrol.entities.DeviceGroupChannelItem;
import com.belvira.icontrol.entities.DeviceGroupSensorItem;
import com.belvira.icontrol.entities.Scene;
import com.belvira.icontrol.entities.SceneChannelItem;
import com.belvira.icontrol.entities.SceneSensorItem;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.listener.TitleBarListener;
import com.belvira.tools.DingshiqiUtil;
import com.belvira.tools.KaiguanTiaozhuanUtil;
import com.belvira.tools.StringTool;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.adapter.HuiluGuanxiXiangqingAdapter;
import com.belvira.tuisong.entity.ConModelEntity;
import com.belvira.tuisong.entity.HuiluGuanxiEntity;
import com.belvira.tuisong.entity.HuiluGuanxiItemEntity;
import com.belvira.tuisong.entity.TiaojianEntity;
import com.belvira.tuisong.sql.ControlModelManager;
import com.belvira.tuisong.sql.TiaojianItemManager;
import com.belvira.tuisong.sql.TiaojianManager;
import com.belvira.tuisong.tools.JianweiNameUtil;
import com.belvira.tuisong.tools.StateUtil;
import com.belvira.tuisong.tools.comparator.HuiluGuanxiXiangqingComparator;
import com.belvira.tuisong.tools.recyclerview.BaseListAdapter;
import com.belvira.tuisong.uiean.util.KaiguanUtil;
import com.belvira.tuisong.uikongzhimoshi.KongzhiMoshiActivity;
import com.belvira.tuisong.uikongzhimoshi.QiyeModelActivity;
import com.belvira.tuisong.uikongzhimoshi.UnidentifiedActivity;
import com.belvira.tuisong.uishebeizu.DeviceGroupTianjiaActivity;
import com.belvira.ui.TitleBarUI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen state is kept in fields: initview creates the managers and services, initent resolves
 * channel, and initData refills the section lists on every build.
 */
public class HuiluGuanxiXiangqingActivity extends jichuActivity implements View.OnClickListener {
    /**
     * Replaced on every initData call, so any per-row UI flag set by a tap is lost when the list
     * is rebuilt.
     */
    private HuiluGuanxiXiangqingAdapter adapter;
    /**
     * Flat row list shared with the adapter, including title rows; adapter positions index
     * straight into it.
     */
    private List<HuiluGuanxiEntity> list;

    private RecyclerView listView;
    /**
     * Section buckets that the set* collectors fill as side effects. They hold switch sensors,
     * virtual switches, timers, scenes, areas, device groups and control models, shown in the
     * order initData adds them.
     */
    private List<HuiluGuanxiEntity> kaiguanlist;
    private List<HuiluGuanxiEntity> xunilist;
    private List<HuiluGuanxiEntity> dingshiqilist;
    private List<HuiluGuanxiEntity> changjinglist;
    private List<HuiluGuanxiEntity> arealist;
    private List<HuiluGuanxiEntity> shebeizu;
    private List<HuiluGuanxiEntity> moshiList;
    private SensorManager sensorManager;
    private ChannelManager channelManager;
    private ChannelGroupManager channelGroupManager;
    private ChannelGroupItemManager channelGroupItemManager;
    private SceneSensorItemManager sceneSensorItemManager;
    private TiaojianManager tiaojianManager;
    private TiaojianItemManager tiaojianItemManager;
    private ControlModelManager controlModelManager;
    private ControlMatchManager controlMatchManager;
    /**
     * The channel being shown. It is null when the intent carried no id. When the channel is a
     * group member it is replaced by its ChannelGroup, whose group id initData then copies into
     * the channel id.
     */
    private Channel channel;
    private SceneChannelItemManager sceneChannelItemManager;
    private AreaChannelItemManager areaChannelItemManager;
    private SceneManager sceneManager;
    private AreaManager areaManager;
    private AreaSensorItemManager areaSensorItemManager;
    private DeviceGroupService deviceGroupService;
    private DeviceGroupChannelItemService deviceGroupChannelItemService;
    private DeviceGroupSensorItemService deviceGroupSensorItemService;
    private TitleBarUI titleBarUI;
    private TextView nameTV;
    private TextView yuannameTV;
    private ImageView lianxiIV;
    /**
     * Name formatter kept for getParamstr; getShuoming creates its own instance on each call.
     */
    private JianweiNameUtil jianweiNameUtil;
    /**
     * Extra keys read by the control-mode screens that onItemClick opens: model type, model id and
     * a sensor address.
     */
    public static final String KONGZHIMOSHIFLAG = "KONGZHIMOSHIFLAG";
    public static final String KONGZHIMOSHIID = "KONGZHIMOSHIID";
    public static final String KONGZHIMOSHIADDRESS = "Address";
    /**
     * Request code for every editor started from onItemClick; onActivityResult does not check it
     * and rebuilds either way.
     */
    private final int XIANGQINGTIAOZHUAN = 0x1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huilu_guanxi);
        // The order matters: views and managers must exist, and channel must be resolved, before
        // initData queries storage and fills the list.
        init();
    }

    private void init() {
        initTitle();
        initview();
        initData();
        initclick();
    }

    /**
     * Rebuilds the whole screen: fresh section lists, one pass of the collectors, sorting and
     * flattening, then a new adapter. It runs at start and again after every editor returns.
     */
    @Override
    protected void initData() {
        kaiguanlist = new ArrayList<HuiluGuanxiEntity>();
        xunilist = new ArrayList<HuiluGuanxiEntity>();
        dingshiqilist = new ArrayList<HuiluGuanxiEntity>();
        changjinglist = new ArrayList<HuiluGuanxiEntity>();
        arealist = new ArrayList<HuiluGuanxiEntity>();
        shebeizu = new ArrayList<HuiluGuanxiEntity>();
        moshiList = new ArrayList<HuiluGuanxiEntity>();
        list = new ArrayList<HuiluGuanxiEntity>();
        if (channel != null) {

            if (channel instanceof ChannelGroup) {
                // Every later query keys on getChannelId, so copying the group id there makes the
                // scene, area, device-group and match lookups run against the group.
                channel.setChannelId(((ChannelGroup) channel).getChannelGroupId());
                // A group's name gets a localized suffix that marks it as a group.
                nameTV.setText(channel.getName() + getString(R.string.UI_zuStr));
            } else {
                nameTV.setText(channel.getName());
            }
            // setChangjing, setQuyu and setShebeizu also push indirect sensors, timers and control
            // models into sections that setControlMatch fills. So all four collectors must finish
            // before any section is sorted or flattened.
            setControlMatch();
            setChangjing();
            setQuyu();
            setShebeizu();
            // each non-empty group gets a title row (biaoti flag 1) followed by its sorted items
            if (kaiguanlist != null && kaiguanlist.size() > 0) {
                try {
                    // A comparator failure is only printed; the section is then shown in insertion
                    // order instead of being dropped.
                    Collections.sort(kaiguanlist, new HuiluGuanxiXiangqingComparator());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Across the sections the second argument is 0, 1, 2, 3, 10, 11 and 12, the same
                // codes onItemClick switches on for the rows under each title.
                list.add(new HuiluGuanxiEntity(1, 0));
                list.addAll(kaiguanlist);

            }
            if (xunilist != null && xunilist.size() > 0) {
                try {
                    Collections.sort(xunilist, new HuiluGuanxiXiangqingComparator());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                list.add(new HuiluGuanxiEntity(1, 1));
                list.addAll(xunilist);
            }
            if (dingshiqilist != null && dingshiqilist.size() > 0) {
                try {
                    Collections.sort(dingshiqilist, new HuiluGuanxiXiangqingComparator());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                list.add(new HuiluGuanxiEntity(1, 2));
                list.addAll(dingshiqilist);
            }
            // Control models come from getControlModel, which setChangjing calls for each scene,
            // so this section is empty whenever the channel has no scenes.
            if (moshiList != null && moshiList.size() > 0) {
                try {
                    Collections.sort(moshiList, new HuiluGuanxiXiangqingComparator());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                list.add(new HuiluGuanxiEntity(1, 3));
                list.addAll(moshiList);
            }
            if (changjinglist != null && changjinglist.size() > 0) {
                try {
                    Collections.sort(changjinglist, new HuiluGuanxiXiangqingComparator());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                list.add(new HuiluGuanxiEntity(1, 10));
                list.addAll(changjinglist);
            }
            if (arealist != null && arealist.size() > 0) {
                try {
                    Collections.sort(arealist, new HuiluGuanxiXiangqingComparator());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                list.add(new HuiluGuanxiEntity(1, 11));
                list.addAll(arealist);
            }
            if (shebeizu != null && shebeizu.size() > 0) {
                try {
                    Collections.sort(shebeizu, new HuiluGuanxiXiangqingComparator());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                list.add(new HuiluGuanxiEntity(1, 12));
                list.addAll(shebeizu);
            }
        }

        // When channel is null every section is skipped and the adapter receives an empty list.
        adapter = new HuiluGuanxiXiangqingAdapter(HuiluGuanxiXiangqingActivity.this, list);
        adapter.setOnInViewClickListener(R.id.guanlianIV, new BaseListAdapter.onInternalClickListener() {

            @Override
            public void OnClickListener(View parentV, View v, Integer position, Object values) {
                // Tapping the link icon puts this row into UI state 2 and redraws only that row.
                list.get(position).setUIflag(2);
                adapter.notifyItemChanged(position);
            }
        });
        adapter.setOnInViewClickListener(R.id.guanlianXiangqingLL, new BaseListAdapter.onInternalClickListener() {

            @Override
            public void OnClickListener(View parentV, View v, Integer position, Object values) {
                // Tapping the detail area puts the row back into UI state 1.
                list.get(position).setUIflag(1);
                adapter.notifyItemChanged(position);
            }
        });
        adapter.setOnInViewClickListener(R.id.zhu_LL, new BaseListAdapter.onInternalClickListener() {

            @Override
            public void OnClickListener(View parentV, View v, Integer pos, Object values) {
                // Taps on the row body go to onItemClick, which ignores title rows.
                onItemClick(pos);
            }
        });
        // A grid with one column lays the rows out as a plain vertical list.
        listView.setLayoutManager(new GridLayoutManager(this, 1));
        listView.setAdapter(adapter);
    }

    /**
     * Adds one device-group entry for each group-channel link of the channel, with its on and off
     * effects, then pulls in each group's sensors. Links are not deduplicated, so a group linked
     * twice is listed twice.
     */
    private void setShebeizu() {
        List<DeviceGroupChannelItem> devicelists = deviceGroupChannelItemService
                .GetAllDeviceGroupChannelItemsByChannelId(channel.getChannelId());
        if (devicelists != null) {
            for (int i = 0; i < devicelists.size(); i++) {
                DeviceGroupChannelItem dcItem = devicelists.get(i);
                DeviceGroup deviceGroup = deviceGroupService.GetDevicegroup(dcItem.getDevicegroupId());
                HuiluGuanxiEntity eItem = new HuiluGuanxiEntity();
                eItem.setDeviceGroup(deviceGroup);
                eItem.setName(deviceGroup.getName());
                // The link item carries this channel's on/off states and delays, so the
                // description is specific to this channel within the group.
                eItem.setShuoming(getShuomingOnDeviceGroup(dcItem, deviceGroup));
                shebeizu.add(eItem);
                setDeviceGroupOnSensor(deviceGroup);
            }

        }
    }

    /**
     * Collects the areas that contain the channel, keyed by area address so an area reached
     * through several links is listed once. Links whose area is missing or has id 0 are skipped.
     */
    private void setQuyu() {
        Map<String, Area> areaMap = new HashMap<String, Area>();
        List<AreaChannelItem> AreaChannelItems = areaChannelItemManager
                .GetAllAreaChannelItemByChannel(channel.getChannelId());
        if (AreaChannelItems != null) {
            for (int i = 0; i < AreaChannelItems.size(); i++) {
                Area area = areaManager.GetArea(AreaChannelItems.get(i).getAreaId());
                if (area == null || area.getAreaId() == 0) {
                    continue;
                } else if (areaMap.containsKey(area.getAddr())) {
                    continue;
                } else {
                    areaMap.put(area.getAddr(), area);
                }
            }
        }
        // HashMap iteration order is arbitrary; initData sorts this section afterwards.
        for (String name : areaMap.keySet()) {
            Area area = areaMap.get(name);
            HuiluGuanxiEntity eItem = new HuiluGuanxiEntity();
            eItem.setArea(area);
            eItem.setName(area.getName());
            arealist.add(eItem);
            // Each listed area also adds its own sensors to the switch, virtual and timer
            // sections.
            setAreaOnSensor(area);
        }
    }

    /**
     * Lists the scenes that control the channel as one entry per scene name, with one description
     * line per condition and effect. Each resulting scene then adds its sensors and its matching
     * control models.
     */
    private void setChangjing() {
        Map<String, HuiluGuanxiEntity> sceneMap = new HashMap<String, HuiluGuanxiEntity>();
        List<SceneChannelItem> scenelists = sceneChannelItemManager.getAllSceneChannelItemsByChannelId(channel
                .getChannelId());
        if (scenelists != null) {
            for (int i = 0; i < scenelists.size(); i++) {
                Scene scene = sceneManager.GetScene(scenelists.get(i).getSceneId());
                if (scene == null || scene.getId() == 0) {
                    continue;
                } else {

                    HuiluGuanxiEntity eItem;
                    StringBuilder sb;
                    // items of the same scene are merged into one entry, one line per condition
                    if (sceneMap.containsKey(scene.getName())) {
                        eItem = sceneMap.get(scene.getName());
                        // When the scene name is already known, the new line is appended to the
                        // existing description after a line break.
                        sb = new StringBuilder(eItem != null ? eItem.getShuoming() : "");
                        sb.append("\n");
                    } else {
                        eItem = new HuiluGuanxiEntity();
                        eItem.setScene(scene);
                        eItem.setName(scene.getName());
                        sb = new StringBuilder();
                    }
                    // -1 marks a link with no condition. spare is parsed as a decimal number, so
                    // "12" gives condition 12, whose paramName is written before "条件下". A spare of
                    // "0" yields 0 and adds no condition text.
                    int tiaojianid = -1;
                    String spare = scenelists.get(i).getSpare();
                    if (!StringTool.getIsNull(spare)) {
                        tiaojianid = Integer.parseInt(spare);
                        if (tiaojianid != 0) {
                            TiaojianEntity tiaojian = tiaojianManager.GetTiaojianEntitysByTiaojianId(tiaojianid);
                            tiaojian.setTiaojianItemEntities(tiaojianItemManager.GetTiaojianItemEntitysByTiaojianId(tiaojianid));
                            if (!StringTool.getIsNull(tiaojian.paramName)) {
                                sb.append(tiaojian.paramName).append("条件下");
                            }
                        }
                    } else {
                        // Links without a condition are labelled only when this config flag is
                        // set; otherwise the line starts with the effect.
                        if (ConfigManager.GetisZhihuiModuan()) {
                            sb.append("无条件");
                        }
                    }
                    // The effect text is the link's state formatted for this channel's type.
                    sb.append("效果:").append(
                            StateUtil.getState(HuiluGuanxiXiangqingActivity.this, scenelists.get(i).getState(), channel.getChannelType(), 1));
                    // isaddtiaojian on the entry decides whether this condition id is accepted.
                    // Only then is the id recorded and the merged text and map updated. Otherwise
                    // the line built above is discarded, and a new entry for that name is not
                    // stored.
                    if (eItem == null || eItem.isaddtiaojian(tiaojianid)) {
                        eItem.addTiaojianId(tiaojianid);
                        eItem.setShuoming(sb.toString());
                        sceneMap.put(scene.getName(), eItem);
                    }

                }
            }
        }
        // Merging is by scene name, so two scenes that share a name become one entry that keeps
        // the first scene object.
        for (String name : sceneMap.keySet()) {
            HuiluGuanxiEntity eItem = sceneMap.get(name);
            if (eItem != null) {
                changjinglist.add(eItem);

                Scene scene = eItem.getScene();
                setSceneOnSensor(scene);
                // getControlModel appends its matches to moshiList itself; this call is how
                // control models reach the screen.
                getControlModel(scene);
            }
        }
    }

    /**
     * Shows the sensors that drive a device group as indirect links to the channel. Timers go to
     * the timer section with their schedule text and no chain. Other sensors get a control
     * description and a chain of channel (0) then device group (12), and go to the virtual or
     * switch section by type.
     */
    private void setDeviceGroupOnSensor(DeviceGroup deviceGroup) {
        List<DeviceGroupSensorItem> sensorlist = deviceGroupSensorItemService.GetAllSceneSensors(deviceGroup
                .getDevicegroupId());
        if (sensorlist != null) {
            for (DeviceGroupSensorItem groupSensorItem : sensorlist) {
                Sensor sensor = sensorManager.GetSensor(groupSensorItem.getSensorId());
                if (sensor == null || sensor.getSensorId() == 0) {
                    continue;
                } else {
                    HuiluGuanxiEntity eItem = new HuiluGuanxiEntity();
                    eItem.setSensor(sensor);
                    eItem.setName(sensor.getName());
                    // A multi-point moment timer is described from the link's own param; other
                    // timers are described only from the sensor's stored schedule.
                    if (SensorType.isDingshiQi(sensor.getType())) {
                        String dingshiqiShuoming = "";
                        if (SensorType.DUODIAN_MOMENT_SENSOR == sensor.getType()) {
                            dingshiqiShuoming = KaiguanUtil.GetKaigaunjianwei(sensor, groupSensorItem.getParam());
                        } else {
                            dingshiqiShuoming = DingshiqiUtil.HuoqudingshiqiParam(sensor);
                        }
                        eItem.setShuoming(dingshiqiShuoming);
                        dingshiqilist.add(eItem);
                    } else {
                        // The group's sensor item is passed as-is, so its param, trigger id and
                        // delay feed the description.
                        eItem.setShuoming(getShuoming(groupSensorItem, sensor));
                        eItem.setJianjieguanxi(new HuiluGuanxiItemEntity[]{
                                new HuiluGuanxiItemEntity(0, channel.getName()),
                                new HuiluGuanxiItemEntity(12, deviceGroup.getName())});
                        if (SensorType.XUNIKAIGUANLEIXING == sensor.getType()) {
                            xunilist.add(eItem);
                        } else {
                            kaiguanlist.add(eItem);
                        }

                    }
                }
            }
        }
    }

    /**
     * Same split as setDeviceGroupOnSensor, applied to a scene's sensors. Here timers also carry
     * the channel-to-scene chain, with 10 marking the scene.
     */
    private void setSceneOnSensor(Scene scene) {
        List<SceneSensorItem> sensorlist = sceneSensorItemManager.GetAllSceneSensors(scene.getId());
        if (sensorlist != null) {
            for (SceneSensorItem sceneSensorItem : sensorlist) {
                Sensor sensor = sensorManager.GetSensor(sceneSensorItem.getSensorId());
                if (sensor == null || sensor.getSensorId() == 0) {
                    continue;
                } else {
                    HuiluGuanxiEntity eItem = new HuiluGuanxiEntity();
                    eItem.setSensor(sensor);
                    eItem.setName(sensor.getName());
                    if (SensorType.isDingshiQi(sensor.getType())) {
                        String dingshiqiShuoming = "";
                        if (SensorType.DUODIAN_MOMENT_SENSOR == sensor.getType()) {
                            dingshiqiShuoming = KaiguanUtil.GetKaigaunjianwei(sensor, sceneSensorItem.getParam());
                        } else {
                            dingshiqiShuoming = DingshiqiUtil.HuoqudingshiqiParam(sensor);
                        }
                        eItem.setShuoming(dingshiqiShuoming);
                        eItem.setJianjieguanxi(new HuiluGuanxiItemEntity[]{
                                new HuiluGuanxiItemEntity(0, channel.getName()),
                                new HuiluGuanxiItemEntity(10, scene.getName())});
                        dingshiqilist.add(eItem);
                    } else {
                        eItem.setShuoming(getShuoming(sceneSensorItem, sensor));
                        eItem.setJianjieguanxi(new HuiluGuanxiItemEntity[]{
                                new HuiluGuanxiItemEntity(0, channel.getName()),
                                new HuiluGuanxiItemEntity(10, scene.getName())});
                        if (SensorType.XUNIKAIGUANLEIXING == sensor.getType()) {
                            xunilist.add(eItem);
                        } else {
                            kaiguanlist.add(eItem);
                        }

                    }
                }
            }
        }
    }

    /**
     * Same split for an area's sensors, with 11 marking the area in the chain; timers reached
     * through an area carry no chain.
     */
    private void setAreaOnSensor(Area area) {
        List<AreaSensorItem> sensorlist = areaSensorItemManager.GetAllAreaSensorsByArea(area.getAreaId());
        if (sensorlist != null) {
            for (AreaSensorItem areaSensorItem : sensorlist) {
                Sensor sensor = sensorManager.GetSensor(areaSensorItem.getSensorId());
                if (sensor == null || sensor.getSensorId() == 0) {
                    continue;
                } else {
                    HuiluGuanxiEntity eItem = new HuiluGuanxiEntity();
                    eItem.setSensor(sensor);
                    eItem.setName(sensor.getName());
                    if (SensorType.isDingshiQi(sensor.getType())) {
                        String dingshiqiShuoming = "";
                        if (SensorType.DUODIAN_MOMENT_SENSOR == sensor.getType()) {
                            dingshiqiShuoming = KaiguanUtil.GetKaigaunjianwei(sensor, areaSensorItem.getParam());
                        } else {
                            dingshiqiShuoming = DingshiqiUtil.HuoqudingshiqiParam(sensor);
                        }
                        eItem.setShuoming(dingshiqiShuoming);
                        dingshiqilist.add(eItem);
                    } else {
                        // getShuoming takes a SceneSensorItem, so the area link's param and
                        // trigger id are copied into a temporary one; no delay is copied.
                        SceneSensorItem temp = new SceneSensorItem();
                        temp.setParam(areaSensorItem.getParam());
                        temp.setTriggerSensorId(areaSensorItem.getTriggerSensorId());
                        eItem.setShuoming(getShuoming(temp, sensor));
                        eItem.setJianjieguanxi(new HuiluGuanxiItemEntity[]{
                                new HuiluGuanxiItemEntity(0, channel.getName()),
                                new HuiluGuanxiItemEntity(11, area.getName())});
                        if (SensorType.XUNIKAIGUANLEIXING == sensor.getType()) {
                            xunilist.add(eItem);
                        } else {
                            kaiguanlist.add(eItem);
                        }
                    }
                }
            }
        }

    }

    /**
     * Reads the channel's direct sensor matches as string maps and turns each into an entry with
     * no chain, because the link is direct. Timers get their schedule and effect. Other sensors
     * get a control description and an effect that may include an initial value.
     */
    private void setControlMatch() {
        List<HashMap<String, String>> lists = controlMatchManager.get_controlAil_sensor(channel.getChannelId());
        if (lists != null && lists.size() > 0) {
            for (int i = 0; i < lists.size(); i++) {
                HashMap<String, String> map = lists.get(i);
                String sensorid = map.get("SensorId");
                String param = map.get("param");

                String controlMatchId = map.get("ControlMatchId");
                String passage = map.get("Passage");
                String triggerSensorId = map.get("TriggerSensorId");
                String EventLogic = map.get("EventLogic");
                String state = map.get("state");
                String state2 = map.get("state2");
                String delay = map.get("Delay");
                // SensorId is parsed as decimal; a row whose sensor is missing or has id 0 is
                // skipped.
                Sensor sensor = sensorManager.GetSensor(Integer.parseInt(sensorid));
                if (sensor == null || sensor.getSensorId() == 0) {
                    continue;
                } else {
                    HuiluGuanxiEntity eItem = new HuiluGuanxiEntity();
                    eItem.setSensor(sensor);
                    eItem.setName(sensor.getName());
                    if (SensorType.isDingshiQi(sensor.getType())) {
                        String dingshiqiShuoming = "";
                        if (SensorType.DUODIAN_MOMENT_SENSOR == sensor.getType()) {
                            dingshiqiShuoming = KaiguanUtil.GetKaigaunjianwei(sensor, param);
                        } else {
                            dingshiqiShuoming = DingshiqiUtil.HuoqudingshiqiParam(sensor);
                        }
                        eItem.setShuoming(dingshiqiShuoming);
                        // Timers show only the formatted state as their effect; the state2 initial
                        // value is not used for them.
                        eItem.setParamstr("效果:"
                                + StateUtil.getState(HuiluGuanxiXiangqingActivity.this, state,
                                channel.getChannelType(), 1));
                        dingshiqilist.add(eItem);
                    } else {
                        SceneSensorItem temp = new SceneSensorItem();
                        temp.setParam(param);
                        temp.setDelay(delay);
                        if (!StringTool.getIsNull(triggerSensorId)) {
                            // TriggerSensorId is stored as hex, so "1A" becomes condition id 26 in
                            // getShuoming. Delay stays the hex string that getShuoming parses.
                            temp.setTriggerSensorId(Integer.parseInt(triggerSensorId, 16));
                        }
                        eItem.setShuoming(getShuoming(temp, sensor));
                        // The effect uses both states, so the initial-value rules in getParamstr
                        // apply here.
                        eItem.setParamstr(getParamstr(state, state2, channel));
                        if (SensorType.XUNIKAIGUANLEIXING == sensor.getType()) {
                            xunilist.add(eItem);
                        } else {
                            kaiguanlist.add(eItem);
                        }
                    }

                }
            }
        }
    }

    /**
     * Builds "效果:" plus the state name. The initial value from state2 is added only when state2 is
     * non-blank, is not the text "null" in any case, is not "25", the name util reports that this
     * state uses an initial value, and the formatted state2 is non-blank.
     */
    private String getParamstr(String state, String state2, Channel channel) {
        StringBuilder sb = new StringBuilder();
        sb.append("效果:");
        sb.append(jianweiNameUtil.GetstateName(state, channel.getChannelType()));
        if (!StringTool.getIsNull(state2) && !"null".equalsIgnoreCase(state2) && !"25".equals(state2)) {
            if (jianweiNameUtil.ischushizhi(state, channel.getChannelType())) {
                String state2str = StateUtil.getState(HuiluGuanxiXiangqingActivity.this, state2,
                        channel.getChannelType(), 1);
                if (!StringTool.getIsNull(state2str)) {
                    sb.append(" 初始值:");
                    sb.append(state2str);
                }
            }
        }
        return sb.toString();
    }


    /**
     * @param sceneSensorItem
     * @param sensor
     * @return
     */
    private String getShuoming(SceneSensorItem sceneSensorItem, Sensor sensor) {
        // Builds one line from the link: the key or action name from its param, an optional
        // condition, an optional delay, then " 控制".
        StringBuilder sb = new StringBuilder();
        JianweiNameUtil util = new JianweiNameUtil(this);
        String str = null;
        // A virtual switch needs the sensor itself to resolve the name; other types resolve it
        // from type and param.
        if (sensor.getType() == SensorType.XUNIKAIGUANLEIXING) {
            str = util.GetNameOnXuni(sensor, sceneSensorItem.getParam());
        } else {
            str = util.GetName(sensor.getType(), sceneSensorItem.getParam());
        }
        sb.append(str);
        // The trigger id field holds a condition id here; 0 means none, and a condition with a
        // blank paramName adds no text.
        int tiaojianid = sceneSensorItem.getTriggerSensorId();
        if (tiaojianid != 0) {
            TiaojianEntity tiaojian = tiaojianManager.GetTiaojianEntitysByTiaojianId(tiaojianid);
            tiaojian.setTiaojianItemEntities(tiaojianItemManager.GetTiaojianItemEntitysByTiaojianId(tiaojianid));
            if (!StringTool.getIsNull(tiaojian.paramName)) {
                sb.append(" ").append(tiaojian.paramName).append("条件下");
            }
        }
        if (!StringTool.getIsNull(sceneSensorItem.getDelay())) {
            // delay is stored as a hex string of seconds
            sb.append(" ").append("延时");
            // For example, "5A" is 90 seconds and gives "1m30s", "3C" gives "1m" and "1E" gives
            // "30s"; a zero value leaves only "延时".
            int delay = Integer.parseInt(sceneSensorItem.getDelay(), 16);
            if (delay >= 60) {
                sb.append(delay / 60 + "m");
            }
            if (delay % 60 != 0) {
                sb.append(delay % 60 + "s");
            }
        }

        sb.append(" ").append("控制");
        return sb.toString();
    }

    /**
     * Produces two lines, the on effect then the off effect. Each has its own integer delay
     * written as minutes and seconds, so 125 gives "延时2m5s ", and a delay of 0 adds no delay text.
     */
    private String getShuomingOnDeviceGroup(DeviceGroupChannelItem dcItem, DeviceGroup deviceGroup) {
        StringBuilder sb = new StringBuilder();
        sb.append("开效果:");
        if (dcItem.getDelay() != 0) {
            int delay = dcItem.getDelay();
            sb.append("延时");
            if (delay >= 60) {
                sb.append(delay / 60 + "m");
            }
            if (delay % 60 != 0) {
                sb.append(delay % 60 + "s");
            }
            sb.append(" ");
        }
        // The on line uses the link's first state and the off line its second, both formatted for
        // this channel's type.
        sb.append(StateUtil.getState(HuiluGuanxiXiangqingActivity.this, dcItem.getState(), channel.getChannelType(), 1));
        sb.append("\n");
        sb.append("关效果:");
        if (dcItem.getDelay2() != 0) {
            int delay2 = dcItem.getDelay2();
            sb.append("延时");
            if (delay2 >= 60) {
                sb.append(delay2 / 60 + "m");
            }
            if (delay2 % 60 != 0) {
                sb.append(delay2 % 60 + "s");
            }
            sb.append(" ");
        }
        sb.append(StateUtil.getState(HuiluGuanxiXiangqingActivity.this, dcItem.getState2(), channel.getChannelType(), 1));
        return sb.toString();
    }

    /**
     * Finds the views and creates every manager before initent runs, because initent needs the
     * channel and group managers and writes to yuannameTV and lianxiIV.
     */
    private void initview() {
        nameTV = (TextView) this.findViewById(R.id.nameTV);
        yuannameTV = (TextView) findViewById(R.id.yuannameTV);
        lianxiIV = (ImageView) findViewById(R.id.lianxiIV);
        listView = (RecyclerView) this.findViewById(R.id.listview);
        channelManager = new ChannelManager();
        channelGroupManager = new ChannelGroupManager();
        channelGroupItemManager = new ChannelGroupItemManager();
        sceneSensorItemManager = new SceneSensorItemManager();
        sensorManager = new SensorManager();
        tiaojianManager = new TiaojianManager();
        tiaojianItemManager = new TiaojianItemManager();
        controlModelManager = new ControlModelManager();
        controlMatchManager = new ControlMatchManager();
        sceneChannelItemManager = new SceneChannelItemManager();
        areaChannelItemManager = new AreaChannelItemManager();
        sceneManager = new SceneManager();
        areaManager = new AreaManager();
        areaSensorItemManager = new AreaSensorItemManager();
        deviceGroupService = new DeviceGroupService();
        deviceGroupChannelItemService = new DeviceGroupChannelItemService();
        deviceGroupSensorItemService = new DeviceGroupSensorItemService();
        jianweiNameUtil = new JianweiNameUtil(this);
        initent();
    }

    private void initent() {
        // A missing extra gives 0, which leaves channel null and the list empty.
        int channelid = getIntent().getIntExtra("channelid", 0);
        if (channelid != 0) {
            channel = channelManager.GetChannel(channelid);
            ChannelGroupItem cgItem = channelGroupItemManager.GetChannelGroupItem(channelid);
            // a channel that belongs to a group is shown through its group
            if (cgItem != null && cgItem.getChannelGroupId() != 0) {
                // The member channel's own name stays visible while the list is built for the
                // group, and lianxiIV is shown next to it.
                yuannameTV.setText(channel.getName());
                yuannameTV.setVisibility(View.VISIBLE);
                lianxiIV.setVisibility(View.VISIBLE);
                // From here on channel is the group object, so initData takes its group branch.
                channel = channelGroupManager.GetChannelGroup(cgItem.getChannelGroupId());
            }
        }
    }

    /**
     * Only the left button does anything: it closes the screen.
     */
    private void initTitle() {
        titleBarUI = (TitleBarUI) this.findViewById(R.id.TitleBarUI);
        titleBarUI.setZhongjianText(getResources().getString(R.string.qiehuan_quyu));
        titleBarUI.setLeftImageResources(R.drawable.fanhui);

        titleBarUI.setListener(new TitleBarListener() {

            @Override
            public void zuobian() {
                HuiluGuanxiXiangqingActivity.this.finish();
            }

            @Override
            public void zhongjian() {

            }

            @Override
            public void youbian() {
            }
        });
    }

    /**
     * @param scene
     * @描述　　
     * @方法名　　getControlModel()
     */
    private List<HuiluGuanxiEntity> getControlModel(Scene scene) {
        // Scans every stored control model and checks, by model type, which of its address fields
        // refer to this scene's address. Each matching model adds one mode entry named by spare2,
        // with a channel-to-scene chain. Some types compare by equality and others by substring
        // containment, and one model can give the scene several roles.
        List<HuiluGuanxiEntity> hList = new ArrayList<HuiluGuanxiEntity>();
        String addr = scene.getAddr();
        ArrayList<ConModelEntity> lists = controlModelManager.GetAllConModelEntitys();
        if (lists != null) {
            for (int i = 0; i < lists.size(); i++) {
                StringBuilder sb = new StringBuilder();
                ConModelEntity conModelEntity = lists.get(i);
                switch (conModelEntity.getModelType()) {
                    case 2:
                    case 8:
                        // Types 2 and 8 need sceneaddr to equal the scene address, ignoring case.
                        if (addr.equalsIgnoreCase(conModelEntity.getSceneaddr())) {
                            sb.append(" 无人场景");
                        }
                        break;
                    case 3:
                    case 10:
                        // Types 3 and 10 test three roles: sceneaddr contains the address, window
                        // contains it, or addParam equals it. Each match adds its own label.
                        if (conModelEntity.getSceneaddr() != null && conModelEntity.getSceneaddr().contains(addr)) {
                            sb.append(" 起夜场景");
                        }
                        if (conModelEntity.getWindow() != null && conModelEntity.getWindow().contains(addr)) {
                            sb.append(" 睡眠场景");
                        }
                        if (addr.equalsIgnoreCase(conModelEntity.getAddParam())) {
                            sb.append(" 小睡场景");
                        }
                        break;
                    case 4:
                        if (conModelEntity.getSceneaddr() != null && conModelEntity.getSceneaddr().contains(addr)) {
                            sb.append(" 欢迎场景");
                        }
                        break;
                    case 5:
                    case 6:
                    case 7:
                    case 9:
                        if (conModelEntity.getSceneaddr() != null) {
                            String[] jizus = new String[]{
                                    "春季",
                                    "夏季",
                                    "秋季",
                                    "冬季"
                            };
                            // sceneaddr is a dash-separated list, and a segment's position picks
                            // the season label, so "A1-B2" with a scene address containing "B2"
                            // gives " 夏季 触发场景". Here the scene address must contain the segment,
                            // the reverse of other types, so an empty segment matches any scene.
                            String[] strs = conModelEntity.getSceneaddr().split("-");
                            for (int c = 0; c < strs.length; c++) {
                                if (addr.contains(strs[c])) {
                                    // Several matching seasons in one model are joined with "、".
                                    if (sb.length() > 0) {
                                        sb.append("、");
                                    }
                                    sb.append(" " + jizus[c]);
                                    sb.append(" 触发场景");
                                }
                            }
                            // For these types, the window field marks the energy-saving scene.
                            if (conModelEntity.getWindow() != null && conModelEntity.getWindow().contains(addr)) {
                                sb.append(" 节能场景");
                            }
                        }
                        break;
                    case 12:
                        if (conModelEntity.getSceneaddr() != null && conModelEntity.getSceneaddr().contains(addr)) {
                            sb.append(" 无人时启动场景");
                        }
                        if (conModelEntity.getWindow() != null && conModelEntity.getWindow().contains(addr)) {
                            sb.append(" 有人时启动场景");
                        }
                        if (!StringTool.getIsNull(conModelEntity.getAddParam())) {
                            // addParam holds dash-separated addresses. The first marks the disable
                            // scene, otherwise the second marks the enable scene, and an optional
                            // third, matched by containment, marks the trigger scene.
                            String[] params = conModelEntity.getAddParam().split("-");
                            if (params.length >= 2) {
                                if (params[0].equalsIgnoreCase(addr)) {
                                    sb.append(" ").append(getResources().getString(R.string.UIJinzhiChangjing));
                                } else if (params[1].equalsIgnoreCase(addr)) {
                                    sb.append(" ").append(getResources().getString(R.string.UIShinengChangjing));
                                }

                                if (params.length > 2 && params[2].contains(addr)) {
                                    sb.append(" ").append(getResources().getString(R.string.UIChufaChangjing));
                                }
                            }
                        }
                        break;
                    default:
                        // Any other model type checks only whether sceneaddr contains the address.
                        if (conModelEntity.getSceneaddr() != null && conModelEntity.getSceneaddr().contains(addr)) {
                            sb.append(" 触发场景");
                        }
                        break;
                }
                // Each model adds at most one entry, with type 3, so onItemClick opens the
                // control-mode screen for it.
                if (sb.length() > 0) {
                    HuiluGuanxiEntity eItem = new HuiluGuanxiEntity();
                    eItem.setType(3);
                    eItem.setShuoming(sb.toString());
                    eItem.setName(conModelEntity.getSpare2());
                    eItem.setConModel(conModelEntity);
                    hList.add(eItem);
                    eItem.setJianjieguanxi(new HuiluGuanxiItemEntity[]{
                            new HuiluGuanxiItemEntity(0, channel.getName()),
                            new HuiluGuanxiItemEntity(10, scene.getName())});
                    moshiList.add(eItem);
                }
            }
        }
        return hList;
    }

    private void initclick() {

    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Whatever the request or result, the list is rebuilt from storage so that edits made in
        // the opened screen appear.
        initData();
    }

    /**
     * @param pos
     * @描述　　
     * @方法名　　onItemClick()
     * @返回值　　void
     */
    private void onItemClick(int pos) {
        // pos is the adapter position and indexes list directly.
        HuiluGuanxiEntity eItem = list.get(pos);
        // Title rows only label sections and open nothing.
        if (eItem.getBiaotiFlag() == 1) {
            return;
        }
        // Every branch starts its editor with XIANGQINGTIAOZHUAN, so coming back triggers a
        // rebuild through onActivityResult.
        switch (eItem.getType()) {
            case 12:
                DeviceGroup deviceGroup = eItem.getDeviceGroup();
                Intent intent = new Intent(HuiluGuanxiXiangqingActivity.this, DeviceGroupTianjiaActivity.class);
                intent.putExtra("DeviceGroupId", deviceGroup.getDevicegroupId());
                startActivityIfNeeded(intent, XIANGQINGTIAOZHUAN);
                break;
            case 11:// 区域
                Area area = eItem.getArea();
                intent = new Intent(HuiluGuanxiXiangqingActivity.this, shezhi_quyu_Activity.class);
                intent.putExtra("areaid", area.getAreaId());
                startActivityIfNeeded(intent, XIANGQINGTIAOZHUAN);
                break;
            case 10:// 场景
                Scene scene = eItem.getScene();
                intent = new Intent();
                intent.setClass(HuiluGuanxiXiangqingActivity.this, xiugaichangjingActivity.class);// 进入修改场景
                intent.putExtra("type", 1);
                // Type 1 together with the scene id opens the scene editor on this existing scene.
                intent.putExtra("sceneId", scene.getId());
                startActivityIfNeeded(intent, XIANGQINGTIAOZHUAN);
                break;
            case 2:// 定时器
                Sensor sensor = eItem.getSensor();
                DingshiqiUtil dutil = new DingshiqiUtil();
                // The timer editor is prefilled with the fields DingshiqiUtil extracts from this
                // sensor, read from the map by the keys shown.
                Map<String, Object> map = dutil.getDingshiEntity(sensor);
                intent = new Intent();
                intent.putExtra("id", sensor.getSensorId());
                intent.putExtra("senseType", (Integer) map.get("type"));
                intent.putExtra("name", (String) map.get("name"));
                intent.putExtra("day", (boolean[]) map.get("day"));
                intent.putExtra("hour", (Integer) map.get("hour"));
                intent.putExtra("minute", (Integer) map.get("min"));
                intent.putExtra("isSunRise", (Integer) map.get("isSunRise"));
                intent.putExtra("isAdvanced", (Integer) map.get("isAdvanced"));
                intent.putExtra("dates", (String) map.get("dates"));
                intent.putExtra("state", (Boolean) map.get("state"));
                intent.setClass(HuiluGuanxiXiangqingActivity.this, Dingshiqi_tianjia_Activity.class);
                startActivityIfNeeded(intent, XIANGQINGTIAOZHUAN);
                break;
            case 3:// 控制模式
                ConModelEntity conModel = eItem.getConModel();

                String WendushiSensorId = "";
                // The mode screen receives the address of the first smart-switch sensor, or an
                // empty string when there is none.
                List<Sensor> wendushiSensorlist = sensorManager.GetAllSensorsByType(SensorType.SMART_SWITCH);
                if (wendushiSensorlist != null && wendushiSensorlist.size() != 0) {
                    WendushiSensorId = wendushiSensorlist.get(0).getAddress();
                }
                intent = new Intent();
                // Model types map to screens using the same grouping as getControlModel: 2 and 8,
                // 3 and 10, then all others.
                switch (conModel.getModelType()) {
                    case 2:
                    case 8:
                        intent.setClass(HuiluGuanxiXiangqingActivity.this, UnidentifiedActivity.class);
                        break;
                    case 3:
                    case 10:
                        intent.setClass(HuiluGuanxiXiangqingActivity.this, QiyeModelActivity.class);
                        break;
                    default:
                        intent.setClass(HuiluGuanxiXiangqingActivity.this, KongzhiMoshiActivity.class);
                        break;
                }
                intent.putExtra(KONGZHIMOSHIFLAG, conModel.getModelType());
                intent.putExtra(KONGZHIMOSHIID, conModel.getControlmodelid());
                intent.putExtra(KONGZHIMOSHIADDRESS, WendushiSensorId);
                startActivityIfNeeded(intent, XIANGQINGTIAOZHUAN);
                break;
            case 0:// 开关
            case 1:
                // Switch and virtual-switch rows open whatever screen KaiguanTiaozhuanUtil
                // chooses; a null intent means nothing opens.
                Intent i = KaiguanTiaozhuanUtil.gettoKaiguanTiaozhuan(HuiluGuanxiXiangqingActivity.this,
                        eItem.getSensor(), 1);
                if (i != null)
                    startActivityIfNeeded(i, XIANGQINGTIAOZHUAN);
                break;
        }
    }

    /**
     * Reapplies the title bar background after the base class has refreshed the title.
     */
    @Override
    public void refreshTitle() {
        super.refreshTitle();
        titleBarUI.setBeijing();
    }
}
