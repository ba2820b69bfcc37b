/*
 * Binds a list of TimerContentItem entries to list rows, one row per entry. Each row shows the
 * entry's name and its target state in a form chosen by the channel def type: an on/off button, a
 * seek bar, open/stop/close buttons, a text summary or color rings. getView decodes each entry's
 * hex state string into these widgets. The listeners it attaches write new state strings back into
 * the same entry and call notifyDataSetChanged, so the row is redrawn from the stored state.
 * Richer types open an editor dialog whose callback stores the returned state into the entry at
 * the captured position. The adapter holds the caller's list by reference, and removing a row also
 * notifies an optional listener.
 */
package com.belvira.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belvira.R;
import com.belvira.entity.changyong_entity;
import com.belvira.icontrol.businesslogic.AreaChannelItemManager;
import com.belvira.icontrol.businesslogic.AreaManager;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.dataaccess.RGBLightMoshiService;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.RGBLightMoshiEntity;
import com.belvira.icontrol.entities.TimerContentItem;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.listener.MySwitchListener;
import com.belvira.tools.HongwaiTools;
import com.belvira.tools.MY_Seguan_Tools;
import com.belvira.tools.PhoneTools;
import com.belvira.tools.StringTool;
import com.belvira.tools.commonTool;
import com.belvira.tuisong.listener.BaocunListener;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.showtools.ShowView;
import com.belvira.tuisong.tools.StateUtil;
import com.belvira.tuisong.tools.TouchuanUtil;
import com.belvira.tuisong.uiduotongdao.view.MenghuanlianView;
import com.belvira.tuisong.uiduotongdao.view.RGBZhuangtaiSelectView;
import com.belvira.tuisong.uiduotongdao.view.RGBchannelView;
import com.belvira.tuisong.uiduotongdao.view.ZhinengChuangView;
import com.belvira.tuisong.uixiaoduyinxiang.view.XuanzeYuyinView;
import com.belvira.ui.ColorView;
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

public class Timer2Adapter extends BaseAdapter {
	private Context context;
	private List<TimerContentItem> list;
	/**
	 * Holder of the row whose seek bar was last touched. onTouch sets it and onProgressChanged
	 * clears it after handling one change, so a change arriving while it is null writes nothing.
	 */
	private houdview bar = null;
	
	/**
	 * True only between onStartTrackingTouch and onStopTrackingTouch; together with bar it keeps
	 * progress changes made outside a drag from writing any state.
	 */
	private boolean ishuadong=false;
	private ChannelManager channelManager;
	private RGBLightMoshiService rgbLightMoshiService;
	/**
	 * RGB mode entries keyed by mode id, read once in the constructor; a later entry with a
	 * duplicate mode id replaces the earlier one.
	 */
	private Map<Integer, RGBLightMoshiEntity> rgbmaps;
	private ControlBL controlBL;
	private AreaManager areaManager;
	private AreaChannelItemManager areaChannelItemManager;

	public List<TimerContentItem> getList() {
		return list;
	}

	/**
	 * Replaces the list reference without redrawing, so the caller must call notifyDataSetChanged;
	 * updata does both.
	 */
	public void setList(List<TimerContentItem> list) {
		this.list = list;
	}

