/*
 * Callback interface: GatewayTianjia delivers one shezhi_sousuo_entity bean to the implementer.
 */
package com.belvira.tuisong.listener;

import com.belvira.entity.shezhi_sousuo_entity;

public interface GatewayTianjiaListener {
    void GatewayTianjia(shezhi_sousuo_entity bean);
}
