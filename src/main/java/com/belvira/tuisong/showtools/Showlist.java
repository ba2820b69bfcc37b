/*
 * Inflates a selection panel that works in one of three modes set by setType: a single-choice
 * ListView (0), a text input (1), or a multi-select XListView with a select-all box and
 * page-by-page loading (2). The list field holds what is currently shown, while baselist keeps a
 * full copy, so the search box can filter list by name and the clear icon can restore it. The
 * confirm button reports to the OnclickQuedingquxiaoListener according to the mode: the first
 * selected item, the trimmed text or all selected items. Cancel calls quxiao on that same
 * listener, and the two switch options report to the OnclickQiehuanListener. setList, setList2 or
 * set_check_box must run before filtering, confirming or item clicks, because they assign list and
 * baselist.
 */
package com.belvira.tuisong.showtools;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvira.R;
import com.belvira.adapter.Shezhi_Sousuo_Tianjia_adapter;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.tools.StringTool;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.adapter.check_box_adapter;
import com.belvira.tuisong.adapter.showadapter;
import com.belvira.tuisong.entity.exitm;
import com.belvira.tuisong.listener.OnclickQiehuanListener;
import com.belvira.tuisong.listener.OnclickQuedingquxiaoListener;
import com.belvira.tuisong.tools.MYhttptools;
import com.belvira.tuisong.tools.QieHuan_Util;
import com.belvira.view.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 封装选择的工具类
 */
