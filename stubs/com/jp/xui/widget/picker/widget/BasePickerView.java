package com.jp.xui.widget.picker.widget;

/**
 * Stands in for the XUI picker library's BasePickerView, the base of its pop-up pickers. The app
 * builds no picker of its own: the class is named only as the argument type of
 * listener.OnDismissListener, so nothing more than the type is kept.
 */
public abstract class BasePickerView {
}
