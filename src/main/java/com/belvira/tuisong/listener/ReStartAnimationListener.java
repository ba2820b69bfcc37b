/*
 * An Animation listener that acts only at the end, on the animation it receives.
 */
package com.belvira.tuisong.listener;

import android.view.animation.Animation;

/**
 * 动画结束后重新开始, 使动画一直循环
 * (与 tools.MYProgrssDialog 里的同名内部类相同)
 */
public class ReStartAnimationListener implements Animation.AnimationListener {
	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		animation.reset();
		// Attaches a listener again before restarting, so the next end repeats the cycle.
		animation.setAnimationListener(new ReStartAnimationListener());
		animation.start();
	}
}
