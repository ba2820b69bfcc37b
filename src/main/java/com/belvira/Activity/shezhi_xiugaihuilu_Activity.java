/*
 * Edits an existing lighting channel or sensor record, covering its name, its device address and
 * the controller it is assigned to. onCreate calls init, which reads the intent extras, loads the
 * record, fills the form from it and picks the barcode prefix the address must start with. The
 * scan screen returns a code to onActivityResult, which checks it against the shown device type
 * before putting it in the address field. The confirm button in the title bar runs baocun_guanbi.
 * It validates and normalises the input, checks that name and address are unique, and writes the
 * record (plus the paired channel for addresses ending in 01 or 02). It then marks the
 * configuration as changed and closes with RESULT_OK. The type field decides which branch each
 * step takes, so it must be settled before any data is loaded.
 */
package com.belvira.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.belvira.R;
import com.belvira.entity.shezhi_huilu_entity;
import com.belvira.entity.shezhi_saomiao_entity;
import com.belvira.icontrol.businesslogic.ChannelGroupManager;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.businesslogic.ShortCutManager;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.BarcodeType;
import com.belvira.icontrol.utilities.Common;
import com.belvira.icontrol.utilities.General;
import com.belvira.icontrol.utilities.UP_version;
import com.belvira.listener.TitleBarListener;
import com.belvira.tools.jichuActivity;
import com.belvira.ui.TitleBarUI;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.entities.common.SensorType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The activity is its own click and focus listener, so onClick and onFocusChange tell their
 * sources apart by view id.
 */
