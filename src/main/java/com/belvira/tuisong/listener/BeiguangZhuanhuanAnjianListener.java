/*
 * Callback interface: ZhuanhuanTishi passes a single int flag to the implementer.
 */
package com.belvira.tuisong.listener;

public interface BeiguangZhuanhuanAnjianListener {
    void ZhuanhuanTishi(int flag);
}
