/*
 * Holds the body of a selection dialog that lists checkable entries, filters them by typed text,
 * and reports choices through listener interfaces. The first constructor shows an
 * ActDoorSenser_Content_Adapter in the ListView and narrows its TimerContentItem rows as the user
 * types. The other two constructors turn a PaiXu_entity array or a name array, with a boolean
 * array of flags at the same indexes, into tianjiahuilu_entity rows. initData builds those rows
 * into the GridView, applying the search text and an optional YinxiangFenqu filter. Row clicks,
 * select-all and the state sheet write back into the caller's PaiXu_entitys and checkedFlags
 * arrays in place. Confirm copies the entity flags into checkedFlags before calling
 * tianjiahuiluListener.queding.
 */
package com.belvira.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.belvira.R;
import com.belvira.adapter.ActDoorSenser_Content_Adapter;
import com.belvira.adapter.tianjiahuilu_adapter;
import com.belvira.entity.PaiXu_entity;
import com.belvira.entity.tianjiahuilu_entity;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.dataaccess.YinxiangFenquItemService;
import com.belvira.icontrol.dataaccess.YinxiangFenquService;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.TimerContentItem;
import com.belvira.icontrol.entities.YinxiangFenquEntity;
import com.belvira.icontrol.entities.YinxiangFenquItemEntity;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.listener.MySwitchListener;
import com.belvira.tools.Paixucomparator;
import com.belvira.tools.commonTool;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.uifangjian.view.XuanzeFangjianLeixingView;
import com.belvira.tuisong.uizhihuimoduan.listener.XuanzeDanjianMoshiListener;
import com.belvira.tuisong.uizhihuimoduan.view.DanjianZhuangtaiShezhiView;

