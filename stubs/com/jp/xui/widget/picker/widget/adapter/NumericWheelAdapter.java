package com.jp.xui.widget.picker.widget.adapter;

import com.jp.xui.widget.picker.wheelview.adapter.WheelAdapter;

/**
 * Stands in for the XUI picker library's NumericWheelAdapter: the whole numbers from minValue to
 * maxValue, both included, so position 0 is minValue.
 */
public class NumericWheelAdapter implements WheelAdapter<Integer> {
    private final int minValue;
    private final int maxValue;

    public NumericWheelAdapter(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public int getItemsCount() {
        return Math.max(0, maxValue - minValue + 1);
    }

    @Override
    public Integer getItem(int index) {
        if (index >= 0 && index < getItemsCount()) {
            return minValue + index;
        }
        return 0;
    }

    @Override
    public int indexOf(Integer o) {
        return o - minValue;
    }
}
