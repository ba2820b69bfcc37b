/*
 * Activity that stores a controller record built from the launching intent and then downloads that
 * controller's configuration into the local database. The connect button adds or updates the
 * record and sends message 3, which opens the progress dialog, starts the myRunnable poller and
 * requests the download. The download ends in one of three ways: downloadComplete (success,
 * message 1), message 2 (timeout), or message 4 (password rejected), and the last two roll the
 * record back. isAtThisUI is shared between downloadComplete and message 2 through claimDownload,
 * so only the first of them acts on a given download. All UI work goes through the handler's
 * numbered messages.
 */
package com.belvira.Activity;

import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.businesslogic.ShortCutManager;
import com.belvira.icontrol.businesslogic.XmlOrDatabaseOperator;
import com.belvira.icontrol.datainterface.OnDownloadConfigListener;
import com.belvira.icontrol.datainterface.OnErrorListener;
import com.belvira.icontrol.datainterface.OnGetControllerTimeListener;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.utilities.Common;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.listener.TitleBarListener;
import com.belvira.state.Appstore;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.commonTool;
import com.belvira.tools.jichuActivity;
import com.belvira.ui.TitleBarUI;
import com.belvira.view.changjing_view;
import com.belvira.view.dengguang_view;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 连接设备页面
 * 
 */
