/*
 * Callback interface: tuisongHongwaiYingshezhi delivers one int result to the implementer.
 */
package com.belvira.tuisong.listener;

public interface HongwaiYingsheTuisongListener {
    void tuisongHongwaiYingshezhi(int result);
}
