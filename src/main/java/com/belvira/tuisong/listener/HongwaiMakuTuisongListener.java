/*
 * Callback interface: tuisongHongwaiMaku delivers one Request2_4GEntity to the implementer.
 */
package com.belvira.tuisong.listener;

import com.belvira.lanya.entity.Request2_4GEntity;

public interface HongwaiMakuTuisongListener {
    void tuisongHongwaiMaku(Request2_4GEntity entity);
}
