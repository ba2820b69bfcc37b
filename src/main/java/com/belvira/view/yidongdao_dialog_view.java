/*
 * Each constructor turns its input into one list of maps keyed "itemTitle". init stores that list
 * and builds the title, the scrolling item column and the button row, and showItems draws one row
 * per map. Single-choice state lives only in the entities' isopen flags, which row taps rewrite
 * and the confirm button reads, so showItems must run again after any change to them. The listener
 * field is read at click time, so setListener may be called after construction.
 */
package com.belvira.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belvira.entity.changyong_entity;
import com.belvira.tools.YuyanUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 移动到……的对话框：标题、一列可选项和底部按钮。
 * A tap on an item hands its map (key "itemTitle") to Listener.huanwei; with setyidonglist the items
 * become a single choice (changyong_entity.isopen) that the confirm button (setqueding_Visibility)
 * hands on, after which the dialog asks to be closed (quexiao). The cancel button calls quexiao.
 * Items given as a String[] carry their index in seekBarnum. The views are built in code.
 */
public class yidongdao_dialog_view extends FrameLayout {

	public interface Listener {
		/** 取消（关闭对话框） */
		void quexiao();

		/** 选中的一项 */
		void huanwei(Map<String, changyong_entity> map);
	}

	private Context context;
	private Listener listener;
	/**
	 * This is the very list a caller passes to the map constructor, and single-choice taps change
	 * its entities' isopen flags in place.
	 */
	private List<Map<String, changyong_entity>> list;
	/** 单选模式 */
	private boolean isXuanze = false;

	private TextView title_TV;
	private LinearLayout items_LL;
	private TextView quxiao_TV;
	private TextView queding_TV;

	/**
	 * 选项为文字：第 i 项的 seekBarnum 为 i
	 */
	public yidongdao_dialog_view(Context context, String[] items, String title) {
		super(context);
		List<Map<String, changyong_entity>> maps = new ArrayList<Map<String, changyong_entity>>();
		if (items != null) {
			for (int i = 0; i < items.length; i++) {
				changyong_entity entity = new changyong_entity(items[i]);
				// For example, the third string gets 2.
				entity.seekBarnum = i;
				Map<String, changyong_entity> map = new HashMap<String, changyong_entity>();
				map.put("itemTitle", entity);
				maps.add(map);
			}
		}
		init(context, title, maps);
	}

	/**
	 * 选项为 map（"itemTitle"），点击时交回同一个 map
	 */
	public yidongdao_dialog_view(Context context, String title, List<Map<String, changyong_entity>> list) {
		super(context);
		init(context, title, list);
	}

	/**
	 * 选项为实体，isopen 表示选中
	 */
	public yidongdao_dialog_view(Context context, List<changyong_entity> entities, String title) {
		super(context);
		List<Map<String, changyong_entity>> maps = new ArrayList<Map<String, changyong_entity>>();
		if (entities != null) {
			for (changyong_entity entity : entities) {
				Map<String, changyong_entity> map = new HashMap<String, changyong_entity>();
				map.put("itemTitle", entity);
				maps.add(map);
			}
		}
		init(context, title, maps);
	}

