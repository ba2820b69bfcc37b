/*
 * Edits how one sensor drives circuits, scenes, areas and device groups, along with its delay
 * times and its list of blocked devices. onCreate only schedules a 30 ms timer; its message runs
 * initData on the handler, which binds views, settles the working model (16 or the standard one)
 * and calls SetData. SetData reads the stored control matches and the scene, area and device group
 * links into per-group maps keyed "G1" and "G2". The selection dialogs edit copies of those lists
 * and write them back on confirm; special channel types first go through a parameter dialog. The
 * save button checks the minute and second fields, then rewrites the sensor's model, control
 * matches, scene, area and device group rows and its blocking entry, and finishes with result 1.
 */
package com.belvira.Activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.jp.xui.widget.popupwindow.bar.CookieBar;
import com.belvira.R;
import com.belvira.entity.ChongxuanEntity;
import com.belvira.entity.PaiXu_entity;
import com.belvira.entity.tianjiahuilu_entity;
import com.belvira.icontrol.businesslogic.AreaManager;
import com.belvira.icontrol.businesslogic.AreaSensorItemManager;
import com.belvira.icontrol.businesslogic.BlockingManager;
import com.belvira.icontrol.businesslogic.BlockingSensorItemManager;
import com.belvira.icontrol.businesslogic.CTAreaManager;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.businesslogic.ControlMatchManager;
import com.belvira.icontrol.businesslogic.SceneChannelItemManager;
import com.belvira.icontrol.businesslogic.SceneManager;
import com.belvira.icontrol.businesslogic.SceneSensorItemManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.dataaccess.DeviceGroupSensorItemService;
import com.belvira.icontrol.dataaccess.DeviceGroupService;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.AreaSensorItem;
import com.belvira.icontrol.entities.Blocking;
import com.belvira.icontrol.entities.BlockingChannelItem;
import com.belvira.icontrol.entities.BlockingSensorItem;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.ControlMatch;
import com.belvira.icontrol.entities.ControlMatchChannelItem;
import com.belvira.icontrol.entities.ControlMatchSensorItem;
import com.belvira.icontrol.entities.DeviceGroup;
import com.belvira.icontrol.entities.DeviceGroupSensorItem;
import com.belvira.icontrol.entities.Scene;
import com.belvira.icontrol.entities.SceneChannelItem;
import com.belvira.icontrol.entities.SceneSensorItem;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.Common;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.utilities.UP_version;
import com.belvira.icontrol.utilities.UnitCode;
import com.belvira.icontrol.xmlentities.BlockingParameter;
import com.belvira.icontrol.xmlentities.EventLogic;
import com.belvira.icontrol.xmlentities.Util;
import com.belvira.listener.MySwitchListener;
import com.belvira.listener.TitleBarListener;
import com.belvira.newui.util.YindaoUrlUtil;
import com.belvira.state.Appstore;
import com.belvira.state.PublicFlag;
import com.belvira.tools.AnimUtil;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.MY_Seguan_Tools;
import com.belvira.tools.StringTool;
import com.belvira.tools.TimeOutUtil;
import com.belvira.tools.YuyanUtil;
import com.belvira.tools.commonTool;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.entity.TiaojianEntity;
import com.belvira.tuisong.listener.BeiguangTishiTianjiaListener;
import com.belvira.tuisong.listener.FinishListener;
import com.belvira.tuisong.listener.OnclickQuedingquxiaoListener;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.showtools.ShowView;
import com.belvira.tuisong.tools.BeiGuangAnjianUtil;
import com.belvira.tuisong.tools.TuisongGuanxi;
import com.belvira.tuisong.uiduotongdao.DuoTongdaoUtil;
import com.belvira.tuisong.uiduotongdao.LeidaShezhiActivity;
import com.belvira.tuisong.uiduotongdao.view.ZhinengChuangView;
import com.belvira.tuisong.uikongzhimoshi.util.ControlModelUtil;
import com.belvira.tuisong.uikongzhimoshi.view.SmartSwitchXuanzeView;
import com.belvira.tuisong.uixiaoduyinxiang.view.XuanzeYuyinView;
import com.belvira.tuisong.uizhihuimoduan.entity.AnjianTiaojianEntity;
import com.belvira.tuisong.uizhihuimoduan.listener.XuanzeTiaojianListener;
import com.belvira.tuisong.uizhihuimoduan.view.TiaojianXuanzeItemView;
import com.belvira.tuisong.view.BeiguangXuanzeView;
import com.belvira.ui.Mytoast;
import com.belvira.ui.TitleBarUI;
import com.belvira.view.HongwaiNewView;
import com.belvira.view.WenkongqiDialogViewNew;
import com.belvira.view.hongwai_dialog_view;
import com.belvira.view.tianjiahuilu_dialog_view;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is its own click listener for the header, mode row, video entry, public label,
 * radar card and both group buttons; onClick dispatches on the view id.
 */
public class ActInfraredSetting extends jichuActivity implements View.OnClickListener{
	private Button btnShowKeyGroup2Channel;
	/**
	 * Holds "G1" or "G2" and is set by onClick before a selection dialog opens.
	 * copyCheckedChannels, saveCurrentCheckedChannelsToCatch, refreshKeyAndChannel,
	 * zidongtianjiaZu and the state lookups in setCurrentCheckedChannel all key on it, so it must
	 * be set before any of them runs.
	 */
	private String currentKeyCode;
	/**
	 * Validated to 0..59 on save; the total used everywhere is minutes * 60 + seconds, so 1 and 15
	 * give 75.
	 */
	private EditText txtMinute,txtSecond;//触发动作Mintue
	private EditText txtMinute2,txtSecond2;//关闭动作Mintue
	/**
	 * Parallel to allDeviceNameArray: index i is true when name i is in currentCheckedDeviceList.
	 * The shield dialog's cancel rebuilds it.
	 */
	private boolean[] shiledCheckedFlags;//标识是否选中
	/**
	 * Created empty in init, replaced by the stored blocking when one exists, and filled with item
	 * lists during save.
	 */
	private Blocking blocking;//选择屏蔽设备设置
	/**
	 * Either the stored blocking's id or blockingM.getMaxId() + 1 for a new one. Every item built
	 * on save carries it.
	 */
	private String blockingId;
	private String shieldDeviceString;//屏蔽设备集合
	
	/**
	 * Read from the intent. Value 3 makes init load the stored blocking and the unit code, and
	 * makes save delete the old NC blocking rows first.
	 */
	private int operateType;// 操作类型
	private ControlMatchManager controlMatchManager;
	private SensorManager sensorManager;
	private ChannelManager channelManager;	
	private BlockingManager blockingM;//屏蔽设备管理
	private BlockingSensorItemManager blockingSensorItemManager;
	private List<Channel> allChannels;
	
	private List<Sensor> allSensors;
	private int type;
	private String[] allDeviceNameArray;
	/**
	 * Also set as a side effect of getObject, which is why the save loop reads it right after each
	 * getObject call.
	 */
	private int blockingType;//屏蔽回路的类型，blockingType等于1表示回路，bloclingType等于2表示的是传感器
	private int deviceId;//设备Id
	private String deviceName;//设备名称
	private String deviceAddress;//设备地址
	private String deviceType;
	/**
	 * Cleared in init when an edited sensor has no stored blocking.
	 */
	private boolean isHaveNCSensor=true;//是否有需勿扰传感器
	private UnitCode unitcode;//获取单元
	/**
	 * Stored blocking items, read once in init to turn the blocked ids back into display names.
	 */
	private List<BlockingChannelItem> oldBlockingMatchChannelItems;
	private List<BlockingSensorItem> oldBlockingMatchSensorItems;
	/**
	 * The save loop appends to these; they are recreated on each initData so a repeated save does
	 * not start from an earlier screen's lists.
	 */
	private List<BlockingChannelItem> newBlockingMatchChannelItems;
	private List<BlockingSensorItem>newBlockingMatchSensorItems;
	/**
	 * Snapshot used by the shield dialog's cancel to restore currentCheckedDeviceList; emptied
	 * after the restore.
	 */
	private List<String> oldCurrentCheckedDeviceList;
	/**
	 * Names, not ids, of the devices chosen for blocking. getObject resolves each name back to a
	 * Channel or Sensor on save.
	 */
	private List<String> currentCheckedDeviceList;
	/**
	 * Always holds "G1"; holds "G2" as well only when model is 16. Every per-group loop iterates
	 * this list, so G2 data is built only in that mode.
	 */
	private List<String> groupCodeList;
	
	private LinearLayout saomiao_leixing_tianjiaLL;//扫描类型整体
	private TextView saomiao_leixing_tianjiaTV;//扫描类型文本
	private ImageView saomiao_leixing_tianjiaIV;//扫描类型箭头
	
	private TextView btnShowKeyGroup1,btnShowKeyGroup3;
	private TextView btnShowKeyGroup1Channel,btnShowKeyGroup3Channel;
	private LinearLayout rl_shiled;//选择屏蔽
	private View rl_shiled_view;
	private LinearLayout relative;//屏蔽隐藏
	private CardView leida;
	
	/**
	 * Group code to the channels chosen for that group. InitData builds it and the dialog confirm,
	 * the condition views and zidongtianjiaZu replace entries.
	 */
	private Map<String, List<Channel>> mapTop;
	
	List<Area> Areas;
	/**
	 * Working copy for the open dialog. onClick copies it out of mapTop and
	 * saveCurrentCheckedChannelsToCatch writes it back on confirm.
	 */
	private List<Channel> currentCheckedChannelList;
	private List<Area> ctAreas;
	/**
	 * Working copies for scenes and areas, handled the same way as currentCheckedChannelList.
	 */
	List<Scene> currentCheckedSceneList;
	List<Area> currentCheckedAreaList;
	private List<DeviceGroup> deviceGroups;
	/**
	 * Working copy for device groups, handled the same way as the channel list.
	 */
	private List<DeviceGroup> currentCheckedDeviceGroupList;
	
	private TitleBarUI titleBarUI;
	private TextView kongzhiguanxi_leixing_TV;
	private TextView tvDeviceName,tvDeviceAddress;
	/**
	 * Index 0 serves G1 and index 1 serves G2, both in setTiaojianAllData and in
	 * refreshKeyAndChannel.
	 */
	private TiaojianXuanzeItemView[] tiaojianIVs;
	private TuisongGuanxi tuisongGuanxi;
	private MYProgrssDialog myProgrssDialog;
	
	/**
	 * Set to true by getDeleteSensorKeyChannel when an originally loaded channel is no longer
	 * selected.
	 */
	private boolean isModify = false;
	private TextView ShuomingTV,Shuoming2TV,JikongTV;
	private TextView seGuang_value_youren;//在有人情况下状态公共
	
