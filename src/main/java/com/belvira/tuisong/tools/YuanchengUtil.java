/*
 * Starts, retries and tears down the remote MQTT connection, and blocks local-only features while
 * remote mode is on. Qidong decides whether connection parameters must be fetched first.
 * HuoquCanshu fetches them over HTTP on a worker thread and stores them in ConfigManager, then
 * lianjie hands off to IOTConnectBL. QidongYuancheng (screen flow, reporting through a Handler)
 * and QidongOnYuancheng (voice flow, reporting by toast) both run QuanxianKaiqi first, then retry
 * once with flag 2 after a state-1 failure. Appstore.isIOT and Appstore.refresh_psw are static
 * state shared with the connection layer, which sets refresh_psw to 1 after a first failure.
 */
package com.belvira.tuisong.tools;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.listener.MySwitchListener;
import com.belvira.state.Appstore;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.StringTool;
import com.belvira.tools.YuyanUtil;
import com.belvira.tuisong.listener.IOTConnectListener;
import com.belvira.tuisong.mqttUtil.IOTConnectBL;
import com.belvira.ui.Mytoast;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 远程(IOT/MQTT)连接的启动、断开与限制判断
 * <p>
 * 连接参数(地址、用户名、密钥)保存在 ConfigManager 的 IOTAddr / IOTName / IOTKey 中, 连接由
 * IOTConnectBL 建立。参数为空, 或上一次连接失败需要刷新(flag 2, Appstore.refresh_psw 1)时, 先向
 * TiaoshiFuwuqiUtil.getURLDATA() 取连接参数:
 * GET getURLDATA()?clientid=&lt;UUID&gt;[&amp;token=..&amp;userid=..], 回复
 * {"code":0,"data":{"iotaddr":"..","iotname":"..","iotkey":".."}}。
 * <p>
 * Appstore.refresh_psw: 0 正常; 1 第一次连接失败(ConnectNode 置位), 需要重新取参数; 2 已重新取过参数,
 * 再失败时 ConnectNode 报 2。连接成功或 IOTClear 时回到 0。
 * <p>
 * 远程启动过程发给界面 Handler 的消息:
 * 39318 刷新标题, 39319 启动失败(arg1 为 1 时是用户取消, 不提示), 39320 正在检查网关, 39321 连接结束(看 Appstore.isIOT)
 */
public class YuanchengUtil {
	public static final int SHUAXIN_TITLE = 39318;
	public static final int KAIQIYUANCHENGKONGZHI = 39319;
	public static final int HUOQUWANGGUANYUANCHENGIP = 39320;
	public static final int YUANCHENGLOGIN = 39321;
	/** 连接超时 */
	private static final int CHAOSHI = 15 * 1000;

	private Context context;

	public YuanchengUtil(Context context) {
		this.context = context;
	}

	/**
	 * 启动远程连接
	 */
	public static void Qidong(Context context, IOTConnectListener iotConnectListener) {
		// Delegates with a null topic and flag 0, so parameters are fetched only if refresh_psw is
		// 1 or a stored parameter is empty.
		Qidong(context, null, 0, iotConnectListener);
	}

	/**
	 * @param flag 0 正常启动  2 重新获取连接参数后启动
	 */
	public static void Qidong(Context context, int flag, IOTConnectListener iotConnectListener) {
		Qidong(context, null, flag, iotConnectListener);
	}

