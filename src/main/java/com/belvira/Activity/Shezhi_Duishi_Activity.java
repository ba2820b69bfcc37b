/*
 * Shows the default controller's clock and lets the user set that controller's clock to the
 * phone's current time; it also holds a flow that uploads the configuration and saves the server
 * address. initData and onClick send a request through ControlBL, show a progress dialog and start
 * a one-second polling Runnable on timeoutHandler. Controller callbacks, and the Runnables when
 * they run out of ticks, post a code to handler, which updates the views on the main thread. The
 * polling shares the static Common.currentCount and stops through the isrun and run flags, which
 * handler clears for every message.
 */
package com.belvira.Activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.businesslogic.XmlOrDatabaseOperator;
import com.belvira.icontrol.datainterface.OnGetControllerTimeListener;
import com.belvira.icontrol.datainterface.OnSetControllerTimeListener;
import com.belvira.icontrol.datainterface.OnUploadConfigListener;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.utilities.Common;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.utilities.Upload;
import com.belvira.icontrol.utilities.UploadAnddownload;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.listener.TitleBarListener;
import com.belvira.state.Appstore;
import com.belvira.tools.commonTool;
import com.belvira.tools.jichuActivity;
import com.belvira.ui.TitleBarUI;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

public class Shezhi_Duishi_Activity extends jichuActivity implements View.OnClickListener, OnGetControllerTimeListener, OnSetControllerTimeListener, OnUploadConfigListener, Upload.Go_ON {
	private TextView dangqian_riqi_TV;
	private TextView dangqian_shijian_TV;
	private TextView Duishi_kongzhiqi_TV;
	private TextView dangqian_Time_Server_TV;
	private EditText dangqian_ip_Server_EV;
	private TitleBarUI shezhi_duishi_TB;

	private ControlBL controlBL;
	private ControllerManager controllerManager;
	private ProgressDialog progressDialog;
	private Upload upload;
	private List<Controller> controllers;
	/**
	 * Stays -1 when no controller is marked default; every get-time and set-time request is
	 * skipped in that case.
	 */
	private int ControllerId = -1;

