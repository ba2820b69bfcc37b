/*
 * Builds a ScrollView holding a TagFlowLayout in code and fills the layout with tappable name
 * chips. Each setList call rebuilds the chips from three inputs: fuwuzhuangtaiArray as stored, and
 * stringList with used names removed. Each chip's click handler reads the two listener fields at
 * tap time. fuwuzhuangtaiArray and goneflag are only read inside setList, so their setters must
 * run before setList to affect the chips or the visibility.
 */
package com.belvira.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 更多名称：推荐的名称排成一片标签，点一个名称交给 MyEditClickListener，并请弹出框关闭（GengguoPopListener）。
 * The service states given by setFuwuzhuangtai come first, the current one (and the original name)
 * highlighted; names already used in dataList (key "name") are left out. The chips are built in
 * code on a TagFlowLayout.
 */
public class GengguoNameView extends FrameLayout {

	/** 弹出框关闭 */
	public interface GengguoPopListener {
		void gengduoPopDis();
	}

	/**
	 * Kept so addTag can create the chip TextViews.
	 */
	private Context context;
	private TagFlowLayout tagFlowLayout;
	private MyEditLayout.MyEditClickListener myEditClickListener;
	private GengguoPopListener gengguoPopListener;
	private String yuanname;
	private String[] fuwuzhuangtaiArray;
	/** 1：没有可选名称时隐藏自己 */
	private int goneflag = 0;

	/**
	 * setList runs here before any array or goneflag could be set. Every stringList entry
	 * therefore becomes a chip, the one equal to yuanname is highlighted, and the view never hides
	 * itself from this call.
	 */
	public GengguoNameView(Context context, List<String> stringList, String yuanname) {
		super(context);
		init(context);
		this.yuanname = yuanname;
		setList(stringList, null, null);
	}

	/**
	 * yuanname stays null here, so no chip in the name group is highlighted for views built
	 * through this constructor.
	 */
	public GengguoNameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Converts dp to px and truncates; 8 dp at density 2.75 gives 22 px.
	 */
	private int dp(float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	private void init(Context context) {
		this.context = context;
		ScrollView scrollView = new ScrollView(context);
		tagFlowLayout = new TagFlowLayout(context);
		tagFlowLayout.setPadding(dp(8), dp(8), dp(8), dp(8));
		scrollView.addView(tagFlowLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		setBackgroundColor(Color.WHITE);
	}

	public void setMyEditClickListener(MyEditLayout.MyEditClickListener myEditClickListener) {
		this.myEditClickListener = myEditClickListener;
	}

	public void setGengguoPopListener(GengguoPopListener gengguoPopListener) {
		this.gengguoPopListener = gengguoPopListener;
	}

	public void setGoneflag(int goneflag) {
		this.goneflag = goneflag;
	}

	/** 服务状态，显示在名称前面 */
	public void setFuwuzhuangtai(String[] fuwuzhuangtaiArray) {
		this.fuwuzhuangtaiArray = fuwuzhuangtaiArray;
	}

	/**
	 * 显示名称
	 *
	 * @param stringList    推荐的名称
	 * @param fuwuzhuangtai 当前的服务状态（高亮）
	 * @param dataList      已用的名称（"name"），不再显示
	 */
	public void setList(List<String> stringList, String fuwuzhuangtai, List<Map<String, Object>> dataList) {
		// Clearing first makes each call replace the chips instead of adding to them.
		tagFlowLayout.removeAllViews();
		List<String> used = new ArrayList<String>();
		if (dataList != null) {
			for (Map<String, Object> map : dataList) {
				if (map.get("name") != null) {
					// toString lets values that are not Strings be compared with the names by
					// their text.
					used.add(map.get("name").toString());
				}
			}
		}
		int count = 0;
		if (fuwuzhuangtaiArray != null) {
			for (String s : fuwuzhuangtaiArray) {
				// These entries are not checked against used, and none is highlighted when
				// fuwuzhuangtai is null.
				addTag(s, s.equals(fuwuzhuangtai));
				count++;
			}
		}
		if (stringList != null) {
			for (String s : stringList) {
				// contains compares by equals, so filtering is by text; duplicates inside
				// stringList each still get a chip.
				if (used.contains(s)) {
					continue;
				}
				addTag(s, s.equals(yuanname));
				count++;
			}
		}
		if (goneflag == 1) {
			// With goneflag 1, an empty array and every recommended name already used, count is 0
			// and the view becomes GONE. A later call that adds any chip makes it VISIBLE again.
			setVisibility(count == 0 ? GONE : VISIBLE);
		}
	}

	private void addTag(final String name, boolean xuanzhong) {
		TextView tag = new TextView(context);
		tag.setText(name);
		tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tag.setPadding(dp(12), dp(6), dp(12), dp(6));
		GradientDrawable bg = new GradientDrawable();
		bg.setCornerRadius(dp(14));
		if (xuanzhong) {
			bg.setColor(Color.parseColor("#009AD3"));
			tag.setTextColor(Color.WHITE);
		} else {
			bg.setColor(Color.parseColor("#EEEEEE"));
			tag.setTextColor(Color.DKGRAY);
		}
		tag.setBackground(bg);
		// name is captured per chip, and the listener fields are read only when the chip is
		// tapped, so listeners set after setList still receive taps.
		tag.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (myEditClickListener != null) {
					myEditClickListener.myEditClick(name);
				}
				if (gengguoPopListener != null) {
					gengguoPopListener.gengduoPopDis();
				}
			}
		});
		ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.setMargins(dp(4), dp(4), dp(4), dp(4));
		tagFlowLayout.addView(tag, lp);
	}
}
