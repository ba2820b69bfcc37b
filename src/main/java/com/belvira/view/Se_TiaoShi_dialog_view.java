/*
 * Dialog body for adjusting one light channel, group or area. It shows a slider and an on/off
 * switch, sends control commands through ControlBL as the user acts, and saves a per-channel
 * compensation or a per-area initial value through ChannelManager or CTAreaManager. The host calls
 * settype to pick the menu or debug panel. It then calls setData, or initData_tiaoshi_NEW for the
 * two-slider layout with curtain buttons, before any click can arrive, because most handlers read
 * entity without a null check. The changyong_entity passed in is mutated in place (seekBarnum,
 * seekBarnum2, state, isopen) and handed back through OnTiaoshiListener.Baocun. seekBarnum is a
 * 0–100 progress in setData's slider but an absolute value between the bounds in the two-slider
 * layout.
 */
package com.belvira.view;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.belvira.R;
import com.belvira.entity.changyong_entity;
import com.belvira.icontrol.businesslogic.CTAreaManager;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.dataaccess.RGBLightMoshiService;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.tools.MY_Seguan_Tools;
import com.belvira.tools.PhoneTools;
import com.belvira.tools.commonTool;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.listener.BaocunListener;
import com.belvira.tuisong.showtools.ShowView;
import com.belvira.tuisong.tools.TouchuanUtil;
import com.belvira.tuisong.uiduotongdao.view.RGBZhuangtaiSelectView;

import java.util.Random;

/**
 * 调色
 */
public class Se_TiaoShi_dialog_view extends FrameLayout {

	private LinearLayout kuan_LL;
	private TextView tiaojia_neirong_TV;
	private TextView xian;
	private TextView quxiao_tianjiachangyong_TV;
	private TextView queding_tianjiachangyong_TV;
	private TextView gone_xian_TV;
	private LinearLayout candan_LL;
	private TextView tiaose_buchang_TV;
	private TextView tiaose_changyong_TV;
	private LinearLayout tiaoshi_LL;
	private TextView xiaxian_TV,changyongtiem_baifen_TV,shangxian_TV;
	private SeekBar changyongitem_seekBar;

	private ImageView seguangitem_liang_IV,seguangitem_an_IV,changyongitem_IV;

	private LinearLayout liang_an_LL,moshi_LL;

	private TextView moshi_changyong_TV,chakan_changyong_TV;
	private LinearLayout moshi_list_LL,Anniu_LL;

	/**
	 * setData loads the stored values into these; they are saved if the slider is never moved.
	 */
	private String BuChang = "0";
	/**
	 * When true, entity is an area: the slider edits the area initial value (QiShizhi) instead of
	 * a channel compensation (BuChang), and commands go to changeCTAreaState.
	 */
	private boolean isQuYu = false;
	/**
	 * Hex string of the value the label shows with "00K" appended; 46, shown as 4600K, is stored
	 * as "2e".
	 */
	private String QiShizhi = "0";
	private ChannelManager channelManager;
	private CTAreaManager ctAreaManager;
	private ControlBL controlBL;
	private changyong_entity entity;
	private Context context;

	private int type = 0; // 1 菜单    2 调试

	private LinearLayout sewen_linearlayout_IL;
	private SeekBar SeekBar1,SeekBar2;
	private LinearLayout sewenLL,liangduLL;
	private TextView anTV,liangTV,beijingTV,lakaiTV,tingzhiTV,biheTV;
	private CardView chuanglianCV,jianbianshijianTV;
	private LinearLayout lakaiLL,tingzhiLL,biheLL;
	private ImageView lakaiIV,tingzhiIV,biheIV;
	private RGBLightMoshiService rgbLightMoshiService;
	private boolean ismoshi = false;//是否是新模式

