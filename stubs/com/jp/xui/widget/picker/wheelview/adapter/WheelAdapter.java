package com.jp.xui.widget.picker.wheelview.adapter;

/**
 * Stands in for the XUI picker library's WheelAdapter: the items a WheelView shows, by position.
 */
public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);

    int indexOf(T o);
}
