/*
 * Builds an editor for the bindings of one wall-switch sensor: each key row lists the channels,
 * areas, scenes and device groups bound to its key codes, and saving writes those bindings back.
 * onCreate runs init, which finds views, creates managers and loads the sensor by address, then
 * initData. initData resets groupCodeList and calls todata. todata loads every list through
 * SetpeizhiData, lets setData pick the key rows from the sensor type and typeModel, fills each
 * row's entity list with deduplicated targets, and updata turns each row into a Jianwei_item_view
 * inside scrollLL. The title bar's right button leads through kaishiBaocun to Basesave and tosave,
 * which delete the sensor's old links and rebuild them from those views. The fields groupCodeList,
 * allChannels, Areas, scenes, deviceGroups and sensor are shared by loading, the shuaxin refresh
 * callback and saving.
 */
package com.belvira.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jp.xui.widget.popupwindow.bar.CookieBar;
import com.belvira.R;
import com.belvira.Yuyin.entity.Anjian_entity;
import com.belvira.Yuyin.entity.jianwei_entity;
import com.belvira.Yuyin.view.Jianwei_item_view;
import com.belvira.icontrol.businesslogic.AreaManager;
import com.belvira.icontrol.businesslogic.AreaSensorItemManager;
import com.belvira.icontrol.businesslogic.CTAreaManager;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ConfigManager;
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
import com.belvira.icontrol.entities.ControlMatchSensorItem;
import com.belvira.icontrol.entities.DeviceGroup;
import com.belvira.icontrol.entities.Scene;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.Common;
import com.belvira.icontrol.utilities.UP_version;
import com.belvira.listener.ShuaxinListener;
import com.belvira.listener.TitleBarListener;
import com.belvira.newui.util.YindaoUrlUtil;
import com.belvira.state.Appstore;
import com.belvira.state.PublicFlag;
import com.belvira.tools.StringTool;
import com.belvira.tools.TimeOutUtil;
import com.belvira.tuisong.entity.KongzhiQuyuZhuangtaiEntity;
import com.belvira.tuisong.listener.BeiguangZhuanhuanAnjianListener;
import com.belvira.tuisong.listener.FinishListener;
import com.belvira.tuisong.sql.QuyuZhuangtaiService;
import com.belvira.tuisong.tools.BeiGuangAnjianUtil;
import com.belvira.tuisong.tools.HongwaiYuyinUtil;
import com.belvira.tuisong.tools.KaiguanJIchuActivity;
import com.belvira.tuisong.tools.SingleKeySetUtil;
import com.belvira.tuisong.tools.TouchuanUtil;
import com.belvira.tuisong.tools.TuisongGuanxi;
import com.belvira.tuisong.uiduotongdao.DuoTongdaoUtil;
import com.belvira.tuisong.uikongzhimoshi.entity.ZhuangtaiZhiEntity;
import com.belvira.tuisong.uikongzhimoshi.util.ControlModelUtil;
import com.belvira.tuisong.view.BeiguangTubiaoView;
import com.belvira.ui.TitleBarUI;
import com.belvira.view.DianliangChaxunView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Row views call back into shuaxin through ShuaxinListener; Basesave and BaseRefresh are overrides
 * of the base activity's hooks.
 */
public class KaiguanShezhiActivity extends KaiguanJIchuActivity implements View.OnClickListener, ShuaxinListener {

	/**
	 * Read from the "genggai" extra, false when absent.
	 */
	private boolean genggai;
	/**
	 * Starts as the "id" extra; inintent replaces it with the stored sensor's id when one exists,
	 * and every binding lookup and deletion is keyed by it.
	 */
	private int deviceId;
	private String deviceName;
	private String deviceType;
	/**
	 * Used both to look up the stored sensor and as the address passed to tosave.
	 */
	private String deviceAddress;

	/**
	 * Holds one Jianwei_item_view per groupCodeList entry; tosave and shuaxin cast every child to
	 * that class, so no other view type may be added here.
	 */
	private LinearLayout scrollLL;

	/**
	 * Made visible only by some branches of setData; its checked state reaches a row view only
	 * while it is visible, and tosave uses it to decide param2.
	 */
	private CheckBox tiaoguangCB;

	private TitleBarUI titleBarUI;
	/**
	 * 设备名称
	 */
	private TextView txvName;
	/**
	 * 地址
	 */
	private TextView txvAddress;
	/**
	 * 控制关系 设备类型
	 */
	private TextView kongzhiguanxi_leixing_TV;

	/**
	 * Configured with PutUI and setChannel in setData; hidden for the XUNIKAIGUANLEIXING type and
	 * type 514, and cleared in onDestroy.
	 */
	private BeiguangTubiaoView tubiaoLL;

	private ImageView imageView;

	private LinearLayout Add_LL;
	/**
	 * Layout mode from the "typeModel" extra, default 2; setData uses it to choose the key
	 * grouping, and tosave stores it on the sensor when any binding was written.
	 */
	private int typeModel = 2;
	/**
	 * All areas except id -1; reloaded in tosave before saving.
	 */
	private List<Area> Areas;
	/**
	 * Areas from CTAreaManager without id -1; each is also appended to allChannels as a channel
	 * with negated id and channel type 2.
	 */
	private List<Area> ctAreas;
	/**
	 * GetAllScenes() by default, replaced by GetAllScenes(1) when the sensor has public data or is
	 * of the XUNIKAIGUANLEIXING type.
	 */
	private List<Scene> scenes;
	/**
	 * List form used by the row views; todata declares a local map with the same name, so this
	 * field is not the map handed to setAnjianEntities.
	 */
	private List<Channel> allChannels;

	/**
	 * One entry per key row; each holds a label, one or more key code strings and a row mode
	 * passed as the third constructor argument.
	 */
	private List<Anjian_entity> groupCodeList;


	private int controllerId;
	/**
	 * Loaded by address in inintent and read by nearly every later step; tosave works on its own
	 * local Sensor instead.
	 */
	private Sensor sensor;

	private CTAreaManager ctAreaManager;
	private SceneManager sceneManager;
	private AreaManager areaManager;
	private ChannelManager channelManager;
	private SensorManager sensorManager;
	private ControlMatchManager controlMatchManager;
	private AreaSensorItemManager areaSensorItemManager;
	private DeviceGroupService deviceGroupService;
	/**
	 * Passed to every row view in updata when not null.
	 */
	private TuisongGuanxi tuisongGuanxi;
	// 新版本推送
	private boolean isgengxinKongzhimoshi = false;
	private TextView xunizhuangtai_TV;
	private LinearLayout xunixinxi_LL;
	/**
	 * Supplies the state entity for the XUNIKAIGUANLEIXING type in setXuniData.
	 */
	private QuyuZhuangtaiService quyuZhuangtaiService;

	/**
	 * Visible only when YindaoUrlUtil returns a URL type for the sensor type; a click opens that
	 * view.
	 */
	private LinearLayout shipin_IV;

	DeviceGroupSensorItemService deviceGroupSensorItemService;
	/**
	 * Device groups with argument 0, used in the same way as Areas and scenes.
	 */
	private List<DeviceGroup> deviceGroups;

