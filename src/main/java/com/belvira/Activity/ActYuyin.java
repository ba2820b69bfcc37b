/*
 * Lets a user view and edit what each key code of a SensorType.YUYIN_SENSORS sensor controls, and
 * saves those links. onCreate reads the sensor's id, name, address and type from the Intent and
 * asks ControlBL for the device's voicelist code. The first onResume and each successful reply
 * post message 273, whose handler runs todata. todata loads areas, scenes, channels and device
 * groups, turns the voice entries into Anjian_entity rows, attaches the targets already linked to
 * each row's key codes, and shows one Jianwei_item_view per row in scrollLL. The save button
 * rebuilds the sensor's control matches and area, scene and device-group items from those views.
 */
package com.belvira.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.jp.xui.widget.popupwindow.bar.CookieBar;
import com.belvira.R;
import com.belvira.Yuyin.SQL.EntryManager;
import com.belvira.Yuyin.entity.Anjian_entity;
import com.belvira.Yuyin.entity.Entrys;
import com.belvira.Yuyin.entity.jianwei_entity;
import com.belvira.Yuyin.view.Jianwei_item_view;
import com.belvira.icontrol.behavior.ControlBehavior;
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
import com.belvira.icontrol.dataaccess.DeviceGroupSensorItemService;
import com.belvira.icontrol.dataaccess.DeviceGroupService;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.ControlMatch;
import com.belvira.icontrol.entities.DeviceGroup;
import com.belvira.icontrol.entities.Scene;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.utilities.UP_version;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.listener.TitleBarListener;
import com.belvira.newui.util.YindaoUrlUtil;
import com.belvira.state.Appstore;
import com.belvira.tools.StringTool;
import com.belvira.tools.TimeOutUtil;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.listener.FinishListener;
import com.belvira.tuisong.tools.TuisongGuanxi;
import com.belvira.tuisong.uiduotongdao.DuoTongdaoUtil;
import com.belvira.tuisong.uikongzhimoshi.util.ControlModelUtil;
import com.belvira.ui.TitleBarUI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class ActYuyin extends jichuActivity implements ControlBehavior.GetSpeechCodingLinstener, View.OnClickListener {
	private TitleBarUI titleBarUI;
	private SensorManager sensorManager;
	private ControlMatchManager controlMatchManager;
	private SceneManager sceneManager;
	private AreaManager areaManager;
	private ChannelManager channelManager;
	private CTAreaManager ctAreaManager;
	private AreaSensorItemManager areaSensorItemManager;
	private DeviceGroupService deviceGroupService;
	DeviceGroupSensorItemService deviceGroupSensorItemService;
	private EntryManager entryManager;
	/**
	 * Filled by SetpeizhiData with every area whose id is -1 removed; tosave reloads Areas without
	 * that filter.
	 */
	private List<Area> Areas, ctAreas;
	private List<Scene> scenes;
	private List<DeviceGroup> deviceGroups;
	private List<Channel> allChannels;
	private String deviceName;
	private String deviceAddress;
	private String deviceType;
	private boolean genggai;
	private int deviceId;
	private int controllerId;
	private LinearLayout scrollLL;
	private TextView txvAddress, txvName, kongzhiguanxi_leixing_TV;
	private LinearLayout yuyinbianhao_LL;
	private TextView yuyinbianhao_TV;
	private Button yinlaingBT;
	private ControlBL controlBL;
	private TuisongGuanxi tuisongGuanxi;
	/**
	 * Makes sure only the first onResume after onCreate posts the delayed load, so returning to
	 * the screen does not rebuild the rows.
	 */
	private boolean isxianshi = false;
	private LinearLayout shipin_IV;
	/**
	 * Stays null until ReturnGetCoding succeeds; once set, it takes priority over the stored
	 * sensor description as the version code in setYuyinData.
	 */
	private String voicelist;
	/**
	 * Loaded by setYuyinData and read later by shipinUI and updata, so those two see null until
	 * the first todata has run.
	 */
	private Sensor sensor;
	/**
	 * One row per key or key pair; setYuyinData clears and refills it, and todata then attaches
	 * each row's targets.
	 */
	private List<Anjian_entity> groupCodeList;
	private TextView JikongTV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_switch_yuyin);
		// init must run before initData, because getSpeechCoding needs sensorManager and deviceId,
		// which init sets up.
		init();
		initData();
		click();
		isxianshi = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The 100 ms post lets the first frame draw before the database work in todata runs on the
		// handler.
		if (!isxianshi) {
			isxianshi = true;
			titleBarUI.postDelayed(new Runnable() {

				@Override
				public void run() {
					handler.sendEmptyMessage(273);
				}
			}, 100);
		}
	}

	/**
	 * yinlaingBT is registered too, but onClick has no case for its id, so its clicks are ignored.
	 */
	private void click() {
		yinlaingBT.setOnClickListener(this);
		shipin_IV.setOnClickListener(this);
		JikongTV.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		groupCodeList = new ArrayList<Anjian_entity>();
		controlBL = ControlBL.getInstance(this);
		// getSpeechCoding only sends a request; if the sensor is missing or of another type it
		// returns and voicelist stays null.
		getSpeechCoding();
	}

	/**
	 * Runs on each message 273, so it can run twice: once from onResume and again after a device
	 * reply. Each run reloads all lists and replaces every row and view.
	 */
	private void todata() {
		SetpeizhiData();
		setYuyinData();
		HashMap<String, Map<Integer, List<Scene>>> sensorsMapScene;
		HashMap<String, Map<Integer, List<DeviceGroup>>> sensorsMapDeviceGroup;
		HashMap<String, Map<Integer, List<Channel>>> sensorsMapChannelMap;
		HashMap<String, Map<Integer, List<Area>>> sensorsMapAreas;
		// In this mode, links are read per condition id (tiaojianid) from maps keyed by key code;
		// otherwise they are found by scanning every area, scene and device group.
		if (ConfigManager.GetisZhihuiModuan()) {
			sensorsMapChannelMap = controlMatchManager.GetControlMatchChannelItemMapBySensorIdOnTiaojian(deviceId);
			sensorsMapAreas = areaManager.GetSensorsMapByTiaojian(deviceId);
			sensorsMapScene = sceneManager.GetSensorsMapByTiaojian(deviceId);
			sensorsMapDeviceGroup = deviceGroupService.GetSensorsMapByTiaojian(deviceId);
		} else {
			sensorsMapChannelMap = null;
			sensorsMapAreas = null;
			sensorsMapScene = null;
			sensorsMapDeviceGroup = null;
		}
		// Maps each key code to the channels it already controls; the same map is handed to every
		// row at the end.
		HashMap<String, List<Channel>> optimisticChannels = controlMatchManager.GetControlMatchChannelItemMapBySensorId(deviceId);
		for (Anjian_entity anjian_entity : groupCodeList) {
			List<jianwei_entity> list = new ArrayList<jianwei_entity>();
			Map<String, jianwei_entity> map = new HashMap<String, jianwei_entity>();
			// tiaojianid is the condition id for this row. isFirst records that channels were
			// added before any condition id came from an area, scene or group map.
			int tiaojianid = 0;
			boolean isFirst = false;
			// keyCodes has two codes for open/close pair rows and one for single rows; see
			// setYuyinData.
			for (int i = 0; i < anjian_entity.keyCodes.length; i++) {
				String keyCode = anjian_entity.keyCodes[i];
				if (optimisticChannels != null && optimisticChannels.containsKey(keyCode)) {
					List<Channel> channels = optimisticChannels.get(keyCode);
					if (channels != null) {
						for (Channel channel : channels) {
							jianwei_entity jianwei_entity = new jianwei_entity();
							jianwei_entity.name = channel.getName();
							jianwei_entity.id = channel.getChannelId();
							jianwei_entity.Passage = channel.getPassage();
							jianwei_entity.tiaojianid = channel.TiaojianId;
							try {
								// An empty statestr falls back to the numeric state in hex, so a
								// state of 255 becomes "ff".
								if (StringTool.getIsNull(channel.statestr)) {
									jianwei_entity.state = Integer.toHexString(channel.getState());
								} else {
									jianwei_entity.state = channel.statestr;
								}
							} catch (Exception e) {
							}
							try {
								if (StringTool.getIsNull(channel.statestr)) {
									jianwei_entity.statebuf = Integer.toHexString(channel.getStatebuf());
								} else {
									jianwei_entity.statebuf = channel.statesbufstr;
								}
							} catch (Exception e) { }
							jianwei_entity.keycode = keyCode;
							jianwei_entity.setArr(channel.getAddress());
							jianwei_entity.setType("" + channel.getChannelType());

							// Flags mark the target kind: 1 channel group (id replaced by the
							// group id), 4 type-2 channels such as the converted areas from
							// SetpeizhiData, 0 plain channels; later blocks use 2 scene, 3 area
							// and 5 device group.
							if (channel instanceof ChannelGroup) {
								jianwei_entity.setFlag(1);
								jianwei_entity.id = ((ChannelGroup) channel).getChannelGroupId();
							} else if (channel.getChannelType() == 2) {
								jianwei_entity.setFlag(4);
							} else {
								jianwei_entity.setFlag(0);
							}

							// A channel counts once per row, by name, id and passage; for "Lamp",
							// id 7 and passage 2 the key is "Lamp+72".
							if (!map.containsKey(jianwei_entity.name + "+" + jianwei_entity.id + jianwei_entity.Passage)) {
								if (channel.TiaojianId != 0) {
									tiaojianid = channel.TiaojianId;
								}
								list.add(jianwei_entity);
								isFirst = true;
								DebugLog.E_Z(keyCode + "==entity=" + jianwei_entity.toString());
								map.put(jianwei_entity.name + "+" + jianwei_entity.id + jianwei_entity.Passage, jianwei_entity);
							} else {
								jianwei_entity entity = map.get(jianwei_entity.name + "+" + jianwei_entity.id + jianwei_entity.Passage);
								if (entity != null) {
									String openCode = null, closeCode = null;
									// Merges a channel that appears under both codes of a pair.
									// With keyCodes {K1,K2}, the entity first made under K1 keeps
									// its state, and the state found under K2 (i == 1) becomes its
									// statebuf, the close value.
									if (i == 0 && anjian_entity.keyCodes[1].equalsIgnoreCase(entity.keycode)) {
										openCode = jianwei_entity.state;
										closeCode = entity.state;
									} else if (i == 1 && anjian_entity.keyCodes[0].equalsIgnoreCase(entity.keycode)) {
										closeCode = jianwei_entity.state;
										openCode = entity.state;
									}
									if (!StringTool.getIsNull(openCode)) {
										entity.state = openCode;
									}
									if (!StringTool.getIsNull(closeCode)) {
										entity.statebuf = closeCode;
									}
								}
							}
						}
					}
				}
				// The mode is checked again for every key code; the maps were fetched once above.
				if (ConfigManager.GetisZhihuiModuan()) {
					if (sensorsMapChannelMap != null) {
						if (sensorsMapChannelMap.containsKey(keyCode)) {
							Map<Integer, List<Channel>> tiaojianMapChannel = sensorsMapChannelMap.get(keyCode);
							anjian_entity.setModuanChannelMap(tiaojianMapChannel);
						}
					}
					if (sensorsMapAreas != null) {
						if (sensorsMapAreas.containsKey(keyCode)) {
							Map<Integer, List<Area>> tiaojianMapareas = sensorsMapAreas.get(keyCode);
							anjian_entity.setModuanAreaMap(tiaojianMapareas);
							if (tiaojianMapareas != null) {
								// No channel supplied a nonzero condition id, so the first nonzero
								// key found in the map's iteration order is used.
								if (tiaojianid == 0) {
									Set<Integer> key = tiaojianMapareas.keySet();
									for (Integer tiaojianId : key) {
										if (tiaojianId != 0) {
											tiaojianid = tiaojianId;
											break;
										}
									}
									// When the condition id comes from this map and channels were
									// already added without one, flags 0 and 1 (plain channels and
									// channel groups) are removed; flag 4 entries stay. tiaojianid
									// then stays nonzero, so this pruning happens at most once per
									// row.
									if (tiaojianid != 0 && isFirst) {
										isFirst = false;
										for (int j = 0; j < list.size(); j++) {
											if (list.get(j).getFlag() < 2) {
												list.remove(j);
												// Steps back after a removal so the element that
												// shifted into index j is not skipped.
												j--;
											}
										}
									}
								}
								// Only targets stored under the chosen condition id are added; if
								// none was found, tiaojianid is 0 and the entries under key 0 are
								// used.
								if (tiaojianMapareas.containsKey(tiaojianid)) {
									List<Area> areaList = tiaojianMapareas.get(tiaojianid);
									if (areaList != null) {
										for (int j = 0; j < areaList.size(); j++) {
											Area area = areaList.get(j);
											jianwei_entity jianwei_entity = new jianwei_entity();
											jianwei_entity.name = area.getName();
											jianwei_entity.id = area.getAreaId();
											jianwei_entity.tiaojianid = tiaojianid;
											jianwei_entity.setFlag(3);
											// Areas, scenes and groups are deduplicated by name
											// and id only, without the passage used for channels.
											if (!map.containsKey(jianwei_entity.name + "+" + jianwei_entity.id)) {
												list.add(jianwei_entity);
												map.put(jianwei_entity.name + "+" + jianwei_entity.id, jianwei_entity);
											}
										}
									}
								}
							}
						}
					}
					if (sensorsMapScene != null && sensorsMapScene.containsKey(keyCode)) {
						Map<Integer, List<Scene>> tiaojianMapscenes = sensorsMapScene.get(keyCode);
						anjian_entity.setModuanScenMap(tiaojianMapscenes);
						if (tiaojianMapscenes != null) {
							// Same condition-id choice and channel pruning as the area block, so
							// whichever of the three maps first yields a nonzero id decides it for
							// the rest of the row.
							if (tiaojianid == 0) {
								Set<Integer> key = tiaojianMapscenes.keySet();
								for (Integer tiaojianId : key) {
									if (tiaojianId != 0) {
										tiaojianid = tiaojianId;
										break;
									}
								}
								if (tiaojianid != 0 && isFirst) {
									isFirst = false;
									for (int j = 0; j < list.size(); j++) {
										if (list.get(j).getFlag() < 2) {
											list.remove(j);
											j--;
										}
									}
								}
							}
							if (tiaojianMapscenes.containsKey(tiaojianid)) {
								List<Scene> sceneList = tiaojianMapscenes.get(tiaojianid);
								if (sceneList != null) {
									for (int j = 0; j < sceneList.size(); j++) {
										Scene scene = sceneList.get(j);
										jianwei_entity jianwei_entity = new jianwei_entity();
										jianwei_entity.name = scene.getName();
										jianwei_entity.id = scene.getId();
										jianwei_entity.PublicData = scene.getPublicData();
										jianwei_entity.tiaojianid = tiaojianid;
										jianwei_entity.setFlag(2);
										if (!map.containsKey(jianwei_entity.name + "+" + jianwei_entity.id)) {
											list.add(jianwei_entity);
											map.put(jianwei_entity.name + "+" + jianwei_entity.id, jianwei_entity);
										}
									}
								}
							}
						}
					}
					if (sensorsMapDeviceGroup != null && sensorsMapDeviceGroup.containsKey(keyCode)) {
						Map<Integer, List<DeviceGroup>> tiaojianMapDeviceGroup = sensorsMapDeviceGroup.get(keyCode);
						anjian_entity.setModuanDeviceGroupMap(tiaojianMapDeviceGroup);
						if (tiaojianMapDeviceGroup != null) {
							if (tiaojianid == 0) {
								Set<Integer> key = tiaojianMapDeviceGroup.keySet();
								for (Integer tiaojianId : key) {
									if (tiaojianId != 0) {
										tiaojianid = tiaojianId;
										break;
									}
								}
								if (tiaojianid != 0 && isFirst) {
									isFirst = false;
									for (int j = 0; j < list.size(); j++) {
										if (list.get(j).getFlag() < 2) {
											list.remove(j);
											j--;
										}
									}
								}
							}
							// Device groups use flag 5 and their devicegroup id.
							if (tiaojianMapDeviceGroup.containsKey(tiaojianid)) {
								List<DeviceGroup> sceneList = tiaojianMapDeviceGroup.get(tiaojianid);
								if (sceneList != null) {
									for (int j = 0; j < sceneList.size(); j++) {
										DeviceGroup scene = sceneList.get(j);
										jianwei_entity jianwei_entity = new jianwei_entity();
										jianwei_entity.name = scene.getName();
										jianwei_entity.id = scene.getDevicegroupId();
										jianwei_entity.tiaojianid = tiaojianid;
										jianwei_entity.setFlag(5);
										if (!map.containsKey(jianwei_entity.name + "+" + jianwei_entity.id)) {
											list.add(jianwei_entity);
											map.put(jianwei_entity.name + "+" + jianwei_entity.id, jianwei_entity);
										}
									}
								}
							}
						}
					}
				} else {

					// Outside that mode, GetSensors maps sensor id to the key codes linked to this
					// area; the area is added when this device's entry holds keyCode. This runs
					// one lookup per area for every key code.
					if (Areas != null) {
						for (Area area : Areas) {
							HashMap<Integer, HashMap<String, String>> sensors = areaManager.GetSensors(area.getAreaId());
							if (sensors.containsKey(deviceId)) {
								HashMap<String, String> items = sensors.get(deviceId);
								if (items != null && items.containsKey(keyCode)) {
									jianwei_entity jianwei_entity = new jianwei_entity();
									jianwei_entity.name = area.getName();
									jianwei_entity.id = area.getAreaId();
									jianwei_entity.setFlag(3);
									if (!map.containsKey(jianwei_entity.name + "+" + jianwei_entity.id)) {
										list.add(jianwei_entity);
										map.put(jianwei_entity.name + "+" + jianwei_entity.id, jianwei_entity);
									}
								}
							}
						}
					}

					// Scenes and device groups below follow the same test and dedup key as areas,
					// with flags 2 and 5.
					if (scenes != null) {
						for (Scene scene : scenes) {
							HashMap<Integer, HashMap<String, String>> sensors = sceneManager.GetSensors(scene.getId());
							if (sensors.containsKey(deviceId)) {
								HashMap<String, String> items = sensors.get(deviceId);
								if (items != null && items.containsKey(keyCode)) {
									jianwei_entity jianwei_entity = new jianwei_entity();
									jianwei_entity.name = scene.getName();
									jianwei_entity.id = scene.getId();
									jianwei_entity.PublicData = scene.getPublicData();
									jianwei_entity.setFlag(2);
									if (!map.containsKey(jianwei_entity.name + "+" + jianwei_entity.id)) {
										list.add(jianwei_entity);
										map.put(jianwei_entity.name + "+" + jianwei_entity.id, jianwei_entity);
									}
								}
							}
						}
					}
					if (deviceGroups != null) {
						for (DeviceGroup scene : deviceGroups) {
							HashMap<Integer, HashMap<String, String>> sensors = deviceGroupService.GetSensors(scene.getDevicegroupId());
							if (sensors.containsKey(deviceId)) {
								HashMap<String, String> items = sensors.get(deviceId);
								if (items != null && items.containsKey(keyCode)) {
									jianwei_entity jianwei_entity = new jianwei_entity();
									jianwei_entity.name = scene.getName();
									jianwei_entity.id = scene.getDevicegroupId();
									jianwei_entity.setFlag(5);
									if (!map.containsKey(jianwei_entity.name + "+" + jianwei_entity.id)) {
										list.add(jianwei_entity);
										map.put(jianwei_entity.name + "+" + jianwei_entity.id, jianwei_entity);
									}
								}
							}
						}
					}
				}
			}
			// Each row gets its own Sensor holding only deviceId and the voice sensor type.
			Sensor sensor = new Sensor();
			sensor.setSensorId(deviceId);
			sensor.setType(SensorType.YUYIN_SENSORS);
			anjian_entity.sensor = sensor;
			anjian_entity.setList(list);
			anjian_entity.setAnjianEntities(optimisticChannels);
		}
		// updata must come after every row has its list, because it builds the views from
		// groupCodeList.
		updata();
	}

	private void init() {
		inititle();
		scrollLL = (LinearLayout) findViewById(R.id.scrollLL);
		txvAddress = (TextView) findViewById(R.id.txvAddress);
		txvName = (TextView) findViewById(R.id.txvName);
		kongzhiguanxi_leixing_TV = findViewById(R.id.kongzhiguanxi_leixing_TV);
		yuyinbianhao_LL = findViewById(R.id.yuyinbianhao_LL);
		yuyinbianhao_TV = findViewById(R.id.yuyinbianhao_TV);
		yinlaingBT = findViewById(R.id.yinlaingBT);
		shipin_IV = findViewById(R.id.shipin_IV);
		JikongTV = findViewById(R.id.JikongTV);
		inintent();
		sensorManager = new SensorManager();
		controlMatchManager = new ControlMatchManager();
		entryManager = new EntryManager(this);
		tuisongGuanxi = new TuisongGuanxi(this);
	}

	/**
	 * Extras that are missing leave deviceId at 0, which makes getSpeechCoding return early.
	 */
	private void inintent() {
		Intent bund = this.getIntent();
		genggai = bund.getBooleanExtra("genggai", false);
		deviceName = (String) bund.getSerializableExtra("deviceName");
		deviceAddress = (String) bund.getSerializableExtra("deviceAddress");
		deviceType = (String) bund.getSerializableExtra("deviceType");
		deviceId = bund.getIntExtra("id", 0);
		controllerId = bund.getIntExtra("controllerId", 0);
		txvName.setText(deviceName);
		txvAddress.setText(deviceAddress);
		kongzhiguanxi_leixing_TV.setText(deviceType);
	}

	private void setYuyinData() {
		try {
			// Fallback version code used when the device gave no voicelist and the stored sensor
			// has no description.
			String bianhao = "03020001";
			groupCodeList.clear();
			sensor = sensorManager.GetSensor(deviceId);
			shipinUI(0);
			// A code from the device reply is shown with a different colour resource than one from
			// the stored description or the fallback.
			if (!StringTool.getIsNull(voicelist)) {
				bianhao = voicelist;
				yuyinbianhao_LL.setVisibility(View.VISIBLE);
				yuyinbianhao_TV.setTextColor(getResources().getColor(R.color.bi_45CC7E));
			} else {
				yuyinbianhao_LL.setVisibility(View.VISIBLE);
				yuyinbianhao_TV.setTextColor(getResources().getColor(R.color.bi_878DA2));
				if (sensor != null && sensor.getSensorId() != 0) {
					if (!StringTool.getIsNull(sensor.getDescription())) {
						bianhao = sensor.getDescription().trim();
					}
				}
			}
			// 显示文字：版本类型 + 版本号
			String xianshi = bianhao;
			// For a code such as "AB03001A", characters 2–3 ("03") select the label and the rest,
			// "001A", is read as hex 26, giving "<label> V26". Codes shorter than 8 characters are
			// shown as they are.
			if (!StringTool.getIsNull(bianhao) && bianhao.length() >= 8) {
				String typeCode = bianhao.substring(2, 4);
				String versionCode = bianhao.substring(4);
				String type = null;
				if ("02".equalsIgnoreCase(typeCode)) {
					type = getResources().getString(R.string.UIjiudianban);
				} else if ("03".equalsIgnoreCase(typeCode)) {
					type = getResources().getString(R.string.UIHuiyiban);
				} else if ("00".equalsIgnoreCase(typeCode)) {
					type = getResources().getString(R.string.UIbaojingban);
				} else {
					type = getResources().getString(R.string.UIjiatingban);
				}
				// A version part that is not hex throws here; the outer catch then leaves
				// groupCodeList empty and the label unchanged.
				xianshi = type + " V" + Integer.parseInt(versionCode, 16);
			}
			yuyinbianhao_TV.setText(xianshi);
			List<Entrys> entrys = entryManager.GetEntrysBYversion(bianhao);
			List<Entrys> listdandian = new ArrayList<Entrys>();
			for (int l = 0; l < entrys.size(); l++) {
				Entrys entrys2 = entrys.get(l);
				// Entries with group id 0 become single-key rows and are appended after all pair
				// rows.
				if (entrys2.getGroupid() == 0) {
					listdandian.add(entrys2);
					continue;
				}
				// Only open entries start a pair. The first non-open entry in the same group is
				// the close half, and any further non-open entries go into itemEntry. Example:
				// group 3 with A (open), B and C yields row "A/B" with keys {A, B} and itemEntry
				// [C].
				if (entrys2.isIsopen()) {
					Entrys st = null;
					List<Entrys> itemEntry = new ArrayList<Entrys>();
					for (int k = 0; k < entrys.size(); k++) {
						Entrys entrys3 = entrys.get(k);
						if (entrys2.getGroupid() == entrys3.getGroupid()) {
							if (!entrys3.isIsopen()) {
								if (st == null) {
									st = entrys3;
								} else {
									itemEntry.add(entrys3);
								}
							}
						}
					}
					// A group with no non-open entry produces no row, and each open entry in a
					// group makes its own row with the same close entry.
					if (st != null) {
						Anjian_entity anjian_entity = new Anjian_entity(entrys2.getName() + "/" + st.getName(),
								new String[] { entrys2.getParam(), st.getParam() }, 1, entrys2.getGroupid());
						if (itemEntry.size() > 0) {
							anjian_entity.setItemEntry(itemEntry);
						}
						groupCodeList.add(anjian_entity);
					}
				}
			}
			for (Entrys entrys2 : listdandian) {
				groupCodeList.add(new Anjian_entity(entrys2.getName(), new String[] { entrys2.getParam() }, 4, entrys2.getGroupid()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void updata() {
		// A sensor with public data swaps the scene list for GetAllScenes(1) before the rows get
		// it.
		if (sensor != null && !StringTool.getIsNull(sensor.getPublicData())) {
			scenes = sceneManager.GetAllScenes(1);
		}
		// Clears views from an earlier todata run, so scrollLL only ever holds Jianwei_item_view
		// children, which tosave relies on.
		scrollLL.removeAllViews();
		for (Anjian_entity anjian_entity : groupCodeList) {
			Jianwei_item_view jianwei_view = new Jianwei_item_view(this);
			// Every row shares the same list objects rather than getting its own copies.
			anjian_entity.setAllChannels(allChannels);
			anjian_entity.setAreas(Areas);
			anjian_entity.setScenes(scenes);
			anjian_entity.setDeviceGroups(deviceGroups);
			jianwei_view.setAnjian_entity(anjian_entity);
			if (tuisongGuanxi != null) {
				jianwei_view.setTuisongGuanxi(tuisongGuanxi);
			}
			scrollLL.addView(jianwei_view);
		}

	}

	/**
	 * Creates new managers on each call; tosave and removeExistsAreas need the ones created here,
	 * so saving before the first todata would find them null.
	 */
	private void SetpeizhiData() {
		sceneManager = new SceneManager();
		areaManager = new AreaManager();
		channelManager = new ChannelManager();
		ctAreaManager = new CTAreaManager();
		areaSensorItemManager = new AreaSensorItemManager();
		deviceGroupService = new DeviceGroupService();
		deviceGroupSensorItemService = new DeviceGroupSensorItemService();
		Areas = areaManager.GetAllAreas();
		scenes = sceneManager.GetAllScenes();
		ctAreas = ctAreaManager.GetAllAreas();
		allChannels = channelManager.GetAllChannels2();
		deviceGroups = deviceGroupService.GetAllDevicegroups(0);// 设备组
		DuoTongdaoUtil.setAllChannels(ActYuyin.this, allChannels);
		// Removes every area whose id is -1 from both lists before they are used.
		for (Iterator<Area> iterator = ctAreas.iterator(); iterator.hasNext();) {
			if (iterator.next().getAreaId() == -1) {
				iterator.remove();
			}
		}
		for (Iterator<Area> iterator = Areas.iterator(); iterator.hasNext();) {
			if (iterator.next().getAreaId() == -1) {
				iterator.remove();
			}
		}
		// Each remaining ctArea is added as a type-2 channel with a negated id, so area 5 becomes
		// channel -5; todata flags these as 4.
		for (Area area : ctAreas) {
			Channel channel = new Channel();
			channel.setChannelId(-area.getAreaId());
			channel.setName(area.getName());
			channel.setChannelType(2);
			allChannels.add(channel);
		}
	}

	/**
	 * Created during construction of the activity, so todata runs on the thread that created it,
	 * whatever thread delivers the device reply.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(@NonNull Message msg) {
			// Exceptions in todata are only printed, so a failed load leaves the screen as it was.
			try {
				if (msg.what == 273) {
					todata();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Returning false lets the Handler's own handleMessage also run, which does nothing
			// here.
			return false;
		}
	});

	private void inititle() {
		titleBarUI = (TitleBarUI) findViewById(R.id.acttop);
		titleBarUI.setZhongjianText(getString(R.string.act_device_adjust_control_match_title));
		titleBarUI.setLeftImageResources(R.drawable.fanhui);
		titleBarUI.setRighttImageResources(R.drawable.baocun);
		titleBarUI.setListener(new TitleBarListener() {

			@Override
			public void youbian() {
				// Haoshi does the save work and decides isgengxinKongzhimoshi; HaoshiZhongzhi
				// reads that flag to choose between the smart prompt and finishing at once.
				Appstore.isgengxin_saomiao = true;
				TimeOutUtil.finishd(ActYuyin.this, new TimeOutUtil.TimeOutUtilListener() {

					@Override
					public void Haoshi() {
						tosave(deviceName, deviceAddress, 0);
						isgengxinKongzhimoshi = ControlModelUtil.getQiyeChangjing(ActYuyin.this);
					}

					@Override
					public void HaoshiZhongzhi() {
						if (isgengxinKongzhimoshi) {
							new ControlModelUtil(ActYuyin.this).showTishiTuisongSmart(ActYuyin.this, new FinishListener() {
								@Override
								public void tofinish() {
									// Both exit paths call SetResult on
									// shezhi_tianjiahuilu_Activity.activity when it is set, and
									// then finish this screen.
									if (shezhi_tianjiahuilu_Activity.activity != null) {
										shezhi_tianjiahuilu_Activity.activity.SetResult();
									}
									ActYuyin.this.finish();
								}
							});
						} else {
							if (shezhi_tianjiahuilu_Activity.activity != null) {
								shezhi_tianjiahuilu_Activity.activity.SetResult();
							}
							ActYuyin.this.finish();
						}
					}
				});
			}

			@Override
			public void zuobian() {
				// The back button finishes without saving.
				ActYuyin.this.finish();
			}

			@Override
			public void zhongjian() {

			}
		});

	}

	/**
	 * Written in Haoshi after the save and read in HaoshiZhongzhi, so it only holds a meaningful
	 * value after a save.
	 */
	boolean isgengxinKongzhimoshi = false;

	/**
	 * Order matters: saveSensor deletes the sensor's old control matches, and removeExistsAreas
	 * deletes its scene, area and device-group items, before the views write new ones.
	 */
	private void tosave(String name, String address, int TiaojianId) {
		Sensor sensor = saveSensor(name, address);
		removeExistsAreas(sensor);
		// Reloaded lists skip the -1 filtering and GetAllScenes(1) swap done during display.
		Areas = areaManager.GetAllAreas();
		scenes = sceneManager.GetAllScenes();
		deviceGroups = deviceGroupService.GetAllDevicegroups(0);
		List<ControlMatch> controlMatches = new ArrayList<ControlMatch>();
		// Each child is cast to Jianwei_item_view, which holds because updata adds only those
		// views.
		for (int i = 0; i < scrollLL.getChildCount(); i++) {
			Jianwei_item_view jianwei_view = (Jianwei_item_view) scrollLL.getChildAt(i);
			// Every match is created with the TiaojianId argument, which the save button always
			// passes as 0.
			controlMatches.addAll(jianwei_view.createControlMatchs(sensor, TiaojianId));
			jianwei_view.createAreas(sensor, Areas);
			jianwei_view.createScenes(sensor, scenes);
			jianwei_view.createDeviceGroups(sensor, deviceGroups);
		}
		controlMatchManager.UpdateComplexControlMatchBySensor(controlMatches);
		// After the matches are written, the data sign and saved version are updated.
		ConfigManager.UpdateDataSign(1);
		UP_version.UP_version_save(this, true);
	}

	private void removeExistsAreas(Sensor sensor) {
		SceneSensorItemManager sceneSensorItemManager = new SceneSensorItemManager();
		// Removes the sensor's links by sensor id from all three item tables.
		sceneSensorItemManager.DeleteSceneSensorItemBySensor(sensor.getSensorId());
		areaSensorItemManager.DeleteAreaSensorItemBySensor(sensor.getSensorId());
		deviceGroupSensorItemService.DeleteDeviceGroupSensorItemBySensor(sensor.getSensorId());
	}

	// 按地址取已有传感器（并删除其控制关系），否则新建一个
	private Sensor saveSensor(String name, String address) {
		Sensor sensor;
		// An existing sensor found by address is renamed and its control matches are deleted;
		// saveSensor does not store the sensor itself.
		if (sensorManager.SensorIsExist(address)) {
			sensor = sensorManager.GetSensor(address);
			if (sensor != null) {
				sensor.setName(name);
				controlMatchManager.DeleteControlMatchSensor(sensor.getSensorId());
			}
		} else {
			sensor = new Sensor();
			// New sensors take the next id after the highest one, e.g. 42 when the maximum is 41,
			// with an empty description.
			sensor.setSensorId(sensorManager.GetMaxId() + 1);
			sensor.setName(name);
			sensor.setAddress(address);
			sensor.setDescription("");
		}

		return sensor;

	}

	private void getSpeechCoding() {
		Sensor st = sensorManager.GetSensor(deviceId);
		// Only a stored sensor with a nonzero id and the voice sensor type triggers a request.
		if (st == null || st.getSensorId() == 0 || st.getType() != SensorType.YUYIN_SENSORS) {
			return;
		}
		// Clears any earlier code so that, until a reply arrives, setYuyinData falls back to the
		// stored description.
		voicelist = null;
		controlBL.getSpeechCoding(st.getAddress(), this);
	}

	@Override
	public void ReturnGetCoding(int result, Object objects) {
		// A non-zero result or null payload is ignored, so no second load happens.
		if (result == 0 && objects != null) {
			voicelist = ((JSONObject) objects).getString("voicelist");
			try {
				Sensor sensor = sensorManager.GetSensor(deviceId);
				if (sensor != null && sensor.getSensorId() != 0) {
					if (!StringTool.getIsNull(voicelist)) {
						// Saves the device's code as the sensor description only when it differs,
						// which makes later loads without a reply use it.
						if (!voicelist.equals(sensor.getDescription())) {
							sensor.setDescription(voicelist);
							sensorManager.UpdateSensor(sensor);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Rebuilds the rows now that voicelist is known, even if the first onResume load has
			// already run.
			handler.sendEmptyMessage(273);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shipin_IV:
			shipinUI(1);
			break;
		case R.id.JikongTV:
			// Shows the explanation bar with a 5 second lock on the button.
			showShuoming(5);
			break;
		}
	}

	/**
	 * State 1 opens the guide for the sensor type; any other state just shows or hides the button
	 * depending on whether such a guide exists.
	 */
	private void shipinUI(int state) {
		YindaoUrlUtil.URLTYPE url = sensor != null ? YindaoUrlUtil.getUrl(sensor.getType()) : null;
		if (state == 1) {
			if (url != null) {
				YindaoUrlUtil.StartView(this, url);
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
	 * 说明
	 */
	private void showShuoming(int powerin) {
		// The button stays disabled while the bar is shown, so repeated taps cannot stack bars.
		JikongTV.setEnabled(false);
		Timer timer = new Timer();
		TimerTask task = new TimerTask() {

			@Override
			public void run() {
				// Cancels the timer after its single run so its thread ends; enabling the view is
				// posted to the view's thread.
				timer.cancel();
				JikongTV.post(new TimerTask() {

					@Override
					public void run() {
						JikongTV.setEnabled(true);
					}
				});
			}
		};
		// Seconds to milliseconds: 5 gives 5000 ms, used for both the re-enable timer and the bar
		// duration.
		long time = powerin * 1000;
		timer.schedule(task, time);

		CookieBar.builder(ActYuyin.this).setMessage(getResources().getString(R.string.StrGonggongKaiguan)).setBackgroundColor(R.color.lvse)
				.setDuration(time).setActionWithIcon(R.drawable.cancelpng2, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						hideKeyBoard();
						// Closing the bar early cancels the pending re-enable and enables the
						// button at once.
						timer.cancel();
						JikongTV.setEnabled(true);
					}
				}).show();
	}

	@Override
	public void refreshTitle() {
		super.refreshTitle();
		// Reapplies the title bar background after the base class refreshes the title.
		titleBarUI.setBeijing();
	}

}
