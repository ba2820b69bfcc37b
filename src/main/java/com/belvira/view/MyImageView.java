/*
 * An image that is dragged inside a square track dataH dp wide, less its own height. Its X and Y
 * offsets map to sewen and liangdu on a 0–100 scale. While it is dragged it sets
 * MYViewPager.ISLANJIE, so the enclosing pager does not steal the gesture. On release it reports
 * inverted values (100 minus the position percentages) to the SendListener. SetPosition places it
 * from values on that same inverted scale.
 */
package com.belvira.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.belvira.icontrol.utilities.DebugLog;

//拖拽定位的自定义ImageView
@SuppressLint("AppCompatCustomView")
public class MyImageView extends ImageView {
	private int lastX;  
    private int lastY;  
    private int sewen;//色温  
    private int liangdu;//亮度
    /**
     * Side length of the drag track in dp. It defaults to 200 and is converted to px with dip2px.
     */
    private int dataH=200;
	private Context mContext;
	
	public MyImageView(Context context) {
		super(context);
		mContext=context;
	}
	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
	}
	public void setDataH(int h) {
		dataH=h;
	}
	@Override  
    public boolean onTouchEvent(MotionEvent event) {  
        // Raw coordinates are used because the view's own coordinates move as it is translated.
        int x = (int) event.getRawX();  
        int y = (int) event.getRawY();  
  
        switch (event.getAction()) {
	        case MotionEvent.ACTION_DOWN: {  
	        	MYViewPager.ISLANJIE=true;
	            break;  
	        }  
	        case MotionEvent.ACTION_MOVE: {  
	            MYViewPager.ISLANJIE=true;
	            // lastX and lastY are saved at the end of every event, including ACTION_DOWN, so
	            // the first move delta is measured from the touch-down point.
	            int offsetX = x - lastX;
	            int offsetY = y - lastY;
	            // setTranslation clamps the position to the track and recomputes sewen and liangdu
	            // as percentages.
	            setTranslation((int) (getTranslationX() + offsetX), (int) (getTranslationY() + offsetY));
	                    
	            break;  
	        }  
	  
	        case MotionEvent.ACTION_UP: {  
	        	MYViewPager.ISLANJIE=false;
	        	DebugLog.E_Z(sewen+"=="+"sewen and liangdu"+"=="+liangdu);
	        	if(sendListener!=null){
	        		// Inverts before sending and again afterwards, so the listener gets 100 minus
	        		// each position percentage while the fields keep their position values. An
	        		// image 30% across is reported as 70.
	        		UpsideDown();
	                sendListener.send(sewen,liangdu);
	                UpsideDown();
	        	}
	            break;   
	        }  
        	// Any other action, such as a cancel, also releases the pager.
        	default:MYViewPager.ISLANJIE=false;
        }  
  
        lastX = x;  
        lastY = y;  
        return true;  
    }  
	// 设置位置，传入参数
	public void SetPosition(int sewen, int liangdu) {
		// Input is clamped to 0–100 and then inverted, so a sewen of 30 is stored as 70. The
		// translation is posted so it runs after layout, when getHeight is known.
		if (sewen < 0)
			sewen = 0;
		if (sewen > 100)
			sewen = 100;
		if (liangdu < 0)
			liangdu = 0;
		if (liangdu > 100)
			liangdu = 100;
		this.sewen = sewen;
		this.liangdu = liangdu;
		UpsideDown();
		isupUI=true;
	        post(new Runnable() {  
	            @Override  
	            public void run() {  
	            	// Usable travel in px. For example, at density 2 with dataH 200 and a height
	            	// of 40, this is 400 − 40 = 360. A stored sewen of 70 then gives an X offset
	            	// of 252, and setTranslation turns that back into 252*100/360 = 70.
	            	int maxLength=dip2px(dataH) - MyImageView.this.getHeight() ;  
	            	DebugLog.E_Z(MyImageView.this.sewen+"=====this.liangdu========="+MyImageView.this.liangdu); 
	            	setTranslation(MyImageView.this.sewen==0?0:MyImageView.this.sewen *maxLength / 100,MyImageView.this.liangdu==0?0:MyImageView.this.liangdu*maxLength/100 );
	            }  
	        });
	    }  
	boolean isupUI=false;
	//颠倒
	private void UpsideDown() {
		this.sewen=100-this.sewen;
		this.liangdu=100-this.liangdu;
	}
	//改变
	private void setTranslation(int sewen,int liangdu) {
		 // Each axis is clamped separately. A negative offset gives 0, an offset at or past
		 // maxLength gives 100 and pins the view at maxLength, and anything between gives a
		 // truncated percentage, so 100 px of 360 is 27.
		 int maxLength=dip2px(dataH)- this.getHeight(); 
		 if (sewen>=0) {
	        	if (sewen<maxLength) {
	        		this.setTranslationX(sewen);
	        		this.sewen=(sewen*100 /maxLength );
				}else {
					this.sewen=100;
					this.setTranslationX(maxLength);
				}
			}else {
				this.sewen=0;
				this.setTranslationX(0);
			}
		 if (liangdu>=0) {
	        	if (liangdu <maxLength) {
	        		this.setTranslationY(liangdu);
	        		this.liangdu=(liangdu*100/maxLength);
				}else {
					this.liangdu=100;
					this.setTranslationY(maxLength);
				}
			}else {
				this.liangdu=0;
				this.setTranslationY(0);
			}
	}
	private SendListener sendListener;
	public interface SendListener{
		public void send(int min,int max);
	}
	public void setSendListener(SendListener listener) {
		this.sendListener=listener;
	}
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height is measured against a very large AT_MOST limit, so the image is not cut down
		// to the parent's height. The width spec passes through unchanged.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public int dip2px(float dpValue) {
		// Adds 0.5 before truncating, so the result rounds to the nearest pixel. For example, 15
		// dp at density 1.5 gives 22.5 + 0.5, which is 23 px.
		final float scale = mContext.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
