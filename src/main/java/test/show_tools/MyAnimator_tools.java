/*
 * Builds property animations for a view from PropertyValuesHolder values and starts them at once.
 * Each preset method builds its holders, stores them in the public fields and passes them to
 * animatro_start. animatro_start wraps them in one ObjectAnimator with the given interpolator and
 * duration.
 */
package test.show_tools;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;

/**
 * 动画执行的工具类
 * 动画的效果
 */
public class MyAnimator_tools {

    /**
     * Hold the holders from the latest preset call; each call overwrites the ones it uses and
     * leaves the rest as they were.
     */
    public PropertyValuesHolder translationY;
    public PropertyValuesHolder translationX;
    public PropertyValuesHolder alpha;
    public PropertyValuesHolder rotation;
    public PropertyValuesHolder scaleX;
    public PropertyValuesHolder scaleY;
    public PropertyValuesHolder X;
    public PropertyValuesHolder Y;
    public PropertyValuesHolder pivotX;
    public PropertyValuesHolder pivotY;
    public PropertyValuesHolder rotationX;
    public PropertyValuesHolder rotationY;

    public void animatro_start(View view, Interpolator interpolator, PropertyValuesHolder... args) {
        // The default duration is 300 ms.
        animatro_start(view, interpolator, 300, args);
    }

    public void animatro_start(View view, Interpolator interpolator, long time, PropertyValuesHolder... args) {
        // All holders run together in one animator on the same view.
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, args).setDuration(time);
        objectAnimator.setInterpolator(interpolator);
        objectAnimator.start();

    }

    /**
     * 按钮的
     *
     * @param view
     */
    public void Button_click(View view) {
        // Grows from nothing past 0.8 to full size, and the bounce interpolator makes it settle in
        // small rebounds.
        scaleX = PropertyValuesHolder.ofFloat("scaleX", 0f, 0.8f, 1f);
        scaleY = PropertyValuesHolder.ofFloat("scaleY", 0f, 0.8f, 1f);
        animatro_start(view, new BounceInterpolator(), scaleX, scaleY);
    }

    /**
     * 从下面渐渐出现的（菜单那个）
     *
     * @param v
     */
    public void down_appear(final View v) {

        // Rises from its height plus 10 px below its own spot into place, fading in through 0.6.
        translationY = PropertyValuesHolder.ofFloat("translationY", v.getHeight() + 10, 0);
        alpha = PropertyValuesHolder.ofFloat("alpha", 0f, 0.6f, 1f);
        // Overshoot lets the view pass its resting place slightly before it settles. The height is
        // read now, so a view not yet laid out starts from only 10 px below.
        animatro_start(v, new OvershootInterpolator(), translationY, alpha);
    }

    /**
     * 从上面消失的（控件菜单）
     */
    public void up_disappear(final View v) {

        // Moves up by its own Y plus its height plus 10 px, which leaves its bottom edge 10 px
        // above the parent's top edge.
        translationY = PropertyValuesHolder.ofFloat("translationY", 0, -v.getY() - v.getHeight() - 10);
        alpha = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
        // Anticipate first pulls slightly the other way, then moves out over 500 ms.
        animatro_start(v, new AnticipateInterpolator(), 500, translationY, alpha);

    }

    public void level_appear(View view) {

        // Turns about the vertical axis from edge-on at -90 degrees to facing front.
        rotationY = PropertyValuesHolder.ofFloat("rotationY", -90f, 0f);
        animatro_start(view, new AccelerateInterpolator(), 500, rotationY);
    }

}
