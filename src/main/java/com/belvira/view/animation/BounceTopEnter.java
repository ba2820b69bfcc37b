/*
 * Plays a fall-from-above entrance with a fade-in, 1000 ms by default.
 */
package com.belvira.view.animation;

import android.animation.ObjectAnimator;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * 从上方落下并弹跳几下进场
 */
public class BounceTopEnter extends BaseAnimatorSet {

	public BounceTopEnter() {
		duration = 1000;
	}

	@Override
	public void setAnimation(View view) {
		DisplayMetrics dm = view.getContext().getResources().getDisplayMetrics();
		// The -250 dp start becomes pixels (-750 at density 3), while the bounce values 30 and -10
		// stay raw pixels.
		animatorSet.playTogether(ObjectAnimator.ofFloat(view, "alpha", 0, 1, 1, 1),
				ObjectAnimator.ofFloat(view, "translationY", -250 * dm.density, 30, -10, 0));
	}
}