	/**
	 * Shown only when the sensor has public data; a click shows the public-switch message for 5
	 * seconds.
	 */
	private TextView JikongTV;

	@Override
	protected void onCreate(Bundle arg0) {
		// setContentView must come before init, since init looks up every view by id; init also
		// loads the intent and sensor that initData needs.
		super.onCreate(arg0);

		setContentView(R.layout.act_switch_beiguang);

		init();
		initData();
		click();
	}

	private void click() {
		shipin_IV.setOnClickListener(this);
		JikongTV.setOnClickListener(this);
	}

	/**
	 * Finds views and creates the managers; inintent runs last because it needs sensorManager and
	 * the views found above.
	 */
	private void init() {
		inititle();
		scrollLL = (LinearLayout) findViewById(R.id.scrollLL);
		txvAddress = (TextView) findViewById(R.id.txvAddress);
		txvName = (TextView) findViewById(R.id.txvName);
		kongzhiguanxi_leixing_TV = (TextView) findViewById(R.id.kongzhiguanxi_leixing_TV);
		tubiaoLL = (BeiguangTubiaoView) findViewById(R.id.tubiaoLL);
		shipin_IV = (LinearLayout) findViewById(R.id.shipin_IV);
		JikongTV = (TextView) findViewById(R.id.JikongTV);

		xunixinxi_LL = (LinearLayout) findViewById(R.id.xunixinxi_LL);
		xunizhuangtai_TV = (TextView) findViewById(R.id.xunizhuangtai_TV);

		Add_LL = (LinearLayout) findViewById(R.id.Add_LL);
		imageView = (ImageView) findViewById(R.id.imageView);

		tiaoguangCB = (CheckBox) findViewById(R.id.tiaoguangCB);
		sensorManager = new SensorManager();
		controlMatchManager = new ControlMatchManager();
		tuisongGuanxi = new TuisongGuanxi(KaiguanShezhiActivity.this);
		quyuZhuangtaiService=new QuyuZhuangtaiService();
		inintent();
	}

	/**
	 * 读取传入参数
	 */
	private void inintent() {
		// Copies the extras into fields and then prefers stored sensor values over them.
		Intent intent = getIntent();
		genggai = intent.getBooleanExtra("genggai", false);
		deviceName = (String) intent.getSerializableExtra("deviceName");
		deviceAddress = (String) intent.getSerializableExtra("deviceAddress");
		deviceType = (String) intent.getSerializableExtra("deviceType");
		deviceId = intent.getIntExtra("id", 0);
		controllerId = intent.getIntExtra("controllerId", 0);
		typeModel = intent.getIntExtra("typeModel", 2);
		// Concatenating with "" turns a null address into the string "null" before the lookup.
		sensor = sensorManager.GetSensor(deviceAddress + "");
		// A non-zero id means a stored sensor was found, so its id, name and type text replace the
		// intent extras.
		if (sensor.getSensorId() != 0) {
			deviceId = sensor.getSensorId();
			deviceName = sensor.getName();
			deviceType = SensorType.GetSensorType_String(KaiguanShezhiActivity.this, sensor.getType());
			// Type 514 gets the DianliangChaxunView added to Add_LL.
			if (514 == sensor.getType()) {
				DianliangView();
			}
			// For these two types the plain image replaces tubiaoLL; for type 514 the image
			// resource is also changed.
			if (SensorType.XUNIKAIGUANLEIXING == sensor.getType() || 514 == sensor.getType()) {
				imageView.setVisibility(View.VISIBLE);
				tubiaoLL.setVisibility(View.GONE);
				if (514 == sensor.getType()) {
					imageView.setImageResource(R.drawable.ic_zhaodu);
				}
			} else {
				imageView.setVisibility(View.GONE);
				tubiaoLL.setVisibility(View.VISIBLE);
			}
		}
		// Argument 0 only sets the visibility of shipin_IV and never opens anything.
		shipinUI(0);
		txvName.setText(deviceName);
		txvAddress.setText(deviceAddress);
		kongzhiguanxi_leixing_TV.setText(deviceType);
	}

	@Override
	protected void initData() {
		// groupCodeList is created before todata so that setData's clear() always has a list to
		// work on.
		groupCodeList = new ArrayList<Anjian_entity>();
		todata();
	}

	/**
	 * 电量检查显示
	 *
	 */
	private void DianliangView() {
		// Looks Add_LL up again and removes its children first, so repeated calls leave a single
		// DianliangChaxunView bound to deviceAddress.
		LinearLayout mAdd_LL = (LinearLayout) this.findViewById(R.id.Add_LL);
		if (null != mAdd_LL) {
			mAdd_LL.removeAllViews();
			DianliangChaxunView dianliangChaxunView = new DianliangChaxunView(this);
			dianliangChaxunView.bind(deviceAddress);
			mAdd_LL.addView(dianliangChaxunView);
		}
	}

