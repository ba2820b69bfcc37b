/*
 * Draws a hue and saturation wheel and turns touches on it into colors at full brightness. onDraw
 * fills a circle with a sweep of hues, lays a white-to-transparent radial gradient over it, and
 * then draws a ring marker at markX and markY scaled by the current radius. onTouchEvent maps the
 * touch angle to hue and the clamped distance from the center to saturation, then updates the
 * color and the marker and reports to the listener. setColor does the reverse mapping from RGB.
 * Because the marker is stored on the unit circle, it keeps its place when the view is resized.
 */
package com.belvira.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 取色盘：色相按角度、饱和度按到圆心的距离（亮度固定最大），拖动时回调 onColorBack，抬起时回调 onColorEndBack。
 * setColor 把一个 RGB 颜色放到盘上对应的位置；getStrColor 返回 "#RRGGBB"。
 */
public class ColorPickerView extends View {

	public interface OnColorBackListener {
		void onColorBack(int color, int R, int G, int B);

		void onColorEndBack();
	}

	private OnColorBackListener onColorBackListener;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Starts as white, so getStrColor returns "#FFFFFF" before any touch or setColor call.
	 */
	private int color = Color.WHITE;
	/** 标记的位置（相对圆心，半径为 1） */
	private float markX = 0, markY = 0;
	/**
	 * The radius the shader was last built for; onDraw rebuilds the gradients only when the radius
	 * changes.
	 */
	private float lastRadius = 0;

	public ColorPickerView(Context context) {
		this(context, null);
	}

	public ColorPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayerType(LAYER_TYPE_SOFTWARE, null);
		markPaint.setStyle(Paint.Style.STROKE);
		markPaint.setStrokeWidth(4);
		markPaint.setColor(Color.DKGRAY);
	}

	public void setOnColorBackListener(OnColorBackListener onColorBackListener) {
		this.onColorBackListener = onColorBackListener;
	}

	/** 当前颜色 "#RRGGBB" */
	public String getStrColor() {
		// Each 0..255 channel becomes two uppercase hex digits; red 255, green 128, blue 0 gives
		// "#FF8000".
		return String.format("#%02X%02X%02X", Color.red(color), Color.green(color), Color.blue(color));
	}

	/** 设置颜色：rgb[0..2] 为 R、G、B */
	public void setColor(int[] rgb) {
		if (rgb == null || rgb.length < 3) {
			return;
		}
		color = Color.rgb(rgb[0], rgb[1], rgb[2]);
		float[] hsv = new float[3];
		// Hue becomes the angle and saturation the distance. Pure green (0,255,0) has hue 120 and
		// saturation 1, so markX ≈ -0.5 and markY ≈ 0.866, which is below the center because
		// canvas y points down, the same orientation used by onTouchEvent. The brightness hsv[2]
		// is dropped, so a dark color is marked where its bright version sits, while color keeps
		// the exact RGB value.
		Color.colorToHSV(color, hsv);
		double angle = Math.toRadians(hsv[0]);
		markX = (float) (Math.cos(angle) * hsv[1]);
		markY = (float) (Math.sin(angle) * hsv[1]);
		invalidate();
	}

	private float radius() {
		// Half the smaller side minus 8 px. On tiny views this is zero or less, and onDraw and
		// onTouchEvent then do nothing.
		return Math.min(getWidth(), getHeight()) / 2f - 8;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float r = radius();
		if (r <= 0) {
			return;
		}
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		if (r != lastRadius) {
			int[] colors = new int[] { Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA,
					Color.RED };
			Shader sweep = new SweepGradient(cx, cy, colors, null);
			// White at the center fading to transparent at the rim, drawn over the hues. The
			// center therefore shows saturation 0 and the edge shows pure hue.
			Shader radial = new RadialGradient(cx, cy, r, Color.WHITE, 0x00FFFFFF, Shader.TileMode.CLAMP);
			paint.setShader(new ComposeShader(sweep, radial, PorterDuff.Mode.SRC_OVER));
			lastRadius = r;
		}
		canvas.drawCircle(cx, cy, r, paint);
		// The ring has a fixed 12 px radius, centered on the marker's unit position scaled by r.
		canvas.drawCircle(cx + markX * r, cy + markY * r, 12, markPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float r = radius();
		if (r <= 0) {
			return false;
		}
		float dx = event.getX() - getWidth() / 2f;
		float dy = event.getY() - getHeight() / 2f;
		double d = Math.sqrt(dx * dx + dy * dy);
		// A touch outside the wheel is pulled back onto the rim along the same angle. With r =
		// 100, a touch 200 px to the right of the center becomes (100, 0), which is saturation 1.
		if (d > r) {
			dx = (float) (dx * r / d);
			dy = (float) (dy * r / d);
			d = r;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// Stops a scrolling parent from taking over the drag; ACTION_UP gives that control
			// back.
			getParent().requestDisallowInterceptTouchEvent(true);
			markX = dx / r;
			markY = dy / r;
			// atan2 gives -180..180 degrees, and adding 360 to negative values gives HSV's 0..360
			// range; straight up (-90) becomes 270.
			float hue = (float) Math.toDegrees(Math.atan2(dy, dx));
			if (hue < 0) {
				hue += 360;
			}
			// Saturation is the clamped distance divided by r, and value is fixed at 1.
			color = Color.HSVToColor(new float[] { hue, (float) (d / r), 1f });
			invalidate();
			if (onColorBackListener != null) {
				onColorBackListener.onColorBack(color, Color.red(color), Color.green(color), Color.blue(color));
			}
			return true;
		case MotionEvent.ACTION_UP:
			getParent().requestDisallowInterceptTouchEvent(false);
			if (onColorBackListener != null) {
				onColorBackListener.onColorEndBack();
			}
			return true;
		}
		// Other actions, including ACTION_CANCEL, go to View's default handling.
		return super.onTouchEvent(event);
	}
}
