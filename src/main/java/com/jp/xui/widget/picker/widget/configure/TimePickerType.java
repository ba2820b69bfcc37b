/*
 * Enum of four preset patterns, each an array of six boolean flags, read back through getType.
 */
package com.jp.xui.widget.picker.widget.configure;

public enum TimePickerType {
    DEFAULT(new boolean[]{true, true, true, false, false, false}),
    ALL(new boolean[]{true, true, true, true, true, true}),
    TIME(new boolean[]{false, false, false, true, true, true}),
    DATE(new boolean[]{true, true, true, true, true, false});

    private final boolean[] mType;

    TimePickerType(boolean[] mType) {
        this.mType = mType;
    }

    /**
     * Returns the array itself, so a caller that changes it changes the constant.
     */
    public boolean[] getType() {
        return mType;
    }

}
