/*
 * Shows and edits the settings of one channel, picked by the "id" extra. These settings are its
 * power-on state, its delay and its note, and for infrared types the named key positions whose
 * codes can be learned, deleted and pushed. init wires the views and reads the extras; initData
 * then loads the Channel through ChannelManager and picks which panels appear from the channel
 * type. Taps go through onClick and showtankuang, which write a hex initial state into
 * currentChannel; saves later persists that state. Learning and deleting codes call ControlBL
 * asynchronously, and their callbacks and a one-second timeout poller all report to the Handler.
 * The Handler dismisses the progress dialog, updates HongwaiManager records and reloads the
 * screen, while run, list and hongwaizhuafaid hold the state these paths share.
 */
package com.belvira.Activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.belvira.R;
import com.belvira.adapter.hongwai_adapter;
import com.belvira.entity.changyong_entity;
import com.belvira.icontrol.behavior.ControlBehavior;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.component.AslidingGridView;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.entities.common.OperateType;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.utilities.UP_version;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.lanya.tools.Bluetoothtools;
import com.belvira.listener.MySwitchListener;
import com.belvira.listener.TitleBarListener;
import com.belvira.listener.TuisongZongjieListener;
import com.belvira.listener.XuanzeClickListener;
import com.belvira.newui.util.YindaoUrlUtil;
import com.belvira.state.Appstore;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.MY_Seguan_Tools;
import com.belvira.tools.PhoneTools;
import com.belvira.tools.StringTool;
import com.belvira.tools.YuyanUtil;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.activity.HuiluGuanxiXiangqingActivity;
import com.belvira.tuisong.entity.exitm;
import com.belvira.tuisong.entity.hongwai;
import com.belvira.tuisong.entity.huilu;
import com.belvira.tuisong.listener.BaocunListener;
import com.belvira.tuisong.listener.BeiguangTishiTianjiaListener;
import com.belvira.tuisong.listener.HongwaiChaxunListener;
import com.belvira.tuisong.listener.OnclickQuedingquxiaoListener;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.showtools.ShowView;
import com.belvira.tuisong.showtools.Showlist;
import com.belvira.tuisong.sql.HongwaiManager;
import com.belvira.tuisong.tools.BeiGuangAnjianUtil;
import com.belvira.tuisong.tools.DuibiVerUtil;
import com.belvira.tuisong.tools.File_Urltools;
import com.belvira.tuisong.tools.HongwaiBianmaPeizhiUtil;
import com.belvira.tuisong.tools.HongwaiYingsheUtil;
import com.belvira.tuisong.tools.TouchuanUtil;
import com.belvira.tuisong.tools.tuisong_tools;
import com.belvira.tuisong.uiduotongdao.DuoTongdaoUtil;
import com.belvira.tuisong.uiduotongdao.view.FengjiKongtiaoGongzuoMoshiView;
import com.belvira.tuisong.uiduotongdao.view.FengjiPanduanView;
import com.belvira.tuisong.uiduotongdao.view.RGBchannelShangdianView;
import com.belvira.tuisong.uihongwaiyingshe.entity.HongwaiItemEntity;
import com.belvira.tuisong.uihongwaiyingshe.entity.HongwaiYingsheEntity;
import com.belvira.tuisong.uihongwaiyingshe.util.HongwaiYingsheSendUtil;
import com.belvira.tuisong.view.BeiguangShangdianView;
import com.belvira.tuisong.view.BeiguangmoshiShezhiView;
import com.belvira.tuisong.view.XuanzeXinhaoView;
import com.belvira.tuisong.view.dialog_editview;
import com.belvira.ui.Myppw;
import com.belvira.ui.Mytoast;
import com.belvira.ui.SwitchButton;
import com.belvira.ui.TitleBarUI;
import com.belvira.view.DiandongChuanglianView;
import com.belvira.view.WenkongqiDialogViewNew;
import com.belvira.view.XuanzeWenjianView;
import com.belvira.view.dialog_tiaoshi_view;
import com.belvira.view.tianjiachangyong_dialog_view;
import com.belvira.view.xiugai_mingcheng_dialog_view;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the grid's item click and long-click listener, and as the Myppw callback target:
 * onitem receives selections from the key-position popup.
 */
public class Huilu_XiangqingActivity extends jichuActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, Myppw.MyclickListener {

	private TitleBarUI titleBarUI;

	private Button Tuisong_BT;
	private TextView huilubeikongguanxi_name_TV;
	private TextView huilubeikongguanxi_dizhi_TV;
	private TextView huilubeikongguanxi_leixing_TV;
	private LinearLayout saomiao_shangdian_zhuLL;
	private LinearLayout saomiao_shangdianLL;
	private TextView saomiao_shangdianTV;
	private ImageView saomiao_shangdianIV;
	private LinearLayout hongwaiLL;
	private TextView hongwaiTV;
	private ImageView hongwaiIV;
	private AslidingGridView hongwai_GV;
	private ScrollView hongwai_SV;
	private LinearLayout hongwai_LL;
	private LinearLayout gujianshengjiLL;
	private LinearLayout chaxunXiangqingLL;
	private LinearLayout XinzengLL;
	private LinearLayout YanshiLL;
	private LinearLayout saomiao_shangdianyanshiLL;
	private TextView saomiao_shangdianyanshiTV;
	private ImageView saomiao_shangdianyanshiIV;
	private TextView ZhuzhixingqiTV;
	private TextView GuzhangTV;
	private LinearLayout tiaoguangLL;
	private SwitchButton sewenSB;
	private LinearLayout shipin_IV;
	private TextView beizhuTV;

	/**
	 * Loaded in initData from currentChannelId and edited in memory by every control on the
	 * screen; nothing reaches storage until saves calls UpdateChannel.
	 */
	private Channel currentChannel;
	private hongwai_adapter adapter;
	private ControlBL controlBL;
	private ChannelManager channelManager;
	private HongwaiManager hongwaiManager;
	/**
	 * One hongwai per key position shown in the grid, rebuilt by setListData; entry i stands for
	 * position ID i + 1, matching the 1-based position sent to the device.
	 */
	private List<hongwai> list;
	private List<hongwai> hongwais;
	/**
	 * Zero-based index into list of the selected key position; device calls and database lookups
	 * use hongwaizhuafaid + 1.
	 */
	private int hongwaizhuafaid = 0;
	private SensorManager sensorManager;
	/**
	 * Last known "on" state as hex, kept so that choosing open again restores the previous dim
	 * level instead of plain "FF".
	 */
	private String shangdianKai = "";
	private MYProgrssDialog progrssDialog;

	/**
	 * Read from the "xinBeiguang" extra; when true, initData preselects a mode in the backlight
	 * mode view with setXunze(2, 1).
	 */
	private boolean xinBeiguang = false;
	private int currentChannelId;
	private String Passage = null;
	/**
	 * Message code the Handler treats as timeout or failure: it stops the poller and closes the
	 * progress dialog.
	 */
	private static final int ZHIXING_ING = 2;
	/**
	 * Set after a code is learned or deleted successfully; ruSendHongwai then sends the mapping
	 * config before the screen may close.
	 */
	private boolean isgengxinHongwai = false;
	/**
	 * Ticks counted by myRunnable since the current learn or delete started; reset to 0 before
	 * each start.
	 */
	private int currentCount = 0;
	/**
	 * Tick limit before a timeout is reported; kaiqi sets 20 or 35 and shanchu sets 4, so the
	 * value reflects the last operation started.
	 */
	private int MAX_COUNT = 22;
	/**
	 * True while a learn or delete is in progress, so a second tap is ignored; the Handler clears
	 * it after handling any message.
	 */
	private boolean run = false;
	private Handler timeoutHandler = new Handler();

