/*
 * Listener that receives a Date through its onTimeSelectChanged callback.
 */
package com.jp.xui.widget.picker.widget.listener;

import java.util.Date;

public interface OnTimeSelectChangeListener {
    void onTimeSelectChanged(Date date);
}
