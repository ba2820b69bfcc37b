/*
 * Shrinks and fades ViewPager pages according to their distance from the centre.
 */
package com.belvira.view.pagetransformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 滑动切页：当前页正常大小，两边的页缩小、变淡。
 */
public class SlidePageTransformer implements ViewPager.PageTransformer {

	private static final float MIN_SCALE = 0.85f;
	private static final float MIN_ALPHA = 0.6f;

	@Override
	public void transformPage(View page, float position) {
		// The distance is capped at 1. Position 0.5 gives scale 0.925 and alpha 0.8, and any page
		// one or more away gets 0.85 and 0.6.
		float abs = Math.min(1f, Math.abs(position));
		float scale = 1f - (1f - MIN_SCALE) * abs;
		page.setScaleX(scale);
		page.setScaleY(scale);
		page.setAlpha(1f - (1f - MIN_ALPHA) * abs);
	}
}
