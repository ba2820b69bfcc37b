/*
 * Draws a round direction pad and reports which of its five regions was tapped. getArea sorts a
 * point: outside the circle gives null, inside 40% of the radius gives CENTER, and otherwise the
 * larger axis of the offset from the center picks top, right, bottom or left. onTouchEvent records
 * the region in pressedArea on ACTION_DOWN. On ACTION_UP it calls the listener only when the
 * release lands in that same region. onDraw highlights pressedArea, so the same field drives both
 * the highlight and the report.
 */
package com.belvira.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 圆盘方向键：外圈按对角线分成上、右、下、左四块（NUMBER_ONE 到 NUMBER_FOUR，顺时针），中间为 OK（CENTER）。
 * 抬起手指时把按下的那一块交给 ChangeStateListener。
 */
public class DiskMenuViewEight extends View {

	/**
	 * onDraw pairs the first four values with the drawn sectors through its areas array: top
	 * first, then clockwise.
	 */
	public enum AREA {
		NUMBER_ONE, NUMBER_TWO, NUMBER_THREE, NUMBER_FOUR, CENTER
	}

	public interface ChangeStateListener {
		void onChangeState(AREA area);
	}

	private ChangeStateListener changeStateListener;
	/**
	 * The region pressed in the current gesture; null when nothing is pressed, after release or
	 * cancel, or when the press was outside the circle.
	 */
	private AREA pressedArea;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Path arrow = new Path();

	public DiskMenuViewEight(Context context) {
		this(context, null);
	}

	public DiskMenuViewEight(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public void setChangeStateListener(ChangeStateListener changeStateListener) {
		this.changeStateListener = changeStateListener;
	}

	private float radius() {
		return Math.min(getWidth(), getHeight()) / 2f;
	}

	/** 按下的位置属于哪一块，圆外为 null */
	private AREA getArea(float x, float y) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		float dx = x - cx, dy = y - cy;
		double d = Math.sqrt(dx * dx + dy * dy);
		float r = radius();
		if (d > r) {
			return null;
		}
		// 0.4 × r matches the OK circle drawn in onDraw, so the touch target and the drawing
		// agree.
		if (d < r * 0.4f) {
			return AREA.CENTER;
		}
		// Points exactly on a diagonal go to top or bottom. An offset of (30, -30) gives
		// NUMBER_ONE, because screen y grows downward.
		if (Math.abs(dy) >= Math.abs(dx)) {
			return dy < 0 ? AREA.NUMBER_ONE : AREA.NUMBER_THREE;
		}
		return dx > 0 ? AREA.NUMBER_TWO : AREA.NUMBER_FOUR;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			pressedArea = getArea(event.getX(), event.getY());
			invalidate();
			// Returning false for a press outside the circle means this view receives nothing more
			// from that gesture.
			return pressedArea != null;
		case MotionEvent.ACTION_UP:
			AREA area = getArea(event.getX(), event.getY());
			// Moving to another region before release cancels the action. A press on the top
			// sector released on OK makes no callback.
			if (area != null && area == pressedArea && changeStateListener != null) {
				changeStateListener.onChangeState(area);
			}
			pressedArea = null;
			invalidate();
			// Reached on every release, including ones that made no callback, so any
			// OnClickListener sees each tap.
			performClick();
			return true;
		case MotionEvent.ACTION_CANCEL:
			pressedArea = null;
			invalidate();
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		float r = radius();
		if (r <= 0) {
			return;
		}
		RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
		paint.setStyle(Paint.Style.FILL);
		// 四块：上(-135..-45)、右(-45..45)、下(45..135)、左(135..225)
		AREA[] areas = { AREA.NUMBER_ONE, AREA.NUMBER_TWO, AREA.NUMBER_THREE, AREA.NUMBER_FOUR };
		// Angles are in degrees, clockwise from the positive x axis because canvas y points down,
		// so -135..-45 is the top quarter. This matches getArea's top test, |dy| ≥ |dx| with dy <
		// 0.
		float[] start = { -135, -45, 45, 135 };
		for (int i = 0; i < 4; i++) {
			paint.setColor(pressedArea == areas[i] ? Color.parseColor("#66BB6A") : Color.parseColor("#3D3D3D"));
			canvas.drawArc(oval, start[i], 90, true, paint);
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		paint.setColor(Color.parseColor("#282828"));
		// k = r/√2 puts the line ends on the circle at 45°, so the two lines trace the sector
		// borders; r = 100 gives k ≈ 70.7.
		float k = (float) (r / Math.sqrt(2));
		canvas.drawLine(cx - k, cy - k, cx + k, cy + k, paint);
		canvas.drawLine(cx - k, cy + k, cx + k, cy - k, paint);

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(pressedArea == AREA.CENTER ? Color.parseColor("#66BB6A") : Color.parseColor("#505050"));
		canvas.drawCircle(cx, cy, r * 0.4f, paint);
		paint.setColor(Color.WHITE);
		paint.setTextSize(r * 0.2f);
		paint.setTextAlign(Paint.Align.CENTER);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Ascent is negative, so subtracting half of ascent + descent centers the text vertically
		// on cy.
		canvas.drawText("OK", cx, cy - (fm.ascent + fm.descent) / 2, paint);

		// 箭头
		float a = r * 0.08f, m = r * 0.7f;
		drawArrow(canvas, cx, cy - m, 0, -a);
		drawArrow(canvas, cx + m, cy, a, 0);
		drawArrow(canvas, cx, cy + m, 0, a);
		drawArrow(canvas, cx - m, cy, -a, 0);
	}

	/**
	 * (dx, dy) points from (x, y) to the tip, and the two base corners lie behind it on either
	 * side. For the top arrow with a = 8, dx = 0 and dy = -8 give the tip (x, y-8) and corners
	 * (x+8, y+8) and (x-8, y+8).
	 */
	private void drawArrow(Canvas canvas, float x, float y, float dx, float dy) {
		arrow.reset();
		arrow.moveTo(x + dx, y + dy);
		arrow.lineTo(x - dx - dy, y - dy + dx);
		arrow.lineTo(x - dx + dy, y - dy - dx);
		arrow.close();
		canvas.drawPath(arrow, paint);
	}
}
