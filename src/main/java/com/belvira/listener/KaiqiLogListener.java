/*
 * Callback interface that receives an integer event type together with an arbitrary payload
 * object.
 */
package com.belvira.listener;

public interface KaiqiLogListener {

    void returnLogData(int eventType,Object obj);

}
