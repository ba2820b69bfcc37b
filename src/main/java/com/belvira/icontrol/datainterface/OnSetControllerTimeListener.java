/*
 * Reports whether setting the given controller's time succeeded.
 */
package com.belvira.icontrol.datainterface;

import com.belvira.icontrol.entities.Controller;

/**
 * 设置控制器时间结果
 */
public interface OnSetControllerTimeListener {
	void setControllerTimeComplete(Controller controller, boolean success);
}
