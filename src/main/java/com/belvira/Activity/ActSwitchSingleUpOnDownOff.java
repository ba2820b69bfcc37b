/*
 * Lets the user choose which channels, channel groups and areas a switch sensor drives, and saves
 * that choice. onCreate loads every channel and area, then builds a selection for each group code:
 * G1 uses params 10/30 and G2 uses 50/70. The selections come from the sensor's stored control
 * matches (mapTop) and area links (mapAreaTop). Tapping either G1 button copies G1's selection
 * into working lists and opens a checklist dialog; confirming writes them back and refreshes the
 * button text. The title bar's right action fetches or creates the Sensor, rebuilds its control
 * matches, syncs area-sensor items, then adds or updates the sensor.
 */
package com.belvira.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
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
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.businesslogic.XmlOrDatabaseOperator;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.AreaSensorItem;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.ControlMatch;
import com.belvira.icontrol.entities.ControlMatchChannelItem;
import com.belvira.icontrol.entities.ControlMatchSensorItem;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.Common;
import com.belvira.icontrol.utilities.UP_version;
import com.belvira.icontrol.utilities.UnitCode;
import com.belvira.listener.TitleBarListener;
import com.belvira.state.Appstore;
import com.belvira.tools.MY_Seguan_Tools;
import com.belvira.tools.jichuActivity;
import com.belvira.ui.TitleBarUI;
import com.belvira.view.tianjiahuilu_dialog_view;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActSwitchSingleUpOnDownOff extends jichuActivity {

	private LinearLayout rl_shiled;
	/**
	 * Opens the G1 dialog; it shares keyGroup1ClickListener with btnShowKeyGroup1Channel.
	 */
	private Button btnShowKeyGroup1;// 按键组1
	/**
	 * Shows the joined G1 channel and area names, or a hint when nothing is selected.
	 */
	private Button btnShowKeyGroup1Channel;// 按键组1
	private Button btnShowKeyGroup2Channel;
	AreaManager areaManager;
	private String currentKeyCode;// 当前选择的按键组
	private List<Channel> allChannels;// 所有的回路
	/**
	 * Committed selection per group code ("G1", "G2"); it changes only when a dialog is confirmed,
	 * and saving reads it.
	 */
	private Map<String, List<Channel>> mapTop;// 存储各按键组所对应的回路列表
	/**
	 * Raw channels per param key ("10", "30", "50", "70") as loaded, without the cross-key
	 * de-duplication that mapTop gets.
	 */
	private Map<String, List<Channel>> sourceMapKeyChannel;
	/**
	 * Working copy edited by the open dialog; it replaces the mapTop entry only on confirm.
	 */
	private List<Channel> currentCheckedChannelList;// 当前选择的回路列表
	private ChannelManager channelManager;
	private SensorManager sensorManager;
	private ControlBL controlBL;
	private ControlMatchManager controlMatchManager;
	private XmlOrDatabaseOperator xmlOperator;
	private List<String> groupCodeList;
	private UnitCode unitcode;
	/**
	 * Set to true by saveSensor when no sensor exists at deviceAddress, so the save path calls
	 * AddSensor instead of UpdateSensor.
	 */
	private boolean isModify = false;
	private int operateType;
	private boolean IsDialogShow = false;

	private String deviceName;// 设备名称
	private String deviceAddress;// 设备地址
	private String deviceType;// 设备类型
	private int deviceId;// 设备ID
	private int controllerId;// 控制器ID

	private TitleBarUI titleBarUI;
	private TextView tvDeviceName;// 设备名称
	private TextView tvDeviceAddress;// 设备地址

	private TextView kongzhiguanxi_leixing_TV;

	private int type;
	List<Area> Areas;
	List<Area> currentCheckedAreaList;// 当前选择的区域列表
	/**
	 * Committed area selection per group code, kept in parallel with mapTop.
	 */
	private Map<String, List<Area>> mapAreaTop = new HashMap<String, List<Area>>();// 所在区域
	AreaSensorItemManager areaSensorItemManager = new AreaSensorItemManager();
	/**
	 * Becomes true once createControlMatchs meets any selected channel; the save path reads it
	 * after that call to choose the sensor's model value.
	 */
	private boolean select = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_switch_single_up_on_down_off);
		btnShowKeyGroup1 = (Button) findViewById(R.id.btnShowKeyGroup1);
		btnShowKeyGroup1Channel = (Button) findViewById(R.id.btnShowKeyGroup1Channel);
		inititle();
		rl_shiled = (LinearLayout) findViewById(R.id.rl_shiled);
		tvDeviceName = (TextView) findViewById(R.id.txvName);
		tvDeviceAddress = (TextView) findViewById(R.id.txvAddress);
		kongzhiguanxi_leixing_TV = (TextView) findViewById(R.id.kongzhiguanxi_leixing_TV);
		areaManager = new AreaManager();
		channelManager = new ChannelManager();
		sensorManager = new SensorManager();
		controlBL = ControlBL.getInstance(this);
		controlMatchManager = new ControlMatchManager();
		xmlOperator = new XmlOrDatabaseOperator(this);
		unitcode = new UnitCode(this);
		// Both lists must be loaded before displaySceneArea and the dialog, because dialog indices
		// are positions in these lists.
		allChannels = channelManager.GetAllChannels2();
		Areas = areaManager.GetAllAreas();
		Intent intent = getIntent();
		deviceName = (String) intent.getSerializableExtra("deviceName");
		deviceAddress = (String) intent.getSerializableExtra("deviceAddress");
		deviceType = (String) intent.getSerializableExtra("deviceType");
		deviceId = intent.getIntExtra("id", 0);
		controllerId = intent.getIntExtra("controllerId", 0);
		// When version_type is "1" the shield row is hidden; otherwise the group-2 button shows
		// the unit code for this device id.
		if (getString(R.string.version_type).equals("1")) {
			rl_shiled.setVisibility(View.GONE);
		} else {
			btnShowKeyGroup2Channel = (Button) findViewById(R.id.btnShowKeyGroup2Channel);
			btnShowKeyGroup2Channel.setText(unitcode.getCode(deviceId));
		}
		// The group codes must be filled in before displaySceneArea and InitData, since both
		// iterate this list.
		groupCodeList = new ArrayList<String>();
		groupCodeList.add("G1");
		groupCodeList.add("G2");
		// 加载当前传感器所在的区域
		displaySceneArea();
		mapTop = InitData(controlMatchManager.GetControlMatchChannelItemMapBySensorId(deviceId));

		Bundle bundle = intent.getExtras();
		type = bundle.getInt("type", 0);
		// Without the extra, operateType keeps its current field value, which is 0 at this point.
		operateType = intent.getIntExtra("operateType", operateType);
		tvDeviceName.setText(deviceName);
		tvDeviceAddress.setText(deviceAddress);
		kongzhiguanxi_leixing_TV.setText(deviceType);
		btnShowKeyGroup1.setOnClickListener(keyGroup1ClickListener);
		btnShowKeyGroup1Channel.setOnClickListener(keyGroup1ClickListener);
		// Both codes are rendered, but DisplayKeyChannel writes only to the G1 button.
		for (String groupCode : groupCodeList) {
			DisplayKeyChannel(groupCode);
		}
	}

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
			public void youbian() {
				// The order of steps matters: saveSensor already drops the old control matches of
				// an existing sensor, and convertToControlMatchs sets select before it is read
				// below. Any exception is printed and the activity stays open without setResult or
				// finish.
				Appstore.isgengxin_saomiao = true;
				try {
					Sensor sensor = saveSensor();
					List<ControlMatch> controlMatchList = convertToControlMatchs(sensor);
					// 更新控制关系
					controlMatchManager.UpdateComplexControlMatchBySensor(controlMatchList);
					// 同步区域
					removeExistsAreas(sensor);
					boolean isExist = createAreas(sensor);

					// Model 1 means at least one channel is selected in any group, or at least one
					// area is selected in any group; otherwise it is -1.
					if(select||isExist)
						sensor.setModle(1);
					else 
						sensor.setModle(-1);
					// isModify is true only for a sensor just built by saveSensor, so only that
					// sensor is inserted; an existing one is updated.
					if (isModify) {
						sensorManager.AddSensor(sensor);
					} else {
						sensorManager.UpdateSensor(sensor);
					}

					UP_version.UP_version_save(ActSwitchSingleUpOnDownOff.this, false);
					ConfigManager.UpdateDataSign(1);
					setResult(1);
					// Lets the add-channel screen react if it is still alive; then this screen
					// closes.
					if (shezhi_tianjiahuilu_Activity.activity != null)
						shezhi_tianjiahuilu_Activity.activity.SetResult();
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void zhongjian() {
			}
		});
	}

	@Override
	protected void initData() {
	}

	/** 显示区域 */
	private void displaySceneArea() {
		String[] keys = null;
		for (String groupCode : groupCodeList) {
			List<Area> areaList = new ArrayList<Area>();
			if (groupCode.equalsIgnoreCase("G1")) {
				keys = new String[] { "10", "30" };
			}
			if (groupCode.equalsIgnoreCase("G2")) {
				keys = new String[] { "50", "70" };
			}
			for (String key : keys) {
				for (Area area : Areas) {
					HashMap<Integer, HashMap<String, String>> areaSensors = areaManager.GetSensors(area.getAreaId());
					if (areaSensors.containsKey(deviceId) && areaSensors.get(deviceId).containsKey(key)) {
						if (!areaList.contains(area)) {
							areaList.add(area);
						}
					}

				}
			}
			mapAreaTop.put(groupCode, areaList);
		}
	}

	/** 得到区域选中集合 */
	private boolean[] getAreaCheckedFlags(String groupCode) {
		boolean[] checkedFlags = new boolean[Areas.size()];
		List<Area> areas = mapAreaTop.get(groupCode);
		for (Area area : areas) {
			for (int j = 0; j < Areas.size(); j++) {
				if (area.getAreaId() == Areas.get(j).getAreaId()) {
					checkedFlags[j] = true;
				}
			}
		}
		return checkedFlags;
	}

	/** 得到区域名称 */
	private PaiXu_entity[] getAreaNameArray() {
		PaiXu_entity[] entities = new PaiXu_entity[Areas.size()];
		for (int i = 0; i < Areas.size(); i++) {
			entities[i] = new PaiXu_entity();
			entities[i].name = Areas.get(i).getName() + "(" + getString(R.string.area) + ")";
			entities[i].id = Areas.get(i).getAreaId();
			entities[i].type = -1;
		}
		return entities;
	}

	/** 将场景区域合并 */
	private PaiXu_entity[] getChannelSceneName(PaiXu_entity[] areas, PaiXu_entity[] channels) {
		PaiXu_entity[] entity = new PaiXu_entity[areas.length + channels.length];
		System.arraycopy(areas, 0, entity, 0, areas.length);
		System.arraycopy(channels, 0, entity, areas.length, channels.length);
		return entity;
	}

	/** 合并选中集合 */
	private boolean[] getCheckFlags(boolean[] channels, boolean[] areas) {
		boolean[] checkedFlags = new boolean[channels.length + areas.length];
		System.arraycopy(channels, 0, checkedFlags, 0, channels.length);
		System.arraycopy(areas, 0, checkedFlags, channels.length, areas.length);
		return checkedFlags;
	}

	/** 编辑区域选中状态 */
	private void setCurrentCheckedScene(int index, boolean isChecked) {
		if (currentCheckedAreaList == null)
			currentCheckedAreaList = new ArrayList<Area>();
		Area currentChecked = Areas.get(index - allChannels.size());
		boolean isFind = false;
		for (int i = 0; i < currentCheckedAreaList.size(); i++) {
			if (currentChecked.getAreaId() == currentCheckedAreaList.get(i).getAreaId()) {
				if (!isChecked) {
					currentCheckedAreaList.remove(i);
				}
				isFind = true;
				break;
			}
		}
		if (!isFind && isChecked) {
			currentCheckedAreaList.add(currentChecked);
		}
	}

	/** 移除已存在的区域 */
	private void removeExistsAreas(Sensor sensor) {
		String[] keys = null;
		for (String groupCode : groupCodeList) {
			if (groupCode.equalsIgnoreCase("G1")) {
				keys = new String[] { "10", "30" };
			}
			if (groupCode.equalsIgnoreCase("G2")) {
				keys = new String[] { "50", "70" };
			}
			List<Area> currentAreas = mapAreaTop.get(groupCode);
			for (int i = 0; i < Areas.size(); i++) {
				Area area = Areas.get(i);
				if (!currentAreas.contains(area)) {
					for (String key : keys) {
						AreaSensorItem item = new AreaSensorItem();
						item.setAreaId(area.getAreaId());
						item.setParam(key);
						item.setSensorId(sensor.getSensorId());
						areaSensorItemManager.DeleteAreaSensorItemByParam(item);
					}

				}
			}
		}
	}

	/** 创建区域 */
	private boolean createAreas(Sensor sensor) {
		String[] keys = null;
		boolean isCreateArea = false;

		for (String groupCode : groupCodeList) {
			List<Area> selectedAreaList = mapAreaTop.get(groupCode);

			if (groupCode.equalsIgnoreCase("G1")) {
				keys = new String[] { "10", "30" };
			}
			if (groupCode.equalsIgnoreCase("G2")) {
				keys = new String[] { "50", "70" };
			}
			for (String key : keys) {
				for (Area area : selectedAreaList) {
					boolean isExist = false;
					List<AreaSensorItem> areaSensorItems = area.getAreaSensorItems();
					for (AreaSensorItem item : areaSensorItems) {
						if (item.getSensorId() == sensor.getSensorId() && item.getParam().equalsIgnoreCase(key)
								&& item.getAreaId() == area.getAreaId()) {
							isExist = true;
						}
					}
					if (!isExist) {
						AreaSensorItem item = new AreaSensorItem();
						item.setSensorId(sensor.getSensorId());
						item.setAreaId(area.getAreaId());
						item.setParam(key);
						if (key.equalsIgnoreCase("10")
								|| key.equalsIgnoreCase("50")) {
							item.setState(Common.OPEN);
						}
						if (key.equalsIgnoreCase("30")
								|| key.equalsIgnoreCase("70")) {
							item.setState(Common.CLOSE);
						}
						item.setEventLogic("01");
						item.setGroupId(0);
						int maxPositionId = areaSensorItemManager.GetMaxItemId();
						item.setItemId(maxPositionId + 1);
						areaSensorItemManager.AddAreaSensorItem(item);
					}
					isCreateArea = true;
				}
			}
		}
		return isCreateArea;
	}

	/** 复制以选中的区域，防止被更改 */
	private List<Area> copyCheckedAreas(String groupCode) {
		List<Area> currentCheckedAreaList = new ArrayList<Area>();
		List<Area> areas = mapAreaTop.get(groupCode);
		for (Area area : areas) {
			currentCheckedAreaList.add(area);
		}
		return currentCheckedAreaList;
	}

	/**
	 * Joins the group's channel names and then its area names, each followed by the parenthesized
	 * area label, with commas. For example, channels Lamp and Fan plus area Hall give
	 * "Lamp,Fan,Hall(area label)". Only G1 writes to a button; the hint check runs on the G1
	 * button for every call.
	 */
	private void DisplayKeyChannel(String groupCode) {
		int isFirst = 1;
		int isAreaFirst = 1;
		StringBuilder builder = new StringBuilder();

		List<Channel> groupChannelList = mapTop.get(groupCode);
		for (Channel currentChannel : groupChannelList) {
			if (isFirst == 0) {
				builder.append(",");
			} else {
				isFirst = 0;
			}
			builder.append(currentChannel.getName());
		}
		StringBuilder SceneAreaBuilder = new StringBuilder();
		// 区域显示拼接
		List<Area> groupAreaList = mapAreaTop.get(groupCode);
		for (Area currentScene : groupAreaList) {
			if(isAreaFirst==0){
				SceneAreaBuilder.append(",");
			}
			else{
				isAreaFirst=0;
			}

			SceneAreaBuilder.append(currentScene.getName());
			SceneAreaBuilder.append("("+getString(R.string.area)+")");
		}

		if (groupCode.equalsIgnoreCase("G1")) {
			if(SceneAreaBuilder.toString().length()!=0){
				if (builder.toString().length() != 0) {
					btnShowKeyGroup1Channel.setText(builder.toString()+","+SceneAreaBuilder.toString());
				}
				else{
					btnShowKeyGroup1Channel.setText(SceneAreaBuilder.toString());
				}
			}
			else{
				btnShowKeyGroup1Channel.setText(builder.toString());
			}


		}
		is_kong(btnShowKeyGroup1Channel);

	}

	/** 判断内容是否为空 提示内容添加 */
	private void is_kong(Button btn) {
		// An empty selection leaves the text blank, so a hint prompts the user to add channels.
		if (btn.getText().toString().length() == 0) {
			btn.setHint(getResources().getString(R.string.act_door_sensor_control_hint));
		}
	}

	/**
	 * Flags each position in allChannels that the group's selection holds. Groups match by channel
	 * group id against other groups only, and plain channels match by channel id. On an exception
	 * the flags set so far are returned.
	 */
	private boolean[] getKeyChannelCheckedFlags(String groupCode) {
		boolean[] checkedFlags = new boolean[allChannels.size()];
		try {
			List<Channel> channels = mapTop.get(groupCode);
			for (Channel currentChannel : channels) {
				for (int j = 0; j < allChannels.size(); j++) {
					Channel channel = allChannels.get(j);
					if (currentChannel instanceof ChannelGroup) {
						if (channel instanceof ChannelGroup) {
							ChannelGroup channelGroup = (ChannelGroup) currentChannel;
							ChannelGroup tempChannelGroup = (ChannelGroup) channel;
							if (channelGroup.getChannelGroupId() == tempChannelGroup.getChannelGroupId()) {
								checkedFlags[j] = true;
							}
						}
					} else {
						if (currentChannel.getChannelId() == channel.getChannelId()) {
							checkedFlags[j] = true;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return checkedFlags;
	}

	/** 得到所有回路名称 */
	private PaiXu_entity[] getChannelNameArray() {

		// 移除类型为 4102 的回路
		for (int i = 0; i < allChannels.size(); i++) {
			if (allChannels.get(i).getChannelType() == ChannelType.INFRARED) {
				allChannels.remove(i);
				i--;
			}
		}
		PaiXu_entity[] channelNames = new PaiXu_entity[allChannels.size()];
		for (int i = 0; i < allChannels.size(); i++) {
			channelNames[i] = new PaiXu_entity();
			channelNames[i].name = allChannels.get(i).getName();
			channelNames[i].id = allChannels.get(i).getChannelId();
			channelNames[i].type = allChannels.get(i).getChannelType();
		}
		return channelNames;
	}

	/**
	 * Toggles the channel at index in the working list, matching groups by group id and plain
	 * channels by channel id. A new channel is added only if its type equals the type of every
	 * channel scanned before it; socket and lamp-holder executor types are exempt on either side.
	 * On a mismatch nothing is added, the dialog row at index is reset and a toast is shown. For
	 * example, with a SIMPLE_LIGHT already checked, checking a CURTAIN_CONTROLLER is refused.
	 * Returns isChecked unchanged.
	 */
	private boolean setCurrentCheckedChannel(int index, boolean isChecked, final View view) {
		if (currentCheckedChannelList == null)
			currentCheckedChannelList = new ArrayList<Channel>();
		Channel currentChecked = allChannels.get(index);
		boolean isFind = false;
		boolean isTypeSame = true;
		for (int i = 0; i < currentCheckedChannelList.size(); i++) {
			Channel channel = currentCheckedChannelList.get(i);
			if (currentChecked instanceof ChannelGroup) {
				ChannelGroup channelGroup = (ChannelGroup) currentChecked;
				if (channel instanceof ChannelGroup) {
					ChannelGroup tempChannelGroup = (ChannelGroup) channel;
					if (channelGroup.getChannelGroupId() == tempChannelGroup.getChannelGroupId()) {
						if (!isChecked) {
							currentCheckedChannelList.remove(i);
						}
						isFind = true;
						break;
					}
				}
			} else {
				if (!(channel instanceof ChannelGroup)) {
					if (currentChecked.getChannelId() == channel.getChannelId()) {
						if (!isChecked) {
							currentCheckedChannelList.remove(i);
						}
						isFind = true;
						break;
					}
				}
			}

			// The type check runs inside the scan, so it covers only the entries visited before a
			// match ends the loop; an empty list keeps isTypeSame true.
			int[] types = GenerateTypes();
			for (int j = 0; j < types.length; j++) {
				if (types[j] == ChannelType.CHAZUO_ZHIXINGQI || types[j] == ChannelType.DENGTOU_OR_DENGZUO_ZHIXINGQI) {
					continue;
				}

				if (currentChecked.getChannelType() == ChannelType.CHAZUO_ZHIXINGQI || currentChecked.getChannelType() == ChannelType.DENGTOU_OR_DENGZUO_ZHIXINGQI) {
					continue;
				}

				int currentType = 0;
				if (currentChecked instanceof ChannelGroup) {
					ChannelGroup channelGroup = (ChannelGroup) currentChecked;
					currentType = channelGroup.getChannelType();
				} else {
					currentType = currentChecked.getChannelType();
				}
				if (currentType != types[j]) {
					isTypeSame = false;
				}
			}
		}
		if (!isFind && isChecked) {
			if (isTypeSame) {
				currentCheckedChannelList.add(currentChecked);
			}
		}

		if (isChecked && !isTypeSame) {
			tianjiahuilu_dialog_view dialogView = (tianjiahuilu_dialog_view) view;
			dialogView.updata_item(index);
			Toast.makeText(this, R.string.switch_double_up_on_down_off_select_type_not_same, Toast.LENGTH_LONG).show();
		}
		return isChecked;
	}

	/**
	 * Lists the channel type of each working-list entry in list order, reading groups through
	 * ChannelGroup; an empty list gives an empty array.
	 */
	private int[] GenerateTypes() {

		int[] types = new int[currentCheckedChannelList.size()];
		if (currentCheckedChannelList.size() > 0) {
			for (int i = 0; i < types.length; i++) {
				if (currentCheckedChannelList.get(i) instanceof ChannelGroup) {
					types[i] = ((ChannelGroup) currentCheckedChannelList.get(i)).getChannelType();
				} else {
					types[i] = currentCheckedChannelList.get(i).getChannelType();
				}
			}
		}

		return types;
	}

	/**
	 * Builds a fresh selection for each group code from the stored control matches, keyed by
	 * param. Each group gets a list even when map is null. A channel found under both keys of a
	 * group, such as 10 and 30, is added once; a group matches by group id only when both entries
	 * are groups, otherwise by channel id. sourceMapKeyChannel is rebuilt here and keeps every
	 * kept channel per key.
	 */
	private Map<String, List<Channel>> InitData(Map<String, List<Channel>> map) {

		Map<String, List<Channel>> mapTop = new HashMap<String, List<Channel>>();
		sourceMapKeyChannel = new HashMap<String, List<Channel>>();
		List<Channel> channels = null;
		for (String groupCode : groupCodeList) {
			channels = new ArrayList<Channel>();
			mapTop.put(groupCode, channels);
			if (map == null) {
				continue;
			}
			String[] keys = null;
			if (groupCode.equalsIgnoreCase("G1")) {
				keys = new String[] { "10", "30" };
			}
			if (groupCode.equalsIgnoreCase("G2")) {
				keys = new String[] { "50", "70" };
			}
			if (keys == null) {
				continue;
			}
			for (String key : keys) {
				if (map.containsKey(key)) {
					List<Channel> list = map.get(key);
					for (Channel channel : list) {
						// 只保留状态为 FF 00 FC FD FA FB 的回路
						if (channel.getState() != 0xFF && channel.getState() != 0 && channel.getState() != 0xFC && channel.getState() != 0xFD && channel.getState() != 0xFA && channel.getState() != 0xFB) {
							// A channel with any other state is neither added to the group nor
							// recorded in sourceMapKeyChannel.
							continue;
						}
						boolean isExist = false;
						for (Channel ch : channels) {
							if (channel instanceof ChannelGroup && ch instanceof ChannelGroup) {
								ChannelGroup channelGroup = (ChannelGroup) channel;
								ChannelGroup tempChannelGroup = (ChannelGroup) ch;
								if (channelGroup.getChannelGroupId() == tempChannelGroup.getChannelGroupId()) {
									isExist = true;
									break;
								}
							} else {
								if (channel.getChannelId() == ch.getChannelId()) {
									isExist = true;
									break;
								}
							}
						}
						if (!isExist) {
							channels.add(channel);
						}
						if (!sourceMapKeyChannel.containsKey(key)) {
							sourceMapKeyChannel.put(key, new ArrayList<Channel>());
						}
						sourceMapKeyChannel.get(key).add(channel);
					}
				}
			}
		}
		return mapTop;
	}

	/**
	 * Redraws only the group whose dialog was just confirmed.
	 */
	private void refreshKeyAndChannel() {
		DisplayKeyChannel(currentKeyCode);
	}

	// 按键组1点击处理
	private View.OnClickListener keyGroup1ClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Working copies are taken on every tap, so edits in a cancelled dialog are discarded.
			currentKeyCode = "G1";
			currentCheckedChannelList = copyCheckedChannels(currentKeyCode);
			currentCheckedAreaList = copyCheckedAreas(currentKeyCode);

			// IsDialogShow is read here but is not set anywhere in this class.
			if (!IsDialogShow) {
				showDialog(ActSwitchSingleUpOnDownOff.this);
			}
		}
	};

	// 复制以选中的回路，防止被更改
	private List<Channel> copyCheckedChannels(String requestCode) {
		List<Channel> currentChannelList = new ArrayList<Channel>();
		List<Channel> channels = mapTop.get(currentKeyCode);
		for (Channel channel : channels) {
			currentChannelList.add(channel);
		}
		return currentChannelList;
	}

	/** 缓存已选中的回路 */
	private void saveCurrentCheckedChannelsToCatch() {
		mapTop.put(currentKeyCode, currentCheckedChannelList);
		mapAreaTop.put(currentKeyCode, currentCheckedAreaList);
	}

	/**
	 * For an existing address, returns the stored sensor after deleting its control matches, so
	 * the save path can write a complete new set. Otherwise it builds an unsaved two-button switch
	 * sensor with id = max id + 1 and flags it for insertion.
	 */
	private Sensor saveSensor() {
		if (sensorManager.SensorIsExist(deviceAddress)) {
			Sensor sensor = sensorManager.GetSensor(deviceAddress);
			if (sensor != null) {
				controlMatchManager.DeleteControlMatchSensor(sensor.getSensorId());
			}
			return sensor;
		} else {
			isModify = true;
			Sensor sensor = new Sensor();

			int maxId = sensorManager.GetMaxId();
			sensor.setSensorId(maxId + 1);
			sensor.setControllerId(controllerId);
			sensor.setName(deviceName);
			sensor.setAddress(deviceAddress);
			sensor.setType(SensorType.TWO_BUTTON_SWITCH_SENSOR);
			sensor.setDescription("");
			return sensor;
		}

	}

	/**
	 * createControlMatchs rebuilds the matches from mapTop group by group.
	 */
	private List<ControlMatch> convertToControlMatchs(Sensor sensor) {

		List<Channel> allChannel = getAllCheckedChannels();

		return createControlMatchs(allChannel, sensor);

	}

	/**
	 * For each loaded param key, lists the channels that are no longer in the committed selection
	 * of the key's group (10/30 → G1, 50/70 → G2), matching by channel id. Finding any such
	 * channel sets isModify to true.
	 */
	private Map<Integer, Map<String, List<Channel>>> getDeleteSensorKeyChannel(Sensor sensor) {
		Map<String, String> mapKey = new HashMap<String, String>();
		mapKey.put("10", "G1");
		mapKey.put("30", "G1");
		mapKey.put("50", "G2");
		mapKey.put("70", "G2");

		Map<Integer, Map<String, List<Channel>>> deleteMapKeyChannel = new HashMap<Integer, Map<String, List<Channel>>>();
		deleteMapKeyChannel.put(sensor.getSensorId(), new HashMap<String, List<Channel>>());
		for (String key : sourceMapKeyChannel.keySet()) {
			List<Channel> deleteChannels = new ArrayList<Channel>();
			deleteMapKeyChannel.get(sensor.getSensorId()).put(key, deleteChannels);
			List<Channel> channels = sourceMapKeyChannel.get(key);
			for (Channel channel : channels) {
				boolean isExist = false;
				List<Channel> checkedChannels = mapTop.get(mapKey.get(key));
				for (Channel tempChannel : checkedChannels) {
					if (channel.getChannelId() == tempChannel.getChannelId()) {
						isExist = true;
						break;
					}
				}
				if (!isExist) {
					isModify = true;
					deleteChannels.add(channel);
				}

			}

		}

		return deleteMapKeyChannel;
	}

	/** 获取当前已选中的回路 */
	private List<Channel> getAllCheckedChannels() {
		List<Channel> channelList = new ArrayList<Channel>();
		for (String groupCode : groupCodeList) {
			List<Channel> tempChannelList = mapTop.get(groupCode);
			if (channelList.size() == 0) {
				channelList.addAll(tempChannelList);
			} else {
				for (Channel channel : tempChannelList) {
					boolean isExist = false;
					for (Channel tempChannel : channelList) {
						if (channel.getChannelId() == 0) {
							if (tempChannel.getChannelId() <= 0) {
								ChannelGroup channelGroup = (ChannelGroup) channel;
								ChannelGroup tempChannelGroup = (ChannelGroup) tempChannel;
								if (channelGroup.getChannelGroupId() == tempChannelGroup.getChannelGroupId()) {
									isExist = true;
									break;
								}
							}
						} else {
							if (channel.getChannelId() == tempChannel.getChannelId()) {
								isExist = true;
								break;
							}
						}
					}
					if (!isExist) {
						channelList.add(channel);
					}
				}
			}
		}
		return channelList;
	}

	/**
	 * For each group, sorts the selected entries into switch, dimming and curtain lists; one entry
	 * can fall into more than one. Each non-empty list becomes a ControlMatch with its own type
	 * value and one channel item per entry. Channel id 0 stores the group id with type 1. The
	 * match also gets two sensor items, one per group param: the first param is the up/open state
	 * and the second the down/close state. Dimming uses event logic "02"; switch and curtain use
	 * "01".
	 */
	private List<ControlMatch> createControlMatchs(List<Channel> channelList, Sensor sensor) {
		List<ControlMatch> controlMatchList = new ArrayList<ControlMatch>();
		for (String groupCode : groupCodeList) {
			List<Channel> groupChannelList = mapTop.get(groupCode);
			// 开关技能
			List<Channel> keChannels = new ArrayList<Channel>();
			// 调光技能
			List<Channel> dimmerlFilesList = new ArrayList<Channel>();
			// 窗帘技能
			List<Channel> curtainChannelList = new ArrayList<Channel>();
			for (Channel channel : groupChannelList) {
				// Set for any selected channel, whatever its kind, so the save path sees whether
				// anything was chosen.
				select = true;
				// 开关
				if (channel.getChannelType() == ChannelType.SIMPLE_LIGHT || channel.getChannelType() == ChannelType.SMS
						|| channel.getChannelType() == ChannelType.CHAZUO_ZHIXINGQI || channel.getChannelType() == ChannelType.DENGTOU_OR_DENGZUO_ZHIXINGQI) {
					keChannels.add(channel);
				}

				// 调光
				if (ChannelType.isTiaoguang(channel.getChannelType()) || MY_Seguan_Tools.isSeGuang(Integer.toHexString(channel.getChannelType()))) {
					dimmerlFilesList.add(channel);
				}

				// 窗帘
				if (channel.getChannelType() == ChannelType.CURTAIN_CONTROLLER) {
					curtainChannelList.add(channel);
				}

				// Groups are checked again against group-level types; the contains checks stop a
				// group already added above from being added twice.
				if (channel instanceof ChannelGroup) {
					ChannelGroup chn = ((ChannelGroup) channel);
					// 窗帘
					if (chn.getChannelType() == ChannelType.CURTAIN) {
						curtainChannelList.add(channel);
					}
					// 开关
					if (chn.getChannelType() == ChannelType.SIMPLE_LIGHT || chn.getChannelType() == ChannelType.DOUBLE_PIPE_SIMPLE_LIGHT || chn.getChannelType() == ChannelType.SMS
							|| chn.getChannelType() == 8194 || chn.getChannelType() == ChannelType.CHAZUO_ZHIXINGQI || chn.getChannelType() == ChannelType.DENGTOU_OR_DENGZUO_ZHIXINGQI) {
						if (!keChannels.contains(channel)) {
							keChannels.add(channel);
						}
					}
					// 调光
					if (ChannelType.isTiaoguang(chn.getChannelType()) || chn.getChannelType() == ChannelType.COLOR_TEMPERATURE || MY_Seguan_Tools.isSeGuang(Integer.toHexString(chn.getChannelType()))) {
						if (!dimmerlFilesList.contains(channel)) {
							dimmerlFilesList.add(channel);
						}
					}
				}
			}
			if (keChannels.size() > 0) {
				// 创建控制关系
				ControlMatch controlMatch = new ControlMatch();
				controlMatch.setName("");
				controlMatch.setControlMatchType(16385);
				controlMatchList.add(controlMatch);
				// 添加回路
				for (Channel currentChannel : keChannels) {
					ControlMatchChannelItem channelItem = new ControlMatchChannelItem();
					if (currentChannel.getChannelId() == 0) {
						channelItem.setChannelId(((ChannelGroup) currentChannel).getChannelGroupId());
						channelItem.setChannelType(1);// 群组为1
					} else {
						channelItem.setChannelId(currentChannel.getChannelId());
						channelItem.setChannelType(currentChannel.getChannelType());
					}

					controlMatch.getMatchItemList().addChannel(channelItem);
				}
				// 添加传感器
				String[] keys = null;
				if (groupCode.equalsIgnoreCase("G1")) {
					keys = new String[] { "10", "30" };
				}
				if (groupCode.equalsIgnoreCase("G2")) {
					keys = new String[] { "50", "70" };
				}
				// groupCodeList holds only G1 and G2, so keys is always set here.
				if (keys == null) {
					continue;
				}
				for (String key : keys) {
					ControlMatchSensorItem sensorItem = new ControlMatchSensorItem();
					sensorItem.setSensorId(sensor.getSensorId());
					sensorItem.setControlMatchId(controlMatch.getControlMatchId());
					sensorItem.setEventLogic("01");
					sensorItem.setParam(key);
					if (key.equalsIgnoreCase("10") || key.equalsIgnoreCase("50")) {
						sensorItem.setState(Common.OPEN);
					}
					if (key.equalsIgnoreCase("30") || key.equalsIgnoreCase("70")) {
						sensorItem.setState(Common.CLOSE);
					}

					sensorItem.setGroupId(0);
					controlMatch.getMatchItemList().addSensor(sensorItem);
				}
			}

			if (dimmerlFilesList.size() > 0) {
				// 创建控制关系
				ControlMatch controlMatch = new ControlMatch();
				controlMatch.setName("");
				controlMatch.setControlMatchType(16388);
				controlMatchList.add(controlMatch);
				// 添加回路或群组
				for (Channel channel : dimmerlFilesList) {
					ControlMatchChannelItem channelItem = new ControlMatchChannelItem();
					if (channel.getChannelId() == 0) {
						channelItem.setChannelId(((ChannelGroup) channel).getChannelGroupId());
						channelItem.setChannelType(1);// 群组为1
					} else {
						channelItem.setChannelId(channel.getChannelId());
						channelItem.setChannelType(channel.getChannelType());
					}
					controlMatch.getMatchItemList().addChannel(channelItem);
				}
				// 添加传感器
				String[] keys = null;
				if (groupCode.equalsIgnoreCase("G1")) {
					keys = new String[] { "10", "30" };
				}
				if (groupCode.equalsIgnoreCase("G2")) {
					keys = new String[] { "50", "70" };
				}
				if (keys == null) {
					continue;
				}
				for (String key : keys) {
					ControlMatchSensorItem sensorItem = new ControlMatchSensorItem();
					sensorItem.setSensorId(sensor.getSensorId());
					sensorItem.setControlMatchId(controlMatch.getControlMatchId());
					sensorItem.setEventLogic("02");
					sensorItem.setParam(key);
					if (key.equalsIgnoreCase("10") || key.equalsIgnoreCase("50")) {
						sensorItem.setState(Common.DIMMER_UP);
					}
					if (key.equalsIgnoreCase("30") || key.equalsIgnoreCase("70")) {
						sensorItem.setState(Common.DIMMER_DOWN);
					}

					sensorItem.setGroupId(0);
					controlMatch.getMatchItemList().addSensor(sensorItem);
				}
			}
			if (curtainChannelList.size() > 0) {
				// 创建控制关系
				ControlMatch controlMatch = new ControlMatch();
				controlMatch.setName("");
				controlMatch.setControlMatchType(16387);
				controlMatchList.add(controlMatch);
				// 添加回路或群组
				for (Channel channel : curtainChannelList) {
					ControlMatchChannelItem channelItem = new ControlMatchChannelItem();
					// Curtain groups keep their group type instead of the type 1 marker used in
					// the other lists.
					if (channel instanceof ChannelGroup) {
						ChannelGroup group = (ChannelGroup) channel;
						channelItem.setChannelId(group.getChannelGroupId());
						channelItem.setChannelType(group.getChannelType());
						controlMatch.getMatchItemList().addChannel(channelItem);
					} else if (channel.getChannelId() == 0) {
						channelItem.setChannelId(((ChannelGroup) channel).getChannelGroupId());
						channelItem.setChannelType(1);// 群组为1
						controlMatch.getMatchItemList().addChannel(channelItem);
					} else {
						channelItem.setChannelId(channel.getChannelId());
						channelItem.setChannelType(channel.getChannelType());
						controlMatch.getMatchItemList().addChannel(channelItem);
					}
				}
				// 添加传感器
				String[] keys = null;
				if (groupCode.equalsIgnoreCase("G1")) {
					keys = new String[] { "10", "30" };
				}
				if (groupCode.equalsIgnoreCase("G2")) {
					keys = new String[] { "50", "70" };
				}
				if (keys == null) {
					continue;
				}
				for (String key : keys) {
					ControlMatchSensorItem sensorItem = new ControlMatchSensorItem();
					sensorItem.setSensorId(sensor.getSensorId());
					sensorItem.setControlMatchId(controlMatch.getControlMatchId());
					sensorItem.setEventLogic("01");
					sensorItem.setParam(key);
					if (key.equalsIgnoreCase("10") || key.equalsIgnoreCase("50")) {
						sensorItem.setState(Common.CURTAIN_UP);
					}
					if (key.equalsIgnoreCase("30") || key.equalsIgnoreCase("70")) {
						sensorItem.setState(Common.CURTAIN_DOWN);
					}

					sensorItem.setGroupId(0);
					controlMatch.getMatchItemList().addSensor(sensorItem);
				}
			}
		}
		return controlMatchList;
	}

	/** 显示对话框 */
	public void showDialog(final Context mContext) {
		final AlertDialog dlg = new AlertDialog.Builder(new ContextThemeWrapper(mContext, R.style.AppBaseTheme)).create();
		dlg.getWindow().setGravity(Gravity.CENTER);
		final tianjiahuilu_dialog_view view = new tianjiahuilu_dialog_view(this, true, getChannelSceneName(getChannelNameArray(), getAreaNameArray()), getCheckFlags(getKeyChannelCheckedFlags(currentKeyCode), getAreaCheckedFlags(currentKeyCode)));
		view.setBackgroundResource(R.drawable.baise_yuanjiao);

		view.setitem_onclickListener(new tianjiahuilu_dialog_view.item_onclickListener() {

			@Override
			public void item_onclick(int index, boolean isChecked) {
				// The index range decides the list: positions below allChannels.size() are
				// channels, the rest are areas.
				if (index < allChannels.size()) {
					setCurrentCheckedChannel(index, isChecked, view);
				} else {
					setCurrentCheckedScene(index, isChecked);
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
				saveCurrentCheckedChannelsToCatch();
				refreshKeyAndChannel();
				dlg.dismiss();
			}
		});
		dlg.setView(view);
		// Tapping outside does not close the dialog, so it ends only through confirm or cancel.
		dlg.setCanceledOnTouchOutside(false);
		dlg.show();
	}
}
