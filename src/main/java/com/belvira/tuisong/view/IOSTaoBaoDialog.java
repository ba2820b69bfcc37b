/*
 * Provides a bottom dialog built on BottomBaseDialog whose content is the xitong_zhaungtai_layout
 * with its xitongshowLL section forced visible. It also supplies two animator sets, each created
 * on first request, that shrink, tilt and lift a given view or reverse that motion. Both sets read
 * the inherited animatorSet and mDisplayMetrics fields.
 */
package com.belvira.tuisong.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.belvira.R;
import com.belvira.view.animation.BaseAnimatorSet;
import com.belvira.view.animation.BottomBaseDialog;

/**
 * 模仿IOS 风格 弹窗
 */
public class IOSTaoBaoDialog extends BottomBaseDialog<IOSTaoBaoDialog> {

    LinearLayout mLlWechatFriend;
    LinearLayout mLlWechatFriendCircle;
    LinearLayout mLlQq;
    LinearLayout mLlSms;

    /**
     * 两个自定义动画
     */
    private BaseAnimatorSet mWindowInAs;
    private BaseAnimatorSet mWindowOutAs;

    public IOSTaoBaoDialog(Context context, View animateView) {
        super(context, animateView);
    }

    public IOSTaoBaoDialog(Context context) {
        super(context);
    }


    @Override
    public View onCreateView() {
        // The layout is inflated with no parent, and its root is returned as the dialog content.
        View inflate = View.inflate(mContext, R.layout.xitong_zhaungtai_layout, null);
        View View = inflate.findViewById(R.id.xitongshowLL);
        View.setVisibility(View.VISIBLE);
        return inflate;

    }

    @Override
    public void setUiBeforShow() {
    }

    /**
     * Lazily created once and reused afterwards.
     */
    @Override
    protected BaseAnimatorSet getWindowInAs() {
        if (mWindowInAs == null) {
            mWindowInAs = new WindowsInAs();
        }
        return mWindowInAs;
    }

    @Override
    protected BaseAnimatorSet getWindowOutAs() {
        if (mWindowOutAs == null) {
            mWindowOutAs = new WindowsOutAs();
        }
        return mWindowOutAs;
    }

    /**
     * 进场动画
     */
    class WindowsInAs extends BaseAnimatorSet {
        @Override
        public void setAnimation(View view) {
            // The view tilts to 10 degrees over 0 to 200 ms, then this second animator, delayed
            // 200 ms, tilts it back over 150 ms, so it ends flat at 350 ms together with the
            // scale. Meanwhile the view scales to 80% and moves up a tenth of the screen height.
            // On a 1920-pixel-tall display that is −192 px.
            ObjectAnimator rotationX = ObjectAnimator.ofFloat(view, "rotationX", 10, 0).setDuration(150);
            rotationX.setStartDelay(200);
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(view, "scaleX", 1, 0.8f).setDuration(350),
                    ObjectAnimator.ofFloat(view, "scaleY", 1, 0.8f).setDuration(350),
                    ObjectAnimator.ofFloat(view, "rotationX", 0, 10).setDuration(200),
                    rotationX,
                    ObjectAnimator.ofFloat(view, "translationY", 0, mDisplayMetrics.heightPixels * -0.1f).setDuration(350)
            );
        }
    }


    /**
     * 出场动画
     */
    class WindowsOutAs extends BaseAnimatorSet {

        @Override
        public void setAnimation(View view) {
            // Mirrors the entry set: the view scales back from 0.8 to 1 and moves from a tenth of
            // the screen height above back to 0, with the same 200 ms tilt followed by the delayed
            // 150 ms return.
            ObjectAnimator rotationX = ObjectAnimator.ofFloat(view, "rotationX", 10, 0).setDuration(150);
            rotationX.setStartDelay(200);
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(view, "scaleX", 0.8f, 1).setDuration(350),
                    ObjectAnimator.ofFloat(view, "scaleY", 0.8f, 1).setDuration(350),
                    ObjectAnimator.ofFloat(view, "rotationX", 0, 10).setDuration(200),
                    rotationX,
                    ObjectAnimator.ofFloat(view, "translationY", mDisplayMetrics.heightPixels * -0.1f, 0).setDuration(350)

            );

        }
    }


}
