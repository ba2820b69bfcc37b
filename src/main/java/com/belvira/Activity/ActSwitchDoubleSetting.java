/*
 * Lets the user choose, for each key of a wall switch sensor, which channels, scenes, areas and
 * device groups the key triggers, and then writes those links to storage. onCreate defers initData
 * through a 30 ms timer and the handler. initData loads the catalogues, picks the key codes from
 * the sensor type, and fills four maps keyed by key code (mapTop, mapSceneTop, mapAreaTop,
 * mapDeviceTop) from the stored links. A key click copies that key's entries into the current*
 * working lists, the selection dialog edits them, and OK writes them back and redraws the key
 * label. The save icon runs Basesave, which turns the maps into control matches and scene, area
 * and device group items. When ConfigManager.GetisZhihuiModuan() is set, each key's links are also
 * grouped by condition id through a TiaojianXuanzeItemView.
 */
package com.belvira.Activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.jp.xui.widget.popupwindow.bar.CookieBar;
import com.belvira.R;
import com.belvira.entity.ChongxuanEntity;
import com.belvira.entity.PaiXu_entity;
import com.belvira.entity.tianjiahuilu_entity;
import com.belvira.icontrol.businesslogic.AreaManager;
import com.belvira.icontrol.businesslogic.AreaSensorItemManager;
import com.belvira.icontrol.businesslogic.CTAreaManager;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.businesslogic.ControlMatchManager;
import com.belvira.icontrol.businesslogic.SceneManager;
import com.belvira.icontrol.businesslogic.SceneSensorItemManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.businesslogic.XmlOrDatabaseOperator;
import com.belvira.icontrol.dataaccess.DeviceGroupSensorItemService;
import com.belvira.icontrol.dataaccess.DeviceGroupService;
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
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.Common;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.utilities.UP_version;
import com.belvira.icontrol.utilities.UnitCode;
import com.belvira.listener.MySwitchListener;
import com.belvira.listener.TitleBarListener;
import com.belvira.newui.util.YindaoUrlUtil;
import com.belvira.state.Appstore;
import com.belvira.state.PublicFlag;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.MY_Seguan_Tools;
import com.belvira.tools.StringTool;
import com.belvira.tools.TimeOutUtil;
import com.belvira.tools.commonTool;
import com.belvira.tuisong.entity.TiaojianEntity;
import com.belvira.tuisong.listener.BeiguangTishiTianjiaListener;
import com.belvira.tuisong.listener.BeiguangZhuanhuanAnjianListener;
import com.belvira.tuisong.listener.FinishListener;
import com.belvira.tuisong.listener.OnclickQuedingquxiaoListener;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.showtools.ShowView;
import com.belvira.tuisong.tools.BeiGuangAnjianUtil;
import com.belvira.tuisong.tools.HongwaiYuyinUtil;
import com.belvira.tuisong.tools.KaiguanJIchuActivity;
import com.belvira.tuisong.tools.SingleKeySetUtil;
import com.belvira.tuisong.tools.TuisongGuanxi;
import com.belvira.tuisong.uiduotongdao.DuoTongdaoUtil;
import com.belvira.tuisong.uiduotongdao.view.ZhinengChuangView;
import com.belvira.tuisong.uikongzhimoshi.util.ControlModelUtil;
import com.belvira.tuisong.uixiaoduyinxiang.view.XuanzeYuyinView;
import com.belvira.tuisong.uizhihuimoduan.entity.AnjianTiaojianEntity;
import com.belvira.tuisong.uizhihuimoduan.listener.XuanzeTiaojianListener;
import com.belvira.tuisong.uizhihuimoduan.view.TiaojianXuanzeItemView;
import com.belvira.tuisong.view.BeiguangTubiaoView;
import com.belvira.tuisong.view.BeiguangXuanzeView;
import com.belvira.ui.TitleBarUI;
import com.belvira.view.DianliangChaxunView;
import com.belvira.view.HongwaiNewView;
import com.belvira.view.WenkongqiDialogViewNew;
import com.belvira.view.hongwai_dialog_view;
import com.belvira.view.tianjiahuilu_dialog_view;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class ActSwitchDoubleSetting extends KaiguanJIchuActivity implements
        View.OnClickListener {
    /**
     * Read from the intent extra operateType, with the field's own value (0 on first load) as the
     * default.
     */
    private int operateType;
    private TitleBarUI top;
    private TextView tvDeviceName, tvDeviceAddress;
    /**
     * Taken from the intent. deviceAddress also identifies the sensor in saveSensor, in the power
     * query view and in zidongtianjiaZu, while deviceType is only shown as text.
     */
    private String deviceName, deviceAddress, deviceType;

    /**
     * Used only to show the code for deviceId on btnShowKey5Channel when version_type is not "1".
     */
    private UnitCode unitcode;
    /**
     * Given only to a sensor that saveSensor builds from scratch.
     */
    private int controllerId;
    AreaManager areaManager;
    SceneManager sceneManager;
    /**
     * All areas except the one with id -1. Their order fixes the area rows of the selection dialog
     * and the positions of the area flags, so it must not change while a dialog is open.
     */
    List<Area> Areas;
    private CTAreaManager ctAreaManager;
    /**
     * Areas from CTAreaManager, minus id -1. They are not offered as areas: addCtAreaChannels
     * turns each one into a type-2 entry of allChannels with a negated id.
     */
    private List<Area> ctAreas;
    /**
     * Scene catalogue behind the scene rows of the dialog and the scene flags; it is replaced by
     * GetAllScenes(1) when the sensor carries public data.
     */
    List<Scene> scenes;
    /**
     * Working copies for the key being edited. A key listener fills them from the maps, the
     * dialog's item handlers change them, and queding stores them back through
     * saveCurrentCheckedChannelsToCatch; quexiao leaves the maps untouched.
     */
    List<Area> currentCheckedAreaList;
    List<Scene> currentCheckedSceneList;
    /**
     * Device groups from GetAllDevicegroups(0); their order fixes the last block of dialog rows
     * and the device group flags.
     */
    private List<DeviceGroup> deviceGroups;
    private DeviceGroupService deviceGroupService;
    private List<DeviceGroup> currentCheckedDeviceGroupList;
    private List<Channel> currentCheckedChannelList;
    private XmlOrDatabaseOperator xmlOperator;
    /**
     * Stored channels plus one type-2 entry per ctAreas item, appended by addCtAreaChannels.
     * Dialog rows 0 to allChannels.size()-1 map one to one onto this list, and every later block
     * of rows starts at its size.
     */
    private List<Channel> allChannels = new ArrayList<Channel>();
    /**
     * Sensor id from the intent extra id, 0 when absent; stored links and control matches are
     * looked up under it.
     */
    private int deviceId;
    private List<ControlMatch> controlMatchList;
    /**
     * Key code to selected channels. InitData puts a list, possibly empty, under every key code,
     * and copyCheckedChannels and getAllCheckedChannels read the entry without a null check.
     */
    private Map<String, List<Channel>> mapTop;
    /**
     * Key code to selected scenes; mapDeviceTop and mapAreaTop below have the same shape.
     * displaySceneArea puts a list under every key, which DisplayKeyChannel and
     * getSceneCheckedFlags rely on, as they iterate the entry without a null check.
     */
    private Map<String, List<Scene>> mapSceneTop = new HashMap<String, List<Scene>>();
    /**
     * Deletes and adds the scene-sensor link rows during Basesave.
     */
    SceneSensorItemManager sceneSensorItemManager = new SceneSensorItemManager();
    private Map<String, List<DeviceGroup>> mapDeviceTop = new HashMap<String, List<DeviceGroup>>();
    DeviceGroupSensorItemService deviceGroupSensorItemService = new DeviceGroupSensorItemService();
    private Map<String, List<Area>> mapAreaTop = new HashMap<String, List<Area>>();
    AreaSensorItemManager areaSensorItemManager = new AreaSensorItemManager();
    /**
     * Key code whose dialog is open or was last opened; each key listener sets it before copying
     * that key's lists into the working lists.
     */
    private String currentKeyCode;
    private ControlMatchManager controlMatchManager;
    private ControlBL controlBL;
    private SensorManager sensorManager;
    /**
     * Rebuilt by InitData: per key, the stored non-backlight channels with type-2 ids negated,
     * plus one merged entry per backlight channel id.
     */
    private Map<String, List<Channel>> sourceMapKeyChannel;
    private ChannelManager channelManager;
    /**
     * Intent extra setScene. A non-empty value limits the dialog to scene rows, and the exact
     * value setScene makes Basesave set model 4 instead of 2.
     */
    String setSceneStr = "";
    private MYProgrssDialog myProgrssDialog;
    /**
     * Set to true by setControllerMactch when a light, backlight or curtain bucket yields channel
     * items; Basesave reads it to pick the model. Nothing in this class sets it back to false.
     */
    private boolean select = false;
    /**
     * Intent flag genggai. When true, tuisongGuanxi is built from the sensor and every link
     * already stored is counted on it while loading, so later check and uncheck counts start from
     * the stored state.
     */
    private boolean genggai = false;
    /**
     * Condition views at indexes 0 to 3 for key codes 50, 70, 10 and 30; setTiaojianAllData,
     * createScenes, createControlMatchs and refreshKeyAndChannel all use this mapping.
     */
    private TiaojianXuanzeItemView[] tiaojianIVs;

    /**
     * Built on the thread that constructs the activity, so initData, requested as message 7 from
     * huanchong's timer thread, runs on that thread instead. Exceptions from initData are only
     * printed, which can leave the screen partly set up.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            try {
                if (msg.what == 7) {
                    initData();
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
            return false;
        }
    });

    /**
     * Set at the end of Basesave from ControlModelUtil.getQiyeChangjing; HaoshiZhongzhi shows the
     * control-model prompt before closing when it is true.
     */
    boolean isgengxinKongzhimoshi = false;
    /**
     * Raised in Haoshi just before Basesave and lowered just after it; when Basesave throws, the
     * lowering is skipped, which is how HaoshiZhongzhi tells that case apart.
     */
    private volatile boolean baocunShibai = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.double_switch_choose);
        // initData is not called here; huanchong schedules it 30 ms later, after the content view
        // has been set.
        huanchong();
    }
    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        // Captions (btnShowKeyN) and selection labels (btnShowKeyNChannel): 1 is key 10, 2 is 30,
        // 3 is 50, 4 is 70. The value views follow the panel ids: 1 is zuoshang for key 50, 2
        // zuoxia for 70, 3 youshang for 10, 4 youxia for 30.
        btnShowKey1 = (TextView) findViewById(R.id.btnShowKey1);
        btnShowKey2 = (TextView) findViewById(R.id.btnShowKey2);
        btnShowKey3 = (TextView) findViewById(R.id.btnShowKey3);
        btnShowKey4 = (TextView) findViewById(R.id.btnShowKey4);
        btnShowKey1Channel = (TextView) findViewById(R.id.btnShowKey1Channel);
        btnShowKey2Channel = (TextView) findViewById(R.id.btnShowKey2Channel);
        btnShowKey3Channel = (TextView) findViewById(R.id.btnShowKey3Channel);
        btnShowKey4Channel = (TextView) findViewById(R.id.btnShowKey4Channel);
        seGuang_value_1 = (TextView) findViewById(R.id.seGuang_value_zuoshang);
        seGuang_value_2 = (TextView) findViewById(R.id.seGuang_value_zuoxia);
        seGuang_value_3 = (TextView) findViewById(R.id.seGuang_value_youshang);
        seGuang_value_4 = (TextView) findViewById(R.id.seGuang_value_youxia);

        zuoshangLL = (LinearLayout) findViewById(R.id.zuoshangLL);
        zuoxiaLL = (LinearLayout) findViewById(R.id.zuoxiaLL);
        youshangLL = (LinearLayout) findViewById(R.id.youshangLL);
        youxiaLL = (LinearLayout) findViewById(R.id.youxiaLL);
        BeiguangLL = (LinearLayout) findViewById(R.id.BeiguangLL);
        shipin_IV = (LinearLayout) findViewById(R.id.shipin_IV);
        JikongTV = (TextView) findViewById(R.id.JikongTV);
        tiaojianIVs = new TiaojianXuanzeItemView[4];
        tiaojianIVs[0] = (TiaojianXuanzeItemView) findViewById(R.id.zuoshangTIV);
        tiaojianIVs[1] = (TiaojianXuanzeItemView) findViewById(R.id.zuoxiaTIV);
        tiaojianIVs[2] = (TiaojianXuanzeItemView) findViewById(R.id.youshangTIV);
        tiaojianIVs[3] = (TiaojianXuanzeItemView) findViewById(R.id.youxiaTIV);
        // Condition views are only made visible in condition mode.
        if (ConfigManager.GetisZhihuiModuan()) {
            for (int i = 0; i < tiaojianIVs.length; i++) {
                tiaojianIVs[i].setVisibility(View.VISIBLE);
            }
        }
        // Replaced by the stored list in displayJianWeiSeGuang at the end of this method.
        controlMatchList = new ArrayList<ControlMatch>();
        showView = new ShowView(this);
        inititle();
        rl_shiled = (LinearLayout) findViewById(R.id.rl_shiled);
        kongzhiguanxi_leixing_TV = (TextView) findViewById(R.id.kongzhiguanxi_leixing_TV);
        tvDeviceName = (TextView) findViewById(R.id.txvName);
        tvDeviceAddress = (TextView) findViewById(R.id.txvAddress);
        e2_4 = (ImageView) findViewById(R.id.e2_4);
        dataLayout = (TableLayout) findViewById(R.id.dataLayout);

        tubiaoLL = (BeiguangTubiaoView) findViewById(R.id.tubiaoLL);
        unitcode = new UnitCode(this);
        channelManager = new ChannelManager();
        sensorManager = new SensorManager();
        controlBL = ControlBL.getInstance(this);
        controlMatchManager = new ControlMatchManager();
        xmlOperator = new XmlOrDatabaseOperator(this);
        shipin_IV.setOnClickListener(this);
        JikongTV.setOnClickListener(this);

        // allChannels must be complete, ctAreas entries included, before InitData and before any
        // dialog, because dialog row indexes are offsets into it.
        allChannels = channelManager.GetAllChannels2();
        DuoTongdaoUtil.setAllChannels(this, allChannels);
        areaManager = new AreaManager();
        Areas = areaManager.GetAllAreas();
        // Area id -1 is dropped from both area lists before anything indexes them.
        Iterator<Area> areaIterator = Areas.iterator();
        while (areaIterator.hasNext()) {
            if (areaIterator.next().getAreaId() == -1) {
                areaIterator.remove();
            }
        }
        ctAreaManager = new CTAreaManager();
        ctAreas = ctAreaManager.GetAllAreas();
        Iterator<Area> ctAreaIterator = ctAreas.iterator();
        while (ctAreaIterator.hasNext()) {
            if (ctAreaIterator.next().getAreaId() == -1) {
                ctAreaIterator.remove();
            }
        }
        // 窗帘区域以负的区域号作为通道加入列表
        addCtAreaChannels();
        Intent intent = getIntent();
        genggai = intent.getBooleanExtra("genggai", false);
        deviceName = (String) intent.getSerializableExtra("deviceName");
        deviceAddress = (String) intent.getSerializableExtra("deviceAddress");
        deviceType = (String) intent.getSerializableExtra("deviceType");
        deviceId = intent.getIntExtra("id", 0);
        controllerId = intent.getIntExtra("controllerId", 0);
        // The sensor's type decides the key layout and which panels appear. A sensor not stored
        // yet is read as a new one of type 260, as saveSensor builds it.
        sensor = sensorManager.GetSensor(deviceId);
        if (sensor == null) {
            sensor = new Sensor();
            sensor.setAddress(deviceAddress);
            sensor.setType(SensorType.FOUR_BUTTON_SWITCH_SENSOR);
        }
        // type decides the key codes, the captions, which panels appear and whether the power
        // query view is added.
        type = sensor.getType();

        if (ConfigManager.GetisZhihuiModuan() && SensorType.isBeiguang(type)) {
            for (int i = 0; i < tiaojianIVs.length; i++) {
                tiaojianIVs[i].setIsdanxuanflag(true);
            }
        }

        // shipinUI(0) only needs sensor, which is set just above; it shows or hides the video
        // button.
        shipinUI(0);
        // Key codes are kept in ascending order, and every per-key loop, including InitData and
        // the save path, walks this list, so a key that is not listed is neither shown nor saved.
        keyCodeList = new ArrayList<String>();
        // Single-key types list only key 10 and hide every quadrant panel except youshangLL.
        if (SensorType.BEIGUANG_KAIGUA_BATONGDAO_DAN == type || SensorType.BEIGUANG_KAIGUAN_DANJIAN == type || SensorType.BEIGUANG_KAIGUAN_DANJIAN_GAIZAO == type) {
            keyCodeList.add("10");
            zuoshangLL.setVisibility(View.GONE);
            zuoxiaLL.setVisibility(View.GONE);
            youxiaLL.setVisibility(View.GONE);
            btnShowKey1.setText(R.string.UI_tishi_dakai_anjian);
        } else if (SensorType.BEIGUANG_KAIGUA_BATONGDAO_SHUANG == type || SensorType.BEIGUANG_KAIGUAN_SHUANGJIAN == type || SensorType.BEIGUANG_KAIGUAN_SHUANGJIAN_GAIZAO == type) {//两联
            keyCodeList.add("10");
            keyCodeList.add("30");
            zuoshangLL.setVisibility(View.GONE);
            zuoxiaLL.setVisibility(View.GONE);
            btnShowKey1.setText(R.string.double_switch_setting_right);
            btnShowKey2.setText(R.string.double_switch_setting_left);
        }else if (SensorType.BEIGUANG_KAIGUA_BATONGDAO_SAN == type || SensorType.BEIGUANG_KAIGUAN_SANJIAN == type || SensorType.BEIGUANG_KAIGUAN_SANJIAN_GAIZAO == type) {//三联
            keyCodeList.add("10");
            keyCodeList.add("30");
            keyCodeList.add("50");
            zuoxiaLL.setVisibility(View.GONE);
            btnShowKey1.setText(R.string.double_switch_setting_right);
            btnShowKey2.setText(R.string.UIZhongJian);
            btnShowKey3.setText(R.string.double_switch_setting_left);
        } else {
            keyCodeList.add("10");
            keyCodeList.add("30");
            keyCodeList.add("50");
            keyCodeList.add("70");
        }
        setSceneStr = (String) intent.getSerializableExtra("setScene");
        sceneManager = new SceneManager();

        scenes = sceneManager.GetAllScenes();
        deviceGroupService = new DeviceGroupService();

        deviceGroups = deviceGroupService.GetAllDevicegroups(0);

        // tuisongGuanxi must exist before displaySceneArea and InitData, which update its counts
        // when genggai is set.
        if (genggai) {
            tuisongGuanxi = new TuisongGuanxi(this, sensor);
        } else {
            tuisongGuanxi = new TuisongGuanxi(this);
        }

        removeScenesNoExists();
        // A sensor with public data shows JikongTV, whose text names the public address only when
        // it differs from the sensor's own address, and its scene list switches to
        // GetAllScenes(1).
        if (!StringTool.getIsNull(sensor.getPublicData())) {
            JikongTV.setVisibility(View.VISIBLE);
            String masterAdress = sensor.getPublicAddr();
            if (!sensor.getAddress().equals(masterAdress)) {
                JikongTV.setText(getResources().getString(R.string.UIGonggong) + " " + masterAdress);
            }
            scenes = sceneManager.GetAllScenes(1);

            // PublicFlag.isKaiguanGonggongflag limits the two-second hint to once while the flag
            // stays set; postDelayed runs it 100 ms later on the view's thread.
            if (!PublicFlag.isKaiguanGonggongflag) {
                PublicFlag.isKaiguanGonggongflag = true;
                JikongTV.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showShuoming(2);
                    }
                }, 100);
            }
        }

        // 显示设备场景和区域等情况
        displaySceneArea();
        // InitData turns the stored channel items into mapTop. It must run after displaySceneArea
        // and before setTiaojianAllData, which reads mapTop to pick each key's condition id and
        // may empty a key's channels.
        mapTop = InitData(controlMatchManager.GetControlMatchChannelItemMapBySensorId(deviceId));
        setTiaojianAllData();

        // 获得操作类型
        operateType = intent.getIntExtra("operateType", operateType);

        // 显示设备名，地址和类型
        tvDeviceName.setText(deviceName);
        tvDeviceAddress.setText(deviceAddress);
        kongzhiguanxi_leixing_TV.setText("" + deviceType);

        // Three display cases: types that are neither backlight types nor _2_4G_KAIGUAN or
        // BEIGUANG_KAIGUAN show e2_4; backlight types show the icon panel bound to the sensor's
        // channel; everything else hides dataLayout and the icon panel.
        if (type != SensorType._2_4G_KAIGUAN && type != SensorType.BEIGUANG_KAIGUAN && !SensorType.isBeiguang(type)) {
            e2_4.setVisibility(View.VISIBLE);
        } else if (SensorType.isBeiguang(type)) {
            BeiguangLL.setVisibility(View.VISIBLE);
            tubiaoLL.PutUI(type);
            tubiaoLL.setChannel(HongwaiYuyinUtil.getChannel(this, sensor));
            e2_4.setVisibility(View.GONE);
        } else {
            dataLayout.setVisibility(View.GONE);
            e2_4.setVisibility(View.VISIBLE);
            BeiguangLL.setVisibility(View.GONE);
        }
        // btnShowKey5Channel is looked up only in this branch, so it stays null when version_type
        // is "1".
        if (getString(R.string.version_type).equals("1")) {
            rl_shiled.setVisibility(View.GONE);
        } else {
            btnShowKey5Channel = (Button) findViewById(R.id.btnShowKey5Channel);

            btnShowKey5Channel.setText(unitcode.getCode(deviceId));
        }

        // A key's caption and label share one listener, so tapping either opens that key's dialog.
        btnShowKey3.setOnClickListener(key3ClickListener);
        btnShowKey4.setOnClickListener(key4ClickListener);
        btnShowKey1.setOnClickListener(key1ClickListener);
        btnShowKey2.setOnClickListener(key2ClickListener);


        btnShowKey3Channel.setOnClickListener(key3ClickListener);
        btnShowKey4Channel.setOnClickListener(key4ClickListener);
        btnShowKey1Channel.setOnClickListener(key1ClickListener);
        btnShowKey2Channel.setOnClickListener(key2ClickListener);

        // Each value view opens MY_Seguan_Tools with the saved channels of its own key
        // (seGuang_value_1 with key 50), not with a working list; the chosen value stays in the
        // view text, which createControlMatchs reads back on save.
        seGuang_value_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFastDoubleClick())
                    return;
                List<Channel> listTemp = mapTop.get("50");
                MY_Seguan_Tools.ShowTishiChushizhi(ActSwitchDoubleSetting.this, ActSwitchDoubleSetting.this.getWindowManager().getDefaultDisplay().getWidth(), listTemp, seGuang_value_1);
            }
        });
        seGuang_value_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFastDoubleClick())
                    return;
                List<Channel> listTemp = mapTop.get("70");
                MY_Seguan_Tools.ShowTishiChushizhi(ActSwitchDoubleSetting.this,ActSwitchDoubleSetting.this.getWindowManager().getDefaultDisplay().getWidth(), listTemp, seGuang_value_2);
            }
        });
        seGuang_value_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFastDoubleClick())
                    return;
                List<Channel> listTemp = mapTop.get("10");
                MY_Seguan_Tools.ShowTishiChushizhi(ActSwitchDoubleSetting.this,ActSwitchDoubleSetting.this.getWindowManager().getDefaultDisplay().getWidth(), listTemp, seGuang_value_3);
            }
        });
        seGuang_value_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFastDoubleClick())
                    return;
                List<Channel> listTemp = mapTop.get("30");
                MY_Seguan_Tools.ShowTishiChushizhi(ActSwitchDoubleSetting.this,ActSwitchDoubleSetting.this.getWindowManager().getDefaultDisplay().getWidth(), listTemp, seGuang_value_4);
            }
        });

        // The labels need all four maps filled, which displaySceneArea, InitData and
        // setTiaojianAllData have done by this point.
        for (String keyCode : keyCodeList) {
            DisplayKeyChannel(keyCode);
        }

        // Loads the stored per-key values into the value views, so their text reflects storage
        // before any edit.
        displayJianWeiSeGuang(deviceId);

        // The power query view is only added for types that are neither BEIGUANG_KAIGUAN nor
        // isBeiguang nor isNewBeiguang.
        if (type != SensorType.BEIGUANG_KAIGUAN && !SensorType.isBeiguang(type) && !SensorType.isNewBeiguang(type)) {
            DianliangView();
        }

    }

    /**
     * 设置条件
     */
    private void setTiaojianAllData() {
        // Only in condition mode: loads this sensor's stored links grouped as key code to
        // condition id to list, for channels, areas, scenes and device groups, and gives each
        // key's part to its condition view. displaySceneAreaByTiaojian then rewrites that key's
        // map entries from the chosen condition.
        if (ConfigManager.GetisZhihuiModuan()) {
            //加载通道的现有条件
            HashMap<String, Map<Integer, List<Channel>>> channelMap = controlMatchManager.GetControlMatchChannelItemMapBySensorIdOnTiaojian(deviceId);
            //加载区域的现有条件
            HashMap<String, Map<Integer, List<Area>>> areaMap = areaManager.GetSensorsMapByTiaojian(deviceId);
            //加载场景的现有条件
            HashMap<String, Map<Integer, List<Scene>>> sceneMap = sceneManager.GetSensorsMapByTiaojian(deviceId);
            //加载设备组的现有条件
            HashMap<String, Map<Integer, List<DeviceGroup>>> deviceGroupMap = deviceGroupService.GetSensorsMapByTiaojian(deviceId);
            //按键上的具体数据
            for (String keyCode : keyCodeList) {
                // Key code to view index and label, in the same order as tiaojianIVs; an
                // unexpected code falls back to index 0 and btnShowKey3Channel.
                int keyIndex = 0;
                TextView tv_tiaojian = btnShowKey3Channel;
                if ("50".equals(keyCode)) {
                    keyIndex = 0;
                    tv_tiaojian = btnShowKey3Channel;
                } else if (keyCode.equals("70")) {
                    keyIndex = 1;
                    tv_tiaojian = btnShowKey4Channel;
                } else if (keyCode.equals("10")) {
                    keyIndex = 2;
                    tv_tiaojian = btnShowKey1Channel;
                } else if (keyCode.equals("30")) {
                    keyIndex = 3;
                    tv_tiaojian = btnShowKey2Channel;
                }
                //获得当前的 条件选择的控件
                TiaojianXuanzeItemView tiaojianView = tiaojianIVs[keyIndex];
                //没有监听时设置监听
                if (tiaojianView.getXuanzeTiaojianListener() == null) {
                    // The listener is installed only when the view has none, so loading again does
                    // not stack listeners; it captures this key code and its label.
                    DebugLog.E_Z("--设置监听---");
                    final TextView finalTextView = tv_tiaojian;
                    tiaojianView.setXuanzeTiaojianListener(new XuanzeTiaojianListener() {
                        @Override
                        public void XuanzeTiaojian(int position, TiaojianEntity entity) {
                            DebugLog.E_Z("--选择监听--" + (entity != null ? entity.getAnjianTiaojian() : null));
                            // Picking a condition replaces all four map entries of the key with
                            // that condition's lists and shows its name; a null pick empties them
                            // and clears the label. The working lists are not touched.
                            if (entity != null && entity.getAnjianTiaojian() != null) {
                                mapTop.put(keyCode, entity.getAnjianTiaojian().getCurrentCheckedChannelList());
                                mapSceneTop.put(keyCode, entity.getAnjianTiaojian().getCurrentCheckedSceneList());
                                mapAreaTop.put(keyCode, entity.getAnjianTiaojian().getCurrentCheckedAreaList());
                                mapDeviceTop.put(keyCode, entity.getAnjianTiaojian().getCurrentCheckedDeviceGroupList());

                                finalTextView.setText(entity.getAnjianTiaojian().getName());
                            } else {
                                mapTop.put(keyCode, new ArrayList<Channel>());
                                mapSceneTop.put(keyCode, new ArrayList<Scene>());
                                mapAreaTop.put(keyCode, new ArrayList<Area>());
                                mapDeviceTop.put(keyCode, new ArrayList<DeviceGroup>());

                                finalTextView.setText("");
                            }
                        }
                    });
                }

                //把数据放进去
                Map<Integer, List<Channel>> keyMap = null;
                // A key missing from one of the loaded maps passes null for that part.
                if (channelMap != null && channelMap.containsKey(keyCode)) {
                    keyMap = channelMap.get(keyCode);
                }
                Map<Integer, List<Area>> keyAreaMap = null;
                if (areaMap != null && areaMap.containsKey(keyCode)) {
                    keyAreaMap = areaMap.get(keyCode);
                }
                Map<Integer, List<Scene>> keysceneMap = null;
                if (sceneMap != null && sceneMap.containsKey(keyCode)) {
                    keysceneMap = sceneMap.get(keyCode);
                }
                Map<Integer, List<DeviceGroup>> keyDeviceGroupMap = null;
                if (deviceGroupMap != null && deviceGroupMap.containsKey(keyCode)) {
                    keyDeviceGroupMap = deviceGroupMap.get(keyCode);
                }
                // setData receives the raw per-condition maps; the call below chooses which
                // condition's lists go into the key's map entries.
                tiaojianView.setData(keyMap, keysceneMap, keyAreaMap, keyDeviceGroupMap);
                //把按键进行显示出来
                displaySceneAreaByTiaojian(keyCode,tiaojianView, keyAreaMap, keysceneMap, keyDeviceGroupMap);
            }

        }
    }

    //条件式赋值一下数据
    private void displaySceneAreaByTiaojian(String keyCode,TiaojianXuanzeItemView tiaojianView, Map<Integer, List<Area>> keyAreaMap, Map<Integer, List<Scene>> keysceneMap, Map<Integer, List<DeviceGroup>> keyDeviceGroupMap) {

        // Chooses the key's condition id in priority order: the first channel with a non-zero
        // TiaojianId, then the first non-zero key of the area map, then of the scene map, then of
        // the device group map. Example: channels all 0 and area map {0:[A], 5:[B]} give id 5, the
        // key's channels are emptied and mapAreaTop gets [B]. If nothing is found the id stays 0
        // and the lists stored under 0 are used.
        if (mapTop.containsKey(keyCode)){
            List<Channel> channelList =  mapTop.get(keyCode);
            int TiaojianId = 0;
            boolean isExitTongDao = false;
            if(channelList!=null&&channelList.size()>0) {
                isExitTongDao = true;
                for (Channel channel:channelList){
                    if(channel.TiaojianId!=0){
                        TiaojianId = channel.TiaojianId;
                        break;
                    }
                }
            }

            if(TiaojianId==0) {
                if (keyAreaMap != null) {
                    for (Integer key : keyAreaMap.keySet()) {
                        if (key != 0) {
                            TiaojianId = key;
                            break;
                        }
                    }
                }

                // Channels reaching this point all have TiaojianId 0, so once a non-zero condition
                // is found through areas or scenes they are dropped from mapTop.
                if (TiaojianId > 0 && isExitTongDao) {
                    mapTop.put(keyCode, new ArrayList<Channel>());
                    isExitTongDao = false;
                }
            }
            if(TiaojianId==0) {
                if (keysceneMap != null) {
                    for (Integer key : keysceneMap.keySet()) {
                        if (key != 0) {
                            TiaojianId = key;
                            break;
                        }
                    }
                }

                if (TiaojianId > 0 && isExitTongDao) {
                    mapTop.put(keyCode, new ArrayList<Channel>());
                    isExitTongDao = false;
                }
            }

            // Device groups can set the id but, unlike areas and scenes, never empty the channels.
            if(TiaojianId==0&&keyDeviceGroupMap!=null){
                for (Integer key:keyDeviceGroupMap.keySet()){
                    if(key!=0){
                        TiaojianId = key;
                        break;
                    }
                }
            }

            tiaojianView.setTiaojianID(TiaojianId);
            //场景
            List<Scene> sceneList = new ArrayList<>();
            // Each of the three maps is overwritten with the chosen condition's list or an empty
            // list, so no null entry is left for DisplayKeyChannel.
            if(keysceneMap!=null&&keysceneMap.containsKey(Integer.valueOf(TiaojianId))){
                sceneList = keysceneMap.get(Integer.valueOf(TiaojianId));
            }

            mapSceneTop.put(keyCode,sceneList);
            //区域
            List<Area> areaList = new ArrayList<>();
            if(keyAreaMap!=null&&keyAreaMap.containsKey(Integer.valueOf(TiaojianId))){
                areaList = keyAreaMap.get(Integer.valueOf(TiaojianId));
            }

            mapAreaTop.put(keyCode,areaList);
            //设备组
            List<DeviceGroup> deviceGroupList = new ArrayList<>();
            if(keyDeviceGroupMap!=null&&keyDeviceGroupMap.containsKey(Integer.valueOf(TiaojianId))){
                deviceGroupList = keyDeviceGroupMap.get(Integer.valueOf(TiaojianId));
            }
            mapDeviceTop.put(keyCode,deviceGroupList);
        }


    }

    /**
     * Delays initData by 30 ms with a one-shot Timer: the timer thread only sends message 7 and
     * cancels the Timer so its thread ends, and the handler then runs initData.
     */
    private void huanchong() {

        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(7);
                timer.cancel();
            }
        }, 30L);

    }

    /**
     * Puts a power query view bound to deviceAddress into Add_LL, replacing what was there;
     * nothing happens when the layout has no Add_LL.
     */
    private void DianliangView() {
        LinearLayout ll_dianliang_child_ll = (LinearLayout) findViewById(R.id.Add_LL);
        if (ll_dianliang_child_ll != null) {
            ll_dianliang_child_ll.removeAllViews();
            DianliangChaxunView dianliangChaxunView = new DianliangChaxunView(this);
            dianliangChaxunView.bind(deviceAddress);
            ll_dianliang_child_ll.addView(dianliangChaxunView);
        }

    }

    /**
     * 初始化标题
     */
    private void inititle() {
        // The left icon closes without saving and the right icon starts a save; the middle action
        // does nothing.
        top = (TitleBarUI) findViewById(R.id.acttop);
        top.setZhongjianText(getString(R.string.act_device_adjust_control_match_title));
        top.setLeftImageResources(R.drawable.fanhui);
        top.setRighttImageResources(R.drawable.baocun);
        top.setListener(new TitleBarListener() {

            @Override
            public void zuobian() {
                finish();
            }

            @Override
            public void zhongjian() {

            }

            @Override
            public void youbian() {
                // saveSensor runs here before any prompt: for a stored sensor it already deletes
                // that sensor's control-match links, and for a new one it sets isModify. Basesave
                // calls it again during the save.
                final Sensor sensortiShi = saveSensor();
                if (SensorType.isBeiguang(sensortiShi.getType())) {
                    // For backlight types the user is asked first; flag 0 from the prompt makes
                    // the save also run BeiGuangAnjianUtil.ZongZhuanhuan.
                    BeiGuangAnjianUtil.TixiangZhuanHuan(ActSwitchDoubleSetting.this, new BeiguangZhuanhuanAnjianListener() {
                        @Override
                        public void ZhuanhuanTishi(int flag) {
                            kaishiBaocun(flag == 0);

                        }
                    });

                } else {
                    kaishiBaocun(false);
                }

            }
        });
    }

    /**
     * isgengxinKongzhimoshi is reset so only this save's Basesave can set it. Haoshi does the save
     * and, when isZhuanhuan is true, the conversion. Unless Basesave threw, HaoshiZhongzhi closes
     * the screen with result 1 and calls SetResult on the shezhi_tianjiahuilu_Activity instance
     * if one exists. When Basesave set the flag, it first shows the ControlModelUtil prompt.
     */
    private void kaishiBaocun(final boolean isZhuanhuan) {
        Appstore.isgengxin_saomiao = true;
        try {
            // getStateByText turns each value view's text into its state string;
            // createControlMatchs repeats the same conversion per key when it builds the matches.
            seGuang_zhi_1 = MY_Seguan_Tools.getStateByText(seGuang_value_1);
            seGuang_zhi_2 = MY_Seguan_Tools.getStateByText(seGuang_value_2);
            seGuang_zhi_3 = MY_Seguan_Tools.getStateByText(seGuang_value_3);
            seGuang_zhi_4 = MY_Seguan_Tools.getStateByText(seGuang_value_4);

            System.out.println("*** youbian *** " + seGuang_zhi_1 + ":" + seGuang_zhi_2);
            isgengxinKongzhimoshi = false;
            TimeOutUtil.finishd(this, new TimeOutUtil.TimeOutUtilListener() {
                @Override
                public void Haoshi() {
                    baocunShibai = true;
                    Basesave();
                    baocunShibai = false;
                    // The conversion is reached only after Basesave returns normally, since an
                    // exception skips the rest of Haoshi.
                    if (isZhuanhuan) {
                        BeiGuangAnjianUtil.ZongZhuanhuan(ActSwitchDoubleSetting.this);
                    }
                }

                @Override
                public void HaoshiZhongzhi() {
                    if (baocunShibai) {
                        return;
                    }
                    if (isgengxinKongzhimoshi) {
                        new ControlModelUtil(ActSwitchDoubleSetting.this)
                                .showTishiTuisongSmart(ActSwitchDoubleSetting.this, new FinishListener() {
                                    @Override
                                    public void tofinish() {
                                        setResult(1);
                                        if (shezhi_tianjiahuilu_Activity.activity != null) {
                                            shezhi_tianjiahuilu_Activity.activity.SetResult();
                                        }
                                        finish();
                                    }
                                });
                    } else {
                        setResult(1);
                        if (shezhi_tianjiahuilu_Activity.activity != null) {
                            shezhi_tianjiahuilu_Activity.activity.SetResult();
                        }
                        finish();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 去掉无效场景
    private void removeScenesNoExists() {
        for (int i = 0; i < scenes.size(); i++) {
            if (scenes.get(i).getId() == 1 || scenes.get(i).getId() == 2
                    || scenes.get(i).getSceneChannelItems().size() == 0)
                continue;

        }
        // Leaves scenes as a fresh GetAllScenes() list; for a sensor with public data, initData
        // replaces it with GetAllScenes(1) afterwards.
        scenes = sceneManager.GetAllScenes();
    }

    /**
     * Rebuilds the scene, area and device group entries of every key from storage: an item is
     * selected for a key when its GetSensors map holds deviceId with that key code. Each key gets
     * a list, maybe empty. It costs one GetSensors query per item per key, so 4 keys and 10 scenes
     * already make 40 scene queries.
     */
    private void displaySceneArea() {
        for (String keyCode : keyCodeList) {
            List<Scene> sceneTempList = new ArrayList<>();
            for (Scene scene : scenes) {
                //获得场景的key信息
                HashMap<Integer, HashMap<String, String>> sceneSensorsMap = sceneManager.GetSensors(scene.getId());
                if (sceneSensorsMap.containsKey(deviceId)) {
                    HashMap<String, String> sceneSensorsMapExist = sceneSensorsMap.get(deviceId);
                    if (sceneSensorsMapExist.containsKey(keyCode)) {
                        sceneTempList.add(scene);
                        // With genggai, scenes are counted with argument 1, while areas and device
                        // groups below are both counted with argument 2.
                        if (genggai) {
                            tuisongGuanxi.UpdataNum(scene.getId(), 1, 1, true);
                        }
                    }
                }
            }
            mapSceneTop.put(keyCode, sceneTempList);

            List<Area> areaTempList = new ArrayList<>();
            for (Area area : Areas) {
                HashMap<Integer, HashMap<String, String>> areaSensorsMap = areaManager.GetSensors(area.getAreaId());
                if (areaSensorsMap.containsKey(deviceId)) {
                    HashMap<String, String> sceneSensorsMapExist = areaSensorsMap.get(deviceId);
                    if (sceneSensorsMapExist.containsKey(keyCode) && !areaTempList.contains(area)) {
                        areaTempList.add(area);
                        if (genggai) {
                            tuisongGuanxi.UpdataNum(area.getAreaId(), 2, 1, true);
                        }
                    }
                }
            }
            mapAreaTop.put(keyCode, areaTempList);
            List<DeviceGroup> deviceGrouTemplist = new ArrayList<>();
            for (DeviceGroup deviceGroup : deviceGroups) {
                HashMap<Integer, HashMap<String, String>> gevGroupSensorsMap = deviceGroupService.GetSensors(deviceGroup.getDevicegroupId());
                if (gevGroupSensorsMap.containsKey(deviceId)) {
                    HashMap<String, String> deviceSensorsMapExist = gevGroupSensorsMap.get(deviceId);
                    if (deviceSensorsMapExist.containsKey(keyCode) && !deviceGrouTemplist.contains(deviceGroup)) {
                        deviceGrouTemplist.add(deviceGroup);
                        if (genggai) {
                            tuisongGuanxi.UpdataNum(deviceGroup.getDevicegroupId(), 2, 1, true);
                        }
                    }
                }
            }
            mapDeviceTop.put(keyCode, deviceGrouTemplist);
        }
    }

    /**
     * Flags parallel to scenes, set wherever a scene with the same id is selected for the key. The
     * key's mapSceneTop entry must not be null.
     */
    private boolean[] getSceneCheckedFlags(String keyCode) {
        boolean[] sceneCheckedFlags = new boolean[scenes.size()];

        for (Scene scene : this.mapSceneTop.get(keyCode)) {
            for (int i = 0; i < this.scenes.size(); i++) {
                if (scene.getId() != this.scenes.get(i).getId()) {
                    continue;
                }
                sceneCheckedFlags[i] = true;
            }
        }
        return sceneCheckedFlags;
    }

    /**
     * Scene rows for the dialog: scenes with public data get the UIGonggongChangjing suffix,
     * others the act_main_scene suffix. They use flag 3 (areas use 2 and device groups 4) and type
     * -1.
     */
    private PaiXu_entity[] getSceneNameArray() {
        PaiXu_entity[] sceneNameArray = new PaiXu_entity[scenes.size()];
        for (int i = 0; i < scenes.size(); i++) {
            sceneNameArray[i] = new PaiXu_entity();
            if (!StringTool.getIsNull(scenes.get(i).getPublicData())) {
                sceneNameArray[i].name = scenes.get(i).getName() + "(" + getResources().getString(R.string.UIGonggongChangjing) + ")";
                sceneNameArray[i].typestr = getString(R.string.UIGonggongChangjing);
            } else {
                sceneNameArray[i].name = scenes.get(i).getName() + "(" + getString(R.string.act_main_scene) + ")";
                sceneNameArray[i].typestr = getString(R.string.act_main_scene);
            }
            sceneNameArray[i].id = scenes.get(i).getId();
            sceneNameArray[i].flag = 3;
            sceneNameArray[i].type = -1;
        }
        return sceneNameArray;
    }

    /**
     * Concatenates two row arrays, first before second: with 10 channel rows and 4 scene rows the
     * scenes land at 10 to 13. getCheckFlags does the same for flags, and both must be nested
     * identically so each flag lines up with its row.
     */
    private PaiXu_entity[] getChannelSceneName(PaiXu_entity[] ChannelNames, PaiXu_entity[] SceneNames) {
        PaiXu_entity[] result = new PaiXu_entity[ChannelNames.length + SceneNames.length];

        System.arraycopy(ChannelNames, 0, result, 0, ChannelNames.length);
        System.arraycopy(SceneNames, 0, result, ChannelNames.length, SceneNames.length);

        return result;
    }

    /**
     * Flag counterpart of getChannelSceneName; each part must be as long as its row array.
     */
    private boolean[] getCheckFlags(boolean[] ChannelNames, boolean[] SceneNames) {
        boolean[] result = new boolean[ChannelNames.length + SceneNames.length];

        System.arraycopy(ChannelNames, 0, result, 0, ChannelNames.length);
        System.arraycopy(SceneNames, 0, result, ChannelNames.length, SceneNames.length);

        return result;
    }

    /**
     * Applies a scene row toggle to currentCheckedSceneList. The index is used as is in scene-only
     * mode and is otherwise offset by allChannels.size(): with 10 channels, row 12 is
     * scenes.get(2). A check refused by tuisongGuanxi.bigRun hands the row to updata_item and
     * changes nothing else; otherwise the count moves first, then the scene is added when absent
     * or its first id match removed.
     */
    private void setCurrentCheckedScene(int index, boolean isChecked, View v) {
        if (this.currentCheckedSceneList == null) {
            currentCheckedSceneList = new ArrayList<Scene>();
        }

        Scene currentChannel = !commonTool.getIsNull(setSceneStr) ? this.scenes.get(index) : this.scenes.get(index - this.allChannels.size());
        boolean findItem = false;
        if (isChecked) {
            if (!tuisongGuanxi.bigRun(currentChannel.getId(), 1, 1)) {
                ((tianjiahuilu_dialog_view) v).updata_item(index);
                return;
            }
            tuisongGuanxi.UpdataNum(currentChannel.getId(), 1, 1, true);
        } else {
            tuisongGuanxi.UpdataNum(currentChannel.getId(), 1, 1, false);
        }
        for (int i = 0; i < this.currentCheckedSceneList.size(); i++) {
            if (currentChannel.getId() != this.currentCheckedSceneList.get(i).getId()) {
                continue;
            }
            findItem = true;
            if (isChecked) break;
            this.currentCheckedSceneList.remove(i);
            break;
        }

        if ((findItem) || (!isChecked)) return;
        this.currentCheckedSceneList.add(currentChannel);
    }

    /**
     * Areas follow channels and scenes in the dialog. With 10 channels and 4 scenes, index 15
     * gives Areas.get(1). Counted on tuisongGuanxi with type 2.
     */
    private void setCurrentCheckedArea(int index, boolean isChecked, View v) {
        if (this.currentCheckedAreaList == null) {
            currentCheckedAreaList = new ArrayList<Area>();
        }

        Area currentChannel = this.Areas.get(index - this.allChannels.size() - this.scenes.size());
        boolean findItem = false;
        // A refused check goes back to updata_item and leaves the list and the counts unchanged;
        // an accepted change updates the count before the list.
        if (isChecked) {
            if (!tuisongGuanxi.bigRun(currentChannel.getAreaId(), 2, 1)) {
                ((tianjiahuilu_dialog_view) v).updata_item(index);
                return;
            }
            tuisongGuanxi.UpdataNum(currentChannel.getAreaId(), 2, 1, true);
        } else {
            tuisongGuanxi.UpdataNum(currentChannel.getAreaId(), 2, 1, false);
        }

        // Unchecking drops the first entry with the same area id; checking an area that is already
        // listed adds nothing.
        for (int i = 0; i < this.currentCheckedAreaList.size(); i++) {
            if (currentChannel.getAreaId() != this.currentCheckedAreaList.get(i).getAreaId()) {
                continue;
            }
            findItem = true;
            if (isChecked) break;
            this.currentCheckedAreaList.remove(i);
            break;
        }

        if ((findItem) || (!isChecked)) return;
        this.currentCheckedAreaList.add(currentChannel);
    }

    /**
     * Device group row toggle. Rows start after channels, scenes and areas: with 10, 4 and 3 of
     * those, row 18 is deviceGroups.get(1). Counts use argument 2, the same as areas, and a
     * refused check hands the row to updata_item.
     */
    private void setCurrentCheckedDeviceGroup(int index, boolean isChecked, View v) {
        if (this.currentCheckedDeviceGroupList == null) {
            currentCheckedDeviceGroupList = new ArrayList<DeviceGroup>();
        }

        DeviceGroup currentChannel = this.deviceGroups.get(index - this.allChannels.size() - this.scenes.size() - this.Areas.size());

        boolean findItem = false;
        if (isChecked) {

            if (!tuisongGuanxi.bigRun(currentChannel.getDevicegroupId(), 2, 1)) {
                ((tianjiahuilu_dialog_view) v).updata_item(index);
                return;
            }
            tuisongGuanxi.UpdataNum(currentChannel.getDevicegroupId(), 2, 1, true);
        } else {
            tuisongGuanxi.UpdataNum(currentChannel.getDevicegroupId(), 2, 1, false);
        }
        for (int i = 0; i < this.currentCheckedDeviceGroupList.size(); i++) {
            if (currentChannel.getDevicegroupId() != this.currentCheckedDeviceGroupList.get(i).getDevicegroupId()) {
                continue;
            }
            findItem = true;
            if (isChecked) break;
            this.currentCheckedDeviceGroupList.remove(i);
            break;
        }

        if ((findItem) || (!isChecked)) return;
        this.currentCheckedDeviceGroupList.add(currentChannel);
    }

    /**
     * For every key, deletes the link of each catalogued scene, area and device group that is not
     * in that key's list; a null list skips that part. The delete item carries only the key code,
     * sensor id and target id, and membership is tested with List.contains, so it depends on how
     * the entity classes define equals. Runs after the matches are replaced and before
     * createScenes adds the selected links.
     */
    private void removeExistsScenes(Sensor sensor) {
        // 删除传感器的场景列表
        for (String keyCode : keyCodeList) {
            List<Scene> sceneList = this.mapSceneTop.get(keyCode);
            if (sceneList != null) {
                for (int i = 0; i < this.scenes.size(); i++) {
                    Scene currentScene = this.scenes.get(i);
                    if (sceneList.contains(currentScene)) {
                        continue;
                    }
                    SceneSensorItem sceneSensor = new SceneSensorItem();
                    sceneSensor.setParam(keyCode);
                    sceneSensor.setSensorId(sensor.getSensorId());
                    sceneSensor.setSceneId(currentScene.getId());
                    sceneSensorItemManager.DeleteSceneSensorItemByParam(sceneSensor);
                }
            }
            // 删除传感器的区域列表
            List<Area> areList = this.mapAreaTop.get(keyCode);
            if (areList != null) {
                for (int i = 0; i < this.Areas.size(); i++) {
                    Area currentArea = this.Areas.get(i);
                    if (areList.contains(currentArea)) {
                        continue;
                    }
                    AreaSensorItem AreaSensor = new AreaSensorItem();
                    AreaSensor.setAreaId(currentArea.getAreaId());
                    AreaSensor.setParam(keyCode);
                    AreaSensor.setSensorId(sensor.getSensorId());
                    areaSensorItemManager.DeleteAreaSensorItemByParam(AreaSensor);
                }
            }
            List<DeviceGroup> deviceList = this.mapDeviceTop.get(keyCode);
            if (deviceList != null) {
                for (int i = 0; i < this.deviceGroups.size(); i++) {
                    DeviceGroup currentDeviceGroup = this.deviceGroups.get(i);
                    if (deviceList.contains(currentDeviceGroup)) {
                        continue;
                    }
                    DeviceGroupSensorItem deviceGroupSensor = new DeviceGroupSensorItem();
                    deviceGroupSensor.setDevicegroupId(currentDeviceGroup.getDevicegroupId());
                    deviceGroupSensor.setParam(keyCode);
                    deviceGroupSensor.setSensorId(sensor.getSensorId());
                    deviceGroupSensorItemService.DeleteDeviceGroupSensorItemByParam(deviceGroupSensor);
                }
            }
        }
    }

    /**
     * Writes the links selected for every key and returns true when at least one scene, area or
     * device group was processed. In condition mode each condition entity of the key's view is
     * written with its condition id; otherwise the maps are written with id 0. The if (!update)
     * lines keep the result true once any call returned true.
     */
    private boolean createScenes(Sensor sensor) {
        boolean update = false;

        for (String keyCode : keyCodeList) {

            if (ConfigManager.GetisZhihuiModuan()) {
                TiaojianXuanzeItemView tiaojianView = null;
                if (keyCode.equals("50")) {
                    tiaojianView = tiaojianIVs[0];
                } else if (keyCode.equals("70")) {
                    tiaojianView = tiaojianIVs[1];
                } else if (keyCode.equals("10")) {
                    tiaojianView = tiaojianIVs[2];
                } else if (keyCode.equals("30")) {
                    tiaojianView = tiaojianIVs[3];
                }
                if (tiaojianView != null) {
                    List<TiaojianEntity> tiaojianEntities = tiaojianView.getTiaojianEntities();
                    for (int i = 0; i < tiaojianEntities.size(); i++) {
                        AnjianTiaojianEntity anjianTiaojian = tiaojianEntities.get(i).getAnjianTiaojian();
                        if (anjianTiaojian != null) {
                            if (anjianTiaojian.getCurrentCheckedAreaList() != null && anjianTiaojian.getCurrentCheckedAreaList().size() > 0) {
                                boolean updateItem = setAreaData(anjianTiaojian.getCurrentCheckedAreaList(), keyCode, sensor,tiaojianEntities.get(i).getTiaojianId());
                                if (!update) update = updateItem;
                            }

                            if (anjianTiaojian.getCurrentCheckedSceneList() != null && anjianTiaojian.getCurrentCheckedSceneList().size() > 0) {
                                boolean updateItem = setSceneData(anjianTiaojian.getCurrentCheckedSceneList(), keyCode, sensor,tiaojianEntities.get(i).getTiaojianId());
                                if (!update) update = updateItem;
                            }
                            if (anjianTiaojian.getCurrentCheckedDeviceGroupList() != null && anjianTiaojian.getCurrentCheckedDeviceGroupList().size() > 0) {
                                boolean updateItem = setDeviceGroupData(anjianTiaojian.getCurrentCheckedDeviceGroupList(), keyCode, sensor,tiaojianEntities.get(i).getTiaojianId());
                                if (!update) update = updateItem;
                            }
                        }
                    }
                }


            } else {
                boolean updateItem = setSceneData(this.mapSceneTop.get(keyCode), keyCode, sensor, 0);
                if (!update) update = updateItem;
                updateItem = setAreaData(this.mapAreaTop.get(keyCode), keyCode, sensor, 0);
                if (!update) update = updateItem;
                updateItem = setDeviceGroupData(this.mapDeviceTop.get(keyCode), keyCode, sensor, 0);
                if (!update) update = updateItem;
            }


        }

        return update;
    }

    /**
     * For each scene, adds a link for this sensor and key unless one with the same scene and
     * trigger id exists: with subSensorId 0, an item whose trigger is 3 does not match, so a
     * second item is added. New items get id GetMaxItemId()+1, logic 01 and group 0, and a trigger
     * id only when positive. Returns true for any non-empty list, whether or not items were added.
     */
    private boolean setSceneData(List<Scene> sceneList, String keyCode, Sensor sensorItem, int subSensorId) {
        boolean update = false;
        if (sceneList != null) {
            for (Scene currentScene : sceneList) {
                List<SceneSensorItem> sceneSensorItems = currentScene.getSceneSensorItems();
                // Links are loaded once per Scene object and kept on it; items added by this
                // method are not appended to that kept list.
                if (sceneSensorItems == null) {
                    sceneSensorItems = this.sceneSensorItemManager.GetAllSceneSensors(currentScene.getId());
                    currentScene.setSceneSensorItems(sceneSensorItems);
                }
                boolean findItem = false;
                for (SceneSensorItem scenesensoritem : sceneSensorItems) {
                    //增加了 TriggerSensorId 满足同一个key条件不同的情况
                    if (scenesensoritem.getSensorId() != sensorItem.getSensorId()) continue;
                    if (!scenesensoritem.getParam().equals(keyCode)) continue;
                    if (scenesensoritem.getSceneId() != currentScene.getId()) continue;
                    if (scenesensoritem.getTriggerSensorId()!=subSensorId) continue;
                    findItem = true;
                    break;
                }
                if (!findItem) {
                    SceneSensorItem sceneSensor = new SceneSensorItem();
                    sceneSensor.setItemId(sceneSensorItemManager.GetMaxItemId() + 1);
                    sceneSensor.setSensorId(sensorItem.getSensorId());
                    sceneSensor.setParam(keyCode);
                    sceneSensor.setSceneId(currentScene.getId());
                    sceneSensor.setEventLogic("01");
                    sceneSensor.setGroupId(0);
                    if(subSensorId>0) {
                        sceneSensor.setTriggerSensorId(subSensorId);
                    }
                    boolean result = sceneSensorItemManager.AddSceneSensorItem(sceneSensor);
                    System.out.println(result);
                }
                update = true;
            }
        }
        return update;
    }

    /**
     * setSceneData for areas, except that a negative condition id counts as 0 and an existing link
     * is rewritten: its state is reset to Common.NOT and, for a positive id, its trigger id set.
     * When several items match, the last one found is the one updated.
     */
    private boolean setAreaData(List<Area> areaList, String keyCode, Sensor sensorItem, int subSensorId) {
        boolean update = false;
        if (subSensorId < 0) {
            subSensorId = 0;
        }
        if (areaList != null) {
            for (Area currentArea : areaList) {
                List<AreaSensorItem> areaSensorItems = currentArea.getAreaSensorItems();
                // Area links are kept on the Area object after the first load, as with scenes.
                if (areaSensorItems == null) {
                    areaSensorItems = areaSensorItemManager.GetAllAreaSensorsByArea(currentArea.getAreaId());
                    currentArea.setAreaSensorItems(areaSensorItems);
                }
                boolean findItem = false;
                AreaSensorItem areasensoritem_bak = null;
                for (AreaSensorItem areasensoritem : areaSensorItems) {
                    if (areasensoritem.getSensorId() == sensorItem.getSensorId() && areasensoritem.getAreaId() == currentArea.getAreaId()
                            && areasensoritem.getParam().equalsIgnoreCase(keyCode)&&areasensoritem.getTriggerSensorId()==subSensorId) {
                        findItem = true;
                        areasensoritem_bak = areasensoritem;

                    }
                }
                if (!findItem) {
                    AreaSensorItem AreaSensor = new AreaSensorItem();
                    AreaSensor.setSensorId(sensorItem.getSensorId());
                    AreaSensor.setAreaId(currentArea.getAreaId());
                    AreaSensor.setParam(keyCode);
                    AreaSensor.setState(Common.NOT);
                    AreaSensor.setEventLogic("01");
                    AreaSensor.setGroupId(0);
                    if(subSensorId>0) {
                        AreaSensor.setTriggerSensorId(subSensorId);
                    }
                    AreaSensor.setItemId(areaSensorItemManager.GetMaxItemId() + 1);

                    areaSensorItemManager.AddAreaSensorItem(AreaSensor);
                } else if (areasensoritem_bak != null) {
                    areasensoritem_bak.setState(Common.NOT);
                    if(subSensorId>0) {
                        areasensoritem_bak.setTriggerSensorId(subSensorId);
                    }
                    areaSensorItemManager.UpdateAreaSensorItemforstate(areasensoritem_bak);
                }
                update = true;
            }
        }
        return update;
    }

    /**
     * Device group version of setAreaData; the links are read from deviceGroupSensorItemService on
     * every call instead of being kept on the group.
     */
    private boolean setDeviceGroupData(List<DeviceGroup> deviceGroupList, String keyCode, Sensor sensorItem, int subSensorId) {
        boolean update = false;
        if (subSensorId < 0) {
            subSensorId = 0;
        }
        if (deviceGroupList != null) {
            for (DeviceGroup currentDeviceGroup : deviceGroupList) {
                List<DeviceGroupSensorItem> deviceGroupSensorItems = deviceGroupSensorItemService.GetAllSceneSensors(currentDeviceGroup.getDevicegroupId());
                boolean findItem = false;
                DeviceGroupSensorItem deviceGroupSensorItem_bak = null;
                for (DeviceGroupSensorItem deviceGroupSensorItem : deviceGroupSensorItems) {
                    if (deviceGroupSensorItem.getSensorId() == sensorItem.getSensorId() && deviceGroupSensorItem.getDevicegroupId() == currentDeviceGroup.getDevicegroupId()
                            && deviceGroupSensorItem.getParam().equalsIgnoreCase(keyCode)&&deviceGroupSensorItem.getTriggerSensorId()==subSensorId) {
                        findItem = true;
                        deviceGroupSensorItem_bak = deviceGroupSensorItem;

                    }
                }
                if (!findItem) {
                    DeviceGroupSensorItem DeviceGroupSensor = new DeviceGroupSensorItem();
                    DeviceGroupSensor.setSensorId(sensorItem.getSensorId());
                    DeviceGroupSensor.setDevicegroupId(currentDeviceGroup.getDevicegroupId());
                    DeviceGroupSensor.setParam(keyCode);
                    DeviceGroupSensor.setState(Common.NOT);
                    DeviceGroupSensor.setEventLogic("01");
                    DeviceGroupSensor.setGroupId(0);
                    if(subSensorId>0) {
                        DeviceGroupSensor.setTriggerSensorId(subSensorId);
                    }
                    DeviceGroupSensor.setItemId(deviceGroupSensorItemService.GetMaxItemId() + 1);
                    deviceGroupSensorItemService.AddDeviceGroupSensorItem(DeviceGroupSensor);
                } else if (deviceGroupSensorItem_bak != null) {
                    deviceGroupSensorItem_bak.setState(Common.NOT);
                    if(subSensorId>0) {
                        deviceGroupSensorItem_bak.setTriggerSensorId(subSensorId);
                    }
                    deviceGroupSensorItemService.UpdateDeviceGroupSensorItem(deviceGroupSensorItem_bak);
                }
                update = true;
            }
        }
        return update;
    }

    /**
     * Returns a new list holding the key's scenes, empty when none, so dialog edits reach
     * mapSceneTop only when OK stores the working list.
     */
    private List<Scene> copyCheckedScenes(String keyCode) {
        List<Scene> result = new ArrayList<>();
        List<Scene> checkSceneList = mapSceneTop.get(keyCode);
        if (checkSceneList != null) {
            result.addAll(checkSceneList);
        }
        return result;
    }

    /**
     * Device group version of copyCheckedScenes, also empty when the key has no entry.
     */
    private List<DeviceGroup> copyCheckedDeviceGroups(String keyCode) {
        List<DeviceGroup> result = new ArrayList<DeviceGroup>();
        List<DeviceGroup> deviceGroup = mapDeviceTop.get(keyCode);
        if (deviceGroup != null) {
            result.addAll(deviceGroup);
        }
        return result;
    }

    /**
     * Builds one key's label: channels first, then scenes, areas and device groups, comma
     * separated, each non-channel name followed by its type suffix in brackets. A channel whose
     * name was already shown is skipped; a null name never counts as shown. The text goes to the
     * label of the matching key, then every empty label gets the hint.
     */
    private void DisplayKeyChannel(String currentKeyCode) {
        StringBuilder str = new StringBuilder();
        List<Channel> currentCheckChannelList = this.mapTop
                .get(currentKeyCode);
        List<String> channelName=new ArrayList<>();
        if (currentCheckChannelList != null) {
            boolean firstChannel = true;
            for (Channel currentChannel : currentCheckChannelList) {
                boolean needAdd = true;
                for(int i=0;i<channelName.size();i++){
                    if(currentChannel.getName()!=null&&currentChannel.getName().equals(channelName.get(i))){
                        needAdd = false;
                    }
                }
                if(!needAdd){
                    continue;
                }
                if (!firstChannel) {
                    str.append(",");
                } else {
                    firstChannel = false;
                }
                try {
                    // These channel types show their state as eight upper-case hex digits, taken
                    // from statestr when set and else from the hex of getState(). Example: state
                    // 0x1a2b with no statestr gives Name(00001A2B).
                    if (currentChannel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA
                            || currentChannel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA_MAKU
                            || ChannelType.isWenkong(currentChannel.getChannelType())
                            || ChannelType.isYinxiangXuniOnYuyin(currentChannel.getChannelType())
                            || currentChannel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_YUYIN_MAKU
                            || currentChannel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU
                            || currentChannel.getChannelType() == ChannelType.HONGWAIYUYINSHEBEI
                            || currentChannel.getChannelType() == ChannelType.ZHINENGCHUANG) {
                        StringBuffer stringBuffer = new StringBuffer();

                        String stateStr;
                        if (!StringTool.getIsNull(currentChannel.statestr)) {
                            stateStr = currentChannel.statestr;
                        } else {
                            stateStr = Integer.toHexString(currentChannel.getState());
                        }
                        if (stateStr.length() < 8) {
                            // Pads with 8 minus the original length zeros; a state string of 8 or
                            // more digits gets none.
                            for (int i = 0; i < 8 - stateStr.length(); i++) {
                                stringBuffer.append("0");
                            }
                        }

                        str.append(currentChannel.getName() + "(" + stringBuffer.toString() + stateStr.toUpperCase() + ")");

                    } else if (SensorType.isBeiguang(currentChannel.getChannelType())) {
                        //显示背光按键名称
                        String passage = currentChannel.getPassage();
                        if (StringTool.getIsNull(passage)) {
                            str.append(currentChannel.getName());
                        } else {
                            String[] passages;
                            if (passage.contains("-")) {
                                passages = passage.split("-");
                            } else {
                                passages = new String[]{passage};
                            }

                            StringBuffer buffer = new StringBuffer();
                            int anjian;
                            for (int i = 0; i < passages.length; i++) {
                                anjian = Integer.parseInt(passages[i]);
                                if (buffer.length() != 0) {
                                    buffer.append(",");
                                }
                                buffer.append(currentChannel.getName() + "(" + BeiGuangAnjianUtil.getXuanzeAnjian(currentChannel.getChannelType(), anjian) + ")");
                            }
                            str.append(buffer);
                        }
                    } else {
                        // Channel id 0 marks a group entry, which is shown with the UI_zuStr
                        // suffix.
                        if (currentChannel.getChannelId() == 0) {
                            str.append(currentChannel.getName() + getResources().getString(R.string.UI_zuStr));
                        } else {
                            str.append(currentChannel.getName());
                        }
                    }
                } catch (Exception e) {
                    // A failure inside one channel is printed and the loop moves on; the channel's
                    // name is still recorded as shown.
                    e.printStackTrace();
                }

                channelName.add(currentChannel.getName());
            }
        }

        // 区域
        StringBuilder strArea = new StringBuilder();
        boolean firstArea = true;
        List<Area> areaList = this.mapAreaTop.get(currentKeyCode);
        // The area, device group and scene lists are iterated without null checks, so each map
        // must hold an entry for this key.
        for (Area area : areaList) {
            if (!firstArea) {
                strArea.append(",");
            } else {
                firstArea = false;
            }
            strArea.append(area.getName());
            strArea.append("(" + getString(R.string.area) + ")");
        }
        // 设备组
        StringBuilder strDeviceGroup = new StringBuilder();
        boolean firstDeviceGroup = true;
        List<DeviceGroup> deviceGroupList = this.mapDeviceTop.get(currentKeyCode);
        for (DeviceGroup devicegroup : deviceGroupList) {
            if (!firstDeviceGroup) {
                strDeviceGroup.append(",");
            } else {
                firstDeviceGroup = false;
            }
            strDeviceGroup.append(devicegroup.getName());
            strDeviceGroup.append("(" + getString(R.string.UIShebeizu) + ")");
        }

        // 场景
        StringBuilder allStr = new StringBuilder();
        List<Scene> sceneList = this.mapSceneTop.get(currentKeyCode);

        boolean isfirst = true;
        for (Scene scene : sceneList) {
            if (!isfirst) {
                allStr.append(",");
            } else {
                isfirst = false;
            }
            if (!StringTool.getIsNull(scene.getPublicData())) {
                allStr.append(scene.getName());
                allStr.append("(" + getResources().getString(R.string.UIGonggongChangjing) + ")");

            } else {
                allStr.append(scene.getName());
                allStr.append("(" + getString(R.string.act_main_scene) + ")");
            }
        }

        // A separator is added only between non-empty parts.
        if (!commonTool.getIsNull(strArea + "")) {
            if (allStr.length() != 0) allStr.append(",");
            allStr.append(strArea);
        }
        if (!commonTool.getIsNull(strDeviceGroup + "")) {
            if (allStr.length() != 0) allStr.append(",");
            allStr.append(strDeviceGroup);
        }

        // Each of the four label branches joins the channel part and the rest with one comma, or
        // shows whichever part is non-empty.
        if (currentKeyCode.equalsIgnoreCase("10")) {
            if (allStr.toString().length() != 0) {
                if (str.toString().length() != 0) {
                    btnShowKey1Channel.setText(str.toString() + "," + allStr.toString());
                } else {
                    btnShowKey1Channel.setText(allStr);
                }
            } else {
                btnShowKey1Channel.setText(str.toString());
            }
        }
        if (currentKeyCode.equalsIgnoreCase("30")) {
            if (allStr.toString().length() != 0) {
                if (str.toString().length() != 0) {
                    btnShowKey2Channel.setText(str.toString() + "," + allStr.toString());
                } else {
                    btnShowKey2Channel.setText(allStr);
                }
            } else {
                btnShowKey2Channel.setText(str.toString());
            }
        }
        if (currentKeyCode.equalsIgnoreCase("50")) {
            if (allStr.toString().length() != 0) {
                if (str.toString().length() != 0) {
                    btnShowKey3Channel.setText(str.toString() + "," + allStr.toString());
                } else {
                    btnShowKey3Channel.setText(allStr);
                }
            } else {
                btnShowKey3Channel.setText(str.toString());
            }
        }
        if (currentKeyCode.equalsIgnoreCase("70")) {
            if (allStr.toString().length() != 0) {
                if (str.toString().length() != 0) {
                    btnShowKey4Channel.setText(str.toString() + "," + allStr.toString());
                } else {
                    btnShowKey4Channel.setText(allStr);
                }
            } else {
                btnShowKey4Channel.setText(str.toString());
            }
        }

        // All four labels are checked, not just this key's, so any empty label gets the hint.
        is_kong(this.btnShowKey1Channel);
        is_kong(this.btnShowKey2Channel);
        is_kong(this.btnShowKey3Channel);
        is_kong(this.btnShowKey4Channel);
    }

    /**
     * Sets the hint on an empty label; a label with text keeps whatever hint it had.
     */
    private void is_kong(TextView v) {
        if (v.getText().toString().length() == 0) {
            v.setHint(getResources().getString(R.string.act_door_sensor_control_hint));
        }
    }

    /**
     * Reads the isopen flags of getChannelNameArray, so showDialog builds the channel rows twice;
     * both passes must see the same allChannels and mapTop.
     */
    private boolean[] getKeyChannelCheckedFlags(String keyCode) {
        PaiXu_entity[] channelNames = getChannelNameArray(keyCode);
        boolean[] channelCheckedFlags = new boolean[channelNames.length];
        for (int i = 0; i < channelCheckedFlags.length; i++) {
            channelCheckedFlags[i] = channelNames[i].isopen;
        }
        return channelCheckedFlags;
    }

    /**
     * One row per allChannels entry; group entries (channel id 0) get the UI_zuStr suffix on name
     * and type text. A row is opened when the key's list holds a ChannelGroup with the same group
     * id, a type-2 channel whose negated absolute id equals the row id (7 and -7 both open row
     * -7), or any other channel with the same id, which never opens a type-2 row.
     */
    @SuppressLint("SuspiciousIndentation")
    private PaiXu_entity[] getChannelNameArray(String keyCode) {
        PaiXu_entity[] channelNameArray = new PaiXu_entity[this.allChannels.size()];
        List<Channel> checedChannelList = mapTop.get(keyCode);
        for (int i = 0; i < this.allChannels.size(); i++) {
            channelNameArray[i] = new PaiXu_entity();
            channelNameArray[i].name = this.allChannels.get(i).getName();
            channelNameArray[i].id = this.allChannels.get(i).getChannelId();
            channelNameArray[i].type = this.allChannels.get(i).getChannelType();
            // The row starts with the catalogue channel; a match below swaps in the saved one, so
            // its state and passage reach the dialog.
            channelNameArray[i].channel = this.allChannels.get(i);
            channelNameArray[i].isChannel = true;
            channelNameArray[i].typestr= ChannelType.GetChannelType_String(this, allChannels.get(i).getChannelType());

            if (this.allChannels.get(i).getChannelId() == 0) {// 群组
                channelNameArray[i].name = this.allChannels.get(i).getName() + getResources().getString(R.string.UI_zuStr);
                channelNameArray[i].isGroup = true;
                channelNameArray[i].typestr +=getResources().getString(R.string.UI_zuStr);
            }

            if (checedChannelList == null) continue;
            for (Channel checkedChannel : checedChannelList) {
                Channel currentChannel = this.allChannels.get(i);
                if (checkedChannel instanceof ChannelGroup) {
                    if (!(currentChannel instanceof ChannelGroup)) {
                        continue;
                    }

                    ChannelGroup checkedChannelGroup = (ChannelGroup) checkedChannel;
                    ChannelGroup currentChannelGroup = (ChannelGroup) currentChannel;
                    if (checkedChannelGroup.getChannelGroupId() != currentChannelGroup.getChannelGroupId()) {
                        continue;
                    }
                    channelNameArray[i].isopen = true;
                    channelNameArray[i].channel = checkedChannel;
                } else {
                    if (checkedChannel.getChannelType() == 2) {
                        if (-Math.abs(checkedChannel.getChannelId()) == currentChannel.getChannelId()) {
                            channelNameArray[i].isopen = true;
                            channelNameArray[i].channel = checkedChannel;
                        }
                        continue;
                    }

                    if (checkedChannel.getChannelId() != currentChannel.getChannelId()) continue;
                    if (currentChannel.getChannelType() == 2) {
                        continue;
                    }
                    channelNameArray[i].isopen = true;
                    channelNameArray[i].channel = checkedChannel;
                }

            }
        }

        return channelNameArray;
    }

    /**
     * Entry point for a plain row click; isAnjian true lets channel types that carry a state open
     * their settings dialog first.
     */
    private void setCurrentCheckedChannel(int currentChannelIndex, boolean isChecked, View v) {
        setCurrentCheckedChannel(currentChannelIndex, isChecked, v, true, null);
    }

    /**
     * Applies a channel row toggle to currentCheckedChannelList. With isAnjian set, checking a
     * channel of a state-carrying type opens its dialog and returns; that dialog calls back with
     * isAnjian false and a ChongxuanEntity holding the chosen state and passage, which are applied
     * before the common counting and list update.
     */
    private void setCurrentCheckedChannel(int currentChannelIndex, boolean isChecked, View v, boolean isAnjian, ChongxuanEntity bundle) {
        if (this.currentCheckedChannelList == null) {
            currentCheckedChannelList = new ArrayList<>();
        }
        Channel currentChannel = this.allChannels
                .get(currentChannelIndex);
        if (isAnjian) {
            //需要设置状态的通道先弹出对话框
            if (currentChannel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA
                    || currentChannel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA_MAKU
                    || ChannelType.isWenkong(currentChannel.getChannelType())
                    || currentChannel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_YUYIN_MAKU
                    || currentChannel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU
                    || currentChannel.getChannelType() == ChannelType.HONGWAIYUYINSHEBEI
                    || currentChannel.getChannelType() == ChannelType.ZHINENGCHUANG
                    || SensorType.isBeiguang(currentChannel.getChannelType())
                    || ChannelType.isYinxiangXuniOnYuyin(currentChannel.getChannelType())) {

                if (isChecked) {
                    ((tianjiahuilu_dialog_view) v).updata_item(currentChannelIndex);
                    // The channel is reset to state 0 and no passage, then takes the values of the
                    // saved mapTop entry with the same id and def type 0, so the dialog opens on
                    // the key's stored setting, and a channel not saved yet opens blank.
                    List<Channel> channelList = mapTop.get(this.currentKeyCode);
                    if (channelList != null) {
                        currentChannel.setState(0);
                        currentChannel.setPassage("");
                        if (channelList.size() != 0) {
                            for (int i = 0; i < channelList.size(); i++) {
                                if (channelList.get(i).getChannelDefType() == 0 && channelList.get(i).getChannelId() == currentChannel.getChannelId()) {
                                    currentChannel.setState(channelList.get(i).getState());
                                    currentChannel.statestr = channelList.get(i).statestr;
                                    currentChannel.setPassage(channelList.get(i).getPassage());
                                    break;
                                }
                            }
                        }
                    }

                    // The four listed types use HongwaiNewView; the isWenkong,
                    // isYinxiangXuniOnYuyin, ZHINENGCHUANG and backlight types get their own
                    // dialogs, and the rest of the list, such as DENGTOU_OR_HONGWAI_ZHUANGFA, goes
                    // to showhongwai.
                    if (currentChannel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA_MAKU
                            || currentChannel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_YUYIN_MAKU
                            || currentChannel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU
                            || currentChannel.getChannelType() == ChannelType.HONGWAIYUYINSHEBEI) {
                        showNewHongwai(currentChannel, currentChannelIndex, isChecked, v);
                    } else if (ChannelType.isWenkong(currentChannel.getChannelType())) {
                        showWenkong(currentChannel, currentChannelIndex, isChecked, v);
                    } else if(ChannelType.isYinxiangXuniOnYuyin(currentChannel.getChannelType())){
                        showXuniYuyin(currentChannel, currentChannelIndex, isChecked, v);
                    } else if (currentChannel.getChannelType() == ChannelType.ZHINENGCHUANG){
                        showZhinengchuang(currentChannel, currentChannelIndex, isChecked, v);
                    }
                    else if (SensorType.isBeiguang(currentChannel.getChannelType())) {
                        showTishiBeiGuang(currentChannel, v, currentChannelIndex, isChecked);
                    } else {
                        showhongwai(currentChannel, currentChannelIndex, isChecked, v);
                    }

                    return;
                }
            }
        } else {

            // Values from the settings dialog replace passage and statestr only when present.
            if(bundle!=null){
                String statetr=bundle.getState();
                String passage=bundle.getPassage();
                if(passage!=null){
                    currentChannel.setPassage(passage);
                }
                if(statetr!=null) {
                    currentChannel.statestr=statetr;
                    DebugLog.E_Z("tempChannel.statestr=="+currentChannel.statestr);
                }

            }

            if (isChecked) {
                ((tianjiahuilu_dialog_view) v).updata_item(currentChannelIndex);
            }

        }
        boolean findItem = false;
        if (isChecked) {
            // When the row entity has state3 set, its state3, yanshi2 and state string are copied
            // onto the channel before counting.
            if(v!=null) {
                tianjiahuilu_entity item_entity = ((tianjiahuilu_dialog_view) v).getEntity(currentChannelIndex);
                //添加state3
                if(!StringTool.getIsNull(item_entity.state3)) {
                    currentChannel.setState3(item_entity.state3);
                    currentChannel.setYanshi2(item_entity.yanshi2);
                    currentChannel.statestr=item_entity.state;
                }
            }
            // Channels are counted with argument 0; a refused check hands the row to updata_item
            // and stops.
            if (!tuisongGuanxi.bigRun(currentChannel.getChannelId(), 0, 1)) {
                ((tianjiahuilu_dialog_view) v).updata_item(currentChannelIndex);
                return;
            }
            tuisongGuanxi.UpdataNum(currentChannel.getChannelId(), 0, 1, true);
        } else {
            tuisongGuanxi.UpdataNum(currentChannel.getChannelId(), 0, 1, false);

        }
        // Looks for the channel in the working list: groups by group id, type-2 entries by their
        // negative id, other channels by id but never against a type-2 entry. Found and unchecked
        // removes it; found and checked refreshes state3, yanshi2 and statestr when state3 is set;
        // not found and checked appends it.
        for (int i = 0; i < this.currentCheckedChannelList.size(); i++) {
            Channel tempChannel = this.currentCheckedChannelList.get(i);
            if (currentChannel instanceof ChannelGroup) {
                ChannelGroup currentChannelGroup = (ChannelGroup) currentChannel;
                if (!(tempChannel instanceof ChannelGroup)) {
                    continue;
                }

                ChannelGroup tempChannelGroup = (ChannelGroup) tempChannel;
                if (currentChannelGroup.getChannelGroupId() != tempChannelGroup.getChannelGroupId()) {
                    continue;
                }

                findItem = true;
                if (!isChecked) {
                    this.currentCheckedChannelList.remove(i);
                    break;
                } else {
                    //添加state3
                    if (!StringTool.getIsNull(currentChannel.getState3())) {
                        tempChannel.setState3(currentChannel.getState3());
                        tempChannel.setYanshi2(currentChannel.getYanshi2());
                        tempChannel.statestr=currentChannel.statestr;
                    }
                }
                break;
            } else if (!(tempChannel instanceof ChannelGroup)) {
                if (currentChannel.getChannelType() == 2) {
                    if (currentChannel.getChannelId() == tempChannel.getChannelId()) {


                        findItem = true;
                        if (!isChecked) {
                            this.currentCheckedChannelList.remove(i);
                            break;
                        } else {
                            //添加state3
                            if (!StringTool.getIsNull(currentChannel.getState3())) {
                                tempChannel.setState3(currentChannel.getState3());
                                tempChannel.setYanshi2(currentChannel.getYanshi2());
                                tempChannel.statestr=currentChannel.statestr;
                            }
                        }
                        break;
                    }
                    continue;
                }
                if (currentChannel.getChannelId() != tempChannel.getChannelId()) {
                    continue;
                }

                if (tempChannel.getChannelType() == 2) {

                    continue;
                }
                findItem = true;
                if (!isChecked) {
                    this.currentCheckedChannelList.remove(i);
                    break;
                } else {
                    //添加state3
                    if (!StringTool.getIsNull(currentChannel.getState3())) {
                        tempChannel.setState3(currentChannel.getState3());
                        tempChannel.setYanshi2(currentChannel.getYanshi2());
                        tempChannel.statestr=currentChannel.statestr;
                    }
                }
                break;
            }

        }
        if ((findItem) || (!isChecked)) return;
        this.currentCheckedChannelList.add(currentChannel);
    }

    /**
     * Builds the key-to-channels map from the stored control match items. Every key in keyCodeList
     * gets a list, empty when the input is null or lacks the key. A stored channel is kept only
     * when its state is 240 or 242, its type is one of the listed types, or its statesbufstr is
     * longer than 8 characters; kept channels are deduplicated by group id or by channel id.
     */
    private Map<String, List<Channel>> InitData(Map<String, List<Channel>> keyChannelMap) {
        Map<String, List<Channel>> map = new HashMap<String, List<Channel>>();
        sourceMapKeyChannel = new HashMap<>();

        for (String keyCode : keyCodeList) {
            List<Channel> channelList = new ArrayList<Channel>();
            map.put(keyCode, channelList);
            sourceMapKeyChannel.put(keyCode, new ArrayList<Channel>());

            if (keyChannelMap == null || !keyChannelMap.containsKey(keyCode)) continue;
            Map<Integer, Channel> beiguangTubiaos = new HashMap<>();
                for (Channel tempChannel : keyChannelMap.get(keyCode)) {
                    DebugLog.E_Z("===tempChannel============="+tempChannel.toString());
                    if (!(tempChannel.getState() == 240 || tempChannel.getState() == 242 || tempChannel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA
                            || tempChannel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA_MAKU || ChannelType.isWenkong(tempChannel.getChannelType())
                            || ChannelType.isYinxiangXuniOnYuyin(tempChannel.getChannelType())
                            || tempChannel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_YUYIN_MAKU
                            || tempChannel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU
                            || tempChannel.getChannelType() == ChannelType.HONGWAIYUYINSHEBEI
                            || tempChannel.getChannelType() == ChannelType.ZHINENGCHUANG
                            || (tempChannel.statesbufstr != null && tempChannel.statesbufstr.length() > 8))) {
                        continue;
                    }
                    // SetState3Data is applied to each kept channel before it is compared or
                    // stored.
                    tempChannel.SetState3Data();
                    boolean isFind = false;
                    for (Channel channel : channelList) {
                        if (tempChannel instanceof ChannelGroup && channel instanceof ChannelGroup) {
                            ChannelGroup tempChannelGroup = (ChannelGroup) tempChannel;
                            ChannelGroup channelGroup = (ChannelGroup) channel;
                            if (tempChannelGroup.getChannelGroupId() != channelGroup.getChannelGroupId()) {
                                continue;
                            }
                        } else {
                            // Type-2 ids are negated before comparison, so stored id 5 becomes -5
                            // and matches the allChannels entry built by addCtAreaChannels.
                            if (tempChannel.getChannelType() == 2) {
                                tempChannel.setChannelId(-Math.abs(tempChannel.getChannelId()));
                            }
                            if (tempChannel.getChannelId() != channel.getChannelId()) continue;
                        }
                        isFind = true;
                        break;
                    }

                    if (!isFind) {
                        // A new type-2 entry takes its name from the ctAreaManager area with the
                        // absolute id.
                        if (tempChannel.getChannelType() == 2) {
                            Area area = this.ctAreaManager
                                    .GetArea(Math.abs(tempChannel.getChannelId()));
                            tempChannel.setName(area.getName());
                        }
                        channelList.add(tempChannel);
                        // With genggai set, each newly kept channel is counted on tuisongGuanxi.
                        // The counts then start from what is already stored before any edit.
                        if (genggai) {
                            tuisongGuanxi.UpdataNum(tempChannel.getChannelId(), 0, 1, true);
                        }
                    }

                    // Several items for one backlight channel are merged: the first one kept
                    // carries the passage and each later passage is appended with '-'. Example:
                    // passages 1 and then 3 for channel 12 leave the carrier with 1-3.
                    if (SensorType.isBeiguang(tempChannel.getChannelType())) {
                        String passage = tempChannel.getPassage();
                        if (!StringTool.getIsNull(passage)) {
                            Channel tongdaoActual = null;
                            if (beiguangTubiaos.containsKey(tempChannel.getChannelId())) {
                                tongdaoActual = beiguangTubiaos.get(tempChannel.getChannelId());
                                String tongdao = tongdaoActual.getPassage();
                                if (StringTool.getIsNull(tongdao)) {
                                    passage = tempChannel.getPassage();
                                } else {
                                    passage = tongdao + "-" + tempChannel.getPassage();
                                }
                                tongdaoActual.setPassage(passage);
                            } else {
                                tongdaoActual = tempChannel;
                            }
                            beiguangTubiaos.put(tempChannel.getChannelId(), tongdaoActual);
                            tempChannel.setPassage(passage);
                        }

                    } else {
                        // Non-backlight channels go to sourceMapKeyChannel, and every type-2 entry
                        // there is negated again on each add; -Math.abs gives the same result
                        // however often it runs.
                        if (!sourceMapKeyChannel.containsKey(keyCode)) {
                            sourceMapKeyChannel.put(keyCode, new ArrayList<>());
                        }
                        sourceMapKeyChannel.get(keyCode).add(tempChannel);
                        for (Channel channel : sourceMapKeyChannel.get(keyCode)) {
                            if (channel.getChannelType() == 2) {
                                channel.setChannelId(-Math.abs(channel.getChannelId()));
                            }
                        }

                    }


                }
            //把背光通道补充进来
            try {
                // Each merged backlight carrier is added to sourceMapKeyChannel unless an entry
                // with its channel id is already there.
                if (!sourceMapKeyChannel.containsKey(keyCode)) {
                    sourceMapKeyChannel.put(keyCode, new ArrayList<>());
                }

                for (Integer channelid : beiguangTubiaos.keySet()) {
                    Channel beiguangChannel = beiguangTubiaos.get(channelid);
                    boolean isExit =true;
                    for (int i=0;i<sourceMapKeyChannel.get(keyCode).size();i++){
                        if(sourceMapKeyChannel.get(keyCode).get(i).getChannelId()==beiguangChannel.getChannelId()){
                            isExit =false;
                        }
                    }
                    if(isExit) {
                        sourceMapKeyChannel.get(keyCode).add(beiguangChannel);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }

        return map;
    }

    /**
     * Redraws the current key's label and gives the label text and the key's four saved lists to
     * its condition view, in the tiaojianIVs index order; it runs outside condition mode too.
     */
    private void refreshKeyAndChannel() {
        DisplayKeyChannel(currentKeyCode);

        TextView tvCodeShow = btnShowKey3Channel;
        int i = 0;
        if ("50".equals(currentKeyCode)) {
            i = 0;
            tvCodeShow = btnShowKey3Channel;
        } else if (currentKeyCode.equals("70")) {
            i = 1;
            tvCodeShow = btnShowKey4Channel;
        } else if (currentKeyCode.equals("10")) {
            i = 2;
            tvCodeShow = btnShowKey1Channel;
        } else if (currentKeyCode.equals("30")) {
            i = 3;
            tvCodeShow = btnShowKey2Channel;
        }

        String channelTextShow = tvCodeShow.getText().toString();
        tiaojianIVs[i].PutData(channelTextShow, mapTop.get(currentKeyCode), mapSceneTop.get(currentKeyCode), mapAreaTop.get(currentKeyCode), mapDeviceTop.get(currentKeyCode));
    }

    /**
     * Shallow copy of the saved channels for the working list; it reads the entry under
     * currentKeyCode, which every caller sets to the same value it passes.
     */
    private List<Channel> copyCheckedChannels(String keyCode) {
        List<Channel> result = new ArrayList<>();
        for (Channel channel : mapTop.get(currentKeyCode)) {
            result.add(channel);
        }
        return result;
    }

    /**
     * Stores the working lists under currentKeyCode. Channels are rebuilt as new ChannelGroup or
     * Channel objects through setChannelGroup and setChannel, keeping the group type that the id
     * matching depends on; the other three working lists are stored as the list objects
     * themselves.
     */
    private void saveCurrentCheckedChannelsToCatch() {
        List<Channel> tempList = new ArrayList<>();
        for (int i = 0; i < this.currentCheckedChannelList.size(); i++) {
            if (this.currentCheckedChannelList.get(i) instanceof ChannelGroup) {
                ChannelGroup tempChannelGroup = new ChannelGroup();
                tempChannelGroup.setChannelGroup(this.currentCheckedChannelList.get(i));
                tempList.add(tempChannelGroup);
                continue;
            }
            Channel tempChannel = new Channel();
            tempChannel.setChannel(this.currentCheckedChannelList.get(i));
            tempList.add(tempChannel);
        }

        mapTop.put(currentKeyCode, tempList);
        mapSceneTop.put(currentKeyCode, currentCheckedSceneList);
        mapAreaTop.put(currentKeyCode, currentCheckedAreaList);
        mapDeviceTop.put(currentKeyCode, currentCheckedDeviceGroupList);
    }

    /**
     * Returns the sensor to save. A sensor stored under deviceAddress is returned as loaded, after
     * its control-match sensor links are deleted. Otherwise a new one is built with id
     * GetMaxId()+1 and type FOUR_BUTTON_SWITCH_SENSOR, and isModify is set so Basesave adds rather
     * than updates it; nothing is written for it here.
     */
    private Sensor saveSensor() {
        Sensor tempSensor;
        if (sensorManager.SensorIsExist(deviceAddress)) {
            tempSensor = sensorManager.GetSensor(deviceAddress);
            if (tempSensor != null)
                controlMatchManager.DeleteControlMatchSensor(tempSensor.getSensorId());
            return tempSensor;
        }
        isModify = true;
        tempSensor = new Sensor();
        tempSensor.setSensorId(sensorManager.GetMaxId() + 1);
        tempSensor.setControllerId(controllerId);
        tempSensor.setName(deviceName);
        tempSensor.setAddress(deviceAddress);
        tempSensor.setType(SensorType.FOUR_BUTTON_SWITCH_SENSOR);
        tempSensor.setDescription("");

        return tempSensor;
    }

    /**
     * Collects the union of all keys' channels, then builds the control matches for the sensor key
     * by key.
     */
    private List<ControlMatch> convertToControlMatchs(Sensor sensor) {
        List<Channel> allChannelList = getAllCheckedChannels();
        List<ControlMatch> controlMatchList = createControlMatchs(allChannelList, sensor);
        return controlMatchList;
    }

    /**
     * Union of every key's channels without repeats: key 10 [A(3), B(5)] and key 30 [B(5), C(9)]
     * give [A, B, C]. An entry with channel id 0 is cast to ChannelGroup and matches only a group
     * with the same group id, so id 0 must belong to groups. Every key needs a non-null mapTop
     * list.
     */
    private List<Channel> getAllCheckedChannels() {
        List<Channel> allChannelList = new ArrayList<Channel>();

        for (String keyCode : keyCodeList) {
            List<Channel> keyCodeChannelList = mapTop.get(keyCode);
            if (allChannelList.size() == 0) {
                allChannelList.addAll(keyCodeChannelList);
            } else {
                for (Channel channelItem : keyCodeChannelList) {
                    boolean findItem = false;

                    for (Channel allChannel : allChannelList) {
                        if (channelItem.getChannelId() == 0) {
                            if ((allChannel.getChannelId() > 0) || !(allChannel instanceof ChannelGroup) || (((ChannelGroup) channelItem).getChannelGroupId() != ((ChannelGroup) allChannel).getChannelGroupId()))
                                continue;
                            findItem = true;
                            break;
                        }

                        if (channelItem.getChannelId() != allChannel.getChannelId())
                            continue;
                        findItem = true;
                        break;
                    }
                    if (!findItem) {
                        allChannelList.add(channelItem);
                    }
                }
            }
        }
        return allChannelList;
    }

    /**
     * In condition mode each condition entity with channels adds its own matches tagged with its
     * condition id. A key whose view yields none falls back to its mapTop channels with id 0, as
     * every key does outside condition mode.
     */
    private List<ControlMatch> createControlMatchs(List<Channel> allChannelList, Sensor sensor) {
        List<ControlMatch> resullt = new ArrayList<>();

        for (String keyCode : keyCodeList) {
            boolean isReturn = false;
            if (ConfigManager.GetisZhihuiModuan()) {

                TiaojianXuanzeItemView tiaojianView = null;
                if (keyCode.equals("50")) {
                    tiaojianView = tiaojianIVs[0];
                } else if (keyCode.equals("70")) {
                    tiaojianView = tiaojianIVs[1];
                } else if (keyCode.equals("10")) {
                    tiaojianView = tiaojianIVs[2];
                } else if (keyCode.equals("30")) {
                    tiaojianView = tiaojianIVs[3];
                }
               if(tiaojianView!=null){
                   List<TiaojianEntity> tiaojianEntities = tiaojianView.getTiaojianEntities();
                   for (int i=0;i<tiaojianEntities.size();i++){
                       AnjianTiaojianEntity anjianTiaojian = tiaojianEntities.get(i).getAnjianTiaojian();
                       if(anjianTiaojian!=null){
                           if(anjianTiaojian.getCurrentCheckedChannelList()!=null&&anjianTiaojian.getCurrentCheckedChannelList().size()>0){
                               setControllerMactch(resullt,keyCode,anjianTiaojian.getCurrentCheckedChannelList(),tiaojianEntities.get(i).getTiaojianId());
                               isReturn = true;
                           }
                       }
                   }
                }

            }
            if(!isReturn) {
                setControllerMactch(resullt,keyCode,mapTop.get(keyCode),0);
            }
        }

        return resullt;
    }

    /**
     * Sorts one key's channels into buckets by type. The light, backlight and curtain buckets each
     * become one ControlMatch of type 16385 with one channel item per channel and a single sensor
     * item for the key; the four remaining buckets go to the overload below, which writes one
     * sensor item per channel. A null or empty list adds nothing.
     */
    private void setControllerMactch(List<ControlMatch> resullt, String keyCode, List<Channel> channels, int subSensorId) {
        if (channels != null && channels.size() != 0) {
            DebugLog.E_Z(keyCode + "-keyCode--" + channels.size());
            List<Channel> lightChannels = new ArrayList<>();
            List<Channel> type4105Channels = new ArrayList<>();
            List<Channel> chuanglianChannels = new ArrayList<>();
            List<Channel> kongtiaoChannels = new ArrayList<>();
            List<Channel> huiYuanChannels = new ArrayList<>();
            List<Channel> voiceChannels = new ArrayList<>();
            List<Channel> beiguangChannels = new ArrayList<>();
            for (Channel channel : channels) {
                // The order of tests matters: the listed types are checked before isChuangLian,
                // isWenkong and isBeiguang, and anything unmatched counts as a light.
                if (channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA) {
                    type4105Channels.add(channel);
                } else if (channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA_MAKU || channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_YUYIN_MAKU
                        || channel.getChannelType() == ChannelType.ZHINENGCHUANG) {
                    kongtiaoChannels.add(channel);
                } else if (channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU || channel.getChannelType() == ChannelType.HONGWAIYUYINSHEBEI) {
                    huiYuanChannels.add(channel);
                } else if (ChannelType.isChuangLian(channel.getChannelType())) {
                    chuanglianChannels.add(channel);
                } else if (ChannelType.isWenkong(channel.getChannelType())
                        || ChannelType.isYinxiangXuniOnYuyin(channel.getChannelType())) {
                    voiceChannels.add(channel);
                } else if (SensorType.isBeiguang(channel.getChannelType())) {
                    beiguangChannels.add(channel);
                } else {
                    lightChannels.add(channel);
                }
            }

            if (lightChannels.size() > 0) {
                ControlMatch tempControlMatch = new ControlMatch();
                tempControlMatch.setName("");
                tempControlMatch.setControlMatchType(16385);
                resullt.add(tempControlMatch);
                String yanshi = "";
                String state3 = "";
                String statestr = "";
                // state3, yanshi and statestr end with the values of the last channel in the
                // bucket whose state3 is set, and only those reach the sensor item: A with state3
                // x followed by B with state3 y stores y.
                for (Channel channelItem : lightChannels) {
                    ControlMatchChannelItem tempControlMatchChannelItem = new ControlMatchChannelItem();
                    if (channelItem.getChannelId() == 0) {
                        tempControlMatchChannelItem.setChannelId(((ChannelGroup) channelItem).getChannelGroupId());
                        tempControlMatchChannelItem.setChannelType(1);
                    } else if (tempControlMatchChannelItem.getChannelType() == 2) {
                        tempControlMatchChannelItem.setChannelType(2);
                    } else {
                        tempControlMatchChannelItem.setChannelId(channelItem.getChannelId());
                        tempControlMatchChannelItem.setChannelType(channelItem.getChannelType());
                    }
                    if (!StringTool.getIsNull(channelItem.getState3())) {
                        yanshi = channelItem.getYanshi2();
                        statestr = channelItem.statestr;
                        state3 = channelItem.getState3();
                    }
                    tempControlMatchChannelItem.setPassage(channelItem.getPassage());
                    tempControlMatch.getMatchItemList().addChannel(tempControlMatchChannelItem);
                    select = true;
                }
                ControlMatchSensorItem tempControlMatchSensorItem = new ControlMatchSensorItem();
                tempControlMatchSensorItem.setSensorId(sensor.getSensorId());
                tempControlMatchSensorItem.setControlMatchId(tempControlMatch.getControlMatchId());
                tempControlMatchSensorItem.setEventLogic("01");
                tempControlMatchSensorItem.setParam(keyCode);
                tempControlMatchSensorItem.setState(Common.NOT);
                // state2 comes from the key's value view: 50 uses seGuang_value_1, 70 _2, 10 _3
                // and 30 _4, the same mapping that displayJianWeiSeGuang fills.
                if (keyCode.equals("50")) {
                    tempControlMatchSensorItem.setState2(MY_Seguan_Tools.getStateByText(seGuang_value_1));
                } else if (keyCode.equals("70")) {
                    tempControlMatchSensorItem.setState2(MY_Seguan_Tools.getStateByText(seGuang_value_2));
                } else if (keyCode.equals("10")) {
                    tempControlMatchSensorItem.setState2(MY_Seguan_Tools.getStateByText(seGuang_value_3));
                } else if (keyCode.equals("30")) {
                    tempControlMatchSensorItem.setState2(MY_Seguan_Tools.getStateByText(seGuang_value_4));
                }
                // A positive condition id becomes the trigger sensor id; 0 leaves it unset.
                if (subSensorId > 0) {
                    tempControlMatchSensorItem.setTriggerSensorId(subSensorId);
                }
                tempControlMatchSensorItem.putState3Data(state3, yanshi, statestr);
                tempControlMatchSensorItem.setGroupId(0);
                tempControlMatch.getMatchItemList().addSensor(tempControlMatchSensorItem);
            }
            if (beiguangChannels.size() > 0) {
                ControlMatch tempControlMatch = new ControlMatch();
                tempControlMatch.setName("");
                tempControlMatch.setControlMatchType(16385);
                resullt.add(tempControlMatch);
                String statestr = "";
                String state3 = "";
                String yanshi = "";
                for (Channel channelItem : beiguangChannels) {
                    ControlMatchChannelItem tempControlMatchChannelItem = new ControlMatchChannelItem();
                    // Only the branch for ordinary backlight channels copies the passage, while
                    // the light bucket copies it for every item.
                    if (channelItem.getChannelId() == 0) {
                        tempControlMatchChannelItem.setChannelId(((ChannelGroup) channelItem).getChannelGroupId());
                        tempControlMatchChannelItem.setChannelType(1);
                        tempControlMatch.getMatchItemList().addChannel(tempControlMatchChannelItem);
                    } else if (tempControlMatchChannelItem.getChannelType() == 2) {
                        tempControlMatchChannelItem.setChannelType(2);
                        tempControlMatch.getMatchItemList().addChannel(tempControlMatchChannelItem);
                    } else {
                        tempControlMatchChannelItem.setChannelId(channelItem.getChannelId());
                        tempControlMatchChannelItem.setChannelType(channelItem.getChannelType());
                        tempControlMatchChannelItem.setPassage(channelItem.getPassage());
                        tempControlMatch.getMatchItemList().addChannel(tempControlMatchChannelItem);
                    }
                    if (!StringTool.getIsNull(channelItem.getState3())) {
                        yanshi = channelItem.getYanshi2();
                        statestr = channelItem.statestr;
                        state3 = channelItem.getState3();
                    }
                    select = true;
                }
                ControlMatchSensorItem tempControlMatchSensorItem = new ControlMatchSensorItem();
                tempControlMatchSensorItem.setSensorId(sensor.getSensorId());
                tempControlMatchSensorItem.setControlMatchId(tempControlMatch.getControlMatchId());
                tempControlMatchSensorItem.setEventLogic("01");
                tempControlMatchSensorItem.setParam(keyCode);
                tempControlMatchSensorItem.setState(Common.NOT);
                if (keyCode.equals("50")) {
                    tempControlMatchSensorItem.setState2(MY_Seguan_Tools.getStateByText(seGuang_value_1));
                } else if (keyCode.equals("70")) {
                    tempControlMatchSensorItem.setState2(MY_Seguan_Tools.getStateByText(seGuang_value_2));
                } else if (keyCode.equals("10")) {
                    tempControlMatchSensorItem.setState2(MY_Seguan_Tools.getStateByText(seGuang_value_3));
                } else if (keyCode.equals("30")) {
                    tempControlMatchSensorItem.setState2(MY_Seguan_Tools.getStateByText(seGuang_value_4));
                }
                if (subSensorId > 0) {
                    tempControlMatchSensorItem.setTriggerSensorId(subSensorId);
                }
                tempControlMatchSensorItem.putState3Data(state3, yanshi, statestr);
                tempControlMatchSensorItem.setGroupId(0);
                tempControlMatch.getMatchItemList().addSensor(tempControlMatchSensorItem);
            }
            // Curtain matches use Common.CURTAIN_NOT as state where the light and backlight ones
            // use Common.NOT, and their channel items carry no passage.
            if (chuanglianChannels.size() > 0) {
                ControlMatch tempControlMatch = new ControlMatch();
                String statestr = "";
                tempControlMatch.setName("");
                tempControlMatch.setControlMatchType(16385);
                resullt.add(tempControlMatch);
                String state3 = "";
                String yanshi = "";
                for (Channel channelItem : chuanglianChannels) {
                    ControlMatchChannelItem tempControlMatchChannelItem = new ControlMatchChannelItem();
                    if (channelItem.getChannelId() == 0) {
                        tempControlMatchChannelItem.setChannelId(((ChannelGroup) channelItem).getChannelGroupId());
                        tempControlMatchChannelItem.setChannelType(1);
                    } else if (tempControlMatchChannelItem.getChannelType() == 2) {
                        tempControlMatchChannelItem.setChannelType(2);
                    } else {
                        tempControlMatchChannelItem.setChannelId(channelItem.getChannelId());
                        tempControlMatchChannelItem.setChannelType(channelItem.getChannelType());
                    }
                    if (!StringTool.getIsNull(channelItem.getState3())) {
                        yanshi = channelItem.getYanshi2();
                        statestr = channelItem.statestr;
                        state3 = channelItem.getState3();
                    }
                    tempControlMatch.getMatchItemList().addChannel(tempControlMatchChannelItem);
                    select = true;
                }
                ControlMatchSensorItem tempControlMatchSensorItem = new ControlMatchSensorItem();
                tempControlMatchSensorItem.setSensorId(sensor.getSensorId());
                tempControlMatchSensorItem.setControlMatchId(tempControlMatch.getControlMatchId());
                tempControlMatchSensorItem.setEventLogic("01");
                tempControlMatchSensorItem.setParam(keyCode);
                tempControlMatchSensorItem.setState(Common.CURTAIN_NOT);
                if (keyCode.equals("50")) {
                    tempControlMatchSensorItem.setState2(MY_Seguan_Tools.getStateByText(seGuang_value_1));
                } else if (keyCode.equals("70")) {
                    tempControlMatchSensorItem.setState2(MY_Seguan_Tools.getStateByText(seGuang_value_2));
                } else if (keyCode.equals("10")) {
                    tempControlMatchSensorItem.setState2(MY_Seguan_Tools.getStateByText(seGuang_value_3));
                } else if (keyCode.equals("30")) {
                    tempControlMatchSensorItem.setState2(MY_Seguan_Tools.getStateByText(seGuang_value_4));
                }
                if (subSensorId > 0) {
                    tempControlMatchSensorItem.setTriggerSensorId(subSensorId);
                }
                tempControlMatchSensorItem.putState3Data(state3, yanshi, statestr);
                tempControlMatchSensorItem.setGroupId(0);
                tempControlMatch.getMatchItemList().addSensor(tempControlMatchSensorItem);
            }
            // The four remaining buckets follow, each becoming its own ControlMatch when
            // non-empty.
            setControllerMactch(resullt, type4105Channels, keyCode, sensor, 0, subSensorId);
            setControllerMactch(resullt, kongtiaoChannels, keyCode, sensor, 1, subSensorId);
            setControllerMactch(resullt, voiceChannels, keyCode, sensor, 2, subSensorId);
            setControllerMactch(resullt, huiYuanChannels, keyCode, sensor, 1, subSensorId);
        }
    }

    /**
     * One ControlMatch for the bucket, holding a channel item and a sensor item per channel. Each
     * sensor item's state is the channel's statestr, or the lower-case hex of getState() when
     * statestr is empty: state 255 gives ff. These sensor items get no state2 or state3.
     */
    private void setControllerMactch(List<ControlMatch> resullt, List<Channel> channels, String keyCode, Sensor sensor, int optType, int subSensorId) {
        if(channels.size() > 0) {
            ControlMatch tempControlMatch = new ControlMatch();
            tempControlMatch.setName("");
            tempControlMatch.setControlMatchType(16385);

            resullt.add(tempControlMatch);
            for (Channel channelItem : channels) {
                ControlMatchChannelItem tempControlMatchChannelItem = new ControlMatchChannelItem();
                if (channelItem.getChannelId() == 0) {
                    tempControlMatchChannelItem.setChannelId(((ChannelGroup) channelItem).getChannelGroupId());
                    tempControlMatchChannelItem.setChannelType(1);

                } else {
                    tempControlMatchChannelItem.setChannelId(channelItem.getChannelId());
                    tempControlMatchChannelItem.setChannelType(channelItem.getChannelType());
                }
                tempControlMatch.getMatchItemList().addChannel(tempControlMatchChannelItem);
                ControlMatchSensorItem tempControlMatchSensorItem = new ControlMatchSensorItem();
                tempControlMatchSensorItem.setSensorId(sensor.getSensorId());
                tempControlMatchSensorItem.setControlMatchId(tempControlMatch.getControlMatchId());
                tempControlMatchSensorItem.setEventLogic("01");
                tempControlMatchSensorItem.setParam(keyCode);
                if(subSensorId>0) {
                    tempControlMatchSensorItem.setTriggerSensorId(subSensorId);
                }
                if (StringTool.getIsNull(channelItem.statestr)) {
                    try {
                        tempControlMatchSensorItem.setState(Integer.toHexString(channelItem.getState()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    tempControlMatchSensorItem.setState(channelItem.statestr);
                }

                tempControlMatchSensorItem.setGroupId(0);
                tempControlMatch.getMatchItemList().addSensor(tempControlMatchSensorItem);
            }

        }
    }

    /**
     * Selection dialog for currentKeyCode. Entries are channels, then scenes, areas and device
     * groups, concatenated in that order for both names and flags; the two nested call chains must
     * stay in step. With setSceneStr non-empty, only scenes are listed. The dialog is not
     * cancelable. Cancel discards the current* working lists. OK stores them, refreshes the labels
     * and then runs zidongtianjiaZu.
     */
    public void showDialog(Context ctx) {
        final ShowDialog showDialog = new ShowDialog(ctx);
        final tianjiahuilu_dialog_view.tianjiahuiluListener listener = new tianjiahuilu_dialog_view.tianjiahuiluListener() {

            @Override
            public void quexiao() {
                // quexiao only closes; the working lists are replaced by fresh copies on the next
                // key click.
                if (showDialog != null)
                    showDialog.dismiss();
            }

            @Override
            public void queding() {
                // queding stores the working lists, redraws the label and condition view, closes,
                // and then may swap the key's channels for a group.
                saveCurrentCheckedChannelsToCatch();
                refreshKeyAndChannel();
                if (showDialog != null)
                    showDialog.dismiss();
                zidongtianjiaZu();
            }
        };


        tianjiahuilu_dialog_view broadcast_dialog_view;
        if (commonTool.getIsNull(setSceneStr)) {
            boolean[] checkFlags = getCheckFlags(getCheckFlags(getCheckFlags(getKeyChannelCheckedFlags(this.currentKeyCode), getSceneCheckedFlags(this.currentKeyCode)), getAreaCheckedFlags(this.currentKeyCode)), getDeviceGroupCheckedFlags(this.currentKeyCode));
            PaiXu_entity[] SensorNames = getChannelSceneName(getChannelSceneName(getChannelSceneName(getChannelNameArray(this.currentKeyCode), getSceneNameArray()), getAreaNameArray()), getDeviceGroupNameArray());
            broadcast_dialog_view = new tianjiahuilu_dialog_view(ActSwitchDoubleSetting.this, true, SensorNames, checkFlags);
        } else {
            broadcast_dialog_view = new tianjiahuilu_dialog_view(ActSwitchDoubleSetting.this, true, getChannelSceneName(new PaiXu_entity[0], getSceneNameArray()), getCheckFlags(new boolean[0], getSceneCheckedFlags(this.currentKeyCode)));
        }
        broadcast_dialog_view.setShowListUI();
        final tianjiahuilu_dialog_view view = broadcast_dialog_view;
        view.setitem_onclickListener(new tianjiahuilu_dialog_view.item_onclickListener() {

            @Override
            public void item_onclick(int index, boolean state) {
                // Row ranges with 10 channels, 4 scenes and 3 areas: 0-9 channels, 10-13 scenes,
                // 14-16 areas, 17 onward device groups. Checking a channel while scenes are
                // selected, or a scene while channels are selected, shows a toast, hands the row
                // to updata_item and stops; areas and device groups have no such rule.
                if (commonTool.getIsNull(setSceneStr)) {
                    if (index < allChannels.size()) {
                        // The working lists tested here were copied by the key listener before the
                        // dialog opened.
                        if (state && currentCheckedSceneList.size() != 0) {
                            Toast.makeText(ActSwitchDoubleSetting.this, getString(R.string.act_main_select_no_scene), Toast.LENGTH_LONG).show();
                            view.updata_item(index);
                            return;
                        }
                        setCurrentCheckedChannel(index, state, view);
                    } else if (index < allChannels.size() + scenes.size()) {
                        if (state && currentCheckedChannelList.size() != 0) {
                            Toast.makeText(ActSwitchDoubleSetting.this, getString(R.string.act_main_select_no_channel), Toast.LENGTH_LONG).show();
                            view.updata_item(index);
                            return;
                        }
                        setCurrentCheckedScene(index, state, view);
                    } else if (index < allChannels.size() + scenes.size() + Areas.size()) {
                        setCurrentCheckedArea(index, state, view);
                    } else {
                        setCurrentCheckedDeviceGroup(index, state, view);
                    }
                } else {
                    // In scene-only mode every row is a scene, so the index is used as it is.
                    setCurrentCheckedScene(index, state, view);
                }
            }
        });
        view.setTianjiahuiluListener(listener);
        view.setback();
        showDialog.setCancelable(false);
        showDialog.setView(view);
    }

    /**
     * Flags parallel to Areas, matched by area id; the key's mapAreaTop entry must not be null.
     */
    private boolean[] getAreaCheckedFlags(String keyCode) {
        boolean[] areaCheckedFlags = new boolean[this.Areas.size()];

        for (Area area : this.mapAreaTop.get(keyCode)) {
            for (int i = 0; i < this.Areas.size(); i++) {
                if (area.getAreaId() != this.Areas.get(i).getAreaId()) {
                    continue;
                }
                areaCheckedFlags[i] = true;
            }
        }
        return areaCheckedFlags;
    }

    /**
     * Flags parallel to deviceGroups; a missing map entry leaves them all false. Inside, the local
     * deviceGroups list shadows the field, which the loop reaches through this.
     */
    private boolean[] getDeviceGroupCheckedFlags(String keyCode) {
        boolean[] deviceGroupCheckedFlags = new boolean[this.deviceGroups.size()];

        List<DeviceGroup> deviceGroups = this.mapDeviceTop.get(keyCode);
        if (deviceGroups != null)
            for (DeviceGroup deviceGroupItem : deviceGroups) {
                for (int i = 0; i < this.deviceGroups.size(); i++) {
                    if (deviceGroupItem.getDevicegroupId() != this.deviceGroups.get(i).getDevicegroupId()) {
                        continue;
                    }
                    deviceGroupCheckedFlags[i] = true;
                }
            }
        return deviceGroupCheckedFlags;
    }

    /**
     * Device group rows: name with the UIShebeizu suffix, flag 4 and type -1.
     */
    private PaiXu_entity[] getDeviceGroupNameArray() {
        PaiXu_entity[] deviceGroupArray = new PaiXu_entity[this.deviceGroups.size()];
        for (int i = 0; i < this.deviceGroups.size(); i++) {
            deviceGroupArray[i] = new PaiXu_entity();
            deviceGroupArray[i].name = this.deviceGroups.get(i).getName() + "(" + getString(R.string.UIShebeizu) + ")";
            deviceGroupArray[i].typestr = getString(R.string.UIShebeizu);
            deviceGroupArray[i].id = this.deviceGroups.get(i).getDevicegroupId();
            deviceGroupArray[i].flag = 4;
            deviceGroupArray[i].type = -1;
        }
        return deviceGroupArray;
    }

    /**
     * Area rows: name with the area suffix, flag 2 and type -1.
     */
    private PaiXu_entity[] getAreaNameArray() {
        PaiXu_entity[] areaNameArray = new PaiXu_entity[this.Areas.size()];
        for (int i = 0; i < this.Areas.size(); i++) {
            areaNameArray[i] = new PaiXu_entity();
            areaNameArray[i].name = this.Areas.get(i).getName() + "(" + getString(R.string.area) + ")";
            areaNameArray[i].typestr = getString(R.string.area);
            areaNameArray[i].id = this.Areas.get(i).getAreaId();
            areaNameArray[i].flag = 2;
            areaNameArray[i].type = -1;
        }
        return areaNameArray;
    }

    /**
     * Copies the key's areas into a new list; unlike the scene and device group copies it needs
     * the map entry to exist.
     */
    private List<Area> copyCheckedAreas(String keyCode) {
        List<Area> result = new ArrayList<Area>();
        List<Area> checkAreaList = mapAreaTop.get(keyCode);
        for (Area area : checkAreaList) {
            result.add(area);
        }
        return result;
    }

    /**
     * Reloads controlMatchList for the device and writes the state3 value of each of its sensor
     * items into that key's value view when the value parses as hex above zero; several items for
     * one key overwrite each other in list order.
     */
    public void displayJianWeiSeGuang(int deviceId) {
        Map<String, Integer> sessoridMap = new HashMap<String, Integer>();
        controlMatchList = controlMatchManager.GetAllControlMatchBysensorId(deviceId);
        for (int i = 0; i < controlMatchList.size(); i++) {
            ControlMatch match = controlMatchList.get(i);
            for (int j = 0; j < match.getControlMatchSensorItems().size(); j++) {
                ControlMatchSensorItem item = match.getControlMatchSensorItems().get(j);
                // SetState3Data is called on every item, including items of other sensors.
                String str2 = item.SetState3Data();
                if (deviceId == item.getSensorId()) {
                    if (ifSet(str2)) {
                        if (item.getParam().equals("10")) {
                            MY_Seguan_Tools.setStateOnText(seGuang_value_3, str2);
                        } else if (item.getParam().equals("30")) {
                            MY_Seguan_Tools.setStateOnText(seGuang_value_4, str2);
                        } else if (item.getParam().equals("50")) {
                            MY_Seguan_Tools.setStateOnText(seGuang_value_1, str2);
                        } else if (item.getParam().equals("70")) {
                            MY_Seguan_Tools.setStateOnText(seGuang_value_2, str2);
                        }
                    }
                    sessoridMap.put(item.getParam(), item.getTriggerSensorId());
                }
            }
        }
    }

    /**
     * True only for text that parses as a hexadecimal long above zero: 1f gives true, while 0, -1,
     * null, non-hex text or a value too large for a long give false.
     */
    private boolean ifSet(String state) {
        if (state == null) return false;
        try {
            long el = Long.parseLong(state, 16);
            if (el > 0) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * Sends one light and warm setting to every channel with a random tag below 1000. Example
     * light 50, warm 20: number 50, warmValue 19, number1 119, and state_ joins hex 50 and hex 120
     * as 32 and 78, so state is 0x3278 = 12920. isTiaoguang channels get 119 read as hex (281),
     * COLOR_TEMPERATURE channels 50 read as hex (80). A zero light or warm adds 1 to number or
     * number1.
     */
    public void sendCom(List<Channel> data_local, int light, int warm) {
        for (int i = 0; i < data_local.size(); i++) {
            int number = light * 99 / 100 + 1;
            int warmValue = warm * 99 / 100;
            int number1 = warmValue + 100;
            // The hex parts are joined without padding, so a part below 16 gives one digit: light
            // 100 with warm 20 gives 1 and 78, so state_ is 178 (0x178).
            String state_ = Integer.toHexString((100 - light) * 99 / 100 + 1) + Integer.toHexString(warmValue + 101);
            if (light == 0) {
                number += 1;
            }
            if (warm == 0) {
                number1 += 1;
            }
            int state = Integer.parseInt(state_, 16);
            Log.e("state", state + "'");

            Random random = new Random();
            int h = random.nextInt(1000);
            if (data_local.get(i).getChannelType() == ChannelType.SIMPLE_LIGHT || data_local.get(i).getChannelType() == ChannelType.SIMPLE_LIGHT_NEW) {
                controlBL.changeUnitState(data_local.get(i).getChannelId(), state, h);
            } else if (ChannelType.isTiaoguang(data_local.get(i).getChannelType())) {
                int statedz = Integer.parseInt("" + number1, 16);
                controlBL.changeUnitState(data_local.get(i).getChannelId(), statedz, h);
            } else if (data_local.get(i).getChannelType() == ChannelType.COLOR_TEMPERATURE) {
                int statedz = Integer.parseInt("" + number, 16);
                controlBL.changeUnitState(data_local.get(i).getChannelId(), statedz, h);
            } else {
                if (MY_Seguan_Tools.isSeGuang(Integer.toHexString(data_local.get(i).getChannelType()))) {
                    controlBL.changeUnitState(data_local.get(i).getChannelId(), state, h);
                }
            }

        }
    }


    /**
     * Settings dialog for the remaining channel types; the returned state goes back through the
     * five-argument setCurrentCheckedChannel with isAnjian false.
     */
    private void showhongwai(final Channel currentChannel, final int currentChannelIndex, boolean isChecked, View v) {

        ShowDialog showDialog = new ShowDialog(this);
        hongwai_dialog_view dialog_view = new hongwai_dialog_view(this, currentChannel);
        dialog_view.setHongwaiListener(new hongwai_dialog_view.hongwaiListener() {
            @Override
            public void hongwaireturn(String state, Channel channel) {
                if (showDialog != null) {
                    showDialog.dismiss();
                }
                ChongxuanEntity chongxuanEntity = new ChongxuanEntity();
                chongxuanEntity.setState( state);
                setCurrentCheckedChannel(currentChannelIndex, isChecked, v, false, chongxuanEntity);
            }

        });
        showDialog.setView(dialog_view);
    }

    /**
     * HongwaiNewView with argument 2 for the four types routed here; a null result only closes,
     * otherwise the returned Channel's statestr becomes the state.
     */
    private void showNewHongwai(final Channel currentChannel, final int currentChannelIndex, final boolean isChecked, final View v) {

        final ShowDialog showDialog = new ShowDialog(this);
        DebugLog.E_Z("state is whay " + currentChannel.statestr);
        HongwaiNewView dialog_view = new HongwaiNewView(this, currentChannel, 2);
        dialog_view.setItemClickListener(new HongwaiNewView.ItemClickListener() {
            @Override
            public void ItemClick(Object obj) {
                if (showDialog != null) {
                    showDialog.dismiss();
                }
                if (obj != null) {
                    try {
                        Channel resultChannel = (Channel) obj;
                        ChongxuanEntity chongxuanEntity = new ChongxuanEntity();
                        chongxuanEntity.setState( resultChannel.statestr);
                        setCurrentCheckedChannel(currentChannelIndex, isChecked, v, false, chongxuanEntity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        showDialog.setView(dialog_view);
    }

    /**
     * WenkongqiDialogViewNew; closing with a channel applies its statestr, closing with null
     * applies nothing.
     */
    private void showWenkong(final Channel channel, final int position, boolean isChecked, View v) {
        ShowDialog showDialog = new ShowDialog(ActSwitchDoubleSetting.this);
        WenkongqiDialogViewNew wdvn = new WenkongqiDialogViewNew(ActSwitchDoubleSetting.this, channel, false);

        wdvn.setWenkongqiListener(new WenkongqiDialogViewNew.WenkongqiListener() {

            @Override
            public void wenkongqiGuanbi(Channel mChannel) {
                if (showDialog != null) {
                    showDialog.dismiss();
                }
                if (mChannel != null) {
                    ChongxuanEntity chongxuanEntity = new ChongxuanEntity();
                    chongxuanEntity.setState( mChannel.statestr);
                    setCurrentCheckedChannel(position, isChecked, v, false, chongxuanEntity);
                }

            }

        });
        showDialog.setView(wdvn);
    }

    /**
     * XuanzeYuyinView returns a state string on queding; quxiao or a null state only close the
     * dialog.
     */
    private void showXuniYuyin(final Channel currentChannel, final int currentChannelIndex, boolean isChecked, View v) {
        ShowDialog showDialog = new ShowDialog(ActSwitchDoubleSetting.this);
      final XuanzeYuyinView yinView = new XuanzeYuyinView(this,currentChannel);
        yinView.setMySwitchListener(new MySwitchListener() {
            @Override
            public void queding(Object statestr) {
                String   state = (String) statestr;

                if (showDialog != null) {
                    showDialog.dismiss();
                }
                if (state != null) {

                    ChongxuanEntity chongxuanEntity = new ChongxuanEntity();
                    chongxuanEntity.setState( state);
                    setCurrentCheckedChannel(currentChannelIndex, isChecked, v, false, chongxuanEntity);
                }
            }

            @Override
            public void quxiao() {
                if (showDialog != null) {
                    showDialog.dismiss();
                }

            }
        });

        showDialog.setView(yinView);
    }

    /**
     * Uses ShowView and its dlg instead of ShowDialog; the view's click listener closes without
     * applying a state.
     */
    private void showZhinengchuang(final Channel currentChannel, final int currentChannelIndex, final boolean isChecked, final View v) {
        final ShowView showView = new ShowView(this);
        ZhinengChuangView chuangView = new ZhinengChuangView(this, currentChannel);
        chuangView.setHongwaiListener(new ZhinengChuangView.hongwaiListener() {
            @Override
            public void hongwaireturn(String state, Channel channel) {
                if (showView.dlg != null) {
                    showView.dlg.dismiss();
                }
                ChongxuanEntity chongxuanEntity = new ChongxuanEntity();
                chongxuanEntity.setState(state);
                setCurrentCheckedChannel(currentChannelIndex, isChecked, v, false, chongxuanEntity);
            }
        });
        chuangView.setmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (showView.dlg != null) {
                    showView.dlg.dismiss();
                }
            }
        });
        showView.showDialog(chuangView);
    }

    /**
     * Appends one channel per ctAreas entry: area 4 becomes channel id -4, type 2, with the area's
     * name. It appends to whatever allChannels holds, so a caller that wants no repeats reloads
     * allChannels first, as zidongtianjiaZu does.
     */
    private void addCtAreaChannels() {
        for (Area area : ctAreas) {
            Channel channel = new Channel();
            channel.setChannelId(-area.getAreaId());
            channel.setName(area.getName());
            channel.setChannelType(2);
            allChannels.add(channel);
        }
    }

    /**
     * 自动添加到组
     */
    private void zidongtianjiaZu() {
        // After OK, BeiGuangAnjianUtil may report type 0 with a channel group id. Then allChannels
        // is reloaded and the key's channel selection becomes that group alone. The reload also
        // appends the ctAreas entries the way initData does, so dialog indexes keep their layout.
        List<Channel> channels = mapTop.get(currentKeyCode);
        List<Area> areas = mapAreaTop.get(currentKeyCode);
        List<Scene> Scenes = mapSceneTop.get(currentKeyCode);
        List<DeviceGroup> deviceGroups = mapDeviceTop.get(currentKeyCode);
        // The sensor is fetched again by deviceAddress, and the key's four saved lists are passed
        // as they are.
        BeiGuangAnjianUtil.setZidongTianjia(this, sensorManager.GetSensor(deviceAddress), currentKeyCode, channels, Scenes, areas, deviceGroups, new BeiguangTishiTianjiaListener() {
            @Override
            public void toFankuan(int type, Object obj) {
                if (type == 0) {

                    int channelId = (int) obj;
                    allChannels = channelManager.GetAllChannels2();
                    addCtAreaChannels();
                    DuoTongdaoUtil.setAllChannels(ActSwitchDoubleSetting.this, allChannels);
                    currentCheckedChannelList = new ArrayList<>();
                    // Only ChannelGroup entries whose group id equals the reported id are
                    // selected, so every plain channel leaves the key's selection.
                    for (int j = 0; j < allChannels.size(); j++) {
                        Channel channelTemp = allChannels.get(j);
                        if (channelTemp instanceof ChannelGroup) {

                            ChannelGroup currentChannelGroup = (ChannelGroup) channelTemp;
                            if (channelId != currentChannelGroup.getChannelGroupId()) {
                                continue;
                            }
                            currentCheckedChannelList.add(channelTemp);
                        }
                    }

                    saveCurrentCheckedChannelsToCatch();
                    refreshKeyAndChannel();

                }
            }
        });

    }
    /**
     * Picks key numbers for a backlight channel. Selected item ids are joined with '-' in list
     * order, so 2 and 4 give passage 2-4, and applied with state FF. With nothing selected the
     * passage is cleared and the row handed to updata_item; every dismissal calls Clear on the
     * view.
     */
    private void showTishiBeiGuang(final Channel currentChannel, final View v, final int currentChannelIndex, final boolean isChecked) {
        final ShowDialog showDialog = new ShowDialog(ActSwitchDoubleSetting.this);

        final BeiguangXuanzeView dialogView = new BeiguangXuanzeView(ActSwitchDoubleSetting.this, currentChannel);
        dialogView.setOnclickQuedingquxiaoListener(new OnclickQuedingquxiaoListener() {
            @Override
            public void queding(Object obj) {
                if (showDialog != null) {
                    showDialog.dismiss();
                }
                try {
                    ArrayList<tianjiahuilu_entity> list = (ArrayList<tianjiahuilu_entity>) obj;
                    StringBuffer buffer = new StringBuffer();
                    boolean  isHaveSelect = false;
                    for (int i = 0; i < list.size(); i++) {
                        tianjiahuilu_entity item = list.get(i);
                        if (item.isxuanzhong == true) {
                            if (buffer.length() == 0) {
                                buffer.append(item.id);
                            } else {
                                buffer.append("-" + item.id);
                            }
                            isHaveSelect = true;
                        }
                    }
                    if(isHaveSelect) {
                        currentChannel.setPassage(buffer.toString());
                        ChongxuanEntity chongxuanEntity = new ChongxuanEntity();
                        chongxuanEntity.setState( "FF");
                        chongxuanEntity.setPassage( buffer.toString());
                        setCurrentCheckedChannel(currentChannelIndex, isChecked, v, false, chongxuanEntity);

                    }else {
                        currentChannel.setPassage("");
                        ((tianjiahuilu_dialog_view) v).updata_item(currentChannelIndex);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void quxiao() {
                if (showDialog != null) {
                    showDialog.dismiss();
                }
            }
        });

        showDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dialogView != null) {
                    dialogView.Clear();
                }

            }
        });
        showDialog.setView(dialogView);
    }

    /**
     * tubiaoLL is still null when the activity ends before the delayed initData has run.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (tubiaoLL != null) {
            tubiaoLL.Clear();
        }
    }

    /**
     * Order: resolve the sensor, replace its control matches, delete the links no longer selected,
     * add the selected ones, set the model, store the sensor, then SingleKeySetUtil, the data sign
     * and the version save. The model is 4 when setSceneStr equals setScene and 2 otherwise when
     * any channel match was built or any link written, and -1 when nothing is linked.
     */
    @Override
    public void Basesave() {
        final Sensor sensor = saveSensor();

        List<ControlMatch> controlMatchList = convertToControlMatchs(sensor);

        controlMatchManager.UpdateComplexControlMatchBySensor(controlMatchList);
        // if sensor has deleted scenes, then delete deleted relation in database
        removeExistsScenes(sensor);
        boolean success = createScenes(sensor);

        if ((select) || (success)) {
            if ((setSceneStr != null) && (setSceneStr.equals("setScene"))) {
                sensor.setModle(4);
            } else {
                sensor.setModle(2);
            }
        } else {
            sensor.setModle(-1);
        }

        // isModify, set when saveSensor builds a new sensor, picks add over update.
        if (isModify) {
            sensorManager.AddSensor(sensor);
        } else {
            sensorManager.UpdateSensor(sensor);
        }
        // SingleKeySetUtil receives the channel, area and device group maps but not mapSceneTop.
        SingleKeySetUtil.setSingleKeySet(this,sensor,keyCodeList,mapTop,mapAreaTop,mapDeviceTop);
        ConfigManager.UpdateDataSign(1);
        UP_version.UP_version_save(this, true);
        isgengxinKongzhimoshi = ControlModelUtil.getQiyeChangjing(ActSwitchDoubleSetting.this);

    }
    /**
     * Called through the base class; here it only closes the screen.
     */
    @Override
    public void BaseRefresh() {
        finish();
    }
    /**
     * JikongTV shows the StrGonggongKaiguan hint for five seconds; shipin_IV opens the video view.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.JikongTV) {
            showShuoming(5);
        } else if (id == R.id.shipin_IV) {
            shipinUI(1);
        }
    }
    /**
     * 演示视频模拟
     */
    private void shipinUI(int param0) {
        // param0 0 only sets the button's visibility; 1 opens the view. sensor must already be
        // loaded.
        YindaoUrlUtil.URLTYPE util = YindaoUrlUtil.getUrl(sensor.getType());
        if (param0 == 1) {
            if (util != null) {
                YindaoUrlUtil.StartView(this, util);
            }
        } else {
            if (util != null) {
                shipin_IV.setVisibility(View.VISIBLE);
            } else {
                shipin_IV.setVisibility(View.GONE);
            }
        }

    }
    /**
     * Shows the hint bar for time seconds (2 gives 2000 ms) and disables JikongTV for as long. The
     * Timer re-enables it by posting to the view, as views must be changed on their own thread;
     * the bar's icon hides the keyboard, cancels the timer and re-enables it at once.
     */
    private void showShuoming(final int time) {
        JikongTV.setEnabled(false);
        final Timer timer = new Timer();
        long duration = time * 1000;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                JikongTV.post(new TimerTask() {
                    @Override
                    public void run() {
                        JikongTV.setEnabled(true);
                    }
                });
            }
        }, duration);
        CookieBar.builder(ActSwitchDoubleSetting.this)
                .setMessage(getResources().getString(R.string.StrGonggongKaiguan))
                .setBackgroundColor(R.color.lvse)
                .setDuration(duration)
                .setActionWithIcon(R.drawable.cancelpng2, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideKeyBoard();
                        timer.cancel();
                        JikongTV.setEnabled(true);
                    }
                }).show();
    }

    /**
     * Captions and labels of keys 10 (1), 30 (2), 50 (3) and 70 (4); btnShowKey5Channel is only
     * bound when version_type is not "1".
     */
    private TextView btnShowKey1, btnShowKey2, btnShowKey3, btnShowKey4,
            btnShowKey5Channel, btnShowKey1Channel,
            btnShowKey2Channel, btnShowKey3Channel, btnShowKey4Channel;

    /**
     * Per-key value views: seGuang_value_1 for key 50, _2 for 70, _3 for 10, _4 for 30. Their text
     * holds the value that createControlMatchs reads back through getStateByText.
     */
    private TextView seGuang_value_1, seGuang_value_2, seGuang_value_3, seGuang_value_4;
    /**
     * Refreshed from the value views in kaishiBaocun.
     */
    private String seGuang_zhi_1 = "0";
    private String seGuang_zhi_2 = "0";
    private String seGuang_zhi_3 = "0";
    private String seGuang_zhi_4 = "0";
    /**
     * Becomes true once saveSensor builds a new sensor and is not reset in this class.
     */
    private boolean isModify = false;
    private ShowView showView;
    private boolean IsDialogShow = false;
    /**
     * Holds the link counts; this class passes 0 for channels, 1 for scenes and 2 for areas and
     * device groups, and asks bigRun before a check is accepted.
     */
    private TuisongGuanxi tuisongGuanxi;
    /**
     * The stored sensor, or a placeholder of type FOUR_BUTTON_SWITCH_SENSOR when none exists;
     * shipinUI and the layout choices read its type.
     */
    private Sensor sensor;
    private TextView kongzhiguanxi_leixing_TV;
    private int type;
    private TableLayout dataLayout;
    private LinearLayout BeiguangLL;
    private LinearLayout shipin_IV;
    private BeiguangTubiaoView tubiaoLL;
    private TextView JikongTV;
    private LinearLayout youshangLL;
    private LinearLayout youxiaLL;


    private LinearLayout zuoshangLL;
    private LinearLayout zuoxiaLL;
    /**
     * 开关集合
     */
    private List<String> keyCodeList;


    /**
     * Each key listener sets currentKeyCode, copies that key's four saved lists into the working
     * lists and opens the dialog; the copies are what lets quexiao discard edits.
     * isFastDoubleClick drops rapid repeats.
     */
    private View.OnClickListener key1ClickListener = new View.OnClickListener() {
        @Override

        public void onClick(View v) {
            if (isFastDoubleClick())
                return;
            currentKeyCode = "10";
            currentCheckedChannelList = copyCheckedChannels(currentKeyCode);
            currentCheckedSceneList = copyCheckedScenes(currentKeyCode);
            currentCheckedAreaList = copyCheckedAreas(currentKeyCode);
            currentCheckedDeviceGroupList = copyCheckedDeviceGroups(currentKeyCode);

            if (!IsDialogShow)
                showDialog(ActSwitchDoubleSetting.this);
        }
    };

    /**
     * Same as key1ClickListener, for key 30.
     */
    private View.OnClickListener key2ClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (isFastDoubleClick())
                return;
            currentKeyCode = "30";
            currentCheckedChannelList = copyCheckedChannels(currentKeyCode);
            currentCheckedSceneList = copyCheckedScenes(currentKeyCode);
            currentCheckedAreaList = copyCheckedAreas(currentKeyCode);
            currentCheckedDeviceGroupList = copyCheckedDeviceGroups(currentKeyCode);

            if (!IsDialogShow)
                showDialog(ActSwitchDoubleSetting.this);
        }
    };

    /**
     * Same as key1ClickListener, for key 50.
     */
    private View.OnClickListener key3ClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isFastDoubleClick())
                return;
            currentKeyCode = "50";
            currentCheckedChannelList = copyCheckedChannels(currentKeyCode);
            currentCheckedSceneList = copyCheckedScenes(currentKeyCode);
            currentCheckedAreaList = copyCheckedAreas(currentKeyCode);
            currentCheckedDeviceGroupList = copyCheckedDeviceGroups(currentKeyCode);

            if (!IsDialogShow) {
                showDialog(ActSwitchDoubleSetting.this);
            }
        }
    };

    /**
     * Same as key1ClickListener, for key 70.
     */
    private View.OnClickListener key4ClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isFastDoubleClick())
                return;
            currentKeyCode = "70";
            currentCheckedChannelList = copyCheckedChannels(currentKeyCode);
            currentCheckedSceneList = copyCheckedScenes(currentKeyCode);
            currentCheckedAreaList = copyCheckedAreas(currentKeyCode);
            currentCheckedDeviceGroupList = copyCheckedDeviceGroups(currentKeyCode);

            if (!IsDialogShow)
                showDialog(ActSwitchDoubleSetting.this);
        }
    };

    /**
     * Hidden when version_type is "1".
     */
    private LinearLayout rl_shiled;

    /**
     * Shown for non-backlight types and hidden for backlight ones.
     */
    private ImageView e2_4;

}
