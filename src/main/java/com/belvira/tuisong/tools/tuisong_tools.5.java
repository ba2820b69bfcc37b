package com.belvira.tuisong.tools;
import android.content.Context;
import com.belvira.icontrol.behavior.ControlBehavior;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControlMatchManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.dataaccess.DeviceGroupChannelItemService;
import com.belvira.icontrol.dataaccess.DeviceGroupSensorItemService;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.DeviceGroupChannelItem;
import com.belvira.icontrol.entities.DeviceGroupSensorItem;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.lanya.entity.tuisong;
import com.belvira.tools.MY_Seguan_Tools;
import com.belvira.tools.StringTool;
import com.belvira.tools.commonTool;
import com.belvira.tuisong.entity.ConModelEntity;
import com.belvira.tuisong.entity.ConModelItemEntity;
import com.belvira.tuisong.entity.huilu;
import com.belvira.tuisong.listener.ZhixingqiZhuangtaiListener;
import com.belvira.tuisong.sql.ControlModelManager;
import com.belvira.tuisong.sql.ControlModelZiItemManager;
import com.belvira.tuisong.uikongzhimoshi.listener.TuisongChongchuanListener;
import com.belvira.tuisong.uizhihuimoduan.util.TiaojianUtil;
import java.util.HashMap;
import java.util.List;

/**
 * 综合推送处理类
 */
