package com.baidu.aip.asrwakeup3.core.recog.listener;

import android.os.Handler;

/**
 * Stands in for the Baidu speech recognition SDK (a speech service, not rebuilt here): a listener
 * that forwards recognition states to a Handler (which may be null). With no recognition service
 * no state ever comes.
 */
public class MessageStatusRecogListener {
    private final Handler handler;

    public MessageStatusRecogListener(Handler handler) {
        this.handler = handler;
    }
}
