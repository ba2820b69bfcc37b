/*
 * Delivers a configuration version string together with the controller address.
 */
package com.belvira.icontrol.datainterface;

/**
 * 配置文件版本查询结果
 */
public interface OnGetConfigVersionListener {
	void getConfigVersion(String configVersion, String address);
}