	/**
	 * Keeps myRunnables, the upload timeout, polling; handler, getgo and uploadComplete clear it.
	 */
	private Boolean run = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shezhi_duishi);
		init();
	}

	private void init() {
		iniTitle();
		initview();
		initData();
		onclick();
	}

	private void iniTitle() {
		shezhi_duishi_TB = (TitleBarUI) findViewById(R.id.shezhi_duishi_TB);
		shezhi_duishi_TB.setZhongjianText(getResources().getString(
				R.string.Tongbu_shijian));
		shezhi_duishi_TB.setLeftImageResources(R.drawable.fanhui);

		shezhi_duishi_TB.setListener(new TitleBarListener() {
			public void zuobian() {
				finish();
			}

			public void zhongjian() {
			}

			public void youbian() {
			}
		});
	}

	private void initview() {
		dangqian_riqi_TV = (TextView) findViewById(R.id.dangqian_riqi_TV);
		dangqian_shijian_TV = (TextView) findViewById(R.id.dangqian_shijian_TV);
		Duishi_kongzhiqi_TV = (TextView) findViewById(R.id.Duishi_kongzhiqi_TV);
		dangqian_Time_Server_TV = (TextView) findViewById(R.id.dangqian_Time_Server_TV);

		dangqian_ip_Server_EV = (EditText) findViewById(R.id.dangqian_ip_Server_EV);

		controllerManager = new ControllerManager();
		dangqian_Time_Server_TV.setText(Appstore.Time_Server + "");
		SharedPreferences settings = getSharedPreferences("BelviRa",
				Context.MODE_PRIVATE);
		// A non-empty saved "Server" value wins over the built-in Appstore.IP_Server and is
		// written back into Appstore, so later requests use the saved address.
		if (!commonTool.getIsNull(settings.getString("Server", ""))) {
			dangqian_ip_Server_EV.setText(settings.getString("Server",
					"Appstore.IP_Server"));
			Appstore.IP_Server = settings.getString("Server",
					"Appstore.IP_Server");
		} else {
			dangqian_ip_Server_EV.setText(Appstore.IP_Server + "");
		}
		// The Upload singleton gets the controller list used to build the success statuses, and
		// registering this activity as Go_ON lets getgo and getstop toggle run.
		controllers = controllerManager.GetAllControllers();
		upload = Upload.getInstance(Shezhi_Duishi_Activity.this, controllers);
		upload.setGo_ON(this);
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	protected void initData() {
		controlBL = ControlBL.getInstance(this);
		controlBL.AddInitConnection();
		controlBL.setOnGetControllerTimeListener(this);

		List<Controller> controllers = controllerManager.GetAllControllers();
		// 获取默认控制器id
		for (int i = 0; i < controllers.size(); i++) {
			if (controllers.get(i).getDefault()) {
				ControllerId = controllers.get(i).getControllerId();
			}
		}
		// 获取控制器时间
		if (ControllerId != -1) {
			controlBL.getControllerTimeByJson(ControllerId);
			// The counter is reset before myR is posted. myR adds one per second and sends code 3
			// on its sixth run, about 5 seconds later, unless a reply first clears isrun.
			Common.currentCount = 0;
			isrun = true; // 发出消息后,开启超时检测

			timeoutHandler.post(myR);// 获取时间的超时检测
			progressDialog = ProgressDialog.show(
					Shezhi_Duishi_Activity.this,
					null,
					getResources().getString(R.string.str_get_controller_time));
		}
	}

	private void onclick() {
		Duishi_kongzhiqi_TV.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {

		// 对时
		case R.id.Duishi_kongzhiqi_TV:
			controlBL = ControlBL.getInstance(this);
			controlBL.AddInitConnection();
			controlBL.setOnSetControllerTimeListener(this);

			if (ControllerId != -1) {
				// The phone's local calendar fields are copied into a Time in the device time
				// zone, so the controller receives wall-clock time rather than an epoch value.
				Calendar mCalendar = Calendar.getInstance();
				TimeZone mTimeZone = mCalendar.getTimeZone();
				Time time = new Time(mTimeZone.getID());
				time.year = mCalendar.get(Calendar.YEAR);
				time.month = mCalendar.get(Calendar.MONTH);
				time.monthDay = mCalendar.get(Calendar.DATE);
				time.hour = mCalendar.get(Calendar.HOUR_OF_DAY);
				time.minute = mCalendar.get(Calendar.MINUTE);
				time.second = mCalendar.get(Calendar.SECOND);
				controlBL.setControllerTimeByJson(ControllerId, time);

				Common.currentCount = 0;
				isrun = true; // 发出消息后,开启超时检测
				// myRunnable uses the same 5-tick limit as myR but reports code 1, the set-time
				// timeout.
				timeoutHandler.post(myRunnable);

				progressDialog = ProgressDialog.show(
						Shezhi_Duishi_Activity.this,
						null,
						getResources().getString(R.string.str_time_tick));
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Runs on the thread that creates the activity. Every message resets the counter and clears
	 * isrun and run first, so whichever Runnable is polling stops on its next tick.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@SuppressWarnings("unused")
		@Override
		public boolean handleMessage(@NonNull Message msg) {
			try {
				Common.currentCount = 0;
				isrun = false;
				run = false;
				switch (msg.what) {
				// 获取时间，成功
				case 0:
					if (progressDialog != null)
						progressDialog.dismiss();

					controlBL.resetBuffer();
					Time result = (Time) msg.obj;
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					Date date = null;
					try {
						String year = result.year + "-";
						String month = result.month + "-";
						String day = result.monthDay + " ";
						String hour = result.hour + ":";
						String min = result.minute + ":";
						String second = result.second + "";
						String shijian = year + month + day + hour + min
								+ second;
						DebugLog.E_Z("====shijian===" + shijian);
						date = sdf.parse(shijian);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					// If parsing fails, the device clock is shown instead of leaving the fields
					// stale.
					if (date == null) {
						date = new Date(System.currentTimeMillis());
					}
					DebugLog.E_Z("===" + result.year + "年" + result.month
							+ "月" + result.monthDay + "日" + result.hour + "时"
							+ result.minute + "分" + result.second + "秒"
							+ result.timezone);
					setDate(date);

					break;
				// 对时，超时
				case 1:
					if (progressDialog != null)
						progressDialog.dismiss();

					controlBL.resetBuffer();
					showToast(
							getResources().getString(
									R.string.str_time_tick_timeout), 0);
					break;
				// 对时，成功
				case 2:
					if (progressDialog != null)
						progressDialog.dismiss();
					controlBL.resetBuffer();
					showToast(getResources().getString(
							R.string.str_time_tick_succeed), 0);
					Date date1 = Calendar.getInstance().getTime();
					setDate(date1);
					break;
				// 获取时间，超时
				case 3:
					if (progressDialog != null)
						progressDialog.dismiss();
					controlBL.resetBuffer();
					Date date2 = Calendar.getInstance().getTime();
					setDate(date2);
					break;

				// 上传组态完成或超时
				case 4:
					if (progressDialog != null)
						progressDialog.dismiss();
					run = false;
					Appstore.xiazaipeizhi();// 下载配置

					if (msg.what == 4) {
						List<Controller> controllers = controllerManager
								.GetAllControllers();
						// A controller gets status "0" if its address appears in the upload
						// success list and "1" otherwise, and each status is stored through
						// ControllerManager.
						for (Controller tempController : controllers) {
							boolean issuccess = false;
							for (String tempSuccess : upload.getsuccessList()) {
								if (!commonTool.getIsNull(tempSuccess)
										&& tempSuccess.equals(tempController
												.getAddress())) {
									issuccess = true;
									break;
								}
							}
							if (issuccess) {
								tempController.setStatus("0");
							} else {
								tempController.setStatus("1");
							}
							controllerManager
									.UpdateControllerstatus(tempController);
						}
					}
					if (msg.what == 4) {
						if (upload
								.getMes()
								.equals(getResources()
										.getString(
												R.string.str_configuration_up_succeed))
								|| upload.getMes().equals(
										getResources().getString(
												R.string.over_time))) {
							Toast.makeText(getBaseContext(),
									upload.getMes(), Toast.LENGTH_SHORT).show();
						} else {
							// The message goes to the application-level dialog when possible; if
							// showDialog returns false, a toast shows it instead.
							if (!YtlAppliction.getInstance().showDialog(
									upload.getMes())) {
								Toast.makeText(getBaseContext(),
										upload.getMes(), Toast.LENGTH_SHORT).show();
							}
						}
					} else {
						Toast.makeText(
								getBaseContext(),
								getResources().getString(
										R.string.str_configuration_download_succeed),
								Toast.LENGTH_SHORT).show();
					}

					// On an upload timeout the activity stays open and the address is not saved.
					// Otherwise the trimmed address goes into Appstore and into the "Server"
					// preference that initview reads, and the screen closes.
					if (!(msg.what == 4 && upload.getMes()
							.equals(getResources().getString(R.string.over_time)))) {
						// 保存服务器地址
						Appstore.IP_Server = dangqian_ip_Server_EV.getText()
								.toString().trim();
						SharedPreferences state = getSharedPreferences(
								"BelviRa", Context.MODE_PRIVATE);
						SharedPreferences.Editor states = state.edit();
						states.putString("Server", dangqian_ip_Server_EV
								.getText().toString().trim());
						states.commit();
						finish();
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
	 * In "HH:mm:ss aa", HH is the 24-hour field followed by the AM/PM marker, so 14:05:09 is shown
	 * as "14:05:09 PM".
	 */
	public void setDate(Date date) {

		SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat(
				"EEE,MMM dd,yyyy", Locale.ENGLISH);
		SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat(
				"HH:mm:ss aa", Locale.ENGLISH);
		String Experationyears = simpleDateFormat1.format(date);
		String Experationdays = simpleDateFormat2.format(date);
		dangqian_riqi_TV.setText(Experationyears + "");
		dangqian_shijian_TV.setText(Experationdays + "");
	}

	@Override
	public void getControllerTimeSuccess(Time result) {
		// Message.obtain takes a pooled message. Sending it through handler moves the view update
		// onto the main thread, whatever thread the callback ran on.
		Message message = Message.obtain();
		message.what = 0;
		message.obj = result;
		handler.sendMessage(message);
	}

	@Override
	public void setControllerTimeComplete(Controller controller, boolean success) {
		// A failed set sends nothing; myRunnable then reports the timeout after its 5 ticks.
		if (success) {
			handler.sendEmptyMessage(2);
		}

	}

	/**
	 * Gates myR and myRunnable; both return without reposting once it is false.
	 */
	private boolean isrun = false;// 是否正在等待控制器响应
	private Handler timeoutHandler = new Handler();// 超时检测的handler

	// 上传组态的超时检测
	private Runnable myRunnables = new Runnable() {

		@Override
		public void run() {
			// Exiting when run is false also resets the shared counter for the next Runnable.
			if (!run) {
				Common.currentCount = 0;
				return;
			}
			if (Common.currentCount >= 10) {
				Common.currentCount = 0;
				handler.sendEmptyMessage(4);
			} else {
				timeoutHandler.postDelayed(this, 1000);
				Common.currentCount++;
				DebugLog.E_Z("============shezhi_Duishi_act================="
						+ Common.currentCount);
			}
		}
	};
	// 对时的超时检测
	private Runnable myRunnable = new Runnable() {

		@Override
		public void run() {
			if (!isrun) {
				return;
			} else {
				if (Common.currentCount >= 5) {
					handler.sendEmptyMessage(1);
				} else {
					Common.currentCount++;
					timeoutHandler.postDelayed(this, 1000);
				}
			}
		}
	};
	// 获取时间的超时检测
	private Runnable myR = new Runnable() {

		@Override
		public void run() {
			if (!isrun) {
				return;
			} else {
				if (Common.currentCount >= 5) {
					handler.sendEmptyMessage(3);
				} else {
					Common.currentCount++;
					timeoutHandler.postDelayed(this, 1000);
				}
			}
		}
	};

	/**
	 * The positive button starts the upload timeout, builds the configuration XML from the
	 * database and hands it to the Upload singleton. It tags the upload with a random serial id
	 * from 0 to 999 and starts an UploadAnddownload thread with the same data and id. The negative
	 * button closes the screen.
	 */
	private void GenxinDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				Shezhi_Duishi_Activity.this);
		builder.setTitle(R.string.zhineng_changchuanwenjian);
		// 设置一个PositiveButton
		builder.setPositiveButton(R.string.act_main_upload,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						run = true;
						timeoutHandler.post(myRunnables);// 开启上传超时检测

						// The connection is initialised before GenerateMap and before the upload
						// thread, which sends through this ControlBL.
						Shezhi_Duishi_Activity.this.controlBL
								.AddInitConnection();
						controlBL.GenerateMap();
						progressDialog = ProgressDialog.show(
								Shezhi_Duishi_Activity.this,
								null,
								getResources().getString(
										R.string.str_configuration_up));

						byte[] xmlData = new XmlOrDatabaseOperator(YtlAppliction
								.getInstance())
								.DatabaseToXml(YtlAppliction.getInstance());

						Random random = new Random();
						int r = random.nextInt(1000);

						// 上传组态文件
						upload.clear();
						upload.setdata(xmlData);
						upload.setserial_id(r);
						upload.setcontext(Shezhi_Duishi_Activity.this,
								controlBL);
						upload.setHandler(Shezhi_Duishi_Activity.this,
								controllers);
						// Upload, not this activity, receives the controller's upload callbacks.
						// The activity learns the result through uploadComplete and the Go_ON
						// methods.
						controlBL
								.setOnUploadConfigListener(Shezhi_Duishi_Activity.this.upload);
						new UploadAnddownload(true, controllers, controlBL,
								xmlData, r).start();
					}
				});

		// 设置一个NegativeButton
		builder.setNegativeButton(R.string.act_main_ignore,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();

					}
				});

		// 显示出该对话框
		builder.show();
		builder.create();
	}

	/**
	 * Clearing run makes myRunnables exit on its next tick.
	 */
	@Override
	public void getgo() {
		run = false;
	}

	/**
	 * Only the flag is set here; the Runnable is not posted again.
	 */
	@Override
	public void getstop() {
		run = true;
	}

	/**
	 * Stops the upload timeout before posting code 4, so the Runnable cannot send a second code 4.
	 */
	@Override
	public void uploadComplete(String mes) {
		run = false;

		controlBL.GenerateMap();
		handler.sendEmptyMessage(4);
	}

	/**
	 * Maps Calendar day-of-week numbers, where 1 is Sunday and 7 is Saturday, to English names;
	 * any other value gives an empty string.
	 */
	private String Geshi_Week(int week) {
		String result = "";
		if (week == 2) {
			result = "Monday";
		} else if (week == 3) {
			result = "Tuesday";
		} else if (week == 4) {
			result = "Wednesday";
		} else if (week == 5) {
			result = "Thursday";
		} else if (week == 6) {
			result = "Friday";
		} else if (week == 7) {
			result = "Saturday";
		} else if (week == 1) {
			result = "Sunday";
		}
		return result;
	}

	/**
	 * These upload progress callbacks do nothing on this screen.
	 */
	@Override
	public void closeProgress() {

	}

	@Override
	public void update_12(int row, int total) {
		
	}

	@Override
	public void uploadFile() {
		
	}

	@Override
	public void uploadFail(String result, int position) {
		
	}

}
