/*
 * Sends the app's HTTP requests and uploads a room's configuration file, then reports the results
 * on the main thread. begin() sends a GET through one shared Volley queue and hands the JSON to an
 * on_OKListener as handler message 4. shangchuan() builds the configuration from the local
 * database and posts it as a multipart upload on a worker thread. HttpUrlConn calls back
 * uploadSucsess or uploadFail, which turn the outcome into handler messages 0 or 1. On success for
 * a new room, the handler stores the returned house id locally. For rooms with a house id, sendEan
 * and setEanConf also push the room's call and voice sensors to two more endpoints.
 */
package com.belvira.tuisong.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.belvira.R;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.businesslogic.XmlOrDatabaseOperator;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.lanya.entity.Request2_4GEntity;
import com.belvira.state.YT;
import com.belvira.tools.ConfigParamters;
import com.belvira.tools.HttpUrlConn;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tools.StringTool;
import com.belvira.tools.commonTool;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.activity.gaoji_Activity;
import com.belvira.tuisong.entity.Edzk_xml_entity;
import com.belvira.tuisong.entity.fangjian;
import com.belvira.tuisong.entity.xiangmu;
import com.belvira.tuisong.listener.OnclickQuedingquxiaoListener;
import com.belvira.tuisong.showtools.ShowView;
import com.belvira.tuisong.showtools.Showlist;
import com.belvira.tuisong.sql.FangjianManager;
import com.belvira.tuisong.sql.XiangmuManager;
import com.belvira.tuisong.uiean.util.EanPeizhiUtil;
import com.belvira.tuisong.uijikong.listener.HttpResponseListener;
import com.belvira.tuisong.uijikong.util.WeizhiUtil;
import com.belvira.view.tianjiachangyong_dialog_view;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.belvira.icontrol.entities.common.SensorType;

/**
 * Each call to begin or shangchuan overwrites per-request fields such as timelong, f, ishauncun
 * and isxinjian, and the handler reads them later, so one instance should serve one request at a
 * time.
 */
public class MYhttptools implements HttpUrlConn.UploadLinsener {
	/**
	 * These are base addresses; the relative action paths below are appended to one of them, as
	 * sendEan does with URL_EAN.
	 */
	public static final String URL_TOP = "https://xdu.cloud.example/ConfigureServer/";
	public static final String URL_TOP_TEST = "http://test.cloud.example/ConfigureServer/";
	public static final String URL_TOP_Jk = "http://jk.cloud.example/ConfigureServer/";
	public static final String URL_TOP_Jk_TEST = "http://jktest.cloud.example/ConfigureServer/";
	public static final String URL_TOP_YUNTONGYI = "https://xdu.cloud.example/edService/";

	public static final String URL_TOP_YUN = "http://xdu.cloud.example/ControlServer/";
	public static final String URL_TOP_YUNTONGYI_TEST = "http://test.cloud.example/edService/";
	public static final String URL_TOP_YUNBA = "https://xdu.cloud.example/Edzk/";
	public static final String URL_TOP_YUNTONGYI_JK = "http://jk.cloud.example/edService/";
	public static final String URL_TOP_YUNTONGYI_JK_TEST = "http://jktest.cloud.example/edService/";
	public static final String URL_login = "mobileuser/login.action";//登录
	public static final String URL_Update = "mobileuser/Modify_password.action";//修改密码
	public static final String URL_selectproject = "project/selectproject.action";//根据用户名获取项目列表
	public static final String URL_createproject = "project/createproject.action";//创建项目
	public static final String URL_selectprojectbycity = "project/selectprojectbycity.action";
	public static final String URL_QueryGatewaySpeaker = "gateway/QueryRoomGateway.action";//获取音响列表
	public static final String URL_HouseDownload_Id = "project/HouseDownload_Id.action";//获取项目下房间
	public static final String URL_ProjectDownload_Id = "project/ProjectDownload_Id.action";//获取默认项目信息
	public static final String URL_SET_PROJECTSCN = "project/updateScn.action";//设置项目默认scn号
	public static final String URL_Binding = "gateway/Binding.action";//绑定音响
	public static final String URL_JieBang = "gateway/JieBang.action";//解绑音响
	public static final String URL_Hujiao = "gateway/hujiao.action";
	public static final String URL_EAN = "http://www.cloud.example/Ean/";
	public static final String URL_Hujiao_ean = "admin/link/hujiao.action";
	public static final String URL_SET_EanShangChuan = "admin/link/receiveData.action";//ean上传数据
	/**
	 * When false, shangchuan creates no dialog, so the handler's dialog-guarded branches (toasts,
	 * dismiss, timer cancel) are skipped unless a dialog was supplied through setProgressDialog.
	 */
	private boolean showShangchuan = true;
	public void setShowShangchuan(boolean showShangchuan) {
		this.showShangchuan = showShangchuan;
	}
	public static final String URL_select_Sensor = "project/select_Sensor.action";//查询传感器信息参数
	public static final String URL_upconfig = "file/upconfig.action";//上传配置文件

	/**
	 * Unlike the relative paths above, these are complete request addresses.
	 */
	public static final String URLDATA = "http://www.iot.example/duserver/IOT/getConnectArgs.action";
	public static final String URLDATA_TEST = "http://test.cloud.example/duserver/IOT/getConnectArgs.action";
	public static final String URLDATA_JK = "http://jk.cloud.example/duserver/IOT/getConnectArgs.action";
	public static final String URLDATA_JK_TEST = "http://jktest.cloud.example/duserver/IOT/getConnectArgs.action";

