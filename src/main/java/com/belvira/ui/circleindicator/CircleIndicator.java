/*
 * Draws one dot per page of a ViewPager and fills in the dot of the selected page. It follows the
 * pager through a page-change listener that it adds to the pager. The page count is set only when
 * setViewPager is called.
 */
package com.belvira.ui.circleindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager 的圆点指示器：每页一个圆点，当前页的圆点为实心。
 */
public class CircleIndicator extends View {

	private ViewPager viewPager;
	private int count = 0;
	private int current = 0;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private ViewPager.OnPageChangeListener listener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			// Wraps the position into the dot range; count 3 and position 4 give dot 1.
			current = count > 0 ? position % count : position;
			invalidate();
		}
	};

	public CircleIndicator(Context context) {
		this(context, null);
	}

	public CircleIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 页数取适配器的页数 */
	public void setViewPager(ViewPager viewPager) {
		setViewPager(viewPager, viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount());
	}

	/** 页数为 count */
	public void setViewPager(ViewPager viewPager, int count) {
		// Detaches from the previous pager so only the new one moves the dots.
		if (this.viewPager != null) {
			this.viewPager.removeOnPageChangeListener(listener);
		}
		this.viewPager = viewPager;
		this.count = count;
		viewPager.addOnPageChangeListener(listener);
		current = count > 0 ? viewPager.getCurrentItem() % count : 0;
		requestLayout();
		invalidate();
	}

	private float dotRadius() {
		return 3.5f * getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float r = dotRadius();
		// Each dot gets a slot of 4r: its diameter plus a gap of 2r. At density 2, r is 7px, so 5
		// dots need 140px plus padding.
		int w = (int) (count * r * 4 + getPaddingLeft() + getPaddingRight());
		int h = (int) (r * 4 + getPaddingTop() + getPaddingBottom());
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Zero or one page draws nothing, though the view still takes its measured size.
		if (count <= 1) {
			return;
		}
		float r = dotRadius();
		float total = count * r * 4;
		// Centres the row and puts each dot in the middle of its slot. Width 200, five dots and r
		// 7 give centres at 44, 72, 100, 128 and 156.
		float startX = (getWidth() - total) / 2f + r * 2;
		float cy = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			if (i == current) {
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(Color.WHITE);
			} else {
				paint.setStyle(Paint.Style.FILL);
				// Half-transparent white for the other pages.
				paint.setColor(0x80FFFFFF);
			}
			canvas.drawCircle(startX + i * r * 4, cy, r, paint);
		}
	}
}
