package com.belvira.listener;

/**
 * Callback invoked when the network pairing started from the gateway button returns.
 */
public interface WangguanAnniuPeiwangListener {

    void wangguanPeiwangAnniu(Object object);

}
