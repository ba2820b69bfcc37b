/*
 * Lets the user bind each of eight keys on a wireless switch device, passed in through intent
 * extras, to a set of light channels or to a set of scenes, and then saves those bindings.
 * onCreate loads the existing channel bindings per key code into mapTop and the scene bindings
 * into mapSceneTop, then writes a summary onto each key's button. Tapping a key button copies that
 * key's stored lists into working lists and opens a multi-choice dialog with channels first and
 * scenes after them. The dialog will not let one key hold channels and scenes at the same time. OK
 * writes the working lists back into the maps. The title bar's right action saves everything: it
 * creates or reuses the sensor record, rebuilds its control matches, removes scene-sensor items
 * for unchecked scenes, adds the missing ones, marks data as changed and finishes with result 1.
 */
package com.belvira.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControlMatchManager;
import com.belvira.icontrol.businesslogic.SceneManager;
import com.belvira.icontrol.businesslogic.SceneSensorItemManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ControlMatch;
import com.belvira.icontrol.entities.ControlMatchChannelItem;
import com.belvira.icontrol.entities.ControlMatchSensorItem;
import com.belvira.icontrol.entities.Scene;
import com.belvira.icontrol.entities.SceneSensorItem;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.utilities.Common;
import com.belvira.icontrol.utilities.UP_version;
import com.belvira.icontrol.utilities.UnitCode;
import com.belvira.listener.TitleBarListener;
import com.belvira.tools.jichuActivity;
import com.belvira.ui.TitleBarUI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.belvira.icontrol.entities.common.ChannelType;

/**
 * All per-key state sits in maps keyed by the eight key-code strings in keyCodeList, and later
 * lookups rely on every one of those keys having been put in during onCreate.
 */
public class ActSwitchEightSetting extends jichuActivity {
	/**
	 * Channels offered in the dialog. GetChannelNameArray removes infrared entries from this same
	 * list in place, so dialog rows 0 to size-1 index it directly.
	 */
	private List<Channel> channels;
	private ChannelManager channelManager;
	private ControlMatchManager controlMatchManager;

	private TextView tvDeviceName;
	private TextView tvDeviceAddresss;
	private TitleBarUI titleBarUI;
	private RelativeLayout rl_shiled;
	private UnitCode unitcode;

	// 当前设置的channel列表
	private List<Channel> currentCheckedChannelList;
	/**
	 * Working list of scenes chosen for currentKeyCode while the dialog is open; after OK this
	 * list object itself becomes the stored entry in mapSceneTop.
	 */
	List<Scene> currentCheckedSceneList;
	// 当前设置的KeyCode
	private String currentKeyCode;
	// 已经存在的按键对应的Channel列表,<KeyCode,List<Channel>>
	private Map<String, List<Channel>> sourceKeyChannel;
	// 已经存在的按键对应的Channel列表,<KeyCode,List<Channel>>
	private Map<String, List<Channel>> mapTop;
	private SensorManager sensorManager;
	/**
	 * Holds the eight key codes, in the order used for loading, display and saving; the mapping
	 * from buttons to codes is fixed separately in settingListener and DisplayKeyChannel.
	 */
	private List<String> keyCodeList;
	/**
	 * 设备信息
	 */
	private int controllerId;
	private int deviceId;
	private String deviceName;
	private String deviceAddress;

	private Button btnGroup1, btnGroup2, btnGroup3, btnGroup4, btnGroup5, btnGroup6, btnGroup7, btnGroup8, btnGroup9;
	List<Scene> scenes;
	/**
	 * Scenes bound to each key code; displaySceneArea fills it and a dialog OK replaces one key's
	 * entry.
	 */
	private Map<String, List<Scene>> mapSceneTop = new HashMap<String, List<Scene>>();
	SceneManager sceneManager;

