/*
 * A FrameLayout used as a dialog body, configured by its constructors for one of three uses: a
 * confirm/cancel prompt that may add a changyong_entity as a ShortCut or open a settings screen, a
 * six-character password prompt, or a controller configuration prompt that inflates a different
 * layout with a one-row list. The general constructors inflate, then call init() to bind views,
 * initData() to fill the title and accent style, and click() to send every button through one
 * shared listener. Callers then adjust labels and visibility with the public setters and register
 * callback interfaces. Each click calls whichever callback is set, skipping null ones, while
 * XiangShitaye and entity decide the extra work done on confirm and cancel.
 */
package com.belvira.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvira.Activity.Shezhi_Beifei_Activity;
import com.belvira.Activity.Shezhi_GenggaiMima;
import com.belvira.Activity.Shezhi_Huifu_Activity;
import com.belvira.Activity.shouyeActivity;
import com.belvira.R;
import com.belvira.adapter.shezhi_kongzhiqi_tishi_adapter;
import com.belvira.entity.changyong_entity;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ShortCutManager;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.ShortCut;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.utilities.Common;
import com.belvira.tools.AnimUtil;
import com.belvira.tools.MY_Seguan_Tools;
import com.belvira.tools.PhoneTools;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.entity.fangjian;
import com.belvira.tuisong.tools.QieHuan_Util;

import java.util.ArrayList;
import java.util.List;

public class tianjiachangyong_dialog_view extends FrameLayout {


	private Context context;
	/**
	 * When non-null, confirming the dialog turns this entity into a ShortCut through
	 * AddToFavorate.
	 */
	private changyong_entity entity;
	/**
	 * Both managers are created anew on each AddToFavorate call, so they hold nothing between
	 * calls.
	 */
	private ChannelManager channelManager ;
	private ShortCutManager shortCutManager ;
	/**
	 * Bound only by the controller-prompt constructor; the other constructors leave it null.
	 */
	private LinearLayout DiBu_tishi_LL;
	private TextView xian_1_TV  ;
	private TextView xian_2_TV  ;
	private TextView textView1  ;
	private TextView textView2  ;
	private TextView textView3  ;
	private TextView textview4  ;
	private TextView textview5  ;
	private TextView xian2  ;
	private TextView xian3  ;
	private TextView xian  ;
	private TextView context_TV  ;
	private EditText Mima_ET  ;
	private TextView xinhaoTV  ;
	private LinearLayout XinhaoLL;
	private LinearLayout shipin_IV ;
	//**同一个按钮弹出的不同的布局类型
	private	int XiangShitaye = -1;
	
