/*
 * Binds a list of scene channel items to ListView rows and lets the user edit each item's hex
 * state text in place. getView picks a row layout from the item's channel definition type and
 * current state, and on the way it normalises some states, such as filling a null state or forcing
 * the on/off flag. Taps go to onClick, which either toggles the state directly or opens a per-type
 * dialog. Each dialog callback writes a new state string into the list item and calls
 * notifyDataSetChanged, so the next getView pass redraws from that string. Backlight presets and
 * RGB modes are loaded once in init, and the two drag fields link the seek bar's touch and change
 * listeners.
 */
package com.belvira.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.belvira.R;
import com.belvira.entity.changyong_entity;
import com.belvira.icontrol.businesslogic.AreaChannelItemManager;
import com.belvira.icontrol.businesslogic.AreaManager;
import com.belvira.icontrol.businesslogic.ChannelGroupItemManager;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.dataaccess.RGBLightMoshiService;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.RGBLightMoshiEntity;
import com.belvira.icontrol.entities.SceneChannelItem;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.listener.MySwitchListener;
import com.belvira.tools.HongwaiTools;
import com.belvira.tools.MY_Seguan_Tools;
import com.belvira.tools.PhoneTools;
import com.belvira.tools.StringTool;
import com.belvira.tools.YuyanUtil;
import com.belvira.tools.commonTool;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.entity.BeiguangZhuangtaiEntity;
import com.belvira.tuisong.listener.BaocunListener;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.showtools.ShowView;
import com.belvira.tuisong.sql.BeiguangZhuangtaiManager;
import com.belvira.tuisong.tools.StateUtil;
import com.belvira.tuisong.tools.TouchuanUtil;
import com.belvira.tuisong.uiduotongdao.view.MenghuanlianView;
import com.belvira.tuisong.uiduotongdao.view.RGBZhuangtaiSelectView;
import com.belvira.tuisong.uiduotongdao.view.RGBchannelView;
import com.belvira.tuisong.uiduotongdao.view.ZhinengChuangView;
import com.belvira.tuisong.uixiaoduyinxiang.view.XuanzeYuyinView;
import com.belvira.tuisong.view.beiguang.BeiguangZhuangtaiXuanzeView;
import com.belvira.ui.BeiguangAnjianUI;
import com.belvira.ui.ColorView;
import com.belvira.ui.Myppw;
import com.belvira.ui.SwitchButton;
import com.belvira.view.BeiguangYanshiView;
import com.belvira.view.HongwaiNewView;
import com.belvira.view.Se_TiaoShi_dialog_view;
import com.belvira.view.WenkongqiDialogViewNew;
import com.belvira.view.YinyueBofangqiView;
import com.belvira.view.changyong_view;
import com.belvira.view.hongwai_dialog_view;
import com.belvira.view.menjin_dialog_view;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The adapter is also its own click listener for every tappable view in a row. Each such view
 * carries its row position as its tag, and onClick switches on the view id.
 */
public class sceneAdapter extends BaseAdapter implements View.OnClickListener{
	
	/**
	 * Items are edited in place by getView and by every dialog callback, so the caller's list sees
	 * the new states. Headers and content rows share this one list.
	 */
	private List<SceneChannelItem> list;
	private Context context;
	private ControlBL controlBL;
	private AreaManager areaManager;
	private AreaChannelItemManager areaChannelItemManager;
	private ChannelManager channelManager;
	private ChannelGroupItemManager channelGroupItemManager;
	private BeiguangZhuangtaiManager beiguangZhuangtaiManager;
	/**
	 * When 0, getView forces fixed layout sizes on every bind. Any other value lets rows wrap
	 * their content. The value is also passed into BeiguangYanshiView.
	 */
	private int flag = 0;
	private RGBLightMoshiService rgbLightMoshiService;
	/**
	 * Maps an RGB mode id to its preset, so an RGB state whose last byte is above 208 can show
	 * that mode's three colours.
	 */
	private Map<Integer, RGBLightMoshiEntity> rgbmaps;

	public List<SceneChannelItem> getList() {
		return list;
	}

	/**
	 * Replaces the reference without calling notifyDataSetChanged, unlike updata.
	 */
	public void setList(List<SceneChannelItem> list) {
		this.list = list;
	}

