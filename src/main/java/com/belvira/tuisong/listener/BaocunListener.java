/*
 * Callback interface: baocun passes a single int type to the implementer.
 */
package com.belvira.tuisong.listener;

public interface BaocunListener {
    void baocun(int type);
}
