/*
 * Collects play settings through chained setters that each return the same object. playOn then
 * lets the subclass's setAnimation fill the set, applies those settings to it and starts it.
 * setAnimation must add its animators to animatorSet, the field that playOn has just replaced.
 */
package com.belvira.view.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;
import android.view.animation.Interpolator;

/**
 * 一组属性动画：子类在 setAnimation 里把动画放进 animatorSet，playOn 在一个视图上播放。
 * Each play starts from a fresh AnimatorSet and a reset view, so one instance can be played again.
 */
public abstract class BaseAnimatorSet {

	/** 整组的时长，小于 0 时用各个动画自己的时长 */
	protected long duration = -1;
	/**
	 * This is replaced at the start of every playOn, so animators added to it before that call are
	 * lost.
	 */
	protected AnimatorSet animatorSet = new AnimatorSet();
	private Interpolator interpolator;
	private long delay;
	private Animator.AnimatorListener listener;

	public abstract void setAnimation(View view);

	public BaseAnimatorSet duration(long duration) {
		this.duration = duration;
		return this;
	}

	public BaseAnimatorSet delay(long delay) {
		this.delay = delay;
		return this;
	}

	public BaseAnimatorSet interpolator(Interpolator interpolator) {
		this.interpolator = interpolator;
		return this;
	}

	public BaseAnimatorSet listener(Animator.AnimatorListener listener) {
		this.listener = listener;
		return this;
	}

	/** 视图回到原样（透明度、缩放、平移、旋转） */
	public static void reset(View view) {
		view.setAlpha(1);
		view.setScaleX(1);
		view.setScaleY(1);
		view.setTranslationX(0);
		view.setTranslationY(0);
		view.setRotation(0);
		view.setRotationX(0);
		view.setRotationY(0);
	}

	public void playOn(View view) {
		animatorSet = new AnimatorSet();
		// Resetting before setAnimation gives the animators a neutral starting view. For example,
		// a panel left 1920 px down by a slide out starts again from translation 0 unless its own
		// keyframes say otherwise.
		reset(view);
		setAnimation(view);
		if (duration >= 0) {
			animatorSet.setDuration(duration);
		}
		if (interpolator != null) {
			animatorSet.setInterpolator(interpolator);
		}
		animatorSet.setStartDelay(delay);
		if (listener != null) {
			animatorSet.addListener(listener);
		}
		animatorSet.start();
	}
}
