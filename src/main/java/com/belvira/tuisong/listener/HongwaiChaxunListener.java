/*
 * Callback interface: returnChaxun passes a single int type to the implementer.
 */
package com.belvira.tuisong.listener;

public interface HongwaiChaxunListener {
    void returnChaxun(int type);
}
