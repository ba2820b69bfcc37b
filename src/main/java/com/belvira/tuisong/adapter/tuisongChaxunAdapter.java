/*
 * Builds the expandable rows of a list view from huilu entries. getView fills a cached holder with
 * name, address, type text, version and a config-comparison label. It then either fills and opens
 * the detail panel from the row's SCNentity or closes it, through toAnimation. setSCN fills that
 * panel and calls setErrorList, which uses getTypestr for the error grid. Tapping a row flips its
 * isIsshowscn flag, clears the flag on all other rows when it turns on, and refreshes the list;
 * the query and download buttons pass the row's address and position to chaxuanListener instead.
 */
package com.belvira.tuisong.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.belvira.R;
import com.belvira.icontrol.component.AslidingGridView;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.tools.MY_Seguan_Tools;
import com.belvira.tools.StringTool;
import com.belvira.tools.commonTool;
import com.belvira.tuisong.activity.SCNTuisongChaxunActivity;
import com.belvira.tuisong.entity.SCNentity;
import com.belvira.tuisong.entity.huilu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class tuisongChaxunAdapter extends BaseAdapter {
	/**
	 * Time in milliseconds of the last click that was let through. It is shared by every row and
	 * button, so one click blocks all others for 500 ms.
	 */
	private long lastClickTime;
	/**
	 * Read once in the constructor; toAnimation uses its width and density to measure the detail
	 * panel.
	 */
	private DisplayMetrics mDisplayMetrics;
	private Context context;
	private ArrayList<huilu> list;

	/**
	 * The context must be non-null because its display metrics are read right away. A null list is
	 * replaced by an empty one.
	 */
	public tuisongChaxunAdapter(ArrayList<huilu> pGpio, Context context) {
		this.context = context;
		mDisplayMetrics = context.getResources().getDisplayMetrics();
		if (pGpio == null) {
			this.list = new ArrayList<huilu>();
		} else {
			this.list = pGpio;
		}
	}

	/**
	 * Replaces the backing list, treating null as empty, and redraws every visible row.
	 */
	public void updata(ArrayList<huilu> pGpio) {
		if (pGpio == null) {
			this.list = new ArrayList<huilu>();
		} else {
			this.list = pGpio;
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (list == null) {
			return 0;
		}
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	/**
	 * Each key in names fills the view id at the same index of ids in R.layout.item_error: "name"
	 * fills the name view, "leixing" the type view, "dizhi" the address view.
	 */
	private int[] ids = { R.id.saomiaoitem_name_TV, R.id.saomiaoitem_leixing_TV, R.id.saomiaoitem_dizhi_TV };
	private String[] names = { "name", "leixing", "dizhi" };

	/**
	 * Rebinds every field on each call because recycled rows keep whatever the previous position
	 * set. Views hidden on one branch are explicitly shown on the other.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		houdview houdview = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_tuisong_chaxun, null);
			houdview = new houdview();
			houdview.tuisong_item_LL = (LinearLayout) convertView.findViewById(R.id.tuisong_item_LL);
			houdview.saomiaoitem_name_TV = (TextView) convertView.findViewById(R.id.saomiaoitem_name_TV);
			houdview.saomiaoitem_leixing_TV = (TextView) convertView.findViewById(R.id.saomiaoitem_leixing_TV);
			houdview.saomiaoitem_dizhi_TV = (TextView) convertView.findViewById(R.id.saomiaoitem_dizhi_TV);
			houdview.tuisong_chaxun_BT = (Button) convertView.findViewById(R.id.tuisong_chaxun_BT);
			houdview.chaxunxitong_BT = (Button) convertView.findViewById(R.id.chaxunxitong_BT);
			houdview.saomiaoitem_IV = (TextView) convertView.findViewById(R.id.saomiaoitem_IV);
			houdview.saomiaoitem_ver_TV = (TextView) convertView.findViewById(R.id.saomiaoitem_ver_TV);
			houdview.peizhi_duibi_TV = (TextView) convertView.findViewById(R.id.peizhi_duibi_TV);

			houdview.item_show_LL = (LinearLayout) convertView.findViewById(R.id.item_show_LL);
			houdview.yichangshebei_GV = (com.belvira.icontrol.component.AslidingGridView) convertView.findViewById(R.id.yichangshebei_GV);
			houdview.xitongshowLL = (LinearLayout) convertView.findViewById(R.id.xitongshowLL);
			houdview.tishixiaoxi_TV = (TextView) convertView.findViewById(R.id.tishixiaoxi_TV);
			houdview.zhukongJiedian_TV = (TextView) convertView.findViewById(R.id.zhukongJiedian_TV);
			houdview.zhuangtai_TV = (TextView) convertView.findViewById(R.id.zhuangtai_TV);

			houdview.beijings_LL = (LinearLayout) convertView.findViewById(R.id.beijings_LL);
			houdview.zhuti_LL = (LinearLayout) convertView.findViewById(R.id.zhuti_LL);

			houdview.chaxun_TV = (TextView) convertView.findViewById(R.id.chaxun_TV);
			houdview.config_TV = (TextView) convertView.findViewById(R.id.config_TV);
			houdview.xitong_TV = (TextView) convertView.findViewById(R.id.xitong_TV);

			houdview.xiazai_BT = (Button) convertView.findViewById(R.id.xiazai_BT);

			houdview.yichangbiaoti_TV = (TextView) convertView.findViewById(R.id.yichangbiaoti_TV);
			houdview.weicunchu_TV = (TextView) convertView.findViewById(R.id.weicunchu_TV);

			// The holder is stored under a keyed tag rather than the plain tag. The row's other
			// tag keys, btnKey1 and btnKey2, hold the panel and the position.
			convertView.setTag(R.id.name_item_kongzhi_TV, houdview);
		} else {
			houdview = (com.belvira.tuisong.adapter.tuisongChaxunAdapter.houdview) convertView.getTag(R.id.name_item_kongzhi_TV);
		}
		final huilu m = list.get(position);
		// The type text is parsed only when commonTool.getIsNull returns false. It must then hold
		// a decimal integer, or Integer.parseInt throws. The integer is turned into lowercase hex
		// for MY_Seguan_Tools; for example "255" becomes 255 and then "ff".
		if (!commonTool.getIsNull(m.getLeixing())) {

			int type = Integer.parseInt(m.getLeixing());
			if (MY_Seguan_Tools.isSeGuang(Integer.toHexString(type))) {
				houdview.saomiaoitem_dizhi_TV.setText(MY_Seguan_Tools.getTypeStr(Integer.toHexString(type)));
			} else {
				houdview.saomiaoitem_dizhi_TV.setText("" + ChannelType.GetChannelType_String(context, type));
			}
		} else {
			houdview.saomiaoitem_dizhi_TV.setText("");
		}

		// A shown row gets its detail panel filled first and is then opened. Other rows are closed
		// without filling, so a closed panel may still hold an earlier row's data.
		if (m.isIsshowscn()) {
			setSCN(m.getScNentity(), houdview);
			toAnimation(houdview.item_show_LL, true, position);

		} else {
			toAnimation(houdview.item_show_LL, false, position);

		}
		// Config type 0 hides the label. Type 1 shows the matching text in green, and type 2 the
		// mismatch text in maroon. Any other value shows the label with whatever text and colour
		// it already had.
		if (m.getConfig_type() == 0) {
			houdview.peizhi_duibi_TV.setVisibility(View.GONE);
		} else {
			houdview.peizhi_duibi_TV.setVisibility(View.VISIBLE);
			if (m.getConfig_type() == 1) {
				houdview.peizhi_duibi_TV.setText(R.string.StrWenjianDuibiYizhi);
				houdview.peizhi_duibi_TV.setTextColor(context.getResources().getColor(R.color.lvse));
			} else if (m.getConfig_type() == 2) {
				houdview.peizhi_duibi_TV.setText(R.string.StrWenjianDuibiBuyizhi);
				houdview.peizhi_duibi_TV.setTextColor(context.getResources().getColor(R.color.maroon));
			}
		}

		// For type 1 the name may get the main-node suffix when zhikongFlag is 1, and the title
		// and version views are hidden. For other types those views depend on biaoti and ver.
		if (m.type == 1) {
			if (m.zhikongFlag == 1) {
				houdview.saomiaoitem_name_TV.setText("" + m.getName() + "(" + context.getResources().getString(R.string.StrZhujiedian) + ")");

			} else {
				houdview.saomiaoitem_name_TV.setText("" + m.getName());
			}
			houdview.saomiaoitem_IV.setVisibility(View.GONE);
			houdview.saomiaoitem_ver_TV.setVisibility(View.GONE);
		} else {
			houdview.saomiaoitem_name_TV.setText("" + m.getName());
			if (!StringTool.getIsNull(m.biaoti)) {
				houdview.saomiaoitem_IV.setVisibility(View.VISIBLE);

				// The comparison ignores case against the localized str_did_add text. A match
				// drops the bottom padding of the type text and greys the title; any other title
				// adds 10 px padding and turns it green.
				if (context.getResources().getString(R.string.str_did_add).equalsIgnoreCase(m.biaoti)) {
					houdview.saomiaoitem_dizhi_TV.setPadding(0, 0, 0, 0);
					houdview.saomiaoitem_IV.setTextColor(context.getResources().getColor(R.color.huise));
				} else {
					houdview.saomiaoitem_dizhi_TV.setPadding(0, 0, 0, 10);
					houdview.saomiaoitem_IV.setTextColor(context.getResources().getColor(R.color.lvse));
				}
				houdview.saomiaoitem_IV.setText("" + m.biaoti);
			} else {
				houdview.saomiaoitem_IV.setVisibility(View.GONE);
			}
			if (!StringTool.getIsNull(m.ver)) {
				houdview.saomiaoitem_ver_TV.setText("(" + m.ver + ")");
				houdview.saomiaoitem_ver_TV.setVisibility(View.VISIBLE);
			} else {
				houdview.saomiaoitem_ver_TV.setVisibility(View.GONE);

			}

		}
		// The view named leixing receives getDizhi(); ids and names in this file do not line up
		// with their text.
		houdview.saomiaoitem_leixing_TV.setText("" + m.getDizhi());

		// Positions are stored on the buttons at bind time so the shared listener can find out
		// which row was clicked.
		houdview.tuisong_chaxun_BT.setTag(position);
		houdview.chaxunxitong_BT.setTag(position);// 查询
		houdview.xiazai_BT.setTag(position);// 下载
		View.OnClickListener mOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A click within 500 ms of the last accepted one, on any row, is dropped before
				// the switch.
				if (isFastDoubleClick()) {
					return;
				}
				switch (v.getId()) {
				case R.id.chaxunxitong_BT:
					final int position2 = (Integer) v.getTag();
					if (chaxuanListener != null) {
						chaxuanListener.chaxun(list.get(position2).getDizhi(), position2);
					}

					break;

				case R.id.tuisong_item_LL:// 整个item
					int postion = (Integer) v.getTag(R.id.btnKey2);
					LinearLayout item_show_LL = (LinearLayout) v.getTag(R.id.btnKey1);
					// Toggles the tapped row. If it is now shown, every other row's flag is
					// cleared. Example: row 2 is open and row 5 is tapped, so row 5 becomes true,
					// row 2 becomes false, and notifyDataSetChanged makes getView close row 2 and
					// open row 5.
					list.get(postion).setIsshowscn(!list.get(postion).isIsshowscn());

					// only one item stays expanded
					for (int i = 0; i < list.size(); i++) {
						if (list.get(postion).isIsshowscn()) {
							if (i != postion) {
								list.get(i).setIsshowscn(false);
							}
						}
					}

					tuisongChaxunAdapter.this.notifyDataSetChanged();
					break;

				// Both buttons call xiazai with type 0 and the address read from the current list
				// at the stored position.
				case R.id.tuisong_chaxun_BT:// 下载
				case R.id.xiazai_BT:

					final int position = (Integer) v.getTag();

					if (chaxuanListener != null) {
						chaxuanListener.xiazai(list.get(position).getDizhi(), position, 0);
					}
					break;

				default:
					break;
				}

			}
		};

		// The row keeps its panel and position in keyed tags because the single click listener is
		// created per getView call, and it needs this row's position.
		houdview.tuisong_item_LL.setTag(R.id.btnKey1, houdview.item_show_LL);
		houdview.tuisong_item_LL.setTag(R.id.btnKey2, position);

		houdview.tuisong_item_LL.setOnClickListener(mOnClickListener);

		houdview.tuisong_chaxun_BT.setOnClickListener(mOnClickListener);
		houdview.chaxunxitong_BT.setOnClickListener(mOnClickListener);
		houdview.xiazai_BT.setOnClickListener(mOnClickListener);

		return convertView;

	}

	/**
	 * Returns at once when the panel is null or already in the requested state, so repeated
	 * getView calls do not scroll again. Otherwise it measures the panel, sets its visibility, and
	 * when opening scrolls the activity's list so the row sits 1 px from the top over 300 ms.
	 */
	private void toAnimation(final LinearLayout view, boolean isShow, int postion) {
		if (view == null || (isShow ? view.getVisibility() == View.VISIBLE : view.getVisibility() == View.GONE)) {
			return;
		}

		// Width is the screen width less 10 dp. For example, 1080 px at density 3 gives 1080 − 30
		// = 1050 px exactly, with unlimited height.
		view.measure(View.MeasureSpec.makeMeasureSpec((int) (mDisplayMetrics.widthPixels - mDisplayMetrics.density * 10), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.UNSPECIFIED);
		final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();

		if (isShow) {
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.GONE);
		}

		if (isShow) {
			// Reaches the list view through a static activity field. The scroll is skipped when
			// either that field or its list view is null.
			if (SCNTuisongChaxunActivity.activity != null && SCNTuisongChaxunActivity.activity.listview_id != null) {
				SCNTuisongChaxunActivity.activity.listview_id.smoothScrollToPositionFromTop(postion, 1, 300);
			}
		}

	}

	/**
	 * Holder with every view looked up once per inflated row, so getView does not call
	 * findViewById again on recycled rows.
	 */
	class houdview {
		private LinearLayout tuisong_item_LL;
		private TextView saomiaoitem_name_TV;
		private TextView saomiaoitem_leixing_TV;
		private TextView saomiaoitem_dizhi_TV;
		private TextView saomiaoitem_ver_TV;

		private TextView peizhi_duibi_TV;

		private TextView saomiaoitem_IV;// 标题
		private LinearLayout item_show_LL;

		private AslidingGridView yichangshebei_GV;

		private LinearLayout xitongshowLL;
		private LinearLayout zhuti_LL;
		private LinearLayout beijings_LL;

		private TextView tishixiaoxi_TV;

		private TextView zhukongJiedian_TV;
		private TextView zhuangtai_TV;// 状态

		private TextView chaxun_TV;
		private TextView config_TV;
		private TextView xitong_TV;

		private TextView yichangbiaoti_TV;
		private TextView weicunchu_TV;

		private Button tuisong_chaxun_BT;

		private Button chaxunxitong_BT;

		private Button xiazai_BT;

	}

	/**
	 * 双击处理类
	 */
	public boolean isFastDoubleClick() {
		// Returns true when less than 500 ms have passed since the last accepted click. Only
		// accepted clicks move lastClickTime, so rejected taps do not extend the window; for
		// example, clicks at 0, 300 and 600 ms pass at 0 and 600.
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (timeD < 500) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/**
	 * With an entity, fills the config state, run state and either the status block or a hint line
	 * built from getAddr(). Without one, it hides only the hint and clears the main-node text. It
	 * always ends in setErrorList, which returns early for null.
	 */
	private void setSCN(SCNentity scNentity, houdview houdview2) {
		if (scNentity != null) {
			houdview2.xiazai_BT.setText(R.string.StrDuibiPeizhi);
			// Default text and grey colour cover any con_f other than "00" to "04". Codes "02" to
			// "04" change only the text and keep the grey.
			if (scNentity.getCon_f() == null) {
				houdview2.config_TV.setVisibility(View.INVISIBLE);
			} else {
				houdview2.config_TV.setVisibility(View.VISIBLE);
				String con_f = scNentity.getCon_f();
				String pString = context.getResources().getString(R.string.StrYouxiao);
				int mcolor = context.getResources().getColor(R.color.bi_7B7F92);
				if ("00".equalsIgnoreCase(con_f)) {
					pString = context.getResources().getString(R.string.StrYouxiao);
					mcolor = context.getResources().getColor(R.color.lvse);
				} else if ("01".equalsIgnoreCase(con_f)) {
					pString = context.getResources().getString(R.string.StrWuxiao);
					mcolor = context.getResources().getColor(R.color.maroon);
				} else if ("02".equalsIgnoreCase(con_f)) {
					pString = context.getResources().getString(R.string.StrZhengzaiBeiduqu);
				} else if ("03".equalsIgnoreCase(con_f)) {
					pString = context.getResources().getString(R.string.StrZhengzaiTuisong);
				} else if ("04".equalsIgnoreCase(con_f)) {
					pString = context.getResources().getString(R.string.StrChongfuTuisong);
				}
				houdview2.config_TV.setTextColor(mcolor);
				houdview2.config_TV.setText(pString);
			}
			// A run state other than null, "00" or "01" leaves the system text as the recycled
			// view had it.
			if (scNentity.getRun_s() == null) {
				houdview2.xitong_TV.setVisibility(View.INVISIBLE);
			} else if ("00".equalsIgnoreCase(scNentity.getRun_s())) {
				houdview2.xitong_TV.setVisibility(View.VISIBLE);
				houdview2.xitong_TV.setText(R.string.StrWeiyunxing);
				houdview2.xitong_TV.setTextColor(context.getResources().getColor(R.color.maroon));
			} else if ("01".equalsIgnoreCase(scNentity.getRun_s())) {
				houdview2.xitong_TV.setVisibility(View.VISIBLE);
				houdview2.xitong_TV.setTextColor(context.getResources().getColor(R.color.lvse));
				houdview2.xitong_TV.setText(R.string.StrYunxing);
			}

			// Only scn_flag "01" shows the status block. Any status but "00" paints it maroon, so
			// a null status also counts as the non-"00" case.
			if ("01".equalsIgnoreCase(scNentity.getScn_flag())) {
				houdview2.xitongshowLL.setVisibility(View.VISIBLE);
				houdview2.zhuti_LL.setVisibility(View.VISIBLE);
				houdview2.beijings_LL.setVisibility(View.VISIBLE);
				houdview2.tishixiaoxi_TV.setVisibility(View.GONE);
				// 00正常 01, 异常
				if ("00".equalsIgnoreCase(scNentity.getStatus())) {
					houdview2.beijings_LL.setBackgroundColor(context.getResources().getColor(R.color.lvse));
					houdview2.zhuangtai_TV.setText(R.string.ui_zhengchang);
				} else {
					houdview2.beijings_LL.setBackgroundColor(context.getResources().getColor(R.color.maroon));
					houdview2.zhuangtai_TV.setText(R.string.ui_yichang);
				}
				if (!StringTool.getIsNull(scNentity.getMain_addr())) {
					houdview2.zhukongJiedian_TV.setText(scNentity.getMain_addr());
				}

			} else {

				houdview2.xitongshowLL.setVisibility(View.VISIBLE);
				houdview2.beijings_LL.setVisibility(View.GONE);
				houdview2.zhuti_LL.setVisibility(View.GONE);
				houdview2.tishixiaoxi_TV.setVisibility(View.VISIBLE);
				houdview2.tishixiaoxi_TV.setText(scNentity.getAddr() + " "
						+ context.getResources().getString(R.string.ui_huilu_weichuyu_scn));
			}

		} else {
			houdview2.tishixiaoxi_TV.setVisibility(View.GONE);
			if (houdview2.xitongshowLL.getVisibility() == View.VISIBLE) {
				houdview2.zhukongJiedian_TV.setText("");
			}
		}
		setErrorList(scNentity, houdview2);
	}

	/**
	 * 对比异常列表 gridview显示
	 */
	private void setErrorList(SCNentity scNentity, houdview houdview2) {
		// A null entity leaves the grid, title and empty-text views as the recycled row had them.
		if (scNentity == null) {
			return;
		}

		List<Map<String, String>> data = new ArrayList<>();

		List<Channel> errorlist = scNentity.getErrorlist();
		if (errorlist != null) {
			for (int i = 0; i < errorlist.size(); i++) {
				Map<String, String> map = new HashMap<String, String>();
				map.put(names[0], errorlist.get(i).getName());
				String typestr = getTypestr(errorlist.get(i).getChannelType());
				map.put(names[1], "" + typestr);
				map.put(names[2], "" + errorlist.get(i).getAddress());
				data.add(map);
			}

		}
		// A new SimpleAdapter is built on every bind, even when the error list is null, in which
		// case it gets an empty data list.
		SimpleAdapter mSimpleAdapter = new SimpleAdapter(context, data, R.layout.item_error, names, ids);
		houdview2.yichangshebei_GV.setAdapter(mSimpleAdapter);
		// 00正常 01, 异常
		if ("00".equalsIgnoreCase(scNentity.getStatus())) {
			houdview2.yichangbiaoti_TV.setVisibility(View.GONE);
			houdview2.weicunchu_TV.setVisibility(View.GONE);
			houdview2.yichangshebei_GV.setVisibility(View.GONE);
		} else {
			// A non-"00" status always shows the title. An empty error list shows the empty text
			// in place of the grid.
			houdview2.yichangbiaoti_TV.setVisibility(View.VISIBLE);
			if (data.size() == 0) {
				houdview2.weicunchu_TV.setVisibility(View.VISIBLE);
				houdview2.yichangshebei_GV.setVisibility(View.GONE);
			} else {
				houdview2.weicunchu_TV.setVisibility(View.GONE);
				houdview2.yichangshebei_GV.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * Starts from the decimal number as text. For an isSeGuang type with getnum returning {1, 2},
	 * the result is "100K-200K". Otherwise it uses the channel-type string and falls back to the
	 * sensor-type string.
	 */
	private String getTypestr(int type) {
		// 回路类型
		String typestr = type + "";
		if (MY_Seguan_Tools.isSeGuang(Integer.toHexString(type))) {
			int[] num = MY_Seguan_Tools.getnum(Integer.toHexString(type));
			if (num != null) {
				typestr = num[0] + "00K-" + num[1] + "00K";
			}
		} else {
			typestr = "" + ChannelType.GetChannelType_String(context, type);
			// Because of the "" prefix the text cannot be null, so the fallback runs only for an
			// empty channel-type string.
			if (typestr == null || "".equals(typestr)) {
				typestr = "" + SensorType.GetSensorType_String(context, type);
			}
		}
		return typestr;
	}

	/**
	 * Receiver for button clicks. It is checked for null before each call, so clicks do nothing
	 * until it is set.
	 */
	private chaxuanListener chaxuanListener;

	public void setChaxuanListener(chaxuanListener chaxuanListener) {
		this.chaxuanListener = chaxuanListener;
	}

	/**
	 * chaxun gets the query-button clicks; xiazai gets both download-button clicks, always with
	 * type 0 from this adapter.
	 */
	public interface chaxuanListener {
		public void chaxun(String address, int position);

		public void xiazai(String address, int position, int type);

	}

}