	/**
	 * Converts dp to whole pixels by truncation: at density 3, dp(8) is 24 and dp(14.5) would be
	 * 43.
	 */
	private int dp(float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	private void init(Context context, String title, List<Map<String, changyong_entity>> list) {
		this.context = context;
		// Null becomes an empty list, so showItems and the confirm handler can loop over it
		// without checks.
		this.list = list != null ? list : new ArrayList<Map<String, changyong_entity>>();
		// Picks Chinese or English button labels; the title and items are shown as given.
		boolean zhong = YuyanUtil.GetIsZhong(context);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(dp(8));
		root.setBackground(bg);

		title_TV = new TextView(context);
		title_TV.setText(title);
		title_TV.setTextColor(Color.BLACK);
		title_TV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		title_TV.setGravity(Gravity.CENTER);
		title_TV.setPadding(dp(16), dp(14), dp(16), dp(14));
		root.addView(title_TV, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		ScrollView scrollView = new ScrollView(context);
		items_LL = new LinearLayout(context);
		items_LL.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(items_LL);
		LinearLayout.LayoutParams slp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		root.addView(scrollView, slp);

		LinearLayout anniu_LL = new LinearLayout(context);
		anniu_LL.setOrientation(LinearLayout.HORIZONTAL);
		quxiao_TV = newButton(zhong ? "取消" : "Cancel");
		queding_TV = newButton(zhong ? "确定" : "OK");
		// Hidden until setqueding_Visibility(true). A GONE view takes no share of the weight, so
		// the cancel button fills the row on its own.
		queding_TV.setVisibility(GONE);
		anniu_LL.addView(quxiao_TV, new LinearLayout.LayoutParams(0, dp(48), 1));
		anniu_LL.addView(queding_TV, new LinearLayout.LayoutParams(0, dp(48), 1));
		root.addView(anniu_LL, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		quxiao_TV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.quexiao();
				}
			}
		});
		queding_TV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, changyong_entity> xuanzhong = null;
				// The first entity with isopen set is the one passed on. If none is set, only
				// quexiao is called.
				for (Map<String, changyong_entity> map : yidongdao_dialog_view.this.list) {
					if (map.get("itemTitle") != null && map.get("itemTitle").isopen) {
						xuanzhong = map;
						break;
					}
				}
				if (listener != null) {
					if (xuanzhong != null) {
						listener.huanwei(xuanzhong);
					}
					listener.quexiao();
				}
			}
		});
		showItems();
	}

	private TextView newButton(String text) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.parseColor("#009AD3"));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		return tv;
	}

	private void showItems() {
		// The rows are rebuilt from scratch on each call, so a selection change or setyidonglist
		// redraws every row with fresh click handlers.
		items_LL.removeAllViews();
		for (final Map<String, changyong_entity> map : list) {
			final changyong_entity entity = map.get("itemTitle");
			TextView item = new TextView(context);
			// A map without "itemTitle" still gets an empty row. Tapping it in single-choice mode
			// only clears the other selections.
			item.setText(entity == null ? "" : entity.name);
			item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			item.setGravity(Gravity.CENTER_VERTICAL);
			item.setPadding(dp(20), dp(12), dp(20), dp(12));
			// Rows are highlighted only in single-choice mode; in plain mode isopen is ignored
			// when drawing.
			boolean xuanzhong = isXuanze && entity != null && entity.isopen;
			item.setTextColor(xuanzhong ? Color.parseColor("#009AD3") : Color.DKGRAY);
			if (isXuanze) {
				item.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						xuanzhong ? android.R.drawable.checkbox_on_background : 0, 0);
			}
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Every isopen is cleared before this one is set, so after a tap at most one
					// item is selected, and tapping the selected item keeps it selected.
					if (isXuanze) {
						for (Map<String, changyong_entity> m : list) {
							if (m.get("itemTitle") != null) {
								m.get("itemTitle").isopen = false;
							}
						}
						if (entity != null) {
							entity.isopen = true;
						}
						// Called from inside the click handler, this removes the tapped row itself
						// and builds new ones.
						showItems();
					} else if (listener != null) {
						// The map handed on is the one in the list, so changes the receiver makes
						// to its entity show in this dialog's list.
						listener.huanwei(map);
					}
				}
			});
			items_LL.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	/** 取消按钮的文字 */
	public void setQuxiao(String text) {
		// Only the cancel label can be changed; the confirm label stays 确定 or OK.
		quxiao_TV.setText(text);
	}

	/** 选项改为单选（确定时交回选中的一项） */
	public void setyidonglist() {
		// Any isopen already set on the entities, e.g. through the entity constructor, shows as
		// the initial selection.
		isXuanze = true;
		showItems();
	}

	/** 是否显示确定按钮 */
	public void setqueding_Visibility(boolean visible) {
		queding_TV.setVisibility(visible ? VISIBLE : GONE);
	}
}
