/*
 * A row that can be swiped left to show content behind it. While it intercepts touches, leftward
 * drags of less than 2/5 of the app width scroll it with the finger. On release it snaps open to
 * 2/5 of the width if it was dragged more than 1/7 of the width, and snaps back otherwise. Every
 * scroll goes through a Handler message that calls scrollTo on the view in msg.obj, and only while
 * iscehua is true. shouhui closes the row from outside.
 */
package com.belvira.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.belvira.tools.PhoneTools;

public class MyLinearlayout extends LinearLayout {
    private Context context;
	public MyLinearlayout(Context context) {
		super(context);
		this.context=context;
	}
	public MyLinearlayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
	}
	@SuppressLint("NewApi")
	public MyLinearlayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context=context;
	}
	public boolean iscehua=true;//是否开始侧滑
	/**
	 * -1 when closed or idle, 1 while a move is in progress, and 2 after it snaps open.
	 */
	public int iscehuatype=-1;//是否已经侧滑:1.部分侧滑,2.滑动完成
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			xs=x;
			break;
		case MotionEvent.ACTION_MOVE:
			iscehuatype=1;
			int px =PhoneTools.getAPPwidth(context);
			// With an app width of 1000, the follow limit is 1000/5*2 = 400. A 300 px left drag
			// scrolls to 300, while a drag past 400 and any rightward move send no update.
			if (x-xs<0&&x-xs>-(px/5*2)) {
				Message msg=Message.obtain();
				msg.arg1=(int) (xs-x);
				msg.obj=MyLinearlayout.this;
				msg.what=1;
				handler.sendMessage(msg);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			Message msg=Message.obtain();
			msg.arg1=0;
			iscehuatype=-1;
			int APPwidth = PhoneTools.getAPPwidth(context);
			// With an app width of 1000, the snap threshold is 1000/7 = 142 px. Returning true
			// intercepts the gesture, so the child gets a cancel instead of the up event.
			if (x-xs<-(APPwidth/7)) {
				iscehuatype=2;
				msg.arg1=APPwidth/5*2;
				msg.obj=MyLinearlayout.this;
				msg.what=1;
				handler.sendMessage(msg);
				return true	;
			}
			// Below the threshold, arg1 stays 0 and the row scrolls back to its start.
			msg.obj=MyLinearlayout.this;
			msg.what=1;
			handler.sendMessage(msg);
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(event);
	}
	//滑回来
	public void shouhui() {
		Message msg=Message.obtain();
		msg.arg1=0;
		iscehuatype=-1;
		msg.obj=MyLinearlayout.this;
		msg.what=1;
		handler.sendMessage(msg);
	}
	private float xs=0;
	/**
	 * Created on the thread that builds the view and uses that thread's Looper. It handles only
	 * what 1; exceptions from the scroll are printed and swallowed.
	 */
	Handler handler=new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(@NonNull Message msg) {
			try {
				switch (msg.what) {
				case 1:
					if (iscehua) {
						((View)msg.obj).scrollTo(msg.arg1,0);
					}
					break;

				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
	});
	private cehuaListener listener;
	public interface cehuaListener{
		public void weiyicehua();
	}
	public void setListener(cehuaListener listener) {
		this.listener=listener;
	}
}
