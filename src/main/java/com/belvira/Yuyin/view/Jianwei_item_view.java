/*
 * Shows one key of a sensor as a tappable row and turns the targets chosen for it into stored
 * trigger records. Committed targets sit in list as jianwei_entity rows whose flag gives the kind:
 * 0 channel, 1 channel group, 2 scene, 3 area, 4 channel of channel type 2, 5 device group. A tap
 * rebuilds the four currentChecked lists from list and opens a checklist; confirming runs baocun,
 * which writes them back and redraws the label. Callers then run the create methods, which read
 * list or per-condition selections from tiaojianIV. anjian_entity and tuisongGuanxi must be set
 * before taps or create calls.
 */
package com.belvira.Yuyin.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvira.R;
import com.belvira.Yuyin.entity.Anjian_entity;
import com.belvira.Yuyin.entity.jianwei_entity;
import com.belvira.entity.ChongxuanEntity;
import com.belvira.entity.PaiXu_entity;
import com.belvira.entity.tianjiahuilu_entity;
import com.belvira.icontrol.businesslogic.AreaSensorItemManager;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControlMatchSensorItemManager;
import com.belvira.icontrol.businesslogic.SceneSensorItemManager;
import com.belvira.icontrol.dataaccess.DeviceGroupSensorItemService;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.AreaSensorItem;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.ControlMatch;
import com.belvira.icontrol.entities.ControlMatchChannelItem;
import com.belvira.icontrol.entities.ControlMatchSensorItem;
import com.belvira.icontrol.entities.DeviceGroup;
import com.belvira.icontrol.entities.DeviceGroupSensorItem;
import com.belvira.icontrol.entities.Scene;
import com.belvira.icontrol.entities.SceneSensorItem;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.SingleItemEntity;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.Common;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.listener.MySwitchListener;
import com.belvira.listener.ShuaxinListener;
import com.belvira.tools.MY_Seguan_Tools;
import com.belvira.tools.PhoneTools;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.entity.TiaojianEntity;
import com.belvira.tuisong.listener.BeiguangTishiTianjiaListener;
import com.belvira.tuisong.listener.OnclickQuedingquxiaoListener;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.showtools.ShowView;
import com.belvira.tuisong.tools.BeiGuangAnjianUtil;
import com.belvira.tuisong.tools.SingleKeySetUtil;
import com.belvira.tuisong.tools.TuisongGuanxi;
import com.belvira.tuisong.uiduotongdao.view.ZhinengChuangView;
import com.belvira.tuisong.uixiaoduyinxiang.view.XuanzeYuyinView;
import com.belvira.tuisong.uizhihuimoduan.entity.AnjianTiaojianEntity;
import com.belvira.tuisong.uizhihuimoduan.listener.XuanzeTiaojianListener;
import com.belvira.tuisong.uizhihuimoduan.view.TiaojianXuanzeItemView;
import com.belvira.tuisong.view.BeiguangXuanzeView;
import com.belvira.view.HongwaiNewView;
import com.belvira.view.WenkongqiDialogViewNew;
import com.belvira.view.hongwai_dialog_view;
import com.belvira.view.tianjiahuilu_dialog_view;

import java.util.ArrayList;
import java.util.List;

/**
 * 按键的view
 */
public class Jianwei_item_view extends FrameLayout implements View.OnClickListener {
    private LinearLayout zhuLL;
    /**
     * seGuang_value_zuoshang also stores a value: initData writes the committed state3 into it
     * through MY_Seguan_Tools.setStateOnText, ShowState2 lets the user change it, and
     * setCreatMatchData reads it back with getStateByText as moshi, which becomes state2 of many
     * sensor items. btnShowKeyGroup1Channel holds the comma-joined summary that baocun also hands
     * to tiaojianIV.
     */
    private TextView name_TV, seGuang_value_zuoshang, btnShowKeyGroup1Channel;
    private ShowView showView;
    private String name;
    private Context context;
    /**
     * Set only through setAnjian_entity, and nearly every other method dereferences it without a
     * null check. Its keyCodes array drives every per-key loop and its type_model picks the
     * filters and state mappings. initData runs from init while this is still null; that works
     * only because list is empty then and the loop body never executes.
     */
    private Anjian_entity anjian_entity;
    /**
     * allChannels, Areas, scenes and deviceGroups are the dialog candidates. Their sizes define
     * the checklist index ranges in the order channels, areas, scenes, device groups, so changing
     * any of them between opening the dialog and handling a toggle shifts the lookups in the
     * setCurrentChecked methods.
     */
    private List<Channel> allChannels;
    private List<Scene> scenes;
    private List<Area> Areas;
    private List<DeviceGroup> deviceGroups;

    /**
     * Working selection edited row by row while the dialog is open. The get*CheckedFlags methods
     * clear and refill these lists from list every time the dialog opens, baocun converts them
     * back into list, and the condition listener in setTiaojianAllData can replace them outright
     * with a condition's own lists.
     */
    private List<Channel> currentCheckedChannelList;
    private List<Scene> currentCheckedSceneList;
    private List<Area> currentCheckedAreaList;
    private List<DeviceGroup> currentCheckedDeviceGroupList;
    /**
     * Data access objects for the stored sensor items; initData creates fresh instances on every
     * call, so they are only non-null after init or setList has run.
     */
    private AreaSensorItemManager areaSensorItemManager;
    private SceneSensorItemManager sceneSensorItemManager;
    private ControlMatchSensorItemManager controlMatchSensorItemManager;
    private DeviceGroupSensorItemService deviceGroupSensorItemService;
    /**
     * Committed targets of this key; starts empty. setList can install a newly filtered list
     * instead of the one it was given, and baocun clears and refills whatever list is current.
     */
    private List<jianwei_entity> list = new ArrayList<jianwei_entity>();
    /**
     * Must be set before the dialog is used: every check or uncheck in the setCurrentChecked
     * methods calls bigRun and UpdataNum on it without a null check.
     */
    private TuisongGuanxi tuisongGuanxi;
    private Sensor sensor;
    private TiaojianXuanzeItemView tiaojianIV;
    /**
     * Optional; zidongtianjiaZu calls shuaxin on it only when it is non-null.
     */
    private ShuaxinListener shuaxinListener;

    /**
     * Changes only how later setTState calls map states; labels and records already built keep the
     * values they were given.
     */
    public void setTiaoguang(boolean tiaoguang) {
        istiaoguang = tiaoguang;
    }

    /**
     * Default true, which makes setTState return states unchanged. When false, setTState swaps in
     * the _V2 constants, and in the tiaojiesdDeviceGroup bucket the "90" code of XUANNIU and
     * BEIGUANG_KAIGUAN_YUANNIU sensors becomes Common.NOT with logic "01" whenever
     * tiaoguangChannels is non-empty.
     */
    boolean istiaoguang = true;

    /**
     * The field can be replaced by setList, so callers should fetch it again after each edit
     * instead of keeping an old reference.
     */
    public List<jianwei_entity> getList() {
        return list;
    }

    public void setTuisongGuanxi(TuisongGuanxi tuisongGuanxi) {
        this.tuisongGuanxi = tuisongGuanxi;
    }

    /**
     * A null argument is ignored and keeps the previous entity. The order matters: setName needs
     * name_TV from init, setPutList flattens sub-entity lists into the entity, setList filters
     * that list by the new type_model and keyCodes and redraws the labels, putData narrows the
     * channel candidates, and setTiaojianAllData pushes the condition maps into tiaojianIV.
     */
    public void setAnjian_entity(Anjian_entity anjian_entity) {
        if (anjian_entity == null) {
            return;
        }
        this.anjian_entity = anjian_entity;
        setName(anjian_entity.name);
        setPutList();
        setList(anjian_entity.getList());
        putData(anjian_entity.getAllChannels(), anjian_entity.getScenes(),
                anjian_entity.getAreas(), anjian_entity.getDeviceGroups());
        setTiaojianAllData();
    }

    /**
     * Does nothing unless ConfigManager reports the condition mode. The four maps are pushed on
     * every call, but the selection listener is installed only while tiaojianIV has none, so
     * repeated setAnjian_entity calls keep the first listener; it reads this view's fields at
     * callback time, so it always acts on the current entity.
     */
    private void setTiaojianAllData() {
        if (ConfigManager.GetisZhihuiModuan()) {
            if (anjian_entity != null) {
                tiaojianIV.setData(anjian_entity.getModuanChannelMap(), anjian_entity.getModuanScenMap(), anjian_entity.getModuanAreaMap(), anjian_entity.getModuanDeviceGroupMap());
            }
            if (tiaojianIV.getXuanzeTiaojianListener() == null) {
                DebugLog.E_Z("--设置监听---");
                tiaojianIV.setXuanzeTiaojianListener(new XuanzeTiaojianListener() {
                    @Override
                    public void XuanzeTiaojian(int taomianId, TiaojianEntity tiaojianEntity) {
                        DebugLog.E_Z("--选择监听--" + tiaojianEntity.getAnjianTiaojian());
                        // Picking a condition replaces all four working selections with that
                        // condition's lists, or with empty lists when it carries no key-condition
                        // data, and baocun then commits them at once; choosing an empty condition
                        // therefore clears list for this key.
                        if (tiaojianEntity != null && tiaojianEntity.getAnjianTiaojian() != null) {
                            currentCheckedChannelList = tiaojianEntity.getAnjianTiaojian().getCurrentCheckedChannelList();
                            currentCheckedAreaList = tiaojianEntity.getAnjianTiaojian().getCurrentCheckedAreaList();
                            currentCheckedSceneList = tiaojianEntity.getAnjianTiaojian().getCurrentCheckedSceneList();
                            currentCheckedDeviceGroupList = tiaojianEntity.getAnjianTiaojian().getCurrentCheckedDeviceGroupList();
                        } else {
                            currentCheckedChannelList = new ArrayList<>();
                            currentCheckedAreaList = new ArrayList<>();
                            currentCheckedSceneList = new ArrayList<>();
                            currentCheckedDeviceGroupList = new ArrayList<>();
                        }
                        // baocun rewrites list, refreshes the labels and passes the lists back to
                        // tiaojianIV.PutData, the same object that fired this callback.
                        baocun();
                    }
                });
            }

        }
    }

    /**
     * A null list is ignored completely: neither the field nor the labels change. Filtering runs
     * only when anjian_entity and its keyCodes are present; otherwise the list is stored as given.
     */
    public void setList(List<jianwei_entity> list) {
        if (list != null) {
            if (anjian_entity != null && anjian_entity.keyCodes != null) {
                // Model 1 drops scene rows (flag 2). Models 14 and 17, below, drop scenes and
                // areas, keep every flag 4 row, skip rows without a type and test the rest by
                // type. Model 4 keeps scene rows only. Any other model keeps all rows at this
                // step.
                if (anjian_entity.type_model == 1) {
                    List<jianwei_entity> list2 = new ArrayList<jianwei_entity>();
                    for (jianwei_entity jianwei_entity : list) {
                        if (jianwei_entity.getFlag() != 2) {
                            list2.add(jianwei_entity);
                        }
                    }
                    // Only the local reference is replaced; the caller's list object keeps all its
                    // rows, and the filtered copy is stored in the field at the end.
                    list = list2;
                } else if (anjian_entity.type_model == 14) {
                    List<jianwei_entity> list2 = new ArrayList<jianwei_entity>();
                    for (jianwei_entity jianwei_entity : list) {
                        if (jianwei_entity.getFlag() == 2 || jianwei_entity.getFlag() == 3) {
                            continue;
                        }
                        if (jianwei_entity.getFlag() == 4) {
                            list2.add(jianwei_entity);
                            continue;
                        }
                        if (StringTool.getIsNull(jianwei_entity.getType())) {
                            continue;
                        }
                        // The decimal type text is rendered in hex before the test, so "255" is
                        // checked as "ff". A non-numeric type makes parseInt throw out of setList
                        // before the field or the labels are updated.
                        boolean isw = MY_Seguan_Tools.isSeGuang(Integer.toHexString(Integer.parseInt(jianwei_entity.getType())));
                        if (isw) {
                            list2.add(jianwei_entity);
                        }
                    }
                    list = list2;
                } else if (anjian_entity.type_model == 17) {
                    List<jianwei_entity> list2 = new ArrayList<jianwei_entity>();
                    for (jianwei_entity jianwei_entity : list) {
                        if (jianwei_entity.getFlag() == 2 || jianwei_entity.getFlag() == 3) {
                            continue;
                        }
                        if (jianwei_entity.getFlag() == 4) {
                            list2.add(jianwei_entity);
                            continue;
                        }
                        if (StringTool.getIsNull(jianwei_entity.getType())) {
                            continue;
                        }
                        // Model 17 keeps only rows typed MENGHUANCHUANGLIAN or
                        // CHUANGLIANDIANJI_JUANLIAN, plus the flag 4 rows kept above.
                        if (ChannelType.MENGHUANCHUANGLIAN == Integer.parseInt(jianwei_entity.getType()) || ChannelType.CHUANGLIANDIANJI_JUANLIAN == Integer.parseInt(jianwei_entity.getType())) {
                            list2.add(jianwei_entity);
                        }
                    }
                    list = list2;
                } else if (anjian_entity.type_model == 4) {
                    List<jianwei_entity> list2 = new ArrayList<jianwei_entity>();
                    for (jianwei_entity jianwei_entity : list) {
                        if (jianwei_entity.getFlag() == 2) {
                            list2.add(jianwei_entity);
                        }
                    }
                    list = list2;
                }

                // Applies on top of the model filters: when keyCodes is exactly the ordered pair
                // "10","30" or "50","70" (ignoring case), scene rows are removed too. A reversed
                // pair such as "30","10" does not match. getSceneCheckedFlags uses the same test,
                // so such keys are never offered scenes.
                if (anjian_entity.keyCodes.length == 2) {
                    String string1 = anjian_entity.keyCodes[0];
                    String string2 = anjian_entity.keyCodes[1];
                    if (("10".equalsIgnoreCase(string1)
                            && "30".equalsIgnoreCase(string2))
                            ||
                            ("50".equalsIgnoreCase(string1)
                                    && "70".equalsIgnoreCase(string2))) {
                        List<jianwei_entity> list2 = new ArrayList<jianwei_entity>();
                        for (jianwei_entity jianwei_entity : list) {
                            if (jianwei_entity.getFlag() != 2) {
                                list2.add(jianwei_entity);
                            }
                        }
                        list = list2;
                    }
                }
            }
            // May be a new filtered list; initData then redraws the summary text and the state
            // label from it.
            this.list = list;
            initData();
        }
    }

    /**
     * Needs name_TV, which exists only after init; a view built with the two-argument constructor
     * and not passed through init throws a NullPointerException here.
     */
    public void setName(String text) {
        name = text;
        name_TV.setText(text);
    }

