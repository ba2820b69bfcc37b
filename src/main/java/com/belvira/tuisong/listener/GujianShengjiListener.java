/*
 * Callback interface that receives one Request2_4GEntity through returnGujianShengji.
 */
package com.belvira.tuisong.listener;

import com.belvira.lanya.entity.Request2_4GEntity;

public interface GujianShengjiListener {
    void returnGujianShengji(Request2_4GEntity request2_4GEntity);
}
