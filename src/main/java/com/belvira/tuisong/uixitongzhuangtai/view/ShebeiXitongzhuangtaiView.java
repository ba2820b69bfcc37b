/*
 * A FrameLayout that asks the default controller for each device's signal and fault status, lists
 * the results under an overall normal or abnormal banner, and lets the user correct a device's
 * type or start self-recovery. Gengxin starts a query and a 25-second timer. Results come back
 * through returnChaxunShebei as message 1, and a timeout comes back as message 3. Self-recovery
 * sends command 3204, and its reply arrives through returnData as message 4. All of these run
 * through mHandler, which is the only place the list and banner are rebuilt. The adapter and the
 * row dialogs share the list field and index into it by row position.
 */
package com.belvira.tuisong.uixitongzhuangtai.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvira.Activity.Huilu_XiangqingActivity;
import com.belvira.R;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.entities.common.OperateType;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.tools.KaiguanTiaozhuanUtil;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.StringTool;
import com.belvira.tools.YuyanUtil;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.adapter.SCNXitongZhuangtaiAdapter;
import com.belvira.tuisong.entity.SignalEntity;
import com.belvira.tuisong.listener.FinishListener;
import com.belvira.tuisong.listener.JiekongDiaoyongWanchengListener;
import com.belvira.tuisong.listener.MRequestListener;
import com.belvira.tuisong.listener.ShebeiXinhaoChaxunListener;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.tools.GatewayUDPUtil;
import com.belvira.tuisong.tools.LeixingTihuanUtil;
import com.belvira.tuisong.tools.TouchuanBL;
import com.belvira.ui.Mytoast;
import com.belvira.view.dialog.ZihuifuShuomingView;
import com.belvira.view.tianjiachangyong_dialog_view;
import com.belvira.view.tianjiachangyong_dialog_view.on_click_Listener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: ShebeiXitongzhuangtaiView
 * @Description:设备系统状态
 *
 */
