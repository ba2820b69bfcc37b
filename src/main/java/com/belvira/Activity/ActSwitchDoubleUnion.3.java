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

/**
 * 双控绑定
 */

public class ActSwitchDoubleUnion extends KaiguanJIchuActivity implements
View.OnClickListener {

	private TextView seGuang_value_1, seGuang_value_2, seGuang_value_3;
	/**
	 * These default to "0" until kaishiBaocun reads them from the text views.
	 */
	private String seGuang_zhi_1 = "0";
	private String seGuang_zhi_2 = "0";
	private String seGuang_zhi_3 = "0";
	private TitleBarUI titleBarUI;
	private String deviceAddress;
	private int deviceId;
	private ChannelManager channelManager;
	private List<Channel> allChannels;
	private List<Channel> allChannels2 = new ArrayList<Channel>();
	private Map<String, List<DeviceGroup>> mapDeviceTop = new HashMap<String, List<DeviceGroup>>();
	private DeviceGroupService deviceGroupService;
	private Map<String, List<Channel>> mapTop;
	private List<Scene> scenes;
	DeviceGroupSensorItemService deviceGroupSensorItemService = new DeviceGroupSensorItemService();
	private Map<String, List<Area>> mapAreaTop = new HashMap<String, List<Area>>();
	AreaManager areaManager;
	List<Area> Areas;
	private Map<String, List<Scene>> mapSceneTop = new HashMap<String, List<Scene>>();
	AreaSensorItemManager areaSensorItemManager = new AreaSensorItemManager();
	private List<DeviceGroup> currentCheckedDeviceGroupList;
	private SceneManager sceneManager;
	private TuisongGuanxi tuisongGaunxi;
	private List<Area> ctAreas;
	private boolean genggai = false;

	// message 7 reloads the data after the short delay started in huanchong()
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(@NonNull Message msg) {
			try {
				if (msg.what == 7) {
					initData();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Returning false lets the Handler's own handleMessage also see the message.
			return false;
		}
	});
	boolean isgengxinKongzhimoshi = false;

	/**
	 * The tiaojian id comes from the first channel under keyValue with a nonzero TiaojianId.
	 * Failing that, it is the first nonzero key of areaMap, then sceneMap, then deviceGroupMap.
	 * HashMap key order is unspecified, so with several nonzero keys the choice among them is
	 * arbitrary.
	 */
	private void displaySceneAreaByTiaojian(String keyValue,
			TiaojianXuanzeItemView sceneAreaView,
			Map<Integer, List<Area>> areaMap,
			Map<Integer, List<Scene>> sceneMap,
			Map<Integer, List<DeviceGroup>> deviceGroupMap) {
		boolean containtchannel = false;
		if (mapTop.containsKey(keyValue)) {
			List<Channel> chaList = mapTop.get(keyValue);
			int tiaojianID = 0;
			if (chaList != null && chaList.size() > 0) {
				containtchannel = true;
				for (Channel cha : chaList) {
					if (cha.TiaojianId != 0) {
						tiaojianID = cha.TiaojianId;
						break;
					}
				}
			}
			if (tiaojianID == 0) {
				if (areaMap != null) {
					for (Integer id : areaMap.keySet()) {
						if (id != 0) {
							tiaojianID = id;
							break;
						}
					}
				}
				// An area-based condition replaces any channels stored for this key with an empty
				// list, so the key does not show both.
				if (tiaojianID > 0 && containtchannel) {
					mapTop.put(keyValue, new ArrayList<Channel>());
					containtchannel = false;
				}
			}
			if (tiaojianID == 0) {
				if (sceneMap != null) {
					for (Integer id : sceneMap.keySet()) {
						if (id != 0) {
							tiaojianID = id;
							break;
						}
					}
				}
				if (tiaojianID > 0 && containtchannel) {
					mapTop.put(keyValue, new ArrayList<Channel>());
				}
			}
			if (tiaojianID == 0) {
				if (deviceGroupMap != null) {
					for (Integer id : deviceGroupMap.keySet()) {
						if (id != 0) {
							tiaojianID = id;
							break;
						}
					}
				}
			}
			sceneAreaView.setTiaojianID(tiaojianID);

			// A key with no entry for the chosen id still gets an empty list, so later lookups for
			// this keyValue return non-null.
			List<Scene> showSceneList = new ArrayList<Scene>();
			if (sceneMap != null && sceneMap.containsKey(tiaojianID)) {
				showSceneList = sceneMap.get(tiaojianID);
			}
			mapSceneTop.put(keyValue, showSceneList);

			List<Area> showAreaList = new ArrayList<Area>();
			if (areaMap != null && areaMap.containsKey(tiaojianID)) {
				showAreaList = areaMap.get(tiaojianID);
			}
			mapAreaTop.put(keyValue, showAreaList);

			List<DeviceGroup> showdeviceGroupList = new ArrayList<DeviceGroup>();
			if (deviceGroupMap != null && deviceGroupMap.containsKey(tiaojianID)) {
				showdeviceGroupList = deviceGroupMap.get(tiaojianID);
			}
			mapDeviceTop.put(keyValue, showdeviceGroupList);
		}
	}

	private void putAllChannels2() {
		allChannels2.clear();
		allChannels2 = channelManager.GetAllChannels2();
		for (Area area : ctAreas) {
			Channel channel = new Channel();
			// Area pseudo-channels take the negated area id, so they cannot share a positive id
			// with a real channel. Every call appends them to allChannels again, because only
			// allChannels2 is rebuilt here.
			channel.setChannelId(-area.getAreaId());
			channel.setName(area.getName());
			channel.setChannelType(2);
			allChannels2.add(channel);
			allChannels.add(channel);
		}
	}

	private List<String> groupCodeList;
	private List<DeviceGroup> deviceGroups;

	private void huanchong() {
		// The 30 ms delay runs on the Timer's thread. initData itself runs on the thread of the
		// handler's looper.
		Timer huanchong = new Timer();
		huanchong.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(7);
			}
		}, 30);
	}

	private void DianliangView() {
		LinearLayout ll = (LinearLayout) findViewById(R.id.Add_LL);
		if (ll != null) {
			// Old views are cleared, so calling this again does not stack several query views.
			ll.removeAllViews();
			DianliangChaxunView chaxunView = new DianliangChaxunView(this);
			chaxunView.bind(deviceAddress);
			ll.addView(chaxunView);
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
			public void zhongjian() {

			}

			@Override
			public void youbian() {
				// Backlit sensor types ask first. An answer of 0 saves with conversion, and any
				// other answer saves without it.
				if (SensorType
						.isBeiguang(saveSensor().getType())) {
					BeiGuangAnjianUtil.TixiangZhuanHuan(
							ActSwitchDoubleUnion.this,
							new BeiguangZhuanhuanAnjianListener() {
								@Override
								public void ZhuanhuanTishi(int anjiao) {
									if (anjiao == 0) {
										kaishiBaocun(true);
									} else {
										kaishiBaocun(false);
									}
								}
							});
				} else {
					kaishiBaocun(false);
				}
			}
		});
	}

	private void kaishiBaocun(final boolean iszhuanhuan) {
		// The three colour values are read from their text views before saving starts, so Basesave
		// stores what is on screen.
		Appstore.isgengxin_saomiao = true;
		try {
			seGuang_zhi_1 = MY_Seguan_Tools.getStateByText(seGuang_value_1);
			seGuang_zhi_2 = MY_Seguan_Tools.getStateByText(seGuang_value_2);
			seGuang_zhi_3 = MY_Seguan_Tools.getStateByText(seGuang_value_3);
			TimeOutUtil.finishd(ActSwitchDoubleUnion.this,
					new TimeOutUtil.TimeOutUtilLisenenr() {

						@Override
						public void Haoshi() {
							// The save runs first, and only then is the optional backlight
							// conversion started.
							Basesave();
							if (iszhuanhuan) {
								BeiGuangAnjianUtil
										.ZongZhuanhuan(ActSwitchDoubleUnion.this);
							}
						}

						@Override
						public void HaoshiZhongzhi() {
							// When the control mode changed, the prompt is shown first, and the
							// screen closes only from its callback.
							if (isgengxinKongzhimoshi) {
								new ControlModelUtil(ActSwitchDoubleUnion.this)
										.showTishiTuisongSmart(
												ActSwitchDoubleUnion.this,
												new FinishListener() {

													@Override
													public void tofinish() {
														// Result 1 is set and the add-circuit screen is
														// notified, when it is open, before this screen
														// closes.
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

	private void displaySceneArea() {
		String[] group = null;
		// G1 binds param "10", G2 binds "30" and G3 binds both "50" and "70", compared ignoring
		// case. A code matching none of these reuses the previous code's params. As the first
		// code, it leaves group null and the loop below throws.
		for (String gc : groupCodeList) {
			List<Area> showAreaList = new ArrayList<Area>();
			if (gc.equalsIgnoreCase("G1")) {
				group = new String[]{"10"};
			}
			if (gc.equalsIgnoreCase("G2")) {
				group = new String[]{"30"};
			}
			if (gc.equalsIgnoreCase("G3")) {
				group = new String[]{"50", "70"};
			}
			for (String bianma : group) {
				for (Area area : Areas) {
					HashMap<Integer, HashMap<String, String>> groupSensors = areaManager
							.GetSensors(area.getAreaId());
					if (groupSensors.containsKey(deviceId)) {
						HashMap<String, String> senMap = groupSensors
								.get(deviceId);
						if (senMap.containsKey(bianma)) {
							if (!showAreaList.contains(area)) {
								showAreaList.add(area);
								if (genggai) {
									tuisongGaunxi.UpdataNum(area.getAreaId(),
											2, 1, true);
								}
							}
						}
					}
				}
			}
			mapAreaTop.put(gc, showAreaList);

			List<DeviceGroup> dGroup = new ArrayList<DeviceGroup>();
			for (String bianma : group) {
				for (DeviceGroup deGro : deviceGroups) {
					HashMap<Integer, HashMap<String, String>> groupSensors = deviceGroupService
							.GetSensors(deGro.getDevicegroupId());
					if (groupSensors.containsKey(deviceId)) {
						HashMap<String, String> senMap = groupSensors
								.get(deviceId);
						if (senMap.containsKey(bianma)) {
							if (!dGroup.contains(deGro)) {
								dGroup.add(deGro);
								if (genggai) {
									tuisongGaunxi.UpdataNum(
											deGro.getDevicegroupId(), 2, 1, true);
								}
							}
						}
					}
				}

			}
			mapDeviceTop.put(gc, dGroup);

		}

	}

	private void displayScene() {
		List<String> sceneGroupCodeList = new ArrayList<String>();
		sceneGroupCodeList.add("10");
		sceneGroupCodeList.add("30");

		boolean first = true;

		// Scene params map by position: "10" becomes G1 and "30" becomes G2. No G3 entry is
		// written to mapSceneTop here.
		for (String gc : sceneGroupCodeList) {
			List<Scene> showSceneList = new ArrayList<Scene>();
			for (Scene scene : scenes) {
				HashMap<Integer, HashMap<String, String>> groupSensors = sceneManager
						.GetSensors(scene.getId());
				if (groupSensors.containsKey(deviceId)) {
					HashMap<String, String> senMap = groupSensors.get(deviceId);
					if (senMap.containsKey(gc)) {
						showSceneList.add(scene);
						if (genggai) {
							tuisongGaunxi.UpdataNum(scene.getId(), 1, 1, true);
						}
					}
				}
			}
			if (first) {
				mapSceneTop.put("G1", showSceneList);
				first = false;
			} else {
				mapSceneTop.put("G2", showSceneList);
			}
		}
	}

	private boolean[] getSceneCheckedFlags(String channelCode) {
		boolean[] boolValue = new boolean[scenes.size()];
		List<Scene> checkedScene = mapSceneTop.get(channelCode);
		if (checkedScene != null && checkedScene.size() > 0) {
			System.out.println("^^^^size=" + checkedScene.size());
		} else {
			System.out.println("^^^^scene is null");
		}
		// The loop needs a list for channelCode in mapSceneTop. The null branch above only prints
		// a message.
		for (Scene sc : checkedScene) {
			for (int i = 0; i < scenes.size(); i++) {
				if (sc.getId() == scenes.get(i).getId()) {
					boolValue[i] = true;
				}
			}
		}
		return boolValue;
	}

	private boolean[] getAreaCheckedFlags(String channelCode) {
		boolean[] boolValue = new boolean[Areas.size()];
		List<Area> checkedChannelList = mapAreaTop.get(channelCode);
		// mapAreaTop must hold a list for channelCode, because there is no null check here, unlike
		// the device-group version.
		for (Area sc : checkedChannelList) {
			for (int i = 0; i < Areas.size(); i++) {
				if (sc.getAreaId() == Areas.get(i).getAreaId()) {
					boolValue[i] = true;
				}
			}
		}
		return boolValue;
	}

	private boolean[] getDeviceGroupCheckedFlags(String channelCode) {
		boolean[] boolValue = new boolean[deviceGroups.size()];
		List<DeviceGroup> checkedChannelList = mapDeviceTop.get(channelCode);
		if (checkedChannelList != null) {
			for (DeviceGroup sc : checkedChannelList) {
				for (int i = 0; i < deviceGroups.size(); i++) {
					if (sc.getDevicegroupId() == deviceGroups.get(i)
							.getDevicegroupId()) {
						boolValue[i] = true;
					}
				}
			}
		}
		return boolValue;
	}

	private PaiXu_entity[] getAreaNameArray() {
		PaiXu_entity[] ShebeiZuList = new PaiXu_entity[Areas.size()];
		for (int i = 0; i < Areas.size(); i++) {
			ShebeiZuList[i] = new PaiXu_entity();
			ShebeiZuList[i].name = Areas.get(i).getName() + "("
					+ getString(R.string.area) + ")";
			ShebeiZuList[i].id = Areas.get(i).getAreaId();
			// The flag marks the entry kind: areas use 2, scenes 3 and device groups 4. Type is -1
			// for all three.
			ShebeiZuList[i].flag = 2;
			ShebeiZuList[i].type = -1;
		}
		return ShebeiZuList;
	}

	private PaiXu_entity[] getDeviceGroupNameArray() {
		PaiXu_entity[] ShebeiZuList = new PaiXu_entity[deviceGroups.size()];
		for (int i = 0; i < deviceGroups.size(); i++) {
			ShebeiZuList[i] = new PaiXu_entity();
			ShebeiZuList[i].name = deviceGroups.get(i).getName() + "("
					+ getString(R.string.UIShebeizu) + ")";
			ShebeiZuList[i].typestr = getString(R.string.UIShebeizu);
			ShebeiZuList[i].id = deviceGroups.get(i).getDevicegroupId();
			ShebeiZuList[i].flag = 4;
			ShebeiZuList[i].type = -1;
		}
		return ShebeiZuList;
	}

	private PaiXu_entity[] getSceneNameArray() {
		PaiXu_entity[] SceneList = new PaiXu_entity[scenes.size()];
		for (int i = 0; i < scenes.size(); i++) {
			SceneList[i] = new PaiXu_entity();

			// A scene with public data is labelled as a public scene. Otherwise it gets the normal
			// scene label.
			if (!StringTool.getIsNull(scenes.get(i).getPublicData())) {
				SceneList[i].name = scenes.get(i).getName()
						+ "("
						+ getResources().getString(
								R.string.UIGonggongChangjing) + ")";
			} else {
				SceneList[i].name = scenes.get(i).getName() + "("
						+ getString(R.string.act_main_scene) + ")";
			}
			SceneList[i].id = scenes.get(i).getId();
			SceneList[i].flag = 3;
			SceneList[i].type = -1;
		}
		return SceneList;
	}

	private PaiXu_entity[] getChannelSceneName(PaiXu_entity[] list1,
			PaiXu_entity[] list2) {
		PaiXu_entity[] list3 = new PaiXu_entity[list1.length + list2.length];
		System.arraycopy(list1, 0, list3, 0, list1.length);
		System.arraycopy(list2, 0, list3, list1.length, list2.length);
		return list3;
	}

	/**
	 * Both halves must be concatenated in the same order as in getChannelSceneName, so flag i
	 * still belongs to name i.
	 */
	private boolean[] getCheckFlags(boolean[] flags1, boolean[] flags2) {
		boolean[] list3 = new boolean[flags1.length + flags2.length];
		System.arraycopy(flags1, 0, list3, 0, flags1.length);
		System.arraycopy(flags2, 0, list3, flags1.length, flags2.length);
		return list3;
	}

	List<Area> currentCheckedAreaList;

	private void setCurrentCheckedScene(int which, boolean isChecked, View view) {
		if (currentCheckedAreaList == null) {
			currentCheckedAreaList = new ArrayList<Area>();
		}
		// The dialog lists channels first and areas after them, so the row index is shifted back
		// by allChannels.size(). For example, with 5 channels, row 7 is Areas[2]. This includes
		// the area pseudo-channels appended in putAllChannels2.
		Area area = Areas.get(which - allChannels.size());
		if (isChecked) {
			// The count is raised only if bigRun allows it. Otherwise updata_item reverts the row,
			// and the checked list is left unchanged.
			if (tuisongGaunxi.bigRun(area.getAreaId(), 2, 2)) {
				tuisongGaunxi.UpdataNum(area.getAreaId(), 2, 2, true);
			} else {
				((tianjiahuilu_dialog_view) view).updata_item(which);
				return;
			}
		} else {
			tuisongGaunxi.UpdataNum(area.getAreaId(), 2, 2, false);
		}
		// Entries are matched by area id rather than object, so unchecking removes the first entry
		// with that id, and checking never adds it twice.
		boolean contain = false;
		for (int i = 0; i < currentCheckedAreaList.size(); i++) {
			if (area.getAreaId() == currentCheckedAreaList.get(i).getAreaId()) {
				contain = true;
				if (!isChecked) {
					currentCheckedAreaList.remove(i);
				}
				break;
			}
		}
		if (!contain && isChecked) {
			currentCheckedAreaList.add(area);
		}
	}

	private void setCurrentCheckedDeviceGroup(int flag, int which,
			boolean isChecked, View view) {
		if (currentCheckedDeviceGroupList == null) {
			currentCheckedDeviceGroupList = new ArrayList<DeviceGroup>();
		}
		int index = -1;
		// With flag 0 the rows are channels, areas, then device groups. Otherwise they are
		// allChannels2, scenes, areas, then device groups. For example, with 4 + 3 + 2 rows before
		// them, row 10 is deviceGroups[1].
		if (flag == 0) {
			index = which - allChannels.size() - Areas.size();
		} else {
			index = which - allChannels2.size() - scenes.size() - Areas.size();
		}

		DeviceGroup deviceGroup = deviceGroups.get(index);

		boolean contain = false;
		if (isChecked) {
			if (tuisongGaunxi
					.bigRun(deviceGroup.getDevicegroupId(), 2, 1)) {
				tuisongGaunxi.UpdataNum(deviceGroup.getDevicegroupId(), 2, 1,
						true);
			} else {
				((tianjiahuilu_dialog_view) view).updata_item(which);
				return;
			}
		} else {
			tuisongGaunxi.UpdataNum(deviceGroup.getDevicegroupId(), 2, 1,
					false);
		}

		for (int i = 0; i < currentCheckedDeviceGroupList.size(); i++) {
			if (deviceGroup.getDevicegroupId() == currentCheckedDeviceGroupList
					.get(i).getDevicegroupId()) {
				contain = true;
				if (!isChecked) {
					currentCheckedDeviceGroupList.remove(i);
				}
				break;
			}
		}
		if (!contain && isChecked) {
			currentCheckedDeviceGroupList.add(deviceGroup);
		}
	}

	private void removeExistsAreas(Sensor currentSensor) {
		String[] group = null;
		for (String gc : groupCodeList) {
			if (gc.equalsIgnoreCase("G1")) {
				group = new String[]{"10"};
			}
			if (gc.equalsIgnoreCase("G2")) {
				group = new String[]{"30"};
			}
			if (gc.equalsIgnoreCase("G3")) {
				group = new String[]{"50", "70"};
			}
			// Every area and device group not selected under this code loses its binding for each
			// of the code's params. mapAreaTop must already hold a list for every code in
			// groupCodeList.
			List<Area> selectedAreaList = mapAreaTop.get(gc);
			for (int i = 0; i < Areas.size(); i++) {
				Area area = Areas.get(i);
				// contains relies on Area.equals, whereas the checked lists elsewhere compare by
				// id.
				if (!selectedAreaList.contains(area)) {
					for (String bianma : group) {
						AreaSensorItem as = new AreaSensorItem();
						as.setAreaId(area.getAreaId());
						as.setParam(bianma);
						as.setSensorId(currentSensor.getSensorId());
						areaSensorItemManager.DeleteAreaSensorItemByParam(as);
					}
				}
			}

			List<DeviceGroup> selectedDeviceGroupList = mapDeviceTop.get(gc);
			if (selectedDeviceGroupList != null) {
				for (int i = 0; i < deviceGroups.size(); i++) {
					DeviceGroup deviceGroup = deviceGroups.get(i);
					if (!selectedDeviceGroupList.contains(deviceGroup)) {
						for (String bianma : group) {
							DeviceGroupSensorItem dGroupSenItem = new DeviceGroupSensorItem();
							dGroupSenItem.setDevicegroupId(deviceGroup
									.getDevicegroupId());
							dGroupSenItem.setParam(bianma);
							dGroupSenItem.setSensorId(currentSensor
									.getSensorId());
							deviceGroupSensorItemService
									.DeleteDeviceGroupSensorItemByParam(dGroupSenItem);
						}
					}
				}
			}
		}
	}

}
