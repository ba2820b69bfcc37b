package com.jp.xui.widget.picker.wheelview.listener;

/**
 * Stands in for the XUI picker library's OnItemSelectedListener: called with the position a
 * WheelView has come to rest on after the user turned it.
 */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