public class ShebeiXitongzhuangtaiView extends FrameLayout implements
		View.OnClickListener, ShebeiXinhaoChaxunListener, MRequestListener {

	private ListView ListViewTV;
	private SCNXitongZhuangtaiAdapter adapter;
	private Context context;

	private LinearLayout xitongshowLL, beijings_LL, xinhaoqiandu_LL;
	private TextView zhuangtai_TV, banben_TV, zhukongJiedian_TV;
	private Button xiazai_BT, xinhaoqiandu_BT;

	private TouchuanBL touchuanBL;
	/**
	 * Rows shown by the adapter; the handler replaces it with the deduplicated result list, and
	 * row buttons index into it by position.
	 */
	private List<SignalEntity> list;

	/**
	 * Timeout timer armed by Gengxin; the handler cancels it on any message.
	 */
	private Timer timer;

	private MYProgrssDialog progressDialog;

	private SensorManager sensorManager;
	private ChannelManager channelManager;
	private ControllerManager controllerManager;

	public List<SignalEntity> getList() {
		return list;
	}

	/**
	 * The Handler binds to the Looper of the thread that builds the view, so listener callbacks
	 * from other threads reach the views only through this callback.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message message) {
			// Cancelling here stops the 25-second timeout from posting message 3 once a reply has
			// been handled.
			if (timer != null) {
				timer.cancel();
			}
			try {
				switch (message.what) {
				case 1: {
					ListViewTV.setVisibility(View.VISIBLE);
					xinhaoqiandu_LL.setVisibility(View.GONE);
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					// A null result is treated as empty, which leaves no faulty rows, so the
					// banner turns green.
					List<SignalEntity> list = (List<SignalEntity>) message.obj;
					if (list == null) {
						list = new ArrayList<>();
					}
					Map<String, Integer> map = new HashMap<String, Integer>();
					// Removes repeated addresses and keeps the first one; i-- re-checks the same
					// index after a removal. For addresses A, B, A, rows 0 and 1 stay, row 2 is
					// removed, and the size ends at 2. The message's list is changed in place.
					for (int i = 0; i < list.size(); i++) {
						SignalEntity obj = list.get(i);
						// The address is the fallback display name; a non-empty sensor or channel
						// name replaces it below.
						obj.dev_name = obj.getDev_addr();
						if (!(map.containsKey(obj.getDev_addr()))) {
							map.put(obj.getDev_addr(), i);
						} else {
							list.remove(i);
							i--;
							continue;
						}
						// In remote mode, a faulty row whose first fault byte is non-zero is
						// flagged up front so its self-recovery button shows.
						if (!"00".equals(list.get(i).Dev_fault)
								&& ConfigManager.GetisYuancheng()) {
							if (list.get(i).getDev_faults()[0] != 0) {
								obj.isZihuifu = true;
							}
						}
						// Sign "1" is looked up as a sensor and "2" as a channel; any other sign
						// keeps the address as its name and leaves its type unchanged.
						if ("1".equalsIgnoreCase(obj.getDev_sign())) {
							Sensor sensor = sensorManager.GetSensor(obj
									.getDev_addr());
							if (!StringTool.getIsNull(sensor.getName())) {
								obj.dev_name = sensor.getName();
							}
							obj.type = sensor.getType();
						} else if ("2".equalsIgnoreCase(obj.getDev_sign())) {
							Channel channel = channelManager.GetChannel(obj
									.getDev_addr());
							if (!StringTool.getIsNull(channel.getName())) {
								obj.dev_name = channel.getName();
							}
							obj.type = channel.getChannelType();
						}
					}
					ShebeiXitongzhuangtaiView.this.list = list;
					// One row whose Dev_fault is not "00" is enough to give the maroon abnormal
					// banner.
					boolean iszhengchang = true;
					for (int i = 0; i < list.size(); i++) {
						if (!"00".equals(list.get(i).Dev_fault)) {
							iszhengchang = false;
						}
					}
					if (iszhengchang) {
						beijings_LL.setVisibility(View.VISIBLE);
						beijings_LL.setBackgroundColor(getResources().getColor(
								R.color.lvse));
						zhuangtai_TV.setText(R.string.ui_zhengchang);

					} else {
						beijings_LL.setVisibility(View.VISIBLE);
						beijings_LL.setBackgroundColor(getResources().getColor(
								R.color.maroon));
						zhuangtai_TV.setText(R.string.ui_yichang);

					}
					// The adapter gets the same list object as the field, so positions from row
					// clicks match the entries that LeixingJiuzheng and quedonghuifu read.
					adapter.updata(ShebeiXitongzhuangtaiView.this.list);
					adapter.notifyDataSetChanged();

					// Reports 0 for a finished query here and 1 for a timeout in case 3.
					if (jiekongDiaoyongWanchengListener != null) {
						jiekongDiaoyongWanchengListener.jiekouwancheng(0);
					}
					break;
				}

				// Reply to the self-recovery command: arg1 holds the cmdType given to returnData,
				// and 0 counts as success.
				case 4: {
					if (message.arg1 == 0) {
						Mytoast.show(context, context
								.getString(R.string.str_setup_succeed));
						showTishiZiHuifu();
					} else {
						Mytoast.show(context, context
								.getString(R.string.str_setup_fail));
					}
				}
					break;
				// Timeout: shows the "not queried" banner and the retry block with
				// xinhaoqiandu_BT, and hides the list.
				case 3: {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					beijings_LL.setVisibility(View.VISIBLE);
					beijings_LL.setBackgroundColor(getResources().getColor(
							R.color.xiaji));
					zhuangtai_TV.setText(R.string.UIWeichaxun);
					xinhaoqiandu_LL.setVisibility(View.VISIBLE);
					ListViewTV.setVisibility(View.GONE);
					if (jiekongDiaoyongWanchengListener != null) {
						jiekongDiaoyongWanchengListener.jiekouwancheng(1);
					}
				}

					break;
				}
			} catch (Exception e) {
				// An exception thrown while handling a message is printed, and the rest of that
				// case is skipped.
				e.printStackTrace();
			}
			return false;
		}
	});
	private FinishListener finishListener;
	private JiekongDiaoyongWanchengListener jiekongDiaoyongWanchengListener;

	public ShebeiXitongzhuangtaiView(@NonNull Context context) {
		super(context);
		init(context);
	}

	/**
	 * The order matters: the layout must be inflated before initView looks up views, and initView
	 * creates the managers that initdata uses. Because initdata calls Gengxin, the query starts
	 * during construction.
	 */
	private void init(Context context) {
		this.context = context;
		inflate(context, R.layout.layout_xitongzhuangtai_view, this);
		initView();
		initdata();
		click();
	}

	private void initView() {
		ListViewTV = findViewById(R.id.ListViewTV);
		xitongshowLL = findViewById(R.id.xitongshowLL);
		beijings_LL = findViewById(R.id.beijings_LL);
		zhuangtai_TV = findViewById(R.id.zhuangtai_TV);
		xiazai_BT = findViewById(R.id.xiazai_BT);
		banben_TV = findViewById(R.id.banben_TV);
		zhukongJiedian_TV = findViewById(R.id.zhukongJiedian_TV);
		xinhaoqiandu_BT = findViewById(R.id.xinhaoqiandu_BT);
		xinhaoqiandu_LL = findViewById(R.id.xinhaoqiandu_LL);
		xitongshowLL.setVisibility(View.VISIBLE);
		xiazai_BT.setVisibility(View.INVISIBLE);
		banben_TV.setVisibility(View.GONE);
		channelManager = new ChannelManager();
		sensorManager = new SensorManager();
		controllerManager = new ControllerManager();
		touchuanBL = new TouchuanBL(context);
	}

	private void initdata() {
		list = new ArrayList<>();
		adapter = new SCNXitongZhuangtaiAdapter(list, context);
		// Row buttons (jiuzhengBT, zhudongHuifuBT) are routed to this view's onClick.
		adapter.setClickListener(this);
		ListViewTV.setAdapter(adapter);
		
		Controller controller = controllerManager.GetDefaultController();
		// An address is accepted only if it is non-empty and exactly 8 characters long; Gengxin
		// applies the same check.
		if (!StringTool.getIsNull(controller.getAddress())
				&& controller.getAddress().length() == 8) {
			zhukongJiedian_TV.setText(controller.getAddress());
		}
		Gengxin();
	}

	private void click() {
		xinhaoqiandu_BT.setOnClickListener(this);
	}

	/**
	 * Instruction text kept by quedonghuifu and reused in the success popup after a 3204 reply.
	 */
	private String contentbuf;

	/**
	 * 
	 * @Title: showTishiZiHuifu
	 * @Description: 自恢复设置成功后弹窗提示
	 */
	private void showTishiZiHuifu() {
		final ShowDialog showDialog = new ShowDialog(context);
		ZihuifuShuomingView chufashuomingView = new ZihuifuShuomingView(context);
		// The popup body is the saved instructions, a tab, then the caution notice.
		chufashuomingView.setContext((contentbuf + "\t" + context
				.getString(R.string.StrZihuifuChenggongZhuyishixiang)));
		chufashuomingView.setTitleTV(context
				.getString(R.string.StrZihuifuChenggong));
		chufashuomingView
				.setClick(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (showDialog != null) {
							showDialog.dismiss();
						}
					}
				});
		showDialog.setView(chufashuomingView);
	}

	/**
	 * 
	 * @Title: setFinishListener
	 * @Description: 类型替换完成 关闭界面监听
	 * @return void
	 */
	public void setFinishListener(FinishListener finishListener) {
		this.finishListener = finishListener;
	}

	public void setJiekongDiaoyongWanchengListener(
			JiekongDiaoyongWanchengListener jiekongDiaoyongWanchengListener) {
		this.jiekongDiaoyongWanchengListener = jiekongDiaoyongWanchengListener;
	}

	/**
	 * Toggled by showZihuifu and passed to quedonghuifu as jianchazhengchang.
	 */
	boolean iskaiqiflag = false;

	/**
	 * 
	 * @Title: showZihuifu
	 * @Description: 切换自恢复状态
	 */
	public void showZihuifu() {
		// When the flag is turned off, fault-free rows lose their recovery flag and faulty rows
		// keep theirs. When it is turned on, every row is flagged unless its second fault byte is
		// non-zero. For example, a row with fault "00" and byte [1] equal to 0 is shown when on
		// and hidden when off.
		iskaiqiflag = !iskaiqiflag;
		for (int i = 0; i < list.size(); i++) {
			if (!iskaiqiflag) {
				if ("00".equals(list.get(i).Dev_fault)) {
					list.get(i).isZihuifu = false;
				}
			} else {
				list.get(i).isZihuifu = true;
				if (list.get(i).getDev_faults()[1] != 0) {
					list.get(i).isZihuifu = false;
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 
	 * @Title: Gengxin
	 * @Description: 更新
	 * @return void
	 */
	private void Gengxin() {
		ListViewTV.setVisibility(View.VISIBLE);
		xinhaoqiandu_LL.setVisibility(View.GONE);
		beijings_LL.setVisibility(View.GONE);
		// controllerID stays null unless the address is 8 characters long; a null ID gives the
		// no-gateway toast and starts no query or timer.
		String controllerID = null;
		Controller controller = controllerManager.GetDefaultController();
		if (!StringTool.getIsNull(controller.getAddress())
				&& controller.getAddress().length() == 8) {
			controllerID = controller.getAddress();
		}
		if (controllerID != null) {
			// Stale rows are cleared before the query so they are not shown while waiting.
			list.clear();
			adapter.notifyDataSetChanged();
			progressDialog = MYProgrssDialog.createProgrssDialog(context);
			progressDialog.shows(progressDialog, getResources().getString(R.string.str_please_wait)
					+ "...", 0, 0);
			timer = new Timer();
			// After 25000 ms with no reply, message 3 switches the view to the timeout state.
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					mHandler.sendEmptyMessage(3);
				}
			}, 25000);
			// Remote mode sends command 2217 with no payload over the gateway UDP utility. Local
			// mode asks TouchuanBL using the controller address. Both report back through
			// returnChaxunShebei.
			if (ConfigManager.GetisYuancheng()) {
				GatewayUDPUtil udpUtil = new GatewayUDPUtil(context);
				udpUtil.setShebeiXinhaoChaxunListener(this);

				udpUtil.SendData(null, 2217, false);
			} else {
				touchuanBL.setShebeiXinhaoChaxunListener(this);
				touchuanBL.ChaxunShebeizhuangtaiXinhao(controllerID);
			}
		} else {
			jichuActivity.showToast(context, context.getResources().getString(
					R.string.StrWeibangdingWangguan));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xinhaoqiandu_BT:
			Gengxin();
			break;
		case R.id.jiuzhengBT:
			// The view's tag is cast to int and used as an index into list.
			LeixingJiuzheng((int) v.getTag());
			break;
		case R.id.zhudongHuifuBT:
			quedonghuifu((int) v.getTag(), iskaiqiflag);
			break;
		}
	}

	/**
	 * 
	 * @Title: LeixingJiuzheng
	 * @Description: 类型纠正
	 * @return void
	 */
	private void LeixingJiuzheng(int position) {
		// Asks the user to confirm changing the stored type (type) to the detected one (mtype). On
		// confirm, it replaces the type, opens the matching settings screen, and signals
		// finishListener.
		final SignalEntity signal = list.get(position);
		final ShowDialog showDialog = new ShowDialog(context);

		String stringExtra = "发现设备\u201c" + signal.dev_name
				+ "\u201d的类型与实际类型不一致，请更正为实际类型。";
		String content = "需要将“"
				+ LeixingTihuanUtil.getLeixingStr(signal.type)
				+ "”更正为" + "“"
				+ LeixingTihuanUtil.getLeixingStr(signal.mtype) + "”,"
				+ "这会更改或删除您的配置！确定更正吗？";

		tianjiachangyong_dialog_view tianjiachangyong_dialog_view = new tianjiachangyong_dialog_view(
				context, stringExtra, 6);
		tianjiachangyong_dialog_view.setcontext(content);

		tianjiachangyong_dialog_view
				.setClick_Listener(new on_click_Listener() {

					@Override
					public void quxiao() {
						if (showDialog != null) {
							showDialog.dismiss();
						}

					}

					@Override
					public void queding() {
						if (showDialog != null) {
							showDialog.dismiss();
						}
						// For a sensor, a new Channel carries the sensor's address and type. For a
						// channel, the stored record is used. Any other sign passes an empty
						// Channel to Tihuan.
						Channel channel = new Channel();
						if ("1".equalsIgnoreCase(signal.getDev_sign())) {
							Sensor sensor = sensorManager.GetSensor(signal
									.getDev_addr());
							channel.setAddress(sensor.getAddress());
							channel.setChannelType(sensor.getType());
						} else if ("2".equals(signal.getDev_sign())) {
							channel = channelManager.GetChannel(signal
									.getDev_addr());
						}
						LeixingTihuanUtil.Tihuan(channel, signal.mtype);
						// The screen is chosen by the new type. A non-channel type or a beiguang
						// type opens the sensor page, with the sensor re-read after the
						// replacement. Anything else opens the channel detail activity.
						if (!ChannelType.isChannelType(signal.mtype)
								|| SensorType.isBeiguang(signal.mtype)) {// 感应设备
							Sensor sensor = sensorManager.GetSensor(signal
									.getDev_addr());
							KaiguanTiaozhuanUtil.toKaiguanTiaozhuan(context,
									sensor, sensor.getType());
						} else {
							Channel channel2 = channelManager
									.GetChannel(signal.getDev_addr());
							Intent intent = new Intent(context,
									Huilu_XiangqingActivity.class);
							intent.putExtra("deviceType",
									channel2.getChannelType());
							intent.putExtra("deviceName", channel2.getName());
							intent.putExtra("id", channel2.getChannelId());
							intent.putExtra("deviceAddress",
									channel2.getAddress());
							intent.putExtra("isGroup", 0);
							// Infrared channel types get type 1 and the default controller's ID;
							// all other channel types open in CHANGE_CONTROL_MATCH mode.
							if (channel2.getChannelType() == ChannelType.INFRARED
									|| channel2.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA_MAKU) {
								int controllerId = controllerManager.GetDefaultController().getControllerId();
								intent.putExtra("type", 1);
								intent.putExtra("controllerId", controllerId);
							} else {
								intent.putExtra("operateType",
										OperateType.CHANGE_CONTROL_MATCH);
							}
							context.startActivity(intent);
						}
						Mytoast.show(context, "替换完成");
						if (finishListener != null) {
							finishListener.tofinish();
						}
					}
				});

		showDialog.setView(tianjiachangyong_dialog_view);
	}

	/**
	 * 
	 * @Title: quedonghuifu
	 * @Description: 确定自恢复
	 * @return void
	 */
	private void quedonghuifu(final int position, final boolean jianchazhengchang) {
		// Self-recovery confirmation. If jianchazhengchang is true and the row has no fault, the
		// first dialog shows only the StrZihuifuWeiFaxian title, and confirming it re-enters with
		// false. Otherwise the title becomes the confirm question and the body becomes the
		// 10-minute instructions, and confirming sends command 3204.
		final SignalEntity signal = list.get(position);
		final ShowDialog showDialog = new ShowDialog(context);
		String string = context.getString(R.string.StrZihuifuWeiFaxian);

		String content = "您确定要对设备\t“" + signal.dev_name + "("
				+ signal.getDev_addr() + ")”\t设置进行自恢复操作吗？";

		if (!YuyanUtil.GetIsZhong(context)) {
			content = "Are you sure you want to self recover the device \u201c "
					+ signal.dev_name
					+ " ("
					+ signal.getDev_addr()
					+ ") \u201d  settings?";
		}
		if (jianchazhengchang == true && "00".equals(signal.Dev_fault)) {
			content = null;
		} else {
			String stringExtra = context
					.getString(R.string.StrZihuifuTongleixing);
			String stringExtra2 = context
					.getString(R.string.StrZihuifuShebeishangxian);
			if ("1".equalsIgnoreCase(signal.getDev_sign())) {
				stringExtra = SensorType.GetSensorType_String(context,
						signal.type);
				stringExtra2 = context.getString(R.string.StrZihuifukaiguanandong);
				// These sensor type codes switch the second instruction to the power-on or
				// infrared-trigger text; other sensors keep the switch-press text.
				if (269 == signal.type
						|| 290 == signal.type
						|| 271 == signal.type
						|| 277 == signal.type) {
					stringExtra2 = context.getString(R.string.StrZihuifuShebeitongdian);
				} else if (267 == signal.type
						|| 268 == signal.type) {
					stringExtra2 = context.getString(R.string.StrZihuifuhongwaichufa);
				}
			} else if ("2".equalsIgnoreCase(signal.getDev_sign())) {
				stringExtra = ChannelType.GetChannelType_String(context,
						signal.type);
				stringExtra2 = context.getString(R.string.StrZihuifuShebeitongdian);

				if (SensorType.isBeiguang(signal.type)) {
					stringExtra2 = context.getString(R.string.StrZihuifukaiguanandong);
				}
			}
			// The Chinese or English instruction is built from the device type name and the action
			// chosen above.
			String stringExtra3 = "设置后10分钟内，请使用" + stringExtra + "设备，"
					+ stringExtra2 + ".系统将自动替换为新设备。";
			if (!YuyanUtil.GetIsZhong(context)) {
				stringExtra3 = "Within 10 minutes after setting, please use "
						+ stringExtra
						+ " device, "
						+ stringExtra2
						+ ". The system will automatically replace it with a new device.";
			}

			// The question moves into the dialog title, and the instructions become its body.
			string = content;
			content = stringExtra3;
		}
		// Kept for showTishiZiHuifu. It is null after the first step of the two-step path, but the
		// second call sets it again before anything is sent.
		contentbuf = content;
		tianjiachangyong_dialog_view tianjiachangyong_dialog_view = new tianjiachangyong_dialog_view(
				context, string, 6);
		if (!StringTool.getIsNull(content)) {
			tianjiachangyong_dialog_view.setcontext(content);
		}

		tianjiachangyong_dialog_view
				.setClick_Listener(new on_click_Listener() {

					@Override
					public void quxiao() {
						if (showDialog != null) {
							showDialog.dismiss();
						}

					}

					@Override
					public void queding() {
						if (showDialog != null) {
							showDialog.dismiss();
						}
						// Confirming the "no fault found" dialog only opens the real confirmation,
						// with the check turned off.
						if (jianchazhengchang == true) {
							quedonghuifu(position, false);
						} else {
							sendData(signal);
						}

					}
				});

		showDialog.setView(tianjiachangyong_dialog_view);
	}

	/**
	 * The type is read fresh from the sensor or channel record, and stays 0 if the sign is neither
	 * "1" nor "2". Type and time_len are sent as hex strings: type 269 becomes "10d" and time_len
	 * 10 becomes "a". The reply comes through returnData.
	 */
	private void sendData(SignalEntity entity) {
		int type = 0;

		if ("1".equals(entity.getDev_sign())) {
			Sensor sensor = sensorManager.GetSensor(entity.getDev_addr());
			type = sensor.getType();
		} else if ("2".equals(entity.getDev_sign())) {
			Channel channel = channelManager.GetChannel(entity.getDev_addr());
			type = channel.getChannelType();
		}
		int time_len = 10;
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("addr", entity.getDev_addr());
			jsonObject.put("type", Integer.toHexString(type));
			jsonObject.put("time_len", Integer.toHexString(time_len));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String data = jsonObject.toString();
		GatewayUDPUtil gatewayUDPUtil = new GatewayUDPUtil(context);
		gatewayUDPUtil.setmRequestListener(this);
		gatewayUDPUtil.SendData(data, 3204, false);
	}

	@Override
	public void returnChaxunShebei(List<SignalEntity> list) {
		// The result is posted to mHandler so the list and views are changed on the handler's
		// thread.
		Message message = Message.obtain();
		message.obj = list;
		message.what = 1;
		mHandler.sendMessage(message);
	}

	@Override
	public void returnData(int cmdType, Object obj) {
		// Only cmdType is forwarded, in arg1; the reply object is not passed on.
		Message message = Message.obtain();
		message.arg1 = cmdType;
		message.what = 4;
		mHandler.sendMessage(message);
	}

}
