package com.belvira.Activity;
import android.view.View;
import android.widget.TextView;
import com.belvira.icontrol.businesslogic.CTAreaManager;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControlMatchManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.ControlMatch;
import com.belvira.icontrol.entities.DeviceGroup;
import com.belvira.icontrol.entities.Scene;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.entity.TiaojianEntity;
import com.belvira.tuisong.tools.KaiguanJIchuActivity;
import com.belvira.tuisong.tools.TuisongGuanxi;
import com.belvira.tuisong.uizhihuimoduan.entity.AnjianTiaojianEntity;
import com.belvira.tuisong.uizhihuimoduan.view.TiaojianXuanzeItemView;
import com.belvira.view.tianjiahuilu_dialog_view;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActSwitchDoubleUnionLeft extends KaiguanJIchuActivity implements View.OnClickListener {
	private ControlMatchManager controlMatchManager;
	private CTAreaManager ctAreaManager;
	private String currentKeyCode;

	private Sensor sensor;
	private SensorManager sensorManager;

	List<Area> Areas;
	private int model = 0;
	private TiaojianXuanzeItemView[] tiaojianIVs;


	private TextView btnShowKeyGroup1Channel;
	private TextView btnShowKeyGroup2Channel;
	private TextView btnShowKeyGroupChannel;



	// 当前选中的场景
	private List<Scene> currentCheckedSceneList;
	// 当前选中的通道
	private List<Channel> currentCheckedChannelList;
	// 当前选中的区域
	List<Area> currentCheckedAreaList;
	// 当前选中的设备组
	private List<DeviceGroup> currentCheckedDeviceGroupList;

	//更改标志
	private boolean genggai = false;

	private TuisongGuanxi tuisongGaunxi;

	private String deviceAddress;
	private String deviceName;
	private int controllerId;

	private List<Channel> allChannels2 = new ArrayList<Channel>();
	private List<Scene> scenes;

	private boolean isModify = false;

	private List<String> groupCodeList;

	// 键与通道列表
	private Map<String, List<Channel>> mapTop;
	// 键与设备组列表
	private Map<String, List<DeviceGroup>> mapDeviceTop = new HashMap<String, List<DeviceGroup>>();
	// 键与区域列表
	private Map<String, List<Area>> mapAreaTop = new HashMap<String, List<Area>>();
	// 键与场景列表
	private Map<String, List<Scene>> mapSceneTop = new HashMap<String, List<Scene>>();

	/**
	 * Channels loaded for each raw key code. They are compared with the edited mapTop to find
	 * bindings to delete.
	 */
	private Map<String, List<Channel>> sourceMapKeyChannel;

	/**
	 * Builds a channel list for each group code from sceneMap, which is keyed by raw key code. It
	 * also rebuilds sourceMapKeyChannel as the per-key-code record of what was loaded. A null
	 * sceneMap, or a code other than G1 to G3, yields an empty list for that group.
	 */
	private Map<String, List<Channel>> InitData(
			Map<String, List<Channel>> sceneMap) {
		Map<String, List<Channel>> mapTopTemp = new HashMap<String, List<Channel>>();
		sourceMapKeyChannel = new HashMap<String, List<Channel>>();

		for (String key : groupCodeList) {
			List<Channel> keyChannels = new ArrayList<Channel>();
			mapTopTemp.put(key, keyChannels);

			if (sceneMap == null) {
				continue;
			}

			String[] keycodes = null;
			// Model 15 swaps the key codes. G1 and G2 read 50 and 70 while G3 combines 10 and 30.
			// Otherwise G1 and G2 read 10 and 30 while G3 combines 50 and 70.
			if (model == 15) {
				if (key.equalsIgnoreCase("G1")) {
					keycodes = new String[] { "50" };
				}
				if (key.equalsIgnoreCase("G2")) {
					keycodes = new String[] { "70" };
				}

				if (key.equalsIgnoreCase("G3")) {
					keycodes = new String[] { "10", "30" };
				}
			} else {
				if (key.equalsIgnoreCase("G1")) {
					keycodes = new String[] { "10" };
				}
				if (key.equalsIgnoreCase("G2")) {
					keycodes = new String[] { "30" };
				}

				if (key.equalsIgnoreCase("G3")) {
					keycodes = new String[] { "50", "70" };
				}
			}

			if (keycodes == null) {
				continue;
			}

			for (int ii = 0; ii < keycodes.length; ii++) {
				String keycode = keycodes[ii];
				// True exactly for the keycodes of G3 in either model, so G3 takes the merging
				// branch with its own state filter. G1 and G2 take the else branch.
				if ((model != 15 && (("50".equals(keycode)) ||
						("70".equals(keycode)))) ||
						(model == 15 && (("10".equals(keycode)) ||
								("30".equals(keycode))))) {
					if (sceneMap.containsKey(keycode)) {
						Map<Integer, Channel> passaeMap = new HashMap<Integer, Channel>();
						for (Channel channel : sceneMap.get(keycode)) {
							if (channel.getState() == 255 || channel.getState() == 0 || channel.getState() == 252
									|| channel.getState() == 253 || channel.getState() == 250 || channel.getState() == 251
									|| channel.getState() == 234 || channel.getState() == 235 || channel.getChannelType() == 4098) {
								DebugLog.E_DPID("===" + channel.toString());
							} else {
								continue;
							}

							boolean isExists = false;
							for (Channel tempChannel : keyChannels) {
								if (channel instanceof ChannelGroup && tempChannel instanceof ChannelGroup) {
									ChannelGroup tempChannelGroup = (ChannelGroup) tempChannel;
									ChannelGroup channelGroup = (ChannelGroup) channel;

									if (tempChannelGroup.getChannelGroupId() != channelGroup.getChannelGroupId()) {
										continue;
									}
								} else {
									if (channel.getChannelType() == 2) {
										// Area entries (type 2) get a negative id so they cannot
										// equal a real channel id. GetArea below uses Math.abs, so
										// the lookup works whether or not the id was already
										// negated.
										channel.setChannelId(-Math.abs(channel.getChannelId()));
									}

									if (channel.getChannelId() != tempChannel.getChannelId()) {
										continue;
									}
									// 同一通道出现在两个键中时，合并两个键的状态
									int iNowUseChannelState = 0;// 当前需要使用的通道状态
									int iUnionTemp = 0;// 另一个键的状态
									// This branch only runs for the combined group, whose keycodes
									// array always holds two codes, so keycodes[1] and keycodes[0]
									// are in range. After the merge, state holds the keycodes[0]
									// value and statebuf holds the keycodes[1] value, whichever
									// key came first. Example with model 0: 50 at 252 and 70 at
									// 253 give state 252 and statebuf 253. A zero state leaves the
									// field unchanged.
									if (ii == 0 && keycodes[1].equalsIgnoreCase(tempChannel.keycode)) {
										iNowUseChannelState = channel.getState();
										iUnionTemp = tempChannel.getState();
									} else if (ii == 1 && keycodes[0].equalsIgnoreCase(tempChannel.keycode)) {
										iNowUseChannelState = tempChannel.getState();
										iUnionTemp = channel.getState();
									}
									if (iNowUseChannelState != 0) {
										tempChannel.setState(iNowUseChannelState);
									}
									if (iUnionTemp != 0) {
										tempChannel.setStatebuf(iUnionTemp);
									}
									DebugLog.E_DPID(tempChannel.getStatebuf() + "==tempChannel==" + tempChannel.getState());
								}

								isExists = true;
								break;

							}

							if (!isExists) {
								if (channel.getChannelType() == 2) {
									Area for_area = ctAreaManager.GetArea(Math.abs(channel.getChannelId()));
									channel.setName(for_area.getName());
								}
								// The merge above matches on this keycode, so it must be set
								// before the channel joins keyChannels.
								channel.keycode = keycode;
								keyChannels.add(channel);

								if (genggai){
									tuisongGaunxi.UpdataNum(channel.getChannelId(), 0, 2, true);
								}
							}

							// Backlight channels seen more than once under one key code are joined
							// by channel id. Passages "1" then "2" become "1-2" on the first
							// instance and on the current one.
							if (SensorType.isBeiguang(channel.getChannelType())){


								String passage = channel.getPassage();
								if (!StringTool.getIsNull(passage)){

									Channel channel2 = channel;
									if (passaeMap.containsKey(channel.getChannelId())){

										channel2 = passaeMap.get(channel.getChannelId());
										String passage2 = channel2.getPassage();
										if (StringTool.getIsNull(passage2)){
											passage = channel.getPassage();
										}
										else {
											passage = passage2+"-"+channel.getPassage();
										}
										channel2.setPassage(passage);

									}
									passaeMap.put(channel.getChannelId(), channel2);
									channel.setPassage(passage);
								}
							}
							else {
								if (!sourceMapKeyChannel.containsKey(keycode)) {// 初始化底部键与通道的数据
									sourceMapKeyChannel.put(keycode, new ArrayList<Channel>());
								}
								sourceMapKeyChannel.get(keycode).add(channel);
								for (Channel tmp : sourceMapKeyChannel.get(keycode)) {
									if (tmp.getChannelType() == 2) {
										tmp.setChannelId(-Math.abs(tmp.getChannelId()));
									}
								}
							}

							// Runs after every channel. The id check keeps each joined backlight
							// entry in sourceMapKeyChannel only once.
							try {
								if (!sourceMapKeyChannel.containsKey(keycode)) {// 初始化底部键与通道的数据
									sourceMapKeyChannel.put(keycode, new ArrayList<Channel>());
								}
								for (int i : passaeMap.keySet()) {
									boolean bIsExist = false;
									Channel curr = passaeMap.get(i);
									for (int ii2 = 0; ii2 < sourceMapKeyChannel.get(keycode).size(); ii2++) {
										if (sourceMapKeyChannel.get(keycode).get(ii2).getChannelId() == curr.getChannelId()) {
											bIsExist = true;
											break;
										} else {
											continue;
										}
									}
									if (!bIsExist) {
										sourceMapKeyChannel.get(keycode).add(curr);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}
				} else {
					if (sceneMap.containsKey(keycode)) {
						Map<Integer, Channel> passaeMap = new HashMap<Integer, Channel>();
						for (Channel channel : sceneMap.get(keycode)) {

							if (channel.getState() == 240 || channel.getState() == 242
									|| channel.getChannelType() == 4105
									|| channel.getChannelType() == 4110
									|| ChannelType.isWenkong(channel.getChannelType())
									|| ChannelType.isYinxiangXuniOnYuyin(channel.getChannelType())
									|| channel.getChannelType() == 4111
									|| channel.getChannelType() == 4112
									|| channel.getChannelType() == 4322
									|| channel.getChannelType() == 4117
									|| null != channel.statesbufstr && channel.statesbufstr.length() > 8){

							}
							else {
								continue;
							}

							// Called only on channels that passed the filter above.
							channel.SetState3Data();

							boolean isExists = false;
							for (Channel tempChannel : keyChannels) {
								if (channel instanceof ChannelGroup && tempChannel instanceof ChannelGroup) {
									ChannelGroup tempChannelGroup = (ChannelGroup) tempChannel;
									ChannelGroup channelGroup = (ChannelGroup) channel;

									if (tempChannelGroup.getChannelGroupId() != channelGroup.getChannelGroupId()) {
										continue;
									}
								} else {
									if (channel.getChannelType() == 2) {
										channel.setChannelId(-Math.abs(channel.getChannelId()));
									}

									if (channel.getChannelId() != tempChannel.getChannelId()) {
										continue;
									}
								}

								isExists = true;
								break;
							}

							if (!isExists) {
								if (channel.getChannelType() == 2) {
									Area for_area = ctAreaManager.GetArea(Math.abs(channel.getChannelId()));
									channel.setName(for_area.getName());
								}

								keyChannels.add(channel);


								if (genggai){
									tuisongGaunxi.UpdataNum(channel.getChannelId(), 0, 1, true);
								}
							}

							if (SensorType.isBeiguang(channel.getChannelType())){


								String passage = channel.getPassage();
								if (!StringTool.getIsNull(passage)){

									Channel channel2 = channel;
									if (passaeMap.containsKey(channel.getChannelId())){

										channel2 = passaeMap.get(channel.getChannelId());
										String passage2 = channel2.getPassage();
										if (StringTool.getIsNull(passage2)){
											passage = channel.getPassage();
										}
										else {
											passage = passage2+"-"+channel.getPassage();
										}
										channel2.setPassage(passage);

									}
									passaeMap.put(channel.getChannelId(), channel2);
									channel.setPassage(passage);
								}
							}
							else {
								if (!sourceMapKeyChannel.containsKey(keycode)) {//初始化底部键与通道的数据
									sourceMapKeyChannel.put(keycode, new ArrayList<Channel>());
								}
								sourceMapKeyChannel.get(keycode).add(channel);
								for (Channel tmp : sourceMapKeyChannel.get(keycode)) {
									if (tmp.getChannelType() == 2) {
										tmp.setChannelId(-Math.abs(tmp.getChannelId()));
									}
								}
							}
						}

						try {
							if (!sourceMapKeyChannel.containsKey(keycode)) {//初始化底部键与通道的数据
								sourceMapKeyChannel.put(keycode, new ArrayList<Channel>());
							}
							for (int i : passaeMap.keySet()) {
								boolean bIsExist = false;
								Channel curr = passaeMap.get(i);
								for (int ii2 = 0; ii2 < sourceMapKeyChannel.get(keycode).size(); ii2++) {
									if (sourceMapKeyChannel.get(keycode).get(ii2).getChannelId() == curr.getChannelId()) {
										bIsExist = true;
										break;
									} else {
										continue;
									}
								}
								if (!bIsExist) {
									sourceMapKeyChannel.get(keycode).add(curr);
								}
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}

					}
				}
			}
		}

		return mapTopTemp;
	}

	private void refreshKeyAndChannel(boolean isChannel) {
		if (isChannel) {
			DisplayKeyChannel(currentKeyCode);
		} else {
			DisplayKeyChannelScence(currentKeyCode);
		}

		// G2 uses btnShowKeyGroupChannel and G3 uses btnShowKeyGroup2Channel. An unknown code
		// falls back to the G1 view and index 0. tiaojianIVs needs at least three entries.
		TextView currentKeyTV = btnShowKeyGroup1Channel;
		int idx = 0;
		if (currentKeyCode.equals("G1")) {
			currentKeyTV = btnShowKeyGroup1Channel;
		} else if (currentKeyCode.equals("G2")) {
			currentKeyTV = btnShowKeyGroupChannel;
			idx = 1;
		} else if (currentKeyCode.equals("G3")) {
			currentKeyTV = btnShowKeyGroup2Channel;
			idx = 2;
		}
		String key = currentKeyTV.getText().toString();

		tiaojianIVs[idx].PutData(key, mapTop.get(currentKeyCode), mapSceneTop.get(currentKeyCode), mapAreaTop.get(currentKeyCode),
				mapDeviceTop.get(currentKeyCode));
	}

	private List<Channel> copyCheckedChannels(String keyCode) {
		List<Channel> tempChannels = new ArrayList<Channel>();
		// Copies from currentKeyCode's list. The returned list is new, but the channel objects are
		// shared.
		for (Channel channel : mapTop.get(currentKeyCode)) {
			DebugLog.E_DPID(currentKeyCode + "d===" + channel);
			tempChannels.add(channel);
		}
		return tempChannels;
	}

	private void saveCurrentCheckedChannelsToCatch() {
		// Stores the list references themselves, so later edits to the current lists show up in
		// the maps. The scene list is not stored here.
		mapTop.put(currentKeyCode, currentCheckedChannelList);
		mapAreaTop.put(currentKeyCode, currentCheckedAreaList);
		mapDeviceTop.put(currentKeyCode, currentCheckedDeviceGroupList);
	}

	private void saveCurrentCheckedChannelsScenesToCatch() {
		// Each entry is rebuilt as a new object of the same kind, so ChannelGroup entries stay
		// distinguishable by instanceof.
		List<Channel> channels = new ArrayList<Channel>();
		for (int ii = 0; ii < currentCheckedChannelList.size(); ii++) {
			if (currentCheckedChannelList.get(ii) instanceof ChannelGroup) {
				ChannelGroup channelGroup = new ChannelGroup();
				channelGroup.setChannelGroup(currentCheckedChannelList.get(ii));
				channels.add(channelGroup);
			} else {
				Channel channel = new Channel();
				channel.setChannel(currentCheckedChannelList.get(ii));
				channels.add(channel);
			}
		}

		mapTop.put(currentKeyCode, channels);
		mapSceneTop.put(currentKeyCode, currentCheckedSceneList);
		mapAreaTop.put(currentKeyCode, currentCheckedAreaList);
		mapDeviceTop.put(currentKeyCode, currentCheckedDeviceGroupList);
	}

	/**
	 * For an existing sensor, its old control matches are deleted and its pattern is forced to 9.
	 * A new sensor gets the next free id, type 260 and pattern 9, and sets isModify. It is not
	 * stored by this method.
	 */
	private Sensor saveSensor() {
		Sensor tempsensor = null;
		// 先检查是否已经存在数据库中
		if (sensorManager.SensorIsExist(deviceAddress)) {
			tempsensor = sensorManager.GetSensor(deviceAddress);
			if (tempsensor != null) {
				controlMatchManager.DeleteControlMatchSensor(tempsensor.getSensorId());
				System.out.println("^^^sensor.getSensorPattern(): " + tempsensor.getSensorPattern());
				if (tempsensor.getSensorPattern() != 9) {
					tempsensor.setSensorPattern(9);
					sensorManager.UpdateSensor(tempsensor);
					System.out.println("^^^sensor.UpdateSensor(): ");
				}
			}
		} else {// 否则新增sensor
			isModify = true;
			tempsensor = new Sensor();
			tempsensor.setSensorId(sensorManager.GetMaxId() + 1);
			tempsensor.setControllerId(controllerId);
			tempsensor.setName(deviceName);
			tempsensor.setAddress(deviceAddress);
			tempsensor.setType(260);
			tempsensor.setSensorPattern(9);
			tempsensor.setDescription("");
		}
		return tempsensor;
	}

	// 将选中的通道转换为ControlMatch
	private List<ControlMatch> convertToControlMatchs(Sensor sensor) {

		List<Channel> checkedChannels = getAllCheckedChannels();

		return createControlMatchs(checkedChannels, sensor);
	}

	// 获得即将要删除的sensor key channel
	private Map<Integer, Map<String, List<Channel>>> getDeleteSensorKeyChannel(Sensor sensor) {
		Map<String, String> controlKeyMap = new HashMap<String, String>();
		controlKeyMap.put("10", "G1");
		controlKeyMap.put("30", "G1");
		controlKeyMap.put("50", "G2");
		controlKeyMap.put("70", "G2");
		Map<Integer, Map<String, List<Channel>>> deleteMap = new HashMap<Integer, Map<String, List<Channel>>>();
		deleteMap.put(sensor.getSensorId(), new HashMap<String, List<Channel>>());
		// 第一层为sensor id，
		// 下面为键名和通道名
		for (String keycode : sourceMapKeyChannel.keySet()) {
			List<Channel> channels = new ArrayList<Channel>();
			deleteMap.get(sensor.getSensorId()).put(keycode, channels);
			for (Channel channel : sourceMapKeyChannel.get(keycode)) {
				boolean isExists = false;
				String keycode2 = controlKeyMap.get(keycode);
				for (Channel tempChannel : mapTop.get(keycode2)) {
					if (channel.getChannelId() == tempChannel.getChannelId()) {
						isExists = true;
						break;

					}
				}
				if (isExists == false) {
					channels.add(channel);
				}

			}
		}

		return deleteMap;
	}

	/**
	 * Union of every group's channels. The first group's list is added as is. Later entries are
	 * skipped when already present. mapTop must hold a list for every group code.
	 */
	private List<Channel> getAllCheckedChannels() {
		List<Channel> channels = new ArrayList<Channel>();

		for (String key : groupCodeList) {
			List<Channel> currentChannel = mapTop.get(key);
			if (channels.size() == 0) {
				channels.addAll(currentChannel);
			} else {
				for (Channel channel : currentChannel) {
					boolean isExist = false;
					for (Channel channel2 : channels) {

						// An id of 0 marks a ChannelGroup. It is compared by group id, and only
						// against entries whose id is not positive.
						if (channel.getChannelId() == 0) {
							if (channel2.getChannelId() > 0) {
								continue;
							}
							if (((ChannelGroup) channel).getChannelGroupId() != ((ChannelGroup) channel2).getChannelGroupId()) {
								continue;
							}
						} else if (channel.getChannelId() != channel2.getChannelId()) {
							continue;
						}

						isExist = true;
						break;
					}
					if (!isExist) {
						channels.add(channel);
					}
				}
			}
		}
		return channels;
	}

	private void setCurrentCheckedArea(int position, boolean isChecked, View v) {
		if (currentCheckedAreaList == null) {
			currentCheckedAreaList = new ArrayList<Area>();
		}
		// The view lists channels, then scenes, then areas. With 5 channels and 3 scenes, position
		// 9 is area index 1.
		Area currArea = Areas.get(position - allChannels2.size() - scenes.size());
		boolean bIsExist = false;
		if (isChecked) {
			// When bigRun refuses, the item is redrawn through updata_item and the selection and
			// counts stay as they were.
			if (!tuisongGaunxi.bigRun(currArea.getAreaId(), 2, 1)) {
				((tianjiahuilu_dialog_view) v).updata_item(position);
				return;
			}
			tuisongGaunxi.UpdataNum(currArea.getAreaId(), 2, 1, true);


		} else {
			tuisongGaunxi.UpdataNum(currArea.getAreaId(), 2, 1, false);


		}


		for (int ii = 0; ii < currentCheckedAreaList.size(); ii++) {
			if (currArea.getAreaId() != currentCheckedAreaList.get(ii).getAreaId()) {
				continue;
			}
			if (!isChecked) {
				currentCheckedAreaList.remove(ii);
			}
			bIsExist = true;
			break;
		}
		if (!bIsExist) {
			if (isChecked) {
				currentCheckedAreaList.add(currArea);
			}
		}
	}

	private void setCurrentCheckedScene2(int position, boolean isChecked, View v) {
		if (currentCheckedSceneList == null) {
			currentCheckedSceneList = new ArrayList<Scene>();
		}

		// Scenes follow the channels in the view. With 5 channels, position 6 is scene index 1.
		Scene currScene = scenes.get(position - allChannels2.size());

		boolean bIsExist = false;
		if (isChecked) {
			if (!tuisongGaunxi.bigRun(currScene.getId(), 1, 1)) {
				((tianjiahuilu_dialog_view) v).updata_item(position);
				return;
			}
			tuisongGaunxi.UpdataNum(currScene.getId(), 1, 1, true);


		} else {
			tuisongGaunxi.UpdataNum(currScene.getId(), 1, 1, false);



		}

		// Matched by id. Unchecking removes the entry and checking adds it only if it is absent,
		// so the list holds no duplicates.
		for (int ii = 0; ii < currentCheckedSceneList.size(); ii++) {
			if (currScene.getId() != currentCheckedSceneList.get(ii).getId()) {
				continue;
			}
			if (!isChecked) {
				currentCheckedSceneList.remove(ii);
			}
			bIsExist = true;
			break;
		}
		if (!bIsExist) {
			if (isChecked) {
				currentCheckedSceneList.add(currScene);
			}
		}
	}

	/**
	 * In the zhihui moduan mode, each condition whose checked list is non-empty adds matches
	 * tagged with its condition id. When a group has none, it falls back to its mapTop list with
	 * id 0.
	 */
	private List<ControlMatch> createControlMatchs(List<Channel> channels, Sensor sensor) {
		List<ControlMatch> controlMatchs = new ArrayList<ControlMatch>();
		for (String key : groupCodeList) {

			boolean isdo = false;
			if (ConfigManager.GetisZhihuiModuan()){
				TiaojianXuanzeItemView tiaojianIV = null;
				// Same group-to-index mapping as refreshKeyAndChannel: G1 to 0, G2 to 1, G3 to 2.
				if (key.equals("G1")){
					tiaojianIV = (tiaojianIVs[0]);
				}
				else  if (key.equals("G2")){
					tiaojianIV = (tiaojianIVs[1]);
				}
				else  if (key.equals("G3")){
					tiaojianIV = (tiaojianIVs[2]);
				}

				if (null != tiaojianIV){
					List<TiaojianEntity> entities = tiaojianIV.getTiaojianEntities();
					for (int iii = 0; iii < entities.size(); iii++) {
						AnjianTiaojianEntity anjianTiaojianEntity = entities.get(iii).getAnjianTiaojian();
						if (null != anjianTiaojianEntity && null != anjianTiaojianEntity.getCurrentCheckedChannelList()
								&& anjianTiaojianEntity.getCurrentCheckedChannelList().size() > 0){
							isdo = true;
							setControllerMactch(controlMatchs, key, anjianTiaojianEntity.getCurrentCheckedChannelList(),entities.get(iii).getTiaojianId());

						}
					}


				}
			}

			if (!isdo)
				setControllerMactch(controlMatchs, key, mapTop.get(key),0);
		}
		return controlMatchs;
	}


}