	/**
	 * Timeout poller: reposts itself every second and counts ticks. With MAX_COUNT 4, the first
	 * run is immediate and counts 0 to 1, then runs at 1 s, 2 s and 3 s bring the count to 4. The
	 * run at 4 s finds 4 >= 4, resets the count and posts ZHIXING_ING, whose handling removes the
	 * pending repost.
	 */
	private Runnable myRunnable = new Runnable() {
		@Override
		public void run() {
			if (currentCount >= MAX_COUNT) {
				currentCount = 0;
				handler.sendEmptyMessage(ZHIXING_ING);
			}
			timeoutHandler.postDelayed(myRunnable, 1 * 1000);
			currentCount++;
		}
	};
	/**
	 * Option texts for the state popup; onClick replaces them per channel type before each
	 * showtankuang call.
	 */
	private String[] listStrings;
	/**
	 * Popup used for the key-position and delay lists; the listener is set in click, so initview
	 * must create it first.
	 */
	private Myppw myppw;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_huilu_xiangqing);
		// All setup runs synchronously here, so the channel is loaded and the panels are chosen
		// before the first frame.
		init();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back press follows the same rule as the title's back button: when ruSendHongwai has
		// started a config send it returns false, and the activity finishes later from that send's
		// callback instead of here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!ruSendHongwai()) {
				return false;
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Order matters. initview creates the views and managers that the other steps use, and initent
	 * sets currentChannelId before initData loads the channel. click needs myppw from initview,
	 * and the code query needs currentChannel.
	 */
	private void init() {
		initTitle();
		initview();
		initent();
		click();
		initData();
		// 查询红外编码
		ChaxunHongwaiBianma(0);
	}

	@Override
	protected void initData() {
		// Reloads from storage each call, so calling initData again (after a learn or delete)
		// discards unsaved in-memory edits to currentChannel.
		currentChannel = channelManager.GetChannel(currentChannelId);
		shipinUI(0);
		beizhuTV.setText("备注：" + currentChannel.getDescription());
		// Curtain branch: the initial state is parsed as hex. 250 ("FA") shows open, 251 ("FB")
		// shows close and 0 shows not moving. 25, 50 and 75 ("19", "32", "4b") show a percentage,
		// but only for the three percentage curtain types; other values leave the text unchanged.
		if (ChannelType.isChuangLian(currentChannel.getChannelType())) {
			saomiao_shangdian_zhuLL.setVisibility(View.VISIBLE);

			// The delay row appears only when PROJECTPUSHFLAG is not "1".
			if (!"1".equals(ConfigManager.GetConfigValue("PROJECTPUSHFLAG"))) {
				YanshiLL.setVisibility(View.VISIBLE);
			}
			if (currentChannel.getInitialstate() == null) {
				saomiao_shangdianTV.setText(getResources().getString(R.string.open));
			} else {
				try {
					int sd = Integer.parseInt(currentChannel.getInitialstate(), 16);
					if (sd == 250) {
						saomiao_shangdianTV.setText(R.string.open);
					} else if (sd == 251) {
						saomiao_shangdianTV.setText(R.string.close);
					} else if (sd == 0) {
						saomiao_shangdianTV.setText(R.string.StrBudong);
					} else {
						// 百分比窗帘
						if (currentChannel.getChannelType() == ChannelType.DENGTOU_OR_CHUANGLIAN || currentChannel.getChannelType() == ChannelType.MENGHUANCHUANGLIAN
								|| currentChannel.getChannelType() == ChannelType.CHUANGLIANDIANJI_JUANLIAN) {
							if (sd == 25) {
								saomiao_shangdianTV.setText("25%");
							} else if (sd == 50) {
								saomiao_shangdianTV.setText("50%");
							} else if (sd == 75) {
								saomiao_shangdianTV.setText("75%");
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		} else if (currentChannel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA || currentChannel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA_MAKU || currentChannel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU) {
			saomiao_shangdian_zhuLL.setVisibility(View.GONE);
			hongwai_SV.setVisibility(View.VISIBLE);
			hongwai_LL.setVisibility(View.VISIBLE);
			Tuisong_BT.setVisibility(View.GONE);
		} else {
			saomiao_shangdian_zhuLL.setVisibility(View.VISIBLE);
			if (currentChannel.getInitialstate() == null) {
				saomiao_shangdianTV.setText(getResources().getString(R.string.open));
			} else {
				try {
					// Backlight types and type 4098 hide the power-on row entirely.
					if (SensorType.isBeiguang(currentChannel.getChannelType()) || 4098 == currentChannel.getChannelType()) {
						saomiao_shangdian_zhuLL.setVisibility(View.GONE);
					} else if (ChannelType.TONGDAO_RGB == currentChannel.getChannelType()) {
						int length = currentChannel.getInitialstate().length();
						if (length >= 2) {
							long ivalue = Long.valueOf(Long.parseLong(currentChannel.getInitialstate().substring(length - 2), 16));
							if (ivalue > 0) {
								saomiao_shangdianTV.setText(getResources().getString(R.string.open));
								showYanshi();
							} else {
								saomiao_shangdianTV.setText(getResources().getString(R.string.close));
							}

						}

					} else if (ChannelType.ZHINENGCHUANG == currentChannel.getChannelType() || ChannelType.isYinxiangXuni(currentChannel.getChannelType())) {

						saomiao_shangdian_zhuLL.setVisibility(View.GONE);

					} else {
						// Remaining types parse the whole state; only "FF" (255) counts as open,
						// so "80" (128) still shows close.
						long ivalue = Long.valueOf(Long.parseLong(currentChannel.getInitialstate(), 16));
						if (ivalue == 0xff) {
							saomiao_shangdianTV.setText(getResources().getString(R.string.open));
							showYanshi();
						} else {
							saomiao_shangdianTV.setText(getResources().getString(R.string.close));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Builds the key grid for every type; the remaining steps fill the delay text and the
		// type-specific extra panel.
		setListData();
		// Infrared, thermostat and backlight types leave the delay text alone; others show the
		// stored param with an "s" suffix, or "0s" when it is empty.
		if (currentChannel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA || currentChannel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA_MAKU || currentChannel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_YUYIN_MAKU || currentChannel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU || ChannelType.isWenkong(currentChannel.getChannelType()) || SensorType.isBeiguang(currentChannel.getChannelType())) {
		} else {
			String param = currentChannel.getParam();
			if (!StringTool.getIsNull(param)) {
				saomiao_shangdianyanshiTV.setText(param + "s");
			} else {

				saomiao_shangdianyanshiTV.setText("0s");
			}
		}

		// XinzengLL holds one type-specific panel; each branch clears it first, so repeated
		// initData calls do not stack views.
		if (currentChannel.getChannelType() == ChannelType.DENGTOU_OR_CHUANGLIAN || currentChannel.getChannelType() == ChannelType.MENGHUANCHUANGLIAN || currentChannel.getChannelType() == ChannelType.CHUANGLIANDIANJI_JUANLIAN) {
			XinzengLL.setVisibility(View.VISIBLE);
			XinzengLL.removeAllViews();
			DiandongChuanglianView diandongChuanglianView = new DiandongChuanglianView(Huilu_XiangqingActivity.this);
			diandongChuanglianView.setChannel(currentChannel);
			XinzengLL.addView(diandongChuanglianView);
		} else if (SensorType.isBeiguang(currentChannel.getChannelType())) {
			XinzengLL.setVisibility(View.VISIBLE);
			XinzengLL.removeAllViews();
			BeiguangShangdianView beiguangShangdianView = new BeiguangShangdianView(Huilu_XiangqingActivity.this, currentChannel);
			XinzengLL.addView(beiguangShangdianView);
			BeiguangmoshiShezhiView beiguangmoshiShezhi = new BeiguangmoshiShezhiView(Huilu_XiangqingActivity.this, currentChannel);
			// The backlight mode view saves immediately through saves(false), which keeps the
			// screen open and lets saves apply its backlight-only rules.
			beiguangmoshiShezhi.setBaocunListener(new BaocunListener() {
				@Override
				public void baocun(int type) {
					// 保存
					saves(false);
				}
			});
			if (xinBeiguang) {
				beiguangmoshiShezhi.setXunze(2, 1);
			}
			XinzengLL.addView(beiguangmoshiShezhi);
			// 隐藏下边条灯
			tiaoguangLL.setVisibility(View.GONE);

		} else if (ChannelType.TONGDAO_RGB == currentChannel.getChannelType()) {
			// "FF" is expanded to full RGB form before being padded to 8 digits; an all-zero state
			// means off, so no colour panel is added.
			if ("FF".equalsIgnoreCase(currentChannel.getInitialstate())) {
				currentChannel.setInitialstate("FFFFFF64");
			}
			String staStr = TouchuanUtil.puJianchaNum(currentChannel.getInitialstate(), 8);
			if (!"00000000".equalsIgnoreCase(staStr)) {
				XinzengLL.setVisibility(View.VISIBLE);
				XinzengLL.removeAllViews();
				RGBchannelShangdianView rGBchannelShangdianView = new RGBchannelShangdianView(Huilu_XiangqingActivity.this, currentChannel);
				rGBchannelShangdianView.setState(staStr);
				XinzengLL.addView(rGBchannelShangdianView);
			}
		} else if (ChannelType.FENGJIPANGUAN == currentChannel.getChannelType() || ChannelType.FENGJIDUOGONGNENG == currentChannel.getChannelType()) {
			XinzengLL.setVisibility(View.VISIBLE);
			XinzengLL.removeAllViews();
			FengjiPanduanView fengjiPanduanView = new FengjiPanduanView(Huilu_XiangqingActivity.this, currentChannel);
			XinzengLL.addView(fengjiPanduanView);
		} else if (ChannelType.DENGTOU_OR_THERMOSTAT == currentChannel.getChannelType()) {

			XinzengLL.setVisibility(View.VISIBLE);
			XinzengLL.removeAllViews();
			FengjiKongtiaoGongzuoMoshiView fengjiKongtiao = new FengjiKongtiaoGongzuoMoshiView(Huilu_XiangqingActivity.this, currentChannel);
			XinzengLL.addView(fengjiKongtiao);
		} else {
			// Sets the colour-temperature toggle from the first byte, which tianjiaTiaoguangView
			// writes as value + 100 when the toggle is off. A first byte of "96" (150 > 100) turns
			// the toggle off; "32" (50) turns it on.
			if ("1".equals(ConfigManager.GetConfigValue("PROJECTPUSHFLAG")) && MY_Seguan_Tools.isSeGuang(Integer.toHexString(currentChannel.getChannelType()))
					&& !"00".equalsIgnoreCase(currentChannel.getInitialstate()) && currentChannel.getInitialstate().length() >= 2) {
				int ivalue = Integer.parseInt(currentChannel.getInitialstate().substring(0, 2), 16);
				if (ivalue > 100) {
					sewenSB.setToggleOff();
				} else {
					sewenSB.setToggleOn();
				}

			}

			// Builds the dim slider for dimmable and colour-temperature types; other types pass
			// through it unchanged.
			tianjiaTiaoguangView();
			// 显示延时
			showYanshi();
		}
	}

	/**
	 * 查询红外编码
	 */
	private void ChaxunHongwaiBianma(int addrnum) {
		// Only the integrated code-library infrared type supports querying stored codes; every
		// other type returns at once.
		if (ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU != currentChannel.getChannelType()) {
			return;
		}
		String version = currentChannel.getVersion();
		if (!StringTool.getIsNull(version)) {

			if (version.contains("v")) {
				version = version.replace("v", "");
			}
			if (version.contains("V")) {
				version = version.replace("V", "");
			}

			if (!DuibiVerUtil.isup(version, "1.0.2.4")) {
				return;
			}

			HongwaiBianmaPeizhiUtil hongwaiBianmaPeizhiUtil = new HongwaiBianmaPeizhiUtil(Huilu_XiangqingActivity.this, currentChannel);
			hongwaiBianmaPeizhiUtil.setHongwaiChaxunListener(new HongwaiChaxunListener() {

				@Override
				public void returnChaxun(int type) {
					handler.sendEmptyMessage(1034);
				}
			});
			// addrnum 0 queries every position; any other value is a 1-based position, and only
			// that stored record is queried, as after a learn.
			if (addrnum == 0) {
				hongwaiBianmaPeizhiUtil.ChaxunQuanbu(null);
			} else {

				List<hongwai> hongwais = new ArrayList<>();
				hongwais.add(hongwaiManager.GetHONGwaiByaddrAndPositionID(currentChannel.getAddress(), addrnum + ""));
				hongwaiBianmaPeizhiUtil.ChaxunQuanbu(hongwais);
			}

		}
	}

	/**
	 * 查询映射
	 */
	private void ChaxunYingshe() {
		// Uses the same version gate as ChaxunHongwaiBianma, then hands the Handler to the mapping
		// sender for its replies.
		String version = currentChannel.getVersion();
		if (!StringTool.getIsNull(version)) {

			if (version.contains("v")) {
				version = version.replace("v", "");
			}
			if (version.contains("V")) {
				version = version.replace("V", "");
			}

			if (!DuibiVerUtil.isup(version, "1.0.2.4")) {
				return;
			}
			HongwaiYingsheSendUtil yingsheSendUtil = new HongwaiYingsheSendUtil(this);
			yingsheSendUtil.chaxunYingshe(handler, currentChannel);
		}
	}

	private void showYanshi() {
		// For infrared, smart window, type 4098, virtual audio and thermostat types the delay row
		// is never touched here.
		if (currentChannel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA || currentChannel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA_MAKU || currentChannel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_YUYIN_MAKU || currentChannel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU
				|| currentChannel.getChannelType() == ChannelType.ZHINENGCHUANG || currentChannel.getChannelType() == 4098 || ChannelType.isYinxiangXuni(currentChannel.getChannelType()) || ChannelType.isWenkong(currentChannel.getChannelType())) {

		} else {
			String flag = ConfigManager.GetConfigValue("PROJECTPUSHFLAG");
			String onText = saomiao_shangdianTV.getText().toString();
			// Other types show the delay row unless PROJECTPUSHFLAG is "1".
			if (!"1".equalsIgnoreCase(flag)) {
				YanshiLL.setVisibility(View.VISIBLE);
			} else {
				YanshiLL.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 天加条光条
	 */
	private void tianjiaTiaoguangView() {
		// The no-argument form builds the slider without pushing an update; the sewenSB toggle
		// calls the false form so the view refreshes after a mode change.
		tianjiaTiaoguangView(true);
	}

	/**
	 * 天加条光条
	 */
	private void tianjiaTiaoguangView(final boolean finish) {
		// Applies only to dimmable, colour-temperature and isSeGuang types. A state of "00" means
		// off and hides both panels, and a null state is treated as "FF".
		if (MY_Seguan_Tools.isSeGuang(Integer.toHexString(currentChannel.getChannelType())) || ChannelType.isTiaoguang(currentChannel.getChannelType()) || currentChannel.getChannelType() == ChannelType.COLOR_TEMPERATURE) {
			final changyong_entity Entity = new changyong_entity();
			if ("00".equalsIgnoreCase(currentChannel.getInitialstate())) {
				Entity.isopen = false;
				XinzengLL.setVisibility(View.GONE);
				tiaoguangLL.setVisibility(View.GONE);
			} else {
				Entity.isopen = true;
				XinzengLL.setVisibility(View.VISIBLE);
			}
			XinzengLL.removeAllViews();
			final dialog_tiaoshi_view View = new dialog_tiaoshi_view(this, 40);

			Entity.setSe_guang_Type(currentChannel.getChannelType());

			Entity.name = currentChannel.getName();
			Entity.addr = currentChannel.getAddress();

			Entity.state = currentChannel.getInitialstate() == null ? "FF" : currentChannel.getInitialstate();

			final String pushflag = ConfigManager.GetConfigValue("PROJECTPUSHFLAG");
			// Single-value path, used when the push flag is "1" or the type is not isSeGuang: the
			// state is read as one hex number and turned into a 0–100 slider value.
			if ("1".equals(pushflag) || !MY_Seguan_Tools.isSeGuang(Integer.toHexString(currentChannel.getChannelType()))) {
				if (currentChannel.getChannelType() == ChannelType.COLOR_TEMPERATURE) {
					Entity.setAddressFlag(6);
				}
				int num = Integer.parseInt(Entity.state, 16);
				if (MY_Seguan_Tools.isSeGuang(Integer.toHexString(currentChannel.getChannelType()))) {
					// 五路色温 滑动这个
					if (Entity.isopen) {
						tiaoguangLL.setVisibility(View.VISIBLE);
					}
					if (sewenSB.isToggleOn()) {
						// 百分比色温 滑动这个

						Entity.setAddressFlag(6);
						// Percent mode clamps the first byte to the type's [xiaxian, shangxian]
						// range and scales it. With limits 27 and 65 and a first byte of "2E"
						// (46), (46 − 27) × 100 / 38 = 50. A result of 0 is raised to 1 so the
						// light still counts as on.
						int[] chai = MY_Seguan_Tools.getnum(Integer.toHexString(currentChannel.getChannelType()));
						if (chai != null) {
							Entity.setXiaxian(chai[0]);
							Entity.setShangxian(chai[1]);

						}

						int c_addr = 1;
						if (currentChannel.getInitialstate().length() >= 2) {
							c_addr = Integer.parseInt(currentChannel.getInitialstate().substring(0, 2), 16);
						}

						if (c_addr > Entity.getShangxian()) {
							c_addr = Entity.getShangxian();
						}
						if (c_addr < Entity.getXiaxian()) {
							c_addr = Entity.getXiaxian();
						}

						int pish = ((c_addr - Entity.getXiaxian()) * 100) / (Entity.getShangxian() - Entity.getXiaxian());

						if (pish == 0) {
							pish = 1;
						}
						Entity.sewen1_0intnum = c_addr;
						Entity.issenwen1_0 = true;
						num = pish;
					}
					// Without percent mode the stored byte carries an offset of 100, so 150 ("96")
					// becomes a slider value of 50.
					if (num > 100) {
						num = num - 100;
					}

				}
				if (num > 100) {

					num = 100;
				}
				// Any value above 100 is capped, and zero turns the entity off. shangdianKai keeps
				// the slider value as hex, so 50 is stored as "32".
				Entity.isopen = (num > 0 ? true : false);

				Entity.seekBarnum = num;
				if (Entity.isopen) {
					shangdianKai = Integer.toHexString(Entity.seekBarnum);
				}
			} else {
				// Two-value path for isSeGuang types when the push flag is not "1". A plain "FF"
				// is remembered as the upper limit in hex followed by "c8", so an upper limit of
				// 65 gives "41c8"; any other state is kept as is.
				Entity.setAddressFlag(7);
				int[] chai = MY_Seguan_Tools.getnum(Integer.toHexString(currentChannel.getChannelType()));
				if (chai != null) {
					Entity.setXiaxian(chai[0]);
					Entity.setShangxian(chai[1]);
				}
				if (Entity.isopen) {
					if ("FF".equalsIgnoreCase(Entity.state)) {
						shangdianKai = Integer.toHexString(Entity.getShangxian()) + "c8";
					} else {
						shangdianKai = Entity.state;
					}
				}
			}

			Entity.isjindutiao = true;
			Entity.kongzhiflag = 1;

			View.setEntity(Entity);
			View.hindSwitchButton();
			View.hindShuoming();
			View.setTiaoshiUpdataUIListener(new dialog_tiaoshi_view.TiaoshiUpdataUIListener() {

				@Override
				public void UpdataUI(changyong_entity entitycs) {
					// 本地条光数据
					if (entitycs.isopen) {
						if ("1".equals(pushflag) && MY_Seguan_Tools.isSeGuang(Integer.toHexString(currentChannel.getChannelType())) && !StringTool.getIsNull(entitycs.state)) {
							int start_num = Integer.parseInt(entitycs.state, 16);
							if (sewenSB.isToggleOn()) {
								// 百分比色温 滑动这个
								// 调光滑动
								if (entitycs.sewen1_0intnum == 0) {
									if (start_num != 0) {
										start_num = (entitycs.getShangxian() - entitycs.getXiaxian()) * start_num / 100 + entitycs.getXiaxian();
									}
								} else {
									start_num = entitycs.sewen1_0intnum;
								}

							} else {
								start_num = start_num + 100;
							}
							entitycs.state = Integer.toHexString(start_num);
						}
						currentChannel.setInitialstate(entitycs.state);
						shangdianKai = entitycs.state;
						String strkai = setViewTishi(entitycs);
						saomiao_shangdianTV.setText(strkai);

					} else {
						saomiao_shangdianTV.setText(R.string.close);
						currentChannel.setInitialstate("00");
						XinzengLL.setVisibility(View.GONE);
						tiaoguangLL.setVisibility(View.GONE);
					}
				}
			});

			if (Entity.isopen) {
				String strkai = setViewTishi(Entity);
				saomiao_shangdianTV.setText(strkai);
			} else {
				saomiao_shangdianTV.setText(R.string.close);
			}
			// Only the toggle path passes false, which asks the new view to push its current value
			// back through UpdataUI.
			if (!finish) {
				View.setUpdataUI();
			}
			XinzengLL.addView(View);
		}
	}

	/**
	 * Builds the label for an "on" state. "FF" shows the open text. For isSeGuang types with at
	 * least 4 hex digits, the second-last byte is hundreds of kelvin and the last byte minus 100
	 * is brightness, so "2096" shows 3200K and 50%. Other types show the whole state as a percent,
	 * for example "32" as 50%. A parse error returns "".
	 */
	private String setViewTishi(changyong_entity entitycs) {
		String strkai = "";
		if ("FF".equalsIgnoreCase(entitycs.state)) {
			strkai = getResources().getString(R.string.open);
		} else {
			try {
				if (MY_Seguan_Tools.isSeGuang(Integer.toHexString(currentChannel.getChannelType()))) {

					if (entitycs.state.length() >= 4) {
						String s3ValueStr = entitycs.state.substring(entitycs.state.length() - 4, entitycs.state.length() - 2);
						int s3Value = Integer.parseInt(entitycs.state.substring(entitycs.state.length() - 2, entitycs.state.length()), 16);
						s3Value = s3Value - 100;
						strkai = Integer.parseInt(s3ValueStr, 16) + "00K " + getResources().getString(R.string.UILiangdu) + s3Value + "%";
					} else {
						strkai = getResources().getString(R.string.open);
					}
				} else {
					strkai = Integer.parseInt(entitycs.state, 16) + "%";
				}
			} catch (Exception e) {
				e.printStackTrace();
				strkai = "";
			}
		}
		return strkai;
	}

	/**
	 * listView初始化
	 */
	private void setListData() {
		// Six positions by default. For infrared types the channel's description is also read as
		// the position count, and 0 or non-numeric text keeps 6; the integrated code-library type
		// always gets 20.
		int gengshu = 6;
		if (!StringTool.getIsNull(currentChannel.getDescription()) && ChannelType.isHongwai(currentChannel.getChannelType())) {

			try {
				gengshu = Integer.parseInt(currentChannel.getDescription() + "");
				if (gengshu == 0) {
					gengshu = 6;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (null != currentChannel && currentChannel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU) {
			gengshu = 20;
		}
		List<hongwai> hongwais = hongwaiManager.GetHONGwaiByaddr(currentChannel.getAddress());
		if (list == null) {
			list = new ArrayList<hongwai>();
		} else {
			list.clear();
		}

		for (int i = 0; i < gengshu; i++) {
			// The first four positions get fixed resource names and later ones get "unnamed" plus
			// (i − 3), so the fifth reads unnamed1. The integrated type numbers all positions from
			// 1 instead.
			String objname = getResources().getString(R.string.unnamed) + (i - 3);
			if (currentChannel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU) {
				objname = getResources().getString(R.string.unnamed) + (i + 1);
			} else {
				if (i == 0) {
					objname = getString(R.string.hongwai_position1);
				} else if (1 == i) {
					objname = getString(R.string.hongwai_position2);
				} else if (2 == i) {
					objname = getString(R.string.hongwai_position3);
				} else if (3 == i) {
					objname = getString(R.string.hongwai_position4);
				}
			}

			hongwai hongwaiObjName = new hongwai();
			hongwaiObjName.setPositionName(objname);
			hongwaiObjName.setPositionID((i + 1) + "");

			// Merges stored records by position ID: a non-empty stored name replaces the default,
			// and the stored flag is copied so the adapter can mark learned keys.
			for (int j = 0; j < hongwais.size(); j++) {
				hongwai hw = hongwais.get(j);
				if (hongwaiObjName.getPositionID().equalsIgnoreCase(hw.getPositionID() + "")) {
					if (!StringTool.getIsNull(hw.getPositionName())) {
						hongwaiObjName.setPositionName(hw.getPositionName());
					}
					hongwaiObjName.setSiQidong(hw.getSiQidong());
					break;
				}
			}

			list.add(hongwaiObjName);
		}
		adapter = new hongwai_adapter(Huilu_XiangqingActivity.this, list);
		hongwai_GV.setAdapter(adapter);
		hongwai_GV.setOnItemClickListener(Huilu_XiangqingActivity.this);
		hongwai_GV.setOnItemLongClickListener(Huilu_XiangqingActivity.this);
		// hongwaizhuafaid must stay below the new list size; it is kept across rebuilds, so the
		// same position stays selected after a reload.
		hongwaiTV.setText(list.get(hongwaizhuafaid).getPositionName());
	}

	private void click() {
		saomiao_shangdianTV.setOnClickListener(this);
		hongwaiLL.setOnClickListener(this);
		saomiao_shangdianyanshiLL.setOnClickListener(this);
		findViewById(R.id.kaiqi_TV).setOnClickListener(this);
		findViewById(R.id.shanchu_TV).setOnClickListener(this);
		findViewById(R.id.kaobei).setOnClickListener(this);
		gujianshengjiLL.setOnClickListener(this);
		chaxunXiangqingLL.setOnClickListener(this);
		Tuisong_BT.setOnClickListener(this);
		sewenSB.setOnClickListener(this);
		shipin_IV.setOnClickListener(this);
		myppw.setListener(this);
		beizhuTV.setOnClickListener(this);
		findViewById(R.id.tongbuBT).setOnClickListener(this);
	}

	private void initview() {
		huilubeikongguanxi_name_TV = findViewById(R.id.huilubeikongguanxi_name_TV);
		huilubeikongguanxi_dizhi_TV = findViewById(R.id.huilubeikongguanxi_dizhi_TV);
		huilubeikongguanxi_leixing_TV = findViewById(R.id.huilubeikongguanxi_leixing_TV);
		saomiao_shangdian_zhuLL = findViewById(R.id.saomiao_shangdian_zhuLL);
		saomiao_shangdianLL = findViewById(R.id.saomiao_shangdianLL);
		saomiao_shangdianTV = findViewById(R.id.saomiao_shangdianTV);
		saomiao_shangdianIV = findViewById(R.id.saomiao_shangdianIV);
		hongwaiLL = findViewById(R.id.hongwaiLL);
		hongwaiTV = findViewById(R.id.hongwaiTV);
		hongwaiIV = findViewById(R.id.hongwaiIV);
		hongwai_GV = findViewById(R.id.hongwai_GV);
		hongwai_SV = findViewById(R.id.hongwai_SV);
		hongwai_LL = findViewById(R.id.hongwai_LL);
		gujianshengjiLL = findViewById(R.id.gujianshengjiLL);
		chaxunXiangqingLL = findViewById(R.id.chaxunXiangqingLL);
		// The usage-details entry is shown for every channel type.
		chaxunXiangqingLL.setVisibility(View.VISIBLE);
		XinzengLL = findViewById(R.id.XinzengLL);
		YanshiLL = findViewById(R.id.YanshiLL);
		saomiao_shangdianyanshiLL = findViewById(R.id.saomiao_shangdianyanshiLL);
		saomiao_shangdianyanshiTV = findViewById(R.id.saomiao_shangdianyanshiTV);
		saomiao_shangdianyanshiIV = findViewById(R.id.saomiao_shangdianyanshiIV);
		ZhuzhixingqiTV = findViewById(R.id.ZhuzhixingqiTV);
		GuzhangTV = findViewById(R.id.GuzhangTV);
		tiaoguangLL = findViewById(R.id.tiaoguangLL);
		sewenSB = findViewById(R.id.sewenSB);
		shipin_IV = findViewById(R.id.shipin_IV);
		beizhuTV = findViewById(R.id.beizhuTV);
		Tuisong_BT = findViewById(R.id.Tuisong_BT);
		// Managers are created here, before initent and initData use them.
		controlBL = ControlBL.getInstance(this);
		channelManager = new ChannelManager();
		hongwaiManager = new HongwaiManager();
		sensorManager = new SensorManager();
		myppw = new Myppw(this);
	}

	private void initent() {
		Intent intent = getIntent();

		String deviceName = intent.getStringExtra("deviceName");
		String deviceAddress = intent.getStringExtra("deviceAddress");
		xinBeiguang = intent.getBooleanExtra("xinBeiguang", false);

		// Only the id, name, address, device type, passage and backlight extras affect this
		// screen.
		intent.getIntExtra("type", 0);
		currentChannelId = intent.getIntExtra("id", 0);
		int deviceType = intent.getIntExtra("deviceType", 0);
		intent.getIntExtra("operateType", 0);
		intent.getIntExtra("isGroup", 0);
		Passage = intent.getStringExtra("Passage");

		String Str_deviceTyppe = "";
		// The type label comes from MY_Seguan_Tools for types it recognises and from ChannelType
		// otherwise.
		if (MY_Seguan_Tools.isSeGuang(Integer.toHexString(deviceType))) {
			Str_deviceTyppe = MY_Seguan_Tools.getTypeStr(Integer.toHexString(deviceType));
		} else {
			Str_deviceTyppe = ChannelType.GetChannelType_String(this, deviceType);
		}
		listStrings = new String[] { getResources().getString(R.string.open), getResources().getString(R.string.close) };
		huilubeikongguanxi_name_TV.setText("" + deviceName);
		huilubeikongguanxi_dizhi_TV.setText("" + deviceAddress);
		huilubeikongguanxi_leixing_TV.setText("" + Str_deviceTyppe);
	}

	private void initTitle() {
		titleBarUI = findViewById(R.id.acttop);
		titleBarUI.setZhongjianText(getString(R.string.act_device_adjust_sensor_title));
		titleBarUI.setLeftImageResources(R.drawable.fanhui);
		titleBarUI.setRighttImageResources(R.drawable.baocun);
		titleBarUI.setListener(new TitleBarListener() {
			@Override
			public void zuobian() {
				// Back follows the same gate as the hardware back key: the screen closes here only
				// when no mapping config needs sending.
				if (ruSendHongwai()) {
					finish();
				}
			}

			@Override
			public void zhongjian() {

			}

			@Override
			public void youbian() {
				// The save icon saves and then tries to close the screen.
				saves(true);
			}
		});
	}

	/**
	 * 保存
	 */
	public void saves(boolean isfinish) {
		String tgValue = "";
		Channel cs = channelManager.GetChannel(currentChannel.getAddress());
		if (!StringTool.getIsNull(cs.getParam())) {
			tgValue = cs.getParam();
		}

		// Delay is written only for non-infrared, non-thermostat types and only when
		// PROJECTPUSHFLAG is not "1". A visible row's "5s" becomes param "5", and a hidden row
		// clears param to "".
		if (!(currentChannel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA || currentChannel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA_MAKU || currentChannel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_YUYIN_MAKU || currentChannel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU
				|| ChannelType.isWenkong(currentChannel.getChannelType()))) {
			if (!"1".equalsIgnoreCase(ConfigManager.GetConfigValue("PROJECTPUSHFLAG"))) {
				if (YanshiLL.getVisibility() == View.VISIBLE) {
					String yanstime = saomiao_shangdianyanshiTV.getText().toString().trim();
					if (!StringTool.getIsNull(yanstime)) {
						yanstime = yanstime.replace("s", "");
						String log = "--延时--" + yanstime;
						DebugLog.E_Z(log);
						currentChannel.setParam(yanstime);
					}
				} else {
					currentChannel.setParam("");
				}
			}
		}
		// For backlight types, closing saves restore the stored param. Saves from the mode view
		// keep the new param, and for param "0" or "2" they restore the stored initial state
		// instead.
		if (isfinish && SensorType.isBeiguang(currentChannel.getChannelType())) {
			currentChannel.setParam(tgValue);
		}
		if (!isfinish && SensorType.isBeiguang(currentChannel.getChannelType())) {
			if ("0".equalsIgnoreCase(currentChannel.getParam()) || "2".equalsIgnoreCase(currentChannel.getParam())) {
				currentChannel.setInitialstate(cs.getInitialstate());
			}
		}

		// An RGB channel shown as open takes its state from the colour view, which must be child 0
		// of XinzengLL. With push flag "1" only the last two hex digits are kept, so "FFFFFF64"
		// becomes "64".
		if (ChannelType.TONGDAO_RGB == currentChannel.getChannelType()) {
			// 判断是否灯一直打开的
			String kai = saomiao_shangdianTV.getText().toString();
			if (getResources().getString(R.string.open).equalsIgnoreCase(kai)) {
				RGBchannelShangdianView RGBShangdian = ((RGBchannelShangdianView) XinzengLL.getChildAt(0));
				String staString = RGBShangdian.getState();

				currentChannel.setInitialstate(staString);

				if ("1".equals(ConfigManager.GetConfigValue("PROJECTPUSHFLAG"))) {

					currentChannel.setInitialstate(staString.substring(staString.length() - 2));
				}
			}
		}

		String log = cs.getInitialstate() + "-currentChannel-" + currentChannel.getInitialstate();
		DebugLog.E_Z(log);
		log = "=currentChannel.getDescription()=" + currentChannel.getDescription();
		DebugLog.E_Z(log);

		// After storing the channel, the shared flags mark the scan data and config as changed so
		// other screens reload them.
		channelManager.UpdateChannel(currentChannel);
		Appstore.isgengxin_saomiao = true;
		ConfigManager.UpdateDataSign(1);
		UP_version.UP_version_save();

		setResult(1);
		// A static reference to the loop-list screen, when present, is told to refresh its result
		// too.
		if (shezhi_tianjiahuilu_Activity.activity != null) {
			shezhi_tianjiahuilu_Activity.activity.SetResult();
		}
		// Closing still goes through ruSendHongwai, so a pending mapping send finishes the
		// activity from its own callback.
		if (isfinish && ruSendHongwai()) {
			finish();
		}
	}

	// 如果更新过红外数据
	private boolean ruSendHongwai() {
		if (isgengxinHongwai) {
			Channel channelHongwai = channelManager.GetChannel(currentChannel.getAddress());
			if (HongwaiYingsheSendUtil.ischaxun(Huilu_XiangqingActivity.this, channelHongwai, 1)) {
				HongwaiYingsheSendUtil yingsheSendUtil = new HongwaiYingsheSendUtil(Huilu_XiangqingActivity.this);
				yingsheSendUtil.setSwitchListener(new MySwitchListener() {

					@Override
					public void queding(Object obj) {
						finish();
					}

					@Override
					public void quxiao() {
						finish();
					}
				});
				yingsheSendUtil.BaocunPeizhi(channelHongwai, false);
				return false;
			}
		}
		return true;
	}

	/**
	 * Runs on the main thread and collects replies from the device callbacks and the timeout
	 * poller; run is cleared after every message, whichever case ran.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(@NonNull Message msgHandler) {
			try {
				switch (msgHandler.what) {
					case 2563:// 映射自定义
						try {
							// A mapping entity is compared with local key names and may prompt the
							// user to push; errors in that comparison are ignored.
							if (null != msgHandler.obj) {
								HongwaiYingsheEntity yingsheEntity = (HongwaiYingsheEntity) msgHandler.obj;
								DuibiZidingyi(yingsheEntity);
							}
						} catch (Exception ignored) {
						}
						break;
					case ZHIXING_ING:
						timeoutHandler.removeCallbacks(myRunnable);
						// The timeout toast appears only while an operation is still marked
						// running; device failures also arrive here because their callbacks send
						// ZHIXING_ING.
						if (run) {
							Mytoast.show(Huilu_XiangqingActivity.this, getResources().getString(R.string.over_time));
						}
						if (progrssDialog != null) {
							progrssDialog.dismiss();
						}
						break;

					case 0:
						timeoutHandler.removeCallbacks(myRunnable);
						String string = (String) msgHandler.obj;
						Mytoast.show(Huilu_XiangqingActivity.this, string);
						if (progrssDialog != null) {
							progrssDialog.dismiss();
						}
						// arg1 1 follows a learn: the screen reloads and the learned position
						// (1-based) is queried again. arg1 2 follows a successful delete: the
						// position's record is removed, then the screen reloads.
						if (msgHandler.arg1 == 1) {
							initData();
							// 查询红外编码
							ChaxunHongwaiBianma(hongwaizhuafaid + 1);
						} else if (msgHandler.arg1 == 2) {
							// 删除数据库的红外编码记录
							hongwai hw = hongwaiManager.GetHONGwaiByaddrAndPositionID(currentChannel.getAddress(), "" + (hongwaizhuafaid + 1));
							hongwaiManager.delete_entity(hw);
							initData();
						}
						break;
					// Follows a completed code query on the integrated type and starts the mapping
					// query, whose reply can lead to the 2563 case.
					case 1034:// 红外查询全部
						if (currentChannel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU) {
							ChaxunYingshe();
						}
						break;
					default:
						break;
				}
				run = false;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
	});

	/**
	 * Maps a backlight key choice to a prompt: 0 and 2 ask to add a group, 1 the basic prompt, 3 a
	 * scene. Each confirmation saves with saves(false); other positions return false.
	 */
	private boolean setXunze(int position) {
		switch (position) {
			case 0:
			case 2: {

				BeiGuangAnjianUtil.tishiTianjiazu(Huilu_XiangqingActivity.this, currentChannel, new BeiguangTishiTianjiaListener() {

					@Override
					public void toFankuan(int from, Object obj) {
						saves(false);
					}
				});
			}
				break;
			case 1: {
				BeiGuangAnjianUtil.tishijichu(Huilu_XiangqingActivity.this, currentChannel, new BeiguangTishiTianjiaListener() {

					@Override
					public void toFankuan(int from, Object obj) {
						saves(false);
					}
				});
			}
				break;
			case 3: {
				BeiGuangAnjianUtil.tishiTianjiaChangjing(Huilu_XiangqingActivity.this, currentChannel, new BeiguangTishiTianjiaListener() {

					@Override
					public void toFankuan(int from, Object obj) {
						saves(false);
						/**
						 * 打开绑定按键设置
						 */
						Sensor sensor = sensorManager.GetSensor(currentChannel.getAddress());
						// The bound-key settings screen gets the sensor's extras only when a
						// sensor with a nonzero id exists at this address; otherwise it opens
						// without them.
						Intent intent = new Intent();
						intent.setClass(Huilu_XiangqingActivity.this, ActSwitchDoubleSetting.class);
						if (sensor != null && sensor.getSensorId() != 0) {
							intent.putExtra("deviceType", getResources().getString(R.string.UIBeiGuangKaiguan8));
							intent.putExtra("id", sensor.getSensorId());
							intent.putExtra("type", sensor.getType());
							intent.putExtra("operateType", OperateType.CHANGE_CONTROL_MATCH);
							intent.putExtra("deviceName", sensor.getName());
							intent.putExtra("deviceAddress", sensor.getAddress());
						}
						startActivity(intent);

					}
				});
			}
				break;
			default:
				return false;
		}
		return true;
	}

	// 显示弹框
	private void showtankuang(final String[] list, final ImageView showIV, final TextView showTV, final int type) {
		// 箭头转
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.rotale_left);
		showIV.startAnimation(anim);
		LayoutInflater inflater2 = LayoutInflater.from(this);
		View shouyevieww = inflater2.inflate(R.layout.dialog_shouye_changyong, null);
		LinearLayout neirong_LL = shouyevieww.findViewById(R.id.neirong_LL);
		neirong_LL.removeAllViews();
		for (int i = 0; i < list.length; i++) {
			View view1 = inflater2.inflate(R.layout.dialog_shouye_changyong_item, null);
			TextView tv = view1.findViewById(R.id.item_TV);
			tv.setText("" + list[i]);
			neirong_LL.addView(view1);
		}

		// The popup is as wide as the anchor text. type 2 moves it up by 40 dp per row; otherwise
		// it moves up by the anchor's height so it covers the anchor.
		final PopupWindow popupWindow = new PopupWindow(shouyevieww, showTV.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		DebugLog.E_DPID(-dip2px(45) * list.length + showTV.getHeight() + "=\n" + dip2px(45) + "=+saomiao_shangdianTV.getHeight()==" + showTV.getHeight());
		if (type == 2) {
			popupWindow.showAsDropDown(showTV, shouyevieww.getMeasuredWidth(), -dip2px(40) * list.length);
		} else {

			popupWindow.showAsDropDown(showTV, shouyevieww.getMeasuredWidth(), -showTV.getHeight());
		}

		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				Animation anim = AnimationUtils.loadAnimation(Huilu_XiangqingActivity.this, R.anim.rotale_right);
				showIV.startAnimation(anim);
			}
		});

		View.OnClickListener click = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean isxianshi = true;

				Integer id = (Integer) v.getTag();
				if (type == 1) {
					// 灯光
					if (ChannelType.isChuangLian(currentChannel.getChannelType())) {
						// 窗帘
						switch (id) {
							case 0:
								currentChannel.setInitialstate("FA");
								break;
							case 1:
								currentChannel.setInitialstate("FB");
								break;
							case 2:
								currentChannel.setInitialstate("00");
								break;
							case 3:
								currentChannel.setInitialstate(Integer.toHexString(25));
								break;
							case 4:
								currentChannel.setInitialstate(Integer.toHexString(50));
								break;
							case 5:
								currentChannel.setInitialstate(Integer.toHexString(75));
								break;

							default:
								break;
						}
						isxianshi = false;
					} else if (currentChannel.getChannelType() == ChannelType.TONGDAO_RGB) {// 触川
						// Choosing open re-adds the colour panel only if none is shown; an
						// all-zero state is first replaced with "FFFFFF64" so the panel opens at a
						// visible colour.
						if (id == 0) {
							if (XinzengLL.getChildCount() == 0) {
								String staStr = TouchuanUtil.puJianchaNum(currentChannel.getInitialstate(), 8);
								if ("00000000".equalsIgnoreCase(staStr)) {
									currentChannel.setInitialstate("FFFFFF64");
									staStr = currentChannel.getInitialstate();
								}
								RGBchannelShangdianView RGBShangdian = new RGBchannelShangdianView(Huilu_XiangqingActivity.this, currentChannel);
								RGBShangdian.setState(staStr);
								XinzengLL.addView(RGBShangdian);
							}
							XinzengLL.setVisibility(View.VISIBLE);
						} else {
							currentChannel.setInitialstate("00");
							XinzengLL.setVisibility(View.GONE);
							tiaoguangLL.setVisibility(View.GONE);
						}

					} else if (MY_Seguan_Tools.isSeGuang(Integer.toHexString(currentChannel.getChannelType())) || ChannelType.isTiaoguang(currentChannel.getChannelType()) || currentChannel.getChannelType() == ChannelType.COLOR_TEMPERATURE) {
						// Opening a dimmable light restores shangdianKai when one is known, else
						// "FF", and rebuilds the slider from that state.
						if (id == 0) {

							if (!StringTool.getIsNull(shangdianKai)) {
								currentChannel.setInitialstate(shangdianKai);
							} else {
								currentChannel.setInitialstate("FF");
							}

							tianjiaTiaoguangView();

						} else {
							currentChannel.setInitialstate("00");
							XinzengLL.setVisibility(View.GONE);
							tiaoguangLL.setVisibility(View.GONE);
						}

					} else {
						if (id == 0) {
							currentChannel.setInitialstate("FF");
						} else {
							currentChannel.setInitialstate("00");
						}
					}
				} else {
					if (type == 2) {
						hongwaizhuafaid = id;
					}
					isxianshi = false;
				}
				// The label always shows the chosen text. Only non-curtain type 1 choices re-check
				// the delay row, because curtains manage their own row in initData.
				showTV.setText("" + list[(int) id]);
				if (isxianshi) {
					// 显示延时
					showYanshi();
				}
				popupWindow.dismiss();
			}
		};
		for (int i = 0; i < list.length; i++) {
			View neirong_LL_ZI = neirong_LL.getChildAt(i);
			neirong_LL_ZI.setTag(i);
			neirong_LL_ZI.setOnClickListener(click);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.saomiao_shangdianTV:// 设备开关
				// The passage from the extras must be set before the group check. When
				// DuoTongdaoUtil.isGroup returns true, the group flow takes over and confirming it
				// closes this screen.
				currentChannel.setPassage(Passage);
				if (DuoTongdaoUtil.isGroup(this, currentChannel, new MySwitchListener() {
					// 组播返回结束当前页面
					@Override
					public void queding(Object obj) {
						finish();
					}

					@Override
					public void quxiao() {

					}
				})) {
					return;
				}

				String kai = getResources().getString(R.string.StrKai);

				// Curtains get three options, or six for the percentage types; index order matches
				// showtankuang. Dimmable lights label the first option with the remembered on
				// level through setViewTishi.
				if (ChannelType.isChuangLian(currentChannel.getChannelType())) {
					// 窗帘
					listStrings = new String[] { getResources().getString(R.string.StrKai), getResources().getString(R.string.StrGuan), getResources().getString(R.string.StrBudong) };
					if (currentChannel.getChannelType() == ChannelType.DENGTOU_OR_CHUANGLIAN || currentChannel.getChannelType() == ChannelType.MENGHUANCHUANGLIAN || currentChannel.getChannelType() == ChannelType.CHUANGLIANDIANJI_JUANLIAN) {
						// 百分比窗帘
						listStrings = new String[] { getResources().getString(R.string.StrKai), getResources().getString(R.string.StrGuan), getResources().getString(R.string.StrBudong), "25%", "50%", "75%" };
					}
				} else if (MY_Seguan_Tools.isSeGuang(Integer.toHexString(currentChannel.getChannelType())) || ChannelType.isTiaoguang(currentChannel.getChannelType()) || currentChannel.getChannelType() == ChannelType.COLOR_TEMPERATURE) {
					// 条光
					if (!StringTool.getIsNull(shangdianKai)) {
						changyong_entity changyong = new changyong_entity();
						changyong.state = shangdianKai;
						kai = setViewTishi(changyong);
					}
					listStrings = new String[] { kai, getResources().getString(R.string.StrGuan)};
				} else {
					listStrings = new String[] { kai, getResources().getString(R.string.StrGuan)};
				}

				showtankuang(listStrings, saomiao_shangdianIV, saomiao_shangdianTV, 1);
				break;
			case R.id.hongwaiLL:
				// The position names come from list, and the choice comes back through onitem,
				// which updates hongwaizhuafaid.
				List<String> hnamelist = new ArrayList<>();
				for (int i = 0; i < list.size(); i++) {
					hnamelist.add(list.get(i).getPositionName());
				}
				myppw.showtankuangNew(hnamelist, hongwaiTV, hongwaiIV, hongwaiTV.getText().toString(), true);
				break;
			case R.id.saomiao_shangdianyanshiLL:
				List<String> yanshilist = new ArrayList<>();
				// Delay choices run from 0s to 10s, 11 entries; saves strips the "s" when storing.
				for (int i = 0; i < 11; i++) {
					yanshilist.add(i + "s");
				}
				myppw.showtankuangNew(yanshilist, saomiao_shangdianyanshiTV, saomiao_shangdianyanshiIV, saomiao_shangdianyanshiTV.getText().toString(), false);
				break;
			case R.id.kaiqi_TV:

				kaiqi();

				break;
			case R.id.shanchu_TV:

				toShanchu();
				break;
			case R.id.kaobei:
				PhoneTools.copyToClipboard(Huilu_XiangqingActivity.this, huilubeikongguanxi_dizhi_TV.getText().toString().trim());
				showToast(this, getResources().getString(R.string.Str_yifuzhichenggong));
				break;
			case R.id.gujianshengjiLL:
				gujianShengji();
				break;
			case R.id.chaxunXiangqingLL:
				huilushiyongXiangqing();

				break;
			case R.id.Tuisong_BT:
				tuisong();
				break;

			case R.id.sewenSB:
				// 滑动切换色温渐变
				if (sewenSB.isToggleOn()) {
					sewenSB.setToggleOff();
				} else {
					sewenSB.setToggleOn();
				}
				tianjiaTiaoguangView(false);
				break;
			case R.id.shipin_IV:

				shipinUI(1);

				break;
			case R.id.beizhuTV:
				final ShowDialog dialog_editShowDialog = new ShowDialog(Huilu_XiangqingActivity.this);
				dialog_editview editView = new dialog_editview(Huilu_XiangqingActivity.this);
				editView.setEditText(currentChannel.getDescription());
				editView.setClickEditListener(new dialog_editview.clickEditListener() {

					@Override
					public void clickEdit(String name) {
						// Spaces are removed from the note, so "a b" becomes "ab". The note stays
						// in memory until saves, and for infrared types it is also read as the key
						// count.
						if (!StringTool.getIsNull(name)) {
							if (name.contains(" ")) {
								name = name.replace(" ", "");
							}
						}

						if (dialog_editShowDialog != null) {
							dialog_editShowDialog.dismiss();
						}
						currentChannel.setDescription(name);
						beizhuTV.setText("备注：" + currentChannel.getDescription());
					}
				});
				dialog_editShowDialog.setView(editView, Gravity.BOTTOM);
				break;
			case R.id.tongbuBT:

				// Lists every other channel of the same type; addresses are compared
				// case-insensitively to leave out the current one.
				List<Channel> zsL = channelManager.GetChannels(currentChannel.getChannelType());
				final List<exitm> sLists = new ArrayList<>();
				for (Channel dz : zsL) {
					if (!dz.getAddress().equalsIgnoreCase(currentChannel.getAddress())) {
						exitm sl = new exitm();
						sl.ID = "" + dz.getChannelId();
						sl.name = dz.getName();
						sl.path = dz.getDescription();
						sLists.add(sl);
					}
				}

				final ShowDialog mshowDialog = new ShowDialog(Huilu_XiangqingActivity.this);
				Showlist showlilst = new Showlist(this);
				showlilst.set_check_box(sLists);
				showlilst.setTitle_text("请选择需要同步的设备");
				showlilst.setOnclick_quedingquxiao_Listener(new OnclickQuedingquxiaoListener() {
					@Override
					public void queding(Object obj) {
						@SuppressWarnings("unchecked")
						List<exitm> lists = (List<exitm>) obj;
						for (int i = 0; i < lists.size(); i++) {
							// Copies the current, possibly unsaved, note to each chosen channel
							// and stores each one right away; IDs come back as strings and are
							// parsed.
							int cid = Integer.parseInt(lists.get(i).ID);
							Channel channel = channelManager.GetChannel(cid);
							channel.setDescription(currentChannel.getDescription());
							channelManager.UpdateChannel(channel);
						}
						Mytoast.show(Huilu_XiangqingActivity.this, "设置完成");
						if (mshowDialog != null) {
							mshowDialog.dismiss();
						}
					}
					@Override
					public void quxiao() {
						if (mshowDialog != null) {
							mshowDialog.dismiss();
						}

					}
				});
				mshowDialog.setView(showlilst);
				break;

			default:
				break;
		}
	}

	/**
	 * 回路关系详情
	 */
	private void huilushiyongXiangqing() {
		// Opens the relation details screen, passing the channel id from the extras.
		Intent intent = new Intent(this, HuiluGuanxiXiangqingActivity.class);
		intent.putExtra("channelid", currentChannelId);
		startActivity(intent);
	}

	private void gujianShengji() {
		// 获取下载目录
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			Uri uri = Uri.parse("content://com.android.externalstorage.documents/document/primary:Download");
			String string = uri.toString();
			DebugLog.E_Z("==" + string);
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("application/octet-stream");
			intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri);
			startActivityForResult(intent, 34953);
			return;
		}
		// Older versions need storage write permission. When it is missing, the request is made
		// and this method returns; onRequestPermissionsResult calls it again once permission is
		// granted.
		boolean quan = initPermission();
		if (!quan) {
			return;
		}
		final ShowDialog showDialog = new ShowDialog(Huilu_XiangqingActivity.this);
		XuanzeWenjianView xuanzeWenjianView = new XuanzeWenjianView(Huilu_XiangqingActivity.this);
		xuanzeWenjianView.setFlag(1);
		xuanzeWenjianView.setOnClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (showDialog != null) {
					showDialog.dismiss();
				}
			}
		});
		xuanzeWenjianView.setXuanzeClickListener(new XuanzeClickListener() {
			@Override
			public boolean xuanzeClick(String path, int flag) {
				if (showDialog != null) {
					showDialog.dismiss();
				}
				// 显示提示框
				WenkongqiDialogViewNew WenkongqiDialogView = new WenkongqiDialogViewNew(Huilu_XiangqingActivity.this, currentChannel);
				WenkongqiDialogView.setShengjiWenjinType(1);
				WenkongqiDialogView.showTishi(path);
				return false;
			}
		});
		showDialog.setView(xuanzeWenjianView);
	}

	/**
	 * 判断权限集合
	 */
	private boolean initPermission() {
		// Returns true only when every listed permission is already granted; otherwise it requests
		// the missing ones with request code 2 and returns false.
		String[] permissions = { Manifest.permission.WRITE_EXTERNAL_STORAGE };
		// 创建一个权限列表，把需要使用而没用授予的的权限存放在这里
		List<String> permissionList = new ArrayList<>();
		// 判断出缺少的权限，存放到 permissionList中
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
				permissionList.add(permission);
			}
		}
		String[] permissionarr = new String[permissionList.size()];
		// 如果 permissionList不为空则有权限没有被授予
		if (!permissionList.isEmpty()) {
			ActivityCompat.requestPermissions(this, permissionList.toArray(permissionarr), 2);
			return false;
		}
		return true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the first result is checked, and the request code is not; a grant restarts the
		// upgrade flow.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			gujianShengji();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 34953 && resultCode == RESULT_OK) {
			try {
				// The content URI is turned into a File, with a separate helper from Android 10
				// on. A null file shows nothing, and any exception is only logged.
				Uri uri = data.getData();
				DebugLog.E_Z("uri" + uri.toString());
				File file = null;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
					file = File_Urltools.uriToFileApiQ(Huilu_XiangqingActivity.this, uri);
				} else {
					file = File_Urltools.uriToFile(uri, Huilu_XiangqingActivity.this);
				}
				if (file != null) {
					WenkongqiDialogViewNew wDialog = new WenkongqiDialogViewNew(Huilu_XiangqingActivity.this, currentChannel);
					wDialog.setShengjiWenjinType(1);
					wDialog.showTishi(file.getAbsolutePath());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 视频内容
	 * 
	 * @param type 1.打开界面
	 */
	private void shipinUI(int type) {

		// type 1 opens the guide for this channel type; any other value only shows or hides the
		// video icon, depending on whether a guide URL exists.
		YindaoUrlUtil.URLTYPE url = YindaoUrlUtil.getUrl(currentChannel.getChannelType());
		if (type == 1) {
			if (url != null) {
				YindaoUrlUtil.StartView(this, url);
			}
		} else {
			if (url != null) {
				shipin_IV.setVisibility(View.VISIBLE);
			} else {
				shipin_IV.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 推送红外
	 */
	private void Tuisong() {
		// Builds a code configuration helper for this channel and asks it to send the push.
		HongwaiBianmaPeizhiUtil hongwaiBianmaPeizhiUtil = new HongwaiBianmaPeizhiUtil(Huilu_XiangqingActivity.this, currentChannel);
		hongwaiBianmaPeizhiUtil.sendTuisong();
	}

	/**
	 * 删除红外同位
	 */
	private void shanchu() {
		// Deletes the learned code at the selected position. It is ignored while another operation
		// runs, and its poller times out after 4 ticks, about four seconds.
		if (run) {
			return;
		}
		run = true;
		MAX_COUNT = 4;
		currentCount = 0;
		progrssDialog = MYProgrssDialog.createProgrssDialog(Huilu_XiangqingActivity.this);
		progrssDialog.shows(progrssDialog, getResources().getString(R.string.StTHongwaibianmaShanchu), 0, 0);
		// 开启超时判断
		timeoutHandler.post(myRunnable);

		controlBL.CloseCunchu(currentChannel.getAddress(), hongwaizhuafaid + 1, new ControlBehavior.CloseChucunListener() {

			@Override
			public void resultCloseChucun(int state, Object description) {
				// A nonzero state sends ZHIXING_ING; since run is still true, the timeout toast is
				// shown.
				if (state == 0) {
					JSONObject jo;
					String showstr = getResources().getString(R.string.StTShanchuchenggong);
					try {
						jo = new JSONObject(description.toString());

					} catch (JSONException e) {
						e.printStackTrace();
						jo = null;
					}
					int shanchuArg1 = 0;
					if (jo != null) {
						int result = 0;
						try {
							result = jo.getInt("result");
							// For the integrated code-library type the device result is treated as
							// success whatever it reports.
							if (currentChannel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU) {
								result = 0;
							}
							switch (result) {
								case 0:
									// 0：成功；
									showstr = getResources().getString(R.string.StTShanchuchenggong);
									isgengxinHongwai = true;

									break;
								case 1:
									showstr = getResources().getString(R.string.StTShibaiChaochuKongjian);
									// 1：失败，超出空间；
									break;

								default:
									break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// On success the local flag is cleared and arg1 2 asks the Handler to
						// delete the record. If the JSON cannot be parsed, the success text is
						// shown with arg1 0 and nothing is reloaded.
						if (result == 0) {
							cunchuBiaozhi(false);
							shanchuArg1 = 2;
						}
					}

					Message message = Message.obtain();
					message.what = 0;
					message.obj = showstr;
					message.arg1 = shanchuArg1;
					handler.sendMessage(message);
				} else {
					handler.sendEmptyMessage(ZHIXING_ING);
				}
			}
		});
	}

	/**
	 * 存储标志，如果标志不存在为添加，否则为修改
	 * 
	 * @param operateType true 为已存储
	 */
	private void cunchuBiaozhi(boolean operateType) {
		// Updates the record for the selected position, flag "T" when stored and "" when cleared.
		// With no record, a new one is added with id max + 1 and a blank name, so setListData
		// keeps showing the default name.
		hongwai hw = list.get(hongwaizhuafaid);
		hw.setSiQidong(operateType ? "T" : "");
		hongwai hongwai = hongwaiManager.GetHONGwaiByaddrAndPositionID(currentChannel.getAddress(), hw.getPositionID());
		if (hongwai == null || hongwai.getId() == 0) {
			int acId = hongwaiManager.GetMaxId();
			hw.setPositionName("");
			hw.setId(acId + 1);
			hw.setAddress(currentChannel.getAddress());
			hw.setSiQidong(hw.getSiQidong());
			hongwaiManager.add_entity(hw);
		} else {
			hongwai.setSpare1(hw.getSpare1());
			hongwai.setSpare2(hw.getSpare2());
			hongwai.setSiQidong(hw.getSiQidong());
			hongwaiManager.Update(hongwai);
		}
	}

	/**
	 * Starts learning a code at the selected position. It times out after 20 ticks, or 35 for the
	 * two code-library infrared types, and is ignored while another operation runs.
	 */
	private void kaiqi() {
		if (run) {
			return;
		}
		run = true;
		MAX_COUNT = 20;
		if (currentChannel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA_MAKU || currentChannel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU) {
			MAX_COUNT = 35;
		}
		currentCount = 0;
		progrssDialog = MYProgrssDialog.createProgrssDialog(Huilu_XiangqingActivity.this);
		progrssDialog.shows(progrssDialog, getResources().getString(R.string.xuexi_dengdaizhong), 0, 0);
		// 开启超时判断
		timeoutHandler.post(myRunnable);

		controlBL.OpenCunchu(currentChannel.getAddress(), hongwaizhuafaid + 1, new ControlBehavior.OpenChucunListener() {

			@Override
			public void resultOpenChucun(int opMode, Object description) {
				DebugLog.E_DPID("code" + opMode);
				if (opMode == 0) {
					JSONObject jo;
					String showstr = getResources().getString(R.string.StrCunchuWancheng);
					try {
						jo = new JSONObject(description.toString());
					} catch (JSONException e) {
						e.printStackTrace();
						jo = null;
					}
					// Result codes 0–3 choose the message text; only 0 marks the position as
					// stored and sets isgengxinHongwai. If the JSON cannot be parsed, the generic
					// completion text is used.
					if (jo != null) {
						int result = 0;
						try {
							result = jo.getInt("result");
							switch (result) {
								case 0:
									// 0：成功；
									showstr = getResources().getString(R.string.StrCunchuWanchengCeshi);
									isgengxinHongwai = true;
									break;
								case 1:
									showstr = getResources().getString(R.string.StrCunchuShibaiChaochu);
									// 1：失败，超出空间；
									break;
								case 2:
									showstr = getResources().getString(R.string.StrXuexiChaoshi);
									// 2：失败，学习超时；
									break;
								case 3:
									showstr = getResources().getString(R.string.StrCunchuShibai);
									// 3：失败，存储失败；
									break;

								default:
									break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (result == 0) {
							// 0：成功；
							cunchuBiaozhi(true);

						}
					}

					// arg1 is 1 whatever the result code, so every reply with opMode 0 reloads the
					// screen and queries the position again.
					Message message = Message.obtain();
					message.what = 0;
					message.obj = showstr;
					message.arg1 = 1;
					handler.sendMessage(message);
				} else {
					handler.sendEmptyMessage(ZHIXING_ING);
				}
			}
		});
	}

	/**
	 * 映射自定义对比
	 */
	private void DuibiZidingyi(HongwaiYingsheEntity yingsheEntity) {
		// 是否包含五路
		boolean hanwuLu = false;
		// The check runs only when some mapped library entry has device class "05"; otherwise the
		// mapping is not compared.
		if (yingsheEntity.getMakuList() != null) {
			for (int i = 0; i < yingsheEntity.getMakuList().size(); i++) {
				if ("05".equals(yingsheEntity.getMakuList().get(i).getMapping_Dev_class())) {
					hanwuLu = true;
				}
			}
		}

		if (hanwuLu) {
			boolean isyizhi = true;
			// 查询数据库
			if (yingsheEntity.getZidingyiList() != null) {
				for (int i = 0; i < yingsheEntity.getZidingyiList().size(); i++) {
					HongwaiItemEntity entity = yingsheEntity.getZidingyiList().get(i);
					// Each custom item's name is read through HongwaiYingsheUtil and compared,
					// ignoring case, with the local record at the item's position, which is parsed
					// as hex ("0A" means position 10).
					String code = entity.getMapping_Button_code();
					// 获取名字
					String mingcheng = HongwaiYingsheUtil.GetStrData(Huilu_XiangqingActivity.this, currentChannel.getAddress(), 1, code);
					int wei = Integer.parseInt(entity.getPosition(), 16);
					hongwai hongwai = hongwaiManager.GetHONGwaiByaddrAndPositionID(currentChannel.getAddress(), wei + "");
					// Names of one character or less are skipped; a missing record or any other
					// name difference counts as a mismatch and ends the loop.
					if (mingcheng.length() > 1) {

						if (hongwai == null || !hongwai.getPositionName().equalsIgnoreCase(mingcheng)) {
							// 不一致
							isyizhi = false;
							break;
						}
					}
				}
			}
			DebugLog.E_Z("-yizhi-" + isyizhi);
			if (!isyizhi) {
				// 显示弹框
				ShowTishiDuibi();
			}
		}

	}

	/**
	 * 显示弹窗提示
	 */
	private void ShowTishiDuibi() {
		String tishi = getResources().getString(R.string.StrHongwaiYingshezhipeizhiBuyizhi);
		final ShowDialog showDialog = new ShowDialog(Huilu_XiangqingActivity.this);
		tianjiachangyong_dialog_view tVi = new tianjiachangyong_dialog_view(Huilu_XiangqingActivity.this, tishi, 5);
		// The confirm button pushes this channel's config, and the other button only closes the
		// prompt.
		tVi.setanniu(getResources().getString(R.string.push), getResources().getString(R.string.act_main_ignore));
		tVi.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {
			@Override
			public void quxiao() {
				// 忽略
				if (showDialog != null) {
					showDialog.dismiss();
				}
			}

			@Override
			public void queding() {
				// 推送
				if (showDialog != null) {
					showDialog.dismiss();
				}
				tuisong();
			}
		});
		showDialog.setView(tVi);
	}

	/**
	 * 推送
	 */
	private void tuisong() {
		// Pushes only this channel, as a one-element list.
		List<huilu> huilus = new ArrayList<huilu>();
		Channel channel = currentChannel;
		huilu hl = new huilu();
		hl.setName(channel.getName());
		hl.setDizhi(channel.getAddress());
		hl.setLeixing(channel.getChannelType() + "");
		hl.setId(channel.getChannelId());
		huilus.add(hl);
		// With no Bluetooth link (type 0) and no remote connection, the push stops after showing
		// the disconnected notice.
		if (Bluetoothtools.BluetoothType == 0 && !ConfigManager.GetisYuancheng()) {
			// 判断是蓝牙还是3G
			YtlAppliction.getInstance().showDialog2(getResources().getString(R.string.StrPeizhiguanliqiDuankai), 0);
			return;
		}
		tuisong_tools tuisong_tools = new tuisong_tools(this, huilus);
		tuisong_tools.setTuisongZongjieListener(new TuisongZongjieListener() {

			@Override
			public void TuisongZongjie(boolean is) {
				DebugLog.E_Z("---推送流程结束---");

			}

		});
		tuisong_tools.tuisong();
	}

	private void toShanchu() {
		String tishi = "";
		final ShowDialog dialog = new ShowDialog(this);
		try {
			// The prompt names the selected position, in Chinese or English depending on
			// YuyanUtil. If the lookup throws, the prompt text stays "".
			String name = list.get(hongwaizhuafaid).getPositionName();
			if (YuyanUtil.GetIsZhong(Huilu_XiangqingActivity.this)) {
				tishi = "删除红外编码后，红外按键控制将会失效，确定要删除“" + name + "”键位的红外编码吗？";
			} else {
				tishi = "After deleting the infrared code, the infrared key control will be invalid. Are you sure you want to delete the infrared code of " + name + "?";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		tianjiachangyong_dialog_view tVi = new tianjiachangyong_dialog_view(this, tishi, 5);
		tVi.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {

			@Override
			public void quxiao() {
				if (dialog != null) {
					dialog.dismiss();
				}
			}

			@Override
			public void queding() {
				if (dialog != null) {
					dialog.dismiss();
				}
				// The delete starts only after the user confirms.
				shanchu();
			}
		});
		dialog.setView(tVi);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A grid tap sends a unit state change for the 1-based position, using a random value from
		// 0 to 999.
		Random r = new Random();
		int st_state = r.nextInt(1000);
		// 单灯操作
		controlBL.changeUnitState(currentChannel.getChannelId(), position + 1, st_state);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// 代表是红外
		if (currentChannel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU) {
			xuanzemingcheng(position);
		} else {
			xiugaimingcheng(position);
		}
		return true;
	}

	/**
	 * 修改名称
	 */
	private void xiugaimingcheng(int position) {
		// The dialog starts with the current name; confirming renames the entry and then selects
		// it.
		final hongwai entity = list.get(position);
		final ShowView showView = new ShowView(this);
		xiugai_mingcheng_dialog_view tianjiamingshengxianView = new xiugai_mingcheng_dialog_view(this);
		tianjiamingshengxianView.setedittext(entity.getPositionName());

		tianjiamingshengxianView.setMyListener(new xiugai_mingcheng_dialog_view.MYonclickListener() {

			@Override
			public void queding(String name, int ret) {
				if (showView.dlg != null) {
					showView.dlg.dismiss();
				}
				setNewname(name, entity);
				setXuanzhong(name);
			}

			@Override
			public void quxiao() {
				if (showView.dlg != null) {
					showView.dlg.dismiss();
				}
			}
		});

		showView.showDialog2(tianjiamingshengxianView);
	}

	private void xuanzemingcheng(int position) {
		final hongwai entity = list.get(position);
		final ShowDialog showDialog = new ShowDialog(this);
		XuanzeXinhaoView xuanze = new XuanzeXinhaoView(this, entity);
		xuanze.setQuedingquxiaoListener(new OnclickQuedingquxiaoListener() {

			@Override
			public void queding(Object obj) {
				if (showDialog != null) {
					showDialog.dismiss();
				}
				try {
					hongwai hongwai = (hongwai) obj;
					if (hongwai != null) {
						// The spare fields from the picker are copied onto the entry before
						// setNewname, so they are stored along with the name.
						entity.setSpare2(hongwai.getSpare2());
						entity.setSpare1(hongwai.getSpare1());
						String name = hongwai.newName;
						setNewname(name, entity);
						setXuanzhong(name);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void quxiao() {
				if (showDialog != null) {
					showDialog.dismiss();
				}
			}
		});
		showDialog.setView(xuanze);
	}

	/**
	 * 选中名称对应的键位
	 */
	private void setXuanzhong(String name) {
		// Selects the first position whose name matches, ignoring case. Without a match the index
		// is unchanged, but the label still shows the name.
		for (int i = 0; i < list.size(); i++) {
			hongwai hw = list.get(i);
			if (name.equalsIgnoreCase(hw.getPositionName())) {
				hongwaizhuafaid = i;
				break;
			}
		}
		hongwaiTV.setText(name);
		hongwai_LL.startAnimation(AnimationUtils.loadAnimation(this, R.anim.actionsheet_dialog_in));
	}

	/**
	 * 设置新名字
	 */
	private void setNewname(String newName, hongwai entity) {
		// A name equal to the current one, ignoring case, is ignored. A name already stored for
		// this address, or already used by another grid entry, is refused with a toast.
		if (newName.equalsIgnoreCase(entity.getPositionName())) {
			return;
		}
		int count = hongwaiManager.Gethongwai_Name(newName, currentChannel.getAddress());
		if (count == 0) {
			boolean exist = false;
			for (int i = 0; i < list.size(); i++) {
				hongwai hw = list.get(i);
				if (newName.equalsIgnoreCase(hw.getPositionName())) {
					exist = true;
					break;
				}
			}
			if (exist) {
				showToast(Huilu_XiangqingActivity.this, getResources().getString(R.string.name_exist));
				return;
			}
			try {
				hongwai hongwai = hongwaiManager.GetHONGwaiByaddrAndPositionID(currentChannel.getAddress(), entity.getPositionID());
				// An existing record is updated in place; otherwise the entry is inserted with id
				// max + 1 and this channel's address.
				if (hongwai != null && hongwai.getId() != 0) {
					hongwai.setPositionName(newName);
					hongwai.setSpare1(entity.getSpare1());
					hongwai.setSpare2(entity.getSpare2());
					hongwaiManager.Update(hongwai);
				} else {
					int acId = hongwaiManager.GetMaxId();
					entity.setId(acId + 1);
					entity.setAddress(currentChannel.getAddress());
					entity.setPositionName(newName);
					hongwaiManager.add_entity(entity);
				}

				// Marks light data as changed. The label is renamed only if it showed the old
				// name; the grid is then refreshed.
				Appstore.isgengxin_dengguang = true;
				if (hongwaiTV.getText().toString().equalsIgnoreCase(entity.getPositionName())) {
					hongwaiTV.setText(newName);
				}
				entity.setPositionName(newName);
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			showToast(Huilu_XiangqingActivity.this, getResources().getString(R.string.name_exist));
		}
	}

	@Override
	public void onitem(Object obj) {
		@SuppressWarnings("unchecked")
		Map<String, Object> map = (Map<String, Object>) obj;
		// The map from Myppw carries the anchor view id and the chosen index; only key-position
		// choices change hongwaizhuafaid.
		int viewid = (Integer) map.get("viewid");
		int id = (Integer) map.get("id");

		switch (viewid) {
			case R.id.hongwaiTV:
				hongwaizhuafaid = id;
				break;
			default:
				break;
		}
	}

	// 刷新界面UI
	@Override
	public void refreshTitle() {
		// The title bar background is reapplied whenever the base class refreshes the title.
		super.refreshTitle();
		titleBarUI.setBeijing();
	}
}
