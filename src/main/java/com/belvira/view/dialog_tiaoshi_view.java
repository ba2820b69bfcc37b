/*
 * Shows a debug panel for one lighting entity. setEntity picks one of three controls from the
 * address flag: a colour-temperature/brightness pad for flags 7 and 8, a cool/warm slider for flag
 * 6, or a brightness slider for any other flag. It also decodes the entity's hex state into that
 * control. Input from the pad (send), the switch (onToggle) and the slider (onStopTrackingTouch)
 * re-encodes state and sends commands through ControlBL while kongzhiflag is 0, then reports the
 * entity through TiaoshiUpdataUIListener. setsewenqu switches to start-value mode, where pad input
 * is recorded in QiShizhi, and a confirm tap saves it for flag 8. setEntity or setsewenqu must run
 * before any input, because the handlers dereference entity.
 */
package com.belvira.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.belvira.R;
import com.belvira.entity.changyong_entity;
import com.belvira.icontrol.businesslogic.CTAreaManager;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.tools.MY_Seguan_Tools;
import com.belvira.tools.PhoneTools;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.tools.TouchuanUtil;
import com.belvira.ui.SwitchButton;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 调试页面专用
 * 
 */

public class dialog_tiaoshi_view extends FrameLayout implements View.OnClickListener, MyImageView.SendListener,
		SwitchButton.OnToggleChanged, SeekBar.OnSeekBarChangeListener {
	private LinearLayout jindu_LL;
	private FrameLayout baseFL;
	private TextView text, text2, sekuai_back;
	private SeekBar seguang_LengNuan_SB;
	private TextView title;
	private MyImageView myimageview;
	private SwitchButton switchButton;
	private LinearLayout Anniu_LL;
	private Button queding_BT, quxiao_BT;
	private changyong_entity entity;
	private TiaoshiUpdataUIListener tiaoshiUpdataUIListener;
	// 0色温亮度面板 1冷暖进度条 2亮度进度条
	private int sewentype = 0;
	/**
	 * Card margin in dp on each side; it also shrinks the square pad, which is sized in initData.
	 */
	private int margin = 20;
	private Context context;
	private ControlBL controlBL;
	/**
	 * True only between the start and the end of a user drag. This stops setProgress calls in
	 * setEntity from rewriting state or the title.
	 */
	boolean isShiyong = false;
	private QuedingQuxiao_Listener quedingQuxiao_listener;
	private CardView cardview;
	private CTAreaManager ctAreaManager;
	private LinearLayout fu_LL;
	private TextView shuomingTV;

	private TiaoshiclickListener tiaoshiclickListener;
	private boolean ischushizhi = false;// 默认是否是设置强场场景的初始值
	/**
	 * Hex start value made by setsewenqu or by send in start-value mode. It is handed to queding
	 * and, for flag 8, persisted by save.
	 */
	private String QiShizhi;

	public dialog_tiaoshi_view(Context context) {
		super(context);
		this.context = context;
		controlBL = ControlBL.getInstance(context);
		initData(context);
		click();
	}

	public dialog_tiaoshi_view(Context context, int margin) {
		super(context);
		this.context = context;
		this.margin = margin;
		controlBL = ControlBL.getInstance(context);
		initData(context);
		click();
	}

	public void setEntity(changyong_entity entity) {
		this.entity = entity;
		DebugLog.E_Z(entity.toString());
		if(StringTool.getIsNull(entity.state)){
			entity.state="0";
		}
		// The whole state is read as hex. Text that is not hex throws here, outside any try.
		int state16 = Integer.parseInt(entity.state, 16);
		// Flags 7 and 8 keep the pad (baseFL) and hide the slider row. The other branches do the
		// opposite.
		if (entity.getAddressFlag() == 7 || entity.getAddressFlag() == 8) {
			jindu_LL.setVisibility(View.GONE);
			sewentype = 0;
		} else if (entity.getAddressFlag() == 6) {
			sewentype = 1;
			settitle_Title(entity.name);
			sekuai_back.setBackgroundResource(R.drawable.thumb);
			text.setText(context.getString(R.string.title_leng));
			text2.setText(context.getString(R.string.title_nuan));

			baseFL.setVisibility(View.GONE);
			fu_LL.setVisibility(View.GONE);
			jindu_LL.setVisibility(View.VISIBLE);

		} else {
			sewentype = 2;
			settitle_Title(entity.name);
			text.setText(context.getString(R.string.title_an));
			text2.setText(context.getString(R.string.title_liang));
			sekuai_back.setBackgroundResource(R.drawable.thumb2);

			baseFL.setVisibility(View.GONE);
			fu_LL.setVisibility(View.GONE);
			jindu_LL.setVisibility(View.VISIBLE);
		}
		if (sewentype == 0) {
			if (state16 > 0) {
				try {
					if (entity.state.length() >= 4) {
						// The last two hex digits hold brightness plus 100, and the two before
						// them hold the temperature value. With limits 27..65, state "2e8c" gives
						// 0x2e = 46, so (46 - 27) * 100 / 38 = 50 percent, and 0x8c = 140, so
						// brightness 40.
						String state = entity.state.substring(entity.state.length() - 4, entity.state.length() - 2);
						int liangdu = Integer.parseInt(entity.state.substring(entity.state.length() - 2, entity.state.length()), 16) - 100;
						// Equal upper and lower limits make this divide by zero. The exception is
						// caught, the pad stays where it was, and the switch below is still turned
						// on.
						int wenfendu = (Integer.parseInt(state, 16) - entity.getXiaxian()) * 100 / (entity.getShangxian() - entity.getXiaxian());
						myimageview.SetPosition(wenfendu, liangdu);
						setShuoming(liangdu, wenfendu);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				switchButton.setToggleOn();
			} else {
				switchButton.setToggleOff();
				myimageview.SetPosition(0, 0);
				setShuoming(0, 0);
			}
		} else if (sewentype == 1) {
			if (entity.isopen) {// 开的
				settitle_Title(entity.name + " " + entity.seekBarnum + "%");
				seguang_LengNuan_SB.setProgress(entity.seekBarnum);
				// 如果是冷暖模块并且是色温模式显示K值
				try {
					if (entity.issenwen1_0 && MY_Seguan_Tools.isSeGuang(Integer.toHexString(entity.getSe_guang_Type()))) {
						if (entity.getShangxian() != 0) {
							// A cached temperature is reused. Otherwise it is derived from the
							// slider: with seekBarnum 50 and limits 27..65, 50 * 38 / 100 + 27 =
							// 46, clamped to the limits and shown as 4600K.
							if (entity.sewen1_0intnum != 0) {
								settitle_Title(entity.name + "(" + entity.sewen1_0intnum + "00K)");
							} else {
								int k = (entity.seekBarnum * (entity.getShangxian() - entity.getXiaxian())) / (100) + entity.getXiaxian();

								if (k < entity.getXiaxian()) {
									k = entity.getXiaxian();
								}
								if (k > entity.getShangxian()) {
									k = entity.getShangxian();
								}
								entity.sewen1_0intnum = k;
								settitle_Title(entity.name + "(" + k + "00K)");
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				seguang_LengNuan_SB.setProgress(0);
			}
		} else {
			if (entity.isopen) {// 开的
				settitle_Title(entity.name + " " + entity.seekBarnum + "%");
				 seguang_LengNuan_SB.setProgress(entity.seekBarnum);
			} else {
				seguang_LengNuan_SB.setProgress(0);
			}
		}
		if (entity.kongzhiflag == 1) {
			// 控制器不显示退出按钮
			findViewById(R.id.tuichu_TV).setVisibility(View.GONE);
		}
	}

	/**
	 * 设置打开或者关闭
	 */
	public void setopen() {
		if (entity != null) {
			if (entity.isopen) {
				switchButton.setToggleOn();
			} else {
				switchButton.setToggleOff();
				myimageview.SetPosition(0, 0);
				setShuoming(0, 0);
			}
		}

	}

	private void click() {
		findViewById(R.id.tuichu_TV).setOnClickListener(this);
		queding_BT.setOnClickListener(this);
		quxiao_BT.setOnClickListener(this);
	}

	private void initData(final Context context) {
		inflate(context, R.layout.dialog_tiaoshi, this);
		baseFL = (FrameLayout) findViewById(R.id.baseFL);
		jindu_LL = (LinearLayout) findViewById(R.id.jindu_LL);
		fu_LL = (LinearLayout) findViewById(R.id.fu_LL);
		text = (TextView) findViewById(R.id.text);
		text2 = (TextView) findViewById(R.id.text2);
		title = (TextView) findViewById(R.id.title);
		seguang_LengNuan_SB = (SeekBar) findViewById(R.id.seguang_LengNuan_SB);
		sekuai_back = (TextView) findViewById(R.id.sekuai_back);
		myimageview = (MyImageView) findViewById(R.id.myimageview);
		myimageview.setSendListener(this);
		switchButton = (SwitchButton) findViewById(R.id.switchButton);
		Anniu_LL = (LinearLayout) findViewById(R.id.Anniu_LL);
		queding_BT = (Button) findViewById(R.id.queding_BT);
		quxiao_BT = (Button) findViewById(R.id.quxiao_BT);
		cardview = (CardView) findViewById(R.id.cardview);
		shuomingTV = (TextView) findViewById(R.id.shuomingTV);
		switchButton.setOnToggleChanged(this);
		seguang_LengNuan_SB.setOnSeekBarChangeListener(this);
		ctAreaManager = new CTAreaManager();
		// With margin 20, the pad loses (20 + 10) * 2 = 60 dp of the app width, and baseFL becomes
		// a square of that side.
		int width = PhoneTools.getAPPwidth(context) - dip2px((margin + 10) * 2) ;
		FrameLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(dip2px(margin), 0, dip2px(margin), dip2px(3));
		cardview.setLayoutParams(layoutParams);
		
		LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(width, width);
		layoutParams3.setMargins(dip2px(10), dip2px(10), dip2px(10), dip2px(10));
		baseFL.setLayoutParams(layoutParams3);
		
		// Queued with post so it runs on the main thread after construction returns. The pixel
		// width is turned back into dp for the pad.
		baseFL.post(new Runnable() {
			public void run() {
				myimageview.setDataH(px2dip(width));
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tuichu_TV:
			if (tiaoshiclickListener != null) {
				tiaoshiclickListener.Logout();
			}
			break;
		case R.id.queding_BT:
			// Requires entity to be set. For flag 8 the start value is persisted before the
			// listener receives it.
			if (entity.getAddressFlag() == 8) {
				save();
			}
			if (quedingQuxiao_listener != null) {
				quedingQuxiao_listener.queding(QiShizhi);
			}
			break;
		case R.id.quxiao_BT:
			if (quedingQuxiao_listener != null) {
				quedingQuxiao_listener.quxiao();
			}
			break;

		}
	}

	public void settitle_Title(String title) {
		this.title.setText(title);
		this.title.setVisibility(View.VISIBLE);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public int px2dip(float pxValue) {
		// Adding 0.5 before truncating rounds positive results to the nearest integer. At density
		// 3, 61 px gives 20.83, which becomes 20.
		return (int) (pxValue / context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public int dip2px(float dpValue) {
		// At density 3, 20 dp gives 60.5, which truncates to 60 px.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);

	}

	/**
	 * 调光面板回调，发送色温和亮度，亮度为0时按1处理
	 */
	@Override
	public void send(int wenfendu, int liangdu) {
		if (liangdu == 0) {
			liangdu = 1;
		}
		try {
			// The pad percentage maps linearly onto the temperature range. With limits 27..65,
			// wenfendu 50 and liangdu 40, the temperature is 38 * 50 / 100 + 27 = 46 ("2e") and
			// the brightness is 140 ("8c"), so state becomes "2e8c".
			String wen = Integer.toHexString((entity.getShangxian() - entity.getXiaxian()) * wenfendu / (100) + entity.getXiaxian());
			String grouc = Integer.toHexString(liangdu + 100);
			entity.state = wen + grouc;
			final int state16 = Integer.parseInt(entity.state, 16);
			// One random serial in 0..999 is shared by both sends of the pair below.
			final int serialId = new Random().nextInt(1000);
			if (!switchButton.isToggleOn()) {
				switchButton.setToggleOn();
			}
			if (entity.kongzhiflag == 0) {
				// In start-value mode, units and groups receive no command. Only QiShizhi changes,
				// and flag-8 areas get a temporary preview.
				if (ischushizhi) {
					QiShizhi = entity.state;
					if (entity.getAddressFlag() == 8) {
						// 强电场景 先临时变色
						controlBL.changeCTAreaState(entity.getId(), state16);
					}
				} else if (entity.isGroup()) {
					// First the temperature value is sent alone. After 150 ms the full state
					// follows with the same serial. The timer cancels itself in finally, so its
					// thread ends even if the send throws.
					controlBL.changeGroupState(entity.getId(), Integer.parseInt(wen, 16), serialId);
					final Timer groupTimer = new Timer();
					groupTimer.schedule(new TimerTask() {
						@Override
						public void run() {
							try {
								controlBL.changeGroupState(entity.getId(), state16, serialId);
							} finally {
								groupTimer.cancel();
							}
						}
					}, 150);
				} else {
					if (entity.getAddressFlag() == 8) {
						// 强电场景 先临时变色
						controlBL.changeCTAreaState(entity.getId(), state16);

					} else {
						controlBL.changeUnitState(entity.getId(), Integer.parseInt(wen, 16), serialId);
						final Timer unitTimer = new Timer();
						unitTimer.schedule(new TimerTask() {
							@Override
							public void run() {
								try {
									controlBL.changeUnitState(entity.getId(), state16, serialId);
								} finally {
									unitTimer.cancel();
								}
							}
						}, 150);
					}
				}
				// The text readout is refreshed only on this command path. The entity is still
				// marked open below for any kongzhiflag.
				setShuoming(liangdu, wenfendu);
			}
			entity.isopen = true;
			if (tiaoshiUpdataUIListener != null) {
				tiaoshiUpdataUIListener.UpdataUI(entity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setShuoming(int liangdu, int wenfendu) {
		if (wenfendu == 0 && liangdu == 0) {
			shuomingTV.setText("");
		} else {
			// Uses the same linear mapping as send. The result is shown with "00K" appended, so 46
			// displays as 4600K.
			int wen = (wenfendu * (entity.getShangxian() - entity.getXiaxian()) / 100) + entity.getXiaxian();
			shuomingTV.setText(wen + "00K\t" + context.getResources().getString(R.string.UILiangdu) + liangdu + "%");
		}
	}

	/**
	 * 隐藏文字
	 */
	public void hindShuoming() {
		shuomingTV.setText("");
	}

	public void setUpdataUI() {
		if (tiaoshiUpdataUIListener != null) {
			tiaoshiUpdataUIListener.UpdataUI(entity);
		}
	}

	/**
	 * 单击开关或者关，根据 isOn的状态来判断
	 * 
	 */
	@Override
	public void onToggle(boolean isOn) {
		// This is recorded before anything is sent, so the listener sees the new on/off state even
		// when kongzhiflag skips the commands.
		entity.isopen = isOn;
		// 发送控制指令，做对应的界面处理
		if (entity.kongzhiflag == 0) {
			if (isOn) {
				final int serialId = new Random().nextInt(1000);
				if(StringTool.getIsNull(entity.state)){
					entity.state="0";
				}
				// The whole state string is read as one number. A zero state is replaced by 0xFF,
				// which acts as the value meaning "no stored state".
				int liangdu = Integer.parseInt(entity.state, 16);
				if (liangdu == 0) {
					liangdu = 0xFF;
				}
				if (entity.isGroup()) {
					controlBL.changeGroupState(entity.getId(), liangdu, serialId);
				} else {
					if (entity.getAddressFlag() == 8) {
						// 强电场景 先临时变色
						controlBL.changeCTAreaState(entity.getId(), liangdu);

					} else {
						// 色光模块无状态时，用默认色温加亮度96打开
						if (0xFF == liangdu && MY_Seguan_Tools.isSeGuang(Integer.toHexString(entity.getSe_guang_Type()))) {
							int[] numss = MY_Seguan_Tools.getnum(Integer.toHexString(entity.getSe_guang_Type()));
							// 0x96 is 150, which the decoding below reads as brightness 50.
							entity.state = TouchuanUtil.puJianchaNum(Integer.toHexString(numss[1]), 2) + "96";
							liangdu = Integer.parseInt(entity.state, 16);
						}
						controlBL.changeUnitState(entity.getId(), liangdu, serialId);
					}

				}
			} else {
				final int serialId = new Random().nextInt(1000);
				if (entity.isGroup()) {
					controlBL.changeGroupState(entity.getId(), 0, serialId);
				} else {
					if(entity.getAddressFlag()==8){
						controlBL.changeCTAreaState(entity.getId(), 0);
					}else{
						controlBL.changeUnitState(entity.getId(), 0, serialId);
					}
				}
			}
		}
		if (isOn) {
			// A state of "00" is replaced by the upper-limit temperature plus "c8". 0xc8 is 200,
			// so it decodes as 100 percent brightness.
			if ("00".equalsIgnoreCase(entity.state)) {
				entity.state = Integer.toHexString(entity.getShangxian()) + "c8";
			}
			try {
				if (entity.state.length() >= 4) {
					String state = entity.state.substring(entity.state.length() - 4, entity.state.length() - 2);
					int liangdu = Integer.parseInt(entity.state.substring(entity.state.length() - 2, entity.state.length()), 16) - 100;
					int wenfendu = (Integer.parseInt(state, 16) - entity.getXiaxian()) * 100 / (entity.getShangxian() - entity.getXiaxian());
					myimageview.SetPosition(wenfendu, liangdu);
					setShuoming(liangdu, wenfendu);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			myimageview.SetPosition(0, 0);
			setShuoming(0, 0);
		}
		if (tiaoshiUpdataUIListener != null) {
			tiaoshiUpdataUIListener.UpdataUI(entity);
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (isShiyong) {
			if (progress == 0) {
				// Progress 0 is raised to 1, so a user drag never stores a zero state.
				progress = 1;
			}
			entity.seekBarnum = progress;
			settitle_Title(entity.name + " " + entity.seekBarnum + "%");
			try {
				// The slider state is the progress in hex, for example 50 becomes "32". This
				// replaces any two-part pad state.
				entity.state = Integer.toHexString(progress);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 如果是色温模块就显示K值
			try {
				if (entity.issenwen1_0 && MY_Seguan_Tools.isSeGuang(Integer.toHexString(entity.getSe_guang_Type()))) {
					if (entity.getShangxian() != 0) {
						int k = (entity.seekBarnum * (entity.getShangxian() - entity.getXiaxian())) / (100) + entity.getXiaxian();

						if (k < entity.getXiaxian()) {
							k = entity.getXiaxian();
						}
						if (k > entity.getShangxian()) {
							k = entity.getShangxian();
						}
						entity.sewen1_0intnum = k;
						settitle_Title(entity.name + "(" + k + "00K)");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		isShiyong = true;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		isShiyong = false;
		// 这里是结束滑动了 然后发送指令
		if (entity.kongzhiflag == 0) {
			final int serialId = new Random().nextInt(1000);
			// Sends the state left by the last drag update, read as one hex number.
			int liangdu = Integer.parseInt(entity.state, 16);
			if (entity.isGroup()) {
				controlBL.changeGroupState(entity.getId(), liangdu, serialId);
			} else {
				controlBL.changeUnitState(entity.getId(), liangdu, serialId);
			}
		}
		// Marks the entity open and reports it even when kongzhiflag skips the command.
		entity.isopen = true;
		if (tiaoshiUpdataUIListener != null) {
			tiaoshiUpdataUIListener.UpdataUI(entity);
		}
	}

	public void hindSwitchButton() {
		if (switchButton != null) {
			switchButton.setVisibility(View.GONE);
		}
		if (fu_LL != null) {
			fu_LL.setVisibility(View.GONE);
		}
	}

	public void setTiaoshiUpdataUIListener(TiaoshiUpdataUIListener tiaoshiUpdataUIListener) {
		this.tiaoshiUpdataUIListener = tiaoshiUpdataUIListener;
	}

	public void setTiaoshiclickListener(TiaoshiclickListener tiaoshiclickListener) {
		this.tiaoshiclickListener = tiaoshiclickListener;
	}

	// 设置强场默认初始值
	public void setsewenqu(changyong_entity entity, String quedingname) {
		Anniu_LL.setVisibility(View.VISIBLE);
		fu_LL.setVisibility(View.GONE);
		this.entity = entity;
		if (!StringTool.getIsNull(quedingname)) {
			queding_BT.setText(quedingname);
		}
		ischushizhi = true;
		try {
			// With no stored start value, the default is the lower-limit temperature plus "65".
			// 0x65 is 101, so it decodes as brightness 1 at 0 percent temperature. For a lower
			// limit of 27 this gives "1b65".
			if (entity.getQishizhi() == 0) {
				QiShizhi = Integer.toHexString(entity.getXiaxian()) + "65";
			} else {
				QiShizhi = Integer.toHexString(entity.getQishizhi());
			}
			// The last two hex digits are brightness plus 100, and everything before them is the
			// temperature. An empty part is parsed as zero.
			if (QiShizhi.length() >= 2) {
				String state = QiShizhi.substring(0, QiShizhi.length() - 2);
				String liangdustr = QiShizhi.substring(QiShizhi.length() - 2, QiShizhi.length());
				if ("".equals(state)) {
					state = "0";
				}
				if ("".equals(liangdustr)) {
					liangdustr = "0";
				}
				int liangdu = Integer.parseInt(liangdustr, 16) - 100;
				int wenfendu = (Integer.parseInt(state, 16) - entity.getXiaxian()) * 100 / (entity.getShangxian() - entity.getXiaxian());
				myimageview.SetPosition(wenfendu, liangdu);
				setShuoming(liangdu, wenfendu);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 选定的强电场景临时颜色保存到数据库
	 */
	private void save() {
		if (ctAreaManager != null && entity != null) {
			Area area = new Area();
			area.setAreaId(entity.getId());
			area.setInitialct(QiShizhi);
			// The stored start value is written back to the entity as an integer, so a later
			// setsewenqu starts from it.
			entity.setQishizhi(Integer.parseInt(QiShizhi, 16));
			ctAreaManager.UpdateAreaByinitialct(area);
		}
	}

	public interface TiaoshiUpdataUIListener {
		public void UpdataUI(changyong_entity entity);
	}

	public void setQuedingQuxiao_listener(QuedingQuxiao_Listener quedingQuxiao_listener) {
		this.quedingQuxiao_listener = quedingQuxiao_listener;
	}

	/**
	 * 用于强电场景对话框的 确定取消按钮
	 * 
	 */
	public interface QuedingQuxiao_Listener {
		void quxiao();

		void queding(String showteaxt);
	}

	public interface TiaoshiclickListener {
		public void Logout();
	}

}