	/**
	 * @param subscribeTopic 订阅主题, 为空时订阅默认主题
	 * @param flag           0 正常启动  2 重新获取连接参数后启动
	 */
	public static void Qidong(final Context context, final String subscribeTopic, int flag, final IOTConnectListener iotConnectListener) {
		// A refetch is forced by flag 2 or by refresh_psw 1. For example, after a first failure
		// has set refresh_psw to 1, a plain Qidong(ctx, listener) call still refetches and moves
		// refresh_psw to 2, so a second failure is reported differently.
		boolean isgengxin = flag == 2 || Appstore.refresh_psw == 1;
		if (isgengxin) {
			// 已刷新过参数, 再失败时 ConnectNode 报 2
			Appstore.refresh_psw = 2;
		}
		// Any one of the three stored parameters being empty is enough to fetch all three again.
		if (isgengxin || StringTool.getIsNull(ConfigManager.GetIOTAddr()) || StringTool.getIsNull(ConfigManager.GetIOTName())
				|| StringTool.getIsNull(ConfigManager.GetIOTKey())) {
			HuoquCanshu(context, new MySwitchListener() {
				@Override
				public void queding(Object object) {
					// When reached from HuoquCanshu this runs on its worker thread, not the main
					// thread.
					lianjie(subscribeTopic, iotConnectListener);
				}

				@Override
				public void quxiao() {
					// 取不到连接参数
					Appstore.isIOT = false;
					if (iotConnectListener != null) {
						iotConnectListener.iotConnect(2);
					}
				}
			});
		} else {
			lianjie(subscribeTopic, iotConnectListener);
		}
	}

	private static void lianjie(String subscribeTopic, final IOTConnectListener iotConnectListener) {
		// Wraps the caller's listener so refresh_psw is reset to 0 before a success (state 0) is
		// forwarded. All other states and subscribe results pass through unchanged.
		IOTConnectBL.getInstance().creatConnectNode(subscribeTopic, new IOTConnectListener() {
			@Override
			public void iotConnect(int state) {
				if (state == 0) {
					Appstore.refresh_psw = 0;
				}
				if (iotConnectListener != null) {
					iotConnectListener.iotConnect(state);
				}
			}

			@Override
			public void iotSubscribe(int state, String data) {
				if (iotConnectListener != null) {
					iotConnectListener.iotSubscribe(state, data);
				}
			}
		});
	}

