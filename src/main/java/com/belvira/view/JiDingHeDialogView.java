/*
 * A FrameLayout panel that drives an infrared remote for one channel across three device tabs
 * (types 0, 1 and 2), each with its own table of 16 button codes in sendstate. In control mode
 * each button or disk area sends its code through ControlBL. In query mode the buttons instead
 * toggle membership in a four-slot code array, which is read from the channel's hex state string
 * and reported through XuanzeClickListener; the listener may refuse a change. A key button opens a
 * bottom dialog whose extra codes are merged into the same four slots. With matching on (pipeiflag
 * 1) the confirm button opens a remote-matching dialog instead.
 */
package com.belvira.view;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.entities.Channel;
import com.belvira.listener.DianshiAnniuDialogListener;
import com.belvira.listener.MySwitchListener;
import com.belvira.listener.XuanzeClickListener;
import com.belvira.tools.HongwaiTools;
import com.belvira.tools.PhoneTools;
import com.belvira.tools.StringTool;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.entity.DianshiAnniuEntity;
import com.belvira.tuisong.listener.OnclickQuedingquxiaoListener;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.tools.TouchuanUtil;
import com.belvira.tuisong.uihongwaiyingshe.util.HongwaiYingsheSendUtil;
import com.belvira.ui.DiskMenuViewEight;
import com.belvira.ui.Mytoast;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Acts as the click listener for every button wired in iniclick and as the disk menu's
 * ChangeStateListener, so all user input arrives through onClick and onChangeState.
 */
public class JiDingHeDialogView extends FrameLayout implements View.OnClickListener, DiskMenuViewEight.ChangeStateListener {

	private Context context;
	private TextView title;
	private ImageView ShangjianIV;
	private ImageView XiajianIV;
	private ImageView YinliangJia;
	private ImageView YinliangJian;

	private ImageView caidanIV;

	private ImageView XinhaoyuanIV;
	private ImageView DianyuanTV;
	private DiskMenuViewEight diskMV;
	private ImageView jiemuIV;
	private ImageView anjianIV;
	private TextView liebiaoTV;
	private ImageView tuichu_TV;
	private ImageView fanhuiIV;
	private ImageView jingyinIV;
	// 标题底下
	private TextView diangshiTV;
	private TextView jidingheTV;
	private TextView touyingyiTV;
	private ImageView daohangtiao_saomiao_IV;
	private LinearLayout yinliangLL;
	private LinearLayout pindaoLL;
	private LinearLayout biaotiLL;
	private LinearLayout BiaotiLL;
	private LinearLayout xiabiao_LL;
	private Button queding_BT;
	private ControlBL controlBL;
	private Channel channel;
	private ChannelManager channelManager;
	private JiDingHeListener jiDingHeListener;

	//记录选中的状态，最多四个
	private int[] states = new int[4];
	/**
	 * Selects the code table in initData and must be 0, 1 or 2 there; any other value leaves
	 * sendstate as it was. Tab clicks and stateShuaxinUI change it, and only the five-argument
	 * constructor accepts 3.
	 */
	private int Jidinghetype;//表示这个是那种类型的
	private boolean iskongzhi = true;//默认是控制
	/**
	 * 1 means matching mode: button presses send codes even in query mode, and queding_BT opens
	 * the matching dialog instead of writing the selection back.
	 */
	private int pipeiflag = 0;
	//switch中按钮发送状态。用于确定哪些按钮可以点击。
	private int [] sendstate=null;
	//这个数组将用来控制ui界面是否选择
	private boolean[] xuanzeUI=null;
	/**
	 * Receives the four slots as an upper-case hex string plus the number 3 whenever the query
	 * selection changes. When a code is added or the key dialog changes the slots, a false return
	 * rolls the change back; when a code is removed the result is ignored.
	 */
	private XuanzeClickListener xuanzeClickListener;
	private LinearLayout xuanzewenziLL;
	private LinearLayout xuanze_LL;
	private ImageView tuichu2_TV;
	private ImageView anjian2IV;
	private ImageView jingyin2IV;
	private ImageView fanhui2IV;

	/**
	 * Builds a panel in control mode with type 0 and matching off.
	 */
	public JiDingHeDialogView(Context context, Channel channel) {
		super(context);
		this.channel = channel;
		init(context);
	}