	private LinearLayout newYanshiLL,oldYanshiLL;
	private LinearLayout biaoti_TV;
	private ImageView jiantouIV;
	private LinearLayout neirong_LL;
	private LinearLayout shipin_IV;
	/**
	 * Loaded in SetData and read by shipinUI, isWurenChufa and getBlockingSensorItem. initData
	 * declares a local with the same name, so the field is only set once SetData runs.
	 */
	private Sensor currentSensor;
	private SmartSwitchXuanzeView smartSwitchXuanzeView;//智能开关选择视图

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set here, but binding waits for the timer in huanchong.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_infrared_setting);
		huanchong();
	}
	/**
	 * The message code the delayed timer sends to start initData.
	 */
	static final int UI_INIT_DATE = 0x0007;
	/**
	 * Built during field initialization on the UI thread, so handleMessage runs on the main looper
	 * and may touch views. Exceptions from initData are only printed, which can leave the screen
	 * partly bound.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(@NonNull Message msg) {
			try {
				switch (msg.what) {
				case UI_INIT_DATE:
					initData();
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
	});
	
	/**
	 * 16 selects the mode whose existing comments say scenes are used; any other value is the
	 * standard mode. saveSensor writes back 16 or 7, and the mode popup switches between 0 and 16.
	 */
	private int model;
	private int controllerId;
	@Override
	protected void initData() {
		// All inputs come from intent extras; the id defaults to 0 when missing.
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		this.deviceName = (String) intent.getSerializableExtra("deviceName");
		this.deviceAddress = (String) intent.getSerializableExtra("deviceAddress");
		this.deviceType=(String) intent.getSerializableExtra("deviceType");//deviceType
		deviceId = intent.getIntExtra("id", 0);
		type = bundle.getInt("type",0);
		// The default is the field's own current value, which is 0 on a fresh activity.
		this.operateType = intent.getIntExtra("operateType", operateType);
		controllerId=intent.getIntExtra("controllerId", 0);
		model=intent.getIntExtra("model", 0);
		
		ShuomingTV=(TextView) findViewById(R.id.ShuomingTV);
		oldYanshiLL=(LinearLayout) findViewById(R.id.oldYanshiLL);
		newYanshiLL=(LinearLayout) findViewById(R.id.newYanshiLL);
		Shuoming2TV=(TextView) findViewById(R.id.Shuoming2TV);
		txtMinute2=(EditText) findViewById(R.id.txtMinute2);
		txtSecond2=(EditText) findViewById(R.id.txtSecond2);
		biaoti_TV=(LinearLayout) findViewById(R.id.biaoti_TV);
		jiantouIV=(ImageView) findViewById(R.id.jiantouIV);
		neirong_LL=(LinearLayout) findViewById(R.id.neirong_LL);
		shipin_IV=(LinearLayout) findViewById(R.id.shipin_IV);
		JikongTV=(TextView) findViewById(R.id.JikongTV);
		seGuang_value_youren=(TextView) findViewById(R.id.seGuang_value_youren);	
		smartSwitchXuanzeView = findViewById(R.id.smartSwitchXuanzeView);
		leida = (CardView) findViewById(R.id.leida);
		
		TableLayout dataLayout = (TableLayout) findViewById(R.id.dataLayout);
		rl_shiled=(LinearLayout) findViewById(R.id.rl_shiled);
		
		// The device type string decides the picture and which delay rows show. Only the door
		// sensor type shows the second (separation) delay row.
		if(deviceType.equals(getString(R.string.wireless_occupancy_sensor)))
		{
			dataLayout.setBackgroundResource(R.drawable.infraredinduction);//人体
			rl_shiled.setVisibility(View.GONE);
		}
		else if(deviceType.equals(getString(R.string.UIMencichuang)))
		{
			// The door sensor picture gets a fixed 120 dp square.
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(dip2px(120.0F), dip2px(120.0F));
			dataLayout.setLayoutParams(params);
			dataLayout.setBackgroundResource(R.drawable.mencichuang);
			ShuomingTV.setText(getResources().getString(R.string.UIchuafabiheshi)+" "+this.getResources().getString(R.string.act_infrared_setting_delay ));
			Shuoming2TV.setText(getResources().getString(R.string.UIfenlishichufa)+" "+this.getResources().getString(R.string.act_infrared_setting_delay ));
			newYanshiLL.setVisibility(View.VISIBLE);
		} 
		else {
			newYanshiLL.setVisibility(View.GONE);
			
			if (deviceType.equals(getString(R.string.UIhongwairenti))) {
				dataLayout.setBackgroundResource(R.drawable.hongwairenti);
			}else if (deviceType.equals(getString(R.string.UIHongwaiWuyuan))) {
				dataLayout.setBackgroundResource(R.drawable.ic_hongwai_maoyan);
			}else if (deviceType.equals(getString(R.string.UIleida))) {
				dataLayout.setBackgroundResource(R.drawable.ic_leida_yitan);
			}else{
				dataLayout.setBackgroundResource(R.drawable.exist_sensors);
			}
			
			ShuomingTV.setText(getResources().getString(R.string.UIwurenshichufa)+" "+this.getResources().getString(R.string.act_infrared_setting_delay ));
			// A smart switch hides the picture, shows the switch selector and starts with the
			// content panel collapsed; SetData expands it when any group already has a selection.
			if(deviceType.equals(getResources().getString(R.string.UISmartSwitch))){
				smartSwitchXuanzeView.setVisibility(View.VISIBLE);
				biaoti_TV.setVisibility(View.VISIBLE);
				dataLayout.setVisibility(View.GONE);
				setNeirongLL(false);
			}
		}
		
		// Fresh lists for each load, so a second save does not reuse items appended by an earlier
		// one.
		newBlockingMatchChannelItems = new ArrayList<BlockingChannelItem>();
		newBlockingMatchSensorItems = new ArrayList<BlockingSensorItem>();
		controlBL = ControlBL.getInstance();
		tuisongGuanxi = new TuisongGuanxi(this);
		//设备关系
		btnShowKeyGroup1 = (TextView) findViewById(R.id.btnShowKeyGroup1);
		btnShowKeyGroup1Channel = (TextView) findViewById(R.id.btnShowKeyGroup1Channel);
		relative=(LinearLayout) this.findViewById(R.id.relative);
		btnShowKeyGroup3 = (TextView) findViewById(R.id.btnShowKeyGroup3);
		btnShowKeyGroup3Channel = (TextView) findViewById(R.id.btnShowKeyGroup3Channel);
		
		// Condition pickers for G1 and G2. They are made visible only when ConfigManager reports
		// the condition feature as enabled.
		tiaojianIVs = new TiaojianXuanzeItemView[2];
		tiaojianIVs[0] = (TiaojianXuanzeItemView) findViewById(R.id.btnKey1);
		tiaojianIVs[1] = (TiaojianXuanzeItemView) findViewById(R.id.btnKey2);
		if (ConfigManager.GetisZhihuiModuan()) {
			for (int i = 0; i < tiaojianIVs.length; i++) {
				tiaojianIVs[i].setVisibility(View.VISIBLE);
			}
		}
		
		inititle();
		tvDeviceName = (TextView) findViewById(R.id.txvName);
		tvDeviceAddress = (TextView) findViewById(R.id.txvAddress);
		
		kongzhiguanxi_leixing_TV=(TextView) findViewById(R.id.kongzhiguanxi_leixing_TV);
		
		txtMinute = (EditText) findViewById(R.id.txtMinute);
		txtSecond = (EditText) findViewById(R.id.txtSecond);	
		//扫描类型添加
		saomiao_leixing_tianjiaLL=(LinearLayout) findViewById(R.id.saomiao_leixing_tianjiaLL);
		saomiao_leixing_tianjiaTV=(TextView) findViewById(R.id.saomiao_leixing_tianjiaTV);
		saomiao_leixing_tianjiaIV=(ImageView) findViewById(R.id.saomiao_leixing_tianjiaIV);
		
		// Must run after every view above is bound, because it registers listeners on them.
		initClick();
		
		// The managers must exist before SetData, which reads through all of them.
		areaManager = new AreaManager();
		blockingM = new BlockingManager();
		channelManager = new ChannelManager();
		sensorManager = new SensorManager();
		areaSensorItemManager = new AreaSensorItemManager();
		controlMatchManager = new ControlMatchManager();
		blockingSensorItemManager = new BlockingSensorItemManager();
		sceneManager = new SceneManager();
		areaManager = new AreaManager();
		sceneChannelItemManager = new SceneChannelItemManager();
		ctAreaManager = new CTAreaManager();
		deviceGroupService = new DeviceGroupService();
		
		// Settles the model from the stored sensor. A stored model of 16 forces 16. A stored -1
		// becomes 16 for a smart switch or a sensor with public data. Otherwise the intent value
		// stays.
		Sensor currentSensor = sensorManager.GetSensor(deviceAddress);
		if (currentSensor.getModle() == 16) {
			model = 16;
		} else {
			if (currentSensor.getModle() == -1) {
				if (currentSensor.getType() == SensorType.SMART_SWITCH) {
					model = 16;
				} else {
					if (!StringTool.getIsNull(currentSensor.getPublicData())) {// 是公共设备，用情景
						model = 16;
					}
				}
			}
		}
		// Only the radar type shows the radar card; tapping it opens LeidaShezhiActivity with the
		// address.
		if(currentSensor.getType() == SensorType.HONGWAILEIDA) { //雷达
			leida.setVisibility(View.VISIBLE);
			AnimUtil.shangfan(leida, false);//雷达传感器特殊处理
		}
		
		// Runs last, because it fills views bound above.
		SetData();
	}

	/**
	 * Routes the header, mode row, video, public label, group buttons and radar card to onClick.
	 * The light value label gets its own listener.
	 */
	private void initClick() {
		saomiao_leixing_tianjiaLL.setOnClickListener(this);//扫描类型
		
		biaoti_TV.setOnClickListener(this);//箭头点击
		shipin_IV.setOnClickListener(this);
		JikongTV.setOnClickListener(this);
		
		btnShowKeyGroup1.setOnClickListener(this);
		btnShowKeyGroup1Channel.setOnClickListener(this);
		btnShowKeyGroup3.setOnClickListener(this);
		btnShowKeyGroup3Channel.setOnClickListener(this);
		leida.setOnClickListener(this);
		
		// Opens the light value picker on the current G1 channel selection from mapTop. Fast
		// double taps are ignored.
		seGuang_value_youren.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isFastDoubleClick()) {
					return;
				}
				List<Channel> currentCheckedChannelList = mapTop.get("G1");
				MY_Seguan_Tools.ShowTishiChushizhi(ActInfraredSetting.this, ActInfraredSetting.this.getWindowManager().getDefaultDisplay().getWidth(),
						currentCheckedChannelList, seGuang_value_youren);
			}
		});
	}

	/**
	 * Defers initData by 30 ms. The Timer thread cannot touch views, so it only posts UI_INIT_DATE
	 * to the main-thread handler.
	 */
	private void huanchong() {
		Timer timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(UI_INIT_DATE);
				// Cancelling inside the task ends the Timer's thread after this single run.
				timer.cancel();
			}
		};
		timer.schedule(task, 30);
	}
	
	List<Scene> scenes;
	SceneManager sceneManager;
	private CTAreaManager ctAreaManager;
	private DeviceGroupService deviceGroupService;
	AreaManager areaManager;
	private AreaSensorItemManager areaSensorItemManager;
	private SceneChannelItemManager sceneChannelItemManager;
	/**
	 * Reads the device group side of the sensor links, for both the delay lookup and the save.
	 */
	DeviceGroupSensorItemService deviceGroupSensorItemService = new DeviceGroupSensorItemService();
	
	/**
	 * Rebuilds all screen state from storage. The mode popup calls it again after a model change,
	 * so it must not depend on earlier selections surviving.
	 */
	private void SetData() {
		allChannels = channelManager.GetAllChannels2();
		DuoTongdaoUtil.setAllChannels(this, allChannels);
		// Leaves out the sensor being edited, so it cannot be chosen to block itself.
		allSensors = sensorManager.GetAllSensorsbesidesself(deviceId);
		deviceGroups = deviceGroupService.GetAllDevicegroups(0);
		allDeviceNameArray = Util.getInstance(ActInfraredSetting.this).getDeviceNameArray(allChannels, allSensors);
		// Sized to the name array, which is built from channels and the other sensors.
		shiledCheckedFlags = new boolean[allDeviceNameArray.length];
		
		scenes = sceneManager.GetAllScenes();
		Areas = areaManager.GetAllAreas();
		// Loops over a copy so that removing the -1 entries does not disturb the list being
		// iterated.
		for (Area area : new ArrayList<Area>(Areas)) {
			if (area.getAreaId() == -1)
				Areas.remove(area);
		}
		
		ctAreas = ctAreaManager.GetAllAreas();
		for (Area area : new ArrayList<Area>(ctAreas)) {
			if (area.getAreaId() == -1)
				ctAreas.remove(area);
		}
		// Must follow the filtering of ctAreas and the loading of allChannels, because it appends
		// one pseudo-channel per remaining area.
		addCtAreaChannels();
		
		// Fills the delay fields before anything reads them. It also caches controlMatchs for
		// later use by updateControlMatchSensor.
		setDelaySecond();
		
		currentSensor = sensorManager.GetSensor(deviceAddress);

		// This reloads scenes from sceneManager, so the public-data override below must come after
		// it or it would be lost.
		removeScenesNoExists();
		
		if (!StringTool.getIsNull(currentSensor.getPublicData())) {// 是公共设备，用情景
			scenes = sceneManager.GetAllScenes(1);
		}
		
		// nummodel indexes this two-item list: 0 for the standard mode and 1 when model is 16.
		moshilist = new String[]{getString(R.string.UI_model_biaozhun),getString(R.string.UI_model_changjing)};
		if (model == 16) {
			nummodel = 1;
		}else{
			nummodel = 0;
		}
		
		saomiao_leixing_tianjiaTV.setText(moshilist[nummodel]);
		
		groupCodeList = new ArrayList<String>();
		// The scene mode uses two groups and hides the light value label. The standard mode uses
		// G1 only and shows it.
		if (model == 16) {
			groupCodeList.add("G1");
			groupCodeList.add("G2");
			seGuang_value_youren.setVisibility(View.INVISIBLE);
		}else{
			groupCodeList.add("G1");
			seGuang_value_youren.setVisibility(View.VISIBLE);
		}
		
		Sensor currentSensor = sensorManager.GetSensor(deviceAddress);
		// Public-data sensors show the public label. When the public address differs from the
		// sensor's own, that address is appended.
		if (!StringTool.getIsNull(currentSensor.getPublicData())) {// 是公共设备
			JikongTV.setVisibility(View.VISIBLE);
			
			String publicAddress = currentSensor.getPublicAddr();
			if(!currentSensor.getAddress().equals(publicAddress)){
				JikongTV.setText(getResources().getString(R.string.UIGonggong)+" "+ publicAddress);
			}
			
			// The hint is shown only while PublicFlag.isKaiguanGonggongflag is false, and the flag
			// is set first so later loads skip it.
			if (PublicFlag.isKaiguanGonggongflag==false) {
				PublicFlag.isKaiguanGonggongflag=true;
				JikongTV.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						showShuoming(2);
					}
				}, 100);
			}
		}
		
		// Restores the light value label from stored control match items (see
		// displayJianWeiTiaojian).
		displayJianWeiTiaojian(deviceId);
		// Fills the scene, area and device group maps per group. setTiaojianAllData below reads
		// them together with mapTop.
		displaySceneArea();
		// Turns the per-parameter channel map from storage into per-group lists. The raw copy is
		// kept in sourceMapKeyChannel.
		mapTop = InitData(controlMatchManager.GetControlMatchChannelItemMapBySensorId(deviceId));

		if (ConfigManager.GetisZhihuiModuan()) {
			// Needs mapTop and the other three maps already filled, because
			// displaySceneAreaByTiaojian overwrites them per group.
			setTiaojianAllData();
		}

		shipinUI(0);
		
		// The scene mode empties the channel, area and device group candidates, so every dialog
		// offers scenes only. This must come after InitData and displaySceneArea, which read those
		// lists.
		if (model == 16) {//情景模式
			allChannels = new ArrayList<Channel>();
			Areas = new ArrayList<Area>();
			deviceGroups = new ArrayList<DeviceGroup>();
			
			rl_shiled.setVisibility(View.VISIBLE);
			relative.setVisibility(View.GONE);
			
			// The group button captions depend on the device type; the door sensor and smart
			// switch get their own pairs.
			if (deviceType.equals(getString(R.string.UIMencichuang))) {
				btnShowKeyGroup1.setText(R.string.UIchuafabiheshi);
				btnShowKeyGroup3.setText(R.string.UIfenlishichufa);
			}else if(deviceType.equals(getResources().getString(R.string.UISmartSwitch))) {
				btnShowKeyGroup1.setText(R.string.act_door_sensor_control);
				btnShowKeyGroup3.setText(R.string.act_door_sensor_shiled);
			} else {
				btnShowKeyGroup1.setText(R.string.UIyourenshichufa);
				btnShowKeyGroup3.setText(R.string.UIwurenshichufa);
			}
		}else {
			rl_shiled.setVisibility(View.GONE);
			relative.setVisibility(View.GONE);
			
			btnShowKeyGroup1.setText(R.string.buchong_tihuan_beikongduixaing);
			
			// A door sensor outside scene mode offers neither scenes nor areas in the G1 dialog.
			if(deviceType.equalsIgnoreCase(getString(R.string.UIMencichuang))) {//非情景模式的门磁没有情景和区域
				Areas = new ArrayList<Area>();
				scenes = new ArrayList<Scene>();
			}
		}
		
		// For a smart switch, the content panel is expanded as soon as any of the four maps holds
		// a non-empty list for any group.
		if(deviceType.equals(getResources().getString(R.string.UISmartSwitch))){
			boolean b = false;
			if (mapTop != null) {
				for (String key : mapTop.keySet()) {
					List<Channel> list = mapTop.get(key);
					if (list != null && list.size() > 0) {
						b = true;
						break;
					}
				}
			}
			if (mapAreaTop != null && !b) {
				for (String key : mapAreaTop.keySet()) {
					List<Area> list = mapAreaTop.get(key);
					if (list != null && list.size() > 0) {
						b = true;
						break;
					}
				}
			}
			if (mapDeviceTop != null & !b) {
				for (String key : mapDeviceTop.keySet()) {
					List<DeviceGroup> list = mapDeviceTop.get(key);
					if (list != null && list.size() > 0) {
						b = true;
						break;
					}
				}
			}
			if (mapSceneTop != null & !b) {
				for (String key : mapSceneTop.keySet()) {
					List<Scene> list = mapSceneTop.get(key);
					if (list != null && list.size() > 0) {
						b = true;
						break;
					}
				}
			}
			if(b){
				setNeirongLL(true);
			}
		}
		
		// Sets up the blocking state. It must follow the managers above, because it may read the
		// stored blocking.
		init();
		
		tvDeviceName.setText(deviceName);
		tvDeviceAddress.setText(deviceAddress);
		kongzhiguanxi_leixing_TV.setText(deviceType);
		
		// Moves the cursor to the end of the minute text.
		txtMinute.setSelection(txtMinute.getText()
				.toString().length());
		
		// Draws each group's summary last, since DisplayKeyChannel reads all four maps.
		for (String keyCode : groupCodeList) {
			DisplayKeyChannel(keyCode);
		}

	}
	
	/**
	 * Loads, for each group, the condition-specific selections and hands them to that group's
	 * condition picker.
	 */
	private void setTiaojianAllData() {
		if (ConfigManager.GetisZhihuiModuan()) {			
			// Each map is parameter code to condition id to items, with condition id 0 meaning
			// entries with no condition.
			HashMap<String, Map<Integer, List<Channel>>> channelsKeyTiaojian = controlMatchManager.GetControlMatchChannelItemMapBySensorIdOnTiaojian(deviceId);
			HashMap<String, Map<Integer, List<Area>>> areaKeyTiaojian = areaManager.GetSensorsMapByTiaojian(deviceId);
			HashMap<String, Map<Integer, List<Scene>>> sceneKeyTiaojian = sceneManager.GetSensorsMapByTiaojian(deviceId);
			HashMap<String, Map<Integer, List<DeviceGroup>>> deviceGroupKeyTiaojian = deviceGroupService.GetSensorsMapByTiaojian(deviceId);
			
			for (String keyCode : groupCodeList) {
				// In scene mode G2 uses picker 1 and the G2 label. Otherwise G1 uses picker 0 and
				// the G1 label.
				TextView temp = btnShowKeyGroup1Channel;
				int index = 0;
				if (model == 16) {
					if (keyCode.equals("G1")) {
						index = 0;
						temp = btnShowKeyGroup1Channel;
					}else if (keyCode.equals("G2")) {
						index = 1;
						temp = btnShowKeyGroup3Channel;
					}
				}
				TiaojianXuanzeItemView tiaojianXuanzeItemView = tiaojianIVs[index];
				// The listener is installed only once per picker, so a SetData rerun does not
				// stack callbacks. A picked condition replaces that group's four lists; a null
				// choice empties them.
				if (tiaojianXuanzeItemView.getXuanzeTiaojianListener() == null) {
					DebugLog.E_Z("--设置监听---");
					final TextView matchTV = temp;
					tiaojianXuanzeItemView.setXuanzeTiaojianListener(new XuanzeTiaojianListener() {
						@Override
						public void XuanzeTiaojian(int position, TiaojianEntity entity) {
							DebugLog.E_Z("--选择监听--"+entity.getAnjianTiaojian());
							if (entity != null && entity.getAnjianTiaojian() != null) {
								mapTop.put(keyCode, entity.getAnjianTiaojian().getCurrentCheckedChannelList());
								mapSceneTop.put(keyCode, entity.getAnjianTiaojian().getCurrentCheckedSceneList());
								mapAreaTop.put(keyCode, entity.getAnjianTiaojian().getCurrentCheckedAreaList());
								mapDeviceTop.put(keyCode, entity.getAnjianTiaojian().getCurrentCheckedDeviceGroupList());
								matchTV.setText(entity.getAnjianTiaojian().getName());
							}else {
								mapTop.put(keyCode, new ArrayList<Channel>());
								mapSceneTop.put(keyCode, new ArrayList<Scene>());
								mapAreaTop.put(keyCode, new ArrayList<Area>());
								mapDeviceTop.put(keyCode, new ArrayList<DeviceGroup>());
								matchTV.setText("");
							}
						}
					});
				}
				
				// Same group-to-parameter mapping as in InitData: smart switch G1 "1F", G2 "10" in
				// scene mode, G1 "10" and "1F" otherwise; other types G1 "FF", G2 "00" in scene
				// mode and G1 "00" and "FF" otherwise.
				String[] keyCodeArray = null;
				if (deviceType.equalsIgnoreCase(getResources().getString(R.string.UISmartSwitch))) {
					if (model == 16) {
						//智能开关情景模式
						if (keyCode.equalsIgnoreCase("G1")) {
							keyCodeArray = new String[] { "1F" };
						}
						if (keyCode.equalsIgnoreCase("G2")) {
							keyCodeArray = new String[] { "10" };
						}
					}else{
						if (keyCode.equalsIgnoreCase("G1")) {
							keyCodeArray = new String[] { "10","1F" };
						}
					}
				}else{
					if (model == 16) {
						//情景模式
						if (keyCode.equalsIgnoreCase("G1")) {
							keyCodeArray = new String[] { "FF" };
						}
						if (keyCode.equalsIgnoreCase("G2")) {
							keyCodeArray = new String[] { "00" };
						}
					}else{
						if (keyCode.equalsIgnoreCase("G1")) {
							keyCodeArray = new String[] { "00", "FF" };
						}
					}
					
				}
				Map<Integer, List<Channel>> channelsTiaojian = null;
				Map<Integer, List<Area>> areasTiaojian = null;
				Map<Integer, List<Scene>> sceneTiaojian = null;
				Map<Integer, List<DeviceGroup>> deviceGroupTiaojian = null;
				if (keyCodeArray != null) {
					for (int i = 0; i < keyCodeArray.length; i++) {
						final String openKey = keyCodeArray[i];
						// For each kind, the first code that is present wins and later codes are
						// ignored.
						if (channelsKeyTiaojian != null && channelsTiaojian == null) {
							if (channelsKeyTiaojian.containsKey(openKey)) {
								channelsTiaojian = channelsKeyTiaojian.get(openKey);
							}
						}
						// In the standard mode the channel map found under "FF" replaces whatever
						// an earlier code gave, so for G1 ("00" then "FF") the FF conditions are
						// used.
						if (model != 16) {
							if (channelsKeyTiaojian != null && "FF".equals(openKey)) {//非情景模式以打开的条件为准
								if (channelsKeyTiaojian.containsKey(openKey)) {
									channelsTiaojian = channelsKeyTiaojian.get(openKey);
								}
							}
						}
						if (areaKeyTiaojian != null && areasTiaojian == null) {
							if (areaKeyTiaojian.containsKey(openKey)) {
								areasTiaojian = areaKeyTiaojian.get(openKey);
							}
						}
						if (sceneKeyTiaojian != null && sceneTiaojian == null) {
							if (sceneKeyTiaojian.containsKey(openKey)) {
								sceneTiaojian = sceneKeyTiaojian.get(openKey);
							}
						}
						if (deviceGroupKeyTiaojian != null && deviceGroupTiaojian == null) {
							if (deviceGroupKeyTiaojian.containsKey(openKey)) {
								deviceGroupTiaojian = deviceGroupKeyTiaojian.get(openKey);
							}
						}
					}
				}
				// Hands the chosen maps to the picker, then picks which condition's lists become
				// the group's current ones.
				tiaojianXuanzeItemView.setData(channelsTiaojian, sceneTiaojian, areasTiaojian, deviceGroupTiaojian);
				displaySceneAreaByTiaojian(keyCode, tiaojianXuanzeItemView, areasTiaojian, sceneTiaojian, deviceGroupTiaojian);
			}

		}
	}
	
	// 按条件显示场景、区域和设备组
	private void displaySceneAreaByTiaojian(String keyCode,TiaojianXuanzeItemView tiaojianXuanzeItemView,Map<Integer, List<Area>> areaTiaojianMap,Map<Integer, List<Scene>> scenesTiaojianMap,Map<Integer, List<DeviceGroup>> deviceGroupTiaojianMap)
	{
		// Chooses one condition id per group. It takes the first non-zero TiaojianId among the
		// selected channels, then the first non-zero key of the area map, then the scene map, then
		// the device group map. It stays 0 when none is found.
		boolean isHave = false;
		int tiaojianId = 0;
		if (mapTop.containsKey(keyCode)) {
			List<Channel> checkedList = mapTop.get(keyCode);
			if (checkedList != null && checkedList.size() > 0) {
				isHave = true;
				for (Channel channel : checkedList) {
					if (channel.TiaojianId != 0) {
						
						tiaojianId = channel.TiaojianId;
						break;
					}
				}
			}
			
			// An area condition found here clears the group's channels, since those belong to no
			// condition.
			if (tiaojianId == 0 && areaTiaojianMap !=null  ) {
				for (Integer key : areaTiaojianMap.keySet()) {//获取条件id
					if (key.intValue() != 0) {
						tiaojianId = key.intValue();
						break;
					}
				}
				if (tiaojianId > 0) {
					if (isHave) {//回路有数据则清空
						mapTop.put(keyCode, new ArrayList<Channel>());
						isHave = false;
					}
				}
			}
			
			// A scene condition also clears the channels. isHave is not reset here, which only
			// matters to later checks on it.
			if (tiaojianId == 0 && scenesTiaojianMap !=null) {
				for (Integer key : scenesTiaojianMap.keySet()) {//获取条件id
					if (key.intValue() != 0) {
						tiaojianId = key.intValue();
						break;
					}
				}
				if (tiaojianId > 0) {
					if (isHave) {//回路有数据则清空
						mapTop.put(keyCode,new ArrayList<Channel>());
					}
				}
			}
			if (tiaojianId == 0  && deviceGroupTiaojianMap !=null ) {
				for (Integer key : deviceGroupTiaojianMap.keySet()) {//获取条件id
					if (key.intValue() != 0) {
						tiaojianId = key.intValue();
						break;
					}
				}
			}
			// The picker shows this id. The lists below come from the same id, or are empty when
			// the map lacks it.
			tiaojianXuanzeItemView.setTiaojianID(tiaojianId);
			// 有条件采用条件相应的，没有默认的
			List<Scene> allScenes = new ArrayList<Scene>();
			// With tiaojianId 0, the scene list is the unconditioned entries stored under key 0.
			if (scenesTiaojianMap != null 	&& scenesTiaojianMap.containsKey(tiaojianId)	) {
				allScenes = scenesTiaojianMap.get(tiaojianId);
			}
			mapSceneTop.put(keyCode, allScenes);
			
			List<Area> allArea = new ArrayList<Area>();
			if (areaTiaojianMap != null 	&& areaTiaojianMap.containsKey(tiaojianId)	) {
				allArea = areaTiaojianMap.get(tiaojianId);
			}
			mapAreaTop.put(keyCode, allArea);
			
			List<DeviceGroup> allDeviceGroup = new ArrayList<DeviceGroup>();
			if (deviceGroupTiaojianMap != null 	&& deviceGroupTiaojianMap.containsKey(tiaojianId)	) {
				allDeviceGroup = deviceGroupTiaojianMap.get(tiaojianId);
			}
			mapDeviceTop.put(keyCode, allDeviceGroup);
			
		}
	}

	/**
	 * Sets up the title bar: the left button closes the screen without saving and the right button
	 * saves.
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
				// Raises the scan refresh flag in Appstore before validation starts.
				Appstore.isgengxin_saomiao=true;
				// Disables save while it runs; every early return and the catch turn it back on,
				// so one press cannot save twice.
				titleBarUI.setyoubian_Clickable(false);
				// 判断时间
				try {
					// Empty fields are refused before parseInt, whose exception would otherwise
					// reach the catch with a generic error.
					if (txtMinute.getText().toString().length() == 0) {
						showToast(getResources().getString(
								R.string.act_infrared_setting_number_valid));
						titleBarUI.setyoubian_Clickable(true);
						return;
					}
					if (txtSecond.getText().toString().length() == 0) {
						showToast(getResources().getString(
								R.string.act_infrared_setting_number_valid));
						titleBarUI.setyoubian_Clickable(true);
						return;
					}
					// Text that is not a number makes parseInt throw, which the catch below turns
					// into the save error toast.
					int Minute = Integer.parseInt(txtMinute.getText()
							.toString());
					if (Minute < 0 || Minute > 59) {
						showToast(getResources().getString(
								R.string.act_infrared_setting_number_valid));
						titleBarUI.setyoubian_Clickable(true);
						return;
					}
					int second = Integer.parseInt(txtSecond.getText()
							.toString());
					if (second < 0 || second > 59) {
						showToast(getResources().getString(
								R.string.act_infrared_setting_number_valid));
						titleBarUI.setyoubian_Clickable(true);
						return;
					}
					
					// The second delay pair is checked the same way, even for device types whose
					// second row is hidden.
					if (txtMinute2.getText().toString().length() == 0) {
						showToast(getResources().getString(
								R.string.act_infrared_setting_number_valid));
						titleBarUI.setyoubian_Clickable(true);
						return;
					}
					if (txtSecond2.getText().toString().length() == 0) {
						showToast(getResources().getString(
								R.string.act_infrared_setting_number_valid));
						titleBarUI.setyoubian_Clickable(true);
						return;
					}
					int Minute2 = Integer.parseInt(txtMinute2.getText()
							.toString());
					if (Minute2 < 0 || Minute2 > 59) {
						showToast(getResources().getString(
								R.string.act_infrared_setting_number_valid));
						titleBarUI.setyoubian_Clickable(true);
						return;
					}
					int second2 = Integer.parseInt(txtSecond2.getText()
							.toString());
					if (second2 < 0 || second2 > 59) {
						showToast(getResources().getString(
								R.string.act_infrared_setting_number_valid));
						titleBarUI.setyoubian_Clickable(true);
						return;
					}

					// Rewrites the sensor's model and clears its old control match sensor rows. A
					// null means no sensor is stored under deviceAddress.
					final Sensor ncsensor = saveSensor();
					if (ncsensor == null) {
						showToast(getResources().getString(
								R.string.str_save_sensor_error));
						titleBarUI.setyoubian_Clickable(true);
						return;
					}
					
					// Haoshi does the storage work; HaoshiZhongzhi then finishes the screen.
					TimeOutUtil.finishd(ActInfraredSetting.this, new TimeOutUtil.TimeOutUtilListener() {

						@Override
						public void Haoshi() {
							// The order is: control matches, delete the old scene links, delete
							// the old area and device group links, recreate the scene links,
							// recreate the area links, then the blocking entry.
							controlMatchManager.UpdateComplexControlMatchBySensor(convertToControlMatchs(ncsensor));
							
							//删除已创建的情景动作
							removeExistsScenes(ncsensor);
							
							//删除创建的区域
							removeExistsAreas(ncsensor);
							
							// Scene links are skipped only for a door sensor outside scene mode,
							// matching the empty scene list SetData gave it.
							boolean isTrue = deviceType.equalsIgnoreCase(getString(R.string.UIMencichuang)) && model != 16 ? false :true;
							if (isTrue) {
								//创建情景
								createScenes(ncsensor);
							}
							//创建区域
							createAreas(ncsensor);
							// Turns each chosen shield name back into a Channel or Sensor; names
							// that no longer resolve are skipped. blockingType, set by getObject,
							// picks the item kind.
							for (int i = 0; i < currentCheckedDeviceList.size(); i++) {
								BlockingChannelItem blockingChannelItem = new BlockingChannelItem();
								blockingChannelItem.setBlockingMatchId(blockingId);
								BlockingSensorItem blockingSensorItem = new BlockingSensorItem();
								blockingSensorItem.setCommonSensor(true);
								blockingSensorItem.setBlockingMatchId(blockingId);
								Object object = getObject(currentCheckedDeviceList.get(i));
								if (object == null) {
									continue;
								}
								if (blockingType == 1) {
									blockingChannelItem.setChannelId(String.valueOf(((Channel) object).getChannelId()));
									newBlockingMatchChannelItems.add(blockingChannelItem);
								} else {
									blockingSensorItem.setSensorId(String.valueOf(((Sensor) object).getSensorId()));
									newBlockingMatchSensorItems.add(blockingSensorItem);
								}
							}
							// 如果是修改，先删除原有的屏蔽设置
							if (operateType == 3) {
								// Editing first deletes the stored NC blocking rows for this
								// sensor, so the rows added below replace them.
								blockingSensorItemManager.deleteNCBlockingBySensorId(String.valueOf(deviceId));
								
								// Both branches attach the sensor's own item, which carries the
								// delay parameters, next to the chosen devices.
								blocking.setId(blockingId);
								BlockingSensorItem bsi = getBlockingSensorItem(String.valueOf(ncsensor.getSensorId()));
								newBlockingMatchSensorItems.add(bsi);
								blocking.setBlockingMatchChannelItems(newBlockingMatchChannelItems);
								blocking.setBlockingMatchSensorItems(newBlockingMatchSensorItems);
								
							} else {
								blocking.setId(blockingId);
								BlockingSensorItem bsi = getBlockingSensorItem(String.valueOf(ncsensor.getSensorId()));
								newBlockingMatchSensorItems.add(bsi);
								blocking.setBlockingMatchChannelItems(newBlockingMatchChannelItems);
								blocking.setBlockingMatchSensorItems(newBlockingMatchSensorItems);
							}
							// The sensor's own item is always present, so a count of 0 channels
							// and 1 sensor means nothing was chosen. Only then is the blocking not
							// written.
							if (!(newBlockingMatchChannelItems.size() == 0 && newBlockingMatchSensorItems.size() == 1)) {
								blockingM.addBlockingMatch(blocking);
							}
							
							// Marks data as changed and saves the version. getQiyeChangjing
							// decides whether a prompt is shown before leaving.
							ConfigManager.UpdateDataSign(1);
							UP_version.UP_version_save(ActInfraredSetting.this, true);
							isgengxinKongzhimoshi = ControlModelUtil.getQiyeChangjing(ActInfraredSetting.this);
						}

						@Override
						public void HaoshiZhongzhi() {
							// When the flag is set, the result is returned only after the prompt's
							// finish callback. Otherwise it is returned at once. Both paths notify
							// shezhi_tianjiahuilu_Activity.activity when that static reference is
							// set.
							if (isgengxinKongzhimoshi) {
								new ControlModelUtil(ActInfraredSetting.this).showTishiTuisongSmart(ActInfraredSetting.this, new FinishListener() {
									
									@Override
									public void tofinish() {
										setResult(1);
										if (shezhi_tianjiahuilu_Activity.activity != null) {
											shezhi_tianjiahuilu_Activity.activity.SetResult();
										}
										finish();
									}
								});
							}else {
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
					showToast(getResources().getString(
							R.string.str_save_sensor_error));
					titleBarUI.setyoubian_Clickable(true);
				}

			}
		});
	}

	boolean isgengxinKongzhimoshi = false;

	/**
	 * Finds the channel first, then the sensor, whose name equals the given one; the first match
	 * wins. It records in blockingType which kind it found and returns null when neither list has
	 * the name.
	 */
	public Object getObject(String bloclingName) {
		for (int i = 0; i < allChannels.size(); i++) {
			if (bloclingName.equals(allChannels.get(i).getName())) {
				blockingType = 1;
				return allChannels.get(i);
			}
		}

		for (int j = 0; j < allSensors.size(); j++) {
			if (bloclingName.equals(allSensors.get(j).getName())
					&& bloclingName.equals(allSensors.get(j).getName())) {
				blockingType = 2;
				return allSensors.get(j);
			}
		}
		return null;
	}

	/**
	 * Resets the blocking state. An edit (operateType 3) reloads the stored blocking and turns its
	 * ids into names for currentCheckedDeviceList. A new entry takes the next free id.
	 */
	private void init() {
		oldCurrentCheckedDeviceList=new ArrayList<String>();
		currentCheckedDeviceList = new ArrayList<String>();
		blocking = new Blocking();
		if (operateType == 3) {
			unitcode=new UnitCode(ActInfraredSetting.this);
			// The unit code and shield label are shown only when the version_type string resource
			// is not "1".
			if (!getString(R.string.version_type).equals("1")) {
				btnShowKeyGroup2Channel = (Button) findViewById(R.id.btnShowKeyGroup2Channel);
				btnShowKeyGroup2Channel.setText(unitcode.getCode(deviceId));//显示单元
			}
			
			// Only the first stored blocking for this sensor is used.
			List<Blocking> listblo = blockingM.getBlocking(String.valueOf(deviceId));
			if (listblo != null && listblo.size() > 0) {
				blocking = listblo.get(0);
				blockingId = blocking.getId();
				// 原有屏蔽回路数组
				oldBlockingMatchChannelItems = blocking
						.getBlockingMatchChannelItems();
				oldBlockingMatchSensorItems = blocking
						.getBlockingMatchSensorItems();

				// Channel ids are stored as strings and parsed back. Names equal to null or the
				// text "null" are skipped.
				for (int i = 0; i < oldBlockingMatchChannelItems.size(); i++) {
					String channelId = oldBlockingMatchChannelItems.get(i)
							.getChannelId();
					String channelName = channelManager.GetChannel(
							Integer.valueOf(channelId)).getName();
					if (channelName != null && !"null".equals(channelName)) {
						currentCheckedDeviceList.add(channelName);
					}
				}
				for (int i = 0; i < oldBlockingMatchSensorItems.size(); i++) {
					// Only common-sensor items were chosen by the user; the sensor's own item is
					// stored with that flag false (see getBlockingSensorItem), so it does not
					// appear as a chosen name.
					if (oldBlockingMatchSensorItems.get(i).isCommonSensor()) {
						String sensorId = oldBlockingMatchSensorItems.get(i)
								.getSensorId();
						String channelName = sensorManager.GetSensor(
								Integer.valueOf(sensorId)).getName();
						if (channelName != null && !"null".equals(channelName)) {
							currentCheckedDeviceList.add(channelName);
						}
					}
				}
				
				shieldDeviceString = Util.getInstance(ActInfraredSetting.this).getShieldDeviceString(currentCheckedDeviceList);
				if (!getString(R.string.version_type).equals("1")) {
					btnShowKeyGroup3Channel.setText(shieldDeviceString);
				}
				
			} else {
				// There is no stored blocking, so the next free id is taken and the sensor is
				// marked as having none.
				blockingId = String.valueOf(blockingM.getMaxId() + 1);
				isHaveNCSensor = false;
			}
		} else {
			relative.setVisibility(View.GONE);//屏蔽隐藏
			blockingId = String.valueOf(blockingM.getMaxId() + 1);
		}
	}
	
	/**
	 * Fills the minute and second fields from the first stored delay it finds. The sources are
	 * tried in order: control match items, area items, scene items, then device group items. Later
	 * sources are read only while is5score is still false.
	 */
	private void setDelaySecond(){
		Sensor currentSensor = sensorManager.GetSensor(deviceAddress);
		// Kept in a field so createMyControlMatchs can later rewrite these items' delays through
		// updateControlMatchSensor.
		controlMatchs = controlMatchManager.GetAllControlMatchBysensorId(deviceId);
		
		boolean isSmartSwitch = false;
		// isSmartSwitch is true only for SensorType.MENCICHUANGNEW. In that case items with param
		// "FF" fill the first pair and every other param fills the second pair.
		if (currentSensor != null && currentSensor.getType() == SensorType.MENCICHUANGNEW) {
			isSmartSwitch = true;
		}
		
		// Default delays when nothing is stored.
		String anwangshu = "10";
		String kaiwangshu = "00";
		boolean is5score = false;
		if (isSmartSwitch) {
			// In this branch is5score is never set, so all later sources also run and the last
			// match overwrites the earlier ones.
			for (int i = 0; i < controlMatchs.size(); i++) {
				List<ControlMatchSensorItem> items = controlMatchs.get(i).getControlMatchSensorItems();
				for (int j = 0; j < items.size(); j++) {
					ControlMatchSensorItem controlMatchSensorItem = items.get(j);
					int id =controlMatchSensorItem.getSensorId() ;
					if (id == deviceId)
					{
						if ("FF".equalsIgnoreCase(controlMatchSensorItem.getParam())) {
							anwangshu = controlMatchSensorItem.getDelay();
							
						}
						else {
							kaiwangshu = controlMatchSensorItem.getDelay();
						}
					}
				}
			}
		}
		else {
			// Takes the first item of this sensor whose param is "00" or "10". Its delay is stored
			// as a decimal string, the same way createMyControlMatchs writes it.
			for (int i = 0; i < controlMatchs.size(); i++) {
				List<ControlMatchSensorItem> controlMatchSensorItems = controlMatchs.get(i).getControlMatchSensorItems();
				
				for (int j = 0; j < controlMatchSensorItems.size(); j++) {
					ControlMatchSensorItem controlMatchSensorItem = controlMatchSensorItems.get(j);
					if (controlMatchSensorItem.getSensorId() == deviceId) {
						if ("00".equalsIgnoreCase(controlMatchSensorItem.getParam()) || "10".equalsIgnoreCase(controlMatchSensorItem.getParam())) {
							is5score = true;
							anwangshu = controlMatchSensorItem.getDelay();
							break;
						}
					}
				}
				if (is5score) {
					break;
				}
			}
		}

		if (is5score == false) {
			// Area rows keep the delay in their state as hex, so "4b" becomes 75. Rows that fail
			// to parse are skipped silently.
			List<AreaSensorItem> list = areaSensorItemManager.GetAllAreaSensorsBySensorId(deviceId, "G1");
			if (list != null && list.size() > 0) {
				for (AreaSensorItem as : list) {
					if (as == null) {
						continue;
					}
					DebugLog.E_Z("--as.getState()--"+as.getState());
					try {
						if (isSmartSwitch) {
							if ("FF".equalsIgnoreCase(as.getParam())) {
								anwangshu =  ""+Integer.parseInt(as.getState(),16);
							}
							else {
								kaiwangshu =  ""+Integer.parseInt(as.getState(),16);
							}
						}
						else {
							if ("00".equalsIgnoreCase(as.getParam()) || "10".equalsIgnoreCase(as.getParam())) {
								anwangshu =  ""+Integer.parseInt(as.getState(),16);
								is5score = true;
								break;
							}
						}
					} catch (Exception e) {
					}
				}
			}
		}
			
		// 场景，查询回路是否有人触发
		if (is5score == false && currentSensor != null) {
			// Scene rows store the delay as a decimal string (see setSceneData), so it is used
			// without conversion.
			List<SceneSensorItem> SceneSensorItems = sceneSensorItemManager.GetAllSceneSensorsBySensorId(currentSensor.getSensorId());
			if (SceneSensorItems != null && SceneSensorItems.size() > 0) {
				for (int i = 0; i < SceneSensorItems.size(); i++) {
					DebugLog.E_Z(SceneSensorItems.get(i).getItemId()+"--SceneSensorItems.get(i).getDelay()--"+SceneSensorItems.get(i).getDelay());
					try {
						if (isSmartSwitch) {
							if ("FF".equalsIgnoreCase(SceneSensorItems.get(i).getParam())) {
								anwangshu =  SceneSensorItems.get(i).getDelay() ;
							}
							else {
								kaiwangshu =  SceneSensorItems.get(i).getDelay() ;
							}
						}
						else {
							if ("00".equalsIgnoreCase(SceneSensorItems.get(i).getParam())|| "10".equalsIgnoreCase(SceneSensorItems.get(i).getParam())) {
								anwangshu =  SceneSensorItems.get(i).getDelay() ;
								is5score = true;
								break;
							}
						}
					} catch (Exception e) {
					}
				}
			}
		}
			
		// 查询设备组
		if (is5score == false && currentSensor != null) {
			// Device group rows store the delay as hex (see setDeviceGroupData), so it is
			// converted back to decimal here. An empty delay leaves the default untouched.
			List<DeviceGroupSensorItem> SceneSensorItems = deviceGroupSensorItemService
					.GetAllSceneSensorsBySensorId(currentSensor.getSensorId());
			if (SceneSensorItems != null && SceneSensorItems.size() > 0) {
				for (int i = 0; i < SceneSensorItems.size(); i++) {
					try {
						if (isSmartSwitch) {
							if ("FF".equalsIgnoreCase(SceneSensorItems
									.get(i).getParam())) {
								anwangshu =   "" + Integer.parseInt(SceneSensorItems.get(i).getDelay(), 16);
							}
							else {
								kaiwangshu =   "" + Integer.parseInt(SceneSensorItems.get(i).getDelay(), 16);
								
							}
						}else {
							if ("00".equalsIgnoreCase(SceneSensorItems
									.get(i).getParam())
									|| "10".equalsIgnoreCase(SceneSensorItems
											.get(i).getParam())) {
								if (!StringTool.getIsNull(SceneSensorItems.get(i).getDelay() )) {
									anwangshu = SceneSensorItems.get(i).getDelay();
									anwangshu = String.valueOf(Integer.parseInt(anwangshu, 16));
								}
								break;
							}
						}
					} catch (Exception e) {
					}
				}
			}
		}
		// A stored null delay falls back to "00".
		if (anwangshu == null) {
			anwangshu = "00";
		}
		// Values up to 59 go straight into the seconds field with minutes "00". Above that they
		// are split: 75 gives minutes "1" and seconds "15".
		String fenzhonghanshu = "00";
		String miaohanshu = anwangshu;
		int anwangshuInt = Integer.parseInt(anwangshu);
		if (anwangshuInt > 59)// 超过一分钟
		{
			fenzhonghanshu = String.valueOf((anwangshuInt / 60));
			miaohanshu = String.valueOf(anwangshuInt % 60);
		}
		txtSecond.setText(miaohanshu);
		txtMinute.setText(fenzhonghanshu);
		
		// The second delay pair is filled only in the MENCICHUANGNEW case.
		if (isSmartSwitch) {
			if (kaiwangshu == null) {
				kaiwangshu = "00";
			}
			fenzhonghanshu = "00";
			miaohanshu = kaiwangshu;
			int kaiwangshuInt = Integer.parseInt(kaiwangshu);
			if (kaiwangshuInt > 59)// 超过一分钟
			{
				fenzhonghanshu = String.valueOf((kaiwangshuInt / 60));
				miaohanshu = String.valueOf(kaiwangshuInt % 60);
			}
			txtSecond2.setText(miaohanshu);
			txtMinute2.setText(fenzhonghanshu);
			
		}
	}
	
	/**
	 * Writes the new delay, in seconds, to every item of this sensor among the given matches and
	 * saves each affected match right away.
	 */
	private void updateControlMatchSensor(List<ControlMatch> controlMatchList,String second){
		for (ControlMatch controlMatch : controlMatchList) {

			List<ControlMatchSensorItem> controlMatchSensorItems = controlMatch.getControlMatchSensorItems();
			for (ControlMatchSensorItem controlMatchSensorItem : controlMatchSensorItems) {
				if (controlMatchSensorItem.getSensorId() == this.deviceId) {
					controlMatchSensorItem.setDelay(second);
					controlMatchManager.UpdateControlMatch(controlMatch);
				}
			}
		}
	}

	/**
	 * Builds the comma-separated summary for one group and puts it on that group's label. Channels
	 * are listed only outside scene mode, areas only outside scene mode, scenes except for a door
	 * sensor outside scene mode, and device groups always.
	 */
	private void DisplayKeyChannel(String keyCode) {
		StringBuilder stringBuilder = new StringBuilder();
		List<Channel> currentCheckedChannelList = mapTop.get(keyCode);
		boolean isFirst = true;
		if (model != 16) {
			for (Channel channel : currentCheckedChannelList) {
				if (!isFirst) {
					stringBuilder.append(",");
				} else {
					isFirst = false;
				}
				
				try {
					// These channel types show their state code in parentheses after the name.
					if (channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA || ChannelType.isWenkong(channel.getChannelType()) || ChannelType.isYinxiangXuniOnYuyin(channel.getChannelType())
							|| channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA_MAKU
							|| channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_YUYIN_MAKU
							|| channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU
							|| channel.getChannelType() == ChannelType.HONGWAIYUYINSHEBEI
							|| channel.getChannelType() == ChannelType.ZHINENGCHUANG
					) {
						//设置状态字符串
						StringBuffer stringBuffer = new StringBuffer();
						String sn = "";
						DebugLog.E_Z(channel.getState()+"-channel.statestr-"+channel.statestr);
						try {
							// A non-zero int state is shown in hex; otherwise the stored statestr
							// is used.
							if (channel.getState() != 0) {
								sn = Integer.toHexString(channel.getState());
							} else {
								sn = channel.statestr;
							}
						} catch (Exception e) {
							sn = channel.statestr;
						}
						// Left-pads to 8 hex digits and upper-cases: state 0x1A gives "1a" and
						// then "0000001A".
						if (sn.length() < 8) {
							for (int i  = 0; i < 8- sn.length(); i++) {
								stringBuffer.append("0");
							}
						}
					
						stringBuilder.append(channel.getName() + "("+stringBuffer.toString() + sn.toUpperCase()+")");
					} 
					else if (SensorType.isBeiguang(channel.getChannelType())) {//背光，设置有回路号
						// A backlight channel keeps its chosen passages joined with "-". "1-3"
						// produces one "name(label)" entry per passage through
						// BeiGuangAnjianUtil.getXuanzeAnjian.
						String passages = channel.getPassage();
						if (!StringTool.getIsNull(passages)) {
							String[] str = null;
							if (passages.contains("-")) {
								str = passages.split("-");
							} else {
								str = new String[] { passages };
							}
							try {
								StringBuffer stringBuffer = new StringBuffer();
								for (int i = 0; i < str.length; i++) {
									int passage = Integer.parseInt(str[i]);
									if (stringBuffer.length() != 0) {
										stringBuffer.append(",");
									}
									stringBuffer.append(channel.getName() +"(" + BeiGuangAnjianUtil.getXuanzeAnjian(passage) + ")");
								}
								stringBuilder.append(stringBuffer);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							stringBuilder.append(channel.getName());
						}
					}
					else {
						// Channel id 0 marks a group, so the group suffix is appended.
						if (channel.getChannelId() == 0) {
							stringBuilder.append(channel.getName() + getResources().getString(R.string.UI_zuStr));
						} else {
							stringBuilder.append(channel.getName());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		boolean isTrue = deviceType.equalsIgnoreCase(getString(R.string.UIMencichuang)) && model != 16 ? false : true;
				
		List<Scene> currentCheckedSceneList = mapSceneTop.get(keyCode);
		if (isTrue && currentCheckedSceneList != null && currentCheckedSceneList.size() > 0) {
			for (Scene scene : currentCheckedSceneList) {
				if (!isFirst) {
					stringBuilder.append(",");
				} else {
					isFirst = false;
				}
				// Public scenes get the public-scene suffix; the others get the plain scene
				// suffix.
				if (!StringTool.getIsNull(scene.getPublicData())) { //如果是公共情景
					stringBuilder.append(scene.getName());
					stringBuilder.append("("+getResources().getString(R.string.UIGonggongChangjing)+")");
				} else {
					stringBuilder.append(scene.getName());
					stringBuilder.append("("+this.getString(R.string.act_main_scene)+")");
				}
			}
		}
		
		List<Area> currentCheckedAreaLists = mapAreaTop.get(keyCode);
		if (model != 16) {
			for (Area area : currentCheckedAreaLists) {
				if (!isFirst) {
					stringBuilder.append(",");
				} else {
					isFirst = false;
				}
				stringBuilder.append(area.getName());
				stringBuilder.append("("+this.getString(R.string.area)+")");
			}
		}
		
		// Device groups are gathered in their own builder and appended only when non-empty. No
		// comma is placed between them and earlier entries.
		StringBuilder stringGroupBuilder = new StringBuilder();
		boolean isFirstGroup = true;
		List<DeviceGroup> currentCheckedAreaList = mapDeviceTop.get(keyCode);
		for (DeviceGroup deviceGroup : currentCheckedAreaList) {
			if (!isFirstGroup) {
				stringGroupBuilder.append(",");
			} else {
				isFirstGroup = false;
			}
			stringGroupBuilder.append(deviceGroup.getName());
			stringGroupBuilder.append("("+this.getString(R.string.UIShebeizu)+")");
		}
		if (!commonTool.getIsNull(stringGroupBuilder+"")) {
			stringBuilder.append(stringGroupBuilder);
		}
		
		// G1 fills the first group label and G2 the second.
		if (keyCode.equalsIgnoreCase("G1")) {
			btnShowKeyGroup1Channel.setText(stringBuilder.toString());
		}
		if (keyCode.equalsIgnoreCase("G2")) {
			btnShowKeyGroup3Channel.setText(stringBuilder.toString());
		}
	}

	/**
	 * Builds one flag per entry of allChannels for the channels selected in a group. allChannels
	 * must already be the filtered list from getChannelNameArray so that indices line up with the
	 * dialog.
	 */
	private boolean[] getKeyChannelCheckedFlags(String keyCode) {
		boolean[] checkedArray = new boolean[allChannels.size()];
		List<Channel> currentCheckedChannelList = mapTop.get(keyCode);
		for (Channel channel : currentCheckedChannelList) {
			for (int i = 0; i < allChannels.size(); i++) {
				Channel c = allChannels.get(i);
				// Groups match only other groups, compared by group id.
				if (channel instanceof ChannelGroup) {
					if (c instanceof ChannelGroup) {
						ChannelGroup channelGroup = (ChannelGroup) channel;
						ChannelGroup current = (ChannelGroup) c;
						if (channelGroup.getChannelGroupId() == current
								.getChannelGroupId()) {
							checkedArray[i] = true;
						}
					}
				} else {
					// Type-2 pseudo-channels (CT areas) compare with the negated id that
					// addCtAreaChannels gives them, so stored id 5 matches the entry -5.
					if (channel.getChannelType() == 2) {
						if (-Math.abs(channel.getChannelId()) == c
								.getChannelId()) {
							checkedArray[i] = true;
						}
					} else {
						if (channel.getChannelId() == c.getChannelId()
								&& c.getChannelType() != 2) {
							checkedArray[i] = true;
						}
					}
				}
			}
		}
		return checkedArray;
	}

	/**
	 * Filters allChannels and replaces the field with the result, so every later index into
	 * allChannels refers to the filtered list. Then it builds the dialog entries from it.
	 */
	private PaiXu_entity[] getChannelNameArray() {
		List<Channel> list = new ArrayList<Channel>();

		for (int j = 0; j < allChannels.size(); j++) {
			boolean b = true;
			// Channels of type 0x1002 are never offered.
			if(allChannels.get(j).getChannelType()==0x1002)
			{
				b=false;
			}
		    // A door sensor is also not offered the special state-carrying channel types.
		    if (deviceType.equals(getString(R.string.UIMencichuang))) 
		    {
		    	if (allChannels.get(j).getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_YUYIN_MAKU
						|| allChannels.get(j).getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA_MAKU
						|| ChannelType.isWenkong(allChannels.get(j).getChannelType())
						|| ChannelType.isYinxiangXuniOnYuyin(allChannels.get(j).getChannelType())
						|| allChannels.get(j).getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA
						|| allChannels.get(j).getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU
						|| allChannels.get(j).getChannelType() == ChannelType.HONGWAIYUYINSHEBEI
						|| allChannels.get(j).getChannelType() == ChannelType.ZHINENGCHUANG
					) {
		    		b = false;
		    	}}
		    if (b) {
		    	list.add(allChannels.get(j));
			}
		}
		
		allChannels = list;

		PaiXu_entity[] allChannelNameArray = new PaiXu_entity[allChannels.size()];
		for (int i = 0; i < allChannels.size(); i++) {
			allChannelNameArray[i] = new PaiXu_entity();
			allChannelNameArray[i].name = allChannels.get(i).getName();
			allChannelNameArray[i].id = allChannels.get(i).getChannelId();
			allChannelNameArray[i].type = allChannels.get(i).getChannelType();
			allChannelNameArray[i].channel = allChannels.get(i);
			// Channel id 0 is a group, so the group suffix is appended to the entry's name.
			if (allChannels.get(i).getChannelId() == 0) {
				allChannelNameArray[i].name += getResources().getString(R.string.UI_zuStr);
			}
		}
		return allChannelNameArray;
	}

	/**
	 * The first-phase entry used by dialog clicks: it saves with no preset state.
	 */
	private void setCurrentCheckedChannel(int index, boolean check, View view) {
		setCurrentCheckedChannel(index, check, view, true, null);
	}
	/**
	 * Two-phase selection. The first call (isSave true) for a special channel type opens its
	 * parameter dialog and returns. The dialog callback calls back with isSave false and the
	 * chosen state, and only then is the channel added. A door sensor check and the quota check in
	 * tuisongGuanxi can each revert the item and stop.
	 */
	private void setCurrentCheckedChannel(int index, boolean check,View view,boolean isSave,ChongxuanEntity entity)
	{
		// Created lazily. Normally onClick has already set it to a copy of mapTop.
		if (currentCheckedChannelList == null) {
			currentCheckedChannelList = new ArrayList<Channel>();
		}
		// index is a position in the filtered allChannels list, the same ordering the dialog
		// shows.
		Channel channel = allChannels.get(index);
		
		if(check){
			// A door sensor may refuse a channel already driven by another door sensor; that check
			// also reverts the item.
			if (setMenciViewTishi(channel, view, index)) {
				return;
			}
		}
		
		if (isSave) {
			if (channel.getChannelType() != ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA
					&& channel.getChannelType() != ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA_MAKU
					&& channel.getChannelType() != ChannelType.DENGTOU_OR_HONGWAI_YUYIN_MAKU
					&& channel.getChannelType() != ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU
					&& channel.getChannelType() != ChannelType.ZHINENGCHUANG
					&& channel.getChannelType() != ChannelType.HONGWAIYUYINSHEBEI
					&& !SensorType.isBeiguang(channel.getChannelType())) {
				// Thermostat and virtual voice channels first get their earlier state from the
				// group's current list, so the dialog starts from it.
				if ((ChannelType.isWenkong(channel.getChannelType())
						|| ChannelType.isYinxiangXuniOnYuyin(channel.getChannelType())) && check) {
					((tianjiahuilu_dialog_view)view).updata_item(index);
					List<Channel> channelList = mapTop.get(currentKeyCode);
					if (channelList != null) {
						// The state is reset to 0 first, so a channel with no earlier entry does
						// not carry a value left from another dialog.
						channel.setState(0);//初始化先把他置为0，保证每个都更新下
						if (channelList.size() != 0) {
							for (int i = 0; i < channelList.size(); i++) {
								if (channelList.get(i).getChannelDefType() == 0 && channelList.get(i).getChannelId() == channel.getChannelId()) {
									channel.setState(channelList.get(i).getState());
									if (!StringTool.getIsNull(channelList.get(i).statestr)) {
										channel.statestr = channelList.get(i).statestr;
									}
									break;
								}
							}
						}
					}
					
					if (ChannelType.isYinxiangXuniOnYuyin(channel.getChannelType())) {
						showXuniYuyin(channel, index, check, view);
					}else {
						showWenkong(channel, index, check, view);
					}
					// Returns here; the dialog callback reenters with isSave false.
					return;
				}
			} else if (check) {
				((tianjiahuilu_dialog_view)view).updata_item(index);
				// The same earlier-state lookup for the other special types before their dialog
				// opens.
				List<Channel> channelList = mapTop.get(currentKeyCode);
				if (channelList != null) {
					channel.setState(0);//初始化先把他置为0，保证每个都更新下
					if (channelList.size() != 0) {
						for (int i = 0; i < channelList.size(); i++) {
							if (channelList.get(i).getChannelDefType() == 0 && channelList.get(i).getChannelId() == channel.getChannelId()) {
								channel.setState(channelList.get(i).getState());
								if (!StringTool.getIsNull(channelList.get(i).statestr)) {
									channel.statestr = channelList.get(i).statestr;
								}
								break;
							}
						}
					}
				}
				
				// Each special type gets its own parameter dialog: the three MAKU-style and voice
				// types, backlight, the ZHINENGCHUANG type, and the plain forwarding type through
				// showhongwai.
				if (channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA_MAKU
						|| channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_YUYIN_MAKU
						|| channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU
						|| channel.getChannelType() == ChannelType.HONGWAIYUYINSHEBEI) {
					showNewHongwai(channel, index, check, view);
				} else {
					if (SensorType.isBeiguang(channel.getChannelType())) {// 背光
						showTishiBeiGuang(channel, view, index, check);
					}
					else if (channel.getChannelType() == ChannelType.ZHINENGCHUANG) {
						showZhinengchuang(channel, index, check, view, false);
					}
					else {// 红外
						showhongwai(channel, index, check, view, false);
					}
				}
				return;
			}
		}else {
			// Second phase: the dialog's state is hex, so "1A" also sets the int state to 26.
			// Unparsable text keeps the string only. A passage, when given, replaces the channel's
			// passage.
			if (entity != null) {
				String statestrString = entity.getState();
				String passage = entity.getPassage();
				if (statestrString != null && !"".equalsIgnoreCase(statestrString)) {
					channel.statestr = statestrString;
					try {
						channel.setState(Integer.parseInt(statestrString, 16));
					} catch (Exception e) {
						
					}
				}
				if (!StringTool.getIsNull(passage)) {
					channel.setPassage(passage);
				}
			}
			if (check) {
				((tianjiahuilu_dialog_view)view).updata_item(index);//将状态显示出来
			}
		}
		
		boolean isDel = false;
		
		// On check, state3, yanshi2 and the state are copied from the dialog row when it has a
		// state3 value.
		if (check) {
			if (view!=null) {
				tianjiahuilu_entity entity2 = ((tianjiahuilu_dialog_view)view).getEntity(index);
				if(!StringTool.getIsNull(entity2.state3))
				{
					channel.setState3(entity2.state3);
					channel.setYanshi2(entity2.yanshi2);
					channel.statestr = entity2.state;
				}
			}
			// When tuisongGuanxi.bigRun refuses, the row goes back to its earlier look and nothing
			// is added. Otherwise UpdataNum records the addition; unchecking records a removal.
			if (!tuisongGuanxi.bigRun(channel.getChannelId(), 0, 2)) {
				((tianjiahuilu_dialog_view)view).updata_item(index);//把item按钮返回点击前的样子
				return;
			} else {
				tuisongGuanxi.UpdataNum(channel.getChannelId(), 0, 2, true);
			}
		}
		else {
			
			tuisongGuanxi.UpdataNum(channel.getChannelId(), 0, 2, false);
		}
		
		// Looks for an entry that is already in the list. On uncheck it is removed. On check it
		// keeps its place, but its state3, yanshi2 and statestr are refreshed.
		for (int i = 0; i < currentCheckedChannelList.size(); i++) {
			Channel c = currentCheckedChannelList.get(i);
			if (channel instanceof ChannelGroup) {
				
				ChannelGroup innerChannel = (ChannelGroup) channel;
				if (c instanceof ChannelGroup) {
					ChannelGroup current = (ChannelGroup) c;
					if (innerChannel.getChannelGroupId() == current.getChannelGroupId()) {
						isDel = true;
						if (!check) {
							currentCheckedChannelList.remove(i);
						}
						break;
					}
				}
			} else if (!(c instanceof ChannelGroup)) {
				// Type-2 ids are compared directly, since both sides already hold the negated
				// form.
				if (channel.getChannelType() == 2) {
					if (channel.getChannelId() == c.getChannelId()) {
						isDel = true;
						if (!check) {
							currentCheckedChannelList.remove(i);
						}else{
							if (!StringTool.getIsNull(channel.getState3())) {
								c.setState3(channel.getState3());
								c.setYanshi2(channel.getYanshi2());
								c.statestr = channel.statestr;
							}
						}
						break;
					}
				}else {
					if (channel.getChannelId() == c.getChannelId() && c.getChannelType() != 2) {
						isDel = true;
						if (!check) {
							currentCheckedChannelList.remove(i);
						}else{
							if (!StringTool.getIsNull(channel.getState3())) {
								c.setState3(channel.getState3());
								c.setYanshi2(channel.getYanshi2());
								c.statestr = channel.statestr;
							}
						}
						break;
					}
				}
			}
		}

		// Only a channel that was not found is appended, so checking twice does not create
		// duplicates.
		if (!isDel) {
			if (check) {
				currentCheckedChannelList.add(channel);
			}
		}

	}

	/**
	 * The raw parameter-code-to-channels map last passed to InitData.
	 */
	private Map<String, List<Channel>> paramChannelMap;
	private Map<String, List<Channel>> sourceMapKeyChannel;//一开始加载的那些channel
	/**
	 * Group code to the scenes linked to it, filled by displaySceneArea and the condition pickers.
	 */
	private Map<String, List<Scene>> mapSceneTop = new HashMap<String, List<Scene>>();
	/**
	 * Group code to the linked areas, filled the same way.
	 */
	private Map<String, List<Area>> mapAreaTop = new HashMap<String, List<Area>>();
	/**
	 * Group code to the linked device groups, filled the same way.
	 */
	private Map<String, List<DeviceGroup>> mapDeviceTop = new HashMap<String, List<DeviceGroup>>();
	
	/**
	 * Builds the group-to-channels map from a parameter-code-to-channels map. Each group gets a
	 * list, even when the input is null, so later mapTop.get calls return a list.
	 */
	private Map<String, List<Channel>> InitData(Map<String, List<Channel>> paramChannelMap) {
		Map<String, List<Channel>> mapKeyChannel = new HashMap<String, List<Channel>>();
		this.sourceMapKeyChannel = new HashMap<String, List<Channel>>();
		this.paramChannelMap = paramChannelMap;
		for (String keyCode : groupCodeList) {
			List<Channel> listChannel = new ArrayList<Channel>();
			mapKeyChannel.put(keyCode, listChannel);
			if (paramChannelMap == null) {
				continue;
			}
			String[] keyCodeArray = null;
			// Scene mode: G1 reads "FF" and G2 reads "00". The standard mode reads "FF" then "00"
			// for G1. A smart switch overrides this with "1F" and "10", using both for G1 in the
			// standard mode.
			if (model == 16) {
				if (keyCode.equalsIgnoreCase("G1")) {
					keyCodeArray = new String[] { "FF" };
				}
				if (keyCode.equalsIgnoreCase("G2")) {
					keyCodeArray = new String[] { "00" };
				}
			}else{
				if (keyCode.equalsIgnoreCase("G1")) {
					keyCodeArray = new String[] { "FF", "00" };
				}
			}
			
			if (deviceType.equalsIgnoreCase(getResources().getString(R.string.UISmartSwitch))) {
				if (model == 16) {
					//智能开关情景模式
					if (keyCode.equalsIgnoreCase("G1")) {
						keyCodeArray = new String[] { "1F" };
					}
					if (keyCode.equalsIgnoreCase("G2")) {
						keyCodeArray = new String[] { "10" };
					}
				}else{
					if (keyCode.equalsIgnoreCase("G1")) {
						keyCodeArray = new String[] { "10","1F" };
					}
				}
			}
			if (keyCodeArray == null) {
				continue;
			}
			for (int i = 0; i < keyCodeArray.length; i++) {
				String openKey = keyCodeArray[i];
				if (this.paramChannelMap.containsKey(openKey)) {
					// The standard mode skips "00" entirely, so G1 shows only the "FF" channels
					// for non-switch types.
					if (model != 16) {
						//非情景模式的过滤关逻辑
						if("00".equals(openKey)){
							continue;
						}
					}
					
					// Collects backlight channels by id so that their passages can be merged
					// across duplicate rows.
					Map<Integer, Channel> hasAddMap = new HashMap<Integer, Channel>();
					List<Channel> old = this.paramChannelMap.get(openKey);
					for (Channel channel : old) {
						boolean isAdd = false;
						for (Channel existsChannel : listChannel) {
							if (channel instanceof ChannelGroup && existsChannel instanceof ChannelGroup) {
								ChannelGroup current = (ChannelGroup) channel;
								ChannelGroup exists = (ChannelGroup) existsChannel;
								if (current.getChannelGroupId() == exists.getChannelGroupId()) {
									isAdd = true;
									
									// In the standard mode a duplicate coming from "FF" gives its
									// positive TiaojianId to the kept entry when that entry has
									// none.
									if (model != 16) {
										//非情景模式，打开的条件设置到已有的回路上
										if("FF".equals(openKey)){
											if (channel.TiaojianId > 0) {
												if (existsChannel.TiaojianId <= 0) {
													existsChannel.TiaojianId = channel.TiaojianId;
												}
											}
										}
									}
									
									break;
								}
							} else {
								// Type-2 ids are negated in place before comparing, to match the
								// ids from addCtAreaChannels.
								if (channel.getChannelType() == 2) {
									channel.setChannelId(-Math.abs(channel.getChannelId()));
								}
								if (channel.getChannelId() == existsChannel.getChannelId()) {
									isAdd = true;
									
									if (model != 16) {
										//非情景模式，打开的条件设置到已有的回路上
										if("FF".equals(openKey)){
											if (channel.TiaojianId > 0) {
												if (existsChannel.TiaojianId <= 0) {
													existsChannel.TiaojianId = channel.TiaojianId;
												}
											}
										}
									}
									break;
								}
							}
						}

						// A new type-2 entry takes its display name from the CT area stored under
						// the positive id.
						if (!isAdd) {
							if (channel.getChannelType() == 2) {
								channel.setName(ctAreaManager.GetArea(Math.abs(channel.getChannelId())).getName());
							}
							listChannel.add(channel);
						}
						// 保存原有数据
						if (SensorType.isBeiguang(channel.getChannelType())) {//背光需要设置passage
							// Merges backlight passages for one channel id: rows with "1" and then
							// "3" leave the first kept channel with "1-3", the format
							// DisplayKeyChannel splits again.
							String passages = channel.getPassage();
							if (!StringTool.getIsNull(passages)) {
								Channel channel2 = channel;
								if (hasAddMap.containsKey(channel.getChannelId())) {
									channel2 = hasAddMap.get(channel.getChannelId());
									String tempPassage = channel2.getPassage();
									if (StringTool.getIsNull(tempPassage)) {
										passages = channel.getPassage();
									} else {
										passages = tempPassage + "-" + channel.getPassage();
									}
									channel2.setPassage(passages);
								}
								hasAddMap.put(channel.getChannelId(), channel2);
								channel.setPassage(passages);
							}
						} else {
							// Non-backlight channels are also kept under their code in
							// sourceMapKeyChannel, with type-2 ids negated to match the rest.
							if (!sourceMapKeyChannel.containsKey(openKey)) {
								sourceMapKeyChannel.put(openKey, new ArrayList<Channel>());
							}
							sourceMapKeyChannel.get(openKey).add(channel);
							for (Channel c : sourceMapKeyChannel.get(openKey)) {
								if (c.getChannelType() == 2) {
									c.setChannelId(-Math.abs(c.getChannelId()));
								}
							}
						}
					}
					// After each code, the merged backlight channels are added to
					// sourceMapKeyChannel unless a channel with the same id is already there.
					try {
						if (!sourceMapKeyChannel.containsKey(openKey)) {
							sourceMapKeyChannel.put(openKey, new ArrayList<Channel>());
						}
						Iterator<Integer> keyIterator = hasAddMap.keySet().iterator();
						while (keyIterator.hasNext()) {
							Channel c = hasAddMap.get(keyIterator.next());
							boolean isNotExists = true;
							for (int j = 0; j < sourceMapKeyChannel.get(openKey).size(); j++) {
								if (sourceMapKeyChannel.get(openKey).get(j).getChannelId() == c.getChannelId()) {
									isNotExists = false;
									break;
								}
							}
							if (isNotExists) {
								sourceMapKeyChannel.get(openKey).add(c);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		}
		return mapKeyChannel;
	}

	/**
	 * Redraws the current group's label, then passes that text and the group's four lists to the
	 * matching condition picker: index 0 for G1 and 1 for G2.
	 */
	private void refreshKeyAndChannel() {
		DisplayKeyChannel(currentKeyCode);
		TextView temp = btnShowKeyGroup1Channel;
		int index = 0;
		if (currentKeyCode.equals("G1")) {
			index = 0;
			temp = btnShowKeyGroup1Channel;
		}else if (currentKeyCode.equals("G2")) {
			index = 1;
			temp = btnShowKeyGroup3Channel;
		}
		String name = temp.getText().toString();
		List<Channel> currentCheckedChannelList = mapTop.get(currentKeyCode);
		tiaojianIVs[index].PutData(name, currentCheckedChannelList, mapSceneTop.get(currentKeyCode), mapAreaTop.get(currentKeyCode), mapDeviceTop.get(currentKeyCode));
	}

	/**
	 * Wraps each blockable device name in an entry with type -1 for the shield dialog.
	 */
	public PaiXu_entity[] allDeviceNameArray_PaiXu_entity()//添加NC设备
	{
		PaiXu_entity[] temp = new PaiXu_entity[allDeviceNameArray.length];
		for (int i = 0; i < allDeviceNameArray.length; i++) {
			temp[i] = new PaiXu_entity();
			temp[i].name = allDeviceNameArray[i];
			temp[i].type = -1;
		}
		return temp;
	}

	/**
	 * Returns a shallow copy of the group's channels, so dialog edits stay out of mapTop until
	 * confirm. It reads currentKeyCode, which the caller sets just before the call.
	 */
	private List<Channel> copyCheckedChannels(String keyCode) {
		List<Channel> currentCheckedChannelList = new ArrayList<Channel>();
		List<Channel> currentCheckedChannelList_temp = mapTop.get(currentKeyCode);
		for (Channel channel : currentCheckedChannelList_temp) {
			currentCheckedChannelList.add(channel);
		}
		return currentCheckedChannelList;
	}

	/**
	 * Writes all four working lists back under the current group. The dialog confirm and
	 * zidongtianjiaZu depend on this.
	 */
	private void saveCurrentCheckedChannelsToCatch() {
		mapTop.put(currentKeyCode, currentCheckedChannelList);
		mapSceneTop.put(currentKeyCode, currentCheckedSceneList);
		mapAreaTop.put(currentKeyCode, currentCheckedAreaList);
		mapDeviceTop.put(currentKeyCode, currentCheckedDeviceGroupList);
	}

	/**
	 * Loaded by setDelaySecond and rewritten by updateControlMatchSensor while control matches are
	 * built.
	 */
	List<ControlMatch> controlMatchs = new ArrayList<ControlMatch>();//控制配对
	ControlBL controlBL = null;
	/**
	 * Clears this sensor's existing control match sensor rows and stores the model: 16 when model
	 * is 16 and 7 otherwise. Returns null only when no sensor is stored under deviceAddress.
	 */
	private Sensor saveSensor() {
		if (sensorManager.SensorIsExist(deviceAddress)) {
			// 保存数据
			Sensor sensor = sensorManager.GetSensor(deviceAddress);
			if (sensor != null) {
				controlMatchManager.DeleteControlMatchSensor(sensor.getSensorId());
			}
			if (model == 16) {//用情景
				
				sensor.setModle(16);
			}else{
				sensor.setModle(7);
			}
			sensorManager.UpdateSensor(sensor);

			return sensor;
		}
		return null;
	}

	/**
	 * Scene mode stores no control matches, so an empty list is returned. Otherwise all selected
	 * channels are grouped into matches.
	 */
	private List<ControlMatch> convertToControlMatchs(Sensor sensor) {
		List<ControlMatch> list = new ArrayList<ControlMatch>();

		if (model == 16) {//用情景
			return list;
		}
		
		List<Channel> innerChannels = getAllCheckedChannels();
		return createControlMatchs(innerChannels, sensor);
	}

	/**
	 * For each parameter code in sourceMapKeyChannel, lists the originally loaded channels whose
	 * id is no longer in the G1 selection. Codes "00" and "FF" are looked up under G1, and the
	 * result is keyed by the sensor id.
	 */
	private Map<Integer, Map<String, List<Channel>>> getDeleteSensorKeyChannel(Sensor sensor) {
		Map<String, String> keyMap = new HashMap<String, String>();
		keyMap.put("00", "G1");
		keyMap.put("FF", "G1");
		Map<Integer, Map<String, List<Channel>>> deleteSensorKeyChannel = new HashMap<Integer, Map<String, List<Channel>>>();
		deleteSensorKeyChannel.put(sensor.getSensorId(), new HashMap<String, List<Channel>>());
		for (String key : this.sourceMapKeyChannel.keySet()) {
			List<Channel> temp = new ArrayList<Channel>();
			deleteSensorKeyChannel.get(sensor.getSensorId()).put(key, temp);
			for (Channel source : this.sourceMapKeyChannel.get(key)) {
				boolean isExists = false;
				List<Channel> currentCheckedChannelList = mapTop.get(keyMap.get(key));
				for (Channel channel : currentCheckedChannelList) {
					if (source.getChannelId() == channel.getChannelId()) {
						isExists = true;
						break;
					}
				}
				if (!isExists) {
					isModify = true;
					temp.add(source);
				}
			}
		}
		return deleteSensorKeyChannel;
	}

	/**
	 * Merges every group's channels and drops later entries whose channel id is already present.
	 * The first group's list is added whole.
	 */
	private List<Channel> getAllCheckedChannels() {
		List<Channel> innerChannels = new ArrayList<Channel>();
		for (String key : groupCodeList) {
			List<Channel> keyChannel = mapTop.get(key);
			if (innerChannels.size() == 0) {
				innerChannels.addAll(keyChannel);
			} else {
				for (Channel channel : keyChannel) {
					boolean isExists = false;
					for (Channel innerChannel : innerChannels) {
						if (channel.getChannelId() == innerChannel.getChannelId()) {
							isExists = true;
							break;
						}
					}
					if (!isExists) {
						innerChannels.add(channel);
					}
				}
			}
		}
		return innerChannels;
	}

	/**
	 * With the condition feature on, each condition of picker 0 that has channels becomes its own
	 * batch carrying that condition id. Only when no condition adds any does the plain selection
	 * go in with id 0.
	 */
	private List<ControlMatch> createControlMatchs(List<Channel> innerChannels, Sensor sensor) {
		ArrayList<ControlMatch> controlMatchs = new ArrayList<ControlMatch>();
		boolean isZhihuimodule = false;
		if (ConfigManager.GetisZhihuiModuan()) {
			TiaojianXuanzeItemView tiaojianXuanzeItemView = tiaojianIVs[0];
			if (tiaojianXuanzeItemView != null) {
				List<TiaojianEntity> entities = tiaojianXuanzeItemView.getTiaojianEntities(); // 列表
				for (int i = 0; i < entities.size(); i++) {
					AnjianTiaojianEntity anjianTiaojian = entities.get(i).getAnjianTiaojian(); // 一个条件
					if (anjianTiaojian != null && anjianTiaojian.getCurrentCheckedChannelList() != null && anjianTiaojian.getCurrentCheckedChannelList().size() > 0) {
						setControllerMactch(controlMatchs, anjianTiaojian.getCurrentCheckedChannelList(), sensor, entities.get(i).getTiaojianId());
						isZhihuimodule = true;
					}
				}
			}
		}
		if (!isZhihuimodule) {
			setControllerMactch(controlMatchs, innerChannels, sensor, 0);
		}

		return controlMatchs;
	}

	/**
	 * Splits channels by type and builds the control matches for one batch. Dimming, switch,
	 * curtain and backlight lists go through createMyControlMatchs; the four special lists each
	 * get one match carrying the state of every channel.
	 */
	@SuppressLint("SuspiciousIndentation")
	private void setControllerMactch(List<ControlMatch> controlMatchs,List<Channel> innerChannels,Sensor sensor,int tiaojianId){
		if (innerChannels == null || innerChannels.size() == 0) {
			return;
		}
		List<Channel> moniChannels = new ArrayList<Channel>();
		List<Channel> tiaoguangChannels = new ArrayList<Channel>();
		List<Channel> curtainChannels = new ArrayList<Channel>();
		List<Channel> hongwaiChannels = new ArrayList<Channel>();
		List<Channel> logicChannels = new ArrayList<Channel>();
		List<Channel> newHongwaiChannels = new ArrayList<Channel>();
		List<Channel> wenkongqiCommon = new ArrayList<Channel>();   		//  空调控制
		List<Channel> BeiguangChannels = new ArrayList<>();   				//背光控制
		
		// The order of the tests matters: a type that fits more than one test lands in the first
		// bucket that matches.
		for (Channel innerChannel : innerChannels) {
			if (ChannelType.isTiaoguang(innerChannel.getChannelType())
					|| innerChannel.getChannelType() == ChannelType.COLOR_TEMPERATURE
					|| innerChannel.getChannelType() == ChannelType.TONGDAO_RGB
					|| MY_Seguan_Tools.isSeGuang(Integer.toHexString(innerChannel.getChannelType()))) 
			{
				tiaoguangChannels.add(innerChannel);
			} 
			else if (innerChannel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA) {
				moniChannels.add(innerChannel);
			}
			else if (innerChannel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA_MAKU
					|| innerChannel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_YUYIN_MAKU
					|| innerChannel.getChannelType() == ChannelType.ZHINENGCHUANG) {
				hongwaiChannels.add(innerChannel);
			}
			else if (innerChannel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU
					|| innerChannel.getChannelType() == ChannelType.HONGWAIYUYINSHEBEI) {
				newHongwaiChannels.add(innerChannel);
			}
			else if (ChannelType.isWenkong(innerChannel.getChannelType())
					|| ChannelType.isYinxiangXuniOnYuyin(innerChannel.getChannelType())) {
				wenkongqiCommon.add(innerChannel);
			}
			else if ( ChannelType.isChuangLian(innerChannel.getChannelType())) {
				curtainChannels.add(innerChannel);
			}
			else if (SensorType.isBeiguang(innerChannel.getChannelType())) {
				BeiguangChannels.add(innerChannel);
			}
			else {
				logicChannels.add(innerChannel);
			}
		}
		// huiluType is 1 for switch and backlight, 0 for dimming and 2 for curtain;
		// createMyControlMatchs picks the state codes from it.
		ControlMatch cm = createMyControlMatchs(logicChannels, sensor, 1,tiaojianId); // 1 开关量
		if (cm != null) {
			controlMatchs.add(cm);
		}
		ControlMatch cmTiaoguang = createMyControlMatchs(tiaoguangChannels, sensor, 0,tiaojianId); // 0 调光
		if (cmTiaoguang != null) {
			controlMatchs.add(cmTiaoguang);
		}
		ControlMatch cmCurtain = createMyControlMatchs(curtainChannels, sensor, 2,tiaojianId); // 2窗帘
		if (cmCurtain != null) {
			controlMatchs.add(cmCurtain);
		}
		ControlMatch BeiguangChannel = createMyControlMatchs(BeiguangChannels, sensor, 1,tiaojianId); // 背光
		if (BeiguangChannel != null) {
			controlMatchs.add(BeiguangChannel);
		}
		
		// Channel id 0 is a group: the item then carries the group id with channel type 1.
		if (moniChannels.size() > 0) {
			ControlMatch cm2 = new ControlMatch();
			cm2.setName("");
			cm2.setControlMatchType(16385);
			controlMatchs.add(cm2);
			for (Channel innerChannel : moniChannels) {
				ControlMatchChannelItem cmci = new ControlMatchChannelItem();
				if (innerChannel.getChannelId() == 0) {// 如果是群组，组id
					cmci.setChannelId(((ChannelGroup) innerChannel).getChannelGroupId());
					cmci.setChannelType(1); // 1表示分组
				} else {
					cmci.setChannelId(innerChannel.getChannelId());
					cmci.setChannelType(innerChannel.getChannelType());
				}

				cm2.getMatchItemList().addChannel(cmci);
				
				// The single trigger code is "FF", "00" for a door sensor, or "1F" for a smart
				// switch.
				String[] keyCodeArray = new String[] { "FF" };
				if (deviceType.equals(getString(R.string.UIMencichuang))) {
					keyCodeArray = new String[] { "00" };
				}
				if (deviceType.equals(getResources().getString(R.string.UISmartSwitch))) {
					keyCodeArray = new String[] { "1F" };
				}

				for (String key : keyCodeArray) {
					// 创建Sensor set
					ControlMatchSensorItem cms = new ControlMatchSensorItem();
					cms.setSensorId(sensor.getSensorId());
					cms.setControlMatchId(cm2.getControlMatchId());
					cms.setEventLogic("01");
					cms.setParam(key);
					// The light value label's state goes into state2 only outside scene mode.
					if (model != 16) {
						
						cms.setState2(MY_Seguan_Tools.getStateByText(seGuang_value_youren)); // 状态2
					}
					
					if (tiaojianId>0) {
						cms.setTriggerSensorId(tiaojianId);
					}

					try {
						DebugLog.E_Z(innerChannel.getState()+"--------innerChannel.statestr----"+innerChannel.statestr);
						// Uses statestr when it is set; otherwise the int state in hex, so 26
						// gives "1a".
						if (StringTool.getIsNull(innerChannel.statestr)) {
							try {
								cms.setState(Integer.toHexString(innerChannel.getState()));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}else {
							cms.setState(innerChannel.statestr);
						}
					} catch (Exception e) {
						if (!StringTool.getIsNull(innerChannel.statestr))
						{
							cms.setState(innerChannel.statestr);
						}
					}
					cms.setGroupId(0);
					
					cm2.getMatchItemList().addSensor(cms);
				}
			}
		}
		// Same item layout as above, for the MAKU-style, voice and ZHINENGCHUANG channels.
		if (hongwaiChannels.size() > 0) {
			ControlMatch cm2 = new ControlMatch();
			cm2.setName("");
			cm2.setControlMatchType(16385);
			controlMatchs.add(cm2);
			for (Channel innerChannel : hongwaiChannels) {
				ControlMatchChannelItem cmci = new ControlMatchChannelItem();
				if (innerChannel.getChannelId() == 0) {// 如果是群组，组id
					cmci.setChannelId(((ChannelGroup) innerChannel).getChannelGroupId());
					cmci.setChannelType(1); // 1表示分组
				} else {
					cmci.setChannelId(innerChannel.getChannelId());
					cmci.setChannelType(innerChannel.getChannelType());
				}

				cm2.getMatchItemList().addChannel(cmci);
				
				String[] keyCodeArray = new String[] { "FF" };
				if (deviceType.equals(getString(R.string.UIMencichuang))) {
					keyCodeArray = new String[] { "00" };
				}
				if (deviceType.equals(getResources().getString(R.string.UISmartSwitch))) {
					keyCodeArray = new String[] { "1F" };
				}
				for (String key : keyCodeArray) {
					// 创建Sensor set
					ControlMatchSensorItem cms = new ControlMatchSensorItem();
					cms.setSensorId(sensor.getSensorId());
					cms.setControlMatchId(cm2.getControlMatchId());
					cms.setEventLogic("01");
					cms.setParam(key);
					
					if (tiaojianId>0) {
						cms.setTriggerSensorId(tiaojianId);
					}
					if (model != 16) {
						
						cms.setState2(MY_Seguan_Tools.getStateByText(seGuang_value_youren)); // 状态2
					}
					try {
						DebugLog.E_Z(innerChannel.getState()+"--------innerChannel.statestr----"+innerChannel.statestr);
						if (StringTool.getIsNull(innerChannel.statestr)) {
							try {
								cms.setState(Integer.toHexString(innerChannel.getState()));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						else {
							cms.setState(innerChannel.statestr);
						}
					} catch (Exception e) {
						if (!StringTool.getIsNull(innerChannel.statestr))
						{
							cms.setState(innerChannel.statestr);
						}
					}
					cms.setGroupId(0);
					cm2.getMatchItemList().addSensor(cms);
				}
			}
		}
		
		// Same layout for the JICHENG-MAKU and voice device channels.
		if (newHongwaiChannels.size() > 0) {
			ControlMatch cm2 = new ControlMatch();
			cm2.setName("");
			cm2.setControlMatchType(16385);
			controlMatchs.add(cm2);
			for (Channel innerChannel : newHongwaiChannels) {
				ControlMatchChannelItem cmci = new ControlMatchChannelItem();
				if (innerChannel.getChannelId() == 0) {// 如果是群组，组id
					cmci.setChannelId(((ChannelGroup) innerChannel).getChannelGroupId());
					cmci.setChannelType(1); // 1表示分组
				} else {
					cmci.setChannelId(innerChannel.getChannelId());
					cmci.setChannelType(innerChannel.getChannelType());
				}

				cm2.getMatchItemList().addChannel(cmci);
				
				String[] keyCodeArray = new String[] { "FF" };
				if (deviceType.equals(getString(R.string.UIMencichuang))) {
					keyCodeArray = new String[] { "00" };
				}
				if (deviceType.equals(getResources().getString(R.string.UISmartSwitch))) {
					keyCodeArray = new String[] { "1F" };
				}
				for (String key : keyCodeArray) {
					// 创建Sensor set
					ControlMatchSensorItem cms = new ControlMatchSensorItem();
					cms.setSensorId(sensor.getSensorId());
					cms.setControlMatchId(cm2.getControlMatchId());
					cms.setEventLogic("01");
					cms.setParam(key);
					
					if (tiaojianId>0) {
						cms.setTriggerSensorId(tiaojianId);
					}
					if (model != 16) {
						
						cms.setState2(MY_Seguan_Tools.getStateByText(seGuang_value_youren)); // 状态2
					}
					try {
						DebugLog.E_Z(innerChannel.getState()+"--------innerChannel.statestr----"+innerChannel.statestr);
						if (StringTool.getIsNull(innerChannel.statestr)) {
							try {
								cms.setState(Integer.toHexString(innerChannel.getState()));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						else {
							cms.setState(innerChannel.statestr);
						}
					} catch (Exception e) {
						if (!StringTool.getIsNull(innerChannel.statestr))
						{
							cms.setState(innerChannel.statestr);
						}
					}
					cms.setGroupId(0);
					cm2.getMatchItemList().addSensor(cms);
				}
			}
		}
		
		// Thermostat and virtual voice channels use the same layout.
		if (wenkongqiCommon.size() > 0) {
			ControlMatch cm2 = new ControlMatch();
			cm2.setName("");
			cm2.setControlMatchType(16385);
			controlMatchs.add(cm2);
			
			for (Channel innerChannel : wenkongqiCommon) {
				ControlMatchChannelItem cmci = new ControlMatchChannelItem();
				if (innerChannel.getChannelId() == 0) {// 如果是群组，组id
					cmci.setChannelId(((ChannelGroup) innerChannel).getChannelGroupId());
					cmci.setChannelType(1); // 1表示分组
				} else {
					cmci.setChannelId(innerChannel.getChannelId());
					cmci.setChannelType(innerChannel.getChannelType());
				}
				
				cm2.getMatchItemList().addChannel(cmci);
				
				String[] keyCodeArray = new String[] { "FF" };
				if (deviceType.equals(getString(R.string.UIMencichuang))) {
					keyCodeArray = new String[] { "00" };
				}
				if (deviceType.equals(getResources().getString(R.string.UISmartSwitch))) {
					keyCodeArray = new String[] { "1F" };
				}
				for (String key : keyCodeArray) {
					// 创建Sensor set
					ControlMatchSensorItem cms = new ControlMatchSensorItem();
					cms.setSensorId(sensor.getSensorId());
					cms.setControlMatchId(cm2.getControlMatchId());
					cms.setEventLogic("01");
					cms.setParam(key);
					
					if (tiaojianId>0) {
						cms.setTriggerSensorId(tiaojianId);
					}
					if (model != 16) {
						
						cms.setState2(MY_Seguan_Tools.getStateByText(seGuang_value_youren)); // 状态2
					}
					try {
						// The test here is reversed compared with the blocks above: a zero int
						// state gives statestr, and any other value gives its hex text.
						cms.setState( innerChannel.getState() == 0 ? innerChannel.statestr : Integer.toHexString(innerChannel.getState()));
					} catch (Exception e) {
						if (!StringTool.getIsNull(innerChannel.statestr))
						{
							cms.setState(innerChannel.statestr);
						}
					}
					cms.setGroupId(0);
					
					cm2.getMatchItemList().addSensor(cms);
				}
			}
		}
	}

	/**
	 * Builds one match for a list of plain channels. One sensor item is made for each of "00" and
	 * "FF" when G1 is in use, and each channel becomes an item (groups by group id with type 1).
	 * Returns null for an empty list.
	 */
	private ControlMatch createMyControlMatchs(List<Channel> innerChannels,Sensor sensor,int huiluType,int tiaojianId)
	{
		if (innerChannels == null || innerChannels.size() == 0) {
			return null;
		}
		// Both delays are in seconds: 2 min 5 s gives 125. second2 comes from the second delay
		// row.
		int second = Integer.parseInt(txtMinute.getText().toString()) * 60+ Integer.parseInt(txtSecond.getText().toString());
		int second2 = Integer.parseInt(txtMinute2.getText().toString()) * 60+ Integer.parseInt(txtSecond2.getText().toString());
		List<ControlMatchSensorItem> itemList = new ArrayList<ControlMatchSensorItem>();
		ControlMatch cm2 = new ControlMatch();
		cm2.setName("");
		cm2.setControlMatchType(16385);
		for (Channel innerChannel : innerChannels) {
			if (innerChannel instanceof ChannelGroup) {
				ControlMatchChannelItem cmci = new ControlMatchChannelItem();
				cmci.setChannelId(((ChannelGroup) innerChannel).getChannelGroupId());
				cmci.setChannelType(1); // 1表示分组
				cm2.getMatchItemList().addChannel(cmci);
			} else {
				ControlMatchChannelItem cmci = new ControlMatchChannelItem();
				cmci.setChannelId(innerChannel.getChannelId());
				cmci.setChannelType(innerChannel.getChannelType());
				cmci.setPassage(innerChannel.getPassage());
				cm2.getMatchItemList().addChannel(cmci);
			}
			
			if (!StringTool.getIsNull(innerChannel.getState3())) {
				innerChannel.getYanshi2();
				String state = innerChannel.statestr;
				innerChannel.getState3();
			}
		}
		for (String key : groupCodeList) {
			String[] keyCodeArray = null;
			if (key.equalsIgnoreCase("G1")) {
				keyCodeArray = new String[] { "00", "FF" };
			}
			if (keyCodeArray == null) {
				continue;
			}
			for (String keyCode : keyCodeArray) {
				// 创建Sensor set
				ControlMatchSensorItem cms = new ControlMatchSensorItem();
				cms.setSensorId(sensor.getSensorId());
				cms.setControlMatchId(cm2.getControlMatchId());
				if (tiaojianId>0) {
					cms.setTriggerSensorId(tiaojianId);
				}
				
				if (model != 16) {
					cms.setState2(MY_Seguan_Tools.getStateByText(seGuang_value_youren)); // 状态2
				}
				// The starting event logic depends on the sensor type; each code branch below sets
				// it again.
				if (sensor.getType() == SensorType.ENOCEAN_OCCUPANCY_SENSOR
						|| sensor.getType() == SensorType.EXIST_SENSORS) {
					cms.setEventLogic("04");
				} else 
				{
					cms.setEventLogic("08");
				}
				
				cms.setParam(keyCode);
				// Door sensor: "00" gets the open state (curtain up for type 2) with the second
				// delay, and "FF" gets the close state (curtain down) with the first delay.
				if (deviceType.equals(getString(R.string.UIMencichuang))) {
					if (keyCode.equalsIgnoreCase("00")) {
						cms.setEventLogic("01");
						if (huiluType == 0) {// open
							cms.setState(Common.OPEN);
						} else if (huiluType == 1) {
							cms.setState(Common.OPEN);
						} else if (huiluType == 2) {
							cms.setState(Common.CURTAIN_UP);
						}
						cms.setDelay(String.valueOf(second2));
						DebugLog.E_Z("分离设置延时"+cms.getDelay());
					}
					if (keyCode.equalsIgnoreCase("FF")) {
						cms.setEventLogic("01");
						if (huiluType == 2) {
							cms.setState(Common.CURTAIN_DOWN);
						} else {
							cms.setState(Common.CLOSE);
						}
						cms.setDelay(String.valueOf(second));
						DebugLog.E_Z("闭合设置延时"+cms.getDelay());
					}
				} else {
					// Other types: "FF" gets the open state with no delay, and "00" gets the close
					// state after the first delay.
					if (keyCode.equalsIgnoreCase("FF")) {
						cms.setEventLogic("01");
						if (huiluType == 0) {// open
							cms.setState(Common.OPEN);
						} else if (huiluType == 1) {
							cms.setState(Common.OPEN);
						} else if (huiluType == 2) {
							cms.setState(Common.CURTAIN_UP);
						}
					}
					if (keyCode.equalsIgnoreCase("00")) {
						cms.setEventLogic("01");
						if (huiluType == 2) {
							cms.setState(Common.CURTAIN_DOWN);
						} else {
							cms.setState(Common.CLOSE);
						}
						cms.setDelay(String.valueOf(second));
					}
					// A smart switch moves the codes: "FF" becomes "1F", and "00" becomes "10"
					// with the delay.
					if (deviceType.equals(getResources().getString(R.string.UISmartSwitch))) {
						if (keyCode.equalsIgnoreCase("FF")) {
							cms.setParam("1F");
						}
						else {
							cms.setParam("10");
							cms.setDelay(String.valueOf(second));
						}
					}
				}
				cms.setGroupId(0);
				cm2.getMatchItemList().addSensor(cms);
			}
		}
		// Also pushes the new delay into the previously loaded matches and saves them.
		updateControlMatchSensor(this.controlMatchs, String.valueOf(second));
		return cm2;
	}

	// ==================================dialog================================

	public void showDialog(Context context,final PaiXu_entity[] allChannelNameArray,final boolean[] checkedFlags,final boolean isChannelMode) {
		// Outside scene mode, a channel dialog with no channels shows a toast instead of opening.
		if (allChannels.size() == 0 && model != 16) {
			if (isChannelMode) {
				Toast.makeText(this, R.string.act_setup_no_channel, Toast.LENGTH_SHORT).show();
				return;
			}
		}

		// The dialog cannot be cancelled from outside; only its own buttons close it.
		final ShowDialog dlg = new ShowDialog(context);
		final tianjiahuilu_dialog_view view = new tianjiahuilu_dialog_view(this,true, allChannelNameArray, checkedFlags);
		view.setitem_onclickListener(new tianjiahuilu_dialog_view.item_onclickListener() {

			@Override
			public void item_onclick(int position, boolean check) {
				// Positions follow the order of the entry array: channels, then scenes, areas and
				// device groups. With 3 channels, 2 scenes and 1 area, position 4 is scene 1, 5 is
				// area 0 and 6 is device group 0.
				if (isChannelMode) {
					if (position < allChannels.size()) {
						setCurrentCheckedChannel(position, check, view);
					}
					else if (position < allChannels.size() + scenes.size()) {
						setCurrentCheckedScene(position, check, view);
					}
					else if (position < allChannels.size() + scenes.size() + Areas.size()) {
						setCurrentCheckedScene2(position, check, view);
					}
					else {
						setCurrentCheckedDeviceGroup(position, check, view);
					}
				} else {
					setCurrentCheckedDeviceList(position, check);
				}
			}
		});
		view.setTianjiahuiluListener(new tianjiahuilu_dialog_view.tianjiahuiluListener() {

			@Override
			public void quexiao() {
				// In the shield dialog, cancel restores the earlier names and flags from
				// oldCurrentCheckedDeviceList. In the channel dialog, cancel just drops the
				// working copies.
				if (!isChannelMode) {
					currentCheckedDeviceList.clear();
					shiledCheckedFlags = new boolean[allDeviceNameArray.length];
					for (int j = 0; j < oldCurrentCheckedDeviceList.size(); j++) {
						String tem = oldCurrentCheckedDeviceList.get(j);
						currentCheckedDeviceList.add(tem);
						for (int i = 0; i < allDeviceNameArray.length; i++) {
							if (tem.equals(allDeviceNameArray[i])) {
								shiledCheckedFlags[i] = true;
							}
						}
					}

					oldCurrentCheckedDeviceList.clear();
				}
				if (dlg != null) {
					dlg.dismiss();
				}
			}

			@Override
			public void queding() {
				// Confirm stores the working copies for the current group, redraws, and runs the
				// backlight auto-add step. In shield mode it redraws the shield text instead.
				if (isChannelMode) {
					saveCurrentCheckedChannelsToCatch();
					refreshKeyAndChannel();
					zidongtianjiaZu();
				} else {
					shieldDeviceString = Util.getInstance(ActInfraredSetting.this).getShieldDeviceString(currentCheckedDeviceList);
					if (!getString(R.string.version_type).equals("1")) {
						btnShowKeyGroup3Channel.setText(shieldDeviceString);
					}
				}
				if (dlg != null) {
					dlg.dismiss();
				}
				
			}
		});
		// Shown through dlg.setView after the listeners are set.
		view.setback();
		dlg.setCancelable(false);

		dlg.setView(view);
	}

	/**
	 * Keeps shiledCheckedFlags and the name list in step; the text "null" is never added.
	 */
	private void setCurrentCheckedDeviceList(int index, boolean check) {
		shiledCheckedFlags[index] = check;
		if (currentCheckedDeviceList == null) {
			currentCheckedDeviceList = new ArrayList<String>();
		}
		String device = allDeviceNameArray[index];
		boolean isDel = false;
		for (int i = 0; i < currentCheckedDeviceList.size(); i++) {
			String c = currentCheckedDeviceList.get(i);
			if (device.equals(c)) {
				isDel = true;
				if (!check) {
					currentCheckedDeviceList.remove(i);
				}
				break;
			}
		}
		if (!isDel) {
			if (check) {
				if (!"null".equals(device)) {
					currentCheckedDeviceList.add(device);
				}
			}
		}
	}

	/**
	 * Builds the sensor's own blocking item with two parameters: "00" carries the delay as hex
	 * seconds (75 gives "4b") and "FF" has no delay.
	 */
	public BlockingSensorItem getBlockingSensorItem(String sensorId) {
		String s = Integer.toHexString(Integer.parseInt(txtMinute.getText().toString()) * 60
				+ Integer.parseInt(txtSecond.getText().toString()));
		Log.e("second", s);

		List<EventLogic> eventlogics = new ArrayList<EventLogic>();
		EventLogic el = new EventLogic();
		List<BlockingParameter> blockingPerameterList = new ArrayList<BlockingParameter>();

		BlockingParameter blockingParameter = new BlockingParameter();

		// The two listed sensor types use event logic "04"; every other type uses "01".
		if (currentSensor.getType() == SensorType.ENOCEAN_OCCUPANCY_SENSOR
				|| currentSensor.getType() == SensorType.EXIST_SENSORS) // 275,276
		{
			blockingParameter.setEventlogicId("04");
		} else 
		{
			blockingParameter.setEventlogicId("01");
		}
		
		blockingParameter.setParamId("00");
		blockingParameter.setDelay(s);
		blockingParameter.setStates("00");
		blockingPerameterList.add(blockingParameter);
		BlockingParameter bp = new BlockingParameter();
		bp.setParamId("FF");
		bp.setStates("FF");
		if (currentSensor.getType() == SensorType.ENOCEAN_OCCUPANCY_SENSOR
				|| currentSensor.getType() == SensorType.EXIST_SENSORS) // 275,276
		{
			bp.setEventlogicId("04");
		} else 
		{
			bp.setEventlogicId("01");
		}
		blockingPerameterList.add(bp);
		el.setBlockingParameter(blockingPerameterList);
		eventlogics.add(el);
		BlockingSensorItem blockingSensorItem2 = new BlockingSensorItem();
		blockingSensorItem2.setEventlogics(eventlogics);
		// Marked as not common, which is how init tells it apart from the user-chosen items.
		blockingSensorItem2.setCommonSensor(false);
		blockingSensorItem2.setSensorId(sensorId);
		blockingSensorItem2.setBlockingMatchId(blockingId);
		return blockingSensorItem2;
	}
	
	/**情景动作*/
	/** 场景管理 */
	SceneSensorItemManager sceneSensorItemManager = new SceneSensorItemManager();
	
	/**
	 * Ends by reloading the scene list from sceneManager, so any change to scenes before this call
	 * is lost.
	 */
	private void removeScenesNoExists()
	{
		for (int i = 0; i < scenes.size(); i++) {
			if (scenes.get(i).getId()!=1&&scenes.get(i).getId()!=2) {
				List<SceneChannelItem> sceneChannelItems = scenes.get(i).getSceneChannelItems();
				int a = sceneChannelItems.size();
			}
		}
		scenes = sceneManager.GetAllScenes();
	}

	/**
	 * For each group, collects the scenes, areas and device groups whose stored sensors include
	 * this device under the group's code. G1 uses "FF" and G2 uses "00"; a smart switch uses "1F"
	 * and "10".
	 */
	private void displaySceneArea()//显示场景和区域
	{
		for (String key : groupCodeList) {
			String funcStr = "FF";
			String funcStr2 = "00";
			if (deviceType.equalsIgnoreCase(getResources().getString(
					R.string.UISmartSwitch))) {
				funcStr = "1F";
				funcStr2 = "10";
			}
			final String mfuncStr = funcStr; 
			final String mfuncStr2 = funcStr2;
			List<Area> currentCheckedArea = new ArrayList<Area>(); //设置当前选中的区域
			List<Scene> currentCheckedScene = new ArrayList<Scene>();//设置当前选中的情景
			// Scenes are checked against the list in scenes at this point, which SetData has
			// already reloaded.
			for (Scene s : scenes) // 查询出所有情景，看包不包含当前设备
			{
				HashMap<Integer, HashMap<String, String>> sceneSensors = sceneManager.GetSensors(s.getId());
				if (sceneSensors.containsKey(deviceId)) {
					HashMap<String, String> channels = sceneSensors.get(deviceId);
					if (key.equals("G1") && channels.containsKey(mfuncStr)) {
						currentCheckedScene.add(s);
					}else if (key.equals("G2") && channels.containsKey(mfuncStr2)) {
						currentCheckedScene.add(s);
					}
				}
			}
			mapSceneTop.put(key, currentCheckedScene);

			for (Area a : Areas) {
				HashMap<Integer, HashMap<String, String>> sceneSensors = areaManager.GetSensors(a.getAreaId());
				if (sceneSensors.containsKey(deviceId)) {
					HashMap<String, String> channels = sceneSensors.get(deviceId);
					if (key.equals("G1") && channels.containsKey(mfuncStr)) {
						// contains prevents the same area from being added twice to a group.
						if (!currentCheckedArea.contains(a)) {

							currentCheckedArea.add(a);
						}
					}else if (key.equals("G2") && channels.containsKey(mfuncStr2)) {
						if (!currentCheckedArea.contains(a)) {

							currentCheckedArea.add(a);
						}
					}
				}
			}
			mapAreaTop.put(key, currentCheckedArea);

			List<DeviceGroup> currentDeviceGroup = new ArrayList<DeviceGroup>();

			for (DeviceGroup a : deviceGroups) {
				HashMap<Integer, HashMap<String, String>> sceneSensors = deviceGroupService.GetSensors(a.getDevicegroupId());
				if (sceneSensors.containsKey(deviceId)) {
					
					HashMap<String, String> channels = sceneSensors.get(deviceId);
					// Scene mode never shows device groups, so matches are skipped.
					if (model == 16) {
						continue;
					}
					
					if (key.equals("G1") && channels.containsKey(mfuncStr)) {
						if (!currentDeviceGroup.contains(a)) {

							currentDeviceGroup.add(a);
						}
					}else if (key.equals("G2") && channels.containsKey(mfuncStr2)) {
						if (!currentDeviceGroup.contains(a)) {

							currentDeviceGroup.add(a);
						}
					}
				}
			}
			mapDeviceTop.put(key, currentDeviceGroup);
		}
	}
	/** 设置条件 */
	public void displayJianWeiTiaojian(int sensorId) {
		// Restores the light value label from this sensor's control match items whose state2 is a
		// positive hex number. The last such item wins, and only outside scene mode.
		List<ControlMatch> controlMatchs = controlMatchManager
				.GetAllControlMatchBysensorId(sensorId);
		int controlType = model;
		for (int i = 0; i < controlMatchs.size(); i++) {
			for (int j = 0; j < controlMatchs.get(i).getControlMatchSensorItems().size(); j++) {
				ControlMatchSensorItem controlMatchSensorItem = controlMatchs.get(i).getControlMatchSensorItems().get(j);
				int id = controlMatchSensorItem.getSensorId();
				String state2 = controlMatchSensorItem.getState2();
				if (sensorId == id && ifSet(state2)) {
					if (controlType != 16) {
						if (!StringTool.getIsNull(state2)&&!"null".equalsIgnoreCase(state2)) {
							MY_Seguan_Tools.setStateOnText(seGuang_value_youren, state2);
						}
					}
				}
			}
		}
	}
	
	/**
	 * True only for a non-null string that parses as hex to more than 0: "1A" gives true, "00" or
	 * "xyz" gives false.
	 */
	private boolean ifSet(String state2) {
		if (state2==null) {
			return false;
		}else {
			try {
				long l = Long.parseLong(state2, 16);
				if (l > 0) {
					return true;
				}
			} catch (Exception e) {
			}
		}
		return false;
	}

	
	/**
	 * Joins three entry arrays in order. The order must match the position routing in showDialog.
	 */
	private PaiXu_entity[] getChannelSceneName(final PaiXu_entity[] allChannelNameArray, PaiXu_entity[] paiXu_entitys,
			PaiXu_entity[] paiXu_entitys3) {
		int currentIndex = 0;
		
		PaiXu_entity[] temp3 = new PaiXu_entity[allChannelNameArray.length + paiXu_entitys.length];
		System.arraycopy(allChannelNameArray, 0, temp3, 0, allChannelNameArray.length);
		currentIndex = allChannelNameArray.length;
		System.arraycopy(paiXu_entitys, 0, temp3, currentIndex, paiXu_entitys.length);
		
		PaiXu_entity[] temp = new PaiXu_entity[temp3.length + paiXu_entitys3.length];
		System.arraycopy(temp3, 0, temp, 0, temp3.length);
		currentIndex = temp3.length;
		System.arraycopy(paiXu_entitys3, 0, temp, currentIndex, paiXu_entitys3.length);

		return temp;
	}

	/**
	 * One entry per area with the area suffix, so the dialog tells areas apart from channels.
	 */
	private PaiXu_entity[] getAreaNameArray() {
		PaiXu_entity[] allAreaNameArray = new PaiXu_entity[Areas.size()];
		for (int i = 0; i < Areas.size(); i++) {
			allAreaNameArray[i] = new PaiXu_entity();
			allAreaNameArray[i].name = Areas.get(i).getName() + "(" + this.getString(R.string.area) + ")";
			allAreaNameArray[i].id = Areas.get(i).getAreaId();
			allAreaNameArray[i].flag = 2;
			allAreaNameArray[i].type = -1;
		}
		return allAreaNameArray;
	}
	
	/**
	 * One entry per device group with the device group suffix.
	 */
	private PaiXu_entity[] getDeviceGroupNameArray() {
		PaiXu_entity[] allAreaNameArray = new PaiXu_entity[deviceGroups.size()];
		for (int i = 0; i < deviceGroups.size(); i++) {
			allAreaNameArray[i] = new PaiXu_entity();
			allAreaNameArray[i].name = deviceGroups.get(i).getName() + "("
					+ this.getString(R.string.UIShebeizu) + ")";
			allAreaNameArray[i].typestr = this.getString(R.string.UIShebeizu);
			allAreaNameArray[i].id = deviceGroups.get(i).getDevicegroupId();
			allAreaNameArray[i].flag = 4;
			allAreaNameArray[i].type = -1;
		}
		return allAreaNameArray;
	}
	
	/**
	 * The boolean twin of getChannelSceneName; the flags must line up with the entries.
	 */
	private boolean[] getCheckFlags(boolean[] allChannelCheckedArray, boolean[] scenesCheckedFlags,
			boolean[] areaCheckedFlags) {
		//先取出回路，再取出情景和区域，
		boolean[] temp3 = new boolean[allChannelCheckedArray.length + scenesCheckedFlags.length];
		System.arraycopy(allChannelCheckedArray, 0, temp3, 0, allChannelCheckedArray.length);
		int currentIndex = allChannelCheckedArray.length;
		System.arraycopy(scenesCheckedFlags, 0, temp3, currentIndex, scenesCheckedFlags.length);

		
		boolean[] temp = new boolean[temp3.length + areaCheckedFlags.length];
		System.arraycopy(temp3, 0, temp, 0, temp3.length);
		currentIndex = temp3.length;
		System.arraycopy(areaCheckedFlags, 0, temp, currentIndex, areaCheckedFlags.length);
		return temp;
	}

	/**
	 * One flag per entry of Areas, set when that area id is in the group's list.
	 */
	private boolean[] getAreaCheckedFlags(String keyCode) {
		boolean[] areaCheckedArray = new boolean[Areas.size()];

		List<Area> currentCheckedAreaList = mapAreaTop.get(keyCode);
		for (Area area : currentCheckedAreaList) {
			for (int i = 0; i < Areas.size(); i++) {
				if (area.getAreaId() == Areas.get(i).getAreaId()) {
					areaCheckedArray[i] = true;
				}
			}
		}
		return areaCheckedArray;
	}
	
	/**
	 * Same for device groups; a missing list gives all false.
	 */
	private boolean[] getDeviceGroupCheckedFlags(String keyCode) {
		boolean[] areaCheckedArray = new boolean[deviceGroups.size()];
		
		List<DeviceGroup> currentCheckedAreaList = mapDeviceTop.get(keyCode);
		if (currentCheckedAreaList != null) {
			for (DeviceGroup deviceGroup : currentCheckedAreaList) {
				for (int i = 0; i < deviceGroups.size(); i++) {
					if (deviceGroup.getDevicegroupId() == deviceGroups.get(i).getDevicegroupId()) {
						areaCheckedArray[i] = true;
					}
				}
			}
		}
		return areaCheckedArray;
	}

	/**
	 * Handles area rows. The index is shifted back by the channel and scene counts, the same
	 * routing showDialog uses.
	 */
	private void setCurrentCheckedScene2(int position, boolean checked, View baseview) {
		if (currentCheckedAreaList == null) {
			currentCheckedAreaList = new ArrayList<Area>();
		}
		Area area = Areas.get(position - allChannels.size() - scenes.size());
		
		boolean isDel = false;
		if (checked) {
			// When tuisongGuanxi.bigRun refuses, the row is reverted and nothing changes.
			// Otherwise the count is recorded before the list changes.
			if (!tuisongGuanxi.bigRun(area.getAreaId(), 2, 2)) {
				((tianjiahuilu_dialog_view)baseview).updata_item(position);//把item按钮返回点击前的样子
				return;
			} else {
				tuisongGuanxi.UpdataNum(area.getAreaId(), 2, 2, true);
			}
		}
		else {
			
			tuisongGuanxi.UpdataNum(area.getAreaId(), 2, 2, false);
		}
		for (int i = 0; i < currentCheckedAreaList.size(); i++) {
			Area a = currentCheckedAreaList.get(i);
			if (area.getAreaId() == a.getAreaId()) {
				isDel = true;
				if (!checked) {
					currentCheckedAreaList.remove(i);
				}
				break;
			}
		}
		if (!isDel) {
			if (checked) {
				currentCheckedAreaList.add(area);
			}
		}
	}

	/**
	 * Shallow copy, so dialog edits stay out of mapAreaTop until confirm.
	 */
	private List<Area> copyCheckedAreas(String keyCode) {
		List<Area> currentCheckedAreaList = new ArrayList<Area>();
		List<Area> currentCheckedAreaList_temp = mapAreaTop.get(keyCode);
		for (Area area : currentCheckedAreaList_temp) {
			currentCheckedAreaList.add(area);
		}
		return currentCheckedAreaList;
	}
	
	/**
	 * A missing entry gives an empty list rather than null.
	 */
	private List<DeviceGroup> copyCheckedDeviceGroups(String keyCode) {
		List<DeviceGroup> currentCheckedAreaList = new ArrayList<DeviceGroup>();
		//需要检测下是否为null
		List<DeviceGroup> currentCheckedAreaList_temp = mapDeviceTop.get(keyCode);
		if (currentCheckedAreaList_temp != null) {
			for (DeviceGroup deviceGroup : currentCheckedAreaList_temp) {
				currentCheckedAreaList.add(deviceGroup);
			}
		}
		return currentCheckedAreaList;
	}

	
	/**
	 * Save deletes all of this sensor's scene rows before createScenes adds them again.
	 */
	private void removeExistsScenes(Sensor currentSensor) {
		sceneSensorItemManager.DeleteSceneSensorItemBySensor(currentSensor.getSensorId());
	}
	
	/**
	 * Adds scene rows per group: from each condition's scenes when the condition feature is on,
	 * otherwise from mapSceneTop. The value returned reflects the last call made.
	 */
	private boolean createScenes(Sensor currentSensor) {
		boolean isHaveSenser = false;
		for (String key : groupCodeList) {
			
			if (ConfigManager.GetisZhihuiModuan()) {
				TiaojianXuanzeItemView tiaojianXuanzeItemView = null;
				if (key.equals("G1")) {
					tiaojianXuanzeItemView = tiaojianIVs[0];
				}else if (key.equals("G2")) {
					tiaojianXuanzeItemView = tiaojianIVs[1];
				}else if (key.equals("G3")) {
					tiaojianXuanzeItemView = tiaojianIVs[2];
				}
				if (tiaojianXuanzeItemView != null) {
					List<TiaojianEntity> tiaojianEntities = tiaojianXuanzeItemView.getTiaojianEntities();
					for (int i2 = 0; i2 < tiaojianEntities.size(); i2++) {
						
						AnjianTiaojianEntity anjianTiaojian = tiaojianEntities.get(i2).getAnjianTiaojian();
						if (anjianTiaojian != null && anjianTiaojian.getCurrentCheckedSceneList() != null && anjianTiaojian.getCurrentCheckedSceneList().size() > 0) {
							isHaveSenser = setSceneData(anjianTiaojian.getCurrentCheckedSceneList(), key, currentSensor,tiaojianEntities.get(i2).getTiaojianId());
						}
					}
				}
				
			}else {
				isHaveSenser = setSceneData(mapSceneTop.get(key), key, currentSensor,0);
			}

		}
		return isHaveSenser;
	}
	
	/**
	 * Adds one row per scene unless an identical row (same sensor, code, scene and condition)
	 * already exists. G1 uses "FF" and other groups "00". New item ids are the current maximum
	 * plus 1.
	 */
	private   boolean setSceneData(List<Scene> currentCheckedSceneList,String key,Sensor currentSensor,int tiaojianid) {
		boolean isHaveSenser = false;
		int second = Integer.parseInt(txtMinute.getText().toString()) * 60
				+ Integer.parseInt(txtSecond.getText().toString());
		int second2 = Integer.parseInt(txtMinute2.getText().toString()) * 60
				+ Integer.parseInt(txtSecond2.getText().toString());
		String funcStr = "FF";
		if (key.equals("G1")) {
			funcStr = "FF";
		}else {
			funcStr = "00";
		}
		
		if (currentCheckedSceneList != null) {
			for (Scene scene : currentCheckedSceneList) {
				
				List<SceneSensorItem> SceneSensorItems = sceneSensorItemManager.GetAllSceneSensors(scene.getId());
				if (SceneSensorItems == null) {
					SceneSensorItems = sceneSensorItemManager.GetAllSceneSensors(scene.getId());
					scene.setSceneSensorItems(SceneSensorItems);
				}
				boolean isHaveSenserInScene = false;
				for (SceneSensorItem p : SceneSensorItems) {
					if (p.getSensorId() == currentSensor.getSensorId() && p.getParam().equals(funcStr) && p.getSceneId() == scene.getId() && p.getTriggerSensorId() == tiaojianid) {
						isHaveSenserInScene = true;
						break;
					}
				}
				if (!isHaveSenserInScene) {
					SceneSensorItem p = new SceneSensorItem();
					
					int maxId = sceneSensorItemManager.GetMaxItemId();
					p.setItemId(maxId + 1);
					p.setSensorId(currentSensor.getSensorId());
					p.setParam(funcStr);
					p.setSceneId(scene.getId());
					p.setEventLogic("01");
					if (tiaojianid>0) {
						p.setTriggerSensorId(tiaojianid);
					}
					// Door sensor: G1 takes the first delay and G2 the second. Other types set a
					// delay only for G2. Delays are stored as decimal strings, which
					// setDelaySecond reads back without conversion.
					if (deviceType.equalsIgnoreCase(getString(R.string.UIMencichuang))) {
						if ("G1".equals(key)) {
							p.setDelay(second + "");
						}else {
							p.setDelay(second2 + "");
						}
					}else {
						if ("G2".equals(key)) {
							p.setDelay(second + "");
						}
						// A smart switch stores "1F" in place of "FF" and "10" otherwise.
						if (deviceType.equalsIgnoreCase(getResources().getString(R.string.UISmartSwitch))) {
							if (funcStr.equalsIgnoreCase("FF")) {
								p.setParam("1F");
							}
							else {
								p.setParam("10");
							}
						}
					}
					p.setGroupId(0);
					sceneSensorItemManager.AddSceneSensorItem(p);
				}
				isHaveSenser = true;
			}
		}
		return isHaveSenser;
	}
	
	/**
	 * Area and device group rows are not created in scene mode. Otherwise each group is processed
	 * either per condition or from the plain maps.
	 */
	private boolean createAreas(Sensor currentSensor) {
		if (model == 16) {
			//情景模式不创建区域
			return false;
		}
		
		boolean isHaveSenser = false;
		for (String key : groupCodeList) {
			
			if (ConfigManager.GetisZhihuiModuan()) {
				TiaojianXuanzeItemView tiaojianXuanzeItemView = null;
				if (key.equals("G1")) {
					tiaojianXuanzeItemView = tiaojianIVs[0];
				}else if (key.equals("G2")) {
					tiaojianXuanzeItemView = tiaojianIVs[1];
				}
				if (tiaojianXuanzeItemView != null) {
					List<TiaojianEntity> tiaojianEntities = tiaojianXuanzeItemView.getTiaojianEntities();
					for (int i2 = 0; i2 < tiaojianEntities.size(); i2++) {
						
						AnjianTiaojianEntity anjianTiaojian = tiaojianEntities.get(i2).getAnjianTiaojian();
						if (anjianTiaojian != null ) {
							if (anjianTiaojian.getCurrentCheckedAreaList() != null
									&& anjianTiaojian.getCurrentCheckedAreaList().size() > 0) {
								isHaveSenser = setAreaData(anjianTiaojian.getCurrentCheckedAreaList(), key, currentSensor,tiaojianEntities.get(i2).getTiaojianId());
							}
							
							boolean isHaveSenserTemp = false;
							if (anjianTiaojian.getCurrentCheckedDeviceGroupList() != null
									&& anjianTiaojian.getCurrentCheckedDeviceGroupList().size() > 0) {
								isHaveSenserTemp = setDeviceGroupData(anjianTiaojian.getCurrentCheckedDeviceGroupList(), key, currentSensor,tiaojianEntities.get(i2).getTiaojianId());
								if (!isHaveSenser) {
									isHaveSenser =isHaveSenserTemp;
								}
							}
							
						}
					}
				}
				
			}else {
				isHaveSenser = setAreaData(mapAreaTop.get(key), key, currentSensor,0);
				boolean isHaveSenserTemp =setDeviceGroupData(mapDeviceTop.get(key), key, currentSensor,0) ;
				if (!isHaveSenser) {
					isHaveSenser =isHaveSenserTemp;
				}
			}
			
		}
		return isHaveSenser;
	}
	
	/**
	 * For each area without a matching row, adds two rows with consecutive item ids (maximum plus
	 * 1 and plus 2): one with code "FF" ("1F" for a smart switch) and one with "00" ("10"), the
	 * second carrying the delay.
	 */
	private   boolean setAreaData(List<Area> currentCheckedAreaList,String key,Sensor currentSensor,int tiaojianId) 
	{
		boolean isHaveSenser = false;
		int second = Integer.parseInt(txtMinute.getText().toString()) * 60
				+ Integer.parseInt(txtSecond.getText().toString());
		
		int second2 = Integer.parseInt(txtMinute2.getText().toString()) * 60
				+ Integer.parseInt(txtSecond2.getText().toString());
		
		for (Area scene : currentCheckedAreaList) {
			
			boolean isHave = false;
			
			List<AreaSensorItem> SceneSensorItems = areaSensorItemManager.GetAllAreaSensorsByArea(scene.getAreaId());
			for (AreaSensorItem p : SceneSensorItems) {
				if (p.getSensorId() == currentSensor.getSensorId() && p.getAreaId() == scene.getAreaId() && p.getParam().equalsIgnoreCase(key)) {
					isHave = true;
				}
			}
			DebugLog.E_Z(second2+"-second--0-"+second);
			if (!isHave) {
				
				int maxId = areaSensorItemManager.GetMaxItemId();
				
				AreaSensorItem p = new AreaSensorItem();
				p.setSensorId(currentSensor.getSensorId());
				p.setAreaId(scene.getAreaId());
				p.setParam("FF");
				p.setEventLogic("01");
				p.setGroupId(0);
				p.setState("FF");
				p.setItemId(maxId + 1);
				if (tiaojianId>0) {
					p.setTriggerSensorId(tiaojianId);
				}
				if (deviceType.equalsIgnoreCase(getString(R.string.UIMencichuang))) {
					p.setState("" + Integer.toHexString(second));
					p.setState("00");
				}
				
				if (deviceType.equalsIgnoreCase(getResources().getString(R.string.UISmartSwitch))) {
					p.setParam("1F");
				}
				areaSensorItemManager.AddAreaSensorItem(p);
				
				//关闭
				AreaSensorItem p2 = new AreaSensorItem();
				p2.setSensorId(currentSensor.getSensorId());
				p2.setAreaId(scene.getAreaId());
				p2.setParam("00");
				p2.setEventLogic("G1");
				p2.setGroupId(0);
				
				if (deviceType.equalsIgnoreCase(getString(R.string.UIMencichuang))) {
					p2.setState("" + Integer.toHexString(second2));
					p.setState("FF");
				}
				else {
					// The delay is stored as hex in the state: 75 seconds gives "4b", which
					// setDelaySecond parses back to 75.
					p2.setState("" + Integer.toHexString(second));
				}
				
				if (deviceType.equalsIgnoreCase(getResources().getString(R.string.UISmartSwitch))) {
					p2.setParam("10");
				}
				
				p2.setItemId(maxId + 2);
				if (tiaojianId>0) {
					p2.setTriggerSensorId(tiaojianId);
				}
				areaSensorItemManager.AddAreaSensorItem(p2);
			}
			isHaveSenser = true;
		}
		return isHaveSenser;
	}
	
	/**
	 * Same two-row scheme as setAreaData, but the delay goes in the delay field as hex. The
	 * existence check also compares the condition id.
	 */
	private   boolean setDeviceGroupData(List<DeviceGroup> currentCheckedDeviceGroupList,String key,Sensor currentSensor,int tiaojianId)
	{
		boolean isHaveSenser = false;
		int second = Integer.parseInt(txtMinute.getText().toString()) * 60
				+ Integer.parseInt(txtSecond.getText().toString());
		int second2 = Integer.parseInt(txtMinute2.getText().toString()) * 60
				+ Integer.parseInt(txtSecond2.getText().toString());
		
		for (DeviceGroup scene : currentCheckedDeviceGroupList) {
			
			boolean isHave = false;
			
			List<DeviceGroupSensorItem> SceneSensorItems = deviceGroupSensorItemService.GetAllSceneSensors(scene.getDevicegroupId());
			for (DeviceGroupSensorItem p : SceneSensorItems) {
				if (p.getSensorId() == currentSensor.getSensorId() && p.getDevicegroupId() == scene.getDevicegroupId() && p.getParam().equalsIgnoreCase(key)&& p.getTriggerSensorId() == tiaojianId) {
					isHave = true;
				}
			}
			DebugLog.E_Z(second2+"-second--0-"+second);
			if (!isHave) {
				
				int maxId = deviceGroupSensorItemService.GetMaxItemId();
				
				DeviceGroupSensorItem p = new DeviceGroupSensorItem();
				p.setSensorId(currentSensor.getSensorId());
				p.setDevicegroupId(scene.getDevicegroupId());
				p.setParam("FF");
				p.setEventLogic("01");
				p.setGroupId(0);
				p.setState("FF");
				p.setItemId(maxId + 1);
				if (tiaojianId>0) {
					p.setTriggerSensorId(tiaojianId);
				}
				if (deviceType.equalsIgnoreCase(getString(R.string.UIMencichuang))) {
					p.setDelay("" + Integer.toHexString(second));
					p.setState("00");
				}
				
				if (deviceType.equalsIgnoreCase(getResources().getString(R.string.UISmartSwitch))) {
					p.setParam("1F");
				}
				deviceGroupSensorItemService.AddDeviceGroupSensorItem(p);
				
				//关闭
				DeviceGroupSensorItem p2 = new DeviceGroupSensorItem();
				p2.setSensorId(currentSensor.getSensorId());
				p2.setDevicegroupId(scene.getDevicegroupId());
				p2.setParam("00");
				p2.setEventLogic("01");
				p2.setGroupId(0);
				p2.setState("00");
				// For a door sensor the second row takes the second delay and its state becomes
				// "FF"; otherwise it keeps "00" and the first delay.
				if (deviceType.equalsIgnoreCase(getString(R.string.UIMencichuang))) {
					p2.setDelay("" + Integer.toHexString(second2));
					p2.setState("FF");
				}
				else {
					p2.setDelay("" + Integer.toHexString(second));
				}
				
				if (deviceType.equalsIgnoreCase(getResources().getString(R.string.UISmartSwitch))) {
					p2.setParam("10");
				}
				
				p2.setItemId(maxId + 2);
				if (tiaojianId>0) {
					p2.setTriggerSensorId(tiaojianId);
				}
				deviceGroupSensorItemService.AddDeviceGroupSensorItem(p2);
			}
			isHaveSenser = true;
		}
		return isHaveSenser;
	}
	
	/**
	 * Shallow copy of the group's scenes for the dialog.
	 */
	private List<Scene> copyCheckedScenes(String keyCode) {
		List<Scene> currentCheckedSceneList = new ArrayList<Scene>();
		List<Scene> currentCheckedSceneList_temp = mapSceneTop.get(keyCode);
		for (Scene scene : currentCheckedSceneList_temp) {
			currentCheckedSceneList.add(scene);
		}
		return currentCheckedSceneList;
	}
	
	/**
	 * Save deletes all of this sensor's area and device group rows before createAreas adds them
	 * again.
	 */
	private void removeExistsAreas(Sensor currentSensor) {
		areaSensorItemManager.DeleteAreaSensorItemBySensor(currentSensor.getSensorId());
		deviceGroupSensorItemService.DeleteDeviceGroupSensorItemBySensor(currentSensor.getSensorId());
	}

	/**
	 * One flag per entry of scenes, matched by scene id.
	 */
	private boolean[] getSceneCheckedFlags(String keyCode) {
		boolean[] sceneCheckedArray = new boolean[scenes.size()];
		List<Scene> currentCheckedArea = mapSceneTop.get(keyCode);
		if (currentCheckedArea != null && currentCheckedArea.size() > 0) {
			for (Scene c : currentCheckedArea) {
				for (int i = 0; i < scenes.size(); i++) {
					if (c.getId() == scenes.get(i).getId()) {
						sceneCheckedArray[i] = true;
					}
				}
			}
		}
		return sceneCheckedArray;
	}

	/**
	 * Public scenes get the public-scene suffix in the dialog.
	 */
	private PaiXu_entity[] getSceneNameArray() {
		PaiXu_entity[] allSceneNameArray = new PaiXu_entity[scenes.size()];
		for (int i = 0; i < scenes.size(); i++) {
			allSceneNameArray[i] = new PaiXu_entity();
			if (!StringTool.getIsNull(scenes.get(i).getPublicData())) {
				allSceneNameArray[i].name = scenes.get(i).getName() + "("+getResources().getString(R.string.UIGonggongChangjing)+")";
			}else{
				allSceneNameArray[i].name = scenes.get(i).getName() + "("+this.getString(R.string.act_main_scene)+")";
			}
			allSceneNameArray[i].id = scenes.get(i).getId();
			allSceneNameArray[i].flag = 3;
			allSceneNameArray[i].type = -1;
		}
		return allSceneNameArray;
	}
	/*
	 * 情景在列表中排在回路之后，位置需减去allChannels.size()
	 */
	private void setCurrentCheckedScene(int index, boolean check,View view)
	{
		// The index is shifted back by the channel count because scenes follow the channels in the
		// dialog.
		if (currentCheckedSceneList == null) {
			currentCheckedSceneList = new ArrayList<Scene>();
		}
		Scene scene = scenes.get(index - allChannels.size());
		
		boolean isDel = false;
		if (check) {
			// 判断个数是否到达
			if (!tuisongGuanxi.bigRun(scene.getId(), 1, 1)) {
				((tianjiahuilu_dialog_view)view).updata_item(index);//把item按钮返回点击前的样子
				return;
			} else {
				tuisongGuanxi.UpdataNum(scene.getId(), 1, 1, true);
			}
		}
		else {
			
			tuisongGuanxi.UpdataNum(scene.getId(), 1, 1, false);
		}
		if (check) {

			// If a door sensor refuses the scene, the count recorded just above is undone before
			// returning.
			if (setMenciViewTishiByChangjing(scene, view, index)) {
				tuisongGuanxi.UpdataNum(scene.getId(), 1, 1, false);
				return;
			}
			
		}
		
		for (int i = 0; i < currentCheckedSceneList.size(); i++) 
		{
			Scene a = currentCheckedSceneList.get(i);
			if (scene.getId() == a.getId()) 
			{
				isDel = true;
				if (!check) {
					currentCheckedSceneList.remove(i);
				}
				break;
			}
		}
		
		if (!isDel) {
			if (check) {
				currentCheckedSceneList.add(scene);
			}
		}
	}
	
	/**
	 * Device groups come after channels, scenes and areas, so all three counts are subtracted from
	 * the index.
	 */
	private void setCurrentCheckedDeviceGroup(int index, boolean check,View view)
	{
		if (currentCheckedDeviceGroupList == null) {
			currentCheckedDeviceGroupList = new ArrayList<DeviceGroup>();
		}
		DeviceGroup scene = deviceGroups.get(index - allChannels.size() - scenes.size() - Areas.size());
		
		boolean isDel = false;
		if (check) {
			// 判断个数是否到达
			if (!tuisongGuanxi.bigRun(scene.getDevicegroupId(), 2, 2)) {
				((tianjiahuilu_dialog_view)view).updata_item(index);//把item按钮返回点击前的样子
				return;
			} else {
				tuisongGuanxi.UpdataNum(scene.getDevicegroupId(), 2, 2, true);
			}
		}
		else {
			
			tuisongGuanxi.UpdataNum(scene.getDevicegroupId(), 2, 2, false);
		}
		
		for (int i = 0; i < currentCheckedDeviceGroupList.size(); i++) {
			DeviceGroup a = currentCheckedDeviceGroupList.get(i);
			if (scene.getDevicegroupId() == a.getDevicegroupId()) {
				isDel = true;
				if (!check) {
					currentCheckedDeviceGroupList.remove(i);
				}
				break;
			}
		}
		if (!isDel) {
			if (check) {
				currentCheckedDeviceGroupList.add(scene);
			}
		}
	}
	
	/**
	 * Second phase for the plain forwarding type: the chosen key becomes the state and the channel
	 * is added with isSave false.
	 */
	@SuppressWarnings("unused")
	private void showhongwai(final Channel channel,final int index,final boolean check,final View viewv,boolean show) {

		final ShowDialog dlg = new ShowDialog(this);
		final hongwai_dialog_view view = new hongwai_dialog_view(this, channel);
		view.setHongwaiListener(new hongwai_dialog_view.hongwaiListener() {

			@Override
			public void hongwaireturn(String sKey, Channel channel) {
				if (dlg != null) {
					dlg.dismiss();
				}
				ChongxuanEntity entity = new ChongxuanEntity();
				entity.setState(sKey);
				setCurrentCheckedChannel(index, check, viewv,false,entity);
			}
		});
		dlg.setView(view);
	}
	
	/**
	 * Same for the ZHINENGCHUANG type, shown through ShowView; the view's own close button only
	 * dismisses.
	 */
	@SuppressWarnings("unused")
	private void showZhinengchuang(final Channel channel,final int index,final boolean check,final View viewv,boolean show) {

		final ShowView showView = new ShowView(this);
		final ZhinengChuangView view = new ZhinengChuangView(this, channel);
		view.setHongwaiListener(new ZhinengChuangView.hongwaiListener() {

			@Override
			public void hongwaireturn(String sKey, Channel channel) {
				if (showView.dlg != null) {
					showView.dlg.dismiss();
				}
				ChongxuanEntity entity = new ChongxuanEntity();
				entity.setState(sKey);
				setCurrentCheckedChannel(index, check, viewv,false,entity);
			}
		});
		view.setmClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (showView.dlg != null) {
					showView.dlg.dismiss();
				}
			}
		});
		showView.showDialog(view);
	}

	/**
	 * The header toggles the content panel. The mode row opens the mode popup. The group buttons
	 * copy the group's lists and open the selection dialog after the double-tap and no-one-present
	 * checks.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.biaoti_TV:
			if (neirong_LL.getVisibility() == View.VISIBLE) {
				setNeirongLL(false);
			}else {
				setNeirongLL(true);
			}
			break;
		case R.id.saomiao_leixing_tianjiaLL:
			moshilist = new String[]{getString(R.string.UI_model_biaozhun),getString(R.string.UI_model_changjing)};
			showtankuang(moshilist, saomiao_leixing_tianjiaTV, saomiao_leixing_tianjiaIV, 0);
			break;
		case R.id.shipin_IV:
			shipinUI(1);
			break;
		case R.id.JikongTV:
			showShuoming(5);
			break;
		case R.id.leida:
			Intent intent = new Intent(this, LeidaShezhiActivity.class);
			intent.putExtra("deviceAddress", deviceAddress);
			startActivity(intent);
			break;
		case R.id.btnShowKeyGroup1:
		case R.id.btnShowKeyGroup1Channel:
			if (isFastDoubleClick()) {
				return;
			}
			
			if (isWurenChufa(1)) {
				return;
			}
			
			currentKeyCode = "G1";
			currentCheckedChannelList = copyCheckedChannels(currentKeyCode);//选中的
			currentCheckedSceneList = copyCheckedScenes(currentKeyCode);
			currentCheckedAreaList = copyCheckedAreas(currentKeyCode);
			currentCheckedDeviceGroupList = copyCheckedDeviceGroups(currentKeyCode);
			
			// getChannelNameArray must run before getKeyChannelCheckedFlags, since it replaces
			// allChannels with the filtered list the flags are sized from.
			PaiXu_entity[] allChannelNameArray = getChannelNameArray();
			PaiXu_entity[] allSceneNameArray = getSceneNameArray();
			PaiXu_entity[] allArea = getAreaNameArray();
			
			boolean[] allChannelCheckedArray = getKeyChannelCheckedFlags(currentKeyCode);
			boolean[] scenesCheckedFlags = getSceneCheckedFlags(currentKeyCode);

			boolean[] areaCheckedFlags = getAreaCheckedFlags(currentKeyCode);
			boolean[] checkFlags = getCheckFlags(allChannelCheckedArray,scenesCheckedFlags, areaCheckedFlags);
			PaiXu_entity[] temp = getChannelSceneName(allChannelNameArray,allSceneNameArray, allArea);
			
			PaiXu_entity[] deviceGroupEntitys = getDeviceGroupNameArray();
			// Device groups are appended after channels, scenes and areas, in both the entries and
			// the flags.
			temp = getChannelSceneName(temp,deviceGroupEntitys, new PaiXu_entity[0]);
			
			boolean[] deviceGroupCheckedFlags = getDeviceGroupCheckedFlags(currentKeyCode);
			checkFlags = getCheckFlags(checkFlags,deviceGroupCheckedFlags, new boolean[0]);
			showDialog(this, temp, checkFlags, true);
			break;
		case R.id.btnShowKeyGroup3:
		case R.id.btnShowKeyGroup3Channel:
			if (isFastDoubleClick()) {
				return;
			}
			if (isWurenChufa(2)) {
				return;
			}
			
			currentKeyCode = "G2";
			currentCheckedChannelList = copyCheckedChannels(currentKeyCode);//回路状态
			currentCheckedSceneList = copyCheckedScenes(currentKeyCode);
			currentCheckedAreaList = copyCheckedAreas(currentKeyCode);
			currentCheckedDeviceGroupList = copyCheckedDeviceGroups(currentKeyCode);
			// G2 exists only in scene mode, where SetData emptied allChannels, so scene positions
			// start at 0 just as setCurrentCheckedScene expects.
			showDialog(this, getSceneNameArray(), getSceneCheckedFlags(currentKeyCode), true);
			break;
		default:
			break;
		}
	}
	
	private String[] moshilist;
	private int nummodel;
	
	
	/**
	 * Returns true to block opening the group dialog. In scene mode the check applies only to
	 * button 1 for MENCICHUANGNEW and only to button 2 for other types. In the standard mode it
	 * applies to both buttons. ControlModelUtil decides, and a toast explains a block.
	 */
	private boolean isWurenChufa(int i) {
		boolean isWurenchufa = true;
		int type = model;
		
		if (model == 16) {
			if (SensorType.MENCICHUANGNEW == currentSensor.getType()) {
				if (i != 1) {
					isWurenchufa = false;
				}
			}
			else {
				if (i != 2) {
					isWurenchufa = false;
				}
			}
		}
		
		if (isWurenchufa) {
			isWurenchufa = ControlModelUtil.getWurenChufa(ActInfraredSetting.this, currentSensor);
			if (isWurenchufa) {
				Mytoast.show(ActInfraredSetting.this, getResources().getString(R.string.StrShebeiyongyuWurenmoshiTishi));
			}
		}
		return isWurenchufa;
	}
	
	/**
	 * 0 shows or hides the video entry depending on whether the sensor type has a guide; 1 opens
	 * that guide.
	 */
	private void shipinUI(int showIVType) {
		final YindaoUrlUtil.URLTYPE url = YindaoUrlUtil.getUrl(currentSensor.getType());
		if (showIVType == 1) {
			if (url != null) {
				YindaoUrlUtil.StartView(ActInfraredSetting.this, url);
			}
		}else {
			if (url != null) {
				shipin_IV.setVisibility(View.VISIBLE);
			}else {
				shipin_IV.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Shows or hides the content panel and rotates the arrow to match.
	 */
	private void setNeirongLL(boolean b) {
		if (b) {
			neirong_LL.setVisibility(View.VISIBLE);
			Animation anim = AnimationUtils.loadAnimation(ActInfraredSetting.this,R.anim.rotale_left);
			jiantouIV.startAnimation(anim);
		}else {
			neirong_LL.setVisibility(View.GONE);
			Animation anim = AnimationUtils.loadAnimation(ActInfraredSetting.this,R.anim.rotale_right);
			jiantouIV.startAnimation(anim);
		}
	}

	/**
	 * Drop-down list below the given view. Entries whose text is empty are skipped, but each added
	 * row keeps its original index as the tag, so position still indexes list.
	 */
	private void showtankuang(final String[] list,  final View views, final View arrowView, int i) {
		 Animation arrowAnim = AnimationUtils.loadAnimation(this, R.anim.rotale_left);
		 arrowView.startAnimation(arrowAnim);
		 
		 final int modul = i;

		LayoutInflater inflater = LayoutInflater.from(this);
		View contentView = inflater.inflate(R.layout.dialog_shouye_changyong, null);
		LinearLayout  neirongLL = (LinearLayout) contentView.findViewById(R.id.neirong_LL);

		neirongLL.removeAllViews();
		for (int i2 = 0; i2 < list.length; i2++) 
		{
			View view = inflater.inflate(R.layout.dialog_shouye_changyong_item, null);
			TextView TV = (TextView) view.findViewById(R.id.item_TV);
			TV.setText(list[i2] + "");
			if (!commonTool.getIsNull(list[i2])) {
				view.setTag(Integer.valueOf(i2));
				neirongLL.addView(view);
			}
		}

		// The popup is as wide as the anchor view. The empty background drawable lets outside
		// touches dismiss it.
		final PopupWindow pop = new PopupWindow(contentView, views.getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT, true);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pop.showAsDropDown(views, contentView.getMeasuredWidth(), -views.getHeight());
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				 Animation arrowAnim = AnimationUtils.loadAnimation(ActInfraredSetting.this, R.anim.rotale_right);
				 arrowView.startAnimation(arrowAnim);
			}
		});
		
		 View.OnClickListener onClickListener = new View.OnClickListener() {
			    public void onClick(View v) {
			    	int position = (Integer) v.getTag();
			
			    	if (modul == 0) {
			    		DebugLog.E_Z(nummodel+"=nummodel=="+model);
			    		// Choosing the other mode sets model to 0 or 16 and reruns SetData, which
			    		// rebuilds every list and map from storage for that mode.
			    		if (position != nummodel) {
			    			if (position == 0) {
			    				nummodel = 0;
			    				model = 0;
			    			}
			    			else {
			    				nummodel = 1;
			    				model = 16;
			    			}
			    			SetData();
			    		}
					}
			    	((TextView) views).setText(""+list[position]);
			    	pop.dismiss();
			    }
			};
			
		for (int i2 = 0; i2 < neirongLL.getChildCount(); i2++) {
			View view = neirongLL.getChildAt(i2);
			view.setOnClickListener(onClickListener);
		}

	}
	
	/**
	 * Second phase for thermostat channels: the state string from the dialog is used. A null
	 * channel just closes the dialog.
	 */
	@SuppressWarnings("unused")
	private void showWenkong(final Channel channel,final int index,final boolean check,final View viewv) {

		final ShowDialog dlg = new ShowDialog(this);
		
		final WenkongqiDialogViewNew wenkongqiDialogViewNew = new WenkongqiDialogViewNew(this, channel, false);
		wenkongqiDialogViewNew.setWenkongqiListener(new WenkongqiDialogViewNew.WenkongqiListener() {
			@Override
			public void wenkongqiGuanbi(Channel channel) {
				if (dlg != null) {
					dlg.dismiss();
				}
				if (channel != null) {
					ChongxuanEntity entity = new ChongxuanEntity();
					entity.setState(channel.statestr);
					setCurrentCheckedChannel(index, check, viewv,false,entity);
				}
			}
		});
		dlg.setView(wenkongqiDialogViewNew);
	}

	/**
	 * Second phase for virtual voice channels: confirm passes the key as the state, and cancel
	 * only closes the dialog.
	 */
	private void showXuniYuyin(final Channel channel, final int index, final boolean check, final View viewv) {

		final ShowDialog dlg = new ShowDialog(this);

		final XuanzeYuyinView view = new XuanzeYuyinView(this,channel);
		view.setMySwitchListener(new MySwitchListener() {
			
			@Override
			public void quxiao() {
				if (dlg != null) {
					dlg.dismiss();
				}
			}

			@Override
			public void queding(Object object) {
				String sKey = (String) object;
				if (dlg != null) {
					dlg.dismiss();
				}
				
				if (sKey != null) {
					ChongxuanEntity entity = new ChongxuanEntity();
					entity.setState(sKey);
					setCurrentCheckedChannel(index, check, viewv,false,entity);
				}
			}
		});
		dlg.setView(view);
	}

	/**
	 * Second phase for the MAKU-style and voice device types: the returned channel's statestr
	 * becomes the state.
	 */
	private void showNewHongwai(final Channel channel,final int index,final boolean check,final View viewv) {
		
		final ShowDialog dlg = new ShowDialog(this);
		
		final HongwaiNewView hongwaiNewView = new HongwaiNewView(this, channel, 2);
		hongwaiNewView.setItemClickListener(new HongwaiNewView.ItemClickListener() {
			@Override
			public void ItemClick(Object obj) {
				if (dlg != null) {
					dlg.dismiss();
				}
				if(obj!=null){
					try {
						Channel channel = (Channel) obj;
						ChongxuanEntity entity = new ChongxuanEntity();
						entity.setState(channel.statestr);
						setCurrentCheckedChannel(index, check, viewv,false,entity);
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		dlg.setView(hongwaiNewView);
	}

	/**
	 * For a door sensor only: finds another door sensor that already drives this channel. It
	 * checks direct matches first, then scenes containing the channel whose MENCICHUANGNEW rows
	 * have a delay other than "0" or "00". Its own address is ignored. When one is found, the row
	 * is reverted, a toast names it, and true is returned.
	 */
	private boolean setMenciViewTishi(Channel channel,final View view,final int index) {
		if (deviceType.equalsIgnoreCase(getString(R.string.UIMencichuang))) {
			List<Sensor> menciSensors = controlMatchManager.GenerateSensorListByMenci(channel.getChannelId());
			
			String menciSensorName = null;
			boolean isDel = false;
			
			if (menciSensors != null) {
				for (int k = 0; k < menciSensors.size(); k++) {
					Sensor menci = menciSensors.get(k);
					if (!StringTool.getIsNull(deviceAddress)) {
						if (deviceAddress.equalsIgnoreCase(menci.getAddress())) {
							//是自己
						}
						else {
							//有相同的
							menciSensorName = menci.getName();
							isDel = true;
							break;
						}
					}
				}
				// The scene search runs only when the direct search found nothing.
				if (isDel == false) {
					//查询情景联动
					List<SceneChannelItem> list = sceneChannelItemManager.getAllSceneChannelItemsByChannelId(channel.getChannelId());
					if (list != null) {
						for (SceneChannelItem s : list) 
						{
							List<SceneSensorItem> SceneSensorItems = sceneSensorItemManager.GetAllSceneSensors(s.getSceneId());
							if (SceneSensorItems != null) {
								for (SceneSensorItem scenesS:SceneSensorItems) 
								{
									Sensor scenesene = sensorManager.GetSensor(scenesS.getSensorId());
									
									if (scenesene != null && scenesene.getType() == SensorType.MENCICHUANGNEW) {
										if (!StringTool.getIsNull(scenesS.getDelay())) {
											if (!"0".equalsIgnoreCase(scenesS.getDelay())&&!"00".equalsIgnoreCase(scenesS.getDelay())) {
												if (!StringTool.getIsNull(deviceAddress)) {
													if (deviceAddress.equalsIgnoreCase(scenesene.getAddress())) {
														//是自己
													}
													else {
														//有相同的
														menciSensorName = scenesene.getName();
														isDel = true;
														break;
													}
												}
											}	
										}
									}
								}
							}
							if (isDel) {
								break;
							}
						}
					}
				}
				
				if (isDel) {//有其他门磁，并且有相同回路的
					((tianjiahuilu_dialog_view) view).updata_item(index);
					if (YuyanUtil.GetIsZhong(ActInfraredSetting.this)) {
						Mytoast.show(ActInfraredSetting.this, "对不起，该回路已被“" + menciSensorName + "”门磁设备控制");
					} else {
						Mytoast.show(ActInfraredSetting.this, "Sorry, this circuit has been controlled by the door magnetic device “" + menciSensorName + "”");
					}
					return true;
				}
				return false;
			}

		}
		return false;
	}
	
	/**
	 * The same check for a scene: another door sensor with a non-zero delay in this scene, or a
	 * door sensor directly driving any channel of the scene.
	 */
	private boolean setMenciViewTishiByChangjing(Scene scene,final View view,final int index) {
		if (deviceType.equalsIgnoreCase(getString(R.string.UIMencichuang))) {
			
			List<SceneSensorItem> SceneSensorItems = sceneSensorItemManager.GetAllSceneSensors(scene.getId());
			
			boolean isDel = false;
			String menciSensorName = null;
			
			if (SceneSensorItems != null) {
				for (SceneSensorItem scenesS:SceneSensorItems) 
				{
					Sensor scenesene = sensorManager.GetSensor(scenesS.getSensorId());
					
					if (scenesene != null && scenesene.getType() == SensorType.MENCICHUANGNEW) {
						if (!StringTool.getIsNull(scenesS.getDelay())) {
							if (!"0".equalsIgnoreCase(scenesS.getDelay())&&!"00".equalsIgnoreCase(scenesS.getDelay())) {
								if (!StringTool.getIsNull(deviceAddress)) {
									if (deviceAddress.equalsIgnoreCase(scenesene.getAddress())) {
										//是自己
									}
									else {
										//有相同的
										menciSensorName = scenesene.getName();
										isDel = true;
										break;
									}
								}
							}	
						}
					}
				}
			}
			
			List<SceneChannelItem> list = sceneChannelItemManager.GetAllSceneChannelItems(scene.getId());
			if (list != null) {
				
				for (SceneChannelItem s : list) 
				{

					List<Sensor> menciSensors = controlMatchManager.GenerateSensorListByMenci(s.getChannelId());
					if (menciSensors != null) {
						for (int k = 0; k < menciSensors.size(); k++) {
							Sensor menci = menciSensors.get(k);
							if (!StringTool.getIsNull(deviceAddress)) {
								if (deviceAddress.equalsIgnoreCase(menci.getAddress())) {
								//是自己
								}
								else {
									//有相同的
									menciSensorName = menci.getName();
									isDel = true;
									break;
								}
							}
							
						}
						if (isDel) {
							break;
						}
					}
				}
			}
			if (isDel) {//有其他门磁，并且也用到了这个回路
				((tianjiahuilu_dialog_view) view).updata_item(index);
				if (YuyanUtil.GetIsZhong(ActInfraredSetting.this)) {
					Mytoast.show(ActInfraredSetting.this, "对不起，该场景已被“" + menciSensorName+ "”门磁设备控制");
				} else {
					Mytoast.show(ActInfraredSetting.this, "Sorry, this scene has been controlled by the door magnetic device “" + menciSensorName + "”");
				}
				return true;
			}
		}
		return false;
	
	}


	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops a pending UI_INIT_DATE, so initData cannot run after the screen is gone.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void refreshTitle() {
		super.refreshTitle();
		// Reapplies the title bar background after the base refresh.
		titleBarUI.setBeijing();
	}

	/**
	 * Appends each CT area as a type-2 pseudo-channel with the negated area id, so area 5 becomes
	 * channel -5.
	 */
	private void addCtAreaChannels() {
		for (Area area : ctAreas) {
			Channel c = new Channel();
			c.setChannelId(-area.getAreaId());
			c.setName(area.getName());
			c.setChannelType(2);
			
			allChannels.add(c);
		}
	}

	/**
	 * Runs the backlight auto-add step on the current group's lists. A type-0 reply carries a
	 * group id: channels are reloaded, the CT area entries are added again, and the working
	 * channel list is replaced by the ChannelGroup with that id before it is saved and redrawn.
	 */
	private void zidongtianjiaZu() {
		String keyCode = this.currentKeyCode;
		List<Channel> currentCheckedChannelList = mapTop.get(keyCode);
		List<Area> currentCheckedAreaList = mapAreaTop.get(keyCode);
		List<Scene> currentCheckedSceneList = mapSceneTop.get(keyCode);
		List<DeviceGroup> currentDeviceGroupList = mapDeviceTop.get(keyCode);
		
		BeiGuangAnjianUtil.setZidongTianjia(ActInfraredSetting.this, sensorManager.GetSensor(deviceAddress), keyCode, currentCheckedChannelList, currentCheckedSceneList,
				currentCheckedAreaList, currentDeviceGroupList, new BeiguangTishiTianjiaListener() {
					@Override
					public void toFankuan(int type, Object data) {
						if (type == 0) {
							int b = (Integer) data;
							allChannels = channelManager.GetAllChannels2();
							DuoTongdaoUtil.setAllChannels(ActInfraredSetting.this, allChannels);
							addCtAreaChannels();
							ActInfraredSetting.this.currentCheckedChannelList = new ArrayList<Channel>();
							for (int index = 0; index < allChannels.size(); index++) {
								Channel channel = allChannels.get(index);
								if (channel instanceof ChannelGroup) {
									if (b == ((ChannelGroup) channel).getChannelGroupId()) {
										ActInfraredSetting.this.currentCheckedChannelList.add(channel);
									}
								}
							}
							saveCurrentCheckedChannelsToCatch();
							refreshKeyAndChannel();
						}
					}
				});

	}
	
	/**
	 * Backlight passage picker: the chosen ids are joined with "-" (1 and 3 give "1-3") and passed
	 * with state "FF" to the second phase. Choosing none clears the passage and reverts the row.
	 */
	private void showTishiBeiGuang(Channel channel,final View baseview,final int index,final boolean check) {
		final ShowDialog dlg = new ShowDialog(this);

		final BeiguangXuanzeView contentview = new BeiguangXuanzeView(this,channel);
		contentview.setOnclickQuedingquxiaoListener(new OnclickQuedingquxiaoListener() {

			@Override
			public void quxiao() {
				if (dlg != null) {
					dlg.dismiss();
				}
			}

			@Override
			public void queding(Object object) {
				if (dlg != null) {
					dlg.dismiss();
				}
				try {
					ArrayList<tianjiahuilu_entity> list = (ArrayList<tianjiahuilu_entity>) object;
					StringBuffer sb = new StringBuffer();
					boolean isAdd = false;
					for (int i = 0; i < list.size(); i++) {
						tianjiahuilu_entity tianjiahuilu_entity = list.get(i);
						if (tianjiahuilu_entity.isxuanzhong) {
							if (sb.length() == 0) {
								sb.append(tianjiahuilu_entity.id);
							}else {
								sb.append("-"+tianjiahuilu_entity.id);
							}
							isAdd = true;
						}
					}
					
					if (isAdd) {
						channel.setPassage(sb.toString());
						ChongxuanEntity entity = new ChongxuanEntity();
						entity.setState("FF");
						entity.setPassage(sb.toString());
						setCurrentCheckedChannel(index, check, baseview,false,entity);
					}else {
						channel.setPassage("");
						((tianjiahuilu_dialog_view)baseview).updata_item(index);//没有回路就变为未选中状态
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} );
		
		dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (contentview != null) {
					// The view is cleared whenever the dialog closes, including after confirm.
					contentview.Clear();
				}
			}
		});

		dlg.setView(contentview);
	}
	/**
	 * 
	 * @param i 间隔秒数
	 */
	private void showShuoming(int i) {
		
		// The public label stays disabled for i seconds, as long as the bar is shown. The timer
		// re-enables it on the UI thread, and the bar's close button does it at once.
		JikongTV.setEnabled(false);//设置可点击为false
		final Timer timer = new Timer();
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				timer.cancel();
				JikongTV.post(new TimerTask() {
					public void run() {
						JikongTV.setEnabled(true);
					}
				});
			}
		};
		timer.schedule(timerTask, i * 1000);// i秒后可以再点击
		
		CookieBar.builder(this)
		.setMessage(getResources().getString(R.string.StrGonggongKaiguan))
		.setBackgroundColor(R.color.lvse)
		.setDuration(i * 1000)
		.setActionWithIcon(R.drawable.cancelpng2,  new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyBoard();
				timer.cancel();
				JikongTV.setEnabled(true);
			}
		}).show();
		
	}

}
