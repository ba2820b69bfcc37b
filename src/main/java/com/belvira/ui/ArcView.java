/*
 * Fills a rounded rectangle in mBgColor and draws a quadratic curve along its lower edge, bulging
 * down when mArcHeight is positive and erasing an upward cut with CLEAR when it is negative. Its
 * size comes only from exact measure specs. start() runs a 200 ms animation that rewrites
 * mArcHeight each frame and requests redraws. Successive calls step through four phases: grow the
 * bulge, shrink it, grow the cut, shrink it again.
 */
package com.belvira.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import androidx.annotation.Nullable;

import com.belvira.R;

public class ArcView extends View {

    private Context mContext;
    private Paint mPaint;

    private int mWidth;
    private int mHeight;

    private int mArcHeight;
    private int mBgColor;
    private int status = 0;

    public ArcView(Context context) {
        this(context, null);
    }

    public ArcView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ArcView);
        // Indexes 0 and 1 are the first two attributes of the ArcView styleable; the arc height
        // defaults to 0 px and its sign picks bulge or cut.
        mArcHeight = typedArray.getDimensionPixelSize(0, 0);
        mBgColor = typedArray.getColor(1, Color.parseColor("#303F9F"));
        typedArray.recycle();
        mContext = context;

        mPaint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.reset();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mBgColor);
        // The rectangle ends |mArcHeight| above the bottom plus 4 px of overlap, so it meets the
        // curve with no gap; height 400 and arc 210 give a bottom edge at 194.
        canvas.drawRoundRect(new RectF(0, 0, mWidth, mHeight - Math.abs(mArcHeight) + 4),10,10, mPaint);

        // The path starts at the rectangle's bottom-left and the quad ends at bottom-right;
        // filling closes it along that straight chord.
        Path path = new Path();
        path.moveTo(0,mHeight - Math.abs(mArcHeight));
        if (mArcHeight<0) {
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            // The control point lies |mArcHeight| above the chord, so the curve peaks half that
            // far up, and CLEAR removes those pixels from the rectangle.
            path.quadTo(mWidth / 2, mHeight - Math.abs(mArcHeight)*2, mWidth, mHeight - Math.abs(mArcHeight));
        } else {
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
            // The control point sits on the view's bottom edge, |mArcHeight| below the chord, so
            // the filled bulge reaches half that distance down.
            path.quadTo(mWidth / 2, mHeight, mWidth, mHeight - Math.abs(mArcHeight));
        }
        canvas.drawPath(path, mPaint);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // Only EXACTLY specs update the size; other modes keep the earlier values, which start at
        // 0.
        if (widthMode == MeasureSpec.EXACTLY)
            mWidth = width;
        if (heightMode == MeasureSpec.EXACTLY)
            mHeight = height;
        setMeasuredDimension(mWidth, mHeight);
    }

    public void start() {
        // phase is read before status advances, so the first call plays 0 to 210 px, the second
        // 210 to 0, the third 0 to -210, the fourth -210 to 0, and the fifth starts over.
        final int phase = status;
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The animation uses the phase captured when it is created, before the increment
                // below.
                switch (phase) {
                    case 0:
                        mArcHeight = (int) (210 * interpolatedTime);
                        break;
                    case 1:
                        mArcHeight = (int) (210 * (1 - interpolatedTime));
                        break;
                    case 2:
                        mArcHeight = (int) (-210 * interpolatedTime);
                        break;
                    case 3:
                        mArcHeight = (int) (-210 * (1 - interpolatedTime));
                        break;

                    default:
                        break;
                }
                if (mArcHeight!=0)
                    postInvalidate();
            }
        };
        animation.setDuration(200);
        // Drops any animation still attached before the new one starts.
        clearAnimation();
        startAnimation(animation);
        status++;
        if (status > 3) {
            status = 0;
        }
    }


}
