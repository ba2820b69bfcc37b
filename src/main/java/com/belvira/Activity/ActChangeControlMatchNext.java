/*
 * Lets the user review and change which sensors and switch keys drive one channel or channel
 * group, then writes the result back. onCreate reads the channel from intent extras, shows or
 * hides sections by device type, and builds two adapters per binding kind: a plain one over a
 * cache list holding the current bindings, and a checkbox one over a data-source list of
 * candidates. Each section button records currentPattern and opens CreateDialog, whose confirm
 * handler copies the checked candidates into the matching cache and rebuilds the plain adapter.
 * saves() stores the channel's initial state and controller, while save() turns each cache into
 * sensor items of one control match and re-adds timer-sensor matches it collected before the old
 * matches are deleted.
 */
package com.belvira.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.AreaManager;
import com.belvira.icontrol.businesslogic.BlockingChannelItemManager;
import com.belvira.icontrol.businesslogic.BlockingSensorItemManager;
import com.belvira.icontrol.businesslogic.ChannelGroupItemManager;
import com.belvira.icontrol.businesslogic.ChannelGroupManager;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.businesslogic.ControlMatchChannelItemManager;
import com.belvira.icontrol.businesslogic.ControlMatchManager;
import com.belvira.icontrol.businesslogic.ControlMatchSensorItemManager;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.businesslogic.SceneManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.component.CustomAdapter;
import com.belvira.icontrol.dataaccess.ControlMatchService;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.ChannelGroupItem;
import com.belvira.icontrol.entities.ControlMatch;
import com.belvira.icontrol.entities.ControlMatchChannelItem;
import com.belvira.icontrol.entities.ControlMatchSensorItem;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.MyListView;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.Common;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.utilities.UP_version;
import com.belvira.listener.TitleBarListener;
import com.belvira.state.Appstore;
import com.belvira.tools.MY_Seguan_Tools;
import com.belvira.tools.commonTool;
import com.belvira.tools.jichuActivity;
import com.belvira.ui.TitleBarUI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen for one channel's sensor bindings; the title bar's left button closes it, the right
 * button calls saves(), and the activity itself is the click listener for the controller label.
 */
public class ActChangeControlMatchNext extends jichuActivity implements OnClickListener {

	/**
	 * Header labels filled in onCreate with the device name, address and a type string.
	 */
	private TextView huilubeikongguanxi_name_TV, huilubeikongguanxi_dizhi_TV, huilubeikongguanxi_leixing_TV;
	/**
	 * Read from the intent; deviceAddress is replaced for 0x2002 devices with the addresses of the
	 * first two group members.
	 */
	private String deviceName, deviceAddress;
	/**
	 * Intent extras read once in onCreate, with isGroup equal to 1 choosing the group path in
	 * save(). oldchannelid holds a controller id: it starts as the stored channel's controller, is
	 * replaced when a controller is picked in the popup, and saves() uses it to pick which
	 * controller's channel count to check.
	 */
	private int isGroup, type, deviceType, controllerId, operateType, oldchannelid;;
	private TextView tvDeviceName;
	/**
	 * Section buttons; each one sets currentPattern and opens CreateDialog when its candidate
	 * adapter has rows.
	 */
	private Button btn_UpOnDownOff, btn_Looping, btn_TriggerOnDelayOff, btn_WindowContactOnOrOff, btn_AirQualitySensor,
			btn_ailluminance_sensor, btn_xuni_sensor;
	/**
	 * Arrow icons are visible only while the matching list has rows; the two saomiao image views
	 * are rotated when their popup opens and back when it closes.
	 */
	private ImageView saomiao_kongzhiqiIV, saomiao_shangdianIV, arrow_white_Looping, arrow_white_AirQualitySenso,
			arrow_white_UpOnDownOff, arrow_white_TriggerOnDelayOff, arrow_white_WindowContactOnOrOff,
			arrow_white_ailluminance_sensor,arrow_white_shield ,arrow_white_xuni_sensor;
 

	private TextView tvail_xuni_sensor, saomiao_kongzhiqiTV, saomiao_shangdianTV;
	/**
	 * saomiao_shangdian_zhuLL wraps the initial-state row and is hidden for curtain controllers.
	 */
	private LinearLayout saomiao_kongzhiqiLL, saomiao_shangdian_zhuLL, saomiao_kongzhiqi_zhuLL,
			saomiao_shangdianLL;
	/**
	 * Section header rows; their visibility is set by device type in onCreate and, for the shield
	 * and illuminance rows, by whether the adapter has rows.
	 */
	private RelativeLayout  rl_ailluminance_sensor,rl_xuni_sensor,
			rl_AirQualitySensor, rl_Looping, rl_TriggerOnDelayOff, rl_WindowContactOnOrOff,rl_shield;
	
