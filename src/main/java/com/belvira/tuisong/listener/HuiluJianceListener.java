/*
 * Callback pair: both methods deliver a Request2_4GEntity, and returnHuiluJiance also passes an
 * item string.
 */
package com.belvira.tuisong.listener;

import com.belvira.lanya.entity.Request2_4GEntity;

public interface HuiluJianceListener {
    void returnHuiluJiance(Request2_4GEntity entity, String item);
    void returnHuiluJianceItem(Request2_4GEntity entity);
}
