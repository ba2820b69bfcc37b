/*
 * Receives the controller's clock as an android.text.format.Time value.
 */
package com.belvira.icontrol.datainterface;

import android.text.format.Time;

/**
 * 控制器时间查询结果
 */
public interface OnGetControllerTimeListener {
	void getControllerTimeSuccess(Time controllerTime);
}
