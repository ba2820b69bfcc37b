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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ActSwitchDoubleUnion extends KaiguanJIchuActivity implements
View.OnClickListener {
private List<Scene> scenes;

/**
 * 当前选中面板键对应的通道选择结果
 */
private List<Channel> currentCheckedChannelList;
private List<DeviceGroup> currentCheckedDeviceGroupList;
private List<Scene> currentCheckedSceneList;
private String currentKeyCode;
/**
 * 控制器ID
 */
private int controllerId;
/**
 * 传感器名称
 */
private String deviceName;
/**
 * 传感器地址
 */
private String deviceAddress;
private SensorManager sensorManager;
private Sensor sensor;
private ControlMatchManager controlMatchManager;

private CTAreaManager ctAreaManager;

private List<Channel> allChannels2 = new ArrayList<Channel>();
/**
 * Selections per group code ("G1", "G2", "G3"). sourceMapKeyChannel holds the loaded values per
 * raw key code for later comparison.
 */
private Map<String, List<Channel>> mapTop;

// 控制器按键1组通道选择信息
private TextView btnShowKeyGroup1Channel;
private TextView btnShowKeyGroup2Channel;
// 控制器按键2组通道选择信息
private TextView btnShowKeyGroupChannel;


private List<String> groupCodeList;

/**
 * 源始的通道选择值
 */
private Map<String, List<Channel>> sourceMapKeyChannel;
private boolean isModify = false;

private Map<String,List<DeviceGroup>> mapDeviceTop = new HashMap<String,List<DeviceGroup>>();

private Map<String,List<Area>> mapAreaTop = new HashMap<String,List<Area>>();

private Map<String,List<Scene>> mapSceneTop = new HashMap<String,List<Scene>>();

List<Area> currentCheckedAreaList,Areas;


/**
 * Index 0 is G3, 1 is G1 and 2 is G2. refreshKeyAndChannel and createControlMatchs both rely on
 * this order.
 */
private TiaojianXuanzeItemView[] tiaojianIVs;
private TuisongGuanxi tuisongGaunxi;


/**
 * 是否数据有变更
 */
private boolean genggai = false;

/**
 * 获取当前已经选择的所有通道的通道类型
 */
private int[] GenerateTypes() {
	// One entry per selected channel, in the same order. An empty selection gives an empty array.
	int[] res = new int[currentCheckedChannelList.size()];
	if (currentCheckedChannelList.size() > 0) {
		for (int i = 0; i < res.length; i++) {
			if(currentCheckedChannelList.get(i) instanceof ChannelGroup)
			{
				res[i] = ((ChannelGroup)currentCheckedChannelList.get(i)).getChannelType();
			}else
			res[i] = currentCheckedChannelList.get(i).getChannelType();
		}
	}
	return res;
}


/**
 * 准备好源始的面板键与通道对应关系
 * @param ctrlChannels
 */	
private Map<String, List<Channel>> InitData(Map<String, List<Channel>> ctrlChannels) {
	// Builds the per-group channel lists (keyed "G1", "G2", "G3") and rebuilds
	// sourceMapKeyChannel, which is keyed by raw key codes such as "10" or "50". A null
	// ctrlChannels still gives every group an empty list.
	Map<String, List<Channel>> channelGroups = new HashMap<String, List<Channel>>();
	sourceMapKeyChannel = new HashMap<String, List<Channel>>();
	for (String keycode : groupCodeList) {
		List<Channel> channels = new ArrayList<Channel>();
		Map<Integer,Channel> tempMap = new HashMap<Integer,Channel>();
		channelGroups.put(keycode, channels);
		if (ctrlChannels == null) {
			continue;
		}
		String[] keycodes = null;
		// G1 reads key code "10", G2 reads "30", and G3 merges "50" and "70". Any other group code
		// keeps an empty list.
		if (keycode.equalsIgnoreCase("G1")) {
			keycodes = new String[] { "10" };
		}
		if (keycode.equalsIgnoreCase("G2")) {
			keycodes = new String[] { "30" };
		}
		if (keycode.equalsIgnoreCase("G3")) {
			keycodes = new String[] { "50", "70", };
		}
		if (keycodes == null) {
			continue;
		}
		for (int y = 0; y < keycodes.length; y++) {
			String key = keycodes[y];
			// Single-key groups accept only channels that match this state/type filter. The
			// two-key G3 branch below uses a different state list.
			if (!"50".equals(key) && !"70".equals(key)) {
				if(ctrlChannels.containsKey(key)){
					tempMap= new HashMap<Integer,Channel>();
					for (Channel tmp : ctrlChannels.get(key)) {
						if(tmp.getState() == 240||tmp.getState() == 242
							||tmp.getChannelType() == 4105||tmp.getChannelType() == 4110
							||ChannelType.isWenkong(tmp.getChannelType())
							||ChannelType.isYinxiangXuniOnYuyin(tmp.getChannelType())
							||tmp.getChannelType() == 4111||tmp.getChannelType() == 4112
							||tmp.getChannelType() == 4117||tmp.getChannelType() == 4322
							||tmp.statesbufstr != null && tmp.statesbufstr.length() > 8){
							tmp.SetState3Data();
							
							boolean b = false;
						for(Channel temp : channels){
							if(tmp instanceof ChannelGroup && temp instanceof ChannelGroup){
								if(((ChannelGroup) tmp).getChannelGroupId() == ((ChannelGroup) temp).getChannelGroupId()){
									b = true;
									break;
								}
							}else{
								// 类型2的通道以负的区域ID表示
								if(tmp.getChannelType() == 2){
									tmp.setChannelId(-Math.abs(tmp.getChannelId()));
								}
								if(tmp.getChannelId() == temp.getChannelId()){
									b = true;
									break;
								}
							}
						}
						
						// New entries are counted in tuisongGaunxi only when genggai is set, so
						// the initial load does not change the counters.
						if(!b){
							if(tmp.getChannelType() == 2){
								tmp.setName(ctAreaManager.GetArea(Math.abs(tmp.getChannelId())).getName());
							}
							channels.add(tmp);
							if(genggai)
							tuisongGaunxi.UpdataNum(tmp.getChannelId(), 0, 1, true);
						}
							
						// Backlight channels with the same ID are merged into the first one seen,
						// joining passages with "-". For example, passages "1" then "3" become
						// "1-3". They reach sourceMapKeyChannel only through tempMap after this
						// loop.
						if(SensorType.isBeiguang(tmp.getChannelType())){
							//合并同一通道的passage
							String pas = tmp.getPassage();
							if(!StringTool.getIsNull(pas)){
								Channel ct = null;
								if(tempMap.containsKey(tmp.getChannelId())){
									ct = tempMap.get(tmp.getChannelId());
									String old = ct.getPassage();
									if(StringTool.getIsNull(old)){
										pas = tmp.getPassage();
									}else{
										pas = old + "-" + tmp.getPassage();
									}
									ct.setPassage(pas);
								}else{
									ct = tmp;
								}
								tempMap.put(tmp.getChannelId(), ct);
								tmp.setPassage(pas);
							}
								
						}else{
							if (!sourceMapKeyChannel.containsKey(key)) {
								sourceMapKeyChannel.put(key, new ArrayList<Channel>());
							}
							sourceMapKeyChannel.get(key).add(tmp);
							// Every entry for this key is re-negated, so area IDs stay negative
							// however they were added.
							for(Channel def : sourceMapKeyChannel.get(key)){
								if(def.getChannelType() == 2){
									def.setChannelId(-Math.abs(def.getChannelId()));
								}
							}
						}
					}
					}
					try {
						if (!sourceMapKeyChannel.containsKey(key)) {
							sourceMapKeyChannel.put(key,
									new ArrayList<Channel>());
						}
						// Adds each merged backlight channel unless an entry with its channel ID
						// is already present for this key.
						Iterator it= tempMap.keySet().iterator();
						while(it.hasNext()){
							Integer in = Integer.parseInt(it.next().toString());
							Channel ct = tempMap.get(in);
							//判断此通道在存不在，不存在则加入
							boolean b = true;
							for (int z = 0; z < sourceMapKeyChannel.get(key)
									.size(); z++) {
								if (sourceMapKeyChannel.get(key).get(z)
										.getChannelId() == ct.getChannelId()) {
									b = false;
									break;
								}
							}
							if (b) {
								sourceMapKeyChannel.get(key).add(ct);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

			} else {

				if (ctrlChannels.containsKey(key)) {
					tempMap= new HashMap<Integer,Channel>();
					for (Channel tmp : ctrlChannels.get(key)) {
						if (tmp.getState() == 255
								|| tmp.getState() == 0
								|| tmp.getState() == 252
								|| tmp.getState() == 253
								|| tmp.getState() == 250
								|| tmp.getState() == 251
								|| tmp.getState() == 234
								|| tmp.getState() == 235
								|| tmp.getChannelType() == 4098
								) {

								// 判断此通道在存不在，不存在则加入
								boolean b = false;
								
								for(Channel temp : channels){
									if(tmp instanceof ChannelGroup && temp instanceof ChannelGroup){
										if(((ChannelGroup) tmp).getChannelGroupId() == ((ChannelGroup) temp).getChannelGroupId()){
											b = true;
											break;
										}
									}else{
										if(tmp.getChannelType() == 2){
											tmp.setChannelId(-Math.abs(tmp.getChannelId()));
										}
										if(tmp.getChannelId() == temp.getChannelId()){
											int gao = 0;
											int ti = 0;
											// A channel already taken from the other key of the
											// pair is not added again. The state from "50" (y ==
											// 0) goes to setState, and the state from "70" goes to
											// setStatebuf. Zero states are ignored. keycodes[1]
											// exists here because only G3 reaches this branch.
											if(y == 0 && keycodes[1].equalsIgnoreCase(temp.keycode)){
												gao = tmp.getState();
 											   	ti = temp.getState();
											}else if(y == 1 && keycodes[0].equalsIgnoreCase(temp.keycode)){
												gao = temp.getState();
 											   	ti = tmp.getState();
											}
											if(gao != 0){
												temp.setState(gao);
											}
											if(ti != 0){
												temp.setStatebuf(ti);
											}
											DebugLog.E_DPID(temp.getStatebuf() + "==tempChannel==" + temp.getState());
											b = true;
											break;
										}
									}
								}
								
									if(!b){
										if(tmp.getChannelType() == 2){
											tmp.setName(ctAreaManager.GetArea(Math.abs(tmp.getChannelId())).getName());
										}
										 
										// Records the source key so the pairing step above can
										// tell which key an existing entry came from.
										tmp.keycode = key;
										channels.add(tmp);
										if(genggai)
										tuisongGaunxi.UpdataNum(tmp.getChannelId(), 0, 2, true);
									}
									if(SensorType.isBeiguang(tmp.getChannelType())){
										//合并同一通道的passage
										String pas = tmp.getPassage();
										if(!StringTool.getIsNull(pas)){
											Channel ct = null;
											if(tempMap.containsKey(tmp.getChannelId())){
												ct = tempMap.get(tmp.getChannelId());
												String old = ct.getPassage();
												if(StringTool.getIsNull(old)){
													pas = tmp.getPassage();
												}else{
													pas = old + "-" + tmp.getPassage();
												}
												ct.setPassage(pas);
											}else{
												ct = tmp;
											}
											tempMap.put(tmp.getChannelId(), ct);
											tmp.setPassage(pas);
										}
											
									}else{
										if (!sourceMapKeyChannel.containsKey(key)) {
											sourceMapKeyChannel.put(key, new ArrayList<Channel>());
										}
										sourceMapKeyChannel.get(key).add(tmp);
										for(Channel def : sourceMapKeyChannel.get(key)){
											if(def.getChannelType() == 2){
												def.setChannelId(-Math.abs(def.getChannelId()));
											}
										}
									}
						}
						try {
							if (!sourceMapKeyChannel.containsKey(key)) {
								sourceMapKeyChannel.put(key,
										new ArrayList<Channel>());
							}
							Iterator it= tempMap.keySet().iterator();
							while(it.hasNext()){
								Integer in = Integer.parseInt(it.next().toString());
								Channel ct = tempMap.get(in);
								//判断此通道在存不在，不存在则加入
								boolean b = true;
								for (int z = 0; z < sourceMapKeyChannel.get(key)
										.size(); z++) {
									if (sourceMapKeyChannel.get(key).get(z)
											.getChannelId() == ct.getChannelId()) {
										b = false;
										break;
									}
								}
								if (b) {
									sourceMapKeyChannel.get(key).add(ct);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

			}
		}
	}
	
	return channelGroups;
}	

/**
 * @param isAreasFirst true显示通道，false显示通道与场景
 */
private void refreshKeyAndChannel(boolean isAreasFirst) {
	//显示数据
	if(isAreasFirst){
		DisplayKeyChannel(currentKeyCode);
	}else
		DisplayKeyChannelScence(currentKeyCode);
	//显示按键
	TextView tv = btnShowKeyGroup2Channel;
	// Unknown codes fall back to the G3 view at index 0.
	int a = 0;
	if(currentKeyCode.equals("G3")){
		tv = btnShowKeyGroup2Channel;
	}
	else if(currentKeyCode.equals("G1")){
		tv = btnShowKeyGroup1Channel;
		a = 1;
	}
	else if(currentKeyCode.equals("G2")){
		tv = btnShowKeyGroupChannel;
		a = 2;
	}
	String title = tv.getText().toString();
	tiaojianIVs[a].PutData(title,mapTop.get(currentKeyCode), mapSceneTop.get(currentKeyCode)
			, mapAreaTop.get(currentKeyCode), mapDeviceTop.get(currentKeyCode));
}
/**
 * 复制当前键的通道选择结果
 * @return
 */
private List<Channel> copyCheckedChannels(String iskey) {
	List<Channel> list = new ArrayList<Channel>();
	// Copies only the list of the current key. The Channel objects are shared with mapTop.
	List<Channel> cks = mapTop.get(currentKeyCode);
	for (Channel channel : cks) {
		DebugLog.E_DPID(currentKeyCode+ "d===" + channel);
		list.add(channel);
	}
	return list;
}


/**
 * 将当前选中的通道、区域、设备组缓存到当前键
 */
private void saveCurrentCheckedChannelsToCatch() {
	// Stores the current lists by reference, so later edits to them also change the cache.
	mapTop.put(currentKeyCode, currentCheckedChannelList);
	mapAreaTop.put(currentKeyCode, currentCheckedAreaList);
	mapDeviceTop.put(currentKeyCode, currentCheckedDeviceGroupList);
}

/**
 * 将当前选中的通道（复制）、场景、区域、设备组缓存到当前键
 */
private void saveCurrentCheckedChannelsScenesToCatch() {
	// Each channel is copied into a new object, keeping ChannelGroup as ChannelGroup, so later
	// edits to the current selection do not reach the cache.
	List<Channel> list = new ArrayList<Channel>();
	for(int a = 0;a<currentCheckedChannelList.size();a++){
		if(currentCheckedChannelList.get(a) instanceof ChannelGroup){
			ChannelGroup g = new ChannelGroup();
			g.setChannelGroup(currentCheckedChannelList.get(a));
			list.add(g);
		}else{
			Channel g = new Channel();
			g.setChannel(currentCheckedChannelList.get(a));
			list.add(g);
		}
	}
	mapTop.put(currentKeyCode, list);
	mapSceneTop.put(currentKeyCode, currentCheckedSceneList);
	mapAreaTop.put(currentKeyCode, currentCheckedAreaList);
	mapDeviceTop.put(currentKeyCode, currentCheckedDeviceGroupList);
}



private Sensor saveSensor() {

	// An existing sensor loses all its control matches here and is forced to pattern 9. A new
	// sensor is only built, not stored, and gets ID max+1 and type 260. Returns null if the
	// address exists but GetSensor returns null.
	Sensor sensor = null;
	// 判断此传感器是否存在，存在则修改，不存在则新建。
	if (sensorManager.SensorIsExist(deviceAddress)) {
		sensor = sensorManager.GetSensor(deviceAddress);
		if (sensor != null) {
			// 删除该传感器的控制匹配
			controlMatchManager.DeleteControlMatchSensor(sensor.getSensorId());
			System.out.println("^^^sensor.getSensorPattern(): " + sensor.getSensorPattern());
			// 如果传感器的模式不是9，则修改它。
			if (sensor.getSensorPattern() != 9) {
				sensor.setSensorPattern(9);
				// 修改传感器中的模式
				sensorManager.UpdateSensor(sensor);
				System.out.println("^^^sensor.UpdateSensor(): ");
			}
		}
	} else {
		isModify = true;
		sensor = new Sensor();
		sensor.setSensorId(sensorManager.GetMaxId() + 1);
		sensor.setControllerId(controllerId);
		sensor.setName(deviceName);
		sensor.setAddress(deviceAddress);
		sensor.setType(260);
		sensor.setSensorPattern(9);
		sensor.setDescription("");
	}

	return sensor;

}

/**
 * 根据组装好的控制器通道集合，组装控制匹配信息集合
 * 
 * @param sensor
 * @return
 */
private List<ControlMatch> convertToControlMatchs(Sensor sensor) {
	List<Channel> channelList = getAllCheckedChannels();
	List<ControlMatch> controlMatchs = createControlMatchs(channelList, sensor);
	return controlMatchs;
}



/**
 * 获取源始通道中已不在当前选择结果中的通道
 * 
 * @param sensor
 * @return
 */
private Map<Integer, Map<String, List<Channel>>> getDeleteSensorKeyChannel(Sensor sensor) {
	// Maps raw key codes to the group whose current selection they are compared with.
	String[] keycodeQ = new String[]{"10","30","50","70"};
	Map<String, String> keycodeQmap = new HashMap<String, String>();
	for (String key : keycodeQ) {
		String keycode;
		if(key.equals("10") || key.equals("30")){
			keycode = "G1";
		}else
			keycode ="G2";
		keycodeQmap.put(key, keycode);
	}
	
	Map<Integer, Map<String, List<Channel>>> sensorChannels = new HashMap<Integer, Map<String, List<Channel>>>();
	sensorChannels.put(sensor.getSensorId(), new HashMap<String, List<Channel>>());
	
	Iterator<String> it = sourceMapKeyChannel.keySet().iterator();
	while(it.hasNext()){
		String key =(String) it.next();
		List<Channel> channels = new ArrayList<Channel>();
		sensorChannels.get(sensor.getSensorId()).put(key, channels);
		for (Channel tmp : sourceMapKeyChannel.get(key)) {
			boolean b = false;
			// A loaded channel counts as deleted when no channel with the same ID remains in that
			// group's selection. The result holds one entry, keyed by the sensor ID.
			for (Channel channel : mapTop.get(keycodeQmap.get(key))) {
				if (tmp.getChannelId() == channel.getChannelId()) {
					b = true;
					break;
				}
			}
			if (!b) {
				channels.add(tmp);
			}
		}
	}
	
	return sensorChannels;
}



/**
 * 获取当前选择的所有通道
 */
private List<Channel> getAllCheckedChannels() {
	// Merges all groups without duplicates. Every group code must have a list in mapTop. The first
	// group's list is added whole.
	List<Channel> channelList = new ArrayList<Channel>();
	for (String key : groupCodeList) {
		List<Channel> channels = mapTop.get(key);
		if (channelList.size() == 0) {
			channelList.addAll(channels);
		} else {
			for (Channel channel : channels) {
				boolean b = false;
				for (Channel tempChannel : channelList) {
					// Channel ID 0 marks a ChannelGroup, compared by group ID. Entries with a
					// positive ID are skipped, because they cannot be the same group.
					if (channel.getChannelId() == 0) {
						if (tempChannel.getChannelId() > 0) {
							continue;
						}
						if (((ChannelGroup) channel).getChannelGroupId() == ((ChannelGroup) tempChannel)
								.getChannelGroupId()) {
							b = true;
							break;
						}
					} else {
						if (channel.getChannelId() == tempChannel
								.getChannelId()) {
							b = true;
							break;
						}
					}
				}
				if (!b) {
					channelList.add(channel);
				}
			}
		}
		
	}
	
	return channelList;
}

/**
 * 将传入的区域选中结果暂存
 * 
 * @param checkRes
 */

private void setCurrentCheckedArea(int postion, boolean checkRes, View v) {
	if (currentCheckedAreaList == null) {
		currentCheckedAreaList = new ArrayList<Area>();
	}
	// position indexes one flat list: channels, then scenes, then areas. For example, with 5
	// channels and 3 scenes, position 9 is area 1.
	Area channel = Areas.get(postion - allChannels2.size() - scenes.size());

	boolean b = false;
	if(!checkRes) {
		// Unchecking always decrements the counter, even if the area is not in the list.
		tuisongGaunxi.UpdataNum(channel.getAreaId(), 2, 1, false);

	}else{
		// If tuisongGaunxi refuses the addition, the item is redrawn to undo the check, and the
		// selection is left unchanged.
		if(tuisongGaunxi.bigRun(channel.getAreaId(), 2, 1)) {
			tuisongGaunxi.UpdataNum(channel.getAreaId(), 2, 1, true);
		}else {
			((tianjiahuilu_dialog_view)v).updata_item(postion);
			return ;
		}
	}

	for (int i = 0; i < currentCheckedAreaList.size(); i++) {
		if (channel.getAreaId() == currentCheckedAreaList.get(i).getAreaId()) {
			if (!checkRes) {
				currentCheckedAreaList.remove(i);
			}
			b = true;
			break;
		}
	}
	if (!b && checkRes) {
		currentCheckedAreaList.add(channel);
	}
}

private void setCurrentCheckedScene2(int postion, boolean checkRes, View v) {
	if (currentCheckedSceneList == null) {
		currentCheckedSceneList = new ArrayList<Scene>();
	}
	// Scenes follow the channels in the flat list. For example, with 5 channels, position 6 is
	// scene 1.
	Scene channel = scenes.get(postion - allChannels2.size());

	if(!checkRes) {
		tuisongGaunxi.UpdataNum(channel.getId(), 1, 1, false);
	}else{
		if(tuisongGaunxi.bigRun(channel.getId(), 1, 1)) {
			tuisongGaunxi.UpdataNum(channel.getId(), 1, 1, true);
		}else {
			//刷新该项
			((tianjiahuilu_dialog_view)v).updata_item(postion);
			return ;
		}
	}

	boolean b = false;
	for (int i = 0; i < currentCheckedSceneList.size(); i++) {
		if (channel.getId() == currentCheckedSceneList.get(i).getId()) {
			if (!checkRes) {
				currentCheckedSceneList.remove(i);
			}
			b = true;
			break;
		}
	}
	if (!b && checkRes) {
		currentCheckedSceneList.add(channel);
	}
}

/**
 * 将选中的通道集合转换成控制匹配集合
 * 
 * @param channelList
 *            所有的通道集合
 * @param sensor
 *            传感器
 * @return
 */
private List<ControlMatch> createControlMatchs(List<Channel> channelList,
		Sensor sensor) {
	List<ControlMatch> controlMatchs = new ArrayList<ControlMatch>();
	for(String key : groupCodeList){
		boolean is = false;
		// In this mode, each condition that has channels gives matches tagged with its tiaojianId.
		// If no condition has channels, the group's plain selection is used with ID 0.
		if(ConfigManager.GetisZhihuiModuan()){
			TiaojianXuanzeItemView iv = null;
			if(key.equals("G3"))
				iv = tiaojianIVs[0];
			else if(key.equals("G1"))
				iv = tiaojianIVs[1];
			else if(key.equals("G2"))
				iv = tiaojianIVs[2];
			if(iv != null){
				List<TiaojianEntity> listT = iv.getTiaojianEntities();
					for(int a =0;a<listT.size();a++){
					AnjianTiaojianEntity tiaojian = listT.get(a).getAnjianTiaojian();
					if(tiaojian != null ){
						if(tiaojian.getCurrentCheckedChannelList() != null && tiaojian.getCurrentCheckedChannelList().size() > 0){
							setControllerMactch(controlMatchs, key, tiaojian.getCurrentCheckedChannelList(), listT.get(a).getTiaojianId());
							is = true;
						}
					}
				}
			}
		}
		if(!is)
		setControllerMactch(controlMatchs, key, mapTop.get(key), 0);
	}
	
	return controlMatchs;
}

}
