/*
 * Receives MQTT results from ConnectNode: codes 0, 1 or 2 to iotConnect, and 0 or 1 to
 * iotSubscribe.
 */
package com.belvira.tuisong.listener;

public interface IOTConnectListener {
    void iotConnect(int state);
    void iotSubscribe(int state,String data);
}
