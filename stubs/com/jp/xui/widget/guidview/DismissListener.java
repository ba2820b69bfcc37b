package com.jp.xui.widget.guidview;

/**
 * Stands in for the XUI guide library's DismissListener: told when one guide step goes away,
 * either by a tap (onDismiss) or because its queue was cancelled (onSkipped). The key is the
 * step's title.
 */
public interface DismissListener {
    void onDismiss(String key);

    void onSkipped(String key);
}
