package com.baidu.aip.asrwakeup3.core.recog;

import android.content.Context;

import com.baidu.aip.asrwakeup3.core.recog.listener.ChainRecogListener;
import com.baidu.aip.asrwakeup3.core.recog.listener.MessageStatusRecogListener;

/**
 * Stands in for the Baidu speech recognition SDK (a speech service, not rebuilt here): the
 * recognizer the dialog drives. It keeps its listeners until release; it never recognizes
 * anything.
 */
public class MyRecognizer {
    private MessageStatusRecogListener statusListener;
    private ChainRecogListener eventListener;

    public MyRecognizer(Context context, MessageStatusRecogListener listener) {
        this.statusListener = listener;
    }

    public void setEventListener(ChainRecogListener listener) {
        this.eventListener = listener;
    }

    public void release() {
        statusListener = null;
        eventListener = null;
    }
}
