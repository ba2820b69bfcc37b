/*
 * Shows the stored controllers in a swipe list and lets the user pick the default, edit, add,
 * replace or merge them, and push or pull the configuration file to or from the controllers.
 * Clicks and dialogs start work on the shared ControlBL instance, the Upload object or an
 * UploadAnddownload thread. Their callbacks (uploadComplete, downloadComplete, download_Lack,
 * download_error, Getcode3) post `what` codes to `handler`, which does every screen update on the
 * main thread. While a transfer runs, `myRunnable` ticks on `timeoutHandler` and posts a timeout
 * code if no progress resets its counter. The `modify` flag records local controller changes, so
 * leaving the screen first offers to upload them.
 */
package com.belvira.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.belvira.R;
import com.belvira.adapter.shezhi_zhinengkongzhi_adapter;
import com.belvira.entity.changyong_entity;
import com.belvira.icontrol.behavior.ControlBehavior;
import com.belvira.icontrol.businesslogic.ChannelGroupManager;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.businesslogic.ShortCutManager;
import com.belvira.icontrol.businesslogic.XmlOrDatabaseOperator;
import com.belvira.icontrol.datainterface.OnDownloadConfigListener;
import com.belvira.icontrol.datainterface.OnErrorListener;
import com.belvira.icontrol.datainterface.OnGetControllerTimeListener;
import com.belvira.icontrol.datainterface.OnUploadConfigListener;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.utilities.Common;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.utilities.Upload;
import com.belvira.icontrol.utilities.UploadAnddownload;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.listener.TitleBarListener;
import com.belvira.state.Appstore;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.PhoneTools;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tools.commonTool;
import com.belvira.tools.jichuActivity;
import com.belvira.tools.yunba_iotools;
import com.belvira.ui.TitleBarUI;
import com.belvira.view.SwipeListView;
import com.belvira.view.changjing_view;
import com.belvira.view.changyong_view;
import com.belvira.view.dengguang_view;
import com.belvira.view.tianjiachangyong_dialog_view;
import com.belvira.view.yidongdao_dialog_view;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 智能控制 主activity
 */
