/*
 * Listener that receives three int option values through onOptionsSelectChanged.
 */
package com.jp.xui.widget.picker.widget.listener;

public interface OnOptionsSelectChangeListener {
    void onOptionsSelectChanged(int options1, int options2, int options3);
}
