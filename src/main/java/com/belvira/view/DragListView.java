/*
 * Lets the user reorder list rows by dragging a row's handle. A touch-down near the handle in the
 * intercept step snapshots the row into a bitmap and shows it in a floating window through
 * WindowManager. Later touch events move that image and scroll the list near its edges. On release
 * the image is removed and the source and target positions are passed to updata_Listener. The drag
 * state is shared across these methods, and a drag is live while dragImageView is non-null.
 */
package com.belvira.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

import com.belvira.R;

/**
 * 
  * @ClassName: DragListView
  * @Description: ListView拖动
  *
 */
public class DragListView extends ListView {
	private updata_Listener listener;
	private WindowManager.LayoutParams windowParams;
    private WindowManager windowManager;
    private ImageView dragImageView;
    private int scaledTouchSlop;//触发移动事件的最小距离
    /**
     * Y above which a drag scrolls the list up: the smaller of the touch-down y minus the touch
     * slop and one third of the height.
     */
    private int upScrollBounce;//移动的上滚动范围
    /**
     * Y below which a drag scrolls the list down: the larger of the touch-down y plus the touch
     * slop and two thirds of the height.
     */
    private int downScrollBounce;//移动的下滚动范围
    /**
     * Distance from the row's top to the finger at touch-down.
     */
    private int dragPoint;//按下点在item中的偏移
    /**
     * Offset from list coordinates to screen coordinates (rawY minus y), used to place the
     * floating window.
     */
    private int dragOffset;//偏移
    /**
     * Row where the drag began; it is not changed while dragging.
     */
    private int dragSrcPosition;//开始的索引
    /**
     * Row currently under the finger; it keeps its last valid value when the finger leaves the
     * rows.
     */
    private int dragPosition;// 拖动
	public DragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		 //触发移动事件的最小距离
		scaledTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if(ev.getAction() == MotionEvent.ACTION_DOWN){
			int x = (int) ev.getX();
            int y = (int) ev.getY();
            dragSrcPosition = dragPosition = pointToPosition(x, y);//拖动
            // A touch outside any row falls back to normal list handling.
            if(dragPosition == INVALID_POSITION){
                return super.onInterceptTouchEvent(ev);
            }
            ViewGroup itemView = (ViewGroup)getChildAt(dragPosition-getFirstVisiblePosition());
            // If the row top is at 100 and the touch at y 130, dragPoint is 30. With the list at
            // screen y 200, rawY is 330 and dragOffset is 200.
            dragPoint = y - itemView.getTop();
            dragOffset = (int) (ev.getRawY() - y);
			View dragger = itemView.findViewById(R.id.tuodong_IV);
            if(dragger != null){
                int left = dragger.getLeft();
                // Dragging starts only when the touch is no more than 20 px left of the row's
                // tuodong_IV view, or anywhere to its right. Rows without that view never start a
                // drag.
                if(x>left-20){// 判断是否到达可拖动的范围
                    upScrollBounce = Math.min(y-scaledTouchSlop, getHeight()/3);//上滚动范围
                    downScrollBounce = Math.max(y+scaledTouchSlop, getHeight()*2/3);//下
                    itemView.setDrawingCacheEnabled(true);
                    Bitmap bm = Bitmap.createBitmap(itemView.getDrawingCache());
                    startDrag(bm,  y);
                }
            }
            // Returning false leaves the down event to the children, so taps on rows keep working.
            return false;
        }
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// While dragging, all events are consumed here so the list's own scrolling and clicks do
		// not act.
		if(dragImageView != null && dragPosition != INVALID_POSITION){
			switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				onDrag((int) ev.getY());
				break;
			case MotionEvent.ACTION_UP:
				int upY = (int) ev.getY();
				// The floating image is removed before the drop, which reads only the release y.
				stopDrag();	
				onDrop(upY);
				break;
			case MotionEvent.ACTION_CANCEL:
				stopDrag();
				break;
			default:
				break;
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}
	/**
	 * 
	  * @Title: startDrag
	  * @Description: 开始拖动
	  * @param bm
	  * @param y
	  * @return void
	 */
	public void startDrag (Bitmap bm, int y){
        // Removes any earlier floating image so at most one is shown.
        stopDrag(); 
        windowParams = new WindowManager.LayoutParams();
        windowParams.gravity = Gravity.TOP; 
        windowParams.x = 0;
        // The image's top is placed at the dragged row's top in screen terms. With the numbers
        // above, 130 - 30 + 200 = 300.
        windowParams.y = y-dragPoint+dragOffset;
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT; 
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT; 
        // The window takes no focus and no touches, so events keep going to the list under it.
        windowParams.flags
        = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        |WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        |WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        |WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        windowParams.format = PixelFormat.TRANSLUCENT;
        windowParams.windowAnimations = 0;
        ImageView iv = new ImageView(getContext());
        iv.setImageBitmap(bm);
        windowManager = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(iv, windowParams);
        dragImageView = iv;
    }
	/**
	 * 
	  * @Title: stopDrag
	  * @Description: 停止拖动
	  * @return void
	 */
	public void stopDrag(){
        if(dragImageView != null){
            windowManager.removeView(dragImageView);
            dragImageView = null;
        }
    }
	public void onDrag(int y) {
        if (dragImageView != null){
            // While moving, the image is drawn at 80% opacity.
            windowParams.alpha = 0.8f;
            windowParams.y = y-dragPoint+dragOffset;
             windowManager.updateViewLayout(dragImageView, windowParams);
        }
        // x 0 is used, so only the vertical position picks the row.
        int tempPosition = pointToPosition(0, y);//当前的位置
        if(tempPosition!=INVALID_POSITION){
            dragPosition = tempPosition;
        }
        int scrollHeight = 0;// 滚动长度
        // Near the edges, the row under the finger is moved 8 px per move event: down above the
        // upper bound, which shows earlier rows, and up below the lower bound.
        if(y<upScrollBounce){
            scrollHeight = 8;
        }else if(y>downScrollBounce){
            scrollHeight = -8;
        }
        if(scrollHeight!=0){
            // This reads the row at dragPosition among the visible children, so that row must
            // still be on screen.
            setSelectionFromTop(dragPosition, getChildAt(dragPosition-getFirstVisiblePosition()).getTop()+scrollHeight);
        }
    }
	public void onDrop(int y){
        // Expects at least two visible children. A drop above child 1 goes to child 0's position, or
        // to 1 at the list top, and one below the last child goes to the last adapter index.
        int tempPosition = pointToPosition(0, y);
        // A release outside any row keeps the last position found during the move.
        if(tempPosition!=INVALID_POSITION){
            dragPosition = tempPosition;
        }
        //超出边界处理
        if(y<getChildAt(1).getTop()){
            //超出上边界
            dragPosition = Math.max(getFirstVisiblePosition(), 1);
        }else if(y>getChildAt(getChildCount()-1).getBottom()){
            //超出下边界
            dragPosition = getAdapter().getCount()-1;
        }
        //数据交换
        if(dragPosition>0&&dragPosition<getAdapter().getCount()){
        	// The listener must be set with setlister before a drop gets here. Position 0 is never
        	// reported as a target.
        	listener.updata_adapter(dragSrcPosition, dragPosition);
        	
        }
        
    }
	 /**
	 * 设置listear监听
	 * @param listener
	 */
	public void setlister(updata_Listener listener){
			this.listener=listener;
		}
	
	/**
	 * 
	 * @ClassName: updata_Listener
	 * @Description: 创建接口刷新adapter
	 * 
	 */
	public interface updata_Listener {
		/**
		 * oldinteger is the row the drag began on, and newinteger is the row it was dropped on.
		 */
		public abstract void updata_adapter(int oldinteger, int newinteger);
	}
}
