/*
 * Callback that hands a View to the implementer through customLayout.
 */
package com.jp.xui.widget.picker.widget.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
