/*
 * Creates or edits a timer sensor together with the channels, scenes and device groups it drives.
 * init reads the launching intent: an id extra of -1 starts a new timer set to the current time
 * and weekday, and any other id loads the stored sensor and its linked channels, scenes and groups
 * into the three checked lists and the shown rows. The user picks a mode, a time type, a
 * controller, weekdays and an hour and minute, and adds targets through a checklist dialog that
 * rebuilds the rows. Save validates the input, packs the schedule into the sensor's first
 * parameter as a hex bit field, writes the sensor, then its control matches, scene links and
 * device-group links in that order, and closes with result 1.
 */
package com.belvira.Activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jp.xui.widget.picker.wheelview.WheelView;
import com.jp.xui.widget.picker.wheelview.adapter.WheelAdapter;
import com.jp.xui.widget.picker.wheelview.listener.OnItemSelectedListener;
import com.jp.xui.widget.picker.widget.adapter.NumericWheelAdapter;
import com.belvira.R;
import com.belvira.adapter.Timer2Adapter;
import com.belvira.entity.PaiXu_entity;
import com.belvira.entity.changyong_entity;
import com.belvira.icontrol.businesslogic.ChannelGroupManager;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.businesslogic.ControlMatchManager;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.businesslogic.SceneManager;
import com.belvira.icontrol.businesslogic.SceneSensorItemManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.component.Top;
import com.belvira.icontrol.dataaccess.DeviceGroupSensorItemService;
import com.belvira.icontrol.dataaccess.DeviceGroupService;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.ControlMatch;
import com.belvira.icontrol.entities.ControlMatchChannelItem;
import com.belvira.icontrol.entities.ControlMatchSensorItem;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.DeviceGroup;
import com.belvira.icontrol.entities.DeviceGroupSensorItem;
import com.belvira.icontrol.entities.Scene;
import com.belvira.icontrol.entities.SceneSensorItem;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.TimerContentItem;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.Common;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.utilities.General;
import com.belvira.icontrol.utilities.UP_version;
import com.belvira.listener.TitleBarListener;
import com.belvira.tools.MY_Seguan_Tools;
import com.belvira.tools.StringTool;
import com.belvira.tools.commonTool;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.tools.XuniKaiguanTools;
import com.belvira.tuisong.uiduotongdao.DuoTongdaoUtil;
import com.belvira.ui.Mytoast;
import com.belvira.ui.SwitchButton;
import com.belvira.ui.TitleBarUI;
import com.belvira.view.SelectItemView;
import com.belvira.view.tianjiahuilu_dialog_view;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Handles taps on the seven weekday buttons, the three drop-down rows and the public switch, and
 * receives SelectItemView picker changes, which run alongside the two WheelViews and write the
 * same hour and min fields.
 */