public class Showlist extends FrameLayout implements
		Shezhi_Sousuo_Tianjia_adapter.MYClickListener, TextWatcher {

	private Context Context;

	private check_box_adapter check_box_adapter;
	private QieHuan_Util QieHuan_Util;
	private XListView dingguang_LL2;
	private XListView.IXListViewListener IXListViewListener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
		}

		@Override
		public void onLoadMore() {
			// This only works after set_check_box, which creates QieHuan_Util. The error listener
			// is replaced before each request so that a failure stops the load-more footer.
			if (QieHuan_Util != null) {
				QieHuan_Util.setErrorListener(new MYhttptools.ErrorListener() {

					@Override
					public void Error(Object Error, int caozuoId) {
						if (dingguang_LL2 != null) {
							dingguang_LL2.stopLoadMore();
						}
						DebugLog.E_Z(Error + "");
					}
				});
				QieHuan_Util.getdata(new QieHuan_Util.getdata_Listener() {

					@Override
					public void getdata(ArrayList<exitm> da) {
						dingguang_LL2.stopLoadMore();
						if (da.size() == 0) {
							jichuActivity
									.showToast(
											Context,
											Context.getResources()
													.getString(
															R.string.ui_yimeiyou_gengduoshuju));
						} else {
							// pagerid advances only when a page returned items, so an empty or
							// failed page is requested again next time. Example: from 0, page 1 is
							// fetched, and five returned items make pagerid 1, so the next request
							// is for page 2.
							pagerid++;
							for (exitm exitm : da) {
								// Items that arrive while select-all is checked are marked
								// selected, so new rows follow the current select-all state.
								if (quanxuan_CheckBox != null
										&& quanxuan_CheckBox.isChecked()) {
									exitm.isclick = true;
								}
								list.add(exitm);
								baselist.add(exitm);

							}
							check_box_adapter.updata(list);

						}

					}
				}, pagerid + 1);
			}

		}
	};
	/**
	 * Number of the last page loaded with items; set_check_box resets it to 0.
	 */
	private int pagerid;

	public Showlist(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	public Showlist(Context context, AttributeSet attrs,int id) {
		super(context, attrs, id);
		init(context);
	}

	public Showlist(Context context) {
		super(context);
		init(context);
	}

	private LinearLayout show_LL;
	private ListView dingguang_LL;
	public showadapter adapter;
	private TextView kaiguanTV;
	private TextView shoudongTV;
	private TextView queding_tianjiachangyong_TV;
	private TextView quxiao_tianjiachangyong_TV;
	private LinearLayout shurukuang_LL;
	private List<exitm> list;
	private int type = 0;
	private TextView name_TV;
	private CheckBox quanxuan_CheckBox;
	private LinearLayout quanxuan;
	private EditText tiaojia_neirong_TV;
	private LinearLayout onclick_dibuLL;
	private LinearLayout xuanxaingLL;
	private FrameLayout sousuo_LL;
	private EditText shaixuanET;
	private ImageView qingchuIV;
	private List<exitm> baselist;
	private LinearLayout title;
	private TextView title_text;

	/**
	 * Stores the caller's list itself, not a copy, so later filtering clears and refills that same
	 * object; baselist is a separate snapshot of all items.
	 */
	public void setList(List<exitm> list) {
		this.list = list;
		baselist = new ArrayList<exitm>();
		baselist.addAll(list);
		setType(0);
		adapter = new showadapter(Context, list);
		dingguang_LL.setAdapter(adapter);
	}
	/**
	 * Requires setList or setList2 first, since it walks list and notifies adapter. It marks every
	 * item with click flag 1 before attaching the listener.
	 */
	public void setItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		if(dingguang_LL!=null){
			for (int i = 0; i < list.size(); i++) {
				list.get(i).setClickflag(1);
			}
			adapter.notifyDataSetChanged();
			dingguang_LL.setOnItemClickListener(onItemClickListener);
		}
	}
	public void setList2(List<exitm> list) {
		this.list = list;
		baselist = new ArrayList<exitm>();
		baselist.addAll(list);
		setType(0);
		adapter = new showadapter(Context, list);
		dingguang_LL.setAdapter(adapter);
	}

	/**
	 * Switches to multi-select mode: hides the plain ListView, shows the XListView with
	 * pull-to-refresh off, and restarts paging at 0. It registers this panel as the adapter's
	 * click listener so that click() can update select-all.
	 */
	public void set_check_box(List<exitm> list) {
		this.list = list;
		baselist = new ArrayList<exitm>();
		baselist.addAll(list);
		QieHuan_Util = new QieHuan_Util(Context);
		setType(2);
		pagerid = 0;

		dingguang_LL.setVisibility(View.GONE);
		dingguang_LL2.setVisibility(View.VISIBLE);
		dingguang_LL2.setPullRefreshEnable(false);
		check_box_adapter = new check_box_adapter(this.list, Context);
		check_box_adapter.setMYClickListener(this);
		dingguang_LL2.setAdapter(check_box_adapter);
	}

	public void setTitle_text(String t) {
		title.setVisibility(View.VISIBLE);
		title_text.setText(t);
	}

	/**
	 * Shows the two switch options and hides the list, the bottom buttons and the danxuan_RG
	 * group; their clicks report 0 or 1 to the OnclickQiehuanListener.
	 */
	public void setqiehaun() {
		xuanxaingLL.setVisibility(View.VISIBLE);
		dingguang_LL.setVisibility(View.GONE);
		onclick_dibuLL.setVisibility(View.GONE);
		findViewById(R.id.danxuan_RG).setVisibility(View.GONE);
		kaiguanTV.setOnClickListener(OnClickListener);
		shoudongTV.setOnClickListener(OnClickListener);
	}

	public void goneanniu() {
		queding_tianjiachangyong_TV.setVisibility(View.GONE);
		quxiao_tianjiachangyong_TV.setVisibility(View.GONE);
	}
	public void goneQuxiao(){
		quxiao_tianjiachangyong_TV.setVisibility(View.GONE);
	}

	// 0 是list 显示 1是输入框 2 是checkbox
	public void setType(int type) {
		// type also decides what the confirm button reports; case 0 changes no views.
		this.type = type;
		switch (type) {
		case 0:

			break;
		case 1:
			FrameLayout.LayoutParams LP = new FrameLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			LP.setMargins(0, 0, 0, 0);
			show_LL.setLayoutParams(LP);
			dingguang_LL.setVisibility(View.GONE);
			shurukuang_LL.setVisibility(View.VISIBLE);

			break;
		case 2:
			quanxuan.setVisibility(View.VISIBLE);
			quanxuan_CheckBox.setOnClickListener(OnClickListener);
			break;
		}
	}

	/**
	 * Fills the input and places the cursor at its end. If the argument is null, the text becomes
	 * "null" and the selection call throws, which the catch absorbs. The keyboard request runs
	 * after 200 ms on a Timer background thread, not on the UI thread.
	 */
	public void setedittext(String speed_HC_TV) {
		tiaojia_neirong_TV.setText("" + speed_HC_TV);
		try {
			tiaojia_neirong_TV.setSelection(speed_HC_TV.length());
		} catch (Exception e) {
			e.printStackTrace();
		}
		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager im = (InputMethodManager) tiaojia_neirong_TV
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);

				im.showSoftInput(tiaojia_neirong_TV, 0);

			}
		}, 200);
	}

	private OnclickQuedingquxiaoListener onclick_quedingquxiao_Listener;
	private OnclickQiehuanListener onclick_qiehuan_Listener;
	OnClickListener OnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			exitm item = null;
			switch (v.getId()) {
			case R.id.queding_tianjiachangyong_TV:
				if (onclick_quedingquxiao_Listener != null) {
					String neirong = null;
					// The default branch sits before case 2, but Java still jumps straight to case
					// 2 for type 2, so default only covers type 1 and other values.
					switch (type) {
					// Reports the first selected item in the visible list, or null if none is
					// selected.
					case 0:
						for (exitm e : list) {
							if (e.isclick) {
								item = e;
								break;
							}
						}
						onclick_quedingquxiao_Listener.queding(item);
						break;
					default:
						neirong = tiaojia_neirong_TV.getText().toString()
								.trim();
						// If the text is empty after trimming, a warning is shown and the method
						// returns without calling the listener.
						if (neirong != null && !"".equals(neirong)) {
							onclick_quedingquxiao_Listener.queding("" + neirong);
						} else {
							jichuActivity
									.showToast(
											Context,
											Context.getString(R.string.act_area_editnamewarn));
							return;
						}
						break;
					case 2:
						List<exitm> list2 = new ArrayList<exitm>();
						for (exitm e : list) {
							if (e.isclick) {
								list2.add(e);
							}
						}
						// With isnull true, an empty selection shows a toast instead of a
						// callback; with isnull false, the empty list is still passed on.
						if (isnull && list2.size() == 0) {
							jichuActivity.showToast(Context,
									Context.getString(R.string.str_select_area));
						} else {
							onclick_quedingquxiao_Listener.queding(list2);
						}
						break;
					}
				}
				break;
			case R.id.quxiao_tianjiachangyong_TV:
				if (onclick_quedingquxiao_Listener != null) {
					onclick_quedingquxiao_Listener.quxiao();
				}
				break;
			case R.id.kaiguanTV:
				if (onclick_qiehuan_Listener != null) {
					onclick_qiehuan_Listener.item(null, 0);
				}
				break;
			case R.id.shoudongTV:
				if (onclick_qiehuan_Listener != null) {
					onclick_qiehuan_Listener.item(null, 1);
				}
				break;
			case R.id.quanxuan_CheckBox:
				boolean checked = quanxuan_CheckBox.isChecked();
				// Applies the select-all state only to the visible, possibly filtered, items;
				// check_box_adapter exists only after set_check_box.
				for (exitm e : list) {
					e.isclick = checked;
				}
				check_box_adapter.notifyDataSetChanged();
				break;
			case R.id.shaixuanET:
				// hideSoftInput turns off the field's focusability, so a tap restores it before
				// the keyboard is shown.
				shaixuanET.setFocusable(true);
				shaixuanET.setFocusableInTouchMode(true);
				shaixuanET.requestFocus();
				InputMethodManager imm = (InputMethodManager) shaixuanET
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(shaixuanET, 0);
				break;
			case R.id.qingchuIV:
				// Clearing the text also triggers onTextChanged when showSousuo has registered the
				// watcher; list is then rebuilt from baselist again below.
				shaixuanET.setText("");
				hideSoftInput();
				list.clear();
				list.addAll(baselist);
				// keep only the first selected item selected
				boolean flag = false;
				// For example, if the third and fifth items are selected, the third keeps its flag
				// and the fifth is cleared.
				for (exitm ex : list) {
					if (ex.isclick) {
						if (flag) {
							ex.isclick = false;
						} else {
							flag = true;
						}
					}

				}
				if (check_box_adapter != null) {
					check_box_adapter.notifyDataSetChanged();
				} else {
					adapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}
	};

	public void setName_TV(String string) {
		name_TV.setText("" + string);
	}

	/**
	 * Decides whether confirming in multi-select mode requires at least one selection; it defaults
	 * to true and setIsnull changes it.
	 */
	private boolean isnull = true;

	private void init(Context context) {

		this.Context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.dialog_list, this);
		show_LL = (LinearLayout) this.findViewById(R.id.show_LL);
		onclick_dibuLL = (LinearLayout) this.findViewById(R.id.onclick_dibuLL);
		title = (LinearLayout) this.findViewById(R.id.title);
		title_text = (TextView) this.findViewById(R.id.title_text);

		xuanxaingLL = (LinearLayout) this.findViewById(R.id.xuanxaingLL);
		dingguang_LL2 = (XListView) this.findViewById(R.id.dingguang_LL2);
		dingguang_LL = (ListView) this.findViewById(R.id.dingguang_LL);
		kaiguanTV = (TextView) this.findViewById(R.id.kaiguanTV);
		shoudongTV = (TextView) this.findViewById(R.id.shoudongTV);
		queding_tianjiachangyong_TV = (TextView) this
				.findViewById(R.id.queding_tianjiachangyong_TV);
		quxiao_tianjiachangyong_TV = (TextView) this
				.findViewById(R.id.quxiao_tianjiachangyong_TV);

		shurukuang_LL = (LinearLayout) this.findViewById(R.id.shurukuang_LL);
		tiaojia_neirong_TV = (EditText) this
				.findViewById(R.id.tiaojia_neirong_TV);
		name_TV = (TextView) this.findViewById(R.id.name_TV);

		quanxuan_CheckBox = (CheckBox) this
				.findViewById(R.id.quanxuan_CheckBox);
		quanxuan = (LinearLayout) this.findViewById(R.id.quanxuan);
		sousuo_LL = (FrameLayout) this.findViewById(R.id.sousuo_LL);
		shaixuanET = (EditText) this.findViewById(R.id.shaixuanET);
		qingchuIV = (ImageView) this.findViewById(R.id.qingchuIV);
		queding_tianjiachangyong_TV.setOnClickListener(OnClickListener);
		quxiao_tianjiachangyong_TV.setOnClickListener(OnClickListener);
		shaixuanET.setOnClickListener(OnClickListener);
		qingchuIV.setOnClickListener(OnClickListener);
	}

	public void showSousuo() {
		sousuo_LL.setVisibility(View.VISIBLE);
		// Filtering starts only after this registration. clearSousuo removes the watcher but
		// leaves the search row visible and the current filter in place.
		shaixuanET.addTextChangedListener(this);
	}

	public void clearSousuo() {
		shaixuanET.removeTextChangedListener(this);
	}

	public void setOnclick_quedingquxiao_Listener(
			OnclickQuedingquxiaoListener onclickQuedingquxiaoListener) {

		onclick_quedingquxiao_Listener = onclickQuedingquxiaoListener;
	}

	public void setOnclick_qiehuan_Listener(
			OnclickQiehuanListener onclickQiehuanListener) {
		onclick_qiehuan_Listener = onclickQiehuanListener;
	}

	/**
	 * Called by check_box_adapter after an item is toggled. Select-all becomes unchecked if any
	 * visible item is unselected, and checked otherwise, including when the list is empty. Any
	 * exception is ignored.
	 */
	@Override
	public void click(View view, boolean flag) {

		try {
			boolean f = false;
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).isclick == false) {
					f = true;
					break;
				}
			}

			if (f) {
				quanxuan_CheckBox.setChecked(false);
			} else {
				quanxuan_CheckBox.setChecked(true);
			}

		} catch (Exception e) {
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Rebuilds list from baselist on every edit. An empty query, as StringTool.getIsNull
		// judges it, keeps all items; otherwise a case-sensitive substring match on name decides,
		// so "ab" keeps "cab" and drops "ba". The items are the same objects, so selection flags
		// survive filtering.
		list.clear();
		String content = shaixuanET.getText().toString().trim();
		for (int i = 0; i < baselist.size(); i++) {
			exitm exitm = baselist.get(i);
			if (StringTool.getIsNull(content)) {
				list.add(exitm);
			} else {
				if (exitm.name.contains(content)) {
					list.add(exitm);
				}
			}
		}

		if (check_box_adapter != null) {
			check_box_adapter.notifyDataSetChanged();
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 隐藏软键盘
	 */
	private void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) Context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(shaixuanET.getWindowToken(), 0);
		// Making the field non-focusable takes focus away from it; the shaixuanET click handler
		// turns focusability back on.
		shaixuanET.setFocusable(false);
		shaixuanET.setFocusableInTouchMode(false);
		shaixuanET.requestFocus();
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	public void setIsnull(boolean b) {
		isnull = b;
	}
}
