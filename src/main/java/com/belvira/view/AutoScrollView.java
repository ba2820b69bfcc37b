/*
 * Forces height measurement to AT_MOST with a huge size, so the scroll view is laid out at its
 * full content height.
 */
package com.belvira.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class AutoScrollView extends ScrollView {

	public AutoScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AutoScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoScrollView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) { 

		// Let the view grow to its full content height
		heightMeasureSpec=View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >>2, View.MeasureSpec.AT_MOST); 

		// Integer.MAX_VALUE >> 2 keeps the size inside the bits MeasureSpec reserves for size,
		// since the top two bits hold the mode.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec); 

	} 
}
