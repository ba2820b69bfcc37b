/*
 * Builds one selectable huilu row for each qualifying channel, for sensors of three SensorType
 * kinds, and for the default controller when its address has eight characters, then shows the rows
 * in a RecyclerView. The user can narrow the rows by search text or by a room chosen from the
 * YinxiangFenquEntity records. Tapping the title's right text sorts the checked rows into three
 * categories and, only when exactly one category is present, starts that category's push flow.
 * Timers and gateway callbacks report back through the shared handler, which closes the progress
 * dialog, cancels the current timer and shows the result. Each row carries ispitch_on for
 * selection and UItype, which the filters set to 0 for matching rows and 1 for the rest.
 */
package com.belvira.tuisong.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvira.R;
import com.belvira.adapter.Shezhi_Sousuo_Tianjia_adapter;
import com.belvira.icontrol.businesslogic.ChannelGroupItemManager;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.dataaccess.YinxiangFenquItemService;
import com.belvira.icontrol.dataaccess.YinxiangFenquService;
import com.belvira.icontrol.datainterface.OnSearchControllerListener;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroupItem;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.YinxiangFenquEntity;
import com.belvira.icontrol.entities.YinxiangFenquItemEntity;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.lanya.tools.Bluetoothtools;
import com.belvira.listener.MySwitchListener;
import com.belvira.listener.TitleBarListener;
import com.belvira.listener.TuisongZongjieListener;
import com.belvira.state.Appstore;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tools.StringTool;
import com.belvira.tools.Upload;
import com.belvira.tools.commonTool;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.adapter.TuisongAdapter;
import com.belvira.tuisong.entity.fangjian;
import com.belvira.tuisong.entity.huilu;
import com.belvira.tuisong.listener.GatewayShebeiListener;
import com.belvira.tuisong.listener.GatewayTuisongListener;
import com.belvira.tuisong.listener.GatewayXitongChaxunListener;
import com.belvira.tuisong.listener.ShuaxinListener;
import com.belvira.tuisong.listener.TuisongHuanjingcanshuListener;
import com.belvira.tuisong.listener.XuanzeClickListener;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.tools.DuibiVerUtil;
import com.belvira.tuisong.tools.GatewayShebeiUtil;
import com.belvira.tuisong.tools.GatewayUDPUtil;
import com.belvira.tuisong.tools.TongxunServerUtil;
import com.belvira.tuisong.tools.XipingTools;
import com.belvira.tuisong.tools.recyclerview.BaseListAdapter;
import com.belvira.tuisong.tools.tuisong_tools;
import com.belvira.tuisong.uifangjian.view.XuanzeFangjianLeixingView;
import com.belvira.tuisong.uikongzhimoshi.util.SmartSwitchUtil;
import com.belvira.ui.Mytoast;
import com.belvira.ui.TitleBarUI;
import com.belvira.view.dengguang_view;
import com.belvira.view.tianjiachangyong_dialog_view;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Besides handling its own views, the activity is the callback target for the row adapter,
 * tuisong_tools, the smart-switch push and room selection, so several interface methods below are
 * called from outside rather than from this class.
 */
