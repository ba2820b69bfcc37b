/*
 * Listener that receives the BasePickerView handed to onDismiss.
 */
package com.jp.xui.widget.picker.widget.listener;

import com.jp.xui.widget.picker.widget.BasePickerView;

public interface OnDismissListener {
    void onDismiss(BasePickerView pickerView);
}
