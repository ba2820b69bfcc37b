/*
 * Sweeps a translucent white diagonal band across the view in a loop while the view is attached.
 * onSizeChanged builds a gradient sized to the view. onAttachedToWindow starts a ValueAnimator
 * whose value is stored in offset. onDraw shifts the gradient by offset times the width and fills
 * the whole view with it. Because startAnimation is private, after stopAnimation or detaching the
 * sweep resumes only when the view is attached again.
 */
package com.belvira.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 闪光：一道斜的白色光带反复从左扫到右（盖在其他视图上），显示时开始，stopAnimation 停止。
 */
public class LightningView extends View {

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Matrix matrix = new Matrix();
	/**
	 * Null until the first size change; onDraw draws nothing until then.
	 */
	private LinearGradient gradient;
	private ValueAnimator animator;
	private float offset = 0;

	public LightningView(Context context) {
		this(context, null);
	}

	public LightningView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Transparent at both ends with 0x88-alpha white in the middle. CLAMP extends the
		// transparent ends, so only the band shows, and the axis from (0,0) to (w/3, h) slants it.
		gradient = new LinearGradient(0, 0, w / 3f, h, new int[] { 0x00FFFFFF, 0x88FFFFFF, 0x00FFFFFF },
				new float[] { 0f, 0.5f, 1f }, Shader.TileMode.CLAMP);
		paint.setShader(gradient);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		startAnimation();
	}

	@Override
	protected void onDetachedFromWindow() {
		stopAnimation();
		super.onDetachedFromWindow();
	}

	private void startAnimation() {
		// Prevents a second animator when the view is attached again while one is running.
		if (animator != null) {
			return;
		}
		// From -1 to 2 over 2000 ms. At -1 the band is a full width off the left, at 2 it is past
		// the right, and at 0.5 on a 300 px view it is shifted 150 px.
		animator = ValueAnimator.ofFloat(-1f, 2f);
		animator.setDuration(2000);
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.setInterpolator(new LinearInterpolator());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				offset = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	/** 停止闪光 */
	public void stopAnimation() {
		if (animator != null) {
			animator.cancel();
			animator = null;
		}
		offset = -1f;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// With no animator, after stopAnimation or detaching, nothing is drawn.
		if (gradient == null || animator == null) {
			return;
		}
		matrix.setTranslate(offset * getWidth(), 0);
		gradient.setLocalMatrix(matrix);
		// Opaque white keeps the paint alpha at full, so only the shader's own alpha decides what
		// shows.
		paint.setColor(Color.WHITE);
		canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
	}
}
