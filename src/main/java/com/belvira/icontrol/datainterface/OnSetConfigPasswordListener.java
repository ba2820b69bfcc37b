/*
 * Reports whether setting the configuration password on the given controller succeeded.
 */
package com.belvira.icontrol.datainterface;

import com.belvira.icontrol.entities.Controller;

/**
 * 设置配置密码结果
 */
public interface OnSetConfigPasswordListener {
	void setConfigPasswordComplete(Controller controller, boolean success);
}
