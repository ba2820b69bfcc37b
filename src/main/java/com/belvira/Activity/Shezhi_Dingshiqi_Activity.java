/*
 * Shows the timer sensors stored on the phone as a swipe list, with each sensor's packed hex
 * schedule decoded into display text and edit fields. It also lets the user bind a device address,
 * query that device, edit or remove timers, and send the list back to the device. InitData turns
 * each timer sensor into a row map. That map feeds both the adapter and the extras passed to
 * Dingshiqi_tianjia_Activity, and every refresh rebuilds the list and builds a new adapter.
 * DingshiqiUtil's GatewayShebeiListener callbacks and the 15-second Timer timeouts all post to one
 * main-thread Handler, which dismisses the progress dialog and acts on the result code. The global
 * Appstore.isgengxin_dingshiqi flag marks unsent changes, so back and save go through
 * GenxinDialog. A successful send records a control-mode entry for the address and then offers a
 * push before the screen closes.
 */
package com.belvira.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvira.R;
import com.belvira.adapter.shezhi_dingshiqi_adapter;
import com.belvira.icontrol.businesslogic.AreaSensorItemManager;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.businesslogic.ControlMatchManager;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.businesslogic.SceneChannelItemManager;
import com.belvira.icontrol.businesslogic.SceneManager;
import com.belvira.icontrol.businesslogic.SceneSensorItemManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.businesslogic.XmlOrDatabaseOperator;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Scene;
import com.belvira.icontrol.entities.SceneSensorItem;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.Common;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.utilities.UP_version;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.lanya.tools.Bluetoothtools;
import com.belvira.listener.TitleBarListener;
import com.belvira.listener.TuisongZongjieListener;
import com.belvira.state.Appstore;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.PhoneTools;
import com.belvira.tools.StringTool;
import com.belvira.tools.commonTool;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.activity.SmartConfigActivity;
import com.belvira.tuisong.entity.ConModelEntity;
import com.belvira.tuisong.entity.huilu;
import com.belvira.tuisong.listener.FinishListener;
import com.belvira.tuisong.listener.GatewayShebeiListener;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.showtools.ShowView;
import com.belvira.tuisong.sql.ControlModelManager;
import com.belvira.tuisong.tools.tuisong_tools;
import com.belvira.tuisong.uijikong.listener.HttpResponseListener;
import com.belvira.tuisong.uijikong.util.DingshiqiHttpUtil;
import com.belvira.tuisong.uikongzhimoshi.MenxianMoshiActivity;
import com.belvira.tuisong.uikongzhimoshi.util.ControlModelUtil;
import com.belvira.tuisong.uikongzhimoshi.util.DingshiqiUtil;
import com.belvira.tuisong.uikongzhimoshi.view.SmartSwitchXuanzeView;
import com.belvira.tuisong.view.dialog_editview;
import com.belvira.ui.Myppw;
import com.belvira.ui.TitleBarUI;
import com.belvira.view.SwipeListView;
import com.belvira.view.shezhi_view;
import com.belvira.view.tianjiachangyong_dialog_view;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Receives row taps and right-area clicks from shezhi_dingshiqi_adapter, and query and send
 * results from DingshiqiUtil through the GatewayShebeiListener methods.
 */
