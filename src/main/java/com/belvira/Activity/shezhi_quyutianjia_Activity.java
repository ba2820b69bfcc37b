/*
 * Creates or edits an area record, either in the regular area store or, when the intent's type is
 * 1, in a separate store kept by CTAreaManager. onCreate runs init (views and managers), click
 * (listeners) and initData (intent extras, grid contents and prefilled fields) in that order,
 * because each later step uses views and managers made by the earlier ones. The title bar's save
 * button validates the form and calls addArea. addArea checks the name, computes id and order,
 * writes the record through the matching manager, sets the shared update flag and returns the
 * entered name and description to the caller. The popup from showtankuang and the initial value
 * dialog write their choices into TextViews that the save check and addArea read later.
 */
package com.belvira.Activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.belvira.R;
import com.belvira.adapter.shezhi_quyutianjia_adapter;
import com.belvira.entity.tianjiahuilu_entity;
import com.belvira.icontrol.businesslogic.AreaManager;
import com.belvira.icontrol.businesslogic.CTAreaManager;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.utilities.General;
import com.belvira.icontrol.utilities.UP_version;
import com.belvira.listener.TitleBarListener;
import com.belvira.state.Appstore;
import com.belvira.tools.MY_Seguan_Tools;
import com.belvira.tools.StringTool;
import com.belvira.tools.commonTool;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.tools.XuniKaiguanTools;
import com.belvira.ui.TitleBarUI;

import java.util.ArrayList;
import java.util.List;

