/*
 * Draws an on/off switch as a rounded track with a round knob, holding its state in toggleOn. The
 * constructor registers an internal click handler through super.setOnClickListener. The overridden
 * setOnClickListener only stores the caller's listener, so that internal handler always stays
 * registered. setToggleOn and setToggleOff change the state and redraw without calling
 * OnToggleChanged, which only toggle does. onDraw derives every size from the padded height.
 */
package com.belvira.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关按钮：圆角底条加一个圆形滑块，开时滑块在右、底条为绿色，关时在左、底条为灰色，关时可在底条上显示文字。
 * With an OnClickListener set, a tap only calls that listener (the screen sets the state itself);
 * without one, a tap flips the switch and reports the new state to OnToggleChanged.
 */
public class SwitchButton extends View {

	/** 开关状态改变的回调 */
	public interface OnToggleChanged {
		void onToggle(boolean on);
	}

	private boolean toggleOn = false;
	private OnToggleChanged onToggleChanged;
	/**
	 * While null, a tap toggles the switch.
	 */
	private OnClickListener clickListener;

	private int onColor = Color.parseColor("#4EBB7F");
	private int offColor = Color.parseColor("#DADBDA");
	private int knobColor = Color.WHITE;
	private String offtext;
	private int offtextColor = Color.GRAY;

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF rectF = new RectF();

	public SwitchButton(Context context) {
		this(context, null);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setClickable(true);
		// Calling super bypasses the override below, which would otherwise just store this handler
		// in clickListener instead of registering it.
		super.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.onClick(v);
				} else {
					toggle();
				}
			}
		});
	}

	/**
	 * Passing null brings back tap-to-toggle.
	 */
	@Override
	public void setOnClickListener(OnClickListener l) {
		clickListener = l;
	}

	public void setOnToggleChanged(OnToggleChanged onToggleChanged) {
		this.onToggleChanged = onToggleChanged;
	}

	/** 切换状态并回调 */
	private void toggle() {
		// The state flips before the callback, so isToggleOn inside onToggle returns the new
		// value.
		toggleOn = !toggleOn;
		invalidate();
		if (onToggleChanged != null) {
			onToggleChanged.onToggle(toggleOn);
		}
	}

	public boolean isToggleOn() {
		return toggleOn;
	}

	public void setToggleOn() {
		setToggleOn(true);
	}

	/** 设为开；animate 为 false 时直接显示（此控件没有动画，两者相同） */
	public void setToggleOn(boolean animate) {
		toggleOn = true;
		invalidate();
	}

	public void setToggleOff() {
		setToggleOff(true);
	}

	/**
	 * Sets the state and redraws only; no callback.
	 */
	public void setToggleOff(boolean animate) {
		toggleOn = false;
		invalidate();
	}

	/** 开时底条的颜色 */
	public void setOnColor(int onColor) {
		this.onColor = onColor;
		invalidate();
	}

	/** 关时显示在底条上的文字 */
	public void setOfftext(String offtext) {
		this.offtext = offtext;
		invalidate();
	}

	public void setOfftextColor(int offtextColor) {
		this.offtextColor = offtextColor;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// 50 × 28 dp unless the parent fixes the size, for example 100 × 56 px at density 2.
		int w = resolveSize((int) (50 * density), widthMeasureSpec);
		int h = resolveSize((int) (28 * density), heightMeasureSpec);
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float w = getWidth() - getPaddingLeft() - getPaddingRight();
		float h = getHeight() - getPaddingTop() - getPaddingBottom();
		if (w <= 0 || h <= 0) {
			return;
		}
		float left = getPaddingLeft();
		float top = getPaddingTop();
		float radius = h / 2;
		paint.setStyle(Paint.Style.FILL);
		// A disabled switch is drawn light gray whatever its state.
		paint.setColor(isEnabled() ? (toggleOn ? onColor : offColor) : Color.LTGRAY);
		rectF.set(left, top, left + w, top + h);
		canvas.drawRoundRect(rectF, radius, radius, paint);

		// The knob is inset by h/12: h = 56 gives radius 28 and a knob radius of about 23.3.
		float knobRadius = radius - h / 12;
		// The knob's center is one radius in from either end, so it sits inside the rounded cap.
		float cx = toggleOn ? left + w - radius : left + radius;
		if (!toggleOn && offtext != null && offtext.length() > 0) {
			paint.setColor(offtextColor);
			paint.setTextSize(h * 0.4f);
			paint.setTextAlign(Paint.Align.CENTER);
			Paint.FontMetrics fm = paint.getFontMetrics();
			// Centers the text in the part of the track right of the knob's cap: w = 100 and
			// radius 28 give 56 + 22 = 78.
			float textX = left + 2 * radius + (w - 2 * radius) / 2;
			// Ascent is negative, so subtracting half of ascent + descent centers the text
			// vertically on the track.
			canvas.drawText(offtext, textX, top + h / 2 - (fm.ascent + fm.descent) / 2, paint);
		}
		paint.setColor(knobColor);
		canvas.drawCircle(cx, top + radius, knobRadius, paint);
	}
}
