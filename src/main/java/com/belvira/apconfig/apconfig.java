/*
 * Sets up a module from the phone while the phone is joined to the module's own access point.
 * onResume checks the joined BSSID prefix to decide whether a module is reachable. Config_device
 * then runs on a worker thread and posts the chosen router's SSID and password, with Basic auth,
 * to the web server at dest_ip, followed by a finish command. Each outcome goes as a message code
 * to UI_Refresh_Handler on the main thread, which shows dialogs and toasts. After RESET_SUCCESS
 * the phone joins the router itself, and scanTask then broadcasts scans until a module whose MAC
 * equals the remembered one answers.
 */
package com.belvira.apconfig;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.format.Formatter;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.example.rak415_scan_config.RAK415_Scan_Config;
import com.belvira.Activity.kongzhi_juyuwang_Activity;
import com.belvira.R;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.listener.TitleBarListener;
import com.belvira.ui.TitleBarUI;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class apconfig extends Activity {

	Handler UI_Refresh_Handler = null;
	/**
	 * Address of the module's web server while the phone is on its access point; the URLs built in
	 * Config_device also hardcode port 80.
	 */
	String dest_ip = "192.168.7.1";
	int dest_port = 80;
	/**
	 * Set in onResume to the upper-cased BSSID of the joined module access point, and compared
	 * with each scanned node's Mac to recognise the same module once it is on the router network.
	 */
	String mac = "";
	String keyString = "selectedSSIDChange(";
	String keyFlag = "'";
	// 变量区，给下列控件定义一个全局变量
	TextView Goto_easyconfig, Ap_statu, Goto_netswitch; 
	ImageButton Ap_scan,Ap_eye;
	Button Ap_config,Ap_ScanModule;
	EditText User_name, User_Psk, Ap_ssid, Ap_psk;

	private ProgressDialog pd;
	private WLANAPI mWifiAdmin;
	ArrayList<String> ssids = new ArrayList<String>();
	/**
	 * Up to 100 rows of 43 bytes, allocated in onCreate and then replaced by each scan's result;
	 * SHOW_SCAN_DEVICE turns each row into a RAKInfo.
	 */
	byte RAK415Info[][] = null;
	RAKInfo node = null;
	ListView AP_Recvlist;
	ArrayList<RAKInfo> RAKNodes;
	ArrayList<HashMap<String, Object>> AP_RecvlistItem;
	SimpleAdapter AP_RecvlistAdapter;

	WifiManager.MulticastLock lock;

	Handler scanHandler = new Handler();

	/**
	 * Restarts the module scan from round zero behind a progress dialog, which scanTask dismisses
	 * on timeout and SHOW_SCAN_DEVICE dismisses on a match.
	 */
	View.OnClickListener Ap_ScanModule_click = new View.OnClickListener() {
		public void onClick(View v) {
			pd = new ProgressDialog(apconfig.this);
			pd.setTitle("Scan module");
			pd.setMessage("The phone is scaning the module have configured...");
			pd.show();

			scanCount = 0;
			scanHandler.post(scanTask);
		}
	};

	/**
	 * Message codes for UI_Refresh_Handler; the literal 7 is also used for the "please wait"
	 * dialog, so a new code must not take 7.
	 */
	int SHOW_NETWORK_LIST = 0;
	int CONFIG_SUCCESS = 1;
	int SSID_IS_EMPTY = 2;
	int CONNECT_DEVICE_FAILED = 3;
	int RESET_SUCCESS = 4;
	int SHOW_SCAN_DEVICE = 5;
	int ERROR_CODE = 6;

	/**
	 * Written by the worker thread just before it sends ERROR_CODE, then read by the handler on
	 * the main thread.
	 */
	String Error = "";

	boolean timeout = false;

	/**
	 * Serves two counts: rounds of scanTask, and one-second polls while joining the router.
	 * Because scanCount is incremented before the test, rounds 1 to 24 scan and round 25 shows the
	 * timeout dialog.
	 */
	int TIMEOUT = 25;

	int scanCount = 0;
	boolean Is_scan_device = false;

	Runnable scanTask = new Runnable() {
		public void run() {

			scanCount++;
			Log.e("scanCount==>", scanCount + "");
			if (scanCount < TIMEOUT) {
				mWifiAdmin = new WLANAPI(apconfig.this);
				AP_RecvlistItem.clear();
				AP_RecvlistAdapter.notifyDataSetChanged();
				final String ip = Formatter.formatIpAddress((mWifiAdmin.mDhcpInfo.gateway | ~mWifiAdmin.mDhcpInfo.netmask));
				// The scan waits on the network, so it runs on a thread of its own. The next round is
				// queued before the result goes to the main thread, where a found module removes it.
				new Thread(new Runnable() {
					public void run() {
						// Android Wi-Fi may filter multicast and broadcast packets unless a
						// MulticastLock is held, so the lock is held only for the length of each
						// scan.
						lock.acquire();
						if (ip != null) {
							RAK415Info = RAK415_Scan_Config.Scan(ip);
						}
						lock.release();

						Is_scan_device = false;

						scanHandler.postDelayed(scanTask, 1000);
						Message msg = Message.obtain();
						msg.what = SHOW_SCAN_DEVICE;
						UI_Refresh_Handler.sendMessage(msg);
					}
				}).start();
			} else {
				// removeCallbacks also drops any round still queued by a scan thread, so no scan
				// runs after the timeout dialog.
				pd.dismiss();
				DisplayToast(getResources().getString(R.string.str_scan_timeout));
				scanHandler.removeCallbacks(scanTask);
				AlertDialog.Builder builder = new Builder(apconfig.this);
				builder.setCancelable(false);
				builder.setMessage(getResources().getString(R.string.str_scan_timeout));
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create();
				builder.show();
			}
		}
	};

	boolean Is_connect_rak = false;

	/* 点击“简单模式配网”时，界面跳转到“Easy_config”界面 */
	OnClickListener Goto_easyconfig_click = new OnClickListener() {
		public void onClick(View v) {
			CloseActivity();
		}
	};

	/**
	 * Opens the system Wi-Fi settings so the user can join a module access point; onResume
	 * re-checks the connection when the user comes back.
	 */
	OnClickListener Goto_netswitchclick = new OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
			startActivity(intent);
		}
	};

	boolean psk_open = false;
	OnClickListener Ap_eye_click = new OnClickListener() {
		public void onClick(View v) {

			psk_open = !psk_open;// false变true,true 变false
			if (psk_open) {

				Ap_psk.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				Ap_eye.setImageResource(R.drawable.eyeopen);

			} else {

				Ap_psk.setTransformationMethod(PasswordTransformationMethod.getInstance());
				Ap_eye.setImageResource(R.drawable.eye);
			}

		}
	};

	boolean Is_scan_network = false;
	/**
	 * Raises only Is_scan_network, so Config_device lists networks and does not post any settings.
	 */
	OnClickListener Ap_scan_click = new OnClickListener() {
		public void onClick(View v) {

			Is_scan_network = true;
			new Thread(Config_device).start();

		}
	};

	boolean Is_config = false;
	OnClickListener Ap_config_click = new OnClickListener() {
		public void onClick(View v) {

			// An empty SSID stops here, before anything is saved or sent.
			if (Ap_ssid.getText().toString().equals("")) {
				Message msg = Message.obtain();
				msg.what = SSID_IS_EMPTY;
				UI_Refresh_Handler.sendMessage(msg);
				return;
			}
		
			// Saves the password in a preferences file named after the SSID, with '/' replaced by
			// '_' because a file name can't hold a slash; "home/2G" becomes "home_2G". The router
			// picker reads it back to prefill Ap_psk.
			SharedPreferences preferences = getSharedPreferences(Ap_ssid.getText().toString().replace('/', '_'), MODE_PRIVATE);
			Editor editor = preferences.edit();	
			editor.putString("psk", Ap_psk.getText().toString());
			editor.commit();

			Is_config = true;
			// Code 7 shows the "please wait" dialog before the worker starts; the worker's later
			// messages dismiss it.
			UI_Refresh_Handler.sendEmptyMessage(7);
			new Thread(Config_device).start();

		}
	};

	Runnable Config_device = new Runnable() {
		public void run() {

			// Is_connect_rak is set only in onResume (and cleared during the router join); when it
			// is false, neither part runs and only CONNECT_DEVICE_FAILED is sent.
			if (Is_connect_rak) {

				String postCommand;
				String targetURL = "";
				byte[] UserInfo = (User_name.getText().toString() + ":" + User_Psk.getText().toString()).toString().getBytes();
				// NO_WRAP keeps the Base64 text on one line, since a line break inside a header
				// value would break the request.
				String authHeader = " Basic " + Base64.encodeToString(UserInfo, Base64.NO_WRAP);

				String response;

				if (Is_scan_network) {
					// get ssid
					WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
					List<ScanResult> results = wifiManager.getScanResults();
					ssids.clear();
					for (ScanResult result : results) {
						// Integer division keeps frequencies from 2400 to 4799 MHz: 2437/2400 = 1
						// is kept, while 5180/2400 = 2 is dropped.
						if (result.frequency / 2400 == 1) {
							ssids.add(result.SSID);
						}
					}

					Message msg = Message.obtain();
					msg.what = SHOW_NETWORK_LIST;
					UI_Refresh_Handler.sendMessage(msg);

					Is_scan_network = false;
				}

				if (Is_config) {
					// Checked again on the worker thread; SSID_IS_EMPTY also dismisses the wait
					// dialog.
					if (Ap_ssid.getText().toString().equals("")) {
						Message msg = Message.obtain();
						msg.what = SSID_IS_EMPTY;
						UI_Refresh_Handler.sendMessage(msg);
						return;
					}
					// An empty password selects sec_mode=0 with no psk field; otherwise sec_mode=1
					// with psk. URL encoding stops an '&' or '=' in a value from splitting fields,
					// so "a&b" becomes "a%26b".
					if(Ap_psk.getText().toString().equals(""))
						postCommand = "net_type=STA&sec_mode=0&dhcp_mode=1&ssid=" + formEncode(Ap_ssid.getText().toString());
					else {						
						postCommand = "net_type=STA&sec_mode=1&dhcp_mode=1&ssid=" + formEncode(Ap_ssid.getText().toString()) + "&psk=" + formEncode(Ap_psk.getText().toString());
					}
					targetURL = "http://" + dest_ip + ":80/save_success.html";

					response = GetHttps(targetURL, postCommand, authHeader, "POST");

					// An empty body from the server sends no message from this step; only a body
					// without the "ERROR:" prefix counts as saved.
					if (!response.equals("")) {
						if (!response.startsWith("ERROR:")) {
							Message msg = Message.obtain();
							msg.what = CONFIG_SUCCESS;
							UI_Refresh_Handler.sendMessage(msg);

							// A second POST sends module_cmd=finish, and only its success sends
							// RESET_SUCCESS, which starts the join to the router.
							postCommand = "module_cmd=finish";
							targetURL = "http://" + dest_ip + ":80/finish_success.html";

							response = GetHttps(targetURL, postCommand, authHeader, "POST");

							if (!response.equals("")) {
								if (!response.startsWith("ERROR:")) {
									msg = new Message();
									msg.what = RESET_SUCCESS;
									UI_Refresh_Handler.sendMessage(msg);
								} else {
									Error = response;
									msg = new Message();
									msg.what = ERROR_CODE;
									UI_Refresh_Handler.sendMessage(msg);
								}
							}
						} else {
							Error = response;
							Message msg = Message.obtain();
							msg.what = ERROR_CODE;
							UI_Refresh_Handler.sendMessage(msg);

						}
					}
					// Cleared whatever the outcome, so a retry needs another click on Ap_config.
					Is_config = false;
				}

			} else {
				Message msg = Message.obtain();
				msg.what = CONNECT_DEVICE_FAILED;
				UI_Refresh_Handler.sendMessage(msg);
			}

		}
	};

	/**
	 * Builds views, listeners, the found-module list adapter and the multicast lock. UI_Refresh
	 * creates UI_Refresh_Handler on the main thread before any click can post to it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.apconfig);
		initTitle();

		RAK415Info = new byte[100][43];

		RAKNodes = new ArrayList<RAKInfo>();

		Ap_statu = (TextView) findViewById(R.id.ap_status);
		// ---------------------------------------

		Goto_easyconfig = (TextView) findViewById(R.id.gotoeasyconfig);
		Goto_easyconfig.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		Goto_easyconfig.setOnClickListener(Goto_easyconfig_click);

		Goto_netswitch = (TextView) findViewById(R.id.gotonetswitch);
		Goto_netswitch.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		Goto_netswitch.setOnClickListener(Goto_netswitchclick);

		// ---------------------------------------

		User_name = (EditText) findViewById(R.id.user_name);
		User_Psk = (EditText) findViewById(R.id.user_psk);
		Ap_ssid = (EditText) findViewById(R.id.ap_ssid);
		Ap_psk = (EditText) findViewById(R.id.ap_psk);

		Ap_eye = (ImageButton) findViewById(R.id.ap_eye);
		Ap_eye.setOnClickListener(Ap_eye_click);

		Ap_scan = (ImageButton) findViewById(R.id.ap_scan);
		Ap_scan.setOnClickListener(Ap_scan_click);

		Ap_progress = (ProgressBar) findViewById(R.id.ap_progress);
		Ap_config = (Button) findViewById(R.id.ap_config);
		Ap_config.setOnClickListener(Ap_config_click);

		Ap_ScanModule = (Button) findViewById(R.id.ap_scanmodule);
		Ap_ScanModule.setOnClickListener(Ap_ScanModule_click);

		AP_Recvlist = (ListView) findViewById(R.id.AP_Recv_list);
		AP_RecvlistItem = new ArrayList<HashMap<String, Object>>();
		// Each row maps "icon", "id" (the IP) and "info" (the MAC) to the three views of
		// list_item.
		AP_RecvlistAdapter = new SimpleAdapter(this, AP_RecvlistItem, R.layout.list_item, new String[] { "icon", "id", "info" }, new int[] { R.id.ItemIcon, R.id.easyconfig_id, R.id.easyconfig_info });
		AP_Recvlist.setAdapter(AP_RecvlistAdapter);

		WifiManager wifiManager = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
		lock = wifiManager.createMulticastLock("UDPwifi");

		mWifiAdmin = new WLANAPI(apconfig.this);

		UI_Refresh();
	}
	ProgressBar Ap_progress;

	/**
	 * The left title button finishes this screen; the middle and right buttons do nothing.
	 */
	private void initTitle(){
		TitleBarUI title = (TitleBarUI) findViewById(R.id.apconfig);
		title.setZhongjianText(getResources().getString(R.string.title_controller_LAN));// 设置标题名称
		title.setLeftImageResources(R.drawable.fanhui);
		title.setListener(new TitleBarListener() {

			@Override
			public void zuobian() {//关闭此界面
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
	
	/**
	 * Built from onCreate, so the handler runs on the main thread. Every branch sits inside one
	 * try, so an exception in a branch is printed and the message is dropped; returning false lets
	 * the Handler's own handleMessage also run.
	 */
	void UI_Refresh() {

		UI_Refresh_Handler = new Handler(new Handler.Callback() {
			public boolean handleMessage(Message msg) {
				try {
					if (msg.what == SHOW_NETWORK_LIST) {
						// An empty list, meaning no 2.4 GHz result was found, shows a toast
						// instead of the picker.
						if (ssids.size() > 0) {
							AlertDialog.Builder builder = new Builder(apconfig.this);
							builder.setTitle(getResources().getString(R.string.select_a_router));
							final String[] networks = new String[ssids.size()];
							for (int i = 0; i < ssids.size(); i++) {
								networks[i] = ssids.get(i).toString();
							}

							builder.setItems(networks, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									Ap_ssid.setText(networks[which]);
									// Choosing a network fills in the password saved for it, or an
									// empty string if none was saved.
									SharedPreferences preferences = getSharedPreferences(Ap_ssid.getText().toString().replace('/', '_'),
											MODE_PRIVATE);
									String psk = preferences.getString("psk", "");
									Ap_psk.setText(psk);
									dialog.dismiss();
								}
							});
							builder.show();
							// Safe to clear here because the dialog already holds its own copy in
							// networks.
							ssids.clear();
						} else {
							DisplayToast("Get network list failed");
						}
					}
					else if (msg.what == CONFIG_SUCCESS) {
					} else if (msg.what == SSID_IS_EMPTY) {
						if (pd != null)
							pd.dismiss();
						DisplayToast(getResources().getString(R.string.select_a_router));
					} else if (msg.what == CONNECT_DEVICE_FAILED) {
						if (pd != null)
							pd.dismiss();
						DisplayToast(getResources().getString(R.string.str_setup_fail));
					} else if (msg.what == RESET_SUCCESS) {
						// pd stays null if no dialog was ever created, as when code 7 has not run.
						if (pd == null) {
							pd = new ProgressDialog(apconfig.this);
						}

						pd.setMessage(getResources().getString(R.string.str_switched_network) + "...");
						pd.setIndeterminate(true);
						pd.setCancelable(false);
						pd.show();
						new AsyncTask<Void, Void, Void>() {

							@Override
							protected Void doInBackground(Void... params) {

								// Cleared so Config_device refuses to post until onResume finds a
								// module access point again.
								Is_connect_rak = false;
								timeout = false;
								if (!Ap_psk.getText().toString().equals("")) {
									// The last argument is 3 when a password was given and 1 when
									// not, which mirrors the sec_mode choice in Config_device.
									mWifiAdmin.addNetWork(mWifiAdmin.CreateWifiInfo(Ap_ssid.getText().toString(), Ap_psk.getText().toString(), 3));
								} else {
									mWifiAdmin.addNetWork(mWifiAdmin.CreateWifiInfo(Ap_ssid.getText().toString(), Ap_psk.getText().toString(), 1));
								}
								// After a 500 ms pause, polls once a second up to TIMEOUT times,
								// each time with a fresh WLANAPI. It stops early once the phone is
								// connected and the current SSID contains the entered one.
								int j = 0;
								try {
									Thread.sleep(500);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								while (j < TIMEOUT) {
									j++;
									try {
										Thread.sleep(1000);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									mWifiAdmin = new WLANAPI(getApplicationContext());

									DebugLog.E_DPID(mWifiAdmin.getSSID() + "==" + j + "================" + mWifiAdmin.isNetworkConnected(getApplicationContext()));
									if (mWifiAdmin.isNetworkConnected(getApplicationContext()) && mWifiAdmin.getSSID().contains(Ap_ssid.getText().toString())) {
										return null;
									}
								}
								// Reached only after every poll fails, so timeout is always set at
								// this point.
								if (j >= TIMEOUT) {
									timeout = true;
								}
								return null;
							}

							// Runs on the main thread. On success it opens a new dialog and
							// restarts the module scan from round zero.
							protected void onPostExecute(Void v) {
								if (timeout) {
									pd.dismiss();
									timeout = false;

									Ap_statu.setTextColor(Color.RED);
									Ap_statu.setText("Connected failed,please check the psk and retry");

									DisplayToast("" + getResources().getString(R.string.over_time));
								} else {
									if (pd != null)
										pd.dismiss();

									DisplayToast("" + getResources().getString(R.string.str_connect_success));

									pd = new ProgressDialog(apconfig.this);
									pd.setMessage(getResources().getString(R.string.str_scan_config) + "...");
									pd.setCancelable(false);
									pd.show();

									scanCount = 0;
									scanHandler.post(scanTask);
								}
							}

						}.execute();

					} else if (msg.what == SHOW_SCAN_DEVICE) {
						// Walks at most 100 rows, stopping at the end marker checked below or at
						// the row whose Mac equals mac.
						int i = 0;
						for (i = 0; i < 100; i++) {
							// RAKNodes is cleared after each walk, so index i is always the node
							// just added.
							RAKNodes.add(new RAKInfo(RAK415Info[i]));
							node = RAKNodes.get(i);
							DebugLog.E_Z(node.Mac + "========" + mac + "========" + node.Ip);
							if (node.Mac.equals("00:00:00:00:00:00")) {
								break;
							}
							if (node.Mac.equals(mac)) {
								pd.dismiss();
								// Setting scanCount to TIMEOUT and removing the callbacks together
								// stop the round already queued by the scan thread.
								scanCount = TIMEOUT;

								AP_AddListItem(node.Ip, node.Mac);
								// If the LAN control screen's static activity is set, it receives
								// the module's IP.
								if(kongzhi_juyuwang_Activity.activity!=null){
									kongzhi_juyuwang_Activity.activity.sousou_2(node.Ip);
								}
								
								CloseActivity();
								Ap_statu.setTextColor(Color.BLACK);
								Ap_statu.setText("Configure RAK device:" + node.Mac + " success");

								scanHandler.removeCallbacks(scanTask);								
								break;
							}

						}
						RAKNodes.clear();
					} else if (msg.what == ERROR_CODE) {
						if (pd != null)
							pd.dismiss();
						DisplayToast(Error);

					} else if(msg.what == 7){
						pd = new ProgressDialog(apconfig.this);
						pd.setMessage(getResources().getString(R.string.str_please_wait) + "...");
						pd.setIndeterminate(true);
						pd.setCancelable(false);
						pd.show();
						
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				return false;
			}
		});
	}

	/**
	 * Runs each time the screen returns. The joined BSSID is upper-cased and its prefix checked; a
	 * match stores it in mac and enables Config_device.
	 */
	protected void onResume() {
		super.onResume();

		if (mWifiAdmin.IsopenWifi()) {
			mWifiAdmin = new WLANAPI(apconfig.this);
			Is_connect_rak = false;
			String ssid = mWifiAdmin.getBSSID().toUpperCase();
			if (ssid.startsWith("60:C5:A8:") || false) {
				mac = ssid;
				Ap_statu.setTextColor(Color.BLACK);
				Ap_statu.setText(getResources().getString(R.string.str_connecting_appliance) + ":" + mac);
				Is_connect_rak = true;
			} else {
				Ap_statu.setTextColor(Color.RED);
				Ap_statu.setText("Haven't been connected to RAK device");
			}
		} else {
			Is_connect_rak = false;
			DisplayToast("The network is unavailable, please check the network");
		}
	}
	
	/**
	 * Finishes the activities held in static fields of apconfignote1 and apconfignote2, then this
	 * one.
	 */
	void CloseActivity() {
		new apconfignote1();
		apconfignote1.apconfignote1.finish();
		new apconfignote2();
		apconfignote2.apconfignote2_2.finish();
		this.finish();
	}

	private void AP_AddListItem(String ip, String id) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("icon", R.drawable.logo0923);
		map.put("id", ip);
		map.put("info", id);
		AP_RecvlistItem.add(map);
		AP_RecvlistAdapter.notifyDataSetChanged();
	}
	
	public void DisplayToast(String str) {// 定义一个Toast函数，在需要显示Toast的情况下，引用这个函数，可在函数后边直接加上要打印的字符串
		Toast toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * Back finishes this screen; the method returns false for every key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				this.finish();
				break;
		}
		return false;
	}

	/**
	 * UTF-8 is a charset every Java platform must support, so the checked exception is rethrown as
	 * unchecked.
	 */
	private static String formEncode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Returns the response lines joined without newlines, or "ERROR:" plus the exception text on
	 * any failure, including error statuses, where getInputStream throws. Callers tell the two
	 * apart by that prefix. The connect timeout is 15 s and the read timeout is 30 s.
	 */
	String GetHttps(String url, String body, String auth, String method) {

		String result = "";
		byte[] data = body.getBytes();

		try {
			// Create URL
			URL localUrl = new URL(url);
			HttpURLConnection connection = (HttpURLConnection) localUrl.openConnection();

			// 设置请求参数
			connection.setDoInput(true);
			connection.setRequestProperty("Accept", "*/*");
			connection.setRequestProperty("connection", "close");
			connection.setRequestProperty("Authorization", auth);

			if (method.equals("POST")) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Length", String.valueOf(data.length));
			} else
				connection.setDoOutput(false);

			connection.setRequestMethod(method);
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);

			// 建立连接
			connection.connect();

			// The body is written only for POST, after connect(), and the stream is closed before
			// the response is read.
			if (method.equals("POST")) {
				OutputStream outputStm = connection.getOutputStream();
				outputStm.write(data);
				outputStm.flush();
				outputStm.close();
			}

			// 获取相应
			InputStream stream = connection.getInputStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(stream));

			String readerLine;
			while ((readerLine = reader.readLine()) != null) {
				result += readerLine;
			}

			Log.i("Response=>", result);

		} catch (Exception e) {
			result = "ERROR:" + e.toString();
			Log.e("", e.toString());
		}

		return result;
	}

}
