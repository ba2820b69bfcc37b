/*
 * Callback with no arguments, run through onTimeSelectChanged when notified.
 */
package com.jp.xui.widget.picker.widget.listener;

public interface ISelectTimeCallback {
    void onTimeSelectChanged();
}