	/**
	 * List views that show the bindings held in the cache lists.
	 */
	private MyListView list_Looping, list_AirQualitySensor, list_UpOnDownOff, list_TriggerOnDelayOff,
			list_WindowContactOnOrOff, list_ailluminance_sensor,list_shield,list_xuni_sensor;
	private ChannelManager channelManager;
	private SensorManager sensorManager;
	/**
	 * sensors holds every sensor returned by GetNotContainTimeSensor and is loaded once; every
	 * adapter builder iterates it, so row order follows its order. blockSensors is rebuilt by each
	 * getAilluminance_sensorAdapter call.
	 */
	private List<Sensor> sensors,blockSensors;
	private ControlMatchManager controlMatchManager;
	/**
	 * Holds a localized label set by the last section button; CreateDialog and its confirm handler
	 * dispatch by comparing it with getString of the same resources, so the button and the dialog
	 * must use the same resource id.
	 */
	private String currentPattern;
	/**
	 * Adapters without Dialog in the name show the current bindings using R.layout.lst_device; the
	 * Dialog adapters list candidates with a checkbox layout. The two shield and illuminance
	 * adapters have no dialog counterpart.
	 */
	private CustomAdapter loopingOnOrOffAdapter, airQualitySensorAdapter, loopingOnOrOffDialogAdapter,
			upOnDownOffAdapter, upOnDownOffDialogAdapter, occupancyAdapter, occupancyDialogAdapter, windowContactAdapter,
			windowContactDialogAdapter, airQualitySensorDialogAdapter, ailluminance_sensorAdapter,xuni_sensorAdapter,shield_ailluminance_sensorAdapter;
	private ControlBL controlBL;
	/**
	 * Cache lists hold the bindings shown on screen and are what save() reads; DataSource lists
	 * hold dialog candidates and are cleared each time their builder runs.
	 */
	private List<Map<String, ?>> loopingOnOrOffCache, loopingOnOrOffDataSource, upOnDownOffCache, upOnDownOffDataSource,
			occupancyCache, occupancyDataSource, windowContactCache, windowContactDataSource, airQualitySensorCache,
			airQualitySensorDataSource, ailluminance_sensorDataSource, ailluminance_sensorCache, 
			xuniContactCache, shield_ailluminance_sensorDataSource;
	private ControllerManager controllerManager;
	/**
	 * Controller names in GetAllControllers order; the popup maps a tapped index back to a
	 * controller by fetching that list again, so both reads rely on the same order.
	 */
	private String[] contStrings;
	/**
	 * Channel loaded in onCreate; the popup changes its initial state and controller id in memory,
	 * and saves() writes it back through UpdateChannel.
	 */
	private Channel currentChannel;
	private ChannelGroupManager groupManager;
	private static int CHANNEL;
	/**
	 * The "id" extra, defaulting to 0 when absent.
	 */
	private int currentChannelId;
	/**
	 * Assigned in initTitle, which onCreate calls before the later setZhongjianText call uses it.
	 */
	private TitleBarUI top;
	/**
	 * Both item managers are used only by addContainTimerControlMatch, to read the highest item id
	 * and insert copied items.
	 */
	ControlMatchChannelItemManager controlMatchChannelItemManager = new ControlMatchChannelItemManager();
	ControlMatchSensorItemManager controlMatchSensorItemManager = new ControlMatchSensorItemManager();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_change_device_next);
		// Runs before any use of top, which initTitle assigns.
		initTitle();
		huilubeikongguanxi_name_TV = (TextView) findViewById(R.id.huilubeikongguanxi_name_TV);
		huilubeikongguanxi_dizhi_TV = (TextView) findViewById(R.id.huilubeikongguanxi_dizhi_TV);
		huilubeikongguanxi_leixing_TV = (TextView) findViewById(R.id.huilubeikongguanxi_leixing_TV);
		tvDeviceName = (TextView) findViewById(R.id.function_title_one);
		
		
		
		btn_UpOnDownOff = (Button) findViewById(R.id.btn_UpOnDownOff);
		list_UpOnDownOff = (MyListView) findViewById(R.id.list_UpOnDownOff);
		btn_Looping = (Button) findViewById(R.id.btn_Looping);
		list_Looping = (MyListView) findViewById(R.id.list_Looping);
		btn_TriggerOnDelayOff = (Button) findViewById(R.id.btn_TriggerOnDelayOff);
		list_TriggerOnDelayOff = (MyListView) findViewById(R.id.list_TriggerOnDelayOff);
		btn_WindowContactOnOrOff = (Button) findViewById(R.id.btn_WindowContactOnOrOff);
		list_WindowContactOnOrOff = (MyListView) findViewById(R.id.list_WindowContactOnOrOff);
		btn_AirQualitySensor = (Button) findViewById(R.id.btn_AirQualitySensor);
		list_AirQualitySensor = (MyListView) findViewById(R.id.list_AirQualitySensor);
		btn_ailluminance_sensor = (Button) findViewById(R.id.btn_ailluminance_sensor); //照度控制传感器是否显示
		list_ailluminance_sensor = (MyListView) findViewById(R.id.list_ailluminance_sensor);
		list_shield = (MyListView) findViewById(R.id.list_shield);   //被控通道上的屏蔽传感器是否显示
		
		
		
		rl_Looping = (RelativeLayout) findViewById(R.id.rl_Looping);
		rl_TriggerOnDelayOff = (RelativeLayout) findViewById(R.id.rl_TriggerOnDelayOff);
		rl_WindowContactOnOrOff = (RelativeLayout) findViewById(R.id.rl_WindowContactOnOrOff);
		rl_AirQualitySensor = (RelativeLayout) findViewById(R.id.rl_AirQualitySensor);
		rl_ailluminance_sensor = (RelativeLayout) findViewById(R.id.rl_ailluminance_sensor);
		rl_shield = (RelativeLayout) findViewById(R.id.rl_shield);
		
		rl_xuni_sensor = (RelativeLayout) findViewById(R.id.rl_xuni_sensor);
		tvail_xuni_sensor = (TextView) findViewById(R.id.tvail_xuni_sensor);
		
		btn_xuni_sensor = (Button) findViewById(R.id.btn_xuni_sensor);
		list_xuni_sensor = (MyListView) findViewById(R.id.list_xuni_sensor);
		
		

        // The air-quality row starts hidden; the light-type branch below makes only its list
        // visible, not the row.
        rl_AirQualitySensor.setVisibility(View.GONE);
        
        
        
		arrow_white_UpOnDownOff = (ImageView) findViewById(R.id.arrow_white_UpOnDownOff);
		arrow_white_Looping = (ImageView) findViewById(R.id.arrow_white_Looping);
		arrow_white_TriggerOnDelayOff = (ImageView) findViewById(R.id.arrow_white_TriggerOnDelayOff);
		arrow_white_WindowContactOnOrOff = (ImageView) findViewById(R.id.arrow_white_WindowContactOnOrOff);
		arrow_white_AirQualitySenso = (ImageView) findViewById(R.id.arrow_white_AirQualitySenso);
		arrow_white_ailluminance_sensor = (ImageView) findViewById(R.id.arrow_white_ailluminance_sensor);
		arrow_white_shield = (ImageView) findViewById(R.id.arrow_white_shield);
		
		arrow_white_xuni_sensor = (ImageView) findViewById(R.id.arrow_white_xuni_sensor);

		saomiao_shangdian_zhuLL = (LinearLayout) findViewById(R.id.saomiao_shangdian_zhuLL);
		saomiao_shangdianLL = (LinearLayout) findViewById(R.id.saomiao_shangdianLL);
		saomiao_shangdianTV = (TextView) findViewById(R.id.saomiao_shangdianTV);
		saomiao_shangdianIV = (ImageView) findViewById(R.id.saomiao_shangdianIV);
		saomiao_kongzhiqi_zhuLL = (LinearLayout) findViewById(R.id.saomiao_kongzhiqi_zhuLL);
		saomiao_kongzhiqiLL = (LinearLayout) findViewById(R.id.saomiao_kongzhiqiLL);
		saomiao_kongzhiqiTV = (TextView) findViewById(R.id.saomiao_kongzhiqiTV);
		saomiao_kongzhiqiIV = (ImageView) findViewById(R.id.saomiao_kongzhiqiIV);
		
		
		// Managers are created before any lookup below uses them.
		controlBL = ControlBL.getInstance(this);
		channelManager = new ChannelManager();
		groupManager = new ChannelGroupManager();
		sensorManager = new SensorManager();
		controlMatchManager = new ControlMatchManager();
		// Must be loaded before any adapter builder runs, because each one iterates this list.
		sensors = sensorManager.GetNotContainTimeSensor();
		controllerManager = new ControllerManager();
		// Every list starts empty here; the adapter builders called later append to the caches and
		// clear the data sources.
		loopingOnOrOffCache = new ArrayList<Map<String, ?>>();
		loopingOnOrOffDataSource = new ArrayList<Map<String, ?>>();
		upOnDownOffCache = new ArrayList<Map<String, ?>>();
		upOnDownOffDataSource = new ArrayList<Map<String, ?>>();
		occupancyCache = new ArrayList<Map<String, ?>>();
		occupancyDataSource = new ArrayList<Map<String, ?>>();
		windowContactCache = new ArrayList<Map<String, ?>>();
		windowContactDataSource = new ArrayList<Map<String, ?>>();
		xuniContactCache = new ArrayList<Map<String, ?>>();
		airQualitySensorCache = new ArrayList<Map<String, ?>>();
		airQualitySensorDataSource = new ArrayList<Map<String, ?>>();
		ailluminance_sensorCache = new ArrayList<Map<String, ?>>();
		ailluminance_sensorDataSource = new ArrayList<Map<String, ?>>();
		shield_ailluminance_sensorDataSource = new ArrayList<Map<String, ?>>();
		
		
		// getIntExtra returns 0 for a missing key, so absent extras give device type 0 and channel
		// id 0.
		Intent intent = getIntent();
		deviceName = intent.getStringExtra("deviceName");
		deviceAddress = intent.getStringExtra("deviceAddress");
		type = intent.getIntExtra("type", 0);
		currentChannelId = intent.getIntExtra("id", 0);
		
		deviceType = intent.getIntExtra("deviceType", 0);
		operateType = intent.getIntExtra("operateType", 0);
		isGroup = intent.getIntExtra("isGroup", 0);

		// With id 0 the lookup is skipped and oldchannelid keeps its default 0.
		if (currentChannelId != 0) {
			Channel channel = channelManager.GetChannel(currentChannelId);
			oldchannelid = channel.getControllerId();

		}

 		String typeString = "";

		// The type is passed as lowercase hex without leading zeros, for example 0x2002 becomes
		// "2002" and 0x10AB becomes "10ab".
		boolean isSeGuang = MY_Seguan_Tools.isSeGuang(Integer.toHexString(deviceType));
		if (isSeGuang) {
 			typeString = MY_Seguan_Tools.getTypeStr(Integer.toHexString(deviceType));
		} else {
 			typeString = ChannelType.GetChannelType_String(this, deviceType);
		}

		// Concatenating with "" turns a missing extra into the text null instead of failing.
		huilubeikongguanxi_name_TV.setText("" + deviceName);
		huilubeikongguanxi_dizhi_TV.setText("" + deviceAddress);
		huilubeikongguanxi_leixing_TV.setText("" + typeString);

		// Index 0 is the open label and index 1 the close label; showtankuang type 1 maps index 0
		// to initial state "FF" and any other index to "00".
		final String[] listStrings = new String[] { getResources().getString(R.string.open),
				getResources().getString(R.string.close) };

		// Names are copied in list order so a popup index matches GetAllControllers().get(index)
		// in showtankuang.
		List<Controller> controllers = controllerManager.GetAllControllers();
		contStrings = new String[controllers.size()];
		for (int i = 0; i < contStrings.length; i++) {

			contStrings[i] = controllers.get(i).getName();
		}
		// Opens the two-entry open/close popup under the initial-state label with type 1.
		saomiao_shangdianTV.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
			 
				showtankuang(listStrings, saomiao_shangdianIV, saomiao_shangdianTV,1);
			}
		});
		// The controller label is routed to this activity's onClick, which opens the controller
		// popup.
		saomiao_kongzhiqiTV.setOnClickListener(this);
		// Each section handler first records currentPattern, because CreateDialog and its confirm
		// handler branch on it.
		btn_UpOnDownOff.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				currentPattern = getString(R.string.up_on_down_off);

				// A null dialog adapter means the builder did not produce one, so nothing opens.
				if (upOnDownOffDialogAdapter == null) {
					return;
				}
				// With no candidates a toast explains it and the dialog is not shown.
				if (upOnDownOffDialogAdapter.getCount() == 0) {
					Toast.makeText(ActChangeControlMatchNext.this, R.string.act_device_adjust_no_sensor,
							Toast.LENGTH_SHORT).show();
					return;
				}
				CreateDialog(ActChangeControlMatchNext.this);
			}
		});

		btn_Looping.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				currentPattern = getString(R.string.looping_on_off);

				if (loopingOnOrOffDialogAdapter == null) {
					return;
				}
				if (loopingOnOrOffDialogAdapter.getCount() == 0) {
					Toast.makeText(ActChangeControlMatchNext.this, R.string.act_device_adjust_no_sensor,
							Toast.LENGTH_SHORT).show();
					return;
				}
				CreateDialog(ActChangeControlMatchNext.this);
			}
		});

		btn_TriggerOnDelayOff.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				currentPattern = getString(R.string.trigger_on_delay_off);

				if (occupancyDialogAdapter == null) {
					return;
				}

				if (occupancyDialogAdapter.getCount() == 0) {
					Toast.makeText(ActChangeControlMatchNext.this, R.string.act_device_adjust_no_sensor,
							Toast.LENGTH_SHORT).show();
					return;
				}
				CreateDialog(ActChangeControlMatchNext.this);
			}
		});

		btn_WindowContactOnOrOff.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				currentPattern = getString(R.string.door_window_contact);

				// Rebuilt on every click with contact type 0, so the dialog lists window-contact
				// candidates even if the virtual-sensor button filled this field last.
				windowContactDialogAdapter = GetWindowContactDialogAdapter(currentChannel.getChannelId(), 0);

				if (windowContactDialogAdapter == null) {
					return;
				}

				if (windowContactDialogAdapter.getCount() == 0) {
					Toast.makeText(ActChangeControlMatchNext.this, R.string.act_device_adjust_no_sensor,
							Toast.LENGTH_SHORT).show();
					return;
				}
				CreateDialog(ActChangeControlMatchNext.this);
			}
		});
		btn_AirQualitySensor.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (airQualitySensorDialogAdapter == null) {
					return;
				}

				if (airQualitySensorDialogAdapter.getCount() == 0) {
					Toast.makeText(ActChangeControlMatchNext.this, R.string.act_device_adjust_no_sensor,
							Toast.LENGTH_SHORT).show();
					return;
				}
				CreateDialog(ActChangeControlMatchNext.this);
			}
		});
		
		btn_ailluminance_sensor.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
		
		// Virtual-sensor bindings require controller firmware accepted by commonTool.Updata_fri;
		// otherwise commonTool.showDialog is shown and nothing else happens.
		btn_xuni_sensor.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Controller controller = controllerManager.GetDefaultController();
				
				boolean Updata_fri = commonTool.Updata_fri(controller.getFirmwareVersion());
				if(!Updata_fri){
					commonTool.showDialog(ActChangeControlMatchNext.this);
					return;
				}
				
				currentPattern = getString(R.string.xu_ni_contact);

				// Contact type 1 selects the "00"/"01" keys; this shares
				// windowContactDialogAdapter with the window-contact section, and CreateDialog
				// tells the two apart by currentPattern.
				windowContactDialogAdapter = GetWindowContactDialogAdapter(currentChannel.getChannelId(), 1);

				if (windowContactDialogAdapter == null) {
					return;
				}

				if (windowContactDialogAdapter.getCount() == 0) {
					Toast.makeText(ActChangeControlMatchNext.this, R.string.act_device_adjust_no_sensor,
							Toast.LENGTH_SHORT).show();
					return;
				}
				CreateDialog(ActChangeControlMatchNext.this);
			}
		});
		
		// Light-type devices show the looping, trigger, window-contact and illuminance sections;
		// later blocks can still hide the illuminance and shield sections when they have no rows.
		if (deviceType == ChannelType.SIMPLE_LIGHT || deviceType == ChannelType.CHAZUO_ZHIXINGQI || deviceType == ChannelType.DENGTOU_OR_DENGZUO_ZHIXINGQI || deviceType == ChannelType.SIMPLE_LIGHT_NEW
				|| ChannelType.isTiaoguang(deviceType) || deviceType == ChannelType.COLOR_TEMPERATURE) {
			rl_Looping.setVisibility(View.VISIBLE);
			list_Looping.setVisibility(View.VISIBLE);
			rl_TriggerOnDelayOff.setVisibility(View.VISIBLE);
			list_TriggerOnDelayOff.setVisibility(View.VISIBLE);
			rl_WindowContactOnOrOff.setVisibility(View.VISIBLE);
			list_WindowContactOnOrOff.setVisibility(View.VISIBLE);
			list_AirQualitySensor.setVisibility(View.VISIBLE);
			rl_ailluminance_sensor.setVisibility(View.VISIBLE);
			list_ailluminance_sensor.setVisibility(View.VISIBLE);
		}

		// 0x2002 devices hide every sensor section and show the addresses of the group's members
		// instead of the passed address.
		if (deviceType == 0x2002) {
			rl_Looping.setVisibility(View.GONE);
			list_Looping.setVisibility(View.GONE);
			rl_TriggerOnDelayOff.setVisibility(View.GONE);
			list_TriggerOnDelayOff.setVisibility(View.GONE);
			rl_WindowContactOnOrOff.setVisibility(View.GONE);
			list_WindowContactOnOrOff.setVisibility(View.GONE);
			rl_AirQualitySensor.setVisibility(View.GONE);
			list_AirQualitySensor.setVisibility(View.GONE);
			rl_ailluminance_sensor.setVisibility(View.GONE);
			list_ailluminance_sensor.setVisibility(View.GONE);
			List<ChannelGroupItem> channelGroupItems = new ChannelGroupItemManager()
					.GetAllChannelGroupItems(currentChannelId);

			// Needs at least two members and uses the first two; with members whose addresses are
			// "A1" and "B2" the address label reads "A1,B2".
			if (channelGroupItems.size() > 1) {
				Channel channel = channelManager.GetChannel(channelGroupItems.get(0).getChannelId());
				Channel channel1 = channelManager.GetChannel(channelGroupItems.get(1).getChannelId());
				deviceAddress = channel.getAddress() + "," + channel1.getAddress();
				huilubeikongguanxi_name_TV.setText("" + deviceName);
				huilubeikongguanxi_dizhi_TV.setText("" + deviceAddress);
				huilubeikongguanxi_leixing_TV.setText("" + ChannelType.GetChannelType_String(this, deviceType));
			}
		}
		// Curtain controllers hide the sensor sections and the initial-state row.
		if (deviceType == ChannelType.CURTAIN_CONTROLLER) {
			rl_Looping.setVisibility(View.GONE);
			list_Looping.setVisibility(View.GONE);
			rl_TriggerOnDelayOff.setVisibility(View.GONE);
			list_TriggerOnDelayOff.setVisibility(View.GONE);
			rl_WindowContactOnOrOff.setVisibility(View.GONE);
			list_WindowContactOnOrOff.setVisibility(View.GONE);
			rl_AirQualitySensor.setVisibility(View.GONE);
			list_AirQualitySensor.setVisibility(View.GONE);
			rl_ailluminance_sensor.setVisibility(View.GONE);
			list_ailluminance_sensor.setVisibility(View.GONE);
			saomiao_shangdian_zhuLL.setVisibility(View.GONE);
		}
		// SMS devices hide the sensor sections but keep the initial-state row.
		if(deviceType==ChannelType.SMS){
			rl_Looping.setVisibility(View.GONE);
			list_Looping.setVisibility(View.GONE);
			rl_TriggerOnDelayOff.setVisibility(View.GONE);
			list_TriggerOnDelayOff.setVisibility(View.GONE);
			rl_WindowContactOnOrOff.setVisibility(View.GONE);
			list_WindowContactOnOrOff.setVisibility(View.GONE);
			rl_AirQualitySensor.setVisibility(View.GONE);
			list_AirQualitySensor.setVisibility(View.GONE);
			rl_ailluminance_sensor.setVisibility(View.GONE);
			list_ailluminance_sensor.setVisibility(View.GONE);
			
		}

		top.setZhongjianText(getResources().getString(R.string.act_device_adjust_sensor_title));

		// The channel loaded here is the one every later builder, the popup and the save methods
		// work on.
		currentChannel = channelManager.GetChannel(currentChannelId);
 		
		// Curtain controllers get no initial-state row; every other type shows it.
		if(currentChannel.getChannelType()==ChannelType.CURTAIN_CONTROLLER){
			saomiao_shangdian_zhuLL.setVisibility(View.GONE);
		}else{
			saomiao_shangdian_zhuLL.setVisibility(View.VISIBLE);
			
			
			String initialstate = currentChannel.getInitialstate();
			// Only a non-null value other than "FF" shows the close label; null or "FF" shows
			// open, matching the popup, which writes "FF" for its first entry.
			if(initialstate!=null&&!initialstate.equals("FF")){
				saomiao_shangdianTV.setText(getResources().getString(R.string.close));
			}else{
				saomiao_shangdianTV.setText(getResources().getString(R.string.open));	
			}
		}
	 
		// Shows the name of the controller the channel currently belongs to.
		Controller controller = controllerManager.GetController(currentChannel.getControllerId());
	 
		saomiao_kongzhiqiTV.setText(controller.getName());
		 
		// A group gets adapters keyed by its group id and no window-contact, virtual-sensor or
		// air-quality adapters, so those lists get null adapters and their arrows hide.
		if (currentChannel instanceof ChannelGroup) {
			ChannelGroup channelGroup = (ChannelGroup) currentChannel;
			// 循环开闭
			loopingOnOrOffAdapter = GetLoopingOnOrOffAdapter(channelGroup.getChannelGroupId(),
					getString(R.string.looping_on_off));
			// 上开下关
			upOnDownOffAdapter = GetUpOnDownOffAdapter(channelGroup.getChannelGroupId(),
					getString(R.string.up_on_down_off));
			// 触发延时关
			occupancyAdapter = GetOccupancyAdapter(channelGroup.getChannelGroupId(),
					getString(R.string.trigger_on_delay_off));

			// 循环开闭
			loopingOnOrOffDialogAdapter = GetLoopingOnOrOffDialogAdapter(channelGroup.getChannelGroupId(),
					getString(R.string.looping_on_off));
			// 上开下关
			upOnDownOffDialogAdapter = GetUpOnDownOffDialogAdapter(channelGroup.getChannelGroupId(),
					getString(R.string.up_on_down_off));
			// 触发延时关
			occupancyDialogAdapter = GetOccupancyDialogAdapter(channelGroup.getChannelGroupId(),
					getString(R.string.trigger_on_delay_off));
			
			//屏蔽传感器适配器
			shield_ailluminance_sensorAdapter =getAilluminance_sensorAdapter(channelGroup.getChannelGroupId());
			
			//光照度控制
			ailluminance_sensorAdapter =get_controlAilluminance_sensorAdapter(channelGroup.getChannelGroupId());
			
			
		} else {
			
			// 循环开闭
			loopingOnOrOffAdapter = GetLoopingOnOrOffAdapter(currentChannel.getChannelId(),
					getString(R.string.looping_on_off));
			// 上开下关
			upOnDownOffAdapter = GetUpOnDownOffAdapter(currentChannel.getChannelId(),
					getString(R.string.up_on_down_off));
			// 触发延时关
			occupancyAdapter = GetOccupancyAdapter(currentChannel.getChannelId(),
					getString(R.string.trigger_on_delay_off));
			// 窗门磁
			windowContactAdapter = GetWindowContactAdapter(currentChannel.getChannelId());
			
			//虚拟传感器
			xuni_sensorAdapter = GetxuniContactAdapter(currentChannel.getChannelId());
			
			// Current air-quality bindings, read from GetAirQualitySensor; the dialog adapter
			// below reads GetAllOverOnUnderOff.
			airQualitySensorAdapter=GetAirQualitySensorAdapter(currentChannel.getChannelId());
			// 循环开闭
			loopingOnOrOffDialogAdapter = GetLoopingOnOrOffDialogAdapter(currentChannel.getChannelId(),
					getString(R.string.looping_on_off));
			// 上开下关
			upOnDownOffDialogAdapter = GetUpOnDownOffDialogAdapter(currentChannel.getChannelId(),
					getString(R.string.up_on_down_off));
			// 触发延时关
			occupancyDialogAdapter = GetOccupancyDialogAdapter(currentChannel.getChannelId(),
					getString(R.string.trigger_on_delay_off));
			// 空气质量
			airQualitySensorDialogAdapter = GetAirQualitySensorDialogAdapter(currentChannel.getChannelId());
			
			
			//屏蔽传感器适配器
			shield_ailluminance_sensorAdapter =getAilluminance_sensorAdapter(currentChannel.getChannelId());
			//光照度控制
			ailluminance_sensorAdapter =get_controlAilluminance_sensorAdapter(currentChannel.getChannelId());
			

		}

		
		
		
		// The shield section appears only when at least one blocking sensor is linked to this
		// channel.
		if (shield_ailluminance_sensorAdapter != null && shield_ailluminance_sensorAdapter.getCount() > 0) {
			rl_shield.setVisibility(View.VISIBLE);
			list_shield.setVisibility(View.VISIBLE);
			arrow_white_shield.setVisibility(View.VISIBLE);
			list_shield.setAdapter(shield_ailluminance_sensorAdapter);
		} else {
			rl_shield.setVisibility(View.GONE);
			list_shield.setVisibility(View.GONE);
			arrow_white_shield.setVisibility(View.GONE);
		}
		
		
		
		// 上开下关
		if (upOnDownOffAdapter != null && upOnDownOffAdapter.getCount() > 0) {
			// The arrow tracks whether the list has rows; the adapter is attached here and again
			// after the pruning below.
			arrow_white_UpOnDownOff.setVisibility(View.VISIBLE);
		} else {
			arrow_white_UpOnDownOff.setVisibility(View.GONE);
		}
		list_UpOnDownOff.setAdapter(upOnDownOffAdapter);
		
		
		//从循环开闭弹出框中移除已用于上开下关的按键
		if(upOnDownOffAdapter!=null){
		@SuppressWarnings("unchecked")
		List<Map<String, Object>> itemsup = (List<Map<String, Object>>) (List) upOnDownOffAdapter.getDataSource();
		@SuppressWarnings("unchecked")
		List<Map<String, Object>> itemsloop = (List<Map<String, Object>>) (List) loopingOnOrOffDialogAdapter.getDataSource();

		// Pruning pass: a key pair already bound for up-on-down-off is taken out of the looping
		// candidates. For example, if sensor 5 is bound with "left" and the looping candidates
		// hold sensor 5 with "50" and "10", the "50" entry is recorded in conflictloop and later
		// removed. Entries with group-one to group-four params are not compared.
		List<Integer> listup=new ArrayList<>();
		List<Map<String, Object>> conflictloop=new ArrayList<>();
		for (int i = 0; i < itemsup.size(); i++) {
			Map<String, Object> item = itemsup.get(i);
			int id= Integer.parseInt(item.get("id").toString());;
			String param=(String) item.get("param");
			for (int j = 0; j < itemsloop.size(); j++) {
				Map<String, Object> map = itemsloop.get(j);
				String param1 = map.get("param").toString();
				if(id==Integer.parseInt(itemsloop.get(j).get("id").toString())){
					// "left" conflicts with looping keys "50" and "70"; "right" conflicts with
					// "10" and "30".
					if("left".equals(param)){
					if("50".equals(param1)||"70".equals(param1)){
						listup.add(id);
						conflictloop.add(map);
					}
									
					}else if("right".equals(param)){
						if ("10".equals(param1)||"30".equals(param1)) {
							listup.add(id);
							conflictloop.add(map);

						}	
					}				
				}
			}
		}
		
		// Each recorded id removes at most one matching conflict entry, then breaks so the loop
		// does not keep indexing past a removal; an id recorded twice removes two entries.
		for (int i = 0; i < listup.size(); i++) {
			for (int j = 0; j < itemsloop.size(); j++) {
		int sensorid=Integer.parseInt(itemsloop.get(j).get("id").toString());
		 int sensorid2=listup.get(i);
		 if(sensorid2==sensorid&&conflictloop.contains(itemsloop.get(j))){
			 itemsloop.remove(j);
			 break;
		 }
			}
		}
	}
		
		
		// 循环开闭
		if (loopingOnOrOffAdapter != null && loopingOnOrOffAdapter.getCount() > 0) {

			arrow_white_Looping.setVisibility(View.VISIBLE);
		} else {

			arrow_white_Looping.setVisibility(View.GONE);
		}
		// The looping list shows what GetLoopingOnOrOffAdapter loaded into loopingOnOrOffCache.
		list_Looping.setAdapter(loopingOnOrOffAdapter);
		
		
		//从上开下关弹出框中移除已用于循环开闭的按键
		List<Integer> listloop=new ArrayList<>();
		List<Map<String, Object>> conflictup=new ArrayList<>();
		// GetLoopingOnOrOffAdapter always returns a new adapter, so this mirror pass runs: keys
		// bound for looping are taken out of the up-on-down-off candidates. For example, sensor 8
		// bound for looping on "10" removes sensor 8's "right" candidate from the list
		// upOnDownOffDialogAdapter returns.
		if(loopingOnOrOffAdapter!=null){
			@SuppressWarnings("unchecked")
			List<Map<String, Object>> itemsup = (List<Map<String, Object>>) (List) upOnDownOffDialogAdapter.getDataSource();
			@SuppressWarnings("unchecked")
			List<Map<String, Object>> itemsloop = (List<Map<String, Object>>) (List) loopingOnOrOffAdapter.getDataSource();
		for (int i = 0; i < itemsloop.size(); i++) {
			Map<String, Object> item = itemsloop.get(i);
			int id= Integer.parseInt(item.get("id").toString());;
			String param=(String) item.get("param");
			for (int j = 0; j < itemsup.size(); j++) {
				Map<String, Object> map = itemsup.get(j);
				int id1 = Integer.parseInt(map.get("id").toString());
				String param1 = map.get("param").toString();
 				// Here param comes from the looping binding and param1 from the candidate, the
 				// reverse of the first pass.
 				if(id==id1){
					if("left".equals(param1)){
					if("50".equals(param)||"70".equals(param)){
						listloop.add(id);
						conflictup.add(map);
					}	
					}else if("right".equals(param1)){
						if ("10".equals(param)||"30".equals(param)) {
							listloop.add(id);
							conflictup.add(map);

						}	
					}		
				}
			}
		}
		
		// Same one-removal-per-recorded-id rule as the first pass.
		for (int i = 0; i < listloop.size(); i++) {
			for (int j = 0; j < itemsup.size(); j++) {
		int sensorid=Integer.parseInt(itemsup.get(j).get("id").toString());
		 int sensorid2=listloop.get(i);
		 if(sensorid2==sensorid&&conflictup.contains(itemsup.get(j))){
			 itemsup.remove(j);
			 break;
		 }
				
			}
		}
	}			
		
		// 上开下关
		if (upOnDownOffAdapter != null && upOnDownOffAdapter.getCount() > 0) {
			arrow_white_UpOnDownOff.setVisibility(View.VISIBLE);
		} else {
			arrow_white_UpOnDownOff.setVisibility(View.GONE);
		}
		// Re-attached so the list reflects the adapter after both pruning passes.
		list_UpOnDownOff.setAdapter(upOnDownOffAdapter);
		
		
		// 触发延时关闭
		if (occupancyAdapter != null && occupancyAdapter.getCount() > 0) {
			// The trigger section arrow shows only when occupancy bindings exist;
			// GetOccupancyAdapter returns null when sensors is empty.
			arrow_white_TriggerOnDelayOff.setVisibility(View.VISIBLE);
		} else {
			arrow_white_TriggerOnDelayOff.setVisibility(View.GONE);
		}
		list_TriggerOnDelayOff.setAdapter(occupancyAdapter);

		// 门窗磁
		if (windowContactAdapter != null && windowContactAdapter.getCount() > 0) {
			// Null for groups, since no window-contact adapter is built for them.
			arrow_white_WindowContactOnOrOff.setVisibility(View.VISIBLE);
		} else {
			arrow_white_WindowContactOnOrOff.setVisibility(View.GONE);
		}
		list_WindowContactOnOrOff.setAdapter(windowContactAdapter);
		
		
		//虚拟传感器
		if (xuni_sensorAdapter != null && xuni_sensorAdapter.getCount() > 0) {
			// Null for groups, like the window-contact adapter.
			arrow_white_xuni_sensor.setVisibility(View.VISIBLE);
		} else {
			arrow_white_xuni_sensor.setVisibility(View.GONE);
		}
		list_xuni_sensor.setAdapter(xuni_sensorAdapter);
		// 空气质量
		if(airQualitySensorAdapter!=null&&airQualitySensorAdapter.getCount()>0){
			arrow_white_AirQualitySenso.setVisibility(View.VISIBLE);
		} else {
			arrow_white_AirQualitySenso.setVisibility(View.GONE);
		}
		list_AirQualitySensor.setAdapter(airQualitySensorAdapter);
		// 光照度控制列表
		if (ailluminance_sensorAdapter != null && ailluminance_sensorAdapter.getCount() > 0) {
			// Shows the whole illuminance section only when it has rows, overriding the
			// device-type branches above.
			rl_ailluminance_sensor.setVisibility(View.VISIBLE);
			list_ailluminance_sensor.setVisibility(View.VISIBLE);
			arrow_white_ailluminance_sensor.setVisibility(View.VISIBLE);
			list_ailluminance_sensor.setAdapter(ailluminance_sensorAdapter);
		} else {
			rl_ailluminance_sensor.setVisibility(View.GONE);
			list_ailluminance_sensor.setVisibility(View.GONE);
			arrow_white_ailluminance_sensor.setVisibility(View.GONE);
		}
		

		Log.d("UI", "2设备名称 >" + deviceName);
		Log.d("UI", "2设备地址 >" + deviceAddress);
		// %04X prints the type as four upper-case hex digits, for example 0x108 as "0108".
		Log.d("UI", "2设备类型 >" + String.format("%04X", deviceType));

	}

	/**
	 * Configures the title bar: the left image closes the screen and the right image saves.
	 */
	private void initTitle() {

		top = (TitleBarUI) findViewById(R.id.acttop);
		top.setZhongjianText(getString(R.string.act_device_adjust_sensor_title));
		// 设置图片
		top.setLeftImageResources(R.drawable.fanhui);
		top.setRighttImageResources(R.drawable.baocun);
		top.setListener(new TitleBarListener() {

			@Override
			public void zuobian() {
				finish();

			}

			@Override
			public void zhongjian() {

			}

			@Override
			public void youbian() {
				// The right button runs saves(), which stores only the channel fields, not the
				// sensor bindings.
				saves();

			}
		});

	}

	/**
	 * 获取包含定时传感器的回路场景
	 * 
	 * @return
	 */
	private List<ControlMatch> getControlMatchContainTimerSensor() {
		// Collects stored control matches that contain a timer sensor and target the current
		// channel, so save() can keep them once the channel's matches are rewritten.
		List<ControlMatch> controlMatchs = controlMatchManager.GetAllControlMatchs();
		List<ControlMatch> containTimeSensorControlMatchs = new ArrayList<ControlMatch>();
		List<Sensor> timeSensors = sensorManager.GetAllTimerSensor();

		// For each timer sensor, each match and each of its sensor items, a hit on the timer
		// sensor's id checks the match's channel items against the current channel; the contains
		// check keeps each match in the result once.
		for (Sensor timeSensor : timeSensors) {
			for (ControlMatch controlMatch : controlMatchs) {
				List<ControlMatchSensorItem> controlMatchSensorItems = controlMatch.getControlMatchSensorItems();
				List<ControlMatchChannelItem> channelItems = controlMatch.getControlMatchChannelItems();
				for (ControlMatchSensorItem controlMatchSensorItem : controlMatchSensorItems) {
					if (controlMatchSensorItem.getSensorId() == timeSensor.getSensorId()) {
						// The branches for 0x4001, 0x4003, 0x4002 and 0x4004 run the same test;
						// any other match type is never collected.
						if (controlMatch.getControlMatchType() == 0x4001) {
							for (ControlMatchChannelItem controlMatchChannelItem : channelItems) {
								// AC and 0x2002 channels are cast to ChannelGroup and compared by
								// group id, so the current channel is expected to be a
								// ChannelGroup for those types; light types compare by channel id.
								if (currentChannel.getChannelType() == ChannelType.AC
										|| currentChannel.getChannelType() == 0x2002) {
									ChannelGroup channelGroup = (ChannelGroup) currentChannel;
									if (((controlMatchChannelItem.getChannelId() == channelGroup.getChannelGroupId())
											&& !containTimeSensorControlMatchs.contains(controlMatch))) {
										containTimeSensorControlMatchs.add(controlMatch);
									}
								}
								if (currentChannel.getChannelType() == ChannelType.SIMPLE_LIGHT
										|| ChannelType.isTiaoguang(currentChannel.getChannelType())
										|| currentChannel.getChannelType() == ChannelType.COLOR_TEMPERATURE) {
									if ((controlMatchChannelItem.getChannelId() == currentChannel.getChannelId())
											&& !containTimeSensorControlMatchs.contains(controlMatch)) {
										containTimeSensorControlMatchs.add(controlMatch);
									}
								}
							}
						}
						if (controlMatch.getControlMatchType() == 0x4003) {
							for (ControlMatchChannelItem controlMatchChannelItem : channelItems) {
								if (currentChannel.getChannelType() == ChannelType.AC
										|| currentChannel.getChannelType() == 0x2002) {
									ChannelGroup channelGroup = (ChannelGroup) currentChannel;
									if (((controlMatchChannelItem.getChannelId() == channelGroup.getChannelGroupId())
											&& !containTimeSensorControlMatchs.contains(controlMatch))) {
										containTimeSensorControlMatchs.add(controlMatch);
									}

								}

								if (currentChannel.getChannelType() == ChannelType.SIMPLE_LIGHT
										|| ChannelType.isTiaoguang(currentChannel.getChannelType())
										|| currentChannel.getChannelType() == ChannelType.COLOR_TEMPERATURE) {
									if ((controlMatchChannelItem.getChannelId() == currentChannel.getChannelId())
											&& !containTimeSensorControlMatchs.contains(controlMatch)) {
										containTimeSensorControlMatchs.add(controlMatch);
									}
								}

							}

						}
						if (controlMatch.getControlMatchType() == 0x4002) {
							for (ControlMatchChannelItem controlMatchChannelItem : channelItems) {
								if (currentChannel.getChannelType() == ChannelType.AC
										|| currentChannel.getChannelType() == 0x2002) {
									ChannelGroup channelGroup = (ChannelGroup) currentChannel;
									if (((controlMatchChannelItem.getChannelId() == channelGroup.getChannelGroupId())
											&& !containTimeSensorControlMatchs.contains(controlMatch))) {
										containTimeSensorControlMatchs.add(controlMatch);
									}

								}
								if (currentChannel.getChannelType() == ChannelType.SIMPLE_LIGHT
										|| ChannelType.isTiaoguang(currentChannel.getChannelType())
										|| currentChannel.getChannelType() == ChannelType.COLOR_TEMPERATURE) {
									if ((controlMatchChannelItem.getChannelId() == currentChannel.getChannelId())
											&& !containTimeSensorControlMatchs.contains(controlMatch)) {
										containTimeSensorControlMatchs.add(controlMatch);
									}
								}
							}
						}
						if (controlMatch.getControlMatchType() == 0x4004) {
							for (ControlMatchChannelItem controlMatchChannelItem : channelItems) {
								if (currentChannel.getChannelType() == ChannelType.AC
										|| currentChannel.getChannelType() == 0x2002) {
									ChannelGroup channelGroup = (ChannelGroup) currentChannel;
									if (((controlMatchChannelItem.getChannelId() == channelGroup.getChannelGroupId())
											&& !containTimeSensorControlMatchs.contains(controlMatch))) {
										containTimeSensorControlMatchs.add(controlMatch);
									}

								}
								if (currentChannel.getChannelType() == ChannelType.SIMPLE_LIGHT
										|| ChannelType.isTiaoguang(currentChannel.getChannelType())
										|| currentChannel.getChannelType() == ChannelType.COLOR_TEMPERATURE) {
									if ((controlMatchChannelItem.getChannelId() == currentChannel.getChannelId())
											&& !containTimeSensorControlMatchs.contains(controlMatch)) {
										containTimeSensorControlMatchs.add(controlMatch);
									}
								}
							}
						}
					}
				}
			}
		}

		return containTimeSensorControlMatchs;
	}

	/**
	 * 添加包含定时传感器的场景
	 * 
	 * @param controlMatchs
	 */
	private void addContainTimerControlMatch(List<ControlMatch> controlMatchs) {
		// Copies each match as a new control match holding the same channel targets and only its
		// timer-sensor items; non-timer items are dropped because save() has just written fresh
		// ones.
		List<Sensor> timeSensors = sensorManager.GetAllTimerSensor();
		for (ControlMatch controlMatch : controlMatchs) {
			ControlMatch controlMatch2 = new ControlMatch();
			controlMatch2.setDescription("");
			controlMatch2.setControlMatchType(controlMatch.getControlMatchType());
			// Each new row takes GetMaxId() + 1 read just before it is added, so the copies are
			// inserted one at a time.
			controlMatch2.setControlMatchId(controlMatchManager.GetMaxId() + 1);
			controlMatchManager.AddControlMatch(controlMatch2);

			List<ControlMatchSensorItem> sensorItems = controlMatch.getControlMatchSensorItems();
			List<ControlMatchSensorItem> timeSensorItems = new ArrayList<ControlMatchSensorItem>();
			// Keeps only items whose sensor id belongs to a timer sensor; with items for sensors
			// 3, 9 and 12 where only 9 is a timer, only the item for 9 is copied.
			for (ControlMatchSensorItem controlMatchSensorItem : sensorItems) {
				for (int i = 0; i < timeSensors.size(); i++) {
					if (controlMatchSensorItem.getSensorId() == timeSensors.get(i).getSensorId()) {
						timeSensorItems.add(controlMatchSensorItem);
					}
				}
			}

			List<ControlMatchChannelItem> controlMatchChannelItems = controlMatch.getControlMatchChannelItems();
			for (ControlMatchChannelItem controlMatchChannelItem : controlMatchChannelItems) {
				ControlMatchChannelItem controlMatchChannelItem2 = new ControlMatchChannelItem();
				// Types 0x4001 and 0x4004 keep the stored channel id; 0x4003 and 0x4002 take the
				// current channel's group id through a ChannelGroup cast. Any other type leaves
				// the channel id unset.
				if (controlMatch2.getControlMatchType() == 0x4001 || controlMatch2.getControlMatchType() == 0x4004)
					controlMatchChannelItem2.setChannelId(controlMatchChannelItem.getChannelId());
				if (controlMatch2.getControlMatchType() == 0x4003 || controlMatch2.getControlMatchType() == 0x4002)
					controlMatchChannelItem2.setChannelId(((ChannelGroup) currentChannel).getChannelGroupId());
				controlMatchChannelItem2.setChannelType(controlMatchChannelItem.getChannelType());
				controlMatchChannelItem2.setControlMatchId(controlMatch2.getControlMatchId());
				// The item id is the highest stored item id plus one, read before each insert.
				controlMatchChannelItem2.setItemId(controlMatchChannelItemManager.GetMaxItemId() + 1);
				controlMatchChannelItemManager.AddControlMatchChannelItem(controlMatchChannelItem2);
			}

			// Copies every field of the timer item onto a new row linked to the new match id.
			for (ControlMatchSensorItem controlMatchSensorItem : timeSensorItems) {
				ControlMatchSensorItem controlMatchSensorItem2 = new ControlMatchSensorItem();
				controlMatchSensorItem2.setControlMatchId(controlMatch2.getControlMatchId());
				controlMatchSensorItem2.setDelay(controlMatchSensorItem.getDelay());
				controlMatchSensorItem2.setEventLogic(controlMatchSensorItem.getEventLogic());
				controlMatchSensorItem2.setGroupId(controlMatchSensorItem.getGroupId());
				controlMatchSensorItem2.setItemId(controlMatchSensorItemManager.GetMaxItemId() + 1);
				controlMatchSensorItem2.setParam(controlMatchSensorItem.getParam());
				controlMatchSensorItem2.setSensorId(controlMatchSensorItem.getSensorId());
				controlMatchSensorItem2.setState(controlMatchSensorItem.getState());
				controlMatchSensorItem2.setTriggerSensorId(controlMatchSensorItem.getTriggerSensorId());
				controlMatchSensorItem2.setTriggerSensorState(controlMatchSensorItem.getTriggerSensorState());
				controlMatchSensorItemManager.AddControlMatchSensorItem(controlMatchSensorItem2);
			}
		}
	}

	/**
	 * 获取控制匹配的传感器子项
	 * 
	 * @param sesensorId
	 *            传感器ID
	 * @param eventLogic
	 *            事件逻辑
	 * @param controlMatchId
	 *            控制匹配Id
	 * @param state
	 *            传感器状态
	 * @param param
	 *            参数
	 * @param delay
	 *            延时
	 * @return 控制匹配的传感器子项
	 */
	private ControlMatchSensorItem GetControlMatchSensorItem(int sesensorId, String eventLogic, int controlMatchId,
			String state, String param, String delay) {
		// Builds an unsaved sensor item from the given values; the caller adds it to a match's
		// item list.
		ControlMatchSensorItem controlMatchSensorItem = new ControlMatchSensorItem();
		controlMatchSensorItem.setSensorId(sesensorId);
		controlMatchSensorItem.setEventLogic(eventLogic);
		controlMatchSensorItem.setControlMatchId(controlMatchId);
		controlMatchSensorItem.setState(state);
		controlMatchSensorItem.setParam(param);
		// The delay is stored only for event logic "04" with a delay other than "0"; in save() the
		// occupancy close item passes "10" and keeps it, while its open item passes "0" and gets
		// none.
		if (eventLogic.equals("04") && !delay.equals("0"))
			controlMatchSensorItem.setDelay(delay);
		return controlMatchSensorItem;
	}

	/**
	 * @param context
	 */
	public Dialog CreateDialog(Context context) {
		// Builds the candidate dialog for currentPattern: it pre-checks rows that are already
		// bound, then confirm copies the checked rows into the matching cache and refreshes that
		// list.
		LayoutInflater inflater = LayoutInflater.from(this);
		View dialog = inflater.inflate(R.layout.dialog_tianjiahuilu, null);
		GridView tianjiahuiluGridView = (GridView) dialog.findViewById(R.id.tianjiahuiluGridView);
		TextView quedingTextView = (TextView) dialog.findViewById(R.id.quedingTextView);
		TextView quxiaoTextView = (TextView) dialog.findViewById(R.id.quxiaoTextView);
		TextView tv9=(TextView) dialog.findViewById(R.id.tianjia_name_TV);
		// The name label from the shared dialog layout is hidden here.
		tv9.setVisibility(View.GONE);
		dialog.setBackgroundResource(R.drawable.baise_yuanjiao);

		// Looping rows are checked when both id and key match a row in the shown list; rows not
		// matched keep their previous check state.
		if (currentPattern.equals(getString(R.string.looping_on_off))) {
			if (loopingOnOrOffAdapter != null) {
				List<Map<String, Object>> items = (List<Map<String, Object>>) (List) loopingOnOrOffAdapter.getDataSource();
				int[] id = new int[items.size()];
				String[] param = new String[items.size()];
				for (int i = 0; i < items.size(); i++) {
					id[i] = Integer.parseInt(items.get(i).get("id").toString());
					param[i] = items.get(i).get("param").toString();
				}
				@SuppressWarnings("unchecked")
				List<Map<String, Object>> items2 = (List<Map<String, Object>>) (List) loopingOnOrOffDialogAdapter
						.getDataSource();
				for (int i = 0; i < items2.size(); i++) {
					int id2 = Integer.parseInt(items2.get(i).get("id").toString());
					String param2 = items2.get(i).get("param").toString();
					for (int j = 0; j < param.length; j++) {
						// For example, shown sensor 4 key "30" checks candidate row sensor 4 key
						// "30" but not sensor 4 key "10".
						if (id2 == id[j] && param2.equals(param[j])) {
							loopingOnOrOffDialogAdapter.setCheckState(i, true);

						}
					}
				}
			}
			tianjiahuiluGridView.setAdapter(loopingOnOrOffDialogAdapter);
		}
		// Up-on-down-off first clears every check, but only when the shown list has rows, then
		// checks rows matching both id and param.
		if (currentPattern.equals(getString(R.string.up_on_down_off))) {
			if (upOnDownOffAdapter != null) {
				List<Map<String, Object>> items = (List<Map<String, Object>>) (List) upOnDownOffAdapter.getDataSource();
				int[] id = new int[items.size()];
				String[] param = new String[items.size()];
				for (int i = 0; i < items.size(); i++) {

					id[i] = Integer.parseInt(items.get(i).get("id").toString());
					param[i] = items.get(i).get("param").toString();

				}
				@SuppressWarnings("unchecked")
				List<Map<String, Object>> items2 = (List<Map<String, Object>>) (List) upOnDownOffDialogAdapter
						.getDataSource();
				for (int i = 0; i < items2.size(); i++) {
					if (id.length > 0) {
						upOnDownOffDialogAdapter.setCheckState(i, false);

					}
				}

				for (int i = 0; i < id.length; i++) {
					for (int j = 0; j < items2.size(); j++) {

						if (Integer.parseInt(items2.get(j).get("id").toString()) == id[i]) {
							if (items2.get(j).get("param").toString().equals(param[i])) {
								upOnDownOffDialogAdapter.setCheckState(j, true);
							}

						}
					}
				}
			}

			tianjiahuiluGridView.setAdapter(upOnDownOffDialogAdapter);
		}
		
		//触发延时关闭
		if (currentPattern.equals(getString(R.string.trigger_on_delay_off))) {
			// Occupancy rows are matched by a single walk that assumes both lists follow the order
			// of sensors.
			if (occupancyAdapter != null) {
				List<Map<String, Object>> items = (List<Map<String, Object>>) (List) occupancyAdapter.getDataSource();
				int[] id = new int[items.size()];
				for (int i = 0; i < items.size(); i++) {
					id[i] = Integer.parseInt(items.get(i).get("id").toString());
				}

				@SuppressWarnings("unchecked")
				List<Map<String, Object>> items2 = (List<Map<String, Object>>) (List) occupancyDialogAdapter.getDataSource();
				// For shown ids [3, 7] and candidates [3, 5, 7], row 0 is checked, row 1 unchecked
				// and row 2 checked; once every shown id is matched, later rows are left
				// unchanged.
				int index = 0;
				for (int j = 0; j < items2.size(); j++) {
					if (index < id.length) {
						if (Integer.parseInt(items2.get(j).get("id").toString()) == id[index]) {
							occupancyDialogAdapter.setCheckState(j, true);
							index++;
						} else {
							occupancyDialogAdapter.setCheckState(j, false);
						}
					}
				}
			}
			tianjiahuiluGridView.setAdapter(occupancyDialogAdapter);
		}
		// Window-contact rows are matched by display name, which includes the bracketed state
		// text, so a sensor shown with a different state label does not match.
		if (currentPattern.equals(getString(R.string.door_window_contact))) {
			if (windowContactAdapter != null) {
				List<Map<String, Object>> items = (List<Map<String, Object>>) (List) windowContactAdapter.getDataSource();
				String[] id = new String[items.size()];
				for (int i = 0; i < items.size(); i++) {
					id[i] = items.get(i).get("name").toString();
				}
				List<Map<String, Object>> items2 = (List<Map<String, Object>>) (List) windowContactDialogAdapter
						.getDataSource();
				int index = 0;
				for (int j = 0; j < items2.size(); j++) {
					if (index < id.length) {
						if (items2.get(j).get("name").toString().equals(id[index])) {
							windowContactDialogAdapter.setCheckState(j, true);
							index++;
						} else {
							windowContactDialogAdapter.setCheckState(j, false);
						}
					}
				}
			}
			tianjiahuiluGridView.setAdapter(windowContactDialogAdapter);
		}
		// Virtual-sensor rows use the same name walk against windowContactDialogAdapter, which the
		// virtual-sensor button has just rebuilt with contact type 1.
		if (currentPattern.equals(getString(R.string.xu_ni_contact))) {
			if (xuni_sensorAdapter != null) {
				
				List<Map<String, Object>> items = (List<Map<String, Object>>) (List) xuni_sensorAdapter.getDataSource();
				
				String[] id = new String[items.size()];
				for (int i = 0; i < items.size(); i++) {
					id[i] = items.get(i).get("name").toString();
				}
				List<Map<String, Object>> items2 = (List<Map<String, Object>>) (List) windowContactDialogAdapter
				.getDataSource();
				
				DebugLog.E_Z(items2.size()+ "items===" + items.size());
				int index = 0;
				for (int j = 0; j < items2.size(); j++) {
					if (index < id.length) {
						if (items2.get(j).get("name").toString().equals(id[index])) {
							windowContactDialogAdapter
							.setCheckState(j, true);
							index++;
						} else {
							windowContactDialogAdapter
							.setCheckState(j, false);
						}
					}
				}
			}
			tianjiahuiluGridView.setAdapter(windowContactDialogAdapter);
		}
		
		

		// The dialog is created before the handlers so both can dismiss it.
		Dialog dl = new AlertDialog.Builder(context).create();

		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		// Confirm acts only on the section named by currentPattern and rebuilds that section's
		// plain adapter from the checked rows.
		quedingTextView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				
				if (currentPattern.equals(getString(R.string.looping_on_off))) {
					// getCheckedItemId returns positions in the dialog's data source, which are
					// used to fetch the row maps.
					int[] items = loopingOnOrOffDialogAdapter.getCheckedItemId();

					@SuppressWarnings("unchecked")
					List<Map<String, Object>> items2 = (List<Map<String, Object>>) (List) loopingOnOrOffDialogAdapter
							.getDataSource();
					// The cache is cleared and refilled, so the selection replaces the previous
					// bindings instead of adding to them; save() later reads this list.
					loopingOnOrOffCache.clear();
					for (int i = 0; i < items.length; i++) {
						Map<String, Object> item = items2.get(items[i]);
						loopingOnOrOffCache.add(item);
					}

					// A fresh adapter over the same cache list is attached to the visible list.
					loopingOnOrOffAdapter = new CustomAdapter(ActChangeControlMatchNext.this, loopingOnOrOffCache,
							R.layout.lst_device, new String[] { "name" }, new int[] { R.id.tvDeviceName });

					if (loopingOnOrOffAdapter != null && loopingOnOrOffAdapter.getCount() > 0) {

						arrow_white_Looping.setVisibility(View.VISIBLE);
					} else {

						arrow_white_Looping.setVisibility(View.GONE);
					}
					list_Looping.setAdapter(loopingOnOrOffAdapter);
				}

				if (currentPattern.equals(getString(R.string.up_on_down_off))) {
					int[] items = upOnDownOffDialogAdapter.getCheckedItemId();

					@SuppressWarnings("unchecked")
					List<Map<String, Object>> items2 = (List<Map<String, Object>>) (List) upOnDownOffDialogAdapter
							.getDataSource();
					upOnDownOffCache.clear();
					for (int i = 0; i < items.length; i++) {
						Map<String, Object> item = items2.get(items[i]);
						upOnDownOffCache.add(item);
					}

					upOnDownOffAdapter = new CustomAdapter(ActChangeControlMatchNext.this, upOnDownOffCache,
							R.layout.lst_device, new String[] { "name" }, new int[] { R.id.tvDeviceName });

					// 上开下关
					if (upOnDownOffAdapter != null && upOnDownOffAdapter.getCount() > 0) {
						arrow_white_UpOnDownOff.setVisibility(View.VISIBLE);
					} else {
						arrow_white_UpOnDownOff.setVisibility(View.GONE);
					}
					list_UpOnDownOff.setAdapter(upOnDownOffAdapter);
				}

				if (currentPattern.equals(getString(R.string.trigger_on_delay_off))) {
					int[] items = occupancyDialogAdapter.getCheckedItemId();
					@SuppressWarnings("unchecked")
					List<Map<String, Object>> items2 = (List<Map<String, Object>>) (List) occupancyDialogAdapter
							.getDataSource();
					occupancyCache.clear();
					for (int i = 0; i < items.length; i++) {
						Map<String, Object> item = items2.get(items[i]);
						occupancyCache.add(item);
					}

					occupancyAdapter = new CustomAdapter(ActChangeControlMatchNext.this, occupancyCache,
							R.layout.lst_device, new String[] { "name" }, new int[] { R.id.tvDeviceName });

					// 触发延时关闭
					if (occupancyAdapter != null && occupancyAdapter.getCount() > 0) {
						arrow_white_TriggerOnDelayOff.setVisibility(View.VISIBLE);
					} else {
						arrow_white_TriggerOnDelayOff.setVisibility(View.GONE);
					}
					list_TriggerOnDelayOff.setAdapter(occupancyAdapter);
				}
				if (currentPattern.equals(getString(R.string.door_window_contact))) {
					int[] items = windowContactDialogAdapter.getCheckedItemId();
					@SuppressWarnings("unchecked")
					List<Map<String, Object>> items2 = (List<Map<String, Object>>) (List) windowContactDialogAdapter
							.getDataSource();
					windowContactCache.clear();
					for (int i = 0; i < items.length; i++) {
						Map<String, Object> item = items2.get(items[i]);
						windowContactCache.add(item);
					}

					windowContactAdapter = new CustomAdapter(ActChangeControlMatchNext.this, windowContactCache,
							R.layout.lst_device, new String[] { "name" }, new int[] { R.id.tvDeviceName });

					// 门窗磁
					if (windowContactAdapter != null && windowContactAdapter.getCount() > 0) {
						arrow_white_WindowContactOnOrOff.setVisibility(View.VISIBLE);
					} else {
						arrow_white_WindowContactOnOrOff.setVisibility(View.GONE);
					}
					list_WindowContactOnOrOff.setAdapter(windowContactAdapter);
				}
				
				
				if (currentPattern.equals(getString(R.string.xu_ni_contact))) {
					// The virtual-sensor selection is read from windowContactDialogAdapter, the
					// field the virtual-sensor button rebuilt.
					int[] items = windowContactDialogAdapter.getCheckedItemId();
					@SuppressWarnings("unchecked")
					List<Map<String, Object>> items2 = (List<Map<String, Object>>) (List) windowContactDialogAdapter
							.getDataSource();
					xuniContactCache.clear();
					for (int i = 0; i < items.length; i++) {
						Map<String, Object> item = items2.get(items[i]);
						xuniContactCache.add(item);
					}

					xuni_sensorAdapter = new CustomAdapter(ActChangeControlMatchNext.this, xuniContactCache,
							R.layout.lst_device, new String[] { "name" }, new int[] { R.id.tvDeviceName });

					// 虚拟传感器
					if (xuni_sensorAdapter != null && xuni_sensorAdapter.getCount() > 0) {
						arrow_white_xuni_sensor.setVisibility(View.VISIBLE);
					} else {
						arrow_white_xuni_sensor.setVisibility(View.GONE);
					}
					list_xuni_sensor.setAdapter(xuni_sensorAdapter);
				}
				dl.dismiss();

			}
		});

		// Cancel clears the check marks on the three switch dialog adapters and on the visible
		// window-contact and virtual-sensor adapters, leaving the caches untouched.
		quxiaoTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 循环开闭
				@SuppressWarnings("unchecked")
				List<Map<String, Object>> items3 = (List<Map<String, Object>>) (List) loopingOnOrOffDialogAdapter.getDataSource();
				for (int j = 0; j < items3.size(); j++) {

					loopingOnOrOffDialogAdapter.setCheckState(j, false);

				}

				// 上开下关
				@SuppressWarnings("unchecked")
				List<Map<String, Object>> items4 = (List<Map<String, Object>>) (List) upOnDownOffDialogAdapter.getDataSource();
				for (int j = 0; j < items4.size(); j++) {

					upOnDownOffDialogAdapter.setCheckState(j, false);

				}

				// 触发延时关闭
				@SuppressWarnings("unchecked")
				List<Map<String, Object>> items2 = (List<Map<String, Object>>) (List) occupancyDialogAdapter.getDataSource();
				for (int j = 0; j < items2.size(); j++) {

					occupancyDialogAdapter.setCheckState(j, false);
				}

				if (windowContactAdapter != null) {
					@SuppressWarnings("unchecked")
					List<Map<String, Object>> items11 = (List<Map<String, Object>>) (List) windowContactAdapter
							.getDataSource();
					for (int j = 0; j < items11.size(); j++) {

						windowContactAdapter.setCheckState(j, false);
					}

				}
				
				if (xuni_sensorAdapter != null) {
					@SuppressWarnings("unchecked")
					List<Map<String, Object>> items11 = (List<Map<String, Object>>) (List) xuni_sensorAdapter
							.getDataSource();
					for (int j = 0; j < items11.size(); j++) {

						xuni_sensorAdapter.setCheckState(j, false);
					}

				}
				dl.dismiss();
			}
		});

		// show() comes before setContentView because an AlertDialog installs its own content when
		// first shown; setting the window's content afterwards replaces it with the inflated
		// layout.
		dl.show();
		Window window = dl.getWindow();
		window.setGravity(Gravity.CENTER);
		// 设置窗口宽度为充满全屏
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);

		// Margins are in pixels: 50 above and 50 below the full-size content.
		layoutParams.setMargins(0, 50, 0, 50);

		dialog.setLayoutParams(layoutParams);

		window.setContentView(dialog);
		return dl;

	}

	/**
	 * Builds looping candidates for one channel or group id; any other label returns null.
	 */
	private CustomAdapter GetLoopingOnOrOffDialogAdapter(int currentChannelId2, String string) {
		CustomAdapter loopingOnOrOffAdapter = null;
		if (string.equals(getString(R.string.looping_on_off))) {
			// Cleared first so rebuilding does not duplicate rows.
			loopingOnOrOffDataSource.clear();
			HashMap<Integer, HashMap<String, String>> sensors2 = controlMatchManager
					.GetAllLoopingOnOrOff(currentChannelId2);

			// A sensor is considered only when GetAllLoopingOnOrOff returns it; its key map then
			// decides which keys become rows.
			for (Sensor sensor : sensors) {
				if (sensors2.containsKey(sensor.getSensorId())) {
					HashMap<String, String> states = sensors2.get(sensor.getSensorId());
					if (sensor.getType() == SensorType.TWO_BUTTON_SWITCH_SENSOR) {
						if (states.containsKey("10")) {
							// A key is offered only if it is not already used in an area or in a
							// scene with that same key.
							if (!SensorExitsArea(sensor.getSensorId(), "10")
									&& !SensorExitsSceneByParam(sensor.getSensorId(), "10")) {
								Map<String, Object> item = new HashMap<String, Object>();
								item.put("id", String.valueOf(sensor.getSensorId()));
								item.put("param", "10");
								item.put("name", sensor.getName() + getString(R.string.single_switch_upper));
								loopingOnOrOffDataSource.add(item);
							}
						}
						if (states.containsKey("30")) {
							if (!SensorExitsArea(sensor.getSensorId(), "30")
									&& !SensorExitsSceneByParam(sensor.getSensorId(), "30")) {
								Map<String, Object> item = new HashMap<String, Object>();
								item.put("id", String.valueOf(sensor.getSensorId()));
								item.put("param", "30");
								item.put("name", sensor.getName() + getString(R.string.single_switch_lower));
								loopingOnOrOffDataSource.add(item);
							}
						}
					}
					// Four-button sensors offer keys "50", "70", "10" and "30", each labelled with
					// its own corner string.
					if (sensor.getType() == SensorType.FOUR_BUTTON_SWITCH_SENSOR) {
						if (states.containsKey("50")) {
							if (!SensorExitsArea(sensor.getSensorId(), "50")
									&& !SensorExitsSceneByParam(sensor.getSensorId(), "50")) {
								Map<String, Object> item = new HashMap<String, Object>();
								item.put("id", String.valueOf(sensor.getSensorId()));
								item.put("param", "50");
								item.put("name", sensor.getName() + getString(R.string.double_switch_upper_left));
								loopingOnOrOffDataSource.add(item);
							}
						}
						if (states.containsKey("70")) {
							if (!SensorExitsArea(sensor.getSensorId(), "70")
									&& !SensorExitsSceneByParam(sensor.getSensorId(), "70")) {
								Map<String, Object> item = new HashMap<String, Object>();
								item.put("id", String.valueOf(sensor.getSensorId()));
								item.put("param", "70");
								item.put("name", sensor.getName() + getString(R.string.double_switch_lower_left));
								loopingOnOrOffDataSource.add(item);
							}
						}
						if (states.containsKey("10")) {
							if (!SensorExitsArea(sensor.getSensorId(), "10")
									&& !SensorExitsSceneByParam(sensor.getSensorId(), "10")) {
								Map<String, Object> item = new HashMap<String, Object>();
								item.put("id", String.valueOf(sensor.getSensorId()));
								item.put("param", "10");
								item.put("name", sensor.getName() + getString(R.string.double_switch_upper_right));
								loopingOnOrOffDataSource.add(item);
							}
						}
						if (states.containsKey("30")) {
							if (!SensorExitsArea(sensor.getSensorId(), "30")
									&& !SensorExitsSceneByParam(sensor.getSensorId(), "30")) {
								Map<String, Object> item = new HashMap<String, Object>();
								item.put("id", String.valueOf(sensor.getSensorId()));
								item.put("param", "30");
								item.put("name", sensor.getName() + getString(R.string.double_switch_lower_right));
								loopingOnOrOffDataSource.add(item);
							}
						}
					}
					if (sensor.getType() == SensorType.FOUR_SWITCH_SENSOR) {
						if (states.containsKey("50")) {
							if (!SensorExitsArea(sensor.getSensorId(), "50")
									&& !SensorExitsSceneByParam(sensor.getSensorId(), "50")) {
								Map<String, Object> item = new HashMap<String, Object>();
								item.put("id", String.valueOf(sensor.getSensorId()));
								item.put("param", "50");
								item.put("name", sensor.getName() + getString(R.string.eight_switch_group1_button_one));
								loopingOnOrOffDataSource.add(item);
							}
						}
						if (states.containsKey("70")) {
							if (!SensorExitsArea(sensor.getSensorId(), "70")
									&& !SensorExitsSceneByParam(sensor.getSensorId(), "70")) {
								Map<String, Object> item = new HashMap<String, Object>();
								item.put("id", String.valueOf(sensor.getSensorId()));
								item.put("param", "70");
								item.put("name", sensor.getName() + getString(R.string.eight_switch_group1_button_two));
								loopingOnOrOffDataSource.add(item);
							}
						}
						if (states.containsKey("10")) {
							if (!SensorExitsArea(sensor.getSensorId(), "10")
									&& !SensorExitsSceneByParam(sensor.getSensorId(), "10")) {
								Map<String, Object> item = new HashMap<String, Object>();
								item.put("id", String.valueOf(sensor.getSensorId()));
								item.put("param", "10");
								item.put("name", sensor.getName() + getString(R.string.eight_switch_group2_button_one));
								loopingOnOrOffDataSource.add(item);
							}
						}
						if (states.containsKey("30")) {
							if (!SensorExitsArea(sensor.getSensorId(), "30")
									&& !SensorExitsSceneByParam(sensor.getSensorId(), "30")) {
								Map<String, Object> item = new HashMap<String, Object>();
								item.put("id", String.valueOf(sensor.getSensorId()));
								item.put("param", "30");
								item.put("name", sensor.getName() + getString(R.string.eight_switch_group2_button_two));
								loopingOnOrOffDataSource.add(item);
							}
						}
					}
					// 0x0108 sensors offer up to eight keys: "35", "17", "37", "15", "70", "50",
					// "30", "10", in that order.
					if (sensor.getType() == 0x0108) {
						if (states.containsKey("35")) {
							if (!SensorExitsArea(sensor.getSensorId(), "35")
									&& !SensorExitsSceneByParam(sensor.getSensorId(), "35")) {
								Map<String, Object> item = new HashMap<String, Object>();
								item.put("id", String.valueOf(sensor.getSensorId()));
								item.put("param", "35");
								item.put("name", sensor.getName() + getString(R.string.eight_switch_group4_button_two));
								loopingOnOrOffDataSource.add(item);
							}
						}
						if (states.containsKey("17")) {
							if (!SensorExitsArea(sensor.getSensorId(), "17")
									&& !SensorExitsSceneByParam(sensor.getSensorId(), "17")) {
								Map<String, Object> item = new HashMap<String, Object>();
								item.put("id", String.valueOf(sensor.getSensorId()));
								item.put("param", "17");
								item.put("name", sensor.getName() + getString(R.string.eight_switch_group4_button_one));
								loopingOnOrOffDataSource.add(item);
							}
						}
						if (states.containsKey("37")) {
							if (!SensorExitsArea(sensor.getSensorId(), "37")
									&& !SensorExitsSceneByParam(sensor.getSensorId(), "37")) {
								Map<String, Object> item = new HashMap<String, Object>();
								item.put("id", String.valueOf(sensor.getSensorId()));
								item.put("param", "37");
								item.put("name", sensor.getName() + getString(R.string.eight_switch_group3_button_two));
								loopingOnOrOffDataSource.add(item);
							}
						}
						if (states.containsKey("15")) {
							if (!SensorExitsArea(sensor.getSensorId(), "15")
									&& !SensorExitsSceneByParam(sensor.getSensorId(), "15")) {
								Map<String, Object> item = new HashMap<String, Object>();
								item.put("id", String.valueOf(sensor.getSensorId()));
								item.put("param", "15");
								item.put("name", sensor.getName() + getString(R.string.eight_switch_group3_button_one));
								loopingOnOrOffDataSource.add(item);
							}
						}
						if (states.containsKey("70")) {
							if (!SensorExitsArea(sensor.getSensorId(), "70")
									&& !SensorExitsSceneByParam(sensor.getSensorId(), "70")) {
								Map<String, Object> item = new HashMap<String, Object>();
								item.put("id", String.valueOf(sensor.getSensorId()));
								item.put("param", "70");
								item.put("name", sensor.getName() + getString(R.string.eight_switch_group2_button_two));
								loopingOnOrOffDataSource.add(item);
							}
						}
						if (states.containsKey("50")) {
							if (!SensorExitsArea(sensor.getSensorId(), "50")
									&& !SensorExitsSceneByParam(sensor.getSensorId(), "50")) {
								Map<String, Object> item = new HashMap<String, Object>();
								item.put("id", String.valueOf(sensor.getSensorId()));
								item.put("param", "50");
								item.put("name", sensor.getName() + getString(R.string.eight_switch_group2_button_one));
								loopingOnOrOffDataSource.add(item);
							}
						}
						if (states.containsKey("30")) {
							if (!SensorExitsArea(sensor.getSensorId(), "30")
									&& !SensorExitsSceneByParam(sensor.getSensorId(), "30")) {
								Map<String, Object> item = new HashMap<String, Object>();
								item.put("id", String.valueOf(sensor.getSensorId()));
								item.put("param", "30");
								item.put("name", sensor.getName() + getString(R.string.eight_switch_group1_button_two));
								loopingOnOrOffDataSource.add(item);
							}
						}
						if (states.containsKey("10")) {
							if (!SensorExitsArea(sensor.getSensorId(), "10")
									&& !SensorExitsSceneByParam(sensor.getSensorId(), "10")) {
								Map<String, Object> item = new HashMap<String, Object>();
								item.put("id", String.valueOf(sensor.getSensorId()));
								item.put("param", "10");
								item.put("name", sensor.getName() + getString(R.string.eight_switch_group1_button_one));
								loopingOnOrOffDataSource.add(item);
							}
						}

					}
				}
			}
			// The checkbox layout binds the name to the text view; the second id is the checkbox.
			loopingOnOrOffAdapter = new CustomAdapter(this, loopingOnOrOffDataSource, R.layout.lst_device_with_checkbox,
					new String[] { "name" }, new int[] { R.id.tvDeviceName, R.id.cbxSelect });
		}
		return loopingOnOrOffAdapter;
	}

	/**
	 * Builds up-on-down-off candidates with one row per key pair, marked by the param "right",
	 * "left" or "group-one" to "group-four" that save() turns into two sensor items.
	 */
	private CustomAdapter GetUpOnDownOffDialogAdapter(int currentChannelId2, String string) {
		CustomAdapter upOnDownOffAdapter = null;
		if (string.equals(getString(R.string.up_on_down_off))) {
			upOnDownOffDataSource.clear();
			HashMap<Integer, HashMap<String, String>> sensors2 = controlMatchManager
					.GetAllUpOnDownOff(currentChannelId2);

			for (Sensor sensor : sensors) {
				if (sensors2.containsKey(sensor.getSensorId())) {
					HashMap<String, String> states = sensors2.get(sensor.getSensorId());

					// Two-button sensors always offer a single "right" row unless that pair is
					// bound on the channel or the sensor is in a scene.
					if (sensor.getType() == SensorType.TWO_BUTTON_SWITCH_SENSOR) {
						if (SensorExistsControlMatch(currentChannel, sensor.getSensorId(), "right")
								|| SensorExitsScene(sensor.getSensorId()))
							continue;

						Map<String, Object> item = new HashMap<String, Object>();
						item.put("id", String.valueOf(sensor.getSensorId()));
						item.put("param", "right");
						item.put("name", sensor.getName());
						upOnDownOffDataSource.add(item);
					}
					// A sensor found in any scene is dropped entirely, because continue skips its
					// remaining pairs as well.
					if (sensor.getType() == SensorType.FOUR_SWITCH_SENSOR) {
						if (states.containsKey("10") && states.get("10").equals(Common.OPEN)) {
							if (SensorExitsScene(sensor.getSensorId()))
								continue;
							if (!SensorExistsControlMatch(currentChannel, sensor.getSensorId(), "right")) {
								Map<String, Object> item = new HashMap<String, Object>();
								item.put("id", String.valueOf(sensor.getSensorId()));
								item.put("param", "right");
								item.put("name", sensor.getName() + getString(R.string.eight_switch_group2));
								upOnDownOffDataSource.add(item);
							}
						}

						// The left pair qualifies when "50" holds the open state or "70" holds the
						// close state.
						if ((states.containsKey("50") && states.get("50").equals(Common.OPEN))
								|| (states.containsKey("70") && states.get("70").equals(Common.CLOSE))) {
							if (SensorExitsScene(sensor.getSensorId()))
								continue;
							if (!SensorExistsControlMatch(currentChannel, sensor.getSensorId(), "left")) {
								Map<String, Object> item = new HashMap<String, Object>();
								item.put("id", String.valueOf(sensor.getSensorId()));
								item.put("param", "left");
								item.put("name", sensor.getName() + getString(R.string.eight_switch_group1));
								upOnDownOffDataSource.add(item);
							}
						}

					}
					if (sensor.getType() == SensorType.FOUR_BUTTON_SWITCH_SENSOR) {
						if ((states.containsKey("10") && (states.get("10").equals(Common.OPEN)))) {
							if (SensorExitsScene(sensor.getSensorId()))
								continue;
							if (!SensorExistsControlMatch(currentChannel, sensor.getSensorId(), "right")) {
								Map<String, Object> item = new HashMap<String, Object>();
								item.put("id", String.valueOf(sensor.getSensorId()));
								item.put("param", "right");
								item.put("name", sensor.getName() + getString(R.string.double_switch_right));
								upOnDownOffDataSource.add(item);
							}
						}

						if ((states.containsKey("50") && (states.get("50").equals(Common.OPEN)))
								|| (states.containsKey("70") && states.get("70").equals(Common.CLOSE))) {
							if (SensorExitsScene(sensor.getSensorId()))
								continue;
							if (!SensorExistsControlMatch(currentChannel, sensor.getSensorId(), "left")) {
								Map<String, Object> item = new HashMap<String, Object>();
								item.put("id", String.valueOf(sensor.getSensorId()));
								item.put("param", "left");
								item.put("name", sensor.getName() + getString(R.string.double_switch_left));
								upOnDownOffDataSource.add(item);
							}
						}
					}
					// 0x0108 sensors offer four pairs: "17"/"35" as group-four, "15"/"37" as
					// group-three, "50"/"70" as group-two and "10"/"30" as group-one.
					if (sensor.getType() == 0x0108) {

						if ((states.containsKey("17") && states.get("17").equals(Common.OPEN))
								|| (states.containsKey("35") && states.get("35").equals(Common.CLOSE))) {
							if (SensorExitsScene(sensor.getSensorId()))
								continue;
							if (!SensorExistsControlMatch(currentChannel, sensor.getSensorId(), "group-four")) {
								Map<String, Object> item = new HashMap<String, Object>();
								item.put("id", String.valueOf(sensor.getSensorId()));
								item.put("param", "group-four");
								item.put("name", sensor.getName() + getString(R.string.eight_switch_group4));
								upOnDownOffDataSource.add(item);
							}
						}

						if ((states.containsKey("15") && states.get("15").equals(Common.OPEN))
								|| (states.containsKey("37") && states.get("37").equals(Common.CLOSE))) {
							if (SensorExitsScene(sensor.getSensorId()))
								continue;
							if (!SensorExistsControlMatch(currentChannel, sensor.getSensorId(), "group-three")) {
								Map<String, Object> item = new HashMap<String, Object>();
								item.put("id", String.valueOf(sensor.getSensorId()));
								item.put("param", "group-three");
								item.put("name", sensor.getName() + getString(R.string.eight_switch_group3));
								upOnDownOffDataSource.add(item);
							}
						}

						if ((states.containsKey("50") && states.get("50").equals(Common.OPEN))
								|| (states.containsKey("70") && states.get("70").equals(Common.CLOSE))) {
							if (SensorExitsScene(sensor.getSensorId()))
								continue;
							if (!SensorExistsControlMatch(currentChannel, sensor.getSensorId(), "group-two")) {
								Map<String, Object> item = new HashMap<String, Object>();
								item.put("id", String.valueOf(sensor.getSensorId()));
								item.put("param", "group-two");
								item.put("name", sensor.getName() + getString(R.string.eight_switch_group2));
								upOnDownOffDataSource.add(item);
							}
						}

						if ((states.containsKey("10") && states.get("10").equals(Common.OPEN))
								|| (states.containsKey("30") && states.get("30").equals(Common.CLOSE))) {
							if (SensorExitsScene(sensor.getSensorId()))
								continue;
							if (!SensorExistsControlMatch(currentChannel, sensor.getSensorId(), "group-one")) {
								Map<String, Object> item = new HashMap<String, Object>();
								item.put("id", String.valueOf(sensor.getSensorId()));
								item.put("param", "group-one");
								item.put("name", sensor.getName() + getString(R.string.eight_switch_group1));
								upOnDownOffDataSource.add(item);
							}
						}

					}
				}
			}
			upOnDownOffAdapter = new CustomAdapter(this, upOnDownOffDataSource, R.layout.lst_device_with_checkbox,
					new String[] { "name" }, new int[] { R.id.tvDeviceName, R.id.cbxSelect });
		}

		return upOnDownOffAdapter;
	}

	/**
	 * True when the sensor is used in a scene on key "10", "30", "50" or "70"; keys "15", "17",
	 * "35" and "37" are not checked here.
	 */
	private boolean SensorExitsScene(int sensorId) {
		SceneManager sceneManager = new SceneManager();
		if (sceneManager.SensorIsExistScene(sensorId, "10"))
			return true;

		if (sceneManager.SensorIsExistScene(sensorId, "30"))
			return true;

		if (sceneManager.SensorIsExistScene(sensorId, "50"))
			return true;
		if (sceneManager.SensorIsExistScene(sensorId, "70"))
			return true;
		return false;
	}

	/**
	 * 传感器按键是否已用做情景
	 * 
	 * @param sensorId
	 * @param position
	 * @return
	 */
	boolean SensorExitsSceneByParam(int sensorId, String position) {
		// True when the sensor's given key is used in any scene.
		SceneManager sceneManager = new SceneManager();
		if (sceneManager.SensorIsExistScene(sensorId, position))
			return true;

		return false;
	}

	/**
	 * True when the sensor's key appears in an area with the third argument "ff", "00" or "FF";
	 * both letter cases of "ff" are queried.
	 */
	private boolean SensorExitsArea(int sensorId, String position) {
		AreaManager areaManager = new AreaManager();
		if (areaManager.SensorIsExistArea(sensorId, position, "ff"))
			return true;
		if (areaManager.SensorIsExistArea(sensorId, position, "00"))
			return true;
		if (areaManager.SensorIsExistArea(sensorId, position, "FF"))
			return true;
		return false;
	}

	/**
	 * 传感器是否已用做回路
	 * 
	 * @param currentChannel
	 *            当前选中的通道
	 * @param sensorId
	 *            传感器ID
	 * @param position
	 *            按键位置
	 * @return
	 */
	private boolean SensorExistsControlMatch(Channel currentChannel, int sensorId, String position) {
		// Decides whether a pair position of a sensor is already bound in a control match. For a
		// single channel, the position picks the key pair and the channel type picks the states to
		// look for; for example, on an isTiaoguang channel the "right" position is taken if key
		// "10" has an open or curtain-up binding or key "30" a close or curtain-down binding.
		boolean isExist = false;

		if (!(currentChannel instanceof ChannelGroup)) {
			if (position.equalsIgnoreCase("right")) {
				if ((ChannelType.isTiaoguang(currentChannel.getChannelType())
						|| currentChannel.getChannelType() == ChannelType.COLOR_TEMPERATURE)
						&& (controlMatchManager.SensorIsExistControlMatch(sensorId, "10", Common.OPEN)
								|| controlMatchManager.SensorIsExistControlMatch(sensorId, "30", Common.CLOSE)||
								controlMatchManager.SensorIsExistControlMatch(sensorId, "10", Common.CURTAIN_UP)|| 
								controlMatchManager.SensorIsExistControlMatch(sensorId, "30", Common.CURTAIN_DOWN))) {
					isExist = true;
				}
			}

			if (position.equalsIgnoreCase("right")) {
				// Plain light and SMS channels look for dimmer and curtain states instead of open
				// and close.
				if ((currentChannel.getChannelType() == ChannelType.SIMPLE_LIGHT || currentChannel.getChannelType()==ChannelType.SMS)
						&& (controlMatchManager.SensorIsExistControlMatch(sensorId, "10", Common.DIMMER_UP)
								|| controlMatchManager.SensorIsExistControlMatch(sensorId, "30", Common.DIMMER_DOWN)|| 
								controlMatchManager.SensorIsExistControlMatch(sensorId, "10", Common.CURTAIN_UP)|| 
								controlMatchManager.SensorIsExistControlMatch(sensorId, "30", Common.CURTAIN_DOWN))) {
					isExist = true;
				}
			}

			if (position.equalsIgnoreCase("left")) {
				if ((ChannelType.isTiaoguang(currentChannel.getChannelType())
						|| currentChannel.getChannelType() == ChannelType.COLOR_TEMPERATURE)
						&& (controlMatchManager.SensorIsExistControlMatch(sensorId, "50", Common.OPEN)
								|| controlMatchManager.SensorIsExistControlMatch(sensorId, "70", Common.CLOSE)
								|| controlMatchManager.SensorIsExistControlMatch(sensorId, "50", Common.CURTAIN_UP)
								|| controlMatchManager.SensorIsExistControlMatch(sensorId, "70", Common.CURTAIN_DOWN))) {
					isExist = true;
				}
			}

			if (position.equalsIgnoreCase("left")) {
				if ((currentChannel.getChannelType() == ChannelType.SIMPLE_LIGHT || currentChannel.getChannelType() == ChannelType.SMS
						|| currentChannel.getChannelType() == ChannelType.SIMPLE_LIGHT_NEW)
						&& (controlMatchManager.SensorIsExistControlMatch(sensorId, "50", Common.DIMMER_UP)
								|| controlMatchManager.SensorIsExistControlMatch(sensorId, "70", Common.DIMMER_DOWN)||
								controlMatchManager.SensorIsExistControlMatch(sensorId, "50", Common.CURTAIN_UP)||
								controlMatchManager.SensorIsExistControlMatch(sensorId, "70", Common.CURTAIN_DOWN))) {
					isExist = true;
				}
			}

			if (position.equalsIgnoreCase("group-four")) {
				if ((ChannelType.isTiaoguang(currentChannel.getChannelType())
						|| currentChannel.getChannelType() == ChannelType.COLOR_TEMPERATURE)
						&& (controlMatchManager.SensorIsExistControlMatch(sensorId, "17", Common.OPEN)
								|| controlMatchManager.SensorIsExistControlMatch(sensorId, "35", Common.CLOSE)||
								controlMatchManager.SensorIsExistControlMatch(sensorId, "17", Common.CURTAIN_UP)||
								controlMatchManager.SensorIsExistControlMatch(sensorId, "35", Common.CURTAIN_DOWN))) {
					isExist = true;
				}
			}

			if (position.equalsIgnoreCase("group-four")) {
				if ((currentChannel.getChannelType() == ChannelType.SIMPLE_LIGHT || currentChannel.getChannelType() == ChannelType.SMS
						|| currentChannel.getChannelType() == ChannelType.SIMPLE_LIGHT_NEW)
						&& (controlMatchManager.SensorIsExistControlMatch(sensorId, "17", Common.DIMMER_UP)
								|| controlMatchManager.SensorIsExistControlMatch(sensorId, "35", Common.DIMMER_DOWN)||
								controlMatchManager.SensorIsExistControlMatch(sensorId, "17", Common.CURTAIN_UP)||
								controlMatchManager.SensorIsExistControlMatch(sensorId, "35", Common.CURTAIN_DOWN))) {
					isExist = true;
				}
			}

			if (position.equalsIgnoreCase("group-three")) {
				if (ChannelType.isTiaoguang(currentChannel.getChannelType())
						&& (controlMatchManager.SensorIsExistControlMatch(sensorId, "15", Common.OPEN)
								|| controlMatchManager.SensorIsExistControlMatch(sensorId, "37", Common.CLOSE)||
								controlMatchManager.SensorIsExistControlMatch(sensorId, "15", Common.CURTAIN_UP)||
								controlMatchManager.SensorIsExistControlMatch(sensorId, "37", Common.CURTAIN_DOWN))) {
					isExist = true;
				}
			}

			if (position.equalsIgnoreCase("group-three")) {
				if ((currentChannel.getChannelType() == ChannelType.SIMPLE_LIGHT || currentChannel.getChannelType() == ChannelType.SMS
						|| currentChannel.getChannelType() == ChannelType.SIMPLE_LIGHT_NEW)
						&& (controlMatchManager.SensorIsExistControlMatch(sensorId, "15", Common.DIMMER_UP)
								|| controlMatchManager.SensorIsExistControlMatch(sensorId, "37", Common.DIMMER_DOWN)||
								controlMatchManager.SensorIsExistControlMatch(sensorId, "15", Common.CURTAIN_UP)||
								controlMatchManager.SensorIsExistControlMatch(sensorId, "37", Common.CURTAIN_DOWN))) {
					isExist = true;
				}
			}

			if (position.equalsIgnoreCase("group-two")) {
				if ((ChannelType.isTiaoguang(currentChannel.getChannelType())
						|| currentChannel.getChannelType() == ChannelType.COLOR_TEMPERATURE)
						&& (controlMatchManager.SensorIsExistControlMatch(sensorId, "50", Common.OPEN)
								|| controlMatchManager.SensorIsExistControlMatch(sensorId, "70", Common.CLOSE)||
								controlMatchManager.SensorIsExistControlMatch(sensorId, "50", Common.CURTAIN_UP)||
								controlMatchManager.SensorIsExistControlMatch(sensorId, "70", Common.CURTAIN_DOWN))) {
					isExist = true;
				}
			}

			if (position.equalsIgnoreCase("group-two")) {
				if ((currentChannel.getChannelType() == ChannelType.SIMPLE_LIGHT || currentChannel.getChannelType() == ChannelType.SMS
						|| currentChannel.getChannelType() == ChannelType.SIMPLE_LIGHT_NEW)
						&& (controlMatchManager.SensorIsExistControlMatch(sensorId, "50", Common.DIMMER_UP)
								|| controlMatchManager.SensorIsExistControlMatch(sensorId, "70", Common.DIMMER_DOWN)||
								controlMatchManager.SensorIsExistControlMatch(sensorId, "50", Common.CURTAIN_UP)||
								controlMatchManager.SensorIsExistControlMatch(sensorId, "70", Common.CURTAIN_DOWN))) {
					isExist = true;
				}
			}

			if (position.equalsIgnoreCase("group-one")) {
				if (ChannelType.isTiaoguang(currentChannel.getChannelType())
						&& (controlMatchManager.SensorIsExistControlMatch(sensorId, "10", Common.OPEN)
								|| controlMatchManager.SensorIsExistControlMatch(sensorId, "30", Common.CLOSE)||
								controlMatchManager.SensorIsExistControlMatch(sensorId, "10", Common.CURTAIN_UP)||
								controlMatchManager.SensorIsExistControlMatch(sensorId, "30", Common.CURTAIN_DOWN))) {
					isExist = true;
				}
			}

			if (position.equalsIgnoreCase("group-one")) {
				if ((currentChannel.getChannelType() == ChannelType.SIMPLE_LIGHT || currentChannel.getChannelType() == ChannelType.SMS
						|| currentChannel.getChannelType() == ChannelType.SIMPLE_LIGHT_NEW)
						&& (controlMatchManager.SensorIsExistControlMatch(sensorId, "10", Common.DIMMER_UP)
								|| controlMatchManager.SensorIsExistControlMatch(sensorId, "30", Common.DIMMER_DOWN)||
								controlMatchManager.SensorIsExistControlMatch(sensorId, "10", Common.CURTAIN_UP)||
								controlMatchManager.SensorIsExistControlMatch(sensorId, "30", Common.CURTAIN_DOWN))) {
					isExist = true;
				}
			}
		}

		// For groups, "left" and "right" check both dimmer and open/close states regardless of
		// channel type; the group positions also check type-specific states, with 0x2002 groups
		// looking for dimmer and open/close.
		if (currentChannel instanceof ChannelGroup) {
			if (position.equals("left")) {
				if ((controlMatchManager.SensorIsExistControlMatch(sensorId, "50", Common.DIMMER_UP)
						|| controlMatchManager.SensorIsExistControlMatch(sensorId, "70", Common.DIMMER_DOWN))
						|| controlMatchManager.SensorIsExistControlMatch(sensorId, "50", Common.OPEN)
						|| controlMatchManager.SensorIsExistControlMatch(sensorId, "70", Common.CLOSE)) {
					isExist = true;
				}
			}

			if (position.equals("right")) {
				if ((controlMatchManager.SensorIsExistControlMatch(sensorId, "10", Common.DIMMER_UP)
						|| controlMatchManager.SensorIsExistControlMatch(sensorId, "30", Common.DIMMER_DOWN))
						|| controlMatchManager.SensorIsExistControlMatch(sensorId, "10", Common.OPEN)
						|| controlMatchManager.SensorIsExistControlMatch(sensorId, "30", Common.CLOSE)) {
					isExist = true;
				}
			}
			
			if (position.equalsIgnoreCase("group-four")) {
				if ((ChannelType.isTiaoguang(currentChannel.getChannelType()) || currentChannel.getChannelType() == ChannelType.COLOR_TEMPERATURE)
						&& (controlMatchManager.SensorIsExistControlMatch(sensorId, "17", Common.OPEN)
								|| controlMatchManager.SensorIsExistControlMatch(sensorId, "35", Common.CLOSE) ||
								controlMatchManager.SensorIsExistControlMatch(sensorId, "17", Common.CURTAIN_UP)||
								controlMatchManager.SensorIsExistControlMatch(sensorId, "35", Common.CURTAIN_DOWN))) {
					isExist = true;
				}
				if ((currentChannel.getChannelType() == ChannelType.SIMPLE_LIGHT || currentChannel.getChannelType() == ChannelType.SMS)
						&& (controlMatchManager.SensorIsExistControlMatch(sensorId, "17", Common.DIMMER_UP)
								|| controlMatchManager.SensorIsExistControlMatch(sensorId, "35", Common.DIMMER_DOWN)||
								controlMatchManager.SensorIsExistControlMatch(sensorId, "17", Common.CURTAIN_UP)||
								controlMatchManager.SensorIsExistControlMatch(sensorId, "35", Common.CURTAIN_DOWN))) {
					isExist = true;
				}
				if ((currentChannel.getChannelType() == 0x2002) && (controlMatchManager
						.SensorIsExistControlMatch(sensorId, "17", Common.DIMMER_UP)
						|| controlMatchManager.SensorIsExistControlMatch(sensorId, "35", Common.DIMMER_DOWN)
						|| controlMatchManager.SensorIsExistControlMatch(sensorId, "17", Common.OPEN)
						|| controlMatchManager.SensorIsExistControlMatch(sensorId, "35", Common.CLOSE))) {
					isExist = true;
				}
			}

			if (position.equalsIgnoreCase("group-three")) {
				if ((ChannelType.isTiaoguang(currentChannel.getChannelType()) || currentChannel.getChannelType() == ChannelType.COLOR_TEMPERATURE)
						&& (controlMatchManager.SensorIsExistControlMatch(sensorId, "15", Common.OPEN)
								|| controlMatchManager.SensorIsExistControlMatch(sensorId, "37", Common.CLOSE) ||
								controlMatchManager.SensorIsExistControlMatch(sensorId, "15", Common.CURTAIN_UP)||
								controlMatchManager.SensorIsExistControlMatch(sensorId, "37", Common.CURTAIN_DOWN))) {
					isExist = true;
				}
				if ((currentChannel.getChannelType() == ChannelType.SIMPLE_LIGHT || currentChannel.getChannelType() == ChannelType.SMS)
						&& (controlMatchManager.SensorIsExistControlMatch(sensorId, "15", Common.DIMMER_UP)
								|| controlMatchManager.SensorIsExistControlMatch(sensorId, "37", Common.DIMMER_DOWN)||
								controlMatchManager.SensorIsExistControlMatch(sensorId, "15", Common.CURTAIN_UP)||
								controlMatchManager.SensorIsExistControlMatch(sensorId, "37", Common.CURTAIN_DOWN))) {
					isExist = true;
				}
				if ((currentChannel.getChannelType() == 0x2002) && (controlMatchManager
						.SensorIsExistControlMatch(sensorId, "15", Common.DIMMER_UP)
						|| controlMatchManager.SensorIsExistControlMatch(sensorId, "37", Common.DIMMER_DOWN)
						|| controlMatchManager.SensorIsExistControlMatch(sensorId, "15", Common.OPEN)
						|| controlMatchManager.SensorIsExistControlMatch(sensorId, "37", Common.CLOSE))) {
					isExist = true;
				}
			}

			if (position.equalsIgnoreCase("group-two")) {
				if ((ChannelType.isTiaoguang(currentChannel.getChannelType()) || currentChannel.getChannelType() == ChannelType.COLOR_TEMPERATURE)
						&& (controlMatchManager.SensorIsExistControlMatch(sensorId, "50", Common.OPEN)
								|| controlMatchManager.SensorIsExistControlMatch(sensorId, "70", Common.CLOSE) ||
								controlMatchManager.SensorIsExistControlMatch(sensorId, "50", Common.CURTAIN_UP)||
								controlMatchManager.SensorIsExistControlMatch(sensorId, "70", Common.CURTAIN_DOWN))) {
					isExist = true;
				}
				if ((currentChannel.getChannelType() == ChannelType.SIMPLE_LIGHT || currentChannel.getChannelType() == ChannelType.SMS)
						&& (controlMatchManager.SensorIsExistControlMatch(sensorId, "50", Common.DIMMER_UP)
								|| controlMatchManager.SensorIsExistControlMatch(sensorId, "70", Common.DIMMER_DOWN)||
								controlMatchManager.SensorIsExistControlMatch(sensorId, "50", Common.CURTAIN_UP)||
								controlMatchManager.SensorIsExistControlMatch(sensorId, "70", Common.CURTAIN_DOWN))) {
					isExist = true;
				}
				if ((currentChannel.getChannelType() == 0x2002) && (controlMatchManager
						.SensorIsExistControlMatch(sensorId, "50", Common.DIMMER_UP)
						|| controlMatchManager.SensorIsExistControlMatch(sensorId, "70", Common.DIMMER_DOWN)
						|| controlMatchManager.SensorIsExistControlMatch(sensorId, "50", Common.OPEN)
						|| controlMatchManager.SensorIsExistControlMatch(sensorId, "70", Common.CLOSE))) {
					isExist = true;
				}
			}

			if (position.equalsIgnoreCase("group-one")) {
				if ((ChannelType.isTiaoguang(currentChannel.getChannelType()) || currentChannel.getChannelType() == ChannelType.COLOR_TEMPERATURE)
						&& (controlMatchManager.SensorIsExistControlMatch(sensorId, "10", Common.OPEN)
								|| controlMatchManager.SensorIsExistControlMatch(sensorId, "30", Common.CLOSE) ||
								controlMatchManager.SensorIsExistControlMatch(sensorId, "10", Common.CURTAIN_UP)||
								controlMatchManager.SensorIsExistControlMatch(sensorId, "30", Common.CURTAIN_DOWN))) {
					isExist = true;
				}
				if ((currentChannel.getChannelType() == ChannelType.SIMPLE_LIGHT || currentChannel.getChannelType() == ChannelType.SMS)
						&& (controlMatchManager.SensorIsExistControlMatch(sensorId, "10", Common.DIMMER_UP)
								|| controlMatchManager.SensorIsExistControlMatch(sensorId, "30", Common.DIMMER_DOWN)||
								controlMatchManager.SensorIsExistControlMatch(sensorId, "10", Common.CURTAIN_UP)||
								controlMatchManager.SensorIsExistControlMatch(sensorId, "30", Common.CURTAIN_DOWN))) {
					isExist = true;
				}
				if ((currentChannel.getChannelType() == 0x2002) && (controlMatchManager
						.SensorIsExistControlMatch(sensorId, "10", Common.DIMMER_UP)
						|| controlMatchManager.SensorIsExistControlMatch(sensorId, "30", Common.DIMMER_DOWN)
						|| controlMatchManager.SensorIsExistControlMatch(sensorId, "10", Common.OPEN)
						|| controlMatchManager.SensorIsExistControlMatch(sensorId, "30", Common.CLOSE))) {
					isExist = true;
				}
			}

		}

		// Several checks can set the flag; any one hit is enough.
		return isExist;
	}

	/**
	 * Builds trigger-on-delay-off candidates; any sensor whose key map has "FF" or "00" gets one
	 * row whose param is "FF".
	 */
	private CustomAdapter GetOccupancyDialogAdapter(int currentChannelId2, String string) {
		CustomAdapter occupancyAdapter = null;
		if (string.equals(getString(R.string.trigger_on_delay_off))) {
			occupancyDataSource.clear();
			HashMap<Integer, HashMap<String, String>> sensors2 = controlMatchManager
					.GetAllTriggerOnDelayOff(currentChannelId2);
			for (Sensor sensor : sensors) {
				if (sensors2.containsKey(sensor.getSensorId())) {
					HashMap<String, String> states = sensors2.get(sensor.getSensorId());

					if (states.containsKey("FF") || states.containsKey("00")) {
						Map<String, Object> item = new HashMap<String, Object>();
						item.put("id", String.valueOf(sensor.getSensorId()));
						item.put("param", "FF");
						item.put("name", sensor.getName());

						occupancyDataSource.add(item);
					}
				}
			}
			occupancyAdapter = new CustomAdapter(this, occupancyDataSource, R.layout.lst_device_with_checkbox,
					new String[] { "name" }, new int[] { R.id.tvDeviceName, R.id.cbxSelect });
		}
		return occupancyAdapter;
	}

	/**
	 * 获取环境传感器的适配器
	 * @param currentChannelId2
	 * @return
	 */
	private CustomAdapter GetAirQualitySensorAdapter(int currentChannelId2) {
		// Clears and refills the air-quality cache, so the shown list and the saved bindings start
		// from the stored state; the result is never null.
		airQualitySensorCache.clear();
		HashMap<Integer, HashMap<String, String>> sensors2 = controlMatchManager.GetAirQualitySensor(currentChannelId2);
		for (Sensor sensor : sensors) {
			if (sensors2.containsKey(sensor.getSensorId())) {
				HashMap<String, String> states = sensors2.get(sensor.getSensorId());

				// Either key "01" or "00" yields one row with param "01", which save() expands
				// into an open and a close item.
				if (states.containsKey("01") || states.containsKey("00")) {
					Map<String, Object> item = new HashMap<String, Object>();
					item.put("id", String.valueOf(sensor.getSensorId()));
					item.put("param", "01");
					item.put("name", sensor.getName());

					airQualitySensorCache.add(item);
				}
			}
		}
		
		return new CustomAdapter(this, airQualitySensorCache,
				R.layout.lst_device, new String[] { "name" }, new int[] { R.id.tvDeviceName });
			
	}

	/**
	 * 获取环境传感器的添加适配器
	 * @param currentChannelId2
	 * @return
	 */
	private CustomAdapter GetAirQualitySensorDialogAdapter(int currentChannelId2) {
		// Candidates come from GetAllOverOnUnderOff and use the same "01"/"00" test as the shown
		// list.
		airQualitySensorDataSource.clear();
		HashMap<Integer, HashMap<String, String>> sensors2 = controlMatchManager
				.GetAllOverOnUnderOff(currentChannelId2);
		for (Sensor sensor : sensors) {
			if (sensors2.containsKey(sensor.getSensorId())) {
				HashMap<String, String> states = sensors2.get(sensor.getSensorId());

				if (states.containsKey("01") || states.containsKey("00")) {
					Map<String, Object> item = new HashMap<String, Object>();
					item.put("id", String.valueOf(sensor.getSensorId()));
					item.put("param", "01");
					item.put("name", sensor.getName());
					airQualitySensorDataSource.add(item);
				}
			}
		}
		return new CustomAdapter(this, airQualitySensorDataSource,
				R.layout.lst_device_with_checkbox, new String[] { "name" }, new int[] { R.id.tvDeviceName,
						R.id.cbxSelect });
	}

	private CustomAdapter GetWindowContactDialogAdapter(int currentChannelId2, int contactType) {

		// Cleared on each call, since the window-contact and virtual-sensor buttons rebuild this
		// list on every click.
		windowContactDataSource.clear();

		// Candidates come from every window-contact sensor known to the manager, not from the
		// channel id argument.
		HashMap<Integer, HashMap<String, String>> sensors2 = controlMatchManager.GetAllWindowContactOnOrOff();

		ControlMatchService controlMatchService = new ControlMatchService();
		controlMatchService.getControlMatchComplexItem();
		for (Sensor sensor : sensors) {
			if (sensors2.containsKey(sensor.getSensorId())) {
				HashMap<String, String> states = sensors2.get(sensor.getSensorId());
				// Contact type 0 uses keys "08"/"09"; when "08" maps to "FF" both directions are
				// offered as two rows, when it maps to "00" only the "09" row is offered, and in
				// every other case only the "08" row.
				if (contactType == 0) {
					if (states.containsKey("09") || states.containsKey("08")) {
						Map<String, Object> item = new HashMap<String, Object>();
						item.put("id", String.valueOf(sensor.getSensorId()));

						if (states.containsKey("08") && states.get("08").equalsIgnoreCase("FF")) {
							Map<String, Object> item_1 = new HashMap<String, Object>();
							item_1.put("id", String.valueOf(sensor.getSensorId()));
							item_1.put("param", "08");
							item_1.put("name", sensor.getName() + " 【" + getString(R.string.window_on_loop_on) + "】");
							windowContactDataSource.add(item_1);

							Map<String, Object> item_2 = new HashMap<String, Object>();
							item_2.put("id", String.valueOf(sensor.getSensorId()));
							item_2.put("param", "09");
							item_2.put("name", sensor.getName() + " 【" + getString(R.string.window_on_loop_off) + "】");
							windowContactDataSource.add(item_2);
						} else if (states.containsKey("08") && states.get("08").equalsIgnoreCase("00")) {
							item.put("param", "09");
							item.put("name", sensor.getName() + " 【" + getString(R.string.window_on_loop_off) + "】");
							windowContactDataSource.add(item);
						} else {
							item.put("param", "08");
							item.put("name", sensor.getName() + " 【" + getString(R.string.window_on_loop_on) + "】");
							windowContactDataSource.add(item);
						}

					}
				} else {
					// Contact type 1 applies the same three cases to keys "00"/"01" with the
					// virtual-sensor labels.
					if (states.containsKey("01") || states.containsKey("00")) {
						Map<String, Object> item = new HashMap<String, Object>();
						item.put("id", String.valueOf(sensor.getSensorId()));

						if (states.containsKey("00") && states.get("00").equalsIgnoreCase("FF")) {
							Map<String, Object> item_1 = new HashMap<String, Object>();
							item_1.put("id", String.valueOf(sensor.getSensorId()));
							item_1.put("param", "00");
							item_1.put("name", sensor.getName() + " 【" + getString(R.string.xuni_on_loop_on) + "】");
							windowContactDataSource.add(item_1);

							Map<String, Object> item_2 = new HashMap<String, Object>();
							item_2.put("id", String.valueOf(sensor.getSensorId()));
							item_2.put("param", "01");
							item_2.put("name", sensor.getName() + " 【" + getString(R.string.xuni_on_loop_off) + "】");
							windowContactDataSource.add(item_2);
						} else if (states.containsKey("00") && states.get("00").equalsIgnoreCase("00")) {
							item.put("param", "01");
							item.put("name", sensor.getName() + " 【" + getString(R.string.xuni_on_loop_off) + "】");
							windowContactDataSource.add(item);
						} else {
							item.put("param", "00");
							item.put("name", sensor.getName() + " 【" + getString(R.string.xuni_on_loop_on) + "】");
							windowContactDataSource.add(item);
						}

					}
				}
			}
		}
		// Always returns a new adapter; an empty list makes the button show the no-sensor toast.
		return new CustomAdapter(this, windowContactDataSource, R.layout.lst_device_with_checkbox,new String[] { "name" }, new int[] { R.id.tvDeviceName, R.id.cbxSelect });
	}

	private CustomAdapter GetLoopingOnOrOffAdapter(int currentChannelId2, String string) {
		// Appends to loopingOnOrOffCache without clearing it; onCreate calls this once, after the
		// cache is created empty.
		HashMap<Integer, HashMap<String, String>> sensors2 = controlMatchManager.GetLoopingOnOrOff(currentChannelId2);

		// Unlike the dialog builder, every key present is shown, with no area or scene filter.
		for (Sensor sensor : sensors) {
			if (string.equals(getString(R.string.looping_on_off))) {
				if (sensors2.containsKey(sensor.getSensorId())) {
					HashMap<String, String> states = sensors2.get(sensor.getSensorId());

					if (sensor.getType() == SensorType.TWO_BUTTON_SWITCH_SENSOR) {
						if (states.containsKey("10")) {
							Map<String, Object> item = new HashMap<String, Object>();
							item.put("id", String.valueOf(sensor.getSensorId()));
							item.put("param", "10");
							item.put("name", sensor.getName() + getString(R.string.single_switch_upper));
							loopingOnOrOffCache.add(item);
						}
						if (states.containsKey("30")) {
							Map<String, Object> item = new HashMap<String, Object>();
							item.put("id", String.valueOf(sensor.getSensorId()));
							item.put("param", "30");
							item.put("name", sensor.getName() + getString(R.string.single_switch_lower));
							loopingOnOrOffCache.add(item);
						}
					}
					if (sensor.getType() == SensorType.FOUR_BUTTON_SWITCH_SENSOR) {
						if (states.containsKey("50")) {
							Map<String, Object> item = new HashMap<String, Object>();
							item.put("id", String.valueOf(sensor.getSensorId()));
							item.put("param", "50");
							item.put("name", sensor.getName() + getString(R.string.double_switch_upper_left));
							loopingOnOrOffCache.add(item);
						}
						if (states.containsKey("70")) {
							Map<String, Object> item = new HashMap<String, Object>();
							item.put("id", String.valueOf(sensor.getSensorId()));
							item.put("param", "70");
							item.put("name", sensor.getName() + getString(R.string.double_switch_lower_left));
							loopingOnOrOffCache.add(item);
						}
						if (states.containsKey("10")) {
							Map<String, Object> item = new HashMap<String, Object>();
							item.put("id", String.valueOf(sensor.getSensorId()));
							item.put("param", "10");
							item.put("name", sensor.getName() + getString(R.string.double_switch_upper_right));
							loopingOnOrOffCache.add(item);
						}
						if (states.containsKey("30")) {
							Map<String, Object> item = new HashMap<String, Object>();
							item.put("id", String.valueOf(sensor.getSensorId()));
							item.put("param", "30");
							item.put("name", sensor.getName() + getString(R.string.double_switch_lower_right));
							loopingOnOrOffCache.add(item);
						}
					}
					if (sensor.getType() == SensorType.FOUR_SWITCH_SENSOR) {
						if (states.containsKey("50")) {
							Map<String, Object> item = new HashMap<String, Object>();
							item.put("id", String.valueOf(sensor.getSensorId()));
							item.put("param", "50");
							item.put("name", sensor.getName() + getString(R.string.eight_switch_group1_button_one));
							loopingOnOrOffCache.add(item);
						}
						if (states.containsKey("70")) {
							Map<String, Object> item = new HashMap<String, Object>();
							item.put("id", String.valueOf(sensor.getSensorId()));
							item.put("param", "70");
							item.put("name", sensor.getName() + getString(R.string.eight_switch_group1_button_two));
							loopingOnOrOffCache.add(item);
						}
						if (states.containsKey("10")) {
							Map<String, Object> item = new HashMap<String, Object>();
							item.put("id", String.valueOf(sensor.getSensorId()));
							item.put("param", "10");
							item.put("name", sensor.getName() + getString(R.string.eight_switch_group2_button_one));
							loopingOnOrOffCache.add(item);
						}
						if (states.containsKey("30")) {
							Map<String, Object> item = new HashMap<String, Object>();
							item.put("id", String.valueOf(sensor.getSensorId()));
							item.put("param", "30");
							item.put("name", sensor.getName() + getString(R.string.eight_switch_group2_button_two));
							loopingOnOrOffCache.add(item);
						}
					}
					if (sensor.getType() == 0x0108) {
						if (states.containsKey("17")) {
							Map<String, Object> item = new HashMap<String, Object>();
							item.put("id", String.valueOf(sensor.getSensorId()));
							item.put("param", "17");
							item.put("name", sensor.getName() + getString(R.string.eight_switch_group4_button_one));
							loopingOnOrOffCache.add(item);
						}
						if (states.containsKey("35")) {
							Map<String, Object> item = new HashMap<String, Object>();
							item.put("id", String.valueOf(sensor.getSensorId()));
							item.put("param", "35");
							item.put("name", sensor.getName() + getString(R.string.eight_switch_group4_button_two));
							loopingOnOrOffCache.add(item);
						}
						if (states.containsKey("15")) {
							Map<String, Object> item = new HashMap<String, Object>();
							item.put("id", String.valueOf(sensor.getSensorId()));
							item.put("param", "15");
							item.put("name", sensor.getName() + getString(R.string.eight_switch_group3_button_one));
							loopingOnOrOffCache.add(item);
						}
						if (states.containsKey("37")) {
							Map<String, Object> item = new HashMap<String, Object>();
							item.put("id", String.valueOf(sensor.getSensorId()));
							item.put("param", "37");
							item.put("name", sensor.getName() + getString(R.string.eight_switch_group3_button_two));
							loopingOnOrOffCache.add(item);
						}
						if (states.containsKey("50")) {
							Map<String, Object> item = new HashMap<String, Object>();
							item.put("id", String.valueOf(sensor.getSensorId()));
							item.put("param", "50");
							item.put("name", sensor.getName() + getString(R.string.eight_switch_group2_button_one));
							loopingOnOrOffCache.add(item);
						}
						if (states.containsKey("70")) {
							Map<String, Object> item = new HashMap<String, Object>();
							item.put("id", String.valueOf(sensor.getSensorId()));
							item.put("param", "70");
							item.put("name", sensor.getName() + getString(R.string.eight_switch_group2_button_two));
							loopingOnOrOffCache.add(item);
						}
						if (states.containsKey("10")) {
							Map<String, Object> item = new HashMap<String, Object>();
							item.put("id", String.valueOf(sensor.getSensorId()));
							item.put("param", "10");
							item.put("name", sensor.getName() + getString(R.string.eight_switch_group1_button_one));
							loopingOnOrOffCache.add(item);
						}
						if (states.containsKey("30")) {
							Map<String, Object> item = new HashMap<String, Object>();
							item.put("id", String.valueOf(sensor.getSensorId()));
							item.put("param", "30");
							item.put("name", sensor.getName() + getString(R.string.eight_switch_group1_button_two));
							loopingOnOrOffCache.add(item);
						}

					}

				}
			}
		}
		// The cache also feeds save(), so these rows are bound again on save unless the dialog
		// replaces them.
		return new CustomAdapter(this, loopingOnOrOffCache, R.layout.lst_device,
				new String[] { "name" }, new int[] { R.id.tvDeviceName });
	}

	/**
	 * Loads the current up-on-down-off pairs into upOnDownOffCache; returns null when no sensor in
	 * sensors is present in the manager's result.
	 */
	private CustomAdapter GetUpOnDownOffAdapter(int currentChannelId2, String string) {
		HashMap<Integer, HashMap<String, String>> sensors2 = controlMatchManager.GetUpOnDownOff(currentChannelId2);
		CustomAdapter upOnDownOffAdapter = null;
		for (Sensor sensor : sensors) {
			if (string.equals(getString(R.string.up_on_down_off))) {
				if (sensors2.containsKey(sensor.getSensorId())) {
					HashMap<String, String> states = sensors2.get(sensor.getSensorId());
					// A two-button sensor is always shown as one "right" row, whatever states its
					// keys hold.
					if (sensor.getType() == SensorType.TWO_BUTTON_SWITCH_SENSOR) {

						Map<String, Object> item = new HashMap<String, Object>();
						item.put("id", String.valueOf(sensor.getSensorId()));
						item.put("param", "right");
						item.put("name", sensor.getName());
						upOnDownOffCache.add(item);

					}
					if (sensor.getType() == SensorType.FOUR_BUTTON_SWITCH_SENSOR) {
						// A pair counts as bound when either of its keys holds an open/close,
						// dimmer or curtain state, so the same row appears whichever kind of
						// channel the binding was written for.
						if (((states.containsKey("10") && states.get("10").equals(Common.OPEN)))
								|| (states.containsKey("30") && states.get("30").equals(Common.CLOSE))
								|| (states.containsKey("30") && (states.get("30").equals(Common.DIMMER_DOWN)))
								|| (states.containsKey("10") && (states.get("10").equals(Common.DIMMER_UP)))
								|| (states.containsKey("30") && (states.get("30").equals(Common.CURTAIN_DOWN)))||
								(states.containsKey("10") && (states.get("10").equals(Common.CURTAIN_UP)))) {
							Map<String, Object> item = new HashMap<String, Object>();
							item.put("id", String.valueOf(sensor.getSensorId()));
							item.put("param", "right");
							item.put("name", sensor.getName() + getString(R.string.double_switch_right));
							upOnDownOffCache.add(item);
						}
						if (((states.containsKey("50") && (states.get("50").equals(Common.OPEN)))
								|| (states.containsKey("70") && states.get("70").equals(Common.CLOSE)))
								|| (states.containsKey("70") && states.get("70").equals(Common.DIMMER_DOWN))
								|| (states.containsKey("50") && states.get("50").equals(Common.DIMMER_UP))
								|| (states.containsKey("70") && states.get("70").equals(Common.CURTAIN_DOWN))||
								(states.containsKey("50") && states.get("50").equals(Common.CURTAIN_UP))) {
							Map<String, Object> item = new HashMap<String, Object>();
							item.put("id", String.valueOf(sensor.getSensorId()));
							item.put("param", "left");
							item.put("name", sensor.getName() + getString(R.string.double_switch_left));
							upOnDownOffCache.add(item);
						}

					}
					if (sensor.getType() == SensorType.FOUR_SWITCH_SENSOR) {
						if (((states.containsKey("50") && states.get("50").equals(Common.OPEN)))
								|| (states.containsKey("70") && states.get("70").equals(Common.CLOSE))
								|| (states.containsKey("70") && states.get("70").equals(Common.DIMMER_DOWN))
								|| (states.containsKey("50") && states.get("50").equals(Common.DIMMER_UP))
								|| (states.containsKey("70") && states.get("70").equals(Common.CURTAIN_DOWN))||
								(states.containsKey("50") && states.get("50").equals(Common.CURTAIN_UP))) {
							Map<String, Object> item = new HashMap<String, Object>();
							item.put("id", String.valueOf(sensor.getSensorId()));
							item.put("param", "left");
							item.put("name", sensor.getName() + getString(R.string.eight_switch_group1));
							upOnDownOffCache.add(item);
						}
						if (((states.containsKey("10") && states.get("10").equals(Common.OPEN)))
								|| (states.containsKey("30") && states.get("30").equals(Common.CLOSE))
								|| (states.containsKey("30") && (states.get("30").equals(Common.DIMMER_DOWN)))
								|| (states.containsKey("10") && (states.get("10").equals(Common.DIMMER_UP)))
								|| (states.containsKey("30") && (states.get("30").equals(Common.CURTAIN_DOWN)))||
								(states.containsKey("10") && (states.get("10").equals(Common.CURTAIN_UP)))) {
							Map<String, Object> item = new HashMap<String, Object>();
							item.put("id", String.valueOf(sensor.getSensorId()));
							item.put("param", "right");
							item.put("name", sensor.getName() + getString(R.string.eight_switch_group2));
							upOnDownOffCache.add(item);
						}
					}

					if (sensor.getType() == 0x0108) {
						if (((states.containsKey("17") && states.get("17").equals(Common.OPEN)))
								|| (states.containsKey("35") && states.get("35").equals(Common.CLOSE))
								|| (states.containsKey("17") && states.get("17").equals(Common.DIMMER_UP))
								|| (states.containsKey("35") && states.get("35").equals(Common.DIMMER_DOWN)) ||
								(states.containsKey("17") && states.get("17").equals(Common.CURTAIN_UP)) ||
								(states.containsKey("35") && states.get("35").equals(Common.CURTAIN_DOWN))) {
							Map<String, Object> item = new HashMap<String, Object>();
							item.put("id", String.valueOf(sensor.getSensorId()));
							item.put("param", "group-four");
							item.put("name", sensor.getName() + getString(R.string.eight_switch_group4));
							upOnDownOffCache.add(item);
						}
						if (((states.containsKey("15") && states.get("15").equals(Common.OPEN)))
								|| (states.containsKey("37") && states.get("37").equals(Common.CLOSE))
								|| (states.containsKey("37") && states.get("37").equals(Common.DIMMER_DOWN))
								|| (states.containsKey("15") && states.get("15").equals(Common.DIMMER_UP)) ||
								(states.containsKey("37") && states.get("37").equals(Common.CURTAIN_DOWN)) ||
								(states.containsKey("15") && states.get("15").equals(Common.CURTAIN_UP))){
							Map<String, Object> item = new HashMap<String, Object>();
							item.put("id", String.valueOf(sensor.getSensorId()));
							item.put("param", "group-three");
							item.put("name", sensor.getName() + getString(R.string.eight_switch_group3));
							upOnDownOffCache.add(item);
						}
						if (((states.containsKey("50") && states.get("50").equals(Common.OPEN)))
								|| (states.containsKey("70") && states.get("70").equals(Common.CLOSE))
								|| (states.containsKey("70") && states.get("70").equals(Common.DIMMER_DOWN))
								|| (states.containsKey("50") && states.get("50").equals(Common.DIMMER_UP)) ||
								(states.containsKey("70") && states.get("70").equals(Common.CURTAIN_DOWN)) ||
								(states.containsKey("50") && states.get("50").equals(Common.CURTAIN_UP))) {
							Map<String, Object> item = new HashMap<String, Object>();
							item.put("id", String.valueOf(sensor.getSensorId()));
							item.put("param", "group-two");
							item.put("name", sensor.getName() + getString(R.string.eight_switch_group2));
							upOnDownOffCache.add(item);
						}
						if (((states.containsKey("10") && states.get("10").equals(Common.OPEN)))
								|| (states.containsKey("30") && states.get("30").equals(Common.CLOSE))
								|| (states.containsKey("30") && states.get("30").equals(Common.DIMMER_DOWN))
								|| (states.containsKey("10") && states.get("10").equals(Common.DIMMER_UP)) ||
								(states.containsKey("30") && states.get("30").equals(Common.CURTAIN_DOWN)) ||
								(states.containsKey("10") && states.get("10").equals(Common.CURTAIN_UP))) {
							Map<String, Object> item = new HashMap<String, Object>();
							item.put("id", String.valueOf(sensor.getSensorId()));
							item.put("param", "group-one");
							item.put("name", sensor.getName() + getString(R.string.eight_switch_group1));
							upOnDownOffCache.add(item);
						}
					}

					// Rebuilt for each matching sensor, always over the same cache list.
					upOnDownOffAdapter = new CustomAdapter(this, upOnDownOffCache, R.layout.lst_device,
							new String[] { "name" }, new int[] { R.id.tvDeviceName });
				}

			}
		}
		return upOnDownOffAdapter;
	}

	private CustomAdapter GetOccupancyAdapter(int currentChannelId2, String string) {
		// Loads the occupancy bindings into occupancyCache; each row gets param "FF".
		HashMap<Integer, HashMap<String, String>> sensors2 = controlMatchManager.GetOccupancySensor(currentChannelId2);
		CustomAdapter occupancyAdapter = null;
		for (Sensor sensor : sensors) {
			if (string.equals(getString(R.string.trigger_on_delay_off))) {
				if (sensors2.containsKey(sensor.getSensorId())) {
					HashMap<String, String> states = sensors2.get(sensor.getSensorId());
					if (states.containsKey("FF") || states.containsKey("00")) {
						Map<String, Object> item = new HashMap<String, Object>();
						item.put("id", String.valueOf(sensor.getSensorId()));
						item.put("param", "FF");
						item.put("name", sensor.getName());
						occupancyCache.add(item);

					}
				}
				// Created inside the loop, so the result is null only when sensors is empty.
				occupancyAdapter = new CustomAdapter(this, occupancyCache, R.layout.lst_device, new String[] { "name" },
						new int[] { R.id.tvDeviceName });
			}
		}
		return occupancyAdapter;
	}

	private CustomAdapter GetWindowContactAdapter(int currentChannelId2) {
		// Loads window-contact bindings into windowContactCache with one row per sensor.
		HashMap<Integer, HashMap<String, String>> sensors2 = controlMatchManager
				.GetWindowContactSensor(currentChannelId2);
		CustomAdapter windowContactAdapter = null;
		for (Sensor sensor : sensors) {
			if (sensors2.containsKey(sensor.getSensorId())) {
				HashMap<String, String> states = sensors2.get(sensor.getSensorId());
				if (states.containsKey("09") || states.containsKey("08")) {// 门窗磁
					Map<String, Object> item = new HashMap<String, Object>();
					item.put("id", String.valueOf(sensor.getSensorId()));
					DebugLog.E_Z("=getType==门窗磁===" + sensor.getType());
					// The row takes param "09" when key "09" maps to "FF"; otherwise it takes
					// "08", which also decides the state label used later for matching by name.
					if (states.containsKey("09") && states.get("09").equalsIgnoreCase("FF")) {
						item.put("param", "09");
						item.put("name", sensor.getName() + " 【" + getString(R.string.window_on_loop_off) + "】");
					} else {
						item.put("param", "08");
						item.put("name", sensor.getName() + " 【" + getString(R.string.window_on_loop_on) + "】");
					}

					windowContactCache.add(item);
				}

			}
			// As in GetOccupancyAdapter, the adapter is rebuilt per sensor and is null only when
			// sensors is empty.
			windowContactAdapter = new CustomAdapter(this, windowContactCache, R.layout.lst_device,
					new String[] { "name" }, new int[] { R.id.tvDeviceName });
		}

		return windowContactAdapter;
	}
	
	
	private CustomAdapter GetxuniContactAdapter(int currentChannelId2) {
		// Uses the same window-contact query but keys "01"/"00", filling xuniContactCache.
		HashMap<Integer, HashMap<String, String>> sensors2 = controlMatchManager
				.GetWindowContactSensor(currentChannelId2);
		CustomAdapter xuni_sensorAdapter = null;
		for (Sensor sensor : sensors) {
			if (sensors2.containsKey(sensor.getSensorId())) {
				HashMap<String, String> states = sensors2.get(sensor.getSensorId());
				if (states.containsKey("01") || states.containsKey("00")) {
					Map<String, Object> item = new HashMap<String, Object>();
					item.put("id", String.valueOf(sensor.getSensorId()));
					DebugLog.E_Z("=getType==虚拟传感器===" + sensor.getType());
					// Param "01" when key "01" maps to "FF", otherwise "00".
					if (states.containsKey("01") && states.get("01").equalsIgnoreCase("FF")) {
						item.put("param", "01");
						item.put("name", sensor.getName() + " 【" + getString(R.string.xuni_on_loop_off) + "】");
					} else {
						item.put("param", "00");
						item.put("name", sensor.getName() + " 【" + getString(R.string.xuni_on_loop_on) + "】");
					}

					xuniContactCache.add(item);
				}

			}
			xuni_sensorAdapter = new CustomAdapter(this, xuniContactCache, R.layout.lst_device,
					new String[] { "name" }, new int[] { R.id.tvDeviceName });
		}

		return xuni_sensorAdapter;
	}
	
	
	
	/**
	 * 获取屏蔽传感器adpter
	 * @param currentChannelId2
	 * @return
	 */
	private CustomAdapter getAilluminance_sensorAdapter(int currentChannelId2) {
		// Collects the blocking sensors linked to the channel through blocking channel items and
		// shows them by name; these rows are only displayed, never saved here.
		blockSensors= new ArrayList<Sensor>();
		shield_ailluminance_sensorDataSource.clear();
		BlockingSensorItemManager blockingSensorItemManager=new BlockingSensorItemManager();
		BlockingChannelItemManager blockingChannelItemManager=new BlockingChannelItemManager();
		List<String> blockingSensors=new ArrayList<String>();
		List<String> blockChannels = blockingChannelItemManager.getBlockingMatchChannelItemsByChannelId(String.valueOf(currentChannelId2)); 
		List<String> sensorids=new ArrayList<String>();
		// For each blocking id linked to the channel, its sensor ids are merged without
		// duplicates; blocks returning [3, 5] and [5, 7] give [3, 5, 7].
		for (int i = 0; i < blockChannels.size(); i++) {
			blockingSensors = blockingSensorItemManager.getAllBlockingMatchSensorsByblockingID(blockChannels.get(i));
			if (blockingSensors!=null) {		
				for (int j = 0; j < blockingSensors.size(); j++) {
						Boolean flag = true;
						String string = blockingSensors.get(j);
						// Linear duplicate check against the ids gathered so far.
						for (int k = 0; k < sensorids.size(); k++) {					
							if (string.equals(sensorids.get(k))) {
								flag = false;
								break;
							}
						}
						if (flag==true) {
							sensorids.add(string);
						}
						
					}
				}
			
		
			}
		
		// Ids are stored as strings and parsed before the lookup.
		for (int i = 0; i < sensorids.size(); i++) {
			Sensor sensor =sensorManager.GetSensor(Integer.valueOf(sensorids.get(i)));
			blockSensors.add(sensor);
		}
		for (Sensor sensor: blockSensors) {
					Map<String, Object> item = new HashMap<String, Object>();
					item.put("id", String.valueOf(sensor.getSensorId()));
					item.put("name", sensor.getName());
				
					shield_ailluminance_sensorDataSource.add(item);
				
			}
		return new CustomAdapter(this, shield_ailluminance_sensorDataSource,
		R.layout.lst_device, new String[] { "name" }, new int[] { R.id.tvDeviceName });
}

	
	
	
	/**
	 * 光照度控制传感器
	 * @param currentChannelId2
	 * @return
	 */
	private CustomAdapter get_controlAilluminance_sensorAdapter(int currentChannelId2) {

		// Shown rows are cleared, but ailluminance_sensorCache is appended to and holds what
		// save() writes.
		ailluminance_sensorDataSource.clear();
		List<HashMap<String, String>> controlAilluminance_sensor = controlMatchManager
				.get_controlAilluminance_sensor(currentChannelId2);
		for (Sensor sensor : sensors) {
			for (int i = 0; i < controlAilluminance_sensor.size(); i++) {
				// Every stored row for the sensor goes to the cache, with id and name added into
				// the stored map itself, so one sensor with two rows adds two saved items.
				if (controlAilluminance_sensor.get(i).get("SensorId").equals(String.valueOf(sensor.getSensorId()))) {
					HashMap<String, String> map2 = controlAilluminance_sensor.get(i);
					map2.put("id", String.valueOf(sensor.getSensorId()));
					map2.put("name", sensor.getName());
					ailluminance_sensorCache.add(map2);
				}
				// The same match adds the sensor to the shown list once; with two stored rows for
				// sensor 4, the cache holds two entries and the list one.
				if (controlAilluminance_sensor.get(i).get("SensorId").equals(String.valueOf(sensor.getSensorId()))) {

					Map<String, Object> item = new HashMap<String, Object>();
					item.put("id", String.valueOf(sensor.getSensorId()));
					item.put("name", sensor.getName());
					Boolean flag = true;
					for (int j = 0; j < ailluminance_sensorDataSource.size(); j++) {
						String string = ailluminance_sensorDataSource.get(j).get("id").toString();
						if (string.equals(String.valueOf(sensor.getSensorId()))) {
							flag = false;
							break;
						}
					}
					if (flag == true) {
						ailluminance_sensorDataSource.add(item);
					}
				}

			}

		}
		return new CustomAdapter(this, ailluminance_sensorDataSource, R.layout.lst_device,
				new String[] { "name" }, new int[] { R.id.tvDeviceName });

	}

	/**
	 * Saves only the channel: after the per-controller limit check it updates the channel, sets
	 * the refresh flags, returns result 1, notifies shezhi_tianjiahuilu_Activity when it is open
	 * and closes.
	 */
	public void saves() {
		List<Channel> list = channelManager.GetChannelsByController(oldchannelid);
		DebugLog.E_Z(list.size() + "=========数量===========" + oldchannelid);
		// If the channel's stored controller equals oldchannelid, the channel is already counted,
		// so 201 channels are rejected and 200 pass; otherwise the channel would be added, so 200
		// existing channels already exceed the limit.
		if(oldchannelid==channelManager.GetChannel(currentChannelId).getControllerId()){
			
			if (list.size() > 200) {
				Toast.makeText(ActChangeControlMatchNext.this, getString(R.string.name_num_error), Toast.LENGTH_SHORT).show();
				return;
			}
		}else{
			if (list.size() + 1 > 200) {
				Toast.makeText(ActChangeControlMatchNext.this, getString(R.string.name_num_error), Toast.LENGTH_SHORT).show();
				return;
			}
		}
		
		// Curtain controllers are not updated here, so their initial state and controller changes
		// are not stored by this method.
		if (currentChannel.getChannelType()!=ChannelType.CURTAIN_CONTROLLER) {
			channelManager.UpdateChannel(currentChannel);
		}
		
		Appstore.isgengxin_saomiao = true;
		ConfigManager.UpdateDataSign(1);
		UP_version.UP_version_save(this, false);
		setResult(1);
		// The static activity reference may be null when that screen is not open.
		if (shezhi_tianjiahuilu_Activity. activity!=null) {
			shezhi_tianjiahuilu_Activity. activity.SetResult();
		}
		finish();
	}

	/**
	 * Rewrites the channel's bindings: limit check, channel update, collection of timer-sensor
	 * matches, deletion of the channel's matches, one new match built from all caches, then
	 * re-insertion of the timer matches.
	 */
	public void save() {
		List<Channel> list = channelManager.GetChannelsByController(oldchannelid);
		DebugLog.E_Z(list.size() + "=========数量===========" + oldchannelid);
		if(oldchannelid==channelManager.GetChannel(currentChannelId).getControllerId()){
			
			if (list.size() > 200) {
				Toast.makeText(ActChangeControlMatchNext.this, getString(R.string.name_num_error), Toast.LENGTH_SHORT).show();
				return;
			}
		}else{
			if (list.size() + 1 > 200) {
				Toast.makeText(ActChangeControlMatchNext.this, getString(R.string.name_num_error), Toast.LENGTH_SHORT).show();
				return;
			}
		}
		if (currentChannel.getChannelType()!=ChannelType.CURTAIN_CONTROLLER) {
			channelManager.UpdateChannel(currentChannel);
		}
		
		
		Appstore.isgengxin_saomiao = true;
		// Collected before DeleteControlMatchChannel runs, so the list is read from the stored
		// matches as they stood, then re-added by addContainTimerControlMatch at the end.
		List<ControlMatch> containTimerSensorItems = getControlMatchContainTimerSensor();
		// Groups are deleted by their group id, single channels by channel id.
		if (isGroup == 1) {
			ChannelGroup channelGroup = groupManager.GetChannelGroup(currentChannelId);
			controlMatchManager.DeleteControlMatchChannel(channelGroup.getChannelGroupId());
		} else {
			Channel channel = channelManager.GetChannel(currentChannelId);
			controlMatchManager.DeleteControlMatchChannel(channel.getChannelId());
		}
		ControlMatch controlMatch = new ControlMatch();

		controlMatch.setName("");
		// Match type by device: 16385 (0x4001) for plain light and SMS types, 16388 (0x4004) for
		// isTiaoguang and colour temperature, 16387 (0x4003) for 0x2002 and curtain controllers;
		// later matches overwrite earlier ones.
		if (deviceType == ChannelType.SIMPLE_LIGHT || deviceType == ChannelType.SIMPLE_LIGHT_NEW || deviceType ==ChannelType.DOUBLE_PIPE_SIMPLE_LIGHT || deviceType == ChannelType.SMS)
			controlMatch.setControlMatchType(16385);

		if (ChannelType.isTiaoguang(deviceType) || deviceType == ChannelType.COLOR_TEMPERATURE)
			controlMatch.setControlMatchType(16388);
		if (deviceType == 0x2002 ||deviceType==ChannelType.CURTAIN_CONTROLLER) 
			controlMatch.setControlMatchType(16387);
		controlMatch.setDescription("");
		// The new id is the highest stored id plus one, also used for every sensor item below.
		controlMatch.setControlMatchId(controlMatchManager.GetMaxId() + 1);
		

		ControlMatchChannelItem controlMatchChannelItem = new ControlMatchChannelItem();
		controlMatchChannelItem.setControlMatchId(controlMatch.getControlMatchId());
		// A group target is stored with channel type 1 and the passed id; a single channel gets
		// type 0, except 0x2002 channels, whose item keeps its defaults.
		if (isGroup == 1) {
			controlMatchChannelItem.setChannelId(currentChannelId);
			controlMatchChannelItem.setChannelType(1);
		} else {
			Channel channel = channelManager.GetChannel(currentChannelId);
			if (channel.getChannelType() != 0x2002) {
				controlMatchChannelItem.setChannelId(channel.getChannelId());
				controlMatchChannelItem.setChannelType(0);
			}
		}
		controlMatch.getMatchItemList().addChannel(controlMatchChannelItem);
		// Each bound pair becomes two items on one sensor: for example "right" on a plain light
		// gives open on key "10" and close on key "30" with event logic "01", while dimmer types
		// use logic "02" with dimmer up and down.
		for (int i = 0; i < upOnDownOffCache.size(); i++) {
			@SuppressWarnings("unchecked")
			HashMap<String, Object> map = (HashMap<String, Object>) upOnDownOffCache.get(i);
			if (map.get("param").equals("right")) {//上开下关
				if (deviceType == ChannelType.SIMPLE_LIGHT || deviceType == ChannelType.DOUBLE_PIPE_SIMPLE_LIGHT || deviceType == ChannelType.SMS || deviceType == ChannelType.CHAZUO_ZHIXINGQI
						||deviceType == ChannelType.DENGTOU_OR_DENGZUO_ZHIXINGQI) {
					ControlMatchSensorItem controlMatchSensorItem = GetControlMatchSensorItem(
							Integer.parseInt((String) map.get("id")), "01", controlMatchChannelItem.getControlMatchId(),
							Common.OPEN, "10", "0");
					controlMatch.getMatchItemList().addSensor(controlMatchSensorItem);
					ControlMatchSensorItem controlMatchSensorItem_2 = GetControlMatchSensorItem(
							Integer.parseInt((String) map.get("id")), "01", controlMatchChannelItem.getControlMatchId(),
							Common.CLOSE, "30", "0");
					controlMatch.getMatchItemList().addSensor(controlMatchSensorItem_2);

					// The sensor's modle is set to 1 for on/off and dimmer pairs; curtain "right"
					// pairs leave it unchanged.
					Sensor sensor = sensorManager.GetSensor(controlMatchSensorItem.getSensorId());
					sensor.setModle(1);
					sensorManager.UpdateSensor(sensor);
				}
			 
				if (ChannelType.isTiaoguang(deviceType) || deviceType == ChannelType.COLOR_TEMPERATURE) {
					ControlMatchSensorItem controlMatchSensorItem3 = GetControlMatchSensorItem(
							Integer.parseInt((String) map.get("id")), "02", controlMatchChannelItem.getControlMatchId(),
							Common.DIMMER_UP, "10", "0");
					controlMatch.getMatchItemList().addSensor(controlMatchSensorItem3);

					ControlMatchSensorItem controlMatchSensorItem_4 = GetControlMatchSensorItem(
							Integer.parseInt((String) map.get("id")), "02", controlMatchChannelItem.getControlMatchId(),
							Common.DIMMER_DOWN, "30", "0");
					controlMatch.getMatchItemList().addSensor(controlMatchSensorItem_4);

					Sensor sensor = sensorManager.GetSensor(controlMatchSensorItem_4.getSensorId());
					sensor.setModle(1);
					sensorManager.UpdateSensor(sensor);
				}
				
				if (deviceType == 0x2002 || deviceType == ChannelType.CURTAIN_CONTROLLER) {
					ControlMatchSensorItem controlMatchSensorItem_3 = GetControlMatchSensorItem(
							Integer.parseInt((String) map.get("id")), "01", controlMatchChannelItem.getControlMatchId(),
							Common.CURTAIN_UP, "10", "0");
					controlMatch.getMatchItemList().addSensor(controlMatchSensorItem_3);
					ControlMatchSensorItem controlMatchSensorItem_4 = GetControlMatchSensorItem(
							Integer.parseInt((String) map.get("id")), "01", controlMatchChannelItem.getControlMatchId(),
							Common.CURTAIN_DOWN, "30", "0");
					controlMatch.getMatchItemList().addSensor(controlMatchSensorItem_4);	
				}
				 
			}

			// "left" uses keys "50"/"70" with the same per-type rules, and curtain types set modle
			// 1 here too.
			if (map.get("param").equals("left")) {
				if (deviceType == ChannelType.SIMPLE_LIGHT || deviceType == ChannelType.DOUBLE_PIPE_SIMPLE_LIGHT || deviceType == ChannelType.SMS || deviceType == ChannelType.CHAZUO_ZHIXINGQI
						||deviceType == ChannelType.DENGTOU_OR_DENGZUO_ZHIXINGQI) {
					
					ControlMatchSensorItem controlMatchSensorItem_5 = GetControlMatchSensorItem(
							Integer.parseInt((String) map.get("id")), "01", controlMatchChannelItem.getControlMatchId(),
							Common.OPEN, "50", "0");
					controlMatch.getMatchItemList().addSensor(controlMatchSensorItem_5);
					ControlMatchSensorItem controlMatchSensorItem_6 = GetControlMatchSensorItem(
							Integer.parseInt((String) map.get("id")), "01", controlMatchChannelItem.getControlMatchId(),
							Common.CLOSE, "70", "0");
					controlMatch.getMatchItemList().addSensor(controlMatchSensorItem_6);

					Sensor sensor = sensorManager.GetSensor(controlMatchSensorItem_6.getSensorId());
					sensor.setModle(1);
					sensorManager.UpdateSensor(sensor);
				}
				 
				
				
				if (ChannelType.isTiaoguang(deviceType) || deviceType == ChannelType.COLOR_TEMPERATURE) {
					ControlMatchSensorItem controlMatchSensorItem_7 = GetControlMatchSensorItem(
							Integer.parseInt((String) map.get("id")), "02", controlMatchChannelItem.getControlMatchId(),
							Common.DIMMER_UP, "50", "0");
					controlMatch.getMatchItemList().addSensor(controlMatchSensorItem_7);
					ControlMatchSensorItem controlMatchSensorItem_8 = GetControlMatchSensorItem(
							Integer.parseInt((String) map.get("id")), "02", controlMatchChannelItem.getControlMatchId(),
							Common.DIMMER_DOWN, "70", "0");
					controlMatch.getMatchItemList().addSensor(controlMatchSensorItem_8);

					Sensor sensor = sensorManager.GetSensor(controlMatchSensorItem_8.getSensorId());
					sensor.setModle(1);
					sensorManager.UpdateSensor(sensor);
				}
				
				
				if (deviceType == 0x2002 || deviceType == ChannelType.CURTAIN_CONTROLLER) {
					ControlMatchSensorItem controlMatchSensorItem_7 = GetControlMatchSensorItem(
							Integer.parseInt((String) map.get("id")), "01", controlMatchChannelItem.getControlMatchId(),
							Common.CURTAIN_UP, "50", "0");
					controlMatch.getMatchItemList().addSensor(controlMatchSensorItem_7);
					ControlMatchSensorItem controlMatchSensorItem_8 = GetControlMatchSensorItem(
							Integer.parseInt((String) map.get("id")), "01", controlMatchChannelItem.getControlMatchId(),
							Common.CURTAIN_DOWN, "70", "0");
					controlMatch.getMatchItemList().addSensor(controlMatchSensorItem_8);
					
					Sensor sensor = sensorManager.GetSensor(controlMatchSensorItem_8.getSensorId());
					sensor.setModle(1);
					sensorManager.UpdateSensor(sensor);
					
				}
			}
			
			
			
			// Group params map to key pairs: group-one "10"/"30", group-two "50"/"70", group-three
			// "15"/"37", group-four "17"/"35"; no modle change is made for these.
			if (map.get("param").equals("group-one")) {
				if (deviceType == ChannelType.SIMPLE_LIGHT || deviceType == ChannelType.DOUBLE_PIPE_SIMPLE_LIGHT || deviceType == ChannelType.SMS) {
					ControlMatchSensorItem controlMatchSensorItem_5 = GetControlMatchSensorItem(
							Integer.parseInt((String) map.get("id")), "01", controlMatchChannelItem.getControlMatchId(),
							Common.OPEN, "10", "0");
					controlMatch.getMatchItemList().addSensor(controlMatchSensorItem_5);
					ControlMatchSensorItem controlMatchSensorItem_6 = GetControlMatchSensorItem(
							Integer.parseInt((String) map.get("id")), "01", controlMatchChannelItem.getControlMatchId(),
							Common.CLOSE, "30", "0");
					controlMatch.getMatchItemList().addSensor(controlMatchSensorItem_6);

				}
				

				if (ChannelType.isTiaoguang(deviceType) || deviceType == ChannelType.COLOR_TEMPERATURE) {
					ControlMatchSensorItem controlMatchSensorItem_7 = GetControlMatchSensorItem(
							Integer.parseInt((String) map.get("id")), "02", controlMatchChannelItem.getControlMatchId(),
							Common.DIMMER_UP, "10", "0");
					controlMatch.getMatchItemList().addSensor(controlMatchSensorItem_7);
					ControlMatchSensorItem controlMatchSensorItem_8 = GetControlMatchSensorItem(
							Integer.parseInt((String) map.get("id")), "02", controlMatchChannelItem.getControlMatchId(),
							Common.DIMMER_DOWN, "30", "0");
					controlMatch.getMatchItemList().addSensor(controlMatchSensorItem_8);

				}
				
				
				if (deviceType == 0x2002 || deviceType == ChannelType.CURTAIN_CONTROLLER) {
					
					ControlMatchSensorItem controlMatchSensorItem_7 = GetControlMatchSensorItem(
							Integer.parseInt((String) map.get("id")), "01", controlMatchChannelItem.getControlMatchId(),
							Common.CURTAIN_UP, "10", "0");
					controlMatch.getMatchItemList().addSensor(controlMatchSensorItem_7);
					ControlMatchSensorItem controlMatchSensorItem_8 = GetControlMatchSensorItem(
							Integer.parseInt((String) map.get("id")), "01", controlMatchChannelItem.getControlMatchId(),
							Common.CURTAIN_DOWN, "30", "0");
					controlMatch.getMatchItemList().addSensor(controlMatchSensorItem_8);
				}
			}

			if (map.get("param").equals("group-two")) {
				if (deviceType == ChannelType.SIMPLE_LIGHT || deviceType == ChannelType.DOUBLE_PIPE_SIMPLE_LIGHT || deviceType == ChannelType.SMS) {
					ControlMatchSensorItem controlMatchSensorItem_5 = GetControlMatchSensorItem(
							Integer.parseInt((String) map.get("id")), "01", controlMatchChannelItem.getControlMatchId(),
							Common.OPEN, "50", "0");
					controlMatch.getMatchItemList().addSensor(controlMatchSensorItem_5);
					ControlMatchSensorItem controlMatchSensorItem_6 = GetControlMatchSensorItem(
							Integer.parseInt((String) map.get("id")), "01", controlMatchChannelItem.getControlMatchId(),
							Common.CLOSE, "70", "0");
					controlMatch.getMatchItemList().addSensor(controlMatchSensorItem_6);

				}
				 
				if (ChannelType.isTiaoguang(deviceType) || deviceType == ChannelType.COLOR_TEMPERATURE) {
					ControlMatchSensorItem controlMatchSensorItem_7 = GetControlMatchSensorItem(
							Integer.parseInt((String) map.get("id")), "02", controlMatchChannelItem.getControlMatchId(),
							Common.DIMMER_UP, "50", "0");
					controlMatch.getMatchItemList().addSensor(controlMatchSensorItem_7);
					ControlMatchSensorItem controlMatchSensorItem_8 = GetControlMatchSensorItem(
							Integer.parseInt((String) map.get("id")), "02", controlMatchChannelItem.getControlMatchId(),
							Common.DIMMER_DOWN, "70", "0");
					controlMatch.getMatchItemList().addSensor(controlMatchSensorItem_8);

				}
				
				
				if (deviceType == 0x2002 || deviceType == ChannelType.CURTAIN_CONTROLLER) {
					
					ControlMatchSensorItem controlMatchSensorItem_7 = GetControlMatchSensorItem(
							Integer.parseInt((String) map.get("id")), "01", controlMatchChannelItem.getControlMatchId(),
							Common.CURTAIN_UP, "50", "0");
					controlMatch.getMatchItemList().addSensor(controlMatchSensorItem_7);
					ControlMatchSensorItem controlMatchSensorItem_8 = GetControlMatchSensorItem(
							Integer.parseInt((String) map.get("id")), "01", controlMatchChannelItem.getControlMatchId(),
							Common.CURTAIN_DOWN, "70", "0");
					controlMatch.getMatchItemList().addSensor(controlMatchSensorItem_8);
				}
			}

			if (map.get("param").equals("group-three")) {
				if (deviceType == ChannelType.SIMPLE_LIGHT || deviceType == ChannelType.DOUBLE_PIPE_SIMPLE_LIGHT || deviceType == ChannelType.SMS) {
					ControlMatchSensorItem controlMatchSensorItem_5 = GetControlMatchSensorItem(
							Integer.parseInt((String) map.get("id")), "01", controlMatchChannelItem.getControlMatchId(),
							Common.OPEN, "15", "0");
					controlMatch.getMatchItemList().addSensor(controlMatchSensorItem_5);
					ControlMatchSensorItem controlMatchSensorItem_6 = GetControlMatchSensorItem(
							Integer.parseInt((String) map.get("id")), "01", controlMatchChannelItem.getControlMatchId(),
							Common.CLOSE, "37", "0");
					controlMatch.getMatchItemList().addSensor(controlMatchSensorItem_6);

				}
				 
				if (ChannelType.isTiaoguang(deviceType) || deviceType == ChannelType.COLOR_TEMPERATURE) {
					ControlMatchSensorItem controlMatchSensorItem_7 = GetControlMatchSensorItem(
							Integer.parseInt((String) map.get("id")), "02", controlMatchChannelItem.getControlMatchId(),
							Common.DIMMER_UP, "15", "0");
					controlMatch.getMatchItemList().addSensor(controlMatchSensorItem_7);
					ControlMatchSensorItem controlMatchSensorItem_8 = GetControlMatchSensorItem(
							Integer.parseInt((String) map.get("id")), "02", controlMatchChannelItem.getControlMatchId(),
							Common.DIMMER_DOWN, "37", "0");
					controlMatch.getMatchItemList().addSensor(controlMatchSensorItem_8);

				}
				
				if (deviceType == 0x2002 || deviceType == ChannelType.CURTAIN_CONTROLLER) {
					
					ControlMatchSensorItem controlMatchSensorItem_7 = GetControlMatchSensorItem(
							Integer.parseInt((String) map.get("id")), "01", controlMatchChannelItem.getControlMatchId(),
							Common.CURTAIN_UP, "15", "0");
					controlMatch.getMatchItemList().addSensor(controlMatchSensorItem_7);
					ControlMatchSensorItem controlMatchSensorItem_8 = GetControlMatchSensorItem(
							Integer.parseInt((String) map.get("id")), "01", controlMatchChannelItem.getControlMatchId(),
							Common.CURTAIN_DOWN, "37", "0");
					controlMatch.getMatchItemList().addSensor(controlMatchSensorItem_8);
				}
			}

			if (map.get("param").equals("group-four")) {
				if (deviceType == ChannelType.SIMPLE_LIGHT || deviceType == ChannelType.DOUBLE_PIPE_SIMPLE_LIGHT || deviceType == ChannelType.SMS) {
					ControlMatchSensorItem controlMatchSensorItem_5 = GetControlMatchSensorItem(
							Integer.parseInt((String) map.get("id")), "01", controlMatchChannelItem.getControlMatchId(),
							Common.OPEN, "17", "0");
					controlMatch.getMatchItemList().addSensor(controlMatchSensorItem_5);
					ControlMatchSensorItem controlMatchSensorItem_6 = GetControlMatchSensorItem(
							Integer.parseInt((String) map.get("id")), "01", controlMatchChannelItem.getControlMatchId(),
							Common.CLOSE, "35", "0");
					controlMatch.getMatchItemList().addSensor(controlMatchSensorItem_6);

				}
				
				if (ChannelType.isTiaoguang(deviceType) || deviceType == ChannelType.COLOR_TEMPERATURE) {
					ControlMatchSensorItem controlMatchSensorItem_7 = GetControlMatchSensorItem(
							Integer.parseInt((String) map.get("id")), "02", controlMatchChannelItem.getControlMatchId(),
							Common.DIMMER_UP, "17", "0");
					controlMatch.getMatchItemList().addSensor(controlMatchSensorItem_7);
					ControlMatchSensorItem controlMatchSensorItem_8 = GetControlMatchSensorItem(
							Integer.parseInt((String) map.get("id")), "02", controlMatchChannelItem.getControlMatchId(),
							Common.DIMMER_DOWN, "35", "0");
					controlMatch.getMatchItemList().addSensor(controlMatchSensorItem_8);

				}
				
				if (deviceType == 0x2002 || deviceType == ChannelType.CURTAIN_CONTROLLER) {
					
					ControlMatchSensorItem controlMatchSensorItem_7 = GetControlMatchSensorItem(
							Integer.parseInt((String) map.get("id")), "01", controlMatchChannelItem.getControlMatchId(),
							Common.CURTAIN_UP, "17", "0");
					controlMatch.getMatchItemList().addSensor(controlMatchSensorItem_7);
					ControlMatchSensorItem controlMatchSensorItem_8 = GetControlMatchSensorItem(
							Integer.parseInt((String) map.get("id")), "01", controlMatchChannelItem.getControlMatchId(),
							Common.CURTAIN_DOWN, "35", "0");
					controlMatch.getMatchItemList().addSensor(controlMatchSensorItem_8);
				}
			}

		}
	
		// Each looping key becomes one item with state Common.NOT on that key, and the sensor's
		// modle is set to 2.
		for (int i = 0; i < loopingOnOrOffCache.size(); i++) {//循环开关
			@SuppressWarnings("unchecked")
			HashMap<String, Object> map = (HashMap<String, Object>) loopingOnOrOffCache.get(i);
			ControlMatchSensorItem controlMatchSensorItem = GetControlMatchSensorItem(
					Integer.parseInt((String) map.get("id")), "01", controlMatchChannelItem.getControlMatchId(),
					Common.NOT, (String) map.get("param"), "0");
			controlMatch.getMatchItemList().addSensor(controlMatchSensorItem);
			
			Sensor sensor = sensorManager.GetSensor(controlMatchSensorItem.getSensorId());
			sensor.setModle(2);
			sensorManager.UpdateSensor(sensor);
			
			DebugLog.E_Z("===="+(String) map.get("param"));
			// For keys other than "50" and "70", any item in the match on the same sensor,
			// including ones from the up-on-down-off pass, switches the sensor's modle to 3.
			if(!("50".equals((String)map.get("param"))||"70".equals((String)map.get("param")))){
				
			for (ControlMatchSensorItem controlMatchSensorItem2 : controlMatch.getMatchItemList().getAllSensor()) {
			    if(controlMatchSensorItem2.getSensorId() == controlMatchSensorItem.getSensorId()){
			    
					Sensor sensor2 = sensorManager.GetSensor(controlMatchSensorItem.getSensorId());
					DebugLog.E_Z("setModle!!!!!!!!!!!!!!!!!!!!!!!");
					sensor2.setModle(3);
					sensorManager.UpdateSensor(sensor2);
			    	break;
			    }
			    
			}
			
			}
		}

		// Each occupancy row becomes open on "FF" with no delay and close on "00" with delay "10",
		// both with event logic "04".
		for (int i = 0; i < occupancyCache.size(); i++) {
			@SuppressWarnings("unchecked")
			HashMap<String, Object> map = (HashMap<String, Object>) occupancyCache.get(i);
			if (map.get("param").equals("FF")) {
				ControlMatchSensorItem controlMatchSensorItem_3 = GetControlMatchSensorItem(
						Integer.parseInt((String) map.get("id")), "04", controlMatchChannelItem.getControlMatchId(),
						Common.OPEN, "FF", "0");
				controlMatch.getMatchItemList().addSensor(controlMatchSensorItem_3);
				ControlMatchSensorItem controlMatchSensorItem_4 = GetControlMatchSensorItem(
						Integer.parseInt((String) map.get("id")), "04", controlMatchChannelItem.getControlMatchId(),
						Common.CLOSE, "00", "10");
				controlMatch.getMatchItemList().addSensor(controlMatchSensorItem_4);
			}
		}
		
		//空气质量传感器的保存
		for (int i = 0; i < airQualitySensorCache.size(); i++) {
			// Air-quality rows become open on "01" and close on "00" with event logic "07".
			@SuppressWarnings("unchecked")
			HashMap<String, Object> map = (HashMap<String, Object>) airQualitySensorCache.get(i);
			if (map.get("param").equals("01")) {
				ControlMatchSensorItem controlMatchSensorItem_3 = GetControlMatchSensorItem(
						Integer.parseInt((String) map.get("id")), "07", controlMatchChannelItem.getControlMatchId(),
						Common.OPEN, "01", "0");
				controlMatch.getMatchItemList().addSensor(controlMatchSensorItem_3);
				ControlMatchSensorItem controlMatchSensorItem_4 = GetControlMatchSensorItem(
						Integer.parseInt((String) map.get("id")), "07", controlMatchChannelItem.getControlMatchId(),
						Common.CLOSE, "00", "0");
				controlMatch.getMatchItemList().addSensor(controlMatchSensorItem_4);
			}
		}
		
		//光照度控制传感器的保存
	for (int i = 0; i < ailluminance_sensorCache.size(); i++) {
		@SuppressWarnings("unchecked")
		HashMap<String, Object> map = (HashMap<String, Object>) ailluminance_sensorCache.get(i);
			// Illuminance items reuse the stored event logic, state and param from each cache map.
			ControlMatchSensorItem controlMatchSensorItem_5 = GetControlMatchSensorItem(
					Integer.parseInt(((String) map.get("id"))),(String) map.get("EventLogic"), controlMatchChannelItem.getControlMatchId(),
					(String) map.get("state"), (String) map.get("param"), "0");
			controlMatch.getMatchItemList().addSensor(controlMatchSensorItem_5);
	}
		// Window-contact rows use event logic "03": param "09" opens on "09" and closes on "08",
		// param "08" opens on "08" and closes on "09".
		for (int i = 0; i < windowContactCache.size(); i++) {

			HashMap<String, Object> map = (HashMap<String, Object>) windowContactCache.get(i);

			if (map.get("param").equals("09")) {
				ControlMatchSensorItem controlMatchSensorItem_3 = GetControlMatchSensorItem(
						Integer.parseInt((String) map.get("id")), "03", controlMatchChannelItem.getControlMatchId(),
						Common.OPEN, "09", "0");
				controlMatch.getMatchItemList().addSensor(controlMatchSensorItem_3);
				ControlMatchSensorItem controlMatchSensorItem_4 = GetControlMatchSensorItem(
						Integer.parseInt((String) map.get("id")), "03", controlMatchChannelItem.getControlMatchId(),
						Common.CLOSE, "08", "0");
				controlMatch.getMatchItemList().addSensor(controlMatchSensorItem_4);
			}

			if (map.get("param").equals("08")) {
				ControlMatchSensorItem controlMatchSensorItem_3 = GetControlMatchSensorItem(
						Integer.parseInt((String) map.get("id")), "03", controlMatchChannelItem.getControlMatchId(),
						Common.OPEN, "08", "0");
				controlMatch.getMatchItemList().addSensor(controlMatchSensorItem_3);
				ControlMatchSensorItem controlMatchSensorItem_4 = GetControlMatchSensorItem(
						Integer.parseInt((String) map.get("id")), "03", controlMatchChannelItem.getControlMatchId(),
						Common.CLOSE, "09", "0");
				controlMatch.getMatchItemList().addSensor(controlMatchSensorItem_4);
			}
		}
		
		
		// Virtual-sensor rows follow the same scheme on keys "01" and "00".
		for (int i = 0; i < xuniContactCache.size(); i++) {

			HashMap<String, Object> map = (HashMap<String, Object>) xuniContactCache.get(i);

			if (map.get("param").equals("01")) {
				ControlMatchSensorItem controlMatchSensorItem_3 = GetControlMatchSensorItem(
						Integer.parseInt((String) map.get("id")), "03", controlMatchChannelItem.getControlMatchId(),
						Common.OPEN, "01", "0");
				controlMatch.getMatchItemList().addSensor(controlMatchSensorItem_3);
				ControlMatchSensorItem controlMatchSensorItem_4 = GetControlMatchSensorItem(
						Integer.parseInt((String) map.get("id")), "03", controlMatchChannelItem.getControlMatchId(),
						Common.CLOSE, "00", "0");
				controlMatch.getMatchItemList().addSensor(controlMatchSensorItem_4);
			}

			if (map.get("param").equals("00")) {
				ControlMatchSensorItem controlMatchSensorItem_3 = GetControlMatchSensorItem(
						Integer.parseInt((String) map.get("id")), "03", controlMatchChannelItem.getControlMatchId(),
						Common.OPEN, "00", "0");
				controlMatch.getMatchItemList().addSensor(controlMatchSensorItem_3);
				ControlMatchSensorItem controlMatchSensorItem_4 = GetControlMatchSensorItem(
						Integer.parseInt((String) map.get("id")), "03", controlMatchChannelItem.getControlMatchId(),
						Common.CLOSE, "01", "0");
				controlMatch.getMatchItemList().addSensor(controlMatchSensorItem_4);
			}
		}

		// The assembled match is written by the manager, then timer matches are re-added and the
		// change flags set before the screen closes with result 1.
		controlMatchManager.UpdateComplexControlMatchByChannel(controlMatch);
		addContainTimerControlMatch(containTimerSensorItems);
		ConfigManager.UpdateDataSign(1);
		UP_version.UP_version_save(this, false);
		setResult(1);
		finish();
	}

	/**
	 * Shows a drop-down list of datas under tv; type 1 sets the channel's initial state, any other
	 * type moves the channel to the tapped controller.
	 */
	private void showtankuang(final String[] datas,final ImageView iv,final TextView tv,final int type) {
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotale_left);
		iv.startAnimation(animation);
		LayoutInflater inflater_t = LayoutInflater.from(this);
		View view_tu = inflater_t.inflate(R.layout.dialog_shouye_changyong, null);

		LinearLayout neirong_LL_tu = (LinearLayout) view_tu.findViewById(R.id.neirong_LL);
		neirong_LL_tu.removeAllViews();
		for (int j = 0; j < datas.length; j++) {
			View view_d = inflater_t.inflate(R.layout.dialog_shouye_changyong_item, null);
			TextView item_TV = (TextView) view_d.findViewById(R.id.item_TV);
			item_TV.setText(""+datas[j]);	
			neirong_LL_tu.addView(view_d);
		}
		// The popup is as wide as the label it drops from.
		int itemWidth = tv.getWidth();
		final PopupWindow pop = new PopupWindow(view_tu, itemWidth, LayoutParams.WRAP_CONTENT, true);
		pop.setBackgroundDrawable(new BitmapDrawable());// 只有这样，touch外面，才会自动消失

		pop.setOutsideTouchable(true);// 点击外部空白处时，隐藏掉pop窗口
		pop.setFocusable(true);

		pop.showAsDropDown(tv, view_tu.getMeasuredWidth(), -tv.getHeight());
		
		pop.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
	  
				Animation animation = AnimationUtils.loadAnimation(ActChangeControlMatchNext.this, R.anim.rotale_right);
				iv.startAnimation(animation);
			}
		});
		
		
		OnClickListener listener = new OnClickListener() {

			@Override
			public void onClick(View vv) {
				// Each row's tag is its index, set in the loop at the end of this method.
				int index = (int) vv.getTag();
				
				// Index 0, the open label, stores "FF"; any other index stores "00".
				if (type == 1) {
					if (index==0) {
						//打开
						currentChannel.setInitialstate("FF");
					}else{
						currentChannel.setInitialstate("00");
					}
				}else{
					
					// Re-reads the controller list and takes the entry at the tapped index, so it
					// relies on the same order used to build contStrings; oldchannelid then
					// follows the new controller.
					int id = controllerManager.GetAllControllers().get(index).getControllerId();
					currentChannel.setControllerId(id);
					oldchannelid = currentChannel.getControllerId();
				
					
				}
	
				tv.setText("" + datas[index]);
				pop.dismiss();
			}
		};
		// Tags and listeners are set after the rows are added, one per entry in datas.
		for (int i = 0; i < datas.length; i++) {

			neirong_LL_tu.getChildAt(i).setTag(i);
			neirong_LL_tu.getChildAt(i).setOnClickListener(listener);
		}
		
	
		
	}

	@Override
	protected void initData() {

	}

	@Override
	public void onClick(View v) {
		int ids=v.getId();
		
		if (ids==R.id.saomiao_kongzhiqiTV) {
			
			showtankuang(contStrings, saomiao_kongzhiqiIV, saomiao_kongzhiqiTV, 2);
		}
		
	}

	@Override
	public void refreshTitle() {
		// After the base refresh, the title bar's background is set again.
		super.refreshTitle();
		
		top.setBeijing();
		
	}	

}
