/*
 * Callback interface: GenxinGujian delivers one ItemEntity to the implementer.
 */
package com.belvira.tuisong.listener;

import com.belvira.tuisong.entity.ItemEntity;

public interface UDPGengXinGujianListener {
    void GenxinGujian(ItemEntity item);
}