public class Shezhi_Dingshiqi_Activity extends jichuActivity implements View.OnClickListener,
		shezhi_dingshiqi_adapter.onRightItemClickListener, shezhi_dingshiqi_adapter.onitem_clicklisenter,
		GatewayShebeiListener {
	private TitleBarUI titleBarUI;
	private TextView newdizhi_ET;
	private Button PeiwangBT, TinajiaDingshiqi, BaocunDingshiShezhi;
	private SensorManager sensorManager;
	private ControlBL controlBL;
	private SceneChannelItemManager sceneChannelItemManager;
	private SceneManager sceneManager;
	private ControlMatchManager controlMatchManager;
	private AreaSensorItemManager areaSensorItemManager;
	private SceneSensorItemManager sceneSensorItemManager = new SceneSensorItemManager();
	private shezhi_dingshiqi_adapter adapter;
	/**
	 * Row maps built by InitData, one per listed timer sensor. The adapter is built on this list
	 * and onitem_click reads it by position. Each refresh therefore assigns a new list and builds
	 * a new adapter around it.
	 */
	private List<Map<String, Object>> Datas;
	private SwipeListView dingshiqi_SLV_lv;
	/**
	 * Index in Datas of the last tapped row; -1 until onitem_click runs.
	 */
	private int selectPosition = -1;

	private DingshiqiUtil dingshiqiUtil;
	private MYProgrssDialog progressDialog;

	/**
	 * Snapshot of all scenes taken once in init. removeExistsScenes and displaySceneArea iterate
	 * it, so scenes added after onCreate are not seen.
	 */
	List<Scene> scenes;
	private List<Sensor> sensors;
	private XmlOrDatabaseOperator xmlOperator;
	private ControllerManager controllerManager;
	/**
	 * Created on the first call to displaySceneArea and cleared on each later call; holds the
	 * scenes whose sensor map contains a given sensor id.
	 */
	private List<Scene> currentCheckedSceneList;
	private LinearLayout DingshiqiLL;
	private SmartSwitchXuanzeView smartSwitchXuanzeView;
	/**
	 * 15-second timeout for the current query or send. The handler cancels it when a reply
	 * arrives, so it does not later post the -1 timeout code.
	 */
	Timer sendUPListtimer;

	/**
	 * Static, so they are filled again from string resources in init on every creation. WeekMap is
	 * indexed by a bit's position in the 7-bit weekday field, and WeekStr by DAY_OF_WEEK minus 1.
	 */
	private static String[] WeekMap;
	private static String[] WeekStr;
	private static String[] ENWeekMap = new String[] { "Saturday", "Friday", "Thursday", "Wednesday", "Tuesday",
			"Monday", "Sunday" };
	/**
	 * Zero padding indexed by a binary string's length. Conver[n] holds 11 minus n zeros, so any
	 * value of up to 11 bits is widened to exactly 11; for example, length 7 gets "0000".
	 */
	private static String[] Conver = new String[] { "00000000000", "0000000000", "000000000", "00000000", "0000000",
			"000000", "00000", "0000", "000", "00", "0", "" };
	/**
	 * Place weights for the five hour bits, most significant first; "01000" sums to 8.
	 */
	private static int[] RadixHour = new int[] { 16, 8, 4, 2, 1 };
	/**
	 * Place weights for the six minute bits, most significant first; "011110" sums to 16+8+4+2 =
	 * 30.
	 */
	private static int[] RadixMinute = new int[] { 32, 16, 8, 4, 2, 1 };
	/**
	 * Zero padding indexed by the number of missing digits, 0 to 6. A larger gap has no entry and
	 * the lookup throws ArrayIndexOutOfBoundsException.
	 */
	private static String[] ConverWeek = new String[] { "", "0", "00", "000", "0000", "00000", "000000" };
	/**
	 * MAX_COUNT * 2 + 2 = 32, the bit width the weekly cycle value is padded to in InitData.
	 */
	private static final int MAX_COUNT = 15;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dingshiqi);
		// init must come first: it loads WeekMap and creates the views and managers that InitData,
		// initData and getDingshiqiData use.
		init();
		getGonggongDingshiqi();
		// Runs before the adapter exists. The Timer messages it can post are handled on the main
		// thread only after onCreate returns, by which time initData has attached the adapter.
		getDingshiqiData();
		Datas = InitData();
		initData();
		click();
	}

	private void getGonggongDingshiqi(){
		// Fetches timers from the server without blocking. A true result rereads the local timer
		// sensors and builds a new adapter; false leaves the list as it is.
		DingshiqiHttpUtil.getDingshiqi(this, new HttpResponseListener() {
			@Override
			public void onHttpSuccess(Object result) {
				if (!(boolean) result) {
					return;
				}
				Datas = InitData();
				initData();
			}
		});
	}

	private void init() {
		WeekStr = getResources().getStringArray(R.array.weekstr);
		WeekMap = getResources().getStringArray(R.array.weekmap);
		initTitle();
		smartSwitchXuanzeView = (SmartSwitchXuanzeView) findViewById(R.id.smartSwitchXuanzeView);

		newdizhi_ET = (TextView) findViewById(R.id.newdizhi_ET);
		PeiwangBT = (Button) findViewById(R.id.PeiwangBT);
		DingshiqiLL = (LinearLayout) findViewById(R.id.DingshiqiLL);
		TinajiaDingshiqi = (Button) findViewById(R.id.TinajiaDingshiqi);
		dingshiqi_SLV_lv = (SwipeListView) findViewById(R.id.dingshiqi_SLV_lv);
		dingshiqi_SLV_lv.setPullLoadEnable(false);
		dingshiqi_SLV_lv.setPullRefreshEnable(false);
		// Kept invisible until a query result (message 2455) calls startAnimat on it.
		dingshiqi_SLV_lv.setVisibility(View.INVISIBLE);
		int width = PhoneTools.getAPPwidth(this);
		// The swipe-revealed area is three fifths of the app width, with the division done first:
		// a width of 1080 gives 216 * 3 = 648.
		dingshiqi_SLV_lv.setmRightViewWidth((width / 5) * 3);
		BaocunDingshiShezhi = (Button) findViewById(R.id.BaocunDingshiShezhi);
		sensorManager = new SensorManager();
		controlBL = ControlBL.getInstance(this);

		sceneManager = new SceneManager();
		sceneChannelItemManager = new SceneChannelItemManager();
		controlMatchManager = new ControlMatchManager();
		areaSensorItemManager = new AreaSensorItemManager();
		scenes = sceneManager.GetAllScenes();
		xmlOperator = new XmlOrDatabaseOperator(Shezhi_Dingshiqi_Activity.this);
		controllerManager = new ControllerManager();
		dingshiqiUtil = new DingshiqiUtil(this);
		// Registers this activity for DingshiqiUtil's query and send results, which arrive in
		// ChaxunShebei and sendShebei.
		dingshiqiUtil.setGatewayShebeiListener(this);
	}

	private void click() {
		PeiwangBT.setOnClickListener(this);
		TinajiaDingshiqi.setOnClickListener(this);
		BaocunDingshiShezhi.setOnClickListener(this);

		// Long-pressing the address field opens the same address editor as the add button.
		newdizhi_ET.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				tianjiaDingshiqi();
				return true;
			}
		});

	}

	/**
	 * Title的初始化及点击事件
	 */
	private void initTitle() {
		titleBarUI = (TitleBarUI) findViewById(R.id.dingshiqi_TitleBarUI);
		titleBarUI.setZhongjianText(getResources().getString(R.string.title_timing_manage));
		titleBarUI.setLeftImageResources(R.drawable.fanhui);
		titleBarUI.setRighttImageResources(R.drawable.tianjia);
		titleBarUI.setFanhui_listener(new TitleBarUI.fanhui_listener() {

			@Override
			public void kuaisufanhui() {
				iskuaisufanhui = 1;
				// Pending-change flag, set after an edit, a delete or a query that brought data.
				// While it is set, leaving first goes through GenxinDialog, which either asks for
				// an address or sends the list.
				if (Appstore.isgengxin_dingshiqi) {
					GenxinDialog();
				} else {
					titleBarUI.MYkuaisufanhui();
				}
			}
		});

		titleBarUI.setListener(new TitleBarListener() {
			@Override
			public void zuobian() {
				iskuaisufanhui = 0;
				if (Appstore.isgengxin_dingshiqi) {
					GenxinDialog();
				} else {
					finish();
				}
			}

			@Override
			public void zhongjian() {
			}

			@Override
			public void youbian() {
				Intent intent = new Intent(Shezhi_Dingshiqi_Activity.this, Dingshiqi_tianjia_Activity.class);
				// Every add path here passes id -1, whereas onitem_click passes the row's sensor
				// id. Request code 1 routes the result to onActivityResult.
				intent.putExtra("id", -1);
				startActivityIfNeeded(intent, 1);
			}
		});

	}

	// 选择定时方式
	private void xuanzeDingshiFangshi() {
		// Offers two kinds of timer. One choice opens MenxianMoshiActivity with flag 17, the other
		// opens the timer editor with id -1. Both use request code 1, so a result code of 1
		// refreshes the list.
		final ShowDialog showDialog = new ShowDialog(this);
		tianjiachangyong_dialog_view dialog_view = new tianjiachangyong_dialog_view(this,
				getString(R.string.UIXuanzeDingshiFangshi), 5);
		dialog_view.setanniu(getString(R.string.UIPutongDingshi), getString(R.string.UIDuodianDingshi));
		dialog_view.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {

			@Override
			public void quxiao() {
				if (showDialog != null) {
					showDialog.dismiss();
				}
				Intent intent = new Intent(Shezhi_Dingshiqi_Activity.this, MenxianMoshiActivity.class);
				intent.putExtra("KONGZHIMOSHIFLAG", 17);
				startActivityIfNeeded(intent, 1);

			}

			@Override
			public void queding() {
				if (showDialog != null) {
					showDialog.dismiss();
				}
				Intent intent = new Intent(Shezhi_Dingshiqi_Activity.this, Dingshiqi_tianjia_Activity.class);
				intent.putExtra("id", -1);
				startActivityIfNeeded(intent, 1);
			}
		});
		showDialog.setView(dialog_view);
	}

	@Override
	protected void initData() {
		// Each call builds a new adapter on the current Datas and reattaches both row callbacks,
		// so it must follow every reassignment of Datas.
		adapter = new shezhi_dingshiqi_adapter(Shezhi_Dingshiqi_Activity.this, Datas, controlBL);
		adapter.setOnRightItemClickListener(this);
		adapter.setOnitem_clicklisenter(this);
		dingshiqi_SLV_lv.setAdapter(adapter);

		smartSwitchXuanzeView.setName(getResources().getString(R.string.UIdingshimoshi));
		smartSwitchXuanzeView.setYincangET();

	}

	/**
	 * Scratch outputs of Time_model; -1 and empty mean unset.
	 */
	private int isAdvanced = -1;
	private int isSunRise = -1;
	private String locale_minute;

	/**
	 * Builds one row map per timer sensor from sensorManager, skipping DUODIAN_MOMENT_SENSOR.
	 * Every row has id (as a String), name, content and state, plus isGonggong when set. Per type
	 * a row may add hour, min, day, dates, isSunRise and isAdvanced, and a type code from 0 to 5
	 * that onitem_click sends as senseType. Clocking and monthly sensors get only the common keys
	 * and empty content.
	 */
	private List<Map<String, Object>> InitData() {
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		Map<String, Object> item;
		if (sensors != null) {
			sensors.clear();
		}
		sensors = sensorManager.GetAllTimerSensor();

		for (Sensor sensor : sensors) {
			if (sensor.getType() == SensorType.DUODIAN_MOMENT_SENSOR) {
				continue;
			}
			// day[0..6] are the seven weekday flags. Moment rows set one flag from DAY_OF_WEEK - 1
			// (Sunday = 0); weekly rows set them from the weekday bits.
			boolean[] day = new boolean[] { false, false, false, false, false, false, false };
			item = new HashMap<String, Object>();
			item.put("id", String.valueOf(sensor.getSensorId()));
			item.put("name", sensor.getName());
			// isGonggong is present only when the sensor carries public data, and it is the String
			// "true", not a Boolean.
			if ( !StringTool.getIsNull( sensor.getPublicData() )) {
				item.put("isGonggong", "true");
			}
			StringBuilder content = new StringBuilder();
			switch (sensor.getType()) {
			case SensorType.MOMENT_SENSOR:
				long zoneOffset = TimeZone.getDefault().getRawOffset();
				String time = sensor.getParam1();
				long dstOffset = TimeZone.getDefault().getOffset(Long.parseLong(time, 16) * 1000 - zoneOffset) - zoneOffset;
				DebugLog.E_Z(zoneOffset + "xiashiling--" + dstOffset);
				// Param1 holds hex seconds. Subtracting the raw zone offset and the DST offset at
				// the stored date cancels the offset that Calendar adds back in the default
				// zone. The fields below therefore show the stored seconds as UTC wall-clock time.
				long countTime = (Long.parseLong(time, 16) * 1000) - zoneOffset - dstOffset;
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(countTime);
				String date = calendar.get(Calendar.YEAR) + "-" + ((calendar.get(Calendar.MONTH) + 1) < 10
						? "0" + (calendar.get(Calendar.MONTH) + 1) : (calendar.get(Calendar.MONTH) + 1)) + "-"
						+ ((calendar.get(Calendar.DAY_OF_MONTH) < 10) ? "0" + calendar.get(Calendar.DAY_OF_MONTH)
								: calendar.get(Calendar.DAY_OF_MONTH))
						+ " ";
				// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so week is 0 to 6. A Param1 of
				// "0" shows the epoch start, a Thursday, giving week 4 and 0:00.
				int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
				int hour = calendar.get(Calendar.HOUR_OF_DAY);
				int minute = calendar.get(Calendar.MINUTE);
				content.append(date);
				// Only minutes get a leading zero, so 8 hours 5 minutes reads 8:05. The date
				// already ends with a space, so two spaces come before the time.
				if ((minute) < 10) {
					content.append(" " + hour + ":" + "0" + minute);
				} else {
					content.append(" " + hour + ":" + minute);
				}
				// A space is inserted before the execute text only in a US locale; other locales
				// join the two directly.
				if (getResources().getConfiguration().locale.getCountry().equals("US")) {
					content.append(" ");
				}
				content.append(getResources().getString(R.string.str_execute));
				day[week] = true;

				item.put("day", day);
				item.put("hour", hour);
				item.put("min", minute);
				item.put("type", 0);
				break;
			case SensorType.TIME_INTERVAL_SENSOR:
				content.append(getResources().getString(R.string.str_everyday) + " ");
				String time2 = sensor.getParam1();
				sensor.getParam2();
				// Param1 is hex. Its binary form, padded to 11 bits, holds the hour in the top
				// five bits and the minute in the last six. Example: 0x21E = 542 = 1000011110,
				// padded to 01000011110, gives hour 01000 = 8 and minute 011110 = 30, shown as
				// 8:30.
				String ver = Long.toBinaryString(Long.parseLong(time2, 16));
				DebugLog.E_Z(time2 + "===========" + ver);
				int length = ver.length();
				// A value of 12 or more bits is not padded, so the substrings below read its top
				// 11 bits.
				if (length < Conver.length) {
					ver = Conver[length] + ver;
				}
				String hourStr4 = ver.substring(0, 5);
				char hourArray2[] = hourStr4.toCharArray();
				int mHours3 = 0;
				for (int i = 0; i < hourArray2.length; i++) {

					if (i <= 4) {
						mHours3 += (hourArray2[i] == '1' ? 1 : 0) * RadixHour[i];
					}
				}

				String waiteminuteStr3 = ver.substring(5, 11);
				char waiteminuteArr3[] = waiteminuteStr3.toCharArray();
				int mMinutes3 = 0;
				for (int i = 0; i < waiteminuteArr3.length; i++) {
					if (i <= 5) {
						mMinutes3 += (waiteminuteArr3[i] == '1' ? 1 : 0) * RadixMinute[i];
					}
				}

				content.append(mHours3);
				content.append(":");
				if (mMinutes3 < 10) {
					content.append("0");
				}
				content.append(mMinutes3);
				// Daily rows get no day array, so onitem_click passes null for it.
				item.put("type", 1);
				if (getResources().getConfiguration().locale.getCountry().equals("US")) {
					content.append(" ");
				}
				content.append(getResources().getString(R.string.str_execute));
				item.put("hour", mHours3);
				item.put("min", mMinutes3);

				break;
			case SensorType.WEEK_CYCLE_SENSOR:
				content.append(getResources().getString(R.string.str_weekly));
				if (getResources().getConfiguration().locale.getCountry().equals("US")) {
					content.append(" ");
				}
				// The weekly value is read as a 32-character bit string. Indexes 0-6 are weekday
				// flags, 21-25 the hour and 26-31 the minute; 7-20 are not read.
				String param = sensor.getParam1();
				String String = null;
				// A malformed hex string is rethrown as a plain NumberFormatException, which
				// propagates out of InitData, so no list is returned.
				try {
					String = Long.toBinaryString(Long.parseLong(param, 16));
				} catch (Exception e) {
					throw new NumberFormatException("NumberFormatException");
				}

				// The value needs at least 26 significant bits, since ConverWeek covers gaps of at
				// most 6 digits.
				if (String.length() < MAX_COUNT * 2 + 2) {
					String = ConverWeek[(MAX_COUNT * 2 + 2) - String.length()] + String;
				}

				String weekStr = String.substring(0, 7);
				String hourStr = String.substring(21, 26);
				String minuteStr = String.substring(26, 32);
				char weekArray[] = weekStr.toCharArray();
				char hourArray[] = hourStr.toCharArray();
				char minuteArr[] = minuteStr.toCharArray();
				// Walks the weekday bits from the last to the first. The bit at string index i
				// sets day[6 - i] and appends WeekMap[i] plus a separator; for example, 0000001
				// sets day[0] and appends WeekMap[6].
				for (int i = weekArray.length - 1; i >= 0; i--) {
					if (weekArray[i] == '1') {
						day[weekArray.length - 1 - i] = true;
						content.append(WeekMap[i]);
						content.append("、");
					}
				}
				// Turns the trailing separator into a space. With no weekday bit set, it
				// overwrites the last character of the text already appended.
				content.setCharAt(content.length() - 1, ' ');
				int mHours = 0;
				for (int i = 0; i < hourArray.length; i++) {
					if (i <= 4) {
						mHours += (hourArray[i] == '1' ? 1 : 0) * RadixHour[i];
					}
				}
				int mMinutes = 0;
				for (int i = 0; i < minuteArr.length; i++) {
					if (i <= 5) {
						mMinutes += (minuteArr[i] == '1' ? 1 : 0) * RadixMinute[i];
					}
				}
				content.append(mHours);
				content.append(":");
				if (mMinutes < 10) {
					content.append("0");
				}
				content.append(mMinutes);
				item.put("day", day);
				item.put("hour", mHours);
				item.put("min", mMinutes);
				item.put("type", 2);
				if (getResources().getConfiguration().locale.getCountry().equals("US")) {
					content.append(" ");
				}
				content.append(getResources().getString(R.string.str_execute));
				break;
			case SensorType.CLOCKING_SENSOR:
			case SensorType.MONTH_CYCLE_SENSOR:
				break;
			// Dated sunrise/sunset timer. In Param1's binary form, the bits above the lowest 20
			// are the year, the next four the month and the next five the day; the lowest 11 go to
			// Time_model. The value needs more than 20 significant bits, or the year parse throws.
			case SensorType.MOMENT_SENSOR_Di:
				String param6 = sensor.getParam1();
				if (!commonTool.getIsNull(param6)) {
					// 转成二进制
					long intparam6 = Long.parseLong(param6, 16);
					String dateST = Long.toBinaryString(Long.valueOf(intparam6));
					String year = dateST.substring(0, dateST.length() - 20); // 年
					String month = dateST.substring(dateST.length() - 20, dateST.length() - 16); // 月
					String day2 = dateST.substring(dateST.length() - 16, dateST.length() - 11); // 日
					long monthLong = Long.parseLong(month, 2);
					long dayLong = Long.parseLong(day2, 2);
					// Month and day get a leading zero below 10, and the year is printed unpadded.
					// The trailing space is kept so the string matches the "yyyy-MM-dd " pattern
					// parsed next.
					String time1 = Long.parseLong(year, 2) + "-" + (monthLong < 10 ? ("0" + monthLong) : monthLong)
							+ "-" + ((dayLong < 10) ? "0" + dayLong : dayLong) + " ";
					content.append(time1 + ",");
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd ");
					// A parse failure is only logged; the row is still built.
					try {
						Date date6 = sdf.parse(time1);
						Calendar calendar6 = Calendar.getInstance();
						calendar6.setTime(date6);
						DebugLog.E_Z(calendar6.get(Calendar.DAY_OF_WEEK) + "=====DAY_OF_MONTH==="
								+ calendar6.get(Calendar.DAY_OF_MONTH));

						int mCurrentWeek6 = calendar6.get(Calendar.DAY_OF_WEEK);
						if (mCurrentWeek6 <= 7 && mCurrentWeek6 > 0) {
							String strWeek6 = WeekStr[mCurrentWeek6 - 1];
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					content = Time_model(param6, sensor, content, 0);
					// Time_model reports through fields, which are reset after each read so the
					// next sensor cannot inherit them. If Time_model returned early, locale_minute
					// stays empty and the row gets no hour, min or type.
					if (!commonTool.getIsNull(locale_minute)) {
						long minutes = Long.parseLong(locale_minute, 2);
						item.put("dates", "" + time1);
						item.put("hour", (int) minutes / 60);
						item.put("min", (int) minutes % 60);
						item.put("type", 3);
						item.put("isAdvanced", isAdvanced);
						item.put("isSunRise", isSunRise);
						isAdvanced = -1;
						isSunRise = -1;
						locale_minute = "";
					}

				}
				break;
			// Daily sunrise/sunset timer: all schedule bits come from Param1 through Time_model.
			case SensorType.TIME_INTERVAL_SENSOR_Di:
				content.append(getResources().getString(R.string.str_everyday));
				if (getResources().getConfiguration().locale.getCountry().equals("US")) {
					content.append(" ");
				}
				String param7 = "";
				// Time_model replaces param7 with param1. When param1 is empty, the everyday text
				// appended above is discarded and content becomes empty.
				content = Time_model(param7, sensor, content, 1);
				if (!commonTool.getIsNull(locale_minute)) {
					long minutes = Long.parseLong(locale_minute, 2);
					item.put("hour", (int) minutes / 60);
					item.put("min", (int) minutes % 60);
					item.put("type", 4);
					item.put("isAdvanced", isAdvanced);
					item.put("isSunRise", isSunRise);
					isAdvanced = -1;
					isSunRise = -1;
					locale_minute = "";
				}
				break;
			case SensorType.WEEK_CYCLE_SENSOR_Di:
				String param8 = sensor.getParam1();
				if (!commonTool.getIsNull(param8)) {
					// 转成二进制
					String week7 = Long.toBinaryString(Long.valueOf(Long.parseLong(param8, 16)));
					// The weekday flags are every bit above the lowest 25, padded to 7; Time_model
					// reads the low 11, and bits 11..24 are not read. The value needs at least 26
					// significant bits, or the substring or the ConverWeek lookup throws.
					week7 = week7.substring(0, week7.length() - 25);
					if (week7.length() < 7) {
						week7 = ConverWeek[7 - week7.length()] + week7;
					}
					content.append(getResources().getString(R.string.str_weekly));
					if (getResources().getConfiguration().locale.getCountry().equals("US")) {
						content.append(" ");
					}
					for (int i = week7.length() - 1; i >= 0; i--) {
						if (week7.charAt(i) == '1') {
							day[week7.length() - 1 - i] = true;
							content.append(WeekMap[i]);
							content.append("、");
						}
					}
					content.setCharAt(content.length() - 1, ' ');

					item.put("day", day);

					// Time_model receives the whole value but reads only its lowest 11 bits.
					content = Time_model(param8, sensor, content, 2);
					if (!commonTool.getIsNull(locale_minute)) {
						int minutes = (int) Long.parseLong(locale_minute, 2);
						item.put("hour", minutes / 60);
						item.put("min", minutes % 60);
						item.put("type", 5);
						item.put("isAdvanced", isAdvanced);
						item.put("isSunRise", isSunRise);
						isAdvanced = -1;
						isSunRise = -1;
						locale_minute = "";
					}
				}

				break;
			default:
				break;
			}

			// content is stored for every sensor; it is empty for types the switch does not
			// decode.
			item.put("content", content.toString());
			Log.v("Behavior", ">>>" + sensor.getState());
			// state is true only when getModle() returns -2; getState() is only logged.
			item.put("state", (sensor.getModle() == -2) ? true : false);
			data.add(item);
		}
		return data;
	}

	/**
	 * Decodes the low 11 bits of a hex schedule value. Bit 10 picks sunrise (0) or sunset (1), bit
	 * 9 picks before (0) or after (1), and bits 0-8 give the offset in minutes, up to 511. It
	 * appends the localized phrase, the minutes and the execute text to content. It reports
	 * through isSunRise, isAdvanced and locale_minute, which the caller reads and resets.
	 */
	private StringBuilder Time_model(String param, Sensor sensor, StringBuilder content, int type) {
		// Type 1 takes Param1 from the sensor; types 0 and 2 use the value passed in.
		if (type != 2 && type != 0) {
			param = sensor.getParam1();
		}
		// An empty value returns a new empty builder. That drops what the caller had appended and
		// leaves the three output fields untouched.
		if (commonTool.getIsNull(param)) {
			return new StringBuilder();
		}
		// 转成二进制
		param = Long.toBinaryString(Long.valueOf(Long.parseLong(param, 16)));
		StringBuffer time3 = new StringBuffer();
		// A value shorter than 11 bits has no sunset bit, so it reads as sunrise; shorter than 10
		// bits it also lacks the after bit, so it reads as before. Example: 0x1E = 11110 gives
		// sunrise, before, 30 minutes.
		if (param.length() < 11) {
			isSunRise = 0;
			time3.append("日出");
			if (param.length() < 10) {
				isAdvanced = 0;
				time3.append("前");
			} else {
				if (param.substring(param.length() - 10, param.length() - 9).equals("0")) {
					isAdvanced = 0;
					time3.append("前");
				} else {
					isAdvanced = 1;
					time3.append("后");
				}
			}
		} else {
			if (param.substring(param.length() - 11, param.length() - 10).equals("0")) {
				isSunRise = 0;
				time3.append("日出");
			} else {
				isSunRise = 1;
				time3.append("日落");

			}
			if (param.substring(param.length() - 10, param.length() - 9).equals("0")) {
				isAdvanced = 0;
				time3.append("前");
			} else {
				isAdvanced = 1;
				time3.append("后");
			}
		}
		// The Chinese phrase in time3 only selects which string resource is appended; time3 itself
		// is never shown.
		if (time3.toString().equals("日出前")) {
			content.append(getResources().getString(R.string.str_sunrise_before));
		} else if (time3.toString().equals("日出后")) {
			content.append(getResources().getString(R.string.str_sunrise_after));
		} else if (time3.toString().equals("日落前")) {
			content.append(getResources().getString(R.string.str_sunset_before));
		} else if (time3.toString().equals("日落后")) {
			content.append(getResources().getString(R.string.str_sunset_after));
		}
		if (getResources().getConfiguration().locale.getCountry().equals("US")) {
			content.append(" ");
		}
		String s8 = param;
		// Left-pads to at least nine digits so the next substring always finds nine bits.
		for (int i = 0; ; i++) {
			if (s8.length() < 9) {
				s8 = "0" + s8;
			} else {
				break;
			}
		}
		// Keeps the lowest nine bits. Example: 0x61E = 11000011110 has bit 10 = 1 (sunset), bit 9
		// = 1 (after) and 000011110 = 30. That gives the sunset-after text with 30 minutes, and
		// InitData then stores hour 0, min 30.
		param = s8.substring(s8.length() - 9, s8.length());
		if (!commonTool.getIsNull(param)) {
			locale_minute = param;
		}
		long mm = Long.parseLong(param, 2);
		content.append(mm + getResources().getString(R.string.str_minute));
		if (getResources().getConfiguration().locale.getCountry().equals("US")) {
			content.append(" ");
		}
		content.append(getResources().getString(R.string.str_execute));
		return content;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.PeiwangBT:// 配网
			peiwang();
			break;

		case R.id.BaocunDingshiShezhi:// 保存修改
			if (Appstore.isgengxin_dingshiqi) {
				GenxinDialog();
			} else {
				finish();
			}
			break;
		case R.id.TinajiaDingshiqi:// 添加定时器
			tianjiaDingshiqi();
			break;
		case R.id.erweima_IV:// 扫码
			erweima();
			break;
		}
	}

	@Override
	public void onRightItemClick(View v, final int position) {
		// A right-area click only closes the swiped row.
		dingshiqi_SLV_lv.hiddenRight((View) v.getParent(), true);

	}

	/**
	 * 删除提醒框
	 */
	public Dialog createDeleteDialog(final int selectPosition) {
		// Confirm dialog for removing the timer at the given index in Datas; the parameter shadows
		// the field of the same name.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.warning);
		builder.setMessage(R.string.act_device_delete_warning_info);

		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Ids are stored as Strings in the row map, hence the parse.
				int sensorId = Integer.parseInt((String) Datas.get(selectPosition).get("id"));
				// Removes the timer's links first (control matches, area items, scene items), then
				// the sensor itself and the ControlBL copy. It then rebuilds the list and sets the
				// pending-change flag, so leaving sends the new list.
				controlMatchManager.DeleteControlMatchSensor(sensorId);
				areaSensorItemManager.DeleteAreaSensorItemBySensor(sensorId);
				sceneSensorItemManager.DeleteSceneSensorItemBySensor(sensorId);
				sensorManager.DeleteSensor(sensorId);
				controlBL.deleteSensor(sensorId);
				removeExistsScenes(sensorId);
				Datas = InitData();
				adapter = new shezhi_dingshiqi_adapter(Shezhi_Dingshiqi_Activity.this, Datas, controlBL);
				adapter.setOnRightItemClickListener(Shezhi_Dingshiqi_Activity.this);
				adapter.setOnitem_clicklisenter(Shezhi_Dingshiqi_Activity.this);
				dingshiqi_SLV_lv.setAdapter(adapter);
				adapter.notifyDataSetChanged();

				Appstore.isgengxin_dingshiqi = true;
			}
		});

		builder.setNegativeButton(R.string.back, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		return builder.show();
	}

	/**
	 * 删除定时列表与场景关系
	 *
	 * @return void
	 */
	private void removeExistsScenes(int sensorID) {
		// 获取此时列表中的场景
		displaySceneArea(sensorID);
		// Every scene not listed as holding the sensor gets a delete-by-param of its
		// TIME_PATT_PARAM link to that sensor.
		for (int i = 0; i < scenes.size(); i++) {
			Scene scene = scenes.get(i);
			if (!currentCheckedSceneList.contains(scene)) {
				// 删除此定时器跟场景的关联
				SceneSensorItem sceneSensorItem = new SceneSensorItem();
				sceneSensorItem.setParam(Common.TIME_PATT_PARAM);
				sceneSensorItem.setSensorId(sensorID);
				sceneSensorItem.setSceneId(scene.getId());
				sceneSensorItemManager.DeleteSceneSensorItemByParam(sceneSensorItem);
			}
		}
	}

	/**
	 * 获取包含此定时器的场景
	 *
	 * @return void
	 */
	private void displaySceneArea(int sensorID) {
		// Reuses one list: it is cleared when it has entries and created on the first call.
		if (currentCheckedSceneList != null) {
			if (currentCheckedSceneList.size() > 0) {
				currentCheckedSceneList.clear();
			}
		} else {
			currentCheckedSceneList = new ArrayList<Scene>();
		}
		for (Scene scene : scenes) {
			// Queries each scene in the snapshot; a scene counts when its sensor map has sensorID
			// as a key.
			HashMap<Integer, HashMap<String, String>> sceneSensor = sceneManager.GetSensors(scene.getId());
			if (sceneSensor.containsKey(sensorID)) {
				HashMap<String, String> states = sceneSensor.get(sensorID);
				currentCheckedSceneList.add(scene);
			}
		}
	}

	/**
	 * Called when changes are pending. Without a device address it opens the address editor
	 * instead of sending. With one, it clears the pending flag before send().
	 */
	private void GenxinDialog() {
		String name = smartSwitchXuanzeView.getAddr();
		if (StringTool.getIsNull(name)) {
			tianjiaDingshiqi();
		} else {
			Appstore.isgengxin_dingshiqi = false;
			send();
		}
	}

	private int iskuaisufanhui = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		iskuaisufanhui = 0;
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onitem_click(int postion_, View v) {
		selectPosition = postion_;
		// Blocks editing when the default controller reports a firmware version that
		// commonTool.Updata_fri rejects; an empty version lets it through.
		if (!commonTool.getIsNull(controllerManager.GetDefaultController().getFirmwareVersion())
				&& !commonTool.Updata_fri(controllerManager.GetDefaultController().getFirmwareVersion())) {
			commonTool.showDialog(this);
			return;
		}
		Intent intent = new Intent();

		intent.putExtra("id", Integer.parseInt((String)Datas.get(selectPosition).get("id")));
		// Keys a row lacks come back as null. The boolean[] and String extras take null directly.
		// The Integer and Boolean casts keep values boxed, so putExtra's Serializable overload
		// stores them without unboxing.
		intent.putExtra("senseType", (Integer) Datas.get(selectPosition).get("type"));
		intent.putExtra("name", (String) Datas.get(selectPosition).get("name"));
		intent.putExtra("day", (boolean[]) Datas.get(selectPosition).get("day"));
		intent.putExtra("hour", (Integer) Datas.get(selectPosition).get("hour"));
		intent.putExtra("minute", (Integer) Datas.get(selectPosition).get("min"));
		intent.putExtra("isSunRise", (Integer) Datas.get(selectPosition).get("isSunRise"));
		intent.putExtra("isAdvanced", (Integer) Datas.get(selectPosition).get("isAdvanced"));
		intent.putExtra("dates", (String) Datas.get(selectPosition).get("dates"));
		intent.putExtra("state", (Boolean) Datas.get(selectPosition).get("state"));
		intent.setClass(this, Dingshiqi_tianjia_Activity.class);
		startActivityForResult(intent, 1);

	}

	/**
	 * Sends the local timer list to the address shown in the selector view, and posts the same
	 * address to the server with an empty callback. The device reply arrives in sendShebei as
	 * message 2456. If none comes within 15 seconds, the timer posts 2456 with -1, which shows a
	 * toast and closes the screen.
	 */
	private void send() {
		String name4 = smartSwitchXuanzeView.getAddr();
		progressDialog = MYProgrssDialog.createProgrssDialog(this);
		progressDialog.shows(progressDialog,
				(getResources().getString(R.string.str_please_wait) + "..."), 0, 0);
		sendUPListtimer = new Timer();
		sendUPListtimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// The TimerTask runs on the Timer's own thread, so it only posts a message for the
				// handler.
				Message message = Message.obtain();
				message.arg1 = -1;
				message.what = 2456;
				handler.sendMessage(message);
			}
		}, 15000);

		dingshiqiUtil.sendUPList(name4);

		DingshiqiHttpUtil.XiugaiDingshiqi(this, name4, new HttpResponseListener() {
			@Override
			public void onHttpSuccess(Object result) {

			}
		});

	}

	/**
	 * Queries the device at the Address extra of the Intent that launched the screen; without that
	 * extra it does nothing, whatever the selector now shows. It shows the selector address and
	 * the save button and starts a query with a 15-second timeout that posts 2455 with -1. When
	 * isadd is set, it also opens the editor for a new timer.
	 */
	private void getDingshiqiData() {
		Intent intent = getIntent();
		String addr = intent.getStringExtra("Address");
		if (StringTool.getIsNull(addr)) {
			return;
		}
		smartSwitchXuanzeView.setAddr(addr);
		BaocunDingshiShezhi.setVisibility(View.VISIBLE);

		progressDialog = MYProgrssDialog.createProgrssDialog(this);
		progressDialog.shows(progressDialog,
				(getResources().getString(R.string.StrDingshiqiChaxun)), 0, 0);
		sendUPListtimer = new Timer();
		sendUPListtimer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message message = Message.obtain();
				message.arg1 = -1;
				message.what = 2455;
				handler.sendMessage(message);
			}
		}, 15000);

		dingshiqiUtil.setSmartSwitch(true);
		dingshiqiUtil.QueryScheduledTasks(addr);

		if (intent.getBooleanExtra("isadd", false)) {
			Intent intent2 = new Intent(Shezhi_Dingshiqi_Activity.this, Dingshiqi_tianjia_Activity.class);
			intent2.putExtra("id", -1);
			startActivityForResult(intent2, 1);

			// After 100 ms it posts 2455 with code 0, then stops its own timer. That message
			// dismisses the query progress, cancels the timeout and shows the list without a
			// toast.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					Message message = Message.obtain();
					message.arg1 = 0;
					message.what = 2455;
					handler.sendMessage(message);
					timer.cancel();
				}
			}, 100);
		}

	}

	@Override
	public void sendShebei(int code, Object obj) {
		Message message = Message.obtain();
		message.arg1 = code;
		message.what = 2456;
		handler.sendMessage(message);
	}

	@Override
	public void ChaxunShebei(int code, Object obj) {
		Message message = Message.obtain();
		message.arg1 = code;
		message.what = 2455;
		handler.sendMessage(message);
		if (code == 0) {
			if (obj != null && (boolean) obj) {
				Appstore.isgengxin_dingshiqi = true;
				handler.sendEmptyMessage(2454);
			}
		}else {
			DebugLog.E_Z("--code--"+code);
		}

	}

	/**
	 * Created in a field initializer on the main thread, so it uses the main Looper; Timer tasks
	 * and DingshiqiUtil callbacks post here. Codes: 2454 reloads the list, 2455 handles a query
	 * result, 2456 a send result and 151 the StrChaoshiWangguan case, with the result code in
	 * arg1.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(@NonNull Message message) {
			switch (message.what) {
				case 2454:
					Datas = InitData();
					initData();
					break;
				case 2455:
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					startAnimat(dingshiqi_SLV_lv);
					// Cancelling here stops the 15-second timer from posting a -1 timeout after a
					// real reply.
					try {
						if (sendUPListtimer != null) {
							sendUPListtimer.cancel();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// -1 shows the timeout toast and 0 shows nothing; 1, 2-3 and any other code
					// each show their own message. The screen stays open in every case.
					switch (message.arg1) {
						case -1:
							showToast(getResources().getString(R.string.over_time));
							break;
						case 0:
							break;
						case 1:
							showToast(getResources().getString(R.string.StrWEIjieshouDingshiqi));
							break;
						case 2:
						case 3:
							showToast(getResources().getString(R.string.StrChaxunPeizhiBuwanzheng));
							break;
						default:
							showToast(getResources().getString(R.string.str_setup_fail));
							break;
					}
					break;
				case 2456:
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					try {
						if (sendUPListtimer != null) {
							sendUPListtimer.cancel();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// -1 and unknown codes show a toast and close the screen, and 1 shows a toast
					// and stays. 0 updates the data sign, saves the version flag, refreshes
					// shezhi_view.view if set, records the control mode and offers the push.
					switch (message.arg1) {
						case -1:
							showToast(getResources().getString(R.string.over_time));
							finish();
							break;
						case 0:
							showToast(getResources().getString(R.string.str_setup_succeed));
							ConfigManager.UpdateDataSign(1);
							UP_version.UP_version_save(Shezhi_Dingshiqi_Activity.this, true);
							if (shezhi_view.view != null) {
								shezhi_view.view.initData();
							}
							tianjiaMoshi();
							tishiTuisong();
							break;
						case 1:
							showToast(getResources().getString(R.string.StrWEIjieshouDingshiqi));
							break;
						default:
							showToast(getResources().getString(R.string.str_setup_fail));
							finish();
							break;
					}
					break;
				// Shows the StrChaoshiWangguan toast and closes. With arg1 of 1, the String in obj
				// is returned as the Address extra with RESULT_OK; otherwise the screen closes
				// without a result.
				case 151:
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					showToast(getResources().getString(R.string.StrChaoshiWangguan));
					if (message.arg1 == 1) {
						String dizhi = (String)message.obj;
						try {
							Intent intent = new Intent();
							intent.putExtra("Address", dizhi);
							setResult(RESULT_OK, intent);
							finish();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else {

						finish();
					}
					break;
			}
			// Returning false lets the plain Handler's own handleMessage run too, which does
			// nothing here.
			return false;
		}
	});

	/**
	 * Opens the scanner under request code 5; onActivityResult takes its code extra as the new
	 * address.
	 */
	private void erweima() {
		Intent intent = new Intent(this, Shezhi_SaoMiaos_Activiyt.class);
		startActivityForResult(intent, 5);

	}

	/**
	 * 配网
	 */
	private void peiwang() {
		// Requires an address in the selector. It is passed as addr to SmartConfigActivity under
		// request code 9, whose result updates only the selector, not the stored address.
		final String Address = smartSwitchXuanzeView.getAddr();
		if (StringTool.getIsNull(Address)) {
			showToast(getResources().getString(R.string.StrWEIshezhiDingshiqi));
			return;
		}
		Intent intent = new Intent(this, SmartConfigActivity.class);
		intent.putExtra("addr", Address);
		startActivityForResult(intent, 9);
	}

	/**
	 * 手动增加定时器地址
	 */
	private void tianjiaDingshiqi() {
		// Address editor prefilled with the stored address. Empty input hides the address panel
		// and shows the add button. Input that is not exactly 8 characters shows a toast and
		// returns with the dialog still open. 8 characters show the panel. Accepted input is
		// stored, and a changed address (compared ignoring case, or when none was stored) runs
		// getDingshiqiData again.
		final ShowDialog showDialog = new ShowDialog(this);
		dialog_editview dialog_view = new dialog_editview(this);
		dialog_view.setEditText(ConfigManager.GetDingshiqi(), 2);
		dialog_view.setClickEditListener(new dialog_editview.clickEditListener() {

			@Override
			public void clickEdit(String data) {
				if (StringTool.getIsNull(data)) {
					DingshiqiLL.setVisibility(View.GONE);
					startAnimat(TinajiaDingshiqi);
				}else if (data.length() != 8) {
					showToast(getResources().getString(R.string.act_replace_device_address_invalid_warning));
					return;
				}else {
					TinajiaDingshiqi.setVisibility(View.GONE);
					startAnimat(DingshiqiLL);
				}

				smartSwitchXuanzeView.setAddr(data);
				String stringold = ConfigManager.GetDingshiqi();
				ConfigManager.UpdateDingshiqi(data);
				if (showDialog != null) {
					showDialog.dismiss();
				}

				if (StringTool.getIsNull(stringold) || !stringold.equalsIgnoreCase(data)) {
					getDingshiqiData();
				}
			}
		});
		// The dialog's other action closes it and opens the scanner instead.
		dialog_view.setMyclickListener(new Myppw.MyclickListener() {
			@Override
			public void onitem(Object address) {
				if (showDialog != null) {
					showDialog.dismiss();
				}
				erweima();
			}
		});
		showDialog.setView(dialog_view, Gravity.BOTTOM);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request codes: 5 is the scanner, 9 is SmartConfigActivity, and 1 is the timer editor or
		// MenxianMoshiActivity.
		switch (requestCode) {
		case 5:
			if (resultCode == RESULT_OK) {
				// A RESULT_OK reply is expected to carry a code extra. It is trimmed, shown,
				// stored, and a changed address re-runs the query, as in the address editor.
				String code = data.getExtras().getString("code");
				code = code.trim();
				TinajiaDingshiqi.setVisibility(View.GONE);
				smartSwitchXuanzeView.setAddr(code);
				startAnimat(DingshiqiLL);

				String stringold = ConfigManager.GetDingshiqi();
				ConfigManager.UpdateDingshiqi(code);
				if (StringTool.getIsNull(stringold) || !stringold.equalsIgnoreCase(code)) {
					getDingshiqiData();
				}
			}
			break;
		case 9:
			if (resultCode == RESULT_OK) {
				String addr = data.getExtras().getString("addr");
				addr = addr.trim();
				smartSwitchXuanzeView.setAddr( addr + "" );
			}
			break;

		case 1:
			// Only result code 1 refreshes; RESULT_OK, which is -1, does not. The refresh rebuilds
			// Datas and the adapter and marks changes as pending.
			if (resultCode == 1) {
				Datas = InitData();
				adapter = new shezhi_dingshiqi_adapter(Shezhi_Dingshiqi_Activity.this, Datas, controlBL);
				adapter.setOnRightItemClickListener(this);
				adapter.setOnitem_clicklisenter(this);
				dingshiqi_SLV_lv.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				Appstore.isgengxin_dingshiqi = true;
			}

			break;
		}
	}

	/**
	 * Shown after a successful send. One button runs ControlModelUtil.TuisongWangguan and closes
	 * the screen once it reports finished; the other first pushes the channels through tuisong().
	 */
	private void tishiTuisong() {
		final ShowView showView = new ShowView(Shezhi_Dingshiqi_Activity.this);
		String str = getResources().getString(R.string.StrDingshiqiChenggongn);
		tianjiachangyong_dialog_view dialog_view = new tianjiachangyong_dialog_view(Shezhi_Dingshiqi_Activity.this,
				str, 5);
		dialog_view.setanniu(getResources().getString(R.string.push), getResources().getString(R.string.Bupush));
		dialog_view.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {
			@Override
			public void quxiao() {

				if (showView.dlg.isShowing()) {
					showView.dlg.dismiss();
				}

				ControlModelUtil.TuisongWangguan(Shezhi_Dingshiqi_Activity.this, new FinishListener() {
					@Override
					public void tofinish() {
						finish();
					}
				});
			}

			@Override
			public void queding() {

				if (showView.dlg.isShowing()) {
					showView.dlg.dismiss();
				}
				tuisong();
			}
		});
		showView.showDialog(dialog_view);
	}

	/**
	 * Builds the push list from every channel except TONGDAO_YINYUEBOFANGQI channels and those
	 * that ChannelType.isYinxiangXuni accepts. Each becomes a huilu carrying the name, the
	 * address, the type as text and the id.
	 */
	private void tuisong() {
		ChannelManager channelManager = new ChannelManager();
		List<Channel> channels = channelManager.GetAllChannelsG();
		huilu hl = null;
		List<huilu> listhl = new ArrayList<huilu>();
		for (Channel channel : channels) {
			if (ChannelType.TONGDAO_YINYUEBOFANGQI == channel.getChannelType()) {
				continue;
			}
			if (ChannelType.isYinxiangXuni(channel.getChannelType())) {
				continue;
			}
			hl = new huilu();
			hl.setName(channel.getName());
			hl.setDizhi(channel.getAddress());
			hl.setLeixing(channel.getChannelType() + "");
			hl.setId(channel.getChannelId());
			listhl.add(hl);
		}
		// Nothing is pushed, and the screen stays open, when the list is empty, or when
		// BluetoothType is 0 and ConfigManager.GetisYuancheng() is false.
		if (listhl.size() == 0) {
			return;
		}
		if (Bluetoothtools.BluetoothType == 0 && !ConfigManager.GetisYuancheng()) {
			YtlAppliction.getInstance().showDialog2(getResources().getString(R.string.StrPeizhiguanliqiDuankai), 0);
			return;
		}

		tuisong_tools m_tools = new tuisong_tools(Shezhi_Dingshiqi_Activity.this, listhl);
		// Whatever the push outcome, TuisongWangguan runs next and the screen closes when it
		// reports finished.
		m_tools.setTuisongZongjieListener(new TuisongZongjieListener() {
			@Override
			public void TuisongZongjie(boolean isOK) {
				DebugLog.E_Z("---推送流程结束---");
				ControlModelUtil.TuisongWangguan(Shezhi_Dingshiqi_Activity.this, new FinishListener() {
					@Override
					public void tofinish() {
						finish();
					}
				});
			}
		});
		m_tools.tuisong();
	}

	/**
	 * Ensures a type-1 control mode exists for the current address. An existing entry whose
	 * gateway matches ignoring case prevents a duplicate. Otherwise a new one is added with the
	 * localized mode name.
	 */
	private void tianjiaMoshi() {
		String addres = smartSwitchXuanzeView.getAddr();
		if (StringTool.getIsNull(addres)) {
			return;
		}
		boolean isadd = true;
		ControlModelManager controlModelManager = new ControlModelManager();
		int controlmodelid = 0;
		List<ConModelEntity> list = controlModelManager.GetAllConModelEntitysBy(1);
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				String gateway = list.get(i).getGateway();
				if (addres.equalsIgnoreCase(gateway)) {
					isadd = false;
					break;
				}
			}
		}
		if (isadd) {
			// 生成模式控制
			controlmodelid = controlModelManager.GetMaxId();
			controlmodelid++;
			ConModelEntity conModelEntity = new ConModelEntity();
			// 模式名称
			conModelEntity.setSpare2(getResources().getString(R.string.UIdingshimoshi));
			// 控制ID

			conModelEntity.setControlmodelid(controlmodelid);
			// 网关地址

			conModelEntity.setGateway(addres);
			// 模式类型
			conModelEntity.setModelType(1);
			controlModelManager.add_entity(conModelEntity);

		}
	}

	@Override
	public void refreshTitle() {
		super.refreshTitle();
		titleBarUI.setBeijing();
	}


}
