/*
 * Hosts the subclass's view as a full-width panel at the bottom of a transparent, titleless
 * window. onCreate builds the content once through onCreateView. Each attach to the window calls
 * setUiBeforShow and then plays the entrance. dismiss plays the exit animations and waits for the
 * end of the content's animation before calling Dialog.dismiss.
 */
package com.belvira.view.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 从底部弹出的对话框。子类给出内容（onCreateView）并在显示前填数据（setUiBeforShow）。
 * The content slides up from the bottom unless showAnim gives another animation, and slides down on
 * dismiss unless dismissAnim sets another (null: none). With an animateView (the screen behind), the
 * subclass may animate it while the dialog shows and hides (getWindowInAs / getWindowOutAs).
 */
public abstract class BottomBaseDialog<T extends BottomBaseDialog<T>> extends Dialog {

	protected Context mContext;
	protected DisplayMetrics mDisplayMetrics;
	protected View mAnimateView;
	private View mContentView;
	private BaseAnimatorSet mShowAnim;
	private BaseAnimatorSet mDismissAnim;
	/**
	 * Tells a dismissAnim(null) call, which turns the dismiss animation off, apart from never
	 * calling dismissAnim, which keeps the default slide.
	 */
	private boolean mDismissAnimSet = false;
	/**
	 * True while the dismiss animation runs. Any dismiss call in that time returns at once, so the
	 * animation is not restarted and Dialog.dismiss runs only once.
	 */
	private boolean mIsDismissing = false;

	public BottomBaseDialog(Context context) {
		this(context, null);
	}

	public BottomBaseDialog(Context context, View animateView) {
		super(context);
		mContext = context;
		mAnimateView = animateView;
		mDisplayMetrics = context.getResources().getDisplayMetrics();
		// A window feature has to be requested before any content is set, so this cannot wait for
		// onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/** 对话框的内容 */
	public abstract View onCreateView();

	/** 显示前设置界面 */
	public abstract void setUiBeforShow();

	/** 显示时背后界面的动画，没有为 null */
	protected BaseAnimatorSet getWindowInAs() {
		return null;
	}

	/** 消失时背后界面的动画，没有为 null */
	protected BaseAnimatorSet getWindowOutAs() {
		return null;
	}

	@SuppressWarnings("unchecked")
	public T showAnim(BaseAnimatorSet showAnim) {
		mShowAnim = showAnim;
		return (T) this;
	}

	@SuppressWarnings("unchecked")
	public T dismissAnim(BaseAnimatorSet dismissAnim) {
		mDismissAnim = dismissAnim;
		mDismissAnimSet = true;
		return (T) this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContentView = onCreateView();
		setContentView(mContentView, new ViewGroup.LayoutParams(mDisplayMetrics.widthPixels,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = getWindow();
		if (window != null) {
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			window.setGravity(Gravity.BOTTOM);
			window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		setUiBeforShow();
		if (mContentView != null) {
			if (mShowAnim != null) {
				mShowAnim.playOn(mContentView);
			} else {
				new SlideAnim(true).playOn(mContentView);
			}
		}
		BaseAnimatorSet windowIn = getWindowInAs();
		if (mAnimateView != null && windowIn != null) {
			windowIn.playOn(mAnimateView);
		}
	}

	@Override
	public void dismiss() {
		if (mIsDismissing) {
			return;
		}
		BaseAnimatorSet windowOut = getWindowOutAs();
		if (mAnimateView != null && windowOut != null) {
			windowOut.playOn(mAnimateView);
		}
		BaseAnimatorSet anim = mDismissAnimSet ? mDismissAnim : new SlideAnim(false);
		// With no animation, or with no content yet because onCreate has not run, the dialog
		// closes straight away and mIsDismissing stays false.
		if (anim == null || mContentView == null) {
			super.dismiss();
			return;
		}
		mIsDismissing = true;
		// The end callback becomes the animation's listener, replacing any listener set on it
		// before, and playOn attaches it to the fresh set.
		anim.listener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				mIsDismissing = false;
				// This goes straight to Dialog.dismiss, because calling this class's dismiss here
				// would start the exit again.
				BottomBaseDialog.super.dismiss();
			}
		});
		anim.playOn(mContentView);
	}

	/** 从底部滑入（滑出） */
	private class SlideAnim extends BaseAnimatorSet {
		private boolean in;

		SlideAnim(boolean in) {
			this.in = in;
			duration = 300;
		}

		@Override
		public void setAnimation(View view) {
			// The slide covers the full screen height, e.g. from 1920 px below its place to 0 on a
			// 1920 px tall screen, so the panel starts or ends fully off screen.
			float h = mDisplayMetrics.heightPixels;
			animatorSet.playTogether(in ? ObjectAnimator.ofFloat(view, "translationY", h, 0)
					: ObjectAnimator.ofFloat(view, "translationY", 0, h));
		}
	}
}
