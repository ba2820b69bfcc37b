package com.baidu.aip.asrwakeup3.core.recog.listener;

/**
 * Stands in for the Baidu speech recognition SDK (a speech service, not rebuilt here): the
 * listener chain the recognition dialog reports to. With no recognition service there are no
 * events, so it holds nothing.
 */
public class ChainRecogListener {
    public ChainRecogListener() {
    }
}
