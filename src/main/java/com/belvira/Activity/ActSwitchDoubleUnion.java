/*
 * Edits which channels, areas, scenes and device groups a wall switch sensor drives for its three
 * key groups, G1, G2 and G3, stored under the key parameter codes "10", "30" and "50"/"70".
 * onCreate defers initData through a timer and the handler; initData loads every entity, rebuilds
 * the per-key selections in mapTop, mapSceneTop, mapAreaTop and mapDeviceTop, and draws one
 * summary label per key. Tapping a key copies its selections into the currentChecked working lists
 * and opens a multi-select dialog whose row index maps back onto concatenated lists. Confirming
 * writes those lists back under currentKeyCode, and the save button rebuilds the sensor's control
 * matches and items from the maps in Basesave.
 */
package com.belvira.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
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
import com.belvira.tuisong.listener.BeiguangTishiTianjiaListener;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.uixiaoduyinxiang.view.XuanzeYuyinView;
import com.belvira.view.HongwaiNewView;
import com.belvira.view.WenkongqiDialogViewNew;
import com.belvira.view.hongwai_dialog_view;
import java.util.Random;
import android.content.DialogInterface;
import com.jp.xui.widget.popupwindow.bar.CookieBar;
import com.belvira.icontrol.utilities.UP_version;
import com.belvira.newui.util.YindaoUrlUtil;
import com.belvira.tuisong.listener.OnclickQuedingquxiaoListener;
import com.belvira.tuisong.tools.SingleKeySetUtil;
import com.belvira.tuisong.view.BeiguangXuanzeView;

/**
 * Activity bound to the act_switch_double_union layout. It takes the switch from the intent extras
 * "id", "deviceAddress", "deviceName", "deviceType", "controllerId" and "genggai", and its own
 * OnClickListener handles only the JikongTV label and the guide icon. Saving runs from the title
 * bar through kaishiBaocun and the Basesave override, and BaseRefresh closes the screen.
 */
public class ActSwitchDoubleUnion extends KaiguanJIchuActivity implements View.OnClickListener {

    private static int SENSOR = 1;
    private static int CHANNEL;
    private TitleBarUI titleBarUI;
    private LinearLayout BeiguangLL;
    /**
     * Controller the switch belongs to; read from the "controllerId" extra and used only when
     * saveSensor has to create a sensor for an address not yet stored.
     */
    private int controllerId;
    private String deviceAddress;
    private String deviceType;
    private String deviceName;
    private int type;
    private Sensor sensor;
    /**
     * Sensor id from the "id" extra, 0 when absent. It keys every lookup of stored links: control
     * matches, the area, scene and device-group sensor maps, and the unit code label.
     */
    private int deviceId;
    private XmlOrDatabaseOperator xmlOperator;
    private UnitCode unitcode;
    private SensorManager sensorManager;
    private ControlBL controlBL;
    private BeiguangTubiaoView tubiaoLL;
    /**
     * Three condition pickers, shown only in the config mode GetisZhihuiModuan reports. Slot 0
     * serves G3, slot 1 G1 and slot 2 G2; setTiaojianAllData, createAreas, createScenes,
     * createControlMatchs and refreshKeyAndChannel all rely on that order.
     */
    private TiaojianXuanzeItemView[] tiaojianIVs;
    private TextView JikongTV;
    /**
     * Working channel selection of the key whose dialog is open. A key-group click fills it with a
     * new list copied from mapTop, the dialog callbacks add and remove entries, and only the
     * dialog's confirm stores it back, so a cancelled dialog leaves mapTop as it was.
     */
    private List<Channel> currentCheckedChannelList;
    private List<Channel> currentCheckedChannelList2;
    /**
     * Key group code ("G1", "G2", "G3") to the channels selected for it. InitData builds it from
     * the stored control-match channel items; the dialogs, the condition pickers and
     * zidongtianjiaZu replace whole lists in it, and createControlMatchs reads it on save.
     */
    private Map<String, List<Channel>> mapTop;
    private CheckBox tiaoguangCB;
    /**
     * Code of the key group being edited. It must be set before copyCheckedChannels, the
     * setCurrentChecked methods, the save-to-cache methods, refreshKeyAndChannel and
     * zidongtianjiaZu run, since all of them read or write the maps under it.
     */
    private String currentKeyCode;

    /**
     * Parameter code ("10", "30", "50", "70") to the channels as originally stored, rebuilt on
     * every InitData call. Backlit channels enter it once per channel id with their passages
     * merged; getDeleteSensorKeyChannel compares it with the current selection.
     */
    private Map<String, List<Channel>> sourceMapKeyChannel;
    private MYProgrssDialog myProgrssDialog;
    /**
     * Channels offered by the G3 dialog: the stored channels minus the types filterChannels drops,
     * plus one type-2 entry per area appended by putAllChannels2. Row positions in that dialog
     * index this list first, then Areas, then deviceGroups.
     */
    private List<Channel> allChannels;

    private TextView tvDeviceName;
    private TextView tvDeviceAddress;
    private TextView kongzhiguanxi_leixing_TV;
    private ImageView e2_4;
    private LinearLayout shipin_IV;
    private LinearLayout rl_shiled;

    private TuisongGuanxi tuisongGuanxi;

    /**
     * Colour values for the parameters "50", "10" and "30", in that order. kaishiBaocun reads them
     * from the three seGuang labels just before saving, and each sensor item built for the
     * matching parameter gets its value as state2.
     */
    private String seGuang_zhi_1 = "0";
    private String seGuang_zhi_2 = "0";
    private String seGuang_zhi_3 = "0";

    private TextView seGuang_value_1;
    private TextView seGuang_value_2;
    private TextView seGuang_value_3;

    private ChannelManager channelManager;
    /**
     * Channels offered by the G1 and G2 dialogs: every stored channel, unfiltered, plus the same
     * area entries. Dialog rows index this list, then scenes, Areas and deviceGroups.
     */
    private List<Channel> allChannels2 = new ArrayList<>();

    private TextView btnShowKeyGroup1;
    private TextView btnShowKeyGroup2;
    private TextView btnShowKeyGroup3;
    private TextView btnShowKeyGroup1Channel;
    private TextView btnShowKeyGroup2Channel;
    private Button btnShowKeyGroup3Channel;
    private TextView btnShowKeyGroupChannel;
    /**
     * Key groups that can carry scenes, "G1" and "G2". createScenes, the scene-aware summary pass
     * in initData and the parameter remapping in Basesave iterate only these.
     */
    private List<String> keyCodeList;
    private List<String> keyCodeA;
    private int operateType;

    private TableLayout dataLayout;

    private ControlMatchManager controlMatchManager;
    private List<ControlMatch> controlMatchList;


    /**
     * Set by saveSensor when no sensor with deviceAddress is stored yet; Basesave then adds the
     * sensor instead of updating it.
     */
    private boolean isModify = false;
    /**
     * The key-group listeners open the selection dialog only while this is false.
     */
    private boolean IsDialogShow = false;

    /**
     * Key group code to the device groups selected for it; displaySceneArea fills it for all three
     * codes, and dialogs and condition pickers replace its lists.
     */
    private Map<String, List<DeviceGroup>> mapDeviceTop = new HashMap<String, List<DeviceGroup>>();
    private List<DeviceGroup> currentCheckedDeviceGroupList;
    private List<DeviceGroup> deviceGroups;
    private DeviceGroupService deviceGroupService;
    DeviceGroupSensorItemService deviceGroupSensorItemService = new DeviceGroupSensorItemService();

    /**
     * Key group code to the areas selected for it; displaySceneArea fills it for all three codes.
     * removeExistsAreas and the summaries read it without a null check, so every code needs a
     * list.
     */
    private Map<String, List<Area>> mapAreaTop = new HashMap<String, List<Area>>();
    List<Area> currentCheckedAreaList;


