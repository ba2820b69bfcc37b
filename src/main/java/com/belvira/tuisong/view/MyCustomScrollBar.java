package com.belvira.tuisong.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * Vertical scroll bar. scrollRatio 0..1 maps the bar top from 0 to height - barHeight. Dragging
 * sets the ratio and reports each animated step to the listener.
 */
public class MyCustomScrollBar extends View {
    private Paint paint;
    private float scrollRatio;
    private float barWidth = 16; // 滚动条主体宽度，绘制时为视图宽度的四分之一
    private float barHeight; // 滚动条主体高度占比为十分之一
    private float trackWidth = 5; // 轨道宽度
    private RectF barRect; // 滚动条主体矩形
    private ValueAnimator scrollAnimator;
    private ScrollChangeListener scrollChangeListener;

    public MyCustomScrollBar(Context context) {
        super(context);
        init();
    }

    public MyCustomScrollBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyCustomScrollBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setColor(Color.BLUE);
        barRect = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();

        // Recomputed on every draw from the current size, so the initial 16 is only a placeholder.
        // Example: a 40x400 view gives barWidth 10, barHeight 40, barLeft 30.
        barWidth = width / 4.0f; // Set bar width to one-fourth of the view width
        barHeight = height / 10.0f; // Set bar height to one-tenth of the view height

        float barLeft = width - barWidth;
        float barTop = 0;
        float barBottom = height;

        // Example: ratio 0.5 on height 400 gives (400 - 40) * 0.5 = 180, so the bar spans
        // 180..220.
        float scrollPosition = scrollRatio * (height - barHeight);
        float barStart = scrollPosition; // starting position of the scroll bar


        // Draw the track line
        paint.setColor(Color.parseColor("#80859DC8"));
        paint.setStrokeWidth(trackWidth);
        canvas.drawLine(barLeft + barWidth / 2, barTop, barLeft + barWidth / 2, barBottom, paint);

        // Draw the scroll bar
        paint.setColor(Color.parseColor("#859DC8"));
        paint.setStrokeWidth(barWidth); // Set the stroke width for the scroll bar
        // Clamping keeps the bar inside the view even when scrollToPosition set a ratio outside
        // 0..1.
        barStart = Math.min(barStart, height - barHeight); // Ensure the scroll bar stays within bounds
        barStart = Math.max(barStart, 0); // Ensure the scroll bar stays within bounds

        float barEndY = Math.min(barStart + barHeight, height); // Ensure the scroll bar stays within bounds
        barEndY = Math.max(barEndY, barHeight); // Ensure the scroll bar stays within bounds

        barRect.set(barLeft, (barStart < 0) ? 0 : barStart, barLeft + barWidth, barEndY); // Set bounds of the scroll bar rectangle
        // A radius of half the bar height gives fully rounded ends.
        float cornerRadius = barHeight / 2.0f; // Calculate the corner radius

        canvas.drawRoundRect(barRect, cornerRadius, cornerRadius, paint); // Draw the scroll bar with rounded corners


    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // Returning true on DOWN is what makes the view receive the following MOVE events.
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                float touchY = event.getY();
                // Example: y 100 on height 400 gives 0.25. y is divided by the full height, so the
                // bar top does not sit exactly under the finger.
                float targetRatio = touchY / getHeight();
                if (targetRatio < 0) {
                    targetRatio = 0;
                } else if (targetRatio > 1) {
                    targetRatio = 1;
                }
                startScrollAnimation(targetRatio);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void startScrollAnimation(float targetRatio) {
        // Only one animator may drive scrollRatio at a time.
        if (scrollAnimator != null && scrollAnimator.isRunning()) {
            scrollAnimator.cancel();
        }

        scrollAnimator = ValueAnimator.ofFloat(scrollRatio, targetRatio);
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollRatio = (float) animation.getAnimatedValue();
                if (scrollChangeListener != null) {
                    scrollChangeListener.onScrollChanged(scrollRatio);
                }
                invalidate();
            }
        });
        scrollAnimator.setInterpolator(new DecelerateInterpolator());
        scrollAnimator.setDuration(300);
        scrollAnimator.start();
    }

    public void setScrollChangeListener(ScrollChangeListener listener) {
        scrollChangeListener = listener;
    }

    /**
     * No clamping and no listener callback here; onDraw does the clamping.
     */
    public void scrollToPosition(float position) {
        scrollRatio = position;
        invalidate();
    }

    public interface ScrollChangeListener {
        void onScrollChanged(float scrollRatio);
    }
}