	/**
	 * @param context
	 * @param channel
	 * @param iskongzhi 是否是控制，为false是查询
	 */
	public JiDingHeDialogView(Context context, Channel channel, boolean iskongzhi) {
		// Same as the two-argument form, but false selects query mode; the type stays 0.
		super(context);
		this.iskongzhi=iskongzhi;
		this.channel = channel;
		init(context);
	}
	/**
	 * @param context
	 * @param channel
	 * @param iskongzhi 是否是控制，为false是查询
	 */
	public JiDingHeDialogView(Context context, Channel channel, boolean iskongzhi,int pipeiflag,int Jidinghetype) {
		// The flags must be assigned before init, because initData reads iskongzhi, pipeiflag and
		// Jidinghetype to pick the layout and the code table.
		super(context);
		this.iskongzhi=iskongzhi;
		this.channel = channel;
		this.pipeiflag=pipeiflag; 
		this.Jidinghetype=Jidinghetype;
		//类型3表示全选
		if(Jidinghetype==3){
			// Type 3 is stored as type 0 with isquanxuan set, which makes initData show BiaotiLL
			// and xiabiao_LL.
			this.Jidinghetype=0; 
			isquanxuan=true;
		}else {
			isquanxuan=false; 
		}
		init(context);
	}

	/**
	 * Order matters: the layout is inflated before initview looks up children, iniclick needs
	 * those views to be non-null, and initData(0) runs last so it can parse the channel state and
	 * set the selection images.
	 */
	private void init(Context context) {

		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.dialog_jidinghe, this);
		initview();
		iniclick();
		if(pipeiflag==1){ 
			initData(0);
		}else{ 
			initData(0);
		}
	}

	/**
	 * The paired exit, back and mute images share cases in onClick, so either copy maps to the
	 * same sendstate index.
	 */
	private void iniclick() {
		findViewById(R.id.quedingTextView).setOnClickListener(this);
		queding_BT.setOnClickListener(this);
		diskMV.setChangeStateListener(this);
		ShangjianIV.setOnClickListener(this);
		XiajianIV.setOnClickListener(this);
		YinliangJia.setOnClickListener(this);
		YinliangJian.setOnClickListener(this);
		tuichu_TV.setOnClickListener(this);
		fanhuiIV.setOnClickListener(this);
		anjianIV.setOnClickListener(this);
		jingyinIV.setOnClickListener(this);
		DianyuanTV.setOnClickListener(this);
		XinhaoyuanIV.setOnClickListener(this);
		caidanIV.setOnClickListener(this);
		jiemuIV.setOnClickListener(this);
		diangshiTV.setOnClickListener(this);
		jidingheTV.setOnClickListener(this);
		touyingyiTV.setOnClickListener(this);
		
		tuichu2_TV.setOnClickListener(this);
		fanhui2IV.setOnClickListener(this);
		anjian2IV.setOnClickListener(this);
		jingyin2IV.setOnClickListener(this);
	}

	private void initview() {
		queding_BT = (Button) findViewById(R.id.queding_BT);
		title = (TextView) findViewById(R.id.title);
		this.biaotiLL=(LinearLayout) findViewById(R.id.biaotiLL);
		diskMV = (DiskMenuViewEight) findViewById(R.id.diskMV);
		ShangjianIV = (ImageView) findViewById(R.id.ShangjianIV);
		XiajianIV = (ImageView) findViewById(R.id.XiajianIV);
		YinliangJia = (ImageView) findViewById(R.id.YinliangJia);
		YinliangJian = (ImageView) findViewById(R.id.YinliangJian);
		tuichu_TV = (ImageView) findViewById(R.id.tuichu_TV);
		fanhuiIV = (ImageView) findViewById(R.id.fanhuiIV);
		anjianIV = (ImageView) findViewById(R.id.anjianIV);
		jingyinIV = (ImageView) findViewById(R.id.jingyinIV);
		DianyuanTV = (ImageView) findViewById(R.id.dianyuan_TV);
		XinhaoyuanIV = (ImageView) findViewById(R.id.xinhaoyuanIV);
		caidanIV = (ImageView) findViewById(R.id.caidanIV);
		jiemuIV = (ImageView) findViewById(R.id.jiemuIV);
		liebiaoTV = (TextView) findViewById(R.id.liebiaoTV);
		BiaotiLL = (LinearLayout) findViewById(R.id.BiaotiLL);
		xiabiao_LL = (LinearLayout) findViewById(R.id.xiabiao_LL);
		diangshiTV = (TextView) findViewById(R.id.diangshiTV);
		jidingheTV = (TextView) findViewById(R.id.jidingheTV);
		touyingyiTV = (TextView) findViewById(R.id.touyingyiTV);

		daohangtiao_saomiao_IV = (ImageView) findViewById(R.id.daohangtiao_saomiao_IV);
		yinliangLL = (LinearLayout) findViewById(R.id.yinliangLL);
		pindaoLL = (LinearLayout) findViewById(R.id.pindaoLL);
		xuanzewenziLL = (LinearLayout) findViewById(R.id.xuanzewenziLL);
		xuanze_LL = (LinearLayout) findViewById(R.id.xuanze_LL);
		
		tuichu2_TV=(ImageView) findViewById(R.id.tuichu2_TV);
		anjian2IV=(ImageView) findViewById(R.id.anjian2IV);
		jingyin2IV=(ImageView) findViewById(R.id.jingyin2IV);
		fanhui2IV=(ImageView) findViewById(R.id.fanhui2IV);
		

		controlBL = ControlBL.getInstance(context);
		channelManager = new ChannelManager();
		// When the channel has no address, it is copied from the stored channel with the same id
		// from ChannelManager; this changes the channel object that was passed in.
		if (channel != null) {
			if (channel.getAddress() == null) {
				Channel channel1 = channelManager.GetChannel(channel
						.getChannelId());
				channel.setAddress(channel1.getAddress());
			}
		}
		// The indicator bar is one third of the app width minus 60dp, the same step pingyi uses.
		// For example, a 1080 px width with 60dp equal to 180 px gives a 300 px bar.
		int widthText = PhoneTools.getAPPwidth(context)
				- jichuActivity.dip2px(60);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				widthText / 3, LinearLayout.LayoutParams.MATCH_PARENT);
		daohangtiao_saomiao_IV.setLayoutParams(layoutParams);
		// bianse already runs initData(1) here, before iniclick and before initData(0), so
		// initData executes twice during construction.
		bianse();
	}

	/**
	 * Start offset of the next bar animation. pingyi stores each end offset here, so the next tab
	 * move starts where the last one stopped.
	 */
	private int windowx = 0;//记录界面的偏移量

	/**
	 * Type 0 also reparses the channel state and may switch tab; type 1 only rebuilds the table
	 * and images. The split prevents a loop, because stateShuaxinUI calls bianse, which calls
	 * initData(1).
	 */
	private void initData(int type) {
		if(isquanxuan){
			xiabiao_LL.setVisibility(View.VISIBLE);
			BiaotiLL.setVisibility(View.VISIBLE);
		}else {
			xiabiao_LL.setVisibility(View.GONE);
			BiaotiLL.setVisibility(View.GONE);
		}
		// Index to button: 0 power, 1 signal source, 2 menu, 3 list or sleep, 4 exit, 5 back, 6 to
		// 9 the disk areas, 10 the disk centre, 11 ShangjianIV, 12 XiajianIV, 13 YinliangJia, 14
		// YinliangJian, 15 mute. For example, mute on type 1 sends 107.
		switch (Jidinghetype) {
			case 0:
				//发送
				sendstate=new int []{74,76,77,89,88,87, 78 ,80,79,81,82,83,84,85,86, 75 }; 
				liebiaoTV.setText(R.string.UIdianshiJiemu);
				jiemuIV.setImageResource(R.drawable.air_conditioning_jiemuliebiaoo);
				findViewById(R.id.zhuLL).setBackgroundColor(context.getResources().getColor(R.color.beijingbaise));
				break;
			case 1:
				sendstate=new int []{106,108,109,121,120,119, 110 ,112,111,113,114,115,116,117,118, 107 };
				liebiaoTV.setText(R.string.UIdianshiJiemu);

				jiemuIV.setImageResource(R.drawable.air_conditioning_jiemuliebiaoo);
				findViewById(R.id.zhuLL).setBackgroundColor(context.getResources().getColor(R.color.huisexiantiao));
				break;
			case 2:
				sendstate=new int []{138,140,141,153,152,151,142,144,143,145,146,147,148,149,150,
						139};
				liebiaoTV.setText(R.string.UIdianshiShuimian);
				jiemuIV.setImageResource(R.drawable.air_conditioning_shuimiano);
				findViewById(R.id.zhuLL).setBackgroundColor(context.getResources().getColor(R.color.beijinghuise));
				break;
		}
		// A fresh all-false array, the same length as sendstate, is made on every call, so the
		// selection marks are rebuilt below from states by setState or putxuanzhongUI.
		this.xuanzeUI=new boolean [sendstate.length];
		//UI处理的也直接放到这里。
		if(type==0){
			setState();
			stateShuaxinUI();
	}
		//这里根据接口回报值设置选中
		if (!iskongzhi) {
			// In query mode without matching, the disk, volume and channel rows are hidden and the
			// buttons show selection images; with matching, setPipeiflag shows the title and the
			// matching button.
			title.setVisibility(View.VISIBLE);
			if(pipeiflag==1){
				setPipeiflag(pipeiflag);
			}else{
				xuanzeDataUI();
				putxuanzhongUI();
				xuanzeUIShuaxin();
			}
		} else {
			// Control mode hides queding_BT, so the selection-saving path behind it cannot be
			// pressed here.
			title.setVisibility(View.INVISIBLE);
			queding_BT.setVisibility(View.GONE);
		}
	}

	
	/**
	 * Marks each button whose code appears in any slot. Empty slots hold 0, which no table
	 * contains, so they never match; flags are only set here, never cleared.
	 */
	private void putxuanzhongUI() {
		for (int i = 0; i < sendstate.length; i++) {
			for (int j = 0; j < states.length; j++) {
				if(sendstate[i]==states[j]){
					this.xuanzeUI[i]=true;
					break;
				}
			}
		}
	}
	/**
	 * 进入隐藏界面，直接隐藏UI
	 */
	private void xuanzeDataUI() {
		// Resets the four images that xuanzeUIShuaxin also manages to their unselected look;
		// xuanzeUIShuaxin then overwrites them from xuanzeUI.
		diskMV.setVisibility(View.GONE); 
			yinliangLL.setVisibility(View.GONE);
			pindaoLL.setVisibility(View.GONE); 
			xuanzewenziLL.setVisibility(View.VISIBLE);
			xuanze_LL.setVisibility(View.VISIBLE);
			//直接让相关模块跟着变化
			DianyuanTV.setImageResource(R.drawable.air_conditioning_guanjic); 
			XinhaoyuanIV.setImageResource(R.drawable.air_conditioning_xinhaoyuanc);  
			caidanIV.setImageResource(R.drawable.air_conditioning_togglec); 
			jiemuIV.setImageResource(R.drawable.air_conditioning_jiemuliebiaoc);
 
	}

	/**
	 * 解析通道的状态字符串，写入 states 并标记对应的选中按钮。
	 */
	private void setState() {
		// Rebuilds the four slots from channel.statestr on every call, so in-memory slot changes
		// that were not written back to the channel are discarded. A part is skipped, leaving its
		// slot 0, when StringTool.getIsNull is true for it or it is "0" or "00"; every other part
		// is parsed as hex. Example: parts {"4A","00","00","00"} give states {74,0,0,0} and, on
		// type 0, set xuanzeUI[0], since sendstate[0] is 74. Any exception, such as a non-hex
		// part, is printed and ends parsing with the earlier slots kept.
		try {
			for (int i = 0; i < states.length; i++) {
				states[i]=0;
			}
			String statestr = channel.statestr;
			// Without a state string the array stays as four nulls, all of which are skipped, so
			// every slot stays 0.
			String[] newstate = new String[states.length];
			if(statestr!=null){  
				newstate = HongwaiTools.getnum(statestr);
			}
			if(newstate!=null){
				for (int i = 0; i < newstate.length; i++) {
					if(!StringTool.getIsNull(newstate[i])){
						if("00".equals(newstate[i])||"0".equals(newstate[i])){
							continue;
						}
					}else{
						continue;
					} 
					states[i]=Integer.parseInt(newstate[i],16);
					//设置
					if(sendstate!=null){
						for (int j = 0; j < sendstate.length; j++) {
							if(sendstate[j]==states[i]){
								xuanzeUI[j]=true;
								break;
							}
						}
					}
				} 
			}
		} catch (Exception e) {
			e.printStackTrace(); 
		}
	}

	/**
	 * Index of the highlighted tab and of the bar position in pingyi. Tab clicks and
	 * stateShuaxinUI set it together with Jidinghetype.
	 */
	private int num;

	/**
	 * In query mode the first nonzero slot picks the tab: 0x40 to 0x5F gives type 0, 0x60 to 0x7F
	 * type 1, and 0x80 or above type 2; values under 0x40 are passed over. Example: slots
	 * {0x6A,0,0,0} give type 1, whose table starts with 106 (0x6A). bianse then runs in both modes
	 * and rebuilds the table through initData(1).
	 */
	private void stateShuaxinUI() {
		if (!iskongzhi && states != null) {
			for (int i = 0; i < states.length; i++) {
				if(states[i]!=0){
					if (states[i] >= 0x40 && states[i] < 0x60) {
						Jidinghetype = 0;
						num = 0;
						break;
					} else if (states[i] >= 0x60 && states[i] < 0x80) {
						Jidinghetype = 1;
						num = 1;
						break;
					} else if (states[i] >= 0x80) {
						Jidinghetype = 2;
						num = 2;
						break;
					}
				}
			}

		}
		bianse();
	}

	@Override
	public void onClick(View view) {
		// Confirm and tab clicks set this flag so the selection and sending logic at the end is
		// skipped. click_i holds the sendstate index of the pressed button.
		boolean isCheckStateOfOne=false;
		int click_i=0;
		if (view.getId() == R.id.quedingTextView || view.getId() == R.id.queding_BT || view.getId() == R.id.touyingyiTV || view.getId() == R.id.diangshiTV || view.getId() == R.id.jidingheTV) {
			isCheckStateOfOne=true;
		}else if (view.getId() == R.id.anjianIV ||view.getId() == R.id.anjian2IV){
			showAnimation(view);
			showTishiAnniu();
			return;
		}else {
			showAnimation(view);
		}
		
		switch (view.getId()) { 
			case R.id.diangshiTV:
				// 电视
				Jidinghetype = 0;
				num = 0;
				bianse();
				break;
			case R.id.jidingheTV:
				// 机顶盒
				Jidinghetype = 1;
				num = 1;
				bianse();
				break;
			// Only notifies the close listener; unlike queding_BT, it does not write the selection
			// back to the channel.
			case R.id.quedingTextView:
				if (jiDingHeListener != null) {
					jiDingHeListener.jiDingHeGuanbi(channel);
				}
				break;
			case R.id.queding_BT:
				// With matching on, confirm opens the matching dialog and leaves statestr
				// untouched.
				if (pipeiflag == 1) {
					sendPipei();
				} else {
					// Outside matching, confirm copies the selected codes as hex text into the
					// channel's state string.
					channel.statestr = setTitle();
				}
				break;
			case R.id.touyingyiTV:
				// 投影仪
				Jidinghetype = 2;
				num = 2;
				bianse();
				break;
			case R.id.fanhui2IV:
			case R.id.fanhuiIV:
				click_i=5;  
				break;
			case R.id.jingyin2IV:
			case R.id.jingyinIV:
				click_i=15;  
				break;
			case R.id.tuichu2_TV:
			case R.id.tuichu_TV:
				click_i=4;  
				break;
			case R.id.ShangjianIV:
				click_i=11;  
				break;
			case R.id.XiajianIV:
				click_i=12;  
				break;
			case R.id.YinliangJia:
				click_i=13;  
				break;
			case R.id.YinliangJian:
				click_i=14;  
				break;
			case R.id.dianyuan_TV:
				click_i=0;  
				break;
			case R.id.xinhaoyuanIV:
				click_i=1;  
				break;
			case R.id.caidanIV:
				click_i=2; 
				break;
			case R.id.jiemuIV:
				click_i=3; 
				break;
		} 
		if(!isCheckStateOfOne){
		// Query mode without matching toggles a selection; control mode, or matching mode, sends
		// the code instead.
		if (!iskongzhi&&pipeiflag!=1) {
			if(xuanzeUI!=null){
				if(click_i<xuanzeUI.length){
					xuanzeUI[click_i]=!xuanzeUI[click_i];
					// Adding: the slots are first reparsed from the channel, then the code goes
					// into the first 0 slot unless it is already present. Example: slots
					// {74,76,0,0} on type 0 and a mute press put 75 into slot 2.
					if(xuanzeUI[click_i]){
						boolean issuccess=true;
						setState();
						boolean isPutData=false;
						for (int i = 0; i < states.length; i++) {
							if(states[i]==sendstate[click_i]){
								isPutData=true;
								break;
							}
						}
						if(!isPutData){
						// isYikong stays true only when no slot is 0, that is, when all four are
						// taken; in that case the add fails and the toast is shown.
						boolean isYikong=true;
						for (int i = 0; i < states.length; i++) {
							if(states[i]==0){
								isYikong=false;
							}
						}
						if(!isYikong){
							for (int i = 0; i < states.length; i++) {
								if(states[i]==0){
									states[i]=sendstate[click_i];
									break;
									}
								}
							}else{
								issuccess=false;
							}
						}
						// The listener sees the new four-slot string, and a false answer counts as
						// a failure just like full slots.
						if (xuanzeClickListener != null&&issuccess) {
							String curUid = setTitle();
							issuccess = xuanzeClickListener.xuanzeClick(curUid, 3);
						}
						// Rollback clears the flag, and removes the code only if this press added
						// it, so a code that was already stored stays.
						if (!issuccess) {
							xuanzeUI[click_i]=false;
							if(!isPutData){
								for (int i = 0; i < states.length; i++) {
									if(states[i]==sendstate[click_i]){
										states[i]=0;
										break;
									}
								}
							}
							Mytoast.show(context, context.getResources().getString(R.string.StrWenkongqiZuishaoTishi));
						}
					}else{
						//这里是将数据从数组删除，有就抹除0就可以了
						for (int i = 0; i < states.length; i++) {
							// Removing zeroes the first slot that holds the code. Slots are not
							// compacted, so a later add can reuse the gap.
							if(states[i]==sendstate[click_i]){
								states[i]=0;
								break;
							}
						}
						if (xuanzeClickListener != null) {
							String curUid = setTitle();
							xuanzeClickListener.xuanzeClick(curUid, 3);
						}
					}}
			} 
			// Runs after both adding and removing, so the images follow xuanzeUI, including any
			// rollback.
			xuanzeUIShuaxin();
		} else {  
			if(sendstate!=null){
				if(click_i<sendstate.length){
					sendData(sendstate[click_i]); 
				}
			} 
		}
		}
	}
	/**
	 * 复制 states 并拼成十六进制字符串。
	 * @return
	 */
	private String setTitle() {
		// Copies the nonzero slots into a new array and makes it the states field; zeros stay
		// zero, so the values are unchanged but the array object is new.
		int [] states_temp=new int [4];
		for (int i = 0; i < states.length; i++) {
			if(states[i]!=0){
				states_temp[i]=states[i];
			} 
		}
		this.states=states_temp;
		
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < states.length; i++) {
			// Each slot is turned into text with Integer.toHexString and passed through
			// TouchuanUtil.puJianchaNum with width 2, and the joined text is upper-cased. For
			// example, 74 gives "4a" before upper-casing.
			String state =Integer.toHexString(states[i]);
			sb.append(TouchuanUtil.puJianchaNum(state, 2));
		}
		String curUid = sb.toString().toUpperCase();
		return curUid;
	}

	/**
	 *  根据 xuanzeUI 刷新各按钮的选中图片
	 */
	private void xuanzeUIShuaxin(){
		// Only indices 0 to 5 and 15 have selection images; indices 6 to 14 are skipped.
		for (int i = 0; i < xuanzeUI.length; i++) {
			switch (i) {
			case 0:
				//0 电源键
				if(xuanzeUI[i]){
					DianyuanTV.setImageResource(R.drawable.air_conditioning_guanji);
				}else{
					DianyuanTV.setImageResource(R.drawable.air_conditioning_guanjic);
				}
				break;
			case 1:
				//1信号源
				if(xuanzeUI[i]){
					XinhaoyuanIV.setImageResource(R.drawable.air_conditioning_xinhaoyuano);
				}else{
					XinhaoyuanIV.setImageResource(R.drawable.air_conditioning_xinhaoyuanc);
				}
				break;
			case 2:
				//2菜单键
				if(xuanzeUI[i]){
					caidanIV.setImageResource(R.drawable.air_conditioning_toggleo);
				}else{
					caidanIV.setImageResource(R.drawable.air_conditioning_togglec);
				}
				break;
			case 3:
				//3节目
				if(xuanzeUI[i]){
					// Index 3 uses the sleep images on type 2 and the list images otherwise,
					// matching the label that initData sets.
					if(Jidinghetype==2){
						jiemuIV.setImageResource(R.drawable.air_conditioning_shuimiano);
					}else{
						jiemuIV.setImageResource(R.drawable.air_conditioning_jiemuliebiaoo);
					}
				}else{
					if(Jidinghetype==2){
						jiemuIV.setImageResource(R.drawable.air_conditioning_shuimianc);
					}else{
						jiemuIV.setImageResource(R.drawable.air_conditioning_jiemuliebiaoc);
					}
				}
				break;
			case 4:
				//4退出
				if(xuanzeUI[i]){
					tuichu2_TV.setImageResource(R.drawable.air_conditioning_tuichuo);
				}else{
					tuichu2_TV.setImageResource(R.drawable.air_conditioning_tuichuc);
				}
				break;
			case 5:
				//5返回  
				if(xuanzeUI[i]){
					fanhui2IV.setImageResource(R.drawable.air_conditioning_fanhuio);
				}else{
					fanhui2IV.setImageResource(R.drawable.air_conditioning_fanhuic);
				}break; 
			case 15:
				//15 静音
				if(xuanzeUI[i]){
					jingyin2IV.setImageResource(R.drawable.air_jingyinc);
				}else{
					jingyin2IV.setImageResource(R.drawable.air_jingyino);
				}
				break; 
			default:
				break;
			}

		}
		// The key button image is refreshed last, from the slots, because key-dialog codes have no
		// entry in xuanzeUI.
		shuaxinAnjianUI();
	}

	/**刷新按键UI*/
	private void shuaxinAnjianUI(){
		// Lights the key button when any slot holds a code in the current type's key range: 0x40
		// to 0x49 or 0x5A for type 0, 0x60 to 0x69 or 0x7A for type 1, and 0x80 to 0x89 for type
		// 2. These ranges lie outside each table's 16 button codes (type 0 uses 0x4A to 0x59), so
		// only codes added from the key dialog count.
		boolean isChaxun = false;
			for (int i = 0; i < states.length; i++) { 
					if(Jidinghetype==0){
						if (0x40 <= states[i] && states[i] <= 0x49) {
							isChaxun = true;
							break; 
						} else if (states[i] == 0x5A) {
							isChaxun = true;
							break;
						}
					} else if(Jidinghetype==1){
						if (0x60 <= states[i] && states[i] <= 0x69) {
							isChaxun = true;
							break; 
						} else if (states[i] == 0x7A) {
							isChaxun = true;
							break;
						}
					}else if(Jidinghetype==2){
						if (0x80 <= states[i] && states[i] <= 0x89) {
							isChaxun = true;
							break; 
						}
					} 
			}
		if(isChaxun){
			anjian2IV.setImageResource(R.drawable.air_conditioning_anjianxo);
		}else{
			anjian2IV.setImageResource(R.drawable.air_conditioning_anjianxc);
		}
	}
	
	
	
	@Override
	public void onChangeState(DiskMenuViewEight.AREA area) {
		int click_i = 0;
		if (area!=null) {
			switch (area) {
				case NUMBER_ONE:
					click_i=6;
					break;
				case NUMBER_TWO:
					click_i=7;
					break;
				case NUMBER_THREE:
					click_i=8;
					break;
				case NUMBER_FOUR:
					click_i=9;
					break;
				case CENTER:
					click_i=10;
					break;
			}
			if(sendstate!=null){ 
				if(click_i<sendstate.length){
					sendData(sendstate[click_i]); 
				}
			} 
		}
	}

	
	/**
	 * Greys all three tab labels, moves the bar, colours the label at num green, then calls
	 * initData(1) so the table, labels and images follow Jidinghetype. Callers set Jidinghetype
	 * and num before calling.
	 */
	private void bianse() {
		diangshiTV.setTextColor(context.getResources().getColor(
				R.color.bi_80000000));
		jidingheTV.setTextColor(context.getResources().getColor(
				R.color.bi_80000000));
		touyingyiTV.setTextColor(context.getResources().getColor(
				R.color.bi_80000000));
		pingyi();
		switch (num) {
			case 0:
				diangshiTV.setTextColor(context.getResources().getColor(
						R.color.lvse));
				break;
			case 1:
				jidingheTV.setTextColor(context.getResources().getColor(
						R.color.lvse));
				break;
			case 2:
				touyingyiTV.setTextColor(context.getResources().getColor(
						R.color.lvse));
				break;
			default:
				break;
		}
		initData(1);
	}

	// 导航条偏移动画
	private void pingyi() {
		// Moves the bar from windowx to num thirds of the width in 80 ms; for example, with a 300
		// px step and num 2 it animates to 600. windowx is updated before the animation starts, so
		// a quick second click starts from the new target.
		int widthText = PhoneTools.getAPPwidth(context)
				- jichuActivity.dip2px(60);
		PropertyValuesHolder propertyValuesHolderX = PropertyValuesHolder.ofFloat(
				"translationX", windowx, (widthText / 3) * num);
		PropertyValuesHolder propertyValuesHolderY = PropertyValuesHolder.ofFloat(
				"translationY", 0, 0);
		windowx = (widthText / 3) * num;
		ObjectAnimator.ofPropertyValuesHolder(daohangtiao_saomiao_IV,
				propertyValuesHolderX, propertyValuesHolderY)
				.setDuration(80).start();
	}

	// 图片点击动画
	private void showAnimation(View view) {
		// An error while loading or starting the animation is printed and otherwise ignored, so
		// the click is still processed.
		try {
			Animation animation = AnimationUtils.loadAnimation(context,
					R.anim.anim_item2);
			view.startAnimation(animation);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unused")
	private void YaotouAnimation(View yaokonqi) {
		try {
			Animation animation = AnimationUtils.loadAnimation(context,
					R.anim.anim_yaotou);
			yaokonqi.startAnimation(animation);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setJiDingHeListener(JiDingHeListener jiDingHeListener) {
		this.jiDingHeListener = jiDingHeListener;
	}

	/**
	 * Called with the panel's channel, and only when quedingTextView is clicked.
	 */
	public interface JiDingHeListener {
		void jiDingHeGuanbi(Channel channel);
	}
	/**
	 * Set only by the five-argument constructor for type 3. Field initializers run before
	 * constructor bodies, so the value set there is kept.
	 */
	private boolean isquanxuan=false;
	/**
	 * Always stores the flag, which changes how onClick routes presses. The title and matching
	 * button are shown only for flag 1 in query mode, with the title text chosen by Jidinghetype;
	 * type 0 and any unlisted value use the TV text.
	 */
	public void setPipeiflag(int pipeiflag) {
		this.pipeiflag = pipeiflag;
		if (pipeiflag == 1 && !iskongzhi) {
			title.setVisibility(View.VISIBLE);
			String title_shuoming = context.getResources().getString(R.string.StrHongwaiDuiDianshi);
			switch (Jidinghetype) {
				case 1:
					title_shuoming = context.getResources().getString(R.string.StrHongwaiDuiJidinghe);
					break;
				case 2:
					title_shuoming = context.getResources().getString(R.string.StrHongwaiDuiTouyingyi);
					break;
			}
			title.setText(title_shuoming);
			queding_BT.setVisibility(View.VISIBLE);
			queding_BT.setText(R.string.StrYaokongPipei);
			showAnimation(queding_BT);
		}
	}

	/**
	 * 在这里开始执行遥控匹配的函数，开始匹配学习
	 */
	private void sendPipei() {
		// The dialog is made non-cancelable, so only the matching view's quxiao or queding
		// callbacks dismiss it. On queding, BaocunPeizhi saves the channel's configuration only
		// when HongwaiYingsheSendUtil.ischaxun returns true for the channel.
		final ShowDialog showDialog = new ShowDialog(context);
		DialoDianshiYaokongPipeiView view = new DialoDianshiYaokongPipeiView(
				context, channel, Jidinghetype);
		view.setSwitchListener(new MySwitchListener() {

			@Override
			public void quxiao() {
				if (showDialog != null) {
					showDialog.dismiss();
				}
			}

			@Override
			public void queding(Object object) {
				if (showDialog != null) {
					showDialog.dismiss();
				}
				boolean ischaxun=HongwaiYingsheSendUtil.ischaxun(context, channel);
				if(ischaxun){
				HongwaiYingsheSendUtil hongwaiYingsheSendUtil=new HongwaiYingsheSendUtil(context);
				hongwaiYingsheSendUtil.BaocunPeizhi(channel);
				}
				
			}
		});
		showDialog.setCancelable(false);
		showDialog.setView(view);
	}

	/**
	 * Hides biaotiLL and the confirm button; a later setPipeiflag(1) in query mode shows the
	 * button again, but not biaotiLL.
	 */
	public void hindTitle(){
		biaotiLL.setVisibility(View.GONE);
		queding_BT.setVisibility(View.GONE);
	}
	/**
	 * @param xuanzeClickListener the xuanzeClickListener to set
	 */
	public void setXuanzeClickListener(XuanzeClickListener xuanzeClickListener) {
		this.xuanzeClickListener = xuanzeClickListener;
	}
 
	
	 

	/**
	 * Reparses the slots from the channel before opening, so the dialog starts from the stored
	 * state. The third constructor argument is true in matching or control mode and false in plain
	 * query mode.
	 */
	private void showTishiAnniu() { 
			setState();
			final ShowDialog showDialog = new ShowDialog(context);
			DianshiAnniuDialogView dianshiAnniuDialogView=new DianshiAnniuDialogView(context, channel, pipeiflag == 1 || iskongzhi, Jidinghetype);
			dianshiAnniuDialogView.putData(states);
			dianshiAnniuDialogView.setDianshiAnniuDialogListener(new DianshiAnniuDialogListener() {
				
				@Override
				public boolean onItemAnniuClick(DianshiAnniuEntity dianshiAnniuEntity, int[] states2) {
					if(dianshiAnniuEntity!=null){ 
						boolean isTongbu=true;
						List<Integer> addstate=new ArrayList<Integer>();
						setState();
						//保留其他的字段
						for (int i = 0; i < states.length; i++) {
							// Keeps each nonzero code outside the key ranges of all three types
							// (0x40 to 0x49, 0x5A, 0x60 to 0x69, 0x7A, 0x80 to 0x89, 0x9A). Key
							// codes of any type are dropped, so the dialog's set replaces them.
							if(states[i]!=0){
								if (0x40 <= states[i] && states[i] <= 0x49) {
									
								} else if (states[i] == 0x5A) {
									
								} else if (0x60 <= states[i] && states[i] <= 0x69) {
									
								} else if (states[i] == 0x7A) {
									
								} else if (0x80 <= states[i] && states[i] <= 0x89) {
									
								}else if (states[i] == 0x9A) {
									
								}else{
									addstate.add(states[i]);
								}
							}
						}
						//设置值 
						for (int i =  states2.length-1; i>= 0; i--) {
							// Dialog codes are appended from last to first. Example: slots
							// {74,0x41,0,0} with states2 {0x43,0x44} give [74,0x44,0x43], with
							// 0x41 dropped; more than four entries rejects the change.
							if(states2[i]!=0){
								addstate.add(states2[i]);
							}
						}
						if(addstate.size()>4){
							return false;
						}
						// A snapshot is taken before the slots are overwritten in place, so a
						// listener refusal can put them back.
						int [] temState =states.clone();
						for (int i = 0; i < states.length; i++) {
							if(i<addstate.size()){
								states[i]=addstate.get(i);
							}else{
								states[i]=0;
							}
						}
							 
						if (xuanzeClickListener != null) {
							String curUid = setTitle();
							isTongbu = xuanzeClickListener.xuanzeClick(curUid, 3);
							if(!isTongbu){
								//会复原
								states=temState;
								return false;
							}
						}
						// Only the key image is refreshed; xuanzeUI is left alone because key
						// codes have no button.
						shuaxinAnjianUI();  
					}
					// Also returns true when the entity is null, in which case nothing changes.
					return true;
				}
			});
			dianshiAnniuDialogView.setQuedingquxiaoListener(new OnclickQuedingquxiaoListener() { 
				@Override
				public void queding( Object object) { 
							if (showDialog != null) {
								showDialog.dismiss();
							} 
					}
				@Override
				public void quxiao() { 
						if (showDialog != null) {
							showDialog.dismiss();
						} 
					}
			});
			showDialog.setShowStyle(1);
			showDialog.setView(dianshiAnniuDialogView, Gravity.BOTTOM);
		 
	} 
	/**
	 * Sends the code for this channel through the ControlBL singleton, passing a random number
	 * from 0 to 999 as the third argument; a new Random is created on each call.
	 */
	private void sendData(int i) {
		Random ra =new Random();
		int suoyin =ra.nextInt(1000);
		//发送数据
		controlBL.changeUnitState(channel.getChannelId(),i, suoyin);
	}
 
}
