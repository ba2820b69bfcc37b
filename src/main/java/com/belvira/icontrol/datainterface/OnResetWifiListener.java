package com.belvira.icontrol.datainterface;

/**
 * 重置 WIFI 结果
 */
public interface OnResetWifiListener {
	void ResetComplete();
}
