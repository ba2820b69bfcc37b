/*
 * Receives the clear-configuration outcome as a packet type plus an untyped payload.
 */
package com.belvira.icontrol.datainterface;

/**
 * 清空配置（2123）结果
 */
public interface EmptyConfigurationListener {
	void returnEmptyconfig(int packetType, Object object);
}