public class tuisongzhu_Activity extends jichuActivity implements android.view.View.OnClickListener, TextWatcher,
		Shezhi_Sousuo_Tianjia_adapter.MYClickListener, tuisong_tools.TuisongListener, GatewayShebeiListener,
		XuanzeClickListener {
	private TitleBarUI titleBarUI;
	private CheckBox checkBox2;
	private EditText sousoukuang_saomiao_EditText;
	private RecyclerView shezhi_saomiao_lv;
	private List<Controller> controllers;
	private List<huilu> list = new ArrayList<huilu>();
	private YinxiangFenquService yinxiangFenquService;
	private YinxiangFenquItemService yinxiangFenquItemService;
	/**
	 * Because this field has the same name as its class, every ControllerManager.X call in this
	 * class resolves to this instance, which init creates.
	 */
	private ControllerManager ControllerManager;
	private ChannelManager ChannelManager;
	/**
	 * This second instance is only created in JianchaBanben and is separate from the
	 * ControllerManager field above.
	 */
	private ControllerManager controllerManager;
	private TuisongAdapter adapter;
	private MYProgrssDialog progressDialog;
	private SensorManager sensorManager;

	private List<YinxiangFenquEntity> fangjians;

	private CardView fangjianCV;
	private TextView fangjianTV;

	private CardView sousuoCV;
	private CardView sousuozhuCV;
	private ImageView shanchuIV;
	private TextView jiangeTV;
	/**
	 * When true, the expanded search card is visible and the collapsed search button is hidden;
	 * showSousuoUI reads it.
	 */
	private boolean isSousuoFlag;

	private ControlBL controlBL;
	private Controller mycontroller;
	private Timer timer;
	/**
	 * Set by handler case 44458 and reset by searcherd, it stops the repeating search in tosearch
	 * and makes sure the delayed push is queued once per search.
	 */
	boolean isfinished;

	private ChannelGroupItemManager channelGroupItemManager;
	/**
	 * When true, channel and gateway rows get SCNFlag 1, the select-all box is locked on, and row
	 * taps on channels show a notice instead of changing the selection.
	 */
	private boolean booSCN;
	private LinearLayout quanxuan_LL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tuisongzhu_activity);

		// Defaults to true when the preference was never written, but the next check turns it off
		// for any app version other than "1".
		booSCN = SharedPreferencesTool.getBoolean(this, "ZUIHUIFUTUISONGFALG", true);
		if (!"1".equals(ConfigManager.GetAPPVersion()))
			booSCN = false;

		// The order matters: init creates the managers and reads mycontroller, initData needs both
		// to build the rows and adapter, and click only wires listeners to views that init has
		// looked up.
		init();
		initData();
		click();

		if (booSCN) {
			checkBox2.setEnabled(false);

			checkBox2.setChecked(true);

			boolean isplst = checkBox2.isChecked();
			// In SCN mode every row except type 0x122 starts selected. A row whose type string
			// does not parse is skipped by the catch and keeps its state.
			for (huilu lu : list) {
				try {
					// 取消智能开关
					if (Integer.parseInt(lu.getLeixing()) != 0x122)
						lu.setIspitch_on(isplst);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void initData() {
		// Rebuilding from scratch discards all selections and filter states, which is what the
		// refresh callback in tuisong relies on.
		list = new ArrayList<huilu>();

		// 通道
		if (controllers != null) {
			List<Channel> channels = ChannelManager.GetAllChannelsG();
			for (Channel channel : channels) {
				if (!ChannelType.isYinxiangXuni(channel.getChannelType()) && ChannelType.HONGWAIYUYINSHEBEI != channel.getChannelType()) {
					huilu hu = new huilu();
					hu.setName(channel.getName());
					hu.setDizhi(channel.getAddress());
					// The type is stored as a decimal string, and every later check parses it back
					// with Integer.parseInt, so comparisons such as 0x122 compare against the
					// decimal value.
					hu.setLeixing(channel.getChannelType() + "");
					hu.setId(channel.getChannelId());
					// SCNFlag 1 stops the click listeners below from toggling this row.
					hu.SCNFlag = !booSCN ? 0 : 1;
					list.add(hu);
				}
			}
		}

		// Sensors of the two touch-panel types are merged into one list. They get no SCNFlag
		// assignment, so they stay toggleable in SCN mode.
		List<Sensor> sensors = sensorManager.GetAllSensorsByType(SensorType.CHUPINGKAIGUAN);
		sensors.addAll(sensorManager.GetAllSensorsByType(SensorType.CHUPINGKAIGUAN_JICHANEG));
		for (int i = 0; i < sensors.size(); i++) {
			Sensor sensor = sensors.get(i);
			huilu hu = new huilu();
			hu.setName(sensor.getName());
			hu.setDizhi(sensor.getAddress());
			hu.setLeixing(sensor.getType() + "");
			hu.setId(sensor.getSensorId());
			list.add(hu);
		}

		// 智能开关（跳过与默认控制器同地址的）
		List<Sensor> s_sensors = sensorManager.GetAllSensorsByType(SensorType.SMART_SWITCH);
		for (int i = 0; i < s_sensors.size(); i++) {
			Sensor sensor = s_sensors.get(i);
			// A smart switch whose address matches the default controller's address, ignoring
			// case, is skipped. This keeps the device from being listed both as a switch and as
			// the gateway row added below.
			if (mycontroller != null && sensor.getAddress() != null
					&& sensor.getAddress().equalsIgnoreCase(mycontroller.getAddress()))
				continue;
			huilu hu = new huilu();
			hu.setName(sensor.getName());
			hu.setDizhi(sensor.getAddress());
			hu.setLeixing(sensor.getType() + "");
			hu.setId(sensor.getSensorId());
			list.add(hu);
		}

		// 网关
		if (mycontroller != null && !StringTool.getIsNull(mycontroller.getAddress())
				&& mycontroller.getAddress().length() == 8) {
			huilu hu = new huilu();
			hu.setName(getResources().getString(R.string.UIYidajiaWangguan));
			hu.setDizhi(mycontroller.getAddress());
			hu.setLeixing("4");
			hu.setId(mycontroller.getControllerId());
			hu.SCNFlag = !booSCN ? 0 : 1;
			list.add(hu);
		}
		adapter = new TuisongAdapter(this, list);
		// Toggles the row's state unless SCNFlag locks it, then sends channel-type rows to click
		// and every other row to xuanze. This checkbox path does not call notifyItemChanged
		// itself, unlike the whole-row path below.
		adapter.setOnInViewClickListener(R.id.checkBox3, new BaseListAdapter.onInternalClickListener() {
			@Override
			public void OnClickListener(View parentV, View v, Integer position, Object values) {
				if (list.get(position).SCNFlag != 1)
					list.get(position).setIspitch_on(!list.get(position).ispitch_on());
				if (!commonTool.getIsNull(list.get(position).getLeixing())) {
					if (ChannelType.isChannelType(Integer.parseInt(list.get(position).getLeixing()))) {// 通道
						click(v, list.get(position).ispitch_on());
					} else {
						xuanze(v, list.get(position));
					}
				}
			}
		});
		// Does the same as the checkbox listener, but after toggling it refreshes the row so the
		// checkbox redraws.
		adapter.setOnInViewClickListener(R.id.tuisong_item_LL, new BaseListAdapter.onInternalClickListener() {
			@Override
			public void OnClickListener(View parentV, View v, Integer position, Object values) {
				if (list.get(position).SCNFlag != 1) {
					list.get(position).setIspitch_on(!list.get(position).ispitch_on());
					adapter.notifyItemChanged(position);
				}
				if (!commonTool.getIsNull(list.get(position).getLeixing())) {
					if (ChannelType.isChannelType(Integer.parseInt(list.get(position).getLeixing()))) {// 通道
						click(v, list.get(position).ispitch_on());
					} else {
						xuanze(v, list.get(position));
					}
				}
			}
		});

		shezhi_saomiao_lv.setLayoutManager(new GridLayoutManager(this, 1));

		final DefaultItemAnimator animator = new DefaultItemAnimator();
		animator.setChangeDuration(200);
		shezhi_saomiao_lv.setItemAnimator(animator);
		shezhi_saomiao_lv.setAdapter(adapter);
	}

	/**
	 * Shows a row exactly when its name or its address contains the trimmed search text; the first
	 * three checks can only fail when the fourth also fails. For example, key "12" against name
	 * "Lamp" and address "A12B" passes every check because the address contains "12". An empty key
	 * shows every row. This overwrites any room filter set through shaixuan.
	 */
	private void updata_adapter() {
		String key = sousoukuang_saomiao_EditText.getText().toString().trim();
		for (int i = 0; i < list.size(); i++) {
			huilu hilu = list.get(i);
			String name = hilu.getName();
			String addr = hilu.getDizhi();
			boolean isShow = true;
			if (name.length() >= key.length() || addr.length() >= key.length()) {
			} else {
				isShow = false;
			}
			if (isShow) {
				if (name.length() >= key.length() || addr.contains(key)) {
				} else {
					isShow = false;
				}
			}
			if (isShow) {
				if (addr.length() >= key.length() || name.contains(key)) {
				} else {
					isShow = false;
				}
			}
			if (isShow) {
				if (name.contains(key) || addr.contains(key)) {
				} else {
					isShow = false;
				}
			}
			hilu.UItype = isShow ? 0 : 1;
			adapter.notifyItemChanged(i);
		}
	}

	private void init() {
		initTitle();
		checkBox2 = (CheckBox) findViewById(R.id.checkBox2);
		sousoukuang_saomiao_EditText = (EditText) findViewById(R.id.sousoukuang_saomiao_EditText);
		shezhi_saomiao_lv = (RecyclerView) findViewById(R.id.shezhi_saomiao_lv);
		fangjianCV = (CardView) findViewById(R.id.fangjianCV);
		fangjianTV = (TextView) findViewById(R.id.fangjianTV);
		jiangeTV = (TextView) findViewById(R.id.jiangeTV);
		sousuoCV = (CardView) findViewById(R.id.sousuoCV);
		sousuozhuCV = (CardView) findViewById(R.id.sousuozhuCV);
		shanchuIV = (ImageView) findViewById(R.id.shanchuIV);
		ChannelManager = new ChannelManager();
		sensorManager = new SensorManager();
		ControllerManager = new ControllerManager();
		channelGroupItemManager = new ChannelGroupItemManager();

		yinxiangFenquService = new YinxiangFenquService();
		yinxiangFenquItemService = new YinxiangFenquItemService();

		// The fields read here must be set before initData runs: controllers decides whether
		// channel rows are built, and mycontroller decides the gateway row and the smart-switch
		// skip.
		this.controllers = ControllerManager.GetAllControllers();

		this.controlBL = ControlBL.getInstance(this);

		mycontroller = ControllerManager.GetDefaultController();

		fangjians = yinxiangFenquService.GetAllYinxiangFenquEntity();
		// The room-filter card is hidden when no room records exist, so shaixuan can only be
		// opened when there is at least one room.
		if (fangjians.size() == 0) {
			fangjianCV.setVisibility(View.GONE);
		} else {
			fangjianCV.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Filled by panduanLeixingHunyong with one flag per category of checked row: index 0 for
	 * channel and controller-side types, index 1 for gateway types, index 2 for all others. It
	 * must be recomputed before the title handler reads it.
	 */
	private boolean[] leixings = new boolean[3];

	private void click() {
		checkBox2.setOnClickListener(this);
		sousoukuang_saomiao_EditText.addTextChangedListener(this);
		findViewById(R.id.btn_connect).setOnClickListener(this);
		findViewById(R.id.quanxuan_LL).setOnClickListener(this);
		fangjianCV.setOnClickListener(this);
		sousuoCV.setOnClickListener(this);
		shanchuIV.setOnClickListener(this);
	}

	private void initTitle() {
		titleBarUI = (com.belvira.ui.TitleBarUI) findViewById(R.id.gaoji_TB);
		titleBarUI.setZhongjianText(getResources().getString(R.string.push));
		titleBarUI.setLeftImageResources(R.drawable.fanhui);
		titleBarUI.setRightTextcolor(this.getString(R.string.push), this.getResources().getColor(R.color.baise));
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


				// step1:判断 有选择的控制器
				List<huilu> listtuisong = new ArrayList<huilu>();
				// This list leaves out rows hidden by a filter, whereas the category check and
				// tuisong both look at every checked row.
				for (huilu lu : list) {
					if (lu.ispitch_on() && lu.UItype != 1) {
						listtuisong.add(lu);
					}
				}

				// 通道数量 大于0
				if (list.size() <= 0) {
					jichuActivity.showToast(tuisongzhu_Activity.this, getString(R.string.act_setup_no_channel));
					return;
				}
				// 至少选择一个
				if (listtuisong.size() <= 0) {
					jichuActivity.showToast(tuisongzhu_Activity.this, getString(R.string.msg_tuisong));
					return;
				}

				// Pushing only goes ahead when the checked rows fall into exactly one category,
				// and this call also refreshes leixings for the branches below.
				if (!panduanLeixingHunyong()) {
					jichuActivity.showToast(tuisongzhu_Activity.this, getString(R.string.Str_tuisong_bunenghunyong));
					return;
				}

				// 推送控制器
				if (leixings[0]) {
					// Either the in-memory flag or the stored preference value 1 routes the push
					// through Upload, which is given this activity's handler. Handler case 10 is
					// where these flags are reset, the preference is set to 2, and a rescan is
					// followed by tuisong.
					if (Appstore.isgengxin_zhu) {
						showDialogs_tuisong();
					} else {
						int isgengxin = SharedPreferencesTool.getInt(tuisongzhu_Activity.this, "isgengxin_saomiao", -1);
						if (1 == isgengxin) {
							showDialogs_tuisong();
						} else {
							// 推送通道等到控制器
							tuisong();
						}
					}
				} else if (leixings[1]) {// 推送网关
					// When PROJECTPUSHFLAG is not "1", the gateway is queried over UDP, with
					// XipingTools set true until the completion callback sets it false again.
					// Otherwise the firmware version decides the path in JianchaBanben.
					String pushFlag = ConfigManager.GetConfigValue("PROJECTPUSHFLAG");
					DebugLog.E_Z("pushflag==" + pushFlag);
					if (!"1".equals(pushFlag)) {
						XipingTools.xipingSet(true);
						final GatewayUDPUtil um = new GatewayUDPUtil(tuisongzhu_Activity.this);
						um.setGatewayTuisongListener(new GatewayTuisongListener() {

							@Override
							public void gatewayTuisongWancheng(Object value) {
								XipingTools.xipingSet(false);
							}
						});
						um.chaxunWangguan();
					} else {
						// 对比固件版本
						// 若支持远程推送，直接点对点推送，否则广播推送
						JianchaBanben();
					}
				} else if (leixings[2]) {
					// In remote mode only the first SMART_SWITCH sensor is pushed, with its type
					// turned into a hex string. In local mode the environment parameters are
					// pushed first, followed by all smart switches.
					if (ConfigManager.GetisYuancheng()) {
						List<Sensor> s_sensors = sensorManager.GetAllSensorsByType(SensorType.SMART_SWITCH);
						if (s_sensors != null && s_sensors.size() > 0) {
							List<huilu> ls = new ArrayList<huilu>();
							huilu l = new huilu();
							l.setLeixing(Integer.toHexString(s_sensors.get(0).getType()));
							l.setDizhi(s_sensors.get(0).getAddress());
							l.setName(s_sensors.get(0).getName());
							l.setId(s_sensors.get(0).getSensorId());
							ls.add(l);
							tuisong_tools t = new tuisong_tools(tuisongzhu_Activity.this, ls);
							t.tuisong();
						}
					} else {
						TuisongSSHuanjing();
					}
				}

			}
		});
	}

	/**
	 * The progress dialog is closed by handler case 6, which either the 12-second timer or the
	 * device-list callback triggers. The timer sends arg1 -2, which closes the dialog without a
	 * toast; the callback's type 0 shows success and any other value shows failure.
	 */
	private void tuisongGatewayList() {
		progressDialog = MYProgrssDialog.createProgrssDialog(this);
		progressDialog.shows(progressDialog, "", 0, 0);

		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message message = Message.obtain();
				message.what = 6;
				message.arg1 = -2;
				handler.sendMessage(message);
			}
		}, 12000);

		GatewayShebeiUtil shebeiUtil = new GatewayShebeiUtil(this);
		shebeiUtil.setGatewayShebeiListener(new GatewayShebeiListener() {
			@Override
			public void sendShebei(int type, Object value) {
				Message message = Message.obtain();
				message.what = 6;
				message.arg1 = type;
				handler.sendMessage(message);
			}

			@Override
			public void ChaxunShebei(int type, Object value) {

			}
		});
		shebeiUtil.sendUPList();
	}



	/**
	 * If the default controller has no firmware version stored, the gateway is queried first and
	 * the returned version, when present, is copied onto c before the version decides the path.
	 * Otherwise the decision is made straight away.
	 */
	private void JianchaBanben() {
		controllerManager = new ControllerManager();
		final Controller c = controllerManager.GetDefaultController();
		final GatewayUDPUtil u = new GatewayUDPUtil(this);
		if (StringTool.getIsNull(c.getFirmwareVersion())) {// 没有版本号时先查询
			u.setGatewayXitongChaxunListener(new GatewayXitongChaxunListener() {

				@Override
				public void gatewayXitongChaxun(Object value) {
					Controller c2 = (Controller) value;
					if (c2 != null) {
						c.setFirmwareVersion(c2.getFirmwareVersion());
					}
					jianchaBanbenTuisong(c, u);
				}
			});
			u.chaxunWangguan(false);
		} else {
			jianchaBanbenTuisong(c, u);
		}
	}
	/**
	 * Firmware that DuibiVerUtil accepts goes to a direct gateway query, with the version listener
	 * cleared first. Any other firmware falls back to sending the device list with its 12-second
	 * timeout.
	 */
	private void jianchaBanbenTuisong(Controller c,GatewayUDPUtil u){
		if (DuibiVerUtil.isYuanchengTuisong(c.getFirmwareVersion())) {// 远程推送
			u.setGatewayXitongChaxunListener(null);
			u.chaxunWangguan();
		} else {
			tuisongGatewayList();
		}
	}

	/**
	 * Whichever comes first, the 6-second timer or the device-list callback, closes the dialog.
	 * The callback also cancels the timer, and both close it on the UI thread through
	 * titleBarUI.post because they may run on other threads.
	 */
	private void tuisongNoSCNGateway(){
		progressDialog = MYProgrssDialog.createProgrssDialog(this);
		progressDialog.shows(progressDialog, "", 0, 0);
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				titleBarUI.post(new Runnable() {

					@Override
					public void run() {
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
					}
				});

			}
		}, 6000);
		GatewayShebeiUtil shebeiUtil = new GatewayShebeiUtil(this);
		shebeiUtil.setGatewayShebeiListener(new GatewayShebeiListener() {

			@Override
			public void sendShebei(int type, Object value) {
				if (timer != null) {
					timer.cancel();
				}
				titleBarUI.post(new Runnable() {

					@Override
					public void run() {
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
					}
				});

			}

			@Override
			public void ChaxunShebei(int type, Object value) {
			}
		});
		shebeiUtil.sendUPList();
	}
	/**
	 * 推送全部智能开关数据，15秒超时
	 */
	private void TuisongAllSmartSwitch() {

		// An existing dialog is reused with a new message, so when this follows the environment
		// push the same dialog stays on screen.
		if (null != progressDialog) {
			progressDialog.setMessage(getString(R.string.str_please_wait) + "...");
		} else {
			progressDialog = MYProgrssDialog.createProgrssDialog(this);
			progressDialog.shows(progressDialog, getString(R.string.str_please_wait) + "...", 0, 0);
		}
		progressDialog.showJindu();

		// After 15 seconds, message 4 closes the dialog with a timeout toast. The activity's own
		// sendShebei maps SmartSwitchUtil results 0 and 8 to messages 3 and 4; both cancel this
		// timer.
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(4);
			}
		}, 15000);
		SmartSwitchUtil smartSwitchUtil = new SmartSwitchUtil(this);
		smartSwitchUtil.setGatewayShebeiListener(this);
		smartSwitchUtil.TuisongAll(this);
	}

	private void TuisongSSHuanjing() {
		progressDialog = MYProgrssDialog.createProgrssDialog(this);
		progressDialog.shows(progressDialog, getString(R.string.UITuisongHuanjingcanshu) + "...", 0, 0);
		progressDialog.showJindu();
		// Both the 15-second timer and the completion callback send message 5, so the smart-switch
		// push starts either way. Case 5 cancels the timer before TuisongAllSmartSwitch replaces
		// it.
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(5);
			}
		}, 15000);
		TongxunServerUtil.ChaxunHuanjingCanshu(this, new TuisongHuanjingcanshuListener() {

			@Override
			public void tuisonHuanjingLiucheng(int type) {
				handler.sendEmptyMessage(5);
			}
		});
	}

	/**
	 * Unlike the title handler, this collects every checked row, including rows hidden by the
	 * search or room filter.
	 */
	private void tuisong() {
		// 查有没有选择的
		List<huilu> listtuisong = new ArrayList<huilu>();
		for (huilu lu : list) {
			if (lu.ispitch_on()) {
				listtuisong.add(lu);
			}
		}

		// The push is refused with a dialog when BluetoothType is 0 and remote mode is off, before
		// the empty-selection check.
		if (0 == Bluetoothtools.BluetoothType && !ConfigManager.GetisYuancheng()) {
			YtlAppliction.getInstance().showDialog2(this.getResources().getString(R.string.StrPeizhiguanliqiDuankai), 0);
			return;
		}

		if (listtuisong.size() <= 0) {
			jichuActivity.showToast(this, getString(R.string.msg_tuisong));
			return;
		}

		// 选择推送的列表里面有数据 则开始推送
		tuisong_tools t = new tuisong_tools(this, listtuisong);
		t.setShuaxinListener(new ShuaxinListener() {

			@Override
			public void shuaxin(fangjian fang) {
				if (fang != null) {
					// A refresh with flag 0 rebuilds the list and adapter through initData, which
					// clears the selections made on this screen.
					if (fang.getFlag() == 0) {// 重新读取列表
						initData();
					}
				}
			}
		});
		t.setTuisongZongjieListener(new TuisongZongjieListener() {

			@Override
			public void TuisongZongjie(boolean istuisongchenggong) {
				DebugLog.E_Z("---推送流程结束---");
				// After a local push, a pushflag other than "1" offers the gateway prompt, but
				// only when the default controller has an eight-character address and status "1".
				// With pushflag "1" the device list is sent through GatewayShebei, which checks
				// the same two conditions.
				if (!ConfigManager.GetisYuancheng()) {
					String pushFlag = ConfigManager.GetConfigValue("PROJECTPUSHFLAG");
					if (!"1".equals(pushFlag)) {
						Controller controller = ControllerManager.GetDefaultController();
						if (controller.getAddress() != null && controller.getAddress().length() == 8
								&& "1".equalsIgnoreCase(controller.getStatus())) {
							showTishi(1);
						}
					} else {
						GatewayShebei();
					}
				}
			}
		});
		t.tuisong();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.checkBox2:
		case R.id.quanxuan_LL:
			// A tap on quanxuan_LL toggles the box first, unless SCN mode locks it.
			if (view.getId() == R.id.quanxuan_LL && checkBox2.isEnabled()) {
				checkBox2.setChecked(!checkBox2.isChecked());
			}
			// The box's state, after any toggle above, is applied only to visible rows of channel
			// type; hidden rows and other types keep their selection. A type string that does not
			// parse throws here, because this path has no try block.
			boolean isplst = checkBox2.isChecked();
			for (int i = 0; i < list.size(); i++) {
				huilu hu = list.get(i);
				if (hu.UItype == 1) {
					continue;
				}

				if (ChannelType.isChannelType(Integer.parseInt(hu.getLeixing()))) {
					hu.setIspitch_on(isplst);
					adapter.notifyItemChanged(i);
				}
			}
			break;
		case R.id.btn_connect:// 推送
			tuisong();
			break;
		case R.id.fangjianCV:// 选择房间
			shaixuan();
			break;
		case R.id.shanchuIV:// 删除搜索内容
			sousoukuang_saomiao_EditText.setText("");
			hideKeyboard(sousoukuang_saomiao_EditText);
			isSousuoFlag = false;
			showSousuoUI();
			break;
		case R.id.sousuoCV:// 显示搜索
			isSousuoFlag = true;
			showSousuoUI();
			sousoukuang_saomiao_EditText.setFocusable(true);
			sousoukuang_saomiao_EditText.setFocusableInTouchMode(true);
			sousoukuang_saomiao_EditText.requestFocus();
			// The field is cleared after it gets focus, and the cursor is placed at the end. The
			// keyboard toggle is delayed by 200 ms, presumably so the field has focus before the
			// keyboard opens.
			sousoukuang_saomiao_EditText.setText("");
			sousoukuang_saomiao_EditText.setSelection(sousoukuang_saomiao_EditText.getText().toString().length());
			// 打开软键盘
			sousoukuang_saomiao_EditText.postDelayed(new Runnable() {
				public void run() {
					InputMethodManager inputManager = (InputMethodManager) sousoukuang_saomiao_EditText.getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}, 200);
			break;
		}
	}

	/**
	 * 隐藏键盘
	 * 
	 * @param view
	 *            任意view对象
	 */
	public void hideKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	private void showSousuoUI() {
		if (isSousuoFlag) {
			sousuoCV.setVisibility(View.GONE);
			sousuozhuCV.setVisibility(View.VISIBLE);
			jiangeTV.setVisibility(View.GONE);
		} else {
			sousuoCV.setVisibility(View.VISIBLE);
			sousuozhuCV.setVisibility(View.GONE);
			jiangeTV.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A copy of the room list is used, with an "all" entry of flag "99" put at index 0, so the
	 * cached fangjians list is not changed.
	 */
	private void shaixuan() {
		List<YinxiangFenquEntity> yinxiangFenquEntities = new ArrayList<YinxiangFenquEntity>();
		yinxiangFenquEntities.addAll(fangjians);
		YinxiangFenquEntity yinxiangFenquEntity = new YinxiangFenquEntity();
		yinxiangFenquEntity.setName(getResources().getString(R.string.all));
		yinxiangFenquEntity.setFlag("99");
		yinxiangFenquEntities.add(0, yinxiangFenquEntity);
		final ShowDialog showDialog = new ShowDialog(this);
		XuanzeFangjianLeixingView xuanzeFangjianLeixingView = new XuanzeFangjianLeixingView(this);
		xuanzeFangjianLeixingView.setList(yinxiangFenquEntities);
		xuanzeFangjianLeixingView
				.setTitleTV(getResources().getString(R.string.UIgengjufangjianshaixuan));
		xuanzeFangjianLeixingView.setMySwitchListener(new MySwitchListener() {

			@Override
			public void quxiao() {
				if (showDialog != null)
					showDialog.dismiss();
			}

			@Override
			public void queding(Object object) {
				if (showDialog != null)
					showDialog.dismiss();
				YinxiangFenquEntity selectedEntity = (YinxiangFenquEntity) object;
				fangjianTV.setText(selectedEntity.getName());
				selectFangjianId = selectedEntity.getFenquId();

				// Choosing id 0 clears the room filter by marking every row visible. This also
				// undoes any search filtering, since both filters write the same UItype field.
				if (selectFangjianId == 0) {
					for (int i = 0; i < list.size(); i++) {
						list.get(i).UItype = 0;
						adapter.notifyItemChanged(i);
					}
				} else {
					List<YinxiangFenquItemEntity> yinxiangFenquItemEntities = yinxiangFenquItemService
							.GetYinxiangFenquItemEntityOnInfrared(selectFangjianId);
					for (int i = 0; i < list.size(); i++) {
						huilu huilu = list.get(i);
						int leixing = Integer.parseInt(huilu.getLeixing());
						// Rows of types 0x0115, 0x122 and 4 are not checked against the room and
						// keep their current visibility.
						if (0x0115 == leixing || 0x122 == leixing || 4 == leixing) {
							continue;
						}
						int id;
						int reftype;
						// Sensors are looked up by address and matched with reftype 6. A channel
						// in a group is matched by its group id with reftype 1; any other channel
						// is matched by its own id with reftype 0. For example, a channel whose
						// group id is 7 is shown only if the room has an item with refid 7 and
						// reftype 1.
						if (SensorType.isBeiguang(leixing)) {// 传感器
							Sensor sensor = sensorManager.GetSensor(huilu.getDizhi());
							id = sensor.getSensorId();
							reftype = 6;
							DebugLog.E_Z(sensor.getSensorId() + "=" + id + "=" + sensor.getName());
						} else {
							ChannelGroupItem channelGroupItem = channelGroupItemManager.GetChannelGroupItem(huilu.getId());
							// 先获取通道所在的组
							if (channelGroupItem != null && channelGroupItem.getChannelGroupId() != 0) {
								id = channelGroupItem.getChannelGroupId();
								reftype = 1;
							} else {
								id = huilu.getId();
								reftype = 0;
							}
						}
						boolean isContain = false;
						for (int j = 0; j < yinxiangFenquItemEntities.size(); j++) {
							YinxiangFenquItemEntity yinxiangFenquItemEntity2 = yinxiangFenquItemEntities.get(j);
							if (yinxiangFenquItemEntity2.getRefid() == id && yinxiangFenquItemEntity2.getReftype() == reftype) {
								isContain = true;
								break;
							}
						}
						huilu.UItype = isContain ? 0 : 1;
						adapter.notifyItemChanged(i);
					}
				}
				// The select-all box is recomputed from the newly visible rows.
				setQuanxuanUI();
			}
		});
		showDialog.setView(xuanzeFangjianLeixingView);
	}

	/**
	 * Holds the id of the room chosen in shaixuan; 0 means no room filter.
	 */
	private int selectFangjianId = 0;

	@Override
	public void afterTextChanged(Editable arg0) {

	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
	}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		// Refilters on every edit, including the setText("") calls in onClick, which make every
		// row visible again.
		updata_adapter();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		sousoukuang_saomiao_EditText.removeTextChangedListener(this);
		if (handler != null) {
			// Clears pending messages so that delayed results do not touch views after destroy.
			// The timers themselves are not cancelled here.
			handler.removeCallbacksAndMessages(null);
		}
	}

	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(@NonNull Message msg) {
			try {
				switch (msg.what) {
				// Case 3 reports success and case 4 reports a timeout. Both close the dialog and
				// cancel the current timer.
				case 3:
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					if (timer != null) {
						timer.cancel();
					}
					showToast(getResources().getString(R.string.str_setup_succeed));
					break;
				case 4:
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					if (timer != null)
						timer.cancel();
					showToast(getResources().getString(R.string.over_time));
					break;
				case 5:
					if (timer != null)
						timer.cancel();
					TuisongAllSmartSwitch();
					break;
				case 6:
					if (timer != null) {
						timer.cancel();
					}
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					if (msg.arg1 == 0) {
						Mytoast.show(tuisongzhu_Activity.this,
								getResources().getString(R.string.StrTuisongChenggong));
					} else if (msg.arg1 == -2) {
						// 超时不提示
					} else {
						Mytoast.show(tuisongzhu_Activity.this, getResources().getString(R.string.str_setup_fail));
					}
					break;
				// Resets the update flags, stores 2 under isgengxin_saomiao so the next push skips
				// Upload, opens a wait dialog, and starts searching again for the default
				// controller.
				case 10:
					if (dengguang_view.view != null) {
						dengguang_view.view.initData();
					}
					Appstore.isgengxin_shouye_dengguang = true;
					Appstore.isgengxin_zhu = false;
					SharedPreferencesTool.putInt(tuisongzhu_Activity.this, "isgengxin_saomiao", 2);
					progressDialog = MYProgrssDialog.createProgrssDialog(tuisongzhu_Activity.this);
					progressDialog.shows(progressDialog, getString(R.string.str_please_wait) + "...", 0, 0);
					searcherd();
					break;
				// Reached 3 seconds after case 44458. It closes the wait dialog and runs the
				// normal push.
				case 43691:
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					tuisong();
					break;
				case 44458:
					// The isfinished guard makes sure that only one delayed push is queued,
					// whether the search found the controller or ran out of tries.
					if (!isfinished) {
						isfinished = true;
						new Timer().schedule(new TimerTask() {
							@Override
							public void run() {
								handler.sendEmptyMessage(43691);
							}
						}, 3000);
					}
					break;
				case 11:
					Appstore.isgengxin_saomiao = true;
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Returning false lets the Handler fall back to its own handleMessage, which does
			// nothing here.
			return false;
		}
	});


	/**
	 * Counts the searches started by the current searcherd run; tosearch increments it before each
	 * search.
	 */
	int num_searcherd = 0;

	// 搜索 重新刷新 推送
	private void searcherd() {
		num_searcherd = 0;
		isfinished = false;
		// Only a controller whose address equals the default controller's address ends the search,
		// by sending 44458. mycontroller must be set, otherwise nothing matches and the search
		// stops only after its tries run out.
		controlBL.setSearchControllerListener(new OnSearchControllerListener() {

			@Override
			public void searchedController(Controller controller) {
				// 找到控制器
				if (mycontroller != null && controller != null) {
					if (controller.getAddress().equals(mycontroller.getAddress())) {
						// 找到了
						handler.sendEmptyMessage(44458);
						DebugLog.E_Z("@@@@@@已搜到@@@@@@@" + controller.getAddress());
					}

				}
			}
		});
		tosearch();

	}

	/**
	 * Searches again once a second until isfinished is set. The count reaches 11 before the check
	 * 11 <= 10 fails, so there are at most 11 searches before 44458 is sent anyway. The local
	 * Timer hides the timer field, so cancelling the field does not stop this loop.
	 */
	private void tosearch() {
		num_searcherd++;
		controlBL.SearchControllerByJson();
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (!isfinished) {
					if (num_searcherd <= 10) {
						tosearch();
					} else {
						handler.sendEmptyMessage(44458);
					}
				}
			}
		}, 1000);
	}

	private void showDialogs_tuisong() {

		Upload upload = new Upload(this);
		upload.setHandler(handler);
		upload.sendUpload();

	}

	/**
	 * Status 1 shows a two-button prompt whose confirm starts a gateway query. Any other status
	 * shows a single-button notice, whose confirm only closes the dialog.
	 */
	private void showTishi(int status) {
		final ShowDialog showDialog = new ShowDialog(this);
		tianjiachangyong_dialog_view view;
		if (status == 1) {
			view = new tianjiachangyong_dialog_view(this,
					this.getResources().getString(R.string.StrTishituisong), 5);
			view.setanniu(this.getResources().getString(R.string.push),
					this.getResources().getString(R.string.Bupush));
		} else {
			view = new tianjiachangyong_dialog_view(this,
					getResources().getString(R.string.StrSCNtuisongXianzhi), 6);
			view.setgone_quxiao();
		}
		view.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {

			@Override
			public void queding() {
				if (showDialog != null) {
					showDialog.dismiss();
				}
				if (status == 1) {
					GatewayUDPUtil um = new GatewayUDPUtil(tuisongzhu_Activity.this);
					um.chaxunWangguan();
				}
			}

			@Override
			public void quxiao() {
				if (showDialog != null) {
					showDialog.dismiss();
				}
			}
		});
		showDialog.setView(view);
	}

	/**
	 * Returns true only when exactly one of the three categories is set. A selection spanning two
	 * categories gives false, and so does an empty selection. Every checked row counts, including
	 * hidden rows. Types 0x010F and 0x0115 are counted in category 0 alongside channel types.
	 */
	private boolean panduanLeixingHunyong() {
		boolean isHunyong = false;
		for (int i = 0; i < leixings.length; i++) {
			leixings[i] = false;
		}
		for (int i = 0; i < list.size(); i++) {
			huilu hulu = list.get(i);
			if (hulu.ispitch_on()) {

				if (ChannelType.isChannelType(Integer.parseInt(hulu.getLeixing()))
						|| 0x010F == Integer.parseInt(hulu.getLeixing())
						|| 0x0115 == Integer.parseInt(hulu.getLeixing())) {
					leixings[0] = true;
				} else {
					if (ChannelType.isWangguanType(Integer.parseInt(hulu.getLeixing()))) {
						leixings[1] = true;
					} else {
						leixings[2] = true;
					}
				}
			}
		}

		int leixingSize = 0;
		for (int i = 0; i < leixings.length; i++) {
			if (leixings[i]) {
				leixingSize++;
			}
		}
		if (leixingSize == 1) {
			isHunyong = true;
		}

		return isHunyong;
	}

	@Override
	public void xuanze(View view, huilu hu) {
		// Only in SCN mode and only for type 0x122: the inverse of that row's current state, read
		// after the click listener may have toggled it, is applied to the select-all box and to
		// every other row.
		if (booSCN && null != hu) {

			if (!StringTool.getIsNull(hu.getLeixing()) && 0x122 == Integer.parseInt(hu.getLeixing())) {
				boolean ispitchOn = !hu.ispitch_on();
				checkBox2.setChecked(ispitchOn);

				for (int i = 0; i < list.size(); i++) {
					huilu hulu = list.get(i);
					try {
						// 取消智能开关
						if (Integer.parseInt(hulu.getLeixing()) != 0x122) {
							hulu.setIspitch_on(ispitchOn);
							adapter.notifyItemChanged(i);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	public void click(View view, boolean isclick) {
		try {
			// In SCN mode, a channel reported as now selected only shows the notice. A channel
			// reported as deselected restores the locked state, with every row except type 0x122
			// selected and 0x122 rows deselected.
			if (booSCN) {
				if (isclick) {
					showTishi(0);
				} else {
					checkBox2.setChecked(true);

					for (int i = 0; i < list.size(); i++) {
						huilu hulu = list.get(i);
						try {
							// 取消智能开关
							if (Integer.parseInt(hulu.getLeixing()) != 0x122) {
								hulu.setIspitch_on(true);
							} else {
								hulu.setIspitch_on(false);
							}
							adapter.notifyItemChanged(i);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}
			}
			setQuanxuanUI();
		} catch (Exception e) {
		}
	}

	/**
	 * Checks the box only when no visible channel-type row is unchecked. Rows with an empty type
	 * count as channels, and an empty or fully hidden list leaves the box checked.
	 */
	private void setQuanxuanUI() {
		boolean isplst = false;
		for (int i = 0; i < list.size(); i++) {
			huilu hulu = list.get(i);
			if (hulu.UItype != 0) {
				continue;
			}
			boolean isTong;
			if (commonTool.getIsNull(hulu.getLeixing())
					|| ChannelType.isChannelType(Integer.parseInt(hulu.getLeixing()))) {
				isTong = true;
			} else {
				isTong = false;
			}
			if (!list.get(i).ispitch_on() && isTong) {
				isplst = true;
				break;
			}
		}
		if (isplst) {
			checkBox2.setChecked(false);
		} else {
			checkBox2.setChecked(true);
		}
	}

	@Override
	public void Success(Object object) {
		// Closes the screen when tuisong_tools reports success.
		finish();
	}

	/**
	 * 网关在线情况下再推送
	 */
	private void GatewayShebei() {
		// The device list is only sent when the default controller has an eight-character address
		// and status "1". No progress dialog or timeout is set up on this path.
		Controller controller = ControllerManager.GetDefaultController();
		if (controller.getAddress() != null && controller.getAddress().length() == 8
				&& "1".equalsIgnoreCase(controller.getStatus())) {
			GatewayShebeiUtil util = new GatewayShebeiUtil(this);
			util.sendUPList();
		}
	}

	@Override
	public void sendShebei(int status, Object value) {
		// Result status 0 maps to the success message 3 and status 8 to the timeout message 4. Any
		// other status is ignored, so the 15-second timer then ends the wait.
		switch (status) {
		case 0:
			handler.sendEmptyMessage(3);
			break;
		case 8:
			handler.sendEmptyMessage(4);
			break;
		default:
			break;
		}
	}

	@Override
	public void refreshTitle() {
		super.refreshTitle();
		// Reapplies the title bar background after the base class refreshes the title.
		titleBarUI.setBeijing();

	}

	@Override
	public void ChaxunShebei(int type, Object value) {
	}

}
