/*
 * Animates a view's layout height over 300 ms. initialize fixes the start and end heights when the
 * animation starts. applyTransformation then writes an interpolated height into the view's
 * LayoutParams on every frame and requests layout. initialize reads the direction, so setIsshow
 * must be called before the animation starts.
 */
package com.belvira.tuisong.tools;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 展开/收起动画: 改变 View 的高度, 展开从 0 到内容高度, 收起从当前高度到 0
 * 收起结束后由调用者设为 GONE
 */
public class ViewExpandAnimation extends Animation {
	private View view;
	private boolean isshow = true;
	private int kaishiHeight;
	private int jieshuHeight;

	public ViewExpandAnimation(View view) {
		this.view = view;
		setDuration(300);
	}

	/**
	 * @param isshow true 展开  false 收起
	 */
	public void setIsshow(boolean isshow) {
		this.isshow = isshow;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (isshow) {
			// Measures against the parent width (or the view's own width when that is 0) with
			// unbounded height, to get the full content height.
			int widthSpec = View.MeasureSpec.makeMeasureSpec(parentWidth > 0 ? parentWidth : view.getWidth(),
					View.MeasureSpec.AT_MOST);
			view.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			kaishiHeight = 0;
			jieshuHeight = view.getMeasuredHeight();
			if (params != null) {
				// Height is set to 0 before the view is made visible, so it does not appear at
				// full size on the first frame.
				params.height = 0;
			}
			view.setVisibility(View.VISIBLE);
		} else {
			// Collapsing starts from the current on-screen height.
			kaishiHeight = view.getHeight();
			jieshuHeight = 0;
		}
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params == null) {
			return;
		}
		// On the last frame of an expand the height returns to WRAP_CONTENT, so later content
		// changes can resize the view.
		if (interpolatedTime >= 1.0f && isshow) {
			// 展开结束后恢复自适应高度
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		} else {
			// When collapsing from 200 px, an interpolatedTime of 0.25 gives 200 + (0 - 200) *
			// 0.25 = 150 px.
			params.height = (int) (kaishiHeight + (jieshuHeight - kaishiHeight) * interpolatedTime);
		}
		view.requestLayout();
	}

	@Override
	public boolean willChangeBounds() {
		// Reports true because the view's layout bounds change on every frame.
		return true;
	}
}