public class shezhi_zhinengkongzhi_Activity extends jichuActivity
		implements View.OnClickListener, AdapterView.OnItemClickListener,
		shezhi_zhinengkongzhi_adapter.onRightItemClickListener, AdapterView.OnItemLongClickListener,
		OnDownloadConfigListener, OnUploadConfigListener, OnErrorListener, OnGetControllerTimeListener,
		Upload.Go_ON, ControlBL.OnGetcode3Listener, shezhi_zhinengkongzhi_adapter.onclick_L,
		ControlBehavior.getyunbaio_Listener {

	private TitleBarUI titleBarUI;
	/**
	 * Its rows come from `controllers` through the adapter; the header view inflated in init is
	 * added to `zhinengkongzhi_zhu_LV`, not to this list.
	 */
	private SwipeListView zhinengkongzhi_LV;
	private LinearLayout zhinengkongzhi_zhu_LV;
	/**
	 * All of these sit in the inflated header layout, so they are looked up on that view rather
	 * than on the activity.
	 */
	private TextView zhineng_sousuo_TV, zhineng_jiyuwang_TV, zhineng_mima_TV, zhineng_beifen_TV, zhineng_huifu_TV,
			zhineng_shangchuan_TV, zhineng_xiazai_TV, Tongbu_shijian_TV, zhineng_mima_lianjie_TV, Updata_IP_TV;
	private ImageView kaiqiyuancheng_IV;
	private shezhi_zhinengkongzhi_adapter adapter;
	private ControllerManager controllerManager;
	/**
	 * Replaced by a fresh list each time initData runs, so list positions always index the latest
	 * reload; upload.setHandler receives the current list before each upload.
	 */
	private List<Controller> controllers;
	public ArrayList<Channel> list = new ArrayList<Channel>();
	private ShortCutManager shortCutManager;
	private XmlOrDatabaseOperator xmlOperator;
	private ControlBL controlBL;
	/**
	 * First holds the first stored controller (set in onCreate); message 3 replaces it with the
	 * manager's default controller before each download. The password dialog and startyunba read
	 * it.
	 */
	private Controller defaultController;
	private Upload upload;
	/**
	 * Chooses which timeout code myRunnable posts: true gives 2 (download timeout), false gives 0
	 * (ends the upload like a completion).
	 */
	private boolean downFlag;
	private boolean upFlag;
	/**
	 * Set by uploadComplete and downloadComplete so a later timeout message 2 neither shows the
	 * timeout toast nor resets the ControlBL buffer; cleared when a download starts.
	 */
	private boolean isTip = false;
	private boolean run = false;
	/**
	 * Set when a controller is edited, added, replaced, merged or made default; while true, both
	 * back actions open GenxinDialog instead of leaving.
	 */
	private boolean modify = false;
	/**
	 * Static handle to the last created instance, assigned in onCreate.
	 */
	public static shezhi_zhinengkongzhi_Activity activity;
	private boolean returnFlag = false;
	private MYProgrssDialog progressDialog;

	/**
	 * Tick counter for `myR` only, kept apart from Common.currentCount that `myRunnable` uses.
	 */
	private int currentCount;// 判断发送消息的次数
	/**
	 * Counts 200 ms ticks of myRunnable; every fifth tick raises Common.currentCount by one, so
	 * one count is about a second.
	 */
	private int num;// 判断发送消息的次数
	/**
	 * Keeps `myR` running; cleared by completion, error and dialog-cancel paths.
	 */
	private boolean isrun = false;
	/**
	 * 1 when the title bar's quick-return callback started the exit, 0 for the left button; after
	 * an upload or "ignore" it picks MYkuaisufanhui() or finish().
	 */
	private int iskuaisufanhui = 0;// 是否是快速返回

	/**
	 * 控制器单元删除后数据刷新
	 */
	final Handler handlerSelect = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(@NonNull Message msg) {
			try {

				// msg.what carries a list position here, not a message code, so remove(int) drops
				// the row at that index; an out-of-range index is caught and only printed.
				controllers.remove(msg.what);
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
	});

	/**
	 * Dispatches by message code: 8 progress tick, 2 download timeout, 0 upload finished or timed
	 * out, 1 download finished, 3 start download, 4 ask for a new password, 5 fetch a missing
	 * block, 6 error toast, 7 time query timeout, 14 controller busy, 99 and 12 redraw the remote
	 * toggle icon.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(@NonNull Message msg) {
			try {
				// 是可以操作的
				Appstore.ifFree = true;
				// Sent on every watchdog tick; it only copies the shared progress value into the
				// dialog if one is showing.
				if (msg.what == 8) {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.setprogress(Common.progressnumm);
					}
				} else if (msg.what == 2) {
					// 下载延时处理
					Appstore.istankuan=false;
					// Clearing myrun makes the next watchdog tick reset the counter and stop
					// rescheduling itself.
					myrun = false;
					Common.currentCount = 0;
					// If a completion already arrived, a late timeout is ignored apart from the
					// flag resets above.
					if (!isTip) {
						if (progressDialog != null) {
							progressDialog.dismiss();
							Toast.makeText(shezhi_zhinengkongzhi_Activity.this,
									getResources().getString(R.string.over_time), Toast.LENGTH_SHORT).show();
						}
						controlBL.resetBuffer();
					}
				} else if (msg.what < 2) {
					// 上传完成
					Common.currentCount = 0;
					// The dialog is set to null below, so only the first of a completion and a
					// timeout for the same transfer does this work; a second 0 or 1 finds null and
					// does nothing.
					if (progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
						run = false;
						myrun = false;
						Appstore.xiazaipeizhi();
						// For an upload, each stored controller is marked status "0" if its
						// address appears in the upload's success list and "1" otherwise; blank
						// entries in that list are skipped.
						if (msg.what == 0) {
							for (Controller controller : controllerManager.GetAllControllers()) {
								boolean isok = false;
								for (String result : upload.getsuccessList()) {
									if (commonTool.getIsNull(result)) {
										continue;
									}
									if (result.equals(controller.getAddress())) {
										isok = true;
										break;
									}
								}
								if (isok) {
									controller.setStatus("0");
								} else {
									controller.setStatus("1");
								}
								controllerManager.UpdateControllerstatus(controller);
							}

						}
						if (msg.what == 0) {
							// Success and timeout texts are shown as a toast; any other upload
							// message goes to the application's dialog, falling back to a toast
							// when showDialog returns false. A download (code 1) only shows the
							// success toast.
							if (upload.getMes().equals(getResources().getString(R.string.str_configuration_up_succeed))
									|| upload.getMes()
									.equals(getResources().getString(R.string.over_time))) {
								Toast.makeText(getBaseContext(), upload.getMes(), Toast.LENGTH_SHORT).show();
							} else {
								// 通过Dialog显示错误信息
								if (!YtlAppliction.getInstance().showDialog(upload.getMes())) {
									Toast.makeText(getBaseContext(), upload.getMes(), Toast.LENGTH_SHORT).show();
								}
							}
						} else {
							Toast.makeText(getBaseContext(),
									getResources().getString(R.string.str_configuration_download_succeed),
									Toast.LENGTH_SHORT).show();
						}
						// The screen stays open only when an upload timed out; every other
						// finished transfer leaves the screen and reloads the other views.
						if (!(msg.what == 0 && upload.getMes().equals(getResources().getString(R.string.over_time)))) {
							if (iskuaisufanhui == 1) {
								titleBarUI.MYkuaisufanhui();
							} else {
								finish();
							}

							// These static view references are non-null only while those views
							// exist, so only live views reload their data.
							if (changjing_view.view != null) {
								changjing_view.view.initData();
							}

							if (dengguang_view.view != null) {
								dengguang_view.view.initData();
							}
							Appstore.isgengxin_shouye_dengguang = true;

							if (changyong_view.view != null) {
								changyong_view.view.initData();
							}

							Appstore.isgengxin_saomiao=false;

						}

					}
				} else if (msg.what == 3) {
					// Code 3 starts a configuration download: it resets the flags, arms the
					// watchdog with downFlag true so a timeout yields 2, and opens a fresh
					// progress dialog at 1.
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					isrun = false;
					run = true;
					upFlag = false;
					downFlag = true;
					isTip = false;
					myrun = true;
					Common.currentCount = 0;
					timeoutHandler.post(myRunnable);
					progressDialog = MYProgrssDialog.createProgrssDialog(shezhi_zhinengkongzhi_Activity.this);
					progressDialog.shows(progressDialog,
							getResources().getString(R.string.str_configuration_download), 1);
					Common.progressnumm = 1;
					// Re-read here so a default chosen after onCreate is the one downloaded from
					// and the one whose password the dialog changes.
					defaultController = controllerManager.GetDefaultController();
					controlBL.downloadConfigFileByJson(defaultController.getControllerId());

				} else if (msg.what == 4) {
					// Reached from error codes 3 or 4 and from Getcode3; it stops both tick loops
					// and opens the password dialog.
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					isrun = false;
					myrun = false;
					showDialog();

				} else if (msg.what == 5) {
					// Resetting the count while blocks are still being requested restarts the
					// timeout window; for example after 19 counts a request sets it to 0, giving
					// another 20 counts.
					Common.currentCount = 0;
					// download_Lack boxes its third value into obj, so it is unboxed here and
					// passed with arg1 and arg2.
					int arg2 = (Integer) msg.obj;
					controlBL.download_upload(msg.arg1, 1, msg.arg2, arg2);
				} else if (msg.what == 6) {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					run = false;
					// obj is expected to be a String, and the error text is appended to it.
					Toast.makeText(shezhi_zhinengkongzhi_Activity.this, (String) msg.obj + "错误！", Toast.LENGTH_SHORT)
							.show();
				} else if (msg.what == 7) {
					// 查看控制器时间发送
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					isrun = false;
					Toast.makeText(shezhi_zhinengkongzhi_Activity.this, getResources().getString(R.string.over_time),
							Toast.LENGTH_SHORT).show();
				} else if (msg.what == 14) {
					// Sent by download_error for error code 100.
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					isrun = false;
					Toast.makeText(shezhi_zhinengkongzhi_Activity.this,
							getResources().getString(R.string.str_controller_busy), Toast.LENGTH_SHORT).show();
				} else if (msg.what == 99 || msg.what == 12) {
					// 控制器远程
					boolean isController_YC = SharedPreferencesTool.getBoolean(shezhi_zhinengkongzhi_Activity.this,
							"isController_YC", false);
					// The message content is not read; the icon is redrawn from the saved
					// "isController_YC" preference.
					if (isController_YC) {
						kaiqiyuancheng_IV.setImageResource(R.drawable.kaianniu);
					} else {
						kaiqiyuancheng_IV.setImageResource(R.drawable.guananniu);
					}
				}
			} catch (Exception e) {
				// Any exception in a branch is printed and swallowed, so the remaining steps of
				// that branch are skipped silently.
				e.printStackTrace();
			}
			return false;
		}
	});

	/**
	 * Created with no looper argument while the activity is built, so both runnables run on the
	 * main thread, the same thread as `handler`.
	 */
	private Handler timeoutHandler = new Handler();
	private boolean myrun = false;

	/**
	 * Watchdog: reschedules itself every 200 ms and counts one unit per five ticks; with MAX_COUNT
	 * 20 that is about 20 s without a reset before it posts 2 (download) or 0 (upload).
	 */
	private Runnable myRunnable = new Runnable() {

		public void run() {
			if (!myrun) {
				Common.currentCount = 0;
				return;
			}
			// Checked before rescheduling, so reaching the limit ends the loop after a single
			// timeout message.
			if (Common.currentCount >= MAX_COUNT) {
				Common.currentCount = 0;
				if (downFlag) {

					handler.sendEmptyMessage(2);
				} else {
					handler.sendEmptyMessage(0);
				}
				return;
			}

			// Rescheduled before the count and the progress message, so the loop keeps running
			// until myrun is cleared or the limit is reached.
			timeoutHandler.postDelayed(this, 200);
			num++;
			if (num >= 5) {
				Common.currentCount++;
				num = 0;
			}

			handler.sendEmptyMessage(8);
		}
	};

	/**
	 * One-second loop that posts 7 after five ticks unless isrun is cleared first; its counter is
	 * the field currentCount, not the shared one.
	 */
	private Runnable myR = new Runnable() {
		public void run() {
			if (!isrun) {
				return;
			}
			if (currentCount >= 5) {
				handler.sendEmptyMessage(7);
				return;
			}
			currentCount++;
			timeoutHandler.postDelayed(this, 1 * 1000);
		}
	};

	private static final int MAX_COUNT = 20;

	/**
	 * Order matters: the list and managers must exist before init hands the list to Upload, init
	 * must find the views before initData binds the adapter, and click wires the views that init
	 * found.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.activity_shezhi_zhinengkongzhi);
		controllers = new ArrayList<Controller>();
		controllerManager = new ControllerManager();
		// The ControlBL instance is shared; the upload paths later point its upload listener at
		// `upload` instead of this activity.
		controlBL = ControlBL.getInstance(this);
		controlBL.setOnUploadConfigListener(this);
		controlBL.setOnDownloadConfigListener(this);
		controlBL.setOnErrorListener(this);
		xmlOperator = new XmlOrDatabaseOperator(this);
		if (controllerManager.GetAllControllers() != null && controllerManager.GetAllControllers().size() > 0) {
			defaultController = controllerManager.GetAllControllers().get(0);
		}
		shortCutManager = new ShortCutManager();
		init();
		initData();
		click();
	}

	/**
	 * Inflates the header holding the action buttons and sets the swipe width to 3/5 of the app
	 * width using integer math, e.g. 1080 → 1080/5 = 216 → 648.
	 */
	private void init() {
		initTitle();
		zhinengkongzhi_LV = (SwipeListView) findViewById(R.id.zhinengkongzhi_LV);
		zhinengkongzhi_LV.setPullLoadEnable(false);
		zhinengkongzhi_LV.setPullRefreshEnable(false);
		zhinengkongzhi_zhu_LV = (LinearLayout) findViewById(R.id.zhinengkongzhi_zhu_LV);
		View fandview = LayoutInflater.from(this).inflate(R.layout.item_zhinengkongzhi_view, null);
		zhineng_sousuo_TV = (TextView) fandview.findViewById(R.id.zhineng_sousuo_TV);
		zhineng_jiyuwang_TV = (TextView) fandview.findViewById(R.id.zhineng_jiyuwang_TV);
		zhineng_mima_TV = (TextView) fandview.findViewById(R.id.zhineng_mima_TV);
		zhineng_beifen_TV = (TextView) fandview.findViewById(R.id.zhineng_beifen_TV);
		zhineng_huifu_TV = (TextView) fandview.findViewById(R.id.zhineng_huifu_TV);
		zhineng_shangchuan_TV = (TextView) fandview.findViewById(R.id.zhineng_shangchuan_TV);
		zhineng_xiazai_TV = (TextView) fandview.findViewById(R.id.zhineng_xiazai_TV);
		// 时间同步
		Tongbu_shijian_TV = (TextView) fandview.findViewById(R.id.Tongbu_shijian_TV);

		zhineng_mima_lianjie_TV = (TextView) fandview.findViewById(R.id.zhineng_mima_lianjie_TV);
		Updata_IP_TV = (TextView) fandview.findViewById(R.id.Updata_IP_TV);
		kaiqiyuancheng_IV = (ImageView) fandview.findViewById(R.id.kaiqiyuancheng_IV);
		int width = PhoneTools.getAPPwidth(this);
		zhinengkongzhi_LV.setmRightViewWidth(width / 5 * 3);
		zhinengkongzhi_zhu_LV.addView(fandview);
		// Upload is obtained with the list created in onCreate; setGo_ON(this) routes its getgo,
		// getstop and uploadFile callbacks here.
		upload = Upload.getInstance(this, controllers);
		upload.setGo_ON(this);
	}

	private void click() {
		zhineng_sousuo_TV.setOnClickListener(this);
		zhineng_jiyuwang_TV.setOnClickListener(this);
		zhineng_mima_TV.setOnClickListener(this);
		zhineng_beifen_TV.setOnClickListener(this);
		zhineng_huifu_TV.setOnClickListener(this);
		zhineng_shangchuan_TV.setOnClickListener(this);
		zhineng_xiazai_TV.setOnClickListener(this);
		Tongbu_shijian_TV.setOnClickListener(this);
		zhineng_mima_lianjie_TV.setOnClickListener(this);
		Updata_IP_TV.setOnClickListener(this);

		// These three targets are in the activity layout itself, not the inflated header, so they
		// are found on the activity.
		findViewById(R.id.qujianbanben).setOnClickListener(this);
		findViewById(R.id.kongzhiqididian).setOnClickListener(this);
		findViewById(R.id.kaiqiyuancheng_LL).setOnClickListener(this);
	}

	private void initTitle() {
		titleBarUI = (TitleBarUI) findViewById(R.id.zhinengkongzhi_TB);
		titleBarUI.setZhongjianText(getResources().getString(R.string.title_controller));
		titleBarUI.setLeftImageResources(R.drawable.fanhui);
		titleBarUI.setRighttImageResources(R.drawable.tianjia);

		/** 快速返回回调 **/
		titleBarUI.setFanhui_listener(new TitleBarUI.fanhui_listener() {
			@Override
			public void kuaisufanhui() {
				// Recorded before the check so the exit after an upload or "ignore" uses the same
				// quick-return path.
				iskuaisufanhui = 1;
				if (modify) {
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
				if (modify) {
					GenxinDialog();
				} else {
					finish();
					Appstore.isgengxin_saomiao=false;
				}
			}

			@Override
			public void youbian() {
				// Adding a controller returns with request code 1012, which marks the data
				// modified.
				Intent intent = new Intent(shezhi_zhinengkongzhi_Activity.this,
						shezhi_xiugaizhinengkongzhi_Activity.class);
				startActivityForResult(intent, 1012);
			}

			@Override
			public void zhongjian() {
			}
		});
	}

	/**
	 * 更新配置文件
	 */
	private void GenxinDialog() {
		returnFlag = true;
		AlertDialog.Builder builder = new AlertDialog.Builder(shezhi_zhinengkongzhi_Activity.this);
		builder.setTitle(R.string.zhineng_changchuanwenjian);
		// Upload path: arms the watchdog as an upload so a timeout posts 0, turns the database
		// into XML bytes, sets the block total, picks a serial id and starts an UploadAnddownload
		// thread over all listed controllers.
		builder.setPositiveButton(R.string.act_main_upload, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				run = true;
				myrun = true;
				timeoutHandler.post(myRunnable);
				upFlag = true;
				downFlag = false;
				Common.currentCount = 0;
				controlBL.AddInitConnection();
				controlBL.GenerateMap();
				progressDialog = MYProgrssDialog.createProgrssDialog(shezhi_zhinengkongzhi_Activity.this);
				progressDialog.shows(progressDialog, getResources().getString(R.string.str_configuration_up), 1);
				byte[] data = xmlOperator.DatabaseToXml(shezhi_zhinengkongzhi_Activity.this);
				Common.progressnumm = 1;
				setzongnum(data);
				controlBL.GenerateMap();
				Random random = new Random();
				// nextInt(1000) gives an id from 0 to 999 that is handed to both Upload and the
				// transfer thread.
				int serial_id = random.nextInt(1000);

				upload.clear();
				upload.setcontext(shezhi_zhinengkongzhi_Activity.this, controlBL);
				upload.setHandler(shezhi_zhinengkongzhi_Activity.this, controllers);
				upload.setdata(data);
				upload.setserial_id(serial_id);
				// From here completion callbacks go to `upload`, which reports back through the
				// Go_ON methods and the handler and list it was given.
				controlBL.setOnUploadConfigListener(upload);
				new UploadAnddownload(true, controllers, controlBL, data, serial_id).start();
			}
		}).setNegativeButton(R.string.act_main_ignore, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Leaving without uploading drops the local changes from the upload queue but
				// keeps them in the database.
				if (iskuaisufanhui == 1) {
					titleBarUI.MYkuaisufanhui();
				} else {
					finish();
				}
				Appstore.isgengxin_saomiao=false;
			}
		});
		builder.show();
		builder.create();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every case acts only on RESULT_OK; search (1009) and LAN (1021) only reload, while edit
		// (1011), add (1012) and replace (1022) also set modify.
		switch (requestCode) {
			case 1009:// 搜索控制器返回
				if (resultCode == RESULT_OK) {
					initData();
				}
				break;

			case 1011:// 修改控制器返回
				if (resultCode == RESULT_OK) {
					modify = true;
					initData();
				}
				break;


			case 1012:// 新增控制器返回
				if (resultCode == RESULT_OK) {
					modify = true;
					initData();
				}
				break;


			case 1021:// 数据网络返回搜索控制器
				if (resultCode == RESULT_OK) {
					initData();
				}
				break;


			case 1022:
				if (resultCode == RESULT_OK) {
					initData();
					modify = true;
				}
				break;
			default:
				break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (controllerManager == null) {
			return;
		}
		// This local list shadows the field, so the adapter's list is not touched here.
		List<Controller> controllers = controllerManager.GetAllControllers();
		if (controllers == null) {
			return;
		}

		boolean isgengxin = false;

		for (Controller controller : controllers) {
			long current = System.currentTimeMillis();
			// Update times are stored as millisecond strings; e.g. now 200000 and stored 130000
			// differ by 70000 > 60000, so the home screen is asked to refresh.
			long upd = Long.parseLong(controller.getUpdatetime());
			if (current - upd > 60 * 1000) {
				isgengxin = true;
				break;
			}
		}
		if (isgengxin) {
			if (shouyeActivity.activity != null) {
				shouyeActivity.activity.isgengxin();
			}

		}

		// Outside remote mode the toggle icon is redrawn from the saved flag and the remote
		// service details of the default controller are requested.
		if (!Appstore.isYuancheng) {
			boolean isController_YC=SharedPreferencesTool.getBoolean(shezhi_zhinengkongzhi_Activity.this, "isController_YC", false);
			if (isController_YC) {
				kaiqiyuancheng_IV.setImageResource(R.drawable.kaianniu);
			} else {
				kaiqiyuancheng_IV.setImageResource(R.drawable.guananniu);
			}
			startyunba();
		}
	}

	@Override
	public void initData() {

		// A new adapter is built on each reload, so listeners are reattached to it every time.
		controllers = controllerManager.GetAllControllers();
		adapter = new shezhi_zhinengkongzhi_adapter(this, controllers);
		adapter.setOnRightItemClickListener(this);
		adapter.setl(this);
		zhinengkongzhi_LV.setAdapter(adapter);
		zhinengkongzhi_LV.setOnItemLongClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.zhineng_sousuo_TV:
				Intent intent = new Intent(shezhi_zhinengkongzhi_Activity.this, shezhi_sousuo_Activity.class);
				startActivityForResult(intent, 1009);
				break;
			case R.id.zhineng_jiyuwang_TV:
				Intent intent2 = new Intent(this, kongzhi_juyuwang_Activity.class);
				startActivityForResult(intent2, 1021);
				break;
			case R.id.zhineng_mima_TV:
				// Each controller action below first requires the default controller to have an
				// address; without one the user is told to search first.
				if (controllerManager.GetDefaultController().getAddress() == null) {
					Toast.makeText(this, getResources().getString(R.string.str_search_controller), Toast.LENGTH_SHORT)
							.show();
					return;
				}
				// Type 4 (and type 3 below) are at least 3, so showDialogs shows the text as given
				// rather than wrapping it as a question.
				showDialogs(getResources().getString(R.string.str_isconfig_password), 4);
				break;
			case R.id.zhineng_beifen_TV:
				if (controllerManager.GetDefaultController().getAddress() == null) {
					Toast.makeText(this, getResources().getString(R.string.str_search_controller), Toast.LENGTH_SHORT)
							.show();
					return;
				}
				Intent intent3 = new Intent(getBaseContext(), Shezhi_Beifei_Activity.class);
				startActivity(intent3);
				break;
			case R.id.zhineng_huifu_TV:
				if (controllerManager.GetDefaultController().getAddress() == null) {
					Toast.makeText(this, getResources().getString(R.string.str_search_controller), Toast.LENGTH_SHORT)
							.show();
					return;
				}
				Intent intent4 = new Intent(getBaseContext(), Shezhi_Huifu_Activity.class);
				startActivity(intent4);
				break;
			case R.id.zhineng_shangchuan_TV:
				if (controllerManager.GetDefaultController().getAddress() == null) {
					Toast.makeText(this, getResources().getString(R.string.str_search_controller), Toast.LENGTH_SHORT)
							.show();
					return;
				}

				// Same upload as GenxinDialog's confirm, except that AddInitConnection is not
				// called first.
				run = true;
				myrun = true;
				timeoutHandler.post(myRunnable);
				upFlag = true;
				downFlag = false;
				Common.currentCount = 0;
				progressDialog = MYProgrssDialog.createProgrssDialog(shezhi_zhinengkongzhi_Activity.this);
				progressDialog.shows(progressDialog, getResources().getString(R.string.str_configuration_up), 1);
				byte[] data = xmlOperator.DatabaseToXml(shezhi_zhinengkongzhi_Activity.this);
				Common.progressnumm = 1;
				setzongnum(data);
				controlBL.GenerateMap();
				Random random = new Random();
				int serial_id = random.nextInt(1000);

				upload.clear();
				upload.setcontext(shezhi_zhinengkongzhi_Activity.this, controlBL);
				upload.setHandler(shezhi_zhinengkongzhi_Activity.this, controllers);
				upload.setdata(data);
				upload.setserial_id(serial_id);
				controlBL.setOnUploadConfigListener(upload);
				new UploadAnddownload(true, controllers, controlBL, data, serial_id).start();
				break;
			case R.id.zhineng_xiazai_TV:
				if (controllerManager.GetDefaultController().getAddress() == null) {
					Toast.makeText(this, getResources().getString(R.string.str_search_controller), Toast.LENGTH_SHORT)
							.show();
					return;
				}

				// Download starts by posting 3, so it runs from the handler after this click
				// returns.
				setCeShi();
				break;

			case R.id.qujianbanben:
				Intent intentbanben = new Intent(this, shezhi_gujian_Activity.class);
				startActivity(intentbanben);
				break;
			case R.id.zhineng_mima_lianjie_TV:
				if (controllerManager.GetDefaultController().getAddress() == null) {
					Toast.makeText(this, getResources().getString(R.string.str_search_controller), Toast.LENGTH_SHORT)
							.show();
					return;
				}
				showDialogs(getResources().getString(R.string.str_is_password), 3);

				break;
			case R.id.Tongbu_shijian_TV:
				if (controllerManager.GetDefaultController().getAddress() == null) {
					// Duration 1 is the value of Toast.LENGTH_LONG, so this toast shows longer
					// than the others.
					Toast.makeText(this, getResources().getString(R.string.str_search_controller), 1).show();
					return;
				}
				startActivity(new Intent(this, Shezhi_Duishi_Activity.class));
				break;

			case R.id.Updata_IP_TV:
				if (controllerManager.GetDefaultController().getAddress() == null) {
					Toast.makeText(this, getResources().getString(R.string.str_search_controller), Toast.LENGTH_SHORT)
							.show();
					return;
				}

				startActivity(new Intent(this, Shezhi_Updata_IP_Activity.class));

				break;


			case R.id.kongzhiqididian:
				startActivity(new Intent(this, shezhi_didian_Activity.class));

				break;

			case R.id.kaiqiyuancheng_LL:
				// 开启远程
				showDialog_qidongyuancheng();

				break;
		}
	}

	/**
	 * Also called after a new password is confirmed, which retries the download with that
	 * password.
	 */
	private void setCeShi() {
		handler.sendEmptyMessage(3);
	}

	private void showDialogs(final String s, final int type) {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.mypopwindow_anim_style);

		tianjiachangyong_dialog_view tianjiachangyong_dialog_view = null;
		// Types below 3 wrap the text as a question, with a different wording when the locale
		// country is CN; other types show the text unchanged.
		if (type < 3) {
			if (getResources().getConfiguration().locale.getCountry().equalsIgnoreCase("CN")) {
				tianjiachangyong_dialog_view = new tianjiachangyong_dialog_view(this, "是否执行" + s + "操作？", type);
			} else {
				tianjiachangyong_dialog_view = new tianjiachangyong_dialog_view(this, s + "？", type);
			}
		} else {
			tianjiachangyong_dialog_view = new tianjiachangyong_dialog_view(this, s, type);
		}

		// Only cancel is wired here; the dialog is dismissed and nothing else changes.
		tianjiachangyong_dialog_view.setListener(new tianjiachangyong_dialog_view.Listener() {

			@Override
			public void quexiao() {
				dlg.dismiss();

			}
		});
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(params);
		window.setContentView(tianjiachangyong_dialog_view);
	}

	/**
	 * 开启控制器远程
	 */
	private void showDialog_qidongyuancheng() {

		// Read once when the dialog opens; confirming asks for the opposite state.
		final boolean isController_YC = SharedPreferencesTool.getBoolean(shezhi_zhinengkongzhi_Activity.this,
				"isController_YC", false);
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setWindowAnimations(R.style.mypopwindow_anim_style);
		window.setGravity(Gravity.CENTER);

		tianjiachangyong_dialog_view tianjiachangyong_dialog_view = null;
		if (isController_YC) {
			tianjiachangyong_dialog_view = new tianjiachangyong_dialog_view(this,
					getResources().getString(R.string.str_yuancheng_Kongzhiqi_close), 5);

		} else {
			tianjiachangyong_dialog_view = new tianjiachangyong_dialog_view(this,
					getResources().getString(R.string.str_yuancheng_Kongzhiqi_open), 5);

		}

		tianjiachangyong_dialog_view.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {

			@Override
			public void quxiao() {
				dlg.dismiss();
			}

			@Override
			public void queding() {
				dlg.dismiss();
				yunba_iotools yunba = new yunba_iotools(shezhi_zhinengkongzhi_Activity.this);
				// The handler passed here is the one whose 99 and 12 branches redraw the toggle
				// icon from the saved flag.
				yunba.setHandler(handler);
				yunba.sendsetyunba(!isController_YC);

			}
		});
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(params);
		window.setContentView(tianjiachangyong_dialog_view);

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Acts only while no row's right side is open and the list reports ii == 1; list positions
		// are shifted by one before indexing controllers.
		if (!zhinengkongzhi_LV.isShowns()) {
			if (zhinengkongzhi_LV.ii == 1) {
				Controller controller = controllers.get(position - 1);
				Intent intent = new Intent();
				// Every editable field travels as an extra, port as a string; the edit screen
				// answers with request code 1011.
				intent.putExtra("id", controller.getControllerId());
				intent.putExtra("name", controller.getName());
				intent.putExtra("Password", controller.getConnectPassword());
				intent.putExtra("address", controller.getAddress());
				intent.putExtra("ip_address", controller.getIpAddress());
				intent.putExtra("port", String.valueOf(controller.getPort()));
				intent.putExtra("firmware_version", controller.getFirmwareVersion());
				intent.putExtra("Default", controller.getDefault());
				intent.putExtra("description", controller.getDescription());
				intent.setClass(this, shezhi_xiugaizhinengkongzhi_Activity.class);
				startActivityForResult(intent, 1011);
			} else {
				Log.i("zjp", "不跳转");
			}
		}
		// Returning true consumes the long press, so no item click follows it.
		return true;
	}

	@Override
	public void onclick(View view, int position) {
		if (!zhinengkongzhi_LV.isShowns()) {
			if (zhinengkongzhi_LV.ii == 1) {
				// The adapter reports its own position, so it indexes controllers with no shift,
				// unlike the list callbacks.
				controllerManager.SetDefaultController(controllers.get(position).getControllerId());
				initData();
				modify = true;
			} else {
				Log.i("zjp", "不跳转");
			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (!zhinengkongzhi_LV.isShowns()) {
			if (zhinengkongzhi_LV.ii == 1) {
				// Setting a default counts as a change, so leaving afterwards offers an upload.
				controllerManager.SetDefaultController(controllers.get(position - 1).getControllerId());
				initData();
				modify = true;
			} else {
				Log.i("zjp", "不跳转");
			}
		}
	}

	/**
	 * Called back through Go_ON; it repeats the upload but sends to the controllers from
	 * upload.GetXinmima(), without clearing Upload or recomputing the block total.
	 */
	@Override
	public void uploadFile() {
		run = true;
		myrun = true;
		timeoutHandler.post(myRunnable);
		upFlag = true;
		downFlag = false;
		controlBL.AddInitConnection();
		controlBL.GenerateMap();
		progressDialog = MYProgrssDialog.createProgrssDialog(shezhi_zhinengkongzhi_Activity.this);
		progressDialog.shows(progressDialog, getResources().getString(R.string.str_configuration_up), 1);
		byte[] data = xmlOperator.DatabaseToXml(shezhi_zhinengkongzhi_Activity.this);
		Common.progressnumm = 1;
		controlBL.GenerateMap();
		Random random = new Random();
		int serial_id = random.nextInt(1000);
		upload.setcontext(shezhi_zhinengkongzhi_Activity.this, controlBL);
		upload.setHandler(shezhi_zhinengkongzhi_Activity.this, controllers);
		upload.setdata(data);
		upload.setserial_id(serial_id);
		controlBL.setOnUploadConfigListener(upload);
		// 根据key 批量上传数据
		new UploadAnddownload(true, upload.GetXinmima(), controlBL, data, serial_id).start();
	}

	@Override
	public void closeProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public void update_12(int serial_id, int progress) {

	}

	/**
	 * isTip stops a later timeout from acting; code 0 then updates controller statuses and leaves
	 * the screen.
	 */
	@Override
	public void uploadComplete(String address) {
		isTip = true;
		run = false;
		controlBL.GenerateMap();
		handler.sendEmptyMessage(0);
	}

	@Override
	public void uploadFail(String mes, int what) {

	}

	/**
	 * Backs up the current database to an XML file, replaces all stored data with the downloaded
	 * XML bound to the sending controller, then saves the new state to a second XML file.
	 */
	@Override
	public void downloadComplete(byte[] data, String address, String ipAddress) {
		DebugLog.E_Z("==@@@@@=" + new String(data));
		File folder = new File(Appstore.folderPath);
		if (!folder.exists()) {
			// mkdir creates only the last directory level; if a parent is missing, canWrite below
			// is false and both backups are skipped.
			folder.mkdir();
		}
		List<Controller> controllers = controllerManager.GetAllControllers();
		File file = new File(Appstore.folderPath, "老的配置文件.xml");
		FileOutputStream outputStream;
		// No "old" backup is written when no controllers are stored, since there is nothing to
		// keep.
		if (folder.canWrite() && controllers != null && controllers.size() > 0) {
			// 更新配置文件前生成备份
			try {
				outputStream = new FileOutputStream(file);
				xmlOperator.saveToXml(this, outputStream);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}

		Controller controllertemp = controllerManager.GetControllerByAddress(address);
		// A controller not yet stored is created from the sender's address with a fixed connect
		// password before import.
		if (controllertemp == null) {
			controllertemp = new Controller();
			controllertemp.setAddress(address);
			controllertemp.setConnectPassword("172168");
		}
		controllertemp.setIpAddress(ipAddress);
		// The database is cleared before import so no rows from the old configuration remain.
		xmlOperator.ClearAllDataFromDataBase();
		xmlOperator.XmlToDatabase(this, data, controllertemp);
		shortCutManager.UpdateShortCut();
		isTip = true;
		controlBL.GenerateMap();
		controlBL.AddInitConnection();
		// Posted before the second file is written; the handler runs it later on the main thread.
		handler.sendEmptyMessage(1);
		File file1 = new File(Appstore.folderPath, "新的配置文件.xml");
		if (folder.canWrite()) {
			try {
				outputStream = new FileOutputStream(file1);
				xmlOperator.saveToXml(this, outputStream);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void download_Lack(int type1, int type2, int data) {

		// Hands the missing-block request to the main thread, where code 5 resets the watchdog
		// count and asks ControlBL for that block.
		Message message = Message.obtain();
		message.what = 5;
		message.arg1 = type1;
		message.arg2 = type2;
		message.obj = data;
		handler.sendMessage(message);

	}

	@Override
	public boolean onRightItemClick(View v, int position) {
		System.out.println("^^^^^ onRightItemClick onRightItemClick");
		zhinengkongzhi_LV.hiddenRight((View) v.getParent(), true);

		for (Controller controller : controllers) {
			System.out.println("^^^^ controllers size 2: " + controllers.size() + ": " + controller.getIpAddress()
					+ ": " + controller.getAddress() + ":" + controller.getControllerId());
		}
		Controller rightController = controllers.get(position);
		boolean result = false;
		// The default controller cannot be removed; every other controller opens the merge dialog.
		// The method returns false in both cases.
		if (rightController.getDefault()) {
			showToast(getResources().getString(R.string.str_delete_defaults_controller_warning), 0);
		} else {
			showSelectDialog(rightController.getControllerId(), position);
		}

		return result;
	}

	@Override
	public boolean onTihuan(View v, int position) {
		zhinengkongzhi_LV.hiddenRight((View) v.getParent(), true);
		Intent intent = new Intent();
		intent.putExtra("isController", true);
		// Only the id travels; the replacement screen answers with request code 1022, which marks
		// the data modified.
		intent.putExtra("ControllerId", controllers.get(position).getControllerId());
		intent.setClass(this, shezhi_tihuanhuilu_Activity.class);
		startActivityForResult(intent, 1022);
		return false;
	}

	private void showSelectDialog(final int controllerId, final int position) {

		final AlertDialog dlg = new AlertDialog.Builder(this).create();

		dlg.show();
		Window window = dlg.getWindow();
		window.setGravity(Gravity.CENTER);
		// Offers every other controller as a target; the source one is skipped so it cannot be
		// picked.
		List<Map<String, changyong_entity>> list = new ArrayList<Map<String, changyong_entity>>();
		if (controllers != null) {

			int i = 0;
			for (Controller controller : controllers) {
				if (controller.getControllerId() == controllerId) {
					continue;
				}
				Map<String, changyong_entity> map = new HashMap<String, changyong_entity>();
				changyong_entity changyong_entity = new changyong_entity(controller.getName());
				System.out.println("^^^^ area id is : " + controller.getControllerId() + ":" + i++);
				changyong_entity.setId(controller.getControllerId());
				changyong_entity.setAddressFlag(3);
				map.put("itemTitle", changyong_entity);
				changyong_entity.seekBarnum = -1;
				list.add(map);
			}

		}

		yidongdao_dialog_view tianjiachangyong_dialog_view = new yidongdao_dialog_view(shezhi_zhinengkongzhi_Activity.this, getResources().getString(R.string.str_change_controller_warning),list);
		tianjiachangyong_dialog_view.setListener(new yidongdao_dialog_view.Listener() {

			@Override
			public void quexiao() {
				dlg.dismiss();

			}

			/**
			 * 替换
			 */
			@Override
			public void huanwei(Map<String, changyong_entity> map) {
				// Guards against merging a controller into itself if the list still holds it.
				if (map.get("itemTitle").getId() == controllerId) {
					showToast(getResources().getString(R.string.str_defaultscontroller_equal_warning), 0);
				} else {
					//控制器单元合并之后替换原来的单元组
					ChannelGroupManager channelGroupManager = new ChannelGroupManager();
					//获取原来的单元组下的所有单元
					ChannelManager channelManager = new ChannelManager();
					SensorManager sensorManager = new SensorManager();
					List<Channel> listsyuan = channelManager.GetChannelsByController(controllerId);
					List<Channel> listsmudbi = channelManager.GetChannelsByController(map.get("itemTitle").getId());
					// The merged controller may hold at most 200 channels; e.g. 150 + 60 = 210 is
					// refused and nothing is moved.
					if (listsyuan.size() + listsmudbi.size() > 200) {
						showToast(shezhi_zhinengkongzhi_Activity.this,
								getString(R.string.name_num_error));
						return;
					}
					//替换相应的控制器的控制单元组
					channelGroupManager.UpdateChannelGroupByController(controllerId, map.get("itemTitle").getId());
					//替换相应的控制器的所有单元
					channelManager.UpdateChannelByConI(controllerId, map.get("itemTitle").getId());
					sensorManager.UpdateSensor(controllerId, map.get("itemTitle").getId());

					modify = true;

					// 替换的时候删除存在列表的控制器
					String address = controllerManager.GetController(controllerId).getAddress();
					if (!commonTool.getIsNull(address)) {
						if (Appstore.map_banben != null && Appstore.map_banben.containsKey(address)) {
							Appstore.map_banben.remove(address);
						}

					}
					controllerManager.DeleteController(controllerId);
					dlg.dismiss();
					// The row is removed by position through handlerSelect instead of reloading
					// all controllers.
					handlerSelect.sendEmptyMessage(position);

				}
			}
		});
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
		params.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(params);// 设置属性
		window.setContentView(tianjiachangyong_dialog_view);
	}

	private void showDialog() {
		final AlertDialog dlg = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AppBaseTheme)).create();
		Window window = dlg.getWindow();
		window.setGravity(Gravity.CENTER);// 居中显示
		window.setWindowAnimations(R.style.mypopwindow_anim_style);// 设置显示动画
		// Outside taps do not close it; the user must confirm or cancel.
		tianjiachangyong_dialog_view dialog = new tianjiachangyong_dialog_view(this, 1, "");
		dialog.setXiuGai_mima_Listener(new tianjiachangyong_dialog_view.XiuGai_mima_Listener() {
			@Override
			public void quxiao() {
				dlg.dismiss();
				isrun = false;
				myrun = false;

				// Cancel restores the previous password only when a confirm saved one; the first
				// cancel on a fresh screen leaves the stored password as it is.
				if (!commonTool.getIsNull(oldmiam)) {
					defaultController.setConnectPassword(oldmiam);
					controllerManager.UpdateControllerConnectPassword(defaultController);
				}

			}

			@Override
			public void queding(String s) {
				dlg.dismiss();
				// The old password is kept before the new one is written, so a later cancel can
				// restore it.
				oldmiam = defaultController.getConnectPassword();
				defaultController.setConnectPassword(s);
				controllerManager.UpdateControllerConnectPassword(defaultController);
				setCeShi();
			}
		});

		dlg.setView(dialog);
		dlg.setCanceledOnTouchOutside(false);
		dlg.show();
	}

	private String oldmiam;

	@Override
	public void refreshTitle() {
		super.refreshTitle();
		titleBarUI.setBeijing();
	}

	/**
	 * A successful time query moves straight on to the configuration download via code 3.
	 */
	@Override
	public void getControllerTimeSuccess(Time controllerTime) {
		isrun = false;
		handler.sendEmptyMessage(3);
	}

	@Override
	public void getgo() {
		// Upload's Go_ON calls toggle `run`: getgo clears it and getstop sets it.
		run = false;
	}

	@Override
	public void getstop() {
		run = true;
	}

	@Override
	public void download_error(int serial_id, int errorCode) {
		// 下载错误
		if (errorCode == 3 || errorCode == 4) {

			handler.sendEmptyMessage(4);
		} else if (errorCode == 100) {
			// 控制器忙
			handler.sendEmptyMessage(14);
		}
	}

	@Override
	public void error() {
	}

	private void startyunba() {

		// Nothing is requested while defaultController is unset. onCreate assigns it only when at
		// least one controller is stored.
		if (defaultController != null && !commonTool.getIsNull(defaultController.getAddress())) {
			controlBL.getYunbaIo(defaultController.getAddress(), shezhi_zhinengkongzhi_Activity.this);
		}
	}

	@Override
	public void result_getyunba(String device_auth_key, int state, Object attach) {
	}

	@Override
	public void Getcode3(int Login_Level) {
		// The login level is not used; any call opens the password prompt.
		isrun = false;
		handler.sendEmptyMessage(4);
	}

	/**
	 * Sets the total block count as blocks per file times controllers, rounding up; e.g. 1300
	 * bytes → 2 full blocks plus 276 bytes → 3, and with 4 controllers the total is 12. Empty data
	 * gives 0.
	 */
	private void setzongnum(byte[] data) {
		int num = data.length / 512;
		if (data.length % 512 > 0) {
			num += 1;
		}
		Common.zongnum = controllers.size() * num;

	}

}