	/**
	 * 处理数据
	 */
	private void todata() {
		// SetpeizhiData must run first because it creates sceneManager, areaManager and
		// deviceGroupService, which the lookups below use; setData then fills the groupCodeList
		// that the loop reads.
		SetpeizhiData();

		setData();

		// Non-empty public data shows JikongTV; the public address is added to its text only when
		// it differs from the sensor's own address, and scenes switch to GetAllScenes(1).
		if (!StringTool.getIsNull(sensor.getPublicData())) {
			JikongTV.setVisibility(View.VISIBLE);
			// 本地集控地址
			String StrDizhi = sensor.getPublicAddr();
			// 键开关地址
			if (!sensor.getAddress().equals(StrDizhi)) {
				JikongTV.setText(getResources().getString(R.string.UIGonggong) + " " + StrDizhi);
			}
			scenes = sceneManager.GetAllScenes(1);

			// The static flag is set to true before posting, so the automatic 2-second message
			// appears only while the flag is still false.
			if (!PublicFlag.isKaiguanGonggongflag) {
				// 显示公共开关地址说明
				PublicFlag.isKaiguanGonggongflag = true;
				JikongTV.postDelayed(new Runnable() {

					@Override
					public void run() {
						showShuoming(2);
					}
				}, 100);

			}
		}
		if (SensorType.XUNIKAIGUANLEIXING == sensor.getType()) {
			// 虚拟设备区域数据
			scenes = sceneManager.GetAllScenes(1);
		}

		// These four maps are filled only when ConfigManager.GetisZhihuiModuan() is true; each
		// maps a key code to a map of condition id to bound items.
		HashMap<String, Map<Integer, List<Channel>>> allmodueanChannels = null;
		HashMap<String, Map<Integer, List<Area>>> allmoduleAreas = null;
		HashMap<String, Map<Integer, List<Scene>>> allmoduleScens = null;
		HashMap<String, Map<Integer, List<DeviceGroup>>> alldeviceGroups = null;
		// 按前提条件读取
		if (ConfigManager.GetisZhihuiModuan()) {
			allmodueanChannels = controlMatchManager.GetControlMatchChannelItemMapBySensorIdOnTiaojian(deviceId);
			allmoduleAreas = areaManager.GetSensorsMapByTiaojian(deviceId);
			allmoduleScens = sceneManager.GetSensorsMapByTiaojian(deviceId);
			alldeviceGroups = deviceGroupService.GetSensorsMapByTiaojian(deviceId);
		}

		// Local map from key code to the channels bound to that key; every row receives this same
		// map through setAnjianEntities.
		HashMap<String, List<Channel>> allChannels = controlMatchManager.GetControlMatchChannelItemMapBySensorId(deviceId);

		// 一行数据的 处理数据
		for (Anjian_entity anjian_entity : groupCodeList) {
			// list collects this row's displayed targets, and map holds the dedup keys already
			// added to it.
			List<jianwei_entity> list = new ArrayList<jianwei_entity>();
			// 按键中数据 去重
			Map<String, jianwei_entity> map = new HashMap<String, jianwei_entity>();

			// 设置前提条件 和当前 处理数据
			int tmpTiaojianId = 0;
			// Set once a channel entry has been added; the first non-zero condition id taken from
			// a module map then removes channel entries once and clears this flag.
			boolean isbeeishixianshi = false;
			// 按键为1个 与多个
			for (int st = 0; st < anjian_entity.keyCodes.length; st++) {
				String key = anjian_entity.keyCodes[st];

				if (null != allChannels && allChannels.containsKey(key)) {
					List<Channel> channels = allChannels.get(key);
					if (channels != null) {
						for (Channel channel : channels) {
							jianwei_entity jianwei_entity = new jianwei_entity();
							jianwei_entity.name = channel.getName();
							jianwei_entity.id = channel.getChannelId();
							jianwei_entity.Passage = channel.getPassage();
							jianwei_entity.tiaojianid = channel.TiaojianId;

							// Uses the hex text of the int state when statestr is empty, for
							// example 0xF0 gives "f0", and otherwise copies statestr; any
							// exception leaves the field unset.
							try {
								if (StringTool.getIsNull(channel.statestr)) {
									jianwei_entity.state = Integer.toHexString(channel.getState());
								} else {
									jianwei_entity.state = channel.statestr;
								}

							} catch (Exception e) {

							}

							// The branch is chosen by statestr as above; when statestr is
							// non-empty the field takes statesbufstr.
							try {
								if (StringTool.getIsNull(channel.statestr)) {
									jianwei_entity.statebuf = Integer.toHexString(channel.getStatebuf());
								} else {
									jianwei_entity.statebuf = channel.statesbufstr;
								}

							} catch (Exception e) {

							}

							jianwei_entity.state2 = channel.statesbufstr;

							jianwei_entity.keycode = key;

							jianwei_entity.setArr(channel.getAddress());
							jianwei_entity.setType(channel.getChannelType() + "");

							// 显示类型
							if (anjian_entity.type_model == 2) {
								// 只保留有多种工作模式的通道
								if (channel.getState() != 0xf0 && channel.getState() != 0xf2 && channel.getChannelType() != ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA && channel.getChannelType() != ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA_MAKU
										&& !ChannelType.isWenkong(channel.getChannelType()) && !ChannelType.isYinxiangXuniOnYuyin(channel.getChannelType())
										&& channel.getChannelType() != ChannelType.DENGTOU_OR_HONGWAI_YUYIN_MAKU && channel.getChannelType() != ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU
										&& channel.getChannelType() != ChannelType.HONGWAIYUYINSHEBEI && channel.getChannelType() != ChannelType.ZHINENGCHUANG
										&& (null == channel.statesbufstr || channel.statesbufstr.length() <= 8)) {
									continue;
								}
								channel.SetState3Data();
								jianwei_entity.state3 = channel.getState3();
								jianwei_entity.yanshi2 = channel.getYanshi2();

							}

							// Flag 1 marks a ChannelGroup and takes the group id; a channel of
							// type 2 gets flag 4; any other channel gets flag 0. Areas use 3,
							// scenes 2 and device groups 5 below.
							if (channel instanceof ChannelGroup) {

								jianwei_entity.setFlag(1);
								jianwei_entity.id = ((ChannelGroup) channel).getChannelGroupId();
							} else if (channel.getChannelType() == 2) {
								jianwei_entity.setFlag(4);
							} else {
								jianwei_entity.setFlag(0);
							}

							// 清除相同的

							if (!map.containsKey(jianwei_entity.name + "+" + jianwei_entity.id + jianwei_entity.Passage)) {

								if (channel.TiaojianId != 0) {
									tmpTiaojianId = channel.TiaojianId;
								}
								isbeeishixianshi = true;
								list.add(jianwei_entity);
								map.put(jianwei_entity.name + "+" + jianwei_entity.id + jianwei_entity.Passage, jianwei_entity);
							} else {
								jianwei_entity oldEntity = map.get(jianwei_entity.name + "+" + jianwei_entity.id + jianwei_entity.Passage);
								if (null != oldEntity) {

									String Str1 = null;
									String Str2 = null;
									// Merging folds a channel bound to both keys of a two-key row
									// into one entry. With keys {"10","30"}, state "1" under 10
									// and "0" under 30, the pass at st 1 finds the old entry's
									// keycode "10", so state becomes "1" and statebuf becomes "0".
									// At st 2 or higher neither branch matches, and the duplicate
									// is dropped unchanged.
									if (st == 0 && anjian_entity.keyCodes.length > 1 && anjian_entity.keyCodes[1].equalsIgnoreCase(oldEntity.keycode)) {
										// 按钮顺序为上下
										Str1 = jianwei_entity.state;
										Str2 = oldEntity.state;
									} else if (st == 1 && anjian_entity.keyCodes[0].equalsIgnoreCase(oldEntity.keycode)) {
										Str1 = oldEntity.state;
										Str2 = jianwei_entity.state;
									}

									if (!StringTool.getIsNull(Str1)) {
										oldEntity.state = Str1;
									}
									if (!StringTool.getIsNull(Str2)) {
										oldEntity.statebuf = Str2;
									}

								}

							}
						}
					}
				}

				if (ConfigManager.GetisZhihuiModuan()) {
					if (allmodueanChannels != null && allmodueanChannels.containsKey(key)) {
						// The per-condition channel map is stored on the row for the row view
						// whether or not it is used below.
						anjian_entity.setModuanChannelMap(allmodueanChannels.get(key));
					}

					if (allmoduleAreas != null && allmoduleAreas.containsKey(key)) {
						Map<Integer, List<Area>> tmpmap2 = allmoduleAreas.get(key);
						anjian_entity.setModuanAreaMap(tmpmap2);
						if (tmpmap2 != null) {
							// 前提条件 相同的键值只取第一个
							if (tmpTiaojianId == 0) {
								for (Integer tiaojianId : tmpmap2.keySet()) {
									if (tiaojianId != 0) {
										tmpTiaojianId = tiaojianId;
										break;
									}
								}

								// Entries with flag below 2, meaning plain channels (0) and
								// channel groups (1), are removed, while type-2 channels (4) stay;
								// j-- undoes the index shift after each removal.
								if (tmpTiaojianId != 0 && isbeeishixianshi) {
									for (int j = 0; j < list.size(); j++) {

										if (list.get(j).getFlag() < 2) {
											list.remove(j);
											j--;
										}
									}

									isbeeishixianshi = false;
								}

							}

							// Only the items stored under the chosen condition id are added, so
							// with id 0 the map's 0 entry is used; areas are deduplicated by name
							// and id.
							if (tmpmap2.containsKey(tmpTiaojianId)) {

								List<Area> list2 = tmpmap2.get(tmpTiaojianId);
								if (list2 != null) {
									for (int j = 0; j < list2.size(); j++) {
										Area area = list2.get(j);
										jianwei_entity jianwei_entity2 = new jianwei_entity();
										jianwei_entity2.name = area.getName();
										jianwei_entity2.id = area.getAreaId();
										jianwei_entity2.tiaojianid = tmpTiaojianId;

										jianwei_entity2.setFlag(3);
										if (!map.containsKey(jianwei_entity2.name + "+" + jianwei_entity2.id)) {
											list.add(jianwei_entity2);
											map.put(jianwei_entity2.name + "+" + jianwei_entity2.id, jianwei_entity2);
										}

									}
								}

							}

						}

					}

					// Same pattern for scenes, which get flag 2 and carry their PublicData.
					if (allmoduleScens != null && allmoduleScens.containsKey(key)) {
						Map<Integer, List<Scene>> tmpmap2 = allmoduleScens.get(key);
						anjian_entity.setModuanScenMap(tmpmap2);
						if (tmpmap2 != null) {
							// 前提条件 相同的键值只取第一个
							if (tmpTiaojianId == 0) {
								for (Integer tiaojianId : tmpmap2.keySet()) {
									if (tiaojianId != 0) {
										tmpTiaojianId = tiaojianId;
										break;
									}
								}

								if (tmpTiaojianId != 0 && isbeeishixianshi) {
									for (int j = 0; j < list.size(); j++) {

										if (list.get(j).getFlag() < 2) {
											list.remove(j);
											j--;
										}
									}

									isbeeishixianshi = false;
								}

							}

							if (tmpmap2.containsKey(tmpTiaojianId)) {

								List<Scene> list2 = tmpmap2.get(tmpTiaojianId);
								if (list2 != null) {
									for (int j = 0; j < list2.size(); j++) {
										Scene scene = list2.get(j);
										jianwei_entity jianwei_entity2 = new jianwei_entity();
										jianwei_entity2.name = scene.getName();
										jianwei_entity2.id = scene.getId();
										jianwei_entity2.PublicData = scene.getPublicData();
										jianwei_entity2.tiaojianid = tmpTiaojianId;

										jianwei_entity2.setFlag(2);
										if (!map.containsKey(jianwei_entity2.name + "+" + jianwei_entity2.id)) {
											list.add(jianwei_entity2);
											map.put(jianwei_entity2.name + "+" + jianwei_entity2.id, jianwei_entity2);
										}

									}
								}

							}

						}

					}

					// Same pattern for device groups, which get flag 5.
					if (alldeviceGroups != null && alldeviceGroups.containsKey(key)) {
						Map<Integer, List<DeviceGroup>> tmpmap2 = alldeviceGroups.get(key);
						anjian_entity.setModuanDeviceGroupMap(tmpmap2);
						if (tmpmap2 != null) {
							// 前提条件 相同的键值只取第一个
							if (tmpTiaojianId == 0) {
								for (Integer tiaojianId : tmpmap2.keySet()) {
									if (tiaojianId != 0) {
										tmpTiaojianId = tiaojianId;
										break;
									}
								}

								if (tmpTiaojianId != 0 && isbeeishixianshi) {
									for (int j = 0; j < list.size(); j++) {

										if (list.get(j).getFlag() < 2) {
											list.remove(j);
											j--;
										}
									}

									isbeeishixianshi = false;
								}

							}

							if (tmpmap2.containsKey(tmpTiaojianId)) {

								List<DeviceGroup> list2 = tmpmap2.get(tmpTiaojianId);
								if (list2 != null) {
									for (int j = 0; j < list2.size(); j++) {
										DeviceGroup deviceGroup = list2.get(j);
										jianwei_entity jianwei_entity2 = new jianwei_entity();
										jianwei_entity2.name = deviceGroup.getName();
										jianwei_entity2.id = deviceGroup.getDevicegroupId();
										jianwei_entity2.tiaojianid = tmpTiaojianId;

										jianwei_entity2.setFlag(5);
										if (!map.containsKey(jianwei_entity2.name + "+" + jianwei_entity2.id)) {
											list.add(jianwei_entity2);
											map.put(jianwei_entity2.name + "+" + jianwei_entity2.id, jianwei_entity2);
										}
									}
								}

							}

						}

					}
				} else {
					// Without the module mode, each area's GetSensors map (sensor id to a map
					// keyed by key code) is checked for this device and this key; for example a
					// two-key row with 10 areas makes 20 lookups.
					if (Areas != null) {
						for (Area area : Areas) {
							HashMap<Integer, HashMap<String, String>> map2 = areaManager.GetSensors(area.getAreaId());
							if (map2.containsKey(deviceId) && map2.get(deviceId).containsKey(key)) {
								jianwei_entity jianwei_entity2 = new jianwei_entity();
								jianwei_entity2.name = area.getName();
								jianwei_entity2.id = area.getAreaId();
								jianwei_entity2.setFlag(3);
								if (!map.containsKey(jianwei_entity2.name + "+" + jianwei_entity2.id)) {
									list.add(jianwei_entity2);
									map.put(jianwei_entity2.name + "+" + jianwei_entity2.id, jianwei_entity2);
								}

							}

						}
					}

					// Scenes are matched the same way and get flag 2.
					if (scenes != null) {
						for (Scene scene : scenes) {
							HashMap<Integer, HashMap<String, String>> map2 = sceneManager.GetSensors(scene.getId());
							if (map2.containsKey(deviceId) && map2.get(deviceId).containsKey(key)) {
								jianwei_entity jianwei_entity2 = new jianwei_entity();
								jianwei_entity2.name = scene.getName();
								jianwei_entity2.id = scene.getId();
								jianwei_entity2.PublicData = scene.getPublicData();
								jianwei_entity2.setFlag(2);
								if (!map.containsKey(jianwei_entity2.name + "+" + jianwei_entity2.id)) {
									list.add(jianwei_entity2);
									map.put(jianwei_entity2.name + "+" + jianwei_entity2.id, jianwei_entity2);
								}
							}

						}
					}

					// Device groups are matched the same way and get flag 5.
					if (deviceGroups != null) {
						for (DeviceGroup deviceGroup : deviceGroups) {
							HashMap<Integer, HashMap<String, String>> map2 = deviceGroupService.GetSensors(deviceGroup.getDevicegroupId());
							if (map2.containsKey(deviceId) && map2.get(deviceId).containsKey(key)) {
								jianwei_entity jianwei_entity2 = new jianwei_entity();
								jianwei_entity2.name = deviceGroup.getName();
								jianwei_entity2.id = deviceGroup.getDevicegroupId();
								jianwei_entity2.setFlag(5);
								if (!map.containsKey(jianwei_entity2.name + "+" + jianwei_entity2.id)) {
									list.add(jianwei_entity2);
									map.put(jianwei_entity2.name + "+" + jianwei_entity2.id, jianwei_entity2);
								}
							}

						}
					}

				}
			}

			// When sensor is null, a new Sensor with deviceId and type BEIGUANG_KAIGUAN_QITONGDAO
			// is stored in the field, so later rows and the views use it.
			if (null == sensor) {
				sensor = new Sensor();
				sensor.setSensorId(deviceId);
				sensor.setType(SensorType.BEIGUANG_KAIGUAN_QITONGDAO);
			}

			anjian_entity.sensor = sensor;
			anjian_entity.setList(list);
			anjian_entity.setAnjianEntities(allChannels);

		}

		// 判断是否为调光类型
		setTiaoguangCB();

		updata();

	}

