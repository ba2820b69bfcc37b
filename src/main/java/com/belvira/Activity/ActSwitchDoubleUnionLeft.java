/*
 * Edits and saves what each button group of a wall switch sensor triggers. For each group code
 * (G1, G2 and G3) it keeps the chosen channels, scenes, areas and device groups in mapTop,
 * mapSceneTop, mapAreaTop and mapDeviceTop. onCreate schedules initData through a 30 ms timer.
 * initData loads the entities, rebuilds the maps from stored links and draws the group labels.
 * Tapping a label copies that group's lists into the currentChecked lists and opens a checklist
 * dialog, whose confirm writes them back. Saving runs Basesave, which turns the maps into control
 * matches and links keyed by sensor params 10, 30, 50 and 70; model 15 swaps which group owns
 * which params.
 */
package com.belvira.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import com.belvira.R;
import com.belvira.entity.PaiXu_entity;
import com.belvira.icontrol.businesslogic.AreaManager;
import com.belvira.icontrol.businesslogic.AreaSensorItemManager;
import com.belvira.icontrol.businesslogic.CTAreaManager;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.businesslogic.ControlMatchManager;
import com.belvira.icontrol.businesslogic.SceneManager;
import com.belvira.icontrol.businesslogic.SceneSensorItemManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.businesslogic.XmlOrDatabaseOperator;
import com.belvira.icontrol.dataaccess.DeviceGroupSensorItemService;
import com.belvira.icontrol.dataaccess.DeviceGroupService;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ControlMatch;
import com.belvira.icontrol.entities.DeviceGroup;
import com.belvira.icontrol.entities.Scene;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.utilities.UnitCode;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tuisong.tools.KaiguanJIchuActivity;
import com.belvira.tuisong.tools.TuisongGuanxi;
import com.belvira.tuisong.uizhihuimoduan.view.TiaojianXuanzeItemView;
import com.belvira.tuisong.view.BeiguangTubiaoView;
import com.belvira.ui.TitleBarUI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import android.content.Intent;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.state.PublicFlag;
import com.belvira.tools.MY_Seguan_Tools;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.entity.TiaojianEntity;
import com.belvira.tuisong.tools.HongwaiYuyinUtil;
import com.belvira.tuisong.uiduotongdao.DuoTongdaoUtil;
import com.belvira.tuisong.uizhihuimoduan.listener.XuanzeTiaojianListener;
import java.util.Iterator;
import com.belvira.icontrol.entities.AreaSensorItem;
import com.belvira.icontrol.entities.DeviceGroupSensorItem;
import com.belvira.listener.TitleBarListener;
import com.belvira.state.Appstore;
import com.belvira.tools.TimeOutUtil;
import com.belvira.tuisong.listener.BeiguangZhuanhuanAnjianListener;
import com.belvira.tuisong.listener.FinishListener;
import com.belvira.tuisong.tools.BeiGuangAnjianUtil;
import com.belvira.tuisong.uikongzhimoshi.util.ControlModelUtil;
import com.belvira.view.DianliangChaxunView;
import com.belvira.view.tianjiahuilu_dialog_view;
import java.util.Timer;
import java.util.TimerTask;
import com.belvira.icontrol.entities.SceneSensorItem;
import com.belvira.icontrol.utilities.Common;
import com.belvira.tools.commonTool;
import com.belvira.tuisong.uizhihuimoduan.entity.AnjianTiaojianEntity;
import com.belvira.entity.ChongxuanEntity;
import com.belvira.entity.tianjiahuilu_entity;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.ControlMatchChannelItem;
import com.belvira.icontrol.entities.ControlMatchSensorItem;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;
import com.belvira.listener.MySwitchListener;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.showtools.ShowView;
import com.belvira.tuisong.uiduotongdao.view.ZhinengChuangView;
import com.belvira.tuisong.uixiaoduyinxiang.view.XuanzeYuyinView;
import com.belvira.view.HongwaiNewView;
import com.belvira.view.WenkongqiDialogViewNew;
import com.belvira.view.hongwai_dialog_view;
import java.util.Random;
import android.content.DialogInterface;
import com.jp.xui.widget.popupwindow.bar.CookieBar;
import com.belvira.icontrol.utilities.UP_version;
import com.belvira.newui.util.YindaoUrlUtil;
import com.belvira.tuisong.listener.BeiguangTishiTianjiaListener;
import com.belvira.tuisong.listener.OnclickQuedingquxiaoListener;
import com.belvira.tuisong.tools.SingleKeySetUtil;
import com.belvira.tuisong.view.BeiguangXuanzeView;

public class ActSwitchDoubleUnionLeft extends KaiguanJIchuActivity implements View.OnClickListener {
    private static int CHANNEL;
    private static int SENSOR = 1;
    /**
     * Shared ControlBL instance obtained in initData. sendCom and sendCom2 push unit states to
     * channels through it, passing a random number under 1000 as the last argument.
     */
    private ControlBL controlBL;
    /** 设备名称 */
    private TextView tvDeviceName;
    /** 设备描述 */
    private TextView tvDeviceAddress;
    /** 数据层容器 */
    private TableLayout dataLayout;
    /** 当前设备的控制码 */
    private String deviceAddress;
    /** 当前设备的唯一ID */
    private int deviceId;
    /** 当前智控器的唯一ID */
    private int controllerId;
    /** 当前设备的名称 */
    private String deviceName;
    /**
     * Device type label taken from the intent. initData compares it with string resources to
     * choose between the backlight, picture and four-switch layouts. It also decides whether the
     * power query view is added at the end of initData.
     */
    private String deviceType;

    /** 所有的通道，用于捆绑通道，和控制通道 */
    private List<Channel> allChannels;


    /** 标题栏 */
    private TitleBarUI titleBarUI;

    /**
     * Holds G1, G2 and G3. Most load, display and save loops walk this list, so its order is also
     * the order in which control matches, area links and device-group links are built during a
     * save.
     */
    private List<String> groupCodeList;

    /** 增加删除通道网关控制码列表 */
    private  List<String> keyCodeList;

    /** 删除某个通道之前的通道列表 */
    private List<Channel> currentCheckedChannelList;

    private List<Channel> currentCheckedChannelList2;

    /** 删除某个通道之前的区域列表 */
    List<Area> currentCheckedAreaList;

    /** 删除某个通道之前的设备组列表 */
    private List<DeviceGroup> currentCheckedDeviceGroupList;

    /** 删除某个通道之前的场景列表 */
    private List<Scene> currentCheckedSceneList;

    /** 当前选择按键编号 */
    private String currentKeyCode;

    /** 按键组1下方的按键组提示语言 */
    private TextView btnShowKeyGroup1;
    /**
     * Label showing the G1 selections. Tapping it opens the same G1 dialog as tapping
     * btnShowKeyGroup1.
     */
    private TextView btnShowKeyGroup1Channel;
    /** 按键组2下方的按键组提示语言 */
    private TextView btnShowKeyGroup2;
    /**
     * Label showing the G3 selections, written by DisplayKeyChannel and DisplayKeyChannelScence
     * for key G3. When model is 15, initData rebinds it to the btnShowKeyGroup3Channel view before
     * any text or listener is set.
     */
    private TextView btnShowKeyGroup2Channel;
    /** 按键组3下方的按键组提示语言 */
    private TextView btnShowKeyGroup3;
    /**
     * Only used in initData: outside model 15, and when version_type is not "1", it shows the unit
     * code that UnitCode returns for deviceId.
     */
    private TextView btnShowKeyGroup3Channel;
    /**
     * Label showing the G2 selections. It is the target view for G2 in both label builders, in
     * setTiaojianAllData and in refreshKeyAndChannel.
     */
    private TextView btnShowKeyGroupChannel;
    /** 执行模式 */
    private TextView kongzhiguanxi_leixing_TV;
    /**
     * Model number from the intent. When it is 15, every group-to-param table in this class uses
     * the swapped layout: G1 to 50, G2 to 70, and G3 to 10 and 30. Otherwise G1 maps to 10, G2 to
     * 30, and G3 to 50 and 70.
     */
    private int model;
    /** 执行类型 */
    private int operateType;

    /**
     * Static device picture. initData shows it for the non-backlight layouts and hides it when the
     * backlight icon view is used.
     */
    private ImageView e2_4;
    /**
     * Guide video button. shipinUI shows it only when YindaoUrlUtil has a URL for the sensor type,
     * and clicking it opens that URL.
     */
    private LinearLayout shipin_IV;

    /**
     * Supplies the code text that initData shows for deviceId in the third group row.
     */
    private UnitCode unitcode;
    private MYProgrssDialog myProgrssDialog;

    /** 灵敏度显示TV */
    private TextView seGuang_value_1;
    private TextView seGuang_value_2;
    private TextView seGuang_value_3;
    /**
     * Sensitivity values read from the three TextViews by kaishiBaocun just before saving.
     * setControllerMactch writes them as state2 of the sensor items. They stay "0" until a save
     * reads them.
     */
    private String seGuang_zhi_1 = "0";
    private String seGuang_zhi_2 = "0";
    private String seGuang_zhi_3 = "0";

    /* 逻辑项列表 */
    private List<ControlMatch> controlMatchList;
    /**
     * Reads the stored control matches of this sensor. In Basesave it replaces them with the
     * rebuilt list.
     */
    private ControlMatchManager controlMatchManager;
    /**
     * Sensor loaded by deviceId in initData. When none is stored, it is a placeholder with the
     * intent's address and the four-button type, so the later type and public-data checks in
     * initData and shipinUI have an object to read.
     */
    private Sensor sensor;//传感器
    private int type;//点动  渐变
    private SensorManager sensorManager;
    private ChannelManager channelManager;
    private SceneManager sceneManager;
    /**
     * All channels without filtering, plus one pseudo-channel per CT area. The G1 and G2 dialogs
     * index into this list, so its size is the offset of their scene, area and device-group rows.
     */
    private List<Channel> allChannels2 = new ArrayList<>();
    /**
     * Link counter consulted before each new selection. bigRun decides whether an item may be
     * ticked. UpdataNum is called with true on a tick and false on an untick, with the same id and
     * number arguments that bigRun saw.
     */
    private TuisongGuanxi tuisongGuanxi;
    /**
     * Scenes offered in the G1 and G2 dialogs. initData replaces it with GetAllScenes(1) when the
     * sensor has public data. That replacement happens before displayScene walks the list.
     */
    private List<Scene> scenes;
    /**
     * Maps each group code to its selected channels. InitData builds it from the stored
     * control-match channel items. Dialog confirms, automatic grouping and condition choices later
     * replace single entries.
     */
    private Map<String,List<Channel>> mapTop;
    /**
     * Maps each group code to its selected device groups. displaySceneArea fills it from stored
     * links, and the condition views and dialog confirms replace entries.
     */
    private Map<String,List<DeviceGroup>> mapDeviceTop = new HashMap<>();

    /**
     * Condition views for G1, G2 and G3 at indexes 0, 1 and 2. They are shown and read only when
     * ConfigManager.GetisZhihuiModuan() is true.
     */
    private TiaojianXuanzeItemView[] tiaojianIVs;
    /**
     * Set by saveSensor when no sensor with deviceAddress is stored. Basesave then inserts the
     * sensor with AddSensor2 instead of updating it.
     */
    private boolean isModify = false;
    private boolean IsDialogShow = false;
    /**
     * Shows the public address for sensors with public data. Tapping it shows the five-second hint
     * through showShuoming.
     */
    private TextView  JikongTV;


    /**---------------------远程推送------------------*/
    private DeviceGroupService deviceGroupService;
    /**
     * Device groups from GetAllDevicegroups(0). The device-group rows of both dialog types index
     * into this list after the channel, scene and area rows.
     */
    private List<DeviceGroup> deviceGroups;
    /**
     * Dimming option box. When it is unchecked, setTState swaps dimmer and curtain states for
     * their V2 codes during a save. setTiaoguangCB unchecks it on load when stored matches already
     * use V2 codes, so a reopen keeps the earlier choice.
     */
    private CheckBox tiaoguangCB;
    /**
     * Maps each param code to the channels stored before editing. Each InitData call rebuilds it
     * from scratch as a side effect, alongside the mapTop result.
     */
    private Map<String ,List<Channel>> sourceMapKeyChannel;
    DeviceGroupSensorItemService  deviceGroupSensorItemService = new DeviceGroupSensorItemService();


    /**
     * Maps each group code to its selected areas. It has the same producers as mapDeviceTop.
     */
    private Map<String,List<Area>> mapAreaTop = new HashMap<>();
    /**
     * Areas from CTAreaManager, without the one with id -1. putAllChannels2 turns each into a
     * type-2 pseudo-channel whose id is the negated area id.
     */
    private List<Area> ctAreas;
    private CTAreaManager ctAreaManager;
    /** 区域*/
    List<Area> Areas;

    private XmlOrDatabaseOperator xmlOperator;
    AreaSensorItemManager areaSensorItemManager = new AreaSensorItemManager();

    /**
     * Maps each group code to its selected scenes. Outside the condition views, only G1 and G2 are
     * filled, because displayScene links scenes to a single param per key.
     */
    private Map<String,List<Scene>> mapSceneTop = new HashMap<>();
    SceneSensorItemManager sceneSensorItemManager = new SceneSensorItemManager();


    /** 遮挡*/
    private boolean select = false;
    /**
     * Shield row. initData hides it outside model 15 when the version_type string is "1".
     */
    private LinearLayout rl_shiled;
    /**
     * Backlight section. It is shown only for backlight sensor types, together with the icon view
     * below, which onDestroy clears.
     */
    private LinearLayout BeiguangLL;
    private BeiguangTubiaoView tubiaoLL;
    /**
     * Intent flag. When it is true, TuisongGuanxi is built with the sensor, and every stored link
     * found while loading is also recorded through tuisongGuanxi.UpdataNum.
     */
    private boolean genggai = false;//遮挡

    AreaManager areaManager;

    /**
     * Runs initData when message 7 arrives from huanchong's timer. The handler is created with the
     * activity, so initData runs on the main thread. An exception is only printed, which can leave
     * the screen partly filled.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_switch_double_union);
        // Defers building the screen by 30 ms through huanchong instead of calling initData
        // directly after setContentView.
        huanchong();
    }





    /**
     * Set at the end of Basesave from ControlModelUtil.getQiyeChangjing. When it is true, the
     * save's completion shows the smart push prompt and finishes only in its tofinish callback.
     */
    boolean isgengxinKongzhimoshi =false;
    /**
     * Set by Basesave when it throws, and cleared at its start. The completion callback then
     * returns without finishing. The field is volatile so the write is visible to whichever thread
     * reads it.
     */
    private volatile boolean baocunShibai = false;


    /** 增加按键组1到该逻辑项 */
    private View.OnClickListener keyGroup1ClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Ignores taps that isFastDoubleClick reports as repeats, so a quick double tap
            // doesn't open two dialogs.
            if (isFastDoubleClick())
                return;
            // G1 uses the type 2 dialog, which also offers scenes. The dialog edits copies, so
            // Cancel discards the edits: the maps keep their old lists until confirm stores the
            // working lists.
            currentKeyCode = "G1";
            currentCheckedChannelList = copyCheckedChannels(currentKeyCode);
            currentCheckedSceneList = copyCheckedScenes(currentKeyCode);
            currentCheckedAreaList = copyCheckedAreas(currentKeyCode);
            currentCheckedDeviceGroupList = copyCheckedDeviceGroups(currentKeyCode);

