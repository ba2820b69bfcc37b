package com.jp.xui.widget.guidview;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stands in for the XUI guide library's GuideCaseView: one step of a beginner guide. It lays a dim
 * layer over the whole activity window, cuts a hole (circle or rounded rectangle) around the view
 * it points at, shows a title (or a custom layout) and goes away on a tap. Built with
 * GuideCaseView.Builder, shown by a GuideCaseQueue.
 */
public class GuideCaseView extends FrameLayout {

    /** Lets the queue know that this step has gone away. */
    interface QueueListener {
        void onNext();
    }

    private static final int BACKGROUND_COLOR = 0xB3000000;
    private static final int FOCUS_PADDING = 10;

    private final Activity mActivity;
    private final Builder mBuilder;
    private final Paint mErasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mFocusRect = new RectF();
    private QueueListener mQueueListener;
    private boolean mShowing;

    private GuideCaseView(Builder builder) {
        super(builder.mActivity);
        mActivity = builder.mActivity;
        mBuilder = builder;
        // The hole is erased from the dim layer, which needs a layer of its own.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        setWillNotDraw(false);
        setClickable(true);
        setFitsSystemWindows(builder.mFitWindowsAuto);
        mErasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        if (builder.mCustomViewRes != 0) {
            View custom = LayoutInflater.from(mActivity).inflate(builder.mCustomViewRes, this, false);
            addView(custom);
            if (builder.mViewInflateListener != null) {
                builder.mViewInflateListener.onViewInflated(custom);
            }
        } else {
            TextView titleTV = new TextView(mActivity);
            titleTV.setText(builder.mTitle);
            titleTV.setTextColor(Color.WHITE);
            titleTV.setGravity(Gravity.CENTER);
            titleTV.setPadding(40, 40, 40, 40);
            if (builder.mTitleSize > 0) {
                titleTV.setTextSize(builder.mTitleSizeUnit, builder.mTitleSize);
            }
            FrameLayout.LayoutParams params = builder.mTitleLayoutParams;
            if (params == null) {
                params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            }
            addView(titleTV, params);
        }

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide(false);
            }
        });
    }

    void setQueueListener(QueueListener queueListener) {
        mQueueListener = queueListener;
    }

    /**
     * Adds the layer on top of the activity's window.
     */
    public void show() {
        if (mShowing || mActivity.isFinishing()) {
            return;
        }
        ViewGroup decor = (ViewGroup) mActivity.getWindow().getDecorView();
        decor.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mShowing = true;
        if (mBuilder.mEnterAnimation != null) {
            startAnimation(mBuilder.mEnterAnimation);
        }
    }

    /**
     * Removed because the queue was cancelled.
     */
    void skip() {
        hide(true);
    }

    private void hide(boolean skipped) {
        if (!mShowing) {
            return;
        }
        mShowing = false;
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        if (mBuilder.mDismissListener != null) {
            if (skipped) {
                mBuilder.mDismissListener.onSkipped(mBuilder.mTitle);
            } else {
                mBuilder.mDismissListener.onDismiss(mBuilder.mTitle);
            }
        }
        if (mQueueListener != null) {
            mQueueListener.onNext();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(BACKGROUND_COLOR);
        View focus = mBuilder.mFocusView;
        if (focus == null || focus.getWidth() == 0) {
            return;
        }
        int[] own = new int[2];
        int[] target = new int[2];
        getLocationOnScreen(own);
        focus.getLocationOnScreen(target);
        float left = target[0] - own[0];
        float top = target[1] - own[1];
        mFocusRect.set(left - FOCUS_PADDING, top - FOCUS_PADDING,
                left + focus.getWidth() + FOCUS_PADDING, top + focus.getHeight() + FOCUS_PADDING);
        if (mBuilder.mFocusShape == FocusShape.ROUNDED_RECTANGLE) {
            canvas.drawRoundRect(mFocusRect, mBuilder.mRoundRectRadius, mBuilder.mRoundRectRadius, mErasePaint);
        } else {
            float radius = (float) Math.hypot(mFocusRect.width(), mFocusRect.height()) / 2;
            canvas.drawCircle(mFocusRect.centerX(), mFocusRect.centerY(), radius, mErasePaint);
        }
    }

    public static class Builder {
        private final Activity mActivity;
        private String mTitle;
        private int mTitleSize;
        private int mTitleSizeUnit;
        private FrameLayout.LayoutParams mTitleLayoutParams;
        private View mFocusView;
        private FocusShape mFocusShape = FocusShape.CIRCLE;
        private int mRoundRectRadius = 20;
        private int mCustomViewRes;
        private OnViewInflateListener mViewInflateListener;
        private Animation mEnterAnimation;
        private DismissListener mDismissListener;
        private boolean mFitWindowsAuto;

        public Builder(Activity activity) {
            mActivity = activity;
        }

        public Builder title(String title) {
            mTitle = title;
            return this;
        }

        /**
         * @param unit a TypedValue.COMPLEX_UNIT_* value (2 is sp)
         */
        public Builder titleSize(int titleSize, int unit) {
            mTitleSize = titleSize;
            mTitleSizeUnit = unit;
            return this;
        }

        public Builder titleLayoutParams(FrameLayout.LayoutParams layoutParams) {
            mTitleLayoutParams = layoutParams;
            return this;
        }

        /**
         * A null view shows the step without a hole.
         */
        public Builder focusOn(View view) {
            mFocusView = view;
            return this;
        }

        public Builder focusShape(FocusShape focusShape) {
            mFocusShape = focusShape;
            return this;
        }

        public Builder roundRectRadius(int roundRectRadius) {
            mRoundRectRadius = roundRectRadius;
            return this;
        }

        public Builder customView(int layoutResource, OnViewInflateListener listener) {
            mCustomViewRes = layoutResource;
            mViewInflateListener = listener;
            return this;
        }

        public Builder enterAnimation(Animation enterAnimation) {
            mEnterAnimation = enterAnimation;
            return this;
        }

        public Builder dismissListener(DismissListener dismissListener) {
            mDismissListener = dismissListener;
            return this;
        }

        /**
         * Keeps the title clear of the status and navigation bars.
         */
        public Builder fitWindowsAuto() {
            mFitWindowsAuto = true;
            return this;
        }

        public GuideCaseView build() {
            return new GuideCaseView(this);
        }
    }
}
