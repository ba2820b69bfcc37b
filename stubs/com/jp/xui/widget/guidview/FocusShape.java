package com.jp.xui.widget.guidview;

/**
 * Stands in for the XUI guide library's FocusShape: the shape of the hole a GuideCaseView cuts
 * around the view it points at.
 */
public enum FocusShape {
    CIRCLE,
    ROUNDED_RECTANGLE
}