public class shezhi_xiugaihuilu_Activity extends jichuActivity implements
		OnClickListener, OnFocusChangeListener {
	private TextView saomiao_xiangguan_TV, saomiao_leixing_TV,
			saomiao_tiaoma_tianjiaTV, saomiao_erweima_xiugai_TV;
	private ImageView saomiao_xiangguan_IV, saomiao_leixing_IV;
	private TitleBarUI titleBarUI;
	private EditText saomiao_name_ET, saomiao_dizhi_ET, txtDeviceName2;
	/**
	 * Holds the controller names offered by the controller picker. init_data_type replaces it with
	 * the names in the order GetAllControllers returns them.
	 */
	private ArrayList<String> xiangguanList = new ArrayList<String>();
	private ArrayList<String> leixingList = new ArrayList<String>();
	private LinearLayout saomiao_xiangguan_LL, saomiao_leixing_LL,
			saomiao_name_LL, saomiao_dizhi_LL, tvDeviceName2;
	private shezhi_huilu_entity entity;
	private int type;// 区分是补灯还是补传感器 0：补灯 1：补传感器
	private String name, dizhi, leixing, guanlian;
	private shezhi_saomiao_entity entity2;
	private int position;
	private ChannelManager channelManager;
	private SensorManager sensorManager;
	private Channel channel;
	private Sensor sensor;
	private int tankuang = -1;
	/**
	 * Kept in the same order as xiangguanList, so an index into one list matches the other.
	 */
	private List<Controller> controllers;
	private ControllerManager controllerManager;
	/**
	 * It is looked up as a channel id when type is 0 and as a sensor id when type is 1.
	 */
	private int deviceId;// 传递过来的设备ID
	/**
	 * For channels it is taken from the channel in initTitle; for sensors, init_data_type
	 * overwrites it with the sensor's own type.
	 */
	private int deviceType;// 设备类型
	private ShortCutManager shortCutManager;
	/**
	 * Locale language code read in init. baocun_guanbi applies the 30-length name limit only when
	 * it equals the Chinese or English constant.
	 */
	private String language;
	/**
	 * Barcode prefix chosen from the device type in init_data_type. On save, a 10-character
	 * address not ending in 01 or 02 must begin with it.
	 */
	private String startAddress;
	private String deviceTypeName;
	private String currentDeviceAddress;
	private ChannelGroupManager channelGroupManager;

 
	
	/**
	 * Receives the scan result and accepts a scanned code only if it belongs to the same kind of
	 * device as the record being edited.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 5 is the one onClick uses to open the scan screen, and results without data
		// are ignored. When data is present, getExtras() must not be null; only a missing "code"
		// entry is tolerated.
		if (requestCode == 5 && data != null) {
			String code = data.getExtras().getString("code");
			if (code == null) {
				return;
			}
			code = code.trim();
			// Only 10-character codes are considered; any other length falls to the last branch,
			// which warns and clears the address.
			if (code.length() == 10) {
				// The code must begin with one of the known barcode prefixes, otherwise it is
				// refused the same way as a wrong length.
				if(code.startsWith(BarcodeType.SWITCH_A) || code.startsWith(BarcodeType.SWITCH_B)
						|| code.startsWith(BarcodeType.SWITCH_C) 
						|| code.startsWith(BarcodeType.OCCUPANCY_A) || code.startsWith(BarcodeType.OCCUPANCY_B) 
						|| code.startsWith(BarcodeType.OCCUPANCY_C) 
						|| code.startsWith(BarcodeType.OCCUPANCY_D) 
						|| code.startsWith(BarcodeType.SWITCH_CONTROLLER_A) 
						|| code.startsWith(BarcodeType.SWITCH_CONTROLLER_B) 
						|| code.startsWith(BarcodeType.DIMMER_CONTROLLER_A) 
						|| code.startsWith(BarcodeType.INFRARED_CONTROL)
						|| code.startsWith(BarcodeType.CURTAIN_CONTROLLER)
						|| code.startsWith(BarcodeType.FOUR_SWITCH)
						|| code.startsWith(BarcodeType.EXIST_SENSORS) 
						|| code.startsWith(BarcodeType.AIR_QUALITY_SENSOR) 
						|| code.startsWith(BarcodeType.INPUT_SWITCH_SENSOR) 
						|| code.startsWith(BarcodeType.DMC) 
						|| code.startsWith(BarcodeType.TEMP_SENSOR) 
						|| code.startsWith(BarcodeType.ILL_SENSOR_INDOOR) 
						|| code.startsWith(BarcodeType.ILL_SENSOR_OUTDOOR)
						|| code.startsWith(BarcodeType.DIMMER_CONTROLLER_B)) {  
					// GenerateCode yields a map with two entries. Its "type" entry is compared
					// with the type label on screen, and its "code" entry becomes the address. A
					// scanned device of a different kind than the one being edited is therefore
					// refused.
					HashMap<String, String> map = General.GenerateCode(code,this); 
					
					if (!map.get("type").equals(saomiao_leixing_TV.getText().toString())) {
						// The warning text depends on whether a sensor (type 1) or a channel is
						// being edited.
						if (type == 1)
							Toast.makeText(this, R.string.act_device_adjust_sensor_warning,
									Toast.LENGTH_LONG).show();
						else 
							Toast.makeText(this, R.string.act_device_adjust_channel_warning,
									Toast.LENGTH_LONG).show(); 
						// Clearing the address means the user must scan again before saving,
						// because baocun_guanbi rejects an empty address.
						saomiao_dizhi_ET.setText(""); 
					}else{  
						saomiao_dizhi_ET.setText(map.get("code"));
					}
				} else {
					if (type == 1)
						Toast.makeText(this, R.string.act_device_adjust_sensor_warning,
								Toast.LENGTH_LONG).show();
					else
						Toast.makeText(this, R.string.act_device_adjust_channel_warning,
								Toast.LENGTH_LONG).show(); 
					saomiao_dizhi_ET.setText("");
				} 
			} else {
				if (type == 1)
					Toast.makeText(this, R.string.act_device_adjust_sensor_warning,
							Toast.LENGTH_LONG).show();
				else
					Toast.makeText(this, R.string.act_device_adjust_channel_warning,
							Toast.LENGTH_LONG).show();

				saomiao_dizhi_ET.setText("");
			}

		}
	}

	/**
	 * init must run before click(). It binds the views that click() registers listeners on, and it
	 * loads the record that fills them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_saomiao_xiugaihuilu);
		init();
		initData();
		click();
	}

	private void init() {
		// initTitle reads the intent extras and, for channels, loads the channel. It has to come
		// before init_data_type, which reads type, channel and deviceType.
		initTitle();
		saomiao_xiangguan_TV = (TextView) findViewById(R.id.saomiao_xiangguan_TV);
		saomiao_leixing_TV = (TextView) findViewById(R.id.saomiao_leixing_TV);
		saomiao_tiaoma_tianjiaTV = (TextView) findViewById(R.id.saomiao_tiaoma_TV);
		saomiao_erweima_xiugai_TV = (TextView) findViewById(R.id.saomiao_erweima_xiugai_TV);
		txtDeviceName2 = (EditText) findViewById(R.id.txtDeviceName2);
		saomiao_name_ET = (EditText) findViewById(R.id.saomiao_name_ET);
		saomiao_dizhi_ET = (EditText) findViewById(R.id.saomiao_dizhi_ET);
		saomiao_xiangguan_IV = (ImageView) findViewById(R.id.saomiao_xiangguan_IV);
		saomiao_leixing_IV = (ImageView) findViewById(R.id.saomiao_leixing_IV);

		tvDeviceName2 = (LinearLayout) findViewById(R.id.tvDeviceName2);
		saomiao_name_LL = (LinearLayout) findViewById(R.id.saomiao_name_LL);
		saomiao_dizhi_LL = (LinearLayout) findViewById(R.id.saomiao_dizhi_LL);
		saomiao_leixing_LL = (LinearLayout) findViewById(R.id.saomiao_leixing_LL);
		saomiao_xiangguan_LL = (LinearLayout) findViewById(R.id.saomiao_xiangguan_LL);

		saomiao_leixing_IV.setVisibility(View.GONE);
		// The address field cannot take focus, so it is filled from the record or from a scan
		// rather than edited from the keyboard.
		saomiao_dizhi_ET.setFocusable(false);
		shortCutManager = new ShortCutManager();
		// Created before init_data_type, which uses it to resolve controller names.
		controllerManager = new ControllerManager();
		language = getResources().getConfiguration().locale.getLanguage();
		init_data_type();
	}

	private void click() {
		saomiao_xiangguan_TV.setOnClickListener(this);
		saomiao_name_ET.setOnClickListener(this);
		saomiao_tiaoma_tianjiaTV.setOnClickListener(this);
		saomiao_name_ET.setOnFocusChangeListener(this);
		saomiao_erweima_xiugai_TV.setOnClickListener(this);

	}

	/**
	 * Fills the form from the loaded record and picks the display type name and the barcode prefix
	 * for the record's kind.
	 */
	private void init_data_type() {
		// 补灯
		if (type == 0) {
			channelGroupManager = new ChannelGroupManager();
			currentDeviceAddress = channel.getAddress();
			System.out.println("^^^^deviceType:deviceId " + deviceType + ":"+ deviceId);
			// Each channel type maps to a type label and the barcode prefix its address must
			// carry. Types not listed fall back to the single switch controller.
			switch (deviceType) { 
			case ChannelType.SIMPLE_LIGHT: // 单路开关
				deviceTypeName = getString(R.string.channel_controller);
				startAddress = BarcodeType.SWITCH_CONTROLLER_A;
				break;
			case ChannelType.DIMMER_LIGHT: // 调光
				deviceTypeName = getString(R.string.dimmer_channel_controller);
				startAddress = BarcodeType.DIMMER_CONTROLLER_A;
				break;
			case ChannelType.INFRARED: // 红外转发
				deviceTypeName = getString(R.string.infrared_transponder);
				startAddress = BarcodeType.INFRARED_CONTROL;
				break;
			case ChannelType.CURTAIN_CONTROLLER: // 窗帘
				deviceTypeName = getString(R.string.curtain_controller);
				startAddress = BarcodeType.CURTAIN_CONTROLLER;
				break;
			case ChannelType.COLOR_TEMPERATURE:
				deviceTypeName = getString(R.string.color_temperature_channel_controller);
				startAddress = BarcodeType.DIMMER_CONTROLLER_A;
				break;
			case ChannelType.DENGTOU_OR_CHUANGLIAN:
			case ChannelType.MENGHUANCHUANGLIAN:
			case ChannelType.CHUANGLIANDIANJI_JUANLIAN:
				deviceTypeName = getString(R.string.curtain_controller);
				startAddress = BarcodeType.CURTAIN_CONTROLLER;
				break;
			case ChannelType.DOUBLE_PIPE_SIMPLE_LIGHT: // 双路开关
				deviceTypeName = getString(R.string.double_pipe_channel_controller);
				startAddress = BarcodeType.SWITCH_CONTROLLER_A;
				// Only the double switch shows the second name row, which holds the name of the
				// pair's other half.
				tvDeviceName2.setVisibility(View.VISIBLE);
				break;
			default:
				deviceTypeName = getString(R.string.channel_controller);
				startAddress = BarcodeType.SWITCH_CONTROLLER_A;
				break;
			}
			saomiao_leixing_TV.setText(deviceTypeName);
			// The current controller is found by id, and the picker label is then set by matching
			// its name against the full list. With duplicate names, the last match wins.
			int controllerId = channel.getControllerId();
			String chanCont = controllerManager.GetController(controllerId).getName();

			controllers = controllerManager.GetAllControllers();
			String[] controllerNames = new String[controllers.size()];
			xiangguanList = new ArrayList<String>();
			for (int i = 0; i < controllerNames.length; i++) {
				controllerNames[i] = controllers.get(i).getName();
				xiangguanList.add(controllerNames[i]);
			}
			for (int i = 0; i < controllerNames.length; i++) {
				if (chanCont.equals(controllers.get(i).getName())) {
					saomiao_xiangguan_TV.setText(controllerNames[i]);
				}
			}
			// Channel names are split at the dash. "Hall-Left" fills the two fields with "Hall"
			// and "Left". For "Hall-" the second field is skipped, because String.split drops
			// trailing empty strings and index 1 would not exist. A name like "A-B-C" keeps only
			// "A" and "B".
			if(channel.getName().contains("-")) {
				saomiao_name_ET.setText(channel.getName().split("-")[0]);
				if (channel.getName().lastIndexOf("-")!=channel.getName().length()-1) {
					txtDeviceName2.setText(channel.getName().split("-")[1]);
				}
			} else {
				saomiao_name_ET.setText(channel.getName());
			}
			
			saomiao_dizhi_ET.setText(channel.getAddress());
		}
		// 补传感器
		if (type == 1) {
			// Sensors are loaded here by deviceId rather than in initTitle, and the sensor's own
			// type replaces deviceType before the switch below.
			sensorManager = new SensorManager();
			sensor = sensorManager.GetSensor(deviceId);
			currentDeviceAddress = sensor.getAddress();
			deviceType = sensor.getType();
			System.out.println("^^^^66deviceType "+ deviceType);
			switch (deviceType) {
			case SensorType.TWO_BUTTON_SWITCH_SENSOR: // 单键开关
				deviceTypeName = getString(R.string.single_rocker_switch);
				startAddress = BarcodeType.SWITCH_A;
				break;
			case SensorType.EIGHT_BUTTON_SWITCH_SENSOR: // 八键开关
				deviceTypeName = getString(R.string.eight_button_rocker_switch);
				startAddress = BarcodeType.SWITCH_C;
				break;
			case SensorType.FOUR_BUTTON_SWITCH_SENSOR: // 双键开关
				deviceTypeName = getString(R.string.double_rocker_switch);
				startAddress = BarcodeType.SWITCH_B;
				break;
			case SensorType.FOUR_SWITCH_SENSOR: // 四键开关
				deviceTypeName = getString(R.string.four_switch);
				startAddress = BarcodeType.FOUR_SWITCH;
				break;
			case SensorType.OCCUPANCY_SENSOR: // 人感
				deviceTypeName = getString(R.string.wireless_occupancy_sensor);
				startAddress = BarcodeType.OCCUPANCY;
				break;
			case SensorType.WINDOW_CONTACT_SENSOR:
				deviceTypeName = getString(R.string.door_window_contact);
				startAddress = BarcodeType.DMC;
				break;
			case SensorType.DOOR_SENSORS: // 门磁
				deviceTypeName = getString(R.string.door_sensors);
				startAddress = BarcodeType.DOOR_SENSORS;
				break;
			case SensorType.EXIST_SENSORS: // 存在传感器
				deviceTypeName = getString(R.string.exist_sensors);
				startAddress = BarcodeType.EXIST_SENSORS;
				break;
			}
			saomiao_leixing_TV.setText(deviceTypeName);
			int controllerId = sensor.getControllerId();
			// The controller label is resolved the same way as for channels: by id, then by name
			// match against the full list.
			String chanCont = controllerManager.GetController(controllerId).getName();
			controllers = controllerManager.GetAllControllers();
			String[] controllerNames = new String[controllers.size()];
			xiangguanList = new ArrayList<String>();
			for (int i = 0; i < controllerNames.length; i++) {
				controllerNames[i] = controllers.get(i).getName();
				xiangguanList.add(controllerNames[i]);
			}
			for (int i = 0; i < controllerNames.length; i++) {
				if (chanCont.equals(controllers.get(i).getName())) {
					saomiao_xiangguan_TV.setText(controllerNames[i]);
				}
			}
			saomiao_name_ET.setText(sensor.getName());
			saomiao_dizhi_ET.setText(sensor.getAddress());
		}

	}

	/**
	 * Besides building the title bar, this resolves the edit mode. Type 2 is turned into 0 or 1
	 * from the isChannel extra, so later code only ever sees 0 (channel) or 1 (sensor).
	 */
	private void initTitle() {
		type = getIntent().getIntExtra("type", 0);
		deviceId = getIntent().getIntExtra("deviceId", 0); 
		if(type == 2) {
			boolean isChannel = getIntent().getBooleanExtra("isChannel", false);
			if(isChannel) {
				type = 0;
			}else {
				type = 1;
			}
		}
		// Channels are loaded here so that deviceType is known before init_data_type chooses the
		// type label and prefix.
		if (type == 0) {
			channelManager = new ChannelManager();
			channel = channelManager.GetChannel(deviceId);
			deviceType = channel.getChannelType();
		}

		titleBarUI = (TitleBarUI) findViewById(R.id.saomiao_xiugaihuilu_TB);
		titleBarUI.setZhongjianText(getResources().getString(
				R.string.title_alter_actuator));
		titleBarUI.setLeftImageResources(R.drawable.fanhui);
		titleBarUI.setRighttImageResources(R.drawable.queding);
		// The left button closes without saving, leaving the result at its default. The right
		// button saves through baocun_guanbi, which closes only on success.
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
				baocun_guanbi();
			}
		});

	}

	@Override
	public void onClick(View v) {
		// Each case resets the row frames through genggaibeijing and then frames the row of the
		// tapped view as selected.
		switch (v.getId()) {
		case R.id.saomiao_dizhi_ET:
			genggaibeijing();
			saomiao_dizhi_LL.setBackgroundResource(R.drawable.xuanzhongwenbenkuang);
			break;
		case R.id.saomiao_name_ET:
			genggaibeijing();
			saomiao_name_LL
					.setBackgroundResource(R.drawable.xuanzhongwenbenkuang);
			break;
		case R.id.saomiao_leixing_TV:
			((InputMethodManager) (saomiao_name_ET.getContext())
					.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(saomiao_name_ET.getWindowToken(), 0);
			showtankuang(leixingList, saomiao_leixing_TV, saomiao_leixing_IV);
			genggaibeijing();
			saomiao_leixing_LL
					.setBackgroundResource(R.drawable.xuanzhongwenbenkuang);
			break;
		// The soft keyboard is hidden first so it does not cover the dropdown that opens next.
		case R.id.saomiao_xiangguan_TV:
			((InputMethodManager) (saomiao_name_ET.getContext())
					.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(saomiao_name_ET.getWindowToken(), 0);
			showtankuang(xiangguanList, saomiao_xiangguan_TV,
					saomiao_xiangguan_IV);
			genggaibeijing();
			saomiao_xiangguan_LL
					.setBackgroundResource(R.drawable.xuanzhongwenbenkuang);

			break;
		// Opens the scan screen; its result arrives in onActivityResult under request code 5.
		case R.id.saomiao_erweima_xiugai_TV:

			Intent intent = new Intent();
			intent.setClass(this, Shezhi_SaoMiaos_Activiyt.class);
			startActivityForResult(intent, 5);
			break;
		}

	}

	/**
	 * Saves the form. Each check that fails shows a toast and returns, leaving the screen open;
	 * some checks also clear the offending field.
	 */
	private void baocun_guanbi() {
		String name = saomiao_name_ET.getText().toString().trim();
		String address = saomiao_dizhi_ET.getText().toString().trim();
		String controller = saomiao_xiangguan_TV.getText().toString();
		// The controller is looked up by the name shown in the picker, so the label must name an
		// existing controller for its id to be read.
		Controller controller2 = controllerManager.GetController(controller);
		int controllerId = controller2.getControllerId();
		//判断名字
		if(name.length() == 0) {
			Toast.makeText(this, getString(R.string.act_add_device_name_not_null_warning), Toast.LENGTH_SHORT).show();
			return;
		}
		//判断地址
		if(address.length() == 0 ) {
			Toast.makeText(this, getString(R.string.act_replace_device_address_null_warning), Toast.LENGTH_SHORT).show();
			return;
		}
		//判断名字长度
		 if (language.equals(Common.LANGUAGE_ZH)) {
				if (General.GetStringLength(name) > 30) {
					Toast.makeText(this,
							getString(R.string.act_add_name_length_limit_warning),
							Toast.LENGTH_SHORT).show();
					return;
				}
			}
			if (language.equals(Common.LANGUAGE_EN)) {
				if (General.GetStringLength(name) > 30) {
					Toast.makeText(this,
							getString(R.string.act_add_name_length_limit_warning),
							Toast.LENGTH_SHORT).show();
					return;
				}
			}

		//判断地址
		if(address.length() == 10 && address.toUpperCase().length() == 10 && !address.toUpperCase().endsWith("01") && !address.toUpperCase().endsWith("02")) {
			 
			String addUp = address.toUpperCase();
			
			if(!addUp.startsWith(startAddress)) {
				Toast.makeText(this, R.string.add_device_channel_address_valid_warning, Toast.LENGTH_SHORT).show();
				saomiao_dizhi_ET.setText("");
				return;
			}
			address = addUp.substring(2, 10);
		}
		// From here an address is accepted if it has 8 characters or ends in 01 or 02.
		// ValidateDeviceAddress is not consulted for the latter, so a 10-character code ending in
		// 01 keeps all 10 characters. Other lengths, such as 9 characters ending otherwise, are
		// rejected.
		if(address.length() == 8 || address.toUpperCase().endsWith("01") || address.toUpperCase().endsWith("02") ) {
			
			if(!General.ValidateDeviceAddress(address) && !address.endsWith("01") && !address.endsWith("02")) {
				Toast.makeText(this, R.string.add_device_channel_address_valid_warning, Toast.LENGTH_SHORT).show();
				saomiao_dizhi_ET.setText("");
				return;
			} 
		}else {
			Toast.makeText(this, R.string.add_device_channel_address_valid_warning, Toast.LENGTH_SHORT).show();
			saomiao_dizhi_ET.setText("");
			return; 
		}
		// Name and address uniqueness are checked only when the value has changed, so saving an
		// unchanged record does not clash with itself.
		if (type == 0) {
			if(!name.equals(channel.getName())) {
				boolean isExist = channelManager.ChannelContainChannelName(name);
				if(isExist) {
					Toast.makeText(this, getString(R.string.name_exist), Toast.LENGTH_SHORT).show();
					saomiao_name_ET.setText("");
					return;
				}
			}
			if(!address.equals(channel.getAddress())) {
				boolean isExist = channelManager.ChannelIsExist(address);
				if (isExist) {
					Toast.makeText(this, getString(R.string.act_relating_channel_address_exist), Toast.LENGTH_SHORT).show();
					saomiao_dizhi_ET.setText("");
					return;
				}
			}
			shortCutManager.UpdateShortCut();
			// oldName is kept before the rename so the pair-name check below can tell whether the
			// combined name has changed.
			String oldName = channel.getName();
			channel.setName(name);
			channel.setAddress(address);

			channel.setControllerId(controllerId);
			
			// An address ending in 01 is the first half of a two-channel pair. The edited channel
			// becomes the name plus its own suffix, taken from the second name field or the
			// default first-channel suffix. The partner with the same address ending in 02 gets
			// the name plus its existing suffix.
			if (address.endsWith("01")) {
				Channel channelone = channel;
				String deviceName2 = txtDeviceName2.getText().toString().trim();
				String fullName;
				if (deviceName2 != null && deviceName2.length() > 0) {
					fullName = name + "-" + deviceName2;
					channelone.setName(name + "-" + deviceName2);
				} else {
					fullName = name + "-通道一";
					channelone.setName(name + "-通道一");
				}
				channelone.setName(fullName);
				if(!fullName.equals(oldName)) {
					boolean isExist = channelManager.ChannelContainChannelName(fullName);
					if(isExist) {
						Toast.makeText(this, getString(R.string.name_exist), Toast.LENGTH_SHORT).show();
						saomiao_name_ET.setText("");
						txtDeviceName2.setText("");
						return;
					}
				}
				// The first channel is written together with the second, after both name checks
				// pass.

				Channel channeltwo = channelManager.GetChannel(address.substring(0, 8) + "02");
				String old_name = channeltwo.getName();
				// Suppose the entered name is "Hall". A partner named "Kitchen-Right" becomes
				// "Hall-Right", and a partner with no dash gets "Hall" plus the default
				// second-channel suffix. A partner like "Kitchen-" splits to one part, so it
				// becomes just "Hall".
				if (channeltwo.getName().contains("-")) {
					String[] s = channeltwo.getName().split("-");
					if (s != null && s.length > 1 && s[1] != null && s[1].length() > 0) {
						name = name + "-" + s[1];
						channeltwo.setName(name + "-" + s[1]);
					}
				} else {
					name = name + "-通道二";
					channeltwo.setName(name + "-通道二");
				}

				// This is the name stored for the partner, replacing the value set just above.
				channeltwo.setName(name);
				if (!name.equals(old_name)) {
					boolean isExist = channelManager.ChannelContainChannelName(name);
					if (isExist) {
						Toast.makeText(this, getString(R.string.name_exist), Toast.LENGTH_SHORT).show();
						saomiao_name_ET.setText("");
						txtDeviceName2.setText("");
						return;
					}
				}
				channelManager.UpdateChannel(channelone);
				channelManager.UpdateChannel(channeltwo);
			} else if (address.endsWith("02")) {
				String deviceName2 = txtDeviceName2.getText().toString();
				Channel channelone = channel;
				String fullName;
				if (deviceName2 != null && deviceName2.length() > 0) {
					fullName = name + "-" + deviceName2;
				} else {
					fullName = name + "-通道二";
				}
				channelone.setName(fullName);
				if (!fullName.equals(oldName)) {
					boolean isExist = channelManager.ChannelContainChannelName(fullName);
					if (isExist) {
						Toast.makeText(this, getString(R.string.name_exist), Toast.LENGTH_SHORT).show();
						saomiao_name_ET.setText("");
						txtDeviceName2.setText("");
						return;
					}
				}

				// For "ABCDEF1202", the partner address is "ABCDEF1201".
				Channel channeltwo = channelManager.GetChannel(address.substring(0, 8) + "01");
				String old_name = channeltwo.getName();
				if (channeltwo.getName().contains("-")) {
					String[] s = channeltwo.getName().split("-");
					if (s != null && s.length > 1 && s[1] != null && s[1].length() > 0) {
						name = name + "-" + s[1];
					}
				} else {
					name = name + "-通道一";
				}

				channeltwo.setName(name);
				if (!name.equals(old_name)) {
					boolean isExist = channelManager.ChannelContainChannelName(name);
					if (isExist) {
						Toast.makeText(this, getString(R.string.name_exist), Toast.LENGTH_SHORT).show();
						saomiao_name_ET.setText("");
						txtDeviceName2.setText("");
						return;
					}
				}
				channelManager.UpdateChannel(channelone);
				channelManager.UpdateChannel(channeltwo);
			} else {
				// An address not ending in 01 or 02 belongs to a single channel, so only this
				// record is written.
				channelManager.UpdateChannel(channel);
			}
		}
		// The sensor branch applies the same changed-only uniqueness checks, then writes name,
		// address and controller in one update.
		if (type == 1) {
			if(!name.equals(sensor.getName())) {
				boolean isExist = sensorManager.SensorContainSensorName(name);
				if(isExist) {
					Toast.makeText(this, getString(R.string.name_exist), Toast.LENGTH_SHORT).show();
					saomiao_name_ET.setText("");
					return;
				}
			}
			if(!address.equals(sensor.getAddress())) {
				boolean isExist = sensorManager.SensorIsExist(address);
				if (isExist) {
					Toast.makeText(this, getString(R.string.act_relating_channel_address_exist), Toast.LENGTH_SHORT).show();
					saomiao_dizhi_ET.setText("");
					return;
				}
			}
			sensor.setName(name);
			sensor.setAddress(address);
			sensor.setControllerId(controllerId);
			sensorManager.UpdateSensor(sensor);
		}

		// Reached only after a successful write. It marks the data as changed, runs the UP_version
		// save and gateway steps, and returns RESULT_OK to the caller.
		ConfigManager.UpdateDataSign(1); 
		UP_version.UP_version_save(this, false);
		UP_version.UP_Gateway(this);
		setResult(RESULT_OK);
		finish();

	}

	/**
	 * Shows list as a dropdown over the anchor view and writes the picked entry into the anchor as
	 * text. view2 is the icon that rotates one way when the popup opens and back when it closes.
	 */
	private void showtankuang(final ArrayList<String> list, final View view,
			final View view2) {
		Animation animation = AnimationUtils.loadAnimation(getBaseContext(),
				R.anim.rotale_left);
		view2.startAnimation(animation); 

		LayoutInflater inflater = LayoutInflater.from(this);
		View v = inflater.inflate(R.layout.dialog_shouye_changyong, null);
		LinearLayout neirong_LL = (LinearLayout) v
				.findViewById(R.id.neirong_LL);
		// Rows are rebuilt from list on every call, so changes to the list show up the next time
		// the dropdown opens.
		neirong_LL.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			View itemView = inflater.inflate(
					R.layout.dialog_shouye_changyong_item, null);
			TextView item_TV = (TextView) itemView.findViewById(R.id.item_TV);
			item_TV.setText("" + list.get(i));
			neirong_LL.addView(itemView);
		}
		// The popup is as wide as the anchor and focusable, so it takes touches while open.
		final PopupWindow pop = new PopupWindow(v, view.getWidth(),
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background drawable is set so that, together with outside touchability, a tap outside
		// the popup dismisses it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		// The negative y offset of the anchor's height lifts the popup so that its top lines up
		// with the anchor's top instead of its bottom.
		pop.showAsDropDown(view,  v.getMeasuredWidth(),
				-view.getHeight());
		pop.setOnDismissListener(new OnDismissListener() { 
			@Override
			public void onDismiss() {
				Animation animation = AnimationUtils.loadAnimation(
						shezhi_xiugaihuilu_Activity.this, R.anim.rotale_right);
				view2.startAnimation(animation);

			}
		});
		// Each row carries its index as a tag, so one shared listener can map a tap back to its
		// position in list.
		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = (Integer) v.getTag();
				((TextView) view).setText("" + list.get(position));
				pop.dismiss();
			}
		};

		// Tags are assigned after the rows are added, in the same order as list, so child i always
		// shows list entry i.
		for (int i = 0; i < list.size(); i++) {
			neirong_LL.getChildAt(i).setTag(i);
			neirong_LL.getChildAt(i).setOnClickListener(listener);
		}
		genggaibeijing(); 
	}

	/**
	 * Resets every form row to the unselected frame. Callers then highlight the active row, so at
	 * most one row looks selected.
	 */
	private void genggaibeijing() {
		saomiao_xiangguan_LL
				.setBackgroundResource(R.drawable.weixuanzhongwenbenkuang);
		saomiao_leixing_LL
				.setBackgroundResource(R.drawable.weixuanzhongwenbenkuang); 
		saomiao_name_LL.setBackgroundResource(R.drawable.weixuanzhongwenbenkuang);
		saomiao_dizhi_LL.setBackgroundResource(R.drawable.weixuanzhongwenbenkuang);
		
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// All rows are reset first, so only the field that now has focus ends up framed as
		// selected.
		genggaibeijing();
		switch (v.getId()) {
		case R.id.saomiao_name_ET:
			if(saomiao_name_ET.isFocused()) {
				saomiao_name_LL.setBackgroundResource(R.drawable.xuanzhongwenbenkuang);
			}else {
				saomiao_name_LL.setBackgroundResource(R.drawable.weixuanzhongwenbenkuang);
			}
			break;
		case R.id.saomiao_dizhi_ET:
			if(saomiao_dizhi_ET.isFocused()) {
				saomiao_dizhi_LL.setBackgroundResource(R.drawable.xuanzhongwenbenkuang);
			}else {
				saomiao_dizhi_LL.setBackgroundResource(R.drawable.weixuanzhongwenbenkuang);
			} 
			break;  
		}
	}

	/**
	 * Left empty: onCreate calls it after init, and all form data is loaded in init_data_type
	 * instead.
	 */
	@Override
	protected void initData() {

	}

	/**
	 * Runs the base class refresh first, then calls setBeijing on this screen's title bar.
	 */
	@Override
	public void refreshTitle() {
		super.refreshTitle();
		titleBarUI.setBeijing();
	}

}