	//**kuan_LL 宽度LinearLayout
	private LinearLayout kuan_LL ;
	//**xinzengLL 整个新增的布局
	private LinearLayout xinzengLL ;
	private Button queding1_TV ;
	private Button queding2_TV ;
	private Button queding3_TV ;
	private Button quxiao1_BT ;
	/**
	 * 按钮上下LL
	 */
	private LinearLayout button_LL ;
	/**
	 * 按钮左右LL
	 */
	private LinearLayout Anniu_LL ;
	
	
	/**
	 * Stays null for the password and controller constructors, which never assign it.
	 */
	private String  title ;
	/**
	 * Entity mode: XiangShitaye keeps -1, so confirm only adds the shortcut and launches no
	 * activity.
	 */
	public tianjiachangyong_dialog_view(Context context2,String  title,changyong_entity entity) {
		super(context2);
		this.context  = context2;
		this.title  = title;
		this.entity = entity;
		LayoutInflater.from(context).inflate(R.layout.dialog_tianjiachangyong, this);
		// initData() writes to textView1, which init() binds, so reversing the calls would
		// dereference a null view.
		init();//这个要在initData()前面调用的
		initData();
		click();
	}

	
	/**
	 * Mode values 5 and 6 pick the accent style in initData; values 1 to 4 pick the activity
	 * launched on confirm and the toast shown on cancel.
	 */
	public tianjiachangyong_dialog_view(Context context2,String  title,int  XiangShitaye  ) {
		super(context2);
		this.context  = context2;
		this.title  = title;
		this.XiangShitaye = XiangShitaye;
		LayoutInflater.from(context).inflate(R.layout.dialog_tianjiachangyong, this);
		init();//这个要在initData()前面调用的
		initData();
		click();
	}
	/**
	 * Password mode skips initData() and click(), so textView2 and textView3 answer to lis_mima
	 * rather than the shared listener, and the other buttons get no click handling.
	 */
	public tianjiachangyong_dialog_view(Context context2, int  XiangShitaye, String  title) {
		super(context2);
		this.context  = context2;
		this.XiangShitaye = XiangShitaye;
		LayoutInflater.from(context).inflate(R.layout.dialog_tianjiachangyong, this);
		init();
		// Widens the content to the parent's width so the password field fits.
		kuan_LL.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		Mima_ET.setVisibility(View.VISIBLE);

		xian.setVisibility(View.VISIBLE);
		// A value of 1 appends the connect-password error text to the title; any other value
		// appends the config-password error text.
		if (XiangShitaye==1) {
			textView1.setText(title+context2.getString(R.string.str_connect_password_error));
		}else {
			textView1.setText(title+context2.getString(R.string.str_config_password_error));
		}
		textView2.setOnClickListener(lis_mima);
		textView3.setOnClickListener(lis_mima);
	}
	/**
	 * Inflates dialog_kongzhiqi instead of the shared layout and never calls init(), so only the
	 * views bound here and TishiListener work in this mode; setters that use init()'s fields do
	 * not apply.
	 */
	public tianjiachangyong_dialog_view(Context context, String peizhibanben) {
		super(context);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.dialog_kongzhiqi, this);
		kongzhiqi_neirong_TV = (TextView) findViewById(R.id.kongzhiqi_neirong_TV);
		kongzhiqi_list_LV = (ListView) findViewById(R.id.kongzhiqi_list_LV);
		DiBu_tishi_LL = (LinearLayout) findViewById(R.id.DiBu_tishi_LL);

		TextView APP_tishi_TV = (TextView) findViewById(R.id.APP_tishi_TV);
		TextView baochi_tishi_TV = (TextView) findViewById(R.id.baochi_tishi_TV);
		xian_1_TV = (TextView) findViewById(R.id.xian_1_TV);
		xian_2_TV = (TextView) findViewById(R.id.xian_2_TV);
		buzaiTixingCB = (CheckBox) findViewById(R.id.buzaiTixingCB);

		findViewById(R.id.xian_tishi_V);

		// Builds a single Controller named after the room returned by GET_F() and carrying
		// peizhibanben, so the adapter shows exactly one row.
		QieHuan_Util qh = new QieHuan_Util(context);
		fangjian room =  qh.GET_F();
		List<Controller> controllers = new ArrayList<>();
		Controller co = new Controller();
		co.setName(room.getName());
		controllers.add(co);
		co.peizhibanben = peizhibanben;

		// Both labels share liparmas_1 at weight 2 and the cancel label takes weight 1, a 2:2:1
		// split; tablets get base widths of 200 and 100 in place of 0.
		LinearLayout.LayoutParams liparmas_1 = new  LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		liparmas_1.weight = 2;
		LinearLayout.LayoutParams liparmas_2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		liparmas_2.weight = 1;
		if (PhoneTools.isTablet(context)) {
			liparmas_1.width = 200;
			liparmas_2.width = 100;
		}
		APP_tishi_TV.setText("" + context.getString(R.string.msg_APP));
		APP_tishi_TV.setTextSize(13);
		baochi_tishi_TV.setText("" + context.getString(R.string.msg_KONGZHIQI));
		baochi_tishi_TV.setTextSize(13);

		TextView textView4 = (TextView) findViewById(R.id.quxiao_tishi_TV);
		baochi_tishi_TV.setLayoutParams(liparmas_1);
		APP_tishi_TV.setLayoutParams(liparmas_1);
		textView4.setLayoutParams(liparmas_2);

