/*
 * Lets the user bind each of four keys on a switch device to lighting channels and to scenes
 * (areas), then saves those bindings. onCreate loads every channel and area, then rebuilds each
 * key's current channels and areas from stored records into the mapTop and mapAreaTop maps. A key
 * button opens a multi-choice dialog that edits working copies of that key's lists, and OK writes
 * them back into the maps. The title-bar save button then turns the maps into control-match and
 * area-sensor records and adds or updates the Sensor. Every step maps a key code to the same pair
 * of param strings, whose first member is stored as an on/up state and whose second as an off/down
 * state.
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
import com.belvira.icontrol.businesslogic.AreaManager;
import com.belvira.icontrol.businesslogic.AreaSensorItemManager;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControlMatchManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.AreaSensorItem;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.ControlMatch;
import com.belvira.icontrol.entities.ControlMatchChannelItem;
import com.belvira.icontrol.entities.ControlMatchSensorItem;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.utilities.Common;
import com.belvira.icontrol.utilities.UP_version;
import com.belvira.icontrol.utilities.UnitCode;
import com.belvira.listener.TitleBarListener;
import com.belvira.tools.MY_Seguan_Tools;
import com.belvira.tools.jichuActivity;
import com.belvira.ui.TitleBarUI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ActSwitchEightUpOnDownOff extends jichuActivity {

	/**
	 * btnGroup1 to btnGroup4 show keys G4, G3, G2 and G1 in that order, both for clicks and for
	 * display text; btnGroup5 exists only when version_type is not "1" and gets no click listener.
	 */
	private Button btnGroup1, btnGroup2, btnGroup3, btnGroup4, btnGroup5;
	private TextView tvDeviceName, tvDeviceAddress;
	private String deviceName, deviceAddress;
	/**
	 * deviceId falls back to 0 when the intent has no "id" extra, and it is the key used to find
	 * this device among each area's sensors.
	 */
	private int deviceId, controllerId;
	//这个保存checkbox选中的所有通道
	private List<Channel> currentCheckedChannelList;
	/**
	 * Key code (G1 to G4) whose dialog is open; set by settingListener before the working lists
	 * are copied.
	 */
	private String currentKeyCode;
	private ChannelManager channelManager;
	private ControlMatchManager controlMatchManager;
	/**
	 * Key code to the channels chosen for that key; InitData puts a list under every key code, so
	 * later get calls never return null.
	 */
	private Map<String, List<Channel>> mapTop;
	/**
	 * Param string to every channel loaded under that param, with duplicates kept, unlike the
	 * merged per-key lists in mapTop.
	 */
	private Map<String, List<Channel>> sourceKeyChannel;
	/**
	 * Shared with the dialog: GetChannelNameArray removes infrared channels from this list in
	 * place, so dialog indexes below channels.size() line up with it.
	 */
	private List<Channel> channels;
	private List<String> keyCodeList;
	AreaManager areaManager;
	/**
	 * All areas except the one with id -1, in the order used for dialog rows and check flags.
	 */
	List<Area> Areas;
	private SensorManager sensorManager;
	private TitleBarUI titleBarUI;
	private RelativeLayout rl_shiled;
	private UnitCode unitcode;
	/**
	 * Set to true by createControlMatchs when any key has a channel, and never reset here; with
	 * createAreas' result it picks the sensor's modle value.
	 */
	private boolean select = false;
	/**
	 * True only when saveSensor built a new Sensor, and then the save path calls AddSensor instead
	 * of UpdateSensor.
	 */
	private boolean isModify = false;
	
	/**
	 * Key code to the areas chosen for that key, filled by displaySceneArea and replaced by
	 * SaveCurrentCheckedChannel.
	 */
	private Map<String, List<Area>> mapAreaTop = new HashMap<String, List<Area>>();
	AreaSensorItemManager areaSensorItemManager = new AreaSensorItemManager();
	/**
	 * Working area list for the open dialog, copied from mapAreaTop when a key button is clicked.
	 */
	List<Area> currentCheckedAreaList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_switch_eight_up_on_down_off);
		channelManager = new ChannelManager();
		controlMatchManager = new ControlMatchManager();
		sensorManager = new SensorManager();
		unitcode = new UnitCode(ActSwitchEightUpOnDownOff.this);
		// The full channel list is loaded once here; later filtering changes this same list.
		channels = channelManager.GetAllChannels2();
		areaManager = new AreaManager();
		Areas = areaManager.GetAllAreas();
		// An iterator is used so the area with id -1 can be removed during the loop without a
		// ConcurrentModificationException.
		Iterator<Area> areaIterator = Areas.iterator();
		while (areaIterator.hasNext()) {
			if (areaIterator.next().getAreaId() == -1) {
				areaIterator.remove();
			}
		}
		// keyCodeList must be filled before displaySceneArea and InitData run, since both loop
		// over it to create one map entry per key.
		keyCodeList = new ArrayList<String>();
		currentCheckedChannelList = new ArrayList<Channel>();
		keyCodeList.add("G1");
		keyCodeList.add("G2");
		keyCodeList.add("G3");
		keyCodeList.add("G4");

		tvDeviceName = (TextView) findViewById(R.id.tvName);
		tvDeviceAddress = (TextView) findViewById(R.id.tvAddress);
		Intent intent = getIntent();
		deviceName = intent.getStringExtra("deviceName");
		deviceAddress = intent.getStringExtra("deviceAddress");
		deviceId = intent.getIntExtra("id", 0);
		controllerId = intent.getIntExtra("controllerId", 0);
		// Needs Areas and keyCodeList ready; it runs before the buttons exist because it only
		// fills mapAreaTop.
		displaySceneArea();
		// Stored channel bindings for this device are regrouped per key before DisplayKeyChannel
		// reads mapTop.
		mapTop = InitData(controlMatchManager.GetControlMatchChannelItemMapBySensorId(deviceId));
		tvDeviceName.setText(deviceName);
		tvDeviceAddress.setText(deviceAddress);
		btnGroup1 = (Button) findViewById(R.id.btnShowKeyGroup1Channel);
		btnGroup2 = (Button) findViewById(R.id.btnShowKeyGroup2Channel);
		btnGroup3 = (Button) findViewById(R.id.btnShowKeyGroup3Channel);
		btnGroup4 = (Button) findViewById(R.id.btnShowKeyGroup4Channel);
		inititle();
		rl_shiled = (RelativeLayout) findViewById(R.id.rl_shiled);
		// With version_type "1" the rl_shiled layout is hidden; otherwise the fifth button shows
		// the unit code for deviceId.
		if (getString(R.string.version_type).equals("1")) {
			rl_shiled.setVisibility(View.GONE);
		} else {
			btnGroup5 = (Button) findViewById(R.id.btnShowKeyGroup5Channel);
			btnGroup5.setText(unitcode.getCode(deviceId));
		}
		btnGroup1.setOnClickListener(settingListener);
		btnGroup2.setOnClickListener(settingListener);
		btnGroup3.setOnClickListener(settingListener);
		btnGroup4.setOnClickListener(settingListener);
		// Buttons must exist before this loop, because DisplayKeyChannel writes each key's summary
		// into its button.
		for (String keyCode : keyCodeList) {
			DisplayKeyChannel(keyCode);
		}
	}
	
	/**
	 * Sets up the title bar: the left action closes without saving, and the right action runs the
	 * whole save sequence.
	 */
	private void inititle(){
		titleBarUI = (TitleBarUI) findViewById(R.id.acttop);
		titleBarUI.setZhongjianText(getString(R.string.act_device_adjust_control_match_title));
		titleBarUI.setLeftImageResources(R.drawable.fanhui);
		titleBarUI.setRighttImageResources(R.drawable.baocun);
		titleBarUI.setListener(new TitleBarListener() {
			
			@Override
			public void zuobian() {
				ActSwitchEightUpOnDownOff.this.finish();
			}
			
			@Override
			public void youbian() {
				// saveSensor must run first: it deletes the sensor's old control-match rows and
				// sets isModify, which chooses AddSensor or UpdateSensor below.
				Sensor sensor = saveSensor();
				// convertToControlMatchs also sets select, so it has to run before the modle
				// check.
				controlMatchManager.UpdateComplexControlMatchBySensor(convertToControlMatchs(sensor));
				// Old area links are removed before new ones are added, so an area unchecked in
				// the dialog loses this sensor's items for that key.
				removeExistsAreas(sensor);
				boolean flag = createAreas(sensor);
				// Modle is -1 only when no key has a channel and no key has an area; one channel
				// or one area on any key gives 1.
				if (!select && !flag) {
					sensor.setModle(-1);	
				}else {
					sensor.setModle(1);	
				}
				if (isModify) {
					sensorManager.AddSensor(sensor);
				}else {
					sensorManager.UpdateSensor(sensor);
				}
				// After the sensor is stored, the data sign is set to 1 and a version save is run,
				// then result 1 tells the caller that something changed.
				ConfigManager.UpdateDataSign(1);
				UP_version.UP_version_save(ActSwitchEightUpOnDownOff.this, false);
				ActSwitchEightUpOnDownOff.this.setResult(1);
				ActSwitchEightUpOnDownOff.this.finish();
			}
			
			@Override
			public void zhongjian() {
			}
		});
	}
	
	/**
	 * 读取每个按键已关联的场景
	 */
	private void displaySceneArea() {
		// Each key code selects its param pair; keyCodeList holds only G1 to G4, so the array is
		// always set before the inner loop.
		String[] sensorControlContent = null;
		for (String keyCode : keyCodeList) {
			List<Area> areas = new ArrayList<Area>();
			// 每个按键对应开、关两个参数
			if (keyCode.equalsIgnoreCase("G1")) {
				sensorControlContent = new String[] { "10", "30" };
			}
			if (keyCode.equalsIgnoreCase("G2")) {
				sensorControlContent = new String[] { "50", "70" };
			}
			if (keyCode.equalsIgnoreCase("G4")) {
				sensorControlContent = new String[] { "17", "35" };
			}
			if (keyCode.equalsIgnoreCase("G3")) {
				sensorControlContent = new String[] { "15", "37" };
			}
			// An area counts as linked to a key when its sensor map has deviceId with either param
			// of the pair; for example an area whose entry for this device holds "30" is linked to
			// G1. The contains check keeps it from being added twice.
			for (String string : sensorControlContent) {
				for (Area area : Areas) {
					HashMap<Integer, HashMap<String, String>> sensorMap = areaManager.GetSensors(area.getAreaId());
					if (sensorMap.containsKey(deviceId)) {
						if (sensorMap.get(deviceId).containsKey(string)) {
							if (!areas.contains(area)) {
								areas.add(area);
							}
						}
					}
				}
			}	
			mapAreaTop.put(keyCode, areas);
		}
	}
	
	/**
	 * Returns one flag per entry in Areas, true where that area's id is among the key's chosen
	 * areas, so index i matches dialog row channels.size() + i.
	 */
	private boolean[] getAreaCheckedFlags(String keyCode) {
		boolean[] flag = new boolean[Areas.size()];
		List<Area> mapAreas = mapAreaTop.get(keyCode);
		for (Area area : mapAreas) {
			for (int i = 0; i < Areas.size(); i++) {
				if (area.getAreaId() == Areas.get(i).getAreaId()) {
					flag[i] = true;
				}
			}
		}
		return flag;
	}
	
	/**
	 * Area rows get the localized area label in parentheses, so they can be told apart from
	 * channel rows in the dialog.
	 */
	private String[] getAreaNameArray() {
		String[] areaNames = new String[Areas.size()];
		for (int i = 0; i < Areas.size(); i++) {
			areaNames[i] = Areas.get(i).getName() + "(" + getString(R.string.area) + ")";
		}
		return areaNames;
	}
	
	/**
	 * Channel names come first, then area names; the dialog's click handler relies on this layout
	 * to split indexes.
	 */
	private String[] getChannelSceneName(String[] channelNames, String[] areaNames) {
		String[] sceneNames = new String[channelNames.length + areaNames.length];
		System.arraycopy(channelNames, 0, sceneNames, 0, channelNames.length);
		System.arraycopy(areaNames, 0, sceneNames, channelNames.length, areaNames.length);
		return sceneNames;
	}
	
	/**
	 * Same layout as getChannelSceneName, so flag i belongs to row i.
	 */
	private boolean[] getCheckFlags(boolean[] channelCheckFlags, boolean[] sceneCheckFlags) {
		boolean[] flags = new boolean[channelCheckFlags.length + sceneCheckFlags.length];
		System.arraycopy(channelCheckFlags, 0, flags, 0, channelCheckFlags.length);
		System.arraycopy(sceneCheckFlags, 0, flags, channelCheckFlags.length, sceneCheckFlags.length);
		return flags;
	}
	
	/**
	 * Converts a dialog row to an area index by subtracting the channel count; with 3 channels and
	 * 2 areas, row 4 becomes Areas[1]. Unchecking removes the area with the same id; checking adds
	 * it only if no area with that id is present.
	 */
	private void setCurrentCheckedScene(int which, boolean isChecked) {
		if (currentCheckedAreaList == null) {
			currentCheckedAreaList = new ArrayList<Area>();
		}
		Area area = Areas.get(which - channels.size());
		boolean isContain = false;
		for (int i = 0; i < currentCheckedAreaList.size(); i++) {
			if (area.getAreaId() == currentCheckedAreaList.get(i).getAreaId()) {
				if (!isChecked)
					currentCheckedAreaList.remove(i);
				isContain = true;
				break;
			}
		}
		if (!isContain) {
			if (isChecked) {
				currentCheckedAreaList.add(area);
			}
		}
	}
	/**
	 * 删除已经不存在的场景
	 */
	private void removeExistsAreas(Sensor sensor) {
		// For every area not in a key's chosen list (List.contains), both params of the key are
		// deleted for this sensor; chosen areas are left for createAreas.
		String[] sensorControlContent = null; 
		for (String keyCode : keyCodeList) {
			if (keyCode.equalsIgnoreCase("G1")) {
				sensorControlContent = new String[] { "10", "30" };
			}
			if (keyCode.equalsIgnoreCase("G2")) {
				sensorControlContent = new String[] { "50", "70" };
			}
			if (keyCode.equalsIgnoreCase("G4")) {
				sensorControlContent = new String[] { "17", "35" };
			}
			if (keyCode.equalsIgnoreCase("G3")) {
				sensorControlContent = new String[] { "15", "37" };
			}
			
			List<Area> areas = mapAreaTop.get(keyCode);
			for (int i = 0; i < Areas.size(); i++) {
				Area areaId = Areas.get(i);
				if (!areas.contains(areaId)) {
					for (String string : sensorControlContent) {
						AreaSensorItem areaSensorItem = new AreaSensorItem();
						areaSensorItem.setAreaId(areaId.getAreaId());
						areaSensorItem.setParam(string);
						areaSensorItem.setSensorId(sensor.getSensorId());
						areaSensorItemManager.DeleteAreaSensorItemByParam(areaSensorItem);
					}
				}
			}
		}
	}

	/**
	 * 创建新增场景
	 */
	private boolean createAreas(Sensor sensor) {
		// Returns true as soon as any key has at least one chosen area, whether or not new items
		// were written.
		String[] sensorControlContent = null;
		boolean flag = false;
		for (String keyCode : keyCodeList) {
			//场景
			List<Area> areas = mapAreaTop.get(keyCode);
			if (keyCode.equalsIgnoreCase("G1")) {
				sensorControlContent = new String[] { "10", "30" };
			}
			if (keyCode.equalsIgnoreCase("G2")) {
				sensorControlContent = new String[] { "50", "70" };
			}
			if (keyCode.equalsIgnoreCase("G4")) {
				sensorControlContent = new String[] { "17", "35" };
			}
			if (keyCode.equalsIgnoreCase("G3")) {
				sensorControlContent = new String[] { "15", "37" };
			}
			
			for (String string : sensorControlContent) {
				for (Area area : areas) {
					boolean flag2 = false;
						// An item is written only when the area has none yet with this sensor id,
						// area id and param, so areas saved earlier are not duplicated.
						List<AreaSensorItem> items = area.getAreaSensorItems();
						for (AreaSensorItem areaSensorItem : items) {
							if (areaSensorItem.getSensorId() == sensor.getSensorId() && areaSensorItem.getAreaId() == area.getAreaId() && areaSensorItem.getParam().equalsIgnoreCase(string)) {
								flag2 = true;
							}
						}
						if (!flag2) {
							AreaSensorItem areaSensorItem = new AreaSensorItem();
							areaSensorItem.setSensorId(sensor.getSensorId());
							areaSensorItem.setAreaId(area.getAreaId());
							areaSensorItem.setParam(string);
							// The first param of each pair is stored as OPEN and the second as
							// CLOSE, the same split used in createControlMatchs.
							if (string.equalsIgnoreCase("10") || string.equalsIgnoreCase("50") || string.equalsIgnoreCase("17") || string.equalsIgnoreCase("15")) {
								areaSensorItem.setState(Common.OPEN);
							}
							if (string.equalsIgnoreCase("30") || string.equalsIgnoreCase("70") || string.equalsIgnoreCase("35") || string.equalsIgnoreCase("37")) {
								areaSensorItem.setState(Common.CLOSE);
							}
							areaSensorItem.setEventLogic("01");
							areaSensorItem.setGroupId(0);
							// Item ids come from the current maximum plus one, read again for each
							// add, so items written in this loop get increasing ids.
							areaSensorItem.setItemId(areaSensorItemManager.GetMaxItemId() + 1);
							areaSensorItemManager.AddAreaSensorItem(areaSensorItem);
						}
						flag = true;
				}
			}
	}
		return flag;
	}
	
	/**
	 * A new list holding the same Area objects, so dialog edits do not touch mapAreaTop until OK
	 * is pressed.
	 */
	private List<Area> copyCheckedAreas(String keyCode) {
		List<Area> copyChannels = new ArrayList<Area>();
		List<Area> oldChannels = mapAreaTop.get(keyCode);
		for (Area s : oldChannels) {
			copyChannels.add(s);
		}
		return copyChannels;
	}

	/**
	 * Removes infrared channels from the shared channels list in place, stepping i back after each
	 * removal so the next element is not skipped, then returns the names in the remaining order.
	 */
	private String[] GetChannelNameArray() {
		for (int i = 0; i < channels.size(); i++) {
			if (channels.get(i).getChannelType() == ChannelType.INFRARED) {
				channels.remove(i);
				i--;
			}
		}
		String[] ss = new String[channels.size()];
		for (int j = 0; j < ss.length; j++) {
			ss[j] = channels.get(j).getName();
		}
		return ss;
	}

	/**
	 * Builds one flag per current channel: a group matches by group id, any other channel by
	 * channel id. The array is sized from channels at call time, so it must follow
	 * GetChannelNameArray's filtering.
	 */
	private boolean[] GetCheckedChannelFlags(String keyCode) {
		boolean[] ss = new boolean[channels.size()];
		List<Channel> curchannels = mapTop.get(keyCode);
		for (int i = 0; i < curchannels.size(); i++) {
			Channel curtCHannel = curchannels.get(i);
			for (int j = 0; j < channels.size(); j++) {
				Channel channel = channels.get(j);
				if (curtCHannel instanceof ChannelGroup) {
					if (channel instanceof ChannelGroup) {
						ChannelGroup cgroup = (ChannelGroup) curtCHannel;
						ChannelGroup group = (ChannelGroup) channel;
						if (cgroup.getChannelGroupId() == group
								.getChannelGroupId()) {
							ss[j] = true;
						}
					}
				} else {
					if (curchannels.get(i).getChannelId() == channels.get(j)
							.getChannelId()) {
						ss[j] = true;
					}
				}
			}
		}
		return ss;
	}

	// 初始化数据
	private Map<String, List<Channel>> InitData(
			Map<String, List<Channel>> modelList) {
		// Every key gets an empty list first, so a null modelList still leaves four usable
		// entries.
		Map<String, List<Channel>> result = new HashMap<String, List<Channel>>();
		sourceKeyChannel = new HashMap<String, List<Channel>>();
		for (String code : keyCodeList) {
			List<Channel> curChannels = new ArrayList<Channel>();
			result.put(code, curChannels);
			if (modelList == null) {
				continue;
			}
			String[] keys = null;
			if (code.equalsIgnoreCase("G4")) {
				keys = new String[] { "17", "35" };
			}
			if (code.equalsIgnoreCase("G3")) {
				keys = new String[] { "15", "37" };
			}
			if (code.equalsIgnoreCase("G2")) {
				keys = new String[] { "50", "70" };
			}
			if (code.equalsIgnoreCase("G1")) {
				keys = new String[] { "10", "30" };
			}
			if (keys == null) {
				continue;
			}
			// Channels under both params are merged into one list per key. If "10" and "30" both
			// hold channel 5, G1 gets channel 5 once, while sourceKeyChannel keeps it under each
			// param.
			for (String keyCode : keys) {
				if (modelList.containsKey(keyCode)) {
					List<Channel> list = modelList.get(keyCode);
					for (Channel channel : list) {
						// Only channels in one of these listed states are taken into the key's
						// list; all others are skipped.
						if (channel.getState() == 255
								|| channel.getState() == 0
								|| channel.getState() == 252
								|| channel.getState() == 253
								|| channel.getState() == 250
								|| channel.getState() == 251) {

							boolean isContain = false;

							// Duplicates are found by group id when both are groups, and by
							// channel id otherwise.
							for (Channel channel2 : curChannels) {
								if (channel instanceof ChannelGroup
										&& channel2 instanceof ChannelGroup) {
									ChannelGroup cgroup = (ChannelGroup) channel;
									ChannelGroup group = (ChannelGroup) channel2;
									if (cgroup.getChannelGroupId() == group
											.getChannelGroupId()) {
										isContain = true;
										break;
									}
								} else {
									if (channel.getChannelId() == channel2
											.getChannelId()) {
										isContain = true;
										break;
									}
								}
							}

							if (!isContain) {
								curChannels.add(channel);
							}

							if (!sourceKeyChannel.containsKey(keyCode)) {
								sourceKeyChannel.put(keyCode,
										new ArrayList<Channel>());
							}
							sourceKeyChannel.get(keyCode).add(channel);
						}

					}
				}
			}
		}
		return result;
	}

	/**
	 * 为checkbox选中的所有通道赋值
	 * @param which
	 * @param bool
	 */
	private void SetCurrentCheckedChannelList(int which, boolean bool) {
		// Toggles channel row which in the working list, matching by group id for groups and by
		// channel id otherwise. A newly checked channel is added only if its type equals every
		// type already selected; otherwise a toast is shown and the list is unchanged.
		if (currentCheckedChannelList == null) {
			currentCheckedChannelList = new ArrayList<Channel>();
		}
		Channel channel = channels.get(which);
		boolean isContain = false;
		boolean retmp1 = true;
		for (int i = 0; i < currentCheckedChannelList.size(); i++) {
			Channel curChannel = currentCheckedChannelList.get(i);
			if (channel instanceof ChannelGroup) {
				ChannelGroup group = (ChannelGroup) channel;
				if (curChannel instanceof ChannelGroup) {
					ChannelGroup curgroup = (ChannelGroup) curChannel;
					if (group.getChannelGroupId() == curgroup
							.getChannelGroupId()) {
						if (bool == false) {
							currentCheckedChannelList.remove(i);
						}
						isContain = true;
						break;
					}
				}
			} else {
				if (!(curChannel instanceof ChannelGroup)) {
					if (channel.getChannelId() == curChannel.getChannelId()) {
						if (bool == false) {
							currentCheckedChannelList.remove(i);
						}
						isContain = true;
						break;
					}
				}
			}
			// 已选通道的类型必须一致
			int[] types = GenerateTypes();
			for (int j = 0; j < types.length; j++) {
				if (channel instanceof ChannelGroup) {
					if (((ChannelGroup) channel).getChannelType() != types[j]) {
						retmp1 = false;
					}

				} else {
					if (channel.getChannelType() != types[j]) {
						retmp1 = false;
					}
				}
			}
		}
		if (!isContain) {
			// Unchecking a channel that was never in the list does nothing.
			if (bool == true && retmp1 == true) {
				currentCheckedChannelList.add(channel);
			}
		}
		if (bool == true && retmp1 == false) {
			Toast.makeText(this,
					R.string.switch_double_up_on_down_off_select_type_not_same,
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Returns the type of each working channel in list order, reading the group's type for groups;
	 * for an empty list it returns an empty array.
	 */
	private int[] GenerateTypes() {
		int[] types = new int[currentCheckedChannelList.size()];
		if (currentCheckedChannelList.size() > 0) {
			for (int i = 0; i < types.length; i++) {
				if (currentCheckedChannelList.get(i) instanceof ChannelGroup) {
					types[i] = ((ChannelGroup) currentCheckedChannelList.get(i))
							.getChannelType();
				} else {
					types[i] = currentCheckedChannelList.get(i)
							.getChannelType();
				}
			}
		}

		return types;
	}

	/**
	 * Copies the list under currentKeyCode, not the keyCode argument; settingListener sets the two
	 * to the same value first.
	 */
	private List<Channel> copyCheckedChannels(String keyCode) {
		List<Channel> copyChannels = new ArrayList<Channel>();
		List<Channel> oldChannels = mapTop.get(currentKeyCode);
		for (Channel s : oldChannels) {
			copyChannels.add(s);
		}
		return copyChannels;
	}

	/**
	 * Stores the working lists themselves; the next button click copies them again, so later edits
	 * stay off these stored lists until OK.
	 */
	private void SaveCurrentCheckedChannel() {
		mapTop.put(currentKeyCode, currentCheckedChannelList);
		mapAreaTop.put(currentKeyCode, currentCheckedAreaList);
	}

	private void RefreshDisplayKeyChannel() {
		DisplayKeyChannel(currentKeyCode);
	}

	/**
	 * Joins the key's channel names, then its area names with the area label, all comma-separated;
	 * for example channel "Lamp" and area "Hall" give "Lamp,Hall(label)". If either part is empty,
	 * only the other is shown.
	 */
	private void DisplayKeyChannel(String keyCode) {
		StringBuilder sb = new StringBuilder();
		List<Channel> curCHannels = mapTop.get(keyCode);
		boolean isFirst = true;
		for (Channel channel : curCHannels) {
			if (!isFirst) {
				sb.append(",");
			} else {
				isFirst = false;
			}
			if (channel instanceof ChannelGroup) {
				ChannelGroup group = (ChannelGroup) channel;
				sb.append(group.getName());
			} else {
				sb.append(channel.getName());
			}
		}
		isFirst = true;
		StringBuilder sb2 = new StringBuilder();
		List<Area> curAreas = mapAreaTop.get(keyCode);
		for (Area area : curAreas) {
			if (!isFirst) {
				sb2.append(",");
			} else {
				isFirst = false;
			}
			sb2.append(area.getName());
			sb2.append("(" + getString(R.string.area) + ")");
		}
		// G4 shows on btnGroup1 and G1 on btnGroup4; this reverse order matches settingListener.
		if (keyCode.equalsIgnoreCase("G4")) {
			if (sb2.toString().length() == 0) {
				btnGroup1.setText(sb.toString());
			}else {
				if (sb.toString().length() == 0) {
					btnGroup1.setText(sb2.toString());
				} else {
					btnGroup1.setText(sb.toString() + "," + sb2.toString());
				}
			}
		}
		if (keyCode.equalsIgnoreCase("G3")) {
			if (sb2.toString().length() == 0) {
				btnGroup2.setText(sb.toString());
			}else {
				if (sb.toString().length() == 0) {
					btnGroup2.setText(sb2.toString());
				} else {
					btnGroup2.setText(sb.toString() + "," + sb2.toString());
				}
			}
		}
		if (keyCode.equalsIgnoreCase("G2")) {
			if (sb2.toString().length() == 0) {
				btnGroup3.setText(sb.toString());
			}else {
				if (sb.toString().length() == 0) {
					btnGroup3.setText(sb2.toString());
				} else {
					btnGroup3.setText(sb.toString() + "," + sb2.toString());
				}
			}
		}
		if (keyCode.equalsIgnoreCase("G1")) {
			if (sb2.toString().length() == 0) {
				btnGroup4.setText(sb.toString());
			}else {
				if (sb.toString().length() == 0) {
					btnGroup4.setText(sb2.toString());
				} else {
					btnGroup4.setText(sb.toString() + "," + sb2.toString());
				}
			}
		}

	}

	/**
	 * For a known address, the stored sensor is returned after its control-match sensor rows are
	 * deleted so the save can rebuild them. Otherwise a new sensor gets id max plus one and the
	 * intent's name and address, and isModify is set.
	 */
	private Sensor saveSensor() {
		if (sensorManager.SensorIsExist(deviceAddress)) {
			Sensor s = sensorManager.GetSensor(deviceAddress);
			if (s != null) {
				int sensorId = s.getSensorId();
				controlMatchManager.DeleteControlMatchSensor(sensorId);
			}
			return s;
		} else {
			isModify = true;
			Sensor sensor = new Sensor();
			sensor.setSensorId(sensorManager.GetMaxId() + 1);
			sensor.setControllerId(controllerId);
			sensor.setName(deviceName);
			sensor.setAddress(deviceAddress);
			sensor.setType(0x108);
			sensor.setDescription("");
			return sensor;
		}
	}

	/**
	 * Merges every key's channels into one list, dropping later entries whose channel id is
	 * already present.
	 */
	private List<Channel> getAllCheckedChannels() {
		List<Channel> checkedChannels = new ArrayList<Channel>();
		for (String keyCode : keyCodeList) {
			List<Channel> halfCheckedChannels = mapTop.get(keyCode);
			if (checkedChannels.size() == 0) {
				checkedChannels.addAll(halfCheckedChannels);
			} else {
				for (Channel c : halfCheckedChannels) {
					boolean isContain = false;
					for (Channel c2 : checkedChannels) {
						if (c.getChannelId() == c2.getChannelId()) {
							isContain = true;
							break;
						}
					}
					if (!isContain) {
						checkedChannels.add(c);
					}
				}
			}
		}
		return checkedChannels;
	}

	private List<ControlMatch> convertToControlMatchs(Sensor sensor) {
		List<Channel> cchannels = getAllCheckedChannels();
		List<ControlMatch> controlMatchs = createControlMatchs(cchannels, sensor);
		return controlMatchs;
	}

	/**
	 * For each key, channels are sorted into on/off, dimmer and curtain buckets, and each
	 * non-empty bucket becomes one ControlMatch holding those channels plus two sensor items for
	 * the key's param pair. So G1 with one light and one dimmer yields two matches, each with "10"
	 * and "30".
	 */
	private List<ControlMatch> createControlMatchs(List<Channel> checkedChannels, Sensor sensor) {
		List<ControlMatch> complexControlMatchs = new ArrayList<ControlMatch>();
		for (String keyCode : keyCodeList) {
			List<Channel> halfCheckedChannels = mapTop.get(keyCode);
			List<Channel> controlMatchChannels1 = new ArrayList<Channel>();
			List<Channel> controlMatchChannels2 = new ArrayList<Channel>();
			List<Channel> controlMatchChannels3 = new ArrayList<Channel>();
			for (Channel channel : halfCheckedChannels) {
				// Any channel on any key marks the save as having a selection.
				select = true;
				if (channel.getChannelType() == ChannelType.SIMPLE_LIGHT
						|| channel.getChannelType() == ChannelType.SMS) {
					controlMatchChannels1.add(channel);
				}
				if (ChannelType.isTiaoguang(channel.getChannelType()) || channel.getChannelType() == ChannelType.COLOR_TEMPERATURE || MY_Seguan_Tools.isSeGuang(Integer.toHexString(channel.getChannelType()))) {
					controlMatchChannels2.add(channel);
				}
				if (channel.getChannelType() == ChannelType.CURTAIN_CONTROLLER) {
					controlMatchChannels3.add(channel);
				}
				// A channel group of type 8194 also goes into the curtain bucket, and its item
				// below uses the group id instead of a channel id.
				if (channel instanceof ChannelGroup && (((ChannelGroup)channel).getChannelType() == 8194)) {
					controlMatchChannels3.add(channel);
				}
			}
			if (controlMatchChannels1.size() > 0) {
				ControlMatch item = new ControlMatch();
				item.setName("");
				item.setControlMatchType(16385);
				complexControlMatchs.add(item);
				for (Channel channel : controlMatchChannels1) {
					ControlMatchChannelItem channelItem = new ControlMatchChannelItem();
					channelItem.setChannelId(channel.getChannelId());
					channelItem.setChannelType(channel.getChannelType());
					item.getMatchItemList().addChannel(channelItem);
				}
				String[] params = null;
				if (keyCode.equalsIgnoreCase("G4")) {
					params = new String[] { "17", "35" };
				}
				if (keyCode.equalsIgnoreCase("G3")) {
					params = new String[] { "15", "37" };
				}
				if (keyCode.equalsIgnoreCase("G2")) {
					params = new String[] { "50", "70" };
				}
				if (keyCode.equalsIgnoreCase("G1")) {
					params = new String[] { "10", "30" };
				}
				if (params == null) {
					continue;
				}
				for (String string : params) {
					ControlMatchSensorItem sensorItem = new ControlMatchSensorItem();
					sensorItem.setSensorId(sensor.getSensorId());
					// The control-match id is read from the new item before it is stored, so it
					// holds whatever the ControlMatch constructor set.
					sensorItem.setControlMatchId(item.getControlMatchId());
					sensorItem.setEventLogic("01");
					sensorItem.setParam(string);
					// The first param of the pair becomes OPEN and the second CLOSE for on/off
					// channels.
					if (string.equalsIgnoreCase("10") || string.equalsIgnoreCase("50") || string.equalsIgnoreCase("17") || string.equalsIgnoreCase("15")) {
						sensorItem.setState(Common.OPEN);
					}
					if (string.equalsIgnoreCase("30") || string.equalsIgnoreCase("70") || string.equalsIgnoreCase("35") || string.equalsIgnoreCase("37")) {
						sensorItem.setState(Common.CLOSE);
					}
					sensorItem.setGroupId(0);						
					item.getMatchItemList().addSensor(sensorItem);
				}
			}
			if (controlMatchChannels2.size() > 0) {
				ControlMatch item = new ControlMatch();
				item.setName("");
				item.setControlMatchType(16388);
				complexControlMatchs.add(item);
				for (Channel channel : controlMatchChannels2) {
					ControlMatchChannelItem channelItem = new ControlMatchChannelItem();
					channelItem.setChannelId(channel.getChannelId());
					channelItem.setChannelType(channel.getChannelType());
					item.getMatchItemList().addChannel(channelItem);
				}
				String[] params = null;
				if (keyCode.equalsIgnoreCase("G4")) {
					params = new String[] { "17", "35" };
				}
				if (keyCode.equalsIgnoreCase("G3")) {
					params = new String[] { "15", "37" };
				}
				if (keyCode.equalsIgnoreCase("G2")) {
					params = new String[] { "50", "70" };
				}
				if (keyCode.equalsIgnoreCase("G1")) {
					params = new String[] { "10", "30" };
				}
				if (params == null) {
					continue;
				}
				for (String string : params) {
					ControlMatchSensorItem sensorItem = new ControlMatchSensorItem();
					sensorItem.setSensorId(sensor.getSensorId());
					sensorItem.setControlMatchId(item.getControlMatchId());
					// Dimmer sensor items use event logic "02", with up for the first param and
					// down for the second; the other buckets use "01".
					sensorItem.setEventLogic("02");
					sensorItem.setParam(string);
					if (string.equalsIgnoreCase("10") || string.equalsIgnoreCase("50") || string.equalsIgnoreCase("17") || string.equalsIgnoreCase("15")) {
						sensorItem.setState(Common.DIMMER_UP);
					}
					if (string.equalsIgnoreCase("30") || string.equalsIgnoreCase("70") || string.equalsIgnoreCase("35") || string.equalsIgnoreCase("37")) {
						sensorItem.setState(Common.DIMMER_DOWN);
					}
					sensorItem.setGroupId(0);						
					item.getMatchItemList().addSensor(sensorItem);
				}
			}
			if (controlMatchChannels3.size() > 0) {
				ControlMatch item = new ControlMatch();
				item.setName("");
				item.setControlMatchType(16387);
				complexControlMatchs.add(item);
				for (Channel channel : controlMatchChannels3) {
					ControlMatchChannelItem channelItem = new ControlMatchChannelItem();
					if (channel instanceof ChannelGroup) {
						ChannelGroup group = (ChannelGroup)channel;
						channelItem.setChannelId(group.getChannelGroupId());
						channelItem.setChannelType(group.getChannelType());
					}else {
						channelItem.setChannelId(channel.getChannelId());
						channelItem.setChannelType(channel.getChannelType());
					}
					item.getMatchItemList().addChannel(channelItem);
				}
				String[] params = null;
				if (keyCode.equalsIgnoreCase("G4")) {
					params = new String[] { "17", "35" };
				}
				if (keyCode.equalsIgnoreCase("G3")) {
					params = new String[] { "15", "37" };
				}
				if (keyCode.equalsIgnoreCase("G2")) {
					params = new String[] { "50", "70" };
				}
				if (keyCode.equalsIgnoreCase("G1")) {
					params = new String[] { "10", "30" };
				}
				if (params == null) {
					continue;
				}
				for (String string : params) {
					ControlMatchSensorItem sensorItem = new ControlMatchSensorItem();
					sensorItem.setSensorId(sensor.getSensorId());
					sensorItem.setControlMatchId(item.getControlMatchId());
					sensorItem.setEventLogic("01");
					sensorItem.setParam(string);
					// Curtain items map the first param to up and the second to down.
					if (string.equalsIgnoreCase("10") || string.equalsIgnoreCase("50") || string.equalsIgnoreCase("17") || string.equalsIgnoreCase("15")) {
						sensorItem.setState(Common.CURTAIN_UP);
					}
					if (string.equalsIgnoreCase("30") || string.equalsIgnoreCase("70") || string.equalsIgnoreCase("35") || string.equalsIgnoreCase("37")) {
						sensorItem.setState(Common.CURTAIN_DOWN);
					}
					sensorItem.setGroupId(0);						
					item.getMatchItemList().addSensor(sensorItem);
				}
			}
		}
		return complexControlMatchs;
	}

	/**
	 * Builds the key's dialog from channel rows followed by area rows. Arguments are evaluated
	 * left to right, so GetChannelNameArray filters channels before GetCheckedChannelFlags sizes
	 * its flags and before clicks compare against channels.size().
	 */
	public Dialog CreateDialog(Context context) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMultiChoiceItems(
				getChannelSceneName(GetChannelNameArray(), getAreaNameArray()),
				getCheckFlags(GetCheckedChannelFlags(currentKeyCode),
						getAreaCheckedFlags(currentKeyCode)),
						new DialogInterface.OnMultiChoiceClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which,
							boolean isChecked) {
						// Rows below the channel count edit channels; the rest edit areas.
						if (which < channels.size()) {
							SetCurrentCheckedChannelList(which, isChecked);
						} else {
							setCurrentCheckedScene(which, isChecked);
						}
					}
				});

		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// OK commits both working lists to the maps and redraws this key's button;
						// Cancel leaves the maps as they were.
						SaveCurrentCheckedChannel();
						RefreshDisplayKeyChannel();
					}
				});

		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		Dialog dialog = builder.create();
		// Returning true consumes every key event; only Back acts, by dismissing, and with no
		// outside-touch cancel the dialog closes only through its buttons or Back.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.dismiss();
				}
				return true;
			}
		});
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		return dialog;
	}

	View.OnClickListener settingListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only the four key buttons set a key code, and each key code drives the same copy and
			// dialog flow.
			switch (v.getId()) {
			case R.id.btnShowKeyGroup1Channel:
				currentKeyCode = "G4";
				break;
			case R.id.btnShowKeyGroup2Channel:
				currentKeyCode = "G3";
				break;
			case R.id.btnShowKeyGroup3Channel:
				currentKeyCode = "G2";
				break;
			case R.id.btnShowKeyGroup4Channel:
				currentKeyCode = "G1";
				break;
			}
			// Working copies are made from the stored lists so that Cancel can drop every change
			// made in the dialog.
			currentCheckedChannelList = copyCheckedChannels(currentKeyCode);
			currentCheckedAreaList = copyCheckedAreas(currentKeyCode);
			CreateDialog(ActSwitchEightUpOnDownOff.this);
		}
	};

	/**
	 * Left empty: all loading for this screen happens in onCreate.
	 */
	@Override
	protected void initData() {

	}

}
