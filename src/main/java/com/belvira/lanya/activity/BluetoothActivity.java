/*
 * Scans for nearby Bluetooth devices, lists those whose names pass a prefix filter, and connects
 * to the one the user taps. Scanning runs a BLE scan and a classic discovery together. Names
 * starting with "ENZD" connect over GATT through the static mBLE; its service-discovery callback
 * stores matching characteristics in static fields, saves the device as the default controller and
 * records BLEType 0. Other names connect through BLESPPUtils, whose success callback saves the
 * controller and records BLEType 1. Receivers, timers and callbacks post integer codes to the
 * main-thread handler, which closes dialogs, shows results and finishes the activity. The title
 * bar also starts a remote-management flow through YuanchengUtil.
 */
package com.belvira.lanya.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.belvira.Activity.shezhi_gujian_Activity;
import com.belvira.Activity.shouyeActivity;
import com.belvira.R;
import com.belvira.debug.LogFile;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.lanya.adapter.LeDeviceListAdapter;
import com.belvira.lanya.entity.iBeaconClass;
import com.belvira.lanya.tools.BLESPPUtils;
import com.belvira.lanya.tools.BluetoothLeClass;
import com.belvira.lanya.tools.Bluetoothtools;
import com.belvira.listener.TitleBarListener;
import com.belvira.state.Appstore;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tools.SystembarTools;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.showtools.ShowView;
import com.belvira.tuisong.tools.YuanchengUtil;
import com.belvira.tuisong.view.TishiQuanxianView;
import com.belvira.ui.Mytoast;
import com.belvira.ui.TitleBarUI;
import com.belvira.view.changjing_view;
import com.belvira.view.dengguang_view;
import com.belvira.view.shezhi_view;
import com.belvira.view.tianjiachangyong_dialog_view;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements three listeners: list item clicks, which are ignored; the adapter's lianjie callback,
 * which starts a connection; and the BLESPPUtils connection callbacks.
 */
