/*
 * Screen that edits what one sensor, picked by the intent's "id" extra, switches through its
 * single key "G1": channels, scenes, areas and device groups, saved as control-match rows and
 * linkage rows. onCreate reads the extras and views, then a 100 ms timer posts message 7 so
 * initData loads every list and fills four maps keyed by key code: mapTop for channels,
 * mapSceneTop, mapAreaTop and mapDeviceTop. Tapping the key copies those lists into the current*
 * working lists, the selection dialog edits them, and confirming writes them back and redraws the
 * summary text. The title bar's right button deletes stale rows, builds new ones from the maps and
 * adds or updates the sensor record. Dialog row positions index allChannels, scenes, Areas and
 * deviceGroups in that order, so those lists must keep their order while the dialog is open.
 */
package com.belvira.Activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.entity.TiaojianEntity;
import com.belvira.tuisong.listener.FinishListener;
import com.belvira.tuisong.listener.OnclickQuedingquxiaoListener;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.showtools.ShowView;
import com.belvira.tuisong.tools.BeiGuangAnjianUtil;
import com.belvira.tuisong.tools.SingleKeySetUtil;
import com.belvira.tuisong.tools.TuisongGuanxi;
import com.belvira.tuisong.uiduotongdao.DuoTongdaoUtil;
import com.belvira.tuisong.uiduotongdao.view.ZhinengChuangView;
import com.belvira.tuisong.uikongzhimoshi.util.ControlModelUtil;
import com.belvira.tuisong.uixiaoduyinxiang.view.XuanzeYuyinView;
import com.belvira.tuisong.uizhihuimoduan.entity.AnjianTiaojianEntity;
import com.belvira.tuisong.uizhihuimoduan.listener.XuanzeTiaojianListener;
import com.belvira.tuisong.uizhihuimoduan.view.TiaojianXuanzeItemView;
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

/**
 * isFastDoubleClick, hideKeyBoard and the overridden initData and refreshTitle are not defined in
 * this class, so they come from jichuActivity. The View.OnClickListener side serves the
 * colour-value text, the video link and JikongTV, which initData registers with this activity in
 * its last steps.
 */
public class ActXuanNiu extends jichuActivity implements View.OnClickListener {
	private String deviceName;
	private String deviceAddress;
	private String deviceType;
	private int type;// 什么动作跳转
	AreaManager areaManager;
	private ChannelManager channelManager;
	private SensorManager sensorManager;
	private ControlMatchManager controlMatchManager;
	/**
	 * Checked channels per key code. InitData builds it from the stored control matches; the
	 * dialog's confirm step and the condition listener replace whole entries, and the save step
	 * reads it to build control matches.
	 */
	private Map<String, List<Channel>> mapTop;
	/**
	 * Channels as stored before editing, grouped by parameter code ("10", "40" or "20") rather
	 * than by key code. InitData rebuilds it; getDeleteSensorKeyChannel compares it with mapTop.
	 */
	private Map<String, List<Channel>> sourceMapKeyChannel;
	private UnitCode unitcode;
	private TextView JikongTV;
	private int controllerId;
	private XmlOrDatabaseOperator xmlOperator;
	private int deviceId;
	private ControlBL controlBL;
	/**
	 * Holds exactly one view, filled in init; every use in this class reads index 0.
	 */
	private TiaojianXuanzeItemView[] tiaojianIVs;
	/**
	 * initData fills this with the single code "G1", so every loop over it runs once; the
	 * parameter codes used per key are chosen by comparing the key with "G1".
	 */
	private List<String> groupCodeList;
	/**
	 * Set true by saveSensor when no sensor exists for deviceAddress; the save step then calls
	 * AddSensor when it is true and UpdateSensor otherwise. getDeleteSensorKeyChannel also sets
	 * it.
	 */
	private boolean isModify = false;
	/**
	 * Working copy edited while the selection dialog is open; it is copied from mapTop on open and
	 * stored back into mapTop only on confirm, so cancelling leaves mapTop as it was.
	 */
	private List<Channel> currentCheckedChannelList;
	private String currentKeyCode;
	private LinearLayout shipin_IV;
	private boolean IsDialogShow = false;
	/**
	 * All channels from ChannelManager plus one entry per CT area with a negative id and type 2.
	 * Dialog rows 0 to size-1 are indices into this list; getChannelNameArray removes INFRARED
	 * entries from it in place before the dialog is built.
	 */
	private List<Channel> allChannels;
	/**
	 * Read from the intent with its own initial value (0) as the default.
	 */
	private int operateType;
	private CheckBox tiaoguangCB;
	private MYProgrssDialog myProgrssDialog;

	private CTAreaManager ctAreaManager;
	private List<Area> ctAreas;
	
	private List<Scene> currentCheckedSceneList;
	List<Area> currentCheckedAreaList;
	private List<DeviceGroup> currentCheckedDeviceGroupList;

	private TuisongGuanxi tuisongGuanxi;
	private TextView seGuang_value_1;
	String seGuang_zhi_1;
	/**
	 * Areas linked to each key code. displaySceneArea fills it from the database,
	 * setTiaojianAllData may overwrite it, and the dialog's confirm step replaces the entry with
	 * the working list.
	 */
	private Map<String, List<Area>> mapAreaTop = new HashMap<String, List<Area>>();
	private Map<String, List<Scene>> mapSceneTop = new HashMap<String, List<Scene>>();
	List<Area> Areas;
	AreaSensorItemManager areaSensorItemManager = new AreaSensorItemManager();
	SceneSensorItemManager sceneSensorItemManager = new SceneSensorItemManager();
	private Map<String, List<DeviceGroup>> mapDeviceTop = new HashMap<String, List<DeviceGroup>>();
	DeviceGroupSensorItemService deviceGroupSensorItemService = new DeviceGroupSensorItemService();

	private List<Scene> scenes;
	private SceneManager sceneManager;
	private List<DeviceGroup> deviceGroups;
	private DeviceGroupService deviceGroupService;
	private TextView tvDeviceName;
	private TextView tvDeviceAddress;
	private TextView kongzhiguanxi_leixing_TV;
	
