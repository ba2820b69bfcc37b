/*
 * Draws a framed background, a centered caption and a row of three dots, with the glow of caption
 * and dots set independently by TextGrade and SpotGrade. bgflag picks a rounded-square frame (0)
 * or a shadowed ring (any other value). Setters store values and mostly request a redraw; onDraw
 * then paints background, text and dots in that order, so the dots sit on top. Every size scales
 * with mWidth and mHeight, which only exact measure specs set. Both grades share bands: 0 gives an
 * inner blur, 1 to 12 a rising alpha, 13 and up the full resource color.
 */
package com.belvira.ui;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.belvira.R;

public class BeiguangAnjianUI extends View {

    private Context context;
    private Paint mPaint;

    private int mWidth;
    private int mHeight;

    private int mBgColor;

    //前景
    private int mProspectColor;

    private String text;

    private int TextGrade;

    private int SpotGrade;

    /**
     * Field initializers run after the View superclass constructor, so getResources() is usable
     * here.
     */
    private int ringColor = getResources().getColor(R.color.lanse);

    //样式（0，方形，1圆形）
    private int bgflag = 0;

    public BeiguangAnjianUI(Context context) {
        super(context);
        init(context);
    }

    public BeiguangAnjianUI(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BeiguangAnjianUI(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        this.context = context;
        mPaint = new Paint();
        mBgColor = getResources().getColor(R.color.huise);
        mProspectColor = getResources().getColor(R.color.dimgrey);
        // BlurMaskFilter and shadow layers are not drawn under hardware acceleration, so the view
        // renders in software.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // Placeholder caption until setText is called.
        text = "文字";
    }

    /**
     * 设置文字等级
     *
     * @param textGrade
     */
    public void setTextGrade(int textGrade) {
        this.TextGrade = textGrade;
        invalidate();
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

    public void setText(String text) {
        // No invalidate here; the new text appears at the next redraw, such as one triggered by a
        // grade setter.
        this.text = text;
    }

    public void setRingColor(int ringColor) {
        // Also shows only at the next redraw, and only in the circle style.
        this.ringColor = ringColor;
    }

    /**
     * flag lets callers change the style without an immediate redraw.
     */
    public void setBgflag(int bgflag, boolean flag) {
        this.bgflag = bgflag;
        if (flag)
            invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // reset clears the shadow layer and other settings left on mPaint by the previous frame.
        mPaint.reset();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mBgColor);

        DrawBackground(canvas);
        DrawText(canvas);
        DrawSpot(canvas);
    }

    /**
     * 底边
     *
     * @param canvas
     */
    private void DrawBackground(Canvas canvas) {
        if (bgflag == 0) {
            // At 300 px wide margin is 10: the outer rect uses mBgColor and the inset rect
            // mProspectColor, leaving a 10 px border with 30 px corner radii.
            int margin = mWidth / 30;

            canvas.drawRoundRect(new RectF(0, 0, mWidth, mHeight),
                    margin * 3, margin * 3, mPaint);

            mPaint.setColor(mProspectColor);
            canvas.drawRoundRect(new RectF(margin, margin, mWidth - margin, mHeight - margin),
                    margin * 3, margin * 3, mPaint);

        } else {
            // Both circles share one center; radii of width/2-1 and width/2-6 leave a 5 px band of
            // ringColor around the foreground.
            mPaint.setShadowLayer(4, 2, 2, 0xFF888888);
            // 绘制圆圈
            mPaint.setColor(ringColor);
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(mWidth / 2 - 1, mHeight / 2 - 1, mWidth / 2 - 1, mPaint);

            // 绘制前景色
            mPaint.setColor(mProspectColor);
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(mWidth / 2 - 1, mHeight / 2 - 1, mWidth / 2 - 6, mPaint);
        }
    }

    /**
     * 光点
     *
     * @param canvas
     */
    private void DrawSpot(Canvas canvas) {
        // Blur radius is a seventh of the width, 42 px at 300 px.
        int blurWith = mWidth / 7;

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(getResources().getColor(R.color.baise));

        // Grades 1 and 2 keep this SOLID filter, since their branch only changes the color.
        paint.setMaskFilter(new BlurMaskFilter((float) blurWith, BlurMaskFilter.Blur.SOLID));

        if (SpotGrade == 0) {
            paint.setMaskFilter(new BlurMaskFilter((float) blurWith, BlurMaskFilter.Blur.INNER));
            DrawCircleTo(canvas, paint);
        } else if (SpotGrade < 3) {
            // Alpha is grade*40 written as hex in front of white: grade 1 gives 40 (0x28), grade 2
            // gives 80 (0x50).
            paint.setColor(Color.parseColor("#" + Integer.toHexString(SpotGrade * 40) + "FFFFFF"));
            DrawCircleTo(canvas, paint);
        } else if (SpotGrade < 7) {
            // Alpha goes on from 80 in steps of 30: grade 3 gives 110 (0x6e), grade 6 gives 200
            // (0xc8); a SOLID pass and then a NORMAL pass add a soft halo.
            paint.setColor(Color.parseColor("#" + Integer.toHexString(80 + (SpotGrade - 2) * 30) + "FFFFFF"));
            paint.setMaskFilter(new BlurMaskFilter((float) blurWith, BlurMaskFilter.Blur.SOLID));
            DrawCircleTo(canvas, paint);
            paint.setMaskFilter(new BlurMaskFilter((float) blurWith, BlurMaskFilter.Blur.NORMAL));
            DrawCircleTo(canvas, paint);
        } else if (SpotGrade < 13) {
            // Steps of 9 from 200: grade 7 gives 209 (0xd1), grade 12 gives 254 (0xfe), so every
            // band yields exactly two hex digits.
            paint.setColor(Color.parseColor("#" + Integer.toHexString(200 + (SpotGrade - 6) * 9) + "FFFFFF"));
            paint.setMaskFilter(new BlurMaskFilter((float) blurWith, BlurMaskFilter.Blur.SOLID));
            DrawCircleTo(canvas, paint);
            paint.setMaskFilter(new BlurMaskFilter((float) blurWith, BlurMaskFilter.Blur.NORMAL));
            DrawCircleTo(canvas, paint);
        } else {
            // Grade 13 and above keeps the opaque resource color set at the top.
            paint.setMaskFilter(new BlurMaskFilter((float) blurWith, BlurMaskFilter.Blur.SOLID));
            DrawCircleTo(canvas, paint);
            paint.setMaskFilter(new BlurMaskFilter((float) blurWith, BlurMaskFilter.Blur.NORMAL));
            DrawCircleTo(canvas, paint);
        }
    }

    private void DrawCircleTo(Canvas canvas, Paint paint) {
        // Three dots of radius width/35 on a line at six sevenths of the height, the side ones
        // width/11 from center; at 300x200 that is radius 8, y 168 (200/7 truncates to 28 first)
        // and x 123, 150 and 177.
        int rad = mWidth / 35;
        //中
        canvas.drawCircle(
                mWidth / 2,
                mHeight / 7 * 6,
                rad,
                paint
        );

        //左
        canvas.drawCircle(
                mWidth / 2 - mWidth / 11,
                mHeight / 7 * 6,
                rad,
                paint
        );
        //右
        canvas.drawCircle(
                mWidth / 2 + mWidth / 11,
                mHeight / 7 * 6,
                rad,
                paint
        );
    }

    private void DrawText(Canvas canvas) {
        // Text blur radius is a fifth of the width.
        int blurWith = mWidth / 5;

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(getResources().getColor(R.color.orange));
        // Text size grows with width: 300 px gives 75 px.
        paint.setTextSize(mWidth * 0.2f + 15);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float fontTotalHeight = fontMetrics.bottom - fontMetrics.top;
        // Centers the font box vertically, then raises it by a tenth of the height; height 200,
        // box 60 and bottom 12 give 200 - 70 - 12 - 20 = 98.
        float baseline = mHeight - (mHeight - fontTotalHeight) / 2 - fontMetrics.bottom - mHeight / 10;

        if (TextGrade == 0) {
            paint.setMaskFilter(new BlurMaskFilter((float) blurWith, BlurMaskFilter.Blur.INNER));
            canvas.drawText(text, mWidth / 2, baseline, paint);
        } else if (TextGrade < 3) {
            // Same alpha bands as the dots, but over RGB FFA500, and grades 1 and 2 draw with no
            // mask filter.
            paint.setColor(Color.parseColor("#" + Integer.toHexString(TextGrade * 40) + "FFA500"));
            canvas.drawText(text, mWidth / 2, baseline, paint);
        } else if (TextGrade < 7) {
            paint.setColor(Color.parseColor("#" + Integer.toHexString(80 + (TextGrade - 2) * 30) + "FFA500"));
            paint.setMaskFilter(new BlurMaskFilter((float) blurWith, BlurMaskFilter.Blur.SOLID));
            canvas.drawText(text, mWidth / 2, baseline, paint);
            paint.setMaskFilter(new BlurMaskFilter((float) blurWith, BlurMaskFilter.Blur.NORMAL));
            canvas.drawText(text, mWidth / 2, baseline, paint);
        } else if (TextGrade < 13) {
            paint.setColor(Color.parseColor("#" + Integer.toHexString(200 + (TextGrade - 6) * 9) + "FFA500"));
            paint.setMaskFilter(new BlurMaskFilter((float) blurWith, BlurMaskFilter.Blur.SOLID));
            canvas.drawText(text, mWidth / 2, baseline, paint);
            paint.setMaskFilter(new BlurMaskFilter((float) blurWith, BlurMaskFilter.Blur.NORMAL));
            canvas.drawText(text, mWidth / 2, baseline, paint);
        } else {
            paint.setMaskFilter(new BlurMaskFilter((float) blurWith, BlurMaskFilter.Blur.SOLID));
            canvas.drawText(text, mWidth / 2, baseline, paint);
            paint.setMaskFilter(new BlurMaskFilter((float) blurWith, BlurMaskFilter.Blur.NORMAL));
            canvas.drawText(text, mWidth / 2, baseline, paint);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // Only EXACTLY specs change the size; other modes keep the earlier values, starting at 0.
        if (widthMode == MeasureSpec.EXACTLY)
            mWidth = width;
        if (heightMode == MeasureSpec.EXACTLY)
            mHeight = height;
        setMeasuredDimension(mWidth, mHeight);
    }
}
