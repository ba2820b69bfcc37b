/*
 * Callback interface: returnYinliangShezhi delivers an int state and a data string.
 */
package com.belvira.tuisong.listener;

public interface YinliangShezhiListener {
    void returnYinliangShezhi(int state, String data);
}
