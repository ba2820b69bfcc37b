/*
 * Main screen of the app: a bottom NavigationView picks which of three lazily built views (room,
 * scene, settings) fills the central FrameLayout. onCreate checks the stored token and project id
 * to decide whether a login or project screen opens first. It then starts the keep-alive services,
 * schedules the Bluetooth link, and builds the controller managers and control layer. Timer
 * threads, a single-thread pool and handlerUpdate run LAN searches, config-version checks and
 * channel-state queries, and they report back through `handler`, whose message codes drive prompts
 * and refreshes on the main thread. Static `activity`, `shouye` and `selected` let other screens
 * reach this instance and the current tab.
 */
package com.belvira.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.belvira.R;
import com.belvira.Yuyin.tools.Citiao_Tools;
import com.belvira.icontrol.behavior.ControlBehavior;
import com.belvira.icontrol.businesslogic.AreaManager;
import com.belvira.icontrol.businesslogic.ChannelGroupItemManager;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.businesslogic.DeviceStateManager;
import com.belvira.icontrol.businesslogic.IOperateListener;
import com.belvira.icontrol.businesslogic.SceneManager;
import com.belvira.icontrol.businesslogic.ShortCutManager;
import com.belvira.icontrol.businesslogic.XmlOrDatabaseOperator;
import com.belvira.icontrol.communication.CommunicationManager;
import com.belvira.icontrol.communication.UdpConnection;
import com.belvira.icontrol.datainterface.OnGetConfigVersionListener;
import com.belvira.icontrol.datainterface.OnSearchControllerListener;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.ChannelGroupItem;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.Scene;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.network.action.QueryChannelState;
import com.belvira.icontrol.network.action.SetControllerTime;
import com.belvira.icontrol.utilities.Common;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.lanya.tools.BLESPPUtils;
import com.belvira.lanya.tools.BluetoothLeClass;
import com.belvira.lanya.tools.Bluetoothtools;
import com.belvira.listener.NavigationViewListener;
import com.belvira.state.Appstore;
import com.belvira.tools.MY_Seguan_Tools;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tools.StringTool;
import com.belvira.tools.SystembarTools;
import com.belvira.tools.commonTool;
import com.belvira.tools.downLoadApk_Util;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.activity.QiehuanNewActivity;
import com.belvira.tuisong.activity.denglu_Activity;
import com.belvira.tuisong.listener.IOTConnectListener;
import com.belvira.tuisong.service.GuardService;
import com.belvira.tuisong.service.KeepLifeService;
import com.belvira.tuisong.tools.File_Urltools;
import com.belvira.tuisong.tools.MYhttptools;
import com.belvira.tuisong.tools.QieHuan_Util;
import com.belvira.tuisong.tools.YuanchengUtil;
import com.belvira.tuisong.uixitongzhuangtai.util.ShepinBiaoqianUtil;
import com.belvira.ui.NavigationView;
import com.belvira.view.FangjianView;
import com.belvira.view.changjing_view;
import com.belvira.view.changyong_view;
import com.belvira.view.shezhi_view;
import com.belvira.view.tianjiachangyong_dialog_view;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class shouyeActivity extends jichuActivity implements
		NavigationViewListener, OnSearchControllerListener,
		OnGetConfigVersionListener, ControlBehavior.getyunbaio_Listener {
	private NavigationView navigationView;
	private FrameLayout frameLayout;
	private FrameLayout mBody;
	public changjing_view changjing_view;
	public FangjianView dengguang_view;
	/**
	 * Set to this instance in onCreate, so the static setLopStatBar and other screens can reach it
	 * once creation has started.
	 */
	public static shouyeActivity activity;
	public changyong_view changyong_view;
	public shezhi_view shezhi_view;
	private LinearLayout container;
	private boolean isdenglu;// 标志：是否跳转过登录界面
	private SharedPreferences p1;
	/**
	 * Screen width and height in pixels, captured in init_data and also saved in preferences as
	 * "width" and "height".
	 */
	public static int w;
	public static int h;
	/**
	 * Number of delayed LAN re-searches isbaocun has scheduled since sendsearch reset it to 0.
	 */
	private int baocun_num;
	// 获取配置文件相关
	private static shouyeActivity shouye;
	private static int activityIdMax;
	private static IOperateListener operateListener;
	private XmlOrDatabaseOperator xmlOperator = null;
	private ShortCutManager shortCutManager = null;
	private ControllerManager controllerManager = null;
	private SceneManager sceneManager;
	private DeviceStateManager stateManager;
	private ControlBL controlBL = null;
	private ExecutorService threadPool;
	private Handler handlerUpdate;
	private ProgressDialog progressDialog;
	private ChannelGroupItemManager cgm;
	private String language;
	private List<Integer> allControllerIdLst;
	private GridView gridView;
	private List<Controller> controllers;
	private Controller defaultController;
	private boolean dialogIsShow = false;
	private boolean isSetupPage = false;
	private boolean isRecevedData = false;
	private int dataUpdateIdentity = 0;
	private int activityId = 0;
	private int activityType = 1;
	/**
	 * Set by checkVersion so that a second call does not send another version request.
	 */
	private boolean isCheckingVersion = false;
	private List<Map<String, String>> dbNameList = new ArrayList<>();
	private BluetoothLeClass mBLE;
	private String result;
	private String[] strArray;
	private Dialog dialog;
	private LinearLayout qidong_LL;
	/**
	 * True while sendsearch waits for a LAN reply; the first searchedController call clears it and
	 * posts message 4.
	 */
	private boolean isyuancheng = false;
	/**
	 * Set when a controller answers after sendsearch; the next isbaocun timer sees it and stops
	 * the re-search chain.
	 */
	private boolean isbaocun_yuancheng = false;
	/**
	 * Tab id last chosen in getSelectID (0 room, 1 scene, 2 settings); handler case 3 and onResume
	 * act only on this tab.
	 */
	public static int selected;
	private final int chaojiwudinum = 1;
	private PopupWindow popupWindow;
	/**
	 * Cleared when a login or scan screen is opened during startup, so init_data skips the APK
	 * version check.
	 */
	private boolean showapk = true;
	List<Controller> failUpdateControllers = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A power flag of "0" forces remote mode off before any other startup step reads it.
		if ("0".equals(ConfigManager.GetPowerflag())) {
			ConfigManager.SetYuancheng(false);
		}
		// 初始化默认不是udp
		ConfigManager.SetisUDP(false);

		super.onCreate(savedInstanceState);
		setTheme(R.style.AppTheme);
		activity = this;
		// Private preference file that holds the "isshow" flag used by the first-prompt logic in
		// handler case 1.
		p1 = getSharedPreferences("BelviRa", MODE_PRIVATE);
		setContentView(R.layout.activity_shouye);
		qidong_LL = findViewById(R.id.qidong_LL);
		ConfigManager.SetisXuniYuancheng(0);

		// In remote mode the IoT link is started right away; each connect status only recolours
		// the status bar.
		if (ConfigManager.GetisYuancheng()) {
			YuanchengUtil.Qidong(this, new IOTConnectListener() {
				@Override
				public void iotConnect(int code) {
					// Called on the MQTT (or HTTP) thread: the status bar is redrawn on the main thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							shuaxinTitle();
						}
					});
				}

				@Override
				public void iotSubscribe(int i, String s) {

				}

			});
		}
		/***
		 * 获取蓝牙连接配置相关信息
		 */
		LanYa();
		DebugLog.E_Z("AbsolutePath=="
				+ Environment.getExternalStorageDirectory().getAbsolutePath());
		showapk = true;
		// Example routing: no token and no QieHuan_Util value opens login and clears showapk; a
		// token with no stored projectId opens login; a token and projectId but no QieHuan_Util
		// value opens project selection; every other case opens nothing.
		String token = MYhttptools.totoken(this);
		boolean istoken = !StringTool.getIsNull(SharedPreferencesTool.getString(
				this, "projectId", ""));
		if (commonTool.getIsNull(token)) {
			if (new QieHuan_Util(this).GET_F() == null) {
				Intent intent = new Intent(this, denglu_Activity.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean("isback", true);
				bundle.putBoolean("showapk", true);
				intent.putExtras(bundle);
				mstartActivity(intent);
				isdenglu = true;
				showapk = false;
			}
		} else if (!istoken) {
			Intent intent = new Intent(this, denglu_Activity.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("isback", true);
			intent.putExtras(bundle);
			mstartActivity(intent);
			isdenglu = true;
		} else {
			if (new QieHuan_Util(this).GET_F() == null) {
				Intent intent = new Intent(this, QiehuanNewActivity.class);
				intent.putExtra("isdenglu", true);
				intent.putExtra("isback", true);
				mstartActivity(intent);
				isdenglu = true;
			}
		}
		// Permissions and keep-alive services are handled only when no redirect was started;
		// otherwise they wait for a later launch.
		if (!isdenglu) {
			getpermission();

			qidongService();
		}

		// init_data runs even after a redirect, so the home views are built behind the screen that
		// was opened.
		init_data();
		setcitiao();

		ShepinBiaoqianUtil.PiShangbao();
	}

	/**
	 * Picks the status bar colour from the remote flag on this instance; used by the IoT connect
	 * callback.
	 */
	private void shuaxinTitle() {
		if (ConfigManager.GetisYuancheng()) {
			SystembarTools.setLopStatBar(shouyeActivity.this,
					R.color.bi_0469E0);
		} else {
			SystembarTools.setLopStatBar(shouyeActivity.this,
					R.color.bi_009AD3);
		}
	}

	// 服务启动
	private void qidongService() {
		// Both services start only when KeepLifeService is not found running; GuardService is not
		// checked on its own.
		if (!isRunService(shouyeActivity.this, KeepLifeService.class.getName())) {
			Intent intent = new Intent(this, KeepLifeService.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			// From API 26 a background start must go through startForegroundService, and each
			// started service then has to call startForeground within a few seconds.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				startForegroundService(intent);
				startForegroundService(new Intent(shouyeActivity.this, GuardService.class));
			} else {
				startService(intent);
				startService(new Intent(shouyeActivity.this, GuardService.class));
			}
		}

	}

	/**
	 * Linear search of running services by fully qualified class name. Since API 26
	 * getRunningServices reports only the caller's own services, which covers KeepLifeService
	 * here.
	 */
	public boolean isRunService(Context context, String service) {
		ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);

		for (ActivityManager.RunningServiceInfo infoItem : serviceList) {
			if (service.equals(infoItem.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Registers each code string with its XML file in Citiao_Tools, after one call to the
	 * no-argument setdata.
	 */
	private void setcitiao() {
		Citiao_Tools tools = new Citiao_Tools(this);
		tools.setdata();
		tools.setdata("01000000", "V0.xml");
		tools.setdata("03010001", "V2.xml");
		tools.setdata("03030001", "V3.xml");
		tools.setdata("03020002", "V1-2.xml");
		tools.setdata("01000001", "V0-1.xml");
	}

	/**
	 * Restores the stored link type (0 if none was saved) into Appstore.BLEType, then reads the
	 * adapter. Any exception while reading it is swallowed and leaves the adapter null.
	 */
	private void LanYa() {
		Appstore.BLEType = SharedPreferencesTool.getInt(shouyeActivity.this,
				"BLEType", 0);
		BluetoothAdapter mBluetoothAdapter = null;// 定义BluetoothAdapter
		try {
			if (!getPackageManager()
					.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
				Toast.makeText(
						shouyeActivity.this,
						R.string.ble_not_supported,
						Toast.LENGTH_SHORT).show();
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
				mBluetoothAdapter = bluetoothManager.getAdapter();
				if (bluetoothManager.getAdapter() == null) {
					Toast.makeText(
							shouyeActivity.this,
							R.string.error_bluetooth_not_supported, Toast.LENGTH_SHORT)
							.show();
				}
			}


		} catch (Exception e) {

		}

		// The adapter is switched on only when a device address has been saved. On API 31+ without
		// BLUETOOTH_CONNECT the method returns here, so no BluetoothLeClass is built and no
		// connect is scheduled.
		String lanyaaddress = SharedPreferencesTool.getString(this, "PEIZHI_Address", "");
		if (!StringTool.getIsNull(lanyaaddress)) {
			if (mBluetoothAdapter != null) {
				if (ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= 31) {
					return;
				}
				mBluetoothAdapter.enable();// 打开蓝牙
			}
		}
		DebugLog.E_Z("---Appstore.BLEType---" + Appstore.BLEType);
		// Any previous BLE object is disconnected and closed before it is replaced, so two GATT
		// links are not left open.
		if (mBLE != null) {
			mBLE.disconnect();
			mBLE.close();
		}
		// 初始化mBLE
		mBLE = new BluetoothLeClass(this);


		// One-shot timer: after 1000 ms, on the timer thread, it initialises BLE and re-reads the
		// saved address. Type 0 connects through BluetoothLeClass, and any other type connects
		// through BLESPPUtils.
		Timer timer1 = new Timer();
		TimerTask task1 = new TimerTask() {
			@Override
			public void run() {
				if (mBLE.initialize()) {
					String lanyaaddress = SharedPreferencesTool.getString(
							shouyeActivity.this, "PEIZHI_Address",
							"");
					if (!commonTool.getIsNull(lanyaaddress)) {
						if (Appstore.BLEType == 0) {
							mBLE.connect("" + lanyaaddress, true);
						} else {
							BLESPPUtils blespPUtils = BLESPPUtils.getInstance(shouyeActivity.this);
							blespPUtils.onCreate();
							blespPUtils.setmOnBluetoothAction(new BLESPPUtils.OnBluetoothAction() {
								@Override
								public void onFoundDevice(BluetoothDevice device) {
								}

								@Override
								public void onFinishFoundDevice() {
								}

								@Override
								public void onConnectSuccess(BluetoothDevice device) {
									// A successful connection stores type 1 in preferences,
									// Appstore and Bluetoothtools, then broadcasts the connect
									// action with CONNECT_STATUC 1 so listening screens can react.
									SharedPreferencesTool.putInt(shouyeActivity.this,"BLEType", 1);
									Appstore.BLEType = 1;
									Bluetoothtools.BluetoothType =1;
									Intent intent = new Intent("AMOMCU_CONNECT");
									intent.putExtra("CONNECT_STATUC",1);
									shouyeActivity.this.sendBroadcast(intent);
								}
								@Override
								public void onConnectFailed(String message) {
									// A failure resets only Bluetoothtools.BluetoothType; the
									// saved BLEType stays as it was.
									Bluetoothtools.BluetoothType =0;
								}

								@Override
								public void onSendBytes(byte[] bytes) {
								}

								@Override
								public void onReceiveBytes(byte[] bytes) {
								}
							});
							blespPUtils.connect(lanyaaddress);
						}

					}
				}
			}
		};
		timer1.schedule(task1, 1 * 1000);
	}

	/**
	 * Hides the startup layout, stores the screen size, runs init, and creates the app's files.
	 * The version check runs last, and only when no redirect happened and showapk is still set.
	 */
	private void init_data() {
		{
			qidong_LL.setVisibility(View.GONE);

			w = getWindowManager().getDefaultDisplay().getWidth();
			h = getWindowManager().getDefaultDisplay().getHeight();
			SharedPreferencesTool.putInt(shouyeActivity.this, "width",
					w);
			SharedPreferencesTool.putInt(shouyeActivity.this, "height",
					h);
			// init calls initData, which may clear showapk, so the showapk test below must come
			// after it.
			init();
			File_Urltools.createfile();
			if (!isdenglu && showapk) {
				downLoadApk_Util jianbanben = new downLoadApk_Util(this);
				jianbanben.JianChaBanBen();
			}

		}
	}

	/**
	 * Returns the instance stored by init; callers must handle null before init has run.
	 */
	public static shouyeActivity getInstance() {
		return shouye;
	}

	/**
	 * Created when the activity object is built on the main thread, so every message is handled on
	 * the main thread. Timer and pool threads send codes here instead of touching views.
	 * Exceptions are logged, and false is returned.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		/**
		 * Callback interface you can use when instantiating a {@link Handler} to avoid
		 * having to implement your own subclass of Handler.
		 *
		 * @param msg A {@link Message Message} object
		 * @return True if no further handling is desired
		 */
		@Override
		public boolean handleMessage(@NonNull Message msg) {
            try {
                Intent intent2;
				switch (msg.what) {
					// Posted by mstartActivity after its 350 ms delay; carries the Intent to
					// start.
					case 39321:
						Intent intent= (Intent) msg.obj;
						startActivity(intent);
						break;
					// Posted after a controller's IP changes, so an open smart-control settings
					// screen reloads its data.
					case 0:
						DebugLog.E_Z("===刷新==");
						if (shezhi_zhinengkongzhi_Activity.activity != null) {
							shezhi_zhinengkongzhi_Activity.activity.initData();
						}
						break;
					// A controller reported a different config version; obj is its address. The
					// prompt shows only while Appstore.is_show_new is "0", and is_show_new is then
					// set to the address, so later mismatches stay silent until it returns to "0".
					case 1:
						String openId = "0";
						if (msg.obj != null) {
							openId = (String) msg.obj;
						}
						if (Appstore.is_show_new.equals("0")   && !Appstore.istankuan) {
							Appstore.model = 1;
							if (!Appstore.istankuang && changyong_view != null) {
								// The first time (isshow false) the view gets the show_tishi_d
								// variant and isshow is stored as true; later times use
								// show_tishi.
								if (!p1.getBoolean("isshow", false)) {
									changyong_view.show_tishi_d();
									setisshwe(true);
								} else {
									changyong_view.show_tishi();
								}
							}
							if (!Appstore.istankuang && dengguang_view != null) {
								if (!p1.getBoolean("isshow", false)) {
									dengguang_view.show_tishi_d();
									setisshwe(true);
								} else {
									dengguang_view.show_tishi();
								}
							}
							Appstore.is_show_new = openId;
							if (shezhi_zhinengkongzhi_Activity.activity != null) {
								shezhi_zhinengkongzhi_Activity.activity.initData();
							}

						}
						break;
					// Offline: posted when a controller's last reply is stale (over 3.5 s in
					// isgengxin, over 60 s in timeoutRunnable).
					case 2:
						// 显示离线
						Appstore.model = 1;
						if (changyong_view != null) {
							changyong_view.show_tishi();
						}
						if (dengguang_view != null) {
							dengguang_view.show_tishi();
						}
						if (shezhi_zhinengkongzhi_Activity.activity != null) {
							shezhi_zhinengkongzhi_Activity.activity.initData();
						}
						break;
					// Back online: only the view on the selected tab re-checks its prompt.
					case 3:
						if (selected == 0 && dengguang_view != null) {
							dengguang_view.istishi();
						}
						if (selected == 1 && changyong_view != null) {
							changyong_view.istishi();
						}
						if (shezhi_zhinengkongzhi_Activity.activity != null) {
							shezhi_zhinengkongzhi_Activity.activity.initData();
						}
						break;
					// No saved token when remote mode was requested, so the flag-3 dialog offers a
					// login.
					case 5:
						shouyeActivity.this.showDialog_tishi_lianjie(3);
						break;
					// Opens login directly, marks the redirect and rebuilds the home data.
					case 65450:
						intent2 = new Intent(shouyeActivity.this, denglu_Activity.class);
						Bundle bundle = new Bundle();
						bundle.putBoolean("isback", true);
						intent2.putExtras(bundle);
						shouyeActivity.this.startActivity(intent2);
						isdenglu = true;
						init_data();
						break;
					// Re-validates the token, which may open login, and then rebuilds the home
					// data.
					case 43775:
						totoken();
						init_data();
						break;
					// Posted from searchedController when a LAN reply arrives after sendsearch: it
					// leaves remote mode and rebuilds the local connections.
					case 4:
						//关
						DebugLog.E_Z("==============关================");
						Appstore.isYuancheng = false;
						if (CommunicationManager.getInstance() != null) {
							CommunicationManager.getInstance().storun(true);
						}
						controlBL.AddInitConnection();
						break;
				}
			}catch (Exception e){
				e.printStackTrace();
			}
			return false;
		}
	});

	/**
	 * Destroying this activity ends the whole process through System.exit, so all static state
	 * (Appstore, activity, shouye) is lost with it.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		System.exit(0);
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Each view is created lazily, so any of them may still be null and is skipped.
	 */
	public void update_Title() {
		if (changjing_view != null){
			changjing_view.settitleYT();
		}
		if (changyong_view!=null){
			changyong_view.settitleYT();
		}
		if (dengguang_view!=null) {
			dengguang_view.settitleYT();
		}
		if (shezhi_view!=null) {
			shezhi_view.settitleYT();
		}
	}


	/**
	 * initui must run first because initData uses navigationView. The thread pool and
	 * handlerUpdate are created here, so QueryState, setControllerTime, showToast2 and startSearch
	 * need init to have run. initData has already assigned controllerManager, so the null check
	 * below does not replace it.
	 */
	private void init() {
		initui();
		click();
		initData();
		shouye = shouyeActivity.this;
		threadPool = Executors.newSingleThreadExecutor();
		handlerUpdate = new Handler();
		if (controllerManager == null) {
			controllerManager = new ControllerManager();
		}
		controlBL = ControlBL.getInstance(shouyeActivity.this);
		controlBL.AddInitConnection();
		defaultController = controllerManager.GetDefaultController();
		cgm = new ChannelGroupItemManager();
		{
			// Resets isshow on every init, so the next version prompt uses the first-time style
			// again.
			setisshwe(false);
		}


	}

	/***
	 * 云巴的监听做处理
	 */
	private void startyunba() {
		// The request goes out only for a non-empty default controller address; its result comes
		// back through result_getyunba.
		if (!commonTool.getIsNull(defaultController.getAddress())) {
			controlBL.getYunbaIo(defaultController.getAddress(), this);
		}
	}

	// 点击底部灯光界面按钮触发方法
	public void setdengguang() {
		setdengguang(false);
	}

	/**
	 * Switches to the room view unless tab 0 is already selected, or when forced. A new view
	 * becomes mBody; an existing view is only reloaded here and mBody is not reassigned.
	 */
	public void setdengguang(boolean isOpenAcivity) {
		//判断是否已经在灯光界面,如果不在灯光界面的话就进行切换到灯光界面
		if (navigationView.getSelectId() != 0 || isOpenAcivity) {
			if (dengguang_view == null) {
				dengguang_view = new FangjianView(shouyeActivity.this);
				mBody = dengguang_view;
				setBody();
			} else {
				dengguang_view.initData();
			}
			navigationView.setSelectId(0);
		}
	}

	/**
	 * Same pattern as setdengguang, for the scene view on tab 1, with no forced option.
	 */
	public void setChangjing() {
		if (navigationView.getSelectId() != 1) {
			if (changjing_view == null) {
				changjing_view = new changjing_view(shouyeActivity.this);
				mBody = changjing_view;
				setBody();
			} else {
				changjing_view.initData();
			}
			navigationView.setSelectId(1);
		}

	}

	/**
	 * Same pattern for the settings view on tab 2, and it does nothing when navigationView is not
	 * yet set.
	 */
	public void setshezhi() {
		if (navigationView != null && navigationView.getSelectId() != 2) {
			if (shezhi_view == null) {
				shezhi_view = new shezhi_view(shouyeActivity.this);
				mBody = shezhi_view;
				setBody();
			} else {
				shezhi_view.initData();
			}
			navigationView.setSelectId(2);
		}
	}

	/***
	 * 搜索控制器并获取配置版本号，3.5秒后检查控制器是否超时
	 */
	public void isgengxin() {
		DebugLog.E_DPID("==========================" + selected);
		if (controlBL == null) {
			return;
		}
		controlBL.setSearchControllerListener(this);
		controlBL.setOnGetConfigVersionListener(this);
		controlBL.SearchControllerByJson(); // 发送搜索主机
		for (Controller controller : controllerManager.GetAllControllers()) {
			controlBL.getConfigVersionByJson(controller.getControllerId());  // 发送获取版本号
		}
		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				boolean isout = false;
				for (Controller controller : controllerManager
						.GetAllControllers()) {
					if (commonTool.getIsNull(controller.getUpdatetime())) {
					} else {
						long time = System.currentTimeMillis()
								- Long.parseLong(controller.getUpdatetime());
						if (time > 3500) {
							isout = true;
							// A late controller is backdated by 60 s, so the 60 s checks in
							// timeoutRunnable and searchedController also treat it as stale until
							// a new reply arrives.
							controller.setUpdatetime(""
									+ (System.currentTimeMillis() - 60 * 1000));
							controllerManager
									.UpdateControllerUpdatetime(controller);
						}
					}



				}

				if (isout) {
					shouyeActivity.this.type_isouttime = 1;
					handler.sendEmptyMessage(2);
				} else {
					shouyeActivity.this.type_isouttime = 0;
					handler.sendEmptyMessage(3);

				}
				// Marks that the online/offline result has been shown, which lets handler case 1
				// show its prompt.
				Appstore.istankuang = true;
			}

		}, 3500);

	}

	/***
	 * 关闭远程模式，切换到局域网并搜索控制器
	 */
	public void sendsearch() {
		Appstore.isYuancheng = false;
		if (CommunicationManager.getInstance() != null) {
			CommunicationManager.getInstance().storun(true);
		}
		controlBL.AddInitConnection();
		baocun_num = 0;
		isbaocun_yuancheng = false;
		isyuancheng = true;
		controlBL.setSearchControllerListener(shouyeActivity.this);
		controlBL.SearchControllerByJson();
		isbaocun();
	}

	/***
	 * 开启远程模式，没有token时提示
	 */
	public void setyuanchengkai() {
		String token = SharedPreferencesTool.getString(
				shouyeActivity.this, "token", null);
		if (!commonTool.getIsNull(token)) {
            Appstore.token = token;
            Appstore.isYuancheng = true;
            DebugLog.E_Z("==============开================");
            if (CommunicationManager.getInstance() != null) {
                CommunicationManager.getInstance().storun(false);
            }
        } else {
			handler.sendEmptyMessage(5);
		}
	}

	/***
	 * 每3秒重新搜索一次控制器，仍搜索不到时开启远程模式
	 */
	private void isbaocun() {
		if (baocun_num >= 2) {
			isyuancheng = false;
			setyuanchengkai();
			return;
		}
		baocun_num++;
		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				if (isbaocun_yuancheng) {
					isyuancheng = false;
					return;
				}
				controlBL.setSearchControllerListener(shouyeActivity.this);
				controlBL.SearchControllerByJson();
				isbaocun();
			}
		}, 3 * 1000);
	}

	/**
	 * Sets ifFree and starts the 2 s polling loop in timeoutRunnable.
	 */
	public void startSearch() {  //开启搜索
		Appstore.ifFree = true;
		handlerUpdate.postDelayed(timeoutRunnable, 2 * 1000);  //开启超时任务
	}

	/**
	 * Timeout2 counts 2 s ticks. The stale check runs when it exceeds 30, on the 31st tick, about
	 * every 62 s.
	 */
	private int TimeoutMax2 = 30;
	private int Timeout2 = 0;

	/**
	 * Runs on handlerUpdate's thread, the main thread, because init created that handler there. It
	 * reposts itself before doing any work, so an exception below does not stop the loop. All
	 * checks are skipped while Appstore.ifFree is false.
	 */
	Runnable timeoutRunnable = new Runnable() {

		@Override
		public void run() {
			try {
				Timeout2++;
				waitTimeout+=2;
				handlerUpdate.postDelayed(this, 2 * 1000);
				if (Appstore.ifFree) {


					if (Timeout2 > TimeoutMax2) {
						Timeout2 = 0;
						boolean isout = false;
						for (Controller controller : controllerManager
								.GetAllControllers()) {
							if (commonTool.getIsNull(controller
									.getUpdatetime())) {
								// An empty updatetime is stamped with the current time, so a
								// controller that has never been checked counts as fresh for the
								// next 60 s.
								controller
										.setUpdatetime(""
												+ (System
												.currentTimeMillis()));
								controllerManager
										.UpdateControllerUpdatetime(controller);
							}

							if (commonTool.getIsNull(controller
									.getUpdatetime())) {
							} else {
								long time = System.currentTimeMillis()
										- Long.parseLong(controller
										.getUpdatetime());
								// One controller silent for over 60 s is enough to report offline.
								// Only offline is posted here; coming back online is handled in
								// searchedController.
								if (time > 60 * 1000) {
									isout = true;
									break;
								}
							}
						}
						if (isout) {
							shouyeActivity.this.type_isouttime = 1;

							handler.sendEmptyMessage(2);

						}
					}
					// waitTimeout rises by 2 each tick, so it reaches 52 > 50 on the 26th tick,
					// about every 52 s. Then, if Appstore.ifSearchIp is set, the controller search
					// and version requests are sent again.
					if (waitTimeout > waitTimeoutMax) {
						waitTimeout = 0;
						//check Ip
						if(Appstore.ifSearchIp) {
							Common.dynamicIP = 1;
							controlBL.setSearchControllerListener(shouyeActivity.this);
							controlBL.SearchControllerByJson();
						}
						if(Appstore.ifSearchIp) {
							//check SoftVersion
							List<Controller> controllers = controllerManager.GetAllControllers();
							for (Controller controller : controllers) {
								controlBL.getConfigVersionByJson(controller.getControllerId());
							}
						}
					}
				}


			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/***
	 * 检查token，无效时跳转登录界面
	 */
	private void totoken() {
		String token = MYhttptools.totoken(this);
		boolean istoken = SharedPreferencesTool.getBoolean(this, "isCheck", false);
		if (commonTool.getIsNull(token) || !istoken) {
			Intent intent = new Intent(this, denglu_Activity.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("isback", true);
			intent.putExtras(bundle);
			startActivity(intent);
			isdenglu = true;
		}
	}

	/*
	保存是否已显示过提示
	 */
	public void setisshwe(boolean isshow) {
		if (p1 == null) {
			return;
		}
		SharedPreferences.Editor editor = p1.edit();
		editor.putBoolean("isshow", isshow);
		editor.commit();
	}

	// 初始化控件
	private void initui() {
		navigationView = (NavigationView) findViewById(R.id.navigationView);
		frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
	}

	/**
	 * Builds fresh shortcut and controller managers and shows the settings view on tab 2. With
	 * stored controllers and a QieHuan_Util value the scan screen opens, and with no controllers
	 * the search screen opens; neither opens after a login redirect.
	 */
	@Override
	protected void initData() {   //初始化数据
		navigationView.setSelectListener(this);
		shortCutManager = new ShortCutManager();
		controllerManager = new ControllerManager();
		shortCutManager.GetAllShortCuts();
		List<Controller> lst = controllerManager.GetAllControllers();

		if (shezhi_view == null) {
			shezhi_view = new shezhi_view(shouyeActivity.this);
			mBody = shezhi_view;
		}
		DebugLog.E_Z("刷新---");
		navigationView.setSelectId(2);
		if (lst != null && lst.size() > 0) {
			if (!isdenglu && new QieHuan_Util(this).GET_F() != null) {
				// Clearing showapk here stops init_data from running the APK version check while
				// the scan screen is open.
				showapk = false;
				Intent intent = new Intent(this, shezhi_saomiao_Activity.class);
				intent.putExtra("showapk", true);
				mstartActivity(intent);
			}
		} else {
			if (!isdenglu) {
				mstartActivity(new Intent(this, shezhi_sousuo_Activity.class));
			}
		}

		setBody();

	}

	/**
	 * Waits 350 ms on a timer thread, then hands the Intent to handler code 39321, so
	 * startActivity runs on the main thread after the home layout is set up.
	 */
	private void mstartActivity(Intent intent){
		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				msg.what = 39321;
				msg.obj = intent;
				handler.sendMessage(msg);
			}
		}, 350);
	}
	private void click() {

	}

	/***
	 * 设置中间部分的显示内容
	 */
	private void setBody() {    //设置中间部分的主体
		if (mBody != null) {
			frameLayout.removeAllViews();
			frameLayout.addView(mBody);
		}
	}

	/**
	 * Bottom padding keeps the body clear of content that overlaps the bottom edge.
	 */
	public void setFrameBottom(int bottom) {
		frameLayout.setPadding(0, 0, 0, bottom);
	}

	/**
	 * Swaps the body only when the chosen view is not already shown. For tab 0, a new view clears
	 * isgengxin_shouye_dengguang because it loads fresh data. An existing view reloads only when
	 * that flag is set, and refresh runs only outside remote mode.
	 */
	private void changeBody(int id) {   // 切换底部按钮，并执行相应的更新
		switch (id) {
			case 0:
				if (dengguang_view != mBody) {
					if (dengguang_view == null) {
						dengguang_view = new FangjianView(shouyeActivity.this);
						Appstore.isgengxin_shouye_dengguang = false;

					} else {
						if (Appstore.isgengxin_shouye_dengguang) {
							Appstore.isgengxin_shouye_dengguang = false;
							if (dengguang_view != null) {
								dengguang_view.initData();
							}
						}
					}
					mBody = dengguang_view;
					setBody();
					if (!ConfigManager.GetisYuancheng()) {
						dengguang_view.refresh();
					}
				}
				break;
			case 1:
				if (changjing_view != mBody) {
					if (changjing_view == null) {
						changjing_view = new changjing_view(shouyeActivity.this);
					}
					mBody = changjing_view;
					setBody();
				}
				break;
			case 2:
				if (shezhi_view != mBody) {
					if (shezhi_view == null) {
						shezhi_view = new shezhi_view(shouyeActivity.this);
					} else {
						shezhi_view.initData();
					}
					mBody = shezhi_view;
					setBody();
				}
				break;
		}
	}

	/**
	 * NavigationView callback; selected is recorded before the swap so handler case 3 and onResume
	 * see the new tab.
	 */
	@Override
	public void getSelectID(int id) {    // 更新底部切换按钮逻辑，及更新底部图标
		selected = id;
		changeBody(id);
	}

	@Override
	public void getSelectID(int id, String s) {

	}

	/**
	 * On return, the room tab reloads only when another screen set isgengxin_shouye_dengguang, and
	 * the settings tab refreshes its icons.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		DebugLog.E_Z("--onResume-" + Appstore.isgengxin_shouye_dengguang);
		switch (selected) {
			case 0:
				if (Appstore.isgengxin_shouye_dengguang) {

					Appstore.isgengxin_shouye_dengguang = false;
					if (dengguang_view != null) {
						dengguang_view.initData();
					}
				}
				break;
			case 1:

				break;
			case 2:
				if (shezhi_view!=null){
					shezhi_view.tubiao();
				}
				break;
		}
	}

	// ~ 以下为数据处理方法区域
	// --------------------------------------------------------------------------------

	/**
	 * 把配置文件的数据插入到数据库
	 *
	 */
	@SuppressLint("UseSparseArrays")
	private void saveConfigFileDataToDatabase(byte[] data) {
		if (ConfigManager.GetSignId() == 0) {   //判断是否是第一次下载数据

			ConfigManager.UpdateSign();

			xmlOperator.XmlToDatabase(shouyeActivity.this, data, null);  //将收到的数据写入数据库

			controlBL = ControlBL.getInstance(shouyeActivity.this);

			controlBL.GenerateMap();

			shortCutManager.UpdateShortCut();    //数据更新
		} else {
			controlBL = ControlBL
					.getInstance(shouyeActivity.this);
			List<Controller> oldControllers = controllerManager
					.GetAllControllers();

			Map<Integer, Boolean> sceneDisplayMap = new HashMap<Integer, Boolean>();

			List<Scene> sceneLst = sceneManager.GetAllScenes();
			for (Scene scene : sceneLst) {
				if (scene.getId() == 1 || scene.getId() == 2) {
					sceneDisplayMap.put(scene.getId(), scene.getDisplay());
				}
			}

			xmlOperator.XmlToDatabase(shouyeActivity.this, data, null);

			shortCutManager.UpdateShortCut();

			controlBL.GenerateMap();

			for (Controller controller : controllerManager.GetAllControllers()) {
				for (Controller oldController : oldControllers) {
					if (controller.getIpAddress().equalsIgnoreCase(  //  对比下载数据前的内容
							oldController.getIpAddress())) {
						controller.setSettingPassword(oldController
								.getSettingPassword());
						controllerManager
								.UpdateControllerSetPassword(controller);
					}
				}
			}

			// Connections are rebuilt after the passwords are restored, so they use the updated
			// controller rows.
			controlBL.AddInitConnection();   //初始化

			for (Scene scene : sceneManager.GetAllScenes()) {
				if (sceneDisplayMap.containsKey(scene.getId())) {
					scene.setDisplay(sceneDisplayMap.get(scene.getId()));
				}
				// Every scene is written back, including those with no saved display flag.
				sceneManager.UpdateScene(scene);
			}
		}
	}

	/**
	 * Searches only when the IP is not dynamic (dynamicIP 0) and the default controller has both
	 * an address and an IP.
	 */
	public void refreshConnectionState() {  //更新链接状态

		{
			if (Common.dynamicIP == 0) {
				if (defaultController == null
						|| defaultController.getAddress() == null
						|| defaultController.getIpAddress() == null) {
					return;
				}

				controlBL.SearchControllerByJson();   //连接默认的ip
			}
		}
	}

	/**
	 * Tick counter and threshold for the periodic re-search in timeoutRunnable; see the trace
	 * there.
	 */
	private int waitTimeout = 0;
	private int waitTimeoutMax = 50;

	@Override
	public void searchedController(Controller controller) {
		if (isyuancheng) {
			isbaocun_yuancheng = true;
			isyuancheng = false;
			handler.sendEmptyMessage(4);
		}
		Controller controller2 = controllerManager
				.GetControllerByAddress(controller.getAddress());
		// After an offline report (type_isouttime 1), the 60 s stale check runs again; if no
		// controller is stale, message 3 is posted and the flag resets.
		if (type_isouttime == 1) {
			boolean isout = false;
			for (Controller controller2a : controllerManager
					.GetAllControllers()) {
				if (commonTool.getIsNull(controller2a
						.getUpdatetime())) {
					controller2a
							.setUpdatetime(""
									+ (System
									.currentTimeMillis()));
					controllerManager
							.UpdateControllerUpdatetime(controller2a);
				}

				if (commonTool.getIsNull(controller2a
						.getUpdatetime())) {
				} else {
					long time = System.currentTimeMillis()
							- Long.parseLong(controller2a
							.getUpdatetime());
					if (time > 60 * 1000) {
						isout = true;
						break;
					}
				}
			}
			if (!isout) {
				handler.sendEmptyMessage(3);
				type_isouttime = 0;
			}
		}
		// The firmware is written only when commonTool.Updata, comparing the stored version with
		// the reported one, returns true.
		if (controller2 != null && !commonTool.getIsNull(controller2.getAddress()) && commonTool.Updata(controller2.getFirmwareVersion(),
				controller.getFirmwareVersion())) {
			controller2.setFirmwareVersion(controller.getFirmwareVersion());
			controllerManager
					.UpdateControllerByFirmwareVersion(controller);   //更新数据
			DebugLog.E_Z(controllerManager
					.GetController(controller.getAddress()).getFirmwareVersion()
					+ "===getFirmwareVersion==" + controller.getFirmwareVersion());
		}
		// A changed IP is saved, and connections and the map are rebuilt so later commands use it;
		// message 0 refreshes the settings screen.
		if (controller2 != null&&!commonTool.getIsNull(controller2.getAddress())
				&&!controller.getIpAddress().equals(controller2.getIpAddress())) {
			controller2.setIpAddress(controller.getIpAddress());
			controllerManager.UpdateController(controller2);
			controlBL.AddInitConnection();
			controlBL.GenerateMap();
			handler.sendEmptyMessage(0);
		}

		DebugLog.ui(String.format("搜索到控制器 >> %s   %s",
				controller.getAddress(), controller.getIpAddress()));
	}

	/**
	 * 1 after an offline report, 0 after an online one; written from timer threads and from
	 * searchedController.
	 */
	private int type_isouttime = 0;

	/**
	 * 检查版本
	 */
	public void checkVersion() {
		if (isCheckingVersion)
			return;
		String configVersion = ConfigManager.GetVersion();
		controlBL.checkConfigDataVersion(configVersion);
		isCheckingVersion = true;
		isRecevedData = false;

	}

	/**
	 * 验证连接密码
	 */
	private void CheckConnectPassword() {
		for (Controller controller : controllerManager.GetAllControllers()) {
			controlBL.checkConnectPassword(controller.getControllerId(),
					controller.getConnectPassword());
		}
	}

	@SuppressLint("MissingSuperCall")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {  //活动的结果
		switch (requestCode) {
			case 5:
				if (resultCode == RESULT_OK) {
					Bundle bd = data.getExtras();
					String rqcode = bd.getString("code").trim();
					int type = data.getExtras().getInt("type");
					Intent intent = new Intent(shouyeActivity.this, shezhi_saomiao_Activity.class);
					intent.putExtra("code", rqcode);
					intent.putExtra("type", type);
					startActivity(intent);
					break;
				}
				break;
			// Request 10086 comes from the flag-3 dialog's login. Remote mode is turned on only
			// when a token was saved.
			case 10086:
				if (!commonTool.getIsNull(SharedPreferencesTool.getString(
						shouyeActivity.this, "token", null))) {
                Appstore.isYuancheng = true;
                DebugLog.E_Z("==============开================");
                if (CommunicationManager.getInstance() != null) {
                    CommunicationManager.getInstance().storun(false);
                }
				}
                break;
			case 65536:
				if (dengguang_view != null) {
					dengguang_view.initData();
				}
				if (changjing_view != null) {
					changjing_view.initData();
				}
				break;
		}
	}

	// ~ ProcessDialog区域 ==============================================================
	private void showProcessDialogUpload() {  //显示进程
		this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		if (language.equalsIgnoreCase(Common.LANGUAGE_ZH)) {
			this.progressDialog.setMessage("上传中...");
		} else {
			this.progressDialog.setMessage("Upload...");
		}
		this.progressDialog.setCanceledOnTouchOutside(false);
		if (!this.progressDialog.isShowing()) {
			this.progressDialog.show();
		}
	}

	/**
	 * Same as the upload variant, with a download message.
	 */
	private void showProcessDialogRedownload() {   // 设置进程提示窗
		this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		if (language.equalsIgnoreCase(Common.LANGUAGE_ZH)) {
			this.progressDialog.setMessage("下载中...");
		} else {
			this.progressDialog.setMessage("Download...");
		}
		this.progressDialog.setCanceledOnTouchOutside(false);
		if (!this.progressDialog.isShowing()) {
			this.progressDialog.show();
		}
	}

	/**
	 * Toast提示
	 *
	 * @param text
	 */
	private void showToast2(final String text) {
		handlerUpdate.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(shouyeActivity.this, text, Toast.LENGTH_SHORT)
						.show();
			}
		});
	}

	/**
	 * 查询通道的最新状态，更新通道Area.state
	 */
	public void QueryState() {
		threadPool.execute(new Runnable() {
			@Override
			public void run() {
				try {

					List<Channel> channels = new ArrayList<Channel>();    // 创建通道集合
					for (Controller controllerx : controllerManager
							.GetAllControllers()) {    // 对控制器集合进行遍历
						UdpConnection udpConnection = new UdpConnection(
								controllerx.getControllerId() + 5,
								controllerx.getIpAddress(), null,
								controllerx.getPort());    //获取网络连接
						QueryChannelState action = new QueryChannelState(
								shouyeActivity.this, udpConnection,
								controllerx.getAddress(),
								controllerx.getConnectPassword());    // 创建任务对象
						if (Appstore.isYuancheng) {     //云通信
							QueryChannelState.channels = new ArrayList<>();
							action.Query_YuanCheng();
						} else {
							for (int i = 0; i < 5; i++) {
								List<Channel> list = null;
								try {
									list = action.Query();
								} catch (Exception e) {
									e.printStackTrace();
									list = null;
								}
								if (list != null) {
									channels.addAll(list);
									isRecevedData = true;
									break;
								}
							}
						}

					}
					if (channels.size() == 0) {
						isRecevedData = false;
						return;
					}
					isRecevedData = true;
					setarealist(channels);
				} catch (Exception e) {
					e.printStackTrace();
					showToast2(getResources().getString(
							R.string.str_track_status_loop_err));
				}
			}
		});
	}

	/**
	 * Merges reported channel states into every area, then publishes the list through
	 * QueryChannelState.setAreaList. Dimmers and colour temperature are capped at 100, relay types
	 * are capped at 1, and other types are capped at 100 unless MY_Seguan_Tools.isSeGuang accepts
	 * the hex type. Levels 11 to 100 are kept in Common.bakState.
	 */
	public void setarealist(List<Channel> channels) {
		List<Area> areas = new AreaManager().GetAllAreas();
		if (Common.bakState == null) {
			Common.bakState = new HashMap<String, String>();
		}
		for (Area area : areas) {
			boolean isChange = false;
			for (Channel channel : area.getChannels()) {
				// A group (channel id 0) starts at 0 and takes its state from member channels.
				// Example: members A and B, where A reports 0 and B reports 60 as a dimmer; the
				// group gets 60, sum becomes 1, and the loop stops.
				if (channel.getChannelId() == 0) { //如果是组合按钮
					channel.setState(0);
					ChannelGroup group = (ChannelGroup) channel;
					List<ChannelGroupItem> items = cgm
							.GetAllChannelGroupItems(group
									.getChannelGroupId());
					if (items != null) {
						int sum = 0;
						loop1:
						for (ChannelGroupItem item : items) {
							if (sum > 0) {
								break loop1;
							}
							for (Channel channel2 : channels) {
								if (item.getChannelId() != channel2
										.getChannelId()) {
									continue;
								}
								int state2 = channel2.getState();
								if (ChannelType.isTiaoguang(channel
										.getChannelType())
										|| channel.getChannelType() == ChannelType.COLOR_TEMPERATURE) {// 是调光
									if (state2 > 100) {
										state2 = 100;
									}
									if (state2 > 10 && state2 <= 100) {
										// For groups the remembered level is keyed by group id;
										// for single channels it is keyed by channel id.
										Common.bakState.put(
												String.valueOf(group
														.getChannelGroupId()),
												String.valueOf(state2));
									}
									if (state2 > 0) {
										area.setState(1);
										channel.setState(state2);
										sum++;
										isChange = true;
									}
								} else if (channel.getChannelType() == ChannelType.SIMPLE_LIGHT
										|| channel.getChannelType() == ChannelType.SMS
										|| channel.getChannelType() == ChannelType.DOUBLE_PIPE_SIMPLE_LIGHT
										|| channel.getChannelType() == ChannelType.CHAZUO_ZHIXINGQI
										|| channel.getChannelType() == ChannelType.DENGTOU_OR_DENGZUO_ZHIXINGQI) {// 是继电器
									if (state2 > 1) {
										state2 = 1;
									}
									if (state2 > 0) {
										area.setState(1);
										channel.setState(state2);
										sum++;
										isChange = true;
									}
								} else {
									if (!MY_Seguan_Tools.isSeGuang(Integer
											.toHexString(channel
													.getChannelType()))) {
										if (state2 > 100) {
											state2 = 100;
										}
									}
									if (state2 > 0) {
										sum++;
										area.setState(isChange ? 1 : 0);
										isChange = true;
									}
									channel.setState(state2);
								}
								break;
							}
						}
					}
				} else {
					// A single channel takes the state of the first reported channel with the same
					// id. Example: a relay reporting 255 is stored as 1, and a dimmer reporting
					// 150 is stored as 100.
					for (Channel channel1 : channels) {
						if (channel.getChannelId() == channel1.getChannelId()) {
							int state2 = channel1.getState();
							if (ChannelType.isTiaoguang(channel.getChannelType())
									|| channel.getChannelType() == ChannelType.COLOR_TEMPERATURE) {// 是调光
								if (state2 > 100) {
									state2 = 100;
								}
								if (state2 > 0) {
									area.setState(isChange ? 1 : 0);
									isChange = true;
								}
								if (state2 > 10 && state2 <= 100) {
									Common.bakState.put(
											String.valueOf(channel.getChannelId()),
											String.valueOf(state2));
								}
								channel.setState(state2);
							} else if (channel.getChannelType() == ChannelType.SIMPLE_LIGHT
									|| channel.getChannelType() == ChannelType.SMS
									|| channel.getChannelType() == ChannelType.DOUBLE_PIPE_SIMPLE_LIGHT
									|| channel.getChannelType() == ChannelType.CHAZUO_ZHIXINGQI
									|| channel.getChannelType() == ChannelType.DENGTOU_OR_DENGZUO_ZHIXINGQI) {// 是继电器
								if (state2 > 1) {
									state2 = 1;
								}
								if (state2 > 0) {
									area.setState(1);
									isChange = true;
								}
								channel.setState(state2);
							} else {
								if (!MY_Seguan_Tools.isSeGuang(Integer
										.toHexString(channel.getChannelType()))) {
									if (state2 > 100) {
										state2 = 100;
									}
								}
								if (state2 > 0) {
									area.setState(isChange ? 1 : 0);
									isChange = true;
								}
								channel.setState(state2);
							}
							break;
						}
					}
				}
			}
			DebugLog.E_Z("===============areaState=======" + (isChange ? 1 : 0));
			// This final assignment decides the area state: 1 if any channel in the area was set
			// above 0, otherwise 0. The earlier area.setState calls are overwritten.
			area.setState(isChange ? 1 : 0);
		}
		QueryChannelState.setAreaList(areas);
	}

	/**
	 * 同步控制器时间
	 */
	private void setControllerTime() {
		threadPool.execute(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(1 * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				for (Controller controller : controllerManager
						.GetAllControllers()) {
					UdpConnection udpConnection = new UdpConnection(
							controller.getControllerId() + 5,
							controller.getIpAddress(), null,
							controller.getPort());
					SetControllerTime action = new SetControllerTime(
							shouyeActivity.this, udpConnection,
							controller.getAddress(),
							controller.getConnectPassword());
					try {
						Time time = new Time();
						time.setToNow();
						action.setControllerTime(time);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	@Override
	public void getConfigVersion(String configVersion, String address) {
		String ver = ConfigManager.GetVersion();
		String locconfigVersion = (!commonTool.getIsNull(ver)&&ver.length()>8) ? ver
				.substring((ver.length()) - 8, ver.length()) : ConfigManager.GetVersion();
		Controller controller = controllerManager.GetControllerByAddress(address);
		if (controller != null&&!commonTool.getIsNull(controller.getAddress())) {
			controller.setUpdatetime(""+System.currentTimeMillis());
			controllerManager.UpdateControllerUpdatetime(controller);
		}
		// On a mismatch, message 1 carries the address, and the reported version is saved per
		// address in Appstore.map_banben.
		if (!locconfigVersion.equalsIgnoreCase(configVersion)) {
			Message msg = Message.obtain();
			msg.what = 1;
			msg.obj = address;
			handler.sendMessage(msg);
			Appstore.map_banben.put(address, configVersion);
		}
	}

	/**
	 * flag 1 is a welcome prompt with two choices and a cancel button, flag 2 is a
	 * controller-connection prompt, and any other flag offers remote mode. The window content is
	 * set after show because AlertDialog installs its own layout when first shown.
	 */
	private void showDialog_tishi_lianjie(final int flag) {
		final AlertDialog dlg = new AlertDialog.Builder(new ContextThemeWrapper(shouyeActivity.this, R.style.MY_dialogCustom)).create();
		dlg.show();
		dlg.setCancelable(false);
		Window window = dlg.getWindow();
		window.setWindowAnimations(R.style.mypopwindow_anim_style); // 添加动画
		window.setGravity(Gravity.CENTER);

		tianjiachangyong_dialog_view dialogview = null;
		if (flag == 1) {
			dialogview = new tianjiachangyong_dialog_view(shouyeActivity.this,
					getResources().getString(R.string.str_welcome_en),
					5);
			dialogview.setanniu(
					getResources().getString(R.string.str_direct_connection),
					getResources().getString(R.string.str_lan));
			dialogview.setQuxiao2(getResources().getString(R.string.cancel));
			dialogview.setQuxiao2Listener(new tianjiachangyong_dialog_view.quxiao2_Listener() {

				@Override
				public void quxiao2() {
					dlg.dismiss();
				}
			});
		} else if (flag == 2) {
			dialogview = new tianjiachangyong_dialog_view(shouyeActivity.this,
					getResources().getString(R.string.str_connected_controller),
					5);
		} else {
			dialogview = new tianjiachangyong_dialog_view(shouyeActivity.this,
					getResources().getString(R.string.str_switch_remote_mode),
					5);
		}
		dialogview.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {

			@Override
			public void quxiao() {
				// For flag 1 the first choice opens the LAN control screen; for flag 2 it only
				// shows a warning toast.
				dlg.dismiss();
				if (flag == 1) {
					Intent intent = new Intent(shouyeActivity.this,
							kongzhi_juyuwang_Activity.class);
					startActivity(intent);
				} else if (flag == 2) {
					showToast(shouyeActivity.this,getResources().getString(R.string.str_connect_controller_warning));
				}
			}

			@Override
			public void queding() {
				// Second choice: flag 1 chains to the flag-2 dialog, flag 2 opens controller
				// search, and other flags open login for result 10086.
				dlg.dismiss();
				if (flag == 1) {
					showDialog_tishi_lianjie(2);
				} else if (flag == 2) {
					Intent intent = new Intent(shouyeActivity.this,
							shezhi_sousuo_Activity.class);
					startActivity(intent);
				} else {
					shouyeActivity.this.startActivityForResult(new Intent(
							shouyeActivity.this, denglu_Activity.class)
							.putExtra("istankuang", true), 10086);

				}
			}
		});
		WindowManager.LayoutParams attributes = window.getAttributes();
		attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
		attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(attributes);
		window.setContentView(dialogview);
	}


	/**
	 * One-button dialog telling the user that a new config file was uploaded; the cancel button is
	 * hidden and the remaining action dismisses it.
	 */
	private void showDialog() {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		dlg.setCancelable(false);
		Window window = dlg.getWindow();
		window.setGravity(Gravity.CENTER);

		tianjiachangyong_dialog_view dialogview = null;
		dialogview = new tianjiachangyong_dialog_view(shouyeActivity.this,
				"发现了控制器上传了新的配置文件，请下载新的配置文件",
				5);
		dialogview.setgone_quxiao();
		dialogview.setListener(new tianjiachangyong_dialog_view.Listener() {
			@Override
			public void quexiao() {
				dlg.dismiss();
			}
		});
		WindowManager.LayoutParams attributes = window.getAttributes();
		attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
		attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(attributes);
		window.setContentView(dialogview);
	}

	@Override
	public void result_getyunba(String json, int type, Object object) {
	}
	/**
	 * Goes through the static instance so it can be called without a reference to this activity;
	 * does nothing when no instance exists.
	 */
	public void setLopStatBar() {
		if (shouyeActivity.activity != null) {
			if (ConfigManager.GetisYuancheng()) {
				SystembarTools.setLopStatBar(shouyeActivity.activity,
						R.color.bi_0469E0);
			} else {
				SystembarTools.setLopStatBar(shouyeActivity.activity,
						R.color.bi_009AD3);
			}
		}
	}

	private static final int PERMISSION_REQUESTCODE = 10111;

	/**
	 * On API 31+ BLUETOOTH_CONNECT and BLUETOOTH_SCAN are requested together whenever
	 * BLUETOOTH_CONNECT is missing.
	 */
	private void getpermission() {
		if (Build.VERSION.SDK_INT >= 31 && ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN}, PERMISSION_REQUESTCODE);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			// Results for this request code are consumed without any further action; other codes
			// go to the superclass.
			case PERMISSION_REQUESTCODE:
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;

		}
	}

	private void requestmanageexternalstorage_Permission(){

	}


	/**
	 * Lets the base class refresh first, then updates the title of each view that has been
	 * created.
	 */
	@Override
	public void refreshTitle(){
		super.refreshTitle();
		update_Title();
	}

}
