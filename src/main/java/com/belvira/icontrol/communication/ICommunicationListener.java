/*
 * Single-method callback that receives CommunicationArgs for connection-state and data events.
 */
package com.belvira.icontrol.communication;

/**
 * 通信事件监听
 */
public interface ICommunicationListener {

	void notify(CommunicationArgs args);
}
