/*
 * Static helpers that make a View visible and then start a property animation on it, mostly one
 * AnimatorSet of ObjectAnimators. The set's duration is given to each of its children, so the
 * number passed to setDuration is the length of one pass. Looping effects use a repeat count of -1
 * (infinite). Only shanshuo returns its set, so a caller can stop it. Most helpers catch and print
 * exceptions; chuChangAnimat, tiaodong, suoxiao and showShangfu let them propagate.
 */
package com.belvira.tools;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

/**
 * 动画特效工具类
 *
 */
public class AnimUtil {

    /**
     * 初场动画
     *
     * @param view 视图
     */
    public static void chuChangAnimat(
            View view, boolean is) {
        // With is false the view starts turned -90° about Y and 300 px to the right; with is true
        // it starts at 90° and 300 px to the left. Either way it ends at rest, and the overshoot
        // interpolator carries it slightly past 0 before it settles.
        view.setVisibility(View.VISIBLE);
        AnimatorSet animatorSet = new AnimatorSet();
        int rotation = -90;
        int translation = 300;

        if (is) {
            rotation = 90;
            translation = -300;
        }

        ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(view,
                "rotationY", rotation, 0f);
        ObjectAnimator translationAnim = ObjectAnimator.ofFloat(view,
                "translationX", translation, 0f);
        animatorSet.playTogether(
        rotationAnim, translationAnim
        );

        animatorSet.setInterpolator(new OvershootInterpolator());
        animatorSet.setDuration(800).start();
    }