	/**
	 * 从服务器获取连接参数, 保存到 ConfigManager; 成功 queding, 失败 quxiao
	 */
	private static void HuoquCanshu(final Context context, final MySwitchListener listener) {
		// The network request runs on a new thread because Android does not allow network I/O on
		// the main thread. The listener is also called on this thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean ischenggong = false;
				HttpURLConnection conn = null;
				try {
					StringBuilder url = new StringBuilder(TiaoshiFuwuqiUtil.getURLDATA());
					// Only the client id is URL-encoded. The token string from MYhttptools is
					// appended after '&' exactly as returned, so it must already be a ready query
					// fragment such as "token=..&userid=..".
					url.append("?clientid=").append(URLEncoder.encode(ConfigManager.GetUUIDStr(), "UTF-8"));
					String token = MYhttptools.totoken(context);
					if (!StringTool.getIsNull(token)) {
						url.append("&").append(token);
					}
					conn = (HttpURLConnection) new URL(url.toString()).openConnection();
					// Connect and read each time out after 8000 ms; either timeout throws and ends
					// as a failure.
					conn.setConnectTimeout(8000);
					conn.setReadTimeout(8000);
					// Any status other than 200 leaves ischenggong false, so the listener gets
					// quxiao.
					if (conn.getResponseCode() == 200) {
						BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
						StringBuilder sb = new StringBuilder();
						String line;
						while ((line = reader.readLine()) != null) {
							sb.append(line);
						}
						reader.close();
						JSONObject response = new JSONObject(sb.toString());
						// A missing "code" reads as -1 and counts as failure. A missing "data"
						// object makes getJSONObject throw, which is caught below.
						if (response.optInt("code", -1) == 0) {
							JSONObject data = response.getJSONObject("data");
							String iotaddr = data.optString("iotaddr");
							String iotname = data.optString("iotname");
							String iotkey = data.optString("iotkey");
							// All three values must be non-empty. If any is missing, nothing is
							// written and the previously stored parameters stay as they were.
							if (!StringTool.getIsNull(iotaddr) && !StringTool.getIsNull(iotname) && !StringTool.getIsNull(iotkey)) {
								ConfigManager.SetIOTAddr(iotaddr);
								ConfigManager.SetIOTName(iotname);
								ConfigManager.SetIOTKey(iotkey);
								ischenggong = true;
							}
						}
					}
				} catch (Exception e) {
					// Any exception (bad URL, I/O, timeout, malformed JSON) only logs here and
					// ends as quxiao.
					DebugLog.E_Z("获取连接参数失败 " + e.getMessage());
				} finally {
					if (conn != null) {
						// Runs on both success and failure, so the connection is released before
						// the listener is called.
						conn.disconnect();
					}
				}
				// The callback sits after the try block, so an exception thrown inside the
				// listener is not caught here.
				if (listener != null) {
					if (ischenggong) {
						listener.queding(0);
					} else {
						listener.quxiao();
					}
				}
			}
		}).start();
	}

	/**
	 * 断开远程连接, 清理资源
	 */
	public static void IOTClear() {
		IOTConnectBL.getInstance().Clear();
		Appstore.isIOT = false;
		// Resetting refresh_psw to 0 means the next Qidong refetches parameters only if flag is 2
		// or a stored parameter is empty.
		Appstore.refresh_psw = 0;
	}

	/**
	 * 开启远程前的权限判断: 项目没有远程权限(powerflag 为 "0")时 queding(1), 未登录时提示后 quxiao(),
	 * 有权限时 queding(0)
	 */
	public static void QuanxianKaiqi(Context context, MySwitchListener listener) {
		// The permission check comes before the login check, so a project without remote
		// permission gets queding(1) even when the user is not logged in.
		if ("0".equals(ConfigManager.GetPowerflag())) {
			listener.queding(1);
			return;
		}
		// A null or empty token counts as not logged in.
		if (StringTool.getIsNull(MYhttptools.totoken(context))) {
			Mytoast.show(context, YuyanUtil.GetIsZhong(context) ? "请先登录" : "Please log in first");
			listener.quxiao();
			return;
		}
		listener.queding(0);
	}

	/**
	 * 远程启动失败的提示
	 */
	public static void ErrorTishi(Context context) {
		// Uses the same powerflag test as QuanxianKaiqi, so the toast matches the reason the start
		// was refused.
		if ("0".equals(ConfigManager.GetPowerflag())) {
			Mytoast.show(context, YuyanUtil.GetIsZhong(context) ? "当前项目没有远程控制权限" : "The current project has no remote control permission");
		} else {
			Mytoast.show(context, YuyanUtil.GetIsZhong(context) ? "远程连接失败，请检查网络后重试" : "Remote connection failed, please check the network and try again");
		}
	}

	/**
	 * 远程模式下不能使用的本地功能: 已启动远程时提示并返回 true
	 */
	public static boolean isQidongXianzhi(Context context) {
		if (ConfigManager.GetisYuanchengOnly()) {
			Mytoast.show(context, YuyanUtil.GetIsZhong(context) ? "远程模式下不能使用此功能，请先关闭远程" : "This function is not available in remote mode, please turn remote off first");
			return true;
		}
		return false;
	}

	/**
	 * 启动远程: 显示进度框, 判断权限后连接, 结果通过 handler 的 39319 / 39320 / 39321 返回;
	 * timer 在 15 秒后发 39321 作为超时
	 */
	public static void QidongYuancheng(Activity activity, final Handler handler, MYProgrssDialog progressDialog, final Timer timer) {
		// Remote mode is switched on before the permission check. Unlike QidongOnYuancheng, this
		// method does not switch it off again on failure.
		ConfigManager.SetYuancheng(true);
		if (progressDialog != null) {
			progressDialog.shows(progressDialog, activity.getResources().getString(R.string.StrHuoquQuanxian), 0, 0);
		}
		if (timer != null) {
			// The task is scheduled once, 15000 ms from now, and is not cancelled here. The
			// Handler may therefore receive 39321 both from the timeout and from the connect
			// result.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					handler.sendEmptyMessage(YUANCHENGLOGIN);
				}
			}, CHAOSHI);
		}
		QuanxianKaiqi(activity, new MySwitchListener() {
			@Override
			public void queding(Object object) {
				// QuanxianKaiqi always passes an Integer, 0 or 1, so this unboxing cast holds.
				int state = (int) object;
				if (state == 0) {
					handler.sendEmptyMessage(HUOQUWANGGUANYUANCHENGIP);
					// Starts the retry chain with flag 0 and num 0.
					QidongYuancheng(activity, handler, timer, 0, 0);
				} else {
					handler.sendEmptyMessage(KAIQIYUANCHENGKONGZHI);
				}
			}

			@Override
			public void quxiao() {
				// arg1 为 1 表示取消, 不再提示错误
				Message message = Message.obtain();
				message.what = KAIQIYUANCHENGKONGZHI;
				message.arg1 = 1;
				handler.sendMessage(message);
			}
		});
	}

	/**
	 * 结果为 1 时清除用户名和密钥, 以 flag 2 重试一次; 其他结果发 39321
	 */
	private static void QidongYuancheng(final Context context, final Handler handler, final Timer timer, int flag, final int num) {
		// Trace: the first attempt (num 0) reports state 1, so parameters are cleared and the
		// method calls itself with flag 2 and num 1. Whatever that second attempt reports, num < 1
		// is false, so 39321 is sent. At most two connection attempts are made.
		Qidong(context, flag, new IOTConnectListener() {
			@Override
			public void iotConnect(int state) {
				if (state == 1 && num < 1) {
					// IOTClear resets refresh_psw to 0. Emptying the name and key then forces
					// Qidong to refetch, and flag 2 marks refresh_psw as 2.
					IOTClear();
					ConfigManager.SetIOTName("");
					ConfigManager.SetIOTKey("");
					QidongYuancheng(context, handler, timer, 2, num + 1);
				} else {
					handler.sendEmptyMessage(YUANCHENGLOGIN);
				}
			}

			@Override
			public void iotSubscribe(int state, String data) {

			}
		});
	}

	/**
	 * 开启远程连接(语音指令), 结果用提示显示
	 */
	public void QidongOnYuancheng(final Context context) {
		// If remote-only mode is on and the connection is already running, only the success toast
		// is shown and no new connection is started.
		if (ConfigManager.GetisYuanchengOnly() && IOTConnectBL.getInstance().isRun()) {
			Mytoast.show(context, context.getString(R.string.str_connect_success));
			return;
		}
		// Handler on the main looper so the result toast and cleanup run on the main thread,
		// whatever thread reports the result.
		final Handler handler = new Handler(Looper.getMainLooper());
		ConfigManager.SetYuancheng(true);
		QuanxianKaiqi(context, new MySwitchListener() {
			@Override
			public void queding(Object object) {
				if ((int) object == 0) {
					QidongOn(context, handler, 0, 0);
				} else {
					// A project without permission (queding(1)) switches remote mode back off and
					// shows the permission toast from ErrorTishi.
					ConfigManager.SetYuancheng(false);
					ErrorTishi(context);
				}
			}

			@Override
			public void quxiao() {
				// QuanxianKaiqi has already shown the login toast, so only the mode flag is reset.
				ConfigManager.SetYuancheng(false);
			}
		});
	}

	private void QidongOn(final Context context, final Handler handler, int flag, final int num) {
		Qidong(context, flag, new IOTConnectListener() {
			@Override
			public void iotConnect(final int state) {
				if (state == 1 && num < 1) {
					IOTClear();
					ConfigManager.SetIOTName("");
					ConfigManager.SetIOTKey("");
					// Same single retry as the static QidongYuancheng: num 0 retries with flag 2,
					// and num 1 always falls through to the result.
					QidongOn(context, handler, 2, num + 1);
					return;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Success is judged by Appstore.isIOT, not by state. Any state without
						// isIOT set, including the state 2 from a failed fetch, leads to the mode
						// being switched off, IOTClear and the error toast.
						if (Appstore.isIOT) {
							Mytoast.show(context, context.getString(R.string.str_connect_success));
						} else {
							ConfigManager.SetYuancheng(false);
							IOTClear();
							ErrorTishi(context);
						}
					}
				});
			}

			@Override
			public void iotSubscribe(int state, String data) {

			}
		});
	}

	/**
	 * 断开远程连接(语音指令)
	 */
	public void DuankaiYuancheng(Activity activity) {
		// Switches the mode flag off before tearing down the connection, then confirms with a
		// toast.
		ConfigManager.SetYuancheng(false);
		IOTClear();
		Mytoast.show(activity, activity.getString(R.string.StrDuankaiLianjie));
	}
}
