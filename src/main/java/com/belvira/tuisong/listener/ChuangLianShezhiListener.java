/*
 * Callback interface: returnChuanglianShezhi delivers an int state and a data string.
 */
package com.belvira.tuisong.listener;

public interface ChuangLianShezhiListener {
    void returnChuanglianShezhi(int state, String data);
}