    public static void tiaoDong(
            View view,
            boolean ac) {
        try {
            view.setVisibility(View.VISIBLE);
            AnimatorSet animatorSet = new AnimatorSet();

            // The flip runs as its own animator outside the set: 50 ms from 0° to 180°, then once
            // more because of the repeat count of 1.
            if (ac) {
                ObjectAnimator rotationanim1 = ObjectAnimator.ofFloat(view,
                        "rotationY", 0f, 180f);
                rotationanim1.setRepeatCount(1);
                rotationanim1.setDuration(50);
                rotationanim1.start();
            }

            ObjectAnimator translationAnim = ObjectAnimator.ofFloat(view,
                    "translationY", 0f, 20f, 0f);
            // Each 800 ms cycle bounces 20 px down and back while scaling to 1.05 and back, and
            // the cycle repeats without end.
            translationAnim.setRepeatCount(-1);

            ObjectAnimator rotationanim2 = ObjectAnimator.ofFloat(view,
                    "scaleX", 1f, 1.05f, 1f);
            rotationanim2.setRepeatCount(-1);

            ObjectAnimator rotationanim3 = ObjectAnimator.ofFloat(view,
                    "scaleY", 1f, 1.05f, 1f);
            rotationanim3.setRepeatCount(-1);

            animatorSet.playTogether(

                    rotationanim2, rotationanim3, translationAnim
            );

            animatorSet.setInterpolator(new OvershootInterpolator());
            animatorSet.setDuration(800).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void Zhankai(
            View view) {
        try {
            view.setVisibility(View.VISIBLE);
            AnimatorSet animatorSet = new AnimatorSet();
            // Unfolds horizontally from zero width to full width over 400 ms.
            ObjectAnimator rotationanim = ObjectAnimator.ofFloat(view,
                    "scaleX", 0f, 1f);

            animatorSet.playTogether(
                    rotationanim
            );

            animatorSet.setInterpolator(new OvershootInterpolator());
            animatorSet.setDuration(400).start();
        } catch (Exception e) {
            e.printStackTrace();


        }
    }

    public static void zhangkai(
            View view) {
        try {
            view.setVisibility(View.VISIBLE);
            AnimatorSet animatorSet = new AnimatorSet();
            // Tips in from 90° about X while dropping from 80 px above its place.
            ObjectAnimator rotationanim = ObjectAnimator.ofFloat(view,
                    "rotationX", 90f, 0f);
            ObjectAnimator translation = ObjectAnimator.ofFloat(view,
                    "translationY", -80f, 0f);

            animatorSet.playTogether(
                    rotationanim, translation
            );

            animatorSet.setInterpolator(new OvershootInterpolator());
            animatorSet.setDuration(800).start();
        } catch (Exception e) {
            e.printStackTrace();


        }
    }

    //状态条下翻
    public static void shangfan(View v, boolean isXiaFan) {
        try {
            v.setVisibility(View.VISIBLE);
            AnimatorSet animatorSet = new AnimatorSet();
            // isXiaFan picks the direction: true starts at +90° and 80 px below, false at -90° and
            // 80 px above, both settling in 200 ms.
            float rotationxfrom = -90;//x轴旋转角度1
            if (isXiaFan) {
                rotationxfrom = 90;//x轴旋转角度1
            }

            float translationxfrom = -80;//y轴移动距离1
            if (isXiaFan) {
                translationxfrom = 80;//y轴移动距离1
            }
            ObjectAnimator rotationanim = ObjectAnimator.ofFloat(v,
                    "rotationX", rotationxfrom, 0f);
            ObjectAnimator translation = ObjectAnimator.ofFloat(v,
                    "translationY", translationxfrom, 0f);

            animatorSet.playTogether(
                    rotationanim
                    , translation
            );

            animatorSet.setInterpolator(new OvershootInterpolator());
            animatorSet.setDuration(200).start();
        } catch (Exception e) {
            e.printStackTrace();


        }
    }

    public static void tiaodong(
            View view) {
        view.setVisibility(View.VISIBLE);
        AnimatorSet animatorSet = new AnimatorSet();
        // A 400 ms press-and-drop: it shrinks to 0.7 and half alpha and back while falling from 80
        // px above.
        ObjectAnimator rotationanim2 = ObjectAnimator.ofFloat(view,
                "scaleX", 1f, 0.7f, 1f);
        ObjectAnimator rotationanim3 = ObjectAnimator.ofFloat(view,
                "scaleY", 1f, 0.7f, 1f);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(view,
                "alpha", 1f, 0.5f, 1f);
        ObjectAnimator translationanim = ObjectAnimator.ofFloat(view,
                "translationY", -80f, 0f);

        animatorSet.playTogether(
                rotationanim2,
                rotationanim3,
                alphaAnim, translationanim

        );

        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.setDuration(400).start();

    }

    public static void suoxiao(
            View view, boolean islong) {
        view.setVisibility(View.VISIBLE);
        AnimatorSet animatorSet = new AnimatorSet();

        // islong true shrinks to 0.75 and fades to 0.2; false runs the reverse. The end values
        // stay on the view after the animation.
        if (islong) {
            ObjectAnimator scaleXanim = ObjectAnimator.ofFloat(view,
                    "scaleX", 1f, 0.75f);
            ObjectAnimator scaleYanim = ObjectAnimator.ofFloat(view,
                    "scaleY", 1f, 0.75f);
            ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(view,
                    "alpha", 1f, 0.2f);

            animatorSet.playTogether(
                    scaleXanim,
                    scaleYanim,
                    alphaAnim
            );
        } else {
            ObjectAnimator scaleXanim = ObjectAnimator.ofFloat(view,
                    "scaleX", 0.75f, 1f);
            ObjectAnimator scaleYanim = ObjectAnimator.ofFloat(view,
                    "scaleY", 0.75f, 1f);
            ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(view,
                    "alpha", 0.2f, 1f);

            animatorSet.playTogether(
                    scaleXanim,
                    scaleYanim,
                    alphaAnim
            );
        }


        animatorSet.setInterpolator(new OvershootInterpolator());
        animatorSet.setDuration(400).start();

    }

    public static void showShangfu(View view, boolean islong, int juli) {
        view.setVisibility(View.VISIBLE);
        AnimatorSet animatorSet = new AnimatorSet();

        if (islong) {
            // islong true moves the view down by juli from its place; false moves it from juli
            // back to 0. Negative juli moves it up.
            ObjectAnimator startanim = ObjectAnimator.ofFloat(view,
                    "translationY", 0f, juli);

            animatorSet.playTogether(
                    startanim
            );
        } else {
            ObjectAnimator startanim = ObjectAnimator.ofFloat(view,
                    "translationY", juli, 0f);

            animatorSet.playTogether(
                    startanim
            );
        }

        animatorSet.setInterpolator(new OvershootInterpolator());
        animatorSet.setDuration(400).start();

    }

    public static void fanzhuan(
            View view, int radio) {
        try {
            boolean isbig = false;
            // radio 0 or 2 turns from 180° through 90° to 0°; any other value turns from -180°.
            if (radio == 0 || radio == 2)
                isbig = true;
            view.setVisibility(View.VISIBLE);
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator rotationyanim = ObjectAnimator.ofFloat(view,
                    "rotationY", isbig ? 180f : -180f, isbig ? 90f : -90f, 0f);
            ObjectAnimator translationXanim = ObjectAnimator.ofFloat(view,
                    "translationX", 0f, 80f, 0f);
            ObjectAnimator rotationanim2 = ObjectAnimator.ofFloat(view,
                    "scaleX", 1f, 0.6f, 1f);
            ObjectAnimator rotationanim3 = ObjectAnimator.ofFloat(view,
                    "scaleY", 1f, 0.6f, 1f);
            ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(view,
                    "alpha", 1f, 0.5f, 1f);


            animatorSet.playTogether(
                    rotationyanim,
                    rotationanim2,
                    rotationanim3,
                    alphaAnim
            );
            animatorSet.setInterpolator(new DecelerateInterpolator());
            animatorSet.setDuration(400).start();
        } catch (Exception e) {
            e.printStackTrace();


        }
    }

    //旋转动画
    public static void xuanzhuan(
            View view, int from, int to) {
        try {
            view.setVisibility(View.VISIBLE);
            AnimatorSet animatorSet = new AnimatorSet();
            // An end of exactly 90 is replaced by 91, so a call from 0 to 90 ends at 91°.
            if(to == 90)
                to = 91;
            ObjectAnimator rotationanim = ObjectAnimator.ofFloat(view,
                    "rotationY", from, to);
            animatorSet.playTogether(rotationanim);
            animatorSet.setInterpolator(new DecelerateInterpolator());
            animatorSet.setDuration(150).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //点击时的动画效果
    public static void dianjiAnim(
            View v) {
        try {
            v.setVisibility(View.VISIBLE);
            AnimatorSet animatorSet = new AnimatorSet();
            // A 100 ms tap pulse that scales to 0.7 and back.
            ObjectAnimator scaleXObjectAnimator = ObjectAnimator.ofFloat(v,
                    "scaleX", 1f, 0.7f, 1f);
            ObjectAnimator scaleYObjectAnimator = ObjectAnimator.ofFloat(v,
                    "scaleY", 1f, 0.7f, 1f);
            animatorSet.playTogether(
                    scaleXObjectAnimator,
                    scaleYObjectAnimator);

            animatorSet.setInterpolator(new DecelerateInterpolator());
            animatorSet.setDuration(100).start();
        } catch (Exception e) {
            e.printStackTrace();


        }
    }

    public static void zuoyoufanzhuanAnim(
            View view, boolean iszuo) {
        try {
            view.setVisibility(View.VISIBLE);
            AnimatorSet animatorSet = new AnimatorSet();
            int juli = 20;
            float r = 90f;
            if (iszuo) {
                juli = -20;
                r = -90f;
            }
            // iszuo true swings 20 px left and back, false 20 px right, looping every 800 ms.
            ObjectAnimator transanim = ObjectAnimator.ofFloat(view,
                    "translationX", 0, juli, 0);
            transanim.setRepeatCount(-1);
            // Start and end are equal, so the view is held at a fixed 90° or -90° rotation while
            // it swings.
            ObjectAnimator anim = ObjectAnimator.ofFloat(view,
                    "rotation", r, r);
            animatorSet.playTogether(
                    anim,
                    transanim);
            animatorSet.setInterpolator(new DecelerateInterpolator());
            animatorSet.setDuration(800).start();
        } catch (Exception e) {
            e.printStackTrace();


        }
    }

    public static AnimatorSet shanshuo(
            View view) {
        AnimatorSet animatorSet = new AnimatorSet();
        try {
            view.setVisibility(View.VISIBLE);

            ObjectAnimator anim = ObjectAnimator.ofFloat(view,
                    "alpha", 1f, 0.2f, 1f);
            // Fades to 0.2 and back every 1200 ms and restarts from full alpha each time.
            anim.setRepeatCount(-1);
            anim.setRepeatMode(ValueAnimator.RESTART);

            animatorSet.playTogether(anim);
            animatorSet.setInterpolator(new AccelerateInterpolator());
            animatorSet.setDuration(1200).start();
        } catch (Exception e) {
            e.printStackTrace();


        }
        // If an exception was caught, the set comes back without having been started.
        return animatorSet;
    }

}
