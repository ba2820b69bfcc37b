/*
 * Lets the user edit a door sensor's linked channels and its shielded devices, then writes both
 * sets back as door channel rows. onCreate reads the device from the Intent, loads every channel
 * except DENGTOU_OR_THERMOSTAT ones, and initCheckData builds one TimerContentItem and one shield
 * flag per channel, all index-aligned with allChannels. For an existing sensor it marks these from
 * stored rows: opt type 1 rows for linkage and opt type 0 rows for shielding. The two dialog pairs
 * edit working state and either commit it or roll it back. The youbian title-bar callback deletes
 * the device's rows and rewrites them from committed state only.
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.belvira.R;
import com.belvira.adapter.ActDoorSenser_Content_Adapter;
import com.belvira.entity.PaiXu_entity;
import com.belvira.icontrol.businesslogic.BlockingChannelItemManager;
import com.belvira.icontrol.businesslogic.BlockingManager;
import com.belvira.icontrol.businesslogic.BlockingSensorItemManager;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControlMatchManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.dataaccess.DoorItemService;
import com.belvira.icontrol.entities.Blocking;
import com.belvira.icontrol.entities.BlockingSensorItem;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.ControlMatch;
import com.belvira.icontrol.entities.ControlMatchChannelItem;
import com.belvira.icontrol.entities.ControlMatchSensorItem;
import com.belvira.icontrol.entities.DoorChannelItem;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.TimerContentItem;
import com.belvira.icontrol.utilities.Common;
import com.belvira.icontrol.utilities.UP_version;
import com.belvira.icontrol.xmlentities.BlockingParameter;
import com.belvira.icontrol.xmlentities.EventLogic;
import com.belvira.listener.TitleBarListener;
import com.belvira.state.Appstore;
import com.belvira.tools.jichuActivity;
import com.belvira.ui.TitleBarUI;
import com.belvira.view.tianjiahuilu_dialog_view;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.belvira.icontrol.entities.common.ChannelType;

public class ActDoorSensor extends jichuActivity implements View.OnClickListener {

	private TextView tvDeviceName;
	private TextView tvDeviceAddress;
	private TextView kongzhiguanxi_leixing_TV;
	private ChannelManager channelManager;
	private SensorManager sensorManager;
	private String[] allDeviceNameArray;// 所有组合名称
	/**
	 * Sized to the filtered channel list in onCreate and cleared there only when editing an
	 * existing sensor.
	 */
	private boolean[] checkFlag;

	private List<Sensor> allSensors;
	private String blockingId;
	private int blockingType;

	private BlockingChannelItemManager blockingChannelItemManager;
	private BlockingSensorItemManager blockingSensorItemManager;
	private BlockingManager blockingMangager;
	private Blocking blocking;
	private List<Channel> oldCheckedChannelList;// 原来的通道、组合列表
	private List<String> oldCurrentCheckedDeviceList;// 原来的通道、组合名称列表
	private int controllerId;
	private List<Channel> currentCheckedChannelList;// 现在的通道、组合列表
	/**
	 * Working shield selection, one entry per allChannels position, written directly by dialog
	 * clicks.
	 */
	private boolean[] shiledCheckedFlags;
	/**
	 * Committed shield selection: confirm copies the working flags in, cancel copies them back
	 * out, and saving reads this array's length.
	 */
	private boolean[] oldShiledCheckedFlags;
	private List<String> currentCheckedDeviceList;// 现在通道、组合名称列表
	private List<Channel> allChannels;// 所有通道、组合名称
	private int deviceId;// 设备id
	private String deviceName;// 设备名称 Edt
	private String deviceAddress;// Edt
	/**
	 * 1 when no id came in the Intent (a new sensor), 0 when editing; only 0 loads stored door
	 * rows in initCheckData.
	 */
	private int doorType;

	private Button door_sensor_control_Channel;
	private Button door_sensor_shield_device;
	private Button door_sensor_shield;
	private Button door_sensor_control;

	private String shieldDeviceString;
	// 正常联动
	private ControlMatchManager controlMatchManager;
	private List<ControlMatch> controlMatchs = new ArrayList<ControlMatch>();
	private List<String> groupCodeList;// 组合码列表

	private String currentKeyCode;// 当前组合码

	private Map<String, List<Channel>> sourceMapKeyChannel;
	private Map<String, List<Channel>> mapTop;

	/**
	 * One item per allChannels position, shown and edited in place by the linkage dialog's
	 * adapter.
	 */
	private List<TimerContentItem> timerContentItem = null;
	/**
	 * Filled with the very same item objects as timerContentItem, so flag and state edits show in
	 * both lists at once; undo relies on the dialog snapshot instead.
	 */
	private List<TimerContentItem> oldtimerContentItem = null;
	/**
	 * Per-position check flags and states captured when the linkage dialog opens, restored on
	 * cancel.
	 */
	private boolean[] dialogCheckFlags;// 打开对话框时的选择
	private String[] dialogStates;// 打开对话框时的状态

	private DoorItemService doorItemSerice = null;

	private TitleBarUI titleBarUI;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_door_sensor);

		Intent intent = getIntent();
		String Deviype = intent.getStringExtra("deviceType");
		deviceName = intent.getStringExtra("deviceName");
		deviceAddress = intent.getStringExtra("deviceAddress");
		deviceId = intent.getIntExtra("id", 0);
		controllerId = intent.getIntExtra("controllerId", 0);

		tvDeviceName = (TextView) findViewById(R.id.tvName);
		tvDeviceAddress = (TextView) findViewById(R.id.tvAddress);
		kongzhiguanxi_leixing_TV = (TextView) findViewById(R.id.kongzhiguanxi_leixing_TV);

		tvDeviceName.setText(deviceName);
		tvDeviceAddress.setText(deviceAddress);
		kongzhiguanxi_leixing_TV.setText(Deviype);
		doorItemSerice = new DoorItemService();

		door_sensor_control_Channel = (Button) findViewById(R.id.door_sensor_control_Channel);
		door_sensor_shield_device = (Button) findViewById(R.id.door_sensor_shield_device);
		door_sensor_shield = (Button) findViewById(R.id.door_sensor_shield);
		door_sensor_control = (Button) findViewById(R.id.door_sensor_control);

		door_sensor_shield.setOnClickListener(this);
		door_sensor_control.setOnClickListener(this);
		door_sensor_shield_device.setOnClickListener(this);
		door_sensor_control_Channel.setOnClickListener(this);

		channelManager = new ChannelManager();
		sensorManager = new SensorManager();
		// An id of 0 means a new sensor, which takes the next free id: with a largest stored id of
		// 7 it becomes 8.
		if (deviceId == 0) {
			deviceId = sensorManager.GetMaxId() + 1;
			doorType = 1;
		} else {
			doorType = 0;
		}

		controlMatchManager = new ControlMatchManager();

		groupCodeList = new ArrayList<String>();

		groupCodeList.add("G1");

		controlMatchs = controlMatchManager.GetAllControlMatchs();

		allChannels = channelManager.GetChannels();
		if (allChannels != null && allChannels.size() > 0) {
			// Removing at i shifts the next channel into slot i, so i-- rechecks that slot; two
			// neighbouring matches are both dropped.
			for (int i = 0; i < allChannels.size(); i++) {
				if (allChannels.get(i).getChannelType() == ChannelType.DENGTOU_OR_THERMOSTAT) {
					allChannels.remove(i);
					i--;
				}
			}

			checkFlag = new boolean[allChannels.size()];
			if (doorType == 0) {
				for (int i = 0; i < allChannels.size(); i++) {
					checkFlag[i] = false;
				}
			}
		}
		// Must run after filtering, because every per-channel array and list it builds is indexed
		// by the filtered positions.
		initCheckData();
		inititle();
	}

	private void inititle() {
		titleBarUI=(TitleBarUI)findViewById(R.id.acttop);
		
		titleBarUI.setZhongjianText(getString(R.string.door_sensors));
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
			
			// Saves the committed state: shared scan flag set, old rows deleted, both row kinds
			// rewritten, sensor updated, data sign bumped, result returned.
			@Override
			public void youbian() {
				Appstore.isgengxin_saomiao=true;
				try {
					// Deleting all of this device's rows first means the two saveDoorItem calls
					// below rewrite the full set rather than add duplicates.
					doorItemSerice.DeleteDoorChannelItem(deviceId);

					// Linkage rows are written with opt type 1 and delay 0, shield rows with opt
					// type 0 and delay 10.
					saveDoorItem(1, 0);
					saveDoorItem(0, 10);

					// Only a sensor already stored at this address gets model 8; nothing here adds
					// a missing sensor.
					if (sensorManager.SensorIsExist(deviceAddress)) {
						Sensor Sensorupdate = sensorManager.GetSensor(deviceAddress);
						Sensorupdate.setModle(8);
						sensorManager.UpdateSensor(Sensorupdate);
					}
					ConfigManager.UpdateDataSign(1);
					UP_version.UP_version_save(ActDoorSensor.this, false);
					setResult(1);

					// Lets the other activity, when one is open, handle this save through its
					// SetResult.
					if (shezhi_tianjiahuilu_Activity.activity != null) {
						shezhi_tianjiahuilu_Activity.activity.SetResult();
					}
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Each pair of buttons opens the same dialog: the two control buttons open the linkage
		// list, the two shield buttons open the shield list.
		switch (v.getId()) {
			case R.id.door_sensor_control:
				showDialogs(ActDoorSensor.this);
				break;
			case R.id.door_sensor_control_Channel:
				showDialogs(ActDoorSensor.this);
				break;
			case R.id.door_sensor_shield:
				showDialog(ActDoorSensor.this);
				break;
			case R.id.door_sensor_shield_device:
				showDialog(ActDoorSensor.this);
				break;
			default:
				break;
		}
	}

	@Override
	protected void initData() {

	}

	/**
	 * Adds a sensor of type 274 only when none exists at this address; in the other case the
	 * returned Sensor is a fresh, unfilled object, not the stored record.
	 */
	private Sensor saveSensor() {
		Sensor sensor = new Sensor();
		if (!sensorManager.SensorIsExist(deviceAddress)) {
			sensor.setSensorId(deviceId);
			sensor.setControllerId(controllerId);
			sensor.setName(deviceName);
			sensor.setAddress(deviceAddress);
			sensor.setType(274);
			sensor.setDescription("");
			sensorManager.AddSensor(sensor);
		}
		return sensor;
	}

	// channelOptType 1: 联动通道, 其他: 屏蔽设备
	private void saveDoorItem(int channelOptType, int closed_times) {
		// Linkage rows come from each checked item in oldtimerContentItem, keeping its own channel
		// id, def type, type and state. Shield rows come from each set working shield flag. Each
		// row's id is the current max item id plus 1, read before every add, so each add must land
		// before the next read.
		if(channelOptType==1){
			if (oldtimerContentItem != null && oldtimerContentItem.size() > 0) {
				for (int i = 0; i < oldtimerContentItem.size(); i++) {
					if (oldtimerContentItem.get(i).getCheckFlag()) {
						DoorChannelItem doorChannelItem = new DoorChannelItem();
						doorChannelItem.setItemId(doorItemSerice.GetMaxItemId() + 1);
						doorChannelItem.setChannelId(oldtimerContentItem.get(i).getChannelId());
						doorChannelItem.setChannelDefType(oldtimerContentItem.get(i).getChannelDefType());
						doorChannelItem.setChannelType(oldtimerContentItem.get(i).getChannelType());
						doorChannelItem.setChannelOptType(channelOptType);
						doorChannelItem.setDoorId(deviceId);
						doorChannelItem.setName(deviceName);// 设备名称
						doorChannelItem.setAddress(deviceAddress);// 设备地址
						System.out.println("^^^^state="+oldtimerContentItem.get(i).getState());
						doorChannelItem.setState(oldtimerContentItem.get(i).getState());
						doorChannelItem.setDelay(closed_times);
						doorItemSerice.AddDoorChannelItem(doorChannelItem);
					}
				}
			}

		}else{
			for (int i = 0; this.oldShiledCheckedFlags != null && i < this.oldShiledCheckedFlags.length; i++) {
				if (this.shiledCheckedFlags[i]) {
					DoorChannelItem doorChannelItem = new DoorChannelItem();
					doorChannelItem.setItemId(doorItemSerice.GetMaxItemId() + 1);
					// A channel id of 0 marks a ChannelGroup entry, whose group id is stored with
					// def type 1; plain channels are stored with def type 0.
					if (allChannels.get(i).getChannelId() == 0) {
						doorChannelItem.setChannelId(((ChannelGroup) allChannels.get(i)).getChannelGroupId());
						doorChannelItem.setChannelDefType(1);// 1组合码
					} else {
						doorChannelItem.setChannelId(allChannels.get(i).getChannelId());
						doorChannelItem.setChannelDefType(0);//0通道
					}

					doorChannelItem.setChannelOptType(channelOptType);
					doorChannelItem.setDoorId(deviceId);// 设备id
					doorChannelItem.setName(deviceName);// 设备名称
					doorChannelItem.setAddress(deviceAddress);// 设备地址
					doorChannelItem.setDelay(closed_times);
					// The state is picked by channel type: 8194 or 4103 give "FB", any other type
					// gives "00". The type comes from the same position in oldtimerContentItem,
					// which was built from allChannels.
					int type=oldtimerContentItem.get(i).getChannelType();
					if (type != 8194 && type != 4103) {
						doorChannelItem.setState("00");
					} else {
						doorChannelItem.setState("FB");
					}
					doorChannelItem.setChannelType(allChannels.get(i).getChannelType());
					doorItemSerice.AddDoorChannelItem(doorChannelItem);

				}
			}

		}

	}

	/**
	 * Returns a new list holding the channels mapTop holds for currentKeyCode; the Channel objects
	 * inside are shared, not copied.
	 */
	private List<Channel> copyCheckedChannels(String key) {
		List<Channel> list = new ArrayList<Channel>();
		for (Channel channel : mapTop.get(currentKeyCode)) {
			list.add(channel);
		}
		return list;
	}

	/**
	 * Merges the checked channels of all group codes, then builds control matches for the given
	 * sensor from them.
	 */
	private List<ControlMatch> convertToControlMatchs(Sensor sensor) {
		List<Channel> channels = getAllCheckedChannels();
		List<ControlMatch> controlMatchs = createControlMatchs(channels, sensor);
		return controlMatchs;
	}

	/**
	 * Unions channel lists in groupCodeList order: the first key's list is added whole, and later
	 * lists add only channels whose id is not yet present. With only "G1" in groupCodeList the
	 * result is simply G1's list.
	 */
	private List<Channel> getAllCheckedChannels() {
		List<Channel> list = new ArrayList<Channel>();
		for (String key : groupCodeList) {
			List<Channel> channels = mapTop.get(key);
			if (list.size() == 0) {
				list.addAll(channels);
			} else {
				for (Channel channel : channels) {
					boolean flag = false;
					for (Channel lchannel : list) {
						if (channel.getChannelId() == lchannel.getChannelId()) {
							flag = true;
							break;
						}
					}
					if (flag == false)
						list.add(channel);
				}
			}
		}
		return list;
	}

	/**
	 * Builds a single ControlMatch of type 16385 with an empty name, one channel item per channel
	 * and, for key "G1", two sensor items with event logic "05" and group 0: param "00" in state
	 * CLOSE and param "10" in state OPEN.
	 */
	private List<ControlMatch> createControlMatchs(List<Channel> channels, Sensor sensor) {
		List<ControlMatch> list = new ArrayList<ControlMatch>();

		ControlMatch controlMatch = new ControlMatch();
		controlMatch.setName("");
		controlMatch.setControlMatchType(16385);
		list.add(controlMatch);

		// 通道List
		for (Channel channel : channels) {
			ControlMatchChannelItem channelItem = new ControlMatchChannelItem();
			channelItem.setChannelId(channel.getChannelId());
			channelItem.setChannelType(channel.getChannelType());
			controlMatch.getMatchItemList().addChannel(channelItem);
		}

		// Sensor List
		for (String key : groupCodeList) {
			String[] sensorM = null;
			if (key.equalsIgnoreCase("G1"))
				sensorM = new String[]{"00", "10"};
			if (sensorM != null) {
				for (String s : sensorM) {
					ControlMatchSensorItem item = new ControlMatchSensorItem();
					item.setSensorId(sensor.getSensorId());
					item.setControlMatchId(controlMatch.getControlMatchId());
					item.setEventLogic("05");
					item.setParam(s);

					if (s.equalsIgnoreCase("10"))
						item.setState(Common.OPEN);
					if (s.equalsIgnoreCase("00"))
						item.setState(Common.CLOSE);
					item.setGroupId(0);
					controlMatch.getMatchItemList().addSensor(item);
				}
			}
		}

		// Clears the delay to null on the stored matches loaded in onCreate, not on the new list
		// returned below.
		updateControlMatchSensor(controlMatchs, null);
		return list;
	}

	/**
	 * Every sensor item whose sensor id equals deviceId gets the delay, and its match is updated
	 * once for each such item, so a match with two items is written twice.
	 */
	private void updateControlMatchSensor(List<ControlMatch> controlMatchsAll, String delay) {
		for (ControlMatch cm : controlMatchsAll) {
			for (ControlMatchSensorItem ml : cm.getControlMatchSensorItems()) {
				if (ml.getSensorId() == deviceId) {
					ml.setDelay(delay);
					controlMatchManager.UpdateControlMatch(cm);
				}
			}
		}
	}

	/**
	 * Builds the channel names, shield flags and per-channel TimerContentItems in allChannels
	 * order, marks them from stored rows when editing, then fills both button labels.
	 */
	private void initCheckData() {
		if (allChannels != null && allChannels.size() > 0) {
			allDeviceNameArray = new String[allChannels.size()];
			shiledCheckedFlags = new boolean[allChannels.size()];
			oldShiledCheckedFlags = new boolean[allChannels.size()];
			for (int j = 0; j < allChannels.size(); j++) {
				Channel channel = allChannels.get(j);

				if (currentCheckedChannelList != null) {
					currentCheckedChannelList.clear();
				} else {
					currentCheckedChannelList = new ArrayList<Channel>();
				}

				// Both item lists are created only once; after that each loop pass appends to
				// them.
				if (timerContentItem == null) {
					timerContentItem = new ArrayList<TimerContentItem>();
					oldtimerContentItem = new ArrayList<TimerContentItem>();
				}
				allDeviceNameArray[j] = channel.getName();
				TimerContentItem item = new TimerContentItem();
				currentCheckedChannelList.add(channel);
				System.out.println("^^^^ def:type " + channel.getChannelId() + ":" + channel.getChannelType());
				if (channel.getChannelId() == 0) {
					System.out.println("^^^^ group: " + ((ChannelGroup) channel).getChannelGroupId());

					item.setChannelId(((ChannelGroup) channel).getChannelGroupId());
					item.setChannelDefType(1);
				} else {
					item.setChannelId(channel.getChannelId());
					item.setChannelDefType(0);
				}
				item.setChannelType(channel.getChannelType());
				// Turns the channel state into a hex string; only "0" is padded, so 0 gives "00",
				// 255 gives "ff", 16 gives "10" and 5 stays "5".
				String chastring = Integer.toHexString(channel.getState()).toString();
				if (chastring.equals("0")) {
					chastring = "00";
				}
				System.out.println("^^^^&& state: " + channel.getState()+":"+chastring);
				item.setState(chastring);
				item.setSceneId(-1);
				item.setName(channel.getName());
				item.setTimerId(deviceId);
				timerContentItem.add(item);
				oldtimerContentItem.add(item);
			}

			if (doorType == 0) {
				// Opt type 0 rows are the stored shield selection; each one sets both the working
				// and the committed flag at every matching position.
				List<DoorChannelItem> shield_DoorChannelItems = doorItemSerice
						.GetAllDoorChannelItems(deviceId, 0);
				if (shield_DoorChannelItems != null && shield_DoorChannelItems.size() > 0) {
					for (int j = 0; j < shield_DoorChannelItems.size(); j++) {
						System.out.println(
								"^^^^ state 63: " + shield_DoorChannelItems.get(j).getState() + ":" + shield_DoorChannelItems.get(j).getChannelId());
						for (int i = 0; i < allChannels.size(); i++) {
							System.out.println("^^^^ state 64: " + allChannels.get(i).getState() + ":" + allChannels.get(i).getChannelId());
							// Groups match on group id with def type 1 and do not stop the scan.
							// Plain channels match on channel id with def type 0 and stop at the
							// first hit.
							if (allChannels.get(i).getChannelId() == 0) {
								if (((ChannelGroup) allChannels.get(i)).getChannelGroupId() == shield_DoorChannelItems.get(j).getChannelId()
										&& shield_DoorChannelItems.get(j).getChannelDefType() == 1) {
									shiledCheckedFlags[i] = true;
									oldShiledCheckedFlags[i] = true;
								}

							} else {
								if (allChannels.get(i).getChannelId() == shield_DoorChannelItems.get(j).getChannelId()
										&& shield_DoorChannelItems.get(j).getChannelDefType() == 0) {
									shiledCheckedFlags[i] = true;
									oldShiledCheckedFlags[i] = true;
									break;
								}
							}
						}
					}
				}
				// Opt type 1 rows are stored linkage; a match checks the item and restores the
				// saved state on both lists, which hold the same objects.
				List<DoorChannelItem> doorChannelItems = doorItemSerice.GetAllDoorChannelItems(deviceId, 1);
				if (doorChannelItems != null && doorChannelItems.size() > 0) {
					for (int j = 0; j < doorChannelItems.size(); j++) {
						System.out.println("^^^^ state 65: " + doorChannelItems.get(j).getState() + ":" + doorChannelItems.get(j).getChannelId());
						for (int i = 0; i < allChannels.size(); i++) {
							System.out.println("^^^^ state 66: " + allChannels.get(i).getState() + ":" + allChannels.get(i).getChannelId());
							if (allChannels.get(i).getChannelId() == 0) {
								if (((ChannelGroup) allChannels.get(i)).getChannelGroupId() == doorChannelItems.get(j).getChannelId()
										&& doorChannelItems.get(j).getChannelDefType() == 1) {
									timerContentItem.get(i).setCheckFlag(true);
									timerContentItem.get(i).setState(doorChannelItems.get(j).getState());
									
									oldtimerContentItem.get(i).setCheckFlag(true);
									oldtimerContentItem.get(i).setState(doorChannelItems.get(j).getState());
									
									break;
								}
							} else {
								if (allChannels.get(i).getChannelId() == doorChannelItems.get(j).getChannelId()
										&& doorChannelItems.get(j).getChannelDefType() == 0) {
									timerContentItem.get(i).setCheckFlag(true);
									timerContentItem.get(i).setState(doorChannelItems.get(j).getState());
									
									oldtimerContentItem.get(i).setCheckFlag(true);
									oldtimerContentItem.get(i).setState(doorChannelItems.get(j).getState());
									break;
								}
							}
						}
					}
				}
			} else {
				// A new sensor starts with nothing shielded.
				for (int i = 0; i < allChannels.size(); i++) {
					shiledCheckedFlags[i] = false;
					oldShiledCheckedFlags[i] = false;
				}
			}
			refreshKeyAndChannel();
			boolean isFirst = true;
			StringBuilder sb = new StringBuilder();
			// Joins the names of the shielded positions with commas, such as "Hall,Porch", and
			// clears the committed flag wherever the working flag is off.
			for (int i = 0; i < oldShiledCheckedFlags.length; i++) {
				if (this.shiledCheckedFlags[i]) {
					if (isFirst) {
						isFirst = false;
					} else {
						sb.append(",");
					}
					sb.append(allChannels.get(i).getName());
				} else {
					oldShiledCheckedFlags[i] = false;
				}
			}
			door_sensor_shield_device.setText(sb.toString());
		}
	}
	/**
	 * Wraps each channel name in an entry of type -1, in allChannels order, so a dialog position
	 * equals a channel index.
	 */
	public PaiXu_entity[] allDeviceNameArray_PaiXu_entity(){
		PaiXu_entity[] paiXu_entitys=new PaiXu_entity[allDeviceNameArray.length];
		for(int i=0;i<allDeviceNameArray.length;i++){
			PaiXu_entity paiXu_entity=new PaiXu_entity();
			paiXu_entity.name=allDeviceNameArray[i];
			paiXu_entity.type=-1;
			paiXu_entitys[i]=paiXu_entity;
		}
		return paiXu_entitys;
	}

	/**
	 * Opens the shield dialog with a copy of the working flags. Clicks write the working flags,
	 * cancel restores them from the committed copy, and confirm commits them and relabels the
	 * shield button.
	 */
	public void showDialog(final Context context) {

		if (allChannels.size() == 0) {
			showToast(context.getResources().getString(R.string.act_setup_no_channel));

		} else {
			final AlertDialog dlg = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AppBaseTheme)).create();
			dlg.getWindow().setGravity(Gravity.CENTER);
			
			tianjiahuilu_dialog_view view=new tianjiahuilu_dialog_view(this,true, allDeviceNameArray_PaiXu_entity(), allshiledCheckedFlags());
			view.setBackgroundResource(R.drawable.baise_yuanjiao);
			
			view.setitem_onclickListener(new tianjiahuilu_dialog_view.item_onclickListener() {
				
				@Override
				public void item_onclick(int position, boolean isCheck) {
					setCurrentCheckedChannel(position,isCheck);
				}
			});
			
			view.setTianjiahuiluListener(new tianjiahuilu_dialog_view.tianjiahuiluListener() {
				
				@Override
				public void quexiao() {
					resetPullCheckedChannels();
					dlg.dismiss();
				}
				
				@Override
				public void queding() {
					saveCurrentPullCheckedChannels();
					dlg.dismiss();
				}
			});
			dlg.setView(view);
			dlg.setCanceledOnTouchOutside(false);
			dlg.show();
		}
	}
	/**
	 * 所有屏蔽设备
	* */
	private boolean[] allshiledCheckedFlags(){
		// Element-wise copy, so the dialog gets its own array rather than the working flags.
		boolean[] booleans=new boolean[shiledCheckedFlags.length];
		for(int i=0;i<shiledCheckedFlags.length;i++){
			booleans[i]=shiledCheckedFlags[i];
		}
		return booleans;
	}
	
	/**
	 * Opens the linkage dialog over timerContentItem, which the adapter edits in place. Cancel
	 * restores the snapshot, and confirm commits the items and relabels the control button.
	 */
	public void showDialogs(final Context context) {

		if (allChannels.size() == 0) {
			showToast(context.getResources().getString(R.string.act_setup_no_channel));

		} else {
			final AlertDialog dlg = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AppBaseTheme)).create();
			dlg.getWindow().setGravity(Gravity.CENTER);
			System.out.println("oldtimerContentItem:allChannels "+oldtimerContentItem.size()+":"+allChannels.size());
			
			ActDoorSenser_Content_Adapter adapter=new ActDoorSenser_Content_Adapter(this, timerContentItem);
			// The snapshot is taken before the dialog is shown, so it holds the state from before
			// any edit and cancel can roll back to it.
			snapshotCurrentCheckedChannels();
			tianjiahuilu_dialog_view view=new tianjiahuilu_dialog_view(context,adapter);
			System.out.println("oldtimerContentItem:allChannels "+oldtimerContentItem.size()+":"+allChannels.size());
			for(int i=0;i<oldtimerContentItem.size();i++){
				System.out.println("11^^^^state="+oldtimerContentItem.get(i).getState()+":"+oldtimerContentItem.get(i).getName()+":"+oldtimerContentItem.get(i).getChannelId()+":"+oldtimerContentItem.get(i).getChannelDefType());
			}
			for(int i=0;i<allChannels.size();i++){
				System.out.println("11^^^^2 state="+allChannels.get(i).getState()+":"+allChannels.get(i).getName()+":"+allChannels.get(i).getChannelId()+":"+allChannels.get(i).getChannelDefType());
			}
			
			
			view.setBackgroundResource(R.drawable.baise_yuanjiao);
			
			view.setitem_onclickListener(new tianjiahuilu_dialog_view.item_onclickListener() {
				
				@Override
				public void item_onclick(int position, boolean isCheck) {
				}
			});
			
			view.setTianjiahuiluListener(new tianjiahuilu_dialog_view.tianjiahuiluListener() {
				
				@Override
				public void quexiao() {
					resetCurrentCheckedChannels();
					dlg.dismiss();
				}
				
				@Override
				public void queding() {
					saveCurrentCheckedChannels();
					refreshKeyAndChannel();
					dlg.dismiss();
				}
			});
			dlg.setView(view);
			dlg.setCanceledOnTouchOutside(false);
			dlg.show();
		}
	}

	/**
	 * Returns the dialog that builder.show() built and showed, or null when there are no channels.
	 */
	public Dialog CreateDialog(Context context) {
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.doorsenserist, null);

		ListView listView = (ListView) view.findViewById(R.id.list);

		// The list and its adapter are built before the channel check, even though no dialog is
		// shown when there are no channels.
		ActDoorSenser_Content_Adapter adapter = new ActDoorSenser_Content_Adapter(this, timerContentItem);
		listView.setAdapter(adapter);
		if (allChannels.size() == 0) {
			showToast(context.getResources().getString(R.string.act_setup_no_channel));
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setView(view);
			// Captured before showing so the cancel button can put back each item's flag and
			// state.
			snapshotCurrentCheckedChannels();
			builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					saveCurrentCheckedChannels();
					refreshKeyAndChannel();
				}
			});

			builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					resetCurrentCheckedChannels();
				}
			});
			return builder.show();
		}
		return null;

	}

	/**
	 * Same shield flow as showDialog, but the standard multi-choice list uses the working flags
	 * array itself for its initial checks, and an empty channel list shows the no-device message.
	 */
	public Dialog CreateShieldDialog(Context context) {
		if (allChannels.size() == 0) {
			showToast(context.getResources().getString(R.string.act_setup_no_device));
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);

			builder.setMultiChoiceItems(allDeviceNameArray, shiledCheckedFlags, new DialogInterface.OnMultiChoiceClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which, boolean isChecked) {
					setCurrentCheckedChannel(which, isChecked);
				}
			});
			builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					saveCurrentPullCheckedChannels();
				}
			});

			builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					resetPullCheckedChannels();
				}
			});
			return builder.show();
		}
		return null;

	}

	/**
	 * Removes INFRARED channels from allChannels itself before reading names, which shifts the
	 * positions that the other per-channel arrays index.
	 */
	private String[] getChannelNameArray() {
		for (int i = 0; i < allChannels.size(); i++) {
			if (allChannels.get(i).getChannelType() == ChannelType.INFRARED) {
				allChannels.remove(i);
				i--;
			}
		}
		String[] s = new String[allChannels.size()];
		for (int i = 0; i < allChannels.size(); i++) {
			Channel channel = allChannels.get(i);
			s[i] = channel.getName();
		}
		return s;
	}

	/**
	 * Marks each allChannels position whose channel id equals that of any channel listed under
	 * key; because ChannelGroup entries all have channel id 0, one group in the list marks every
	 * group position.
	 */
	private boolean[] getKeyChannelCheckedFlags(String key) {
		boolean[] checkedFlags = new boolean[allChannels.size()];
		List<Channel> channels = mapTop.get(key);

		for (Channel channel : channels) {
			for (int i = 0; i < allChannels.size(); i++) {
				if (channel.getChannelId() == allChannels.get(i).getChannelId()) {
					checkedFlags[i] = true;
				}
			}
		}
		return checkedFlags;
	}
	
	/**
	 * 设置当前屏蔽设备listView
	 * */
	private boolean setCurrentCheckedChannel(int which, boolean isCheck){
		// Only the working flag changes; the committed flags stay as they are until confirm or
		// cancel.
		System.out.println("^^^^ position:isChecked "+which+":"+isCheck);
		shiledCheckedFlags[which] = isCheck;
		
		return isCheck;
	}

	/**
	 * Keeps currentCheckedDeviceList in step with the flag: unchecking removes the first equal
	 * name, and checking adds the name only when it is absent and not the literal text "null".
	 */
	private void setCurrentCheckedDeviceList(int position, boolean isChecked) {
		shiledCheckedFlags[position] = isChecked;
		if (currentCheckedDeviceList == null) {
			currentCheckedDeviceList = new ArrayList<String>();
		}
		String name = allDeviceNameArray[position];
		boolean isFind = false;
		for (int i = 0; i < currentCheckedDeviceList.size(); i++) {
			if (name.equals(currentCheckedDeviceList.get(i))) {
				isFind = true;
				if (!isChecked) {
					currentCheckedDeviceList.remove(i);
				}
				break;
			}
		}
		if (!isFind) {
			if (isChecked) {
				if (!"null".equals(name)) {
					currentCheckedDeviceList.add(name);
				}
			}
		}
	}

	/**
	 * Stores the currentCheckedChannelList reference itself under currentKeyCode, so later edits
	 * to that list also show through mapTop.
	 */
	private void saveCurrentCheckedChannelsToCatch() {
		mapTop.put(currentKeyCode, currentCheckedChannelList);
	}

	/**
	 * Commits linkage edits by refilling oldtimerContentItem with the same item references held by
	 * timerContentItem.
	 */
	private void saveCurrentCheckedChannels() {
		if (oldtimerContentItem == null) {
			oldtimerContentItem = new ArrayList<TimerContentItem>();
		} else {
			oldtimerContentItem.clear();
		}

		if (timerContentItem != null) {
			for (int i = 0; i < timerContentItem.size(); i++) {
				oldtimerContentItem.add(timerContentItem.get(i));
			}
		}
	}

	/**
	 * Records each item's check flag and state by position; the flags and states are what cancel
	 * restores, since the items themselves are shared.
	 */
	private void snapshotCurrentCheckedChannels() {
		dialogCheckFlags = new boolean[timerContentItem.size()];
		dialogStates = new String[timerContentItem.size()];
		for (int i = 0; i < timerContentItem.size(); i++) {
			dialogCheckFlags[i] = timerContentItem.get(i).getCheckFlag();
			dialogStates[i] = timerContentItem.get(i).getState();
		}
	}

	/**
	 * Rebuilds timerContentItem from the committed references, then re-applies the snapshot, which
	 * is what actually undoes edits made on the shared items.
	 */
	private void resetCurrentCheckedChannels() {

		if (timerContentItem == null) {
			timerContentItem = new ArrayList<TimerContentItem>();
		} else {
			timerContentItem.clear();
		}

		if (oldtimerContentItem != null) {
			for (int i = 0; i < oldtimerContentItem.size(); i++) {
				timerContentItem.add(oldtimerContentItem.get(i));
			}
		}
		if (dialogCheckFlags != null) {
			// Bounded by both lengths, in case the list size differs from the snapshot.
			for (int i = 0; i < dialogCheckFlags.length && i < timerContentItem.size(); i++) {
				timerContentItem.get(i).setCheckFlag(dialogCheckFlags[i]);
				timerContentItem.get(i).setState(dialogStates[i]);
			}
		}
	}

	/**
	 * Copies the working flags into the committed array and sets the shield button to the
	 * comma-joined names of the checked positions; with no channels the label becomes empty.
	 */
	private void saveCurrentPullCheckedChannels() {
		boolean isFirst = true;
		StringBuilder sb = new StringBuilder();
		if (oldShiledCheckedFlags != null && oldShiledCheckedFlags.length > 0) {
			for (int i = 0; i < oldShiledCheckedFlags.length; i++) {
				if (shiledCheckedFlags[i]) {
					oldShiledCheckedFlags[i] = true;
					if (isFirst) {
						isFirst = false;
					} else {
						sb.append(",");
					}
					sb.append(allChannels.get(i).getName());
				} else {
					oldShiledCheckedFlags[i] = false;
				}
			}
		}
		door_sensor_shield_device.setText(sb.toString());
	}

	/**
	 * Overwrites each working flag with its committed value, dropping unconfirmed clicks.
	 */
	private void resetPullCheckedChannels() {
		if (oldShiledCheckedFlags != null && oldShiledCheckedFlags.length > 0) {
			for (int i = 0; i < oldShiledCheckedFlags.length; i++) {
				if (oldShiledCheckedFlags[i]) {
					shiledCheckedFlags[i] = true;
				} else {
					shiledCheckedFlags[i] = false;
				}
			}
		}
	}

	private void refreshKeyAndChannel() {
		DisplayKeyChannel();
	}

	/**
	 * Sets the control button to the comma-joined names of the checked items, or to empty text
	 * when none is checked.
	 */
	private void DisplayKeyChannel() {
		StringBuilder sb = new StringBuilder();
		if(timerContentItem!=null){
			boolean isFirst = true;
			for (TimerContentItem channel:timerContentItem) {
				if(channel.getCheckFlag()){
					if (isFirst) {
						isFirst = false;
					} else {
						sb.append(",");
					}
					sb.append(channel.getName());
				}
			
			}
		}
		door_sensor_control_Channel.setText(sb.toString());

	}

	/**
	 * Joins the names under key in mapTop, but only "G1" updates the control button.
	 */
	private void DisplayKeyChannel(String key) {
		StringBuilder sb = new StringBuilder();
		boolean isFirst = true;
		List<Channel> channels = mapTop.get(key);
		for (Channel channel : channels) {
			if (isFirst) {
				isFirst = false;
			} else {
				sb.append(",");
			}
			sb.append(channel.getName());
		}
		if (key.equalsIgnoreCase("G1"))
			door_sensor_control_Channel.setText(sb.toString());
	}

	/**
	 * Builds one channel list per group code from a map keyed by param ("00" and "10" for "G1").
	 * It keeps only channels whose state is 255 or 0, drops repeated ids within a list, and
	 * records each kept channel under its param in sourceMapKeyChannel without removing repeats.
	 * With a null map each key gets an empty list. Example: "00" holding A (state 0) and B (state
	 * 5), plus "10" holding A (state 255), gives G1 = [A], with A kept under both "00" and "10".
	 */
	private Map<String, List<Channel>> InitData(Map<String, List<Channel>> materMapkeyChannel) {
		Map<String, List<Channel>> targetMapkeyChannel = new HashMap<String, List<Channel>>();
		sourceMapKeyChannel = new HashMap<String, List<Channel>>();

		for (String key : groupCodeList) {
			List<Channel> channels = new ArrayList<Channel>();
			targetMapkeyChannel.put(key, channels);
			if (materMapkeyChannel == null)
				continue;
			String[] sensorM = null;
			if (key.equalsIgnoreCase("G1"))
				sensorM = new String[]{"00", "10"};
			if (sensorM == null)
				continue;
			for (String s : sensorM) {
				if (materMapkeyChannel.containsKey(s)) {
					List<Channel> tmp = materMapkeyChannel.get(s);
					for (Channel c : tmp) {
						if (c.getState() != 255 && c.getState() != 0)
							continue;
						boolean flag = false;
						for (Channel ttc : channels) {
							if (c.getChannelId() == ttc.getChannelId()) {
								flag = true;
								break;
							}
						}
						if (!flag)
							channels.add(c);
						if (!sourceMapKeyChannel.containsKey(s)) {
							sourceMapKeyChannel.put(s, new ArrayList<Channel>());
						}
						sourceMapKeyChannel.get(s).add(c);
					}
				}
			}
		}
		return targetMapkeyChannel;
	}

	/**
	 * Looks up the name among the channels first and then among the sensors, setting blockingType
	 * to 1 or 2 for the hit; with no match it returns null and leaves blockingType unchanged.
	 */
	public Object getObject(String name) {
		for (int i = 0; i < allChannels.size(); i++) {
			if (name.equals(allChannels.get(i).getName())) {
				blockingType = 1;
				return allChannels.get(i);

			}
		}

		for (int i = 0; i < allSensors.size(); i++) {
			if (name.equals(allSensors.get(i).getName())) {
				if (name.equals(allSensors.get(i).getName())) {
					blockingType = 2;
					return allSensors.get(i);

				}
			}
		}
		return null;
	}

	/**
	 * Builds one blocking item for the sensor, tied to blockingId, holding one event logic with
	 * value "05" and two parameters: param "10" with states "00", and param "00" with states "FF"
	 * and delay "10".
	 */
	public BlockingSensorItem getBlockingSensorItem(String sensorId) {

		List<EventLogic> evelogicsList = new ArrayList<EventLogic>();
		EventLogic eventLogic = new EventLogic();
		List<BlockingParameter> BlockingParameters = new ArrayList<BlockingParameter>();
		BlockingParameter Parameters2 = new BlockingParameter();
		Parameters2.setEventlogicId("05");
		Parameters2.setParamId("10");
		Parameters2.setStates("00");

		BlockingParameters.add(Parameters2);

		BlockingParameter Parameters = new BlockingParameter();
		Parameters.setParamId("00");
		Parameters.setStates("FF");
		Parameters.setDelay("10");

		BlockingParameters.add(Parameters);
		eventLogic.setBlockingParameter(BlockingParameters);

		eventLogic.setValue("05");
		evelogicsList.add(eventLogic);

		BlockingSensorItem blockingSensorItem = new BlockingSensorItem();
		blockingSensorItem.setEventlogics(evelogicsList);
		blockingSensorItem.setCommonSensor(false);
		blockingSensorItem.setSensorId(sensorId);
		blockingSensorItem.setBlockingMatchId(blockingId);

		return blockingSensorItem;

	}



}