            if(!IsDialogShow){
                // Names are built before flags on purpose. getChannelNameArray2 drops infrared
                // channels from allChannels2 in place, and getKeyChannelCheckedFlags2 must size
                // its array after that removal so each flag lines up with its row.
                PaiXu_entity[] allEntities = getChannelNameArray2(currentKeyCode);//通道
                // Row order is channels, scenes, areas, then device groups. The flags below are
                // concatenated in the same order, and showDialog's type 2 position ranges depend
                // on it.
                allEntities = getChannelSceneName(allEntities,getSceneNameArray());//情景
                allEntities = getChannelSceneName(allEntities,getAreaNameArray());//区域

                boolean[] checkedFlags = getKeyChannelCheckedFlags2(currentKeyCode);

                checkedFlags = getCheckFlags(checkedFlags,getSceneCheckedFlags(currentKeyCode));
                checkedFlags = getCheckFlags(checkedFlags,getAreaCheckedFlags(currentKeyCode));

                allEntities = getChannelSceneName(allEntities,getDeviceGroupNameArray());//设备组
                checkedFlags = getCheckFlags(checkedFlags,getDeviceGroupCheckedFlags(currentKeyCode));

                // Type 2 dispatches clicked positions against allChannels2, scenes, Areas and
                // deviceGroups in that order.
                ActSwitchDoubleUnionLeft.this.showDialog(ActSwitchDoubleUnionLeft.this, allEntities,
                        checkedFlags, 2);
            }

           }
    };

    /** 增加按键组2到该逻辑项 */
    private View.OnClickListener keyGroup2ClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (isFastDoubleClick())
                return;
            // This second label edits G3, which has no scene list. It therefore uses the type 1
            // dialog, built from the filtered allChannels, areas and device groups only, and
            // leaves currentCheckedSceneList as it was.
            currentKeyCode = "G3";
            currentCheckedChannelList = copyCheckedChannels(currentKeyCode);
            currentCheckedAreaList = copyCheckedAreas(currentKeyCode);
            currentCheckedDeviceGroupList = copyCheckedDeviceGroups(currentKeyCode);
            if(!IsDialogShow){
                 // getChannelNameArray removes infrared channels from allChannels in place, so it
                 // must run before getKeyChannelCheckedFlags sizes its array.
                 PaiXu_entity[] allEntities = getChannelNameArray();//通道
                 allEntities = getChannelSceneName(allEntities,getAreaNameArray());//区域

                boolean[] checkedFlags = getKeyChannelCheckedFlags(currentKeyCode);
                checkedFlags = getCheckFlags(checkedFlags,getAreaCheckedFlags(currentKeyCode));

                allEntities = getChannelSceneName(allEntities,getDeviceGroupNameArray());//设备组
                checkedFlags = getCheckFlags(checkedFlags,getDeviceGroupCheckedFlags(currentKeyCode));

                // Type 1 maps positions to allChannels, then Areas, then deviceGroups, with no
                // scene rows in between.
                ActSwitchDoubleUnionLeft.this.showDialog(ActSwitchDoubleUnionLeft.this, allEntities,
                        checkedFlags, 1);
            }
           }
    };

    /** 增加按键组3到该逻辑项 */
    private View.OnClickListener keyGroup3ClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (isFastDoubleClick())
                return;
            // The third label edits G2 with the same type 2 dialog as G1, including scenes.
            currentKeyCode = "G2";
            currentCheckedChannelList = copyCheckedChannels(currentKeyCode);
            currentCheckedSceneList = copyCheckedScenes(currentKeyCode);
            currentCheckedAreaList = copyCheckedAreas(currentKeyCode);
            currentCheckedDeviceGroupList = copyCheckedDeviceGroups(currentKeyCode);

            if(!IsDialogShow){
                PaiXu_entity[] allEntities = getChannelNameArray2(currentKeyCode);//通道
                allEntities = getChannelSceneName(allEntities,getSceneNameArray());//情景
                allEntities = getChannelSceneName(allEntities,getAreaNameArray());//区域

                boolean[] checkedFlags = getKeyChannelCheckedFlags2(currentKeyCode);

                checkedFlags = getCheckFlags(checkedFlags,getSceneCheckedFlags(currentKeyCode));
                checkedFlags = getCheckFlags(checkedFlags,getAreaCheckedFlags(currentKeyCode));

                allEntities = getChannelSceneName(allEntities,getDeviceGroupNameArray());//设备组
                checkedFlags = getCheckFlags(checkedFlags,getDeviceGroupCheckedFlags(currentKeyCode));

                ActSwitchDoubleUnionLeft.this.showDialog(ActSwitchDoubleUnionLeft.this, allEntities,
                        checkedFlags, 2);
            }
           }
    };

	@Override
	protected void initData() {
		// Views are bound first. The model 15 rebinding, the label text and the click listeners
		// later in this method all depend on these fields.
		btnShowKeyGroup1 = (TextView)findViewById(R.id.btnShowKeyGroup1);
		btnShowKeyGroup1Channel = (TextView)findViewById(R.id.btnShowKeyGroup1Channel);
		btnShowKeyGroup2 = (TextView)findViewById(R.id.btnShowKeyGroup2);
		btnShowKeyGroup2Channel = (TextView)findViewById(R.id.btnShowKeyGroup2Channel);
		btnShowKeyGroup3 = (TextView)findViewById(R.id.btnShowKeyGroup3);
		btnShowKeyGroupChannel = (TextView)findViewById(R.id.btnShowKeyGroupChannel);

		seGuang_value_1=(TextView)findViewById(R.id.seGuang_value_zuobian);
		seGuang_value_2=(TextView)findViewById(R.id.seGuang_value_youshang);
		seGuang_value_3=(TextView)findViewById(R.id.seGuang_value_youxia);
		// Index 0, 1 and 2 belong to G1, G2 and G3. setTiaojianAllData, refreshKeyAndChannel and
		// the three save builders use the same mapping.
		tiaojianIVs=new TiaojianXuanzeItemView[3];
		tiaojianIVs[0]=(TiaojianXuanzeItemView)findViewById(R.id.btnKey1);
		tiaojianIVs[1]=(TiaojianXuanzeItemView)findViewById(R.id.btnKey3);
		tiaojianIVs[2]=(TiaojianXuanzeItemView)findViewById(R.id.btnKey4);
		// The condition views are visible only when the condition feature is on; otherwise they
		// stay as the layout declares them.
		if(ConfigManager.GetisZhihuiModuan()) {
			for(int i=0;i<tiaojianIVs.length;i++) {
				tiaojianIVs[i].setVisibility(View.VISIBLE);
			}
		}

		inititle();
		rl_shiled=(LinearLayout) findViewById(R.id.rl_shiled);
		tvDeviceName = (TextView)findViewById(R.id.txvName);
		tvDeviceAddress= (TextView)findViewById(R.id.txvAddress);
		kongzhiguanxi_leixing_TV= (TextView)findViewById(R.id.kongzhiguanxi_leixing_TV);

		e2_4=(ImageView)findViewById(R.id.e2_4);
		dataLayout=(TableLayout)findViewById(R.id.dataLayout);

		tubiaoLL=(BeiguangTubiaoView)findViewById(R.id.tubiaoLL);
		BeiguangLL=(LinearLayout)findViewById(R.id.BeiguangLL);
		shipin_IV=(LinearLayout)findViewById(R.id.shipin_IV);
		JikongTV=(TextView)findViewById(R.id.JikongTV);
		DebugLog.E_Z("zuojian_LL GONE");

		findViewById(R.id.zuojian1_LL).setVisibility(View.GONE);

		tiaoguangCB=(CheckBox)findViewById(R.id.tiaoguangCB);
		tiaoguangCB.setVisibility(View.VISIBLE);

		shipin_IV.setOnClickListener(this);
		JikongTV.setOnClickListener(this);

		// Entities are loaded before anything that indexes them. The dialogs, displaySceneArea and
		// displayScene iterate Areas, scenes and deviceGroups.
		areaManager=new AreaManager();
		Areas=areaManager.GetAllAreas();

		sceneManager=new SceneManager();
		scenes=sceneManager.GetAllScenes();
		deviceGroupService=new DeviceGroupService();
		deviceGroups=deviceGroupService.GetAllDevicegroups(0);
		ctAreaManager=new CTAreaManager();
		ctAreas=ctAreaManager.GetAllAreas();

		// Areas with id -1 are dropped from both lists, so they never become dialog rows, links or
		// pseudo-channels. The iterator's remove keeps the walk valid while removing.
		for(Iterator<Area> it=ctAreas.iterator();it.hasNext();){
			if(it.next().getAreaId()==-1)
				it.remove();
		}

		for(Iterator<Area> it=Areas.iterator();it.hasNext();){
			if(it.next().getAreaId()==-1)
				it.remove();
		}

		unitcode=new UnitCode(this);
		channelManager = new ChannelManager();
		sensorManager=new SensorManager();

		controlBL = ControlBL.getInstance(this);

		controlMatchManager=new ControlMatchManager();

		xmlOperator=new XmlOrDatabaseOperator(this);

		// allChannels drops the multi-field channel types that only the G1 and G2 dialogs edit.
		// putAllChannels2 then appends the CT area pseudo-channels to both lists. It must follow a
		// fresh filterChannels result, or the pseudo-channels would be appended to allChannels
		// twice.
		allChannels = filterChannels(channelManager.GetAllChannels2());
		DuoTongdaoUtil.setAllChannels(ActSwitchDoubleUnionLeft.this,allChannels);
		putAllChannels2();
		DuoTongdaoUtil.setAllChannels(ActSwitchDoubleUnionLeft.this,allChannels2);
		//传递参数
		Intent intent = getIntent();
		// Intent extras describe the device being edited. deviceId, controllerId and model default
		// to 0 when absent, and the string extras are cast from Serializable.
		genggai=intent.getBooleanExtra("genggai",false);
		deviceName = (String)intent.getSerializableExtra("deviceName");
		deviceAddress = (String)intent.getSerializableExtra("deviceAddress");
		deviceType = (String)intent.getSerializableExtra("deviceType");
		deviceId = intent.getIntExtra("id", 0);
		controllerId = intent.getIntExtra("controllerId", 0);
		model = intent.getIntExtra("model", 0);
		// Falls back to a placeholder sensor carrying the intent's address and
		// SensorType.FOUR_BUTTON_SWITCH_SENSOR when none is stored under deviceId.
		sensor=sensorManager.GetSensor(deviceId);
		if(sensor==null){
			sensor=new Sensor();
			sensor.setAddress(deviceAddress);
			sensor.setType(SensorType.FOUR_BUTTON_SWITCH_SENSOR);
		}
		// Backlight sensors allow only one condition per view.
		if(ConfigManager.GetisZhihuiModuan()) {
			if(	SensorType.isBeiguang(sensor.getType())){
				for(int i=0;i<tiaojianIVs.length;i++) {
					tiaojianIVs[i].setIsdanxuanflag(true);
				}
			}
		}

		// Sensors with public data offer the scenes from GetAllScenes(1) instead. This must
		// precede displayScene, which walks scenes to find stored links.
		if(!StringTool.getIsNull(sensor.getPublicData())){
			scenes=sceneManager.GetAllScenes(1);
		}
		// With 0 this only refreshes the video button's visibility; it does not open the video.
		shipinUI(0);

		//按键组的ID串
		groupCodeList = new ArrayList<String>();
		groupCodeList.add("G1");
		groupCodeList.add("G2");
		groupCodeList.add("G3");

		keyCodeList=new ArrayList<String>();
		keyCodeList.add("G1");
		keyCodeList.add("G2");

		// Model 15 moves the G3 label to the btnShowKeyGroup3s views and the first sensitivity
		// value to seGuang_value_youxia2, and relabels the three rows. This happens before the
		// listeners and label texts are set, so those target the rebound views.
		if(model == 15) {
			btnShowKeyGroup2 = (TextView)findViewById(R.id.btnShowKeyGroup3s);
			btnShowKeyGroup2Channel = (TextView)findViewById(R.id.btnShowKeyGroup3Channel);
			btnShowKeyGroup2.setText(R.string.double_switch_setting_right);
			btnShowKeyGroup1.setText(R.string.switch_upper_left);
			btnShowKeyGroup3.setText(R.string.switch_lower_left);
			findViewById(R.id.zuojian1_LL).setVisibility(View.GONE);
			seGuang_value_1 =(TextView) findViewById(R.id.seGuang_value_youxia2);
		} else {
			// Outside model 15, the shield row is hidden when version_type is "1". Otherwise the
			// third row shows this device's unit code.
			if(getString(R.string.version_type).equals("1")) {
				rl_shiled.setVisibility(View.GONE);
			} else {
				btnShowKeyGroup3Channel = (TextView)findViewById(R.id.btnShowKeyGroup3Channel);
				btnShowKeyGroup3Channel.setText(unitcode.getCode(deviceId));
			}
		}
		if(genggai) {
			tuisongGuanxi=new TuisongGuanxi(this,sensor);
		}else
			tuisongGuanxi=new TuisongGuanxi(this);

		// Sensors with public data show the shared-switch label, including the public address when
		// it differs from the sensor's own. The hint shows once per process, guarded by the static
		// PublicFlag, 100 ms after the view is laid out.
		if(!StringTool.getIsNull(sensor.getPublicData())){
			JikongTV.setVisibility(View.VISIBLE);
			String pp=sensor.getPublicAddr();

			if(!sensor.getAddress().equals(pp)){
				JikongTV.setText(getResources().getString(R.string.UIGonggong)+" "+pp);
			}

			if(!PublicFlag.isKaiguanGonggongflag) {
				PublicFlag.isKaiguanGonggongflag= true;
				JikongTV.postDelayed(new Runnable() {
					@Override
					public void run() {
						showShuoming(2);
					}
				},100);


			}
		}
		// Order matters here. displaySceneArea and displayScene fill the area, device-group and
		// scene maps, InitData builds mapTop, and setTiaojianAllData reads mapTop. The label
		// drawing below reads all four maps.
		displaySceneArea();

		displayScene();

		mapTop=InitData(controlMatchManager.GetControlMatchChannelItemMapBySensorId(deviceId));

		setTiaojianAllData();
		// The intent must carry extras, since getExtras() is used directly here while the other
		// reads go through getIntent's typed getters.
		type = intent.getExtras().getInt("type", 0);
		operateType = intent.getIntExtra("operateType", operateType);
		tvDeviceName.setText(deviceName);
		tvDeviceAddress.setText(deviceAddress);
		kongzhiguanxi_leixing_TV.setText(deviceType);

		//按键组跳转监听
		btnShowKeyGroup1.setOnClickListener(keyGroup1ClickListener);
		btnShowKeyGroup1Channel.setOnClickListener(keyGroup1ClickListener);
		btnShowKeyGroup2.setOnClickListener(keyGroup2ClickListener);
		btnShowKeyGroup2Channel.setOnClickListener(keyGroup2ClickListener);
		btnShowKeyGroup3.setOnClickListener(keyGroup3ClickListener);
		btnShowKeyGroupChannel.setOnClickListener(keyGroup3ClickListener);
		// Every group label is first drawn from channels, areas and device groups. G1 and G2 are
		// then redrawn with their scenes, so the second pass decides their final text.
		for(String group:groupCodeList){//显示各按键组对应的通道内容
			DisplayKeyChannel(group);
		}

		for(String key:keyCodeList){
			DisplayKeyChannelScence(key);
		}

		// Backlight sensors show the backlight section instead of the picture. Other devices
		// labelled as 2.4G or backlight switches hide the data rows and show the picture.
		// Four-switch devices get their own picture and row labels.
		if(deviceType.equals(getResources().getString(R.string._2_4G_KAIGUAN_Str)) || deviceType.equals(getResources().getString(R.string.UIBeiguangkaiguan))
				|| SensorType.isBeiguang(sensor.getType())) {
			if(SensorType.isBeiguang(sensor.getType())){
				BeiguangLL.setVisibility(View.VISIBLE);
				// These four backlight types pass 15 to PutUI; other backlight types use the
				// one-argument form.
				if(sensor.getType()==SensorType.BEIGUANG_KAIGUA_BATONGDAO||sensor.getType()==SensorType.BEIGUANG_KAIGUAN_SIJIAN||sensor.getType()==SensorType.BEIGUANG_KAIGUAN_SIJIAN_GAIZAO||sensor.getType()==SensorType.BEIGUANG_KAIGUAN_SIJIAN_GAIZAO_JIANHUA){
					tubiaoLL.PutUI(sensor.getType(), 15);
				}else{

					tubiaoLL.PutUI(sensor.getType());
				}

				tubiaoLL.setChannel(HongwaiYuyinUtil.getChannel(ActSwitchDoubleUnionLeft.this,sensor));
				e2_4.setVisibility(View.GONE);


			}else{
				dataLayout.setVisibility(View.GONE);
				e2_4.setVisibility(View.VISIBLE);
				BeiguangLL.setVisibility(View.GONE);
			}

		} else if(deviceType.equals(getResources().getString(R.string.four_switch))) {
			e2_4.setVisibility(View.VISIBLE);
			dataLayout.setVisibility(View.GONE);
			e2_4.setImageResource(R.drawable.four_switch_lr);

			btnShowKeyGroup2.setText(getResources().getString(R.string.act_switch_eight_up_on_down_off_group4));
			btnShowKeyGroup1.setText(getResources().getString(R.string.four_switch_group3_button_one));
			btnShowKeyGroup3.setText(getResources().getString(R.string.four_switch_group4_button_two));
		} else {
			e2_4.setVisibility(View.VISIBLE);
		}
		// Sensitivity value 1 edits the G3 channels, value 2 the G1 channels and value 3 the G2
		// channels. This matches the params that displayJianWeiSeGuang reads into each of them for
		// both models.
		seGuang_value_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isFastDoubleClick()) {
					return;
				}
				List<Channel> list = mapTop.get("G3");
				MY_Seguan_Tools.ShowTishiChushizhi(ActSwitchDoubleUnionLeft.this, getWindowManager().getDefaultDisplay().getWidth(),list ,seGuang_value_1);

			}

		});
		seGuang_value_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isFastDoubleClick()) {
					return;
				}
				List<Channel> list = mapTop.get("G1");
				MY_Seguan_Tools.ShowTishiChushizhi(ActSwitchDoubleUnionLeft.this, getWindowManager().getDefaultDisplay().getWidth(),list ,seGuang_value_2);

			}

		});

		seGuang_value_3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isFastDoubleClick()) {
					return;
				}
				List<Channel> list = mapTop.get("G2");
				MY_Seguan_Tools.ShowTishiChushizhi(ActSwitchDoubleUnionLeft.this, getWindowManager().getDefaultDisplay().getWidth(),list ,seGuang_value_3);

			}

		});
		// Stored matches fill the sensitivity texts and the dimming box state. Both run after the
		// rebinding above, so the right views are filled.
		displayJianWeiSeGuang(deviceId);
		setTiaoguangCB();
		// The power query view is added for device types other than the two backlight switch
		// labels, unless the sensor type is a new backlight type.
		if(!StringTool.getIsNull(deviceType)&&!deviceType.equals(getResources().getString(R.string.UIBeiguangkaiguan))&&!deviceType.equals(getResources().getString(R.string.UIBeiGuangKaiguan8))){
			if(sensor!=null){
				if(!SensorType.isNewBeiguang(sensor.getType())){
					DianliangView();
				}
			}else
				DianliangView();


		}

	}
	/**
	 * Fills the condition views from stored links when the condition feature is on, and installs
	 * each view's selection listener once. It reads and rewrites mapTop and the other three maps
	 * for each key.
	 */
	private void setTiaojianAllData() {
		if(ConfigManager.GetisZhihuiModuan()){
			// Each map goes from param code to condition id to items, so one key can hold links
			// for several conditions at once.
			HashMap<String,Map<Integer, List<Channel>>> maps=controlMatchManager.GetControlMatchChannelItemMapBySensorIdOnTiaojian(deviceId);
			HashMap<String,Map<Integer, List<Area>>> mapAreas=areaManager.GetSensorsMapByTiaojian(deviceId);
			HashMap<String,Map<Integer, List<Scene>>> mapScenes=sceneManager.GetSensorsMapByTiaojian(deviceId);
			HashMap<String,Map<Integer, List<DeviceGroup>>> mapDeviceGroups=deviceGroupService.GetSensorsMapByTiaojian(deviceId);
			for (String keyCode : groupCodeList) {
				// G1 writes to btnShowKeyGroup1Channel at index 0, G2 to btnShowKeyGroupChannel at
				// index 1, and G3 to btnShowKeyGroup2Channel at index 2.
				TextView finalTextView = btnShowKeyGroup1Channel;
				int i=0;
				if(keyCode.equals("G1")){
					finalTextView=btnShowKeyGroup1Channel;
				}else if(keyCode.equals("G2")){
					finalTextView=btnShowKeyGroupChannel;
					i=1;
				}else if(keyCode.equals("G3")){
					finalTextView=btnShowKeyGroup2Channel;
					i=2;
				}
				TiaojianXuanzeItemView rowTextview = tiaojianIVs[i];
				// The listener is set only when the view has none, so a listener installed on an
				// earlier call is kept.
				if(rowTextview.getXuanzeTiaojianListener()==null){
					DebugLog.E_Z("--设置监听---");
					TextView finalTextView1 = finalTextView;
					rowTextview.setXuanzeTiaojianListener(new XuanzeTiaojianListener() {
						@Override
						public void XuanzeTiaojian(int position, TiaojianEntity bjzsEntity3) {
							DebugLog.E_Z("--选择监听--"+(bjzsEntity3!=null?bjzsEntity3.getAnjianTiaojian():null));
							// A chosen condition replaces all four lists of this key and the label
							// text with that condition's selection. Clearing the choice stores
							// empty lists and an empty label, so the next save builds nothing for
							// that key from these maps.
							if(bjzsEntity3!=null&&bjzsEntity3.getAnjianTiaojian()!=null){
								mapTop.put(keyCode, bjzsEntity3.getAnjianTiaojian().getCurrentCheckedChannelList());
								mapSceneTop.put(keyCode, bjzsEntity3.getAnjianTiaojian().getCurrentCheckedSceneList());
								mapAreaTop.put(keyCode, bjzsEntity3.getAnjianTiaojian().getCurrentCheckedAreaList());
								mapDeviceTop.put(keyCode, bjzsEntity3.getAnjianTiaojian().getCurrentCheckedDeviceGroupList());
								finalTextView1.setText(bjzsEntity3.getAnjianTiaojian().getName());
							}else {
								mapTop.put(keyCode, new ArrayList<Channel>());
								mapSceneTop.put(keyCode, new ArrayList<Scene>());
								mapAreaTop.put(keyCode, new ArrayList<Area>());
								mapDeviceTop.put(keyCode, new ArrayList<DeviceGroup>());
								finalTextView1.setText("");
							}
						}
					});
				}
				// The params here are 50 for G1, 70 for G2, and 10 and 30 for G3. They do not
				// depend on model.
				String [] keyCodes=null;
				if(keyCode.equalsIgnoreCase("G1")){
					keyCodes=new String[]{"50"};
				}
				if(keyCode.equalsIgnoreCase("G2")){
					keyCodes=new String[]{"70"};
				}
				if(keyCode.equalsIgnoreCase("G3")){
					keyCodes=new String[]{"10","30"};
				}
				Map<Integer, List<Channel>> channels=null;
				Map<Integer, List<Area>> areas=null;
				Map<Integer, List<Scene>> scenes2=null;
				Map<Integer, List<DeviceGroup>> deviceGroups2=null;
				// For G3, the first of its params present in each map wins. If channels exist
				// under both 10 and 30, only the 10 entry is used, and each of the four maps is
				// checked on its own.
				if(keyCodes!=null) {
					for (int a=0;a<keyCodes.length;a++) {
						String key=keyCodes[a];
						if(maps!=null){
							if(channels==null) {
								if(maps.containsKey(key)) {
									channels = maps.get(key);
								}
							}
						}
						if(mapAreas!=null){
							if(areas==null) {
								if(mapAreas.containsKey(key)) {
									areas = mapAreas.get(key);
								}
							}
						}
						if(mapScenes!=null){
							if(scenes2==null) {
								if(mapScenes.containsKey(key)) {
									scenes2 = mapScenes.get(key);
								}
							}
						}
						if(mapDeviceGroups!=null){
							if(deviceGroups2==null) {
								if(mapDeviceGroups.containsKey(key)) {
									deviceGroups2 = mapDeviceGroups.get(key);
								}
							}
						}
					}
				}
				// The view receives the chosen maps, then displaySceneAreaByTiaojian decides which
				// condition id the key shows and trims the maps to it.
				rowTextview.setData(channels, scenes2,areas,deviceGroups2);
				displaySceneAreaByTiaojian(keyCode,rowTextview,areas,scenes2,deviceGroups2);

			}

		}

	}




	// 根据是否有条件来显示场景。
	private void displaySceneAreaByTiaojian(String Tiaojian,
			TiaojianXuanzeItemView tiaojianView,
			Map<Integer, List<Area>> areaMapTop,
			Map<Integer, List<Scene>> sceneMapTop,
			Map<Integer, List<DeviceGroup>> deviceGroupMapTop) {
		// After InitData, mapTop holds all three keys, so this branch runs for every group.
		if (mapTop.containsKey(Tiaojian)) {
			// 有与相同的场景，删除自己，用相同的
			int tiaojianId = 0;
			// bsame records that the key already had channels, so a condition found only in areas
			// or scenes can clear them.
			boolean bsame = false;
			if (mapTop.get(Tiaojian) != null
					&& mapTop.get(Tiaojian).size() > 0) {
				// The first channel with a non-zero TiaojianId sets the condition id, and its
				// channels stay.
				bsame = true;
				for (Channel channel : mapTop.get(Tiaojian)) {
					if (channel.TiaojianId != 0) {
						tiaojianId = channel.TiaojianId;
						break;
					}
				}
			}
			// 有区域的触发条件
			if (tiaojianId == 0 && areaMapTop != null) {
				// Otherwise the first non-zero area condition id, in the map's iteration order,
				// wins, and existing channels are replaced by an empty list. For example, channels
				// that all have TiaojianId 0 plus an area map {0:[A], 5:[B]} give id 5, empty
				// channels, and mapAreaTop [B] below.
				for (Integer tid : areaMapTop.keySet()) {
					if (tid != 0) {
						tiaojianId = tid;
						break;
					}
				}
				if (tiaojianId > 0 && bsame) {
					mapTop.put(Tiaojian, new ArrayList<Channel>());
					bsame = false;
				}
			}
			// 有场景的触发条件
			if (tiaojianId == 0 && sceneMapTop != null) {
				// Scenes are consulted only if neither channels nor areas gave an id, with the
				// same clearing of channels.
				for (Integer tid : sceneMapTop.keySet()) {
					if (tid != 0) {
						tiaojianId = tid;
						break;
					}
				}
				if (tiaojianId > 0 && bsame) {
					mapTop.put(Tiaojian, new ArrayList<Channel>());
					bsame = false;
				}
			}
			// 有设备组的触发条件
			if (tiaojianId == 0 && deviceGroupMapTop != null) {
				// Device groups can set the id but never clear the channels.
				for (Integer tid : deviceGroupMapTop.keySet()) {
					if (tid != 0) {
						tiaojianId = tid;
						break;
					}
				}
			}
			// The chosen id (0 when none) selects which scene, area and device-group lists are
			// kept for the key. An id missing from a map yields an empty list for that kind.
			tiaojianView.setTiaojianID(tiaojianId);
			List<Scene> clist = new ArrayList<Scene>();
			if (sceneMapTop != null && sceneMapTop.containsKey(tiaojianId)) {
				clist = (sceneMapTop.get(tiaojianId));
			}
			mapSceneTop.put(Tiaojian, clist);

			List<Area> alist = new ArrayList<Area>();
			if (areaMapTop != null && areaMapTop.containsKey(tiaojianId)) {
				alist = (areaMapTop.get(tiaojianId));
			}
			mapAreaTop.put(Tiaojian, alist);

			List<DeviceGroup> dlist = new ArrayList<DeviceGroup>();
			if (deviceGroupMapTop != null && deviceGroupMapTop.containsKey(tiaojianId)) {
				dlist = (deviceGroupMapTop.get(tiaojianId));
			}
			mapDeviceTop.put(Tiaojian, dlist);
		}
	}
	/**
	 * 把全局遥控器的所有通道添加
	 */
	private void putAllChannels2() {
		// allChannels2 is replaced by a fresh unfiltered channel list. Each CT area becomes a
		// type-2 channel whose id is the negated area id; area 4 gives channel -4. That is the id
		// getKeyChannelCheckedFlags derives from a stored type-2 channel.
		allChannels2.clear();
		allChannels2 = channelManager.GetAllChannels2();
		for (Area area : ctAreas) {
			Channel ch = new Channel();
			ch.setChannelId(-area.getAreaId());
			ch.setName(area.getName());
			ch.setChannelType(2);
			allChannels2.add(ch);
			allChannels.add(ch);
		}
	}


	/**
	 * Drops the types that setCurrentCheckedChannel2 opens a state editor for. G3's type 1 dialog
	 * uses this list, so those types can only be chosen for G1 and G2. All other channels pass
	 * through in their original order.
	 */
	private List<Channel> filterChannels(List<Channel> list) {
		List<Channel> result = new ArrayList<Channel>();
		for (Channel channel : list) {
			if(channel.getChannelType()==ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA || channel.getChannelType()==ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA_MAKU || ChannelType.isWenkong(channel.getChannelType()) || ChannelType.isYinxiangXuniOnYuyin(channel.getChannelType())
					|| channel.getChannelType()==ChannelType.DENGTOU_OR_HONGWAI_YUYIN_MAKU || channel.getChannelType()==ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU
					|| channel.getChannelType()==ChannelType.HONGWAIYUYINSHEBEI || channel.getChannelType()==ChannelType.ZHINENGCHUANG){
				continue;
			}
			result.add(channel);
		}
		return result;
	}

	private void huanchong() {
		// The Timer fires once after 30 ms on its own thread and only sends message 7, so initData
		// itself runs on the handler's thread. The timer cancels itself after sending, so its
		// thread does not linger.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(7);
				timer.cancel();
			}
		}, 30);
	}

	private void DianliangView() {
		// Replaces any content of Add_LL with a power query view bound to deviceAddress. Nothing
		// happens if the layout has no Add_LL.
		LinearLayout layout = (LinearLayout) findViewById(R.id.Add_LL);
		if (layout != null) {
			layout.removeAllViews();
			DianliangChaxunView view = new DianliangChaxunView(this);
			view.bind(deviceAddress);
			layout.addView(view);
		}
	}



	// 设置标题
	private void inititle() {
		titleBarUI = (TitleBarUI) findViewById(R.id.acttop);
		titleBarUI.setZhongjianText(getString(R.string.act_device_adjust_control_match_title));
		titleBarUI.setLeftImageResources(R.drawable.fanhui);
		titleBarUI.setRighttImageResources(R.drawable.baocun);
		// The left button closes the screen without saving. The middle does nothing. The right one
		// starts the save, with a backlight conversion prompt for backlight sensors.
		titleBarUI.setListener(new TitleBarListener() {
			@Override
			public void zuobian() {
				finish();
			}
			@Override
			public void zhongjian() {
			}
			@Override
			public void youbian() {
				// saveSensor is not read-only. For a stored sensor it already deletes that
				// sensor's control-match rows and sets pattern 9, before the user answers the
				// backlight prompt. For an unstored sensor it returns a new one typed
				// SensorType.FOUR_BUTTON_SWITCH_SENSOR.
				Sensor sensor = saveSensor();

				if(SensorType.isBeiguang(sensor.getType())){
					BeiGuangAnjianUtil.TixiangZhuanHuan(ActSwitchDoubleUnionLeft.this, new BeiguangZhuanhuanAnjianListener() {
						@Override
						public void ZhuanhuanTishi(int img_id) {
							// An img_id of 0 asks for the whole backlight conversion after saving;
							// any other value saves without it.
							boolean convertBeiguang = img_id == 0 ? true : false;
							kaishiBaocun(convertBeiguang);
						}
					});
				}else {
					kaishiBaocun(false);
				}
			}
		});
	}

	private void kaishiBaocun(final boolean convertBeiguang) {
		// The three sensitivity texts are read into strings first, because the match builder only
		// reads the strings. TimeOutUtil then runs Haoshi, which saves and may convert, and
		// HaoshiZhongzhi, which closes the screen with result 1 and notifies the open
		// circuit-setting screen.
		Appstore.isgengxin_saomiao = true;
		try {
			seGuang_zhi_1 = MY_Seguan_Tools.getStateByText(seGuang_value_1);
			seGuang_zhi_2 = MY_Seguan_Tools.getStateByText(seGuang_value_2);
			seGuang_zhi_3 = MY_Seguan_Tools.getStateByText(seGuang_value_3);
			TimeOutUtil.finishd(this, new TimeOutUtil.TimeOutUtilListener() {

				@Override
				public void Haoshi() {
					Basesave();
					if (convertBeiguang) {
						BeiGuangAnjianUtil.ZongZhuanhuan(ActSwitchDoubleUnionLeft.this);
					}
				}

				@Override
				public void HaoshiZhongzhi() {
					// A failed Basesave leaves the screen open so the user can retry.
					if (baocunShibai) {
						return;
					}
					// When Basesave got true from getQiyeChangjing, finishing waits for the push
					// prompt's tofinish callback.
					if (isgengxinKongzhimoshi) {
						new ControlModelUtil(ActSwitchDoubleUnionLeft.this).showTishiTuisongSmart(ActSwitchDoubleUnionLeft.this, new FinishListener() {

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

	// 根据模型的不同，联动调整
	private void displaySceneArea() {
		// Rebuilds mapAreaTop and mapDeviceTop from the stored links. An area or device group
		// belongs to a group when its GetSensors map has an entry for deviceId containing one of
		// the group's params. Each is added once per group even if it matches several params;
		// without model 15, an area linked under 50 and 70 appears once in G3.
		String paramArray[] = null;
		for (String group : groupCodeList) {
			List<Area> lst = new ArrayList<Area>();
			if (group.equalsIgnoreCase("G1")) {// 联动1
				paramArray = new String[] { "10" };
				if (model == 15) {
					paramArray = new String[] { "50" };
				}
			}
			if (group.equalsIgnoreCase("G2")) {// 联动2
				paramArray = new String[] { "30" };
				if (model == 15) {
					paramArray = new String[] { "70" };
				}
			}
			if (group.equalsIgnoreCase("G3")) {// 联动3
				paramArray = new String[] { "50", "70" };
				if (model == 15) {
					paramArray = new String[] { "10", "30" };
				}
			}
			for (String param : paramArray) {
				for (Area area : Areas) {
					// GetSensors maps a sensor id to that sensor's params, and is queried once per
					// area for every param.
					HashMap<Integer, HashMap<String, String>> sensors = areaManager.GetSensors(area.getAreaId());
					if (sensors.containsKey(deviceId)) {
						if (sensors.get(deviceId).containsKey(param)) {
							if (!lst.contains(area)) {
								lst.add(area);
								// With genggai, each link found is also recorded through
								// UpdataNum, as a tick in the dialog would be.
								if (genggai) {
									tuisongGuanxi.UpdataNum(area.getAreaId(), 2, 1, true);
								}
							}
						}
					}
				}
			}
			mapAreaTop.put(group, lst);

			// 添加对应的设备组来
			List<DeviceGroup> lstDeveiceGroup = new ArrayList<>();
			for (String param : paramArray) {
				for (DeviceGroup deviceGroup : deviceGroups) {
					HashMap<Integer, HashMap<String, String>> sensors = deviceGroupService.GetSensors(deviceGroup.getDevicegroupId());
					if (sensors.containsKey(deviceId)) {
						if (sensors.get(deviceId).containsKey(param)) {
							if (!lstDeveiceGroup.contains(deviceGroup)) {
								lstDeveiceGroup.add(deviceGroup);
								if (genggai) {
									tuisongGuanxi.UpdataNum(deviceGroup.getDevicegroupId(), 2, 1, true);
								}
							}
						}
					}
				}
			}
			mapDeviceTop.put(group, lstDeveiceGroup);
		}
	}

	/**
	 * Scenes link to one param per key. The first param (10, or 50 with model 15) fills G1 and the
	 * second (30 or 70) fills G2, with register counting which one is being filled. G3 gets no
	 * scene list here.
	 */
	private void displayScene() {
		List<String> strs = new ArrayList<String>();
		if (model == 15) {
			strs.add("50");
			strs.add("70");
		} else {
			strs.add("10");
			strs.add("30");
		}
		int register = 0;
		for (String str : strs) {
			List<Scene> lst = new ArrayList<Scene>();
			for (Scene scene : scenes) {
				HashMap<Integer, HashMap<String, String>> sensors = sceneManager.GetSensors(scene.getId());
				if (sensors.containsKey(deviceId)) {
					if (sensors.get(deviceId).containsKey(str)) {
						lst.add(scene);
						if (genggai) {
							tuisongGuanxi.UpdataNum(scene.getId(), 1, 1, true);
						}
					}
				}
			}
			if (register == 0) {
				mapSceneTop.put("G1", lst);
			} else {
				mapSceneTop.put("G2", lst);
			}
			register++;
		}
	}

	/**
	 * Returns one flag per entry of scenes, true where the group's list holds a scene with that
	 * id. Scene ids [3, 7, 9] and a list [9] give [false, false, true]. The group must already
	 * have a list in mapSceneTop.
	 */
	private boolean[] getSceneCheckedFlags(String group) {
		List<Scene> lst = mapSceneTop.get(group);
		boolean[] checks = new boolean[scenes.size()];
		for (Scene scene : lst) {
			for (int i = 0; i < scenes.size(); i++) {
				int sceneId = scene.getId();
				if (sceneId == scenes.get(i).getId()) {
					checks[i] = true;
				}
			}
		}

		return checks;
	}

	/**
	 * One flag per entry of Areas, set where the group's list holds an area with the same id.
	 */
	private boolean[] getAreaCheckedFlags(String group) {
		List<Area> lst = mapAreaTop.get(group);
		boolean[] checkedFlags = new boolean[Areas.size()];
		for (Area area : lst) {
			for (int i = 0; i < Areas.size(); i++) {
				int areaId = area.getAreaId();
				if (areaId == Areas.get(i).getAreaId()) {
					checkedFlags[i] = true;
				}
			}
		}
		return checkedFlags;
	}

	/**
	 * The same as for areas, over deviceGroups. The local deviceId is a device-group id and hides
	 * the field.
	 */
	private boolean[] getDeviceGroupCheckedFlags(String group) {
		List<DeviceGroup> lst = mapDeviceTop.get(group);
		boolean[] checkedDevices = new boolean[deviceGroups.size()];
		for (DeviceGroup device : lst) {
			for (int i = 0; i < deviceGroups.size(); i++) {
				int deviceId = device.getDevicegroupId();
				if (deviceId == deviceGroups.get(i).getDevicegroupId()) {
					checkedDevices[i] = true;
				}
			}
		}
		return checkedDevices;
	}

	/**
	 * Row entries for areas. Flag 2 and type -1 set them apart from channel rows, whose type holds
	 * the channel type. Scenes use flag 3 and device groups flag 4.
	 */
	private PaiXu_entity[] getAreaNameArray() {
		PaiXu_entity[] sceneNames = new PaiXu_entity[Areas.size()];
		for (int i = 0; i < Areas.size(); i++) {
			sceneNames[i] = new PaiXu_entity();
			// 区域名称
			sceneNames[i].name = Areas.get(i).getName() + "("+ getString(R.string.area)+ ")";
			// 区域编号
			sceneNames[i].id = Areas.get(i).getAreaId();
			// 编号类型
			sceneNames[i].flag = 2;
			sceneNames[i].type = -1;

		}
		return sceneNames;
	}

	/**
	 * Device-group rows also carry typestr, set to the device-group label.
	 */
	private PaiXu_entity[] getDeviceGroupNameArray() {
		PaiXu_entity[] deviceNames = new PaiXu_entity[deviceGroups.size()];
		for (int i = 0; i < deviceGroups.size(); i++) {
			deviceNames[i] = new PaiXu_entity();
			// 设备组名称
			deviceNames[i].name = deviceGroups.get(i).getName() + "("+ getString(R.string.UIShebeizu) + ")";
			deviceNames[i].typestr = getString(R.string.UIShebeizu);
			// 设备组编号
			deviceNames[i].id = deviceGroups.get(i).getDevicegroupId();
			// 编号类型
			deviceNames[i].flag = 4;
			deviceNames[i].type = -1;
		}
		return deviceNames;
	}

	/**
	 * Scenes with public data get the public-scene suffix, and the others get the normal scene
	 * suffix.
	 */
	private PaiXu_entity[] getSceneNameArray() {
		PaiXu_entity[] sceneNames = new PaiXu_entity[scenes.size()];
		for (int i = 0; i < scenes.size(); i++) {
			sceneNames[i] = new PaiXu_entity();
			// 场景名称
			if (!StringTool.getIsNull(scenes.get(i).getPublicData())) {
				// 不为空，即为公共场景
				sceneNames[i].name = scenes.get(i).getName() + "("
						+ getResources().getString(R.string.UIGonggongChangjing) + ")";
			} else {
				sceneNames[i].name = scenes.get(i).getName() + "("
						+ getString(R.string.act_main_scene) + ")";
			}
			// 场景编号
			sceneNames[i].id = scenes.get(i).getId();
			// 编号类型
			sceneNames[i].flag = 3;
			sceneNames[i].type = -1;
		}
		return sceneNames;
	}

	private PaiXu_entity[] getChannelSceneName(
			PaiXu_entity[] channelNames,
			PaiXu_entity[] sceneNames) {
		// Concatenates two row arrays. With 3 channel rows and 2 area rows, the areas land at
		// positions 3 and 4; this is how the dialog's position ranges arise.
		PaiXu_entity[] names = new PaiXu_entity[channelNames.length
				+ sceneNames.length ];
		System.arraycopy(channelNames, 0, names, 0, channelNames.length);
		System.arraycopy(sceneNames, 0, names, channelNames.length, sceneNames.length);
		return names;
	}

	private boolean[] getCheckFlags(boolean[] channelCheckFlags,
			boolean[] sceneCheckFlags) {
		// Concatenates flags the same way, so each flag stays aligned with the row it belongs to.
		boolean[] checks = new boolean[channelCheckFlags.length
				+ sceneCheckFlags.length];
		System.arraycopy(channelCheckFlags, 0, checks, 0, channelCheckFlags.length);
		System.arraycopy(sceneCheckFlags, 0, checks, channelCheckFlags.length,sceneCheckFlags.length);
		return checks;
	}

	private void setCurrentCheckedScene(int position, boolean flag, View view) {

		// Handles area rows of the type 1 dialog. The area index is position minus
		// allChannels.size(), so with 10 channels, position 12 is Areas[2].
		if (currentCheckedAreaList == null) {
			currentCheckedAreaList = new ArrayList<Area>();
		}

		Area area = Areas.get(position - allChannels.size());

		boolean exists = false;// 去重
		// A tick is kept only if bigRun accepts the area. Otherwise updata_item undoes the tick,
		// and neither the counter nor the list changes.
		if (flag) {// 若选中，再对连动次数进行判断。否则正常执行
			if (!tuisongGuanxi.bigRun(area.getAreaId(), 2, 2)) {
				// 不允许选中时，恢复点击前的样子
				tianjiahuilu_dialog_view itemv = (tianjiahuilu_dialog_view) view;
				itemv.updata_item(position);
				return;
			} else {
				tuisongGuanxi.UpdataNum(area.getAreaId(), 2, 2, true);//修改数据库标记
			}
		} else {
			tuisongGuanxi.UpdataNum(area.getAreaId(), 2, 2, false);
		}

		// Updates the working list by area id. An untick removes the matching entry, and a tick
		// adds the area only if it is missing.
		for (int i = 0; i < currentCheckedAreaList.size(); i++) {
			if (area.getAreaId() == currentCheckedAreaList.get(i).getAreaId()) {
				if (!flag) {
					currentCheckedAreaList.remove(i);
				}
				exists = true;
				break;
			}
		}

		if (!exists && flag) {
			currentCheckedAreaList.add(area);
		}
	}


	private void setCurrentCheckedDeviceGroup(int i, int position, boolean flag, View view) {
		// i picks the dialog layout: 0 for type 1 (rows after allChannels and Areas) and 1 for
		// type 2 (rows after allChannels2, scenes and Areas). With type 2, 8 channels, 3 scenes
		// and 2 areas, position 14 is deviceGroups[1].
		if (currentCheckedDeviceGroupList == null) {
			currentCheckedDeviceGroupList = new ArrayList<DeviceGroup>();
		}
		DeviceGroup deviceGroup;
		if (i == 0) {
			deviceGroup = deviceGroups.get(position - allChannels.size()	- Areas.size());
		} else {
			deviceGroup = deviceGroups.get(position - allChannels2.size()	- scenes.size() - Areas.size());
		}

		boolean exists = false;
		if (flag) {// 若选中，再对连动次数进行判断。否则正常执行
			if (!tuisongGuanxi.bigRun(deviceGroup.getDevicegroupId(), 2, 1)) {
				// 不允许选中时，恢复点击前的样子
				tianjiahuilu_dialog_view itemv = (tianjiahuilu_dialog_view) view;
				itemv.updata_item(position);
				return;
			} else {
				tuisongGuanxi.UpdataNum(deviceGroup.getDevicegroupId(), 2, 1, true);//修改数据库标记
			}
		} else {
			tuisongGuanxi.UpdataNum(deviceGroup.getDevicegroupId(), 2, 1, false);
		}

		// Same list update as for areas, by device-group id.
		for (int j = 0; j < currentCheckedDeviceGroupList.size(); j++) {
			if (deviceGroup.getDevicegroupId() == currentCheckedDeviceGroupList.get(j).getDevicegroupId()) {
				if (!flag) {
					currentCheckedDeviceGroupList.remove(j);
				}
				exists = true;
				break;
			}
		}

		if (!exists && flag) {//不存在则添加
			currentCheckedDeviceGroupList.add(deviceGroup);
		}
	}



	/** 更新联动表中未选区域中的数据 */
	private void removeExistsAreas(Sensor realSensor) {
		// Deletes the stored link of every area and device group that a group no longer selects,
		// once for each of the group's params. Links to selected ones stay, and createAreas
		// refreshes them. Without model 15, an unselected area loses its G3 rows under 50 and 70.
		String paramArray[] = null;
		for (String group : groupCodeList) {
			if (group.equalsIgnoreCase("G1")) {// 联动1
				paramArray = new String[] { "10" };
				if (model == 15) {
					paramArray = new String[] { "50" };
				}
			}
			if (group.equalsIgnoreCase("G2")) {// 联动2
				paramArray = new String[] { "30" };
				if (model == 15) {
					paramArray = new String[] { "70" };
				}
			}
			if (group.equalsIgnoreCase("G3")) {// 联动3
				paramArray = new String[] { "50", "70" };
				if (model == 15) {
					paramArray = new String[] { "10", "30" };
				}
			}

			// contains compares with equals against the Areas entries, so selected areas count as
			// selected only when they are equal to an entry of Areas.
			List<Area> areas = mapAreaTop.get(group);
			for (int i = 0; i < Areas.size(); i++) {
				Area area = Areas.get(i);
				if (!areas.contains(area)) {
					for (String param : paramArray) {
						// 若未选择对应区域，则去除遍历中按钮与对应区域联动关系
						AreaSensorItem item = new AreaSensorItem();
						item.setAreaId(area.getAreaId());
						item.setParam(param);
						item.setSensorId(realSensor.getSensorId());
						areaSensorItemManager.DeleteAreaSensorItemByParam(item);
					}
				}
			}

			List<DeviceGroup> deviceGroupList = mapDeviceTop.get(group);
			// A group without a device-group list is skipped.
			if(deviceGroupList!=null){
				for (int i = 0; i < deviceGroups.size(); i++) {
					DeviceGroup deviceGroup = deviceGroups.get(i);
					if (!deviceGroupList.contains(deviceGroup)) {
						for (String param : paramArray) {
							DeviceGroupSensorItem deviceGroupSensorItem = new DeviceGroupSensorItem();
							deviceGroupSensorItem.setDevicegroupId(deviceGroup.getDevicegroupId());
							deviceGroupSensorItem.setParam(param);
							deviceGroupSensorItem.setSensorId(realSensor.getSensorId());
							deviceGroupSensorItemService.DeleteDeviceGroupSensorItemByParam(deviceGroupSensorItem);
						}
					}
				}
			}
		}
	}

	// 创建区域
	private boolean createAreas(Sensor sensor) {
		// With the condition feature, each condition entity of a group writes its own area and
		// device-group links under its condition id. Without it, mapAreaTop and mapDeviceTop are
		// written with condition id 0. Returns true if any call stored or refreshed at least one
		// link.
		boolean result = false;
		for (String areaGroupCode : groupCodeList) {
			if (ConfigManager.GetisZhihuiModuan()) {
				TiaojianXuanzeItemView tiaojianIV = null;
				if (areaGroupCode.equals("G1")) {
					tiaojianIV = tiaojianIVs[0];
				} else if (areaGroupCode.equals("G2")) {
					tiaojianIV = tiaojianIVs[1];
				} else if (areaGroupCode.equals("G3")) {
					tiaojianIV = tiaojianIVs[2];
				}
				if (tiaojianIV != null) {
					List<TiaojianEntity> tiaojianList = tiaojianIV
							.getTiaojianEntities();
					for (int j = 0; j < tiaojianList.size(); j++) {
						TiaojianEntity tiaojianEntity = tiaojianList.get(j);
						AnjianTiaojianEntity anjianTiaojian = tiaojianEntity
								.getAnjianTiaojian();

						if (anjianTiaojian != null) {
							if (anjianTiaojian.getCurrentCheckedAreaList() != null
									&& anjianTiaojian
											.getCurrentCheckedAreaList().size() > 0) {
								boolean isSuccess = setAreaData(
										anjianTiaojian
												.getCurrentCheckedAreaList(),
										areaGroupCode, sensor, tiaojianList
												.get(j).getTiaojianId());
								// result acts as an OR over all the calls.
								if (!result) {
									result = isSuccess;
								}

							}
							if (anjianTiaojian
									.getCurrentCheckedDeviceGroupList() != null
									&& anjianTiaojian
											.getCurrentCheckedDeviceGroupList()
											.size() > 0) {
								boolean isSuccess = setDeviceGroupData(
										anjianTiaojian
												.getCurrentCheckedDeviceGroupList(),
										areaGroupCode, sensor, tiaojianList
												.get(j).getTiaojianId());
								if (!result) {
									result = isSuccess;
								}
							}
						}
					}
				}
			} else {
				List<Area> areas = mapAreaTop.get(areaGroupCode);
				boolean isSuccess = setAreaData(areas, areaGroupCode, sensor, 0);
				if (!result) {
					result = isSuccess;
				}

				boolean isSuccess1 = setDeviceGroupData(
						mapDeviceTop.get(areaGroupCode), areaGroupCode, sensor,
						0);
				if (!result) {
					result = isSuccess1;
				}
			}
		}
		return result;
	}

	private boolean setAreaData(List<Area> areas, String code, Sensor sensor,
			int tiaojianId) {
		// The param table is the same as in every other builder; G3 gets two params, so each of
		// its areas is written twice.
		String[] pms = null;

		// model 15 swaps the params of the keys
		if (code.equalsIgnoreCase("G1")) {
			pms = new String[] { "10" };
			if (model == 15) {
				pms = new String[] { "50" };
			}
		}

		if (code.equalsIgnoreCase("G2")) {
			pms = new String[] { "30" };
			if (model == 15) {
				pms = new String[] { "70" };
			}
		}

		if (code.equalsIgnoreCase("G3")) {
			pms = new String[] { "50", "70" };
			if (model == 15) {
				pms = new String[] { "10", "30" };
			}
		}
		// Negative condition ids are stored as 0.
		if (tiaojianId < 0) {
			tiaojianId = 0;
		}
		boolean result = false;
		// For each param and area, looks for the row with this sensor, area, param and condition
		// id. It inserts one when none exists and otherwise updates the last matching row.
		for (String param : pms) {
			for (Area area : areas) {
				int count = 0;
				// Items are fetched once per area and cached on the area object. Rows inserted
				// below are not added to that cached list.
				List<AreaSensorItem> listAreaItem = area.getAreaSensorItems();
				if (listAreaItem == null) {
					listAreaItem = areaSensorItemManager
							.GetAllAreaSensorsByArea(area.getAreaId());
					area.setAreaSensorItems(listAreaItem);
				}

				AreaSensorItem entity = null;
				for (AreaSensorItem ai : listAreaItem) {
					if (ai.getSensorId() == sensor.getSensorId()) {
						if (ai.getAreaId() == area.getAreaId()) {
							if (ai.getParam().equalsIgnoreCase(param)) {
								if (ai.getTriggerSensorId() == tiaojianId) {
									entity = ai;
									count++;
								}

							}
						}
					}
				}
				if (count == 0) {
					AreaSensorItem areaItem = new AreaSensorItem();
					areaItem.setSensorId(sensor.getSensorId());
					areaItem.setAreaId(area.getAreaId());
					areaItem.setParam(param);
					// States follow the param. Without model 15, 10 and 30 get NOT, 50 OPEN and 70
					// CLOSE; with model 15, 50 and 70 get NOT, 10 OPEN and 30 CLOSE. So G3 without
					// model 15 stores an OPEN row under 50 and a CLOSE row under 70.
					if (model == 15) {
						if (param.equalsIgnoreCase("50")
								|| param.equalsIgnoreCase("70")) {
							areaItem.setState(Common.NOT);
						}
						if (param.equalsIgnoreCase("10")) {
							areaItem.setState(Common.OPEN);
						}
						if (param.equalsIgnoreCase("30")) {
							areaItem.setState(Common.CLOSE);
						}
					} else {
						if (param.equalsIgnoreCase("10")
								|| param.equalsIgnoreCase("30")) {
							areaItem.setState(Common.NOT);
						}
						if (param.equalsIgnoreCase("50")) {
							areaItem.setState(Common.OPEN);
						}
						if (param.equalsIgnoreCase("70")) {
							areaItem.setState(Common.CLOSE);
						}

					}

					// The trigger sensor id is only written for a positive condition id.
					if (tiaojianId > 0) {
						areaItem.setTriggerSensorId(tiaojianId);
					}
					areaItem.setEventLogic("01");
					areaItem.setGroupId(0);
					// The item id is the current maximum plus one, read again for each insert, so
					// consecutive inserts get consecutive ids.
					areaItem.setItemId(areaSensorItemManager.GetMaxItemId() + 1);
					areaSensorItemManager.AddAreaSensorItem(areaItem);
				} else {
					if (entity != null) {
						if (model == 15) {
							if (param.equalsIgnoreCase("50")
									|| param.equalsIgnoreCase("70")) {
								entity.setState(Common.NOT);
							}
							if (param.equalsIgnoreCase("10")) {
								entity.setState(Common.OPEN);
							}
							if (param.equalsIgnoreCase("30")) {
								entity.setState(Common.CLOSE);
							}
						} else {

							if (param.equalsIgnoreCase("10")
									|| param.equalsIgnoreCase("30")) {
								entity.setState(Common.NOT);
							}
							if (param.equalsIgnoreCase("50")) {
								entity.setState(Common.OPEN);
							}
							if (param.equalsIgnoreCase("70")) {
								entity.setState(Common.CLOSE);
							}
						}

						if (tiaojianId > 0) {
							entity.setTriggerSensorId(tiaojianId);
						}
						areaSensorItemManager.UpdateAreaSensorItemforstate(entity);
					}

				}
				// result becomes true once any area was processed, so an empty list returns false.
				result = true;
			}
		}
		return result;
	}

	private boolean setDeviceGroupData(List<DeviceGroup> deviceGroups,
			String code, Sensor sensor, int tiaojianId) {
		// Mirrors setAreaData for device groups. Items are read fresh from the service for every
		// group and param rather than cached, and the parameter hides the deviceGroups field.
		String[] pms = null;

		if (code.equalsIgnoreCase("G1")) {
			pms = new String[] { "10" };
			if (model == 15) {
				pms = new String[] { "50" };
			}
		}

		if (code.equalsIgnoreCase("G2")) {
			pms = new String[] { "30" };
			if (model == 15) {
				pms = new String[] { "70" };
			}
		}

		if (code.equalsIgnoreCase("G3")) {
			pms = new String[] { "50", "70" };
			if (model == 15) {
				pms = new String[] { "10", "30" };
			}
		}
		if (tiaojianId < 0) {
			tiaojianId = 0;
		}

		boolean result = false;
		for (String param : pms) {
			for (DeviceGroup deviceGroup : deviceGroups) {
				int count = 0;

				List<DeviceGroupSensorItem> listDeviceGroupItem = deviceGroupSensorItemService
						.GetAllSceneSensors(deviceGroup.getDevicegroupId());
				DeviceGroupSensorItem entity = null;
				for (DeviceGroupSensorItem ai : listDeviceGroupItem) {
					if (ai.getSensorId() == sensor.getSensorId()) {
						if (ai.getDevicegroupId() == deviceGroup
								.getDevicegroupId()) {
							if (ai.getParam().equalsIgnoreCase(param)) {
								if (ai.getTriggerSensorId() == tiaojianId) {
									entity = ai;
									count++;
								}
							}
						}
					}
				}
				if (count == 0) {
					DeviceGroupSensorItem deviceGroupItem = new DeviceGroupSensorItem();
					deviceGroupItem.setSensorId(sensor.getSensorId());
					deviceGroupItem
							.setDevicegroupId(deviceGroup.getDevicegroupId());
					deviceGroupItem.setParam(param);
					if (model == 15) {
						if (param.equalsIgnoreCase("50")
								|| param.equalsIgnoreCase("70")) {
							deviceGroupItem.setState(Common.NOT);
						}
						if (param.equalsIgnoreCase("10")) {
							deviceGroupItem.setState(Common.OPEN);
						}
						if (param.equalsIgnoreCase("30")) {
							deviceGroupItem.setState(Common.CLOSE);
						}
					} else {

						if (param.equalsIgnoreCase("10")
								|| param.equalsIgnoreCase("30")) {
							deviceGroupItem.setState(Common.NOT);
						}
						if (param.equalsIgnoreCase("50")) {
							deviceGroupItem.setState(Common.OPEN);
						}
						if (param.equalsIgnoreCase("70")) {
							deviceGroupItem.setState(Common.CLOSE);
						}
					}

					if (tiaojianId > 0) {
						deviceGroupItem.setTriggerSensorId(tiaojianId);
					}
					deviceGroupItem.setEventLogic("01");
					deviceGroupItem.setGroupId(0);
					deviceGroupItem.setItemId(deviceGroupSensorItemService
							.GetMaxItemId() + 1);
					deviceGroupSensorItemService
							.AddDeviceGroupSensorItem(deviceGroupItem);
				} else {
					if (entity != null) {
						if (model == 15) {
							if (param.equalsIgnoreCase("50")
									|| param.equalsIgnoreCase("70")) {
								entity.setState(Common.NOT);
							}
							if (param.equalsIgnoreCase("10")) {
								entity.setState(Common.OPEN);
							}
							if (param.equalsIgnoreCase("30")) {
								entity.setState(Common.CLOSE);
							}
						} else {
							if (param.equalsIgnoreCase("10")
									|| param.equalsIgnoreCase("30")) {
								entity.setState(Common.NOT);
							}
							if (param.equalsIgnoreCase("50")) {
								entity.setState(Common.OPEN);
							}
							if (param.equalsIgnoreCase("70")) {
								entity.setState(Common.CLOSE);
							}
						}

						if (tiaojianId > 0) {
							entity.setTriggerSensorId(tiaojianId);
						}
						deviceGroupSensorItemService
								.UpdateDeviceGroupSensorItem(entity);
					}
				}

				result = true;
			}
		}
		return result;
	}

	private void removeExistsScenes(Sensor sensor) {
		// G3 drops every scene link of this sensor under its params, since G3 never selects
		// scenes. G1 and G2 drop only the links to scenes missing from their mapSceneTop list.
		for (int i = 0; i < groupCodeList.size(); i++) {
			String code = groupCodeList.get(i);
			String[] pms = null;

			if (code.equalsIgnoreCase("G1")) {
				pms = new String[] { "10" };
				if (model == 15) {
					pms = new String[] { "50" };
				}
			}

			if (code.equalsIgnoreCase("G2")) {
				pms = new String[] { "30" };
				if (model == 15) {
					pms = new String[] { "70" };
				}
			}

			if (code.equalsIgnoreCase("G3")) {
				pms = new String[] { "50", "70" };
				if (model == 15) {
					pms = new String[] { "10", "30" };
				}
			}
			if (pms == null) {
				continue;
			}
			for (int p = 0; p < pms.length; p++) {
				String param = pms[p];
				DebugLog.E_DPID(code + "==========" + param);
				if (code.equalsIgnoreCase("G3")) {
					sceneSensorItemManager.DeleteSceneSensorItemByParam2(""
							+ sensor.getSensorId(), param);
				} else {
					List<Scene> sceneList = mapSceneTop.get(code);
					for (int j = 0; j < scenes.size(); j++) {
						Scene scene = scenes.get(j);
						if (sceneList != null) {
							if (!sceneList.contains(scene)) {
								SceneSensorItem sceneSensorItem = new SceneSensorItem();
								sceneSensorItem.setParam(param);
								sceneSensorItem.setSensorId(sensor
										.getSensorId());
								sceneSensorItem.setSceneId(scene.getId());
								sceneSensorItemManager
										.DeleteSceneSensorItemByParam(sceneSensorItem);
							}
						}
					}
				}
			}
		}

	}

	private boolean createScenes(Sensor sensor) {
		// Walks keyCodeList, so only G1 and G2 get scene links. The branches mirror createAreas,
		// and the local scenes variable hides the field.
		boolean result = false;
		for (String sceneGroupCode : keyCodeList) {
			if (ConfigManager.GetisZhihuiModuan()) {
				TiaojianXuanzeItemView tiaojianIV = null;
				if (sceneGroupCode.equals("G1")) {
					tiaojianIV = tiaojianIVs[0];
				} else if (sceneGroupCode.equals("G2")) {
					tiaojianIV = tiaojianIVs[1];
				} else if (sceneGroupCode.equals("G3")) {
					tiaojianIV = tiaojianIVs[2];
				}
				if (tiaojianIV != null) {
					List<TiaojianEntity> tiaojianList = tiaojianIV
							.getTiaojianEntities();
					for (int j = 0; j < tiaojianList.size(); j++) {
						TiaojianEntity tiaojianEntity = tiaojianList.get(j);
						AnjianTiaojianEntity anjianTiaojian = tiaojianEntity
								.getAnjianTiaojian();

						if (anjianTiaojian != null) {
							if (anjianTiaojian.getCurrentCheckedSceneList() != null
									&& anjianTiaojian
											.getCurrentCheckedSceneList().size() > 0) {
								boolean isSuccess = setSceneData(
										anjianTiaojian
												.getCurrentCheckedSceneList(),
										sceneGroupCode, sensor, tiaojianList
												.get(j).getTiaojianId());
								if (!result) {
									result = isSuccess;
								}
							}
						}
					}
				}
			} else {
				List<Scene> scenes = mapSceneTop.get(sceneGroupCode);
				boolean isSuccess = setSceneData(scenes, sceneGroupCode, sensor, 0);
				if (!result) {
					result = isSuccess;
				}
			}
		}
		return result;
	}

	private boolean setSceneData(List<Scene> scenes, String code,
			Sensor sensor, int tiaojianId) {

		// G3 has no param here, so it returns false. For each scene, a row is added unless one
		// already matches sensor, param, scene and condition id. Scene rows get no state. Returns
		// true if scenes was non-empty.
		String param = null;

		if (code.equalsIgnoreCase("G1")) {
			param = "10";
			if (model == 15) {
				param = "50";
			}
		}

		if (code.equalsIgnoreCase("G2")) {
			param = "30";
			if (model == 15) {
				param = "70";
			}
		}

		if (param == null) {
			return false;
		}

		boolean result = false;
		for (Scene scene : scenes) {
			// The scene's item list is loaded once and cached on the scene object.
			List<SceneSensorItem> sensorItems = scene.getSceneSensorItems();
			if (sensorItems == null) {
				sensorItems = sceneSensorItemManager.GetAllSceneSensors(scene
						.getId());
				scene.setSceneSensorItems(sensorItems);
			}

			boolean isExist = false;
			for (SceneSensorItem i : sensorItems) {
				if (i.getSensorId() == sensor.getSensorId()
						&& i.getParam().equals(param)
						&& i.getSceneId() == scene.getId()
						&& i.getTriggerSensorId() == tiaojianId) {
					isExist = true;
					break;
				}
			}

			if (!isExist) {
				SceneSensorItem entity = new SceneSensorItem();
				entity.setItemId(sceneSensorItemManager.GetMaxItemId() + 1);
				entity.setSensorId(sensor.getSensorId());
				entity.setParam(param);
				entity.setSceneId(scene.getId());
				entity.setEventLogic("01");
				entity.setGroupId(0);

				if (tiaojianId > 0) {
					entity.setTriggerSensorId(tiaojianId);
				}
				boolean is = sceneSensorItemManager.AddSceneSensorItem(entity);
				System.out.println(is);
			}

			result = true;
		}

		return result;
	}

	private List<Scene> copyCheckedScenes(String code) {
		// Shallow copies: the dialog edits the copy, so Cancel leaves the map untouched, while the
		// scene objects themselves are shared. The group must already have a list.
		List<Scene> scenes = new ArrayList<Scene>();
		List<Scene> result = mapSceneTop.get(code);
		for (Scene scene : result) {
			scenes.add(scene);
		}
		return scenes;
	}

	private List<Area> copyCheckedAreas(String code) {
		// Shallow copy of the group's area list, like copyCheckedScenes; the group must already
		// have a list.
		List<Area> areas = new ArrayList<Area>();
		List<Area> result = mapAreaTop.get(code);
		for (Area area : result) {
			areas.add(area);
		}
		return areas;
	}

	private List<DeviceGroup> copyCheckedDeviceGroups(String code) {
		// Unlike the other copies, a missing list yields an empty copy.
		List<DeviceGroup> deviceGroups = new ArrayList<DeviceGroup>();
		List<DeviceGroup> result = mapDeviceTop.get(code);
		if (result != null) {
			deviceGroups.addAll(result);
		}
		return deviceGroups;
	}

	private void DisplayKeyChannel(String keycode) {
		// Builds a group's label from its channels, then its areas and device groups. It writes
		// the result to that group's view: btnShowKeyGroup1Channel for G1, btnShowKeyGroupChannel
		// for G2 and btnShowKeyGroup2Channel for G3.
		StringBuilder stringBuilder = new StringBuilder();
		boolean isHaveChannel = true;
		for (Channel channel : mapTop.get(keycode)) {
			if (!isHaveChannel) {
				stringBuilder.append(",");
			} else {
				isHaveChannel = false;
			}
			try {
				// these channel types show their state as hex
				if (channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA
						|| channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA_MAKU
						|| ChannelType.isWenkong(channel.getChannelType())
						|| ChannelType.isYinxiangXuniOnYuyin(channel
								.getChannelType())
						|| channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_YUYIN_MAKU
						|| channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU
						|| channel.getChannelType() == ChannelType.HONGWAIYUYINSHEBEI
						|| channel.getChannelType() == ChannelType.ZHINENGCHUANG) {
					StringBuffer bufferStateChannel = new StringBuffer();
					String str = "";

					// State text comes from statestr when it is set, otherwise from the hex of
					// getState, left-padded with zeros to 8 digits. A non-zero statebuf follows
					// after a slash. State 0x1f with statebuf 2 shows as name(0000001f/00000002).
					if (!StringTool.getIsNull(channel.statestr)) {
						str = channel.statestr;
					} else {
						str = Integer.toHexString(channel.getState());
					}
					if (str.length() < 8) {
						for (int i = 0; i < 8 - str.length(); i++) {
							bufferStateChannel.append("0");
						}
					}
					bufferStateChannel.append((str));

					if (channel.getStatebuf() != 0) {
						bufferStateChannel.append("/");
						String str2 = Integer.toHexString(channel.getStatebuf());
						if (str2.length() < 8) {
							for (int i = 0; i < 8 - str2.length(); i++) {
								bufferStateChannel.append("0");
							}
						}
						bufferStateChannel.append(str2);

					}
					stringBuilder.append(channel.getName() + "("
							+ bufferStateChannel.toString() + ")");

				} else if (SensorType.isBeiguang(channel.getChannelType())) {
					// Backlight channels show one entry per key number in passage, split on "-".
					// Passage "1-3" gives two entries, with the key names BeiGuangAnjianUtil
					// returns. A non-number aborts that channel's entries, and the exception is
					// printed.
					String pass = channel.getPassage();
					DebugLog.E_Z(keycode + "passage==" + pass);
					if (!StringTool.getIsNull(pass)) {
						String[] str;
						if (pass.contains("-")) {
							str = pass.split("-");
						} else {
							str = new String[] { pass };
						}
						try {
							StringBuffer buffer = new StringBuffer();
							for (int i1 = 0; i1 < str.length; i1++) {
								int itemValue = Integer.parseInt(str[i1]);

								if (buffer.length() != 0) {
									buffer.append(",");
								}
								String anjian = BeiGuangAnjianUtil
										.getXuanzeAnjian(
												channel.getChannelType(),
												itemValue);

								buffer.append(channel.getName() + "(" + anjian
										+ ")");

							}
							stringBuilder.append(buffer);
						} catch (Exception e) {
							e.printStackTrace();
						}

					} else {

						stringBuilder.append(channel.getName());
					}

				} else if (channel.getChannelId() == 0) {
					stringBuilder.append(channel.getName()
							+ getResources().getString(R.string.UI_zuStr));
				} else {
					stringBuilder.append(channel.getName());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		StringBuilder area = new StringBuilder();
		boolean isChooseArea = true;
		for (Area a : mapAreaTop.get(keycode)) {
			if (!isChooseArea) {
				area.append(",");
			} else {
				isChooseArea = false;
			}
			area.append(a.getName());
			area.append("(" + getString(R.string.area) + ")");
		}
		StringBuilder deviceGroup = new StringBuilder();
		boolean isChooseDeviceGroup = true;

		int end = mapDeviceTop.get(keycode).size();
		for (int j = 0; j < end; j++) {
			DeviceGroup d = mapDeviceTop.get(keycode).get(j);
			if (!isChooseDeviceGroup) {
				deviceGroup.append(",");
			} else {
				isChooseDeviceGroup = false;
			}
			deviceGroup.append(d.getName());
			deviceGroup.append("(" + getString(R.string.UIShebeizu) + ")");
		}

		// The device-group text is added to the area text only when it is not empty.
		if (!commonTool.getIsNull("" + deviceGroup)) {
			area.append(deviceGroup);
		}
		// Channels and areas are joined with a comma only when both are non-empty.
		if (keycode.equalsIgnoreCase("G3")) {
			if (area.toString().length() != 0) {
				if (stringBuilder.toString().length() != 0) {
					btnShowKeyGroup2Channel.setText(stringBuilder.toString()
							+ "," + area.toString());
				} else {
					btnShowKeyGroup2Channel.setText(area.toString());
				}
			} else {
				btnShowKeyGroup2Channel.setText(stringBuilder.toString());
			}

		}

		if (keycode.equalsIgnoreCase("G1")) {
			if (area.toString().length() != 0) {
				if (stringBuilder.toString().length() != 0) {
					btnShowKeyGroup1Channel.setText(stringBuilder.toString()
							+ "," + area.toString());
				} else {
					btnShowKeyGroup1Channel.setText(area.toString());
				}
			} else {
				btnShowKeyGroup1Channel.setText(stringBuilder.toString());
			}

		}

		if (keycode.equalsIgnoreCase("G2")) {
			if (area.toString().length() != 0) {
				if (stringBuilder.toString().length() != 0) {
					btnShowKeyGroupChannel.setText(stringBuilder.toString()
							+ "," + area.toString());
				} else {
					btnShowKeyGroupChannel.setText(area.toString());
				}
			} else {
				btnShowKeyGroupChannel.setText(stringBuilder.toString());
			}

		}
	}
	private void DisplayKeyChannelScence(String key) {
		// Works like DisplayKeyChannel but also lists scenes, and prints upper-case hex without
		// statebuf: state 0xab shows as 000000AB. initData and type 2 refreshes call it for G1 and
		// G2.
		StringBuilder strChannel = new StringBuilder();
		boolean firstTag = true;
		for (Channel channel : mapTop.get(key)) {
			if (!firstTag) {
				strChannel.append(",");
			} else {
				firstTag = false;
			}
					try {
			if (channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA
					|| channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA_MAKU
					|| ChannelType.isWenkong(channel.getChannelType())
					|| ChannelType.isYinxiangXuniOnYuyin(channel
							.getChannelType())
					|| channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_YUYIN_MAKU
					|| channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU
					|| channel.getChannelType() == ChannelType.HONGWAIYUYINSHEBEI
					|| channel.getChannelType() == ChannelType.ZHINENGCHUANG) {

				StringBuffer statestr = new StringBuffer();
					String state=null;

				if (!StringTool.getIsNull(channel.statestr)) {
					state = channel.statestr;
				} else {
					state = Integer.toHexString(channel.getState());
				}

				if (state.length() < 8) {
					for (int i = 0; i < 8 - state.length(); i++) {
						statestr.append("0");
					}
				}

				strChannel.append(channel.getName() + "(" + statestr.toString()
						+ state.toUpperCase() + ")");
			} else {
				if (SensorType.isBeiguang(channel.getChannelType())) {

					String passage = channel.getPassage();
					DebugLog.E_Z(key + "passage2==" + passage);
					if (StringTool.getIsNull(passage)) {
						strChannel.append(channel.getName());
					} else {
						String[] fangshis;
						if (passage.contains("-")) {
							fangshis = passage.split("-");
						} else {
							fangshis = new String[] { passage };
						}
						
						try {
							StringBuffer fangshi = new StringBuffer();
							for (int i = 0; i < fangshis.length; i++) {
								int channelIndex = Integer
										.parseInt(fangshis[i]);
								if (fangshi.length() != 0) {
									fangshi.append(",");
								}
							fangshi.append(channel.getName()+"("+	BeiGuangAnjianUtil.getXuanzeAnjian(channel.getChannelType(), channelIndex)+")");
		

							}
							strChannel.append(fangshi);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					if (channel.getChannelId() == 0) {
						strChannel.append(channel.getName()
								+ getResources().getString(R.string.UI_zuStr));
					} else {
						strChannel.append(channel.getName());
					}
				}
			}
					}catch (Exception e) {
						e.printStackTrace();
					}
		}
		StringBuilder strScene = new StringBuilder();
		boolean firstTag1 = true;
		for (Area area : mapAreaTop.get(key)) {
			if (!firstTag1) {
				strScene.append(",");
			} else {
				firstTag1 = false;
			}
			strScene.append(area.getName());
			strScene.append("(" + getString(R.string.area) + ")");
		}
		StringBuilder btnDeviceGroupText = new StringBuilder();
		boolean firstTag2 = true;
		for (DeviceGroup deviceGroup : mapDeviceTop.get(key)) {
			if (!firstTag2) {
				btnDeviceGroupText.append(",");
			} else {
				firstTag2 = false;
			}
			btnDeviceGroupText.append(deviceGroup.getName());
			btnDeviceGroupText.append("(" + getString(R.string.UIShebeizu)
					+ ")");
		}
		if (!commonTool.getIsNull(btnDeviceGroupText + "")) {
			strScene.append(btnDeviceGroupText);

		}
		boolean btnFlag = true;
		// Scenes follow the areas and device groups. Scenes with public data carry the
		// public-scene suffix.
		for (Scene scene : mapSceneTop.get(key)) {
			if (!btnFlag) {
				strScene.append(",");
			} else {
				btnFlag = false;
			}
			if (!StringTool.getIsNull(scene.getPublicData())) {
				strScene.append(scene.getName());
				strScene.append("(" + getResources().getString(R.string.UIGonggongChangjing)
						+ ")");
			} else {
				strScene.append(scene.getName());
				strScene.append("(" + getString(R.string.act_main_scene) + ")");
			}
		}
		if (key.equalsIgnoreCase("G3")) {
			if (strScene.toString().length() != 0) {
				if (strChannel.toString().length() != 0) {
					this.btnShowKeyGroup2Channel.setText(strChannel.toString()
							+ "," + strScene.toString());

				} else {
					this.btnShowKeyGroup2Channel.setText(strScene.toString());
				}
			} else {
				this.btnShowKeyGroup2Channel.setText(strChannel.toString());
			}
		}
		if (key.equalsIgnoreCase("G1")) {
			if (strScene.toString().length() != 0) {
				if (strChannel.toString().length() != 0) {
					this.btnShowKeyGroup1Channel.setText(strChannel.toString()
							+ "," + strScene.toString());

				} else {
					this.btnShowKeyGroup1Channel.setText(strScene.toString());
				}
			} else {
				this.btnShowKeyGroup1Channel.setText(strChannel.toString());

			}

		}
		if (key.equalsIgnoreCase("G2")) {
			if (strScene.toString().length() != 0) {
				if (strChannel.toString().length() != 0) {
					this.btnShowKeyGroupChannel.setText(strChannel.toString()
							+ "," + strScene.toString());

				} else {
					this.btnShowKeyGroupChannel.setText(strScene.toString());
				}
			} else {
				this.btnShowKeyGroupChannel.setText(strChannel.toString());
			}
		}
		// All three labels are checked, not only this key's, so every empty one shows the hint.
		is_kong(btnShowKeyGroupChannel);
		is_kong(btnShowKeyGroup1Channel);
		is_kong(btnShowKeyGroup2Channel);
	}
	private void is_kong(TextView textView) {
		// Only the hint is set; an empty label keeps its empty text.
		if (textView.getText().toString().length()==0) {
			textView.setHint(getResources().getString(R.string.act_door_sensor_control_hint));
		}
	}
	private boolean[] getKeyChannelCheckedFlags(String key) {
		// Flags the allChannels rows selected in the group. Groups match by group id. Type-2 keys
		// match the row whose id is minus the absolute key id, so key 4 or -4 matches row -4.
		// Other keys match a non-type-2 row with the same id.
		boolean[] checkedFlags = new boolean[this.allChannels.size()];
		for (Channel channelKey : mapTop.get(key)) {
			for (int j = 0; j < this.allChannels.size(); j++) {
				Channel channel = this.allChannels.get(j);
				if (channelKey instanceof ChannelGroup) {// 当前的键是通道组合的情况
					if (channel instanceof ChannelGroup) {
						ChannelGroup keyGroup = (ChannelGroup) channelKey;
						ChannelGroup channelGroup = (ChannelGroup) channel;
						if (keyGroup.getChannelGroupId() == channelGroup
								.getChannelGroupId())// 根据通道组的ID判断
							checkedFlags[j] = true;
					}
				} else {// 当前的键是单通道的情况
					if (channelKey.getChannelType() == 2) {// 继电器做反操作
						int relaychannelid = -Math.abs(channelKey
								.getChannelId());
						if (relaychannelid == channel.getChannelId())
							checkedFlags[j] = true;
					} else {
						if (channelKey.getChannelId() == channel.getChannelId()) {
							if (channel.getChannelType() != 2) {
								checkedFlags[j] = true;
							}
						}
					}
				}
			}

		}
		return checkedFlags;
	}
	/**
	 * @param key
	 *            -组
	 */
	private boolean[] getKeyChannelCheckedFlags2(String key) {
		// The same rules over allChannels2, for the type 2 dialog.
		boolean[] checkedFlags = new boolean[this.allChannels2.size()];
		for (Channel channelKey : mapTop.get(key)) {
			for (int j = 0; j < this.allChannels2.size(); j++) {
				Channel channel = this.allChannels2.get(j);

				if (channelKey instanceof ChannelGroup) {// 当前的键是通道组合的情况
					if (channel instanceof ChannelGroup) {
						ChannelGroup keyGroup = (ChannelGroup) channelKey;
						ChannelGroup channelGroup = (ChannelGroup) channel;
						if (keyGroup.getChannelGroupId() == channelGroup
								.getChannelGroupId()) {// 根据通道组的ID判断
							checkedFlags[j] = true;

						}
					}
				} else {// 当前的键是单通道的情况
					if (channelKey.getChannelType() == 2) {// 继电器做反操作
						int relaychannelid = -Math.abs(channelKey
								.getChannelId());
						if (relaychannelid == channel.getChannelId())
							checkedFlags[j] = true;
					} else {
						if (channelKey.getChannelId() == channel.getChannelId()) {
							if (channel.getChannelType() != 2) {
								checkedFlags[j] = true;

							}
						}
					}
				}
			}

		}
		return checkedFlags;
	}
	/**
	 * 获得全部通道的名字
	 */
	private PaiXu_entity[] getChannelNameArray() {
		// Removes infrared channels from allChannels in place, stepping back after each removal so
		// the shifted element is checked too. Later index lookups into allChannels rely on this
		// trimmed list.
		for (int i = 0; i < allChannels.size(); i++) {
			if (allChannels.get(i).getChannelType() == ChannelType.INFRARED) {
				allChannels.remove(i);
				i--;
			}
		}
		PaiXu_entity[] array = new PaiXu_entity[allChannels.size()];
		for (int i = 0; i < allChannels.size(); i++) {
			array[i] = new PaiXu_entity();
			array[i].name = allChannels.get(i).getName();
			array[i].id = allChannels.get(i).getChannelId();
			array[i].type = allChannels.get(i).getChannelType();
			array[i].channel = allChannels.get(i);
			// Channel id 0 marks a group row and gets the group suffix.
			if (allChannels.get(i).getChannelId() == 0) {
				array[i].name += getResources().getString(
						R.string.UI_zuStr);
			}
		}
		return array;
	}
	private PaiXu_entity[] getChannelNameArray2(String key) {
		// Works like getChannelNameArray over allChannels2. It also marks rows already selected in
		// the key (isopen) and puts the stored channel, with its saved state and passage, in place
		// of the list entry. Matching follows the rules of getKeyChannelCheckedFlags2.
		for (int i = 0; i < allChannels2.size(); i++) {
			if (allChannels2.get(i).getChannelType() == ChannelType.INFRARED) {
				allChannels2.remove(i);
				i--;
			}
		}
		PaiXu_entity[] array = new PaiXu_entity[allChannels2.size()];
		// This local hides the field: it is the key's current selection from mapTop.
		List<Channel> allChannels = mapTop.get(key);
		for (int i = 0; i < allChannels2.size(); i++) {
			array[i] = new PaiXu_entity();
			array[i].name = allChannels2.get(i).getName();
			array[i].id = allChannels2.get(i).getChannelId();
			array[i].type = allChannels2.get(i).getChannelType();
			array[i].channel = allChannels2.get(i);
			array[i].isChannel = true;
			if (allChannels2.get(i).getChannelId() == 0) {
				array[i].name = allChannels2.get(i).getName()
						+ getResources().getString(R.string.UI_zuStr);
				array[i].isGroup = true;
			}
			if (allChannels != null)
				for (Channel channelKey : allChannels) {

					Channel channel = allChannels2.get(i);
					if (channelKey instanceof ChannelGroup) {// 当前的键是通道组合的情况
						if (channel instanceof ChannelGroup) {
							ChannelGroup keyGroup = (ChannelGroup) channelKey;
							ChannelGroup channelGroup = (ChannelGroup) channel;
							if (keyGroup.getChannelGroupId() == channelGroup
									.getChannelGroupId()) {// 根据通道组的ID判断
								array[i].isopen = true;
								array[i].channel = channelKey;
							}
						}
					} else {// 当前的键是单通道的情况
						if (channelKey.getChannelType() == 2) {// 继电器做反操作
							int relaychannelid = -Math.abs(channelKey
									.getChannelId());
							if (relaychannelid == channel.getChannelId()) {
								array[i].isopen = true;
								array[i].channel = channelKey;

							}
						} else {
							if (channelKey.getChannelId() == channel
									.getChannelId()) {
								if (channel.getChannelType() != 2) {
									array[i].isopen = true;
									array[i].channel = channelKey;

								}
							}
						}
					}
				}
		}
		return array;
	}
	/**
	 * 设置当前选中的通道
	 * 
	 * @param position
	 * @param isChecked
	 * @param view
	 */
	private void setCurrentCheckedChannel(int position, boolean isChecked,
			final View view) {
		setCurrentCheckedChannel(position, isChecked, view, true, null);
	}
	/**
	 * 设置当前选中的通道
	 * 
	 * @param position
	 * @param isChecked
	 * @param view
	 */
	private void setCurrentCheckedChannel(int position, boolean isChecked,
			final View view, boolean isPublic, final ChongxuanEntity chongxun) {
		// Handles channel rows of the type 1 dialog. The click calls it with isPublic true.
		// Ticking a type that needs a state editor undoes the tick, loads the stored state of the
		// same channel and opens the editor. The editor calls back with isPublic false and a
		// ChongxuanEntity carrying hex state, statebuf and passage.
		Channel channel = allChannels.get(position);
		if (currentCheckedChannelList == null)
			currentCheckedChannelList = new ArrayList<Channel>();

		if (isPublic) {
			if ((channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA
					|| channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA_MAKU
					|| ChannelType.isWenkong(channel.getChannelType())
					|| ChannelType.isYinxiangXuniOnYuyin(channel
							.getChannelType())
					|| channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_YUYIN_MAKU
					|| channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU
					|| channel.getChannelType() == ChannelType.HONGWAIYUYINSHEBEI
					|| channel.getChannelType() == ChannelType.ZHINENGCHUANG
					|| SensorType.isBeiguang(channel.getChannelType()))
					&& isChecked) {// 多字段
				// 如果勾选了就要初始化数据
				((tianjiahuilu_dialog_view) view).updata_item(position);
				List<Channel> allChannels = mapTop.get(currentKeyCode);
				if (allChannels != null) {
					if (allChannels.size() != 0) {
						for (int i = 0; i < allChannels.size(); i++) {
							Channel channelKey = allChannels.get(i);
							// Only entries with ChannelDefType 0 supply saved states. When the key
							// has no channels at all, state, statebuf and passage are reset
							// instead.
							if (channelKey.getChannelDefType() == 0) {
								if (channelKey.getChannelId() == channel
										.getChannelId()) {
									channel.setState(channelKey.getState());
									channel.setStatebuf(channelKey
											.getStatebuf());
									channel.setPassage(channelKey.getPassage());
									break;
								}
							}

						}
					} else {
						channel.setState(0);
						channel.setStatebuf(0);
						channel.setPassage("");
					}
				}
				if (SensorType.isBeiguang(channel.getChannelType())) {
					showTishiBeiGuang(channel, view, position, isChecked, true);

				} else {
					   showhongwai(channel, position, isChecked, view, true);

				}
				return;
			}
		} else {
			if (chongxun != null) {
				String state=chongxun.getState();
				String statebuf=chongxun.getStatebuf();
				String passage=chongxun.getPassage();
				if (state != null) {

					// Hex strings are parsed with radix 16, so "ff" sets state 255.
					channel.setState(Integer.parseInt(state, 16));
				}
				if (statebuf != null) {

					channel.setStatebuf(Integer.parseInt(statebuf, 16));
				}
				if (!StringTool.getIsNull(passage)) {

					channel.setPassage(passage);
				}
			}
			if (isChecked) {
				((tianjiahuilu_dialog_view) view).updata_item(position);
			}
		}

		boolean isExist = false;
		if (isChecked) {
			// bigRun gates new ticks as it does for areas, here with arguments 0 and 2. A refusal
			// undoes the tick through updata_item.
			if (!tuisongGuanxi.bigRun(channel.getChannelId(), 0, 2)) {
				((tianjiahuilu_dialog_view) view).updata_item(position);
				return;
			}
			tuisongGuanxi.UpdataNum(channel.getChannelId(), 0, 2, true);
		} else {

			tuisongGuanxi.UpdataNum(channel.getChannelId(), 0, 2, false);
		}
		// Dedupes by group id for groups and by channel id for single channels. An untick removes
		// the match, and a new tick is appended after the loop.
		for (int i = 0; i < currentCheckedChannelList.size(); i++) {
			Channel channelKey = currentCheckedChannelList.get(i);
			if (channel instanceof ChannelGroup) {
				ChannelGroup channelGroup = (ChannelGroup) channel;
				if (channelKey instanceof ChannelGroup) {
					ChannelGroup checkedChannelGroup = (ChannelGroup) channelKey;
					if (channelGroup.getChannelGroupId() == checkedChannelGroup
							.getChannelGroupId()) {
						isExist = true;
						if (!isChecked) {
							currentCheckedChannelList.remove(i);
							break;
						}
						break;
					}
				}
			} else {
				if (!(channelKey instanceof ChannelGroup)) {
					if (channel.getChannelId() == channelKey.getChannelId()) {
						isExist = true;
						if (!isChecked) {
							currentCheckedChannelList.remove(i);
							break;
						}
						break;
					}
				}
			}

			final int[] GenerateTypes = GenerateTypes();
			for (int j = 0; j < GenerateTypes.length; j++) {
				if (channel instanceof ChannelGroup) {
					((ChannelGroup) channel).getChannelType();
					int type = GenerateTypes[j];
				} else {
					channel.getChannelType();
					int type = GenerateTypes[j];
				}
			}

		}

		if (!isExist && isChecked)
			currentCheckedChannelList.add(channel);

	}

	private void setCurrentCheckedChannel2(int position, boolean isChecked,
			final View view) {
		setCurrentCheckedChannel2(position, isChecked, view, true, null);
	}
	private void setCurrentCheckedChannel2(int position, boolean isChecked,
			final View view, boolean isPublic, final ChongxuanEntity chongxun) {
		// The type 2 counterpart, over allChannels2. It resets the channel's state and passage
		// before copying saved values. It picks an editor per type: the newer infrared types,
		// thermostats, virtual voice, smart window, backlight, and showhongwai for the rest.
		Channel channel = allChannels2.get(position);
		if (currentCheckedChannelList == null)
			currentCheckedChannelList = new ArrayList<Channel>();

		if (isPublic) {
			if ((channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA
					|| channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA_MAKU
					|| ChannelType.isWenkong(channel.getChannelType())
					|| ChannelType.isYinxiangXuniOnYuyin(channel
							.getChannelType())
					|| channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_YUYIN_MAKU
					|| channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU
					|| channel.getChannelType() == ChannelType.HONGWAIYUYINSHEBEI
					|| channel.getChannelType() == ChannelType.ZHINENGCHUANG
					|| SensorType.isBeiguang(channel.getChannelType()))
					&& isChecked) {// 多字段
				// 如果勾选了就要初始化数据
				((tianjiahuilu_dialog_view) view).updata_item(position);

				List<Channel> allChannels = mapTop.get(currentKeyCode);
				if (allChannels != null) {
					channel.setState(0);
					channel.setPassage("");
					if (allChannels.size() != 0) {
						for (int i = 0; i < allChannels.size(); i++) {
							Channel channelKey = allChannels.get(i);
							if (channelKey.getChannelDefType() == 0) {
								if (channelKey.getChannelId() == channel
										.getChannelId()) {
									channel.setState(channelKey.getState());
									channel.statestr = channelKey.statestr;

									channel.setPassage(channelKey.getPassage());
									break;
								}
							}

						}

					}
				}
				if (channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA_MAKU
						|| channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_YUYIN_MAKU
						|| channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU
						|| channel.getChannelType() == ChannelType.HONGWAIYUYINSHEBEI) {
					showNewHongwai(channel, position, isChecked, view);
				} else {

					if (ChannelType.isWenkong(channel.getChannelType())) {
						showWenkong(channel, position, isChecked, view);
					} else if (ChannelType.isYinxiangXuniOnYuyin(channel
							.getChannelType())) {
						showXuniYuyin(channel, position, isChecked, view);
					} else if (channel.getChannelType() == ChannelType.ZHINENGCHUANG) {
						showZhinengchuang(channel, position, isChecked, view);
					} else if (SensorType.isBeiguang(channel.getChannelType())) {
						showTishiBeiGuang(channel, view, position, isChecked,
								false);
					} else {
						showhongwai(channel, position, isChecked, view, false);
					}

				}
				return;
			}
		} else {
			if (chongxun != null) {
				String state=chongxun.getState();
				String passage=chongxun.getPassage();
				// The finally block keeps the raw state in statestr even when it is not hex, so
				// editors returning other text still have it saved.
				if (state != null) {
					try {
						channel.setState(Integer.parseInt(state, 16));
					} catch (Exception e) {
						e.printStackTrace();
					}finally{
						channel.statestr=state;
					}
				}
				
				if (!StringTool.getIsNull(passage)) {

					channel.setPassage(passage);
				}
			}
			if (isChecked) {
				((tianjiahuilu_dialog_view) view).updata_item(position);
			}
		}

		boolean isExist = false;
		if (isChecked) {
			// When the dialog row carries state3 data, it overrides the channel's state3, yanshi2
			// and statestr before the check.
			if(view!=null){
				tianjiahuilu_entity entity=	((tianjiahuilu_dialog_view) view).getEntity(position);
				if(!StringTool.getIsNull(entity.state3)){
					channel.setState3(entity.state3);
					channel.setYanshi2(entity.yanshi2);
					channel.statestr=entity.state;
				}
			}
			// The two-argument bigRun is used here, and UpdataNum is called with 0 and 1.
			if (!tuisongGuanxi.bigRun(channel.getChannelId(), 0)) {
				((tianjiahuilu_dialog_view) view).updata_item(position);
				return;
			}
			tuisongGuanxi.UpdataNum(channel.getChannelId(), 0, 1, true);
		} else {
			tuisongGuanxi.UpdataNum(channel.getChannelId(), 0, 1, false);
		}

		// An already selected channel is updated in place with the new state3, yanshi2 and
		// statestr instead of being added twice. Type-2 rows match by id, and other rows match
		// only non-type-2 entries.
		for (int i = 0; i < currentCheckedChannelList.size(); i++) {
			Channel channelKey = currentCheckedChannelList.get(i);

			if (channel instanceof ChannelGroup) {
				ChannelGroup channelGroup = (ChannelGroup) channel;
				if (channelKey instanceof ChannelGroup) {
					ChannelGroup checkedChannelGroup = (ChannelGroup) channelKey;
					if (channelGroup.getChannelGroupId() == checkedChannelGroup
							.getChannelGroupId()) {
						isExist = true;
						if (!isChecked) {
							currentCheckedChannelList.remove(i);
							break;
						}
						// 当地址没改变，但是通道的状态改变时，需要把状态和延时时间更新
						if (!StringTool.getIsNull(channel.getState3())) {
							channelKey.setState3(channel.getState3());
							channelKey.setYanshi2(channel.getYanshi2());
							channelKey.statestr = channel.statestr;
						}
						break;

					}
				}
			} else {
				if (!(channelKey instanceof ChannelGroup)) {
					DebugLog.E_Z(channel.getChannelId() + "="
							+ channelKey.getChannelId() + "==========="
							+ channel.getChannelType());
					if (channel.getChannelType() == 2) {// 继电器
						if (channel.getChannelId() == channelKey.getChannelId()) {
							isExist = true;
							if (!isChecked) {
								currentCheckedChannelList.remove(i);
								break;
							}

							if (!StringTool.getIsNull(channel.getState3())) {
								channelKey.setState3(channel.getState3());
								channelKey.setYanshi2(channel.getYanshi2());
								channelKey.statestr = channel.statestr;
							}
							break;

						}

					} else {// 不是继电器
						if (channel.getChannelId() == channelKey.getChannelId()) {
							if(channelKey.getChannelType()!=2){
							isExist = true;
							if (!isChecked) {
								currentCheckedChannelList.remove(i);
								break;
							}

							if (!StringTool.getIsNull(channel.getState3())) {
								channelKey.setState3(channel.getState3());
								channelKey.setYanshi2(channel.getYanshi2());
								channelKey.statestr = channel.statestr;
							}
							break;
							}

						}
					}
				}
			}

		}

		if (!isExist && isChecked)
			currentCheckedChannelList.add(channel);

	}

	/**
	 * 遍历所有选中的通道，生成每个通道的类型数组
	 */
	private int[] GenerateTypes() {
		// Returns one channel type per current selection, in list order; group entries give the
		// group's type.
		int[] checkedFlags = new int[this.currentCheckedChannelList.size()];
		if (this.currentCheckedChannelList.size() > 0) {
			for (int j = 0; j < checkedFlags.length; j++) {
				if (currentCheckedChannelList.get(j) instanceof ChannelGroup) {
					checkedFlags[j] = ((ChannelGroup) currentCheckedChannelList
							.get(j)).getChannelType();
				} else {
					checkedFlags[j] = currentCheckedChannelList.get(j)
							.getChannelType();
				}
			}
		}
		return checkedFlags;
	}

	private Map<String, List<Channel>> InitData(
			Map<String, List<Channel>> sceneMap) {
		// Turns the stored channel items, keyed by param code, into one channel list per group,
		// and rebuilds sourceMapKeyChannel as a side effect. Every group gets a list, which is
		// empty when sceneMap is null or holds none of its params.
		Map<String, List<Channel>> mapTopTemp = new HashMap<String, List<Channel>>();
		sourceMapKeyChannel = new HashMap<String, List<Channel>>();

		for (String key : groupCodeList) {
			List<Channel> keyChannels = new ArrayList<Channel>();
			mapTopTemp.put(key, keyChannels);

			if (sceneMap == null) {
				continue;
			}

			String[] keycodes = null;
			if (model == 15) {
				if (key.equalsIgnoreCase("G1")) {
					keycodes = new String[] { "50" };
				}
				if (key.equalsIgnoreCase("G2")) {
					keycodes = new String[] { "70" };
				}

				if (key.equalsIgnoreCase("G3")) {
					keycodes = new String[] { "10", "30" };
				}
			} else {
				if (key.equalsIgnoreCase("G1")) {
					keycodes = new String[] { "10" };
				}
				if (key.equalsIgnoreCase("G2")) {
					keycodes = new String[] { "30" };
				}

				if (key.equalsIgnoreCase("G3")) {
					keycodes = new String[] { "50", "70" };
				}
			}

			if (keycodes == null) {
				continue;
			}

			for (int ii = 0; ii < keycodes.length; ii++) {
				String keycode = keycodes[ii];
				// The params that belong to G3 in the current model (50 and 70, or 10 and 30 with
				// model 15) keep only channels whose state is 255, 0, 252, 253, 250, 251, 234 or
				// 235, or whose type is 4098. The other params use the filter further down.
				if ((model != 15 && (("50".equals(keycode)) ||
						("70".equals(keycode)))) ||
						(model == 15 && (("10".equals(keycode)) ||
								("30".equals(keycode))))) {
					if (sceneMap.containsKey(keycode)) {
						Map<Integer, Channel> passaeMap = new HashMap<Integer, Channel>();
						for (Channel channel : sceneMap.get(keycode)) {
							if (channel.getState() == 255 || channel.getState() == 0 || channel.getState() == 252
									|| channel.getState() == 253 || channel.getState() == 250 || channel.getState() == 251
									|| channel.getState() == 234 || channel.getState() == 235 || channel.getChannelType() == 4098) {
								DebugLog.E_DPID("===" + channel.toString());
							} else {
								continue;
							}

							// A channel seen under both G3 params is merged into one entry. The
							// first param's state goes to state and the second's to statebuf,
							// skipping zeros. Channel 7 with state 255 under 50 and 252 under 70
							// becomes one entry with state 255 and statebuf 252, which the
							// six-argument setControllerMactch writes back to 50 and 70.
							boolean isExists = false;
							for (Channel tempChannel : keyChannels) {
								if (channel instanceof ChannelGroup && tempChannel instanceof ChannelGroup) {
									ChannelGroup tempChannelGroup = (ChannelGroup) tempChannel;
									ChannelGroup channelGroup = (ChannelGroup) channel;

									if (tempChannelGroup.getChannelGroupId() != channelGroup.getChannelGroupId()) {
										continue;
									}
								} else {
									// Type-2 ids are negated before comparing, so they match the
									// pseudo-channel ids of putAllChannels2.
									if (channel.getChannelType() == 2) {
										channel.setChannelId(-Math.abs(channel.getChannelId()));
									}

									if (channel.getChannelId() != tempChannel.getChannelId()) {
										continue;
									}
									// 同一通道出现在两个键中时，合并两个键的状态
									int iNowUseChannelState = 0;// 当前需要使用的通道状态
									int iUnionTemp = 0;// 另一个键的状态
									if (ii == 0 && keycodes[1].equalsIgnoreCase(tempChannel.keycode)) {
										iNowUseChannelState = channel.getState();
										iUnionTemp = tempChannel.getState();
									} else if (ii == 1 && keycodes[0].equalsIgnoreCase(tempChannel.keycode)) {
										iNowUseChannelState = tempChannel.getState();
										iUnionTemp = channel.getState();
									}
									if (iNowUseChannelState != 0) {
										tempChannel.setState(iNowUseChannelState);
									}
									if (iUnionTemp != 0) {
										tempChannel.setStatebuf(iUnionTemp);
									}
									DebugLog.E_DPID(tempChannel.getStatebuf() + "==tempChannel==" + tempChannel.getState());
								}

								isExists = true;
								break;

							}

							// New type-2 entries take the name of the CT area with the absolute
							// id, and keycode records the param they came from for the merge
							// above.
							if (!isExists) {
								if (channel.getChannelType() == 2) {
									Area for_area = ctAreaManager.GetArea(Math.abs(channel.getChannelId()));
									channel.setName(for_area.getName());
								}
								channel.keycode = keycode;
								keyChannels.add(channel);

								if (genggai){
									tuisongGuanxi.UpdataNum(channel.getChannelId(), 0, 2, true);
								}
							}

							// Backlight channels repeated under one id have their passages joined
							// with "-" into the first instance; passages "1" then "3" give "1-3".
							// Other channels are recorded in sourceMapKeyChannel under their
							// param, with type-2 ids negated.
							if (SensorType.isBeiguang(channel.getChannelType())){


								String passage = channel.getPassage();
								if (!StringTool.getIsNull(passage)){

									Channel channel2 = channel;
									if (passaeMap.containsKey(channel.getChannelId())){

										channel2 = passaeMap.get(channel.getChannelId());
										String passage2 = channel2.getPassage();
										if (StringTool.getIsNull(passage2)){
											passage = channel.getPassage();
										}
										else {
											passage = passage2+"-"+channel.getPassage();
										}
										channel2.setPassage(passage);

									}
									passaeMap.put(channel.getChannelId(), channel2);
									channel.setPassage(passage);
								}
							}
							else {
								if (!sourceMapKeyChannel.containsKey(keycode)) {// 初始化底部键与通道的数据
									sourceMapKeyChannel.put(keycode, new ArrayList<Channel>());
								}
								sourceMapKeyChannel.get(keycode).add(channel);
								for (Channel tmp : sourceMapKeyChannel.get(keycode)) {
									if (tmp.getChannelType() == 2) {
										tmp.setChannelId(-Math.abs(tmp.getChannelId()));
									}
								}
							}

							// The backlight instances gathered in passaeMap are added to
							// sourceMapKeyChannel once per channel id.
							try {
								if (!sourceMapKeyChannel.containsKey(keycode)) {// 初始化底部键与通道的数据
									sourceMapKeyChannel.put(keycode, new ArrayList<Channel>());
								}
								for (int i : passaeMap.keySet()) {
									boolean bIsExist = false;
									Channel curr = passaeMap.get(i);
									for (int ii2 = 0; ii2 < sourceMapKeyChannel.get(keycode).size(); ii2++) {
										if (sourceMapKeyChannel.get(keycode).get(ii2).getChannelId() == curr.getChannelId()) {
											bIsExist = true;
											break;
										} else {
											continue;
										}
									}
									if (!bIsExist) {
										sourceMapKeyChannel.get(keycode).add(curr);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}
				} else {
					if (sceneMap.containsKey(keycode)) {
						Map<Integer, Channel> passaeMap = new HashMap<Integer, Channel>();
						for (Channel channel : sceneMap.get(keycode)) {

							// Params outside G3 keep channels with state 240 or 242, the
							// multi-field editor types, or a statesbufstr longer than 8
							// characters. All other channels are skipped.
							if (channel.getState() == 240 || channel.getState() == 242
									|| channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA
									|| channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA_MAKU
									|| ChannelType.isWenkong(channel.getChannelType())
									|| ChannelType.isYinxiangXuniOnYuyin(channel.getChannelType())
									|| channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_YUYIN_MAKU
									|| channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU
									|| channel.getChannelType() == ChannelType.HONGWAIYUYINSHEBEI
									|| channel.getChannelType() == ChannelType.ZHINENGCHUANG
									|| null != channel.statesbufstr && channel.statesbufstr.length() > 8){

							}
							else {
								continue;
							}

							// SetState3Data is applied before the duplicate check, and duplicates
							// here are dropped without merging states.
							channel.SetState3Data();

							boolean isExists = false;
							for (Channel tempChannel : keyChannels) {
								if (channel instanceof ChannelGroup && tempChannel instanceof ChannelGroup) {
									ChannelGroup tempChannelGroup = (ChannelGroup) tempChannel;
									ChannelGroup channelGroup = (ChannelGroup) channel;

									if (tempChannelGroup.getChannelGroupId() != channelGroup.getChannelGroupId()) {
										continue;
									}
								} else {
									if (channel.getChannelType() == 2) {
										channel.setChannelId(-Math.abs(channel.getChannelId()));
									}

									if (channel.getChannelId() != tempChannel.getChannelId()) {
										continue;
									}
								}

								isExists = true;
								break;
							}

							if (!isExists) {
								if (channel.getChannelType() == 2) {
									Area for_area = ctAreaManager.GetArea(Math.abs(channel.getChannelId()));
									channel.setName(for_area.getName());
								}

								keyChannels.add(channel);


								if (genggai){
									tuisongGuanxi.UpdataNum(channel.getChannelId(), 0, 1, true);
								}
							}

							if (SensorType.isBeiguang(channel.getChannelType())){


								String passage = channel.getPassage();
								if (!StringTool.getIsNull(passage)){

									Channel channel2 = channel;
									if (passaeMap.containsKey(channel.getChannelId())){

										channel2 = passaeMap.get(channel.getChannelId());
										String passage2 = channel2.getPassage();
										if (StringTool.getIsNull(passage2)){
											passage = channel.getPassage();
										}
										else {
											passage = passage2+"-"+channel.getPassage();
										}
										channel2.setPassage(passage);

									}
									passaeMap.put(channel.getChannelId(), channel2);
									channel.setPassage(passage);
								}
							}
							else {
								if (!sourceMapKeyChannel.containsKey(keycode)) {//初始化底部键与通道的数据
									sourceMapKeyChannel.put(keycode, new ArrayList<Channel>());
								}
								sourceMapKeyChannel.get(keycode).add(channel);
								for (Channel tmp : sourceMapKeyChannel.get(keycode)) {
									if (tmp.getChannelType() == 2) {
										tmp.setChannelId(-Math.abs(tmp.getChannelId()));
									}
								}
							}
						}

						try {
							if (!sourceMapKeyChannel.containsKey(keycode)) {//初始化底部键与通道的数据
								sourceMapKeyChannel.put(keycode, new ArrayList<Channel>());
							}
							for (int i : passaeMap.keySet()) {
								boolean bIsExist = false;
								Channel curr = passaeMap.get(i);
								for (int ii2 = 0; ii2 < sourceMapKeyChannel.get(keycode).size(); ii2++) {
									if (sourceMapKeyChannel.get(keycode).get(ii2).getChannelId() == curr.getChannelId()) {
										bIsExist = true;
										break;
									} else {
										continue;
									}
								}
								if (!bIsExist) {
									sourceMapKeyChannel.get(keycode).add(curr);
								}
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}

					}
				}
			}
		}

		return mapTopTemp;
	}

	private void refreshKeyAndChannel(boolean isChannel) {
		// Redraws the current key's label, without scenes for type 1 and with them for type 2. It
		// then passes the label text and the key's four lists to that key's condition view: 0 for
		// G1, 1 for G2, 2 for G3.
		if (isChannel) {
			DisplayKeyChannel(currentKeyCode);
		} else {
			DisplayKeyChannelScence(currentKeyCode);
		}

		TextView currentKeyTV = btnShowKeyGroup1Channel;
		int idx = 0;
		if (currentKeyCode.equals("G1")) {
			currentKeyTV = btnShowKeyGroup1Channel;
		} else if (currentKeyCode.equals("G2")) {
			currentKeyTV = btnShowKeyGroupChannel;
			idx = 1;
		} else if (currentKeyCode.equals("G3")) {
			currentKeyTV = btnShowKeyGroup2Channel;
			idx = 2;
		}
		String key = currentKeyTV.getText().toString();

		tiaojianIVs[idx].PutData(key, mapTop.get(currentKeyCode), mapSceneTop.get(currentKeyCode), mapAreaTop.get(currentKeyCode),
				mapDeviceTop.get(currentKeyCode));
	}

	private List<Channel> copyCheckedChannels(String keyCode) {
		// Reads currentKeyCode rather than keyCode, so callers set currentKeyCode first, as each
		// label listener does.
		List<Channel> tempChannels = new ArrayList<Channel>();
		for (Channel channel : mapTop.get(currentKeyCode)) {
			DebugLog.E_DPID(currentKeyCode + "d===" + channel);
			tempChannels.add(channel);
		}
		return tempChannels;
	}

	private void saveCurrentCheckedChannelsToCatch() {
		// Type 1 confirm: stores the working lists themselves, not copies, for channels, areas and
		// device groups. Scenes are left untouched.
		mapTop.put(currentKeyCode, currentCheckedChannelList);
		mapAreaTop.put(currentKeyCode, currentCheckedAreaList);
		mapDeviceTop.put(currentKeyCode, currentCheckedDeviceGroupList);
	}

	private void saveCurrentCheckedChannelsScenesToCatch() {
		// Type 2 confirm: channels are cloned into new Channel or ChannelGroup objects. Later
		// edits to allChannels2 entries, which setCurrentCheckedChannel2 resets on each tick, then
		// don't change the stored selection. The other lists are stored as they are.
		List<Channel> channels = new ArrayList<Channel>();
		for (int ii = 0; ii < currentCheckedChannelList.size(); ii++) {
			if (currentCheckedChannelList.get(ii) instanceof ChannelGroup) {
				ChannelGroup channelGroup = new ChannelGroup();
				channelGroup.setChannelGroup(currentCheckedChannelList.get(ii));
				channels.add(channelGroup);
			} else {
				Channel channel = new Channel();
				channel.setChannel(currentCheckedChannelList.get(ii));
				channels.add(channel);
			}
		}

		mapTop.put(currentKeyCode, channels);
		mapSceneTop.put(currentKeyCode, currentCheckedSceneList);
		mapAreaTop.put(currentKeyCode, currentCheckedAreaList);
		mapDeviceTop.put(currentKeyCode, currentCheckedDeviceGroupList);
	}

	private Sensor saveSensor() {
		// Returns the sensor to save under deviceAddress. A stored one has its control-match
		// sensor rows deleted and its pattern forced to 9, so the rebuilt matches replace them. A
		// missing one is built with the next free id and flagged through isModify, but not written
		// yet.
		Sensor tempsensor = null;
		// 先检查是否已经存在数据库中
		if (sensorManager.SensorIsExist(deviceAddress)) {
			tempsensor = sensorManager.GetSensor(deviceAddress);
			if (tempsensor != null) {
				controlMatchManager.DeleteControlMatchSensor(tempsensor.getSensorId());
				System.out.println("^^^sensor.getSensorPattern(): " + tempsensor.getSensorPattern());
				if (tempsensor.getSensorPattern() != 9) {
					tempsensor.setSensorPattern(9);
					sensorManager.UpdateSensor(tempsensor);
					System.out.println("^^^sensor.UpdateSensor(): ");
				}
			}
		} else {// 否则新增sensor
			isModify = true;
			tempsensor = new Sensor();
			tempsensor.setSensorId(sensorManager.GetMaxId() + 1);
			tempsensor.setControllerId(controllerId);
			tempsensor.setName(deviceName);
			tempsensor.setAddress(deviceAddress);
			tempsensor.setType(SensorType.FOUR_BUTTON_SWITCH_SENSOR);
			tempsensor.setSensorPattern(9);
			tempsensor.setDescription("");
		}
		return tempsensor;
	}

	// 将选中的通道转换为ControlMatch
	private List<ControlMatch> convertToControlMatchs(Sensor sensor) {

		List<Channel> checkedChannels = getAllCheckedChannels();

		return createControlMatchs(checkedChannels, sensor);
	}

	// 获得即将要删除的sensor key channel
	private Map<Integer, Map<String, List<Channel>>> getDeleteSensorKeyChannel(Sensor sensor) {
		Map<String, String> controlKeyMap = new HashMap<String, String>();
		controlKeyMap.put("10", "G1");
		controlKeyMap.put("30", "G1");
		controlKeyMap.put("50", "G2");
		controlKeyMap.put("70", "G2");
		Map<Integer, Map<String, List<Channel>>> deleteMap = new HashMap<Integer, Map<String, List<Channel>>>();
		deleteMap.put(sensor.getSensorId(), new HashMap<String, List<Channel>>());
		// 第一层为sensor id，
		// 下面为键名和通道名
		for (String keycode : sourceMapKeyChannel.keySet()) {
			List<Channel> channels = new ArrayList<Channel>();
			deleteMap.get(sensor.getSensorId()).put(keycode, channels);
			for (Channel channel : sourceMapKeyChannel.get(keycode)) {
				boolean isExists = false;
				String keycode2 = controlKeyMap.get(keycode);
				for (Channel tempChannel : mapTop.get(keycode2)) {
					if (channel.getChannelId() == tempChannel.getChannelId()) {
						isExists = true;
						break;

					}
				}
				if (isExists == false) {
					channels.add(channel);
				}

			}
		}

		return deleteMap;
	}

	private List<Channel> getAllCheckedChannels() {
		// Union of the three groups' channels. The first group's list is taken whole; later groups
		// add only channels not already present, by the rules below.
		List<Channel> channels = new ArrayList<Channel>();

		for (String key : groupCodeList) {
			List<Channel> currentChannel = mapTop.get(key);
			if (channels.size() == 0) {
				channels.addAll(currentChannel);
			} else {
				for (Channel channel : currentChannel) {
					boolean isExist = false;
					for (Channel channel2 : channels) {

						// An id of 0 marks a ChannelGroup. It is compared by group id, and only
						// against group entries whose id is not positive.
						if (channel.getChannelId() == 0) {
							if (channel2.getChannelId() > 0 || !(channel2 instanceof ChannelGroup)) {
								continue;
							}
							if (((ChannelGroup) channel).getChannelGroupId() != ((ChannelGroup) channel2).getChannelGroupId()) {
								continue;
							}
						} else if (channel.getChannelId() != channel2.getChannelId()) {
							continue;
						}

						isExist = true;
						break;
					}
					if (!isExist) {
						channels.add(channel);
					}
				}
			}
		}
		return channels;
	}

	private void setCurrentCheckedArea(int position, boolean isChecked, View v) {
		// Area rows of the type 2 dialog. The index is position minus the sizes of allChannels2
		// and scenes, so with 8 channels and 3 scenes, position 12 is Areas[1]. Ticks pass
		// bigRun(areaId, 2, 1) first, and the list is updated by area id.
		if (currentCheckedAreaList == null) {
			currentCheckedAreaList = new ArrayList<Area>();
		}
		Area currArea = Areas.get(position - allChannels2.size() - scenes.size());
		boolean bIsExist = false;
		if (isChecked) {
			if (!tuisongGuanxi.bigRun(currArea.getAreaId(), 2, 1)) {
				((tianjiahuilu_dialog_view) v).updata_item(position);
				return;
			}
			tuisongGuanxi.UpdataNum(currArea.getAreaId(), 2, 1, true);


		} else {
			tuisongGuanxi.UpdataNum(currArea.getAreaId(), 2, 1, false);


		}


		for (int ii = 0; ii < currentCheckedAreaList.size(); ii++) {
			if (currArea.getAreaId() != currentCheckedAreaList.get(ii).getAreaId()) {
				continue;
			}
			if (!isChecked) {
				currentCheckedAreaList.remove(ii);
			}
			bIsExist = true;
			break;
		}
		if (!bIsExist) {
			if (isChecked) {
				currentCheckedAreaList.add(currArea);
			}
		}
	}

	private void setCurrentCheckedScene2(int position, boolean isChecked, View v) {
		// Scene rows of the type 2 dialog, at position minus allChannels2.size(). Uses the same
		// gate and list update as areas, with bigRun(sceneId, 1, 1).
		if (currentCheckedSceneList == null) {
			currentCheckedSceneList = new ArrayList<Scene>();
		}

		Scene currScene = scenes.get(position - allChannels2.size());

		boolean bIsExist = false;
		if (isChecked) {
			if (!tuisongGuanxi.bigRun(currScene.getId(), 1, 1)) {
				((tianjiahuilu_dialog_view) v).updata_item(position);
				return;
			}
			tuisongGuanxi.UpdataNum(currScene.getId(), 1, 1, true);


		} else {
			tuisongGuanxi.UpdataNum(currScene.getId(), 1, 1, false);



		}

		for (int ii = 0; ii < currentCheckedSceneList.size(); ii++) {
			if (currScene.getId() != currentCheckedSceneList.get(ii).getId()) {
				continue;
			}
			if (!isChecked) {
				currentCheckedSceneList.remove(ii);
			}
			bIsExist = true;
			break;
		}
		if (!bIsExist) {
			if (isChecked) {
				currentCheckedSceneList.add(currScene);
			}
		}
	}

	private List<ControlMatch> createControlMatchs(List<Channel> channels, Sensor sensor) {
		// Builds matches group by group. With the condition feature, each condition entity with
		// channels yields its own matches, tagged with its condition id. A group with none of
		// those falls back to mapTop with id 0.
		List<ControlMatch> controlMatchs = new ArrayList<ControlMatch>();
		for (String key : groupCodeList) {

			boolean isdo = false;
			if (ConfigManager.GetisZhihuiModuan()){
				TiaojianXuanzeItemView tiaojianIV = null;
				if (key.equals("G1")){
					tiaojianIV = (tiaojianIVs[0]);
				}
				else  if (key.equals("G2")){
					tiaojianIV = (tiaojianIVs[1]);
				}
				else  if (key.equals("G3")){
					tiaojianIV = (tiaojianIVs[2]);
				}

				if (null != tiaojianIV){
					List<TiaojianEntity> entities = tiaojianIV.getTiaojianEntities();
					for (int iii = 0; iii < entities.size(); iii++) {
						AnjianTiaojianEntity anjianTiaojianEntity = entities.get(iii).getAnjianTiaojian();
						if (null != anjianTiaojianEntity && null != anjianTiaojianEntity.getCurrentCheckedChannelList()
								&& anjianTiaojianEntity.getCurrentCheckedChannelList().size() > 0){
							isdo = true;
							setControllerMactch(controlMatchs, key, anjianTiaojianEntity.getCurrentCheckedChannelList(),entities.get(iii).getTiaojianId());

						}
					}


				}
			}

			if (!isdo)
				setControllerMactch(controlMatchs, key, mapTop.get(key),0);
		}
		return controlMatchs;
	}

	/**
	 * Sorts the channels into their kinds and builds the control matches for each kind.
	 */
	private void setControllerMactch(List<ControlMatch> temp,
			String buttonTemp, List<Channel> controlList, int height) {
		boolean loadChanel = false;
		loadChanel = (controlList == null || controlList.size()==0) ? false : true;
		if(loadChanel)
		{
			List<Channel> cList=new ArrayList<Channel>();
			List<Channel> tiaoguangChannel = new ArrayList<Channel>();
			List<Channel> chuangLianChannel = new ArrayList<Channel>();
			List<Channel> specialChannel = new ArrayList<Channel>();
			List<Channel> power = new ArrayList<Channel>();
			List<Channel> spe_trigger = new ArrayList<Channel>();
			List<Channel> doorkong = new ArrayList<Channel>();
			List<Channel> Controller = new ArrayList<Channel>();
			List<Channel> beiguangChannel = new ArrayList<Channel>();
				// Each channel goes to exactly one bucket by type. Groups and single channels use
				// slightly different rules: type 2 singles go to the dimming bucket, and type 4098
				// singles go to the special bucket.
				for(Channel obj:controlList)
				{
					// Any non-empty list sets select, which Basesave reads to choose the sensor's
					// modle; nothing in this class sets it back to false.
					select = true;
					if(obj instanceof ChannelGroup)
					{
						ChannelGroup group=(ChannelGroup)obj;
						if(group.getChannelType()==ChannelType.CURTAIN)
						{
							chuangLianChannel.add(obj);
						}else if (group.getChannelType() == ChannelType.SIMPLE_LIGHT
								|| group.getChannelType() == ChannelType.SIMPLE_LIGHT_NEW
								|| group.getChannelType() == ChannelType.DOUBLE_PIPE_SIMPLE_LIGHT
								|| group.getChannelType() == ChannelType.SMS
								|| group.getChannelType() == 8194
								|| group.getChannelType() == ChannelType.CHAZUO_ZHIXINGQI
								|| group.getChannelType() == ChannelType.DENGTOU_OR_DENGZUO_ZHIXINGQI) {
									cList.add(obj);
						} else if (ChannelType.isTiaoguang(group.getChannelType())
								|| group.getChannelType() == ChannelType.COLOR_TEMPERATURE
								|| group.getChannelType() == 4115 ||MY_Seguan_Tools.isSeGuang(Integer.toHexString(group.getChannelType()))) {
									
									tiaoguangChannel.add(obj);
								} else if (ChannelType.isChuangLian(group.getChannelType())) {
									chuangLianChannel.add(obj);
								} else if (group.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA) {
									power.add(obj);
								} else if (group.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA_MAKU
										|| group.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_YUYIN_MAKU
										|| group.getChannelType() == ChannelType.ZHINENGCHUANG) {
									doorkong.add(obj);
								} else if (group.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU
										|| group.getChannelType() == ChannelType.HONGWAIYUYINSHEBEI) {
									spe_trigger.add(obj);
								} else if (ChannelType.isWenkong(group
												.getChannelType())||ChannelType.isYinxiangXuniOnYuyin(group.getChannelType())) {
									Controller.add(obj);
								} else
									cList.add(obj);
								}else{
									if (obj.getChannelType() == ChannelType.SIMPLE_LIGHT
											|| obj.getChannelType() == ChannelType.SIMPLE_LIGHT_NEW
											|| obj.getChannelType() == ChannelType.DOUBLE_PIPE_SIMPLE_LIGHT
											|| obj.getChannelType() == ChannelType.SMS
											|| obj.getChannelType() == ChannelType.CHAZUO_ZHIXINGQI
											|| obj.getChannelType() == ChannelType.DENGTOU_OR_DENGZUO_ZHIXINGQI)
									{
										cList.add(obj);
									} else if (ChannelType.isTiaoguang(obj.getChannelType())
											|| obj.getChannelType() == ChannelType.COLOR_TEMPERATURE
											|| obj.getChannelType() == ChannelType.TONGDAO_RGB
											|| MY_Seguan_Tools.isSeGuang(Integer.toHexString(obj.getChannelType()))
											|| obj.getChannelType() == 2) {
										tiaoguangChannel.add(obj);
									} else if (ChannelType.isChuangLian(obj.getChannelType())) {
										chuangLianChannel.add(obj);
									} else if (obj.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA) {
										power.add(obj);
									} else if (obj.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA_MAKU
											|| obj.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_YUYIN_MAKU
											|| obj.getChannelType() == ChannelType.ZHINENGCHUANG) {
										doorkong.add(obj);
									} else if (obj.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU
											|| obj.getChannelType() == ChannelType.HONGWAIYUYINSHEBEI) {
										spe_trigger.add(obj);
									} else if (ChannelType.isWenkong(obj.getChannelType())||ChannelType.isYinxiangXuniOnYuyin(obj.getChannelType())) {
										Controller.add(obj);
									}else if(obj.getChannelType() == 4098){
										specialChannel.add(obj);
									}else if(SensorType.isBeiguang(obj.getChannelType())){
										beiguangChannel.add(obj);
									} else
									cList.add(obj);
								}
						}
					// Plain bucket: one match holds every channel as an item. Groups are type 1
					// with their group id, type-2 singles are type 2, and other singles are type 0
					// with their passage. There is one sensor item per group param. state3 data
					// comes from the last channel in the bucket that has any.
					int state3ChannelSize=cList.size();
					if(state3ChannelSize > 0)
					{
						ControlMatch controlMatch=new ControlMatch();
						controlMatch.setName("");
						controlMatch.setControlMatchType(16385);
						temp.add(controlMatch);
						String state3uString=""; 
						String state3Yanshi = ""; 
						String statestr="";
						for(Channel channel:cList)
						{
							if(channel instanceof ChannelGroup)
							{
								ControlMatchChannelItem item=new ControlMatchChannelItem();
								item.setChannelId(((ChannelGroup) channel).getChannelGroupId());
								item.setChannelType(1);
								controlMatch.getMatchItemList().addChannel(item);
							}else
							{
								ControlMatchChannelItem item=new ControlMatchChannelItem();
								item.setChannelId(channel.getChannelId());
								if (channel.getChannelType() == 2) {
									item.setChannelType(2);
								} else {
									item.setChannelType(0);
								}
								item.setPassage(channel.getPassage());
								controlMatch.getMatchItemList().addChannel(item);
							}
							if (!StringTool.getIsNull(channel.getState3())) {
								state3Yanshi = channel.getYanshi2();
								statestr=channel.statestr;
								state3uString = channel.getState3();
							}
							
						}
						String ret[]=null;
						if(buttonTemp.equalsIgnoreCase("G1"))
						{
							ret = new String[] { "10" };
							if(model == 15)
								ret = new String[] { "50" };
						}
						if(buttonTemp.equalsIgnoreCase("G2"))
						{
							ret = new String[] { "30" };
							if(model == 15)
								ret = new String[] { "70" };
						}
						if(buttonTemp.equalsIgnoreCase("G3"))
						{
							ret = new String[] { "50", "70" };
							if(model == 15)
								ret = new String[] { "10", "30" };
						}
						if(ret == null)
							return;
						for(String str:ret)
						{
							ControlMatchSensorItem controlMatchSensorItem=new ControlMatchSensorItem();
							controlMatchSensorItem.setSensorId(sensor.getSensorId());
							controlMatchSensorItem.setControlMatchId(controlMatch.getControlMatchId());
							controlMatchSensorItem.setEventLogic("01");
							controlMatchSensorItem.setParam(str);
							// With model 15: 50 and 70 are NOT, 10 OPEN and 30 CLOSE. state2 takes
							// sensitivity 1 for 10, 2 for 50 and 3 for 70, and state3 data goes on
							// 50 and 70. Otherwise: 10, 30 and 50 are OPEN and 70 CLOSE. state2
							// takes 1 for 50, 2 for 10 and 3 for 30, and state3 goes on 10 and 30.
							if(model == 15)
							{
								if (str.equalsIgnoreCase("50")
										|| str.equalsIgnoreCase("70"))
									controlMatchSensorItem.setState(Common.NOT);
								if(str.equalsIgnoreCase("10"))
									controlMatchSensorItem.setState(Common.OPEN);
								if(str.equalsIgnoreCase("30"))
									controlMatchSensorItem.setState(Common.CLOSE);
								
								if (str.equals("10"))
									controlMatchSensorItem.setState2(seGuang_zhi_1);
								else if (str
										.equals("50"))
									controlMatchSensorItem.setState2(seGuang_zhi_2);
								else if (str.equals("70"))
									controlMatchSensorItem.setState2(seGuang_zhi_3);
								
								
								if (height > 0)
									controlMatchSensorItem.setTriggerSensorId(height);
								
								if (str.equalsIgnoreCase("50")
										|| str.equalsIgnoreCase("70"))
									controlMatchSensorItem.putState3Data(state3uString,
											state3Yanshi,statestr);
								
								
							}else{
								if (str.equalsIgnoreCase("10")
										|| str.equalsIgnoreCase("30"))
									controlMatchSensorItem.setState(Common.OPEN);

								if (str.equalsIgnoreCase("50"))
									controlMatchSensorItem.setState(Common.OPEN);
								
								if (str.equalsIgnoreCase("70"))
									controlMatchSensorItem.setState(Common.CLOSE);
								
								if (str.equals("50"))
									controlMatchSensorItem.setState2(seGuang_zhi_1);
								else if (str.equals("10"))
									controlMatchSensorItem.setState2(seGuang_zhi_2);
								else if (str.equals("30"))
									controlMatchSensorItem.setState2(seGuang_zhi_3);
								
								if (str.equalsIgnoreCase("10") || str.equalsIgnoreCase("30"))
									controlMatchSensorItem.putState3Data(state3uString,
											state3Yanshi,statestr);
								
							}
							controlMatchSensorItem.setGroupId(0);
							controlMatch.getMatchItemList().addSensor(controlMatchSensorItem);
						}
						
					}
					// Backlight bucket: same params and states as the plain bucket, but single
					// channels keep their own type in the item, and passages carry the chosen
					// keys.
					if(beiguangChannel.size()>0)
					{
						ControlMatch controlMatch=new ControlMatch();
						controlMatch.setName("");
						controlMatch.setControlMatchType(16385);
						temp.add(controlMatch);
						String state3uString=""; 
						String yanshi = ""; 
						String statestr="";
						for(Channel channel:beiguangChannel)
						{
							
							if(channel instanceof ChannelGroup)
							{
								ControlMatchChannelItem item=new ControlMatchChannelItem();
								item.setChannelId(((ChannelGroup) channel).getChannelGroupId());
								item.setChannelType(1);
								controlMatch.getMatchItemList().addChannel(item);
							}else
							{
								ControlMatchChannelItem item=new ControlMatchChannelItem();
								item.setChannelId(channel.getChannelId());
								if (channel.getChannelType() == 2) {
									item.setChannelType(2);
								} else {
									item.setChannelType(channel.getChannelType());
								}
								item.setPassage(channel.getPassage());
								controlMatch.getMatchItemList().addChannel(item);
							}
							if (!StringTool.getIsNull(channel.getState3())) {
								yanshi = channel.getYanshi2();
								statestr=channel.statestr;
								state3uString = channel.getState3();
							}
							
						}
						String ret[]=null;
						if(buttonTemp.equalsIgnoreCase("G1"))
						{
							ret = new String[] { "10" };
							if(model == 15)
								ret = new String[] { "50" };
						}
						if(buttonTemp.equalsIgnoreCase("G2"))
						{
							ret = new String[] { "30" };
							if(model == 15)
								ret = new String[] { "70" };
						}
						if(buttonTemp.equalsIgnoreCase("G3"))
						{
							ret = new String[] { "50", "70" };
							if(model == 15)
								ret = new String[] { "10", "30" };
						}
						if(ret == null)
							return;
						for(String str:ret)
						{
							ControlMatchSensorItem controlMatchSensorItem=new ControlMatchSensorItem();
							controlMatchSensorItem.setSensorId(sensor.getSensorId());
							controlMatchSensorItem.setControlMatchId(controlMatch.getControlMatchId());
							controlMatchSensorItem.setEventLogic("01");
							controlMatchSensorItem.setParam(str);
							if(model == 15)
							{
								if (str.equalsIgnoreCase("50")
										|| str.equalsIgnoreCase("70"))
									controlMatchSensorItem.setState(Common.NOT);
								if(str.equalsIgnoreCase("10"))
									controlMatchSensorItem.setState(Common.OPEN);
								if(str.equalsIgnoreCase("30"))
									controlMatchSensorItem.setState(Common.CLOSE);
								
								if (str.equals("10"))
									controlMatchSensorItem.setState2(seGuang_zhi_1);
								else if (str
										.equals("50"))
									controlMatchSensorItem.setState2(seGuang_zhi_2);
								else if (str.equals("70"))
									controlMatchSensorItem.setState2(seGuang_zhi_3);
								
								
								if (height > 0)
									controlMatchSensorItem.setTriggerSensorId(height);
								
								if (str.equalsIgnoreCase("50")
										|| str.equalsIgnoreCase("70"))
									controlMatchSensorItem.putState3Data(state3uString,
											yanshi,statestr);
								
							}else{
								if (str.equalsIgnoreCase("10")
										|| str.equalsIgnoreCase("30"))
									controlMatchSensorItem.setState(Common.OPEN);

								if (str.equalsIgnoreCase("50"))
									controlMatchSensorItem.setState(Common.OPEN);
								
								if (str.equalsIgnoreCase("70"))
									controlMatchSensorItem.setState(Common.CLOSE);
								
								if (str.equals("50"))
									controlMatchSensorItem.setState2(seGuang_zhi_1);
								else if (str.equals("10"))
									controlMatchSensorItem.setState2(seGuang_zhi_2);
								else if (str.equals("30"))
									controlMatchSensorItem.setState2(seGuang_zhi_3);
								
								if (str.equalsIgnoreCase("10") || str.equalsIgnoreCase("30"))
									controlMatchSensorItem.putState3Data(state3uString,
											yanshi,statestr);
								
							}
							controlMatchSensorItem.setGroupId(0);
							controlMatch.getMatchItemList().addSensor(controlMatchSensorItem);
						}
						
					}
					// Dimming bucket: group entries with id 0 are stored by group id as type 1.
					// The up and down params get event logic 02 and the others 01, forced to 01
					// when the sensor's public type is not -1. Up and down states pass through
					// setTState.
					if(tiaoguangChannel.size()>0)
					{
						ControlMatch ctrlMatch=new ControlMatch();
						ctrlMatch.setName("");
						ctrlMatch.setControlMatchType(16388);
						temp.add(ctrlMatch);
						String yanshi = ""; 
						String statestr="";
						String state3uString="";
						for(Channel obj:tiaoguangChannel)
						{
							ControlMatchChannelItem item=new ControlMatchChannelItem();
							if(obj.getChannelId()==0)
							{
								item.setChannelId(((ChannelGroup) obj).getChannelGroupId());
								item.setChannelType(1);
							}else{
								if (item.getChannelType() == 2) {
									item.setChannelType(2);
								} else {
									item.setChannelId(obj.getChannelId());
									item.setChannelType(obj.getChannelType());
								}
							}
							if (!StringTool.getIsNull(obj.getState3())) {
								yanshi = obj.getYanshi2();
								statestr=obj.statestr;
								state3uString = obj.getState3();
							}
							ctrlMatch.getMatchItemList().addChannel(item);
						}
						String ret[]=null;

						if(buttonTemp.equalsIgnoreCase("G1"))
						{
							ret = new String[] { "10" };
							if(model == 15)
								ret = new String[] { "50" };
						}
						if(buttonTemp.equalsIgnoreCase("G2"))
						{
							ret = new String[] { "30" };
							if(model == 15)
								ret = new String[] { "70" };
						}
						if(buttonTemp.equalsIgnoreCase("G3"))
						{
							ret = new String[] { "50", "70" };
							if(model == 15)
								ret = new String[] { "10", "30" };
						}

						if(ret == null)
							return;
						for(String str:ret)
						{
							ControlMatchSensorItem controlMatchSensorItem=new ControlMatchSensorItem();
							controlMatchSensorItem.setSensorId(sensor.getSensorId());
							controlMatchSensorItem.setControlMatchId(ctrlMatch.getControlMatchId());
							controlMatchSensorItem.setParam(str);
							if(model == 15)
							{
								if(str.equalsIgnoreCase("10") || str.equalsIgnoreCase("30"))
									controlMatchSensorItem.setEventLogic("02");
								else
									controlMatchSensorItem.setEventLogic("01");
								
								if(sensor.getPublicType() !=-1)
								{
									controlMatchSensorItem.setEventLogic("01");
								}
								if(str.equalsIgnoreCase("10"))
									controlMatchSensorItem.setState(setTState(Common.DIMMER_UP));
								if(str.equalsIgnoreCase("30"))
									controlMatchSensorItem.setState(setTState(Common.DIMMER_DOWN));
								if (str.equalsIgnoreCase("50")
										|| str.equalsIgnoreCase("70"))
									controlMatchSensorItem.setState(Common.NOT);
								
								if (str.equals("10"))
									controlMatchSensorItem.setState2(seGuang_zhi_1);
								else if (str
										.equals("50"))
									controlMatchSensorItem.setState2(seGuang_zhi_2);
								else if (str.equals("70"))
									controlMatchSensorItem.setState2(seGuang_zhi_3);
								
								
								if (height > 0)
									controlMatchSensorItem.setTriggerSensorId(height);
								
								if (str.equalsIgnoreCase("50")
										|| str.equalsIgnoreCase("70"))
									controlMatchSensorItem.putState3Data(state3uString,
											yanshi,statestr);
							}else{
								// Without model 15, 50 dims up and 70 dims down, while 10 and 30
								// are NOT.
								if(str.equalsIgnoreCase("50") || str.equalsIgnoreCase("70"))
									controlMatchSensorItem.setEventLogic("02");
								else
									controlMatchSensorItem.setEventLogic("01");
								if(sensor.getPublicType() !=-1)
								{
									controlMatchSensorItem.setEventLogic("01");
								}
								if(str.equalsIgnoreCase("50"))
									controlMatchSensorItem.setState(setTState(Common.DIMMER_UP));
								if(str.equalsIgnoreCase("70"))
									controlMatchSensorItem.setState(setTState(Common.DIMMER_DOWN));
								if (str.equalsIgnoreCase("10") || str.equalsIgnoreCase("30"))
									controlMatchSensorItem.setState(Common.NOT);
								
								if (str.equals("50"))
									controlMatchSensorItem.setState2(seGuang_zhi_1);
								else if (str.equals("10"))
									controlMatchSensorItem.setState2(seGuang_zhi_2);
								else if (str.equals("30"))
									controlMatchSensorItem.setState2(seGuang_zhi_3);
								
								
								if (str.equalsIgnoreCase("10") || str.equalsIgnoreCase("30"))
									controlMatchSensorItem.putState3Data(state3uString,
											yanshi,statestr);
							}
							controlMatchSensorItem.setGroupId(0);
							ctrlMatch.getMatchItemList().addSensor(controlMatchSensorItem);
						}
					
					}
					// Curtain bucket: same param layout, with CURTAIN_UP, CURTAIN_DOWN and
					// CURTAIN_NOT states and the same state2 and state3 rules as the plain bucket.
					if(chuangLianChannel.size()>0)
					{
						ControlMatch switchMatch=new ControlMatch();
						switchMatch.setName("");
						switchMatch.setControlMatchType(16387);
						temp.add(switchMatch);
						String yanshi = ""; 
						String state3uString="";
						String statestr="";
						for(Channel channel:chuangLianChannel)
						{
							
							ControlMatchChannelItem item=new ControlMatchChannelItem();
							if(channel instanceof ChannelGroup)
							{
								ChannelGroup group=(ChannelGroup)channel;
								item.setChannelId(group.getChannelGroupId());
								item.setChannelType(group.getChannelType());
								if (!StringTool.getIsNull(channel.getState3())) {
									yanshi = channel.getYanshi2();
									statestr=channel.statestr;
									state3uString = channel.getState3();
								}
								switchMatch.getMatchItemList().addChannel(item);
							}else
							{
								if(channel.getChannelId()==0)
								{
									item.setChannelId(((ChannelGroup) channel).getChannelGroupId());
									item.setChannelType(1);
								}else{
									item.setChannelId(channel.getChannelId());
									item.setChannelType(channel.getChannelType());
								}
								if (!StringTool.getIsNull(channel.getState3())) {
									yanshi = channel.getYanshi2();
									statestr=channel.statestr;
									state3uString = channel.getState3();
								}
								switchMatch.getMatchItemList().addChannel(item);
							}
							
						}
						String ret[]=null;

						if(buttonTemp.equalsIgnoreCase("G1"))
						{
							ret = new String[] { "10" };
							if(model == 15)
								ret = new String[] { "50" };
						}
						if(buttonTemp.equalsIgnoreCase("G2"))
						{
							ret = new String[] { "30" };
							if(model == 15)
								ret = new String[] { "70" };
						}
						if(buttonTemp.equalsIgnoreCase("G3"))
						{
							ret = new String[] { "50", "70" };
							if(model == 15)
								ret = new String[] { "10", "30" };
						}
						if(ret == null)
							return;

						for(String str:ret)
						{
							ControlMatchSensorItem controlMatchSensorItem=new ControlMatchSensorItem();
							controlMatchSensorItem.setSensorId(sensor.getSensorId());
							controlMatchSensorItem.setControlMatchId(switchMatch.getControlMatchId());
							controlMatchSensorItem.setEventLogic("01");
							controlMatchSensorItem.setParam(str);

							if(model == 15)
							{
								if(str.equalsIgnoreCase("10") )
									controlMatchSensorItem.setState(Common.CURTAIN_UP);
								if (str.equalsIgnoreCase("30"))
									controlMatchSensorItem.setState(Common.CURTAIN_DOWN);
								if (str.equalsIgnoreCase("50")
										|| str.equalsIgnoreCase("70"))
									controlMatchSensorItem.setState(Common.CURTAIN_NOT);
								
								if (str.equals("10"))
									controlMatchSensorItem.setState2(seGuang_zhi_1);
								else if (str
										.equals("50"))
									controlMatchSensorItem.setState2(seGuang_zhi_2);
								else if (str.equals("70"))
									controlMatchSensorItem.setState2(seGuang_zhi_3);
								
								if (height > 0)
									controlMatchSensorItem.setTriggerSensorId(height);
								if (str.equalsIgnoreCase("50")|| str.equalsIgnoreCase("70"))
									controlMatchSensorItem.putState3Data(state3uString, yanshi, statestr);
								
							}else{
								if (str.equalsIgnoreCase("50"))
									controlMatchSensorItem.setState(Common.CURTAIN_UP);
								if (str.equalsIgnoreCase("70"))
									controlMatchSensorItem.setState(Common.CURTAIN_DOWN);
								if (str.equalsIgnoreCase("10")|| str.equalsIgnoreCase("30"))
									controlMatchSensorItem.setState(Common.CURTAIN_NOT);
								
								if (str.equals("50"))
									controlMatchSensorItem.setState2(seGuang_zhi_1);
								else if (str.equals("10"))
									controlMatchSensorItem.setState2(seGuang_zhi_2);
								else if (str.equals("30"))
									controlMatchSensorItem.setState2(seGuang_zhi_3);
								
								if (str.equalsIgnoreCase("10")|| str.equalsIgnoreCase("30"))
									controlMatchSensorItem.putState3Data(state3uString, yanshi, statestr);
							}

							controlMatchSensorItem.setGroupId(0);
							switchMatch.getMatchItemList().addSensor(controlMatchSensorItem);
						}

					}
					// The remaining buckets use the per-channel builder, where each channel keeps
					// its own state codes instead of fixed ones.
					setControllerMactch(temp, power, buttonTemp, sensor, 0, height);
					setControllerMactch(temp, doorkong, buttonTemp, sensor, 1, height);
					setControllerMactch(temp, Controller, buttonTemp, sensor, 2, height);
					setControllerMactch(temp, spe_trigger, buttonTemp, sensor, 1, height);
					// Special bucket for type 4098, with MENJIN_CHANGKAI or CLOSE states. With
					// model 15, 50 and 70 are NOT, 10 MENJIN_CHANGKAI and 30 CLOSE.
					if(specialChannel.size()>0)
					{
						ControlMatch mScenceMatch=new ControlMatch();
						mScenceMatch.setName("");
						mScenceMatch.setControlMatchType(16385);
						temp.add(mScenceMatch);
						String state3Yanshi = ""; 
						String statestr="";
						String state3uString="";
						for(Channel obj:specialChannel)
						{
							
							if(obj instanceof ChannelGroup)
							{
								ControlMatchChannelItem item=new ControlMatchChannelItem();
								item.setChannelId(((ChannelGroup) obj).getChannelGroupId());
								item.setChannelType(1);
								mScenceMatch.getMatchItemList().addChannel(item);
							}else
							{
								ControlMatchChannelItem item=new ControlMatchChannelItem();
								item.setChannelId(obj.getChannelId());
								if (obj.getChannelType() == 2) {
									item.setChannelType(2);
								} else {
									item.setChannelType(0);
								}
								mScenceMatch.getMatchItemList().addChannel(item);
							}
							if (!StringTool.getIsNull(obj.getState3())) {
								state3Yanshi = obj.getYanshi2();
								statestr=obj.statestr;
								state3uString = obj.getState3();
							}

						}

						String ret[]=null;
						if(buttonTemp.equalsIgnoreCase("G1"))
						{
							ret = new String[] { "10" };
							if(model == 15)
								ret = new String[] { "50" };
						}
						if(buttonTemp.equalsIgnoreCase("G2"))
						{
							ret = new String[] { "30" };
							if(model == 15)
								ret = new String[] { "70" };
						}
						if(buttonTemp.equalsIgnoreCase("G3"))
						{
							ret = new String[] { "50", "70" };
							if(model == 15)
								ret = new String[] { "10", "30" };
						}
						if(ret == null)
							return;

						for(String str:ret)
						{
							ControlMatchSensorItem controlMatchSensorItem=new ControlMatchSensorItem();
							controlMatchSensorItem.setSensorId(sensor.getSensorId());
							controlMatchSensorItem.setControlMatchId(mScenceMatch.getControlMatchId());
							controlMatchSensorItem.setEventLogic("01");
							controlMatchSensorItem.setParam(str);
							
							if(model == 15)
							{
								if (str.equalsIgnoreCase("50")
										|| str.equalsIgnoreCase("70"))
									controlMatchSensorItem.setState(Common.NOT);
								if (str.equalsIgnoreCase("10"))
									controlMatchSensorItem.setState(Common.MENJIN_CHANGKAI);
								if (str.equalsIgnoreCase("30"))
									controlMatchSensorItem.setState(Common.CLOSE);
								if (height > 0)
									controlMatchSensorItem.setTriggerSensorId(height);
								if (str.equalsIgnoreCase("50")
										|| str.equalsIgnoreCase("70"))
									controlMatchSensorItem.putState3Data(state3uString,
											state3Yanshi,statestr);
								
							}else{
								if (str.equalsIgnoreCase("10") || str.equalsIgnoreCase("30"))
									controlMatchSensorItem.setState(Common.MENJIN_CHANGKAI);
								if (str.equalsIgnoreCase("50"))
									controlMatchSensorItem.setState(Common.MENJIN_CHANGKAI);
								if (str.equalsIgnoreCase("70"))
									controlMatchSensorItem.setState(Common.CLOSE);
								
								if (str.equals("50"))
									controlMatchSensorItem.setState2(seGuang_zhi_1);
								else if (str.equals("10"))
									controlMatchSensorItem.setState2(seGuang_zhi_2);
								else if (str.equals("30"))
									controlMatchSensorItem.setState2(seGuang_zhi_3);
								
								if (str.equalsIgnoreCase("10") || str.equalsIgnoreCase("30"))
									controlMatchSensorItem.putState3Data(state3uString,
											state3Yanshi,statestr);
								
							}
							controlMatchSensorItem.setGroupId(0);
							mScenceMatch.getMatchItemList().addSensor(controlMatchSensorItem);
						}
					}
				}
	}

	/*
	 * 调光框未勾选时，把状态码换成对应的 V2 状态码。
	 */
	private String setTState(String state) {

		// Pairs by index: u_3code1[i] becomes u_3code2[i] when the dimming box is unchecked, so
		// DIMMER_UP becomes DIMMER_UP_V2. A state not in the first array, or any state while the
		// box is checked, is returned unchanged. setTiaoguangCB reverses this on load.
		String []u_3code1 = {Common.DIMMER_UP,Common.DIMMER_DOWN,Common.CURTAIN_SE_NOT,Common.CURTAIN_SE_UP,Common.CURTAIN_SE_DOWN};
		String []u_3code2 = {Common.DIMMER_UP_V2,Common.DIMMER_DOWN_V2,Common.CURTAIN_SE_NOT_V2,Common.CURTAIN_SE_UP_V2,Common.CURTAIN_SE_DOWN_V2};
		if (!tiaoguangCB.isChecked()) {
			for (int i = 0; i < u_3code1.length; i++) {
				if(u_3code1[i].equals(state)){
					state = u_3code2[i];
					break;
				}
			}
		}
		return state;
	}


	private void setControllerMactch(List<ControlMatch> controlMatchList,
									 List<Channel> currentCheckedChannelList, String btnName, Sensor channelSensor, int trid,int seid) {
		// One match for the whole list, but each channel adds its own channel item and its own
		// sensor item per param, so two channels in G3 give four sensor items. States come from
		// each channel rather than from fixed codes.
		if (currentCheckedChannelList.size() > 0) {
			ControlMatch controlMatch = new ControlMatch();
			controlMatch.setName("");
			controlMatch.setControlMatchType(16385);
			controlMatchList.add(controlMatch);

			for (Channel channel : currentCheckedChannelList) {
				ControlMatchChannelItem channelItem = new ControlMatchChannelItem();
				if (channel.getChannelId() == 0) {
					// 通道组
					channelItem.setChannelId(((ChannelGroup) channel).getChannelGroupId());
					channelItem.setChannelType(1);
				} else {
					channelItem.setChannelId(channel.getChannelId());
					channelItem.setChannelType(channel.getChannelType());
				}
				controlMatch.getMatchItemList().addChannel(channelItem);

				String[] backStateCodes = null;
				if (btnName.equalsIgnoreCase("G1")) {
					backStateCodes = new String[] { "10" };
					if (model == 15) {
						backStateCodes = new String[] { "50" };
					}
				}
				if (btnName.equalsIgnoreCase("G2")) {
					backStateCodes = new String[] { "30" };
					if (model == 15) {
						backStateCodes = new String[] { "70" };
					}
				}
				if (btnName.equalsIgnoreCase("G3")) {
					backStateCodes = new String[] { "50", "70" };
					if (model == 15) {
						backStateCodes = new String[] { "10", "30" };
					}
				}
				if (backStateCodes == null) {
					continue;
				}

				for (String backStateCode : backStateCodes) {
					ControlMatchSensorItem sensorItem = new ControlMatchSensorItem();
					sensorItem.setSensorId(channelSensor.getSensorId());
					sensorItem.setControlMatchId(controlMatch.getControlMatchId());
					sensorItem.setEventLogic("01");
					sensorItem.setParam(backStateCode);
					// The first param of a pair (10 or 50) takes statestr, or the hex of getState
					// when statestr is empty. The second (30 or 70) takes the hex of statebuf when
					// it is non-zero, otherwise the same value. State 255 with statebuf 16 gives
					// "ff" and "10".
					if (backStateCode.equalsIgnoreCase("10") || backStateCode.equalsIgnoreCase("50")) {
						if (StringTool.getIsNull(channel.statestr)) {
							try {
								sensorItem.setState(Integer.toHexString(channel.getState()));
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							sensorItem.setState(channel.statestr);
						}
					}
					if (backStateCode.equalsIgnoreCase("30") || backStateCode.equalsIgnoreCase("70")) {
						if(channel.getStatebuf()!=0)
						{
							sensorItem.setState(Integer.toHexString(channel.getStatebuf()));
						}else {
							if (StringTool.getIsNull(channel.statestr)) {
								try {
									sensorItem.setState(Integer.toHexString(channel.getState()));
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								sensorItem.setState(channel.statestr);
							}
						}

					}
					// seid is the condition id; zero or less leaves the trigger unset.
					if (seid>0) {
						sensorItem.setTriggerSensorId(seid);
					}
					sensorItem.setGroupId(0);
					controlMatch.getMatchItemList().addSensor(sensorItem);
				}
			}
		}
	}

	public void showDialog(Context mContext, final PaiXu_entity[] select,
						   final boolean[] copy, final int type) {
		// Type 1 is the G3 layout (channels, areas, device groups), and type 2 is the G1 and G2
		// layout (channels, scenes, areas, device groups). Row handlers edit only the
		// currentChecked lists; the maps change only on confirm.
		final ShowDialog dlg = new ShowDialog(mContext);
		final tianjiahuilu_dialog_view view = new tianjiahuilu_dialog_view(
				this, true, select, copy);
		if (type == 2) {
			view.setShowListUI();
		}
		view.setitem_onclickListener(new tianjiahuilu_dialog_view.item_onclickListener() {

			@Override
			public void item_onclick(int position, boolean isChecked) {
				if (type == 1) {

					if (position < allChannels.size()) {
						setCurrentCheckedChannel(position, isChecked, view);
					} else if (position >= allChannels.size()
							&& position < allChannels.size() + Areas.size()) {
						setCurrentCheckedScene(position, isChecked, view);
					} else {
						setCurrentCheckedDeviceGroup(0, position, isChecked,
								view);
					}
				} else if (type == 2) {
					// In type 2, channels and scenes exclude each other. Ticking one kind while
					// the other has entries shows a toast and undoes the tick.
					if (position < allChannels2.size()) {
						if (isChecked && currentCheckedSceneList.size() != 0) {
							Toast.makeText(
									ActSwitchDoubleUnionLeft.this,
									ActSwitchDoubleUnionLeft.this
											.getString(R.string.act_main_select_no_scene),
									Toast.LENGTH_LONG).show();
							view.updata_item(position);
						} else {
							setCurrentCheckedChannel2(position, isChecked, view);
						}
					} else if (position >= allChannels2.size()
							&& position < allChannels2.size() + scenes.size()) {
						if (isChecked && currentCheckedChannelList.size() != 0) {
							Toast.makeText(
									ActSwitchDoubleUnionLeft.this,
									ActSwitchDoubleUnionLeft.this
											.getString(R.string.act_main_select_no_channel),
									Toast.LENGTH_LONG).show();
							view.updata_item(position);
						} else {
							setCurrentCheckedScene2(position, isChecked, view);
						}
					} else if (position >= allChannels2.size() + scenes.size()
							&& position < allChannels2.size() + scenes.size()
							+ Areas.size()) {
						// With 8 channels, 3 scenes and 2 areas, positions 0 to 7 are channels, 8
						// to 10 scenes, 11 and 12 areas, and 13 onward device groups.
						setCurrentCheckedArea(position, isChecked, view);
					} else {
						setCurrentCheckedDeviceGroup(1, position, isChecked,
								view);
					}
				}
			}
		});
		view.setTianjiahuiluListener(new tianjiahuilu_dialog_view.tianjiahuiluListener() {
			@Override
			public void quexiao() {

				// Cancel only closes the dialog. The next opening copies the maps again, so these
				// edits are discarded.
				if (dlg != null)
					dlg.dismiss();
			}

			@Override
			public void queding() {
				// The selection is stored before the key and channel display is refreshed. The
				// dialog is closed before zidongtianjiaZu runs.
				if (type == 1) {
					saveCurrentCheckedChannelsToCatch();
					refreshKeyAndChannel(true);
				} else if (type == 2) {
					saveCurrentCheckedChannelsScenesToCatch();
					refreshKeyAndChannel(false);
				}
				if (dlg != null)
					dlg.dismiss();
				// The flag tells zidongtianjiaZu which label form to redraw if a group is created.
				zidongtianjiaZu(type == 1);

			}
		});
		view.setback();
		// The dialog is made non-cancelable, so it closes through its own buttons.
		dlg.setCancelable(false);
		dlg.setView(view);
	}

	public void displayJianWeiSeGuang(int sensorId) {
		// Restores the three sensitivity texts from this sensor's stored items. Without model 15:
		// value 1 comes from a 50 item whose state is DIMMER_UP or its V2 code, value 2 from 10
		// and value 3 from 30, the last two only when ifSet accepts the data. Model 15 uses 10, 50
		// and 70. Later items overwrite earlier ones.
		controlMatchList = controlMatchManager.GetAllControlMatchBysensorId(sensorId);
		for (int i = 0; i < controlMatchList.size(); i++) {
			for (int j = 0; j < controlMatchList.get(i).getControlMatchSensorItems().size(); j++) {
				ControlMatchSensorItem controlMatchSensorItem = controlMatchList.get(i)
						.getControlMatchSensorItems().get(j);
				if (sensorId == controlMatchSensorItem.getSensorId()) {
					// SetState3Data supplies the stored sensitivity text for the item.
					String Data = controlMatchSensorItem.SetState3Data();
					// model 15 的按键参数与其他型号相反
					if (model == 15) {
						if (controlMatchSensorItem.getParam().equals("10")&&(controlMatchSensorItem.getState().equals(Common.DIMMER_UP)||controlMatchSensorItem.getState().equals(Common.DIMMER_UP_V2))) {
							MY_Seguan_Tools.setStateOnText(seGuang_value_1, Data);
						} else if (controlMatchSensorItem.getParam().equals("50")&&ifSet(Data)) {
							MY_Seguan_Tools.setStateOnText(seGuang_value_2, Data);
						} else if (controlMatchSensorItem.getParam().equals("70")&&ifSet(Data)) {
							MY_Seguan_Tools.setStateOnText(seGuang_value_3, Data);
						}
					} else {
						if (controlMatchSensorItem.getParam().equals("50")&&(controlMatchSensorItem.getState().equals(Common.DIMMER_UP)||controlMatchSensorItem.getState().equals(Common.DIMMER_UP_V2))) {
							MY_Seguan_Tools.setStateOnText(seGuang_value_1, Data);
						} else if (controlMatchSensorItem.getParam().equals("10")&&ifSet(Data)) {
							MY_Seguan_Tools.setStateOnText(seGuang_value_2, Data);
						} else if (controlMatchSensorItem.getParam().equals("30")&&ifSet(Data)) {
							MY_Seguan_Tools.setStateOnText(seGuang_value_3, Data);
						}

					}
				}
			}

		}

	}

	private void setTiaoguangCB() {
		// Unchecks the dimming box if any stored item of this sensor uses one of the five V2
		// codes, stopping at the first. Otherwise the box keeps the state the layout gave it.
		List<ControlMatch> controlMatchList = controlMatchManager
				.GetAllControlMatchBysensorId(deviceId);
		boolean b = false;
		for (int i = 0; i < controlMatchList.size(); i++) {
			for (int j = 0; j < controlMatchList.get(i)
					.getControlMatchSensorItems().size(); j++) {
				ControlMatchSensorItem controlMatchSensorItem = controlMatchList
						.get(i).getControlMatchSensorItems().get(j);
				if (deviceId == controlMatchSensorItem.getSensorId()) {

					if (Common.DIMMER_UP_V2.equalsIgnoreCase(controlMatchSensorItem.getState())
							||Common.DIMMER_DOWN_V2.equalsIgnoreCase(controlMatchSensorItem.getState())
							||Common.CURTAIN_SE_NOT_V2.equalsIgnoreCase(controlMatchSensorItem.getState())
							||Common.CURTAIN_SE_UP_V2.equalsIgnoreCase(controlMatchSensorItem.getState())
							||Common.CURTAIN_SE_DOWN_V2.equalsIgnoreCase(controlMatchSensorItem.getState() )) {

						tiaoguangCB.setChecked(false);
						b = true;
						break;
					}
				}
			}
			if (b) {
				break;
			}
		}
	}

	private boolean ifSet(String state) {
		// True only for a positive hex number. null, "0" or text such as "zz" give false, while
		// "1a" (26) gives true.
		boolean isSet = true;
		if (state == null) {
			isSet = false;
		}

		try {
			long value = Long.parseLong(state, 16);
			if (value <= 0) {
				isSet = false;
			}
		} catch (Exception e) {
			isSet = false;
		}
		return isSet;
	}

	public void sendCom2(List<Channel> currentCheckedChannels, int value, int temp) {
		// Builds a four-digit hex state from two bytes, value*30/100+35 and temp*99/100+101. For
		// inputs 0 to 100 these stay within 0x23..0x41 and 0x65..0xc8. Value 100 and temp 50 give
		// "41" plus "96", so 0x4196 = 16790.
		for (int i = 0; i < currentCheckedChannels.size(); i++) {
			// 亮度与色温拼成一个十六进制状态值
			String value_hex = Integer.toHexString(value * 30 / 100 + 35);
			String temp_hex = Integer.toHexString(temp * 99 / 100 + 101);
			String state = value_hex + temp_hex;
			int status = Integer.parseInt(state, 16);
			DebugLog.E_DPID(state + "=====state=====" + temp + "==" + status);

			int a = new Random().nextInt(1000);
			// Plain lights get 0 or 0xff. Dimmers get the clamped temp with a floor of 1,
			// colour-temperature channels the clamped value with a floor of 1, and colour lights
			// the combined state.
			if (currentCheckedChannels.get(i).getChannelType() == ChannelType.SIMPLE_LIGHT
					|| currentCheckedChannels.get(i).getChannelType() == ChannelType.SIMPLE_LIGHT_NEW) {
				controlBL.changeUnitState(currentCheckedChannels.get(i)
						.getChannelId(), status == 0 ? 0 : 0xff, a);
			} else {
				if (ChannelType.isTiaoguang(currentCheckedChannels.get(i)
						.getChannelType())) {
					if (temp > 100)
						temp = 100;
					controlBL.changeUnitState(currentCheckedChannels.get(i)
							.getChannelId(), temp > 0 ? temp : 1, a);
				} else if (currentCheckedChannels.get(i).getChannelType() == ChannelType.COLOR_TEMPERATURE) {
					if (value > 100)
						value = 100;
					controlBL.changeUnitState(currentCheckedChannels.get(i)
							.getChannelId(), value > 0 ? value : 1, a);
				} else if (MY_Seguan_Tools.isSeGuang(Integer.toHexString(currentCheckedChannels.get(i)
						.getChannelType()))) {
					controlBL.changeUnitState(currentCheckedChannels.get(i)
							.getChannelId(), status, a);
				}
			}
		}

	}



	public void sendCom(List<Channel> currentCheckedChannels, int value, int temp) {
		// The state joins the hex of (100-value)*99/100+1 with the hex of temp*99/100+101. Value
		// 20 and temp 50 give "50" and "96", so 0x5096 = 20630. value_hex and temp_hex are
		// computed in decimal and parsed as hex: value 20 yields 20, read as 0x20 = 32, and temp 0
		// yields 101, read as 0x101 = 257.
		for (int i = 0; i < currentCheckedChannels.size(); i++) {
			int value_hex = value * 99 / 100 + 1;
			int temp_hex = temp * 99 / 100 + 100;
			String state = Integer.toHexString((100 - value) * 99 / 100 + 1 ) + Integer.toHexString(temp * 99 / 100 + 101);

			if (value == 0) {
				value_hex++;
			}
			if (temp == 0) {
				temp_hex++;
			}
			int status = Integer.parseInt(state, 16);
			Log.e("state", status + "'");
			int a = new Random().nextInt(1000);
			// Plain lights receive the combined state here, unlike in sendCom2.
			if (currentCheckedChannels.get(i).getChannelType() == ChannelType.SIMPLE_LIGHT
					|| currentCheckedChannels.get(i).getChannelType() == ChannelType.SIMPLE_LIGHT_NEW) {
				controlBL.changeUnitState(currentCheckedChannels.get(i).getChannelId(),
						status, a);
			} else {
				if (ChannelType.isTiaoguang(currentCheckedChannels.get(i)
						.getChannelType())) {
					int temp_id = Integer.parseInt("" + temp_hex, 16);
					controlBL.changeUnitState(currentCheckedChannels.get(i)
							.getChannelId(), temp_id, a);
				} else if (currentCheckedChannels.get(i).getChannelType() == ChannelType.COLOR_TEMPERATURE) {
					int value_id = Integer.parseInt("" + value_hex, 16);
					controlBL.changeUnitState(currentCheckedChannels.get(i)
							.getChannelId(), value_id, a);
				} else if (MY_Seguan_Tools.isSeGuang(Integer.toHexString(currentCheckedChannels.get(i)
						.getChannelType()))) {
					controlBL.changeUnitState(currentCheckedChannels.get(i)
							.getChannelId(), status, a);
				}

			}
		}

	}

	private void showhongwai(final Channel channel, final int position,
							 final boolean isChecked, final View view, final boolean b) {
		// Opens the infrared state editor in mode 1 for the type 1 path (b true), or mode 0
		// otherwise, and feeds its result back as a non-public call. The type 1 path also passes
		// the returned channel's statebuf as hex, so 16 becomes "10".
		final ShowDialog dialog = new ShowDialog(ActSwitchDoubleUnionLeft.this);
		hongwai_dialog_view hongwai_dialog_view = new hongwai_dialog_view(
				ActSwitchDoubleUnionLeft.this, channel, (b ? 1 : 0));
		hongwai_dialog_view
				.setHongwaiListener(new hongwai_dialog_view.hongwaiListener() {
					@Override
					public void hongwaireturn(String p, Channel channel) {

						if (dialog != null) {
							dialog.dismiss();
						}
						ChongxuanEntity entity = new ChongxuanEntity();
						entity.setState(p);
						if (b) {
							String statebuf = null;
							try {
								statebuf = Integer.toHexString(channel.getStatebuf());
							} catch (Exception e) {
								e.printStackTrace();
							}
							entity.setStatebuf(statebuf);
							setCurrentCheckedChannel(position, isChecked, view,false,entity);
						}else {
							setCurrentCheckedChannel2(position, isChecked, view,false,entity);
						}
					}
				});

		dialog.setView(hongwai_dialog_view);
	}

	private void showNewHongwai(final Channel channel, final int position,
								final boolean isChecked, final View view) {
		// Editor for the newer infrared types, opened in mode 2. A returned Channel's statestr
		// becomes the state of the type 2 selection; a null item or a failed cast changes nothing.
		final ShowDialog dialog = new ShowDialog(ActSwitchDoubleUnionLeft.this);
		HongwaiNewView hongwaiNewView = new HongwaiNewView(ActSwitchDoubleUnionLeft.this, channel, 2);
		hongwaiNewView.setItemClickListener(new HongwaiNewView.ItemClickListener() {
			@Override
			public void ItemClick(Object item) {
				if (dialog != null) {
					dialog.dismiss();
				}

				if (item != null) {
					try {
						Channel channel=(Channel)item;
						ChongxuanEntity entity=new ChongxuanEntity();
						entity.setState(channel.statestr);
						setCurrentCheckedChannel2(position, isChecked, view,false,entity);
					} catch (Exception e) {
						e.printStackTrace();
					}


				}
			}
		});
		dialog.setView(hongwaiNewView);
	}

	private void showWenkong(final Channel channel, final int position,
							 final boolean isChecked, final View view) {
		// Thermostat editor. A returned channel's statestr is applied to the type 2 selection;
		// closing without a channel changes nothing.
		final ShowDialog dialog = new ShowDialog(ActSwitchDoubleUnionLeft.this);
		WenkongqiDialogViewNew wdvn = new WenkongqiDialogViewNew(ActSwitchDoubleUnionLeft.this, channel,false);
		wdvn.setWenkongqiListener(new WenkongqiDialogViewNew.WenkongqiListener() {
			@Override
			public void wenkongqiGuanbi(Channel channel) {
				if (dialog != null) {
					dialog.dismiss();
				}

				if (channel != null) {

					ChongxuanEntity entity=new ChongxuanEntity();
					entity.setState(channel.statestr);
					setCurrentCheckedChannel2(position, isChecked, view,false,entity);
				}
			}
		});
		dialog.setView(wdvn);
	}

	private void showXuniYuyin(final Channel channel, final int position,
							   final boolean isChecked, final View view) {
		// Voice selection editor returning a String state. Cancel only closes it, leaving the row
		// as the first updata_item call left it.
		final ShowDialog dialog = new ShowDialog(ActSwitchDoubleUnionLeft.this);
		XuanzeYuyinView xuanzeYuyinView = new XuanzeYuyinView(ActSwitchDoubleUnionLeft.this, channel);
		xuanzeYuyinView.setMySwitchListener(new MySwitchListener() {
			@Override
			public void queding(Object item) {
				String state = (String) item;
				if (dialog != null) {
					dialog.dismiss();
				}

				if ( state != null) {
					ChongxuanEntity entity=new ChongxuanEntity();
					entity.setState(state);
					setCurrentCheckedChannel2(position, isChecked, view,false,entity);
				}
			}

			@Override
			public void quxiao() {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		dialog.setView(xuanzeYuyinView);
	}

	private void showZhinengchuang(final Channel channel, final int position,
								   final boolean isChecked, final View view) {
		// Smart window editor shown through ShowView. Its result goes to setCurrentCheckedChannel
		// with the same position, and the view's own click listener only closes the dialog.
		final ShowView showView = new ShowView(ActSwitchDoubleUnionLeft.this);
		ZhinengChuangView zhinengChuangView = new ZhinengChuangView(
				ActSwitchDoubleUnionLeft.this, channel);
		zhinengChuangView
				.setHongwaiListener(new ZhinengChuangView.hongwaiListener() {
					@Override
					public void hongwaireturn(String p, Channel channel) {
						if (showView.dlg != null) {
							showView.dlg.dismiss();
						}
						ChongxuanEntity entity = new ChongxuanEntity();
						entity.setState(p);
						setCurrentCheckedChannel(position, isChecked, view,false,entity);
					}
				});
		zhinengChuangView.setmClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (showView.dlg != null) {
					showView.dlg.dismiss();
				}
			}
		});
		showView.showDialog(zhinengChuangView);
	}
    @Override
    public void Basesave() {
        // Order matters here. saveSensor deletes the old match rows before
        // UpdateComplexControlMatchBySensor stores the rebuilt list. Building that list sets
        // select, which the modle choice reads. Unselected links are deleted before selected ones
        // are written, and a new sensor's id is used by these rows before AddSensor2 stores the
        // sensor.
        baocunShibai = false;
        try {
            Sensor mySensor = saveSensor();
            controlMatchManager.UpdateComplexControlMatchBySensor(convertToControlMatchs(mySensor));

            removeExistsAreas(mySensor);
            removeExistsScenes(mySensor);

            boolean scene = createScenes(mySensor);
            boolean area = createAreas(mySensor);
            // modle is -1 when no channel, scene, area or device-group link was produced;
            // otherwise it is 3, or 15 for model 15.
            if (!select && !scene && !area) {
                mySensor.setModle(-1);
            } else {
                mySensor.setModle(3);
                if (model == 15) {
                    mySensor.setModle(15);
                }
            }

            if (isModify) {
                sensorManager.AddSensor2(mySensor);
            } else {
                sensorManager.UpdateSensor(mySensor);
            }

            Map<String, List<Channel>> mp = new HashMap<>();
            Map<String, List<Area>> mp2 = new HashMap<>();
            Map<String, List<DeviceGroup>> mp3 = new HashMap<>();
            List<String> keyCodeList2 = new ArrayList<>();
            // SingleKeySetUtil receives G1 under "50" and G2 under "70" whatever the model; G3 is
            // not passed.
            for (int i = 0; i < keyCodeList.size(); i++) {
                String code = keyCodeList.get(i);
                String newCode = null;
                if ("G1".equalsIgnoreCase(code)) {
                    newCode = "50";
                } else if ("G2".equalsIgnoreCase(code)) {
                    newCode = "70";
                }
                keyCodeList2.add(newCode);
                mp.put(newCode, mapTop.get(code));
                mp2.put(newCode, mapAreaTop.get(code));
                mp3.put(newCode, mapDeviceTop.get(code));
            }

            SingleKeySetUtil.setSingleKeySet(ActSwitchDoubleUnionLeft.this, mySensor, keyCodeList2, mp, mp2, mp3);

            ConfigManager.UpdateDataSign(1);
            UP_version.UP_version_save(this, true);
            isgengxinKongzhimoshi = ControlModelUtil.getQiyeChangjing(this);
        } catch (Exception e) {
            e.printStackTrace();
            baocunShibai = true;
        }
    }

    @Override
    public void BaseRefresh() {
        finish();
    }

    private void zidongtianjiaZu(boolean refresh) {
        // Offers to group the current key's selection automatically. The key is passed as "50" for
        // G1, "70" for G2 and the literal "G1" for G3. When the helper reports what 0 with a new
        // group id, channels are reloaded, the key's channels are replaced by that group alone and
        // stored with its current areas and device groups, and the label is redrawn.
        List<Channel> channels = mapTop.get(currentKeyCode);
        List<Area> areas = mapAreaTop.get(currentKeyCode);
        List<Scene> scenes = mapSceneTop.get(currentKeyCode);
        List<DeviceGroup> devicegroups = mapDeviceTop.get(currentKeyCode);
        Sensor currentSensor = sensorManager.GetSensor(deviceAddress);

        String code = currentKeyCode;
        if (code.equalsIgnoreCase("G1")) {
            code = "50";
        } else if (code.equalsIgnoreCase("G2")) {
            code = "70";
        }
        if (currentKeyCode.equalsIgnoreCase("G3")) {
            code = "G1";
        }

        final BeiguangTishiTianjiaListener toFankuan = new BeiguangTishiTianjiaListener() {
            @Override
            public void toFankuan(int what, Object result) {
                switch (what) {
                    case 0:
                        int groupId = (Integer) result;
                        // filterChannels must run before putAllChannels2 here as in initData, so
                        // the area pseudo-channels are appended once.
                        allChannels = filterChannels(channelManager.GetAllChannels2());
                        DuoTongdaoUtil.setAllChannels(ActSwitchDoubleUnionLeft.this, allChannels);
                        putAllChannels2();
                        DuoTongdaoUtil.setAllChannels(ActSwitchDoubleUnionLeft.this, allChannels2);

                        currentCheckedChannelList = new ArrayList<Channel>();
                        for (int j = 0; j < allChannels.size(); j++) {
                            Channel o = allChannels.get(j);
                            if (o instanceof ChannelGroup) {
                                ChannelGroup group = (ChannelGroup) o;
                                if (groupId == group.getChannelGroupId()) {
                                    currentCheckedChannelList.add(o);
                                }
                            }
                        }
                        saveCurrentCheckedChannelsToCatch();
                        refreshKeyAndChannel(refresh);
                        break;

                    default:
                        break;
                }
            }
        };

        BeiGuangAnjianUtil.setZidongTianjia(this, currentSensor, code, channels,
                scenes, areas, devicegroups, toFankuan);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.JikongTV:
                // The hint stays for five seconds.
                showShuoming(5);
                break;

            case R.id.shipin_IV:
                shipinUI(1);
                break;

            default:
                break;
        }
    }

    /**
     * 1为打开引导视频，其他为刷新视频按钮的显示状态
     */
    private void shipinUI(int is) {
        // An is of 1 opens the guide video for the sensor type. Any other value only shows or
        // hides the button, depending on whether a URL exists.
        YindaoUrlUtil.URLTYPE url = YindaoUrlUtil.getUrl(sensor.getType());
        if (is == 1) {
            if (url != null) {
                YindaoUrlUtil.StartView(ActSwitchDoubleUnionLeft.this, url);
            }
        } else {
            if (url != null) {
                shipin_IV.setVisibility(View.VISIBLE);
            } else {
                shipin_IV.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 显示说明提示，提示期间按钮不可点击
     */
    private void showShuoming(int second) {
        // Disables JikongTV for the hint's duration; second 5 gives 5000 ms. The timer re-enables
        // it through post on the view's thread. The CookieBar's close icon hides the keyboard,
        // cancels the timer and re-enables it at once.
        JikongTV.setEnabled(false);
        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            public void run() {
                timer.cancel();
                JikongTV.post(new TimerTask() {
                    @Override
                    public void run() {
                        JikongTV.setEnabled(true);
                    }
                });
            }
        };
        long duration = second * 1000;
        timer.schedule(task, duration);
        CookieBar.builder(this).setMessage(getResources().getString(R.string.StrGonggongKaiguan))
                .setBackgroundColor(R.color.lvse)//设置背景颜色
                .setDuration(duration)//设置显示时间
                .setActionWithIcon(R.drawable.cancelpng2, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hideKeyBoard();
                        timer.cancel();
                        JikongTV.setEnabled(true);
                    }
                }).show();
    }

    private void showTishiBeiGuang(final Channel channel, final View baseview, final int ids, final boolean isChecked, final boolean is2) {
        // Lets the user pick backlight keys for a channel. Confirming joins the ids of the ticked
        // entries with "-", so ids 1 and 3 give "1-3", and sets that as the passage. With is2 it
        // sends state and statebuf "FF" to the type 1 handler; otherwise it sends state "FF" to
        // the type 2 handler. With nothing ticked, the passage is cleared and the row refreshed.
        final ShowDialog showDialog = new ShowDialog(this);
        final BeiguangXuanzeView view = new BeiguangXuanzeView(this, channel);
        view.setOnclickQuedingquxiaoListener(new OnclickQuedingquxiaoListener() {
            @Override
            public void queding(Object result) {
                if (showDialog != null) {
                    showDialog.dismiss();
                }
                try {
                    ArrayList<tianjiahuilu_entity> datas = (ArrayList<tianjiahuilu_entity>) result;
                    boolean isChonxuan = false;
                    StringBuffer buffer = new StringBuffer();
                    for (int j = 0; j < datas.size(); j++) {
                        tianjiahuilu_entity entity = datas.get(j);
                        if (entity.isxuanzhong) {
                            isChonxuan = true;
                            if (buffer.length() == 0) {
                                buffer.append(entity.id);
                            } else {
                                buffer.append("-" + entity.id);
                            }
                        }
                    }
                    if (isChonxuan) {
                        channel.setPassage(buffer.toString());
                        ChongxuanEntity chongxuanEntity = new ChongxuanEntity();
                        chongxuanEntity.setState("FF");
                        chongxuanEntity.setPassage(buffer.toString());
                        if (is2) {
                            chongxuanEntity.setStatebuf("FF");
                            setCurrentCheckedChannel(ids, isChecked, baseview, false, chongxuanEntity);
                        } else {
                            setCurrentCheckedChannel2(ids, isChecked, baseview, false, chongxuanEntity);
                        }
                    } else {
                        channel.setPassage("");
                        ((tianjiahuilu_dialog_view) baseview).updata_item(ids);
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
        // Dismissal, by either button, clears the key view.
        showDialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (view != null) {
                    view.Clear();
                }
            }
        });

        showDialog.setView(view);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the backlight icon view, which initData may have filled for backlight sensors.
        if (tubiaoLL != null) {
            tubiaoLL.Clear();
        }
    }
}