	public static final String URL_GET_XIUGAINAME = "template/ModifyName.action";
	public static final String URL_GET_MOBANLIST = "template/GetList.action";
	public static final String URL_GET_PUBLICSCENE = "admin/developers/getScenes.action";
	public static final String URL_GET_XIAZAI = "template/DownloadByAPP.action";
	public static final String URL_GET_SHANGCHUAN = "template/UpTemplate.action";
	public static final String URL_GET_GETHOUSEGATEWAT = "project/getProjectHouseGateway.action";

	public static final String URLTONGYIJIEKOUDENGLU = "admin/developers/login.action";
	public static final String URLTONGYIJIEKOU_DINGSHIQI_SHEZHI = "admin/developers/addLocalPublicTimer.action";//统一接口---定时器---设置
	public static final String URLTONGYIJIEKOU_DINGSHIQI_GETLIST = "admin/developers/getLocalPublicTimers.action";//统一接口---定时器---获取列表
	public static final String URLTONGYIJIEKOU_DINGSHIQI_QIYONG = "admin/developers/setLocalPublicTimerEnable.action";//统一接口---定时器---启用
	public static final String URLTONGYIJIEKOU_HUOQUWEIZHI = "admin/developers/getPositions.action";//统一接口---顶部分类，厨房起居天沫---获取列表
	public static final String URLTONGYIJIEKOU_XIUGAIWEIZHI_QUYU = "admin/developers/addHousePosition.action";
	public static final String URLTONGYIJIEKOU_ZENGJIAGONGGONGCHANGJING = "admin/developers/addPublicScene.action";//统一接口---增加公共场景
	public static final String URLTONGYIJIEKOU_HUOQUGONGGONGCHANGJING = "admin/developers/getPublicScenes.action";//统一接口---获取公共场景
	public static final String URLTONGYIJIEKOU_SHANCHUGONGGONGCHANGJING = "admin/developers/deletePublicScene.action";//统一接口---删除公共场景
	public static final String URLTONGYIJIEKOU_GONGGONGCHANGJINGPEIZHI = "admin/developers/getPublicSceneDetail.action";//统一接口---公共场景配置参数---获取
	public static final String URLTONGYIJIEKOU_XIUGAIGONGGONGCHANGJING = "admin/developers/modifyPublicScene.action";//统一接口---修改公共场景
	public static final String URLTONGYIJIEKOU_SHANCHUHOUSE = "admin/developers/deletehouse.action";//统一接口---删除区域/房间---删除
	public static final String URLTONGYIJIEKOU_SHANGCHUAN_EAN = "admin/developers/setYianConfig.action";
	public static final String URLTONGYIJIEKOU_TIANJIAXUNIKAIGUAN = "admin/developers/addVirtualSensor.action";//分类界面---区域/房间---虚拟开关增加
	public static final String URLTONGYIJIEKOU_SHANCHUXUNIKAIGUAN = "admin/developers/deleteVirtualSensor.action";//分类界面---区域/房间---虚拟开关删除
	public static final String URLTONGYIJIEKOU_XIUGAIXUNIKAIGUAN = "admin/developers/modifyVirtualSensor.action";//分类界面---区域/房间---虚拟开关修改
	public static final String URLTONGYIJIEKOU_HUOQUXUNIKAIGUAN = "admin/developers/getVirtualSensor.action";//分类界面---区域/房间---虚拟开关获取
	public static final String URLZHUANGTAI_ADD = "admin/developers/addArgument.action";//分类界面---区域/房间---状态参数增加
	public static final String URLZHUANGTAI_REMOVE = "admin/developers/deleteArgument.action";//分类界面---区域/房间---状态参数删除
	public static final String URLZHUANGTAI_GET = "admin/developers/getArgument.action";//分类界面---区域/房间---状态参数获取
	public static final String URLZHUANGTAI_UPDATA = "admin/developers/updateArgument.action";//分类界面---区域/房间---状态参数修改
	public static final String URLTONGYIJIEKOU_IOTJIANCE_ADD = "admin/developers/addCheckGateway.action";
	public static final String URLTONGYIJIEKOU_IOTJIANCE_REMOVE = "admin/developers/removeCheckGateway.action";

	public static final String GETDUTIME = "admin/developers/getDuTime.action";
	public static final String URLPROJECTPARAM = "admin/developers/getProjectParam.action";
	public static final String URLCHAXUNTIMEPARAM = "admin/developers/getTimeParam.action";
	public static final String URLGETALLDEVICES = "admin/developers/getAllDevices.action";
	public static final String URLGETGRANTS = "admin/developers/getGrants.action";

	public static final String URLTONGYIJIEKOU_CHAXUNWEIZHIDEKONGZHIQUYU = "admin/developers/getHouseByProjectAndPosition.action";
	//查询版本号
	public static final String URLCHAXUNBANBEN = "gatewayhuifu/GetHouseVer.action";


	/**
	 * 项目权限获取 获取项目权限
	 */
	public static final String URLGETPROJECTPOWER = "project/getProjectPower.action";

	//取消延信和定时
	public static final String URLQUXIAOYINXINDINGSHI = "admin/developers/resetDu.action";
	public static final String URLGUANBIXIAODUXIAOXI = "admin/developers/stopDu.action";
	public static final String URLCHAXUNXIAODUXIAOXI = "admin/developers/setSend.action";

	public static final String URLCHAFANGHUANYINGYU = "admin/developers/pushCheck.action";

	/**
	 * 测试语音信息
	 */
	public static final String URLCESHIYINXIANGYUYIN = "admin/developers/playVoice.action";


