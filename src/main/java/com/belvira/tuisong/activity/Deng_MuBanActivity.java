/*
 * Searches one controller for devices, lists them for checking and renaming, and on save writes
 * the checked ones into the stored channel and sensor tables. A checked device takes over the
 * hardware address of any stored device with the same name and type. A tap on the search label
 * starts ControlBL's search and a 200 ms timeout runnable; each found device arrives through
 * searchedChannel and is sorted into weiArray (new, pre-checked) or yiArray (already stored).
 * Handler messages rebuild searchSource, the adapter's list, from those two lists. When the search
 * ends, multi-channel and RGB devices are queried in turn and split into one row per usable
 * sub-channel, and the save button runs tihuan, which builds channels through setting and reopens
 * the scan screen.
 */
package com.belvira.tuisong.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.belvira.Activity.shezhi_saomiao_Activity;
import com.belvira.R;
import com.belvira.adapter.Deng_MuBan_Adapter;
import com.belvira.adapter.Shezhi_Sousuo_Tianjia_adapter;
import com.belvira.entity.shezhi_saomiao_entity;
import com.belvira.icontrol.businesslogic.AreaChannelItemManager;
import com.belvira.icontrol.businesslogic.AreaManager;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.businesslogic.ShortCutManager;
import com.belvira.icontrol.datainterface.OnCallControllerListener;
import com.belvira.icontrol.datainterface.OnDownloadConfigListener;
import com.belvira.icontrol.datainterface.OnErrorListener;
import com.belvira.icontrol.datainterface.OnPairChannelListener;
import com.belvira.icontrol.datainterface.OnSearchChannelListener;
import com.belvira.icontrol.datainterface.OnUploadConfigListener;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.Common;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.utilities.Upload;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.listener.ShezhiListener;
import com.belvira.listener.TitleBarListener;
import com.belvira.state.Appstore;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.MY_Seguan_Tools;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tools.StringTool;
import com.belvira.tools.commonTool;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.entity.DuotongTihuanEntity;
import com.belvira.tuisong.entity.DuotongTihuanItemEntity;
import com.belvira.tuisong.entity.ShebeiTihuan;
import com.belvira.tuisong.entity.huilu;
import com.belvira.tuisong.sql.HongwaiManager;
import com.belvira.tuisong.sql.ShebeiTihuanManager;
import com.belvira.tuisong.tools.HuiFuFile_Util;
import com.belvira.tuisong.tools.TouchuanUtil;
import com.belvira.tuisong.uiduotongdao.DuoTongdaoUtil;
import com.belvira.tuisong.uiduotongdao.RGBchannelUtil;
import com.belvira.tuisong.uikongzhimoshi.util.ControlModelUtil;
import com.belvira.ui.TitleBarUI;
import com.belvira.view.changjing_view;
import com.belvira.view.changyong_view;
import com.belvira.view.dengguang_view;
import com.belvira.view.xiugai_mingcheng_dialog_view;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Deng_MuBanActivity extends jichuActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
		AdapterView.OnItemClickListener, OnCallControllerListener, OnErrorListener, OnSearchChannelListener, OnPairChannelListener,
		OnDownloadConfigListener, OnUploadConfigListener, Upload.Go_ON, Shezhi_Sousuo_Tianjia_adapter.MYClickListener {
	/**
	 * Controller that searches and new channels use. init replaces it with the default or first
	 * stored controller, and a popup choice in showtankuang replaces it again; onClick refuses to
	 * search while it is 0.
	 */
	int controllerId = 1;
	private TextView zidongtinajia_kongzhiqi_TV,search_channel_TV;
	/**
	 * channels holds the Channel objects setting() builds during save and is walked by the pairing
	 * callbacks and baocun. channelList holds every stored channel, reloaded at search start and
	 * in tihuan. getNewChannelName also appends placeholder entries to channelList, so a generated
	 * name is not handed out twice in one search.
	 */
	private List<Channel> channels, channelList;
	private Controller controller = null;
	private List<Controller> controllers;
	private SensorManager sensorManager;
	private Boolean isAtThisUI = false;
	/**
	 * Controller names in the same order as controllers, so a popup row's index also indexes
	 * controllers.
	 */
	private String[] kongzhiqizus;
	private ListView shezhi_muban_lv;
	private ImageView zidongtinajia_kongzhiqi_IV;
	private ControlBL controlBL;
	/**
	 * Row position stored by onItemClick and read by baocun to find the map being renamed.
	 */
	private int updateIndex;
	private TitleBarUI titleBarUI;

	/**
	 * run is cleared by searchIsComplete so the timeout runnable ends the search. isFirst lets
	 * only the first found device appear in the list at once. isup marks that an upload progress
	 * dialog is showing, which changes how messages 2 and 8 are handled.
	 */
	private Boolean run = true, isFirst = true, isup = false;
	private CheckBox tinajia_sousuo_checkBox;
	private LinearLayout sousuo_quanxuan_LinearLayout;

	private Upload upload;
	/**
	 * isNOdialog turns true once any listable device is reported; isno turns true once the search
	 * reports completion. Together they pick the toast shown when a search ends with an empty
	 * list.
	 */
	boolean isNOdialog = false;
	private boolean isno;
	private ControllerManager controllerManager;
	private ShortCutManager shortCutManager;
	private AreaManager areaManager;
	private AreaChannelItemManager areaChannelItemManager;
	private HuiFuFile_Util huiFuFileUtil;
	private ChannelManager channelManager;
	private List<Sensor> sensorList;

	public Deng_MuBanActivity() {
		super();

	}

	/**
	 * Index into channels of the channel being paired; advanced by error and PairFailure, never
	 * reset in this class.
	 */
	private int currentIndex;

	private Deng_MuBan_Adapter adapter;
	private MYProgrssDialog progressDialog;

	private List<String> paths;
	private int position;
	public static final String STRINGARRAY = "STRINGARRAY";
	public static final String POSITION = "POSITION";

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the power-on state each time the screen comes back, using the current value as
		// the default when the preference is missing, so setting() always stamps new channels with
		// the latest value.
		shangDianZhuangTai = SharedPreferencesTool.getString(this,"shangDianZhuangTai",shangDianZhuangTai);
	};

	@Override
	protected void onDestroy() {
		// Clearing the pending runnable and every queued message stops the timeout loop and the
		// handler from touching views or dialogs after the activity is gone.
		timeoutHandler.removeCallbacks(myRunnable);
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/** 超时设置 **/
	private Handler timeoutHandler = new Handler();

	/**
	 * Fallback sizes until onCreate reads the real display; both are handed to every adapter this
	 * screen creates.
	 */
	private int screenWidth = 1080, screenHeight = 1980;
	/**
	 * Number of one-second idle steps the timeout runnable allows before it ends a search. Being
	 * static, the value is shared by every instance; onClick raises it to 20 when a device search
	 * starts.
	 */
	private static int MAX_COUNT = 3;

	// 设备替换
	public static final String ERCITIHUAN = "ErciTihuan";
	/**
	 * Read from the ERCITIHUAN extra. When true, devices that are already stored (yiArray) are
	 * left out of every list rebuild, and the first found device is not shown early.
	 */
	private boolean isErciTihuan;
	

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_deng__mu_ban);
		// Real display size replaces the fallback before initData passes it to the adapter.
		screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();

		Intent intent = getIntent();
		if (intent != null) {
			// Both fields are taken only when POSITION is non-zero and STRINGARRAY is present;
			// otherwise paths stays null and position stays 0.
			if (intent.getIntExtra(POSITION, 0) != 0 && intent.getStringArrayListExtra(STRINGARRAY) != null) {
				position = intent.getIntExtra(POSITION, 0);
				paths = intent.getStringArrayListExtra(STRINGARRAY);
			}
			isErciTihuan = intent.getBooleanExtra(ERCITIHUAN, false);
		}

		// Order matters: init creates the managers and controller list that initData reads for the
		// adapter, and click registers listeners on the views bound in init.
		init();
		initData();
		initTitle();
		click();
	}

	public void init() {
		shezhi_muban_lv = (ListView) findViewById(R.id.shezhi_muban_lv);
		zidongtinajia_kongzhiqi_IV = (ImageView) findViewById(R.id.zidongtinajia_kongzhiqi_IV);
		zidongtinajia_kongzhiqi_TV = (TextView) findViewById(R.id.zidongtinajia_kongzhiqi_TV);
		search_channel_TV = (TextView) findViewById(R.id.search_channel_TV);
		sousuo_quanxuan_LinearLayout = (LinearLayout) findViewById(R.id.sousuo_quanxuan_LinearLayout);
		tinajia_sousuo_checkBox = (CheckBox) findViewById(R.id.tinajia_sousuo_checkBox);
		// The select-all box starts checked, matching new rows, which are added already checked.
		tinajia_sousuo_checkBox.setChecked(true);

		isAtThisUI = true;

		updateIndex = 0;
		// ControlBL is a shared instance, and this activity registers for every callback type, so
		// search, pairing, upload, download and error events all arrive on this screen.
		controlBL = ControlBL.getInstance(this);
		controlBL.setOnSearchChannelListener(this);
		controlBL.setOnPairChannelListener(this);
		controlBL.setOnDownloadConfigListener(this);
		controlBL.setOnUploadConfigListener(this);
		controlBL.setOnCallControllerListener(this);
		controlBL.setOnErrorListener(this);

		channels = new ArrayList<Channel>();
		shortCutManager = new ShortCutManager();
		areaChannelItemManager = new AreaChannelItemManager();
		areaManager = new AreaManager();
		huiFuFileUtil = new HuiFuFile_Util(this);

		controllerManager = new ControllerManager();
		channelManager = new ChannelManager();
		hongwaiMananger = new HongwaiManager();
		// Every stored controller is loaded once; the names array, the default choice and the
		// Upload instance are all built from this list.
		controllers = controllerManager.GetAllControllers();
		kongzhiqizus = new String[controllers.size()];
		if (controllers != null && kongzhiqizus != null) {
			for (int i = 0; i < kongzhiqizus.length; i++) {
				kongzhiqizus[i] = controllers.get(i).getName();
			}
		}

		// 默认的控制器
		if (controllers != null && controllers.size() > 0) {
			// The first controller flagged as default wins and its name is shown in the label.
			// When none is flagged, the first controller's id is used and the label keeps its
			// layout text.
			boolean isNO = true;
			for (Controller controller : controllers) {
				if (controller.getDefault()) {
					controllerId = controller.getControllerId();
					zidongtinajia_kongzhiqi_TV.setText(controller.getName());
					isNO = false;
					break;
				}
			}
			if (isNO) {
				controllerId = controllers.get(0).getControllerId();
			}
		}

		// Upload receives the same controller list, and its Go_ON callbacks (uploadComplete,
		// closeProgress and the others) come back to this activity.
		upload = Upload.getInstance(this, controllers);
		upload.setGo_ON(this);
		sensorManager = new SensorManager();
	}

	/**
	 * Power-on state given to new channels; "FF" until onResume loads the stored value. One
	 * curtain branch in setting maps "FF" to "FA" and anything else to "FB".
	 */
	private String shangDianZhuangTai = "FF";

	@Override
	protected void initData() {
		// searchSource is what the adapter shows; weiArray and yiArray collect found rows, and the
		// handler rebuilds searchSource from them, new rows first.
		list = new ArrayList<shezhi_saomiao_entity>();

		searchSource = new ArrayList<Map<String, Object>>();
		weiArray = new ArrayList<Map<String, Object>>();
		yiArray = new ArrayList<Map<String, Object>>();
		// The adapter holds searchSource itself, so later changes to that list only need
		// notifyDataSetChanged; onClick builds a fresh adapter over the same list for each search.
		adapter = new Deng_MuBan_Adapter(this, searchSource, 0, isErciTihuan);
		adapter.setH(screenHeight);
		adapter.setW(screenWidth);

		adapter.setMYClickListener(this);
		adapter.setController(controllerManager.GetController(controllerId));

		shezhi_muban_lv.setAdapter(adapter);
	}

	private void initTitle() {
		titleBarUI = (TitleBarUI) findViewById(R.id.shezhi_deng_TB);
		titleBarUI.setZhongjianText(getResources().getString(R.string.title_deng));
		titleBarUI.setLeftImageResources(R.drawable.fanhui);
		titleBarUI.setRightTextcolor(getResources().getString(R.string.str_save),
				this.getResources().getColor(R.color.baise));

		// Left button closes without saving; right button saves through tihuan.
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
				tihuan();
			}
		});
	}

	/**
	 * Save path. Multi-channel replacements chosen in the adapter are applied first, then
	 * setting() turns the checked rows into channels. Each built channel is matched by trimmed
	 * name and type against stored sensors (infrared switch types) or stored channels (all other
	 * types), and only the first match is used. A match takes the new hardware address, keeps the
	 * new spare as the record of the original address, has scene and timer control modes
	 * rewritten, and loses any replacement record under the new address. Finally the scan screen
	 * is brought back on top with a refresh flag.
	 */
	public void tihuan() {
		// 多通道
		DuotongTihuanEntity mentity = adapter.getMentity();
		if (mentity != null) {
			for (DuotongTihuanItemEntity item : mentity.getDuotongTihuanItemEntities()) {
				DuoTongdaoUtil.tihuanData(this, item.getChannel(), item.getNewPassage());
			}
		}
		// setting() can return early with only part of the checked rows, so channels may not cover
		// every checked row.
		channels = setting();

		channelList = channelManager.GetAllChannelsG();

		// Time sensors are excluded, so an infrared switch channel can only take over a non-time
		// sensor.
		sensorList=sensorManager.GetNotContainTimeSensor();
		for (int i = 0; i < channels.size(); i++) {
			Channel channel = channels.get(i);
			if(isHongwaiKaiguan(channel.getChannelType())){
				for(int y=0;y<sensorList.size();y++){
					Sensor sensor = sensorList.get(y);
					boolean isExist=channel.getName().trim().equals(sensor.getName().trim())
							&& channel.getChannelType()==sensor.getType();
					if(isExist){
						// The old address is kept because the linked-channel update and the scene
						// and timer rewrite below both need it after the sensor has moved.
						String oldaddr = sensor.getAddress();
						sensor.setAddress(channel.getAddress());
						//记录原始地址
						sensor.setSpare(channel.getSpare());
						sensorManager.UpdateSensor(sensor);
						
						
						// For this switch type a linked channel sits at the sensor address with
						// its first character replaced by "2"; e.g. old sensor "1A2B3C4D" points
						// to channel "2A2B3C4D", which then moves to "2" plus characters 1 onward
						// of the new address.
						if (sensor.getType() == SensorType.CHUPINGKAIGUAN_JICHANEG) {
							/** 更新通道地址 **/
							String channeladdr="2"+oldaddr.substring(1);
							Channel channel2 = channelManager.GetChannel(channeladdr);
							channel2.setAddress("2"+channel.getAddress().substring(1));
							channelManager.UpdateChannel(channel2);
						}
						/**场景、定时器 控制模式**/
						ControlModelUtil.XiugaiSensorAddr(sensor, oldaddr,sensor.getAddress());
						
						//置成空数据
						try {
							// Any replacement record stored under the new address is deleted; a
							// failure here is only printed so the rest of the save continues.
							ShebeiTihuanManager shebeiTihuanManager = new ShebeiTihuanManager();
							ShebeiTihuan shebeiTihuans = shebeiTihuanManager.GetShebeiTihuansByAddress(channel.getAddress());
							if(shebeiTihuans!=null && shebeiTihuans.getId()!=0){
								shebeiTihuanManager.DeleteShebeiTihuanByAddress(channel.getAddress());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Only the first sensor with this name and type is updated.
						break;
					} 
				}
			}else{
				// channel2 here is the scanned channel again; the stored candidate is
				// channelList.get(j).
				for (int j = 0; j < channelList.size(); j++) {
					Channel channel2 = channels.get(i);
					boolean isExit = channel2.getName().trim().equals(channelList.get(j).getName().trim())
							&& channel2.getChannelType() == channelList.get(j).getChannelType();
					if (isExit) {
						// Infrared data keyed by the stored channel's old address is moved to the
						// new address before the stored channel itself is changed.
						hongwaiMananger.UpdateHongWai(channel2.getAddress(), channelList.get(j).getAddress());
						/**红外 更新硬件id**/
						String cLen2=channelList.get(j).getAddress();
						channelList.get(j).setAddress(channel2.getAddress());
						//记录原始地址
						channelList.get(j).setSpare(channel2.getSpare());
						channelManager.UpdateChannel(channelList.get(j));
						
						/** 贝光 **/
						if (SensorType.isBeiguang(channel2.getChannelType())) {
							// For backlight types the sensor stored under the old channel address
							// follows the channel to its new address, and scene and timer control
							// modes are rewritten to match.
							Sensor sensor = sensorManager.GetSensor(cLen2);
							sensor.setAddress(channel2.getAddress());
							sensorManager.UpdateSensor(sensor);
							
							/**场景、定时器 控制模式**/
							ControlModelUtil.XiugaiSensorAddr( sensor, cLen2,
									sensor.getAddress());
						}
						
						//置成空数据
						try {
							ShebeiTihuanManager shebeiTihuanManager = new ShebeiTihuanManager();
							ShebeiTihuan shebeiTihuans = shebeiTihuanManager.GetShebeiTihuansByAddress(channel2.getAddress());
							if(shebeiTihuans!=null && shebeiTihuans.getId()!=0){
								shebeiTihuanManager.DeleteShebeiTihuanByAddress(channel2.getAddress());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					}
				}
			}
		}

		// CLEAR_TOP returns to an existing scan screen instead of stacking a new one; the Refresh
		// extra and finish() end this screen.
		Intent intent = new Intent(this, shezhi_saomiao_Activity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("Refresh", true);
		startActivity(intent);
		finish();
	}



	/**
	 * Builds Channel objects from the checked rows of searchSource, in list order. New channels
	 * get ids counting up from channelManager.GetMaxId(), netid "23", the selected controllerId
	 * and the power-on state. Rows whose state starts with "01" and whose address is already
	 * stored may reuse the stored channel with the new name. Several types become two channels
	 * with "01" and "02" appended to the address.
	 */
	private List<Channel> setting() {
		List<Channel> chal = new ArrayList<Channel>();
		int id = channelManager.GetMaxId();
		for (int i = 0; i < searchSource.size(); i++) {
			Map<String, Object> map = searchSource.get(i);

			// "checked" is stored as a Boolean; toString and Boolean.valueOf read it back, and a
			// missing key throws here.
			boolean isCheck = Boolean.valueOf(map.get("checked").toString());
			if (isCheck) {
				// For the double-pipe type the two sub-addresses are checked instead of the base
				// address. For every type, finding a checked row already stored returns the
				// channels collected so far and skips the remaining rows.
				if(Integer.parseInt(map.get("type").toString())==ChannelType.DOUBLE_PIPE_SIMPLE_LIGHT){
					if(channelManager.ChannelIsExist(map.get("address").toString()+"01")||channelManager.ChannelIsExist(map.get("address").toString()+"02")){
						return chal;
					}
				}else{
					if(channelManager.ChannelIsExist(map.get("address").toString())){
						return chal;
					}
				}
				
				
				// 判断是否是红外开关
				if(isHongwaiKaiguan(Integer.parseInt(map.get("type").toString()))){
					// Infrared switch rows only produce a channel when no sensor is stored at that
					// address; tihuan later matches these against sensors, not channels.
					if(!sensorManager.SensorIsExist(map.get("address").toString())){
						Channel channel = new Channel();
						channel.setChannelId(id);
						channel.setName(map.get("name").toString());
						channel.setAddress(map.get("address").toString());
						channel.setNetid("23");
						channel.setInitialstate("00");
						channel.setChannelType(Integer.parseInt(map.get("type").toString()));
						channel.setControllerId(controllerId);
						chal.add(channel);
					}
				}else{
					// 这里增加对应类型的设置
					if (Integer.parseInt(map.get("type").toString()) == ChannelType.SIMPLE_LIGHT
							|| Integer.parseInt(map.get("type").toString()) == ChannelType.SIMPLE_LIGHT_NEW) {
						// Both plain light types are stored as SIMPLE_LIGHT. A state starting with
						// "01" plus an existing address reuses the stored channel with the row's
						// name; every other case builds a new channel, and only the non-"01" path
						// copies the version.
						if (String.valueOf(map.get("state")).startsWith("01")) {
							// 判断有没有添加过
							if (channelManager.ChannelIsExist(map.get("address").toString())) {
								Channel channel2 = channelManager.GetChannel(map.get("address").toString());
								channel2.setName(map.get("name").toString());
								chal.add(channel2);
							} else {
								id = id + 1;
								Channel channel = new Channel();
								channel.setChannelId(id);
								channel.setName(map.get("name").toString());
								channel.setAddress(map.get("address").toString());
								channel.setNetid("23");
								channel.setInitialstate(shangDianZhuangTai);
								channel.setChannelType(ChannelType.SIMPLE_LIGHT);
								channel.setControllerId(controllerId);
								chal.add(channel);
							}
						} else {
							id = id + 1;
							Channel channel = new Channel();
							channel.setChannelId(id);
							channel.setName(map.get("name").toString());
							channel.setAddress(map.get("address").toString());
							channel.setNetid("23");
							channel.setInitialstate(shangDianZhuangTai);
							channel.setChannelType(ChannelType.SIMPLE_LIGHT);
							channel.setControllerId(controllerId);
							if (map.get("version") != null) {
								channel.setVersion(map.get("version").toString());
							}
							chal.add(channel);
						}
					} else if (Integer.parseInt(map.get("type").toString()) == ChannelType.CURTAIN_CONTROLLER) {
						// Curtain channels keep the scanned type. For a new channel on the "01"
						// path the initial state is "FA" when the power-on state is "FF" (any
						// case) and "FB" otherwise; the other path uses the power-on state
						// unchanged.
						if (String.valueOf(map.get("state")).startsWith("01")) {
							// 判断有没有添加过
							if (channelManager.ChannelIsExist(map.get("address").toString())) {
								Channel channel2 = channelManager.GetChannel(map.get("address").toString());
								channel2.setName(map.get("name").toString());
								chal.add(channel2);
							} else {
								id = id + 1;
								Channel channel = new Channel();
								channel.setChannelId(id);
								channel.setName(map.get("name").toString());
								channel.setAddress(map.get("address").toString());
								channel.setNetid("23");
								if("FF".equalsIgnoreCase(shangDianZhuangTai)){
									channel.setInitialstate("FA");
								}else{
									channel.setInitialstate("FB");
								}
								channel.setChannelType(Integer.parseInt(map.get("type").toString()));
								channel.setControllerId(controllerId);
								if (map.get("version") != null) {
									channel.setVersion(map.get("version").toString());
								}
								chal.add(channel);
							}
						} else {
							id = id + 1;
							Channel channel = new Channel();
							channel.setChannelId(id);
							channel.setName(map.get("name").toString());
							channel.setAddress(map.get("address").toString());
							channel.setNetid("23");
							channel.setInitialstate(shangDianZhuangTai);
							channel.setChannelType(Integer.parseInt(map.get("type").toString()));
							channel.setControllerId(controllerId);
							if (map.get("version") != null) {
								channel.setVersion(map.get("version").toString());
							}
							chal.add(channel);
						}
					} else if (Integer.parseInt(map.get("type").toString()) == ChannelType.DIMMER_LIGHT
							|| Integer.parseInt(map.get("type").toString()) == ChannelType.DIMMER_LIGHT_NEW) {
						// Both dimmer types are normalised to DIMMER_LIGHT, the same way plain
						// lights are normalised to SIMPLE_LIGHT.
						if (String.valueOf(map.get("state")).startsWith("01")) {
							// 判断有没有添加过
							if (channelManager.ChannelIsExist(map.get("address").toString())) {
								Channel channel2 = channelManager.GetChannel(map.get("address").toString());
								channel2.setName(map.get("name").toString());
								chal.add(channel2);
							} else {
								id = id + 1;
								Channel channel = new Channel();
								channel.setChannelId(id);
								channel.setName(map.get("name").toString());
								channel.setAddress(map.get("address").toString());
								channel.setNetid("23");
								channel.setInitialstate(shangDianZhuangTai);
								channel.setChannelType(ChannelType.DIMMER_LIGHT);
								channel.setControllerId(controllerId);
								chal.add(channel);
							}
						} else {
							id = id + 1;
							Channel channel = new Channel();
							channel.setChannelId(id);
							channel.setName(map.get("name").toString());
							channel.setAddress(map.get("address").toString());
							channel.setNetid("23");
							channel.setInitialstate(shangDianZhuangTai);
							channel.setChannelType(ChannelType.DIMMER_LIGHT);
							channel.setControllerId(controllerId);
							if (map.get("version") != null) {
								channel.setVersion(map.get("version").toString());
							}
							chal.add(channel);
						}
					} else if (Integer.parseInt(map.get("type").toString()) == ChannelType.COLOR_TEMPERATURE) {
						// Colour-temperature rows keep their scanned type and otherwise follow the
						// plain-light pattern.
						if (String.valueOf(map.get("state")).startsWith("01")) {
							// 判断有没有添加过
							if (channelManager.ChannelIsExist(map.get("address").toString())) {
								Channel channel2 = channelManager.GetChannel(map.get("address").toString());
								channel2.setName(map.get("name").toString());
								chal.add(channel2);
							} else {
								id = id + 1;
								Channel channel = new Channel();
								channel.setChannelId(id);
								channel.setName(map.get("name").toString());
								channel.setAddress(map.get("address").toString());
								channel.setNetid("23");
								channel.setInitialstate(shangDianZhuangTai);
								channel.setChannelType(Integer.parseInt(map.get("type").toString()));
								channel.setControllerId(controllerId);
								chal.add(channel);
							}
						} else {
							id = id + 1;
							Channel channel = new Channel();
							channel.setChannelId(id);
							channel.setName(map.get("name").toString());
							channel.setAddress(map.get("address").toString());
							channel.setNetid("23");
							channel.setInitialstate(shangDianZhuangTai);
							channel.setChannelType(Integer.parseInt(map.get("type").toString()));
							channel.setControllerId(controllerId);
							if (map.get("version") != null) {
								channel.setVersion(map.get("version").toString());
							}
							chal.add(channel);
						}
					} else if (Integer.parseInt(map.get("type").toString()) == ChannelType.DOUBLE_PIPE_SIMPLE_LIGHT) {
						// Double-pipe rows become two channels: base+"01" at position 1 and
						// base+"02" at position 2, both typed DOUBLE_PIPE_SIMPLE_LIGHT.
						if (String.valueOf(map.get("state")).startsWith("01")) {
							// 判断有没有添加过
	
							if (channelManager.ChannelIsExist(map.get("address").toString()+"01")) {
								Channel channel2 = channelManager.GetChannel(map.get("address").toString()+"01");
								String str[] = channel2.getName().split("-");
								// A stored sub-channel keeps the second "-"-separated part of its
								// old name when that part is longer than one character; e.g.
								// stored "Hall-Left" renamed "Kitchen" becomes "Kitchen-Left",
								// while "Hall" alone becomes "Kitchen-通道一".
								if (str != null && str.length > 1 && str[1] != null && str[1].length() > 1) {
									channel2.setName(map.get("name").toString() + "-" + str[1]);
								} else {
									channel2.setName(map.get("name").toString() + "-通道一");
								}
	
								channel2.setChannelType(ChannelType.DOUBLE_PIPE_SIMPLE_LIGHT);
								channel2.setPosition(1);
								chal.add(channel2);
							} else {
								
								id = id + 1;
								Channel channel = new Channel();
								channel.setChannelId(id);
								channel.setName(map.get("name").toString() + "-通道一");
								channel.setAddress(map.get("address").toString()+"01");
								channel.setNetid("23");
								channel.setInitialstate(shangDianZhuangTai);
								channel.setPosition(1);
								channel.setChannelType(ChannelType.DOUBLE_PIPE_SIMPLE_LIGHT);
								channel.setControllerId(controllerId);
								chal.add(channel);
							}
						} else {
							id = id + 1;
							Channel channel = new Channel();
							channel.setChannelId(id);
							channel.setName(map.get("name").toString() + "-通道一");
							channel.setAddress(map.get("address").toString()+"01");
							channel.setNetid("23");
							channel.setInitialstate(shangDianZhuangTai);
							channel.setPosition(1);
							channel.setChannelType(ChannelType.DOUBLE_PIPE_SIMPLE_LIGHT);
							channel.setControllerId(controllerId);
							if (map.get("version") != null) {
								channel.setVersion(map.get("version").toString());
							}
							chal.add(channel);
						}
						// Second sub-channel follows the same rules with base+"02", position 2 and
						// the "-通道二" suffix.
						if (String.valueOf(map.get("state")).startsWith("01")) {
							// 判断有没有添加过
							if (channelManager.ChannelIsExist(map.get("address").toString()+"02")) {
								Channel channel2 = channelManager.GetChannel(map.get("address").toString()+"02");
								String str[] = channel2.getName().split("-");
								if (str != null && str.length > 1 && str[1] != null && str[1].length() > 1) {
									channel2.setName(map.get("name").toString() + "-" + str[1]);
								} else {
	
									channel2.setName(map.get("name").toString() + "-通道二");
								}
	
								channel2.setChannelType(ChannelType.DOUBLE_PIPE_SIMPLE_LIGHT);
								channel2.setPosition(2);
								chal.add(channel2);
							} else {
								id = id + 1;
								Channel channel = new Channel();
								channel.setChannelId(id);
								channel.setName(map.get("name").toString() + "-通道二");
								channel.setAddress(map.get("address").toString()+"02");
								channel.setNetid("23");
								channel.setPosition(2);
								channel.setInitialstate(shangDianZhuangTai);
								channel.setChannelType(ChannelType.DOUBLE_PIPE_SIMPLE_LIGHT);
								channel.setControllerId(controllerId);
								chal.add(channel);
							}
						} else {
							id = id + 1;
							Channel channel = new Channel();
							channel.setChannelId(id);
							channel.setName(map.get("name").toString() + "-通道二");
							channel.setAddress(map.get("address").toString()+"02");
							channel.setNetid("23");
							channel.setPosition(2);
							channel.setInitialstate(shangDianZhuangTai);
							channel.setChannelType(ChannelType.DOUBLE_PIPE_SIMPLE_LIGHT);
							channel.setControllerId(controllerId);
							chal.add(channel);
						}
					} else if (Integer.parseInt(map.get("type").toString()) == ChannelType.AC) {
						if (String.valueOf(map.get("state")).startsWith("01")) {
							// 判断有没有添加过
	
							if (channelManager.ChannelIsExist(map.get("address").toString()+"01")) {
								Channel channel2 = channelManager.GetChannel(map.get("address").toString()+"01");
								channel2.setName(map.get("name").toString() + "-通道一");
								channel2.setPosition(1);
								chal.add(channel2);
							} else {
								id = id + 1;
								Channel channel = new Channel();
								channel.setChannelId(id);
								channel.setName(map.get("name").toString() + "-通道一");
								channel.setAddress(map.get("address").toString()+"01");
								channel.setNetid("23");
								channel.setPosition(1);
								channel.setInitialstate(shangDianZhuangTai);
								channel.setChannelType(ChannelType.SIMPLE_LIGHT);
								channel.setControllerId(controllerId);
								chal.add(channel);
							}
						} else {
							id = id + 1;
							Channel channel = new Channel();
							channel.setChannelId(id);
							channel.setName(map.get("name").toString() + "-通道一");
							channel.setAddress(map.get("address").toString()+"01");
							channel.setNetid("23");
							channel.setInitialstate(shangDianZhuangTai);
							channel.setPosition(1);
							channel.setChannelType(ChannelType.SIMPLE_LIGHT);
							channel.setControllerId(controllerId);
							if (map.get("version") != null) {
								channel.setVersion(map.get("version").toString());
							}
							chal.add(channel);
						}
						if (String.valueOf(map.get("state")).startsWith("01")) {
							// 判断有没有添加过
							if (channelManager.ChannelIsExist(map.get("address").toString()+"02")) {
								Channel channel2 = channelManager.GetChannel(map.get("address").toString()+"02");
								channel2.setName(map.get("name").toString() + "-通道二");
								channel2.setPosition(2);
								chal.add(channel2);
							} else {
								id = id + 1;
								Channel channel = new Channel();
								channel.setChannelId(id);
								channel.setName(map.get("name").toString() + "-通道二");
								channel.setAddress(map.get("address").toString()+"02");
								channel.setNetid("23");
								channel.setInitialstate(shangDianZhuangTai);
								channel.setPosition(2);
								channel.setChannelType(ChannelType.SIMPLE_LIGHT);
								channel.setControllerId(controllerId);
								chal.add(channel);
							}
						} else {
							id = id + 1;
							Channel channel = new Channel();
							channel.setChannelId(id);
							channel.setName(map.get("name").toString() + "-通道二");
							channel.setAddress(map.get("address").toString()+"02");
							channel.setNetid("23");
							channel.setInitialstate(shangDianZhuangTai);
							channel.setPosition(2);
							channel.setChannelType(ChannelType.SIMPLE_LIGHT);
							channel.setControllerId(controllerId);
							chal.add(channel);
						}
					} else if (Integer.parseInt(map.get("type").toString()) == 8194) {
						if (String.valueOf(map.get("state")).startsWith("01")) {
							// 判断有没有添加过
							if (channelManager.ChannelIsExist(map.get("address").toString()+"01")) {
								Channel channel2 = channelManager.GetChannel(map.get("address").toString()+"01");
								channel2.setName(map.get("name").toString() + "-通道一");
								channel2.setPosition(1);
								chal.add(channel2);
							} else {
								id = id + 1;
								Channel channel = new Channel();
								channel.setChannelId(id);
								channel.setName(map.get("name").toString() + "-通道一");
								channel.setAddress(map.get("address").toString()+"01");
								channel.setNetid("23");
								channel.setInitialstate(shangDianZhuangTai);
								channel.setPosition(1);
								channel.setChannelType(ChannelType.DIMMER_LIGHT);
								channel.setControllerId(controllerId);
								chal.add(channel);
							}
						} else {
							id = id + 1;
							Channel channel = new Channel();
							channel.setChannelId(id);
							channel.setName(map.get("name").toString() + "-通道一");
							channel.setAddress(map.get("address").toString()+"01");
							channel.setNetid("23");
							channel.setInitialstate(shangDianZhuangTai);
							channel.setPosition(1);
							channel.setChannelType(ChannelType.DIMMER_LIGHT);
							channel.setControllerId(controllerId);
							if (map.get("version") != null) {
								channel.setVersion(map.get("version").toString());
							}
							chal.add(channel);
						}
						if (String.valueOf(map.get("state")).startsWith("01")) {
							// 判断有没有添加过
							if (channelManager.ChannelIsExist(map.get("address").toString()+"02")) {
								Channel channel2 = channelManager.GetChannel(map.get("address").toString()+"02");
								channel2.setName(map.get("name").toString() + "-通道二");
								channel2.setPosition(2);
								chal.add(channel2);
							} else {
								id = id + 1;
								Channel channel = new Channel();
								channel.setChannelId(id);
								channel.setName(map.get("name").toString() + "-通道二");
								channel.setAddress(map.get("address").toString()+"02");
								channel.setNetid("23");
								channel.setInitialstate(shangDianZhuangTai);
								channel.setPosition(2);
								channel.setChannelType(ChannelType.DIMMER_LIGHT);
								channel.setControllerId(controllerId);
								chal.add(channel);
							}
						} else {
							id = id + 1;
							Channel channel = new Channel();
							channel.setChannelId(id);
							channel.setName(map.get("name").toString() + "-通道二");
							channel.setAddress(map.get("address").toString()+"02");
							channel.setNetid("23");
							channel.setInitialstate(shangDianZhuangTai);
							channel.setPosition(2);
							channel.setChannelType(ChannelType.DIMMER_LIGHT);
							channel.setControllerId(controllerId);
							chal.add(channel);
						}
					} else if (Integer.parseInt(map.get("type").toString()) == ChannelType.CHAZUO_ZHIXINGQI
								||Integer.parseInt(map.get("type").toString()) == ChannelType.DENGTOU_OR_DENGZUO_ZHIXINGQI) {
						// Socket and lamp-holder executor rows keep their scanned type and copy
						// the version on both new-channel paths.
						if (String.valueOf(map.get("state")).startsWith("01")) {
							// 判断有没有添加过
							if (channelManager.ChannelIsExist(map.get("address").toString())) {
								Channel channel2 = channelManager.GetChannel(map.get("address").toString());
								channel2.setName(map.get("name").toString());
								chal.add(channel2);
							} else {
								id = id + 1;
								Channel channel = new Channel();
								channel.setChannelId(id);
								channel.setName(map.get("name").toString());
								channel.setAddress(map.get("address").toString());
								channel.setNetid("23");
								channel.setInitialstate(shangDianZhuangTai);
								channel.setChannelType(Integer.parseInt(map.get("type").toString()));
								channel.setControllerId(controllerId);
								if (map.get("version") != null) {
									channel.setVersion(map.get("version").toString());
								}
								chal.add(channel);
							}
						} else {
							id = id + 1;
							Channel channel = new Channel();
							channel.setChannelId(id);
							channel.setName(map.get("name").toString());
							channel.setAddress(map.get("address").toString());
							channel.setNetid("23");
							channel.setInitialstate(shangDianZhuangTai);
							channel.setChannelType(Integer.parseInt(map.get("type").toString()));
							channel.setControllerId(controllerId);
							if (map.get("version") != null) {
								channel.setVersion(map.get("version").toString());
							}
							chal.add(channel);
						}
					}else {
	
						// Every other type keeps its scanned type, which includes the sub-channel
						// rows made by DuotongShuxin and ChaxunRGB.
						if (String.valueOf(map.get("state")).startsWith("01")) {
							// 判断有没有添加过
							if (channelManager.ChannelIsExist(map.get("address").toString())) {
								Channel channel2 = channelManager.GetChannel(map.get("address").toString());
								channel2.setName(map.get("name").toString());
								chal.add(channel2);
	
							} else {
								id = id + 1;
								Channel channel = new Channel();
								channel.setChannelId(id);
								channel.setName(map.get("name").toString());
								channel.setAddress(map.get("address").toString());
								channel.setNetid("23");
								channel.setInitialstate(shangDianZhuangTai);
								channel.setChannelType(Integer.parseInt(map.get("type").toString()));
								channel.setControllerId(controllerId);
								if (map.get("version") != null) {
									channel.setVersion(map.get("version").toString());
								}
								chal.add(channel);
							}
						} else {
							id = id + 1;
							Channel channel = new Channel();
							channel.setChannelId(id);
							channel.setName(map.get("name").toString());
							channel.setAddress(map.get("address").toString());
							channel.setNetid("23");
							channel.setInitialstate(shangDianZhuangTai);
							channel.setChannelType(Integer.parseInt(map.get("type").toString()));
							channel.setControllerId(controllerId);
							// A fresh channel records the row's baseaddress as its spare;
							// sub-channel rows carry their parent device address there, and tihuan
							// copies that spare onto the stored channel or sensor it replaces.
							if (map.get("baseaddress") != null
									&& !StringTool.getIsNull(map.get("baseaddress").toString())) {
								channel.setSpare(map.get("baseaddress").toString());
							}
							if (map.get("version") != null) {
								channel.setVersion(map.get("version").toString());
							}
	
							chal.add(channel);
						}
					}
				}
			}
		}
		// May be empty when no row is checked, or when the first checked row is already stored.
		return chal;
	}

	/**
	 * Only click listeners are registered; the select-all box is handled in onClick, and
	 * onCheckedChanged is not attached here.
	 */
	private void click() {
		search_channel_TV.setOnClickListener(this);
		tinajia_sousuo_checkBox.setOnClickListener(this);
		findViewById(R.id.zidongtinajia_kongzhiqi_LL).setOnClickListener(this);

		tinajia_sousuo_checkBox.setOnClickListener(this);
	}

	@Override
	public void uploadFile() {

	}

	@Override
	public void uploadFail(String mes, int result) {

	}

	/**
	 * After a finished upload the controller connections and map are rebuilt, then message 4 hands
	 * the result back and closes the screen.
	 */
	@Override
	public void uploadComplete(String mes) {

		controlBL.AddInitConnection();
		controlBL.GenerateMap();

		handler.sendEmptyMessage(4);

		isAtThisUI = false;

	}

	/**
	 * Dismissing and nulling the dialog lets later handler steps check for null instead of
	 * dismissing twice.
	 */
	@Override
	public void closeProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public void click(View view, boolean state) {
	}

	@Override
	public void getstop() {

	}

	@Override
	public void getgo() {

	}

	private List<Map<String, Object>> searchSource;
	private List<Map<String, Object>> weiArray;
	private List<Map<String, Object>> yiArray;

	/**
	 * Handles the select-all box, the controller selector and the search label.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tinajia_sousuo_checkBox:
			// The box's new state is written into every row, so one tap checks or unchecks the
			// whole list.
			boolean isCheck = tinajia_sousuo_checkBox.isChecked();
			for (int i = 0; i < searchSource.size(); i++) {
				Map<String, Object> map = searchSource.get(i);
				map.put("checked", isCheck);
			}
			adapter.notifyDataSetChanged();

			break;
		case R.id.zidongtinajia_kongzhiqi_LL:

			showtankuang(kongzhiqizus, zidongtinajia_kongzhiqi_TV, zidongtinajia_kongzhiqi_IV);

			break;
		case R.id.search_channel_TV:// 搜索设备
			// Each search resets the counters, flags and lists, shows the progress dialog, starts
			// the timeout loop and then sends the search request. A new adapter is bound over the
			// cleared searchSource.
			if (controllerId != 0) {
				// Allows about 20 seconds without a newly found device before the runnable ends
				// the search.
				MAX_COUNT = 20;
				upload.clear();
				run = true;
				isFirst = true;
				// Common.currentCount is the idle counter the runnable increments each second and
				// mSearchedChannel resets on each found device.
				Common.currentCount = 0;
				sousuo_quanxuan_LinearLayout.setVisibility(View.GONE);
				isNOdialog = false;
				isno = false;
				progressDialog = MYProgrssDialog.createProgrssDialog(this);
				progressDialog.shows(progressDialog, getResources().getString(R.string.str_in_the_search),
						0, 0);
				searchSource.clear();
				weiArray.clear();
				yiArray.clear();
				if (searchSource != null) {
					tinajia_sousuo_checkBox.setVisibility(View.VISIBLE);

				}
				channelList = channelManager.GetAllChannelsG();
				// Generated names restart from 1 and are checked against freshly loaded stored
				// channels, so numbers from an earlier search are not carried over.
				channelNum = 0;
				Common.currentCount = 0;
				// The timeout loop starts before the search request, so the idle count runs even
				// if no device ever answers.
				timeoutHandler.post(myRunnable);
				controlBL.searchChannelByJson(controllerId, 32);
				adapter = new Deng_MuBan_Adapter(this, searchSource, 0, isErciTihuan);
				adapter.setH(screenHeight);
				adapter.setW(screenWidth);
				shezhi_muban_lv.setAdapter(adapter);
			} else {
				Toast.makeText(Deng_MuBanActivity.this,
						getResources().getString(R.string.str_connect_controller_warning), Toast.LENGTH_LONG).show();
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows are read at position - 1, so list position 1 maps to searchSource index 0;
		// updateIndex keeps the raw position for baocun. Rows whose title says already added
		// cannot be renamed.
		updateIndex = position;
		Map<String, Object> map = searchSource.get((position - 1));

		if (getResources().getString(R.string.str_added).equals(map.get("state_title"))) {
			return;
		}
		xiugaimingcheng(map);

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		for (int i = 0; i < searchSource.size(); i++) {
			Map<String, Object> map = searchSource.get(i);
			map.put("checked", isChecked);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Pairing error step: past the end of channels the progress dialog closes and clickNum resets;
	 * otherwise currentIndex moves on. Any exception is only printed.
	 */
	@Override
	public void error() {
		try {
			if (currentIndex > channels.size() - 1) {
				if (progressDialog != null) {
					progressDialog.dismiss();
					clickNum = 0;
				}
				return;
			} else {
				currentIndex++;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void success(String mes) {
		Toast.makeText(Deng_MuBanActivity.this, getResources().getString(R.string.str_call_out_succeed),
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void PairSuccess(Channel channel) {

	}

	/**
	 * A failed pairing moves on to pair the next channel in channels; at the last channel the
	 * progress dialog closes instead.
	 */
	@Override
	public void PairFailure() {
		if (currentIndex >= channels.size() - 1) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			return;
		} else {
			currentIndex++;

			controlBL.pairChannelByJson(controllerId, channels.get(currentIndex));

		}

	};

	@Override
	public void download_error(int result, int currentCount) {

	}

	@Override
	public void downloadComplete(byte[] bytes, String mes, String path) {

	}

	@Override
	public void download_Lack(int zong, int tongbu, int yasuo) {

	}

	@Override
	public void update_12(int alltotal, int total) {

	}

	/**
	 * 修改受控名称
	 * 
	 * @param hashMap
	 */
	private void xiugaimingcheng(Map<String, Object> hashMap) {

		// Rename dialog for one search row, prefilled with the row's current name.
		final AlertDialog dlg = new AlertDialog.Builder(new ContextThemeWrapper(Deng_MuBanActivity.this,
				R.style.AppBaseTheme)).create();
		dlg.getWindow().setGravity(Gravity.CENTER);
		final xiugai_mingcheng_dialog_view del = new xiugai_mingcheng_dialog_view(Deng_MuBanActivity.this);
		String mingcheng = hashMap.get("name").toString();
		del.setedittext(mingcheng);

		List<huilu> list2 = new ArrayList<huilu>();
		List<Area> list = areaManager.GetAllAreas();
		// Areas with ids -1 and 1 are left out, and the area picker is only filled when more than
		// one area exists; otherwise the dialog gets no area list.
		if (list != null && list.size() > 1) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getAreaId() != -1 && list.get(i).getAreaId() != 1) {
					huilu h1 = new huilu();
					h1.setConfig_type(0);
					h1.setName(list.get(i).getName());
					h1.setId(list.get(i).getAreaId());
					list2.add(h1);
				}
			}
			del.setoncli(list2, searchSource);
		}

		del.setMyListener(new xiugai_mingcheng_dialog_view.MYonclickListener() {

			@Override
			public void quxiao() {
				dlg.dismiss();
			}

			@Override
			public void queding(String mingcheng, int areaId) {

				// The chosen name and area are applied through baocun before the dialog closes.
				Deng_MuBanActivity.this.baocun(mingcheng, areaId);
				dlg.dismiss();
			}
		});

		dlg.setCanceledOnTouchOutside(true);

		dlg.setView(del);
		dlg.show();
	}

	/**
	 * 判断地址 是是否已经在得列表中
	 * 
	 * @param address
	 */
	private boolean isExists(String address) {
		// Duplicate filter for search results: an address already in either list means the device
		// was reported earlier in this search. Both lists are scanned linearly, weiArray first.
		boolean isHave = false;
		for (int i = 0; i < weiArray.size(); i++) {
			Map<String, Object> map = weiArray.get(i);
			if (map.get("address").toString().equals(address)) {
				isHave = true;
				break;
			}
		}
		if (!isHave) {
			for (int i = 0; i < yiArray.size(); i++) {
				Map<String, Object> map = yiArray.get(i);
				if (map.get("address").toString().equals(address)) {
					isHave = true;
					break;
				}
			}
		}
		return isHave;

	}

	/**
	 * 设置名称
	 * 
	 * @param channel
	 * @return 第一项是指名称，第二项是指状态
	 */
	private String[] getNewChannelName(Channel channel) {
		// Returns {name, state title}. A stored channel whose first 8 address characters equal the
		// scanned address (ignoring case) yields the stored name up to its first "-" and the
		// already-added title; e.g. stored "00A1B2C301" named "Hall-通道一" matched by "00A1B2C3"
		// gives "Hall". Otherwise the next free numbered name is generated with the not-yet-added
		// title.
		String[] returnChannel = new String[2];
		try {
			for (Channel cc : channelList) {
				if(cc.getAddress()!=null&&cc.getAddress().length()>=8&&
						channel.getAddress()!=null&&channel.getAddress().length()>=8){
					if (cc.getAddress().substring(0, 8).equalsIgnoreCase(channel.getAddress())) {
						String ns[] = cc.getName().split("-");
						returnChannel[0] = ns[0];
						returnChannel[1] = getResources().getString(R.string.str_added);
						return returnChannel;
					}
				}
			}

			// channelNum persists across calls and is reset only when a search starts; with stored
			// names using numbers 1 and 2 and channelNum 0, the loop tries 1, then 2, and returns
			// 3. Infrared switches get the UIChuanganqi string as prefix, other devices the
			// actuator string.
			while (true) {
				channelNum = channelNum + 1;
				String name1 = "";
				if (isHongwaiKaiguan(channel.getChannelType())) {
					name1 = getResources().getString(R.string.UIChuanganqi) + String.valueOf(channelNum);
				} else {
					name1 = getResources().getString(R.string.actuator) + String.valueOf(channelNum);
				}

				boolean isHave = false;
				for (int i = 0; i < channelList.size(); i++) {
					Channel c = channelList.get(i);
					// 多通道
					if (channel.getChannelType() == ChannelType.TONGDAO_12
							|| c.getChannelType() == ChannelType.TONGDAO_TIAOGUANG
							|| MY_Seguan_Tools.isSeGuangDuolu(Integer.toHexString(c.getChannelType()))) {
						// ---- 多通道
						int cmax = DuoTongdaoUtil.getMAX(c.getChannelType());
						// For multi-channel cases a candidate also counts as taken when any
						// "name-1" to "name-max" sub-channel name exists, with max from
						// DuoTongdaoUtil.getMAX of the stored channel's type.
						for (int y = 0; y < cmax; y++) {
							String tname = name1 + "-" + (y + 1);
							if (c.getName().equalsIgnoreCase(tname)) {
								isHave = true;
								break;
							}
						}
						if (isHave) {
							break;
						}
						// -----
					}
					if (c.getName().equalsIgnoreCase(name1)) {
						isHave = true;
						break;
					}
				}
				
				// Non-TONGDAO_12 devices get a placeholder added to channelList, which reserves
				// the name for the rest of this search; TONGDAO_12 copies reserve nothing.
				if (!isHave) {
					if (ChannelType.TONGDAO_12 != channel.getChannelType()) {
						Channel channel2 = new Channel();
						channel2.setAddress(channel.getAddress());
						channel2.setName(name1);
						channelList.add(channel2);
					}
					returnChannel[0] = name1;
					returnChannel[1] = getResources().getString(R.string.str_did_add);
					return returnChannel;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// On any exception the row is named "error" and treated as a new device.
			returnChannel[0] = "error";
			returnChannel[1] = getResources().getString(R.string.str_did_add);
			return returnChannel;
		}
	}

	private int channelNum = 0;

	/**
	 * Called for each device the search reports. Addresses already listed are dropped. The device
	 * is listed once as reported; fan multi-function and retrofit backlight devices are listed
	 * again as a TONGDAO_12 copy keeping the original type in channelDefType, with pass 1.
	 */
	@Override
	public void searchedChannel(Channel channel) {// 扫描出

		boolean isExists = isExists(channel.getAddress());
		if (isExists) {
			return;
		}
		mSearchedChannel(channel,0);///非多通道
		if (channel.getChannelType() == ChannelType.FENGJIDUOGONGNENG || SensorType.isGaizaoBeiguang(channel.getChannelType())) {
			Channel channel2=new Channel();
			channel2.setChannel(channel);
			channel2.setChannelType(ChannelType.TONGDAO_12);
			channel2.setChannelDefType(channel.getChannelType());
			channel2.version=channel.version;
			channel2.setRssiStr(channel.getRssiStr());
			mSearchedChannel(channel2,1);///多通道
		}
	}

	/**
	 * Lists one device when its type is a known channel type or an infrared switch. Each accepted
	 * device resets the idle counter, so the search keeps running while devices keep arriving.
	 */
	private void mSearchedChannel(Channel channel, int pass) {// 扫描出
		try {
			Common.currentCount=0;
			if (ChannelType.isChannelType(channel.getChannelType()) || isHongwaiKaiguan(channel.getChannelType())) {
				isNOdialog = true;
				String[] strs = getNewChannelName(channel);
				HashMap<String, Object> hashMap = new HashMap<String, Object>();
				hashMap.put("name", strs[0]);
				hashMap.put("address", channel.getAddress());
				hashMap.put("type", channel.getChannelType());
				hashMap.put("state", channel.getPairState());
				hashMap.put("state_title", strs[1]);

				// pass 1 changes only strs, after state_title was already written, so the copy is
				// always filed as new and checked while its title still shows the result of the
				// name lookup.
				if (pass == 1) {
					strs[1] = getResources().getString(R.string.str_did_add);
				}
				hashMap.put("channel_state", true);
				hashMap.put("checked", false);
				// Only the first device is shown immediately through message 0; later ones wait
				// for message 1. The same map also goes into weiArray or yiArray below, and
				// message 1 clears searchSource before refilling it, so it is not listed twice.
				if (!isErciTihuan) {
					if (isFirst) {
						isFirst = false;
						searchSource.add(hashMap);
						handler.sendEmptyMessage(0);
					}
				}
				if (strs[1].equals(getResources().getString(R.string.str_did_add))) {
					hashMap.put("checked", true);
					weiArray.add(hashMap);
				} else {
					yiArray.add(hashMap);
				}
				Common.currentCount=0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only sets flags: the runnable sees run false on its next tick and sends message 2, and isno
	 * selects the timeout toast if nothing was found.
	 */
	@Override
	public void searchIsComplete() {// 搜索结束
		isno = true;
		run = false;

	}

	/**
	 * Message codes: 0 first result, 1 periodic list refresh, 2 search or upload end, 3 download
	 * done, 4 upload done, 5 reset, 6 upload started, 8 progress update. Every case runs inside a
	 * catch that only prints.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(@NonNull Message arg0) {
			try {
				// Progress updates return early and skip the log line and the switch below.
				if (arg0.what == MSG_WHAT_PROGRESSNUM) {// 计算进度发送的消息
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.setprogress(Common.progressnumm);
					}
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			DebugLog.E_Z("-msg.what---" + arg0.what);
			try {

				switch (arg0.what) {
				case 0:
					sousuo_quanxuan_LinearLayout.setVisibility(View.VISIBLE);
					adapter.notifyDataSetChanged();
					break;
				case 1:

					clickNum = 0;
					// Rebuilds the list with new rows first, then stored rows, which are left out
					// in replacement mode; nothing changes until at least one row exists.
					if (yiArray.size() > 0 || weiArray.size() > 0) {
						sousuo_quanxuan_LinearLayout.setVisibility(View.VISIBLE);
						searchSource.clear();
						searchSource.addAll(weiArray);
						if (!isErciTihuan) {
							searchSource.addAll(yiArray);
						}
						adapter.notifyDataSetChanged();
					}
					break;

				case 2:
					// End of a search or upload: the ControlBL buffer is reset and the progress
					// dialog is closed before the result is handled.
					controlBL.resetBuffer();
					if (progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
					}

					// The upload branch runs only while isup is set. The timeout runnable clears
					// isup just before sending this message, so a search end always takes the else
					// branch.
					if (isup) {

						if (yiArray.size() <= 0 && weiArray.size() <= 0) {

							// Upload success and timeout messages are only toasted; any other
							// message is first offered to YtlAppliction.showDialog, with a toast
							// when that returns false.
							if (upload.getMes().equals(getResources().getString(R.string.str_configuration_up_succeed))
									|| upload.getMes().equals(getResources().getString(R.string.over_time)) ) {
								
								Toast.makeText(getBaseContext(), upload.getMes(), Toast.LENGTH_SHORT).show();
							} else {
								boolean showDialog = YtlAppliction.getInstance().showDialog(upload.getMes());
								if (!showDialog) {
									Toast.makeText(getBaseContext(), upload.getMes(), Toast.LENGTH_SHORT).show();
								}
							}

							Appstore.ifFree = true;
						} else {
							sousuo_quanxuan_LinearLayout.setVisibility(View.VISIBLE);
							searchSource.clear();
							searchSource.addAll(weiArray);
							if (!isErciTihuan) {
								searchSource.addAll(yiArray);
							}
							// Each row stores its current list index under "num".
							for (int i = 0; i < searchSource.size(); i++) {
								Map<String, Object> map = searchSource.get(i);
								map.put("num", i);
							}
							adapter.notifyDataSetChanged();
						}
					} else {
						try {
							// Select-all mirrors whether every row is checked, and an empty list
							// counts as all checked. A row without "checked" throws in the cast,
							// and the empty catch leaves the box as it was.
							boolean isAllYFC = true;
							for (int i = 0; i < searchSource.size(); i++) {
								Map<String, Object> map = searchSource.get(i);
								if (!(Boolean) map.get("checked")) {
									isAllYFC = false;
								}
							}
							if (isAllYFC) {
								tinajia_sousuo_checkBox.setChecked(true);
							} else {
								tinajia_sousuo_checkBox.setChecked(false);
							}
						} catch (Exception e) {

						}

						// Toasts only when the list is empty and no listable device was ever
						// reported: the timeout text if the search reported completion, the
						// disconnect text otherwise.
						if (!(searchSource.size() != 0 || isNOdialog)) {
							if (isno) {
								Toast.makeText(getBaseContext(),
										getResources().getString(R.string.over_time), Toast.LENGTH_LONG).show();
							} else {

								Toast.makeText(getBaseContext(), getResources().getString(R.string.duankai),
										Toast.LENGTH_LONG).show();

							}
						}
						// 多通道查询
						DuotongShuxin();
					}
					break;
				// Download finished: flags are reset, the screen closes, and the scene, light and
				// common views are refreshed if they exist.
				case 3:
					isup = false;
					Common.currentCount = 0;
					if (progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
					}

					Toast.makeText(Deng_MuBanActivity.this,
							getResources().getString(R.string.str_configuration_download_succeed), Toast.LENGTH_SHORT)
							.show();
					// Appstore flags tell other screens whether to refresh after this download.
					Appstore.isgengxin_saomiao = false;

					isAtThisUI = false;

					Deng_MuBanActivity.this.finish();

					Appstore.xiazaipeizhi();
					if (changjing_view.view != null) {
						changjing_view.view.initData();
					}
					if (dengguang_view.view != null) {
						dengguang_view.view.initData();
					}
					Appstore.isgengxin_shouye_dengguang = true;
					// 常用
					if (changyong_view.view != null) {
						changyong_view.view.initData();
					}
					break;
				// Upload finished: configuration is reloaded, the screen closes with RESULT_OK,
				// and every controller's status is rewritten from the upload result.
				case 4:
					Appstore.xiazaipeizhi();
					isup = false;
					Common.currentCount = 0;
					if (progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
					}

					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					// entities is put into the result as it stands; nothing in this class adds to
					// it.
					bundle.putSerializable("entities", entities);
					intent.putExtras(bundle);
					Deng_MuBanActivity.this.setResult(RESULT_OK, intent);

					Deng_MuBanActivity.this.finish();

					if (dengguang_view.view != null) {
						dengguang_view.view.initData();
					}
					Appstore.isgengxin_shouye_dengguang = true;

					List<Controller> controllers2 = controllerManager.GetAllControllers();
					// A controller whose address appears in the upload success list gets status
					// "0", every other controller "1"; empty entries in the list are skipped.
					for (Controller controller : controllers2) {
						boolean istrue = false;
						Iterator<String> it = upload.getsuccessList().iterator();
						while (it.hasNext()) {
							String contr = it.next();
							if (!commonTool.getIsNull(contr)) {
								if (contr.equals(controller.getAddress())) {
									istrue = true;
									break;
								}
							}
						}
						if (istrue) {
							controller.setStatus("0");
						} else {
							controller.setStatus("1");
						}
						controllerManager.UpdateControllerstatus(controller);
					}

					Toast.makeText(Deng_MuBanActivity.this, upload.getMes(), Toast.LENGTH_SHORT).show();
					isAtThisUI = false;

					// The timeout loop is stopped here because the screen has finished and no
					// search end will follow.
					timeoutHandler.removeCallbacks(myRunnable);
					break;
				case 5:
					isup = false;
					Common.currentCount = 0;
					if (progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
					}
					isAtThisUI = false;
					break;
				// Upload started: a progress dialog opens and isup switches the runnable to
				// sending progress messages.
				case 6:
					progressDialog = MYProgrssDialog.createProgrssDialog(Deng_MuBanActivity.this);
					progressDialog.shows(progressDialog, getResources().getString(R.string.str_configuration_up),
							1);
					isup = true;
					Common.progressnumm = 1;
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

	/**
	 * Reset by message 1 and error; not read elsewhere in this class.
	 */
	private int clickNum = 0;

	/**
	 * 点击控制器，弹出菜单
	 */
	private void showtankuang(final String[] wen, final View text, final View data) {
		// Shows the controller names in a dropdown below the label and rotates the arrow image
		// while it is open.
		DebugLog.E_Z("ddddddddddddddd" + wen.length);
		Animation animation = AnimationUtils.loadAnimation(Deng_MuBanActivity.this, R.anim.rotale_left);
		data.startAnimation(animation);
		LayoutInflater layoutInflater = LayoutInflater.from(Deng_MuBanActivity.this);
		View view = layoutInflater.inflate(R.layout.dialog_shouye_changyong, null);
		LinearLayout neirong_LL = (LinearLayout) view.findViewById(R.id.neirong_LL);

		neirong_LL.removeAllViews();
		for (int i = 0; i < wen.length; i++) {
			View view2 = layoutInflater.inflate(R.layout.dialog_shouye_changyong_item, null);
			TextView textView = (TextView) view2.findViewById(R.id.item_TV);
			textView.setText("" + wen[i]);
			neirong_LL.addView(view2);
		}

		// The popup is as wide as the label; being focusable with a background lets an outside
		// touch dismiss it.
		final PopupWindow pop = new PopupWindow(view, text.getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT, true);

		pop.setBackgroundDrawable(new BitmapDrawable());

		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		int xPos = (view.getMeasuredWidth());
		pop.showAsDropDown(text, xPos, -(text.getHeight()));

		// Runs on every dismissal, by selection or outside touch, so the arrow always turns back.
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				Animation animation = AnimationUtils.loadAnimation(Deng_MuBanActivity.this, R.anim.rotale_right);
				data.startAnimation(animation);
			}
		});

		View.OnClickListener menuItemClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag is the row index set below; it indexes controllers because wen was built
				// in the same order.
				int num = Integer.parseInt(v.getTag().toString());
				controllerId = controllers.get(num).getControllerId();
				((TextView) text).setText("" + wen[num]);
				if (adapter != null) {
					adapter.setController(controllerManager.GetController(controllerId));
				}
				pop.dismiss();
			}
		};

		// Tags and listeners are set after all rows are added, so getChildAt(i) matches row i.
		for (int i = 0; i < wen.length; i++) {
			neirong_LL.getChildAt(i).setTag(i);
			neirong_LL.getChildAt(i).setOnClickListener(menuItemClickListener);

		}

	}

	/**
	 * Counts 200 ms ticks; every fifth tick (one second) advances the idle counter.
	 */
	private int num = 0;// 判断到了第五次超时

	/**
	 * Ticks every 200 ms. Ends the search with message 2 when run is cleared or the idle counter
	 * reaches MAX_COUNT, which also resets Common.dynamicIP. With MAX_COUNT 20, a search with no
	 * new device for about 20 seconds ends, since each found device resets the counter. While an
	 * upload runs, the other ticks send progress message 8.
	 */
	private Runnable myRunnable = new Runnable() {

		@Override
		public void run() {
			if (!run) {
				Common.currentCount = 0;
				isup = false;
				handler.sendEmptyMessage(2);
				return;
			}
			if (Common.currentCount >= MAX_COUNT) {
				Common.dynamicIP = 0;
				Common.currentCount = 0;
				isup = false;
				handler.sendEmptyMessage(2);
				return;
			}

			// Reposting happens before the counting, so only the two early returns above stop the
			// loop.
			timeoutHandler.postDelayed(this, 200);
			num = num + 1;
			// During a search each second also triggers a list refresh through message 1; during
			// an upload it does not.
			if (num >= 5) {
				Common.currentCount++;
				if (!isup) {

					handler.sendEmptyMessage(1);
				}
				num = 0;
			} else {
				if (isup) {
					handler.sendEmptyMessage(8);
				}
			}

		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Matches the code the timeout runnable sends during an upload.
	 */
	private final static int MSG_WHAT_PROGRESSNUM = 8;

	/**
	 * Keeps getIntent current; onCreate does not run again, so the extras are not re-read.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}

	// --------------------------------多通道
	private HongwaiManager hongwaiMananger;

	// 多通道 控制模块 ----------------
	private void DuotongShuxin() {
		// The local channelList shadows the field of the same name; getNewChannelName keeps using
		// the field.
		List<Channel> channelList = new ArrayList<Channel>();
		final List<Map<String, Object>> removes = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < searchSource.size(); i++) {
			Map<String, Object> map = searchSource.get(i);
			Channel channel = new Channel();
			channel.setName(map.get("name").toString());
			channel.setAddress(map.get("address").toString());
			channel.setChannelType(Integer.parseInt(map.get("type").toString()));
			if (map.get("version") != null) {
				channel.version = (map.get("version").toString());
			}
			if(channel.getChannelType()==ChannelType.TONGDAO_12
					||channel.getChannelType()==ChannelType.TONGDAO_TIAOGUANG
					||MY_Seguan_Tools.isSeGuangDuolu(Integer.toHexString(channel.getChannelType()))){
				channelList.add(channel);
				removes.add(map);
			}
		}
		// With no multi-channel rows the RGB step runs at once; otherwise it runs after the
		// multi-channel query returns.
		if (channelList.size() == 0) {
			ChaxunRGB();
			return;
		}
		DuoTongdaoUtil d_tongdaoUtil = new DuoTongdaoUtil();
		// The callback gets the queried channels; each one's original row is replaced by one row
		// per usable sub-channel.
		d_tongdaoUtil.DuotongDaoChaxun(this, channelList, new ShezhiListener() {

			@Override
			public void Shezhireturn(Object o) {
				List<Channel> list = (List<Channel>) o;
				if (list != null) {
					for (int i = 0; i < list.size(); i++) {
						Channel channel = list.get(i);
						for (int j = 0; j < removes.size(); j++) {
							Map<String, Object> map = removes.get(j);
							String address = map.get("address").toString();
							// The original row is removed from all three lists by matching
							// address, ignoring case.
							if(channel.getAddress().equalsIgnoreCase(address)){
								searchSource.remove(map);
								yiArray.remove(map);
								weiArray.remove(map);
								break;
							}
						}
						// param stays null when the device returns no parameter, and then no
						// sub-channel rows are added for it. A non-empty param is run through
						// TouchuanUtil.puJianchaNum, parsed as hex and turned into a bit string.
						String param = null;
						if (!StringTool.getIsNull(channel.getParam())) {
							param = channel.getParam();
							param = TouchuanUtil.puJianchaNum(param, 4);

							param = Integer.toBinaryString(Integer.parseInt(param,
									16));
							param = TouchuanUtil.puJianchaNum(param, 16);

						}
						String channelName = channel.getName();
						String addrTrue=channel.getAddress();
						int max = DuoTongdaoUtil.getMAX(channel.getChannelType(), param);
						for (int j = 0; j < max; j++) {
							String tname = channelName + "-" + (j + 1);
							// Sub-channel j+1 gets the uppercase hex of j+1 as first character
							// plus characters 1 to 7 of the base address; e.g. base "1A2B3C4D"
							// gives "1A2B3C4D" for j=0 and "CA2B3C4D" for j=11.
							channel.setAddress(Integer.toHexString(j+1).toUpperCase()+TouchuanUtil.mySubstring(channel.getAddress(), 1, 7));

							// Bits are read from the right: character length-1-j stands for
							// sub-channel j+1, and a "0" skips it; e.g. a bit string ending in 101
							// adds sub-channels 1 and 3 and skips 2.
							if (!StringTool.getIsNull(param)
									&& !"0".equalsIgnoreCase(TouchuanUtil.mySubstring(param,
											param.length() - 1 - j, 1)))

							{
								HashMap<String, Object> hashMap = new HashMap<String, Object>();
								hashMap.put("address", channel.getAddress());
								hashMap.put("type", channel.getChannelType());
								hashMap.put("state", channel.getPairState());
								hashMap.put("forward", channel.getForward());
								hashMap.put("baseaddress", addrTrue);
								hashMap.put("channel_state", true);
								hashMap.put("checked", false);
								hashMap.put("version", channel.version);
								// The lookup only decides new or stored; the row name is the
								// device name plus "-" and the sub-channel number.
								String strs[] = getNewChannelName(channel);
								hashMap.put("name", tname);
								hashMap.put("state_title", strs[1]);
								if (strs[1].equals(getResources().getString(R.string.str_did_add))) {
									hashMap.put("checked", true);
									weiArray.add(hashMap);
								} else {
									yiArray.add(hashMap);
								}
								searchSource.add(hashMap);
							}
						}
					}
				}
				// Rows added to searchSource above are discarded; the list is rebuilt from
				// weiArray and yiArray so new rows stay first.
				searchSource.clear();
				searchSource.addAll(weiArray);
				if (!isErciTihuan) {
					searchSource.addAll(yiArray);
				}
				DebugLog.E_Z("==searchSource=" + searchSource.size());
				adapter.notifyDataSetChanged();

				// The RGB query always follows, so both steps finish on every search end that
				// reaches here.
				ChaxunRGB();
			}
		});

	}

	/**
	 * Splits RGB controller rows. The query runs even with an empty list, and the callback
	 * rebuilds searchSource either way.
	 */
	private void ChaxunRGB() {
		List<Channel> rgbList = new ArrayList<Channel>();
		final List<Map<String, Object>> removes = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < searchSource.size(); i++) {
			Map<String, Object> map = searchSource.get(i);
			Channel channel = new Channel();
			channel.setName(map.get("name").toString());
			channel.setAddress(map.get("address").toString());
			channel.setChannelType(Integer.parseInt(map.get("type").toString()));
			if (channel.getChannelType() == ChannelType.TONGDAO_RGB) {
				rgbList.add(channel);
				removes.add(map);
			}
		}
		RGBchannelUtil rgb = new RGBchannelUtil();
		// Only returned channels with a parameter are processed; their original row is removed
		// from all three lists before the mode check.
		rgb.MoshiRGBChaxun(Deng_MuBanActivity.this, rgbList, 0, new ShezhiListener() {

			@Override
			public void Shezhireturn(Object o) {
				
				List<Channel> selectedChannels=(List<Channel>)o;
				if(selectedChannels!=null){
					for (int i = 0; i < selectedChannels.size(); i++) {
						Channel channel=selectedChannels.get(i);
						if (!StringTool.getIsNull(channel.getParam())) {
							Map<String, Object> removeMap=null;
							for(int j=0;j<removes.size();j++){
								if(channel.getAddress().equalsIgnoreCase(removes.get(j).get("address").toString())){
									removeMap=removes.get(j);
									searchSource.remove(removeMap);
									yiArray.remove(removeMap);
									weiArray.remove(removeMap);
									break;
								}
							}

							String m=channel.getParam();
							// The first two characters are the colour mode, the next two the
							// temperature mode; e.g. param "0001..." gives mode "00" with "01",
							// which yields SE_WEN_2700. Only colour mode "00" adds rows.
							String colorModel=TouchuanUtil.mySubstring(m, 0, 2);
							String tempMode=TouchuanUtil.mySubstring(m, 2, 2);
							
							if("00".equals(colorModel)){
								int type=ChannelType.DIMMER_LIGHT;// 调光
								String tongdao="调光";
								if("01".equals(tempMode)){
									type=ChannelType.SE_WEN_2700;// 调色调光
									tongdao="调色调光";
								}
								
								// The derived channel replaces the first address character with
								// "2"; e.g. "1A2B3C4D" becomes "2A2B3C4D", and baseaddress keeps
								// the controller's own address.
								String address = "2" + channel.getAddress().substring(1);
								HashMap<String, Object> hashMap = new HashMap<String, Object>();
								hashMap.put("address", address);
								hashMap.put("type", type);
								hashMap.put("state", channel.getPairState());
								hashMap.put("forward", channel.getForward());
								hashMap.put("baseaddress", channel.getAddress());
								// 记录RGB控制器
								hashMap.put("Ext_dev_flag", channel.getExt_dev_flag());
								hashMap.put("channel_state", true);
								hashMap.put("checked", false);

								channel.setAddress(address);
								// The lookup uses the derived address, so it tells whether the
								// derived channel is already stored.
								String strs[] = getNewChannelName(channel);
								hashMap.put("name", channel.getName()+"-"+tongdao);
								hashMap.put("state_title", strs[1]);
								// 旧的
								if (removeMap != null) {
									// The old RGB row is re-added under the name suffix "-RGB",
									// into the list its title selects. With no old row found, the
									// new row is put into yiArray here as well.
									removeMap.put("name", channel.getName()+"-RGB");
									if (removeMap.get("state_title").toString().equals(getResources().getString(R.string.str_did_add))) {
										weiArray.add(removeMap);
									} else {
										yiArray.add(removeMap);
									}
								}else{
									yiArray.add(hashMap);
								}
								// 新的
								if (strs[1].equals(getResources().getString(R.string.str_did_add))) {
									hashMap.put("checked", true);
									weiArray.add(hashMap);
								} else {
									// A stored derived channel shows its stored name instead of
									// the generated one.
									hashMap.put("name", channelManager.GetChannel(channel.getAddress()).getName());
									yiArray.add(hashMap);
								}

							}
						}
					}
				}
				
				// Same rebuild as after the multi-channel step: new rows first, stored rows
				// omitted in replacement mode.
				searchSource.clear();
				searchSource.addAll(weiArray);
				if (!isErciTihuan) {
					searchSource.addAll(yiArray);
				}

				DebugLog.E_Z("==searchSource=" + searchSource.size());
				adapter.notifyDataSetChanged();
			}
		});
	}
	// ------------多通道 end --------------

	private ArrayList<shezhi_saomiao_entity> list;
	private ArrayList<shezhi_saomiao_entity> entities = new ArrayList<shezhi_saomiao_entity>();

	/**
	 * Reapplies the title bar background after the base class refresh.
	 */
	@Override
	public void refreshTitle() {
		super.refreshTitle();
		titleBarUI.setBeijing();

	}

	/**
	 * True for the five infrared and touch-screen switch types; those are handled as sensors in
	 * setting, tihuan and name generation.
	 */
	private boolean isHongwaiKaiguan(int type) {
		return SensorType.HONGWAIRENTIGANYING == type || SensorType.HONGWAIRENTIGANYINGWUYUAN == type || SensorType.HONGWAILEIDA == type || SensorType.CHUPINGKAIGUAN == type || SensorType.CHUPINGKAIGUAN_JICHANEG == type;
	}

	/**
	 * Applies a rename from the dialog to the row at updateIndex and to matching built channels.
	 * Always returns false, and the caller ignores it.
	 */
	private boolean baocun(String mingcheng, int areaid) {
		Map<String, Object> map = searchSource.get(updateIndex);

		for (int i = 0; i < channels.size(); i++) {
			Channel channel = channels.get(i);
			// A built channel whose 10-character address starts with the row address is a
			// two-channel sub-entry: it keeps the last "-" part of its name, or gets "-通道一" when
			// its last two address characters are "01" and "-通道二" otherwise.
			if (channel.getAddress().startsWith(map.get("address").toString()) && channel.getAddress().length() == 10) {
				String str[] = channel.getName().split("-");
				if (str != null && str.length > 1 && str[str.length - 1] != null && str[str.length - 1].length() > 0) {
					channel.setName(mingcheng + "-" + str[str.length - 1]);
				} else {
					channel.setName(
							mingcheng
									+ (channel.getAddress().substring(8).equalsIgnoreCase("01") ? "-通道一" : "-通道二"));
				}
			} else {
				channel.setName(mingcheng);
			}
		}

		// The row keeps the new name and the chosen area id; the adapter is refreshed to show
		// them.
		map.put("name", mingcheng);
		map.put("areaid", areaid);
		adapter.notifyDataSetChanged();
		return false;

	}
}
