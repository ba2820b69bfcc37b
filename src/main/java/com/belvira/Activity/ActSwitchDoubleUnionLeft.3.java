package com.belvira.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import com.belvira.R;
import com.belvira.entity.PaiXu_entity;
import com.belvira.icontrol.businesslogic.AreaManager;
import com.belvira.icontrol.businesslogic.AreaSensorItemManager;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.SceneManager;
import com.belvira.icontrol.dataaccess.DeviceGroupSensorItemService;
import com.belvira.icontrol.dataaccess.DeviceGroupService;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.AreaSensorItem;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.DeviceGroup;
import com.belvira.icontrol.entities.DeviceGroupSensorItem;
import com.belvira.icontrol.entities.Scene;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.listener.TitleBarListener;
import com.belvira.state.Appstore;
import com.belvira.tools.MY_Seguan_Tools;
import com.belvira.tools.StringTool;
import com.belvira.tools.TimeOutUtil;
import com.belvira.tuisong.listener.BeiguangZhuanhuanAnjianListener;
import com.belvira.tuisong.listener.FinishListener;
import com.belvira.tuisong.tools.BeiGuangAnjianUtil;
import com.belvira.tuisong.tools.KaiguanJIchuActivity;
import com.belvira.tuisong.tools.TuisongGuanxi;
import com.belvira.tuisong.uikongzhimoshi.util.ControlModelUtil;
import com.belvira.tuisong.uizhihuimoduan.view.TiaojianXuanzeItemView;
import com.belvira.ui.TitleBarUI;
import com.belvira.view.DianliangChaxunView;
import com.belvira.view.tianjiahuilu_dialog_view;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ActSwitchDoubleUnionLeft extends KaiguanJIchuActivity implements View.OnClickListener {
	private String seGuang_zhi_1="0";
	private String seGuang_zhi_2="0";
	private String seGuang_zhi_3="0";
	private TextView seGuang_value_1;
	private TextView seGuang_value_2;
	private TextView seGuang_value_3;	

	private TitleBarUI titleBarUI;// 标题
	

	private String deviceAddress;// 地址
	private int deviceId;
	private List<Scene> scenes;
	List<Area> Areas;
	private List<DeviceGroup> deviceGroups;


	private List<String> groupCodeList;
	private List<Area> ctAreas;

	private DeviceGroupService deviceGroupService;

	private List<Channel> allChannels2 = new ArrayList<Channel>();
	List<Area> currentCheckedAreaList;
	private List<DeviceGroup> currentCheckedDeviceGroupList;

	private int model;
	private Map<String, List<Channel>> mapTop;
	private Map<String, List<Area>> mapAreaTop = new HashMap<String, List<Area>>();
	private Map<String, List<Scene>> mapSceneTop = new HashMap<String, List<Scene>>();
	private Map<String, List<DeviceGroup>> mapDeviceTop = new HashMap<String, List<DeviceGroup>>();

	AreaManager areaManager;
	AreaSensorItemManager areaSensorItemManager = new AreaSensorItemManager();
	DeviceGroupSensorItemService deviceGroupSensorItemService = new DeviceGroupSensorItemService();

	private SceneManager sceneManager;
	private boolean genggai = false;

	private TuisongGuanxi tuisongGaunxi;
	private List<Channel> allChannels;
	private ChannelManager channelManager;

	boolean isgengxinKongzhimoshi = false;




	// 根据是否有条件来显示场景。
	private void displaySceneAreaByTiaojian(String Tiaojian,
			TiaojianXuanzeItemView tiaojianView,
			Map<Integer, List<Area>> areaMapTop,
			Map<Integer, List<Scene>> sceneMapTop,
			Map<Integer, List<DeviceGroup>> deviceGroupMapTop) {
		// Picks one condition id for this group: the first non-zero TiaojianId on its channels,
		// else the first non-zero key of the area map, then the scene map, then the device group
		// map.
		if (mapTop.containsKey(Tiaojian)) {
			// 有与相同的场景，删除自己，用相同的
			int tiaojianId = 0;
			boolean bsame = false;
			if (mapTop.get(Tiaojian) != null
					&& mapTop.get(Tiaojian).size() > 0) {
				bsame = true;
				for (Channel channel : mapTop.get(Tiaojian)) {
					if (channel.TiaojianId != 0) {
						tiaojianId = channel.TiaojianId;
						break;
					}
				}
			}
			// 有区域的触发条件
			if (tiaojianId == 0 && areaMapTop != null) {
				for (Integer tid : areaMapTop.keySet()) {
					if (tid != 0) {
						tiaojianId = tid;
						break;
					}
				}
				// A condition found through areas replaces the channel match, so the group's
				// channel list is emptied.
				if (tiaojianId > 0 && bsame) {
					mapTop.put(Tiaojian, new ArrayList<Channel>());
					bsame = false;
				}
			}
			// 有场景的触发条件
			if (tiaojianId == 0 && sceneMapTop != null) {
				for (Integer tid : sceneMapTop.keySet()) {
					if (tid != 0) {
						tiaojianId = tid;
						break;
					}
				}
				// The same applies to a condition found through scenes. A match through device
				// groups leaves the channel list as it is.
				if (tiaojianId > 0 && bsame) {
					mapTop.put(Tiaojian, new ArrayList<Channel>());
					bsame = false;
				}
			}
			// 有设备组的触发条件
			if (tiaojianId == 0 && deviceGroupMapTop != null) {
				for (Integer tid : deviceGroupMapTop.keySet()) {
					if (tid != 0) {
						tiaojianId = tid;
						break;
					}
				}
			}
			// If nothing matched, the id stays 0 and the lists stored under key 0, if any, are
			// used.
			tiaojianView.setTiaojianID(tiaojianId);
			List<Scene> clist = new ArrayList<Scene>();
			if (sceneMapTop != null && sceneMapTop.containsKey(tiaojianId)) {
				clist = (sceneMapTop.get(tiaojianId));
			}
			mapSceneTop.put(Tiaojian, clist);

			List<Area> alist = new ArrayList<Area>();
			if (areaMapTop != null && areaMapTop.containsKey(tiaojianId)) {
				alist = (areaMapTop.get(tiaojianId));
			}
			mapAreaTop.put(Tiaojian, alist);

			List<DeviceGroup> dlist = new ArrayList<DeviceGroup>();
			if (deviceGroupMapTop != null && deviceGroupMapTop.containsKey(tiaojianId)) {
				dlist = (deviceGroupMapTop.get(tiaojianId));
			}
			mapDeviceTop.put(Tiaojian, dlist);
		}
	}
	/**
	 * 把全局遥控器的所有通道添加
	 */
	private void putAllChannels2() {
		allChannels2.clear();
		// allChannels2 is replaced by the manager's list, then each area is appended to it as a
		// pseudo-channel.
		allChannels2 = channelManager.GetAllChannels2();
		for (Area area : ctAreas) {
			Channel ch = new Channel();
			// Negative ids keep area entries apart from real channels, so area 3 becomes channel
			// -3, with type 2.
			ch.setChannelId(-area.getAreaId());
			ch.setName(area.getName());
			ch.setChannelType(2);
			allChannels2.add(ch);
			allChannels.add(ch);
		}
	}


	/**
	 * Runs initData about 30 ms later. The timer thread only posts message 7, so initData runs on
	 * the handler's thread.
	 */
	private void huanchong() {
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(7);
			}
		}, 30);
	}

	private void DianliangView() {
		LinearLayout layout = (LinearLayout) findViewById(R.id.Add_LL);
		if (layout != null) {
			layout.removeAllViews();
			DianliangChaxunView view = new DianliangChaxunView(this);
			view.bind(deviceAddress);
			layout.addView(view);
		}
	}



	// 设置标题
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
			public void zhongjian() {
			}
			@Override
			public void youbian() {
				// The sensor is saved before the convert prompt, so both branches below work on
				// stored data.
				Sensor sensor = saveSensor();

				if(SensorType.isBeiguang(sensor.getType())){
					BeiGuangAnjianUtil.TixiangZhuanHuan(ActSwitchDoubleUnionLeft.this, new BeiguangZhuanhuanAnjianListener() {
						@Override
						public void ZhuanhuanTishi(int img_id) {
							// Image id 0 from the prompt means the user chose to convert.
							boolean convertBeiguang = img_id == 0 ? true : false;
							kaishiBaocun(convertBeiguang);
						}
					});
				}else {
					kaishiBaocun(false);
				}
			}
		});
	}

	private void kaishiBaocun(final boolean convertBeiguang) {
		// The flag is raised before the text views are read and the timed save starts.
		Appstore.isgengxin_saomiao = true;
		try {
			// Current text values are captured here, before Basesave runs in the callback.
			seGuang_zhi_1 = MY_Seguan_Tools.getStateByText(seGuang_value_1);
			seGuang_zhi_2 = MY_Seguan_Tools.getStateByText(seGuang_value_2);
			seGuang_zhi_3 = MY_Seguan_Tools.getStateByText(seGuang_value_3);
			TimeOutUtil.finishd(this, new TimeOutUtil.TimeOutUtilLisenenr() {

				@Override
				public void Haoshi() {
					Basesave();
					if (convertBeiguang) {
						BeiGuangAnjianUtil.ZongZhuanhuan(ActSwitchDoubleUnionLeft.this);
					}
				}

				@Override
				public void HaoshiZhongzhi() {
					// When the control mode was updated, the push prompt runs first and the screen
					// closes only from its callback.
					if (isgengxinKongzhimoshi) {
						new ControlModelUtil(ActSwitchDoubleUnionLeft.this).showTishiTuisongSmart(ActSwitchDoubleUnionLeft.this, new FinishListener() {

							@Override
							public void tofinish() {
								setResult(1);
								if (shezhi_tianjiahuilu_Activity.activity != null) {
									shezhi_tianjiahuilu_Activity.activity.SetResult();
								}
								finish();
							}
						});
					} else {
						setResult(1);
						if (shezhi_tianjiahuilu_Activity.activity != null) {
							shezhi_tianjiahuilu_Activity.activity.SetResult();
						}
						finish();
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Created on the thread that builds the activity, so handled messages run there. Returning
	 * false lets the Handler's own handleMessage see the message as well.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(@NonNull Message msg) {
			try {
				switch (msg.what) {
					case 7:
						initData();
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
	});

	// 根据模型的不同，联动调整
	private void displaySceneArea() {
		String paramArray[] = null;
		for (String group : groupCodeList) {
			List<Area> lst = new ArrayList<Area>();
			if (group.equalsIgnoreCase("G1")) {// 联动1
				paramArray = new String[] { "10" };
				if (model == 15) {
					paramArray = new String[] { "50" };
				}
			}
			if (group.equalsIgnoreCase("G2")) {// 联动2
				paramArray = new String[] { "30" };
				if (model == 15) {
					paramArray = new String[] { "70" };
				}
			}
			if (group.equalsIgnoreCase("G3")) {// 联动3
				paramArray = new String[] { "50", "70" };
				if (model == 15) {
					paramArray = new String[] { "10", "30" };
				}
			}
			for (String param : paramArray) {
				for (Area area : Areas) {
					HashMap<Integer, HashMap<String, String>> sensors = areaManager.GetSensors(area.getAreaId());
					if (sensors.containsKey(deviceId)) {
						if (sensors.get(deviceId).containsKey(param)) {
							// With two params (G3), an area linked under both is listed once. Its
							// counter is also raised only once, and only when genggai is set.
							if (!lst.contains(area)) {
								lst.add(area);
								if (genggai) {
									tuisongGaunxi.UpdataNum(area.getAreaId(), 2, 1, true);
								}
							}
						}
					}
				}
			}
			mapAreaTop.put(group, lst);

			// 添加对应的设备组来
			List<DeviceGroup> lstDeveiceGroup = new ArrayList<>();
			for (String param : paramArray) {
				for (DeviceGroup deviceGroup : deviceGroups) {
					HashMap<Integer, HashMap<String, String>> sensors = deviceGroupService.GetSensors(deviceGroup.getDevicegroupId());
					if (sensors.containsKey(deviceId)) {
						if (sensors.get(deviceId).containsKey(param)) {
							// Device groups are deduplicated the same way as areas.
							if (!lstDeveiceGroup.contains(deviceGroup)) {
								lstDeveiceGroup.add(deviceGroup);
								if (genggai) {
									tuisongGaunxi.UpdataNum(deviceGroup.getDevicegroupId(), 2, 1, true);
								}
							}
						}
					}
				}
			}
			mapDeviceTop.put(group, lstDeveiceGroup);
		}
	}

	/**
	 * Scenes bound to the first param go to G1 and to the second to G2. Model 15 uses 50/70,
	 * otherwise 10/30. G3 never gets scenes here.
	 */
	private void displayScene() {
		List<String> strs = new ArrayList<String>();
		if (model == 15) {
			strs.add("50");
			strs.add("70");
		} else {
			strs.add("10");
			strs.add("30");
		}
		int register = 0;
		for (String str : strs) {
			List<Scene> lst = new ArrayList<Scene>();
			for (Scene scene : scenes) {
				HashMap<Integer, HashMap<String, String>> sensors = sceneManager.GetSensors(scene.getId());
				if (sensors.containsKey(deviceId)) {
					if (sensors.get(deviceId).containsKey(str)) {
						lst.add(scene);
						if (genggai) {
							tuisongGaunxi.UpdataNum(scene.getId(), 1, 1, true);
						}
					}
				}
			}
			if (register == 0) {
				mapSceneTop.put("G1", lst);
			} else {
				mapSceneTop.put("G2", lst);
			}
			register++;
		}
	}

	/**
	 * One flag per entry in scenes, matched by id. The group must already have a list in
	 * mapSceneTop, because the list is iterated without a null check.
	 */
	private boolean[] getSceneCheckedFlags(String group) {
		List<Scene> lst = mapSceneTop.get(group);
		boolean[] checks = new boolean[scenes.size()];
		for (Scene scene : lst) {
			for (int i = 0; i < scenes.size(); i++) {
				int sceneId = scene.getId();
				if (sceneId == scenes.get(i).getId()) {
					checks[i] = true;
				}
			}
		}

		return checks;
	}

	/**
	 * The group must already have a list in mapAreaTop. Flags follow the order of Areas.
	 */
	private boolean[] getAreaCheckedFlags(String group) {
		List<Area> lst = mapAreaTop.get(group);
		boolean[] checkedFlags = new boolean[Areas.size()];
		for (Area area : lst) {
			for (int i = 0; i < Areas.size(); i++) {
				int areaId = area.getAreaId();
				if (areaId == Areas.get(i).getAreaId()) {
					checkedFlags[i] = true;
				}
			}
		}
		return checkedFlags;
	}

	/**
	 * The group must already have a list in mapDeviceTop. Flags follow the order of deviceGroups.
	 */
	private boolean[] getDeviceGroupCheckedFlags(String group) {
		List<DeviceGroup> lst = mapDeviceTop.get(group);
		boolean[] checkedDevices = new boolean[deviceGroups.size()];
		for (DeviceGroup device : lst) {
			for (int i = 0; i < deviceGroups.size(); i++) {
				int deviceId = device.getDevicegroupId();
				if (deviceId == deviceGroups.get(i).getDevicegroupId()) {
					checkedDevices[i] = true;
				}
			}
		}
		return checkedDevices;
	}

	/**
	 * Flag 2 marks area entries. The id is the area id, not a list position.
	 */
	private PaiXu_entity[] getAreaNameArray() {
		PaiXu_entity[] sceneNames = new PaiXu_entity[Areas.size()];
		for (int i = 0; i < Areas.size(); i++) {
			sceneNames[i] = new PaiXu_entity();
			// 区域名称
			sceneNames[i].name = Areas.get(i).getName() + "("+ getString(R.string.area)+ ")";
			// 区域编号
			sceneNames[i].id = Areas.get(i).getAreaId();
			// 编号类型
			sceneNames[i].flag = 2;
			sceneNames[i].type = -1;

		}
		return sceneNames;
	}

	/**
	 * Flag 4 marks device group entries.
	 */
	private PaiXu_entity[] getDeviceGroupNameArray() {
		PaiXu_entity[] deviceNames = new PaiXu_entity[deviceGroups.size()];
		for (int i = 0; i < deviceGroups.size(); i++) {
			deviceNames[i] = new PaiXu_entity();
			// 设备组名称
			deviceNames[i].name = deviceGroups.get(i).getName() + "("+ getString(R.string.UIShebeizu) + ")";
			deviceNames[i].typestr = getString(R.string.UIShebeizu);
			// 设备组编号
			deviceNames[i].id = deviceGroups.get(i).getDevicegroupId();
			// 编号类型
			deviceNames[i].flag = 4;
			deviceNames[i].type = -1;
		}
		return deviceNames;
	}

	/**
	 * Flag 3 marks scene entries. A non-empty public data value gets the public scene label.
	 */
	private PaiXu_entity[] getSceneNameArray() {
		PaiXu_entity[] sceneNames = new PaiXu_entity[scenes.size()];
		for (int i = 0; i < scenes.size(); i++) {
			sceneNames[i] = new PaiXu_entity();
			// 场景名称
			if (!StringTool.getIsNull(scenes.get(i).getPublicData())) {
				// 不为空，即为公共场景
				sceneNames[i].name = scenes.get(i).getName() + "("
						+ getResources().getString(R.string.UIGonggongChangjing) + ")";
			} else {
				sceneNames[i].name = scenes.get(i).getName() + "("
						+ getString(R.string.act_main_scene) + ")";
			}
			// 场景编号
			sceneNames[i].id = scenes.get(i).getId();
			// 编号类型
			sceneNames[i].flag = 3;
			sceneNames[i].type = -1;
		}
		return sceneNames;
	}

	/**
	 * Channels come first, then scenes. With 3 channels and 2 scenes, scenes sit at 3 and 4. This
	 * order must match getCheckFlags and the row offsets used when items are toggled.
	 */
	private PaiXu_entity[] getChannelSceneName(
			PaiXu_entity[] channelNames,
			PaiXu_entity[] sceneNames) {
		PaiXu_entity[] names = new PaiXu_entity[channelNames.length
				+ sceneNames.length ];
		System.arraycopy(channelNames, 0, names, 0, channelNames.length);
		System.arraycopy(sceneNames, 0, names, channelNames.length, sceneNames.length);
		return names;
	}

	/**
	 * Built in the same order as getChannelSceneName, so flag i belongs to name i.
	 */
	private boolean[] getCheckFlags(boolean[] channelCheckFlags,
			boolean[] sceneCheckFlags) {
		boolean[] checks = new boolean[channelCheckFlags.length
				+ sceneCheckFlags.length];
		System.arraycopy(channelCheckFlags, 0, checks, 0, channelCheckFlags.length);
		System.arraycopy(sceneCheckFlags, 0, checks, channelCheckFlags.length,sceneCheckFlags.length);
		return checks;
	}

	/**
	 * Toggles an area row in the picker. Rows list allChannels first, then Areas, so with 5
	 * channels row 7 maps to Areas index 2.
	 */
	private void setCurrentCheckedScene(int position, boolean flag, View view) {

		if (currentCheckedAreaList == null) {
			currentCheckedAreaList = new ArrayList<Area>();
		}

		Area area = Areas.get(position - allChannels.size());

		boolean exists = false;// 去重
		if (flag) {// 若选中，再对连动次数进行判断。否则正常执行
			// A check is only accepted when bigRun allows it. Otherwise the row is redrawn
			// unchecked and nothing is recorded.
			if (!tuisongGaunxi.bigRun(area.getAreaId(), 2, 2)) {
				// 不允许选中时，恢复点击前的样子
				tianjiahuilu_dialog_view itemv = (tianjiahuilu_dialog_view) view;
				itemv.updata_item(position);
				return;
			} else {
				tuisongGaunxi.UpdataNum(area.getAreaId(), 2, 2, true);//修改数据库标记
			}
		} else {
			tuisongGaunxi.UpdataNum(area.getAreaId(), 2, 2, false);
		}

		// Matching is by area id. Unchecking removes the entry, and checking an entry already
		// listed adds nothing.
		for (int i = 0; i < currentCheckedAreaList.size(); i++) {
			if (area.getAreaId() == currentCheckedAreaList.get(i).getAreaId()) {
				if (!flag) {
					currentCheckedAreaList.remove(i);
				}
				exists = true;
				break;
			}
		}

		if (!exists && flag) {
			currentCheckedAreaList.add(area);
		}
	}


	private void setCurrentCheckedDeviceGroup(int i, int position, boolean flag, View view) {
		if (currentCheckedDeviceGroupList == null) {
			currentCheckedDeviceGroupList = new ArrayList<DeviceGroup>();
		}
		DeviceGroup deviceGroup;
		if (i == 0) {
			// Picker without scenes (i == 0): channels, then areas, then device groups. With 5
			// channels and 3 areas, row 9 is device group 1.
			deviceGroup = deviceGroups.get(position - allChannels.size()	- Areas.size());
		} else {
			// Picker with scenes: allChannels2, then scenes, then areas, then device groups. With
			// 4, 2 and 3 entries, row 10 is device group 1.
			deviceGroup = deviceGroups.get(position - allChannels2.size()	- scenes.size() - Areas.size());
		}

		boolean exists = false;
		if (flag) {// 若选中，再对连动次数进行判断。否则正常执行
			// Device groups use counter kind 1, where areas above use 2.
			if (!tuisongGaunxi.bigRun(deviceGroup.getDevicegroupId(), 2, 1)) {
				// 不允许选中时，恢复点击前的样子
				tianjiahuilu_dialog_view itemv = (tianjiahuilu_dialog_view) view;
				itemv.updata_item(position);
				return;
			} else {
				tuisongGaunxi.UpdataNum(deviceGroup.getDevicegroupId(), 2, 1, true);//修改数据库标记
			}
		} else {
			tuisongGaunxi.UpdataNum(deviceGroup.getDevicegroupId(), 2, 1, false);
		}

		for (int j = 0; j < currentCheckedDeviceGroupList.size(); j++) {
			if (deviceGroup.getDevicegroupId() == currentCheckedDeviceGroupList.get(j).getDevicegroupId()) {
				if (!flag) {
					currentCheckedDeviceGroupList.remove(j);
				}
				exists = true;
				break;
			}
		}

		if (!exists && flag) {//不存在则添加
			currentCheckedDeviceGroupList.add(deviceGroup);
		}
	}



	/** 更新联动表中未选区域中的数据 */
	private void removeExistsAreas(Sensor realSensor) {
		String paramArray[] = null;
		for (String group : groupCodeList) {
			if (group.equalsIgnoreCase("G1")) {// 联动1
				paramArray = new String[] { "10" };
				if (model == 15) {
					paramArray = new String[] { "50" };
				}
			}
			if (group.equalsIgnoreCase("G2")) {// 联动2
				paramArray = new String[] { "30" };
				if (model == 15) {
					paramArray = new String[] { "70" };
				}
			}
			if (group.equalsIgnoreCase("G3")) {// 联动3
				paramArray = new String[] { "50", "70" };
				if (model == 15) {
					paramArray = new String[] { "10", "30" };
				}
			}

			// This list must exist for every group code. Device groups below are null-checked,
			// areas are not.
			List<Area> areas = mapAreaTop.get(group);
			for (int i = 0; i < Areas.size(); i++) {
				Area area = Areas.get(i);
				// Membership uses Area.equals, so the selected list must hold objects that compare
				// equal to the entries of Areas.
				if (!areas.contains(area)) {
					for (String param : paramArray) {
						// 若未选择对应区域，则去除遍历中按钮与对应区域联动关系
						AreaSensorItem item = new AreaSensorItem();
						item.setAreaId(area.getAreaId());
						item.setParam(param);
						item.setSensorId(realSensor.getSensorId());
						areaSensorItemManager.DeleteAreaSensorItemByParam(item);
					}
				}
			}

			List<DeviceGroup> deviceGroupList = mapDeviceTop.get(group);
			if(deviceGroupList!=null){
				for (int i = 0; i < deviceGroups.size(); i++) {
					DeviceGroup deviceGroup = deviceGroups.get(i);
					if (!deviceGroupList.contains(deviceGroup)) {
						for (String param : paramArray) {
							DeviceGroupSensorItem deviceGroupSensorItem = new DeviceGroupSensorItem();
							deviceGroupSensorItem.setDevicegroupId(deviceGroup.getDevicegroupId());
							deviceGroupSensorItem.setParam(param);
							deviceGroupSensorItem.setSensorId(realSensor.getSensorId());
							deviceGroupSensorItemService.DeleteDeviceGroupSensorItemByParam(deviceGroupSensorItem);
						}
					}
				}
			}
		}
	}



}