	public static final String URLSHEZHIHUANYINGYU = "admin/developers/setSpeech.action";
	/**
	 * 获取房间欢迎语
	 */
	public static final String URLHUOQUFANGJIANHUANYINGYU = "admin/developers/selectHouseSpeech.action";
	/**
	 * 获取项目欢迎语
	 */
	public static final String URLHUOQUXIANGMUHUANYINGYU = "admin/developers/selectSpeech.action";


	/**
	 * 获取项目背景音乐
	 */
	public static final String URLHUOQUXIANGMUHUANYINGYU_BEIJINGYINYUE = "admin/developers/selectBgm.action";

	/**
	 * 获取百度音响
	 */
	public static final String URLHUOQUBAIDUSHEB_HONGWAI_GETLIST = "admin/developers/getBaiduDevice.action";
	/**
	 * 百度音响红外控制
	 */
	public static final String URLHUOQUBAIDUSHEB_HONGWAI_KONGZHI = "admin/developers/exeControl.action";



	public final static String URLGETEQUIPMENT = "speaker/getEquipment.action";
	public final static String URLSPEAKERBINDING = "speaker/Binding.action";
	public final static String URLTIHUANYINXIANG = "speaker/replaceSpaker.action";//替换音响
	public final static String URLCHANGHONGSHEBEISHANGBAO = "admin/ding/duiUpload.action";
	public final static String URLHUOQUTIANMAOSHEBEILIST = "admin/developers/getTamallDevice.action";//查询天猫设备列表
	/**
	 * 获取场景列表
	 */
	public final static String URLSENDSCENES = "admin/developers/getSendscenes.action";

	/**
	 * 绑定到区域参数
	 */
	public final static String URLBINDINGTOAREA = "speaker/BindingToArea.action";
	/**
	 * 绑定到设备
	 */
	public final static String URLBINDINGTOEQUIPMENT = "speaker/BindingToEquipment.action";
	public final static String URLQUERYGATEWAYSPEAKER = "speaker/queryGatewaySpeaker.action";
	/**
	 * 查询区域下的音响列表
	 */
	public final static String URLQUERYGATEWAYSPEAKERONFENQU = "speaker/querySpeakerbyArea.action";
	/**
	 * 接绑区域音响
	 */
	public final static String URLJIEBANGAREA = "speaker/JieBangArea.action";
	/**
	 * 接绑设备音响
	 */
	public final static String URLJIEBANGSPEAKER = "speaker/JieBang.action";



	public final static String URLZONGTIHUJIAO = "admin/developers/welcomeCheck.action";
	/**
	 * 接口获取百度定制音响列表
	 */
	public final static String URLBAIDUGETBAIDUDEVICE = "admin/developers/getBaiduDevice.action";
	public final static String URLBAIDUGETCUIDLIST = "admin/developers/getCuidList.action";
	/**
	 * 预定酒店列表
	 */
    public final static String URLBAIDUGETHOLTEL = "admin/developers/getHoltel.action";
    public final static String URLBAIDUPUSHWELCOME = "admin/developers/pushWelcome.action";
	/**
	 * 按区域推送
	 */
    public final static String URLBAIDUWELCOMEBYHOUSE = "admin/developers/welcomeByHOuse.action";
	/**
	 * 按设备推送
	 */
    public final static String URLBAIDUWELCOMEBYCUID = "admin/developers/welcomeByCuid.action";
	/**
	 * 获取绑定信息
	 */
    public final static String URLBAIDUGETBIND = "admin/developers/getBind.action";




	/**
	 * Used for resources, preferences, dialogs and the managers; the shared request queue is built
	 * from its application context instead.
	 */
	private Context Context;
	/**
	 * The target of both the GET in begin and the multipart POST in shangchuan.
	 */
	private String url;
	private MYProgrssDialog progressDialog;
	private RequestQueue mRequestQueue;
	/**
	 * Start time in milliseconds of the visible wait, or -1 when begin runs without a dialog;
	 * results are held back until Delay ms have passed since this moment.
	 */
	private long timelong;

	/**
	 * The 60-second upload timeout, created only by shangchuan; its task posts message 3.
	 */
	private Timer timer;

	/**
	 * For begin, decides whether a progress dialog is shown; in message 0 it also gates the
	 * success toast for existing rooms.
	 */
	private boolean isshowBOX = true;
	/**
	 * Minimum time in milliseconds a dialog stays up. For example, a response at 300 ms is held
	 * another 500 ms.
	 */
	private long Delay = 800;
	private on_OKListener on_OKListener;
	/**
	 * If false, message 4 leaves the dialog open so the on_OKListener, which receives it, can
	 * manage it.
	 */
	private boolean HindProgress = true;
	/**
	 * Chooses between the cache-success and the upload-success toast in message 0.
	 */
	private boolean ishauncun = false;
	/**
	 * Marks a new room: the upload sends type 2 without a houseid, and message 0 saves the id the
	 * server returns.
	 */
	private boolean isxinjian = false;
	private boolean isshowtoast = true;
	private fangjian f;
	/**
	 * Bytes to upload; isupdata records that setData supplied them, so shangchuan skips generating
	 * XML from the database.
	 */
	private byte[] data = null;
	private boolean isupdata;
	private FangjianManager fangjianManager;
	private XmlOrDatabaseOperator xmlOperator;
	private XiangmuManager xiangmuManager;
	private QieHuan_Util qieHuan_util;

	/**
	 * token传输
	 */
	public static String totoken(Context context) {
		StringBuffer token = new StringBuffer();
		String Controltoken = SharedPreferencesTool.getString(context, "token", "");
		String userid = SharedPreferencesTool.getString(context, "userid", "");
		if (commonTool.getIsNull(userid)) {
			return null;
		}
		if (!commonTool.getIsNull(Controltoken)) {
			token.append("token=" + Controltoken);
			token.append("&");
		}
		token.append("userid=" + userid);
		return token.toString();
	}

