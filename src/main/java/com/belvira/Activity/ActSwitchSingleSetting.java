/*
 * Lets the user link each of the two keys of a switch sensor to lighting channels, scenes or
 * areas, and then saves those links. onCreate loads the candidate channels, scenes and areas, plus
 * the links that already exist for deviceId, into three maps keyed by key code ("10" and "30").
 * Tapping a key copies that key's entries into working lists and opens a checklist dialog.
 * Confirming writes the working lists back into the maps and redraws the key's button text. The
 * title bar's save action then turns the maps into a sensor record, control matches, and scene and
 * area sensor items.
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
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvira.R;
import com.belvira.entity.PaiXu_entity;
import com.belvira.icontrol.businesslogic.AreaManager;
import com.belvira.icontrol.businesslogic.AreaSensorItemManager;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.businesslogic.ControlMatchManager;
import com.belvira.icontrol.businesslogic.SceneManager;
import com.belvira.icontrol.businesslogic.SceneSensorItemManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.businesslogic.XmlOrDatabaseOperator;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.AreaSensorItem;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.ControlMatch;
import com.belvira.icontrol.entities.ControlMatchChannelItem;
import com.belvira.icontrol.entities.ControlMatchSensorItem;
import com.belvira.icontrol.entities.Scene;
import com.belvira.icontrol.entities.SceneSensorItem;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.utilities.Common;
import com.belvira.icontrol.utilities.UP_version;
import com.belvira.icontrol.utilities.UnitCode;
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
import com.belvira.icontrol.entities.common.SensorType;

/*
 * 开关控制相匹配的界面
 */
public class ActSwitchSingleSetting extends jichuActivity {

	/**
	 * Candidate channels for the checklist. Their order is the order of the dialog's first block
	 * of positions; getChannelNameArray also strips INFRARED entries from this list in place.
	 */
	private List<Channel> allChannels;
	private static int SENSOR = 1, CHANNEL = 0;

	private ChannelManager channelManager;
	private SensorManager sensorManager;
	private UnitCode unitcode;
	private ControlBL controlBL;
	private ControlMatchManager controlMatchManager;
	private XmlOrDatabaseOperator xmlOperator;

	private String deviceName, deviceType, deviceAddress;
	private TextView tvDeviceName, tvDeviceAddress, kongzhiguanxi_leixing_TV;

	/**
	 * Read from the "id" extra and used as the sensor id when scene and area sensor maps are
	 * searched, and when the unit code is looked up.
	 */
	private int deviceId;
	/**
	 * Set to true only by saveSensor, when no sensor exists for deviceAddress. It makes the save
	 * path call AddSensor instead of UpdateSensor.
	 */
	private boolean isModify = false;

	private Button btnShowKey1, btnShowKey2, btnShowKey3Channel, btnShowKey1Channel, btnShowKey2Channel;
	private LinearLayout rl_shiled;

	/**
	 * Either "10" or "30", set by the key click listeners before the dialog opens.
	 * copyCheckedChannels, saveCurrentCheckedChannelsToCatch and refreshKeyAndChannel all read it.
	 */
	private String currentKeyCode;

	/**
	 * Working copies for the open dialog. They are fresh copies of the map entries, so cancelling
	 * the dialog leaves the maps unchanged.
	 */
	private List<Channel> currentCheckedChannelList;
	private int operateType, type, controllerId;

	/**
	 * The two key codes handled here. Every per-key loop walks them in this order.
	 */
	private List<String> keyCodeList;

	/**
	 * Key code to the channels linked to that key; built by InitData and replaced per key when the
	 * dialog is confirmed.
	 */
	private Map<String, List<Channel>> mapTop;
	/**
	 * Key code to every loaded channel with state 240, duplicates included, whereas mapTop keeps
	 * only one of each.
	 */
	private Map<String, List<Channel>> sourceMapKeyChannel;

	private TitleBarUI top;

	List<Scene> scenes;
	SceneManager sceneManager;
	List<Area> Areas;
	AreaManager areaManager;
	List<Scene> currentCheckedSceneList;
	List<Area> currentCheckedAreaList;
	/**
	 * Key code to linked scenes. displaySceneArea fills it and the dialog's confirm replaces one
	 * key's list; mapAreaTop below works the same way for areas.
	 */
	private Map<String, List<Scene>> mapSceneTop = new HashMap<String, List<Scene>>();
	SceneSensorItemManager sceneSensorItemManager = new SceneSensorItemManager();
	
	private Map<String, List<Area>> mapAreaTop = new HashMap<String, List<Area>>();
	AreaSensorItemManager areaSensorItemManager = new AreaSensorItemManager();
	
