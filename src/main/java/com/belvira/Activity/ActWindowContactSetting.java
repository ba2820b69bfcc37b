/*
 * Edits how one sensor at a given address drives lights, scenes and areas through two key groups,
 * G1 and G2, and which other devices it is blocked with. onCreate loads all channels, including CT
 * areas added as type-2 pseudo-channels with negative ids, plus scenes, areas and any blocking
 * record. It fills the per-group selections mapTop, mapSceneTop and mapAreaTop from the sensor's
 * existing bindings. Selection dialogs edit copies of one group's lists and write them back only
 * on confirm; the shield dialog edits currentCheckedDeviceList the same way. The title bar's
 * youbian callback persists everything in a fixed order: sensor, control matches, scene and area
 * items, sensor mode, then blocking. dooWindowType decides which event parameter codes each group
 * maps to: 08/09 for 2, and 01/00 for 3.
 */
package com.belvira.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.belvira.R;
import com.belvira.entity.PaiXu_entity;
import com.belvira.icontrol.businesslogic.AreaManager;
import com.belvira.icontrol.businesslogic.AreaSensorItemManager;
import com.belvira.icontrol.businesslogic.BlockingChannelItemManager;
import com.belvira.icontrol.businesslogic.BlockingManager;
import com.belvira.icontrol.businesslogic.BlockingSensorItemManager;
import com.belvira.icontrol.businesslogic.CTAreaManager;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.businesslogic.ControlMatchManager;
import com.belvira.icontrol.businesslogic.SceneManager;
import com.belvira.icontrol.businesslogic.SceneSensorItemManager;
import com.belvira.icontrol.businesslogic.SensorManager;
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
import com.belvira.icontrol.entities.Scene;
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
import com.belvira.listener.TitleBarListener;
import com.belvira.state.Appstore;
import com.belvira.tools.MY_Seguan_Tools;
import com.belvira.tools.commonTool;
import com.belvira.tools.jichuActivity;
import com.belvira.ui.TitleBarUI;
import com.belvira.view.tianjiahuilu_dialog_view;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ActWindowContactSetting extends jichuActivity implements View.OnClickListener{
	
	/**
	 * Identity of the edited device, read from intent extras in onCreate; saveSensor uses
	 * deviceAddress to find an existing sensor or to create one.
	 */
	private String deviceName;
	private String deviceType;
	private String deviceAddress;
	/**
	 * Compared by equals against the xuni_on_loop_* and window_on_loop_* string resources to
	 * choose visibility, sensor item states and modle values, so onCreate needs this extra to be
	 * non-null.
	 */
	private String controlType;
	
	private TitleBarUI titleBarUI;
	
	private Button btnShowKeyGroup1;
	private Button btnShowKeyGroup2;
	/**
	 * The text of these two buttons is the comma-joined selection built by DisplayKeyChannel; on
	 * save with dooWindowType 3, a non-empty text is what triggers the modle and modle1 overrides.
	 */
	private Button btnShowKeyGroup1Channel;
	private Button btnShowKeyGroup2Channel;
	/**
	 * Flipped in onClick; its background always mirrors isXuni_kai, just as KG_button1 mirrors
	 * isXuni_kai1.
	 */
	private Button KG_button;// 开关状态按钮
	private Button KG_button1;// 开关状态按钮
	
	private TextView tvDeviceName;
	private TextView tvDeviceAddress;
	private TextView kongzhiguanxi_leixing_TV;
	private TextView tvControlType,tvControlType1;
	private LinearLayout liwang_LL;
	private Button btnShiled2;
	
	/**
	 * Intent extra, default 0. 2 maps G1 to event params 08 and 09 with event logic 03. 3 maps G1
	 * to param 01 and G2 to param 00, and a new sensor gets XU_NI_SENSOR type. Any other value
	 * leaves both groups empty in InitData.
	 */
	private int dooWindowType;
	
	/**
	 * 现场开关状态
	 */
	private boolean isXuni_kai = true;// 是否开启
	private boolean isXuni_kai1 = true;
	
	/**
	 * Working channel selection per group code. InitData puts a list under both G1 and G2, and
	 * later reads call get without a null check, so both keys must stay present. A confirmed
	 * dialog replaces a list rather than editing it.
	 */
	private Map<String, List<Channel>> mapTop;
	/**
	 * Filled per group by displaySceneArea; DisplayKeyChannel, copyCheckedAreas and
	 * getAreaCheckedFlags read these entries without null checks, so displaySceneArea must run
	 * before any of them.
	 */
	private Map<String, List<Scene>> mapSceneTop = new HashMap<String, List<Scene>>();
	private Map<String, List<Area>> mapAreaTop = new HashMap<String, List<Area>>();
	/**
	 * Database channels followed by one pseudo-channel per CT area. Its index order is the channel
	 * part of the selection dialog's index space, and getChannelNameArray removes INFRARED entries
	 * from this list itself.
	 */
	private List<Channel> allChannels;
	private List<Sensor> allSensors;
	/**
	 * Channels that were bound before editing, keyed by event parameter code (08, 09, 01 or 00);
	 * it keeps duplicates, and getDeleteSensorKeyChannel compares it with the current G1
	 * selection.
	 */
	private Map<String, List<Channel>> sourceMapKeyChannel;

	/**
	 * Channel and sensor names from Util; shiledCheckedFlags is index-aligned with this array, and
	 * blocking entries are resolved back to objects by name in getObject.
	 */
	private String[] allDeviceNameArray;
	private List<String> currentCheckedDeviceList;
	/**
	 * Snapshot taken each time the shield dialog opens; cancel rebuilds currentCheckedDeviceList
	 * and the flags from it.
	 */
	private List<String> oldCurrentCheckedDeviceList;
	private int deviceId;
	private Button btnKeyGroup1;// 序列感测器
	private LinearLayout rl_shiled,rl_shiled1;
	
	/**
	 * Group being edited; the key group listeners set it before showDialog, and
	 * saveCurrentCheckedChannelsToCatch and refreshKeyAndChannel write back to this group.
	 */
	private String currentKeyCode;
	/**
	 * G1 then G2; every per-group loop follows this order, so G1 bindings are always processed
	 * first.
	 */
	private List<String> groupCodeList;
	/**
	 * Set by saveSensor when no sensor exists at the address, and by getDeleteSensorKeyChannel
	 * when a previously bound channel is no longer selected.
	 */
	private boolean isModify = false;
	private BlockingManager blockingMangager;
	private BlockingChannelItemManager blockingChannelItemManager;
	private BlockingSensorItemManager blockingSensorItemManager;
	/**
	 * Holds either the first stored blocking record for this sensor (dooWindowType 2 or 3) or a
	 * fresh object; on save its id and item lists are overwritten before it is stored.
	 */
	private Blocking blocking;
	/**
	 * Either the loaded record's id or BlockingManager.getMaxId() + 1; every blocking item built
	 * on save, including the sensor's own, carries this id.
	 */
	private String blockingId;
	private List<BlockingChannelItem> oldBlockingMatchChannelItems ;
	private List<BlockingSensorItem>  oldBlockingMatchSensorItems ;
	/**
	 * Blocking items built on save; both start empty in onCreate, and the sensor item list always
	 * ends with the item from getBlockingSensorItem.
	 */
	private List<BlockingChannelItem> newBlockingMatchChannelItems ;
	private List<BlockingSensorItem>  newBlockingMatchSensorItems ;
	

	ControlBL controlBL=null;
	private int controllerId;
	
	List<ControlMatch> controlMatchs=new ArrayList<ControlMatch>();
	
	/**
	 * Becomes true once any control match is built with at least one channel; together with the
	 * createScenes result it decides whether modle is reset to -1.
	 */
	private boolean select = false;
	private String shieldDeviceString;
	private ControlMatchManager controlMatchManager;
	private SensorManager sensorManager;
	private ChannelManager channelManager;
	/**
	 * Checked state per entry of allDeviceNameArray, shown by the shield dialogs and written by
	 * setCurrentCheckedDeviceList.
	 */
	private boolean[] shiledCheckedFlags;
	private int type;
	/**
	 * Side output of getObject: 1 when the name matched a channel, 2 when it matched a sensor. The
	 * save loop reads it right after each getObject call.
	 */
	private int blockingType;
	
	List<Scene> scenes;
	SceneManager sceneManager;
	
	/**
	 * All areas except the one whose id is -1, which onCreate removes; the area part of the dialog
	 * index space follows this order.
	 */
	List<Area> Areas;
	AreaManager areaManager;
	private UnitCode unitcode;
	
	private CTAreaManager ctAreaManager;
	/**
	 * CT areas with id -1 removed; each of the rest becomes a pseudo-channel in allChannels.
	 */
	private List<Area> ctAreas;
	
	SceneSensorItemManager sceneSensorItemManager = new SceneSensorItemManager();
	AreaSensorItemManager areaSensorItemManager = new AreaSensorItemManager();
	
	/**
	 * 操作类型
	 */
	private int operateType; 

	/**
	 * Loads every data set and selection before anything is shown. groupCodeList must exist before
	 * displaySceneArea and InitData, and both must run before the DisplayKeyChannel loop at the
	 * end, which reads mapTop, mapSceneTop and mapAreaTop.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_window_contact_setting);
		controlBL=ControlBL.getInstance();
		
		
		btnKeyGroup1 = (Button) findViewById(R.id.btnKeyGroup1);
		btnShowKeyGroup1 = (Button) findViewById(R.id.btnShowKeyGroup1);
		btnShowKeyGroup1Channel = (Button) findViewById(R.id.btnShowKeyGroup1Channel);
		
		inititle();
		rl_shiled = (LinearLayout) findViewById(R.id.rl_shiled);
		rl_shiled1 = (LinearLayout) findViewById(R.id.rl_shiled1);
		btnShiled2 = (Button) findViewById(R.id.btnShiled2);
		
		tvDeviceName = (TextView) findViewById(R.id.txvName);
		tvDeviceAddress = (TextView) findViewById(R.id.txvAddress);
		kongzhiguanxi_leixing_TV = (TextView) findViewById(R.id.kongzhiguanxi_leixing_TV);
		tvControlType1 = (TextView) findViewById(R.id.tvControlType1);
		
		liwang_LL = (LinearLayout) findViewById(R.id.liwang_LL);
		
		
		
		KG_button = (Button) findViewById(R.id.KG_button);// 开关状态按钮
		KG_button.setOnClickListener(this);
		KG_button1 = (Button) findViewById(R.id.KG_button1);// 开关状态按钮
		KG_button1.setOnClickListener(this);
		
		channelManager = new ChannelManager();
		sensorManager = new SensorManager();
		controlMatchManager = new ControlMatchManager();
		unitcode=new UnitCode(this);
		allChannels = channelManager.GetAllChannels2();

		sceneManager = new SceneManager();
		scenes = sceneManager.GetAllScenes();// 获取所有的场景
		
		
		areaManager = new AreaManager();
		Areas = areaManager.GetAllAreas();// 获取所有的分区
		Iterator<Area> areaIterator = Areas.iterator();
		while (areaIterator.hasNext()) {
			if (areaIterator.next().getAreaId() == -1)
				areaIterator.remove();
		}
		ctAreaManager = new CTAreaManager();
		ctAreas = ctAreaManager.GetAllAreas();
		Iterator<Area> ctAreaIterator = ctAreas.iterator();
		while (ctAreaIterator.hasNext()) {
			if (ctAreaIterator.next().getAreaId() == -1)
				ctAreaIterator.remove();
		}
		
		// CT area 4 becomes a channel with id -4 and type 2, so in the shared list it stays apart
		// from a real channel with id 4.
		for (Area area : ctAreas) {
			Channel channel = new Channel();
			channel.setChannelId(-area.getAreaId());
			channel.setName(area.getName());
			channel.setChannelType(2);
			allChannels.add(channel);
		}
		
		Intent it = getIntent();
		deviceName = (String) it.getSerializableExtra("deviceName");
		deviceAddress = (String) it.getSerializableExtra("deviceAddress");
		deviceType = (String) it.getSerializableExtra("deviceType");// 设备类型
		deviceId = it.getIntExtra("id", 0);
		
		dooWindowType = it.getIntExtra("dooWindowType", 0);
		
		// Missing extras default to true, so both toggles start in the on state.
		isXuni_kai = it.getBooleanExtra("modle", true);
		isXuni_kai1 = it.getBooleanExtra("modle1", true);
		if (isXuni_kai) {
			KG_button.setBackgroundResource(R.drawable.kaianniu);
		} else {
			KG_button.setBackgroundResource(R.drawable.guananniu);
		}
		if (isXuni_kai1) {
			KG_button1.setBackgroundResource(R.drawable.kaianniu);
		} else {
			KG_button1.setBackgroundResource(R.drawable.guananniu);
		}
		
		groupCodeList = new ArrayList<String>();
		groupCodeList.add("G1");
		groupCodeList.add("G2");
		// Reloads scenes before displaySceneArea, so mapSceneTop holds the same Scene instances as
		// scenes; removeExistsScenes depends on that when it calls contains.
		removeScenesNoExists();
		displaySceneArea();
		// The map from the control match manager is keyed by event parameter code; InitData folds
		// it into G1/G2 lists and fills sourceMapKeyChannel.
		mapTop = InitData(controlMatchManager.GetControlMatchChannelItemMapBySensorId(deviceId));
		
		type = it.getExtras().getInt("type", 0);
		operateType = it.getIntExtra("operateType", operateType);
		controllerId = it.getIntExtra("controllerId", 0);
		controlType = (String) it.getSerializableExtra("controlType");
		// With version_type "1" both shield rows are hidden; the xuni branch below still makes
		// rl_shiled visible again when controlType matches.
		if(this.getString(R.string.version_type).equals("1"))
			{
				rl_shiled.setVisibility(View.GONE);
				rl_shiled1.setVisibility(View.GONE);
				}
		
		btnShowKeyGroup2Channel = (Button) findViewById(R.id.btnShowKeyGroup2Channel);
		btnShowKeyGroup2 = (Button) findViewById(R.id.btnShowKeyGroup2);
		
		tvControlType = (TextView) findViewById(R.id.tvControlType);
		tvControlType.setText(controlType);
		// Only the xuni control types show the toggle row, and they swap btnKeyGroup1's
		// background; all other types hide KG_button and liwang_LL.
		if (controlType.equals(this.getString(R.string.xuni_on_loop_on))
				|| controlType.equals(this.getString(R.string.xuni_on_loop_off))) {
			liwang_LL.setVisibility(View.VISIBLE);
			KG_button.setVisibility(View.VISIBLE);
			rl_shiled.setVisibility(View.VISIBLE);
			TableRow.LayoutParams ll = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
					TableRow.LayoutParams.MATCH_PARENT);
			btnKeyGroup1.setBackgroundResource(R.drawable.xunichuanganqi);
			btnKeyGroup1.setLayoutParams(ll);
			
			
		}else{
			KG_button.setVisibility(View.GONE);
			liwang_LL.setVisibility(View.GONE);
		}

		tvDeviceName.setText(deviceName);
		tvDeviceAddress.setText(deviceAddress);
		kongzhiguanxi_leixing_TV.setText(deviceType);
		
		allSensors = sensorManager.GetAllSensorsbesidesself(deviceId);
		currentCheckedDeviceList = new ArrayList<String>();
		oldCurrentCheckedDeviceList = new ArrayList<String>();
		allDeviceNameArray = Util.getInstance(this).getDeviceNameArray(allChannels, allSensors);
		// Sized to match the name array, so a flag index is always a valid name index.
		shiledCheckedFlags = new boolean[allDeviceNameArray.length];
		
		blockingMangager = new BlockingManager();
		blockingChannelItemManager = new BlockingChannelItemManager();
		blockingSensorItemManager = new BlockingSensorItemManager();
		blocking = new Blocking();
		newBlockingMatchChannelItems = new ArrayList<BlockingChannelItem>();
		newBlockingMatchSensorItems = new ArrayList<BlockingSensorItem>();
		
		
		// Only for dooWindowType 2 and 3 are existing blocking items loaded into the shield
		// selection; other types always start a new blocking id.
		if(dooWindowType == 2 || dooWindowType == 3)
		{
			List<Blocking> blockingList=blockingMangager.getBlocking(String.valueOf(deviceId));
			if(blockingList!=null&&blockingList.size()>0)
			{
				blocking = blockingList.get(0);
				blockingId = blocking.getId();
				oldBlockingMatchChannelItems = blocking.getBlockingMatchChannelItems();
				oldBlockingMatchSensorItems = blocking.getBlockingMatchSensorItems();
				// Channel ids are stored as strings and parsed with Integer.valueOf; the literal
				// name "null" is skipped so it never shows as a selection.
				for(int i=0;i<oldBlockingMatchChannelItems.size();i++)
				{
					String channelId = oldBlockingMatchChannelItems.get(i).getChannelId();
					String channelName = channelManager.GetChannel(Integer.valueOf(channelId)).getName();
					if(channelName != null && !"null".equals(channelName))
					{
						currentCheckedDeviceList.add(channelName);
					}
				}
				
				for (int i = 0; i < oldBlockingMatchSensorItems.size(); i++) 
				{
					// Only common sensor items are listed; the sensor's own item, saved with
					// commonSensor false by getBlockingSensorItem, is left out.
					if(oldBlockingMatchSensorItems.get(i).isCommonSensor())
					{
						String cSensorId = oldBlockingMatchSensorItems.get(i).getSensorId();
						String cSensorName = sensorManager.GetSensor(Integer.valueOf(cSensorId)).getName();
						if(cSensorName != null && !"null".equals(cSensorName)){
							currentCheckedDeviceList.add(cSensorName);
						}
					}
				}
				shieldDeviceString=Util.getInstance(this).getShieldDeviceString(currentCheckedDeviceList);
				if(! this.getString(R.string.version_type).equals("1"))
					btnShiled2.setText(shieldDeviceString);
			}
			else
			{
				blockingId = String.valueOf(blockingMangager.getMaxId() + 1);
			}
		}
		else
			blockingId = String.valueOf(blockingMangager.getMaxId() + 1);
		
	
		btnShowKeyGroup1.setOnClickListener(keyGroup1ClickListener);
		btnShowKeyGroup1Channel.setOnClickListener(keyGroup1ClickListener);
		
		
		btnShowKeyGroup2.setOnClickListener(keyGroup2ClickListener);
		btnShowKeyGroup2Channel.setOnClickListener(keyGroup2ClickListener);
		
		btnShiled2.setOnClickListener(btnShiledListener);
		
		// Renders the loaded selection of each group onto its channel button.
		for (String keyCode : groupCodeList) {
			DisplayKeyChannel(keyCode);
		}
	}

	/**
	 * Sets up the title bar: zuobian closes without saving, and youbian runs the whole save
	 * sequence.
	 */
	private void inititle(){
		titleBarUI = (TitleBarUI) findViewById(R.id.acttop);
		titleBarUI.setZhongjianText(getString(R.string.act_device_adjust_control_match_title));// 控制关系
		titleBarUI.setLeftImageResources(R.drawable.fanhui);
		titleBarUI.setRighttImageResources(R.drawable.baocun);
		titleBarUI.setListener(new TitleBarListener() {

			@Override
			public void zuobian() {
				ActWindowContactSetting.this.finish();
			}

			@Override
			public void zhongjian() {

			}

			@Override
			public void youbian() {
				// Disables the save action first so a second tap cannot run the sequence twice;
				// the activity finishes at the end.
				Appstore.isgengxin_saomiao=true;
				titleBarUI.setyoubian_Clickable(false);
				// For an existing sensor this also deletes its current control matches, so the
				// update below starts from an empty set.
				Sensor sensor=saveSensor();//保存设备并返回当前设备对象；

				// Returns null when no group has channels; the match list passed here is the only
				// source of the sensor's new channel bindings.
				controlMatchManager.UpdateComplexControlMatchBySensor(convertToControlMatchs(sensor));
				
				// Removals run before the creates: removeExists* delete the items of scenes and
				// areas that are not selected in a group, and create* then add the selected ones
				// that are missing.
				removeExistsScenes(sensor); // 删除已取消的功能键对应的场景关系
				removeExistsAreas(sensor); // 分區中被删除的功能键，删除為該設置的分區的值。
				
				// createScenes is true when any group has a scene selected; the createAreas result
				// is not used, so area bindings alone do not keep modle from becoming -1.
				boolean hasNewScene=createScenes(sensor); //返回false说明这次控制关系没有绑定上场景；
				createAreas(sensor);
				// With no channel match (select false) and no scene, modle is set to -1. Otherwise
				// the window loop types give 5 or 6; any other controlType leaves modle unchanged
				// unless the dooWindowType 3 block applies.
				if(!select&&!hasNewScene)
				{
					sensor.setModle(-1);
				}
				else
				{
					if (controlType.equals(ActWindowContactSetting.this.getString(R.string.window_on_loop_on))) {
						// 同向回路
						sensor.setModle(5);
					} else if (controlType.equals(ActWindowContactSetting.this.getString(R.string.window_on_loop_off))) {
						// 反向回路
						sensor.setModle(6);
					}
					
					// For dooWindowType 3, a non-empty G1 button text replaces modle with 10
					// (isXuni_kai on) or 11, and a non-empty G2 text sets modle1 to 1 or 2.
					if(dooWindowType == 3)
					{
						if (!commonTool.getIsNull(btnShowKeyGroup1Channel.getText().toString().trim()))
						{
							if(isXuni_kai){//开启状态
								sensor.setModle(10);
							}else{
								sensor.setModle(11);
							}
						}
						
						if (!commonTool.getIsNull(btnShowKeyGroup2Channel.getText().toString().trim()))
						{
							if(isXuni_kai1){//开启状态
								sensor.setModle1(1);
							}else{
								sensor.setModle1(2);
							}
						}
						
					}
					
				}
	
				if (isModify){
					sensorManager.UpdateSensor(sensor);
				} else{
					sensorManager.UpdateSensor(sensor);
				}
				
				// 闭锁配对
				for(int i=0;i<currentCheckedDeviceList.size();i++)
				{
					BlockingChannelItem bMatchChannelItem = new BlockingChannelItem();
					bMatchChannelItem.setBlockingMatchId(blockingId);
					
					BlockingSensorItem bMatchSensorItem = new BlockingSensorItem();
					bMatchSensorItem.setCommonSensor(true);//普通传感器
					bMatchSensorItem.setBlockingMatchId(blockingId);
					String currentDeviceName = currentCheckedDeviceList.get(i);
					Object obj = getObject(currentDeviceName);
					if(blockingType == 1)
					{
						bMatchChannelItem.setChannelId(String.valueOf(((Channel) obj).getChannelId()));
						newBlockingMatchChannelItems.add(bMatchChannelItem);
					}
					else
					{
						bMatchSensorItem.setSensorId(String.valueOf(((Sensor) obj).getSensorId()));
						newBlockingMatchSensorItems.add(bMatchSensorItem);
					}
				}
				
				// The sensor's stored blocking rows are deleted before the record is saved again,
				// so blocking partners removed in the dialog do not survive.
				if(dooWindowType==2||dooWindowType==3) {// 先删除该传感器原有的闭锁关系
					blockingSensorItemManager.deleteNCBlockingBySensorId(String.valueOf(deviceId));
				}
				
				blocking.setId(blockingId);
				
				// 传感器自身的闭锁项
				BlockingSensorItem bMatchSensorItemSelf=getBlockingSensorItem(String.valueOf(sensor.getSensorId()));
				newBlockingMatchSensorItems.add(bMatchSensorItemSelf);
				
				blocking.setBlockingMatchChannelItems(newBlockingMatchChannelItems);
				blocking.setBlockingMatchSensorItems(newBlockingMatchSensorItems);
				// Example: no channels and one partner sensor gives 0 channel items and 2 sensor
				// items, so the record is saved; with no partners only the self item is there and
				// nothing is stored.
				if(newBlockingMatchChannelItems.size()>0||newBlockingMatchSensorItems.size()>1)// 自身的闭锁项总会存在，所以传感器项多于一个才保存
					blockingMangager.addBlockingMatch(blocking);//存储闭锁配对关系
				
				
				// Marks the saved configuration as changed before returning result 1 to the
				// caller.
				UP_version.UP_version_save(ActWindowContactSetting.this, false);
				ConfigManager.UpdateDataSign(1);
				
				ActWindowContactSetting.this.setResult(1);
				// Also notifies the static activity instance of shezhi_tianjiahuilu_Activity when
				// one is set.
				if (shezhi_tianjiahuilu_Activity.activity != null) {
					shezhi_tianjiahuilu_Activity.activity.SetResult();
				}
				ActWindowContactSetting.this.finish();
			}
		});
	}
	
	

	// 在按钮上显示功能键已选的通道、场景和分区
	private void DisplayKeyChannel(String currentKeyCode) {
		// Joins channel names, then scene names with the scene label, then area names with the
		// area label, separated by commas. Example: channels A and B and scene S give
		// "A,B,S(label)". An empty group gives an empty string.
		StringBuilder stringBuilder = new StringBuilder();
		DebugLog.E_Z(currentKeyCode + "===" + mapTop.get(currentKeyCode).size());
		boolean isFirst = true;
		
		for (Channel channel : mapTop.get(currentKeyCode)) {
			if (isFirst == false) {
				stringBuilder.append(",");
			} else {
				isFirst = false;
			}
			stringBuilder.append(channel.getName());
		}
		List<Scene> sceneList = mapSceneTop.get(currentKeyCode);
		if (sceneList != null && sceneList.size() > 0) {
			for (Scene scene : sceneList) {
				if (isFirst == false) {
					stringBuilder.append(",");
				} else {
					isFirst = false;
				}
				stringBuilder.append(scene.getName());
				stringBuilder.append("(" + this.getString(R.string.act_main_scene) + ")");
			}
		}
		
		for (Area area : mapAreaTop.get(currentKeyCode)) {
			if (isFirst == false) {
				stringBuilder.append(",");
			} else {
				isFirst = false;
			}
			stringBuilder.append(area.getName());
			stringBuilder.append("(" + this.getString(R.string.area) + ")");
		}
		
		// Only G1 and G2 render; any other code builds the text and drops it.
		if (currentKeyCode.equalsIgnoreCase("G1")) {
			btnShowKeyGroup1Channel.setText(stringBuilder.toString());
		} else if (currentKeyCode.equalsIgnoreCase("G2")) {
			btnShowKeyGroup2Channel.setText(stringBuilder.toString());
		} 
	}

	/**
	 * Flags are index-aligned with allChannels. Groups match by group id; type-2 entries match by
	 * their negated id, so a selected area with id 4 or -4 marks entry -4; other channels match
	 * only non-type-2 entries with the same id.
	 */
	private boolean[] getKeyChannelCheckedFlags(String groupCode) {
		boolean[] result = new boolean[allChannels.size()];
		
		List<Channel> channels = mapTop.get(groupCode);
		// 标记功能键已选中的通道
		for (Channel currentChannel : channels) {
			for (int i = 0; i < allChannels.size(); i++) {
				Channel iChannel = allChannels.get(i);
				if (currentChannel instanceof ChannelGroup) {
					if (iChannel instanceof ChannelGroup) {
						ChannelGroup currentChannelGroup = (ChannelGroup) currentChannel;
						ChannelGroup iChannelGroup = (ChannelGroup) iChannel;
						
						if (currentChannelGroup.getChannelGroupId() == iChannelGroup.getChannelGroupId()) {
							result[i] = true;
						}
					}
				} else {
					if(currentChannel.getChannelType()== 2){
						if (-Math.abs(currentChannel.getChannelId()) == iChannel.getChannelId()) {
							result[i] = true;
						}
					}else{
						if (currentChannel.getChannelId() == iChannel.getChannelId()) {
							if(iChannel.getChannelType()!=2) {
								result[i] = true;
							}
						}
					}
				}
			}
		}
		return result;
	}

	// 功能键1
	private View.OnClickListener keyGroup1ClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The dialog edits copies, so cancelling leaves mapTop, mapSceneTop and mapAreaTop as
			// they were; confirm replaces the G1 lists with these copies.
			currentKeyCode = "G1";
			currentCheckedChannelList = copyCheckedChannels(currentKeyCode);
			currentCheckedSceneList = copyCheckedScenes(currentKeyCode);
			currentCheckedAreaList = copyCheckedAreas(currentKeyCode);
			showDialog(ActWindowContactSetting.this, 0);
		}
	};

	// 功能键2
	private View.OnClickListener keyGroup2ClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Same as for G1, but the copies and the confirm write-back target G2.
			currentKeyCode = "G2";
			currentCheckedChannelList = copyCheckedChannels(currentKeyCode);
			currentCheckedSceneList = copyCheckedScenes(currentKeyCode);
			currentCheckedAreaList = copyCheckedAreas(currentKeyCode);
			showDialog(ActWindowContactSetting.this, 1);
		}
	};
	// 遮蔽设备信息
	private View.OnClickListener btnShiledListener = new View.OnClickListener() {	
		@Override
		public void onClick(View v) {
			// Snapshot and flag sync for the shield dialog. Flags are only set true here, so an
			// entry unchecked and then cancelled stays as the cancel handler rebuilt it.
			oldCurrentCheckedDeviceList.clear();
			if(currentCheckedDeviceList!=null){
				for (int i = 0; i < currentCheckedDeviceList.size(); i++) {
					String deviceName=currentCheckedDeviceList.get(i);
					oldCurrentCheckedDeviceList.add(deviceName);
					for (int j = 0; j < allDeviceNameArray.length; j++) {
						if(deviceName.equals(allDeviceNameArray[j])){
							shiledCheckedFlags[j]=true;
						}
					}
				}
			}
			ShowShieldDialog(ActWindowContactSetting.this);// 遮蔽设备
		}
	};
	
	
	//得到这个设备的sensor还是 channel
	public Object getObject(String currentDeviceName) {
		// Channels are searched first, so a name shared by a channel and a sensor resolves to the
		// channel. The first name match wins, blockingType is set as a side effect, and null is
		// returned when nothing matches.
		for (int i = 0; i < allChannels.size(); i++) {
			if (currentDeviceName.equals(allChannels.get(i).getName())) {
				blockingType = 1;
				return allChannels.get(i);
			}
		}
		for (int i = 0; i < allSensors.size(); i++) {
			if (currentDeviceName.equals(allSensors.get(i).getName())) {
				if (currentDeviceName.equals(allSensors.get(i).getName())) {
					blockingType = 2;
					return allSensors.get(i);
				} 
			}
		}
		return null;
	}
	
	
	// 获取通道名字数组
	private PaiXu_entity[] getChannelNameArray() {

		// Removes INFRARED entries from allChannels itself, and i-- keeps the next entry from
		// being skipped. Indices in allChannels shift at that point, which all later position
		// maths relies on.
		for (int i = 0; i < allChannels.size(); i++) {
			if (allChannels.get(i).getChannelType() == ChannelType.INFRARED) {
				allChannels.remove(i);
				i--;
			}
		}
		PaiXu_entity[] names = new PaiXu_entity[allChannels.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = new PaiXu_entity();
			names[i].name = allChannels.get(i).getName();
			names[i].id = allChannels.get(i).getChannelId();
			names[i].type = allChannels.get(i).getChannelType();
		}
		return names;
	}

	private List<Channel> currentCheckedChannelList;
	List<Scene> currentCheckedSceneList;
	List<Area> currentCheckedAreaList;

	/**
	 * The dialog position indexes allChannels directly. A checked entry already in the list is
	 * kept once, an unchecked one is removed, and identity follows the same group, type-2 and
	 * plain-id rules as getKeyChannelCheckedFlags.
	 */
	private void setCurrentCheckedChannel(int position, boolean isChecked) {
		if (currentCheckedChannelList == null) {
			currentCheckedChannelList = new ArrayList<Channel>();
		}
		Channel selectedChannel = allChannels.get(position);
		boolean isExist = false;
		for (int i = 0; i < currentCheckedChannelList.size(); i++) {
			Channel channel = currentCheckedChannelList.get(i);
			if (selectedChannel instanceof ChannelGroup) {
				if (channel instanceof ChannelGroup) {
					ChannelGroup selectedChannelGroup = (ChannelGroup) selectedChannel;
					ChannelGroup channelGroup = (ChannelGroup) channel;
					if (selectedChannelGroup.getChannelGroupId() == channelGroup.getChannelGroupId()) {
						isExist = true;
						if (isChecked == false) {
							currentCheckedChannelList.remove(i);
						}
						break;
					}
				}
			} else {
				if (channel instanceof ChannelGroup) continue;
				if(selectedChannel.getChannelType()== 2){
					if (selectedChannel.getChannelId() == channel.getChannelId()) {
						isExist = true;
						if (isChecked == false) {
							currentCheckedChannelList.remove(i);
						}
						break;
					}
				}else{
					if (selectedChannel.getChannelId() == channel.getChannelId()) {
						if(channel.getChannelType()!=2) {
					isExist = true;
					if (isChecked == false) {
						currentCheckedChannelList.remove(i);
					}
					break;
						}
				}
			}
		}
	}
		if (isExist == false && isChecked == true) {
			currentCheckedChannelList.add(selectedChannel);
		}

	}

	private Map<String, List<Channel>> InitData(Map<String, List<Channel>> map) {
		// Every group gets a list, even when the source map is null, so later mapTop.get calls
		// never return null for G1 or G2.
		Map<String, List<Channel>> initVerifyMap = new HashMap<String, List<Channel>>();
		
		sourceMapKeyChannel = new HashMap<String, List<Channel>>();
		// G1 G2
		for (String groupCode : groupCodeList) {
			List<Channel> list = new ArrayList<Channel>();
			initVerifyMap.put(groupCode, list);
			
			if (map == null) {
				continue;
			}
			// 功能键对应的参数
			String[] keysArray = null;

			if (groupCode.equalsIgnoreCase("G1")) {
				if(dooWindowType == 2){
					keysArray = new String[] { "08", "09" };
				}else if(dooWindowType == 3){
					keysArray = new String[] { "01" };
				}
			} else if (groupCode.equalsIgnoreCase("G2")) {
				if(dooWindowType == 3){
					keysArray = new String[] { "00" };
				}
			}

			if (keysArray == null) { continue; }

			for (String key : keysArray) {
				if (map.containsKey(key)){

					List<Channel> channels = map.get(key);
					for (Channel channel : channels) {
						
						// Only channels with state 255, 0, 252 or 253 are taken; any other state
						// is ignored for both the display list and the cache.
						if (!(channel.getState() == 255 || channel.getState() == 0 || channel.getState() == 252
								|| channel.getState() == 253)) {//!(255||0||252||253)不参与赋值
							continue;
						}

						boolean isExist = false;
						for (Channel iChannel : list) {
							if (channel instanceof ChannelGroup && iChannel instanceof ChannelGroup) {
								ChannelGroup currentChannelGroup = (ChannelGroup) channel;
								ChannelGroup iChannelGroup = (ChannelGroup) iChannel;
								if (currentChannelGroup.getChannelGroupId() == iChannelGroup.getChannelGroupId()) {
									isExist = true;
									break;
								}
							} else {
								if(channel.getChannelType()== 2){
									// Negates the id in place; -Math.abs makes this repeatable, so
									// 4 and -4 both end as -4 and match the CT pseudo-channels in
									// allChannels.
									channel.setChannelId(-Math.abs(channel.getChannelId()));
								}
								if (channel.getChannelId() == iChannel.getChannelId()){
									isExist = true;
									break;
								}
							}
						}
						
						if (isExist == false){//如果不存在那么这个channel会在主界面显示
									if(channel.getChannelType()==2){
										// The CT area name replaces the channel name so the button
										// and dialog show the area; GetArea gets the positive id.
										Area tempArea = ctAreaManager.GetArea(Math.abs(channel.getChannelId()));
										channel.setName(tempArea.getName());// 获取分组名称
									}
							list.add(channel);
						}
						
						// 放入缓存区
						if (!sourceMapKeyChannel.containsKey(key)) {
							sourceMapKeyChannel.put(key, new ArrayList<Channel>());
						}
                     	sourceMapKeyChannel.get(key).add(channel);
						for(Channel c1:sourceMapKeyChannel.get(key)) {
							if(c1.getChannelType()==2)
								c1.setChannelId(-Math.abs(c1.getChannelId()));
						}
					}
				}
			}
		}
		return initVerifyMap;
	}

	private void refreshKeyAndChannel() {
		DisplayKeyChannel(currentKeyCode);
	}

	/**
	 * Reads mapTop under currentKeyCode rather than the parameter; both listeners set
	 * currentKeyCode to the same value just before calling.
	 */
	private List<Channel> copyCheckedChannels(String keyCode) {
		List<Channel> result = new ArrayList<Channel>();
		for (Channel channel : mapTop.get(currentKeyCode)) {
			result.add(channel);
		}
		return result;
	}

	private List<Scene> copyCheckedScenes(String keyCode) {
		List<Scene> result = new ArrayList<Scene>();
		for (Scene scene : mapSceneTop.get(keyCode)) {
			result.add(scene);
		}
		return result;
	}

	/**
	 * Replaces the three lists of the current group with the dialog's working copies; until this
	 * runs, dialog edits do not show anywhere.
	 */
	private void saveCurrentCheckedChannelsToCatch() {
		mapTop.put(currentKeyCode, currentCheckedChannelList);
		mapSceneTop.put(currentKeyCode, currentCheckedSceneList);
		mapAreaTop.put(currentKeyCode, currentCheckedAreaList);
	}

	private Sensor saveSensor() {
		DebugLog.E_Z("deviceAddress" + deviceAddress);
		// Existing sensor: its control matches are deleted and it is returned unchanged. Otherwise
		// a new sensor gets id GetMaxId() + 1, the intent's name, address and controller, and a
		// type chosen by dooWindowType.
		if (sensorManager.SensorIsExist(deviceAddress) == true) {
			Sensor oldSensor = sensorManager.GetSensor(deviceAddress);// 获取设备
			if (oldSensor != null) {
				// 删除该传感器原有的控制关系
				controlMatchManager.DeleteControlMatchSensor(oldSensor.getSensorId());
			}
			return oldSensor;
		} else {
			isModify = true;
		}
		Sensor myNewSensor = new Sensor();
		myNewSensor.setSensorId(sensorManager.GetMaxId() + 1);
		myNewSensor.setControllerId(controllerId);
		myNewSensor.setName(deviceName);
		myNewSensor.setAddress(deviceAddress);
		if(dooWindowType==3){
			myNewSensor.setType(SensorType.XU_NI_SENSOR);
		}else{
			myNewSensor.setType(SensorType.WINDOW_CONTACT_SENSOR);
		}
		myNewSensor.setDescription("");
		sensorManager.AddSensor(myNewSensor);
		return myNewSensor;
	}
	
	/**
	 * 根据已选通道生成控制关系
	 * @param currSensor
	 * @return
	 */
	private List<ControlMatch> convertToControlMatchs(Sensor currSensor) {
		// Merges both groups' channels, then converts them with createControlMatchs; returns null
		// when nothing is selected.
		List<Channel> checkChannels = getAllCheckedChannels();
		return createControlMatchs(checkChannels, currSensor);
	}

	/**
	 * 找出原配对中已被取消的通道
	 * @param sensor
	 * @return
	 */
	private Map<Integer, Map<String, List<Channel>>> getDeleteSensorKeyChannel(Sensor sensor) {
		// Maps event keys 08 and 09 to G1. For the sensor's id it builds, per cached key, the
		// originally bound channels whose id is no longer in that group's current selection, and
		// marks isModify when any is found.
		Map<String, String> notExistsKeyCode = new HashMap<String, String>();
		notExistsKeyCode.put("08", "G1");
		notExistsKeyCode.put("09", "G1");

		Map<Integer, Map<String, List<Channel>>> deleteSensorMap = new HashMap<Integer, Map<String, List<Channel>>>();
		deleteSensorMap.put(sensor.getSensorId(), new HashMap<String, List<Channel>>());

		for (String key : sourceMapKeyChannel.keySet()) {
			List<Channel> deleteChannels = new ArrayList<Channel>();
			deleteSensorMap.get(sensor.getSensorId()).put(key, deleteChannels);
			for (Channel channel : sourceMapKeyChannel.get(key)) {

				boolean isExist = false;
				List<Channel> channels = mapTop.get(notExistsKeyCode.get(key));
				for (Channel currentChannel : channels) {
					if (channel.getChannelId() == currentChannel.getChannelId()) {
						isExist = true;
						break;
					}
				}

				// isExist 只要有一个判定不存在就删除这个通道
				if (isExist == false) {
					isModify = true; // 标志遇到设备有更改
					deleteChannels.add(channel);
				}
			}
		}
		return deleteSensorMap;
	}
	/**
	 * 获取所有功能键已选的通道
	 * @return
	 */
	private List<Channel> getAllCheckedChannels()
	{
		// Union of the group lists by channel id. If G1 is empty, G2 is taken whole. Example: G1
		// {5} and G2 {5, 7} give {5, 7}, but with dooWindowType 3 repeated ids are kept, giving
		// {5, 5, 7}.
		List<Channel> checkChannels = new ArrayList<Channel>();
		for (String groupCode : groupCodeList) {
			List<Channel> channelList = mapTop.get(groupCode);
			if(checkChannels.size()==0){
				checkChannels.addAll(channelList);
				continue;
			}
			for (Channel currentChannel : channelList){
				boolean isExits=false;
				for(Channel channel:checkChannels){
					if(currentChannel.getChannelId()==channel.getChannelId())
					{
						isExits=true;
						break;
					}
				}
                if(!isExits) {
                	checkChannels.add(currentChannel);
                } else {
                	if(dooWindowType==3)
                	{
                		checkChannels.add(currentChannel);
                	}
                }
			}
		}
		return checkChannels;
	}

	/**
	 * 将已选通道按普通灯光/色光与是否属于功能键2分类，生成控制关系
	 * @param checkChannels
	 * @param currSensor
	 * @return
	 */
	private List<ControlMatch> createControlMatchs(List<Channel> checkChannels, Sensor currSensor) {
		// Returns null for no channels. Plain channels (not dimming, colour temperature, colour or
		// type 2) go to g2ColorChannels when also in G2, otherwise to normalChannelList. The rest
		// go to g1ColorChannels when in G2, otherwise to g1Channels. Up to four matches are then
		// built; dooWindowType 3 returns its own per-group list instead.
		if (checkChannels == null || checkChannels.size() == 0) {
			return null;
		}
		List<Channel> normalChannelList = new ArrayList<Channel>();
		List<Channel> g1Channels = new ArrayList<Channel>();
		List<Channel> g2ColorChannels = new ArrayList<Channel>();
		List<Channel> g1ColorChannels = new ArrayList<Channel>();
		
		for (Channel channel : checkChannels) {
			boolean isExist = false;
			if (!ChannelType.isTiaoguang(channel.getChannelType()) && channel.getChannelType() != ChannelType.COLOR_TEMPERATURE
					&& !MY_Seguan_Tools.isSeGuang(Integer.toHexString(channel.getChannelType()))
					&& channel.getChannelType() != 2) {
				// 普通灯光：在功能键2中的放入g2ColorChannels，其余放入normalChannelList
				for (Channel g2Channel : mapTop.get("G2")) {
					// A G2 entry counts only when it is non-null, has a non-empty address and has
					// the same id as the channel.
					if (g2Channel == null || commonTool.getIsNull(g2Channel.getAddress())
							|| channel.getChannelId() != g2Channel.getChannelId()) {
						continue;
					}
					// 只与另一组的第一个通道比较
					boolean isRepeat = false;
					// Only the first entry of the opposite list is checked. Example: if
					// g1ColorChannels starts with id 7 and G2 holds 7, a plain channel 7 is not
					// put into g2ColorChannels and falls to normalChannelList.
					Iterator<Channel> iterator = g1ColorChannels.iterator();
					if (iterator.hasNext()) {
						isRepeat = g2Channel.getChannelId() == iterator.next().getChannelId();
					}
					if (!isRepeat) {
						g2ColorChannels.add(channel);
						isExist = true;
						break;
					}
				}
				if (!isExist) {
					normalChannelList.add(channel);
				}
			} else {
				// 调光、色光和分区：在功能键2中的放入g1ColorChannels，其余放入g1Channels
				for (Channel g2Channel : mapTop.get("G2")) {
					if (g2Channel == null || commonTool.getIsNull(g2Channel.getAddress())
							|| channel.getChannelId() != g2Channel.getChannelId()) {
						continue;
					}
					// 只与另一组的第一个通道比较
					boolean isRepeat = false;
					Iterator<Channel> iterator = g2ColorChannels.iterator();
					if (iterator.hasNext()) {
						isRepeat = g2Channel.getChannelId() == iterator.next().getChannelId();
					}
					if (!isRepeat) {
						g1ColorChannels.add(channel);
						isExist = true;
						break;
					}
				}
				if (!isExist) {
					g1Channels.add(channel);
				}
			}
		}
		
		DebugLog.E_Z(g1Channels.size() + "=" + normalChannelList.size() +"=" + g1ColorChannels.size() + "=" + g2ColorChannels.size() +
				"______" + mapTop.get("G1").size() + "==" + mapTop.get("G2").size());
		List<ControlMatch> matchs = new ArrayList<ControlMatch>();
		
		// Plain channels build non-colour matches and the rest build colour matches, so isColor
		// picks DIMMER_UP over OPEN. type 1 builds G1 event items and type 2 builds the G2 param
		// 00 item.
		ControlMatch controlmatch = createMyControlMatchs(normalChannelList, currSensor, false, 1);
		if (controlmatch != null) {
			matchs.add(controlmatch);
		}

		controlmatch = createMyControlMatchs(g1Channels, currSensor, true, 1);
		if (controlmatch != null) {
			matchs.add(controlmatch);
		}
		
		controlmatch = createMyControlMatchs(g2ColorChannels, currSensor, false, 2);
		if (controlmatch != null) {
			matchs.add(controlmatch);
		}

		controlmatch = createMyControlMatchs(g1ColorChannels, currSensor, true, 2);
		if (controlmatch != null) {
			matchs.add(controlmatch);
		}
		
		// For dooWindowType 3 the four matches above are discarded. Each group gets an open match
		// (type 16385) for plain channels and a close match (type 16388) for dimming, colour and
		// area channels, both added even when the group is empty.
		if(dooWindowType==3){
			// 功能键1与功能键2 分开处理
			List<ControlMatch> yusuan_matchs = new ArrayList<ControlMatch>();
			for (String groupCode : groupCodeList) {
				List<Channel> normal_Channel = new ArrayList<Channel>();
				List<Channel> color_Channel = new ArrayList<Channel>();
				ControlMatch closeControlMatch = new ControlMatch();
				closeControlMatch.setName("");
				closeControlMatch.setControlMatchType(16388);
				
				ControlMatch openControlMatch = new ControlMatch();
				openControlMatch.setName("");
				openControlMatch.setControlMatchType(16385);
				
				yusuan_matchs.add(openControlMatch);
				yusuan_matchs.add(closeControlMatch);
				
				List<Channel> checkedChannels = mapTop.get(groupCode);

				/**
				 * 遍历所有的通道
				 */
				for(Channel channel : checkedChannels){
					// Any channel in either group sets select, so the save step will not reset
					// modle to -1.
					select=true;
					
					if ((ChannelType.isTiaoguang(channel.getChannelType()) || channel.getChannelType() == ChannelType.COLOR_TEMPERATURE)
		        			|| MY_Seguan_Tools.isSeGuang(Integer.toHexString(channel.getChannelType()))|| channel.getChannelType()==2) {
						   color_Channel.add(channel);
					}else{
						   normal_Channel.add(channel);
					  }
				}
					 /**
					  * 添加调光、色光和分区通道
					  */
					 for (Channel normal : color_Channel) {
						 
						// Channel groups are stored by group id with item type 1; type-2 areas
						// keep type 2, and other channels keep their own channel type here.
						if(normal instanceof ChannelGroup){
							ControlMatchChannelItem closeChannelItems = new ControlMatchChannelItem();
							int channelgroupNo = ((ChannelGroup)normal).getChannelGroupId(); //返回通道组ID
							closeChannelItems.setChannelId(channelgroupNo);
							closeChannelItems.setChannelType(1); 
							closeControlMatch.getMatchItemList().addChannel(closeChannelItems);
							
						}else{
							
							ControlMatchChannelItem closeChannelItems = new ControlMatchChannelItem();
							closeChannelItems.setChannelId(normal.getChannelId());
							if(normal.getChannelType()==2){
								closeChannelItems.setChannelType(2);	
							}else{
								closeChannelItems.setChannelType(normal.getChannelType());	
							}
							closeControlMatch.getMatchItemList().addChannel(closeChannelItems);
						}
					}
					 
					 /**
					  * 添加普通灯光通道
					  */
					 for (Channel normal : normal_Channel) {
						 if(normal instanceof ChannelGroup){
							 ControlMatchChannelItem closeChannelItems = new ControlMatchChannelItem();
								int channelgroupNo = ((ChannelGroup)normal).getChannelGroupId(); //返回通道组ID
								closeChannelItems.setChannelId(channelgroupNo);
								closeChannelItems.setChannelType(1); 
								openControlMatch.getMatchItemList().addChannel(closeChannelItems);
							}else{
								ControlMatchChannelItem openChannelItems = new ControlMatchChannelItem();
								openChannelItems.setChannelId(normal.getChannelId());
								if(normal.getChannelType()==2){
									openChannelItems.setChannelType(2);	
								}else{
									openChannelItems.setChannelType(normal.getChannelType());
								}
			
								openControlMatch.getMatchItemList().addChannel(openChannelItems);
							}
					}
					 
					 /**
					  * 功能键对应的传感器项
					  */
					 if (groupCode.equalsIgnoreCase("G1")) {
						 
						 // Both matches of G1 get a sensor item with event logic 01, param 01 and
						 // a state from isXuni_kai; G2 below uses param 00 and isXuni_kai1.
						 ControlMatchSensorItem controlMatchsensorItem = new ControlMatchSensorItem();
			    		 controlMatchsensorItem.setSensorId(currSensor.getSensorId());
			    		 controlMatchsensorItem.setControlMatchId(openControlMatch.getControlMatchId());
			    		 controlMatchsensorItem.setEventLogic("01");
			    		 controlMatchsensorItem.setParam("01");
						 if(isXuni_kai){//开启状态
							 controlMatchsensorItem.setState(Common.OPEN);
						 }else{
							 controlMatchsensorItem.setState(Common.CLOSE);
						 }      
						 controlMatchsensorItem.setGroupId(0);
			    		 openControlMatch.getMatchItemList().addSensor(controlMatchsensorItem);
			    		 
			    		 // 第二个逻辑
			    		 ControlMatchSensorItem controlMatchsensorItem2 = new ControlMatchSensorItem();
			    		 controlMatchsensorItem2.setSensorId(currSensor.getSensorId());
			    		 controlMatchsensorItem2.setControlMatchId(closeControlMatch.getControlMatchId());
			    		 controlMatchsensorItem2.setEventLogic("01");
			    		 controlMatchsensorItem2.setParam("01");

						 if(isXuni_kai){//开启状态
							 controlMatchsensorItem2.setState(Common.OPEN);
						 }else{
							 controlMatchsensorItem2.setState(Common.CLOSE);
						 }
						 controlMatchsensorItem2.setGroupId(0);
			    		 closeControlMatch.getMatchItemList().addSensor(controlMatchsensorItem2);
			    		 
					 } else if (groupCode.equalsIgnoreCase("G2")) {
			    		 ControlMatchSensorItem controlMatchsensorItem = new ControlMatchSensorItem();
			    		 controlMatchsensorItem.setSensorId(currSensor.getSensorId());
			    		 controlMatchsensorItem.setControlMatchId(openControlMatch.getControlMatchId());
			    		 controlMatchsensorItem.setEventLogic("01");
			    		 controlMatchsensorItem.setParam("00");
						 if(isXuni_kai1){//开启状态
							 controlMatchsensorItem.setState(Common.OPEN);
						 }else{
							 controlMatchsensorItem.setState(Common.CLOSE);
						 }      
						 controlMatchsensorItem.setGroupId(0);
			    		 openControlMatch.getMatchItemList().addSensor(controlMatchsensorItem);
			    		 
			    		 // 第二个逻辑
			    		 ControlMatchSensorItem controlMatchsensorItem2 = new ControlMatchSensorItem();
			    		 controlMatchsensorItem2.setSensorId(currSensor.getSensorId());
			    		 controlMatchsensorItem2.setControlMatchId(closeControlMatch.getControlMatchId());
			    		 controlMatchsensorItem2.setEventLogic("01");
			    		 controlMatchsensorItem2.setParam("00");
						 if(isXuni_kai1){//开启状态
							 controlMatchsensorItem2.setState(Common.OPEN);
						 }else{
							 controlMatchsensorItem2.setState(Common.CLOSE);
						 }      
			    		 controlMatchsensorItem2.setGroupId(0);
			    		 closeControlMatch.getMatchItemList().addSensor(controlMatchsensorItem2);
			    		 }
			    	}
		
			    return yusuan_matchs;
				}
		
		return matchs;
	}

	/**
	 * @param checkChannels   通道清单
	 * @param mainSensor      主面板
	 * @param isColor         非常规灯光标志位
	 * @param type            1代表第一组 2代表第二组
	 * @return
	 */
	private ControlMatch createMyControlMatchs(List<Channel> checkChannels, Sensor mainSensor, boolean isColor, int type) {
		// Builds one match of type 16385 from the channel list. Groups become items of type 1 with
		// the group id; type-2 areas keep type 2; all other channels are stored as type 0.
		if (checkChannels == null || checkChannels.size() == 0) {
			return null;
		}
		
		List<ControlMatch> controlMatchList = new ArrayList<ControlMatch>();
		ControlMatch controlMatch = new ControlMatch();
		controlMatch.setName("");
		controlMatch.setControlMatchType(16385);
		controlMatchList.add(controlMatch);
		/**
		 *添加通道
		 */
		for (Channel channel : checkChannels) {
			select = true;
			if (channel instanceof ChannelGroup) {
				ControlMatchChannelItem channelItems = new ControlMatchChannelItem();
				int channelgroupNo = ((ChannelGroup)channel).getChannelGroupId(); //返回通道组ID
				channelItems.setChannelId(channelgroupNo);
				channelItems.setChannelType(1); // 通道类型
				controlMatch.getMatchItemList().addChannel(channelItems);
				
			} else {
				ControlMatchChannelItem channelItems = new ControlMatchChannelItem();
				channelItems.setChannelId(channel.getChannelId());
				if(channel.getChannelType()==2){
					channelItems.setChannelType(2);	
				}else{
					channelItems.setChannelType(0);
				}
				controlMatch.getMatchItemList().addChannel(channelItems);
			}
		}
		/**
		 * 序列感测器联控关系
		 */
		if (type == 1) {
			// dooWindowType 2 adds two items with event logic 03 for params 08 and 09. For
			// window_on_loop_on, 08 opens (DIMMER_UP for colour) and 09 closes; window_on_loop_off
			// swaps them; any other controlType leaves the state unset.
			if (dooWindowType == 2) {
				String[] xulie_Array = new String[] { "08", "09" };
				for (String gongnengjian : xulie_Array) {	
					ControlMatchSensorItem controlMatchsensorItem = new ControlMatchSensorItem();
					controlMatchsensorItem.setSensorId(mainSensor.getSensorId());
					controlMatchsensorItem.setControlMatchId(controlMatch.getControlMatchId());
					controlMatchsensorItem.setEventLogic("03");
					controlMatchsensorItem.setParam(gongnengjian);
					if (controlType.equals(this.getString(R.string.window_on_loop_on))) {
						//同向
						
						if (gongnengjian.equalsIgnoreCase("09")) {
							controlMatchsensorItem.setState(Common.CLOSE);
						}  
						if (gongnengjian.equalsIgnoreCase("08")) {
							if(isColor){//渐变开启
								controlMatchsensorItem.setState(Common.DIMMER_UP);
							}else{
								controlMatchsensorItem.setState(Common.OPEN);
							}
						} 
					}
					if (controlType.equals(this.getString(R.string.window_on_loop_off))) {
						//反向
						  
						if (gongnengjian.equalsIgnoreCase("09")) {
							if(isColor){//渐变开启
								controlMatchsensorItem.setState(Common.DIMMER_UP);
							}else{
								controlMatchsensorItem.setState(Common.OPEN);
							}
						}  
						if (gongnengjian.equalsIgnoreCase("08")) {
							controlMatchsensorItem.setState(Common.CLOSE);
						}         
					}
					controlMatchsensorItem.setGroupId(0);
					controlMatch.getMatchItemList().addSensor(controlMatchsensorItem);
				}
			} else if (dooWindowType == 3) {
				  // dooWindowType 3 adds one item, param 01, that opens (or DIMMER_UP for colour)
				  // when isXuni_kai is on, and closes otherwise.
				  ControlMatchSensorItem controlMatchsensorItem = new ControlMatchSensorItem();
				  controlMatchsensorItem.setSensorId(mainSensor.getSensorId());
				  controlMatchsensorItem.setControlMatchId(controlMatch.getControlMatchId());
				  controlMatchsensorItem.setEventLogic("01");
				  controlMatchsensorItem.setParam("01");
				  
				  if(isXuni_kai){//开启状态
					  if(isColor){//渐变开启
						  controlMatchsensorItem.setState(Common.DIMMER_UP);
					  }else{
						  controlMatchsensorItem.setState(Common.OPEN);
					  }
					}else{
						controlMatchsensorItem.setState(Common.CLOSE);
					 }      
				  controlMatchsensorItem.setGroupId(0);
				  controlMatch.getMatchItemList().addSensor(controlMatchsensorItem);
				 }
					
		} else if (type == 2) {
			// type 2 always adds a param 00 item driven by isXuni_kai1, whatever dooWindowType is.
			ControlMatchSensorItem controlMatchsensorItem = new ControlMatchSensorItem();
			controlMatchsensorItem.setSensorId(mainSensor.getSensorId());
			controlMatchsensorItem.setControlMatchId(controlMatch.getControlMatchId());
			controlMatchsensorItem.setEventLogic("01");
			controlMatchsensorItem.setParam("00");
			if(isXuni_kai1){//开启状态
				if(isColor){//渐变开启
					controlMatchsensorItem.setState(Common.DIMMER_UP);
				}else{
					controlMatchsensorItem.setState(Common.OPEN);
				}
			}else{
				controlMatchsensorItem.setState(Common.CLOSE);
			}      
			controlMatchsensorItem.setGroupId(0);
			controlMatch.getMatchItemList().addSensor(controlMatchsensorItem);
		}
		return controlMatch;
	}

	public void showDialog(Context context, final int tag) {
		// With no channels the dialog is not shown at all, so scenes and areas cannot be picked
		// either.
		if (allChannels.size() == 0) {
			Toast.makeText(ActWindowContactSetting.this, R.string.act_setup_no_channel, Toast.LENGTH_SHORT).show();
			return;
		}
			// 通道、场景和分区的选择框
			AlertDialog qs_dialog = new AlertDialog.Builder(new ContextThemeWrapper(context,R.style.AppBaseTheme)).create();
			qs_dialog.getWindow().setGravity(Gravity.CENTER);
			// Arguments are evaluated left to right, so getChannelNameArray has removed INFRARED
			// channels from allChannels before getKeyChannelCheckedFlags sizes its flags. Names
			// and flags therefore line up as channels, scenes, then areas.
			final tianjiahuilu_dialog_view v = new tianjiahuilu_dialog_view(this, true,
					getChannelSceneName(getChannelNameArray(), getSceneNameArray(), getAreaNameArray()),
					getCheckFlags(getKeyChannelCheckedFlags(currentKeyCode), 
							getSceneCheckedFlags(currentKeyCode), getAreaCheckedFlags(currentKeyCode)));
			
			v.setBackgroundResource(R.drawable.baise_yuanjiao);
			v.setitem_onclickListener(new tianjiahuilu_dialog_view.item_onclickListener() {
				@Override
				public void item_onclick(int i, boolean isChecked) {
					// Example with 10 channels and 3 scenes: positions 0 to 9 are channels, 10 to
					// 12 are scenes (index minus 10), and 13 onward are areas (index minus 13).
					if (i >= allChannels.size()) {
						if(i >= (allChannels.size() + scenes.size())){
							
							setCurrentCheckedScene2(i,isChecked);
						} else{
							setCurrentCheckedScene(i, isChecked);
						}
					} else {
						setCurrentCheckedChannel(i, isChecked);
					}
				}
			});
			v.setTianjiahuiluListener(new tianjiahuilu_dialog_view.tianjiahuiluListener() {
				@Override
				public void quexiao() {
					// Cancel only closes; the working lists are thrown away because the next open
					// copies them again from the maps.
					qs_dialog.dismiss();
				}

				@Override
				public void queding() {
					// Writes the working lists back to the current group, then redraws that
					// group's button text.
					saveCurrentCheckedChannelsToCatch();

					refreshKeyAndChannel();
					qs_dialog.dismiss();
				}
			});
			qs_dialog.setView(v);
			qs_dialog.setCanceledOnTouchOutside(false);
			qs_dialog.show();
	}

	private void setCurrentCheckedDeviceList(int which, boolean isChecked, int i) {
		// The flag is updated even for a "null" name, but such a name is never added to the list.
		// A name already present is removed on uncheck and not added twice on check.
		shiledCheckedFlags[which]=isChecked;
		if (currentCheckedDeviceList == null) {
			currentCheckedDeviceList = new ArrayList<String>();
		}
		String name = allDeviceNameArray[which];
		boolean isFongqi = false;
		for (int I = 0; I < currentCheckedDeviceList.size(); I++) {
			if (!name.equals(currentCheckedDeviceList.get(I)))
				continue;

			if (!isChecked)
				currentCheckedDeviceList.remove(I);
			isFongqi = true;
			break;
		}
		if (isFongqi == false && isChecked&&!("null".equals(name)))
			currentCheckedDeviceList.add(name);
	}

	private void setCurrentCheckedDeviceList(int which, boolean isChecked) {
		setCurrentCheckedDeviceList(which, isChecked, 0);
	}


	// 遮蔽设备选择
	public void ShowShieldDialog(Context context) {
		if (allChannels.size() == 0 && allSensors.size() == 0) {
			Toast.makeText(ActWindowContactSetting.this, R.string.act_setup_no_device, Toast.LENGTH_SHORT).show();
			return;
		}
		AlertDialog qs_dialog = new AlertDialog.Builder(new ContextThemeWrapper(context,R.style.AppBaseTheme)).create();
		qs_dialog.getWindow().setGravity(Gravity.CENTER);
		final tianjiahuilu_dialog_view v = new tianjiahuilu_dialog_view(ActWindowContactSetting.this, true,allDeviceNameArray_PaiXu_entity(),
				shiledCheckedFlags);
		v.setBackgroundResource(R.drawable.baise_yuanjiao);
		v.setitem_onclickListener(new tianjiahuilu_dialog_view.item_onclickListener() {
			@Override
			public void item_onclick(int position, boolean isChecked) {
				setCurrentCheckedDeviceList(position, isChecked);
			}
		});
		v.setTianjiahuiluListener(new tianjiahuilu_dialog_view.tianjiahuiluListener() {
			@Override
			public void quexiao() {
				// Restores the selection and flags from the snapshot taken when the dialog opened,
				// then clears the snapshot.
				currentCheckedDeviceList.clear();
				shiledCheckedFlags = new boolean[allDeviceNameArray.length];
				for (int j = 0; j < oldCurrentCheckedDeviceList.size(); j++) {
					String deviceName=oldCurrentCheckedDeviceList.get(j);
					 currentCheckedDeviceList.add(deviceName);
					 
					 for (int k = 0; k < allDeviceNameArray.length; k++) {
							if(deviceName.equals(allDeviceNameArray[k])){
								shiledCheckedFlags[k]=true;
							}
						}
				}
				oldCurrentCheckedDeviceList.clear();
				qs_dialog.dismiss();
			}

			@Override
			public void queding() {
				// Recomputes the display string from the current selection; the button text is
				// only updated when version_type is not "1".
				shieldDeviceString = Util.getInstance(ActWindowContactSetting.this)
						.getShieldDeviceString(currentCheckedDeviceList);
				
				if(! ActWindowContactSetting.this.getString(R.string.version_type).equals("1"))
					btnShiled2.setText(shieldDeviceString);
				qs_dialog.dismiss();
			}
		});
		qs_dialog.setView(v);
		qs_dialog.setCanceledOnTouchOutside(false);
		qs_dialog.show();
	}
	
	public PaiXu_entity[] allDeviceNameArray_PaiXu_entity() {
		PaiXu_entity[]entity=new PaiXu_entity[allDeviceNameArray.length];
		
		for (int i = 0; i < allDeviceNameArray.length; i++) {
			PaiXu_entity e=new PaiXu_entity();
			e.name=allDeviceNameArray[i];
			// Type -1 is also what the scene and area entries use for their dialog items.
			e.type=-1;
			entity[i]=e;
		}
		
		return entity;		
	}
	
	

	/**
	 * This shows a toast and returns null when there are no channels or sensors. Otherwise it
	 * returns the dialog that show() built and displayed.
	 */
	public Dialog CreateShieldDialog(Context context) {
		Dialog dialog = null;
		if (allChannels.size() == 0 && allSensors.size() == 0) {
			Toast.makeText(ActWindowContactSetting.this, R.string.act_setup_no_device, Toast.LENGTH_SHORT).show();
			return dialog;
		}
		// Same selection and cancel logic as ShowShieldDialog, but with a standard multi-choice
		// AlertDialog over the same name and flag arrays.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMultiChoiceItems(allDeviceNameArray, shiledCheckedFlags, new DialogInterface.OnMultiChoiceClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which,
					boolean isChecked) {
				setCurrentCheckedDeviceList(which, isChecked);
			}
		});
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				shieldDeviceString=Util.getInstance(ActWindowContactSetting.this).getShieldDeviceString(currentCheckedDeviceList);
				if(! ActWindowContactSetting.this.getString(R.string.version_type).equals("1"))
					btnShiled2.setText(shieldDeviceString);
			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				currentCheckedDeviceList.clear();
				shiledCheckedFlags = new boolean[allDeviceNameArray.length];
				for (int j = 0; j < oldCurrentCheckedDeviceList.size(); j++) {
					String deviceName=oldCurrentCheckedDeviceList.get(j);
					 currentCheckedDeviceList.add(deviceName);
					 
					 for (int k = 0; k < allDeviceNameArray.length; k++) {
							if(deviceName.equals(allDeviceNameArray[k])){
								shiledCheckedFlags[k]=true;
							}
						}
				}
				oldCurrentCheckedDeviceList.clear();
			}
		});
		return builder.show();

	}
	
	// 传感器自身的闭锁关系项
	public BlockingSensorItem getBlockingSensorItem(String SensorId)
	{
		// Fixed self item with one event logic of value "05" holding two parameters: event logic
		// 03, param 09, states 00, and param 08, states FF, delay 10. commonSensor false keeps it
		// out of the selection list loaded in onCreate.
		List<EventLogic> eventLogicList = new ArrayList<EventLogic>();
		EventLogic eventLogic = new EventLogic();
		List<BlockingParameter> blockingParameterList = new ArrayList<BlockingParameter>();
		
		BlockingParameter blockingParameter = new BlockingParameter();
		blockingParameter.setEventlogicId("03");
		blockingParameter.setParamId("09");
		blockingParameter.setStates("00");
		blockingParameterList.add(blockingParameter);
		
		BlockingParameter blockingParameter2 = new BlockingParameter();
		blockingParameter2.setParamId("08");
		blockingParameter2.setStates("FF");
		blockingParameter2.setDelay("10");
		blockingParameterList.add(blockingParameter2);
		
		eventLogic.setBlockingParameter(blockingParameterList);
		eventLogic.setValue("05");
		eventLogicList.add(eventLogic);
		
		BlockingSensorItem blockingSensorItem = new BlockingSensorItem();
		blockingSensorItem.setEventlogics(eventLogicList);
		blockingSensorItem.setCommonSensor(false);
		blockingSensorItem.setSensorId(SensorId);
		// blockingId must already be set, which onCreate always does on every path.
		blockingSensorItem.setBlockingMatchId(blockingId);
		return blockingSensorItem;	
	}

	// 场景
	private void setCurrentCheckedScene(int currenPosition, boolean isChecked) {
		if (currentCheckedSceneList == null) {
			currentCheckedSceneList = new ArrayList<Scene>();
		}
		// Example: position 12 with 10 channels selects scenes.get(2); a scene already selected is
		// removed on uncheck and not added twice.
		int sceneIndex = currenPosition - allChannels.size();
		Scene currentScene = scenes.get(sceneIndex);
		boolean isExist = false;
		for (int i = 0; i < currentCheckedSceneList.size(); i++) {
			if (currentScene.getId() != currentCheckedSceneList.get(i).getId()) {
				continue;
			}
			isExist = true;
			if (isChecked == false) {
				currentCheckedSceneList.remove(i);
			}
			break;
		}
		if (isExist == false && isChecked == true) {
			currentCheckedSceneList.add(currentScene);
		}
	}

	/**
	 * 场景名字数组
	 * @return
	 */
	private PaiXu_entity[] getSceneNameArray() {
		PaiXu_entity[] names = new PaiXu_entity[scenes.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = new PaiXu_entity();
			names[i].name = scenes.get(i).getName() + "(" + this.getString(R.string.act_main_scene) + ")";
			names[i].id = scenes.get(i).getId();
			names[i].type = -1;
		}
		return names;
	}

	private boolean[] getSceneCheckedFlags(String keyChannel) {
		// Index-aligned with scenes; an empty or missing group entry gives all false.
		boolean[] result = new boolean[scenes.size()];
		
		List<Scene> sceneList = mapSceneTop.get(keyChannel);
		if (sceneList != null && sceneList.size() > 0) {
			for (Scene currentCheckedScene : sceneList) {
				for (int i = 0; i < scenes.size(); i++) {
					Scene scene = scenes.get(i);
					if (currentCheckedScene.getId() == scene.getId()) {
						result[i] = true;
					}
				}
			}
		}
		
		return result;
	}

	private void removeScenesNoExists() {
		for (int i = 0; i < scenes.size(); i++) {
			if (scenes.get(i).getId() == 1 || scenes.get(i).getId() == 2) {
				continue;
			}

			scenes.get(i).getSceneChannelItems().size();
		}
		// The scene list is reloaded from sceneManager, so later code uses the fresh GetAllScenes
		// result.
		scenes = sceneManager.GetAllScenes();
	}

	// 读取功能键已绑定的场景和分区
	private void displaySceneArea() {
		// Per group, a scene or area is selected when its sensor map holds deviceId with the
		// group's event code. With dooWindowType 3 that code is 01 for G1 and 00 for G2; otherwise
		// the code is the group name itself, "G1" or "G2".
		for (String currKeyCode : groupCodeList) {
			List<Area> currAreas = new ArrayList<Area>();
			List<Scene> checkedScene = new ArrayList<Scene>();
			// Scene和(EventLogic)参数對應
			for (Scene scene : scenes) {
				HashMap<Integer, HashMap<String, String>> currSensorsMap = sceneManager.GetSensors(scene.getId());
				if (currSensorsMap.containsKey(deviceId)) {
					HashMap<String, String> keyMap = currSensorsMap.get(deviceId);

					String currentEventCode = "00";
					if (dooWindowType == 3 && currKeyCode.equals("G1")) {
						currentEventCode = "01";
					} else if (dooWindowType == 3 && currKeyCode.equals("G2")) {
						currentEventCode = "00";
					} else {
						currentEventCode = currKeyCode;
					}
					if (keyMap.containsKey(currentEventCode)) {
						checkedScene.add(scene);
					}
				}
			}
			mapSceneTop.put(currKeyCode, checkedScene);
			for (Area area : Areas) {
				HashMap<Integer, HashMap<String, String>> currSensorsMap = areaManager.GetSensors(area.getAreaId());
				if (currSensorsMap.containsKey(deviceId)) {
					HashMap<String, String> keyMap = currSensorsMap.get(deviceId);
					String currentEventCode = currKeyCode;
					if (dooWindowType == 3 && currKeyCode.equals("G1")) {
						currentEventCode = "01";
					} else if (dooWindowType == 3 && currKeyCode.equals("G2")) {
						currentEventCode = "00";
					}
					if (keyMap.containsKey(currentEventCode)) {
						// contains keeps an area from being listed twice in the same group.
						if(!currAreas.contains(area))
							currAreas.add(area);
					}
				}
			}
			mapAreaTop.put(currKeyCode, currAreas);
		}
	}

	private PaiXu_entity[] getChannelSceneName(PaiXu_entity[]cPaiXu_entities,PaiXu_entity[]sPaiXu_entities,PaiXu_entity[]aPaiXu_entities) {
		// 合并通道、场景和分区
		PaiXu_entity[] names = new PaiXu_entity[cPaiXu_entities.length + sPaiXu_entities.length];
		System.arraycopy(cPaiXu_entities, 0, names, 0, cPaiXu_entities.length);
		System.arraycopy(sPaiXu_entities, 0, names, cPaiXu_entities.length, sPaiXu_entities.length);
		
		PaiXu_entity[] names2 = new PaiXu_entity[names.length + aPaiXu_entities.length];
		System.arraycopy(names, 0, names2, 0, names.length);
		System.arraycopy(aPaiXu_entities, 0, names2, names.length, aPaiXu_entities.length);
		
		return names2;
	}
	
	
	private PaiXu_entity[] getAreaNameArray() {
		PaiXu_entity[] names = new PaiXu_entity[Areas.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = new PaiXu_entity();
			names[i].name = Areas.get(i).getName() + "(" + this.getString(R.string.area) + ")";
			names[i].id = Areas.get(i).getAreaId();
			names[i].type = -1;
		}
		return names;
	}
	
	private boolean[] getCheckFlags(boolean[]channelCheckFlags, boolean []sceneCheckedFlags,boolean[]areaCheckedFlags) {
		// 将通道数组与CHECK数据一起生成。
		boolean[] boolArray = new boolean[channelCheckFlags.length + sceneCheckedFlags.length];
		System.arraycopy(channelCheckFlags, 0, boolArray, 0, channelCheckFlags.length);
		System.arraycopy(sceneCheckedFlags, 0, boolArray, channelCheckFlags.length, sceneCheckedFlags.length);
		
		boolean [] yisikao = new boolean[boolArray.length + areaCheckedFlags.length];
		System.arraycopy(boolArray, 0, yisikao, 0, boolArray.length);
		System.arraycopy(areaCheckedFlags, 0, yisikao, boolArray.length, areaCheckedFlags.length);
		
		return yisikao;
	}
	
	private boolean[] getAreaCheckedFlags(String yisikao){
		// 这里是分区
		boolean[] result = new boolean[Areas.size()];
		
		List<Area> areaList = mapAreaTop.get(yisikao);
		for (Area currentArea : areaList) {
			for (int i = 0; i < Areas.size(); i++) {
				Area area = Areas.get(i);
				if (currentArea.getAreaId() == area.getAreaId()) {
					result[i] = true;
				}
			}
		}
		return result;
	}
	
	// 分区
	private void setCurrentCheckedScene2(int currenPosition,
			boolean isChecked) {
		if (currentCheckedAreaList == null) {
			currentCheckedAreaList = new ArrayList<Area>();
		}
		// Example: position 14 with 10 channels and 3 scenes selects Areas.get(1).
		int currentIndex = currenPosition - allChannels.size() - scenes.size();
		Area currentArea = Areas.get(currentIndex);
		boolean isExist = false;
		for (int i = 0; i < currentCheckedAreaList.size(); i++) {
			if (currentArea.getAreaId() != currentCheckedAreaList.get(i).getAreaId()) {
				continue;
			}
			isExist = true;
			if (isChecked == false) {
				currentCheckedAreaList.remove(i);
			}
			break;
		}
		if (isExist == false && isChecked == true) {
			currentCheckedAreaList.add(currentArea);
		}
	}
	
	private List<Area> copyCheckedAreas(String currentKeyCode) {
		// Returns a fresh list so dialog edits cannot reach mapAreaTop until confirm.
		List<Area> result = new ArrayList<Area>();
		for (Area scene : mapAreaTop.get(currentKeyCode)) {
			result.add(scene);
		}
		return result;
	}
	
	/**
	 * 删除过去配对中已取消的场景
	 */
	private void removeExistsScenes(Sensor currSensor) {
		// For each group, every scene not selected in it loses its item for this sensor under that
		// group's param: 01 or 00 for dooWindowType 3, otherwise the group name.
		for (String groupCode : groupCodeList) {
			List<Scene> checkedScenes = mapSceneTop.get(groupCode);

			
			for (int i = 0; i < scenes.size(); i++) {
				Scene scene = scenes.get(i);
				if (checkedScenes != null && !checkedScenes.contains(scene)) {
					SceneSensorItem sceneSensorItem = new SceneSensorItem();
					
					if(dooWindowType == 3){
						if(groupCode.equals("G1")){
							sceneSensorItem.setParam("01");
						}else if(groupCode.equals("G2")){
							sceneSensorItem.setParam("00");
						}
					}else{
						sceneSensorItem.setParam(groupCode);
					}
					
					
					sceneSensorItem.setSensorId(currSensor.getSensorId());
					sceneSensorItem.setSceneId(scene.getId());
					sceneSensorItemManager.DeleteSceneSensorItemByParam(sceneSensorItem);
				}
			}
		}
	}
	
	/**
	 * Adds a scene item for each selected scene that has no item with this sensor, param and scene
	 * id yet. It returns true when any group has a scene selected, whether or not anything new was
	 * stored.
	 */
	private boolean createScenes(Sensor currentSensor) {
			boolean flag=false;
			for (String currParam : groupCodeList) {
				List<Scene> checkedScenes = mapSceneTop.get(currParam);
				for (Scene checkedScene : checkedScenes) {
					List<SceneSensorItem> sceneSensorItems = checkedScene.getSceneSensorItems();
					boolean isExist = false;
					for (SceneSensorItem sceneSensorItem : sceneSensorItems) {
						if (sceneSensorItem.getSensorId() == currentSensor.getSensorId()
								&& sceneSensorItem.getParam().equals(dooWindowType == 3 ? (currParam.equals("G1") ? "01" : "00") : currParam)
								&& sceneSensorItem.getSceneId() == checkedScene.getId()) {
							isExist = true;
							break;
						}
					}
					
					// 没有的话就新建，有的话就不管
					if (isExist==false)
					{
						SceneSensorItem sceneSensorItem = new SceneSensorItem();
						// The max item id is read again before each insert.
						sceneSensorItem.setItemId(sceneSensorItemManager.GetMaxItemId() + 1);
						sceneSensorItem.setSensorId(currentSensor.getSensorId());
						
						if(dooWindowType == 3){
							if(currParam.equals("G1")){
								sceneSensorItem.setParam("01");
							}else if(currParam.equals("G2")){
								sceneSensorItem.setParam("00");
							}
						}else{
							sceneSensorItem.setParam(currParam);
						}
						
						
						sceneSensorItem.setSceneId(checkedScene.getId());
						// The event logic stores the group name even where the param was mapped to
						// 01 or 00.
						sceneSensorItem.setEventLogic(currParam);
						sceneSensorItem.setGroupId(0);
						boolean flag1 = sceneSensorItemManager.AddSceneSensorItem(sceneSensorItem);
						System.out.println(flag1);
					}
					
					flag=true;
				}
			}
			return flag;
		}
	
	
	/**
	 * 传感器与分区配对
	 * 
	 * @param currSensor
	 */
	private boolean createAreas(Sensor currSensor) {
		// Same pattern as createScenes for areas; the param compare ignores case, and the result
		// tells whether any area was selected.
		boolean flag=false;
		for (String currKeyCode : groupCodeList) {
			List<Area> checkedAreas = mapAreaTop.get(currKeyCode);
			for(Area area : checkedAreas){
				boolean isExist = false;
				List<AreaSensorItem> areaSensorItems = area.getAreaSensorItems();
				for (AreaSensorItem areaSensorItem : areaSensorItems) {
					if (areaSensorItem.getSensorId() == currSensor.getSensorId()
					   && areaSensorItem.getAreaId() == area.getAreaId()
					   && areaSensorItem.getParam().equalsIgnoreCase(dooWindowType == 3 ? (currKeyCode.equalsIgnoreCase("G1") ? "01" : "00") : currKeyCode)){
						isExist = true;
					}
				}
				if(!isExist){
					AreaSensorItem areaSensorItem = new AreaSensorItem();
					areaSensorItem.setSensorId(currSensor.getSensorId());
					areaSensorItem.setAreaId(area.getAreaId());
					
					if(dooWindowType == 3){
						if(currKeyCode.equalsIgnoreCase("G1")){
							areaSensorItem.setParam("01");
						}else if(currKeyCode.equalsIgnoreCase("G2")){
							areaSensorItem.setParam("00");
						}
					}else{
						areaSensorItem.setParam(currKeyCode);
					}
					areaSensorItem.setEventLogic(currKeyCode);
					areaSensorItem.setGroupId(0);
					areaSensorItem.setItemId(areaSensorItemManager.GetMaxItemId() + 1);
					
					areaSensorItemManager.AddAreaSensorItem(areaSensorItem);
				}
				flag=true;
			}
		}
	return flag;
	}
	
	/**
	 * 删除过去配对中已取消的分区
	 */
	private void removeExistsAreas(Sensor currSensor) {
		// contains works here because mapAreaTop holds instances taken from Areas by
		// displaySceneArea and the dialog.
		for (String currKeyCode : groupCodeList) {
			List<Area> checkedAreas = mapAreaTop.get(currKeyCode);
			for (int i = 0; i < Areas.size(); i++) {
				Area area = Areas.get(i);
				if (!checkedAreas.contains(area)) {//两个分区没有关系，需要删除
					AreaSensorItem areaSensorItem = new AreaSensorItem();
					areaSensorItem.setAreaId(area.getAreaId());
					
					if(dooWindowType == 3){
						if(currKeyCode.equalsIgnoreCase("G1")){
							areaSensorItem.setParam("01");
						}else if(currKeyCode.equalsIgnoreCase("G2")){
							areaSensorItem.setParam("00");
						}
					}else{
						areaSensorItem.setParam(currKeyCode);
					}
					
					areaSensorItem.setSensorId(currSensor.getSensorId());
					areaSensorItemManager.DeleteAreaSensorItemByParam(areaSensorItem);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Each toggle flips its flag and swaps the button image; the new states are used only when
		// the title-bar save runs.
		switch(v.getId()){
		case R.id.KG_button://开关状态的按钮触发
			isXuni_kai=!isXuni_kai;
			if (isXuni_kai) {
				KG_button.setBackgroundResource(R.drawable.kaianniu);
			} else {
				KG_button.setBackgroundResource(R.drawable.guananniu);
			}
		break;
		case R.id.KG_button1://开关状态的按钮触发
			isXuni_kai1=!isXuni_kai1;
			if (isXuni_kai1) {
				KG_button1.setBackgroundResource(R.drawable.kaianniu);
			} else {
				KG_button1.setBackgroundResource(R.drawable.guananniu);
			}
			
		break;
		}
	}

	/**
	 * Left empty; onCreate does all the loading.
	 */
	@Override
	protected void initData() {
		
	}

}