public class Dingshiqi_tianjia_Activity extends jichuActivity implements View.OnClickListener,
		SelectItemView.SelectItemListener {

	private Top top;
	private TextView[] TVs;
	/**
	 * 0 when creating a sensor and 1 when editing; save uses it to choose between a fresh Sensor
	 * with AddSensor and the stored one with UpdateSensor.
	 */
	private int type;
	private EditText shezhi_dingshi_nameET;
	private ImageView shezhi_dingshi_leixingIV;
	private TextView shezhi_dingshi_leixingTV;
	private ImageView shezhi_dingshi_kongzhiqiIV;
	private TextView shezhi_dingshi_kongzhiqiTV;
	private ArrayList<String> fangshiList = new ArrayList<String>();// 设置定时器中定时方式列表
	private ArrayList<String> leixingList = new ArrayList<String>();// 设置定时器中执行类型列表
	private ArrayList<String> kongzhiqilist = new ArrayList<String>();// 设置定时器中控制器名字列表
	private LinearLayout shezhi_dingshi_fangshiLL, shezhi_dingshi_leixingLL, shezhi_dingshi_kongzhiqiL,
			Gonggong_LL;
	private ListView ListView;
	private LinearLayout shezhi_dingshi_nameLL;
	/**
	 * Selected index into fangshiList, 0 to 2, and -1 until init or initData sets it. It decides
	 * how weekday taps behave in huifu_ALL and is passed to SensorType as the select index on
	 * save.
	 */
	private int tankuang = -1;
	/**
	 * Selected index into leixingList, 0 to 4. Zero keeps a 24-hour, 60-minute picker; any other
	 * value narrows the hour picker to 0..8, selects the *_Di sensor types and sets the two flag
	 * bits in the packed parameter.
	 */
	private int dingshi_type = 0;
	private TextView tiaozhong_dsq_TV;
	private TextView dsq_zhou1_TV, dsq_zhou2_TV, dsq_zhou3_TV, dsq_zhou4_TV, dsq_zhou5_TV, dsq_zhou6_TV, dsq_zhou7_TV;
	/**
	 * Index of the last weekday button tapped, or of today for a new timer, 0 to 6; -1 means none
	 * and huifu_ALL then does nothing.
	 */
	private int xuanzezhoumo = -1;
	private ImageView shezhi_dingshi_fangshiIV;
	private TextView shezhi_dingshi_fangshiTV;
	private ArrayList<changyong_entity> lists = new ArrayList<changyong_entity>();
	/**
	 * One flag per weekday button, index i matching TVs[i]. getTime numbers the days like
	 * Calendar.DAY_OF_WEEK minus one, so index 0 is Sunday, and the week encoders place index i at
	 * bit 25 + i.
	 */
	private boolean[] xuanzezhou = { false, false, false, false, false, false, false };
	private SensorManager sensorManager = null;
	private ChannelManager channelManager = null;
	private SceneManager sceneManager = null;
	private View view = null;
	private LayoutInflater inflater = null;
	private int mYear = 1996, mMonth = 00, mDay = 01;
	private Button btnScan;
	private EditText txtDeviceAddress;
	private TextView tvRelatingController;
	private Spinner spinnerController;
	private boolean[] channelFlag;// true:check,false:unchecked
	private boolean[] sceneFlag;// true:check,false:unchecked
	private int deviceId;// Default equals 0
	private String deviceType;
	private String language;
	private ControlBL controlBL;
	private List<Channel> allChannels;
	private List<Controller> controllers;
	/**
	 * Targets currently attached to the timer. They are filled from storage in init and rebuilt
	 * from checkFlag when the dialog is confirmed; save reads them to write control matches and
	 * links.
	 */
	private List<Channel> currentCheckedChannelList;
	private List<Scene> currentCheckedSceneList;
	/**
	 * Copies of the checked lists keyed by the timer id as a string; displaySceneArea also stores
	 * the scene list under the key scene.
	 */
	private Map<String, List<Channel>> mapTop;
	private Map<String, List<Scene>> mapSceneTop = new HashMap<String, List<Scene>>();
	private List<DeviceGroup> currentCheckedDeviceGroupList;
	private Map<String, List<DeviceGroup>> mapDeviceTop = new HashMap<String, List<DeviceGroup>>();
	private int spinnerType = 0;
	private int count = 0;
	private String deviceName;
	/**
	 * Written to the sensor through setModle on save: -2 for a new timer or when the state extra
	 * is true, -3 when it is false.
	 */
	private int state = -2;
	/**
	 * Rows shown in the ListView through Timer2Adapter, always in the order channels, scenes,
	 * device groups; each row carries the per-target state the adapter lets the user edit.
	 */
	private List<TimerContentItem> timerContentItem = null;
	/**
	 * Chosen time of day, written by both the wheels and the SelectItemView pickers. In the
	 * ordinary type at hour 0 the minute wheel starts at 1, so the wheel never yields minute 0
	 * there.
	 */
	private int hour, min;
	/**
	 * Dialog check marks indexed like the dialog list: all channels first, then scenes, then
	 * device groups.
	 */
	private boolean[] checkFlag;
	private TitleBarUI titleBarUI;
	private Timer2Adapter adapter;
	private ControllerManager controllerManager;
	private SceneSensorItemManager sceneSensorItemManager = new SceneSensorItemManager();
	List<Scene> scenes;
	private ControlMatchManager controlMatchManager;
	private DeviceGroupService deviceGroupService;
	DeviceGroupSensorItemService deviceGroupSensorItemService = new DeviceGroupSensorItemService();
	private WheelView shiwv, fenwv;
	private SelectItemView.SelectItemAdapter shiadapter, fenadapter;
	private WheelAdapter shiwa, fenwa;
	/**
	 * Item counts the picker adapters read each time getCount runs, so changing them takes effect
	 * once an adapter is rebuilt and set again. mymin drops to 1 at hour 8 in a sun-based type so
	 * the latest time is 8:00.
	 */
	private int myhour = 24, mymin = 60;
	private ChannelGroupManager channelGroupManager;
	/**
	 * Set once save passes its first checks so a second tap cannot save twice; every later early
	 * return sets it back to false.
	 */
	private boolean iskey = false;
	/**
	 * Controller the sensor is saved under; 0 until a stored sensor or a drop-down choice sets it.
	 */
	private int controllerId = 0;
	private LinearLayout ll;
	private SelectItemView dingshi_shi_STV, dingshi_fen_STV;
	private SwitchButton gonggongSB;// 公共开关
	/**
	 * Row of kongzhiqilist shown in the controller field; stays 0 when no controller name matches.
	 */
	private int kongzhiqi_type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shezhi_tianjiadingshiqi);
		// init runs before click because click attaches listeners to the views init looks up.
		init();
		click();

	}

	private void init() {
		initTitle();
		shezhi_dingshi_fangshiTV = (TextView) findViewById(R.id.shezhi_dingshi_fangshiTV);
		tiaozhong_dsq_TV = (TextView) findViewById(R.id.tiaozhong_dsq_TV);
		dsq_zhou1_TV = (TextView) findViewById(R.id.dsq_zhou1_TV);
		dsq_zhou2_TV = (TextView) findViewById(R.id.dsq_zhou2_TV);
		dsq_zhou3_TV = (TextView) findViewById(R.id.dsq_zhou3_TV);
		dsq_zhou4_TV = (TextView) findViewById(R.id.dsq_zhou4_TV);
		dsq_zhou5_TV = (TextView) findViewById(R.id.dsq_zhou5_TV);
		dsq_zhou6_TV = (TextView) findViewById(R.id.dsq_zhou6_TV);
		dsq_zhou7_TV = (TextView) findViewById(R.id.dsq_zhou7_TV);
		shezhi_dingshi_nameET = (EditText) findViewById(R.id.shezhi_dingshi_nameET);
		shezhi_dingshi_fangshiIV = (ImageView) findViewById(R.id.shezhi_dingshi_fangshiIV);
		dingshi_shi_STV = (SelectItemView) findViewById(R.id.dingshi_shi_STV);
		dingshi_fen_STV = (SelectItemView) findViewById(R.id.dingshi_fen_STV);
		ListView = (ListView) findViewById(R.id.ListView);
		shezhi_dingshi_nameLL = (LinearLayout) findViewById(R.id.shezhi_dingshi_nameLL);
		shezhi_dingshi_fangshiLL = (LinearLayout) findViewById(R.id.shezhi_dingshi_fangshiLL);
		shezhi_dingshi_leixingIV = (ImageView) findViewById(R.id.shezhi_dingshi_leixingIV);
		shezhi_dingshi_leixingTV = (TextView) findViewById(R.id.shezhi_dingshi_leixingTV);
		shezhi_dingshi_leixingLL = (LinearLayout) findViewById(R.id.shezhi_dingshi_leixingLL);
		shezhi_dingshi_kongzhiqiIV = (ImageView) findViewById(R.id.shezhi_dingshi_kongzhiqiIV);
		shezhi_dingshi_kongzhiqiTV = (TextView) findViewById(R.id.shezhi_dingshi_kongzhiqiTV);
		shezhi_dingshi_kongzhiqiL = (LinearLayout) findViewById(R.id.shezhi_dingshi_kongzhiqiL);
		shiwv = (WheelView) findViewById(R.id.shiwv);
		fenwv = (WheelView) findViewById(R.id.fenwv);
		Gonggong_LL = (LinearLayout) findViewById(R.id.Gonggong_LL);
		gonggongSB = (SwitchButton) findViewById(R.id.gonggongSB);
		controlBL = ControlBL.getInstance(this);
		sceneManager = new SceneManager();
		sensorManager = new SensorManager();
		channelManager = new ChannelManager();
		controllerManager = new ControllerManager();
		channelGroupManager = new ChannelGroupManager();
		deviceGroupService = new DeviceGroupService();
		deviceGroupSensorItemService = new DeviceGroupSensorItemService();

		// These lists are loaded once; the dialog and checkFlag index allChannels, scenes and
		// deviceGroups in exactly this order, so replacing one of them changes the meaning of
		// existing check marks.
		controllers = controllerManager.GetAllControllers();
		allChannels = channelManager.GetAllChannels2();
		deviceGroups = deviceGroupService.GetAllDevicegroups(0);

		DuoTongdaoUtil.setAllChannels(this, allChannels);
		scenes = sceneManager.GetAllScenes();
		controlMatchManager = new ControlMatchManager();
		kongzhiqilist.clear();
		// One display name per controller, in GetAllControllers order; the drop-down later maps a
		// chosen name back to the first controller with that name.
		for (Controller l : controllers) {
			kongzhiqilist.add(l.getName() + "");
		}
		Intent intent = getIntent();
		deviceId = intent.getIntExtra("id", 0);
		Sensor sensor = sensorManager.GetSensor(deviceId);

		// Controller and public-switch setup applies only when a stored sensor is found for the
		// id.
		if (sensor != null) {
			controllerId = sensor.getControllerId();
			Controller controller = null;

			if (this.controllerId != 0) {
				controller = this.controllerManager.GetController(this.controllerId);
			}

			// A missing controller, or one without an address, falls back to the default
			// controller, whose name then picks the row shown in the controller field.
			if (controller == null || controller.getAddress() == null) {
				controller = this.controllerManager.GetDefaultController();
				this.controllerId = controller.getControllerId();
			}
			for (int i = 0; i < kongzhiqilist.size(); i++) {
				if (kongzhiqilist.get(i).equals(controller.getName())) {
					kongzhiqi_type = i;
					break;
				}
			}
			shezhi_dingshi_kongzhiqiTV.setText("" + kongzhiqilist.get(kongzhiqi_type));

			if (sensor.getSensorId() != 0) {
				// A stored sensor with public data on a server-enabled setup locks the switch on,
				// limits scenes to GetAllScenes(2) and empties allChannels, so only those scenes
				// and the device groups can be picked.
				if (ConfigManager.GetFuwuqiFlag() == 1
						&& !(StringTool.getIsNull(sensor.getPublicData()))) {
					Gonggong_LL.setVisibility(View.VISIBLE);
					gonggongSB.setToggleOn();
					gonggongSB.setEnabled(false);
					scenes = sceneManager.GetAllScenes(2);
					allChannels.clear();
				}
			} else {
				// A sensor object with id 0 only reveals the public switch, leaving it off and
				// editable.
				if (ConfigManager.GetFuwuqiFlag() == 1) {
					Gonggong_LL.setVisibility(View.VISIBLE);
				}
			}

		}

		fangshiList.add(getResources().getString(R.string.str_single_sensor_regularly));
		fangshiList.add(getResources().getString(R.string.str_daily_cycle_sensors));
		fangshiList.add(getResources().getString(R.string.str_weekly_cycle_sensors));

		leixingList.add(getResources().getString(R.string.str_common));
		leixingList.add(getResources().getString(R.string.str_sunrise_before));
		leixingList.add(getResources().getString(R.string.str_sunrise_after));
		leixingList.add(getResources().getString(R.string.str_sunset_before));
		leixingList.add(getResources().getString(R.string.str_sunset_after));

		dingshi_shi_STV.setLable(getResources().getString(R.string.str_hour));
		dingshi_fen_STV.setLable(getResources().getString(R.string.str_minute_l));

		TVs = new TextView[] { dsq_zhou1_TV, dsq_zhou2_TV, dsq_zhou3_TV, dsq_zhou4_TV, dsq_zhou5_TV, dsq_zhou6_TV,
				dsq_zhou7_TV };
		// Any id other than -1 is treated as an edit: name, mode, time type, time and weekdays
		// come from intent extras.
		if (deviceId != -1) {
			shezhi_dingshi_nameET.setText(intent.getCharSequenceExtra("name").toString());
			if (intent.getBooleanExtra("state", false)) {
				state = -2;
			} else
				state = -3;
			tankuang = intent.getIntExtra("senseType", 0);
			// senseType values above 2 mark sun-based timers and map back onto modes 0 to 2; for
			// example 4 becomes mode 1.
			if (tankuang > 2) {
				tankuang = tankuang - 3;
				if (tankuang == 0) {
					// A one-shot sun timer has its weekday taken from its date extra, parsed with
					// a pattern ending in a space; a parse failure is printed and leaves no day
					// marked.
					String date = intent.getStringExtra("dates");
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd ");
					try {
						Date date2 = format.parse(date);
						Calendar calendar = Calendar.getInstance();
						calendar.setTime(date2);
						xuanzezhou[calendar.get(Calendar.DAY_OF_WEEK) - 1] = true;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// isSunRise and isAdvanced pick the time type: (0,0) gives 1, (0,1) gives 2, (1,0)
				// gives 3, (1,1) gives 4; any other pair keeps type 0.
				int isSunRise = intent.getIntExtra("isSunRise", -1);
				int isAdvanced = intent.getIntExtra("isAdvanced", -1);
				if (isSunRise == 0) {
					if (isAdvanced == 0) {
						dingshi_type = 1;
					} else if (isAdvanced == 1) {
						dingshi_type = 2;
					}
				} else if (isSunRise == 1) {
					if (isAdvanced == 0) {
						dingshi_type = 3;
					} else if (isAdvanced == 1) {
						dingshi_type = 4;
					}
				}
			}

			hour = intent.getIntExtra("hour", 0);
			min = intent.getIntExtra("minute", 0);

			adapterData();

			setAdapter();
			dingshi_shi_STV.setAdapter(shiadapter);
			dingshi_fen_STV.setAdapter(fenadapter);
			dingshi_shi_STV.setChangeListener(this);
			dingshi_fen_STV.setChangeListener(this);
			// Values outside 0..23 and 0..59 leave all pickers at their first item.
			if (hour < 24 && min < 60) {
				dingshi_shi_STV.setSelectItem(hour);
				dingshi_fen_STV.setSelectItem(min);
				shiwv.setCurrentItem(hour);
				// With the ordinary type at hour 0 the minute wheel holds 1..59, so the stored
				// minute maps to index min - 1; 00:15 selects index 14.
				if (hour == 0 && dingshi_type == 0) {
					adapterData(1);
					fenwv.setAdapter(fenwa);
					fenwv.setCurrentItem(min - 1);
				} else {
					fenwv.setCurrentItem(min);
				}
			}

			// A non-empty day extra replaces the flag derived from the date above.
			if (intent.getBooleanArrayExtra("day") != null && intent.getBooleanArrayExtra("day").length > 0) {
				xuanzezhou = intent.getBooleanArrayExtra("day");
			}
			if (xuanzezhou != null && xuanzezhou.length > 0) {
				for (int i = 0; i < xuanzezhou.length; i++) {
					if (xuanzezhou[i]) {
						xuanzezhoumo = i;
						TVs[i].setBackgroundResource(R.drawable.xuanzhong_lanse);
						TVs[i].setTextColor(getResources().getColor(R.color.baisewenzi));
					}
				}
			}

			shezhi_dingshi_fangshiTV.setText(fangshiList.get(tankuang) + "");
			shezhi_dingshi_leixingTV.setText(leixingList.get(dingshi_type) + "");
			displaySceneArea();
			// InitData merges the stored channels into currentCheckedChannelList as a side effect;
			// the map it returns is always empty.
			mapTop = InitData(controlMatchManager.GetControlMatchChannelItemMapBySensorId(deviceId));
			initListData();
			if (adapter == null) {
				adapter = new Timer2Adapter(Dingshiqi_tianjia_Activity.this, timerContentItem);
				ListView.setAdapter(adapter);
			} else {
				adapter.setList(timerContentItem);
				adapter.notifyDataSetChanged();
			}

			type = 1;
			// Mode 1 marks all seven days, overriding whatever the day extra held.
			if (tankuang == 1) {
				huifu_ALL(0);
			}
		} else {
			// A new sensor takes the id after the current maximum; the same id is written into
			// every row and link created on this screen.
			deviceId = sensorManager.GetMaxId() + 1;
			type = 0;
			initData();
		}
	}

	private void setAdapter() {
		// Both wheels share the same label, adapter and listener pattern; the adapters must
		// already exist, so adapterData runs before this.
		shiwv.setLabel("时");
		fenwv.setLabel("分");
		shiwv.setAdapter(shiwa);
		fenwv.setAdapter(fenwa);
		shiwv.setIsOptions(true);
		fenwv.setIsOptions(true);

		shiwv.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(int index) {
				// Hour index 8 in a sun-based type shrinks the minute wheel to the single value 0,
				// capping the time at 8:00, which is 480 minutes, the largest value
				// GET_didianString encodes.
				if (dingshi_type != 0 && index == 8) {
					mymin = 1;
					adapterData();
					fenwv.setAdapter(fenwa);
					fenwv.setCurrentItem(0);
				} else if (index == 0 && dingshi_type == 0) {
					adapterData(1);
					fenwv.setAdapter(fenwa);
					min = min == 0 ? 1 : min;
					fenwv.setCurrentItem(min - 1);

				} else {
					// Leaving hour 0 puts back a wheel starting at 0 and keeps the current minute
					// at its own index.
					if (iszeroflag == 1) {
						adapterData(0);
						fenwv.setAdapter(fenwa);
						fenwv.setCurrentItem(min);
					}
					// Leaving hour 8 in a sun-based type restores the 60-minute wheel and resets
					// its position to the first item.
					if (mymin != 60) {
						mymin = 60;
						adapterData();
						fenwv.setAdapter(fenwa);
						fenwv.setCurrentItem(0);
					}
				}

				hour = index;
			}
		});

		fenwv.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(int index) {
				// On a wheel starting at 1 the index is one below the minute; index 0 means minute
				// 1.
				if (iszeroflag == 0) {
					min = index;
				} else {
					min = index + 1;
				}
			}
		});
	}

	private void click() {

		// Every listener here routes to onClick, which switches on the view id.
		dsq_zhou1_TV.setOnClickListener(this);
		dsq_zhou2_TV.setOnClickListener(this);
		dsq_zhou3_TV.setOnClickListener(this);
		dsq_zhou4_TV.setOnClickListener(this);
		dsq_zhou5_TV.setOnClickListener(this);
		dsq_zhou6_TV.setOnClickListener(this);
		dsq_zhou7_TV.setOnClickListener(this);
		tiaozhong_dsq_TV.setOnClickListener(this);
		shezhi_dingshi_fangshiLL.setOnClickListener(this);
		shezhi_dingshi_leixingLL.setOnClickListener(this);
		shezhi_dingshi_kongzhiqiL.setOnClickListener(this);
		gonggongSB.setOnClickListener(this);

	}

	private void initTitle() {
		titleBarUI = (TitleBarUI) findViewById(R.id.shezhi_dingshiqitianjia_TB);
		// Left button closes without saving, the right button saves, the middle does nothing.
		titleBarUI.setZhongjianText(getResources().getString(R.string.add_timer));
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
				// A save already in progress ignores further taps.
				if (iskey) {
					return;
				}
				deviceName = shezhi_dingshi_nameET.getText().toString().trim();
				// 判断所选控制器升级状态
				if (dingshi_type != 0) {
					Controller selected = controllerManager.GetController(controllerId);
					if (selected == null) {
						selected = controllerManager.GetDefaultController();
					}
					if (!commonTool.Updata_fri(selected.getFirmwareVersion())) {
						commonTool.showDialog(Dingshiqi_tianjia_Activity.this);
						return;
					}
				}
				int selectIndex = tankuang;
				// Length is measured with General.GetStringLength and must not exceed 30; an empty
				// name is rejected next.
				if (General.GetStringLength(deviceName) > 30) {
					Mytoast.show(Dingshiqi_tianjia_Activity.this,
							getString(R.string.act_add_name_length_limit_warning));
					return;
				}
				if (deviceName.length() == 0) {
					Mytoast.show(Dingshiqi_tianjia_Activity.this,
							getString(R.string.act_add_device_name_not_null_warning));
					return;
				}

				Controller control = controllerManager.GetController(controllerId);

				// A missing controller or one with an empty address is replaced by the default
				// controller, but only when that default has a non-zero id.
				if (control == null || "".equals(control.getAddress())) {
					if (controllerManager != null) {
						if (controllerManager.GetDefaultController() != null) {
							if (controllerManager.GetDefaultController().getControllerId() != 0) {
								controllerId = controllerManager.GetDefaultController().getControllerId();
							}
						}
					}

				}
				iskey = true;
				Sensor sensor = new Sensor();

				// A new sensor starts with empty address and description; an edit reloads the
				// stored sensor by id and overwrites its fields.
				if (type == 0) {
					sensor.setSensorId(deviceId);
					sensor.setAddress("");
					sensor.setDescription("");
				} else {
					sensor = sensorManager.GetSensor(deviceId);
				}
				// The public data is only touched while the switch row is visible on a
				// server-enabled setup: "1" when on, empty when off.
				if (ConfigManager.GetFuwuqiFlag() == 1 && Gonggong_LL.getVisibility() == View.VISIBLE) {
					if (gonggongSB.isToggleOn()) {
						sensor.setPublicData("1");// 公共定时
					} else
						sensor.setPublicData("");
				}

				sensor.setName(deviceName);
				sensor.setModle(state);
				sensor.setControllerId(controllerId);
				int timerType = 0;
				// The mode index goes to SensorType, which returns an ordinary or a sun-based
				// type; if the lookup throws, timerType stays 0 and the switch below decides on
				// that value.
				try {
					if (dingshi_type == 0) {
						timerType = SensorType.GetTimerTypeBySelectIndex(selectIndex);
						sensor.setType(timerType);
					} else {
						timerType = SensorType.GetTimerType_Di_BySelectIndex(selectIndex);
						sensor.setType(timerType);
					}

				} catch (Exception e2) {
					e2.printStackTrace();
				}
				switch (timerType) {
				case SensorType.MOMENT_SENSOR_Di:
					// getTime returns 0 when no weekday is set, which stops the save with a
					// select-day message.
					long timer_danci = getTime();
					if (timer_danci == 0) {
						Mytoast.show(Dingshiqi_tianjia_Activity.this, getString(R.string.select_day));
						iskey = false;
						return;
					}
					// The seconds from getTime are read back through the default time zone into
					// year, month (1-based) and day for the packed date.
					Calendar calendar = Calendar.getInstance();
					calendar.setTimeInMillis(timer_danci * 1000);
					int year = calendar.get(Calendar.YEAR);
					int month = calendar.get(Calendar.MONTH) + 1;
					int day = calendar.get(Calendar.DAY_OF_MONTH);
					// The two flag bits follow the time type: 1 gives "00", 2 gives "01", 3 gives
					// "10", 4 gives "11", the same values GET_didianString puts in bits 9 and 10.
					String Botong_isxiaxing = "1";
					String Botong_xxl = "1";
					if (dingshi_type == 1 || dingshi_type == 2) {
						Botong_isxiaxing = "0";
					}
					if (dingshi_type == 1 || dingshi_type == 3) {
						Botong_xxl = "0";
					}
					// Minutes since midnight; the picker limit keeps it at 480 or below for sun
					// types, and 7:30 gives 450.
					int timerNum = hour * 60 + min;
					String str_hourandmin = getDanci(year, month, day, timerNum, Botong_isxiaxing, Botong_xxl);
					sensor.setParam1(str_hourandmin);
					break;
				case SensorType.MOMENT_SENSOR:
					long timer_di1 = getTime();
					if (timer_di1 == 0) {
						Mytoast.show(Dingshiqi_tianjia_Activity.this, getString(R.string.select_day));
						iskey = false;
						return;
					}

					// Seconds from getTime written as lowercase hex; 1700000000 becomes 6553f100.
					// The second parameter is fixed at "0".
					String strParam_di1 = Long.toHexString(timer_di1);
					DebugLog.E_Z(strParam_di1 + "--strParam_di1-" + timer_di1);
					sensor.setParam1(strParam_di1);
					sensor.setParam2("0");
					break;
				case SensorType.TIME_INTERVAL_SENSOR_Di:
					sensor.setParam1(GET_didianString(2));
					break;
				case SensorType.WEEK_CYCLE_SENSOR_Di:
					// A weekly sun timer needs at least one day; GET_didianString would return an
					// empty string without one.
					boolean hasDay = false;
					for (int i = 6; i >= 0; i--) {
						if (xuanzezhou[i]) {
							hasDay = true;
							break;
						}
					}
					if (!hasDay) {
						Mytoast.show(Dingshiqi_tianjia_Activity.this, getString(R.string.select_day));
						iskey = false;
						return;
					}
					sensor.setParam1(GET_didianString(3));
					break;
				case SensorType.TIME_INTERVAL_SENSOR:// 任意时间
					// Hour sits in bits 6 and up and minute in bits 0 to 5, since minutes never
					// exceed 59; 7:30 gives 448 + 30 = 478, written as 1de.
					int timerNumd1 = hour << 6;
					int timerNumd2 = min & 0x3F;
					int timeNumd3 = timerNumd1 + timerNumd2;
					sensor.setParam1(Integer.toHexString(timeNumd3));
					sensor.setParam2("0");
					break;
				case SensorType.WEEK_CYCLE_SENSOR:
					// Same hour and minute packing; in the next assignments + binds tighter than
					// &, so each sum is masked as a whole, 11 bits here.
					int timerNumw1 = hour << 6;
					String sthour = Integer.toHexString(timerNumw1);
					int timerNumw2 = min & 0x3F;
					timerNumw1 = timerNumw1 + timerNumw2 & 0x7FF;
					StringBuffer Bottong_WeekStr = new StringBuffer();
					boolean iszhouxuanzhong = false;
					// Looping from index 6 down writes xuanzezhou[6] first, so after parsing bit i
					// of the number holds day i.
					for (int i = 6; i >= 0; i--) {
						if (xuanzezhou[i]) {
							iszhouxuanzhong = true;
							Bottong_WeekStr.append("1");
						} else {
							Bottong_WeekStr.append("0");
						}
					}
					if (!iszhouxuanzhong) {
						Mytoast.show(Dingshiqi_tianjia_Activity.this, getString(R.string.select_day));
						iskey = false;
						return;
					}
					// Days move to bits 25 to 31 and the mask clears bits 11 to 24; only day 1 at
					// 7:30 gives 4000000 + 1de = 40001de.
					long weekhex = Long.parseLong(Bottong_WeekStr.toString(), 2) << 25;

					sensor.setParam1(Long.toHexString(weekhex + timerNumw1 & ~0x1fff800L));
					sensor.setParam2("0");
					break;
				default:
					Mytoast.show(Dingshiqi_tianjia_Activity.this, getString(R.string.type_error));
					iskey = false;
					return;
				}
				String ttt = sensor.getParam1();
				try {
					long parseLong = Long.parseLong(ttt, 16);
					Long.toBinaryString(parseLong);

				} catch (Exception e) {
				}

				// Names must be unique among sensors; a clash on create also clears the name
				// field.
				if (type == 0) {
					if (sensorManager.SensorContainSensorName(deviceName)) {
						Mytoast.show(Dingshiqi_tianjia_Activity.this, getString(R.string.name_exist));
						shezhi_dingshi_nameET.setText("");
						iskey = false;
						return;
					}
					// removeExistsScenes must run before createScenes: it deletes every
					// device-group link of this sensor and every link to an unchecked scene, and
					// createScenes then adds the links for the checked ones.
					sensor.setAddress(XuniKaiguanTools.getVirtualAddr());
					sensorManager.AddSensor(sensor);
					controlMatchManager.UpdateComplexControlMatchBySensor(convertToControlMatchs(sensor));
					removeExistsScenes(sensor);
					createScenes(sensor);
				} else {
					try {
						Sensor sr = sensorManager.GetSensor(sensor.getSensorId());
						// Renames are checked for clashes only when the name changed ignoring
						// case, so keeping the own name never counts as a clash.
						if (!sr.getName()
								.equalsIgnoreCase(deviceName)) {
							if (sensorManager.SensorContainSensorName(
									deviceName)) {
								Mytoast.show(Dingshiqi_tianjia_Activity.this,
										getString(R.string.name_exist));
								iskey = false;
								return;
							}
						}
						// The old matches of this sensor are deleted before the new ones are
						// written, so edited targets replace the previous set.
						controlMatchManager.DeleteControlMatchSensor(sensor.getSensorId());
						sensorManager.UpdateSensor(sensor);
						controlMatchManager.UpdateComplexControlMatchBySensor(convertToControlMatchs(sensor));
						removeExistsScenes(sensor);
						createScenes(sensor);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// After either path the control map is regenerated, a version save runs, the data
				// sign is set to 1, and result 1 tells the caller to refresh.
				controlBL.GenerateMap();
				UP_version.UP_version_save(Dingshiqi_tianjia_Activity.this, false);
				ConfigManager.UpdateDataSign(1);

				setResult(1);
				finish();
			}
		});

	}

	@Override
	protected void initData() {

		// A new timer defaults to the current hour and minute.
		Date date = new Date(System.currentTimeMillis());
		adapterData();

		setAdapter();
		dingshi_shi_STV.setAdapter(shiadapter);
		dingshi_fen_STV.setAdapter(fenadapter);
		dingshi_shi_STV.setChangeListener(this);
		dingshi_fen_STV.setChangeListener(this);

		if (date.getHours() < 24 && date.getMinutes() < 60) {
			dingshi_shi_STV.setSelectItem(date.getHours());
			dingshi_fen_STV.setSelectItem(date.getMinutes());
			hour = date.getHours();
			min = date.getMinutes();
			shiwv.setCurrentItem(hour);
			// At 00:xx in the ordinary type the 1-based minute wheel is used, and 00:00 becomes
			// 00:01.
			if (hour == 0 && dingshi_type == 0) {
				adapterData(1);
				fenwv.setAdapter(fenwa);
				min = min == 0 ? 1 : min;
				fenwv.setCurrentItem(min - 1);
			} else {
				fenwv.setCurrentItem(min);
			}
		}

		// Pattern E gives the short weekday name in the default locale; English names are compared
		// unless the locale country is CN, where Chinese names are compared. Index 0 is Sunday; a
		// name that matches none leaves xuanzezhoumo at -1 and no day selected.
		SimpleDateFormat sdf = new SimpleDateFormat("E");
		String str = sdf.format(date);
		if (!(getResources().getConfiguration().locale.getCountry().equalsIgnoreCase("CN"))) {
			if ("Mon".equals(str)) {
				xuanzezhoumo = 1;
			} else if ("Tue".equals(str)) {
				xuanzezhoumo = 2;
			} else if ("Wed".equals(str)) {
				xuanzezhoumo = 3;
			} else if ("Thu".equals(str)) {
				xuanzezhoumo = 4;
			} else if ("Fri".equals(str)) {
				xuanzezhoumo = 5;
			} else if ("Sat".equals(str)) {
				xuanzezhoumo = 6;
			} else if ("Sun".equals(str)) {
				xuanzezhoumo = 0;
			}
		} else {
			if ("周一".equals(str)) {
				xuanzezhoumo = 1;
			} else if ("周二".equals(str)) {
				xuanzezhoumo = 2;
			} else if ("周三".equals(str)) {
				xuanzezhoumo = 3;
			} else if ("周四".equals(str)) {
				xuanzezhoumo = 4;
			} else if ("周五".equals(str)) {
				xuanzezhoumo = 5;
			} else if ("周六".equals(str)) {
				xuanzezhoumo = 6;
			} else if ("周日".equals(str)) {
				xuanzezhoumo = 0;
			}
		}

		// A new timer starts in mode 0 with the ordinary type, so huifu_ALL marks only today.
		tankuang = 0;
		dingshi_type = 0;
		shezhi_dingshi_fangshiTV.setText(fangshiList.get(tankuang) + "");
		shezhi_dingshi_leixingTV.setText(leixingList.get(dingshi_type) + "");
		huifu_ALL(xuanzezhoumo);
	}

	private void adapterData() {
		// Builds adapters with a minute range starting at 0.
		adapterData(0);
	}

	/**
	 * 1 while the minute wheel starts at 1, 0 while it starts at 0; the minute wheel listener uses
	 * it to turn an index into a minute.
	 */
	private int iszeroflag = 0;

	@SuppressWarnings("deprecation")
	private void adapterData(int iszero) {
		iszeroflag = iszero;
		if (dingshi_type != 0) {
			myhour = 9;
		} else {
			myhour = 24;
			mymin = 60;
		}
		shiadapter = new SelectItemView.SelectItemAdapter() {

			@Override
			public String getItem(int position) {
				// Labels are two digits, so 7 shows as 07.
				if (position < 10)
					return "0" + position;
				else
					return position + "";
			}

			@Override
			public int getCount() {
				return myhour;// 小时
			}
		};
		fenadapter = new SelectItemView.SelectItemAdapter() {

			@Override
			public String getItem(int position) {
				if (position < 10)
					return "0" + position;
				else
					return position + "";
			}

			@Override
			public int getCount() {
				return mymin;// 分钟
			}
		};
		// For example a sun type gives hours 0..8, and iszero 1 in the ordinary type gives minutes
		// 1..59.
		shiwa = new NumericWheelAdapter(0, myhour - 1);
		fenwa = new NumericWheelAdapter(iszero, mymin - 1);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Button k maps to weekday index k - 1; huifu_ALL then applies the current mode to that
		// day.
		case R.id.dsq_zhou1_TV:
			xuanzezhoumo = 0;
			huifu_ALL(xuanzezhoumo);
			break;
		case R.id.dsq_zhou2_TV:
			xuanzezhoumo = 1;
			huifu_ALL(xuanzezhoumo);
			break;
		case R.id.dsq_zhou3_TV:
			xuanzezhoumo = 2;
			huifu_ALL(xuanzezhoumo);
			break;
		case R.id.dsq_zhou4_TV:
			xuanzezhoumo = 3;
			huifu_ALL(xuanzezhoumo);
			break;
		case R.id.dsq_zhou5_TV:
			xuanzezhoumo = 4;
			huifu_ALL(xuanzezhoumo);
			break;
		case R.id.dsq_zhou6_TV:
			xuanzezhoumo = 5;
			huifu_ALL(xuanzezhoumo);
			break;
		case R.id.dsq_zhou7_TV:
			xuanzezhoumo = 6;
			huifu_ALL(xuanzezhoumo);
			break;
		case R.id.shezhi_dingshi_fangshiLL:
			// The last argument tells showtankuang which field to update: 1 mode, 2 time type, 3
			// controller.
			showtankuang(fangshiList, shezhi_dingshi_fangshiTV, shezhi_dingshi_fangshiIV, 1);
			break;
		case R.id.shezhi_dingshi_leixingLL:
			showtankuang(leixingList, shezhi_dingshi_leixingTV, shezhi_dingshi_leixingIV, 2);
			break;
		case R.id.shezhi_dingshi_kongzhiqiL:
			showtankuang(kongzhiqilist, shezhi_dingshi_kongzhiqiTV, shezhi_dingshi_kongzhiqiIV, 3);
			break;
		case R.id.gonggongSB:
			// Turning the switch on limits targets to GetAllScenes(2) and empties allChannels;
			// turning it off reloads every channel and scene.
			if (!gonggongSB.isToggleOn()) {
				gonggongSB.setToggleOn();
				scenes = sceneManager.GetAllScenes(2);
				allChannels.clear();
			} else {
				gonggongSB.setToggleOff();
				allChannels = channelManager.GetAllChannels2();
				DuoTongdaoUtil.setAllChannels(this, allChannels);
				scenes = sceneManager.GetAllScenes();
			}

			// Only the first row's scene decides: switching on clears the rows unless that scene
			// is public, switching off clears them when it is; if GetScene returns null the row
			// counts as not public.
			boolean flag = false;// true则清空已选内容
			if (timerContentItem != null && timerContentItem.size() > 0) {
				Scene scene = sceneManager.GetScene(timerContentItem.get(0).getSceneId());
				if (gonggongSB.isToggleOn()) {
					if (!(scene != null && !(StringTool.getIsNull(scene.getPublicData())))) {
						flag = true;
					}
				} else {
					if (scene != null && !(StringTool.getIsNull(scene.getPublicData()))) {
						flag = true;
					} else
						flag = false;
				}
				if (flag) {
					timerContentItem.clear();
					adapter.notifyDataSetChanged();
				}
			}

			break;
		case R.id.tiaozhong_dsq_TV:
			showDialogs();
			break;

		default:
			break;
		}
	}

	public void showDialogs() {
		// getChannelNameArray also drops infrared and backlight channels from allChannels itself,
		// so allChannels stays aligned with the dialog entries that checkFlag indexes.
		PaiXu_entity[] channelNameObjs = getChannelNameArray();
		PaiXu_entity[] sceneNameObjs = getSceneNameArray();
		PaiXu_entity[] deviceGroupObjs = getDeviceGroupNameArray();
		int count = channelNameObjs.length+sceneNameObjs.length+deviceGroupObjs.length ;
		// With nothing to pick, a message is shown and no dialog opens.
		if (count==0) {
			Mytoast.show(this,
					getResources().getString(R.string.msg_tishimeiyouhuilu));
			return;
		}
		
		// 加载状态
		if (timerContentItem != null && timerContentItem.size() > 0) {
			for (int i = 0; i < timerContentItem.size(); i++) {
				if (timerContentItem.get(i).getType() == 3) {
					for (int j = 0; j < deviceGroups.size(); j++) {
						if (timerContentItem.get(i).getSceneId() == deviceGroups.get(j).getDevicegroupId()) {
							deviceGroups.get(j).setState(timerContentItem.get(i).getState());
							break;
						}
					}

				} else {
					if (!timerContentItem.get(i).isGroup() && timerContentItem.get(i).getChannelId() > 0) {
						for (int j = 0; j < allChannels.size(); j++) {
							if (timerContentItem.get(i).getChannelId() == allChannels.get(j).getChannelId()) {
								allChannels.get(j).statestr = timerContentItem.get(i).getState();
								break;
							}
						}
					} else {
						if (timerContentItem.get(i).isGroup()) {
							for (int j = 0; j < allChannels.size(); j++) {
								if (allChannels.get(j).getChannelId() == 0) {
									// A group item holds the group id as its channel id.
									if (timerContentItem.get(i).getChannelId() == ((ChannelGroup) allChannels.get(j))
													.getChannelGroupId()) {
										allChannels.get(j).statestr = timerContentItem.get(i).getState();
										break;
									}
								}
							}
						}
					}

				}
			}
		}

		AlertDialog dlg = new AlertDialog.Builder(
				new ContextThemeWrapper(Dingshiqi_tianjia_Activity.this, R.style.AppBaseTheme)).create();
		dlg.getWindow().setGravity(Gravity.CENTER);
		// count is above zero here, so getCheckData returns an array as long as the dialog list,
		// and checkFlag starts as a copy of it.
		final boolean[] state = getCheckData(channelNameObjs, sceneNameObjs, deviceGroupObjs);
		checkFlag = new boolean[state == null ? 0 : state.length];
		for (int i = 0; i < state.length; i++) {
			checkFlag[i] = state[i];
		}

		// Entries are passed as channels, then scenes, then device groups, the same order
		// getCheckData and saveCurrentCheckedChannelsToCatch use.
		tianjiahuilu_dialog_view dialogView = new tianjiahuilu_dialog_view(
				Dingshiqi_tianjia_Activity.this, true,
				getChannelSceneName(getChannelSceneName(channelNameObjs, sceneNameObjs), deviceGroupObjs), state);

		dialogView.setBackgroundResource(R.drawable.baise_yuanjiao);

		dialogView.setitem_onclickListener(new tianjiahuilu_dialog_view.item_onclickListener() {

			@Override
			public void item_onclick(int position, boolean flag) {
				// Ticks only change checkFlag; rows change only when the dialog is confirmed.
				checkFlag[position] = flag;
			}
		});
		dialogView.setTianjiahuiluListener(new tianjiahuilu_dialog_view.tianjiahuiluListener() {

			@Override
			public void quexiao() {
				dlg.dismiss();
			}

			@Override
			public void queding() {
				// Confirming rebuilds the rows from checkFlag and refreshes or creates the
				// adapter.
				saveCurrentCheckedChannelsToCatch();
				if (adapter == null) {
					adapter = new Timer2Adapter(Dingshiqi_tianjia_Activity.this, timerContentItem);
					ListView.setAdapter(adapter);
				} else {
					adapter.setList(timerContentItem);
					adapter.notifyDataSetChanged();
				}
				dlg.dismiss();
			}
		});

		dlg.setView(dialogView);
		dlg.setCanceledOnTouchOutside(false);
		dlg.show();
	}

	// 缓存当前选中的场景，灯组
	private void saveCurrentCheckedChannelsToCatch() {
		// The previous rows are kept aside so SetStatetimerContentItem can carry their edited
		// states onto the rebuilt ones.
		List<TimerContentItem> oldTimerContentItems = new ArrayList<TimerContentItem>();
		if (timerContentItem == null) {
			timerContentItem = new ArrayList<TimerContentItem>();
		} else {
			oldTimerContentItems.addAll(timerContentItem);
			timerContentItem.clear();
		}
		if (currentCheckedChannelList == null) {
			currentCheckedChannelList = new ArrayList<Channel>();
		} else {
			currentCheckedChannelList.clear();
		}
		if (currentCheckedSceneList == null) {
			currentCheckedSceneList = new ArrayList<Scene>();
		} else {
			currentCheckedSceneList.clear();
		}
		if (currentCheckedDeviceGroupList == null) {
			currentCheckedDeviceGroupList = new ArrayList<DeviceGroup>();
		} else {
			currentCheckedDeviceGroupList.clear();
		}
		// start is the offset of each section in checkFlag; with 4 channels and 2 scenes, scene j
		// is at 4 + j and device group k at 6 + k.
		int start = 0;
		for (int i = 0; i < allChannels.size(); i++) {
			Channel channel = allChannels.get(i);
			if (checkFlag[i] == true) {
				TimerContentItem item = new TimerContentItem();
				currentCheckedChannelList.add(channel);
				item.setChannelDefType(channel.getChannelType());
				item.setChannelId(channel.getChannelId());
				item.setChannelType(channel.getChannelType());
				item.setPassage(channel.getPassage());
				// A state already set on the channel wins; otherwise curtains default to FB and
				// the types ChannelType.isYinxiangXuniOnYuyin accepts default to 01, and other
				// channels get no state.
				if (!StringTool.getIsNull(channel.statestr)) {
					item.setState(channel.statestr);
				} else if (ChannelType.isChuangLian(allChannels.get(i).getChannelType())) {
					// A curtain group, recognised by channel id 0, is stored with channel type 1
					// and its group id.
					if (allChannels.get(i).getChannelId() == 0) {
						item.setChannelType(1);
						item.setChannelId(((ChannelGroup) allChannels.get(i)).getChannelGroupId());
					} else {
						item.setChannelType(0);
						item.setChannelId(allChannels.get(i).getChannelId());
					}
					item.setState("FB");
				} else if (ChannelType.isYinxiangXuniOnYuyin(allChannels.get(i).getChannelType())) {
					item.setState("01");
				}

				item.setSceneId(-1);

				// Any channel group row is named with the group suffix and keyed by its group id.
				if (channel instanceof ChannelGroup) {
					ChannelGroup chgroup = (ChannelGroup) channel;
					item.setGroup(true);
					item.setName(channel.getName() + getResources().getString(R.string.UI_zuStr));
					item.setChannelId(chgroup.getChannelGroupId());
				} else {
					item.setGroup(false);
					item.setName(channel.getName());
				}

				item.setTimerId(deviceId);
				timerContentItem.add(item);
				SetStatetimerContentItem(oldTimerContentItems, item);
			}
		}
		if (allChannels != null && allChannels.size() > 0) {
			start += allChannels.size();
		}
		// Scene rows have channel id -1 and type 1; device-group rows below have channel id -1,
		// type 3 and the group id in the scene id field.
		for (int i = start; i < scenes.size() + start; i++) {
			Scene scene = scenes.get(i - start);

			if (checkFlag[i]) {
				TimerContentItem item = new TimerContentItem();
				currentCheckedSceneList.add(scene);
				item.setTimerId(deviceId);
				item.setSceneId(scene.getId());
				item.setChannelId(-1);
				item.setName(scene.getName() + "(" + getResources().getString(R.string.act_main_scene) + ")");
				item.setType(1);
				timerContentItem.add(item);
				SetStatetimerContentItem(oldTimerContentItems, item);
			}
		}
		if (scenes != null && scenes.size() > 0) {
			start += scenes.size();
		}

		for (int i = start; i < deviceGroups.size() + start; i++) {
			DeviceGroup deviceGroup = deviceGroups.get(i - start);
			if (checkFlag[i]) {
				TimerContentItem item = new TimerContentItem();
				currentCheckedDeviceGroupList.add(deviceGroup);
				item.setTimerId(deviceId);
				item.setSceneId(deviceGroup.getDevicegroupId());
				item.setChannelId(-1);
				item.setState(deviceGroup.getState());
				item.setName(deviceGroup.getName() + "(" + getResources().getString(R.string.UIShebeizu) + ")");
				item.setType(3);
				timerContentItem.add(item);
				SetStatetimerContentItem(oldTimerContentItems, item);
			}

		}
		if (mapTop == null) {
			mapTop = new HashMap<String, List<Channel>>();
		}

		if (mapSceneTop == null) {
			mapSceneTop = new HashMap<String, List<Scene>>();
		}
		if (mapDeviceTop == null) {
			mapDeviceTop = new HashMap<String, List<DeviceGroup>>();
		}
		// The three lists are also stored under this timer's id.
		mapTop.put(String.valueOf(deviceId), currentCheckedChannelList);
		mapSceneTop.put(String.valueOf(deviceId), currentCheckedSceneList);
		mapDeviceTop.put(String.valueOf(deviceId), currentCheckedDeviceGroupList);
	}

	private void SetStatetimerContentItem(List<TimerContentItem> timerContentItemsold,
			TimerContentItem timerContentItem1) {
		for (int i = 0; i < timerContentItemsold.size(); i++) {
			TimerContentItem t = timerContentItemsold.get(i);
			if (timerContentItem1.getType() == t.getType()
					&& timerContentItem1.getChannelId() == t.getChannelId()
					&& timerContentItem1.getSceneId() == t.getSceneId()
					&& timerContentItem1.isGroup() == t.isGroup()) {
				timerContentItem1.setState(t.getState());
				timerContentItem1.isopen = t.isopen;
				timerContentItem1.statebuffer = t.statebuffer;
				break;
			}
		}
	}

	// 高亮显示得到的周几
	private void huifu_ALL(int p) {
		// -1 means no day chosen, so nothing is changed.
		if (p == -1) {
			return;
		}
		// Modes other than 2 reset all seven buttons to unselected first, and mode 0 also clears
		// every flag.
		if (tankuang != 2) {
			for (int i = 0; i < 7; i++) {
				TVs[i].setBackgroundResource(R.drawable.weixuanzhong_baise);
				TVs[i].setTextColor(getResources().getColor(R.color.heise));
				if (tankuang == 0) {
					xuanzezhou[i] = false;
				}
			}
		}
		// Mode 0 then selects only day p and mode 2 toggles day p, so tapping a selected day in
		// mode 2 deselects it; mode 1 selects all seven.
		if (tankuang != 1) {
			TVs[p].setBackgroundResource(R.drawable.xuanzhong_lanse);
			TVs[p].setTextColor(getResources().getColor(R.color.baisewenzi));
			if (tankuang == 2) {
				xuanzezhou[p] = !xuanzezhou[p];
				if (xuanzezhou[p]) {
					TVs[p].setBackgroundResource(R.drawable.xuanzhong_lanse);
					TVs[p].setTextColor(getResources().getColor(R.color.baisewenzi));
				} else {
					TVs[p].setBackgroundResource(R.drawable.weixuanzhong_baise);
					TVs[p].setTextColor(getResources().getColor(R.color.heise));
				}
			} else {
				xuanzezhou[p] = true;
			}
		} else {
			for (int i = 0; i < 7; i++) {
				TVs[i].setBackgroundResource(R.drawable.xuanzhong_lanse);
				TVs[i].setTextColor(getResources().getColor(R.color.baisewenzi));
				xuanzezhou[i] = true;
			}
		}
	}

	private boolean setCurrentCheckedChannel(int position, boolean checked) {
		// Stores the check mark at position in checkFlag and returns checked unchanged.
		if (checked) {
			checkFlag[position] = true;
		} else {
			checkFlag[position] = false;
		}

		return checked;
	}

	/**
	 * Shows list as a pop-up under the field views, as wide as that field, and applies the chosen
	 * row according to type. The arrow icon rotates on open and rotates back when the pop-up is
	 * dismissed.
	 */
	@SuppressWarnings("deprecation")
	private void showtankuang(final ArrayList<String> list, final View views, final View icon, final int type) {
		icon.startAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.rotale_left));
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.dialog_shouye_changyong, null);
		LinearLayout lLlinearLayout = (LinearLayout) view.findViewById(R.id.neirong_LL);
		lLlinearLayout.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			View view2 = inflater.inflate(R.layout.dialog_shouye_changyong_item, null);
			TextView textView = (TextView) view2.findViewById(R.id.item_TV);
			textView.setText(list.get(i) + "");
			lLlinearLayout.addView(view2);
		}
		final PopupWindow pop = new PopupWindow(view, views.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		// The negative y offset of the field's height lays the pop-up over the field instead of
		// below it.
		pop.showAsDropDown(views, view.getMeasuredWidth(), -views.getHeight());

		// 设置PopupWindow弹出关闭时监听
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {

				Animation loadAnimation = AnimationUtils.loadAnimation(Dingshiqi_tianjia_Activity.this,
						R.anim.rotale_right);
				icon.startAnimation(loadAnimation);
			}
		});
		View.OnClickListener listener = new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// Each row's tag is its position in list, set in the loop at the end.
				int tag = (Integer) v.getTag();
				((TextView) views).setText(list.get(tag) + "");
				if (type == 1) {

					tankuang = tag;
					// Choosing mode 2 clears all days so they can be toggled one by one; mode 1
					// selects all; mode 0 re-applies the last tapped day.
					if (tankuang == 2) {
						for (int i = 0; i < 7; i++) {
							TVs[i].setBackgroundResource(R.drawable.weixuanzhong_baise);
							TVs[i].setTextColor(getResources().getColor(R.color.heise));
							xuanzezhou[i] = false;
						}
					} else if (tankuang == 1) {
						for (int i = 0; i < 7; i++) {
							TVs[i].setBackgroundResource(R.drawable.xuanzhong_lanse);
							TVs[i].setTextColor(getResources().getColor(R.color.baisewenzi));
							xuanzezhou[i] = true;
						}
					} else {
						huifu_ALL(xuanzezhoumo);
					}

				} else if (type == 2) {
					// Changing the time type rebuilds the adapters; a sun type resets the time to
					// 00:00, while the ordinary type at hour 0 switches to the 1-based minute
					// wheel and raises minute 0 to 1.
					dingshi_type = tag;
					adapterData();
					shiwv.setAdapter(shiwa);
					if (dingshi_type != 0) {
						fenwv.setAdapter(fenwa);
						hour = min = 0;
						shiwv.setCurrentItem(hour);
						fenwv.setCurrentItem(min);
					} else if (hour == 0) {
						adapterData(1);
						fenwv.setAdapter(fenwa);
						min = min == 0 ? 1 : min;
						fenwv.setCurrentItem(min - 1);
					} else {
						fenwv.setAdapter(fenwa);
						fenwv.setCurrentItem(min);
					}
					dingshi_shi_STV.setSelectItem(0);
				} else if (type == 3) {
					// The controller id comes from the first controller whose name equals the
					// chosen text.
					kongzhiqi_type = tag;

					for (Controller controller : controllers) {
						if (list.get(tag).equals(controller.getName())) {
							controllerId = controller.getControllerId();
							break;
						}
					}
				}
				pop.dismiss();
			}
		};
		// The rows were added in list order after removeAllViews, so child i is list item i.
		for (int i = 0; i < list.size(); i++) {
			lLlinearLayout.getChildAt(i).setTag(i);
			lLlinearLayout.getChildAt(i).setOnClickListener(listener);
		}
	}

	@Override
	public void ItemChange(SelectItemView mSelectItemView, int oldItem, int newItem) {
		if (mSelectItemView.getId() == R.id.dingshi_shi_STV) {
			if (dingshi_type != 0 && newItem == 8) {
				mymin = 1;
				adapterData();
				dingshi_fen_STV.setAdapter(fenadapter);
				dingshi_fen_STV.setSelectItem(0);
			} else if (mymin != 60) {
				mymin = 60;
				adapterData();
				dingshi_fen_STV.setAdapter(fenadapter);
				dingshi_fen_STV.setSelectItem(0);
			}
			hour = newItem;
		} else {
			System.out.println("^^^^ fen old:new " + oldItem + ":" + newItem);
			min = newItem;
		}
	}

	private void displaySceneArea() {

		if (currentCheckedSceneList != null) {
			if (currentCheckedSceneList.size() > 0) {
				currentCheckedSceneList.clear();
			}
		} else {
			currentCheckedSceneList = new ArrayList<Scene>();
		}
		for (Scene scene : scenes) {
			HashMap<Integer, HashMap<String, String>> sensorCollection = sceneManager.GetSensors(scene.getId());
			if (sensorCollection.containsKey(deviceId)) {
				HashMap<String, String> list = sensorCollection.get(deviceId);
				currentCheckedSceneList.add(scene);
			}
		}
		mapSceneTop.put("scene", currentCheckedSceneList);
		if (currentCheckedDeviceGroupList != null) {
			if (currentCheckedDeviceGroupList.size() > 0) {
				currentCheckedDeviceGroupList.clear();
			}
		} else {
			currentCheckedDeviceGroupList = new ArrayList<DeviceGroup>();
		}
		for (DeviceGroup devicegroup : deviceGroups) {
			HashMap<Integer, HashMap<String, String>> sensorCollection = deviceGroupService
					.GetSensors(devicegroup.getDevicegroupId());

			if (sensorCollection.containsKey(deviceId)) {
				HashMap<String, String> list = sensorCollection.get(deviceId);

				if (list != null) {
					if (list.containsKey(Common.TIME_PATT_PARAM)) {
						devicegroup.setState(list.get(Common.TIME_PATT_PARAM));
					}
				}

				currentCheckedDeviceGroupList.add(devicegroup);
			}
		}
	}

	/**
	 * All device groups from GetAllDevicegroups(0); they form the third section of the dialog and
	 * of checkFlag.
	 */
	private List<DeviceGroup> deviceGroups;

	private PaiXu_entity[] getSceneNameArray() {
		// Scene entries get flag 3 and type -1; device-group entries below get flag 4 and type -1,
		// while channel entries keep their channel type.
		PaiXu_entity[] objs = new PaiXu_entity[scenes.size()];
		for (int i = 0; i < scenes.size(); i++) {
			objs[i] = new PaiXu_entity();
			objs[i].name = scenes.get(i).getName() + "(" + getString(R.string.act_main_scene) + ")";

			objs[i].id = scenes.get(i).getId();
			objs[i].flag = 3;
			objs[i].type = -1;
		}

		return objs;
	}

	private PaiXu_entity[] getDeviceGroupNameArray() {
		PaiXu_entity[] objs = new PaiXu_entity[deviceGroups.size()];
		for (int i = 0; i < deviceGroups.size(); i++) {
			objs[i] = new PaiXu_entity();
			objs[i].name = deviceGroups.get(i).getName() + "("
					+ getString(R.string.UIShebeizu) + ")";
			objs[i].typestr = getString(R.string.UIShebeizu);
			objs[i].id = deviceGroups.get(i).getDevicegroupId();
			objs[i].flag = 4;
			objs[i].type = -1;
		}
		return objs;
	}

	private PaiXu_entity[] getChannelNameArray() {
		// Decrementing i after a removal re-checks the entry that slid into position i, so
		// adjacent matches are all removed.
		for (int i = 0; i < allChannels.size(); i++) {
			if (allChannels.get(i).getChannelType() == ChannelType.INFRARED
					|| SensorType.isBeiguang(allChannels.get(i).getChannelType())) {
				allChannels.remove(i);
				i--;
			}
		}
		PaiXu_entity[] objs = new PaiXu_entity[allChannels.size()];
		for (int i = 0; i < allChannels.size(); i++) {
			objs[i] = new PaiXu_entity();
			objs[i].name = allChannels.get(i).getName();
			objs[i].id = allChannels.get(i).getChannelId();
			objs[i].type = allChannels.get(i).getChannelType();
			objs[i].channel = allChannels.get(i);

			if (allChannels.get(i) instanceof ChannelGroup) {
				objs[i].name = allChannels.get(i).getName()
						+ getResources().getString(R.string.UI_zuStr);
			}
		}

		return objs; 
	}

	// objs[i].type》=0 指通道
	// objs[i].type==-1 指场景
	private PaiXu_entity[] getChannelSceneName(PaiXu_entity[] channelNameObjs, PaiXu_entity[] sceneNameObjs) {
		// Channel entries come first; with 3 channels and 2 scenes, scenes land at indexes 3 and
		// 4.
		PaiXu_entity[] objs = new PaiXu_entity[channelNameObjs.length + sceneNameObjs.length];
		System.arraycopy(channelNameObjs, 0, objs, 0, channelNameObjs.length);
		System.arraycopy(sceneNameObjs, 0, objs, channelNameObjs.length, sceneNameObjs.length);
		return objs;
	}

	private List<ControlMatch> convertToControlMatchs(Sensor sensor) {
		// Row states must be copied onto the checked channels before grouping, because
		// createControlMatchs groups channels by statestr.
		getNewStateChannel();
		List<ControlMatch> matchs = createControlMatchs(currentCheckedChannelList, sensor);
		return matchs;
	}

	private void getNewStateChannel() {
		// Group rows are matched to checked channel groups by group id, other rows to checked
		// channels by channel id; the first match takes the row's state.
		if (timerContentItem != null && timerContentItem.size() > 0) {

			for (int i = 0; i < timerContentItem.size(); i++) {
				if (timerContentItem.get(i).isGroup()) {
					for (int j = 0; j < currentCheckedChannelList.size(); j++) {
						if (currentCheckedChannelList.get(j).getChannelId() == 0) {
							if (timerContentItem.get(i).getChannelId() == ((ChannelGroup) currentCheckedChannelList
									.get(j)).getChannelGroupId()) {
								currentCheckedChannelList.get(j).statestr = timerContentItem.get(i).getState();
								break;
							}
						}
					}
				} else {
					if (currentCheckedChannelList != null) {
						for (int j = 0; j < currentCheckedChannelList.size(); j++) {
							if (timerContentItem.get(i).getChannelId() == currentCheckedChannelList.get(j)
									.getChannelId()) {

								currentCheckedChannelList.get(j).statestr = timerContentItem.get(i).getState();
								break;
							}
						}
					}
				}
			}

		}
	}

	private boolean[] getCheckData(PaiXu_entity[] channelNameObjs, PaiXu_entity[] sceneNameObjs,
			PaiXu_entity[] deviceNameObjs) {

		// deviceOffset is the number of channels plus scenes; with 5 channels, 3 scenes and 2
		// groups the array has 10 entries, scenes at 5..7 and groups at 8..9, and with no scenes
		// groups start right after the channels.
		int count = 0;
		int channelCount = 0;
		// 设备组的起始下标，为通道数加场景数
		int deviceOffset = 0;
		if (channelNameObjs != null && channelNameObjs.length > 0) {
			count += channelNameObjs.length;
			channelCount = channelNameObjs.length;
			deviceOffset = count;
		}
		if (sceneNameObjs != null && sceneNameObjs.length > 0) {
			count += sceneNameObjs.length;
			deviceOffset = count;
		}
		if (deviceNameObjs != null && deviceNameObjs.length > 0) {
			count += deviceNameObjs.length;
		}
		if (count == 0) {
			return null;
		}

		boolean[] listData = new boolean[count];
		for (int i = 0; i < count; i++) {
			listData[i] = false;
		}

		// Checked channel groups are matched by group id and plain channels by channel id, marking
		// the first equal entry of allChannels.
		if (currentCheckedChannelList != null && currentCheckedChannelList.size() > 0) {
			for (int i = 0; i < currentCheckedChannelList.size(); i++) {
				Channel channel = currentCheckedChannelList.get(i);
				for (int j = 0; j < allChannels.size(); j++) {
					// ChannelGroup
					if (channel.getChannelId() == 0) {
						if (allChannels.get(j).getChannelId() == 0) {
							if (((ChannelGroup) channel).getChannelGroupId() == ((ChannelGroup) allChannels.get(j))
									.getChannelGroupId()) {
								listData[j] = true;
								break;
							}
						}
					} else {
						if (channel.getChannelId() == allChannels.get(j).getChannelId()) {
							listData[j] = true;
							break;
						}
					}
				}
			}
		}

		if (currentCheckedSceneList != null && currentCheckedSceneList.size() > 0) {
			for (int i = 0; i < currentCheckedSceneList.size(); i++) {
				Scene scene = currentCheckedSceneList.get(i);
				for (int j = 0; j < scenes.size(); j++) {
					if (scene.getId() == scenes.get(j).getId()) {
						listData[j + channelCount] = true;
						break;
					}
				}
			}
		}
		
		if (currentCheckedDeviceGroupList != null && currentCheckedDeviceGroupList.size() > 0) {
			for (int i = 0; i < currentCheckedDeviceGroupList.size(); i++) {
				DeviceGroup deviceGroup = currentCheckedDeviceGroupList.get(i);
				for (int j = 0; j < deviceGroups.size(); j++) {
					if (deviceGroup.getDevicegroupId() == deviceGroups.get(j).getDevicegroupId()) {
						listData[j + deviceOffset] = true;
						break;
					}
				}
			}
		}

		return listData;
	}

	private List<ControlMatch> createControlMatchs(List<Channel> channels, Sensor sensor) {
		// No checked channels gives null rather than an empty list.
		if (currentCheckedChannelList == null) {
			return null;
		}
		Channel[] channelArray = new Channel[currentCheckedChannelList.size()];

		if (channelArray.length == 0) {
			return null;
		}
		// Channels are bucketed by their state string; HashMap allows a null key, so channels
		// without a state share one bucket.
		Map<String, List<Channel>> channelMap = new HashMap<String, List<Channel>>();
		for (int i = 0; i < currentCheckedChannelList.size(); i++) {
			Channel channel = currentCheckedChannelList.get(i);
			List<Channel> list;
			if (channelMap.containsKey(channel.statestr)) {
				list = channelMap.get(channel.statestr);
			} else {
				list = new ArrayList<Channel>();
			}

			list.add(channel);
			channelMap.put(channel.statestr, list);
		}

		List<ControlMatch> matchs = new ArrayList<ControlMatch>();
		Set<String> statesKey = channelMap.keySet();
		for (String state : statesKey) {
			List<Channel> stateChannels = channelMap.get(state);
			List<Channel> channels2 = new ArrayList<Channel>();
			List<Channel> induction_lamps = new ArrayList<Channel>();
			List<Channel> curtains = new ArrayList<Channel>();
			List<Channel> specials = new ArrayList<Channel>();
			// Within one state, channels are split into plain switches, dimmable or colour lights,
			// curtains and a special type, and channel groups are sorted by their group type.
			for (Channel channel : stateChannels) {
				if (channel instanceof ChannelGroup) {
					ChannelGroup channelGroup = (ChannelGroup) channel;
					if (((ChannelGroup) channel).getChannelType() == 8194) {
						curtains.add(channel);
					} else if (channelGroup.getChannelType() == ChannelType.SIMPLE_LIGHT
							|| channelGroup.getChannelType() == ChannelType.DOUBLE_PIPE_SIMPLE_LIGHT
							|| channelGroup.getChannelType() == ChannelType.SMS
							|| channelGroup.getChannelType() == 8194
							|| channelGroup.getChannelType() == ChannelType.CHAZUO_ZHIXINGQI
							|| channelGroup.getChannelType() == ChannelType.DENGTOU_OR_DENGZUO_ZHIXINGQI) {
						channels2.add(channel);
					} else {
						if (ChannelType.isTiaoguang(channelGroup.getChannelType())
								|| channelGroup.getChannelType() == ChannelType.COLOR_TEMPERATURE
								|| MY_Seguan_Tools.isSeGuang(Integer.toHexString(channelGroup.getChannelType()))) {
							induction_lamps.add(channel);
						} else {
							channels2.add(channel);
						}
					}
					continue;
				}
				if (channel.getChannelType() == ChannelType.SIMPLE_LIGHT
						|| channel.getChannelType() == ChannelType.SIMPLE_LIGHT_NEW
						|| channel.getChannelType() == ChannelType.DOUBLE_PIPE_SIMPLE_LIGHT
						|| channel.getChannelType() == ChannelType.SMS
						|| channel.getChannelType() == ChannelType.CHAZUO_ZHIXINGQI
						|| channel.getChannelType() == ChannelType.DENGTOU_OR_DENGZUO_ZHIXINGQI) {
					channels2.add(channel);
				} else {
					if (ChannelType.isTiaoguang(channel.getChannelType())
							|| channel.getChannelType() == ChannelType.COLOR_TEMPERATURE
							|| MY_Seguan_Tools.isSeGuang(Integer.toHexString(channel.getChannelType()))
							|| channel.getChannelType() == 2) { 
						induction_lamps.add(channel);
					} else if (ChannelType.isChuangLian(channel.getChannelType())) {
						curtains.add(channel);
					} else if (channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA) {
						specials.add(channel);
					} else {
						channels2.add(channel);
					}
				}
			}
			// Each non-empty category yields one ControlMatch with its own type code and a sensor
			// item for this sensor with event logic 01, the timer parameter and the bucket's
			// state; two lights at 01 and one curtain at FB give two matches.
			if (channels2.size() > 0) {
				ControlMatch controlMatch = new ControlMatch();
				controlMatch.setName("");
				controlMatch.setControlMatchType(16385);
				matchs.add(controlMatch);
				for (Channel channel : channels2) {
					ControlMatchChannelItem controlMatchItem = new ControlMatchChannelItem();
					// A group is written with its group id and channel type 1; plain channels keep
					// their own id and type.
					if (channel.getChannelId() == 0) { // Group
						controlMatchItem.setChannelId(((ChannelGroup) channel).getChannelGroupId());
						controlMatchItem.setChannelType(1);
					} else {
						controlMatchItem.setChannelId(channel.getChannelId());
						controlMatchItem.setChannelType(channel.getChannelType());
						controlMatchItem.setPassage(channel.getPassage());
					}

					controlMatch.getMatchItemList().addChannel(controlMatchItem);
				}
				DebugLog.E_Z("State" + state);
				
				ControlMatchSensorItem controlMatchSensorItem = new ControlMatchSensorItem();
				controlMatchSensorItem.setSensorId(sensor.getSensorId());
				controlMatchSensorItem.setControlMatchId(controlMatch.getControlMatchId());
				controlMatchSensorItem.setEventLogic("01");
				controlMatchSensorItem.setParam(Common.TIME_PATT_PARAM);
				controlMatchSensorItem.setState(state);
				controlMatchSensorItem.setGroupId(0);

				controlMatch.getMatchItemList().addSensor(controlMatchSensorItem);
			}

			if (induction_lamps.size() > 0) {
				ControlMatch controlMatch = new ControlMatch();
				controlMatch.setName("");
				controlMatch.setControlMatchType(16388);
				matchs.add(controlMatch);
				for (Channel channel : induction_lamps) {
					ControlMatchChannelItem controlMatchItem = new ControlMatchChannelItem();
					if (channel.getChannelId() == 0) { // Group
						controlMatchItem.setChannelId(((ChannelGroup) channel).getChannelGroupId());
						controlMatchItem.setChannelType(1);
					} else {
						controlMatchItem.setChannelId(channel.getChannelId());
						controlMatchItem.setChannelType(channel.getChannelType());
					}
					controlMatch.getMatchItemList().addChannel(controlMatchItem);
				}

				ControlMatchSensorItem controlMatchSensorItem = new ControlMatchSensorItem();
				controlMatchSensorItem.setSensorId(sensor.getSensorId());
				controlMatchSensorItem.setControlMatchId(controlMatch.getControlMatchId());
				controlMatchSensorItem.setEventLogic("01");
				controlMatchSensorItem.setParam(Common.TIME_PATT_PARAM);
				// The first channel's state is the bucket key, so this equals state.
				controlMatchSensorItem.setState(stateChannels.get(0).statestr);
				controlMatchSensorItem.setGroupId(0);

				controlMatch.getMatchItemList().addSensor(controlMatchSensorItem);
			}

			if (curtains.size() > 0) {
				ControlMatch controlMatch = new ControlMatch();
				controlMatch.setName("");
				controlMatch.setControlMatchType(16387);
				matchs.add(controlMatch);
				for (Channel channel : curtains) {
					ControlMatchChannelItem controlMatchItem = new ControlMatchChannelItem();
					if (channel.getChannelId() == 0) { // Group
						controlMatchItem.setChannelId(((ChannelGroup) channel).getChannelGroupId());
						controlMatchItem.setChannelType(1);
					} else {
						controlMatchItem.setChannelId(channel.getChannelId());
						controlMatchItem.setChannelType(channel.getChannelType());
					}
					controlMatch.getMatchItemList().addChannel(controlMatchItem);
				}

				ControlMatchSensorItem controlMatchSensorItem = new ControlMatchSensorItem();
				controlMatchSensorItem.setSensorId(sensor.getSensorId());
				controlMatchSensorItem.setControlMatchId(controlMatch.getControlMatchId());
				controlMatchSensorItem.setEventLogic("01");
				controlMatchSensorItem.setParam(Common.TIME_PATT_PARAM);
				// A curtain bucket without a state uses FB when the first channel's numeric state
				// is 0, otherwise that state in hex.
				if (!StringTool.getIsNull(state)) {
					controlMatchSensorItem.setState(state);
				} else {
					if (stateChannels.get(0).getState() == 0) {
						controlMatchSensorItem.setState("FB");
					} else {
						controlMatchSensorItem.setState(Integer.toHexString(stateChannels.get(0).getState()));
					}
				}
				controlMatchSensorItem.setGroupId(0);
				controlMatch.getMatchItemList().addSensor(controlMatchSensorItem);
			}

			if (specials.size() > 0) {
				ControlMatch controlMatch = new ControlMatch();
				controlMatch.setName("");
				controlMatch.setControlMatchType(16385);
				matchs.add(controlMatch);
				for (Channel channel : specials) {
					ControlMatchChannelItem controlMatchItem = new ControlMatchChannelItem();
					if (channel.getChannelId() == 0) { // Group
						controlMatchItem.setChannelId(((ChannelGroup) channel).getChannelGroupId());
						controlMatchItem.setChannelType(1);
					} else {
						controlMatchItem.setChannelId(channel.getChannelId());
						controlMatchItem.setChannelType(channel.getChannelType());
					}
					controlMatch.getMatchItemList().addChannel(controlMatchItem);
				}

				ControlMatchSensorItem controlMatchSensorItem = new ControlMatchSensorItem();
				controlMatchSensorItem.setSensorId(sensor.getSensorId());
				controlMatchSensorItem.setControlMatchId(controlMatch.getControlMatchId());
				controlMatchSensorItem.setEventLogic("01");
				controlMatchSensorItem.setParam(Common.TIME_PATT_PARAM);
				if (stateChannels.get(0).statestr != null) {
					controlMatchSensorItem.setState(stateChannels.get(0).statestr);
				} else {
					try {
						controlMatchSensorItem.setState(Integer.toHexString(stateChannels.get(0).getState()));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				controlMatchSensorItem.setGroupId(0);
				controlMatch.getMatchItemList().addSensor(controlMatchSensorItem);
			}
		}

		return matchs;
	}

	private void createScenes(Sensor sensor) {
		for (Scene scene : currentCheckedSceneList) {
			boolean contains = false;
			List<SceneSensorItem> items = scene.getSceneSensorItems();
			// A scene already linked to this sensor with the timer parameter is skipped, so
			// repeated saves add no duplicate links.
			for (SceneSensorItem item : items) {
				if (item.getSensorId() == sensor.getSensorId() && item.getParam().equals(Common.TIME_PATT_PARAM)
						&& item.getSceneId() == scene.getId()) {
					contains = true;
					break;
				}
			}

			if (!contains) {
				SceneSensorItem item = new SceneSensorItem();
				// Each new link takes the current maximum item id plus one, read again for every
				// add.
				item.setItemId(sceneSensorItemManager.GetMaxItemId() + 1);
				item.setSensorId(sensor.getSensorId());
				item.setParam(Common.TIME_PATT_PARAM);
				item.setSceneId(scene.getId());
				item.setEventLogic("01");
				item.setGroupId(0);
				sceneSensorItemManager.AddSceneSensorItem(item);
			}
		}

		// Device-group rows carry the edited state in the row; it is copied onto the checked
		// groups before their links are written.
		if (timerContentItem != null) {
			for (int i = 0; i < timerContentItem.size(); i++) {
				if (timerContentItem.get(i).getType() == 3) {
					for (int j = 0; j < currentCheckedDeviceGroupList.size(); j++) {
						if (timerContentItem.get(i).getSceneId() == currentCheckedDeviceGroupList.get(j)
								.getDevicegroupId()) {
							currentCheckedDeviceGroupList.get(j).setState(timerContentItem.get(i).getState());
							break;
						}
					}
				}
			}
		}

		if (currentCheckedDeviceGroupList != null) {
			for (DeviceGroup devicegroup : currentCheckedDeviceGroupList) {
				boolean contains = false;
				List<DeviceGroupSensorItem> items = deviceGroupSensorItemService
						.GetAllSceneSensors(devicegroup.getDevicegroupId());
				for (DeviceGroupSensorItem item : items) {
					if (item.getSensorId() == sensor.getSensorId()
							&& item.getDevicegroupId() == devicegroup.getDevicegroupId()
							&& item.getParam().equalsIgnoreCase(Common.TIME_PATT_PARAM)) {
						contains = true;
					}
				}

				// Each missing link stores the group's state, one item per checked group.
				if (!contains) {
					DeviceGroupSensorItem item = new DeviceGroupSensorItem();
					item.setItemId(deviceGroupSensorItemService.GetMaxItemId() + 1);
					item.setSensorId(sensor.getSensorId());
					item.setParam(Common.TIME_PATT_PARAM);
					item.setDevicegroupId(devicegroup.getDevicegroupId());
					item.setState(devicegroup.getState());
					item.setEventLogic("01");
					item.setGroupId(0);
					deviceGroupSensorItemService.AddDeviceGroupSensorItem(item);
				}
			}
		}
	}

	private void removeExistsScenes(Sensor sensor) {
		if (currentCheckedSceneList == null) {
			currentCheckedSceneList = new ArrayList<Scene>();
		}
		// Links to every scene not in the checked list are deleted by sensor, scene and timer
		// parameter.
		for (int i = 0; i < scenes.size(); i++) {
			Scene scene = scenes.get(i);
			if (!currentCheckedSceneList.contains(scene)) {
				SceneSensorItem item = new SceneSensorItem();
				item.setParam(Common.TIME_PATT_PARAM);
				item.setSensorId(sensor.getSensorId());
				item.setSceneId(scene.getId());
				sceneSensorItemManager.DeleteSceneSensorItemByParam(item);
			}
		}

		// All device-group links of this sensor are removed; createScenes writes the checked ones
		// again.
		deviceGroupSensorItemService.DeleteDeviceGroupSensorItemBySensor(sensor.getSensorId());
	}

	private long getTime() {
		long sptime = 0;
		TimeZone tz = TimeZone.getDefault();
		int zoneOffset = tz.getRawOffset();
		Calendar c1 = Calendar.getInstance();
		// The first set weekday flag picks the target day; the calendar moves forward to it, into
		// next week if it lies before today, and stays on today if equal. With today Wednesday (3)
		// and Monday (1) chosen it adds 1 + 7 - 3 = 5 days.
		int timerNumweek = c1.get(Calendar.DAY_OF_WEEK) - 1; // 0 is Sunday
		boolean iszhou = false;
		// 第一个选中的星期，未选中时为0
		int selectedDay = 0;
		for (int i = 0; i < xuanzezhou.length; i++) {
			if (xuanzezhou[i]) {
				iszhou = true;
				selectedDay = i;
				break;
			}
		}

		if (selectedDay != timerNumweek) {
			if (selectedDay > timerNumweek) {
				c1.add(Calendar.DAY_OF_WEEK, selectedDay - timerNumweek);
			} else {
				c1.add(Calendar.DAY_OF_WEEK, selectedDay + 7 - timerNumweek);
			}
		}
		c1.set(Calendar.HOUR_OF_DAY, hour);
		c1.set(Calendar.MINUTE, min);
		c1.set(Calendar.SECOND, 0);
		long mTime = c1.getTime().getTime();
		// Adding the raw zone offset and the DST offset gives the local wall-clock time counted as
		// if it were UTC; dividing by 1000 drops the milliseconds, which are never reset.
		mTime = mTime + zoneOffset + c1.get(Calendar.DST_OFFSET);
		// Returns 0 when no weekday is set, which callers treat as a missing day.
		if (iszhou) {
			sptime = mTime / 1000;
		}
		return sptime;
	}

	private Map<String, List<Channel>> InitData(Map<String, List<Channel>> mapTop2) {
		Map<String, List<Channel>> map = new HashMap<String, List<Channel>>();
		if (mapTop2 == null) {
			return map;
		}

		// Channels stored under the timer parameter are appended unless one with the same non-null
		// address is already checked; the returned map is never filled.
		List<Channel> list = mapTop2.get(Common.TIME_PATT_PARAM);
		for (int i = 0; i < list.size(); i++) {
			boolean flag = true;
			if (currentCheckedChannelList != null && currentCheckedChannelList.size() > 0) {
				for (int j = 0; j < currentCheckedChannelList.size(); j++) {
					if (list.get(i).getAddress() != null) {
						if (list.get(i).getAddress().equals(currentCheckedChannelList.get(j).getAddress())) {
							flag = false;
						}
					}
				}
				if (flag) {
					DebugLog.E_Z("ce--" + list.get(i).toString());
					currentCheckedChannelList.add(list.get(i));

				}
			} else {
				currentCheckedChannelList = new ArrayList<Channel>();
				currentCheckedChannelList.add(list.get(i));
				DebugLog.E_Z("ce--" + list.get(i).toString());
			}
		}

		return map;
	}

	/**
	 * Rebuilds the displayed list from the three checked lists. Channels come first, then scenes,
	 * then device groups.
	 */
	private void initListData() {
		if (timerContentItem == null) {
			timerContentItem = new ArrayList<TimerContentItem>();
		} else {
			timerContentItem.clear();
		}
		if (currentCheckedChannelList != null && currentCheckedChannelList.size() > 0) {
			for (int i = 0; i < currentCheckedChannelList.size(); i++) {
				Channel ch = currentCheckedChannelList.get(i);
				TimerContentItem item = new TimerContentItem();
				item.setChannelDefType(ch.getChannelType());
				item.setPassage(ch.getPassage());
				// Channel groups have channel id 0 and are shown by group id with the group
				// suffix.
				if (ch.getChannelId() == 0) {
					item.setChannelId(((ChannelGroup) ch).getChannelGroupId());
					item.setGroup(true);
					item.setName(ch.getName() + getResources().getString(R.string.UI_zuStr));
				} else {
					item.setChannelId(ch.getChannelId());
					item.setGroup(false);
					item.setName(ch.getName());

				}
				item.setChannelType(ch.getChannelType());
				String state = "";
				// Without a state string the numeric state is shown in hex, and only 0 is padded
				// to 00; 5 shows as 5.
				if (StringTool.getIsNull(ch.statestr)) {
					state = Integer.toHexString(ch.getState());
					if (state.equals("0")) {
						state = "00";
					}
				} else {
					state = ch.statestr;
				}
				item.setState(state);
				item.setSceneId(-1);
				item.setTimerId(deviceId);
				timerContentItem.add(item);
			}
		}

		if (currentCheckedSceneList != null && currentCheckedSceneList.size() > 0) {
			for (int i = 0; i < currentCheckedSceneList.size(); i++) {
				Scene scene = currentCheckedSceneList.get(i);
				TimerContentItem item = new TimerContentItem();
				item.setTimerId(deviceId);
				item.setSceneId(scene.getId());
				item.setChannelId(-1);
				item.setName(scene.getName() + "(" + getString(R.string.act_main_scene) + ")");
				item.setType(1);
				timerContentItem.add(item);
			}
		}

		if (currentCheckedDeviceGroupList != null && currentCheckedDeviceGroupList.size() > 0) {
			for (int i = 0; i < currentCheckedDeviceGroupList.size(); i++) {
				DeviceGroup scene = currentCheckedDeviceGroupList.get(i);
				TimerContentItem item = new TimerContentItem();
				item.setTimerId(deviceId);
				item.setSceneId(scene.getDevicegroupId());
				item.setState(scene.getState());
				item.setChannelId(-1);
				item.setName(scene.getName() + "(" + getString(R.string.UIShebeizu) + ")");
				item.setType(3);
				timerContentItem.add(item);
			}
		}

	}

	private String getDanci(int year, int month, int day, int timerNum, String Botong_isxiaxing, String Botong_xxl) {
		// Packs 32 bits: year in bits 20 to 31, month in 16 to 19, day in 11 to 15, the two flags
		// in 9 and 10 and the minutes in 0 to 8. Flags 01 with 90 minutes give low bits 01
		// 001011010, which is 25a. Integer.parseInt only accepts the string while the top bit is
		// 0, which needs a year below 2048.
		String str_year = getBinStr(year, 12);
		String str_month = getBinStr(month, 4);
		String str_day = getBinStr(day, 5);
		String str_FF = Botong_isxiaxing + Botong_xxl;
		String str_timerNum = getBinStr(timerNum, 9);
		String tgrun_params = str_year + str_month + str_day + str_FF + str_timerNum;
		int strTotalNum = Integer.parseInt(tgrun_params, 2);
		return Integer.toHexString(strTotalNum);
	}

	private String getBinStr(int num, int avlin) {
		// Pads with leading zeros to avlin digits or keeps only the low avlin bits: getBinStr(5,
		// 4) gives 0101 and getBinStr(20, 4) gives 0100.
		String tg_strNum = Integer.toBinaryString(num);
		int tg_strNumLong = avlin - tg_strNum.length();
		if (tg_strNumLong < 0) {
			tg_strNum = tg_strNum.substring(-tg_strNumLong);

		} else {
			for (int i = 0; i < tg_strNumLong; i++) {
				tg_strNum = "0" + tg_strNum;
			}
		}
		return tg_strNum;
	}

	private String GET_didianString(int type) {
		long strParam1 = 0;
		// Minutes above 480 are written as 0; the time type minus one goes into bits 9 and 10. At
		// 1:30 with type 3 that is 90 + 1024 = 1114, written as 45a.
		int timerNum = hour * 60 + min;
		// if timer<=480 strParam1=timer
		if (timerNum <= 480) {
			strParam1 = timerNum;
		}
		long timerNumd2 = strParam1;
		int timerNumd3 = dingshi_type > 0 ? (dingshi_type - 1) << 9 : 0;
		long timerNumd1 = timerNumd2 + timerNumd3;
		DebugLog.E_Z(timerNumd2 + "==(<<9)==" + timerNumd3 + "===" + timerNumd1);
		DebugLog.E_Z(timerNumd3 + "==timeNumd3==" + timerNumd1);

		String str_timer;

		// Type 2 returns only the time; otherwise day i goes to bit 25 + i, bits 11 to 24 are
		// cleared, and an empty string comes back when no day is set. Only day 1 at 1:30 with type
		// 3 gives 400045a.
		if (type == 2) {
			str_timer = Long.toHexString(timerNumd1);
		} else {
			StringBuffer Bottong_WeekStr = new StringBuffer();
			boolean iszhouxuanzhong = false;
			for (int i = 6; i >= 0; i--) {
				if (xuanzezhou[i]) {
					iszhouxuanzhong = true;
					Bottong_WeekStr.append("1");
				} else {
					Bottong_WeekStr.append("0");
				}
			}

			if (!iszhouxuanzhong) {
				return "";
			}
			long timerNumweek = Long.parseLong(Bottong_WeekStr.toString(), 2) << 25;
			long timerNumw1 = timerNumweek + timerNumd1;
			DebugLog.E_Z(timerNumw1 + "=====" + timerNumweek + "==" + timerNumd1);

			str_timer = Long.toHexString(~0x1fff800L & timerNumw1);
		}
		return str_timer;

	}

	@Override
	public void refreshTitle() {
		super.refreshTitle();
		// Re-applies the title bar background after the base refresh.
		titleBarUI.setBeijing();
	}

	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(@NonNull Message msg) {
			// Any message re-runs init and click; a failure is printed and the handler still
			// returns false.
			try {
				init();
				click();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return false;
		}
	});
}
