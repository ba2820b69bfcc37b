/*
 * Reports the result code of setting the controller's network configuration.
 */
package com.belvira.icontrol.datainterface;

/**
 * 设置控制器网络配置结果
 */
public interface OnSetControllerIpConfigListener {
	void SetControllerIpConfigSuccess(int code);
}
