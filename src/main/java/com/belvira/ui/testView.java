/*
 * Fills a band in mBgColor and draws two curves at its sides, whose shape follows mArcHeight.
 * start() animates mArcHeight over 500 ms. Each call runs the phase held in status and then
 * advances status 0, 1, 2, 3, 0, so successive calls raise the height to 210, lower it to 0, drop
 * it to -210 and bring it back. drawArcYellow strokes a 270 degree track, and drawArcRed strokes
 * currentAngleLength of it from the same start.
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
import com.belvira.icontrol.utilities.DebugLog;

public class testView extends View {
    //画笔
    private Paint mPaint;
    private Context mContext;
    //弧形高度
    private int mArcHeight;
    //弧形宽度
    private int mWidth;
    //弧形高度
    private int mHeight;
    //背景颜色
    private int mBgColor;
    //配置绘制弧的宽度
    private float borderWidth = 38;
    //配置开始绘制位置
    private float startAngle = 135;
    //配置绘制弧长
    private float angleLength = 270;
    //绘制当前时间占用的弧长
    private float currentAngleLength = 0;
    //状态   取值0至3

    private int status = 0;

    public testView(Context context) {
        this(context, null);

    }

    public testView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public testView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //获取自定义属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ArcView);
        // Indexes 0 and 1 are the first two attributes of the ArcView styleable. The dimension
        // defaults to 0, and the colour falls back to the parsed hex value.
        mArcHeight = typedArray.getDimensionPixelSize(0, 0);
        mBgColor = typedArray.getColor(1, Color.parseColor("#303F9F"));
        typedArray.recycle();

        mContext = context;
        mPaint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // reset clears the SRC_ATOP mode left over from the previous draw, so the band is drawn
        // with normal blending.
        mPaint.reset();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mBgColor);
        int padding = 210;
        // Both band edges move left by |mArcHeight|. With width 1000 and mArcHeight 100, the band
        // runs from x 110 to 690.
        RectF rect1 = new RectF(padding - Math.abs(mArcHeight), 0, mWidth - padding - Math.abs(mArcHeight), mHeight);

        canvas.drawRoundRect(rect1, 0, 0, mPaint);

        Path path = new Path();

        path.moveTo(padding, 0);

        // Under SRC_ATOP the curves paint only where the canvas already has pixels. A filled path
        // closes each open curve with a straight line back to its start.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        // The first curve runs from (210, 0), bends toward a control point above the view, and
        // ends at the band's bottom-left corner. The second curve runs down at x = mWidth -
        // |mArcHeight|, pulled toward the band's right edge.
        path.quadTo(0, -mHeight / 2, padding - Math.abs(mArcHeight), mHeight);
        path.moveTo(mWidth - Math.abs(mArcHeight), 0);

        path.quadTo(mWidth - padding - Math.abs(mArcHeight), -mHeight / 2, mWidth - Math.abs(mArcHeight), mHeight);
        canvas.drawPath(path, mPaint);
    }

    private void drawArcYellow(Canvas canvas, RectF oval) {

        Paint mercuryPaint = new Paint();
        mercuryPaint.setColor(getResources().getColor(R.color.yellow));
        mercuryPaint.setStrokeJoin(Paint.Join.ROUND); //设置拐点样式为圆
        mercuryPaint.setStrokeCap(Paint.Cap.ROUND);   //设置笔刷样式
        mercuryPaint.setStyle(Paint.Style.STROKE);
        mercuryPaint.setAntiAlias(true);
        mercuryPaint.setStrokeWidth(borderWidth);
        // Android angles run clockwise from 3 o'clock, so 270 degrees from 135 sweeps from lower
        // left over the top to lower right, leaving a gap at the bottom.
        canvas.drawArc(oval, startAngle, angleLength, false, mercuryPaint);
    }

    private void drawArcRed(Canvas canvas, RectF oval) {
        Paint mercuryPaint = new Paint();
        mercuryPaint.setStrokeJoin(Paint.Join.ROUND); //设置拐点样式为圆
        mercuryPaint.setStrokeCap(Paint.Cap.ROUND);   //设置笔刷样式
        mercuryPaint.setStyle(Paint.Style.STROKE);
        mercuryPaint.setAntiAlias(true);
        mercuryPaint.setStrokeWidth(borderWidth);
        mercuryPaint.setColor(getResources().getColor(R.color.red));
        canvas.drawArc(oval, startAngle, currentAngleLength, false, mercuryPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int valueWidth = MeasureSpec.getSize(widthMeasureSpec);

        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int valueHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Only EXACTLY specs update the size. Under wrap_content or unspecified specs the last
        // exact size is kept, which starts at 0.
        if (modeWidth == MeasureSpec.EXACTLY) {
            mWidth = valueWidth;
        }
        if (modeHeight == MeasureSpec.EXACTLY) {
            mHeight = valueHeight;
        }
        setMeasuredDimension(mWidth, mHeight);
    }

    public void start() {
        // phase is captured because status advances right after startAnimation, before any frame
        // calls applyTransformation.
        final int phase = status;
        //创建一个自定义属性动画
        Animation mAnimation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                DebugLog.E_Z("interpolatedTime:" + interpolatedTime);
                //把整个属性动画分成四个部分来执行
                //interpolatedTime 这个是属性动画中的一个属性,取值范围 0(动画起始时刻)~1(动画结束时刻),表示当前时刻
                switch (phase) {
                    case 0:
                        //"弧形"高度由0增至210
                        mArcHeight = (int) (210 * interpolatedTime);
                        break;
                    case 1:
                        //"弧形"高度由210降至0
                        mArcHeight = (int) (210 * (1 - interpolatedTime));
                        break;
                    case 2:
                        //"弧形"高度由0降至-210
                        mArcHeight = (int) (-210 * (interpolatedTime));
                        break;
                    case 3:
                        //"弧形"高度由-210升至0
                        mArcHeight = (int) (-210 * (1 - interpolatedTime));
                        break;
                }
                // A height of 0 requests no repaint, so the frame that ends phase 1 or 3 is not
                // redrawn by this call.
                if (mArcHeight != 0) {
                    postInvalidate();
                }
            }
        };
        //设置属性动画时长
        mAnimation.setDuration(500);
        //清除之前的动画
        clearAnimation();
        //开始动画
        startAnimation(mAnimation);
        //status的取值范围0至3
        status++;
        if (status > 3) {
            status = 0;
        }
    }

}
