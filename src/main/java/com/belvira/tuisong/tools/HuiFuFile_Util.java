/*
 * Restores a room's saved XML configuration into the app database on a worker thread, backs the
 * current room up to XML, deletes room files and lists rooms for display. File work runs on a new
 * Thread, then posts a Message to the handler field. The handler dismisses the progress dialog,
 * records the room as the default project's current room, refreshes open views and calls the
 * huifu_Listener. The fields isok, isxinjian and file_str are shared between worker and handler,
 * so one restore should finish before the next starts. After a normal restore, an HTTP gateway
 * lookup refreshes the default controller's address.
 */
package com.belvira.tuisong.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.belvira.Activity.shezhi_saomiao_Activity;
import com.belvira.Activity.shezhi_sousuo_Activity;
import com.belvira.R;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.businesslogic.XmlOrDatabaseOperator;
import com.belvira.icontrol.entities.CanshuEntity;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.utilities.UP_version;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.state.Appstore;
import com.belvira.state.YT;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tools.commonTool;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.entity.Edzk_xml_entity;
import com.belvira.tuisong.entity.exitm;
import com.belvira.tuisong.entity.fangjian;
import com.belvira.tuisong.entity.se_fangjian;
import com.belvira.tuisong.entity.xiangmu;
import com.belvira.tuisong.listener.OnclickQuedingquxiaoListener;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.showtools.ShowView;
import com.belvira.tuisong.showtools.Showlist;
import com.belvira.tuisong.sql.FangjianManager;
import com.belvira.tuisong.sql.SeManager;
import com.belvira.tuisong.sql.XiangmuManager;
import com.belvira.ui.Mytoast;
import com.belvira.view.changjing_view;
import com.belvira.view.dengguang_view;
import com.belvira.view.shezhi_view;
import com.belvira.view.tianjiachangyong_dialog_view;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class HuiFuFile_Util {

	private Context context;
	private FangjianManager fangjianManager;
	private XiangmuManager xiangmuManager;
	private SeManager seManager;
	private MYProgrssDialog progressDialog;
	private ShowView ShowView;
	public static final int COUNID = 15;
	/**
	 * Receives on_wancheng(0) after a new-project load and on_wancheng(1) after any other
	 * successful load.
	 */
	private huifu_Listener huifu_Listener;
	/**
	 * Holds the room name or path passed to huifu until the worker replaces it with the resolved
	 * XML path, which is then sent with the completion message.
	 */
	private String file_str;

	/**
	 * Selects the new-project import and the success toast; the showlist path resets it to false
	 * before each restore.
	 */
	boolean isxinjian;
	private ControllerManager controllerManager;

	public HuiFuFile_Util(Context context) {
		this.context = context;
		ShowView = new ShowView(context);
		fangjianManager = new FangjianManager();
		xiangmuManager = new XiangmuManager();
		seManager = new SeManager();
		progressDialog = MYProgrssDialog.createProgrssDialog(context);
		controllerManager = new ControllerManager();

	}

	/**
	 * Shows the rooms from fangjianManager in a picker with the first entry preselected, and does
	 * nothing when there are no rooms. On confirm it shows the wait dialog and, after a 100 ms
	 * timer, posts the chosen name to the handler, which starts the restore.
	 */
	public void showlist() {
		final ArrayList<fangjian> list = fangjianManager.select_all();
		if (list != null && list.size() != 0) {
			Showlist showlist = new Showlist(context);

			ArrayList<exitm> list1 = new ArrayList<>();
			for (int i = 0; i < list.size(); i++) {
				exitm thisen = new exitm();
				thisen.name = list.get(i).getName();
				thisen.ID = list.get(i).getId() + "";

				if (i == 0) {
					thisen.isclick = true;
				}
				list1.add(thisen);
			}
			showlist.setList(list1);
			showlist.setOnclick_quedingquxiao_Listener(new OnclickQuedingquxiaoListener() {

				@Override
				public void queding(Object entity) {
					if (ShowView.dlg != null && ShowView.dlg.isShowing()) {
						ShowView.dlg.dismiss();
					}
					final exitm thisen = (exitm) entity;
					// An entry with ID "-1" only closes the picker and starts no restore.
					if (!thisen.ID.equals("-1")) {

						progressDialog.shows(progressDialog, context.getResources().getString(R.string.str_please_wait)
								+ "...", 2, 0);

						// The one-shot timer cancels itself and hands the name to the handler, so
						// huifu is started from the handler's thread.
						final Timer timer = new Timer();
						timer.schedule(new TimerTask() {
							@Override
							public void run() {
								timer.cancel();
								Message message = Message.obtain();
								message.what = 48059;
								message.obj = thisen.name;
								handler.sendMessage(message);
							}
						}, 100);

					}

				}

				@Override
				public void quxiao() {
					if (ShowView.dlg != null && ShowView.dlg.isShowing()) {
						ShowView.dlg.dismiss();
					}
				}
			});
			ShowView.showDialog(showlist);
		}
	}

	/**
	 * Built with the Looper of the thread that constructs this object, so instances must be
	 * created on a thread that has one, normally the main thread. Every case runs there, and any
	 * exception inside a case is printed rather than rethrown.
	 */
	@SuppressLint("HandlerLeak") Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(@NonNull Message e) {
			try {
				switch (e.what) {
				// Sent when the resolved file cannot be written; isok is still false from huifu,
				// so the failure toast shows.
				case 43690:
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					if (!isok) {
						jichuActivity.showToast(context, context.getResources().getString(R.string.StrQiehuanShibai));

					}
					break;
				// Completion of huiuMuBan; like the restore case below but without the sensor
				// copy, push-flag reset or gateway lookup.
				case 10:
					if (progressDialog != null) {
						progressDialog.dismiss();
					}

					// These update flags are cleared whether or not the load succeeded.
					Appstore.isgengxin_saomiao = false;
					Appstore.isgengxin_changjing = false;
					Appstore.isgengxin_dengguang = false;
					if (isok) {
						String pathname = (String) e.obj;
						// The message carries the path the worker resolved, so the room is found
						// by path rather than by name.
						fangjian fangjian = fangjianManager.select_By_path(pathname);
						xiangmu selectxiangmu = xiangmuManager.select_ByDefault();
						// 切换成功后要写入到默认项目中去
						if (fangjian != null && fangjian.getId() != 0) {
							selectxiangmu.setFangjianid(fangjian.getId() + "");
							xiangmuManager.UpdateXiangmu(selectxiangmu);
						}

						if (huifu_Listener != null) {
							if (isxinjian)
								huifu_Listener.on_wancheng(0);
							else
								huifu_Listener.on_wancheng(1);
						}
						// 通知场景有改变
						// 首页场景与灯光
						if (changjing_view.view != null)
							changjing_view.view.initData();
						if (dengguang_view.view != null)
							dengguang_view.view.initData();
						Appstore.isgengxin_shouye_dengguang = true;

						// 通知设置视图有改变
						if (shezhi_view.view != null)
							shezhi_view.view.initData();
					}
					break;
				// Posted by showlist; a picked room is always restored as an existing project.
				case 48059:

					isxinjian = false;
					huifu("" + e.obj);
					break;

				// Completion of the huifu worker, carrying the resolved XML path.
				case 52428:
					if (progressDialog != null) {
						progressDialog.dismiss();
					}

					Appstore.isgengxin_saomiao = false;
					Appstore.isgengxin_changjing = false;
					Appstore.isgengxin_dengguang = false;
					// The push flag is reset to "0" even when isok is false.
					ConfigManager.UpdateTuisongFlag("0");
					if (isok) {
						String pathname = (String) e.obj;
						fangjian fangjian = fangjianManager.select_By_path(pathname);
						xiangmu selectxiangmu =

								xiangmuManager.select_ByDefault();
						// 切换成功后要写入到默认项目中去
						if (fangjian != null && fangjian.getId() != 0) {

							// Sensor rows for the room are rebuilt before it becomes the current
							// room; the gateway lookup runs only when the room has a house id.
							setseManager(fangjian);
							selectxiangmu.setFangjianid(fangjian.getId() + "");
							xiangmuManager.UpdateXiangmu(selectxiangmu);
							if (!commonTool.getIsNull(fangjian.getHouseid())) {
								chaxunJK(fangjian.getHouseid());
							}

						}

						if (isxinjian)
							jichuActivity.showToast(context,
									context.getResources().getString(R.string.StrXinjianChenggong));

						if (huifu_Listener != null) {
							if (isxinjian)
								huifu_Listener.on_wancheng(0);
							else
								huifu_Listener.on_wancheng(1);
						}
						// 通知场景有改变
						// 首页场景与灯光
						if (changjing_view.view != null)
							changjing_view.view.initData();
						if (dengguang_view.view != null)
							dengguang_view.view.initData();
						Appstore.isgengxin_shouye_dengguang = true;

						// 通知设置视图有改变
						if (shezhi_view.view != null)
							shezhi_view.view.initData();
					}
					break;
				// Closes the wait dialog, shows a hint and opens the search screen with isqiehuan
				// set to true.
				case 56797:
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					Mytoast.show(context, context.getResources().getString(R.string.str_search_controller));

					Intent nent = new Intent(context, shezhi_sousuo_Activity.class);
					nent.putExtra("isqiehuan", true);
					context.startActivity(nent);
					break;
				default:
					break;
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			// Returning false lets the Handler go on to its own handleMessage, which does nothing
			// here.
			return false;
		}
	});
	/**
	 * Set true by a worker only after the XML import returns; the handler cases read it to tell
	 * success from failure.
	 */
	boolean isok = false;

	/**
	 * Replaces the room's se_fangjian rows with one row per sensor from GetNotContainTimeSensor,
	 * copying name and address. An empty sensor list leaves the room with no rows.
	 */
	public void setseManager(fangjian fangjian) {
		seManager.delete_Byfangjianid(fangjian.getId() + "");

		SensorManager manager = new SensorManager();
		List<Sensor> list = manager.GetNotContainTimeSensor();

		for (int i = 0; i < list.size(); i++) {
			se_fangjian ent = new se_fangjian();
			ent.setFangjianid(fangjian.getId() + "");
			ent.setName(list.get(i).getName());
			ent.setAddress(list.get(i).getAddress());
			seManager.add_entity(ent);
		}
	}

	public void setHuifu_Listener(huifu_Listener huifu_Listener) {
		this.huifu_Listener = huifu_Listener;
	}

	/**
	 * 不加载新建项目
	 * @param file_str  房间名或完整的路径
	 * @param progressDialog
	 */
	public void huifu(String file_str, MYProgrssDialog progressDialog) {
		huifu(file_str, progressDialog, false);
	}

	/**
	 * 
	 * @param file_str
	 *            房间名或完整的路径
	 * @param progressDialog
	 * @param isxinjian
	 *            是否加载新建项目
	 */
	public void huifu(String file_str, MYProgrssDialog progressDialog, boolean isxinjian) {
		// Set before the null check, so a call with a null dialog still changes isxinjian for the
		// next restore.
		this.isxinjian = isxinjian;
		// Without a dialog the call only logs; no restore runs and no completion message is sent.
		if (progressDialog != null) {
			this.progressDialog = progressDialog;
			huifu(file_str);
		} else {
			DebugLog.E_Z("HuiFuFile_Util huifu progressDialog=null");
		}
	}

	/**
	 * 加载项目
	 * @param file_str  房间名或完整的路径
	 */
	private void huifu(final String file_str) {
		this.file_str = file_str;
		// Cleared here so a leftover true from an earlier run cannot mark this one as successful.
		isok = false;
		new Thread(new Runnable() {
			public void run() {
				// The argument is first tried as a room name; when it names no room, it is used
				// unchanged as a full file path.
				fangjian fangjian = fangjianManager.select_By_name(file_str);

				if (fangjian != null && fangjian.getId() != 0) {

					xiangmu xiangmu = xiangmuManager.select_entity(Integer.parseInt(fangjian.getXiangmuid()));
					// For a room "A" in project "P" this becomes File_Urltools.getFILEURL() +
					// "P/A.xml".
					HuiFuFile_Util.this.file_str = File_Urltools.getFILEURL() + xiangmu.getName() + "/"
							+ file_str + ".xml";
				}

				File file = new File(HuiFuFile_Util.this.file_str + "");
				// canWrite is also false for a missing file, so both cases post the failure
				// message and skip the import.
				if (!file.canWrite()) {
					handler.sendEmptyMessage(43690);
					return;
				}

				ControllerManager controller = new ControllerManager();
				// When the database has no controllers, a default controller with a fixed name and
				// address and id 99 is added before the import.
				if (controller.GetAllControllers() == null || controller.GetAllControllers().size() <= 0) {
					Controller controller1 = new Controller();
					controller1.setName("ENZD-CONFIG-TOOL");
					controller1.setAddress("1B:36:4B:CA:E5:0B");
					controller1.setDefault(true);
					controller1.setControllerId(99);
					controller.AddController(controller1);
				}

				XmlOrDatabaseOperator xml = new XmlOrDatabaseOperator(YtlAppliction.getInstance());
				// A new project is imported with a fresh CanshuEntity(true) and both boolean
				// options false; a restore uses the two-argument import.
				if (isxinjian) {// 新建项目
					CanshuEntity canShu = new CanshuEntity(true);
					xml.XmlToDatabaseReset(YtlAppliction.getInstance(), "" + HuiFuFile_Util.this.file_str, false,
							false, canShu);

				} else {// 恢复项目

					xml.XmlToDatabaseReset(YtlAppliction.getInstance(), "" + HuiFuFile_Util.this.file_str);

				}

				// Reached only if the import does not throw; an exception ends the thread without
				// posting any message.
				isok = true;
				Message message = Message.obtain();
				message.what = 52428;
				message.obj = HuiFuFile_Util.this.file_str;
				handler.sendMessage(message);

			}
		}).start();
	}

	/**
	 * 分页获取默认项目下的房间列表
	 */
	public ArrayList<exitm> getlist(int page) {
		// Reads the default project's rooms through select_pager with 999, the page number and the
		// project id, mapping each to an exitm.
		xiangmu selectxiangmu = xiangmuManager.select_ByDefault();
		ArrayList<fangjian> list = fangjianManager.select_pager(999, page, selectxiangmu.getId() + "");

		ArrayList<exitm> list1 = new ArrayList<>();
		for (int i = 0; i < list.size(); i++) {
			exitm thisen = new exitm();
			thisen.name = list.get(i).getName();
			thisen.ID = list.get(i).getId() + "";
			// isflag is true for any nonzero flag; weizhi carries the room's server version.
			thisen.isflag = (list.get(i).getFlag() != 0) ? true : false;
			thisen.weizhi = list.get(i).getServers_version();

			list1.add(thisen);
		}

		return list1;
	}

	/**
	 * 备份xml
	 */
	public String beifen() {
		return beifen(true);
	}

	/**
	 * 备份xml
	 * @param isUpLoad 是否先保存版本信息
	 */
	public String beifen(boolean isUpLoad) {
		if (isUpLoad) {
			UP_version.UP_version_save(context);
		}
		fangjian fangjian = null;
		xiangmu xiangmu = xiangmuManager.select_ByDefault();

		// A blank room id in the default project means there is no current room, and the method
		// returns null.
		if (!commonTool.getIsNull(xiangmu.getFangjianid())) {
			fangjian = fangjianManager.select_entity(Integer.parseInt(xiangmu.getFangjianid()));
		}

		if (fangjian != null && fangjian.getId() != 0) {
			DebugLog.E_Z("" + fangjian.getName() + "======备份配置文件========");
			try {
				// The backup path is File_Urltools.getFILEURL() + project name + "/" + room name +
				// ".xml". huifu resolves the same path from a room name, so a backup can be
				// restored by name.
				File files = new File(File_Urltools.getFILEURL() + xiangmu.getName(), fangjian.getName() + ".xml");

				File folder = new File(File_Urltools.getFILEURL() + xiangmu.getName());
				if (!folder.exists()) {
					folder.mkdirs();
				}

				Edzk_xml_entity edzk_xml_entity = new Edzk_xml_entity();

				edzk_xml_entity.setProjectId(xiangmu.getProjectId());
				edzk_xml_entity.setProjectName(xiangmu.getName());
				edzk_xml_entity.setHomeId(fangjian.getHouseid());
				edzk_xml_entity.setHomeName(fangjian.getName());
				// Opening the stream creates or truncates the file; any exception in this block
				// returns null without updating the room row.
				FileOutputStream fos = new FileOutputStream(files);

				XmlOrDatabaseOperator xml = new XmlOrDatabaseOperator(YtlAppliction.getInstance());
				xml.saveToXml(YtlAppliction.getInstance(), fos, edzk_xml_entity);
				// The room row records the file path, the backup time and its project id; the
				// returned path is the one stored.
				fangjian.setPath(files.getPath());
				fangjian.setDatetime(DateUtil.date2str(new Date()));
				fangjian.setXiangmuid(xiangmu.getId() + "");
				fangjianManager.UpdateFangjian(fangjian);
				return files.getPath();
			} catch (Exception e1) {

				e1.printStackTrace();
				return null;
			}
		} else {
			return null;
		}

	}

	/**
	 * Deletes only the room's XML file in its project folder and leaves the database row as it is.
	 * A null room or id 0 does nothing, and errors are printed and ignored.
	 */
	public void delete(fangjian fangjian) {
		if (fangjian != null && fangjian.getId() != 0) {

			xiangmu xiangmu = xiangmuManager.select_entity(Integer.parseInt(fangjian.getXiangmuid()));
			try {
				DebugLog.E_DPID("===fangjian.getName()=====" + fangjian.getName());
				File files = new File(File_Urltools.getFILEURL() + xiangmu.getName(), fangjian.getName() + ".xml");

				File folder = new File(File_Urltools.getFILEURL() + xiangmu.getName());
				if (!folder.exists()) {
					folder.mkdirs();
				}

				files.delete();

			} catch (Exception e1) {

				e1.printStackTrace();

			}
		}
	}

	public interface huifu_Listener {
		void on_wancheng(Object obj);
	}

	/**
	 * 恢复模板
	 * @param paths
	 */
	public void huiuMuBan(final String paths) {
		// Imports the template at paths with the two-argument reset on a new thread, then posts
		// message 10 with the same path.
		new Thread(new Runnable() {
			public void run() {
				XmlOrDatabaseOperator xml = new XmlOrDatabaseOperator(YtlAppliction.getInstance());
				xml.XmlToDatabaseReset(YtlAppliction.getInstance(), "" + paths);
				isok = true;
				Message message = Message.obtain();
				message.what = 10;
				message.obj = paths;
				handler.sendMessage(message);
			}
		}).start();

	}

	// 恢复项目时查询网关
	private void chaxunJK(final String houseid) {

		// Sends a GET on the shared Volley queue to the address from
		// TiaoshiFuwuqiUtil.getFuwuqiURL, followed by the gateway query for the house id.
		RequestQueue queue = MYhttptools.getSharedQueue(context);

		String Address = TiaoshiFuwuqiUtil.getFuwuqiURL(context);

		String tableName = null;
		tableName = "gateway/QueryRoomGateway.action?houseid=" + houseid;

		DebugLog.E_Z("---" + Address + tableName);
		JsonObjectRequest req = new JsonObjectRequest(Method.GET, Address + tableName, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject arg0) {

						DebugLog.E_DPID("==response.toString()==" + arg0.toString());
						try {
							// A reply without code, or with code 0 but without data, throws
							// JSONException, which is printed and changes nothing.
							int code = arg0.getInt("code");
							String address = "";
							// The default project and its current room are read again when the
							// reply arrives, not captured when the request is sent.
							Controller controller = controllerManager.GetDefaultController();
							xiangmu selectxiangmu = xiangmuManager.select_ByDefault();

							fangjian fangjian = fangjianManager.select_entity(Integer.parseInt(selectxiangmu
									.getFangjianid()));

							// 只在当前房间仍是查询的房间时更新
							if (fangjian.getHouseid().equals(houseid)) {
								// Code 0 takes the gateway address from data, falls back to the
								// saved PEIZHI_Address preference when that is blank, and writes
								// the controller only if the address differs. Any other code
								// always writes the preference value, or a built-in default.
								if (code == 0) {

									address = arg0.getString("data");
									if (commonTool.getIsNull(address)) {
										address = SharedPreferencesTool.getString(context, "PEIZHI_Address", "");
									}
									if (!address.equals(controller.getAddress())) {
										controller.setAddress(address);
										controllerManager.UpdateController(controller);

									}
								} else {
									controller.setAddress(SharedPreferencesTool.getString(context, "PEIZHI_Address",
											"10:CE:A9:F7:24:4C"));
									controllerManager.UpdateController(controller);

								}
							}
						} catch (JSONException e) {

							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// Network or server errors are only logged, and the controller keeps its
						// address.
						YT.L("出错了。。。。。" + arg0.getMessage());

					}
				});
		queue.add(req);
	}

	/**
	 * Builds a non-cancelable dialog asking whether to set the default controller's address to
	 * finalAddress; cancel only closes it. The dialog uses the scan screen's activity when one is
	 * set, otherwise the top activity.
	 */
	private void showMes(String tiwen, final String finalAddress) {

		Activity activity = shezhi_saomiao_Activity.mactivity;
		if (activity == null)
			activity = YtlAppliction.getInstance().getTopActivity();
		final ShowDialog showDialog = new ShowDialog(activity);
		tianjiachangyong_dialog_view diaview = new tianjiachangyong_dialog_view(activity, tiwen, 6);
		diaview.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {

			@Override
			public void quxiao() {
				if (showDialog != null)
					showDialog.dismiss();
			}

			@Override
			public void queding() {
				if (showDialog != null)
					showDialog.dismiss();

				Controller controller = controllerManager.GetDefaultController();
				controller.setAddress(finalAddress);
				controllerManager.UpdateController(controller);

			}
		});
		showDialog.setCancelable(false);
		showDialog.setView(diaview);

	}

}