    /**
     * Inflates the row layout into this FrameLayout and wires it immediately. anjian_entity is
     * still null and list empty here, so the initData call inside init just blanks both labels.
     */
    public Jianwei_item_view(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.item_kaiguan_jianwei,
                this);
        init(this);
    }

    /**
     * Inflates nothing and skips init, so every view field stays null; a caller using this form
     * must call init with an inflated view before methods that touch views, such as setName,
     * setList or onClick.
     */
    public Jianwei_item_view(Context context, boolean lianxianbenFlag) {
        super(context);
        this.context = context;
    }

    /**
     * A null view leaves all fields untouched. tiaojianIV is looked up in every case but shown
     * only in condition mode; initData still forwards condition ids to it when hidden.
     */
    public void init(View view) {
        if (view == null) {
            return;
        }
        name_TV = (TextView) view.findViewById(R.id.btnShowKeyGroup1);
        btnShowKeyGroup1Channel = (TextView) view.findViewById(R.id.btnShowKeyGroup1Channel);
        seGuang_value_zuoshang = (TextView) view.findViewById(R.id.seGuang_value_zuoshang);
        tiaojianIV = (TiaojianXuanzeItemView) view.findViewById(R.id.btnKey1);
        if (GetisZhihuiModuan()) {
            tiaojianIV.setVisibility(VISIBLE);
        }
        zhuLL = (LinearLayout) view.findViewById(R.id.zhuLL);
        // The container and the name label both open the target dialog and the state label opens
        // the state picker; all three share the debounce in onClick.
        zhuLL.setOnClickListener(this);
        name_TV.setOnClickListener(this);
        seGuang_value_zuoshang.setOnClickListener(this);
        showView = new ShowView(context);
        initData();
    }


    /**
     * Returns false only when areas is null; areas also replaces the dialog's area candidates. In
     * condition mode each condition whose key condition lists at least one area gets its own
     * records, tagged with that condition's id as trigger sensor, and id counts those conditions.
     * When none qualify, or the mode is off, list is used with trigger id 0.
     */
    public boolean createAreas(Sensor selectedSensor, List<Area> areas) {
        if (areas == null)
            return false;
        Areas = areas;
        boolean isAdded = false;
        int id = 0;
        if (GetisZhihuiModuan()) {
            // getTiaojianEntities must return a list here; each entry's getTiaojianId becomes the
            // trigger sensor id of the records written for it.
            List<TiaojianEntity> tiaojianEntities = tiaojianIV.getTiaojianEntities();

            for (int k = 0; k < tiaojianEntities.size(); k++) {
                AnjianTiaojianEntity anjianTiaojian = tiaojianEntities.get(k).getAnjianTiaojian();
                if (anjianTiaojian != null && anjianTiaojian.getCurrentCheckedAreaList() != null && anjianTiaojian.getCurrentCheckedAreaList().size() > 0) {
                    // isAdded is overwritten on each pass, so the method reports only the last
                    // call: with conditions 3 and 7 both listing areas, records are written for 3
                    // and then 7, and the result is what the call for 7 returned.
                    isAdded = setAreaData(areas, addListOnCurrentAreaList(anjianTiaojian.getCurrentCheckedAreaList()), selectedSensor, tiaojianEntities.get(k).getTiaojianId());
                    id++;
                }
            }
        }
        if (id == 0) {
            isAdded = setAreaData(areas, list, selectedSensor, 0);
        }
        return isAdded;
    }

    /**
     * First resolves each area row (flag 3) of list2 to the Area with the same id, stopping at the
     * first hit; ids not found among areas are dropped silently. Rows of other flags are ignored
     * here.
     */
    private boolean setAreaData(List<Area> areas, List<jianwei_entity> list2, Sensor selectedSensor, int triggersensorId) {
        List<Area> currentCheckedAreas = new ArrayList<Area>();
        for (int j = 0; j < list2.size(); j++) {
            if (list2.get(j).getFlag() == 3) {
                for (int i = 0; i < areas.size(); i++) {
                    if (list2.get(j).getId() == areas.get(i).getAreaId()) {
                        currentCheckedAreas.add(areas.get(i));
                        break;
                    }
                }
            }
        }
        boolean isAdded = false;

        // Key codes form the outer loop and resolved areas the inner one, so two codes and three
        // areas give six records to add or update.
        for (String param : anjian_entity.keyCodes) {
            for (Area currentArea : currentCheckedAreas) {
                AreaSensorItem areaSensorItem = new AreaSensorItem();
                boolean isighServerEdit = false;
                // An existing item is reused when sensor id, area id, param (ignoring case) and
                // trigger id all match; the loop has no break, so the last such item wins. Reuse
                // turns the write below into an update, keeping one record per combination.
                for (AreaSensorItem item : currentArea.getAreaSensorItems()) {
                    if (item.getSensorId() == selectedSensor.getSensorId() && item.getAreaId() == currentArea.getAreaId() && item.getParam().equalsIgnoreCase(param) && item.getTriggerSensorId() == triggersensorId) {
                        isighServerEdit = true;
                        areaSensorItem = item;
                    }
                }
                // Cleared only for model 0 XUANNIU_ANJIAN codes other than "90"; a cleared flag
                // skips storage but not the isAdded result.
                boolean isaddShuxin = true;
                // keyCodes[0] acts as the on code and every other code as the off code. A negative
                // group id on the entity switches from Common.OPEN and Common.CLOSE to DIMMER_UP
                // and DIMMER_DOWN passed through setTState. The mapping is the same whether or not
                // the sensor is YUYIN_SENSORS.
                if (anjian_entity.type_model == 1) {
                    areaSensorItem.setEventLogic("01");
                    if (selectedSensor.getType() == SensorType.YUYIN_SENSORS) {
                        // 开关
                        if (param.equalsIgnoreCase(anjian_entity.keyCodes[0])) {
                            if (anjian_entity.getGroupid() < 0) {
                                areaSensorItem.setState(setTState(Common.DIMMER_UP));
                            } else {
                                areaSensorItem.setState(Common.OPEN);
                            }
                        }
                        // 关闭
                        else {
                            if (anjian_entity.getGroupid() < 0) {
                                areaSensorItem.setState(setTState(Common.DIMMER_DOWN));
                            } else {
                                areaSensorItem.setState(Common.CLOSE);
                            }
                        }
                    } else {
                        // 开关
                        if (param.equalsIgnoreCase(anjian_entity.keyCodes[0])) {
                            if (anjian_entity.getGroupid() < 0) {
                                areaSensorItem.setState(setTState(Common.DIMMER_UP));
                            } else {
                                areaSensorItem.setState(Common.OPEN);
                            }
                        }
                        // 关闭
                        else {
                            if (anjian_entity.getGroupid() < 0) {
                                areaSensorItem.setState(setTState(Common.DIMMER_DOWN));
                            } else {
                                areaSensorItem.setState(Common.CLOSE);
                            }
                        }
                    }
                } else if (anjian_entity.type_model == 2) {
                    areaSensorItem.setEventLogic("01");
                    areaSensorItem.setState(Common.NOT);
                } else if (anjian_entity.type_model == 3) {
                    areaSensorItem.setEventLogic("01");
                    if (param.equalsIgnoreCase("10")
                            || param.equalsIgnoreCase("30")) {
                        areaSensorItem.setState(Common.NOT);
                    }

                    if (param.equalsIgnoreCase("50")) {
                        areaSensorItem.setState(Common.OPEN);
                    }

                    if (param.equalsIgnoreCase("70")) {
                        areaSensorItem.setState(Common.CLOSE);
                    }

                } else if (anjian_entity.type_model == 5) {
                    // Models 5 and 6 store the key code itself as event logic and set no state;
                    // models 10, 11, 14 and 17 store "01" only. A model not listed, such as 4,
                    // sets neither and the record is still written with the item's defaults.
                    areaSensorItem.setEventLogic(param);
                } else if (anjian_entity.type_model == 6) {
                    areaSensorItem.setEventLogic(param);
                } else if (anjian_entity.type_model == 10) {
                    areaSensorItem.setEventLogic("01");
                } else if (anjian_entity.type_model == 11) {
                    areaSensorItem.setEventLogic("01");
                } else if (anjian_entity.type_model == 14) {
                    areaSensorItem.setEventLogic("01");
                } else if (anjian_entity.type_model == 17) {
                    areaSensorItem.setEventLogic("01");
                } else if (anjian_entity.type_model == 0) {
                    areaSensorItem.setEventLogic("01");
                    int type = selectedSensor.getType();
                    if (type == SensorType.XUANNIU_ANJIAN) {
                        // 只有"90"键写入,其余键跳过
                        if ("90".equals(param)) {
                            areaSensorItem.setState(Common.NOT);
                        } else {
                            isaddShuxin = false;
                        }
                    } else if (type == SensorType.BEIGUANG_KAIGUAN_SIJIAN || type == SensorType.BEIGUANG_KAIGUAN_YUANNIU || type == SensorType.BEIGUANG_KAIGUAN_SIJIAN_GAIZAO || type == SensorType.BEIGUANG_KAIGUAN_SIJIAN_GAIZAO_JIANHUA || type == SensorType.BEIGUANG_KAIGUAN
                            || type == SensorType.BEIGUANG_KAIGUA_BATONGDAO || type == SensorType.FOUR_SWITCH_SENSOR || type == SensorType.FOUR_BUTTON_SWITCH_SENSOR || type == SensorType._2_4G_KAIGUAN) {
                        areaSensorItem.setState(Common.NOT);
                    }
                }
                // New items get sensor id, area id, param, group 0, a trigger id only when
                // positive, and GetMaxItemId()+1 read just before each add, so each new id follows
                // the largest one stored at that moment. A reused item gets the trigger id
                // refreshed and is written back with UpdateAreaSensorItemforstate.
                if (isaddShuxin) {
                    if (!isighServerEdit) {
                        areaSensorItem.setSensorId(selectedSensor.getSensorId());
                        areaSensorItem.setAreaId(currentArea.getAreaId());
                        areaSensorItem.setParam(param);
                        areaSensorItem.setGroupId(0);
                        if (triggersensorId > 0) {
                            areaSensorItem.setTriggerSensorId(triggersensorId);
                        }
                        areaSensorItem.setItemId(areaSensorItemManager
                                .GetMaxItemId() + 1);
                        areaSensorItemManager
                                .AddAreaSensorItem(areaSensorItem);
                    } else {
                        if (areaSensorItem != null) {
                            if (triggersensorId > 0) {
                                areaSensorItem.setTriggerSensorId(triggersensorId);
                            }
                            areaSensorItemManager.UpdateAreaSensorItemforstate(areaSensorItem);
                        }
                    }
                }
                // Set for every area and code pair reached, including pairs skipped above, so the
                // result is false only when no area row resolved or keyCodes is empty.
                isAdded = true;
            }

        }
        return isAdded;
    }


    /**
     * Same flow as createAreas for device groups: per-condition records tagged with the condition
     * id, otherwise list with trigger id 0, and the result of the last write call only.
     * deviceGroups also replaces the dialog's device group candidates.
     */
    public boolean createDeviceGroups(Sensor selectedSensor, List<DeviceGroup> deviceGroups) {
        if (deviceGroups == null)
            return false;
        this.deviceGroups = deviceGroups;
        boolean isAdded = false;
        int id = 0;
        if (GetisZhihuiModuan()) {
            List<TiaojianEntity> tiaojianEntities = tiaojianIV.getTiaojianEntities();
            for (int k = 0; k < tiaojianEntities.size(); k++) {
                AnjianTiaojianEntity anjianTiaojian = tiaojianEntities.get(k).getAnjianTiaojian();
                if (anjianTiaojian != null && anjianTiaojian.getCurrentCheckedDeviceGroupList() != null && anjianTiaojian.getCurrentCheckedDeviceGroupList().size() > 0) {
                    isAdded = setDeviceGroupData(deviceGroups, addListOnCurrentDeviceGroupList(anjianTiaojian.getCurrentCheckedDeviceGroupList()), selectedSensor, tiaojianEntities.get(k).getTiaojianId());
                    id++;
                }
            }
        }
        if (id == 0) {
            isAdded = setDeviceGroupData(deviceGroups, list, selectedSensor, 0);
        }
        return isAdded;
    }

    /**
     * Resolves device group rows (flag 5) of list2 by getDevicegroupId, dropping ids that are not
     * found, then handles every key code against every resolved group, codes in the outer loop.
     */
    private boolean setDeviceGroupData(List<DeviceGroup> deviceGroups, List<jianwei_entity> list2, Sensor selectedSensor, int triggersensorId) {
        List<DeviceGroup> currentCheckedDeviceGroups = new ArrayList<DeviceGroup>();
        for (int j = 0; j < list2.size(); j++) {
            if (list2.get(j).getFlag() == 5) {
                for (int i = 0; i < deviceGroups.size(); i++) {
                    if (list2.get(j).getId() == deviceGroups.get(i).getDevicegroupId()) {
                        currentCheckedDeviceGroups.add(deviceGroups.get(i));
                        break;
                    }
                }
            }
        }
        boolean isAdded = false;

        for (String param : anjian_entity.keyCodes) {
            for (DeviceGroup currentDeviceGroup : currentCheckedDeviceGroups) {
                DeviceGroupSensorItem deviceGroupSensorItem = new DeviceGroupSensorItem();
                boolean isighServerEdit = false;
                // Existing records are fetched per group and per code through GetAllSceneSensors
                // with the group id, then matched on sensor, group, param ignoring case and
                // trigger id; with no break, the last match wins.
                for (DeviceGroupSensorItem item : deviceGroupSensorItemService.GetAllSceneSensors(currentDeviceGroup.getDevicegroupId())) {
                    if (item.getSensorId() == selectedSensor.getSensorId() && item.getDevicegroupId() == currentDeviceGroup.getDevicegroupId() && item.getParam().equalsIgnoreCase(param) && item.getTriggerSensorId() == triggersensorId) {
                        isighServerEdit = true;
                        deviceGroupSensorItem = item;
                    }
                }
                boolean isaddShuxin = true;
                if (deviceGroupSensorItem != null) {
                    // The state mapping mirrors setAreaData: model 1 on and off by keyCodes[0]
                    // with dimmer states for a negative group id, model 3 by "50", "70", "10" and
                    // "30", models 5 and 6 copy the code into event logic, and model 0 depends on
                    // the sensor type, with XUANNIU_ANJIAN storing only "90".
                    if (anjian_entity.type_model == 1) {
                        deviceGroupSensorItem.setEventLogic("01");
                        if (selectedSensor.getType() == SensorType.YUYIN_SENSORS) {
                            // 开关
                            if (param.equalsIgnoreCase(anjian_entity.keyCodes[0])) {
                                if (anjian_entity.getGroupid() < 0) {
                                    deviceGroupSensorItem.setState(setTState(Common.DIMMER_UP));
                                } else {
                                    deviceGroupSensorItem.setState(Common.OPEN);
                                }
                            }
                            // 关闭
                            else {
                                if (anjian_entity.getGroupid() < 0) {
                                    deviceGroupSensorItem.setState(setTState(Common.DIMMER_DOWN));
                                } else {
                                    deviceGroupSensorItem.setState(Common.CLOSE);
                                }
                            }
                        } else {
                            // 开关
                            if (param.equalsIgnoreCase(anjian_entity.keyCodes[0])) {
                                if (anjian_entity.getGroupid() < 0) {
                                    deviceGroupSensorItem.setState(setTState(Common.DIMMER_UP));
                                } else {
                                    deviceGroupSensorItem.setState(Common.OPEN);
                                }
                            }
                            // 关闭
                            else {
                                if (anjian_entity.getGroupid() < 0) {
                                    deviceGroupSensorItem.setState(setTState(Common.DIMMER_DOWN));
                                } else {
                                    deviceGroupSensorItem.setState(Common.CLOSE);
                                }
                            }
                        }
                    } else if (anjian_entity.type_model == 2) {
                        deviceGroupSensorItem.setEventLogic("01");
                        deviceGroupSensorItem.setState(Common.NOT);
                    } else if (anjian_entity.type_model == 3) {
                        deviceGroupSensorItem.setEventLogic("01");
                        if (param.equalsIgnoreCase("10")
                                || param.equalsIgnoreCase("30")) {
                            deviceGroupSensorItem.setState(Common.NOT);
                        }

                        if (param.equalsIgnoreCase("50")) {
                            deviceGroupSensorItem.setState(Common.OPEN);
                        }

                        if (param.equalsIgnoreCase("70")) {
                            deviceGroupSensorItem.setState(Common.CLOSE);
                        }

                    } else if (anjian_entity.type_model == 5) {
                        deviceGroupSensorItem.setEventLogic(param);
                    } else if (anjian_entity.type_model == 6) {
                        deviceGroupSensorItem.setEventLogic(param);
                    } else if (anjian_entity.type_model == 10) {
                        deviceGroupSensorItem.setEventLogic("01");
                    } else if (anjian_entity.type_model == 11) {
                        deviceGroupSensorItem.setEventLogic("01");
                    } else if (anjian_entity.type_model == 14) {
                        deviceGroupSensorItem.setEventLogic("01");
                    } else if (anjian_entity.type_model == 17) {
                        deviceGroupSensorItem.setEventLogic("01");
                    } else if (anjian_entity.type_model == 0) {
                        deviceGroupSensorItem.setEventLogic("01");
                        int type = selectedSensor.getType();
                        if (type == SensorType.XUANNIU_ANJIAN) {
                            // 只有"90"键写入,其余键跳过
                            if ("90".equals(param)) {
                                deviceGroupSensorItem.setState(Common.NOT);
                            } else {
                                isaddShuxin = false;
                            }
                        } else if (type == SensorType.BEIGUANG_KAIGUAN_SIJIAN || type == SensorType.BEIGUANG_KAIGUAN_YUANNIU || type == SensorType.BEIGUANG_KAIGUAN_SIJIAN_GAIZAO || type == SensorType.BEIGUANG_KAIGUAN_SIJIAN_GAIZAO_JIANHUA || type == SensorType.BEIGUANG_KAIGUAN
                                || type == SensorType.BEIGUANG_KAIGUA_BATONGDAO || type == SensorType.FOUR_SWITCH_SENSOR || type == SensorType.FOUR_BUTTON_SWITCH_SENSOR || type == SensorType._2_4G_KAIGUAN) {
                            deviceGroupSensorItem.setState(Common.NOT);
                        }
                    }
                    // Without a match the item is added with GetMaxItemId()+1 from the service;
                    // with a match it is written back through UpdateDeviceGroupSensorItem. In both
                    // cases the trigger id is set only when positive.
                    if (isaddShuxin) {
                        if (!isighServerEdit) {
                            deviceGroupSensorItem.setSensorId(selectedSensor.getSensorId());
                            deviceGroupSensorItem.setDevicegroupId(currentDeviceGroup.getDevicegroupId());
                            deviceGroupSensorItem.setParam(param);
                            deviceGroupSensorItem.setGroupId(0);
                            if (triggersensorId > 0) {
                                deviceGroupSensorItem.setTriggerSensorId(triggersensorId);
                            }
                            deviceGroupSensorItem.setItemId(deviceGroupSensorItemService.GetMaxItemId() + 1);
                            deviceGroupSensorItemService.AddDeviceGroupSensorItem(deviceGroupSensorItem);
                        } else {
                            if (deviceGroupSensorItem != null) {
                                if (triggersensorId > 0) {
                                    deviceGroupSensorItem.setTriggerSensorId(triggersensorId);
                                }
                                deviceGroupSensorItemService.UpdateDeviceGroupSensorItem(deviceGroupSensorItem);
                            }
                        }
                    }
                }
                // As in setAreaData, true as soon as one group and code pair is reached, whether
                // or not it was stored.
                isAdded = true;
            }
        }

        return isAdded;
    }


    /**
     * Same per-condition or fallback pattern as createAreas, for scenes; scenes also replaces the
     * dialog's scene candidates.
     */
    public boolean createScenes(Sensor selectedSensor, List<Scene> scenes) {
        if (scenes == null)
            return false;
        this.scenes = scenes;
        boolean isAdded = false;
        int id = 0;
        if (GetisZhihuiModuan()) {
            List<TiaojianEntity> tiaojianEntities = tiaojianIV.getTiaojianEntities();

            for (int k = 0; k < tiaojianEntities.size(); k++) {
                AnjianTiaojianEntity anjianTiaojian = tiaojianEntities.get(k).getAnjianTiaojian();
                if (anjianTiaojian != null && anjianTiaojian.getCurrentCheckedSceneList() != null && anjianTiaojian.getCurrentCheckedSceneList().size() > 0) {
                    isAdded = setSceneData(scenes, addListOnCurrentSceneList(anjianTiaojian.getCurrentCheckedSceneList()), selectedSensor, tiaojianEntities.get(k).getTiaojianId());
                    id++;
                }
            }
        }
        if (id == 0) {
            isAdded = setSceneData(scenes, list, selectedSensor, 0);
        }
        return isAdded;
    }

    /**
     * sensorId here is the trigger id, not the selected sensor's id. Scene rows (flag 2) of list2
     * are resolved by Scene.getId, and ids not found among scenes are dropped.
     */
    private boolean setSceneData(List<Scene> scenes, List<jianwei_entity> list2, Sensor selectedSensor, int sensorId) {
        List<Scene> currentCheckedScenes = new ArrayList<Scene>();
        for (int j = 0; j < list2.size(); j++) {
            if (list2.get(j).getFlag() == 2) {
                for (int i = 0; i < scenes.size(); i++) {
                    if (list2.get(j).getId() == scenes.get(i).getId()) {
                        currentCheckedScenes.add(scenes.get(i));
                        break;
                    }
                }
            }
        }
        boolean isAdded = false;

        // Codes form the outer loop again, so a key with two codes and two chosen scenes checks
        // four scene and code pairs.
        for (String param : anjian_entity.keyCodes) {
            for (Scene currentScene : currentCheckedScenes) {
                boolean isighServerEdit = false;
                // Items with a null param are skipped. A match needs the same sensor, an exactly
                // equal param (case matters here, unlike areas and device groups), the same scene
                // and the same trigger id. A matched pair is left as stored: this method only adds
                // records and never updates one.
                for (SceneSensorItem sensorSceneItem : currentScene
                        .getSceneSensorItems()) {
                    if (sensorSceneItem.getParam() == null)
                        continue;
                    if (sensorSceneItem.getSensorId() == selectedSensor
                            .getSensorId()
                            && sensorSceneItem.getParam()
                            .equals(param)
                            && sensorSceneItem.getSceneId() == currentScene
                            .getId()
                            && sensorSceneItem.getTriggerSensorId() == sensorId) {
                        isighServerEdit = true;
                        break;
                    }
                }
                // New scene items get event logic "01", group 0 and no state, with the trigger id
                // written only when positive and the item id taken as GetMaxItemId()+1.
                if (!isighServerEdit) {
                    SceneSensorItem sceneSensorItem = new SceneSensorItem();
                    sceneSensorItem.setItemId(sceneSensorItemManager.GetMaxItemId() + 1);
                    sceneSensorItem.setSensorId(selectedSensor.getSensorId());
                    sceneSensorItem.setSceneId(currentScene.getId());
                    sceneSensorItem.setParam(param);
                    sceneSensorItem.setEventLogic("01");
                    sceneSensorItem.setGroupId(0);
                    if (sensorId > 0) {
                        sceneSensorItem.setTriggerSensorId(sensorId);
                    }
                    // The add result is only printed; isAdded becomes true even when the add
                    // reported failure.
                    boolean isadd = sceneSensorItemManager.AddSceneSensorItem(sceneSensorItem);
                    System.out.println(isadd);
                }
                isAdded = true;
            }
        }
        return isAdded;
    }

    /*
     * 最终返回的List<ControlMatch>
     */
    public List<ControlMatch> createControlMatchs(Sensor selectedSensor, int delay) {
        // A non-null itemEntry makes this key use the matches built by JianweiCongshuView instead
        // of the rules below. The cache is filled on first use and returned as is afterwards; when
        // building it gives null, an empty list comes back. On that path list, selectedSensor and
        // delay are not used.
        if (anjian_entity.getItemEntry() != null) {
            if (anjian_entity.controlMatchesbuf == null) {
                gettControllerMatch();
            }

            if (anjian_entity.controlMatchesbuf == null) {
                return new ArrayList<ControlMatch>();
            } else {
                return anjian_entity.controlMatchesbuf;
            }
        }

        // In condition mode each condition with at least one channel appends its own matches,
        // tagged with its id, to this one result list; list drives a single pass with trigger id 0
        // only when no condition had channels.
        List<ControlMatch> controlMatchs = new ArrayList<ControlMatch>();

        boolean isAdded = false;
        if (GetisZhihuiModuan()) {
            List<TiaojianEntity> tiaojianEntities = tiaojianIV.getTiaojianEntities();
            for (int k = 0; k < tiaojianEntities.size(); k++) {
                AnjianTiaojianEntity anjianTiaojian = tiaojianEntities.get(k).getAnjianTiaojian();
                if (anjianTiaojian != null && anjianTiaojian.getCurrentCheckedChannelList() != null && anjianTiaojian.getCurrentCheckedChannelList().size() > 0) {
                    setCreatMatchData(controlMatchs, selectedSensor, delay, addListOnCurrentChannelList(anjianTiaojian.getCurrentCheckedChannelList()), tiaojianEntities.get(k).getTiaojianId());
                    isAdded = true;
                }
            }
        }
        if (!isAdded) {
            setCreatMatchData(controlMatchs, selectedSensor, delay, list, 0);
        }

        return controlMatchs;
    }


    /**
     * 按通道类型分组,每组生成一个ControlMatch
     */
    private void setCreatMatchData(List<ControlMatch> controlMatchs, Sensor selectedSensor, int delay, List<jianwei_entity> list2, int triggerSensorId) {
        // Rows are sorted into eight buckets and each non-empty bucket adds one ControlMatch, in
        // the order currentCheckedTiaoGuangChannels, tiaojiesdDeviceGroup, tiaoguangChannels,
        // ChuanglianChannels, chuanglianshuiping, guanzhaoye, weikongqi_yuyin, beiguang. Results
        // are appended to the list passed in, so several calls, one per condition, accumulate in
        // it.
        List<jianwei_entity> currentCheckedTiaoGuangChannels = new ArrayList<jianwei_entity>();
        List<jianwei_entity> tiaojiesdDeviceGroup = new ArrayList<jianwei_entity>();
        List<jianwei_entity> tiaoguangChannels = new ArrayList<jianwei_entity>();
        List<jianwei_entity> ChuanglianChannels = new ArrayList<jianwei_entity>();
        List<jianwei_entity> chuanglianshuiping = new ArrayList<jianwei_entity>();
        List<jianwei_entity> guanzhaoye = new ArrayList<jianwei_entity>();
        List<jianwei_entity> weikongqi_yuyin = new ArrayList<jianwei_entity>();
        List<jianwei_entity> beiguang = new ArrayList<jianwei_entity>();
        // Only channel rows (flag 0) and channel group rows (flag 1) become control matches here;
        // every other flag, 4 included, is skipped.
        for (jianwei_entity jianwei_entity : list2) {
            if (jianwei_entity.getFlag() != 0 && jianwei_entity.getFlag() != 1) {
                continue;
            }
            // An empty or non-numeric type falls back to 0 and is then classified like any other
            // value.
            int type = 0;
            try {
                type = Integer.parseInt(jianwei_entity.getType());
            } catch (Exception e) {
            }
            // Group rows are tested in this order and the first hit wins, so a group of type 8194
            // lands in ChuanglianChannels while a single channel of that type, tested below, lands
            // in currentCheckedTiaoGuangChannels. Groups of an unlisted type fall back to
            // currentCheckedTiaoGuangChannels.
            if (jianwei_entity.getFlag() == 1) {
                if (type == 8194) {
                    ChuanglianChannels.add(jianwei_entity);
                } else if (type == ChannelType.SIMPLE_LIGHT
                        || type == ChannelType.DOUBLE_PIPE_SIMPLE_LIGHT
                        || type == ChannelType.SMS
                        || type == 8194
                        || type == ChannelType.CHAZUO_ZHIXINGQI
                        || type == ChannelType.DENGTOU_OR_DENGZUO_ZHIXINGQI
                        ) {
                    currentCheckedTiaoGuangChannels.add(jianwei_entity);
                } else if (ChannelType.isTiaoguang(type)) {
                    tiaoguangChannels.add(jianwei_entity);
                } else if (type == ChannelType.COLOR_TEMPERATURE || MY_Seguan_Tools.isSeGuang(Integer.toHexString(type)) || type == ChannelType.TONGDAO_RGB) {
                    tiaojiesdDeviceGroup.add(jianwei_entity);
                } else if (ChannelType.isChuangLian(type)) {
                    ChuanglianChannels.add(jianwei_entity);
                } else if (type == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA) {
                    chuanglianshuiping.add(jianwei_entity);
                } else {
                    currentCheckedTiaoGuangChannels.add(jianwei_entity);
                }
            } else {
                if (type == ChannelType.SIMPLE_LIGHT
                        || type == ChannelType.DOUBLE_PIPE_SIMPLE_LIGHT
                        || type == ChannelType.SMS
                        || type == 8194
                        || type == ChannelType.CHAZUO_ZHIXINGQI
                        || type == ChannelType.DENGTOU_OR_DENGZUO_ZHIXINGQI
                        ) {
                    currentCheckedTiaoGuangChannels.add(jianwei_entity);
                } else if (ChannelType.isTiaoguang(type)) {
                    tiaoguangChannels.add(jianwei_entity);
                } else if (type == ChannelType.COLOR_TEMPERATURE || MY_Seguan_Tools.isSeGuang(Integer.toHexString(type)) || type == ChannelType.TONGDAO_RGB || type == 2) {
                    tiaojiesdDeviceGroup.add(jianwei_entity);
                } else if (ChannelType.isChuangLian(type)) {
                    ChuanglianChannels.add(jianwei_entity);
                } else if (type == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA || type == ChannelType.ZHINENGCHUANG) {
                    chuanglianshuiping.add(jianwei_entity);
                } else if (type == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA_MAKU || type == ChannelType.DENGTOU_OR_HONGWAI_YUYIN_MAKU) {
                    // The stored state is read as hex: "ff" (255) or "0" sends the channel to
                    // currentCheckedTiaoGuangChannels, any other value such as "1a" (26) to
                    // chuanglianshuiping. An unparseable state, null included, is logged and the
                    // channel joins no bucket, so it produces no match.
                    try {
                        long stateInt = Long.parseLong(jianwei_entity.state, 16);
                        if (stateInt == 0xFF || stateInt == 0x00) {
                            currentCheckedTiaoGuangChannels.add(jianwei_entity);
                        } else {
                            chuanglianshuiping.add(jianwei_entity);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (type == ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU || type == ChannelType.HONGWAIYUYINSHEBEI) {
                    guanzhaoye.add(jianwei_entity);
                } else if (ChannelType.isWenkong(type) || ChannelType.isYinxiangXuni(type)) {
                    weikongqi_yuyin.add(jianwei_entity);
                } else if (SensorType.isBeiguang(type)) {
                    beiguang.add(jianwei_entity);
                } else {
                    currentCheckedTiaoGuangChannels.add(jianwei_entity);
                }
            }
        }
        // Read once per call from the state label; when non-empty it becomes state2 of the sensor
        // items in the buckets that use moshi, otherwise state2 stays unset.
        String moshi = MY_Seguan_Tools.getStateByText(seGuang_value_zuoshang);
        // currentCheckedTiaoGuangChannels becomes a type 16385 match. Groups are added with
        // channel type 1, channels with type 0 and their Passage.
        if (currentCheckedTiaoGuangChannels.size() > 0) {
            ControlMatch analogControlMatch = new ControlMatch();
            analogControlMatch.setName("");
            analogControlMatch.setControlMatchType(16385);
            controlMatchs.add(analogControlMatch);
            String yanshi2 = "";
            String state = "";
            String state3 = "";
            for (jianwei_entity channel : currentCheckedTiaoGuangChannels) {
                ControlMatchChannelItem controlMatchChannelItem = new ControlMatchChannelItem();
                controlMatchChannelItem.setChannelId(channel.id);
                // 是否为频道组
                if (channel.getFlag() == 1) {
                    controlMatchChannelItem.setChannelType(1);
                } else {
                    controlMatchChannelItem.setChannelType(0);
                    controlMatchChannelItem.setPassage(channel.Passage);
                }

                analogControlMatch.getMatchItemList().addChannel(
                        controlMatchChannelItem);
                // The state3, yanshi2 and state of the last row with a non-empty state3 are kept
                // for the whole match and attached to its sensor items only for model 2.
                if (!StringTool.getIsNull(channel.state3)) {
                    yanshi2 = channel.yanshi2;
                    state = channel.state;
                    state3 = channel.state3;
                }
            }

            // One sensor item per key code, all pointing at this match; each starts with logic
            // "01", the code as param and, when positive, the trigger id that ties it to its
            // condition.
            for (String param : anjian_entity.keyCodes) {
                ControlMatchSensorItem controlMatchSensorItem = new ControlMatchSensorItem();
                controlMatchSensorItem.setSensorId(selectedSensor.getSensorId());
                controlMatchSensorItem.setControlMatchId(analogControlMatch
                        .getControlMatchId());
                controlMatchSensorItem.setEventLogic("01");
                controlMatchSensorItem.setParam(param);
                if (triggerSensorId > 0) {
                    controlMatchSensorItem.setTriggerSensorId(triggerSensorId);
                }
                boolean isaddShuxin = true;

                // Model 1 maps keyCodes[0] to OPEN and other codes to CLOSE, with no group id
                // check, unlike the area records. Models 5 and 6 use "08" and "09" in opposite
                // directions: model 5 opens on "08", model 6 on "09". Models 10 and 11 leave the
                // state unset; model 14 switches to logic "02" with dimmer and curtain step states
                // from setTState.
                if (anjian_entity.type_model == 1) {
                    if (selectedSensor.getType() == SensorType.YUYIN_SENSORS) {
                        if (param
                                .equalsIgnoreCase(anjian_entity.keyCodes[0])) {
                            controlMatchSensorItem.setState(Common.OPEN);
                        } else {
                            controlMatchSensorItem.setState(Common.CLOSE);
                        }
                    } else {
                        if (param
                                .equalsIgnoreCase(anjian_entity.keyCodes[0])) {
                            controlMatchSensorItem.setState(Common.OPEN);
                        } else {
                            controlMatchSensorItem.setState(Common.CLOSE);
                        }
                    }

                } else if (anjian_entity.type_model == 2) {
                    controlMatchSensorItem.setState(Common.NOT);
                } else if (anjian_entity.type_model == 3) {
                    if (param.equalsIgnoreCase("50")) {
                        controlMatchSensorItem.setState(Common.OPEN);
                    }

                    if (param.equalsIgnoreCase("70")) {
                        controlMatchSensorItem
                                .setState(Common.CLOSE);
                    }
                    if (param.equalsIgnoreCase("10")
                            || param.equalsIgnoreCase("30")) {
                        controlMatchSensorItem.setState(Common.NOT);
                    }

                } else if (anjian_entity.type_model == 5) {
                    if (param.equalsIgnoreCase("09")) {
                        controlMatchSensorItem.setState(Common.CLOSE);
                    }

                    if (param.equalsIgnoreCase("08")) {
                        controlMatchSensorItem.setState(Common.OPEN);
                    }

                } else if (anjian_entity.type_model == 6) {

                    if (param.equalsIgnoreCase("09")) {
                        controlMatchSensorItem.setState(Common.OPEN);
                    }

                    if (param.equalsIgnoreCase("08")) {
                        controlMatchSensorItem.setState(Common.CLOSE);
                    }

                } else if (anjian_entity.type_model == 10 || anjian_entity.type_model == 11) {
                } else if (anjian_entity.type_model == 14) {
                    controlMatchSensorItem.setEventLogic("02");
                    if (param.equalsIgnoreCase("50")) {
                        controlMatchSensorItem.setState(setTState(Common.DIMMER_UP));
                    }
                    if (param.equalsIgnoreCase("70")) {
                        controlMatchSensorItem.setState(setTState(Common.DIMMER_DOWN));
                    }
                    if (param.equalsIgnoreCase("10")) {
                        controlMatchSensorItem.setState(setTState(Common.CURTAIN_SE_UP));
                    }
                    if (param.equalsIgnoreCase("30")) {
                        controlMatchSensorItem.setState(setTState(Common.CURTAIN_SE_DOWN));
                    }
                } else if (anjian_entity.type_model == 0) {
                    // Model 0 keys off the sensor type. XUANNIU types keep only "10" and "90", as
                    // NOT with logic "01", and drop other codes through isaddShuxin. Type 274 uses
                    // logic "05" with "10" open and "00" close; ENOCEAN_OCCUPANCY_SENSOR and
                    // INPUT_SWITCH_SENSOR use "04" with "FF" open and "00" close, the close item
                    // carrying delay as text. The listed backlit and four-key types get NOT.
                    switch (selectedSensor.getType()) {
                        case SensorType.XUANNIU_ANJIAN:
                        case SensorType.XUANNIU_SENSORS:
                            if (param.equalsIgnoreCase("10") || "90".equalsIgnoreCase(param)) {
                                controlMatchSensorItem.setState(Common.NOT);
                                controlMatchSensorItem.setEventLogic("01");
                            } else {
                                isaddShuxin = false;
                            }
                            break;
                        case 274:
                            controlMatchSensorItem.setEventLogic("05");
                            if (param.equalsIgnoreCase("10")) {
                                controlMatchSensorItem.setState(Common.OPEN);
                            }
                            if (param.equalsIgnoreCase("00")) {
                                controlMatchSensorItem.setState(Common.CLOSE);
                            }
                            break;
                        case SensorType.ENOCEAN_OCCUPANCY_SENSOR:
                        case SensorType.INPUT_SWITCH_SENSOR:
                            controlMatchSensorItem.setEventLogic("04");
                            if (param.equalsIgnoreCase("FF")) {
                                controlMatchSensorItem.setState(Common.OPEN);
                            }
                            if (param.equalsIgnoreCase("00")) {
                                controlMatchSensorItem.setState(Common.CLOSE);
                                controlMatchSensorItem.setDelay(String.valueOf(delay));
                            }
                            break;
                        case SensorType.BEIGUANG_KAIGUAN_YUANNIU:
                        case SensorType.FOUR_SWITCH_SENSOR:
                        case SensorType.FOUR_BUTTON_SWITCH_SENSOR:
                        case SensorType._2_4G_KAIGUAN:
                        case SensorType.BEIGUANG_KAIGUAN:
                        case SensorType.BEIGUANG_KAIGUA_BATONGDAO:
                        case SensorType.BEIGUANG_KAIGUA_BATONGDAO_DAN:
                        case SensorType.BEIGUANG_KAIGUA_BATONGDAO_SHUANG:
                        case SensorType.BEIGUANG_KAIGUA_BATONGDAO_SAN:
                        case SensorType.BEIGUANG_KAIGUAN_DANJIAN:
                        case SensorType.BEIGUANG_KAIGUAN_SHUANGJIAN:
                        case SensorType.BEIGUANG_KAIGUAN_SANJIAN:
                        case SensorType.BEIGUANG_KAIGUAN_SIJIAN:
                        case SensorType.BEIGUANG_KAIGUAN_DANJIAN_GAIZAO:
                        case SensorType.BEIGUANG_KAIGUAN_SHUANGJIAN_GAIZAO:
                        case SensorType.BEIGUANG_KAIGUAN_SANJIAN_GAIZAO:
                        case SensorType.BEIGUANG_KAIGUAN_SIJIAN_GAIZAO:
                        case SensorType.BEIGUANG_KAIGUAN_DANJIAN_GAIZAO_JIANHUA:
                        case SensorType.BEIGUANG_KAIGUAN_SHUANGJIAN_GAIZAO_JIANHUA:
                        case SensorType.BEIGUANG_KAIGUAN_SANJIAN_GAIZAO_JIANHUA:
                        case SensorType.BEIGUANG_KAIGUAN_SIJIAN_GAIZAO_JIANHUA:
                            controlMatchSensorItem.setState(Common.NOT);
                            break;
                        default:
                            break;
                    }

                }
                // Skipped codes add nothing, so a XUANNIU key with codes "10" and "20" gets a
                // single sensor item in this match. putState3Data runs only for model 2.
                if (isaddShuxin) {
                    if (anjian_entity.type_model == 2) {
                        controlMatchSensorItem.putState3Data(state3, yanshi2,
                                state);
                    }
                    controlMatchSensorItem.setGroupId(0);
                    analogControlMatch.getMatchItemList().addSensor(
                            controlMatchSensorItem);
                }
            }
        }

        // tiaojiesdDeviceGroup becomes a type 16388 match. Channel type 1 marks groups, 2 marks
        // flag 4 rows and everything else gets 0; no Passage is set here.
        if (tiaojiesdDeviceGroup.size() > 0) {
            ControlMatch analogControlMatch = new ControlMatch();
            analogControlMatch.setName("");
            analogControlMatch.setControlMatchType(16388);
            controlMatchs.add(analogControlMatch);
            String yanshi2 = "";
            String state = "";
            String state3 = "";
            for (jianwei_entity channel : tiaojiesdDeviceGroup) {
                ControlMatchChannelItem controlMatchChannelItem = new ControlMatchChannelItem();
                controlMatchChannelItem.setChannelId(channel.id);
                // 是否为频道组
                if (channel.getFlag() == 1) {
                    controlMatchChannelItem.setChannelType(1);
                } else if (channel.getFlag() == 4) {
                    controlMatchChannelItem.setChannelType(2);
                } else {
                    controlMatchChannelItem.setChannelType(0);
                }

                analogControlMatch.getMatchItemList().addChannel(
                        controlMatchChannelItem);
                if (!StringTool.getIsNull(channel.state3)) {
                    yanshi2 = channel.yanshi2;
                    state = channel.state;
                    state3 = channel.state3;
                }
            }

            // Sensor items in this bucket start from logic "02", and there is no isaddShuxin
            // check, so every key code yields an item.
            for (String param : anjian_entity.keyCodes) {
                ControlMatchSensorItem controlMatchSensorItem = new ControlMatchSensorItem();
                controlMatchSensorItem.setSensorId(selectedSensor.getSensorId());
                controlMatchSensorItem.setControlMatchId(analogControlMatch
                        .getControlMatchId());

                controlMatchSensorItem.setParam(param);
                controlMatchSensorItem.setEventLogic("02");
                if (triggerSensorId > 0) {
                    controlMatchSensorItem.setTriggerSensorId(triggerSensorId);
                }

                // For YUYIN_SENSORS the logic becomes "01" and keyCodes[0] opens and other codes
                // close, using DIMMER_UP and DIMMER_DOWN through setTState when the group id is
                // negative.
                if (anjian_entity.type_model == 1) {
                    if (selectedSensor.getType() == SensorType.YUYIN_SENSORS) {
                        controlMatchSensorItem.setEventLogic("01");
                        if (param
                                .equalsIgnoreCase(anjian_entity.keyCodes[0])) {
                            if (anjian_entity.getGroupid() < 0) {
                                controlMatchSensorItem.setState(setTState(Common.DIMMER_UP));
                            } else {
                                controlMatchSensorItem.setState(Common.OPEN);
                            }
                        } else {
                            if (anjian_entity.getGroupid() < 0) {
                                controlMatchSensorItem.setState(setTState(Common.DIMMER_DOWN));
                            } else {
                                controlMatchSensorItem.setState(Common.CLOSE);
                            }
                        }
                    } else {
                        // For other sensors the final if/else sets the state for every code, so
                        // keyCodes[0] ends on DIMMER_UP and any other code on DIMMER_DOWN; with
                        // keys "50","70" that gives up for "50" and down for "70". moshi, when
                        // present, becomes state2.
                        if (param.equalsIgnoreCase("10")
                                || param.equalsIgnoreCase("50")) {
                            controlMatchSensorItem.setState(setTState(Common.DIMMER_UP));
                        }

                        if (param.equalsIgnoreCase("30")
                                || param.equalsIgnoreCase("70")) {
                            controlMatchSensorItem
                                    .setState(setTState(Common.DIMMER_DOWN));
                        }
                        if (!StringTool.getIsNull(moshi)) {
                            controlMatchSensorItem.setState2(moshi);
                        }
                        if (param
                                .equalsIgnoreCase(anjian_entity.keyCodes[0])) {
                            controlMatchSensorItem.setState(setTState(Common.DIMMER_UP));
                        } else {
                            controlMatchSensorItem.setState(setTState(Common.DIMMER_DOWN));
                        }
                    }

                } else if (anjian_entity.type_model == 2) {
                    // Model 2 gives every code NOT with logic "01" plus moshi; the kept state3
                    // data is attached at the end of the loop.
                    controlMatchSensorItem.setEventLogic("01");
                    controlMatchSensorItem.setState(Common.NOT);
                    if (!StringTool.getIsNull(moshi)) {
                        controlMatchSensorItem.setState2(moshi);
                    }
                } else if (anjian_entity.type_model == 3) {

                    // Model 3 splits the codes: "50" and "70" keep logic "02", carry moshi and get
                    // DIMMER_UP or DIMMER_DOWN; "10" and "30" switch to logic "01" with NOT. Any
                    // other code keeps logic "02" and no state.
                    if (param.equalsIgnoreCase("50")
                            || param.equalsIgnoreCase("70")) {
                        controlMatchSensorItem.setEventLogic("02");
                        if (!StringTool.getIsNull(moshi)) {
                            controlMatchSensorItem.setState2(moshi);
                        }
                    }
                    if (param.equalsIgnoreCase("50")) {
                        controlMatchSensorItem.setState(setTState(Common.DIMMER_UP));
                    }

                    if (param.equalsIgnoreCase("70")) {
                        controlMatchSensorItem.setState(setTState(Common.DIMMER_DOWN));
                    }
                    if (param.equalsIgnoreCase("10")
                            || param.equalsIgnoreCase("30")) {
                        controlMatchSensorItem.setEventLogic("01");
                        controlMatchSensorItem.setState(Common.NOT);
                    }

                } else if (anjian_entity.type_model == 5) {

                    // Models 5 and 6 pair CLOSE with DIMMER_UP, with "08" and "09" swapped between
                    // the two models.
                    if (param.equalsIgnoreCase("09")) {
                        controlMatchSensorItem.setState(Common.CLOSE);
                    }

                    if (param.equalsIgnoreCase("08")) {
                        controlMatchSensorItem.setState(setTState(Common.DIMMER_UP));
                    }

                } else if (anjian_entity.type_model == 6) {

                    if (param.equalsIgnoreCase("09")) {
                        controlMatchSensorItem.setState(setTState(Common.DIMMER_UP));
                    }

                    if (param.equalsIgnoreCase("08")) {
                        controlMatchSensorItem.setState(Common.CLOSE);
                    }

                } else if (anjian_entity.type_model == 10 || anjian_entity.type_model == 11) {

                } else if (anjian_entity.type_model == 14) {
                    // Model 14 maps "50" and "70" to DIMMER_UP and DIMMER_DOWN and "10" and "30"
                    // to CURTAIN_SE_UP and CURTAIN_SE_DOWN, all through setTState and logic "02",
                    // plus moshi.
                    controlMatchSensorItem.setEventLogic("02");
                    if (param.equalsIgnoreCase("50")) {
                        controlMatchSensorItem.setState(setTState(Common.DIMMER_UP));
                    }
                    if (param.equalsIgnoreCase("70")) {
                        controlMatchSensorItem.setState(setTState(Common.DIMMER_DOWN));
                    }
                    if (param.equalsIgnoreCase("10")) {
                        controlMatchSensorItem.setState(setTState(Common.CURTAIN_SE_UP));
                    }
                    if (param.equalsIgnoreCase("30")) {
                        controlMatchSensorItem.setState(setTState(Common.CURTAIN_SE_DOWN));
                    }
                    if (!StringTool.getIsNull(moshi)) {
                        controlMatchSensorItem.setState2(moshi);
                    }
                } else if (anjian_entity.type_model == 0) {

                    // Model 0 for this bucket: BEIGUANG_KAIGUAN_YUANNIU starts each code at NOT
                    // with the bucket's logic "02" plus moshi. "90" becomes NOT with "01" when
                    // istiaoguang is false and tiaoguangChannels is non-empty, otherwise
                    // CURTAIN_SE_NOT with "02"; "20" and "40" get DIMMER_UP_5 and DIMMER_DOWN_5
                    // with "01".
                    switch (selectedSensor.getType()) {
                        case SensorType.BEIGUANG_KAIGUAN_YUANNIU:
                            controlMatchSensorItem.setState(Common.NOT);
                            if (!StringTool.getIsNull(moshi)) {
                                controlMatchSensorItem.setState2(moshi);
                            }
                            if ("90".equalsIgnoreCase(param)) {
                                if (istiaoguang == false && tiaoguangChannels.size() > 0) {
                                    controlMatchSensorItem.setState(Common.NOT);
                                    controlMatchSensorItem.setEventLogic("01");
                                } else {
                                    controlMatchSensorItem.setState(setTState(Common.CURTAIN_SE_NOT));
                                    controlMatchSensorItem.setEventLogic("02");
                                }
                                if (!StringTool.getIsNull(moshi)) {
                                    controlMatchSensorItem.setState2(moshi);
                                }
                            }
                            if (param.equalsIgnoreCase("20")) {
                                controlMatchSensorItem.setEventLogic("01");
                                controlMatchSensorItem.setState(setTState(Common.DIMMER_UP_5));
                            }
                            if (param.equalsIgnoreCase("40")) {
                                controlMatchSensorItem.setEventLogic("01");
                                controlMatchSensorItem.setState(setTState(Common.DIMMER_DOWN_5));
                            }
                            break;
                        // Type 274 and the ENOCEAN_OCCUPANCY_SENSOR and INPUT_SWITCH_SENSOR types
                        // use the same open and close codes as the first bucket, overriding the
                        // default logic with "05" and "04".
                        case 274:
                            controlMatchSensorItem.setEventLogic("05");
                            if (param.equalsIgnoreCase("10")) {
                                controlMatchSensorItem.setState(Common.OPEN);
                            }
                            if (param.equalsIgnoreCase("00")) {
                                controlMatchSensorItem.setState(Common.CLOSE);
                            }
                            break;
                        case SensorType.ENOCEAN_OCCUPANCY_SENSOR:
                        case SensorType.INPUT_SWITCH_SENSOR:
                            controlMatchSensorItem.setEventLogic("04");
                            if (param.equalsIgnoreCase("FF")) {
                                controlMatchSensorItem.setState(Common.OPEN);
                            }
                            if (param.equalsIgnoreCase("00")) {
                                controlMatchSensorItem.setState(Common.CLOSE);
                                controlMatchSensorItem.setDelay(String.valueOf(delay));
                            }
                            break;
                        case SensorType.FOUR_SWITCH_SENSOR:
                        case SensorType.FOUR_BUTTON_SWITCH_SENSOR:
                        case SensorType._2_4G_KAIGUAN:
                        case SensorType.BEIGUANG_KAIGUAN:
                        case SensorType.BEIGUANG_KAIGUA_BATONGDAO:
                        case SensorType.BEIGUANG_KAIGUA_BATONGDAO_DAN:
                        case SensorType.BEIGUANG_KAIGUA_BATONGDAO_SHUANG:
                        case SensorType.BEIGUANG_KAIGUA_BATONGDAO_SAN:
                        case SensorType.BEIGUANG_KAIGUAN_DANJIAN:
                        case SensorType.BEIGUANG_KAIGUAN_SHUANGJIAN:
                        case SensorType.BEIGUANG_KAIGUAN_SANJIAN:
                        case SensorType.BEIGUANG_KAIGUAN_SIJIAN:
                        case SensorType.BEIGUANG_KAIGUAN_DANJIAN_GAIZAO:
                        case SensorType.BEIGUANG_KAIGUAN_SHUANGJIAN_GAIZAO:
                        case SensorType.BEIGUANG_KAIGUAN_SANJIAN_GAIZAO:
                        case SensorType.BEIGUANG_KAIGUAN_SIJIAN_GAIZAO:
                        case SensorType.BEIGUANG_KAIGUAN_DANJIAN_GAIZAO_JIANHUA:
                        case SensorType.BEIGUANG_KAIGUAN_SHUANGJIAN_GAIZAO_JIANHUA:
                        case SensorType.BEIGUANG_KAIGUAN_SANJIAN_GAIZAO_JIANHUA:
                        case SensorType.BEIGUANG_KAIGUAN_SIJIAN_GAIZAO_JIANHUA:
                            controlMatchSensorItem.setState(Common.NOT);
                            if (!StringTool.getIsNull(moshi)) {
                                controlMatchSensorItem.setState2(moshi);
                            }
                            break;
                        // XUANNIU types default to logic "10". "10" becomes NOT with "01" and "90"
                        // follows the istiaoguang rule above. For "20" and "40", XUANNIU_ANJIAN
                        // uses DIMMER_UP_5 and DIMMER_DOWN_5 with "01", while XUANNIU_SENSORS
                        // keeps "10" with plain DIMMER_UP and DIMMER_DOWN.
                        case SensorType.XUANNIU_ANJIAN:
                        case SensorType.XUANNIU_SENSORS:
                            controlMatchSensorItem.setEventLogic("10");
                            if (param.equalsIgnoreCase("10")) {
                                controlMatchSensorItem.setState(Common.NOT);
                                controlMatchSensorItem.setEventLogic("01");
                                if (!StringTool.getIsNull(moshi)) {
                                    controlMatchSensorItem.setState2(moshi);
                                }
                            }
                            if ("90".equalsIgnoreCase(param)) {
                                if (istiaoguang == false && tiaoguangChannels.size() > 0) {
                                    controlMatchSensorItem.setState(Common.NOT);
                                    controlMatchSensorItem.setEventLogic("01");
                                } else {
                                    controlMatchSensorItem.setState(setTState(Common.CURTAIN_SE_NOT));
                                    controlMatchSensorItem.setEventLogic("02");
                                }
                                if (!StringTool.getIsNull(moshi)) {
                                    controlMatchSensorItem.setState2(moshi);
                                }
                            }
                            if (param.equalsIgnoreCase("20")) {
                                if (selectedSensor.getType() == SensorType.XUANNIU_ANJIAN) {
                                    controlMatchSensorItem.setEventLogic("01");
                                    controlMatchSensorItem.setState(setTState(Common.DIMMER_UP_5));
                                } else {
                                    controlMatchSensorItem.setState(setTState(Common.DIMMER_UP));
                                }
                            }
                            if (param.equalsIgnoreCase("40")) {
                                if (selectedSensor.getType() == SensorType.XUANNIU_ANJIAN) {
                                    controlMatchSensorItem.setEventLogic("01");
                                    controlMatchSensorItem.setState(setTState(Common.DIMMER_DOWN_5));
                                } else {
                                    controlMatchSensorItem.setState(setTState(Common.DIMMER_DOWN));
                                }
                            }
                            break;
                        default:
                            break;
                    }

                }
                // Unlike the first bucket, putState3Data and the add run for every code here.
                if (anjian_entity.type_model == 2) {
                    controlMatchSensorItem.putState3Data(state3, yanshi2,
                            state);
                }
                controlMatchSensorItem.setGroupId(0);
                analogControlMatch.getMatchItemList().addSensor(
                        controlMatchSensorItem);
            }
        }

        // tiaoguangChannels becomes another type 16388 match with the same channel item rules as
        // the previous bucket. Sensor items start at logic "01", and every key code yields an
        // item.
        if (tiaoguangChannels.size() > 0) {
            ControlMatch analogControlMatch = new ControlMatch();
            analogControlMatch.setName("");
            analogControlMatch.setControlMatchType(16388);
            controlMatchs.add(analogControlMatch);
            String yanshi2 = "";
            String state = "";
            String state3 = "";
            for (jianwei_entity channel : tiaoguangChannels) {
                ControlMatchChannelItem controlMatchChannelItem = new ControlMatchChannelItem();
                controlMatchChannelItem.setChannelId(channel.id);
                // 是否为频道组
                if (channel.getFlag() == 1) {
                    controlMatchChannelItem.setChannelType(1);
                } else if (channel.getFlag() == 4) {
                    controlMatchChannelItem.setChannelType(2);
                } else {
                    controlMatchChannelItem.setChannelType(0);
                }

                analogControlMatch.getMatchItemList().addChannel(
                        controlMatchChannelItem);
                if (!StringTool.getIsNull(channel.state3)) {
                    yanshi2 = channel.yanshi2;
                    state = channel.state;
                    state3 = channel.state3;
                }
            }

            for (String param : anjian_entity.keyCodes) {
                ControlMatchSensorItem controlMatchSensorItem = new ControlMatchSensorItem();
                controlMatchSensorItem.setSensorId(selectedSensor.getSensorId());
                controlMatchSensorItem.setControlMatchId(analogControlMatch
                        .getControlMatchId());

                controlMatchSensorItem.setParam(param);
                controlMatchSensorItem.setEventLogic("01");
                if (triggerSensorId > 0) {
                    controlMatchSensorItem.setTriggerSensorId(triggerSensorId);
                }

                if (anjian_entity.type_model == 1) {
                    // Model 1 raises the logic to "02" first; the YUYIN_SENSORS branch lowers it
                    // back to "01", and the other branch keeps "02" with the same up and down
                    // outcome as the previous bucket.
                    controlMatchSensorItem.setEventLogic("02");
                    if (selectedSensor.getType() == SensorType.YUYIN_SENSORS) {
                        controlMatchSensorItem.setEventLogic("01");
                        if (param
                                .equalsIgnoreCase(anjian_entity.keyCodes[0])) {
                            if (anjian_entity.getGroupid() < 0) {
                                controlMatchSensorItem.setState(setTState(Common.DIMMER_UP));
                            } else {
                                controlMatchSensorItem.setState(Common.OPEN);
                            }
                        } else {
                            if (anjian_entity.getGroupid() < 0) {
                                controlMatchSensorItem.setState(setTState(Common.DIMMER_DOWN));
                            } else {
                                controlMatchSensorItem.setState(Common.CLOSE);
                            }
                        }
                    } else {
                        if (param.equalsIgnoreCase("10")
                                || param.equalsIgnoreCase("50")) {
                            controlMatchSensorItem.setState(setTState(Common.DIMMER_UP));
                        }

                        if (param.equalsIgnoreCase("30")
                                || param.equalsIgnoreCase("70")) {
                            controlMatchSensorItem
                                    .setState(setTState(Common.DIMMER_DOWN));
                        }
                        if (!StringTool.getIsNull(moshi)) {
                            controlMatchSensorItem.setState2(moshi);
                        }
                        if (param
                                .equalsIgnoreCase(anjian_entity.keyCodes[0])) {
                            controlMatchSensorItem.setState(setTState(Common.DIMMER_UP));
                        } else {
                            controlMatchSensorItem.setState(setTState(Common.DIMMER_DOWN));
                        }
                    }

                } else if (anjian_entity.type_model == 2) {
                    controlMatchSensorItem.setEventLogic("01");
                    controlMatchSensorItem.setState(Common.NOT);
                    if (!StringTool.getIsNull(moshi)) {
                        controlMatchSensorItem.setState2(moshi);
                    }
                } else if (anjian_entity.type_model == 3) {

                    if (param.equalsIgnoreCase("50")
                            || param.equalsIgnoreCase("70")) {
                        controlMatchSensorItem.setEventLogic("02");
                        if (!StringTool.getIsNull(moshi)) {
                            controlMatchSensorItem.setState2(moshi);
                        }
                    }
                    if (param.equalsIgnoreCase("50")) {
                        controlMatchSensorItem.setState(setTState(Common.DIMMER_UP));
                    }

                    if (param.equalsIgnoreCase("70")) {
                        controlMatchSensorItem.setState(setTState(Common.DIMMER_DOWN));
                    }
                    if (param.equalsIgnoreCase("10")
                            || param.equalsIgnoreCase("30")) {
                        controlMatchSensorItem.setEventLogic("01");
                        controlMatchSensorItem.setState(Common.NOT);
                    }

                } else if (anjian_entity.type_model == 5) {

                    if (param.equalsIgnoreCase("09")) {
                        controlMatchSensorItem.setState(Common.CLOSE);
                    }

                    if (param.equalsIgnoreCase("08")) {
                        controlMatchSensorItem.setState(setTState(Common.DIMMER_UP));
                    }

                } else if (anjian_entity.type_model == 6) {

                    if (param.equalsIgnoreCase("09")) {
                        controlMatchSensorItem.setState(setTState(Common.DIMMER_UP));
                    }

                    if (param.equalsIgnoreCase("08")) {
                        controlMatchSensorItem.setState(Common.CLOSE);
                    }

                } else if (anjian_entity.type_model == 10 || anjian_entity.type_model == 11) {

                } else if (anjian_entity.type_model == 14) {
                    controlMatchSensorItem.setEventLogic("02");
                    if (param.equalsIgnoreCase("50")) {
                        controlMatchSensorItem.setState(setTState(Common.DIMMER_UP));
                    }
                    if (param.equalsIgnoreCase("70")) {
                        controlMatchSensorItem.setState(setTState(Common.DIMMER_DOWN));
                    }
                    if (param.equalsIgnoreCase("10")) {
                        controlMatchSensorItem.setState(setTState(Common.CURTAIN_SE_UP));
                    }
                    if (param.equalsIgnoreCase("30")) {
                        controlMatchSensorItem.setState(setTState(Common.CURTAIN_SE_DOWN));
                    }
                    if (!StringTool.getIsNull(moshi)) {
                        controlMatchSensorItem.setState2(moshi);
                    }
                } else if (anjian_entity.type_model == 0) {

                    switch (selectedSensor.getType()) {
                        case SensorType.BEIGUANG_KAIGUAN_YUANNIU:
                            controlMatchSensorItem.setState(Common.NOT);
                            if (!StringTool.getIsNull(moshi)) {
                                controlMatchSensorItem.setState2(moshi);
                            }
                            // Unlike the previous bucket, "90" here is NOT with logic "01"
                            // whatever istiaoguang is.
                            if ("90".equalsIgnoreCase(param)) {
                                controlMatchSensorItem.setState(Common.NOT);
                                controlMatchSensorItem.setEventLogic("01");
                                if (!StringTool.getIsNull(moshi)) {
                                    controlMatchSensorItem.setState2(moshi);
                                }
                            }
                            if (param.equalsIgnoreCase("20")) {
                                controlMatchSensorItem.setEventLogic("01");
                                controlMatchSensorItem.setState(setTState(Common.DIMMER_UP_5));
                            }
                            if (param.equalsIgnoreCase("40")) {
                                controlMatchSensorItem.setEventLogic("01");
                                controlMatchSensorItem.setState(setTState(Common.DIMMER_DOWN_5));
                            }
                            break;
                        case 274:
                            controlMatchSensorItem.setEventLogic("05");
                            if (param.equalsIgnoreCase("10")) {
                                controlMatchSensorItem.setState(Common.OPEN);
                            }
                            if (param.equalsIgnoreCase("00")) {
                                controlMatchSensorItem.setState(Common.CLOSE);
                            }
                            break;
                        case SensorType.ENOCEAN_OCCUPANCY_SENSOR:
                        case SensorType.INPUT_SWITCH_SENSOR:
                            controlMatchSensorItem.setEventLogic("04");
                            if (param.equalsIgnoreCase("FF")) {
                                controlMatchSensorItem.setState(Common.OPEN);
                            }
                            if (param.equalsIgnoreCase("00")) {
                                controlMatchSensorItem.setState(Common.CLOSE);
                                controlMatchSensorItem.setDelay(String.valueOf(delay));
                            }
                            break;
                        case SensorType.FOUR_SWITCH_SENSOR:
                        case SensorType.FOUR_BUTTON_SWITCH_SENSOR:
                        case SensorType._2_4G_KAIGUAN:
                        case SensorType.BEIGUANG_KAIGUAN:
                        case SensorType.BEIGUANG_KAIGUA_BATONGDAO:
                        case SensorType.BEIGUANG_KAIGUA_BATONGDAO_DAN:
                        case SensorType.BEIGUANG_KAIGUA_BATONGDAO_SHUANG:
                        case SensorType.BEIGUANG_KAIGUA_BATONGDAO_SAN:
                        case SensorType.BEIGUANG_KAIGUAN_DANJIAN:
                        case SensorType.BEIGUANG_KAIGUAN_SHUANGJIAN:
                        case SensorType.BEIGUANG_KAIGUAN_SANJIAN:
                        case SensorType.BEIGUANG_KAIGUAN_SIJIAN:
                        case SensorType.BEIGUANG_KAIGUAN_DANJIAN_GAIZAO:
                        case SensorType.BEIGUANG_KAIGUAN_SHUANGJIAN_GAIZAO:
                        case SensorType.BEIGUANG_KAIGUAN_SANJIAN_GAIZAO:
                        case SensorType.BEIGUANG_KAIGUAN_SIJIAN_GAIZAO:
                        case SensorType.BEIGUANG_KAIGUAN_DANJIAN_GAIZAO_JIANHUA:
                        case SensorType.BEIGUANG_KAIGUAN_SHUANGJIAN_GAIZAO_JIANHUA:
                        case SensorType.BEIGUANG_KAIGUAN_SANJIAN_GAIZAO_JIANHUA:
                        case SensorType.BEIGUANG_KAIGUAN_SIJIAN_GAIZAO_JIANHUA:
                            controlMatchSensorItem.setState(Common.NOT);
                            if (!StringTool.getIsNull(moshi)) {
                                controlMatchSensorItem.setState2(moshi);
                            }
                            break;
                        case SensorType.XUANNIU_ANJIAN:
                        case SensorType.XUANNIU_SENSORS:
                            controlMatchSensorItem.setEventLogic("10");
                            if (param.equalsIgnoreCase("10")) {
                                controlMatchSensorItem.setState(Common.NOT);
                                controlMatchSensorItem.setEventLogic("01");
                                if (!StringTool.getIsNull(moshi)) {
                                    controlMatchSensorItem.setState2(moshi);
                                }
                            }
                            // XUANNIU "90" is likewise NOT with "01" regardless of istiaoguang;
                            // "20" and "40" split between XUANNIU_ANJIAN and XUANNIU_SENSORS as in
                            // the previous bucket.
                            if ("90".equalsIgnoreCase(param)) {
                                controlMatchSensorItem.setState(Common.NOT);
                                controlMatchSensorItem.setEventLogic("01");
                                if (!StringTool.getIsNull(moshi)) {
                                    controlMatchSensorItem.setState2(moshi);
                                }
                            }
                            if (param.equalsIgnoreCase("20")) {
                                if (selectedSensor.getType() == SensorType.XUANNIU_ANJIAN) {
                                    controlMatchSensorItem.setEventLogic("01");
                                    controlMatchSensorItem.setState(setTState(Common.DIMMER_UP_5));
                                } else {
                                    controlMatchSensorItem.setState(setTState(Common.DIMMER_UP));
                                }
                            }
                            if (param.equalsIgnoreCase("40")) {
                                if (selectedSensor.getType() == SensorType.XUANNIU_ANJIAN) {
                                    controlMatchSensorItem.setEventLogic("01");
                                    controlMatchSensorItem.setState(setTState(Common.DIMMER_DOWN_5));
                                } else {
                                    controlMatchSensorItem.setState(setTState(Common.DIMMER_DOWN));
                                }
                            }
                            break;
                        default:
                            break;
                    }

                }
                if (anjian_entity.type_model == 2) {
                    controlMatchSensorItem.putState3Data(state3, yanshi2,
                            state);
                }
                controlMatchSensorItem.setGroupId(0);
                analogControlMatch.getMatchItemList().addSensor(
                        controlMatchSensorItem);
            }
        }

        // ChuanglianChannels becomes a type 16387 match. Groups are added with their id and
        // channel type 1, flag 4 rows with type 2 and no channel id, and single channels with
        // their own numeric type as channel type.
        if (ChuanglianChannels.size() > 0) {
            ControlMatch analogControlMatch = new ControlMatch();
            analogControlMatch.setName("");
            analogControlMatch.setControlMatchType(16387);
            controlMatchs.add(analogControlMatch);

            String yanshi2 = "";
            String state = "";
            String state3 = "";
            for (jianwei_entity curtain : ChuanglianChannels) {
                ControlMatchChannelItem controlMatchChannelItem = new ControlMatchChannelItem();
                if (curtain.getFlag() == 1) {
                    controlMatchChannelItem.setChannelId(curtain.id);
                    controlMatchChannelItem.setChannelType(1);
                } else if (curtain.getFlag() == 4) {
                    controlMatchChannelItem.setChannelType(2);
                } else {
                    controlMatchChannelItem.setChannelId(curtain.id);
                    controlMatchChannelItem
                            .setChannelType(Integer.parseInt(curtain.getType()));
                }
                analogControlMatch.getMatchItemList().addChannel(
                        controlMatchChannelItem);

                if (!StringTool.getIsNull(curtain.state3)) {
                    yanshi2 = curtain.yanshi2;
                    state = curtain.state;
                    state3 = curtain.state3;
                }

            }
            for (String param : anjian_entity.keyCodes) {
                ControlMatchSensorItem controlMatchSensorItem = new ControlMatchSensorItem();
                controlMatchSensorItem.setSensorId(selectedSensor.getSensorId());
                controlMatchSensorItem.setControlMatchId(analogControlMatch
                        .getControlMatchId());
                controlMatchSensorItem.setEventLogic("01");
                controlMatchSensorItem.setParam(param);
                if (triggerSensorId > 0) {
                    controlMatchSensorItem.setTriggerSensorId(triggerSensorId);
                }

                // Logged once per key code.
                DebugLog.E_Z("=anjian_entity.type_model==" + anjian_entity.type_model);
                // Model 1 sends keyCodes[0] to CURTAIN_UP and other codes to CURTAIN_DOWN for any
                // sensor type. Model 2 uses CURTAIN_NOT; model 3 sets only "50" up and "70" down,
                // leaving "10" and "30" without state. Models 5 and 6 pair CLOSE with CURTAIN_UP,
                // swapped on "08" and "09".
                if (anjian_entity.type_model == 1) {
                    if (selectedSensor.getType() == SensorType.YUYIN_SENSORS) {
                        if (param
                                .equalsIgnoreCase(anjian_entity.keyCodes[0])) {
                            controlMatchSensorItem.setState(Common.CURTAIN_UP);
                        } else {
                            controlMatchSensorItem
                                    .setState(Common.CURTAIN_DOWN);
                        }
                    } else {
                        if (param
                                .equalsIgnoreCase(anjian_entity.keyCodes[0])) {
                            controlMatchSensorItem.setState(Common.CURTAIN_UP);
                        } else {
                            controlMatchSensorItem
                                    .setState(Common.CURTAIN_DOWN);
                        }

                        DebugLog.E_Z("===controlMatchSensorItem===" + controlMatchSensorItem.getState());
                    }

                } else if (anjian_entity.type_model == 2) {
                    controlMatchSensorItem.setState(Common.CURTAIN_NOT);
                } else if (anjian_entity.type_model == 3) {
                    if (param.equalsIgnoreCase("50")) {
                        controlMatchSensorItem.setState(Common.CURTAIN_UP);
                    }

                    if (param.equalsIgnoreCase("70")) {
                        controlMatchSensorItem
                                .setState(Common.CURTAIN_DOWN);
                    }

                } else if (anjian_entity.type_model == 5) {
                    if (param.equalsIgnoreCase("09")) {
                        controlMatchSensorItem.setState(Common.CLOSE);
                    }

                    if (param.equalsIgnoreCase("08")) {
                        controlMatchSensorItem
                                .setState(Common.CURTAIN_UP);
                    }

                } else if (anjian_entity.type_model == 6) {

                    if (param.equalsIgnoreCase("09")) {
                        controlMatchSensorItem
                                .setState(Common.CURTAIN_UP);
                    }

                    if (param.equalsIgnoreCase("08")) {
                        controlMatchSensorItem.setState(Common.CLOSE);
                    }

                } else if (anjian_entity.type_model == 10 || anjian_entity.type_model == 11) {

                } else if (anjian_entity.type_model == 14) {
                    controlMatchSensorItem.setEventLogic("02");
                    if (param.equalsIgnoreCase("50")) {
                        controlMatchSensorItem.setState(setTState(Common.DIMMER_UP));
                    }
                    if (param.equalsIgnoreCase("70")) {
                        controlMatchSensorItem.setState(setTState(Common.DIMMER_DOWN));
                    }
                    if (param.equalsIgnoreCase("10")) {
                        controlMatchSensorItem.setState(setTState(Common.CURTAIN_SE_UP));
                    }
                    if (param.equalsIgnoreCase("30")) {
                        controlMatchSensorItem.setState(setTState(Common.CURTAIN_SE_DOWN));
                    }
                } else if (anjian_entity.type_model == 17) {
                    // Only this bucket handles model 17: "50" and "70" move up and down and "10"
                    // and "30" get CURTAIN_UPTURN_REPEAT and CURTAIN_DOWNTURN_REPEAT, all with
                    // logic "01". In the other control match buckets model 17 keeps the bucket's
                    // default logic and no state.
                    controlMatchSensorItem.setEventLogic("01");
                    if (param.equalsIgnoreCase("50")) {
                        controlMatchSensorItem.setState(Common.CURTAIN_UP);
                    }
                    if (param.equalsIgnoreCase("70")) {
                        controlMatchSensorItem.setState(Common.CURTAIN_DOWN);
                    }
                    if (param.equalsIgnoreCase("10")) {
                        controlMatchSensorItem.setState(Common.CURTAIN_UPTURN_REPEAT);
                    }
                    if (param.equalsIgnoreCase("30")) {
                        controlMatchSensorItem.setState(Common.CURTAIN_DOWNTURN_REPEAT);
                    }
                } else if (anjian_entity.type_model == 0) {

                    // Model 0 here: BEIGUANG_KAIGUAN_YUANNIU gives NOT, turns "90" into CLOSE with
                    // "01" and "20" and "40" into CURTAIN_UP_REPEAT and CURTAIN_DOWN_REPEAT. 274,
                    // ENOCEAN_OCCUPANCY_SENSOR and INPUT_SWITCH_SENSOR keep their open and close
                    // mapping.
                    switch (selectedSensor.getType()) {
                        case SensorType.BEIGUANG_KAIGUAN_YUANNIU:
                            controlMatchSensorItem.setState(Common.NOT);
                            if ("90".equalsIgnoreCase(param)) {
                                controlMatchSensorItem.setState(Common.CLOSE);
                                controlMatchSensorItem.setEventLogic("01");
                            }
                            if (param.equalsIgnoreCase("20")) {
                                controlMatchSensorItem
                                        .setState(Common.CURTAIN_UP_REPEAT);
                            }

                            if (param.equalsIgnoreCase("40")) {
                                controlMatchSensorItem.setState(Common.CURTAIN_DOWN_REPEAT);
                            }

                            break;
                        case 274:
                            controlMatchSensorItem.setEventLogic("05");
                            if (param.equalsIgnoreCase("10")) {
                                controlMatchSensorItem.setState(Common.OPEN);
                            }
                            if (param.equalsIgnoreCase("00")) {
                                controlMatchSensorItem.setState(Common.CLOSE);
                            }
                            break;
                        case SensorType.ENOCEAN_OCCUPANCY_SENSOR:
                        case SensorType.INPUT_SWITCH_SENSOR:
                            controlMatchSensorItem.setEventLogic("04");
                            if (param.equalsIgnoreCase("FF")) {
                                controlMatchSensorItem.setState(Common.OPEN);
                            }
                            if (param.equalsIgnoreCase("00")) {
                                controlMatchSensorItem.setState(Common.CLOSE);
                                controlMatchSensorItem.setDelay(String.valueOf(delay));
                            }
                            break;
                        case SensorType.FOUR_SWITCH_SENSOR:
                        case SensorType.FOUR_BUTTON_SWITCH_SENSOR:
                        case SensorType._2_4G_KAIGUAN:
                        case SensorType.BEIGUANG_KAIGUAN:
                        case SensorType.BEIGUANG_KAIGUA_BATONGDAO:
                        case SensorType.BEIGUANG_KAIGUA_BATONGDAO_DAN:
                        case SensorType.BEIGUANG_KAIGUA_BATONGDAO_SHUANG:
                        case SensorType.BEIGUANG_KAIGUA_BATONGDAO_SAN:
                        case SensorType.BEIGUANG_KAIGUAN_DANJIAN:
                        case SensorType.BEIGUANG_KAIGUAN_SHUANGJIAN:
                        case SensorType.BEIGUANG_KAIGUAN_SANJIAN:
                        case SensorType.BEIGUANG_KAIGUAN_SIJIAN:
                        case SensorType.BEIGUANG_KAIGUAN_DANJIAN_GAIZAO:
                        case SensorType.BEIGUANG_KAIGUAN_SHUANGJIAN_GAIZAO:
                        case SensorType.BEIGUANG_KAIGUAN_SANJIAN_GAIZAO:
                        case SensorType.BEIGUANG_KAIGUAN_SIJIAN_GAIZAO:
                        case SensorType.BEIGUANG_KAIGUAN_DANJIAN_GAIZAO_JIANHUA:
                        case SensorType.BEIGUANG_KAIGUAN_SHUANGJIAN_GAIZAO_JIANHUA:
                        case SensorType.BEIGUANG_KAIGUAN_SANJIAN_GAIZAO_JIANHUA:
                        case SensorType.BEIGUANG_KAIGUAN_SIJIAN_GAIZAO_JIANHUA:
                            controlMatchSensorItem.setState(Common.NOT);
                            break;
                        case SensorType.XUANNIU_ANJIAN:
                        case SensorType.XUANNIU_SENSORS:
                            if (param.equalsIgnoreCase("10") || "90".equalsIgnoreCase(param)) {
                                controlMatchSensorItem.setState(Common.CLOSE);
                                controlMatchSensorItem.setEventLogic("01");
                            }

                            // For "20" and "40", XUANNIU_ANJIAN uses the repeat curtain states and
                            // XUANNIU_SENSORS the plain CURTAIN_UP and CURTAIN_DOWN; "10" and "90"
                            // were already set to CLOSE with "01" above.
                            if (selectedSensor.getType() == SensorType.XUANNIU_ANJIAN) {
                                // 打开
                                if (param
                                        .equalsIgnoreCase("20")) {
                                    controlMatchSensorItem
                                            .setState(Common.CURTAIN_UP_REPEAT);
                                }
                                // 关闭
                                if (param
                                        .equalsIgnoreCase("40")) {
                                    controlMatchSensorItem.setState(Common.CURTAIN_DOWN_REPEAT);
                                }
                            } else {
                                // 打开
                                if (param
                                        .equalsIgnoreCase("20")) {
                                    controlMatchSensorItem
                                            .setState(Common.CURTAIN_UP);
                                }
                                // 关闭
                                if (param
                                        .equalsIgnoreCase("40")) {
                                    controlMatchSensorItem.setState(Common.CURTAIN_DOWN);
                                }
                            }

                            break;
                        default:
                            break;
                    }

                }
                if (anjian_entity.type_model == 2) {
                    controlMatchSensorItem.putState3Data(state3, yanshi2, state);
                }
                controlMatchSensorItem.setGroupId(0);
                analogControlMatch.getMatchItemList().addSensor(
                        controlMatchSensorItem);
            }
        }

        // chuanglianshuiping rows carry their own state, so sensor items are built inside the
        // channel loop: two channels and two key codes make one type 16385 match holding two
        // channel items and four sensor items. type_model is not consulted in this bucket.
        if (chuanglianshuiping.size() > 0) {
            ControlMatch analogControlMatch = new ControlMatch();
            analogControlMatch.setName("");
            analogControlMatch.setControlMatchType(16385);
            controlMatchs.add(analogControlMatch);
            for (jianwei_entity channel : chuanglianshuiping) {
                ControlMatchChannelItem controlMatchChannelItem = new ControlMatchChannelItem();
                controlMatchChannelItem.setChannelId(channel.id);
                // 是否为频道组
                if (channel.getFlag() == 1) {
                    controlMatchChannelItem.setChannelType(1);
                } else if (channel.getFlag() == 4) {
                    controlMatchChannelItem.setChannelType(2);
                } else {
                    controlMatchChannelItem.setChannelType(0);
                }

                analogControlMatch.getMatchItemList().addChannel(
                        controlMatchChannelItem);

                for (String param : anjian_entity.keyCodes) {
                    ControlMatchSensorItem controlMatchSensorItem = new ControlMatchSensorItem();
                    controlMatchSensorItem.setSensorId(selectedSensor.getSensorId());
                    controlMatchSensorItem.setControlMatchId(analogControlMatch
                            .getControlMatchId());
                    controlMatchSensorItem.setEventLogic("01");
                    controlMatchSensorItem.setParam(param);
                    // keyCodes[0] sends the channel's stored state; other codes send statebuf
                    // instead when it is non-empty and not "0". With state "ff", statebuf "1a" and
                    // keys "10","30", code "10" gets "ff" and "30" gets "1a".
                    controlMatchSensorItem.setState(channel.state);
                    if (triggerSensorId > 0) {
                        controlMatchSensorItem.setTriggerSensorId(triggerSensorId);
                    }
                    if (param
                            .equalsIgnoreCase(anjian_entity.keyCodes[0])) {
                    } else {
                        if (!StringTool.getIsNull(channel.statebuf) && !"0".equals(channel.statebuf)) {
                            controlMatchSensorItem.setState(channel.statebuf);
                        }
                    }

                    DebugLog.E_Z("controlMatchSensorItem.state==" + controlMatchSensorItem.getState());
                    controlMatchSensorItem.setGroupId(0);
                    analogControlMatch.getMatchItemList().addSensor(
                            controlMatchSensorItem);
                }
            }
        }

        // guanzhaoye, the JICHENG_MAKU and HONGWAIYUYINSHEBEI channels, follows the same
        // per-channel state and statebuf pattern as chuanglianshuiping, in its own type 16385
        // match.
        if (guanzhaoye.size() > 0) {
            ControlMatch analogControlMatch = new ControlMatch();
            analogControlMatch.setName("");
            analogControlMatch.setControlMatchType(16385);
            controlMatchs.add(analogControlMatch);
            for (jianwei_entity channel : guanzhaoye) {
                ControlMatchChannelItem controlMatchChannelItem = new ControlMatchChannelItem();
                controlMatchChannelItem.setChannelId(channel.id);
                // 是否为频道组
                if (channel.getFlag() == 1) {
                    controlMatchChannelItem.setChannelType(1);
                } else if (channel.getFlag() == 4) {
                    controlMatchChannelItem.setChannelType(2);
                } else {
                    controlMatchChannelItem.setChannelType(0);
                }

                analogControlMatch.getMatchItemList().addChannel(
                        controlMatchChannelItem);

                for (String param : anjian_entity.keyCodes) {
                    ControlMatchSensorItem controlMatchSensorItem = new ControlMatchSensorItem();
                    controlMatchSensorItem.setSensorId(selectedSensor.getSensorId());
                    controlMatchSensorItem.setControlMatchId(analogControlMatch
                            .getControlMatchId());
                    controlMatchSensorItem.setEventLogic("01");
                    controlMatchSensorItem.setParam(param);
                    controlMatchSensorItem.setState(channel.state);
                    if (triggerSensorId > 0) {
                        controlMatchSensorItem.setTriggerSensorId(triggerSensorId);
                    }
                    if (param
                            .equalsIgnoreCase(anjian_entity.keyCodes[0])) {
                    } else {
                        if (!StringTool.getIsNull(channel.statebuf) && !"0".equals(channel.statebuf)) {
                            controlMatchSensorItem.setState(channel.statebuf);
                        }
                    }
                    DebugLog.E_Z("controlMatchSensorItem.state==" + controlMatchSensorItem.getState());
                    controlMatchSensorItem.setGroupId(0);
                    analogControlMatch.getMatchItemList().addSensor(
                            controlMatchSensorItem);
                }
            }
        }

        // weikongqi_yuyin, the isWenkong and isYinxiangXuni channels, uses the same per-channel
        // pattern, in its own type 16385 match.
        if (weikongqi_yuyin.size() > 0) {
            ControlMatch analogControlMatch = new ControlMatch();
            analogControlMatch.setName("");
            analogControlMatch.setControlMatchType(16385);
            controlMatchs.add(analogControlMatch);
            for (jianwei_entity channel : weikongqi_yuyin) {
                ControlMatchChannelItem controlMatchChannelItem = new ControlMatchChannelItem();
                controlMatchChannelItem.setChannelId(channel.id);
                // 是否为频道组
                if (channel.getFlag() == 1) {
                    controlMatchChannelItem.setChannelType(1);
                } else if (channel.getFlag() == 4) {
                    controlMatchChannelItem.setChannelType(2);
                } else {
                    controlMatchChannelItem.setChannelType(0);
                }

                analogControlMatch.getMatchItemList().addChannel(
                        controlMatchChannelItem);

                for (String param : anjian_entity.keyCodes) {
                    ControlMatchSensorItem controlMatchSensorItem = new ControlMatchSensorItem();
                    controlMatchSensorItem.setSensorId(selectedSensor.getSensorId());
                    controlMatchSensorItem.setControlMatchId(analogControlMatch
                            .getControlMatchId());
                    controlMatchSensorItem.setEventLogic("01");
                    controlMatchSensorItem.setParam(param);
                    controlMatchSensorItem.setState(channel.state);
                    if (triggerSensorId > 0) {
                        controlMatchSensorItem.setTriggerSensorId(triggerSensorId);
                    }
                    if (param
                            .equalsIgnoreCase(anjian_entity.keyCodes[0])) {
                    } else {
                        if (!StringTool.getIsNull(channel.statebuf) && !"0".equals(channel.statebuf)) {
                            controlMatchSensorItem.setState(channel.statebuf);
                        }
                    }
                    controlMatchSensorItem.setGroupId(0);
                    analogControlMatch.getMatchItemList().addSensor(
                            controlMatchSensorItem);
                }
            }
        }

        // beiguang becomes a type 16385 match. Groups get channel type 1; channels get their
        // numeric type, 0 if unparseable, and their Passage, the ids picked in showTishiBeiGuang
        // joined with "-".
        if (beiguang.size() > 0) {
            ControlMatch analogControlMatch = new ControlMatch();
            analogControlMatch.setName("");
            analogControlMatch.setControlMatchType(16385);
            controlMatchs.add(analogControlMatch);
            String yanshi2 = "";
            String state = "";
            String state3 = "";
            for (jianwei_entity channel : beiguang) {
                ControlMatchChannelItem controlMatchChannelItem = new ControlMatchChannelItem();
                controlMatchChannelItem.setChannelId(channel.id);
                // 是否为频道组
                if (channel.getFlag() == 1) {
                    controlMatchChannelItem.setChannelType(1);
                } else {
                    int type = 0;
                    try {
                        type = Integer.parseInt(channel.getType());
                    } catch (Exception e) {
                    }
                    controlMatchChannelItem.setChannelType(type);
                    controlMatchChannelItem.setPassage(channel.Passage);
                }

                analogControlMatch.getMatchItemList().addChannel(
                        controlMatchChannelItem);
                if (!StringTool.getIsNull(channel.state3)) {
                    yanshi2 = channel.yanshi2;
                    state = channel.state;
                    state3 = channel.state3;
                }
            }

            // Sensor states follow the same rules as the first bucket, including the XUANNIU
            // filter through isaddShuxin and NOT for the backlit and four-key sensor types.
            for (String param : anjian_entity.keyCodes) {
                ControlMatchSensorItem controlMatchSensorItem = new ControlMatchSensorItem();
                controlMatchSensorItem.setSensorId(selectedSensor.getSensorId());
                controlMatchSensorItem.setControlMatchId(analogControlMatch
                        .getControlMatchId());
                controlMatchSensorItem.setEventLogic("01");
                controlMatchSensorItem.setParam(param);
                if (triggerSensorId > 0) {
                    controlMatchSensorItem.setTriggerSensorId(triggerSensorId);
                }
                boolean isaddShuxin = true;

                if (anjian_entity.type_model == 1) {
                    if (selectedSensor.getType() == SensorType.YUYIN_SENSORS) {
                        if (param
                                .equalsIgnoreCase(anjian_entity.keyCodes[0])) {
                            controlMatchSensorItem.setState(Common.OPEN);
                        } else {
                            controlMatchSensorItem.setState(Common.CLOSE);
                        }
                    } else {
                        if (param
                                .equalsIgnoreCase(anjian_entity.keyCodes[0])) {
                            controlMatchSensorItem.setState(Common.OPEN);
                        } else {
                            controlMatchSensorItem.setState(Common.CLOSE);
                        }
                    }

                } else if (anjian_entity.type_model == 2) {
                    controlMatchSensorItem.setState(Common.NOT);
                } else if (anjian_entity.type_model == 3) {
                    if (param.equalsIgnoreCase("50")) {
                        controlMatchSensorItem.setState(Common.OPEN);
                    }

                    if (param.equalsIgnoreCase("70")) {
                        controlMatchSensorItem
                                .setState(Common.CLOSE);
                    }
                    if (param.equalsIgnoreCase("10")
                            || param.equalsIgnoreCase("30")) {
                        controlMatchSensorItem.setState(Common.NOT);
                    }

                } else if (anjian_entity.type_model == 5) {
                    if (param.equalsIgnoreCase("09")) {
                        controlMatchSensorItem.setState(Common.CLOSE);
                    }

                    if (param.equalsIgnoreCase("08")) {
                        controlMatchSensorItem.setState(Common.OPEN);
                    }

                } else if (anjian_entity.type_model == 6) {

                    if (param.equalsIgnoreCase("09")) {
                        controlMatchSensorItem.setState(Common.OPEN);
                    }

                    if (param.equalsIgnoreCase("08")) {
                        controlMatchSensorItem.setState(Common.CLOSE);
                    }

                } else if (anjian_entity.type_model == 10 || anjian_entity.type_model == 11) {
                } else if (anjian_entity.type_model == 14) {
                    controlMatchSensorItem.setEventLogic("02");
                    if (param.equalsIgnoreCase("50")) {
                        controlMatchSensorItem.setState(setTState(Common.DIMMER_UP));
                    }
                    if (param.equalsIgnoreCase("70")) {
                        controlMatchSensorItem.setState(setTState(Common.DIMMER_DOWN));
                    }
                    if (param.equalsIgnoreCase("10")) {
                        controlMatchSensorItem.setState(setTState(Common.CURTAIN_SE_UP));
                    }
                    if (param.equalsIgnoreCase("30")) {
                        controlMatchSensorItem.setState(setTState(Common.CURTAIN_SE_DOWN));
                    }
                } else if (anjian_entity.type_model == 0) {
                    switch (selectedSensor.getType()) {
                        case SensorType.XUANNIU_ANJIAN:
                        case SensorType.XUANNIU_SENSORS:
                            if (param.equalsIgnoreCase("10") || "90".equalsIgnoreCase(param)) {
                                controlMatchSensorItem.setState(Common.NOT);
                                controlMatchSensorItem.setEventLogic("01");
                            } else {
                                isaddShuxin = false;
                            }
                            break;
                        case 274:
                            controlMatchSensorItem.setEventLogic("05");
                            if (param.equalsIgnoreCase("10")) {
                                controlMatchSensorItem.setState(Common.OPEN);
                            }
                            if (param.equalsIgnoreCase("00")) {
                                controlMatchSensorItem.setState(Common.CLOSE);
                            }
                            break;
                        case SensorType.ENOCEAN_OCCUPANCY_SENSOR:
                        case SensorType.INPUT_SWITCH_SENSOR:
                            controlMatchSensorItem.setEventLogic("04");
                            if (param.equalsIgnoreCase("FF")) {
                                controlMatchSensorItem.setState(Common.OPEN);
                            }
                            if (param.equalsIgnoreCase("00")) {
                                controlMatchSensorItem.setState(Common.CLOSE);
                                controlMatchSensorItem.setDelay(String.valueOf(delay));
                            }
                            break;
                        case SensorType.BEIGUANG_KAIGUAN_YUANNIU:
                        case SensorType.FOUR_SWITCH_SENSOR:
                        case SensorType.FOUR_BUTTON_SWITCH_SENSOR:
                        case SensorType._2_4G_KAIGUAN:
                        case SensorType.BEIGUANG_KAIGUAN:
                        case SensorType.BEIGUANG_KAIGUA_BATONGDAO:
                        case SensorType.BEIGUANG_KAIGUA_BATONGDAO_DAN:
                        case SensorType.BEIGUANG_KAIGUA_BATONGDAO_SHUANG:
                        case SensorType.BEIGUANG_KAIGUA_BATONGDAO_SAN:
                        case SensorType.BEIGUANG_KAIGUAN_DANJIAN:
                        case SensorType.BEIGUANG_KAIGUAN_SHUANGJIAN:
                        case SensorType.BEIGUANG_KAIGUAN_SANJIAN:
                        case SensorType.BEIGUANG_KAIGUAN_SIJIAN:
                        case SensorType.BEIGUANG_KAIGUAN_DANJIAN_GAIZAO:
                        case SensorType.BEIGUANG_KAIGUAN_SHUANGJIAN_GAIZAO:
                        case SensorType.BEIGUANG_KAIGUAN_SANJIAN_GAIZAO:
                        case SensorType.BEIGUANG_KAIGUAN_SIJIAN_GAIZAO:
                        case SensorType.BEIGUANG_KAIGUAN_DANJIAN_GAIZAO_JIANHUA:
                        case SensorType.BEIGUANG_KAIGUAN_SHUANGJIAN_GAIZAO_JIANHUA:
                        case SensorType.BEIGUANG_KAIGUAN_SANJIAN_GAIZAO_JIANHUA:
                        case SensorType.BEIGUANG_KAIGUAN_SIJIAN_GAIZAO_JIANHUA:
                            controlMatchSensorItem.setState(Common.NOT);
                            break;
                        default:
                            break;
                    }

                }
                // Only codes kept by the filter are added; putState3Data again runs only for model
                // 2.
                if (isaddShuxin) {
                    if (anjian_entity.type_model == 2) {
                        controlMatchSensorItem.putState3Data(state3, yanshi2,
                                state);
                    }
                    controlMatchSensorItem.setGroupId(0);
                    analogControlMatch.getMatchItemList().addSensor(
                            controlMatchSensorItem);
                }
            }
        }

        // Logging only; the outcome of this method is what it appended to controlMatchs.
        for (int i = 0; i < controlMatchs.size(); i++) {
            for (int j = 0; j < controlMatchs.get(i).getMatchItemList().sensorList.size(); j++) {
                DebugLog.E_DPID(controlMatchs.get(i).getMatchItemList().sensorList.get(j).getState() + "==ddd=" + controlMatchs.get(i).getMatchItemList().sensorList.get(j).getParam());
            }
        }
    }

    /**
     * Maps a state to its _V2 counterpart by position when istiaoguang is false: DIMMER_UP_5 at
     * index 5 of yuan becomes DIMMER_UP_5_V2 at index 5 of zhengyong. States not in yuan, and
     * every state while istiaoguang is true, come back unchanged. The two arrays must keep the
     * same length and order.
     */
    private String setTState(String return_state) {
        String[] yuan = new String[]{Common.DIMMER_UP, Common.DIMMER_DOWN,
                Common.CURTAIN_SE_NOT, Common.CURTAIN_SE_UP,
                Common.CURTAIN_SE_DOWN, Common.DIMMER_UP_5, Common.DIMMER_DOWN_5,};

        String[] zhengyong = new String[]{
                Common.DIMMER_UP_V2,
                Common.DIMMER_DOWN_V2,
                Common.CURTAIN_SE_NOT_V2,
                Common.CURTAIN_SE_UP_V2,
                Common.CURTAIN_SE_DOWN_V2,
                Common.DIMMER_UP_5_V2,
                Common.DIMMER_DOWN_5_V2,};
        if (!istiaoguang) {
            for (int i = 0; i < yuan.length; i++) {
                if (yuan[i].equals(return_state)) {
                    return_state = zhengyong[i];
                    break;
                }
            }
        }
        return return_state;
    }

    /**
     * Reapplies the candidate filters from the current entity; anjian_entity must be set.
     */
    public void putData() {
        putData(anjian_entity.getAllChannels(), anjian_entity.getScenes(),
                anjian_entity.getAreas(), anjian_entity.getDeviceGroups());
    }

    /**
     * allChannels starts as the full input. Model 14 keeps channels of type 2 and those whose hex
     * type passes isSeGuang; model 17 keeps type 2 plus MENGHUANCHUANGLIAN and
     * CHUANGLIANDIANJI_JUANLIAN. Any other model keeps every channel here.
     */
    private void putData(List<Channel> channelTypeList, List<Scene> sceneList, List<Area> areaList, List<DeviceGroup> deviceGroup) {
        allChannels = channelTypeList;
        if (anjian_entity.type_model == 14) {
            List<Channel> list = new ArrayList<Channel>();
            for (int i = 0; i < channelTypeList.size(); i++) {
                if (channelTypeList.get(i).getChannelType() == 2) {
                    list.add(channelTypeList.get(i));
                } else {
                    boolean isw = MY_Seguan_Tools.isSeGuang(Integer.toHexString(channelTypeList.get(i).getChannelType()));
                    if (isw) {
                        list.add(channelTypeList.get(i));
                    }
                }
            }
            allChannels = list;
        } else if (anjian_entity.type_model == 17) {
            List<Channel> list = new ArrayList<Channel>();
            for (int i = 0; i < channelTypeList.size(); i++) {
                if (channelTypeList.get(i).getChannelType() == 2) {
                    list.add(channelTypeList.get(i));
                } else {
                    if (ChannelType.MENGHUANCHUANGLIAN == channelTypeList.get(i).getChannelType() || ChannelType.CHUANGLIANDIANJI_JUANLIAN == channelTypeList.get(i).getChannelType())
                        list.add(channelTypeList.get(i));
                }

            }
            allChannels = list;
        }
        // Only for keys with exactly two codes. Without "03000035" or "03000036" among them, a
        // list without isWenkong and isYinxiangXuni channels is built from channelTypeList;
        // without any of "0300002F", "03000030", "03000035" and "03000036", a list without
        // YUYIN_MAKU, JICHENG_MAKU and HONGWAIYUYINSHEBEI channels is built from channelTypeList.
        // Each built list becomes allChannels.
        if (anjian_entity.keyCodes.length == 2) {
            boolean hastiaojie = false;
            for (int i = 0; i < anjian_entity.keyCodes.length; i++) {
                if ("03000035".equalsIgnoreCase(anjian_entity.keyCodes[i]) || "03000036".equalsIgnoreCase(anjian_entity.keyCodes[i])) {
                    hastiaojie = true;
                    break;
                }
            }
            if (!hastiaojie) {
                List<Channel> newchannelTypeList = new ArrayList<Channel>();
                for (int i = 0; i < channelTypeList.size(); i++) {
                    Channel c = channelTypeList.get(i);
                    int type = c.getChannelType();
                    if (ChannelType.isWenkong(type) || ChannelType.isYinxiangXuni(type)) {

                    } else {
                        newchannelTypeList.add(c);
                    }
                }
                allChannels = newchannelTypeList;
            }
            boolean hasChuanglian = false;
            for (int i = 0; i < anjian_entity.keyCodes.length; i++) {
                if ("0300002F".equalsIgnoreCase(anjian_entity.keyCodes[i]) ||
                        "03000030".equalsIgnoreCase(anjian_entity.keyCodes[i]) || "03000035".equalsIgnoreCase(anjian_entity.keyCodes[i]) || "03000036".equalsIgnoreCase(anjian_entity.keyCodes[i])) {
                    hasChuanglian = true;
                    break;
                }
            }
            if (!hasChuanglian) {
                List<Channel> newchannelTypeList = new ArrayList<Channel>();
                for (int i = 0; i < channelTypeList.size(); i++) {
                    Channel c = channelTypeList.get(i);
                    int type = c.getChannelType();
                    if (type == ChannelType.DENGTOU_OR_HONGWAI_YUYIN_MAKU || type == ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU
                            || type == ChannelType.HONGWAIYUYINSHEBEI) {

                    } else {
                        newchannelTypeList.add(c);
                    }
                }
                allChannels = newchannelTypeList;
            }
        }

        // Scenes, areas and device groups are stored as given; their per-model narrowing happens
        // when the dialog opens, in the get*CheckedFlags methods.
        scenes = sceneList;
        Areas = areaList;
        deviceGroups = deviceGroup;
    }

    /**
     * 初始化数据
     */
    public void initData() {
        // The four data access objects are recreated on each call. The summary label is rebuilt
        // from list and the state label from the last non-empty state3 of its rows. Rows are
        // joined with ","; the separator is appended before a row is formatted, so a row whose
        // formatting throws leaves an empty slot, as in "A,,C".
        areaSensorItemManager = new AreaSensorItemManager();
        sceneSensorItemManager = new SceneSensorItemManager();
        controlMatchSensorItemManager = new ControlMatchSensorItemManager();
        deviceGroupSensorItemService = new DeviceGroupSensorItemService();
        StringBuffer buffer = new StringBuffer();
        String state3 = null;
        if (list != null) {
            boolean isReal = true;
            for (int i = 0; i < list.size(); i++) {
                jianwei_entity tempjianwei_entity = list.get(i);
                String state3tempdata = tempjianwei_entity.SetState3Data();
                // When several rows carry a condition id, the last one is what tiaojianIV keeps.
                if (tempjianwei_entity.tiaojianid > 0) {
                    tiaojianIV.setTiaojianID(tempjianwei_entity.tiaojianid);
                }
                if (!StringTool.getIsNull(state3tempdata)) {
                    state3 = state3tempdata;
                }
                if (!isReal) {
                    buffer.append(",");
                } else {
                    isReal = false;
                }
                try {
                    boolean isHaDiaojie = false;
                    // Inside the try, so a missing anjian_entity or keyCodes only drops the row.
                    // isHaDiaojie is true only for a two-code key containing "03000035" or
                    // "03000036" and selects the name-only format below.
                    if (anjian_entity.keyCodes.length == 2) {
                        for (int k = 0; k < anjian_entity.keyCodes.length; k++) {
                            if ("03000035".equalsIgnoreCase(anjian_entity.keyCodes[k]) || "03000036".equalsIgnoreCase(anjian_entity.keyCodes[k])) {
                                isHaDiaojie = true;
                                break;
                            }
                        }
                    }
                    int type = 0;
                    if (!StringTool.getIsNull(tempjianwei_entity.getType())) {
                        type = Integer.parseInt(tempjianwei_entity.getType());
                    }
                    // Flag 0 rows of the ZHUANGFA, ZHUANGFA_MAKU and YUYIN_MAKU types, and rows of
                    // any flag typed JICHENG_MAKU, HONGWAIYUYINSHEBEI, isWenkong, isYinxiangXuni
                    // or ZHINENGCHUANG, are shown with their state; on an isHaDiaojie key all of
                    // them except ZHUANGFA show the name alone.
                    if ((tempjianwei_entity.getFlag() == 0 && (type == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA || type == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA_MAKU || type == ChannelType.DENGTOU_OR_HONGWAI_YUYIN_MAKU))
                            || type == ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU || type == ChannelType.HONGWAIYUYINSHEBEI || ChannelType.isWenkong(type) || ChannelType.isYinxiangXuni(type) || type == ChannelType.ZHINENGCHUANG) {
                        if (isHaDiaojie &&
                                (type == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA_MAKU || type == ChannelType.DENGTOU_OR_HONGWAI_YUYIN_MAKU || type == ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU || type == ChannelType.HONGWAIYUYINSHEBEI || ChannelType.isWenkong(type) || ChannelType.isYinxiangXuni(type) || type == ChannelType.ZHINENGCHUANG))
                        {//显示不带百分比
                            buffer.append(tempjianwei_entity.getName());
                        } else {
                            // The state is left-padded with zeros to 8 characters, and on a
                            // two-code key a non-empty statebuf other than "0" follows after "/":
                            // state "ff" and statebuf "1a" give "Name(000000ff/0000001a)". Longer
                            // values are kept whole. A null state throws, and the catch below
                            // drops the row.
                            StringBuffer stateSb = new StringBuffer();
                            String statebuf = tempjianwei_entity.state;
                            if (statebuf.length() < 8) {
                                for (int k = 0; k < 8 - statebuf.length(); k++)
                                    stateSb.append("0");
                            }
                            stateSb.append(statebuf);
                            if (anjian_entity.keyCodes != null && anjian_entity.keyCodes.length == 2 && !StringTool.getIsNull(tempjianwei_entity.statebuf) && !"0".equalsIgnoreCase(tempjianwei_entity.statebuf)) {
                                stateSb.append("/");
                                String statebuf2 = tempjianwei_entity.statebuf;
                                if (statebuf2.length() < 8) {
                                    for (int k = 0; k < 8 - statebuf2.length(); k++)
                                        stateSb.append("0");
                                }
                                stateSb.append(statebuf2);
                            }
                            buffer.append(tempjianwei_entity.getName() + "(" + stateSb.toString() + ")");
                        }
                    } else if (SensorType.isBeiguang(type)) {
                        // isBeiguang rows expand their Passage: "1-3" becomes "Name(x),Name(y)"
                        // with x and y from BeiGuangAnjianUtil.getXuanzeAnjian for 1 and 3. An
                        // empty Passage shows the bare name; a non-numeric part is logged and the
                        // whole row is left out.
                        String passage = tempjianwei_entity.Passage;
                        DebugLog.E_Z("Passage==" + passage);
                        if (StringTool.getIsNull(passage)) {
                            buffer.append(tempjianwei_entity.getName());
                        } else {
                            String[] nums = null;
                            if (passage.contains("-")) {
                                nums = passage.split("-");
                            } else {
                                nums = new String[1];
                                nums[0] = passage;
                            }
                            try {
                                StringBuffer sb = new StringBuffer();
                                for (int j = 0; j < nums.length; j++) {
                                    int passageNum = Integer.parseInt(nums[j]);
                                    if (sb.length() != 0) {
                                        sb.append(",");
                                    }
                                    sb.append(tempjianwei_entity.getName() + "(" + BeiGuangAnjianUtil.getXuanzeAnjian(type, passageNum) + ")");
                                }
                                buffer.append(sb);
                            } catch (Exception e) {
                                e.printStackTrace();

                            }

                        }
                    } else {
                        // Other rows get a suffix by flag: R.string.UI_zuStr for 1,
                        // R.string.UIGonggongChangjing or R.string.act_main_scene for 2 depending
                        // on PublicData, R.string.area for 3 and R.string.UIShebeizu for 5; flag
                        // 0, 4 and unknown flags show the bare name.
                        switch (tempjianwei_entity.getFlag()) {
                            case 0:
                                buffer.append(tempjianwei_entity.getName());
                                break;
                            case 1:
                                buffer.append(tempjianwei_entity.getName()
                                        + getResources().getString(R.string.UI_zuStr));
                                break;
                            case 2:
                                if (!StringTool.getIsNull(tempjianwei_entity.PublicData)) {
                                    buffer.append(tempjianwei_entity.getName() + "("
                                            + getResources().getString(R.string.UIGonggongChangjing)
                                            + ")");
                                } else {
                                    buffer.append(tempjianwei_entity.getName() + "("
                                            + getResources().getString(R.string.act_main_scene)
                                            + ")");
                                }
                                break;
                            case 3:
                                buffer.append(tempjianwei_entity.getName() + "("
                                        + getResources().getString(R.string.area)
                                        + ")");
                                break;
                            case 5:
                                buffer.append(tempjianwei_entity.getName()
                                        + "("
                                        + getResources().getString(
                                        R.string.UIShebeizu) + ")");
                                break;
                            default:
                                buffer.append(tempjianwei_entity.getName());
                                break;
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        // The state label is cleared when no row had state3 or the value is "null", "0" or "00";
        // otherwise MY_Seguan_Tools renders it.
        btnShowKeyGroup1Channel.setText(buffer.toString());
        if (StringTool.getIsNull(state3) || "null".equalsIgnoreCase(state3) || "0".equals(state3) || "00".equals(state3)) {
            seGuang_value_zuoshang.setText("");
        } else {
            MY_Seguan_Tools.setStateOnText(seGuang_value_zuoshang, state3);
        }
    }

    /**
     * Time of the last accepted click; 0 until the first one.
     */
    private long lastClickTime;

    /**
     * Taps inside the debounce window are dropped before the view id is checked. The container and
     * the name label open Tiaoshi; the state label opens ShowState2.
     */
    @Override
    public void onClick(View v) {
        if (isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.btnShowKeyGroup1:
            case R.id.zhuLL:
                Tiaoshi();
                break;
            case R.id.seGuang_value_zuoshang:
                ShowState2();
                break;

            default:
                break;
        }
    }

    /**
     * Returns true for a click less than 500 ms after the last accepted one and leaves
     * lastClickTime as it was, so the window is measured from accepted clicks: clicks at t, t+300
     * and t+600 ms accept the first and third. The first click passes because lastClickTime starts
     * at 0.
     */
    public boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (timeD < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * Builds throwaway Channel objects carrying only the channel type of each channel and group
     * row that has a type, and passes them with the app width and the state label to
     * MY_Seguan_Tools.ShowTishiChushizhi. A non-numeric type throws here.
     */
    private void ShowState2() {
        List<Channel> channelType = new ArrayList<Channel>();
        for (int i = 0; i < list.size(); i++) {
            Channel tempChannel = new Channel();
            jianwei_entity tempjw = list.get(i);
            if (tempjw.getFlag() == 0 || tempjw.getFlag() == 1) {
                if (!StringTool.getIsNull(tempjw.getType())) {
                    tempChannel.setChannelType(Integer.parseInt(tempjw.getType()));
                    channelType.add(tempChannel);
                }
            }
        }

        MY_Seguan_Tools.ShowTishiChushizhi(context, PhoneTools.getAPPwidth(context), channelType, seGuang_value_zuoshang);
    }

    /**
     * Entities with an itemEntry open JianweiCongshuView instead of the checklist.
     */
    private void Tiaoshi() {
        if (anjian_entity.getItemEntry() != null) {
            TitaoshiCongshu();
        } else {
            final ShowDialog showDialog = new ShowDialog(context);

            // Each get*CheckedFlags call also clears and refills its currentChecked list from
            // list, so the dialog opens on the committed selection and edits from a cancelled
            // dialog are gone. For models that offer no items of a kind, that kind's candidate
            // list is emptied too, which keeps the index ranges below consistent.
            PaiXu_entity[] kaiguan_list = getChannelCheckedFlags();
            PaiXu_entity[] jianwei_list = getAreaCheckedFlags();
            PaiXu_entity[] changjing_list = getSceneCheckedFlags();
            PaiXu_entity[] shebeizu_list = getDeviceGroupCheckedFlags();
            // The concatenation order fixes the row index ranges: channels, then areas, then
            // scenes, then device groups. item_onclick decodes an index in the same order, so both
            // must change together.
            kaiguan_list = getCheckFlags(kaiguan_list, jianwei_list);
            kaiguan_list = getCheckFlags(kaiguan_list, changjing_list);
            kaiguan_list = getCheckFlags(kaiguan_list, shebeizu_list);
            // Initial check marks come from isopen, which the flag builders set for rows found in
            // list.
            final boolean checkedFlags[] = new boolean[kaiguan_list.length];
            for (int i = 0; i < kaiguan_list.length; i++) {
                checkedFlags[i] = kaiguan_list[i].isopen;
            }
            final tianjiahuilu_dialog_view view = new tianjiahuilu_dialog_view(
                    context, true, kaiguan_list, checkedFlags);
            // Model 2 keys get setShowListUI; the same model makes channels and scenes mutually
            // exclusive below.
            if (anjian_entity.type_model == 2) {
                view.setShowListUI();
            }
            view.setitem_onclickListener(new tianjiahuilu_dialog_view.item_onclickListener() {

                @Override
                public void item_onclick(int item, boolean isChecked) {
                    // With 4 channels, 2 areas and 3 scenes, indexes 0 to 3 are channels, 4 and 5
                    // areas, 6 to 8 scenes and 9 onward device groups. Nothing happens when
                    // allChannels is null.
                    if (allChannels != null) {
                        if (item < allChannels.size()) {
                            if (isChecked) {
                                // For model 2, checking a channel while any scene is selected
                                // shows a toast, calls updata_item on the row and leaves the
                                // selection unchanged; the scene branch below does the same when
                                // channels are selected.
                                if (anjian_entity != null)
                                    if (anjian_entity.type_model == 2) {
                                        if (currentCheckedSceneList.size() != 0) {
                                            Toast.makeText(context, context.getString(R.string.act_main_select_no_scene), Toast.LENGTH_LONG).show();
                                            view.updata_item(item);
                                            return;
                                        }
                                    }
                            }
                            setCurrentCheckedChannel(item, isChecked, view);
                        } else if (item < allChannels.size() + Areas.size()) {
                            setCurrentCheckedArea(item, isChecked, view);
                        } else if (item < allChannels.size() + Areas.size()
                                + scenes.size()) {
                            if (isChecked) {
                                if (anjian_entity != null)
                                    if (anjian_entity.type_model == 2) {
                                        if (currentCheckedChannelList.size() != 0) {
                                            Toast.makeText(context, context.getString(R.string.act_main_select_no_channel), Toast.LENGTH_LONG).show();
                                            view.updata_item(item);
                                            return;
                                        }
                                    }
                            }
                            setCurrentCheckedScene(item, isChecked, view);
                        } else {
                            setCurrentCheckedDeviceGroup(item, isChecked, view);
                        }
                    }
                }
            });
            view.setTianjiahuiluListener(new tianjiahuilu_dialog_view.tianjiahuiluListener() {

                // Cancel only closes the dialog; list stays as it was, and the next open rebuilds
                // the working lists from it.
                @Override
                public void quexiao() {
                    if (showDialog != null) {
                        showDialog.dismiss();
                    }
                }

                @Override
                public void queding() {
                    // baocun runs before zidongtianjiaZu, so the automatic grouping works on the
                    // confirmed selection.
                    if (showDialog != null) {
                        showDialog.dismiss();
                    }
                    baocun();
                    zidongtianjiaZu();
                }
            });
            view.setback();
            showDialog.setCancelable(false);
            showDialog.setView(view);
        }
    }

    /**
     * Dialog toggles start here with isopencontroller true, so types that need a state can open
     * their editor first.
     */
    private void setCurrentCheckedChannel(int item, boolean isChecked, View view) {
        setCurrentCheckedChannel(item, isChecked, view, true, null);
    }

    /**
     * @param item             列表位置
     * @param isChecked        是否选中
     * @param view             选择列表
     * @param isopencontroller 为true时需要先弹出状态设置框
     * @param chongxuanEntity  状态设置框返回的状态
     */
    private void setCurrentCheckedChannel(int item, boolean isChecked, final View view, boolean isopencontroller, ChongxuanEntity chongxuanEntity) {
        // For a check of a channel whose type needs a state this runs twice: first with
        // isopencontroller true, which prepares a channel and opens an editor, then from the
        // editor's callback with false and the chosen values. State goes into a new Channel filled
        // from the candidate with setChannel, and that object is what ends up in
        // currentCheckedChannelList.
        if (currentCheckedChannelList == null) {
            currentCheckedChannelList = new ArrayList<Channel>();
        }
        final Channel tempChannel = new Channel();
        final Channel item_channel = allChannels.get(item);
        tempChannel.setChannel(item_channel);
        if (isopencontroller) {
            if (tempChannel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA || tempChannel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA_MAKU || tempChannel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_YUYIN_MAKU
                    || tempChannel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU || tempChannel.getChannelType() == ChannelType.HONGWAIYUYINSHEBEI || tempChannel.getChannelType() == ChannelType.ZHINENGCHUANG
                    || ChannelType.isWenkong(tempChannel.getChannelType()) || ChannelType.isYinxiangXuni(tempChannel.getChannelType())
                    || SensorType.isBeiguang(tempChannel.getChannelType())) {
                // Only a check opens an editor; unchecking these types goes straight to the
                // bookkeeping at the end.
                if (isChecked) {
                    ((tianjiahuilu_dialog_view) view).updata_item(item);
                    // The new channel is reset to state 0, statebuf 0, empty texts and empty
                    // Passage, then filled from the committed flag 0 row with the same id, so the
                    // editor opens on the saved values. Both texts are parsed as hex, "ff" giving
                    // 255; a failed parse keeps 0 but the text is still stored.
                    if (list != null) {
                        tempChannel.setState(0);
                        tempChannel.setStatebuf(0);
                        tempChannel.statestr = "";
                        tempChannel.statesbufstr = "";
                        tempChannel.setPassage("");
                        if (list.size() != 0)
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i).getFlag() == 0
                                        && list.get(i).getId() == tempChannel.getChannelId()) {
                                    if (!StringTool.getIsNull(list.get(i).state)) {
                                        try {
                                            tempChannel.setState(Integer.parseInt(list.get(i).state,
                                                    16));
                                        } catch (Exception e) {
                                        }
                                        tempChannel.statestr = list.get(i).state;
                                    }

                                    if (!StringTool.getIsNull(list.get(i).statebuf)) {
                                        try {
                                            tempChannel.setStatebuf(Integer.parseInt(list.get(i).statebuf,
                                                    16));
                                        } catch (Exception e) {
                                        }
                                        tempChannel.statesbufstr = list.get(i).statebuf;
                                    }
                                    break;
                                }
                            }
                        // An isBeiguang channel can appear in list once per picked key; rows with
                        // the same name and id have their Passage joined with "-", so rows "1" and
                        // "3" give "1-3".
                        if (SensorType.isBeiguang(tempChannel.getChannelType())) {
                            for (int i = 0; i < list.size(); i++) {
                                jianwei_entity entity = list.get(i);
                                if (entity != null &&
                                        entity.name.equals(tempChannel.getName()) &&
                                        entity.id == tempChannel.getChannelId()) {
                                    if (StringTool.getIsNull(tempChannel.getPassage())) {
                                        tempChannel.setPassage(entity.Passage);
                                    } else {
                                        tempChannel.setPassage(tempChannel.getPassage() + "-" + entity.Passage);
                                    }
                                    DebugLog.E_Z(tempChannel.getPassage() + "-tempChannel.getPassage() ---");
                                }
                            }
                        }

                    }

                    // On a two-code key containing "03000035" or "03000036", the MAKU,
                    // HONGWAIYUYINSHEBEI and ZHINENGCHUANG types skip the editor: the recursive
                    // call records them with the prefilled values, since the ChongxuanEntity it
                    // passes is null on this path.
                    boolean hasChuanglian = false;
                    if (anjian_entity.keyCodes.length == 2) {
                        for (int i = 0; i < anjian_entity.keyCodes.length; i++) {
                            if ("03000035".equalsIgnoreCase(anjian_entity.keyCodes[i]) || "03000036".equalsIgnoreCase(anjian_entity.keyCodes[i])) {
                                hasChuanglian = true;
                                break;
                            }
                        }
                    }
                    if (hasChuanglian) {
                        if (tempChannel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA_MAKU
                                || tempChannel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_YUYIN_MAKU
                                || tempChannel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU
                                || tempChannel.getChannelType() == ChannelType.HONGWAIYUYINSHEBEI
                                || tempChannel.getChannelType() == ChannelType.ZHINENGCHUANG) {
                            setCurrentCheckedChannel(item, isChecked, view, false, chongxuanEntity);
                            return;
                        }
                    }
                    // Editor by type: HongwaiNewView for YUYIN_MAKU, JICHENG_MAKU and
                    // HONGWAIYUYINSHEBEI, WenkongqiDialogViewNew for isWenkong, XuanzeYuyinView
                    // for isYinxiangXuni, BeiguangXuanzeView for isBeiguang, ZhinengChuangView for
                    // ZHINENGCHUANG, and hongwai_dialog_view for the remaining ZHUANGFA types.
                    if (tempChannel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_YUYIN_MAKU
                            || tempChannel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU
                            || tempChannel.getChannelType() == ChannelType.HONGWAIYUYINSHEBEI) {
                        showDianshi(tempChannel, item, isChecked, view);
                    } else {
                        if (ChannelType.isWenkong(tempChannel.getChannelType())) {
                            showWenkong(tempChannel, item, isChecked, view);
                        } else if (ChannelType.isYinxiangXuni(tempChannel.getChannelType())) {
                            showXuniYuyin(tempChannel, item, isChecked, view);
                        } else if (SensorType.isBeiguang(tempChannel.getChannelType())) {
                            showTishiBeiGuang(tempChannel, view, item, isChecked);
                        } else if (tempChannel.getChannelType() == ChannelType.ZHINENGCHUANG) {
                            showZhinengchuang(tempChannel, item, isChecked, view);
                        } else {
                            showhongwai(tempChannel, item, isChecked, view);
                        }
                    }
                    // The selection is not touched yet; when the editor closes without a result
                    // nothing is recorded and the row stays as updata_item left it.
                    return;
                }
            }
        } else {
            // Second pass: values from the editor overwrite the prefilled ones. The finally blocks
            // store each text even when hex parsing fails, so a null from the editor is skipped
            // but an empty string replaces the old text. Passage is taken only when non-empty.
            if (chongxuanEntity != null) {
                String state = chongxuanEntity.getState();
                String statebuf = chongxuanEntity.getStatebuf();
                String passage = chongxuanEntity.getPassage();
                if (state != null) {
                    try {
                        tempChannel.setState(Integer.parseInt(state,
                                16));
                    } catch (Exception e) {
                    } finally {
                        tempChannel.statestr = state;
                    }
                }
                if (statebuf != null) {
                    try {
                        tempChannel.setStatebuf(Integer.parseInt(statebuf,
                                16));
                    } catch (Exception e) {
                    } finally {
                        tempChannel.statesbufstr = statebuf;
                    }
                }
                if (!StringTool.getIsNull(passage)) {
                    tempChannel.setPassage(passage);
                }
            }
            // updata_item runs on the row again here; the first pass already called it before the
            // editor opened.
            if (isChecked) {
                ((tianjiahuilu_dialog_view) view).updata_item(item);
            }
        }

        // A state3 entered on the dialog row overrides state3, yanshi2 and statestr of the
        // prepared channel; an empty one leaves them.
        if (isChecked) {
            if (view != null) {
                tianjiahuilu_entity data = ((tianjiahuilu_dialog_view) view).getEntity(item);
                if (!StringTool.getIsNull(data.state3)) {
                    tempChannel.setState3(data.state3);
                    tempChannel.setYanshi2(data.yanshi2);
                    tempChannel.statestr = data.state;
                }
            }
            // When bigRun, called with kind 0 and keyCodes.length, returns false the row is
            // reverted and nothing is recorded; otherwise UpdataNum registers the addition. An
            // uncheck calls UpdataNum with false before the list is searched.
            if (!tuisongGuanxi.bigRun(tempChannel.getChannelId(), 0,
                    anjian_entity.keyCodes.length)) {
                ((tianjiahuilu_dialog_view) view).updata_item(item);
                return;
            }
            tuisongGuanxi.UpdataNum(tempChannel.getChannelId(), 0,
                    anjian_entity.keyCodes.length, true);
        } else {
            tuisongGuanxi.UpdataNum(tempChannel.getChannelId(), 0,
                    anjian_entity.keyCodes.length, false);
        }
        // Matching is by group id for ChannelGroup entries and by channel id otherwise. A match is
        // removed on uncheck; on a check only state3, yanshi2 and statestr are refreshed, and only
        // when the new state3 is non-empty, so state text, statebuf and Passage of the existing
        // entry stay. A checked channel without a match is appended.
        boolean isContain = false;
        for (int i = 0; i < currentCheckedChannelList.size(); i++) {
            Channel compareChannel = currentCheckedChannelList.get(i);

            if (tempChannel instanceof ChannelGroup) {
                ChannelGroup channelGroup = (ChannelGroup) tempChannel;

                if (compareChannel instanceof ChannelGroup) {
                    ChannelGroup compareChannelGroup = (ChannelGroup) compareChannel;

                    if (channelGroup.getChannelGroupId() == compareChannelGroup
                            .getChannelGroupId()) {
                        if (!isChecked) {
                            currentCheckedChannelList.remove(i);
                        } else {
                            if (!StringTool.getIsNull(tempChannel.getState3())) {
                                compareChannelGroup.setState3(tempChannel.getState3());
                                compareChannelGroup.setYanshi2(tempChannel.getYanshi2());
                                compareChannelGroup.statestr = tempChannel.statestr;
                            }
                        }
                        isContain = true;
                        break;
                    }
                }
            } else {
                if (!(tempChannel instanceof ChannelGroup)) {
                    if (tempChannel.getChannelId() == compareChannel
                            .getChannelId()) {
                        if (!isChecked) {
                            currentCheckedChannelList.remove(i);
                        } else {
                            if (!StringTool.getIsNull(tempChannel.getState3())) {
                                compareChannel.setState3(tempChannel.getState3());
                                compareChannel.setYanshi2(tempChannel.getYanshi2());
                                compareChannel.statestr = tempChannel.statestr;
                            }
                        }

                        isContain = true;
                        break;
                    }
                }
            }
        }
        if (!isContain && isChecked) {
            currentCheckedChannelList.add(tempChannel);
        }
    }


    /**
     * Area rows start after the channels: with 5 channels, index 7 is Areas.get(2). The bigRun and
     * UpdataNum calls mirror the channel case with kind 2 and keyCodes.length, and entries are
     * matched by area id.
     */
    private void setCurrentCheckedArea(int item, boolean isChecked, View view) {

        if (currentCheckedAreaList == null) {
            currentCheckedAreaList = new ArrayList<Area>();
        }

        final Area tempArea = Areas.get(item - allChannels.size());
        if (isChecked) {
            if (!tuisongGuanxi.bigRun(tempArea.getAreaId(), 2,
                    anjian_entity.keyCodes.length)) {
                ((tianjiahuilu_dialog_view) view).updata_item(item);
                return;
            }
            tuisongGuanxi.UpdataNum(tempArea.getAreaId(), 2,
                    anjian_entity.keyCodes.length, true);
        } else {
            tuisongGuanxi.UpdataNum(tempArea.getAreaId(), 2,
                    anjian_entity.keyCodes.length, false);
        }
        boolean isContain = false;
        for (int i = 0; i < currentCheckedAreaList.size(); i++) {
            Area compareArea = currentCheckedAreaList.get(i);
            if (tempArea.getAreaId() != compareArea.getAreaId()) {
            } else {
                if (!isChecked) {
                    currentCheckedAreaList.remove(i);
                }
                isContain = true;
                break;
            }
        }
        if (!isContain && isChecked) {
            currentCheckedAreaList.add(tempArea);
        }
    }


    /**
     * Device group rows start after channels, areas and scenes: with 5, 2 and 3 of those, index 11
     * is deviceGroups.get(1). bigRun and UpdataNum use kind 2, like areas, but a count of 1
     * instead of keyCodes.length.
     */
    private void setCurrentCheckedDeviceGroup(int item, boolean isChecked, View view) {

        if (currentCheckedDeviceGroupList == null) {
            currentCheckedDeviceGroupList = new ArrayList<DeviceGroup>();
        }

        final DeviceGroup tempDeviceGroup = deviceGroups.get(item - allChannels.size() - Areas.size() - scenes.size());
        if (isChecked) {
            if (!tuisongGuanxi.bigRun(tempDeviceGroup.getDevicegroupId(), 2,
                    1)) {
                ((tianjiahuilu_dialog_view) view).updata_item(item);
                return;
            }
            tuisongGuanxi.UpdataNum(tempDeviceGroup.getDevicegroupId(), 2,
                    1, true);
        } else {
            tuisongGuanxi.UpdataNum(tempDeviceGroup.getDevicegroupId(), 2,
                    1, false);
        }
        boolean isContain = false;
        for (int i = 0; i < currentCheckedDeviceGroupList.size(); i++) {
            DeviceGroup compareDeviceGroup = currentCheckedDeviceGroupList.get(i);
            if (tempDeviceGroup.getDevicegroupId() != compareDeviceGroup.getDevicegroupId()) {
            } else {
                if (!isChecked) {
                    currentCheckedDeviceGroupList.remove(i);
                }
                isContain = true;
                break;
            }
        }
        if (!isContain && isChecked) {
            currentCheckedDeviceGroupList.add(tempDeviceGroup);
        }
    }

    /**
     * Scene rows start after channels and areas: with 5 channels and 2 areas, index 9 is
     * scenes.get(2). bigRun and UpdataNum use kind 1 with keyCodes.length, and entries are matched
     * by scene id.
     */
    private void setCurrentCheckedScene(int item, boolean isChecked, View view) {

        if (currentCheckedSceneList == null) {
            currentCheckedSceneList = new ArrayList<Scene>();
        }

        final Scene tempScene = scenes.get(item - allChannels.size()
                - Areas.size());
        if (isChecked) {
            if (!tuisongGuanxi.bigRun(tempScene.getId(), 1,
                    anjian_entity.keyCodes.length)) {
                ((tianjiahuilu_dialog_view) view).updata_item(item);
                return;
            }
            tuisongGuanxi.UpdataNum(tempScene.getId(), 1,
                    anjian_entity.keyCodes.length, true);
        } else {
            tuisongGuanxi.UpdataNum(tempScene.getId(), 1,
                    anjian_entity.keyCodes.length, false);
        }
        boolean isContain = false;
        for (int i = 0; i < currentCheckedSceneList.size(); i++) {
            Scene compareScene = currentCheckedSceneList.get(i);
            if (tempScene.getId() != compareScene.getId()) {
            } else {
                if (!isChecked) {
                    currentCheckedSceneList.remove(i);
                }
                isContain = true;
                break;
            }
        }
        if (!isContain && isChecked) {
            currentCheckedSceneList.add(tempScene);
        }
    }

    /**
     * Rebuilds list in the fixed order channels, areas, scenes, device groups, clearing it first;
     * setList then applies the model filters and redraws the labels. The summary text is read
     * after that redraw, so tiaojianIV receives the label of what was just committed along with
     * the four working lists.
     */
    private void baocun() {
        list.clear();
        list.addAll(addListOnCurrentChannelList(currentCheckedChannelList));
        list.addAll(addListOnCurrentAreaList(currentCheckedAreaList));
        list.addAll(addListOnCurrentSceneList(currentCheckedSceneList));
        list.addAll(addListOnCurrentDeviceGroupList(currentCheckedDeviceGroupList));
        setList(list);


        String showText = btnShowKeyGroup1Channel.getText().toString();
        tiaojianIV.PutData(showText, currentCheckedChannelList, currentCheckedSceneList, currentCheckedAreaList, currentCheckedDeviceGroupList);
    }

    /**
     * 获取当前选择的频道列表
     */
    private List<jianwei_entity> addListOnCurrentChannelList(
            List<Channel> currentCheckedChannelList) {
        // State text wins over the numeric state, which is otherwise written in hex, so state 255
        // becomes "ff"; statebuf is handled the same way. ChannelGroup entries become flag 1 rows
        // keyed by group id, channels of type 2 flag 4 rows, all others flag 0. state3 and yanshi2
        // are copied only for model 2 keys. A null list yields an empty one.
        List<jianwei_entity> list = new ArrayList<jianwei_entity>();
        if (currentCheckedChannelList != null) {
            for (int i = 0; i < currentCheckedChannelList.size(); i++) {
                Channel tempChannel = currentCheckedChannelList.get(i);
                jianwei_entity tempEntity = new jianwei_entity();
                tempEntity.name = tempChannel.getName();
                tempEntity.id = tempChannel.getChannelId();
                tempEntity.Passage = tempChannel.getPassage();
                DebugLog.E_Z(tempChannel.statestr + "---tempChannel-----" + tempChannel.toString());
                if (StringTool.getIsNull(tempChannel.statestr)) {
                    try {
                        tempEntity.state = Integer.toHexString(tempChannel.getState());
                    } catch (Exception e) {
                    }
                } else {
                    tempEntity.state = tempChannel.statestr;
                }

                if (StringTool.getIsNull(tempChannel.statesbufstr)) {
                    try {
                        tempEntity.statebuf = Integer.toHexString(tempChannel.getStatebuf());
                    } catch (Exception e) {
                    }
                } else {
                    tempEntity.statebuf = tempChannel.statesbufstr;
                }

                tempEntity.setArr(tempChannel.getAddress());
                tempEntity.setType(tempChannel.getChannelType() + "");
                if (tempChannel instanceof ChannelGroup) {
                    ChannelGroup tempChannelGroup = (ChannelGroup) tempChannel;
                    tempEntity.id = tempChannelGroup.getChannelGroupId();
                    tempEntity.name = tempChannelGroup.getName();
                    tempEntity.setFlag(1);
                } else {
                    if(tempChannel.getChannelType()==2){
                        tempEntity.setFlag(4);
                    }else{
                        tempEntity.setFlag(0);
                    }

                }
                if (anjian_entity.type_model == 2) {
                    tempEntity.yanshi2 = tempChannel.getYanshi2();
                    tempEntity.state3 = tempChannel.getState3();
                }
                list.add(tempEntity);
            }
        }
        return list;
    }

    /**
     * Areas become flag 3 rows carrying only name and area id; a null list yields an empty one.
     */
    private List<jianwei_entity> addListOnCurrentAreaList(List<Area> currentCheckedAreaList) {
        List<jianwei_entity> list = new ArrayList<jianwei_entity>();
        if (currentCheckedAreaList != null) {
            for (int i = 0; i < currentCheckedAreaList.size(); i++) {
                Area tempArea = currentCheckedAreaList.get(i);
                jianwei_entity tempEntity = new jianwei_entity();
                tempEntity.name = tempArea.getName();
                tempEntity.id = tempArea.getAreaId();
                tempEntity.setFlag(3);
                list.add(tempEntity);
            }
        }
        return list;
    }


    /**
     * Device groups become flag 5 rows carrying only name and device group id; a null list yields
     * an empty one.
     */
    private List<jianwei_entity> addListOnCurrentDeviceGroupList(List<DeviceGroup> currentCheckedDeviceGroupList) {
        List<jianwei_entity> list = new ArrayList<jianwei_entity>();
        if (currentCheckedDeviceGroupList != null) {
            for (int i = 0; i < currentCheckedDeviceGroupList.size(); i++) {
                DeviceGroup tempArea = currentCheckedDeviceGroupList.get(i);
                jianwei_entity tempEntity = new jianwei_entity();
                tempEntity.name = tempArea.getName();
                tempEntity.id = tempArea.getDevicegroupId();
                tempEntity.setFlag(5);
                list.add(tempEntity);
            }
        }
        return list;
    }

    /**
     * Scenes become flag 2 rows carrying only name and scene id; a null list yields an empty one.
     */
    private List<jianwei_entity> addListOnCurrentSceneList(
            List<Scene> currentCheckedSceneList) {
        List<jianwei_entity> list = new ArrayList<jianwei_entity>();
        if (currentCheckedSceneList != null) {
            for (int i = 0; i < currentCheckedSceneList.size(); i++) {
                Scene tempScene = currentCheckedSceneList.get(i);
                jianwei_entity tempEntity = new jianwei_entity();
                tempEntity.name = tempScene.getName();
                tempEntity.id = tempScene.getId();
                tempEntity.setFlag(2);
                list.add(tempEntity);
            }
        }
        return list;
    }

    /**
     * Builds one dialog row per candidate channel and refills currentCheckedChannelList with the
     * candidates found in list.
     */
    private PaiXu_entity[] getChannelCheckedFlags() {

        if (currentCheckedChannelList == null) {
            currentCheckedChannelList = new ArrayList<Channel>();
        } else {
            currentCheckedChannelList.clear();
        }
        // Model 4 keys offer no channels: allChannels is emptied and an empty array returned, so
        // the area range, when there is one, starts at index 0.
        if (anjian_entity.type_model == 4) {
            allChannels = new ArrayList<Channel>();
            return new PaiXu_entity[]{};
        }

        PaiXu_entity[] checkedFlags = new PaiXu_entity[allChannels.size()];
        List<PaiXu_entity> listseguang = new ArrayList<PaiXu_entity>();
        for (int i = 0; i < allChannels.size(); i++) {
            Channel tempChannel = new Channel();
            tempChannel.setChannel(allChannels.get(i));
            PaiXu_entity paiXu_entity = new PaiXu_entity();
            paiXu_entity.channel = tempChannel;
            paiXu_entity.name = tempChannel.getName();
            paiXu_entity.type = tempChannel.getChannelType();
            paiXu_entity.isChannel = true;
            // Group rows get the R.string.UI_zuStr suffix and PaiXu flag 1. PaiXu flags number
            // kinds differently from jianwei_entity flags: areas 2, scenes 3, device groups 5.
            if (tempChannel.isGroup()) {
                paiXu_entity.name = tempChannel.getName()
                        + context.getResources().getString(R.string.UI_zuStr);
                paiXu_entity.isGroup = true;
                paiXu_entity.flag = 1;
            }
            checkedFlags[i] = paiXu_entity;
            boolean is = false;
            // Each candidate is compared with every committed row until the first match; is
            // decides whether the candidate joins the working selection.
            for (jianwei_entity jianwei_entity : list) {
                if (jianwei_entity.getFlag() == 1) {
                    if (tempChannel.isGroup()) {
                        if (jianwei_entity.id == tempChannel
                                .getGroupId()) {
                            tempChannel.setYanshi2(jianwei_entity.yanshi2);
                            tempChannel
                                    .setState3(jianwei_entity.state3);
                            tempChannel.statestr = jianwei_entity.state;
                            checkedFlags[i].isopen = true;
                            checkedFlags[i].id = jianwei_entity.id;
                            paiXu_entity.name = tempChannel.getName()
                                    + context.getResources().getString(R.string.UI_zuStr);
                            // For models 14 and 17 a group match counts only if the stored row's
                            // type passes the same test used in setList; other models count every
                            // match.
                            if (anjian_entity.type_model == 14) {
                                boolean isw = MY_Seguan_Tools.isSeGuang(Integer.toHexString(Integer.parseInt(jianwei_entity.getType())));
                                if (isw) {
                                    listseguang.add(checkedFlags[i]);
                                    is = true;
                                } else {
                                    is = false;
                                }
                            } else if (anjian_entity.type_model == 17) {
                                if (ChannelType.MENGHUANCHUANGLIAN == Integer.parseInt(jianwei_entity.getType()) || ChannelType.CHUANGLIANDIANJI_JUANLIAN == Integer.parseInt(jianwei_entity.getType())) {
                                    listseguang.add(checkedFlags[i]);
                                    is = true;
                                } else {
                                    is = false;
                                }
                            } else {
                                is = true;
                            }
                            break;
                        }
                    }
                } else {
                    // Rows with id 0 are passed over for flags other than 1. A flag 4 row matches
                    // when the negated absolute id equals the channel id, so stored 7 or -7 both
                    // match channel -7; a flag 0 row matches by id when the candidate is not of
                    // type 2.
                    if (jianwei_entity.id != 0)
                        if (jianwei_entity.getFlag() == 4) {
                            if (-Math.abs(jianwei_entity.id) == tempChannel.getChannelId()) {
                                checkedFlags[i].isopen = true;
                                checkedFlags[i].id = jianwei_entity.id;
                                if (anjian_entity.type_model == 14) {
                                    listseguang.add(checkedFlags[i]);
                                }
                                is = true;
                                break;
                            }
                        } else if (jianwei_entity.getFlag() == 0 && jianwei_entity.id == tempChannel.getChannelId() && tempChannel.getChannelType() != 2) {

                            DebugLog.E_Z("==state3==" + jianwei_entity.state3);
                            tempChannel.setYanshi2(jianwei_entity.yanshi2);
                            tempChannel.setState3(jianwei_entity.state3);
                            tempChannel.statestr = jianwei_entity.state;
                            checkedFlags[i].isopen = true;
                            checkedFlags[i].id = jianwei_entity.id;
                            if (anjian_entity.type_model == 14) {
                                boolean isw = MY_Seguan_Tools.isSeGuang(Integer.toHexString(Integer.parseInt(jianwei_entity.getType())));
                                if (isw) {
                                    listseguang.add(checkedFlags[i]);
                                    is = true;
                                } else {
                                    is = false;
                                }
                            } else if (anjian_entity.type_model == 17) {
                                if (ChannelType.MENGHUANCHUANGLIAN == Integer.parseInt(jianwei_entity.getType()) || ChannelType.CHUANGLIANDIANJI_JUANLIAN == Integer.parseInt(jianwei_entity.getType())) {
                                    listseguang.add(checkedFlags[i]);
                                    is = true;
                                } else {
                                    is = false;
                                }
                            } else {
                                is = true;
                            }
                            break;
                        }
                }
            }
            // For a counted candidate, Passage is cleared unless the channel is TONGDAO_12,
            // TONGDAO_TIAOGUANG or passes isSeGuangDuolu.
            if (is) {
                if (list != null) {
                    if (ChannelType.TONGDAO_12 == tempChannel.getChannelType()
                            || ChannelType.TONGDAO_TIAOGUANG == tempChannel.getChannelType() || MY_Seguan_Tools.isSeGuangDuolu(Integer.toHexString(tempChannel.getChannelType()))) {

                    } else {
                        tempChannel.setPassage(null);
                    }
                    // State and statebuf texts come from the first list row with the same name and
                    // id; isBeiguang channels keep scanning and join every matching Passage with
                    // "-". A row with a null name throws here.
                    for (int j = 0; j < list.size(); j++) {
                        jianwei_entity entity = list.get(j);
                        if (entity != null && entity.name.equals(tempChannel.getName()) && entity.id == tempChannel.getChannelId()) {
                            tempChannel.statestr = entity.state;
                            tempChannel.statesbufstr = entity.statebuf;
                            if (SensorType.isBeiguang(tempChannel.getChannelType())) {
                                if (StringTool.getIsNull(tempChannel.getPassage())) {
                                    tempChannel.setPassage(entity.Passage);
                                } else {
                                    tempChannel.setPassage(tempChannel.getPassage() + "-" + entity.Passage);
                                }
                                DebugLog.E_Z(tempChannel.getPassage() + "-tempChannel.getPassage() ---");
                            } else {
                                break;
                            }
                        }
                    }
                }

                // The prepared copy, not the allChannels entry, joins the working selection.
                currentCheckedChannelList.add(tempChannel);
            }
        }
        return checkedFlags;
    }

    /**
     * Areas are offered only for models other than 14, 17 and 4; for those the candidates are
     * emptied. Rows carry the R.string.area suffix and PaiXu flag 2, and are pre-checked when list
     * holds a flag 3 row with the same id.
     */
    private PaiXu_entity[] getAreaCheckedFlags() {

        if (currentCheckedAreaList == null) {
            currentCheckedAreaList = new ArrayList<Area>();
        } else {
            currentCheckedAreaList.clear();
        }
        if (anjian_entity.type_model == 14 || anjian_entity.type_model == 17) {
            Areas = new ArrayList<Area>();
            return new PaiXu_entity[]{};
        }
        if (anjian_entity.type_model == 4) {
            Areas = new ArrayList<Area>();
            return new PaiXu_entity[]{};
        }
        PaiXu_entity[] checkedFlags = new PaiXu_entity[Areas.size()];
        for (int i = 0; i < Areas.size(); i++) {
            Area tempArea = Areas.get(i);
            PaiXu_entity paiXu_entity = new PaiXu_entity();
            paiXu_entity.name = tempArea.getName() + "("
                    + context.getString(R.string.area) + ")";
            paiXu_entity.flag = 2;
            checkedFlags[i] = paiXu_entity;
            boolean is = false;
            for (jianwei_entity jianwei_entity : list) {
                if (jianwei_entity.getFlag() == 3) {
                    if (jianwei_entity.id == tempArea.getAreaId()) {
                        is = true;
                        checkedFlags[i].isopen = true;
                        checkedFlags[i].id = jianwei_entity.id;
                        break;
                    }
                }
            }
            if (is) {
                currentCheckedAreaList.add(tempArea);
            }
        }
        return checkedFlags;
    }


    /**
     * Device groups follow the same rule: none for models 14, 17 and 4; otherwise one row each
     * with PaiXu flag 5, pre-checked by a flag 5 row with the same id.
     */
    private PaiXu_entity[] getDeviceGroupCheckedFlags() {

        if (currentCheckedDeviceGroupList == null) {
            currentCheckedDeviceGroupList = new ArrayList<DeviceGroup>();
        } else {
            currentCheckedDeviceGroupList.clear();
        }
        if (anjian_entity.type_model == 14 || anjian_entity.type_model == 17) {
            deviceGroups = new ArrayList<DeviceGroup>();
            return new PaiXu_entity[]{};
        }
        if (anjian_entity.type_model == 4) {
            deviceGroups = new ArrayList<DeviceGroup>();
            return new PaiXu_entity[]{};
        }
        PaiXu_entity[] checkedFlags = new PaiXu_entity[deviceGroups.size()];
        for (int i = 0; i < deviceGroups.size(); i++) {
            DeviceGroup tempDeviceGroup = deviceGroups.get(i);
            PaiXu_entity paiXu_entity = new PaiXu_entity();
            paiXu_entity.flag = 5;
            paiXu_entity.name = tempDeviceGroup.getName() + "("
                    + context.getString(R.string.UIShebeizu) + ")";
            checkedFlags[i] = paiXu_entity;
            boolean is = false;
            for (jianwei_entity jianwei_entity : list) {
                if (jianwei_entity.getFlag() == 5) {
                    if (jianwei_entity.id == tempDeviceGroup.getDevicegroupId()) {
                        is = true;
                        checkedFlags[i].isopen = true;
                        checkedFlags[i].id = jianwei_entity.id;
                        break;
                    }
                }
            }
            if (is) {
                currentCheckedDeviceGroupList.add(tempDeviceGroup);
            }
        }
        return checkedFlags;
    }

    /**
     * Scenes are withheld for models 14, 1 and 17 and for the exact key pairs "10","30" and
     * "50","70", matching the scene filters in setList. Model 4 keeps its scenes. Scenes with
     * PublicData are labelled with R.string.UIGonggongChangjing, others with
     * R.string.act_main_scene, and rows are pre-checked by a flag 2 row with the same id.
     */
    private PaiXu_entity[] getSceneCheckedFlags() {

        if (currentCheckedSceneList == null) {
            currentCheckedSceneList = new ArrayList<Scene>();
        } else {
            currentCheckedSceneList.clear();
        }

        if (anjian_entity.type_model == 14 || anjian_entity.type_model == 1 || anjian_entity.type_model == 17) {
            scenes = new ArrayList<Scene>();
            return new PaiXu_entity[]{};
        }
        if (anjian_entity.keyCodes.length == 2) {
            String string1 = anjian_entity.keyCodes[0];
            String string2 = anjian_entity.keyCodes[1];
            if (("10".equalsIgnoreCase(string1)
                    && "30".equalsIgnoreCase(string2))
                    ||
                    ("50".equalsIgnoreCase(string1)
                            && "70".equalsIgnoreCase(string2))) {
                scenes = new ArrayList<Scene>();
                return new PaiXu_entity[]{};
            }
        }
        PaiXu_entity[] checkedFlags = new PaiXu_entity[scenes.size()];
        for (int i = 0; i < scenes.size(); i++) {
            Scene tempScene = scenes.get(i);
            PaiXu_entity paiXu_entity = new PaiXu_entity();
            paiXu_entity.flag = 3;

            if (!StringTool.getIsNull(tempScene.getPublicData())) {
                paiXu_entity.name = tempScene.getName()
                        + "("
                        + getResources().getString(
                        R.string.UIGonggongChangjing) + ")";
            } else {
                paiXu_entity.name = tempScene.getName() + "("
                        + context.getString(R.string.act_main_scene) + ")";
            }

            checkedFlags[i] = paiXu_entity;
            boolean is = false;
            for (jianwei_entity jianwei_entity : list) {
                if (jianwei_entity.getFlag() == 2) {
                    if (jianwei_entity.id == tempScene.getId()) {
                        is = true;
                        checkedFlags[i].isopen = true;
                        checkedFlags[i].id = jianwei_entity.id;
                        break;
                    }
                }
            }
            if (is) {
                currentCheckedSceneList.add(tempScene);
            }
        }
        return checkedFlags;
    }

    /**
     * Concatenates two row arrays into a new one: lengths 3 and 2 give 5 rows, the second array
     * starting at index 3. Neither input array is changed.
     */
    private PaiXu_entity[] getCheckFlags(PaiXu_entity[] first, PaiXu_entity[] second) {
        PaiXu_entity[] merged = new PaiXu_entity[first.length + second.length];
        System.arraycopy(first, 0, merged, 0, first.length);
        System.arraycopy(second, 0, merged, first.length, second.length);
        return merged;
    }

    /**
     * On a result the dialog closes and the returned Channel becomes a ChongxuanEntity: state is
     * its statestr, and statebuf is that same text when non-empty, otherwise the hex of a non-zero
     * statebuf, else null. A null result only closes the dialog; a result of another class is
     * caught and logged, so nothing is recorded.
     */
    private void showDianshi(final Channel tempChannel, final int item,
                             final boolean isChecked, final View view) {

        final ShowDialog showDialog = new ShowDialog(context);
        HongwaiNewView hongwaiNewView = new HongwaiNewView(context,
                tempChannel, 2);

        hongwaiNewView
                .setItemClickListener(new HongwaiNewView.ItemClickListener() {

                    @Override
                    public void ItemClick(Object obj) {
                        if (showDialog != null) {
                            showDialog.dismiss();
                        }

                        if (obj != null) {
                            try {
                                Channel returnChannel = (Channel) obj;
                                String state = null;
                                try {
                                    if (!StringTool.getIsNull(returnChannel.statestr)) {
                                        state = returnChannel.statestr;
                                    } else if (returnChannel.getStatebuf() != 0) {
                                        state = Integer
                                                .toHexString(returnChannel.getStatebuf());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                ChongxuanEntity chongxuanEntity = new ChongxuanEntity();
                                chongxuanEntity.setState(returnChannel.statestr);
                                chongxuanEntity.setStatebuf(state);
                                setCurrentCheckedChannel(item, isChecked, view, false, chongxuanEntity);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                    }
                });
        showDialog.setView(hongwaiNewView);
    }

    /**
     * isZwave is 1 only for a YUYIN_SENSORS key outside model 2. The callback passes state as
     * given and statebuf as the hex of the returned channel's statebuf, or null when that is 0; 26
     * becomes "1a".
     */
    private void showhongwai(final Channel tempChannel, final int item,
                             final boolean isChecked, final View viewv) {

        final ShowDialog showDialog = new ShowDialog(context);
        int isZwave = 0;
        if (anjian_entity.sensor != null && anjian_entity.sensor.getType() == SensorType.YUYIN_SENSORS && anjian_entity.type_model != 2) {
            isZwave = 1;
        }
        hongwai_dialog_view hongVv = new hongwai_dialog_view(context,
                tempChannel, isZwave);
        hongVv.setHongwaiListener(new hongwai_dialog_view.hongwaiListener() {

            @Override
            public void hongwaireturn(String state, Channel c) {
                if (showDialog != null) {
                    showDialog.dismiss();
                }
                String statebuf = null;
                try {
                    if (c.getStatebuf() != 0) {
                        statebuf = Integer
                                .toHexString(c.getStatebuf());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ChongxuanEntity chongxuanEntity = new ChongxuanEntity();
                chongxuanEntity.setState(state);
                chongxuanEntity.setStatebuf(statebuf);
                setCurrentCheckedChannel(item, isChecked, viewv, false, chongxuanEntity);
            }
        });
        showDialog.setView(hongVv);
    }

    /**
     * Uses ShowView rather than ShowDialog, so closing goes through showView.dlg. Only a state is
     * passed back, and the close click dismisses without recording anything.
     */
    private void showZhinengchuang(Channel tempChannel, final int item,
                                   final boolean isChecked, final View viewv) {

        final ShowView showView = new ShowView(context);
        ZhinengChuangView hongVv = new ZhinengChuangView(context, tempChannel);
        hongVv.setHongwaiListener(new ZhinengChuangView.hongwaiListener() {

            @Override
            public void hongwaireturn(String state, Channel c) {
                if (showView != null && showView.dlg != null) {
                    showView.dlg.dismiss();
                }
                ChongxuanEntity chongxuanEntity = new ChongxuanEntity();
                chongxuanEntity.setState(state);
                setCurrentCheckedChannel(item, isChecked, viewv, false, chongxuanEntity);
            }
        });
        hongVv.setmClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (showView != null && showView.dlg != null) {
                    showView.dlg.dismiss();
                }
            }
        });
        showView.showDialog(hongVv);
    }

    /**
     * A null channel from the editor only closes it; otherwise only its statestr is passed on as
     * the state.
     */
    private void showWenkong(final Channel tempChannel, final int item,
                             final boolean isChecked, final View viewv) {
        final ShowDialog showDialog = new ShowDialog(context);
        WenkongqiDialogViewNew wdvn = new WenkongqiDialogViewNew(context,
                tempChannel, false);
        wdvn.setWenkongqiListener(new WenkongqiDialogViewNew.WenkongqiListener() {
            @Override
            public void wenkongqiGuanbi(Channel newChannel) {
                if (showDialog != null) {
                    showDialog.dismiss();
                }
                if (newChannel != null) {
                    ChongxuanEntity chongxuanEntity = new ChongxuanEntity();
                    chongxuanEntity.setState(newChannel.statestr);
                    setCurrentCheckedChannel(item, isChecked, viewv, false, chongxuanEntity);
                }
            }
        });

        showDialog.setView(wdvn);
    }

    /**
     * The result is cast to String; null closes the dialog without recording, and cancel only
     * closes it.
     */
    private void showXuniYuyin(final Channel tempChannel, final int item,
                               final boolean isChecked, final View viewv) {
        final ShowDialog showDialog = new ShowDialog(context);
        XuanzeYuyinView dialog_view = new XuanzeYuyinView(context, tempChannel);
        dialog_view.setMySwitchListener(new MySwitchListener() {

            @Override
            public void queding(Object datas) {
                String state = (String) datas;
                if (showDialog != null) {
                    showDialog.dismiss();
                }
                if (datas != null) {
                    ChongxuanEntity chongxuanEntity = new ChongxuanEntity();
                    chongxuanEntity.setState(state);
                    setCurrentCheckedChannel(item, isChecked, viewv, false, chongxuanEntity);
                }
            }

            @Override
            public void quxiao() {
                if (showDialog != null) {
                    showDialog.dismiss();
                }
            }
        });
        showDialog.setView(dialog_view);
    }

    /**
     * Replaces zhuLL's layout params with a full-size FrameLayout.LayoutParams carrying only the
     * given top margin, so other margins or gravity from the layout file are not kept.
     */
    public void setLLTop(int top) {
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        lp.topMargin = top;
        zhuLL.setLayoutParams(lp);
    }

    /**
     * On each dismiss the sub-entity lists are flattened again, list is reloaded through setList
     * and the view's matches are cached on the entity, where createControlMatchs reads them.
     */
    private void TitaoshiCongshu() {
        final JianweiCongshuView view = new JianweiCongshuView(context, anjian_entity);
        ShowView congshuShowView = new ShowView(context);
        congshuShowView.setDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                setPutList();
                setList(anjian_entity.getList());
                anjian_entity.controlMatchesbuf = view.getControllerMatch();
            }
        });
        congshuShowView.showDialog(view);
    }


    /**
     * Builds a JianweiCongshuView without showing it, only to compute the control matches for the
     * cache.
     */
    private void gettControllerMatch() {
        JianweiCongshuView view = new JianweiCongshuView(context, anjian_entity);
        anjian_entity.controlMatchesbuf = view.getControllerMatch();
    }


    /**
     * When sub-entities exist, the entity's own list is replaced by their lists concatenated in
     * order; without them it is left alone.
     */
    private void setPutList() {
        if (anjian_entity.getAnjian_entities() != null) {
            List<jianwei_entity> listbuffer = new ArrayList<jianwei_entity>();
            for (int i = 0; i < anjian_entity.getAnjian_entities().size(); i++) {
                listbuffer.addAll(anjian_entity.getAnjian_entities().get(i).getList());
            }
            anjian_entity.setList(listbuffer);
        }
    }

    /**
     * Selected row ids are joined with "-", so 1 and 3 give "1-3", and recorded with state "FF"
     * and that Passage. Selecting nothing clears Passage and calls updata_item on the checklist
     * row, so the channel is not recorded. A result of the wrong type is caught and logged. The
     * picker view is cleared on every dismiss.
     */
    private void showTishiBeiGuang(final Channel tempChannel, final View baseview, final int ids, final boolean isChecked) {
        final ShowDialog showDialog = new ShowDialog(context);
        final BeiguangXuanzeView view = new BeiguangXuanzeView(context, tempChannel);
        view.setOnclickQuedingquxiaoListener(new OnclickQuedingquxiaoListener() {
            @Override
            public void quxiao() {
                if (showDialog != null) {
                    showDialog.dismiss();
                }
            }

            @Override
            public void queding(Object listobj) {
                if (showDialog != null) {
                    showDialog.dismiss();
                }
                try {
                    ArrayList<tianjiahuilu_entity> data = (ArrayList<tianjiahuilu_entity>) listobj;
                    StringBuffer SB = new StringBuffer();
                    boolean hasXuanzhong = false;
                    for (int i = 0; i < data.size(); i++) {
                        tianjiahuilu_entity entity = data.get(i);
                        if (entity.isxuanzhong) {
                            if (SB.length() == 0) {
                                SB.append(entity.id);
                            } else {
                                SB.append("-" + entity.id);
                            }
                            hasXuanzhong = true;
                        }
                    }
                    if (hasXuanzhong) {
                        tempChannel.setPassage(SB.toString());
                        ChongxuanEntity chongxuanEntity = new ChongxuanEntity();
                        chongxuanEntity.setState("FF");
                        chongxuanEntity.setPassage(SB.toString());
                        setCurrentCheckedChannel(ids, isChecked, baseview, false, chongxuanEntity);
                    } else {
                        tempChannel.setPassage("");
                        ((tianjiahuilu_dialog_view) baseview).updata_item(ids);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        showDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {
                if (view != null) {
                    view.Clear();
                }
            }
        });
        showDialog.setView(view);
    }

    public void setShuaxinListener(ShuaxinListener shuaxinListener) {
        this.shuaxinListener = shuaxinListener;
    }

    /**
     * Runs after a confirm, only for isBeiguang sensors; a BEIGUANG_KAIGUAN_YUANNIU key containing
     * "20" or "40" is skipped. The util receives all four confirmed selections.
     */
    private void zidongtianjiaZu() {
        if (!SensorType.isBeiguang(anjian_entity.sensor.getType())) {
            return;
        }
        if (anjian_entity.sensor.getType() == SensorType.BEIGUANG_KAIGUAN_YUANNIU) {
            boolean isReturn = false;
            for (int i = 0; i < anjian_entity.keyCodes.length; i++) {
                if ("20".equals(anjian_entity.keyCodes[i]) || "40".equals(anjian_entity.keyCodes[i])) {
                    isReturn = true;
                    break;
                }
            }
            if (isReturn) {
                return;
            }
        }
        BeiGuangAnjianUtil.setZidongTianjia(context, anjian_entity.sensor, anjian_entity.keyCodes, currentCheckedChannelList, currentCheckedSceneList,
                currentCheckedAreaList, currentCheckedDeviceGroupList, new BeiguangTishiTianjiaListener() {
                    @Override
                    public void toFankuan(int i, Object obj) {
                        // On callback code 0 with an Integer group id, the refresh listener fires,
                        // the channel selection becomes the ChannelGroup in allChannels with that
                        // id, or empty if none is there, and baocun commits again with the other
                        // three selections unchanged.
                        if (i == 0) {
                            int id = (Integer) obj;
                            if (shuaxinListener != null) {
                                shuaxinListener.shuaxin();
                            }
                            currentCheckedChannelList = new ArrayList<>();
                            for (int j = 0; j < allChannels.size(); j++) {
                                Channel channel = allChannels.get(j);
                                if (channel instanceof ChannelGroup) {
                                    if (id == ((ChannelGroup) channel).getChannelGroupId()) {
                                        currentCheckedChannelList.add(channel);
                                    }
                                }
                            }
                            baocun();
                        }
                    }
                });

    }

    /**
     * Only model 2 keys are registered. Rows map to SingleItemEntity types 0 for channels, 1 for
     * groups, 2 for areas and 4 for device groups; scenes and flag 4 rows are left out.
     */
    public void setSingleKeySet(Sensor selectedSensor) {
        if (anjian_entity.type_model != 2) {
            return;
        }

        List<SingleItemEntity> entities = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            jianwei_entity entity = list.get(i);
            int type = -1;
            switch (entity.getFlag()) {
                case 0:
                    type = 0;
                    break;
                case 1:
                    type = 1;
                    break;
                case 3:
                    type = 2;
                    break;
                case 5:
                    type = 4;
                    break;
                default:
                    break;
            }
            if (type != -1) {
                entities.add(new SingleItemEntity(type, entity.getId()));
            }
        }

        // The first key code is used, or "10" when keyCodes is empty, and the condition id only in
        // condition mode, 0 otherwise.
        String anjian = "10";
        if (anjian_entity.keyCodes.length >= 1) {
            anjian = anjian_entity.keyCodes[0];
        }
        int tiaojianId = 0;
        if (GetisZhihuiModuan()) {
            tiaojianId = tiaojianIV.getTiaojianID();
        }
        SingleKeySetUtil.AddSingleKeySetEntity(context, entities, selectedSensor, anjian, tiaojianId);
    }

    /**
     * Read from ConfigManager on each call, so a mode change takes effect on the next call without
     * rebuilding the view.
     */
    private boolean GetisZhihuiModuan() {
        return ConfigManager.GetisZhihuiModuan();
    }

    /**
     * In condition mode an isBeiguang sensor switches tiaojianIV to single selection; this method
     * only ever sets that flag to true.
     */
    public void setSensor(Sensor sensor) {
        this.sensor = sensor;
        if (sensor != null && GetisZhihuiModuan()) {
            if (SensorType.isBeiguang(sensor.getType())) {
                tiaojianIV.setIsdanxuanflag(true);
            }
        }
    }
}
