/*
 * Page transformer that tilts and fades pages moving off to the left and fades pages beyond the
 * offscreen page limit read at construction; all other pages are drawn upright and opaque.
 */
package com.belvira.tuisong.uikongzhimoshi.view;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

public class HorizontalStackTransformerWithRotation implements ViewPager.PageTransformer {
    private int offscreenPageLimit;
    private ViewPager boundViewPager;
    private static final float CENTER_PAGE_SCALE = 0.8f;

    public HorizontalStackTransformerWithRotation(@NonNull ViewPager viewPager) {
        boundViewPager = viewPager;
        offscreenPageLimit = viewPager.getOffscreenPageLimit();
    }
    @Override
    public void transformPage(@NonNull View page, float position) {
        // Between -1 and 0 a page rotates 50° per unit and its alpha is p³+1, so -0.5 gives -25°
        // and 0.875.
        if (position > -1 && position < 0) {
            page.setRotation(50 * position);
            page.setAlpha((position * position * position) + 1);
        } else if (position > (float) (offscreenPageLimit - 1)) {
            page.setRotation(0);
            page.setAlpha((float) (1 - position + Math.floor(position)));
        } else {
            page.setRotation(0);
            page.setAlpha(1);
        }
    }
}
