/*
 * Wraps an environment view in a frame and turns its close click into a FinishListener call. The
 * listener is read at click time, so it can be set after construction.
 */
package com.belvira.tuisong.uixitongzhuangtai.view;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.belvira.tuisong.listener.FinishListener;
import com.belvira.tuisong.uikongzhimoshi.view.SmartSwitchHuanjingView;

/**
 * 智慧开关环境参数设置（系统状态中的"环境设置"）：显示 SmartSwitchHuanjingView，
 * 其关闭按钮结束所在的界面。
 */
public class SmartSwitchYanshiHuanjing extends FrameLayout {

	private FinishListener finishListener;

	public SmartSwitchYanshiHuanjing(@NonNull Context context) {
		super(context);
		SmartSwitchHuanjingView huanjingView = new SmartSwitchHuanjingView(context);
		huanjingView.setHuanjingclickListener(new SmartSwitchHuanjingView.HuanjingclickListener() {
			@Override
			public void onHuanjingClick() {
				// Until setFinishListener has been called, a click does nothing.
				if (finishListener != null) {
					finishListener.tofinish();
				}
			}
		});
		addView(huanjingView);
	}

	public void setFinishListener(FinishListener finishListener) {
		this.finishListener = finishListener;
	}
}
