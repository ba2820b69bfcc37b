/*
 * Paints a rounded rectangle with a blurred drop shadow behind it as a view background. The static
 * setShadowDrawable methods build the drawable and set it on the view. setBounds computes the
 * rectangle mRect, and draw paints the shadow pass and then the fill into it. The fill paint is
 * rebuilt on every draw from mBgColor: one color gives a solid fill, and more colors give a
 * left-to-right gradient.
 */
package com.belvira.ui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * 带阴影的圆角背景：圆角矩形（单色或从左到右的渐变），下面一层按偏移画出的模糊阴影。
 * The view is switched to a software layer, which the blurred shadow needs.
 */
public class ShadowDrawable extends Drawable {

	private Paint mShadowPaint;
	private Paint mBgPaint;
	private int mShadowRadius;
	private int mShapeRadius;
	private int mOffsetX;
	private int mOffsetY;
	private int[] mBgColor;
	private RectF mRect;

	private ShadowDrawable(int[] bgColor, int shapeRadius, int shadowColor, int shadowRadius, int offsetX, int offsetY) {
		this.mBgColor = bgColor;
		this.mShapeRadius = shapeRadius;
		this.mShadowRadius = shadowRadius;
		this.mOffsetX = offsetX;
		this.mOffsetY = offsetY;

		mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mShadowPaint.setColor(android.graphics.Color.TRANSPARENT);
		// The paint itself is transparent, so drawing with it leaves only the blurred, offset
		// shadow.
		mShadowPaint.setShadowLayer(shadowRadius, offsetX, offsetY, shadowColor);

		mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	@Override
	public void setBounds(int left, int top, int right, int bottom) {
		super.setBounds(left, top, right, bottom);
		// The shape is inset by the blur radius and shifted against the offset. With bounds
		// (0,0,200,100), shadowRadius 10 and offset (0,4), mRect is (10,6,190,86); the shadow,
		// drawn 4 px lower, spans 10..90, and its 10 px blur reaches 0 and 100.
		mRect = new RectF(left + mShadowRadius - mOffsetX, top + mShadowRadius - mOffsetY,
				right - mShadowRadius - mOffsetX, bottom - mShadowRadius - mOffsetY);
	}

	@Override
	public void draw(Canvas canvas) {
		// Nothing is drawn before the first setBounds.
		if (mRect == null) {
			return;
		}
		if (mBgColor != null) {
			if (mBgColor.length == 1) {
				mBgPaint.setShader(null);
				mBgPaint.setColor(mBgColor[0]);
			} else {
				// Both points sit at the same y, so the gradient runs horizontally; with null
				// positions the colors are spaced evenly.
				mBgPaint.setShader(new LinearGradient(mRect.left, mRect.height() / 2, mRect.right,
						mRect.height() / 2, mBgColor, null, Shader.TileMode.CLAMP));
			}
		}
		// The shadow goes first so the fill covers it wherever the shape is.
		canvas.drawRoundRect(mRect, mShapeRadius, mShapeRadius, mShadowPaint);
		canvas.drawRoundRect(mRect, mShapeRadius, mShapeRadius, mBgPaint);
	}

	@Override
	public void setAlpha(int alpha) {
		// Alpha and the color filter reach only the shadow paint; the fill is unaffected.
		mShadowPaint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		mShadowPaint.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	/**
	 * 背景为 bgColor 到 bgColor2 的渐变
	 */
	public static void setShadowDrawable(View view, int bgColor, int bgColor2, int shapeRadius, int shadowColor,
			int shadowRadius, int offsetX, int offsetY) {
		// A two-color version of the array method below.
		setShadowDrawable(view, new int[] { bgColor, bgColor2 }, shapeRadius, shadowColor, shadowRadius, offsetX,
				offsetY);
	}

	/**
	 * 背景为 bgColor 中各颜色的渐变（只有一个颜色时为单色）
	 */
	public static void setShadowDrawable(View view, int[] bgColor, int shapeRadius, int shadowColor, int shadowRadius,
			int offsetX, int offsetY) {
		ShadowDrawable drawable = new ShadowDrawable(bgColor, shapeRadius, shadowColor, shadowRadius, offsetX, offsetY);
		view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		view.setBackground(drawable);
	}
}
