/*
 * Callback pair; each method takes an int code and an untyped object.
 */
package com.belvira.tuisong.listener;

public interface GatewayShebeiListener {
    void sendShebei(int code, Object obj);
    void ChaxunShebei(int code, Object obj);
}
