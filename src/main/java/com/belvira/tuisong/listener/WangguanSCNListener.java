/*
 * Callback interface: returnWangguanSCN delivers one Request2_4GEntity to the implementer.
 */
package com.belvira.tuisong.listener;

import com.belvira.lanya.entity.Request2_4GEntity;

public interface WangguanSCNListener {
    void returnWangguanSCN(Request2_4GEntity entity);
}
