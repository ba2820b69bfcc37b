/*
 * Draws a horizontal track with a round thumb at one of sixteen steps, 0 to 15, and lets the user
 * drag it. progressOf turns a touch x into a step and xOf turns a step into an x, both over the
 * same inset track, so the thumb lands on the step it reports. While the finger is down, a bubble
 * with the step number floats above the thumb; otherwise a small number is drawn there.
 */
package com.belvira.ui.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 带气泡的刻度条（0 到 15 级）：拖动时滑块上方的气泡显示当前级数。
 * Dragging reports onProgressChanged (fromUser true); lifting the finger reports
 * getProgressOnActionUp and then getProgressOnFinally. setProgress reports onProgressChanged and
 * getProgressOnFinally with fromUser false.
 */
public class BubbleSeekBar extends View {

	public interface OnProgressChangedListener {
		void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);

		void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);

		void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);
	}

	private static final int MAX = 15;

	private int progress = 0;
	private boolean dragging = false;
	private OnProgressChangedListener listener;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Path bubble = new Path();
	private float density;

	public BubbleSeekBar(Context context) {
		this(context, null);
	}

	public BubbleSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = getResources().getDisplayMetrics().density;
	}

	public void setOnProgressChangedListener(OnProgressChangedListener listener) {
		this.listener = listener;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		// Clamps to 0..15, so 20 becomes 15, and notifies even when the value is unchanged.
		this.progress = Math.max(0, Math.min(MAX, progress));
		invalidate();
		if (listener != null) {
			// Both float arguments carry the whole step; there is no fractional progress.
			listener.onProgressChanged(this, this.progress, this.progress, false);
			listener.getProgressOnFinally(this, this.progress, this.progress, false);
		}
	}

	private float thumbRadius() {
		return 9 * density;
	}

	/**
	 * The track line sits one thumb radius plus 4dp above the bottom padding, which leaves room
	 * above it for the bubble.
	 */
	private float trackY() {
		return getHeight() - getPaddingBottom() - thumbRadius() - 4 * density;
	}

	private float left() {
		// The track ends are inset by the thumb radius plus 2dp, so the thumb at step 0 or 15
		// stays inside the view.
		return getPaddingLeft() + thumbRadius() + 2 * density;
	}

	private float right() {
		return getWidth() - getPaddingRight() - thumbRadius() - 2 * density;
	}

	private float xOf(int p) {
		return left() + (right() - left()) * p / MAX;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for a height of 64dp plus padding; the width follows the parent's spec.
		int h = resolveSize((int) (64 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float y = trackY();
		float x = xOf(progress);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(3 * density);
		paint.setColor(Color.LTGRAY);
		canvas.drawLine(left(), y, right(), y, paint);
		paint.setColor(Color.parseColor("#009AD3"));
		canvas.drawLine(left(), y, x, y, paint);
		canvas.drawCircle(x, y, thumbRadius(), paint);

		if (dragging) {
			// 气泡
			float r = 16 * density;
			// The bubble circle sits above the thumb top with an 8dp gap, and its triangle tail
			// points down to 2dp above the thumb.
			float cy = y - thumbRadius() - r - 8 * density;
			bubble.reset();
			bubble.addCircle(x, cy, r, Path.Direction.CW);
			bubble.moveTo(x - r * 0.5f, cy + r * 0.85f);
			bubble.lineTo(x, y - thumbRadius() - 2 * density);
			bubble.lineTo(x + r * 0.5f, cy + r * 0.85f);
			bubble.close();
			// Drawn in the blue still set from the track.
			canvas.drawPath(bubble, paint);
			paint.setColor(Color.WHITE);
			paint.setTextSize(14 * density);
			paint.setTextAlign(Paint.Align.CENTER);
			Paint.FontMetrics fm = paint.getFontMetrics();
			// Shifting by half of ascent plus descent centres the text vertically on cy.
			canvas.drawText(String.valueOf(progress), x, cy - (fm.ascent + fm.descent) / 2, paint);
		} else {
			paint.setColor(Color.DKGRAY);
			paint.setTextSize(12 * density);
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(String.valueOf(progress), x, y - thumbRadius() - 6 * density, paint);
		}
	}

	private int progressOf(float x) {
		float w = right() - left();
		// Before layout, or when the view is too narrow, the track has no length, so this returns
		// 0 instead of dividing.
		if (w <= 0) {
			return 0;
		}
		// Rounds to the nearest step. With left at 11 and a 178px track, x 100 gives 89*15/178 =
		// 7.5, which rounds to 8.
		return Math.max(0, Math.min(MAX, Math.round((x - left()) * MAX / w)));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			dragging = true;
			// Keeps scrolling parents from taking the drag; this is released on up or cancel.
			getParent().requestDisallowInterceptTouchEvent(true);
			// fall through
		case MotionEvent.ACTION_MOVE:
			// Also reached on down, so a tap jumps the thumb to the tapped step.
			int p = progressOf(event.getX());
			// While dragging, the listener hears only actual step changes.
			if (p != progress) {
				progress = p;
				if (listener != null) {
					listener.onProgressChanged(this, progress, progress, true);
				}
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			getParent().requestDisallowInterceptTouchEvent(false);
			invalidate();
			if (listener != null) {
				// Reported on every release, even when the step did not change.
				listener.getProgressOnActionUp(this, progress, progress);
				listener.getProgressOnFinally(this, progress, progress, true);
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
