/*
 * Shows a ViewPager's page titles as a horizontal row of tabs in a RecyclerView and draws a bar
 * under the current tab. setUpWithViewPager registers pageChangeListener and installs a TabAdapter
 * that reads the page count and titles from the pager's PagerAdapter. Tapping a tab calls
 * viewPager.setCurrentItem, and the pager's page-selected callback then comes back through
 * setCurrentItem here, which rebinds the tabs and scrolls to the new one. currentItem is the one
 * piece of state behind both the tab text colors and the indicator, so both follow the pager.
 */
package com.belvira.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * 可横向滚动的标签栏：每个标签是 ViewPager 一页的标题，点标签切换页面，当前标签下面画指示条。
 */
public class RecyclerTabLayout extends RecyclerView {

	/**
	 * TabAdapter is private and only created in setUpWithViewPager, so it always sees a non-null
	 * pager here.
	 */
	private ViewPager viewPager;
	private int indicatorColor = Color.BLUE;
	/**
	 * Pixels, measured up from the bottom edge.
	 */
	private int indicatorHeight = 6;
	private int currentItem = 0;
	private Paint indicatorPaint = new Paint();
	private LinearLayoutManager layoutManager;

	/**
	 * Kept in a field so the same listener object can be removed when another pager is bound.
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			setCurrentItem(position);
		}
	};

	public RecyclerTabLayout(Context context) {
		this(context, null);
	}

	public RecyclerTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Lets onDraw run for this ViewGroup so the indicator gets drawn.
		setWillNotDraw(false);
		layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
		setLayoutManager(layoutManager);
		setItemAnimator(null);
	}

	public void setIndicatorColor(int color) {
		indicatorColor = color;
		invalidate();
	}

	public void setIndicatorHeight(int height) {
		indicatorHeight = height;
		invalidate();
	}

	/**
	 * 绑定 ViewPager（页面的数量或标题改变后再调用一次以刷新标签）
	 */
	public void setUpWithViewPager(ViewPager viewPager) {
		// Unhooking the previous pager stops its page changes from moving these tabs.
		if (this.viewPager != null) {
			this.viewPager.removeOnPageChangeListener(pageChangeListener);
		}
		this.viewPager = viewPager;
		viewPager.addOnPageChangeListener(pageChangeListener);
		currentItem = viewPager.getCurrentItem();
		// A fresh adapter on each call picks up a changed page count or new titles.
		setAdapter(new TabAdapter());
		scrollToPosition(currentItem);
	}

	private void setCurrentItem(int position) {
		currentItem = position;
		if (getAdapter() != null) {
			// A full rebind recolors both the old and the new current tab.
			getAdapter().notifyDataSetChanged();
		}
		smoothScrollToPosition(position);
		invalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Only laid-out tabs have a view, so no bar is drawn while the current tab is scrolled out
		// of sight.
		View view = layoutManager.findViewByPosition(currentItem);
		if (view != null) {
			indicatorPaint.setColor(indicatorColor);
			// The bar spans the tab's width along the bottom; a height of 120 with indicatorHeight
			// 6 covers y 114..120.
			canvas.drawRect(view.getLeft(), getHeight() - indicatorHeight, view.getRight(), getHeight(), indicatorPaint);
		}
	}

	private class TabAdapter extends RecyclerView.Adapter<TabAdapter.Holder> {

		class Holder extends RecyclerView.ViewHolder {
			TextView title;

			Holder(TextView itemView) {
				super(itemView);
				title = itemView;
			}
		}

		@NonNull
		@Override
		public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			TextView tv = new TextView(parent.getContext());
			int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
			tv.setPadding(pad, 0, pad, 0);
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			tv.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			return new Holder(tv);
		}

		@Override
		public void onBindViewHolder(@NonNull Holder holder, final int position) {
			PagerAdapter adapter = viewPager.getAdapter();
			CharSequence title = adapter != null ? adapter.getPageTitle(position) : null;
			holder.title.setText(title == null ? "" : title);
			// The current tab's text uses the indicator color; all others are dark gray.
			holder.title.setTextColor(position == currentItem ? indicatorColor : Color.DKGRAY);
			holder.title.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// position is fixed at bind time. Every page change rebinds all rows, so the
					// captured value stays correct.
					viewPager.setCurrentItem(position);
				}
			});
		}

		@Override
		public int getItemCount() {
			PagerAdapter adapter = viewPager.getAdapter();
			// No pager adapter means no tabs.
			return adapter == null ? 0 : adapter.getCount();
		}
	}
}