		kongzhiqi_neirong_TV.setText(context.getString(R.string.str_controller_config_error));
		kongzhiqi_list_LV.setAdapter(new shezhi_kongzhiqi_tishi_adapter(context, controllers));

		APP_tishi_TV.setOnClickListener(TishiListener);
		baochi_tishi_TV.setOnClickListener(TishiListener);
		findViewById(R.id.quxiao_tishi_TV).setOnClickListener(TishiListener);
	}

	private TextView kongzhiqi_neirong_TV;
	private ListView kongzhiqi_list_LV;
	private CheckBox buzaiTixingCB;
	/**
	 * Handles the two buttons of the password prompt. If no XiuGai_mima_Listener is set, confirm
	 * does nothing at all, not even validation.
	 */
	private View.OnClickListener lis_mima = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.quxiao_tianjiachangyong_TV:
					if (xiuGai_mima_Listener != null) {
						xiuGai_mima_Listener.quxiao();
					}
					break;
				case R.id.queding_tianjiachangyong_TV:
					if (xiuGai_mima_Listener != null) {
						String newpwd = Mima_ET.getText().toString().trim();
						// The trimmed input must be exactly 6 characters: " 12345 " trims to
						// "12345", length 5, so a warning toast is shown (only when
						// shouyeActivity.activity is set), the field is cleared, and the callback
						// is skipped.
						if (newpwd.length() != 6) {
							if (null != shouyeActivity.activity) {
								shouyeActivity.showToast(context,context.getResources().getString(R.string.act_setup_password_not_null_warning));
							}
							Mima_ET.setText("");
							return;
						}
						// Hides the soft keyboard before handing the new password to the callback.
						InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(Mima_ET.getWindowToken(), 0);
						xiuGai_mima_Listener.queding(newpwd);
					}
					break;
				default:
					break;
			}

		}
	};

	/**
	 * Maps the controller prompt's three labels to shangchuan, xiazai and quxiao of the registered
	 * listener.
	 */
	private View.OnClickListener TishiListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.APP_tishi_TV:
					if (Tishi_UP_DOW_Listener != null) {
						Tishi_UP_DOW_Listener.shangchuan();
					}
					break;
				case R.id.baochi_tishi_TV:
					if (Tishi_UP_DOW_Listener != null) {
						Tishi_UP_DOW_Listener.xiazai();
					}
					break;
				case R.id.quxiao_tishi_TV:
					if (Tishi_UP_DOW_Listener != null) {
						Tishi_UP_DOW_Listener.quxiao();
					}
					break;
			}
		}
	};
	/**
	 * Binds the views of dialog_tianjiachangyong; every setter except the controller constructor
	 * relies on these fields.
	 */
	private void init() {
		
		Mima_ET = (EditText) findViewById(R.id.Mima_ET);
		kuan_LL  = (LinearLayout) findViewById(R.id.kuan_LL);
		
		textView1  = (TextView) findViewById(R.id.tiaojia_neirong_TV);
		textView2  = (TextView) findViewById(R.id.queding_tianjiachangyong_TV);
		textView3  = (TextView) findViewById(R.id.quxiao_tianjiachangyong_TV);
		textview4  = (TextView) findViewById(R.id.quxiao2_tianjiachangyong_TV);
		textview5  = (TextView) findViewById(R.id.quxiao3_tianjiachangyong_TV);
		xian  = (TextView) findViewById(R.id.xian);
		xian2  = (TextView) findViewById(R.id.gone_xian2_TV);
		xian3  = (TextView) findViewById(R.id.gone_xian3_TV);
		xian_1_TV  = (TextView) findViewById(R.id.xian_1_TV);
		xian_2_TV  = (TextView) findViewById(R.id.xian_2_TV);
		context_TV = (TextView) findViewById(R.id.context_TV);
		buzaiTixingCB = (CheckBox)findViewById(R.id.buzaiTixingCB);
		XinhaoLL = (LinearLayout)findViewById(R.id.XinhaoLL);
		xinhaoTV = (TextView)findViewById(R.id.xinhaoTV);

		button_LL  = (LinearLayout) findViewById(R.id.button_LL);
		Anniu_LL  = (LinearLayout) findViewById(R.id.Anniu_LL);
		queding1_TV  = (Button) findViewById(R.id.queding1_TV);
		queding2_TV  = (Button) findViewById(R.id.queding2_TV);
		queding3_TV  = (Button) findViewById(R.id.queding3_TV);
		quxiao1_BT  = (Button) findViewById(R.id.quxiao1_BT);
		xinzengLL  = (LinearLayout) findViewById(R.id.xinzengLL);
		shipin_IV  = (LinearLayout) findViewById(R.id.shipin_IV);
		
	}
	private void initData(){
		// Concatenation turns a null title into the text "null" instead of throwing.
		textView1.setText(""+title);
		// Value 5 gives style 0 and value 6 gives style 1; every other value leaves the default
		// look.
		switch (XiangShitaye) {
		case 5:
			setShowSyle(0);
			break;
		case 6:
			setShowSyle(1);
			break;
		}
	}

	public void setcontext(String name) {
		context_TV.setVisibility(VISIBLE);
		context_TV.setText(""+name);
	}

	/**
	 * A signalValue of 0 keeps the signal row hidden. Below -50, for example -62, the row shows a
	 * warning string, chosen by ConfigManager.GetisYuancheng(), followed by "  -62dBm" in the
	 * layout's own colour; -50 and above, for example -40, shows "-40dBm" in green.
	 */
	public void setcontextOnGravity(String name,int signalValue){
		context_TV.setVisibility(VISIBLE);
		context_TV.setText(""+name);
		context_TV.setGravity(Gravity.CENTER);
		if (signalValue != 0){
			XinhaoLL.setVisibility(VISIBLE);
			if (signalValue < -50){
				if (ConfigManager.GetisYuancheng()){
					xinhaoTV.setText(getResources().getString(R.string.StrxinhaobudabiaoYuancheng)+ "  "+signalValue +"dBm");
				}else {
					xinhaoTV.setText(getResources().getString(R.string.Strxinhaobudabiao )+ "  "+signalValue +"dBm");
				}
			}else {
				xinhaoTV.setTextColor(getResources().getColor(R.color.lvse));
				xinhaoTV.setText(signalValue +"dBm");
			}
		}

	}
	/**
	 * Relabels confirm and cancel and greys the cancel label.
	 */
	public void setanniu(String name,String name2) {
		textView2.setText(""+name);
		textView3.setText(""+name2);
		textView3.setTextColor(getResources().getColor(R.color.huise));
	}
	/**
	 * Reveals the second cancel label and its divider, greys it, and switches the first cancel
	 * label to the bi_282828 colour.
	 */
	public void setQuxiao2(String name) {
		textview4.setVisibility(VISIBLE);
		xian2.setVisibility(VISIBLE);
		
		textview4.setText(""+name);
		textview4.setTextColor(getResources().getColor(R.color.huise));
		textView3.setTextColor(getResources().getColor(R.color.bi_282828));
	}
	public void setQuxiao3(String name) {
		textview5.setVisibility(VISIBLE);
		xian3.setVisibility(VISIBLE);
		textview5.setText(""+name);
	}
	/**
	 * Hides the cancel label together with its divider so confirm stands alone.
	 */
	public void setgone_quxiao() {
		textView3.setVisibility(GONE);
		findViewById(R.id.gone_xian_TV).setVisibility(GONE);
	}

	/**
	 * Every button and the checkbox share one listener, which dispatches on view id.
	 */
	private void click(){
		textView2.setOnClickListener(listener);
		textView3.setOnClickListener(listener);
		textview4.setOnClickListener(listener);
		textview5.setOnClickListener(listener);
		
		queding1_TV.setOnClickListener(listener);
		queding2_TV.setOnClickListener(listener);
		queding3_TV.setOnClickListener(listener);
		quxiao1_BT.setOnClickListener(listener);
		buzaiTixingCB.setOnClickListener(listener);
	}
	private OnClickListener listener  =new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				// Confirm runs in a fixed order: the generic Listener, then
				// on_click_Listener.queding, then the shortcut addition, then the activity launch
				// for modes 1 to 4.
				case R.id.queding_tianjiachangyong_TV: {
					if (listeners != null) {
						listeners.quexiao();
					}

					if (click_Listener != null) {
						click_Listener.queding();
					}
					if (entity != null) {
						// ischaunglian equal to 1 forces address flag 5, so AddToFavorate takes
						// the entity-based curtain branch instead of looking at the channel.
						if (entity.ischaunglian == 1) {
							entity.setAddressFlag(5);
						}
						AddToFavorate(entity);
						// Refreshes the list held by the static changyong_view.view so the new
						// shortcut appears at once.
						if (changyong_view.view != null) {
							//刷新数据
							changyong_view.view.initData();
						}
					}
					if (XiangShitaye != -1) {

						switch (XiangShitaye) {
							case 1:
								context.startActivity(new Intent(context, Shezhi_Beifei_Activity.class));
								break;
							case 2: {
								Intent intent = new Intent(context, Shezhi_Huifu_Activity.class);
								context.startActivity(intent);
							}
							break;
							// Modes 3 and 4 open the same activity and differ only in the "type"
							// extra, 1 or 2.
							case 3: {
								Intent intent = new Intent(context, Shezhi_GenggaiMima.class);
								intent.putExtra("type", 1);
								context.startActivity(intent);
							}
							break;
							case 4: {
								Intent intent = new Intent(context, Shezhi_GenggaiMima.class);
								intent.putExtra("type", 2);
								context.startActivity(intent);
							}
							break;
					}
				}
			}
			break;
			// queding1_TV and queding2_TV reuse on_click_Listener as confirm and cancel,
			// quxiao1_BT shares the quxiao2 callback with the second cancel label, and queding3_TV
			// shares quxiao3 with the third.
			case R.id.queding1_TV: {
				if (click_Listener != null) {
					click_Listener.queding();
				}
			}
			break;
			case R.id.queding2_TV: {
				if (click_Listener != null) {
					click_Listener.quxiao();
				}
			}
			break;
			case R.id.quxiao1_BT: {
				if (quxiao2Listener != null) {
					quxiao2Listener.quxiao2();
				}
			}

			break;
			// Cancel calls on_click_Listener before the generic Listener, the reverse of confirm,
			// then shows the same cancel toast for modes 1 to 4 and none for other modes.
			case R.id.quxiao_tianjiachangyong_TV: {
				if (click_Listener != null) {
					click_Listener.quxiao();
				}
				if (listeners != null) {
					listeners.quexiao();
				}

				switch (XiangShitaye) {

					case 1: {
						jichuActivity.showToast(context, context.getResources().getString(R.string.cancel));
					}
					break;
					case 2: {
						jichuActivity.showToast(context, context.getResources().getString(R.string.cancel));
					}
					break;
					case 3: {
						jichuActivity.showToast(context, context.getResources().getString(R.string.cancel));
					}
					break;
					case 4: {
						jichuActivity.showToast(context, context.getResources().getString(R.string.cancel));
					}
				}
			}
			break;

			case R.id.quxiao2_tianjiachangyong_TV: {
				if (quxiao2Listener != null) {
					quxiao2Listener.quxiao2();
				}
			}
			break;
			case R.id.quxiao3_tianjiachangyong_TV: {
				if (quxiao3Listener != null) {
					quxiao3Listener.quxiao3();
				}
			}

			break;

			case R.id.queding3_TV: {
				if (quxiao3Listener != null) {
					quxiao3Listener.quxiao3();
				}
			}
			break;
			// Stores the checked state under the "TISHIXIAODUHUANYINGYU" preference key, but only
			// while the checkbox is visible.
			case R.id.buzaiTixingCB: {
				if (buzaiTixingCB.getVisibility() == VISIBLE) {
					SharedPreferencesTool.putBoolean(context, "TISHIXIAODUHUANYINGYU", buzaiTixingCB.isChecked());
				}
			}
			break;
		}
		}
	};
	/**
	 * Each setter below replaces the previous callback, so one callback of each kind is held at a
	 * time.
	 */
	private quxiao2_Listener quxiao2Listener;
	private  quxiao3_Listener quxiao3Listener;
	private  Tishi_UP_DOW_Listener Tishi_UP_DOW_Listener;
	private XiuGai_mima_Listener xiuGai_mima_Listener;
	public interface quxiao2_Listener{void quxiao2();}
	public void setQuxiao2Listener(quxiao2_Listener listener){
		this.quxiao2Listener = listener;
	}
	public interface quxiao3_Listener{void quxiao3();}
	public void setQuxiao3Listener(quxiao3_Listener listener){
		this.quxiao3Listener = listener;
	}

	public interface Tishi_UP_DOW_Listener{void shangchuan();void xiazai();void quxiao();}
	public void setTishi_UP_DOW_Listener(Tishi_UP_DOW_Listener listener){
		this.Tishi_UP_DOW_Listener = listener;
	}

	public interface XiuGai_mima_Listener{void quxiao(); void queding(String newmima);}
	public void setXiuGai_mima_Listener(XiuGai_mima_Listener listener){
		this.xiuGai_mima_Listener = listener;
	}

	private on_click_Listener  click_Listener;
	public interface on_click_Listener{void queding();void quxiao();}
	public void setClick_Listener(on_click_Listener listener){
		this.click_Listener = listener;
	}
	
	
	private Listener  listeners;
	public interface Listener {void quexiao();}
	/**
	 * 当点击“确定”和“取消”需要执行quexiao（）方法
	 * @param listener
	 */
	public void  setListener(Listener listener) {
		listeners = listener;
	}
	
	

	/**
	 * Builds one ShortCut, always with order 0, from the entity's address flag or, when the flag
	 * is not 3, 4, 5 or 8, from the channel looked up by the entity's id. It then adds it unless
	 * an existing shortcut has the same object id and type, and shows a success or warning toast.
	 */
	private void  AddToFavorate(changyong_entity entity) {
		int id = entity.getId();
		channelManager = new ChannelManager();
		shortCutManager = new ShortCutManager();

		// The channel is fetched for every flag but only read in the final else branch.
		Channel channel  = channelManager.GetChannel(id);
		ShortCut shortCut = null;
		if (entity.getAddressFlag() == 3){
			shortCut = new ShortCut();
			shortCut.setObjectId(entity.getId());
			shortCut.setObjectName(entity.name);
			shortCut.setObjectType(Common.AREA_SHORT_CUT);
			shortCut.setOrders(0);
		}else if (entity.getAddressFlag() == 4){
			shortCut = new ShortCut();
			shortCut.setObjectId(entity.getId());
			shortCut.setObjectName(entity.name);
			shortCut.setObjectType(Common.SCENE_SHORT_CUT);
			shortCut.setOrders(0);
		}else if (entity.getAddressFlag() == 5){
			shortCut = new ShortCut();
			shortCut.setObjectId(entity.getId());
			shortCut.setObjectName(entity.name);
			shortCut.setObjectType(Common.CURTAIN_CHUANGLIAN);
			shortCut.setOrders(0);
		}else if (entity.getAddressFlag() == 8){
			shortCut = new ShortCut();
			shortCut.setObjectId(entity.getId());
			shortCut.setObjectName(entity.name);
			shortCut.setObjectType(Common.SEWEN_QUYU);
			shortCut.setOrders(0);
		}else {
			// A group is stored by its group id and name; dimmable or colour-temperature groups
			// get GROUP_SHORT_CUT2, others GROUP_SHORT_CUT.
			if (channel instanceof ChannelGroup){
				//如果通道 是一个组的话
				ChannelGroup group = (ChannelGroup) channel;
				shortCut = new ShortCut();
				shortCut.setObjectId(group.getChannelGroupId());
				shortCut.setObjectName(group.getName());
				shortCut.setOrders(0);
				if (ChannelType.isTiaoguang(channel.getChannelType()) || channel.getChannelType() == ChannelType.COLOR_TEMPERATURE){
					shortCut.setObjectType(Common.GROUP_SHORT_CUT2);
				}else {
					shortCut.setObjectType(Common.GROUP_SHORT_CUT);
				}
			} else {
				// These checks are separate ifs, not else-if, so when several match, the later
				// one's ShortCut replaces the earlier.
				if (channel.getChannelType() == ChannelType.SIMPLE_LIGHT
						|| channel.getChannelType() == ChannelType.SIMPLE_LIGHT_NEW
						|| channel.getChannelType() == ChannelType.DOUBLE_PIPE_SIMPLE_LIGHT
						|| channel.getChannelType() == ChannelType.CHAZUO_ZHIXINGQI
						|| channel.getChannelType() == ChannelType.DENGTOU_OR_DENGZUO_ZHIXINGQI) {
					shortCut = new ShortCut();
					shortCut.setObjectId(channel.getChannelId());
					//如果是新风机通道，名称截取第一个-后面的，否则取全名
					if(channel.getChannelType() == ChannelType.DOUBLE_PIPE_SIMPLE_LIGHT) {
						// The name takes the second piece, not the last, when the last piece is
						// non-empty: "A-B-C" gives "B", "A-B" gives "B", and "A-" splits to just
						// "A" (trailing empties are dropped), so the full name is kept.
						String[] xinfeng = channel.getName().split("-");
						if(xinfeng!=null && xinfeng.length>1 && xinfeng[xinfeng.length-1]!=null && xinfeng[xinfeng.length-1].length()>0) {
							shortCut.setObjectName(xinfeng[1]);
						}else {
							shortCut.setObjectName(channel.getName() );
						}
						//过滤掉必须选择01或02通道
						if (channel.getAddress().endsWith("01")){
							shortCut.setObjectType(Common.SWITCH_DOUBLE_SHORT_CUT);
						}else if (channel.getAddress().endsWith("02")){
							shortCut.setObjectType(Common.SWITCH_DOUBLE_SHORT_CUT2);
						}

					}else {
						shortCut.setObjectName(channel.getName() );
						shortCut.setObjectType(Common.SWITCH_LIGHTING_SHORT_CUT);
					}
					shortCut.setOrders(0);
				}
				if (ChannelType.isTiaoguang(channel.getChannelType()) || channel.getChannelType() == ChannelType.COLOR_TEMPERATURE) {// 调光
					shortCut = new ShortCut();
					shortCut.setObjectId(channel.getChannelId());
					shortCut.setObjectName(channel.getName());
					if (ChannelType.isTiaoguang(channel.getChannelType())){
						shortCut.setObjectType(Common.DIMMER_LIGHTING_SHORT_CUT);
					}else {
						shortCut.setObjectType(Common.COLOR_SHORT_CUT);
					}
					shortCut.setOrders(0);
				}
				if (ChannelType.isChuangLian(channel.getChannelType())) {
					shortCut = new ShortCut();
					shortCut.setObjectId(channel.getChannelId());
					shortCut.setObjectName(channel.getName());
					shortCut.setObjectType(Common.CURTAIN_SHORT_CUT);
					shortCut.setOrders(0);
				}
				// The check is passed the channel type in hexadecimal text, and a match stores the
				// raw channel type as the object type.
				if (MY_Seguan_Tools.isSeGuang(""+Integer.toHexString(channel.getChannelType()))) {
					shortCut = new ShortCut();
					shortCut.setObjectId(channel.getChannelId());
					shortCut.setObjectName(channel.getName());
					shortCut.setObjectType(channel.getChannelType());
					shortCut.setOrders(0);
				}
				// Flag 6 overrides whatever type the checks above chose.
				if (entity.getAddressFlag() == 6){
					shortCut.setObjectType(Common.SEWEN_ZHIXINGQI);
				}
			}
		}
		// No matching branch means nothing is added and no toast is shown.
		if (shortCut == null){
			return;
		}
		List<ShortCut> shortCuts = shortCutManager.GetAllShortCuts();
		boolean canAdd = true;
		// Scans every stored shortcut; a single match on both id and type blocks the addition.
		for (int i = 0; i < shortCuts.size(); i++) {
			ShortCut shortCut2 = shortCuts.get(i);
			if (shortCut.getObjectId() == shortCut2.getObjectId() && shortCut.getObjectType() == shortCut2.getObjectType()) {
				canAdd = false;
			}
		}
		if (canAdd) {
			shortCutManager.AddShortCut(shortCut);
			Toast.makeText(context, R.string.act_area_addSuccess, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(context, R.string.act_area_addwarning, Toast.LENGTH_LONG).show();
		}
	}



	/**
	 * Swaps the side-by-side button row for the button_LL group holding queding1_TV to queding3_TV
	 * and hides the line above.
	 */
	public void setAnniuStyle() {
		
		Anniu_LL .setVisibility(View.GONE);
		button_LL .setVisibility(View.VISIBLE);
		findViewById(R.id.xian_1_TV).setVisibility(View.GONE);
	}
	public void goneByQuanding1() {
		queding1_TV .setVisibility(View.GONE);
	}
	public void setAnniu(String queding1,String queding2,String queding3){
		queding1_TV .setText(queding1);
		queding2_TV .setText(queding2);
		queding3_TV .setText(queding3);
	}
	
	/**
	 * Shows the custom area and replaces anything previously added there with this one view.
	 */
	public void setView(View view) {
		xinzengLL .setVisibility(View.VISIBLE);
		xinzengLL .removeAllViews();
		xinzengLL .addView(view);
	}


	/**
	 * @param flag 										//0:蓝色   1: 棕色
	 */
	public void setShowSyle(final int  flag ) {
		// The line is hidden, then 300 ms later coloured (0 blue, 1 brown, other values leave the
		// colour) and revealed by AnimUtil.Zhankai. Flag 1 also puts a warning icon left of the
		// title, shrunk by 20 px each way with 20 px padding: a 60x60 drawable is drawn at 40x40.
		if (xian_1_TV != null) {
			xian_1_TV.setVisibility(View.INVISIBLE);
			xian_1_TV .postDelayed(new Runnable() {
				@Override
				public void run() {
					if (flag == 0) {
						xian_1_TV.setBackgroundColor(getResources().getColor(R.color.lanse));
					}else if (flag == 1) {
						xian_1_TV.setBackgroundColor(getResources().getColor(R.color.brown));
					}
					AnimUtil.Zhankai(xian_1_TV);
				}
			}, 300);
			if (flag == 1 && textView1 != null) {
				Drawable drawable= getResources().getDrawable(R.drawable.ic_tanhao);
				int aa = 20;
				drawable.setBounds(0, 0, drawable.getMinimumWidth()-aa, drawable.getMinimumHeight()-aa);
				textView1.setCompoundDrawablePadding(aa);
				textView1.setCompoundDrawables(drawable, null, null, null);
			}
		}

	}

	/**
	 * Shows the checkbox; passing false makes it unclickable, so its preference is never written.
	 */
	public void setnoTixingCB(boolean setclick) {
		buzaiTixingCB.setVisibility(View.VISIBLE);
		buzaiTixingCB.setClickable(setclick);
	}

	/**
	 * Shows the shipin_IV area and hands its clicks to the caller's listener.
	 */
	public void setShipin_IV(OnClickListener lis){
		shipin_IV.setVisibility(View.VISIBLE);
		shipin_IV.setOnClickListener(lis);
	}

	/**
	 * Colours the characters at positions 77 to 87 of show with a fixed colour, so show must be at
	 * least 88 characters or setSpan throws. The listener is put on the whole TextView, not only
	 * on the coloured span.
	 */
	public void setcontextByUI(String show,final OnClickListener listener) {
		context_TV.setVisibility(VISIBLE);
		ColorStateList colorStateList = ColorStateList.valueOf(0xff1a94e6);
		SpannableStringBuilder builder = new SpannableStringBuilder(show);
		builder.setSpan(new TextAppearanceSpan(null, 0, 0, colorStateList, null), 77, 88, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		context_TV.setText(builder);
		context_TV.setOnClickListener(listener);
	}




}
