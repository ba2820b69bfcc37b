package com.jp.xui.widget.guidview;

import android.view.View;

/**
 * Stands in for the XUI guide library's OnViewInflateListener: hands over the custom layout given
 * to GuideCaseView.Builder.customView once it has been inflated, so its views can be filled in.
 */
public interface OnViewInflateListener {
    void onViewInflated(View view);
}