public class BluetoothActivity extends jichuActivity 
	implements AdapterView.OnItemClickListener, LeDeviceListAdapter.lianjie_Listener, BLESPPUtils.OnBluetoothAction {
	private static final String TAG = "MYBluetooth";

	/**
	 * Scan time in milliseconds. 100000 ms means the delayed stop in scanLeDevice runs 100 seconds
	 * after the last start.
	 */
	private static final long SCAN_PERIOD = 100000;  

	/**
	 * Holds the live instance for other classes. It is set in onCreate and cleared in onDestroy.
	 */
	public static BluetoothActivity BluetoothActivity_2;
	private static final int REQUEST_CODE = 1;
	private ListView lsit_LV;

	private LinearLayout kongLL;
	private LeDeviceListAdapter mLeDeviceListAdapter = null;
	private BluetoothAdapter mBluetoothAdapter;
	/**
	 * Becomes true when scanLeDevice(true) runs. lianjie reads it to decide whether the BLE scan
	 * must be stopped before connecting.
	 */
	private boolean mScanning;
	/**
	 * Stays null until init runs. Its only use is to queue the delayed scan-stop runnable.
	 */
	private Handler mHandler = null;
	private int mRssi;
	/**
	 * 蓝牙特征相关的UUID
	 */
	
	public static String UUID_CHAR1 ="0000fff1-0000-1000-8000-00805f9b34fb";
	
	/**
	 * displayGattServices compares these strings with equals against UUID.toString(), which is
	 * always lowercase hex. A string written in uppercase would therefore never match.
	 */
	public static String UUID_CHAR2 ="0000fff2-0000-1000-8000-00805f9b34fb";
	
	public static String UUID_CHAR3 ="0000fff3-0000-1000-8000-00805f9b34fb";
	
	public static String UUID_CHAR4 ="0000fff4-0000-1000-8000-00805f9b34fb";
	
	public static String UUID_CHAR5 ="0000fff5-0000-1000-8000-00805f9b34fb";
	
	public static String UUID_CHAR6 ="0000fff6-0000-1000-8000-00805f9b34fb";
	
	public static String UUID_CHAR7 ="0000fff7-0000-1000-8000-00805f9b34fb";
	
	public static String UUID_0XFFA6 ="0000ffa6-0000-1000-8000-00805f9b34fb";
	
	public static String UUID_HERATRATE ="00002a37-0000-1000-8000-00805f9b34fb";
	
	public static String UUID_TEMPERATURE ="00002a1c-0000-1000-8000-00805f9b34fb";
	
	public static String UUID_KEY_DATA ="0000ffe1-0000-1000-8000-00805f9b34fb";
	

	/**
	 * These fields are filled by displayGattServices and shared with the static read and write
	 * helpers. Each helper does nothing while its field is null.
	 */
	static BluetoothGattCharacteristic gattCharacteristic_char1;
	static BluetoothGattCharacteristic gattCharacteristic_char5;
	static BluetoothGattCharacteristic gattCharacteristic_char6;
	
	static BluetoothGattCharacteristic gattCharacteristic_temperature;
	static BluetoothGattCharacteristic gattCharacteristic_heartrate;
	static BluetoothGattCharacteristic gattCharacteristic_keydata;
	static BluetoothGattCharacteristic gattCharacteristic_0xffa6;
	
	/**
	 * This connection is static so the static helpers can use it. sendlianjie replaces it with a
	 * new instance for every "ENZD" connection.
	 */
	private static BluetoothLeClass mBLE;

	/**
	 * Counter behind writeChar1. It is post-incremented on each write, so writes send 0, 1, 2 and
	 * so on. Being a byte, it wraps from 127 to -128.
	 */
	private static byte writeValue_char1 = 0;

	private byte color=0;

	/**
	 * lianjie sets the name and address from the tapped entry. onConnectSuccess overwrites the
	 * address, and setControlData stores both.
	 */
	private String bluetoothName;
	public String bluetoothAddress;
	private ControllerManager controllerManager;
	private TitleBarUI titleBarUI;
	public static final int REFRESH = 0X01;
	/**
	 * Last tapped device. Handler code 0x9984 reconnects to it, so that code is only meaningful
	 * after lianjie has run.
	 */
	private iBeaconClass.iBeacon mdevice;

	/**
	 * Read from the "isqiehuan" intent extra. When true, setControlData returns RESULT_OK to the
	 * caller. An ACTION_CONNECT broadcast with a non-zero status also sets it.
	 */
	private boolean isqiehuan=false;
	/**
	 * progressDialog belongs to the remote flow and to pairing status. myProgrssDialog belongs to
	 * a device connection, and dismiss() closes only that one.
	 */
	private MYProgrssDialog progressDialog;
    /**
     * Shared by the 10-second connection timeout and the remote flow. Handler cases cancel it and
     * usually null it.
     */
    private Timer timer;
	private MYProgrssDialog myProgrssDialog;
	/**
	 * Custom broadcast actions. onCreate registers them on the application context and adds
	 * RECEIVER_NOT_EXPORTED on API 33 and above.
	 */
	private final String ACTION_CONNECT="AMOMCU_CONNECT";
	private final String ACTION_SPP_CONNECT="AMOMCU_SPP_CONNECT";
	private BLESPPUtils blesppUtils;
	/**
	 * Reacts to adapter state changes. On STATE_ON and on STATE_OFF it closes mBLE, empties the
	 * list and starts scanning again; the TURNING states are only logged.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if(action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)){
				// If the state extra is missing, the default 0 matches no case and nothing
				// happens.
				switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0)) {
					case BluetoothAdapter.STATE_TURNING_ON:
						Log.e(TAG, "TURNING_ON");
						break;
					case BluetoothAdapter.STATE_ON:
						Log.e(TAG, "STATE_ON");
						mBLE.close();
						if(mLeDeviceListAdapter == null) {
							mLeDeviceListAdapter = new LeDeviceListAdapter(BluetoothActivity.this);
						} else {
							mLeDeviceListAdapter.clear();
						}
						mLeDeviceListAdapter.notifyDataSetChanged();
						scanLeDevice(true);
						break;
					case BluetoothAdapter.STATE_TURNING_OFF:
						Log.e(TAG, "STATE_TURNING_OFF");
						break;
					case BluetoothAdapter.STATE_OFF:
						Log.e(TAG, "STATE_OFF");
						mBLE.close();
						if(mLeDeviceListAdapter == null) {
							mLeDeviceListAdapter = new LeDeviceListAdapter(BluetoothActivity.this);
						} else {
							mLeDeviceListAdapter.clear();
						}
						mLeDeviceListAdapter.notifyDataSetChanged();
						scanLeDevice(true);
						break;
					default:
						break;
				}
			}
		}
	};
	/**
	 * Ignores the gatt argument and passes mBLE's own service list to displayGattServices.
	 */
	private BluetoothLeClass.OnServiceDiscoverListener mOnServiceDiscover = new BluetoothLeClass.OnServiceDiscoverListener() {

		@Override
		public void onServiceDiscover(BluetoothGatt gatt) {
			displayGattServices(mBLE.getSupportedGattServices());
		}
	};
	/**
	 * Both callbacks are empty, so completed reads and writes get no handling here.
	 */
	private BluetoothLeClass.OnDataAvailableListener mOnDataAvailable = new BluetoothLeClass.OnDataAvailableListener() {

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt,
                                          BluetoothGattCharacteristic characteristic) {
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt,
                                         BluetoothGattCharacteristic characteristic, int status) {
		}
	};
	/**
	 * Created by setLeScanCallback on API 18 and above. While it is null, every scan start and
	 * stop in this class is skipped.
	 */
	private BluetoothAdapter.LeScanCallback mLeScanCallback =null;




	/**
	 * Handles classic discovery results and bond state changes. Both actions are registered
	 * through makeFilter2.
	 */
	private final BroadcastReceiver msReceiver = new BroadcastReceiver() {




		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// When discovery finds a device
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				// Get the BluetoothDevice object from the Intent
				BluetoothDevice device = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// Classic discovery gives no RSSI or scan record, so 0 and null are passed in
				// their place.
				final iBeaconClass.iBeacon ibea=iBeaconClass.fromScanData(device, 0, null);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Rejects null names and any name containing "ENZD_GW". Because "ENZD"
						// also starts with "EN", this path accepts any other name starting with
						// "EN". For example, "ENZD_GW1" is rejected and "EN12" is accepted. Unlike
						// the BLE callback, "JYD" names are not accepted here.
						if(ibea.name!=null&&!(ibea.name.contains("ENZD_GW"))) {
							if (ibea.name.startsWith("ENZD")||ibea.name.startsWith("EN")) {
								LogFile.tologfile2("搜到设备" + ibea.name, 1);
								mLeDeviceListAdapter.addDevice(ibea);
								// When the first match arrives, the list is shown and the empty
								// view is hidden.
								if (lsit_LV.getVisibility()==View.GONE) {
									lsit_LV.setVisibility(View.VISIBLE);
									kongLL.setVisibility(View.GONE);
								}
							}
						}
					}});

			}else if(BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)){
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// On API 31 and above, without BLUETOOTH_SCAN the receiver returns before reading
				// the bond state.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
					if (ActivityCompat.checkSelfPermission(BluetoothActivity.this, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
						return;
					}
				}
				// BOND_NONE posts 0x9980, which closes the connection dialog. BOND_BONDING posts
				// 0x9983, which cancels the timer and relabels progressDialog. BOND_BONDED is only
				// logged.
				switch(device.getBondState()){
					case BluetoothDevice.BOND_NONE:
						DebugLog.E_Z("取消配对");
						handler.sendEmptyMessage(0x9980);
						break;
					case BluetoothDevice.BOND_BONDING:
						DebugLog.E_Z("正在配对......");
						handler.sendEmptyMessage(0x9983);
						break;
					case BluetoothDevice.BOND_BONDED:
						DebugLog.E_Z("完成配对");
						break;
					default:break;
				}
			}
		}
	};

	

	private Button btn;

	/**
	 * Becomes true once sendlianjie runs. After that, an ACTION_SPP_CONNECT broadcast no longer
	 * opens the firmware screen.
	 */
	private boolean isendlianjie=false;
	@Override
	public void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		BluetoothActivity_2=this;
		setContentView(R.layout.bluetooth_activity);

		// init may call finish(), which only schedules closing. The receiver below is still
		// registered in that case.
		init();
		DebugLog.E_DPID("----------#########--------");

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_CONNECT);
		intentFilter.addAction(ACTION_SPP_CONNECT);
		// Registered on the application context, so onDestroy must unregister it on the same
		// context.
		if (Build.VERSION.SDK_INT >= 33) getApplicationContext().registerReceiver(mBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED); else getApplicationContext().registerReceiver(mBroadcastReceiver, intentFilter);
	}


	/**
	 * shuaxinTitle calls this again to rebuild the bar. The right-hand text appears only when the
	 * power flag is not "0". Tapping it opens the remote confirmation dialog.
	 */
	private void initTitle() {
		titleBarUI = findViewById(R.id.titlebarUI);
		titleBarUI.goneZhongjianIV();
		titleBarUI.setZhongjianText("搜索蓝牙设备");
		titleBarUI.setLeftImageResources(R.drawable.fanhui);
		if (!"0".equals(ConfigManager.GetPowerflag())) {
			titleBarUI.setRightTextcolor(getResources().getString(R.string.UIYuanchengLianjie), getResources().getColor(R.color.baise));
		}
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
				yuanchenLianjie();
			}
		});

	}

	/**
	 * Asks for confirmation first. On confirm, it creates progressDialog and a new Timer and hands
	 * both, with handler, to YuanchengUtil. Handler cases 0x9997 to 0x9999 later cancel that timer
	 * and close that dialog.
	 */
	private void yuanchenLianjie() {
		final ShowDialog showDialog = new ShowDialog(this);
		tianjiachangyong_dialog_view dialogview = new tianjiachangyong_dialog_view(this, "确定要使用远程的方式管理控制区域内的设备吗？",5);
		dialogview.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {
			@Override
			public void quxiao() {
				if (showDialog != null) {
					showDialog.dismiss();
				}

			}

			@Override
			public void queding() {
				if (showDialog != null) {
					showDialog.dismiss();
				}
				progressDialog = MYProgrssDialog.createProgrssDialog(BluetoothActivity.this);
				timer = new Timer();
				if (showDialog != null) {
					showDialog.dismiss();
				}
				YuanchengUtil.QidongYuancheng(BluetoothActivity.this, handler, progressDialog, timer);
			}
		});
		showDialog.setView(dialogview);
	}

	/**
	 * Order matters here. initTitle must run before checkBlePermission, which posts on titleBarUI.
	 * initview must run before the adapter is set on lsit_LV. setLeScanCallback must run before
	 * any scanLeDevice call.
	 */
	private void init() {
		initTitle();
		initview();
		checkBlePermission();
		// Both receivers are registered on the application context and are unregistered there in
		// onDestroy.
		getApplicationContext().registerReceiver(mReceiver, makeFilter());
		getApplicationContext().registerReceiver(msReceiver, makeFilter2());
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
			finish();
		} else {
			DebugLog.E_DPID("initialize Bluetooth, has BLE system");
		}
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR2){
			final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
			// Below API 18, the adapter stays null and the check below finishes the activity.
			mBluetoothAdapter = bluetoothManager.getAdapter();}

		// Checks if Bluetooth is supported on the device.
		if (mBluetoothAdapter == null) {
			Toast.makeText(this, R.string.error_bluetooth_not_supported, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		DebugLog.E_DPID("mBluetoothAdapter = "+mBluetoothAdapter);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S
				|| ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
			// Turns the adapter on where allowed. On API 31 and above this needs
			// BLUETOOTH_CONNECT; otherwise enabling is retried from onRequestPermissionsResult.
			mBluetoothAdapter.enable();//开启蓝牙
		}
		mBLE=new BluetoothLeClass(this);
		// If initialisation fails, the activity is finished, but the listener is still attached
		// below because finish() does not stop execution.
		if (!mBLE.initialize()) {
			DebugLog.E_DPID("Unable to initialize Bluetooth");
			finish();
		}
		mBLE.setOnServiceDiscoverListener(mOnServiceDiscover);
		
		// A Handler created without a looper binds to the current thread's looper, which here is
		// the main thread. It ignores messages and serves only as the queue for scanLeDevice's
		// delayed stop.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
			}
		};
		setLeScanCallback();
		controllerManager=new ControllerManager();
		if(mLeDeviceListAdapter == null) {
			mLeDeviceListAdapter = new LeDeviceListAdapter(BluetoothActivity.this);
		}
		mLeDeviceListAdapter.setLianjie_Listener(this);
		lsit_LV.setAdapter(mLeDeviceListAdapter);
		// Reads launch extras after the adapter is ready.
		intent();
		// After 10 seconds, shows the empty view if nothing was found. A later scan result
		// switches back to the list.
		lsit_LV.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mLeDeviceListAdapter.isEmpty()) {
					lsit_LV.setVisibility(View.GONE);
					kongLL.setVisibility(View.VISIBLE);
				}else {
					lsit_LV.setVisibility(View.VISIBLE);
					kongLL.setVisibility(View.GONE);
				}
			}
		}, 10000);

	}

	/**
	 * On API 31 and above, requests BLUETOOTH_SCAN and BLUETOOTH_CONNECT together and shows a hint
	 * 100 ms later; titleBarUI must therefore already exist. Location is requested only when both
	 * coarse and fine are denied. Its hint is skipped if the Bluetooth hint is already scheduled.
	 * Both requests use code 1, so on API 31 and above with nothing granted, two requests go out
	 * together.
	 */
	public void checkBlePermission() {
		boolean quan = false;// 是否已请求蓝牙权限并显示提示

		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			// The request is made when BLUETOOTH_SCAN or BLUETOOTH_CONNECT is not granted; both
			// are needed.
			if (checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
				quan = true;
				requestPermissions(new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT}, 1);
				titleBarUI.postDelayed(new Runnable() {
					@Override
					public void run() {
						showQuanxian = new ShowDialog(BluetoothActivity.this);
						TishiQuanxianView quanView = new TishiQuanxianView(BluetoothActivity.this);
						quanView.show( Manifest.permission.BLUETOOTH_SCAN);
						showQuanxian.setView(quanView, Gravity.TOP);
					}
				}, 100);
			}

		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if ((checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
					&& (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
				requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 1);
				if (!quan) {
					showQuanxian = new ShowDialog(BluetoothActivity.this);
					TishiQuanxianView quanView = new TishiQuanxianView(BluetoothActivity.this);
					quanView.show(Manifest.permission.ACCESS_COARSE_LOCATION);
					showQuanxian.setView(quanView, Gravity.TOP);
				}

			}
		}
	}
	/**
	 * Holds the most recent permission hint. Any permission result closes it.
	 */
	private ShowDialog showQuanxian;

	private void intent() {
		isqiehuan=getIntent().getBooleanExtra("isqiehuan", false);
	}

	private void initview() {
		lsit_LV=(ListView)findViewById(R.id.lsit_LV);

		kongLL=(LinearLayout)findViewById(R.id.kongLL);
	}

	/**
	 * 写入数据
	 */
	public static void writeChar1() {
		// The write is sent even below API 18, where the new value is never set on the
		// characteristic.
		byte[] writeValue = new byte[1];
		if (gattCharacteristic_char1 != null) {

			writeValue[0] = writeValue_char1++;

			if (Build.VERSION.SDK_INT >= 18) {
				gattCharacteristic_char1.setValue(writeValue);
			}
			mBLE.writeCharacteristic(gattCharacteristic_char1);
		}
	}

	/**
	 * 写入数据
	 */
	public static void writeChar6(String writeValue) {
		DebugLog.E_DPID("gattCharacteristic_char6 = "+gattCharacteristic_char6);
		// This does nothing until displayGattServices finds the CHAR6 or the gateway
		// characteristic. The string is encoded with the platform default charset.
		if (gattCharacteristic_char6 != null) {


			if (Build.VERSION.SDK_INT >= 18) {
				gattCharacteristic_char6.setValue(writeValue.getBytes());
			}
			mBLE.writeCharacteristic(gattCharacteristic_char6);
		}
	}

	/**
	 * 读取数据
	 */
	public static void read_char1() {
		// Starts an asynchronous read through mBLE and does nothing while the characteristic is
		// null.
		if (gattCharacteristic_char1 != null) {

			mBLE.readCharacteristic(gattCharacteristic_char1);
		}
	}

	public static void read_uuid_0xffa6() {
		// Same as read_char1, but for the 0xffa6 characteristic.
		if (gattCharacteristic_0xffa6 != null) {

			mBLE.readCharacteristic(gattCharacteristic_0xffa6);
		}
	}
	

	@Override
	protected void onResume() {
		Log.i(TAG, "---> onResume");
		super.onResume();

		// Runs on every resume, including a return from location settings. The list is emptied and
		// scanning restarts each time.
		if(mLeDeviceListAdapter == null) {
			mLeDeviceListAdapter = new LeDeviceListAdapter(BluetoothActivity.this);
		} else {
			mLeDeviceListAdapter.clear();
		}
		mLeDeviceListAdapter.notifyDataSetChanged();
		scanLeDevice(true);
		try {

			// Checks GPS after 1200 ms, which gives the restarted scan time to find devices first.
			// The try only guards posting the check.
			titleBarUI.postDelayed(new Runnable() {
				@Override
				public void run() {
					toLcation();
				}
			}, 1200);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onPause() {
		Log.i(TAG, "---> onPause");
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BluetoothActivity_2=null;
		// Stops both scans and the pending timer before unregistering the three receivers from the
		// application context.
		scanLeDevice(false);
		if (timer != null) {
			timer.cancel();
		}
		getApplicationContext().unregisterReceiver(mReceiver);
		getApplicationContext().unregisterReceiver(msReceiver);

		getApplicationContext().unregisterReceiver(mBroadcastReceiver);
		DebugLog.E_Z("" + Appstore.BLEType);
		// The SPP helper is torn down only when BLEType is 0. After a successful SPP connection,
		// which sets 1, it stays alive past this activity.
		if (Appstore.BLEType==0){
			if (blesppUtils != null) {
				blesppUtils.onDestroy();
			}
		}
	}

	private IntentFilter makeFilter() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		return intentFilter;
	}
	private IntentFilter makeFilter2() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
		intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		return intentFilter;
	}

	/**
	 * 开始或停止扫描设备
	 */
	private void scanLeDevice(final boolean enable) {
		// With true, starts both a BLE scan and a classic discovery; with false, stops both.
		// mScanning changes before the API 31 permission check, so it can read true even when no
		// scan actually started.
		if (enable) {
			// The stop is posted before scanning starts. Each scanLeDevice(true) call removes
			// any earlier pending stop and posts a new one.
			mHandler.removeCallbacksAndMessages(null);
			// Stops both scans after SCAN_PERIOD, 100 seconds, unless a later call has replaced
			// this runnable.
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					mScanning = false;
					if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR2 && mLeScanCallback != null) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
							if (ActivityCompat.checkSelfPermission(BluetoothActivity.this, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
								return;
							}
						}
						mBluetoothAdapter.stopLeScan(mLeScanCallback);
						mBluetoothAdapter.cancelDiscovery();
					}
				}
			}, SCAN_PERIOD);

			mScanning = true;
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR2 && mLeScanCallback != null) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
					if (ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
						return;
					}
				}
				mBluetoothAdapter.startLeScan(mLeScanCallback);
				// Any discovery already running is cancelled first, so startDiscovery restarts it.
				if(mBluetoothAdapter.isDiscovering()){
					mBluetoothAdapter.cancelDiscovery();
				}
				mBluetoothAdapter.startDiscovery();
			}
		} else {
			mScanning = false;
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR2 && mLeScanCallback != null) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
					if (ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
						return;
					}
				}
				mBluetoothAdapter.stopLeScan(mLeScanCallback);
				mBluetoothAdapter.cancelDiscovery();
			}
		}

	}

	/**
	 * 版本大于等于18时创建BLE扫描回调
	 */
	private void setLeScanCallback() {
		// Builds the BLE callback only on API 18 and above; below that, mLeScanCallback stays null
		// and scanning is skipped. This filter also accepts "JYD" names, and it rejects "ENZD_GW"
		// names just like the classic receiver does.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR2){

			mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
				@Override
				public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
					// Passes the real RSSI and advertisement record to iBeaconClass.fromScanData.
					final iBeaconClass.iBeacon ibea=iBeaconClass.fromScanData(device, rssi, scanRecord);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if(ibea.name!=null&&!(ibea.name.contains("ENZD_GW"))) {
								if (ibea.name.startsWith("ENZD")||ibea.name.startsWith("EN")||ibea.name.startsWith("JYD")) {
									mLeDeviceListAdapter.addDevice(ibea);
									if (lsit_LV.getVisibility()==View.GONE) {
										lsit_LV.setVisibility(View.VISIBLE);
										kongLL.setVisibility(View.GONE);
									}
								}
							}
						}});

				}
			};
		}
	}

	/**
	 * 遍历服务并记录需要的特征
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	private void displayGattServices(List<BluetoothGattService> gattServices) {
		// Closes the connection dialog first. If the list is null it returns without saving or
		// posting success, so the 10-second timer from sendlianjie still fires 0x9982 and shows a
		// failure.
		handler.sendEmptyMessage(0x9980);
		if (gattServices == null)
			return;
		// Every characteristic of every service is checked against each UUID in turn. CHAR6 and
		// UUID_Gateway both land in gattCharacteristic_char6, so whichever comes later in the list
		// wins.
		for (BluetoothGattService gattService : gattServices) {
			gattService.getType();
			Log.d(TAG, "-->includedServices size:"+gattService.getIncludedServices().size());
			Log.d(TAG, "-->service uuid:"+gattService.getUuid());

			List<BluetoothGattCharacteristic> gattCharacteristics = gattService
					.getCharacteristics();
			for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
				
				Log.d(TAG, "---->char uuid:"+gattCharacteristic.getUuid());
				
				// Permissions, properties and any cached value are only logged.
				int permission = gattCharacteristic.getPermissions();
				int property = gattCharacteristic.getProperties();
				byte[] data = gattCharacteristic.getValue();		
				if (data != null && data.length > 0) {
					Log.d(TAG, "---->char value:"+new String(data));
				}
				DebugLog.E_Z(permission+"===="+property+"=="+gattCharacteristic.getUuid());
				if(gattCharacteristic.getUuid().toString().equals(UUID_CHAR5)) {
					gattCharacteristic_char5 = gattCharacteristic;
				}
				if(gattCharacteristic.getUuid().toString().equals(UUID_CHAR6)) {
					gattCharacteristic_char6 = gattCharacteristic;
					// Notifications are turned on for CHAR6, the gateway characteristic, heart
					// rate, key data and temperature. The GatewaySend characteristic is handed to
					// BluetoothLeClass instead.
					mBLE.setCharacteristicNotification(gattCharacteristic, true);
					Log.i(TAG,"+++++++++UUID_CHAR6");

				}
				if(gattCharacteristic.getUuid().toString().equals(BluetoothLeClass.UUID_Gateway)) {
					gattCharacteristic_char6 = gattCharacteristic;
					mBLE.setCharacteristicNotification(gattCharacteristic, true);
				}
				if(gattCharacteristic.getUuid().toString().equals(BluetoothLeClass.UUID_GatewaySend)) {
					BluetoothLeClass.setGattCharacteristic_send(gattCharacteristic);
				}if(gattCharacteristic.getUuid().toString().equals(UUID_HERATRATE)) {
					gattCharacteristic_heartrate = gattCharacteristic;
					mBLE.setCharacteristicNotification(gattCharacteristic, true);
					Log.i(TAG,"+++++++++UUID_HERATRATE");
				}if(gattCharacteristic.getUuid().toString().equals(UUID_KEY_DATA)) {
					gattCharacteristic_keydata= gattCharacteristic;
					mBLE.setCharacteristicNotification(gattCharacteristic, true);
					Log.i(TAG,"+++++++++UUID_KEY_DATA");
				}
				if(gattCharacteristic.getUuid().toString().equals(UUID_TEMPERATURE)) {
					gattCharacteristic_temperature= gattCharacteristic;
					mBLE.setCharacteristicNotification(gattCharacteristic, true);
					Log.i(TAG,"+++++++++UUID_TEMPERATURE");
				}
				
				// Descriptors are only logged; none are written.
				List<BluetoothGattDescriptor> descriptors = gattCharacteristic.getDescriptors();
				for (BluetoothGattDescriptor descriptor : descriptors) {
					
					Log.d(TAG, "-------->desc uuid:"+descriptor.getUuid());
					
					descriptor.getPermissions();
					
					byte[] desValue = descriptor.getValue();
					if (desValue != null && desValue.length > 0) {
						Log.d(TAG, "-------->desc value:"+new String(desValue));
					}
				}
			}
			
		}
		// After the scan, saves the controller and stores BLEType 0 in both preferences and
		// Appstore. It then posts 0x9981, which cancels the timeout, shows success and finishes.
		setControlData();
		SharedPreferencesTool.putInt(this,"BLEType",0);
		Appstore.BLEType=0;
		handler.sendEmptyMessage(0x9981);

	}

	/**
	 * Saves the address under "PEIZHI_Address", then creates or updates the default controller. If
	 * there is no default, or its address is null, a new default with id 99 is added. Otherwise
	 * the name is refreshed and the address is replaced only when its length is not 8. For
	 * example, an existing 8-character address is kept, while a 17-character one is overwritten.
	 */
	private void setControlData() {
		SharedPreferencesTool.putString(this, "PEIZHI_Address", bluetoothAddress);
		DebugLog.E_DPID("bluetoothAddress==" + bluetoothAddress);
		Controller firstcon=controllerManager.GetDefaultController();
		if(firstcon==null||firstcon.getAddress()==null){
			//不存在控制器，创建对象并设置默认值
			Controller  con=new Controller();
			// Concatenation turns a null address into the text "null".
			con.setAddress(bluetoothAddress+"");

			// A null or empty name falls back to the unnamed string resource.
			if(bluetoothName==null||"".equalsIgnoreCase(bluetoothName)){
				bluetoothName=getResources().getString(R.string.unnamed);
			}
			con.setName(bluetoothName);
			con.setDefault(true);//设置为默认
			con.setControllerId(99);
			controllerManager.AddController(con);
		}else{
			//存在默认控制器，更新控制器对象
			if(bluetoothName==null||"".equalsIgnoreCase(bluetoothName)){
				bluetoothName=getResources().getString(R.string.unnamed);
			}
			firstcon.setName(bluetoothName);
			firstcon.setDefault(true);//设置为默认
			if(firstcon.getAddress().length()!=8){
				firstcon.setAddress(""+bluetoothAddress);
			}

			controllerManager.UpdateController(firstcon);
		}
		// Passes the saved controller on to ControlBL after the controller list has been updated.
		ControlBL.getInstance(this).AddInitConnection();
		if(isqiehuan){
			setResult(RESULT_OK);
		}
		DebugLog.E_DPID("controllerManager.GetAllControllers().size()=="+controllerManager.GetAllControllers().size());
	}

	@Override
	protected void initData() {
		
	}

	/**
	 * Created during construction on the main thread, so timer threads and receivers post here to
	 * touch the UI. Every branch returns false, and an exception in any case is caught and
	 * printed.
	 */
	private Handler handler=new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(@NonNull android.os.Message msg) {
			try {
                switch (msg.what) {
                    // Codes 0 and 1 come from ACTION_CONNECT. The receiver sets BluetoothType to 1
                    // before posting 1, so only status 0 leads to the failure toast.
                    case 0:
                    case 1:
                        try {
                            if (Bluetoothtools.BluetoothType != 1) {
                                dismiss();
                                showToast(getResources().getString(R.string.str_connect_fail), 0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // Posted when an SPP-connected broadcast arrives before any connection attempt
                    // here. It replaces this screen with shezhi_gujian_Activity.
                    case 0x8001:
                        finish();
                        startActivity(new Intent(BluetoothActivity.this, shezhi_gujian_Activity.class));
                        break;
                    case 0x9980:
                        dismiss();
                        break;
                    // Success path for both connection types. It closes the dialog, cancels the
                    // timeout and finishes after 300 ms.
                    case 0x9981:
                        dismiss();
                        showToast(getResources().getString(R.string.str_connect_success),0);
                        if (timer != null) {
                            timer.cancel();
                        }
                        titleBarUI.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 300);
                        break;
                    // Posted by the 10-second timeout and by onConnectFailed.
                    case 0x9982:
                        try {
                            dismiss();
                            showToast(getResources().getString(R.string.str_connect_fail), 0);
                        } catch (Exception ignored) {
                            // 提示失败时忽略
                        }
                        break;
                    // Pairing has started, so the timer is cancelled and no timeout fires during
                    // pairing. The text is changed on progressDialog, not on myProgrssDialog.
                    case 0x9983:
                        try {
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                            }
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.setMessage("正在配对");
                            }
                        } catch (Exception ignored) {
                            // 更新进度框失败时忽略
                        }
                        break;
                    // Closes the dialog and connects again to mdevice.
                    case 0x9984:
                        dismiss();
                        sendlianjie(mdevice);
                        break;
                    case 0x9996:
                        shuaxinTitle();
                        break;
                    // Ends the remote flow. It cancels its timer, closes progressDialog and turns
                    // remote mode off. The error hint is shown unless arg1 is 1.
                    case 0x9997:
                        if (timer != null) {
                            timer.cancel();
							timer = null;
						}
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						ConfigManager.SetYuancheng(false);
						if (msg.arg1 != 1) {
							YuanchengUtil.ErrorTishi(BluetoothActivity.this);
						}

						break;
					case 0x9998:
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.setMessage(getResources().getString(R.string.StrJianchaWangguanIP));
						}

						break;
					// Acts only while progressDialog is showing. If Appstore.isIOT is set, it
					// reports connected and finishes; otherwise it reports disconnected and clears
					// remote state. Either way the titles are refreshed.
					case 0x9999:
						if (timer != null) {
							timer.cancel();
							timer = null;
						}
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
							if (Appstore.isIOT) {
								Mytoast.show(BluetoothActivity.this, "连接成功");
								BluetoothActivity.this.finish();
							} else {
								Mytoast.show(BluetoothActivity.this, "断开连接");
								ConfigManager.SetYuancheng(false);
								YuanchengUtil.IOTClear();
							}

							shuaxinTitle();
						}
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
	 * Closes only the connection dialog; progressDialog is handled separately.
	 */
	public void dismiss() {
		if (myProgrssDialog != null && myProgrssDialog.isShowing()) {
			myProgrssDialog.dismiss();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}
	@Override
	public void refreshTitle() {
		super.refreshTitle();
		titleBarUI.setBeijing();

	}

	@Override
	public void lianjie(int postion) {
		// An empty slot returns without doing anything.
		iBeaconClass.iBeacon ib = mLeDeviceListAdapter.getDevice(postion);
		
		if (ib==null) {
			return;
		}

		// Only the BLE scan is stopped here; classic discovery keeps running. On API 31 and above,
		// a missing BLUETOOTH_SCAN returns before connecting.
		if (mScanning) {
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR2) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
					if (ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
						return;
					}
				}
				mBluetoothAdapter.stopLeScan(mLeScanCallback);
			}
			mScanning = false;
		}
		
		bluetoothAddress=ib.bluetoothAddress;
		
		bluetoothName=ib.name;
		mdevice = ib;
		sendlianjie(ib);//连接设备
		
	}

	private void sendlianjie(iBeaconClass.iBeacon ib) {
		
			// Names reaching this point passed the scan filters, so ib.name is not null. "ENZD"
			// devices get a fresh BluetoothLeClass after the old one is disconnected and closed.
			// All other devices go through the BLESPPUtils singleton.
			if (ib.name.startsWith("ENZD")) {
				if(mBLE!=null){
					mBLE.disconnect();
					mBLE.close();
				}
				mBLE=new BluetoothLeClass(this);
				// An initialisation failure is only logged, and connect is still attempted.
				if(!mBLE.initialize()) {
					DebugLog.E_DPID("Unable to initialize Bluetooth");
				}
				mBLE.setOnServiceDiscoverListener(mOnServiceDiscover);
				mBLE.connect(ib.bluetoothAddress);
			} else {
				if (blesppUtils == null) {
					blesppUtils = BLESPPUtils.getInstance(BluetoothActivity.this);
				}
				blesppUtils.onCreate();//初始化
				blesppUtils.setmOnBluetoothAction(this);
				BluetoothDevice device = ib.device;
				blesppUtils.connect(device);
			}
			// Opens a new connection dialog and starts a 10-second timeout. Any earlier timer is
			// cancelled first, so only one timeout is pending. If neither 0x9981 nor 0x9983
			// cancels it, it posts 0x9982.
			myProgrssDialog =MYProgrssDialog.createProgrssDialog(BluetoothActivity.this);
			
			myProgrssDialog.shows(myProgrssDialog, getResources().getString(R.string.StrZhengzaiHuoquFuwu), 0, 0);
			
			if (timer != null) {
				timer.cancel();
			}
			timer = new Timer();
			timer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					handler.sendEmptyMessage(0x9982);
				}
			}, 10000);
			
		
		isendlianjie=true;
	}
	@Override
	public void onFoundDevice(BluetoothDevice device) {

	}

	/**
	 * SPP success. It stores the device address, saves the controller and records BLEType 1, and
	 * also sets BluetoothType to 1 before posting success.
	 */
	@Override
	public void onConnectSuccess(BluetoothDevice device) {
		// 连接成功
		bluetoothAddress = device.getAddress();
		setControlData();
		SharedPreferencesTool.putInt(this,"BLEType",1);
		Appstore.BLEType=1;
		Bluetoothtools.BluetoothType = 1;
		handler.sendEmptyMessage(0x9981);
	}

	@Override
	public void onConnectFailed(String strContent) {
		// 连接失败
		DebugLog.E_Z("-onConnectFailed-" + strContent);
		// Exactly "Connection reset by peer" is ignored, which leaves the timeout to report any
		// failure. Any other message clears BluetoothType and reports failure at once.
		if(!"Connection reset by peer".equals(strContent)) {
			Bluetoothtools.BluetoothType = 0;
			handler.sendEmptyMessage(0x9982);
		}

	}
	@Override
	public void onFinishFoundDevice() {
		// 扫描完毕
	}

	@Override
	public void onSendBytes(byte[] send) {
		// 发送了数据
	}

	@Override
	public void onReceiveBytes(byte[] receive) {
		//收到数据
	}

	/**
	 * 刷新标题
	 */
	private void shuaxinTitle() {
		// Rebuilds the title bar and picks the status-bar colour from remote state. The same
		// colour goes to shouyeActivity and to the shezhi, dengguang and changjing views, each
		// only when its static reference is not null. It also flags the home light list for an
		// update.
		initTitle();
		if (ConfigManager.GetisYuancheng()) {
			SystembarTools.setLopStatBar(this, R.color.bi_0469E0);
		} else {
			SystembarTools.setLopStatBar(this, R.color.bi_009AD3);
		}

		if (shouyeActivity.activity != null) {
			if (ConfigManager.GetisYuancheng()) {
				SystembarTools.setLopStatBar(shouyeActivity.activity, R.color.bi_0469E0);
			} else {
				SystembarTools.setLopStatBar(shouyeActivity.activity, R.color.bi_009AD3);
			}
		}

		if (shezhi_view.view != null) {
			shezhi_view.view.initTitle();
		}

		if (dengguang_view.view != null) {
			dengguang_view.view.initTitle();
		}
		Appstore.isgengxin_shouye_dengguang = true;

		if (changjing_view.view != null) {
			changjing_view.view.initData();
		}
	}

	private void toLcation() {
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// getting GPS status
		boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		// The hint appears only when GPS is off and no device has been found 1200 ms after resume.
		if (!isGPSEnabled) {
			if (mLeDeviceListAdapter.getCount() == 0) {
				tishi(getResources().getString(R.string.StrLanyaGPSTishi));
			}

		}
	}

	private void tishi(String msg) {
		// On confirm, opens the system location settings with request code 8866. On return,
		// onResume scans again.
		final ShowView showView = new ShowView(this);
		tianjiachangyong_dialog_view View = new tianjiachangyong_dialog_view(BluetoothActivity.this, " " + msg ,5);
		View.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {
			@Override
			public void quxiao() {
				if (showView.dlg != null) {
					showView.dlg.dismiss();
				}
			}
			@Override
			public void queding() {
				if (showView.dlg != null) {
					showView.dlg.dismiss();
				}
				Intent intent=new Intent();
				intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivityForResult(intent, 8866);
			}
		});
		showView.showDialog2(View);

	}



	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		for (int i = 0; i < permissions.length; i++) {
			DebugLog.E_Z(grantResults[i] + "=permissions[i]==" + permissions[i]);

		}

		// Any permission result closes the hint shown by checkBlePermission.
		if (showQuanxian != null) {
			showQuanxian.dismiss();
		}
		switch (requestCode) {
			case 1:
				// Only the first result decides. Both requests use code 1, so a grant of the first
				// permission in either request asks again for what is still missing, enables the
				// adapter when allowed and restarts scanning.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// 同意申请
					Log.i("tag", "同意申请");
					checkBlePermission();
					if (mBluetoothAdapter != null && (Build.VERSION.SDK_INT < Build.VERSION_CODES.S
							|| ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED)) {
						mBluetoothAdapter.enable();
					}
					if (mHandler != null) {
						scanLeDevice(true);
					}
				} else {
					// 拒绝申请
					Log.i("tag", "拒绝申请");

				}
				break;
			default:
				break;
		}
	}

	/**
	 * ACTION_CONNECT sets BluetoothType from the "CONNECT_STATUC" extra, which defaults to 0, and
	 * posts 0 or 1. ACTION_SPP_CONNECT with status 1 opens the firmware screen only before
	 * sendlianjie has run.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals(ACTION_CONNECT)){
				int States=intent.getIntExtra("CONNECT_STATUC",0);
				DebugLog.E_Z("--连接情况--"+States);
				if(States==0){
					Bluetoothtools.BluetoothType = 0;
					handler.sendEmptyMessage(0);
				}else{
					Bluetoothtools.BluetoothType = 1;
					isqiehuan=true;
					handler.sendEmptyMessage(1);
				}
			}else if(action.equals(ACTION_SPP_CONNECT)){
				int States=intent.getIntExtra("CONNECT_STATUC",0);
				DebugLog.E_Z(isendlianjie+"CONNECT_STATUC=="+States);
				if(!isendlianjie&&States==1){

					handler.sendEmptyMessage(0x8001);
				}
			}
		}
	};

}
