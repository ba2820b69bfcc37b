/*
 * Footer view for a list that swaps a text hint for a progress spinner and changes the inner
 * content view's bottom margin and height. initView inflates the layout and caches the content,
 * spinner and hint views that every other method uses, so it must run from each constructor before
 * anything else. normal and loading switch between hint and spinner. hide and show collapse or
 * restore the content height, and yincang animates the hint closed.
 */
package com.belvira.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvira.R;

public class XListViewFooter extends LinearLayout {
	private View mContentView;
    private View mProgressBar;
    private TextView mHintView;
    private Context mContext;
	public XListViewFooter(Context context) {
		super(context);
		initView(context);
	}

	public XListViewFooter(Context context, AttributeSet attrs) {
		super(context, attrs);		
		initView(context);
	} 

	public final static int STATE_NORMAL = 0;
    public final static int STATE_READY = 1;
    public final static int STATE_LOADING = 2;
    /**
     * Each call hides the spinner first. Only STATE_LOADING then hides the hint and shows the
     * spinner, so STATE_NORMAL and STATE_READY leave the hint's visibility as it was.
     */
    public  void setState(int state) {
        mProgressBar.setVisibility(View.GONE);
        if (state == STATE_LOADING) {
        	mHintView.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }
    public void yincang() {
		// The measured height is read once and captured by the listener. The animation runs from
		// the hint's last laid-out size down to 0 over 300 ms on an accelerating curve.
		final int height = mHintView.getMeasuredHeight();
		ValueAnimator animator = ValueAnimator.ofInt(height, 0);
		animator.setDuration(300);
		animator.setInterpolator(new AccelerateInterpolator());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				if (mHintView == null) {
					return;
				}
				int val = (Integer) animation.getAnimatedValue();
				// On the final value 0 the original height is put back before hiding, so the hint
				// has its full size when it is made visible again.
				if (val == 0) {
					mHintView.setHeight(height);
					mHintView.setVisibility(View.GONE);
				} else {
					mHintView.setHeight((Integer) animation.getAnimatedValue());
				}
			}
		});
		animator.start();
	}
    
    public void setBottomMargin(int height) {
        // Negative values are dropped and leave the current margin unchanged.
        if (height < 0) return ;
        // The cast needs the content view's parent to be a LinearLayout, because LayoutParams here
        // resolves to LinearLayout.LayoutParams.
        LayoutParams lp = (LayoutParams)mContentView.getLayoutParams();
        lp.bottomMargin = height;
        mContentView.setLayoutParams(lp);
    }
    public int getBottomMargin() {
        LayoutParams lp = (LayoutParams)mContentView.getLayoutParams();
        return lp.bottomMargin;
    }
    public void  normal(){
    	mHintView.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
    }
    public void  loading(){
    	mHintView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
    }
    public void mHintView_hide() {
        mHintView.setVisibility(View.GONE);
    }
    public void hide(){
    	LayoutParams lp = (LayoutParams)mContentView.getLayoutParams();
        // Height 0 collapses the content but keeps it in the layout. show restores WRAP_CONTENT.
        lp.height = 0;
        mContentView.setLayoutParams(lp);
    }
    public void show(){
    	LayoutParams lp = (LayoutParams)mContentView.getLayoutParams();
        lp.height = LayoutParams.WRAP_CONTENT;
        mContentView.setLayoutParams(lp);
    }
    private void initView(Context context) {
        mContext = context;
        // Inflating with a null root drops the layout's root params, which is why params are set
        // explicitly two lines below.
        LinearLayout moreView = (LinearLayout)LayoutInflater.from(mContext).inflate(R.layout.xlistview_footer, null);
        addView(moreView);
        moreView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        
        mContentView = moreView.findViewById(R.id.xlistview_footer_content);
        mProgressBar = moreView.findViewById(R.id.xlistview_footer_progressbar);
        mHintView = (TextView)moreView.findViewById(R.id.xlistview_footer_hint_textview);
    }
    
    
}
