/*
 * Fills the whole view with a two-colour linear gradient and cross-fades both colours from stored
 * start values to stored targets. setNewColor and setGradientBlackColor only record targets.
 * toRefresh copies the shown colours into the start fields and then animates. toggle runs the
 * change with or without animation. Each step goes through calculateEffect, which blends the start
 * and target colours into borderColor and gradientBlackColor and requests a redraw. draw then
 * paints those two colours, with the gradient's end point scaled by progress along the chosen
 * orientation.
 */
package com.belvira.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class GradualChangeLayout extends View {

	public static final int VERTICAL = 0;
	public static final int HORIZONTAL = 1;

	/**
	 * borderColor and gradientBlackColor are what draw paints; calculateEffect rewrites them on
	 * each animation frame, while the old/new pairs hold the start and end of the current
	 * transition.
	 */
	private int borderColor = Color.parseColor("#4ebb7f");
	private int oldColor = Color.parseColor("#4ebb7f");
	private int newColor = Color.parseColor("#ffffff");
	private int gradientBlackColor=Color.parseColor("#ff000000");
	private int oldGradientBlackColor=Color.parseColor("#ff000000");
	private int newGradientBlackColor=Color.parseColor("#ffffff");
	private Paint paint;
	private RectF rect = new RectF();
	/**
	 * Only read back through isAnimate; toggle takes its choice from its argument and toRefresh
	 * always animates.
	 */
	private boolean defaultAnimate = true;


	private int orientation =  VERTICAL;


	private GradualChangeLayout(Context context) {
		super(context);
	}


	public GradualChangeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup(attrs);
	}


	public GradualChangeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setup(attrs);
	}

	/**
	 * Creates the fill paint that draw relies on; attrs is not read.
	 */
	public void setup(AttributeSet attrs) {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}


	/**
	 * Unlike toRefresh, does not copy the shown colours into oldColor/oldGradientBlackColor, so
	 * the blend starts from whatever start colours were last stored.
	 */
	public void toggle(boolean animate) {
		takeEffect(animate);
	}


	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	/**
	 * Fraction of the width or height the gradient spans; the clamping shader fills the rest with
	 * the end colour. setProgress does not invalidate, so a change shows on the next draw.
	 */
	private float progress=1f;


	public void setProgress(float progress) {
		this.progress = progress;
	}

	public void setGradientBlackColor(int color){
		this.newGradientBlackColor=color;
	}

	public void setNewColor(int color){
		this.newColor=color;
	}

	/**
	 * Because the start is the colour currently shown, calling this mid-animation continues from
	 * the partly blended colours.
	 */
	public void toRefresh(){
		this.oldGradientBlackColor=this.gradientBlackColor;
		this.oldColor=this.borderColor;
		takeEffect(true);
	}

	// change the state, with or without animation based on argument
	private void takeEffect(boolean animation) {
		if (animation){
			slide();
		}
		else{
			calculateEffect(1);
		}

	}

	/**
	 * wrap_content (AT_MOST) and UNSPECIFIED both become exact sizes of 50dp by 30dp from the
	 * system display metrics, so a parent's AT_MOST limit is not applied.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);

		if (widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.UNSPECIFIED) {
			widthMeasureSpec =
					MeasureSpec.makeMeasureSpec((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
							50, Resources.getSystem().getDisplayMetrics()), MeasureSpec.EXACTLY);
		}

		if (heightMode == MeasureSpec.UNSPECIFIED || heightMode == MeasureSpec.AT_MOST) {
			heightMeasureSpec =
					MeasureSpec.makeMeasureSpec((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
							30, Resources.getSystem().getDisplayMetrics()), MeasureSpec.EXACTLY);
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	// animate the colour change from the old colours to the new ones
	private void slide() {


		// applyTransformation gets the interpolated time from 0 to 1 on each frame for 500 ms;
		// clearAnimation first drops a running transition so only one drives the colours.
		Animation a = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				calculateEffect(interpolatedTime);
			}
		};
		a.setDuration(500);

		clearAnimation();
		startAnimation(a);
	}

	private int clamp (int n, int min, int max) {
		return Math.min(Math.max(n,min), max);
	}

	// draw the gradient background based on current progress
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);

		// A new LinearGradient is built per draw to follow the current size, colours and progress;
		// VERTICAL with height 200 and progress 0.5 ends it at y = 100.
		rect.set(0,0,getWidth(),getHeight());

		if(orientation==VERTICAL){
			paint.setShader(new LinearGradient(0, 0, 0,  getHeight()*progress, this.borderColor, this.gradientBlackColor, Shader.TileMode.CLAMP));
		}else {
			paint.setShader(new LinearGradient(0, 0, getWidth()*progress, 0, this.borderColor, this.gradientBlackColor, Shader.TileMode.CLAMP));
		}


		canvas.drawRect(rect,paint);


	}

	private void calculateEffect (double input) {
		borderColor = toColor(oldColor,newColor,input);
		gradientBlackColor=toColor(oldGradientBlackColor,newGradientBlackColor,input);

		postInvalidate();
	}

	// interpolates each RGB channel from oColor (input 0) to nColor (input 1)
	private int toColor(int oColor,int nColor,double input){

		int endABlue=Color.blue(nColor);
		int endARed=Color.red(nColor);
		int endAGreen=Color.green(nColor);

		int startABlue=Color.blue(oColor);
		int startARed=Color.red(oColor);
		int startAGreen=Color.green(oColor);
		// Alpha is not blended: Color.rgb returns an opaque colour, and a holds the blue channel.
		// Each channel is end + (1 - input) × (start - end); start 100, end 200, input 0.25 gives
		// 200 - 75 = 125.
		int a = (int) mapValueFromRangeToRange(
				1.0-input,
				0,
				1,
				endABlue,
				startABlue
		);
		int r = (int) mapValueFromRangeToRange(
				1.0-input,
				0,
				1,
				endARed,
				startARed
		);
		int g = (int) mapValueFromRangeToRange(
				1.0-input,
				0,
				1,
				endAGreen,
				startAGreen
		);
		// Keeps channels within 0..255 if input falls outside 0..1 and the map overshoots.
		a = clamp(a, 0, 255);
		r = clamp(r, 0, 255);
		g = clamp(g, 0, 255);

		return Color.rgb(r,g,a);
	}

	public boolean isAnimate() {
		return defaultAnimate;
	}

	public void setAnimate (boolean animate) {
		this.defaultAnimate = animate;
	}


	/**
	 * toLow may exceed toHigh, reversing direction; value 0.25 over 0..1 onto 200..100 gives 175.
	 * Equal fromLow and fromHigh divide by zero, giving an infinite or NaN result.
	 */
	public static double mapValueFromRangeToRange (double value, double fromLow, double fromHigh, double toLow, double toHigh) {
		double fromRangeSize = fromHigh - fromLow;
		double toRangeSize = toHigh - toLow;
		double valueScale = (value - fromLow) / fromRangeSize;
		return toLow + (valueScale * toRangeSize);
	}

}
