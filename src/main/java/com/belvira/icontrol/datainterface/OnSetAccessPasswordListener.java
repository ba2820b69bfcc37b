/*
 * Reports whether setting the access password on the given controller succeeded.
 */
package com.belvira.icontrol.datainterface;

import com.belvira.icontrol.entities.Controller;

/**
 * 设置访问密码结果
 */
public interface OnSetAccessPasswordListener {
	void setAccessPasswordComplete(Controller controller, boolean success);
}