	/**
	 * When commonTool.getIsNull treats this as empty, the dialog lists channels, scenes and areas;
	 * otherwise it lists only scenes. Saving uses mode 4 only when it equals "setScene".
	 */
	String setSceneStr="";
	/**
	 * Set by createControlMatchs once any key has at least one channel; read by the save action to
	 * pick the sensor mode.
	 */
	private boolean select = false;
	/**
	 * Gates the key click listeners. Only CreateDialog sets and clears it.
	 */
	private boolean IsDialogShow = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.single_switch_choose);

		btnShowKey1 = (Button) findViewById(R.id.btnShowKey1);
		btnShowKey2 = (Button) findViewById(R.id.btnShowKey2);

		btnShowKey1Channel = (Button) findViewById(R.id.btnShowKey1Channel);
		btnShowKey2Channel = (Button) findViewById(R.id.btnShowKey2Channel);

		inititle();

		rl_shiled = (LinearLayout) findViewById(R.id.rl_shiled);

		tvDeviceName = (TextView) findViewById(R.id.txvName);
		tvDeviceAddress = (TextView) findViewById(R.id.txvAddress);

		kongzhiguanxi_leixing_TV = (TextView) findViewById(R.id.kongzhiguanxi_leixing_TV);

		channelManager = new ChannelManager();
		sensorManager = new SensorManager();
		unitcode = new UnitCode(this);
		controlBL = ControlBL.getInstance(this);
		controlMatchManager = new ControlMatchManager();
		xmlOperator = new XmlOrDatabaseOperator(this);


		// Keeps the light, colour-temperature, dimming, socket and lamp executor types, plus any
		// type whose hexadecimal string MY_Seguan_Tools.isSeGuang accepts.
		allChannels = new ArrayList<Channel>();
		List<Channel> all = channelManager.GetAllChannels();
		if (all != null && all.size() > 0)
			for (int i = 0; i < all.size(); i++) {
				if (all.get(i).getChannelType() == ChannelType.SIMPLE_LIGHT
						|| all.get(i).getChannelType() == ChannelType.DOUBLE_PIPE_SIMPLE_LIGHT
						|| all.get(i).getChannelType() == ChannelType.COLOR_TEMPERATURE
						|| ChannelType.isTiaoguang(all.get(i).getChannelType())
						|| all.get(i).getChannelType() == ChannelType.SIMPLE_LIGHT_NEW
						|| all.get(i).getChannelType() == ChannelType.CHAZUO_ZHIXINGQI
						|| all.get(i).getChannelType() == ChannelType.DENGTOU_OR_DENGZUO_ZHIXINGQI
						|| MY_Seguan_Tools.isSeGuang(Integer.toHexString(all.get(i).getChannelType())))
					allChannels.add(all.get(i));
			}

		areaManager = new AreaManager();
		Areas= areaManager.GetAllAreas();
		
		// Entries with area id -1 are dropped, so they never appear in the dialog or take part in
		// saving.
		Iterator<Area> areaIterator = Areas.iterator();
		while (areaIterator.hasNext()) {
			if (areaIterator.next().getAreaId() == -1) {
				areaIterator.remove();
			}
		}
		Intent intent = getIntent();
		/* 获得数据 */
		deviceName = (String) intent.getSerializableExtra("deviceName");
		deviceAddress = (String) intent.getSerializableExtra("deviceAddress");
		deviceType = (String) intent.getSerializableExtra("deviceType");
		deviceId = intent.getIntExtra("id", 0);
		// Key codes must be set before displaySceneArea and InitData, because both loop over this
		// list.
		keyCodeList = new ArrayList<String>();
		keyCodeList.add("10");
		keyCodeList.add("30");
		setSceneStr = (String) intent.getSerializableExtra("setScene");

		sceneManager = new SceneManager();
		scenes = sceneManager.GetAllScenes();//获得所有的场景
		// After this call, scenes holds a fresh list from the manager.
		removeScenesNoExists();
		
		// Needs scenes, Areas, deviceId and keyCodeList, which is why it runs after all of them
		// are loaded.
		displaySceneArea();
		 
		// The stored control-match channels for this sensor id, filtered and de-duplicated per
		// key.
		mapTop = InitData(controlMatchManager.GetControlMatchChannelItemMapBySensorId(deviceId));
		type = intent.getExtras().getInt("type", 0);
		// With no extra present, operateType keeps its current value, 0.
		operateType = intent.getIntExtra("operateType", operateType);
		controllerId = intent.getIntExtra("controllerId", 0);
		tvDeviceName.setText(deviceName);
		tvDeviceAddress.setText(deviceAddress);
		kongzhiguanxi_leixing_TV.setText(deviceType);
		// When version_type is "1" the rl_shiled row is hidden; otherwise btnShowKey3Channel shows
		// the unit code for deviceId.
		if (getString(R.string.version_type).equals("1")) {
			rl_shiled.setVisibility(View.GONE);
		} else {
			btnShowKey3Channel = (Button) findViewById(R.id.btnShowKey3Channel);
			btnShowKey3Channel.setText(unitcode.getCode(deviceId));
		}

		btnShowKey1.setOnClickListener(key1ClickListener);
		btnShowKey2.setOnClickListener(key2ClickListener);

		btnShowKey1Channel.setOnClickListener(key1ClickListener);
		btnShowKey2Channel.setOnClickListener(key2ClickListener);

		// Fills both key buttons with their current links, or with the hint text when a key has
		// none.
		for (String key : keyCodeList) {
			DisplayKeyChannel(key);
		}
	}

	/**
	 * Sets up the title bar: left finishes the activity, right saves every link for both keys.
	 */
	private void inititle() {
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
			public void youbian() {// 保存
				// Set before the try block, so it is set even when the save fails.
				Appstore.isgengxin_saomiao=true;
				try {
					// 更新sensor表
					Sensor s = saveSensor();

					// 保存sensor的相关通道
					controlMatchManager.UpdateComplexControlMatchBySensor(convertToControlMatchs(s));

					// Stale scene and area items are deleted first, then missing ones are added.
					// createScenes returns true if any scene or area is linked to either key.
					removeExistsScenes(s);
					boolean isbaocun = createScenes(s);

					// Mode 4 or 2 marks a sensor with links (4 only in "setScene" mode); -1 marks
					// one with no channel, scene or area on either key.
					if (select || isbaocun) {
						if (setSceneStr != null && setSceneStr.equals("setScene"))
							s.setModle(4);// 场景
						else
							s.setModle(2);// 有联动
					} else {
						s.setModle(-1);
					}

					if (isModify)
						sensorManager.AddSensor(s);
					else
						sensorManager.UpdateSensor(s);

					// 更新网关操作版本号
					ConfigManager.UpdateDataSign(1);
					UP_version.UP_version_save(ActSwitchSingleSetting.this,
							false);

					// Result code 1 tells the previous screen to refresh; the tianjiahuilu screen,
					// if one is alive, is told to refresh as well.
					setResult(1);// 返回给上一个页面刷新
					if (shezhi_tianjiahuilu_Activity.activity != null) {
						shezhi_tianjiahuilu_Activity.activity.SetResult();// 返回刷新
					}
					finish();
				} catch (Exception ex) {
					// Any exception is only printed. The activity then stays open and setResult is
					// not called.
					ex.printStackTrace();
				}
			}
		});
	}
	/**
	 * Scenes with id 1 and 2 are skipped in the loop, and the list is then reloaded from
	 * SceneManager.
	 */
	private void removeScenesNoExists() {
		for(int i=0;i<scenes.size();i++){
			Scene scene=scenes.get(i);
			if(scene.getId()==1||scene.getId()==2)//全开与全关不要
				continue;
			scene.getSceneChannelItems().size();
		}
		scenes = sceneManager.GetAllScenes();//获得所有的场景
	}
	/**
	 * For each key, collects the scenes and areas whose sensor map has deviceId with that key code
	 * as a parameter. The lists hold the same objects as scenes and Areas, which the contains
	 * checks used on save depend on.
	 */
	private void displaySceneArea() {
		for(String key:keyCodeList){
			List<Scene> scenesTemp = new ArrayList<Scene>();
			for(Scene scene:scenes){
				HashMap<Integer, HashMap<String, String>> map = sceneManager.GetSensors(scene.getId());
				if(map.containsKey(deviceId) && map.get(deviceId).containsKey(key)){
					scenesTemp.add(scene);
				}
			}
			mapSceneTop.put(key, scenesTemp);
			
			List<Area> areasTemp = new ArrayList<Area>();
			for (Area area:Areas){
				HashMap<Integer, HashMap<String, String>> map = areaManager.GetSensors(area.getAreaId());
				if(map.containsKey(deviceId) && map.get(deviceId).containsKey(key)){
					// Keeps each area at most once per key.
					if(areasTemp.contains(area)){
						
					}else {
						areasTemp.add(area);
					}
				}
			}
			mapAreaTop.put(key, areasTemp);
		}
	}

	/**
	 * Flags line up with the order of scenes. For example, with scene ids [5,7,9] and key "10"
	 * linked to scene 9, the result is [false,false,true].
	 */
	private boolean[] getSceneCheckedFlags(String keyCode) {
		boolean[] keys = new boolean[scenes.size()];
		List<Scene> sceneList = mapSceneTop.get(keyCode);
		for (Scene scene : sceneList) {
			for(int i=0;i<scenes.size();i++){
				if(scene.getId() == scenes.get(i).getId()){
					keys[i]=true;
				}
			}
		}
		return keys;
	}

	/**
	 * Dialog entries for scenes. Type -1 sets them apart from channel entries, which carry their
	 * channel type.
	 */
	private PaiXu_entity[] getSceneNameArray() {
		PaiXu_entity[] keys = new PaiXu_entity[scenes.size()];
		for(int i=0;i<scenes.size();i++){
			keys[i] = new PaiXu_entity();
			keys[i].name = scenes.get(i).getName()+"("+getString(R.string.act_main_scene)+")";
			keys[i].id = scenes.get(i).getId();
			keys[i].type = -1;
		}
		return keys;
	}

	/**
	 * Concatenates names first, then anNames. showDialog nests two calls to get channels, then
	 * scenes, then areas.
	 */
	private PaiXu_entity[] getChannelSceneName(PaiXu_entity[] names, PaiXu_entity[] anNames) {
		PaiXu_entity[] list = new PaiXu_entity[names.length + anNames.length];
		System.arraycopy(names, 0, list, 0, names.length);
		System.arraycopy(anNames, 0, list, names.length, anNames.length);
		return list;
	}

	/**
	 * Same concatenation for the check flags, so that flags and names share one index space.
	 */
	private boolean[] getCheckFlags(boolean[] flags1, boolean[] flags2) {
		boolean[] list = new boolean[flags1.length + flags2.length];
		System.arraycopy(flags1, 0, list, 0, flags1.length);
		System.arraycopy(flags2, 0, list, flags1.length, flags2.length);
		return list;
	}

	/**
	 * Maps a dialog position to a scene. With 3 channels, position 4 is scenes[1] in full mode,
	 * but scenes[4] in "setScene" mode, where there is no channel block. Checking an
	 * already-present scene or unchecking an absent one does nothing.
	 */
	private void setCurrentCheckedScene(int position, boolean isCheck) {
		if(currentCheckedSceneList == null){
			currentCheckedSceneList = new ArrayList<Scene>();
		}
		Scene check = null;
		if(commonTool.getIsNull(setSceneStr)){
			check = scenes.get(position-allChannels.size());
		}else{
			check = scenes.get(position);
		}
		boolean isExists = false;
		for(int i=0;i<currentCheckedSceneList.size();i++){
			if(check.getId() != currentCheckedSceneList.get(i).getId())
			  continue;
			isExists = true;
			if(isCheck == false)
			currentCheckedSceneList.remove(i);
			break;
		}
		
		if(!isExists & isCheck == true){
			currentCheckedSceneList.add(check);
		}
	}
	/**
	 * For each key, deletes the scene and area sensor items of this sensor for every scene or area
	 * not in that key's list. contains works by identity here, because the lists hold objects
	 * taken from scenes and Areas.
	 */
	private void removeExistsScenes(Sensor sensor) {
		for(String key:keyCodeList){
			List<Scene> scenesTemp = mapSceneTop.get(key);
			for(int i=0;i<scenes.size();i++){
				Scene scene = scenes.get(i);
				if(scenesTemp.contains(scene)){
					continue;
				}else{
					SceneSensorItem configure = new SceneSensorItem();
					configure.setParam(key);
					configure.setSensorId(sensor.getSensorId());
					configure.setSceneId(scene.getId());
					sceneSensorItemManager.DeleteSceneSensorItemByParam(configure);
				}
			}
			
			List<Area> areasTemp = mapAreaTop.get(key);
			for(int i=0;i<Areas.size();i++){
				Area area = Areas.get(i);
				if (areasTemp.contains(area)) {
					continue;
				}else {
					AreaSensorItem areaSensorItem = new AreaSensorItem();
					areaSensorItem.setAreaId(area.getAreaId());
					areaSensorItem.setParam(key);
					areaSensorItem.setSensorId(sensor.getSensorId());
					areaSensorItemManager.DeleteAreaSensorItemByParam(areaSensorItem);
				}
			}
		}
	}
	/**
	 * Adds a scene or area sensor item for each linked scene or area that does not already have
	 * one matching sensor id, key code and scene or area id. New items get an id one past the
	 * manager's current maximum, logic "01" and group 0.
	 */
	private boolean createScenes(Sensor sensor) {
		boolean isExist = false;
		for(String key:keyCodeList){
			List<Scene> scenesTemp = mapSceneTop.get(key);
			for(int i=0;i<scenesTemp.size();i++){
				Scene scene = scenesTemp.get(i);
				List<SceneSensorItem> list = scene.getSceneSensorItems();
				boolean bl = false;
				for (SceneSensorItem configure : list) {
					if (configure.getSensorId() == sensor.getSensorId() &&
							configure.getParam().equals(key) &&
							configure.getSceneId() == scene.getId()) {
						bl = true;
						break;
					}
				}
				if (bl == false) {
					SceneSensorItem configure = new SceneSensorItem();
					configure.setItemId( sceneSensorItemManager.GetMaxItemId() + 1);
					configure.setSensorId(sensor.getSensorId());
					configure.setParam(key);
					configure.setSceneId(scene.getId());
					configure.setEventLogic("01");//逻辑相同
					configure.setGroupId(0);
					boolean bl1 = sceneSensorItemManager.AddSceneSensorItem(configure);
					System.out.println(bl1);
				}
				// Set for every linked scene even when no item is added, so the result means
				// "something is linked", not "something was added".
				isExist = true;
			}
			
			List<Area> areasTemp = mapAreaTop.get(key);
			for(int i=0;i<areasTemp.size();i++){
				Area area = areasTemp.get(i);
				List<AreaSensorItem> areaSensorItems = area.getAreaSensorItems();
				boolean bl = false;
				for (AreaSensorItem items : areaSensorItems) {
					if (items.getSensorId() == sensor.getSensorId() && items.getAreaId() == area.getAreaId() && 
							items.getParam().equalsIgnoreCase(key)) {
						bl = true;
						break;
					}
				}
				if (bl == false) {
					AreaSensorItem items = new AreaSensorItem();
					items.setSensorId(sensor.getSensorId());
					items.setAreaId(area.getAreaId());
					items.setParam(key);
					items.setState(Common.NOT);
					items.setEventLogic("01");
					items.setGroupId(0);
					items.setItemId(areaSensorItemManager.GetMaxItemId()+1);
					
					areaSensorItemManager.AddAreaSensorItem(items);
				}
				isExist = true;
			}
		}
		return isExist;
	}
	/**
	 * A new list with the same Scene objects, so the dialog can edit it without touching
	 * mapSceneTop.
	 */
	private List<Scene> copyCheckedScenes(String keyCode) {
		List<Scene> list = new ArrayList<Scene>();
		List<Scene> sc = mapSceneTop.get(keyCode);
		for (Scene s : sc) {
			list.add(s);
		}
		return list;
	}

	/**
	 * Both key listeners follow the same order: set currentKeyCode first, since
	 * copyCheckedChannels reads it, then take working copies, then open the dialog.
	 */
	private View.OnClickListener key1ClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			currentKeyCode = "10";
			currentCheckedChannelList = copyCheckedChannels(currentKeyCode);
			currentCheckedSceneList = copyCheckedScenes(currentKeyCode);
			currentCheckedAreaList = copyCheckedAreas(currentKeyCode);
			if(!IsDialogShow)
				showDialog(ActSwitchSingleSetting.this);
		}
	};

	private View.OnClickListener key2ClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			currentKeyCode = "30";
			currentCheckedChannelList = copyCheckedChannels(currentKeyCode);
			currentCheckedSceneList = copyCheckedScenes(currentKeyCode);
			currentCheckedAreaList = copyCheckedAreas(currentKeyCode);
			if(!IsDialogShow)
				showDialog(ActSwitchSingleSetting.this);
		}
	};

	
	/**
	 * 显示按键关联的通道、场景和区域
	 * */
	private void DisplayKeyChannel(String keyCode) {

		// Builds the button text as channels, then scenes and areas tagged with their labels. For
		// example, channels A and B, scene Home and area Hall give "A,B,Home(scene
		// label),Hall(area label)".
		StringBuilder sb = new StringBuilder("");
		boolean isFirst = true;
		// 通道显示
		for (Channel channel : mapTop.get(keyCode)) {
			if (!isFirst)
				sb.append(",");
			else
				isFirst = false;
			sb.append(channel.getName());
		}
		
		// 显示场景
		StringBuilder sbScene = new StringBuilder("");
		boolean isFirstScene = true;
		for (Scene scene : mapSceneTop.get(keyCode)) {
			if (!isFirstScene)
				sbScene.append(",");
			else
				isFirstScene = false;
			sbScene.append(scene.getName());
			sbScene.append("("+getString(R.string.act_main_scene)+")");
		}
		//显示区域
		StringBuilder sbArea = new StringBuilder("");
		boolean isFirstArea= true;
		for (Area area:mapAreaTop.get(keyCode)){
			if (!isFirstArea) {
				sbArea.append(",");
			}else {
				isFirstArea = false;
			}
			sbArea.append(area.getName());
			sbArea.append("("+getString(R.string.area)+")");
		}
		
		// A comma goes between the scene and area parts only when both are non-empty; the area
		// text is then appended to sbScene.
		if (!commonTool.getIsNull(sbScene+"") && !commonTool.getIsNull(sbArea+"")) {
			sbScene.append(",");
		}
		if (!commonTool.getIsNull(sbArea+"")) {
			sbScene.append(sbArea);
		}
			
		
		// Only the button for the key being drawn is set. The other button keeps its text, and
		// both are checked for the hint afterwards.
		if(keyCode.equalsIgnoreCase("10")){
			if(sbScene.toString().length() != 0){
				if(sb.toString().length() != 0){
					sb.append(",");
					sb.append(sbScene);
					btnShowKey1Channel.setText(sb.toString());
				}else{
					btnShowKey1Channel.setText(sbScene);
				}
			}else{
				btnShowKey1Channel.setText(sb.toString());
			}
		}
		
		if(keyCode.equalsIgnoreCase("30")){
			
			if(sbScene.toString().length() != 0){
				if(sb.toString().length() != 0){
					sb.append(",");
					sb.append(sbScene);
					btnShowKey2Channel.setText(sb.toString());
				}else{
					btnShowKey2Channel.setText(sbScene);
				}
			}else{
				btnShowKey2Channel.setText(sb.toString());
			}
		}
		is_kong(btnShowKey1Channel);
		is_kong(btnShowKey2Channel);
	}
	/** 内容为空时显示提示 */
	private void is_kong(Button txv){
		// Puts the hint on a button whose text is empty, so a key with no links still shows a
		// prompt.
		String text=txv.getText().toString();
		if(text.length()==0)
			txv.setHint(getResources().getString(R.string.act_door_sensor_control_hint));
	}

	/**
	 * 获得通道的勾选
	 * */
	private boolean[] getKeyChannelCheckedFlags(String keyCode) {
		// A channel group matches only another group with the same group id; other channels match
		// by channel id. The flags follow the order of allChannels.
		boolean[] keys = new boolean[allChannels.size()];
		List<Channel> chList = mapTop.get(keyCode);
		for (Channel ch : chList) {
			for (int i = 0; i < allChannels.size(); i++) {
				Channel channel = allChannels.get(i);
				if (ch instanceof ChannelGroup) {
					if (channel instanceof ChannelGroup) {
						ChannelGroup s = (ChannelGroup) ch;
						ChannelGroup s1 = (ChannelGroup) channel;
						if (s.getChannelGroupId() == s1.getChannelGroupId()) {
							keys[i] = true;
						}
					}
				} else {
					if (ch.getChannelId() == channel.getChannelId()) {
						keys[i] = true;
					}
				}
			}
		}
		return keys;
	}

	/**
	 * Must run before getKeyChannelCheckedFlags, because it can shrink allChannels and so change
	 * the flag array's length. showDialog's left-to-right argument evaluation keeps that order.
	 */
	private PaiXu_entity[] getChannelNameArray() {
		// 删除非开关通道(遥控器)
		int i = 0;
		while (i < allChannels.size()) {
			if (allChannels.get(i).getChannelType() == ChannelType.INFRARED)
				allChannels.remove(i);
			else
				i++;
		}
		// 复制通道名字信息
		PaiXu_entity[] keys = new PaiXu_entity[allChannels.size()];
		for (int j = 0; j < allChannels.size(); j++) {
			keys[j] = new PaiXu_entity();
			keys[j].name = allChannels.get(j).getName();
			keys[j].id = allChannels.get(j).getChannelId();
			keys[j].type = allChannels.get(j).getChannelType();
		}
		return keys;
	}

	/**
	 * Adds or removes allChannels[position] in the working list. tcnum keeps the index at which
	 * the loop broke, so the matching entry is the one removed. A group and a plain channel never
	 * count as the same.
	 */
	private void setCurrentCheckedChannel(int position, boolean ischecked) {
		if(currentCheckedChannelList == null){
			currentCheckedChannelList = new ArrayList<Channel>();
		}
		Channel check = allChannels.get(position);
		boolean isAlreadyExists = false;
		int tcnum = 0;
		for (int i = 0; i < currentCheckedChannelList.size(); i++) {
			tcnum = i;
			Channel temp = currentCheckedChannelList.get(i);
			if (check instanceof ChannelGroup) {
				if (temp instanceof ChannelGroup) {
					ChannelGroup s = (ChannelGroup) check;
					ChannelGroup s1 = (ChannelGroup) temp;
					if (s.getChannelGroupId() == s1.getChannelGroupId()) {
						isAlreadyExists = true;
						break;
					}
				}
			} else if (temp instanceof ChannelGroup) {
				continue;
			} else if (check.getChannelId() == temp.getChannelId()) {
				isAlreadyExists = true;
				break;
			}
		}
		if (!isAlreadyExists && ischecked) {
			currentCheckedChannelList.add(check);
		} else if (isAlreadyExists && !ischecked) {
			currentCheckedChannelList.remove(tcnum);
		}
	}

	/**
	 * Returns one list per key, empty when the stored map is null or lacks that key. Only channels
	 * with state 240 are kept, and a repeat of the same group id or channel id is skipped.
	 * sourceMapKeyChannel gets every kept channel, repeats included.
	 */
	private Map<String, List<Channel>> InitData(
			Map<String, List<Channel>> controlMatchMap) {
		Map<String, List<Channel>> map = new HashMap<String, List<Channel>>();
		sourceMapKeyChannel = new HashMap<String, List<Channel>>();
		for (String key : keyCodeList) {
			List<Channel> cacheList = new ArrayList<Channel>();
			map.put(key, cacheList);
			sourceMapKeyChannel.put(key, new ArrayList<Channel>());
			if (controlMatchMap == null || !controlMatchMap.containsKey(key)) {
				continue;
			}
			for (Channel ch : controlMatchMap.get(key)) {
				if (ch.getState() == 240) {
					boolean isChecked = false;
					for (Channel channel : cacheList) {
						if (ch instanceof ChannelGroup && channel instanceof ChannelGroup) {
							ChannelGroup s = (ChannelGroup) ch;
							ChannelGroup s1 = (ChannelGroup) channel;
							if (s.getChannelGroupId() == s1.getChannelGroupId()) {
								isChecked = true;
								break;
							}
						} else {
							if (ch.getChannelId() == channel.getChannelId()) {
								isChecked = true;
								break;
							}
						}
					}
					if (isChecked == false) {
						cacheList.add(ch);
					}
					sourceMapKeyChannel.get(key).add(ch);
				}
			}
		}
		return map;
	}

	/**
	 * Redraws only the key that was just edited.
	 */
	private void refreshKeyAndChannel() {
		DisplayKeyChannel(currentKeyCode); 
	}
	
	/**
	 * 复制当前按键已勾选的通道
	 * **/
	private List<Channel> copyCheckedChannels(String key) {
		// Reads mapTop for currentKeyCode, not for the key argument, so callers must set
		// currentKeyCode first.
		List<Channel> temp = new ArrayList<Channel>();
		for(Channel channel:mapTop.get(currentKeyCode)){
			temp.add(channel);
		}
		return temp;
	}

	/**
	 * 提交操作
	 * */
	private void saveCurrentCheckedChannelsToCatch() {
		// Commits the dialog's working lists for the current key into all three maps. This happens
		// only on confirm.
		mapTop.put(currentKeyCode, currentCheckedChannelList);
		mapSceneTop.put(currentKeyCode, currentCheckedSceneList);
		mapAreaTop.put(currentKeyCode, currentCheckedAreaList);
	}

	/**
	 * Reuses the sensor stored for deviceAddress and deletes its old control matches, so the new
	 * ones fully replace them. Otherwise it builds a new two-button switch sensor with id one past
	 * the current maximum, and flags isModify.
	 */
	private Sensor saveSensor() {
		Sensor sensor = null;
		if (sensorManager.SensorIsExist(deviceAddress)) {
			sensor = sensorManager.GetSensor(deviceAddress);
			if (sensor != null) {
				controlMatchManager.DeleteControlMatchSensor(sensor.getSensorId());
			}
		}else {
			isModify = true;
			sensor = new Sensor();
			sensor.setSensorId(sensorManager.GetMaxId() + 1);
			sensor.setControllerId(controllerId);
			sensor.setName(deviceName);
			sensor.setAddress(deviceAddress);
			sensor.setType(SensorType.TWO_BUTTON_SWITCH_SENSOR);
			sensor.setDescription("");
		}
		return sensor;
	}

	private List<ControlMatch> convertToControlMatchs(Sensor sensor) {
		List<Channel> allInTab = getAllCheckedChannels();
		List<ControlMatch> matches = createControlMatchs(allInTab, sensor);
		return matches;
	}

	/**
	 * Merges both keys' channels without duplicates. A channel id of 0 is treated as a
	 * ChannelGroup and compared by group id; other channels are compared by channel id.
	 */
	private List<Channel> getAllCheckedChannels() {
		List<Channel> list = new ArrayList<Channel>();
		for (String key : keyCodeList) {
			List<Channel> tempList = mapTop.get(key);
			if (list.size() == 0)
			{
				list.addAll(tempList);
			}
			else
			{
				for(Channel channel:tempList)
				{
					boolean isExist = false;
					for(Channel ch:list)
					{
						if (channel.getChannelId() == 0) {
							if (ch.getChannelId() > 0) {
								continue;
							}
							if (((ChannelGroup) channel).getChannelGroupId() != ((ChannelGroup) ch).getChannelGroupId()) {
								continue;
							}
						} else if (channel.getChannelId() != ch.getChannelId()) {
							continue;
						}
						isExist = true;
						break;
					}
					if(!isExist)
						list.add(channel);
				}
			}
		}
		return list;
	}

	/**
	 * Builds one ControlMatch per key code, in keyCodeList order. Each match holds one channel
	 * item per linked channel and one sensor item carrying the key code as its parameter.
	 */
	private List<ControlMatch> createControlMatchs(List<Channel> allInTab, Sensor sensor) {
		List<ControlMatch> result = new ArrayList<ControlMatch>();
		for (String keyCode : keyCodeList) {

			ControlMatch match = new ControlMatch();
			match.setName("");
			match.setControlMatchType(16385);
			result.add(match);

			// 保存channelId根据多通道设备分解
			List<Channel> curKeyChannels = mapTop.get(keyCode);
			for (Channel tempChannel : curKeyChannels) {
				ControlMatchChannelItem item = new ControlMatchChannelItem();
				// A channel id of 0 marks a group: the item stores the group id with channel type
				// 1 instead.
				if (tempChannel.getChannelId() == 0) {
					item.setChannelId(((ChannelGroup) tempChannel).getChannelGroupId());
					item.setChannelType(1);// 通道组
				} else {
					item.setChannelId(tempChannel.getChannelId());
					item.setChannelType(tempChannel.getChannelType());
				}
				match.getMatchItemList().addChannel(item);
				// Set as soon as any key has a channel. It is never reset here, so a later empty
				// key does not clear it.
				select = true;//表示已勾选
			}

			// Each match gets a sensor item with logic "01", state Common.NOT and group 0, even
			// when the key has no channels.
			ControlMatchSensorItem item = new ControlMatchSensorItem();
			item.setSensorId(sensor.getSensorId());
			item.setControlMatchId(match.getControlMatchId());
			item.setEventLogic("01");
			item.setParam(keyCode);
			item.setState(Common.NOT);
			item.setGroupId(0);
			match.getMatchItemList().addSensor(item);
		}
		return result;
	}

	/**
	 * Builds and shows the checklist dialog for currentKeyCode. Cancel discards the working lists;
	 * confirm commits them and redraws the key.
	 */
	public void showDialog(final Context context) {
		final AlertDialog dlg = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AppBaseTheme)).create();
		dlg.getWindow().setGravity(Gravity.CENTER);

		tianjiahuilu_dialog_view view ;
		// In full mode the positions run channels, then scenes, then areas. For example, with 3
		// channels, 2 scenes and 4 areas, positions 0-2 are channels, 3-4 are scenes and 5-8 are
		// areas.
		if(commonTool.getIsNull(setSceneStr))
			view = new tianjiahuilu_dialog_view(this, true, getChannelSceneName(getChannelSceneName(getChannelNameArray(), getSceneNameArray()),getAreaNameArray())
					, getCheckFlags(getCheckFlags(getKeyChannelCheckedFlags(currentKeyCode), getSceneCheckedFlags(currentKeyCode)),
							getAreaCheckedFlags(currentKeyCode)));
		else
			view = new tianjiahuilu_dialog_view(this, true, getChannelSceneName(new PaiXu_entity[]{}, getSceneNameArray())
				, getCheckFlags(new boolean[]{}, getSceneCheckedFlags(currentKeyCode))); 
		
		view.setBackgroundResource(R.drawable.baise_yuanjiao);
		view.setitem_onclickListener(new tianjiahuilu_dialog_view.item_onclickListener() {
			@Override
			public void item_onclick(int position, boolean ischecked) {
				if(commonTool.getIsNull(setSceneStr)){
					if (position < allChannels.size()) {
						// Channels and scenes exclude each other on a key. Checking one while the
						// other kind is already chosen shows a toast and reverts the item via
						// updata_item, so the working lists stay unchanged.
						if (ischecked && currentCheckedSceneList.size() != 0) {
							Toast.makeText(ActSwitchSingleSetting.this, getString(R.string.act_main_select_no_scene), Toast.LENGTH_LONG).show();
							view.updata_item(position);
							return;
						}
						setCurrentCheckedChannel(position, ischecked);
					} 
					else if(position >= allChannels.size() && position < allChannels.size() + scenes.size()){
						if (ischecked && currentCheckedChannelList.size() != 0) {
							Toast.makeText(ActSwitchSingleSetting.this, getString(R.string.act_main_select_no_channel), Toast.LENGTH_LONG).show();
							view.updata_item(position);
							return;
						}
						setCurrentCheckedScene(position, ischecked);
					}else {
						// Positions past the scene block are areas, which can be combined with
						// either channels or scenes.
						setCurrentCheckedArea(position,ischecked);
					}
				}else {
					// In "setScene" mode every position is a scene index with no offset.
					setCurrentCheckedScene(position, ischecked);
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
				// Commits and then redraws, so the button text reflects the saved lists before the
				// dialog closes.
				saveCurrentCheckedChannelsToCatch();
				refreshKeyAndChannel();
				dlg.dismiss();
			}
		});
		dlg.setView(view);
		dlg.setCanceledOnTouchOutside(false);
		dlg.show();
	}
	/**
	 * Shows an empty dialog and sets IsDialogShow. The key listener returns true for every key, so
	 * only Back closes it, and Back also clears IsDialogShow.
	 */
	public Dialog CreateDialog(final Context context) {
		Dialog dlg = new AlertDialog.Builder(context).create();
		dlg.setOnKeyListener(new DialogInterface.OnKeyListener(){
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
		        if(keyCode==KeyEvent.KEYCODE_BACK)
		        {
		            dialog.dismiss();
		            IsDialogShow=false;
		         }
		        return true;
			}      
        });
		dlg.setCanceledOnTouchOutside(false);
		dlg.show();
		IsDialogShow=true;
		return dlg;
	}
	
	/** 以下是关于区域的操作 */
	
	private boolean[] getAreaCheckedFlags(String keyCode){
		// Area flags follow the order of Areas and match by area id, in the same way as
		// getSceneCheckedFlags.
		boolean[] keys = new boolean[Areas.size()];
		List<Area> areaList = mapAreaTop.get(keyCode);
		for (Area area:areaList){
			for (int i = 0;i<Areas.size();i++){
				if (area.getAreaId() == Areas.get(i).getAreaId()) {
					keys[i] = true;
				}
			}
		}
		return keys;
	}
	
	/**
	 * Area entries are tagged with the area label and type -1, like scene entries.
	 */
	private PaiXu_entity[] getAreaNameArray(){
		PaiXu_entity[] keys = new PaiXu_entity[Areas.size()];
		for (int i = 0; i< Areas.size();i++){
			keys[i] = new PaiXu_entity();
			keys[i].name = Areas.get(i).getName()+"("+getString(R.string.area)+")";
			keys[i].id = Areas.get(i).getAreaId();
			keys[i].type = -1;
		}
		return keys;
	}
	/**
	 * A new list with the same Area objects, copied for the dialog's working state.
	 */
	private List<Area> copyCheckedAreas(String keyCode){
		List<Area> list = new ArrayList<Area>();
		List<Area> areasTemp = mapAreaTop.get(keyCode);
		for (Area ar:areasTemp){
			list.add(ar);
		}
		return list;
	}
	
	/**
	 * Subtracts both the channel and scene block sizes. With 3 channels and 2 scenes, position 6
	 * maps to Areas[1]. Toggling follows the same add and remove rules as scenes.
	 */
	private void setCurrentCheckedArea(int position,boolean isCheck){
		if (currentCheckedAreaList == null) {
			currentCheckedAreaList = new ArrayList<Area>();
		}
		Area a = Areas.get(position - allChannels.size()-scenes.size());
		boolean isExists = false;
		for(int i=0;i<currentCheckedAreaList.size();i++){
			if (a.getAreaId() != currentCheckedAreaList.get(i).getAreaId())
				continue;
			isExists = true;
			if (isCheck == false) 
				currentCheckedAreaList.remove(i);
			break;
		}
		if (!isExists && isCheck == true) {
			currentCheckedAreaList.add(a);
		}
	}

	/**
	 * Left empty; all setup happens in onCreate.
	 */
	@Override
	protected void initData() {
		
	}
	
}
