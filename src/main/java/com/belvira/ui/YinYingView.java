/*
 * Draws a circular button: a dark outline circle, a fill circle in colorInt, an optional gray drop
 * shadow and an optional white label centred over the circle. The setters store state and call
 * invalidate, so each change shows up in the next onDraw, which recomputes sizes from the current
 * width and height. The view uses a software layer, which setShadowLayer on shapes needs under
 * hardware acceleration on older Android releases.
 */
package com.belvira.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.belvira.R;
import com.belvira.tools.jichuActivity;

/**
 * 阴影view  圆形
 */
public class YinYingView extends View {
    private Paint mPaint;
    private Paint bianPaint;
    private Paint wenziPaint;
    private float YinYingsize = 8.0f;//阴影宽度
    private float miaobiansize =1.0f;// 描边宽度
    private int colorInt = Color.parseColor("#ffccdd");
    private boolean isxianshi = false;
    private boolean select = false;//是否被选中
    private   int mWidth ;
    private   int mHeight;
    private String text = null;//显示的文字

    /**
     * This constructor creates no wenziPaint and leaves text null, so onDraw never reaches the
     * label code for views built in code.
     */
    public YinYingView(Context context) {
        super(context);
        mPaint = new Paint();
        bianPaint = new Paint();
        bianPaint.setColor(Color.parseColor("#333333"));
        bianPaint.setAntiAlias(true);
        mPaint.setColor(colorInt);
        mPaint.setAntiAlias(true);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public YinYingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAttrs(attrs);
    }

    public YinYingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setAttrs(attrs);
    }

    public void setSelect(boolean select) {
        this.select = select;
        invalidate();
    }

    /**
     * Rebuilds all three paints, so any earlier shadow layer is dropped and the fill takes the
     * current colorInt.
     */
    public void setAttrs(AttributeSet paramAttributeSet) {
        mPaint = new Paint();
        bianPaint = new Paint();
        bianPaint.setColor(Color.parseColor("#333333"));
        bianPaint.setAntiAlias(true);
        mPaint.setColor(colorInt);
        mPaint.setAntiAlias(true);

        //初始化文字
        wenziPaint = new Paint();
        wenziPaint.setColor(Color.parseColor("#ffffff"));
        wenziPaint.setAntiAlias(true);

        setLayerType(LAYER_TYPE_SOFTWARE, null);
        TypedArray typedArray = getContext().obtainStyledAttributes(paramAttributeSet, R.styleable.YinYingView);
        // Index 0 is the first attribute declared in the YinYingView styleable. getString gives
        // null when the XML omits it, and that hides the label.
        text = typedArray.getString(0);
        typedArray.recycle();
    }

    public float getYinYingsize() {
        return YinYingsize;
    }

    public void setYinYingsize(float yinYingsize) {
        YinYingsize = yinYingsize;
        invalidate();
    }

    public int getColorInt() {
        return colorInt;
    }

    public void setColorInt(int colorInt) {
        this.colorInt = colorInt;
        mPaint.setColor(colorInt);
        invalidate();
    }

    public void setIsxianshi(boolean isxianshi) {
        this.isxianshi = isxianshi;
        invalidate();
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        mHeight = getHeight();
        mWidth = getWidth();

        // When isxianshi is false, a local copy of YinYingsize is set to 0 for this draw only,
        // so the stored shadow width is kept for a later setIsxianshi(true).
        float YinYingsize = this.YinYingsize;
        if (isxianshi) {
            // The shadow has blur 10 and is offset right and down by YinYingsize. The circles are
            // shifted left and up by the same amount to leave room for it.
            mPaint.setShadowLayer(10,YinYingsize, YinYingsize, Color.GRAY);
        } else {
            YinYingsize =0;
        }

        // Example with width 100, YinYingsize 8 and miaobiansize 1: the outline has centre 41.5
        // and radius 41. The selected fill has centre 41.5 and radius 35.
        if(select){
            // The selected look has no shadow, and its fill is 6 pixels smaller than the outline,
            // which leaves a dark ring.
            mPaint.clearShadowLayer();
            //绘制描边
            canvas.drawCircle((mWidth-YinYingsize*2-miaobiansize)/2, (mHeight-YinYingsize*2-miaobiansize)/2, (mWidth / 2)- YinYingsize-miaobiansize, bianPaint);
            canvas.drawCircle((mWidth-YinYingsize*2-miaobiansize)/2, (mHeight-YinYingsize*2-miaobiansize)/2, (mWidth / 2)-miaobiansize-YinYingsize-6, mPaint);
        }else{
            //描边
            canvas.drawCircle((mWidth-YinYingsize*2)/2, (mHeight-YinYingsize*2)/2, (mWidth / 2)- YinYingsize-miaobiansize, bianPaint);
            //主体
            canvas.drawCircle((mWidth-YinYingsize*2-miaobiansize)/2, (mHeight-YinYingsize*2-miaobiansize)/2, (mWidth / 2)- YinYingsize-miaobiansize, mPaint);
        }

        if (null != this.text) {
            // The circle centre lies YinYingsize left of and above the view centre, so x = -tx/2 -
            // YinYingsize centres the label on it. ty is half of |ascent + descent|, so ascent -30
            // and descent 8 give 11, which centres the glyphs vertically.
            canvas.translate(getWidth() / 2, getHeight() / 2);
            wenziPaint.setTextSize(jichuActivity.dip2px(14));
            float tx = wenziPaint.measureText(text);
            float ty = Math.abs(wenziPaint.ascent() + wenziPaint.descent()) / 2;
            canvas.drawText(this.text, -tx / 2 - YinYingsize, ty-YinYingsize, wenziPaint);
        }
    }
}
