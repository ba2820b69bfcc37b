/*
 * Callback interface with one no-argument method, tofinish, for the implementer.
 */
package com.belvira.tuisong.listener;

public interface FinishListener {
    void tofinish();
}
