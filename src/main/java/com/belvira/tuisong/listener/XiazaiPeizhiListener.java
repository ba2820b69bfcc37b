/*
 * Callback interface: xiazaipeizhi delivers one result string to the implementer.
 */
package com.belvira.tuisong.listener;

public interface XiazaiPeizhiListener {
    void xiazaipeizhi(String result);
}