	/**
	 * Set true by setmControllerMactch for every channel it handles and never reset here; the save
	 * step combines it with the createAreas and createScenes results to choose the sensor's modle
	 * value.
	 */
	private boolean select = false;
	private boolean genggai = false;
	
	
	/**
	 * Runs on the thread that builds the activity, so initData executes there even though the
	 * message is sent from the Timer thread in huanchong. Exceptions from initData are printed and
	 * swallowed, which leaves the screen partly filled instead of crashing.
	 */
	Handler handler=new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(@NonNull Message msg) {
			try {
				if(msg.what==7) {
					initData();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
	}) ;

	/**
	 * Set inside the save work from ControlModelUtil.getQiyeChangjing and read afterwards in
	 * HaoshiZhongzhi to decide whether a prompt must be shown before the screen closes.
	 */
	boolean isgengxinKongzhimoshi = false;
	   
	@SuppressLint("WrongViewCast")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before init, because init looks up views by id.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_switch_single_up_on_down_off);
		init();
		// Data loading is deferred by 100 ms through huanchong rather than done here.
		huanchong();
	}

	private void init() {

		btnShowKeyGroup1 = (TextView) findViewById(R.id.btnShowKeyGroup1);
		btnShowKeyGroup1Channel = (TextView) findViewById(R.id.btnShowKeyGroup1Channel);

		seGuang_value_1 = (TextView) findViewById(R.id.seGuang_value_youxia);
		// One condition view for the one key; it is shown only when
		// ConfigManager.GetisZhihuiModuan() is true and otherwise keeps its layout visibility.
		tiaojianIVs = new TiaojianXuanzeItemView[1];
		tiaojianIVs[0] = (TiaojianXuanzeItemView) findViewById(R.id.btnKey1);
		if (ConfigManager.GetisZhihuiModuan()) {
			for (int i = 0; i < tiaojianIVs.length; i++) {
				tiaojianIVs[i].setVisibility(View.VISIBLE);
			}
		}
		inititle();
		rl_shiled = (LinearLayout) findViewById(R.id.rl_shiled);
		tvDeviceName = (TextView) findViewById(R.id.txvName);
		tvDeviceAddress = (TextView) findViewById(R.id.txvAddress);
		kongzhiguanxi_leixing_TV = (TextView) findViewById(R.id.kongzhiguanxi_leixing_TV);
		shipin_IV = (LinearLayout) findViewById(R.id.shipin_IV);
		JikongTV = (TextView) findViewById(R.id.JikongTV);
		 // The dimming checkbox is forced visible; setTiaoguangCB later sets its state from the
		 // sensor's param2.
		 tiaoguangCB = (CheckBox)findViewById(R.id.tiaoguangCB);
		 tiaoguangCB.setVisibility(View.VISIBLE);
		areaManager = new AreaManager();
		channelManager = new ChannelManager();
		sensorManager = new SensorManager();
		deviceGroupService = new DeviceGroupService();

		controlBL = ControlBL.getInstance(this);
		controlMatchManager = new ControlMatchManager();

		xmlOperator = new XmlOrDatabaseOperator(ActXuanNiu.this);
		unitcode = new UnitCode(ActXuanNiu.this);
		
		// deviceName, deviceAddress and deviceType arrive as Serializable extras and are cast to
		// String; "id" and "controllerId" default to 0 when missing.
		Intent it = getIntent();
		
		genggai = it.getBooleanExtra("genggai", false);
		deviceName = (String) it.getSerializableExtra("deviceName");
		deviceAddress = (String) (it.getSerializableExtra("deviceAddress"));
		deviceType = (String) (it.getSerializableExtra("deviceType"));
		deviceId = it.getIntExtra("id", 0);
		controllerId = it.getIntExtra("controllerId", 0);
		// getExtras() returns null when the intent carries no extras at all, so this line requires
		// at least one extra to be present.
		type = it.getExtras().getInt("type", 0);
		operateType = it.getIntExtra("operateType", operateType);
		// The sensor must exist for deviceId: its type is read on the next lines and shipinUI
		// reads it too, so a null result would stop init here.
		sensor = sensorManager.GetSensor(deviceId);
		// Argument 0 only toggles the visibility of the video link; shipinUI(1) is the click path
		// that opens it.
		shipinUI(0);
		// Only HUJIAO_SENSORS and XUANNIU_SENSORS change the icon; other types keep the layout's
		// image.
		if(sensor.getType()==SensorType.HUJIAO_SENSORS){
			((ImageView)findViewById(R.id.e2_4)).setImageResource(R.drawable.hujiaoshiwu);
		}else if(sensor.getType()==SensorType.XUANNIU_SENSORS){
			((ImageView)findViewById(R.id.e2_4)).setImageResource(R.drawable.ic_xuanniu);
		}
		

	}

	@Override
	protected void initData() {
		  // DuoTongdaoUtil receives this same list object, so the CT-area entries appended below
		  // are part of what it holds.
		  allChannels = channelManager.GetAllChannels2();// 所有通道
		DuoTongdaoUtil.setAllChannels(this, allChannels);
		Areas = areaManager.GetAllAreas();// 区域
		sceneManager = new SceneManager();
		scenes = sceneManager.GetAllScenes();// 场景
		deviceGroups = deviceGroupService.GetAllDevicegroups(0);// 设备组

		// Areas with id -1 are dropped through the iterator, which avoids the
		// ConcurrentModificationException a for-each removal would raise.
		Iterator<Area> areaIterator = Areas.iterator();
		while (areaIterator.hasNext()) {
			if (areaIterator.next().getAreaId() == -1) {
				areaIterator.remove();
			}
		}

		// 群组
		ctAreaManager = new CTAreaManager();
		ctAreas = ctAreaManager.GetAllAreas();
		Iterator<Area> ctAreaIterator = ctAreas.iterator();
		while (ctAreaIterator.hasNext()) {
			if (ctAreaIterator.next().getAreaId() == -1) {
				ctAreaIterator.remove();
			}
		}
		// Each CT area becomes a pseudo channel of type 2 with its id negated, e.g. CT area 5
		// becomes channel -5. Matching code elsewhere compares type-2 channels with -Math.abs(id),
		// so stored entries with either sign find this entry.
		for (Area area : ctAreas) {
			Channel chnnel = new Channel();
			chnnel.setChannelId(-area.getAreaId()); // id是负数
			chnnel.setName(area.getName());
			chnnel.setChannelType(2);
			allChannels.add(chnnel);
		}
		deviceType.equalsIgnoreCase(getString(R.string.title_danjian_kongzhiqi));
		// When the version_type resource is "1" the shield layout is hidden; otherwise the
		// device's unit code is shown in btnShowKeyGroup2Channel.
		if (getString(R.string.version_type).equals("1")) {
			rl_shiled.setVisibility(View.GONE);

		} else {
			btnShowKeyGroup2Channel = (TextView) findViewById(R.id.btnShowKeyGroup2Channel);
			btnShowKeyGroup2Channel.setText(unitcode.getCode(deviceId));

		}
		groupCodeList=new ArrayList<>();
		groupCodeList.add("G1");
		findViewById(R.id.dataLayout).setVisibility(View.VISIBLE);

		// This local sensor shadows the field of the same name; both are fetched by deviceId.
		Sensor sensor = sensorManager.GetSensor(deviceId);
		tuisongGuanxi = new TuisongGuanxi(this, sensor);
		// A sensor with public data switches the scene list to GetAllScenes(1) and shows JikongTV;
		// the public address is written only when it differs from the sensor's own address.
		if (!StringTool.getIsNull(sensor.getPublicData())) {
			scenes=sceneManager.GetAllScenes(1);
			JikongTV.setVisibility(View.VISIBLE);
			String publicAddr=sensor.getPublicAddr();
			if(!sensor.getAddress().equals(publicAddr)){
				JikongTV.setText(getResources().getString(R.string.UIGonggong)+" "+publicAddr);
			}
			// PublicFlag.isKaiguanGonggongflag is static, so the two-second hint is shown once per
			// process, not once per screen; the 100 ms delay lets the view be laid out first.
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

		// Order matters: these two fill mapAreaTop, mapDeviceTop and mapSceneTop, InitData then
		// creates mapTop, and setTiaojianAllData needs mapTop because displaySceneAreaByTiaojian
		// reads it and may overwrite the other three maps.
		displaySceneArea();// 处理区域设备组和场景
		displayScene();// 处理场景
		mapTop = InitData(controlMatchManager.GetControlMatchChannelItemMapBySensorId(deviceId));
		setTiaojianAllData();

		tvDeviceName.setText(deviceName);
		tvDeviceAddress.setText(deviceAddress);
		kongzhiguanxi_leixing_TV.setText(deviceType);
		btnShowKeyGroup1.setOnClickListener(keyGroup1ClickListener);
		btnShowKeyGroup1Channel.setOnClickListener(keyGroup1ClickListener);
		// DisplayKeyChannel reads all four maps for the key, so it runs only after they are filled
		// above.
		for (String code : groupCodeList) {
			DisplayKeyChannel(code);
		}
		seGuang_value_1.setOnClickListener(this);
		shipin_IV.setOnClickListener(this);
		JikongTV.setOnClickListener(this);
		
		// Must run after the views exist; it writes into seGuang_value_1, whose text is read back
		// when saving.
		displayJianWeiSeGuang(deviceId);
		setTiaoguangCB();
		DianliangView();
	}

	// 点亮调光
	private void setTiaoguangCB() {

		// A non-empty param2 unchecks the box; an empty one leaves the layout default. Saving does
		// the reverse: unchecked with empty param2 stores hex(sensorId + 100), e.g. sensor 12
		// gives 112, stored as "70"; checked clears param2.
		if (!StringTool.getIsNull(sensor.getParam2())) {
			tiaoguangCB.setChecked(false);
		}

	}

	/**
	 * Only in the condition mode: loads channel, area, scene and device-group selections keyed
	 * first by parameter code and then by condition id, hands them to the condition view and picks
	 * which condition's lists back the key's maps.
	 */
	private void setTiaojianAllData() {
		if (ConfigManager.GetisZhihuiModuan()) {
			HashMap<String, Map<Integer, List<Channel>>> mapTiaojian = controlMatchManager
					.GetControlMatchChannelItemMapBySensorIdOnTiaojian(deviceId);
			HashMap<String, Map<Integer, List<Area>>> mapAreaTiaojian = areaManager.GetSensorsMapByTiaojian(deviceId);
			HashMap<String, Map<Integer, List<Scene>>> mapSceneTiaojian = sceneManager.GetSensorsMapByTiaojian(deviceId);
			HashMap<String, Map<Integer, List<DeviceGroup>>> mapDeviceTiaojian = deviceGroupService
					.GetSensorsMapByTiaojian(deviceId);
			for (int i = 0; i < groupCodeList.size(); i++) {
				final String keyCode = groupCodeList.get(i);
				final TextView finalTextView = btnShowKeyGroup1Channel;
				TiaojianXuanzeItemView currentTiaojianIV = tiaojianIVs[0];
				// The listener is installed only when none is set, so repeated calls do not stack
				// listeners; it captures keyCode and the G1 summary view.
				if (currentTiaojianIV.getXuanzeTiaojianListener() == null) {
					DebugLog.E_Z("--设置监听---");
					currentTiaojianIV.setXuanzeTiaojianListener(new XuanzeTiaojianListener() {

						@Override
						public void XuanzeTiaojian(int postion, TiaojianEntity tiaojianEntity) {
							DebugLog.E_Z("--选择监听--" + tiaojianEntity.getAnjianTiaojian());
							// A chosen condition replaces all four lists for the key and shows its
							// name; a null condition clears all four lists and the text, so the
							// save step sees an empty key.
							if (tiaojianEntity != null && tiaojianEntity.getAnjianTiaojian() != null) {
								mapTop.put(keyCode, tiaojianEntity.getAnjianTiaojian().getCurrentCheckedChannelList());
								mapSceneTop.put(keyCode,
										tiaojianEntity.getAnjianTiaojian().getCurrentCheckedSceneList());
								mapAreaTop.put(keyCode, tiaojianEntity.getAnjianTiaojian().getCurrentCheckedAreaList());
								mapDeviceTop.put(keyCode,
										tiaojianEntity.getAnjianTiaojian().getCurrentCheckedDeviceGroupList());
								finalTextView.setText(tiaojianEntity.getAnjianTiaojian().getName());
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
				Map<Integer, List<Channel>> mapTopTiaojian = null;
				Map<Integer, List<Area>> mapAreaTopTiaojian = null;
				Map<Integer, List<Scene>> mapSceneTopTiaojian = null;
				Map<Integer, List<DeviceGroup>> mapDeviceTopTiaojian = null;
				// For G1 the codes "10", "40" and "20" are tried in that order and each map keeps
				// the first code it contains. Example: channels stored only under "40" and areas
				// under "10" take those two entries.
				boolean is_G1 = keyCode.equalsIgnoreCase("G1");
				String[] strCodes = is_G1 ? new String[] { "10", "40", "20" } : null;
				if (strCodes != null) {
					for (int j = 0; j < strCodes.length; j++) {
						String code = strCodes[j];
						if (mapTiaojian != null && mapTopTiaojian == null && mapTiaojian.containsKey(code)) {
							mapTopTiaojian = mapTiaojian.get(code);
						}
						if (mapAreaTiaojian != null && mapAreaTopTiaojian == null && mapAreaTiaojian.containsKey(code)) {
							mapAreaTopTiaojian = mapAreaTiaojian.get(code);
						}
						if (mapSceneTiaojian != null && mapSceneTopTiaojian == null
								&& mapSceneTiaojian.containsKey(code)) {
							mapSceneTopTiaojian = mapSceneTiaojian.get(code);
						}
						if (mapDeviceTiaojian != null && mapDeviceTopTiaojian == null
								&& mapDeviceTiaojian.containsKey(code)) {
							mapDeviceTopTiaojian = mapDeviceTiaojian.get(code);
						}
					}
				}
				// Maps that matched no code stay null; setData and displaySceneAreaByTiaojian
				// accept null for each of them.
				currentTiaojianIV.setData(mapTopTiaojian, mapSceneTopTiaojian, mapAreaTopTiaojian,
						mapDeviceTopTiaojian);
				displaySceneAreaByTiaojian(keyCode, currentTiaojianIV, mapAreaTopTiaojian, mapSceneTopTiaojian,
						mapDeviceTopTiaojian);
			}
		}

	}

	/**
	 * Chooses one condition id for the key and loads the scene, area and device-group lists stored
	 * under it into the key's maps. It acts only when mapTop already holds the key.
	 */
	private void displaySceneAreaByTiaojian(String keyCode, TiaojianXuanzeItemView currentTiaojianIV,
			Map<Integer, List<Area>> mapAreaTopTiaojian, Map<Integer, List<Scene>> mapSceneTopTiaojian,
			Map<Integer, List<DeviceGroup>> mapDeviceTopTiaojian) {
		// 通道里没有条件时，取区域、场景、设备组上的条件
		if (mapTop.containsKey(keyCode)) {
			// The first channel with a non-zero TiaojianId decides the condition; istongdao
			// records that the key has channels at all.
			List<Channel> channels = mapTop.get(keyCode);
			boolean istongdao = false;
			int tiaojianId = 0;
			if (channels != null && channels.size() > 0) {
				istongdao = true;
				for (Channel channel : channels) {
					if (channel.TiaojianId != 0) {
						tiaojianId = channel.TiaojianId;
						break;
					}
				}
			}
			// With no channel condition, the first non-zero key of the area map is used; HashMap
			// key order decides which one when several exist. If one is found and the key had
			// channels, mapTop's entry is emptied so channels stored without a condition are not
			// shown with it.
			if (tiaojianId == 0) {
				if (mapAreaTopTiaojian != null) {
					for (Integer tiaojian_id : mapAreaTopTiaojian.keySet()) {
						if (tiaojian_id != 0) {
							tiaojianId = tiaojian_id;
							break;
						}
					}
				}
				if (tiaojianId > 0) {
					if (istongdao) {
						mapTop.put(keyCode, new ArrayList<Channel>());
						istongdao = false;
					}
				}
			}
			if (tiaojianId == 0) {
				if (mapSceneTopTiaojian != null) {
					for (Integer tiaojian_id : mapSceneTopTiaojian.keySet()) {
						if (tiaojian_id != 0) {
							tiaojianId = tiaojian_id;
							break;
						}
					}
				}
				if (tiaojianId > 0) {
					if (istongdao) {
						mapTop.put(keyCode, new ArrayList<Channel>());
						istongdao = false;
					}
				}
			}
			// The device-group map is the last fallback; unlike the area and scene steps, a
			// condition found here does not empty mapTop.
			if (tiaojianId == 0) {
				if (mapDeviceTopTiaojian != null) {
					for (Integer tiaojian_id : mapDeviceTopTiaojian.keySet()) {
						if (tiaojian_id != 0) {
							tiaojianId = tiaojian_id;
							break;
						}
					}
				}
			}
			// When no non-zero id was found, tiaojianId stays 0 and the lookups below read lists
			// stored under condition 0, or empty lists when that key is absent.
			currentTiaojianIV.setTiaojianID(tiaojianId);
			List<Scene> mapSceneTop_data = new ArrayList<>();
			if (mapSceneTopTiaojian != null && mapSceneTopTiaojian.containsKey(tiaojianId)) {
				mapSceneTop_data = mapSceneTopTiaojian.get(tiaojianId);
			}

			mapSceneTop.put(keyCode, mapSceneTop_data);

			List<Area> mapAreaTop_data = new ArrayList<>();
			if (mapAreaTopTiaojian != null && mapAreaTopTiaojian.containsKey(tiaojianId)) {
				mapAreaTop_data = mapAreaTopTiaojian.get(tiaojianId);
			}

			mapAreaTop.put(keyCode, mapAreaTop_data);

			List<DeviceGroup> mapDeviceTop_data = new ArrayList<>();
			if (mapDeviceTopTiaojian != null && mapDeviceTopTiaojian.containsKey(tiaojianId)) {
				mapDeviceTop_data = mapDeviceTopTiaojian.get(tiaojianId);
			}
			mapDeviceTop.put(keyCode, mapDeviceTop_data);

		}
	}

	/**
	 * Shows a stored colour value: for every sensor item of this device with param "10" and one of
	 * the four listed states, the item's state3 content is written to seGuang_value_1. When
	 * several items match, the last one wins.
	 */
	private void displayJianWeiSeGuang(int deviceId) {
		List<ControlMatch> controlMatchList = controlMatchManager.GetAllControlMatchBysensorId(deviceId);
		for (int i = 0; i < controlMatchList.size(); i++) {
			for (int j = 0; j < controlMatchList.get(i).getControlMatchSensorItems().size(); j++) {
				ControlMatchSensorItem controlMatchSensorItem = controlMatchList.get(i)
						.getControlMatchSensorItems().get(j);
				// SetState3Data is called for every item of this device, before the param and
				// state test.
				if (deviceId == controlMatchSensorItem.getSensorId()) {
					String content = controlMatchSensorItem.SetState3Data();
					if ((controlMatchSensorItem.getParam().equals("10"))
							&& (controlMatchSensorItem.getState().equals(Common.CURTAIN_SE_NOT)
									|| controlMatchSensorItem.getState().equals(Common.CURTAIN_SE_NOT_V2)
									|| controlMatchSensorItem.getState().equals(Common.NOT)
									|| controlMatchSensorItem.getState().equals(Common.CURTAIN_NOT))) {

						MY_Seguan_Tools.setStateOnText(seGuang_value_1, content);
					}
				}
			}

		}

	}

	/**
	 * The Timer runs its task on its own thread, so it only sends message 7 and leaves initData to
	 * the handler; cancelling inside the task ends that thread after the single run.
	 */
	private void huanchong() {
		Timer timer2 = new Timer();
		timer2.schedule(new TimerTask() {

			@Override
			public void run() {
				handler.sendEmptyMessage(7);
				timer2.cancel();
			}
		}, 100);
		
	}

	/**
	 * Add_LL is optional in the layout; when present its children are removed first, so calling
	 * this again replaces the power view instead of adding a second one bound to deviceAddress.
	 */
	private void DianliangView() {
		LinearLayout addLL = (LinearLayout) findViewById(R.id.Add_LL);
		if (addLL != null) {
			addLL.removeAllViews();
			DianliangChaxunView dlcx = new DianliangChaxunView(this);
			dlcx.bind(deviceAddress);
			addLL.addView(dlcx);
		}

	}

	private LinearLayout rl_shiled;
	/**
	 * Copies all four lists for "G1" before opening the dialog, so the dialog edits copies and the
	 * maps change only on confirm. copyCheckedChannels reads currentKeyCode, which is why it is
	 * assigned first.
	 */
	private View.OnClickListener keyGroup1ClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (isFastDoubleClick()) {
				return;
			}
			currentKeyCode = "G1";
			currentCheckedChannelList = copyCheckedChannels(currentKeyCode);
			currentCheckedSceneList = copyCheckedScenes(currentKeyCode);// 场景
			currentCheckedAreaList = copyCheckedAreas(currentKeyCode);// 区域
			currentCheckedDeviceGroupList = copyCheckedDeviceGroups(currentKeyCode);
			if (!IsDialogShow) {
				showDialog(ActXuanNiu.this);
			}
		}
	};

	/**
	 * Sets up the title bar: the left action closes without saving and the right action runs the
	 * save through TimeOutUtil.
	 */
	private void inititle() {

		titleBarUI = (TitleBarUI) findViewById(R.id.acttop);
		titleBarUI.setZhongjianText(getString(R.string.act_device_adjust_control_match_title));
		titleBarUI.setLeftImageResources(R.drawable.fanhui);
		titleBarUI.setRighttImageResources(R.drawable.baocun);
		titleBarUI.setListener(new TitleBarListener() {

			public void zuobian() {
				finish();
			}

			public void zhongjian() {

			}

			public void youbian() {
				Appstore.isgengxin_saomiao = true;
				// The colour value is read from the text view on the UI thread before the work
				// starts; setmControllerMactch stores it as state2 on the sensor items.
				seGuang_zhi_1 = MY_Seguan_Tools.getStateByText(seGuang_value_1);
				TimeOutUtil.finishd(ActXuanNiu.this, new TimeOutUtil.TimeOutUtilListener() {
					@Override
					public void Haoshi() {
						try {
							// The steps run in this order: saveSensor deletes the sensor's
							// existing control-match sensor rows before the rebuilt matches are
							// written, and removeExistsAreas deletes stale linkage rows before
							// createAreas and createScenes add the selected ones.
							Sensor sensor = saveSensor();
							List<ControlMatch> cms = convertToControlMatchs(sensor);
							controlMatchManager.UpdateComplexControlMatchBySensor(cms);
							removeExistsAreas(sensor);

							boolean isCt = createAreas(sensor);
							boolean isScene = createScenes(sensor);

							// modle becomes -1 only when no channel was processed and no area,
							// device group or scene link was added; any of them gives 1.
							if (!select && !isCt && !isScene) {
								sensor.setModle(-1);
							} else {
								sensor.setModle(1);
							}
							// 调光
							if (!tiaoguangCB.isChecked()) {
								// The checkbox is saved into param2: unchecked with an empty
								// param2 gets hex(sensorId + 100), an existing value is kept, and
								// checked clears it.
								if (StringTool.getIsNull(sensor.getParam2())) {
									int param2 = sensor.getSensorId() + 100;
									sensor.setParam2(Integer.toHexString(param2));
								}
							} else {
								sensor.setParam2("");
							}

							if (isModify) {
								sensorManager.AddSensor(sensor);
							} else {
								sensorManager.UpdateSensor(sensor);
							}

							// SingleKeySetUtil gets the one parameter code "10" with the final
							// channel, area and device-group maps; the scene map is not passed.
							List<String> keylist = new ArrayList<String>();
							keylist.add("10");
							SingleKeySetUtil.setSingleKeySet(ActXuanNiu.this, sensor, keylist, ActXuanNiu.this.mapTop,
									ActXuanNiu.this.mapAreaTop, ActXuanNiu.this.mapDeviceTop);

							// After the sensor is stored, the version save and data sign update
							// run; any exception in this block is printed, and the steps after it
							// are skipped.
							UP_version.UP_version_save(ActXuanNiu.this);

							ConfigManager.UpdateDataSign(1);
							isgengxinKongzhimoshi = ControlModelUtil.getQiyeChangjing(ActXuanNiu.this);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void HaoshiZhongzhi() {
						// With the flag set, the result code and the notification of
						// shezhi_tianjiahuilu_Activity wait until the prompt calls tofinish;
						// otherwise they run at once and the screen closes.
						if(isgengxinKongzhimoshi) {
							new ControlModelUtil(ActXuanNiu.this).showTishiTuisongSmart(ActXuanNiu.this, new FinishListener() {
								@Override
								public void tofinish() {
									setResult(1);
									if (null != shezhi_tianjiahuilu_Activity.activity) {
										shezhi_tianjiahuilu_Activity.activity.SetResult();
									}
									finish();
								}
							});


						}else {
							setResult(1);
							if (null != shezhi_tianjiahuilu_Activity.activity) {
								shezhi_tianjiahuilu_Activity.activity.SetResult();
							}
							finish();
						}
					}
				});

			}
		});

	}

	/**
	 * Reapplies the title bar background after the base class refreshes the title.
	 */
	@Override
	public void refreshTitle() {
		super.refreshTitle();
		titleBarUI.setBeijing();
	}

	/**
	 * Fills mapAreaTop and mapDeviceTop from the database: an area or device group is linked to
	 * the key when its sensor map has an entry for this device under "10" whose value, parsed as
	 * hex (e.g. "FF" gives 255), is one of the listed values.
	 */
	private void displaySceneArea() {
		// ********区域和设备组********
		String[] strCodes = null;
		for (String code : groupCodeList) {
			List<Area> area_list = new ArrayList<Area>();
			if (code.equalsIgnoreCase("G1")) {
				strCodes = new String[] { "10" };
			}
			for (String strCode : strCodes) {
				for (Area area : Areas) {
					HashMap<Integer, HashMap<String, String>> sensors = areaManager.GetSensors(area.getAreaId());
					if (sensors.containsKey(deviceId)) {
						HashMap<String, String> actions = sensors.get(deviceId);
						if (actions.containsKey(strCode)) {
							// Integer.parseInt with radix 16 throws on a non-hex value; nothing
							// here catches it, so the stored action values must be hex strings.
							int actionIid = Integer.parseInt(actions.get(strCode), 16);
							if (actionIid == 0xFF || actionIid == 0 || actionIid == 0xFC || actionIid == 0xFD
									|| actionIid == 0xF0 || actionIid == 0xFA || actionIid == 0xFB || actionIid == 0xF8
									|| actionIid == 0xF9||actionIid==0xF7||actionIid==0xF2||actionIid==0xe8||actionIid==0xe9||actionIid==0xe7||actionIid==0xea||actionIid==0xeb) {
								// contains prevents the same area from being added twice when
								// several codes match it.
								if (!area_list.contains(area)) {
									area_list.add(area); // 办公室，客厅的区域
								}

							}
						}
					}
				}

			}

			mapAreaTop.put(code, area_list);
			// Device groups are read through DeviceGroupService with the same code and the same
			// value set as areas.
			List<DeviceGroup> deviceGroup_list = new ArrayList<DeviceGroup>();
			for (String strCode : strCodes) {
				for (DeviceGroup deviceGroup : deviceGroups) {
					HashMap<Integer, HashMap<String, String>> sensors2 = deviceGroupService
							.GetSensors(deviceGroup.getDevicegroupId());
					if (sensors2.containsKey(deviceId)) {
						HashMap<String, String> actions2 = sensors2.get(deviceId);
						if (actions2.containsKey(strCode)) {
							int actionIid2 = Integer.parseInt(actions2.get(strCode), 16);
							if (actionIid2 == 0xFF || actionIid2 == 0 || actionIid2 == 0xFC || actionIid2 == 0xFD
									|| actionIid2 == 0xF0 || actionIid2 == 0xFA || actionIid2 == 0xFB
									|| actionIid2 == 0xF8 || actionIid2 == 0xF9||actionIid2==0xF7||actionIid2==0xF2||actionIid2==0xe8||actionIid2==0xe9||actionIid2==0xe7||actionIid2==0xea||actionIid2==0xeb) {
								if (!deviceGroup_list.contains(deviceGroup)) {
									deviceGroup_list.add(deviceGroup);
								}
							}
						}
					}
				}
			}
			mapDeviceTop.put(code, deviceGroup_list);
		}
	}

	/**
	 * Fills mapSceneTop: a scene is linked to the key when its sensor map has any entry for this
	 * device under "10", whatever the value. With one code per key, the key's entry is written
	 * once.
	 */
	private void displayScene() {
		// ***********场景***************
		String[] strCodes = null;
		for (String code : groupCodeList) {
			boolean is_G1 = code.equalsIgnoreCase("G1");
			String[] strCodes1;
			if (is_G1) {
				strCodes = new String[] { "10" };
			}
			strCodes1 = strCodes;
			for (String s : strCodes1) {
				List<Scene> scene_list = new ArrayList<Scene>();
				for (Scene scene : scenes) {
					HashMap<Integer, HashMap<String, String>> sesors = sceneManager.GetSensors(scene.getId());
					if (sesors.containsKey(deviceId)) {
						HashMap<String, String> actions = sesors.get(deviceId);
						if (actions.containsKey(s)) {
							scene_list.add(scene);
						}
					}
				}
				mapSceneTop.put(code, scene_list);
			}
		}
	}

	/**
	 * Returns one flag per scene, index-aligned with scenes, true when a scene with the same id is
	 * in mapSceneTop for the key. The key must be present; getDeviceGroupCheckedFlags is the one
	 * that tolerates a missing list.
	 */
	private boolean[] getSceneCheckedFlags(String keyCode) {
		boolean[] checkedFlags = new boolean[scenes.size()];

		List<Scene> sceneList = mapSceneTop.get(keyCode);
		for (Scene s : sceneList) {
			for (int i = 0; i < scenes.size(); i++) {
				if (s.getId() == scenes.get(i).getId()) {
					checkedFlags[i] = true;
				}
			}
		}

		return checkedFlags;
	}

	/**
	 * Same as the scene flags, aligned with Areas and matched by area id; a missing key in
	 * mapAreaTop is not tolerated.
	 */
	private boolean[] getAreaCheckedFlags(String keyCode) {
		boolean[] checkedFlags = new boolean[Areas.size()];

		List<Area> areaList = mapAreaTop.get(keyCode);
		for (Area s : areaList) {
			for (int i = 0; i < Areas.size(); i++) {
				if (s.getAreaId() == Areas.get(i).getAreaId()) {
					checkedFlags[i] = true;
				}
			}
		}

		return checkedFlags;
	}

	/**
	 * Aligned with deviceGroups and matched by group id; a missing entry gives all-false flags.
	 */
	private boolean[] getDeviceGroupCheckedFlags(String keyCode) {
		boolean[] checkedFlags = new boolean[deviceGroups.size()];

		List<DeviceGroup> groupList = mapDeviceTop.get(keyCode);
		if (groupList != null) {
			for (DeviceGroup s : groupList) {
				for (int i = 0; i < deviceGroups.size(); i++) {
					if (s.getDevicegroupId() == deviceGroups.get(i).getDevicegroupId()) {
						checkedFlags[i] = true;
					}
				}
			}
		}

		return checkedFlags;
	}

	/**
	 * Builds dialog rows for scenes in scenes order, with flag 3 and type -2; scenes with public
	 * data get the public-scene label instead of the plain scene label.
	 */
	private PaiXu_entity[] getSceneNameArray() {
		PaiXu_entity[] areaNames = new PaiXu_entity[scenes.size()];
		for (int i = 0; i < scenes.size(); i++) {
			areaNames[i] = new PaiXu_entity();
			if (!StringTool.getIsNull(scenes.get(i).getPublicData())){
				areaNames[i].name = scenes.get(i).getName()+"("+getResources().getString(R.string.UIGonggongChangjing)+")";
			}else {
				areaNames[i].name = scenes.get(i).getName()+"("+getString(R.string.act_main_scene)+")";
			}
			areaNames[i].id = scenes.get(i).getId();
			areaNames[i].flag = 3;
			areaNames[i].type = -2;
		}
		return areaNames;
	}

	/**
	 * Rows for device groups use flag 4 and type -1 and also carry the group label in typestr.
	 */
	private PaiXu_entity[] getDeviceGroupNameArray() {
		PaiXu_entity[] areaNames = new PaiXu_entity[deviceGroups.size()];
		for (int i = 0; i < deviceGroups.size(); i++) {
			areaNames[i] = new PaiXu_entity();
			areaNames[i].name = deviceGroups.get(i).getName()+"("+getString(R.string.UIShebeizu)+")";
			areaNames[i].typestr=getString(R.string.UIShebeizu);
			areaNames[i].id = deviceGroups.get(i).getDevicegroupId();
			areaNames[i].flag = 4;
			areaNames[i].type = -1;
		}
		return areaNames;
	}

	/**
	 * Rows for areas use flag 2 and type -1, with the area label appended to the name.
	 */
	private PaiXu_entity[] getAreaNameArray() {
		PaiXu_entity[] areaNames = new PaiXu_entity[Areas.size()];
		for (int i = 0; i < Areas.size(); i++) {
			areaNames[i] = new PaiXu_entity();
			areaNames[i].name = Areas.get(i).getName()+"("+getString(R.string.area)+")";
			areaNames[i].id = Areas.get(i).getAreaId();
			areaNames[i].flag = 2;
			areaNames[i].type = -1;
		}
		return areaNames;
	}

	/**
	 * 合并两个名称数组
	 * 
	 * @param channelNames
	 * @param sceneNameArray
	 * @return
	 */
	private PaiXu_entity[] getChannelSceneName(PaiXu_entity[] channelNames, PaiXu_entity[] sceneNameArray) {
		// Appends the second array after the first, e.g. 5 channel rows and 3 scene rows give 8
		// rows with the first scene at index 5; showDialog relies on this order.
		PaiXu_entity[] totalCombineNames = new PaiXu_entity[channelNames.length + sceneNameArray.length];
		System.arraycopy(channelNames, 0, totalCombineNames, 0, channelNames.length);
		System.arraycopy(sceneNameArray, 0, totalCombineNames, channelNames.length, sceneNameArray.length);
		return totalCombineNames;
	}

	/**
	 * Same concatenation for flags, so flags stay index-aligned with the rows built by
	 * getChannelSceneName.
	 */
	private boolean[] getCheckFlags(boolean[] channelCheckedFlags, boolean[] sceneCheckedFlags) {
		boolean[] totalCheckedFlags = new boolean[channelCheckedFlags.length + sceneCheckedFlags.length];
		System.arraycopy(channelCheckedFlags, 0, totalCheckedFlags, 0, channelCheckedFlags.length);
		System.arraycopy(sceneCheckedFlags, 0, totalCheckedFlags, channelCheckedFlags.length,
				sceneCheckedFlags.length);
		return totalCheckedFlags;
	}

	/**
	 * 用户选择是否选择区域情况
	 * 
	 * @param v
	 * @param isChecked
	 */
	private void setCurrentCheckedArea(int position, boolean isChecked, View v) {
		// Dialog rows run channels, then scenes, areas and device groups, so the area index is the
		// position minus the first two blocks. With 5 channels, 3 scenes and 2 areas, position 9
		// is area 1 and position 10 is device group 0. Checking is gated by tuisongGuanxi.bigRun:
		// a refusal resets the row through updata_item and leaves the list unchanged. Unchecking
		// always updates the count. Area ids prevent duplicates.
		if (currentCheckedAreaList == null) {
			currentCheckedAreaList = new ArrayList<Area>();
		}
		Area area = Areas.get(position - allChannels.size() - scenes.size());
		int index = 0;
		boolean isMatch = false;// 是否匹配现有值，若没有则加进去
		if (isChecked) {
			boolean allowDo = true;
			allowDo = tuisongGuanxi.bigRun(area.getAreaId(), 2, 1);
			if (!allowDo) {
				((tianjiahuilu_dialog_view) v).updata_item(position);
				return;
			}
			tuisongGuanxi.UpdataNum(area.getAreaId(), 2, 1, allowDo);
		} else {
			tuisongGuanxi.UpdataNum(area.getAreaId(), 2, 1, isChecked);
		}
		// Linear search by area id: unchecking removes the matching entry, checking leaves an
		// existing entry in place.
		while (index < currentCheckedAreaList.size()) {
			if (area.getAreaId() == currentCheckedAreaList.get(index).getAreaId()) {
				if (!isChecked) {
					currentCheckedAreaList.remove(index);
				}
				isMatch = true;
				break;
			}

			index++;
		}

		if (!isMatch && isChecked) {
			currentCheckedAreaList.add(area);
		}
	}

	private void setCurrentCheckedDeviceGroup(int position, boolean isChecked, View v) {
		if (currentCheckedDeviceGroupList == null) {
			currentCheckedDeviceGroupList = new ArrayList<DeviceGroup>();
		}
		// Device-group rows follow channels, scenes and areas, so all three sizes are subtracted.
		// With 5 channels, 3 scenes and 2 areas, position 10 is group 0 and position 12 is group
		// 2.
		DeviceGroup deviceGroup = deviceGroups.get(position - allChannels.size() - scenes.size() - Areas.size());
		int index = 0;
		boolean isMatch = false;// 是否匹配现有值，若没有则加进去
		if (isChecked) {
			boolean allowDo = true;
			// Device groups use the arguments (2, 2) with tuisongGuanxi where areas use (2, 1); a
			// false bigRun result updates the row through updata_item and leaves the list
			// unchanged.
			allowDo = tuisongGuanxi.bigRun(deviceGroup.getDevicegroupId(), 2, 2);
			if (!allowDo) {
				((tianjiahuilu_dialog_view) v).updata_item(position);
				return;
			}
			tuisongGuanxi.UpdataNum(deviceGroup.getDevicegroupId(), 2, 2, allowDo);
		} else {
			tuisongGuanxi.UpdataNum(deviceGroup.getDevicegroupId(), 2, 2, isChecked);
		}
		while (index < currentCheckedDeviceGroupList.size()) {
			if (deviceGroup.getDevicegroupId() == currentCheckedDeviceGroupList.get(index).getDevicegroupId()) {
				if (!isChecked) {
					currentCheckedDeviceGroupList.remove(index);
				}
				isMatch = true;
				break;
			}

			index++;
		}

		if (!isMatch && isChecked) {
			currentCheckedDeviceGroupList.add(deviceGroup);
		}
	}

	/**
	 * 用户选择是否选择场景情况
	 * 
	 * @param position
	 * @param isChecked
	 */
	private void setCurrentCheckedScene(int position, boolean isChecked, View v) {
		// Scene rows come right after the channel rows, so the scene index is position minus
		// allChannels.size(), e.g. 5 channels make position 6 scene 1. bigRun and UpdataNum get
		// the arguments (1, 1); a false bigRun result updates the row and returns without touching
		// the list.
		if (currentCheckedSceneList == null) {
			currentCheckedSceneList = new ArrayList<Scene>();
		}
		Scene scene = scenes.get(position - allChannels.size());
		int index = 0;
		boolean isMatch = false;// 是否匹配现有值，若没有则加进去
		if (isChecked) {
			boolean allowDo = true;
			allowDo = tuisongGuanxi.bigRun(scene.getId(), 1, 1);
			if (!allowDo) {
				((tianjiahuilu_dialog_view) v).updata_item(position);
				return;
			}
			tuisongGuanxi.UpdataNum(scene.getId(), 1, 1, allowDo);
		} else {
			tuisongGuanxi.UpdataNum(scene.getId(), 1, 1, isChecked);
		}
		while (index < currentCheckedSceneList.size()) {
			if (scene.getId() == currentCheckedSceneList.get(index).getId()) {
				if (!isChecked) {
					currentCheckedSceneList.remove(index);
				}
				isMatch = true;
				break;
			}

			index++;
		}

		if (!isMatch && isChecked) {
			currentCheckedSceneList.add(scene);
		}
	}

	/**
	 * Deletes linkage rows that no longer match the selection: scene rows per unselected scene, or
	 * all of the sensor's scene rows when no scene is selected; area rows per unselected area for
	 * each parameter code; and all device-group rows of the sensor, which createAreas adds again
	 * for the selected groups.
	 */
	private void removeExistsAreas(Sensor sensor) {
		// 场景
		List<Scene> mapSceneTop_g1 = mapSceneTop.get("G1");
		if (mapSceneTop_g1 == null || mapSceneTop_g1.size() == 0) {
			SceneSensorItemManager sceneSensorItemManager1 = new SceneSensorItemManager();
			sceneSensorItemManager1.DeleteSceneSensorItemBySensor(sensor.getSensorId());
		} else {
			for (int i = 0; i < scenes.size(); i++) {
				Scene scene = scenes.get(i);
				// contains relies on Scene.equals against objects from the scenes list; the param
				// "10" row is deleted, and also "30" for HUJIAO sensors.
				if (mapSceneTop_g1 != null && !mapSceneTop_g1.contains(scene)) {
					SceneSensorItem sceneSensorItem = new SceneSensorItem();
					sceneSensorItem.setParam("10");
					sceneSensorItem.setSensorId(sensor.getSensorId());
					sceneSensorItem.setSceneId(scene.getId());
					sceneSensorItemManager.DeleteSceneSensorItemByParam(sceneSensorItem);
					if (sensor.getType() == SensorType.HUJIAO_SENSORS) {
						sceneSensorItem.setParam("30");
						sceneSensorItemManager.DeleteSceneSensorItemByParam(sceneSensorItem);
					}
				}
			}
		}

		// 区域
		String strCodes[] = null;
		// Area rows use codes "10", "40" and "20", plus "30" for HUJIAO sensors. The key must be
		// "G1", because strCodes is only assigned for that key.
		for (String code : groupCodeList) {
			if (code.equalsIgnoreCase("G1")) {
				strCodes = new String[] { "10", "40", "20" };
				if (sensor.getType() == SensorType.HUJIAO_SENSORS) {
					strCodes = new String[] { "10", "40", "20", "30" };
				}
			}
			List<Area> areaList = mapAreaTop.get(code);
			for (int i = 0; i < Areas.size(); i++) {
				Area area = Areas.get(i);
				// Only areas missing from the key's list lose their rows; selected areas keep
				// theirs, and createAreas skips rows that already exist.
				if (!areaList.contains(area)) {
					int length = strCodes.length;
					for (int j = 0; j < length; j++) {
						String codei = strCodes[j];
						AreaSensorItem item = new AreaSensorItem();
						item.setAreaId(area.getAreaId());
						item.setParam(codei);
						item.setSensorId(sensor.getSensorId());
						areaSensorItemManager.DeleteAreaSensorItemByParam(item);// 去掉区域里面的关联的联动
					}
				}
			}

		}

		// 设备组
		deviceGroupSensorItemService.DeleteDeviceGroupSensorItemBySensor(sensor.getSensorId());
	}

	// 设置场景联动
	private boolean createScenes(Sensor sensor) {
		// In the condition mode each condition with scenes is linked with its own id, otherwise
		// mapSceneTop's list is linked with condition 0. The result is true when at least one
		// non-empty scene list was handled, whether or not new rows were inserted.
		boolean isInsert = false;
		for (String key : groupCodeList) {
			if (ConfigManager.GetisZhihuiModuan()) {
				TiaojianXuanzeItemView tivi = tiaojianIVs[0];
				if (tivi != null) {
					List<TiaojianEntity> tiaojianEntities = tivi.getTiaojianEntities();
					for (int j = 0; j < tiaojianEntities.size(); j++) {
						TiaojianEntity entity = tiaojianEntities.get(j);
						if (entity.getAnjianTiaojian() != null) {
							if (entity.getAnjianTiaojian().getCurrentCheckedSceneList() != null
									&& entity.getAnjianTiaojian().getCurrentCheckedSceneList().size() > 0) {
								boolean isadd = setSceneData(entity.getAnjianTiaojian().getCurrentCheckedSceneList(),
										key, sensor, entity.getTiaojianId());
								if (isadd) {
									isInsert = true;
								}
							}
						}
					}
				}
			} else {
				boolean isadd = setSceneData(mapSceneTop.get(key), key, sensor, 0);
				if (!isInsert) {
					isInsert = isadd;
				}
			}
		}
		return isInsert;
	}

	/**
	 * 设置场景联动**
	 * 
	 * @param sceneList
	 * @param key_code
	 * @param sensor
	 */
	private boolean setSceneData(List<Scene> sceneList, String key_code, Sensor sensor, int TiaojianID) {
		// Codes are "10", or "10" and "30" for HUJIAO sensors, and only for key "G1"; any other
		// key returns false at once. sceneList must not be null.
		boolean isAdd = false;
		String[] strCodes = null;
		if (key_code.equalsIgnoreCase("G1")) {
			strCodes = new String[] { "10" };
		}
		if (sensor.getType() == SensorType.HUJIAO_SENSORS && key_code.equalsIgnoreCase("G1")) {
			strCodes = new String[] { "10", "30" };
		}
		if (strCodes == null) {
			return isAdd;
		}
		for (int j = 0; j < strCodes.length; j++) {
			String code = strCodes[j];
			for (int i = 0; i < sceneList.size(); i++) {
				Scene selectScene = sceneList.get(i);
				// 是否联动过
				boolean command = false;
				// The scene's items are loaded once and cached on the Scene object, so later codes
				// for the same scene reuse the list without another query.
				List<SceneSensorItem> li = selectScene.getSceneSensorItems();
				if (li == null) {
					li = sceneSensorItemManager.GetAllSceneSensors(selectScene.getId());
					selectScene.setSceneSensorItems(li);
				}
				// A row counts as existing when sensor, code, scene and condition id all match; a
				// row with another condition id does not prevent a new insert.
				for (SceneSensorItem item : li) {
					if (item.getSensorId() == sensor.getSensorId() && item.getParam().equals(code)
							&& item.getSceneId() == selectScene.getId()
							&& item.getTriggerSensorId() == TiaojianID) {
						command = true;
						break;
					}
				}
				if (command == false) {
					SceneSensorItem sceneSensorItem = new SceneSensorItem();
					// GetMaxItemId is read before each insert, so consecutive inserts get
					// increasing ids, e.g. max 40 gives 41 and then 42.
					sceneSensorItem.setItemId(sceneSensorItemManager.GetMaxItemId() + 1);
					sceneSensorItem.setSensorId(sensor.getSensorId());
					sceneSensorItem.setParam(code);
					sceneSensorItem.setSceneId(selectScene.getId());
					sceneSensorItem.setEventLogic("01");
					sceneSensorItem.setGroupId(0);
					if (TiaojianID > 0) {
						sceneSensorItem.setTriggerSensorId(TiaojianID);
					}
					boolean sucess = sceneSensorItemManager.AddSceneSensorItem(sceneSensorItem);
					System.out.println(sucess);
				}
				// isAdd becomes true for each scene handled, even when its row already existed, so
				// the return value means "non-empty list" rather than "row inserted".
				isAdd = true;
			}
		}
		return isAdd;
	}

	// 区域和设备组
	private boolean createAreas(Sensor sensor) {
		// Same structure as createScenes, for areas and device groups. In the condition mode, area
		// and device-group lists of each condition are linked with that condition's id; otherwise
		// the key's mapAreaTop and mapDeviceTop lists are linked with condition 0.
		boolean isAdd = false;
		for (String code : groupCodeList) {
			if (ConfigManager.GetisZhihuiModuan()) {
				TiaojianXuanzeItemView tivi = tiaojianIVs[0];
				if (tivi != null) {
					List<TiaojianEntity> tiaojianEntities = tivi.getTiaojianEntities();
					for (int j = 0; j < tiaojianEntities.size(); j++) {
						TiaojianEntity entity = tiaojianEntities.get(j);
						if (entity.getAnjianTiaojian() != null) {
							if (entity.getAnjianTiaojian().getCurrentCheckedAreaList() != null
									&& entity.getAnjianTiaojian().getCurrentCheckedAreaList().size() > 0) {
								boolean isadd = setAreaData(entity.getAnjianTiaojian().getCurrentCheckedAreaList(),
										code, sensor, entity.getTiaojianId());
								if (isadd) {
									isAdd = true;
								}
							}
							// A device-group result here only turns isAdd from false to true; it
							// never resets a true value.
							if (entity.getAnjianTiaojian().getCurrentCheckedDeviceGroupList() != null
									&& entity.getAnjianTiaojian().getCurrentCheckedDeviceGroupList().size() > 0) {
								boolean isadd = setDeviceGroupData(
										entity.getAnjianTiaojian().getCurrentCheckedDeviceGroupList(), code, sensor,
										entity.getTiaojianId());
								if (!isAdd) {
									isAdd = isadd;
								}

							}

						}
					}
				}
			} else {
				// Both lists come straight from the maps and must be non-null, which
				// displaySceneArea and the dialog confirm step provide for "G1".
				boolean isadd = setAreaData(mapAreaTop.get(code), code, sensor, 0);
				if (!isAdd) {
					isAdd = isadd;
				}

				boolean de_isadd = setDeviceGroupData(mapDeviceTop.get(code), code, sensor, 0);
				if (!isAdd) {
					isAdd = de_isadd;
				}
			}
		}
		return isAdd;
	}

	/**
	 * Links each area to the sensor for each code: "10", or "10" and "30" for HUJIAO sensors, only
	 * for key "G1". A negative condition id is treated as 0, and only a positive one is written as
	 * the trigger sensor id.
	 */
	private boolean setAreaData(List<Area> areaList, String key_code, Sensor sensor, int TiaojianID) {
		boolean isAdd = false;
		String[] strCodes = null;
		if (key_code.equalsIgnoreCase("G1")) {
			strCodes = new String[] { "10" };
		}
		if (sensor.getType() == SensorType.HUJIAO_SENSORS && key_code.equalsIgnoreCase("G1")) {
			strCodes = new String[] { "10", "30" };
		}
		if (TiaojianID < 0) {
			TiaojianID = 0;
		}
		if (strCodes == null) {
			return isAdd;
		}
		for (int j = 0; j < strCodes.length; j++) {
			String strCodes_selecteditem = strCodes[j];
			for (int i = 0; i < areaList.size(); i++) {
				// 在区域中调用设备
				Area selectArea = areaList.get(i);
				// 是否联动过
				boolean command = false;
				// The existing rows come from the list cached on the Area object; when that list
				// is null, no row counts as existing and a new one is always inserted.
				List<AreaSensorItem> Li_area = selectArea.getAreaSensorItems();
				if (Li_area != null) {
					for (AreaSensorItem item_area : Li_area) {
						if (item_area.getSensorId() == sensor.getSensorId()
								&& item_area.getAreaId() == selectArea.getAreaId()
								&& item_area.getParam().equalsIgnoreCase(strCodes_selecteditem)
								&& item_area.getTriggerSensorId() == TiaojianID) {
							command = true;
						}
					}
				}
				if (command == false) {
					AreaSensorItem item = new AreaSensorItem();
					item.setSensorId(sensor.getSensorId());
					item.setAreaId(selectArea.getAreaId());
					item.setParam(strCodes_selecteditem);
					item.setEventLogic("01");
					item.setGroupId(0);
					// State NOT is set for code "10" and for every code of a HUJIAO sensor; other
					// codes keep the item's default state.
					if (strCodes_selecteditem.equalsIgnoreCase("10") || sensor.getType() == SensorType.HUJIAO_SENSORS) {
						item.setState(Common.NOT);
					}
					if (TiaojianID > 0) {
						item.setTriggerSensorId(TiaojianID);
					}
					int itemmaxId = areaSensorItemManager.GetMaxItemId();
					item.setItemId(itemmaxId + 1);
					areaSensorItemManager.AddAreaSensorItem(item);
				}

				// As in setSceneData, isAdd is true for a non-empty list even when every row
				// already existed.
				isAdd = true;
			}
		}
		return isAdd;
	}

	/**
	 * Same rules as setAreaData for device groups, except that the existing rows are read from the
	 * database for every group and code instead of from a cached list.
	 */
	private boolean setDeviceGroupData(List<DeviceGroup> array, String key_code, Sensor sensor, int TiaojianID) {
		boolean isAdd = false;
		String[] strCodes = null;
		if (key_code.equalsIgnoreCase("G1")) {
			strCodes = new String[] { "10" };
		}
		if (sensor.getType() == SensorType.HUJIAO_SENSORS && key_code.equalsIgnoreCase("G1")) {
			strCodes = new String[] { "10", "30" };
		}

		if (TiaojianID < 0) {
			TiaojianID = 0;
		}
		if (strCodes != null) {
			for (int j = 0; j < strCodes.length; j++) {
				for (int i = 0; i < array.size(); i++) {
					DeviceGroup selectArea = array.get(i);
					// 是否联动过
					boolean command = false;
					List<DeviceGroupSensorItem> li_area = deviceGroupSensorItemService
							.GetAllSceneSensors(selectArea.getDevicegroupId());
					for (DeviceGroupSensorItem item_area : li_area) {
						if (item_area.getSensorId() == sensor.getSensorId()
								&& item_area.getDevicegroupId() == selectArea.getDevicegroupId()
								&& item_area.getParam().equalsIgnoreCase(strCodes[j])
								&& item_area.getTriggerSensorId() == TiaojianID) {
							command = true;
						}
					}
					if (command == false) {
						DeviceGroupSensorItem item = new DeviceGroupSensorItem();
						item.setSensorId(sensor.getSensorId());
						item.setDevicegroupId(selectArea.getDevicegroupId());
						item.setParam(strCodes[j]);
						item.setEventLogic("01");
						item.setGroupId(0);

						if (strCodes[j].equalsIgnoreCase("10") || sensor.getType() == SensorType.HUJIAO_SENSORS) {
							item.setState(Common.NOT);
						}
						if (TiaojianID > 0) {
							item.setTriggerSensorId(TiaojianID);
						}
						int itemmaxId1 = deviceGroupSensorItemService.GetMaxItemId();
						item.setItemId(itemmaxId1 + 1);
						deviceGroupSensorItemService.AddDeviceGroupSensorItem(item);
					}
					isAdd = true;
				}
			}
		}

		return isAdd;
	}

	/**
	 * Coping 复制区域
	 * 
	 * @return
	 */
	private List<Area> copyCheckedAreas(String keyCode) {
		// Returns a new list holding the same Area objects, or an empty list when the key has
		// none, so dialog edits to the list do not touch mapAreaTop.
		List<Area> newList = new ArrayList<Area>();
		List<Area> areaList = mapAreaTop.get(keyCode);
		if (areaList != null) {
			newList.addAll(areaList);
		}
		return newList;
	}

	/**
	 * Same shallow copy for device groups; a missing key yields an empty list.
	 */
	private List<DeviceGroup> copyCheckedDeviceGroups(String keyCode) {
		List<DeviceGroup> newList = new ArrayList<DeviceGroup>();
		List<DeviceGroup> deviceGroupList = mapDeviceTop.get(keyCode);
		if (deviceGroupList != null) {
			newList.addAll(deviceGroupList);
		}
		return newList;
	}

	/**
	 * Coping 复制场景是否选择信息
	 * 
	 * @return
	 */
	private List<Scene> copyCheckedScenes(String keyCode) {
		// Unlike the area and device-group copies, this requires mapSceneTop to hold the key; a
		// missing entry throws here.
		List<Scene> newList = new ArrayList<Scene>();
		for (Scene s : mapSceneTop.get(keyCode)) {
			newList.add(s);
		}
		return newList;
	}

	/**
	 * Builds the key's summary text: the channel part comes first, then areas, scenes and device
	 * groups appended to a second builder, and the two parts are joined with a comma when both are
	 * non-empty. An empty result shows the hint instead.
	 */
	private void DisplayKeyChannel(String key) {
		StringBuilder cnl = new StringBuilder();
		Boolean isfirst = true;
		for (Channel c : mapTop.get(key)) {
			if (isfirst) {
				isfirst = false;
			} else {
				cnl.append(",");
			}
			try {
				// Channels that hold a chosen state show it as 8 upper-case hex digits, e.g.
				// statestr "1a" becomes "Name(0000001A)"; statestr wins over getState when it is
				// not empty.
				if (c.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA || c.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA_MAKU
						|| ChannelType.isWenkong(c.getChannelType())
						|| ChannelType.isYinxiangXuniOnYuyin(c.getChannelType())
						|| c.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_YUYIN_MAKU || c.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU
						|| c.getChannelType() == ChannelType.HONGWAIYUYINSHEBEI || c.getChannelType() == ChannelType.ZHINENGCHUANG) {

					StringBuffer name_add = new StringBuffer();

					String hexString = "";
					if (!StringTool.getIsNull(c.statestr)) {
						hexString = c.statestr;
					} else {
						hexString = Integer.toHexString(c.getState());
					}
					// The pad count is computed from the unchanged hexString, so "1a" gets six
					// zeros; strings of 8 or more characters get none.
					if (hexString.length() < 8) {
						for (int k = 0; k < 8 - hexString.length(); k++) {
							name_add.append("0");
						}
					}

					cnl.append(c.getName() + "(" + name_add.toString() + hexString.toUpperCase() + ")");
				} else if (SensorType.isBeiguang(c.getChannelType())){
					// Backlight channels list one entry per button in the passage, split on "-":
					// passage "1-3" gives two "Name(label)" entries. A part that does not parse as
					// an integer drops that channel's entries, and the error is printed.
					String passage = c.getPassage();
					if (!StringTool.getIsNull(passage)) {
						String[] split = null;
						if(passage.contains("-")){
							split = passage.split("-");
						}else{
							split = new String[]{passage};
						}
						
						try {
							StringBuffer sb = new StringBuffer();
							for(int i=0;i<split.length;i++){
								int parseInt = Integer.parseInt(split[i]);
								if(sb.length()!=0){
									sb.append(",");
								}
								sb.append(c.getName()+"("+BeiGuangAnjianUtil.getXuanzeAnjian(c.getChannelType(), parseInt)+")");
							}
							cnl.append(sb);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						cnl.append(c.getName());
					}
				}else {
					// Channel id 0 marks a channel group, which gets the group suffix appended to
					// its name.
					if (c.getChannelId() == 0) {
						cnl.append(c.getName() + getResources().getString(R.string.UI_zuStr));
					} else {
						cnl.append(c.getName());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Areas and scenes share the builder; public scenes get the public-scene label, the others
		// the plain scene label.
		StringBuilder cnlArea = new StringBuilder();
		Boolean isfirstarea = true;
		for (Area a : mapAreaTop.get(key)) {
			if (isfirstarea) {
				isfirstarea = false;
			} else {
				cnlArea.append(",");
			}
			cnlArea.append(a.getName());
			cnlArea.append("(" + getString(R.string.area) + ")");
		}
		Boolean isfirstscene = true;
		for (Scene a : mapSceneTop.get(key)) {
			if (isfirstscene) {
				isfirstscene = false;
			} else {
				cnlArea.append(",");
			}
			if (!StringTool.getIsNull(a.getPublicData())){
				cnlArea.append(a.getName());
				cnlArea.append("(" + getResources().getString(R.string.UIGonggongChangjing) + ")");
			}else {
				cnlArea.append(a.getName());
				cnlArea.append("(" + getString(R.string.act_main_scene) + ")");
			}

		}
		// setDeviceName appends the device-group part to cnlArea before the final text is
		// assembled.
		setDeviceName(key, cnlArea);
		if (key.equalsIgnoreCase("G1")) {
			if (cnlArea.toString().length() != 0) {
				if (cnl.toString().length() != 0) {
					btnShowKeyGroup1Channel.setText(cnl.toString() + "," + cnlArea.toString());
				} else {
					btnShowKeyGroup1Channel.setText(cnlArea.toString());
				}
			} else {
				btnShowKeyGroup1Channel.setText(cnl.toString());
			}
		}
		// Applied after every redraw, so clearing every selection shows the hint instead of a
		// blank field.
		is_kong(btnShowKeyGroup1Channel);

	}

	/**
	 * Appends "Name(label)" for each device group of the key, comma-separated among themselves, to
	 * the given builder; nothing is appended when the key has no groups. The key must be present
	 * in mapDeviceTop.
	 */
	private void setDeviceName(String key, StringBuilder cnlArea) {
		StringBuilder cnldevice = new StringBuilder();
		Boolean isfirstdevice = true;
		for (DeviceGroup d : mapDeviceTop.get(key)) {
			if (isfirstdevice) {
				isfirstdevice = false;
			} else {
				cnldevice.append(",");
			}
			cnldevice.append(d.getName());
			cnldevice.append("(" + getString(R.string.UIShebeizu) + ")");
		}
		if (!commonTool.getIsNull(cnldevice + "")) {
			cnlArea.append(cnldevice);

		}

	}

	/**
	 * Sets the hint only; the text itself is left empty.
	 */
	private void is_kong(TextView tv) {
		if (tv.getText().toString().length() == 0) {
			tv.setHint(getResources().getString(R.string.act_door_sensor_control_hint));
		}
	}

	/**
	 * Marks which allChannels rows are checked for the key. Groups match other groups by group id,
	 * type-2 channels match by negative id (stored 5 or -5 both match entry -5), and other
	 * channels match by id against non-type-2 entries. Any exception leaves the flags set so far.
	 */
	private boolean[] getKeyChannelCheckedFlags(String keyCode) {
		boolean[] checkedFlags = new boolean[allChannels.size()];

		try {
			List<Channel> channels = mapTop.get(keyCode);
			for (Channel c : channels) {
				for (int i = 0; i < allChannels.size(); i++) {
					Channel c2 = allChannels.get(i);
					if (c instanceof ChannelGroup) {
						if (c2 instanceof ChannelGroup) {
							ChannelGroup cg = (ChannelGroup) c;
							ChannelGroup cg2 = (ChannelGroup) c2;
							if (cg.getChannelGroupId() == cg2.getChannelGroupId()) {
								checkedFlags[i] = true;
							}
						}
					} else {
						if (c.getChannelType() == 2) {
							if (-Math.abs(c.getChannelId()) == c2.getChannelId()) {
								checkedFlags[i] = true;
							}
						} else if (c.getChannelId() == c2.getChannelId() && c2.getChannelType() != 2) {
							checkedFlags[i] = true;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return checkedFlags;
	}

	/**
	 * Removes INFRARED channels from allChannels in place, then builds one row per remaining
	 * channel. It must run before getKeyChannelCheckedFlags and before any position is mapped,
	 * because both depend on the shortened list.
	 */
	private PaiXu_entity[] getChannelNameArray(String keyCode) {

		// The index is stepped back after a removal so the element shifted into that index is also
		// checked.
		for (int i = 0; i < allChannels.size(); i++) {
			if (allChannels.get(i).getChannelType() == ChannelType.INFRARED) {
				allChannels.remove(i);
				i--;
			}
		}

		PaiXu_entity[] areaNames = new PaiXu_entity[allChannels.size()];
		

		// A selected row carries the stored channel object instead of the template from
		// allChannels, so the dialog sees the state chosen earlier.
		List<Channel> channels = mapTop.get(keyCode);
		for (int i = 0; i < allChannels.size(); i++) {
			areaNames[i] = new PaiXu_entity();
			areaNames[i].name = allChannels.get(i).getName();
			areaNames[i].id = allChannels.get(i).getChannelId();
			areaNames[i].type = allChannels.get(i).getChannelType();
			areaNames[i].channel = allChannels.get(i);
			if (allChannels.get(i).getChannelId() == 0) {
				areaNames[i].name = areaNames[i].name + getResources().getString(R.string.UI_zuStr);
			}
			if (channels != null) {
				for (Channel c : channels) {
					Channel c2 = allChannels.get(i);
					if (c instanceof ChannelGroup) {
						if (c2 instanceof ChannelGroup) {
							ChannelGroup cg = (ChannelGroup) c;
							ChannelGroup cg2 = (ChannelGroup) c2;
							if (cg.getChannelGroupId() == cg2.getChannelGroupId()) {
								areaNames[i].isopen = true;
								areaNames[i].channel = c;
							}
						}
					} else {
						if (c.getChannelType() == 2) {
							if (-Math.abs(c.getChannelId()) == c2.getChannelId()) {
								areaNames[i].isopen = true;
								areaNames[i].channel = c;
							}
						} else if (c.getChannelId() == c2.getChannelId() && c2.getChannelType() != 2) {
							areaNames[i].isopen = true;
							areaNames[i].channel = c;
						}
					}
				}
			}
		}

		return areaNames;
	}

	/**
	 * 用户选择是否选择复选框情况 isChecked 是否点击

	 */
	private void setCurrentCheckedChannel(int position, boolean isChecked, View v) {
		// Entry point for dialog clicks: isGaosu true lets channel types that need a state open
		// their own dialog first.
		setCurrentCheckedChannel(position, isChecked, v, true, null);
	}

	/**
	 * Applies one row change to currentCheckedChannelList and returns the final checked state, or
	 * false when the row was handed to a state dialog or refused by bigRun. State dialogs call
	 * back with isGaosu false and the chosen value in entity.
	 */
	private boolean setCurrentCheckedChannel(int position, boolean isChecked, View v, boolean isGaosu,
			ChongxuanEntity entity) {
		if (currentCheckedChannelList == null) {
			currentCheckedChannelList = new ArrayList<Channel>();
		}
		int index = 0;
		Channel channel = allChannels.get(position);
		boolean isMatch = false;// 是否匹配现有值，若没有则加进去
		// typeUP is the kind passed to tuisongGuanxi: 1 for the dialog types and the listed types
		// below, 3 otherwise.
		int typeUP =3;
		// typeUP stays 3 unless the channel is one of these dialog types or one of the simple
		// types checked below; both then use 1.
		if (isGaosu) {
			// 这些类型要先弹窗选择状态
			if (channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA || channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA_MAKU
					|| ChannelType.isWenkong(channel.getChannelType())
					|| ChannelType.isYinxiangXuniOnYuyin(channel.getChannelType())
					|| channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_YUYIN_MAKU
					|| channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU
					|| channel.getChannelType() == ChannelType.HONGWAIYUYINSHEBEI
					|| channel.getChannelType() == ChannelType.ZHINENGCHUANG
					|| SensorType.isBeiguang(channel.getChannelType())) {
				// On check, the row is updated through updata_item and the channel is prefilled
				// with the state, statestr and passage saved for the same channel id with
				// channelDefType 0, or with state 0 and an empty passage when none is saved. The
				// list changes later, when the dialog calls back.
				if (isChecked) {
					((tianjiahuilu_dialog_view) v).updata_item(position);

					List<Channel> list = mapTop.get(currentKeyCode);
					if (list != null) {
						channel.setState(0);
						channel.setPassage("");
						if (list.size() != 0) {
							for (int i = 0; i < list.size(); i++) {
								if (list.get(i).getChannelDefType() == 0
										&& list.get(i).getChannelId() == channel.getChannelId()) {
									channel.setState(list.get(i).getState());
									channel.statestr = list.get(i).statestr;
									channel.setPassage(list.get(i).getPassage());
									break;
								}
							}
						}
					}

					// Each type family has its own dialog; types with no match here, such as
					// DENGTOU_OR_HONGWAI_ZHUANGFA, use the plain state dialog.
					if (channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA_MAKU
							|| channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_YUYIN_MAKU
							|| channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU
							|| channel.getChannelType() == ChannelType.HONGWAIYUYINSHEBEI) {
						showNewHongwai(channel, position, isChecked, v);
					} else if (ChannelType.isWenkong(channel.getChannelType())) {
						showWenkong(channel, position, isChecked, v);
					} else if (ChannelType.isYinxiangXuniOnYuyin(channel.getChannelType())) {
						showXuniYuyin(channel, position, isChecked, v);
					} else if (channel.getChannelType() == ChannelType.ZHINENGCHUANG) {
						showZhinengchuang(channel, position, isChecked, v);
					} else if(SensorType.isBeiguang(channel.getChannelType())){
						showTishiBeiGuang(channel, v, position, isChecked);
					}else {
						showhongwai(channel, position, isChecked, v, false);

					}
					return false;
				} 
				// Unchecking one of these types skips the dialog and falls through to the removal
				// below with typeUP 1.
				typeUP = 1;
			}

		} else {
			// Dialog callback path: the returned state is parsed as hex into the channel's state,
			// e.g. "FF" gives 255. statestr is set in finally, so it keeps the text even when
			// parsing fails.
			if (entity != null) {
				String str = entity.getState();
				String passage = entity.getPassage();
				if (str != null) {
					try {
						channel.setState(Integer.parseInt(str, 16));
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						channel.statestr = str;
					}
				}


				if (!StringTool.getIsNull(passage)) {
					channel.setPassage(passage);
				}

			}
			// The row is updated through updata_item on the callback path before bigRun is asked.
			if (isChecked) {
				((tianjiahuilu_dialog_view) v).updata_item(position);
			}
		}

		// Type 8194 is compared as a literal; these simple types report typeUP 1 to tuisongGuanxi.
		if (channel.getChannelType() == ChannelType.SIMPLE_LIGHT || channel.getChannelType() == ChannelType.SIMPLE_LIGHT_NEW
				|| channel.getChannelType() == ChannelType.DOUBLE_PIPE_SIMPLE_LIGHT || channel.getChannelType() == ChannelType.SMS
				|| channel.getChannelType() == 8194 || channel.getChannelType() == ChannelType.CHAZUO_ZHIXINGQI
				|| channel.getChannelType() == ChannelType.DENGTOU_OR_DENGZUO_ZHIXINGQI) {
			typeUP = 1;
		}
		// A state3 value held by the dialog row's entity is copied onto the channel, together with
		// yanshi2 and the row's state text.
		if (isChecked) {
			if (v != null) {
				tianjiahuilu_entity item_entity = ((tianjiahuilu_dialog_view) v).getEntity(position);
				if (item_entity != null) {
					if (!StringTool.getIsNull(item_entity.state3)) {
						channel.setState3(item_entity.state3);
						channel.setYanshi2(item_entity.yanshi2);
						channel.statestr = item_entity.state;
					}
				}

			}
			// bigRun decides whether the check is accepted: false updates the row through
			// updata_item and returns false; true is recorded through UpdataNum. Unchecking is
			// recorded without asking bigRun.
			boolean allowDo = true;
			allowDo = tuisongGuanxi.bigRun(channel.getChannelId(), 0, typeUP);
			if (!allowDo) {
				((tianjiahuilu_dialog_view) v).updata_item(position);
				return false;
			}
			tuisongGuanxi.UpdataNum(channel.getChannelId(), 0, typeUP, allowDo);
		} else {
			tuisongGuanxi.UpdataNum(channel.getChannelId(), 0, typeUP, isChecked);
		}

		// Matching follows getKeyChannelCheckedFlags: groups by group id, type-2 channels by id,
		// others by id against non-type-2 entries. On check an existing entry is not duplicated
		// but receives the new state3, yanshi2 and statestr.
		while (index < currentCheckedChannelList.size()) {
			Channel tmp = currentCheckedChannelList.get(index);
			if (channel instanceof ChannelGroup) {
				ChannelGroup cg = (ChannelGroup) channel;
				if (tmp instanceof ChannelGroup) {
					ChannelGroup cg2 = (ChannelGroup) tmp;
					if (cg.getChannelGroupId() == cg2.getChannelGroupId()) {

						if (!isChecked) {
							currentCheckedChannelList.remove(index);
						} else {
							if (!StringTool.getIsNull(channel.getState3())) {
								tmp.setState3(channel.getState3());
								tmp.setYanshi2(channel.getYanshi2());
								tmp.statestr = channel.statestr;
							}
						}
						isMatch = true;
						break;
					}
				}

			} else {
				if (!(tmp instanceof ChannelGroup)) {
					if (channel.getChannelType() == 2) {
						if (channel.getChannelId() == tmp.getChannelId()) {
							if (!isChecked) {
								currentCheckedChannelList.remove(index);
							} else {
								if (!StringTool.getIsNull(channel.getState3())) {
									tmp.setState3(channel.getState3());
									tmp.setYanshi2(channel.getYanshi2());
									tmp.statestr = channel.statestr;
								}
							}
							isMatch = true;
							break;
						}
					} else if (channel.getChannelId() == tmp.getChannelId() && tmp.getChannelType() != 2) {
						if (!isChecked) {
							currentCheckedChannelList.remove(index);
						} else {
							if (!StringTool.getIsNull(channel.getState3())) {
								tmp.setState3(channel.getState3());
								tmp.setYanshi2(channel.getYanshi2());
								tmp.statestr = channel.statestr;
							}
						}
						isMatch = true;
						break;
					}
				}
			}

			int[] types = GenerateTypes();
			for (int k = 0; k < types.length; k++) {
				if (types[k] != ChannelType.CHAZUO_ZHIXINGQI && types[k] != ChannelType.DENGTOU_OR_DENGZUO_ZHIXINGQI && channel.getChannelType() != ChannelType.CHAZUO_ZHIXINGQI
						&& channel.getChannelType() != ChannelType.DENGTOU_OR_DENGZUO_ZHIXINGQI) {
					if (channel instanceof ChannelGroup) {
						((ChannelGroup) channel).getChannelType();
					} else {
						channel.getChannelType();
					}
				}
			}
			index++;
		}

		// An unmatched checked channel is added as the allChannels object itself, carrying the
		// state set above.
		if (!isMatch && isChecked) {
			currentCheckedChannelList.add(channel);
		}
		return isChecked;

	}

	/**
	 * Returns the channel type of each working-list entry in list order, read through the
	 * ChannelGroup getter for groups; an empty list yields an empty array.
	 */
	private int[] GenerateTypes() {
		int[] ty = new int[currentCheckedChannelList.size()];
		if (currentCheckedChannelList.size() > 0) {
			for (int i = 0; i < ty.length; i++) {
				if (currentCheckedChannelList.get(i) instanceof ChannelGroup) {
					ty[i] = ((ChannelGroup) currentCheckedChannelList.get(i)).getChannelType();
				} else {
					ty[i] = currentCheckedChannelList.get(i).getChannelType();
				}

			}
		}
		return ty;

	}

	/**
	 * Builds mapTop from the stored control-match items, grouped by parameter code. For "G1" the
	 * codes "10", "40" and "20" are merged into one list without duplicates, and
	 * sourceMapKeyChannel is rebuilt per code. A null input yields an empty list per key.
	 */
	private Map<String, List<Channel>> InitData(Map<String, List<Channel>> result) {

		Map<String, List<Channel>> mapAllTop = new HashMap<String, List<Channel>>();
		sourceMapKeyChannel = new HashMap<String, List<Channel>>();

		deviceType.equalsIgnoreCase(getString(R.string.title_danjian_kongzhiqi));

		for (String key : groupCodeList) {
			List<Channel> currentTop = new ArrayList<Channel>();
			mapAllTop.put(key, currentTop);
			if (result == null) {
				continue;
			}
			
			boolean is_G1 = key.equalsIgnoreCase("G1");
			String[] strCodes = (result != null && is_G1) ? new String[] { "10", "40", "20" } : null;

			if (strCodes == null) {
				continue;
			}

			for (int k = 0; k < strCodes.length; k++) {
				String itemcode = strCodes[k];

				if (result.containsKey(itemcode)) {
					List<Channel> cList = result.get(itemcode);
					Map<Integer, Channel> itemTj = new HashMap<Integer, Channel>();
					// SetState3Data is called on every stored channel before it is compared or
					// added.
					for (Channel cnl : cList) {
						cnl.SetState3Data();

						boolean isMatch = false;
						for (Channel csource : currentTop) {
							if (cnl instanceof ChannelGroup && csource instanceof ChannelGroup) {
								ChannelGroup cg1 = (ChannelGroup) cnl;
								ChannelGroup cg2 = (ChannelGroup) csource;
								if (cg1.getChannelGroupId() == cg2.getChannelGroupId()) {
									isMatch = true;
									break;
								}
							} else {
								// A type-2 id is made negative before comparing, so it lines up
								// with the CT-area entries in allChannels; a channel already in
								// the list, e.g. channel 7 stored under both "10" and "40", is
								// added once.
								if (cnl.getChannelType() == 2) {
									cnl.setChannelId(-Math.abs(cnl.getChannelId()));
								}
								if (cnl.getChannelId() == csource.getChannelId()) {
									isMatch = true;
									break;
								}
							}

						}

						// A new type-2 channel takes its name from the CT area with the absolute
						// id, so that CT area must exist.
						if (!isMatch) {
							if (cnl.getChannelType() == 2) {
								cnl.setName(ctAreaManager.GetArea(Math.abs(cnl.getChannelId())).getName());
							}
							currentTop.add(cnl);
						}
						
						// Backlight channels with a passage are merged per code by channel id:
						// entries for channel 9 with passages "1" and "3" leave "1-3" on the first
						// entry. The merged entries are added to sourceMapKeyChannel after the
						// loop, once per id.
						if(SensorType.isBeiguang(cnl.getChannelType())){
							String passage = cnl.getPassage();
							if (!StringTool.getIsNull(passage)) {
								Channel channel;
								if(itemTj.containsKey(cnl.getChannelId())){
									channel = itemTj.get(cnl.getChannelId());
									String p=channel.getPassage();
									if(StringTool.getIsNull(p)){
										passage=cnl.getPassage();
									}else{
										passage=p+"-"+cnl.getPassage();
									}
									channel.setPassage(passage);
								} else {
									channel = cnl;
								}
								itemTj.put(cnl.getChannelId(), channel);
								cnl.setPassage(passage);
							}
						}else{
							// Other channels are added to their code's source list, and every
							// type-2 entry in that list gets its id made negative.
							if (!sourceMapKeyChannel.containsKey(itemcode)) {
								sourceMapKeyChannel.put(itemcode, new ArrayList<Channel>());
							}
							sourceMapKeyChannel.get(itemcode).add(cnl);
							for (Channel cl : sourceMapKeyChannel.get(itemcode)) {
								if (cl.getChannelType() == 2) {
									cl.setChannelId(-Math.abs(cl.getChannelId()));
								}
							}
						}
					}
					
					try {
						if (!sourceMapKeyChannel.containsKey(itemcode)) {
							sourceMapKeyChannel.put(itemcode, new ArrayList<Channel>());
						}
						// Adds each merged backlight channel unless its id is already in the
						// code's source list.
						for (int encode : itemTj.keySet()) {
							Channel channel = itemTj.get(encode);
							boolean isAddd = true;
							for (int i = 0; i < sourceMapKeyChannel.get(itemcode).size(); i++) {
								if (sourceMapKeyChannel.get(itemcode).get(i).getChannelId() == channel
										.getChannelId()) {
									isAddd = false;
									break;
								}
							}

							if (isAddd) {
								sourceMapKeyChannel.get(itemcode).add(channel);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		}

		return mapAllTop;

	}

	/**
	 * Redraws the summary for the current key and passes the text plus all four lists to the
	 * condition view, so it shows the confirmed selection.
	 */
	private void refreshKeyAndChannel() {
		DisplayKeyChannel(currentKeyCode);
		String text = btnShowKeyGroup1Channel.getText().toString();
		tiaojianIVs[0].PutData(text, mapTop.get(currentKeyCode), mapSceneTop.get(currentKeyCode),
				mapAreaTop.get(currentKeyCode), mapDeviceTop.get(currentKeyCode));
	}

	/**
	 * Reads mapTop under currentKeyCode, not under the parameter, so callers set currentKeyCode
	 * first; the copy is shallow and the entry must exist.
	 */
	private List<Channel> copyCheckedChannels(String keyCode) {
		List<Channel> newList = new ArrayList<Channel>();

		for (Channel s : mapTop.get(currentKeyCode)) {
			newList.add(s);

		}
		return newList;
	}

	/**
	 * Stores the working lists themselves into the maps, so after confirm each map entry and the
	 * working list are the same object until the next open copies them again.
	 */
	private void saveCurrentCheckedChannelsToCatch() {
		mapTop.put(currentKeyCode, currentCheckedChannelList);
		mapAreaTop.put(currentKeyCode, currentCheckedAreaList);
		mapSceneTop.put(currentKeyCode, currentCheckedSceneList);
		mapDeviceTop.put(currentKeyCode, currentCheckedDeviceGroupList);

	}

	/**
	 * Returns the sensor stored for deviceAddress after deleting its control-match sensor rows;
	 * the new rows are written later by UpdateComplexControlMatchBySensor. Without one, a new
	 * sensor with id max + 1 is built, flagged isModify, and later added.
	 */
	private Sensor saveSensor() {
		if (sensorManager.SensorIsExist(deviceAddress)) {
			Sensor sensor = sensorManager.GetSensor(deviceAddress);
			if (sensor != null) {
				controlMatchManager.DeleteControlMatchSensor(sensor.getSensorId());
			}
			return sensor;
		}

		// isModify stays false for an existing sensor, so the save step calls UpdateSensor for it.
		isModify = true;
		Sensor result = new Sensor();
		result.setSensorId(sensorManager.GetMaxId() + 1);
		result.setControllerId(controllerId);
		result.setName(deviceName);
		result.setAddress(deviceAddress);
		result.setType(SensorType.TWO_BUTTON_SWITCH_SENSOR); // 设置按键类型
		result.setDescription("");

		return result;
	}

	/**
	 * Returns the result of createControlMatchs; the merged channel list is passed in, while the
	 * matches themselves are built from mapTop and the condition view.
	 */
	private List<ControlMatch> convertToControlMatchs(Sensor sensor) {

		List<Channel> channels = getAllCheckedChannels();
		List<ControlMatch> controlMatchs = createControlMatchs(channels, sensor);
		return controlMatchs;
	}

	/**
	 * For each parameter code in sourceMapKeyChannel, lists stored channels whose id is no longer
	 * in mapTop for the mapped key, keyed by sensor id; any such channel sets isModify.
	 */
	private Map<Integer, Map<String, List<Channel>>> getDeleteSensorKeyChannel(Sensor sensor) {

		Map<Integer, Map<String, List<Channel>>> result = new HashMap<Integer, Map<String, List<Channel>>>();
		// Every code must map to a key here; InitData only stores the codes "10", "40" and "20",
		// and all three map to "G1".
		Map<String, String> keys = new HashMap<String, String>();
		keys.put("10", "G1");
		keys.put("40", "G1");
		keys.put("20", "G1");

		result.put(sensor.getSensorId(), new HashMap<String, List<Channel>>());
		for (String key : sourceMapKeyChannel.keySet()) {
			List<Channel> channels = new ArrayList<Channel>();
			result.get(sensor.getSensorId()).put(key, channels);

			for (Channel s : sourceMapKeyChannel.get(key)) {
				boolean isMatch = false;
				for (Channel c : mapTop.get(keys.get(key))) {
					if (s.getChannelId() == c.getChannelId()) {
						isMatch = true;
						break;
					}
				}
				if (!isMatch) {
					isModify = true;
					channels.add(s);
				}
			}
		}

		return result;
	}

	/**
	 * Unites the channel lists of all keys in groupCodeList. The first key's list is copied as is,
	 * and later keys add only channels not already present; with the single key "G1" the result is
	 * a copy of its list.
	 */
	private List<Channel> getAllCheckedChannels() {
		List<Channel> channels = new ArrayList<Channel>();
		for (String key : groupCodeList) {
			List<Channel> chs = mapTop.get(key);
			if (channels.size() == 0) {
				channels.addAll(chs);
				continue;
			}

			for (Channel c : chs) {
				boolean isMatch = false;
				for (Channel c2 : channels) {
					boolean is_match = false;
					// Id 0 marks a channel group, compared by group id against entries with id at
					// most 0; other channels compare by id.
					if (c.getChannelId() == 0) {
						if (c2.getChannelId() <= 0) {
							ChannelGroup cg1 = (ChannelGroup) c;
							ChannelGroup cg2 = (ChannelGroup) c2;
							if (cg1.getChannelGroupId() == cg2.getChannelGroupId()) {
								is_match = true;

							}
						}
					} else {
						if (c.getChannelId() == c2.getChannelId()) {
							is_match = true;
						}
					}

					if (is_match) {
						isMatch = true;
						break;
					}
				}

				if (!isMatch) {
					channels.add(c);
				}
			}
		}

		return channels;
	}

	/**
	 * For each key, the condition mode builds matches per condition that has channels, using its
	 * id as trigger; if none has channels, or outside that mode, mapTop's list is used with
	 * condition 0.
	 */
	private List<ControlMatch> createControlMatchs(List<Channel> channels, Sensor sensor) {
		List<ControlMatch> controlMatchs = new ArrayList<ControlMatch>();

		// 遍历键码
		for (String key : groupCodeList) {
			boolean isAdd = false;
			if (ConfigManager.GetisZhihuiModuan()) {
				TiaojianXuanzeItemView xuanzeItemView = tiaojianIVs[0];
				if (xuanzeItemView != null) {
					List<TiaojianEntity> list = xuanzeItemView.getTiaojianEntities();
					for (int i = 0; i < list.size(); i++) {
						TiaojianEntity tiaojianEntity = list.get(i);
						AnjianTiaojianEntity anjian = tiaojianEntity.getAnjianTiaojian();
						if (anjian != null && anjian.getCurrentCheckedChannelList() != null
								&& anjian.getCurrentCheckedChannelList().size() > 0) {
							isAdd = true;
							setmControllerMactch(controlMatchs, key, anjian.getCurrentCheckedChannelList(),
									tiaojianEntity.getTiaojianId());
						}
					}
				}
			}
			if (!isAdd) {
				setmControllerMactch(controlMatchs, key, mapTop.get(key), 0);
			}
		}
		return controlMatchs;
	}

	/**
	 * 按通道类型分组生成联动
	 * 
	 * @param controlMatchs
	 * @param key
	 * @param pubChannels
	 * @param tiaojianId
	 */
	private void setmControllerMactch(List<ControlMatch> controlMatchs, String key, List<Channel> pubChannels,
			int tiaojianId) {
		// Sorts the key's channels into buckets by type and builds one ControlMatch per non-empty
		// bucket, with one channel item per channel and one sensor item per parameter code. A null
		// or empty list adds nothing.
		if (pubChannels == null || pubChannels.size() == 0) {
			return;
		}
		// True when deviceType equals the single-key controller title; it limits the dimmer,
		// curtain and colour buckets to code "10".
		boolean isDanJianYaoKong = deviceType.equalsIgnoreCase(getString(R.string.title_danjian_kongzhiqi)) ? true
				: false;

		List<Channel> singles = new ArrayList<Channel>();
		List<Channel> media = new ArrayList<Channel>();// 调光
		List<Channel> curtains = new ArrayList<Channel>();// 窗帘
		List<Channel> seguangs = new ArrayList<Channel>();// 色光
		List<Channel> stateChannels = new ArrayList<Channel>();
		List<Channel> hongwaiChannels = new ArrayList<Channel>();
		List<Channel> yinxiangChannels = new ArrayList<Channel>();
		List<Channel> wenkongChannels = new ArrayList<Channel>();
		// 背光
		List<Channel> litchs = new ArrayList<Channel>();
		// First pass by channel type: simple, SMS and the two executor types go to singles;
		// dimmer, colour temperature and RGB to media; colour types and type 2 to seguangs; the
		// rest to curtain, state, infrared, audio, thermostat, backlight or singles.
		for (Channel channel : pubChannels) {
			// Set for every channel, so any non-empty list makes the save step store modle 1.
			select = true;

			if (channel.getChannelType() != ChannelType.SIMPLE_LIGHT && channel.getChannelType() != ChannelType.SIMPLE_LIGHT_NEW
					&& channel.getChannelType() != ChannelType.SMS && channel.getChannelType() != ChannelType.CHAZUO_ZHIXINGQI
					&& channel.getChannelType() != ChannelType.DENGTOU_OR_DENGZUO_ZHIXINGQI) {
				if (!ChannelType.isTiaoguang(channel.getChannelType()) && channel.getChannelType() != ChannelType.COLOR_TEMPERATURE
						&& channel.getChannelType() != ChannelType.TONGDAO_RGB) {
					if (!MY_Seguan_Tools.isSeGuang(Integer.toHexString(channel.getChannelType()))
							&& channel.getChannelType() != 2) {
						if (ChannelType.isChuangLian(channel.getChannelType())) {
							curtains.add(channel);
						} else if (channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA) {
							stateChannels.add(channel);
						} else if (channel.getChannelType() != ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA_MAKU && channel.getChannelType() != ChannelType.DENGTOU_OR_HONGWAI_YUYIN_MAKU
								&& channel.getChannelType() != ChannelType.ZHINENGCHUANG) {
							if (channel.getChannelType() != ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU && channel.getChannelType() != ChannelType.HONGWAIYUYINSHEBEI) {
								if (!ChannelType.isWenkong(channel.getChannelType())
										&& !ChannelType.isYinxiangXuniOnYuyin(channel.getChannelType())) {
									if (SensorType.isBeiguang(channel.getChannelType())) {
										litchs.add(channel);
									} else {
										singles.add(channel);
									}
								} else {
									wenkongChannels.add(channel);
								}
							} else {
								yinxiangChannels.add(channel);
							}
						} else {
							hongwaiChannels.add(channel);
						}
					} else {
						seguangs.add(channel);
					}
				} else {
					media.add(channel);
				}
			} else {
				singles.add(channel);
			}
			// ChannelGroup instances go through a second pass by group type and are added to the
			// bucket it picks as well; group type 8194 goes to curtains.
			if (channel instanceof ChannelGroup) {
				ChannelGroup channelGroup = (ChannelGroup) channel;
				if (channelGroup.getChannelType() == 8194) {
					curtains.add(channel);
				} else if (channelGroup.getChannelType() != ChannelType.SIMPLE_LIGHT && channelGroup.getChannelType() != ChannelType.SIMPLE_LIGHT_NEW
						&& channelGroup.getChannelType() != ChannelType.DOUBLE_PIPE_SIMPLE_LIGHT && channelGroup.getChannelType() != ChannelType.SMS
						&& channelGroup.getChannelType() != 8194 && channelGroup.getChannelType() != ChannelType.CHAZUO_ZHIXINGQI
						&& channelGroup.getChannelType() != ChannelType.DENGTOU_OR_DENGZUO_ZHIXINGQI) {
					if (!ChannelType.isTiaoguang(channelGroup.getChannelType()) && channelGroup.getChannelType() != ChannelType.COLOR_TEMPERATURE
							&& channelGroup.getChannelType() != ChannelType.TONGDAO_RGB) {
						if (ChannelType.isChuangLian(channel.getChannelType())) {
							curtains.add(channel);
						} else if (MY_Seguan_Tools.isSeGuang(Integer.toHexString(channelGroup.getChannelType()))) {
							seguangs.add(channel);
						} else if (channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA) {
							stateChannels.add(channel);
						} else if (channel.getChannelType() != ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA_MAKU && channel.getChannelType() != ChannelType.DENGTOU_OR_HONGWAI_YUYIN_MAKU
								&& channel.getChannelType() != ChannelType.ZHINENGCHUANG) {
							if (channel.getChannelType() != ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU && channel.getChannelType() != ChannelType.HONGWAIYUYINSHEBEI) {
								if (!ChannelType.isWenkong(channel.getChannelType())
										&& !ChannelType.isYinxiangXuniOnYuyin(channel.getChannelType())) {
									singles.add(channel);
								} else {
									wenkongChannels.add(channel);
								}
							} else {
								yinxiangChannels.add(channel);
							}
						} else {
							hongwaiChannels.add(channel);
						}
					} else {
						media.add(channel);
					}
				} else {
					singles.add(channel);
				}
			}
		}

		// 开关控制器
		if (singles.size() > 0) {
			// Each bucket's channels share one ControlMatch; id-0 entries are stored by group id
			// with channel type 1, the others by their own id and type.
			ControlMatch controlMatch = new ControlMatch();
			controlMatch.setName("");
			controlMatch.setControlMatchType(16385);
			controlMatchs.add(controlMatch);

			// The timer, delay and on/off text come from the last channel in the bucket with a
			// non-empty state3; all sensor items of the match get those values.
			String on_off_str = "";
			String state3timer = "";
			String yanshi2timer3 = "";
			for (Channel channel : singles) {
				ControlMatchChannelItem controlMatchChannelItem = new ControlMatchChannelItem();
				if (channel.getChannelId() == 0) {
					controlMatchChannelItem.setChannelId(((ChannelGroup) channel).getChannelGroupId());
					controlMatchChannelItem.setChannelType(1);
				} else {
					controlMatchChannelItem.setChannelId(channel.getChannelId());
					controlMatchChannelItem.setChannelType(channel.getChannelType());
				}
				controlMatchChannelItem.setPassage(channel.getPassage());
				controlMatch.getMatchItemList().addChannel(controlMatchChannelItem);
				
				if (!StringTool.getIsNull(channel.getState3())) {
					yanshi2timer3 = channel.getYanshi2();
					on_off_str = channel.statestr;
					state3timer = channel.getState3();
				}	
			}

			// Codes are "10", or "10" and "30" for HUJIAO sensors; for a key other than "G1" the
			// method returns here and no later bucket is built.
			String[] strCodes = null;
			if (key.equalsIgnoreCase("G1")) {
				strCodes = new String[] { "10" };
			}
			
			if (sensor.getType() == SensorType.HUJIAO_SENSORS && key.equalsIgnoreCase("G1")) {
				strCodes = new String[] { "10", "30" };
			}

			if (strCodes == null) {
				return;
			}

			for (String code : strCodes) {
				ControlMatchSensorItem sensorEvent_in = new ControlMatchSensorItem();
				sensorEvent_in.setSensorId(sensor.getSensorId());
				sensorEvent_in.setControlMatchId(controlMatch.getControlMatchId());
				sensorEvent_in.setEventLogic("01");
				sensorEvent_in.setParam(code);
				// Code "10", and every code of a HUJIAO sensor, gets state NOT, the colour value
				// as state2 and the state3 data; a positive condition id becomes the trigger
				// sensor id.
				if (code.equalsIgnoreCase("10") || sensor.getType() == SensorType.HUJIAO_SENSORS) {
					sensorEvent_in.setState(Common.NOT);
					sensorEvent_in.setEventLogic("01");
					sensorEvent_in.setState2(seGuang_zhi_1);
					sensorEvent_in.putState3Data(state3timer, yanshi2timer3, on_off_str);
				}

				if (tiaojianId > 0) {
					sensorEvent_in.setTriggerSensorId(tiaojianId);
				}

				sensorEvent_in.setGroupId(0);
				controlMatch.getMatchItemList().addSensor(sensorEvent_in);
			}
		}
		
		// Backlight channels form their own match with the same type as singles, always with code
		// "10" only, and keep their passage for button selection.
		if (litchs.size() > 0) {
			ControlMatch controlMatch = new ControlMatch();
			controlMatch.setName("");
			controlMatch.setControlMatchType(16385);
			controlMatchs.add(controlMatch);
			String on_off_str = "";
			String state3timer = "";
			String yanshi2timer3 = "";
			for (Channel channel : litchs) {
				ControlMatchChannelItem controlMatchChannelItem = new ControlMatchChannelItem();
				if (channel.getChannelId() == 0) {
					controlMatchChannelItem.setChannelId(((ChannelGroup) channel).getChannelGroupId());
					controlMatchChannelItem.setChannelType(1);
				} else {
					controlMatchChannelItem.setChannelId(channel.getChannelId());
					controlMatchChannelItem.setChannelType(channel.getChannelType());
					controlMatchChannelItem.setPassage(channel.getPassage());
				}
				controlMatch.getMatchItemList().addChannel(controlMatchChannelItem);
				
				if (!StringTool.getIsNull(channel.getState3())) {
					yanshi2timer3 = channel.getYanshi2();
					on_off_str = channel.statestr;
					state3timer = channel.getState3();
				}	
			}

			String[] strCodes = null;
			if (key.equalsIgnoreCase("G1")) {
				strCodes = new String[] { "10" };
			}

			if (strCodes == null) {
				return;
			}

			for (String code : strCodes) {
				ControlMatchSensorItem sensorEvent_in = new ControlMatchSensorItem();
				sensorEvent_in.setSensorId(sensor.getSensorId());
				sensorEvent_in.setControlMatchId(controlMatch.getControlMatchId());
				sensorEvent_in.setEventLogic("01");
				sensorEvent_in.setParam(code);
				if (code.equalsIgnoreCase("10")) {
					sensorEvent_in.setState(Common.NOT);
					sensorEvent_in.setEventLogic("01");
					sensorEvent_in.setState2(seGuang_zhi_1);
					sensorEvent_in.putState3Data(state3timer, yanshi2timer3, on_off_str);
				}

				if (tiaojianId > 0) {
					sensorEvent_in.setTriggerSensorId(tiaojianId);
				}

				sensorEvent_in.setGroupId(0);
				controlMatch.getMatchItemList().addSensor(sensorEvent_in);
			}
		}

		// 调光控制器
		if (media.size() > 0) {
			// Dimmer match: "10" gets state NOT, "20" DIMMER_UP and "40" DIMMER_DOWN, each passed
			// through setTState; codes other than "10" keep event logic "10".
			ControlMatch controlMatch = new ControlMatch();
			controlMatch.setName("");
			controlMatch.setControlMatchType(16388);
			controlMatchs.add(controlMatch);
			String on_off_str = "";
			String state3timer = "";
			String yanshi2timer3 = "";

			for (Channel channel : media) {
				ControlMatchChannelItem controlMatchChannelItem = new ControlMatchChannelItem();
				if (channel.getChannelId() == 0) {
					controlMatchChannelItem.setChannelId(((ChannelGroup) channel).getChannelGroupId());
					controlMatchChannelItem.setChannelType(1);
				} else {
					controlMatchChannelItem.setChannelId(channel.getChannelId());
					controlMatchChannelItem.setChannelType(channel.getChannelType());
				}
				controlMatch.getMatchItemList().addChannel(controlMatchChannelItem);

				if (!StringTool.getIsNull(channel.getState3())) {
					yanshi2timer3 = channel.getYanshi2();
					on_off_str = channel.statestr;
					state3timer = channel.getState3();
				}
			}

			String[] strCodes = null;
			if (key.equalsIgnoreCase("G1")) {
				strCodes = new String[] { "10", "40", "20" };
			}
			// The checks run in order and the last true one wins: G1 gives "10", "40", "20"; a
			// single-key controller narrows that to "10"; a HUJIAO sensor then overrides both with
			// "10", "30".
			if (isDanJianYaoKong) {
				strCodes = new String[] { "10" };
			}
			if (sensor.getType() == SensorType.HUJIAO_SENSORS && key.equalsIgnoreCase("G1")) {
				strCodes = new String[] { "10", "30" };
			}
			if (strCodes == null) {
				return;
			}

			for (String code : strCodes) {
				ControlMatchSensorItem sensorEvent_in = new ControlMatchSensorItem();
				sensorEvent_in.setSensorId(sensor.getSensorId());
				sensorEvent_in.setControlMatchId(controlMatch.getControlMatchId());
				sensorEvent_in.setEventLogic("10");
				sensorEvent_in.setParam(code);
				if (code.equalsIgnoreCase("10") || sensor.getType() == SensorType.HUJIAO_SENSORS) {
					sensorEvent_in.setState(setTState(Common.NOT));
					sensorEvent_in.setEventLogic("01");
					sensorEvent_in.setState2(seGuang_zhi_1);
					sensorEvent_in.putState3Data(state3timer, yanshi2timer3, on_off_str);
				}

				if (code.equalsIgnoreCase("20")) {
					sensorEvent_in.setState(setTState(Common.DIMMER_UP));
				}

				if (code.equalsIgnoreCase("40")) {
					sensorEvent_in.setState(setTState(Common.DIMMER_DOWN));
				}

				if (tiaojianId > 0) {
					sensorEvent_in.setTriggerSensorId(tiaojianId);
				}

				sensorEvent_in.setGroupId(0);
				controlMatch.getMatchItemList().addSensor(sensorEvent_in);
			}
		}

		// 窗帘
		if (curtains.size() > 0) {
			// Curtain match: "10" gets CLOSE, or CURTAIN_NOT for a single-key controller or a
			// HUJIAO sensor; "20" gets CURTAIN_UP and "40" CURTAIN_DOWN.
			ControlMatch controlMatch = new ControlMatch();
			controlMatch.setName("");
			controlMatch.setControlMatchType(16387);
			controlMatchs.add(controlMatch);
			String on_off_str = "";
			String state3timer = "";
			String yanshi2timer3 = "";
			for (Channel channel : curtains) {
				ControlMatchChannelItem controlMatchChannelItem = new ControlMatchChannelItem();
				// Group entries are stored with their own group type and skip the state3 capture
				// below.
				if (channel instanceof ChannelGroup) {
					ChannelGroup channelGroup = (ChannelGroup) channel;
					controlMatchChannelItem.setChannelId(channelGroup.getChannelGroupId());
					controlMatchChannelItem.setChannelType(channelGroup.getChannelType());
					controlMatch.getMatchItemList().addChannel(controlMatchChannelItem);
					continue;
				}
				if (channel.getChannelId() == 0) {
					controlMatchChannelItem.setChannelId(((ChannelGroup) channel).getChannelGroupId());
					controlMatchChannelItem.setChannelType(1);
				} else {
					controlMatchChannelItem.setChannelId(channel.getChannelId());
					controlMatchChannelItem.setChannelType(channel.getChannelType());
				}
				controlMatch.getMatchItemList().addChannel(controlMatchChannelItem);
				if (!StringTool.getIsNull(channel.getState3())) {
					yanshi2timer3 = channel.getYanshi2();
					on_off_str = channel.statestr;
					state3timer = channel.getState3();
				}
			}

			// Here the single-key check comes last, so a HUJIAO sensor whose deviceType is the
			// single-key title ends with "10" only, unlike the dimmer and colour buckets.
			String[] strCodes = null;
			if (key.equalsIgnoreCase("G1")) {
				strCodes = new String[] { "10", "40", "20" };
			}
			if (sensor.getType() == SensorType.HUJIAO_SENSORS && key.equalsIgnoreCase("G1")) {
				strCodes = new String[] { "10", "30" };
			}
			if (isDanJianYaoKong) {
				strCodes = new String[] { "10" };
			}
			if (strCodes == null) {
				return;
			}
			for (String code : strCodes) {
				ControlMatchSensorItem sensorEvent_in = new ControlMatchSensorItem();
				sensorEvent_in.setSensorId(sensor.getSensorId());
				sensorEvent_in.setControlMatchId(controlMatch.getControlMatchId());
				sensorEvent_in.setEventLogic("01");
				sensorEvent_in.setParam(code);
				if (code.equalsIgnoreCase("10") || sensor.getType() == SensorType.HUJIAO_SENSORS) {
					sensorEvent_in.setState(Common.CLOSE);
					sensorEvent_in.setEventLogic("01");
					if (isDanJianYaoKong || sensor.getType() == SensorType.HUJIAO_SENSORS) {
						sensorEvent_in.setState(Common.CURTAIN_NOT);
					}
					sensorEvent_in.putState3Data(state3timer, yanshi2timer3, on_off_str);
				}
				if (code.equalsIgnoreCase("20")) {
					sensorEvent_in.setState(Common.CURTAIN_UP);
				}
				if (code.equalsIgnoreCase("40")) {
					sensorEvent_in.setState(Common.CURTAIN_DOWN);
				}
				if (tiaojianId > 0) {
					sensorEvent_in.setTriggerSensorId(tiaojianId);
				}
				sensorEvent_in.setGroupId(0);
				controlMatch.getMatchItemList().addSensor(sensorEvent_in);
			}
		}

		// 色光
		if (seguangs.size() > 0) {
			// Colour match: with the box unchecked and at least one dimmer channel, "10" gets NOT
			// with logic "01"; otherwise CURTAIN_SE_NOT with logic "02". Both go through
			// setTState, so unchecked CURTAIN_SE_NOT becomes its V2 form.
			ControlMatch controlMatch = new ControlMatch();
			controlMatch.setName("");
			controlMatch.setControlMatchType(16388);
			controlMatchs.add(controlMatch);
			
			String on_off_str = "";
			String state3timer = "";
			String yanshi2timer3 = "";
			for (Channel channel : seguangs) {
				ControlMatchChannelItem controlMatchChannelItem = new ControlMatchChannelItem();
				if (channel.getChannelId() == 0)// 通道id
				{
					controlMatchChannelItem.setChannelId(((ChannelGroup) channel).getChannelGroupId());
					controlMatchChannelItem.setChannelType(1);
				} else {
					// The test reads the new item's own channel type, not the channel's; the else
					// branch copies the channel's id and type.
					if (controlMatchChannelItem.getChannelType() == 2) {
						controlMatchChannelItem.setChannelType(2);
					} else {
						controlMatchChannelItem.setChannelId(channel.getChannelId());
						controlMatchChannelItem.setChannelType(channel.getChannelType());
					}
				}
				
				
				controlMatch.getMatchItemList().addChannel(controlMatchChannelItem);// 通道绑定到指定的matchsensor
				if (!StringTool.getIsNull(channel.getState3())) {
					yanshi2timer3 = channel.getYanshi2();
					on_off_str = channel.statestr;
					state3timer = channel.getState3();
				}
				
			}

			String[] strCodes = null;
			if (key.equalsIgnoreCase("G1")) {
				strCodes = new String[] { "10", "40", "20" };
			}
			if (isDanJianYaoKong) {
				strCodes = new String[] { "10" };
			}
			if(sensor.getType() == SensorType.HUJIAO_SENSORS && key.equalsIgnoreCase("G1")){
				strCodes = new String[] {"10" , "30"};
			}
			if (strCodes == null) {
				return;
			}
			for (String code : strCodes) {
				ControlMatchSensorItem sensorEvent_in = new ControlMatchSensorItem();
				sensorEvent_in.setSensorId(sensor.getSensorId());
				sensorEvent_in.setControlMatchId(controlMatch.getControlMatchId());
				sensorEvent_in.setEventLogic("10");
				sensorEvent_in.setParam(code);
				if (code.equalsIgnoreCase("10") || sensor.getType() == SensorType.HUJIAO_SENSORS) {
					if (!tiaoguangCB.isChecked() && media.size() > 0) {
						
						sensorEvent_in.setState(setTState(Common.NOT));
						sensorEvent_in.setEventLogic("01");

					} else {
						sensorEvent_in.setState(setTState(Common.CURTAIN_SE_NOT));
						sensorEvent_in.setEventLogic("02");
					}

					sensorEvent_in.setState2(seGuang_zhi_1);
					sensorEvent_in.putState3Data(state3timer, yanshi2timer3, on_off_str);
				}
				if (code.equalsIgnoreCase("20")) {
					sensorEvent_in.setState(setTState(Common.DIMMER_UP));
				}
				if (code.equalsIgnoreCase("40")) {
					sensorEvent_in.setState(setTState(Common.DIMMER_DOWN));
				}

				if (tiaojianId > 0) {
					sensorEvent_in.setTriggerSensorId(tiaojianId);
				}

				sensorEvent_in.setGroupId(0);
				controlMatch.getMatchItemList().addSensor(sensorEvent_in);// 'sensoritem加入指定联动组的群组
			}
		}

		// The remaining buckets each become one match through setControllerMactch, where every
		// sensor item carries its own channel's state.
		setControllerMactch(controlMatchs, stateChannels, key, sensor, 0, tiaojianId);

		setControllerMactch(controlMatchs, hongwaiChannels, key, sensor, 1, tiaojianId);

		setControllerMactch(controlMatchs, wenkongChannels, key, sensor, 2, tiaojianId);

		setControllerMactch(controlMatchs, yinxiangChannels, key, sensor, 1, tiaojianId);

	}

	/**
	 * 未勾选调光时，把调光、色光状态换成V2版本
	 * 
	 * @param defaultValue
	 * @return
	 */
	private String setTState(String defaultValue) {
		// 调光调色，窗帘控制
		String[] listTxt = new String[] { Common.DIMMER_UP, Common.DIMMER_DOWN, Common.CURTAIN_SE_NOT,
				Common.CURTAIN_SE_UP, Common.CURTAIN_SE_DOWN };
		// Index-matched with listTxt: with the box unchecked, DIMMER_UP becomes DIMMER_UP_V2 and
		// so on; values not in listTxt, such as NOT, come back unchanged, and a checked box
		// returns every value as is.
		String[] listChange = new String[] { Common.DIMMER_UP_V2, Common.DIMMER_DOWN_V2, Common.CURTAIN_SE_NOT_V2,
				Common.CURTAIN_SE_UP_V2, Common.CURTAIN_SE_DOWN_V2 };
		String reurnValue = defaultValue;

		// 如果勾选调光，返回值不变化。
		if (tiaoguangCB.isChecked()) {
			return reurnValue;
		}

		for (int i = 0; i < listTxt.length; i++) {
			if (listTxt[i].equals(defaultValue)) {
				reurnValue = listChange[i];
				break;
			}
		}

		return reurnValue;
	}

	/**
	 * Builds one match for the whole list but one sensor item per channel and code, so 2 channels
	 * with code "10" give 2 sensor items, each holding that channel's state. Codes follow the same
	 * "10" or "10", "30" rule; an empty list adds no match.
	 */
	private void setControllerMactch(List<ControlMatch> controlMatchs, List<Channel> pubChannels, String keyCode,
			Sensor sensor, int selected_type_C, int TiaojianID) {
		if (pubChannels.size() > 0) {
			ControlMatch controlMatch = new ControlMatch();
			controlMatch.setName("");
			controlMatch.setControlMatchType(16385);// 控件类型
			controlMatchs.add(controlMatch);

			for (Channel channel : pubChannels) {
				ControlMatchChannelItem controlMatchChannelItem = new ControlMatchChannelItem();
				if (channel.getChannelId() == 0) {
					controlMatchChannelItem.setChannelId(((ChannelGroup) channel).getChannelGroupId());
					controlMatchChannelItem.setChannelType(1);
				} else {
					controlMatchChannelItem.setChannelId(channel.getChannelId());
					controlMatchChannelItem.setChannelType(channel.getChannelType());
				}
				controlMatch.getMatchItemList().addChannel(controlMatchChannelItem);

				String[] strCodes = null;
				if (keyCode.equalsIgnoreCase("G1")) {
					strCodes = new String[] { "10" };
				}

				if (sensor.getType() == SensorType.HUJIAO_SENSORS && keyCode.equalsIgnoreCase("G1")) {
					strCodes = new String[] { "10", "30" };
				}

				if (strCodes == null) {
					continue;
				}
				for (String code : strCodes) {
					ControlMatchSensorItem sensorEvent_in = new ControlMatchSensorItem();
					sensorEvent_in.setSensorId(sensor.getSensorId());
					sensorEvent_in.setControlMatchId(controlMatch.getControlMatchId());
					sensorEvent_in.setEventLogic("01");
					sensorEvent_in.setParam(code);
					sensorEvent_in.setState2(seGuang_zhi_1);
					// The state is statestr when set, otherwise hex of getState (255 gives "ff");
					// if that step throws, a non-empty statestr is used.
					try {
						DebugLog.E_Z(channel.toString() + "\n--nnerChannel.statestr--" + channel.statestr);
						if (StringTool.getIsNull(channel.statestr)) {
							sensorEvent_in.setState(Integer.toHexString(channel.getState()));
						} else {
							sensorEvent_in.setState(channel.statestr);
						}

					} catch (Exception e) {
						if (!StringTool.getIsNull(channel.statestr)) {
							sensorEvent_in.setState(channel.statestr);
						}

					}

					if (TiaojianID > 0) {
						sensorEvent_in.setTriggerSensorId(TiaojianID);
					}

					sensorEvent_in.setGroupId(0);
					controlMatch.getMatchItemList().addSensor(sensorEvent_in);
				}
			}
		}
	}

	/**
	 * Builds the dialog rows as channels, scenes, areas and device groups, with flags in the same
	 * order, then routes each click by position. Example: 5 channels, 3 scenes and 2 areas send
	 * 0-4 to channels, 5-7 to scenes, 8-9 to areas and 10 on to groups.
	 */
	public void showDialog(Context context) {
		ShowDialog showdialog = new ShowDialog(context);
		// Must be called before getKeyChannelCheckedFlags, because it removes INFRARED entries
		// from allChannels and the flags are sized from that list.
		PaiXu_entity[] channelNames = getChannelNameArray(currentKeyCode);

		channelNames = getChannelSceneName(channelNames, getSceneNameArray());
		channelNames = getChannelSceneName(channelNames, getAreaNameArray());// 区域
		boolean[] channelCheckedFlags = getKeyChannelCheckedFlags(currentKeyCode);
		channelCheckedFlags = getCheckFlags(channelCheckedFlags, getSceneCheckedFlags(currentKeyCode));
		channelCheckedFlags = getCheckFlags(channelCheckedFlags, getAreaCheckedFlags(currentKeyCode));
		// 加设备组
		
		channelNames=getChannelSceneName(channelNames, getDeviceGroupNameArray());
		channelCheckedFlags=getCheckFlags(channelCheckedFlags, getDeviceGroupCheckedFlags(currentKeyCode));
		tianjiahuilu_dialog_view tvCurrentChannels = new tianjiahuilu_dialog_view(this, true, channelNames,
				channelCheckedFlags);
		tvCurrentChannels.setBackgroundResource(R.drawable.baise_yuanjiao);
		tvCurrentChannels.setShowListUI();// 显示listview

		tvCurrentChannels.setitem_onclickListener(new tianjiahuilu_dialog_view.item_onclickListener() {

			@Override
			public void item_onclick(int position, boolean isChecked) {

				if (position < allChannels.size()) {
					setCurrentCheckedChannel(position, isChecked, tvCurrentChannels);
				} else if(position<allChannels.size() + scenes.size()) {

					setCurrentCheckedScene(position, isChecked, tvCurrentChannels);

				}else if(position<allChannels.size() + scenes.size() + Areas.size()){
					setCurrentCheckedArea(position, isChecked, tvCurrentChannels);
				}else {
					setCurrentCheckedDeviceGroup(position, isChecked, tvCurrentChannels);
				}

			}
		});
		tvCurrentChannels.setTianjiahuiluListener(new tianjiahuilu_dialog_view.tianjiahuiluListener() {

			@Override
			public void quexiao() {
				if (showdialog != null) {
					showdialog.dismiss();
				}
			}

			@Override
			public void queding() {
				// Confirm stores the working lists and redraws the summary; cancel only dismisses,
				// and the next open copies fresh lists from the maps.
				saveCurrentCheckedChannelsToCatch();
				refreshKeyAndChannel();
				if (showdialog != null) {
					showdialog.dismiss();
				}
			}
		});
		tvCurrentChannels.setback();

		// Not cancelable, so the dialog closes only through its own buttons.
		showdialog.setCancelable(false);
		showdialog.setView(tvCurrentChannels);// 显示dialog

	}

	/**
	 * Plain state dialog: the returned string is passed back as the entity state, and
	 * setCurrentCheckedChannel runs again with isGaosu false to finish the check.
	 */
	private void showhongwai(Channel channel, final int position, final boolean isChecked, final View v,
			final boolean isGaosu) {
		final ShowDialog showdialog = new ShowDialog(ActXuanNiu.this);
		hongwai_dialog_view te = new hongwai_dialog_view(ActXuanNiu.this, channel);
		te.setHongwaiListener(new hongwai_dialog_view.hongwaiListener() {

			@Override
			public void hongwaireturn(String str, Channel channel) {
				if (showdialog != null) {
					showdialog.dismiss();
				}
				ChongxuanEntity entity = new ChongxuanEntity();
				entity.setState(str);
				setCurrentCheckedChannel(position, isChecked, v, false, entity);
			}
		});
		showdialog.setView(te);
	}

	private TitleBarUI titleBarUI;
	private TextView btnShowKeyGroup2Channel;

	private TextView btnShowKeyGroup1;
	private TextView btnShowKeyGroup1Channel;

	/**
	 * Ignores fast repeated taps, then dispatches by view id: colour value, video link or
	 * public-address hint for 5 seconds.
	 */
	@Override
	public void onClick(View v) {
		if (isFastDoubleClick()) {
			return;
		}
		int id = v.getId();
		if (id == R.id.seGuang_value_youxia) {
			ShowChushi();
		} else if (id == R.id.shipin_IV) {
			shipinUI(1);
		} else if (id == R.id.JikongTV) {
			showShuoming(5);
		}

	}
	private Sensor sensor;
	/**
	 * With argument 1 the guide for the sensor type is opened when one exists; with any other
	 * argument the link is shown or hidden by whether a guide exists.
	 */
	private void shipinUI(int i) {
		YindaoUrlUtil.URLTYPE urltype = YindaoUrlUtil.getUrl(sensor.getType());
		if(i==1) {
			if(null!=urltype){
				YindaoUrlUtil.StartView(this, urltype);
			}
			return;
		}
		if(null!=urltype){
			shipin_IV.setVisibility(View.VISIBLE);
		}else{
			shipin_IV.setVisibility(View.GONE);
		}
		
	}

	/**
	 * Passes the screen width, the G1 channels and the text view to the colour dialog, which
	 * writes the chosen value into seGuang_value_1.
	 */
	private void ShowChushi() {
		List<Channel> channels = mapTop.get("G1");
		int width = getWindowManager().getDefaultDisplay().getWidth();

		MY_Seguan_Tools.ShowTishiChushizhi(this, width, channels, seGuang_value_1);
	}

	/**
	 * Sends a live state to each listed channel. The colour state joins two hex parts: color_code
	 * 50 and value_num 50 give 35 + 15 = 50 ("32") and 101 + 49 = 150 ("96"), so "3296" parses to
	 * 12950.
	 */
	public void sendCom2(List<Channel> currentCheckedChannelList_wSe2, int color_code, int value_num) {
		if (currentCheckedChannelList_wSe2 != null) {

			for (int i = 0; i < currentCheckedChannelList_wSe2.size(); i++) {

				String hex = Integer.toHexString(35 + color_code * 30 / 100) + Integer.toHexString(101 + value_num * 99 / 100);
				int state = Integer.parseInt(hex, 16);
				DebugLog.E_DPID(hex + "=====" + "state" + "=======" + state);
				// A random number from 0 to 999 is passed to changeUnitState with each command.
				Random rm = new Random();
				int index = rm.nextInt(1000);
				// Simple lights get 0 or 0xff; dimmers get value_num capped at 100 with 1 as the
				// lowest value sent; colour temperature gets color_code with the same limits;
				// colour channels get the combined state.
				if ((currentCheckedChannelList_wSe2.get(i).getChannelType() == ChannelType.SIMPLE_LIGHT
						|| currentCheckedChannelList_wSe2.get(i).getChannelType() == ChannelType.SIMPLE_LIGHT_NEW)) {
					controlBL.changeUnitState(currentCheckedChannelList_wSe2.get(i).getChannelId(),
							(state == 0) ? 0 : 0xff, index);
				} else if (ChannelType.isTiaoguang(currentCheckedChannelList_wSe2.get(i).getChannelType())) {
					if (value_num > 100)
						value_num = 100;

					controlBL.changeUnitState(currentCheckedChannelList_wSe2.get(i).getChannelId(),
							(value_num > 0) ? value_num : 1, index);
				} else if ((currentCheckedChannelList_wSe2.get(i).getChannelType() == ChannelType.COLOR_TEMPERATURE)) {
					if (color_code > 100)
						color_code = 100;
					controlBL.changeUnitState(currentCheckedChannelList_wSe2.get(i).getChannelId(),
							(color_code > 0) ? color_code : 1, index);

				} else if (MY_Seguan_Tools
						.isSeGuang(Integer.toHexString(currentCheckedChannelList_wSe2.get(i).getChannelType()))) {
					controlBL.changeUnitState(currentCheckedChannelList_wSe2.get(i).getChannelId(), state, index);

				}

			}

		}

	}

	/**
	 * Infrared dialog: the selected Channel's statestr becomes the entity state; a null selection
	 * only closes the dialog, and a failed cast is printed.
	 */
	private void showNewHongwai(final Channel channel, final int position, final boolean isChecked, final View v) {
		final ShowDialog showdialog = new ShowDialog(ActXuanNiu.this);

		HongwaiNewView hNewView = new HongwaiNewView(ActXuanNiu.this, channel, 2);
		hNewView.setItemClickListener(new HongwaiNewView.ItemClickListener() {

			@Override
			public void ItemClick(Object object) {
				if (showdialog != null) {
					showdialog.dismiss();
				}
				if (object != null) {
					try {
						Channel obj = (Channel) object;
						ChongxuanEntity entity = new ChongxuanEntity();
						entity.setState(obj.statestr);
						setCurrentCheckedChannel(position, isChecked, v, false, entity);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		showdialog.setView(hNewView);
	}
	
	/**
	 * Thermostat dialog: a null channel from the listener only closes it, otherwise its statestr
	 * completes the check.
	 */
	private void showWenkong(final Channel channel, final int position, final boolean isChecked, final View v) {
		final ShowDialog showdialog = new ShowDialog(ActXuanNiu.this);

		WenkongqiDialogViewNew wdvn = new WenkongqiDialogViewNew(ActXuanNiu.this, channel, false);
		wdvn.setWenkongqiListener(new WenkongqiDialogViewNew.WenkongqiListener() {

			@Override
			public void wenkongqiGuanbi(Channel channel) {
				if (showdialog != null) {
					showdialog.dismiss();
				}
				if (channel != null) {
					ChongxuanEntity entity = new ChongxuanEntity();
					entity.setState(channel.statestr);
					setCurrentCheckedChannel(position, isChecked, v, false, entity);
				}
			}
		});
		showdialog.setView(wdvn);
	}

	/**
	 * Audio dialog: cancel only closes it, and confirm passes the String tag as the state when it
	 * is not null.
	 */
	private void showXuniYuyin(final Channel channel, final int position, final boolean isChecked, final View v) {
		final ShowDialog showdialog = new ShowDialog(this);

		XuanzeYuyinView hNewView = new XuanzeYuyinView(this, channel);
		hNewView.setMySwitchListener(new MySwitchListener() {

			@Override
			public void quxiao() {
				if (showdialog != null) {
					showdialog.dismiss();
				}

			}

			@Override
			public void queding(Object tag) {
				if (showdialog != null) {
					showdialog.dismiss();
				}
				String obj = (String) tag;
				if (obj != null) {
					ChongxuanEntity entity = new ChongxuanEntity();
					entity.setState(obj);
					setCurrentCheckedChannel(position, isChecked, v, false, entity);
				}

			}
		});
		showdialog.setView(hNewView);
	}
	

	/**
	 * Uses ShowView, whose dlg field is the dialog; the returned string completes the check, and
	 * the view's own click listener only closes the dialog.
	 */
	private void showZhinengchuang(final Channel channel, final int position, final boolean isChecked, final View v) {
		final ShowView showdialog = new ShowView(ActXuanNiu.this);
		ZhinengChuangView te = new ZhinengChuangView(ActXuanNiu.this, channel);
		te.setHongwaiListener(new ZhinengChuangView.hongwaiListener() {

			@Override
			public void hongwaireturn(String str, Channel channel) {
				if (showdialog != null && showdialog.dlg != null) {
					showdialog.dlg.dismiss();
				}
				ChongxuanEntity entity = new ChongxuanEntity();
				entity.setState(str);
				setCurrentCheckedChannel(position, isChecked, v, false, entity);

			}
		});
		te.setmClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (showdialog != null && showdialog.dlg != null) {
					showdialog.dlg.dismiss();
				}
			}
		});
		showdialog.showDialog(te);
	}

	/**
	 * Backlight dialog: the ids of the selected entries are joined with "-" (ids 1 and 3 give
	 * "1-3") and saved as the passage with state "FF". With none selected the passage is cleared
	 * and the row updated through updata_item.
	 */
	private void showTishiBeiGuang(final Channel channel,final View baseview,final int ids,final boolean isChecked) {
		final ShowDialog showdialog = new ShowDialog(this);
		BeiguangXuanzeView view = new BeiguangXuanzeView(this, channel);
		view.setOnclickQuedingquxiaoListener(new OnclickQuedingquxiaoListener() {

			@Override
			public void queding(Object obj) {
				if (showdialog != null) {
					showdialog.dismiss();
				}
				try {
					ArrayList<tianjiahuilu_entity> datas = (ArrayList<tianjiahuilu_entity>) obj;
					StringBuffer sBuffer=new StringBuffer();
					boolean isCheckedCmd=false;
					for (int i = 0; i < datas.size(); i++) {
						tianjiahuilu_entity tianjiahuilu_entity = datas.get(i);
						if(tianjiahuilu_entity.isxuanzhong){
							if(sBuffer.length()==0){
								sBuffer.append(tianjiahuilu_entity.id);
							}else{
								sBuffer.append("-"+tianjiahuilu_entity.id);
							}
							isCheckedCmd=true;
						}
					}
					
					if(isCheckedCmd){
						channel.setPassage(sBuffer.toString());
						ChongxuanEntity entity=new ChongxuanEntity();
						entity.setState("FF");
						entity.setPassage(sBuffer.toString());
							setCurrentCheckedChannel(ids, isChecked, baseview, false, entity);
					}else{
						channel.setPassage("");
						((tianjiahuilu_dialog_view) baseview).updata_item(ids);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void quxiao() {
				if (showdialog != null) {
					showdialog.dismiss();
				}
				
			}
		});
		// The view's Clear runs whenever the dialog is dismissed, whether by confirm, cancel or
		// otherwise.
		showdialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface arg0) {
				if(view!=null){
					view.Clear();
				}
			}
		});
		showdialog.setView(view);

		
		
	}

/**
 * Shows the public-address hint for daojishi seconds and keeps JikongTV disabled meanwhile; 2
 * seconds gives a 2000 ms bar and timer.
 */
private void showShuoming(int daojishi) {

	String content= getResources().getString(R.string.StrGonggongKaiguan);

	JikongTV.setEnabled(false);
	 final Timer timer = new Timer();

	  TimerTask task=new TimerTask() {
		@Override
			public void run() {
				timer.cancel();
				// The timer task runs off the main thread, so enabling the view is posted to it;
				// TimerTask is used here only as a Runnable.
				JikongTV.post(new TimerTask() {
					@Override
					public void run() {
						JikongTV.setEnabled(true);
					}
				});
			}
		};

	long duration = daojishi * 1000;
	timer.schedule(task, duration);
	// Closing the bar through its icon hides the keyboard, cancels the timer and enables JikongTV
	// at once.
	CookieBar.builder(this)
			.setMessage(content)
			.setBackgroundColor(R.color.lvse)
			.setDuration(duration)
			.setActionWithIcon(R.drawable.cancelpng2
					, v -> {
						hideKeyBoard();
						timer.cancel();
						JikongTV.setEnabled(true);
					})
			.show();

}

}