import java.text.CollationKey;
import java.text.Collator;
import java.text.RuleBasedCollator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class tianjiahuilu_dialog_view extends FrameLayout implements View.OnClickListener, TextWatcher {

	/**
	 * Used by both array constructors. The settings button switches its column count between 1 and
	 * 2, and 1 is treated as the state that shows extra controls.
	 */
	private GridView gridview;
	/** 列表 */
	private ListView tianjiahuiluListView;

	private TextView tianjia_name_TV;

	private TextView title_TV;
	/** 确定 */
	private TextView queding;
	/** 取消 */
	private TextView quxiao;

	/** 搜索框 */
	private EditText sousoukuang_tankuang_EditText;
	/** 搜索框的布局 */
	private LinearLayout sousoukuang_tankuang_LinearLayout;

	private String name = "";

	/**
	 * Non-null only in list mode. onTextChanged checks it to choose between filtering the adapter
	 * and rebuilding the grid.
	 */
	private ActDoorSenser_Content_Adapter adapters;

	/**
	 * The caller's array, changed in place: checkedFlag on its elements follows clicks and
	 * select-all. A row's entity.id is an index into it.
	 */
	private PaiXu_entity[] PaiXu_entitys;

	/**
	 * Indexed like the source array and written in place by clicks, so the caller's array holds
	 * the current selection after each tap.
	 */
	private boolean[] checkedFlags;
	private ImageView tianjiahuiluImageView;

	// 全选控件
	private LinearLayout quanxuan_LL;
	private CheckBox quanxuanCB;

	/**
	 * When set, its entries give every row its name, even when PaiXu_entitys supplies the other
	 * fields.
	 */
	private String[] nameArr;

	/**
	 * The rows currently shown, after filtering. entity.id keeps the source index, so a row's
	 * position here can differ from its id once rows are filtered out.
	 */
	private ArrayList<tianjiahuilu_entity> list = new ArrayList<tianjiahuilu_entity>();

	/** 区分单键类型的LinearLayout */
	private LinearLayout danjianxunhuntypeLL;
	/** 设置按钮 */
	private ImageView shezhiIV;

	private tianjiahuilu_adapter adapter;

	/** 根据is 来判断是不是要搜索 */
	private boolean issousuo = false;

	private Context context;

	private QuanxuanListener quanxuanListener;

	// 用在无标题的模式下面
	private boolean isWubiaoti_tankuan = false;

	/**
	 * Receives an index and the new checked state. How the index is chosen depends on the mode;
	 * see the interface.
	 */
	private item_onclickListener item_onclickListener;

	private item_onclickListener2 item_onclickListener2;

	private tianjiahuiluListener tianjiahuiluListener;

	// 如果是智慧模块下来单键循环设置弹框，下面的数据为true；
	private boolean isShowListFlag = false;
	// 代表智慧模块的根目录；
	int selectFangjianId = 0;

	private CardView fangjianCV;
	private TextView fangjianTV;
	private YinxiangFenquService yinxiangFenquService;
	private YinxiangFenquItemService yinxiangFenquItemService;
	private SensorManager sensorManager;
	/**
	 * Loaded again on each initData call and used by shaixuan as the filter options.
	 */
	private List<YinxiangFenquEntity> fangjians;

	public tianjiahuilu_dialog_view(Context context, ActDoorSenser_Content_Adapter adapters) {
		super(context);
		this.context = context;
		this.adapters = adapters;

		LayoutInflater.from(context).inflate(R.layout.dialog_tianjiahuilu, this);

		gridview = (GridView) findViewById(R.id.tianjiahuiluGridView);
		tianjiahuiluListView = (ListView) findViewById(R.id.tianjiahuiluListView);

		tianjia_name_TV = (TextView) findViewById(R.id.tianjia_name_TV);
		title_TV = (TextView) findViewById(R.id.title_TV);
		queding = (TextView) findViewById(R.id.quedingTextView);
		quxiao = (TextView) findViewById(R.id.quxiaoTextView);
		sousoukuang_tankuang_EditText = (EditText) findViewById(R.id.sousoukuang_tankuang_EditText);
		sousoukuang_tankuang_LinearLayout = (LinearLayout) findViewById(R.id.sousoukuang_tankuang_LinearLayout);

		queding.setOnClickListener(this);
		quxiao.setOnClickListener(this);
		tianjia_name_TV.setVisibility(View.GONE);
		// 该模式下使用列表显示通道
		tianjiahuiluListView.setVisibility(View.VISIBLE);
		gridview.setVisibility(View.GONE);
		// contentItems keeps the sorted list as the unfiltered source. onTextChanged filters it
		// and restores it when the search text is empty.
		contentItems = this.adapters.getSceneChannels();
		PaiXu_TimerContentItem(contentItems);
		tianjiahuiluListView.setAdapter(this.adapters);
		sousoukuang_tankuang_LinearLayout.setVisibility(View.VISIBLE);
		sousoukuang_tankuang_EditText.addTextChangedListener(this);
		// In list mode a tap always reports false. The position refers to the adapter's current
		// list, which may already be filtered.
		tianjiahuiluListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (item_onclickListener != null) {
					item_onclickListener.item_onclick(position, false);
				}
			}
		});
	}

	/**************************************************************************************************/

	public tianjiahuilu_dialog_view(Context context, boolean isshowsousuokuang, PaiXu_entity[] paixuInrared, boolean[] checkedFlags) {
		// Grid mode over a PaiXu_entity array. The two arrays are used as parallel:
		// checkedFlags[i] seeds PaiXu_entitys[i].checkedFlag, and clicks later write
		// checkedFlags[entity.id] with ids that range over PaiXu_entitys. Both arrays therefore
		// need the same length and non-null entries.
		super(context);
		this.context = context;
		this.PaiXu_entitys = paixuInrared;
		this.checkedFlags = checkedFlags;

		LayoutInflater.from(context).inflate(R.layout.dialog_tianjiahuilu, this);

		gridview = (GridView) findViewById(R.id.tianjiahuiluGridView);

		tianjia_name_TV = (TextView) findViewById(R.id.tianjia_name_TV);
		title_TV = (TextView) findViewById(R.id.title_TV);
		queding = (TextView) findViewById(R.id.quedingTextView);
		quxiao = (TextView) findViewById(R.id.quxiaoTextView);
		sousoukuang_tankuang_EditText = (EditText) findViewById(R.id.sousoukuang_tankuang_EditText);
		sousoukuang_tankuang_LinearLayout = (LinearLayout) findViewById(R.id.sousoukuang_tankuang_LinearLayout);

		tianjiahuiluImageView = (ImageView) findViewById(R.id.tianjiahuiluImageView);

		quanxuan_LL = (LinearLayout) findViewById(R.id.quanxuan_LL);
		quanxuanCB = (CheckBox) findViewById(R.id.quanxuanCB);
		// 单键搜索以及选择的Layout
		danjianxunhuntypeLL = (LinearLayout) findViewById(R.id.danjianxunhuntypeLL);
		// 设置View
		shezhiIV = (ImageView) findViewById(R.id.shezhiIV);
		fangjianCV = (CardView) findViewById(R.id.fangjianCV);
		fangjianTV = (TextView) findViewById(R.id.fangjianTV);
		yinxiangFenquService = new YinxiangFenquService();
		yinxiangFenquItemService = new YinxiangFenquItemService();
		sensorManager = new SensorManager();
		/** 全选按钮 */
		quanxuanCB.setOnClickListener(this);

		queding.setOnClickListener(this);
		quxiao.setOnClickListener(this);
		/** 设置按钮 */
		shezhiIV.setOnClickListener(this);
		if (isshowsousuokuang) {
			// Setting this flag is what lets grid-row clicks reach item_onclickListener.
			this.isWubiaoti_tankuan = true;
			sousoukuang_tankuang_LinearLayout.setVisibility(View.VISIBLE);
			sousoukuang_tankuang_EditText.addTextChangedListener(this);
			tianjia_name_TV.setVisibility(View.GONE);
		}
		{
			// This runs before initData because, once PaiXu_entitys is set, initData reads each
			// row's checked state from PaiXu_entitys[i].checkedFlag rather than from checkedFlags.
			for (int i = 0; i < this.checkedFlags.length; i++) {
				this.PaiXu_entitys[i].checkedFlag = checkedFlags[i];
			}
		}

		initData();
	}

	/**************************************************************************************************/

	public tianjiahuilu_dialog_view(Context context, boolean isshowsousuokuang, String[] arry, boolean[] checkedFlags) {
		// Grid mode over plain names. The select-all, settings and type-choice views are not
		// looked up here, so their fields stay null. Code that null-checks them, such as the icon
		// updates and showQuanxuan, skips them in this mode.
		super(context);
		this.context = context;
		this.nameArr = arry;
		this.checkedFlags = checkedFlags;

		LayoutInflater.from(context).inflate(R.layout.dialog_tianjiahuilu, this);

		gridview = (GridView) findViewById(R.id.tianjiahuiluGridView);

		tianjia_name_TV = (TextView) findViewById(R.id.tianjia_name_TV);
		title_TV = (TextView) findViewById(R.id.title_TV);
		queding = (TextView) findViewById(R.id.quedingTextView);
		quxiao = (TextView) findViewById(R.id.quxiaoTextView);
		sousoukuang_tankuang_EditText = (EditText) findViewById(R.id.sousoukuang_tankuang_EditText);
		sousoukuang_tankuang_LinearLayout = (LinearLayout) findViewById(R.id.sousoukuang_tankuang_LinearLayout);

		fangjianCV = (CardView) findViewById(R.id.fangjianCV);
		fangjianTV = (TextView) findViewById(R.id.fangjianTV);
		yinxiangFenquService = new YinxiangFenquService();
		yinxiangFenquItemService = new YinxiangFenquItemService();
		sensorManager = new SensorManager();
		queding.setOnClickListener(this);
		quxiao.setOnClickListener(this);
		if (isshowsousuokuang) {
			this.isWubiaoti_tankuan = true;
			sousoukuang_tankuang_LinearLayout.setVisibility(View.VISIBLE);
			sousoukuang_tankuang_EditText.addTextChangedListener(this);
			tianjia_name_TV.setVisibility(View.GONE);
		}

		initData();
	}

	private void PaiXu(List<PaiXu_entity> list) {

		// Sorts the list in place using Paixucomparator.
		Collections.sort(list, new Paixucomparator());
	}

	private List<TimerContentItem> contentItems;

	/**
	 * Sorts in place by name under the collation rules of Locale.CHINA. Only a pair where both
	 * items are null is handled, so the list is expected to hold non-null items with non-null
	 * names.
	 */
	private void PaiXu_TimerContentItem(List<TimerContentItem> list) {
		// 按中文排序规则比较名称
		Collections.sort(list, new Comparator<TimerContentItem>() {
			@Override
			public int compare(TimerContentItem arg0, TimerContentItem arg1) {
				if (arg0 == null && arg1 == null) {
					return 0;
				}
				RuleBasedCollator collator = (RuleBasedCollator) Collator.getInstance(Locale.CHINA);
				CollationKey key1 = collator.getCollationKey(arg0.getName());
				CollationKey key2 = collator.getCollationKey(arg1.getName());
				// getSourceString returns the names the keys were built from, so this is the
				// collator comparing the two names directly.
				return collator.compare(key1.getSourceString(), key2.getSourceString());
			}
		});
	}

	/*
	 * 显示/ 或者 不显示，下面的附加的 设置按钮
	 */
	public void setShowListUI() {
		// Does nothing unless ConfigManager.GetisZhihuiModuan() is true. Otherwise it sets
		// isShowListFlag, which makes later initData rebuilds mark rows that pass isDengguang or
		// isChuangLian as well.
		if (!ConfigManager.GetisZhihuiModuan()) {
			return;
		}
		isShowListFlag = true;
		danjianxunhuntypeLL.setVisibility(View.VISIBLE);
		for (int i = 0; i < list.size(); i++) {
			if (ChannelType.isDengguang(list.get(i).type) || ChannelType.isChuangLian(list.get(i).type)) {
				list.get(i).isshowfujia = true;
			} else {
				list.get(i).isshowfujia = false;
			}
		}
		// A single column is the state the settings button reads as expanded, so its next tap
		// switches to two columns.
		gridview.setNumColumns(1);
	}

	public void setgoneOnFangjian() {
		// initData makes this card visible again whenever fangjians is non-empty, so a later
		// search keystroke or filter choice shows it again.
		fangjianCV.setVisibility(View.GONE);
	}

	/**
	 * Rebuilds the rows from the source arrays on every call. Each call replaces list with a new
	 * object and installs a new adapter on the grid.
	 */
	private void initData() {
		fangjians = yinxiangFenquService.GetAllYinxiangFenquEntity();
		// Shows the filter card only when entries exist. This method never hides it.
		if (fangjians.size() > 0) {
			fangjianCV.setVisibility(View.VISIBLE);
			fangjianCV.setOnClickListener(this);
		}
		if (!commonTool.getIsNull(name)) {
			tianjia_name_TV.setText("" + name);
		}
		list = new ArrayList<tianjiahuilu_entity>();
		// The search text is read here on every call, but it is used only once issousuo is true.
		String sou_selet = sousoukuang_tankuang_EditText.getText().toString();
		// Entries come from PaiXu_entitys, or from nameArr when PaiXu_entitys is unset; nameArr
		// overrides their names.
		if (PaiXu_entitys != null || nameArr != null) {
			// The loop runs over PaiXu_entitys when it is set, otherwise over nameArr. When both
			// are set, nameArr must be at least as long as PaiXu_entitys.
			for (int i = 0; i < (PaiXu_entitys != null ? PaiXu_entitys.length : nameArr.length); i++) {
				boolean isok = false;
				tianjiahuilu_entity entity = new tianjiahuilu_entity();
				// The source index is the key used later for checkedFlags[entity.id] and
				// PaiXu_entitys[entity.id].
				entity.id = i;
				if (nameArr != null) {
					entity.name = nameArr[i];
				} else if (PaiXu_entitys != null && PaiXu_entitys[i] != null) {
					entity.name = PaiXu_entitys[i].name;
				}

				if (PaiXu_entitys != null && PaiXu_entitys[i] != null) {
					// selectFangjianId stays 0 until a choice in shaixuan sets it. While it is 0,
					// no filtering happens here.
					if (selectFangjianId != 0) {
						// 代表智慧模块上来的红外逻辑；
						int bianhaoId = PaiXu_entitys[i].id;
						int flag = PaiXu_entitys[i].flag;
						// The same lookup for the selected id runs once for each row.
						List<YinxiangFenquItemEntity> yinxiangFangjian = yinxiangFenquItemService.GetYinxiangFenquItemEntityOnInfrared(selectFangjianId);
						int refId = bianhaoId;
						int refTyint = 0;
						// Derives a (refId, refTyint) pair to match against each item's refid and
						// reftype. For example, flag 0 with a ChannelGroup channel gives the group
						// id and type 1. Flag 2 keeps the entity's own id with type 2. Flags 4 and
						// 5 both give type 5. Any other flag gives the entity's own id with type
						// 0.
						switch (flag) {
						case 0:
						case 1:
							if (PaiXu_entitys[i].channel != null) {
								refId = PaiXu_entitys[i].channel.getChannelId();
								if (PaiXu_entitys[i].channel instanceof ChannelGroup) {
									refId = ((ChannelGroup) PaiXu_entitys[i].channel).getChannelGroupId();
									refTyint = 1;
								} else if (SensorType.isBeiguang(PaiXu_entitys[i].channel.getChannelType())) {
									refId = this.sensorManager.GetSensor(PaiXu_entitys[i].channel.getAddress()).getSensorId();
									refTyint = 6;
								}

							}
							break;
						case 2:
							refTyint = 2;
							break;
						case 3:
							refTyint = 3;
							break;
						case 4:
						case 5:
							refTyint = 5;
							break;
						case 6:
							refTyint = 6;
							break;

						default:
							break;
						}
						DebugLog.E_Z("=验证数据==" + PaiXu_entitys[i].toString());
						boolean isFind = false;
						for (int j = 0; j < yinxiangFangjian.size(); j++) {
							YinxiangFenquItemEntity yinxiangFenquItemEntity = yinxiangFangjian.get(j);

							int refIdYinxiang = yinxiangFenquItemEntity.getRefid();
							int refTypeYinxiang = yinxiangFenquItemEntity.getReftype();
							if (refIdYinxiang == refId && refTypeYinxiang == refTyint) {
								isFind = true;
								break;
							}
						}
						// A row with no matching item is skipped entirely: it is never added to
						// list and never reaches the search check.
						if (isFind == false) {
							continue;
						}
					}
					entity.type = PaiXu_entitys[i].type;
					if (PaiXu_entitys[i].channel != null) {
						// SetState3Data runs only when statesbufstr is longer than 8 characters,
						// and it runs before the three state fields are read.
						if (PaiXu_entitys[i].channel.statesbufstr != null && PaiXu_entitys[i].channel.statesbufstr.length() > 8) {
							PaiXu_entitys[i].channel.SetState3Data();
						}
						entity.state = PaiXu_entitys[i].channel.statestr;
						entity.yanshi2 = PaiXu_entitys[i].channel.getYanshi2();
						entity.state3 = PaiXu_entitys[i].channel.getState3();
					}
				}
				// This reads PaiXu_entitys[i] without the null check used above, so every entry
				// must be non-null.
				if (PaiXu_entitys != null ? PaiXu_entitys[i].checkedFlag : checkedFlags[i]) {
					entity.isxuanzhong = true;
				} else {
					entity.isxuanzhong = false;
				}

				// Matching is a case-sensitive substring test. For example, "1" matches "Light 1".
				// issousuo becomes true on the first text change and is never reset here, so an
				// empty search text then passes every row.
				if (issousuo == true) {
					if (sou_selet != null) {
						int lenth1_shi = entity.name.length();
						int lenth_sou = sou_selet.length();

						if (lenth1_shi >= lenth_sou) {
							if (entity.name.contains(sou_selet)) {
								isok = true;
							} else {
								isok = false;
							}
						} else {
							isok = false;
						}
					}

				} else {
					isok = true;
				}
				if (isok == true) {
					if (isShowListFlag == true) {
						if (ChannelType.isDengguang(entity.type) || ChannelType.isChuangLian(entity.type)) {
							entity.isshowfujia = true;
						}
					}
					list.add(entity);
				}
			}
		}

		// The adapter routes its view clicks, including fujiaTV, back to this.onClick.
		adapter = new tianjiahuilu_adapter(getContext(), list);
		adapter.setClickListener(this);
		adapter.setItemClickListener(new tianjiahuilu_adapter.ItemClickListener() {

			@Override
			public void ItemClick(int position, tianjiahuilu_entity entity) {
				// Both checkedFlags[entity.id] and isNoChoose are read before the toggle below, so
				// the listener sees the state before the click.
				if (item_onclickListener2 != null) {
					boolean isNoChoose = true;
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).isxuanzhong) {
							isNoChoose = false;
						}
					}
					item_onclickListener2.item_onclick(position, checkedFlags[entity.id], isNoChoose);
				}

				// This writes to checkedFlags at the row's source index, not at its position in
				// the filtered list.
				if (entity.isxuanzhong == true) {
					entity.isxuanzhong = false;
					checkedFlags[entity.id] = false;
				} else {
					entity.isxuanzhong = true;
					checkedFlags[entity.id] = true;
				}
				if (PaiXu_entitys != null) {
					PaiXu_entitys[entity.id].checkedFlag = entity.isxuanzhong;
				}
				if (item_onclickListener != null) {
					if (isWubiaoti_tankuan) {
						int pos = position;
						// Maps the filtered position back to the first PaiXu_entitys element with
						// the same name. For example, a tap on row 0 of a filtered list whose name
						// matches element 3 reports 3. Rows with duplicate names all resolve to
						// the first match.
						if (PaiXu_entitys != null) {
							for (int i = 0; i < PaiXu_entitys.length; i++) {
								if (list.get(position).name.equals(PaiXu_entitys[i].name)) {
									PaiXu_entitys[i].checkedFlag = entity.isxuanzhong;
									pos = i;
									break;
								}
							}
						}
						item_onclickListener.item_onclick(pos, entity.isxuanzhong);
					}
				}
				// The select-all icon is resynced before the redraw so that it reflects the toggle
				// just made.
				updateFullSelection();
				adapter.notifyDataSetChanged();
			}
		});
		gridview.setAdapter(adapter);
	}

	/**** 改变了哪一个通道,这个只有在已经设置了is ****/
	public void updata_i(int i) {
		// Needs nameArr to be set. It toggles only the displayed row, leaving checkedFlags
		// unchanged, and does nothing when the name is filtered out of list. With duplicate names,
		// the first match wins.
		int poson = -1;
		for (int j = 0; j < list.size(); j++) {
			if (list.get(j).name.equals(this.nameArr[i])) {
				poson = j;
				break;
			}
		}
		if (poson != -1) {
			if (list.get(poson).isxuanzhong == true) {
				list.get(poson).isxuanzhong = false;
			} else {
				list.get(poson).isxuanzhong = true;
			}
			adapter.notifyDataSetChanged();
		}
	}

	/** 返回传递过来实体的当前的实体 ****/
	public tianjiahuilu_entity getEntity(int id) {
		// Looks up the row by the name of PaiXu_entitys[id]. If no row matches, it returns the
		// first row instead, so an empty list throws IndexOutOfBoundsException.
		int poson = -1;
		for (int j = 0; j < list.size(); j++) {
			if (list.get(j).name.equals(this.PaiXu_entitys[id].name)) {
				poson = j;
				break;
			}
		}
		if (poson != -1) {
			return list.get(poson);
		} else {
			return list.get(0);
		}
	}

	/** 改变列表数据的状态 ****/
	public void updata_item(int id) {
		// Toggles the displayed row and mirrors the result into checkedFlags[id] and
		// PaiXu_entitys[id].checkedFlag. If that name is filtered out of list, none of the three
		// changes.
		int poson = -1;
		for (int j = 0; j < list.size(); j++) {
			if (list.get(j).name.equals(this.PaiXu_entitys[id].name)) {
				poson = j;
				break;
			}
		}
		if (poson != -1) {
			if (list.get(poson).isxuanzhong == true) {
				list.get(poson).isxuanzhong = false;
			} else {
				list.get(poson).isxuanzhong = true;
			}
			if (list.get(poson).isxuanzhong) {
				checkedFlags[id] = true;
			} else {
				checkedFlags[id] = false;
			}
			this.PaiXu_entitys[id].checkedFlag = list.get(poson).isxuanzhong;

			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		// Handles this view's own controls and the views whose clicks the grid adapter forwards
		// here.
		switch (v.getId()) {
		case R.id.quanxuanCB:
		case R.id.quanxuan_LL:
			setQuanxuanView();
			break;
		case R.id.quedingTextView:
			// Select-all updates only PaiXu_entitys flags, so this copy is what brings those
			// changes into checkedFlags before the caller is told.
			if (PaiXu_entitys != null) {
				for (int i = 0; i < checkedFlags.length; i++) {
					checkedFlags[i] = PaiXu_entitys[i].checkedFlag;
				}
			}
			// tianjiahuiluListener must be set before confirm or cancel is tapped, because it is
			// called here without a null check.
			tianjiahuiluListener.queding();
			break;
		case R.id.quxiaoTextView:
			tianjiahuiluListener.quexiao();
			break;
		case R.id.fangjianCV:
			shaixuan();
			break;
		/** 设置按钮点击事件 */
		case R.id.shezhiIV:
			// Toggles between layouts. At 1 column, a tap switches to 2 columns with no extras. At
			// 2 columns, a tap switches to 1 column and turns extras on for rows that pass
			// isDengguang or isChuangLian.
			if (gridview.getNumColumns() == 1) {
				shezhiIV.setImageResource(R.drawable.ic_viewlist);
				for (int i = 0; i < list.size(); i++) {
					list.get(i).isshowfujia = false;
				}
				gridview.setNumColumns(2);
			} else {
				shezhiIV.setImageResource(R.drawable.ic_viewgallery);
				for (int i = 0; i < list.size(); i++) {
					if (ChannelType.isDengguang(list.get(i).type) || ChannelType.isChuangLian(list.get(i).type)) {
						list.get(i).isshowfujia = true;
					} else {
						list.get(i).isshowfujia = false;
					}
				}
				gridview.setNumColumns(1);
			}
			break;
		case R.id.sousoukuang_tankuang_EditText:// 点击编辑框弹出软键盘
			InputMethodManager imm = (InputMethodManager) sousoukuang_tankuang_EditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

			break;
		case R.id.fujiaTV:
			// The clicked view's tag is read as the row's position in list.
			int postion = (Integer) v.getTag();
			xuanzeDanjianType(list.get(postion), postion);
			break;
		default:
			break;
		}
	}

	private void shaixuan() {
		// The options are all fangjians plus a synthetic entry at index 0 with the string
		// R.string.all and flag "99".
		List<YinxiangFenquEntity> shaixuans = new ArrayList<YinxiangFenquEntity>();
		shaixuans.addAll(fangjians);
		YinxiangFenquEntity entity = new YinxiangFenquEntity();
		entity.setName(this.getResources().getString(R.string.all));
		entity.setFlag("99");
		shaixuans.add(0, entity);
		// Declared final so the listener can dismiss the dialog it belongs to.
		final ShowDialog showDialog = new ShowDialog(this.context);
		XuanzeFangjianLeixingView xuanzeFangjianLeixingView = new XuanzeFangjianLeixingView(context);
		xuanzeFangjianLeixingView.setList(shaixuans);
		xuanzeFangjianLeixingView.setTitleTV(this.getResources().getString(R.string.UIgengjufangjianshaixuan));
		xuanzeFangjianLeixingView.setMySwitchListener(new MySwitchListener() {

			@Override
			public void queding(Object obj) {
				if (showDialog != null) {
					showDialog.dismiss();
				}
				YinxiangFenquEntity entity = (YinxiangFenquEntity) obj;
				fangjianTV.setText(entity.getName());
				// The chosen entry's getFenquId becomes the filter id, and the rebuild that
				// follows applies it.
				selectFangjianId = entity.getFenquId();
				initData();
			}

			@Override

			public void quxiao() {
				if (showDialog != null) {
					showDialog.dismiss();
				}
			}
		});

		showDialog.setView(xuanzeFangjianLeixingView);
	}

	/**
	 * 弹出单键状态设置框；
	 * 
	 * @param tianjiahuilu_entity_select
	 * @param postion
	 */
	private void xuanzeDanjianType(final tianjiahuilu_entity tianjiahuilu_entity_select, int postion) {
		// Opens a DanjianZhuangtaiShezhiView for the row. When the user picks a value, its state,
		// state3 and yanshi2 are copied to every row that is showing extras, has the same name,
		// matches on type and is checked. item_onclickListener is then told about each such row by
		// source index.
		final ShowDialog showDialog = new ShowDialog(this.context);
		DanjianZhuangtaiShezhiView xuanzeFangjianLeixingView = new DanjianZhuangtaiShezhiView(context, tianjiahuilu_entity_select);
		xuanzeFangjianLeixingView.setXuanzeDanjianMoshiListener(new XuanzeDanjianMoshiListener() {

			@Override
			public void XuanzeDanjian(int postion, tianjiahuilu_entity entity) {
				if (showDialog != null) {
					showDialog.dismiss();
				}
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).isshowfujia) {
						if (entity.name.equals(list.get(i).name)) {
							// 窗帘或灯光类型至少有一项一致
							boolean isChuanglian = ChannelType.isChuangLian(entity.type) == ChannelType.isChuangLian(list.get(i).type);
							boolean isDengguang = ChannelType.isDengguang(entity.type) == ChannelType.isDengguang(list.get(i).type);
							if (isChuanglian || isDengguang) {
								// Only rows that are currently checked, according to checkedFlags
								// at their source index, receive the new state.
								if (checkedFlags[list.get(i).id] == true) {
									list.get(i).state = entity.state;
									list.get(i).state3 = entity.state3;
									list.get(i).yanshi2 = entity.yanshi2;
									if (item_onclickListener != null) {
										item_onclickListener.item_onclick(list.get(i).id, checkedFlags[list.get(i).id]);
									}
								}
							}
						}
					}
				}

				adapter.notifyDataSetChanged();
			}
		});

		showDialog.setView(xuanzeFangjianLeixingView);

	}

	/** 设置单条listview的点击事件 **/
	public void setitem_onclickListener(item_onclickListener onclickListener) {
		this.item_onclickListener = onclickListener;
	}

	/** 设置单条listview的点击事件 **/
	public void setitem_onclickListener2(item_onclickListener2 onclickListener) {
		this.item_onclickListener2 = onclickListener;
	}

	public void setTianjiahuiluListener(tianjiahuiluListener tianjiahuiluListener) {
		this.tianjiahuiluListener = tianjiahuiluListener;
	}

	/**
	 * Positions differ by source. List mode reports the adapter position with false. Grid mode
	 * reports the name-matched source index, or the filtered position when no name matches. The
	 * state sheet reports the source id.
	 */
	public static interface item_onclickListener {
		public void item_onclick(int postion, boolean c);
	}

	/**
	 * Called before the toggle, with the row's previous flag and whether no displayed row was
	 * checked.
	 */
	public static interface item_onclickListener2 {
		public void item_onclick(int postion, boolean c, boolean isNochoose);
	}

	/**
	 * queding is called after the PaiXu_entitys flags have been copied into checkedFlags. quexiao
	 * is called with no changes made.
	 */
	public static interface tianjiahuiluListener {
		public void queding();

		public void quexiao();
	}

	/**
	 * Receives the new select-all state and the PaiXu_entitys array, which is null in names mode.
	 */
	public static interface QuanxuanListener {
		public void quanxuan(boolean x, PaiXu_entity[] entities);
	}

	/**
	 * Returns the array this view writes to, so it shows every later click.
	 */
	public boolean[] getCheckedFlags() {
		return checkedFlags;
	}

	/**
	 * Only the reference changes: rows keep their isxuanzhong, and later clicks write into the new
	 * array.
	 */
	public void setCheckedFlags(boolean[] checkedFlags) {
		this.checkedFlags = checkedFlags;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Any change, including clearing the text, turns on filtering for later rebuilds.
		issousuo = true;
		if (adapters == null) {
			initData();
		} else {

			// Empty text restores the full sorted list instead of filtering it.
			if (s.toString().length() == 0) {
				adapters.setSceneChannels(contentItems);
				adapters.notifyDataSetChanged();
				return;
			}
			if (contentItems == null) {
				return;
			}
			// For example, typing "a" keeps only the items whose names contain "a". The filtered
			// list is built as a new list, so contentItems is left unchanged.
			List<TimerContentItem> sou = new ArrayList<TimerContentItem>();
			for (int i = 0; i < contentItems.size(); i++) {
				if (s != null) {
					String name = contentItems.get(i).getName();
					if (name.length() >= s.length()) {
						if (name.contains(s)) {
							sou.add(contentItems.get(i));
						}
					}
				}
			}
			adapters.setSceneChannels(sou);
			adapters.notifyDataSetChanged();
		}

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	public void setback() {
		LinearLayout BackLL = (LinearLayout) findViewById(R.id.BackLL);
		BackLL.setBackgroundResource(R.drawable.baise_yuanjiao);
		// setPadding takes pixels, so the padding is 10 px on every side regardless of screen
		// density.
		BackLL.setPadding(10, 10, 10, 10);
	}

	private void setQuanxuanView() {
		// Flips the state rather than reading the checkbox, so each tap alternates between
		// checking and unchecking.
		isquanxuan = !isquanxuan;

		if (tianjiahuiluImageView != null) {
			if (isquanxuan) {
				tianjiahuiluImageView.setImageResource(R.drawable.umeng_update_btn_check_on_holo_light);
			} else {
				tianjiahuiluImageView.setImageResource(R.drawable.umeng_update_btn_check_off_holo_light);
			}
		}

		if (PaiXu_entitys != null) {
			// Only the displayed rows are changed. For example, with a search showing 2 of 5 rows,
			// only those 2 and their name-matched PaiXu_entitys elements are affected.
			// checkedFlags is left alone until confirm.
			for (int i = 0; i < list.size(); i++) {
				list.get(i).isxuanzhong = isquanxuan;
				for (int j = 0; j < PaiXu_entitys.length; j++) {
					if (list.get(i).name.equals(PaiXu_entitys[j].name)) {
						PaiXu_entitys[j].checkedFlag = isquanxuan;
						break;
					}
				}
			}
		}

		if (quanxuanListener != null) {
			quanxuanListener.quanxuan(isquanxuan, PaiXu_entitys);
			// The redraw happens only when a quanxuanListener is set.
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}


	/**
	 * 检查并更新"全选"按钮的选中状态
	 * <p>检查并更新"全选"按钮的选中状态。只有当 {@link #isQuanxuanEnabled} 为 true 时才会生效。</p>
	 */
	private void updateFullSelection() {
		// 只有当 "全选" 功能被启用时才继续执行
		if (!isQuanxuanEnabled) {
			return;
		}

		// 确保列表不为空
		if (this.list != null) {

			// An empty list leaves this true, so the icon turns on when no rows are shown.
			boolean isFullSelected = true;

			// 遍历整个列表，检查是否所有项都已被选中
			for (int i = 0; i < list.size(); i++) {
				if (!list.get(i).isxuanzhong) {
					// 只要找到一个未选中的项，就说明不是全选状态
					isFullSelected = false;
					break;
				}
			}

			// 根据检查结果更新 "全选" 按钮的图标
			if (tianjiahuiluImageView != null) {
				if (isFullSelected) {
					// 如果是全选状态
					if (!isquanxuan) {
						// 并且当前图标还不是“选中”状态，则更新
						isquanxuan = true;
						tianjiahuiluImageView.setImageResource(R.drawable.umeng_update_btn_check_on_holo_light);
					}
				} else {
					// 如果不是全选状态
					if (isquanxuan) {
						// 并且当前图标还是“选中”状态，则更新
						isquanxuan = false;
						tianjiahuiluImageView.setImageResource(R.drawable.umeng_update_btn_check_off_holo_light);
					}
				}
			}
		}
	}

	/**
	 * 显示 全选
	 * 
	 * @param quanxuanlistener
	 */
	public void showQuanxuan(QuanxuanListener quanxuanlistener) {
		try {
			// Has an effect only in the PaiXu_entity mode, where quanxuan_LL is bound. The first
			// updateFullSelection call syncs the icon with rows that are already checked.
			this.quanxuanListener = quanxuanlistener;
			if (quanxuan_LL != null) {
				// 确保细线也显示

				View quanxuanLine = this.findViewById(R.id.quanxuan_xian);
				if (quanxuanLine != null) {
					quanxuanLine.setVisibility(View.VISIBLE);
				}


				isQuanxuanEnabled = true;
				quanxuan_LL.setVisibility(View.VISIBLE); // 让全选布局显示
				updateFullSelection();
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	public void SetTitle(String title) {
		// Makes the title visible as well as setting its text.
		title_TV.setText(title);
		title_TV.setVisibility(View.VISIBLE);
	}

	public void hindAnniu() {
		// With both buttons gone, the confirm-time copy into checkedFlags never runs. Row clicks
		// still write both flag stores, but select-all writes only PaiXu_entitys.
		queding.setVisibility(View.GONE);
		quxiao.setVisibility(View.GONE);
	}

	/**
	 * Tracks the select-all icon. setQuanxuanView flips it, and updateFullSelection resyncs it
	 * after row clicks.
	 */
	private boolean isquanxuan = false;

	/**
	 * 标记全选按钮是否可用。仅在调用 showQuanxuan 后为 true。
	 */
	private boolean isQuanxuanEnabled = false;
}
