/*
 * Callback interface: returnSetEan delivers one Request2_4GEntity to the implementer.
 */
package com.belvira.tuisong.listener;

import com.belvira.lanya.entity.Request2_4GEntity;

public interface EanSetListener {
    void returnSetEan(Request2_4GEntity entity);
}
