/*
 * Listener that receives the chosen Date and a View through onTimeSelected.
 */
package com.jp.xui.widget.picker.widget.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelected(Date date, View v);
}
