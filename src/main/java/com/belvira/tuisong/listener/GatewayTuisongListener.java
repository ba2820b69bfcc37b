/*
 * Callback interface: gatewayTuisongWancheng hands the implementer one untyped object.
 */
package com.belvira.tuisong.listener;

public interface GatewayTuisongListener {
    void gatewayTuisongWancheng(Object obj);
}
