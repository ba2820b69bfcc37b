/*
 * Edits one night-mode control model on a smart-switch gateway, then sends it to the gateway and
 * saves it locally. onCreate runs init (views, managers, then initent reading the intent), then
 * initData (labels from the stored model, the two selection grids, then the gateway query), then
 * click. Gateway replies arrive through ChaxunShebei and sendShebei and are turned into messages
 * for handler. A one-second runnable counts up to MAX_COUNT and posts the timeout message unless a
 * reply clears it first. flag 10 selects the enhanced variant, which adds fields and stores scene
 * addresses as "address-description" pairs joined by "-".
 */
package com.belvira.tuisong.uikongzhimoshi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvira.Activity.shezhi_saomiao_Activity;
import com.belvira.Activity.xiugaichangjingActivity;
import com.belvira.R;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.SceneManager;
import com.belvira.icontrol.businesslogic.SceneSensorItemManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Scene;
import com.belvira.icontrol.entities.SceneSensorItem;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.utilities.UP_version;
import com.belvira.listener.MySwitchListener;
import com.belvira.listener.ShezhiListener;
import com.belvira.listener.TitleBarListener;
import com.belvira.listener.TuisongFupeizhiListener;
import com.belvira.listener.TuisongZongjieListener;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tools.StringTool;
import com.belvira.tools.YuyanUtil;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.adapter.xuanzeadapter;
import com.belvira.tuisong.entity.ConModelEntity;
import com.belvira.tuisong.entity.ConModelItemEntity;
import com.belvira.tuisong.entity.SelectXiangqingEntity;
import com.belvira.tuisong.entity.fangjian;
import com.belvira.tuisong.entity.huilu;
import com.belvira.tuisong.listener.FinishListener;
import com.belvira.tuisong.listener.GatewayShebeiListener;
import com.belvira.tuisong.listener.TuisongHuanjingcanshuListener;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.sql.ControlModelItemManager;
import com.belvira.tuisong.sql.ControlModelManager;
import com.belvira.tuisong.tools.BeiGuangAnjianUtil;
import com.belvira.tuisong.tools.BeiguangTypeUtil;
import com.belvira.tuisong.tools.HuiFuFile_Util;
import com.belvira.tuisong.tools.QieHuan_Util;
import com.belvira.tuisong.tools.TongxunServerUtil;
import com.belvira.tuisong.tools.TouchuanUtil;
import com.belvira.tuisong.tools.XuniKaiguanTools;
import com.belvira.tuisong.tools.tuisong_tools;
import com.belvira.tuisong.uikongzhimoshi.entity.UIHuanjingSmartSwitchEntity;
import com.belvira.tuisong.uikongzhimoshi.util.ControlModelUtil;
import com.belvira.tuisong.uikongzhimoshi.util.QiyeBeiguangUtil;
import com.belvira.tuisong.uikongzhimoshi.util.SmartSwitchUtil;
import com.belvira.tuisong.uikongzhimoshi.view.DuibiKongzhiMoshiView;
import com.belvira.tuisong.uikongzhimoshi.view.SmartSwitchXuanzeView;
import com.belvira.tuisong.uixitongzhuangtai.XitongZhuangtaiWangguanActivity;
import com.belvira.tuisong.view.SelectXiangqingView;
import com.belvira.ui.Myppw;
import com.belvira.ui.SwitchButton;
import com.belvira.ui.TitleBarUI;
import com.belvira.view.AutoGridView;
import com.belvira.view.shezhi_view;
import com.belvira.view.tianjiachangyong_dialog_view;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 起夜模式页面
 */
