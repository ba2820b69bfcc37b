package com.belvira.Activity;

import android.view.View;
import android.widget.TextView;
import com.belvira.R;
import com.belvira.icontrol.businesslogic.AreaSensorItemManager;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.SceneSensorItemManager;
import com.belvira.icontrol.dataaccess.DeviceGroupSensorItemService;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.AreaSensorItem;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.DeviceGroup;
import com.belvira.icontrol.entities.DeviceGroupSensorItem;
import com.belvira.icontrol.entities.Scene;
import com.belvira.icontrol.entities.SceneSensorItem;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.Common;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.tools.StringTool;
import com.belvira.tools.commonTool;
import com.belvira.tuisong.entity.TiaojianEntity;
import com.belvira.tuisong.tools.BeiGuangAnjianUtil;
import com.belvira.tuisong.tools.KaiguanJIchuActivity;
import com.belvira.tuisong.uizhihuimoduan.entity.AnjianTiaojianEntity;
import com.belvira.tuisong.uizhihuimoduan.view.TiaojianXuanzeItemView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Saves the per-key bindings of a sensor. Key codes G1, G2 and G3 map to param strings, which are
 * written onto area, device-group and scene sensor items.
 */
public class ActSwitchDoubleUnionLeft extends KaiguanJIchuActivity implements
		View.OnClickListener {

	private TextView btnShowKeyGroup1Channel;
	private TextView btnShowKeyGroup2Channel;
	private TextView btnShowKeyGroupChannel;

	/**
	 * Only the value 15 changes behaviour here. It swaps the param sets between the single keys
	 * and G3, and swaps the states that go with them.
	 */
	private int model;
	private TiaojianXuanzeItemView[] tiaojianIVs;// 条件选择itemView

	private Map<String, List<Channel>> mapTop;// 通道
	private Map<String, List<DeviceGroup>> mapDeviceTop = new HashMap<String, List<DeviceGroup>>();// 设备组
	private List<String> groupCodeList;// 所选分组code
	private List<String> keyCodeList;// 所选按键code

	DeviceGroupSensorItemService deviceGroupSensorItemService = new DeviceGroupSensorItemService();

	private Map<String, List<Area>> mapAreaTop = new HashMap<String, List<Area>>();// 区域
	private Map<String, List<Scene>> mapSceneTop = new HashMap<String, List<Scene>>();// 场景

	/**
	 * The full scene list that removeExistsScenes compares against the checked scenes. It must be
	 * set before that call.
	 */
	private List<Scene> scenes;
	AreaSensorItemManager areaSensorItemManager = new AreaSensorItemManager();

	SceneSensorItemManager sceneSensorItemManager = new SceneSensorItemManager();

	// 创建区域
	private boolean createAreas(Sensor sensor) {
		boolean result = false;
		// In the smart-terminal mode, each key's conditions bring their own checked areas and
		// device groups. Otherwise the lists picked per key code are used with condition id 0.
		for (String areaGroupCode : groupCodeList) {
			if (ConfigManager.GetisZhihuiModuan()) {
				TiaojianXuanzeItemView tiaojianIV = null;
				// Only exact "G1", "G2" or "G3" select a condition view. Any other code is skipped
				// in this mode.
				if (areaGroupCode.equals("G1")) {
					tiaojianIV = tiaojianIVs[0];
				} else if (areaGroupCode.equals("G2")) {
					tiaojianIV = tiaojianIVs[1];
				} else if (areaGroupCode.equals("G3")) {
					tiaojianIV = tiaojianIVs[2];
				}
				if (tiaojianIV != null) {
					List<TiaojianEntity> tiaojianList = tiaojianIV
							.getTiaojianEntities();
					for (int j = 0; j < tiaojianList.size(); j++) {
						TiaojianEntity tiaojianEntity = tiaojianList.get(j);
						AnjianTiaojianEntity anjianTiaojian = tiaojianEntity
								.getAnjianTiaojian();

						if (anjianTiaojian != null) {
							if (anjianTiaojian.getCurrentCheckedAreaList() != null
									&& anjianTiaojian
											.getCurrentCheckedAreaList().size() > 0) {
								boolean isSuccess = setAreaData(
										anjianTiaojian
												.getCurrentCheckedAreaList(),
										areaGroupCode, sensor, tiaojianList
												.get(j).getTiaojianId());
								// Once any condition has saved something, result stays true.
								if (!result) {
									result = isSuccess;
								}

							}
							if (anjianTiaojian
									.getCurrentCheckedDeviceGroupList() != null
									&& anjianTiaojian
											.getCurrentCheckedDeviceGroupList()
											.size() > 0) {
								boolean isSuccess = setDeviceGroupData(
										anjianTiaojian
												.getCurrentCheckedDeviceGroupList(),
										areaGroupCode, sensor, tiaojianList
												.get(j).getTiaojianId());
								if (!result) {
									result = isSuccess;
								}
							}
						}
					}
				}
			} else {
				List<Area> areas = mapAreaTop.get(areaGroupCode);
				result = setAreaData(areas, areaGroupCode, sensor, 0);

				boolean isSuccess1 = setDeviceGroupData(
						mapDeviceTop.get(areaGroupCode), areaGroupCode, sensor,
						0);
				if (!result) {
					result = isSuccess1;
				}
			}
		}
		return result;
	}

	/**
	 * Maps a key code to the params written on area sensor items. G1 gives "10", G2 gives "30" and
	 * G3 gives the pair "50","70"; with model 15 they become "50", "70" and "10","30". The code
	 * must be G1, G2 or G3 in any case. Returns true once any area has been handled for any param.
	 */
	private boolean setAreaData(List<Area> areas, String code, Sensor sensor,
			int tiaojianId) {
		String[] pms = null;

		// model 15 swaps the params of the keys
		if (code.equalsIgnoreCase("G1")) {
			pms = new String[] { "10" };
			if (model == 15) {
				pms = new String[] { "50" };
			}
		}

		if (code.equalsIgnoreCase("G2")) {
			pms = new String[] { "30" };
			if (model == 15) {
				pms = new String[] { "70" };
			}
		}

		if (code.equalsIgnoreCase("G3")) {
			pms = new String[] { "50", "70" };
			if (model == 15) {
				pms = new String[] { "10", "30" };
			}
		}
		// A negative condition id is matched as 0. setTriggerSensorId is only called for positive
		// ids, so a 0 id leaves the item's trigger field as the entity sets it.
		if (tiaojianId < 0) {
			tiaojianId = 0;
		}
		boolean result = false;
		for (String param : pms) {
			for (Area area : areas) {
				int count = 0;
				List<AreaSensorItem> listAreaItem = area.getAreaSensorItems();
				if (listAreaItem == null) {
					listAreaItem = areaSensorItemManager
							.GetAllAreaSensorsByArea(area.getAreaId());
					// The loaded list is cached on the Area and not refreshed after inserts. Each
					// pass of the outer loop uses a different param, so a new item is never looked
					// up again within one call.
					area.setAreaSensorItems(listAreaItem);
				}

				AreaSensorItem entity = null;
				// An item matches only on sensor, area, param (any case) and condition id
				// together. If several match, entity ends as the last one and only that one is
				// updated.
				for (AreaSensorItem ai : listAreaItem) {
					if (ai.getSensorId() == sensor.getSensorId()) {
						if (ai.getAreaId() == area.getAreaId()) {
							if (ai.getParam().equalsIgnoreCase(param)) {
								if (ai.getTriggerSensorId() == tiaojianId) {
									entity = ai;
									count++;
								}

							}
						}
					}
				}
				if (count == 0) {
					AreaSensorItem areaItem = new AreaSensorItem();
					areaItem.setSensorId(sensor.getSensorId());
					areaItem.setAreaId(area.getAreaId());
					areaItem.setParam(param);
					// The state follows the param, not the key. Without model 15, "10"/"30"
					// (single keys G1/G2) get NOT and "50"/"70" (G3) get OPEN/CLOSE. With model 15
					// the sides swap: "50"/"70" from G1/G2 get NOT, and "10"/"30" from G3 get
					// OPEN/CLOSE.
					if (model == 15) {
						if (param.equalsIgnoreCase("50")
								|| param.equalsIgnoreCase("70")) {
							areaItem.setState(Common.NOT);
						}
						if (param.equalsIgnoreCase("10")) {
							areaItem.setState(Common.OPEN);
						}
						if (param.equalsIgnoreCase("30")) {
							areaItem.setState(Common.CLOSE);
						}
					} else {
						if (param.equalsIgnoreCase("10")
								|| param.equalsIgnoreCase("30")) {
							areaItem.setState(Common.NOT);
						}
						if (param.equalsIgnoreCase("50")) {
							areaItem.setState(Common.OPEN);
						}
						if (param.equalsIgnoreCase("70")) {
							areaItem.setState(Common.CLOSE);
						}

					}

					if (tiaojianId > 0) {
						areaItem.setTriggerSensorId(tiaojianId);
					}
					areaItem.setEventLogic("01");
					areaItem.setGroupId(0);
					// The max item id is read again before every insert, because each insert
					// raises it. For example, max 41 gives 42, and the next insert in the same
					// call gets 43.
					areaItem.setItemId(areaSensorItemManager.GetMaxItemId() + 1);
					areaSensorItemManager.AddAreaSensorItem(areaItem);
				} else {
					if (entity != null) {
						if (model == 15) {
							if (param.equalsIgnoreCase("50")
									|| param.equalsIgnoreCase("70")) {
								entity.setState(Common.NOT);
							}
							if (param.equalsIgnoreCase("10")) {
								entity.setState(Common.OPEN);
							}
							if (param.equalsIgnoreCase("30")) {
								entity.setState(Common.CLOSE);
							}
						} else {

							if (param.equalsIgnoreCase("10")
									|| param.equalsIgnoreCase("30")) {
								entity.setState(Common.NOT);
							}
							if (param.equalsIgnoreCase("50")) {
								entity.setState(Common.OPEN);
							}
							if (param.equalsIgnoreCase("70")) {
								entity.setState(Common.CLOSE);
							}
						}

						if (tiaojianId > 0) {
							entity.setTriggerSensorId(tiaojianId);
						}
						areaSensorItemManager.UpdateAreaSensorItemforstate(entity);
					}

				}
				result = true;
			}
		}
		return result;
	}

	private boolean setDeviceGroupData(List<DeviceGroup> deviceGroups,
			String code, Sensor sensor, int tiaojianId) {
		String[] pms = null;

		if (code.equalsIgnoreCase("G1")) {
			pms = new String[] { "10" };
			if (model == 15) {
				pms = new String[] { "50" };
			}
		}

		if (code.equalsIgnoreCase("G2")) {
			pms = new String[] { "30" };
			if (model == 15) {
				pms = new String[] { "70" };
			}
		}

		if (code.equalsIgnoreCase("G3")) {
			pms = new String[] { "50", "70" };
			if (model == 15) {
				pms = new String[] { "10", "30" };
			}
		}
		if (tiaojianId < 0) {
			tiaojianId = 0;
		}

		boolean result = false;
		for (String param : pms) {
			for (DeviceGroup deviceGroup : deviceGroups) {
				int count = 0;

				// Unlike areas, device-group items are read from the service on every pass, so
				// items added for an earlier param are visible.
				List<DeviceGroupSensorItem> listDeviceGroupItem = deviceGroupSensorItemService
						.GetAllSceneSensors(deviceGroup.getDevicegroupId());
				DeviceGroupSensorItem entity = null;
				for (DeviceGroupSensorItem ai : listDeviceGroupItem) {
					if (ai.getSensorId() == sensor.getSensorId()) {
						if (ai.getDevicegroupId() == deviceGroup
								.getDevicegroupId()) {
							if (ai.getParam().equalsIgnoreCase(param)) {
								if (ai.getTriggerSensorId() == tiaojianId) {
									entity = ai;
									count++;
								}
							}
						}
					}
				}
				if (count == 0) {
					DeviceGroupSensorItem deviceGroupItem = new DeviceGroupSensorItem();
					deviceGroupItem.setSensorId(sensor.getSensorId());
					deviceGroupItem
							.setDevicegroupId(deviceGroup.getDevicegroupId());
					deviceGroupItem.setParam(param);
					if (model == 15) {
						if (param.equalsIgnoreCase("50")
								|| param.equalsIgnoreCase("70")) {
							deviceGroupItem.setState(Common.NOT);
						}
						if (param.equalsIgnoreCase("10")) {
							deviceGroupItem.setState(Common.OPEN);
						}
						if (param.equalsIgnoreCase("30")) {
							deviceGroupItem.setState(Common.CLOSE);
						}
					} else {

						if (param.equalsIgnoreCase("10")
								|| param.equalsIgnoreCase("30")) {
							deviceGroupItem.setState(Common.NOT);
						}
						if (param.equalsIgnoreCase("50")) {
							deviceGroupItem.setState(Common.OPEN);
						}
						if (param.equalsIgnoreCase("70")) {
							deviceGroupItem.setState(Common.CLOSE);
						}
					}

					if (tiaojianId > 0) {
						deviceGroupItem.setTriggerSensorId(tiaojianId);
					}
					deviceGroupItem.setEventLogic("01");
					deviceGroupItem.setGroupId(0);
					deviceGroupItem.setItemId(deviceGroupSensorItemService
							.GetMaxItemId() + 1);
					deviceGroupSensorItemService
							.AddDeviceGroupSensorItem(deviceGroupItem);
				} else {
					if (entity != null) {
						if (model == 15) {
							if (param.equalsIgnoreCase("50")
									|| param.equalsIgnoreCase("70")) {
								entity.setState(Common.NOT);
							}
							if (param.equalsIgnoreCase("10")) {
								entity.setState(Common.OPEN);
							}
							if (param.equalsIgnoreCase("30")) {
								entity.setState(Common.CLOSE);
							}
						} else {
							if (param.equalsIgnoreCase("10")
									|| param.equalsIgnoreCase("30")) {
								entity.setState(Common.NOT);
							}
							if (param.equalsIgnoreCase("50")) {
								entity.setState(Common.OPEN);
							}
							if (param.equalsIgnoreCase("70")) {
								entity.setState(Common.CLOSE);
							}
						}

						if (tiaojianId > 0) {
							entity.setTriggerSensorId(tiaojianId);
						}
						deviceGroupSensorItemService
								.UpdateDeviceGroupSensorItem(entity);
					}
				}

				result = true;
			}
		}
		return result;
	}

	private void removeExistsScenes(Sensor sensor) {
		for (int i = 0; i < groupCodeList.size(); i++) {
			String code = groupCodeList.get(i);
			String[] pms = null;

			if (code.equalsIgnoreCase("G1")) {
				pms = new String[] { "10" };
				if (model == 15) {
					pms = new String[] { "50" };
				}
			}

			if (code.equalsIgnoreCase("G2")) {
				pms = new String[] { "30" };
				if (model == 15) {
					pms = new String[] { "70" };
				}
			}

			if (code.equalsIgnoreCase("G3")) {
				pms = new String[] { "50", "70" };
				if (model == 15) {
					pms = new String[] { "10", "30" };
				}
			}
			if (pms == null) {
				continue;
			}
			for (int p = 0; p < pms.length; p++) {
				String param = pms[p];
				DebugLog.E_DPID(code + "==========" + param);
				// For G3, every scene item of this sensor with the param is deleted, whatever the
				// scene.
				if (code.equalsIgnoreCase("G3")) {
					sceneSensorItemManager.DeleteSceneSensorItemByParam2(""
							+ sensor.getSensorId(), param);
				} else {
					// For G1/G2, items are deleted only for scenes in the full list that are not
					// checked for this code. If the code has no checked list, nothing is deleted.
					List<Scene> sceneList = mapSceneTop.get(code);
					for (int j = 0; j < scenes.size(); j++) {
						Scene scene = scenes.get(j);
						if (sceneList != null) {
							if (!sceneList.contains(scene)) {
								SceneSensorItem sceneSensorItem = new SceneSensorItem();
								sceneSensorItem.setParam(param);
								sceneSensorItem.setSensorId(sensor
										.getSensorId());
								sceneSensorItem.setSceneId(scene.getId());
								sceneSensorItemManager
										.DeleteSceneSensorItemByParam(sceneSensorItem);
							}
						}
					}
				}
			}
		}

	}

	private boolean createScenes(Sensor sensor) {
		boolean result = false;
		// Same split as createAreas: conditions from the views in the smart-terminal mode,
		// otherwise the scenes picked per key code.
		for (String sceneGroupCode : keyCodeList) {
			if (ConfigManager.GetisZhihuiModuan()) {
				TiaojianXuanzeItemView tiaojianIV = null;
				if (sceneGroupCode.equals("G1")) {
					tiaojianIV = tiaojianIVs[0];
				} else if (sceneGroupCode.equals("G2")) {
					tiaojianIV = tiaojianIVs[1];
				} else if (sceneGroupCode.equals("G3")) {
					tiaojianIV = tiaojianIVs[2];
				}
				if (tiaojianIV != null) {
					List<TiaojianEntity> tiaojianList = tiaojianIV
							.getTiaojianEntities();
					for (int j = 0; j < tiaojianList.size(); j++) {
						TiaojianEntity tiaojianEntity = tiaojianList.get(j);
						AnjianTiaojianEntity anjianTiaojian = tiaojianEntity
								.getAnjianTiaojian();

						if (anjianTiaojian != null) {
							if (anjianTiaojian.getCurrentCheckedSceneList() != null
									&& anjianTiaojian
											.getCurrentCheckedSceneList().size() > 0) {
								boolean isSuccess = setSceneData(
										anjianTiaojian
												.getCurrentCheckedSceneList(),
										sceneGroupCode, sensor, tiaojianList
												.get(j).getTiaojianId());
								if (!result) {
									result = isSuccess;
								}
							}
						}
					}
				}
			} else {
				List<Scene> scenes = mapSceneTop.get(sceneGroupCode);
				result = setSceneData(scenes, sceneGroupCode, sensor, 0);
			}
		}
		return result;
	}

	private boolean setSceneData(List<Scene> scenes, String code,
			Sensor sensor, int tiaojianId) {

		String param = null;

		if (code.equalsIgnoreCase("G1")) {
			param = "10";
			if (model == 15) {
				param = "50";
			}
		}

		if (code.equalsIgnoreCase("G2")) {
			param = "30";
			if (model == 15) {
				param = "70";
			}
		}

		// Only G1 and G2 bind scenes. G3 gives no param, so G3 keys never get scene items and this
		// returns false.
		if (param == null) {
			return false;
		}

		boolean result = false;
		for (Scene scene : scenes) {
			List<SceneSensorItem> sensorItems = scene.getSceneSensorItems();
			if (sensorItems == null) {
				sensorItems = sceneSensorItemManager.GetAllSceneSensors(scene
						.getId());
				scene.setSceneSensorItems(sensorItems);
			}

			boolean isExist = false;
			for (SceneSensorItem i : sensorItems) {
				// An item already exists when sensor, param (exact case), scene and condition id
				// all match. Unlike areas, a matching item is left unchanged.
				if (i.getSensorId() == sensor.getSensorId()
						&& i.getParam().equals(param)
						&& i.getSceneId() == scene.getId()
						&& i.getTriggerSensorId() == tiaojianId) {
					isExist = true;
					break;
				}
			}

			if (!isExist) {
				SceneSensorItem entity = new SceneSensorItem();
				entity.setItemId(sceneSensorItemManager.GetMaxItemId() + 1);
				entity.setSensorId(sensor.getSensorId());
				entity.setParam(param);
				entity.setSceneId(scene.getId());
				entity.setEventLogic("01");
				entity.setGroupId(0);

				if (tiaojianId > 0) {
					entity.setTriggerSensorId(tiaojianId);
				}
				boolean is = sceneSensorItemManager.AddSceneSensorItem(entity);
				System.out.println(is);
			}

			result = true;
		}

		return result;
	}

	/**
	 * Returns a new list, so the caller can change it without changing the map entry. The Scene
	 * objects themselves are shared.
	 */
	private List<Scene> copyCheckedScenes(String code) {
		List<Scene> scenes = new ArrayList<Scene>();
		List<Scene> result = mapSceneTop.get(code);
		for (Scene scene : result) {
			scenes.add(scene);
		}
		return scenes;
	}

	private List<Area> copyCheckedAreas(String code) {
		List<Area> areas = new ArrayList<Area>();
		List<Area> result = mapAreaTop.get(code);
		for (Area area : result) {
			areas.add(area);
		}
		return areas;
	}

	private List<DeviceGroup> copyCheckedDeviceGroups(String code) {
		List<DeviceGroup> deviceGroups = new ArrayList<DeviceGroup>();
		List<DeviceGroup> result = mapDeviceTop.get(code);
		// A code with no entry gives an empty list.
		if (result != null) {
			deviceGroups.addAll(result);
		}
		return deviceGroups;
	}

	/**
	 * mapTop, mapAreaTop and mapDeviceTop must all hold an entry for keycode.
	 */
	private void DisplayKeyChannel(String keycode) {
		StringBuilder stringBuilder = new StringBuilder();
		boolean isHaveChannel = true;
		for (Channel channel : mapTop.get(keycode)) {
			if (!isHaveChannel) {
				stringBuilder.append(",");
			} else {
				isHaveChannel = false;
			}
			try {
				// these channel types show their state as hex
				if (channel.getChannelType() == 4105
						|| channel.getChannelType() == 4110
						|| ChannelType.isWenkong(channel.getChannelType())
						|| ChannelType.isYinxiangXuniOnYuyin(channel
								.getChannelType())
						|| channel.getChannelType() == 4111
						|| channel.getChannelType() == 4112
						|| channel.getChannelType() == 4322
						|| channel.getChannelType() == 4117) {
					StringBuffer bufferStateChannel = new StringBuffer();
					String str = "";

					// A non-empty statestr is shown as is. Otherwise the int state is shown as
					// lowercase hex, left-padded with zeros to 8 digits. For example, state 255
					// shows as "000000ff".
					if (!StringTool.getIsNull(channel.statestr)) {
						str = channel.statestr;
					} else {
						str = Integer.toHexString(channel.getState());
					}
					if (str.length() < 8) {
						for (int i = 0; i < 8 - str.length(); i++) {
							bufferStateChannel.append("0");
						}
					}
					bufferStateChannel.append((str));

					// A non-zero state buffer is shown after "/", padded the same way. For
					// example, state 1 and statebuf 2 show as "00000001/00000002".
					if (channel.getStatebuf() != 0) {
						bufferStateChannel.append("/");
						String str2 = Integer.toHexString(channel.getStatebuf());
						if (str2.length() < 8) {
							for (int i = 0; i < 8 - str2.length(); i++) {
								bufferStateChannel.append("0");
							}
						}
						bufferStateChannel.append(str2);

					}
					stringBuilder.append(channel.getName() + "("
							+ bufferStateChannel.toString() + ")");

				} else if (SensorType.isBeiguang(channel.getChannelType())) {
					String pass = channel.getPassage();
					DebugLog.E_Z(keycode + "passage==" + pass);
					if (!StringTool.getIsNull(pass)) {
						String[] str;
						// The passage holds one or more ints joined by "-", such as "1-3". Each
						// value adds its own "name(key)" entry.
						if (pass.contains("-")) {
							str = pass.split("-");
						} else {
							str = new String[] { pass };
						}
						try {
							StringBuffer buffer = new StringBuffer();
							for (int i1 = 0; i1 < str.length; i1++) {
								int itemValue = Integer.parseInt(str[i1]);

								if (buffer.length() != 0) {
									buffer.append(",");
								}
								String anjian = BeiGuangAnjianUtil
										.getXuanzeAnjian(
												channel.getChannelType(),
												itemValue);

								buffer.append(channel.getName() + "(" + anjian
										+ ")");

							}
							stringBuilder.append(buffer);
						} catch (Exception e) {
							e.printStackTrace();
						}

					} else {

						stringBuilder.append(channel.getName());
					}

				} else if (channel.getChannelId() == 0) {
					stringBuilder.append(channel.getName()
							+ getResources().getString(R.string.UI_zuStr));
				} else {
					stringBuilder.append(channel.getName());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		StringBuilder area = new StringBuilder();
		boolean isChooseArea = true;
		for (Area a : mapAreaTop.get(keycode)) {
			if (!isChooseArea) {
				area.append(",");
			} else {
				isChooseArea = false;
			}
			area.append(a.getName());
			area.append("(" + getString(R.string.area) + ")");
		}
		StringBuilder deviceGroup = new StringBuilder();
		boolean isChooseDeviceGroup = true;

		int end = mapDeviceTop.get(keycode).size();
		for (int j = 0; j < end; j++) {
			DeviceGroup d = mapDeviceTop.get(keycode).get(j);
			if (!isChooseDeviceGroup) {
				deviceGroup.append(",");
			} else {
				isChooseDeviceGroup = false;
			}
			deviceGroup.append(d.getName());
			deviceGroup.append("(" + getString(R.string.UIShebeizu) + ")");
		}

		// Device-group names are appended straight after the area names, so both show as one part
		// after the channel names.
		if (!commonTool.getIsNull("" + deviceGroup)) {
			area.append(deviceGroup);
		}
		// Label mapping: G1 goes to btnShowKeyGroup1Channel, G2 to btnShowKeyGroupChannel, and G3
		// to btnShowKeyGroup2Channel. Channel text comes first, then areas and groups, with a
		// comma only when both parts are non-empty.
		if (keycode.equalsIgnoreCase("G3")) {
			if (area.toString().length() != 0) {
				if (stringBuilder.toString().length() != 0) {
					btnShowKeyGroup2Channel.setText(stringBuilder.toString()
							+ "," + area.toString());
				} else {
					btnShowKeyGroup2Channel.setText(area.toString());
				}
			} else {
				btnShowKeyGroup2Channel.setText(stringBuilder.toString());
			}

		}

		if (keycode.equalsIgnoreCase("G1")) {
			if (area.toString().length() != 0) {
				if (stringBuilder.toString().length() != 0) {
					btnShowKeyGroup1Channel.setText(stringBuilder.toString()
							+ "," + area.toString());
				} else {
					btnShowKeyGroup1Channel.setText(area.toString());
				}
			} else {
				btnShowKeyGroup1Channel.setText(stringBuilder.toString());
			}

		}

		if (keycode.equalsIgnoreCase("G2")) {
			if (area.toString().length() != 0) {
				if (stringBuilder.toString().length() != 0) {
					btnShowKeyGroupChannel.setText(stringBuilder.toString()
							+ "," + area.toString());
				} else {
					btnShowKeyGroupChannel.setText(area.toString());
				}
			} else {
				btnShowKeyGroupChannel.setText(stringBuilder.toString());
			}

		}
	}

}