public class tuisong_tools implements ControlBehavior.topush_Listener,
		ChaxunZhixingqiZhuangtaiUtil.ChaxunZhixingqiLinsener,
		TuisongChongchuanListener, ZhixingqiZhuangtaiListener {

	private ControlMatchManager controlMatchManager;
	private SensorManager SensorManager;

	private ControlModelManager controlModelManager;

	private DeviceGroupSensorItemService deviceGroupSensorItemService;

	private DeviceGroupChannelItemService deviceGroupChannelItemService;
	private int type = 0;
	private Context context;
	private List<huilu> list;

	private void setkongzhiguanxi(Channel channel, Sensor sensor,
			List<tuisong> controltuisongList) {
		boolean Rr = false;
		int areaid = 0;
		// A channel id of 0 marks a ChannelGroup; the cast requires that. The group's id, name,
		// passage and type are copied onto the channel so that every lookup below uses the group
		// id. Rr records this case.
		if (channel.getChannelId() == 0) {
			Rr = true;
			ChannelGroup ss = (ChannelGroup) channel;
			channel.setChannelId(ss.getChannelGroupId());
			channel.setName(ss.getName());
			channel.setPassage(ss.getPassage());
			channel.setChannelType(ss.getChannelType());
			// areaid is taken only for a group. It stays 0 otherwise and is passed on to
			// addSceneTuisongs.
			areaid = ss.getChannelDefType();
		}
		List<HashMap<String, String>> list = controlMatchManager
				.get_controlAil_sensor(channel.getChannelId());
		String State;
		String SensorId;
		String param;
		String ControlMatchId;
		String pass;
		String EventLogic;
		String Delay;
		String tiaojian;
		String param2;
		if (list != null && list.size() > 0) {
			for (int j = 0; j < list.size(); j++) {
				HashMap<String, String> hashMap = list.get(j);
				SensorId = hashMap.get("SensorId");
				param = hashMap.get("param");
				ControlMatchId = hashMap.get("ControlMatchId");
				pass = hashMap.get("Passage");
				tiaojian = hashMap.get("TriggerSensorId");
				Sensor onesensor;
				boolean isgonggong;
				String busID = "";
				String Control_type_Id = null;
				try {
					onesensor = SensorManager.GetSensor(Integer
							.parseInt(SensorId));
					if (onesensor == null) {
						busID = "";
						isgonggong = false;
					} else {
						// Rules whose sensor has the same address as the given sensor (ignoring
						// case) are skipped, so no item targets that sensor.
						if (sensor != null) {
							if (onesensor.getAddress()
									.equalsIgnoreCase(
											sensor.getAddress())) {
								continue;
							}
						}
						// Type 263 with param "10", or type 270/342 with param "90", takes
						// Control_type_Id from the sensor's param2. It later replaces conmodelid
						// and sets ctrmold "10".
						if (263 == onesensor.getType()) {
							if ("10".equalsIgnoreCase(param)) {
								Control_type_Id = onesensor.getParam2();
							}
						} else if (270 == onesensor.getType()
								|| 342 == onesensor.getType()) {
							if ("90".equalsIgnoreCase(param)) {

								Control_type_Id = onesensor.getParam2();
							}
						}
						busID = onesensor.getPublicAddr();
						// Any public type other than -1 marks the item as gonggong.
						isgonggong = onesensor.getPublicType() != -1;
					}
				} catch (Exception e) {
					// A non-numeric SensorId or a failed lookup leaves busID empty, so this rule
					// can only reach the State-only branch below.
					isgonggong = false;
				}
				EventLogic = hashMap.get("EventLogic");
				State = hashMap.get("state");
				param2 = hashMap.get("state2");
				Delay = hashMap.get("Delay");
				DebugLog
						.E_Z(State + "=" + param + "==ssss===" + param2);
				try {
					State = String.format("%08X", State);
				} catch (Exception e) {
				}

				// Stays 0 when ControlMatchId is missing or not a number.
				int conmodelid = 0;
				try {
					conmodelid = Integer.parseInt(ControlMatchId);
				} catch (Exception e) {

				}
				// There are three cases. With State, param2 and busID all set, the item carries
				// param2 unless param2 is "25". With only State set, it is a single-state item.
				// Otherwise nothing is added for this rule.
				if (!commonTool.getIsNull(State)
						&& (!commonTool.getIsNull(param2))
						&& (!StringTool.getIsNull(busID))) {
					// A param2 of "25" builds an item without state2 and ignores Control_type_Id.
					if ("25".equalsIgnoreCase(param2)) {
						tuisong item = new tuisong(
								channel.getAddress(),
								busID, controltuisongList
										.size(), channel
										.getInitialstate(),
								param, EventLogic, "01", State);

						try {
							if (!commonTool.getIsNull(Delay)) {
								// Delay is stored in decimal and sent in hex, e.g. "30" becomes
								// "1e". A non-numeric Delay leaves the item's delay unset.
								item.setDelay(Integer.toHexString(Integer.parseInt(Delay)));
							}
						} catch (Exception e) {

						}
						// A group takes its passage from the group; a single channel takes it from
						// the rule's Passage.
						if (Rr) {
							if (!commonTool.getIsNull(channel.getPassage())) {
								int passage = Integer.parseInt(channel
										.getPassage());
								item.setChannel(passage);
							}
						} else {
							if (!commonTool.getIsNull(pass)) {
								int passage = Integer.parseInt(pass);
								item.setChannel(passage);
							}
						}
						item.ChannelName = channel.getName();
						item.Control_type_id = conmodelid;
						item.TiaojianID = tiaojian;
						item.TiaojianParamStr = TiaojianUtil.getParamStr(
								context, tiaojian);

						item.setGonggongflag(isgonggong);
						controltuisongList.add(item);
					} else {

						// 设置调光亮度，需要转化一下亮度
						try {
							// Channel types 0x1001 and 0x1101 send param2 unchanged.
							if (channel.getChannelType() != 0x1001
									&& channel.getChannelType() != 0x1101) {
								if (ChannelType.isTiaoguang(channel.getChannelType())) {
									if (param2 != null) {
										if (!"null".equals(param2) && param2.length() > 2) {
											// Relative brightness: characters 2-4 are read as hex,
											// and values above 100 lose 100. For example, "0A78"
											// gives 0x78 = 120, then 20, and is sent as "14".
											if (param2.length() < 8) {// 相对亮度
												String SS = param2.substring(2, 4);
												int dd = Integer.parseInt(SS, 16);
												if (dd > 100) {
													dd = dd - 100;
												}
												param2 = Integer
														.toHexString(dd);
											} else {// 绝对亮度
												param2.substring(6, 8);
												DebugLog.E_Z("state2+"
														+ param2);
												// Absolute values are sent with EventLogic "01" in
												// place of "02".
												if ("02".equals(EventLogic)) {
													EventLogic = "01";
												}
											}

										}
									}
								} else if (channel.getChannelType() != 0x1008) {
									MY_Seguan_Tools
											.isSeGuang(Integer.toHexString(channel
													.getChannelType()));
								} else {
									if (param2 != null) {
										if (!"null".equals(param2) && param2.length() > 2) {
											// Relative colour temperature: the first two hex
											// characters become |dd-35|*100/30 in hex. For
											// example, "41.." gives 65, then 100, and is sent as
											// "64".
											if (param2.length() < 8) {// 相对色温
												String SS = param2
														.substring(0, 2);
												int dd = Integer.parseInt(
														SS, 16);

												String val1 = Integer
														.toHexString(Math
																.abs(dd - 35)
																* 100 / 30);
												param2 = val1;
											} else {// 绝对色温
												param2.substring(4, 6);
												if ("02".equals(EventLogic)) {
													EventLogic = "01";
												}
											}
										}
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						tuisong item = new tuisong(
								channel.getAddress(),
								busID, controltuisongList
										.size(), channel
										.getInitialstate(),
								param, EventLogic, "01", State,
								param2);
						

						try {
							if (!commonTool.getIsNull(Delay)) {
								item.setDelay(Integer.toHexString(Integer.parseInt(Delay)));
							}
						} catch (Exception e) {

						}

						if (Rr) {
							if (!commonTool.getIsNull(channel.getPassage())) {
								int passage = Integer.parseInt(channel
										.getPassage());
								item.setChannel(passage);
							}
						} else {
							if (!commonTool.getIsNull(pass)) {
								int passage = Integer.parseInt(pass);
								item.setChannel(passage);
							}
						}
						item.ChannelName = channel.getName();
						item.Control_type_id = conmodelid;
						item.TiaojianID = tiaojian;
						item.TiaojianParamStr = TiaojianUtil.getParamStr(
								context, tiaojian);
						// Control_type_Id must be hex here. This parse is outside any try, so a
						// bad value leaves the method.
						if (!StringTool.getIsNull(Control_type_Id)) {
							item.Control_type_id = Integer.parseInt(
									Control_type_Id, 16);
							item.setCtrmold("10");
						}
						item.setGonggongflag(isgonggong);
						controltuisongList.add(item);
					}
				} else if (!commonTool.getIsNull(State)) {
					tuisong item = new tuisong(
							channel.getAddress(),
							busID, controltuisongList
									.size(), channel
									.getInitialstate(),
							param, EventLogic, "01", State);
					
					try {
						if (!commonTool.getIsNull(Delay)) {
							item.setDelay(Integer.toHexString(Integer.parseInt(Delay)));
						}
					} catch (Exception e) {

					}
					if (Rr) {
						if (!commonTool.getIsNull(channel.getPassage())) {
							int passage = Integer.parseInt(channel
									.getPassage());
							item.setChannel(passage);
						}
					} else {
						if (!commonTool.getIsNull(pass)) {
							int passage = Integer.parseInt(pass);
							item.setChannel(passage);
						}
					}

					// For backlight channels with a configured backlight state, that state
					// replaces a state of "FF", or fills state2 when the state is "F0". If the
					// configured state is empty, the item is left as is.
					if (SensorType.isBeiguang(channel.getChannelType())) {
						if (!StringTool.getIsNull(ConfigManager
								.GetBeiguangState())) {
							if ("FF".equalsIgnoreCase(item.getState())) {
								item.setState(ConfigManager
										.GetBeiguangState());
							} else if ("F0".equalsIgnoreCase(item
									.getState())) {
								item.setState2(ConfigManager
										.GetBeiguangState());
							}
						}
					}

					item.ChannelName = channel.getName();
					item.Control_type_id = conmodelid;
					item.TiaojianID = tiaojian;
					item.TiaojianParamStr = TiaojianUtil.getParamStr(
							context, tiaojian);
					if (!StringTool.getIsNull(Control_type_Id)) {
						item.Control_type_id = Integer.parseInt(
								Control_type_Id, 16);
						item.setCtrmold("10");
					}
					item.setGonggongflag(isgonggong);
					controltuisongList.add(item);
				}
			}
		}

		// The extra items are appended after the direct rules in this order. Each item takes the
		// current list size as its index, so reordering these calls changes the numbering.
		controltuisongList = addPaifengshan(controltuisongList, channel,
				sensor); // 添加排风扇的联动逻辑
		controltuisongList = addWurenmoshi(controltuisongList, channel,
				sensor, Rr); // 单灯的联动逻辑增加
		controltuisongList = addAreaTuisongs(controltuisongList, channel,
				sensor, Rr); // 添加区域联动逻辑
		controltuisongList = addSceneTuisongs(controltuisongList, channel,
				sensor, Rr, areaid); // 添加情景逻辑
		controltuisongList = addDeviceGroupTuisongs(controltuisongList,
				channel, sensor, Rr); // 添加群组逻辑
	}

	/**
	 * Adds an "FF" item for each type-266 sensor in a kind-8 control model whose AddParam is
	 * "x-id" with id equal to this channel's id. Groups get nothing here.
	 */
	private List<tuisong> addWurenmoshi(List<tuisong> controltuisongList,
			Channel channel, Sensor sensor, boolean Rr) {
		if (Rr) {
			return controltuisongList;
		}
		ControlModelZiItemManager controlModelZiItemManager = new ControlModelZiItemManager();
		List<ConModelEntity> models = controlModelManager
				.GetAllConModelEntitysBy(8);
		for (int i = 0; i < models.size(); i++) {
			ConModelEntity conModelEntity = models.get(i);
			String addparam = conModelEntity.getAddParam();
			if (StringTool.getIsNull(addparam)) {
				continue;
			}
			if (!addparam.contains("-")) {
				continue;
			}
			String[] arr = addparam.split("-");
			// The part after the first dash must be numeric, e.g. "3-12" gives 12; anything else
			// throws out of the method.
			int liuxiangliangid = Integer.parseInt(arr[1]);
			if (channel.getChannelId() != liuxiangliangid) {
				continue;
			}
			List<ConModelItemEntity> selectcontrolmodelid = controlModelZiItemManager
					.GetAllConModelItemEntitysBycontrolmodelid(conModelEntity
							.getControlmodelid());
			for (int j = 0; j < selectcontrolmodelid.size(); j++) {
				ConModelItemEntity conModelItemEntity = selectcontrolmodelid
						.get(j);
				boolean isgonggong = false;
				String busID = "";
				try {
					Sensor sensor2 = SensorManager
							.GetSensor(conModelItemEntity.getAddress());
					// A sensor found by address with id 0 is looked up again by the id in Spare1.
					if (sensor2.getSensorId() == 0
							&& conModelItemEntity.getSpare1() != null) {
						int id = Integer.parseInt(conModelItemEntity
								.getSpare1());
						sensor2 = SensorManager.GetSensor(id);
					}

					if (sensor2 != null) {
						if (266 != sensor2.getType()) {
							continue;
						}

						busID = sensor2.getPublicAddr();
						isgonggong = sensor2.getPublicType() != -1;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				tuisong tuisongitem = new tuisong(channel.getAddress(), busID,
						controltuisongList.size(), channel.getInitialstate(),
						"00", "01", "01", "FF");
				tuisongitem.setGonggongflag(isgonggong);
				controltuisongList.add(tuisongitem);
			}
		}
		return controltuisongList;

	}

	/**
	 * 添加群组联动逻辑
	 * 
	 * @param controltuisongList
	 * @param channel
	 * @param sensor
	 * @param Rr
	 * @return
	 */
	private List<tuisong> addDeviceGroupTuisongs(
			List<tuisong> controltuisongList, Channel channel, Sensor sensor,
			boolean Rr) {
		// There are two passes over the same group memberships. The first adds one item per group
		// sensor; the second adds one item per group, addressed to the group's channel address.
		List<DeviceGroupChannelItem> zulist = deviceGroupChannelItemService
				.GetAllDeviceGroupChannelItemsByChannelId(channel.getChannelId());
		for (DeviceGroupChannelItem zuitem : zulist) {

			List<DeviceGroupSensorItem> sensorlist = deviceGroupSensorItemService
					.GetAllSceneSensors(zuitem.getDevicegroupId());
			if (sensorlist != null) {
				for (DeviceGroupSensorItem sensoritem : sensorlist) {
					Sensor onesensor = SensorManager.GetSensor(sensoritem
							.getSensorId());
					boolean isgonggong = false;
					String busID = "";
					if (onesensor != null) {
						if (sensor != null) {
							if (onesensor.getAddress().equalsIgnoreCase(
									sensor.getAddress())) {
								continue;
							}
						}

						// Sensors without an address are skipped. A sensor that is not found still
						// yields an item with an empty busID.
						if (StringTool.getIsNull(onesensor.getAddress())) {
							continue;
						}

						busID = onesensor.getPublicAddr();
						isgonggong = onesensor.getPublicType() != -1;
					}
					String State = sensoritem.getState();

					if (!commonTool.getIsNull(State)) { // 真正的控制指令
						try {
							// On 0x1009 channels a state of 00 is rewritten to "FF". This change
							// is made on the stored sensoritem before the item is built.
							if (channel.getChannelType() == 0x1009) {
								int int16 = Integer.parseInt(
										sensoritem.getState(), 16);
								if (int16 == 0x00) {
									sensoritem.setState("FF");
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						tuisong tuisongitem = new tuisong(
								channel.getAddress(), busID,
								controltuisongList.size(),
								channel.getInitialstate(),
								sensoritem.getParam(),
								sensoritem.getEventLogic(), "10",
								sensoritem.getState());

						// G1 items on channels other than 0x1009 go out with ctrlogic "01",
						// sendata "00" and state "00".
						if ("G1".equalsIgnoreCase(sensoritem.getEventLogic())) {
							if (channel.getChannelType() != 0x1009) {
								tuisongitem.setDelay(sensoritem.getState());
								tuisongitem.setCtrlogic("01");
								tuisongitem.setSendata("00");
								tuisongitem.setState("00");
							}
						}
						if (Rr) {
							if (!commonTool.getIsNull(channel.getPassage())) {
								int passage = Integer.parseInt(channel
										.getPassage());
								tuisongitem.setChannel(passage);
							}
						} else {
							if (!commonTool.getIsNull(zuitem.getPassage())) {
								int passage = Integer.parseInt(zuitem
										.getPassage());
								tuisongitem.setChannel(passage);
							}
						}

						if (SensorType.isBeiguang(channel.getChannelType())) {
							if (!StringTool.getIsNull(ConfigManager
									.GetBeiguangState())) {
								if ("FF".equalsIgnoreCase(tuisongitem
										.getState())) {
									tuisongitem.setState(ConfigManager
											.GetBeiguangState());
								} else if ("F0".equalsIgnoreCase(tuisongitem
										.getState())) {
									tuisongitem.setState2(ConfigManager
											.GetBeiguangState());
								}
							}
						}

						// The group delay is stored in hex and re-encoded in hex, e.g. "0A" gives
						// "a". An empty delay gives "0"; a non-hex delay throws out of the method.
						int delay = 0;
						if (!StringTool.getIsNull(sensoritem.getDelay())) {
							delay = delay
									+ Integer
											.parseInt(sensoritem.getDelay(), 16);
						}
						tuisongitem.setDelay(Integer.toHexString(delay));

						tuisongitem.ChannelName = channel.getName();
						// For group items, Control_type_id holds the device group id.
						tuisongitem.Control_type_id = zuitem
								.getDevicegroupId();
						tuisongitem.TiaojianID = ""
								+ sensoritem.getTriggerSensorId();
						tuisongitem.TiaojianParamStr = TiaojianUtil
								.getParamStr(context,
										"" + sensoritem.getTriggerSensorId());
						tuisongitem.setGonggongflag(isgonggong);
						controltuisongList.add(tuisongitem);
					}
				}
			}
		}
		// 群组回路
		List<DeviceGroupChannelItem> huiluDeviceGroupChannelItems = deviceGroupChannelItemService
				.GetAllDeviceGroupChannelItemsByChannelId(channel.getChannelId());
		if (huiluDeviceGroupChannelItems != null) {
			for (int i = 0; i < huiluDeviceGroupChannelItems.size(); i++) {
				DeviceGroupChannelItem item = huiluDeviceGroupChannelItems
						.get(i);
				String busID = item.getChannelAddr();

				// Group-channel items use param "10", control type "10" and state "FF", and their
				// busID is the group's channel address.
				tuisong tuisongitem = new tuisong(channel.getAddress(), busID,
						controltuisongList.size(), channel.getInitialstate(),
						"10", "01", "10", "FF");

				if (Rr) {
					if (!commonTool.getIsNull(channel.getPassage())) {
						int passage = Integer.parseInt(channel.getPassage());
						tuisongitem.setChannel(passage);
					}
				} else {
					if (!commonTool.getIsNull(item.getPassage())) {
						int passage = Integer.parseInt(item.getPassage());
						tuisongitem.setChannel(passage);
					}
				}

				if (SensorType.isBeiguang(channel.getChannelType())) {
					if (!StringTool.getIsNull(ConfigManager
							.GetBeiguangState())) {
						if ("FF".equalsIgnoreCase(tuisongitem.getState())) {
							tuisongitem.setState(ConfigManager
									.GetBeiguangState());
						} else if ("F0".equalsIgnoreCase(tuisongitem
								.getState())) {
							tuisongitem.setState2(ConfigManager
									.GetBeiguangState());
						}
					}
				}
				tuisongitem.Control_type_id = item.getDevicegroupId();
				tuisongitem.ChannelName = channel.getName();
				controltuisongList.add(tuisongitem);
			}
		}

		return controltuisongList;
	}

	
}
