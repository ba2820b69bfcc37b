/*
 * Binds a list of device rows, each held as a map with keys such as type, isChannel, name,
 * address, PublicData and id, to swipeable list items, and picks which action buttons each row
 * shows and how they are labelled from whether the row is a channel or a sensor and from its type
 * code. Taps on the row and its buttons go through one click listener per bind, which reads the
 * row position from view tags and forwards it to the listeners registered through the setters. A
 * long press stores the row position in the field id and opens a rename dialog. Confirming the
 * dialog runs genxin_genggainame, which checks the name, writes it through SensorManager or
 * ChannelManager, and writes it back into the row map. The rename helpers all read the position
 * from id, so a long press must come before any rename.
 */
package com.belvira.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvira.Activity.shezhi_saomiao_Activity;
import com.belvira.R;
import com.belvira.icontrol.businesslogic.ChannelGroupManager;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.dataaccess.YinxiangFenquService;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.Common;
import com.belvira.icontrol.utilities.General;
import com.belvira.icontrol.utilities.UP_version;
import com.belvira.state.Appstore;
import com.belvira.tools.MY_Seguan_Tools;
import com.belvira.tools.PhoneTools;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tools.StringTool;
import com.belvira.tools.YuyanUtil;
import com.belvira.tools.commonTool;
import com.belvira.tuisong.entity.ShebeiTihuan;
import com.belvira.tuisong.entity.fangjian;
import com.belvira.tuisong.entity.hongwai;
import com.belvira.tuisong.showtools.ShowView;
import com.belvira.tuisong.sql.HongwaiManager;
import com.belvira.tuisong.sql.ShebeiTihuanManager;
import com.belvira.tuisong.tools.HongwaiYuyinUtil;
import com.belvira.tuisong.tools.QieHuan_Util;
import com.belvira.tuisong.uiduotongdao.DuoTongdaoUtil;
import com.belvira.ui.Mytoast;
import com.belvira.view.xiugai_mingcheng_dialog_view;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class shezhi_saomiao_adapter extends BaseAdapter {

	private Context context;
	/**
	 * Row maps, kept by reference and updated in place by the rename helpers. getView unboxes
	 * "type" and "isChannel" with casts, so every row must carry an Integer type and a Boolean
	 * isChannel. "ErrorFlag", "isEan", "isJikong" and "topic" are optional and checked with
	 * containsKey.
	 */
	private List<Map<String, Object>> list;

	private SensorManager sensorManager;
	private ChannelManager channelManager;
	private ChannelGroupManager channelGroupManager;

	private List<Channel> mChannels;
	/**
	 * Loaded once from ChannelManager.GetChannels() in the constructor.
	 */
	private List<Channel> jiuChannels;// 数据库
	private ShebeiTihuanManager shebeiTihuanManager;
	/**
	 * When true, getView hides the push button on every row as its last visibility step,
	 * overriding the per-type rules before it.
	 */
	private boolean booSCN;
	private int clickIndex = -1;
	/**
	 * Position of the row last long-pressed. tankuang receives it, and genxin_genggainame,
	 * gengxinSensorName, gengxinChannelName and setNewnameByPassage index list with it. The
	 * initial -1 would make list.get throw if a rename ran before any long press.
	 */
	private int id = -1;
	private houdview houdview_2 = null;
	private onItem_tiaozhuanClickListener tiaozhuanListener = null;
	private onItem_LongtiaozhuanClickListener LongtiaozhuanListener = null;
	private onItem_XiugaiTihuangClickListener XiugaiTihuangClickListener = null;
	private onRightItemClickListener mListener = null;
	private FocusListener focusListener;

	private YinxiangFenquService yinxiangFenquService;
	/**
	 * Room returned by QieHuan_Util.GET_F(). When it is non-null with a non-zero id, the
	 * pending-replacement lookup in getView is limited to that room.
	 */
	private fangjian fangjian;

	public void setClickIndex(final int clickIndex) {
		this.clickIndex = clickIndex;
	}

	/**
	 * Keeps the caller's list and channel list by reference, so edits the caller makes to them
	 * appear after the next notifyDataSetChanged.
	 */
	public shezhi_saomiao_adapter(Context context,
			List<Map<String, Object>> list, List<Channel> channels) {
		super();
		this.context = context;
		this.list = list;
		mChannels = channels;

		sensorManager = new SensorManager();
		channelManager = new ChannelManager();
		channelGroupManager = new ChannelGroupManager();
		jiuChannels = channelManager.GetChannels();
		shebeiTihuanManager = new ShebeiTihuanManager();

		yinxiangFenquService = new YinxiangFenquService();

		QieHuan_Util q = new QieHuan_Util(context);
		fangjian = q.GET_F();
		// The push-hiding flag comes from the preference "ZUIHUIFUTUISONGFALG" and defaults to
		// true when the key is absent.
		booSCN = SharedPreferencesTool.getBoolean(context,
				"ZUIHUIFUTUISONGFALG", true);

		// Any app version other than "1", including a null result, turns the push-hiding flag off
		// whatever the preference says. Calling equals on the literal keeps a null version from
		// throwing.
		if (!"1".equals(ConfigManager.GetAPPVersion())) {
			booSCN = false;
		}
	}

	@Override
	public int getCount() {
		// A null row list counts as empty, so the list view shows no rows instead of failing.
		if (list == null)
			return 0;
		else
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

	/**
	 * Callback type accepted by setFocusListener.
	 */
	public interface FocusListener {
		void onFousDisappear();
	}

	/**
	 * Uses the holder pattern: a fresh view is inflated only when convertView is null, and a
	 * recycled one gets its holder back from its tag. A recycled view still carries the previous
	 * row's labels, visibility and backgrounds, so every call resets or reassigns each of them
	 * before the per-type rules run.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		houdview hou = null;
		View v = null;
		if (convertView == null) {
			v = LayoutInflater.from(context).inflate(
					R.layout.item_shezhi_saomiao, null);
			hou = new houdview();
			hou.item_right_saomiao = (LinearLayout) v.findViewById(R.id.item_right_saomiao);
			hou.mubanxianshi = (TextView) v.findViewById(R.id.mubanxianshi);
			hou.saomiao_LL = (LinearLayout) v.findViewById(R.id.saomiao_LL);

			hou.saomiaoitem_name_TV = (TextView) v
					.findViewById(R.id.saomiaoitem_name_TV);
			hou.saomiaoitem_leixing_TV = (TextView) v
					.findViewById(R.id.saomiaoitem_leixing_TV);
			hou.item_right_chanchu_saomiao = (TextView) v
					.findViewById(R.id.item_right_chanchu_saomiao);
			hou.item_right_xiugai_saomiao = (TextView) v
					.findViewById(R.id.item_right_xiugai_saomiao);
			hou.item_right_tihuan_saomiao = (TextView) v
					.findViewById(R.id.item_right_tihuan_saomiao);
			hou.item_right_ceshi_saomiao = (TextView) v
					.findViewById(R.id.item_right_ceshi_saomiao);
			hou.item_right_jiance_saomiao = (TextView) v
					.findViewById(R.id.item_right_jiance_saomiao);
			hou.saomiaoitem_dizhi_TV = (TextView) v
					.findViewById(R.id.saomiaoitem_dizhi_TV);
			hou.saomiaoitem_name_EV = (EditText) v
					.findViewById(R.id.saomiaoitem_name_EV);
			hou.saomiaoitem_IV = (ImageView) v
					.findViewById(R.id.saomiaoitem_IV);
			hou.item_right_tuisong_saomiao = (TextView) v
					.findViewById(R.id.item_right_tuisong_saomiao);
			hou.daitihuan_TV = (TextView) v
					.findViewById(R.id.daitihuan_TV);//待替换

			hou.GuzhangTV = (TextView) v.findViewById(R.id.GuzhangTV);
			hou.eanTV = (TextView) v.findViewById(R.id.eanTV);
			hou.JikongTV = (TextView) v.findViewById(R.id.JikongTV);
			hou.chanchuText = hou.item_right_chanchu_saomiao.getText();
			hou.chanchuBg = hou.item_right_chanchu_saomiao.getBackground();
			hou.tihuanText = hou.item_right_tihuan_saomiao.getText();

			v.setTag(hou);

		} else {
			v = convertView;
			hou = (houdview) convertView.getTag();

		}
		
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		hou.saomiao_LL.setLayoutParams(layoutParams);
		// 获取应用宽度
		int width = PhoneTools.getAPPwidth(context);
		// The right-hand button strip is five sevenths of the app width. The integer division runs
		// first, so a width of 1080 gives 1080 / 7 = 154, then 154 * 5 = 770 pixels.
		LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(
				width / 7 * 5,
				LinearLayout.LayoutParams.MATCH_PARENT);
		hou.item_right_saomiao.setLayoutParams(layoutParams3);
		
		final Map<String, Object> map = list.get(position);
		hou.saomiaoitem_dizhi_TV.setVisibility(View.VISIBLE);
		hou.item_right_xiugai_saomiao.setVisibility(View.GONE);
		hou.item_right_chanchu_saomiao.setText(hou.chanchuText);
		hou.item_right_chanchu_saomiao.setBackgroundDrawable(hou.chanchuBg);
		hou.item_right_tihuan_saomiao.setText(hou.tihuanText);
		
		// These casts unbox the map values, so a missing "type" or "isChannel" key throws here.
		int type = (int) map.get("type");
		boolean booChannel = ((boolean) map.get("isChannel"));
		if (booChannel == true) {
			hou.item_right_ceshi_saomiao.setText(context
					.getString(R.string.test_channel));
			// The int type is passed as lower-case hex with no leading zeros, so a type of 300 is
			// checked as "12c". If MY_Seguan_Tools accepts it, its label is used; otherwise the
			// ChannelType label is used.
			if (MY_Seguan_Tools.isSeGuang(Integer.toHexString(type))) {
				hou.saomiaoitem_dizhi_TV.setText(MY_Seguan_Tools
						.getTypeStr(Integer.toHexString(type)));
			} else {
				String leixing = ChannelType.GetChannelType_String(context,
						type);
				hou.saomiaoitem_dizhi_TV.setText(leixing + "");
			}

			// Channel rows start with test, push, detect and replace shown, and the branches below
			// hide or relabel them per type.
			hou.item_right_ceshi_saomiao.setVisibility(View.VISIBLE);
			hou.item_right_tuisong_saomiao.setVisibility(View.VISIBLE);
			hou.item_right_jiance_saomiao.setVisibility(View.VISIBLE);
			hou.item_right_tihuan_saomiao.setVisibility(View.VISIBLE);

			if (type == ChannelType.DENGTOU_WANGGUAN_0002){
				hou.item_right_chanchu_saomiao.setVisibility(View.GONE);
			} else {
				hou.item_right_chanchu_saomiao.setVisibility(View.VISIBLE);
			}
			// The two gateway types turn test into a call button and delete into unbind, and hide
			// replace, push and detect. For DENGTOU_WANGGUAN_0002 the delete button was already
			// hidden above, so the unbind label shows only for DENGTOU_WANGGUAN_0004.
			if (type == ChannelType.DENGTOU_WANGGUAN_0004 || type == ChannelType.DENGTOU_WANGGUAN_0002) {

				hou.item_right_ceshi_saomiao.setText(context
						.getString(R.string.call));
				hou.item_right_tihuan_saomiao.setVisibility(View.GONE);
				hou.item_right_chanchu_saomiao.setText(context
						.getString(R.string.UiJieBang));// "解绑" : "Unbund"
				hou.item_right_tuisong_saomiao.setVisibility(View.GONE);
				hou.item_right_jiance_saomiao.setVisibility(View.GONE);

			} else if (type == ChannelType.DENGTOU_WANGGUAN_YINXIANG) {
				hou.item_right_tuisong_saomiao.setVisibility(View.GONE);
				hou.item_right_ceshi_saomiao.setVisibility(View.GONE);
				hou.item_right_tihuan_saomiao.setVisibility(View.GONE);
				hou.item_right_tihuan_saomiao.setText(context
						.getString(R.string.update));
				hou.item_right_chanchu_saomiao.setText(context
						.getString(R.string.UiJieBang));// "解绑" : "Unbund"

				hou.item_right_jiance_saomiao.setVisibility(View.GONE);

				// 查询所有虚拟分区如果当前无虚拟分区，就可删除
				int shuliang = yinxiangFenquService.GetCountByEquipment();
				if (shuliang == 0) {
					hou.item_right_chanchu_saomiao
							.setBackgroundResource(R.color.ceshi);
					hou.item_right_chanchu_saomiao
							.setText(R.string.delete);
					hou.item_right_tihuan_saomiao.setText(context
							.getString(R.string.UITianjiaXuniShebei));
					hou.item_right_tihuan_saomiao.setVisibility(View.VISIBLE);
				} else {
					hou.item_right_chanchu_saomiao
							.setBackgroundResource(R.color.lanse);
					hou.item_right_chanchu_saomiao
							.setText(R.string.UI_fenqushezhiduoyinxiang);
				}

			} else if (type == 0x1002) {
				hou.item_right_tuisong_saomiao.setVisibility(View.GONE);
				hou.item_right_ceshi_saomiao.setVisibility(View.GONE);

				hou.item_right_tihuan_saomiao.setText(context
						.getString(R.string.update));
				hou.item_right_chanchu_saomiao.setText(context
						.getString(R.string.UiJieBang));// "解绑" : "Unbund"
				hou.item_right_jiance_saomiao.setVisibility(View.GONE);

			} else if (ChannelType.isYinxiangXuni(type)){
				hou.item_right_tuisong_saomiao.setVisibility(View.GONE);
				hou.item_right_ceshi_saomiao.setVisibility(View.GONE);
				hou.item_right_tihuan_saomiao.setVisibility(View.GONE);
				hou.item_right_jiance_saomiao.setVisibility(View.GONE);
			}
			
		} else {

			// Sensor rows start with detect and push hidden. Push can come back below for the
			// backlight and touch-panel types, unless the push-hiding flag or a zero public type
			// hides it again later.
			hou.item_right_jiance_saomiao.setVisibility(View.GONE);
			hou.item_right_tuisong_saomiao.setVisibility(View.GONE);

			String leixinga = SensorType.GetSensorType_String(context,
					type);
			hou.saomiaoitem_dizhi_TV.setText(leixinga + "");
			// Sensors outside this exclusion list show delete and a change-mode button in the test
			// slot. Sensors inside it fall to the else branch, where test is hidden except for
			// 0x202 and the three infrared types, which show it labelled as a test.
			if (type != SensorType.HUJIAO_SENSORS && type != SensorType.JIAOLIUJIEDIAN_SENSOR && type != SensorType.XUANNIU_SENSORS
					&& type != 0x108 && type != SensorType.OCCUPANCY_SENSOR && type != SensorType.YUYIN_SENSORS
					&& type != SensorType.SHUANGJIAN_SENSORS && type != SensorType.MENCICHUANGNEW && !SensorType.isHongwai(type)) {
				hou.item_right_chanchu_saomiao.setVisibility(View.VISIBLE);
				hou.item_right_ceshi_saomiao.setVisibility(View.VISIBLE);

				hou.item_right_ceshi_saomiao.setText(context
						.getString(R.string.str_change_mode));// 更改模式

				if (type == SensorType.BEIGUANG_KAIGUA_BATONGDAO || type == SensorType.BEIGUANG_KAIGUAN_SIJIAN || type == SensorType.BEIGUANG_KAIGUAN_SIJIAN_GAIZAO
						|| type == SensorType.BEIGUANG_KAIGUAN_SIJIAN_GAIZAO_JIANHUA) {
					// For the multi-key backlight switches, the row's channel is looked up by
					// address, and its param sets the mode. An empty param counts as 2, and a
					// param of 1 or 3 hides the change-mode button. The code expects the channel
					// to exist and a non-empty param to be an integer string.
					String address = (String) map.get("address");
					Channel channel = channelManager.GetChannel(address);
					int status = !StringTool.getIsNull(channel.getParam()) ? Integer
							.parseInt(channel.getParam())
							: 2;

					if (status == 1
							|| status == 3) {
						hou.item_right_ceshi_saomiao.setVisibility(View.GONE);
					}
				} else if (type == SensorType.BEIGUANG_KAIGUA_BATONGDAO_DAN || type == SensorType.BEIGUANG_KAIGUA_BATONGDAO_SHUANG || type == SensorType.BEIGUANG_KAIGUA_BATONGDAO_SAN
						|| type == SensorType.BEIGUANG_KAIGUAN_DANJIAN || type == SensorType.BEIGUANG_KAIGUAN_SANJIAN || type == SensorType.BEIGUANG_KAIGUAN_DANJIAN_GAIZAO
						|| type == SensorType.BEIGUANG_KAIGUAN_SHUANGJIAN_GAIZAO || type == SensorType.BEIGUANG_KAIGUAN_SANJIAN_GAIZAO || type == 0x202
						|| type == SensorType.XUNIKAIGUANLEIXING) {
					hou.item_right_ceshi_saomiao.setVisibility(View.GONE);
				}

			} else {

				hou.item_right_ceshi_saomiao.setVisibility(View.GONE);
				hou.item_right_chanchu_saomiao.setVisibility(View.VISIBLE);
				if (type == 0x202 || type == SensorType.HONGWAIRENTIGANYING || type == SensorType.HONGWAIRENTIGANYINGWUYUAN || type == SensorType.HONGWAILEIDA) {
					hou.item_right_ceshi_saomiao.setVisibility(View.VISIBLE);

					hou.item_right_ceshi_saomiao.setText(context
							.getString(R.string.test_channel));
				}

			}

			// Virtual switches cannot be replaced, so the replace button is hidden only for that
			// type.
			if (type == SensorType.XUNIKAIGUANLEIXING) {
				hou.item_right_tihuan_saomiao.setVisibility(View.GONE);
			} else {
				hou.item_right_tihuan_saomiao.setVisibility(View.VISIBLE);
			}

			// Smart switches reuse the three buttons as call, change and unbind.
			if (type == SensorType.SMART_SWITCH) {
				hou.item_right_ceshi_saomiao.setText(context
						.getString(R.string.call));
				hou.item_right_tihuan_saomiao.setText(context
						.getString(R.string.UIGenghuan));
				hou.item_right_chanchu_saomiao.setText(context
						.getString(R.string.UiJieBang));// "解绑" : "Unbund"

			} else {

				if (SensorType.isBeiguang(type)
						|| type == SensorType.BEIGUANG_KAIGUAN) {

					hou.item_right_tuisong_saomiao.setVisibility(View.VISIBLE);

				} else if (SensorType.CHUPINGKAIGUAN == type || type == SensorType.CHUPINGKAIGUAN_JICHANEG) {
					hou.item_right_tuisong_saomiao.setVisibility(View.VISIBLE);
					hou.item_right_ceshi_saomiao.setVisibility(View.GONE);
				}
			}

		}

		// 先隐藏
		hou.saomiaoitem_IV.setVisibility(View.GONE);
		hou.saomiaoitem_name_TV.setVisibility(View.VISIBLE);
		hou.saomiaoitem_name_EV.setVisibility(View.GONE);

		// 显示名称
		String name = (String) map.get("name");
		// Blank or missing names are written as empty text, so a recycled view does not keep the
		// previous row's name.
		if (!commonTool.getIsNull(name)) {
			hou.saomiaoitem_name_TV.setText((String) map.get("name"));
			hou.saomiaoitem_name_EV.setText((String) map.get("name"));
		} else {
			hou.saomiaoitem_name_TV.setText("");
			hou.saomiaoitem_name_EV.setText("");
		}
		
		// The fault, Ean and Jikong badges show only when their keys exist with the set value
		// (ErrorFlag equal to 1, or true). An absent key hides the badge.
		if(map.containsKey("ErrorFlag") && (int) map.get("ErrorFlag") == 1){
			hou.GuzhangTV.setVisibility(View.VISIBLE);
		}else{
			hou.GuzhangTV.setVisibility(View.GONE);
		}
		
		if(map.containsKey("isEan") && (boolean) map.get("isEan")){
			hou.eanTV.setVisibility(View.VISIBLE);		
		}else{
			hou.eanTV.setVisibility(View.GONE);		
		}
		
		if(map.containsKey("isJikong") && (boolean) map.get("isJikong")){
			hou.JikongTV.setVisibility(View.VISIBLE);
			
		}else{
			hou.JikongTV.setVisibility(View.GONE);			
		}

		
		// Type 0x2 rows that have a topic show it in the second text line. Every other row builds
		// a throwaway Sensor from its address and PublicData to get the public address shown
		// there, and a public type of 0 also hides the push and replace buttons.
		if(type == 0x2 && map.containsKey("topic")){
			String name2 = (String) map.get("topic");
			hou.saomiaoitem_leixing_TV.setText(name2);
			
		}else{
			
			String address = (String) map.get("address");
			String pd = (String) map.get("PublicData");
			Sensor sensor = new Sensor();
			sensor.setPublicData(pd);
			sensor.setAddress(address);		
			String pdaddr = sensor.getPublicAddr();
			hou.saomiaoitem_leixing_TV.setText(pdaddr);
			if( sensor.getPublicType() == 0){
			hou.item_right_tuisong_saomiao.setVisibility(View.GONE);
			hou.item_right_tihuan_saomiao.setVisibility(View.GONE);
			}
			
		}
		// The pending-replacement badge shows when a replacement record with a non-zero id exists
		// for the row address, searched within the current room when one is set. If the lookup
		// throws, the exception is printed and the badge keeps whatever visibility the recycled
		// view had.
		try {
		String address = (String) map.get("address");
		ShebeiTihuan module_tihuan = null;
		if (fangjian != null && fangjian.getId() != 0) {
			module_tihuan = shebeiTihuanManager
					.GetShebeiTihuansByAddressforFangjianid(address, fangjian.getId());
		} else {
			module_tihuan = shebeiTihuanManager
					.GetShebeiTihuansByAddress(address);
		}
		if (module_tihuan != null && module_tihuan.getId() != 0) {
			hou.daitihuan_TV.setVisibility(View.VISIBLE);
			
		}else{
			hou.daitihuan_TV.setVisibility(View.GONE);
		}
		
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Applied after every per-type rule so that it takes precedence.
		if (booSCN) {
			hou.item_right_tuisong_saomiao.setVisibility(View.GONE);
		}

		// Keyed tags carry the position and the holder. The row click and long-press handlers read
		// the position back under saomiao_edit_id_1.
		hou.daitihuan_TV.setTag(R.id.daitihuan_TV, position);
		hou.saomiaoitem_name_TV.setTag(R.id.saomiao_edit_id_1, position);
		hou.saomiaoitem_name_TV.setTag(R.id.saomiao_edit_id_2, hou);
		hou.saomiao_LL.setTag(R.id.saomiao_edit_id_1, position);
		hou.saomiao_LL.setTag(R.id.saomiao_edit_id_2, hou);

		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				switch (v.getId()) {
		
				case R.id.saomiao_LL:
					
					// The row tap is forwarded only when shezhi_saomiao_Activity.mactivity is
					// non-null, its shezhi_saomiao_lv.isShowns() is false and its ii field equals
					// 1. Any exception is printed and the tap is dropped.
					try {
					if(shezhi_saomiao_Activity.mactivity == null)
						 return;
					 
					if(!shezhi_saomiao_Activity.mactivity.shezhi_saomiao_lv.isShowns()
							&&shezhi_saomiao_Activity.mactivity.shezhi_saomiao_lv.ii == 1){
					final int position = (int) v.getTag(R.id.saomiao_edit_id_1);

					if (null != tiaozhuanListener) {
						tiaozhuanListener.Item_tiaozhuan(v, position);

					}
					 
					}

					} catch (Exception e) {
						e.printStackTrace();
					} 

					break;

				case R.id.item_right_chanchu_saomiao:
					
					int position = (int) v.getTag();
					if (null != mListener) {
						mListener.onRightItemClick(((View) v.getParent()),
								position);
					}

					// Rebinds after the delete callback so that labels and visibility reflect any
					// change the callback made to the rows.
					notifyDataSetChanged();

					break;

				case R.id.item_right_xiugai_saomiao:
					
					int position2 = (int) v.getTag();
					if (XiugaiTihuangClickListener != null) {
						XiugaiTihuangClickListener.Item_Xiugai(((View) v
								.getParent()), position2);
					}
					break;

				case R.id.item_right_tuisong_saomiao:
				
					int position3 = (int) v.getTag();
					if (XiugaiTihuangClickListener != null) {
						XiugaiTihuangClickListener.Item_tuisong(((View) v
								.getParent()), position3);
					}
					break;

				case R.id.item_right_tihuan_saomiao:
					
					int position4 = (int) v.getTag();
					if (XiugaiTihuangClickListener != null) {
						// The third argument is 0 for the replace button. The pending-replacement
						// badge passes 1, as the interface comment describes.
						XiugaiTihuangClickListener.Item_Tihuan(((View) v
								.getParent()), position4, 0);
					}
					break;

				case R.id.item_right_ceshi_saomiao:
			
					int position5 = (int) v.getTag();
					if (XiugaiTihuangClickListener != null) {
						XiugaiTihuangClickListener.Item_Ceshi(
								((View) v.getParent()), position5);
					}
					break;

				case R.id.item_right_jiance_saomiao:
				
					int position6 = (int) v.getTag();
					if (XiugaiTihuangClickListener != null) {
						XiugaiTihuangClickListener.Item_Jiance(((View) v
								.getParent()), position6);
					}
					break;

				case R.id.saomiaoitem_name_TV:

					// Calls updataAll_show(false) and then rebinds all rows.
					updataAll_show(false);

					notifyDataSetChanged();

					break;

				case R.id.saomiaoitem_IV:

					notifyDataSetChanged();

					break;

				case R.id.daitihuan_TV:

					int position7 = (int) v.getTag();
					if (XiugaiTihuangClickListener != null) {
						XiugaiTihuangClickListener.Item_Tihuan(((View) v
								.getParent()), position7, 1);
					}
					break;

				default:
					break;
				}

			}
		};

		// Plain tags are set on every bind, so a recycled button reports the position of the row
		// it now shows and not the one it showed before.
		hou.item_right_chanchu_saomiao.setTag(position);
		hou.item_right_xiugai_saomiao.setTag(position);
		hou.item_right_tihuan_saomiao.setTag(position);
		hou.item_right_ceshi_saomiao.setTag(position);
		hou.item_right_jiance_saomiao.setTag(position);

		hou.saomiaoitem_IV.setTag(position);
		hou.item_right_tuisong_saomiao.setTag(position);

		hou.daitihuan_TV.setTag(position);
		
		hou.saomiao_LL.setOnClickListener(listener);

		hou.item_right_chanchu_saomiao.setOnClickListener(listener);
		hou.item_right_xiugai_saomiao.setOnClickListener(listener);
		hou.item_right_tihuan_saomiao.setOnClickListener(listener);
		hou.item_right_ceshi_saomiao.setOnClickListener(listener);
		hou.item_right_jiance_saomiao.setOnClickListener(listener);

		hou.saomiaoitem_IV.setOnClickListener(listener);
		hou.item_right_tuisong_saomiao.setOnClickListener(listener);
		
		hou.daitihuan_TV.setOnClickListener(listener);
		
		// A long press sets Appstore.isdianji, saves the row position into the field id for the
		// rename helpers, and opens the rename dialog. Returning true consumes the event so that
		// no click follows it.
		hou.saomiao_LL.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					
					 Appstore.isdianji = true;
					 		id = (int) v.getTag(R.id.saomiao_edit_id_1);
							 tankuang(id);
					 
					return true;
				}
			});
		
		return v;
	}
	
	 /**
	  * Rename flow: sets Appstore.isgengxin_saomiao, rejects an empty name, and rejects names
	  * longer than 30 by General.GetStringLength when the locale language matches
	  * Common.LANGUAGE_ZH or Common.LANGUAGE_EN. Other languages skip the length check. It then
	  * writes the name to the channel or sensor at row id, and on success copies it into the row
	  * map, rebinds, and calls UP_version.UP_version_save.
	  */
	 private void genxin_genggainame(String string) {
		
		  Appstore.isgengxin_saomiao = true;
		  
		  String language = context.getResources().getConfiguration().locale.getLanguage();
		  String qqseString =string;
		  // The string must be non-null, since its length is read directly.
		  if (qqseString.length() == 0) {
			Mytoast.show(
						context,
						context.getString(R.string.act_add_device_name_not_null_warning));
			return;
		  }

		  if (language.equals(Common.LANGUAGE_ZH) && General.GetStringLength(qqseString) > 30) {
				Mytoast.show(
						context,
						context.getString(R.string.act_add_name_length_limit_warning));
				return;
			} else if (language.equals(Common.LANGUAGE_EN) && General.GetStringLength(qqseString) > 30) {
				Mytoast.show(
						context,
						context.getString(R.string.act_add_name_length_limit_warning));

				return;
			}

		  boolean genggaiok = false;
		 // Reads the row picked by the last long press, not the position given by the dialog.
		 boolean isChannel2 = (boolean) list.get(id).get("isChannel");
		  
		  if (isChannel2) {
				Channel item = channelManager.GetChannel((int) list
						.get(id).get("id"));
				if (item != null) {
					// Channel type 0x130 and backlight channels have a paired sensor. The channel
					// name is first only checked (qie false), then the paired sensor from
					// HongwaiYuyinUtil is checked and written, and only then is the channel
					// written. The pair is written only when both checks pass.
					if(item.getChannelType()==0x130 || SensorType.isBeiguang(item.getChannelType())){
						 
						 genggaiok = gengxinChannelName(item, qqseString, false);
						 
						 if(genggaiok){
							
							 Sensor sensor =   HongwaiYuyinUtil.getSensor(context , item);
							 boolean b2 =   gengxinSensorName(sensor, qqseString, true);
							 genggaiok = b2;
							 if(b2){
								 genggaiok = gengxinChannelName(item, qqseString, true);
							 }
						 }
						 
					}else{
					genggaiok = gengxinChannelName(item, qqseString, true);
					}
				}
			} else {
				Sensor item = sensorManager.GetSensor((int) list
						.get(id).get("id"));
				if (item != null) {
					// The mirror case for backlight sensors: the sensor name is checked first,
					// then the paired channel is checked and written, then the sensor is written.
					if(item.getType()==SensorType.BEIGUANG_KAIGUAN || SensorType.isBeiguang(item.getType())){
						
						genggaiok =  gengxinSensorName(item, qqseString, false);
					  	if(genggaiok){
							
							 Channel channel =   HongwaiYuyinUtil.getChannel(context , item);
							 boolean b2 =   gengxinChannelName(channel, qqseString, true);
							 genggaiok = b2;
							 if(b2){
								 genggaiok = gengxinSensorName(item, qqseString, true);
							 }
						 }
						 
					}else{
				   genggaiok =  gengxinSensorName(item, qqseString, true);
					}
				}
			}
		  
		  // On failure the map is not set to the new name. A duplicate-name rejection in the
		  // helpers has already put the stored name back at row id.
		  if (genggaiok) {

				list.get(
						id).put(
						"name",
						qqseString);
				notifyDataSetChanged();
				
				UP_version.UP_version_save(context, true);

			}
		  
	}

	/**
	 * Returns false for a null sensor, or when the new name differs from the current one and
	 * SensorManager reports it in use; in that case it shows a toast and resets the row name.
	 * Keeping the same name, for example renaming "Lamp" to "Lamp", skips the lookup and returns
	 * true. The name is written only when qie is true, so false means check only.
	 */
	private boolean gengxinSensorName(Sensor sensor2, String qqseString, boolean qie) {
		
		if(sensor2 == null)
		return false;
		 if (!qqseString.equals(sensor2.getName())
					&& sensorManager.SensorContainSensorName(qqseString)) {
				Toast.makeText(context, context.getString(R.string.name_exist),
						Toast.LENGTH_SHORT).show();
				list.get(
						id).put(
						"name",
						sensor2.getName());
				return false;
			} else {
				if(qie)
				sensorManager.UpdateSensor(sensor2.getSensorId(), qqseString);
			}

		return true;
	}

	/**
	 * Channel counterpart of gengxinSensorName, with the same rules: null gives false, a used name
	 * that differs from the current one gives a toast, a reset row name and false, and
	 * ChannelManager.UpdateChannelConID writes the name only when qie is true.
	 */
	private boolean gengxinChannelName(Channel item, String qqseString, boolean qie) {
		
		if(item == null)
			return false;

				if (!qqseString.equals(item
						.getName())
						&& channelManager
								.ChannelContainChannelName(qqseString)) {
					Toast.makeText(
							context,
							context.getString(R.string.name_exist),
							Toast.LENGTH_SHORT)
							.show();
					list.get(
							id).put(
							"name",
							item.getName());
					return false;
				} else {
					if(qie)
					channelManager.UpdateChannelConID(
							item.getChannelId(), qqseString);
				}

		return true ;
		
	}

	/**
	 * Per-row view cache stored in the inflated view's tag. chanchuText, tihuanText and chanchuBg
	 * hold the values as inflated, so they can be restored on each rebind.
	 */
	class houdview {
		
		private TextView daitihuan_TV;
		private TextView mubanxianshi;

		private LinearLayout saomiao_LL;
		
		private LinearLayout item_right_saomiao;
		private TextView saomiaoitem_name_TV;
		private TextView saomiaoitem_leixing_TV;

		private TextView item_right_chanchu_saomiao, item_right_xiugai_saomiao,
				item_right_jiance_saomiao, item_right_tihuan_saomiao,
				item_right_tuisong_saomiao, item_right_ceshi_saomiao;

		private TextView saomiaoitem_dizhi_TV;
		private EditText saomiaoitem_name_EV;
		private ImageView saomiaoitem_IV;
		private TextView GuzhangTV,eanTV,JikongTV;
		private CharSequence chanchuText, tihuanText;
		private Drawable chanchuBg;

	}

	public void updataAll_show(boolean isblank) {
		for (int i = 0; i < list.size(); i++) {
		}
	}

	/**
	 * Each setter replaces the single listener of its kind.
	 */
	public void setOnItem_tiaozhuanClickListener(
			onItem_tiaozhuanClickListener listener) {
		this.tiaozhuanListener = listener;
	}

	public void setOnItem_LongtiaozhuanClickListener(
			onItem_LongtiaozhuanClickListener listener) {
		this.LongtiaozhuanListener = listener;
	}

	/**
	 * The button handlers null-check this listener, so setting null makes the buttons do nothing.
	 */
	public void setonItem_XiugaiTihuangClickListener(
			onItem_XiugaiTihuangClickListener listener) {
		this.XiugaiTihuangClickListener = listener;
	}

	public void setOnRightItemClickListener(onRightItemClickListener listener) {
		mListener = listener;
	}

	public void setFocusListener(FocusListener listener) {
		focusListener = listener;
	}

	/**
	 * Each method receives the parent of the tapped view and the row position taken from that
	 * view's tag.
	 */
	public interface onItem_XiugaiTihuangClickListener {
		void Item_tuisong(View v, int position);

		void Item_Xiugai(View v, int position);

		// int type用0，1代表是不是待替换
		void Item_Tihuan(View v, int position, int type);

		void Item_Ceshi(View v, int position);

		void Item_Jiance(View v, int position);

	}

	/**
	 * 跳转
	 */
	public interface onItem_tiaozhuanClickListener {
		void Item_tiaozhuan(View v, int position);
	}

	public interface onItem_LongtiaozhuanClickListener {
		void Item_Longtiaozhuan(View v, int position);
	}

	/**
	 * 点击item中左右拉出来按钮的事件监听接口
	 */
	public interface onRightItemClickListener {
		void onRightItemClick(View v, int position);
	}

	/**
	 * Types 0x4, 0x2, 0x9998 and 0x1002 only show a cannot-rename toast. Other rows open a dialog
	 * filled with the name stored in ChannelManager or SensorManager for the row's "id", which is
	 * expected to exist. setTuijian gets 1 for a channel and 2 for a sensor.
	 */
	private void tankuang(final int position) {
		
		Map<String, Object> map = list.get(position);
		int type = (int) map.get("type");
		if(type == 0x4|| type == 0x2 ||type == 0x9998||type == 0x1002 ){
			Mytoast.show(context, context.getResources().getString(R.string.StrShebeibuxiugaiName));
		}else{
		
		final ShowView showView = new ShowView(context);
		
		final xiugai_mingcheng_dialog_view mbindDialog_view = new xiugai_mingcheng_dialog_view(
				context);

		boolean isChannel = (boolean) map
				.get("isChannel");
		if (isChannel) {
			 
			String playFromQQ = (String) map.get("Passage");
				 
				Channel item = channelManager
						.GetChannel((int) list.get(
								position).get("id"));
 
				String name = item.getName();
				mbindDialog_view.setedittext(name);
				  List<String> stringList = new ArrayList<String>();
					  
					boolean isZhong = YuyanUtil.GetIsZhong(context);
					// Each suggestion is offered in the current language only while neither its
					// Chinese nor its English form is already used as a channel name.
					if(!channelManager
							.ChannelContainChannelName("请勿打扰")
							&& !channelManager
							.ChannelContainChannelName("Do Not Disturb")){
						if(isZhong){
							stringList.add("请勿打扰");
						}else{
							stringList.add("Do Not Disturb");
						}} 
					
					if(!channelManager
							.ChannelContainChannelName("请打扫")
							&& !channelManager
							.ChannelContainChannelName("Please Clean")){
						if(isZhong){
							stringList.add("请打扫");
						}else{
							stringList.add("Please Clean");
						}
					}

					// The suggestion array matches stringList in order. When both names are taken
					// it is empty.
					String  usbies[] = new String[stringList.size()];
					int usbiis[] = new int[stringList.size()];
					 
			for (int i = 0; i < stringList.size(); i++) {
				
						usbies[i] = stringList.get(i);
						usbiis[i] = i;
					
			}

			mbindDialog_view.setTuijian(
					((boolean) list.get(position)
							.get("isChannel")) ? 1 : 2, name, usbies,
					null);

		} else {
			Sensor item = sensorManager.GetSensor((int) list.get(
					position).get("id"));
			mbindDialog_view.setedittext(item.getName());
			String mstring = item.getName() ;
			mbindDialog_view.setTuijian(
					((boolean) list.get(position)
							.get("isChannel")) ? 1 : 2, mstring);

		}

		// The dialog is opened with setIsjiance(false).
		mbindDialog_view.setIsjiance(false);
		mbindDialog_view
				.setMyListener(new xiugai_mingcheng_dialog_view.MYonclickListener() {

					public void quxiao() {
						if (showView != null && showView.dlg != null) {
							showView.dlg.dismiss();

						}

					}

					@Override
					public void queding(String shezhixin, int position000) {

						if (showView != null && showView.dlg != null) {
							showView.dlg.dismiss();

						}

						  genxin_genggainame(shezhixin);

					}

				});

		showView.showDialog2(mbindDialog_view);
		}
	}
	
	/** 给通道设置新的名字 */
	private void setNewnameByPassage(final Context contex2, final String newname,
			Channel channel,final String passage) {

		// Renames one passage of a multi-passage channel in HongwaiManager storage. When the
		// channel has a name, the current passage label comes from DuoTongdaoUtil.getXulieName,
		// which needs passage to be an integer string. A name equal to that label, ignoring case,
		// returns without change. A name already stored for this address, or already used by any
		// row ignoring case, shows a name-exists toast.
		HongwaiManager tesXialaManager = new HongwaiManager();
		String tars = passage;
		
		String itemname = channel.getName();
		
		if(!StringTool.getIsNull(itemname)){
		String deq_name = DuoTongdaoUtil.getXulieName(contex2,channel, Integer.parseInt(tars));
		itemname = deq_name;
		}
		 
		if(newname.equalsIgnoreCase(itemname))
			return;
		  
		if(tesXialaManager.Gethongwai_Name(newname, channel.getAddress())!=0){
			Mytoast.show(contex2, contex2.getResources().getString(R.string.name_exist));
			return;
		}
		boolean isHave = false;
		for (int i = 0; i < list.size(); i++) {
			// A row with a null name gives false here and never counts as a clash.
			if(newname.equalsIgnoreCase((String) list.get(i).get("name"))){
				isHave = true;
			break;
			}
		}
		
		 if(isHave){
			Mytoast.show(contex2, contex2.getResources().getString(R.string.name_exist));
			return;	 
		 }else{
			 
			 try {
				 
				hongwai module_hardware = tesXialaManager.GetHONGwaiByaddrAndPositionID(channel.getAddress(), tars);
				 
				// Updates the record for this address and passage if it exists; otherwise it
				// inserts one.
				if(module_hardware!=null && module_hardware.getId()!=0){
					
					module_hardware.setPositionName(newname);
					tesXialaManager.Update(module_hardware);
			
				}else{
					// The new record id is one more than the largest stored id, so a maximum of 12
					// gives 13.
					int maxid = tesXialaManager.GetMaxId();
					hongwai module_hardware_a = new hongwai();
					module_hardware_a.setId(maxid+1);
					module_hardware_a.setAddress(channel.getAddress());
					module_hardware_a.setPositionID(tars);
					module_hardware_a.setPositionName(newname);
					
					tesXialaManager.add_entity(module_hardware_a);
				}
					
				 // After a successful write it sets Appstore.isgengxin_dengguang, copies the name
				 // into the row at id and rebinds. Any exception is printed and leaves the row
				 // unchanged.
				 Appstore.isgengxin_dengguang = true;
				 list.get(id).put("name", newname);
				 notifyDataSetChanged();

			} catch (Exception e) {
				e.printStackTrace();
			}
		 }
		 
		}

}
