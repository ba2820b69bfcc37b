/*
 * Shows and applies the backlight-switch settings for one channel: the control mode, backlight
 * brightness, the text-indicator flag and the power-on state of the text lamps. Construction
 * inflates the layout, wires listeners and then fills the views from the channel parameter,
 * ConfigManager and the room's sensors. Choosing a mode runs through a popup list whose picked
 * text is mapped back to an index in names, and that index is shared in selectinext until the
 * confirm button passes it to setXunze. setXunze compares it with the stored channel, runs a
 * mode-specific prompt and reports a result code through the BaocunListener. The mode paths read
 * channel, so they need the view built with the Channel constructor.
 */
package com.belvira.tuisong.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvira.Activity.ActSwitchDoubleSetting;
import com.belvira.R;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.OperateType;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.UP_version;
import com.belvira.tools.KaiguanTiaozhuanUtil;
import com.belvira.tools.StringTool;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.listener.BaocunListener;
import com.belvira.tuisong.listener.BeiguangTishiTianjiaListener;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.tools.BeiGuangAnjianUtil;
import com.belvira.tuisong.tools.BeiguangTypeUtil;
import com.belvira.ui.Myppw;
import com.belvira.ui.SwitchButton;
import com.belvira.view.tianjiachangyong_dialog_view;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click listener for the rows and toggles and as the Myppw callback for the mode
 * popup; the AdapterView callback does nothing.
 */
public class BeiguangmoshiShezhiView extends FrameLayout implements View.OnClickListener, AdapterView.OnItemClickListener, Myppw.MyclickListener {
	private Context context;
	private LinearLayout kongzhimoshiLL;
	private TextView kongzhimoshiTV;
	private ImageView kongzhimoshiIV;
	private TextView shuomingTV;
	private Button queding_BT;
	private SeekBar dingguangitem_seekBar;
	private TextView LiangduTV;
	private LinearLayout moshi_LL, ShangdianLL;
	private SwitchButton switchButton;

	// 背光开关显示文字指示
	private SwitchButton BeiguangWenziZhishiSB;
	private LinearLayout BeiguangWenziZhishiLL;
	private LinearLayout zhaungtaiLL;
	private TextView BeiguangBiaotiTV;

	/**
	 * Parallel arrays indexed by mode number 0 to 4: the display name and the explanation text
	 * shown under the picker.
	 */
	private String[] names, shuomings;
	/**
	 * Index into names and shuomings of the chosen mode; it stays 2 (wired-switch simulation) when
	 * the channel has no parameter.
	 */
	private int selectinext = 2;
	private SensorManager sensorManager;
	private Channel channel;

	private Myppw myppw;
	private List<String> xuanzeList;
	private ChannelManager channelManager;

	/**
	 * Receives the result code of a mode change; 0 is reported when the mode is unchanged or no
	 * prompt is shown.
	 */
	private BaocunListener baocunListener;

	public BeiguangmoshiShezhiView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public BeiguangmoshiShezhiView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public BeiguangmoshiShezhiView(@NonNull Context context, Channel channel) {
		super(context);
		this.channel = channel;
		init(context);
	}

	/**
	 * The layout must be inflated before any findViewById call, and myppw must exist before
	 * initClick registers this view as its listener.
	 */
	private void init(Context context) {
		this.context = context;

		inflate(context, R.layout.beiguang_moshi_shezhi, this);
		moshi_LL = findViewById(R.id.moshi_LL);
		kongzhimoshiLL = findViewById(R.id.kongzhimoshiLL);
		kongzhimoshiTV = findViewById(R.id.kongzhimoshiTV);
		kongzhimoshiIV = findViewById(R.id.kongzhimoshiIV);
		shuomingTV = findViewById(R.id.shuomingTV);
		queding_BT = findViewById(R.id.queding_BT);
		dingguangitem_seekBar = findViewById(R.id.dingguangitem_seekBar);
		LiangduTV = findViewById(R.id.LiangduTV);
		ShangdianLL = findViewById(R.id.ShangdianLL);
		switchButton = findViewById(R.id.switchButton);

		BeiguangWenziZhishiLL = findViewById(R.id.BeiguangWenziZhishiLL);
		BeiguangWenziZhishiSB = findViewById(R.id.BeiguangWenziZhishiSB);
		zhaungtaiLL = findViewById(R.id.zhaungtaiLL);
		BeiguangBiaotiTV = findViewById(R.id.BeiguangBiaotiTV);

		// The text-indicator row starts hidden and no code here shows it again, though its toggle
		// is still set in initData.
		BeiguangWenziZhishiLL.setVisibility(View.GONE);
		channelManager = new ChannelManager();
		sensorManager = new SensorManager();
		myppw = new Myppw(context);
		initClick();
		initData();

	}