	public Timer2Adapter(Context context, List<TimerContentItem> list) {
		this.context = context;
		this.list = list;
		controlBL = ControlBL.getInstance(context);
		/* 实例化areabusiness管理器 */
		areaManager = new AreaManager();
		areaChannelItemManager = new AreaChannelItemManager();
		channelManager = new ChannelManager();
		rgbLightMoshiService = new RGBLightMoshiService();
		// The RGB modes for channel id 99 are read only here, so mode changes stored later are not
		// seen by this adapter instance.
		List<RGBLightMoshiEntity> list2= rgbLightMoshiService
				.GetAllRGBLightMoshiByChannelId(99);
		rgbmaps = new HashMap<Integer, RGBLightMoshiEntity>();
		for (RGBLightMoshiEntity w : list2) {
			rgbmaps.put(w.getModeId(), w);
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {	
		// Returns null for every position, and getItemId returns 0; callers read entries through
		// getList instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * View holder cached in the row's tag, so a recycled row reuses its child views without
	 * calling findViewById again.
	 */
	class houdview {
		private ImageView changyongitem_IV;
		private ImageView changyong_changjing;
		private SeekBar changyongitem_seekBar;
		private TextView changyongitem_name_TV;
		private TextView item_right_chanchu;
		private TextView changyongtiem_baifen_TV;
		private LinearLayout changyong_LL;
		private LinearLayout item_right_changyong;
		private LinearLayout changyongitem_SBLL;
		private TextView tingzhi;
		private TextView guanbi;
		private TextView lakai;
		private LinearLayout chuanglian_lls;
		private TextView seguang_TV;
		
		private FrameLayout ColorLL;
		private ColorView color1;
		private ColorView color2;
		private ColorView color3;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final houdview holder;
		View view = convertView;
		// Only a fresh row is inflated and wired into a new holder; a recycled convertView brings
		// back the holder it was given the first time.
		if (convertView == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_shouye_changyong, null);
			holder = new houdview();
			holder.changyongitem_IV = (ImageView) view
					.findViewById(R.id.changyongitem_IV);
			holder.changyong_changjing = (ImageView) view
					.findViewById(R.id.changyong_changjing);

			holder.changyongitem_name_TV = (TextView) view
					.findViewById(R.id.changyongitem_name_TV);
			holder.changyongitem_seekBar = (SeekBar) view
					.findViewById(R.id.changyongitem_seekBar);
			holder.item_right_chanchu = (TextView) view
					.findViewById(R.id.item_right_chanchu);
			holder.changyongtiem_baifen_TV = (TextView) view
					.findViewById(R.id.changyongtiem_baifen_TV);
			holder.changyong_LL = (LinearLayout) view
					.findViewById(R.id.changyong_LL);
			holder.item_right_changyong = (LinearLayout) view
					.findViewById(R.id.item_right_changyong);

			holder.changyongitem_SBLL = (LinearLayout) view
					.findViewById(R.id.changyongitem_SBLL);
			holder.tingzhi = (TextView) view.findViewById(R.id.tingzhis);
			holder.guanbi = (TextView) view.findViewById(R.id.guanbis);
			holder.lakai = (TextView) view.findViewById(R.id.lakais);
			holder.chuanglian_lls = (LinearLayout) view
					.findViewById(R.id.chuanglian_lls);
			holder.seguang_TV = (TextView) view.findViewById(R.id.seguang_TV);
			holder.ColorLL = (FrameLayout) view.findViewById(R.id.ColorLL);
			holder.color1 = (ColorView) view.findViewById(R.id.color1);
			holder.color2 = (ColorView) view.findViewById(R.id.color2);
			holder.color3 = (ColorView) view.findViewById(R.id.color3);
			view.setTag(holder);
		} else {
			holder = (houdview) view.getTag();
		}

		// Layout params are reset on every bind. The right-hand panel is two fifths of the app
		// width with integer division first, e.g. a width of 1080 gives (1080/5)*2 = 432 px.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		holder.changyong_LL.setLayoutParams(lp);

		int width = PhoneTools.getAPPwidth(context);
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
				(width / 5) * 2, LinearLayout.LayoutParams.MATCH_PARENT);
		holder.item_right_changyong.setLayoutParams(lp1);
		final TimerContentItem entity = list.get(position);
		
		
		  // A positive scene id with type 1 hides the on/off button; later type branches may hide
		  // or show it again.
		  if(entity.getSceneId()>0&&entity.getType()==1){ //区域
		  holder.changyongitem_IV.setVisibility(View.GONE); }else{
		  holder.changyongitem_IV.setVisibility(View.VISIBLE); }
		 
		holder.changyong_changjing.setVisibility(View.GONE);
		// A null state is replaced in the entry itself: "FB" for def type 0x2002 or curtain types,
		// "00" for the rest. Both count as off below, so later binds take the string branches.
		if (entity.getState() == null) {
			// 在调光类型进行区别设置
			if (entity.getChannelDefType() == 0x2002
					|| ChannelType.isChuangLian(entity.getChannelDefType())) {
				entity.setState("FB");
			} else {
				entity.setState("00");
			}
			holder.changyongitem_IV
					.setImageResource(R.drawable.guananniu);

			if (entity.getChannelDefType() == ChannelType.COLOR_TEMPERATURE) {
				holder.changyongtiem_baifen_TV
						.setText(context.getString(R.string.str_cool_colour));
				holder.changyongtiem_baifen_TV.setTextColor(context
						.getResources().getColor(R.color.lanse));
			} else {
				holder.changyongtiem_baifen_TV.setText("0%");
				holder.changyongtiem_baifen_TV.setTextColor(context
						.getResources().getColor(R.color.heise));
			}
			// 重点，设置进度
			holder.changyongitem_seekBar.setProgress(0);
			entity.setIsopen(false);
		} else if (!(entity.getState().equals("00")
				|| entity.getState().equals("00000000")
				|| entity.getState().equalsIgnoreCase("fb")
				|| entity.getState().equalsIgnoreCase("FB") || entity
					.getState().equalsIgnoreCase("0"))) {
			// Any state other than "00", "00000000", "FB" in either case, or "0" counts as on.
			holder.changyongitem_IV
					.setImageResource(R.drawable.kaianniu);
			// 重点，设置进度
			try {
				// Only states of up to 8 hex digits are parsed. Integer.valueOf with radix 16
				// throws for non-hex text or values above 7FFFFFFF; the catch then skips
				// setIsopen(true). Longer states skip the label and progress update but still mark
				// the entry open.
				if(entity.getState().length() <= 8){
					int st=Integer.valueOf(entity.getState(), 16);
					if (entity.getChannelDefType() == ChannelType.COLOR_TEMPERATURE) {
						// Color temperature uses one threshold: parsed values below 50 show the
						// cool label, others the warm one. For example, "32" is 50 and shows warm.
						if (st < 50) {
							holder.changyongtiem_baifen_TV.setText(context
									.getString(R.string.str_cool_colour));
							holder.changyongtiem_baifen_TV.setTextColor(context
									.getResources().getColor(R.color.lanse));
						} else {
							holder.changyongtiem_baifen_TV.setText(context.getString(R.string.str_warm_colour));
							holder.changyongtiem_baifen_TV.setTextColor(context
									.getResources().getColor(R.color.red));
						}
					} else {
						// The label is capped at 100%, e.g. "FA" is 250 and shows 100%. The seek
						// bar gets the raw value, which ProgressBar clamps to its max.
						if (st > 100) {
							holder.changyongtiem_baifen_TV.setText("100%");
						} else {
							holder.changyongtiem_baifen_TV.setText(st + "%");
						}
						holder.changyongtiem_baifen_TV.setTextColor(context
								.getResources().getColor(R.color.heise));
					}
					holder.changyongitem_seekBar.setProgress(Integer
							.parseInt(entity.getState(), 16));
				}
				entity.setIsopen(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			holder.changyongitem_IV
					.setImageResource(R.drawable.guananniu);
			if (entity.getChannelDefType() == ChannelType.COLOR_TEMPERATURE) {
				holder.changyongtiem_baifen_TV
						.setText(context.getString(R.string.str_cool_colour));
				holder.changyongtiem_baifen_TV.setTextColor(context
						.getResources().getColor(R.color.lanse));
			} else {
				holder.changyongtiem_baifen_TV.setText("0%");
				holder.changyongtiem_baifen_TV.setTextColor(context
						.getResources().getColor(R.color.heise));
			}
			// 重点，设置进度
			holder.changyongitem_seekBar.setProgress(0);
			entity.setIsopen(false);
		}

		// v selects which of the three curtain buttons is highlighted: 0xFB the guanbis button,
		// 0xFA the lakais button, 0 the tingzhis button. These are the same codes the click
		// handler writes for those buttons.
		int v = 0;
		holder.chuanglian_lls.setVisibility(View.GONE);
		holder.ColorLL.setVisibility(View.GONE);
		if (entity.getChannelDefType() == ChannelType.CURTAIN
				|| ChannelType.isChuangLian(entity.getChannelDefType())) {// 窗帘
			holder.chuanglian_lls.setVisibility(View.VISIBLE);
			holder.changyongitem_IV.setVisibility(View.GONE);
			holder.changyongitem_SBLL.setVisibility(View.INVISIBLE);
			holder.seguang_TV.setVisibility(View.GONE);
			// The state is non-null here because a null state was replaced above.
			v = Integer.valueOf(entity.getState(), 16);
			// For these two types the seek bar row shows only when v is nonzero. Any value other
			// than FB or 0 becomes 250 (0xFA) so the open button is lit, e.g. "4B" is 75 and
			// becomes 250.
			if (entity.getChannelDefType() == ChannelType.DENGTOU_OR_CHUANGLIAN || entity.getChannelDefType() == ChannelType.CHUANGLIANDIANJI_JUANLIAN) {
				if (v == 0) {
					holder.changyongitem_SBLL.setVisibility(View.INVISIBLE);
				} else {
					holder.changyongitem_SBLL.setVisibility(View.VISIBLE);
				}
				if (v != 0xfb && v != 0) {
					v = 250;
				}
			} else {
				holder.changyongitem_SBLL.setVisibility(View.INVISIBLE);
			}
			/* 绿色DMX */
			if (entity.getChannelDefType() == ChannelType.MENGHUANCHUANGLIAN) {
				holder.seguang_TV.setVisibility(View.VISIBLE);
				holder.changyongitem_SBLL.setVisibility(View.GONE);
				String state=entity.getState();
				DebugLog.E_Z("--000state:"+state);
				StringBuilder sb=new StringBuilder();
				// A state of up to two hex digits is a single code: FA shows 100%, FB shows 0%, 0
				// shows the stop text, and any other value shows as a percent, e.g. "32" shows
				// 50%.
				if(state.length()<=2){
					v = Integer.parseInt(state, 16);
					if (0xfa == v) {
						sb.append("100%");
					} else if (0xfb == v) {
						sb.append("0%");
					} else if(v==0){
						sb.append("停止");
					}
					else{
						sb.append((v)+"%");
					}
				}
				else{
					boolean isfb=true;
					// Longer states are normalized by TouchuanUtil.puJianchaNum to 4 characters.
					// The part from index 2 on is decoded first, with the same FA, FB and 0 codes.
					// A value of 0x65 or more is an angle of (v-0x65)*5 degrees, e.g. 0x6F gives
					// 50°, and v becomes 0 so the stop button is lit. A smaller value is a percent
					// and sets v to 250.
					state=TouchuanUtil.puJianchaNum(state, 4);
					v = Integer.parseInt(state.substring(2),16);
					if (0xfa == v) {
						sb.append("100%");
						isfb = false;
					} else if (0xfb == v) {
						sb.append("0%");
						isfb = false;
					} else if(v==0){
						sb.append("停止");
						isfb=false;
					}
					else{
						if(v>=0x65){
							sb.append((v-0x65)*5+"°");
							v=0;
						}
						else{
							sb.append((v)+"%");
							isfb=false;
							v=250;
						}
					}
					// When the second code is not an angle, the first two digits are appended as
					// an angle. Those digits have 0x65 subtracted only when they reach it. For
					// example, "6E32" gives 0x32 = 50% and 0x6E - 0x65 = 9, so it shows "(50%
					// 45°)".
					if(!isfb){
						int vv = Integer.parseInt(state.substring(0,2),16);
						if(vv>=0x65){
							vv=vv-0x65;
						}
						sb.append(" ");
						sb.append((vv)*5+"°");
					}
				}
				holder.seguang_TV.setText("("+sb+")");
			}
			// The matching button gets grey text and the switcher background, and the other two
			// are reset. A v value other than these three changes no button styling.
			if (v == 0xfb) {
				holder.guanbi.setTextColor(context.getResources().getColor(R.color.huise));
				holder.tingzhi.setTextColor(context.getResources().getColor(R.color.chuanglian));
				holder.lakai.setTextColor(context.getResources().getColor(R.color.chuanglian));
				holder.guanbi.setBackgroundResource(R.drawable.switcher_chuanglian);
				holder.tingzhi.setBackgroundResource(0);
				holder.lakai.setBackgroundResource(0);
			} else if (v == 0xfa) {
				holder.guanbi.setTextColor(context.getResources().getColor(R.color.chuanglian));
				holder.tingzhi.setTextColor(context.getResources().getColor(R.color.chuanglian));
				holder.lakai.setTextColor(context.getResources().getColor(R.color.huise));
				
				holder.lakai.setBackgroundResource(R.drawable.switcher_chuanglian);
				holder.guanbi.setBackgroundResource(0);
				holder.tingzhi.setBackgroundResource(0);
			} else if (v == 0) {
				holder.guanbi.setTextColor(context.getResources().getColor(R.color.chuanglian));
				holder.tingzhi.setTextColor(context.getResources().getColor(R.color.huise));
				holder.lakai.setTextColor(context.getResources().getColor(R.color.chuanglian));
				holder.tingzhi.setBackgroundResource(R.drawable.switcher_chuanglian);
				holder.guanbi.setBackgroundResource(0);
				holder.lakai.setBackgroundResource(0);
			}
		} else if (ChannelType.isTiaoguang(entity.getChannelDefType())
				|| (entity.getChannelDefType() == ChannelType.COLOR_TEMPERATURE)|| entity.getChannelType() == 2) {// 调光
			// Dimmer, color temperature and channel type 2 rows use the seek bar and the on/off
			// button already set up by the state decoding above.
			holder.changyongitem_SBLL.setVisibility(View.VISIBLE);
			holder.changyongitem_IV.setVisibility(View.VISIBLE);
			holder.seguang_TV.setVisibility(View.GONE);
		} else if (MY_Seguan_Tools.isSeGuang(Integer.toHexString(entity.getChannelDefType()))) {// 色温（一个值，一个INT）
			// state[0] is shown in hundreds of kelvin and state[1] as a percent. num holds the
			// lower and upper limits for state[0], so with limits 35 and 65 a stored 70 shows
			// "(6500K  50%)" when state[1] is 50. With no state, the lower limit and 0% are shown.
			int[] state = MY_Seguan_Tools.getstate(entity.getState());
			int[] num = MY_Seguan_Tools.getnum(Integer.toHexString(entity.getChannelDefType()));
			if (state != null) {
				if (num != null) {
					if (state[0] > num[1]) {
						state[0] = num[1];
					}
					if (state[0] < num[0]) {
						state[0] = num[0];
					}
				}
				holder.seguang_TV.setText("(" + (state[0]) + "00K  "+ (state[1]) + "%)");
			} else {
				if (num != null) {
					holder.seguang_TV.setText("(" + (num[0]) + "00K  0%)");
				}
			}
			holder.seguang_TV.setVisibility(View.VISIBLE);
			holder.changyongitem_SBLL.setVisibility(View.GONE);
		}
		else {
			// Rows of these types show the raw state as 8 uppercase hex digits and are always
			// marked open. An empty state shows 00000000, or 00000049 for thermostat types and
			// 00000001 for voice speaker types.
			if (entity.getChannelDefType() == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA
					|| ChannelType.isWenkong(entity.getChannelDefType())|| ChannelType.isYinxiangXuni(entity.getChannelDefType())
					|| entity.getChannelDefType() == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA_MAKU
					|| entity.getChannelDefType() == ChannelType.DENGTOU_OR_HONGWAI_YUYIN_MAKU
					|| entity.getChannelDefType() == ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU
					|| entity.getChannelDefType() == ChannelType.HONGWAIYUYINSHEBEI
					|| entity.getChannelDefType() == ChannelType.ZHINENGCHUANG){// 温控
				String h_state;
				if(commonTool.getIsNull(""+entity.getState())){ // 设置默认值
					h_state="00000000";
					if(ChannelType.isWenkong(entity.getChannelDefType())){
						h_state="00000049";
					}
					else if(ChannelType.isYinxiangXuniOnYuyin(entity.getChannelDefType())){
						h_state="00000001";
					}
				}
				else{
					// HongwaiTools.getnum splits the state into four parts. Each non-null part is
					// zero-padded to two characters and the parts are joined, e.g.
					// {"1","A","20","3"} gives "010A2003". If the split returns null, the raw
					// state is used.
					String[] states=HongwaiTools.getnum(entity.getState());
					if(states!=null){
						h_state=(states[0]==null?"":(states[0].length()<2?"0"+states[0]:states[0])) +
								(states[1]==null?"":(states[1].length()<2?"0"+states[1]:states[1])) +
								(states[2]==null?"":(states[2].length()<2?"0"+states[2]:states[2]))+
								(states[3]==null?"":(states[3].length()<2?"0"+states[3]:states[3]));
					}
					else{
						h_state=entity.getState();
					}
				}
				h_state=h_state.toUpperCase();
				int state_len=h_state.length();
				// Left-pads with zeros to 8 digits, e.g. "49" becomes "00000049"; longer strings
				// are kept as they are.
				if(state_len<8){
					for(int j=0;j<8-state_len;j++){
						h_state="0"+h_state;
					}
				}
				holder.seguang_TV.setText("("+h_state+")");
				holder.seguang_TV.setVisibility(View.VISIBLE);
				entity.isopen=true;
				holder.changyongitem_IV.setImageResource(R.drawable.kaianniu);
				holder.changyongitem_SBLL.setVisibility(View.GONE);
				holder.ColorLL.setVisibility(View.GONE);
			}else if (entity.getChannelDefType()==ChannelType.TONGDAO_YINYUEBOFANGQI) {//背景音乐选择
				// A zero state is stored back as "67" before StateUtil formats it for display.
				if(Integer.valueOf(entity.getState(), 16)==0){
					entity.setState("67");
				}
				String state=StateUtil.getState(context, entity.getState(), entity.getChannelDefType(), 1);
				holder.seguang_TV.setText("("+state+")");
				holder.seguang_TV.setVisibility(View.VISIBLE);
				entity.isopen=true;
				holder.changyongitem_IV.setImageResource(R.drawable.kaianniu);
				holder.changyongitem_SBLL.setVisibility(View.GONE);
				holder.ColorLL.setVisibility(View.GONE);
			} 
			else if (entity.getChannelDefType()==ChannelType.TONGDAO_RGB) {
				// An empty RGB state defaults to "FFFFFF64"; any other state is normalized to 8
				// characters. The first six hex digits are the color and the last two the
				// brightness byte.
				if(commonTool.getIsNull(entity.getState())){
					entity.setState("FFFFFF64");
				}
				else{
					entity.setState(TouchuanUtil.puJianchaNum(entity.getState(), 8));
				}
				String rgb=entity.getState().substring(0,6);
				String bright=entity.getState().substring(6, 8);
				int bright_v = Integer.parseInt(bright,16);
				// A brightness byte of 0 marks the entry off and shows the null text instead of
				// rings.
				if(bright_v==0){
					entity.isopen=false;
				}
				else{
					entity.isopen=true;
				}
				if(!entity.isopen){
					holder.seguang_TV.setText("("+context.getString(R.string.ui_null)+")");
					holder.changyongitem_IV.setImageResource(R.drawable.guananniu);
					holder.seguang_TV.setVisibility(View.VISIBLE);
					holder.ColorLL.setVisibility(View.GONE);
				}
				else{
					holder.ColorLL.setVisibility(View.VISIBLE);
					holder.seguang_TV.setVisibility(View.GONE);
					// A brightness byte above 208 is a mode code: the mode id is byte - 208, e.g.
					// 0xD3 = 211 gives mode 3. That mode's three stored colors are drawn on the
					// three rings.
					if(bright_v>208){
						bright_v=bright_v-208;
						if(rgbmaps.containsKey(bright_v)){
							RGBLightMoshiEntity w=rgbmaps.get(bright_v);
							if(w!=null){
								String[] values=w.getColors();
								setColorView(values[0], holder.color1);
								setColorView(values[1], holder.color2);
								setColorView(values[2], holder.color3);
							}
						}
					}else {
						// A plain brightness of 0..100 is mapped to 100..255 for the single middle
						// ring, e.g. 50 gives 155*50/100+100 = 177 and 100 gives 255.
						bright_v=155*bright_v/100+100;
						holder.color1.setVisibility(View.GONE);
						holder.color3.setVisibility(View.GONE);
						holder.color2.setRingColor(bright_v, Color.parseColor("#"+rgb));
					}
				}	
			    holder.changyongitem_SBLL.setVisibility(View.GONE);
			}
			else if (entity.getChannelDefType() == ChannelType.DENGTOU_OR_MENJING)  { // 门禁
				holder.seguang_TV.setVisibility(View.VISIBLE);
				// Only 0xF1 counts as open; any other value is normalized in the entry to "FF" and
				// shown as closed, with the label chosen to match.
				int wifi_status = Integer.valueOf(entity.getState(), 16);
				String wifi_btn=context.getString(R.string.UI_ganjiedian_tiaoshi_view1);
				if(wifi_status != 0xF1){
					wifi_btn=context.getString(R.string.UI_ganjiedian_tiaoshi_view2);
				}
				holder.seguang_TV.setText(wifi_btn);
				
				if(wifi_status == 0xF1){
					entity.setState("F1");
					entity.isopen=true;
					holder.changyongitem_IV.setImageResource(R.drawable.kaianniu);
				} else{
					entity.setState("FF");
					entity.isopen=false;
					holder.changyongitem_IV.setImageResource(R.drawable.guananniu);
				}
				
				holder.changyongitem_SBLL.setVisibility(View.GONE);
			}
			else {// 其他
				// The seek bar is made INVISIBLE rather than GONE here, so the row keeps its
				// space.
				holder.seguang_TV.setVisibility(View.GONE);
				holder.changyongitem_SBLL.setVisibility(View.INVISIBLE);
			}
		}
		if (!commonTool.getIsNull(entity.getName())) {
			holder.changyongitem_name_TV.setText(entity.getName() + "");
		} else {
			holder.changyongitem_name_TV.setText("");
		}

		// One listener serves every clickable child of this row and dispatches on view id. It
		// captures the position and entry from this bind, which stay valid only until the list
		// changes and the row is rebound.
		View.OnClickListener myonclick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.guanbis:
					// Each curtain button writes its code and redraws; getView then lights the
					// matching button from that code.
					list.get(position).setState("fb");
					notifyDataSetChanged();
					break;
				case R.id.tingzhis:
					list.get(position).setState("00");
					notifyDataSetChanged();
					break;
				case R.id.lakais:
					list.get(position).setState("fa");
					notifyDataSetChanged();
					break;
				case R.id.changyongitem_IV:
					// Types with their own editor open it, and all except door access are marked
					// open first. Door access sets open or closed from the dialog's result.
					if(entity.getChannelDefType()==ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA){//红外
						entity.isopen=true;
						showhongwai(position);
					}
					else if(ChannelType.isWenkong(list.get(position).getChannelDefType())){//温控
						entity.isopen=true;
						showWenkong(position);
					}else if(ChannelType.isYinxiangXuniOnYuyin(list.get(position).getChannelDefType())){//音响虚拟通道
						entity.isopen=true;
						showXuniYuyin(position);
					}
					else if (entity.getChannelDefType()==ChannelType.ZHINENGCHUANG) {//智能窗
						entity.isopen=true;
						showZhinengchuang(position);
					}
					else if(list.get(position).getChannelDefType() == ChannelType.DENGTOU_OR_MENJING){//门禁
						showmenjin(position);
					}else if(entity.getChannelDefType()==ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA_MAKU
					||entity.getChannelDefType()==ChannelType.DENGTOU_OR_HONGWAI_YUYIN_MAKU
					|| entity.getChannelDefType()==ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU 
					|| entity.getChannelDefType()==ChannelType.HONGWAIYUYINSHEBEI){
						entity.isopen=true;
						showhongwaiNew(position);
					}else{
						// The remaining types toggle. Turning on restores statebuffer when it is
						// set. Otherwise it uses "20" for dimmers and color temperature, "FA" for
						// 0x2002 and curtains, and "FF" for the rest.
						entity.isopen = !entity.isopen;
						if (entity.isopen) {
							if (commonTool.getIsNull(list.get(position).statebuffer)) {
								if(ChannelType.isTiaoguang(entity.getChannelDefType()) 
										|| entity.getChannelDefType() == ChannelType.COLOR_TEMPERATURE
										){
									list.get(position).setState("20");
								}
								else if(entity.getChannelDefType() == 0x2002
										|| ChannelType.isChuangLian(entity.getChannelDefType())){
									list.get(position).setState("FA");
								}
								 else{
										 list.get(position).setState("FF");
								}
							}
							else{
								list.get(position).setState(list.get(position).statebuffer);
							}
							
						} else{
							// Turning off stores "FB" for curtains without saving a buffer. Other
							// types first save the current state into statebuffer and then store
							// "00", so a later turn-on restores e.g. "4B".
							if (entity.getChannelDefType() == 0x2002 || ChannelType.isChuangLian(entity.getChannelDefType())) {
								list.get(position).setState("FB");
							}else{
								list.get(position).statebuffer = list.get(position).getState();
								list.get(position).setState("00");
							}         
						}
						notifyDataSetChanged();
					}

					break;
				case R.id.seguang_TV:
					// The position comes from the tag set during this bind. A type without its own
					// editor falls through to the color temperature tuning dialog.
					int p=(Integer)v.getTag();
					if(list.get(p).getChannelDefType() == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA){//红外
						showhongwai(p);
					} else if (ChannelType.isWenkong(list.get(p).getChannelDefType())){//温控
						showWenkong(p);
					}else if(ChannelType.isYinxiangXuniOnYuyin(list.get(p).getChannelDefType())){//音响虚拟通道
						showXuniYuyin(p);
					} else if(list.get(p).getChannelDefType() == ChannelType.DENGTOU_OR_MENJING){//门禁
						showmenjin(p);
					}else if (entity.getChannelDefType()==ChannelType.ZHINENGCHUANG){//智能窗
						showZhinengchuang(p);
					}
					else if (ChannelType.TONGDAO_YINYUEBOFANGQI==entity.getChannelDefType()) { //音乐播放器
						showYinyueBofangqi(p);
					}
					else if (ChannelType.TONGDAO_RGB==entity.getChannelDefType()) { //RGB
						showRGBSelect(p);
					}
					else if (ChannelType.MENGHUANCHUANGLIAN==entity.getChannelDefType()) { //梦幻莲
						showMenghuanLian(p);
					}
					else if(list.get(p).getChannelDefType() == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA_MAKU
							|| list.get(p).getChannelDefType()==ChannelType.DENGTOU_OR_HONGWAI_YUYIN_MAKU
							|| list.get(p).getChannelDefType()==ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU
							|| list.get(p).getChannelDefType() == ChannelType.HONGWAIYUYINSHEBEI){
						showhongwaiNew(p);
					} else{
						show_TiaoShi(list.get(p), p);
						MY_Seguan_Tools.getstate(list.get(p).getState());
					}
					break;
					case R.id.item_right_chanchu:{
						// The entry is looked up by index before list.remove(position), so
						// removing it from the changyong_view list must come first. The listener
						// gets the row view and the position as it was before removal.
						if(changyong_view.view!=null&&changyong_view.view.XUNZE_ZHUANGTAI!=0){
							changyong_view.view.list.remove(list.get(position));
						}
						list.remove(position);
						notifyDataSetChanged();
						if(mListener!=null){
							mListener.onRightItemClick((View)v.getParent(), position);
						}
					}
						break;
					case R.id.ColorLL:{
						// The tag holds the row position, set as a string-convertible Integer
						// during bind.
						int t=Integer.valueOf(v.getTag()+"");
						if(ChannelType.TONGDAO_RGB==entity.getChannelDefType()){ //RGB
							showRGBSelect(t);
						}
					}
						break;
				default:
					break;
				}
			}
		};

		// The holder is stored on the bar so onTouch can record which row is being dragged.
		holder.changyongitem_seekBar.setTag(holder);// 设置holder到bar
		holder.changyongitem_seekBar.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				bar = (houdview) v.getTag();
				// Returning false lets SeekBar still handle the touch itself.
				return false;
			}
		});

		holder.changyongitem_seekBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onProgressChanged(SeekBar seekBar,int state, boolean fromUser) {
						if (bar != null&& ishuadong ) {
								// Curtain types snap to five steps: below 13 gives 0 and FB, below
								// 38 gives 25 and 0x19, below 63 gives 50 and 0x32, below 88 gives
								// 75 and 0x4B, else 100 and FA. For example, dragging to 40 stores
								// "32". The nested call from setProgress snaps to the same step,
								// so the stored code does not change.
								if (entity.getChannelDefType() == ChannelType.DENGTOU_OR_CHUANGLIAN|| entity.getChannelDefType() == ChannelType.CHUANGLIANDIANJI_JUANLIAN|| entity.getChannelDefType() == ChannelType.MENGHUANCHUANGLIAN) {
									if(seekBar.getProgress()<13){
										state=0xfb;
										seekBar.setProgress(0);
									}
									else if(seekBar.getProgress()<38){
										state=0x19;
										seekBar.setProgress(25);
									}
									else if(seekBar.getProgress()<63){
										state=0x32;
										seekBar.setProgress(50);
									}
									else if(seekBar.getProgress()<88){
										state=0x4b;
										seekBar.setProgress(75);
									}
									else{
										state=0xfa;
										seekBar.setProgress(100);
									}
								}
							else if (entity.getChannelDefType() == ChannelType.COLOR_TEMPERATURE) {
								if (state < 50) {
									bar.changyongtiem_baifen_TV.setText(context.getString(R.string.str_cool_colour));
									bar.changyongtiem_baifen_TV.setTextColor(context.getResources().getColor(R.color.lanse));
								} else {
									bar.changyongtiem_baifen_TV.setText(context.getString(R.string.str_warm_colour));
									bar.changyongtiem_baifen_TV.setTextColor(context.getResources().getColor(R.color.red));
								}
							} else {
								bar.changyongtiem_baifen_TV.setText(state + "%");
								bar.changyongtiem_baifen_TV.setTextColor(context.getResources().getColor(R.color.heise));
							}
							// The state is stored as unpadded lowercase hex, e.g. 5 becomes "5"
							// and 75 becomes "4b". Clearing bar means the next change needs a
							// fresh touch event to be written.
							list.get(position).setState(Integer.toHexString(state));
							// 重点
							bar = null;
						}
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
						// 标记正在拖动
						ishuadong = true;
					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						ishuadong = false;
						// On release the entry counts as open when its stored hex value is above
						// 0. A curtain snapped to the bottom stores "fb" (251), so it is still
						// marked open.
						if (Integer.parseInt(list.get(position).getState(), 16) > 0) {
							list.get(position).setIsopen(true);
							notifyDataSetChanged();
						} else {
							list.get(position).setIsopen(false);
							notifyDataSetChanged();
						}
					}
				});

		holder.seguang_TV.setTag(position);
		holder.guanbi.setOnClickListener(myonclick);
		holder.tingzhi.setOnClickListener(myonclick);
		holder.lakai.setOnClickListener(myonclick);
		holder.seguang_TV.setOnClickListener(myonclick);
		holder.changyongitem_IV.setOnClickListener(myonclick);
		holder.item_right_chanchu.setOnClickListener(myonclick);
		holder.ColorLL.setTag(position);
		holder.ColorLL.setOnClickListener(myonclick);
		return view;
	}
	/**
	 * Expects at least 7 characters: the first six are hex color digits and the rest is the
	 * brightness, mapped from 0..100 to 100..255. For example, "FF000064" draws a red ring at 255.
	 */
	private void setColorView(String rgb,ColorView colorView){
		colorView.setVisibility(View.VISIBLE);
		String bright=rgb.substring(6);
		String color=rgb.substring(0, 6);
		int bright_v=Integer.parseInt(bright, 16);
		bright_v=155*bright_v/100+100;
		colorView.setRingColor(bright_v, Color.parseColor("#"+color));
	}

	public void updata(ArrayList<TimerContentItem> list2) {
		// Replaces the list and redraws in one call, unlike setList.
		list = list2;
		notifyDataSetChanged();
	}

	/**
	 * Optional callback run after a row is deleted through the row's delete view.
	 */
	private onRightItemClickListener mListener = null;

	public void setOnRightItemClickListener(onRightItemClickListener listener) {
		mListener = listener;
	}

	public interface onRightItemClickListener {
		void onRightItemClick(View v, int position);
	}

	public int dip2px(float dpValue) {
		// Rounds to the nearest pixel by adding 0.5 before truncating, e.g. 10 dp at density 2.75
		// gives 27.5 + 0.5, which becomes 28.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public int px2dip(float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * fun：在这里弹出调试页面
	 *
	 */
	private void show_TiaoShi(TimerContentItem r, final int position) {
		// A null entry is replaced by an empty one so the dialog can still be built.
		if (r == null) {
			r = new TimerContentItem();
		}

		final ShowView showView = new ShowView(context);

		Se_TiaoShi_dialog_view ss = new Se_TiaoShi_dialog_view(context);
		int[] state = MY_Seguan_Tools.getstate(r.getState());
		int[] num = MY_Seguan_Tools.getnum(Integer.toHexString(r.getChannelDefType()));
		// Types without limits from MY_Seguan_Tools fall back to 35..65. The stored first value is
		// clamped into that range, and a missing state starts at the lower limit with 0 as the
		// second value.
		if (num == null) {
			num = new int[] { 35, 65 };
		}
		if (state != null) {
			if (state[0] > num[1]) {
				state[0] = num[1];
			}
			if (state[0] < num[0]) {
				state[0] = num[0];
			}
		} else {
			state = new int[] { num[0], 0 };
		}
		changyong_entity z = new changyong_entity();
		z.setId(r.getChannelId());
		z.name = r.getName();
		z.seekBarnum = state[0];
		z.seekBarnum2 = state[1];
		z.setShangxian(num[1]);
		z.setXiaxian(num[0]);
		z.setSe_guang_Type(r.getChannelDefType());

		ss.initData_tiaoshi_NEW(z);
		ss.setOnTiaoshiListener(new Se_TiaoShi_dialog_view.OnTiaoshiListener() {

			@Override
			public void quxiao() {
				if (showView.dlg != null) {
					showView.dlg.dismiss();
				}
			}

			@Override
			public void Baocun(changyong_entity str) {
				if (showView.dlg != null) {
					showView.dlg.dismiss();
				}
				// The saved state is the hex of the first value followed by the hex of the second
				// value plus 100. For example, 50 and 30 give "32" + "82" = "3282".
				list.get(position)
						.setState(Integer.toHexString(str.seekBarnum)+Integer.toHexString(str.seekBarnum2+100));
				notifyDataSetChanged();
			}
		});

		showView.showDialog(ss);
	}

	private void showhongwai(final int position) {
		// Loads the channel by id and gives it the entry's state parsed as hex. The dialog returns
		// a state string, which replaces the entry's state.
		Channel chang=channelManager.GetChannel(list.get(position).getChannelId());
		chang.setState(Integer.parseInt( list.get(position).getState(),16));
		final ShowView showView = new ShowView(context);

		hongwai_dialog_view hw=new hongwai_dialog_view(context,chang);
		hw.setHongwaiListener(new hongwai_dialog_view.hongwaiListener() {
			
			@Override
			public void hongwaireturn(String state, Channel p) {
				if (showView.dlg != null) {
					showView.dlg.dismiss();
				}
				list.get(position).setState(state);
				notifyDataSetChanged();
			}
		});

		
		showView.showDialog(hw);
	}
	private void showWenkong(final int position) {
		// Passes both the raw string (statestr) and its parsed int. A parse failure is only
		// logged, and on close the channel's statestr is stored only when a channel comes back.
		Channel chang=channelManager.GetChannel(list.get(position).getChannelId());
		chang.statestr=list.get(position).getState();
		try {
			chang.setState(Integer.parseInt(chang.statestr, 16));
		} catch (Exception e) {
			e.printStackTrace();
		}
	    final ShowView showView=new ShowView( context);
		WenkongqiDialogViewNew wdvn=new WenkongqiDialogViewNew(context,chang,false);
		wdvn.setWenkongqiListener(new WenkongqiDialogViewNew.WenkongqiListener() {      //  温控
			public void wenkongqiGuanbi(Channel channel) {
				if(showView.dlg!=null){
					showView.dlg.dismiss();
				}
				if(channel!=null){
					list.get(position).setState(channel.statestr);
					notifyDataSetChanged();
				}
			}
		});
		showView.showDialog(wdvn);
	}
	
	//虚拟音响
	private void showXuniYuyin(final int position) {
		// This dialog is shown through ShowDialog.setView; its confirm data is cast to String and
		// stored as the new state, while cancel only dismisses.
		Channel chang=channelManager.GetChannel(list.get(position).getChannelId());
		chang.setState(Integer.parseInt(list.get(position).getState(),16));
	    final ShowDialog showDialog = new ShowDialog(context);
	    XuanzeYuyinView xview = new XuanzeYuyinView(context, chang);
		xview.setMySwitchListener(new MySwitchListener() {
			
			@Override
			public void queding(Object data) {
				String appValue=(String)data;
				if(showDialog!=null){
					showDialog.dismiss();
				}
				list.get(position).setState(appValue);
				notifyDataSetChanged();
			}
			
			@Override
			public void quxiao() { //取消
				if(showDialog!=null){
					showDialog.dismiss();
				}
			}
		});
		showDialog.setView(xview);

	}
	
	//门禁
	private void showmenjin(final int position) {
		// The callback updates the captured entry object directly. Result 0xF1 stores "F1" and
		// open, and anything else stores "FF" and closed.
		final TimerContentItem en=list.get(position);
		changyong_entity Z=new changyong_entity();
		Z.state=en.getState();
		Z.name=en.getName();
		final ShowView showView =new ShowView( context);
		menjin_dialog_view mdv=new menjin_dialog_view(context);
		mdv.setClicktype(1);
		mdv.setEntity(Z);
		mdv.setMenjinClickListener(new menjin_dialog_view.MenjinClickListener() {
			@Override
			public void MenjinClick(Object data) {
				if(showView.dlg!=null){
					showView.dlg.dismiss();
				}
				if((Integer)data==0xf1){			
					en.setState("F1");
					en.isopen=true;
				}
				else{
					en.setState("FF");
					en.isopen=false;
				}
				notifyDataSetChanged();
			}
		});
		showView.showDialog(mdv);
	}
	
	/**
	 * 红外话简单控制（在大控制中使用，取消小控制）
	 */
	private void showhongwaiNew(final int position) {
		// A state that is not hex is only logged, and the raw string is still passed as statestr.
		// The returned Channel's statestr becomes the new state, and a failed cast is logged.
		Channel chang=channelManager.GetChannel(list.get(position).getChannelId());
		try {
			chang.setState(Integer.parseInt(list.get(position).getState(),16));
		} catch (Exception e) {
			e.printStackTrace();
		}
		chang.statestr = list.get(position).getState();
		final ShowView showView = new ShowView(context);
		HongwaiNewView hw=new HongwaiNewView(context, chang,2);
		hw.setItemClickListener(new HongwaiNewView.ItemClickListener() {
			
			@Override
			public void ItemClick(Object data) {
				if(showView!=null && showView.dlg!=null){
					showView.dlg.dismiss();
				}
				if(data!=null){
					try {
						Channel c=(Channel)data;
						list.get(position).setState(c.statestr);
						notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});

		showView.showDialog(hw);
		
	}
	
	
	// 音乐播放器
	private void showYinyueBofangqi(final int position) {
		// The chosen state string is stored and the list redrawn before the dialog is dismissed.
		final TimerContentItem en=list.get(position);
		final ShowView showView=new ShowView(context);
		YinyueBofangqiView yvb=new YinyueBofangqiView(context);
		yvb.showSelectUI();
		yvb.setMySwitchListener(new MySwitchListener() {
			
			@Override
			public void queding(Object data) {
				String state=(String) data;
				en.setState(state);
				notifyDataSetChanged();
				
				if(showView!=null&&showView.dlg!=null){
					showView.dlg.dismiss();
				}
			}
		
			
			@Override
			public void quxiao() {
				if(showView!=null&&showView.dlg!=null){
					showView.dlg.dismiss();
				}
			}
		});
		showView.showDialog(yvb);
	}
		
	//RGB
	private void showRGBSelect(final int position) {
		final TimerContentItem en=list.get(position);
		final ShowView showView=new ShowView(context);
		RGBZhuangtaiSelectView rgbview=new RGBZhuangtaiSelectView(context);
		// An empty statebuffer is set to "FFFFFF64" before the selector opens. In the callback, a
		// negative result does nothing and 0 opens the full RGB editor. Any positive result is
		// stored as unpadded hex.
		if(commonTool.getIsNull(en.statebuffer)){
			en.statebuffer="FFFFFF64";
		}
		rgbview.setState(en.getState(), en.statebuffer);
		rgbview.setBaocunListener(new BaocunListener() {
			
			@Override
			public void baocun(int state) {
				if(showView!=null && showView.dlg!=null){
					showView.dlg.dismiss();
				}
				if(state<0){
					return;
				}
				if(state==0){ //更多RGB模式
					showRGB(position);
					return;
				}
				en.setState(Integer.toHexString(state));
				notifyDataSetChanged();
			}
		});
		showView.showDialog(rgbview);
	}
	private void showRGB(final int position){
		final TimerContentItem en=list.get(position);
		Channel channel = channelManager.GetChannel(en.getChannelId());
		String state=en.getState();
		boolean isMeng=true;
		// Last two hex digits from 209 to 222 are mode codes, and statebuffer keeps the last plain
		// color for them. For example, "FFFFFFD3" (211) leaves the buffer as it was, while
		// "FF000064" (100) is copied into it so the editor starts from it.
		if(!StringTool.getIsNull(state)&&state.length()>=2){
			int state_sub=Integer.parseInt(state.substring(state.length()-2), 16);
			if(state_sub>208&&state_sub<223){
				isMeng=false;
			}
		}
		if(isMeng){
			en.statebuffer=en.getState();
		}
		final ShowView showView=new ShowView(context);
		RGBchannelView rgbview=new RGBchannelView(context, channel);
		rgbview.setState(en.statebuffer);
		rgbview.setShowBaocun();
		rgbview.setmOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int id=v.getId();
				switch (id) {
				case R.id.guanbiTV:
					if(showView.dlg!=null){
						showView.dlg.dismiss();
					}
					break;

				case R.id.baocunBT:
					if(showView.dlg!=null){
						showView.dlg.dismiss();
					}
					// Saving writes the editor's state into both the state and statebuffer, so a
					// later off/on toggle restores it.
					en.setState(rgbview.getState());
					en.statebuffer=en.getState();
					notifyDataSetChanged();
					break;
				}
			}
		});
		showView.showDialog(rgbview);
	}
	 private void showMenghuanLian(final int position){
		 final TimerContentItem en=list.get(position);
		 final ShowDialog showDialog = new ShowDialog(context);
		 Channel channel = channelManager.GetChannel(en.getChannelId());
		 final MenghuanlianView mhlview = new MenghuanlianView(context, channel);
		 // The state passed to the editor is normalized to 4 characters first.
		 String state = TouchuanUtil.puJianchaNum(en.getState(), 4);
		 mhlview.setShanchu_TV();
		 mhlview.setState(state);
		 mhlview.setClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(showDialog!=null){
					showDialog.dismiss();
				}
			}
		});

		 // The result is read on any dismissal, including the close click above. If the digits
		 // from index 6 on are zero, they are replaced with FB, e.g. "12345600" becomes
		 // "123456FB".
		 showDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			 @Override
			 public void onDismiss(DialogInterface arg0) {
				 String state = mhlview.getState();
				 int openNum = Integer.parseInt(state.substring(6),16);
				 if(openNum == 0){
					 state = state.substring(0,6) + "FB";
				 }
				 en.setState(state);
				 notifyDataSetChanged();
			 }
		 });
		 showDialog.setView(mhlview);
	 }
	 
	 //智能窗
	 private void showZhinengchuang(final int position) {
		 // Works like showhongwai: the channel gets the hex-parsed state and the returned string
		 // replaces it. The extra click listener only dismisses the dialog.
		 Channel chang=channelManager.GetChannel(list.get(position).getChannelId());
		 chang.setState(Integer.parseInt( list.get(position).getState(),16));
		 final ShowView showView=new ShowView(context);

		 ZhinengChuangView hw = new ZhinengChuangView(context,chang);
		 hw.setHongwaiListener(new ZhinengChuangView.hongwaiListener() {
			 
			 @Override
			 public void hongwaireturn(String state, Channel p) {
				 if (showView.dlg != null) {
					 showView.dlg.dismiss();
				 }
				 list.get(position).setState(state);
				 notifyDataSetChanged();
			 }
		 });
		 hw.setmClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(showView.dlg != null){
					showView.dlg.dismiss();
				}
			}
		});
	
		 showView.showDialog(hw);
	 }
}
