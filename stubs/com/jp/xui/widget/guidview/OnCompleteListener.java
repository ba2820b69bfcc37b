package com.jp.xui.widget.guidview;

/**
 * Stands in for the XUI guide library's OnCompleteListener: called once a GuideCaseQueue has shown
 * its last step, or has been cancelled with cancel(true).
 */
public interface OnCompleteListener {
    void onComplete();
}