	SceneSensorItemManager sceneSensorItemManager = new SceneSensorItemManager();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eight_switch_choose);

		channelManager = new ChannelManager();
		controlMatchManager = new ControlMatchManager();
		sensorManager = new SensorManager();
		unitcode = new UnitCode(ActSwitchEightSetting.this);

		channels = channelManager.GetChannels(ChannelType.SIMPLE_LIGHT);
		keyCodeList = new ArrayList<String>();
		currentCheckedChannelList = new ArrayList<Channel>();

		keyCodeList.add("17");
		keyCodeList.add("35");
		keyCodeList.add("15");
		keyCodeList.add("37");
		keyCodeList.add("50");
		keyCodeList.add("70");
		keyCodeList.add("10");
		keyCodeList.add("30");
		Intent intent = getIntent();

		deviceName = intent.getStringExtra("deviceName");
		deviceAddress = intent.getStringExtra("deviceAddress");
		deviceId = intent.getIntExtra("id", 0);
		controllerId = intent.getIntExtra("controllerId", 0);

		// InitData iterates keyCodeList, so the key codes must be added before this call.
		mapTop = InitData(controlMatchManager.GetControlMatchChannelItemMapBySensorId(deviceId));

		setSceneStr = (String) intent.getSerializableExtra("setScene");

		sceneManager = new SceneManager();
		// Scenes must be loaded before displaySceneArea, which reads both scenes and deviceId.
		scenes = sceneManager.GetAllScenes();

		removeScenesNoExists();
		displaySceneArea();

		tvDeviceName = (TextView) findViewById(R.id.tvName);
		tvDeviceAddresss = (TextView) findViewById(R.id.tvAddress);
		inititle();

		rl_shiled = (RelativeLayout) findViewById(R.id.rl_shiled);
		tvDeviceName.setText(deviceName);
		tvDeviceAddresss.setText(deviceAddress);

		btnGroup1 = (Button) this.findViewById(R.id.btnShowKey1Channel);
		btnGroup2 = (Button) this.findViewById(R.id.btnShowKey2Channel);
		btnGroup3 = (Button) this.findViewById(R.id.btnShowKey3Channel);
		btnGroup4 = (Button) this.findViewById(R.id.btnShowKey4Channel);
		btnGroup5 = (Button) this.findViewById(R.id.btnShowKey5Channel);
		btnGroup6 = (Button) this.findViewById(R.id.btnShowKey6Channel);
		btnGroup7 = (Button) this.findViewById(R.id.btnShowKey7Channel);
		btnGroup8 = (Button) this.findViewById(R.id.btnShowKey8Channel);
		// When version_type is "1" the rl_shiled area is hidden and btnGroup9 is never looked up.
		// Otherwise the ninth button only shows the unit code and gets no click listener.
		if (getString(R.string.version_type).equals("1")) {
			rl_shiled.setVisibility(View.GONE);
		} else {
			btnGroup9 = (Button) this.findViewById(R.id.btnShowKey9Channel);
			btnGroup9.setText(unitcode.getCode(deviceId));
		}

		btnGroup1.setOnClickListener(settingListener);
		btnGroup2.setOnClickListener(settingListener);
		btnGroup3.setOnClickListener(settingListener);
		btnGroup4.setOnClickListener(settingListener);
		btnGroup5.setOnClickListener(settingListener);
		btnGroup6.setOnClickListener(settingListener);
		btnGroup7.setOnClickListener(settingListener);
		btnGroup8.setOnClickListener(settingListener);

		// Sets the initial label of each key button; this has to come after the button lookups
		// because DisplayKeyChannel writes to the btnGroup fields.
		for (String keyCode : keyCodeList) {
			DisplayKeyChannel(keyCode);
		}

	}

	private void inititle() {
		titleBarUI = (TitleBarUI) findViewById(R.id.acttop);
		titleBarUI.setZhongjianText(getString(R.string.act_device_adjust_control_match_title));

		titleBarUI.setLeftImageResources(R.drawable.fanhui);
		titleBarUI.setRighttImageResources(R.drawable.baocun);
		// The left action closes without saving; the right action runs the whole save sequence.
		titleBarUI.setListener(new TitleBarListener() {

			@Override
			public void zuobian() {
				ActSwitchEightSetting.this.finish();
			}

			@Override
			public void zhongjian() {
			}

			@Override
			public void youbian() {
				// The order matters: saveSensor deletes the sensor's old control-match links
				// before the new matches are written, and scene items are removed before missing
				// ones are added. Any exception is printed and the screen stays open with no
				// result set.
				try {
					Sensor sensor = saveSensor();
					List<ControlMatch> listControlMatch = convertToControlMatchs(sensor);
					controlMatchManager.UpdateComplexControlMatchBySensor(listControlMatch);
					removeExistsScenes(sensor);
					createScenes(sensor);
					ConfigManager.UpdateDataSign(1);
					UP_version.UP_version_save(ActSwitchEightSetting.this, false);
					ActSwitchEightSetting.this.setResult(1);
					ActSwitchEightSetting.this.finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Reads the channel item list size of each scene other than ids 1 and 2, then reloads scenes
	 * from SceneManager, so later indexes refer to the reloaded list.
	 */
	private void removeScenesNoExists() {
		for (int i = 0; i < scenes.size(); i++) {
			if (scenes.get(i).getId() != 1 && scenes.get(i).getId() != 2) {
				scenes.get(i).getSceneChannelItems().size();
			}
		}
		scenes = sceneManager.GetAllScenes();
	}

	/**
	 * A scene is bound to a key when the sensor map of that scene has an entry for deviceId whose
	 * inner map contains the key code. Every key gets a list, possibly empty, and GetSensors is
	 * called once per key per scene.
	 */
	private void displaySceneArea() {
		for (String keyCode : keyCodeList) {
			List<Scene> listScene = new ArrayList<Scene>();
			for (Scene scene : scenes) {
				HashMap<Integer, HashMap<String, String>> mapSensor =
						sceneManager.GetSensors(scene.getId());
				if (mapSensor.containsKey(deviceId)) {
					if (mapSensor.get(deviceId).containsKey(keyCode)) {
						listScene.add(scene);
					}
				}
			}

			mapSceneTop.put(keyCode, listScene);
		}
	}

	/**
	 * Builds a flag array aligned with scenes, matching on id rather than object identity.
	 * Example: scene ids [3, 5, 7] with key list [scene 7] gives [false, false, true].
	 */
	private boolean[] getSceneCheckedFlags(String keyCode) {

		boolean[] checkedItems = new boolean[scenes.size()];
		List<Scene> listScene = mapSceneTop.get(keyCode);
		for (Scene scene : listScene) {
			for (int i = 0; i < scenes.size(); i++) {
				if (scene.getId() == scenes.get(i).getId()) {
					checkedItems[i] = true;

				}
			}
		}
		return checkedItems;
	}

	private String[] getSceneNameArray() {
		String[] sceneName = new String[scenes.size()];
		for (int i = 0; i < scenes.size(); i++) {
			sceneName[i] = scenes.get(i).getName() + "(" + getString(R.string.act_main_scene) + ")";
		}
		return sceneName;
	}

	/**
	 * Channel names come first and scene names follow, so a dialog index below channels.size() is
	 * a channel and any other index is scene (which - channels.size()). Example: 4 channels and 2
	 * scenes make index 5 the second scene.
	 */
	private String[] getChannelSceneName(String[] channelsName, String[] sceneName) {
		String[] channelSceneString = new String[channelsName.length + sceneName.length];
		System.arraycopy(channelsName, 0, channelSceneString, 0, channelsName.length);
		System.arraycopy(sceneName, 0, channelSceneString, channelsName.length, sceneName.length);
		return channelSceneString;
	}

	/**
	 * Uses the same channel-then-scene layout as getChannelSceneName, so flags and labels line up
	 * row for row.
	 */
	private boolean[] getCheckFlags(boolean[] channelFlags, boolean[] sceneFlags) {
		boolean[] checkedItems = new boolean[channelFlags.length + sceneFlags.length];
		System.arraycopy(channelFlags, 0, checkedItems, 0, channelFlags.length);
		System.arraycopy(sceneFlags, 0, checkedItems, channelFlags.length, sceneFlags.length);
		return checkedItems;
	}

	/**
	 * Converts the dialog row to a scene index by subtracting the channel count; with 3 channels,
	 * row 4 is scenes.get(1). Matching is by id: unchecking removes the match, and checking adds
	 * the scene only if it is absent, so no duplicates are stored.
	 */
	private void setCurrentCheckedScene(int which, boolean isChecked) {
		if (currentCheckedSceneList == null) {
			currentCheckedSceneList = new ArrayList<Scene>();
		}
		Scene scene = scenes.get(which - channels.size());
		boolean isContain = false;
		for (int i = 0; i < currentCheckedSceneList.size(); i++) {
			if (scene.getId() == currentCheckedSceneList.get(i).getId()) {
				if (!isChecked) {
					currentCheckedSceneList.remove(i);
				}
				isContain = true;
				break;
			}
		}
		if (!isContain && isChecked) {
			currentCheckedSceneList.add(scene);
		}
	}

	/**
	 * For each key, every scene missing from that key's list gets a delete request for this key,
	 * sensor id and scene id. Membership is tested with List.contains, which uses Scene.equals
	 * rather than the id comparisons used elsewhere.
	 */
	private void removeExistsScenes(Sensor sensor) {
		for (String keyCode : keyCodeList) {
			List<Scene> listScene = mapSceneTop.get(keyCode);
			for (int i = 0; i < scenes.size(); i++) {
				Scene scene = scenes.get(i);
				if (!listScene.contains(scene)) {
					SceneSensorItem item = new SceneSensorItem();
					item.setParam(keyCode);
					item.setSensorId(sensor.getSensorId());
					item.setSceneId(scene.getId());
					sceneSensorItemManager.DeleteSceneSensorItemByParam(item);
				}
			}
		}
	}

	/**
	 * For each checked scene, the scene's existing sensor items are searched for one with the same
	 * sensor id, key code and scene id; only when none is found is a new item added.
	 */
	private void createScenes(Sensor sensor) {
		for (String keyCode : keyCodeList) {
			List<Scene> listCheckedScene = mapSceneTop.get(keyCode);
			for (Scene scene : listCheckedScene) {
				boolean isContain = false;
				for (SceneSensorItem item : scene.getSceneSensorItems()) {
					if (item.getSensorId() == sensor.getSensorId() && item.getParam().equals(keyCode)
							&& item.getSceneId() == scene.getId()) {
						isContain = true;
						break;
					}
				}
				if (!isContain) {
					// 该SceneSensorItem未创建，则创建新的SceneSensorItem
					SceneSensorItem item = new SceneSensorItem();
					// A new item's id is the manager's current maximum plus one, read again for
					// each new item, with event logic "01" and group 0.
					item.setItemId(sceneSensorItemManager.GetMaxItemId() + 1);
					item.setSensorId(sensor.getSensorId());
					item.setParam(keyCode);
					item.setSceneId(scene.getId());
					item.setEventLogic("01");
					item.setGroupId(0);
					boolean added = sceneSensorItemManager.AddSceneSensorItem(item);
					System.out.println(added);
				}
			}
		}
	}

	/**
	 * Returns a shallow copy, so dialog toggles leave the stored list alone until OK is pressed,
	 * and Cancel leaves it unchanged.
	 */
	private List<Scene> copyCheckedScenes(String keyCode) {
		List<Scene> listScene = new ArrayList<Scene>();
		List<Scene> listSourceScene = mapSceneTop.get(keyCode);
		for (Scene scene : listSourceScene) {
			listScene.add(scene);
		}
		return listScene;
	}

	// 获取通道名称的列表（去掉类型为4102的通道）
	private String[] GetChannelNameArray() {
		// Removes infrared channels in place; the i-- makes the element that shifts into slot i
		// get checked too. Example: [A infrared, B infrared, C] removes A, rechecks index 0,
		// removes B, then keeps C.
		for (int i = 0; i < channels.size(); i++) {
			if (channels.get(i).getChannelType() == ChannelType.INFRARED) {
				channels.remove(i--);
			}

		}
		String[] channelName = new String[channels.size()];
		for (int i = 0; i < channels.size(); i++) {
			channelName[i] = channels.get(i).getName();
		}
		return channelName;
	}

	private boolean[] GetCheckedChannelFlags(String keyCode) {
		// Sized from channels after the infrared removal, so GetChannelNameArray has to run first,
		// as it does in CreateDialog.
		boolean[] checkedItems = new boolean[channels.size()];
		List<Channel> listCheckedChannel = mapTop.get(keyCode);
		for (Channel channel : listCheckedChannel) {
			for (int i = 0; i < channels.size(); i++) {
				if (channel.getChannelId() == channels.get(i).getChannelId()) {
					checkedItems[i] = true;

				}
			}
		}
		return checkedItems;
	}

	/**
	 * 初始化数据
	 */
	private Map<String, List<Channel>> InitData(Map<String, List<Channel>> mapControlMactchTop) {
		// Every key gets an empty list before any lookup, so mapTop.get never returns null for
		// these keys. A null source map or a missing key leaves that list empty.
		Map<String, List<Channel>> mapTop = new HashMap<String, List<Channel>>();
		for (int i = 0; i < keyCodeList.size(); i++) {
			String keyCode = keyCodeList.get(i);
			// 该按键下对应一个的Channel
			List<Channel> listChannel = new ArrayList<Channel>();

			mapTop.put(keyCode, listChannel);

			if (mapControlMactchTop == null || !mapControlMactchTop.containsKey(keyCode)) {
				continue;
			}

			List<Channel> listCurrentKeyChannel = mapControlMactchTop.get(keyCode);
			for (Channel channel : listCurrentKeyChannel) {
				// Only channels whose state equals 240 are kept from the stored bindings.
				if (channel.getState() == 240) {
					listChannel.add(channel);
				}
			}
		}

		return mapTop;
	}

	/**
	 * 显示按键对应的Channel
	 *
	 * @param keyCode
	 */
	private void DisplayKeyChannel(String keyCode) {

		// sb gathers comma-separated channel names; sb1 gathers scene names, each with the
		// localized scene suffix.
		StringBuilder sb = new StringBuilder();
		StringBuilder sb1 = new StringBuilder();
		boolean first = true;
		List<Channel> listchannel = mapTop.get(keyCode);
		for (Channel channel : listchannel) {
			if (first) {
				first = false;
			} else {
				sb.append(",");
			}
			sb.append(channel.getName());
		}

		boolean first1 = true;
		List<Scene> listScene = mapSceneTop.get(keyCode);
		for (Scene scene : listScene) {
			if (first1) {
				first1 = false;
			} else {
				sb1.append(",");
			}
			sb1.append(scene.getName());
			sb1.append("(" + getString(R.string.act_main_scene) + ")");
		}

		// The label is the channels, then a comma, then the scenes; if only one part is non-empty
		// it appears alone, and an empty label results when both are empty. Example: channels
		// "Hall,Porch" and scene "Night" give "Hall,Porch,Night(suffix)". Codes 10, 30, 50, 70,
		// 15, 37, 17 and 35 map to buttons 1 through 8, the same mapping settingListener uses.
		if (keyCode.equalsIgnoreCase("10")) {
			if (sb1.toString().length() != 0) {
				if (sb.toString().length() != 0) {
					btnGroup1.setText(sb.toString() + "," + sb1);
				} else {
					btnGroup1.setText(sb1);
				}
			} else {
				btnGroup1.setText(sb.toString());
			}

		}
		if (keyCode.equalsIgnoreCase("30")) {
			if (sb1.toString().length() != 0) {
				if (sb.toString().length() != 0) {
					btnGroup2.setText(sb.toString() + "," + sb1);
				} else {
					btnGroup2.setText(sb1);
				}
			} else {
				btnGroup2.setText(sb.toString());
			}
		}

		if (keyCode.equalsIgnoreCase("50")) {
			if (sb1.toString().length() != 0) {
				if (sb.toString().length() != 0) {
					btnGroup3.setText(sb.toString() + "," + sb1);
				} else {
					btnGroup3.setText(sb1);
				}
			} else {
				btnGroup3.setText(sb.toString());
			}
		}
		if (keyCode.equalsIgnoreCase("70")) {
			if (sb1.toString().length() != 0) {
				if (sb.toString().length() != 0) {
					btnGroup4.setText(sb.toString() + "," + sb1);
				} else {
					btnGroup4.setText(sb1);
				}
			} else {
				btnGroup4.setText(sb.toString());
			}
		}
		if (keyCode.equalsIgnoreCase("15")) {
			if (sb1.toString().length() != 0) {
				if (sb.toString().length() != 0) {
					btnGroup5.setText(sb.toString() + "," + sb1);
				} else {
					btnGroup5.setText(sb1);
				}
			} else {
				btnGroup5.setText(sb.toString());
			}
		}
		if (keyCode.equalsIgnoreCase("37")) {
			if (sb1.toString().length() != 0) {
				if (sb.toString().length() != 0) {
					btnGroup6.setText(sb.toString() + "," + sb1);
				} else {
					btnGroup6.setText(sb1);
				}
			} else {
				btnGroup6.setText(sb.toString());
			}
		}
		if (keyCode.equalsIgnoreCase("17")) {
			if (sb1.toString().length() != 0) {
				if (sb.toString().length() != 0) {
					btnGroup7.setText(sb.toString() + "," + sb1);
				} else {
					btnGroup7.setText(sb1);
				}
			} else {
				btnGroup7.setText(sb.toString());
			}
		}
		if (keyCode.equalsIgnoreCase("35")) {
			if (sb1.toString().length() != 0) {
				if (sb.toString().length() != 0) {
					btnGroup8.setText(sb.toString() + "," + sb1);
				} else {
					btnGroup8.setText(sb1);
				}
			} else {
				btnGroup8.setText(sb.toString());
			}
		}
	}

	/**
	 * 更新当前选中的通道列表
	 *
	 * @param which
	 * @param isChecked
	 */
	private void setCurrentCheckedChannelList(int which, boolean isChecked) {
		// Here which is a direct index into channels, since channel rows come first in the dialog.
		// The toggle matches by channel id and never adds a duplicate.
		if (currentCheckedChannelList == null) {
			currentCheckedChannelList = new ArrayList<Channel>();
		}
		Channel channel = channels.get(which);
		boolean isContain = false;
		for (int i = 0; i < currentCheckedChannelList.size(); i++) {
			if (channel.getChannelId() == currentCheckedChannelList.get(i).getChannelId()) {
				if (!isChecked) {
					currentCheckedChannelList.remove(i);
				}
				isContain = true;
				break;
			}
		}
		if (!isContain && isChecked) {
			currentCheckedChannelList.add(channel);
		}
	}

	private void SaveCurrentCheckedChannelToCache() {
		// Stores the working list objects themselves; the next button click replaces the working
		// lists with fresh copies, so the stored lists are not changed afterwards.
		mapTop.put(currentKeyCode, currentCheckedChannelList);
		mapSceneTop.put(currentKeyCode, currentCheckedSceneList);
	}

	private void RefreshDisplayChannel() {
		DisplayKeyChannel(currentKeyCode);
	}

	private List<Channel> copyCheckedChannels(String keyCode) {
		List<Channel> listchannel = new ArrayList<Channel>();
		// Reads the entry for currentKeyCode, which settingListener sets just before this call.
		List<Channel> listSourcechannel = mapTop.get(currentKeyCode);
		for (Channel channel : listSourcechannel) {
			listchannel.add(channel);
		}
		return listchannel;
	}

	/**
	 * Merges the channels of all keys, removing duplicates by channel id and keeping the first
	 * occurrence in keyCodeList order. Example: key 17 has [1, 2] and key 35 has [2, 3], giving
	 * [1, 2, 3].
	 */
	private List<Channel> getAllCheckedChannels() {
		List<Channel> listchannel = new ArrayList<Channel>();
		for (String keyCode : keyCodeList) {
			List<Channel> listKeyChannel = mapTop.get(keyCode);
			if (listchannel.size() == 0) {
				listchannel.addAll(listKeyChannel);
			} else {
				for (Channel channel : listKeyChannel) {
					boolean isContain = false;
					for (Channel channelNow : listchannel) {
						if (channel.getChannelId() == channelNow.getChannelId()) {
							isContain = true;
							break;
						}
					}
					if (!isContain) {
						listchannel.add(channel);
					}
				}
			}
		}
		return listchannel;
	}

	private Sensor saveSensor() {
		// Looks up the sensor by device address. An existing sensor has its control-match sensor
		// links deleted first, so the rebuilt matches replace them instead of adding to them.
		if (sensorManager.SensorIsExist(deviceAddress)) {
			Sensor sensor = sensorManager.GetSensor(deviceAddress);
			if (sensor != null) {
				controlMatchManager.DeleteControlMatchSensor(sensor.getSensorId());
			}
			return sensor;
		} else {
			Sensor sensor = new Sensor();
			// A new sensor takes the highest existing id plus one, along with the controller id,
			// name and address from the intent.
			sensor.setSensorId(sensorManager.GetMaxId() + 1);
			sensor.setControllerId(controllerId);
			sensor.setName(deviceName);
			sensor.setAddress(deviceAddress);
			sensor.setType(264);
			sensor.setDescription("");
			sensorManager.AddSensor(sensor);
			return sensor;
		}
	}

	private List<ControlMatch> convertToControlMatchs(Sensor sensor) {
		List<ControlMatch> listControlMatch = createControlMatchs(getAllCheckedChannels(), sensor);
		return listControlMatch;
	}

	/**
	 * Creates one ControlMatch per key in keyCodeList order, even for a key with no channels, and
	 * reads each key's channels from mapTop.
	 */
	private List<ControlMatch> createControlMatchs(List<Channel> listchannel, Sensor sensor) {
		List<ControlMatch> listControlMatch = new ArrayList<ControlMatch>();
		// 该无线开关可以设置多少个按键，就创建相应的ControlMatch
		for (String keyCode : keyCodeList) {
			ControlMatch controlMatch = new ControlMatch();
			controlMatch.setName("");
			controlMatch.setControlMatchType(16385);
			listControlMatch.add(controlMatch);
			List<Channel> listChannel = mapTop.get(keyCode);
			for (Channel channel : listChannel) {
				ControlMatchChannelItem controlMatchItem = new ControlMatchChannelItem();
				controlMatchItem.setChannelId(channel.getChannelId());
				controlMatchItem.setChannelType(channel.getChannelType());
				controlMatch.getMatchItemList().addChannel(controlMatchItem);
			}

			// Each match gets one sensor item that links it to this sensor and key code, with
			// event logic "01", state Common.NOT and group 0.
			ControlMatchSensorItem controllMatchSensorItem = new ControlMatchSensorItem();
			controllMatchSensorItem.setSensorId(sensor.getSensorId());
			controllMatchSensorItem.setControlMatchId(controlMatch.getControlMatchId());
			controllMatchSensorItem.setEventLogic("01");
			controllMatchSensorItem.setParam(keyCode);
			controllMatchSensorItem.setState(Common.NOT);
			controllMatchSensorItem.setGroupId(0);
			controlMatch.getMatchItemList().addSensor(controllMatchSensorItem);
		}
		return listControlMatch;
	}

	/**
	 * Maps the tapped button to its key code. An unknown id leaves currentKeyCode unchanged. The
	 * stored lists are then copied into the working lists before the dialog opens.
	 */
	Button.OnClickListener settingListener = new Button.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.btnShowKey1Channel:
				currentKeyCode = "10";
				break;
			case R.id.btnShowKey2Channel:
				currentKeyCode = "30";
				break;
			case R.id.btnShowKey3Channel:
				currentKeyCode = "50";
				break;
			case R.id.btnShowKey4Channel:
				currentKeyCode = "70";
				break;
			case R.id.btnShowKey5Channel:
				currentKeyCode = "15";
				break;
			case R.id.btnShowKey6Channel:
				currentKeyCode = "37";
				break;
			case R.id.btnShowKey7Channel:
				currentKeyCode = "17";
				break;
			case R.id.btnShowKey8Channel:
				currentKeyCode = "35";
				break;
			default:
				break;
			}
			currentCheckedChannelList = copyCheckedChannels(currentKeyCode);
			currentCheckedSceneList = copyCheckedScenes(currentKeyCode);
			CreateDialog(ActSwitchEightSetting.this);
		}
	};

	/**
	 * Replaced in onCreate by the "setScene" intent extra, which may be null.
	 */
	String setSceneStr = "";
	public Dialog CreateDialog(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// Argument order matters here: GetChannelNameArray removes infrared channels before the
		// flag arrays are sized from channels.
		final String[] itemNames = getChannelSceneName(GetChannelNameArray(), getSceneNameArray());
		final boolean[] checkedFlags = getCheckFlags(GetCheckedChannelFlags(currentKeyCode), getSceneCheckedFlags(currentKeyCode));
		builder.setMultiChoiceItems(itemNames, checkedFlags,
				new DialogInterface.OnMultiChoiceClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which, boolean isChecked) {
						// A channel row cannot be checked while any scene is selected, and a scene
						// row cannot be checked while any channel is selected. A refused check is
						// reverted in both checkedFlags and the list view and a toast is shown.
						// Unchecking is always allowed.
						if (which < channels.size()) {
							if (isChecked && currentCheckedSceneList.size() != 0) {
								Toast.makeText(ActSwitchEightSetting.this, getString(R.string.act_main_select_no_scene),
										Toast.LENGTH_LONG).show();
								checkedFlags[which] = false;
								((AlertDialog) dialog).getListView().setItemChecked(which, false);
								return;
							}
							setCurrentCheckedChannelList(which, isChecked);
						} else {

							if (isChecked && currentCheckedChannelList.size() != 0) {
								Toast.makeText(ActSwitchEightSetting.this,
										getString(R.string.act_main_select_no_channel), Toast.LENGTH_LONG).show();
								checkedFlags[which] = false;
								((AlertDialog) dialog).getListView().setItemChecked(which, false);
								return;
							}
							setCurrentCheckedScene(which, isChecked);
						}

					}
				});

		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// OK commits the working lists for currentKeyCode and refreshes only that key's
				// button. Cancel does nothing, so the maps stay unchanged.
				SaveCurrentCheckedChannelToCache();
				RefreshDisplayChannel();
			}
		});

		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

			}
		});
		Dialog alertDialog = builder.create();
		alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Back dismisses the dialog. Returning true for every key code consumes all key
				// events while the dialog is shown.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.dismiss();
				}
				return true;
			}
		});
		// Touching outside the dialog does not close it; only OK, Cancel or Back do.
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
		return alertDialog;
	}

	@Override
	protected void initData() {

	}

}
