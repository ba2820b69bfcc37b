/*
 * Callback interface: jiekouwancheng passes a single int flag to the implementer.
 */
package com.belvira.tuisong.listener;

public interface JiekongDiaoyongWanchengListener {
    void jiekouwancheng(int flag);
}
