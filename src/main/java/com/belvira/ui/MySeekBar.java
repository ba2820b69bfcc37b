/*
 * Draws a track with two round thumbs on a 0..MAX scale and lets either thumb be dragged. xOf and
 * markOf convert between marks and x positions inside the padding, keeping a thumb radius clear at
 * each end so thumbs at 0 and MAX stay fully visible. onTouchEvent picks the thumb nearest the
 * finger on ACTION_DOWN and moves it on every event of the gesture. The same two CircleIndicator
 * objects are reported after each change and once more on release.
 */
package com.belvira.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 双滑块的刻度条（0 到 100）：左右两个圆形滑块可各自拖动（可以交叉），拖动和 setPos 时把两个滑块交给
 * OnSeekFinishListener。
 */
public class MySeekBar extends View {

	private static final int MAX = 100;

	/**
	 * left and right are passed by reference, so a listener that keeps them sees their marks
	 * change later.
	 */
	public interface OnSeekFinishListener {
		void seekPos(CircleIndicator circleIndicatorleft, CircleIndicator circleIndicatorright);
	}

	/** 滑块所在的刻度 */
	public static class Point {
		private int mark;

		public int getMark() {
			return mark;
		}
	}

	/** 圆形滑块 */
	public static class CircleIndicator {
		private Point point = new Point();

		public Point getPoint() {
			return point;
		}
	}

	private CircleIndicator left = new CircleIndicator();
	private CircleIndicator right = new CircleIndicator();
	/**
	 * The thumb moved by the current gesture; null outside a drag.
	 */
	private CircleIndicator dragging;
	private OnSeekFinishListener listener;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MySeekBar(Context context) {
		this(context, null);
	}

	public MySeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// left's mark defaults to 0, so the whole range is selected at first.
		right.point.mark = MAX;
	}

	public void setListener(OnSeekFinishListener listener) {
		this.listener = listener;
	}

	/** 设置左右滑块的刻度 */
	public void setPos(int min, int max) {
		// Values are clamped: setPos(-5, 140) gives 0 and 100. A min greater than max is kept,
		// because the thumbs may cross.
		left.point.mark = clamp(min);
		right.point.mark = clamp(max);
		invalidate();
		// The listener also hears programmatic changes, not just drags.
		notifyListener();
	}

	private int clamp(int v) {
		return Math.max(0, Math.min(MAX, v));
	}

	private void notifyListener() {
		if (listener != null) {
			listener.seekPos(left, right);
		}
	}

	private float radius() {
		// Half the height, capped at 18 dp, minus 2 px. A 40 dp view at density 2 gives min(40,
		// 36) - 2 = 34 px.
		return Math.min(getHeight() / 2f, 18 * getResources().getDisplayMetrics().density) - 2;
	}

	private float xOf(int mark) {
		float r = radius();
		// With width 300, no padding and r = 34, the usable length is 232, and mark 50 maps to 34
		// + 116 = 150.
		return getPaddingLeft() + r + (getWidth() - getPaddingLeft() - getPaddingRight() - 2 * r) * mark / MAX;
	}

	private int markOf(float x) {
		float r = radius();
		float w = getWidth() - getPaddingLeft() - getPaddingRight() - 2 * r;
		// When the view is narrower than two thumbs, every x maps to mark 0.
		if (w <= 0) {
			return 0;
		}
		// The inverse of xOf, rounded and clamped: x = 150 in the example above gives round(116 ×
		// 100 / 232) = 50.
		return clamp(Math.round((x - getPaddingLeft() - r) * MAX / w));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height defaults to 40 dp unless the parent fixes it. Width takes whatever size the
		// parent offers, even for wrap_content.
		int h = resolveSize((int) (40 * getResources().getDisplayMetrics().density), heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cy = getHeight() / 2f;
		float r = radius();
		paint.setStrokeWidth(r / 3);
		paint.setColor(Color.LTGRAY);
		canvas.drawLine(xOf(0), cy, xOf(MAX), cy, paint);
		paint.setColor(Color.parseColor("#66BB6A"));
		// The green segment joins the two thumbs wherever they are, so it still spans between them
		// when they have crossed.
		canvas.drawLine(xOf(left.point.mark), cy, xOf(right.point.mark), cy, paint);
		drawIndicator(canvas, xOf(left.point.mark), cy, r);
		drawIndicator(canvas, xOf(right.point.mark), cy, r);
	}

	private void drawIndicator(Canvas canvas, float x, float y, float r) {
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(x, y, r, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		paint.setColor(Color.parseColor("#66BB6A"));
		canvas.drawCircle(x, y, r, paint);
		paint.setStyle(Paint.Style.FILL);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			float dl = Math.abs(x - xOf(left.point.mark));
			float dr = Math.abs(x - xOf(right.point.mark));
			dragging = dl <= dr ? left : right;
			// When both thumbs sit on the same mark, a touch to their right takes the right thumb
			// and any other touch the left, so stacked thumbs can be pulled apart in either
			// direction.
			if (dl == dr && x > xOf(left.point.mark)) {
				dragging = right;
			}
			getParent().requestDisallowInterceptTouchEvent(true);
			// fall through
		case MotionEvent.ACTION_MOVE:
			// On ACTION_DOWN control reaches here by fall-through, so the chosen thumb jumps to
			// the finger at once.
			if (dragging != null) {
				dragging.point.mark = markOf(x);
				invalidate();
				notifyListener();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging != null) {
				// A final report on release or cancel gives the listener the end value once more.
				notifyListener();
			}
			dragging = null;
			getParent().requestDisallowInterceptTouchEvent(false);
			return true;
		}
		return super.onTouchEvent(event);
	}
}
