package com.belvira.icontrol.datainterface;

/**
 * 清空配置（2123）结果
 */
public interface EmptyConfigurationListener {
	void retrunEmptyconfig(int packetType, Object object);
}
