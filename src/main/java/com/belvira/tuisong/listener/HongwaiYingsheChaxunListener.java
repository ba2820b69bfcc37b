/*
 * Callback interface: tuisongHongwaiYingshezhi delivers one Request2_4GEntity to the implementer.
 */
package com.belvira.tuisong.listener;

import com.belvira.lanya.entity.Request2_4GEntity;

public interface HongwaiYingsheChaxunListener {
    void tuisongHongwaiYingshezhi(Request2_4GEntity entity);
}
