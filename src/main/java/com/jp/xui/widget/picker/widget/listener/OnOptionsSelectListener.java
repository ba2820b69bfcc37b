/*
 * Listener that receives a View and three option ints, and returns a boolean.
 */
package com.jp.xui.widget.picker.widget.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    boolean onOptionsSelect(View v, int options1, int options2, int options3);
}