	/**
	 * Picks the key rows by a priority order: typeModel 17 first, then the XUNIKAIGUANLEIXING
	 * type, the BAJIAN types, the XUANNIU and YUANNIU types, and finally any type where isBeiguang
	 * is true. When nothing matches, groupCodeList stays empty and no rows appear.
	 */
	private void setData() {
		try {
			// Row labels are taken by index from this resource array, so the array must hold at
			// least 10 items; an exception is printed and leaves the rows added so far.
			String[] anjian_list = getResources().getStringArray(R.array.anjian_list);

			groupCodeList.clear();

			// Mode 17 gives a single row covering all four key codes, whatever the sensor type.
			if (17 == typeModel) {
				// 上下控制
				tubiaoLL.PutUI(sensor.getType(), typeModel);
				groupCodeList.add(new Anjian_entity(getString(R.string.UI_tishi_dakai_anjian), new String[] { "10", "30", "50", "70" }, 17));
			} else {

				if (SensorType.XUNIKAIGUANLEIXING == sensor.getType()) {
					setXuniData();
				} else if (SensorType.BEIGUANG_KAIGUAN_BAJIAN_GAIZAO == sensor.getType() || SensorType.BEIGUANG_KAIGUAN_BAJIAN == sensor.getType()) {

					tubiaoLL.PutUI(sensor.getType(), typeModel);
					if (SensorType.XUANNIU_ANJIAN != sensor.getType()) {
						tubiaoLL.setChannel(HongwaiYuyinUtil.getChannel(this, sensor));
					}

					// 开关 上下控制
					if (typeModel == 1) {
						// 上下控制
						tiaoguangCB.setVisibility(View.VISIBLE);

						groupCodeList.add(new Anjian_entity(getString(R.string.upper_right_upopen_loclose), new String[] { "10", "30" }, 1));
						groupCodeList.add(new Anjian_entity(getString(R.string.upper_left_upopen_loclose), new String[] { "50", "70" }, 1));
						groupCodeList.add(new Anjian_entity(getString(R.string.lower_right_upopen_loclose), new String[] { "90", "B0" }, 1));
						groupCodeList.add(new Anjian_entity(getString(R.string.lower_left_upopen_loclose), new String[] { "D0", "F0" }, 1));

					} else {
						groupCodeList.add(new Anjian_entity(getString(R.string.upper_switch_upper_right), new String[] { "10" }, 2));
						groupCodeList.add(new Anjian_entity(getString(R.string.upper_switch_lower_right), new String[] { "30" }, 2));
						groupCodeList.add(new Anjian_entity(getString(R.string.upper_switch_upper_left), new String[] { "50" }, 2));
						groupCodeList.add(new Anjian_entity(getString(R.string.upper_switch_lower_left), new String[] { "70" }, 2));
						groupCodeList.add(new Anjian_entity(getString(R.string.lower_switch_upper_right), new String[] { "90" }, 2));
						groupCodeList.add(new Anjian_entity(getString(R.string.lower_switch_lower_right), new String[] { "B0" }, 2));
						groupCodeList.add(new Anjian_entity(getString(R.string.lower_switch_upper_left), new String[] { "D0" }, 2));
						groupCodeList.add(new Anjian_entity(getString(R.string.lower_switch_lower_left), new String[] { "F0" }, 2));

					}

				} else if (SensorType.XUANNIU_ANJIAN == sensor.getType() || SensorType.BEIGUANG_KAIGUAN_YUANNIU == sensor.getType()) {
					// For these types the checkbox is always shown; only modes 1, 2, 9 and 15 add
					// rows, and each of those modes ends with the three-key row "90","20","40" in
					// mode 0.
					tiaoguangCB.setVisibility(View.VISIBLE);
					tubiaoLL.PutUI(sensor.getType(), typeModel);
					// The XUANNIU_ANJIAN type gets no channel on tubiaoLL.
					if (SensorType.XUANNIU_ANJIAN != sensor.getType()) {
						tubiaoLL.setChannel(HongwaiYuyinUtil.getChannel(this, sensor));
					}

					if (typeModel == 1) {
						groupCodeList.add(new Anjian_entity(anjian_list[3], new String[] { "10" }, 2));
						groupCodeList.add(new Anjian_entity(anjian_list[4], new String[] { "30" }, 2));
						groupCodeList.add(new Anjian_entity(anjian_list[7], new String[] { "50" }, 2));
						groupCodeList.add(new Anjian_entity(anjian_list[8], new String[] { "70" }, 2));
						groupCodeList.add(new Anjian_entity(anjian_list[9], new String[] { "90", "20", "40" }, 0));
					} else if (typeModel == 2) {
						// 开关 上下控制
						groupCodeList.add(new Anjian_entity(anjian_list[0], new String[] { "10", "30" }, 1));
						groupCodeList.add(new Anjian_entity(anjian_list[2], new String[] { "50", "70" }, 1));
						groupCodeList.add(new Anjian_entity(anjian_list[9], new String[] { "90", "20", "40" }, 0));
					} else if (typeModel == 9) {
						// 混合控制
						groupCodeList.add(new Anjian_entity(anjian_list[3], new String[] { "10" }, 2));
						groupCodeList.add(new Anjian_entity(anjian_list[4], new String[] { "30" }, 2));
						groupCodeList.add(new Anjian_entity(anjian_list[2], new String[] { "50", "70" }, 1));
						groupCodeList.add(new Anjian_entity(anjian_list[9], new String[] { "90", "20", "40" }, 0));
					} else if (15 == typeModel) {
						// 开关 点动
						groupCodeList.add(new Anjian_entity(anjian_list[0], new String[] { "10", "30" }, 1));
						groupCodeList.add(new Anjian_entity(anjian_list[7], new String[] { "50" }, 2));
						groupCodeList.add(new Anjian_entity(anjian_list[8], new String[] { "70" }, 2));
						groupCodeList.add(new Anjian_entity(anjian_list[9], new String[] { "90", "20", "40" }, 0));
					}

				} else if (SensorType.isBeiguang(sensor.getType())) {
					tubiaoLL.PutUI(sensor.getType(), typeModel);
					tubiaoLL.setChannel(HongwaiYuyinUtil.getChannel(this, sensor));

					// Mode 1 gives three two-key rows; modes 30 to 35 mix two-key and single-key
					// rows; any other mode gives six single-key rows and leaves the checkbox
					// hidden.
					if (typeModel == 1) {
						// 开关 上下控制
						tiaoguangCB.setVisibility(View.VISIBLE);
						groupCodeList.add(new Anjian_entity(anjian_list[0], new String[] { "10", "30" }, 1));
						groupCodeList.add(new Anjian_entity(anjian_list[1], new String[] { "50", "70" }, 1));
						groupCodeList.add(new Anjian_entity(anjian_list[2], new String[] { "90", "B0" }, 1));
					} else {
						switch (typeModel) {
						case 35:
							tiaoguangCB.setVisibility(View.VISIBLE);
							groupCodeList.add(new Anjian_entity(anjian_list[3], new String[] { "10" }, 2));
							groupCodeList.add(new Anjian_entity(anjian_list[4], new String[] { "30" }, 2));
							groupCodeList.add(new Anjian_entity(anjian_list[1], new String[] { "50", "70" }, 1));
							groupCodeList.add(new Anjian_entity(anjian_list[7], new String[] { "90" }, 2));
							groupCodeList.add(new Anjian_entity(anjian_list[8], new String[] { "B0" }, 2));
							break;
						case 34:
							tiaoguangCB.setVisibility(View.VISIBLE);
							groupCodeList.add(new Anjian_entity(anjian_list[3], new String[] { "10" }, 2));
							groupCodeList.add(new Anjian_entity(anjian_list[4], new String[] { "30" }, 2));
							groupCodeList.add(new Anjian_entity(anjian_list[5], new String[] { "50" }, 2));
							groupCodeList.add(new Anjian_entity(anjian_list[6], new String[] { "70" }, 2));
							groupCodeList.add(new Anjian_entity(anjian_list[2], new String[] { "90", "B0" }, 1));
							break;
						case 33:
							tiaoguangCB.setVisibility(View.VISIBLE);
							groupCodeList.add(new Anjian_entity(anjian_list[0], new String[] { "10", "30" }, 1));
							groupCodeList.add(new Anjian_entity(anjian_list[5], new String[] { "50" }, 2));
							groupCodeList.add(new Anjian_entity(anjian_list[6], new String[] { "70" }, 2));
							groupCodeList.add(new Anjian_entity(anjian_list[7], new String[] { "90" }, 2));
							groupCodeList.add(new Anjian_entity(anjian_list[8], new String[] { "B0" }, 2));
							break;
						case 32:
							tiaoguangCB.setVisibility(View.VISIBLE);
							groupCodeList.add(new Anjian_entity(anjian_list[3], new String[] { "10" }, 2));
							groupCodeList.add(new Anjian_entity(anjian_list[4], new String[] { "30" }, 2));
							groupCodeList.add(new Anjian_entity(anjian_list[1], new String[] { "50", "70" }, 1));
							groupCodeList.add(new Anjian_entity(anjian_list[2], new String[] { "90", "B0" }, 1));
							break;
						case 31:
							tiaoguangCB.setVisibility(View.VISIBLE);
							groupCodeList.add(new Anjian_entity(anjian_list[0], new String[] { "10", "30" }, 1));
							groupCodeList.add(new Anjian_entity(anjian_list[5], new String[] { "50" }, 2));
							groupCodeList.add(new Anjian_entity(anjian_list[6], new String[] { "70" }, 2));
							groupCodeList.add(new Anjian_entity(anjian_list[2], new String[] { "90", "B0" }, 1));
							break;
						case 30:
							tiaoguangCB.setVisibility(View.VISIBLE);
							groupCodeList.add(new Anjian_entity(anjian_list[0], new String[] { "10", "30" }, 1));
							groupCodeList.add(new Anjian_entity(anjian_list[1], new String[] { "50", "70" }, 1));
							groupCodeList.add(new Anjian_entity(anjian_list[7], new String[] { "90" }, 2));
							groupCodeList.add(new Anjian_entity(anjian_list[8], new String[] { "B0" }, 2));
							break;
						default:
							groupCodeList.add(new Anjian_entity(anjian_list[3], new String[] { "10" }, 2));
							groupCodeList.add(new Anjian_entity(anjian_list[4], new String[] { "30" }, 2));
							groupCodeList.add(new Anjian_entity(anjian_list[5], new String[] { "50" }, 2));
							groupCodeList.add(new Anjian_entity(anjian_list[6], new String[] { "70" }, 2));
							groupCodeList.add(new Anjian_entity(anjian_list[7], new String[] { "90" }, 2));
							groupCodeList.add(new Anjian_entity(anjian_list[8], new String[] { "B0" }, 2));
							break;
						}
					}

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 虚拟设备 添加虚拟设备的 区域数据
	 */
	private void setXuniData() {
		// 虚拟设备 获取 区域地址，描述中以 "-" 分隔，第二段为区域地址
		String Str = sensor.getDescription();
		// Each state value of the found entity becomes a single-key row in mode 4; its key code is
		// the hex text of the state (for example 5 gives "5") passed through puJianchaNum with
		// argument 2. A description without "-" adds no rows.
		if (!StringTool.getIsNull(Str)) {
			String[] Strs = Str.split("-");
			if (Strs.length > 1) {
				xunixinxi_LL.setVisibility(View.VISIBLE);
				KongzhiQuyuZhuangtaiEntity quyuZhuangtaiEntity = quyuZhuangtaiService.getItemData(Strs[1]);
				xunizhuangtai_TV.setText(quyuZhuangtaiEntity.getName());

				List<ZhuangtaiZhiEntity> zhuangtaiZhiEntities = quyuZhuangtaiEntity.setUpdate();
				for (int j = 0; j < zhuangtaiZhiEntities.size(); j++) {
					ZhuangtaiZhiEntity zhuangtaiZhiEntity = zhuangtaiZhiEntities.get(j);
					String keycode = TouchuanUtil.puJianchaNum(Integer.toHexString(zhuangtaiZhiEntity.getState()), 2);
					groupCodeList.add(new Anjian_entity(zhuangtaiZhiEntity.getName(), new String[] { keycode }, 4));
				}
			}
		}

	}

	/**
	 * 调光中继的单独区域调光控制
	 */
	private void setTiaoguangCB() {

		// For the YUANNIU and XUANNIU types, a non-empty param2 unchecks the box; tosave sets
		// param2 only when the box was unchecked, so the checked state comes back the same way
		// after a reload.
		if (SensorType.BEIGUANG_KAIGUAN_YUANNIU == sensor.getType() || SensorType.XUANNIU_ANJIAN == sensor.getType()) {

			if (!StringTool.getIsNull(sensor.getParam2())) {
				tiaoguangCB.setChecked(false);
			}

		} else {

			// For other types, the first control-match item of this sensor whose state equals one
			// of the listed Common constants unchecks the box and stops both loops; otherwise the
			// box keeps its layout state.
			List<ControlMatch> controlMatch = controlMatchManager.GetAllControlMatchBysensorId(deviceId);
			for (int i = 0; i < controlMatch.size(); i++) {
				boolean isexists = false;
				for (int j = 0; j < controlMatch.get(i).getControlMatchSensorItems().size(); j++) {
					ControlMatchSensorItem controlMatchSensorItem = controlMatch.get(i).getControlMatchSensorItems().get(j);

					if (deviceId == controlMatchSensorItem.getSensorId()) {
						if (Common.DIMMER_UP_V2.equalsIgnoreCase(controlMatchSensorItem.getState()) || Common.DIMMER_DOWN_V2.equalsIgnoreCase(controlMatchSensorItem.getState())
								|| Common.CURTAIN_SE_NOT_V2.equalsIgnoreCase(controlMatchSensorItem.getState()) || Common.CURTAIN_SE_UP_V2.equalsIgnoreCase(controlMatchSensorItem.getState())
								|| Common.CURTAIN_SE_DOWN_V2.equalsIgnoreCase(controlMatchSensorItem.getState()) || Common.DIMMER_UP_5_V2.equalsIgnoreCase(controlMatchSensorItem.getState())
								|| Common.DIMMER_DOWN_5_V2.equalsIgnoreCase(controlMatchSensorItem.getState())) {
							tiaoguangCB.setChecked(false);
							isexists = true;
							break;
						}
					}

				}

				if (isexists) {
					break;
				}

			}

		}
	}

	/**
	 * Rebuilds every row view from groupCodeList and hands each entity the shared lists as they
	 * are at this moment.
	 */
	private void updata() {
		scrollLL.removeAllViews();
		for (Anjian_entity anjian_entity : groupCodeList) {
			Jianwei_item_view view = new Jianwei_item_view(this);
			view.setSensor(sensor);
			anjian_entity.setAllChannels(allChannels);
			anjian_entity.setAreas(Areas);
			anjian_entity.setScenes(scenes);
			anjian_entity.setDeviceGroups(deviceGroups);
			if (tiaoguangCB.getVisibility() == View.VISIBLE) {
				view.setTiaoguang(tiaoguangCB.isChecked());
			}
			view.setAnjian_entity(anjian_entity);
			view.setShuaxinListener(this);
			if (tuisongGuanxi != null) {
				view.setTuisongGuanxi(tuisongGuanxi);
			}
			scrollLL.addView(view);
		}
	}

	/**
	 * Creates the managers used by todata and tosave, loads all lists, and appends the ctAreas
	 * entries to allChannels as channels; for example area 7 becomes channel id -7 of type 2.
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
		deviceGroups = deviceGroupService.GetAllDevicegroups(0);

		DuoTongdaoUtil.setAllChannels(KaiguanShezhiActivity.this, allChannels);

		// 去掉编号为 -1 的区域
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

		for (Area areas : ctAreas) {
			Channel channel = new Channel();
			channel.setChannelId(-areas.getAreaId());
			channel.setName(areas.getName());
			channel.setChannelType(2);
			allChannels.add(channel);
		}
	}

	/**
	 * 保存数据
	 * 
	 * @param sensor_name
	 * @param address
	 * @param modle
	 */
	private void tosave(String sensor_name, String address, int modle) {

		// saveSensor already deletes the control-match links of an existing sensor, and
		// removeExistsAreas deletes its scene, area and device-group links, so each row view
		// rebuilds its links from nothing; the lists are then reloaded for the create calls.
		Sensor sensor = saveSensor(sensor_name, address);
		removeExistsAreas(sensor);
		Areas = areaManager.GetAllAreas();
		scenes = sceneManager.GetAllScenes();
		deviceGroups = deviceGroupService.GetAllDevicegroups(0);
		// Uses the same condition as todata, so saving sees the same scene list that was
		// displayed.
		if (!StringTool.getIsNull(sensor.getPublicData()) || SensorType.XUNIKAIGUANLEIXING == sensor.getType()) {
			// 查询公共开关
			scenes = sceneManager.GetAllScenes(1);
		}
		List<ControlMatch> controlMatchs = new ArrayList<ControlMatch>();

		SingleKeySetUtil.DeleteSingleKeySetOnSenSor(KaiguanShezhiActivity.this, sensor);

		boolean isWu = true;
		for (int i = 0; i < scrollLL.getChildCount(); i++) {
			Jianwei_item_view view = (Jianwei_item_view) scrollLL.getChildAt(i);

			boolean istrue = false;
			if (tiaoguangCB.getVisibility() == View.VISIBLE) {
				view.setTiaoguang(tiaoguangCB.isChecked());
			}
			// addAll returns true only when the view returned at least one control match.
			istrue = controlMatchs.addAll(view.createControlMatchs(sensor, modle));

			boolean istrue2 = false;
			// 存储区域
			istrue2 = view.createAreas(sensor, Areas);
			// 存储公共开关
			boolean istrue3 = view.createScenes(sensor, scenes);

			boolean istrue4 = view.createDeviceGroups(sensor, deviceGroups);

			// isWu stays true only when no row created anything of any kind, and then the sensor's
			// modle is set to -1 instead of typeModel.
			if (istrue || istrue2 || istrue3 || istrue4) {
				isWu = false;
			}

			view.setSingleKeySet(sensor);
		}

		SingleKeySetUtil.JianchaSingleKeySet(KaiguanShezhiActivity.this);

		controlMatchManager.UpdateComplexControlMatchBySensor(controlMatchs);

		if (isWu) {
			sensor.setModle(-1);
		} else {
			sensor.setModle(typeModel);
		}

		// 调光中继 防逆接
		if (tiaoguangCB.isChecked() || !(SensorType.XUANNIU_ANJIAN == sensor.getType() || SensorType.BEIGUANG_KAIGUAN_YUANNIU == sensor.getType())) {
			sensor.setParam2("");
		} else if (StringTool.getIsNull(sensor.getParam2())) {
			// 设置公共地址
			int sensorId = sensor.getSensorId() + 100;
			sensor.setParam2(Integer.toHexString(sensorId));
		}

		// The sensor is written only at this point, after every link has been recreated.
		sensorManager.UpdateSensor(sensor);
		ConfigManager.UpdateDataSign(1);

		UP_version.UP_version_save();

	}

	/**
	 * Deletes all of the sensor's scene, area and device-group links by sensor id.
	 */
	private void removeExistsAreas(Sensor sensor) {
		SceneSensorItemManager sceneSensorItemManager = new SceneSensorItemManager();

		sceneSensorItemManager.DeleteSceneSensorItemBySensor(sensor.getSensorId());

		areaSensorItemManager.DeleteAreaSensorItemBySensor(sensor.getSensorId());

		deviceGroupSensorItemService.DeleteDeviceGroupSensorItemBySensor(sensor.getSensorId());
	}

	/**
	 * An existing sensor is renamed and its control-match links are removed; a new one gets id
	 * GetMaxId()+1 (for example max 12 gives 13) and an empty description. Neither case writes to
	 * storage here.
	 */
	private Sensor saveSensor(String sensor_name, String address) {
		Sensor sensor = null;
		if (sensorManager.SensorIsExist(address)) {
			sensor = sensorManager.GetSensor(address);
			if (sensor != null) {
				sensor.setName(sensor_name);
				controlMatchManager.DeleteControlMatchSensor(sensor.getSensorId());
			}
		} else {
			sensor = new Sensor();
			sensor.setSensorId(sensorManager.GetMaxId() + 1);
			sensor.setName(sensor_name);
			sensor.setAddress(address);
			sensor.setDescription("");
		}

		return sensor;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.shipin_IV) {
			shipinUI(1);
		} else if (id == R.id.JikongTV) {
			showShuoming(5);
		}
	}

	/**
	 * Reloads channels and appends the ctAreas entries again the same way as SetpeizhiData,
	 * without reloading ctAreas itself.
	 */
	private void setAllChannels() {
		allChannels = channelManager.GetAllChannels2();

		for (Area areas : ctAreas) {
			Channel channel = new Channel();
			channel.setChannelId(-areas.getAreaId());
			channel.setName(areas.getName());
			channel.setChannelType(2);
			allChannels.add(channel);
		}
	}

	@Override
	public List<Channel> shuaxin() {

		// Called by row views; it resets channels, areas and scenes on every row, but not
		// deviceGroups, then redraws each view and returns the new channel list.
		setAllChannels();
		for (Anjian_entity anjian_entity : groupCodeList) {
			anjian_entity.setAllChannels(allChannels);
			anjian_entity.setAreas(Areas);
			anjian_entity.setScenes(scenes);
		}
		try {
			for (int i = 0; i < scrollLL.getChildCount(); i++) {
				Jianwei_item_view view = (Jianwei_item_view) scrollLL.getChildAt(i);
				view.putData();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return allChannels;
	}

	@Override
	public void Basesave() {

		// Saves with modle 0 and then computes whether the push prompt is needed when the timeout
		// ends.
		tosave(deviceName, deviceAddress, 0);
		isgengxinKongzhimoshi = ControlModelUtil.getQiyeChangjing(KaiguanShezhiActivity.this);
	}

	@Override
	public void BaseRefresh() {
		this.finish();
	}

	/**
	 * 视频引导
	 * 
	 * @param isYindao 1 打开视频，其他 仅判断是否显示入口
	 */
	private void shipinUI(int isYindao) {
		// Argument 1 opens the view for the sensor type's URL when there is one; any other value
		// only shows or hides shipin_IV.
		YindaoUrlUtil.URLTYPE urlType = YindaoUrlUtil.getUrl(sensor.getType());
		if (isYindao == 1) {
			if (urlType != null) {
				YindaoUrlUtil.StartView(KaiguanShezhiActivity.this, urlType);
			}
		} else {
			if (urlType != null) {
				shipin_IV.setVisibility(View.VISIBLE);
			} else {
				shipin_IV.setVisibility(View.GONE);
			}

		}

	}

	/**
	 * Shows the public-switch message for duise seconds, for example 5 gives 5000 ms, and keeps
	 * JikongTV disabled for that long.
	 */
	private void showShuoming(int duise) {

		String message = getResources().getString(R.string.StrGonggongKaiguan);

		JikongTV.setEnabled(false);
		final Timer timer = new Timer();
		long duration = duise * 1000;
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				timer.cancel();
				// The timer thread cannot touch views, so re-enabling is posted to JikongTV; a
				// TimerTask can be posted because it implements Runnable.
				JikongTV.post(new TimerTask() {

					@Override
					public void run() {
						JikongTV.setEnabled(true);
					}
				});

			}
		}, duration);

		// The bar's close icon cancels the timer and re-enables JikongTV at once, without waiting
		// for the delay.
		CookieBar.builder(KaiguanShezhiActivity.this).setMessage(message).setBackgroundColor(R.color.lvse).setDuration(duration).setActionWithIcon(R.drawable.cancelpng2, new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				hideKeyBoard();
				timer.cancel();
				JikongTV.setEnabled(true);
			}
		}).show();
	}

