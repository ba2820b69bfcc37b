/*
 * Callback interface that delivers a numeric status and an untyped result object to returnData.
 */
package com.belvira.tuisong.listener;

public interface MRequestListener {
    void returnData(int status,Object obj);
}
