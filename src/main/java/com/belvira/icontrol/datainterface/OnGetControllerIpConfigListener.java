/*
 * Receives the controller together with its network configuration after a successful query.
 */
package com.belvira.icontrol.datainterface;

import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.jsonentities.JsonArgsIpconfig;

/**
 * 控制器网络配置查询结果
 */
public interface OnGetControllerIpConfigListener {
	void getControllerIpconfigSuccess(Controller controller, JsonArgsIpconfig ipconfig);
}
