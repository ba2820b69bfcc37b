/*
 * Callback interface: Timeout hands the implementer one untyped object.
 */
package com.belvira.tuisong.listener;

public interface UDPTimeoutListener {
    void Timeout(Object obj);
}
