/*
 * Callback interface: sendShangbao passes an int flag and an untyped object.
 */
package com.belvira.tuisong.listener;

public interface GatewayShangbaoListener {
    void sendShangbao(int flag, Object object);
}