	private void initData() {
		names = new String[] { "兼容模式", "场景控制模式", "有线开关模拟模式", "服务状态模式", "高级模式" };
		shuomings = new String[] { "说明：背光指示灯效果与背光开关1.0一致，为了简化使用操作，背光灯做为一个整体被控制，不单独控制每个按键的背光指示灯",

				"说明：背光指示灯与自身背光开关自动关联，实现用户按下某一按键时，按键对应的背光指示灯亮起，其他按键背光指示灯关闭",
				"说明：模拟有线开关的控制效果，按键的背光指示灯与按键所控设备形成控制组，实现灯光的控制与背光指示灯一致；如果按键控制场景或区域，则背光指示灯会添加至场景或区域，实现控制效果与背光指示灯一致。\n注意，该模式下背光开关的一个按键只能控制一个场景、区域或单灯设备",
				"说明：房间内存在“请打扫”、“请勿打扰”服务状态名称的灯光时，模式生效后会自动添加3个场景，两个服务状态灯形成互锁效果，场景中同时控制背光指示灯。\n注意：该模式下背光开关仅支持单键循环",
				"说明：所有背光指示灯均可以作为独立的被控对象，用户可以进行任意的配置" };

		if (channel == null || StringTool.getIsNull(channel.getParam())) {
		} else {
			// The parameter must be numeric or parseInt throws here. An index past the end is
			// clamped, so a parameter of "7" selects index 4.
			int shishiint = Integer.parseInt(channel.getParam());
			selectinext = shishiint >= names.length ? names.length - 1 : shishiint;
		}
		kongzhimoshiTV.setText(names[selectinext]);
		shuomingTV.setText(shuomings[selectinext]);
		queding_BT.setVisibility(View.VISIBLE);
		// 遍历房间背光，如果房间内存在背光灯，则显示，否则不显示
		try {
			// The status area with brightness and the text-indicator toggle is shown only when the
			// room has an old-style backlight sensor and no new-style one.
			List<Sensor> ss = sensorManager.GetAllSensors();
			// 是否存在新版背光
			boolean isxinBeiguang = false;
			for (int i = 0; i < ss.size(); i++) {
				if (true == SensorType.isNewBeiguang(ss.get(i).getType())) {
					isxinBeiguang = true;
					break;
				}
			}
			// 是否存在背光
			boolean isLaoBeiguang = false;
			for (int i = 0; i < ss.size(); i++) {
				if (true == SensorType.isBeiguang(ss.get(i).getType())) {
					isLaoBeiguang = true;
					break;
				}
			}

			if (true == isxinBeiguang || false == isLaoBeiguang) {
				zhaungtaiLL.setVisibility(View.GONE);
			} else {
				zhaungtaiLL.setVisibility(View.VISIBLE);
				String value = ConfigManager.GetBeiguangState();
				if (!StringTool.getIsNull(value)) {
					// The stored brightness is hexadecimal and the seek bar is zero-based, so a
					// value "a" shows level 10 and sets progress 9; a value "0" sets progress 0.
					int a = Integer.parseInt(value, 16);
					LiangduTV.setText(context.getResources().getString(R.string.UIBeiguangLiangdu) + " " + a);
					dingguangitem_seekBar.setProgress(a > 0 ? a - 1 : a);
				}

				// 显示背光开关信息指示
				if (true == ConfigManager.GetisBeiguanWenziFlag()) {
					BeiguangWenziZhishiSB.setToggleOn();
				} else {
					BeiguangWenziZhishiSB.setToggleOff();
				}
			}
		} catch (Exception e) {

			// A failure here only leaves the status views as the layout defined them; the title
			// check below still runs.
			e.printStackTrace();
		}

		// 判断是否存在新背光，如果存在显示上电状态说明标题
		if (BeiguangTypeUtil.IsNewBeiguangExistence(context)) {
			BeiguangBiaotiTV.setText(R.string.UIBeiguangShangdianShuoming);
		}
	}