	/**
	 * init must run before click, because click attaches listeners to the views that init looks
	 * up.
	 */
	public Se_TiaoShi_dialog_view(Context context) {
		super(context);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.dialog_se_tiaoshi, this);
		init();
		click();
	}

	/**
	 * Every wired view shares clickListener, which dispatches on view id; the four FL buttons are
	 * looked up here because they are not kept in fields.
	 */
	private void click(){
		tiaose_buchang_TV.setOnClickListener(clickListener);
		tiaose_changyong_TV.setOnClickListener(clickListener);
		quxiao_tianjiachangyong_TV.setOnClickListener(clickListener);
		queding_tianjiachangyong_TV.setOnClickListener(clickListener);
		changyongitem_IV.setOnClickListener(clickListener);
		moshi_changyong_TV.setOnClickListener(clickListener);
		chakan_changyong_TV.setOnClickListener(clickListener);
		findViewById(R.id.nuanjianFL).setOnClickListener(clickListener);
		findViewById(R.id.lengjiaFL).setOnClickListener(clickListener);
		findViewById(R.id.anjianFL).setOnClickListener(clickListener);
		findViewById(R.id.liangjiaFL).setOnClickListener(clickListener);
		lakaiLL.setOnClickListener(clickListener);
		tingzhiLL.setOnClickListener(clickListener);
		biheLL.setOnClickListener(clickListener);
		jianbianshijianTV.setOnClickListener(clickListener);
	}

	/**
	 * Each later method relies on these lookups being non-null, so the inflated layout has to
	 * contain every id used here.
	 */
	private void init(){
		kuan_LL = (LinearLayout) findViewById(R.id.kuan_LL);
		tiaojia_neirong_TV = (TextView) findViewById(R.id.tiaojia_neirong_TV);
		xian = (TextView) findViewById(R.id.xian);
		queding_tianjiachangyong_TV = (TextView) findViewById(R.id.queding_tianjiachangyong_TV);
		gone_xian_TV = (TextView) findViewById(R.id.gone_xian_TV);
		quxiao_tianjiachangyong_TV = (TextView) findViewById(R.id.quxiao_tianjiachangyong_TV);
		candan_LL = (LinearLayout) findViewById(R.id.candan_LL);
		tiaose_buchang_TV = (TextView) findViewById(R.id.tiaose_buchang_TV);
		tiaose_changyong_TV = (TextView) findViewById(R.id.tiaose_changyong_TV);
		tiaoshi_LL = (LinearLayout) findViewById(R.id.tiaoshi_LL);
		xiaxian_TV = (TextView) findViewById(R.id.xiaxian_TV);
		changyongtiem_baifen_TV = (TextView) findViewById(R.id.changyongtiem_baifen_TV);
		shangxian_TV = (TextView) findViewById(R.id.shangxian_TV);
		changyongitem_seekBar = findViewById(R.id.changyongitem_seekBar);
		seguangitem_liang_IV = (ImageView) findViewById(R.id.seguangitem_liang_IV);
		seguangitem_an_IV = (ImageView) findViewById(R.id.seguangitem_an_IV);
		changyongitem_IV = (ImageView) findViewById(R.id.changyongitem_IV);
		liang_an_LL = (LinearLayout) findViewById(R.id.liang_an_LL);
		moshi_LL = (LinearLayout) findViewById(R.id.moshi_LL);
		moshi_changyong_TV = (TextView) findViewById(R.id.moshi_changyong_TV);
		moshi_list_LL = (LinearLayout) findViewById(R.id.moshi_list_LL);
		chakan_changyong_TV = (TextView) findViewById(R.id.chakan_changyong_TV);
		Anniu_LL = (LinearLayout) findViewById(R.id.Anniu_LL);
		sewen_linearlayout_IL = (LinearLayout) findViewById(R.id.sewen_linearlayout_IL);
		SeekBar1 = (SeekBar) findViewById(R.id.seguang_LengNuan_SB);
		SeekBar2 = (SeekBar) findViewById(R.id.seguang_LiangAn_SB);
		sewenLL = findViewById(R.id.sewenLL);
		liangduLL = (LinearLayout) findViewById(R.id.liangduLL);
		anTV = (TextView) findViewById(R.id.anTV);
		liangTV = (TextView) findViewById(R.id.liangTV);
		jianbianshijianTV = (CardView) findViewById(R.id.jianbianshijianTV);
		chuanglianCV = (CardView) findViewById(R.id.chuanglianCV);
		beijingTV = (TextView) findViewById(R.id.beijingTV);
		lakaiTV = (TextView) findViewById(R.id.lakaiTV);
		tingzhiTV = (TextView) findViewById(R.id.tingzhiTV);
		biheTV = (TextView) findViewById(R.id.biheTV);
		lakaiLL = (LinearLayout) findViewById(R.id.lakaiLL);
		tingzhiLL = (LinearLayout) findViewById(R.id.tingzhiLL);
		biheLL = (LinearLayout) findViewById(R.id.biheLL);
		lakaiIV = (ImageView) findViewById(R.id.lakaiIV);
		tingzhiIV = (ImageView) findViewById(R.id.tingzhiIV);
		biheIV = (ImageView) findViewById(R.id.biheIV);
		rgbLightMoshiService = new RGBLightMoshiService();
	}
	/**
	 * 菜单  1
	 * 调试  2
	 * @param type
	 */
	public void settype(int type){
		// Applies panel visibility at once through initData; only 1 and 2 change anything, and
		// other values leave the layout as inflated.
		this.type = type;
		initData();
	}

	public void setTitle(String title){
		tiaojia_neirong_TV.setText(title);
	}

	/**
	 * Must be called before setData for an area title to use the new-mode label; the slider
	 * listener also reads the flag on each user move.
	 */
	public void ismoshi(){
		ismoshi  = true;
	}

	/**
	 * When false, onSwitched still moves the slider and label but sends no command; onSwitched_new
	 * and the press-and-hold handlers do not check it.
	 */
	private boolean isControl = true; // 是否控制灯光

	/**
	 * The managers are created before the null check, so updata can still run with entity null and
	 * return there. In channel mode the stored compensation shifts the start value: initial 30
	 * with compensation "-3" gives substring(1) = 3, the minus sign subtracts, and min becomes 27.
	 * A one-character compensation such as "0" is skipped by the length check.
	 */
	public void setData(changyong_entity entity, boolean isQuYu) {
		this.entity = entity;
		this.isQuYu = isQuYu;
		controlBL = ControlBL.getInstance(context);
		channelManager = new ChannelManager();
		ctAreaManager = new CTAreaManager();
		if (this.entity == null) {
			return;
		}
		updata_btn(entity.isopen);

		tiaojia_neirong_TV.setText(entity.name + "(" + context.getString(R.string.str_compensation_value) + " 0)");
		// CseekBarnum keeps the uncompensated value, so a later slider move yields the
		// compensation as the difference from it, not from the adjusted min.
		CseekBarnum = entity.getQishizhi();//创建调试时的初始值
		int min = entity.getQishizhi();
		// Saving without moving the slider therefore rewrites the same initial value.
		QiShizhi = Integer.toHexString(min);
		if (!isQuYu) {
			Channel channel = channelManager.GetChannel(entity.getId());
			if (channel != null
					&& !commonTool.getIsNull(channel.getCompensation())
					&& channel.getCompensation().length() > 1) {
				tiaojia_neirong_TV.setText(entity.name + "(" + context.getString(R.string.str_compensation_value) + channel.getCompensation() + ")");
				BuChang = channel.getCompensation();
				int mm = Integer.parseInt(channel.getCompensation().substring(1));
				if (channel.getCompensation().contains("-")) {
					min -= mm;
				} else {
					min += mm;
				}
			}
			// The entity now carries the compensated start value, which jisuan_num steers toward.
			entity.setQishizhi(min);
		}else if(ismoshi){
			tiaojia_neirong_TV.setText("新模式( "+entity.getQishizhi() + "00K)");
		} else {
			tiaojia_neirong_TV.setText(entity.name + "(" + context.getString(R.string.str_initial_value) + entity.getQishizhi() + "00K)");
		}
		// A bound of 0 leaves its label with the layout text.
		if (entity.getShangxian() != 0) {
			shangxian_TV.setText(entity.getShangxian() + "00K");
		}
		if (entity.getXiaxian() != 0) {
			xiaxian_TV.setText(entity.getXiaxian() + "00K");
		}
		// 计算seekbar的初始进度
		int num1 = jisuan_num(min);
		entity.seekBarnum = num1;
		// The label is set directly because setProgress does not fire the listener when the
		// progress is unchanged.
		updata_text(num1);
		changyongitem_seekBar.setProgress(entity.seekBarnum);
		// The press-and-hold buttons only get touch handling once setData has run, since the
		// handler reads entity and controlBL.
		seguangitem_an_IV.setOnTouchListener(onTouchListener);
		seguangitem_liang_IV.setOnTouchListener(onTouchListener);
		changyongitem_seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar arg0) {
				// A release at 0 is bumped to 1, so the command carries a nonzero progress; the
				// label then shows the lower bound.
				if(Se_TiaoShi_dialog_view.this.entity.seekBarnum == 0){
					Se_TiaoShi_dialog_view.this.entity.seekBarnum = 1;
					changyongtiem_baifen_TV.setText(Se_TiaoShi_dialog_view.this.entity.getXiaxian()+"00K");
				}
				// Each release sends one command for the final position rather than one per
				// progress step.
				onSwitched(Se_TiaoShi_dialog_view.this.entity, true);// 开关
			}

			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
			}

			@Override
			public void onProgressChanged(SeekBar arg0, int seekBarNum, boolean arg2) {
				changyong_entity current = Se_TiaoShi_dialog_view.this.entity;
				current.seekBarnum = seekBarNum;
				int num = current.getXiaxian();
				// Maps progress p onto the range between the bounds: lower 27, upper 65, p 50
				// gives (38 * 50) / 100 + 27 = 46, shown as 4600K. Progress 0, equal bounds or a
				// zero bound leave num at the lower bound.
				if (current.getShangxian() != 0 && current.getXiaxian() != 0) {
					if (current.getShangxian() != current.getXiaxian()
							&& seekBarNum != 0) {
						num = (current.getShangxian() - current.getXiaxian())
								* seekBarNum / 100 + current.getXiaxian();
					}
				}
				if(num == 0){
					changyongtiem_baifen_TV.setText(current.getXiaxian()+"00K");
				}else{
					changyongtiem_baifen_TV.setText(num+"00K");
				}
				// Calls to setProgress from setData, onSwitched and onSwitched_new stop here, so
				// only user drags change the values that updata saves.
				if (!arg2) return;
				if (isQuYu) {
					current.setQishizhi(num);
					QiShizhi = Integer.toHexString(num);
					if(ismoshi){
						tiaojia_neirong_TV.setText("新模式( "+num + "00K)");
					}else {
						tiaojia_neirong_TV.setText(current.name + "(" + context.getString(R.string.str_initial_value)+ num + "00K)");
					}
				} else {
					// 补偿值：正数前加 "+"
					String cha = (num - CseekBarnum) + "";
					if ((num - CseekBarnum) > 0) {
						cha = "+" + cha;
					}
					BuChang = cha;

					tiaojia_neirong_TV.setText(current.name 
							+ "(" + context.getString(R.string.str_compensation_value) + cha  + ")");
				}
			}
		});
	}

	private int CseekBarnum;// 创建调试时的初始值

	/**
	 * 逐步调整seekbar进度，直到显示的值等于给定值，进度限制在 0 到 100 之间
	 */
	private int jisuan_num(int num1){
		// Steps entity.seekBarnum one at a time from its current value, using the slider's mapping
		// with the range taken as absolute. The direction compares the mapped value with
		// entity.getQishizhi(), which setData has made equal to num1. With bounds 27 and 65,
		// target 46 and start 0: progress 0 maps to 0, below 46, so it climbs, and at 50 it gets
		// 38 * 50 / 100 + 27 = 46 and returns 50. Hitting 0 or 100 stops the search; with both
		// bounds zero a nonzero target climbs to 100.
		while (true) {
			int num2 = 0;
			if(entity.getShangxian() != 0 && entity.getXiaxian() != 0){
				if(entity.getShangxian() != entity.getXiaxian() && entity.seekBarnum != 0){
					num2 = Math.abs(entity.getShangxian() - entity.getXiaxian()) * entity.seekBarnum /100 + entity.getXiaxian();
				}
			}
			if(num1 == num2){
				return entity.seekBarnum;
			}
			if (num2 < entity.getQishizhi()) {
				entity.seekBarnum = entity.seekBarnum + 1;
			}else if(num2 > entity.getQishizhi()){
				entity.seekBarnum = entity.seekBarnum - 1;
			}
			if (entity.seekBarnum >= 100) {
				entity.seekBarnum = 100;
				return entity.seekBarnum;
			}
			if (entity.seekBarnum <= 0) {
				entity.seekBarnum = 0;
				return entity.seekBarnum;
			}
		}
	}

	private void initData(){
		switch (type) {
		case 1: //菜单
			initData_caidan();
			break;

		case 2: //调试
			initData_tiaoshi();
			break;

		default:
			break;
		}
	}

	/**
	 * 设置调试时的文字
	 */
	public void settiaoshi_Text(int m){
		// Case 1 also reveals moshi_LL, and case 0 does not hide it again.
		switch (m) {
		case 1:	//色温菜单
			tiaose_buchang_TV.setText(context.getString(R.string.str_area_initial_set_value));
			moshi_LL.setVisibility(View.VISIBLE);
			break;

		case 0: //色温调试
			tiaose_buchang_TV.setText(context.getString(R.string.str_lighting_debug));
			break;

		default:
			break;
		}
	}


	/**
	 * 是调试界面
	 */
	private void initData_tiaoshi(){
		// The confirm button becomes Save here; the confirm handler writes through updata before
		// calling Baocun.
		candan_LL.setVisibility(View.GONE);
		tiaoshi_LL.setVisibility(View.VISIBLE);
		queding_tianjiachangyong_TV.setText(context.getString(R.string.str_save));
	}

	/**
	 * 是菜单
	 */
	private void initData_caidan(){
		// Hides the confirm button and gone_xian_TV, so cancel is the only action left in the
		// footer.
		candan_LL.setVisibility(View.VISIBLE);
		gone_xian_TV.setVisibility(View.GONE);
		queding_tianjiachangyong_TV.setVisibility(View.GONE);
	}

	/**
	 * Swaps the switch and the press-and-hold row for the mode list.
	 */
	public void yincanganniu() {
		changyongitem_IV.setVisibility(View.GONE);
		liang_an_LL.setVisibility(View.GONE);
		moshi_list_LL.setVisibility(View.VISIBLE);
	}

	/**
	 * Cancel notifies both listeners. Confirm saves only when an OnTiaoshiListener is set, and
	 * calls updata first so the database write happens before the host gets the entity.
	 */
	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.biheLL: //闭合
				xuanzeChuanglian(2);
				break;
			case R.id.tingzhiLL: //停止
				xuanzeChuanglian(1);
				break;
			case R.id.lakaiLL://拉开
				xuanzeChuanglian(0);
				break;

			case R.id.tiaose_buchang_TV:
				if (OnCaiDanListener != null) {
					OnCaiDanListener.daidan1();
				}
				break;
			case R.id.tiaose_changyong_TV:
				if (OnCaiDanListener != null) {
					OnCaiDanListener.daidan2();
				}
				break;
			case R.id.quxiao_tianjiachangyong_TV:
				if (OnCaiDanListener != null) {
					OnCaiDanListener.quxiao();
				}
				if (onTiaoshiListener != null) {
					onTiaoshiListener.quxiao();
				}
				break;
			case R.id.queding_tianjiachangyong_TV:
				if (onTiaoshiListener != null) {
					updata();
					onTiaoshiListener.Baocun(entity);
				}
				break;
			// The switch is the only entity handler with a null guard; it flips isopen, updates
			// the icon and sends on or off through onSwitched.
			case R.id.changyongitem_IV: // 开关
				if (entity == null) {
					return;
				}

				entity.isopen = !entity.isopen;
				updata_btn(entity.isopen);
				onSwitched(entity, entity.isopen);
				break;
			case R.id.moshi_changyong_TV: //模式
				if (OnCaiDanListener != null) {
					OnCaiDanListener.daidan3();
				}
				break;
			case R.id.chakan_changyong_TV: //查看
				if (OnCaiDanListener != null) {
					OnCaiDanListener.daidan4();
				}
				break;
			// Warmer: in the two-slider layout seekBarnum is absolute, so it is compared with the
			// lower bound directly and seekUI maps it back onto SeekBar1. These four taps update
			// the entity and sliders but send no command; non-curtain types also reset state to
			// "00".
			case R.id.nuanjianFL:
				if(!ChannelType.isChuangLian(entity.getSe_guang_Type()))
				{
					entity.state ="00";
				}
				PhoneTools.Shake();
				if(entity.seekBarnum > entity.getXiaxian())
				{
					entity.seekBarnum --;
					seekUI();
				}
				break;
			// Cooler: raises seekBarnum by one per tap, up to the upper bound.
			case R.id.lengjiaFL:
				if(!ChannelType.isChuangLian(entity.getSe_guang_Type()))
				{
					entity.state ="00";
				}
				PhoneTools.Shake();
				if(entity.seekBarnum < entity.getShangxian())
				{
					entity.seekBarnum ++;
					seekUI();
				}
				break;
			// Brightness in seekBarnum2 is kept within 1–100: brighter stops at 100 and dimmer
			// stops at 1.
			case R.id.liangjiaFL:
				if(!ChannelType.isChuangLian(entity.getSe_guang_Type()))
				{
					entity.state ="00";
				}
				PhoneTools.Shake();
				if(entity.seekBarnum2 < 100)
				{
					entity.seekBarnum2 ++;
					seekUI();

				}
				break;
			case R.id.anjianFL:
				if(!ChannelType.isChuangLian(entity.getSe_guang_Type()))
				{
					entity.state ="00";
				}
				PhoneTools.Shake();
				if(entity.seekBarnum2 > 1)
				{
					entity.seekBarnum2--;
					seekUI();
				}
				break;
			case R.id.jianbianshijianTV: //模式
				xuanzeDenggungMoshi();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Notifies the host's quxiao before opening the mode picker.
	 */
	private void xuanzeDenggungMoshi(){
		if (onTiaoshiListener != null) {
			onTiaoshiListener.quxiao();
		}
		showRGBSelect();
	}

	/**
	 * Picker kind is 97 for dimmer types, 98 for color-light types and 99 for all others; the
	 * current state is passed along with it.
	 */
	private void showRGBSelect(){
		final ShowView show = new ShowView(context);
		RGBZhuangtaiSelectView selectView = new RGBZhuangtaiSelectView(context);
		int type = 99;
		String str = entity.state;
		if(ChannelType.isTiaoguang(entity.getSe_guang_Type())){
			type = 97;
		}else if(MY_Seguan_Tools.isSeGuang(Integer.toHexString(entity.getSe_guang_Type()))){
			type = 98;
		}
		selectView.xuanzeMoshi(type,str);
		selectView.setguanbiTV();
		selectView.setBaocunListener(new BaocunListener() {
			@Override
			public void baocun(int state) {
				// The picker dialog is dismissed first in every outcome.
				if(show.dlg!=null)
					show.dlg.dismiss();
				// A negative result only closes the picker, and 0 clears isdengguangmoshi without
				// telling the host. A positive value is stored in hex (18 becomes "12") and handed
				// to Baocun at once, without going through updata.
				if (state < 0) {
					return;
				} else if(state == 0){//取消场景
					entity.isdengguangmoshi = false;
				} else {
					entity.state = Integer.toHexString(state);
					entity.isdengguangmoshi = true;
					if (onTiaoshiListener != null) {
						onTiaoshiListener.Baocun(entity);
					}
				}
			}
		});
		show.showDialog(selectView);
	}

	/**
	 * seekbar更新
	 */
	private void seekUI(){
		// SeekBar1 shows seekBarnum minus the lower bound out of upper minus lower, so lower 27,
		// upper 65 and seekBarnum 46 give progress 19 of 38. These calls are not drags, so the
		// two-slider listener ignores them.
		setTitleTV();
		SeekBar1.setProgress(entity.seekBarnum - entity.getXiaxian());
		SeekBar1.setMax(entity.getShangxian() - entity.getXiaxian());
		SeekBar2.setProgress(entity.seekBarnum2);
	}

	private void updata_btn(boolean isopen) {
		if (isopen) {
			changyongitem_IV.setImageResource(R.drawable.kaianniu);
		} else {
			changyongitem_IV.setImageResource(R.drawable.guananniu);
		}
	}

	/**
	 * 根据seekbar进度更新显示的值，并返回计算出来的值
	 */
	private int updata_text(int baifenbi) {
		// Same mapping as the slider listener. Progress 0 yields the lower bound, and a result of
		// 0 (both bounds zero) shows the lower bound label instead.
		int num = entity.getXiaxian();
		if (entity.getShangxian() != 0 && entity.getXiaxian() != 0) {
			if (entity.getShangxian() != entity.getXiaxian() && baifenbi != 0) {
				num = (entity.getShangxian() - entity.getXiaxian())
						* baifenbi / 100 + entity.getXiaxian();
			}
		}
		if(num == 0){
			changyongtiem_baifen_TV.setText(entity.getXiaxian()+"00K");
		}else{
			changyongtiem_baifen_TV.setText(num+"00K");
		}
		return num;
	}

	/**
	 * Area mode saves QiShizhi and channel mode saves BuChang. Both keep the stored values if the
	 * slider was never moved. This returns without writing if setData hasn't created the managers.
	 */
	private void updata() {
		if (isQuYu) {
			if (ctAreaManager == null || entity == null) {
				return;
			}
			Area area = new Area();
			area.setAreaId(entity.getId());
			area.setInitialct(QiShizhi);
			ctAreaManager.UpdateAreaByinitialct(area);
		} else {
			if (channelManager == null || entity == null) {
				return;
			}
			Channel channel = new Channel();
			channel.setChannelId(entity.getId());
			channel.setCompensation(BuChang);
			channelManager.UpdateChannelBY_compensation(channel);
		}

	}

	/**
	 * The field shares its name with the interface, so inside this class
	 * OnCaiDanListener.daidan1() and the like call the instance.
	 */
	private OnCaiDanListener OnCaiDanListener;

	public void setOnCaiDanListener(OnCaiDanListener OnCaiDanListener) {
		this.OnCaiDanListener = OnCaiDanListener;
	}

	/**
	 * daidan1 to daidan4 fire from tiaose_buchang_TV, tiaose_changyong_TV, moshi_changyong_TV and
	 * chakan_changyong_TV in that order; quxiao fires from the cancel button.
	 */
	public interface OnCaiDanListener {
		void daidan1();

		void daidan2();

		void quxiao();

		void daidan3();

		void daidan4();
	}

	private OnTiaoshiListener onTiaoshiListener;

	public void setOnTiaoshiListener(OnTiaoshiListener onTiaoshiListener) {
		this.onTiaoshiListener = onTiaoshiListener;
	}

	/**
	 * quxiao fires on cancel and before the mode picker opens; Baocun fires after confirm's
	 * database write and after a positive mode pick.
	 */
	public interface OnTiaoshiListener {
		void quxiao();

		void Baocun(changyong_entity entity);
	}

	public void setControl(boolean f) {
		isControl = f;
	}

	/**
	 * 开关或进度改变时控制灯光
	 * @param entity
	 * @param isOpen
	 */
	private void onSwitched(changyong_entity entity, boolean isOpen) {
		// Recomputes the mapped value from the 0–100 progress, so lower 27, upper 65 and progress
		// 50 send 46 to an area, or the lower bound when it maps to 0. Groups and units get the
		// raw progress only when isjindutiao is set, and 255 otherwise. Turning off sends 0 to all
		// three kinds.
		int num1 = 0;
		if (entity.getShangxian() != 0 && entity.getXiaxian() != 0) {
			if (entity.getShangxian() != entity.getXiaxian() && entity.seekBarnum != 0) {
				num1 = (entity.getShangxian() - entity.getXiaxian()) * entity.seekBarnum / 100 + entity.getXiaxian();
			}
		}
		// The slider and label are moved to match even when isControl is false.
		if (isOpen) {
			updata_text(entity.seekBarnum);
			changyongitem_seekBar.setProgress(entity.seekBarnum);

			if (isControl) {
				if (isQuYu) {
					if(num1 == 0){
						controlBL.changeCTAreaState(entity.getId(), entity.getXiaxian());
					}else{
						controlBL.changeCTAreaState(entity.getId(), num1);
					}
				} else if (entity.isGroup()) {
					if (entity.isjindutiao) {
						// Each group or unit command carries a fresh random number below 1000 as
						// its third argument.
						int random = new Random().nextInt(1000);
						controlBL.changeGroupState(entity.getId(), entity.seekBarnum, random);
					}else{
						int random = new Random().nextInt(1000);
						controlBL.changeGroupState(entity.getId(), 255, random);
					}
				} else {
					if (entity.isjindutiao) {
						int random = new Random().nextInt(1000);
						controlBL.changeUnitState(entity.getId(), entity.seekBarnum, random);
					}else{
						int random = new Random().nextInt(1000);
						controlBL.changeUnitState(entity.getId(), 255, random);
					}
				}
			}
		} else {
			if (isControl) {
				if (isQuYu) {
					controlBL.changeCTAreaState(entity.getId(), 0);
				} else {
					if (entity.isGroup()) {
						int random = new Random().nextInt(1000);
						controlBL.changeGroupState(entity.getId(), 0, random);
					} else {
						int random = new Random().nextInt(1000);
						controlBL.changeUnitState(entity.getId(), 0, random);
					}
				}
			}

			updata_text(0);
			// setProgress(0) fires the slider listener set in setData, so turning off also writes
			// seekBarnum 0. BuChang and QiShizhi change only when the user moves the slider.
			changyongitem_seekBar.setProgress(0);
		}
	}

	/**
	 * Two-slider layout. It does not call setData, so isQuYu and the managers keep their earlier
	 * values, and seekBarnum is read as an absolute value between the bounds. Curtain types
	 * replace the color-temperature row with the three curtain buttons, and the stored state picks
	 * the starting button. Slider listeners are attached after the first progress is set.
	 */
	public void initData_tiaoshi_NEW(changyong_entity entity){
		candan_LL.setVisibility(View.GONE);
		tiaoshi_LL.setVisibility(View.GONE);
		queding_tianjiachangyong_TV.setText(context.getString(R.string.str_save));
		sewen_linearlayout_IL.setVisibility(View.VISIBLE);
		this.entity = entity;
		controlBL = ControlBL.getInstance(context);
		int z = this.entity.getSe_guang_Type();
		//判断类型
		if(MY_Seguan_Tools.isSeGuang(Integer.toHexString(z))){//色光设备
			SeekBar1.setProgress(entity.seekBarnum - this.entity.getXiaxian());
			SeekBar1.setMax(this.entity.getShangxian() - this.entity.getXiaxian());
		}else if(ChannelType.isChuangLian(z)){//窗帘设备
			if(4113==z||4118==z){//保留亮度条，隐藏两端文字
				anTV.setVisibility(View.INVISIBLE);
				liangTV.setVisibility(View.INVISIBLE);
			}else{//隐藏亮度条
				liangduLL.setVisibility(View.INVISIBLE);
			}
			sewenLL.setVisibility(View.GONE);
			chuanglianCV.setVisibility(View.VISIBLE);
			Integer intstate = getintstate();
			DebugLog.E_Z(intstate+"entity.state"+this.entity.state);
			// State round trip: xuanzeChuanglian writes "FB", "00" or "FA", which parse back to
			// 0xfb, 0 and 0xfa, so a saved close or stop reopens on that button and any other
			// value opens on the first.
			if(0xfb ==intstate){//闭合
				xuanzeChuanglian(0x02);
			}else if(0 ==intstate){//停止
				xuanzeChuanglian(0x01);
			}else{//拉开
				xuanzeChuanglian(0x00);
			}
		}else if(4104==z){
			SeekBar1.setProgress(entity.seekBarnum);
			liangduLL.setVisibility(View.GONE);
		}else{//其他类型
			sewenLL.setVisibility(View.GONE);
		}
		SeekBar2.setProgress(entity.seekBarnum2);
		SeekBar1.setOnSeekBarChangeListener(OnSeekBarChangeListener);
		SeekBar2.setOnSeekBarChangeListener(OnSeekBarChangeListener);
		setTitleTV();
	}


	//窗帘设备的状态解析
	private int getintstate(){
		// Only type 4116 with a state longer than two characters goes through
		// TouchuanUtil.puJianchaNum with width 4 and is read from its third character on; every
		// other case parses the whole state as hex, and an empty or non-hex state throws
		// NumberFormatException.
		Integer intstate =0;
		if(4116 == entity.getSe_guang_Type()){
			if(entity.state.length()<=2){
				intstate =Integer.parseInt(entity.state,16);
			}else{
				String s = TouchuanUtil.puJianchaNum(entity.state, 4).substring(2);
				intstate =Integer.parseInt(s,16);
			}
		}else{
			intstate =Integer.parseInt(entity.state,16);
		}
		return intstate;
	}

	/**
	 * 标题栏的值更新
	 */
	private void setTitleTV(){
		// Color light shows both values, such as "name(4600K  80%)". Curtains show the name alone
		// when stopped or closed, and types 4113 and 4118 add seekBarnum2 otherwise. Dimmers show
		// seekBarnum2, and any other type shows seekBarnum as a percent.
		int z = entity.getSe_guang_Type();
		if(MY_Seguan_Tools.isSeGuang(Integer.toHexString(z))){
			tiaojia_neirong_TV.setText(entity.name + "(" + entity.seekBarnum + "00K" +"  "+ entity.seekBarnum2 +"%"+")");
		}else if(ChannelType.isChuangLian(z)){
			if(chuanglianflag ==1 ||  chuanglianflag==2) {//1停止 2闭合
				tiaojia_neirong_TV.setText(entity.name);
			}else{
				if(4113==z||4118==z)
				tiaojia_neirong_TV.setText(entity.name + "(" + entity.seekBarnum2+"%" +")");
				else
					tiaojia_neirong_TV.setText(entity.name);
			}
		}else if(ChannelType.isTiaoguang(z)){
			tiaojia_neirong_TV.setText(entity.name + "(" + entity.seekBarnum2+"%" +")");
		}else{
			tiaojia_neirong_TV.setText(entity.name + "(" + entity.seekBarnum + "%"+")");
		}
	}

	/**
	 * SeekBar1 and SeekBar2 share this listener and are told apart by id. isstart is true only
	 * between touch start and stop, so setProgress calls elsewhere never write into the entity. On
	 * release, brightness sends flag 2 and color temperature sends flag 1.
	 */
	private SeekBar.OnSeekBarChangeListener OnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		public void onStopTrackingTouch(SeekBar arg0) {
			isstart = false;
			if(arg0.getId()==R.id.seguang_LiangAn_SB){
				onSwitched_new(entity,2);// 开关
			}else{
				onSwitched_new(entity,1);// 开关
			}
		}
		public void onStartTrackingTouch(SeekBar arg0) {
			isstart = true;
		}
		private boolean isstart = false;
		public void onProgressChanged(SeekBar seekBar, int seekBarNum, boolean fromUser) {
			if(!isstart) return;
			if(seekBar.getId()==R.id.seguang_LiangAn_SB){
				// Brightness never drops below 1, the same floor as the dimmer button.
				if(seekBarNum == 0) seekBarNum =1;
				entity.seekBarnum2 = seekBarNum;
			}else{
				// Progress is offset by the lower bound, so progress 19 with lower 27 stores 46.
				entity.seekBarnum = seekBarNum + entity.getXiaxian();
				entity.state = "00";
			}
			setTitleTV();
		}
	};


	/**
	 * Starting at -1 lets the first xuanzeChuanglian call run for any button; after that, taps on
	 * the already selected button return early.
	 */
	int chuanglianflag = -1;//0拉开 1停止 2闭合 -1初始


	/**
	 * Last translationX target of beijingTV, so each animation starts where the previous one
	 * ended.
	 */
	private int windowx = 0;
	private void pinayi(int flag){
		// Measured width is 0 before the first layout pass, so the app width minus 70dp stands in.
		// With width 300 each third is 100: open slides to 0, stop to 100 and close to 200, over
		// 400 ms with an overshoot.
		int withwindow = chuanglianCV.getMeasuredWidth();
		if (withwindow == 0) {
			withwindow = PhoneTools.getAPPwidth(context) - jichuActivity.dip2px(70);
		}
		PropertyValuesHolder windowXX = PropertyValuesHolder.ofFloat("translationX", windowx, flag * (withwindow / 3));
		PropertyValuesHolder windowY = PropertyValuesHolder.ofFloat("translationY", 0, 0);
		windowx = flag * (withwindow / 3);
		ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(
				beijingTV, windowXX, windowY).setDuration(400);
		objectAnimator.setInterpolator(new OvershootInterpolator());
		objectAnimator.start();
	}
	/**
	 * //0拉开 1停止 2闭合 -1初始
	 * @param i
	 */
	private void xuanzeChuanglian(int i){
		if(chuanglianflag != i) {
			chuanglianflag = i;
		}else{
			return;
		}
		switch (i) {
			case 0:
				lakaiTV.setTextSize(14);
				lakaiTV.setTextColor(context.getResources().getColor(R.color.baise));
				lakaiIV.setVisibility(View.VISIBLE);
				tingzhiTV.setTextSize(12);
				tingzhiTV.setTextColor(context.getResources().getColor(R.color.bi_B0B8C9));
				tingzhiIV.setVisibility(View.GONE);
				biheTV.setTextSize(12);
				biheTV.setTextColor(context.getResources().getColor(R.color.bi_B0B8C9));
				biheIV.setVisibility(View.GONE);
				if(4113==entity.getSe_guang_Type()||4118==entity.getSe_guang_Type())
				liangduLL.setVisibility(View.VISIBLE);
				else
					liangduLL.setVisibility(View.INVISIBLE);
				// Opening also lifts a brightness of 0 to 100, so the restored position is never
				// zero.
				entity.state ="FA";
				if(entity.seekBarnum2==0){
					entity.seekBarnum2=100;
				}
				break;
			case 1:
				lakaiTV.setTextSize(12);
				lakaiTV.setTextColor(context.getResources().getColor(R.color.bi_B0B8C9));
				lakaiIV.setVisibility(View.GONE);
				tingzhiTV.setTextSize(14);
				tingzhiTV.setTextColor(context.getResources().getColor(R.color.baise));
				tingzhiIV.setVisibility(View.VISIBLE);
				biheTV.setTextSize(12);
				biheTV.setTextColor(context.getResources().getColor(R.color.bi_B0B8C9));
				biheIV.setVisibility(View.GONE);
				liangduLL.setVisibility(View.INVISIBLE);
				entity.state ="00";
				break;
			case 2:
				lakaiTV.setTextSize(12);
				lakaiTV.setTextColor(context.getResources().getColor(R.color.bi_B0B8C9));
				lakaiIV.setVisibility(View.GONE);
				tingzhiTV.setTextSize(12);
				tingzhiTV.setTextColor(context.getResources().getColor(R.color.bi_B0B8C9));
				tingzhiIV.setVisibility(View.GONE);
				biheTV.setTextSize(14);
				biheTV.setTextColor(context.getResources().getColor(R.color.baise));
				biheIV.setVisibility(View.VISIBLE);
				liangduLL.setVisibility(View.INVISIBLE);
				entity.state ="FB";
				break;

			default:
				break;
		}
		// The title reads chuanglianflag, which is already updated above.
		setTitleTV();
		pinayi(i);
	}

	//按住调节亮暗
	View.OnTouchListener onTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			// ACTION_DOWN sends 0x00fd for the dim button or 0x00fc for the bright button, and UP
			// or CANCEL sends 0x00fe. Anything not an area, groups included, gets a unit command.
			// Returning true keeps the rest of the gesture coming here, so the release command is
			// sent.
			switch (view.getId()) {
				case R.id.seguangitem_an_IV:
					switch (motionEvent.getAction()) {
						case MotionEvent.ACTION_DOWN:
							view.setBackgroundResource(R.drawable.liangan_2);
							if (isQuYu) {
								controlBL.changeCTAreaState(entity.getId(), 0x00fd);
							} else {
								int random = new Random().nextInt(1000);
								controlBL.changeUnitState(entity.getId(), 0x00fd, random);
							}
							break;
						case MotionEvent.ACTION_CANCEL:
						case MotionEvent.ACTION_UP:
							view.setBackgroundResource(R.drawable.liangan);
							if (isQuYu) {
								controlBL.changeCTAreaState(entity.getId(), 0x00fe);
							} else {
								int random = new Random().nextInt(1000);
								controlBL.changeUnitState(entity.getId(), 0x00fe, random);
							}
							break;
						default:
							break;
					}
					break;
				case R.id.seguangitem_liang_IV:
					switch (motionEvent.getAction()) {
						case MotionEvent.ACTION_DOWN:
							view.setBackgroundResource(R.drawable.liang_2);
							if (isQuYu) {
								controlBL.changeCTAreaState(entity.getId(), 0x00fc);
							} else {
								int random = new Random().nextInt(1000);
								controlBL.changeUnitState(entity.getId(), 0x00fc, random);
							}
							break;
						case MotionEvent.ACTION_UP:
						case MotionEvent.ACTION_CANCEL:
							view.setBackgroundResource(R.drawable.liang);
							if (isQuYu) {
								controlBL.changeCTAreaState(entity.getId(), 0x00fe);
							} else {
								int random = new Random().nextInt(1000);
								controlBL.changeUnitState(entity.getId(), 0x00fe, random);
							}
							break;
						default:
							break;
					}
					break;
				default:
					break;
			}
			return true;
		}
	};

	public void hindAnniu_LL(){
		Anniu_LL.setVisibility(GONE);
	}


	/**
	 * Returns the instance the handlers mutate, or null until setData or initData_tiaoshi_NEW
	 * supplies one.
	 */
	public changyong_entity getEntity() {
		return entity;
	}



	/**
	 * Flag 1 sends seekBarnum. Flag 2 sends seekBarnum2, offset by 100 for color-light types, so
	 * 40% goes out as 140. Areas get the range-mapped value whatever the flag. The first
	 * setProgress is not a drag, so setData's listener, if installed, only updates its label and
	 * seekBarnum.
	 */
	private void onSwitched_new(changyong_entity entity, int flag) {//1是色温  2是亮度
		int num1 = 0;
		if (entity.getShangxian() != 0 && entity.getXiaxian() != 0) {
			if (entity.getShangxian() != entity.getXiaxian() && entity.seekBarnum != 0) {
				num1 = (entity.getShangxian() - entity.getXiaxian()) * entity.seekBarnum / 100 + entity.getXiaxian();
			}
		}
		changyongitem_seekBar.setProgress(entity.seekBarnum);
		if (isQuYu) {
			if (num1 == 0) {
				controlBL.changeCTAreaState(entity.getId(), entity.getXiaxian());
			} else {
				controlBL.changeCTAreaState(entity.getId(), num1);
			}
		} else if (entity.isGroup()) {
			int random = new Random().nextInt(1000);
			if(flag == 1){
				controlBL.changeGroupState(entity.getId(), entity.seekBarnum, random);
			}else{
				int seguan = entity.getSe_guang_Type();
				if(MY_Seguan_Tools.isSeGuang(Integer.toHexString(seguan))){
					// 亮度调节（色光灯）
					controlBL.changeGroupState(entity.getId(), entity.seekBarnum2+100 , random);
				}else{
					//亮度调节
					controlBL.changeGroupState(entity.getId(), entity.seekBarnum2 , random);
				}
			}
		} else {
			int random = new Random().nextInt(1000);
			if(flag == 1){
				controlBL.changeUnitState(entity.getId(), entity.seekBarnum, random);
			}else{
				int seguan = entity.getSe_guang_Type();
				if(MY_Seguan_Tools.isSeGuang(Integer.toHexString(seguan))){
					// 亮度调节（色光灯）
					controlBL.changeUnitState(entity.getId(), entity.seekBarnum2+100, random);
				}else{
					//亮度调节
					controlBL.changeUnitState(entity.getId(), entity.seekBarnum2, random);
				}
			}
		}
	}
	/** 显示渐变时间按钮 */
	public void showjianbianshijianTV() {
		// Tapping the revealed card opens the mode picker through xuanzeDenggungMoshi.
		jianbianshijianTV.setVisibility(View.VISIBLE);
	}
}