    /**
     * Every area except id -1. Its order fixes the area block of both dialogs and of the flag
     * arrays from getAreaCheckedFlags.
     */
    List<Area> Areas;
    /**
     * Areas from CTAreaManager with id -1 removed; putAllChannels2 turns each one into a channel
     * entry so areas can be picked like channels.
     */
    private List<Area> ctAreas;
    /**
     * Scene list offered in the G1/G2 dialog. initData swaps it for GetAllScenes(1) when the
     * sensor has public data, before any dialog array is built, so the scene rows and their flags
     * always come from the same list.
     */
    private List<Scene> scenes;
    private CTAreaManager ctAreaManager;
    AreaManager areaManager;
    AreaSensorItemManager areaSensorItemManager = new AreaSensorItemManager();
    SceneSensorItemManager sceneSensorItemManager = new SceneSensorItemManager();
    private SceneManager sceneManager;
    /**
     * Key group code to the selected scenes; displayScene fills only "G1" and "G2", so reading
     * "G3" gives null.
     */
    private Map<String, List<Scene>> mapSceneTop = new HashMap<String, List<Scene>>();
    private List<Scene> currentCheckedSceneList;
    /**
     * The three key group codes, in the order summaries, removals and control matches are
     * processed.
     */
    private List<String> groupCodeList;
    /**
     * Set to true by setControllerMactch whenever it receives a non-empty channel list, and never
     * reset; Basesave gives the sensor model -1 only when this is still false and no scene or area
     * item was written.
     */
    private boolean select = false;
    private boolean genggai = false;
    /**
     * Runs initData on the thread that created this handler when message 7 arrives from huanchong;
     * an exception there is printed and the screen stays as far as it got.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(@NonNull Message msg) {
            try {
                if (msg.what==7){
                    initData();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    });
    /**
     * Set at the end of Basesave from ControlModelUtil.getQiyeChangjing; when true, HaoshiZhongzhi
     * shows the smart prompt and closes the screen only from its tofinish callback.
     */
    boolean isgengxinKongzhimoshi = false;
    /**
     * Cleared at the start of Basesave and set when it throws; HaoshiZhongzhi then returns without
     * closing the screen. volatile makes the write visible to whichever thread runs the completion
     * callback.
     */
    private volatile boolean baocunShibai = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_switch_double_union);
        // initData is not called here: huanchong posts it about 30 ms later through the handler,
        // after onCreate has returned.
        huanchong();
    }



    /**
     * G1 key: loads its selections into the working lists and opens the type-2 dialog. The name
     * array and the flag array are built in the same order, allChannels2 entries, scenes, areas,
     * device groups, so flag i belongs to row i and a row index maps back by subtracting the
     * earlier block sizes.
     */
    private View.OnClickListener keyGroup1ClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (isFastDoubleClick()) {
                return;
            }
            currentKeyCode = "G1";
            // copyCheckedChannels reads mapTop under currentKeyCode, so the assignment above must
            // come first. The copies are new lists, so dialog edits do not reach the maps until
            // confirm.
            currentCheckedChannelList = copyCheckedChannels(currentKeyCode);
            currentCheckedSceneList = copyCheckedScenes(currentKeyCode);
            currentCheckedAreaList = copyCheckedAreas(currentKeyCode);
            currentCheckedDeviceGroupList = copyCheckedDeviceGroups(currentKeyCode);
            if (IsDialogShow==false) {
                // Channels, scenes, areas and device groups are shown together in one list
                PaiXu_entity[] channelSceneAreaDeviceGroupChannel = getChannelSceneName(getChannelSceneName(getChannelNameArray2(currentKeyCode), getSceneNameArray()), getAreaNameArray());
                boolean[] checkedFlags = getKeyChannelCheckedFlags2(currentKeyCode);
                // Flag arrays are joined like the names. With 5 channels, 2 scenes, 3 areas and 1
                // device group there are 11 rows, and rows 7 to 9 carry the area flags.
                checkedFlags = getCheckFlags(getCheckFlags(checkedFlags, getSceneCheckedFlags(currentKeyCode)), getAreaCheckedFlags(currentKeyCode));
                channelSceneAreaDeviceGroupChannel = getChannelSceneName(channelSceneAreaDeviceGroupChannel, getDeviceGroupNameArray());
                checkedFlags = getCheckFlags(checkedFlags, getDeviceGroupCheckedFlags(currentKeyCode));

                showDialog(ActSwitchDoubleUnion.this, channelSceneAreaDeviceGroupChannel, checkedFlags, 2);
            }
        }
    };

    /**
     * Same flow as the listener above, for key group "G2"; it is attached to btnShowKeyGroup3 and
     * btnShowKeyGroupChannel.
     */
    private View.OnClickListener keyGroup3ClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (isFastDoubleClick()) {
                return;
            }
            currentKeyCode = "G2";
            currentCheckedChannelList = copyCheckedChannels(currentKeyCode);
            currentCheckedSceneList = copyCheckedScenes(currentKeyCode);
            currentCheckedAreaList = copyCheckedAreas(currentKeyCode);
            currentCheckedDeviceGroupList = copyCheckedDeviceGroups(currentKeyCode);

            if (IsDialogShow==false) {
                PaiXu_entity[] channelSceneAreaDeviceGroupChannel = getChannelSceneName(getChannelSceneName(getChannelNameArray2(currentKeyCode), getSceneNameArray()), getAreaNameArray());
                boolean[] checkedFlags = getKeyChannelCheckedFlags2(currentKeyCode);
                checkedFlags = getCheckFlags(getCheckFlags(checkedFlags, getSceneCheckedFlags(currentKeyCode)), getAreaCheckedFlags(currentKeyCode));
                channelSceneAreaDeviceGroupChannel = getChannelSceneName(channelSceneAreaDeviceGroupChannel, getDeviceGroupNameArray());
                checkedFlags = getCheckFlags(checkedFlags, getDeviceGroupCheckedFlags(currentKeyCode));

                showDialog(ActSwitchDoubleUnion.this, channelSceneAreaDeviceGroupChannel, checkedFlags, 2);
            }
        }
    };

    /**
     * Key group "G3", attached to btnShowKeyGroup2 and btnShowKeyGroup2Channel. It uses the
     * filtered allChannels and a type-1 dialog whose rows run channels, areas, device groups; the
     * scene working list is not refreshed here.
     */
    private View.OnClickListener keyGroup2ClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (isFastDoubleClick()) {
                return;
            }
            currentKeyCode = "G3";
            currentCheckedChannelList = copyCheckedChannels(currentKeyCode);
            currentCheckedAreaList = copyCheckedAreas(currentKeyCode);
            currentCheckedDeviceGroupList = copyCheckedDeviceGroups(currentKeyCode);
            if (IsDialogShow==false) {
                // This key group offers no scenes
                PaiXu_entity[] channelSceneAreaDeviceGroupChannel = getChannelSceneName(getChannelNameArray(), getAreaNameArray());
                boolean[] checkedFlags = getKeyChannelCheckedFlags(currentKeyCode);
                checkedFlags = getCheckFlags(checkedFlags, getAreaCheckedFlags(currentKeyCode));
                channelSceneAreaDeviceGroupChannel = getChannelSceneName(channelSceneAreaDeviceGroupChannel, getDeviceGroupNameArray());
                checkedFlags = getCheckFlags(checkedFlags, getDeviceGroupCheckedFlags(currentKeyCode));

                showDialog(ActSwitchDoubleUnion.this, channelSceneAreaDeviceGroupChannel, checkedFlags, 1);
            }
        }
    };
	/**
	 * Wires the views, loads all entities, reads the intent and rebuilds the per-key maps. Order
	 * matters: areas, device groups and scenes are mapped before mapTop, mapTop before
	 * setTiaojianAllData, and all four maps before the summaries are drawn.
	 */
	@Override
	protected void initData() {
		
		btnShowKeyGroup1 = (TextView) findViewById(R.id.btnShowKeyGroup1);
		btnShowKeyGroup1Channel = (TextView)  findViewById(R.id.btnShowKeyGroup1Channel);
		btnShowKeyGroup2 = (TextView)  findViewById(R.id.btnShowKeyGroup2);
		btnShowKeyGroup2Channel = (TextView)  findViewById(R.id.btnShowKeyGroup2Channel);
		btnShowKeyGroup3 = (TextView)  findViewById(R.id.btnShowKeyGroup3);
		
		btnShowKeyGroupChannel = (TextView)  findViewById(R.id.btnShowKeyGroupChannel);
		
		seGuang_value_1=(TextView) findViewById(R.id.seGuang_value_zuobian);
		seGuang_value_2=(TextView) findViewById(R.id.seGuang_value_youshang);
		seGuang_value_3=(TextView) findViewById(R.id.seGuang_value_youxia);
		
		 // Slot order differs from the view ids: btnKey2 is slot 0 (G3), btnKey1 slot 1 (G1),
		 // btnKey3 slot 2 (G2).
		 tiaojianIVs=new TiaojianXuanzeItemView[3];
		tiaojianIVs[0]=(TiaojianXuanzeItemView) findViewById(R.id.btnKey2);
		tiaojianIVs[1]=(TiaojianXuanzeItemView) findViewById(R.id.btnKey1);
		tiaojianIVs[2]=(TiaojianXuanzeItemView) findViewById(R.id.btnKey3);

		if(ConfigManager.GetisZhihuiModuan()){
			for(int i=0;i<tiaojianIVs.length;i++){
				tiaojianIVs[i].setVisibility(View.VISIBLE);
			}
		}
		inititle();
		
		rl_shiled = ((LinearLayout) findViewById(R.id.rl_shiled));
		tvDeviceName = ((TextView) findViewById(R.id.txvName));
		tvDeviceAddress = ((TextView) findViewById(R.id.txvAddress));
		
		kongzhiguanxi_leixing_TV = ((TextView) findViewById(R.id.kongzhiguanxi_leixing_TV));
		e2_4 = (ImageView) findViewById(R.id.e2_4);
		dataLayout = ((TableLayout) findViewById(R.id.dataLayout));
		tubiaoLL = (BeiguangTubiaoView) findViewById(R.id.tubiaoLL);
		BeiguangLL = (LinearLayout) findViewById(R.id.BeiguangLL);
		 shipin_IV = (LinearLayout) findViewById(R.id.shipin_IV);
		 JikongTV = (TextView) findViewById(R.id.JikongTV);
		 tiaoguangCB = (CheckBox) findViewById(R.id.tiaoguangCB);
		 tiaoguangCB.setVisibility(View.VISIBLE);
		 shipin_IV.setOnClickListener(this);
		 JikongTV.setOnClickListener(this);
	
				areaManager = new AreaManager();
				Areas = areaManager.GetAllAreas(); // 得到所有分区

				deviceGroupService=new DeviceGroupService();
				deviceGroups=deviceGroupService.GetAllDevicegroups(0);
				sceneManager = new SceneManager();
				scenes = sceneManager.GetAllScenes(); // 得到所有的自定义场景

				ctAreaManager = new CTAreaManager();
				ctAreas = ctAreaManager.GetAllAreas();
			
				// 去掉编号为 -1 的分区
				for (Iterator<Area> it = ctAreas.iterator(); it.hasNext();) {
					if (it.next().getAreaId() == -1) {
						it.remove();
					} 
				}

				for (Iterator<Area> it = Areas.iterator(); it.hasNext();) {
					if (it.next().getAreaId() == -1) {
					
						it.remove();
					} 
				}
			
	unitcode=new UnitCode(this);
		channelManager = new ChannelManager();
		sensorManager=new SensorManager();
		controlBL=	ControlBL.getInstance(this);
		controlMatchManager=new ControlMatchManager();
		xmlOperator=new XmlOrDatabaseOperator(this);
		
		// allChannels is filtered first, then putAllChannels2 rebuilds allChannels2 and appends
		// the area entries to both lists, and the helper is given allChannels2 last.
		allChannels = filterChannels(channelManager.GetAllChannels2());
		DuoTongdaoUtil.setAllChannels(this, allChannels);
		putAllChannels2();
		
		DuoTongdaoUtil.setAllChannels(this, allChannels2);
		 
	   Intent intent = getIntent();
	   // Extras are read with defaults: genggai false, id 0, controllerId 0; the string extras may
	   // be null.
	   genggai= intent.getBooleanExtra("genggai", false);
		this.deviceName = (String) intent.getSerializableExtra("deviceName");
		this.deviceAddress = (String) intent.getSerializableExtra("deviceAddress");
		this.deviceType = (String) intent.getSerializableExtra("deviceType");
		this.deviceId = intent.getIntExtra("id", 0);
		this.controllerId=intent.getIntExtra("controllerId", 0);
		
		// A sensor not stored yet is read as a new one of type 260, as saveSensor builds it.
		sensor =sensorManager.GetSensor(this.deviceId);
		if(sensor==null){
			sensor=new Sensor();
			sensor.setAddress(deviceAddress);
			sensor.setType(SensorType.FOUR_BUTTON_SWITCH_SENSOR);
		}
		// In condition mode a backlit sensor allows only one choice per condition picker.
		if(ConfigManager.GetisZhihuiModuan()&&
				SensorType.isBeiguang(sensor.getType())){
			for(int i=0;i<tiaojianIVs.length;i++){
				tiaojianIVs[i].setIsdanxuanflag(true);
			}
		}


		//更改为获取公用执行所有场景1
		if(!StringTool.getIsNull(sensor.getPublicData())){
			scenes = sceneManager.GetAllScenes(1); // 得到所有的自定义场景 共用
		}
		

		// Argument 0 only shows or hides the guide icon; 1 opens the guide.
		shipinUI(0);
		groupCodeList=new ArrayList<>();
		groupCodeList.add("G1");
		groupCodeList.add("G2");
		groupCodeList.add("G3");

		keyCodeList=new ArrayList<>();
		
		
		// G3 is left out: displayScene never maps scenes to it and setSceneData has no parameter
		// for it.
		keyCodeList.add("G1");
		keyCodeList.add("G2");
		
		keyCodeA=new ArrayList<>();
		
		keyCodeA.add("10");
		keyCodeA.add("30");
		//--------------------------以上为公用部分-----------------
		if(getString(R.string.version_type).equals("1"))
		{
			rl_shiled.setVisibility(View.GONE);
		}
		else
		{
			btnShowKeyGroup3Channel = (Button) findViewById(R.id.btnShowKeyGroup3Channel);
			btnShowKeyGroup3Channel.setText(unitcode.getCode(deviceId));
		}
		// The sensor is passed only when editing, the same case in which loading stored links also
		// counts them.
		if(genggai){
			
			tuisongGuanxi=new TuisongGuanxi(this,sensor);
			}else{
				tuisongGuanxi=new TuisongGuanxi(this);
			}
		// A sensor with public data gets the JikongTV label; the public address is appended only
		// when it differs from the sensor's own address.
		if(!StringTool.getIsNull(sensor.getPublicData()))
{
			JikongTV.setVisibility(View.VISIBLE);
		    String addr=sensor.getPublicAddr();
		    if(!sensor.getAddress().equals(addr)){
		      String str= getResources().getString(R.string.UIGonggong)+" ";
		      JikongTV.setText(str+addr);
		      }
	
			// The static flag lets the public-switch hint appear once per process; it is posted
			// through JikongTV 100 ms later and showShuoming(2) keeps it for two seconds.
			if(!PublicFlag.isKaiguanGonggongflag){
				PublicFlag.isKaiguanGonggongflag=true;
				JikongTV.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						showShuoming(2);	
					}
				}, 100l);
			
			}

			
		}
		// Area, device-group and scene maps are filled before mapTop, and the summaries below read
		// all four.
		displaySceneArea();
		displayScene();
	
		// Stored channel items arrive keyed by parameter code; InitData regroups them into "G1",
		// "G2" and "G3" lists and also rebuilds sourceMapKeyChannel.
		mapTop=controlMatchManager.GetControlMatchChannelItemMapBySensorId(deviceId);
		mapTop=	InitData(mapTop);
		//根据条件显示不同的场景/ 父场景/ 区域
		//设置条件的显示
		setTiaojianAllData();
		
		
		Bundle bundle = getIntent().getExtras();
		this.type = bundle.getInt("type", 0);
		// operateType keeps its current value when the extra is absent.
		operateType = intent.getIntExtra("operateType", operateType);

		tvDeviceName.setText(deviceName);
		tvDeviceAddress.setText(deviceAddress);
		kongzhiguanxi_leixing_TV.setText(deviceType);
		btnShowKeyGroup1.setOnClickListener(keyGroup1ClickListener);
		btnShowKeyGroup1Channel.setOnClickListener(keyGroup1ClickListener);
		btnShowKeyGroup2.setOnClickListener(keyGroup2ClickListener);
		btnShowKeyGroup2Channel.setOnClickListener(keyGroup2ClickListener);
		
		btnShowKeyGroup3.setOnClickListener(keyGroup3ClickListener);
		btnShowKeyGroupChannel.setOnClickListener(keyGroup3ClickListener);
		
		// DisplayKeyChannel writes all three labels from channels, areas and device groups;
		// DisplayKeyChannelScence then rewrites the G1 and G2 labels to include scenes and sets a
		// hint on empty labels.
		for(String keyGroup:groupCodeList){
			DisplayKeyChannel(keyGroup);
		}
		for(String keyCode:keyCodeList){
			DisplayKeyChannelScence(keyCode);
		}
		// Layout choice: the 2.4G and backlit strings, or a backlit sensor type, show either the
		// backlit icon panel or the e2_4 picture; the four-switch string relabels the keys;
		// anything else shows only the picture.
		if(deviceType.equals(getResources().getString(R.string._2_4G_KAIGUAN_Str))//================控制关系  两联开关
				|| deviceType.equals(getResources().getString(R.string.UIBeiguangkaiguan))
				|| SensorType.isBeiguang(sensor.getType())
				) {
			//----------------------------2.4G开关--------------------
			if(SensorType.isBeiguang(sensor.getType())){
				BeiguangLL.setVisibility(View.VISIBLE);
				// These four backlit types are drawn with PutUI's second argument 3; other backlit
				// types use the one-argument form.
				if(SensorType.BEIGUANG_KAIGUA_BATONGDAO==sensor.getType()
						||SensorType.BEIGUANG_KAIGUAN_SIJIAN==sensor.getType()||SensorType.BEIGUANG_KAIGUAN_SIJIAN_GAIZAO==sensor.getType()||SensorType.BEIGUANG_KAIGUAN_SIJIAN_GAIZAO_JIANHUA==sensor.getType()
						)
				{
					tubiaoLL.PutUI(sensor.getType(),3);
				}else{
					tubiaoLL.PutUI(sensor.getType());
				}
				
				tubiaoLL.setChannel(HongwaiYuyinUtil.getChannel(this, sensor));
				e2_4.setVisibility(View.GONE);	
			}else{
				dataLayout.setVisibility(View.GONE);
				e2_4.setVisibility(View.VISIBLE);
				
				BeiguangLL.setVisibility(View.GONE);
			}
		
		}
		else if(deviceType.equals(getResources().getString(R.string.four_switch))) {//================控制关系 四路开关
			e2_4.setVisibility(View.VISIBLE);
			dataLayout.setVisibility(View.GONE);
			e2_4.setImageResource(R.drawable.four_switch_lr);
			btnShowKeyGroup2.setText(getResources().getString(R.string.act_switch_eight_up_on_down_off_group4));
			btnShowKeyGroup1.setText(getResources().getString(R.string.four_switch_group3_button_one));
			btnShowKeyGroup3.setText(getResources().getString(R.string.four_switch_group4_button_two));
		}
        else {
			e2_4.setVisibility(View.VISIBLE);
		}

		// Label 1 edits the colour for the G3 channels, label 2 for G1 and label 3 for G2,
		// matching the state2 values later written for "50", "10" and "30".
		seGuang_value_1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isFastDoubleClick())
					return;
				List<Channel> Channels=mapTop.get("G3");
				MY_Seguan_Tools.ShowTishiChushizhi(ActSwitchDoubleUnion.this, getWindowManager().getDefaultDisplay().getWidth(), Channels, seGuang_value_1);
				
			}
		});
		seGuang_value_2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isFastDoubleClick())
					return;
				List<Channel> Channels=mapTop.get("G1");
				MY_Seguan_Tools.ShowTishiChushizhi(ActSwitchDoubleUnion.this, getWindowManager().getDefaultDisplay().getWidth(), Channels, seGuang_value_2);
				
			}
		});
		seGuang_value_3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isFastDoubleClick())
					return;
				List<Channel> Channels=mapTop.get("G2");
				MY_Seguan_Tools.ShowTishiChushizhi(ActSwitchDoubleUnion.this, getWindowManager().getDefaultDisplay().getWidth(), Channels, seGuang_value_3);
				
			}
		});

		// Fills the three colour labels from the matches stored for this sensor, before any edit.
		displayJianWeiSeGuang(deviceId);


		setTiaoguangCB();
		// The battery panel is added only for a non-empty type that is neither backlit string, and
		// only when the sensor type is not a new backlit one.
		if(!StringTool.getIsNull(deviceType)&&!deviceType.equals(getResources().getString(R.string.UIBeiguangkaiguan))
				&&!deviceType.equals(getResources().getString(R.string.UIBeiGuangKaiguan8)))
		{//新版本不做电量显示
			if(sensor==null||!SensorType.isNewBeiguang(sensor.getType()))
				DianliangView();
		}

	}
	
	/**
	 * Condition mode only. Each stored map goes parameter code, then condition id, then list. For
	 * each key group it picks the summary label and picker slot, attaches a selection listener
	 * once, then hands the picker the lists of the key's parameters; for G3 the "50" map is taken
	 * and "70" only fills a kind "50" lacks. Example: channels stored only under "70" and areas
	 * under "50" give the G3 picker the "70" channels and the "50" areas.
	 */
	private void setTiaojianAllData() {
		if(ConfigManager.GetisZhihuiModuan()){
			HashMap<String, Map<Integer, List<Channel>>> mapChannel= controlMatchManager.GetControlMatchChannelItemMapBySensorIdOnTiaojian(deviceId);
			HashMap<String, Map<Integer, List<Area>>> mapAreas= areaManager.GetSensorsMapByTiaojian(deviceId);
			HashMap<String, Map<Integer, List<Scene>>> mapScenes=sceneManager.GetSensorsMapByTiaojian(deviceId);	
			HashMap<String, Map<Integer, List<DeviceGroup>>>mapDeviceGroups =deviceGroupService.GetSensorsMapByTiaojian(deviceId);
			for (String keyCode : groupCodeList) {
				TextView	btnShowKeyGroup2Channel2=btnShowKeyGroup2Channel;
				int po=0;
			
			if(keyCode.equals("G3"))
			{
				btnShowKeyGroup2Channel2=	btnShowKeyGroup2Channel;
				po=0;
			}
			else if(keyCode.equals("G1"))
			{
				btnShowKeyGroup2Channel2=	btnShowKeyGroup1Channel;
				po=1;
			}
			
			else if(keyCode.equals("G2"))
			{
				btnShowKeyGroup2Channel2=	btnShowKeyGroupChannel;
				po=2;
			}
			final TextView finalTextView=btnShowKeyGroup2Channel2;
			TiaojianXuanzeItemView view=tiaojianIVs[po];
			// The listener is attached only when the picker has none, so calling this again does
			// not stack listeners.
			if(view.getXuanzeTiaojianListener()==null){
				
				DebugLog.E_Z("--设置监听---");
				view.setXuanzeTiaojianListener(new XuanzeTiaojianListener() {
					
					@Override
						public void XuanzeTiaojian(int position,
								TiaojianEntity tiaojianEntity) {
						DebugLog.E_Z("--选择监听--"+tiaojianEntity.getAnjianTiaojian());
							// A picked condition replaces all four selections of the key and the
							// label; no condition clears them to empty lists and an empty label.
							if(tiaojianEntity!=null&&tiaojianEntity.getAnjianTiaojian()!=null){					
								mapTop.put(keyCode, tiaojianEntity.getAnjianTiaojian().getCurrentCheckedChannelList());
								mapSceneTop.put(keyCode, tiaojianEntity.getAnjianTiaojian().getCurrentCheckedSceneList());
								mapAreaTop.put(keyCode, tiaojianEntity.getAnjianTiaojian().getCurrentCheckedAreaList());
								mapDeviceTop.put(keyCode, tiaojianEntity.getAnjianTiaojian().getCurrentCheckedDeviceGroupList());
							
								finalTextView.setText( tiaojianEntity.getAnjianTiaojian().getName());
							}else{
								mapTop.put(keyCode, new ArrayList<Channel>());
								mapSceneTop.put(keyCode, new ArrayList<Scene>());
								mapAreaTop.put(keyCode, new ArrayList<Area>());
								mapDeviceTop.put(keyCode, new ArrayList<DeviceGroup>());
								
								finalTextView.setText("");
							}
		
				   }
				});
				
			}
			Map<Integer, List<Channel>> chanMap=null;
			Map<Integer, List<Scene>> sceneMap=null;
			Map<Integer, List<Area>> areaMap=null;
			Map<Integer, List<DeviceGroup>> deviceMap=null;
			String[] datas=null;
			if(keyCode.equalsIgnoreCase("G1")){
				datas=new String[]{"10",};
			}
			if(keyCode.equalsIgnoreCase("G2")){
				datas=new String[]{"30",};
			}
			if(keyCode.equalsIgnoreCase("G3")){
				datas=new String[]{"50","70"};
			}
				if(datas!=null){
					
					for(int i=0;i<datas.length;i++){
						
						String key=datas[i];
						if(mapChannel!=null&&chanMap==null&&mapChannel.containsKey(key)){
							chanMap=mapChannel.get(key);
						}
						if(mapAreas!=null&&areaMap==null&&mapAreas.containsKey(key)){
							areaMap=mapAreas.get(key);
						}
						if(mapScenes!=null&&sceneMap==null&&mapScenes.containsKey(key)){
							sceneMap=mapScenes.get(key);
						}
						if(mapDeviceGroups!=null&&deviceMap==null&&mapDeviceGroups.containsKey(key)){
							deviceMap=mapDeviceGroups.get(key);
						}
					}
					
					
				}
			// displaySceneAreaByTiaojian then chooses which condition's lists the maps hold.
			view.setData(chanMap, sceneMap, areaMap, deviceMap);
			displaySceneAreaByTiaojian(keyCode, view, areaMap, sceneMap, deviceMap);	
					
			}
		}
			
	}

	/**
	 * Chooses the condition id the key shows. The first channel of the key with a nonzero
	 * TiaojianId decides; otherwise the first nonzero id met while iterating the area map, then
	 * the scene map, then the device-group map. If an area or scene id wins while the key holds
	 * channels, its channel list is emptied. The scene, area and device-group maps then get the
	 * lists stored under the chosen id, or empty lists. Nothing happens when mapTop has no entry
	 * for the key.
	 */
	private void displaySceneAreaByTiaojian(String keyValue,
			TiaojianXuanzeItemView sceneAreaView,
			Map<Integer, List<Area>> areaMap,
			Map<Integer, List<Scene>> sceneMap,
			Map<Integer, List<DeviceGroup>> deviceGroupMap) {
		boolean containtchannel = false;
		if (mapTop.containsKey(keyValue)) {
			List<Channel> chaList = mapTop.get(keyValue);
			int tiaojianID = 0;
			if (chaList != null && chaList.size() > 0) {
				containtchannel = true;
				for (Channel cha : chaList) {
					if (cha.TiaojianId != 0) {
						tiaojianID = cha.TiaojianId;
						break;
					}
				}
			}
			if (tiaojianID == 0) {
				if (areaMap != null) {
					for (Integer id : areaMap.keySet()) {
						if (id != 0) {
							tiaojianID = id;
							break;
						}
					}
				}
				if (tiaojianID > 0 && containtchannel) {
					mapTop.put(keyValue, new ArrayList<Channel>());
					containtchannel = false;
				}
			}
			if (tiaojianID == 0) {
				if (sceneMap != null) {
					for (Integer id : sceneMap.keySet()) {
						if (id != 0) {
							tiaojianID = id;
							break;
						}
					}
				}
				if (tiaojianID > 0 && containtchannel) {
					mapTop.put(keyValue, new ArrayList<Channel>());
				}
			}
			if (tiaojianID == 0) {
				if (deviceGroupMap != null) {
					for (Integer id : deviceGroupMap.keySet()) {
						if (id != 0) {
							tiaojianID = id;
							break;
						}
					}
				}
			}
			// Id 0 is passed on when nothing nonzero was found, and the lists stored under id 0
			// are then shown.
			sceneAreaView.setTiaojianID(tiaojianID);

			List<Scene> showSceneList = new ArrayList<Scene>();
			if (sceneMap != null && sceneMap.containsKey(tiaojianID)) {
				showSceneList = sceneMap.get(tiaojianID);
			}
			mapSceneTop.put(keyValue, showSceneList);

			List<Area> showAreaList = new ArrayList<Area>();
			if (areaMap != null && areaMap.containsKey(tiaojianID)) {
				showAreaList = areaMap.get(tiaojianID);
			}
			mapAreaTop.put(keyValue, showAreaList);

			List<DeviceGroup> showdeviceGroupList = new ArrayList<DeviceGroup>();
			if (deviceGroupMap != null && deviceGroupMap.containsKey(tiaojianID)) {
				showdeviceGroupList = deviceGroupMap.get(tiaojianID);
			}
			mapDeviceTop.put(keyValue, showdeviceGroupList);
		}
	}

	/**
	 * allChannels2 is rebuilt from the store, unfiltered. Each CT area becomes a channel with the
	 * negated area id and type 2, appended to both lists; area 4 yields id -4. Both callers
	 * rebuild allChannels just before, so the area entries are not appended twice.
	 */
	private void putAllChannels2() {
		allChannels2.clear();
		allChannels2 = channelManager.GetAllChannels2();
		for (Area area : ctAreas) {
			Channel channel = new Channel();
			channel.setChannelId(-area.getAreaId());
			channel.setName(area.getName());
			channel.setChannelType(2);
			allChannels2.add(channel);
			allChannels.add(channel);
		}
	}

	/**
	 * Returns a new list without the channel types named in the condition, the same set
	 * DisplayKeyChannel prints with a state. The G3 dialog uses the result, so those types are
	 * offered only in the G1 and G2 dialogs.
	 */
	private List<Channel> filterChannels(List<Channel> list) {
		List<Channel> result = new ArrayList<>();
		for (Channel channel : list) {
			if(channel.getChannelType()==ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA
					||  channel.getChannelType()==ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA_MAKU
					||ChannelType.isWenkong(channel.getChannelType())
					|| ChannelType.isYinxiangXuniOnYuyin(channel.getChannelType())
					|| channel.getChannelType()==ChannelType.DENGTOU_OR_HONGWAI_YUYIN_MAKU
					|| channel.getChannelType()== ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU
					|| channel.getChannelType()==ChannelType.HONGWAIYUYINSHEBEI
					|| channel.getChannelType()==ChannelType.ZHINENGCHUANG	){
				continue;
			}
			result.add(channel);
		}
		return result;
	}

	/**
	 * The TimerTask runs on the timer's own thread, so it only sends message 7 and lets the
	 * handler run initData; cancelling inside the task ends the timer thread after its single run.
	 */
	private void huanchong() {
		Timer huanchong = new Timer();
		huanchong.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(7);
				huanchong.cancel();
			}
		}, 30);
	}

	/**
	 * Replaces whatever Add_LL holds with a battery query view bound to deviceAddress; does
	 * nothing when the layout has no Add_LL.
	 */
	private void DianliangView() {
		LinearLayout ll = (LinearLayout) findViewById(R.id.Add_LL);
		if (ll != null) {
			ll.removeAllViews();
			DianliangChaxunView chaxunView = new DianliangChaxunView(this);
			chaxunView.bind(deviceAddress);
			ll.addView(chaxunView);
		}
	}

	/**
	 * Sets up the title bar: the left button closes the screen, the right one starts a save.
	 */
	private void inititle() {
		titleBarUI = (TitleBarUI) findViewById(R.id.acttop);
		titleBarUI.setZhongjianText(getString(R.string.act_device_adjust_control_match_title));
		titleBarUI.setLeftImageResources(R.drawable.fanhui);
		titleBarUI.setRighttImageResources(R.drawable.baocun);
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
				// saveSensor is called here only for its type, but its side effects happen now:
				// for a stored address it deletes the sensor's control matches and may rewrite its
				// pattern, and for a new address it sets isModify.
				if (SensorType
						.isBeiguang(saveSensor().getType())) {
					BeiGuangAnjianUtil.TixiangZhuanHuan(
							ActSwitchDoubleUnion.this,
							new BeiguangZhuanhuanAnjianListener() {
								@Override
								public void ZhuanhuanTishi(int anjiao) {
									// Conversion answer 0 saves and then runs ZongZhuanhuan; any
									// other answer saves without conversion.
									if (anjiao == 0) {
										kaishiBaocun(true);
									} else {
										kaishiBaocun(false);
									}
								}
							});
				} else {
					kaishiBaocun(false);
				}
			}
		});
	}

	/**
	 * Reads the colour labels, then lets TimeOutUtil run Haoshi, which saves, and HaoshiZhongzhi,
	 * which closes the screen with result 1 unless the save failed. The labels must be read before
	 * Basesave, because setControllerMactch writes them as state2.
	 */
	private void kaishiBaocun(final boolean iszhuanhuan) {
		Appstore.isgengxin_saomiao = true;
		try {
			seGuang_zhi_1 = MY_Seguan_Tools.getStateByText(seGuang_value_1);
			seGuang_zhi_2 = MY_Seguan_Tools.getStateByText(seGuang_value_2);
			seGuang_zhi_3 = MY_Seguan_Tools.getStateByText(seGuang_value_3);
			TimeOutUtil.finishd(ActSwitchDoubleUnion.this,
					new TimeOutUtil.TimeOutUtilListener() {

						@Override
						public void Haoshi() {
							Basesave();
							if (iszhuanhuan) {
								BeiGuangAnjianUtil
										.ZongZhuanhuan(ActSwitchDoubleUnion.this);
							}
						}

						@Override
						public void HaoshiZhongzhi() {
							if (baocunShibai) {
								return;
							}
							// Both branches set result 1 and call SetResult on
							// shezhi_tianjiahuilu_Activity.activity when it is set; the first
							// waits for the prompt's tofinish.
							if (isgengxinKongzhimoshi) {
								new ControlModelUtil(ActSwitchDoubleUnion.this)
										.showTishiTuisongSmart(
												ActSwitchDoubleUnion.this,
												new FinishListener() {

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

	/**
	 * For each key group, finds the areas and device groups whose sensor map lists this device
	 * with one of the group's parameters. G3 checks "50" and "70", and the contains test keeps an
	 * entry bound under both from being listed twice. Each area and device group costs one
	 * GetSensors call per parameter.
	 */
	private void displaySceneArea() {
		String[] group = null;
		for (String gc : groupCodeList) {
			List<Area> showAreaList = new ArrayList<Area>();
			if (gc.equalsIgnoreCase("G1")) {
				group = new String[]{"10"};
			}
			if (gc.equalsIgnoreCase("G2")) {
				group = new String[]{"30"};
			}
			if (gc.equalsIgnoreCase("G3")) {
				group = new String[]{"50", "70"};
			}
			// group is always set here, since groupCodeList holds only the three codes handled
			// above.
			for (String bianma : group) {
				for (Area area : Areas) {
					HashMap<Integer, HashMap<String, String>> groupSensors = areaManager
							.GetSensors(area.getAreaId());
					if (groupSensors.containsKey(deviceId)) {
						HashMap<String, String> senMap = groupSensors
								.get(deviceId);
						if (senMap.containsKey(bianma)) {
							if (!showAreaList.contains(area)) {
								showAreaList.add(area);
								// Only when editing is each found area counted in tuisongGuanxi,
								// with the same codes setCurrentCheckedArea uses.
								if (genggai) {
									tuisongGuanxi.UpdataNum(area.getAreaId(),
											2, 1, true);
								}
							}
						}
					}
				}
			}
			mapAreaTop.put(gc, showAreaList);

			List<DeviceGroup> dGroup = new ArrayList<DeviceGroup>();
			for (String bianma : group) {
				for (DeviceGroup deGro : deviceGroups) {
					HashMap<Integer, HashMap<String, String>> groupSensors = deviceGroupService
							.GetSensors(deGro.getDevicegroupId());
					if (groupSensors.containsKey(deviceId)) {
						HashMap<String, String> senMap = groupSensors
								.get(deviceId);
						if (senMap.containsKey(bianma)) {
							if (!dGroup.contains(deGro)) {
								dGroup.add(deGro);
								if (genggai) {
									tuisongGuanxi.UpdataNum(
											deGro.getDevicegroupId(), 2, 1, true);
								}
							}
						}
					}
				}

			}
			mapDeviceTop.put(gc, dGroup);

		}

	}

	/**
	 * Scenes bound under "10" go to G1 and under "30" to G2; the first flag relies on that list
	 * order. Only these two keys get scene lists.
	 */
	private void displayScene() {
		List<String> sceneGroupCodeList = new ArrayList<String>();
		sceneGroupCodeList.add("10");
		sceneGroupCodeList.add("30");

		boolean first = true;

		for (String gc : sceneGroupCodeList) {
			List<Scene> showSceneList = new ArrayList<Scene>();
			for (Scene scene : scenes) {
				HashMap<Integer, HashMap<String, String>> groupSensors = sceneManager
						.GetSensors(scene.getId());
				if (groupSensors.containsKey(deviceId)) {
					HashMap<String, String> senMap = groupSensors.get(deviceId);
					if (senMap.containsKey(gc)) {
						showSceneList.add(scene);
						if (genggai) {
							tuisongGuanxi.UpdataNum(scene.getId(), 1, 1, true);
						}
					}
				}
			}
			if (first) {
				mapSceneTop.put("G1", showSceneList);
				first = false;
			} else {
				mapSceneTop.put("G2", showSceneList);
			}
		}
	}

	/**
	 * Returns one flag per entry of scenes, true where the key's selection holds a scene with the
	 * same id. An empty selection gives all false.
	 */
	private boolean[] getSceneCheckedFlags(String channelCode) {
		boolean[] boolValue = new boolean[scenes.size()];
		List<Scene> checkedScene = mapSceneTop.get(channelCode);
		if (checkedScene != null && checkedScene.size() > 0) {
			System.out.println("^^^^size=" + checkedScene.size());
		} else {
			System.out.println("^^^^scene is null");
		}
		for (Scene sc : checkedScene) {
			for (int i = 0; i < scenes.size(); i++) {
				if (sc.getId() == scenes.get(i).getId()) {
					boolValue[i] = true;
				}
			}
		}
		return boolValue;
	}

	/**
	 * Same as getSceneCheckedFlags for Areas, matching by area id; the key must have a list in
	 * mapAreaTop.
	 */
	private boolean[] getAreaCheckedFlags(String channelCode) {
		boolean[] boolValue = new boolean[Areas.size()];
		List<Area> checkedChannelList = mapAreaTop.get(channelCode);
		for (Area sc : checkedChannelList) {
			for (int i = 0; i < Areas.size(); i++) {
				if (sc.getAreaId() == Areas.get(i).getAreaId()) {
					boolValue[i] = true;
				}
			}
		}
		return boolValue;
	}

	/**
	 * Flags aligned with deviceGroups; a key without a list gives all false.
	 */
	private boolean[] getDeviceGroupCheckedFlags(String channelCode) {
		boolean[] boolValue = new boolean[deviceGroups.size()];
		List<DeviceGroup> checkedChannelList = mapDeviceTop.get(channelCode);
		if (checkedChannelList != null) {
			for (DeviceGroup sc : checkedChannelList) {
				for (int i = 0; i < deviceGroups.size(); i++) {
					if (sc.getDevicegroupId() == deviceGroups.get(i)
							.getDevicegroupId()) {
						boolValue[i] = true;
					}
				}
			}
		}
		return boolValue;
	}

	/**
	 * Dialog rows for areas: name plus the area suffix, id, flag 2 and type -1. Scene rows use
	 * flag 3 and device-group rows flag 4.
	 */
	private PaiXu_entity[] getAreaNameArray() {
		PaiXu_entity[] ShebeiZuList = new PaiXu_entity[Areas.size()];
		for (int i = 0; i < Areas.size(); i++) {
			ShebeiZuList[i] = new PaiXu_entity();
			ShebeiZuList[i].name = Areas.get(i).getName() + "("
					+ getString(R.string.area) + ")";
			ShebeiZuList[i].id = Areas.get(i).getAreaId();
			ShebeiZuList[i].flag = 2;
			ShebeiZuList[i].type = -1;
		}
		return ShebeiZuList;
	}

	private PaiXu_entity[] getDeviceGroupNameArray() {
		PaiXu_entity[] ShebeiZuList = new PaiXu_entity[deviceGroups.size()];
		for (int i = 0; i < deviceGroups.size(); i++) {
			ShebeiZuList[i] = new PaiXu_entity();
			ShebeiZuList[i].name = deviceGroups.get(i).getName() + "("
					+ getString(R.string.UIShebeizu) + ")";
			ShebeiZuList[i].typestr = getString(R.string.UIShebeizu);
			ShebeiZuList[i].id = deviceGroups.get(i).getDevicegroupId();
			ShebeiZuList[i].flag = 4;
			ShebeiZuList[i].type = -1;
		}
		return ShebeiZuList;
	}

	private PaiXu_entity[] getSceneNameArray() {
		PaiXu_entity[] SceneList = new PaiXu_entity[scenes.size()];
		for (int i = 0; i < scenes.size(); i++) {
			SceneList[i] = new PaiXu_entity();

			if (!StringTool.getIsNull(scenes.get(i).getPublicData())) {
				SceneList[i].name = scenes.get(i).getName()
						+ "("
						+ getResources().getString(
								R.string.UIGonggongChangjing) + ")";
			} else {
				SceneList[i].name = scenes.get(i).getName() + "("
						+ getString(R.string.act_main_scene) + ")";
			}
			SceneList[i].id = scenes.get(i).getId();
			SceneList[i].flag = 3;
			SceneList[i].type = -1;
		}
		return SceneList;
	}

	/**
	 * Concatenates two row arrays, first then second; lengths 3 and 2 give 5 rows with the second
	 * array at positions 3 and 4.
	 */
	private PaiXu_entity[] getChannelSceneName(PaiXu_entity[] list1,
			PaiXu_entity[] list2) {
		PaiXu_entity[] list3 = new PaiXu_entity[list1.length + list2.length];
		System.arraycopy(list1, 0, list3, 0, list1.length);
		System.arraycopy(list2, 0, list3, list1.length, list2.length);
		return list3;
	}

	/**
	 * Concatenates flag arrays the same way, so flags stay aligned with the joined rows.
	 */
	private boolean[] getCheckFlags(boolean[] flags1, boolean[] flags2) {
		boolean[] list3 = new boolean[flags1.length + flags2.length];
		System.arraycopy(flags1, 0, list3, 0, flags1.length);
		System.arraycopy(flags2, 0, list3, flags1.length, flags2.length);
		return list3;
	}

	/**
	 * Toggles an area in the G3 (type-1) dialog: the row index minus the allChannels size picks
	 * the area, so with 6 channels row 8 is Areas[2]. Checking asks bigRun first; when it returns
	 * false the row is redrawn and the selection left alone. Otherwise the count is updated and
	 * the area added or removed by id.
	 */
	private void setCurrentCheckedScene(int which, boolean isChecked, View view) {
		if (currentCheckedAreaList == null) {
			currentCheckedAreaList = new ArrayList<Area>();
		}
		Area area = Areas.get(which - allChannels.size());
		if (isChecked) {
			if (tuisongGuanxi.bigRun(area.getAreaId(), 2, 2)) {
				tuisongGuanxi.UpdataNum(area.getAreaId(), 2, 2, true);
			} else {
				((tianjiahuilu_dialog_view) view).updata_item(which);
				return;
			}
		} else {
			tuisongGuanxi.UpdataNum(area.getAreaId(), 2, 2, false);
		}
		boolean contain = false;
		for (int i = 0; i < currentCheckedAreaList.size(); i++) {
			if (area.getAreaId() == currentCheckedAreaList.get(i).getAreaId()) {
				contain = true;
				if (!isChecked) {
					currentCheckedAreaList.remove(i);
				}
				break;
			}
		}
		if (!contain && isChecked) {
			currentCheckedAreaList.add(area);
		}
	}

	/**
	 * Toggles a device group. flag 0 means the type-1 layout, rows after channels and areas; any
	 * other value means the type-2 layout, rows after channels, scenes and areas. With 10 entries
	 * in allChannels2, 3 scenes and 2 areas, row 16 is deviceGroups[1].
	 */
	private void setCurrentCheckedDeviceGroup(int flag, int which,
			boolean isChecked, View view) {
		if (currentCheckedDeviceGroupList == null) {
			currentCheckedDeviceGroupList = new ArrayList<DeviceGroup>();
		}
		int index = -1;
		if (flag == 0) {
			index = which - allChannels.size() - Areas.size();
		} else {
			index = which - allChannels2.size() - scenes.size() - Areas.size();
		}

		DeviceGroup deviceGroup = deviceGroups.get(index);

		boolean contain = false;
		if (isChecked) {
			// When bigRun returns false the row is redrawn and the method returns before the list
			// changes.
			if (tuisongGuanxi
					.bigRun(deviceGroup.getDevicegroupId(), 2, 1)) {
				tuisongGuanxi.UpdataNum(deviceGroup.getDevicegroupId(), 2, 1,
						true);
			} else {
				((tianjiahuilu_dialog_view) view).updata_item(which);
				return;
			}
		} else {
			tuisongGuanxi.UpdataNum(deviceGroup.getDevicegroupId(), 2, 1,
					false);
		}

		for (int i = 0; i < currentCheckedDeviceGroupList.size(); i++) {
			if (deviceGroup.getDevicegroupId() == currentCheckedDeviceGroupList
					.get(i).getDevicegroupId()) {
				contain = true;
				if (!isChecked) {
					currentCheckedDeviceGroupList.remove(i);
				}
				break;
			}
		}
		if (!contain && isChecked) {
			currentCheckedDeviceGroupList.add(deviceGroup);
		}
	}

	/**
	 * Deletes this sensor's area and device-group items for every area or group not selected for a
	 * key, once for each of the key's parameters. Membership uses the selected list's contains, so
	 * the equality of Area and DeviceGroup decides what survives. The key must have an area list;
	 * a missing device-group list skips that pass.
	 */
	private void removeExistsAreas(Sensor currentSensor) {
		String[] group = null;
		for (String gc : groupCodeList) {
			if (gc.equalsIgnoreCase("G1")) {
				group = new String[]{"10"};
			}
			if (gc.equalsIgnoreCase("G2")) {
				group = new String[]{"30"};
			}
			if (gc.equalsIgnoreCase("G3")) {
				group = new String[]{"50", "70"};
			}
			List<Area> selectedAreaList = mapAreaTop.get(gc);
			for (int i = 0; i < Areas.size(); i++) {
				Area area = Areas.get(i);
				if (!selectedAreaList.contains(area)) {
					for (String bianma : group) {
						AreaSensorItem as = new AreaSensorItem();
						as.setAreaId(area.getAreaId());
						as.setParam(bianma);
						as.setSensorId(currentSensor.getSensorId());
						areaSensorItemManager.DeleteAreaSensorItemByParam(as);
					}
				}
			}

			List<DeviceGroup> selectedDeviceGroupList = mapDeviceTop.get(gc);
			if (selectedDeviceGroupList != null) {
				for (int i = 0; i < deviceGroups.size(); i++) {
					DeviceGroup deviceGroup = deviceGroups.get(i);
					if (!selectedDeviceGroupList.contains(deviceGroup)) {
						for (String bianma : group) {
							DeviceGroupSensorItem dGroupSenItem = new DeviceGroupSensorItem();
							dGroupSenItem.setDevicegroupId(deviceGroup
									.getDevicegroupId());
							dGroupSenItem.setParam(bianma);
							dGroupSenItem.setSensorId(currentSensor
									.getSensorId());
							deviceGroupSensorItemService
									.DeleteDeviceGroupSensorItemByParam(dGroupSenItem);
						}
					}
				}
			}
		}
	}

    /**
     * Writes area and device-group items for every key group. In condition mode each condition
     * entity of the key's picker is written with its own condition id; otherwise the maps are
     * written with id 0. The result is latched: true once any write returned true.
     */
    private boolean createAreas(Sensor sensor) {
        boolean isOk = false;
        for (String str : groupCodeList) {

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
                    // A picker may hold several conditions; each writes its own items, so one key
                    // can end with items under several trigger ids.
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
     * Ensures one item per parameter and area for this sensor and condition. Items come from the
     * area's cached list, loaded and cached on first use. A missing match is added with the state
     * for its parameter, logic "01", group 0 and the next item id; a found match has its state and
     * trigger refreshed. Returns true when at least one area was handled, false for an empty list
     * or a code outside G1 to G3.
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
        // Negative condition ids are treated as 0, both when matching stored items and when
        // writing.
        if (tiaojianId < 0) {
            tiaojianId = 0;
        }
        boolean isOk = false;
        if (jiankouStr != null) {
            for (String param : jiankouStr) {
                for (Area area : listArea) {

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
                        // Short presses "10" and "30" store Common.NOT, "50" Common.OPEN and "70"
                        // Common.CLOSE; the update branch below applies the same mapping.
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
                        // The trigger is set only for a positive condition id; with 0 the item
                        // keeps its default.
                        if (tiaojianId > 0)
                            model.setTriggerSensorId(tiaojianId);
                        // 组合逻辑
                        model.setEventLogic("01");
                        // 分组
                        model.setGroupId(0);
                        // Ids come from the current maximum plus one, read again for each new
                        // item; with a maximum of 41 the item gets 42.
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
     * Same as setAreaData for device groups, except that the items are fetched from the service
     * for every group and parameter instead of being cached on the group.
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
     * Removes scene items this save would leave stale. For G3 every item of this sensor with "50"
     * or "70" is deleted, whatever the scene. For G1 and G2 the items under "10" or "30" are
     * deleted for each scene not in the key's list; a key with no list deletes nothing.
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
                        List<Scene> listScene = mapSceneTop.get(str);

                        for (int k = 0; k < scenes.size(); k++) {
                            Scene scene = scenes.get(k);

                            if (listScene != null) {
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
     * Like createAreas, the result is latched: once any setSceneData call returns true, it stays
     * true.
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
                                boolean isOk2 = setSceneData(anjianEntity.getCurrentCheckedSceneList(), str, sensor, tiaojianEntitys.get(i).getTiaojianId());
                                if (!isOk)
                                    isOk = isOk2;
                            }
                        }
                    }
                }

            } else {
                boolean isOk2 = setSceneData(mapSceneTop.get(str), str, sensor, 0);
                if (!isOk)
                    isOk = isOk2;
            }
        }

        return isOk;
    }


    /**
     * Adds a scene item for parameter "10" (G1) or "30" (G2) to each listed scene that lacks one
     * for this sensor and condition; items are cached on the scene like area items. Existing items
     * are left as they are. Any other code returns false; otherwise the result is true as soon as
     * the list has one scene, whatever AddSceneSensorItem returned.
     */
    private boolean setSceneData(List<Scene> listScene, String str, Sensor sensor, int tiaojianId) {
        boolean isOk = false;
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

                List<SceneSensorItem> sceneSensorItems = scene
                        .getSceneSensorItems();
                if (sceneSensorItems == null) {
                    sceneSensorItems = sceneSensorItemManager
                            .GetAllSceneSensors(scene.getId());
                    scene.setSceneSensorItems(sceneSensorItems);
                }
                boolean isExist = false;
                // An item matches only when sensor id, parameter, scene id and condition id all
                // agree.
                for (SceneSensorItem item : sceneSensorItems) {
                    if (item.getSensorId() == sensor.getSensorId()
                            && item.getParam().equals(param) && item.getSceneId() == scene.getId() && item.getTriggerSensorId() == tiaojianId) {

                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    // 增加
                    SceneSensorItem model = new SceneSensorItem();
                    // The new id is the stored maximum plus one, read again for each scene added.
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
                isOk = true;
            }
        }
        return isOk;
    }

    /**
     * Copies the key's scene list into a new list; the key must have a list.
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
     * Copies the key's device groups, giving an empty list when the key has none.
     */
    private List<DeviceGroup> copyCheckedDeviceGroups(String str) {
        List<DeviceGroup> listDeviceGroups = new ArrayList<DeviceGroup>();
        List<DeviceGroup> list = mapDeviceTop.get(str);
        if (list != null)
            listDeviceGroups.addAll(list);
        return listDeviceGroups;
    }

    /**
     * Builds a key's summary label: its channels, then its areas, then its device groups, and
     * writes it to the key's label (G3 btnShowKeyGroup2Channel, G1 btnShowKeyGroup1Channel, G2
     * btnShowKeyGroupChannel). The channel part and the rest are joined with a comma only when
     * both are non-empty.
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

                // Channels of the listed types show their state in hex, or statestr when set, plus
                // the statebuf when nonzero, left-padded to eight digits: state 255 with statebuf
                // 0x1A2B reads "Name(ff/00001a2b)".
                if (channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA || channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA_MAKU || ChannelType.isWenkong(channel.getChannelType()) || ChannelType.isYinxiangXuniOnYuyin(channel.getChannelType())
                        || channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_YUYIN_MAKU
                        || channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU || channel.getChannelType() == ChannelType.HONGWAIYUYINSHEBEI
                        || channel.getChannelType() == ChannelType.ZHINENGCHUANG) {
                    StringBuffer stringBuffer = new StringBuffer();
                    // 判断是否是恒亮的情况，恒亮状态值，和正常状态值
                    String state = (!StringTool.getIsNull(channel.statestr) ? channel.statestr : Integer.toHexString(channel.getState()));
                    stringBuffer.append(state);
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
                    // Backlit channels show one entry per key code in the passage, split on "-",
                    // each labelled by getXuanzeAnjian; passage "1-3" gives two entries. An
                    // unparsable code drops that channel's whole entry.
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
                        // Channel id 0 marks a channel group, shown with the group suffix.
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
        boolean isFirstArea = true;
        StringBuilder sb2 = new StringBuilder();
        for (Area area : mapAreaTop.get(key)) {
            if (!isFirstArea) {
                sb2.append(",");
            } else {
                isFirstArea = false;
            }
            sb2.append(area.getName());
            sb2.append("(" + getString(R.string.area) + ")");

        }

        // 设备组显示逻辑
        boolean isFirstGroup = true;
        StringBuilder sb3 = new StringBuilder();
        for (DeviceGroup group : mapDeviceTop.get(key)) {
            if (!isFirstGroup) {
                sb3.append(",");
            } else {
                isFirstGroup = false;
            }
            sb3.append(group.getName());
            sb3.append("(" + getString(R.string.UIShebeizu) + ")");
        }
        if (!commonTool.getIsNull(sb3 + "")) {
            sb2.append(sb3);
        }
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

/**
 * Rows for the G3 dialog. INFRARED channels are removed from allChannels itself, stepping the
 * index back after each removal so the shifted entry is checked; row positions and later index
 * arithmetic therefore use the reduced list.
 */
private PaiXu_entity[] getChannelNameArray() {
    for(int i=0;i<allChannels.size();++i){
        if(allChannels.get(i).getChannelType() == ChannelType.INFRARED){
            allChannels.remove(i);
            i--;
        }
    }
    PaiXu_entity[] xu_entitys = new PaiXu_entity[allChannels.size()];
    for (int i = 0; i < allChannels.size(); i++) {
        xu_entitys[i] = new PaiXu_entity();
        xu_entitys[i].name = allChannels.get(i).getName();
        xu_entitys[i].id = allChannels.get(i).getChannelId();
        xu_entitys[i].type = allChannels.get(i).getChannelType();
        xu_entitys[i].channel = allChannels.get(i);
        if(allChannels.get(i).getChannelId() == 0){
            xu_entitys[i].name = xu_entitys[i].name + getResources().getString(R.string.UI_zuStr);
        }
    }
    return xu_entitys;
}
/**
 * Rows for the G1/G2 dialogs, with allChannels2 reduced the same way. A row also gets isopen and
 * the selected channel object when the key's selection holds a match: groups by group id, area
 * entries by negative id, other channels by id unless the candidate is an area entry. A stored
 * area channel with id 4 or -4 opens the row with id -4.
 */
private PaiXu_entity[] getChannelNameArray2(String KeyCode) {
    for(int i=0;i<allChannels2.size();++i){
        if(allChannels2.get(i).getChannelType() == ChannelType.INFRARED){
            allChannels2.remove(i);
            i--;
        }
    }
    PaiXu_entity[] xu_entitys = new PaiXu_entity[allChannels2.size()];
    List<Channel> channelSys = mapTop.get(KeyCode);
    for (int i = 0; i < allChannels2.size(); i++) {
        xu_entitys[i] = new PaiXu_entity();
        xu_entitys[i].name =allChannels2.get(i).getName() ;
        xu_entitys[i].id = allChannels2.get(i).getChannelId();
        xu_entitys[i].type =  allChannels2.get(i).getChannelType();
        xu_entitys[i].channel =allChannels2.get(i);
        xu_entitys[i].isChannel = true;
        if(allChannels2.get(i).getChannelId() == 0){
            xu_entitys[i].name =allChannels2.get(i).getName() + getResources().getString(R.string.UI_zuStr);
            xu_entitys[i].isGroup = true;
        }
        if (channelSys != null) {
            for (Channel channel : channelSys) {
                Channel seletchannel =allChannels2.get(i) ;
                if (channel instanceof ChannelGroup) {
                    if (!(seletchannel instanceof ChannelGroup)) {
                        continue;
                    }
                    if (((ChannelGroup) channel).getChannelGroupId() == ((ChannelGroup) seletchannel).getChannelGroupId()) {
                        xu_entitys[i].isopen = true;
                        xu_entitys[i].channel = channel;
                    }
                } else if(channel.getChannelType()==2){
                    if(-Math.abs(channel.getChannelId())==seletchannel.getChannelId()){
                        xu_entitys[i].isopen = true;
                        xu_entitys[i].channel = channel;
                    }
                }
                else {
                    if (channel.getChannelId() == seletchannel.getChannelId()) {
                        if(seletchannel.getChannelType()!=2){
                            xu_entitys[i].isopen = true;
                            xu_entitys[i].channel = channel;
                        }
                    }
                }
            }
        }
    }
    return xu_entitys;
}

    /**
     * Default entry from the dialog: a first tap, with no detail values yet.
     */
    private void setCurrentCheckedChannel(int position, boolean isTianjia,View views) {
        setCurrentCheckedChannel(position, isTianjia, views,true,null);
    }
/**
 * Applies a G3 dialog tap on allChannels[position]. A first tap (isbool true) on a channel needing
 * details opens a detail dialog and returns; its callback calls back with isbool false and the
 * chosen values, which are written onto the channel before the normal toggle. The toggle asks
 * bigRun first when adding, then adds or removes by group id or channel id.
 */
private void setCurrentCheckedChannel(int position, boolean isTianjia,View views,boolean isbool,ChongxuanEntity entity) {
    Channel channel = allChannels.get(position);
    if (currentCheckedChannelList == null) {
        currentCheckedChannelList = new ArrayList<Channel>();
    }
    // Detail values are hex strings: "1F" sets state 31. An unparsable state string leaves the
    // state but is still stored in statestr.
    if (!isbool) {
        if (entity != null) {
            String tempstate = entity.getState();
            String tempstatebuf = entity.getStatebuf();
            String passage2 = entity.getPassage();
            if (tempstate != null)
            {
                try {
                    channel.setState(Integer.parseInt(tempstate, 16));
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    channel.statestr = tempstate;
                }
            }
            if (tempstatebuf != null) {
                channel.setStatebuf(Integer.parseInt(tempstatebuf, 16));
            }
            if (!StringTool.getIsNull(passage2)) {
                channel.setPassage(passage2);
            }
        }
        if (isTianjia) {
            ((tianjiahuilu_dialog_view) views).updata_item(position);
        }
    }
    else
    {
        // Because filterChannels removed the other listed types from allChannels, only channels
        // isBeiguang accepts can take this branch here, and only when being checked; unchecking
        // goes straight to the toggle.
        if (((channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA) ||
                ((channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA_MAKU))
                || (ChannelType.isWenkong(channel.getChannelType())
                || ChannelType.isYinxiangXuniOnYuyin(channel.getChannelType())
                || ((channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_YUYIN_MAKU)||(channel.getChannelType()==ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU))
                || ((channel.getChannelType() == ChannelType.HONGWAIYUYINSHEBEI))
                || (channel.getChannelType()==ChannelType.ZHINENGCHUANG)
                || SensorType. isBeiguang(channel.getChannelType())
        ))
                && isTianjia) {
            ((tianjiahuilu_dialog_view) views).updata_item(position);
            // The detail dialog starts from the key's stored values for this channel id, skipping
            // entries whose ChannelDefType is not 0; a key with an empty list resets state,
            // statebuf and passage, and a key with no list leaves them.
            List<Channel> channels = mapTop.get(currentKeyCode);
            if (channels != null) {
                if (channels.size() != 0) {
                    for (int i = 0; i < channels.size(); i++)
                    {
                        if (channels.get(i).getChannelDefType() != 0)
                            continue;
                        if (channels.get(i).getChannelId() == channel.getChannelId()) {
                            channel.setState(channels.get(i).getState());

                            channel.setStatebuf(channels.get(i).getStatebuf());

                            channel.setPassage(channels.get(i).getPassage());
                            break;
                        }
                    }
                } else {
                    channel.setState(0);

                    channel.setStatebuf(0);

                    channel.setPassage("");

                }
            }
            if ((channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA_MAKU) ||
                    (channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_YUYIN_MAKU)||(channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU)||
                    (channel.getChannelType()==ChannelType.HONGWAIYUYINSHEBEI)) {
                showNewHongwai(channel, position, isTianjia, views);
            }
            else if(ChannelType.isWenkong(channel.getChannelType()))
            {
                showWenkong(channel, position, isTianjia, views);
            }
            else if(ChannelType.isYinxiangXuniOnYuyin(channel.getChannelType())){
                showXuniYuyin(channel, position, isTianjia, views);
            }else if(SensorType. isBeiguang(channel.getChannelType()))
            {
             //背光
            showTishiBeiGuang(channel, views, position, isTianjia,true);
        }
            else
            {
                showhongwai(channel, position, isTianjia, views,true);
            }
            return;
        }
    }
    boolean isExite = false;
    if (isTianjia) {
        // Counted with code 2, the code InitData uses for "50"/"70" channels; the G1/G2 path uses
        // 1.
        if (!tuisongGuanxi.bigRun(channel.getChannelId(),0,2))
        {
            ((tianjiahuilu_dialog_view) views).updata_item(position);
            return;
        }
       tuisongGuanxi.UpdataNum(channel.getChannelId(),0,2,true);
    }
    else {
        tuisongGuanxi.UpdataNum(channel.getChannelId(),0,2,false);
    }
    for (int i = 0; i < currentCheckedChannelList.size(); i++) {

        Channel ch_checked = currentCheckedChannelList.get(i);
       if (channel instanceof ChannelGroup) {
            if (ch_checked instanceof ChannelGroup) {
                if (((ChannelGroup) channel).getChannelGroupId() == ((ChannelGroup) ch_checked).getChannelGroupId()) {
                    if (!isTianjia) {
                        currentCheckedChannelList.remove(i);
                    }
                    isExite = true;
                    break;
                }
            }
        } else if (!(ch_checked instanceof ChannelGroup)) {
                if (channel.getChannelId() == ch_checked.getChannelId()) {
                    if (!isTianjia) {
                        currentCheckedChannelList.remove(i);
                    }
                    isExite = true;
                    break;
                }
        }
        int[] types = GenerateTypes();
        for (int j = 0; j < types.length; j++) {
            int type = types[j];
            if (channel instanceof ChannelGroup) {
                ((ChannelGroup) channel).getChannelType();
            } else {
                channel.getChannelType();
            }
        }
    }

    // 如果新添加的不在原集合中，则添加
    if (!isExite && isTianjia) {
        currentCheckedChannelList.add(channel);
    }
}

/**
 * Default entry for the G1/G2 dialog: a first tap.
 */
private void setCurrentCheckedChannel2(int position, boolean isTianjia, View views) {
    setCurrentCheckedChannel2(position, isTianjia, views, true, null);
}
/**
 * Type-2 counterpart of setCurrentCheckedChannel, indexing allChannels2. The detail prefill first
 * clears state and passage, then copies state, statestr and passage from the key's stored entry.
 * If the channel is already selected when checked again, its delay and mode values are copied onto
 * the selected entry instead of adding it twice.
 */
private void setCurrentCheckedChannel2(int position, boolean isTianjia,View views,boolean isbool,ChongxuanEntity entity) {
    Channel channel = allChannels2.get(position);
    if (currentCheckedChannelList == null) {
        currentCheckedChannelList = new ArrayList<Channel>();
    }
    if (!isbool) {
         if (entity != null) {
            String tempstate = entity.getState();
             String passage2 = entity.getPassage();
            if (tempstate != null)
            {
                try {
                    channel.setState(Integer.parseInt(tempstate, 16));
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    channel.statestr = tempstate;
                }
            }
             if (!StringTool.getIsNull(passage2)) {
                 channel.setPassage(passage2);
             }
        }
        if (isTianjia) {
            ((tianjiahuilu_dialog_view) views).updata_item(position);
        }
    }
    else
    {
        if (((channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA)||
                ((channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA_MAKU))
                ||(ChannelType.isWenkong(channel.getChannelType())
                || ChannelType.isYinxiangXuniOnYuyin(channel.getChannelType())
                 || ((channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_YUYIN_MAKU)||(channel.getChannelType()==ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU))
                || ((channel.getChannelType() == ChannelType.HONGWAIYUYINSHEBEI))
                || (channel.getChannelType()==ChannelType.ZHINENGCHUANG)
                || SensorType. isBeiguang(channel.getChannelType())
        ))
        && isTianjia) {
            ((tianjiahuilu_dialog_view) views).updata_item(position);
            List<Channel> channels = mapTop.get(currentKeyCode);
            if (channels != null) {
                channel.setState(0);
                channel.setPassage("");
                if (channels.size() != 0) {
                    for (int i = 0; i < channels.size(); i++) {

                        if (channels.get(i).getChannelDefType() != 0)
                            continue;

                        if (channels.get(i).getChannelId() == channel.getChannelId()) {
                            channel.setState(channels.get(i).getState());
                            channel.statestr = channels.get(i).statestr;
                            channel.setPassage(channels.get(i).getPassage());
                            break;
                        }
                    }
                }
            }
            if ((channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA_MAKU)||
                    (channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_YUYIN_MAKU)||(channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU)||
                    (channel.getChannelType() == ChannelType.HONGWAIYUYINSHEBEI)) {
                showNewHongwai(channel, position, isTianjia, views);
            }
            else if(ChannelType.isWenkong(channel.getChannelType()))
            {
                showWenkong(channel, position, isTianjia, views);
            }
            else if(ChannelType.isYinxiangXuniOnYuyin(channel.getChannelType())){
                showXuniYuyin(channel, position, isTianjia, views);
            }else if(SensorType. isBeiguang(channel.getChannelType()))
            {
             //背光
                showTishiBeiGuang(channel, views, position, isTianjia,false);
            }
            else
            {
                showhongwai(channel, position, isTianjia, views,false);
            }
            return;
        }
    }
    boolean isExite = false;
    if (isTianjia) {
        if (views != null) {
            tianjiahuilu_entity tj_entity = ((tianjiahuilu_dialog_view) views).getEntity(position);
            // The dialog row's state3 and yanshi2 are taken only when its state3 is set, and
            // statestr then takes the row's state.
            if (!StringTool.getIsNull(tj_entity.state3)) {
                channel.setState3(tj_entity.state3);
                channel.setYanshi2(tj_entity.yanshi2);
                channel.statestr = tj_entity.state;
            }
        }
        // The two-argument bigRun is used here, and the count uses code 1, as InitData does for
        // "10"/"30" channels.
        if (!tuisongGuanxi.bigRun(channel.getChannelId(),0))
        {
            ((tianjiahuilu_dialog_view) views).updata_item(position);
            return;
        }
        tuisongGuanxi.UpdataNum(channel.getChannelId(),0,1,true);
    }
    else {
        tuisongGuanxi.UpdataNum(channel.getChannelId(), 0, 1, false);
    }
    for (int i = 0; i < currentCheckedChannelList.size(); i++) {

        Channel ch_checked = currentCheckedChannelList.get(i);
        if (channel instanceof ChannelGroup) {
            if (ch_checked instanceof ChannelGroup) {
                if (((ChannelGroup) channel).getChannelGroupId() == ((ChannelGroup) ch_checked).getChannelGroupId()) {
                    if (!isTianjia) {
                        currentCheckedChannelList.remove(i);
                    } else {
                        if(!StringTool.getIsNull(channel.getState3())) {
                            ch_checked.setState3(channel.getState3());
                            ch_checked.setYanshi2(channel.getYanshi2());
                            ch_checked.statestr = channel.statestr;
                        }
                    }
                    isExite = true;
                    break;
                }
            }
        } else if (!(ch_checked instanceof ChannelGroup)) {
                DebugLog.E_Z(channel.getChannelId() + "=" + ch_checked.getChannelId() + "===========" + channel.getChannelType());
                // Area entries (type 2) match by id alone; other channels match only entries that
                // are not area entries, so a channel and an area with the same number stay apart.
                if(channel.getChannelType()==2)
                {
                    if (channel.getChannelId() == ch_checked.getChannelId()) {
                        if (!isTianjia) {
                            currentCheckedChannelList.remove(i);
                        } else {
                            if(!StringTool.getIsNull(channel.getState3())) {
                                ch_checked.setState3(channel.getState3());
                                ch_checked.setYanshi2(channel.getYanshi2());
                                ch_checked.statestr = channel.statestr;
                            }
                        }
                        isExite = true;
                        break;
                    }
                        }
                else{
                    if (channel.getChannelId() == ch_checked.getChannelId()) {
                        if (ch_checked.getChannelType() != 2) {
                            if (!isTianjia) {
                                currentCheckedChannelList.remove(i);
                            } else {
                                if(!StringTool.getIsNull(channel.getState3())) {
                                    ch_checked.setState3(channel.getState3());
                                    ch_checked.setYanshi2(channel.getYanshi2());
                                    ch_checked.statestr = channel.statestr;
                                }
                            }
                            isExite = true;
                            break;
                        }
                    }
                }
        }
    }

    // 如果新添加的不在原集合中，则添加
    if (!isExite && isTianjia) {
        currentCheckedChannelList.add(channel);
    }
}

/**
 * One flag per allChannels entry, set by the matching rules of getChannelNameArray2: groups by
 * group id, stored area channels by negative id, other channels by id unless the candidate is an
 * area entry. The key must have a list in mapTop.
 */
private boolean[] getKeyChannelCheckedFlags(String keycode) {
    boolean[] checkedFlags = new boolean[allChannels.size()];
    List<Channel> channelsSys = mapTop.get(keycode);
    for (Channel channelSys : channelsSys) {
        for (int i = 0; i < allChannels.size(); i++) {
            Channel channel = allChannels.get(i);
            if (channelSys instanceof ChannelGroup) {
                if (channel instanceof ChannelGroup) {
                    if (((ChannelGroup) channelSys).getChannelGroupId() == ((ChannelGroup) channel).getChannelGroupId()) {
                        checkedFlags[i] = true;
                    }
                }
            }else if(channelSys.getChannelType()==2){
                if(-Math.abs(channelSys.getChannelId())==channel.getChannelId()){
                    checkedFlags[i]=true;
                }
            } else {
                if (channelSys.getChannelId() == channel.getChannelId()) {
                    if(channel.getChannelType()!=2){
                        checkedFlags[i] = true;
                    }
                }
            }
        }
    }
    return checkedFlags;
}

/**
 * Same rules as getKeyChannelCheckedFlags, aligned with allChannels2.
 */
private boolean[] getKeyChannelCheckedFlags2(String keycode) {
    boolean[] checkedFlags = new boolean[allChannels2.size()];
    List<Channel> channelsSys = mapTop.get(keycode);
    for (Channel channelSys : channelsSys) {
        for (int i = 0; i < allChannels2.size(); i++) {
            Channel channel = allChannels2.get(i);
            if (channelSys instanceof ChannelGroup) {
                if (channel instanceof ChannelGroup) {
                    if (((ChannelGroup) channelSys).getChannelGroupId() == ((ChannelGroup) channel).getChannelGroupId()) {
                        checkedFlags[i] = true;
                    }
                }
            }else if(channelSys.getChannelType()==2){
                if(-Math.abs(channelSys.getChannelId())==channel.getChannelId()){
                    checkedFlags[i]=true;
                }
            } else {
                if (channelSys.getChannelId() == channel.getChannelId()) {
                    if(channel.getChannelType()!=2){
                        checkedFlags[i] = true;
                    }
                }
            }
        }
    }
    return checkedFlags;
}

    /**
     * Builds the G1/G2 summary including scenes: channels first, then areas, scenes (shared ones
     * with their own suffix) and device groups. States print in upper case, backlit channels per
     * passage code as in DisplayKeyChannel. Called only for G1 and G2, the keys mapSceneTop holds.
     * Each label left empty afterwards gets the hint text.
     */
    private void DisplayKeyChannelScence(String keycode) {
        StringBuilder allSceneName = new StringBuilder();
        // 显示通道时
        List<Channel> channelsSys = mapTop.get(keycode);
        boolean isFirst = true;
        for (Channel channelSys : channelsSys) {
            if (isFirst) {
                isFirst = false;
            } else {
                allSceneName.append(",");
            }
            try{
            if(channelSys.getChannelType()==ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA||
                    (channelSys.getChannelType()==ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA_MAKU)
                    ||(ChannelType.isWenkong(channelSys.getChannelType())
                    || ChannelType.isYinxiangXuniOnYuyin(channelSys.getChannelType())||(channelSys.getChannelType()==ChannelType.DENGTOU_OR_HONGWAI_YUYIN_MAKU)
                    ||(channelSys.getChannelType()==ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU) ||(channelSys.getChannelType()==ChannelType.HONGWAIYUYINSHEBEI)
                    ||(channelSys.getChannelType()==ChannelType.ZHINENGCHUANG)))
            {
                String state =channelSys.statestr;
                if(StringTool.getIsNull(state))
                    state = Integer.toHexString(channelSys.getState());
        StringBuffer inffs=new StringBuffer();
                String dt = state;
                allSceneName.append(channelSys.getName() + "(" + inffs.toString() + dt.toUpperCase() + ")");
            }


               else
            if(SensorType. isBeiguang(channelSys.getChannelType()))
            {

            String tishiChannel=channelSys.getPassage();
                if(!StringTool.getIsNull(tishiChannel)) {
                    String[] channelInfo;

                    if (tishiChannel.contains("-")) {
                        channelInfo = tishiChannel.split("-");
                    } else {
                        channelInfo = new String[1];
                        channelInfo[0] = tishiChannel;
                    }
                    try {
                        StringBuffer stringBuffer=new StringBuffer();

                        for (int i = 0; i < channelInfo.length; i++) {
                            int index = Integer.parseInt(channelInfo[i]);
                            if (stringBuffer.length() != 0) {
                              stringBuffer.append(",");
                            }
                            stringBuffer.append(channelSys.getName() + "(" + BeiGuangAnjianUtil.getXuanzeAnjian(channelSys.getChannelType(), index) + ")");
                        }
            allSceneName.append(stringBuffer);

                    }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                }
                else{
                    allSceneName.append( channelSys.getName());
                }

            }
            else
            {
    if (channelSys.getChannelId() == 0) {
        allSceneName.append(channelSys.getName()+ getResources().getString(R.string.UI_zuStr));
    } else {
        allSceneName.append(channelSys.getName());
    }
        }
        }
        catch (Exception e) {
        e.printStackTrace();
    }
        }

        StringBuilder areaName = new StringBuilder();
        isFirst = true;
        for (Area area : mapAreaTop.get(keycode)) {
            if (isFirst) {
                isFirst = false;
            } else {
                areaName.append(",");
            }
            areaName.append(area.getName());
            areaName.append("(" + getString(R.string.area) + ")");
        }
        StringBuilder deviceName = new StringBuilder();
        isFirst = true;
        for (DeviceGroup deviceGroup : mapDeviceTop.get(keycode)) {
            if (isFirst) {
                isFirst = false;
            } else {
                deviceName.append(",");
            }
            deviceName.append(deviceGroup.getName());
            deviceName.append("(" + getString(R.string.UIShebeizu) + ")");
        }
        isFirst = true;
         for (Scene scene : mapSceneTop.get(keycode)) {
                if (isFirst) {
                    isFirst = false;
                } else {
                    areaName.append(",");
                }
                if(!StringTool.getIsNull(scene.getPublicData())){
                    areaName.append(scene.getName());
                    areaName.append("(" + getResources().getString(R.string.UIGonggongChangjing) + ")");
                        continue;
                }
            areaName.append(scene.getName());
            areaName.append("(" + getString(R.string.act_main_scene) + ")");
        }
        if(!commonTool.getIsNull(""+deviceName))
            areaName.append(deviceName);

        if (keycode.equalsIgnoreCase("G3")) {
            if (areaName.toString().length() != 0) {
                if (allSceneName.toString().length() != 0)
                    btnShowKeyGroup2Channel.setText(allSceneName.toString()+ "," + areaName.toString());
                else
                    btnShowKeyGroup2Channel.setText(areaName.toString());
            } else {
                btnShowKeyGroup2Channel.setText(allSceneName.toString());
            }
        }

        if (keycode.equalsIgnoreCase("G1")) {
            if (areaName.toString().length() != 0) {
                if (allSceneName.toString().length() != 0)
                    btnShowKeyGroup1Channel.setText(allSceneName.toString()+ "," + areaName.toString());
                else
                    btnShowKeyGroup1Channel.setText(areaName.toString());
            } else {
                btnShowKeyGroup1Channel.setText(allSceneName.toString());
            }
        }
        if (keycode.equalsIgnoreCase("G2")) {
            if (areaName.toString().length() != 0) {
                if(allSceneName.toString().length()!=0)
                btnShowKeyGroupChannel.setText(allSceneName.toString() +","  + areaName.toString());
                else
                    btnShowKeyGroupChannel.setText(areaName.toString());

            } else {
                btnShowKeyGroupChannel.setText(allSceneName.toString());
            }
        }
        is_kong(btnShowKeyGroupChannel);
        is_kong(btnShowKeyGroup1Channel);
        is_kong(btnShowKeyGroup2Channel);

    }
    /**
     * Sets the hint only when the label's text is empty.
     */
    private void is_kong(TextView btntv){
        String key= btntv.getText().toString();
        if(key.length()==0){
                    String hufu = getResources().getString(R.string.act_door_sensor_control_hint);
            btntv.setHint(hufu);
        }
    }

/**
 * 获取当前已经选择的所有通道的通道类型
 */
private int[] GenerateTypes() {
	// Groups report the type from ChannelGroup.getChannelType; an empty selection gives an empty
	// array.
	int[] res = new int[currentCheckedChannelList.size()];
	if (currentCheckedChannelList.size() > 0) {
		for (int i = 0; i < res.length; i++) {
			if(currentCheckedChannelList.get(i) instanceof ChannelGroup)
			{
				res[i] = ((ChannelGroup)currentCheckedChannelList.get(i)).getChannelType();
			}else
			res[i] = currentCheckedChannelList.get(i).getChannelType();
		}
	}
	return res;
}


/**
 * 准备好源始的面板键与通道对应关系
 * @param ctrlChannels
 */	
private Map<String, List<Channel>> InitData(Map<String, List<Channel>> ctrlChannels) {
	// Regroups stored channel items (parameter code to channels) into one list per key group and
	// rebuilds sourceMapKeyChannel. Every key gets a list, empty when ctrlChannels is null. Items
	// under "10" or "30" are taken only when they pass the state, type or statesbufstr test; items
	// under "50" or "70" only when their state is in the listed set or their type is 4098. Within
	// a key each channel appears once, and area channels get negative ids and the CT area's name.
	Map<String, List<Channel>> channelGroups = new HashMap<String, List<Channel>>();
	sourceMapKeyChannel = new HashMap<String, List<Channel>>();
	for (String keycode : groupCodeList) {
		List<Channel> channels = new ArrayList<Channel>();
		Map<Integer,Channel> tempMap = new HashMap<Integer,Channel>();
		channelGroups.put(keycode, channels);
		if (ctrlChannels == null) {
			continue;
		}
		String[] keycodes = null;
		if (keycode.equalsIgnoreCase("G1")) {
			keycodes = new String[] { "10" };
		}
		if (keycode.equalsIgnoreCase("G2")) {
			keycodes = new String[] { "30" };
		}
		if (keycode.equalsIgnoreCase("G3")) {
			keycodes = new String[] { "50", "70", };
		}
		if (keycodes == null) {
			continue;
		}
		for (int y = 0; y < keycodes.length; y++) {
			String key = keycodes[y];
			// Short-press parameters: each accepted item first gets SetState3Data, then joins the
			// key list unless a group or channel with the same id is already there.
			if (!"50".equals(key) && !"70".equals(key)) {
				if(ctrlChannels.containsKey(key)){
					tempMap= new HashMap<Integer,Channel>();
					for (Channel tmp : ctrlChannels.get(key)) {
						if(tmp.getState() == 240||tmp.getState() == 242
							||tmp.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA||tmp.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA_MAKU
							||ChannelType.isWenkong(tmp.getChannelType())
							||ChannelType.isYinxiangXuniOnYuyin(tmp.getChannelType())
							||tmp.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_YUYIN_MAKU||tmp.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU
							||tmp.getChannelType() == ChannelType.ZHINENGCHUANG||tmp.getChannelType() == ChannelType.HONGWAIYUYINSHEBEI
							||tmp.statesbufstr != null && tmp.statesbufstr.length() > 8){
							tmp.SetState3Data();
							
							boolean b = false;
						for(Channel temp : channels){
							if(tmp instanceof ChannelGroup && temp instanceof ChannelGroup){
								if(((ChannelGroup) tmp).getChannelGroupId() == ((ChannelGroup) temp).getChannelGroupId()){
									b = true;
									break;
								}
							}else{
								// 类型2的通道以负的区域ID表示
								if(tmp.getChannelType() == 2){
									tmp.setChannelId(-Math.abs(tmp.getChannelId()));
								}
								if(tmp.getChannelId() == temp.getChannelId()){
									b = true;
									break;
								}
							}
						}
						
						// New entries are counted in tuisongGuanxi only when genggai is set, so
						// the initial load does not change the counters.
						if(!b){
							if(tmp.getChannelType() == 2){
								tmp.setName(ctAreaManager.GetArea(Math.abs(tmp.getChannelId())).getName());
							}
							channels.add(tmp);
							if(genggai)
							tuisongGuanxi.UpdataNum(tmp.getChannelId(), 0, 1, true);
						}
							
						// Backlit items are merged per channel id in tempMap by joining passages
						// with "-": passages "1" then "3" give "1-3". Other items go straight into
						// sourceMapKeyChannel under their parameter, with area ids made negative.
						if(SensorType.isBeiguang(tmp.getChannelType())){
							//合并同一通道的passage
							String pas = tmp.getPassage();
							if(!StringTool.getIsNull(pas)){
								Channel ct = null;
								if(tempMap.containsKey(tmp.getChannelId())){
									ct = tempMap.get(tmp.getChannelId());
									String old = ct.getPassage();
									if(StringTool.getIsNull(old)){
										pas = tmp.getPassage();
									}else{
										pas = old + "-" + tmp.getPassage();
									}
									ct.setPassage(pas);
								}else{
									ct = tmp;
								}
								tempMap.put(tmp.getChannelId(), ct);
								tmp.setPassage(pas);
							}
								
						}else{
							if (!sourceMapKeyChannel.containsKey(key)) {
								sourceMapKeyChannel.put(key, new ArrayList<Channel>());
							}
							sourceMapKeyChannel.get(key).add(tmp);
							for(Channel def : sourceMapKeyChannel.get(key)){
								if(def.getChannelType() == 2){
									def.setChannelId(-Math.abs(def.getChannelId()));
								}
							}
						}
					}
					}
					// Each merged backlit channel is added to sourceMapKeyChannel once, unless an
					// entry with its id is already there.
					try {
						if (!sourceMapKeyChannel.containsKey(key)) {
							sourceMapKeyChannel.put(key,
									new ArrayList<Channel>());
						}
						Iterator it= tempMap.keySet().iterator();
						while(it.hasNext()){
							Integer in = Integer.parseInt(it.next().toString());
							Channel ct = tempMap.get(in);
							//判断此通道在存不在，不存在则加入
							boolean b = true;
							for (int z = 0; z < sourceMapKeyChannel.get(key)
									.size(); z++) {
								if (sourceMapKeyChannel.get(key).get(z)
										.getChannelId() == ct.getChannelId()) {
									b = false;
									break;
								}
							}
							if (b) {
								sourceMapKeyChannel.get(key).add(ct);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

			} else {

				// Long-press parameters: "50" is read before "70". When a channel is already in
				// the G3 list, its state becomes the "50" value and its statebuf the "70" value,
				// each only if nonzero. Example: channel 12 under "50" with 255 is added with
				// keycode "50"; under "70" with 0 it finds that entry, gao is 255 and ti 0, so
				// state stays 255 and statebuf is unchanged.
				if (ctrlChannels.containsKey(key)) {
					tempMap= new HashMap<Integer,Channel>();
					for (Channel tmp : ctrlChannels.get(key)) {
						if (tmp.getState() == 255
								|| tmp.getState() == 0
								|| tmp.getState() == 252
								|| tmp.getState() == 253
								|| tmp.getState() == 250
								|| tmp.getState() == 251
								|| tmp.getState() == 234
								|| tmp.getState() == 235
								|| tmp.getChannelType() == 4098
								) {

								// 判断此通道在存不在，不存在则加入
								boolean b = false;
								
								for(Channel temp : channels){
									if(tmp instanceof ChannelGroup && temp instanceof ChannelGroup){
										if(((ChannelGroup) tmp).getChannelGroupId() == ((ChannelGroup) temp).getChannelGroupId()){
											b = true;
											break;
										}
									}else{
										if(tmp.getChannelType() == 2){
											tmp.setChannelId(-Math.abs(tmp.getChannelId()));
										}
										if(tmp.getChannelId() == temp.getChannelId()){
											int gao = 0;
											int ti = 0;
											if(y == 0 && keycodes[1].equalsIgnoreCase(temp.keycode)){
												gao = tmp.getState();
 											   	ti = temp.getState();
											}else if(y == 1 && keycodes[0].equalsIgnoreCase(temp.keycode)){
												gao = temp.getState();
 											   	ti = tmp.getState();
											}
											if(gao != 0){
												temp.setState(gao);
											}
											if(ti != 0){
												temp.setStatebuf(ti);
											}
											DebugLog.E_DPID(temp.getStatebuf() + "==tempChannel==" + temp.getState());
											b = true;
											break;
										}
									}
								}
								
									if(!b){
										if(tmp.getChannelType() == 2){
											tmp.setName(ctAreaManager.GetArea(Math.abs(tmp.getChannelId())).getName());
										}
										 
										// keycode records the parameter of the first occurrence,
										// which the merge above compares against.
										tmp.keycode = key;
										channels.add(tmp);
										if(genggai)
										tuisongGuanxi.UpdataNum(tmp.getChannelId(), 0, 2, true);
									}
									if(SensorType.isBeiguang(tmp.getChannelType())){
										//合并同一通道的passage
										String pas = tmp.getPassage();
										if(!StringTool.getIsNull(pas)){
											Channel ct = null;
											if(tempMap.containsKey(tmp.getChannelId())){
												ct = tempMap.get(tmp.getChannelId());
												String old = ct.getPassage();
												if(StringTool.getIsNull(old)){
													pas = tmp.getPassage();
												}else{
													pas = old + "-" + tmp.getPassage();
												}
												ct.setPassage(pas);
											}else{
												ct = tmp;
											}
											tempMap.put(tmp.getChannelId(), ct);
											tmp.setPassage(pas);
										}
											
									}else{
										if (!sourceMapKeyChannel.containsKey(key)) {
											sourceMapKeyChannel.put(key, new ArrayList<Channel>());
										}
										sourceMapKeyChannel.get(key).add(tmp);
										for(Channel def : sourceMapKeyChannel.get(key)){
											if(def.getChannelType() == 2){
												def.setChannelId(-Math.abs(def.getChannelId()));
											}
										}
									}
						}
						try {
							if (!sourceMapKeyChannel.containsKey(key)) {
								sourceMapKeyChannel.put(key,
										new ArrayList<Channel>());
							}
							Iterator it= tempMap.keySet().iterator();
							while(it.hasNext()){
								Integer in = Integer.parseInt(it.next().toString());
								Channel ct = tempMap.get(in);
								//判断此通道在存不在，不存在则加入
								boolean b = true;
								for (int z = 0; z < sourceMapKeyChannel.get(key)
										.size(); z++) {
									if (sourceMapKeyChannel.get(key).get(z)
											.getChannelId() == ct.getChannelId()) {
										b = false;
										break;
									}
								}
								if (b) {
									sourceMapKeyChannel.get(key).add(ct);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

			}
		}
	}
	
	return channelGroups;
}
	

/**
 * @param isAreasFirst true显示通道，false显示通道与场景
 */
private void refreshKeyAndChannel(boolean isAreasFirst) {
	//显示数据
	if(isAreasFirst){
		DisplayKeyChannel(currentKeyCode);
	}else
		DisplayKeyChannelScence(currentKeyCode);
	//显示按键
	TextView tv = btnShowKeyGroup2Channel;
	// After redrawing, the key's label text and its four lists go to its condition picker: slot 0
	// for G3, 1 for G1, 2 for G2.
	int a = 0;
	if(currentKeyCode.equals("G3")){
		tv = btnShowKeyGroup2Channel;
	}
	else if(currentKeyCode.equals("G1")){
		tv = btnShowKeyGroup1Channel;
		a = 1;
	}
	else if(currentKeyCode.equals("G2")){
		tv = btnShowKeyGroupChannel;
		a = 2;
	}
	String title = tv.getText().toString();
	tiaojianIVs[a].PutData(title,mapTop.get(currentKeyCode), mapSceneTop.get(currentKeyCode)
			, mapAreaTop.get(currentKeyCode), mapDeviceTop.get(currentKeyCode));
}
/**
 * 复制当前键的通道选择结果
 * @return
 */
private List<Channel> copyCheckedChannels(String iskey) {
	List<Channel> list = new ArrayList<Channel>();
	// Reads mapTop under currentKeyCode, not under iskey; each caller assigns currentKeyCode just
	// before, so the two agree. The list is new but holds the same Channel objects.
	List<Channel> cks = mapTop.get(currentKeyCode);
	for (Channel channel : cks) {
		DebugLog.E_DPID(currentKeyCode+ "d===" + channel);
		list.add(channel);
	}
	return list;
}


/**
 * 将当前选中的通道、区域、设备组缓存到当前键
 */
private void saveCurrentCheckedChannelsToCatch() {
	// Stores the working lists themselves, by reference, under the current key.
	mapTop.put(currentKeyCode, currentCheckedChannelList);
	mapAreaTop.put(currentKeyCode, currentCheckedAreaList);
	mapDeviceTop.put(currentKeyCode, currentCheckedDeviceGroupList);
}

/**
 * 将当前选中的通道（复制）、场景、区域、设备组缓存到当前键
 */
private void saveCurrentCheckedChannelsScenesToCatch() {
	// Each channel is wrapped in a new Channel or ChannelGroup filled by setChannel or
	// setChannelGroup, so mapTop does not hold the allChannels2 objects that
	// setCurrentCheckedChannel2 writes detail values into. Scenes, areas and device groups are
	// stored by reference.
	List<Channel> list = new ArrayList<Channel>();
	for(int a = 0;a<currentCheckedChannelList.size();a++){
		if(currentCheckedChannelList.get(a) instanceof ChannelGroup){
			ChannelGroup g = new ChannelGroup();
			g.setChannelGroup(currentCheckedChannelList.get(a));
			list.add(g);
		}else{
			Channel g = new Channel();
			g.setChannel(currentCheckedChannelList.get(a));
			list.add(g);
		}
	}
	mapTop.put(currentKeyCode, list);
	mapSceneTop.put(currentKeyCode, currentCheckedSceneList);
	mapAreaTop.put(currentKeyCode, currentCheckedAreaList);
	mapDeviceTop.put(currentKeyCode, currentCheckedDeviceGroupList);
}



/**
 * Finds or prepares the sensor for deviceAddress. A stored one has its control matches deleted at
 * once and its pattern set to 9 when it differs; a new one gets the next id, controller, name,
 * address, type FOUR_BUTTON_SWITCH_SENSOR and pattern 9, and is stored later by Basesave because
 * isModify is set.
 */
private Sensor saveSensor() {

	Sensor sensor = null;
	// 判断此传感器是否存在，存在则修改，不存在则新建。
	if (sensorManager.SensorIsExist(deviceAddress)) {
		sensor = sensorManager.GetSensor(deviceAddress);
		if (sensor != null) {
			// 删除该传感器的控制匹配
			controlMatchManager.DeleteControlMatchSensor(sensor.getSensorId());
			System.out.println("^^^sensor.getSensorPattern(): " + sensor.getSensorPattern());
			// 如果传感器的模式不是9，则修改它。
			if (sensor.getSensorPattern() != 9) {
				sensor.setSensorPattern(9);
				// 修改传感器中的模式
				sensorManager.UpdateSensor(sensor);
				System.out.println("^^^sensor.UpdateSensor(): ");
			}
		}
	} else {
		isModify = true;
		sensor = new Sensor();
		sensor.setSensorId(sensorManager.GetMaxId() + 1);
		sensor.setControllerId(controllerId);
		sensor.setName(deviceName);
		sensor.setAddress(deviceAddress);
		sensor.setType(SensorType.FOUR_BUTTON_SWITCH_SENSOR);
		sensor.setSensorPattern(9);
		sensor.setDescription("");
	}

	return sensor;

}

/**
 * 根据组装好的控制器通道集合，组装控制匹配信息集合
 * 
 * @param sensor
 * @return
 */
private List<ControlMatch> convertToControlMatchs(Sensor sensor) {
	// createControlMatchs builds the matches from mapTop and the condition pickers, key group by
	// key group.
	List<Channel> channelList = getAllCheckedChannels();
	List<ControlMatch> controlMatchs = createControlMatchs(channelList, sensor);
	return controlMatchs;
}



/**
 * 获取源始通道中已不在当前选择结果中的通道
 * 
 * @param sensor
 * @return
 */
private Map<Integer, Map<String, List<Channel>>> getDeleteSensorKeyChannel(Sensor sensor) {
	// For each parameter in sourceMapKeyChannel, collects the originally stored channels whose id
	// is no longer in the selection of the key the parameter maps to: "10" and "30" to G1, "50"
	// and "70" to G2. The result has one entry, under the sensor id.
	String[] keycodeQ = new String[]{"10","30","50","70"};
	Map<String, String> keycodeQmap = new HashMap<String, String>();
	for (String key : keycodeQ) {
		String keycode;
		if(key.equals("10") || key.equals("30")){
			keycode = "G1";
		}else
			keycode ="G2";
		keycodeQmap.put(key, keycode);
	}
	
	Map<Integer, Map<String, List<Channel>>> sensorChannels = new HashMap<Integer, Map<String, List<Channel>>>();
	sensorChannels.put(sensor.getSensorId(), new HashMap<String, List<Channel>>());
	
	Iterator<String> it = sourceMapKeyChannel.keySet().iterator();
	while(it.hasNext()){
		String key =it.next();
		List<Channel> channels = new ArrayList<Channel>();
		sensorChannels.get(sensor.getSensorId()).put(key, channels);
		for (Channel tmp : sourceMapKeyChannel.get(key)) {
			boolean b = false;
			for (Channel channel : mapTop.get(keycodeQmap.get(key))) {
				if (tmp.getChannelId() == channel.getChannelId()) {
					b = true;
					break;
				}
			}
			if (!b) {
				channels.add(tmp);
			}
		}
	}
	
	return sensorChannels;
}



/**
 * 获取当前选择的所有通道
 */
private List<Channel> getAllCheckedChannels() {
	// Union of the three keys' channel lists in key order. The first list is taken whole; later
	// ones add only channels not yet present. Every key must have a list.
	List<Channel> channelList = new ArrayList<Channel>();
	for (String key : groupCodeList) {
		List<Channel> channels = mapTop.get(key);
		if (channelList.size() == 0) {
			channelList.addAll(channels);
		} else {
			for (Channel channel : channels) {
				boolean b = false;
				for (Channel tempChannel : channelList) {
					// Channel ID 0 marks a ChannelGroup, compared by group ID. Entries that are
					// not groups are skipped, because they cannot be the same group.
					if (channel.getChannelId() == 0) {
						if (!(tempChannel instanceof ChannelGroup)) {
							continue;
						}
						if (((ChannelGroup) channel).getChannelGroupId() == ((ChannelGroup) tempChannel)
								.getChannelGroupId()) {
							b = true;
							break;
						}
					} else {
						if (channel.getChannelId() == tempChannel
								.getChannelId()) {
							b = true;
							break;
						}
					}
				}
				if (!b) {
					channelList.add(channel);
				}
			}
		}
		
	}
	
	return channelList;
}

/**
 * 将传入的区域选中结果暂存
 * 
 * @param checkRes
 */

private void setCurrentCheckedArea(int postion, boolean checkRes, View v) {
	// Toggles an area in the G1/G2 dialog; the row index minus the allChannels2 and scenes sizes
	// picks it, so with 10 channels and 3 scenes row 14 is Areas[1].
	if (currentCheckedAreaList == null) {
		currentCheckedAreaList = new ArrayList<Area>();
	}
	Area channel = Areas.get(postion - allChannels2.size() - scenes.size());

	boolean b = false;
	if(!checkRes) {
		tuisongGuanxi.UpdataNum(channel.getAreaId(), 2, 1, false);

	}else{
		// If tuisongGuanxi refuses the addition, the item is redrawn to undo the check, and the
		// selection is left unchanged.
		if(tuisongGuanxi.bigRun(channel.getAreaId(), 2, 1)) {
			tuisongGuanxi.UpdataNum(channel.getAreaId(), 2, 1, true);
		}else {
			((tianjiahuilu_dialog_view)v).updata_item(postion);
			return ;
		}
	}

	for (int i = 0; i < currentCheckedAreaList.size(); i++) {
		if (channel.getAreaId() == currentCheckedAreaList.get(i).getAreaId()) {
			if (!checkRes) {
				currentCheckedAreaList.remove(i);
			}
			b = true;
			break;
		}
	}
	if (!b && checkRes) {
		currentCheckedAreaList.add(channel);
	}
}

/**
 * Toggles a scene in the G1/G2 dialog; the row index minus the allChannels2 size picks it. When
 * bigRun returns false the row is redrawn and the selection left alone.
 */
private void setCurrentCheckedScene2(int postion, boolean checkRes, View v) {
	if (currentCheckedSceneList == null) {
		currentCheckedSceneList = new ArrayList<Scene>();
	}
	Scene channel = scenes.get(postion - allChannels2.size());

	if(!checkRes) {
		tuisongGuanxi.UpdataNum(channel.getId(), 1, 1, false);
	}else{
		if(tuisongGuanxi.bigRun(channel.getId(), 1, 1)) {
			tuisongGuanxi.UpdataNum(channel.getId(), 1, 1, true);
		}else {
			//刷新该项
			((tianjiahuilu_dialog_view)v).updata_item(postion);
			return ;
		}
	}

	boolean b = false;
	for (int i = 0; i < currentCheckedSceneList.size(); i++) {
		if (channel.getId() == currentCheckedSceneList.get(i).getId()) {
			if (!checkRes) {
				currentCheckedSceneList.remove(i);
			}
			b = true;
			break;
		}
	}
	if (!b && checkRes) {
		currentCheckedSceneList.add(channel);
	}
}

/**
 * 将选中的通道集合转换成控制匹配集合
 * 
 * @param channelList
 *            所有的通道集合
 * @param sensor
 *            传感器
 * @return
 */
private List<ControlMatch> createControlMatchs(List<Channel> channelList,
		Sensor sensor) {
	// For each key group in order, builds matches from each condition entity that holds channels,
	// with its condition id as trigger. If no condition did, or outside condition mode, the key's
	// mapTop list is used with trigger 0.
	List<ControlMatch> controlMatchs = new ArrayList<ControlMatch>();
	for(String key : groupCodeList){
		boolean is = false;
		if(ConfigManager.GetisZhihuiModuan()){
			TiaojianXuanzeItemView iv = null;
			if(key.equals("G3"))
				iv = tiaojianIVs[0];
			else if(key.equals("G1"))
				iv = tiaojianIVs[1];
			else if(key.equals("G2"))
				iv = tiaojianIVs[2];
			if(iv != null){
				List<TiaojianEntity> listT = iv.getTiaojianEntities();
					for(int a =0;a<listT.size();a++){
					AnjianTiaojianEntity tiaojian = listT.get(a).getAnjianTiaojian();
					if(tiaojian != null ){
						if(tiaojian.getCurrentCheckedChannelList() != null && tiaojian.getCurrentCheckedChannelList().size() > 0){
							setControllerMactch(controlMatchs, key, tiaojian.getCurrentCheckedChannelList(), listT.get(a).getTiaojianId());
							is = true;
						}
					}
				}
			}
		}
		if(!is)
		setControllerMactch(controlMatchs, key, mapTop.get(key), 0);
	}
	
	return controlMatchs;
}

	/**
	 * Sorts one key's channels into buckets by type and turns each non-empty bucket into a
	 * ControlMatch: switch-like, backlit and 4098 channels as type 16385, dimmable and colour ones
	 * as 16388, curtains as 16387. The four remaining buckets go to the per-channel overload
	 * below. Each match gets one channel item per channel and one sensor item per key parameter.
	 */
	private void setControllerMactch(List<ControlMatch> controlMatchs, String groupCode,
			List<Channel> duomeiti, int triggerSensorId) {
		// A null or empty list adds nothing and leaves select as it was.
		if(duomeiti == null||duomeiti.size()==0){
			return;
		}
		List<Channel> enums = new ArrayList<Channel>();
		// 窗帘索引
		List<Channel> curatains = new ArrayList<Channel>();
		// 调光索引
		List<Channel> dimmers = new ArrayList<Channel>();
		// 门禁索引
		List<Channel> doors = new ArrayList<Channel>();

		List<Channel> fuguang = new ArrayList<Channel>();
		List<Channel> qiengao = new ArrayList<Channel>();
		List<Channel> XinFeng = new ArrayList<Channel>();
		List<Channel> WeiFang = new ArrayList<Channel>();
		List<Channel> beiguangs = new ArrayList<Channel>();

		for (Channel ch : duomeiti) {
			select = true;
			// Groups are sorted by their group type, and a group that fits no bucket falls into
			// the switch bucket. Plain channels test the same types, and type-2 area entries go to
			// the dimmer bucket.
			if (ch instanceof ChannelGroup) {
				ChannelGroup cg = (ChannelGroup) ch;
				if (cg.getChannelType() == ChannelType.CURTAIN) {
					curatains.add(ch);
					continue;
				}
				if (cg.getChannelType() == ChannelType.SIMPLE_LIGHT
						|| cg.getChannelType() == ChannelType.SIMPLE_LIGHT_NEW
						|| cg.getChannelType() == ChannelType.DOUBLE_PIPE_SIMPLE_LIGHT
						|| cg.getChannelType() == ChannelType.SMS
						|| cg.getChannelType() == ChannelType.CHAZUO_ZHIXINGQI
						|| cg.getChannelType() == ChannelType.DENGTOU_OR_DENGZUO_ZHIXINGQI) {
					enums.add(ch);
					continue;
				}
				if (ChannelType.isTiaoguang(cg.getChannelType())
						|| cg.getChannelType() == ChannelType.COLOR_TEMPERATURE
						|| cg.getChannelType() == ChannelType.TONGDAO_RGB
						|| MY_Seguan_Tools.isSeGuang(Integer
								.toHexString(cg.getChannelType()))) {
					dimmers.add(ch);
					continue;
				}
				if (ChannelType.isChuangLian(ch.getChannelType())) {
					curatains.add(ch);
					continue;
				}
				if (cg.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA) {
					fuguang.add(ch);
					continue;
				}
				if (cg.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA_MAKU
						|| cg.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_YUYIN_MAKU
						|| cg.getChannelType() == ChannelType.ZHINENGCHUANG) {
					qiengao.add(ch);
					continue;
				}
				if (cg.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU
						|| cg.getChannelType() == ChannelType.HONGWAIYUYINSHEBEI) {
					WeiFang.add(ch);
					continue;
				}
				if (ChannelType.isWenkong(cg.getChannelType())||ChannelType.isYinxiangXuniOnYuyin(cg.getChannelType())) {
					XinFeng.add(ch);
					continue;
				}
				
				enums.add(ch);
				
			} else {
				if (ch.getChannelType() == ChannelType.SIMPLE_LIGHT
						|| ch.getChannelType() == ChannelType.SIMPLE_LIGHT_NEW
						|| ch.getChannelType() == ChannelType.DOUBLE_PIPE_SIMPLE_LIGHT
						|| ch.getChannelType() == ChannelType.SMS
						|| ch.getChannelType() == ChannelType.CHAZUO_ZHIXINGQI
						|| ch.getChannelType() == ChannelType.DENGTOU_OR_DENGZUO_ZHIXINGQI) {
					enums.add(ch);
					continue;
				}
				if (ChannelType.isTiaoguang(ch.getChannelType())
						|| ch.getChannelType() == ChannelType.COLOR_TEMPERATURE
						|| ch.getChannelType() == ChannelType.TONGDAO_RGB
						|| MY_Seguan_Tools.isSeGuang(Integer
								.toHexString(ch.getChannelType()))
						|| ch.getChannelType() == 2) {
					dimmers.add(ch);
					continue;
				}
				if (ChannelType.isChuangLian(ch.getChannelType())) {
					curatains.add(ch);
					continue;
				}
				if (ch.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA) {
					fuguang.add(ch);
					continue;
				}
				if (ch.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA_MAKU
						|| ch.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_YUYIN_MAKU
						|| ch.getChannelType() == ChannelType.ZHINENGCHUANG) {
					qiengao.add(ch);
					continue;
				}
				if (ch.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU
						|| ch.getChannelType() == ChannelType.HONGWAIYUYINSHEBEI) {
					WeiFang.add(ch);
					continue;
				}
				if (ChannelType.isWenkong(ch.getChannelType())||ChannelType.isYinxiangXuniOnYuyin(ch.getChannelType())) {
					XinFeng.add(ch);
					continue;
				}
				if(ch.getChannelType() == 4098){
					doors.add(ch);
					continue;
				}
				if(SensorType.isBeiguang(ch.getChannelType())){
					beiguangs.add(ch);
					continue;
				}
				enums.add(ch);
			
			}
		}

		if (enums.size() > 0) {
			ControlMatch cm = new ControlMatch();
			String anmo = "";
			String xiaoshi = "";
			String zhouqi = "";
			cm.setName("");
			cm.setControlMatchType(16385);
			controlMatchs.add(cm);

			// Groups are written with their group id and channel type 1, area entries with type 2,
			// all others with type 0. The last channel that has state3 supplies the delay, mode
			// and cycle values for the short-press items.
			for (Channel ch : enums) {
				if (ch instanceof ChannelGroup) {
					ControlMatchChannelItem cmi = new ControlMatchChannelItem();
					cmi.setChannelId(((ChannelGroup) ch).getChannelGroupId());
					cmi.setChannelType(1);
					cm.getMatchItemList().addChannel(cmi);
				} else {
					ControlMatchChannelItem cmi = new ControlMatchChannelItem();
					cmi.setChannelId(ch.getChannelId());
					if (ch.getChannelType() == 2) {
						cmi.setChannelType(2);
					} else {
						cmi.setChannelType(0);
					}
					cmi.setPassage(ch.getPassage());
					cm.getMatchItemList().addChannel(cmi);
				}
				if (!StringTool.getIsNull(ch.getState3())) {
					xiaoshi = ch.getYanshi2();
					anmo = ch.statestr;
					zhouqi = ch.getState3();
				}
			}
			// Parameters per key: G1 "10", G2 "30", G3 "50" and "70".
			String[] paramOn_offs = null;
			if (groupCode.equalsIgnoreCase("G1")) {
				paramOn_offs = new String[] { "10" };
			} else {
				paramOn_offs = null;
			}
			if (groupCode.equalsIgnoreCase("G2")) {
				paramOn_offs = new String[] { "30" };
			}
			if (groupCode.equalsIgnoreCase("G3")) {
				paramOn_offs = new String[] { "50", "70" };
			}
			if (paramOn_offs == null) {
				return;
			}
			for (String param : paramOn_offs) {

				ControlMatchSensorItem cs = new ControlMatchSensorItem();
				cs.setSensorId(sensor.getSensorId());
				cs.setControlMatchId(cm.getControlMatchId());
				cs.setEventLogic("01");
				cs.setParam(param);
				// "50" gets Common.OPEN, "70" Common.CLOSE, "10" and "30" Common.NOT. state2 takes
				// the colour of label 1 for "50", label 2 for "10" and label 3 for "30"; "70" gets
				// none. state3 data is added only to short presses.
				if (param.equalsIgnoreCase("50")) {
					cs.setState(Common.OPEN);
				}
				if (param.equalsIgnoreCase("70")) {
					cs.setState(Common.CLOSE);
				}
				if (param.equalsIgnoreCase("10")
						|| param.equalsIgnoreCase("30")) {
					cs.setState(Common.NOT);
				}
				if (param.equals("50")) {
					cs.setState2(seGuang_zhi_1);
				} else if (param.equals("10")) {
					cs.setState2(seGuang_zhi_2);
				} else if (param.equals("30")) {
					cs.setState2(seGuang_zhi_3);
				}

				if (triggerSensorId > 0) {
					cs.setTriggerSensorId(triggerSensorId);
				}
				if (param.equalsIgnoreCase("10")
						|| param.equalsIgnoreCase("30")) {
					cs.putState3Data(zhouqi, xiaoshi, anmo);
				}
				cs.setGroupId(0);
				cm.getMatchItemList().addSensor(cs);
			}
		}
		if(beiguangs.size()>0){
			ControlMatch cm = new ControlMatch();
			String anmo = "";
			String xiaoshi = "";
			String zhouqi = "";
			cm.setName("");
			cm.setControlMatchType(16385);
			controlMatchs.add(cm);

			// Backlit channels keep their own channel type in the item, where the switch bucket
			// writes 0.
			for (Channel ch : beiguangs) {
				if (ch instanceof ChannelGroup) {
					ControlMatchChannelItem cmi = new ControlMatchChannelItem();
					cmi.setChannelId(((ChannelGroup) ch).getChannelGroupId());
					cmi.setChannelType(1);
					cm.getMatchItemList().addChannel(cmi);
				} else {
					ControlMatchChannelItem cmi = new ControlMatchChannelItem();
					cmi.setChannelId(ch.getChannelId());
					if (ch.getChannelType() == 2) {
						cmi.setChannelType(2);
					} else {
						cmi.setChannelType(ch.getChannelType());
					}
					cmi.setPassage(ch.getPassage());
					cm.getMatchItemList().addChannel(cmi);
				}
				if (!StringTool.getIsNull(ch.getState3())) {
					xiaoshi = ch.getYanshi2();
					anmo = ch.statestr;
					zhouqi = ch.getState3();
				}
			}
			String[] paramOn_offs = null;
			if (groupCode.equalsIgnoreCase("G1")) {
				paramOn_offs = new String[] { "10" };
			} else {
				paramOn_offs = null;
			}
			if (groupCode.equalsIgnoreCase("G2")) {
				paramOn_offs = new String[] { "30" };
			}
			if (groupCode.equalsIgnoreCase("G3")) {
				paramOn_offs = new String[] { "50", "70" };
			}
			if (paramOn_offs == null) {
				return;
			}
			for (String param : paramOn_offs) {

				ControlMatchSensorItem cs = new ControlMatchSensorItem();
				cs.setSensorId(sensor.getSensorId());
				cs.setControlMatchId(cm.getControlMatchId());
				cs.setEventLogic("01");
				cs.setParam(param);
				if (param.equalsIgnoreCase("50")) {
					cs.setState(Common.OPEN);
				}
				if (param.equalsIgnoreCase("70")) {
					cs.setState(Common.CLOSE);
				}
				if (param.equalsIgnoreCase("10")
						|| param.equalsIgnoreCase("30")) {
					cs.setState(Common.NOT);
				}
				if (param.equals("50")) {
					cs.setState2(seGuang_zhi_1);
				} else if (param.equals("10")) {
					cs.setState2(seGuang_zhi_2);
				} else if (param.equals("30")) {
					cs.setState2(seGuang_zhi_3);
				}

				if (triggerSensorId > 0) {
					cs.setTriggerSensorId(triggerSensorId);
				}
				if (param.equalsIgnoreCase("10")
						|| param.equalsIgnoreCase("30")) {
					cs.putState3Data(zhouqi, xiaoshi, anmo);
				}
				cs.setGroupId(0);
				cm.getMatchItemList().addSensor(cs);
			}
		}

		// Long presses on a dimmer use event logic "02" and a dim up or down state passed through
		// setTState; short presses use "01" and Common.NOT. A sensor whose public type is not -1
		// gets "01" on every parameter.
		if (dimmers.size() > 0) {
			ControlMatch cm = new ControlMatch();
			String anmo = "";
			String xiaoshi = "";
			String zhouqi = "";
			cm.setName("");
			cm.setControlMatchType(16388);

			controlMatchs.add(cm);
			for (Channel ch : dimmers) {
				ControlMatchChannelItem cmi = new ControlMatchChannelItem();
				if (ch.getChannelId() == 0) {
					cmi.setChannelId(((ChannelGroup) ch).getChannelGroupId());
					cmi.setChannelType(1);
				}else {
					if(cmi.getChannelType()==ChannelType.DENGTOU_WANGGUAN_0002){
						cmi.setChannelType(2);
					}else{
						cmi.setChannelId(ch.getChannelId());
						cmi.setChannelType(ch.getChannelType());
					}		
				}
				if (!StringTool.getIsNull(ch.getState3())) {
					xiaoshi = ch.getYanshi2();
					anmo = ch.statestr;
					zhouqi = ch.getState3();
				}
				cm.getMatchItemList().addChannel(cmi);
			}

			String[] paramDimmers = null;
			if (groupCode.equalsIgnoreCase("G1")) {
				paramDimmers = new String[] { "10" };
			} else {
				paramDimmers = null;
			}
			if (groupCode.equalsIgnoreCase("G2")) {
				paramDimmers = new String[] { "30" };
			}
			if (groupCode.equalsIgnoreCase("G3")) {
				paramDimmers = new String[] { "50", "70" };
			}

			if (paramDimmers == null) {
				return;
			}
			for (String param : paramDimmers) {
				ControlMatchSensorItem cs = new ControlMatchSensorItem();
				cs.setSensorId(sensor.getSensorId());
				cs.setControlMatchId(cm.getControlMatchId());
				if (param.equalsIgnoreCase("50")
						|| param.equalsIgnoreCase("70")) {
					cs.setEventLogic("02");
				} else {
					cs.setEventLogic("01");
				}
				if (sensor.getPublicType() != -1) {
					cs.setEventLogic("01");
				}
				cs.setParam(param);
				if (param.equalsIgnoreCase("50")) {
					cs.setState(setTState(Common.DIMMER_UP));
				}
				if (param.equalsIgnoreCase("70")) {
					cs.setState(setTState(Common.DIMMER_DOWN));
				}
				if (param.equalsIgnoreCase("10")
						|| param.equalsIgnoreCase("30")) {
					cs.setState(Common.NOT);
				}
				if (param.equals("50")) {
					cs.setState2(seGuang_zhi_1);
				} else if (param.equals("10")) {
					cs.setState2(seGuang_zhi_2);
				} else if (param.equals("30")) {
					cs.setState2(seGuang_zhi_3);
				}
				if (triggerSensorId > 0) {
					cs.setTriggerSensorId(triggerSensorId);
				}
				if (param.equalsIgnoreCase("10")
						|| param.equalsIgnoreCase("30")) {
					cs.putState3Data(zhouqi, xiaoshi, anmo);
				}
				cs.setGroupId(0);
				cm.getMatchItemList().addSensor(cs);
			}
		}

		// Curtains map "50" to CURTAIN_UP, "70" to CURTAIN_DOWN and short presses to CURTAIN_NOT;
		// groups keep their own group type.
		if (curatains.size() > 0) {
			ControlMatch cm = new ControlMatch();
			String anmo = "";
			String xiaoshi = "";
			String zhouqi = "";
			cm.setName("");
			cm.setControlMatchType(16387);
			controlMatchs.add(cm);
			for (Channel ch : curatains) {
				ControlMatchChannelItem cmi = new ControlMatchChannelItem();
				if (ch instanceof ChannelGroup) {
					ChannelGroup cg = (ChannelGroup) ch;
					cmi.setChannelId(cg.getChannelGroupId());
					cmi.setChannelType(cg.getChannelType());
					if (!StringTool.getIsNull(ch.getState3())) {
						xiaoshi = ch.getYanshi2();
						anmo = ch.statestr;
						zhouqi = ch.getState3();
					}
					cm.getMatchItemList().addChannel(cmi);
				} else {
					if (ch.getChannelId() == 0) {
						cmi.setChannelId(((ChannelGroup) ch).getChannelGroupId());
						cmi.setChannelType(1);
					} else {
						cmi.setChannelId(ch.getChannelId());
						cmi.setChannelType(ch.getChannelType());
					}
					if (!StringTool.getIsNull(ch.getState3())) {
						xiaoshi = ch.getYanshi2();
						anmo = ch.statestr;
						zhouqi = ch.getState3();
					}
					cm.getMatchItemList().addChannel(cmi);
				}
				
			}

			String[] paramCurtains = null;
			if (groupCode.equalsIgnoreCase("G1")) {
				paramCurtains = new String[] { "10" };
			} else {
				paramCurtains = null;
			}
			if (groupCode.equalsIgnoreCase("G2")) {
				paramCurtains = new String[] { "30" };
			}
			if (groupCode.equalsIgnoreCase("G3")) {
				paramCurtains = new String[] { "50", "70" };
			}
			if (paramCurtains == null) {
				return;
			}
			for (String param : paramCurtains) {
				ControlMatchSensorItem cs = new ControlMatchSensorItem();
				cs.setSensorId(sensor.getSensorId());
				cs.setControlMatchId(cm.getControlMatchId());
				cs.setEventLogic("01");
				cs.setParam(param);
				if (param.equalsIgnoreCase("50")) {
					cs.setState(Common.CURTAIN_UP);
				}
				if (param.equalsIgnoreCase("70")) {
					cs.setState(Common.CURTAIN_DOWN);
				}
				if (param.equalsIgnoreCase("10")
						|| param.equalsIgnoreCase("30")) {
					cs.setState(Common.CURTAIN_NOT);
				}
				if (param.equals("50")) {
					cs.setState2(seGuang_zhi_1);
				} else if (param.equals("10")) {
					cs.setState2(seGuang_zhi_2);
				} else if (param.equals("30")) {
					cs.setState2(seGuang_zhi_3);
				}
				if (triggerSensorId > 0) {
					cs.setTriggerSensorId(triggerSensorId);
				}
				if (param.equalsIgnoreCase("10")
						|| param.equalsIgnoreCase("30")) {
					cs.putState3Data(zhouqi, xiaoshi, anmo);
				}
				cs.setGroupId(0);
				cm.getMatchItemList().addSensor(cs);
			}
		}

		// 4098 channels: "50" maps to MENJIN_CHANGKAI, "70" to CLOSE and short presses to NOT.
		if (doors.size() > 0) {
			ControlMatch cm = new ControlMatch();
			String anmo = "";
			String xiaoshi = "";
			String zhouqi = "";
			cm.setName("");
			cm.setControlMatchType(16385);
			controlMatchs.add(cm);
			for (Channel ch : doors) {
				if (ch instanceof ChannelGroup) {
					ControlMatchChannelItem cmi = new ControlMatchChannelItem();
					cmi.setChannelId(((ChannelGroup) ch).getChannelGroupId());
					cmi.setChannelType(1);
					cm.getMatchItemList().addChannel(cmi);
				} else {
					ControlMatchChannelItem cmi = new ControlMatchChannelItem();
					cmi.setChannelId(ch.getChannelId());
					if (ch.getChannelType() == 2) {
						cmi.setChannelType(2);
					} else {
						cmi.setChannelType(0);
					}
					cm.getMatchItemList().addChannel(cmi);
				}
				if (!StringTool.getIsNull(ch.getState3())) {
					xiaoshi = ch.getYanshi2();
					anmo = ch.statestr;
					zhouqi = ch.getState3();
				}
			}

			String[] paramDoors = null;
			if (groupCode.equalsIgnoreCase("G1")) {
				paramDoors = new String[] { "10" };
			}
			if (groupCode.equalsIgnoreCase("G2")) {
				paramDoors = new String[] { "30" };
			}
			if (groupCode.equalsIgnoreCase("G3")) {
				paramDoors = new String[] { "50", "70" };
			}

			if (paramDoors == null) {
				return;
			}
			for (String param : paramDoors) {
				ControlMatchSensorItem cs = new ControlMatchSensorItem();
				cs.setSensorId(sensor.getSensorId());
				cs.setControlMatchId(cm.getControlMatchId());
				cs.setEventLogic("01");
				cs.setParam(param);
				if (param.equalsIgnoreCase("50")) {
					cs.setState(Common.MENJIN_CHANGKAI);
				}
				if (param.equalsIgnoreCase("70")) {
					cs.setState(Common.CLOSE);
				}
				if (param.equalsIgnoreCase("10")
						|| param.equalsIgnoreCase("30")) {
					cs.setState(Common.NOT);
				}
				if (param.equals("50")) {
					cs.setState2(seGuang_zhi_1);
				} else if (param.equals("10")) {
					cs.setState2(seGuang_zhi_2);
				} else if (param.equals("30")) {
					cs.setState2(seGuang_zhi_3);
				}
				if (triggerSensorId > 0) {
					cs.setTriggerSensorId(triggerSensorId);
				}
				if (param.equalsIgnoreCase("10")
						|| param.equalsIgnoreCase("30")) {
					cs.putState3Data(zhouqi, xiaoshi, anmo);
				}
				cs.setGroupId(0);
				cm.getMatchItemList().addSensor(cs);
			}
		}
		// The remaining buckets each become one match whose sensor items carry every channel's own
		// state.
		setControllerMactch(controlMatchs, fuguang, groupCode, sensor, 1, triggerSensorId);
		setControllerMactch(controlMatchs, qiengao, groupCode, sensor, 1, triggerSensorId);
		setControllerMactch(controlMatchs, XinFeng, groupCode, sensor, 1, triggerSensorId);
		setControllerMactch(controlMatchs, WeiFang, groupCode, sensor, 1, triggerSensorId);
	}

	/**
	 * When the dimming box is unchecked, each of the five listed states is swapped for its V2
	 * counterpart at the same position, so DIMMER_UP becomes DIMMER_UP_V2; other states, and all
	 * states when the box is checked, pass through. setTiaoguangCB applies the reverse rule on
	 * load.
	 */
	private String setTState(String s) {
		String[] states = new String[] { Common.DIMMER_UP,
				Common.DIMMER_DOWN, Common.CURTAIN_SE_NOT,
				Common.CURTAIN_SE_UP, Common.CURTAIN_SE_DOWN };

		String[] statesV2 = new String[] { Common.DIMMER_UP_V2,
				Common.DIMMER_DOWN_V2, Common.CURTAIN_SE_NOT_V2,
				Common.CURTAIN_SE_UP_V2, Common.CURTAIN_SE_DOWN_V2 };
		if (!tiaoguangCB.isChecked()) {
			for (int i = 0; i < states.length; i++) {
				if (states[i].equals(s)) {
					s = statesV2[i];
					break;
				}
			}
		}
		return s;

	}


    /**
     * Builds one 16385 match for the whole list. Each channel adds a channel item (groups by group
     * id and type 1) and then its own sensor items for the key's parameters, so the match holds
     * one set of sensor items per channel. "10" and "50" store statestr, or the state in hex; "30"
     * and "70" store the statebuf in hex when nonzero, else the same value. State 255 with
     * statebuf 0 stores "ff" for both.
     */
    private void setControllerMactch(List<ControlMatch> controlMatchlist, List<Channel> channels, String CLodeCode,
            Sensor sr, int setType, int trigger_id) {
        if (channels.size() > 0) {
            ControlMatch cm = new ControlMatch();
            cm.setName("");

            cm.setControlMatchType(16385);
            controlMatchlist.add(cm);

            for (Channel mylist: channels) {
                ControlMatchChannelItem cmci = new ControlMatchChannelItem();
                if (mylist.getChannelId() == 0) {
                    // 通道组
                    ChannelGroup channelGroup = (ChannelGroup) mylist;
                    cmci.setChannelId(channelGroup.getChannelGroupId());
                    cmci.setChannelType(1);
                } else {
                    cmci.setChannelId(mylist.getChannelId());
                    cmci.setChannelType(mylist.getChannelType());
                }
                cm.getMatchItemList().addChannel(cmci);

                String[] params = null;
                if (CLodeCode.equalsIgnoreCase("G1")) {
                    params = new String[] {
                        "10"
                    };
                }
                if (CLodeCode.equalsIgnoreCase("G2")) {
                    params = new String[] {
                        "30"
                    };
                }
                if (CLodeCode.equalsIgnoreCase("G3")) {
                    params = new String[] {
                            "50",
                            "70"
                    };
                }

                if (params == null)
                    continue;

                for (String param: params) {
                    ControlMatchSensorItem csi = new ControlMatchSensorItem();
                    csi.setSensorId(sr.getSensorId());
                    csi.setControlMatchId(cm.getControlMatchId());
                    csi.setEventLogic("01");
                    csi.setParam(param);
                    if (trigger_id > 0) {
                       csi.setTriggerSensorId(trigger_id);
                    }

                    if (param.equalsIgnoreCase("10") || param.equalsIgnoreCase("50")) {
                        if (StringTool.getIsNull(mylist.statestr)) {
                            try {
                                csi.setState(Integer.toHexString(mylist.getState()).toString());
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } else {
                            csi.setState(mylist.statestr);
                        }
                    }

                    if (param.equalsIgnoreCase("30") || param.equalsIgnoreCase("70")) {
                        if (mylist.getStatebuf() != 0) {
                            csi.setState(Integer.toHexString(mylist.getStatebuf()).toString());// 非0
                        } else {
                           if (StringTool.getIsNull(mylist.statestr)) {
                                try {
                                    csi.setState(Integer.toHexString(mylist.getState()).toString());
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            } else {
                                csi.setState(mylist.statestr);
                            }
                        }
                    }                 
                    csi.setGroupId(0);

                    cm.getMatchItemList().addSensor(csi);
                }
            }
        }
    }

    // 显示键位的色光值
    public void displayJianWeiSeGuang(int DeviceId) {
        // 参数与触发传感器id的map
        Map<String, Integer> myMatchMap = new HashMap<String, Integer>();
        // Shows stored colour values: among this sensor's items, "50" with a dim-up state fills
        // label 1, and "10" or "30" with a value ifSet accepts fill labels 2 and 3. The value is
        // what SetState3Data returns for the item, and a later item overwrites an earlier one.
        controlMatchList = controlMatchManager.GetAllControlMatchBysensorId(DeviceId);

        // 循环
        for (int index = 0; index < controlMatchList.size(); index++) {
            for (int zicount = 0; zicount < controlMatchList.get(index).getControlMatchSensorItems().size(); zicount++) {
                ControlMatchSensorItem controlMatchSensorItem = controlMatchList.get(index).getControlMatchSensorItems()
                        .get(zicount);                
                String str = controlMatchSensorItem.SetState3Data();
                if (DeviceId == controlMatchSensorItem.getSensorId()) {
                    // 判断参数来赋予值
                    if (controlMatchSensorItem.getParam().equals("50")
                            && (controlMatchSensorItem.getState().equals(Common.DIMMER_UP) 
                                    ||controlMatchSensorItem.getState().equals(Common.DIMMER_UP_V2) )) {
                        MY_Seguan_Tools.setStateOnText(seGuang_value_1, str);
                    } else if (controlMatchSensorItem.getParam().equals("10") && ifSet(str)) {
                        MY_Seguan_Tools.setStateOnText(seGuang_value_2, str);
                    } else if (controlMatchSensorItem.getParam().equals("30") && ifSet(str)) {
                        MY_Seguan_Tools.setStateOnText(seGuang_value_3, str);
                    }

                    myMatchMap.put(controlMatchSensorItem.getParam(), controlMatchSensorItem.getTriggerSensorId());
                }
            }
        }
    }

    /**
     * Unchecks the dimming box when any stored item of this sensor holds one of the five V2
     * states, stopping at the first; otherwise the box keeps its layout state.
     */
    private void setTiaoguangCB() {
        List<ControlMatch> controlMatchList = controlMatchManager.GetAllControlMatchBysensorId(deviceId);
        boolean found = false;
        for (int a = 0; a < controlMatchList.size(); a++) {
            for (int b = 0; b < controlMatchList.get(a).getControlMatchSensorItems().size(); b++) {
                ControlMatchSensorItem sensoritem = controlMatchList.get(a).getControlMatchSensorItems().get(b);
                if (deviceId == sensoritem.getSensorId()) {
                    if (Common.DIMMER_UP_V2.equalsIgnoreCase(sensoritem.getState())
                            || Common.DIMMER_DOWN_V2.equalsIgnoreCase(sensoritem.getState())
                            || Common.CURTAIN_SE_NOT_V2.equalsIgnoreCase(sensoritem.getState())
                            || Common.CURTAIN_SE_UP_V2.equalsIgnoreCase(sensoritem.getState())
                            || Common.CURTAIN_SE_DOWN_V2.equalsIgnoreCase(sensoritem.getState())) {
                        tiaoguangCB.setChecked(false);
                        found = true;
                        break;

                    }
                }
            }
            if (found) {
                break;
            }
        }
    }

    // 十六进制状态值大于0时为已设置
    private boolean ifSet(String str) {
        // Null, non-hex or too-long text counts as unset: "00" gives false, "1a" true.
        if (str == null) {
            return false;
        }
        try {
            if (Long.parseLong(str, 16) > 0L) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Opens the selection dialog. Type 1 (G3) rows are allChannels, Areas, deviceGroups; type 2
     * (G1, G2) rows are allChannels2, scenes, Areas, deviceGroups, and each tap is routed by
     * comparing its row with the running block sizes. Confirm stores the working lists under
     * currentKeyCode, redraws the label, dismisses and runs zidongtianjiaZu; cancel only
     * dismisses. Back cannot cancel it.
     */
    public  void showDialog(Context ctx,PaiXu_entity[] list,boolean[] ischecked,int ing_type)
    {
      ShowDialog showDialog=new ShowDialog(ctx);
      final tianjiahuilu_dialog_view view=new tianjiahuilu_dialog_view(this, true, list,ischecked);
      if(ing_type==2)
      {
          view.setShowListUI();
      }
      view.setitem_onclickListener(new tianjiahuilu_dialog_view.item_onclickListener() {
        
        @Override
        public void item_onclick(int arg0, boolean checked) {
                if (ing_type==1) 
                {
                    if (arg0 < allChannels.size()) {
                        setCurrentCheckedChannel(arg0, checked,view);
                    } else if (arg0 < allChannels.size() + Areas.size()) {
                        setCurrentCheckedScene(arg0, checked,view);
                    } else {
                        setCurrentCheckedDeviceGroup(0, arg0, checked,view);
                    }
                }
            
          else if (ing_type==2) 
          {
            
            // In type 2 a key takes channels or scenes, not both: checking a channel while scenes
            // are selected, or a scene while channels are, shows a message and redraws the row
            // unchecked.
            if(arg0 < allChannels2.size())
            {
                if(checked)
                {
                    if (currentCheckedSceneList.size() != 0) {
                        Toast.makeText(ActSwitchDoubleUnion.this, getString(R.string.act_main_select_no_scene),
                                    Toast.LENGTH_LONG).show();
                        view.updata_item(arg0);
                        return;
                    }
                    setCurrentCheckedChannel2(arg0, checked,view);
                }
                else {
                    setCurrentCheckedChannel2(arg0, checked,view);
                }
            
            }
            else if(arg0 < allChannels2.size() + scenes.size())
            {
               
                if (checked) {
                    if (currentCheckedChannelList.size() != 0) {
                        Toast.makeText(ActSwitchDoubleUnion.this, getString(R.string.act_main_select_no_channel),
                                    Toast.LENGTH_LONG).show();
                        view.updata_item(arg0);
                        return;
                    }
                    
                }
                setCurrentCheckedScene2(arg0, checked, view);
                
               
            }
            else if(arg0 < allChannels2.size() + scenes.size() + Areas.size())
            {
               
                
                setCurrentCheckedArea(arg0, checked, view);
            }
            else {
               
                setCurrentCheckedDeviceGroup(1, arg0, checked,view);
                
            }
    
            
            
          }
        }
    });
      view.setTianjiahuiluListener(new tianjiahuilu_dialog_view.tianjiahuiluListener() {
        
        @Override
        public void quexiao() {
            
            if (showDialog != null) {
             showDialog.dismiss();
             }
        }


        @Override
        public void queding() {
         
            
            if (ing_type==1) 
            {
                saveCurrentCheckedChannelsToCatch();
                refreshKeyAndChannel(true);
            }
          else if (ing_type==2) 
          {
              saveCurrentCheckedChannelsScenesToCatch();
              refreshKeyAndChannel(false);
            
          }
            if (showDialog != null) {
                showDialog.dismiss();
            }
            zidongtianjiaZu(ing_type==1);
        }
      });
      view.setback();
      showDialog.setCancelable(false);
      showDialog.setView(view);
    }

    /**
     * Sends a live preview to each channel with a random sequence number. The combined value joins
     * two hex parts: leng 50 gives 50*30/100+35 = 50, hex "32", and sewen 50 gives 49+101 = 150,
     * hex "96", so state is 0x3296 = 12950. Dimmers get sewen clamped to 1..100,
     * colour-temperature channels leng clamped the same way, colour channels the combined state,
     * and simple lights 0 or 255.
     */
    public void sendCom2(List<Channel> list, int leng, int sewen) {
        for (int i = 0; i < list.size(); i++) {
            String str = Integer.toHexString(leng * 30 / 100 + 35) + Integer.toHexString(sewen * 99 / 100 + 101);
            int state = Integer.parseInt(str, 16);
            DebugLog.E_DPID(str + "=====state=======" + state);
            int seq = new Random().nextInt(1000);
            if (list.get(i).getChannelType() != ChannelType.SIMPLE_LIGHT && list.get(i).getChannelType() != ChannelType.SIMPLE_LIGHT_NEW) {
                if (ChannelType.isTiaoguang(list.get(i).getChannelType())) {
                    if (sewen > 100) {
                        sewen = 100;
                    }
                    controlBL.changeUnitState(list.get(i).getChannelId(), sewen > 0 ? sewen : 1, seq);
                } else if (list.get(i).getChannelType() == ChannelType.COLOR_TEMPERATURE) {
                    if (leng > 100) {
                        leng = 100;
                    }
                    controlBL.changeUnitState(list.get(i).getChannelId(), leng > 0 ? leng : 1, seq);
                } else if (MY_Seguan_Tools.isSeGuang(Integer.toHexString(list.get(i).getChannelType()))) {
                    controlBL.changeUnitState(list.get(i).getChannelId(), state, seq);
                }
            } else {
                controlBL.changeUnitState(list.get(i).getChannelId(), state == 0 ? 0 : 255, seq);
            }
        }
    }

    /**
     * Like sendCom2 with other scaling. For leng 50 and sewen 50: lengValue 50, sewenValue 149,
     * and the combined text is the hex of 50 and 150, "3296". Dimmers get the decimal digits of
     * sewenValue read as hex, so 149 becomes 0x149 = 329; colour-temperature channels get
     * lengValue read the same way, 50 becoming 80. A zero input adds one to its value.
     */
    public void sendCom(List<Channel> list, int leng, int sewen) {
        for (int i = 0; i < list.size(); i++) {
            int lengValue = leng * 99 / 100 + 1;
            int sewenBase = sewen * 99 / 100;
            int sewenValue = sewenBase + 100;
            String str = Integer.toHexString((100 - leng) * 99 / 100 + 1) + Integer.toHexString(sewenBase + 101);
            if (leng == 0) {
                lengValue++;
            }
            if (sewen == 0) {
                sewenValue++;
            }
            int state = Integer.parseInt(str, 16);
            Log.e("state", state + "'");
            int seq = new Random().nextInt(1000);
            if (list.get(i).getChannelType() != ChannelType.SIMPLE_LIGHT && list.get(i).getChannelType() != ChannelType.SIMPLE_LIGHT_NEW) {
                if (ChannelType.isTiaoguang(list.get(i).getChannelType())) {
                    int value = Integer.parseInt("" + sewenValue, 16);
                    controlBL.changeUnitState(list.get(i).getChannelId(), value, seq);
                } else if (list.get(i).getChannelType() == ChannelType.COLOR_TEMPERATURE) {
                    int value = Integer.parseInt("" + lengValue, 16);
                    controlBL.changeUnitState(list.get(i).getChannelId(), value, seq);
                } else if (MY_Seguan_Tools.isSeGuang(Integer.toHexString(list.get(i).getChannelType()))) {
                    controlBL.changeUnitState(list.get(i).getChannelId(), state, seq);
                }
            } else {
                controlBL.changeUnitState(list.get(i).getChannelId(), state, seq);
            }
        }
    }

    /**
     * After a confirm, hands the key's lists to setZidongTianjia with a code: "10" for G1, "30"
     * for G2, and "G2" for G3. When it reports 0 with a group id, the channel lists are reloaded,
     * the key's channel selection becomes just the channel group with that id, and the maps and
     * label are refreshed with the current working area and device-group lists.
     */
    private void zidongtianjiaZu(final boolean flag) {
        List<Channel> mylist = mapTop.get(currentKeyCode);
        List<Area> myarea = mapAreaTop.get(currentKeyCode);
        List<Scene> myscene = mapSceneTop.get(currentKeyCode);
        List<DeviceGroup> myDeviceg = mapDeviceTop.get(currentKeyCode);
        Sensor mylist_sensor = sensorManager.GetSensor(deviceAddress);

        String a = currentKeyCode;
        if (currentKeyCode.equalsIgnoreCase("G1")) {
            a = "10";
        } else if (currentKeyCode.equalsIgnoreCase("G2")) {
            a = "30";
        } 
        else if (currentKeyCode.equalsIgnoreCase("G3")) {
            a = "G2";
        }

        BeiGuangAnjianUtil.setZidongTianjia(ActSwitchDoubleUnion.this, mylist_sensor, a,
                mylist, myscene, myarea, myDeviceg, new BeiguangTishiTianjiaListener() {

            @Override
            public void toFankuan(int what, Object data) {
                if (what == 0) {
                    int group_id = (Integer) data;
                        allChannels = filterChannels(channelManager.GetAllChannels2());
                        // 保存到公共类中
                        DuoTongdaoUtil.setAllChannels(ActSwitchDoubleUnion.this, allChannels);
                        putAllChannels2();
                    DuoTongdaoUtil.setAllChannels(ActSwitchDoubleUnion.this, allChannels2);
                        currentCheckedChannelList = new ArrayList<Channel>();
                            for (int i = 0; i < allChannels.size(); i++) {
                               Channel mylist = allChannels.get(i);
                                if (mylist instanceof ChannelGroup) {
                                 // 通道组
                                ChannelGroup item = (ChannelGroup) mylist;
                                    if (group_id == item.getChannelGroupId()) {
                                            currentCheckedChannelList.add(mylist);
                                         }
                                }
                            }
                            saveCurrentCheckedChannelsToCatch();
                            refreshKeyAndChannel(flag);
                }

            }
        });
    }
    /**
     * Detail dialog for the remaining listed types. is2 true comes from the G3 path and passes 1
     * to the view; its result then also carries the channel's statebuf in hex and re-enters
     * setCurrentCheckedChannel, otherwise setCurrentCheckedChannel2.
     */
    private void showhongwai(final Channel itemb,final int position,final boolean isChecked,final View viewv,final boolean is2)
    {
        ShowDialog showDialog=new ShowDialog(this);
    
        hongwai_dialog_view view=new hongwai_dialog_view(this,itemb, is2?1:0);
        view.setHongwaiListener(new hongwai_dialog_view.hongwaiListener() {
            
            @Override
            public void hongwaireturn(String state,Channel itema) {
               if (showDialog != null) {
                   showDialog.dismiss();
                }
               ChongxuanEntity entity = new ChongxuanEntity();
               entity.setState(state);
               if (is2) {
               String statebuf=null;
                try {
                    statebuf = Integer.toHexString(itema.getStatebuf()).toString();
               } catch (Exception e) {
                   e.printStackTrace();
               }
               entity.setStatebuf(statebuf);
               setCurrentCheckedChannel(position, isChecked, viewv, false, entity);
                }
               else
               {
                   setCurrentCheckedChannel2(position, isChecked,viewv, false, entity);
               }
            }
        });
        showDialog.setView(view);
    }
    /**
     * Detail dialog for the listed channel types; a picked channel's statestr re-enters
     * setCurrentCheckedChannel2 as the detail state. A null pick only closes the dialog.
     */
    private void showNewHongwai(final Channel mycalan, final int position, final boolean isChecked, final View viewv) {
        final ShowDialog showDialog=new ShowDialog(ActSwitchDoubleUnion.this);
        HongwaiNewView view=new HongwaiNewView(ActSwitchDoubleUnion.this, mycalan, 2);
        view.setItemClickListener(new HongwaiNewView.ItemClickListener() {
            
            @Override
            public void ItemClick(Object obj) {
                if (showDialog != null) {
                    showDialog.dismiss();
                }
                if (obj != null) {
                    try {
                        Channel itemb=(Channel) obj;
                        ChongxuanEntity entity = new ChongxuanEntity();
                        entity.setState(itemb.statestr);
                        setCurrentCheckedChannel2(position, isChecked, viewv, false, entity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        showDialog.setView(view);
    }
    /**
     * Detail dialog for types isWenkong accepts; a non-null result's statestr re-enters
     * setCurrentCheckedChannel2.
     */
    private void showWenkong(final Channel mycalan,final int position,final boolean isChecked,final View viewv)
    {
        final ShowDialog showDialog=new ShowDialog(ActSwitchDoubleUnion.this);
        WenkongqiDialogViewNew wdvn=new WenkongqiDialogViewNew(ActSwitchDoubleUnion.this, mycalan, false);
        wdvn.setWenkongqiListener(new WenkongqiDialogViewNew.WenkongqiListener() {
            
            @Override
            public void wenkongqiGuanbi(Channel itemb) {
                if (showDialog != null) {
                    showDialog.dismiss();
                }
                if (itemb != null) {
                    ChongxuanEntity entity = new ChongxuanEntity();
                    entity.setState(itemb.statestr);
                    setCurrentCheckedChannel2(position, isChecked,viewv,false, entity);
                }
            }
        });
        showDialog.setView(wdvn);
    }
    /**
     * Detail dialog for types isYinxiangXuniOnYuyin accepts; the confirmed string re-enters
     * setCurrentCheckedChannel2 as the state, and cancel only closes.
     */
    private void showXuniYuyin(final Channel mycalan,final int position,final boolean isChecked,final View viewv)
    {
        final ShowDialog showDialog=new ShowDialog(ActSwitchDoubleUnion.this);
        XuanzeYuyinView wdvn=new XuanzeYuyinView(ActSwitchDoubleUnion.this, mycalan);
        wdvn.setMySwitchListener(new MySwitchListener() {

            @Override
            public void quxiao() {
                if (showDialog != null) {
                    showDialog.dismiss();
                }
            }

            @Override
            public void queding(Object obj) {
                String statestr = (String) obj;
                if (showDialog != null) {
                    showDialog.dismiss();
                }
                if (statestr != null) {
                    ChongxuanEntity entity = new ChongxuanEntity();
                    entity.setState(statestr);
                    setCurrentCheckedChannel2(position, isChecked, viewv, false, entity);
                }

            }

        });
        showDialog.setView(wdvn);
    }

	/**
	 * Backlit key picker. Confirm joins the ids of the selected keys with "-", stores them as the
	 * passage and re-enters the setter of the dialog in use with state "FF" (and statebuf "FF" on
	 * the G3 path); selecting 1 and 3 gives passage "1-3". With nothing selected the passage is
	 * cleared and the row redrawn, leaving the selection unchanged.
	 */
	private void showTishiBeiGuang(final Channel channel, final View baseview,
			final int ids2, final boolean isChecked2, final boolean is2) {

		final ShowDialog showDialog = new ShowDialog(this);

		final BeiguangXuanzeView view = new BeiguangXuanzeView(
				ActSwitchDoubleUnion.this, channel);
		view.setOnclickQuedingquxiaoListener(new OnclickQuedingquxiaoListener() {
			@Override
			public void queding(Object chongxuan) {
				if (showDialog != null) {
					showDialog.dismiss();
				}
				try {
					ArrayList<tianjiahuilu_entity> list = (ArrayList<tianjiahuilu_entity>) chongxuan;
					StringBuffer stringBuffer = new StringBuffer();
					boolean anySelected = false;
					for (int i = 0; i < list.size(); i++) {
						tianjiahuilu_entity item = list.get(i);
						if (item.isxuanzhong) {
							if (stringBuffer.length() == 0) {
								stringBuffer.append(item.id);
							} else {
								stringBuffer.append("-" + item.id);
							}
							anySelected = true;
						}
					}

					if (anySelected) {
						channel.setPassage(stringBuffer.toString());
						ChongxuanEntity chongxuanEntity = new ChongxuanEntity();
						chongxuanEntity.setState("FF");
						chongxuanEntity.setPassage(stringBuffer.toString());
						if (is2) {
							chongxuanEntity.setStatebuf("FF");
							setCurrentCheckedChannel(ids2, isChecked2,
									baseview, false, chongxuanEntity);
						} else {
							setCurrentCheckedChannel2(ids2, isChecked2,
									baseview, false, chongxuanEntity);
						}
					} else {
						channel.setPassage("");
						((tianjiahuilu_dialog_view) baseview)
								.updata_item(ids2);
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

		// The view is cleared whenever the dialog closes, by confirm, cancel or otherwise.
		showDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (view != null) {
					view.Clear();
				}
			}
		});
		showDialog.setView(view);

	}
	/**
	 * Save steps, in order: saveSensor (which deletes the old control matches), write the new
	 * matches, delete stale area, device-group and scene items, create scene and area items, set
	 * model 3 when anything was bound or -1 otherwise, add or update the sensor, pass G1 and G2
	 * data to SingleKeySetUtil, and mark database and configuration as changed. Any exception
	 * stops the remaining steps and sets baocunShibai.
	 */
	@Override
	public void Basesave() {
		baocunShibai = false;
		try {
			Sensor sensor = saveSensor();

			controlMatchManager
					.UpdateComplexControlMatchBySensor(convertToControlMatchs(sensor));

			removeExistsAreas(sensor);
			removeExistsScenes(sensor);
			

			// Both creators run before the test, so neither is skipped when the other returns
			// true.
			boolean createdScenes = createScenes(sensor);
			boolean createdAreas = createAreas(sensor);
			if(!select&&!createdAreas&&!createdScenes){
				sensor.setModle(-1);
			}else{
				sensor.setModle(3);
			}
			
			
			// isModify is true once any saveSensor call found no stored sensor for the address.
			if (isModify) {
				sensorManager.AddSensor2(sensor);

			} else {
				sensorManager.UpdateSensor(sensor);

			}
			
			
			
			// Local maps shadow the fields: they key G1 data by "10" and G2 data by "30" for
			// SingleKeySetUtil; G3 data is not passed.
			Map<String, List<Channel>> mapTop = new HashMap<String, List<Channel>>();
			Map<String, List<Area>> mapAreaTop = new HashMap<String, List<Area>>();
			Map<String, List<DeviceGroup>> mapDeviceTop = new HashMap<String, List<DeviceGroup>>();
			
			List<String> keyCodeList = new ArrayList<String>();
			for (int i = 0; i < this.keyCodeList.size(); i++) {
				String key = this.keyCodeList.get(i);
				String keys = null;
				if ("G1".equalsIgnoreCase(key)) {
					keys = "10";
				}else if ("G2".equalsIgnoreCase(key)) {
					keys = "30";
				}
				// keyCodeList holds only G1 and G2, so keys is never null here.
				keyCodeList.add(keys);
				mapTop.put(keys, this.mapTop.get(key));
				mapAreaTop.put(keys, this.mapAreaTop.get(key));
				mapDeviceTop.put(keys, this.mapDeviceTop.get(key));
			}
			
			
			SingleKeySetUtil.setSingleKeySet(this, sensor,keyCodeList,mapTop,mapAreaTop,mapDeviceTop); 
			
			// 设置数据库有更新
			ConfigManager.UpdateDataSign(1);

			// 设置配置文件有更新
			UP_version.UP_version_save(this, true);
			isgengxinKongzhimoshi=ControlModelUtil.getQiyeChangjing(this);//判断是否显示企业场景
		} catch (Exception e) {
			e.printStackTrace();
			baocunShibai = true;
		}
	}

	@Override
	public void BaseRefresh() {
		finish();
	}
	/**
	 * JikongTV shows the public-switch hint for five seconds; the guide icon opens the guide for
	 * the sensor type.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.JikongTV:
			showShuoming(5);
			break;
		case R.id.shipin_IV:
			shipinUI(1);
			break;
		}
	}
	/**
	 * type 1 opens the guide when YindaoUrlUtil has a URL for the sensor type; any other value
	 * shows the icon when such a URL exists and hides it otherwise.
	 */
	private void shipinUI(int type) {
		YindaoUrlUtil.URLTYPE url=YindaoUrlUtil.getUrl(sensor.getType());
		if (type==1) {
			if (url!=null) {
				YindaoUrlUtil.StartView(ActSwitchDoubleUnion.this, url);
			}
		}else{
			if (url!=null) {
				shipin_IV.setVisibility(View.VISIBLE);
			}else{
				shipin_IV.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Shows the public-switch message for time seconds (5 gives 5000 ms) and disables JikongTV for
	 * the same span. The timer runs off the main thread, so re-enabling is posted to the label;
	 * the message's close action cancels the timer, hides the keyboard and re-enables at once.
	 */
	private void showShuoming(int time) {
		JikongTV.setEnabled(false);

	    final Timer timer = new Timer();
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
	    },1000*time);
		CookieBar.builder(this)
	            .setMessage(getResources().getString(R.string.StrGonggongKaiguan))
	            .setBackgroundColor(R.color.lvse)
	            .setDuration(1000*time)
	            .setActionWithIcon(R.drawable.cancelpng2, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						hideKeyBoard();
						timer.cancel();
						JikongTV.setEnabled(true);

					}
				})
	            .show();

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// tubiaoLL is released after the base teardown; the null check covers a destroy before
		// initData ran.
		if (tubiaoLL != null) {
			tubiaoLL.Clear();
		}
	}
}
