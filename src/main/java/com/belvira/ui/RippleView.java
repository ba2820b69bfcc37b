/*
 * Draws a radar-style animation: a faint base disc, three concentric rings that grow from the
 * centre and fade, a rotating scan line with a trailing wedge, and blinking dot markers.
 * startRipple fills the ring and dot state and sets the running flag. Each onDraw then advances
 * the ring radii and the scan angle and calls invalidate to request the next frame. stopRipple
 * clears the flag, so the next onDraw paints the current frame without advancing or invalidating,
 * which ends the loop.
 */
package com.belvira.ui;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.belvira.R;

import java.util.Random;

public class RippleView extends View {

    private static final String TAG = "RippleView";

    // 波纹半径（内）
    private float radius;
    // 扫描线角度
    private float scanLineAngle = 0f;

    // 波纹最大半径
    private float maxRadius = 200;
    // 波纹扩散速度
    private float rippleSpeed = 1f;

    // 阴影颜色
    private int shadowColor = Color.parseColor("#33000000");
    // 圆点数量
    private static final int NUM_DOTS = 50;
    // 圆点淡入淡出动画持续时间
    private static final int FADE_IN_OUT_DURATION = 4000;
    // 圆点列表
    private Dot[] dots;

    private Random random;

    /**
     * Stays 0 until onMeasure gets an EXACTLY spec for this axis, and is then passed to
     * setMeasuredDimension.
     */
    private int mWidth;
    private int mHeight;
    /**
     * Index of the first of the three dots drawn each frame. Dot.updateAlpha increments it, and
     * drawDot wraps it back to 0 past the array end.
     */
    private int dotnum = 0;
    private Paint dotPaint;
    /**
     * Set by startRipple and cleared by stopRipple. onDraw only advances the animation and
     * invalidates while it is true.
     */
    private boolean isrun = false;

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }




    private RadialGradient radialGradient;
    private Paint ripplePaint;

    private Paint scanLinePaint;
    private Paint shadowPaint;

    // 初始化操作
    private void init() {
        ripplePaint = new Paint();
        ripplePaint.setAntiAlias(true);
        ripplePaint.setStrokeWidth(3);

        scanLinePaint = new Paint();
        scanLinePaint.setAntiAlias(true);
        scanLinePaint.setStrokeWidth(10);
        scanLinePaint.setColor(getResources().getColor(R.color.touminglanse));
        scanLinePaint.setStrokeCap(Paint.Cap.ROUND);

        shadowPaint = new Paint();
        shadowPaint.setMaskFilter(new BlurMaskFilter(10, BlurMaskFilter.Blur.NORMAL));
        shadowPaint.setColor(Color.parseColor("#99FF0000"));

        // 圆点画笔
        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(Color.WHITE);
        dotPaint.setStrokeWidth(5);

        random = new Random();

        // Slots stay null until startRipple fills them, and drawDot skips null slots, so no dots
        // appear before the first start.
        dots = new Dot[NUM_DOTS];
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);

        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);

        if (widthSpecMode == MeasureSpec.EXACTLY) {
            mWidth = widthSpecSize;

            // Integer division: an exact width of 401 gives maxRadius 200.
            maxRadius = mWidth / 2;

        }

        if (heightSpecMode == MeasureSpec.EXACTLY) {
            mHeight = heightSpecSize;

        }
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        ripplePaint.setShader(new Shader());
        ripplePaint.setColor(getResources().getColor(R.color.lanse));
        ripplePaint.setAlpha(48);
        // The base disc always covers the full maxRadius at alpha 48, and it is painted even while
        // stopped.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, maxRadius, ripplePaint);
        ripplePaint(0, canvas);
        ripplePaint(1, canvas);
        ripplePaint(2, canvas);
        // 绘制圆点
        drawDot(dotnum, canvas);
        drawDot(dotnum + 1, canvas);
        drawDot(dotnum + 2, canvas);
        if (!isrun) {
            return;
        }
        // 绘制扫描线
        mdrawLine(canvas);
        // 修改圆半径
        if (radius < maxRadius) {
            radius += rippleSpeed;
            // Alpha falls by 32 across each third of maxRadius, from 96 at the centre to 0 at the
            // edge. With maxRadius 200, a ring at radius 50 gets 96 - 50*32/66.7 = 72, and one at
            // 100 gets 64 - 33.3*32/66.7 = 48.
            for (int i = 0; i < radiuslist.length; i++) {
                // 更新半径
                radiuslist[i] += rippleSpeed;
                // A ring that reaches the edge restarts at the centre with alpha 0, which keeps
                // the three rings a third of maxRadius apart.
                if (radiuslist[i] >= maxRadius) {
                    radiuslist[i] = 0;
                    colorlist[i] = 0;
                } else if (radiuslist[i] > maxRadius / 3 * 2) {

                    colorlist[i] = (int) (32
                            - ((radiuslist[i] - maxRadius / 3 * 2) * 32 / (maxRadius / 3)));
                } else if (radiuslist[i] > maxRadius / 3) {
                    colorlist[i] = (int) (64
                            - ((radiuslist[i] - maxRadius / 3) * 32 / (maxRadius / 3)));
                } else {
                    colorlist[i] = (int) (96 - (radiuslist[i] * 32 / (maxRadius / 3)));
                }

            }
            // 修改扫描线角度
            scanLineAngle = (scanLineAngle + 1) % 360;

        } else {
            radius = maxRadius / 3 * 2;
        }

        // Requests the next frame. This repeated call is what keeps the animation running.
        invalidate();
    }

    private void drawDot(int n, Canvas canvas) {
        // Indexes past the end reset both n and dotnum to 0, so the window wraps to the first dot.
        // For example, dotnum 48 makes the third call ask for 50.
        if (n>=dots.length){
            n=0;
            dotnum=0;
        }
        if (n < dots.length&& dots[n]!=null)

        {
            Dot dot = dots[n];

            dot.updateAlpha();

            dot.draw(canvas);
        }
    }

    private void mdrawLine(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // The line reaches 90 percent of the smaller half-dimension, for example 180 px in a 400
        // by 400 view.
        float lineLength = Math.min(centerX, centerY) * 9 / 10;

        float startX = centerX + (float) Math.cos(Math.toRadians(scanLineAngle)) * lineLength;
        float startY = centerY + (float) Math.sin(Math.toRadians(scanLineAngle)) * lineLength;

        float endX = centerX + (float) Math.cos(Math.toRadians(scanLineAngle + 180)) * lineLength;
        float endY = centerY + (float) Math.sin(Math.toRadians(scanLineAngle + 180)) * lineLength;

        SweepGradient sweepGradient = new SweepGradient(centerX, centerY,
                new int[]{Color.TRANSPARENT, 0x800AA4E0, 0x000AA4E0},
                null);
        shadowPaint.setShader(sweepGradient);
        // Inset of the wedge's bounds. In a 400 px square view it is 200/10 - 15 = 5 px.
        float arcWidth = Math.min(centerX, centerY) / 10 - 15;
        // The wedge starts where the drawn line points and sweeps 30 degrees back against the
        // rotation, so it trails the line.
        canvas.drawArc(new RectF(arcWidth, arcWidth, getWidth() - arcWidth, getHeight() - arcWidth),
                scanLineAngle + 180, -30, true, shadowPaint);

        // Only the half from the centre toward angle + 180 is drawn, which is the edge the wedge
        // starts from.
        canvas.drawLine(centerX, centerY, endX, endY, scanLinePaint);
    }

    private int[] colorlist;
    private int[] radiuslist;


    private void ripplePaint(int i, Canvas canvas) {
        // Nothing is drawn until startRipple has created both arrays. i must be 0 to 2.
        if (colorlist != null && radiuslist != null) {
            ripplePaint.setAlpha(colorlist[i]);
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, radiuslist[i], ripplePaint);
        }
    }

    public void startRipple() {
        if (isrun) {
            return;
        } else {
            isrun = true;
        }
        // Ring state is built only on the first start, so a restart resumes the rings where they
        // stopped. The radii of 2/3, 1/3 and 0 of maxRadius with alphas 32, 64 and 96 match what
        // the fade formula in onDraw gives at those radii.
        if (radiuslist == null) {
            radiuslist = new int[3];
            radiuslist[0] = (int) (maxRadius / 3 * 2);
            radiuslist[1] = (int) (maxRadius / 3);
            radiuslist[2] = 0;
            radius = maxRadius / 3 * 2;
        }

        if (colorlist == null) {
            colorlist = new int[3];
            colorlist[0] = 32;
            colorlist[1] = 64;
            colorlist[2] = 96;

        }
        // Dots are placed again on every start, inside the central half of the view. The
        // random bound is kept at least 1, since Random.nextInt rejects a zero bound.
        dots = new Dot[NUM_DOTS];

        for (int i = 0; i < NUM_DOTS; i++) {
            // In a 400 px wide view, x falls between 100 and 299.
            dots[i] = new Dot(getWidth() / 4 + random.nextInt(Math.max(1, getWidth() / 2)), getHeight() / 4 + random.nextInt(Math.max(1, getHeight() / 2)));
        }
        invalidate();
    }

    public void stopRipple() {
        // The rings and dots keep their state, and the next onDraw paints one still frame without
        // invalidating.
        isrun=false;
    }

    // 圆点类
    private class Dot {
        float x;
        float y;
        float alpha = 0f;
        /**
         * At 0.015 per update, a dot takes about 67 frames to pass 1 and wrap.
         */
        float alphaDelta = 0.015000001f;

        Dot(float x, float y) {
            this.x = x;
            this.y = y;
        }

        void updateAlpha() {
            alpha += alphaDelta;
            if (alpha > 1f) {
                alpha = 0f;
                // Each wrap advances the shared dotnum, so the next drawDot calls pick the
                // following dots.
                dotnum++;
            }
        }

        void draw(Canvas canvas) {


            // The cross arms are drawn before setAlpha, so they use whichever alpha dotPaint last
            // held. Only the 5 px circle fades with this dot's alpha.
            dotPaint.setStrokeWidth(2);
            canvas.drawLine(x - 10, y, x + 10, y, dotPaint);
            canvas.drawLine(x, y - 10, x, y + 10, dotPaint);
            dotPaint.setStrokeWidth(5);
            dotPaint.setAlpha((int) (alpha * 255));
            canvas.drawCircle(x, y, 5, dotPaint);

        }
    }
}