	/**
	 * token传输
	 */
	public static String getMtoken(Context context) {
		StringBuffer token = new StringBuffer();
		String Controltoken = SharedPreferencesTool.getString(context, "token", "");
		if (commonTool.getIsNull(Controltoken)) {
			return "0";
		}
		token.append(Controltoken);
		return token.toString();
	}


	/**
	 * 构造方法
	 */
	public MYhttptools(Context context, String url) {
		Context = context;
		this.url = url;
		mRequestQueue = getSharedQueue(Context);
		fangjianManager = new FangjianManager();
		xiangmuManager = new XiangmuManager();
		qieHuan_util = new QieHuan_Util(Context);
		DebugLog.E_Z("url:" + url);
	}

	private static RequestQueue sRequestQueue;

	/**
	 * Lazily creates one process-wide queue from the application context, so the queue does not
	 * hold the caller's activity. It is synchronized so concurrent first calls cannot create two
	 * queues.
	 */
	static synchronized RequestQueue getSharedQueue(Context context) {
		if (sRequestQueue == null) {
			sRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		return sRequestQueue;
	}

	public void setIsshowBOX(boolean isshowBOX) {
		this.isshowBOX = isshowBOX;
	}

	private ShowView ShowView;

	public void setProgressDialog(MYProgrssDialog progressDialog) {
		this.progressDialog = progressDialog;
	}

	/**
	 * 发送请求
	 */
	public void begin() {
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				final Message msg = Message.obtain();
				msg.obj = response;
				msg.what = 4;
				// Example: with Delay 800 and a reply after 250 ms, time is 550, so a one-shot
				// Timer posts the message 550 ms later and then cancels itself so its thread ends.
				if (timelong != -1) {
					long timedelay = System.currentTimeMillis() - timelong;
					long time = Delay - timedelay;
					if (time > 0) {
						// 保证进度框至少显示 Delay 毫秒
						final Timer delayTimer = new Timer();
						delayTimer.schedule(new TimerTask() {
							@Override
							public void run() {
								// Sending to the handler from the Timer thread still runs
								// handleMessage on the handler's own looper thread.
								handler.sendMessage(msg);
								delayTimer.cancel();
							}
						}, time);
						return;
					}
				}
				handler.sendMessage(msg);
				DebugLog.E_Z("" + response.toString());
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				handler.sendEmptyMessage(1);
				YT.L("出错了。。。。。" + error.getMessage());
			}
		};
		// Without a dialog, timelong is -1, so responses are delivered immediately.
		if (isshowBOX) {
			timelong = System.currentTimeMillis();
			// A dialog passed through setProgressDialog is reused as is and not shown here; one is
			// created only when none was supplied.
			if (progressDialog == null) {
				progressDialog = MYProgrssDialog.createProgrssDialog(Context);
				progressDialog.shows(progressDialog, Context.getString(R.string.str_please_wait) + "...",
						0, 0);
			}
		} else {
			timelong = -1;
		}
		// A null body makes this a plain GET with no JSON payload.
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
				listener, errorListener);
		mRequestQueue.add(jsonObjectRequest);
	}

	public void setOn_OKListener(on_OKListener onOKListener) {
		on_OKListener = onOKListener;
	}

	public void setHindProgress(boolean hindProgress) {
		HindProgress = hindProgress;
	}

	public void setIsshowtoast(boolean isshowtoast) {
		this.isshowtoast = isshowtoast;
	}

	public void setData(byte[] data) {
		this.data = data;
		isupdata = true;
	}

	/**
	 * Uploads an existing room: not a cache upload and not a new room.
	 */
	public void shangchuan(fangjian f) throws Exception {
		shangchuan(f, false, false);
	}

	/**
	 * Same as shangchuan(f) but sends type=1 with the upload.
	 */
	public void xiugai(fangjian f) throws Exception {
		shangchuan(f, false, false, 1);
	}

	/**
	 * 上传房间文件
	 */
	public void shangchuan(fangjian f, boolean isshangchuan) throws Exception {
		shangchuan(f, false, isshangchuan);
	}

	/**
	 * 上传房间文件
	 */
	public void  shangchuan(fangjian f, boolean ishauncun, boolean isxinjian) throws Exception {
		shangchuan(f, ishauncun, isxinjian, 0);
	}

	/**
	 * 上传房间文件
	 */
	public void shangchuan(final fangjian f, boolean ishauncun, boolean isxinjian, int type) throws Exception {
		this.ishauncun = ishauncun;
		this.isxinjian = isxinjian;
		this.f = f;
		final String projectId = SharedPreferencesTool.getString(Context, "projectId", "");
		if (commonTool.getIsNull(projectId)) {
			jichuActivity.showToast(Context, Context.getResources().getString(R.string.mei_xiangmu));
			return;
		}
		// If neither result nor cancel arrives within 60 s, message 3 closes the dialog with a
		// timeout toast.
		timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				handler.sendEmptyMessage(3);
			}
		}, 1000L * 60);
		if(showShangchuan) {
			progressDialog = MYProgrssDialog.createProgrssDialog(Context);
			progressDialog.shows(progressDialog, Context.getString(R.string.StrPeizhiZhenghedengdai), 0,
					0);
		}
		xmlOperator = new XmlOrDatabaseOperator(Context);
		final Edzk_xml_entity xmlEntity = new Edzk_xml_entity();
		// Metadata is best effort: any exception, such as a non-numeric room id in parseInt,
		// leaves the fields unset, and the upload still proceeds.
		try {
			xiangmu x = xiangmuManager.select_ByDefault();
			if (x != null) {
				xmlEntity.setProjectId(x.getProjectId());
				xmlEntity.setProjectName(x.getName());
				if (f != null && !StringTool.getIsNull(f.getHouseid())) {
					xmlEntity.setHomeId(f.getHouseid());
					xmlEntity.setHomeName(f.getName());
				} else {
					// With no usable room passed in, falls back to the room row the default
					// project remembers.
					fangjian f2 = fangjianManager.select_entity(Integer.parseInt(x.getFangjianid()));
					if (f2 != null) {
						xmlEntity.setHomeId(f2.getHouseid());
						xmlEntity.setHomeName(f2.getName());
					}
				}
			}
		} catch (Exception e) {
		}
		if (!isupdata || data == null) {
			data = xmlOperator.DatabaseToXml(Context, xmlEntity);
		}
		// Restarts the clock so uploadSucsess waits until Delay ms after this point.
		timelong = System.currentTimeMillis();

		new Thread(new Runnable() {
			@Override
			public void run() {
				// The hex configuration string is converted to bytes and sent as the formData part
				// next to the fileName part.
				String add = new GatewaySCN20PeizhiUtil(Context).getPeizhi();
				final Message msg = new Message();
				msg.obj = Context.getString(R.string.StrShangchuandengdai);
				// Message 769 replaces the dialog text with the upload-waiting message.
				msg.what = 769;
				handler.sendMessage(msg);
				HttpUrlConn job = new HttpUrlConn();
				HashMap<String, String> h = new HashMap<String, String>();
				h.put("projectid", "" + projectId);
				HashMap<String, byte[]> hb = new HashMap<String, byte[]>();
				hb.put("fileName", data);
				hb.put("formData", TouchuanUtil.hexStringToBytes(add));
				job.setUploadlinsener(MYhttptools.this);
				String houseName = "";
				try {
					// f must not be null here: unlike the metadata step above, this thread reads
					// its name without a check.
					houseName = URLEncoder.encode(f.getName(), "UTF-8");
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				String userid = SharedPreferencesTool.getString(Context, "userid", "");
				h.put("userid", "" + userid);
				h.put("houseName", "" + houseName);
				DebugLog.E_Z("userid" + "" + userid);
				DebugLog.E_Z("houseName" + "" + houseName);
				DebugLog.E_Z("urls" + "" + url);

				// houseid is sent only for existing rooms whose id is neither empty nor the
				// literal string "null"; new rooms let the server assign one.
				if (!isxinjian) {
					if (!commonTool.getIsNull(f.getHouseid()) && !"null".equals(f.getHouseid())) {
						h.put("houseid", "" + f.getHouseid());
						DebugLog.E_Z("@@@@@@@@@@@@@@@@@@@@-" + "fangjian.getHouseid()--" + f.getHouseid());
					}
				}
				DebugLog.E_Z(isxinjian + "-" + "fangjian.getHouseid()--" + f.getHouseid());

				// type is 2 for a new room and 1 for xiugai; if both hold, the later put leaves
				// "1".
				if (isxinjian) {
					h.put("type", "2");
				}
				if (type == 1) {
					h.put("type", "1");
				}
				Map<String, String> map = new HashMap<String, String>();
				try {
					map.put("houseName", URLEncoder.encode(f.getName(), "UTF-8"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				DebugLog.E_Z(h.toString());
				// The encoded room name is also attached to the connection object as JSON.
				job.job = new JSONObject(map);
				// This is a POST; because this instance is the upload listener, the outcome
				// returns through uploadSucsess or uploadFail.
				job.getHttpUrlConnInstances(url, h, hb,
						new ConfigParamters(true, true, false, "POST"));
			}
		}).start();
		// Only existing rooms are sent to EAN here; a new room is sent from message 0, once the
		// server has returned its id.
		if (!isxinjian) {
			if (!commonTool.getIsNull(f.getHouseid()) && !"null".equals(f.getHouseid())) {
				sendEan(projectId,f.getHouseid(),f.getName());
			}
		}

	}

	/**
	 *
	 * @param projectId 项目id
	 * @param houseid 房间id
	 * @param fangjianName 房间名称
	 */
	private void sendEan(final String projectId,final String houseid,final String fangjianName) {
		if(StringTool.getIsNull(projectId) || StringTool.getIsNull(houseid)){
			return;
		}
		if(!ConfigManager.GetisEan()){
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				ControllerManager controllerManager = new ControllerManager();
				Controller controller = controllerManager.GetDefaultController();
		        boolean isController =  controller!=null && !StringTool.getIsNull(controller.getAddress()) && controller.getAddress().length() == 8;
				if(!isController){
					return;
				}
				// Set before setEanConf so a code-15 reply may trigger exactly one token refresh
				// and retry.
				isShuaxinToken = true;
				setEanConf(controller.getAddress(),projectId,houseid);
				String url = URL_EAN + "admin/link/receiveData.action";
				String phone2 = SharedPreferencesTool.getString(Context, "phone2", "");
				// With server flag 1 the body carries the alternate stored phone number instead of
				// phone2.
				if (ConfigManager.GetFuwuqiFlag() == 1) {
					phone2 = SharedPreferencesTool.getString(Context, "phone_jikong", "");
				}

				JSONObject eanjob = new JSONObject();
				JSONObject eanData = new JSONObject();
				JSONObject eanDevices = new JSONObject();
				JSONArray eanDevicesArray = new JSONArray();
				try {
					eanjob.put("number", phone2);
					eanjob.put("data", eanData);
					eanData.put("projectid", Integer.parseInt(projectId));
					eanData.put("gatewayAddress", controller.getAddress());
					eanData.put("devices", eanDevices);
					eanData.put("houseid", Integer.parseInt(houseid));
					try {
						eanData.put("houseName", URLEncoder.encode(fangjianName, "UTF-8"));
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
					eanDevices.put("sensors", eanDevicesArray);
					List<Sensor> mySensorList = GetEanData();
					for (int i = 0; i < mySensorList.size(); i++) {
						JSONObject sensor_new = new JSONObject();
						String sensorName = mySensorList.get(i).getName();
						try {
							sensorName = URLEncoder.encode(mySensorList.get(i).getName(), "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}

						sensor_new.put("sensorName",sensorName);
						// The sensor type goes as lowercase hex text, for example type 26 becomes
						// "1a".
						sensor_new.put("sensorTypeID", Integer.toHexString(mySensorList.get(i).getType()));
						sensor_new.put("address", mySensorList.get(i).getAddress());
						eanDevicesArray.put(sensor_new);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				DebugLog.E_Z("eanjob==" + eanjob.toString());

				YT.L(url);

				JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, eanjob, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						DebugLog.E_Z("=response11="+response.toString());
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						YT.L("出错了。。。。。" + error.getMessage());
					}
				});
				mRequestQueue.add(jsonObjectRequest);

			}
		}).start();


	}
	/**
	 * Generates the EAN XML for the selected sensors and wraps it in a request entity for the
	 * controller address. multiPacket splits it into packets, each rendered by getinfo, and the
	 * results are joined with commas into the config query parameter. The POST carries no body. A
	 * code 15 reply with isShuaxinToken still set refreshes the login and calls this method again.
	 * The retry rebuilds the URL and reads the token from preferences again.
	 */
	private void setEanConf(final String address,final String projectId,final String houseid) {
		String eanurl = TiaoshiFuwuqiUtil.getURL_TOP_YUNTONGYI() + "admin/developers/setYianConfig.action?houseid="+houseid+"&projectid="
				+projectId+"&token="+ SharedPreferencesTool.getString(Context, "Controltoken", "")+"&addr="+address;

		String xmlStringFeed = EanPeizhiUtil.getPeizhi(GetEanData(),true);

		StringBuffer str = new StringBuffer();
		Request2_4GEntity requestEntity = new Request2_4GEntity(0x9139);
		requestEntity.setTargetID(address);
		requestEntity.setData(xmlStringFeed);
		TouchuanUtil toRu = new TouchuanUtil();
		List<Request2_4GEntity> list = toRu.multiPacket(requestEntity);
		for (int i = 0; i < list.size(); i++) {
			Request2_4GEntity requestEntity2 = list.get(i);
			if (str.length() != 0) {
				str.append(",");
			}
			str.append(toRu.getinfo(requestEntity2));
		}
		xmlStringFeed = str.toString();
		eanurl = eanurl + "&config=" + xmlStringFeed;
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, eanurl, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				//code = 15 时刷新 token 后重新上传
				if(!response.isNull("code")){
					try {
						int code = response.getInt("code");

						if (code == 15) {
							if (isShuaxinToken) {
								ShuaxinToken(new HttpResponseListener() {

									@Override
									public void onHttpSuccess(Object success) {
										setEanConf(address,projectId,houseid);
									}
								});
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				YT.L("setEanConf出错了。。。。。" + error.getMessage());
			}
		});
		mRequestQueue.add(jsonObjectRequest);
	}

	/**
	 * Allows one refresh per sendEan; ShuaxinToken clears it, so a second code 15 does not loop.
	 */
	private boolean isShuaxinToken;

	/**
	 * Picks the normal or alternate stored credentials by server flag and clears the retry flag
	 * before logging in. The listener fires the retry on success.
	 */
	private void ShuaxinToken(HttpResponseListener listener) {
		String phone2 = SharedPreferencesTool.getString(Context, "phone2", "");
		String password2 = SharedPreferencesTool.getString(Context, "password2", "");
		if(ConfigManager.GetFuwuqiFlag() == 1){
			phone2 = SharedPreferencesTool.getString(Context, "phone_jikong", "");
			password2 = SharedPreferencesTool.getString(Context, "password_jikong", "");
		}
		isShuaxinToken = false;
		WeizhiUtil.DengluJK(Context,phone2,password2,listener);
	}


	/**
	 * Keeps every call sensor, plus voice sensors that are controlled units: an empty description,
	 * or characters 2 to 3 equal to "00". For example, "12003A" is kept, while "1201" and "12" are
	 * not. Other types and time sensors are dropped.
	 */
	private List<Sensor> GetEanData() {
		List<Sensor> mySensorList = new ArrayList<Sensor>();
		SensorManager sensorManager = new SensorManager();
		List<Sensor> sensorList = sensorManager.GetNotContainTimeSensor();
		for (int i = 0; i < sensorList.size(); i++) {
			Sensor sensor = sensorList.get(i);
			switch (sensor.getType()) {
				case SensorType.HUJIAO_SENSORS:
					mySensorList.add(sensor);
					break;
				case SensorType.YUYIN_SENSORS: {
					boolean isControl = false;
					String idString = sensor.getDescription();
					if (StringTool.getIsNull(idString)) {
						isControl = true;
					} else {
						if (idString.length() >= 4) {
							if ("00".equalsIgnoreCase(idString.substring(2, 4))) {
								isControl = true;
							}
						}
					}
					if (isControl) {// 是被控单元
						mySensorList.add(sensor);
					}
				}
				break;
			}
		}
		return mySensorList;
	}

	/**
	 * 接口回调
	 */
	public interface ErrorListener {
		void Error(Object str, int code);
	}

	/**
	 * 接口
	 */
	public interface uploadSucsessListener {
		void uploadSucsess(fangjian f);
	}

	/**
	 * 接口
	 */
	public interface on_OKListener {
		void onResponse(JSONObject response, MYProgrssDialog progressDialog);
	}

	private ErrorListener errorListener;
	private uploadSucsessListener uploadSucsessListener;

	public void setErrorListener(ErrorListener errorListener) {
		this.errorListener = errorListener;
	}

	public void setUploadSucsessListener(uploadSucsessListener uploadSucsessListener) {
		this.uploadSucsessListener = uploadSucsessListener;
	}

	@Override
	public void uploadSucsess(String uploadResult) {
		if (timelong != -1) {
			long timedelay = System.currentTimeMillis() - timelong;
			long time = Delay - timedelay;
			if (time > 0) {
				try {
					Thread.sleep(time);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		DebugLog.E_Z("-" + "upload" + "--" + uploadResult);
		Message m = Message.obtain();
		try {
			JSONObject job = new JSONObject(uploadResult);
			if (Integer.parseInt(job.getString("code")) == 0) {
				m.what = 0;
				m.obj = job.getInt("data");
				handler.sendMessage(m);
			} else {
				m.what = 1;
				m.arg1 = Integer.parseInt(job.getString("code"));
				m.obj = job.getString("message");
				handler.sendMessage(m);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			m = Message.obtain();
			m.what = 1;
			handler.sendMessage(m);
		}
	}

	/**
	 * 网络异常
	 */
	@Override
	public void uploadFail(int flag, String arg1) {
		Message m = Message.obtain();
		m.what = 1;
		m.obj = arg1;
		m.arg1 = flag;
		handler.sendMessage(m);
	}

	@Override
	public void uploading(double arg1) {
	}

	/**
	 * When set, a successful upload is followed by downloading the uploaded file back and
	 * switching to it.
	 */
	private boolean isfugai = false;

	public void setIsfugai(boolean isfugai) {
		this.isfugai = isfugai;
	}

	/**
	 * Runs on the looper of the thread that created this instance. Each message type is an
	 * outcome: 0 success, 1 failure, 2 plain failure, 3 timeout, 4 begin reply, 5 network-check
	 * text, 769 progress text, 4097 title refresh, and 2441 a failure relay. The surrounding catch
	 * makes a bad cast or null field end only that one message.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(@NonNull Message msg) {
			try {
				switch (msg.what) {
					case 0:
						int id = (Integer) msg.obj;
						//覆盖当前配置文件
						if (isfugai) {
							final QieHuan_Util qieHuan_util = new QieHuan_Util(Context);
							qieHuan_util.xiazai_New("" + id, f.getName(), new HuiFuFile_Util.huifu_Listener() {
								@Override
								public void on_wancheng(Object result) {
									qieHuan_util.add_SHANGCHUAN();
									handler.sendEmptyMessage(4097);
								}
							});
						}
						xiangmu x = xiangmuManager.select_ByDefault();
						// An existing room only marks the switch helper created in the
						// constructor.
						if (!isxinjian) {
							qieHuan_util.setfalg(true);
						} else {
							String projectId = SharedPreferencesTool.getString(Context, "projectId", "");
							//调用ean上传方法
							sendEan(projectId, "" + id, f.getName());

							f.setHouseid("" + id);
							if (x != null && x.getId() != 0) {
								f.setXiangmuid("" + x.getId());
								int fid = 0;
								if (f.getFlag() == 2) {
									fid = f.getId();
								} else {
									fid = fangjianManager.add_entity(f);
									f.setId(fid);
								}
								x.setFangjianid("" + fid);
								xiangmuManager.UpdateXiangmu(x);
								if (isshowtoast) {
									jichuActivity
											.showToast(Context, Context.getResources().getString(R.string.StrShangchuanChenggong));
								}
							}
							f.setFlag(0);
							fangjianManager.UpdateFangjian(f);
						}
						if (uploadSucsessListener != null) {
							uploadSucsessListener.uploadSucsess(f);
						}
						// The toast here is for existing rooms; new rooms got theirs above. The
						// timeout timer is cancelled only when a dialog was showing.
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
							if (isshowBOX && !isxinjian) {
								if (isshowtoast) {
									if (ishauncun) {
										jichuActivity.showToast(Context, Context.getResources().getString(R.string.StrHuancunChenggong));
									} else {
										jichuActivity.showToast(Context, Context.getResources().getString(R.string.StrShangchuanChenggong));
									}
								}
							}
							timer.cancel();
						}
						break;
					// Non-empty text closes the dialog, notifies errorListener and shows an error
					// dialog, prefixing the failure text for code 5. Code 12 also offers the
					// rename-or-overwrite choice. Empty text switches the dialog to the
					// network-check message and hands the handler to WangluoUitl.
					case 1:
						String s1 = (String) msg.obj;
						int code = msg.arg1;
						DebugLog.E_Z("s1==" + s1);
						if (!commonTool.getIsNull(s1)) {
							String msgs = "" + s1;
							if (progressDialog != null && progressDialog.isShowing()) {
								progressDialog.dismiss();
								timer.cancel();
							}
							if (errorListener != null) {
								errorListener.Error(msgs, code);
							}
							if (isshowtoast) {
								DebugLog.E_Z("msgs==" + msgs);
								if (code == 5) {
									errorTishi(Context.getResources().getString(R.string.UiShangChuanshibai) + "\n" + msgs);
								} else {
									errorTishi(msgs);
								}
							}
							if (code == 12) {
								showtishi(msgs, f.getName());
							}
						} else {
							handler.sendEmptyMessage(5);
							WangluoUitl.wangluoYichang(Context,handler);
						}
						break;
					case 2:
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
							if (isshowtoast) {
								jichuActivity.showToast(Context, Context.getResources().getString(R.string.UiShangChuanshibai));
							}
							timer.cancel();
						}
						break;
					// Timeout: closes a still-visible dialog and toasts, unless isshowtoast is
					// off.
					case 3:
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
							if (isshowtoast) {
								jichuActivity.showToast(Context, Context.getString(R.string.over_time));
							}
						}
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.setMessage((String) msg.obj);
						}
						break;
					case 4:
						JSONObject response = (JSONObject) msg.obj;
						if (on_OKListener != null) {
							on_OKListener.onResponse(response, progressDialog);
						}
						if (HindProgress) {
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
						}
						break;

					case 5:
						if(progressDialog != null && progressDialog.isShowing()){
							progressDialog.setMessage(Context.getString(R.string.StrJianceWangluoXinhao));
						}
						break;

					case 769:
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.setMessage((String) msg.obj);
						}

						break;
					case 4097:
						if (gaoji_Activity.activity != null) {
							gaoji_Activity.activity.setzhongjian_Title();
						}
						break;
					// Relays the text as message 1 with code -1, so neither the code 5 prefix nor
					// the code 12 dialog applies.
					case 2441:
						Message m = Message.obtain();
						m.what = 1;
						m.obj = msg.obj;
						m.arg1 = -1;
						handler.sendMessage(m);
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
	});

	/**
	 * 重名提示框
	 */
	private void showtishi(String msg, final String newname) {
		if (ShowView == null) {
			ShowView = new ShowView(Context);
		}
		tianjiachangyong_dialog_view dialog_view2 = new tianjiachangyong_dialog_view(Context, "" + msg, 5);
		dialog_view2.setanniu(Context.getString(R.string.msg_determine_xiugai), Context.getString(R.string.msg_determine_fugai));
		dialog_view2.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {

			@Override
			public void queding() {
				if (ShowView.dlg != null && ShowView.dlg.isShowing()) {
					ShowView.dlg.dismiss();
				}
				showedit();
			}

			@Override
			public void quxiao() {
				if (ShowView.dlg != null && ShowView.dlg.isShowing()) {
					ShowView.dlg.dismiss();
				}
				QieHuan_Util qieHuan_util2 = new QieHuan_Util(Context);
				fangjian f = qieHuan_util2.GET_F();
				f.setHouseid("");
				f.setName("" + newname);
				String url = TiaoshiFuwuqiUtil.getFuwuqiURL(Context) + "file/upconfig.action";
				MYhttptools myhttptools = new MYhttptools(Context, url);
				myhttptools.setIsfugai(true);
				try {
					myhttptools.shangchuan(f);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		ShowView.showDialog(dialog_view2);
	}

	/**
	 * 错误提示框
	 */
	private void errorTishi(String msg) {
		ShowView ShowView = new ShowView(Context);
		tianjiachangyong_dialog_view dialog_view2 = new tianjiachangyong_dialog_view(Context, "" + msg, 6);
		dialog_view2.setgone_quxiao();
		dialog_view2.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {

			@Override
			public void queding() {
				if (ShowView.dlg != null && ShowView.dlg.isShowing()) {
					ShowView.dlg.dismiss();
				}
			}

			@Override
			public void quxiao() {
				if (ShowView.dlg != null && ShowView.dlg.isShowing()) {
					ShowView.dlg.dismiss();
				}
			}
		});
		ShowView.showDialog(dialog_view2);
	}

	/**
	 * Opens a name editor filled with the current room's name; an unchanged name only toasts and
	 * keeps the editor open. A new name starts an upload on a new instance: rooms with flag 2 go
	 * as new rooms, others through xiugai with type 1. setIsshowBOX(false) does not stop
	 * shangchuan's own dialog, which showShangchuan controls.
	 */
	private void showedit() {
		QieHuan_Util qieHuan_util2 = new QieHuan_Util(Context);
		final fangjian f = qieHuan_util2.GET_F();
		final ShowView ShowView = new ShowView(Context);
		Showlist dialog_view = new Showlist(Context);
		dialog_view.setType(1);
		dialog_view.setedittext(f.getName());
		dialog_view.setName_TV(Context.getResources().getString(R.string.file_name));
		dialog_view.setOnclick_quedingquxiao_Listener(new OnclickQuedingquxiaoListener() {
			@Override
			public void queding(Object o) {
				String name = (String) o;
				if (f.getName().equals(name)) {
					jichuActivity.showToast(Context, Context.getResources().getString(R.string.ui_quyuname_xiangtong));
				} else {
					f.setName("" + name);
					String url = TiaoshiFuwuqiUtil.getFuwuqiURL(Context) + "file/upconfig.action";
					MYhttptools myhttptools = new MYhttptools(Context, url);
					myhttptools.setIsshowBOX(false);
					try {
						if (f.getFlag() == 2) {
							myhttptools.shangchuan(f, true);
						} else {
							myhttptools.xiugai(f);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (ShowView.dlg != null && ShowView.dlg.isShowing()) {
						ShowView.dlg.dismiss();
					}
				}
			}

			@Override
			public void quxiao() {
				if (ShowView.dlg != null && ShowView.dlg.isShowing()) {
					ShowView.dlg.dismiss();
				}
			}
		});
		ShowView.showDialog2(dialog_view);
	}


}