	private void initClick() {
		myppw.setListener(this);
		kongzhimoshiLL.setOnClickListener(this);
		queding_BT.setOnClickListener(this);
		switchButton.setOnClickListener(this);
		ShangdianLL.setOnClickListener(this);
		BeiguangWenziZhishiSB.setOnClickListener(this);
		BeiguangWenziZhishiLL.setOnClickListener(this);

		// Brightness is written only while a drag is in progress, so the setProgress call in
		// initData does not write the value back.
		dingguangitem_seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (isSprogress == true) {
					LiangduTV.setText(context.getResources().getString(R.string.UIBeiguangLiangdu) + " " + (progress + 1));
					// 调用设置背光亮度接口
					try {
						// Progress is shifted back to the one-based level and stored as hex, so
						// progress 9 is saved as "a"; a failing write is ignored and the label
						// already shows the new level.
						ConfigManager.SetBeiguangState(Integer.toHexString(progress + 1));
					} catch (Exception e) {
					}

				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				isSprogress = true;

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				isSprogress = false;
			}
		});
	}

	/**
	 * True only between the start and end of a touch drag on the brightness bar.
	 */
	private boolean isSprogress = false;

	public void setBaocunListener(BaocunListener baocunListener) {
		this.baocunListener = baocunListener;
	}

	/**
	 * Each toggle and its row flip the same button first and then ask for confirmation; cancelling
	 * flips it back.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.BeiguangWenziZhishiSB:
		case R.id.BeiguangWenziZhishiLL:
			if (BeiguangWenziZhishiSB.isToggleOn()) {
				BeiguangWenziZhishiSB.setToggleOff();
			} else {
				BeiguangWenziZhishiSB.setToggleOn();
			}
			SetBeiguangBiaozhi(BeiguangWenziZhishiSB.isToggleOn());
			break;
		case R.id.switchButton:
		case R.id.ShangdianLL:
			if (switchButton.isToggleOn()) {
				switchButton.setToggleOff();
			} else {
				switchButton.setToggleOn();
			}
			SetShangdian(switchButton.isToggleOn());
			break;
		case R.id.queding_BT:
			// Applies the mode held in selectinext, which onitem updates whenever the user picks
			// from the popup.
			setXunze(selectinext);
			break;
		case R.id.kongzhimoshiLL:
			// The list is rebuilt on every open because its contents depend on the channel type.
			setXuanzeList();
			myppw.showtankuang(xuanzeList, kongzhimoshiTV, kongzhimoshiIV);
			break;
		default:
			break;
		}

	}

	/**
	 * Channel type 305 offers all five modes. Other types drop the service-state mode (index 3),
	 * and type 306 also drops scene control (index 1), so type 306 offers indexes 0, 2 and 4.
	 */
	private void setXuanzeList() {
		xuanzeList = new ArrayList<>();
		if (channel.getChannelType() == 305) {
			for (int i = 0; i < names.length; i++) {
				xuanzeList.add(names[i]);
			}
		} else {
			for (int i = 0; i < names.length; i++) {
				if (i == 3) {
					continue;
				}
				if (channel.getChannelType() == 306 && i == 1) {
					continue;
				}
				xuanzeList.add(names[i]);
			}
		}
	}

	@Override
	public void onitem(Object obj) {
		// The popup gives a position in xuanzeList, not in names, so the chosen text is matched
		// back to its names index. For type 306, position 1 is the wired-simulation text, which
		// gives selectinext 2.
		Map<String, Object> map = (Map<String, Object>) obj;
		int id = (int) map.get("viewid");
		if (id == R.id.kongzhimoshiTV) {
			int s = (int) map.get("id");
			if (xuanzeList != null) {
				for (int j = 0; j < names.length; j++) {
					if (names[j].equalsIgnoreCase(xuanzeList.get(s))) {
						selectinext = j;
						break;
					}
				}
			}
			// Only the in-memory channel parameter changes here; the stored channel is compared
			// and the change is applied when setXunze runs.
			channel.setParam(selectinext + "");
			shuomingTV.setText(shuomings[selectinext]);
			jichuActivity.startAnimat(shuomingTV);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	/**
	 * 0:兼容模式
	 *
	 * 1:场景控制模式
	 *
	 * 2:有线开关模拟模式
	 *
	 * 3:服务状态模式
	 * <p>
	 * 4：高级模式
	 */
	public boolean setXunze(int type) {
		return setXunze(type, 0);
	}

	/**
	 * The stored channel, loaded by address, holds the current mode. Modes 0 to 3 return true and
	 * report through a prompt callback later; mode 4 and unknown types report 0 at once and return
	 * false.
	 */
	public boolean setXunze(int type, int isFirst) {
		channel.setParam(type + "");
		Channel tempchannel = channelManager.GetChannel(channel.getAddress());
		// The mode is unchanged, so no prompt runs and the listener gets 0.
		if (channel.getParam().equalsIgnoreCase(tempchannel.getParam())) {
			if (null != baocunListener) {
				baocunListener.baocun(0);
			}
			return false;
		}
		switch (type) {
		case 1:
			BeiGuangAnjianUtil.tishijichu(context, channel, new BeiguangTishiTianjiaListener() {

				@Override
				public void toFankuan(int a, Object o) {
					if (null != baocunListener) {
						baocunListener.baocun(a);
					}
					// 跳转到开关调整页面
					Sensor sensor = sensorManager.GetSensor(channel.getAddress());
					KaiguanTiaozhuanUtil.toKaiguanTiaozhuan(context, sensor, 1);
				}
			});
			return true;
		case 0:
		case 2:
			BeiGuangAnjianUtil.tishiTianjiazu(context, channel, new BeiguangTishiTianjiaListener() {

				@Override
				public void toFankuan(int a, Object o) {
					// A caller passing a non-zero isFirst stops a non-zero result here, so neither
					// the listener nor the navigation to the switch page runs.
					if (a != 0 && isFirst != 0) {
						return;
					}
					if (null != baocunListener) {
						baocunListener.baocun(a);
					}
					// 跳转到开关调整页面
					Sensor sensor = sensorManager.GetSensor(channel.getAddress());
					KaiguanTiaozhuanUtil.toKaiguanTiaozhuan(context, sensor, 1);
				}
			});
			return true;
		case 3:
			BeiGuangAnjianUtil.tishiTianjiaChangjing(context, channel, new BeiguangTishiTianjiaListener() {

				@Override
				public void toFankuan(int a, Object o) {
					if (null != baocunListener) {
						baocunListener.baocun(a);
					}
					Sensor sensor = sensorManager.GetSensor(channel.getAddress());
					Intent intent = new Intent();
					intent.setClass(context, ActSwitchDoubleSetting.class);
					// The settings screen gets device extras only when the sensor exists with a
					// non-zero id; otherwise it starts without them.
					if (sensor != null && sensor.getSensorId() != 0) {
						intent.putExtra("deviceType", getResources().getString(R.string.UIBeiGuangKaiguan8));
						intent.putExtra("id", sensor.getSensorId());
						intent.putExtra("type", sensor.getType());

						intent.putExtra("operateType", OperateType.CHANGE_CONTROL_MATCH);
						intent.putExtra("deviceName", sensor.getName());
						intent.putExtra("deviceAddress", sensor.getAddress());
					}
					context.startActivity(intent);
				}
			});
			return true;
		case 4:
			// Advanced mode needs no prompt: it reports 0 and opens the switch adjustment page
			// directly.
			if (null != baocunListener) {
				baocunListener.baocun(0);
			}
			Sensor sensor = sensorManager.GetSensor(channel.getAddress());
			KaiguanTiaozhuanUtil.toKaiguanTiaozhuan(context, sensor, 1);
			return false;
		default:
			break;
		}
		if (null != baocunListener) {
			baocunListener.baocun(0);
		}
		return false;
	}

	/**
	 * Hides only the mode picker and confirm button; the brightness, status and power-on rows are
	 * left as they are.
	 */
	public void hindMoshi() {
		moshi_LL.setVisibility(View.GONE);
		queding_BT.setVisibility(View.GONE);
	}

	/**
	 * Reads the power-on state from the first old-style backlight sensor's channel and sets the
	 * toggle from the last character of that state.
	 */
	public void showShangDian() {
		ShangdianLL.setVisibility(View.VISIBLE);
		// 先遍历下是否存在背光，存在直接拿背光上电状态
		List<Sensor> ss = sensorManager.GetAllSensors();
		Channel beiguangChannel = null;
		for (Sensor s : ss) {
			if (true == SensorType.isBeiguang(s.getType())) {
				beiguangChannel = channelManager.GetChannel(s.getAddress());
				break;
			}
		}
		if (null != beiguangChannel) {
			String temp = beiguangChannel.getInitialstate();
			if (!StringTool.getIsNull(temp)) {
				// States are handled as eight characters: "00" becomes all zeros and any other
				// length is replaced by the type's default state.
				if (temp.length() != 8) {
					if ("00".equalsIgnoreCase(temp)) {
						temp = "00000000";
					} else {
						temp = BeiguangTypeUtil.DefaultShangDian(beiguangChannel.getChannelType(), true, 0);
					}
				}
				int anjianshu = BeiguangTypeUtil.GetAnjianNum(beiguangChannel.getChannelType());
				// Older types count one step per two keys, and a count of 7 becomes 1; a count of
				// 0 leaves the toggle unchanged.
				if (false == SensorType.isNewBeiguang(beiguangChannel.getChannelType())) {
					if (anjianshu == 7) {
						anjianshu = 1;
					} else {
						anjianshu /= 2;
					}
				}
				// 只看最后一位的上电状态
				if (anjianshu > 0) {
					try {
						String isKaiguan = temp.substring(temp.length() - 1, temp.length() - 1 + 1);
						// A last character of "0" means off; any other character means on.
						if ("0".equalsIgnoreCase(isKaiguan)) {
							switchButton.setToggleOff(false);
						} else {
							switchButton.setToggleOn(false);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Writes the power-on state into every old-style backlight channel in the room and then runs
	 * UP_version_save once, even when a channel fails.
	 */
	private void saveShangDian(boolean isKaiguan) {
		// 遍历房间背光，更新所有背光的上电状态
		List<Sensor> ss = sensorManager.GetAllSensors();
		List<Channel> channels = new ArrayList<>();
		for (Sensor s : ss) {
			if (true == SensorType.isBeiguang(s.getType())) {
				Channel c = channelManager.GetChannel(s.getAddress());
				channels.add(c);
			}
		}

		// One try wraps the whole loop, so an exception on one channel skips the channels after
		// it.
		try {
			for (int j = 0; j < channels.size(); j++) {
				Channel beiguangChannel = channels.get(j);
				if (null != beiguangChannel) {
					String temp = beiguangChannel.getInitialstate();
					if (!StringTool.getIsNull(temp)) {
						if (temp.length() != 8) {
							if ("00".equalsIgnoreCase(temp)) {
								temp = "00000000";
							} else {
								temp = BeiguangTypeUtil.DefaultShangDian(beiguangChannel.getChannelType(), true, 0);
							}
						}
						int anjianshu = BeiguangTypeUtil.GetAnjianNum(beiguangChannel.getChannelType());
						String value = "0";
						// New types use "1" for on, older types use "C", and "0" means off for
						// both. The key count is adjusted the same way as in showShangDian.
						if (SensorType.isNewBeiguang(beiguangChannel.getChannelType())) {
							if (true == isKaiguan) {
								value = "1";
							}
						} else {
							if (anjianshu == 7) {
								anjianshu = 1;
							} else {
								anjianshu /= 2;
							}
							if (true == isKaiguan) {
								value = "C";
							}
						}
						StringBuffer stringBuffer = new StringBuffer(temp);
						// Replaces the last anjianshu characters, so an old type with four keys
						// turned on changes "00000000" to "000000CC".
						for (int i = 0; i < anjianshu; i++) {

							stringBuffer.replace(stringBuffer.length() - i - 1, stringBuffer.length() - i - 1 + 1, value);
						}
						beiguangChannel.setInitialstate(stringBuffer.toString());
						channelManager.UpdateChannel(beiguangChannel);
					}
				}

			}
		} catch (Exception e) {

			e.printStackTrace();
		}

		UP_version.UP_version_save();
	}

	/**
	 * Runs after the toggle has already flipped. Confirm saves the state to all backlights and
	 * cancel restores the toggle, and the dialog cannot be dismissed any other way.
	 */
	private void SetShangdian(final boolean isKaiguan) {
		final ShowDialog showDialog = new ShowDialog(context);
		String dsf = "";
		if (isKaiguan == true) {
			dsf = "设置背光文字上电状态为开";
		} else {
			dsf = "设置背光文字上电状态为关";
		}
		tianjiachangyong_dialog_view tianjiachangyong_dialog_view = new tianjiachangyong_dialog_view(context, dsf, 5);
		tianjiachangyong_dialog_view.setcontext("您可以设置房间内的所有背光开关的文字灯上电状态");
		tianjiachangyong_dialog_view.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {

			@Override
			public void queding() {
				if (null != showDialog) {
					showDialog.dismiss();
				}
				saveShangDian(isKaiguan);
			}

			@Override
			public void quxiao() {
				if (null != showDialog) {
					showDialog.dismiss();
				}
				if (true == isKaiguan) {
					switchButton.setToggleOff();
				} else {
					switchButton.setToggleOn();
				}
			}
		});
		showDialog.setCancelable(false);
		showDialog.setView(tianjiachangyong_dialog_view);
	}

	/**
	 * Same confirm-or-revert pattern as SetShangdian. Confirming stores the flag in ConfigManager,
	 * and the same flag sets the toggle's state in initData.
	 */
	private void SetBeiguangBiaozhi(final boolean isKaiguan) {
		final ShowDialog showDialog = new ShowDialog(context);

		String dsf = "设置背光指示灯作为反馈灯";
		if (isKaiguan == true) {
			dsf = "设置背光文字作为反馈灯，背光指示灯被停用。（六键背光开关除外）";
		}
		tianjiachangyong_dialog_view tianjiachangyong_dialog_view = new tianjiachangyong_dialog_view(context, dsf, 5);
		tianjiachangyong_dialog_view.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {

			@Override
			public void queding() {
				if (null != showDialog) {
					showDialog.dismiss();
				}
				ConfigManager.UpdataBeiguanWenziFlag(isKaiguan);
			}

			@Override
			public void quxiao() {
				if (null != showDialog) {
					showDialog.dismiss();
				}
				if (true == isKaiguan) {
					BeiguangWenziZhishiSB.setToggleOff();
				} else {
					BeiguangWenziZhishiSB.setToggleOn();
				}
			}
		});
		showDialog.setCancelable(false);
		showDialog.setView(tianjiachangyong_dialog_view);
	}
}