	/**
	 * 标题栏
	 */
	private void inititle() {
		titleBarUI = (TitleBarUI) findViewById(R.id.acttop);

		titleBarUI.setZhongjianText(getString(R.string.act_device_adjust_control_match_title));

		titleBarUI.setLeftImageResources(R.drawable.fanhui);

		titleBarUI.setRighttImageResources(R.drawable.baocun);

		titleBarUI.setListener(new TitleBarListener() {

			@Override
			public void zuobian() {
				KaiguanShezhiActivity.this.finish();
			}

			@Override
			public void zhongjian() {

			}

			@Override
			public void youbian() {
				// A sensor that isn't a backlight type is saved directly; a backlight type or a
				// null sensor goes through TixiangZhuanHuan first, and a reply of flag 0 asks for
				// ZongZhuanhuan after saving.
				if (sensor != null && !SensorType.isBeiguang(sensor.getType())) {

					kaishiBaocun(false);

				} else {
					// 背光
					BeiGuangAnjianUtil.TixiangZhuanHuan(KaiguanShezhiActivity.this, new BeiguangZhuanhuanAnjianListener() {

						@Override
						public void ZhuanhuanTishi(int flag) {
							kaishiBaocun(flag == 0);

						}
					});
				}

			}
		});

	}

	/**
	 * 开始保存
	 * 
	 * @param duibi 是否需要总转换
	 */
	private void kaishiBaocun(final boolean duibi) {

		// Sets the global flag and then runs the save inside TimeOutUtil: Haoshi performs the
		// save, and HaoshiZhongzhi closes the screen.
		Appstore.isgengxin_saomiao = true;

		TimeOutUtil.finishd(KaiguanShezhiActivity.this, new TimeOutUtil.TimeOutUtilListener() {

			@Override
			public void Haoshi() {
				Basesave();
				if (duibi) {
					BeiGuangAnjianUtil.ZongZhuanhuan(KaiguanShezhiActivity.this);
				}

			}

			@Override
			public void HaoshiZhongzhi() {
				// When Basesave reported a change, the push prompt is shown first and finishing
				// waits for its callback; both paths notify shezhi_tianjiahuilu_Activity.activity
				// through SetResult when it exists.
				if (isgengxinKongzhimoshi) {
					// 推送保存
					new ControlModelUtil(KaiguanShezhiActivity.this).showTishiTuisongSmart(KaiguanShezhiActivity.this, new FinishListener() {

						@Override
						public void tofinish() {
							if (null != shezhi_tianjiahuilu_Activity.activity) {
								shezhi_tianjiahuilu_Activity.activity.SetResult();
							}
							KaiguanShezhiActivity.this.finish();

						}
					});

				} else {
					if (null != shezhi_tianjiahuilu_Activity.activity) {
						shezhi_tianjiahuilu_Activity.activity.SetResult();
					}
					KaiguanShezhiActivity.this.finish();
				}
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// tubiaoLL may be null if onCreate failed early, so it is checked before Clear.
		if (null != tubiaoLL) {
			tubiaoLL.Clear();
		}
	}

}
