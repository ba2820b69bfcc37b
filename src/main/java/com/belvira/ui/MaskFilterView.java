/*
 * Draws a red circle centred in the view under a blur mask filter, then a magenta curved path with
 * a solid blur at fixed pixel coordinates. setBlurType swaps the circle's blur style. onDraw
 * changes the shared paint for the path and restores its colour and filter afterwards, so the next
 * frame draws the circle with the chosen style. A software layer is used so the blur mask filters
 * take effect.
 */
package com.belvira.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.belvira.icontrol.utilities.DebugLog;

public class MaskFilterView extends View {

    private Paint lightPaint;
    private int centerX,centerY;
    /**
     * Blur radius in pixels for every circle filter built by init and setBlurType.
     */
    private int radioRadius=70;

    public MaskFilterView(Context context) {
        super(context);
        init();
    }

    public MaskFilterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {

        lightPaint = new Paint();

        lightPaint.setColor(Color.parseColor("#EC3E3E"));


        setLayerType(View.LAYER_TYPE_SOFTWARE,null);
        lightPaint.setMaskFilter(new BlurMaskFilter(radioRadius, BlurMaskFilter.Blur.OUTER));


    }


    /**
     * Passing the width spec for both dimensions makes the measured height follow the width rules,
     * so the centre sits on the square's diagonal.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The centre is in view coordinates and uses the size from this measure pass.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        centerX=getMeasuredWidth()/2;
        centerY=getMeasuredHeight()/2;
    }

    /**
     * 0 INNER, 1 NORMAL, 2 SOLID, 3 OUTER; any other value keeps the current filter but still
     * redraws.
     */
    public void setBlurType(int type){
        switch (type){
            case 0:
                lightPaint.setMaskFilter(new BlurMaskFilter(radioRadius, BlurMaskFilter.Blur.INNER));
                break;
            case 1:
                lightPaint.setMaskFilter(new BlurMaskFilter(radioRadius, BlurMaskFilter.Blur.NORMAL));
                break;
            case 2:
                lightPaint.setMaskFilter(new BlurMaskFilter(radioRadius, BlurMaskFilter.Blur.SOLID));
                break;
            case 3:
                lightPaint.setMaskFilter(new BlurMaskFilter(radioRadius, BlurMaskFilter.Blur.OUTER));
                break;
        }
        invalidate();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Saved so the circle's filter, which the path drawing overwrites, can be put back at the
        // end.
        MaskFilter blurFilter=lightPaint.getMaskFilter();
        // Radius is half the width minus 20 px, e.g. 180 for a 400 px wide view.
        canvas.drawCircle(centerX, centerY, centerX-20, lightPaint);



        lightPaint.setColor(Color.parseColor("#FF00FF"));
        lightPaint.setMaskFilter(new BlurMaskFilter(40, BlurMaskFilter.Blur.SOLID));
        DebugLog.E_Z(centerY+"==="+centerX);
        Path path=new Path();
        path.moveTo(100,100);
        path.quadTo(300,100,400,400);
        path.quadTo(500,700,800,800);
        canvas.drawPath(path,lightPaint);
        lightPaint.setColor(Color.parseColor("#EC3E3E"));
        lightPaint.setMaskFilter(blurFilter);
    }
}