public class shezhi_quyutianjia_Activity extends jichuActivity implements
		OnClickListener {
	private EditText quyumingcheng_ET, quyumiaoshu_ET;
	private GridView lujing_GV;
	private ArrayList<tianjiahuilu_entity> list;
	private shezhi_quyutianjia_adapter adapter;
	private ArrayList<String> huilulist;
	private ImageView fuxuankuang_tianjia_IV;
	/**
	 * Select-all state toggled by quanxuan; it flips even when no adapter is set yet.
	 */
	private boolean isquanxuan = false;
	private TitleBarUI titleBarUI;
	private TextView saomiao_shangdianTV;
	// 上点
	private LinearLayout saomiao_shangdian_zhuLL, saomiao_shangdianLL;
	private ImageView saomiao_shangdianIV;
	// 初始值
	private TextView saomiao_ChushiZhiTV;
	private LinearLayout ChushiZhi_LL, biaotiLL, zhuLL;
	private String name = "", text = "";
	private List<Channel> Zilist;// 模块的回路

	private AreaManager areaManager;
	private CTAreaManager ctAreaManager;
	private ChannelManager channelManager;

	/**
	 * -1, the default when the extra is missing, means a new area; any other value makes addArea
	 * load and update that area through areaManager.
	 */
	int areaid;
	/**
	 * Read from the intent in initData; 1 switches storage to ctAreaManager and shows the type and
	 * initial value row, while any other value uses areaManager.
	 */
	private int type = -1;
	private List<Channel> leixinglist;// 模块的种类列表
	/**
	 * Index into leixinglist of the entry last picked in the popup; stays -1 until a pick is made.
	 */
	private int leixingid = -1;// 种类的id 0表示第一个

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shezhi_tianjiaquyu);
		init();
		click();
		initData();
	}

	private void init() {
		initTitle();
		quyumingcheng_ET = (EditText) findViewById(R.id.quyumingcheng_ET);
		quyumiaoshu_ET = (EditText) findViewById(R.id.quyumiaoshu_ET);
		lujing_GV = (GridView) findViewById(R.id.lujing_GV);
		quanxian_LL = (LinearLayout) findViewById(R.id.quanxian_LL);
		fuxuankuang_tianjia_IV = (ImageView) findViewById(R.id.fuxuankuang_tianjia_IV);
		saomiao_shangdian_zhuLL = (LinearLayout) findViewById(R.id.saomiao_shangdian_zhuLL);
		saomiao_shangdianLL = (LinearLayout) findViewById(R.id.saomiao_shangdianLL);
		saomiao_shangdianTV = (TextView) findViewById(R.id.saomiao_shangdianTV);
		saomiao_shangdianIV = (ImageView) findViewById(R.id.saomiao_shangdianIV);

		saomiao_ChushiZhiTV = (TextView) findViewById(R.id.saomiao_ChushiZhiTV);

		ChushiZhi_LL = (LinearLayout) findViewById(R.id.ChushiZhi_LL);
		biaotiLL = (LinearLayout) findViewById(R.id.biaotiLL);
		zhuLL = (LinearLayout) findViewById(R.id.zhuLL);
		areaManager = new AreaManager();
		ctAreaManager = new CTAreaManager();
		channelManager = new ChannelManager();
	}

	private void initTitle() {
		titleBarUI = (TitleBarUI) findViewById(R.id.shezhi_huilutianjia_TB);
		titleBarUI.setZhongjianText(getResources().getString(
				R.string.title_add_area));
		titleBarUI.setLeftImageResources(R.drawable.fanhui);
		titleBarUI.setRighttImageResources(R.drawable.baocun);
		titleBarUI.setListener(new TitleBarListener() {

			@Override
			public void zuobian() {
				finish();
			}

			@Override
			public void zhongjian() {

			}

			@Override
			public void youbian() {
				// name and text keep the raw field contents and are sent back as the result later,
				// while addArea re-reads the name field and trims it itself.
				name = quyumingcheng_ET.getText().toString();
				text = quyumiaoshu_ET.getText().toString();
				huilulist = new ArrayList<String>();
				// Collects the names of the grid entries marked as selected.
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).isxuanzhong) {
						huilulist.add("" + list.get(i).name);
					}
				}
				// 空判断
				if (commonTool.getIsNull(name)) {
					showToast(getResources().getString(
							R.string.act_area_editnamewarn), 0);
					return;
				} else if (General.GetStringLength(name) > 30) {
					showToast(getString(R.string.act_add_name_length_limit_warning));
					return;
				}
				// In type 1 mode, both the type field and the initial value field must hold text
				// before saving.
				if (type == 1) {
					if (commonTool.getIsNull(saomiao_shangdianTV.getText()
							.toString().trim())) {
						showToast(getBaseContext(), getResources().getString(
								R.string.str_choose_temperature_type));
						return;
					} else if (commonTool.getIsNull(saomiao_ChushiZhiTV
							.getText().toString().trim())) {
						showToast(getBaseContext(), getResources().getString(
								R.string.str_choose_temperature_starting_value));
						return;
					}
				}

				addArea();

			}
		});
	}

	private void click() {
		fuxuankuang_tianjia_IV.setOnClickListener(this);

		saomiao_shangdianTV.setOnClickListener(this);
		ChushiZhi_LL.setOnClickListener(this);

		biaotiLL.setOnClickListener(this);

	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		areaid = intent.getIntExtra("areaid", -1);

		if (intent.getStringExtra("changjingtitle") != null) {
			titleBarUI.setZhongjianText(""
					+ intent.getStringExtra("changjingtitle"));
		}
		list = new ArrayList<tianjiahuilu_entity>();
		// The grid is filled with six fixed entries, all unselected.
		for (int i = 0; i < 6; i++) {
			list.add(new tianjiahuilu_entity("卧室-" + (i + 1), false));
		}
		adapter = new shezhi_quyutianjia_adapter(this, list);
		lujing_GV.setAdapter(adapter);

		type = intent.getIntExtra("type", -1);// 1返回是温度
		// leixinglist is built only in this branch, and the row that opens the type popup is shown
		// only here.
		if (type == 1) {
			saomiao_shangdian_zhuLL.setVisibility(View.VISIBLE);
			leixinglist = new ArrayList<Channel>();
			// 从数据库取种类
			List<Channel> list = channelManager.GetAllChannels();
			for (Channel channel : list) {
				// Types are compared as hex strings from Integer.toHexString. The first channel of
				// each accepted type is kept and renamed; for example, accepted channels with
				// types A, A, B give two entries.
				String typeHex = Integer.toHexString(channel.getChannelType());
				if (MY_Seguan_Tools.isSeGuang(typeHex)) {
					channel.setName(MY_Seguan_Tools.getTypeStr(typeHex));
					boolean b = true;
					for (Channel a : leixinglist) {
						if (a.getChannelType() == channel.getChannelType()) {
							b = false;
						}
					}
					if (b) {
						leixinglist.add(channel);
					}
				}
			}

		} else {
			saomiao_shangdian_zhuLL.setVisibility(View.GONE);
			Area area = areaManager.GetArea(areaid);
			// An areaId of 0 from GetArea is taken to mean no stored area, so only the default
			// initial value is shown. Otherwise the stored initial value, or the default when it
			// is blank, is shown and the stored name is filled in.
			if (area.getAreaId() != 0) {
				String initialct = area.getInitialct();
				if (StringTool.getIsNull(initialct)) {
					initialct = "2dc8";
				}
				MY_Seguan_Tools.setStateOnText(saomiao_ChushiZhiTV,
						initialct);
				quyumingcheng_ET.setText(area.getName());
			} else {
				MY_Seguan_Tools.setStateOnText(saomiao_ChushiZhiTV,
						"2dc8");
			}
		}
		// Focus goes to the name field last, after all the prefilling.
		quyumingcheng_ET.setFocusable(true);
		quyumingcheng_ET.setFocusableInTouchMode(true);
		quyumingcheng_ET.requestFocus();
	}

	@Override
	public void refreshTitle() {
		super.refreshTitle();
		titleBarUI.setBeijing();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 全选
		case R.id.fuxuankuang_tianjia_IV:
			quanxuan();
			break;
		// 上电类型
		case R.id.saomiao_shangdianTV:
			showtankuang(leixinglist, saomiao_shangdianTV, saomiao_shangdianIV,
					1);
			break;
		// 初始值
		case R.id.ChushiZhi_LL:
			shezhiChushizhi();
			break;

		case R.id.biaotiLL:
			// The header row collapses and expands the section below it.
			if (zhuLL.getVisibility() == View.VISIBLE) {
				zhuLL.setVisibility(View.GONE);
			} else {
				zhuLL.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 弹出色温选择框
	 */
	private void shezhiChushizhi() {
		// Builds a one-entry list whose channel type comes from MY_Seguan_Tools.getType(30, 60)
		// and hands it, with the screen width, to the dialog that fills saomiao_ChushiZhiTV.
		List<Channel> list = new ArrayList<>();
		Channel channel=new Channel();
		channel.setChannelType(MY_Seguan_Tools.getType(30, 60));
		list.add(channel);
		MY_Seguan_Tools.ShowTishiChushizhi(this, getWindowManager()
				.getDefaultDisplay().getWidth(),list, saomiao_ChushiZhiTV);
	}

	private void quanxuan() {
		// Flips the flag, pushes it to every grid entry through the adapter and swaps the checkbox
		// icon to match.
		isquanxuan = !isquanxuan;
		if (adapter != null) {
			adapter.updataall(isquanxuan);

			if (isquanxuan) {
				fuxuankuang_tianjia_IV.setImageResource(R.drawable.duigou);
			} else {
				fuxuankuang_tianjia_IV.setImageResource(R.drawable.fuxuankuang);
			}
		}

	}

	/**
	 * 添加区域
	 * 
	 * 
	 */
	private void addArea() {
		int orders = 0;
		// The name is trimmed here, so leading and trailing spaces count neither toward the
		// 30-character limit nor in the duplicate checks.
		String areaName = quyumingcheng_ET.getText().toString().trim();
		String areaDescription = quyumiaoshu_ET.getText().toString();
		String Other = getString(R.string.act_area_other);

		if (areaName.length() > 30) {
			Toast.makeText(
					shezhi_quyutianjia_Activity.this,
					getString(R.string.act_add_name_length_limit_warning),
					Toast.LENGTH_SHORT).show();
			return;
		}
		List<Area> allAreas = null;
		// In type 1 the duplicate check runs on every save; otherwise it runs only when adding, so
		// an edited area may keep its own name.
		if (type == 1) {
			allAreas = ctAreaManager.GetAllAreas();
			boolean isExist = ctAreaManager.AreaContainAreaName(areaName);
			if (isExist) {
				Toast.makeText(shezhi_quyutianjia_Activity.this,
						getString(R.string.name_exist), Toast.LENGTH_SHORT)
						.show();
				quyumingcheng_ET.setText("");
				return;
			}
		} else {
			allAreas = areaManager.GetAllAreas();
			if (areaid == -1) {
				boolean isExist = areaManager.AreaContainAreaName(areaName);
				if (isExist) {
					Toast.makeText(shezhi_quyutianjia_Activity.this,
							getString(R.string.name_exist), Toast.LENGTH_SHORT)
							.show();
					quyumingcheng_ET.setText("");
					return;
				}
			}

		}

		// An empty name, or one equal to the localized other label, is rejected only after the
		// duplicate checks have run.
		if (areaName.equals("") || areaName.equals(Other)) {
			Toast.makeText(shezhi_quyutianjia_Activity.this,
					R.string.act_area_editnamewarn, Toast.LENGTH_LONG).show();
			return;
		}// 如果姓名重复，提示错误不让命名。
		// A new area gets a second exact-match scan over allAreas and an order one above that of
		// the first listed area, or 1 when none exist; for example, if the first area has orders
		// 4, the new one gets 5.
		if (areaid == -1) {
			boolean same = false;
			if (orders == 0) {
				for (int i = 0; i < allAreas.size(); i++) {
					if (areaName.equals(allAreas.get(i).getName().toString())) {
						same = true;
						break;
					}
				}
			}
			if (same) {
				Toast.makeText(shezhi_quyutianjia_Activity.this,
						R.string.act_area_addwarning, Toast.LENGTH_SHORT)
						.show();
				quyumingcheng_ET.setText("");
				return;
			}

			if (!(allAreas != null && allAreas.size() > 0)) {
				orders = 1;
			} else {
				orders = allAreas.get(0).getOrders() + 1;

			}
		}
		addArea(areaName, areaDescription, orders);

		// After saving, UP_version_save is called and the shared flag Appstore.isgengxin_dengguang
		// is set to true.
		UP_version.UP_version_save(this);
		{// 增加刷新区域的概念。
			Appstore.isgengxin_dengguang = true;
		}

		Intent intent = new Intent();
		// Returns the untrimmed name and description captured by the save button, not the trimmed
		// areaName.
		intent.putExtra("name", name);
		intent.putExtra("text", text);

		setResult(RESULT_OK, intent);
		finish();
	}

	private void addArea(String areaName, String description, int orders) {
		// A new id is one above the current maximum of the store in use, and a throwing GetMaxId
		// counts as 0; a maximum of 7 gives id 8, a failure gives 1.
		int MaxAreaId = 0;
		try {
			if (type == 1) {
				MaxAreaId = ctAreaManager.GetMaxId();
			} else {
				MaxAreaId = areaManager.GetMaxId();
			}
		} catch (Exception e) {
			MaxAreaId = 0;
		}
		Area area = new Area();
		if (areaid != -1) {
			// Editing always loads the area from areaManager, whatever the type.
			area = areaManager.GetArea(areaid);

		} else {
			area.setAreaId(MaxAreaId + 1);
			area.setOrders(orders);
			area.setChannels(new ArrayList<>());
			area.setChannelItems(new ArrayList<>());
			area.setAreaSensorItems(new ArrayList<>());
		}
		area.setName(areaName);
		area.setDescription(description);
		String text = MY_Seguan_Tools
				.getStateByText(saomiao_ChushiZhiTV);
		// A displayed value that contains "%" is stored as the fixed default string instead of the
		// parsed text.
		if (text.contains("%")) {
			text="2dc8";
		}
		area.setInitialct(text);
		area.setAddr(XuniKaiguanTools.getVirtualAddr());

		// Edits are saved through areaManager; new areas go to ctAreaManager when type is 1 and to
		// areaManager otherwise.
		if (areaid != -1) {
			areaManager.UpdateArea(area);
		} else if (type == 1) {
			ctAreaManager.AddArea(area);
		} else {
			areaManager.AddArea(area);
		}

		adapter.notifyDataSetChanged();

	}

	private LinearLayout quanxian_LL;

	/**
	 * 显示弹框
	 */
	private void showtankuang(final List<Channel> list, final View views,
			final View view, final int leixing) {
		Animation rotateAnimation = AnimationUtils.loadAnimation(this,
				R.anim.rotale_left);
		// The arrow view rotates one way when the popup opens and back in onDismiss.
		view.startAnimation(rotateAnimation);

		LayoutInflater inflater = LayoutInflater.from(this);

		View inflate = inflater.inflate(R.layout.dialog_shouye_changyong, null);

		LinearLayout neirong_LL = (LinearLayout) inflate
				.findViewById(R.id.neirong_LL);
		neirong_LL.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			View inflate2 = inflater.inflate(R.layout.dialog_shouye_changyong_item, null);
			TextView tv=(TextView) inflate2.findViewById(R.id.item_TV);
			String str="";
			tv.setText(str + list.get(i).getName());
			neirong_LL.addView(inflate2);
		}
		// The popup holds one row per list entry and takes the anchor's width. Its negative y
		// offset equal to the anchor's height places it over the anchor rather than below it.
		final PopupWindow pop = new PopupWindow(inflate, views.getWidth(),
				LayoutParams.WRAP_CONTENT, true);
		// 设置该属性，就点击外部可以关闭
		pop.setBackgroundDrawable(new BitmapDrawable());
		// The background drawable set just above is what lets outside touches dismiss the popup on
		// older platform versions.
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pop.showAsDropDown(views, inflate.getMeasuredWidth(),
				-views.getHeight());

		pop.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				Animation rotateAnimation = AnimationUtils.loadAnimation(
						shezhi_quyutianjia_Activity.this, R.anim.rotale_right);
				view.startAnimation(rotateAnimation);

			}
		});

		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each row's tag is its list index, set by the loop at the end of this method
				// before any click can arrive.
				int id = (Integer) v.getTag();
				switch (leixing) {
				case 1:
					// For leixing 1, the picked index is stored, and the two numbers getnum
					// derives from the hex type build Zilist, passed as (num[1], num[0]).
					leixingid = id;
					int[] num = MY_Seguan_Tools.getnum(Integer.toHexString(list
							.get(id).getChannelType()));
					if (num != null) {
						setZilist(num[1], num[0]);
					}
					break;
				case 20:

					break;
				default:

					break;
				}
				((TextView) views).setText("" + list.get(id).getName());
				pop.dismiss();

			}
		};
		for (int i = 0; i < list.size(); i++) {
			neirong_LL.getChildAt(i).setTag(i);
			neirong_LL.getChildAt(i).setOnClickListener(listener);
		}

	}

	/**
	 * 将模块开始数 到 结束数 填进list
	 * 
	 * @param num0
	 *            结束数
	 * @param num1
	 *            开始数
	 */
	private void setZilist(int num0, int num1) {
		// If either bound is 0 or both are equal, Zilist is left as it was.
		if (num0 == 0 || num1 == 0) {
			return;
		}
		if (num0 == num1) {
			return;
		}
		Zilist = new ArrayList<Channel>();
		// Counts up from num1 for the absolute difference of the bounds, inclusive; num0 60 and
		// num1 30 give 31 entries named 3000K to 6000K, each with type 31.
		for (int i = 0; i <= Math.abs(num0 - num1); i++) {
			Channel Channel = new Channel();
			Channel.setName((i + num1) + "00K");
			Channel.setChannelType(num1 + 1);
			Zilist.add(Channel);
		}
	}
}
