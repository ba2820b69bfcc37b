/*
 * Advanced settings screen: it opens the battery and smart-controller screens, wipes the stored
 * controller configuration, switches between remote and local-network connection modes, and signs
 * out of remote mode. Every click goes through onClick. The battery, smart-controller and
 * clear-configuration entries first call setbreak, which blocks them until the default controller
 * has an address. A switch to remote goes through gotoken, which either applies the stored token
 * or starts the login screen for a result with request code 10086. onActivityResult then reads the
 * token and calls setappYuancheng, which updates the global mode flag, the communication manager,
 * the labels and the home screen title.
 */
package com.belvira.Activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.businesslogic.XmlOrDatabaseOperator;
import com.belvira.icontrol.communication.CommunicationManager;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.listener.TitleBarListener;
import com.belvira.state.Appstore;
import com.belvira.state.YT;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tools.Upload;
import com.belvira.tools.commonTool;
import com.belvira.tools.jichuActivity;
import com.belvira.tools.yunba_iotools;
import com.belvira.tuisong.activity.denglu_Activity;
import com.belvira.ui.TitleBarUI;
import com.belvira.view.dialog_danxuan;
import com.belvira.view.tianjiachangyong_dialog_view;

public class shezhi_gaoji_Activity extends jichuActivity implements
		OnClickListener {
	private TitleBarUI titleBarUI;
	private TextView zhinengkonghzqi, qingkongxinxi, lianjiemoshi_TV,
			zhuxiao_TV, qujianbanben, kongzhiqididian, dianliang;
	private XmlOrDatabaseOperator xmlOperator;
	private ControlBL controlBL;

	private ControllerManager controllerManager;

	/**
	 * Localized labels for the two connection modes, loaded in onCreate. The mode dialog switches
	 * modes only when its returned string equals one of these texts exactly.
	 */
	private String YUANCHENG;
	private String JUYUWANG;

	private int iskuaisufanhui = 0;
	private boolean iskaiqi_yuancheng = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shezhi_goaji);

		YUANCHENG = getResources().getString(R.string.long_range_control);
		JUYUWANG = getResources().getString(R.string.local_control);
		init();
		initData();
		click();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		DebugLog.E_Z(resultCode + "========" + requestCode);
		// -1 is Activity.RESULT_OK, so only a successful return from the login screen started with
		// request code 10086 is handled. If no usable token was stored, the mode stays as it was.
		if (requestCode == 10086 && resultCode == -1) {
			String token = SharedPreferencesTool.getString(
					shezhi_gaoji_Activity.this, "token", null);
			if (!commonTool.getIsNull(token)) {
				setappYuancheng(true);
				Appstore.token = token;
			}
		}
	}

	private void init() {
		initTitle();
		zhinengkonghzqi = (TextView) findViewById(R.id.zhinengkonghzqi);
		qujianbanben = (TextView) findViewById(R.id.qujianbanben);
		kongzhiqididian = (TextView) findViewById(R.id.kongzhiqididian);
		dianliang = (TextView) findViewById(R.id.dianliang);
		qingkongxinxi = (TextView) findViewById(R.id.qingkongxinxi);
		lianjiemoshi_TV = (TextView) findViewById(R.id.lianjiemoshi_TV);
		zhuxiao_TV = (TextView) findViewById(R.id.zhuxiao_TV);

		xmlOperator = new XmlOrDatabaseOperator(this);
		controlBL = ControlBL.getInstance(this);
		// Used only by setbreak to check whether a default controller with an address exists.
		controllerManager = new ControllerManager();
	}

	private void click() {
		findViewById(R.id.lianjie_LL).setOnClickListener(this);
		zhinengkonghzqi.setOnClickListener(this);
		qingkongxinxi.setOnClickListener(this);
		qujianbanben.setOnClickListener(this);
		kongzhiqididian.setOnClickListener(this);
		dianliang.setOnClickListener(this);
		zhuxiao_TV.setOnClickListener(this);
	}

	private void initTitle() {
		titleBarUI = (TitleBarUI) findViewById(R.id.gaoji_TB);
		titleBarUI.setZhongjianText(getResources().getString(
				R.string.title_advanced_setup));
		titleBarUI.setLeftImageResources(R.drawable.fanhui);
		titleBarUI.setListener(new TitleBarListener() {
			@Override
			public void zuobian() {
				iskuaisufanhui = 0;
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
	public void refreshTitle() {
		super.refreshTitle();
		titleBarUI.setBeijing();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dianliang:
			// 电量点击
			if (setbreak()) {
				return;
			}
			Intent intent = new Intent();
			intent.setClass(this, gaoji_dianliang_Activity.class);
			startActivity(intent);
			break;
		case R.id.zhinengkonghzqi:
			// 智能控制器
			if (setbreak()) {
				return;
			}

			intent = new Intent();
			intent.setClass(this, shezhi_zhinengkongzhi_Activity.class);
			startActivity(intent);
			break;

		case R.id.qingkongxinxi:
			// 清空控制器信息
			if (setbreak()) {
				return;
			}

			showDialogs(1);
			break;

		// The connection-mode row has no setbreak guard, so the mode can be changed before any
		// controller is found.
		case R.id.lianjie_LL:
			// 切换连接模式
			shiwDialog_danxuan();
			break;

		// The sign-out row is only visible in remote mode, because setappYuancheng shows or hides
		// it.
		case R.id.zhuxiao_TV:
			// 手持端退出远程控制器
			showDialogs(2);
			break;
		}
	}

	/**
	 * Applies a connection mode. It sets Appstore.isYuancheng first, then tells the communication
	 * manager, updates the mode label and the sign-out row, and refreshes the home title if the
	 * home screen exists. Only the switch to local also calls controlBL.AddInitConnection.
	 */
	private void setappYuancheng(boolean isYuancheng) {
		Appstore.isYuancheng = isYuancheng;
		if (CommunicationManager.getInstance() != null) {
			// The argument is inverted: storun gets true when switching to local and false when
			// switching to remote.
			CommunicationManager.getInstance().storun(!isYuancheng);
		}

		if (isYuancheng) {
			// 切换到远程
			showToast(shezhi_gaoji_Activity.this,
					getResources().getString(R.string.switch_to) + " "
							+ YUANCHENG);
			lianjiemoshi_TV.setText(YUANCHENG);
			zhuxiao_TV.setVisibility(View.VISIBLE);

		} else {
			// 切换到局域网
			lianjiemoshi_TV.setText(JUYUWANG);
			showToast(shezhi_gaoji_Activity.this,
					getResources().getString(R.string.switch_to) + " "
							+ JUYUWANG);
			zhuxiao_TV.setVisibility(View.GONE);
			controlBL.AddInitConnection();
		}
		if (shouyeActivity.activity != null) {
			shouyeActivity.activity.update_Title();
		}

	}

	/**
	 * 连接模式单选弹框
	 */
	private void shiwDialog_danxuan() {
		// The dialog is shown before its window is configured. AlertDialog builds its own layout
		// on show, so setContentView and the layout parameters applied afterwards would otherwise
		// be replaced.
		final android.app.AlertDialog dlg = new android.app.AlertDialog.Builder(
				shezhi_gaoji_Activity.this).create();
		dlg.show();
		dlg.setCancelable(true);
		dlg.setCanceledOnTouchOutside(false);
		final Window window = dlg.getWindow();
		window.setGravity(Gravity.CENTER);

		final dialog_danxuan danyu;
		danyu = new dialog_danxuan(this);

		// The current label text is passed in so the dialog can mark the active mode.
		danyu.setBiaoshi(lianjiemoshi_TV.getText().toString().trim());

		danyu.setListener(new dialog_danxuan.ondanxuan_Listener() {
			@Override
			public void quxiao() {
				dlg.dismiss();
			}

			@Override
			public void queding(String biaoshi) {
				// Picking the mode that is already shown only dismisses the dialog. Remote still
				// has to pass gotoken, while local is applied at once.
				if (!lianjiemoshi_TV.getText().toString().trim()
						.equals("" + biaoshi)) {
					// 点击的不是同一个模式
					if (YUANCHENG.equals("" + biaoshi)) {
						// 远程
						gotoken();
					} else {
						// 局域网
						setappYuancheng(false);
					}
				}

				dlg.dismiss();
			}

		});

		WindowManager.LayoutParams params = window.getAttributes();
		// Makes the dialog fill the screen width while its height follows the content.
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(params);
		window.setContentView(danyu);
	}

	/**
	 * 去登陆
	 */
	private void gotoken() {
		// Three paths. With no stored token it opens login. With a token and YT.isQieHaun true it
		// switches to remote at once. With a token and isQieHaun false it opens login anyway. Both
		// login paths finish in onActivityResult.
		String token = SharedPreferencesTool.getString(
				shezhi_gaoji_Activity.this, "token", null);
		if (commonTool.getIsNull(token)) {
			Intent intent = new Intent();
			intent.setClass(shezhi_gaoji_Activity.this, denglu_Activity.class);
			// Sets the "istankuang" extra to true for the login screen.
			intent.putExtra("istankuang", true);
			startActivityForResult(intent, 10086);
		} else {
			// 如果是切换的话
			if (YT.isQieHaun(getBaseContext())) {
				setappYuancheng(true);
				Appstore.token = token;
			} else {
				Intent intent = new Intent();
				intent.setClass(shezhi_gaoji_Activity.this,
						denglu_Activity.class);
				intent.putExtra("istankuang", true);
				startActivityForResult(intent, 10086);
			}
		}
	}

	private void showDialog_qidongyuancheng() {
		final android.app.AlertDialog dlg = new android.app.AlertDialog.Builder(
				shezhi_gaoji_Activity.this).create();
		dlg.show();
		final Window window = dlg.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.mypopwindow_anim_style);

		final tianjiachangyong_dialog_view danyu;
		danyu = new tianjiachangyong_dialog_view(this, ""
				+ getResources().getString(R.string.str_yuancheng_Kongzhiqi_open),
				5);
		danyu.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {
			@Override
			public void quxiao() {
				dlg.dismiss();
			}

			@Override
			public void queding() {
				dlg.dismiss();
				yunba_iotools ios = new yunba_iotools(
						shezhi_gaoji_Activity.this);
				ios.setHandler(handler);
				ios.sendsetyunba(true);
			}

		});

		WindowManager.LayoutParams params = window.getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(params);
		window.setContentView(danyu);
	}

	/**
	 * 提示弹框
	 * 
	 * @param type 1 清空配置，其他为注销远程
	 */
	private void showDialogs(final int type) {
		final android.app.AlertDialog dlg = new android.app.AlertDialog.Builder(
				shezhi_gaoji_Activity.this).create();
		dlg.show();
		// The dialog cannot be cancelled, so only its two buttons close it.
		dlg.setCancelable(false);
		final Window window = dlg.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.mypopwindow_anim_style);

		final tianjiachangyong_dialog_view danyu;
		// type 1 asks to clear the configuration, and any other value asks to cancel remote
		// access. The view is built with style argument 6 in both cases.
		if (type == 1) {
			danyu = new tianjiachangyong_dialog_view(
					shezhi_gaoji_Activity.this, getResources().getString(
							R.string.determine_empty_configuration), 6);
		} else {
			danyu = new tianjiachangyong_dialog_view(
					shezhi_gaoji_Activity.this, getResources().getString(
							R.string.determine_cancellation_remote), 6);
		}
		danyu.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {
			@Override
			public void quxiao() {
				dlg.dismiss();
			}

			@Override
			public void queding() {
				dlg.dismiss();
				// type 1 resets the controller data. Otherwise the token, controller address and
				// user name are overwritten with empty strings before the mode is set back to
				// local.
				if (type == 1) {
					chuchangshezhi();
				} else {

					SharedPreferencesTool.putString(
							shezhi_gaoji_Activity.this, "token", "");

					SharedPreferencesTool.putString(
							shezhi_gaoji_Activity.this, "controlleraddr", "");

					SharedPreferencesTool.putString(
							shezhi_gaoji_Activity.this, "username", "");

					// 退出登录
					setappYuancheng(false);
				}
			}

		});

		WindowManager.LayoutParams params = window.getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(params);
		window.setContentView(danyu);

	}

	/**
	 * 恢复出厂设置
	 */
	private void chuchangshezhi() {
		// Clears the scene data and deletes the stored controller. It then re-runs initData and
		// reloads any home screen panels that exist.
		xmlOperator.ClearAllDataFromDataBase_scene();
		xmlOperator.DeleteController();
		initData();

		// The home screen and each of its panels may not exist yet, so each one is checked before
		// it is reloaded.
		if (shouyeActivity.activity != null) {
			if (shouyeActivity.activity.changyong_view != null) {
				shouyeActivity.activity.changyong_view.initData();
			}
			if (shouyeActivity.activity.changjing_view != null) {
				shouyeActivity.activity.changjing_view.initData();
			}
			if (shouyeActivity.activity.dengguang_view != null) {
				shouyeActivity.activity.dengguang_view.initData();
			}
		}
		// The upload reports back through handler, so its result messages reach handleMessage.
		Upload upload = new Upload(shezhi_gaoji_Activity.this);
		upload.setHandler(handler);
		upload.sendUpload();

	}

	/**
	 * Receives result messages from the helpers it is given to. Exceptions are printed and
	 * swallowed, and it returns false, so the message is not marked as handled.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(@NonNull Message msg) {
			try {

				switch (msg.what) {
				// When iskaiqi_yuancheng is set, code 10 continues to gotoken; otherwise the
				// screen closes.
				case 10:
					if (iskaiqi_yuancheng) {
						gotoken();
					} else {
						finish();
					}
					break;
				case 11:
					// When the flag is set, code 11 and any unlisted code store false under
					// "isController_YC". Code 98 does nothing, and code 99 always calls gotoken.
					if (iskaiqi_yuancheng) {
						SharedPreferencesTool.putBoolean(
								shezhi_gaoji_Activity.this, "isController_YC",
								false);
					}
					break;
				case 98:

					break;
				case 99:
					gotoken();
					break;

				default:
					if (iskaiqi_yuancheng) {
						SharedPreferencesTool.putBoolean(
								shezhi_gaoji_Activity.this, "isController_YC",
								false);
					}
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}

	});

	/**
	 * Empty in this class, so the call from chuchangshezhi refreshes nothing on this screen.
	 */
	@Override
	protected void initData() {

	}

	private boolean setbreak() {
		// Returns true, after showing a "search for controller" toast, when the default
		// controller's address is null. Callers then return without acting.
		if (controllerManager.GetDefaultController().getAddress() == null) {
			showToast(getResources().getString(R.string.str_search_controller));
			return true;
		}
		return false;
	}

}
