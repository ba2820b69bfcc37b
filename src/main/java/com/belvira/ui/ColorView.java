/*
 * Paints two concentric filled circles: a shadowed mProspectColor disc and, 5 px inside it, a disc
 * in ringColor with its own alpha. setRingColor updates both values and redraws. Size comes only
 * from exact measure specs, and software rendering lets the shadow layer draw.
 */
package com.belvira.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.belvira.R;

public class ColorView extends View {

    private Context context;
    private Paint mPaint;

    private int mWidth;
    private int mHeight;

    private int mBgColor;

    //前景
    private int mProspectColor;


    private int SpotGrade;


    private int ringColor = getResources().getColor(R.color.lanse);
    /**
     * Fully opaque until setRingColor supplies another alpha.
     */
    private int Alpha = 255;

    public ColorView(Context context) {
        super(context);
        init(context);
    }

    public ColorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ColorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        this.context = context;
        mPaint = new Paint();
        mBgColor = getResources().getColor(R.color.huise);
        mProspectColor = getResources().getColor(R.color.dimgrey);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }


    /**
     * 设置光点等级
     *
     * @param spotGrade
     */
    public void setSpotGrade(int spotGrade) {
        this.SpotGrade = spotGrade;
        invalidate();
    }

    public void setRingColor(int alpha, int ringColor) {
        this.ringColor = ringColor;
        // This alpha replaces any alpha carried in ringColor, because the paint applies it after
        // the color.
        Alpha = alpha;
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.reset();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mBgColor);

        DrawBackground(canvas);

    }

    /**
     * 底边
     *
     * @param canvas
     */
    private void DrawBackground(Canvas canvas) {
        // The shadow stays on mPaint for both circles until onDraw's reset clears it for the next
        // frame.
        mPaint.setShadowLayer(4, 2, 2, 0xFF888888);

        // 绘制前景色
        mPaint.setColor(mProspectColor);
        mPaint.setStyle(Paint.Style.FILL);
        // At 100 px wide the outer disc has radius 49 and the inner 44, both centered at (49, 49).
        canvas.drawCircle(mWidth / 2 - 1, mHeight / 2 - 1, mWidth / 2 - 1, mPaint);

        // 绘制圆圈
        mPaint.setColor(ringColor);
        // setAlpha after setColor overrides the color's own alpha byte; values run 0 to 255.
        mPaint.setAlpha(Alpha);
        mPaint.setStyle(Paint.Style.FILL);

        canvas.drawCircle(mWidth / 2 - 1, mHeight / 2 - 1, mWidth / 2 - 6, mPaint);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        if (widthMode == MeasureSpec.EXACTLY)
            mWidth = width;
        // Only EXACTLY specs set the size; other modes leave it at 0 or at the previous value.
        if (heightMode == MeasureSpec.EXACTLY)
            mHeight = height;
        setMeasuredDimension(mWidth, mHeight);
    }

}
