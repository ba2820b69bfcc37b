/*
 * Callback interface: shuaxin delivers one fangjian room entity to the implementer.
 */
package com.belvira.tuisong.listener;

import com.belvira.tuisong.entity.fangjian;

public interface ShuaxinListener {
    void shuaxin(fangjian f);
}
