/*
 * Sets each page's translation, pivot, scale, alpha and clickability from its position, so pages
 * to the right pile up behind the current one.
 */
package com.belvira.view.pagetransformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 叠放切页：后面的页叠在当前页之下，每往后一页缩小一些、往下错开一些；当前页向左滑出。
 * Meant for setPageTransformer(true, ...), so the earlier pages are drawn over the later ones.
 */
public class StackPageTransformer implements ViewPager.PageTransformer {

	/** 最多看得到几层 */
	private static final int MAX_STACK = 3;
	private static final float SCALE_STEP = 0.08f;

	private ViewPager viewPager;

	public StackPageTransformer(ViewPager viewPager) {
		this.viewPager = viewPager;
	}

	@Override
	public void transformPage(View page, float position) {
		int width = page.getWidth();
		int height = page.getHeight();
		if (position <= 0) {
			// 当前页及左边的页：正常滑出
			page.setTranslationX(0);
			page.setTranslationY(0);
			page.setScaleX(1);
			page.setScaleY(1);
			page.setAlpha(position < -1 ? 0 : 1);
			page.setClickable(true);
		} else {
			// 右边的页叠在当前页下面
			float scale = 1f - SCALE_STEP * position;
			// This cancels the pager's own sideways offset so the page sits behind the current
			// one. For example, at position 2 a 1000 px wide page is shifted -2000.
			page.setTranslationX(-width * position);
			page.setPivotX(width / 2f);
			page.setPivotY(height);
			page.setScaleX(scale);
			page.setScaleY(scale);
			page.setTranslationY(height * 0.03f * position);
			// Alpha is 0.85 at position 1 and 0.55 at position 3, and a page past MAX_STACK is
			// hidden.
			page.setAlpha(position > MAX_STACK ? 0 : 1f - 0.15f * position);
			page.setClickable(false);
		}
		if (viewPager != null) {
			viewPager.invalidate();
		}
	}
}