public class ActConnectController extends jichuActivity implements View.OnClickListener,
		OnDownloadConfigListener, OnErrorListener, OnGetControllerTimeListener,
		ControlBL.OnGetcode3Listener {

	private TextView tvName;
	private TextView tvAddress;
	private TextView tvIPAddress;
	private TextView tvMask;
	private TextView tvGateway;
	private TextView tvPort;
	private EditText txtPassword;
	private EditText txtLocation;
	private Button btnCall;
	private Button btnConnect;

	/**
	 * myR stops at MAX_COUNT / 3, which is 5 with integer division, so its limit is 5 one-second
	 * ticks.
	 */
	private static final int MAX_COUNT = 15;
	private int currentCount = 0;
	private Controller controller;
	/**
	 * Record that existed before connecting; null means connect created a new record, so a failure
	 * deletes that record instead of writing it back.
	 */
	private Controller Oldcontroller;

	private ControllerManager controllerManager;
	private ShortCutManager shortCutManager;
	private XmlOrDatabaseOperator xmlOperator;
	private ControlBL controlBL;

	private int conid = -1;

	/**
	 * Gates myR: once false, myR returns without rescheduling itself.
	 */
	private Boolean run = true;
	/**
	 * Set true when a download is requested and cleared by claimDownload, so it works as a
	 * one-shot "download pending" flag.
	 */
	private Boolean isAtThisUI = false;
	private TitleBarUI navigation;

	private Handler timeoutHandler = new Handler();
	/**
	 * Passed to the progress dialog on each refresh; set true only after the configuration has
	 * been imported.
	 */
	private boolean isok = false;
	private MYProgrssDialog dialog;

	/**
	 * Keeps myRunnable rescheduling itself; success, timeout and password rejection each set it
	 * false.
	 */
	private boolean myrun = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_connect_controller);
		this.createView();
		this.initData();
	}

	@Override
	protected void initData() {
		isAtThisUI = true;
		Intent i = getIntent();
		tvName.setText(i.getStringExtra("name"));
		tvAddress.setText(i.getStringExtra("address"));
		tvIPAddress.setText(i.getStringExtra("ip_address"));
		tvPort.setText(i.getStringExtra("port"));
		txtLocation.setText(i.getStringExtra("name"));

		// DhcpInfo gives gateway and netmask as ints with the first octet in the lowest byte,
		// which longToIp unpacks.
		DhcpInfo d = ((WifiManager) getSystemService(Context.WIFI_SERVICE)).getDhcpInfo();
		String gateway = longToIp(d.gateway);
		String mask = longToIp(d.netmask);
		this.tvGateway.setText(gateway);
		this.tvMask.setText(mask);

		System.out.println("^^^^ 0000000");
		xmlOperator = new XmlOrDatabaseOperator(this);
		System.out.println("^^^^ 1111");
		controlBL = ControlBL.getInstance(this);
		shortCutManager = new ShortCutManager();

		controlBL.setOnDownloadConfigListener(this);
		controllerManager = new ControllerManager();
	}

	private void createView() {

		navigation = (TitleBarUI) findViewById(R.id.act_top);
		navigation.setZhongjianText(getResources().getString(R.string.connect_controller));
		navigation.setLeftImageResources(R.drawable.fanhui);
		navigation.setRighttImageResources(R.drawable.baocun);
		navigation.setListener(new TitleBarListener() {

			@Override
			public void zuobian() {
				ActConnectController.this.finish();
			}

			@Override
			public void zhongjian() {

			}

			@Override
			public void youbian() {

			}
		});

		this.tvName = (TextView) findViewById(R.id.tv_name);
		this.tvAddress = (TextView) findViewById(R.id.tv_address);
		this.tvIPAddress = (TextView) findViewById(R.id.tv_ip_address);
		this.tvMask = (TextView) findViewById(R.id.tv_mask);
		this.tvGateway = (TextView) findViewById(R.id.tv_gateway);
		this.tvPort = (TextView) findViewById(R.id.tv_port);
		this.txtPassword = (EditText) findViewById(R.id.txt_password);
		this.txtLocation = (EditText) findViewById(R.id.txt_location);
		this.btnCall = (Button) findViewById(R.id.btn_call);
		this.btnConnect = (Button) findViewById(R.id.btn_connect);

		this.btnCall.setOnClickListener(this);
		this.btnConnect.setOnClickListener(this);
	}

	private String longToIp(long ip) {

		StringBuffer sb = new StringBuffer();
		sb.append(String.valueOf((int) (ip & 0xff)));
		sb.append('.');
		sb.append(String.valueOf((int) ((ip >> 8) & 0xff)));
		sb.append('.');
		sb.append(String.valueOf((int) ((ip >> 16) & 0xff)));
		sb.append('.');
		sb.append(String.valueOf((int) ((ip >> 24) & 0xff)));

		return sb.toString();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.btnLeft:

			isAtThisUI = false;
			this.finish();
			Appstore.xiazaipeizhi();
			break;
		case R.id.btn_connect: {
			boolean isb = true;
			// Looks the record up by the address shown on screen.
			controller = controllerManager.GetControllerByAddress(tvAddress.getText().toString());
			// No record, or a record with an empty address, counts as not found.
			if (controller == null || commonTool.getIsNull(controller.getAddress())) {
				controller = null;
			}
			Oldcontroller = controller;
			if (Oldcontroller == null) {
				isb = false;
				controller = new Controller();
				// New id is one above the current maximum, e.g. max 4 gives 5.
				controller.setControllerId(controllerManager.GetMaxId() + 1);
			}
			controller.setIpAddress(tvIPAddress.getText().toString());

			// Port is fixed at 10010, whatever port extra is shown in tvPort.
			controller.setPort((10010));

			controller.setAddress(tvAddress.getText().toString());

			controller.setConnectPassword(txtPassword.getText().toString().trim());
			controller.setSettingPassword("172168");
			controller.setName(txtLocation.getText().toString().trim());
			controller.setUpdatetime(System.currentTimeMillis() + "");

			// Concatenating "" turns an absent extra into the text "null".
			controller.setFirmwareVersion(getIntent().getStringExtra("firmware_version") + "");

			conid = controller.getControllerId();
			if (isb) {
				System.out.println("^^^^^UpdateController");
				controllerManager.UpdateController(controller);
			} else {
				System.out.println("^^^^^addController");
				controllerManager.AddController(controller);
			}
			// Message 3 starts the download on the handler's thread.
			handler.sendEmptyMessage(3);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * 配置下载完成
	 */
	public void downloadComplete(byte[] buffer, String err, String controllerIp) {
		// Callback from ControlBL once the configuration bytes arrive; err carries the address
		// used when no controller was chosen.
		DebugLog.E_Z(err + "=======连接ip=====" + controllerIp);

		// mkdir creates only the last directory level of folderPath.
		File dump_file_path = new File(Appstore.folderPath);
		if (!dump_file_path.exists()) {
			dump_file_path.mkdir();
		}
		// Only the first completion after a download starts is handled. The flag is checked and
		// cleared in one step, shared with message 2, so a late timeout cannot roll back a finished
		// download.
		if (claimDownload()) {
			// With no record selected, a controller is built from err so the import still has an
			// owner.
			if (this.controller == null) {
				this.controller = new Controller();
				controller.setAddress(err);
				controller.setConnectPassword("172168");
			}
			this.controller.setIpAddress(controllerIp);

			DebugLog.E_Z(controller.getAddress() + "======传入地址==");
			// The database is emptied before the import, so the downloaded configuration replaces
			// all earlier data.
			xmlOperator.ClearAllDataFromDataBase();
			xmlOperator.XmlToDatabase(this, buffer, controller);
			shortCutManager.UpdateShortCut();
			DebugLog.E_Z(controller.getName() + "===controller" + controller.getAddress() + controller.getIpAddress() + controller.getDefault());
			// Copies the in-memory fields onto the stored row. If no row with that address is
			// found, nothing is written here.
			Controller findc = controllerManager.GetControllerByAddress(controller.getAddress());
			// 建立连接后确保controller已经入库
			if (findc != null && !commonTool.getIsNull(findc.getAddress())) {
				findc.setIpAddress(controller.getIpAddress());
				findc.setAddress(controller.getAddress());
				findc.setConnectPassword(controller.getConnectPassword());
				findc.setFirmwareVersion(controller.getFirmwareVersion());
				findc.setSettingPassword("172168");
				findc.setName(controller.getName());
				this.controllerManager.UpdateController(findc);
			}
			controlBL.AddInitConnection();

			// Progress 100 and isok let the 200 ms poller draw a finished bar before message 1
			// closes the dialog 500 ms later.
			Common.progressnumm = 100;
			isok = true;
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				public void run() {
					handler.sendEmptyMessage(1);
					// Cancelling after the single run ends the Timer's thread.
					timer.cancel();
				};
			}, 500);
		}
	}

	/**
	 * Synchronized test-and-clear: the first caller after message 3 gets true and every later
	 * caller gets false until message 3 sets the flag again.
	 */
	private synchronized boolean claimDownload() {
		boolean claimed = isAtThisUI;
		isAtThisUI = false;
		return claimed;
	}

	@Override
	public void download_Lack(int type, int arg1, int arg2) {
		Message mg = Message.obtain();
		mg.what = 5;
		mg.arg1 = type;
		mg.arg2 = arg1;
		mg.obj = arg2;
		handler.sendMessage(mg);
	}

	/**
	 * 获取控制器时间成功后开始下载配置
	 */
	@Override
	public void getControllerTimeSuccess(Time time) {
		Message message = Message.obtain();
		message.what = 3;
		handler.sendMessage(message);
	}

	/**
	 * Runs every 200 ms while myrun is true and sends message 8 on each tick to refresh the
	 * dialog. Every 5 ticks (1 s) it raises Common.currentCount, so reaching 15 takes 15 s and
	 * triggers message 2. Message 5 sets the count back to 0, which restarts the window.
	 */
	private Runnable myRunnable = new Runnable() {
		public void run() {

			if (!myrun) {
				Common.currentCount = 0;
				return;
			} else {
				if (Common.currentCount == 15) {
					Common.currentCount = 0;
					handler.sendEmptyMessage(2);

				} else {
					timeoutHandler.postDelayed(this, 200);
					num++;
					if (num >= 5) {
						Common.currentCount++;
						num = 0;
					}
					handler.sendEmptyMessage(8);
				}
			}
		}
	};

	/**
	 * Tick counter for myRunnable; it wraps at 5.
	 */
	private int num;

	/**
	 * Counts one-second ticks while run is true and sends message 7 when the limit is reached.
	 */
	private Runnable myR = new Runnable() {

		@Override
		public void run() {

			if (!run) {
				return;
			}
			if (currentCount >= MAX_COUNT / 3) {
				// 超时
				handler.sendEmptyMessage(7);

			} else {
				currentCount++;
				timeoutHandler.postDelayed(myR, 1000);
			}
		}
	};
	/**
	 * Built with the constructing thread's looper. Exceptions from any step are caught and
	 * printed, so a failed branch leaves the activity running.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(@NonNull Message msg) {

			try {
				if (msg.what == 8) {
					if (dialog != null && dialog.isShowing()) {
						dialog.setprogress(Common.progressnumm, isok, true);
					}
				} else if (msg.what == 1) {
					Appstore.xiazaipeizhi();
					run = false;
					myrun = false;
					Appstore.istankuan = false;
					Common.currentCount = 0;
					controlBL.GenerateMap();
					showToast(getResources().getString(
							R.string.str_configuration_download_succeed));

					if (changjing_view.view != null) {
						changjing_view.view.initData();
					}
					if (dengguang_view.view != null) {
						dengguang_view.view.initData();
					}
					Appstore.isgengxin_shouye_dengguang = true;
					if (shezhi_zhinengkongzhi_Activity.activity != null) {
						shezhi_zhinengkongzhi_Activity.activity.initData();
					}

					if (dialog != null) {
						dialog.dismiss();
					}
					controlBL.AddInitConnection();
					setResult(-1);
					ActConnectController.this.finish();
				} else if (msg.what == 2) {
					Appstore.ifFree = true;
					Appstore.istankuan = false;
					if (dialog != null) {
						dialog.dismiss();
					}
					myrun = false;
					if (claimDownload()) {
						if (Oldcontroller != null) {
							controllerManager.UpdateController(Oldcontroller);
							controller = Oldcontroller;
							Oldcontroller = null;
						} else {
							controllerManager.DeleteController(controller
									.getControllerId());
						}

						Appstore.ifFree = true;
						showToast(getResources().getString(
								R.string.str_configuration_download_timeout));
					}
				} else if (msg.what == 4) {
					if (dialog != null) {
						dialog.dismiss();
					}
					myrun = false;
					if (Oldcontroller != null) {
						controllerManager.UpdateController(Oldcontroller);
						controller = Oldcontroller;
						Oldcontroller = null;
					} else {
						controllerManager.DeleteController(controller
								.getControllerId());
						controller = null;
					}
					Toast.makeText(
							ActConnectController.this,
							getResources().getString(
									R.string.act_setup_password_valid_warning),
							Toast.LENGTH_LONG).show();
					txtPassword.setText("");

				} else if (msg.what == 3) {
					if (dialog != null) {
						dialog.dismiss();
					}

					controlBL.AddInitConnection();

					controlBL.GenerateMap();

					dialog = MYProgrssDialog
							.createProgrssDialog(ActConnectController.this);
					dialog.shows(dialog, getResources().getString(
							R.string.str_configuration_download), 1);
					Common.progressnumm = 1;
					run = false;
					Common.currentCount = 0;
					myrun = true;
					isok = false;
					timeoutHandler.post(myRunnable);
					controlBL.downloadConfigFileByJson(controller
							.getControllerId());

					isAtThisUI = true;
				} else if (msg.what == 5) {
					Common.currentCount = 0;
					int lackcount = (Integer) msg.obj;
					controlBL.download_upload(msg.arg1, 1, msg.arg2, lackcount);
				} else if (msg.what == 6) {
					if (dialog != null) {
						dialog.dismiss();
					}
					run = false;
					showToast((String) msg.obj + "错误！");
				} else if (msg.what == 7) {
					if (dialog != null) {
						dialog.dismiss();
					}
					run = false;
					currentCount = 0;
					showToast(getResources().getString(R.string.over_time));
				} else if (msg.what == 14) {
					if (dialog != null) {
						dialog.dismiss();
					}
					run = false;
					currentCount = 0;
					showToast(getResources().getString(
							R.string.str_controller_busy));
				}

			} catch (Exception e) {

				e.printStackTrace();
			}
			return false;
		}
	});
	
	
	@Override
	public void error() {
	}

	@Override
	public void Getcode3(int code) {
		if (code == 3 || code == 4)
			handler.sendEmptyMessage(4);
	}

	@Override
	public void download_error(int arg0, int error) {
		if (error == 3 || error == 4) {// code为3或4
			handler.sendEmptyMessage(4);
		} else if (error == 100) {
			handler.sendEmptyMessage(14);

		}
	}
}