public class QiyeModelActivity extends jichuActivity implements android.view.View.OnClickListener,
		SwitchButton.OnToggleChanged, Myppw.MyclickListener, GatewayShebeiListener {
	/**
	 * 控制模式控制器
	 */
	private ControlModelManager controlModelManager;
	/**
	 * ConModelID stays -1 when the intent carries no model id, which marks a new model throughout.
	 * flag is the model type from the intent (default 3) and is written into the saved model.
	 */
	private int ConModelID = -1, flag;
	private Button baocunBT;
	/**
	 * 公用场景控制器
	 */
	private SceneManager sceneManager;
	/**
	 * 场景传感器控制器
	 */
	private SceneSensorItemManager sceneSensorItemManager;
	/**
	 * 传感器控制器
	 */
	private SensorManager sensorManager;
	/**
	 * 选择弹出框
	 */
	private Myppw myppw;
	/**
	 * 控制模式实体
	 */
	private ConModelEntity conModelEntity, baocunentity;
	/**
	 * Switch entries built by toSetAdapter from the chosen sleep scene's sensor items; baocun
	 * refuses to save while it is empty and copies each entry's joined params into the saved
	 * items.
	 */
	private ArrayList<huilu> list;
	/**
	 * Other selectable sensors, rebuilt by SethongwaiAdapter; only entries whose ispitch_on is set
	 * are saved, and they carry an address but no param.
	 */
	private ArrayList<huilu> hongwaiList;
	/**
	 * Models of type 13, offered as the wake-up choice; their Spare2 names are what the picker
	 * shows and what baocun matches against.
	 */
	private ArrayList<ConModelEntity> qichuanglist;
	private xuanzeadapter adapter;
	private xuanzeadapter hongwaiAdapter;
	private AutoGridView tianjiahuiluGridView;
	private AutoGridView hongwai_GV;

	/**
	 * ConModelItemManager
	 */
	private ControlModelItemManager controlModelItemManager;
	/**
	 * 加载对话框
	 */
	private MYProgrssDialog progressDialog;
	private TitleBarUI titleBarUI;
	private TextView ChangjingTV;
	private ImageView ChangjingIV;
	private LinearLayout ChangjingLL;
	private TextView ShuimianTV;
	private ImageView ShuimianIV;
	private LinearLayout ShuimianLL;
	private TextView GuanBeiguangTV;
	private LinearLayout GuanBeiguangLL;
	private TextView KaiBeiguangTV;
	private LinearLayout KaiBeiguangLL;
	private TextView XiaoshuiTV;
	private ImageView XiaoshuiIV;
	private LinearLayout XiaoshuiLL;
	private TextView ShichangTV;
	private ImageView ShichangIV;
	private LinearLayout ShichangLL;
	private LinearLayout Canshu_LL;
	private SwitchButton ZhuangtaiSB;
	/**
	 * Loaded once in initData; picker positions and the ids sent to the scene editor index into
	 * this list, so it must not change while a picker is open.
	 */
	private List<Scene> scenes;
	private Animation animationIn, animationOut;

	/**
	 * Each run of myRunnable happens one second after the previous one and increments
	 * currentCount; the run that finds it equal to 4 posts message 2, which removes the runnable.
	 * Starting from 0 that is the fifth run, about four seconds after posting.
	 */
	private static final int MAX_COUNT = 4;

	private SmartSwitchUtil smartSwitchUtil;

	/**
	 * Scene address saved when "none" is chosen for the night scene; initData and setView turn it
	 * back into the none label.
	 */
	private final String NULLADDR = "00000000";

	private TextView GengduoTV;

	private LinearLayout GengduoLL;

	private LinearLayout QichuangZhuLL;

	private TextView QichuangTV;

	private ImageView QichuangIV;

	private LinearLayout QichuangLL;

	/**
	 * Holds the 15-second timeout of TuisongSSHuanjing so the push callback can cancel it.
	 */
	private Timer timer;

	private LinearLayout XiaoshuiZhuLL;

	private LinearLayout XiaoshuiShichangLL;

	private LinearLayout guanBeiguangZhuLL;

	private LinearLayout kaiBeiguangZhuLL;

	private SmartSwitchXuanzeView smartSwitchXuanzeView;

	/**
	 * Must run after setContentView because every findViewById here needs the inflated layout;
	 * initent is called last because it needs both smartSwitchXuanzeView and controlModelManager.
	 */
	private void init() {
		initTitle();
		smartSwitchXuanzeView = (SmartSwitchXuanzeView) findViewById(R.id.smartSwitchXuanzeView);
		hongwai_GV = (AutoGridView) findViewById(R.id.hongwai_GV);
		GengduoTV = (TextView) findViewById(R.id.GengduoTV);
		GengduoLL = (LinearLayout) findViewById(R.id.GengduoLL);
		ShuimianLL = (LinearLayout) findViewById(R.id.ShuimianLL);
		ShuimianTV = (TextView) findViewById(R.id.ShuimianTV);
		ShuimianIV = (ImageView) findViewById(R.id.ShuimianIV);

		ChangjingLL = (LinearLayout) findViewById(R.id.ChangjingLL);
		ChangjingTV = (TextView) findViewById(R.id.ChangjingTV);
		ChangjingIV = (ImageView) findViewById(R.id.ChangjingIV);

		XiaoshuiZhuLL = (LinearLayout) findViewById(R.id.XiaoshuiZhuLL);
		XiaoshuiLL = (LinearLayout) findViewById(R.id.XiaoshuiLL);
		XiaoshuiTV = (TextView) findViewById(R.id.XiaoshuiTV);
		XiaoshuiIV = (ImageView) findViewById(R.id.XiaoshuiIV);
		XiaoshuiShichangLL = (LinearLayout) findViewById(R.id.XiaoshuiShichangLL);
		ShichangLL = (LinearLayout) findViewById(R.id.ShichangLL);
		ShichangTV = (TextView) findViewById(R.id.ShichangTV);
		ShichangIV = (ImageView) findViewById(R.id.ShichangIV);

		guanBeiguangZhuLL = (LinearLayout) findViewById(R.id.guanBeiguangZhuLL);
		GuanBeiguangLL = (LinearLayout) findViewById(R.id.GuanBeiguangLL);
		GuanBeiguangTV = (TextView) findViewById(R.id.GuanBeiguangTV);
		kaiBeiguangZhuLL = (LinearLayout) findViewById(R.id.kaiBeiguangZhuLL);
		KaiBeiguangLL = (LinearLayout) findViewById(R.id.KaiBeiguangLL);
		KaiBeiguangTV = (TextView) findViewById(R.id.KaiBeiguangTV);

		baocunBT = (Button) findViewById(R.id.baocunBT);

		tianjiahuiluGridView = (AutoGridView) findViewById(R.id.tianjiahuiluGridView);
		Canshu_LL = (LinearLayout) findViewById(R.id.Canshu_LL);
		ZhuangtaiSB = (SwitchButton) findViewById(R.id.ZhuangtaiSB);
		ZhuangtaiSB.setOfftextColor(getResources().getColor(R.color.baise));
		QichuangZhuLL = (LinearLayout) findViewById(R.id.QichuangZhuLL);
		QichuangLL = (LinearLayout) findViewById(R.id.QichuangLL);
		QichuangTV = (TextView) findViewById(R.id.QichuangTV);
		QichuangIV = (ImageView) findViewById(R.id.QichuangIV);
		myppw = new Myppw(this);
		sensorManager = new SensorManager();
		sceneManager = new SceneManager();
		sceneSensorItemManager = new SceneSensorItemManager();
		controlModelManager = new ControlModelManager();
		controlModelItemManager = new ControlModelItemManager();
		smartSwitchUtil = new SmartSwitchUtil(this);
		initent();
	}

	/**
	 * Loads the model named by KONGZHIMOSHIID and sets the gateway address and display name on
	 * smartSwitchXuanzeView. If the id matches no row, conModelEntity stays null and the fallback
	 * below supplies a name.
	 */
	private void initent() {
		Intent intent = getIntent();
		String address = intent.getStringExtra("Address");
		ConModelID = intent.getIntExtra("KONGZHIMOSHIID", -1);
		flag = intent.getIntExtra("KONGZHIMOSHIFLAG", 3);
		if (ConModelID != -1) {
			ArrayList<ConModelEntity> conList = controlModelManager.GetAllConModelEntitysByID(ConModelID);
			if (conList != null && conList.size() > 0) {
				conModelEntity = conList.get(0);
				DebugLog.E_Z(conModelEntity.getModelType() + "---conModelEntity");
				smartSwitchXuanzeView.setAddr(conModelEntity.getGateway());

				// Spare2 holds the model's display name (SetSQL writes it from
				// smartSwitchXuanzeView); an empty one is replaced by a generated name.
				if (!StringTool.getIsNull(conModelEntity.getSpare2())) {
					smartSwitchXuanzeView.setName(conModelEntity.getSpare2(), ConModelID);
				} else {
					smartSwitchXuanzeView.setName(getname(), ConModelID);
				}
			}
		} else {
			smartSwitchXuanzeView.setName(getname());

		}
		// An Address from the intent overrides the gateway of the loaded model. Without one, a
		// model that was not loaded takes the first sensor of type 290 and a generated name.
		if (!StringTool.getIsNull(address)) {
			smartSwitchXuanzeView.setAddr(address);
		} else if (conModelEntity == null) {
			List<Sensor> dizhiList = new SensorManager().GetAllSensorsByType(SensorType.SMART_SWITCH);
			if (dizhiList != null && dizhiList.size() > 0) {

				smartSwitchXuanzeView.setAddr(dizhiList.get(0).getAddress());
				smartSwitchXuanzeView.setName(getname());
			}
		}
		// The enhanced variant shows the extra section, and a brand-new enhanced model also gets
		// the one-time requirements notice.
		if (flag == 10) {
			XiaoshuiZhuLL.setVisibility(View.VISIBLE);
			if (ConModelID == -1) {
				showTishiQijian();
			}
		}

	}

	/**
	 * Shows the notice at most once: the preference flag is written right after the dialog is
	 * built, not when the user confirms, so closing it any other way still counts as shown.
	 */
	private void showTishiQijian() {

		if (!SharedPreferencesTool.getBoolean(this, "TISHIZENGQIANGXINGQIYE", false)) {
			final ShowDialog showDialog = new ShowDialog(QiyeModelActivity.this);
			String strSetup="\u6ce8\u610f\uff1a\u4f7f\u7528\u589e\u5f3a\u578b\u8d77\u591c\u6a21\u5f0f\u65f6\u5668\u4ef6\u9700\u8981\u4e0d\u4f4e\u4e8e\u4ee5\u4e0b\u7248\u672c\n" +
                    "\u4e09\u5408\u4e00\u7f51\u5173V4.0.2.2\n" +
                    "\u57fa\u672c\u578b\u6267\u884c\u5668\uff08\u5c0f\u767d\u76d2\uff09V4.7.1.0 \n" +
                    "SCN1.5\u6267\u884c\u5668\uff08\u5c0f\u7070\u76d2\uff09V5.2.4.0\n" +
                    "\u8d1f\u8f7d\u68c0\u6d4b\u6267\u884c\u5668V5.3.2.0\n" +
                    "\u57fa\u672c\u578b\u7535\u6e90\u662fV4.1.1.0\n" +
                    "SCN\u9a71\u52a8\u7535\u6e90V5.2.4.0";
            // The text above is used in Chinese locales; every other locale gets this English
            // text.
            if(!YuyanUtil.GetIsZhong(this)){
                strSetup="Note: when using the enhanced night mode, the device needs to be no less than the following version \n" +
                        "Three in one gateway v4.0.2.2 \n" +
                        "Basic actuator (small white box) v4.7.1.0 \n" +
                        "Scn1.5 actuator (small gray box) v5.2.4.0 \n" +
                        "Load detection actuator v5.3.2.0 \n" +
                        "Basic power supply is v4.1.1.0  \n" +
                        "SCN drive power v5.2.4.0";
            }

			tianjiachangyong_dialog_view view = new tianjiachangyong_dialog_view(this, strSetup, 5);
			// Only a single confirm button is left; its quxiao callback is therefore empty.
			view.setgone_quxiao();
			view.setanniu(getResources().getString(R.string.StrZhidaole), "");
			view.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {

				@Override
				public void queding() {
					if (showDialog != null) {
						showDialog.dismiss();
					}
				}

				@Override
				public void quxiao() {

				}
			});
			showDialog.setView(view);

			SharedPreferencesTool.putBoolean(QiyeModelActivity.this, "TISHIZENGQIANGXINGQIYE", true);
		}
	}

	@Override
	public void initData() {
		// The type-13 models are loaded first so the wake-up row logic below can decide whether to
		// show itself.
		qichuanglist = controlModelManager.GetAllConModelEntitysBy(13);

		scenes = sceneManager.GetAllScenes();
		if (scenes.size() > 0) {
			// The first scene is the default label, overwritten below when the stored model names
			// a scene.
			ChangjingTV.setText(scenes.get(0).getName());
			if (conModelEntity != null && conModelEntity.getSceneaddr() != null) {

				try {
					if (flag == 10) {
						// For flag 10 the stored value is "address-description": the first part is
						// written back to conModelEntity in memory and the second labels
						// KaiBeiguangTV. With "A-D" the entity keeps "A" and the scene found by
						// GetSceneByaddr2("D") names the label.
						String str[] = conModelEntity.getSceneaddr().split("-");
						conModelEntity.setSceneaddr(str[0]);
						if (str.length > 1) {

							List<Scene> sl = sceneManager.GetSceneByaddr2(str[1]);
							if (sl != null && sl.size() > 0) {
								Scene s = sl.get(0);
								KaiBeiguangTV.setText(s.getName());
							}
						}

					}
					// The none address shows the none label instead of a scene lookup.
					if (NULLADDR.equals(conModelEntity.getSceneaddr())) {
						ChangjingTV.setText(R.string.ui_null);
					} else {
						List<Scene> sl = sceneManager.GetSceneByaddr2(conModelEntity.getSceneaddr());
						if (sl != null && sl.size() > 0) {
							Scene s = sl.get(0);
							ChangjingTV.setText(s.getName());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (conModelEntity != null && conModelEntity.getWindow() != null) {

				try {
					if (flag == 10) {
						// Same "address-description" split as the night scene above, this time
						// labelling GuanBeiguangTV from the second part.
						String str[] = conModelEntity.getWindow().split("-");
						conModelEntity.setWindow(str[0]);
						if (str.length > 1) {

							List<Scene> sl = sceneManager.GetSceneByaddr2(str[1]);
							if (sl != null && sl.size() > 0) {
								Scene s = sl.get(0);
								GuanBeiguangTV.setText(s.getName());
							}
						}

					}
					List<Scene> sl = sceneManager.GetSceneByaddr2(conModelEntity.getWindow());
					if (sl != null && sl.size() > 0) {
						Scene s = sl.get(0);
						ShuimianTV.setText(s.getName());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The xiaoshui row starts at none with its duration hidden, and becomes visible only
			// when getxiaoshuiAddr returns a non-empty address.
			if (flag == 10) {
				XiaoshuiTV.setText(R.string.ui_null);
				XiaoshuiShichangLL.setVisibility(View.GONE);
				if (conModelEntity != null && conModelEntity.getAddParam() != null) {
					String addr = conModelEntity.getxiaoshuiAddr();
					if (!StringTool.getIsNull(addr)) {
						List<Scene> sl = sceneManager.GetSceneByaddr2(addr);
						if (sl != null && sl.size() > 0) {
							Scene s = sl.get(0);
							XiaoshuiTV.setText(s.getName());
						}
						// The duration label is the stored time followed by the seconds unit, the
						// same format baocun later strips back to a number.
						ShichangTV.setText(conModelEntity.getTime() + " "
								+ this.getResources().getString(R.string.add_device_second));
						XiaoshuiShichangLL.setVisibility(View.VISIBLE);
					}

				}
			}
			// Spare3 "1" puts the switch off; null or any other value puts it on. baocun writes
			// "1" only when the switch is off.
			if (conModelEntity != null && conModelEntity.getSpare3() != null) {

				if ("1".equals(conModelEntity.getSpare3())) {
					ZhuangtaiSB.setToggleOff();
				} else {
					ZhuangtaiSB.setToggleOn();
				}
			} else {
				ZhuangtaiSB.setToggleOn();
			}

			/**
			 * 设置默认起床模式
			 */
			if (conModelEntity != null && !ZhuangtaiSB.isToggleOn() && flag == 10) {

				// Shown only for an existing enhanced model whose switch is off; a stored wake-up
				// id that matches no model shows the none label.
				String qichuangModeID = conModelEntity.getQichuangid();

				if (!StringTool.getIsNull(qichuangModeID)) {
					int qichuangID = Integer.parseInt(qichuangModeID);
					ArrayList<ConModelEntity> cl = controlModelManager.GetAllConModelEntitysByID(qichuangID);
					if (cl != null && cl.size() > 0) {
						QichuangTV.setText(cl.get(0).getSpare2());
					} else {
						QichuangTV.setText(R.string.ui_null);
					}
					QichuangZhuLL.setVisibility(View.VISIBLE);
				}

				// With no stored wake-up id the row still appears, set to none, as long as at
				// least one type-13 model exists.
				if (QichuangZhuLL.getVisibility() != View.VISIBLE) {
					if (qichuanglist != null && qichuanglist.size() > 0) {
						QichuangZhuLL.setVisibility(View.VISIBLE);
						QichuangTV.setText(R.string.ui_null);
					}
				}

			}

		}
		// toSetAdapter reads ShuimianTV, so it must run after the sleep-scene label is filled
		// above.
		toSetAdapter();
		// The gateway query comes last because its reply in setView marks entries of list, which
		// must already be built.
		getQiye();

	}

	/**
	 * Rebuilds list from the first scene named in ShuimianTV with a nonzero id. Each sensor item's
	 * param goes through TouchuanUtil.puJianchaNum with 8, and items of the same sensor are joined
	 * with "-": a sensor with params p1 and p2 gets "q1-q2", where q is each puJianchaNum result.
	 * Every entry starts selected.
	 */
	private void toSetAdapter() {

		if (list == null) {
			list = new ArrayList<huilu>();
		} else {

			// The list is cleared rather than replaced because the adapter holds this same
			// instance; a new list would leave the grid showing stale data.
			list.clear();
		}
		List<ConModelItemEntity> itemlist = new ArrayList<ConModelItemEntity>();

		/**
		 * 睡眠场景
		 */
		String window = ShuimianTV.getText().toString().trim();
		if (!StringTool.getIsNull(window)) {
			Scene scene = null;
			// Several scenes can share a name; the first with a nonzero id is used.
			List<Scene> sl = sceneManager.GetScene(window);
			for (int i = 0; i < sl.size(); i++) {
				if (sl.get(i).getId() != 0) {
					scene = sl.get(i);
					break;
				}
			}

			if (scene != null) {
				/**
				 * 传感器ID -> 按键参数
				 */
				Map<Integer, String> mapS = new HashMap<Integer, String>();
				List<SceneSensorItem> beiguanglist = sceneSensorItemManager.GetAllSceneSensors(scene.getId());
				for (int i = 0; i < beiguanglist.size(); i++) {
					SceneSensorItem s = beiguanglist.get(i);
					int sensorid = s.getSensorId();
					if (mapS.containsKey(sensorid)) {
						String str = mapS.get(sensorid);
						str = str + "-" + TouchuanUtil.puJianchaNum(s.getParam(), 8);
						mapS.put(sensorid, str);
					} else {
						mapS.put(sensorid, TouchuanUtil.puJianchaNum(s.getParam(), 8));
					}

				}
				// Keys come from a HashMap, so entries are added in hash order rather than the
				// scene's item order.
				for (Integer key : mapS.keySet()) {
					DebugLog.E_Z(key + "-key--" + mapS.get(key));
					Sensor sensor = sensorManager.GetSensor(key);
					// Sensors of the listed types, and any type SensorType.isDingshiQi accepts,
					// are left out; a sensor id that GetSensor does not find is skipped.
					if (sensor != null && sensor.getSensorId() != 0 && sensor.getType() != SensorType.JIAOLIUJIEDIAN_SENSOR
							&& sensor.getType() != SensorType.HONGWAIRENTIGANYING && sensor.getType() != SensorType.HONGWAIRENTIGANYINGWUYUAN
							&& sensor.getType() != SensorType.OCCUPANCY_SENSOR && sensor.getType() != SensorType.INPUT_SWITCH_SENSOR
							&& sensor.getType() != SensorType.MOMENT_SENSOR && sensor.getType() != SensorType.TIME_INTERVAL_SENSOR
							&& sensor.getType() != SensorType.WEEK_CYCLE_SENSOR && sensor.getType() != SensorType.MOMENT_SENSOR_Di && sensor.getType() != SensorType.TIME_INTERVAL_SENSOR_Di
							&& sensor.getType() != SensorType.WEEK_CYCLE_SENSOR_Di && sensor.getType() != SensorType.XUNIKAIGUANLEIXING
							&& sensor.getType() != SensorType.HONGWAILEIDA && !SensorType.isDingshiQi(sensor.getType())) {
						huilu h = new huilu();
						h.setId(sensor.getSensorId());
						h.setName(sensor.getName());
						h.setDizhi(sensor.getAddress());
						h.params = mapS.get(key);
						h.type = sensor.getType();
						h.setIspitch_on(true);
						list.add(h);

					}

				}

			}

		}

		// The adapter is created once; later calls only notify it, which works because list keeps
		// its identity.
		if (adapter == null) {
			adapter = new xuanzeadapter(list, QiyeModelActivity.this);
			adapter.setYincangBox(true);
			tianjiahuiluGridView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		// The other grid excludes names already in list, so it has to be rebuilt after list
		// changes.
		SethongwaiAdapter();

	}

	/**
	 * 设置红外
	 */
	private void SethongwaiAdapter() {
		if (hongwaiList == null) {
			hongwaiList = new ArrayList<huilu>();
		}
		List<huilu> tranlist = new ArrayList<huilu>();
		List<ConModelItemEntity> itemlist = null;
		boolean isyigou = false;
		// isyigou is true for a new model or one without a control-model id, so no stored items
		// are read.
		if (conModelEntity != null && conModelEntity.getControlmodelid() != 0) {
			itemlist = controlModelItemManager.GetAllConModelItemEntitysBycontrolmodelid(conModelEntity
					.getControlmodelid());
		} else {
			isyigou = true;
		}
		/**
		 * 所有传感器
		 */
		List<Sensor> sensorlist = sensorManager.GetAllSensors();
		for (int i = 0; i < sensorlist.size(); i++) {
			Sensor entity = sensorlist.get(i);
			boolean isf = false;
			if (entity != null && entity.getSensorId() != 0 && entity.getType() != SensorType.JIAOLIUJIEDIAN_SENSOR
					&& entity.getType() != SensorType.OCCUPANCY_SENSOR && entity.getType() != SensorType.INPUT_SWITCH_SENSOR
					&& entity.getType() != SensorType.MOMENT_SENSOR && entity.getType() != SensorType.TIME_INTERVAL_SENSOR
					&& entity.getType() != SensorType.WEEK_CYCLE_SENSOR && entity.getType() != SensorType.MOMENT_SENSOR_Di && entity.getType() != SensorType.TIME_INTERVAL_SENSOR_Di
					&& entity.getType() != SensorType.WEEK_CYCLE_SENSOR_Di && entity.getType() != SensorType.SMART_SWITCH && entity.getType() != SensorType.XUNIKAIGUANLEIXING
					&& entity.getType() != SensorType.CHUPINGKAIGUAN && entity.getType() != SensorType.HONGWAILEIDA
					&& entity.getType() != SensorType.CHUPINGKAIGUAN_JICHANEG && entity.getType() != 0x0202
					&& !SensorType.isDingshiQi(entity.getType())) {
				isf = true;
				for (int j = 0; j < list.size(); j++) {
					if (list.get(j).getName().equalsIgnoreCase(entity.getName())) {
						isf = false;
						break;
					}

				}

			}
			if (isf) {
				// Reusing the earlier object by address keeps its selection state when changing
				// the sleep scene triggers a rebuild.
				for (int j = 0; j < hongwaiList.size(); j++) {
					if (hongwaiList.get(j).getDizhi().equals(entity.getAddress())) {
						tranlist.add(hongwaiList.get(j));
						isf = false;
						break;
					}
				}

			}

			if (isf) {
				huilu h = new huilu();
				h.setId(entity.getSensorId());
				h.setName(entity.getName());
				h.setDizhi(entity.getAddress());
				h.type = entity.getType();
				if (isyigou && !SensorType.isHongwai(h.type)) {

					h.setIspitch_on(true);
				}
				if (itemlist != null) {
					for (int j = 0; j < itemlist.size(); j++) {
						if (itemlist.get(j).getAddress().equalsIgnoreCase(entity.getAddress())) {
							h.setIspitch_on(true);
							break;
						}
					}

				}

				tranlist.add(h);

			}

		}
		// tranlist is copied into the same list instance so hongwaiAdapter keeps pointing at live
		// data.
		hongwaiList.clear();
		hongwaiList.addAll(tranlist);
		if (hongwaiAdapter == null) {
			hongwaiAdapter = new xuanzeadapter(hongwaiList, QiyeModelActivity.this);
			hongwai_GV.setAdapter(hongwaiAdapter);
		} else {
			hongwaiAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Wires the click handlers; the anonymous toggle listener shows the wake-up row when the
	 * switch turns off and type-13 models exist, and hides it when the switch turns on.
	 */
	private void click() {
		GengduoTV.setOnClickListener(this);
		ChangjingLL.setOnClickListener(this);

		ShuimianLL.setOnClickListener(this);

		baocunBT.setOnClickListener(this);
		myppw.setListener(this);
		XiaoshuiLL.setOnClickListener(this);
		ShichangLL.setOnClickListener(this);
		GuanBeiguangLL.setOnClickListener(this);
		KaiBeiguangLL.setOnClickListener(this);
		QichuangLL.setOnClickListener(this);

		ZhuangtaiSB.setOnToggleChanged(new SwitchButton.OnToggleChanged() {

			@Override
			public void onToggle(boolean on) {
				DebugLog.E_Z("==on=" + on);
				if (!on) {
					if (qichuanglist != null && qichuanglist.size() > 0) {
						QichuangZhuLL.setVisibility(View.VISIBLE);
					}
				} else {
					QichuangZhuLL.setVisibility(View.GONE);
				}
			}
		});

	}

	private void initTitle() {
		titleBarUI = (TitleBarUI) findViewById(R.id.gaoji_TB);

		titleBarUI.setZhongjianText(getResources().getString(R.string.UIGongzuoMoshi));
		titleBarUI.setLeftImageResources(R.drawable.fanhui);
		// Only the left title button does anything: it closes the page without saving.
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

			}
		});

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: the layout first, then init for views and managers, then initData
		// which reads them, then click.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qiyemodel);
		init();
		initData();
		click();
	}

	@Override
	public void onClick(View v) {
		// The Myppw pickers write into the given TextView and report back through onitem; the
		// three scene rows use the ShowChangjing sheet instead.
		switch (v.getId()) {
		case R.id.GuanBeiguangLL:
			List<String> spr = new ArrayList<String>();
			if (scenes != null)
				for (int i = 0; i < scenes.size(); i++) {
					spr.add(scenes.get(i).getName());
				}
			DebugLog.E_Z("===scenelist==" + spr.size());

			myppw.ShowXuanze(spr, GuanBeiguangTV);
			break;
		case R.id.KaiBeiguangLL:
			List<String> sl6 = new ArrayList<String>();
			if (scenes != null)
				for (int i = 0; i < scenes.size(); i++) {
					sl6.add(scenes.get(i).getName());
				}

			myppw.ShowXuanze(sl6, KaiBeiguangTV);
			break;

		case R.id.QichuangLL:
			List<String> sl7 = new ArrayList<String>();
			if (qichuanglist != null) {

				for (int i = 0; i < qichuanglist.size(); i++) {
					sl7.add(qichuanglist.get(i).getSpare2());
				}
			}
			// The wake-up picker always ends with a none entry, which baocun turns into no wake-up
			// id.
			sl7.add(getString(R.string.ui_null));

			myppw.ShowXuanze(sl7, QichuangTV);
			break;
		case R.id.ChangjingLL:
			ShowChangjing(0);
			break;
		case R.id.ShuimianLL:
			ShowChangjing(1);
			break;
		case R.id.XiaoshuiLL:
			ShowChangjing(2);
			break;
		case R.id.ShichangLL:
			List<String> sc = new ArrayList<String>();
			// Offers 5 to 60 seconds in steps of 5: i from 1 to 12 gives 5, 10, … 60, each
			// followed by the seconds unit that baocun strips before parsing.
			for (int i = 1; i <= 12; i++) {
				sc.add(5 * i + " " + this.getResources().getString(R.string.add_device_second));
			}
			myppw.ShowXuanze(sc, ShichangTV);
			break;
		case R.id.baocunBT:
			baocun();
			break;

		default:
			break;
		}
	}

	/**
	 * 显示场景
	 * 
	 * @param index
	 */
	private void ShowChangjing(final int index) {
		final ShowDialog showDialog = new ShowDialog(this);
		final SelectXiangqingView view = new SelectXiangqingView(this);
		List<SelectXiangqingEntity> list = new ArrayList<SelectXiangqingEntity>();
		String str = "";
		switch (index) {
		case 0:
			str = ChangjingTV.getText().toString();
			break;
		case 1:
			str = ShuimianTV.getText().toString();
			break;

		default:
			str = XiaoshuiTV.getText().toString();
			break;
		}
		int position = 0;
		for (int y = 0; y < scenes.size(); y++) {
			Scene s = scenes.get(y);
			if (s.getName().equalsIgnoreCase(str)) {
				position = y;
			}
			SelectXiangqingEntity en = new SelectXiangqingEntity();
			en.setAddr(s.getAddr());
			en.setName(s.getName());
			en.setType(0);
			en.setPosition(y);
			list.add(en);
		}
		if (index != 1) {
			SelectXiangqingEntity sele2 = new SelectXiangqingEntity();
			sele2.setName(getResources().getString(R.string.ui_null));
			sele2.setType(0);
			// The none entry gets position scenes.size(), one past the last scene, so the edit
			// callback's bound check ignores it.
			sele2.setPosition(scenes.size());
			list.add(sele2);
		}

		view.setList(list, position);
		view.setShezhiListener(new ShezhiListener() {

			@Override
			public void Shezhireturn(Object object) {
				SelectXiangqingEntity en = (SelectXiangqingEntity) object;
				int position = en.getPosition();
				if (scenes.size() > position) {

					Intent intent = new Intent(QiyeModelActivity.this, xiugaichangjingActivity.class);
					intent.putExtra("type", 1);
					intent.putExtra("sceneId", scenes.get(position).getId());
					startActivity(intent);
				}
			}
		});
		view.setMySwitchListener(new MySwitchListener() {

			@Override
			public void queding(Object object) {
				if (showDialog != null) {
					showDialog.dismiss();
				}
				SelectXiangqingEntity en = (SelectXiangqingEntity) object;
				switch (index) {
				case 0:
					ChangjingTV.setText(en.getName());
					setTextColor(ChangjingTV, false);
					break;

				case 1:
					ShuimianTV.setText(en.getName());
					// Changing the sleep scene rebuilds both grids from the new scene's sensor
					// items.
					toSetAdapter();
					setTextColor(ShuimianTV, false);
					break;
				default:
					XiaoshuiTV.setText(en.getName());
					String name = en.getName();
					// None hides the duration row; any scene shows it, reset to 15 seconds.
					if (getResources().getString(R.string.ui_null).equalsIgnoreCase(name)) {
						XiaoshuiShichangLL.setVisibility(View.GONE);
					} else {
						XiaoshuiShichangLL.setVisibility(View.VISIBLE);
						ShichangTV.setText("15 " + getResources().getString(R.string.add_device_second));
					}

					break;
				}

			}

			@Override
			public void quxiao() {
				if (showDialog != null) {
					showDialog.dismiss();
				}

			}
		});

		showDialog.setShowStyle(1);
		showDialog.setView(view, android.view.Gravity.BOTTOM);

	}

	/**
	 * Validates and builds a ConModelEntity from the screen, then sends it through sendUPList;
	 * nothing is saved locally until message 3. Missing gateway returns silently, while a missing
	 * scene, sleep scene or empty list shows a toast.
	 */
	private void baocun() {
		ConModelEntity entity = new ConModelEntity();
		String jishuqishebei = smartSwitchXuanzeView.getAddr();
		if (StringTool.getIsNull(jishuqishebei)) {
			return;
		}
		String changjing = ChangjingTV.getText().toString().trim();
		if (StringTool.getIsNull(changjing)) {
			showToast(getResources().getString(R.string.StrselectChangjing));
			return;
		}
		String shuimianwuren = ShuimianTV.getText().toString().trim();
		if (StringTool.getIsNull(shuimianwuren)) {
			showToast(getResources().getString(R.string.StrselectShuimianChangjing));
			return;
		}
		if (list.size() == 0) {
			showToast(getResources().getString(R.string.StrShuimianKaiguanNull));
			return;
		}
		// Scenes are resolved by label name; the none label stores NULLADDR instead.
		if (!getResources().getString(R.string.ui_null).equals(changjing)) {
			List<Scene> sl = sceneManager.GetScene(changjing);
			for (int i = 0; i < sl.size(); i++) {
				if (sl.get(i).getId() != 0) {
					entity.setSceneaddr(sl.get(i).getAddr() + "");
					break;
				}
			}

		} else {
			entity.setSceneaddr(NULLADDR);
		}
		List<Scene> sl1 = sceneManager.GetScene(shuimianwuren);
		for (int i = 0; i < sl1.size(); i++) {
			if (sl1.get(i).getId() != 0) {
				entity.setWindow(sl1.get(i).getAddr() + "");
				break;
			}
		}

		progressDialog = MYProgrssDialog.createProgrssDialog(this);
		progressDialog.shows(progressDialog, getResources().getString(R.string.StrShezhiKongzhiMoshi), 0,
				0);

		// post queues the first tick on this thread's looper, so the reset to 0 below runs before
		// it.
		timeoutHandler.post(myRunnable);
		currentCount = 0;

		// Spare3 stays null while the switch is on; only the off state writes "1".
		if (!ZhuangtaiSB.isToggleOn()) {
			entity.setSpare3("1");
		}
		/**
		 * 网关地址
		 */
		entity.setGateway(jishuqishebei);
		entity.setModelType(flag);

		List<ConModelItemEntity> kaiguanList = new ArrayList<ConModelItemEntity>();
		// Each candidate sensor is kept only when its address matches an entry of list,
		// case-insensitive, and then carries that entry's joined params.
		List<Sensor> beiguanglist = sensorManager.GetNotContainTimeSensor();
		for (int i = 0; i < beiguanglist.size(); i++) {
			ConModelItemEntity ite = new ConModelItemEntity();
			Sensor sensor = beiguanglist.get(i);
			if (sensor != null && sensor.getSensorId() != 0 && sensor.getType() != SensorType.JIAOLIUJIEDIAN_SENSOR
					&& sensor.getType() != SensorType.HONGWAIRENTIGANYING && sensor.getType() != SensorType.HONGWAIRENTIGANYINGWUYUAN
					&& sensor.getType() != SensorType.OCCUPANCY_SENSOR && sensor.getType() != SensorType.INPUT_SWITCH_SENSOR
					&& sensor.getType() != SensorType.MOMENT_SENSOR && sensor.getType() != SensorType.TIME_INTERVAL_SENSOR
					&& sensor.getType() != SensorType.WEEK_CYCLE_SENSOR && sensor.getType() != SensorType.MOMENT_SENSOR_Di && sensor.getType() != SensorType.TIME_INTERVAL_SENSOR_Di
					&& sensor.getType() != SensorType.WEEK_CYCLE_SENSOR_Di
					&& !SensorType.isDingshiQi(sensor.getType()) && sensor.getType() != SensorType.SMART_SWITCH) {
				ite.setAddress(beiguanglist.get(i).getAddress());
				boolean isc = false;
				for (int j = 0; j < list.size(); j++) {
					if (ite.getAddress().equalsIgnoreCase(list.get(j).getDizhi())) {
						isc = true;
						ite.setParam(list.get(j).params);
						break;
					}
				}
				if (isc) {
					kaiguanList.add(ite);
				}

			}

		}
		// Ticked entries from the other grid are added with just their address.
		if (hongwaiList != null && hongwaiList.size() > 0) {
			for (int i = 0; i < hongwaiList.size(); i++) {
				huilu l = hongwaiList.get(i);
				if (l.ispitch_on()) {
					ConModelItemEntity ite = new ConModelItemEntity();
					ite.setAddress(l.getDizhi());
					kaiguanList.add(ite);
				}
			}
		}
		if (flag == 10) {
			// The xiaoshui label is matched by scene name; when no scene has that name, AddParam
			// stays unset.
			String addr = XiaoshuiTV.getText().toString().trim();
			List<Scene> sl2 = sceneManager.GetScene(addr);
			for (int i = 0; i < sl2.size(); i++) {
				if (sl2.get(i).getId() != 0) {
					entity.setAddParam(sl2.get(i).getAddr() + "");
					break;
				}
			}

			// When IsNewBeiguangExistence is true, each chosen scene that lacks an 8-character
			// description gets one from XuniKaiguanTools, which is saved and marks the data
			// version. Then "-description" is appended, so window "A" becomes "A-D".
			if (BeiguangTypeUtil.IsNewBeiguangExistence(QiyeModelActivity.this)) {
				// 睡眠场景：追加虚拟地址
				if (!StringTool.getIsNull(shuimianwuren)) {
					List<Scene> slShuimian = sceneManager.GetScene(shuimianwuren);
					for (int i = 0; i < slShuimian.size(); i++) {
						Scene sce = slShuimian.get(i);
						if (sce.getId() != 0) {
							if (StringTool.getIsNull(sce.getDescription()) || sce.getDescription().length() != 8) {
								sce.setDescription(XuniKaiguanTools.getVirtualAddr());
								sceneManager.UpdateScene(sce);
								UP_version.UP_version_save(this);
							}
							entity.setWindow(entity.getWindow() + "-" + sce.getDescription());
							break;
						}
					}
				}
				// 场景：追加虚拟地址
				if (!StringTool.getIsNull(changjing)) {
					List<Scene> slShuimian = sceneManager.GetScene(changjing);
					for (int i = 0; i < slShuimian.size(); i++) {
						Scene sce = slShuimian.get(i);
						if (sce.getId() != 0) {
							if (StringTool.getIsNull(sce.getDescription()) || sce.getDescription().length() != 8) {
								sce.setDescription(XuniKaiguanTools.getVirtualAddr());
								sceneManager.UpdateScene(sce);
								UP_version.UP_version_save(this);
							}

							entity.setSceneaddr(entity.getSceneaddr() + "-" + sce.getDescription());
							break;
						}
					}
				}

			}

			// A named wake-up model adds "#id" to AddParam: AddParam "A" with id 7 becomes "A#7",
			// and a null AddParam becomes "#7". None, or a name with no match, leaves cid at 0 and
			// adds nothing.
			if (QichuangZhuLL.getVisibility() == View.VISIBLE) {
				String qichuangmode = QichuangTV.getText().toString().trim();
				int cid = 0;
				if (!getResources().getString(R.string.ui_null).equals(qichuangmode)) {

					for (int q = 0; q < qichuanglist.size(); q++) {
						ConModelEntity c = qichuanglist.get(q);
						if (qichuangmode.equals(c.getSpare2())) {
							cid = c.getControlmodelid();
							break;
						}
					}
				}
				if (cid != 0) {
					String Ad = entity.getAddParam();
					if (Ad == null) {
						Ad = "";
					}
					Ad = Ad + "#" + cid;
					entity.setAddParam(Ad);
				}

			}

		}

		// "15 " plus the unit parses to 15; an unparsable label is only logged and the time stays
		// unset.
		String time = ShichangTV.getText().toString().trim();
		if (!StringTool.getIsNull(time)) {

			try {
				entity.setTime(Integer.parseInt(time.replace(
						" " + this.getResources().getString(R.string.add_device_second), "")));
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		entity.setList(kaiguanList);
		// Replies to sendUPList arrive at sendShebei through this listener.
		smartSwitchUtil.setGatewayShebeiListener(this);
		// Kept so message 3 can hand it to SetSQL once the gateway confirms.
		baocunentity = entity;
		List<Integer> delDeamposList = null;
		// delmaps keys are gateway model ids with no local model of this type, collected by
		// ChaxunShebei; they are sent for deletion with this save.
		if (delmaps != null) {
			delDeamposList = new ArrayList<Integer>();
			for (Integer key : delmaps.keySet()) {
				delDeamposList.add(key);
			}
		}
		// An existing model is sent under its own id; a new one is sent with GetMaxId() plus one.
		if (conModelEntity != null && ConModelID != -1) {
			smartSwitchUtil.sendUPList(entity.getGateway(), flag, entity, conModelEntity.getControlmodelid(),
					delDeamposList);

		} else {
			int maxid = controlModelManager.GetMaxId();

			smartSwitchUtil.sendUPList(entity.getGateway(), flag, entity, maxid + 1, delDeamposList);
		}

	}

	@Override
	public void onToggle(boolean on) {

	}

	private void jianchaHuanyingyu() {

		ShowDialog showDialog = new ShowDialog(QiyeModelActivity.this);
	}

	/**
	 * Posts message 5 to close the page when the config flag is 0 or no sensor passes isBeiguang;
	 * otherwise pushes the matching channels first. The local flag hides the field of the same
	 * name.
	 */
	private void jianchaBeiguangTishi() {
		int flag = ConfigManager.GetBeiguangZiQidongFlag();
		List<Sensor> slist = new SensorManager().GetAllSensors();
		boolean isBe = false;
		for (int i = 0; i < slist.size(); i++) {
			if (SensorType.isBeiguang(slist.get(i).getType())) {
				isBe = true;
				break;
			}
		}
		if (flag == 0 || !isBe) {
			handler.sendEmptyMessage(5);
		} else {
			tuisongBeiguang();
		}

	}

	private void tuisongBeiguang() {
		// The config flag is reset before the push starts, and message 5 follows whatever result
		// TuisongZongjie reports.
		ConfigManager.updateBeiguangZiQidongFlag(0);
		ChannelManager manager = new ChannelManager();
		List<huilu> list = new ArrayList<huilu>();
		List<Channel> channelist = manager.GetAllChannelsG();
		for (int i = 0; i < channelist.size(); i++) {
			Channel channel = channelist.get(i);
			if (SensorType.isBeiguang(channel.getChannelType())) {
				huilu huilu = new huilu();
				huilu.setName(channel.getName());
				huilu.setDizhi(channel.getAddress());
				huilu.setLeixing(channel.getChannelType() + "");
				huilu.setId(channel.getChannelId());
				list.add(huilu);
			}
		}
		tuisong_tools tuisong_tools = new tuisong_tools(QiyeModelActivity.this, list);
		tuisong_tools.setBeiguangFlag(2);
		tuisong_tools.setTuisongZongjieListener(new TuisongZongjieListener() {

			@Override
			public void TuisongZongjie(boolean is) {
				handler.sendEmptyMessage(5);
			}
		});
		tuisong_tools.tuisong();
	}

	@Override
	public void onitem(Object obj) {
		try {
			Map<String, Object> map = (Map<String, Object>) obj;
			int viewid = (int) map.get("viewid");
			int id = (int) map.get("id");
			switch (viewid) {
			case R.id.ChangjingTV:
				setTextColor(ChangjingTV, false);
				break;

			case R.id.ShuimianTV:
				if (scenes != null && id < scenes.size()) {

					ShuimianTV.setText(scenes.get(id).getName());
				}
				toSetAdapter();
				setTextColor(ShuimianTV, false);
				break;
			case R.id.XiaoshuiTV:
				String name = (String) map.get("data");
				if (getResources().getString(R.string.ui_null).equalsIgnoreCase(name)) {
					XiaoshuiShichangLL.setVisibility(View.GONE);
				} else {
					XiaoshuiShichangLL.setVisibility(View.VISIBLE);
					ShichangTV.setText("15 " + getResources().getString(R.string.add_device_second));
				}
				break;
			default:
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 超时计数，达到 MAX_COUNT 时判定超时
	 */
	private int currentCount = 0;

	@Override
	public void sendShebei(int type, Object object) {
		switch (type) {
		case 0x00:
			handler.sendEmptyMessage(8);
			break;
		case 0x08:
			handler.sendEmptyMessage(4);
			break;
		default:
			break;
		}
	}

	/**
	 * 超时检查用的 Handler
	 */
	private Handler timeoutHandler = new Handler();

	/**
	 * 定时器
	 */
	private Runnable myRunnable = new Runnable() {

		/**
		 * 设置定时器
		 */
		@Override
		public void run() {
			// After posting message 2 the runnable still reschedules itself; message 2 then
			// removes it.
			if (currentCount == MAX_COUNT) {
				currentCount = 0;
				handler.sendEmptyMessage(2);
			}
			timeoutHandler.postDelayed(this, 1 * 1000);
			currentCount++;
		}
	};

	/**
	 * All gateway outcomes run here on the main thread; each case that ends a wait closes the
	 * progress dialog and removes the tick runnable. Exceptions are logged and false is always
	 * returned.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(@NonNull Message msg) {
			try {
				switch (msg.what) {

				case 0x01: // 成功响应
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					currentCount = 0;
					timeoutHandler.removeCallbacks(myRunnable);
					// Query finished: setView compares baocunentity, filled by ChaxunShebei, with
					// the screen.
					setView();
					break;
				case 0x02:
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					currentCount = 0;
					timeoutHandler.removeCallbacks(myRunnable);
					showToast(getResources().getString(R.string.over_time));
					// Query timed out or failed: the grid is rebuilt and every entry is flagged
					// with isError.
					toSetAdapter();
					for (int i = 0; i < list.size(); i++) {
						list.get(i).isError = true;
					}
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					break;

				case 0x03:
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					currentCount = 0;
					timeoutHandler.removeCallbacks(myRunnable);
					showToast(getResources().getString(R.string.str_setup_succeed));
					// Gateway accepted the save and the environment push has ended, so the model
					// is written locally and the data is marked changed.
					SetSQL(baocunentity);

					ConfigManager.UpdateDataSign(1);
					UP_version.UP_version_save(QiyeModelActivity.this, true);
					if (shezhi_view.view != null) {
						shezhi_view.view.initData();
					}
					// After the push prompt ends, message 9 decides between pushing channels and
					// closing the page.
					ControlModelUtil.tishiTuisong(QiyeModelActivity.this, new FinishListener() {

						@Override
						public void tofinish() {
							handler.sendEmptyMessage(9);
						}
					}, new TuisongFupeizhiListener() {

						@Override
						public void tuisongWancheng(Object object) {
							ConfigManager.updateBeiguangZiQidongFlag(0);
						}
					});
					break;

				case 0x04:
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					currentCount = 0;
					timeoutHandler.removeCallbacks(myRunnable);
					showToast(getResources().getString(R.string.over_time));
					break;

				case 0x05:
					finish();
					break;

				case 0x07:
					initData();
					break;
				case 0x08:
					currentCount = 0;
					timeoutHandler.removeCallbacks(myRunnable);
					// Save accepted: the counter stops, and the environment push posts message 3
					// when it ends.
					TuisongSSHuanjing();
					break;
				case 0x09:
					jianchaBeiguangTishi();
					break;
				case 0x0A:
					jianchaHuanyingyu();
					break;
				default:
					break;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
	});

	@Override
	public void ChaxunShebei(int type, Object object) {
		switch (type) {
		case 0x00:
			try {
				Map<Integer, String> map = (Map<Integer, String>) object;
				List<ConModelEntity> list = controlModelManager.GetAllConModelEntitysBy(flag);
				if (map != null) {

					if (map.containsKey(ConModelID)) {
						String datastr = map.get(ConModelID);
						SmartSwitchUtil smartSwitchUtil = new SmartSwitchUtil(this);
						ConModelEntity entity = null;
						if (flag != 10) {
							entity = smartSwitchUtil.jiexuQiye(datastr);
						} else {
							entity = smartSwitchUtil.jiexuQiyeZengQiang(datastr);

						}
						String jishuqishebei = smartSwitchXuanzeView.getAddr();
						if (entity != null) {
							entity.setGateway(jishuqishebei);
							baocunentity = entity;
						}

					}

					// Removes keys from the map it was handed, so the caller's map shrinks too.
					for (int i = 0; i < list.size(); i++) {
						ConModelEntity entity = list.get(i);
						if (map.containsKey(entity.getControlmodelid())) {
							map.remove(entity.getControlmodelid());
						}
					}
					delmaps = map;

					DebugLog.E_Z("--delmaps.size()-" + (delmaps != null ? delmaps.size() : 0));
				}
				// Sent even when this model's id is absent; setView then finds baocunentity null
				// and flags every entry.
				handler.sendEmptyMessage(0x01);

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 0x08:
			handler.sendEmptyMessage(2);
			break;
		default:
			break;
		}
	}

	private Map<Integer, String> delmaps = null;

	/**
	 * Pushes environment parameters, showing progress, and reports through message 3. A 15-second
	 * TimerTask posts it on timeout; the callback cancels the task and posts it only when cancel
	 * returns true (the task had not run yet), so each call produces one message 3. The callback's
	 * type value is not read.
	 */
	private void TuisongSSHuanjing() {

		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.setMessage(getString(R.string.UITuisongHuanjingcanshu) + "...");

		} else {
			progressDialog = MYProgrssDialog.createProgrssDialog(QiyeModelActivity.this);
			progressDialog.shows(progressDialog, getString(R.string.UITuisongHuanjingcanshu) + "...",
					0, 0);
		}
		progressDialog.showJindu();
		// The field keeps the timer so the callback can cancel it; the task cancels its own copy
		// t.
		final Timer t = timer = new Timer();
		final TimerTask timeoutTask = new TimerTask() {

			@Override
			public void run() {
				t.cancel();
				handler.sendEmptyMessage(0x03);
			}
		};
		timer.schedule(timeoutTask, 1000 * 15);
		TongxunServerUtil.ChaxunHuanjingCanshu(QiyeModelActivity.this, new TuisongHuanjingcanshuListener() {

			@Override
			public void tuisonHuanjingLiucheng(int type) {
				boolean pending = timeoutTask.cancel();
				if (timer != null) {
					timer.cancel();
				}

				if (pending) {
					handler.sendEmptyMessage(0x03);
				}
			}
		});
	}

	/**
	 * 保存到数据库：新建时新增，已有时更新；
	 * 更新时先删除原有的控制模式明细，再写入新的明细
	 * @param entity
	 */
	private void SetSQL(ConModelEntity entity) {
		// A new row is added only when there is neither an id nor a loaded model; otherwise
		// conModelEntity itself is changed and updated.
		ConModelEntity newEntity = new ConModelEntity();
		newEntity.setModelType(flag);

		boolean isadd = false;

		if (ConModelID == -1 && this.conModelEntity == null) {
			isadd = true;
		} else {
			newEntity = conModelEntity;
		}

		List<Scene> jiaruScelist = new ArrayList<Scene>();

		if (entity != null) {
			newEntity.setTime(entity.getTime());
			newEntity.setWindow(entity.getWindow());
			newEntity.setSceneaddr(entity.getSceneaddr());
			newEntity.setGateway(entity.getGateway());
			newEntity.setSpare3(entity.getSpare3());
			newEntity.setAddParam(entity.getAddParam());
			// Scene lookup uses only the first part of the "address-description" value written by
			// baocun.
			jiaruScelist = sceneManager.GetSceneByaddr2(
					entity.getSceneaddr() != null ? entity.getSceneaddr().split("-")[0] : null);
		}

		newEntity.setSpare2(smartSwitchXuanzeView.getName());// 名称
		int managerid = 0;
		if (isadd) {
			if (StringTool.getIsNull(newEntity.getSpare2())) {
				newEntity.setSpare2(getname());
			}
			managerid = controlModelManager.add_entity(newEntity);
			newEntity.setControlmodelid(managerid);
		} else {
			// The condition is true for null and for any non-empty value, so on update Spare1
			// always ends as an empty string.
			if (!"".equalsIgnoreCase(newEntity.getSpare1()) || "0".equalsIgnoreCase(newEntity.getSpare1())) {
				newEntity.setSpare1("");
			}
			if (StringTool.getIsNull(newEntity.getSpare2())) {
				newEntity.setSpare2(getname());
			}

			managerid = newEntity.getControlmodelid();
			controlModelManager.Update(newEntity);
		}
		/**
		 * 更新的话删除之前的控制模式详细
		 */
		if (!isadd) {
			// Existing items are deleted before the new ones are added, so saving replaces rather
			// than merges the model's items.
			controlModelItemManager.delete_entity(newEntity.getControlmodelid());
		}

		if (entity.getList() != null) {
			for (int i = 0; i < entity.getList().size(); i++) {
				ConModelItemEntity ite = new ConModelItemEntity();
				ConModelItemEntity wr = entity.getList().get(i);
				ite.setAddress(wr.getAddress());
				ite.setParam(wr.getParam());
				// Each item is tied to managerid, the id returned by add_entity or the existing
				// model's id.
				ite.setControlmodelid(managerid);
				/**
				 * 记录传感器ID
				 */
				Sensor sensorEntity = sensorManager.GetSensor(wr.getAddress());
				// Spare1 of an item records the sensor id when the address resolves to a sensor.
				if (sensorEntity != null && sensorEntity.getSensorId() != 0) {
					ite.setSpare1(sensorEntity.getSensorId() + "");
				}

				DebugLog.E_Z("=e=" + ite.toString());
				controlModelItemManager.add_entity(ite);
			}
		}
		if (jiaruScelist != null && jiaruScelist.size() > 0) {
			setQiyeChangjing(jiaruScelist.get(0));
		}
		QiyeBeiguangUtil.JianchaShuimianQiye(QiyeModelActivity.this);
	}

	/**
	 * 保存数据
	 * 
	 * @param sl
	 */
	private void setQiyeChangjing(Scene sl) {
		DebugLog.E_Z("=scene=" + sl.toString());
		BeiGuangAnjianUtil.setQiyeScenes(this, sl);

	}

	/**
	 * Returns the base name for this flag when no model has it. Otherwise suffixes start at the
	 * count of models of this type plus one and climb until unused: base "N" taken, two models,
	 * "N3" taken gives "N4".
	 */
	private String getname() {
		ArrayList<ConModelEntity> cl = controlModelManager.GetAllConModelEntitysBy(flag);
		String str = this.getResources().getString(R.string.UIqiyemoshi);
		if (flag == 10) {
			str = this.getResources().getString(R.string.UIqiye_zengqiang);

		}
		int count = controlModelManager.Getcount_Name(str);
		if (count == 0) {
			return str;
		}

		return sendname(str, cl.size() + 1);
	}

	/**
	 * One recursive call per taken name, so depth equals the number of consecutive taken suffixes.
	 */
	private String sendname(String str, int index) {

		int count = controlModelManager.Getcount_Name(str + index);
		if (count > 0) {
			return sendname(str, index + 1);
		} else {

			return str + index;
		}

	}

	/**
	 * 查询
	 */
	private void getQiye() {

		if (ConModelID == -1) {
			return;
		}
		String jishuqishebei = smartSwitchXuanzeView.getAddr();
		if (StringTool.getIsNull(jishuqishebei)) {

			return;
		}
		progressDialog = MYProgrssDialog.createProgrssDialog(this);
		progressDialog.shows(progressDialog, getResources().getString(R.string.StrChaxunWurenMoshi), 0, 0);

		timeoutHandler.post(myRunnable);
		currentCount = 0;

		smartSwitchUtil.setGatewayShebeiListener(this);
		smartSwitchUtil.smartSwitchChaxun(jishuqishebei, flag);
	}

	/**
	 * Compares gateway data (entity) with the stored model on the sleep scene, the night scene and
	 * switch addresses. Rows that differ get flag and biaotiflag 1 and the local value via
	 * setFuwquqiNeirong. With every row matching no dialog opens; confirming with true saves again
	 * through baocun.
	 */
	private void showDuibi(final ConModelEntity entity) {

		if (entity == null) {
			return;
		}
		List<UIHuanjingSmartSwitchEntity> bangdingList = new ArrayList<UIHuanjingSmartSwitchEntity>();

		List<ConModelEntity> sl = controlModelManager.GetAllConModelEntitysByID(ConModelID);
		ConModelEntity conentity = null;
		if (sl != null && sl.size() > 0) {
			conentity = sl.get(0);
		}
		if (conentity == null) {
			return;
		}
		try {
			if (!StringTool.getIsNull(conentity.getWindow())) {
				// The "-description" part is dropped so only scene addresses are compared.
				conentity.setWindow(conentity.getWindow().split("-")[0]);
			}

			if (!StringTool.getIsNull(conentity.getSceneaddr())) {
				conentity.setSceneaddr(conentity.getSceneaddr().split("-")[0]);
			}

		} catch (Exception e1) {

			e1.printStackTrace();
		}

		/**
		 * 睡眠场景
		 */
		boolean is = false;

		if (conentity.getWindow() != null) {

			if (conentity.getWindow().equalsIgnoreCase(entity.getWindow())) {
				is = true;
			}
		}
		String shuimian = entity.getWindow();

		List<Scene> scelist = sceneManager.GetSceneByaddr2(entity.getWindow());
		if (scelist != null && scelist.size() > 0) {
			Scene sc = scelist.get(0);
			shuimian = sc.getName() + "(" + sc.getAddr() + ")";
		}

		UIHuanjingSmartSwitchEntity k = new UIHuanjingSmartSwitchEntity(this.getResources().getString(
				R.string.UIShuimianChangjing), shuimian, 0);
        bangdingList.add(k);

		if (!is) {
			String str = conentity.getWindow();
			scelist = sceneManager.GetSceneByaddr2(conentity.getWindow());
			if (scelist != null && scelist.size() > 0) {
				Scene sc = scelist.get(0);
				str = sc.getName() + "(" + sc.getAddr() + ")";
			}
			k.setFuwquqiNeirong(str);
            k.flag = 1;
            k.biaotiflag = 1;
		}

		/**
		 * 起夜场景
		 */
		boolean isQuanwu = false;

		if (conentity.getSceneaddr() != null) {
			if (conentity.getSceneaddr().equalsIgnoreCase(entity.getSceneaddr())) {
				isQuanwu = true;
			}
		}

		String quanwu = entity.getSceneaddr();
		scelist = sceneManager.GetSceneByaddr2(entity.getSceneaddr());
		if (scelist != null && scelist.size() > 0) {
			Scene sc = scelist.get(0);
			quanwu = sc.getName() + "(" + sc.getAddr() + ")";
		}
		k = new UIHuanjingSmartSwitchEntity(this.getResources().getString(R.string.UIQiyeChangjing), quanwu, 0);
		bangdingList.add(k);
		if (!isQuanwu) {
			String str = conentity.getSceneaddr();
			scelist = sceneManager.GetSceneByaddr2(conentity.getSceneaddr());
			if (scelist != null && scelist.size() > 0) {
				Scene sc = scelist.get(0);
				str = sc.getName() + "(" + sc.getAddr() + ")";
			}
			k.setFuwquqiNeirong(str);
            k.flag = 1;
            k.biaotiflag = 1;
		}

		/**
		 * 选择开关按键
		 */
		StringBuffer buffStr = new StringBuffer();
		// Gateway items without a param are not listed.
		for (int i = 0; i < entity.getList().size(); i++) {
			if (StringTool.getIsNull(entity.getList().get(i).getParam())) {
				continue;
			}
			if (buffStr.length() != 0) {
				buffStr.append("\n");
			}
			String addr = entity.getList().get(i).getAddress();
			Sensor sensor = sensorManager.GetSensor(entity.getList().get(i).getAddress());
			if (sensor != null && sensor.getAddress() != null) {
				addr = sensor.getName() + "(" + sensor.getAddress() + ")";
			}
			buffStr.append(addr);
		}
		k = new UIHuanjingSmartSwitchEntity(this.getResources().getString(R.string.StrXuanzekaiguanAnjian),
				buffStr.toString(), 0);
		bangdingList.add(k);

		// iskongzhi is set when an entry of list has no address in the gateway items; gateway
		// items absent from list do not set it.
		boolean iskongzhi = false;
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				boolean is1 = true;
				for (int j = 0; j < entity.getList().size(); j++) {
					DebugLog.E_Z(list.get(i).getDizhi() + "-----"
							+ entity.getList().get(j).getAddress());
					if (list.get(i).getDizhi().equalsIgnoreCase(entity.getList().get(j).getAddress())) {
						is1 = false;
						break;
					}
				}
				if (is1) {
					iskongzhi = true;
					break;
				}
			}
		}

		/**
		 * 显示出来
		 */

		if (iskongzhi) {
			StringBuffer str = new StringBuffer();
			for (int h = 0; h < list.size(); h++) {
				if (str.length() != 0) {
					str.append("\n");
				}
				String addr = list.get(h).getDizhi();
				Sensor sensor = sensorManager.GetSensor(list.get(h).getDizhi());
				if (sensor != null && sensor.getAddress() != null) {
					addr = sensor.getName() + "(" + sensor.getAddress() + ")";
				}
				str.append(addr);
			}
			k.setFuwquqiNeirong(str.toString());
            k.flag = 1;
            k.biaotiflag = 1;
		}
		if (!iskongzhi && isQuanwu && is) {
			return;
		}

		final ShowDialog showDialog = new ShowDialog(QiyeModelActivity.this);

		DuibiKongzhiMoshiView duibiKongzhiMoshiView = new DuibiKongzhiMoshiView(this);
		duibiKongzhiMoshiView.Bangding(bangdingList);
		duibiKongzhiMoshiView.setTuisongZongjieListener(new TuisongZongjieListener() {

			@Override
			public void TuisongZongjie(boolean is) {
				if (showDialog != null) {
					showDialog.dismiss();
				}
				if (is) {
					baocun();
				}
			}
		});
		duibiKongzhiMoshiView.setMySwitchListener(new MySwitchListener() {

			@Override
			public void queding(Object object) {
				if (showDialog != null) {
					showDialog.dismiss();
				}
				// Type 1 opens the gateway status page; any other value restores the house file,
				// and a result of 1 reloads the screen through message 7.
				int type = (int) object;
				if (type == 1) {
					Intent intent = new Intent(QiyeModelActivity.this, XitongZhuangtaiWangguanActivity.class);
					intent.putExtra("FLAGDATA", 3);
					startActivity(intent);
				} else {
					final QieHuan_Util qieHuan_Util = new QieHuan_Util(QiyeModelActivity.this);
					final fangjian f = qieHuan_Util.GET_F();
					qieHuan_Util.xiazai_New(f.getHouseid(), f.getName(), new HuiFuFile_Util.huifu_Listener() {

						@Override
						public void on_wancheng(Object obj) {
							qieHuan_Util.add_SHANGCHUAN();
							int type2 = (int) obj;
							if (type2 == 1) {
								handler.sendEmptyMessage(0x07);
							}
						}

					});
				}

			}

			@Override
			public void quxiao() {

				if (showDialog != null) {
					showDialog.dismiss();
				}

			}
		});

		showDialog.setCancelable(false);
		showDialog.setView(duibiKongzhiMoshiView);

	}

	@Override
	public void refreshTitle() {

		super.refreshTitle();

		titleBarUI.setBeijing();

	}

	/**
	 * Animations are loaded once and reused; the save button is hidden while the panel slides in
	 * and reappears when it ends.
	 */
	private void setViewtoShow(boolean isshow) {

		if (isshow) {
			if (animationIn == null) {
				Canshu_LL.setVisibility(View.VISIBLE);
				animationIn = AnimationUtils.loadAnimation(this, R.anim.actionsheet_dialog_in);
				animationIn.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						baocunBT.setVisibility(View.GONE);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {

						Canshu_LL.setVisibility(View.VISIBLE);
						baocunBT.setVisibility(View.VISIBLE);
					}
				});
			}
			Canshu_LL.startAnimation(animationIn);
		} else {
			if (animationOut == null) {
				animationOut = AnimationUtils.loadAnimation(this, R.anim.actionsheet_dialog_out);
				animationOut.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {

						Canshu_LL.setVisibility(View.GONE);
					}
				});
			}
			Canshu_LL.startAnimation(animationOut);
		}

	}

	/**
	 * Applies the gateway's copy after a query. With no parsed data every entry is flagged and
	 * both scene labels turn maroon. Otherwise it sets the switch, scene labels and xiaoshui row,
	 * then picks the sleep scene that best explains the gateway items and flags entries the
	 * gateway lacks.
	 */
	private void setView() {

		if (baocunentity == null) {
			for (int i = 0; i < list.size(); i++) {
				huilu l = list.get(i);
				l.isError = true;
			}
			if (adapter != null) {

				adapter.notifyDataSetChanged();
			}
			setTextColor(ChangjingTV, true);
			setTextColor(ShuimianTV, true);
			return;
		}
		/**
		 * 是否禁用
		 */
		if ("1".equals(baocunentity.getSpare3())) {
			if (ZhuangtaiSB.isToggleOn()) {
				ZhuangtaiSB.setToggleOff();
			}
		} else {

			if (!ZhuangtaiSB.isToggleOn()) {
				ZhuangtaiSB.setToggleOn();
			}
		}

		if (baocunentity.getSceneaddr() != null) {
			if (flag == 10) {
				// Same "address-description" split as initData, here on baocunentity.
				String str[] = baocunentity.getSceneaddr().split("-");
				baocunentity.setSceneaddr(str[0]);

				if (str.length > 1) {
					List<Scene> sl1 = sceneManager.GetSceneByaddr2(str[1]);
					if (sl1 != null && sl1.size() > 0) {
						Scene s = sl1.get(0);
						KaiBeiguangTV.setText(s.getName());
					}
				}

			}
			if (NULLADDR.equals(baocunentity.getSceneaddr())) {
				ChangjingTV.setText(R.string.ui_null);
			} else {
				List<Scene> sl = sceneManager.GetSceneByaddr2(baocunentity.getSceneaddr());
				if (sl != null && sl.size() > 0) {
					Scene s = sl.get(0);
					ChangjingTV.setText(s.getName());
				}
			}
		}
		if (baocunentity.getWindow() != null) {
			if (flag == 10) {
				String str[] = baocunentity.getWindow().split("-");
				baocunentity.setWindow(str[0]);

				if (str.length > 1) {
					List<Scene> sl1 = sceneManager.GetSceneByaddr2(str[1]);
					if (sl1 != null && sl1.size() > 0) {
						Scene s = sl1.get(0);
						GuanBeiguangTV.setText(s.getName());
					}
				}

			}
			List<Scene> sl = sceneManager.GetSceneByaddr2(baocunentity.getWindow());
			if (sl != null && sl.size() > 0) {
				Scene s = sl.get(0);
				ShuimianTV.setText(s.getName());
			}
		}

		{
			String andparm = baocunentity.getxiaoshuiAddr();
			if (!StringTool.getIsNull(andparm)) {
				List<Scene> sl = sceneManager.GetSceneByaddr2(andparm);
				if (sl != null && sl.size() > 0) {
					Scene s = sl.get(0);
					XiaoshuiTV.setText(s.getName());
				}
				ShichangTV.setText(conModelEntity.getTime() + " "
						+ this.getResources().getString(R.string.add_device_second));
				XiaoshuiShichangLL.setVisibility(View.VISIBLE);
			} else {
				XiaoshuiTV.setText(R.string.ui_null);
				XiaoshuiShichangLL.setVisibility(View.GONE);
			}
		}
		// Each item's params give the set of scene ids holding that sensor and param. A set of
		// exactly one is chosen at once; otherwise it is intersected with the running set. Item 1
		// with {2,4} and item 2 with {4,6} give {4}, so scene 4.
		if (baocunentity.getList() != null) {
			/**
			 * 查询谁最合适展示那一个
			 */
			Map<Integer, Integer> map = null;
			int showsenceid = 0;
			for (int i = 0; i < baocunentity.getList().size(); i++) {

				ConModelItemEntity conItem = baocunentity.getList().get(i);

				Sensor sensor = sensorManager.GetSensor(conItem.getAddress());

				Map<Integer, Integer> mapjihe = new HashMap<Integer, Integer>();

				if (conItem.getParam() != null) {
					String[] str = conItem.getParam().split("-");
					for (int j = 0; j < str.length; j++) {
						if (StringTool.getIsNull(str[j])) {
							continue;
						}
						String sparam = str[j];
						// Round-tripping through hex drops leading zeros and lowercases, so
						// "0000001F" is looked up as "1f"; YUYIN_SENSORS use the raw part instead.
						sparam = Integer.toHexString(Integer.parseInt(sparam, 16));

						if (sensor.getType() == SensorType.YUYIN_SENSORS) {
							sparam = str[j];
						}
						List<SceneSensorItem> sceneNeirong2 = sceneSensorItemManager
								.GetAllSceneSensorsBySensorIdByParam(sensor.getSensorId(), sparam);
						for (int k = 0; k < sceneNeirong2.size(); k++) {
							if (!mapjihe.containsKey(sceneNeirong2.get(k).getSceneId())) {
								mapjihe.put(sceneNeirong2.get(k).getSceneId(),
										sceneNeirong2.get(k).getSceneId());
							}
						}
					}

				}
				if (mapjihe.size() == 1) {

					for (Integer key : mapjihe.keySet()) {

						showsenceid = key;
						break;
					}
					break;
				}

				Map<Integer, Integer> mapnew = new HashMap<Integer, Integer>();
				if (map != null) {
					for (Integer key : mapjihe.keySet()) {
						if (map.containsKey(key)) {
							mapnew.put(key, key);

						}

					}
				} else {

					mapnew = mapjihe;
				}
				if (mapnew.size() == 1) {

					for (Integer key : mapnew.keySet()) {

						showsenceid = key;
						break;
					}
					break;
				}

				// An empty intersection stays empty, so no later item can choose a scene.
				map = mapnew;

			}

			if (showsenceid != 0) {
				Scene scene = sceneManager.GetScene(showsenceid);

				ShuimianTV.setText(scene.getName());

				toSetAdapter();
				for (int i = 0; i < list.size(); i++) {
					boolean is = true;
					if (baocunentity.getList() != null) {
						for (int j = 0; j < baocunentity.getList().size(); j++) {
							ConModelItemEntity conItem = baocunentity.getList().get(j);
							if (list.get(i).getDizhi() != null
									&& list.get(i).getDizhi().equalsIgnoreCase(conItem.getAddress())) {
								is = false;
								break;
							}
						}

					}
					// Entries whose address the gateway items lack are flagged with isError for
					// the grid.
					list.get(i).isError = is;

				}
				if (adapter != null) {

					adapter.notifyDataSetChanged();
				}
			} else {
				if (map != null) {
					DebugLog.E_Z(map.toString());
				}
			}

		}

	}

	/**
	 * true paints the label maroon to mark a mismatch; false restores the normal color.
	 */
	private void setTextColor(TextView tv, boolean isf) {
		if (tv != null) {
			if (isf) {

				tv.setTextColor(getResources().getColor(R.color.maroon));
			} else {
				tv.setTextColor(getResources().getColor(R.color.bi_80000000));
			}
		}
	}

	/**
	 * Confirm opens the scan settings page and closes this one; cancel only closes it. The dialog
	 * cannot be dismissed any other way.
	 */
	private void showTishi() {
		final ShowDialog showDialog = new ShowDialog(this);
		tianjiachangyong_dialog_view view = new tianjiachangyong_dialog_view(this,
				getResources().getString(R.string.StrTuiSongChenggongshengxiao), 5);
		view.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {

			@Override
			public void queding() {
				if (showDialog != null) {
					showDialog.dismiss();
				}

				Intent intent = new Intent(QiyeModelActivity.this, shezhi_saomiao_Activity.class);
				startActivity(intent);
				finish();

			}

			@Override
			public void quxiao() {
				if (showDialog != null) {
					showDialog.dismiss();
				}

				finish();

			}
		});
		showDialog.setCancelable(false);
		showDialog.setView(view);

	}

}