	public sceneAdapter(Context context,List<SceneChannelItem> list){
		init(context,list);
	}
	/**
	 * Same as the two-argument constructor, but sets flag before init runs.
	 */
	public sceneAdapter(Context context,List<SceneChannelItem> list,int flag){
		this.flag = flag;
		init(context,list);
	}
	/**
	 * The zhuangtais array is a field initializer, so it already exists when this runs from a
	 * constructor body. Both lookups hit the managers and services once here; the results are not
	 * reloaded later.
	 */
	private void init(Context context,List<SceneChannelItem> list){
		this.context = context;
		this.list = list;
		controlBL = ControlBL.getInstance(context);
		areaManager = new AreaManager();
		areaChannelItemManager = new AreaChannelItemManager();
		channelManager = new ChannelManager();
		channelGroupItemManager = new ChannelGroupItemManager();
		beiguangZhuangtaiManager = new BeiguangZhuangtaiManager();
		rgbLightMoshiService = new RGBLightMoshiService();
		/**初始化四种背光状态**/
		List<BeiguangZhuangtaiEntity> beiguangZhuangtaiList = beiguangZhuangtaiManager.GetAllList();
		// If no backlight presets are stored, the defaults returned by AddDefault are used
		// instead.
		if(beiguangZhuangtaiList==null||beiguangZhuangtaiList.size()==0){
			beiguangZhuangtaiList = beiguangZhuangtaiManager.AddDefault();
		}
		for (int i = 0; i < beiguangZhuangtaiList.size(); i++) {
			BeiguangZhuangtaiEntity beiguangZhuangtaiEntity = beiguangZhuangtaiList.get(i);
			// A preset is placed at the slot given by its mode number, and any mode number of 4 or
			// more is dropped. Slots with no matching preset stay null.
			if(beiguangZhuangtaiEntity.getPattern_mode_num()<zhuangtais.length){
				zhuangtais[beiguangZhuangtaiEntity.getPattern_mode_num()] = beiguangZhuangtaiEntity;
			}
		}
		/**初始化RGB背光化状态**/
		List<RGBLightMoshiEntity> rgbLightMoshiList = rgbLightMoshiService.GetAllRGBLightMoshiByChannelId(99);
		// Presets are looked up under channel id 99 and keyed by mode id. If two share a mode id,
		// the later one wins.
		rgbmaps = new HashMap<Integer, RGBLightMoshiEntity>();
		for (RGBLightMoshiEntity rgbLightMoshiEntity : rgbLightMoshiList) {
			rgbmaps.put(rgbLightMoshiEntity.getModeId(), rgbLightMoshiEntity);
		}
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		houdview bar = null;
		final View vv;
		// Builds the view holder only for a fresh inflation; recycled rows get it back from the
		// tag.
		if (convertView == null) {
			vv = LayoutInflater.from(context).inflate(
					R.layout.item_setting_scene, null);
			bar = new houdview();
			bar.changyongitem_IV = (SwitchButton) vv.findViewById(R.id.changyongitem_IV);
			bar.changyong_changjing = (ImageView) vv.findViewById(R.id.changyong_changjing);
			bar.changyongitem_name_TV = (TextView) vv.findViewById(R.id.changyongitem_name_TV);
			bar.changyongitem_seekBar = (SeekBar) vv.findViewById(R.id.changyongitem_seekBar);
			bar.item_right_chanchu = (TextView) vv.findViewById(R.id.item_right_chanchu);
			bar.changyongtiem_baifen_TV = (TextView) vv.findViewById(R.id.changyongtiem_baifen_TV);
			bar.changyong_LL = (LinearLayout) vv.findViewById(R.id.changyong_LL);
			bar.item_right_changyong = (LinearLayout) vv.findViewById(R.id.item_right_changyong);
			bar.changyongitem_SBLL = (LinearLayout) vv.findViewById(R.id.changyongitem_SBLL);
			bar.seguang_TV = (TextView) vv.findViewById(R.id.seguang_TV);
			bar.yanshiTV = (TextView) vv.findViewById(R.id.yanshiTV);
			bar.Hongwaizhuanfa_IV = (ImageView) vv.findViewById(R.id.Hongwaizhuanfa_IV);
			bar.beiguangAnjianUI = (BeiguangAnjianUI) vv.findViewById(R.id.beiguangAnjianUI);
			bar.beiguangAnjianUI.setBgflag(1, false);
			// The bar starts disabled. Values are edited through the changyongitem_SBLL tap, which
			// opens show_TiaoShi.
			bar.changyongitem_seekBar.setEnabled(false);
			bar.BeiguangLL = (LinearLayout) vv.findViewById(R.id.BeiguangLL);
			bar.NeirongLL = (LinearLayout) vv.findViewById(R.id.NeirongLL);
			bar.biaotiIV = (ImageView) vv.findViewById(R.id.biaotiIV);
			bar.zhuLL = (LinearLayout) vv.findViewById(R.id.zhuLL);
			bar.yanshiLL = (LinearLayout) vv.findViewById(R.id.yanshiLL);
			bar.yanshiIV = (ImageView) vv.findViewById(R.id.yanshiIV);
			bar.yanshiIV.setVisibility(View.VISIBLE);
			bar.ColorLL = (FrameLayout) vv.findViewById(R.id.ColorLL);
			bar.color1 = (ColorView) vv.findViewById(R.id.color1);
			bar.color2 = (ColorView) vv.findViewById(R.id.color2);
			bar.color3 = (ColorView) vv.findViewById(R.id.color3);
			bar.chuanglianCV = (CardView) vv.findViewById(R.id.chuanglianCV);
			bar.chuanglianTV = (TextView) vv.findViewById(R.id.chuanglianTV);
			bar.chuanglianIV = (ImageView) vv.findViewById(R.id.chuanglianIV);
			vv.setTag(bar);
		} else {
			vv = convertView;
			bar = (houdview) vv.getTag();
		}
		// In mode 0, row and right-panel sizes are forced on every bind, which also undoes any
		// 1-pixel collapse from an earlier bind.
		if(flag==0){
			LinearLayout.LayoutParams zhuLLparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
			bar.changyong_LL.setLayoutParams(zhuLLparams);
			
			int width =  PhoneTools.getAPPwidth(context);
			// The right panel gets two fifths of the app width, using integer division: a width of
			// 1080 gives 216 * 2 = 432.
			LinearLayout.LayoutParams item_right_changyongparams = new LinearLayout.LayoutParams(width/5*2,LinearLayout.LayoutParams.MATCH_PARENT);
			bar.item_right_changyong.setLayoutParams(item_right_changyongparams);	
			AbsListView.LayoutParams zhuLLparams2 = new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,jichuActivity.dip2px(55));
			bar.zhuLL.setLayoutParams(zhuLLparams2);
		}else if(bar.zhuLL.getLayoutParams()!=null&&bar.zhuLL.getLayoutParams().height==1){
			bar.zhuLL.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,AbsListView.LayoutParams.WRAP_CONTENT));
		}

		final SceneChannelItem entity = list.get(position);
		// A header row shows only the BeiguangLL strip, and tapping it toggles the rows below it.
		// It returns early, so none of the state handling below runs for headers.
		if(entity.isbiaoti == 1){ 
			bar.BeiguangLL.setVisibility(View.VISIBLE);
			bar.NeirongLL.setVisibility(View.GONE);
			// showBeiguang 0 means the section is expanded, which selects the xiaicon arrow; 1
			// means collapsed.
			if(entity.showBeiguang==0){
				bar.biaotiIV.setImageResource(R.drawable.xiaicon);
			}else{
				bar.biaotiIV.setImageResource(R.drawable.shangicon);
			}
			bar.BeiguangLL.setTag(position);
			bar.BeiguangLL.setOnClickListener(this);
			return vv;
		}else{
			bar.BeiguangLL.setVisibility(View.GONE);
			bar.NeirongLL.setVisibility(View.VISIBLE);
			// A collapsed backlight row cannot be removed from a ListView, so it is bound with a
			// height of 1 px and nothing visible. The height is reset the next time this view is
			// reused.
			if(entity.showBeiguang==1&&SensorType.isBeiguang(entity.getChannelDefType())){
				bar.BeiguangLL.setVisibility(View.GONE);
				bar.NeirongLL.setVisibility(View.GONE);
				LinearLayout.LayoutParams zhuLLparamslinner = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,1);
				bar.zhuLL.setLayoutParams(zhuLLparamslinner);
				return vv;
			}
		}
		// Backlight rows get a grey rounded background and all other rows a white one.
		if(SensorType.isBeiguang(entity.getChannelDefType())){
			bar.NeirongLL.setBackgroundResource(R.drawable.btn_danhui_yuanjiao);
		}else{
			bar.NeirongLL.setBackgroundResource(R.drawable.btn_baise_yuanjiao);
		}
		bar.changyongitem_IV.setVisibility(View.VISIBLE);
		bar.Hongwaizhuanfa_IV.setVisibility(View.GONE);
		bar.changyong_changjing.setVisibility(View.GONE);
		// A null state is replaced with "FB" for curtain-like types (8194 or isChuangLian) and
		// "00" for the rest, so every later branch can parse it. The row is then drawn as off.
		if(entity.getState()==null){
			if(entity.getChannelDefType()==8194||ChannelType.isChuangLian(entity.getChannelDefType())){
				entity.setState("FB");
			}else{
				entity.setState("00");
			}
			bar.changyongitem_IV.setToggleOff(false);
			if(entity.getChannelDefType()==ChannelType.COLOR_TEMPERATURE){
				bar.changyongtiem_baifen_TV.setText(context.getString(R.string.str_cool_colour));
				bar.changyongtiem_baifen_TV.setTextColor(context.getResources().getColor(R.color.lanse));
			}else{
				bar.changyongtiem_baifen_TV.setText("0%");
				bar.changyongtiem_baifen_TV.setTextColor(context.getResources().getColor(R.color.heise));
			}
			bar.changyongitem_seekBar.setProgress(0);
			entity.setIsopen(false);
		}else if(entity.getState().equals("00") ||entity.getState().equalsIgnoreCase("fb") ||entity.getState().equalsIgnoreCase("FB") || entity.getState().equalsIgnoreCase("0")){
			bar.changyongitem_IV.setToggleOff(false);
			if(entity.getChannelDefType()==ChannelType.COLOR_TEMPERATURE){
				bar.changyongtiem_baifen_TV.setText(context.getString(R.string.str_cool_colour));
				bar.changyongtiem_baifen_TV.setTextColor(context.getResources().getColor(R.color.lanse));
			}else{
				bar.changyongtiem_baifen_TV.setText("0%");
				bar.changyongtiem_baifen_TV.setTextColor(context.getResources().getColor(R.color.heise));
			}
			bar.changyongitem_seekBar.setProgress(0);
			entity.setIsopen(false);
		}else{
			// Any other state counts as on. Hex states shorter than 8 characters are parsed. For
			// colour temperature, values below 50 show the cool text and others the warm text:
			// "32" gives 50, so warm. For other types the value is shown as a percent capped at
			// 100: "FA" = 250 shows "100%".
			bar.changyongitem_IV.setToggleOn(false);
			try {
				if(entity.getState().length() < 8){
					int num = Integer.valueOf(entity.getState(), 16);
					if(entity.getChannelDefType()==ChannelType.COLOR_TEMPERATURE){
						if(num < 50){
							bar.changyongtiem_baifen_TV.setText(context.getString(R.string.str_cool_colour));
							bar.changyongtiem_baifen_TV.setTextColor(context.getResources().getColor(R.color.lanse));
						}else{
							bar.changyongtiem_baifen_TV.setText(context.getString(R.string.str_warm_colour));
							bar.changyongtiem_baifen_TV.setTextColor(context.getResources().getColor(R.color.red));
						}
					}else{
						if(num>100){
							bar.changyongtiem_baifen_TV.setText("100%");
						}else{
							bar.changyongtiem_baifen_TV.setText(num+"%");
						}
						bar.changyongtiem_baifen_TV.setTextColor(context.getResources().getColor(R.color.heise));
					}
					// The seek bar gets the raw parsed value, not the capped one. A parse failure
					// skips straight to the catch, so isopen is left as it was.
					bar.changyongitem_seekBar.setProgress(Integer.parseInt(entity.getState(), 16));
				}

				// An on state of 8 or more characters skips the label and bar update but still
				// marks the item open.
				entity.setIsopen(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Resets the type-specific widgets to a default layout before exactly one of the type
		// branches below shows its own.
		bar.chuanglianCV.setVisibility(View.GONE);
		bar.changyongitem_IV.setVisibility(View.VISIBLE);
		bar.Hongwaizhuanfa_IV.setVisibility(View.GONE);
		bar.beiguangAnjianUI.setVisibility(View.GONE);
		bar.ColorLL.setVisibility(View.GONE);
		// Curtain rows replace the toggle with the curtain card. Its text, icon and colour come
		// from num: 0 is stop, 250 is open and 251 is closed.
		if(entity.getChannelDefType()==8194||ChannelType.isChuangLian(entity.getChannelDefType())){
			bar.chuanglianCV.setVisibility(View.VISIBLE);
			bar.changyongitem_IV.setVisibility(View.GONE);
			bar.seguang_TV.setVisibility(View.GONE);
			// There is no try here, so a curtain state that is not hex throws out of getView.
			int num=Integer.valueOf(entity.getState(), 16);
			// For these two curtain types the bar is shown unless the state is 0. Any value other
			// than 0 or 251 is treated as open for the card: "32" (50) shows the open button.
			if(entity.getChannelDefType() == ChannelType.DENGTOU_OR_CHUANGLIAN ||entity.getChannelDefType() == ChannelType.CHUANGLIANDIANJI_JUANLIAN){

				if(num!=0){
					bar.changyongitem_SBLL.setVisibility(View.VISIBLE);
				}else{
					bar.changyongitem_SBLL.setVisibility(View.GONE);
				}
				if(num == 251 || num==0){
				}else{
					num=250;
				}
			}else{
				bar.changyongitem_SBLL.setVisibility(View.GONE);
			}
			// MENGHUANCHUANGLIAN adds a text summary in brackets after the card, built below from
			// one or two state bytes.
			if(entity.getChannelDefType() == ChannelType.MENGHUANCHUANGLIAN){
				bar.seguang_TV.setVisibility(View.VISIBLE);
				bar.changyongitem_SBLL.setVisibility(View.GONE);
				String state = entity.getState();
				StringBuilder sb = new StringBuilder();
				// Single-byte state: 250 shows "100%", 251 shows "0%", 0 shows a fixed escaped
				// text, and any other value shows as a percent with the card drawn as open.
				if(state.length()<=2){
					num=Integer.parseInt(state,16);
					if(250==num){
						sb.append("100%");
					}else if(251==num){
						sb.append("0%");
					}else if(num == 0){
						sb.append("\u505c\u6b62");
					}else{
						sb.append(num+"%");
						num=250;
					}
				}else{
					// Two-byte state: the low byte picks the first part and the high byte is an
					// angle. baifen stays true only when the low byte is itself an angle, in which
					// case no second angle is appended.
					boolean baifen = true;
					// The state is passed through puJianchaNum with 4. Characters from index 2 on
					// are read as the low byte and the first two as the high byte.
					String ss = TouchuanUtil.puJianchaNum(state, 4);
					num=Integer.parseInt(ss.substring(2), 16);
					{
						if(250==num){
							sb.append("100%");
							baifen =false;
						}else if(251==num){
							sb.append("0%");
							baifen =false;
						}else if(num!=0){
							// A low byte of 101 or more is read as an angle: 101 is subtracted and
							// the result times 5 gives degrees. For 0x6E = 110 that is 9 * 5 =
							// 45°, and the card shows stop.
							if(num>=101){
								num = num-101;
								sb.append((num*5)+"\u00b0");
								baifen =true;
								num = 0;
							}else{
								sb.append(num+"%");
								baifen =false;
								num=250;
							}
						}else{
							sb.append("\u505c\u6b62");
							baifen =false;
						}
						// Worked example: "6E32" gives low byte 0x32 = 50, so "50%" and an open
						// card. The high byte 0x6E = 110 becomes (110 - 101) * 5 = 45°, so the
						// text is "(50% 45°)". A high byte below 101 is multiplied by 5 as it
						// stands.
						if(!baifen){
							// 角度取自前一个字节，不改变开合状态
							int angle=Integer.parseInt(ss.substring(0,2), 16);
							if(angle>=101){
								angle = angle - 101;
							} 
							sb.append(" ").append((angle*5)+"\u00b0");
						}
					}
				}
				bar.seguang_TV.setText("("+sb+")");
			}

			// If num matches none of 0, 250 or 251, the card keeps whatever text and colour the
			// recycled view last had.
			if(num==0){
				bar.chuanglianTV.setText(R.string.curtain_button_stop);
				bar.chuanglianIV.setImageResource(R.drawable.ic_chuanglianting);
				bar.chuanglianCV.setCardBackgroundColor(context.getResources().getColor(R.color.bi_7B7F92));
			}else if(num==250){
				bar.chuanglianTV.setText(R.string.curtain_button_open);
				bar.chuanglianIV.setImageResource(R.drawable.ic_chuanglian);
				bar.chuanglianCV.setCardBackgroundColor(context.getResources().getColor(R.color.lvse));
			}else if(num==251){
				bar.chuanglianTV.setText(R.string.curtain_button_close);
				bar.chuanglianIV.setImageResource(R.drawable.ic_chuanglianguan);
				bar.chuanglianCV.setCardBackgroundColor(context.getResources().getColor(R.color.bi_B0B8C9));
			}

		}else if(ChannelType.isTiaoguang(entity.getChannelDefType())||entity.getChannelDefType()==ChannelType.COLOR_TEMPERATURE||entity.getChannelType()==2){
			bar.changyongitem_SBLL.setVisibility(View.VISIBLE);
			bar.seguang_TV.setVisibility(View.GONE);
		}else if(MY_Seguan_Tools.isSeGuang(Integer.toHexString(entity.getChannelDefType()))){
			int[] sta = MY_Seguan_Tools.getstate(entity.getState());
			int[] num = MY_Seguan_Tools.getnum(Integer.toHexString(entity.getChannelDefType()));
			if(sta==null){
				if(num!=null){
					// The label shows the colour value with "00K" appended, so a colour of 40
					// reads "4000K".
					bar.seguang_TV.setText("("+num[0]+"00K  0%)");
				}
			}else{
				if(num!=null){
					if(sta[0]>num[1]){
						sta[0]=num[1];
					}
					if(sta[0]<num[0]){
						sta[0]=num[0];
					}
				}
				bar.seguang_TV.setText("("+sta[0]+"00K  "+sta[1]+"%)");
			}
			
			// An off item overrides the colour text with the ui_null string, whatever the state
			// decoded to.
			if(!entity.isopen){
				bar.seguang_TV.setText("("+context.getString(R.string.ui_null)+")");
			}
			bar.seguang_TV.setVisibility(View.VISIBLE);
			bar.changyongitem_SBLL.setVisibility(View.GONE);	
			bar.Hongwaizhuanfa_IV.setVisibility(View.GONE);
			bar.changyongitem_IV.setVisibility(View.VISIBLE);
			
		}else if(entity.getChannelDefType()==ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA||ChannelType.isWenkong(entity.getChannelDefType()) || entity.getChannelDefType() == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA_MAKU|| entity.getChannelDefType() == ChannelType.DENGTOU_OR_HONGWAI_YUYIN_MAKU || entity.getChannelDefType() == ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU
				||entity.getChannelDefType()==ChannelType.HONGWAIYUYINSHEBEI || entity.getChannelDefType() == ChannelType.ZHINENGCHUANG||ChannelType.isYinxiangXuniOnYuyin(entity.getChannelDefType())){
			// Infrared, climate, voice, smart-window and related types replace the toggle with an
			// icon that opens their dialog. The label shows the state as an eight-character
			// uppercase hex code.
			bar.Hongwaizhuanfa_IV.setVisibility(View.VISIBLE);
			bar.changyongitem_IV.setVisibility(View.GONE);
			if(ChannelType.isYinxiangXuniOnYuyin(entity.getChannelDefType())){
				bar.Hongwaizhuanfa_IV.setImageResource(R.drawable.ic_yuyin);
			}else if(ChannelType.isWenkong(entity.getChannelDefType())){
				bar.Hongwaizhuanfa_IV.setImageResource(R.drawable.air_conditioning_zhilengc);
			}else if(entity.getChannelDefType() == ChannelType.ZHINENGCHUANG){
				bar.Hongwaizhuanfa_IV.setImageResource(R.drawable.ic_chuang);
			}else{
				bar.Hongwaizhuanfa_IV.setImageResource(R.drawable.hongwaizhuanfa);
			}
			// The state was set to a non-null value earlier in this method, so str2 comes from
			// real text. Defaults apply only when commonTool.getIsNull reports it empty.
			String str2=""+entity.getState();
			if(commonTool.getIsNull(str2)){
				if(ChannelType.isWenkong(entity.getChannelDefType())){
					str2 = "00000049";//默认
				}else if(ChannelType.isYinxiangXuniOnYuyin(entity.getChannelDefType())){
					str2 = "00000000";
				}else{
					str2 = "00000000";
				}
			}else{
				// When HongwaiTools.getnum splits the state into four parts, each part is padded
				// to two characters and the parts are joined.
				String[] num=HongwaiTools.getnum(entity.getState());
				if(num != null){
					StringBuffer sb=new StringBuffer();
					sb.append(num[0]==null?"":(num[0].length()<2?"0"+num[0]:num[0]));
					sb.append(num[1]==null?"":(num[1].length()<2?"0"+num[1]:num[1]));
					sb.append(num[2]==null?"":(num[2].length()<2?"0"+num[2]:num[2]));
					sb.append(num[3]==null?"":(num[3].length()<2?"0"+num[3]:num[3]));
					str2=sb.toString();
				}
			}
			str2 = str2.toUpperCase();
			int leng = str2.length();
			// Left-pads to 8 characters: "1A" becomes "0000001A". Longer codes are left as they
			// are.
			if(leng < 8){
				int len = 8-leng;
				for (int i = 0; i < len; i++) {
					str2 = "0"+str2; 
				}
			}
			bar.seguang_TV.setText("("+str2+")");
			bar.seguang_TV.setVisibility(View.VISIBLE);
			bar.changyongitem_SBLL.setVisibility(View.GONE);
			// These types always count as open, whatever their state.
			entity.isopen = true;
			bar.changyongitem_IV.setToggleOn();
			bar.ColorLL.setVisibility(View.GONE);
		}else if(entity.getChannelDefType() == ChannelType.TONGDAO_YINYUEBOFANGQI){
			// A zero music-player state is replaced by "67" before formatting, so StateUtil always
			// formats a non-zero state.
			int num = Integer.valueOf(entity.getState(), 16);
			if(num == 0){
				entity.setState("67");
			}
			String str = StateUtil.getState(context, entity.getState(), entity.getChannelDefType(),1);
			bar.seguang_TV.setText("("+str+")");
			bar.seguang_TV.setVisibility(View.VISIBLE);
			entity.isopen = true;
			bar.changyongitem_IV.setToggleOn();
			bar.changyongitem_SBLL.setVisibility(View.GONE);
			bar.ColorLL.setVisibility(View.GONE);
		}else if(entity.getChannelDefType() == ChannelType.TONGDAO_RGB){
			String str2 = "";
			// An empty RGB state defaults to "FFFFFF64". Any other state is passed through
			// puJianchaNum with 8, and the result is stored back into the item.
			if(commonTool.getIsNull(entity.getState())){
				entity.setState("FFFFFF64");
			}else{
				entity.setState(TouchuanUtil.puJianchaNum(entity.getState(), 8));
			}
			// The first six characters are the colour as hex RRGGBB and the last two are
			// brightness or mode.
			str2 = entity.getState().substring(0, 6);
			String str5 = entity.getState().substring(6,8);
			int brightness = Integer.parseInt(str5, 16);
			// A brightness of 0 is the off state: the label shows the ui_null text and the colour
			// rings are hidden.
			if(brightness == 0){
				entity.isopen = false;
			}else{
				entity.isopen = true;
			}
			if(!entity.isopen){
				bar.seguang_TV.setText("("+context.getString(R.string.ui_null)+")");
				bar.changyongitem_IV.setToggleOff(false);
				bar.seguang_TV.setVisibility(View.VISIBLE);
				bar.ColorLL.setVisibility(View.GONE);
			}else{
				bar.ColorLL.setVisibility(View.VISIBLE);
				bar.seguang_TV.setVisibility(View.GONE);
				// Values above 208 select a stored mode: 0xD3 = 211 gives mode 3, whose three
				// colours fill the three rings. An unknown mode leaves the rings as the recycled
				// view had them.
				if(brightness>208){
					brightness = brightness-208;
					if(rgbmaps.containsKey(brightness)){
						RGBLightMoshiEntity moshiEntity = rgbmaps.get(brightness);
						if(moshiEntity != null){
							String[] color = moshiEntity.getColors(); 
							setColorView(color[0], bar.color1);
							setColorView(color[1], bar.color2);
							setColorView(color[2], bar.color3);
						}
					}
				}else{
					// Maps a brightness of 0 to 100 onto a ring level of 100 to 255: 0x64 = 100
					// gives 100 * 155 / 100 + 100 = 255, and 50 gives 177. Only the middle ring is
					// shown.
					int br = brightness * 155 / 100 + 100;
					bar.color1.setVisibility(View.GONE);
					bar.color3.setVisibility(View.GONE);
					bar.color2.setRingColor(br,Color.parseColor("#"+str2));
				}
			}	
			bar.changyongitem_SBLL.setVisibility(View.GONE);
		}else if(entity.getChannelDefType() == 4098){
			bar.seguang_TV.setVisibility(View.VISIBLE);
			// Type 4098 state: 0xF1 shows the first text and is stored as "F1" with the toggle on.
			// Any other value shows the second text and is stored as "FF" with the toggle off.
			int num=Integer.valueOf(entity.getState(), 16);
			String menjin = context.getString(R.string.UI_ganjiedian_tiaoshi_view1);
			if(num == 0xf1){
				menjin = context.getString(R.string.UI_ganjiedian_tiaoshi_view1);
			}else{
				menjin = context.getString(R.string.UI_ganjiedian_tiaoshi_view2);
			}
			bar.seguang_TV.setText(menjin);
			if(num == 0xf1){
				entity.setState("F1");
				entity.isopen = true;
				bar.changyongitem_IV.setToggleOn(false);
			}else{
				entity.setState("FF");
				entity.isopen = false;
				bar.changyongitem_IV.setToggleOff(false);
			}
			bar.changyongitem_SBLL.setVisibility(View.GONE);
		}else if(SensorType.isBeiguang(entity.getChannelDefType())){
			bar.changyongitem_SBLL.setVisibility(View.GONE);
			if(SensorType.isNewBeiguang(entity.getChannelDefType())){
				// Newer backlight types hold a preset index. Values above 3 fall back to preset 1,
				// and the preset's two levels drive beiguangAnjianUI in place of the toggle.
				int Beiguangflag= Integer.valueOf(entity.getState(),16);
				if(Beiguangflag>3){
					Beiguangflag = 1;
				}
				if(Beiguangflag<0){
					Beiguangflag = 0;
				}
				BeiguangZhuangtaiEntity entityzhuangtai = zhuangtais[Beiguangflag];
				bar.beiguangAnjianUI.setSpotGrade(entityzhuangtai.getProgress());
				bar.beiguangAnjianUI.setTextGrade(entityzhuangtai.getZiProgress());
				bar.beiguangAnjianUI.setVisibility(View.VISIBLE);
				bar.changyongitem_IV.setVisibility(View.GONE);
				bar.seguang_TV.setVisibility(View.INVISIBLE);
			}else{
				// Older backlight types show a brightness label, but only while the item is open.
				bar.changyongitem_IV.setVisibility(View.VISIBLE);
				bar.Hongwaizhuanfa_IV.setVisibility(View.GONE);
				bar.seguang_TV.setVisibility(View.VISIBLE);
				String menjin = "";
				if(entity.isopen){
					if(!StringTool.getIsNull(menjin)){
						menjin+="\n";
					}
					int brightness = 0;
					// "FF" means the stored global backlight value from ConfigManager, read as
					// hex, or 12 when none is stored. Any other state is parsed as the brightness
					// itself.
					if("FF".equalsIgnoreCase(entity.getState())){
						brightness = 12;
						if(!StringTool.getIsNull(ConfigManager.GetBeiguangState())){
							brightness = Integer.parseInt(ConfigManager.GetBeiguangState(), 16);
						}
					}else{
						if(entity.getState()!=null){
							brightness = Integer.parseInt(entity.getState(),16);
						}
					}
					menjin+=context.getString(R.string.UILiangdu)+" "+brightness;
				}
				bar.seguang_TV.setText(menjin);
			}
		}else{
			bar.seguang_TV.setVisibility(View.GONE);
			bar.changyongitem_SBLL.setVisibility(View.GONE);
		}
				
		if(!commonTool.getIsNull(entity.getName())){
			bar.changyongitem_name_TV.setText(entity.getName()+"");
		}
		// Delay is in seconds. At 60 or more it is shown as whole minutes (90 shows 1 minute);
		// below 60 it is shown in seconds. The "Delay" prefix is used when YuyanUtil.GetIsZhong is
		// false, and an escaped prefix otherwise.
		String delay = "";
		int delays = entity.getDelay();
		if(delays !=0){
			if(entity.getDelay()>=60){
				delay = "\u5ef6\u65f6 "+delays/60+" "+context.getResources().getString(R.string.str_minute);
				if(!YuyanUtil.GetIsZhong(context)){
					delay = "Delay"+delays/60+" "+context.getResources().getString(R.string.str_minute);
				}
			}else{
				delay = "\u5ef6\u65f6 "+delays+"S";
				if(!YuyanUtil.GetIsZhong(context)){
					delay = "Delay"+delays+"S";
				}
			}
			bar.yanshiTV.setVisibility(View.VISIBLE);
			bar.yanshiTV.setText(delay);
			bar.yanshiIV.setImageResource(R.drawable.ic_yanshi);
		}else{
			bar.yanshiTV.setVisibility(View.GONE);
			bar.yanshiIV.setImageResource(R.drawable.ic_yanshi_an);
		}
		// INVISIBLE rather than GONE, so rows with delay disabled keep the same layout width.
		if(entity.jinyongYanshi==1){
			bar.yanshiLL.setVisibility(View.INVISIBLE);
		}else{
			bar.yanshiLL.setVisibility(View.VISIBLE);
		}
		

		// The holder goes on the bar so the touch listener can find the row's views. The listeners
		// are replaced on every bind because they capture position and entity.
		bar.changyongitem_seekBar.setTag(bar);
		bar.changyongitem_seekBar
		.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Each touch event re-arms the shared holder field. onProgressChanged handles a
				// change only while this field is set, then clears it.
				sceneAdapter.this.bar = (houdview) v.getTag();
				return false;
			}
		});

		bar.changyongitem_seekBar
		.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar arg0) {
				// When a drag ends, isopen follows the state: a non-zero hex value is open. The
				// rebind then redraws the toggle.
				ishuadong = false;
				if( Integer.parseInt(list.get(position).getState(),16)>0){
					list.get(position).setIsopen(true);
					notifyDataSetChanged();
				}else{
					list.get(position).setIsopen(false);
					notifyDataSetChanged();
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
				ishuadong = true;
			}

			@SuppressWarnings("deprecation")
			@Override
			public void onProgressChanged(SeekBar seekBar,int num, boolean fromUser) {
				// Acts only on user drags: ishuadong is set by onStartTrackingTouch, and the
				// holder field comes from the last touch event.
				if (sceneAdapter.this.bar != null && ishuadong) {
					if(entity.getChannelDefType()==ChannelType.DENGTOU_OR_CHUANGLIAN||entity.getChannelDefType()==ChannelType.CHUANGLIANDIANJI_JUANLIAN || entity.getChannelDefType() == ChannelType.MENGHUANCHUANGLIAN){
						int progress = seekBar.getProgress();
						// Curtain drags snap to five steps and store a state code. A progress
						// below 13 snaps to 0 and stores 251 (closed); 13–37 gives 25; 38–62 gives
						// 50; 63–87 gives 75; 88 or more snaps to 100 and stores 250 (open).
						if(progress < 13){
							num = 251;
							seekBar.setProgress(0);
						}else if(progress < 38){
							num = 25;
							seekBar.setProgress(25);
						}else if(progress < 63){
							num = 50;
							seekBar.setProgress(50);
						}else if(progress < 88){
							num = 75;
							seekBar.setProgress(75);
						}else{
							num = 250;
							seekBar.setProgress(100);
						}
					}else if(entity.getChannelDefType()==ChannelType.COLOR_TEMPERATURE){
						if(num < 50){
							sceneAdapter.this.bar.changyongtiem_baifen_TV.setText(context.getString(R.string.str_cool_colour));
							sceneAdapter.this.bar.changyongtiem_baifen_TV.setTextColor(context.getResources().getColor(R.color.lanse));
						}else{
							sceneAdapter.this.bar.changyongtiem_baifen_TV.setText(context.getString(R.string.str_warm_colour));
							sceneAdapter.this.bar.changyongtiem_baifen_TV.setTextColor(context.getResources().getColor(R.color.red));
						}
					}else{
						sceneAdapter.this.bar.changyongtiem_baifen_TV.setText(num + "%");
						sceneAdapter.this.bar.changyongtiem_baifen_TV.setTextColor(context.getResources().getColor(R.color.heise));
					}
					// The state is stored as lowercase hex without padding: 75 becomes "4b" and 5
					// becomes "5".
					list.get(position).setState(Integer.toHexString(num));
					sceneAdapter.this.bar = null;
				}
			}
		});

		
		// Every tappable view is tagged with its position so onClick can find the item.
		bar.seguang_TV.setTag(position);
		bar.seguang_TV.setOnClickListener(this);

		bar.yanshiLL.setTag(position);
		bar.yanshiLL.setOnClickListener(this);

		bar.chuanglianCV.setTag(position);
		bar.chuanglianCV.setOnClickListener(this);

		bar.changyongitem_IV.setTag(position);
		bar.changyongitem_IV.setOnClickListener(this);
		
		bar.Hongwaizhuanfa_IV.setTag(position);
		bar.Hongwaizhuanfa_IV.setOnClickListener(this);

		bar.item_right_chanchu.setTag(position);
		bar.item_right_chanchu.setOnClickListener(this);

		bar.beiguangAnjianUI.setTag(position);
		bar.beiguangAnjianUI.setOnClickListener(this);
		bar.ColorLL.setTag(position);
		bar.ColorLL.setOnClickListener(this);
		bar.changyongitem_SBLL.setTag(position);
		bar.changyongitem_SBLL.setOnClickListener(this);
		return vv;
	}
	
	
	/**
	 * Replaces the list and redraws, unlike setList.
	 */
	public void updata(ArrayList<SceneChannelItem> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		try {
			// Every branch reads the row from the tag. Any exception in a branch is caught at the
			// end and only printed.
			int posotion = (Integer) v.getTag();
			final SceneChannelItem entity = list.get(posotion);

			switch (v.getId()) {
				case R.id.item_right_chanchu:
					// 删除项

					if (null != changyong_view.view&&changyong_view.view.XUNZE_ZHUANGTAI != 0) {
						// The removed item is also taken out of the changyong_view list when that
						// view exists and XUNZE_ZHUANGTAI is non-zero. The row is removed from
						// this list before the callback runs.
						changyong_view.view.list.remove(entity);
					}
					list.remove(posotion);
					notifyDataSetChanged();

					if (mListener != null) {
						// 调用外部监听
						// 滑动项的父控件和位置，传递到外部监听
						mListener.onRightItemClick((View)v.getParent(), posotion);

					}

					break;
				case R.id.Hongwaizhuanfa_IV:
				case R.id.changyongitem_IV:
					// For dialog-driven types the toggle opens that type's editor instead of
					// flipping. Type 4098 opens its dialog without setting isopen.
					if(entity.getChannelDefType()==ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA){
						entity.isopen = true;
						showhongwai(posotion);
						return;
					}else if(ChannelType.isWenkong(entity.getChannelDefType())){
						entity.isopen = true;
						showWenkong(posotion);
						return;
					}else if(ChannelType.isYinxiangXuniOnYuyin(entity.getChannelDefType())){
						entity.isopen = true;
						showXuniYuyin(posotion);
						return;
					}else if(entity.getChannelDefType() == ChannelType.ZHINENGCHUANG){
						entity.isopen = true;
						showZhinengchuang(posotion);
						return;
					}else if(entity.getChannelDefType() == 4098){
						showmenjin(posotion);
						return;
					}else if(entity.getChannelDefType() == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA_MAKU || entity.getChannelDefType() == ChannelType.DENGTOU_OR_HONGWAI_YUYIN_MAKU||entity.getChannelDefType() == ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU||entity.getChannelDefType() == ChannelType.HONGWAIYUYINSHEBEI){
						entity.isopen = true;
						showhongwaiNew(posotion);
						return;
					}
					// A plain toggle flips isopen. Turning on restores statebuffer when it holds a
					// saved state; turning off saves the state first.
					entity.isopen = !entity.isopen;
					if(entity.isopen){

						if(commonTool.getIsNull(list.get(posotion).statebuffer)){
							if(ChannelType.isTiaoguang(entity.getChannelDefType())||entity.getChannelDefType()==ChannelType.COLOR_TEMPERATURE){
								// Defaults when turning on with nothing saved: "20" (32) for
								// dimmers and colour temperature, "FA" for curtains, "FFFFFF64"
								// for RGB, and "FF" otherwise.
								list.get(posotion).setState("20");
							}else if(entity.getChannelDefType()==8194||ChannelType.isChuangLian(entity.getChannelDefType())){
								entity.setState("FA");
							}
							else if(entity.getChannelDefType() == ChannelType.TONGDAO_RGB){
								entity.setState("FFFFFF64");
							}else{
								entity.setState("FF");
								if(MY_Seguan_Tools.isSeGuang(Integer.toHexString(entity.getChannelDefType()))){
									// A colour light starts at its lower colour limit followed by
									// "C8": a limit of 35 gives "23C8".
									entity.setState(Integer.toHexString(MY_Seguan_Tools.getnum(Integer.toHexString(entity.getChannelDefType()))[0])+"C8" );
								}
							}
						}else{
							entity.setState(entity.statebuffer);
						}
					}else{
						// Curtains turn off to "FB" without saving to statebuffer. Other types
						// keep the old state in statebuffer so the next toggle-on restores it.
						if(entity.getChannelDefType() == 8194||ChannelType.isChuangLian(entity.getChannelDefType())){
							entity.setState("FB");
						}else{
							entity.statebuffer = entity.getState();
							entity.setState("00");
						}
					}
					notifyDataSetChanged();
					break;
				case R.id.seguang_TV:

					// The label opens the editor that matches the type. The order matters: the
					// first match wins, and types not listed fall through to the generic fine-tune
					// dialog.
					int posotion2 = (Integer) v.getTag();
					if(entity.getChannelDefType()==ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA){
						showhongwai(posotion2);
					}else if(entity.getChannelDefType() == ChannelType.ZHINENGCHUANG){
						showZhinengchuang(posotion2);
					}else if(ChannelType.isYinxiangXuniOnYuyin(entity.getChannelDefType())){
						showXuniYuyin(posotion2);
					}else if(ChannelType.isWenkong(entity.getChannelDefType())){
						showWenkong(posotion2);
					}else if(entity.getChannelDefType()==4098){
						showmenjin(posotion2);
					}else if(SensorType.isBeiguang(entity.getChannelDefType())){
						showYanshi(posotion2);
					}else if(ChannelType.TONGDAO_YINYUEBOFANGQI == entity.getChannelDefType()){
						showYinyueBofangqi(posotion2);
					}else if(ChannelType.TONGDAO_RGB == entity.getChannelDefType()){
						showRGBSelect(posotion2);
					}else if(ChannelType.MENGHUANCHUANGLIAN == entity.getChannelDefType()){
						showMenghuanLian(posotion2);
					}else if(entity.getChannelDefType() == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA_MAKU || entity.getChannelDefType() == ChannelType.DENGTOU_OR_HONGWAI_YUYIN_MAKU||entity.getChannelDefType() == ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU||entity.getChannelDefType() == ChannelType.HONGWAIYUYINSHEBEI){
						showhongwaiNew(posotion2);
					}else{
						show_TiaoShi(entity, posotion2);
						MY_Seguan_Tools.getstate(entity.getState());
					}
					break;
				case R.id.changyongitem_SBLL:
					show_TiaoShi(entity, posotion);
					break;
				case R.id.BeiguangLL:
					// Toggles the tapped header and copies its new showBeiguang to each content
					// row after it, up to the next header. eee marks that the loop is inside the
					// tapped section.
					boolean eee = false;
					SceneChannelItem eeentity = null;
					for (int i = 0; i < list.size(); i++) {
						if(eee&&eeentity!=null&&list.get(i).isbiaoti != 1){
							list.get(i).showBeiguang = eeentity.showBeiguang;
						}
						// At each header, eeentity becomes that header. A header other than the
						// tapped one ends copying, because eee is false.
						if(list.get(i).isbiaoti == 1){
							eeentity = list.get(i);
							eee = i == posotion;
							if(!eee){
								continue;
							}
							// Worked example: with header H at 0 and rows at 1 and 2, tapping H
							// flips it from 0 to 1. Rows 1 and 2 then get 1 and collapse to 1
							// pixel on redraw.
							if(eeentity.showBeiguang==1){
								eeentity.showBeiguang = 0;
							}else{
								eeentity.showBeiguang = 1;
							}
							eee = true;
						}
					}
					notifyDataSetChanged();
					break;
				case R.id.chuanglianCV:
					show_TiaoShi(entity, posotion);
					break;
				case R.id.beiguangAnjianUI:
					// The popup is anchored to the tapped beiguangAnjianUI.
					xuanZeBeiguang(entity, v);
					break;
				case R.id.yanshiLL:
					showYanshi((Integer) v.getTag());
					break;
				case R.id.ColorLL:{
					if(ChannelType.TONGDAO_RGB == entity.getChannelDefType()){
						showRGBSelect(posotion);
					}
					break;
				}
				default:
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * The channel is read fresh from ChannelManager and given the row's state parsed as hex. The
	 * dialog's confirm text becomes the row's new state.
	 */
	private void showXuniYuyin(final int position){
		
		final Channel channel = channelManager.GetChannel(list.get(position).getChannelId());
		channel.setState(Integer.parseInt(list.get(position).getState(),16));
		
		final ShowDialog showDialog = new ShowDialog(context);
		XuanzeYuyinView hongwai_dialog_view = new XuanzeYuyinView(context,channel);
		hongwai_dialog_view.setMySwitchListener(new MySwitchListener(){
			@Override
			public void queding(Object arg) {
				String state = (String) arg;
				if(showDialog!=null){
					showDialog.dismiss();
				}
				list.get(position).setState(state);
				notifyDataSetChanged();
			}

			@Override
			public void quxiao() {
				if(showDialog!=null){
					showDialog.dismiss();
				}
			}
		});
		showDialog.setView(hongwai_dialog_view);
	}
	/**
	 * The dialog starts from the four-character form of the state. Any dismissal, including the
	 * close button, writes the view's state back to the item.
	 */
	private void showMenghuanLian(int position){
		final SceneChannelItem entity = list.get(position);
		final ShowDialog showDialog = new ShowDialog(context);
		Channel channel = channelManager.GetChannel(entity.getChannelId());
		final MenghuanlianView view = new MenghuanlianView(context,channel);

		String string1= TouchuanUtil.puJianchaNum(entity.getState(), 4);
		view.setShanchu_TV();
		view.setState(string1);
		view.setClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(showDialog!=null){
					showDialog.dismiss();
				}
			}
		});
		showDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				String state = view.getState();
				// Assumes the returned text has more than six characters. If the part from index 6
				// parses to 0, it is replaced by "FB", so "xxxxxx00" becomes "xxxxxxFB".
				if(Integer.parseInt(state.substring(6),16) == 0){
					state = state.substring(0,6) + "FB";
				}
				DebugLog.E_Z("---state:"+state);
				entity.setState(state);
				notifyDataSetChanged();
			}
		});
		showDialog.setView(view);
	}
	/**
	 * statebuffer gets the RGB default first, so the selector always has a stored colour to offer
	 * next to the current state.
	 */
	private void showRGBSelect(final int position) {
		final SceneChannelItem entity = list.get(position);
		final ShowView showView = new ShowView(context);
		final RGBZhuangtaiSelectView view = new RGBZhuangtaiSelectView(context);
		if(commonTool.getIsNull(entity.statebuffer)){
			entity.statebuffer = "FFFFFF64";
		}
		view.setState(entity.getState(), entity.statebuffer);
		view.setBaocunListener(new BaocunListener() {

			@Override
			public void baocun(int flag) {
				if(showView!=null && showView.dlg!=null){
					showView.dlg.dismiss();
				}
				// A negative result only closes the dialog. 0 opens the full colour editor. Any
				// other value is stored as a hex state, so 211 becomes "d3".
				if(flag<0){
					return;
				}
				if(flag == 0){
					showRGB(position);
				}else{
					entity.setState(Integer.toHexString(flag));
					notifyDataSetChanged();
				}
			}
		});
		showView.showDialog(view);
	}
	/**
	 * If the state's last byte lies in 209–222, statebuffer is left alone, so the editor opens on
	 * the last saved colour. Otherwise the current state is copied to statebuffer first.
	 */
	private void showRGB(final int position){
		final SceneChannelItem entity = list.get(position);
		Channel channel = channelManager.GetChannel(entity.getChannelId());
		String state = entity.getState();
		boolean flag = true;
		if(!StringTool.getIsNull(state)){
			if(state.length()>=2){
				String substring = state.substring(state.length()-2);
				int parseInt = Integer.parseInt(substring,16);
				// The range is exclusive at both ends: "…D1" (209) keeps the buffer, and "…DF"
				// (223) overwrites it.
				if(parseInt>208 && parseInt<223){
					flag = false;
				}else{
					flag = true;
				}
			}
		}
		if(flag){
			entity.statebuffer = entity.getState();
		}
		final ShowView showView = new ShowView(context);
		final RGBchannelView view = new RGBchannelView(context,channel);
		view.setState(entity.statebuffer);
		view.setShowBaocun();
		view.setmOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.guanbiTV:
					if(showView!=null && showView.dlg!=null){
						showView.dlg.dismiss();
					}
					break;
				case R.id.baocunBT:
					if(showView!=null && showView.dlg!=null){
						showView.dlg.dismiss();
					}
					// Saving sets both state and statebuffer, so a later mode selection can return
					// to this colour.
					entity.setState(view.getState());
					entity.statebuffer = entity.getState(); 
					notifyDataSetChanged();
					break;
				default:
					break;
				}
			}
		});
		showView.showDialog(view);
	}
	/**
	 * color must be at least six hex colour characters followed by a hex brightness, as in
	 * "FF000032". 0x32 = 50 gives a ring level of 50 * 155 / 100 + 100 = 177, the same scale as
	 * getView.
	 */
	private void setColorView(String color,ColorView colorView){
		colorView.setVisibility(View.VISIBLE);
		String state1 = color.substring(6);
		String state2 = color.substring(0, 6);
		int light = Integer.parseInt(state1, 16);
		int numlight = light * 155 / 100 + 100;
		colorView.setRingColor(numlight, Color.parseColor("#"+state2));
	}
	/**
	 * The music-player dialog's confirm text replaces the state directly, and the row is redrawn
	 * before the dialog closes.
	 */
	private void showYinyueBofangqi(int position){
		final SceneChannelItem entity = list.get(position);
		final ShowView showView = new ShowView(context);
		YinyueBofangqiView hongwai_dialog_view = new YinyueBofangqiView(context);
		hongwai_dialog_view.showSelectUI();
		hongwai_dialog_view.setMySwitchListener(new MySwitchListener(){@Override
		public void queding(Object arg) {
			String state = (String) arg;
			entity.setState(state);
			notifyDataSetChanged();
			if(showView!=null && showView.dlg!=null){
				showView.dlg.dismiss();
			}
		}

			@Override
			public void quxiao() {
				if(showView!=null && showView.dlg!=null){
					showView.dlg.dismiss();
				}
			}
		});
		showView.showDialog(hongwai_dialog_view);
	}

	/**
	 * Backlight presets indexed by mode number 0–3, filled in init and read by getView for newer
	 * backlight types.
	 */
	private BeiguangZhuangtaiEntity[] zhuangtais = new BeiguangZhuangtaiEntity[4];

	/**
	 * Shows the level picker as a popup next to the tapped control. The chosen level is stored as
	 * hex and the list is redrawn.
	 */
	private void xuanZeBeiguang(final SceneChannelItem entity,View v){
		BeiguangZhuangtaiXuanzeView selectView = new BeiguangZhuangtaiXuanzeView(context);
		// The isGaizaoBeiguangJianhua types allow levels 0–1 and switch the picker's UI type;
		// others allow 0–3.
		int maxLevel = 3;
		if(SensorType.isGaizaoBeiguangJianhua(entity.getChannelDefType())){
			maxLevel = 1;
			selectView.setUItype(1);
		}else{
			maxLevel = 3;
		}
		int state=Integer.parseInt(entity.getState(), 16);

		if(state<0){
			state=0;
		}
		// A level above the maximum opens the picker at 1: state "3" on a type whose maximum is 1
		// opens at 1.
		if(state>maxLevel){
			state = 1;
		}
		selectView.setflag(state);
		// The focusable popup with outside touch enabled closes when touched outside.
		final PopupWindow pop = new PopupWindow(selectView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		pop.setAnimationStyle(R.style.mypopwindow_anim_youhua_style);
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);

		int location[] = new int[2];
		v.getLocationOnScreen(location);
		// Drops the popup down beside the view when at least 67 dp of app height remains below the
		// view's top. Otherwise it is pinned to the bottom-right of the window.
		int heightY=PhoneTools.getAPPheight(context)-location[1];
		if(heightY>=dip2px(67)){
			pop.showAsDropDown(v, selectView.getMeasuredWidth(), -v.getHeight()-10);
		}else{
			pop.showAtLocation(v, Gravity.RIGHT|Gravity.BOTTOM, 0, 0);
		}
		selectView.setMyclickListener(new Myppw.MyclickListener() {

			@Override
			public void onitem(Object item) {
				// Levels are single digits, so Integer.toHexString gives "0" to "3".
				int leve =(Integer) item;
				entity.setState(Integer.toHexString(leve));
				notifyDataSetChanged();
				pop.dismiss();
			}
		});

	}

	/**
	 * Cached child views of one row, kept as the row's tag so recycled rows skip findViewById.
	 */
	class houdview {
		private SwitchButton changyongitem_IV;
		private ImageView changyong_changjing;
		private TextView changyongitem_name_TV;
		private SeekBar changyongitem_seekBar;
		private TextView item_right_chanchu;
		private TextView changyongtiem_baifen_TV;
		private LinearLayout changyong_LL,changyongitem_SBLL,item_right_changyong,zhuLL,yanshiLL;
		private TextView seguang_TV;
		private LinearLayout BeiguangLL,NeirongLL;
		private ImageView biaotiIV;
		private TextView yanshiTV;
		private ImageView Hongwaizhuanfa_IV,yanshiIV;
		private BeiguangAnjianUI beiguangAnjianUI;
		private FrameLayout ColorLL;
		private ColorView color1,color2,color3;
		private CardView chuanglianCV;
		private TextView chuanglianTV;
		private ImageView chuanglianIV;
	}

	/**
	 * The holder of the row last touched on its seek bar; it is cleared after one handled progress
	 * change.
	 */
	private houdview bar = null;
	
	/**
	 * True between onStartTrackingTouch and onStopTrackingTouch, so programmatic setProgress calls
	 * are ignored.
	 */
	private boolean ishuadong = false; 
	
	
	/**
	 * The callback runs after the row has been removed and the list redrawn, so position is where
	 * the removed row used to be.
	 */
	public void setOnRightItemClickListener(onRightItemClickListener listener) {
		mListener = listener;
	}

	   private  onRightItemClickListener mListener = null;
		// 删除按钮的监听接口
		public interface onRightItemClickListener {
			void onRightItemClick(View v, int position);
		}

	    /**   * 根据手机的分辨率从 dp 的单位 转成为 px(像素)   */
	   public  int  dip2px( float  dpValue) {

	    // Adding 0.5 before the int cast rounds to nearest: 67 dp at density 3.0 gives 201.5,
	    // which becomes 201.
	    final   float  scale = context.getResources().getDisplayMetrics().density;

	    return   ( int ) (dpValue * scale +  0.5f );

	   } 

	    /**   * 根据手机的分辨率从 px(像素) 的单位 转成为 dp   */

	   public   int  px2dip( float  pxValue) {

	    final   float  scale = context.getResources().getDisplayMetrics().density;

	    // The inverse of dip2px with the same rounding: 201 px at density 3.0 gives 67.5, which
	    // becomes 67.
	    return   ( int ) (pxValue / scale +  0.5f );

	   }
	   //!!细调加亮
	   private void show_TiaoShi(SceneChannelItem entity_item,int i){
			// A null item is replaced by an empty one, so the dialog still opens, but Baocun
			// writes to position i.
			if(entity_item ==null){
				entity_item = new SceneChannelItem();
			}
			final int position = i;
			final ShowDialog showDialog = new ShowDialog(context);
			final Se_TiaoShi_dialog_view se_TiaoShi_dialog_view = new Se_TiaoShi_dialog_view(context);
			// Copies the channel id, name and type into a changyong_entity, plus slider values
			// chosen by type. Baocun then converts the edited entity back into a state string.
			final int type = entity_item.getChannelDefType();
			changyong_entity entity = new changyong_entity();
			entity.setId(entity_item.getChannelId()); 
			entity.name = entity_item.getName();
			entity.setSe_guang_Type(type);
			if(MY_Seguan_Tools.isSeGuang(Integer.toHexString(type)))
			{
				int sta[] = MY_Seguan_Tools.getstate(entity_item.getState());
				int num[] = MY_Seguan_Tools.getnum(Integer.toHexString(type));
				// With no range from getnum, the colour range defaults to 35–65. With no decoded
				// state, the colour starts at the lower limit with brightness 0.
				if(num==null){
					int a[] = {35,65};
					num = a;
				}
				if(sta==null){
					int a[] = {num[0],0};
					sta = a;
				}else{
					if(sta[0]>num[1]){
						sta[0]=num[1];
					}
					if(sta[0]<num[0]){
						sta[0]=num[0];
					}
				}
				entity.seekBarnum = sta[0];
				entity.seekBarnum2 = sta[1];
				entity.setShangxian(num[1]);
				entity.setXiaxian(num[0]);
			}else if(ChannelType.isTiaoguang(type)){ 
				// Dimmer states are parsed as hex and clamped to 0–100, so "FA" opens the slider
				// at 100.
				entity.seekBarnum2 = Integer.parseInt(entity_item.getState(),16);
				if(entity.seekBarnum2>100){
					entity.seekBarnum2 = 100;
				}
				if(entity.seekBarnum2 < 0){
					entity.seekBarnum2 = 0;
				}
			}else if(ChannelType.isChuangLian(type)){
				// Curtains pass the raw state text. Only the two basic curtain types also get a
				// clamped slider value.
				entity.state = entity_item.getState();
				if(ChannelType.DENGTOU_OR_CHUANGLIAN == type||ChannelType.CHUANGLIANDIANJI_JUANLIAN==type){
					entity.seekBarnum2 = Integer.parseInt(entity_item.getState(),16);
					if(entity.seekBarnum2>100){
						entity.seekBarnum2 = 100;
					}
					if(entity.seekBarnum2 < 0){
						entity.seekBarnum2 = 0;
					}
				}
			}else if(ChannelType.COLOR_TEMPERATURE == type){
				// Colour temperature uses seekBarnum, not seekBarnum2, clamped to 0–100.
				entity.seekBarnum = Integer.parseInt(entity_item.getState(),16);
				if(entity.seekBarnum>100){
					entity.seekBarnum = 100;
				}
				if(entity.seekBarnum < 0){
					entity.seekBarnum = 0;
				}
			}
			/**初始化调光信息**/
			se_TiaoShi_dialog_view.initData_tiaoshi_NEW(entity);

			/**设置细调监听**/
			se_TiaoShi_dialog_view.setOnTiaoshiListener(new Se_TiaoShi_dialog_view.OnTiaoshiListener() {
				@Override
				public void Baocun( changyong_entity entity) {

					if(showDialog !=null){
						showDialog.dismiss();
					}
					
					// Colour-light state is hex colour followed by hex brightness plus 100: a
					// colour of 40 and brightness of 50 give "28" + "96" = "2896".
					if(MY_Seguan_Tools.isSeGuang(Integer.toHexString(type)))
					{
						list.get(position).setState(Integer.toHexString(entity.seekBarnum)+Integer.toHexString(entity.seekBarnum2+100));
					}else if(ChannelType.isTiaoguang(type)){
						// Dimmer state is the slider value in unpadded hex: 32 becomes "20".
						list.get(position).setState(Integer.toHexString(entity.seekBarnum2));
					}else if(ChannelType.isChuangLian(type)){
						if(ChannelType.DENGTOU_OR_CHUANGLIAN != type&&ChannelType.CHUANGLIANDIANJI_JUANLIAN!=type){
							if(ChannelType.MENGHUANCHUANGLIAN == type){
								// For 4116, "00" (stop) replaces the whole state; FB replaces only
								// the low byte so the angle byte is kept. FA resets the low byte to
								// 0x64 only when it is 0 or above 250.
								if("00".equalsIgnoreCase(entity.state)){
									list.get(position).setState("00");
								}else if("FB".equalsIgnoreCase(entity.state)){
									String state2 = list.get(position).getState();
									list.get(position).setState(state2.substring(0, state2.length()-2)+"FB");
								}else if("FA".equalsIgnoreCase(entity.state)){
									String state2 = list.get(position).getState();
									int last = Integer.parseInt(state2.substring(state2.length()-2), 16);
									if(last<=0||last>250){
										list.get(position).setState(state2.substring(0, state2.length()-2)+"64");
									}
								}else{
									list.get(position).setState(entity.state);
								}
							}else{
								list.get(position).setState(entity.state);
							}
						}else{
							// For the two basic curtain types, "FB" and "00" are kept as they are.
							// A slider value is stored as hex, with 100 mapped to 250, so 75 gives
							// "4b".
							if("FB".equalsIgnoreCase(entity.state)||"00".equalsIgnoreCase(entity.state)){
								list.get(position).setState(entity.state);
							}else{
								int degree = entity.seekBarnum2;
								if(degree==100)
									degree = 250;//完全打开
								list.get(position).setState(Integer.toHexString(degree));
							}
						}
					}else{
						// Colour temperature and other types store seekBarnum as hex.
						list.get(position).setState(Integer.toHexString(entity.seekBarnum));
					}
					notifyDataSetChanged();
				}
				@Override
				public void quxiao() {
					if(showDialog !=null){
						showDialog.dismiss();
					}
				}
			});

			showDialog.setView(se_TiaoShi_dialog_view);
		}
	/**
	 * The infrared dialog gets a fresh channel with the row's hex state. Its result string
	 * replaces the row's state.
	 */
	private void showhongwai(int position){
		final Channel channel = channelManager.GetChannel(list.get(position).getChannelId());
		// There is no try, so a non-hex state or one that overflows int throws here, and onClick's
		// catch swallows it.
		channel.setState(Integer.parseInt(list.get(position).getState(),16));
		final ShowView showView = new ShowView(context);
		hongwai_dialog_view hongwai_dialog_view = new hongwai_dialog_view(context,channel);
		hongwai_dialog_view.setHongwaiListener(new hongwai_dialog_view.hongwaiListener() {
			
			@Override
			public void hongwaireturn(String state, Channel channel) {
				if(showView!=null && showView.dlg!=null){
					showView.dlg.dismiss();
				}
				list.get(position).setState(state);
				notifyDataSetChanged();
			}
		});
		showView.showDialog(hongwai_dialog_view);
	}
	/**
	 * The smart-window dialog works like showhongwai. It has a separate close listener that
	 * dismisses without touching the state.
	 */
	private void showZhinengchuang(int position){
		final Channel channel = channelManager.GetChannel(list.get(position).getChannelId());
		channel.setState(Integer.parseInt(list.get(position).getState(),16));
		final ShowView showView = new ShowView(context);
		ZhinengChuangView Zhinengchuangvie = new ZhinengChuangView(context,channel);
		Zhinengchuangvie.setHongwaiListener(new ZhinengChuangView.hongwaiListener() {

			@Override
			public void hongwaireturn(String state, Channel channel) {
				if(showView!=null && showView.dlg!=null){
					showView.dlg.dismiss();
				}
				list.get(position).setState(state);
				notifyDataSetChanged();
			}
		});
		Zhinengchuangvie.setmClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(showView!=null && showView.dlg!=null){
					showView.dlg.dismiss();
				}
			}
		});
		showView.showDialog(Zhinengchuangvie);
	}
	/**
	 * The climate dialog gets the raw state text in statestr.
	 */
	private void showWenkong(int position){
		final Channel channel = channelManager.GetChannel(list.get(position).getChannelId());
		channel.statestr = list.get(position).getState();
		// The int parse is guarded: an eight-digit state such as "FFFFFFFF" overflows parseInt,
		// and the dialog still opens with statestr alone.
		try {
			channel.setState(Integer.parseInt(channel.statestr,16));
		} catch (Exception e) {
			e.printStackTrace();
		}
		final ShowView showView = new ShowView(context);
		WenkongqiDialogViewNew hongwai_dialog_view = new WenkongqiDialogViewNew(context,channel,false);
		hongwai_dialog_view.setWenkongqiListener(new WenkongqiDialogViewNew.WenkongqiListener() {
			
			@Override
			public void wenkongqiGuanbi(Channel channel) {
				if(showView!=null && showView.dlg!=null){
					showView.dlg.dismiss();
				}
				// A null channel from the dialog only closes it and leaves the state unchanged.
				if(channel!=null){
					list.get(position).setState(channel.statestr);
					notifyDataSetChanged();
				}
			}
		});
		showView.showDialog(hongwai_dialog_view);
	}
	/**
	 * The door dialog result follows the same rule as getView: 0xF1 means "F1" and open, anything
	 * else "FF" and closed.
	 */
	private void showmenjin(int position){
		final SceneChannelItem entity =list.get(position);
		changyong_entity changyong = new changyong_entity();
		changyong.state = entity.getState();
		changyong.name = entity.getName();
		final ShowView showView = new ShowView(context);
		menjin_dialog_view hongwai_dialog_view = new menjin_dialog_view(context);
		hongwai_dialog_view.setClicktype(1);
		hongwai_dialog_view.setEntity(changyong);
		hongwai_dialog_view.setMenjinClickListener(new menjin_dialog_view.MenjinClickListener() {
			
			@Override
			public void MenjinClick(Object state) {
				if(showView!=null && showView.dlg!=null){
					showView.dlg.dismiss();
				}
				int state2 = (Integer) state;
				if(state2 == 0xf1){
					entity.setState("F1");
					entity.isopen = true;
				}else{
					entity.setState("FF");
					entity.isopen = false;
				}
				notifyDataSetChanged();
			}
		});
		showView.showDialog(hongwai_dialog_view);
	}
	/**
	 * The newer infrared dialog is seeded with the raw state text. Its selected Channel's statestr
	 * becomes the state, and a result of another type is caught and ignored.
	 */
	private void showhongwaiNew(int position){
		final Channel channel = channelManager.GetChannel(list.get(position).getChannelId());
		channel.statestr = list.get(position).getState();
		final ShowView showView = new ShowView(context);
		HongwaiNewView hongwai_dialog_view = new HongwaiNewView(context,channel,2);
		hongwai_dialog_view.setItemClickListener(new HongwaiNewView.ItemClickListener() {
			
			@Override
			public void ItemClick(Object item) {
				if(showView!=null && showView.dlg!=null){
					showView.dlg.dismiss();
				}
				if(item!=null){
					try {
						Channel channel = (Channel) item;
						list.get(position).setState(channel.statestr);
						notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		showView.showDialog(hongwai_dialog_view);
	}
	/**
	 * Opens the delay and brightness dialog. The channel carries the row's delay and the current
	 * brightness, worked out as in getView's older-backlight branch.
	 */
	private void showYanshi(final int position){
		final Channel channel = channelManager.GetChannel(list.get(position).getChannelId());
		final ShowView showView = new ShowView(context);
		channel.Del = list.get(position).getDelay();
		int brightness = 0;
		try {
			// If parsing fails, brightness stays 0 and the dialog still opens.
			if("FF".equalsIgnoreCase(list.get(position).getState())){
				brightness = 12;
				if(!StringTool.getIsNull(ConfigManager.GetBeiguangState())){
					brightness = Integer.parseInt(ConfigManager.GetBeiguangState(), 16);
				}
			}else{
				brightness = Integer.parseInt(list.get(position).getState(),16);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		channel.setState(brightness);
		channel.checkBox = false;
		// flag is passed on, so the dialog sees the same mode as the adapter.
		BeiguangYanshiView hongwai_dialog_view = new BeiguangYanshiView(context,channel,flag);
		hongwai_dialog_view.setItemClickListener(new BeiguangYanshiView.ItemClickListener() {
			
			@Override
			public void ItemClick(Object item) {
				if(showView!=null && showView.dlg!=null){
					showView.dlg.dismiss();
				}
				if(item!=null){
					try {
						Channel channel = (Channel) item;
						// With checkBox set, the delay goes to every row. Backlight rows also get
						// the checkBox value and, if open and the new brightness is above 0, the
						// new state.
						if(channel.checkBox){
							for (int i = 0; i < list.size(); i++) {
								if(SensorType.isBeiguang(list.get(i).getChannelDefType())){
									if(list.get(i).isopen){
										if(channel.getState()>0){
											list.get(i).setState(Integer.toHexString(channel.getState()));
										}
									}
									list.get(i).setDelay(channel.Del);
									list.get(i).checkBox = channel.checkBox;
								}else{
									list.get(i).setDelay(channel.Del);
								}
							}
						}else{
							// Without checkBox, only this row changes, and its state is replaced
							// only for backlight types.
							if(SensorType.isBeiguang(list.get(position).getChannelDefType())){
								list.get(position).setState(Integer.toHexString(channel.getState()));
							}
							list.get(position).setDelay(channel.Del);
							list.get(position).checkBox = channel.checkBox;
						}
						notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		showView.showDialog(hongwai_dialog_view);
	}	

}
