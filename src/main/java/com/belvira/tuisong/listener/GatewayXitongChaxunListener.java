/*
 * Callback interface: gatewayXitongChaxun hands the implementer one untyped object.
 */
package com.belvira.tuisong.listener;

public interface GatewayXitongChaxunListener {
    void gatewayXitongChaxun(Object obj);
}
